/*
 * Drives a PIN-pad device through card transactions on top of the VeSPinpadCompartilhado base. It
 * reads cards by contactless, chip or stripe with retries and fallbacks, parses magnetic tracks,
 * collects encrypted PINs and typed answers, runs chip authorization and completion, and writes
 * the results into the transaction held by io_transaction_manager. Base-class commands leave their
 * output in inherited fields, such as ih_transacao_informacao_criptografada, which the code reads
 * right after each call. PP_Open or PP_Open_File must come first, because they create the section
 * statistics that later steps increment and that PP_Close folds into the total. Most wrappers pass
 * pinpad exceptions through ExceptionDefaultGet.
 */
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
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;
import java.util.Hashtable;
import lib.graphic.window.VBIWindowMessage;
import lib.type.VeSNumber;
import java.util.Arrays;
import lib.security.VBISecurity;
import lib.type.VeSException;
import lib.VBI;
import lib.file.VBIFile;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorPinpadMoedeiroExtrato;
import java.util.SortedMap;
import java.util.TreeMap;
import dalbetor.client.emv.VSPagueEmvEdenred;
import dalbetor.structure.DalbeTorValorLojaParametroConfiguracao;
import lib.comm.structure.VeSCommSerialConfiguration;
import dalbetor.common.type.VSPagueTicketCar;
import java.lang.reflect.Field;
import lib.thread.VBIThread;

/**
 * Most public methods either wrap a base-class command, rethrowing its
 * VeSPinpadCompartilhadoException through ExceptionDefaultGet, or chain several commands and copy
 * their inherited result fields into io_transaction_manager.TransactionGet(). Almost every method
 * dereferences io_transaction_manager, so an instance built with the three-argument VeSComm
 * constructor needs TransactionManagerSet before such calls.
 */
public class DalbeTorPinpad extends VeSPinpadCompartilhado
{
    /**
     * The two constructors that receive a communication object each add two AID strings to this
     * list. Because it is static, the list is shared by every instance of this class.
     */
    private final static List<String> AID_ESTENDIDO_MASTERCARD = new ArrayList<String>();
    /** Armazena os TAG obrigatorio do chip para informar na mensagem ao GoOn. */
    private byte[] ih_transacao_tag_mandatory_goonchip;
    /** Campo de informações adicionais <b>(DF70)</b>.*/
    public final static String TAG_INFORMACAO_ADICIONAL = "DF70";
    /** Campo de qualificadores do cartão <b>(9F6C)</b>.*/
    public final static String TAG_CARD_CONTACTLESS_TRANSACTION_QUALIFIERS = "9F6C";
    /** Campo de qualificadores da transação do cartão <b>(9F34)</b> */
    public final static String TAG_CARD_TRANSACTION_QUALIFIERS = "9F34";
    /**
     * Supplies configuration, messages, client objects and the current transaction to almost every
     * method. It stays null after the VeSComm-only constructor until TransactionManagerSet is
     * called. PP_GetInfo is the one method here that checks it for null.
     */
    protected DalbeTorClientTransactionManager io_transaction_manager;
    /**
     * True only while PP_Open_File runs. The PP_GetInfo_Rede_Desmontar and KeymapLoad overrides
     * write their cache files only while it is set, and a finally block clears it again.
     */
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

    /**
     * Finds where the card number ends inside a track and returns the index of the next character,
     * or -1. Example: track "B4111111111111111^NAME^..." with number "4111111111111111" finds the
     * number at 1, so the result is 17. That is the index of the '^' separator, which the callers
     * check next.
     */
    protected final int PosicaoAposNumeroCartaoVerificar(String as_trilha, String as_cartao_numero)
    {
        int ln_posicao_encontrada = 0;
        int ln_posicao_nao_encontrada = -1;
        
        if ((ln_posicao_encontrada = as_trilha.indexOf(as_cartao_numero)) != ln_posicao_nao_encontrada)
        {
            ln_posicao_encontrada += as_cartao_numero.length();
        } else if ((ln_posicao_encontrada = as_trilha.replaceAll(" ", "").indexOf(as_cartao_numero)) != ln_posicao_nao_encontrada)
        {
            // When the number is found only after spaces are removed, positions no longer match
            // the original track. The index of the first '^' in the original text is returned
            // instead: "B4111 1111 1111 1111^..." returns the index of that '^'.
            ln_posicao_encontrada = as_trilha.indexOf("^");
        } else
        {
            ln_posicao_encontrada = ln_posicao_nao_encontrada;
        }
        
        return ln_posicao_encontrada;
    }
    /**
     * Starts invalid and is reset to invalid at the start of each card read. ServiceCodeDesmontar
     * and ServiceCodeValidar recompute it through CartaoNacionalidadeVerificar after storing a new
     * service code. ServiceCodeValidar can also force it back to invalid for one network and
     * manufacturer pair.
     */
    public VeSInteger in_cartao_nacionalidade = CARTAO_NACIONALIDADE_INVALIDA;
    /**
     * Holds the authorization type that CartaoAutorizacaoVerificar derives from the stored service
     * code. ServiceCodeValidar compares it with CARTAO_AUTORIZACAO_TIPO_INVALIDO to decide whether
     * the track fallback check runs.
     */
    public VeSInteger in_transacao_autorizacao = CARTAO_AUTORIZACAO_TIPO_INVALIDO;
    /**
     * Message 41 is thrown when a read ends with a card type none of the read flows handle. The
     * read error handlers also log message 41 when a pinpad error matches neither statistics
     * counter.
     */
    protected final static DalbeTorMessageOld MESSAGE_PP_GETCARD_ERROR = DalbeTorMessageOld.MessageGet(41);
    /**
     * Message 45 is the invalid-track text, thrown when track lengths or separators are wrong or
     * when neither track parser succeeds.
     */
    protected final static DalbeTorMessageOld MESSAGE_INVALID_TRAIL = DalbeTorMessageOld.MessageGet(45);
    /**
     * PIN-collection status. PinCollectVerify sets it from the service code, and one short-track
     * rule in Trilha2Desmontar forces PIN_COLLECT_MANDATORY. ServiceCodeValidar sets
     * PIN_COLLECT_NEVER when the datastore disables the third service-code check, and
     * CardQualifiersSet can raise it on the client's pinpad object.
     */
    public VeSInteger in_cartao_status_pedir_senha = PIN_COLLECT_INVALID;
    /**
     * This class never assigns these public card fields. Their names contain "cartao", so
     * InformationCardHolderErase resets them to null through reflection.
     */
    public Integer in_cartao_pvki;
    public Integer in_cartao_pvv;
    /**
     * Name of the magnetic track standard for the current card. BINProcessar fills it from the
     * datastore only while it is null, and the extended read clears it before each read. The track
     * parsers and the service-code methods branch on its value.
     */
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
    /**
     * Per-session counters. PP_Open and PP_Open_File create a fresh object, and the PIN, chip and
     * read paths increment it. StatisticalDataSectionStore adds it to the total and replaces it.
     * PP_GetPin and the chip methods increment it without a null check, so a session must be open
     * first.
     */
    private DalbeTorPinpadStatistical io_pinpad_statistical_section = null;
    /**
     * Running total across sessions. The constructors create it or restore it,
     * StatisticalDataSectionStore adds each closed section to it, and StatisticalDataReset
     * replaces it.
     */
    private DalbeTorPinpadStatistical io_pinpad_statistical_total = null;
    /**
     * Marks that a card is in the reader and must be removed. Chip reads set it, and stripe and
     * contactless reads clear it. ExceptionDefaultGet clears it on communication, port and timeout
     * errors. PP_RemoveCard acts only while it is true, and clears it before doing anything else.
     */
    public boolean ib_remove_card_request = false;
    /**
     * InformacoesProdutoAutoMontar appends the messages enabled by the DF70 tag. Nothing in this
     * class clears the list, and MensagensInformativasGet hands out this same list object.
     */
    protected ArrayList<String> io_arl_mensagem_informativa = new ArrayList<String>();
    /**
     * Pinpad setup XML that the deprecated constructor reads from the datastore. equals parses the
     * serial port out of it.
     */
    private String is_xml_configuracao;
    /**
     * Questions derived from the chip by the chip product collector called from TagsEMVMontar.
     * They sit in a fixed array of 99 slots that can contain null gaps; DadosLivresGet returns it
     * with the nulls removed.
     */
    private DalbeTorConfirmacaoPositiva[] io_chip_informacao_adicional;

    /**
     * Builds a pinpad without a transaction manager. Only the statistics total is created, and
     * io_transaction_manager stays null until TransactionManagerSet is called.
     */
    public DalbeTorPinpad(boolean ab_visible, VeSComm ao_comm, DeviceProgressCallback deviceProgressCallback) throws Exception
    {
        super(ab_visible, ao_comm, deviceProgressCallback);
        io_pinpad_statistical_total = new DalbeTorPinpadStatistical();
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07613");
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07612");
    }

    /**
     * Convenience constructor: wraps a new progress window titled for PIN-pad communication in a
     * ProgressCallback, then delegates to the deprecated constructor. That constructor needs a
     * non-null transaction manager.
     */
    public DalbeTorPinpad(DalbeTorClientTransactionManager ao_transaction_manager, VSPagueClientComm ao_comm) throws Exception
    {
        this(ao_transaction_manager, ao_comm, new ProgressCallback(new VeSWindowProgress("Processo de Comunicação com o PIN-Pad", "Comunicando-se com o PIN-Pad, aguarde ...", false, DalbeTorClient.VISIBLE)));
    }

    /**
     * Binds the pinpad to a transaction manager. Visibility comes from DalbeTorClient.VISIBLE, and
     * the statistics total is restored from the transaction-resolve log when one is present. The
     * setup XML is kept for equals.
     */
    @Deprecated
    public DalbeTorPinpad(DalbeTorClientTransactionManager ao_transaction_manager, VeSComm ao_comm, DeviceProgressCallback deviceProgressCallback) throws Exception
    {
        super(DalbeTorClient.VISIBLE, ao_comm, deviceProgressCallback);
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07613");
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07612");
        // Field initializers run after super() returns and set this field to null, so this branch
        // is taken on every construction.
        if (io_pinpad_statistical_total == null)
        {
            // Entry 1 of the resolve log's statistics map holds a saved total. Reusing it carries
            // the counts into this pinpad instance; otherwise a new total object is created.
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

    /**
     * Attaches or replaces the transaction manager. It is needed after the VeSComm-only
     * constructor, and it also lets one pinpad move to another manager.
     */
    public void TransactionManagerSet(DalbeTorClientTransactionManager ao_manager)
    {
        io_transaction_manager = ao_manager;
    }

    /**
     * Asks the customer to confirm the transaction total on the pinpad and returns the decision of
     * the two-argument overload. The operator text is message 43. The customer line has two
     * layouts. One network, matched by name against a constant, gets the currency symbol and the
     * amount followed by "CONFIRMA?". Every other network gets "VALOR", the symbol and the grouped
     * amount, followed by "CANCEL   ENTER".
     */
    public final boolean ConfirmMessageDisplay() throws Exception
    {
        // Caps the usable width at 16 columns: a 20-column display is treated as 16 columns, while
        // 16 or fewer columns are used as reported.
        VeSInteger ln_visor_coluna = Visor_Colunas.intValue() > 16 ? new VeSInteger(16L) : Visor_Colunas;

        // First layout: formats the amount without grouping, aligns it to 16 characters, drops the
        // first three characters, trims, and aligns symbol plus amount to the display width.
        // Second layout: aligns "VALOR" plus the grouped amount to that width.
        return DalbeTorClientUtil.TRANSACAO_REDE_AMEX.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
                ? ConfirmMessageDisplay(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(43), true), VeSString.Align((io_transaction_manager.io_datastore.SimboloMoedaGet() != null ? io_transaction_manager.io_datastore.SimboloMoedaGet() + " " : "") + VeSString.Align(io_transaction_manager.TransactionGet().ValorTotalGet().format("#########0.00"), 16, 2, " ").substring(3).trim(), ln_visor_coluna.intValue(), 1) + VeSString.Align("CONFIRMA?", 16, 2))
                : ConfirmMessageDisplay(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(43), true), VeSString.Align("VALOR " + (io_transaction_manager.io_datastore.SimboloMoedaGet() != null ? io_transaction_manager.io_datastore.SimboloMoedaGet() : "") + io_transaction_manager.TransactionGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_coluna.intValue(), 1) + "CANCEL   ENTER");
    }

    /**
     * Repeats the key prompt until a decision is made. Enter (key 13) returns true after showing
     * "Processando ...", and an operator cancel returns false. Any other key prompts again. A
     * customer cancel is rethrown with network message 18. Other exceptions leave the loop
     * unchanged.
     */
    public final boolean ConfirmMessageDisplay(String as_message_operator, String as_message_client) throws Exception
    {
        // Null means no decision yet; the loop runs until a branch assigns true or false.
        Boolean lb_confirm = null;

        do
        {
            try
            {
                PP_GetKey(as_message_operator, as_message_client);
                // PP_GetKey leaves the pressed key in io_rc.in_key_pressed.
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

    /**
     * Collects the card PIN with a prompt that shows the amount. It then copies the encrypted
     * block, cipher mode, key index and DUKPT identification from the inherited fields into the
     * current transaction.
     */
    public final void TransactionWithPasswordConfirm() throws Exception
    {

        VeSInteger ln_visor_coluna = Visor_Colunas.intValue() > 16 ? new VeSInteger(16L) : Visor_Colunas;
        // Builds the prompt. Unless the datastore reports one of two unique-acquirer constants,
        // the prompt is an amount line plus "SENHA:". For those acquirers, a password change shows
        // "SENHA ATUAL:"; other transactions show an amount line plus "Senha Credit" or "Senha
        // Debit". With 16 columns, 1234.50 formats as "1,234.50", fits in 10 characters, and
        // becomes "VALOR " plus a 10-wide field. 12345678.90 gives 13 characters, over 10, so only
        // the amount aligned to 16 is shown. A zero total has no amount line.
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
            // Calls the private PP_GetPin, which prepares the keys first, with operator message 76
            // and one prompt that accepts 4 to 12 digits.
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
            // A customer cancel is replaced by one that carries network message 18, so the caller
            // shows the network's own cancel text.
            throw new VeSPinpadCompartilhadoCanceledByClientException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), false));
        }
        // PP_GetPin leaves the encrypted block, cipher mode, key index and key identification in
        // inherited fields. They are read here, before another pinpad command can overwrite them.
        io_transaction_manager.TransactionGet().ih_senha = ih_transacao_informacao_criptografada;
        io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_senha_digitada = true;
        io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
        io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = in_transacao_masterkey_dukpt_indice;
        io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT = (byte[][][]) VeSUtil.ByteToObject(VeSUtil.ObjectToByte(ih_transacao_chave_criptografica_identificacao));
        // Modos 2 e 3 indexam a identificação da chave a partir de 0 (modo - 2)
        if ((in_transacao_cryptograph_mode.intValue() == 2 || in_transacao_cryptograph_mode.intValue() == 3)
                && ih_transacao_informacao_criptografada != null)
        {
            // Stores the block as password type 4. With mode 3 and key index 1, the identification
            // used is entry [1][1].
            io_transaction_manager.TransactionGet().DataEncryptSenhaSet(4, ih_transacao_informacao_criptografada, ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2]);
        }
    }

    /**
     * Collects a new password on the pinpad with the caller's prompt and returns the encrypted
     * block. In cipher modes 2 and 3 it also records the block under the caller's password type.
     */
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
        io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
        // Java binds && tighter than ||, so the middle test means: the transaction already holds a
        // PIN block, or a card record exists whose PIN-typed flag is false. The identification
        // array read below must already exist, as set by GetDukptTest or by an earlier PIN step.
        if ((in_transacao_cryptograph_mode.intValue() == 2 || in_transacao_cryptograph_mode.intValue() == 3)
                && (io_transaction_manager.TransactionGet().ih_senha != null || io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null && !io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_senha_digitada)
                && (io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type.intValue() == 2 || io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type.intValue() == 3))
        {
            // Acumula a identificação da chave quando já houver uma anterior
            if (io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2] != null)
            {
                // Appends the new identification to the stored one, so the transaction keeps the
                // identification of each block collected under this mode and key index.
                io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2] = (byte[]) VeSUtil.ArrayConcatenate(io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2], ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2]);
            } else
            {
                io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2] = ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2];
            }
            if (ih_transacao_informacao_criptografada != null)
            {
                // Records the encrypted block under the caller's password type, together with the
                // identification of this collection.
                io_transaction_manager.TransactionGet().DataEncryptSenhaSet(an_tipo_senha, ih_transacao_informacao_criptografada, ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2]);
            }
        }
        return ih_transacao_informacao_criptografada;
    }

    /**
     * Collects one confirmation answer through a PIN entry that uses the question text as prompt,
     * and returns the encrypted block.
     */
    public final byte[] PinpadPerguntaColetar(DalbeTorConfirmacaoPositiva ao_pergunta) throws Exception
    {
        try
        {
            // Both limits default to 4 when missing or below 4. Example: minimum 2 and maximum 8
            // become 4 and 8; a null maximum becomes 4.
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
        // In DUKPT modes the encrypted answer is also stored as confirmation data, with the key
        // identification of this collection.
        if ((in_transacao_cryptograph_mode.intValue() == 2 || in_transacao_cryptograph_mode.intValue() == 3)
                && ih_transacao_informacao_criptografada != null)
        {
            io_transaction_manager.TransactionGet().DataEncryptConfirmacaoPositivaSet(ih_transacao_informacao_criptografada, ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2]);
        }
        return ih_transacao_informacao_criptografada;
    }

	/**
	 * Collects all pending confirmation questions in one pinpad entry with one prompt per
	 * question, then stores the encrypted answers and key data in the transaction. Every question
	 * needs non-null minimum and maximum lengths, since their int values are read.
	 */
	public final void ConfirmacaoPositivaPerguntar()throws Exception	{
		int[] ln_minimum_length = new int[this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad.length];
		int[] ln_maximum_length = new int[ln_minimum_length.length];
		String[] ls_prompt = new String[ln_minimum_length.length];
		int ln_index;

		for(ln_index = 0; ln_index < ln_minimum_length.length; ln_index++)	{
			ln_minimum_length[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].in_tamanho_minimo.intValue();
			ln_maximum_length[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].in_tamanho_maximo.intValue();
			ls_prompt[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].is_pergunta;
		}
		// Reads the previous key identification before PP_GetPin, because PP_GetPin calls
		// GetDukptTest, which can replace the transaction's identification array.
		byte[] lh_informacao = null;
		if (in_transacao_masterkey_dukpt_indice!=null && in_transacao_cryptograph_mode!=null && (in_transacao_cryptograph_mode.intValue()==2 || in_transacao_cryptograph_mode.intValue()==3) && this.io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT!=null)
			lh_informacao = this.io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue()-2]; 
		// Sends all prompts in a single call, with operator message 77.
		this.PP_GetPin(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(77), false), ln_minimum_length, ln_maximum_length, ls_prompt);
		this.PP_Display("Processando ...");
		// Every question receives the same encrypted buffer, the one returned for the whole entry.
		for(ln_index = 0; ln_index < this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad.length; ln_index++)
			this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].ih_resposta = ih_transacao_informacao_criptografada;
		this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
		this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = in_transacao_masterkey_dukpt_indice;
		// When a PIN was already typed under DUKPT and a previous identification exists, the new
		// identification is appended to it. Otherwise the whole identification array is replaced
		// by the pinpad's current one.
		if((in_transacao_cryptograph_mode.intValue() == 2 || in_transacao_cryptograph_mode.intValue()==3) && this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_senha_digitada && this.io_transaction_manager.TransactionGet().ih_senha!=null && (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type.intValue() == 2  || this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type.intValue() == 3) && lh_informacao!=null)
			this.io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue()-2] = (byte[])VeSUtil.ArrayConcatenate(		lh_informacao, this.ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue()-2]);
		else
			this.io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT = this.ih_transacao_chave_criptografica_identificacao;
		this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = this.in_transacao_cryptograph_mode;
		this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = this.in_transacao_masterkey_dukpt_indice;

		// In DUKPT modes the encrypted answers are stored as confirmation data.
		if((in_transacao_cryptograph_mode.intValue() == 2 || in_transacao_cryptograph_mode.intValue() == 3) && ih_transacao_informacao_criptografada!=null)
			this.io_transaction_manager.TransactionGet().DataEncryptConfirmacaoPositivaSet(ih_transacao_informacao_criptografada,this.ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue()-2]);
	}

	/**
	 * Installs the given questions as the transaction's confirmation list, then collects them.
	 */
	public final void ConfirmacaoPositivaPerguntar(DalbeTorConfirmacaoPositiva[] ao_perguntas)throws Exception	{
		this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad = ao_perguntas;
		this.ConfirmacaoPositivaPerguntar();
	}

	/**
	 * Installs the given questions as the transaction's confirmation list, then collects them
	 * through FidelidadeSenhaPerguntar().
	 */
	public final void FidelidadeSenhaPerguntar(DalbeTorConfirmacaoPositiva[] ao_perguntas)throws Exception	{
		this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad = ao_perguntas;
		this.FidelidadeSenhaPerguntar();
	}

	/**
	 * Works like ConfirmacaoPositivaPerguntar, but with a fixed operator text and no key
	 * bookkeeping: each question only receives the shared encrypted buffer.
	 */
	public final void FidelidadeSenhaPerguntar()throws Exception	{
		int[] ln_minimum_length = new int[this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad.length];
		int[] ln_maximum_length = new int[ln_minimum_length.length];
		String[] ls_prompt = new String[ln_minimum_length.length];
		int ln_index;
		for(ln_index = 0; ln_index < ln_minimum_length.length; ln_index++)	{
			ln_minimum_length[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].in_tamanho_minimo.intValue();
			ln_maximum_length[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].in_tamanho_maximo.intValue();
			ls_prompt[ln_index] = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].is_pergunta;
		}
		this.PP_GetPin("Solicite a digitação da senha no Pin-Pad", ln_minimum_length, ln_maximum_length, ls_prompt);
		this.PP_Display("Processando ...");
		for(ln_index = 0; ln_index < this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad.length; ln_index++)
			this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[ln_index].ih_resposta = ih_transacao_informacao_criptografada;
	}

	/**
	 * Card-data error raised by the track parsers; the codes tell parse failures apart. As a
	 * non-static inner class, each instance is tied to an enclosing pinpad object.
	 */
	public class DalbeTorCartaoException extends VeSPinpadCompartilhadoException {

		/**
		 * Código de erro quando o nome de padrão portátil inválido para a trilha 2 informado.
		 */
		public final static int CODE_PORTABLE_NAME_INVALID = 1;

		/**
		 * Código de erro quando não encontrado o separador de informações na trilha 1 do cartão.
		 */
		public final static int CODE_NO_SEPARATOR = 2;

		/**
		 * Código de erro quando não encontrado o número do cartão na trilha 1.
		 */
		public final static int CODE_NUMBER_NOT_FOUND_TRACK1 = 3;

		protected DalbeTorCartaoException(String as_message) {
			super(as_message);
		}

		protected DalbeTorCartaoException(Throwable ao_th_cause) {
			super(ao_th_cause);
		}

		public DalbeTorCartaoException(String as_message, Throwable ao_th_cause) {
			super(as_message, ao_th_cause);
		}

		/**
		 * Instancia uma exceção a partir de uma mensagem e de um código de erro previamente definido.
		 * @param as_message A mensagem da exceção.
		 * @param an_code O código de erro, com um das constantes CODE_PORTABLE_NAME_INVALID - código
		 * para nome de padrão portátil inválido.
		 * @see #CODE_PORTABLE_NAME_INVALID
		 */
		protected DalbeTorCartaoException(String as_message, int an_code)	{
			super(as_message, an_code);
		}
	}

	/**
	 * Parsea os dados da trilha 1 do cartão.
	 * @param ah_cartao_trilha1 Os bytes a serem parseados.
	 */
	public final void Trilha1Desmontar(byte[] ah_cartao_trilha1) throws DalbeTorCartaoException	{
		// Parses track 1 from raw bytes: the bytes, decoded with the platform default charset, are
		// installed as is_cartao_trilha1 and cleared afterwards. If parsing throws, the clearing
		// step is skipped and the field keeps the text.
		this.is_cartao_trilha1 = new String(ah_cartao_trilha1);
		this.Trilha1Desmontar();
		this.is_cartao_trilha1 = null;
	}

	/**
	 * Parsea os dados da trilha 1 do cartão.
	 */
	@SuppressWarnings("deprecation")
	protected void Trilha1Desmontar() throws DalbeTorCartaoException	{
		// Parses is_cartao_trilha1 against is_cartao_numero, which must already hold the card
		// number. It checks the number and separators, takes the holder name for stripe and
		// contactless reads, sets the expiry and decodes the service code.
		int ln_posicao;
		// A track is rejected here only when it is shorter than 40 characters and also has no '^'
		// after its first character. A 30-character track with '^' at 17 passes. A 50-character
		// track without '^' also passes here and fails later.
		if(is_cartao_trilha1.length() < 40 && is_cartao_trilha1.indexOf("^") <= 0)	{
			throw new DalbeTorCartaoException(DalbeTorPinpad.MESSAGE_INVALID_TRAIL.toString());
		}

		ln_posicao = this.PosicaoAposNumeroCartaoVerificar(this.is_cartao_trilha1, this.is_cartao_numero);
		int ln = 0;

		if(ln_posicao == -1)	{
			// Takes the text between the first character and the first '^'. Text equal to the
			// number would already have been found above, so a number that was not found always
			// ends in the CODE_NUMBER_NOT_FOUND_TRACK1 exception.
			String ls_cartao_numero_trilha1 = (ln = this.is_cartao_trilha1.indexOf("^")) == -1 ? null : this.is_cartao_trilha1.substring(1, ln);
			if(ls_cartao_numero_trilha1 == null || (ls_cartao_numero_trilha1 != null && !ls_cartao_numero_trilha1.equals(this.is_cartao_numero))) {
				throw new DalbeTorCartaoException("ERRO DE LEITURA TARJA",
												 CODE_NUMBER_NOT_FOUND_TRACK1);
			}
		}

		// The character right after the card number must be the '^' separator.
		if(this.is_cartao_trilha1.charAt(ln_posicao) != '^')	{
			throw new DalbeTorCartaoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false),
											 CODE_NO_SEPARATOR);
		}
		
		ln_posicao++;
		int ln_tamanho_cartao_numero = this.is_cartao_numero.length();
		// Card numbers shorter than 11 or longer than 19 digits are rejected with message 50.
		if(ln_tamanho_cartao_numero < 11 || ln_tamanho_cartao_numero > 19) {
			throw new DalbeTorCartaoException(DalbeTorMessageOld.MessageGet(50).toString());
		}
		
		// Looks for the second '^', which closes the name field.
		int ln_posicao_sentinela = this.is_cartao_trilha1.indexOf('^',ln_posicao);
		
		if(ln_posicao_sentinela > -1) {
			
			// The holder name is taken only for stripe, contactless and simulator reads. A name
			// shorter than two characters is rejected with CODE_PORTABLE_NAME_INVALID.
			if(this.in_cartao_tipo==CARTAO_TIPO_MAGNETIC
					|| this.in_cartao_tipo==CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR
					|| this.in_cartao_tipo==CARTAO_TIPO_EMV_CONTACTLESS
			) {
				this.is_cartao_nome = this.is_cartao_trilha1.substring(ln_posicao, ln_posicao_sentinela);
				if(this.is_cartao_nome == null || this.is_cartao_nome.length() < 2) {
					throw new DalbeTorCartaoException(
						this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(44), false),
						CODE_PORTABLE_NAME_INVALID);
				}
			}
			ln_posicao = ln_posicao_sentinela + 1;

			// Makes sure the track standard is known before the service-code choice below depends
			// on it.
			this.BINProcessar();

			// Reads the four characters after the second '^' as yyMM: "2712" becomes "202712",
			// parsed as yyyyMM, December 2027. An unparsable value gives the current time plus
			// VBIPeriod(0,0,1,0,0,0,0).
			this.id_cartao_validade = VBIDatetime.Datetime(
				this.is_cartao_trilha1.substring(ln_posicao, ln_posicao + 4).trim(), "yyMM") ?
					new VBIDatetime("20" + this.is_cartao_trilha1.substring(ln_posicao, ln_posicao + 4).trim(), "yyyyMM")
					:
					new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
			ln_posicao += 4;
			// For one special standard literal with nine or fewer characters left, service code
			// "101" is used. Otherwise the next three characters are the service code.
			String ls_service_code = is_cartao_trilha_padrao == "Amex" && this.is_cartao_trilha1.substring(ln_posicao).trim().length() <= 9 ?
				"101"
				:
				this.is_cartao_trilha1.substring(ln_posicao, ln_posicao + 3);
			this.ServiceCodeDesmontar(ls_service_code);
		}
		else	{
			// A track with no second '^' is rejected with message 44.
			throw new DalbeTorCartaoException(DalbeTorMessageOld.MessageGet(44).toString());
		}
	}

	/**
	 * Parsea os dados da trilha 2 do cartão.
	 * @param ah_cartao_trilha2 Os bytes a serem parseados.
	 */
	public final void Trilha2Desmontar(byte[] ah_cartao_trilha2) throws DalbeTorCartaoException	{
		// Same install, parse and clear pattern as the track 1 overload, for is_cartao_trilha2.
		this.is_cartao_trilha2 = new String(ah_cartao_trilha2);
		this.Trilha2Desmontar();
		this.is_cartao_trilha2 = null;
	}

	/**
	 * Parsea os dados da trilha 2 do cartão.
	 */
	@SuppressWarnings("deprecation")
	protected void Trilha2Desmontar() throws DalbeTorCartaoException	{
		// BINProcessar runs first, so every branch below can test is_cartao_trilha_padrao.
		this.BINProcessar();
		// Tracks under 25 characters, except for one special standard, go through the per-standard
		// rules. Longer tracks use the separator-based parsing in the else part.
		if(is_cartao_trilha2.length() < 25 && is_cartao_trilha_padrao != "Amex")	{
			if(is_cartao_trilha_padrao == "Extracard")	{
				// This standard keeps the last 15 characters as the card number; a 24-character
				// track gives characters 9 to 23. The expiry is the current time plus the fixed
				// period.
				this.is_cartao_numero = this.is_cartao_trilha2.substring(this.is_cartao_trilha2.length() - 15);
				this.id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
			}
			else if(is_cartao_trilha_padrao == "Verdecard" && is_cartao_trilha2.length() == 22)	{
				// A 22-character track splits into a 16-digit number and an MMyyyy expiry:
				// "122027" in characters 16 to 21 means December 2027.
				this.is_cartao_numero = is_cartao_trilha2.substring(0, 16);
				this.id_cartao_validade = new VBIDatetime(this.is_cartao_trilha2.substring(16, 22), "MMyyyy");
			}			
			//SOROCRED: trilha com 16 dígitos.
			else if( is_cartao_trilha_padrao == "Sorocred" && is_cartao_trilha2.length()==16) {
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
			}
			//GOODCARD: trilha com 18 dígitos.
			else if( is_cartao_trilha_padrao == "Goodcard" && is_cartao_trilha2.length()==18) {
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
			}
			//CONVCARD: trilha com 13 ou 19 dígitos. Com 19 dígitos, o 7º caractere igual a '1' indica que a senha é obrigatória.
			else if( is_cartao_trilha_padrao == "Convcard" && (is_cartao_trilha2.length()==13 || is_cartao_trilha2.length()==19)) {
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				if(is_cartao_trilha2.length()==19 && is_cartao_trilha2.charAt(6)=='1')
					this.in_cartao_status_pedir_senha = PIN_COLLECT_MANDATORY;
			}
			//SIMCRED: número do cartão com mais de 19 dígitos é reduzido aos 16 primeiros.
			else if(is_cartao_trilha_padrao == "Simcred")	{
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				is_cartao_numero = this.is_cartao_numero.length()>19 ? this.is_cartao_numero.substring(0,16):this.is_cartao_numero;
			}
			//VALECONCARD ou "19 Digitos" com trilha de 19 dígitos: a trilha inteira é o número do cartão.
			else if((is_cartao_trilha_padrao == "Valeconcard" || is_cartao_trilha_padrao=="19 Digitos") && is_cartao_trilha2.length()==19)	{
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				is_cartao_numero = is_cartao_trilha2;
			}
			else	{
				// With no '=' and a length from 12 to 18, only the default expiry is set, and the
				// number is left as read.
				if(this.is_cartao_trilha2.indexOf('=') < 0 && is_cartao_trilha2.length() > 11 && is_cartao_trilha2.length() < 19) {
					id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				}
				else	{
					// Otherwise the track must contain '=' and have at most 9 characters from the
					// '=' to the trimmed end. Example: "1234567890123=2712101" has '=' at 13 and a
					// trimmed length of 21, so the tail is 8 characters and the trimmed track is
					// stored. A tail of 10 characters is rejected.
					if (this.is_cartao_trilha2 == null || this.is_cartao_trilha2.indexOf("=") <= -1 || this.is_cartao_trilha2.substring(this.is_cartao_trilha2.indexOf("="),this.is_cartao_trilha2.trim().length()).length() > 9)
						throw new DalbeTorCartaoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false));
					else	{
						this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2 =
							this.is_cartao_trilha2.trim().getBytes();
					}
				}
			}
		}
		else	{
			int ln_tamanho_cartao_numero = this.is_cartao_numero.length();
			// Tracks of 25 characters or more must contain the card number. If it is not found, a
			// RuntimeException is thrown, which the read methods' generic catch prints and
			// ignores.
			int ln_posicao = this.PosicaoAposNumeroCartaoVerificar(this.is_cartao_trilha2, this.is_cartao_numero);
			if(ln_posicao == -1)
				throw new RuntimeException("N\u00famero do cart\u00e3o n\u00e3o encontrado na trilha 2");
			if(is_cartao_trilha_padrao == "Plenocard")	{
				id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				// For this standard, numbers longer than 19 digits are cut to their first 16, and
				// the default expiry applies.
				is_cartao_numero = this.is_cartao_numero.length()>19 ? this.is_cartao_numero.substring(0,16):this.is_cartao_numero;
			}
			else if(is_cartao_trilha_padrao == "Valecard" && (is_cartao_trilha2.indexOf('=') > 19 || is_cartao_trilha2.indexOf('d') > 19))	{
				is_cartao_numero = this.is_cartao_numero.substring(0,19);
				id_cartao_validade = new VBIDatetime();
			}
			else	{
				if(is_cartao_trilha_padrao == "Verdecard" && is_cartao_trilha2.length() == 28)	{
					// A 28-character track of this standard gives a 16-digit number and a ddMMyyyy
					// expiry in characters 16 to 23.
					this.is_cartao_numero = this.is_cartao_numero.substring(0, 16);
					this.id_cartao_validade = new VBIDatetime(this.is_cartao_trilha2.substring(16,24), "ddMMyyyy");
				}
				else if(is_cartao_trilha_padrao == "Goodcard" && is_cartao_trilha2.length() == 26)	{
					// A 26-character track of this standard keeps the first 19 digits, with the
					// default expiry.
					this.is_cartao_numero = this.is_cartao_numero.substring(0, 19);				
					id_cartao_validade = new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
				}
				else	{
					if(ln_tamanho_cartao_numero < 11 || ln_tamanho_cartao_numero > 19) {
						throw new DalbeTorCartaoException(DalbeTorMessageOld.MessageGet(50).toString());
					}
					else	{
						// Requires '=' right after the number, and rejects any track containing
						// "==".
						if(is_cartao_trilha2.charAt(ln_posicao) != '=' || is_cartao_trilha2.contains("=="))	{
							throw new DalbeTorCartaoException(
								this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(MESSAGE_INVALID_TRAIL, false));
						}
						ln_posicao++;
						// Example: "4111111111111111=27121010000" reads "2712" after the '=',
						// giving December 2027, and then "101" as the service code.
						this.id_cartao_validade = VBIDatetime.Datetime(
							this.is_cartao_trilha2.substring(ln_posicao, ln_posicao + 4).trim(), "yyMM") ?
							new VBIDatetime("20" + this.is_cartao_trilha2.substring(ln_posicao, ln_posicao + 4).trim(), "yyyyMM"):
							new VBIDatetime().Add(new VBIPeriod(0,0,1,0,0,0,0));
						ln_posicao += 4;
						String ls_service_code = is_cartao_trilha_padrao == "Amex" && this.is_cartao_trilha2.substring(ln_posicao).trim().length() <= 9 ?
							"101" 
							: 
							this.is_cartao_trilha2.substring(ln_posicao, ln_posicao + 3);
						this.ServiceCodeDesmontar(ls_service_code);
						ln_posicao += 4;
					}
				}
			}
		}
	}

	/**
	 * Desmonta o service code, atualizando a nacionalidade, o tipo de autorização e a
	 * coleta de senha do cartão.
	 * @param as_service_code O service code, com 3 caracteres.
	 * @return O service code, ou {@code null} se o padrão da trilha for "TecBan" ou o
	 * service code estiver vazio.
	 * @throws DalbeTorCartaoException Se o service code não for numérico.
	 */
	public final VeSInteger ServiceCodeDesmontar(String as_service_code)
		throws DalbeTorCartaoException, IllegalArgumentException {
		// The assertion runs only when the JVM has assertions enabled; the code below still trims
		// the value and handles an empty one.
		assert as_service_code != null && as_service_code.length() == 3 : "'as_service_code' deve ser diferente de null e ter tamanho igual a 3.";
		as_service_code = as_service_code.trim();
		// Skipped for one standard literal and for an empty trimmed code. Both clear the stored
		// service code and return null.
		if(is_cartao_trilha_padrao!="TecBan" && as_service_code.length()!=0) {
			try	{
				// A non-numeric code raises NumberFormatException, which is turned into the
				// invalid-card message 46 below.
				this.in_cartao_service_code = new VeSInteger(as_service_code);

				// The three checks take no arguments, so they run only after
				// in_cartao_service_code holds the new value.
				this.in_cartao_nacionalidade = this.CartaoNacionalidadeVerificar();
				this.in_transacao_autorizacao = this.CartaoAutorizacaoVerificar();
				this.in_cartao_status_pedir_senha = this.PinCollectVerify();
			}
			catch(NumberFormatException ex)	{
				throw new DalbeTorCartaoException(
						"CARTAO INVALIDO\n\n" +
						this.io_transaction_manager.io_datastore.
							RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(46), false));
			}
		}
		else	{
			this.in_cartao_service_code = null;
		}
		return this.in_cartao_service_code;
	}

  /**
   * Applies a service code obtained elsewhere. Each digit's check runs only when the datastore
   * enables it: nationality, authorization type and PIN collection, the last defaulting to never.
   * For magnetic cards of one standard whose enabled checks produced invalid values, the tracks
   * decide: a short tail after the separator forces service code 101, otherwise the card is
   * rejected. A null code changes nothing.
   */
  public final void ServiceCodeValidar(VeSInteger an_service_code) throws DalbeTorCartaoException, IllegalArgumentException
  {
    try
    {
      if (an_service_code != null)
      {
        is_cartao_trilha_padrao = this.io_transaction_manager.io_datastore.TrilhaMagneticaPadraoGet();
        in_cartao_service_code = an_service_code;
        if (this.io_transaction_manager.io_datastore.CartaoServiceCode1Verificar())
        {
          in_cartao_nacionalidade = CartaoNacionalidadeVerificar();
          // For one network, when the manufacturer name contains a fixed substring, nationality is
          // forced to invalid.
          if ((DalbeTorClientUtil.TRANSACAO_REDE_VALECARD.equals(this.io_transaction_manager.io_datastore.RedeNomeCapturar())) && (this.is_pinpad_fabricante_nome.contains("INGENICO")))
          {
            in_cartao_nacionalidade = CARTAO_NACIONALIDADE_INVALIDA;
          }
        }
        if (this.io_transaction_manager.io_datastore.CartaoServiceCode2Verificar())
        {
          in_transacao_autorizacao = CartaoAutorizacaoVerificar();
        }
        if (this.io_transaction_manager.io_datastore.CartaoServiceCode3Verificar())
        {
          in_cartao_status_pedir_senha = this.PinCollectVerify();
        }
        else
        {
          in_cartao_status_pedir_senha = PIN_COLLECT_NEVER;
        }
        if ((in_cartao_tipo != null) && (CARTAO_TIPO_MAGNETIC.compareTo(in_cartao_tipo) == 0))
        {
          // Any enabled check that produced its invalid value starts the track inspection below.
          if ((is_cartao_trilha_padrao == "Visa") && (((in_cartao_nacionalidade.compareTo(CARTAO_NACIONALIDADE_INVALIDA) == 0) && (this.io_transaction_manager.io_datastore.CartaoServiceCode1Verificar())) || ((in_transacao_autorizacao.compareTo(CARTAO_AUTORIZACAO_TIPO_INVALIDO) == 0) && (this.io_transaction_manager.io_datastore.CartaoServiceCode2Verificar())) || ((in_cartao_status_pedir_senha.compareTo(PIN_COLLECT_INVALID) == 0) && (this.io_transaction_manager.io_datastore.CartaoServiceCode3Verificar()))))
          {
            String ls_trilha_1_padrao_amex = null;
            ls_trilha_1_padrao_amex = (this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha1 != null ? new String(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha1) : null);
            // A track 2 that starts with "53" and has '=' at index 19, after a 19-character
            // number, is only logged and keeps the computed values.
            if ((this.is_cartao_trilha2 != null) && (this.is_cartao_trilha2.startsWith("53")) && (this.is_cartao_trilha2.indexOf("=") == 19))
            {
              LOGGER.warn("Trilha padr\u00e3o Tecban -> Ignorando a exce\u00e7\u00e3o CARTAO INVALIDO");
            }
            else
            {
              // Rejected unless track 2 or track 1 holds a short enough tail after its separator
              if (((this.is_cartao_trilha2 == null) || (this.is_cartao_trilha2.indexOf("=") <= -1) || ((this.is_cartao_trilha2.substring(this.is_cartao_trilha2.indexOf("="), this.is_cartao_trilha2.trim().length()).length() > 9) && (this.is_cartao_trilha2.indexOf("376433") == -1))) && ((ls_trilha_1_padrao_amex == null) || (ls_trilha_1_padrao_amex.indexOf("^") <= -1) || (ls_trilha_1_padrao_amex.substring(ls_trilha_1_padrao_amex.lastIndexOf("^") + 5, ls_trilha_1_padrao_amex.trim().length()).length() > 9)))
              {
                // Example: a track 2 ending in "=2712101" has an 8-character tail, so the card is
                // accepted. For track 1, the tail is counted from five characters after the last
                // '^'. A track 2 that contains '=' and "376433" is accepted whatever its tail
                // length.
                throw new DalbeTorCartaoException("CARTAO INVALIDO\n\n" + this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(46), false));
              }
              else
              {
  if (this.is_cartao_trilha2 != null) {
    // On acceptance the trimmed track 2 is stored, service code 101 is forced and nationality is
    // recomputed. Authorization type and PIN status keep their earlier values.
    this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_trilha2 = this.is_cartao_trilha2.trim().getBytes();
  }
  LOGGER.warn("Trilha padr\u00e3o Amex -> Ignorando a exce\u00e7\u00e3o CARTAO INVALIDO");
  in_cartao_service_code = new VeSInteger(101L);
  in_cartao_nacionalidade = CartaoNacionalidadeVerificar();
}
            }
          }
        }
      }
    }
    catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
    {
      // A configuration lookup failure is reported with the same invalid-card message.
      throw new DalbeTorCartaoException("CARTAO INVALIDO\n\n" + this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(46), false));
    }
  }

  /**
   * Resolves the track standard once per card. The lookup runs only while the field is null, so
   * later calls keep the first answer.
   */
  protected final void BINProcessar() throws DalbeTorCartaoException
  {
    if (is_cartao_trilha_padrao == null)
    {
      is_cartao_trilha_padrao = DalbeTorClientUtil.CartaoTrilhaPadraoVerificar(this.io_transaction_manager.io_datastore.TrilhaMagneticaPadraoGet());

      // A lookup answer of "Inválido" rejects the card with message 51.
      if (is_cartao_trilha_padrao == "Inv\u00e1lido")
      {

        throw new DalbeTorCartaoException(DalbeTorMessageOld.MessageGet(51).toString());
      }
    }
  }

  /**
   * True when track 1 ends in "BRZ", false when there is no track 1. The track must have at least
   * three characters.
   */
  public final boolean PadraoTIBCVerificar()
  {
    boolean  lb_tibc = false ;
    if (is_cartao_trilha1 != null){

      int ln_index_begin = is_cartao_trilha1.length()-3;
      lb_tibc = is_cartao_trilha1.substring(ln_index_begin).equals("BRZ");

    }
    return lb_tibc;
  }

  /**
   * Prepares the keys and collects a PIN. It remaps the acquirer index, refreshes the DUKPT
   * identification, reads the cipher setup for network 0 and calls the public override. Without a
   * setup, mode 0, index 0 and the fixed key buffer shown are sent.
   */
  private final void PP_GetPin(String as_screen_message, int[] an_collect_minimum_length, int[] an_collect_maximum_length, String[] as_collect_prompt) throws Exception
  {
    CartaoRedeAdquirenteConfigurar();

    GetDukptTest();
    // The last argument tells the datastore whether this object is the VSPaguePinpadAbecs
    // subclass.
    DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_wk = this.io_transaction_manager.io_datastore.CryptographGetNew(0, 0, this.ib_chave_mapa, Boolean.valueOf(this instanceof VSPaguePinpadAbecs));
    if (lo_wk == null)
    {
      PP_GetPin(as_screen_message, VeSInteger.ZERO, VeSInteger.ZERO, VeSUtil.HexaToByte("0000000000000000"), an_collect_minimum_length, an_collect_maximum_length, as_collect_prompt);
    }
    else
    {
      // For one network, cipher type 0 without contingency is refused with a missing-master-key
      // message.
      if ((DalbeTorClientUtil.TRANSACAO_REDE_GETNET.equals(this.io_transaction_manager.io_datastore.RedeNomeCapturar())) && (lo_wk.in_criptografia_tipo.intValue() == 0) && (!CriptografiaContingenciaUsar()))
      {
        throw new DalbeTorCartaoException("42 - Masterkey n\u00e3o presente");
      }
      // No working key for cipher types 2 and 3; the client's key is used when none is configured at master key index 13
      PP_GetPin(as_screen_message, lo_wk.in_criptografia_tipo, lo_wk.in_master_key_index, (lo_wk.in_criptografia_tipo.intValue() != 3) && (lo_wk.in_criptografia_tipo.intValue() != 2) ? (lo_wk.is_working_key == null) && (lo_wk.in_master_key_index.compareTo(13L) == 0) ? lo_wk.in_criptografia_tipo.intValue() == 1 ? this.io_transaction_manager.io_client.ih_pin_workingkey : this.io_transaction_manager.io_client.ih_pin_d_workingkey : VeSUtil.HexaToByte(lo_wk.is_working_key) : null, an_collect_minimum_length, an_collect_maximum_length, as_collect_prompt);
    }
    // Counted after every successful collection made through this method, including question
    // prompts; it needs an open statistics section.
    this.io_pinpad_statistical_section.in_quantidade_senha_correta_cartao_magnetico += 1;
  }

  /**
   * Maps the card's acquirer index through the datastore; a null index stays null.
   */
  private final void CartaoRedeAdquirenteConfigurar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
  {
    this.in_cartao_rede_adquirente = (this.in_cartao_rede_adquirente != null ? new VeSInteger(this.io_transaction_manager.io_datastore.PPCartaoRedeAdquirenteDefinir(this.in_cartao_rede_adquirente.intValue())) : null);
  }

  /**
   * Base PIN collection, with pinpad exceptions passed through ExceptionDefaultGet; other
   * exceptions propagate unchanged.
   */
  @Override
  public void PP_GetPin(String as_screen_message, VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice, byte[] ah_workingkey, int[] an_collect_minimum_length, int[] an_collect_maximum_length, String[] as_collect_prompt) throws VeSPinpadCompartilhadoException, Exception
  {
    try
    {
      super.PP_GetPin(as_screen_message, an_cryptograph_mode, an_masterkey_dukpt_indice, ah_workingkey, an_collect_minimum_length, an_collect_maximum_length, as_collect_prompt);
    }
    catch (VeSPinpadCompartilhadoException ao_ex_pinpad)
    {
      throw ExceptionDefaultGet(ao_ex_pinpad);
    }

  }

  /**
   * Gathers every argument of the chip-authorization override from the datastore, for network
   * index 0 and the card's record index. The card read must have set in_cartao_registro_indice and
   * in_cartao_country_issuer, since their int values are taken.
   */
  public final void PP_GoOnChip() throws Exception
  {
	    DalbeTorTransacao lo_transacao = this.io_transaction_manager.TransactionGet();

	    GetDukptTest();
	    int ln_rede_index = 0;
	    DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_wk = null;

	    lo_wk = this.io_transaction_manager.io_datastore.CryptographGetNew(ln_rede_index, 0, this.ib_chave_mapa, Boolean.valueOf(this instanceof VSPaguePinpadAbecs));
	    if (lo_wk == null)
	    {
	    	// Without a cipher setup, mode 0 and the fixed key buffer are used. The contact floor
	    	// limit and contact tag lists then apply whatever the entry mode.
	    	PP_GoOnChip(this.io_transaction_manager.TransactionGet().ValorTotalGet(), lo_transacao.in_valor_saque, this.io_transaction_manager.io_datastore.CartaoConstaListaNegraVerificar(), this.io_transaction_manager.io_datastore.TransacaoOfflinePermitidaVerificar(), this.io_transaction_manager.io_datastore.TransacaoChipObrigatorioColetarSenha(), VeSInteger.ZERO, VeSInteger.ZERO, VeSUtil.HexaToByte("0000000000000000"), this.io_transaction_manager.io_datastore.PPGerenciamentoRiscoEMVFazer(ln_rede_index, this.in_cartao_registro_indice.intValue()), this.io_transaction_manager.io_datastore.TerminalFloorLimitGet(ln_rede_index, this.in_cartao_registro_indice.intValue(), this.in_cartao_country_issuer.intValue()), this.io_transaction_manager.io_datastore.TargetPercentageForBiasedRandomGet(ln_rede_index, this.in_cartao_registro_indice.intValue(), this.in_cartao_country_issuer.intValue()), this.io_transaction_manager.io_datastore.ThresholdValueForBiasedRandomSelectGet(ln_rede_index, this.in_cartao_registro_indice.intValue(), this.in_cartao_country_issuer.intValue()), this.io_transaction_manager.io_datastore.TargetPercentageMaximumForBiasedRandomGet(ln_rede_index, this.in_cartao_registro_indice.intValue(), this.in_cartao_country_issuer.intValue()), this.io_transaction_manager.io_datastore.TransacaoDadosEspecificosRedeAdquirenteGoOnChipGet(ln_rede_index, this.in_cartao_registro_indice.intValue()), this.io_transaction_manager.io_datastore.TransacaoTagMandatoriaGet(ln_rede_index, this.in_cartao_registro_indice.intValue()), this.io_transaction_manager.io_datastore.TransacaoTagOpcionalGet(ln_rede_index, this.in_cartao_registro_indice.intValue()));
	    }
	    else
	    {
			    // Same missing-master-key refusal as in PIN collection.
			    if (DalbeTorClientUtil.TRANSACAO_REDE_GETNET.equals(this.io_transaction_manager.io_datastore.RedeNomeCapturar()) && (lo_wk.in_criptografia_tipo.intValue() == 0) && (!CriptografiaContingenciaUsar())) {
			      throw new DalbeTorCartaoException("42 - Masterkey n\u00e3o presente");
			    }
	
	      // With a cipher setup, contactless entry switches to the contactless floor limit. It
	      // also switches to the contactless mandatory and optional tag lists, each only when the
	      // datastore enables it.
	      PP_GoOnChip(this.io_transaction_manager.TransactionGet().ValorTotalGet(), lo_transacao.in_valor_saque, this.io_transaction_manager.io_datastore.CartaoConstaListaNegraVerificar(), this.io_transaction_manager.io_datastore.TransacaoOfflinePermitidaVerificar(), this.io_transaction_manager.io_datastore.TransacaoChipObrigatorioColetarSenha(), lo_wk.in_criptografia_tipo, lo_wk.in_master_key_index, (lo_wk.in_criptografia_tipo.intValue() != 3) && (lo_wk.in_criptografia_tipo.intValue() != 2) ?(lo_wk.is_working_key == null) && (lo_wk.in_master_key_index.compareTo(13L) == 0) ? lo_wk.in_criptografia_tipo.intValue() == 1 ? this.io_transaction_manager.io_client.ih_pin_workingkey : this.io_transaction_manager.io_client.ih_pin_d_workingkey : VeSUtil.HexaToByte(lo_wk.is_working_key) : null, this.io_transaction_manager.DatastoreGet().PPGerenciamentoRiscoEMVFazer(ln_rede_index, this.in_cartao_registro_indice.intValue()), "Contactless".equalsIgnoreCase(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) ? this.io_transaction_manager.DatastoreGet().ContactlessTerminalFloorLimitGet(ln_rede_index, this.in_cartao_registro_indice.intValue(), this.in_cartao_country_issuer.intValue()) : this.io_transaction_manager.DatastoreGet().TerminalFloorLimitGet(ln_rede_index, this.in_cartao_registro_indice.intValue(), this.in_cartao_country_issuer.intValue()), this.io_transaction_manager.DatastoreGet().TargetPercentageForBiasedRandomGet(ln_rede_index, this.in_cartao_registro_indice.intValue(), this.in_cartao_country_issuer.intValue()), this.io_transaction_manager.DatastoreGet().ThresholdValueForBiasedRandomSelectGet(ln_rede_index, this.in_cartao_registro_indice.intValue(), this.in_cartao_country_issuer.intValue()), this.io_transaction_manager.DatastoreGet().TargetPercentageMaximumForBiasedRandomGet(ln_rede_index, this.in_cartao_registro_indice.intValue(), this.in_cartao_country_issuer.intValue()), this.io_transaction_manager.DatastoreGet().TransacaoDadosEspecificosRedeAdquirenteGoOnChipGet(ln_rede_index, this.in_cartao_registro_indice.intValue()), "Contactless".equalsIgnoreCase(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) && (this.io_transaction_manager.DatastoreGet().TransacaoTagsMandatoriasContactlessHabilitado(ln_rede_index).booleanValue()) ? this.io_transaction_manager.DatastoreGet().TransacaoContactlessTagMandatoriaGet(ln_rede_index, this.in_cartao_registro_indice.intValue()) : this.io_transaction_manager.DatastoreGet().TransacaoTagMandatoriaGet(ln_rede_index, this.in_cartao_registro_indice.intValue()), "Contactless".equalsIgnoreCase(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) && (this.io_transaction_manager.DatastoreGet().TransacaoTagsOptionalContactlessHabilitado(ln_rede_index).booleanValue()) ? this.io_transaction_manager.DatastoreGet().TransacaoTagOpcionalContactlessGet(ln_rede_index, this.in_cartao_registro_indice.intValue()) : this.io_transaction_manager.DatastoreGet().TransacaoTagOpcionalGet(ln_rede_index, this.in_cartao_registro_indice.intValue()));
	    }
  }

    /**
     * Runs the chip authorization step and maps its outcome onto the transaction. For stores
     * holding the acquirer tested with ContainsAcquirer, the card commands are issued here:
     * offline PIN, then GENERATE AC built from CDOL1. Otherwise the base class runs the step.
     * Outcome 0 is an offline approval, 1 a card decline that throws, 2 an online request. The
     * finally block copies PIN, tags, cryptogram and key data into the transaction in every case.
     */
    @Override
    public final void PP_GoOnChip(VeSDecimal an_transacao_valor, VeSDecimal an_transacao_valor_saque, boolean ab_cartao_lista_negra, boolean ab_transacao_offline_permitida, boolean ab_senha_verificar_obrigatorio, VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice, byte[] ah_workingkey, boolean ab_risk_manage, VeSDecimal an_terminal_floor_limit, VeSInteger an_target_percentage, VeSDecimal an_threshold_value, VeSInteger an_target_percentage_maximum, String as_rede_adquirente_informacao, byte[] ah_transacao_tag_mandatory, byte[] ah_transacao_tag_optional) throws Exception {
      /* -------------------------------------------------------------------------
            Configura o Cartao Especializado de acordo com a rede da transacao
            -------------------------------------------------------------------------
         */
      CartaoRedeAdquirenteConfigurar();

      /* -------------------------------------------------------------------------
            Cria uma referencia para a transacao atual
            -------------------------------------------------------------------------
         */
      DalbeTorTransacao lo_transacao = io_transaction_manager.TransactionGet();

      /* -------------------------------------------------------------------------
            Cria uma referencia para os dados de transacao com cartao
            -------------------------------------------------------------------------
         */
      DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = lo_transacao.TransacaoCartaoGet();

      /* -------------------------------------------------------------------------
            Obtem o numeros de colunas do visor do PINPAD
            -------------------------------------------------------------------------
         */
      VeSInteger ln_visor_colunas = this.Visor_Colunas.intValue() > 16 ? new VeSInteger(16L) : this.Visor_Colunas;

      try {
         if (io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_EDENRED)) {
            Hashtable<String, String> lht_Tags = new Hashtable<>();
            /**
             ***************************Validacao de valores critico***************************************
             */
            if (io_transaction_manager.TransactionGet().io_transacao_ticket_car != null && io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_CDOL1 != null) {
               // Builds the GENERATE AC data from the CDOL1 entries, keeping each tag value in
               // lht_Tags for the message tags later.
               String ls_dados = DataGenerateAC(DalbeTorClientUtil.EMVTagsListDesformatar(VeSUtil.HexaToByte(io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_CDOL1)), lht_Tags);
               String ls_dados_especificos = "";
               // Up to three offline PIN tries. "9000" marks the PIN as verified and stops, and
               // "63C0" also stops. "63C2" shows that two presentations remain and asks again. Any
               // other status retries without a message.
               for (int ln_contador_senha = 0; ln_contador_senha < 3; ++ln_contador_senha) {
                  ls_dados_especificos = (io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().compareTo(VeSDecimal.ZERO) > 0 ? (io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00").length() > ln_visor_colunas.intValue() - 6 ? VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_colunas.intValue(), 2) : "VALOR " + VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_colunas.intValue() - 6, 2)) : "") + "SENHA";
                  PP_ChipPinVerify("0", "1", VeSString.Align(ls_dados_especificos, 32, 1));

                  if (is_chip_comando_codigo_sw1sw2.equals("9000")) {
                     ib_transacao_senha_offline_verificada = true;
                     break;
                  } else if (is_chip_comando_codigo_sw1sw2.contains("63C")) {
                     if (is_chip_comando_codigo_sw1sw2.charAt(3) == '0') {
                        break;
                     } else {
                        PP_Display("Senha Invalida");
                        VBIWindowMessage.Show(null, "Senha inválida, restam " + is_chip_comando_codigo_sw1sw2.charAt(3) + " apresentações.", 3, new Object[]{VBIWindowMessage.OK_OPTION}, null, VBIWindowMessage.OK_OPTION, new VeSInteger(5L));
                     }
                  }
               }
               // Requests the cryptogram with reference "80" and the CDOL1 data.
               PP_ChipGeneratAC("80", ls_dados);
               if (ih_chip_comando_resposta != null && is_chip_comando_codigo_sw1sw2.equals("9000")) {
                  ls_dados_especificos = ih_chip_comando_resposta;
                  Hashtable<String, String> lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(ls_dados_especificos));
                  String ls_GenerateAC = "";
                  if (lht_tags.containsKey("80") || lht_tags.containsKey("77")) {
                     /*
                      * A resposta traz os campos do criptograma juntos
                      * em uma unica tag. Eles sao separados nas tags
                      * 9F27, 9F36, 9F26 e 9F10 para que haja apenas
                      * um ponto de decisao na montagem da tabela de tags.
                      */
                     ls_GenerateAC = lht_tags.containsKey("80") ? lht_tags.get("80") : lht_tags.get("77");
                     // The cut points take 2, 4, 16 and 10 hex characters, that is 1, 2, 8 and 5
                     // bytes. A value shorter than 32 characters throws
                     // StringIndexOutOfBoundsException.
                     lht_Tags.put("9F27", ls_GenerateAC.substring(0, 2));
                     lht_Tags.put("9F36", ls_GenerateAC.substring(2, 6));
                     lht_Tags.put("9F26", ls_GenerateAC.substring(6, 22));
                     lht_Tags.put("9F10", ls_GenerateAC.substring(22, 32));

                  }
               }
               /*--------A tag 9F27 define a resposta: 40 ou 80 aprovada online, caso contrario recusada
                *-------------------------------------------------------------------------------------------*/
               if (lht_Tags.containsKey("9F27")) {

                  // "40" or "80" give outcome 2; any other value gives outcome 1, which makes the
                  // switch below throw.
                  in_transacao_resposta_goonchip = !lht_Tags.get("9F27").equals("40") && !lht_Tags.get("9F27").equals("80") ? (byte) 1 : (byte) 2;

               }

               // Rebuilds the message tags from lht_Tags, in the order of the mandatory tag list
               // passed in.
               ih_transacao_tag_mandatory_optional = VeSUtil.HexaToByte(DalbeTorClientUtil.EMVTagsMontar(lht_Tags, DalbeTorClientUtil.EMVTagsListGet(VeSUtil.ByteToHexa(ah_transacao_tag_mandatory))).getBytes());

            }
         } else {
            // Every other acquirer runs the base chip flow, which sets the outcome and the tag
            // fields.
            super.PP_GoOnChip(an_transacao_valor, an_transacao_valor_saque, ab_cartao_lista_negra, ab_transacao_offline_permitida, ab_senha_verificar_obrigatorio, an_cryptograph_mode, an_masterkey_dukpt_indice, ah_workingkey, ab_risk_manage, an_terminal_floor_limit, an_target_percentage, an_threshold_value, an_target_percentage_maximum, as_rede_adquirente_informacao, ah_transacao_tag_mandatory, ah_transacao_tag_optional);
         }
         /* -------------------------------------------------------------------------
               Processa a resposta da transacao com o cartao
               -------------------------------------------------------------------------
            */
         switch (in_transacao_resposta_goonchip) {
            case 0:
               /* -------------------------------------------------------------------------
                     Transacao aprovada offline sem validacao pela rede.
                     -------------------------------------------------------------------------
                  */
               if (!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(io_transaction_manager.TransactionGet().is_tipo) && !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO.equals(io_transaction_manager.TransactionGet().is_tipo)) {
                  /* -------------------------------------------------------------------------
                        Realiza uma validacao pela rede
                        -------------------------------------------------------------------------
                     */
                  lo_transacao_cartao.ib_status_off_line = true;
                  // "Y1" is the local response for an offline approval.
                  lo_transacao.is_resposta = "Y1";
               } else {
                  /* -------------------------------------------------------------------------
                        Nao realiza validacao pela rede para consulta de saldo
                        -------------------------------------------------------------------------
                     */
                  lo_transacao_cartao.ib_status_off_line = null;
               }
               break;

            case 1:
               /* -------------------------------------------------------------------------
                     Transacao com chip recusada off-line pelo cartao
                     -------------------------------------------------------------------------
                  */
               lo_transacao_cartao.ib_status_off_line = false;
               // Declined by the card: the offline flag becomes false and the response "Z1". The
               // exception carries the screen text, or message 72 when there is none. The finally
               // block still runs.
               lo_transacao.is_resposta = "Z1";
               if (lo_transacao.is_resposta_video != null) {
                  throw new VeSPinpadCompartilhadoException(lo_transacao.is_resposta_video);
               } else {
                  throw new VeSPinpadCompartilhadoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(72), false));
               }

            case 2:
               /* -------------------------------------------------------------------------
                     Transacao aprovada online, com validacao pela rede e criptograma para ser
                     enviado e coletado no lugar da assinatura da nota.
                     -------------------------------------------------------------------------
                  */
               lo_transacao_cartao.ib_status_off_line = null;
               break;

            default:
               break;

         }
         // Copies the receipt signature decision into both signature flags.
         lo_transacao_cartao.ib_comprovante_cvm_assinar = lo_transacao_cartao.ib_comprovante_assinar = ib_transacao_comprovante_assinar;
      } catch (VeSPinpadCompartilhadoNoCardException loex_exception) {
         // With no card in the reader there is nothing to remove.
         this.ib_remove_card_request = false;
         throw this.ExceptionDefaultGet(loex_exception);
      } catch (VeSPinpadCompartilhadoException loex_exception) {
         throw this.ExceptionDefaultGet(loex_exception);
      } finally {
         /* -------------------------------------------------------------------------
               Atualiza as estatisticas e recupera a senha criptografada
               -------------------------------------------------------------------------
            */
         io_pinpad_statistical_section.in_quantidade_senha_offline_incorreta_cartao_chip += in_transacao_senha_invalida_digitada;
         if (ib_transacao_senha_invalida_bloqueada) {
            io_pinpad_statistical_section.in_quantidade_cartao_chip_bloqueado++;
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_senha_offline_bloqueada = ib_transacao_senha_invalida_bloqueada;
         }

         // An online PIN request takes precedence over an offline verification. Both store the
         // same encrypted block, mode and key index, but count into different statistics.
         if (ib_transacao_senha_online_verificar) {
            io_transaction_manager.TransactionGet().ih_senha = ih_transacao_informacao_criptografada;
            lo_transacao_cartao.ib_senha_digitada = Boolean.valueOf(true);
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = in_transacao_masterkey_dukpt_indice;
            io_pinpad_statistical_section.in_quantidade_senha_online_correta_cartao_chip++;
         } else if (ib_transacao_senha_offline_verificada) {
            io_transaction_manager.TransactionGet().ih_senha = ih_transacao_informacao_criptografada;
            lo_transacao_cartao.ib_senha_digitada = Boolean.valueOf(true);
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = in_transacao_masterkey_dukpt_indice;
            io_pinpad_statistical_section.in_quantidade_senha_offline_correta_cartao_chip++;
         } else {
            // Without a verified PIN, the block is cleared and the typed flag set false; mode and
            // key index are still recorded.
            io_transaction_manager.TransactionGet().ih_senha = null;
            lo_transacao_cartao.ib_senha_digitada = Boolean.valueOf(false);
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = in_transacao_cryptograph_mode;
            io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = in_transacao_masterkey_dukpt_indice;
         }

         lo_transacao_cartao.ib_comprovante_cvm_assinar = lo_transacao_cartao.ib_comprovante_assinar = ib_transacao_comprovante_assinar;
         /* -------------------------------------------------------------------------
               Armazena as tags do cartao chip mandatorias e opcionais
               -------------------------------------------------------------------------
            */
         ih_transacao_tag_mandatory_goonchip = lo_transacao.ih_bit55 = ih_transacao_tag_mandatory_optional;
         if (lo_transacao.ih_bit55 != null) {
            Hashtable<String, String> lo_hst_tags = DalbeTorClientUtil.EMVTagsDesformatar(lo_transacao.ih_bit55);
            // Takes the PAN sequence number from tag 5F34 when present and keeps the earlier value
            // otherwise. The cryptogram comes from 9F26, or becomes null.
            lo_transacao_cartao.in_pan_sequence_number = lo_hst_tags.get("5F34") != null ? new VeSInteger(lo_hst_tags.get("5F34").trim()) : lo_transacao_cartao.in_pan_sequence_number;
            lo_transacao_cartao.is_criptograma = lo_hst_tags.get("9F26") != null ? lo_hst_tags.get("9F26").trim() : null;
         }

         /* -------------------------------------------------------------------------
               Armazena os dados de criptografia DUKPT
               -------------------------------------------------------------------------
            */
         lo_transacao.ih_dados_criptografia_DUKPT = (byte[][][]) VeSUtil.ByteToObject(VeSUtil.ObjectToByte(ih_transacao_chave_criptografica_identificacao));
         // In DUKPT modes, stores the PIN block as password type 4, as
         // TransactionWithPasswordConfirm does.
         if (((in_transacao_cryptograph_mode.intValue() == 2) || (in_transacao_cryptograph_mode.intValue() == 3)) && (ih_transacao_informacao_criptografada != null)) {
            io_transaction_manager.TransactionGet().DataEncryptSenhaSet(4, ih_transacao_informacao_criptografada, ih_transacao_chave_criptografica_identificacao[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2]);
         }

         /* -------------------------------------------------------------------------
               Configura os qualificadores a partir da resposta
               -------------------------------------------------------------------------
            */
         this.CardQualifiersSet();

         /*------------------------------------------------------------------
               No cancelamento a transacao nao e tratada como aprovada offline
               ------------------------------------------------------------------
            */

         if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(lo_transacao.is_tipo)) {
            lo_transacao_cartao.ib_status_off_line = null;
         }
      }
   }

   /**
    * Builds the hex data for a GENERATE AC from a data-object list of {tag, hex length} pairs.
    * Each known tag gets a value sized to twice its length, which is stored in aht_tags and
    * appended in list order. Unknown tags are logged and add nothing to the data.
    */
   private String DataGenerateAC(String[][] as_tagList, Hashtable<String, String> aht_tags) {
      String ls_tag = "";
      String ls_dados = "";
      int ln_tag_length = 0;

      for (int ln = 0; ln < as_tagList.length; ln++) {
         ls_tag = as_tagList[ln][0];
         // Lengths are given in hex bytes: "0C" means 12 bytes, 24 hex characters.
         ln_tag_length = Integer.parseInt(as_tagList[ln][1], 16) * 2;

         if (ls_tag.equals("95")) {
            aht_tags.put(ls_tag, VeSString.Align("0080004000", ln_tag_length, 2, "0"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("81")) {
            // Amount in cents as uppercase hex: 12.34 gives 1234, which is "4D2", aligned with '0'
            // fill to the requested width.
            aht_tags.put(ls_tag, VeSString.Align(Long.toHexString(io_transaction_manager.TransactionGet().ValorTotalGet().multiply(100L).longValue()).toUpperCase(), ln_tag_length, 2, "0"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9A")) {
            // Date and time are written as yyMMdd and HHmmss without alignment, six characters
            // each.
            aht_tags.put(ls_tag, new VBIDatetime().toString("yyMMdd"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F21")) {
            aht_tags.put(ls_tag, new VBIDatetime().toString("HHmmss"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("5F2A")) {
            // Store currency code as four digits.
            aht_tags.put(ls_tag, VeSNumber.format(io_transaction_manager.io_datastore.EstabelecimentoMoedaCodigoGet(), "0000"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("5F36")) {
            aht_tags.put(ls_tag, "02");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F16")) {
            aht_tags.put(ls_tag, io_transaction_manager.io_datastore.EstabelecimentoLojaCodigoGet() != null ? VeSString.Align(VeSUtil.ByteToHexa(io_transaction_manager.io_datastore.EstabelecimentoLojaCodigoGet().getBytes()), ln_tag_length, 2, "0") : "303030303030303030303030303030");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F1C")) {
            aht_tags.put(ls_tag, io_transaction_manager.io_datastore.TerminalIdentificacaoGet() != null ? VeSString.Align(VeSUtil.ByteToHexa(io_transaction_manager.io_datastore.TerminalIdentificacaoGet().getBytes()), ln_tag_length, 2, "0") : "3030303030303030");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F41")) {
            // Client sequence number as six digits.
            aht_tags.put(ls_tag, VeSString.Align(VeSNumber.format(io_transaction_manager.TransactionGet().in_sequencial_client, "000000"), 6, 2, "0"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F01")) {
            aht_tags.put(ls_tag, io_transaction_manager.io_datastore.RedeCodigoIdentificacaoGet() != null ? VeSString.Align(io_transaction_manager.io_datastore.RedeCodigoIdentificacaoGet(), ln_tag_length, 2, "0") : "000000000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF7A")) {
            // "01" when the transaction has a service code, "00" otherwise.
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().CodigoServico() != null ? "01" : "00");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF7B")) {
            // With no goods or one, that code is written as six digits, zero when absent or null;
            // two or more give "999999". Example: [12] gives "000012", [] gives "000000", [3, 5]
            // gives "999999".
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().MercadoriaConsumida().length < 2 ? VeSNumber.format(io_transaction_manager.TransactionGet().MercadoriaConsumida().length == 1 && io_transaction_manager.TransactionGet().MercadoriaConsumida()[0] != null ? io_transaction_manager.TransactionGet().MercadoriaConsumida()[0] : VeSInteger.ZERO, "000000") : "999999");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF7C")) {
            // When compareTo with ONE returns 1, the quantity times 100 is written as eight
            // digits, so 2.5 gives "00000250"; otherwise eight zeros.
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().QuantidadeMercadoria().compareTo(VeSDecimal.ONE) == 1 ? VeSNumber.format(io_transaction_manager.TransactionGet().QuantidadeMercadoria().multiply(100L), "00000000") : "00000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF68")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().HodometroHorimetro() != null ? VeSNumber.format(io_transaction_manager.TransactionGet().HodometroHorimetro(), "0000000000") : "0000000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF79")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().CodigoMotorista() != null ? VeSString.Align(io_transaction_manager.TransactionGet().CodigoMotorista(), ln_tag_length, 2, "0") : "000000000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("9F45")) {
            aht_tags.put(ls_tag, "0000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF71")) {
            aht_tags.put(ls_tag, "0000000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF78")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().CodigoIdentificacaoVeiculo() != null ? VeSString.Align(io_transaction_manager.TransactionGet().CodigoIdentificacaoVeiculo(), ln_tag_length, 2, "0") : "000000000000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF72")) {
            aht_tags.put(ls_tag, io_transaction_manager.TransactionGet().CodigoRamoAtividade() != null ? VeSString.Align(io_transaction_manager.TransactionGet().CodigoRamoAtividade(), ln_tag_length, 2, "0") : "0000");
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("DF4E")) {
            aht_tags.put(ls_tag, VeSString.Align(Long.toHexString(io_transaction_manager.TransactionGet().ValorTotalGet().multiply(100L).longValue()).toUpperCase(), ln_tag_length, 2, "0"));
            ls_dados += aht_tags.get(ls_tag);
         } else if (ls_tag.equals("8A")) {
            // Encodes the bytes of is_resposta as hex, so the response must be set before a list
            // containing this tag is used.
            aht_tags.put(ls_tag, VeSString.Align(VeSUtil.ByteToHexa(io_transaction_manager.TransactionGet().is_resposta.getBytes()), ln_tag_length, 2, "0"));
            ls_dados += aht_tags.get(ls_tag);
         } else {
            LOGGER.error("Tag não encontrada: " + ls_tag);
         }
      }
      return ls_dados;
   }

	private final String DadoPortadorColetar() throws VeSPinpadCompartilhadoException, Exception {
		VeSInteger ln_visor_coluna = this.Visor_Colunas.intValue() > 16 ? new VeSInteger(16L) : this.Visor_Colunas;
		String ls_backup_card = this.is_cartao_numero;
		String ls_dados_especificos = "";
		int ln_1;
		
		// Numero de cartao temporario usado apenas para montar o bloco da senha
		this.is_cartao_numero = Arrays.toString(VeSUtil.Random(0, 20)).replaceAll("[^0-9]", "").substring(0,16);
		ls_dados_especificos = 
				( io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().compareTo(VeSDecimal.ZERO) > 0 ? 
					io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00").length() > ln_visor_coluna.intValue() - 6 ?
						VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00") , ln_visor_coluna.intValue(), 2) :
						"VALOR " + VeSString.Align(io_transaction_manager.io_datastore.TransacaoGet().ValorTotalGet().format("#,###,###,##0.00"), ln_visor_coluna.intValue() - 6, 2) 
					: "" )
				+ "SENHA";

		this.PP_GetPin(
			io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(76), true), 
			VeSInteger.ONE , 
			new VeSInteger(13L),
			
			this.io_transaction_manager.io_client.ih_workingkey_crypt,
			new int[] { 4 },
			new int[] { 12 },
			new String[] { ls_dados_especificos });
		this.PP_Display("Processando ...");
		String ls_return = "";
		
		ln_1 = this.is_cartao_numero.length();
		String ls_card = this.is_cartao_numero.substring(0, --ln_1);
		if (ln_1  > 12) {
			ls_card = ls_card.substring(ln_1 - 12);
		}		
		byte[] lh_card_number = VeSUtil.HexaToByte(("0000000000000000" + ls_card).substring(ls_card.length()));
		this.is_cartao_numero = ls_backup_card;

		try {

			byte[] lh_buffer = VBISecurity.TripleDESDecrypt(this.io_transaction_manager.io_client.ih_workingkey, ih_transacao_informacao_criptografada);

			for (ln_1 = lh_buffer.length -1 ; ln_1 >= 0 ; ln_1--) {
				lh_buffer[ln_1] ^= lh_card_number[ln_1];
			}

			ls_return = VeSUtil.ByteToHexa(lh_buffer);
			ls_return = ls_return.substring(2, Integer.parseInt(ls_return.substring(0,2), 16) + 2);

			this.ih_transacao_informacao_criptografada = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ls_return;
	}

	/**
	 * Runs issuer scripts given as hex text. A 9F18 element sets the script identifier. Each 86
	 * element is sent to the card and adds one result entry. The text must contain only these two
	 * elements, because the position advances only when one of them is recognised.
	 */
	private final void IssuerScriptExecutar(String as_scripts) throws VeSPinpadCompartilhadoException, Exception {
		int ln_posicao = 0;
		int ln_contador_script = 0;
		String ls_scrit 		= as_scripts;
		String ls_tag9F18 		= "";
		String ls_tag86 		= "";
		String ls_issuer_script_result = "";
		while(ln_posicao < ls_scrit.length()) {
			if("9F18".equals(ls_scrit.substring(ln_posicao, ln_posicao+4))) {
				ln_posicao += 6;
				// Skips the tag and its length byte, six characters, then takes an 8-character
				// identifier.
				ls_tag9F18 = ls_scrit.substring(ln_posicao, ln_posicao+8);
				ln_posicao += 8;
			}else if("86".equals(ls_scrit.substring(ln_posicao, ln_posicao+2))) {
				ln_posicao       += 2;
				// The length byte counts bytes, so "03" takes the next 6 hex characters as the
				// command.
				int ln_tamanho_tag86 = Integer.parseInt(ls_scrit.substring(ln_posicao, ln_posicao+2), 16);
				ln_posicao       += 2;
				ls_tag86    = ls_scrit.substring(ln_posicao, ln_posicao+ln_tamanho_tag86*2);	
				ln_posicao += ln_tamanho_tag86*2;
				
				PP_ChipUpdateAddData(ls_tag86);

				// Each result entry holds: the entity code as 12 digits; a status digit, "2" for
				// "9000", "1" for another status and "0" for none; the script counter in hex; the
				// script identifier.
				ls_issuer_script_result += VeSNumber.format(this.io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_codigo_entidade,"000000000000");
				ls_issuer_script_result += (is_chip_comando_codigo_sw1sw2 != null? (is_chip_comando_codigo_sw1sw2.equals("9000")? "2":"1") : "0");
				// Integer.toHexString writes the counter, one character for scripts 1 to 15.
				ls_issuer_script_result += Integer.toHexString(++ln_contador_script);
				ls_issuer_script_result += ls_tag9F18;
			}
		}



		// Results are stored only when at least one command ran.
		if(!ls_issuer_script_result.isEmpty()) {
			ih_transacao_issuer_script_results = VeSUtil.HexaToByte(ls_issuer_script_result);
		}
	}

   /**
    * Retorna VeSPinpadCompartilhadoException mapeando para o padrão Rede
    * @param ao_ex_pinpad
    */
	public final VeSPinpadCompartilhadoException ExceptionDefaultGet(
	//===============================================================
		VeSPinpadCompartilhadoException ao_ex_pinpad
	) {
    	// Deve-se montar uma exception baseada no código de retorno da exception do device
    	return ExceptionDefaultGet(ao_ex_pinpad, this.io_transaction_manager);
	}

    /**
     * Rebuilds four exception types. Communication errors and communication timeouts get message
     * 70 filled with the original text, and port errors and timeouts are wrapped. Any other
     * exception is returned unchanged. Each rebuilt type also clears the removal request, so
     * PP_RemoveCard and PP_Close skip waiting for the card.
     */
    private VeSPinpadCompartilhadoException ExceptionDefaultGet(
			VeSPinpadCompartilhadoException ao_ex_pinpad, DalbeTorClientTransactionManager ao_transaction_manager
	) {
    	// Deve-se montar uma exception baseada no código de retorno da exception do device
    	
    	Exception lex_novo = ao_ex_pinpad;
		
		
		if (lex_novo instanceof VeSPinpadCompartilhadoCommunicationErrorException) {
			this.ib_remove_card_request = false;
			lex_novo = new VeSPinpadCompartilhadoCommunicationErrorException(
				io_transaction_manager.DatastoreGet().RedeMensagemEspecificaGet(
					DalbeTorMessageOld.MessageGet(70), 
					new Object[] { VeSException.MessageGet(lex_novo) }, true));
		} 
		else if (lex_novo instanceof VeSPinpadCompartilhadoCommunicationTimeoutException) {
			this.ib_remove_card_request = false;
			lex_novo = new VeSPinpadCompartilhadoCommunicationTimeoutException(
				io_transaction_manager.DatastoreGet().RedeMensagemEspecificaGet(
					DalbeTorMessageOld.MessageGet(70), 
					new Object[] { VeSException.MessageGet(lex_novo) }, true));
		}
		else if (lex_novo instanceof VeSPinpadCompartilhadoPortErrorException) {
			this.ib_remove_card_request = false;
			lex_novo = new VeSPinpadCompartilhadoPortErrorException(lex_novo);
		}
		else if (lex_novo instanceof VeSPinpadCompartilhadoTimeoutException) {
			this.ib_remove_card_request = false;
			lex_novo = new VeSPinpadCompartilhadoTimeoutException((Exception) lex_novo);
		}

		return (VeSPinpadCompartilhadoException) lex_novo;
	}

	// gets the necessity to use script, when it is necessary throws an exception with the specific message
	protected VeSInteger IssuerScriptNecessidadeVerificar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		return null;
	}

	/**
	 * Finishes the chip processing after the response of the transaction.
	 *
	 * @throws      Exception                       Pinpad communication is invalid
	 */
	public final void PP_FinishChip() throws Exception
	{
		// Completes chip processing after the host has answered. It classifies the response and
		// runs the completion step: card commands for the acquirer tested with ContainsAcquirer,
		// the base command otherwise. It then sets response codes, offline flags and tags from the
		// card's final decision.
		DalbeTorTransacao lo_transacao = io_transaction_manager.TransactionGet();
		DalbeTorTransacao.TransacaoCartao lo_cartao = lo_transacao.TransacaoCartaoGet();

		// Approved means the response is in the OK group. Offline, just below, means any non-null
		// offline status, whether true or false.
		boolean lb_aprovada = (lo_transacao.is_resposta != null) && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transacao.is_resposta);
		boolean lb_excecao = (lo_transacao.io_problem != null);
		boolean lb_offline = (lo_cartao.ib_status_off_line != null);

		// cria uma flag p/indicar se deve ser executado o CREATE ADVICE
		boolean lb_create_advice = false;

		// defines if communication was successful
		boolean lb_communiction_ok = ((lo_transacao.is_resposta != null) && !"TO".equals(lo_transacao.is_resposta) &&
				(lo_transacao.io_problem == null) && (!DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transacao.is_rede) && !DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) ||
						!lo_transacao.is_resposta.contains("73")));
		// lb_communiction_ok, above, counts communication as good when a response exists, is not
		// "TO" and no problem was recorded. On the two unique-acquirer networks the response must
		// also not contain "73". The && tests bind before the final ||.
		try
		{
			// specific processing for pinpad and acquirer
			if (io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_EDENRED))
			{
				Hashtable<String, String> lht_Tags_55;

				// Without tags from the authorization step nothing is sent to the card.
				if (lo_transacao.ih_bit55 != null)
				{
					lht_Tags_55 = DalbeTorClientUtil.EMVTagsDesformatar(lo_transacao.ih_bit55);

					// Host tag 91 goes to PP_ChipExternalAuthenticate. Scripts in tag 71 run
					// before the second cryptogram and those in tag 72 after it.
					if (lht_Tags_55.containsKey("91"))
						PP_ChipExternalAuthenticate(lht_Tags_55.get("91"));

					if (lht_Tags_55.containsKey("71"))
						IssuerScriptExecutar(lht_Tags_55.get("71"));

					// Needs the ticket-car record built during the chip read; CDOL2 holds the data
					// list for the second cryptogram.
					if (io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_CDOL2 != null)
					{
						Hashtable<String, String> lht_tags_mandatoria;

						// processa o GENERATE AC com os dados do CDOL2
						String ls_dados = DataGenerateAC(DalbeTorClientUtil.EMVTagsListDesformatar(VeSUtil.HexaToByte(io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_CDOL2)), lht_tags_mandatoria = new Hashtable<String, String>());

						// Second cryptogram request, with reference "40".
						PP_ChipGeneratAC("40", ls_dados);

						if ((ih_chip_comando_resposta != null) && (is_chip_comando_codigo_sw1sw2.equals("9000")))
						{
							Hashtable<String, String> lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(ih_chip_comando_resposta));

							if (lht_tags.containsKey("80") || lht_tags.containsKey("77"))
							{
								String ls_GenerateAC = lht_tags.containsKey("80") ? lht_tags.get("80") : lht_tags.get("77");

								lht_tags_mandatoria.put("9F27", ls_GenerateAC.substring(0, 2));
								lht_tags_mandatoria.put("9F36", ls_GenerateAC.substring(2, 6));
								lht_tags_mandatoria.put("9F26", ls_GenerateAC.substring(6, 22));
								lht_tags_mandatoria.put("9F10", ls_GenerateAC.substring(22, 32));
							}
						}

						if (lht_tags_mandatoria.containsKey("9F27"))
							in_transacao_resposta_finishchip = (byte) (!lht_tags_mandatoria.get("9F27").equals("40") && !lht_tags_mandatoria.get("9F27").equals("80") ? 1 : 0);

						// monta a mensagem com as tags definidas na configuração do pinpad
						ih_transacao_tag_mandatory_optional = VeSUtil.HexaToByte(DalbeTorClientUtil.EMVTagsMontar(lht_tags_mandatoria, DalbeTorClientUtil.EMVTagsListGet(new String(io_transaction_manager.io_datastore.PPFinishTagsGet(lb_communiction_ok, in_cartao_registro_indice.intValue())))).getBytes());
					}

					if (lht_Tags_55.containsKey("72"))
						IssuerScriptExecutar(lht_Tags_55.get("72"));
				}
			}
			else
			{
				int ln_rede_index = 0;

				// if offline communication was rejected, sends the specific response to processadora
				if (!lb_aprovada && (lo_cartao.ib_status_off_line != null))
					lo_transacao.is_resposta = "Z3";

				// The host code is passed only for a good online exchange, padded to two
				// characters with '0'; every other case passes "00". The contactless finish tags
				// are used only for contactless entry, and only when they are enabled.
				PP_FinishChip(io_transaction_manager.io_datastore.TipoEmissorFullGrade(), lb_communiction_ok, (lb_communiction_ok && (lo_cartao.ib_status_off_line == null) ? VeSString.Align(lo_transacao.is_resposta, 2, 2, "0") : "00"), lo_transacao.ih_bit55,
						// verifica a necessidade de uso das tags mandatorias para contactless:
						// se eh contactless E estiver com as tags mandatorias habilitadas, usa elas; para qualquer outro caso segue o padrao
						"Contactless".equalsIgnoreCase(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) && io_transaction_manager.DatastoreGet().TransacaoTagsMandatoriasContactlessHabilitado(ln_rede_index) ? io_transaction_manager.DatastoreGet().PPFinishContactlessTagsGet(lb_communiction_ok, in_cartao_registro_indice.intValue()) : io_transaction_manager.DatastoreGet().PPFinishTagsGet(lb_communiction_ok, in_cartao_registro_indice.intValue()),
						io_transaction_manager.DatastoreGet().TransacaoDadosEspecificosRedeAdquirenteFinishChipGet(in_cartao_rede_adquirente.intValue(), in_cartao_registro_indice.intValue()), IssuerScriptNecessidadeVerificar());
			}

			// gets the tags returned by pinpad
			Hashtable<String, String> lo_htb_tags_aux = new Hashtable<String, String>();

			if (ih_transacao_tag_mandatory_optional != null)
			{
				lo_htb_tags_aux = DalbeTorClientUtil.EMVTagsDesformatar(ih_transacao_tag_mandatory_optional);

				// verifies if the chip requested an advice
				if (lo_htb_tags_aux.containsKey("9F27"))
					lb_create_advice = ((VeSUtil.HexaToByte(lo_htb_tags_aux.get("9F27"))[0] & 0x08) == 0x08);
			}

			// marks as denied when the issuer script did not succeed
			if ((in_transacao_resposta_finishchip == 0) && (ih_transacao_issuer_script_results != null) && ((DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) && DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR.equals(lo_transacao.is_tipo)) || (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(lo_transacao.is_rede) && "Atualiza Chip".equals(io_transaction_manager.TransactionGet().is_transacao_produto))))
				in_transacao_resposta_finishchip = (byte) (((byte) (ih_transacao_issuer_script_results[0] & ~0x0F) == 0x20 ? in_transacao_resposta_finishchip : 1));

			// process chip return
			if ((in_transacao_resposta_finishchip == 0) && (!DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transacao.is_rede) && !DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) ||
					!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR.equals(lo_transacao.is_tipo) || lb_aprovada) ||

					(DalbeTorClientUtil.TRANSACAO_REDE_VERO.equals(lo_transacao.is_rede) || DalbeTorClientUtil.TRANSACAO_REDE_BANRISUL.equals(lo_transacao.is_rede)) &&
							DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equals(lo_transacao.is_tipo))
			{
				// Success text for the chip-update maintenance product.
				if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals(io_transaction_manager.TransactionGet().is_tipo) &&
						DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.TransactionGet().is_rede) && "Atualiza Chip".equals(io_transaction_manager.TransactionGet().is_transacao_produto))
					lo_transacao.is_resposta_video = " ATUALIZACAO\nCONCLUIDA COM\n   SUCESSO";

				// if it is approved, go to the next step
				if (lb_aprovada && !lb_excecao)
				{
					// check if it is offline, in this case marks operation as a success
					if (((lo_transacao.TransacaoCartaoGet().ib_status_off_line != null) && lo_transacao.TransacaoCartaoGet().ib_status_off_line) || (lo_transacao.is_resposta == null))
					{
						// defines response as approved
						lo_transacao.is_resposta = "Y1";

						// defines specific message for approved operation
						lo_transacao.is_resposta_mensagem = (!DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transacao.is_rede) && !DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) ? io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(16), false) : "TRANSACAO APROVADA");

						// clears message
						lo_transacao.is_resposta_video = null;
					}
				}
				else // not approved or with exception
				{
					// marks as offline
					lo_transacao.TransacaoCartaoGet().ib_status_off_line = true;

					// defines response as approved
					lo_transacao.is_resposta = "Y3";

					// defines specific message for approved operation
					lo_transacao.is_resposta_mensagem = (!DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transacao.is_rede) && !DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) ? io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(16), false) : "TRANSACAO APROVADA");

					// clears message
					lo_transacao.is_resposta_video = null;
				}
			}
			else if (in_transacao_resposta_finishchip == 1)
			{
				// registra a tela de transacao negada pela rede
				if ((io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) || io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD)) &&
						(lb_aprovada || (lo_transacao.is_resposta_original != null && ("TO".equals(lo_transacao.is_resposta_original) || lo_transacao.is_resposta_original.contains("73") || "EX".equals(lo_transacao.is_resposta_original)))))
				{
					lo_transacao.is_resposta_video = "TRANSAÇÃO NEGADA\n\nLIGUE EMISSOR";
					lo_transacao.is_resposta_video_cliente = "TRANSAÇÃO NEGADA\nLIGUE EMISSOR";
				}
				else if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals(io_transaction_manager.TransactionGet().is_tipo) &&
						DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.TransactionGet().is_rede) && "Atualiza Chip".equals(io_transaction_manager.TransactionGet().is_transacao_produto))
					lo_transacao.is_resposta_video = " ATUALIZACAO NÃO\n    CONCLUIDA\n TENTE NOVAMENTE";

				// registra o IsResposta local para offline
				if ((io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) || io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD)) &&
						"05".equals(lo_transacao.is_resposta_original))
				{
					// nothing to do
				}
				else
					lo_transacao.is_resposta = (DalbeTorClientUtil.TRANSACAO_REDE_GLOBALPAY.equals(io_transaction_manager.TransactionGet().is_rede) && lb_communiction_ok ? "" : "Z3");

				// displays specific message
				PP_Display(DisplayFormatar((DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar()) || DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar()) ? lo_transacao.is_resposta_video_cliente != null ? lo_transacao.is_resposta_video_cliente : "" : "TRANSACAO NAO\nACEITA")));

				// commands the approval
				if (lb_aprovada)
				{
					// add cycle for response
					lo_transacao.in_perna = new VeSInteger(lo_transacao.in_perna.intValue() + 1);

					// writes tags to original transaction
					lo_transacao.ih_bit55 = ih_transacao_tag_mandatory_optional;

					// atribui o issuersript
					lo_transacao.ih_issuer_script_result = ih_transacao_issuer_script_results;

					// sends the confirmation to processadora
					io_transaction_manager.ServerTransacaoExecutar(false);

					// decrypts received information
					DalbeTorClientUtil.TransactionDecript(lo_transacao);

					// Offline status false marks the decline as online. lb_offline stays true only
					// when neither a rejected-offline send nor an advice is needed.
					lo_transacao.TransacaoCartaoGet().ib_status_off_line = false;

					// defines offline state
					lb_offline = !(lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar | lb_create_advice);
				}
				else
					// verifies if it was denied by pinpad, if it is in banrisul or vero, consider its not offline to not create advices
					if ((DalbeTorClientUtil.TRANSACAO_REDE_BANRISUL.equals(lo_transacao.is_rede) || DalbeTorClientUtil.TRANSACAO_REDE_VERO.equals(lo_transacao.is_rede)) && "TO".equals(lo_transacao.is_resposta_original))
						;

					else
					{
						// Status becomes null when neither a rejected-offline send nor an advice
						// is needed, or on the two networks with original "05"; otherwise it
						// becomes false. Each && pair binds before the ||.
						lo_transacao.TransacaoCartaoGet().ib_status_off_line = (!lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar && !lb_create_advice || (io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) || io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD)) && "05".equals(lo_transacao.is_resposta_original) ? null : false);
					}
			}
			else if (in_transacao_resposta_finishchip == 2)
			{
				PP_Display(DisplayFormatar((DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar()) || DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar()) ? lo_transacao.is_resposta_video_cliente != null ? lo_transacao.is_resposta_video_cliente : "" : "TRANSACAO NAO\nACEITA")));

				// if communication was not successful
				if (!lb_communiction_ok)
				{
					// defines offline state
					lb_offline = !(lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar | lb_create_advice);

					// sets offline flag
					lo_transacao.TransacaoCartaoGet().ib_status_off_line = (lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar | lb_create_advice ? false : null);

					// assign offline response to processadora
					lo_transacao.is_resposta = "Z3";
				}
				// verifies if it was denied with response 05 in the Rede acquirer, consider its not offline to not create advices
				else if ((io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) || io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD)) && "05".equals(lo_transacao.is_resposta_original))
					;

					// it was not communication error, but it was rejected for other reason
				else
				{
					// defines number of cycles
					lo_transacao.in_perna = new VeSInteger(3);

					// marks as offline
					lb_offline = true;

					lo_transacao.is_resposta = "Z3";
				}
			}

			// Every branch ends by storing the final tags and script results in the transaction.
			lo_transacao.ih_bit55 = ih_transacao_tag_mandatory_optional;

			// atribui o issuersript
			lo_transacao.ih_issuer_script_result = ih_transacao_issuer_script_results;
		}
		catch (VeSPinpadCompartilhadoException ex)
		{
			// write the exception message to a variable for future checks
			lo_transacao.is_resposta_video = VeSException.MessageGet(ex);

			// if the card was removed
			if (ex instanceof VeSPinpadCompartilhadoNoCardException)
			{
				// Card removed during completion, so there is nothing to remove. On the two
				// unique-acquirer networks the response becomes "Z1" or "Z3" according to
				// lb_offline; elsewhere it is "078". lb_offline still holds its initial value
				// unless a branch above changed it before the exception.
				ib_remove_card_request = false;

				// defines the response system
				lo_transacao.is_resposta = (DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transacao.is_rede) || DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) ? lb_offline ? "Z1" : "Z3" : "078");

				if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals(io_transaction_manager.TransactionGet().is_tipo) &&
						DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.TransactionGet().is_rede) && "Atualiza Chip".equals(io_transaction_manager.TransactionGet().is_transacao_produto))
					lo_transacao.is_resposta_video = " CARTAO RETIRADO\nATUALIZACAO NÃO\n   CONCLUIDA";

				// clears pinpad message
				lo_transacao.is_resposta_video_cliente = null;
			}
			else // another pinpad exception
			{
				// defines response according to the offline state
				lo_transacao.is_resposta = (lb_offline ? "Z1" : "Z3");

				// clears tags
				ih_transacao_tag_mandatory_goonchip = null;

				// display error message
				PP_Display(DisplayFormatar("TRANSACAO NAO\nACEITA"));
			}

			// A host approval is confirmed to the processor even when the card step failed.
			if (lb_aprovada)
			{
				// add cycle for response
				lo_transacao.in_perna = new VeSInteger(lo_transacao.in_perna.intValue() + 1);

				// sends the confirmation to processadora
				io_transaction_manager.ServerTransacaoExecutar(false);

				// decrypts received information
				DalbeTorClientUtil.TransactionDecript(lo_transacao);
			}
			// defines offline state
			lb_offline = !(lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar | lb_create_advice);
			// sets offline flag
			lo_transacao.TransacaoCartaoGet().ib_status_off_line = (lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar | lb_create_advice ? false : null);

			// The error path stores the authorization-step tags. After a non-removal error they
			// are null, since that branch cleared them; after a card removal they are the saved
			// tags.
			lo_transacao.ih_bit55 = ih_transacao_tag_mandatory_goonchip;

			// atribui o issuersript
			lo_transacao.ih_issuer_script_result = ih_transacao_issuer_script_results;
		}

		// on offline remove the unused fields
		if (lo_cartao.ib_status_off_line != null && !lb_offline)
		{
			// replace informed NSU data
			lo_transacao.in_nsu_original = lo_transacao.in_nsu;
			// Together with the copy above, an offline status with lb_offline false moves the NSU
			// into in_nsu_original, clears NSU and sequence, and resets the leg to 1.
			lo_transacao.in_nsu = null;
			lo_transacao.in_sequencial = null;
			lo_transacao.in_perna = VeSInteger.ONE;
		}
	}

	/**
	 * Gets a copy of the payment total statistical data.
	 *
	 * @return      Statistical data total
	 */
	public final DalbeTorPinpadStatistical StatisticalDataGet()
	{
		return (DalbeTorPinpadStatistical)io_pinpad_statistical_total.clone();
	}

	/**
	 * Resets the payment total and section statistical data.
	 */
	public final void StatisticalDataReset()
	{
		// Starts a new total. A section is replaced only if one is open, so a reset never opens a
		// session.
		io_pinpad_statistical_total = new DalbeTorPinpadStatistical();

		if (io_pinpad_statistical_section != null)
			io_pinpad_statistical_section = new DalbeTorPinpadStatistical();
	}

	/**
	 * Gets the statistical data object from a section context.
	 *
	 * @return      Statistical data section
	 */
	public final DalbeTorPinpadStatistical StatisticalDataSectionGet()
	{
		return (io_pinpad_statistical_section != null ? (DalbeTorPinpadStatistical)io_pinpad_statistical_section.clone() : null);
	}

	/**
	 * Sets the statistical data object of a section context.
	 *
	 * @param       ao_pinpad_statistical_section       Statistical data section
	 */
	public final void StatisticalDataSectionSet(DalbeTorPinpadStatistical ao_pinpad_statistical_section)
	{
		// Stores the caller's object itself; later increments act on that object.
		io_pinpad_statistical_section = ao_pinpad_statistical_section;
	}

	/**
	 * Gets the statistical data object from a payment total context.
	 *
	 * @return      Statistical data total
	 */
	public final DalbeTorPinpadStatistical StatisticalDataTotalGet()
	{
		return (io_pinpad_statistical_total != null ? (DalbeTorPinpadStatistical)io_pinpad_statistical_total.clone() : null);
	}

	/**
	 * Sets the payment total statistical data.
	 *
	 * @param       ao_pinpad_statistical_section       Statistical data section for total
	 */
	public final void StatisticalDataTotalSet(DalbeTorPinpadStatistical ao_pinpad_statistical_section)
	{
		// Replaces the total with the given object; the deprecated constructor uses this to
		// restore a saved total.
		io_pinpad_statistical_total = ao_pinpad_statistical_section;
	}

	/**
	 * Closes the pinpad device at the end of a transaction.
	 *
	 * @throws      VeSPinpadCompartilhadoException Communication errors
	 * @throws      Exception                       Pinpad communication is invalid
	 */
	@Override
	public final void PP_Close() throws VeSPinpadCompartilhadoException, Exception
	{
		// Removes the card if requested and folds the section into the total; the base close runs
		// in the finally block either way. Closing without an open section makes
		// StatisticalDataSectionStore throw IllegalStateException. An error from the close in the
		// finally block replaces any earlier exception.
		try
		{
			// ends all communication and remove the card
			PP_RemoveCard();

			// store the information of section statistics
			StatisticalDataSectionStore();
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			try
			{
				super.PP_Close();
			}
			catch (VeSPinpadCompartilhadoException ao_ex_pinpad)
			{
				throw ExceptionDefaultGet(ao_ex_pinpad);
			}
		}
	}

	/**
	 * Removes the card or it waits for its removal by the user.
	 *
	 * @throws      VeSPinpadCompartilhadoException     Pinpad communication is invalid
	 * @throws      Exception                           Pinpad device or card is invalid
	 */
	public final void PP_RemoveCard() throws VeSPinpadCompartilhadoException, Exception
	{
		// Uses the default video message and no pinpad message.
		PP_RemoveCard(null, null);
	}

	/**
	 * Removes the card or it waits for its removal by the user.
	 *
	 * @param       as_video_message            Text message to the video
	 * @param       as_pinpad_message           Text message to the pinpad
	 * @throws      VeSPinpadCompartilhadoException     Pinpad communication is invalid
	 * @throws      Exception                           Pinpad device or card is invalid
	 */
	@Override
	public final void PP_RemoveCard(String as_video_message, String as_pinpad_message) throws VeSPinpadCompartilhadoException, Exception
	{
		// check if removal was requested
		if (ib_remove_card_request)
		{
			// Cleared before the base call, so a failed removal is not retried by a later close.
			ib_remove_card_request = false;

			// checks if the message was informed or it will take the generic one
			if (as_video_message == null)
				as_video_message = io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(7), true);

			try
			{
				super.PP_RemoveCard(as_video_message, as_pinpad_message);
			}
			catch (VeSPinpadCompartilhadoException ao_ex_pinpad)
			{
				throw ExceptionDefaultGet(ao_ex_pinpad);
			}
		}
	}

public final void StatisticalDataSectionStore()
throws
IllegalStateException {
	// Closes the current section and opens an empty one in its place.
	StatisticalDataSectionStore(new DalbeTorPinpadStatistical());
}

private final void StatisticalDataSectionStore(DalbeTorPinpadStatistical ao_new_statistical_section)
throws
IllegalStateException {
	if(io_pinpad_statistical_section != null) {
		// Adds the section's counts into the total object, which must exist.
		io_pinpad_statistical_total.add(io_pinpad_statistical_section);
		io_pinpad_statistical_section = ao_new_statistical_section;
	}
	else {
		throw new IllegalStateException("Não há seção aberta para o PIN-Pad.");
	}
}

@Override
public final void PP_Open()
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	try {
		// Connects only when no connection is open, then runs the base open. A fresh section and a
		// cleared removal flag are set only after the open succeeds.
		if(!Connected()) {
			Connect(null);
		}
		super.PP_Open();
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
	io_pinpad_statistical_section = new DalbeTorPinpadStatistical();
	ib_remove_card_request = false;
}

public final void PP_Open_File()
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	try {
		// Opens the pinpad from a cached device-information file when one exists for this model
		// and serial. Otherwise it runs the normal open while the flag makes the overrides write
		// that cache.
		ib_ppopen_file = true;
		if(!Connected()) {
			Connect(null);
		}
		// Runs information query 0 before the file names are built from the model and serial
		// fields.
		super.PP_GetInfo(0);
		String ls_filename = GetInfoFileName();
		if(!VBIFile.FileExists(ls_filename)) {
			// No cache yet: the base open runs with the flag set, so any call it makes to the two
			// overrides writes the cache.
			super.PP_Open();
		}
		else {
			String   ls_file                        = VBIFile.FileToString(ls_filename);
			String[] ls_lines                       = ls_file.split("\n");
			// A cache whose line count differs from REDES.length - 1 is deleted together with the
			// key-map file, and rebuilt through PP_Open while the flag is still set. With 5
			// entries in REDES, 4 lines are expected.
			if(ls_lines.length != REDES.length - 1) {
				VBIFile.FileDelete(ls_filename);
				VBIFile.FileDelete(MapaChaveFileName());
				PP_Open();
			}
			else {
			// Feeds each cached line to the base parser, stopping at the first blank line. Calling
			// super directly keeps the override from appending the lines to the file again.
			for(int ln_1 = 0; ln_1 < ls_lines.length && ls_lines[ln_1].trim().length() > 0; ln_1++) {
				super.PP_GetInfo_Rede_Desmontar(ln_1, ls_lines[ln_1].getBytes());
			}
			try {
				// A missing or unreadable key-map file falls back to KeymapLoad, whose override
				// rewrites the file.
				ib_chave_mapa = (Boolean[][][])VBIFile.FileToObject(MapaChaveFileName());
			}
			catch(Throwable ex) {
				ex.printStackTrace();
				KeymapLoad();
			}
			}
		}
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
	finally {
		ib_ppopen_file = false;
	}
	// Same section start as PP_Open.
	io_pinpad_statistical_section = new DalbeTorPinpadStatistical();
	ib_remove_card_request = false;
}

private final String GetInfoFileName() {
	// Example: prefix "X", model "M1 " and serial " 123" give "X_GetInfo_M1_123".
	return io_transaction_manager.io_client.NomeArquivoCriar() + "_GetInfo_" + is_pinpad_hardware_modelo.trim() + "_" + is_pinpad_numero_serie.trim();
}

private final String MapaChaveFileName() {
	// Same naming as the information cache, with "_MapaChave_" in the middle.
	return io_transaction_manager.io_client.NomeArquivoCriar() + "_MapaChave_" + is_pinpad_hardware_modelo.trim() + "_" + is_pinpad_numero_serie.trim();
}

@Override
protected final void PP_GetInfo_Rede_Desmontar(int an_1, byte[] ah_receive_buffer) {
	super.PP_GetInfo_Rede_Desmontar(an_1, ah_receive_buffer);
	// While PP_Open_File runs, each raw network entry is appended as one line; file errors become
	// RuntimeException.
	if(ib_ppopen_file) {
		try {
			VBIFile.StringToFile(GetInfoFileName(), new String(ah_receive_buffer) + "\n", true);
		}
		catch(VBIFile.VBIFileFileNotFoundException | VBIFile.VBIFileInputOutputException e) {
			throw new RuntimeException(e);
		}
	}
}

@Override
protected void KeymapLoad() {
	super.KeymapLoad();
	// While PP_Open_File runs, the loaded key map is written, replacing any earlier file; file
	// errors become RuntimeException.
	if(ib_ppopen_file) {
		try {
			VBIFile.ObjectToFile(MapaChaveFileName(), ib_chave_mapa, false);
		}
		catch(VBIFile.VBIFileFileNotFoundException | VBIFile.VBIFileInputOutputException e) {
			throw new RuntimeException(e);
		}
	}
}

public final DalbeTorPinpadMoedeiroExtrato MoedeiroExtratoGet() {
	return null;
}

@Override
public final void PP_Display(String as_message)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
	try {
		super.PP_Display(as_message);
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
}

@Override
public final String DisplayFormatarEx(String as_pinpad_message, VeSInteger an_visor_linhas, VeSInteger an_visor_colunas) {
	VeSInteger ln_visor_linhas  = an_visor_linhas;
	VeSInteger ln_visor_colunas = an_visor_colunas;
	// Uses the terminal configuration's size when either configured dimension is larger than the
	// given one. Both dimensions are then replaced, so both must be set. Example: given 2 lines by
	// 16 columns, a configuration of 1 by 20 yields 1 by 20.
	if(io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal != null) {
		if((io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_linhas != null && io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_linhas.compareTo(Integer.valueOf(ln_visor_linhas.intValue())) > 0) || (io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_colunas != null && io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_colunas.compareTo(Integer.valueOf(ln_visor_colunas.intValue())) > 0)) {
			ln_visor_linhas = new VeSInteger(io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_linhas.intValue());
			ln_visor_colunas = new VeSInteger(io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_visor_colunas.intValue());
		}
	}
	return super.DisplayFormatarEx(as_pinpad_message, ln_visor_linhas, ln_visor_colunas);
}

@Override
public final void PP_DisplayEx(String as_message)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
	try {
		super.PP_DisplayEx(as_message);
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
}

@Override
public void PP_EncryptBuffer(VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice, byte[] ah_workingkey, byte[] ah_to_cryptograph)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
	try {
		super.PP_EncryptBuffer(an_cryptograph_mode, an_masterkey_dukpt_indice, ah_workingkey, ah_to_cryptograph);
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
}

@Override
public final void PP_FinishChip(boolean ab_cartao_issuer_emvfullgrade, boolean ab_transacao_rede_comunicacao, String as_transacao_resposta_rede, byte[] ah_transacao_tag_mandatory_optional, byte[] ah_transacao_tag_final, String as_rede_adquirente_informacao, VeSInteger an_comando_timeout)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	try {
		super.PP_FinishChip(ab_cartao_issuer_emvfullgrade, ab_transacao_rede_comunicacao, as_transacao_resposta_rede, ah_transacao_tag_mandatory_optional, ah_transacao_tag_final, as_rede_adquirente_informacao, an_comando_timeout);
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
}

public void PP_GenericCmd_Execute(int an_rede, String as_comando, byte[] ah_argumento)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	try {
		// Wraps the int network number for the base generic command.
		super.PP_GenericCmd(new VeSInteger(an_rede), as_comando, ah_argumento);
	}
	catch(VeSPinpadCompartilhadoException ao_ex_pinpad) {
		throw ExceptionDefaultGet(ao_ex_pinpad);
	}
}

/**
 * Método para leitura do cartão.
 * Com ab_permite_contactless = true e PIN-Pad com leitor sem contato, tenta a leitura sem contato;
 * se ela não for concluída, a leitura segue pelo CHIP ou tarja magnética.
 *
 * @param ab_permite_contactless permite a leitura sem contato
 */
public void PP_GetCard(boolean ab_permite_contactless)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	// Tries contactless only when the caller allows it and the client's pinpad reports contactless
	// hardware. The counter ends the tries at 3, and the flag marks a usable read.
	if(ab_permite_contactless && io_transaction_manager.io_client.PinpadGet().ib_pinpad_hardware_contactless) {
		int     ln_tentativas_contactless = 0; // 3 encerra as tentativas sem contato
		boolean lb_leitura_ok             = false;
		do {
			try {
				String ls_mensagem = io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(108), true);
				// PP_GetCardInternal reads the card with prompt 108 and picks the network order.
				PP_GetCardInternal(ls_mensagem);
				if("Contactless".equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) && io_transaction_manager.TransactionGet().in_valor != null) {
					// Consistir se a transação sem contato é permitida
					if(TransacaoSemContatoPermitir(in_cartao_rede_adquirente, in_cartao_registro_indice, io_transaction_manager.io_datastore.TransacaoGet().TransacaoCartaoGet().is_aid)) {
						// Consistir limite superior sem contato
						VeSDecimal ld_valor = io_transaction_manager.TransactionGet().in_valor;
						LimiteSuperiorSemContatoConsistir(io_transaction_manager.TransactionGet().in_valor, in_cartao_rede_adquirente, in_cartao_registro_indice, io_transaction_manager.io_datastore.TransacaoGet().TransacaoCartaoGet().is_aid);
						if(io_transaction_manager.TransactionGet().in_valor == null) {
							io_transaction_manager.TransactionGet().in_valor = ld_valor;
							io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar("EXCEDE LIMITE\nSEM CONTATO"));
							// Creates a client window exception with message 109 and code 30104,
							// then sets the counter to 2. That does not end the loop by itself, so
							// the card is read again.
							io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(109).toString(), null, 30104));
							ln_tentativas_contactless = 2;
						}
						else {
							lb_leitura_ok = true;
						}
					}
					else if (in_cartao_tipo.compareTo(CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR) == 0){
						lb_leitura_ok = true;
					}
					else {
						io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar("TRNS SEM CONTATO\nNAO PERMITIDA"));
						io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(110).toString()));
						ln_tentativas_contactless = 2;
					}
				}
				else {
					lb_leitura_ok = true;
				}
			}
			catch(VeSPinpadCompartilhadoException ex) {
				// Communication errors and multiple cards add one try. Invalidated cards,
				// unavailable or unauthorized applications and interface changes jump to 3. A
				// device-verification request shows the mobile-device message and adds one try.
				// Any other error propagates.
				if(ex instanceof VeSPinpadCompartilhadoCardContactlessCommunicationErrorException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless++;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessMultipleException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless++;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessInvalidateException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless = 3;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessApplicationUnavailableException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless = 3;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessApplicationUnauthorizedException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless = 3;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessInterfaceChangeException) {
					io_transaction_manager.io_client. new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, ex);
					ln_tentativas_contactless = 3;
				}
				else if(ex instanceof VeSPinpadCompartilhadoCardContactlessDeviceVerificationException) {
					VBI.Trace("Valor: " + io_transaction_manager.TransactionGet().in_valor);
					MensagemDispositivoMovel();
					ln_tentativas_contactless++;
				}
				else {
					throw ex;
				}
			}
		}
		while(ln_tentativas_contactless < 3 && !lb_leitura_ok);
		// After three tries, contactless is marked with situation 9 and contactless fallback, and
		// the card is read again with prompt 61.
		if(ln_tentativas_contactless == 3) {
			io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao = 9;
			io_transaction_manager.TransactionGet().TransacaoCartaoGet().FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_CONTACTLESS);
			String is_remove_card = io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(61), true);
			PP_GetCardInternal(is_remove_card);
		}
	}
	else {
		// Without contactless, situation 9 is set and the card is read with prompt 61.
		io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao = 9;
		String ls_mensagem = io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(61), true);
		PP_GetCardInternal(ls_mensagem);
	}
}

private final boolean DispositivelMovelLimiteVerificar() {
	boolean lb_dispositivo_movel_limite_permitir = true;
	DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
	int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
	for(int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
		// Redes sem CHIP não são relevantes para a validação
		if(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null) {
			for(int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++) {
				if(io_transaction_manager.TransactionGet().in_valor != null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless != null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless == true && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile != null && io_transaction_manager.TransactionGet().in_valor.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile) > 0) {
					lb_dispositivo_movel_limite_permitir = false;
					break;
				}
			}
		}
	}
	return lb_dispositivo_movel_limite_permitir;
}

public final void PP_GetCardInternal(String as_screen_message)
throws
VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ,
Exception {
	Throwable ex = null;
	// A known transaction network gives a single EMV index, ZERO when the name is not configured.
	// Otherwise the priority list from AcquirerEMVIdentifyListGet is used.
	VeSInteger[] lo_EMV = io_transaction_manager.TransactionGet().is_rede != null ? new VeSInteger[]{AcquirerEMVIdentifyGet(io_transaction_manager.TransactionGet().is_rede)} : AcquirerEMVIdentifyListGet();
	switch(lo_EMV.length) {
		case 0:
			// No EMV network: the card type is saved and cleared for the read with index 0, then
			// restored if the read did not set one.
			String ls_tipo = io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo; // o da automação ou da janela, para a tarja
			io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo = null;
			in_cartao_contactless_situacao = 9;
			PP_GetCardProcessar(as_screen_message, VeSInteger.ZERO, (String[])null);
			if(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo == null) io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo = ls_tipo;
			break;
		case 1:
			PP_GetCardProcessar(as_screen_message, lo_EMV[0], (String[])null);
			break;
		default:
			// Tries each EMV index in priority order. The first success clears the fallback,
			// unless the card was swiped, and ends the loop. Example with [2, 5]: an unavailable
			// application on 2 is remembered, then success on 5 clears it, so nothing is thrown.
			for(VeSInteger ln_index : lo_EMV) {
				try {
					PP_GetCardProcessar(as_screen_message, ln_index, (String[])null);
					ex = null;
					if(CARTAO_TIPO_MAGNETIC.equals(in_cartao_tipo) == false) {
						io_transaction_manager.TransactionGet().TransacaoCartaoGet().FallbackRemove();
					}
					break;
				}
				catch(Exception ex_1) {
					// Unavailable or unauthorized applications move on to the next index,
					// remembering the error.
					if(ex_1 instanceof VeSPinpadCompartilhadoCardApplicationUnavailableException || ex_1 instanceof VeSPinpadCompartilhadoCardApplicationUnauthorizedException) {
						ex = ex_1;
					}
					else if(ex_1 instanceof VeSPinpadCompartilhadoIssuerPriorityException) {
						// An issuer-priority error reroutes. With a routed network, that network
						// becomes the transaction's and the card is read again with the routed
						// index. Without one, the network comes from the card's current indices.
						// Either way the loop stops.
						String[] ls_cartao_prior = CartaoRoteamentoIdentificar(is_cartao_numero, in_cartao_rede_adquirente.intValue(), in_cartao_registro_indice.intValue());
						if(ls_cartao_prior != null) {
							io_transaction_manager.TransactionGet().is_rede = AcquirerGet(new VeSInteger(ls_cartao_prior[0]), new VeSInteger(ls_cartao_prior[1]));
							ex = null;
							io_transaction_manager.TransactionGet().TransacaoCartaoGet().FallbackRemove();
							PP_GetCardProcessar(as_screen_message, new VeSInteger(ls_cartao_prior[0]), ls_cartao_prior);
						}
						else {
							if(io_transaction_manager.TransactionGet().is_rede == null) {
								io_transaction_manager.TransactionGet().is_rede = AcquirerGet(in_cartao_rede_adquirente, in_cartao_registro_indice);
							}
						}
						break;
					}
					else {
						throw ex_1;
					}
				}
			} // fim do for
			break;
	} // fim do switch
	if(ex != null) {
		// An application error still remembered after the last index leaves as a plain Exception
		// wrapping it.
		throw new Exception(ex);
	}
}

private final boolean VendaContactlessVerificar()
throws
Exception {
	// A contactless sale needs contactless hardware, the client's pinpad in situation 0, and
	// "Contactless" among the available entry types.
	if(ib_pinpad_hardware_contactless) {
		if(io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao == 0) {
			if(io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel().contains("Contactless")) {
				return true;
			}
		}
	}
	return false;
}

	private final List<DalbeTorValorLojaRedeConfiguracao.Chip> ConfiguracaoChipMontar (
		VeSInteger an_rede_emv
		, VeSInteger an_tipo_aplicacao
		, Boolean ab_aid_especial
	)
	{
		List<DalbeTorValorLojaRedeConfiguracao.Chip>  lo_chip;
		int[] ln_rede_index;
		DalbeTorConfiguracaoData lo_cfg_data;

		lo_chip = new ArrayList<> ();
		ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet ();
		lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet ();

		for (int ln_1 = 0; ln_1 < ln_rede_index.length; ln_1++)
			if (	(
						lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null
						&&
						lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao.compareTo (an_rede_emv) == 0
					)
				)
			{
				for (int ln_2 = 0; ln_2 < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip.length; ln_2++)
					if (	!ab_aid_especial
							&&  !AID_ESTENDIDO_MASTERCARD.contains (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2].is_application_identifier)
							||
							ab_aid_especial
							&&  AID_ESTENDIDO_MASTERCARD.contains (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2].is_application_identifier)
							&&
							(
								an_tipo_aplicacao == null
								||  an_tipo_aplicacao.compareTo (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2].in_application_type) == 0
							)
						)
						lo_chip.add (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2]);

				break;
			}

		return lo_chip;
	}

	private final VeSInteger TipoAplicacaoGet ()
	{
		return
			DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equalsIgnoreCase (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_tipo)
			?
			new VeSInteger (2L)
			:
			DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equalsIgnoreCase (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_tipo)
			?
			new VeSInteger (1L)
			:
			new VeSInteger (99L)
		;
	}

	/**
	 * Chooses the read flow: the extended flow, unless the automation name equals one fixed
	 * literal (ignoring case), which selects the simpler flow.
	 */
	public final void PP_GetCardProcessar (
		String as_screen_message
		, VeSInteger an_acquirer
		, String [] as_acquirer_index_AID
	)
		throws VeSPinpadCompartilhadoException, Exception
	{
		boolean lb_debit_mastercard;

		lb_debit_mastercard =  io_transaction_manager.TransactionGet ().is_automacao_nome == null
			   || io_transaction_manager.TransactionGet ().is_automacao_nome != null && ! io_transaction_manager.TransactionGet ().is_automacao_nome.equalsIgnoreCase ("EPICO");

		if (lb_debit_mastercard)
			PP_GetCardDebitMastecardProcessarInternal (as_screen_message, an_acquirer, as_acquirer_index_AID);
		else
		{
			PP_GetCardProcessarInternal (as_screen_message, an_acquirer, as_acquirer_index_AID);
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

        // Extended read. It waits for a card event with an amount prompt, reads the card with AID
        // lists and retries, and applies per-type rules. It then parses the tracks, copies the
        // card into the transaction and counts reads and errors in the section statistics.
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

                // Prompt choice: 108 for a contactless sale, 61 when chip entry is available, 147
                // otherwise.
                ls_screen_message = lb_venda_contactless ? DalbeTorMessageOld.MessageGet(108).MessageGet() : VendaChipVerificar() ? DalbeTorMessageOld.MessageGet(61).MessageGet() : DalbeTorMessageOld.MessageGet(147).MessageGet();

                // Set true just above, so the event wait below always runs.
                lb_busca_especial = true;

                /* Inicializa os dados para leitura. */

                is_cartao_numero = null;
                // Clears the previous card's data, including the track standard, so BINProcessar
                // looks the standard up again.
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

                    // Waits for a key, stripe or chip event, and also for a contactless event only
                    // during a contactless sale.
                    PP_GetChekEvent(ls_screen_message, ls_pinpad_message, VeSInteger.ONE, VeSInteger.ONE, VeSInteger.ONE, lb_venda_contactless ? VeSInteger.ONE : VeSInteger.ZERO);

                    /* Verifica se cancelou pelo usuário. */

                    if (io_rc.in_key_pressed == 27)
                        throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException(io_transaction_manager.DatastoreGet().RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), true));

                }

                // A chip read may fail twice before the error is kept.
                int ln_leitura_falha = 0, ln_quantidade_leitura_recuperavel;
                ln_quantidade_leitura_recuperavel = 2;

                String[] ls_lst_aid_rede = null;

                Exception lo_exception = null;

                // If the card type is already contactless at this point, credit (type 1) searches
                // with FALSE and everything else with null.
                if (in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS)
                    lb_busca_especial = (ln_tipo_aplicacao != null && new VeSInteger(1L).compareTo(ln_tipo_aplicacao) == 0) ? Boolean.FALSE : null;

                while (true)
                {

                    // Sets the entry label for the card type found so far.
                    CartaoEntradaSet();

                    // For contactless entry this may move to another network's EMV index; see
                    // verificaAdquirenteInterfaceNFCDisponivel.
                    ln_emv_rede = verificaAdquirenteInterfaceNFCDisponivel(an_acquirer, lo_transacao_cartao);

                    // A stripe captured by the event wait leaves the loop without calling the base
                    // read.
                    if (in_cartao_tipo == CARTAO_TIPO_MAGNETIC)
                        break;

                    try
                    {

                        // EMV reads get an AID list. When the list is null, the application type
                        // is preselected instead of 0.
                        if (in_cartao_tipo == CARTAO_TIPO_EMV || in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS)
                            ls_lst_aid_rede = EMVListaMontar(ln_emv_rede, ln_tipo_aplicacao, lb_busca_especial, in_cartao_tipo == CARTAO_TIPO_EMV_CONTACTLESS);

                        ln_tipo_aplicacao_selecionar = ls_lst_aid_rede != null ? new VeSInteger(0L) : TipoAplicacaoPreSelecionar();

                        super.PP_GetCard(ls_screen_message, io_transaction_manager.TransactionGet().ValorTotalGet(), ln_tipo_aplicacao_selecionar, ln_emv_rede, ls_lst_aid_rede);

                        /* Aplica as regras que são específica pelo PINPAD. */

                        CartaoEntradaSet();

                        // These contactless checks only display a message; the read continues.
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

                        // For the simulator type, the administrator names listed in the condition
                        // are refused with message 159, which the catch below handles like a read
                        // failure.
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

                        // Counts the failure. Contactless failures are kept at once and end the
                        // loop.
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

                            // A chip read with an unavailable application during the special-AID
                            // search retries once without that search.
                            if (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnavailableException && lb_busca_especial)
                            {
                                lb_busca_especial = false;
                            }
                            else if (ln_leitura_falha == ln_quantidade_leitura_recuperavel)
                            {
                                // At the second recoverable failure the error is kept; the first
                                // failure retries. Example: two generic chip errors give counts 1
                                // and 2, so the loop ends and the second error is thrown.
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
                            // Other card types keep the error at once.
                            lo_exception = ex;
                        }

                        // A null error means retry; otherwise the loop ends and the error is
                        // thrown below.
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

                // Stripe: nothing to remove, with chip fallback when the chip read situation is 1
                // or 2. Chip types: removal, network routing, then credit for application type 1
                // and debit otherwise. Contactless: the same routing, without removal. Any other
                // type fails with message 41.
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

                // Spaces are removed from every card number. Chip numbers also lose each 'F', so
                // "4111111111111111F" becomes 16 digits.
                is_cartao_numero = is_cartao_numero.replace(" ", "");

                /* Remove os 'F' do número do cartão. */
                if (in_cartao_tipo == CARTAO_TIPO_EASY_ENTRY || in_cartao_tipo == CARTAO_TIPO_EMV || in_cartao_tipo == CARTAO_TIPO_TIBC_V1 || in_cartao_tipo == CARTAO_TIPO_TIBC_V3)
                    is_cartao_numero = is_cartao_numero.replaceAll("F", "");

                try
                {
                    // A configuration-filter rejection is ignored only for cancellations.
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
                // Records chip fallback before rethrowing; the exception then reaches the outer
                // handlers.
                lo_transacao_cartao.FallbackSet(DalbeTorTransacao.TransacaoCartao.FALLBACK_CHIP);
                throw ex;
            }
            catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
            {

                // A cancel needs no removal. Fallback codes follow the chip and stripe read
                // situations, and the exception is then mapped.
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

            // Track 1 errors are ignored and drop that track. Track 2 card exceptions propagate,
            // while its other errors are ignored. The read fails only when neither track parses.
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
                // Typed or swiped numbers are checked against the network's number parameters.
                io_transaction_manager.io_datastore.CartaoNumeroParametroFiltrar(is_cartao_numero);
            }

            lo_transacao_cartao.is_cartao_aplicacao_titulo = is_cartao_aplicacao_titulo;
            lo_transacao_cartao.is_cartao_numero = is_cartao_numero;
            lo_transacao_cartao.ih_cartao_numero = is_cartao_numero.getBytes();
            lo_transacao_cartao.is_nome = is_cartao_nome;
            lo_transacao_cartao.ih_cartao_trilha1 = (is_cartao_trilha1 != null) ? is_cartao_trilha1.trim().getBytes() : null;
            lo_transacao_cartao.ih_cartao_trilha2 = (is_cartao_trilha2 != null) ? is_cartao_trilha2.trim().getBytes() : null;
            lo_transacao_cartao.in_cartao_tipo_leitura = in_cartao_tipo;
            // A PAN sequence number or issuer country of 0 is stored as null.
            lo_transacao_cartao.in_pan_sequence_number = in_pan_sequence_number == null || in_pan_sequence_number.compareTo(0L) == 0 ? null : in_pan_sequence_number;
            lo_transacao_cartao.in_cartao_country_issuer = in_cartao_country_issuer == null || in_cartao_country_issuer.intValue() == 0 ? null : in_cartao_country_issuer;
            lo_transacao_cartao.is_cartao_rede_adquirente_informacao = is_cartao_rede_adquirente_informacao;

            // Counts one read in the open section, as stripe or chip.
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
            // Cancellations and card exceptions leave untouched and uncounted.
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
                // Other pinpad errors are counted by kind, or logged with message 41 when neither
                // kind fits.
                if ((Object) ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoMagneticCardDataErrorException)
                    io_pinpad_statistical_section.in_quantidade_cartao_magnetico_erro_leitura++;
                else if ((Object) ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoChipCardUserError)
                    io_pinpad_statistical_section.in_quantidade_cartao_chip_erro_leitura++;
                else
                    LOGGER.error(DalbeTorMessageOld.MessageGet(41).toString());
            }

            if ((Object) ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoMagneticCardDataErrorException)
            {
                // A stripe data error marks the entry as magnetic and becomes a processing
                // exception with message 41.
                io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada = "Magnético";
                throw new DalbeTorProcessamentoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(41), false));
            }

            throw ex;
        }

        VBI.Trace("Fallback: " + io_transaction_manager.TransactionGet().TransacaoCartaoGet().FallbackGet());
    }

    private VeSInteger verificaAdquirenteInterfaceNFCDisponivel(VeSInteger an_acquirer, DalbeTorTransacao.TransacaoCartao transacaoCartao)
    {

        // Only contactless entry can change the EMV index.
        if (!"Contactless".equals(transacaoCartao.is_entrada))
        {
            return an_acquirer;
        }

        int[] lo_rede_index = io_transaction_manager.DatastoreGet().RedeIndexGet();

        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet();

        VeSInteger[] prioridadeEMV = AcquirerEMVIdentifyListGet();
        String rede = null;
        VeSInteger ln_emv_contactless = an_acquirer;
        // Only the top-priority index is replaced. The replacement is the first configured
        // network, in configuration order, that has an EMV id, a priority and contactless entry
        // enabled.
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
                        ln_emv_contactless = redeConfiguracao.io_configuracao.in_emv_identificacao;
                        break;
                    }
                }
            }

            // A different index also changes the transaction's network, and the change is logged.
            if (an_acquirer.compareTo(ln_emv_contactless) != 0)
            {
                io_transaction_manager.TransactionGet().is_rede = rede;
                LOGGER.info("Ao realizar a leitura pelo EMV( " + an_acquirer + " ) identificou que o próximo da prioridade será lido EMV( " + ln_emv_contactless + " ).");
            }
            return ln_emv_contactless;
        }
        return an_acquirer;

    }

    private final void PrioridadeVSPagueIdentificar() throws Exception
    {
        // Routing applies only when no network is set and lowest-fee routing is off or absent.
        if (io_transaction_manager.TransactionGet().is_rede == null &&
                (io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().ib_rede_menor_taxa == null || !io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().ib_rede_menor_taxa))
        {

            // A routed result replaces the acquirer and record indices before the network name is
            // looked up; otherwise the current indices decide.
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

    /**
     * True when magnetic entry is among the available entry types.
     */
    private final boolean VendaTarjaVerificar() throws Exception
    {
        return io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel().contains("Magnético");
    }

    /**
     * Returns 2 for debit, 1 for credit and null otherwise; unlike TipoAplicacaoPreSelecionar, it
     * never returns 99.
     */
    private final VeSInteger TipoAplicacaoGet(DalbeTorTransacao.TransacaoCartao ao_cartao)
    {
        return (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equalsIgnoreCase(ao_cartao.is_tipo)) ? new VeSInteger(2L) : (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equalsIgnoreCase(ao_cartao.is_tipo)) ? new VeSInteger(1L) : null;
    }

    /**
     * True when chip entry is among the available entry types.
     */
    private final boolean VendaChipVerificar() throws Exception
    {
        return io_transaction_manager.DatastoreGet().CartaoEntradaTipoDisponivel().contains("Circuito Integrado");
    }

    /**
     * Returns 2 for debit, 1 for credit or 99, taken from the card type when set and otherwise
     * from the first configured card type.
     */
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

    /**
     * Lists the distinct non-null card types in bit-index order: ["Crédito", "Débito", "Crédito",
     * null] gives ["Crédito", "Débito"].
     */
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

    /**
     * Maps the card type to the entry label. Chip types also request removal. Contactless and
     * stripe types leave the removal flag as it is, and other types leave the label unchanged.
     */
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

    /**
     * Builds the AID list for the base read: the EMV id as two digits followed by the chip's AID
     * index. Example: EMV id 3 with index "07" gives "0307". A contactless read keeps only chips
     * flagged contactless. Errors are printed, and an empty list returns null.
     */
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
        // Simpler read: one base read without an AID list, then the same type rules, track parsing
        // and transaction copy as the extended flow, with no retries.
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
                // Stays null, so the base read gets no AID list. The application type argument
                // works as follows: no transaction type gives 99, and pre-authorization request or
                // capture gives 1. Sale or cancellation follows the card type: 2 for debit, 1 for
                // credit, 99 when unknown. Other transaction types give 99. Example: a sale with a
                // debit card passes 2.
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
            // Unlike the extended flow, this path needs a non-null issuer country, since its int
            // value is read directly.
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
        // Adapter that takes int flags for the base event wait.
        super.PP_GetChekEvent(as_screen_message, new VeSInteger(an_key_pressed), new VeSInteger(an_card_magnetic_read), new VeSInteger(an_card_chip_read), new VeSInteger(an_card_contactless_read));
    }

	@Override
	public void PP_GetInfo() throws VeSPinpadCompartilhadoException {

		// After the base query, the model must be registered in the datastore, and the device and
		// network details are copied into the terminal configuration. Without a transaction
		// manager only the base query runs.
		super.PP_GetInfo();

		if (io_transaction_manager != null)
		{
			if (io_transaction_manager.DatastoreGet().PinPadModeloCadastroVerificar(this) == false)
			{
				throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoModelInvalidException("PIN-Pad " + this.is_pinpad_hardware_modelo + " não cadastrado");
			}

			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_fabricante = this.is_pinpad_fabricante_nome;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.ib_leitor_contactless = this.ib_pinpad_hardware_contactless;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_modelo = this.is_pinpad_hardware_modelo;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_memoria = this.is_pinpad_hardware_memoria;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_firmware_versao = this.is_pinpad_firmware_versao;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_especificacao_versao = this.is_pinpad_especificacao_versao;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_aplicacao_versao = this.is_pinpad_aplicacao_versao;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_numero_serie = this.is_pinpad_numero_serie;

			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_rede_nome = this.is_rede_nome;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_rede_aplicacao_versao = this.is_rede_aplicacao_versao;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_rede_kernel_versao = this.is_rede_kernel_versao;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_rede_adquirente_informacao_proprietaria = this.is_rede_adquirente_informacao_proprietaria;
		}
	}

	/**
	 * Asks the pinpad for the DUKPT key identification when a DUKPT password setup exists.
	 * Configuration and pinpad errors are printed and ignored, so PIN collection carries on.
	 */
	public final void GetDukptTest()
	{

		try
		{
			DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_key_Dukpt = io_transaction_manager.io_datastore
					.CryptographPasswordDukptGet();

			if (lo_key_Dukpt != null)
			{
				PP_GetDukpt(lo_key_Dukpt.in_criptografia_tipo, lo_key_Dukpt.in_master_key_index);

				// Except for password changes, the transaction takes this identification array in
				// place of the previous one. A caller that needs the previous identification, as
				// ConfirmacaoPositivaPerguntar does, must read it before PIN collection.
				if (io_transaction_manager != null && io_transaction_manager.TransactionGet() != null
						&& DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR
								.equals(io_transaction_manager.TransactionGet().is_tipo) == false)
					io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT = this.ih_transacao_chave_criptografica_identificacao;
			}
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex_1)
		{
			ex_1.printStackTrace();
		} catch (VeSPinpadCompartilhadoException ex_2)
		{
			ex_2.printStackTrace();
		}

	}

	@Override
	public void PP_GetDukpt(VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice)
			throws VeSPinpadCompartilhadoException
	{

		try
		{
			super.PP_GetDukpt(an_cryptograph_mode, an_masterkey_dukpt_indice);

		} catch (VeSPinpadCompartilhadoException ex_1)
		{
			throw ExceptionDefaultGet(ex_1);
		}

	}

	@Override
	public final void PP_GetKey(String as_message_operator, String as_message_client)
			throws VeSPinpadCompartilhadoException, Exception
	{

		try
		{
			super.PP_GetKey(as_message_operator, as_message_client);

		} catch (VeSPinpadCompartilhadoException ex_1)
		{
			throw ExceptionDefaultGet(ex_1);
		}

	}

	/*
	 * Verificar se foi requisitado a remoção do cartão para continuar o processo de
	 * desligamento
	 * 
	 * @return marcação de que uma remoção de cartão foi requisitada
	 */
	public final boolean CartaoRemoverVerificar()
	{

		return ib_remove_card_request;
	}

	/*
	 * Retornar a adquirente através do número EMV
	 * 
	 * @param an_EMV_rede Número EMV da rede
	 * 
	 * @param an_AID_index AID index
	 * 
	 * @return Nome da rede
	 */
	public final String AcquirerGet(VeSInteger an_EMV_rede,
			VeSInteger an_AID_index) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{

		// Returns the name of the network whose EMV id and chip AID index both match. The scan
		// does not stop, so the last match wins; null means no match.
		String ls_rede = null;

		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		for (int ln_1 = 0; ln_1 < ln_rede_index.length; ln_1++)
		{
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null 
					&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao
							.compareTo(an_EMV_rede) == 0)
			{

				for (int ln_2 = 0; ln_2 < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip.length; ln_2++)
				{
					if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2].in_aid_index != null 
							&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2].in_aid_index
									.compareTo(an_AID_index) == 0)
					{
						ls_rede = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.is_rede;
					}
				}
			}
		}

		return ls_rede;
	}

	/*
	 * Retornar a lista de índices EMV de acordo com a prioridade de execução
	 * 
	 * @return Lista de índices EMV de acordo com a prioridade de execução
	 */
	private final VeSInteger[] AcquirerEMVIdentifyListGet()
	{

		// Sorted ascending by priority key, this map gives the network order used for card reads.
		SortedMap<VeSInteger, VeSInteger> lo_indices_por_prioridade = new TreeMap<VeSInteger, VeSInteger>();

		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		// Only EMV ids above zero are taken, each once. Example without priorities:
		// non-contactless networks at positions 0 and 1 get keys 2147483647 and 2147483646, so
		// position 1 comes first. Two networks with the same priority share a key, and the later
		// one replaces the earlier.
		for (int ln_1 = 0; ln_1 < ln_rede_index.length; ln_1++)
		{
			// Sem prioridade configurada, redes contactless recebem chave menor e vêm antes das demais
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null 
					&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao
							.compareTo(VeSInteger.ZERO) > 0
					&& !lo_indices_por_prioridade.containsValue(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao))
				lo_indices_por_prioridade.put((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.in_prioridade != null ? 
						lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.in_prioridade 
						: (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.ib_entrada_contactless != null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.ib_entrada_contactless.booleanValue()
								? (new VeSInteger(2147383647L))
										.subtract(ln_1)
								: new VeSInteger(2147483647L).subtract(ln_1))), lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao);

		}

		return lo_indices_por_prioridade.values().toArray(new VeSInteger[lo_indices_por_prioridade.size()]);
	}

	/*
	 * Retornar o índice EMV através do nome da rede
	 * 
	 * @param as_rede Nome da rede
	 * 
	 * @return Índice EMV de acordo com o nome da rede
	 */
	private final VeSInteger AcquirerEMVIdentifyGet(String as_rede)
	{

		// Returns ZERO when no network has the name or its EMV id is unset. The first name match
		// wins, and every scanned network needs a non-null name.
		VeSInteger ln_EMV_index = VeSInteger.ZERO;

		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		for (int ln_1 = 0; ln_1 < ln_rede_index.length; ln_1++)
		{
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.is_rede.equals(as_rede))
			{
				ln_EMV_index = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null 
						? lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao
						: VeSInteger.ZERO;
				break;
			}
		}

		return ln_EMV_index;
	}

	/**
	 * Retornar o índice EMV e o AID index roteados para o cartão
	 * 
	 * @deprecated
	 * @param as_cartao_numero Número do cartão
	 * @param an_EMV_rede Número EMV da rede
	 * @param an_AID_index AID index
	 * @return Índice EMV e AID index
	 */
	@Deprecated
	private final VeSInteger[] AdministradoraRoteamentoGet(String as_cartao_numero, int an_EMV_rede, int an_AID_index)
	{
		String ls_AID = "";
		VeSInteger[] ln_prioridade =
		{ new VeSInteger(an_EMV_rede), new VeSInteger(an_AID_index) };

		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		l1: for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++)
		{
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null 
					&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao
							.intValue() == an_EMV_rede)
			{
				for (int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++)
				{
					if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_aid_index
							.intValue() == an_AID_index || (ls_AID != null && ls_AID.equals(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier)))
					{
						ln_prioridade[0] = AdministradoraRoteamentoGet(as_cartao_numero,
								lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip]);

						ls_AID = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier;

						if (ln_prioridade[0].intValue() > 0)
							break l1;
					}
				}
			}
		}

		if (ln_prioridade[0].intValue() > 0 && an_EMV_rede != ln_prioridade[0].intValue())
		{
			for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++)
			{
				if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null 
						&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao
								.intValue() == ln_prioridade[0].intValue())
				{

					for (int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++)
					{
						if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier
								.equals(ls_AID))
						{
							ln_prioridade[1] = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_aid_index;

							return ln_prioridade;
						}
					}
				}
			}

		}

		return ln_prioridade;
	}

	/**
	 * Retornar o índice EMV roteado para o cartão de acordo com o chip
	 * 
	 * @deprecated
	 * @param as_cartao_numero Número do cartão
	 * @param ao_chip Chip da rede
	 * @return Índice EMV
	 */
	@Deprecated
	private final VeSInteger AdministradoraRoteamentoGet(String as_cartao_numero, DalbeTorValorLojaRedeConfiguracao.Chip ao_chip)
	{

		return AdministradoraRoteamentoGet(as_cartao_numero, ao_chip.is_administradora,
				ao_chip.is_tipo_cartao != null ? ao_chip.is_tipo_cartao
						: (VeSInteger.ONE.compareTo(ao_chip.in_application_type) == 0
								? DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO
								: (VeSInteger.TWO.compareTo(ao_chip.in_application_type) == 0
										? DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO
										: null)));
	}

	/**
	 * Retornar o índice EMV da rede de maior prioridade para o BIN, a administradora
	 * e o tipo do cartão
	 * 
	 * @deprecated
	 * @param as_cartao_numero Número do cartão
	 * @param as_administradora Administradora
	 * @param as_tipo_cartao Tipo do cartão
	 * @return Índice EMV
	 */
	@Deprecated
	private final VeSInteger AdministradoraRoteamentoGet(String as_cartao_numero, String as_administradora,
			String as_tipo_cartao)
	{

		int[][] in_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
		DalbeTorConfiguracaoData io_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		SortedMap<Integer, DalbeTorValorLojaRedeConfiguracao> lo_smp_parametro_prioridade = new TreeMap<Integer, DalbeTorValorLojaRedeConfiguracao>();
		SortedMap<Integer, DalbeTorValorLojaRedeConfiguracao> lo_smp_rede_prioridade = new TreeMap<Integer, DalbeTorValorLojaRedeConfiguracao>();

		if (as_administradora != null && as_tipo_cartao != null)
		{

			VeSInteger lo_card_bin = new VeSInteger(as_cartao_numero.length() > 6 ? as_cartao_numero.substring(0, 6) : as_cartao_numero); // Bin do Cartao											
			
			for (int ln_parametro = 0; ln_parametro < in_parametro_index.length; ln_parametro++)
			{
				
				lo_card_bin = as_cartao_numero.length() > io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_bin_de.length() 
							? new VeSInteger(as_cartao_numero.substring(0, io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_bin_de.length()))
							: new VeSInteger(as_cartao_numero);
				
				if (lo_card_bin.compareTo(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_bin_de) >= 0 
						&& lo_card_bin.compareTo(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_bin_ate) <= 0 
						&& as_administradora.toString().equalsIgnoreCase(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].is_administradora)
						&& as_tipo_cartao.toString().equalsIgnoreCase(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].is_cartao_tipo))
				{

					if (io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_prioridade != null)
						lo_smp_parametro_prioridade.put(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_prioridade.intValue(), io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_rede);
					else if (io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_rede.in_prioridade != null)
						lo_smp_rede_prioridade.put(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_rede.in_prioridade.intValue(), io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_rede);

				}
			}
		}

		VeSInteger ln_prior = VeSInteger.ZERO;

		if (lo_smp_parametro_prioridade.size() > 0
				&& lo_smp_parametro_prioridade.get(lo_smp_parametro_prioridade.firstKey()).io_configuracao.in_emv_identificacao != null)
			ln_prior = lo_smp_parametro_prioridade.get(lo_smp_parametro_prioridade.firstKey()).io_configuracao.in_emv_identificacao;
		else if (lo_smp_rede_prioridade.size() > 0
				&& lo_smp_rede_prioridade.get(lo_smp_rede_prioridade.firstKey()).io_configuracao.in_emv_identificacao != null)
			ln_prior = lo_smp_rede_prioridade.get(lo_smp_rede_prioridade.firstKey()).io_configuracao.in_emv_identificacao;

		return ln_prior;
	}

    /**
     * Looks for a higher-priority network that can read the same card. It finds the AID and card
     * type for the current EMV id and AID index, then ranks the parameters whose BIN range covers
     * the card and whose card type matches. Finally it asks PrioridadeRedeBuscar for a configured
     * chip with that AID.
     */
    private final String[] CartaoRoteamentoIdentificar(String as_cartao_numero, int an_EMV_rede, int an_AID_index)
	{
		String ls_rede = null, ls_AID = null, ls_tipo_cartao = null;
		String[] ls_nova_leitura = null;
		List<int[]> lo_lst_parametro_prioritario = new ArrayList<int[]>();
		
		SortedMap<Integer, int[]> lo_smp_parametro_prioritario = new TreeMap<Integer, int[]>();
		
		int[] ln_rede_index 					= this.io_transaction_manager.io_datastore.RedeIndexGet();
		int[][] ln_parametro_index 				= this.io_transaction_manager.io_datastore.ParametrosIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data 	= this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		
		loop_rede:
		for(int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++)
		{
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao.intValue() == an_EMV_rede)
			{
				ls_rede = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.is_rede;
				
				
				for(int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++)
				{
					if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_aid_index.intValue() == an_AID_index)
					{
						ls_AID = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier;
						ls_tipo_cartao = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_tipo_cartao;
						break loop_rede;
					}
				}
			}			
		}
		
		// Without a matching chip, or with no card type on it, there is no rerouting and null is
		// returned.
		if (ls_AID == null || ls_tipo_cartao == null)
		{
			return ls_nova_leitura;
		}
		else 
		{
			VeSInteger lo_card_bin = new VeSInteger((as_cartao_numero.length() > 6 ? as_cartao_numero.substring(0, 6) : as_cartao_numero));
			DalbeTorValorLojaParametroConfiguracao lo_valor_loja_parametro = null;

			for(int ln_parametro = 0; ln_parametro < ln_parametro_index.length; ln_parametro++)
			{
				if ((lo_valor_loja_parametro = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]]) != null && lo_valor_loja_parametro.in_bin_de != null && lo_valor_loja_parametro.in_bin_ate != null)
				{
					// The card prefix takes as many digits as in_bin_de has: number "4111112222"
					// with a 6-digit range start compares 411111.
					lo_card_bin = as_cartao_numero.length() > lo_valor_loja_parametro.in_bin_de.length() ? new VeSInteger(as_cartao_numero.substring(0, lo_valor_loja_parametro.in_bin_de.length())) : new VeSInteger(as_cartao_numero);
					
					if (lo_card_bin.compareTo(lo_valor_loja_parametro.in_bin_de)>=0  && lo_card_bin.compareTo(lo_valor_loja_parametro.in_bin_ate)<=0)
					{
						if (ls_tipo_cartao.toString().equalsIgnoreCase(lo_valor_loja_parametro.is_cartao_tipo))
						{
							// Without its own priority, a parameter takes the network priority shifted by 500
							int ln_prioridade 	= (lo_valor_loja_parametro.in_prioridade != null ? lo_valor_loja_parametro.in_prioridade.intValue()
									                                                        : (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.in_prioridade != null ? new VeSInteger(500L).add(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.in_prioridade.intValue()).intValue()
							                                                        								                                                                                                                        : -1));
							
							// Parameters without any priority get -1 and are left out; equal
							// priorities share a key, and the later one wins.
							if (ln_prioridade >= 0)
								lo_smp_parametro_prioritario.put(ln_prioridade, ln_parametro_index[ln_parametro]);
						} 
					} 
				}
			}
						
			// Parameter indices in ascending priority order.
			ln_parametro_index = new int[lo_smp_parametro_prioritario.size()][];
			lo_smp_parametro_prioritario.values().toArray(ln_parametro_index);
			
			return ls_nova_leitura = this.PrioridadeRedeBuscar(lo_cfg_data, ln_rede_index, ln_parametro_index, ls_rede, ls_AID);
		}
	}

	public String[] PrioridadeRedeBuscar(DalbeTorConfiguracaoData ao_cfg_data, 
										     int[] an_rede_index, 
										     int[][] an_parametro_index, 
										     String as_rede, 
										     String as_AID)
	{
		// Walks the parameters in priority order until one belongs to the current network. For
		// each earlier parameter it returns the first configured chip with the same AID, as {EMV
		// id as two digits, AID index}. Example: current network B with ordered networks [A, B,
		// C]: only A is checked, and with no matching chip on A the result is null.
		String[] ls_nova_leitura = null;
		for(int ln_parametro = 0; ln_parametro < an_parametro_index.length && !as_rede.equals(ao_cfg_data.io_cfg_parametro[an_parametro_index[ln_parametro][0]].io_valor_loja_parametro[an_parametro_index[ln_parametro][1]].is_rede); ln_parametro++)
		{
			for(int ln_rede = 0; ln_rede < an_rede_index.length; ln_rede++)
			{
				if (ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.is_rede.equals(ao_cfg_data.io_cfg_parametro[an_parametro_index[ln_parametro][0]].io_valor_loja_parametro[an_parametro_index[ln_parametro][1]].is_rede))
				{
					if (ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null && ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length > 0)
					{
						for(int ln_chip = 0; ln_chip < ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++)
						{
							if (ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier.equals(as_AID))
							{
								ls_nova_leitura = new String[]{ VeSNumber.format(ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao, "00"), 
														 	   this.IndiceAidAbecsGetFormated(ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip])
														 	 };
								return ls_nova_leitura;
							}
							
						}
					}
				}
			}
		}
		
			return ls_nova_leitura;
		
	}

	public void TagsEMVMontar()
	{
		// Reads extra chip data. Chip, contactless and simulator reads take the generic-command
		// path unless this object is a VSPaguePinpadAbecs. The else branch is limited to EMV
		// reads, so it runs only in that subclass, for stores holding the acquirer it tests, and
		// it talks to the card directly.
		if (in_cartao_tipo != null && (in_cartao_tipo.compareTo(CARTAO_TIPO_EMV) == 0 || in_cartao_tipo.compareTo(CARTAO_TIPO_EMV_CONTACTLESS) == 0 || in_cartao_tipo.compareTo(CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR) == 0) && !(this instanceof VSPaguePinpadAbecs))
		{
			String ls_tag_informacao_resposta = "";
			
			try
			{
				// Generic command 3 with "02" asks for tag DF70; the answer is left in
				// ih_transacao_comando_generico_resposta.
				this.PP_GenericCmd(new VeSInteger(3L), "02", "DF70".getBytes());
				
				if (this.ih_transacao_comando_generico_resposta != null)
				{
					ls_tag_informacao_resposta = new String(this.ih_transacao_comando_generico_resposta);
					
					// The answer is kept only when it contains "DF70" and is not "000".
					// InformacoesProdutoAutoMontar then reads it from is_tag_chip.
					if (ls_tag_informacao_resposta.contains("DF70") && !"000".equals(ls_tag_informacao_resposta))
					{
						LOGGER.info("Tag (DF70) encontrada ("+ls_tag_informacao_resposta+")");

						this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip = ls_tag_informacao_resposta;
						this.InformacoesProdutoAutoMontar();
					}
				}
			}catch(Exception ex)
			{
				LOGGER.error("Erro ao buscar a tag de informa\u00e7\u00e3o adicional (DF70) na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
			}

			
			// For one acquirer, when there is no AID yet, tags 4F, 84 and 9F06 are tried in that
			// order, and the first value found becomes the AID.
			if (this.io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO) && this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid == null)
			{
				String[] ls_tag = new String[]{"4F", "84", "9F06"};
				String ls_resposta;
				for(int ln_indice_tag = 0; ln_indice_tag < ls_tag.length; ln_indice_tag++)
				{
					try
					{
						this.PP_GenericCmd(new VeSInteger(3L), "02", ls_tag[ln_indice_tag].getBytes());
						
						if (this.ih_transacao_comando_generico_resposta != null)
						{
							ls_resposta = new String(this.ih_transacao_comando_generico_resposta);
							// Drops the first nine characters of the answer and parses the rest as
							// hex TLV.
							java.util.Map<String, String> tags = lib.emv.VBIEmv.TagUnformat(lib.VeSUtil.HexaToByte(ls_resposta.substring(9)));
							String tag = tags.get(ls_tag[ln_indice_tag]);
							if (tag != null)
							{
								this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid = tag;
								LOGGER.warn("AID (" + this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid + ") encontrado na tag (" + ls_tag[ln_indice_tag] + ").");
								
								break;
							}
							
							
						}
					}catch(Exception ex)
					{
						LOGGER.warn("Erro ao buscar a tag ("+ls_tag[ln_indice_tag]+") na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
					}
				}
			}
			else if (this.io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE))
			{
				try
				{
					String ls_tag_emv = "82";
					
					this.PP_GenericCmd(new VeSInteger(3L), "02", ls_tag_emv.getBytes());
					
					if (this.ih_transacao_comando_generico_resposta != null)
					{
						// For another acquirer, the raw answer for tag 82 is stored, and the 9F07
						// value decides domestic cashback through the datastore.
						this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_rede_adquirente_informacao = new String(this.ih_transacao_comando_generico_resposta);
					}
					
					ls_tag_emv = "9F07";
					
					this.PP_GenericCmd(new VeSInteger(3L), "02", ls_tag_emv.getBytes());
					
					if (this.ih_transacao_comando_generico_resposta != null)
					{
						String ls_resposta = new String(this.ih_transacao_comando_generico_resposta);
						
						// Keeps what follows the tag name and its two length characters.
						ls_resposta = ls_resposta.substring(ls_resposta.indexOf(ls_tag_emv) + ls_tag_emv.length() + 2, ls_resposta.length());
						
						this.ib_cartao_auc_informacao_domestic_cashback_allowed = this.io_transaction_manager.io_datastore.TransacaoDebitoEspecialHabilitar(this.is_cartao_numero, this.in_cartao_rede_adquirente, ls_resposta);
					}
				}
				catch(Exception ex)
				{
					LOGGER.warn("Erro ao buscar a tag (82) na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
				}
			}
		}else if (in_cartao_tipo != null && in_cartao_tipo.compareTo(CARTAO_TIPO_EMV) == 0 && this.io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_EDENRED))
		{
			String[] ls_get_data = new String[]{"DF7D", "9F36", "9F13", "9F17", "DF73", "DF65", "DF6F", "DF7E", "DF5F"};
			String ls_comando_retorno = "";
			
			try
			{
				Hashtable<String, String> lht_tags = null;
				
				int ln_SFI1i = 0, ln_SFI1f = 0, ln_SFI2i = 0, ln_SFI2f = 0;
				
				// Collects tags from the card's records into a holder object, then builds product
				// data from it.
				VSPagueEmvEdenred lo_tag_emv = new VSPagueEmvEdenred();
				lht_tags = new Hashtable<String, String>();
				
				// Selects a fixed application, then unwraps the answer through 6F and A5, or
				// through 80.
				PP_ChipSelect("A0000003880001");
				
				if (this.is_chip_comando_codigo_sw1sw2.equals("9000"))
				{
					lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(this.ih_chip_comando_resposta));
					if (lht_tags.containsKey("6F"))
					{
						lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(lht_tags.get("6F")));
						if (lht_tags.containsKey("A5"))
						{
							lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(lht_tags.get("A5")));
						}
					}
					else if (lht_tags.containsKey("80"))
					{
						lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(lht_tags.get("80")));
					}
				}				
				
				// With a 9F38 list, the command data is "83", the list's byte length in two hex
				// digits, then the list: a 4-byte list gives "83", the length 4 and the 8 list
				// characters. Without a list, a fixed string is sent.
				if (lht_tags.containsKey("9F38"))
					PP_ChipGetProcessingOptions("83"+VeSString.Align(Integer.toHexString(lht_tags.get("9F38").length()/2), 2, 2, "0")+lht_tags.get("9F38"));
				else
					PP_ChipGetProcessingOptions("830100");
				
				if (this.ih_chip_comando_resposta != null && this.is_chip_comando_codigo_sw1sw2.equals("9000"))
				{
					lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(this.ih_chip_comando_resposta));
					if (lht_tags.containsKey("80"))
					{
						// The first four hex characters are taken as AIP and the rest as AFL, from
						// which two 8-character entries are read. Characters 2-3 and 4-5 give the
						// first and last record in base 10, so "08010300" gives records 1 to 3.
						// Without tag 80 both ranges stay 0 to 0.
						String ls_AIP = lht_tags.get("80").substring(0, 4), ls_AFL = lht_tags.get("80").substring(4);
						
						String ls_SFI1 = ls_AFL.substring(0, 8), ls_SFI2 = ls_AFL.substring(8, 16);
						
						ln_SFI1i = Integer.parseInt(ls_SFI1.substring(2, 4));
						ln_SFI1f = Integer.parseInt(ls_SFI1.substring(4, 6));
						
						ln_SFI2i = Integer.parseInt(ls_SFI2.substring(2, 4));
						ln_SFI2f = Integer.parseInt(ls_SFI2.substring(4, 6));
					}
				}
				
				// Reads each record of the first entry and unpacks any tag 70 into the holder; the
				// second loop does the same for the other entry.
				for(int ln_1 = ln_SFI1i; ln_1 <= ln_SFI1f; ln_1++){
					this.PP_ChipReadRecord(VeSNumber.format(ln_1, "00"), "0C");
					
					if (this.ih_chip_comando_resposta != null && this.is_chip_comando_codigo_sw1sw2.equals("9000"))
					{
						lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(this.ih_chip_comando_resposta));
						
						if (lht_tags.containsKey("70"))
							lo_tag_emv.TagUnmount(lht_tags.get("70"));
					}
				}
				
				for(int ln_1 = ln_SFI2i; ln_1 <= ln_SFI2f; ln_1++){
					this.PP_ChipReadRecord(VeSNumber.format(ln_1, "00"), "14");
					
					if (this.ih_chip_comando_resposta != null && this.is_chip_comando_codigo_sw1sw2.equals("9000"))
					{
						lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(this.ih_chip_comando_resposta));
						
						if (lht_tags.containsKey("70"))
							lo_tag_emv.TagUnmount(lht_tags.get("70"));
					}
				}
				
				// Sends GET DATA for each listed tag; successful answers go into the holder.
				for(int ln_1 = 0; ln_1 < ls_get_data.length; ln_1++) {
					this.PP_ChipGetData(ls_get_data[ln_1]);
					
					if (this.ih_chip_comando_resposta != null && this.is_chip_comando_codigo_sw1sw2.equals("9000"))
						lo_tag_emv.TagUnmount(new String(this.ih_chip_comando_resposta));
					
				}
				
				// Builds questions, products and CDOL lists for the transaction from the collected
				// tags.
				this.InformacaoProdutoEdenredColetar(lo_tag_emv);
				
			}catch(Exception ex)
			{
				// Any failure is printed and the read carries on without these data.
				ex.printStackTrace();
			}
		}
	}

	protected void CardQualifiersSet()
	{
		// Acts only for stores holding the acquirer tested here. It reads 9F34 for contact EMV
		// reads and 9F6C for contactless and simulator reads, ignoring any failure.
		if (this.io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO))
		{
			if (in_cartao_tipo.compareTo(CARTAO_TIPO_EMV_CONTACTLESS) != 0 && in_cartao_tipo.compareTo(CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR) != 0)
			{
				if (in_cartao_tipo.compareTo(CARTAO_TIPO_EMV) == 0)
				{
					try
					{
						this.PP_GenericCmd(new VeSInteger(3L), "02", "9F34".getBytes());
						
						if (this.ih_transacao_comando_generico_resposta != null)
						{
							String ls_tag_informacao_resposta = new String(this.ih_transacao_comando_generico_resposta);
							
							LOGGER.info("Tag (9F34) encontrada com o valor ("+ls_tag_informacao_resposta+")");

							if (ls_tag_informacao_resposta.trim().length() > 0 && !"000".equals(ls_tag_informacao_resposta))
							{
								// Takes the two characters after the tag name and its length;
								// "03", "05" or "1E" set both signature flags true. Example: an
								// answer containing "9F34031E0300" yields "1E".
								String ls_hexa_information = ls_tag_informacao_resposta.substring(ls_tag_informacao_resposta.indexOf("9F34")+"9F34".length() + 2, ls_tag_informacao_resposta.indexOf("9F34")+"9F34".length() + 4);
								
								if ("03".equals(ls_hexa_information) || "05".equals(ls_hexa_information) || "1E".equals(ls_hexa_information))
								{
									this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_cvm_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_cvm_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_assinar = true;
								}
							}
						}else
							LOGGER.warn("Tag 9F34 n\u00e3o retornada na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
					}catch(Exception ex)
					{
						LOGGER.warn("Erro ao buscar a tag 9F34 na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
					}
				}
			}else {
				try
				{
					this.PP_GenericCmd(new VeSInteger(3L), "02", "9F6C".getBytes());
					
					if (this.ih_transacao_comando_generico_resposta != null)
					{
						String ls_tag_informacao_resposta = new String(this.ih_transacao_comando_generico_resposta);
						
						LOGGER.info("Tag (9F6C) encontrada com o valor ("+ls_tag_informacao_resposta+")");

						if (ls_tag_informacao_resposta.trim().length() > 0 && !"000".equals(ls_tag_informacao_resposta))
						{
							// Takes the hex after the tag name and its length, minus the last two
							// characters. Element 0 of the bit array sets online PIN verification,
							// and with it PIN mandatory, on the client's pinpad object. Element 1
							// sets the signature flags.
							String ls_hexa_information = ls_tag_informacao_resposta.substring(ls_tag_informacao_resposta.indexOf("9F6C")+"9F6C".length() + 2, ls_tag_informacao_resposta.length() - 2);
							boolean[] lb_mapa_binario = lib.VeSUtil.ByteToBoolean(lib.VeSUtil.HexaToByte(ls_hexa_information));
							
							this.io_transaction_manager.io_client.PinpadGet().ib_transacao_senha_online_verificar = lb_mapa_binario[0];
							this.io_transaction_manager.io_client.PinpadGet().in_cartao_status_pedir_senha = (this.io_transaction_manager.io_client.PinpadGet().ib_transacao_senha_online_verificar ? this.PIN_COLLECT_MANDATORY : this.io_transaction_manager.io_client.PinpadGet().in_cartao_status_pedir_senha);
							this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_cvm_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_cvm_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_assinar = lb_mapa_binario[1];
						}
					}else
						LOGGER.warn("Tag 9F6C n\u00e3o retornada na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
				}catch(Exception ex)
				{
					LOGGER.warn("Erro ao buscar a tag 9F6C na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
				}
			}
		}
	}

	/**
	 * método que desmonta a tag DF70, do chip.
	 * 
	 * @param an_grupo qual grupo (1- Informações Adicionais, 2- Mensagens 
	 * Informativas, 3- Produto Automático, 4- Outros Produtos, 5- Serviços e 
	 * Estacionamento)
	 */
	protected final boolean[] DF70TagDesmontar(VeSInteger an_grupo, byte[] ah_df70) {
		// Decodes one group of the DF70 answer. Groups 1 to 5 pass the ranges (0,4), (4,6),
		// (6,12), (12,18) and (18,24) of the text to HexaToByte and trace the flags that are set;
		// any other group returns null.
		boolean[] lb_mapa_binario = null;
		switch (an_grupo.intValue()) {
		case 1:
			/* 						Informação Adicional							*/
			/*
			BYTE 1 de informação adicional: 
			0- Placa do veiculo
			1- Hodômetro
			2- Horímetro
			3- Código do motorista
			4-7 RFU-Reserved for Future Use
			*/
			lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ah_df70, 0, 4));
			
			VBI.Trace("Bit de informa\u00e7\u00e3o adicional: ");
			
			VBI.Trace((lb_mapa_binario[0] ? "Placa do veiculo" : ""));
			VBI.Trace((lb_mapa_binario[1] ? "Hod\u00f4metro" : ""));
			VBI.Trace((lb_mapa_binario[2] ? "Hor\u00edmetro" : ""));
			VBI.Trace((lb_mapa_binario[3] ? "C\u00f3digo do motorista" : ""));
			break;
		case 2:
			/* 						Mensagens informativas							*/
			/*
			BYTE 2 de mensagem informativa: 
			0- Disponibilização de informe de 
			regulamentos da administradora 
			1- Disponibilização de informe promocional
			2-7 RFU-Reserved for Future Use
			*/
			lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ah_df70, 4, 6));
			break;
		case 3:
			/* 						Produtos e serviços auto mapeados				*/
			/*
			BYTE 1 de produtos e serviços auto: 
			0- Gasolina Comum
			1- Etanol
			2- Diesel
			3- Gasolina Aditivada
			4- Gasolina Premium
			5- Etanol Aditivado
			6- Diesel S50
			7- Diesel Aditivado
			
			BYTES 2 de produtos e serviços auto: 
			0- GNV (m3)
			1- Biodiesel 
			2- Diesel S10
			3-7 RFU-Reserved for Future Use
			*/
			lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ah_df70, 6, 12));
			
			VBI.Trace("Byte 1 de produtos e servi\u00e7os auto: ");
			
			VBI.Trace((lb_mapa_binario[0] ? "Gasolina Comum" : ""));
			VBI.Trace((lb_mapa_binario[1] ? "Etanol" : ""));
			VBI.Trace((lb_mapa_binario[2] ? "Diesel" : ""));
			VBI.Trace((lb_mapa_binario[3] ? "Gasolina Aditivada" : ""));
			VBI.Trace((lb_mapa_binario[4] ? "Gasolina Premium" : ""));
			VBI.Trace((lb_mapa_binario[5] ? "Etanol Aditivado" : ""));
			VBI.Trace((lb_mapa_binario[6] ? "Diesel S50" : ""));
			VBI.Trace((lb_mapa_binario[7] ? "Diesel Aditivado" : ""));
			
			VBI.Trace("Byte 2 de produtos e servi\u00e7os auto: ");
			
			VBI.Trace((lb_mapa_binario[8] ? "GNV (m3)" : ""));
			VBI.Trace((lb_mapa_binario[9] ? "Biodiesel " : ""));
			VBI.Trace((lb_mapa_binario[10] ? "Diesel S10" : ""));
			break;
		case 4:
			/* 					Outros produtos e serviços disponibilizados			*/
			/*
			BYTE 1 de Outros Pruduto: 
			0- Lava-Rápido
			1- Aditivos e Lubrificantes
			2- Filtros
			3- Borracharia
			4- Manutençao Geral
			5- Equipamentos Eletricos	
			6- ARLA 32
			7-7 RFU-Reserved for Future Use
			*/
			lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ah_df70, 12, 18));
			
			VBI.Trace("Byte 1 de Outros Produtos: ");
			
			VBI.Trace((lb_mapa_binario[0] ? "Lava-Rapido" : "" ));
			VBI.Trace((lb_mapa_binario[1] ? "Aditivos e Lubrificantes" : ""));
			VBI.Trace((lb_mapa_binario[2] ? "Filtros" : ""));
			VBI.Trace((lb_mapa_binario[3] ? "Borracharia" : ""));
			VBI.Trace((lb_mapa_binario[4] ? "Manuten\u00e7ao Geral" : ""));
			VBI.Trace((lb_mapa_binario[5] ? "Equipamentos Eletricos" : ""));
			VBI.Trace((lb_mapa_binario[6] ? "ARLA 32" : ""));
			break;
		case 5:
			/* 							Serviços e Estacionamento					*/
			/*
			BYTE 1 de Estaciomento: 
			0- Estacionamento
			1-7 RFU-Reserved for Future Use
			*/
			lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ah_df70, 18, 24));
			
			VBI.Trace("Byte 1 de Estaciomento: ");
			
			VBI.Trace((lb_mapa_binario[0] ? "Estacionamento" : "" ));
			break;
		default:
			VBI.Trace(new StringBuilder("Grupo  ( ").append(an_grupo).append(" ) inesistente.").toString());
			break;
		}
		
		return lb_mapa_binario;
	}

	/**
	 * verifica se o cartão informado pertence à administradora Hipercard e, 
	 * nesse caso, ajusta a rede da transação e processa o cartão novamente.
	 * 
	 * @param as_cartao_numero o número do cartão coletado. 
	 * 
	 * @return true caso o BIN do cartão esteja na faixa de um parâmetro da 
	 * administradora Hipercard.
	 */
	@Deprecated
	private boolean AdministradoraHipercardBurlar(String as_cartao_numero) {
		boolean lb_cartao_hipercard = false;
		/* Compara o BIN do cartão informado com a faixa de BIN de cada 
		 * parâmetro da administradora Hipercard */
		VeSInteger ln_cartao_bin = ((as_cartao_numero.length() > 6) ? new VeSInteger(as_cartao_numero.substring(0, 6)) : new VeSInteger(as_cartao_numero)); // usa no máximo os 6 primeiros dígitos como BIN
		
		if ((in_cartao_rede_adquirente.intValue() != 2) &&
			((ln_cartao_bin.compareTo(new VeSInteger(606282L)) == 0) || (ln_cartao_bin.compareTo(new VeSInteger(637095L)) == 0) ||
			(ln_cartao_bin.compareTo(new VeSInteger(637568L)) == 0) || (ln_cartao_bin.compareTo(new VeSInteger(637600L)) == 0) ||
			(ln_cartao_bin.compareTo(new VeSInteger(637599L)) == 0) || (ln_cartao_bin.compareTo(new VeSInteger(637609L)) == 0) ||
			(ln_cartao_bin.compareTo(new VeSInteger(637612L)) == 0))
			) {
			int[][] ln_parametro_index = this.io_transaction_manager.io_datastore.ParametrosIndexGet();
			DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
			
			for (int ln_parametro = 0; ln_parametro < ln_parametro_index.length && !lb_cartao_hipercard; ln_parametro++) {
				if (lb_cartao_hipercard = (ln_cartao_bin.compareTo(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].in_bin_de) >= 0) && 
					 (ln_cartao_bin.compareTo(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].in_bin_ate) <= 0) &&
					 (DalbeTorClientUtil.TRANSACAO_REDE_HIPERCARD.toUpperCase().equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_administradora.toUpperCase()))) {
					this.io_transaction_manager.TransactionGet().is_rede         = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_rede;
					this.io_transaction_manager.TransactionGet().is_rede_versao  = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_rede_versao;
					
					if (this.io_transaction_manager.io_client.PinpadGet().is_rede_parametro_aid[2] != null) {
						for (int ln_1 = 0; ln_1 < lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.io_chip.length; ln_1++) {
							// processa o cartão novamente com o AID Hipercard de mesmo tipo de aplicação
							try {
								if ((DalbeTorClientUtil.TRANSACAO_REDE_HIPERCARD.toUpperCase().equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.io_chip[ln_1].is_administradora)) &&
									 (this.io_transaction_manager.io_client.PinpadGet().in_cartao_aplicacao_tipo == lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.io_chip[ln_1].in_application_type.intValue())) {
									 
									 this.PP_GetCardProcessar(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(61), true), new VeSInteger(2l), new String[]{new StringBuilder("02").append(this.IndiceAidAbecsGetFormated(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.io_chip[ln_1])).toString()});
									
									break;
							     }
							  } catch (Exception e) {
								  lb_cartao_hipercard = false;
							}             
						}
					}
				}
			}
		}
		
		return lb_cartao_hipercard;
	}

	/**
	 * verifica se a transação pode ser realizada via contactless.
	 * 
	 * @return true caso pode.
	 */
	public final boolean TransacaoSemContatoPermitir(VeSInteger an_indice_rede, VeSInteger an_indice_aid, String as_aid) {
		// True when a network with this EMV id has a chip flagged contactless with this AID index;
		// the inner loop stops at the first such chip.
		boolean lb_permitir_transacao = false;
		DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
		
		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null) && 
				(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null) &&
				(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao.compareTo(an_indice_rede) == 0)
				) {
				for (int ln_chip = 0; (ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length)
										&& !(lb_permitir_transacao = ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless != null) &&
																		(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless && 
																		(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_aid_index.intValue() == an_indice_aid.intValue())
																		))); ln_chip++);
			}
		}
		
		return lb_permitir_transacao;
	}

	/**
	 * consiste o limite superior da transação sem contato; se o valor 
	 * ultrapassar o limite, o valor da transação é anulado.
	 * 
	 * @param an_valor o valor a ser comprovado.
	 * 
	 * @param an_indice_rede o índice da rede que deverá ser percorrida.
	 * 
	 * @param an_indice_aid o índice do aid que deverá ser percorrido.
	 * 
	 * @param as_aid valor AID do chip.
	 */
	public final void LimiteSuperiorSemContatoConsistir(VeSDecimal an_valor, VeSInteger an_indice_rede, VeSInteger an_indice_aid, String as_aid) {
		// Clears the transaction amount when it exceeds the nonzero contactless limit of the
		// matching chip: with limit 200.00, an amount of 250.00 is cleared. A limit of 0 counts as
		// no limit. Callers detect the clearing by the null amount.
		DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
		
		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null) && 
				(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null) &&
				(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao.compareTo(an_indice_rede) == 0)
				) {
				for (int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++) {
					
					if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_aid_index.intValue() == an_indice_aid.intValue()) &&
					   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless != null) && 
					   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless && 
					   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit != null) && 
					   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit.compareTo(0L) != 0) &&
					   (an_valor != null) && (an_valor.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit) > 0))) {
						this.io_transaction_manager.TransactionGet().in_valor = null;
						
						break;
					}
				}
			}
		}
	}

	/**
	 * método responsável por montar informações adicionais do produto através
	 * da tag DF70 do AID.
	 */
	protected void InformacoesProdutoAutoMontar() {
		/* 						Informação Adicional								*/
		/*
		BYTE 1 de informação adicional: 
		0- Placa do veiculo
		1- Hodômetro
		2- Horímetro
		3- Código do motorista
		4-7 RFU-Reserved for Future Use

		BYTE 2 de mensagem informativa: 
		0- Disponibilização de informe de 
		regulamentos da administradora 
		1- Disponibilização de informe promocional
		2-7 RFU-Reserved for Future Use

		BYTES 1 e 2 de produtos e serviços auto: 
		0- Gasolina Comum
		1- Etanol
		2- Diesel
		3- Gasolina Aditivada
		4- Gasolina Premium
		5- Etanol Aditivado
		6- Diesel S50
		7- Diesel Aditivado
		8- GNV (m3)
		9- Biodiesel 
		10- Diesel S10
		11-15 RFU-Reserved for Future Use 

		BYTES 1 e 2 de Outros Pruduto: 
		0- Lava-Rápido
		1- Aditivos e Lubrificantes
		2- Filtros
		3- Borracharia
		4- Manutençao Geral
		5- Equipamentos Eletricos	
		6- ARLA 32
		7-15 RFU-Reserved for Future Use

		BYTES 1 e 2 de Estaciomento: 
		0- Estacionamento
		1-15 RFU-Reserved for Future Use 
		*/
		
		DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		// For each network, characters 0 to 3 of the DF70 value flag the additional-information
		// fields, and characters 4 to 5 select informative messages. Product windows of six
		// characters, starting at 6, select sub-products.
		int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
		
		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null) {
				for (int ln_indice_produtos = 0; ln_indice_produtos < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length; ln_indice_produtos++) {
					if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional != null) && 
						(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].is_descricao_grupo.endsWith("DF70") || (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico.compareTo(1L) == 0))) {
						
						// The DF70 value starts after the tag name and the two length characters
						// of is_tag_chip.
						String ls_tag_df70 = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.substring(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.indexOf("DF70") + "DF70".length() + 2);
						boolean[] lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ls_tag_df70.getBytes(), 0, 4)); 
						
						for (int ln_indice_adicional = 0; ln_indice_adicional < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional.length; ln_indice_adicional++) {
							// Flag i sets the i-th configured additional information. A product
							// qualifies when it is of type 1 or its group ends in "DF70"; the
							// first qualifying product ends the search.
							this.io_transaction_manager.InformacoesAdicionaisSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional[ln_indice_adicional].is_descricao_informacao, (lb_mapa_binario[ln_indice_adicional])); 
						}
					break;
					}
				}
			}
			
			if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa != null) && 
			   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa.length > 0)) {
				String ls_tag_df70 = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.substring(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.indexOf("DF70") + "DF70".length() + 2);
				boolean[] lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ls_tag_df70.getBytes(), 4, 6));
				
				for (int ln_indice_mensagem = 0; ln_indice_mensagem < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa.length; ln_indice_mensagem++) {
					// A message is added when its flag is set and it may be shown on the terminal.
					if (lb_mapa_binario[ln_indice_mensagem] && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa[ln_indice_mensagem].ib_display_terminal) {
						this.io_arl_mensagem_informativa.add(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa[ln_indice_mensagem].is_mensagem);
					}
				}
			}
			
			if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null) && 
			   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length > 0)) {
				   
				String ls_tag_df70 = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.substring(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.indexOf("DF70") + "DF70".length() + 2); 
				boolean[] lb_mapa_binario;
				ArrayList<Object> lo_arl_produto_secundario = null;
				
				/*	Definindo o tamanho a ser percorrido */
				int ln_start = 6;     // 6 Definido por causa da mensagem informativa
				int ln_end   = 12;
				
				for (int ln_indice_produtos = 0; ln_indice_produtos < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length; ln_indice_produtos++) {
					if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico.compareTo(0l) == 0) && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto != null)) {
						// Each type-0 product with sub-products takes the next window: the first
						// gets (6,12), the second (12,18).
						lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ls_tag_df70.getBytes(), ln_start, ln_end));
						boolean lb_tem_produtos_secundarios = false;
						
						lo_arl_produto_secundario = new ArrayList<Object>();
						
						for (int ln_indice_secundario = 0; ln_indice_secundario < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto.length; ln_indice_secundario++) {
							if (lb_mapa_binario[ln_indice_secundario]) {
								lb_tem_produtos_secundarios = true;
								
								lo_arl_produto_secundario.add(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto[ln_indice_secundario]);
							}
						}

						if (lb_tem_produtos_secundarios) {
							// Only products with at least one flagged sub-product are registered.
							this.io_transaction_manager.ProdutosSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].toString(), lo_arl_produto_secundario);
						}

						// avança a faixa da tag lida para o próximo produto
						int ln_tamanho = ln_end - ln_start;
						ln_start = ln_end;
						ln_end += ln_tamanho;
					}
				}
				
				if ((lo_arl_produto_secundario != null) && (lo_arl_produto_secundario.size() == 0) && (this.io_transaction_manager.ProdutosGet().size() == 0)) {
					this.io_transaction_manager.ProdutosGet().clear();
				}
			}
		}
	}

	public ArrayList<String> MensagensInformativasGet() {
		// Returns the live list, not a copy.
		return this.io_arl_mensagem_informativa;
	}

	/**
	 * método responsável para indicar se deverão ou não ser criptografados os
	 * dados do cartão, em modo de contingencia.
	 * 
	 * @return true caso o tipo de criptografia configurado seja 0.
	 */
	private boolean CriptografiaContingenciaUsar() {
		// Only the first parameter index entry is checked, so at least one entry must exist.
		int[][] ln_parametro_index = this.io_transaction_manager.io_datastore.ParametrosIndexGet();
		
		if ((this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametro_index[0][0]].io_valor_loja_parametro[ln_parametro_index[0][1]].in_criptografia_tipo != null) &&
		   (this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametro_index[0][0]].io_valor_loja_parametro[ln_parametro_index[0][1]].in_criptografia_tipo.intValue() == 0)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Equal when both are the same object, or when both pinpads' setup XML names the same serial
	 * port. A parsing error leaves only the identity test.
	 */
	@Override
	public final boolean equals(Object ao_other) {
		String ls_porta		   = null;
		String ls_porta_comparacao = null;
		
		try {
			ls_porta = new VeSCommSerialConfiguration(this.is_xml_configuracao).is_port;
		
			if (ao_other instanceof DalbeTorPinpad) {
				ls_porta_comparacao = new VeSCommSerialConfiguration(((DalbeTorPinpad) ao_other).is_xml_configuracao).is_port;
			}
		} catch (Exception e) {
			ls_porta_comparacao = null;
			ls_porta		    = null;
		}
		
		if ((this == ao_other) || ((ls_porta != null) && (ls_porta_comparacao != null) && (ls_porta.equals(ls_porta_comparacao)))) {
			return true;
		}
		
		return false;
	}

	private final void InformacaoProdutoEdenredColetar (VSPagueEmvEdenred ao_tag_emv) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException, Exception {
		io_transaction_manager.ProdutosGet().clear ();
		io_transaction_manager.RamoAtividadeGet().clear ();

		this.io_chip_informacao_adicional = new DalbeTorConfirmacaoPositiva[99];

		DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet ();
		int [] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet ();
		int ln_indice_informacao_adicional = 0;
		ArrayList<Object> lo_arl_produto_principal = null;
		ArrayList<Object> lo_arl_sub_produto = null;
		int ln_index = 0;

		this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car = new VSPagueTicketCar [1];

		this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0] = new VSPagueTicketCar ();

		boolean [] lb_mercadoria_permitida = (boolean []) null;

		String [] ls_ramo_atividade = {
			 "POSTO DE COMBUST"
			,"LAVA RAPIDO"
			,"MANUT E PECAS   "
			,"BORRACHARIA"
			,"HOTEL"
			,"ESTACIONAMENTO"
			,"EST.INT - POSTO"
			,"EST.INT - OFICIN"
			,"EST.INT - ALMOXA"
			,"EST.INT - OUTROS"
			,"TAXI"
			,"ASSISTENCIA"
		};

		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			if (ao_tag_emv.io_tag_DF60 != null) {
			 	this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_codigo_consolidador = ao_tag_emv.io_tag_DF60.CodigoIdentificadorClienteGet();
			}
			if (ao_tag_emv.io_tag_DF62 != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_codigo_entidade = ao_tag_emv.io_tag_DF62.CodigoEntidade ();
			}
			if (ao_tag_emv.io_tag_DF63 != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_codigo_grupo_cartao = ao_tag_emv.io_tag_DF63.CodigoGrupoCartaoGet();
			}
			if (ao_tag_emv.io_tag_DF5E != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_codigo_motorista = ao_tag_emv.io_tag_DF5E.CodigoMotoristaGet();
			}
			if (ao_tag_emv.io_tag_5F20 != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_card_holder = ao_tag_emv.io_tag_5F20.CardHolderNameGet();
			}
			if (ao_tag_emv.io_tag_DF5D != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_nome_motorista = ao_tag_emv.io_tag_DF5D.NomeMotoristaGet();
			}
			if (ao_tag_emv.io_tag_DF6E != null) {
				this.io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_nome = ao_tag_emv.io_tag_DF6E.getConsolidador ();
			}
			if (ao_tag_emv.io_tag_9F08 != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_application_version_number = ao_tag_emv.io_tag_9F08.ApplicationVersionNumberGet ();
			}
			if (ao_tag_emv.io_tag_DF61 != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_versao_parametro_cartao = ao_tag_emv.io_tag_DF61.ScriptNumeroSerie ();
			}
			if (ln_rede == 0 && ao_tag_emv.io_tag_DF66 != null){
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_controla_autonomia = ao_tag_emv.io_tag_DF66.ControleAutonomia();
				if (ao_tag_emv.io_tag_DF66 != null && ao_tag_emv.io_tag_DF67 != null && !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO.equals (this.io_transaction_manager.TransactionGet ().is_tipo)) {
					if (ao_tag_emv.io_tag_DF66.DigitacaoCodigo () || ao_tag_emv.io_tag_DF66.DigitacaoCodigoComSenha ()) {
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = new VeSInteger (ln_indice_informacao_adicional);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = "DIGITE O CODIGO DO MOTORISTA";
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = VeSInteger.ONE;
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = new VeSInteger (12L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = new VeSInteger (6L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_tipo_mascara = "";
						ln_indice_informacao_adicional++;
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_senha_motorista_digitar = ao_tag_emv.io_tag_DF66.DigitacaoCodigoComSenha();
					}
					if (ao_tag_emv.io_tag_DF66.VerificaPlaca () && ao_tag_emv.io_tag_DF67.CartaoTipoVeiculoEquipamento()) {
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = new VeSInteger (ln_indice_informacao_adicional);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = "DIGITE A PLACA DO VEICULO";
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = VeSInteger.ONE;
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = new VeSInteger (8L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = new VeSInteger (6L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_tipo_mascara = "";
						ln_indice_informacao_adicional++;
					}
					if (ao_tag_emv.io_tag_DF66.SolicitaHodometro() && ao_tag_emv.io_tag_DF6C != null && ao_tag_emv.io_tag_DF6C.ControleMercadoria()) {
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = new VeSInteger (ln_indice_informacao_adicional);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = "DIGITE A QUILOMETRAGEM";
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = VeSInteger.ONE;
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = ao_tag_emv.io_tag_DF70.QuantidadeDigitoHodometro();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = new VeSInteger (6L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_tipo_mascara = "";
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_controla_hodometro = ao_tag_emv.io_tag_DF66.ControlaHodometro();
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_hodometro_horimetro_invalido = ao_tag_emv.io_tag_DF66.PermiteKmHrIncorreta ();
						ln_indice_informacao_adicional++;
					}
					if (ao_tag_emv.io_tag_DF66.SolicitaHorimetro() && ao_tag_emv.io_tag_DF6C != null && ao_tag_emv.io_tag_DF6C.ControleMercadoria()) {
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = new VeSInteger (ln_indice_informacao_adicional);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = "DIGITE O VALOR DO HORIMETRO";
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = VeSInteger.ONE;
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = ao_tag_emv.io_tag_DF70.QuantidadeDigitoHorimetro();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = new VeSInteger (6L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_tipo_mascara = "";
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_controla_horimetro = ao_tag_emv.io_tag_DF66.ControlaHorimetro ();
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_hodometro_horimetro_invalido = ao_tag_emv.io_tag_DF66.PermiteKmHrIncorreta ();
						ln_indice_informacao_adicional++;
					}
				}
				if (ao_tag_emv.io_tag_DF67 != null && ao_tag_emv.io_tag_DF67.PortadorCartaoPessoa() && ao_tag_emv.io_tag_DF67.VerificaCodigoVeiculo()) {
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = new VeSInteger (ln_indice_informacao_adicional);
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = "DIGITE O CODIGO DO VEICULO OU EQUIPAMENTO";
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = VeSInteger.ONE;
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = new VeSInteger (12L);
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = new VeSInteger (6L);
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_tipo_mascara = "";
					ln_indice_informacao_adicional++;
				}
				if(ao_tag_emv.io_tag_DF69 != null){
					this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_rendimento = ao_tag_emv.io_tag_DF69.Rendimento();
					if(ao_tag_emv.io_tag_DF57 != null){
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_rendimentos_adicionais = ao_tag_emv.io_tag_DF57.InformacaoRendimento();
					}
				}
				if(ao_tag_emv.io_tag_DF73 != null){
					this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_valor_hodometro_horimetro = ao_tag_emv.io_tag_DF73.QuilometragemHorimetro();
				}
				if(ao_tag_emv.io_tag_DF66.CiuMagnetico() || ao_tag_emv.io_tag_DF66.CiuMagneticoComSenha()){
					this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_cartao_magnetico = true;
					this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_senha_motorista_digitar = ao_tag_emv.io_tag_DF66.CiuMagneticoComSenha();
				}
			}
			if (ln_rede == 0 && ao_tag_emv.io_tag_DF77 != null && !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO.equals (this.io_transaction_manager.TransactionGet ().is_tipo) ) {
				for (int ln_indice_dado_livre = 0; ln_indice_dado_livre < ao_tag_emv.io_tag_DF77.MensagemDadoLivreGet().length && ln_indice_informacao_adicional + 1 < this.io_chip_informacao_adicional.length; ln_indice_dado_livre ++) {
					ln_indice_informacao_adicional += 1;
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = ao_tag_emv.io_tag_DF77.CodigoDadoLivreGet() [ln_indice_dado_livre];
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = ao_tag_emv.io_tag_DF77.MensagemDadoLivreGet() [ln_indice_dado_livre];
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta_lista = ao_tag_emv.io_tag_DF77.TipoCaptura()[ln_indice_dado_livre].compareTo ((long)7) == 0 ? "SIM;NAO" : null;
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = ao_tag_emv.io_tag_DF77.TipoCaptura()[ln_indice_dado_livre];
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = ao_tag_emv.io_tag_DF77.TamanhoMinimoGet()[ln_indice_dado_livre];
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = ao_tag_emv.io_tag_DF77.TamanhoMaximoGet()[ln_indice_dado_livre];
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].ib_campo_obrigatorio = true;
				}
			}
			if (ao_tag_emv.io_tag_DF6A != null && ao_tag_emv.io_tag_DF6A.MercadoriaUsada() != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_mercadoria_combustivel = new VeSInteger [ao_tag_emv.io_tag_DF6A.MercadoriaUsada().length];
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_capacidade_tanque  = new VeSInteger [ao_tag_emv.io_tag_DF6A.CapacidadeTanque ().length];
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_unidade_medida = new VeSInteger [ao_tag_emv.io_tag_DF6A.UnidadeMedida ().length];
				lb_mercadoria_permitida = ao_tag_emv.io_tag_DF6A.MercadoriaUsada ();
			}
			if (ao_tag_emv.io_tag_DF74 != null && ao_tag_emv.io_tag_DF6C != null) {
				if(ao_tag_emv.io_tag_DF6C.CodigoServico() != null){
					this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_codigo_servico = ao_tag_emv.io_tag_DF6C.CodigoServico();
				}
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_controle_mercadoria = ao_tag_emv.io_tag_DF6C.ControleMercadoria();
				for (int ln_indice_atividade = 0; ln_indice_atividade < ao_tag_emv.io_tag_DF74.RamoAtividadeGet ().length && ln_indice_atividade < ls_ramo_atividade.length && ao_tag_emv.io_tag_DF6C.ControleMercadoria(); ln_indice_atividade++) {
					if (ao_tag_emv.io_tag_DF74.RamoAtividadeGet () [ln_indice_atividade]) {
						lo_arl_produto_principal = new ArrayList<Object> ();
						for (int ln_produto_principal = 0; ln_produto_principal < ao_tag_emv.io_tag_DF75.TipoMercadoria ().length; ln_produto_principal++) {
							if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null) {
								String [] ls_ramo_atividade_produto = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico [ln_produto_principal].is_ramo_atividade.split (";");
								for (int ln_1 = 0; ln_1 < ls_ramo_atividade_produto.length; ln_1++) {
									if (ao_tag_emv.io_tag_DF75.TipoMercadoria () [ln_produto_principal] && ls_ramo_atividade_produto [ln_1].trim ().contains(ls_ramo_atividade[ln_indice_atividade].trim())) {
										lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].ib_mutiplos_produtos_coletar = ao_tag_emv.io_tag_DF6C.MultiploProduto();
										lo_arl_produto_principal.add(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal]);
										this.io_transaction_manager.RamoAtividadeSet (ls_ramo_atividade_produto [ln_1], lo_arl_produto_principal);
										if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].io_sub_produto != null) {
											lo_arl_sub_produto = new ArrayList<Object> ();
											for (int ln_sub_produto = 0; lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].io_sub_produto.length > ao_tag_emv.io_tag_DF6D.MercadoriaPermitida().length ? ln_sub_produto < ao_tag_emv.io_tag_DF6D.MercadoriaPermitida().length : ln_sub_produto < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].io_sub_produto.length; ln_sub_produto++) {
												if (ao_tag_emv.io_tag_DF6D.MercadoriaPermitida() [ln_sub_produto]) {
													lo_arl_sub_produto.add (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].io_sub_produto[ln_sub_produto]);
													this.io_transaction_manager.ProdutosSet (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].toString(), lo_arl_sub_produto);
													if(lb_mercadoria_permitida != null && lb_mercadoria_permitida[ln_sub_produto]){
														int ln_indice_autonomia = ln_sub_produto >= ao_tag_emv.io_tag_DF6A.CapacidadeTanque ().length ? ao_tag_emv.io_tag_DF6A.CapacidadeTanque ().length - 1 : ln_sub_produto;
														this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_mercadoria_combustivel = (VeSInteger[]) VeSUtil.ArrayConcatenate(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_mercadoria_combustivel, new VeSInteger [] {lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].io_sub_produto[ln_sub_produto].in_codigo_subproduto});
														this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_capacidade_tanque  = (VeSInteger []) VeSUtil.ArrayConcatenate(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_capacidade_tanque, new VeSInteger[]{ao_tag_emv.io_tag_DF6A.CapacidadeTanque ()[ln_indice_autonomia]});
														this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_unidade_medida  = (VeSInteger []) VeSUtil.ArrayConcatenate(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_unidade_medida, new VeSInteger[]{ao_tag_emv.io_tag_DF6A.UnidadeMedida ()[ln_indice_autonomia]});
														ln_index++;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_mercadoria_combustivel = (VeSInteger[]) VeSUtil.ArrayNullRemove(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_mercadoria_combustivel);
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_capacidade_tanque  = (VeSInteger []) VeSUtil.ArrayNullRemove(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_capacidade_tanque);
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_unidade_medida  = (VeSInteger []) VeSUtil.ArrayNullRemove(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_unidade_medida);
			}
			if (ao_tag_emv.io_tag_8C != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_CDOL1 = ao_tag_emv.io_tag_8C.CDOL1Get ();
			}
			if (ao_tag_emv.io_tag_8D != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_CDOL2 = ao_tag_emv.io_tag_8D.CDOL2Get ();
			}
		}
	}

  /**
   * Mensagem ao operador, para informar que a senha deverá ser digitada no
   * dispositivo móvel e que o dispositivo deverá ser reaproximado do pin pad.
   */
  private final void MensagemDispositivoMovel() {
    if (DalbeTorClient.VISIBLE == true && this.io_transaction_manager.isTefOculto() == false) {
      final DalbeTorPinpad lo_pinpad = this.io_transaction_manager.io_client.PinpadGet();
      VeSWindowProgress lo_window = new VeSWindowProgress("Dispositivel movel", null, "Mensagem Operador", false, true);
      final VBIWindowMessage lo_message = VBIWindowMessage.CreateWindowMessage("Operação no dispositivo movel", "O OPERADOR DEVE\nDIGITAR A SENHA\nNO DISPOSITIVO\nMÓVEL E\nREAPROXIMAR DO\nPIN-PAD", 1, VBIWindowMessage.OK_OPTIONS, null);
      final VBIThread lo_thd_message = new VBIThread("MessageOperator", false, false, true, false, new Runnable() {
        @Override
        public void run() {
          lo_message.setVisible(true);
        }
      });
      try {
        lo_window.ThreadExecute(new Runnable() {
          @Override
          public void run() {
            int ln_time = (5);
            ++ln_time;
            VBIDatetime ld_counter = null;
            lo_thd_message.Start();
            // Contagem regressiva de um segundo por passo enquanto a mensagem estiver aberta
            while (ln_time > 0 && lo_pinpad.Connected() && lo_thd_message.Alive()) {
              if (ld_counter == null || ld_counter.Add(new VBIPeriod(0L, 0L, 1L, 0L)).Before(new VBIDatetime())) {
                ld_counter = new VBIDatetime();
                VBI.Trace(" [" + (--ln_time) + "]");
              }
            }
            lo_message.dispose();
          }
        });
      } catch (Exception ex) {
        ex.printStackTrace();
      }

    }
  }

  /**
   * Dados livres do cartão (informação adicional do chip), sem elementos nulos.
   *
   * @return lista de informação adicional do cartão.
   */
  public DalbeTorConfirmacaoPositiva[] DadosLivresGet() {
    return (DalbeTorConfirmacaoPositiva[]) VeSUtil.ArrayNullRemove(this.io_chip_informacao_adicional);
  }

  public final void PP_GetChekEvent(String as_message) throws Exception {
    try {
      if (this.io_transaction_manager.TransactionGet().io_transacao_ticket_car != null && this.io_transaction_manager.TransactionGet().io_transacao_ticket_car.length > 0
          && this.io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_cartao_magnetico == true) {
        // Envia solicitar senha desabilitada (Check event)
        this.PP_GetChekEvent(as_message, VeSInteger.ZERO, VeSInteger.ONE, VeSInteger.ZERO, VeSInteger.ZERO);
        if (this.is_cartao_trilha1 != null) {
          this.io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ih_cartao_trilha1 = this.is_cartao_trilha1.getBytes();
        }
        this.io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ih_cartao_trilha2 = this.is_cartao_trilha2.getBytes();
        this.io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_cartao_numero = this.is_cartao_trilha2.substring(0, 19);
      }
    } catch (VeSPinpadCompartilhadoCanceledByClientException e) {
      throw new VeSPinpadCompartilhadoCanceledByClientException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), false));
    } catch (VeSPinpadCompartilhadoMagneticCardDataErrorException e) {
      throw new VeSPinpadCompartilhadoMagneticCardDataErrorException("N48 Erro Leitura Mag");
    } catch (Exception ex) {
      throw ex;
    }
  }

  /**
   * Pooling do keypad do PinPad, até que o usuário aperte uma tecla.
   *
   * @return byte retorna a tecla pressionada
   * @throws Exception
   */
  public byte PP_GetKeyPress() throws Exception {
    try {
      this.io_wnd_progress.onVisible(false);
      this.PP_GetChekEvent(null, VeSInteger.ONE, VeSInteger.ZERO, VeSInteger.ZERO, VeSInteger.ZERO);
    } finally {
      this.io_wnd_progress.onVisible(true);
    }
    return this.io_rc.in_key_pressed;
  }

  /**
   * Pin Pad campo Nova Senha
   *
   * @throws Exception
   */
  public final void CartaoIdentificacaoUsuarioSenhaCapturar() throws Exception {
    String ls_dados_especificos = "SENHA MOTORISTA:";
    try {
      this.PP_GetPin("SENHA MOTORISTA", new int[]{4}, new int[]{12}, new String[]{"SENHA MOTORISTA:"});
    } catch (VeSPinpadCompartilhadoCanceledByClientException ex) {
      throw new VeSPinpadCompartilhadoCanceledByClientException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), false));
    }

    this.io_transaction_manager.TransactionGet().ih_nova_senha = this.ih_transacao_informacao_criptografada;
    this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_senha_digitada = true;
    this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_type = this.in_transacao_cryptograph_mode;
    this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_password_encript_index = this.in_transacao_masterkey_dukpt_indice;
    this.io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT = (byte[][][]) VeSUtil.ByteToObject(VeSUtil.ObjectToByte(this.ih_transacao_chave_criptografica_identificacao));
  }

  /**
   * Apaga os campos públicos de cartão e de transação deste objeto.
   */
  protected final void InformationCardHolderErase() {
    for (Field lo_field : this.getClass().getFields()) {
      if (lo_field.getName().contains("cartao") || lo_field.getName().contains("transacao")) {
        try {
          if (lo_field.getType() == int.class) {
            lo_field.set(this, 0);
          } else if (lo_field.getType() == boolean.class) {
            lo_field.set(this, false);
          } else {
            lo_field.set(this, null);
          }
        } catch (Throwable ex) {
          VBI.Trace("Erro ao apagar o conteudo do objeto: " + lo_field.getName());
        }
      }
    }
  }

  /**
   * Verifica se o valor passado está dentro do limite sem contato configurado.<br>
   * Caso nao tenha limite retorna TRUE.<br>
   * Caso o limite for menor que o valor passado retorna FALSE;
   *
   * @return TRUE/FALSE
   */
  protected Boolean LimiteSuperiorSemContatoVerificar(VeSInteger an_acquirer, VeSDecimal an_valor) {
    boolean lb_retorno = true;
    DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
    int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
    VeSDecimal ld_max_valor = new VeSDecimal(0L);

    /* Percorre as redes configuradas */
    for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
      if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null)
              && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null)) {
        if ((an_acquirer == null || an_acquirer.compareTo(VeSInteger.ZERO) == 0)
                || (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao.compareTo(an_acquirer) == 0)) {
          for (int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++) {
            if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless != null)
                    && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless == true)) {
              if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit != null)
                      && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit.compareTo(0L) != 0)) {
                if (an_valor != null) {
                  if (ld_max_valor.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit) < 0) {
                    ld_max_valor = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit;
                  }
                }
              }
              if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile != null)
                      && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile.compareTo(0L) != 0)) {
                if (an_valor != null) {
                  if (ld_max_valor.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile) < 0) {
                    ld_max_valor = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit_mobile;
                  }
                }
              }
            }

          }
          if ((ld_max_valor.compareTo(0L) > 0 && an_valor != null)
                  && (an_valor.compareTo(ld_max_valor) > 0)) {
            lb_retorno = false;
          }
        }
      }
    }
    return lb_retorno;
  }

  /**
   * Indice ABECS do AID; se ausente, usa o indice numerico com dois digitos.
   *
   * @param ao_chip
   * @return
   */
  private final String IndiceAidAbecsGetFormated(DalbeTorValorLojaRedeConfiguracao.Chip ao_chip) {
    return ((ao_chip.is_aid_index_abecs == null) || (ao_chip.is_aid_index_abecs.isEmpty())) ? VeSNumber.format(ao_chip.in_aid_index, "00") : ao_chip.is_aid_index_abecs;
  }
}
