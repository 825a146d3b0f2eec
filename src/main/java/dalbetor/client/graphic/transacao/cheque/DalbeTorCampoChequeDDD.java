/*
 * Field for the DDD of the cheque telephone. Non-empty text is checked by the base class, and
 * empty text raises code 30105. The value is stored on the last cheque through
 * TransacaoChequeUltimoGet, while the fixed value is read from the parameters' cheque.
 * Configuration decides whether the field shows and whether a hidden one is gathered under
 * "transacao_telefone_ddd".
 */
package dalbetor.client.graphic.transacao.cheque;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoChequeDDD extends DalbeTorCampoBaseTextoGenerico
{
	
	public DalbeTorCampoChequeDDD()
	{
		super(36, 1, 4, 1, 0, "Número DDD");
	}
	
	@Override
	protected void DadoSet(String as_dado)
	{
		// Stored unchanged on the last cheque, not on the cheque where FixedValueGet looks up the
		// fixed value.
		this.io_transaction_manager.TransactionGet().TransacaoChequeUltimoGet().is_cheque_telefone_ddd = as_dado;
	}
	
	
	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException
	{
		// Whitespace is not trimmed, so a blank-looking value passes on to the base check; only
		// truly empty text gets code 30105.
		if( this.getText() != null && !this.getText().isEmpty() )
		{
			try { super.DadoConsistir(); } catch (DalbeTorNoFocusChangeSign poException2) {}
		}
		else
		{
			throw new DalbeTorProcessamentoException("Campo <DDD> não pode ser vazio.", 30105);
		}
	}
	
	
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		boolean lb_coletar = this.isCollect();
		this.setVisible( DalbeTorClient.VISIBLE ? lb_coletar : false );
		if( lb_coletar )
		{
			// A hidden field with no parameter value is gathered under "transacao_telefone_ddd",
			// and focus then passes on.
			if( !this.isVisible() && this.FixedValueGet() == null )
			{
				this.DadoColetar("transacao_telefone_ddd", null);
				this.transferFocus();
			}
			super.PreConsistenciaFazer();
		}
	}
	
	@Override
	protected String FixedValueGet()
	{
		// Returns the parameter cheque's DDD; null means the field must be typed or collected.
		return this.ParametersGet().TransacaoChequeGet().is_cheque_telefone_ddd;
	}
	
	@Override
	public boolean isCollect() 
	{
		// Stays false when the configuration lookup fails, since that failure is only printed.
		boolean lb_ddd_coletar = false;
		
		try
		{
			lb_ddd_coletar = this.io_transaction_manager.io_datastore.TransacaoChequeDDDColetaVerificar();
		}
		catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			ex.printStackTrace();
		}
		
		return lb_ddd_coletar;
	}
}
