/*
 * Builds the card statement query window on the card transaction base by supplying a title, the
 * manager, the parameters and its components. The components are card number, product list, expiry
 * and security code, a service fee value, the address fields, CPF, the additional product
 * information button and the statement query button.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoCPF;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoApto;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoBairro;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoBloco;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoCEP;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoComplemento;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoCompleto;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoTaxaServicoValor;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueBotaoProdutoInformacaoAdicional;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Janela de captura das informações do cartão para consulta de extrato.
 */
public final class DalbeTorWindowTransacaoCartaoConsultarExtrato
	extends
	DalbeTorWindowTransacaoCartaoProcessar
{
	/**
	 * Uses the base constructor that takes the component list, with manager and parameters passed
	 * after it; the recharge window uses the shorter form with only a title and the manager.
	 */
	public DalbeTorWindowTransacaoCartaoConsultarExtrato(DalbeTorClientTransactionManager ao_transaction_manager, DalbeTorTransacao ao_parameters)
	{
		// The address group runs from the full address through number, complement, apartment,
		// block, CEP and district before CPF. The statement query button comes last, after the
		// additional information button.
		super(
			"Consulta extrato",
			new DalbeTorTransacaoComponenteManipular[] {
				new DalbeTorCampoCartaoNumero(),
				new DalbeTorListaTransacaoProduto(),
				new DalbeTorCampoCartaoValidade(),
				new DalbeTorCampoCartaoCodigoSeguranca(),
				new DalbeTorCampoTransacaoTaxaServicoValor(),
				new DalbeTorCampoTransacaoEnderecoCompleto(),
				new DalbeTorCampoTransacaoEnderecoNumero(),
				new DalbeTorCampoTransacaoEnderecoComplemento(),
				new DalbeTorCampoTransacaoEnderecoApto(),
				new DalbeTorCampoTransacaoEnderecoBloco(),
				new DalbeTorCampoTransacaoEnderecoCEP(),
				new DalbeTorCampoTransacaoEnderecoBairro(),
				new DalbeTorCampoTransacaoCPF(),
				new VSPagueBotaoProdutoInformacaoAdicional(),
				new DalbeTorBotaoCartaoExtratoConsultar()
			}, ao_transaction_manager, ao_parameters
		);
	}
}
