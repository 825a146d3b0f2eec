/*
 * Cash-transaction processing button that runs the inherited send-and-receive step with the wait
 * flag raised, lets one client error code pass, and skips any check of the reply.
 */
package dalbetor.client.graphic.transacao.dinheiro;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.exception.DalbeTorClientException;

@SuppressWarnings("serial")
public final class DalbeTorBotaoDinheiroProcessar extends DalbeTorBotaoBaseProcessarGenerico {	
	public DalbeTorBotaoDinheiroProcessar() {
        super();
        // Enabled state follows the client's VISIBLE constant.
        setEnabled(DalbeTorClient.VISIBLE);
	}
	
	@Override
	public boolean isCollect(){
		return true;
	}
	
	@Override
	protected void TransactionToServerSendAndReceive() throws Exception {
		// Set before the inherited call, so it is already true while that call runs.
		ib_transaction_wait = true;
		try{
			super.TransactionToServerSendAndReceive();
		}catch(DalbeTorClientException e){
			/** o código 30001 é ignorado; os demais erros são repassados. **/
			if(e.in_code != 30001) throw e;
		}
	}
	
	/**
	 * Left empty, so nothing in the received transaction is verified.
	 */
	@Override
	protected void TransactionReceivedVerify() throws Exception {
	}
}
