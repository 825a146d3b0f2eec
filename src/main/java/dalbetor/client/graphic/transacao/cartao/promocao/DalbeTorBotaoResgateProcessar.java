/*
 * Confirms a reward redemption on the pinpad and sends it to the server. DadoConsistir asks the
 * customer to confirm, showing the reward name and quantity. A refusal or any exception returns
 * the flow to the reward list and tells the window to reprocess from there; a confirmation
 * continues with the inherited consistency step. TransactionToServerSendAndReceive sets the wait
 * flag and delegates to the base class. On failure, visible mode shows either an error or the
 * prize-delivery message, then clears approval, removes the card and gives feedback; automation
 * mode instead reports the transaction's response text through DadoColetar.
 */
package dalbetor.client.graphic.transacao.cartao.promocao;

import lib.type.VeSException;
import lib.type.VeSNumber;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.administracao.DalbeTorWindowAdministracaoCartaoResgatar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorBotaoResgateProcessar extends DalbeTorBotaoBaseProcessarGenerico 
{
    /*** constantes *********************************************************/
    
    private static final String MENSAGEM_RESGATE_CONFIRMAR = "SOLICITE AO CLIENTE A CONFIRMACAO DO RESGATE NO PINPAD";
    /**
     * This message is shown both on the pinpad and in a message box when the send fails with
     * client code 30001.
     */
    private static final String MENSAGEM_RESGATE_EFETUAR = "RESGATE EFETUADO ENTREGUE PREMIO";
    
    /*** construtores *******************************************************/
    
    public DalbeTorBotaoResgateProcessar() 
    {
        super("Resgatar");
        setEnabled(false); // não receber cliques -> é obrigatório
    }
    
    /*** metodos via heranca ************************************************/

    @Override
    public final boolean isCollect()
    {    
        // Always true, so this button takes part in collection whatever the transaction state.
        return true;
    }
    
    @Override
    public final void DadoConsistir() throws DalbeTorProcessamentoException,DalbeTorNoFocusChangeSign 
    {
        try
        {
                // In automation mode, the confirmation prompt is sent to the automation first,
                // before the pinpad asks for confirmation.
                if(!DalbeTorClient.VISIBLE) DadoColetar(MENSAGEM_RESGATE_CONFIRMAR);

                // The pinpad line is the reward name aligned to the visor's column count, followed
                // by "RESGATAR?" and the quantity in two digits. For example, in_resgate 3 shows
                // as "03". A false result means the customer refused.
                if(!io_transaction_manager.io_client.PinpadGet().ConfirmMessageDisplay("<html>\t" +
                                                                                       "<font size=4>\t" +
                                                                                       "\t"+MENSAGEM_RESGATE_CONFIRMAR+"\t" +
                                                                                       "<font></html>",VeSString.Align(io_transaction_manager.TransactionGet().io_promocao.io_resgate.is_nome,io_transaction_manager.io_client.PinpadGet().Visor_Colunas.intValue(),1)+"RESGATAR?    "+VeSNumber.format(io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_resgate, "00")))
                {
                    // Stepping back to the reward list and then sending the back-to-index command
                    // to the window restarts from reward selection. The catch below runs the same
                    // pair, so any exception here ends the same way instead of propagating.
                    io_transaction_manager.io_wn_processar.ComponentBackToIndex(DalbeTorListaResgatePromocional.class);
                    DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowAdministracaoCartaoResgatar.COMMAND_COMPONENT_BACK_TO_INDEX_PROCESS);
                }

                else super.DadoConsistir();
        }
        
        catch(Exception ex)
        {            
            io_transaction_manager.io_wn_processar.ComponentBackToIndex(DalbeTorListaResgatePromocional.class);
            DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowAdministracaoCartaoResgatar.COMMAND_COMPONENT_BACK_TO_INDEX_PROCESS);
        }
    }
    
    @Override
    protected final void TransactionReceivedVerify() throws Exception {}

    @Override
    protected final void TransactionToServerSendAndReceive() throws Exception 
    {
        try
        {
            // The flag is set before delegating so the inherited send runs with it set.
            ib_transaction_wait = true;
            super.TransactionToServerSendAndReceive();
        }
        
        catch(Exception ex)
        {
            DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
            
            if(DalbeTorClient.VISIBLE)
            {
                // Any exception other than a client exception with code 30001 opens the error
                // window. Code 30001 is handled as a completed redemption: both the pinpad and a
                // message box tell the operator to hand over the prize.
                if(!(ex instanceof DalbeTorClientException) || ((DalbeTorClientException)ex).in_code != 30001)
                {
                    io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
                }
                
                else
                {       
                    io_transaction_manager.io_client.PinpadGet().PP_Display(MENSAGEM_RESGATE_EFETUAR);
                    VBIWindowMessage.InformationShow(MENSAGEM_RESGATE_EFETUAR);
                }
                
                // Approval is cleared in both branches.
                ib_transacao_aprovada = false;

                // Failures during card removal or feedback are only printed, so the outer handling
                // still finishes.
                try
                {
                    if(io_transaction_manager.io_client.PinpadGet() != null && io_transaction_manager.io_client.PinpadGet().CartaoRemoverVerificar())
                        io_transaction_manager.io_client.PinpadGet().PP_RemoveCard();

                    /*** primitiva de impressão ***/

                    io_transaction_manager.TransactionFeedback();
                }

                catch(Exception ex_aux)
                {
                    ex_aux.printStackTrace();
                }
            }
            
            else DadoColetar(lo_transaction.is_resposta_video);
        }
    }
    
    /**
     * Reports one message to the automation with the success-confirmation code. It sends with a
     * wait of 120000 and then checks the automation's reply for that send's sequence number. Any
     * failure shows an error window and clears every component from the processing window.
     */
    public final void DadoColetar(String as_mensagem)
    {
        /*** coletar dados ***/

        DalbeTorClientToAutomation lo_automation_send  = new DalbeTorClientToAutomation("");

        try
        {	
            /*** encapsular dados ***/
            
            lo_automation_send.automacao_coleta_retorno          = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
            // The message always travels as a one-element array, so a null message becomes an
            // array holding null.
            lo_automation_send.automacao_coleta_mensagem         = new String[]{as_mensagem};

            /*** transmitir dados ***/

            io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, 120000, true, null);
            io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
        }

        catch (Exception ex)
        {
            io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex), false, null);
            io_transaction_manager.io_wn_processar.TodosComponentesRemover();
        }
    }
}
