/*
 * Acts as an auxiliary-window button for multi-product information. It never reports itself as a
 * collected field, but its collection is always mandatory. It counts as collected once the
 * transaction has a product list, and it has data to collect when
 * is_transacao_produto_servico_grupo is set. DadosColetar may replace the whole product list with
 * the result of a multi-item window. ValorTransacaoAlimentar accumulates item unit values into the
 * transaction amount.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import lib.type.VeSException;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.cartao.DalbeTorBotaoJanelaAuxiliarAbrir;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorProdutoVendaItem;

public final class VSPagueBotaoInformacaoMutiplaColetar extends DalbeTorBotaoJanelaAuxiliarAbrir 
{
	public static final String IS_NAME_DEFAULT = "Informação Coletar";
	
	public VSPagueBotaoInformacaoMutiplaColetar()
	{
		super( VSPagueBotaoInformacaoMutiplaColetar.IS_NAME_DEFAULT );
	}

	@Override
	public boolean isCollect() 
	{
		return false;
	}
	
	@Override
	protected final boolean FoiColetadoVerificar()
	{
		// TransactionGet is called twice here, and both calls must return a non-null object for
		// the product list to count as collected.
		if ( ( io_transaction_manager.TransactionGet() != null )
				&& ( io_transaction_manager.TransactionGet().io_produto_servico != null ) )
		{
			return true;
		}
		return false;
	}
	
	@Override
	protected final boolean ColetaObrigatoriaVerificar() throws DalbeTorProcessamentoException
	{
		return true;
	}
	
	@Override
	protected final boolean HaDadosParaColetar()
	{
		// This check does not guard against a null transaction, unlike FoiColetadoVerificar.
		if( io_transaction_manager.TransactionGet().is_transacao_produto_servico_grupo != null )
		{
			return true;
		}
		return false;
	}
	
	@Override
	protected final void DadosColetar()
	{
		try
		{
			
			// The window opens only when the list is non-empty, its first item enables multiple
			// collection, and DalbeTorClient.VISIBLE is true. In every other case the button just
			// hides itself.
			if (io_transaction_manager.TransactionGet().io_produto_servico != null
		    		&& io_transaction_manager.TransactionGet().io_produto_servico.length > 0
					&& io_transaction_manager.TransactionGet().io_produto_servico[0].ProdutosMultiplosColetaHabilitar()
					&& DalbeTorClient.VISIBLE)
			{
				// Produtos multiplos
				final VSPagueWindowInformacaoMultiplaColetar lo_wnd_informacao_coletar = new VSPagueWindowInformacaoMultiplaColetar( io_transaction_manager );
				// The whole array is replaced, so any earlier items are lost unless the window
				// returns them.
				io_transaction_manager.TransactionGet().io_produto_servico =  lo_wnd_informacao_coletar.ProdutosColetadoGet();
			}else{
				setVisible( false );	
			}

		}catch(Exception ex){
			// Any exception is shown in a V$PagueClientWindowException window instead of being
			// rethrown, so collection carries on after the message.
			io_transaction_manager.io_client.new V$PagueClientWindowException(
															null, 
															VeSException.MessageGet( ex ), 
															DalbeTorClient.VISIBLE,
															null
					);	
		}
	}
	
	
	/**
	 * Example: with in_valor null and items of unit value 10.00 and 5.50, the first pass sets
	 * 10.00 and the second adds to reach 15.50. A non-null starting in_valor is added to rather
	 * than reset.
	 */
	public final void ValorTransacaoAlimentar( final DalbeTorProdutoVendaItem[] ao_item )
	{
		for (int ln_index = 0; ln_index < ao_item.length; ln_index++) {
			if (io_transaction_manager.TransactionGet().in_valor == null) 
			{
				io_transaction_manager.TransactionGet().in_valor =  ao_item[ln_index].ValorUnitarioGet();
			}else{
				io_transaction_manager.TransactionGet().in_valor = io_transaction_manager.TransactionGet().in_valor.add( ao_item[ln_index].ValorUnitarioGet() );
			}
			

		}
		
		transferFocus(); // Passa ao próximo componente


	}
	
	
	
}
