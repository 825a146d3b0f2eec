/*
 * Field for a cheque's final CMC7, following the same show, collect and validate sequence as the
 * other cheque fields. Configuration decides whether it is collected, and the base class does the
 * general checks. Its stored value is the field's own text with spaces removed. It counts as
 * already fixed whenever the transaction's CMC7 is set.
 */
package dalbetor.client.graphic.transacao.cheque;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoChequeCMC7Final extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoChequeCMC7Final()
	{
		super(270, 0, 30, 1, 0, "CMC7 Final ");
	}
	
	@Override
	protected void DadoSet(String as_dado)
	{
		// The argument is not used: the value comes from the current text with every space
		// removed, so "123 456 789" becomes "123456789", and text left empty is stored as null.
		this.io_transaction_manager.TransactionGet().TransacaoChequeGet().is_cheque_cmc7_final = (this.getText().replaceAll(" ", "") != null && this.getText().replaceAll(" ", "").length() != 0 ? this.getText().replaceAll(" ", "") : null);	
	}
	
	
	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException
	{
		// The check uses the raw text, so whitespace-only text passes here and is left to the base
		// validation.
		if ( !this.getText().isEmpty())
		{
			try
			{
				// A DalbeTorNoFocusChangeSign from the base check is swallowed, so it does not
				// interrupt this field.
				super.DadoConsistir();
			}
			catch (DalbeTorNoFocusChangeSign poException2)
			{
			}
		}
		else
		{
			throw new DalbeTorProcessamentoException("Campo <CMC7 FINAL> não pode ser vazio.");
		}
	}
	
	
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		boolean lb_coletar = this.isCollect();
		// Unlike the CMC7 field, this one is also re-enabled whenever the client shows fields.
		if ( DalbeTorClient.VISIBLE )
		{
			this.setVisible(lb_coletar);
			this.setEnabled(true);
		}
		else
		{
			this.setVisible(false);
		}
		if ( lb_coletar )
		{
			if ( !this.isVisible() && this.FixedValueGet() == null )
			{
				this.DadoColetar("transacao_cheque_cmc7", null);
				this.transferFocus();
			}
			super.PreConsistenciaFazer();
		}
	}
	
	
	@Override
	protected String FixedValueGet()
	{
		// Reads the CMC7 already on the transaction, so once a CMC7 is stored a hidden final field
		// is not gathered; when it is gathered, it uses the same key as the CMC7 field.
		return this.io_transaction_manager.TransactionGet().TransacaoChequeGet().is_cheque_cmc7;
	}
	
	
	@Override
	public boolean isCollect()
	{
		boolean lb_cmc7_final_coletar = false;
		
		try
		{
			lb_cmc7_final_coletar = this.io_transaction_manager.io_datastore.TransacaoChequeCMC7FinalColetaVerificar();
		}
		catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			ex.printStackTrace();
		}
		
		return lb_cmc7_final_coletar;
	}
}
