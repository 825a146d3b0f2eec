/*
 * Builds the promotion rescue window from the promotion list, total and quantity fields, and a
 * processing button. In hidden client mode the window registers itself as the processing window.
 * Before the base initialization runs, it retypes the current transaction as a card rescue, clears
 * in_perna, and records the current NSU as the original one.
 */
package dalbetor.client.graphic.transacao.administracao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.graphic.transacao.cartao.promocao.DalbeTorBotaoResgateProcessar;
import dalbetor.client.graphic.transacao.cartao.promocao.DalbeTorCampoResgateQuantidade;
import dalbetor.client.graphic.transacao.cartao.promocao.DalbeTorCampoResgateTotalQuantidade;
import dalbetor.client.graphic.transacao.cartao.promocao.DalbeTorListaResgatePromocional;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorWindowAdministracaoCartaoResgatar
	extends DalbeTorWindowTransacaoCartaoProcessar
{
	public DalbeTorWindowAdministracaoCartaoResgatar(
		DalbeTorClientTransactionManager ao_transaction_manager,
	 	DalbeTorTransacao ao_parameters )
	{
		super(
			"Resgate de promoções",
			new DalbeTorTransacaoComponenteManipular[]
			{
				new DalbeTorListaResgatePromocional(),
				new DalbeTorCampoResgateTotalQuantidade(),
				new DalbeTorCampoResgateQuantidade(),
				new DalbeTorBotaoResgateProcessar()
			},
		  ao_transaction_manager,
			ao_parameters );
		if ( ! DalbeTorClient.VISIBLE ) {
			io_transaction_manager.io_wn_processar = this;
		}
	}

	protected void Inicializar(	DalbeTorTransacaoComponenteManipular[] ao_lista_componentes )
		throws IllegalStateException
	{
		io_transaction_manager.TransactionGet().is_tipo = 
			DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_RESGATAR;
		io_transaction_manager.TransactionGet().in_perna = null;
		// This copies whatever in_nsu holds at this point. A null in_nsu leaves in_nsu_original
		// null.
		io_transaction_manager.TransactionGet().in_nsu_original = 
			io_transaction_manager.TransactionGet().in_nsu;
		// The base initialization runs only after the transaction fields have been updated.
		super.Inicializar( ao_lista_componentes );
	}
}
