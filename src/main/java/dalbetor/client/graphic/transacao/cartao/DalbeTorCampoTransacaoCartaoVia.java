/*
 * Numeric field for the card via number of the current transaction, read from and written to
 * in_cartao_via on the transaction's card data. It is visible only when the datastore collects
 * this value. After base validation passes, its text is parsed with the field mask and given to
 * the datastore as a filter.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoTransacaoCartaoVia extends DalbeTorCampoBaseNumericoGenerico
{
	public DalbeTorCampoTransacaoCartaoVia()
	{
		super(15, 1, "Via do cart\u00e3o");
	}

	@Override
	protected VeSInteger FixedValueGet()
	{
		return io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_cartao_via;
	}

	@Override
	protected void DadoSet(VeSInteger an_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_cartao_via = an_dado;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException,
			DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();
		// Trimmed text is parsed into a VeSInteger with this field's own mask; this line is
		// reached only if the base check did not throw.
		io_transaction_manager.io_datastore.TransacaoCartaoViaFiltrar(new VeSInteger(getText().trim(), true, getMask()));
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		setVisible(io_transaction_manager.io_datastore.TransacaoCartaoViaColetaVerificar());
		super.PreConsistenciaFazer();
	}

	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;
		try
		{
			// Any lookup exception prints its trace and leaves ib_collect false.
			ib_collect = io_transaction_manager.io_datastore.TransacaoCartaoViaColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
		{
			e.printStackTrace();

		}
		return ib_collect;
	}

}
