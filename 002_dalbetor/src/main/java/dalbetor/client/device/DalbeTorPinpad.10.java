package dalbetor.client.device;
import java.util.ArrayList;
import java.util.List;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorPinpadStatistical;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

public class DalbeTorPinpad extends VeSPinpadCompartilhado
{
    // > Fields
    protected DalbeTorClientTransactionManager io_transaction_manager;
    public VeSInteger in_cartao_nacionalidade = DalbeTorPinpad.CARTAO_NACIONALIDADE_INVALIDA;

    protected static final DalbeTorMessageOld MESSAGE_PP_GETCARD_ERROR = DalbeTorMessageOld.MessageGet(41);
    protected static final DalbeTorMessageOld MESSAGE_INVALID_TRAIL = DalbeTorMessageOld.MessageGet(45);

    private DalbeTorPinpadStatistical io_pinpad_statistical_section = null;

    public boolean ib_remove_card_request = false;

    public class DalbeTorCartaoException extends VeSPinpadCompartilhado.VeSPinpadCompartilhadoException
    {
        public static final int CODE_PORTABLE_NAME_INVALID = 1;
        public static final int CODE_NO_SEPARATOR = 2;
        public static final int CODE_NUMBER_NOT_FOUND_TRACK1 = 3;

        protected DalbeTorCartaoException(String as_message)
        {
            super(as_message);
        }

        protected DalbeTorCartaoException(Throwable ao_th_cause)
        {
            super(ao_th_cause);
        }

        public DalbeTorCartaoException(String as_message, Throwable ao_th_cause)
        {
            super(as_message, ao_th_cause);
        }

        protected DalbeTorCartaoException(String as_message, int an_code)
        {
            super(as_message, an_code);
        }
    }


    private final boolean ErroLeituraVerificar(Exception ao_exception)
    {
        if((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessMultipleException) || (ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessCommunicationErrorException)
                || (ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardDumbException))
        {
            return true;
        }
        return false;
    }

    private final boolean ErroInsercaoVerificar(Exception ao_exception)
    {
        if(((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardErrorException)) || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardDumbException)) || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoSamErrorException))
                || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoErrorFallBackException)) || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnauthorizedException))
                || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnavailableException)) || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardBlockedException))
                || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardExpiredException)) || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardInvalidatedException))
                || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardLimitExceededException)) || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardNoBalanceException))
                || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardInvalidException)) || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardStructureErrorException))
                || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardUnauthorizedException)) || ((ao_exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardProblemException)))
        {
            return true;
        }
        return false;
    }

    private final boolean VendaTarjaVerificar() throws Exception
    {
        return io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel().contains("Magnético");
    }

    private final VeSInteger TipoAplicacaoGet(DalbeTorTransacao.TransacaoCartao ao_cartao)
    {
        return (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equalsIgnoreCase(ao_cartao.is_tipo)) ? new VeSInteger(2L) : (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equalsIgnoreCase(ao_cartao.is_tipo)) ? new VeSInteger(1L) : null;
    }

    private final boolean VendaChipVerificar() throws Exception
    {
        return io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel().contains("Circuito Integrado");
    }

    private final VeSInteger TipoAplicacaoPreSelecionar()
    {
        // ==> Variável que verifica o tipo de aplicacao pré selecionado
        VeSInteger ln_tipo_aplicacao = new VeSInteger(99L);

        // ==> Pegar a entrada do cartão
        DalbeTorTransacao.TransacaoCartao lo_transacao_catao = io_transaction_manager.TransactionGet().TransacaoCartaoGet();

        // ==> Validar se a transação possui instancia 
        if (lo_transacao_catao != null && lo_transacao_catao.is_tipo != null)
        {
            // ==> Buscar o tipo de aplicação pré selecionado é débito ( se não é crédito )
            ln_tipo_aplicacao = (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equalsIgnoreCase(lo_transacao_catao.is_tipo)) ? new VeSInteger(2L) : (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equalsIgnoreCase(lo_transacao_catao.is_tipo)) ? new VeSInteger(1L) : new VeSInteger(99L);
        }
        else
        {
            // ==> Verificar as entradas de cartão disponível
            List<String> ls_arl_tipo_aplicacao = TransacaoTipoCartaoColetaVerificar();

            // ==> Se existe ao menos uma entrada de cartão, usar a primeira
            if (ls_arl_tipo_aplicacao.size() >= 1)
            {
                // ==> Verificar se a entrada é débito ( se não é crédito )
                ln_tipo_aplicacao = (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equalsIgnoreCase(ls_arl_tipo_aplicacao.get(0))) ? new VeSInteger(2L) : (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equalsIgnoreCase(ls_arl_tipo_aplicacao.get(0))) ? new VeSInteger(1L) : new VeSInteger(99L);
            }
        }

        return ln_tipo_aplicacao;
    }

    protected final List<String> TransacaoTipoCartaoColetaVerificar()
    {
        DalbeTorConfiguracaoPesquisar lo_cfg_pesquisar = io_transaction_manager.DatastoreGet();

        int[][] ln_bits_index = lo_cfg_pesquisar.BitIndexGet();

        List<String> lo_arl_tipo_cartao = new ArrayList<String>();

        for (int ln_index = 0; ln_index < ln_bits_index.length; ln_index++)
        {
            // --> Evitar tipos de cartões repetidos
            String ls_tipo_cartao = lo_cfg_pesquisar.ConfiguracaoDataGet().io_cfg_parametro[ln_bits_index[ln_index][0]].io_valor_loja_bits[ln_bits_index[ln_index][1]].is_tipo_cartao;
            if (ls_tipo_cartao != null && !lo_arl_tipo_cartao.contains(ls_tipo_cartao))
            {
                // --> Adicionar na lista
                lo_arl_tipo_cartao.add(ls_tipo_cartao);
            }
        }

        return lo_arl_tipo_cartao;
    }

    private final void CartaoEntradaSet()
    {
        DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet();
        if (in_cartao_tipo == CARTAO_TIPO_EASY_ENTRY || in_cartao_tipo == CARTAO_TIPO_EMV || in_cartao_tipo == CARTAO_TIPO_TIBC_V1 || in_cartao_tipo == CARTAO_TIPO_TIBC_V3)
        {
            lo_transacao_cartao.is_entrada = "Circuito Integrado";
            ib_remove_card_request = true;
        }
        else if (in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS || in_cartao_tipo == CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR)
        {
            lo_transacao_cartao.is_entrada = "Contactless";
        }
        else if (in_cartao_tipo == CARTAO_TIPO_MAGNETIC)
        {
            lo_transacao_cartao.is_entrada = "Magnético";
        }
    }

    private final String[] EMVListaMontar(VeSInteger an_rede_emv, VeSInteger an_tipo_aplicacao, Boolean ab_aid_especial, boolean ab_contactless)
    {
        List<DalbeTorValorLojaRedeConfiguracao.Chip> lo_lst_chip = null;

        List<String> lo_lst_rede_aid = new ArrayList<>();

        try
        {
            // ==> Buscar os chip's para montar a lista
            lo_lst_chip = io_transaction_manager.DatastoreGet().ChipConfiguracaoMontar(DalbeTorClientUtil.AID_ESTENDIDO_MASTERCARD, an_rede_emv, an_tipo_aplicacao, ab_aid_especial);

            // ==> Lista os chip's na lista
            for (DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_lst_chip)
            {
                // ==> Verificar havendo restrição para contactless?
                if (ab_contactless && lo_chip.ib_contactless != null && lo_chip.ib_contactless)
                {
                    // ==> Adicionar na lista
                    lo_lst_rede_aid.add(new StringBuilder(VeSNumber.format(an_rede_emv, "00")).append(IndiceAidAbecsGetFormated(lo_chip)).toString());
                }
                else if (!ab_contactless)
                {
                    // ==> Adicionar na lista
                    lo_lst_rede_aid.add(new StringBuilder(VeSNumber.format(an_rede_emv, "00")).append(IndiceAidAbecsGetFormated(lo_chip)).toString());
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return lo_lst_rede_aid.size() > 0 ? lo_lst_rede_aid.toArray(new String[lo_lst_rede_aid.size()]) : null;
    }

    /**
     * Processo de leitura do cartão
     * @param as_screen_message			Mensagem de apresentação do pinpad enquanto aguarda a leitura do cartão
     * @param an_acquirer				ID da rede/adquirente para fazer a leitura
     */
    private final void PP_GetCardProcessarInternal(String as_screen_message, VeSInteger an_acquirer, String[] as_acquirer_index_AID) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException, Exception
    {
        try
        {
            // ==> Valores iniciais
            ib_transacao_senha_offline_verificada = false;
            id_cartao_validade = null;
            in_cartao_nacionalidade = CARTAO_NACIONALIDADE_INVALIDA;

            boolean lb_trilha1_desmontou = false;
            boolean lb_trilha2_desmontou = false;

            DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet();

            try
            {
                String[] ls_lst_aid_rede = null;

                // ==> Processar a leitura do cartão
                super.PP_GetCard(as_screen_message
                        , io_transaction_manager.TransactionGet().ValorTotalGet()
                        , (io_transaction_manager.TransactionGet().is_tipo != null
                                ? ((!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR.equals(io_transaction_manager.TransactionGet().is_tipo) && !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equals(io_transaction_manager.TransactionGet().is_tipo))
                                ? ((DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER.equals(io_transaction_manager.TransactionGet().is_tipo) || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo))
                                ? ((io_transaction_manager.TransactionGet().TransacaoCartaoGet() == null || io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo == null)
                                ? new VeSInteger(99L)
                                : (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equalsIgnoreCase(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo))
                                ? new VeSInteger(2L) : (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equalsIgnoreCase(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo))
                                ? new VeSInteger(1L) : new VeSInteger(99L)) : new VeSInteger(99L)) : new VeSInteger(1L)) : new VeSInteger(99L))
                        , an_acquirer
                        , ls_lst_aid_rede
                );

                // ==> Gravar o tipo de leitura
                lo_transacao_cartao.in_cartao_tipo_leitura = in_cartao_tipo;

                // ==> Verificar se o tipo de leitura é tarja
                if (in_cartao_tipo == CARTAO_TIPO_MAGNETIC)
                {
                    // ==> Definir a situação ( convertendo para fallback )
                    ib_remove_card_request = false;
                    lo_transacao_cartao.is_entrada = "Magnético";

                    // ==> Verificar se foi por fallback chip para tarja
                    if (in_cartao_chip_leitura_situacao == 1 || in_cartao_chip_leitura_situacao == 2)
                    {
                        // ==> Enviar o código fallback de chip para tarja
                        lo_transacao_cartao.FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_CHIP);
                    }
                }
                else if (in_cartao_tipo == CARTAO_TIPO_EASY_ENTRY || in_cartao_tipo == CARTAO_TIPO_EMV || in_cartao_tipo == CARTAO_TIPO_TIBC_V1 || in_cartao_tipo == CARTAO_TIPO_TIBC_V3)
                {
                    // ==> Slot do cartão deve ser liberado
                    ib_remove_card_request = true;
                    lo_transacao_cartao.is_entrada = "Circuito Integrado";

                    PrioridadeVSPagueIdentificar();

                    lo_transacao_cartao.is_tipo = in_cartao_aplicacao_tipo == 1 ? DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO : DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO;
                }
                else if (in_cartao_tipo == CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR || in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS)
                {
                    ib_remove_card_request = false;
                    lo_transacao_cartao.is_entrada = "Contactless";

                    PrioridadeVSPagueIdentificar();

                    lo_transacao_cartao.is_tipo = in_cartao_aplicacao_tipo == 1 ? DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO : DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO;
                }
                else throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_PP_GETCARD_ERROR, false));

                // ==> Validar os dados de trilha
                if (is_cartao_numero == null) throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoMagneticCardDataErrorException("ERRO DE LEITURA TENTE NOVAMENTE\n\nErro de leitura do cart\u00e3o magn\u00e9tico");
                else
                {
                    // ==> Remove espaços em branco do PAN tracejado
                    is_cartao_numero = is_cartao_numero.replace(" ", "");

                    // ==> Verificar se deve tirar o F do valor
                    if (in_cartao_tipo == CARTAO_TIPO_EASY_ENTRY || in_cartao_tipo == CARTAO_TIPO_EMV || in_cartao_tipo == CARTAO_TIPO_TIBC_V1 || in_cartao_tipo == CARTAO_TIPO_TIBC_V3)
                    {
                        // ==> Remover os F de preenchimento do número do cartão
                        is_cartao_numero = is_cartao_numero.replaceAll("F", "");
                    }
                }
            }
            catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnavailableException | VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnauthorizedException e)
            {
                ib_remove_card_request = true;
                lo_transacao_cartao.FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_CHIP);
                throw e;
            }
            catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
            {
                // ==> Campo REMOVE CARD
                if (ex instanceof VeSPinpadCompartilhadoCanceledException)
                {
                    ib_remove_card_request = false;
                }

                // ==> Verificar se foi por fallback chip para tarja
                if (in_cartao_chip_leitura_situacao != 0)
                {
                    // ==> Enviar o código fallback de chip para tarja
                    lo_transacao_cartao.FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_CHIP);
                }

                // ==> Verificar se foi por fallback tarja para chip
                if (in_cartao_tarja_leitura_situacao != 0)
                {
                    // ==> Enviar o código fallback de tarja para chip
                    lo_transacao_cartao.FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_MAGNETICO);
                }

                // ==> Lançar a exceção
                throw ExceptionDefaultGet(ex);
            }

            // --> Desmontar a trilha 1
            if (is_cartao_trilha1 != null && is_cartao_trilha1.length() > 0)
            {
                try
                {
                    // --> Desmontar a trilha 1
                    Trilha1Desmontar();

                    lb_trilha1_desmontou = true;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    is_cartao_trilha1 = null;
                }
            }

            // --> Desmontar a trilha 2
            if (is_cartao_trilha2 != null && is_cartao_trilha2.length() > 0)
            {
                try
                {
                    // --> Desmontar a trilha 2
                    Trilha2Desmontar();

                    lb_trilha2_desmontou = true;
                }
                catch (DalbeTorCartaoException ex)
                {
                    ex.printStackTrace();
                    throw ex;
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }

            // ==> Ambas as trilhas falharam
            if (!lb_trilha1_desmontou && !lb_trilha2_desmontou) throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false));

            // ==> BYPASS do BIN
            if ("Magnético".equals(lo_transacao_cartao.is_entrada)) ib_remove_card_request = false;
            else BINProcessar();

            // ==> Cartão digitado ou tarja
            if ("Digitado".equals(lo_transacao_cartao.is_entrada) || "Magnético".equals(lo_transacao_cartao.is_entrada))
            {
                io_transaction_manager.io_datastore.CartaoNumeroParametroFiltrar(is_cartao_numero);
            }

            // ==> Gravar os dados do cartão na entidade
            lo_transacao_cartao.is_cartao_aplicacao_titulo = is_cartao_aplicacao_titulo;
            lo_transacao_cartao.is_cartao_numero = is_cartao_numero;
            lo_transacao_cartao.ih_cartao_numero = is_cartao_numero.getBytes();
            lo_transacao_cartao.is_nome = is_cartao_nome;
            lo_transacao_cartao.ih_cartao_trilha1 = is_cartao_trilha1 != null ? is_cartao_trilha1.trim().getBytes() : null;
            lo_transacao_cartao.ih_cartao_trilha2 = is_cartao_trilha2 != null ? is_cartao_trilha2.trim().getBytes() : null;
            lo_transacao_cartao.in_cartao_tipo_leitura = in_cartao_tipo;
            lo_transacao_cartao.in_pan_sequence_number = ((in_pan_sequence_number != null) && (in_pan_sequence_number.compareTo(0L) != 0)) ? in_pan_sequence_number : null;
            lo_transacao_cartao.in_cartao_country_issuer = (in_cartao_country_issuer.intValue() != 0) ? in_cartao_country_issuer : null;
            lo_transacao_cartao.is_cartao_rede_adquirente_informacao = is_cartao_rede_adquirente_informacao;

            // ==> Incrementa a quantidade de cartão lido ( controle para estatística )
            if (io_pinpad_statistical_section != null)
            {
                if (in_cartao_tipo == CARTAO_TIPO_MAGNETIC) io_pinpad_statistical_section.in_quantidade_cartao_magnetico_lido++;
                else io_pinpad_statistical_section.in_quantidade_cartao_chip_lido++;
            }
        }
        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException ex)
        {
            throw ex;
        }
        // ==> Exceção do tratamento do cartão
        catch (DalbeTorCartaoException ex)
        {
            throw ex;
        }
        // ==> Exceção genérica de PIN-PAD
        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
        {
            // ==> Incrementa o contador de estatístico
            if (io_pinpad_statistical_section != null)
            {
                if (ex instanceof VeSPinpadCompartilhadoMagneticCardDataErrorException) io_pinpad_statistical_section.in_quantidade_cartao_magnetico_erro_leitura++;
                else if (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoChipCardUserError) io_pinpad_statistical_section.in_quantidade_cartao_chip_erro_leitura++;
                else LOGGER.error(DalbeTorMessageOld.MessageGet(41).toString());
            }
            if (ex instanceof VeSPinpadCompartilhadoMagneticCardDataErrorException)
            {
                io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada = "Magnético";
                throw new DalbeTorProcessamentoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(41), false));
            }
            throw ex;
        }
    }

    /**
     * Verificar os eventos do PIN-PAD (tecla, tarja, chip ou contactless)
     */
    public void PP_GetChekEvent(String as_screen_message, int an_key_pressed, int an_card_magnetic_read, int an_card_chip_read, int an_card_contactless_read) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException, Exception
    {
        super.PP_GetChekEvent(as_screen_message, new VeSInteger(an_key_pressed), new VeSInteger(an_card_magnetic_read), new VeSInteger(an_card_chip_read), new VeSInteger(an_card_contactless_read));
    }
}
