/*
 * Builds the card-bill lookup window with a network list, a card number field, barcode and
 * due-date fields tied to the manager's current transaction, and the card processing button.
 * Before the base initialisation runs, it gives both the current transaction and the window's
 * parameters a card part where one is missing. When the client runs hidden, the window stores
 * itself on the manager as the processing window. The digital button's hidden-mode error path
 * reaches windows through that same reference.
 */
package dalbetor.client.graphic.transacao.conta.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoNumero;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaCodigoBarra;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaVencimento;
import dalbetor.client.graphic.transacao.conta.DalbeTorListaContaRede;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorWindowContaCartaoConsultar extends DalbeTorWindowTransacaoProcessar
{	
	public DalbeTorWindowContaCartaoConsultar(final DalbeTorClientTransactionManager ao_transaction_manager) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException 
	{
		// Delegates with no existing transaction passed in.
		this(ao_transaction_manager, null);
	}
	
	public DalbeTorWindowContaCartaoConsultar(final DalbeTorClientTransactionManager ao_transaction_manager, final DalbeTorTransacao ao_transaction) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException 
	{
		super("Consulta Fatura do Cartão", 600, 50, 180, 10, ao_transaction_manager, ao_transaction,
				new DalbeTorTransacaoComponenteManipular[]		            
		            {
		        			new DalbeTorListaContaRede(),
		              new DalbeTorCampoCartaoNumero(),
		        			new DalbeTorCampoContaCodigoBarra(ao_transaction_manager.TransactionGet().TransacaoContaAdd()),
		        			new DalbeTorCampoContaVencimento(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
		        			new DalbeTorBotaoContaCartaoProcessar()  		 
		            }     
		);
		
		// In hidden mode there is no user to drive the window, so the manager keeps a reference to
		// it.
		if (!DalbeTorClient.VISIBLE)
		  io_transaction_manager.io_wn_processar = this;
	}
	
	@Override
	protected void Inicializar(final DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) throws IllegalStateException
	{
		final DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		
		// The current transaction may be null at this point, so a card part is added only to an
		// existing one.
		if (lo_transaction != null && lo_transaction.TransacaoCartaoGet() == null) 
		  lo_transaction.TransacaoCartaoInstanciar();
		
		if (io_parameters.TransacaoCartaoGet() == null) 
		  io_parameters.TransacaoCartaoInstanciar();
			
		// Runs last so the base initialisation sees the card parts created above.
		super.Inicializar(ao_lista_componentes);
	}

}
