/*
 * Tax value field for the last entry of io_produto_servico, accepting 0.0 to 9999.99. It is
 * collected only when that item's ValorImpostoColetarGet is TRUE and the datastore's
 * TransacaoValorColetaVerificar also allows it. When not visible, a needed value is collected
 * directly. A non-null value is stored on the item through ValorImpostoSet.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class VSPagueCampoProdutoValorPercentualImposto extends DalbeTorCampoBaseDinheiroGenerico 
{
	public VSPagueCampoProdutoValorPercentualImposto()
	{
		super( new VeSDecimal( 0.0 ), new VeSDecimal( 9999.99 ), null, "Valor Imposto",  "#,##0.00" );
	}

	@Override
	public boolean isCollect() 
	{
		// Verificar se é para coletar
		if ( ( io_transaction_manager.TransactionGet().io_produto_servico != null )
				&& ( io_transaction_manager.TransactionGet().io_produto_servico[ io_transaction_manager.TransactionGet().io_produto_servico.length -1 ].ValorImpostoColetarGet() != null )
				&& ( io_transaction_manager.TransactionGet().io_produto_servico[ io_transaction_manager.TransactionGet().io_produto_servico.length -1 ].ValorImpostoColetarGet() )
				&& ( io_transaction_manager.io_datastore.TransacaoValorColetaVerificar() )
				)
		{
			return true;
		}
		return false;

	}

	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		final boolean lb_collect = isCollect();

		if ( !DalbeTorClient.VISIBLE
		&& lb_collect )
		{
			// Without a visible client, collection happens here with the ".##" pattern instead of
			// waiting for the user.
			DadoColetar( null, ".##"  );
		}
		else
		{
			setVisible( lb_collect );
		}
	}
	
	@Override
	protected VeSDecimal FixedValueGet() 
	{
		return null;
	}

	@Override
	protected final void DadoSet( final VeSDecimal an_dado )
	{
		if( an_dado != null )
		{
			// Only the last product receives the tax, and a null value leaves its previous tax
			// unchanged.
			io_transaction_manager.TransactionGet().io_produto_servico[io_transaction_manager.TransactionGet().io_produto_servico.length -1].ValorImpostoSet( an_dado );			
		}
	}

	@Override
	protected void FixedValueSet(VeSDecimal an_value) 
	{
		
	}
}
