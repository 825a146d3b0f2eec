/*
 * Swing window for the pay-a-bill ("Pagamento de Conta") transaction; both constructors only pass
 * the transaction manager and a title to DalbeTorWindowContaProcessar, which handles all field
 * setup and processing.
 */
package dalbetor.client.graphic.transacao.conta.boleto;

import dalbetor.client.graphic.transacao.conta.DalbeTorWindowContaProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

@SuppressWarnings("serial")
public class DalbeTorWindowBoletoPagarProcessar extends DalbeTorWindowContaProcessar {
	public DalbeTorWindowBoletoPagarProcessar(final DalbeTorClientTransactionManager ao_transaction_manager) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
		// With no title given, the fixed default title is used; callers that need another caption
		// use the two-argument constructor.
		this(ao_transaction_manager, "Pagamento de Conta");
	}

	public DalbeTorWindowBoletoPagarProcessar(final DalbeTorClientTransactionManager ao_transaction_manager,final String as_title) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException{
		super(ao_transaction_manager, as_title);
	}
}
