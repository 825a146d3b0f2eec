package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Essa classe tem por objetivo facilitar a captura das informações do cartão,
 * para recarregar cartões.
 */
public final class DalbeTorWindowRecarregarCartaoProcessar
	extends
	DalbeTorWindowTransacaoCartaoProcessar
{
	/**
	 * Construtor sem transação de referência.
	 */
	public DalbeTorWindowRecarregarCartaoProcessar(DalbeTorClientTransactionManager ao_transaction_manager) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Delegates with a null reference transaction.
		this(ao_transaction_manager, null);
	}

	public DalbeTorWindowRecarregarCartaoProcessar(DalbeTorClientTransactionManager ao_transaction_manager, DalbeTorTransacao ao_transaction) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Only the title and the manager are passed to the superclass.
		super("Recarregar Cartão", ao_transaction_manager);
	}
}
