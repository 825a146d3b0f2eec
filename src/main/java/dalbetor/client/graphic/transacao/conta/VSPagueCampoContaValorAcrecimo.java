/*
 * Read-only money field that shows the total surcharges of the account record passed to its
 * constructor; it stores, validates, records and collects nothing and has no preset value.
 */
package dalbetor.client.graphic.transacao.conta;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public class VSPagueCampoContaValorAcrecimo 
										extends DalbeTorCampoBaseDinheiroGenerico 
{
	//--------------------------------------------------------------------------
	private DalbeTorTransacao.TransacaoConta io_conta;
	//------------------------------------------------------------------------------
	public VSPagueCampoContaValorAcrecimo(DalbeTorTransacao.TransacaoConta ao_conta) 
	{
		// The account record must not be null, since PreConsistenciaFazer reads its total on every
		// call.
		super(null, "Acrécimos");
		//- 
		io_conta = ao_conta;
	} /*VSPagueCampoContaValorAcrecimo */
	//------------------------------------------------------------------------
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
	{
		// Shown only in the visible client and only when the total is above zero; for a total of
		// zero the field stays hidden, yet the value is still loaded below.
		setVisible(
			DalbeTorClient.VISIBLE && 
				io_conta.ValorTotalAcrecimosGet().compareTo(0L) > 0);
		// Always disabled, so the operator can see the amount but never edit it.
		setEnabled(false);
		setVeSDecimal(io_conta.ValorTotalAcrecimosGet());
	} /*PreConsistenciaFazer */
	//-----------------------------------------------------------------------------
	protected void DadoSet(VeSDecimal an_dado) 
	{
	} /*DadoSet */
	//------------------------------------------------------
	protected VeSDecimal FixedValueGet() 
	{
		return(null);
	} /*FixedValueGet */
	//------------------------------------------------------------------------------------
	protected final void FixedValueSet(VeSDecimal an_value) 
	{
	} /*FixedValueSet */
	//-------------------------------------------------------------------------
	public void DadoConsistir() throws DalbeTorProcessamentoException, 
															DalbeTorNoFocusChangeSign 
	{
	} /*DadoConsistir */
	//----------------------------------------------------------------------
	public void DadoGravar() 
	{
	} /*DadoGravar */
	//--------------------------------------------------------------------------
	public boolean isCollect() 
	{
		// Returns false without condition; the display logic above does not depend on it.
		return(false);
	} /* isCollect */
	
} /*VSPagueCampoContaValorAcrecimo */
