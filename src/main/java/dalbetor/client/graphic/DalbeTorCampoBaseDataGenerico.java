/*
 * Date input field for the transaction flow. getDate parses the typed text with the field's format
 * and yields null on failure. DadoConsistir then rejects a null date and checks it against the
 * optional minimum and maximum, and DadoGravar passes the result to the subclass through DadoSet.
 * PreConsistenciaFazer decides whether the field is locked to a fixed value, left free with a
 * default, or kept as collected. DadoColetar can instead obtain the date from the automation
 * channel, repeating the request until a value validates. Configurar must supply the transaction
 * manager first, since validation, flow, focus and collection all depend on it.
 */
package dalbetor.client.graphic;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

import lib.graphic.VeSFormattedTextField;
import lib.graphic.field.VeSFieldDate;
import lib.type.VBIDatetime;
import lib.type.VeSString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public abstract class      DalbeTorCampoBaseDataGenerico
                                            extends
                                            VeSFieldDate
                                            implements
                                            DalbeTorComponentRetypeable {

    protected final static Logger          LOGGER             = LoggerFactory.getLogger(DalbeTorCampoBaseDataGenerico.class);

    protected final static String          MASK_DEFAULT       = "dd/MM/yyyy";

    /**
     * Optional date bounds, where null leaves that side open; they feed both the range check and
     * the pinning rule in PreConsistenciaFazer.
     */
    private VBIDatetime id_limite_minimo = null,
                        id_limite_maximo = null;

    protected String                is_hint                                ;

    /**
     * Stays -1 until FluxoSalvar records a datastore state, so a rollback before any save passes
     * -1 to Back.
     */
    private int                     in_datastore_estado        = -1        ;
    private final String            is_formato_data                        ;

    /**
     * Set by DadoColetar after an automated value is accepted. PreConsistenciaFazer uses it once:
     * it disables the field, clears the flag and skips the fixed or default value, so the
     * collected date is kept.
     */
    protected boolean               ib_coletou_background      = false     ;

    protected DalbeTorClientTransactionManager io_transaction_manager         ;

    public DalbeTorCampoBaseDataGenerico(final int an_width,
                                final String as_formato,
                                final String as_nome) {
        this(an_width, null, as_formato, as_nome);
    }

    public DalbeTorCampoBaseDataGenerico(final int an_width,
                                final String as_texto,
                                final String as_formato,
                                final String as_nome) {
        // Field height is fixed at 25 regardless of the width given.
        super(0, 0, an_width, 25, as_texto, as_formato);

        is_formato_data = as_formato;

        Inicializar(as_nome);
    }

    private final void Inicializar(final String as_nome) {
        setName(as_nome);
        // Selecting all text on focus lets new typing replace the previous date.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(final FocusEvent ao_evento) {
                selectAll();
            }
        });
    }

    public VBIDatetime DataMinimaGet() {
        return id_limite_minimo;
    }

    public void DataMinimaSet(final VBIDatetime ad_novo_limite) {
        id_limite_minimo = ad_novo_limite;
    }

    public VBIDatetime DataMaximaGet() {
        return id_limite_maximo;
    }

    public void DataMaximaSet(final VBIDatetime ad_novo_limite) {
        id_limite_maximo = ad_novo_limite;
    }

    @Override
    public void DadoConsistir() throws
                               DalbeTorProcessamentoException,
                               DalbeTorNoFocusChangeSign {

        // getDate returns null for both empty and unparsable text, so this one check covers both
        // cases.
        VBIDatetime ld_digitado = this.getDate();

        if (ld_digitado == null) {
            // The error message is filled with the raw text so the operator sees what failed to
            // parse.
            throw new DalbeTorProcessamentoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
                    DalbeTorMessageOld.MessageGet(0),
                    new Object[] {(this.getText())},
                    false));
        }

        String ls_nome = this.getName();
        VBIDatetime ld_faixa_inicio = DataMinimaGet(),
                    ld_faixa_final  = DataMaximaGet();
        // -------------------------------------------------------------------------------------------------------------------------
        // Verifica se esta dentro da faixa do periodo
        // -------------------------------------------------------------------------------------------------------------------------
        DalbeTorTransactionFieldUtil.IntervaloVerificar(   ld_digitado,
                                                    ld_faixa_inicio,
                                                    ld_faixa_final ,
                                                    DalbeTorMessageOld.MessageGet(1).toString(
                                                        new Object[] {ls_nome
                                                                    , ld_faixa_inicio != null ? ld_faixa_inicio.toString("dd/MM/yyyy" ): ld_faixa_inicio
                                                                    , ld_faixa_final  != null ? ld_faixa_final.toString( "dd/MM/yyyy" ): ld_faixa_final
                                                        }),
                                                        DalbeTorMessageOld.MessageGet(2).toString(
                                                                new Object[] {ls_nome
                                                                            , ld_faixa_inicio != null ? ld_faixa_inicio.toString( "dd/MM/yyyy" ): ld_faixa_inicio
                                                                }),
                                                        DalbeTorMessageOld.MessageGet(3).toString(
                                                                new Object[] {ls_nome
                                                                            , ld_faixa_final  != null ? ld_faixa_final.toString ( "dd/MM/yyyy" ): ld_faixa_final
                                                                }));
    }

    @Override
    public JComponent[] ComponenteUsuarioInteracaoGet() {
        return new JComponent[] {this};
    }

    @Override
    public boolean ComponenteUsuarioInteracaoSet(final JComponent[] aao_componentes) {
        return false;
    }

    @Override
    public void DataConsistir() {
        // The inherited check runs only when the text does not parse; a parsable date skips it.
        if (this.getDate() == null) {
            super.DataConsistir();
        }
    }

    public void Reset() {
        setText(null);
    }

    protected abstract VBIDatetime FixedValueGet();

    protected abstract void DadoSet(VBIDatetime ad_dado);

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        VBIDatetime ld_fixed_value = FixedValueGet();
        final VBIDatetime ld_data_minima = DataMinimaGet();
        final VBIDatetime ld_data_maxima = DataMaximaGet();

        // A fixed value from the subclass takes priority. When there is none and both bounds exist
        // with the minimum not before the maximum (for example, equal bounds), the only acceptable
        // date is the minimum, so it becomes the fixed value.
        if (ld_fixed_value == null) {
            if (ld_data_maxima != null && ld_data_minima != null)
                if (!ld_data_minima.Before(ld_data_maxima)) {
                    ld_fixed_value = ld_data_minima;
                }
        }

        // A date already collected by automation overrides both the fixed and default paths for
        // this one pass.
        if (ib_coletou_background) {
            setEnabled(false);
            ib_coletou_background = !ib_coletou_background;
        } else if (ld_fixed_value == null) {
            setEnabled(true);

            // With no fixed value the field is editable and prefilled from
            // DefaultValueToDeterminate, which yields null unless overridden.
            this.setDate(DefaultValueToDeterminate());
        } else {
            // A fixed value is shown but locked against editing.
            setEnabled(false);

            this.setDate(ld_fixed_value);
        }
    }

    @Override
    public final void FluxoRetroceder() {
        try {
            // Rolls back to the state recorded by FluxoSalvar; a failure is wrapped in the client
            // window exception rather than thrown.
            io_transaction_manager.io_datastore.Back(in_datastore_estado);
        } catch (final Exception ex) {
            io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
        }
    }

    @Override
    public final void FluxoSalvar() {
        in_datastore_estado = io_transaction_manager.io_datastore.UltimoEstadoSalvolGet();
    }

    @Override
    public final void Configurar(final DalbeTorClientTransactionManager ao_interface) throws IllegalArgumentException {
        if (ao_interface == null) {
            throw new IllegalArgumentException("ao_interface não pode ser null.");
        }
        io_transaction_manager = ao_interface;
    }

    @Override
    public void setText(final String as_texto) {
        super.setText(as_texto);
    }

    public VBIDatetime getDate() {
        VBIDatetime ld_data;
        try {
            // For the "MM/yy" format, "20" is put after the slash so the two-digit year becomes
            // four digits, and the text is parsed as "MM/yyyy".
            if (is_formato_data.equals("MM/yy")) {
                ld_data = new VBIDatetime(VeSString.Replace(getText(), "/", "/20"), "MM/yyyy");
            } else {
                // Other formats get a fixed time of 03:00:00 appended and are parsed with the
                // matching " HH:mm:ss" pattern.
                ld_data = new VBIDatetime(getText() + " 03:00:00", is_formato_data + " HH:mm:ss");
            }
        } catch (Exception ld_erro) {
            // Any parse failure, including empty text, yields null instead of propagating.
            ld_data = null;
        }
        return ld_data;
    }

    @Override
    public void DadoGravar() throws DalbeTorProcessamentoException {
        // Stores the parsed date through the subclass hook; unparsable text is stored as null.
        DadoSet(getDate());
    }

    @Override
    public void DadoReset() {
        // Clears the stored value first, then the visible text.
        DadoSet(null);
        Reset();
    }

    protected void ParametersSet(final DalbeTorTransacao ao_parameters) {
        io_transaction_manager.TransactionSet(ao_parameters);
    }

    protected DalbeTorTransacao ParametersGet() {
        return io_transaction_manager.TransactionGet();
    }

    @Override
    public void transferFocus() {
        // Focus moves only while the processing window is visible; otherwise the request is
        // ignored and focus stays here.
        if (io_transaction_manager.isJanelaProcessarVisible()) {
            DalbeTorTransactionFieldUtil.transferFocus(this);
        }
    }

    /**
     * Gives subclasses a route to the plain Swing focus transfer, bypassing the visibility check
     * above.
     */
    protected final void InternalTransferFocus() {
        super.transferFocus();
    }

    @Override
    public String HintGet() {
        return is_hint;
    }

    /*
     * Campo de mesma largura, máscara e nome, usado para a redigitação de confirmação.
     */
    @Override
    public VeSFormattedTextField ComponentToRetypeConfirmGet() {
        // The copy moves focus directly, has no fixed value, discards whatever DadoSet receives
        // and reports itself as not collecting, so confirming a value never overwrites the
        // original field's data.
        return new DalbeTorCampoBaseDataGenerico(getWidth(), getMask(), this.getName()) {
            @Override
            @SuppressWarnings("unused")
            public void transferFocus() {
                this.InternalTransferFocus();
            }

            @Override
            protected VBIDatetime FixedValueGet() {
                return null;
            }

            @Override
            protected void DadoSet(final VBIDatetime ad_dado) {
            }

            @Override
            @SuppressWarnings("unused")
            public boolean isCollect() {
                return false;
            };
        };
    }

    /**
     * Hook for the value prefilled when the field is editable.
     */
    protected VBIDatetime DefaultValueToDeterminate() {
        return null;
    }

    public void DadoColetar(final String as_palavra_chave, final String as_mascara) throws  DalbeTorProcessamentoException {
        try {
            DalbeTorClientToAutomation lo_automacao_de_envio       ;
            DalbeTorClientToAutomation lo_automacao_de_retorno     ;
            boolean            lb_esta_coletando = true     ;

            // Each pass builds a new request; the loop ends only when a returned date validates,
            // or an exception aborts it.
            while (lb_esta_coletando) {
                lo_automacao_de_envio                           = new DalbeTorClientToAutomation("");
                lo_automacao_de_retorno                         = new DalbeTorClientToAutomation("");

                // The request asks for a date ("D") labelled with the field name, using the
                // caller's mask or "dd/MM/yy" when none is given.
                lo_automacao_de_envio.automacao_coleta_retorno  = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
                lo_automacao_de_envio.automacao_coleta_mensagem = new String[] {this.getName()};
                lo_automacao_de_envio.automacao_coleta_tipo     = "D";
                lo_automacao_de_envio.automacao_coleta_mascara  = as_mascara != null ? as_mascara : "dd/MM/yy";

                // The keyword is sent only when it differs from the field name; passing the name
                // again just logs a warning and sends no keyword.
                if (as_palavra_chave != null) {
                    if (!as_palavra_chave.equals(this.getName()))
                        lo_automacao_de_envio.automacao_coleta_palavra_chave = as_palavra_chave;
                    else LOGGER.warn("Campo \"" + this.getClass().getCanonicalName() + "\" está passando novamente o título do campo ao invés da palavra-chave");
                }

                io_transaction_manager.io_client_to_server.io_client_automation_interaction
                                  .Send(lo_automacao_de_envio
                                      , 120000
                                      , true
                                      , null
                                      );
                // The reply is matched to the request by its sequence number.
                lo_automacao_de_retorno = io_transaction_manager.io_client_to_server.io_client_automation_interaction
                                                    .RespostaAplicacaoComercialConsistir(lo_automacao_de_envio.automacao_coleta_sequencial
                                                                                       , DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

                // I N I C I O   D A   C O N S I S T Ê N C I A   D A   I N F O R M A Ç Ã O
                if (lo_automacao_de_retorno.automacao_coleta_informacao != null &&
                    lo_automacao_de_retorno.automacao_coleta_informacao.length() > 0) {
                    try {
                        setEnabled(false);
                        // The reply is parsed with the mask that was sent, so the mask and the
                        // returned text must agree.
                        setDate(new VBIDatetime(lo_automacao_de_retorno.automacao_coleta_informacao, lo_automacao_de_envio.automacao_coleta_mascara));
                        DadoConsistir();
                        DadoGravar();
                        // On success the loop stops, and the flag tells PreConsistenciaFazer to
                        // keep this value.
                        lb_esta_coletando = false;
                        ib_coletou_background = true;
                    } catch (final DalbeTorNoFocusChangeSign ex) {
                        // A focus-change sign during validation cancels the whole transaction
                        // instead of asking again.
                        throw new DalbeTorProcessamentoException("Transação cancelada: Dados inválidos recebidos pela aplicação comercial");
                    } catch (final DalbeTorProcessamentoException ao_erro) {
                        // On a validation error the request is reset and sent back with the
                        // invalid-parameters code and the error, and the loop then asks for the
                        // date again.
                        lo_automacao_de_envio.Reset();
                        lo_automacao_de_envio.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS;

                        io_transaction_manager.io_client_to_server.io_client_automation_interaction
                                          .Send(lo_automacao_de_envio
                                              , 0
                                              , true
                                              , ParametersGet()
                                              , ao_erro
                                              );
                        lo_automacao_de_retorno = io_transaction_manager.io_client_to_server.io_client_automation_interaction
                                                            .RespostaAplicacaoComercialConsistir(lo_automacao_de_envio.automacao_coleta_sequencial
                                                                                               , DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
                    }
                } else throw new DalbeTorProcessamentoException("Transação cancelada: Informação não recebida da Aplicação Comercial");
                // F I M   D A   C O N S I S T Ê N C I A   D A   I N F O R M A Ç Ã O
            }
        } catch (final DalbeTorClientException ao_erro) {
            // Client communication errors surface as processing exceptions.
            throw new DalbeTorProcessamentoException(ao_erro);
        }
    }
}
