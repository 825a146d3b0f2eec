/*
 * Implements the mobile-number field of a loyalty transaction. It follows the CPF field's flow:
 * the field is collected or shown by mode, the value is saved, and the cardholder confirms it on
 * the PIN-pad before the datastore is filtered. It differs in three ways. Only registration and
 * points accumulation are accepted. Collection also needs TelefoneParticipanteGet to be true.
 * Validation is a 13 to 14 character length range rather than a document check. A refusal, a
 * missing PIN-pad or another type shows an error window and shuts down the processing window
 * instead of throwing.
 */
package dalbetor.client.graphic.transacao.fidelidade;

import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSException;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class V$PagueCampoFidelidadeTelefone 
                extends DalbeTorCampoBaseTextoGenerico
{
    /**
     * Fourteen characters in total, 11 of them digit placeholders, matching the 11 passed to the
     * base constructor.
     */
    public final static String MASK_DEFAULT = "(##)#####-####";
            
    private final static String MENSAGEM_CELULAR_SOLICITAR = 
                                    "Solicite a verificação do NRO CELULAR ao cliente e logo após a confirmação.";
    private final static String MENSAGEM_TRANSACAO_CANCELADA =
                                                                "Transação cancelada pelo portador do cartão.";
    private static final String MENSAGEM_CONECT_PINPAD = 
                                                    "Conecte o PIN-Pad para efetuar esta transação.";    
    
    public V$PagueCampoFidelidadeTelefone()
    {
        super(93, 11, MASK_DEFAULT, "Número do Celular");
    }
    @Override
    protected final void DadoSet(String as_dado) 
    {
        // Stored raw on the loyalty record; DadoGravar reads it back for the PIN-pad text.
        this.io_transaction_manager.TransactionGet().TransacaoFidelidadeGet().is_telefone_celular = as_dado;
    }
    @Override
    public final void PreConsistenciaFazer() 
                    throws DalbeTorProcessamentoException 
    {
        final boolean lb_coletar = this.isCollect();
        this.setVisible(DalbeTorClient.VISIBLE ? lb_coletar : false);
        // Reachable only in non-visible mode, because in visible mode visibility equals
        // lb_coletar.
        if (lb_coletar && !this.isVisible()) 
        {
            try 
            {
                this.DadoColetar(null, null);
            } 
            catch (DalbeTorProcessamentoException ex) 
            {
                // A collection failure is printed and ignored, and focus still moves on.
                ex.printStackTrace();
            }
            this.transferFocus();
        }
    }
    @Override
    public final void DadoConsistir() 
                    throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign 
    {
        // The count is of the trimmed text. If the text carries the mask punctuation,
        // "(11)91234-5678" is 14 and "(11)1234-5678" is 13, and both pass. Anything outside 13 to
        // 14 only blocks the focus change.
        final int ln_minimo_digito = 13, ln_maximo_digito = 14;
        if ((ln_minimo_digito) <= this.getText().trim().length() && (ln_maximo_digito >= this.getText().trim().length())) super.DadoConsistir();
        else throw new DalbeTorNoFocusChangeSign();
    }
    @Override
    public final void DadoGravar()
                    throws DalbeTorProcessamentoException
    {
        final String ls_message = MENSAGEM_CELULAR_SOLICITAR;
        super.DadoGravar();
        try 
        {
            // Unlike the CPF field, reversal and redemption are not accepted here and fall to the
            // connect-PIN-pad message.
            if ((this.io_transaction_manager.io_client.PinpadGet() != null) &&
                ((DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR.equalsIgnoreCase(this.io_transaction_manager.TransactionGet().is_tipo)) || 
                (DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR.equalsIgnoreCase(this.io_transaction_manager.TransactionGet().is_tipo)))) 
            {
                if (!this.io_transaction_manager.io_client.PinpadGet().Connected()) this.io_transaction_manager.io_client.PinpadGet().PP_Open();
                if (!DalbeTorClient.VISIBLE)
                {
                    try
                    {
                        // An automation failure becomes a cancel exception and joins the refusal
                        // path.
                        this.DadoColetarInternal(ls_message);
                    }
                    catch (DalbeTorProcessamentoException ex) 
                    {
                        throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException(ex.getMessage());
                    }
                }
                // A false return means the cardholder declined; the label is padded before the
                // stored number.
                if (!this.io_transaction_manager.io_client.PinpadGet().ConfirmMessageDisplay(ls_message, "NRO CELULAR:    "+ this.io_transaction_manager.TransactionGet().TransacaoFidelidadeGet().is_telefone_celular))
                {
                    throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException(MENSAGEM_TRANSACAO_CANCELADA);
                } 
                else this.io_transaction_manager.io_datastore.FidelidadeTelefoneFiltrar();
            }
            else throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException(MENSAGEM_CONECT_PINPAD);
        }
        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException ex) 
        {
            // The exception is not rethrown. Both modes show the real message; visible mode aborts
            // and closes the window, while non-visible mode removes all components.
            if (DalbeTorClient.VISIBLE) 
            {
                this.io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex), true, null);
                this.io_transaction_manager.io_wn_processar.AbortAndClose();
            }
            else
            {
                this.io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex), false, null);
                this.io_transaction_manager.io_wn_processar.TodosComponentesRemover();
            }
        }
        catch (Exception ex)
        {
            throw new DalbeTorProcessamentoException(ex);
        } 
    }
    @Override
    protected final String FixedValueGet() 
    {
        return null;
    }
    @Override
    public final boolean isCollect()
    {
        // Both the participant flag and the datastore check must be true for the number to be
        // collected.
        if (this.io_transaction_manager.io_datastore.TelefoneParticipanteGet() &&
            this.io_transaction_manager.io_datastore.FidelidadeTelefoneVerificar())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    /**
     * Same automation round trip as in the CPF field: send with the confirmation code, then check
     * the reply by its sequence number.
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
