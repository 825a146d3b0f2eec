/*
 * Collects and checks the bar code or typed digit line of a bill payment for a
 * DalbeTorTransacao.TransacaoConta, from keyboard entry or from a bar code reader that may open
 * when the field gains focus. DadoConsistir sends the text to one of three inner
 * DalbeTorCodigoBarraCalcular subclasses (consumo, tributo or bancária), and their Calcular
 * overrides pick the read or typed path by length. Those paths check block check digits, rebuild
 * the other form of the code, and write value, entry kind, type, due date and company code into
 * the shared io_conta. PreConsistenciaFazer must run before reading, since it builds the reader
 * configuration XML that CodigoBarrasLer and ModeloLeitorCodigoBarrasVerificar parse.
 */
package dalbetor.client.graphic.transacao.conta;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.device.VBIDeviceBarcode;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import lib.type.VeSDecimal;
import lib.type.VeSString;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.graphic.transacao.conta.DalbeTorCodigoBarraCalcular.ContaCodigoBarrasLayoutException;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.VSPagueConfiguracaoCodigoBarras;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorTransacao;

/**
 * A masked text field whose accepted value lives in io_conta rather than in the field itself; the
 * parsers and DadoSet write there and the focus listener reads it back.
 */
public final class DalbeTorCampoContaCodigoBarra
    extends DalbeTorCampoBaseTextoGenerico {

    //<editor-fold defaultstate="collapsed" desc="atributos">
    public final static String MASK_DEFAULT = "#################################################";
    /**
     * Base date for the bank slip due factor: both bank parsers add the four-digit factor to it
     * through a VBIPeriod.
     */
    final public static VBIDatetime DATE_BASE = new VBIDatetime("07/10/1997 12:00:00.000", "dd/MM/yyyy HH:mm:ss.SSS");
    /**
     * Account being filled; the parsers write into it directly rather than returning values, so a
     * parse that fails partway can leave some of its fields already changed.
     */
    final private DalbeTorTransacao.TransacaoConta io_conta;
    /**
     * First, second and third digits of the 44-character arrecadação code, set by the consumo and
     * tributo parsers.
     */
    private int in_identificacao_segmento, in_identificacao_produto, in_identificacao_valor_real;
    /**
     * Gate for opening the reader on focus; cleared when the user cancels or chooses to type, or
     * when the reader cannot be opened, so later focus events leave the field for typing.
     */
    private boolean ib_leitura = true;
    /**
     * Reader configuration XML cut from the terminal configuration in PreConsistenciaFazer; null
     * until that runs.
     */
    private String is_xml_codigo_barras = null;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Construtores">
    public DalbeTorCampoContaCodigoBarra(final DalbeTorTransacao.TransacaoConta ao_conta) {
        super(350, 44, MASK_DEFAULT, "Código de Barras");
        this.io_conta = ao_conta;

        // Each focus gain restarts the entry: the mask is reset, the last accepted code is shown
        // again, and the reader may be opened.
        this.addFocusListener(new FocusAdapter() {
            public void focusGained(final FocusEvent ao_evento) {
                DadoReset();
                setText(io_conta.is_codigo_barra != null ? io_conta.is_codigo_barra : null);
                // Runs inside AWT focus handling; when the reader is enabled, CodigoBarrasLer
                // loops here until a code is accepted or the user leaves the reading.
                AcaoVerificar();
            }
        });
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="metodos">
    public final void PreConsistenciaFazer()
        throws DalbeTorProcessamentoException {
        // Visibility follows the datastore collect flag first; nothing else is prepared when the
        // bar code is not collected.
        boolean lb_collect = this.isCollect();
        setVisible(lb_collect);
        if (lb_collect) {
        // Cuts the text between the VSPagueConfiguracaoCodigoBarras open and close tags of the
        // terminal's communication XML and wraps it in those tags again, giving a standalone
        // document for the reader factory and the configuration parser.
        this.is_xml_codigo_barras = new StringBuilder("<").append(VSPagueConfiguracaoCodigoBarras.class.getSimpleName()).append(">").
            append(VeSString.Substring(io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.XmlComunicacaoGet(),
                                       new StringBuilder("<").append(VSPagueConfiguracaoCodigoBarras.class.getSimpleName()).append(">").toString(), 1,
                                       new StringBuilder("</").append(VSPagueConfiguracaoCodigoBarras.class.getSimpleName()).append(">").toString(), 1)).
            append("</").append(VSPagueConfiguracaoCodigoBarras.class.getSimpleName()).append(">").toString();
            // Base preparation runs after the XML is built; visibility is then set again from
            // DalbeTorClient.VISIBLE, overriding the collect-based value above.
            super.PreConsistenciaFazer();
            this.setVisible(DalbeTorClient.VISIBLE);
            // With no visible window and no bar code on the last account, the value is collected
            // as null under the key transacao_codigo_barras.
            if (!DalbeTorClient.VISIBLE && FixedValueGet() == null) {
                this.DadoColetar("transacao_codigo_barras", null);
            }
        }
    }

    public final void DadoConsistir()
        throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
        String ls_conta_digitada = getTextTrim();

        // Empty input keeps focus in the field by throwing the no-focus-change sign, without
        // showing an error.
        if (ls_conta_digitada == null || ls_conta_digitada.isEmpty()) {
            throw new DalbeTorNoFocusChangeSign();
        } else {
            try {
                try {
                    // Any of 82, 83 or 84 found within the first three characters selects the
                    // consumo parser; everything else goes to tributo first. For example 836
                    // matches through its first two digits and 183 through its last two.
                    if (ls_conta_digitada.substring(0, 3).contains("82") ||
                        ls_conta_digitada.substring(0, 3).contains("83") ||
                        ls_conta_digitada.substring(0, 3).contains("84")) {
                        new ContaConsumoCodigoBarras(ls_conta_digitada);
                    } else {
                        new ContaTributoCodigoBarras(ls_conta_digitada);
                    }
                } catch (DalbeTorCodigoBarraCalcular.ContaCodigoBarrasLayoutException ex) {
                    // The bank slip fallback is tried only when is_rede is set and differs from
                    // the network constant compared here, or when is_rede is null and the
                    // datastore contains the acquirer constant checked by ContainsAcquirer; in the
                    // other two cases the arrecadação failure is final.
                    if (!((this.io_transaction_manager.TransactionGet().is_rede == null ||
                           DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(this.io_transaction_manager.TransactionGet().is_rede)) &&
                          (this.io_transaction_manager.TransactionGet().is_rede != null ||
                           !this.io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_SANTANDER)))) {
                        try {
                            // Set before the attempt, so it stays true even if the bank slip parse
                            // fails as well.
                            io_conta.ib_conta_consultar = true;
                            new ContaBancariaCodigoBarras(ls_conta_digitada);
                        } catch (DalbeTorCodigoBarraCalcular.ContaCodigoBarrasLayoutException ex1) {
                            // A new exception without a message replaces the bank slip one.
                            throw new DalbeTorCodigoBarraCalcular.ContaCodigoBarrasLayoutException();
                        }
                    } else {
                        throw new DalbeTorCodigoBarraCalcular.ContaCodigoBarrasLayoutException();
                    }
                }
            } catch (DalbeTorCodigoBarraCalcular.ContaCodigoBarrasLayoutException ex) {
                // Every layout failure is shown in a window and then turned into the
                // no-focus-change sign, so the caller sees one kind of rejection for empty and
                // invalid input.
                this.io_transaction_manager.io_client.new V$PagueClientWindowException(null,
                                                                                       DalbeTorClient.VISIBLE,
                                                                                       ex);
                throw new DalbeTorNoFocusChangeSign();
            }
            // Runs only after a successful parse: the typed paths set is_entrada to Digitado, and
            // when the datastore forbids typed codes message 113 is shown and the stored bar code
            // is cleared.
            if (("Digitado").equals(io_conta.is_entrada) && !this.io_transaction_manager.io_datastore.CodigoBarraDigitadoPermitir()) {
                this.io_transaction_manager.io_client.new V$PagueClientWindowException(null,DalbeTorClient.VISIBLE,
                                                                                       new DalbeTorCodigoBarraCalcular.ContaCodigoBarrasLayoutException(DalbeTorMessageOld.MessageGet(113).toString()));
                io_conta.is_codigo_barra = null;
                throw new DalbeTorNoFocusChangeSign();
            }
        }
    }

    /**
     * Opens the reader only when the terminal flag allows it, a reader model is configured and
     * reading has not been given up for this field.
     */
    final private void AcaoVerificar() {
        if (LeitorCodigoBarrasHabilitado() && this.ModeloLeitorCodigoBarrasVerificar() && this.ib_leitura) {
            CodigoBarrasLer();
        }
    }

    /**
     * Synchronized on this field, so calls from different threads run one at a time. Builds the
     * device from is_xml_codigo_barras, connects, and loops on Receive until a non-empty read is
     * accepted or the user leaves, with a progress window showing the prompt while waiting.
     */
    synchronized final private void CodigoBarrasLer() {
        VBIDeviceBarcode lo_bar_code;
        Object lo_resposta;
        boolean lb_received = false;
        // The progress window is kept on the transaction manager, where the read loop and the
        // error handlers cancel it.
        this.io_transaction_manager.io_wn_progress = new VeSWindowProgress("Processo de Comunicação com o leitor",
                                                                           "PASSE O CODIGO DE BARRAS NO LEITOR", true, DalbeTorClient.VISIBLE);
        try {
            lo_bar_code = new VBIDeviceBarcode(VeSComm.Factory(this.is_xml_codigo_barras));
            lo_bar_code.Connect(null);
            if (lo_bar_code.Connected()) {
                while (!lb_received) {
                    try {
                        // Receive gets the manager's progress callback and a zero value; an empty
                        // result counts as no read and the loop waits again.
                        String ls_receive = new String(lo_bar_code.Receive(this.io_transaction_manager.deviceProgressCallback, Long.valueOf(0)));
                        lb_received = (ls_receive != null && !ls_receive.isEmpty());
                        // A read goes through the same path as typed input: text set, field made
                        // non-focusable, validated, stored, then focus moved on.
                        if (lb_received) {
                            this.io_transaction_manager.io_wn_progress.Cancel();
                            setText(ls_receive);
                            // With focus turned off the field cannot gain focus again, so the
                            // focus listener cannot reopen the reader for this read.
                            this.setFocusable(false);
                            // If validation rejects the read, the no-focus-change sign is caught
                            // below and the loop waits for another read.
                            DadoConsistir();
                            DadoGravar();
                            transferFocus();
                        }
                    } catch (VeSWindowProgress.VeSWindowProgressException ex) {
                        // A VeSWindowProgressException from the wait asks the user to give up the
                        // operation, read again or type.
                        lo_resposta = VBIWindowMessage.Show(null, "Deseja cancelar a operação?", 0,
                                                            new Object[]{VBIWindowMessage.YES_OPTION, "Ler", "Digitar"},
                                                            VBIWindowMessage.YES_OPTION);

                        // Yes cancels the progress, asks the enclosing window to abort and close,
                        // and stops both this loop and later reads.
                        if (lo_resposta == VBIWindowMessage.YES_OPTION) {
                            this.io_transaction_manager.io_wn_progress.Cancel();
                            DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this,
                                                                                              DalbeTorWindowProcessar.
                                    COMMAND_ABORT_AND_CLOSE_WINDOW);
                            lb_received = true;
                            this.ib_leitura = false;
                        } else {
                            // Ler keeps the loop running with ib_leitura true; Digitar ends the
                            // loop and sets ib_leitura false, so the field stays open for typing
                            // on later focus.
                            setText(null);
                            lb_received = lo_resposta.toString().equals("Digitar");
                            this.ib_leitura = !lb_received;
                        }
                    } catch (Exception ex) {
                        // Any other exception from Receive, DadoConsistir or DadoGravar is shown
                        // and the loop reads again.
                        setText(null);
                        this.io_transaction_manager.io_client.new V$PagueClientWindowException(null, "Problemas na leitura do código de barras. Tente novamente.\r\n",
                                                                                               DalbeTorClient.VISIBLE, ex);
                        lb_received = false;
                    } catch (DalbeTorNoFocusChangeSign e) {
                        lb_received = false;
                    }
                }
                if (lo_bar_code.Connected()) {
                    lo_bar_code.Disconnect();
                }
            }
        } catch (Exception ex) {
            // Device creation or connection failed: the progress window is closed, the error is
            // shown and reading is given up for this field.
            this.io_transaction_manager.io_wn_progress.Cancel();
            this.io_transaction_manager.io_client.new V$PagueClientWindowException(null,
                                                                                   "Problemas de comunicação com o leitor de código de barras.\r\n", DalbeTorClient.VISIBLE, ex);
            this.ib_leitura = false;
        }
    }

    final private boolean LeitorCodigoBarrasHabilitado() {
        DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();

        // Enabled unless the terminal flag is explicitly false; a null flag counts as enabled.
        if (lo_cfg_data.io_cfg_terminal.ib_leitor_codigo_barras != null && !lo_cfg_data.io_cfg_terminal.ib_leitor_codigo_barras) {
            return false;
        }
        return true;
    }

    /**
     * A reader counts as present when the configuration XML parses and names a non-empty reader
     * model; any parse failure means no reader.
     */
    final private boolean ModeloLeitorCodigoBarrasVerificar() {
        boolean lb_leitor_presente = false;
        VSPagueConfiguracaoCodigoBarras lo_configuracao_codigo_barrras;

        try {
            lo_configuracao_codigo_barrras = new VSPagueConfiguracaoCodigoBarras(this.is_xml_codigo_barras);
            lb_leitor_presente = (lo_configuracao_codigo_barrras.is_reader_model != null &&
                                  !lo_configuracao_codigo_barrras.is_reader_model.isEmpty());
        } catch (Exception ex) {
            lb_leitor_presente = false;
        }
        return lb_leitor_presente;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Inner classes">
    //<editor-fold defaultstate="collapsed" desc="ContaTributo">
    public final class ContaTributoCodigoBarras extends DalbeTorCodigoBarraCalcular {

        /**
         * Passes the code and a mask of four twelve-place groups to the base class; rejections
         * leave the constructor as ContaCodigoBarrasLayoutException, which DadoConsistir uses to
         * try the next parser.
         */
        private ContaTributoCodigoBarras(final String as_codigo_barras)
            throws ContaCodigoBarrasLayoutException {
            super(as_codigo_barras, "############  ############  ############  ############");
        }

        @Override
        protected final void Calcular(final String as_codigo_barras)
            throws ContaCodigoBarrasLayoutException {
            try {
                // Only codes starting with 8 are taken: 44 characters is the read bar code, 48 the
                // typed line with one check digit after each of four 11-digit blocks; any other
                // length is rejected.
                if (as_codigo_barras.length() == 44 && as_codigo_barras.indexOf("8") == 0) {
                    ContaTributoLidaCalcular(as_codigo_barras);
                } else if (as_codigo_barras.length() == 48 && as_codigo_barras.indexOf("8") == 0) {
                    ContaTributoDigitadaCalcular(as_codigo_barras);
                } else {
                    throw new ContaCodigoBarrasLayoutException();
                }
                // The type is set only after the chosen path succeeded.
                io_conta.is_tipo = "Arrecadacao";
            } catch (ContaCodigoBarrasLayoutException ex) {
                throw new ContaCodigoBarrasLayoutException(ex.getMessage());
            }

        }
    }

    /**
     * Fills io_conta from a 44-character arrecadação bar code: value from characters 5 to 14,
     * identification digits from characters 0 to 2, and the tax code from character 15 on. The
     * typed line is rebuilt from the code, so both forms are stored.
     */
    public final void ContaTributoLidaCalcular(final String as_codigo_barras)
        throws ContaCodigoBarrasLayoutException {
        try {
            // Clears the due date of the transaction's last account; this path sets none.
            io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().id_vencimento_data = null;
            io_conta.is_codigo_barra = as_codigo_barras;
            io_conta.is_linha_digitavel = ContaConsumoTributoLinhaDigitavelGet(as_codigo_barras);
            // Ten value digits at characters 5 to 14, passed to VeSDecimal with 2 places and the
            // display pattern.
            io_conta.in_valor = new VeSDecimal(as_codigo_barras.substring(5, 15), true, 2, "###,###,##0.00");
            io_conta.is_entrada = "Código de barra";
            this.in_identificacao_produto = Integer.parseInt(as_codigo_barras.substring(0, 1));
            this.in_identificacao_segmento = Integer.parseInt(as_codigo_barras.substring(1, 2));
            this.in_identificacao_valor_real = Integer.parseInt(as_codigo_barras.substring(2, 3));
            // Segment digit 6 takes an 8-character code from characters 15 to 22; segment 8 is
            // rejected; any other segment takes 4 characters from 15 to 18, aligned to 8 with
            // zeros by VeSString.Align.
            if (this.in_identificacao_segmento == 6 || this.in_identificacao_segmento == 8) {
                if (this.in_identificacao_segmento == 6) {
                    io_conta.is_tributo = as_codigo_barras.substring(15, 23);
                } else {
                    throw new ContaCodigoBarrasLayoutException("Empresa/orgão ou CNPJ inválido");
                }
            } else {
                io_conta.is_tributo = VeSString.Align(as_codigo_barras.substring(15, 19), 8, 2, "0");
            }
        } catch (Exception ex) {
            // Any failure here, including a non-digit in Integer.parseInt, becomes a layout
            // exception with the original message.
            throw new ContaCodigoBarrasLayoutException(ex.getMessage());
        }
    }

    /**
     * Checks a 48-character typed arrecadação line and strips its check digits. Blocks are
     * characters 0-10, 12-22, 24-34 and 36-46, each followed by its check digit at 11, 23, 35 and
     * 47; joined they give the 44-character code, which is then read the same way
     * ContaTributoLidaCalcular reads it.
     */
    public final void ContaTributoDigitadaCalcular(final String as_codigo_barras)
        throws ContaCodigoBarrasLayoutException {
        try {
            String ls_campo4, ls_codigo_sem_dv,ls_campo1,ls_campo2,ls_campo3;
            io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().id_vencimento_data = null;
            io_conta.is_linha_digitavel = as_codigo_barras;
            ls_campo1 = as_codigo_barras.substring(0, 11); ls_campo2 = as_codigo_barras.substring(12, 23); ls_campo3 = as_codigo_barras.substring(24, 35); ls_campo4 = as_codigo_barras.substring(36, 47);

            // The third character picks the check digit routine: 8 or 9 uses
            // VeSUtil.Digito11Calcular for all four blocks, anything else Digito10Calcular; a
            // single mismatch rejects the line as CODIGO INVALIDO.
            if (as_codigo_barras.substring(2, 3).equals("8") || as_codigo_barras.substring(2, 3).equals("9")) {
                if (VeSUtil.Digito11Calcular(ls_campo1).equals(as_codigo_barras.substring(11, 12)) &&
                    VeSUtil.Digito11Calcular(ls_campo2).equals(as_codigo_barras.substring(23, 24)) &&
                    VeSUtil.Digito11Calcular(ls_campo3).equals(as_codigo_barras.substring(35, 36)) &&
                    VeSUtil.Digito11Calcular(ls_campo4).equals(as_codigo_barras.substring(47, 48))) {
                    ls_codigo_sem_dv = ls_campo1 + ls_campo2 + ls_campo3 + ls_campo4;
                    // A value field of ten zeros is rejected as Conta inválida, a check the read
                    // path does not make.
                    if (ls_codigo_sem_dv.substring(5, 15).equals("0000000000")) {
                        throw new ContaCodigoBarrasLayoutException("Conta inválida");
                    }
                    io_conta.in_valor = new VeSDecimal(ls_codigo_sem_dv.substring(5, 15), true, 2, "###,###,##0.00");
                    // The stored bar code is the 44-character form without check digits, while
                    // is_linha_digitavel keeps the 48 characters as typed.
                    io_conta.is_codigo_barra = ls_codigo_sem_dv;
                    this.in_identificacao_produto = Integer.parseInt(ls_codigo_sem_dv.substring(0, 1));
                    io_conta.is_entrada = "Digitado";
                    this.in_identificacao_segmento = Integer.parseInt(ls_codigo_sem_dv.substring(1, 2));
                    this.in_identificacao_valor_real = Integer.parseInt(ls_codigo_sem_dv.substring(2, 3));
                    if (this.in_identificacao_segmento == 6 || this.in_identificacao_segmento == 8) {
                        if (this.in_identificacao_segmento == 6) {
                            io_conta.is_tributo = ls_codigo_sem_dv.substring(15, 23);
                        } else {
                            throw new ContaCodigoBarrasLayoutException("Empresa/orgão ou CNPJ inválido");
                        }
                    } else {
                        io_conta.is_tributo = VeSString.Align(ls_codigo_sem_dv.substring(15, 19), 8, 2, "0");
                    }
                } else
                    throw new ContaCodigoBarrasLayoutException("CODIGO INVALIDO");
            } else {
                // Same steps with Digito10Calcular when the third character is neither 8 nor 9.
                if (VeSUtil.Digito10Calcular(ls_campo1).equals(as_codigo_barras.substring(11, 12)) &&
                    VeSUtil.Digito10Calcular(ls_campo2).equals(as_codigo_barras.substring(23, 24)) &&
                    VeSUtil.Digito10Calcular(ls_campo3).equals(as_codigo_barras.substring(35, 36)) &&
                    VeSUtil.Digito10Calcular(ls_campo4).equals(as_codigo_barras.substring(47, 48))) {
                    ls_codigo_sem_dv = ls_campo1 + ls_campo2 + ls_campo3 + ls_campo4;
                    if (ls_codigo_sem_dv.substring(5, 15).equals("0000000000")) {
                        throw new ContaCodigoBarrasLayoutException("Conta inválida");
                    }
                    io_conta.in_valor = new VeSDecimal(ls_codigo_sem_dv.substring(5, 15), true, 2, "###,###,##0.00");
                    io_conta.is_codigo_barra = ls_codigo_sem_dv;
                    this.in_identificacao_produto = Integer.parseInt(ls_codigo_sem_dv.substring(0, 1));
                    io_conta.is_entrada = "Digitado";
                    this.in_identificacao_segmento = Integer.parseInt(ls_codigo_sem_dv.substring(1, 2));
                    this.in_identificacao_valor_real = Integer.parseInt(ls_codigo_sem_dv.substring(2, 3));
                    if (this.in_identificacao_segmento == 6 || this.in_identificacao_segmento == 8) {
                        if (this.in_identificacao_segmento == 6) {
                            io_conta.is_tributo = ls_codigo_sem_dv.substring(15, 23);
                        } else {
                            throw new ContaCodigoBarrasLayoutException("Empresa/orgão ou CNPJ inválido");
                        }
                    } else {
                        io_conta.is_tributo = VeSString.Align(ls_codigo_sem_dv.substring(15, 19), 8, 2, "0");
                    }
                } else
                    throw new ContaCodigoBarrasLayoutException("CODIGO INVALIDO");
            }
        } catch (Exception ex) {
            throw new ContaCodigoBarrasLayoutException(ex.getMessage());
        }
    }

    /**
     * Builds the 48-character typed line from a 44-character code: four 11-character blocks at 0,
     * 11, 22 and 33, each followed by its computed check digit. For example character 11 of the
     * code becomes character 12 of the line, right after the first block's digit.
     */
    public final String ContaConsumoTributoLinhaDigitavelGet(final String as_codigo_barras) {
        String ls_campo_com_dv = null,ls_campo1 = as_codigo_barras.substring(0, 11);
        String ls_campo2,ls_campo3,ls_campo4;
        ls_campo2 = as_codigo_barras.substring(11, 22);
        ls_campo3 = as_codigo_barras.substring(22, 33);
        ls_campo4 = as_codigo_barras.substring(33, 44);

        // The routine is chosen by the third character exactly as in the typed parsers, so a line
        // built here passes their block checks.
        if (as_codigo_barras.substring(2, 3).equals("8") || as_codigo_barras.substring(2, 3).equals("9")) {
            ls_campo_com_dv = ls_campo1 + VeSUtil.Digito11Calcular(ls_campo1)
                + ls_campo2 + VeSUtil.Digito11Calcular(ls_campo2)
                + ls_campo3 + VeSUtil.Digito11Calcular(ls_campo3)
                + ls_campo4 + VeSUtil.Digito11Calcular(ls_campo4);
        } else {
            ls_campo_com_dv = ls_campo1 + VeSUtil.Digito10Calcular(ls_campo1)
                + ls_campo2 + VeSUtil.Digito10Calcular(ls_campo2)
                + ls_campo3 + VeSUtil.Digito10Calcular(ls_campo3)
                + ls_campo4 + VeSUtil.Digito10Calcular(ls_campo4);
        }
        return ls_campo_com_dv;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ContaConsumo">
    public final class ContaConsumoCodigoBarras extends DalbeTorCodigoBarraCalcular {

        private ContaConsumoCodigoBarras(final String as_codigo_barras)
            throws ContaCodigoBarrasLayoutException {
            // Same layout rules as the tributo parser, with a mask that shows each check digit
            // after a dash.
            super(as_codigo_barras, "###########-# ###########-# ###########-# ###########-#");
        }

        @Override
        protected final void Calcular(final String as_codigo_barras)
            throws ContaCodigoBarrasLayoutException {
            try {
                // Same length test as the tributo parser; the consumo paths differ in writing
                // is_concessionaria and calling the datastore check instead of filling is_tributo.
                if (as_codigo_barras.length() == 44 && as_codigo_barras.indexOf("8") == 0) {
                    ContaConsumoLidaCalcular(as_codigo_barras);
                } else if (as_codigo_barras.length() == 48 && as_codigo_barras.indexOf("8") == 0) {
                    ContaConsumoDigitadaCalcular(as_codigo_barras);
                } else {
                    throw new ContaCodigoBarrasLayoutException();
                }
                io_conta.is_tipo = "Arrecadacao";
            } catch (ContaCodigoBarrasLayoutException ex) {
                throw new ContaCodigoBarrasLayoutException(ex.getMessage());
            }
        }
    }

    /**
     * Read-path twin of ContaTributoLidaCalcular that stores the company code in
     * is_concessionaria.
     */
    public final void ContaConsumoLidaCalcular(final String as_codigo_barras)
        throws ContaCodigoBarrasLayoutException {
        try {
            io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().id_vencimento_data = null;
            io_conta.is_codigo_barra = as_codigo_barras;
            io_conta.is_linha_digitavel = ContaConsumoTributoLinhaDigitavelGet(as_codigo_barras);
            io_conta.in_valor = new VeSDecimal(as_codigo_barras.substring(5, 15), true, 2, "###,###,##0.00");
            io_conta.is_entrada = "Código de barra";
            this.in_identificacao_produto = Integer.parseInt(as_codigo_barras.substring(0, 1));
            this.in_identificacao_segmento = Integer.parseInt(as_codigo_barras.substring(1, 2));
            this.in_identificacao_valor_real = Integer.parseInt(as_codigo_barras.substring(2, 3));
            if (this.in_identificacao_segmento == 6 || this.in_identificacao_segmento == 8) {
                if (this.in_identificacao_segmento == 6) {
                    io_conta.is_concessionaria = as_codigo_barras.substring(15, 23);
                    // The datastore check runs right after is_concessionaria is set; any exception
                    // it throws is turned into a layout exception by the catch below, so a
                    // rejected company fails the parse.
                    io_transaction_manager.io_datastore.ContaConcessionariaConsistir();
                } else {
                    throw new ContaCodigoBarrasLayoutException("Empresa/orgão ou CNPJ inválido");
                }
            } else {
                // Segments other than 6 and 8: 4 characters from 15 to 18 aligned to 8 with zeros,
                // then the same datastore check.
                io_conta.is_concessionaria = VeSString.Align(as_codigo_barras.substring(15, 19), 8, 2, "0");
                io_transaction_manager.io_datastore.ContaConcessionariaConsistir();
            }
        } catch (Exception ex) {
            throw new ContaCodigoBarrasLayoutException(ex.getMessage());
        }
    }

    /**
     * Typed-line twin of ContaTributoDigitadaCalcular: same block positions, check digit routines
     * and zero-value rule, with the company code checked through the datastore.
     */
    public final void ContaConsumoDigitadaCalcular(final String as_codigo_barras)
        throws ContaCodigoBarrasLayoutException {
        try {
            String ls_campo4,ls_codigo_sem_dv,ls_campo1,ls_campo2,ls_campo3;
            io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().id_vencimento_data = null;
            io_conta.is_linha_digitavel = as_codigo_barras;
            ls_campo1 = as_codigo_barras.substring(0, 11); ls_campo2 = as_codigo_barras.substring(12, 23); ls_campo3 = as_codigo_barras.substring(24, 35); ls_campo4 = as_codigo_barras.substring(36, 47);
            if (as_codigo_barras.substring(2, 3).equals("8") || as_codigo_barras.substring(2, 3).equals("9")) {
                if (VeSUtil.Digito11Calcular(ls_campo1).equals(as_codigo_barras.substring(11, 12)) &&
                    VeSUtil.Digito11Calcular(ls_campo2).equals(as_codigo_barras.substring(23, 24)) &&
                    VeSUtil.Digito11Calcular(ls_campo3).equals(as_codigo_barras.substring(35, 36)) &&
                    VeSUtil.Digito11Calcular(ls_campo4).equals(as_codigo_barras.substring(47, 48))) {
                    ls_codigo_sem_dv = ls_campo1 + ls_campo2 + ls_campo3 + ls_campo4;
                    // The zero-value test runs on the rebuilt 44-character code, at its characters
                    // 5 to 14.
                    if (ls_codigo_sem_dv.substring(5, 15).equals("0000000000")) {
                        throw new ContaCodigoBarrasLayoutException("Conta inválida");
                    }
                    io_conta.in_valor = new VeSDecimal(ls_codigo_sem_dv.substring(5, 15), true, 2, "###,###,##0.00");
                    io_conta.is_codigo_barra = ls_codigo_sem_dv;
                    this.in_identificacao_produto = Integer.parseInt(ls_codigo_sem_dv.substring(0, 1));
                    io_conta.is_entrada = "Digitado";
                    this.in_identificacao_segmento = Integer.parseInt(ls_codigo_sem_dv.substring(1, 2));
                    this.in_identificacao_valor_real = Integer.parseInt(ls_codigo_sem_dv.substring(2, 3));
                    if (this.in_identificacao_segmento == 6 || this.in_identificacao_segmento == 8) {
                        if (this.in_identificacao_segmento == 6) {
                            io_conta.is_concessionaria = ls_codigo_sem_dv.substring(15, 23);
                            io_transaction_manager.io_datastore.ContaConcessionariaConsistir();
                        } else {
                            throw new ContaCodigoBarrasLayoutException("Empresa/orgão ou CNPJ inválido");
                        }
                    } else {
                        io_conta.is_concessionaria = VeSString.Align(ls_codigo_sem_dv.substring(15, 19), 8, 2, "0");
                        io_transaction_manager.io_datastore.ContaConcessionariaConsistir();
                    }
                } else
                    throw new ContaCodigoBarrasLayoutException("CODIGO INVALIDO");
            } else {
                if (VeSUtil.Digito10Calcular(ls_campo1).equals(as_codigo_barras.substring(11, 12)) &&
                    VeSUtil.Digito10Calcular(ls_campo2).equals(as_codigo_barras.substring(23, 24)) &&
                    VeSUtil.Digito10Calcular(ls_campo3).equals(as_codigo_barras.substring(35, 36)) &&
                    VeSUtil.Digito10Calcular(ls_campo4).equals(as_codigo_barras.substring(47, 48))) {
                    ls_codigo_sem_dv = ls_campo1 + ls_campo2 + ls_campo3 + ls_campo4;
                    if (ls_codigo_sem_dv.substring(5, 15).equals("0000000000")) {
                        throw new ContaCodigoBarrasLayoutException("Conta inválida");
                    }
                    io_conta.in_valor = new VeSDecimal(ls_codigo_sem_dv.substring(5, 15), true, 2, "###,###,##0.00");
                    io_conta.is_codigo_barra = ls_codigo_sem_dv;
                    this.in_identificacao_produto = Integer.parseInt(ls_codigo_sem_dv.substring(0, 1));
                    io_conta.is_entrada = "Digitado";
                    this.in_identificacao_segmento = Integer.parseInt(ls_codigo_sem_dv.substring(1, 2));
                    this.in_identificacao_valor_real = Integer.parseInt(ls_codigo_sem_dv.substring(2, 3));
                    if (this.in_identificacao_segmento == 6 || this.in_identificacao_segmento == 8) {
                        if (this.in_identificacao_segmento == 6) {
                            io_conta.is_concessionaria = ls_codigo_sem_dv.substring(15, 23);
                            io_transaction_manager.io_datastore.ContaConcessionariaConsistir();
                        } else {
                            throw new ContaCodigoBarrasLayoutException("Empresa/orgão ou CNPJ inválido");
                        }
                    } else {
                        io_conta.is_concessionaria = VeSString.Align(ls_codigo_sem_dv.substring(15, 19), 8, 2, "0");
                        io_transaction_manager.io_datastore.ContaConcessionariaConsistir();
                    }
                } else
                    throw new ContaCodigoBarrasLayoutException("CODIGO INVALIDO");
            }
        } catch (Exception ex) {
            throw new ContaCodigoBarrasLayoutException(ex.getMessage());
        }
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="ContaBancaria">
    public final class ContaBancariaCodigoBarras extends DalbeTorCodigoBarraCalcular {

        private ContaBancariaCodigoBarras(final String as_codigo_barras)
            throws ContaCodigoBarrasLayoutException {
            // Bank slip parser, reached only as the fallback in DadoConsistir; its mask lays out
            // the typed line as three checked fields, the general digit, then factor and value.
            super(as_codigo_barras, "#####.##### #####.###### #####.###### # ##############");
        }

        @Override
        protected final void Calcular(final String as_codigo_barras)
            throws ContaCodigoBarrasLayoutException {
            try {
                // 44 characters is the read code; any length up to 48 goes to the typed path,
                // which itself rejects 33 characters or fewer; longer input is rejected here.
                if (as_codigo_barras.length() == 44) {
                    ContaBancariaLidaCalcular(as_codigo_barras);
                } else if (as_codigo_barras.length() <= 48) {
                    ContaBancariaDigitadaCalcular(as_codigo_barras);
                } else {
                    throw new ContaCodigoBarrasLayoutException();
                }
                io_conta.is_tipo = "Titulo";
            } catch (ContaCodigoBarrasLayoutException ex) {
                throw new ContaCodigoBarrasLayoutException(ex.getMessage());
            }
        }
    }

    /**
     * Fills io_conta from a 44-character bank bar code: character 4 is the general check digit, 5
     * to 8 the due factor and 9 to 18 the value; the typed line is rebuilt by
     * ContaBancariaLinhaDigitavelGet.
     */
    public final void ContaBancariaLidaCalcular(final String as_codigo_barras)
        throws ContaCodigoBarrasLayoutException {
        try {
            int ln_fator_vencimento;
            io_conta.is_codigo_barra = as_codigo_barras;
            io_conta.is_linha_digitavel = ContaBancariaLinhaDigitavelGet(as_codigo_barras);
            io_conta.in_valor = new VeSDecimal(as_codigo_barras.substring(9, 19), true, 2, "###,###,##0.00");
            io_conta.is_entrada = "Código de barra";
            ln_fator_vencimento = Integer.parseInt(as_codigo_barras.substring(5, 9));

            // Factors below 1000, such as 0000, set no due date and leave the previous
            // id_vencimento_data in place; others are added to DATE_BASE as the third field of a
            // VBIPeriod.
            if (ln_fator_vencimento >= 1000) {
                io_conta.id_vencimento_data = DATE_BASE.Add(new VBIPeriod(0L, 0L, ln_fator_vencimento, 0L, 0L, 0L, 0L));
            }
        } catch (Exception ex) {
            // Any failure becomes a layout exception without a message.
            throw new ContaCodigoBarrasLayoutException();
        }
    }

    /**
     * Checks a typed bank slip line of 47 digits: field 1 is characters 0-9, fields 2 and 3 are
     * 10-20 and 21-31, character 32 is the general check digit and the rest is due factor and
     * value. A shorter tail is aligned to 14 with zeros by VeSString.Align. It then rebuilds the
     * 44-character bar code and checks the general digit over it.
     */
    public final void ContaBancariaDigitadaCalcular(final String as_codigo_barras)
        throws ContaCodigoBarrasLayoutException {
        try {
            String ls_codigo_barra = null,ls_campo1 = null, ls_campo2 = null, ls_campo3 = null, ls_campo4 = null, ls_campo_valor, ls_digito_verificador_campo, ls_codigo_barra_verificador = null;
            int ln_digito_verificador_geral = 0, ln_digito;
            io_conta.is_linha_digitavel = as_codigo_barras;
            io_conta.is_entrada = "Digitado";
            // Needs at least one character after the general digit at index 32.
            if (as_codigo_barras.length() > 33) {
                ls_campo1 = as_codigo_barras.substring(0, 10);
                ls_campo2 = as_codigo_barras.substring(10, 21);
                ls_campo3 = as_codigo_barras.substring(21, 32);
                // Field 4 is the general digit followed by factor and value, 14 places in all.
                ls_campo4 = as_codigo_barras.substring(32, 33) + VeSString.Align(as_codigo_barras.substring(33), 14, 1, "0");
                ls_codigo_barra = ls_campo1 + ls_campo2 + ls_campo3 + ls_campo4;

                // Fields 1 to 3 add up to 32 characters, so index 32 of the joined string is the
                // general check digit and 33 to 36 the due factor.
                ln_digito_verificador_geral = Integer.parseInt(ls_codigo_barra.substring(32, 33));

                // Each of fields 1 to 3 ends in its own check digit, checked with Digito10Calcular
                // over the digits before it: 9 for field 1, 10 for fields 2 and 3.
                ls_digito_verificador_campo = ls_campo1.substring(9); ls_campo_valor = ls_campo1.substring(0, 9);
                if (!VeSUtil.Digito10Calcular(ls_campo_valor).equals(ls_digito_verificador_campo)) {
                    throw new ContaCodigoBarrasLayoutException();
                }

                ls_digito_verificador_campo = ls_campo2.substring(10); ls_campo_valor = ls_campo2.substring(0, 10);
                if (!VeSUtil.Digito10Calcular(ls_campo_valor).equals(ls_digito_verificador_campo)) {
                    throw new ContaCodigoBarrasLayoutException();
                }

                ls_digito_verificador_campo = ls_campo3.substring(10); ls_campo_valor = ls_campo3.substring(0, 10);
                if (!VeSUtil.Digito10Calcular(ls_campo_valor).equals(ls_digito_verificador_campo)) {
                    throw new ContaCodigoBarrasLayoutException();
                }

                // Rebuilds the bar code without the general digit, 43 characters: bank and
                // currency (4), factor and value (14), then the 25 free-field digits taken from
                // fields 1 to 3 in order.
                ls_codigo_barra_verificador = ls_campo1.substring(0, 4) + ls_campo4.substring(1) + ls_campo1.substring(4, 9) + ls_campo2.substring(0, 10) + ls_campo3.substring(0, 10);
                // Same order with the general digit kept in front of factor and value, so it lands
                // at character 4 of the 44-character code, where ContaBancariaLinhaDigitavelGet
                // reads it.
                io_conta.is_codigo_barra = ls_campo1.substring(0, 4) + ls_campo4 + ls_campo1.substring(4, 9) + ls_campo2.substring(0, 10) + ls_campo3.substring(0, 10);

                ln_digito = Integer.parseInt(VeSUtil.Digito11Calcular(ls_codigo_barra_verificador));

                // A computed digit of 0 or above 9 is replaced by 1 before the comparison.
                if (ln_digito == 0 || ln_digito > 9) {
                    ln_digito = 1;
                }

                if (ln_digito != ln_digito_verificador_geral) {
                    throw new ContaCodigoBarrasLayoutException();
                }
                
                // The due factor rule matches the read path.
                int ln_fator_vencimento = Integer.parseInt(ls_codigo_barra.substring(33, 37));

                if (ln_fator_vencimento >= 1000) {
                    io_conta.id_vencimento_data = DATE_BASE.Add(new VBIPeriod(0L, 0L, ln_fator_vencimento, 0L, 0L, 0L, 0L));
                }

                io_conta.in_valor = new VeSDecimal(ls_codigo_barra_verificador.substring(9, 18), true, 2, "###,###,##0.00");
            } else {
                throw new ContaCodigoBarrasLayoutException();
            }
        } catch (Exception ex) {
            // Every failure, including parse errors and the checks above, ends as a layout
            // exception without a message.
            throw new ContaCodigoBarrasLayoutException();
        }
    }

    /**
     * Turns a 44-character bank code into the 47-character typed line. Field 1 is characters 0-3
     * plus 19-23, fields 2 and 3 are 24-33 and 34-43, each followed by its Digito10Calcular digit,
     * then the general digit at 4, the factor at 5-8 and the value at 9-18. For example code
     * character 19 becomes typed character 4.
     */
    public final String ContaBancariaLinhaDigitavelGet(final String as_codigo_barras) {
        String ls_campo_com_dv = null,ls_campo1 = as_codigo_barras.substring(0, 4) + as_codigo_barras.substring(19, 24),ls_dv_geral = as_codigo_barras.substring(4, 5),
            ls_campo2 = as_codigo_barras.substring(24, 34), ls_campo3 = as_codigo_barras.substring(34, 44), ls_fator_vencimento = as_codigo_barras.substring(5, 9), ls_campo4 = as_codigo_barras.substring(9, 19);

        ls_campo_com_dv = ls_campo1 + VeSUtil.Digito10Calcular(ls_campo1)
            + ls_campo2 + VeSUtil.Digito10Calcular(ls_campo2)
            + ls_campo3 + VeSUtil.Digito10Calcular(ls_campo3)
            + ls_dv_geral + ls_fator_vencimento + ls_campo4;

        return ls_campo_com_dv;
    }
    //</editor-fold>
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Herdados de DalbeTorCampoBaseTextoGenerico">
    public final void DadoReset() {
        // Restores the 49-place mask, so any form of the code can be entered again.
        setMaskFormatter(MASK_DEFAULT);
    }

    protected final void DadoSet(final String as_dado) {
        // Fills is_codigo_barra only when no parser has set it; this never replaces a parsed or
        // rebuilt code with the raw value.
        if (io_conta.is_codigo_barra == null) {
            io_conta.is_codigo_barra = as_dado;
        }
    }

    protected final String FixedValueGet() {
        // The last account's bar code is the fixed value; null when the transaction has no last
        // account or its code is unset.
        return (this.io_transaction_manager.TransactionGet().TransacaoContaUltimoGet() != null) ?
            this.io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().is_codigo_barra :
            null;
    }

    public final boolean isCollect() {
        // Whether the bar code is collected at all comes from the datastore; PreConsistenciaFazer
        // uses it to show or hide the field.
        return this.io_transaction_manager.io_datastore.TransacaoContaCodigoBarrasColetaVerificar();
    }
    //</editor-fold>
}
