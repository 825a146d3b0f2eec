/*
 * Abstract RG field for a cheque, 125 wide, with column limits 1 and 15, that writes its text to
 * is_cheque_rg on the cheque returned by TransacaoChequeUltimoGet. Validation is left to the base
 * class, with no empty-text check of its own.
 */
package dalbetor.client.graphic.transacao.cheque;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;

public abstract class DalbeTorCampoChequeRG extends DalbeTorCampoBaseTextoGenerico
{
	public static final int IN_WIDTH_DEFAULT = 125;

	public static final int IN_MIN_COLUMNS_DEFAULT = 1;
	public static final int IN_MAX_COLUMNS_DEFAULT = 15;
	public static final String IS_NAME_DEFAULT = "RG :";

	public DalbeTorCampoChequeRG(final String as_texto)
	{
		super(IN_WIDTH_DEFAULT, IN_MIN_COLUMNS_DEFAULT, IN_MAX_COLUMNS_DEFAULT, as_texto, 2, 0, IS_NAME_DEFAULT);
	}

	public DalbeTorCampoChequeRG()
	{
		this("");
	}

	@Override
	protected void DadoSet(final String as_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoChequeUltimoGet().is_cheque_rg = as_dado;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException
	{
		try
		{
			super.DadoConsistir();
		}
		catch(DalbeTorProcessamentoException e)
		{
			// An error with code 30101 keeps that code but gets message 6, filled with getName()
			// and MinimoColunasGet() as text, such as "1" for the default minimum; any other error
			// is rethrown as is, and a DalbeTorNoFocusChangeSign is swallowed.
			if(e.in_code == 30101)
				throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(6).toString(new Object[]{getName(), Integer.toString(MinimoColunasGet())}), 30101);

			throw e;
		}
		catch(DalbeTorNoFocusChangeSign os_sign)
		{
			//:Ignora
		}
	}

	@Override
	public void PreConsistenciaFazer() { }
}
