/*
 * Collects the due date of the first installment as a single date counted from now. For
 * transactions whose product contains PARCELE_MAIS, the list is replaced with 30- and 60-day
 * options. There is never a preset, so the value always comes from the list or from collection in
 * non-visible mode.
 */
package dalbetor.client.graphic.transacao;

import java.util.Vector;

import lib.type.VBIDatetime;
import lib.type.VBIPeriod;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
	The DalbeTorWindow to get the first installment due date
 *
 */
public final class DalbeTorListaTransacaoPrimeiraParcela extends DalbeTorListaBaseGenerica
{
	public DalbeTorListaTransacaoPrimeiraParcela()
	{
		super("Primeira Parc.");
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// The product check is a substring test on is_transacao_produto. Otherwise the list keeps
		// whatever entries it already had.
		if(io_transaction_manager.DatastoreGet().TransacaoGet().is_transacao_produto != null && io_transaction_manager.DatastoreGet().TransacaoGet().is_transacao_produto.contains(DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_PARCELE_MAIS)){
			Vector io_elementos = new Vector();
			io_elementos.add("30 DIAS");
			io_elementos.add("60 DIAS");
			io_lt_list.setListData( io_elementos );
		}
		
		if(DalbeTorClient.VISIBLE)
			super.PreConsistenciaFazer();
		else {
			setVisible(false);
			// In non-visible mode the field is hidden and collected only when the list has at
			// least one entry.
			if (isCollect())
				DadoColetar(null, null);
		}
	}

	@Override
	protected Object FixedValueGet()
	{
		return null;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();
	}
	
	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		// With nothing selected, the stored due date is left unchanged.
		if (io_lt_list.getSelectedValue() != null)
			DadoSet(io_lt_list.getSelectedValue().toString());
	}
	
	@Override
	protected void DadoSet(String as_dado)
	{
		if (as_dado != null)
		{
			int ln_dia = 0;
			// The entry is matched by substring, checking 30, 60 and 90 in that order, and any
			// other text means 120 days; for example, "60 DIAS" gives 60.
			if(as_dado.contains("30"))
				ln_dia = 30;
			else if(as_dado.contains("60"))
				ln_dia = 60;
			else if(as_dado.contains("90"))
				ln_dia = 90;
			else
				ln_dia = 120;

			// The due-date array always holds one date, built by adding a period that carries
			// ln_dia to a new VBIDatetime.
			io_transaction_manager.TransactionGet().id_parcela_vencimento = new VBIDatetime[] {new VBIDatetime().Add(new VBIPeriod(0L,0L,ln_dia, 0L,0L,0L,0L))};
			
		}
	}
	
	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;

		if(io_lt_list.getModel().getSize()>= 1)
			ib_collect=true;
		
		return ib_collect;
	}
}
