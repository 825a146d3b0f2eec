/*
 * Builds the receipt-reprint window by giving the base transaction window its title, four numeric
 * arguments, the manager, the transaction and five components: the original date, the document
 * number, the original value, a receipt-copy list and a process button.
 */
package dalbetor.client.graphic.transacao.administracao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoDataTransacaoOriginal;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValorOriginal;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

final public class DalbeTorWindowAdministracaoReimpressaoProcessar extends DalbeTorWindowTransacaoProcessar {

	public DalbeTorWindowAdministracaoReimpressaoProcessar(final DalbeTorClientTransactionManager ao_transaction_manager, final DalbeTorTransacao ao_parameters){
		super(
				"Reimpressão de Comprovante",				// Nome da Janela
				445,
				50,
				50,
				10,
				ao_transaction_manager,								// Gerenciador da transacao
				ao_parameters,										// Transacao
				(DalbeTorTransacaoComponenteManipular[])new DalbeTorTransacaoComponenteManipular[]{
					new DalbeTorCampoDataTransacaoOriginal(),
					new DalbeTorCampoTransacaoDocumentoNumero(),
					new DalbeTorCampoTransacaoValorOriginal(),
					new DalbeTorListaAdministracaoComprovanteVia(),
					new DalbeTorBotaoAdministracaoReimpressaoProcessar()
				}
		);

		// Only when DalbeTorClient.VISIBLE is not true is this instance stored in the manager's
		// io_wn_processar, after the base constructor has run.
		if(DalbeTorClient.VISIBLE != true)
			super.io_transaction_manager.io_wn_processar = (this);
	}
}
