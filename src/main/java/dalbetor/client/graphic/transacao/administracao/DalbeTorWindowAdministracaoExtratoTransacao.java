/*
 * Builds the terminal statement window from the statement date field and its processing button. In
 * hidden client mode it registers itself as the processing window. Its own initialization
 * configures every component with the manager, replaces the current components, initializes each
 * one, and then moves to the next component.
 */
package dalbetor.client.graphic.transacao.administracao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorWindowAdministracaoExtratoTransacao
	extends DalbeTorWindowTransacaoCartaoProcessar
{
	public DalbeTorWindowAdministracaoExtratoTransacao(
		DalbeTorClientTransactionManager ao_transaction_manager,
	 	DalbeTorTransacao ao_parameters )
	{
		super(
			"Extrato Geral de Transações do Terminal",
			new DalbeTorTransacaoComponenteManipular[]
			{
				new DalbeTorCampoAdministracaoDataTransacaoExtrato(),
				new DalbeTorBotaoAdministracaoExtratoTransacaoProcessar()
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
		io_transaction_manager.TransactionGet();
		// The index is advanced inside the body. Each component is configured exactly once.
		for ( int ln_index=0; ln_index < ao_lista_componentes.length; ) {
			ao_lista_componentes[ln_index++].Configurar( io_transaction_manager );
		}
		// Existing components are removed before the new list is stored and initialized.
		TodosComponentesRemover();
		io_lista_componentes = ao_lista_componentes;
		for ( int ln_index=0; ln_index < io_lista_componentes.length; ln_index++ )
		{
			// Only the first interaction component of each entry is initialized.
			this.InicializaComponente( io_lista_componentes[ln_index].ComponenteUsuarioInteracaoGet()[0] );
		}
		ProximoComponentIr();
	}
}
