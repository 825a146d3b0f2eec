/*
 * Window for processing a cash transaction, built by giving the parent window its title, layout
 * numbers, transaction manager, transaction and two manipulable components: a cash value field and
 * the cash processing button.
 */
package dalbetor.client.graphic.transacao.dinheiro;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoDinheiroValor;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

@SuppressWarnings("serial")
public class DalbeTorWindowTransacaoDinheiroProcessar extends DalbeTorWindowTransacaoProcessar {
	public DalbeTorWindowTransacaoDinheiroProcessar(String as_title,
			DalbeTorClientTransactionManager ao_transaction_manager,
			DalbeTorTransacao ao_transaction) {
		// The four integers go to the parent unchanged, and the components stay in this order,
		// value field before button.
		super(as_title,
				600,50,
				180,10,
				ao_transaction_manager,ao_transaction,
				new DalbeTorTransacaoComponenteManipular[]{
					new DalbeTorCampoDinheiroValor(),
					new DalbeTorBotaoDinheiroProcessar()
                }
            );
		
		// Only when VISIBLE is false does the window register itself on the manager's
		// io_wn_processar field; otherwise that field is not touched here.
		if(!DalbeTorClient.VISIBLE)
			io_transaction_manager.io_wn_processar = this;
	}
}
