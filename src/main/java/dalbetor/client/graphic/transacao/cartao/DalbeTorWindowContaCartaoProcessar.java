/*
 * Collects card data and bill details for paying a bill by card, passing a list of field
 * components to the shared transaction window base. The bill fields are bound to one bill entry of
 * the current transaction, which is chosen or created while the component array is built.
 * Inicializar makes sure card data objects exist before the base initialization runs, and a client
 * without a visible interface gets the window registered with the transaction manager.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoPagamento;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueBotaoProdutoInformacaoAdicional;
import dalbetor.client.graphic.transacao.cartao.taxa.VSPagueCampoAdquirenteMelhorTaxa;
import dalbetor.client.graphic.transacao.conta.VSPagueCampoContaValorTotal;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaCodigoBarra;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaValor;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaVencimento;
import dalbetor.client.graphic.transacao.conta.DalbeTorListaContaPagamentoTipo;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Essa classe tem por objetivo facilitar a captura das informações do cartão, para efetuar pagamento de contas.
 */
public final class DalbeTorWindowContaCartaoProcessar
	extends
	DalbeTorWindowTransacaoProcessar
{
	/**
	 * Construtor sem transação de referência.
	 */
	public DalbeTorWindowContaCartaoProcessar(DalbeTorClientTransactionManager ao_transaction_manager) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Passes false for the multiple-bills flag, so an existing last bill entry is reused
		// rather than a new one added.
		this(ao_transaction_manager, null, false);
	}

	public DalbeTorWindowContaCartaoProcessar(DalbeTorClientTransactionManager ao_transaction_manager, DalbeTorTransacao ao_transaction, boolean ab_multiplas_conta) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Needs a current transaction, since TransactionGet() is dereferenced while the array is
		// built. Array elements are evaluated left to right, so the barcode field picks the bill
		// entry first: with the flag false and a last entry present it reuses that entry,
		// otherwise TransacaoContaAdd creates one. The value, total, due date and payment type
		// fields call TransacaoContaUltimoGet only after any add has happened.
		super(
			"Pagamento de contas",
			600,
			50,
			180,
			10,
			ao_transaction_manager,
			ao_transaction,
			new DalbeTorTransacaoComponenteManipular[] {
				new DalbeTorCampoCartaoNumero(),
				new VSPagueCampoAdquirenteMelhorTaxa(),
				new DalbeTorListaTransacaoProduto(),
				new DalbeTorListaTransacaoPagamento(),
				new DalbeTorCampoCartaoValidade(),
				new DalbeTorCampoCartaoCodigoSeguranca(),
				new DalbeTorCampoContaCodigoBarra(!ab_multiplas_conta && ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet() != null ? ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet() : ao_transaction_manager.TransactionGet().TransacaoContaAdd()),
				new DalbeTorCampoContaValor(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
				new VSPagueCampoContaValorTotal(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
				new DalbeTorCampoContaVencimento(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
				new DalbeTorListaContaPagamentoTipo(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
				new VSPagueBotaoProdutoInformacaoAdicional(),
				new DalbeTorBotaoCartaoProcessar()
			});
		// With no visible client, the window registers itself as the manager's io_wn_processar.
		if (!DalbeTorClient.VISIBLE) {
			io_transaction_manager.io_wn_processar = this;
		}
	}

	/**
	 * Creates the card sub-object on the manager's transaction, when one exists, and on
	 * io_parameters, whenever either lacks it, before the base initialization runs. io_parameters
	 * must be non-null at this point.
	 */
	protected void Inicializar(DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) throws IllegalStateException
	{
		DalbeTorTransacao  lo_transaction = io_transaction_manager.TransactionGet();
		if (lo_transaction != null && lo_transaction.TransacaoCartaoGet() == null) {
			lo_transaction.TransacaoCartaoInstanciar();
		}
		if (io_parameters.TransacaoCartaoGet() == null) {
			io_parameters.TransacaoCartaoInstanciar();
		}
		super.Inicializar(ao_lista_componentes);
	}
}
