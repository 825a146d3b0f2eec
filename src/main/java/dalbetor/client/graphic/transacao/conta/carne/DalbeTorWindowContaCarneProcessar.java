/*
 * Reuses the account-payment processing window with the title "Pagamento de Carnê". It adds no
 * components or behaviour of its own and only passes the transaction manager up.
 */
package dalbetor.client.graphic.transacao.conta.carne;

import dalbetor.client.graphic.transacao.conta.DalbeTorWindowContaProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorWindowContaCarneProcessar extends DalbeTorWindowContaProcessar
{	
	public DalbeTorWindowContaCarneProcessar(final DalbeTorClientTransactionManager ao_transaction_manager) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException 
	{
		super(ao_transaction_manager, "Pagamento de Carnê");
	}
}
