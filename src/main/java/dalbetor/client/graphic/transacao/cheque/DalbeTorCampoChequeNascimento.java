/*
 * Abstract date-of-birth field for a cheque, built with width 85, pattern dd/MM/yyyy and label
 * "Data Nascimento :". Each date handed to DadoSet is stored in id_cheque_nascimento on the cheque
 * returned by TransacaoChequeUltimoGet of the current transaction.
 */
package dalbetor.client.graphic.transacao.cheque;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;

public abstract class DalbeTorCampoChequeNascimento extends DalbeTorCampoBaseDataGenerico
{
	public static final int IN_WIDTH_DEFAULT = 85;
	public static final String IS_FORMATO_DEFAULT = "dd/MM/yyyy";
	public static final String IS_NAME_DEFAULT = "Data Nascimento :";

	public DalbeTorCampoChequeNascimento()
	{
		super(IN_WIDTH_DEFAULT, IS_FORMATO_DEFAULT, IS_NAME_DEFAULT);
	}

	public DalbeTorCampoChequeNascimento(final String as_texto)
	{
		super(IN_WIDTH_DEFAULT, as_texto, IS_FORMATO_DEFAULT, IS_NAME_DEFAULT);
	}

	@Override
	protected void DadoSet(final VBIDatetime ad_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoChequeUltimoGet().id_cheque_nascimento = ad_dado;
	}

	/**
	 * Empty override, so no visibility or fixed-value step runs before validation.
	 */
	@Override
	public void PreConsistenciaFazer(){ }
}
