/*
 * Text field for the card holdership value of the current transaction: it reads and writes
 * is_cartao_titularidade on the transaction's card data. It is shown only when the datastore
 * collects this value, and once base validation passes, its trimmed text is handed to the
 * datastore as a filter.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoTransacaoCartaoTitularidade extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoTransacaoCartaoTitularidade()
	{
		super(15, 1, "A", "Titularidade do cart\u00e3o");
	}

	@Override
	protected String FixedValueGet()
	{
		return io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_titularidade;
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_titularidade = as_dado;
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// Visibility is set before the base pre-check runs, so the base sees the field already
		// shown or hidden.
		setVisible(io_transaction_manager.io_datastore.TransacaoCartaoTitularidadeColetaVerificar());
		super.PreConsistenciaFazer();
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException,
			DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();
		// Runs only when the base validation returns normally; a thrown exception skips the
		// filter.
		io_transaction_manager.io_datastore.TransacaoCartaoTitularidadeFiltrar(getTextTrim());
	}

	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;
		try
		{
			// On a lookup exception the trace is printed and false is returned, so the field
			// counts as not collected.
			ib_collect = io_transaction_manager.io_datastore.TransacaoCartaoTitularidadeColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
		{
			e.printStackTrace();

		}
		return ib_collect;
	}

}
