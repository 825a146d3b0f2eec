/*
 * Builds the batch-processing window on top of the card-processing window and gives it a fixed
 * list of input components. The list holds card data, amounts, address and CPF, payment and
 * financing options, private-label and pre-authorization fields, the document number, product
 * lists and, last, the batch processing button. The manager and parameters go straight to the base
 * window. Without a visible client the window registers itself as the transaction manager's
 * processing window, so code that holds only the manager reaches it through io_wn_processar.
 */
package dalbetor.client.graphic.transacao.lote;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoCPF;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoApto;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoBairro;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoBloco;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoCEP;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoComplemento;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoCompleto;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoParcelas;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPredatadoData;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPrimeiraParcelaData;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPrimeiraParcelaValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoSaqueValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoTaxaEmbarqueValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoTaxaServicoValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValorEntrada;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoFinanciado;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoGarantia;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoPagamento;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoCodigoSeguranca;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoNumero;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoValidade;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoTransacaoPreAutorizacaoCodigo;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoTransacaoPreAutorizacaoData;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoTransacaoPreAutorizacaoValor;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoTransacaoPrivateLabelCiclos;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoTransacaoPrivateLabelNumeroItem;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoTransacaoPrivateLabelNumeroParcelas;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoTransacaoPrivateLabelPlano;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueBotaoProdutoInformacaoAdicional;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueListaProdutoPrincipal;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueListaProdutoSecundario;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Adds no behaviour of its own; everything beyond the component list comes from
 * DalbeTorWindowTransacaoCartaoProcessar.
 */
public class DalbeTorWindowLoteProcessar extends DalbeTorWindowTransacaoCartaoProcessar {
	public DalbeTorWindowLoteProcessar(DalbeTorClientTransactionManager ao_transaction_manager,
			DalbeTorTransacao ao_parameters) {
		// New component instances are created for every window, so no field or button is shared
		// between two windows. The DalbeTorBotaoLoteProcessar at the end is the button whose
		// DadoConsistir sends the batch transaction. Blank lines only separate groups of related
		// fields; the base class receives the array exactly in this order.
		super("Processamento em Lote",
				new DalbeTorTransacaoComponenteManipular[]{new DalbeTorCampoCartaoNumero(),
						new DalbeTorListaTransacaoProduto(),
						new DalbeTorCampoCartaoValidade(),
						new DalbeTorCampoCartaoCodigoSeguranca(),
						
						new DalbeTorCampoTransacaoValor(),
						new DalbeTorCampoTransacaoTaxaEmbarqueValor(),
						new DalbeTorCampoTransacaoTaxaServicoValor(),
						
						new DalbeTorCampoTransacaoEnderecoCompleto(),
						new DalbeTorCampoTransacaoEnderecoNumero(),
						new DalbeTorCampoTransacaoEnderecoComplemento(),
						new DalbeTorCampoTransacaoEnderecoApto(),
						new DalbeTorCampoTransacaoEnderecoBloco(),
						new DalbeTorCampoTransacaoEnderecoCEP(),
						new DalbeTorCampoTransacaoEnderecoBairro(),
						new DalbeTorCampoTransacaoCPF(),
						
						new DalbeTorListaTransacaoPagamento(),
						new DalbeTorListaTransacaoFinanciado(),
						new DalbeTorCampoTransacaoParcelas(),
						new DalbeTorCampoTransacaoValorEntrada(),
						new DalbeTorCampoTransacaoPrimeiraParcelaValor(),
						new DalbeTorCampoTransacaoPrimeiraParcelaData(),
						new DalbeTorCampoTransacaoPredatadoData(),
						new DalbeTorListaTransacaoGarantia(),
						new DalbeTorCampoTransacaoSaqueValor(),
						
						new DalbeTorCampoTransacaoPrivateLabelNumeroParcelas(),
						new DalbeTorCampoTransacaoPrivateLabelPlano(),
						new DalbeTorCampoTransacaoPrivateLabelCiclos(),
						new DalbeTorCampoTransacaoPrivateLabelNumeroItem(),
						
						new DalbeTorCampoTransacaoPreAutorizacaoCodigo(),
						new DalbeTorCampoTransacaoPreAutorizacaoData(),
						new DalbeTorCampoTransacaoPreAutorizacaoValor(),
						
						new DalbeTorCampoTransacaoDocumentoNumero(),
						
						new VSPagueBotaoProdutoInformacaoAdicional(),
						new VSPagueListaProdutoPrincipal(),
						new VSPagueListaProdutoSecundario(),
						
						new DalbeTorBotaoLoteProcessar()
				}, ao_transaction_manager, ao_parameters);
		// This runs after super returns, so the window is fully built before the manager can reach
		// it. Headless, calls such as the phone top-up button's AbortAndClose through
		// io_wn_processar then land on this window; with a visible client the field is not touched
		// here.
		if(!DalbeTorClient.VISIBLE)
			io_transaction_manager.io_wn_processar = this;
	}
}
