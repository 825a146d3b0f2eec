/*
 * Quantity field for the last entry of io_produto_servico, accepting 0.01 to 9999.99 in "#,##0.00"
 * format. isCollect delegates to QuantidadeColetar, which decides collection from the item's flag
 * but also has side effects. It copies the item's unit of measure into the hint. When a ticket-car
 * record exists, it also stores the matching fuel capacity and unit on the card sub-record and
 * sets ib_sam_ok. DadoConsistir rejects non-positive quantities. For the TRANSACAO_REDE_EDENRED
 * network it then relies on those stored values through QuantidadeCombustivel to refuse a quantity
 * above the tank capacity. A valid quantity is written back to the last item by DadoSet.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import lib.VeSUtil;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class VSPagueCampoProdutoQuantidade extends DalbeTorCampoBaseDinheiroGenerico 
{
	public VSPagueCampoProdutoQuantidade()
	{
		super( new VeSDecimal( 0.01 ), new VeSDecimal( 9999.99 ), null, "Inf. Quantidade", "#,##0.00" );
	}

	@Override
	public final boolean isCollect()
	{
		// Every call re-runs QuantidadeColetar, so the hint and the card sub-record values are
		// refreshed each time collection is checked.
		return QuantidadeColetar();
	}
	
	
	@Override
	protected final VeSDecimal FixedValueGet()
	{
		// There is no fixed quantity, so the value always comes from user or automatic collection.
		return null;
	}
	
	@Override
	protected final void FixedValueSet( final VeSDecimal an_value )
	{
	}


	@Override
	protected final void DadoSet( final VeSDecimal an_dado )
	{
		// A null quantity leaves the item's previous quantity unchanged.
		if( an_dado != null )
		{
			io_transaction_manager.TransactionGet().io_produto_servico[io_transaction_manager.TransactionGet().io_produto_servico.length -1].QuantidadeSet( an_dado );
		}
	}

	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		final boolean lb_collect = isCollect();

		// When not visible and collection is needed, the value is collected directly with the
		// ".##" pattern. Otherwise the field's visibility simply follows the collect decision.
		if ( !DalbeTorClient.VISIBLE
		&& lb_collect )
		{
			DadoColetar( null, ".##"  );
		}
		else
		{
			setVisible( lb_collect );
		}
	}

	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		// Throwing DalbeTorNoFocusChangeSign keeps focus on the field, so a zero or negative
		// quantity cannot be confirmed.
		if ( getVeSDecimal().compareTo( 0L ) <= 0 )
		{			
			throw new DalbeTorNoFocusChangeSign();
		}
		
		// The tank check applies only when the transaction network equals TRANSACAO_REDE_EDENRED.
		if ( DalbeTorClientUtil.TRANSACAO_REDE_EDENRED.equals( io_transaction_manager.TransactionGet().is_rede ) )
 	    {
 			QuantidadeCombustivel();
 		}
	}

	
	/**
	 * Indica se a quantidade deve ser coletada; para produtos combustíveis guarda a capacidade do tanque.
	 */
	
	private final  boolean QuantidadeColetar()
	{
		boolean lb_coletar = false;
		
		if ( io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null 
				&& io_transaction_manager.TransactionGet().io_produto_servico != null )
		{

			// The last product is the one being edited, so every read and write in this class
			// targets this index.
			final int ln_produto_indice = io_transaction_manager.TransactionGet().io_produto_servico.length -1;
			
			// A null unit of measure keeps the previous hint instead of clearing it.
			is_hint = io_transaction_manager.TransactionGet().io_produto_servico[ln_produto_indice].MedidaUnidadeGet() != null ? io_transaction_manager.TransactionGet().io_produto_servico[ln_produto_indice].MedidaUnidadeGet() : is_hint ;

			// A null QuantidadeColetarGet counts as false, so quantity is collected only when the
			// flag is explicitly TRUE.
			lb_coletar = ( io_transaction_manager.TransactionGet().io_produto_servico[ln_produto_indice].QuantidadeColetarGet() != null
					&& io_transaction_manager.TransactionGet().io_produto_servico[ln_produto_indice].QuantidadeColetarGet() );
			
			// Obter capacidade do tanque do veiculo
			if ( io_transaction_manager.TransactionGet().io_transacao_ticket_car != null )
	 	    {
	 			
	 			// Only the first ticket-car record is consulted, and null entries are dropped from
	 			// its fuel product list before matching.
	 			final VeSInteger[] ln_capacidade_produto_verificar = (VeSInteger[]) VeSUtil.ArrayNullRemove( io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_mercadoria_combustivel );
	 					
	 					
	 			if ( ln_capacidade_produto_verificar != null )
	 			{
		 			for( int ln_indice = 0; ln_indice < ln_capacidade_produto_verificar.length; ln_indice ++ )
		 			{
		 			   // Example: if the product code equals the second entry of the cleaned list,
		 			   // in_item gets in_capacidade_tanque[1] and in_ciclo gets
		 			   // in_unidade_medida[1]. Later matches overwrite earlier ones.
		 			   if ( io_transaction_manager.TransactionGet().io_produto_servico[ln_produto_indice].ProdutoCodigoGet().equals( ln_capacidade_produto_verificar[ln_indice] ) )
		 			   {
		 				  io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_sam_ok =  Boolean.TRUE;
		 				  io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_item =  io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_capacidade_tanque[ln_indice];
		 				  io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_ciclo =  io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_unidade_medida[ln_indice];
		 				  
		 			   }
		 			}
				}				
			}   
		}
		
		return lb_coletar;
	}
	
	
	/** Exibir uma mensagem, quando o valor informado for superior ao permitido, conforme a mensagem retornada;
	 *     
	 * @throws DalbeTorNoFocusChangeSign
	 */
	private final void QuantidadeCombustivel() throws DalbeTorNoFocusChangeSign 
	{
		// The quantity is truncated by intValue before comparing. With capacity 50, entering 62.5
		// gives 62, so 50 < 62 and the entry is rejected. Entering 50.9 gives 50 and is accepted.
		if ( io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_sam_ok != null 
			&& io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_sam_ok 
			&& io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_item.compareTo( getVeSDecimal().intValue() ) < 0 )
		{
			// The message window is raised before the throw, so the user sees the reason while
			// focus stays on the field.
			io_transaction_manager.io_client.new V$PagueClientWindowException( null, "N16 Excedeu Tanque", DalbeTorClient.VISIBLE, new Exception("N16 Excedeu Tanque" ) );
			throw new DalbeTorNoFocusChangeSign();
		}
	}
}
