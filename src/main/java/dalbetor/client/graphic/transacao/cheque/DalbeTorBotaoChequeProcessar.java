/*
 * Cheque processing button, enabled according to DalbeTorClient.VISIBLE. It sets
 * ib_transaction_wait before delegating send and receive to the base class.
 */
package dalbetor.client.graphic.transacao.cheque;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;

public class DalbeTorBotaoChequeProcessar extends DalbeTorBotaoBaseProcessarGenerico {
	public DalbeTorBotaoChequeProcessar() {
		setEnabled(DalbeTorClient.VISIBLE);
	}
	
	@Override
	protected void TransactionToServerSendAndReceive() throws Exception {
		ib_transaction_wait = true;

		super.TransactionToServerSendAndReceive();
	}

	@Override
	protected void TransactionReceivedVerify() throws Exception {
	}

	@Override
	public boolean isCollect() {
		return true;
	}
}
