/*
 * An installment-count field built on the numeric base field. It is collected only when the
 * datastore enables best rate and the payment type is the installment constant. With
 * DalbeTorClient.VISIBLE set, it is shown only when collected. Otherwise it stays hidden, gets a 2
 * to 99 range and, if collected with no preset value, is requested through DadoColetar. The value
 * lives in the transaction's in_parcelas, which is also the field's fixed value.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

public final 
class 
VSPagueCampoTransacaoNataxaParcelas 
extends 
DalbeTorCampoBaseNumericoGenerico 
{	
	public
	VSPagueCampoTransacaoNataxaParcelas(String as_texto) 
	{
		super(20, 2, "Parcelas", as_texto);
	}
	//-----------------------------------------------------------------------------
	public 
	VSPagueCampoTransacaoNataxaParcelas() 
	{
		// Starts with empty text.
		this("");
	}
	//-----------------------------------------------------------------------------
	@Override
	public final 
	void 
	DadoGravar() 
	throws DalbeTorProcessamentoException 
	{
		String ls_parcelas = getText();
		
		// A null text skips the write entirely, leaving in_parcelas untouched.
		if (ls_parcelas != null) 
		{
			super.DadoGravar();
		}
	}	// DadoGravar
	//-----------------------------------------------------------------------------
	@Override
	protected 
	final 
	void 
	DadoSet(VeSInteger an_dado) 
	{		
		// Both branches store an_dado, so null clears the transaction's installment count.
		io_transaction_manager.TransactionGet().in_parcelas = an_dado != null ? an_dado : null;
	}	// DadoSet
	//-----------------------------------------------------------------------------
	@Override
	public 
	final 
	void 
	PreConsistenciaFazer() 
	throws DalbeTorProcessamentoException 
	{
		// Computed once and used for both visibility and collection.
		boolean lb_coletar = isCollect();
		
		if (DalbeTorClient.VISIBLE) 
		{
			setVisible(lb_coletar);
		} // if (DalbeTorClient.VISIBLE)
		else 
		{
			// The 2 to 99 range is set only on the hidden path, not when VISIBLE is set.
			ValorMinimoSet(new VeSInteger(2L));
			ValorMaximoSet(new VeSInteger(99L));
			
			setVisible(false);
			// A value already in in_parcelas counts as fixed, so it blocks collection.
			if (lb_coletar && FixedValueGet() == null) {
				DadoColetar("transacao_parcela", null);
			} // if (lb_coletar && FixedValueGet() == null)
		} // if...else...
		
		// The base preparation runs after either branch.
		super.PreConsistenciaFazer();
	}	// PreConsistenciaFazer	
	//-----------------------------------------------------------------------------
	@Override
	public 
	void 
	DadoConsistir() 
	throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign 
	{
	}	// DadoConsistir
	//-----------------------------------------------------------------------------
	@Override
	protected 
	final 
	VeSInteger 
	FixedValueGet() 
	{
		// Returns whatever in_parcelas holds; null means no fixed value.
		VeSInteger ln_value = ParametersGet().in_parcelas;
		
		return ln_value != null ? ln_value : null;
	}	// FixedValueGet	
	//-----------------------------------------------------------------------------
	@Override
	public
	final
	boolean
	isCollect() 
	{
		boolean lb_collect = false;
		
		// equals is called on the constant, so a null payment type gives false instead of
		// throwing.
		lb_collect =
		(io_transaction_manager.DatastoreGet().
														MelhorTaxaHabilitar() &&
		 DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.
			 equals(ParametersGet().
								is_pagamento)); 
				
	
		return lb_collect;
	}
	//-----------------------------------------------------------------------------
}
