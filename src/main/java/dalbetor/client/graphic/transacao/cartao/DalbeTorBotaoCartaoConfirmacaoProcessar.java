/*
 * Confirms a pending card transaction, choosing between resolving it locally and sending it to the
 * server. TransactionToServerSendAndReceive compares the current value and installments with the
 * originals. If nothing changed, it asks the transaction manager to update the pending consult and
 * reports the outcome. Otherwise it sets ib_transaction_wait and delegates to the base send.
 * TransactionResultOnVideoShow later displays the server response only when that flag is set and
 * no problem was recorded. Every message goes to a window when DalbeTorClient.VISIBLE is true, and
 * to DadoColetar when it is false.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransactionConsult;

/**
 * <b>Botão que processa a confirmação de uma transação pendente.
 * <br><br>Quando o valor e as parcelas não foram alterados em relação aos originais, a pendência é resolvida
 * automaticamente; caso contrário a transação é enviada ao servidor.
 **/
public final class DalbeTorBotaoCartaoConfirmacaoProcessar extends DalbeTorBotaoBaseProcessarGenerico{
    public DalbeTorBotaoCartaoConfirmacaoProcessar(){
        // The button is enabled only when the client runs with a visible interface.
        setEnabled(DalbeTorClient.VISIBLE);
    }

    /**
     * Left empty, so no verification of the received transaction runs after the server exchange.
     */
    @Override
    protected void TransactionReceivedVerify() throws Exception{}

    @Override
    public boolean isCollect(){
        return true;
    }

    @Override
    protected void TransactionResultOnVideoShow(){
        DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
        // The flag is set in the server branch of TransactionToServerSendAndReceive, so a locally
        // resolved pending transaction is not displayed again here.
        if(ib_transaction_wait && lo_transaction.io_problem == null){
            if(lo_transaction.is_resposta_video != null){
                // For a response outside the approved group that has a client-facing text, the
                // video response is rebuilt, passing whether a PinPad is connected.
                if(
                    !DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transaction.is_resposta) &&
                    lo_transaction.is_resposta_video_cliente != null
                ){
                    TransacaoRespostaVideoClienteMontar(
                        lo_transaction,
                        io_transaction_manager.io_client.PinpadGet() != null
                    );
                }
                if(DalbeTorClient.VISIBLE){
                    VBIWindowMessage.Show(
                        null,
                        lo_transaction.is_resposta_video != null ? lo_transaction.is_resposta_video : lo_transaction.is_resposta_video_cliente,
                        ib_transacao_aprovada ? 1 : 3,
                        new Object[]{VBIWindowMessage.OK_OPTION}
                    );
                }else{
                    DadoColetar(lo_transaction.is_resposta_video,null);
                }
            }else{
                // With no response text at all, the network-specific version of stock message 72
                // is shown instead.
                if(DalbeTorClient.VISIBLE){
                    VBIWindowMessage.ErrorShow(
                        io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
                            DalbeTorMessageOld.MessageGet(72),
                            true
                        )
                    );
                }else{
                    DadoColetar(
                        io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
                            DalbeTorMessageOld.MessageGet(72),
                            true
                        ),
                        null
                    );
                }
            }
        }
    }

    @Override
    protected void TransactionToServerSendAndReceive() throws Exception{
        DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
        // compareTo equality decides "unchanged"; a null original installment count counts as
        // unchanged. Example: value equal to the original and original installments null gives
        // local resolution, while original installments 3 against current 2 go to the server.
        if(
            lo_transaction.in_valor.compareTo(lo_transaction.in_valor_original) == 0 &&
            (
                lo_transaction.in_parcelas_original == null ||
                lo_transaction.in_parcelas_original.compareTo(lo_transaction.in_parcelas) == 0
            )
        ){
            // The consult record is filled from the current transaction's identifiers, with null
            // as the second argument.
            DalbeTorTransactionConsult ls_consult = new DalbeTorTransactionConsult(
                io_transaction_manager.TransactionGet().in_sequencial,null,
                io_transaction_manager.TransactionGet().is_estabelecimento,
                io_transaction_manager.TransactionGet().is_loja,
                io_transaction_manager.TransactionGet().is_terminal,
                io_transaction_manager.TransactionGet().is_comprovante_segunda_via,
                io_transaction_manager.TransactionGet().in_nsu,
                io_transaction_manager.TransactionGet().in_nsu_rede,
                io_transaction_manager.TransactionGet().in_acao.toString(),
                io_transaction_manager.TransactionGet().in_navigation_action
            );
            // A true result means the pending transaction was updated, so the response code "000"
            // is recorded; on false the response is left as it was.
            if(io_transaction_manager.TransactionPendingConsultUpdate(new Object[]{ls_consult})){
                io_transaction_manager.TransactionGet().is_resposta = "000";
                if(DalbeTorClient.VISIBLE){
                    VBIWindowMessage.Show(
                        null,
                        "Transação sem alteração, resolvida automaticamente",
                        1,
                        new Object[]{VBIWindowMessage.OK_OPTION}
                    );
                }else{
                    DadoColetar("Transação sem alteração, resolvida automaticamente",null);
                }
            }else{
                if(DalbeTorClient.VISIBLE){
                    VBIWindowMessage.Show(
                        null,
                        "Falhou a tentativa de resolver automaticamente",
                        3,
                        new Object[]{VBIWindowMessage.OK_OPTION}
                    );
                }else{
                    DadoColetar("Falhou a tentativa de resolver automaticamente",null);
                }
            }
        }else{
            // Set before sending so the result display path shows the server's answer.
            ib_transaction_wait = true;
            try{
                super.TransactionToServerSendAndReceive();
            }catch(DalbeTorClientException ex){
                // A client error with code 30001 is swallowed so the flow continues to the result
                // display; any other code propagates.
                if(ex.in_code != 30001){
                    throw ex;
                }
            }
        }
    }
}
