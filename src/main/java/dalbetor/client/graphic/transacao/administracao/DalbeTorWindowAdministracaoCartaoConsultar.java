/*
 * Builds the promotion query window from network, card number, product, expiry and security code
 * fields, followed by a processing button. In hidden client mode the window registers itself as
 * the manager's processing window. Before the base initialization runs, it makes sure both the
 * current transaction and the parameters have a card sub-structure, so the card fields find one to
 * read and write.
 */
package dalbetor.client.graphic.transacao.administracao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoRede;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoCodigoSeguranca;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoNumero;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoValidade;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorWindowAdministracaoCartaoConsultar
	extends DalbeTorWindowTransacaoCartaoProcessar
{
	public DalbeTorWindowAdministracaoCartaoConsultar(
		DalbeTorClientTransactionManager ao_transaction_manager,
	 	DalbeTorTransacao ao_parameters )
	{
		super(
			"Consulta de Promoções",
			new DalbeTorTransacaoComponenteManipular[]
			{
				new DalbeTorListaTransacaoRede(),
				new DalbeTorCampoCartaoNumero(),
				new DalbeTorListaTransacaoProduto(),
				new DalbeTorCampoCartaoValidade(),
				new DalbeTorCampoCartaoCodigoSeguranca(),
				new DalbeTorBotaoAdministracaoCartaoConsultarProcessar()
			},
		  ao_transaction_manager,
			ao_parameters );
		if ( ! DalbeTorClient.VISIBLE ) {
			io_transaction_manager.io_wn_processar = this;
		}
	}

	/**
	 * Card structures are created only where missing, so existing card data is kept.
	 */
	protected void Inicializar(	DalbeTorTransacaoComponenteManipular[] ao_lista_componentes )
		throws IllegalStateException
	{
		DalbeTorTransacao lo_transaction = 
			io_transaction_manager.TransactionGet();
		// The current transaction may be null and is skipped then. The parameters object is used
		// unchecked, so it must not be null.
		if ( lo_transaction != null && lo_transaction.TransacaoCartaoGet() == null )
		{
			lo_transaction.TransacaoCartaoInstanciar();
		}
		if ( io_parameters.TransacaoCartaoGet() == null )
		{
			io_parameters.TransacaoCartaoInstanciar();
		}
		super.Inicializar( ao_lista_componentes );
	}
}
