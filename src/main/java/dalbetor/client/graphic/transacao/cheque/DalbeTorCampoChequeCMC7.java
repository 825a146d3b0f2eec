/*
 * Captures a cheque's 30-character CMC7 line and spreads it over the current transaction's cheque
 * record. PreConsistenciaFazer asks configuration (isCollect) whether the field is shown. When the
 * field is hidden and has no fixed value, it gathers the value externally; when collection is off,
 * it marks the entry as typed. DadoConsistir first clears every derived number through
 * ClearVariables. For a 30-character reading it then slices the text into bank, agency,
 * compensation, cheque number and account, and marks the entry as magnetic. DadoSet stores the
 * trimmed line itself.
 */
package dalbetor.client.graphic.transacao.cheque;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorCampoChequeCMC7 extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoChequeCMC7()
	{
		super(270, 0, 30, 1, 0, "CMC7");
	}
	
	@Override
	protected void DadoSet(String as_dado)
	{
		this.io_transaction_manager.TransactionGet().TransacaoChequeGet().is_cheque_cmc7 = (as_dado != null && !as_dado.trim().isEmpty() ? as_dado.trim() : null);
	}
	
	
	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException
	{
		// Clearing runs before any check, so a rejected or blank reading leaves none of the
		// previous cheque's numbers behind.
		ClearVariables();
		
		if(this.getTextTrim() != null && !this.getTextTrim().isEmpty() )
		{
			// Any non-blank length other than 30 is rejected, which keeps every substring offset
			// below inside the text.
			if( this.getTextTrim().length() != 30 )
			{
				throw new DalbeTorProcessamentoException("Erro ao ler o CMC7 do cheque.\n\nTente novamente!");
			}
			else
			{
				// Splits the CMC7 line into bank, agency, compensation, check number and account
				DalbeTorTransacao.TransacaoCheque lo_transacao_cheque = this.io_transaction_manager.TransactionGet().TransacaoChequeGet();				
				lo_transacao_cheque.is_cheque_entrada = "Magnético";
				// Fixed offsets: 0-2 bank, 3-6 agency, 8-10 compensation, 11-16 initial number,
				// 11-18 number, 19-28 account and 17 initial check digit; characters 7 and 29 are
				// never read, and the number, initial number and digit ranges overlap.
				this.io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_banco = new VeSInteger(this.getText().substring(0,3));
				this.io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_agencia = new VeSInteger(this.getText().substring(3,7));
				this.io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_compensacao = new VeSInteger(this.getText().substring(8,11));
				this.io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_numero_inicial = new VeSInteger(this.getText().substring(11,17));				
				this.io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_numero = new VeSInteger(this.getText().substring(11,19));
				this.io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_conta = new VeSInteger(this.getText().substring(19,29));
				this.io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_digito_verificador_inicial = new VeSInteger(this.getText().substring(17,18));
			}
		}
		else if (!this.getTextTrim().isEmpty())
		{
			DalbeTorTransacao.TransacaoCheque lo_transacao_cheque = this.io_transaction_manager.TransactionGet().TransacaoChequeGet();
			lo_transacao_cheque.is_cheque_entrada= "Digitado";
		}
	}
	
		
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
	{
		boolean lb_coletar = this.isCollect();
		// The field is visible only when the client-wide VISIBLE flag is on and collection is
		// configured; otherwise it is hidden.
		this.setVisible( DalbeTorClient.VISIBLE ? lb_coletar : false );
		if( lb_coletar )
		{
			// A hidden field with no fixed value from the parameters is filled by DadoColetar
			// under the key "transacao_cheque_cmc7", then focus moves on so the user is not left
			// on an invisible component.
			if( !this.isVisible() && this.FixedValueGet() == null )
			{
				this.DadoColetar( "transacao_cheque_cmc7" , null );
				this.transferFocus();
			}
			super.PreConsistenciaFazer();
		}
		else	
		{  
			// When CMC7 collection is off, the cheque is recorded as typed in.
			DalbeTorTransacao.TransacaoCheque lo_transacao_cheque = this.io_transaction_manager.TransactionGet().TransacaoChequeGet();
			lo_transacao_cheque.is_cheque_entrada = "Digitado";
		}
	}
	
	/**
	 * Nulls the stored CMC7 string and each number DadoConsistir derives from it; each local is
	 * another fetch of TransacaoChequeGet() used to null one field.
	 */
	public void ClearVariables()
	{
		this.io_transaction_manager.TransactionGet().TransacaoChequeGet().is_cheque_cmc7 = null;					
		DalbeTorTransacao.TransacaoCheque chequeBanco = this.io_transaction_manager.TransactionGet().TransacaoChequeGet();
		DalbeTorTransacao.TransacaoCheque chequeAgencia = this.io_transaction_manager.TransactionGet().TransacaoChequeGet();
		DalbeTorTransacao.TransacaoCheque chequeCompensacao = this.io_transaction_manager.TransactionGet().TransacaoChequeGet();
		DalbeTorTransacao.TransacaoCheque chequeNumeroInicial = this.io_transaction_manager.TransactionGet().TransacaoChequeGet();				
		DalbeTorTransacao.TransacaoCheque chequeNumero = this.io_transaction_manager.TransactionGet().TransacaoChequeGet();	
		DalbeTorTransacao.TransacaoCheque chequeConta = this.io_transaction_manager.TransactionGet().TransacaoChequeGet();			
		this.io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_digito_verificador_inicial  = null;					
		chequeConta.in_cheque_conta  = null;
		chequeNumero.in_cheque_numero  = null;
		chequeNumeroInicial.in_cheque_numero_inicial  = null;				
		chequeCompensacao.in_cheque_compensacao  = null;					
		chequeAgencia.in_cheque_agencia  = null;							
		chequeBanco.in_cheque_banco  = null;
	}
	

	
	@Override
	protected String FixedValueGet() 
	{
		// Returns null when the parameters carry no cheque, so PreConsistenciaFazer then treats
		// the field as having no fixed value.
		return this.ParametersGet().TransacaoChequeGet() != null ? this.ParametersGet().TransacaoChequeGet().is_cheque_cmc7 : null;
	}
	
	
	@Override
	public boolean isCollect() 
	{
		// Starts false, so a configuration lookup failure, which is only printed, leaves CMC7
		// uncollected.
		boolean lb_cmc7_coletar = false;
		
		try
		{
			lb_cmc7_coletar = this.io_transaction_manager.io_datastore.TransacaoChequeCMC7ColetaVerificar();
		}
		catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			ex.printStackTrace();
		}
		
		return lb_cmc7_coletar;
	}
	
}
