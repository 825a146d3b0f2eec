/*
 * Window for generating boletos. It lays out a bank list, payer name, CPF/CNPJ, amount and due
 * date fields, and then a confirm button, all writing into one account entry of the current
 * transaction.
 */
package dalbetor.client.graphic.transacao.conta.boleto;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.graphic.transacao.conta.DalbeTorBotaoContaBaseGenerico;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaValor;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaVencimento;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

@SuppressWarnings("serial")
public final class VSPagueWindowBoletoGerarProcessar extends DalbeTorWindowTransacaoProcessar {
	public VSPagueWindowBoletoGerarProcessar(final DalbeTorClientTransactionManager ao_transaction_manager) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
		// Passes a null transaction, leaving the choice of transaction to
		// DalbeTorWindowTransacaoProcessar.
		this(ao_transaction_manager,null);
	}

	public VSPagueWindowBoletoGerarProcessar(final DalbeTorClientTransactionManager ao_transaction_manager,final DalbeTorTransacao ao_transaction) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException{
		// Array elements are evaluated left to right. TransacaoContaAdd therefore creates the
		// account entry first, and each later TransacaoContaUltimoGet call returns that same
		// entry. Reordering the payer-name field after the others would bind them to a different
		// account.
		super("Geração de Boletos", 600, 50, 180, 10, ao_transaction_manager, ao_transaction,
				new DalbeTorTransacaoComponenteManipular[] {
					new VSPagueListaBoletoBanco(),
					new VSPagueCampoBoletoNomePagador(ao_transaction_manager.TransactionGet().TransacaoContaAdd()),
					new VSPagueCampoBoletoCpfCnpj(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
					new DalbeTorCampoContaValor(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
					new DalbeTorCampoContaVencimento(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
					new DalbeTorBotaoContaBaseGenerico()});
		// In non-visible mode the window registers itself on the manager as the active processing
		// window.
		if (!DalbeTorClient.VISIBLE) {
			io_transaction_manager.io_wn_processar = this;
		}		
	}
}
