/*
 * Sends a prize-redemption query and decides from the returned promotion whether any prize exists.
 * DadoConsistir runs the exchange, then, under a lock on the transaction manager, sets
 * lb_sem_promocao, rewrites the operator and customer messages, and echoes the customer message on
 * the pinpad. It then calls TransactionResultOnVideoShow, which reads lb_sem_promocao and so must
 * run after it is set. When e-coupons exist, a DalbeTorWindowAdministracaoCartaoResgatar window is
 * opened for the redemption.
 */
package dalbetor.client.graphic.transacao.administracao;

import lib.device.pinpad.VeSPinpadCompartilhado;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorBotaoAdministracaoCartaoConsultarProcessar extends DalbeTorBotaoBaseProcessarGenerico {
    /**
     * Flag para indicar se existe premio ou nao
     */
    public boolean lb_sem_promocao = false;

    @Override
    /**
     * @throws DalbeTorProcessamentoException
     * @throws DalbeTorNoFocusChangeSign
     */
    public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
        // ArrayIndexOutOfBoundsException is rethrown only in the visible client and silently
        // ignored in automation mode; every other exception cancels the transaction through
        // TransactionCancel.
        try {
            TransactionToServerSendAndReceive();
            DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

            synchronized (io_transaction_manager) {
                if (lo_transaction != null) {
                    // No promotion, no e-coupon array and an empty array all count as no prize.
                    lb_sem_promocao =
                        (lo_transaction.io_promocao == null ||
                        lo_transaction.io_promocao.io_ecupons == null ||
                        lo_transaction.io_promocao.io_ecupons.length == 0);

                    if(lb_sem_promocao) {
                        // Forcing the approval flag to false makes TransactionResultOnVideoShow
                        // show the no-prize text in the visible client.
                        ib_transacao_aprovada = false;
                        lo_transaction.is_resposta_video = "NAO HA PREMIACAO\nCONSULTE REGULAMENTO";
                        lo_transaction.is_resposta_video_cliente = "NAO HA PREMIACAO";

                        if (lo_transaction.is_resposta_video_cliente != null && io_transaction_manager.io_client.PinpadGet() != null) {
                            io_transaction_manager.io_client.PinpadGet().PP_Display(lo_transaction.is_resposta_video_cliente);
                        }
                        TransactionResultOnVideoShow();
                    }
                    else {
                        String is_resposta_video = lo_transaction.is_resposta_video;
                        // String.valueOf keeps a null operator message from failing; the
                        // promotion's response text is appended, or nothing when it is absent.
                        lo_transaction.is_resposta_video = new StringBuilder(String.valueOf(is_resposta_video)).append((lo_transaction.io_promocao.is_mensagem_resposta != null) ? lo_transaction.io_promocao.is_mensagem_resposta : "").toString();
                        // The promotion's display text replaces the customer message only when
                        // present; otherwise the previous customer message is kept.
                        lo_transaction.is_resposta_video_cliente = (lo_transaction.io_promocao.is_mensagem_display != null) ? lo_transaction.io_promocao.is_mensagem_display : lo_transaction.is_resposta_video_cliente;

                        if (lo_transaction.is_resposta_video_cliente != null && io_transaction_manager.io_client.PinpadGet() != null) {
                            io_transaction_manager.io_client.PinpadGet().PP_Display(lo_transaction.is_resposta_video_cliente);
                        }
                        TransactionResultOnVideoShow();
                        // The redemption window receives the manager and its current transaction,
                        // and it is made visible only in the visible client.
                        new DalbeTorWindowAdministracaoCartaoResgatar(io_transaction_manager, io_transaction_manager.TransactionGet()).setVisible(DalbeTorClient.VISIBLE);
                    }
                }
            }//End of synchronized.
        }
        catch (ArrayIndexOutOfBoundsException ao_ex) {
            if (DalbeTorClient.VISIBLE) {
                throw(ao_ex);
            }
        }
        catch (Exception ao_exception) {
            TransactionCancel(ao_exception);
        }
        return;
    }

    /**
     * Nothing happens when is_resposta_video is null. The visible client shows a dialog only for a
     * refused transaction or when there is no prize, so an approved transaction with a prize shows
     * none here. In automation mode the text is always sent through DadoColetar.
     */
    @Override
    /**
     * Exibe a resposta da transacao; a mensagem tambem e exibida quando nao ha premio disponivel para o resgate
     */
    protected void TransactionResultOnVideoShow() {
        DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
        if (lo_transaction.is_resposta_video != null) {
            if (DalbeTorClient.VISIBLE) {
                if (!ib_transacao_aprovada || lb_sem_promocao) {
                    VBIWindowMessage.Show(null, (lo_transaction.is_resposta_video != null) ? lo_transaction.is_resposta_video : lo_transaction.is_resposta_video_cliente, 3, new Object[] {VBIWindowMessage.OK_OPTION});
                }
            }
            else {
                DadoColetar(lo_transaction.is_resposta_video, null);
            }
        }
    }
    @Override
    /**
     * @throws Exception
     */
    protected void TransactionReceivedVerify() throws Exception {
    }

    /**
     * Shows a processing notice on the pinpad before the base exchange, and skips it when there is
     * no pinpad. Pinpad display errors are printed and ignored, so they never stop the query.
     */
    @Override
    /**
     * @throws Exception
     */
    protected void TransactionToServerSendAndReceive() throws Exception {
        ib_transaction_wait = true;
        if (io_transaction_manager.io_client.PinpadGet() != null) {
            try {
                io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar("RESGATE PREMIO\nPROCESSANDO..."));
            }
            catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex) {
                ex.printStackTrace();
            }
        }
        super.TransactionToServerSendAndReceive();
    }

    @Override
    public boolean isCollect() {
        return(true);
    }
}
