/*
 * Processes a batch transaction with a single server send, copies the reply's video response text
 * into a static field, and passes any failure to TransactionCancel. DadoConsistir drives the flow.
 * The overridden send raises the waiting flag before contacting the server, so DadoConsistir skips
 * the send while that flag stays set.
 */
package dalbetor.client.graphic.transacao.lote;

import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorBotaoLoteProcessar extends DalbeTorBotaoBaseProcessarGenerico {

	public DalbeTorBotaoLoteProcessar() {
		super.setEnabled(true);
	}

	private boolean PinPadConfirmacaoComSenha() throws DalbeTorProcessamentoException {
		return true;
	}

	@Override
	protected void TransactionReceivedVerify() throws Exception {}

	@Override
	protected void TransactionResultOnVideoShow() {}

	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
		try {
			// Once the flag is set by TransactionToServerSendAndReceive, a repeated call does
			// nothing.
			if(!ib_transaction_wait) {
				TransactionToServerSendAndReceive();
				DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
				is_resposta_video = lo_transaction.is_resposta_video;
				synchronized (io_transaction_manager) {
					if(lo_transaction != null)
						TransactionResultOnVideoShow();
				}
			}
		} catch (Exception exception) {
			TransactionCancel(exception);
		}
	}

	/**
	 * Because this field is static, every instance shares the last response copied in
	 * DadoConsistir.
	 */
	protected static String is_resposta_video = null;
	@Override
	public final boolean isCollect() {
		return false;
	}

	@Override
	protected final void TransactionToServerSendAndReceive() throws Exception {
		ib_transaction_wait = true;
		try {
			super.TransactionToServerSendAndReceive();
		} catch (Exception exception) {
			exception.printStackTrace();
			if(exception instanceof DalbeTorClientException) {
				DalbeTorClientException lo_exception = (DalbeTorClientException)exception;
				switch (lo_exception.in_code) {
				default:
					break;
				}
			}
			// The exception is rethrown after it is printed, so DadoConsistir still reaches
			// TransactionCancel.
			throw exception;
		}
	}
}
