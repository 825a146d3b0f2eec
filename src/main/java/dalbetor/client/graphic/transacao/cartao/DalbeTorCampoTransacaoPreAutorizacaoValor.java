/*
 * Money field for the pre-authorization amount, bounded by the base class's default minimum and
 * maximum. The entered value goes to in_preautorizacao_valor on the current transaction, while the
 * fixed value is both read from and written to the same field on the parameters' transaction. It
 * is visible only when the datastore collects this amount.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoTransacaoPreAutorizacaoValor extends
		DalbeTorCampoBaseDinheiroGenerico
{
	public static final String IS_NAME_DEFAULT = "Valor da Pr\u00e9-autoriza\u00e7\u00e3o";

	public DalbeTorCampoTransacaoPreAutorizacaoValor()
	{
		this(null);
	}

	public DalbeTorCampoTransacaoPreAutorizacaoValor(String as_texto)
	{
		super(VALOR_MINIMO_DEFAULT, VALOR_MAXIMO_DEFAULT,
				as_texto, IS_NAME_DEFAULT);
	}

	@Override
	protected void DadoSet(VeSDecimal id_value)
	{
		io_transaction_manager.TransactionGet().in_preautorizacao_valor = id_value;
	}

	@Override
	public void PreConsistenciaFazer()
			throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Only visibility is updated; no base pre-check follows.
		setVisible(io_transaction_manager.io_datastore.TransacaoPreAutorizacaoValorColetaVerificar());
	}

	@Override
	protected VeSDecimal FixedValueGet()
	{
		return ParametersGet().in_preautorizacao_valor;
	}

	/**
	 * Final, so subclasses cannot redirect where the fixed amount is written.
	 */
	@Override
	protected final void FixedValueSet(VeSDecimal id_value)
	{
		ParametersGet().in_preautorizacao_valor = id_value;
	}

	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;
		try
		{
			// A lookup exception prints its trace and leaves the result false.
			ib_collect = io_transaction_manager.io_datastore.TransacaoPreAutorizacaoValorColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
		{
			e.printStackTrace();
		}
		return ib_collect;
	}
}
