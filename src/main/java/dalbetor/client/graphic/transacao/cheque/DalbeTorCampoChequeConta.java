/*
 * Field for the cheque's account number on the current transaction. An account supplied in the
 * parameters takes priority, both as the fixed value and when storing. Otherwise the typed text is
 * stored after dots and hyphens are dropped. PreConsistenciaFazer follows the usual
 * configuration-driven show and collect sequence, but turns any failure into an error window and
 * an abort-and-close command to the enclosing window.
 */
package dalbetor.client.graphic.transacao.cheque;

import lib.graphic.window.VeSWindowException;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoChequeConta extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoChequeConta()
	{
		super(117, 5, "Conta ");
	}
	
	@Override
	protected void DadoSet(String as_dado)
	{
		// A parameter account wins over the typed text. Otherwise dots and hyphens are removed
		// before parsing, so "12.345-6" becomes "123456", and null or empty text yields null.
		this.io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_conta = 
			(this.ParametersGet().TransacaoChequeGet().in_cheque_conta != null ? this.ParametersGet().TransacaoChequeGet().in_cheque_conta :
				(as_dado != null && as_dado.length() != 0 ? new VeSInteger(VeSString.Replace(VeSString.Replace(as_dado, ".", ""),"-","")) : null ) );
	}
	
	
	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException
	{
		// Only letters, digits and spaces survive. Text made only of punctuation, such as "-.-",
		// becomes empty after the trim and raises the error below.
		String ls_campo = this.getTextTrim().replaceAll("[^0-9A-Za-z ]","");
		
		if ( ls_campo.trim() != null && !ls_campo.trim().isEmpty() )
		{
			try { super.DadoConsistir(); } catch (DalbeTorNoFocusChangeSign poException2) {}
		}
		else
		{
			throw new DalbeTorProcessamentoException("Campo <CONTA> não pode ser vazio.");
		}
	}
	
	
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// Any exception here, including one from the base PreConsistenciaFazer, is caught so the
		// window is told to abort and close instead of the exception propagating.
		try
		{
			boolean lb_coletar = this.isCollect();
			if ( DalbeTorClient.VISIBLE )
				this.setVisible(lb_coletar);
			else
				this.setVisible(false);
			
			if ( lb_coletar )
			{
				if ( !this.isVisible() && this.FixedValueGet() == null)
				{
					// Unlike the other cheque fields, collection is requested with a null key.
					this.DadoColetar(null, null);
					this.transferFocus();
				}
				super.PreConsistenciaFazer();
			}
		}
		catch (Exception e)
		{
			new VeSWindowException("Impossivel ler o campo <CONTA>\n\n", e);
			DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow
	        (
			  this,
			  DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW
	        );	
		}
	}
	
	@Override
	protected String FixedValueGet()
	{
		// Converts the parameter account to text, or returns null when none is supplied, which
		// lets a hidden field be collected.
		return this.ParametersGet().TransacaoChequeGet().in_cheque_conta != null ? this.ParametersGet().TransacaoChequeGet().in_cheque_conta.toString() : null;
	}
	
	@Override
	public boolean isCollect()
	{
		// Lookup failures are only printed and leave this false, so the account is not collected.
		boolean lb_conta_coletar = false;
		
		try
		{
			lb_conta_coletar = this.io_transaction_manager.io_datastore.TransacaoChequeContaColetaVerificar();
		}
		catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
		{
			e.printStackTrace();
		}
		
		return lb_conta_coletar;
	}
	
}
