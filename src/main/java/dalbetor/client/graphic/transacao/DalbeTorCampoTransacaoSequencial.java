package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * textfield that represents transaction sequential code
 * 
 *          Component currently elaborated
 *          in order to implement speficities and particularities of the field itself
 *          such as input lenght, method overloading and others
 */
public final class DalbeTorCampoTransacaoSequencial extends DalbeTorCampoBaseTextoGenerico
{
	/**
	 * default width
	 */
	public static final int			IN_WIDTH_DEFAULT		= 90;

	/**
	 * default minimum value
	 */
	public static final VeSDecimal	IN_VALOR_MINIMO_DEFAULT	= new VeSDecimal(1D, true);

	/**
	 * default minimum columns
	 */
	public static final int			IN_MIN_COLUMNS_DEFAULT	= 9;

	/**
	 * default maximum columns
	 */
	public static final int			IN_MAX_COLUMNS_DEFAULT	= 9;

	/**
	 * default name
	 */
	public static final String		IS_NAME_DEFAULT			= "Código V$Pague";

	/**
	 * default constructor
	 */
	public DalbeTorCampoTransacaoSequencial()
	{
		// Uses the defaults: width 90 and exactly 9 columns.
		this(IN_WIDTH_DEFAULT, IN_MIN_COLUMNS_DEFAULT, IN_MAX_COLUMNS_DEFAULT, IS_NAME_DEFAULT);
	}

	/**
	 * constructor with width, columns lenght and name adjusting parameters
	 * 
	 * @param an_width
	 *            width
	 * @param an_col
	 *            minimum columns lenght
	 * @param an_max_columns
	 *            maximum columns lenght
	 * @param as_name
	 *            the field name
	 */
	protected DalbeTorCampoTransacaoSequencial(final int an_width, final int an_col, final int an_max_columns, final String as_name)
	{
		super(an_width, an_col, an_max_columns, 1, 0, as_name);
	}

	@Override
	protected void DadoSet(final String as_dado)
	{
		// A null value clears the sequential; any other text is parsed into a VeSInteger.
		io_transaction_manager.TransactionGet().in_sequencial = as_dado != null ? new VeSInteger(as_dado) : null;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		try
		{
			super.DadoConsistir();
		}
		catch (final DalbeTorProcessamentoException ex)
		{
			// Code 30101 is turned into DalbeTorNoFocusChangeSign instead of a processing error;
			// every other code is rethrown.
			switch (ex.in_code)
			{
				case 30101:
					throw new DalbeTorNoFocusChangeSign();
				default:
					throw ex;
			}
		}
	}

	@Override
	protected String FixedValueGet()
	{
		// The fixed value comes from the parameters as text, or null when none is set.
		return ParametersGet().in_sequencial != null ? ParametersGet().in_sequencial.toString() : null;
	}

	@Override
	public boolean isCollect()
	{
		// Always false, so this field never reports itself as collectable.
		return false;
	}

}
