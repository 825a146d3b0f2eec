/*
 * Abstract drop-down of states for the cheque's RG, built from a vector or an array of entries and
 * given only a label; the chosen entry goes to the last cheque record of the current transaction.
 */
package dalbetor.client.graphic.transacao.cheque;

import lib.VeSVector;

import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.exception.DalbeTorProcessamentoException;

public abstract class DalbeTorListaChequeUFdoRG 
										extends DalbeTorListaBaseGenerica 
{
	//---------------------------------------------------
	public final static int IN_WIDTH_DEFAULT = 20;
	//---------------------------------------------
	public final static String IS_NAME_DEFAULT = "UF :";
	//--------------------------------------------------------------
	public DalbeTorListaChequeUFdoRG(VeSVector ao_vt_elementos)
	{
		super(ao_vt_elementos, IS_NAME_DEFAULT);
	} /*DalbeTorListaChequeUFdoRG */
	//--------------------------------------------------------
	public DalbeTorListaChequeUFdoRG(String[] ls_elementos)
	{
		super(ls_elementos, IS_NAME_DEFAULT);
	} /*DalbeTorListaChequeUFdoRG */
	//---------------------------------------------------------
	protected void DadoSet(String as_dado)
	{
		// Stored in is_cheque_rg_estado, apart from the destination state that the sibling list
		// writes, so one cheque record can hold both.
		io_transaction_manager.TransactionGet().
				TransacaoChequeUltimoGet().is_cheque_rg_estado = as_dado;
	} /*DadoSet */
	//---------------------------------------------------------------
	public void PreConsistenciaFazer() 
										throws DalbeTorProcessamentoException 
	{
		super.PreConsistenciaFazer();
	} /* PreConsistenciaFazer */

} /* DalbeTorListaChequeUFdoRG */
