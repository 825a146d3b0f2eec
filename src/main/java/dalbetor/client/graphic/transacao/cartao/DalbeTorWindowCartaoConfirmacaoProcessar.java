/*
 * Builds the card transaction confirmation window by passing a title, fixed numeric settings and
 * its components to the shared transaction window base: original date, document number, original
 * value, current value, installments and the card confirmation button.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoDataTransacaoOriginal;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoParcelas;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValorOriginal;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Janela de confirmação de transação com cartão.
 */
public final class DalbeTorWindowCartaoConfirmacaoProcessar
	extends
	DalbeTorWindowTransacaoProcessar
{
	public DalbeTorWindowCartaoConfirmacaoProcessar(DalbeTorClientTransactionManager ao_transaction_manager, DalbeTorTransacao ao_parameters)
	{
		super("Confirmação de Transação", 445, 50, 50, 10, ao_transaction_manager, ao_parameters, 
			new DalbeTorTransacaoComponenteManipular[] {
			new DalbeTorCampoDataTransacaoOriginal(),
			new DalbeTorCampoTransacaoDocumentoNumero(),
			new DalbeTorCampoTransacaoValorOriginal(),
			new DalbeTorCampoTransacaoValor(),
			new DalbeTorCampoTransacaoParcelas(),
			new DalbeTorBotaoCartaoConfirmacaoProcessar()
		});
		// With no visible client, the window stores itself in the manager's io_wn_processar so the
		// manager holds a reference to it.
		if (!DalbeTorClient.VISIBLE) {
			io_transaction_manager.io_wn_processar = this;
		}
	}
}
