package dalbetor.client.device;

import lib.VBI;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorPinpadStatistical;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

/**
 * Estrutura de dados referente ao PINPAD utilizado pela aplicação.
 */
public class DalbeTorPinpad extends VeSPinpadCompartilhado
{
    protected DalbeTorClientTransactionManager io_transaction_manager;

    /** Identificação da nacionalidade do cartão. */
    public VeSInteger in_cartao_nacionalidade = DalbeTorPinpad.CARTAO_NACIONALIDADE_INVALIDA;

    /** Mensagem error PP_GetCard. */
    protected static final DalbeTorMessageOld MESSAGE_PP_GETCARD_ERROR = DalbeTorMessageOld.MessageGet(41);

    /** Mensagem de trilha inválida. */
    protected static final DalbeTorMessageOld MESSAGE_INVALID_TRAIL = DalbeTorMessageOld.MessageGet(45);

    /** Trilha padrão do cartão. */
    public String is_cartao_trilha_padrao;

    /** Área utilizada para as estatísticas do modelo Pinpad. */
    private DalbeTorPinpadStatistical io_pinpad_statistical_section = null;

    /** Indica no momento que foi solicitado a remoção do cartão de dados. */
    public boolean ib_remove_card_request = false;

    /**
     * Subclasses de exceção específicas do DalbeTor ({@link DalbeTorCartaoException}).
     */
    @SuppressWarnings("serial")
    public class DalbeTorCartaoException extends VeSPinpadCompartilhado.VeSPinpadCompartilhadoException
    {

        protected DalbeTorCartaoException(String as_message)
        {
            super(as_message);
        }

        /**
         * Constructor DalbeTorCartaoException.
         * 
         * @param ao_th_cause
         */
        protected DalbeTorCartaoException(Throwable ao_th_cause)
        {
            super(ao_th_cause);
        }

        /**
         * Constructor DalbeTorCartaoException.
         * 
         * @param as_message
         * @param ao_th_cause
         */
        public DalbeTorCartaoException(String as_message, Throwable ao_th_cause)
        {
            super(as_message, ao_th_cause);
        }

        /** Código de formato do nome portador inválido. */
        public static final int CODE_PORTABLE_NAME_INVALID = 1;

        /** Código quando não exite o separador. */
        public static final int CODE_NO_SEPARATOR = 2;

        /** Código quando não encontrou o número do cartão na trilha 1 */
        public static final int CODE_NUMBER_NOT_FOUND_TRACK1 = 3;

        /**
         * Constructor da classe.
         * 
         * @param as_message
         *            Mensagem de erro.
         * @param an_code
         *            Código do erro.
         */
        protected DalbeTorCartaoException(String as_message, int an_code)
        {
            super(as_message, an_code);
        }
    }

    /**
     * Leitura de cartão.
     * 
     * @param as_screen_message
     *            Mensagem exibida na tela.
     * @param an_acquirer
     *            Índice EMV da rede adquirente.
     * @param as_acquirer_index_AID
     * 
     * @exception VeSPinpadCompartilhadoException
     *                erro no PINPAD
     * @exception Exception
     *                demais erros
     */
    private final void PP_GetCardDebitMastecardProcessarInternal(String as_screen_message, VeSInteger an_acquirer, String[] as_acquirer_index_AID) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException, Exception
    {

        try
        {
            DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet();

            String ls_screen_message = null;

            try
            {
                /* Qual o tipo de leitura do cartão. */

                VeSInteger ln_tipo_aplicacao = TipoAplicacaoGet(lo_transacao_cartao);

                Boolean lb_busca_especial = null;
                VeSInteger ln_tipo_aplicacao_selecionar;

                boolean lb_venda_contactless = VendaContactlessVerificar();

                ls_screen_message = lb_venda_contactless ? DalbeTorMessageOld.MessageGet(108).MessageGet() : VendaChipVerificar() ? DalbeTorMessageOld.MessageGet(61).MessageGet() : DalbeTorMessageOld.MessageGet(147).MessageGet();

                lb_busca_especial = true;

                /* Inicializa os dados para leitura. */

                is_cartao_numero = null;
                is_cartao_trilha1 = null;
                is_cartao_trilha2 = null;
                is_cartao_trilha3 = null;
                ib_transacao_senha_offline_verificada = false;
                id_cartao_validade = null;
                in_cartao_nacionalidade = CARTAO_NACIONALIDADE_INVALIDA;
                is_cartao_trilha_padrao = null;

                VeSInteger ln_emv_rede = an_acquirer;

                /* Leitura do cartão pelo terminal Pinpad. */
                String transacaoValor = io_transaction_manager.TransactionGet().in_valor != null ? new StringBuilder("VALOR\nR$ ").append(VeSNumber.format(io_transaction_manager.TransactionGet().ValorTotalGet(), "#,##0.00")).append("\n").toString() : "";
                if (lb_busca_especial)
                {

                    String ls_pinpad_message;

                    if (lb_venda_contactless)
                    {
                        ls_pinpad_message = transacaoValor + DalbeTorMessageOld.MessageGet(144).MessageGet();
                    }
                    else
                        ls_pinpad_message = transacaoValor + DalbeTorMessageOld.MessageGet(145).MessageGet();

                    PP_GetChekEvent(ls_screen_message, ls_pinpad_message, VeSInteger.ONE, VeSInteger.ONE, VeSInteger.ONE, lb_venda_contactless ? VeSInteger.ONE : VeSInteger.ZERO);

                    /* Verifica se cancelou pelo usuário. */

                    if (io_rc.in_key_pressed == 27)
                        throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException(io_transaction_manager.DatastoreGet().RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), true));

                }

                int ln_leitura_falha = 0, ln_quantidade_leitura_recuperavel;
                ln_quantidade_leitura_recuperavel = 2;

                String[] ls_lst_aid_rede = null;

                Exception lo_exception = null;

                if (in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS)
                    lb_busca_especial = (ln_tipo_aplicacao != null && new VeSInteger(1L).compareTo(ln_tipo_aplicacao) == 0) ? Boolean.FALSE : null;

                while (true)
                {

                    CartaoEntradaSet();

                    ln_emv_rede = verificaAdquirenteInterfaceNFCDisponivel(an_acquirer, lo_transacao_cartao);

                    if (in_cartao_tipo == CARTAO_TIPO_MAGNETIC)
                        break;

                    try
                    {

                        if (in_cartao_tipo == CARTAO_TIPO_EMV || in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS)
                            ls_lst_aid_rede = EMVListaMontar(ln_emv_rede, ln_tipo_aplicacao, lb_busca_especial, in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS);

                        ln_tipo_aplicacao_selecionar = ls_lst_aid_rede != null ? new VeSInteger(0L) : TipoAplicacaoPreSelecionar();

                        super.PP_GetCard(ls_screen_message, io_transaction_manager.TransactionGet().ValorTotalGet(), ln_tipo_aplicacao_selecionar, ln_emv_rede, ls_lst_aid_rede);

                        /* Aplica as regras que são específica pelo PINPAD. */

                        CartaoEntradaSet();

                        if (in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS)
                        {
                            if (TransacaoSemContatoPermitir(in_cartao_rede_adquirente, in_cartao_registro_indice, lo_transacao_cartao.is_aid))
                            {
                                LimiteSuperiorSemContatoConsistir(io_transaction_manager.TransactionGet().in_valor, in_cartao_rede_adquirente, in_cartao_registro_indice, lo_transacao_cartao.is_aid);

                                if (io_transaction_manager.TransactionGet().in_valor == null)
                                    PP_Display(DisplayFormatar("EXCEDE LIMITE\nSEM CONTATO"));

                            }
                            else
                                PP_Display(DisplayFormatar("TRNS SEM CONTATO\nNAO PERMITIDA"));
                        }

                        if (in_cartao_tipo.compareTo(CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR) == 0)
                        {

                            int ln_rede_index = io_transaction_manager.DatastoreGet().EMVIndexToNet(in_cartao_rede_adquirente.intValue(), in_cartao_registro_indice.intValue());

                            int ln_aid_index = io_transaction_manager.DatastoreGet().AIDIndexToArrayIndex(ln_rede_index, in_cartao_registro_indice.intValue());

                            DalbeTorValorLojaRedeConfiguracao lo_cfg_adquirente = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_rede_index].io_valor_loja_rede;
                            String ls_administradora = lo_cfg_adquirente.io_chip[ln_aid_index].is_administradora;

                            if ("mastercard".equals(ls_administradora.toLowerCase()) || "visa".equals(ls_administradora.toLowerCase()) || (DalbeTorClientUtil.TRANSACAO_REDE_PAGSEGURO.equals(lo_cfg_adquirente.is_rede) && "amex".equals(ls_administradora.toLowerCase())))
                                throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessCardNotSuportedException(DalbeTorMessageOld.MessageGet(159).MessageGet());
                        }
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();

                        ln_leitura_falha++;
                        VBI.Trace("Erro de leitura: " + ln_leitura_falha);

                        if (in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS)
                        {
                            lo_exception = ex;

                            if ((Object) ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardContactlessApplicationUnavailableException)
                            {
                                ln_leitura_falha = 0;
                                ls_screen_message = DalbeTorMessageOld.MessageGet(61).MessageGet();
                                in_cartao_contactless_situacao = 9;
                                lb_busca_especial = true;
                            }

                        }
                        else if (in_cartao_tipo == CARTAO_TIPO_EMV)
                        {

                            ib_remove_card_request = true;

                            if (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnavailableException && lb_busca_especial)
                            {
                                lb_busca_especial = false;
                            }
                            else if (ln_leitura_falha == ln_quantidade_leitura_recuperavel)
                            {
                                lo_exception = ex;

                                if (VendaTarjaVerificar())
                                {
                                    ln_leitura_falha = 0;
                                    ls_screen_message = DalbeTorMessageOld.MessageGet(147).MessageGet();
                                    in_cartao_contactless_situacao = 9;
                                }

                            }

                        }
                        else
                        {
                            lo_exception = ex;
                        }

                        if (lo_exception == null)
                        {
                            continue;
                        }

                    }

                    break;

                }

                if (lo_exception != null)
                    throw lo_exception;

                /* Definição do tipo de leitura do cartão que foi realizada. */

                lo_transacao_cartao.in_cartao_tipo_leitura = in_cartao_tipo;

                if (in_cartao_tipo == CARTAO_TIPO_MAGNETIC)
                {
                    ib_remove_card_request = false;

                    if (in_cartao_chip_leitura_situacao == 1 || in_cartao_chip_leitura_situacao == 2)
                    {
                        lo_transacao_cartao.FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_CHIP);
                    }
                }
                else if (in_cartao_tipo == CARTAO_TIPO_EASY_ENTRY || in_cartao_tipo == CARTAO_TIPO_EMV || in_cartao_tipo == CARTAO_TIPO_TIBC_V1 || in_cartao_tipo == CARTAO_TIPO_TIBC_V3)
                {
                    ib_remove_card_request = true;
                    PrioridadeVSPagueIdentificar();
                    lo_transacao_cartao.is_tipo = (in_cartao_aplicacao_tipo == 1) ? DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO : DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO;
                }
                else if (in_cartao_tipo == CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR || in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS)
                {
                    ib_remove_card_request = false;
                    PrioridadeVSPagueIdentificar();
                    lo_transacao_cartao.is_tipo = (in_cartao_aplicacao_tipo == 1) ? DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO : DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO;
                }
                else
                {
                    throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_PP_GETCARD_ERROR, false));
                }

                /* Verificar número do cartão. */

                if (is_cartao_numero == null)
                    throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoMagneticCardDataErrorException("ERRO DE LEITURA TENTE NOVAMENTE\n\nErro de leitura do cartão magnético");

                is_cartao_numero = is_cartao_numero.replace(" ", "");

                /* Remove os 'F' do número do cartão. */
                if (in_cartao_tipo == CARTAO_TIPO_EASY_ENTRY || in_cartao_tipo == CARTAO_TIPO_EMV || in_cartao_tipo == CARTAO_TIPO_TIBC_V1 || in_cartao_tipo == CARTAO_TIPO_TIBC_V3)
                    is_cartao_numero = is_cartao_numero.replaceAll("F", "");

                try
                {
                    io_transaction_manager.io_datastore.CartaoNumeroFiltrar(is_cartao_numero);
                }
                catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
                {
                    if (!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo))
                        throw ex;
                }

            }
            catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnavailableException ex)
            {
                ib_remove_card_request = true; // Quando a aplicação não está disponível é necessário sinalizar para remover o cartão de dados.
                lo_transacao_cartao.FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_CHIP);
                throw ex;
            }
            catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
            {

                if ((Object) ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException)
                    ib_remove_card_request = false;

                // Seta Fallback
                if (in_cartao_chip_leitura_situacao != 0)
                {
                    lo_transacao_cartao.FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_CHIP);
                }

                // Seta Fallback
                if (in_cartao_tarja_leitura_situacao != 0)
                {
                    lo_transacao_cartao.FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_MAGNETICO);
                }

                // Definição da mensagem a ser retornada ao usuário.
                throw ExceptionDefaultGet(ex);
            }

            boolean lb_trilha1_desmontou = false;
            boolean lb_trilha2_desmontou = false;

            if (is_cartao_trilha1 != null && is_cartao_trilha1.length() > 0)
            {
                try
                {
                    // Define os dados do cartão de acordo com a trilha 1.
                    Trilha1Desmontar();
                    lb_trilha1_desmontou = true;

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    // em algum problema, vamos ignorar esta trilha
                    is_cartao_trilha1 = null;
                }
            }

            if (is_cartao_trilha2 != null && is_cartao_trilha2.length() > 0)
            {
                try
                {
                    // Define os dados do cartão de acordo com a trilha 2.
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

            if (!lb_trilha1_desmontou && !lb_trilha2_desmontou)
                throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false));

            // Definir o tipo de cartão e adquirente.
            if ("Magnético".equals(lo_transacao_cartao.is_entrada))
            {
                ib_remove_card_request = false;
            }
            else
            {
                BINProcessar();
            }

            // Filtra o número do cartão pelos parâmetros da rede.
            if ("Digitado".equals(lo_transacao_cartao.is_entrada) || "Magnético".equals(lo_transacao_cartao.is_entrada))
            {
                io_transaction_manager.io_datastore.CartaoNumeroParametroFiltrar(is_cartao_numero);
            }

            lo_transacao_cartao.is_cartao_aplicacao_titulo = is_cartao_aplicacao_titulo;
            lo_transacao_cartao.is_cartao_numero = is_cartao_numero;
            lo_transacao_cartao.ih_cartao_numero = is_cartao_numero.getBytes();
            lo_transacao_cartao.is_nome = is_cartao_nome;
            lo_transacao_cartao.ih_cartao_trilha1 = (is_cartao_trilha1 != null) ? is_cartao_trilha1.trim().getBytes() : null;
            lo_transacao_cartao.ih_cartao_trilha2 = (is_cartao_trilha2 != null) ? is_cartao_trilha2.trim().getBytes() : null;
            lo_transacao_cartao.in_cartao_tipo_leitura = in_cartao_tipo;
            lo_transacao_cartao.in_pan_sequence_number = in_pan_sequence_number == null || in_pan_sequence_number.compareTo(0L) == 0 ? null : in_pan_sequence_number;
            lo_transacao_cartao.in_cartao_country_issuer = in_cartao_country_issuer == null || in_cartao_country_issuer.intValue() == 0 ? null : in_cartao_country_issuer;
            lo_transacao_cartao.is_cartao_rede_adquirente_informacao = is_cartao_rede_adquirente_informacao;

            if (io_pinpad_statistical_section != null)
            {
                if (in_cartao_tipo == CARTAO_TIPO_MAGNETIC)
                    io_pinpad_statistical_section.in_quantidade_cartao_magnetico_lido++;
                else
                    io_pinpad_statistical_section.in_quantidade_cartao_chip_lido++;
            }

        }
        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException ex)
        {
            throw ex;
        }
        catch (DalbeTorCartaoException ex)
        {
            throw ex;
        }
        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
        {

            // Atualiza as estatísticas de erro de leitura do Pinpad.
            if (io_pinpad_statistical_section != null)
            {
                if ((Object) ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoMagneticCardDataErrorException)
                    io_pinpad_statistical_section.in_quantidade_cartao_magnetico_erro_leitura++;
                else if ((Object) ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoChipCardUserError)
                    io_pinpad_statistical_section.in_quantidade_cartao_chip_erro_leitura++;
                else
                    LOGGER.error(DalbeTorMessageOld.MessageGet(41).toString());
            }

            if ((Object) ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoMagneticCardDataErrorException)
            {
                io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada = "Magnético";
                throw new DalbeTorProcessamentoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(41), false));
            }

            throw ex;
        }

        VBI.Trace("Fallback: " + io_transaction_manager.TransactionGet().TransacaoCartaoGet().FallbackGet());
    }

    private VeSInteger verificaAdquirenteInterfaceNFCDisponivel(VeSInteger an_acquirer, DalbeTorTransacao.TransacaoCartao transacaoCartao)
    {

        if (!"Contactless".equals(transacaoCartao.is_entrada))
        {
            return an_acquirer;
        }

        int[] lo_rede_index = io_transaction_manager.DatastoreGet().RedeIndexGet();

        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet();

        VeSInteger[] prioridadeEMV = AcquirerEMVIdentifyListGet();
        int rede_prioridade = 0;
        String rede = null;
        if (prioridadeEMV[0].compareTo(an_acquirer) == 0)
        {
            for (int i = 0; i < lo_rede_index.length; i++)
            {
                DalbeTorValorLojaRedeConfiguracao redeConfiguracao = lo_cfg_data.io_cfg_parametro[lo_rede_index[i]].io_valor_loja_rede;
                if ((redeConfiguracao.io_configuracao.in_emv_identificacao != null) && (redeConfiguracao.in_prioridade != null))
                {
                    if ((redeConfiguracao.io_configuracao.ib_entrada_contactless != null && redeConfiguracao.io_configuracao.ib_entrada_contactless))
                    {
                        rede = redeConfiguracao.is_rede;
                        break;
                    }
                    rede_prioridade++;
                }
            }

            if (an_acquirer.compareTo(prioridadeEMV[rede_prioridade]) != 0)
            {
                io_transaction_manager.TransactionGet().is_rede = rede;
                LOGGER.info("Ao realizar a leitura pelo EMV( " + an_acquirer + " ) identificou que o próximo da prioridade será lido EMV( " + prioridadeEMV[rede_prioridade] + " ).");
            }
            return prioridadeEMV[rede_prioridade];
        }
        return an_acquirer;

    }

    private final void PrioridadeVSPagueIdentificar() throws Exception
    {
        if (io_transaction_manager.TransactionGet().is_rede == null &&
                (io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().ib_rede_menor_taxa == null || !io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().ib_rede_menor_taxa))
        {

            String[] ls_cartao_prior = CartaoRoteamentoIdentificar(is_cartao_numero, in_cartao_rede_adquirente.intValue(), in_cartao_registro_indice.intValue());
            if (ls_cartao_prior != null)
            {
                // Retonou o prior do cartão.
                in_cartao_rede_adquirente = new VeSInteger(ls_cartao_prior[0]);
                in_cartao_registro_indice = new VeSInteger(ls_cartao_prior[1]);
                io_transaction_manager.TransactionGet().is_rede = AcquirerGet(in_cartao_rede_adquirente, in_cartao_registro_indice);
            }
            else
            {
                io_transaction_manager.TransactionGet().is_rede = AcquirerGet(in_cartao_rede_adquirente, in_cartao_registro_indice);
            }
        }
    }
}
