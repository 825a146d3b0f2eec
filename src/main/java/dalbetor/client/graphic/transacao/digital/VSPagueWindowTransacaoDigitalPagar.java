/*
 * Digital payment window that starts with no transaction and offers network, payment modality and
 * product lists, a value field, and the digital processing button. Initialisation registers the
 * window as the manager's processing window when the client is hidden or isTefOculto is true. The
 * button's hidden-mode error handling empties the window through that reference.
 */
package dalbetor.client.graphic.transacao.digital;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.VSPagueListaModalidadePagamento;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValor;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoRede;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class VSPagueWindowTransacaoDigitalPagar extends DalbeTorWindowTransacaoProcessar 
{

	public VSPagueWindowTransacaoDigitalPagar(final DalbeTorClientTransactionManager ao_transaction_manager) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		super("Pagamento Digital", 600, 50, 180, 10, ao_transaction_manager, null,
				new DalbeTorTransacaoComponenteManipular[] {
				new DalbeTorListaTransacaoRede(),
				new VSPagueListaModalidadePagamento(),
				new DalbeTorListaTransacaoProduto(),
				new DalbeTorCampoTransacaoValor(),
				new VSPagueBotaoDigitalProcessar()});
	}

	@Override
	protected void Inicializar(final DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) throws IllegalStateException
	{
		// The reference is set before the base initialisation runs.
		if (!DalbeTorClient.VISIBLE || io_client.io_transaction_manager.isTefOculto()) 
		  io_transaction_manager.io_wn_processar = this;

		super.Inicializar(ao_lista_componentes);
	}
}
