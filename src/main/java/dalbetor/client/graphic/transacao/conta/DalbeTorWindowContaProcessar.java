/*
 * Window for processing an account payment. It hands the base class a fixed, ordered array of
 * components: network, product, bar code with its consult button, the value and date fields,
 * payment type, additional information and a final button. The bar-code field gets a new account
 * from TransacaoContaAdd, except in modes 2 and 3, or in mode 4 when a last account already
 * exists; then it reuses the last account. Array elements are evaluated left to right, so every
 * later component receives that same account through TransacaoContaUltimoGet. Without a visible
 * interface the window registers itself as the manager's processing window.
 */
package dalbetor.client.graphic.transacao.conta;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueBotaoProdutoInformacaoAdicional;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorWindowContaProcessar extends DalbeTorWindowTransacaoProcessar {

	public DalbeTorWindowContaProcessar(
		 DalbeTorClientTransactionManager ao_transaction_manager,
		 String as_title) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {

		// Passes a null transaction to the full constructor.
		this(ao_transaction_manager, null, as_title);
	}

	public DalbeTorWindowContaProcessar(
		 DalbeTorClientTransactionManager ao_transaction_manager,
		 DalbeTorTransacao ao_transaction,
		 final String as_title) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {

		// Mode 4 adds a new account only when the transaction has none yet, so a later entry in
		// that mode keeps editing the existing account.
		super(
			as_title,
			600,
			50,
			180,
			10,
			ao_transaction_manager,
			ao_transaction,
			new DalbeTorTransacaoComponenteManipular[] {
					 
					 // Rede
					 new DalbeTorListaContaRede(),

					 // Produtos
					 new DalbeTorListaTransacaoProduto(),

					 // Código de barras e botão "CONSULTAR".
					 new DalbeTorCampoContaCodigoBarra(
							   (ao_transaction_manager.io_client.in_mode != 2) &&
							   (ao_transaction_manager.io_client.in_mode != 3) &&
							   (ao_transaction_manager.io_client.in_mode != 4
							   		|| ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet() == null)
							   	? 
							   	ao_transaction_manager.TransactionGet().TransacaoContaAdd() 
							   	: 
							   	ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
									   
					 new VSPagueBotaoContaConsultar(),
					 
					 // Valores
					 new DalbeTorCampoContaValor(
					 	ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
					 	
					 	new DalbeTorCampoContaVencimento(
					 	ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
					 
					 new VSPagueCampoMoraValor(
					 	ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
					 	
					 	 new VSPagueCampoMultaValor(
					 	ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
					 	 
					 	 new VSPagueCampoDescontoValor(
					 	ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
					 	
					 	new VSPagueCampoContaValorAcrecimo(
							ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
							
							new VSPagueCampoContaValorDeducao(
							ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
							
								new VSPagueCampoContaValorTotal(
					 	ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
					 	
					 new DalbeTorListaContaPagamentoTipo(
					 	ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),

				 	new VSPagueBotaoProdutoInformacaoAdicional(),
				 	 
					 new DalbeTorBotaoContaBaseGenerico()
				}
			);
		
		// Sem interface visível, registra esta janela como a de processamento do gerenciador
		if (!DalbeTorClient.VISIBLE)
			io_transaction_manager.io_wn_processar = this;
	}

	/**
	 * Shown only in the visible client; otherwise the window just drives processing.
	 */
	public void InternalShow() {
		setVisible(DalbeTorClient.VISIBLE);
	}

}
