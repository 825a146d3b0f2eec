/*
 * Requests a transaction statement and reports when the response is not in the accepted group.
 * DadoConsistir runs the exchange, then, under a lock on the transaction manager, shows any
 * promotional redemption message; for response code 000 only, it also calls TransactionFeedback.
 * The result display is an empty override, so this class's own screen output comes only from
 * TransactionReceivedVerify.
 */
package dalbetor.client.graphic.transacao.administracao;

import lib.VBI;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorBotaoAdministracaoExtratoTransacaoProcessar extends DalbeTorBotaoBaseProcessarGenerico {
    public DalbeTorBotaoAdministracaoExtratoTransacaoProcessar() {
        // Enabled only in the visible client.
        setEnabled(DalbeTorClient.VISIBLE);
    }

    @Override
    /**
     * @throws Exception
     */
    protected final void TransactionReceivedVerify() throws Exception {
        
        // Any response outside TRANSACAO_RESPOSTA_OK_GRUPO is treated as no transactions for the
        // date. Visible mode shows a dialog; automation mode flags the interaction as an exception
        // before sending the same text.
        if (
            !DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(
                io_transaction_manager.TransactionGet().is_resposta
            )
        ) {
            if (DalbeTorClient.VISIBLE) {
                VBIWindowMessage.Show(
                    null,
                    "N\u00e3o h\u00e1 transa\u00e7\u00f5es para esta data",
                    3,
                    new Object[] {
                        VBIWindowMessage.OK_OPTION
                    }
                );
            }
            else {
                io_transaction_manager.io_client_to_server.io_client_automation_interaction.setException(true);
                DadoColetar("N\u00e3o h\u00e1 transa\u00e7\u00f5es para esta data", null);
            }
        }
        return;
    }

    @Override
    /**
     * @throws Exception
     */
    protected final void TransactionToServerSendAndReceive() throws Exception {
        ib_transaction_wait = true;
        super.TransactionToServerSendAndReceive();
        return;
    }

    @Override
    protected final void TransactionResultOnVideoShow() {
    }

    @Override
    public final boolean isCollect() {
        return true;
    }

    @Override
    /**
     * @throws DalbeTorProcessamentoException
     * @throws DalbeTorNoFocusChangeSign
     */
    public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
       // The trace markers record how far DadoConsistir got, with x on the failure path just
       // before TransactionCancel.
       VBI.Trace("a");
        
        try {
            TransactionToServerSendAndReceive();
            VBI.Trace("b");

            DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
            VBI.Trace("c");

            synchronized(io_transaction_manager) {        
                if (lo_transaction != null) {
                    MensagemResgatePromocionalMostrar();
                    TransactionResultOnVideoShow();

                    // Feedback is sent only for the exact code 000, a narrower test than the
                    // accepted group used in TransactionReceivedVerify.
                    if("000".equals(lo_transaction.is_resposta)) {
                        io_transaction_manager.TransactionFeedback();
                    }
                }
            }            
        }
        catch(Exception ex) {
            VBI.Trace("x");
            TransactionCancel(ex);
        }
      VBI.Trace("z");
    }
}
