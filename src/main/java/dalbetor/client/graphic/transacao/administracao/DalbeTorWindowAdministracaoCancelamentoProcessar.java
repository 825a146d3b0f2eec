/*
 * Builds the card-transaction cancellation window. It gives the card-processing base a fixed set
 * of components covering the original transaction data, the card, the cancellation value, the
 * payment and installment choices, a QR code query, and finally the cancellation button. No
 * parameters object is passed. The window registers itself as the manager's processing window in
 * hidden client mode or hidden TEF mode. The reprint list shows this registered window only in
 * visible mode.
 */
package dalbetor.client.graphic.transacao.administracao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoDataTransacaoOriginal;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoAutorizacao;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoParcelas;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPredatadoData;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPrimeiraParcelaData;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValorOriginal;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoFinanciado;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoPagamento;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.cartao.VSPagueBotaoTransacaoQrCodeConsultar;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoCartaoNumero;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoValidade;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;

public class DalbeTorWindowAdministracaoCancelamentoProcessar
	extends DalbeTorWindowTransacaoCartaoProcessar
{
	public DalbeTorWindowAdministracaoCancelamentoProcessar( DalbeTorClientTransactionManager ao_interface )
	{
		// Components are passed in this order, with the processing button last.
		super(
			"Cancelamento de transação",
			new DalbeTorTransacaoComponenteManipular[]
			{
				new DalbeTorCampoDataTransacaoOriginal(),
				new DalbeTorCampoTransacaoDocumentoNumero(),
				new DalbeTorCampoTransacaoValorOriginal(),
				new VSPagueCampoCartaoNumero(),
				new DalbeTorListaTransacaoProduto(),
				new DalbeTorCampoTransacaoAutorizacao(),
				new DalbeTorCampoCartaoValidade(),
				new DalbeTorCampoTransacaoValor( "Valor Cancelamento" ),
				new DalbeTorListaTransacaoPagamento(),
				new DalbeTorListaTransacaoFinanciado(),
				new DalbeTorCampoTransacaoParcelas(),
				new DalbeTorCampoTransacaoPrimeiraParcelaData(),
				new DalbeTorCampoTransacaoPredatadoData("DATA PRE DATADO"),
				new VSPagueBotaoTransacaoQrCodeConsultar(),
				new DalbeTorBotaoAdministracaoCancelamentoProcessar()
			},
		  ao_interface,
			null );
		// Either condition is enough. In visible mode without hidden TEF, the processing window is
		// not set here.
		if ( ! DalbeTorClient.VISIBLE || io_transaction_manager.isTefOculto() ) {
			io_transaction_manager.io_wn_processar = this;
		}
	}
}
