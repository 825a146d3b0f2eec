/*
 * Abstract drop-down of states for the cheque's destination UF, built from either a vector or an
 * array of entries with a fixed width and label; the chosen entry is stored on the last cheque
 * record of the current transaction.
 */
package dalbetor.client.graphic.transacao.cheque;

import lib.VeSVector;

import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.exception.DalbeTorProcessamentoException;

public abstract class DalbeTorListaChequeUFDestino extends DalbeTorListaBaseGenerica 
{
	//---------------------------------------------------
	public final static int IN_WIDTH_DEFAULT = 20;
	//---------------------------------------------
	public final static String IS_NAME_DEFAULT = 
							"UF Destino :";
	//--------------------------------------------------------------
	public DalbeTorListaChequeUFDestino(VeSVector ao_vt_elementos)
	{
		super(ao_vt_elementos, IN_WIDTH_DEFAULT, IS_NAME_DEFAULT);
	} /*DalbeTorListaChequeUFDestino */
	//---------------------------------------------------------
	public DalbeTorListaChequeUFDestino(String[] ls_elementos)
	{
		super(ls_elementos, IN_WIDTH_DEFAULT, IS_NAME_DEFAULT);
	} /*DalbeTorListaChequeUFDestino */
	//--------------------------------------------------------
	protected void DadoSet(String as_dado)
	{
		// Writes to is_cheque_consultar_estado of the last cheque record, so that record must
		// exist before a selection is saved.
		io_transaction_manager.TransactionGet().
			TransacaoChequeUltimoGet().is_cheque_consultar_estado = as_dado;
	} /*DadoSet */
	//---------------------------------------------------------------
	public void PreConsistenciaFazer() 
									throws DalbeTorProcessamentoException 
	{
		super.PreConsistenciaFazer();
	} /* PreConsistenciaFazer */

} /*DalbeTorListaChequeUFDestino */
