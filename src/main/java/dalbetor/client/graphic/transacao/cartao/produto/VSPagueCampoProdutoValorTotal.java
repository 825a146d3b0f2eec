/*
 * Display-only "Total produtos" field, disabled in its constructor so it cannot be edited. It is
 * shown only when the last product's ValorUnitarioColetarGet is TRUE. In that case
 * PreConsistenciaFazer sums ValorUnitarioGet over every product and puts the sum in the field. The
 * hint shows the transaction's in_valor separately. DadoSet and FixedValueSet do nothing, so the
 * field never writes back to the transaction.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import lib.type.VeSDecimal;
import lib.type.VeSNumber;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorProdutoVendaItem;

public class VSPagueCampoProdutoValorTotal extends DalbeTorCampoBaseDinheiroGenerico {

	public VSPagueCampoProdutoValorTotal() {
		super(new VeSDecimal(0L), new VeSDecimal(9999.99),
				null, "Total produtos", "#,##0.00");

		this.setEnabled(false);
	}

	@Override
	public boolean isCollect() {
		if ((io_transaction_manager.TransactionGet().io_produto_servico != null)) {
			// Only the last item decides visibility, even though the total covers all items.
			final DalbeTorProdutoVendaItem lo_venda_item = io_transaction_manager.TransactionGet().io_produto_servico[io_transaction_manager.TransactionGet().io_produto_servico.length - 1];
			
			if( lo_venda_item != null
					&& lo_venda_item.ValorUnitarioColetarGet() != null 
						&& lo_venda_item.ValorUnitarioColetarGet() ){
				return true;
			}
			else{	
				return false;
			}
		}
		else{
			return false;
		}

	}

	@Override
	protected void DadoSet(VeSDecimal an_dado) {

	}

	@Override
	protected VeSDecimal FixedValueGet() {
		return null;
	}

	@Override
	protected void FixedValueSet(VeSDecimal an_value) {

	}

	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		// Soma o valor unitário de todos os produtos da transação
		final boolean lb_collect = isCollect();
	

		setVisible(lb_collect);
		
		VeSDecimal ln_valor_total = VeSDecimal.ZERO;
		
		
		if ( lb_collect
				&& io_transaction_manager.TransactionGet().io_produto_servico != null ) {
			for (final DalbeTorProdutoVendaItem lo_venda_item : io_transaction_manager.TransactionGet().io_produto_servico) {
				// Example: unit values 10.00 and 5.50 give a field value of 15.50.
				ln_valor_total = ln_valor_total.add(lo_venda_item.ValorUnitarioGet());
			}
			
			setVeSDecimal( ln_valor_total );
			// The hint shows in_valor, not the sum just computed, so the two figures can differ.
			is_hint = "Total transação R$ " + VeSNumber.format( io_transaction_manager.TransactionGet().in_valor, "#,##0.00" );
		}
	}
}
