/*
 * Shows a read-only total equal to the sum of ValorTotalGet over every product in the transaction,
 * skipping items whose total is null. The field is visible only when that sum is above zero.
 * DadoSet and FixedValueSet ignore their input, so nothing entered here reaches the transaction.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorProdutoVendaItem;

public final class VSPagueCampoProdutoTransacaoValorTotal extends DalbeTorCampoBaseDinheiroGenerico 
{
	public VSPagueCampoProdutoTransacaoValorTotal()
	{
		super( "Produto valor final" );
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		// Example: item totals 10.00, null and 4.50 sum to 14.50, which is above zero, so the
		// field is shown. An empty or all-null list gives 0 and hides it.
		setVisible( FixedValueGet().compareTo( 0L ) > 0 );
		super.PreConsistenciaFazer();
	}
	
	@Override
	public boolean isCollect() 
	{
		// Collection needs a non-empty product list, and FixedValueGet uses the same test before
		// summing.
		if ( ( io_transaction_manager.TransactionGet().io_produto_servico != null )
				&& io_transaction_manager.TransactionGet().io_produto_servico.length > 0 )
		{
			return true;
		}
		return false;

	}

	@Override
	protected void DadoSet( VeSDecimal an_dado ) 
	{
	}

	@Override
	protected VeSDecimal FixedValueGet() 
	{
		VeSDecimal ln_valor_total = VeSDecimal.ZERO;
		if ( isCollect() ) 
		{
			for (final DalbeTorProdutoVendaItem lo_produto_servico : io_transaction_manager.TransactionGet().io_produto_servico) 
			{
				if (lo_produto_servico.ValorTotalGet() != null) 
				{
					ln_valor_total = ln_valor_total.add(lo_produto_servico.ValorTotalGet());
				} 
			}
			return ln_valor_total;
		}
		return ln_valor_total;
	}
	
	@Override
	protected final void FixedValueSet( final VeSDecimal an_value )
	{
		
	}
}
