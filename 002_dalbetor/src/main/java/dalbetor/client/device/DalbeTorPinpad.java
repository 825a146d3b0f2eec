package dalbetor.client.device;

import java.util.ArrayList;
import java.util.List;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.device.DeviceProgressCallback;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.client.ProgressCallback;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.comm.VSPagueClientComm;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.DalbeTorConfirmacaoPositiva;
import dalbetor.structure.DalbeTorPinpadStatistical;

public class DalbeTorPinpad extends VeSPinpadCompartilhado
{
    private final static List<String> AID_ESTENDIDO_MASTERCARD = new ArrayList<String>();
    /** Armazena os TAG obrigatorio do chip para informar na mensagem ao GoOn. */
    private byte[] ih_transacao_tag_mandatory_goonchip;
    /** Campo de informações adicionais <b>(DF70)</b>.*/
    public final static String TAG_INFORMACAO_ADICIONAL = "DF70";
    /** Campo de qualificadores do cartão <b>(9F6C)</b>.*/
    public final static String TAG_CARD_CONTACTLESS_TRANSACTION_QUALIFIERS = "9F6C";
    /** Campo de qualificadores da transação do cartão <b>(9F34)</b> */
    public final static String TAG_CARD_TRANSACTION_QUALIFIERS = "9F34";
    protected DalbeTorClientTransactionManager io_transaction_manager;
    private boolean ib_ppopen_file;

    private enum DF70 {

        INFORMACOES_ADICIONAIS("Informações Adicionais"),
        MENSAGEM_INFORMATIVA_AUTO("Mensagem informativa"),
        PRODUTOS_SERVICOS_AUTO("Produtos e Serviços Auto"),
        OUTROS_PRODUTOS_SERVICOS("Outros Produtos e Serviços"),
        ESTACIONAMENTO("Estacionamento");

        private final String is_descricao;

        @Override
        public String toString() {
            return is_descricao;
        }

        DF70(String as_descricao) {
            this.is_descricao = as_descricao;
        }
    }

    protected final int PosicaoAposNumeroCartaoVerificar(String as_trilha, String as_cartao_numero)
    {
        int ln_posicao_encontrada = 0;
        int ln_posicao_nao_encontrada = -1;
        
        if ((ln_posicao_encontrada = as_trilha.indexOf(as_cartao_numero)) != ln_posicao_nao_encontrada)
        {
            ln_posicao_encontrada += as_cartao_numero.length();
        } else if ((ln_posicao_encontrada = as_trilha.replaceAll(" ", "").indexOf(as_cartao_numero)) != ln_posicao_nao_encontrada)
        {
            ln_posicao_encontrada = as_trilha.indexOf("^");
        } else
        {
            ln_posicao_encontrada = ln_posicao_nao_encontrada;
        }
        
        return ln_posicao_encontrada;
    }
    public VeSInteger in_cartao_nacionalidade = CARTAO_NACIONALIDADE_INVALIDA;
    public VeSInteger in_transacao_autorizacao = CARTAO_AUTORIZACAO_TIPO_INVALIDO;
    protected final static DalbeTorMessageOld MESSAGE_PP_GETCARD_ERROR = DalbeTorMessageOld.MessageGet(41);
    protected final static DalbeTorMessageOld MESSAGE_INVALID_TRAIL = DalbeTorMessageOld.MessageGet(45);
    public VeSInteger in_cartao_status_pedir_senha = PIN_COLLECT_INVALID;
    public Integer in_cartao_pvki;
    public Integer in_cartao_pvv;
    public String is_cartao_trilha_padrao;
    public Integer in_cartao_emissor_atividade_codigo;
    public Integer in_cartao_banco_codigo;
    public Integer in_cartao_agencia;
    public Integer in_cartao_conta;
    public Integer in_cartao_limite_codigo;
    public Integer in_cartao_senha_via;
    public Integer in_cartao_via;
    public Integer in_cartao_tipo_transacao;
    public Integer in_cartao_campo_usuario;
    public Integer in_cartao_cvv2_cav;
    public Integer in_cartao_aci;
    public String is_cartao_dado_discricionario;
    public String is_cartao_pin_off_set;
    public String is_cartao_emissor_dados;
    private DalbeTorPinpadStatistical io_pinpad_statistical_section = null;
    private DalbeTorPinpadStatistical io_pinpad_statistical_total = null;
    public boolean ib_remove_card_request = false;
    protected ArrayList<String> io_arl_mensagem_informativa = new ArrayList<String>();
    private String is_xml_configuracao;
    private DalbeTorConfirmacaoPositiva[] io_chip_informacao_adicional;

    public DalbeTorPinpad(boolean ab_visible, VeSComm ao_comm, DeviceProgressCallback deviceProgressCallback) throws Exception
    {
        super(ab_visible, ao_comm, deviceProgressCallback);
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07613");
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07612");
    }

    public DalbeTorPinpad(DalbeTorClientTransactionManager ao_transaction_manager, VSPagueClientComm ao_comm) throws Exception
    {
        this(ao_transaction_manager, ao_comm, new ProgressCallback(new VeSWindowProgress("Processo de Comunicação com o PIN-Pad", "Comunicando-se com o PIN-Pad, aguarde ...", false, DalbeTorClient.VISIBLE)));
    }

    @Deprecated
    public DalbeTorPinpad(DalbeTorClientTransactionManager ao_transaction_manager, VeSComm ao_comm, DeviceProgressCallback deviceProgressCallback) throws Exception
    {
        super(DalbeTorClient.VISIBLE, ao_comm, deviceProgressCallback);
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07613");
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07612");
        if (io_pinpad_statistical_total == null)
        {
            if (ao_transaction_manager.io_client.LogGet().TransactionResolveGet().io_estatistica.containsKey(1))
            {
                StatisticalDataTotalSet((DalbeTorPinpadStatistical) ao_transaction_manager.io_client.LogGet().TransactionResolveGet().io_estatistica.get(1));
            } else
            {
                io_pinpad_statistical_total = new DalbeTorPinpadStatistical();
            }
        }
        is_xml_configuracao = ao_transaction_manager.io_datastore.PinpadSetupGet();
        io_transaction_manager = ao_transaction_manager;
    }

    public void TransactionManagerSet(DalbeTorClientTransactionManager ao_manager)
    {
        io_transaction_manager = ao_manager;
    }

    public final boolean ConfirmMessageDisplay() throws Exception
    {
        VeSInteger ln_visor_coluna = Visor_Colunas.intValue() > 16 ? new VeSInteger(16L) : Visor_Colunas;

        return DalbeTorClientUtil.TRANSACAO_REDE_AMEX.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
                ? ConfirmMessageDisplay(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(43), true), VeSString.Align((io_transaction_manager.io_datastore.SimboloMoedaGet() != null ? io_transaction_manager.io_datastore.SimboloMoedaGet() + " " : "") + VeSString.Align(io_transaction_manager.TransactionGet().ValorTotalGet().format("#########0.00"), 16, 2, " ").substring(3).trim(), ln_visor_coluna.intValue(), 1) + VeSString.Align("CONFIRMA?", 16, 2))
                : ConfirmMessageDisplay(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(43), true), VeSString.Align("VALOR " + (io_transaction_manager.io_datastore.SimboloMoedaGet() != null ? io_transaction_manager.io_datastore.SimboloMoedaGet() : "") + io_transaction_manager.TransactionGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_coluna.intValue(), 1) + "CANCEL   ENTER");
    }

    public final boolean ConfirmMessageDisplay(String as_message_operator, String as_message_client) throws Exception
    {
        Boolean lb_confirm = null;

        do
        {
            try
            {
                PP_GetKey(as_message_operator, as_message_client);
                switch (io_rc.in_key_pressed)
                {
                    case 13:
                        lb_confirm = true;
                        PP_Display("Processando ...");
                        break;

                    default:
                }
            } catch (VeSPinpadCompartilhadoCanceledByOperatorException ex)
            {
                lb_confirm = false;
            } catch (VeSPinpadCompartilhadoCanceledByClientException ex)
            {
                throw new VeSPinpadCompartilhadoCanceledByClientException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), false));
            }
        } while (lb_confirm == null);

        return lb_confirm;
    }

    public final void TransactionWithPasswordConfirm() throws Exception
    {

        VeSInteger ln_visor_coluna = Visor_Colunas.intValue() > 16 ? new VeSInteger(16L) : Visor_Colunas;
        String ls_dados_especificos = !io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD) && !io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE)
                ? (io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().compareTo(VeSDecimal.ZERO) > 0
                ? (io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00").length() > (ln_visor_coluna.intValue() - 6)
                ? VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_coluna.intValue(), 2)
                : "VALOR " + VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_coluna.intValue() - 6, 2))
                : "")
                + "SENHA:"
                : DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR.equals(io_transaction_manager.io_datastore.TransacaoGet().is_tipo) ? "SENHA ATUAL:"
                : (io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().compareTo(VeSDecimal.ZERO) > 0
                ? (io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00").length() > (ln_visor_coluna.intValue() - 6)
                ? VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_coluna.intValue(), 2)
                : "Valor " + VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_coluna.intValue() - 6, 2))
                : "") + "Senha " + VeSString.AcentoTirar(io_transaction_manager.io_datastore.CartaoTipoGet().contains(DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CREDITO) ? "Credit" : "Debit");
        try
        {
            PP_GetPin(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(76), true), new int[]
                    {
                        4
                    }, new int[]
                    {
                        12
                    }, new String[]
                    {
                        ls_dados_especificos
                    });
        } catch (VeSPinpadCompartilhadoCanceledByClientException ex)
        {
            throw new VeSPinpadCompartilhadoCanceledByClientException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), false));
        }
        io_transaction_manager.TransactionGet().ih_senha = ih_transacao_informacao_criptografada;
        io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_senha_digitada = true;
        io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
        io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = in_transacao_masterkey_dukpt_indice;
        io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT = (byte[][][]) VeSUtil.ByteToObject(VeSUtil.ObjectToByte(ih_transacao_chave_criptografica_identificacao));
        // Modos 2 e 3 indexam a identificação da chave a partir de 0 (modo - 2)
        if ((in_transacao_cryptograph_mode.intValue() == 2 || in_transacao_cryptograph_mode.intValue() == 3)
                && ih_transacao_informacao_criptografada != null)
        {
            io_transaction_manager.TransactionGet().DataEncryptSenhaSet(4, ih_transacao_informacao_criptografada, ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2]);
        }
    }

    public final byte[] AdministracaoNovaSenhaColetar(String as_mensagem_display, int an_tipo_senha) throws Exception
    {
        try
        {
            PP_GetPin(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(76), true), new int[]
                    {
                        4
                    }, new int[]
                    {
                        12
                    }, new String[]
                    {
                        as_mensagem_display
                    });
        } catch (VeSPinpadCompartilhadoCanceledByClientException ex)
        {
            throw new VeSPinpadCompartilhadoCanceledByClientException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), false));
        }
        if ((in_transacao_cryptograph_mode.intValue() == 2 || in_transacao_cryptograph_mode.intValue() == 3)
                && (io_transaction_manager.TransactionGet().ih_senha != null || io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null && !io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_senha_digitada)
                && (io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type.intValue() == 2 || io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type.intValue() == 3))
        {
            // Acumula a identificação da chave quando já houver uma anterior
            if (io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2] != null)
            {
                io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2] = (byte[]) VeSUtil.ArrayConcatenate(io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2], ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2]);
            } else
            {
                io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2] = ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2];
            }
            if (ih_transacao_informacao_criptografada != null)
            {
                io_transaction_manager.TransactionGet().DataEncryptSenhaSet(an_tipo_senha, ih_transacao_informacao_criptografada, ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2]);
            }
        }
        io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
        return ih_transacao_informacao_criptografada;
    }

    public final byte[] PinpadPerguntaColetar(DalbeTorConfirmacaoPositiva ao_pergunta) throws Exception
    {
        try
        {
            int in_tamanho_minimo = ao_pergunta.in_tamanho_minimo != null && ao_pergunta.in_tamanho_minimo.compareTo((long) 4) >= 0 ? ao_pergunta.in_tamanho_minimo.intValue() : 4,
                    in_tamanho_maximo = ao_pergunta.in_tamanho_maximo != null && ao_pergunta.in_tamanho_maximo.compareTo((long) 4) >= 0 ? ao_pergunta.in_tamanho_maximo.intValue() : 4;

            PP_GetPin(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(76), true), new int[]
                    {
                        in_tamanho_minimo
                    }, new int[]
                    {
                        in_tamanho_maximo
                    }, new String[]
                    {
                        ao_pergunta.is_pergunta
                    });
        } catch (VeSPinpadCompartilhadoCanceledByClientException ex)
        {
            throw new VeSPinpadCompartilhadoCanceledByClientException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), false));
        }
        if ((in_transacao_cryptograph_mode.intValue() == 2 || in_transacao_cryptograph_mode.intValue() == 3)
                && ih_transacao_informacao_criptografada != null)
        {
            io_transaction_manager.TransactionGet().DataEncryptConfirmacaoPositivaSet(ih_transacao_informacao_criptografada, ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2]);
        }
        return ih_transacao_informacao_criptografada;
    }
}
