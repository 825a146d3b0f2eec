/*
 * Processing button for the card-bill lookup window. It sends the transaction through the generic
 * base flow and treats client error code 30001 as a normal outcome. It does nothing extra after a
 * reply arrives and always reports itself as a collect operation.
 */
package dalbetor.client.graphic.transacao.conta.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.exception.DalbeTorClientException;

public final class DalbeTorBotaoContaCartaoProcessar extends DalbeTorBotaoBaseProcessarGenerico
{	
	public DalbeTorBotaoContaCartaoProcessar() 
	{
		// The button starts enabled only when the client runs visibly.
		this.setEnabled(DalbeTorClient.VISIBLE);
	}
	
	@Override
	protected void TransactionToServerSendAndReceive() throws Exception 
	{
		ib_transaction_wait = true;
		
	    try
	    {
	    	super.TransactionToServerSendAndReceive();	        
	    }
	    catch (final DalbeTorClientException e) 
	    {
	        // 30001 is tolerated; any other client error is propagated
	        if (e.in_code != 30001) 
	          throw e;
	    }		
	}

	@Override
  protected void TransactionReceivedVerify() throws Exception { }

	@Override
  public boolean isCollect() { return true; }  
}
