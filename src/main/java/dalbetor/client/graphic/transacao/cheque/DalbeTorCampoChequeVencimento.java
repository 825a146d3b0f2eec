/*
 * Date field for a cheque's due date. The entered or collected date goes into the cheque record of
 * the transaction being built, and a preset date is read from the cheque record of the parameters.
 * Before validation it asks the datastore whether the date is collected, shows itself only in the
 * visible client, and in hidden mode fetches the date from the automation when there is no preset.
 */
package dalbetor.client.graphic.transacao.cheque;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoChequeVencimento 
						extends DalbeTorCampoBaseDataGenerico
{
	public DalbeTorCampoChequeVencimento()
	{
		super(85, "dd/MM/yyyy", "Vencimento ");
	} /* DalbeTorCampoChequeVencimento */
	//-------------------------------------------------------
	protected void DadoSet(VBIDatetime ad_dado) 
	{
		// The transaction's cheque record must already exist; the cheque processing window creates
		// it before its components are set up.
		io_transaction_manager.TransactionGet().TransacaoChequeGet().id_cheque_vencimento = ad_dado;
	} /*DadoSet */
	//-------------------------------------------------------------
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign 
	{
		super.DadoConsistir();
	} /*DadoConsistir */
	//------------------------------------------------------------------
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
	{
		//-
		boolean lb_coletar = isCollect();

		//-
		if (DalbeTorClient.VISIBLE)
		{
			setVisible(lb_coletar);
		} /*if*/
		else
		{
			setVisible(false);
		} /*else*/

		//-
		if (lb_coletar)
		{
			//- hidden and without a fixed value: collected through the automation
			if (! isVisible() && FixedValueGet() == null)
			{
				// Example: hidden client, collection on and no preset date, so the date is
				// requested under this key in dd/MM/yyyy and focus then moves to the next
				// component.
				DadoColetar("transacao_cheque_vencimento", "dd/MM/yyyy");
				transferFocus();
			} /*if*/
			
			super.PreConsistenciaFazer();
		} /*if*/
	} /*PreConsistenciaFazer */
	//------------------------------------------------------------
	public VBIDatetime DataMinimaGet() 
	{
		// A new VBIDatetime is built on every call, and DataMinimaSet refuses any change, so this
		// lower bound cannot be replaced.
		return(new VBIDatetime());
	} /* DataMinimaGet */
	//------------------------------------------------------------
	public void DataMinimaSet(VBIDatetime ad_novo_limite) 
	{
		throw(new IllegalStateException(getClass() + 
			".DataMinimaSet(Date) - Método desabilitado"));
	} /* DataMinimaSet */
	//-----------------------------------------------------
	protected VBIDatetime FixedValueGet() 
	{
		return(ParametersGet().TransacaoChequeGet().id_cheque_vencimento);
	} /*FixedValueGet */
	//---------------------------------------
	public boolean isCollect() 
	{
		//-
		boolean lb_vencimento_coletar = false;
		try {
			// If the lookup fails, the error is printed and false is returned, so the field stays
			// hidden and skips validation.
			lb_vencimento_coletar = io_transaction_manager.io_datastore.TransacaoChequeVencimentoColetaVerificar();
		}
		catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ee) {
			ee.printStackTrace();
		}
		
		return lb_vencimento_coletar;
	} /* isCollect */

} /* DalbeTorCampoChequeVencimento */
