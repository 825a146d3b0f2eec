/*
 * Text field for the pre-authorization code: the entered text is written to
 * is_preautorizacao_codigo on the current transaction, and the fixed value comes from the
 * parameters' transaction. It is shown only when the datastore collects this code. Validation is
 * delegated to the base class, with code 30101 failures re-raised under a stock message and
 * focus-change signals absorbed.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoTransacaoPreAutorizacaoCodigo extends
		DalbeTorCampoBaseTextoGenerico
{
	public static final int IN_WIDTH_DEFAULT = 50;
	public static final int IN_MIN_COLUMNS_DEFAULT = 6;
	public static final int IN_MAX_COLUMNS_DEFAULT = 6;
	public static final String IS_NAME_DEFAULT = "C\u00f3digo da Pr\u00e9-autoriza\u00e7\u00e3o";

	public DalbeTorCampoTransacaoPreAutorizacaoCodigo()
	{
		super(IN_WIDTH_DEFAULT, IN_MIN_COLUMNS_DEFAULT, IN_MAX_COLUMNS_DEFAULT,
				2, 1, IS_NAME_DEFAULT);
	}

	@Override
	protected void DadoSet(String id_value)
	{
		io_transaction_manager.TransactionGet().is_preautorizacao_codigo = id_value;
	}

	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException
	{
		try
		{
			// A DalbeTorNoFocusChangeSign from the base call is caught and dropped, which is why
			// this override declares only DalbeTorProcessamentoException.
			super.DadoConsistir();
		} catch (DalbeTorProcessamentoException ex)
		{
			// For code 30101 a new exception carrying the text of message 29 replaces the base one
			// but keeps the same code, so callers testing in_code still match; any other code is
			// rethrown unchanged.
			if (ex.in_code == 30101)
			{
				throw new DalbeTorProcessamentoException(
						DalbeTorMessageOld.MessageGet(29).toString(), 30101);
			} else
			{
				throw ex;
			}
		} catch (DalbeTorNoFocusChangeSign ex)
		{

		}
	}

	@Override
	public void PreConsistenciaFazer()
			throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Only visibility is updated here; unlike the card holdership and via fields, the base
		// PreConsistenciaFazer is not called.
		setVisible(io_transaction_manager.io_datastore.TransacaoPreAutorizacaoCodigoColetaVerificar());
	}

	@Override
	protected String FixedValueGet()
	{
		return ParametersGet().is_preautorizacao_codigo;
	}

	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;
		try
		{
			// A lookup failure prints its trace and reports the field as not collected.
			ib_collect = io_transaction_manager.io_datastore.TransacaoPreAutorizacaoCodigoColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			ex.printStackTrace();
		}
		return ib_collect;
	}
}
