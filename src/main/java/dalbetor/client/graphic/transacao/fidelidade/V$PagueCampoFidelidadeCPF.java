/*
 * Implements the CPF field of a loyalty transaction and confirms the value with the cardholder on
 * the PIN-pad. PreConsistenciaFazer shows the field only in visible mode when the datastore asks
 * for it, and otherwise collects it directly. DadoConsistir checks the text with
 * VeSUtil.CnpjCpfConsistir. After the base save, DadoGravar handles the four loyalty types: it
 * opens the PIN-pad if needed and, in non-visible mode, tells the automation side first. The
 * cardholder confirms the CPF on the PIN-pad before the datastore is filtered. A refusal, a
 * missing PIN-pad or any other type shows an error window and shuts down the processing window
 * instead of throwing.
 */
package dalbetor.client.graphic.transacao.fidelidade;

import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSException;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class V$PagueCampoFidelidadeCPF
                extends DalbeTorCampoBaseTextoGenerico
{
    /**
     * Fourteen positions, of which 11 are digit placeholders, matching the 11 passed to the base
     * constructor.
     */
    public final static String MASK_DEFAULT = "###.###.###-##";
            
    private final static String MENSAGEM_CPF_SOLICITAR = 
                                    "Solicite a verificação do CPF ao cliente e logo após a confirmação.";
    private final static String MENSAGEM_TRANSACAO_CANCELADA =
                                                                "Transação cancelada pelo portador do cartão.";
    private static final String MENSAGEM_CONECT_PINPAD = 
                                                    "Conecte o PIN-Pad para efetuar esta transação.";    
    private final static String MENSAGEM_CPF_INVALIDO = 
                                                "Campo CPF deve conter no mínimo 11 dígitos.";
    
    public V$PagueCampoFidelidadeCPF()
    {
        super(117, 11, MASK_DEFAULT, "CPF");
    }
    @Override
    protected final void DadoSet(final String as_dado) 
    {
        // Stores the raw string on the loyalty record; DadoGravar reads it back for the PIN-pad
        // text after its base call.
        this.io_transaction_manager.TransactionGet().TransacaoFidelidadeGet().is_cpf_portador = as_dado;
    }
    @Override
    public final void DadoConsistir() 
                    throws DalbeTorProcessamentoException
    {
        // A non-empty result from CnpjCpfConsistir lets the base check run. An empty result raises
        // error 30106 with the 11-digit message.
        if (!VeSUtil.CnpjCpfConsistir(this.getTextTrim()).isEmpty())
        {
            try 
            {
                super.DadoConsistir();
            } 
            catch (DalbeTorNoFocusChangeSign ex) 
            {
                // A no-focus-change sign from the base check is printed and swallowed, so the
                // method returns normally.
                ex.printStackTrace();
            }
        }
        else throw new DalbeTorProcessamentoException(MENSAGEM_CPF_INVALIDO, 30106);
    }
    @Override
    public final void PreConsistenciaFazer()
                    throws DalbeTorProcessamentoException
    {
        final boolean lb_coletar = this.isCollect();
        // In non-visible mode the field is hidden. In visible mode it is shown only when
        // collecting.
        this.setVisible(DalbeTorClient.VISIBLE ? lb_coletar : false);
        // This is true only in non-visible mode, because in visible mode visibility equals
        // lb_coletar. The value is then collected directly, and the base pre-check is not called.
        if (lb_coletar && !this.isVisible())
        {
            this.DadoColetar(null, null);
            this.transferFocus();
        }
    }
    @Override
    public final void DadoGravar()
                    throws DalbeTorProcessamentoException
    {
        final String ls_message = MENSAGEM_CPF_SOLICITAR;
        super.DadoGravar();
        try 
        {
            // Types are compared ignoring case. A present PIN-pad with any other type, or with a
            // null type, still ends in the connect-PIN-pad message from the else branch.
            if ((this.io_transaction_manager.io_client.PinpadGet() != null) &&
                ((DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR.equalsIgnoreCase(this.io_transaction_manager.TransactionGet().is_tipo)) || 
                (DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR.equalsIgnoreCase(this.io_transaction_manager.TransactionGet().is_tipo)) ||
                (DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR.equalsIgnoreCase(this.io_transaction_manager.TransactionGet().is_tipo)) ||
                (DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR.equalsIgnoreCase(this.io_transaction_manager.TransactionGet().is_tipo)))
                ) 
            { 
                // The PIN-pad is opened only when it reports itself as not connected.
                if (!this.io_transaction_manager.io_client.PinpadGet().Connected()) 
                {
                    this.io_transaction_manager.io_client.PinpadGet().PP_Open();
                }
                if (!DalbeTorClient.VISIBLE)
                {
                    try
                    {
                        // An automation failure becomes a cancel exception, so it takes the same
                        // path as a cardholder refusal.
                        this.DadoColetarInternal(ls_message);
                    } 
                    catch(DalbeTorProcessamentoException ex) 
                    {
                        throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException(ex.getMessage());
                    }
                }
                // A false return means the cardholder declined; the second line is a padded label
                // followed by the stored CPF.
                if (!this.io_transaction_manager.io_client.PinpadGet().ConfirmMessageDisplay(ls_message, "CPF:            "+ this.io_transaction_manager.TransactionGet().TransacaoFidelidadeGet().is_cpf_portador))
                {
                    throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException(MENSAGEM_TRANSACAO_CANCELADA);
                } 
                else this.io_transaction_manager.io_datastore.FidelidadeCPFFiltrar();
            }
            else throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException(MENSAGEM_CONECT_PINPAD);
        }
        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException ex)
        {
            // The exception is not rethrown. Visible mode shows the real message and aborts and
            // closes the window. Non-visible mode shows a fixed cancel text and removes all
            // components.
            if (DalbeTorClient.VISIBLE) 
            {
                this.io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex), true, null);
                this.io_transaction_manager.io_wn_processar.AbortAndClose();
            }
            else
            {
                this.io_transaction_manager.io_client.new V$PagueClientWindowException(null, "Transação cancelada", false, null);
                this.io_transaction_manager.io_wn_processar.TodosComponentesRemover();
            }
        }
        catch (Exception ex) 
        {
            // Any other failure, including one from opening the PIN-pad or filtering, is wrapped
            // as a processing exception.
            throw new DalbeTorProcessamentoException(ex);
        } 
    }
    @Override
    public final boolean isCollect() 
    {
        // Whether the CPF is collected is decided entirely by the datastore.
        return this.io_transaction_manager.io_datastore.FidelidadeCPFVerificar();
    }
    @Override
    protected final String FixedValueGet()
    {
        // No preset value, so the CPF always comes from input or collection.
        return null;
    }
    /**
     * Same round trip as the button's helper: send one message with the confirmation code, then
     * check the reply for its sequence number.
     */
    private final void DadoColetarInternal(final String as_message)
                    throws DalbeTorProcessamentoException
    {
        DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
        lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
        lo_automation_send.automacao_coleta_mensagem = new String[]{as_message};
        this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, 0, true, null);
        try 
        {
            this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
        } 
        catch (Exception ex) 
        {
            throw new DalbeTorProcessamentoException(ex);
        }
    }
}
