/*
 * Text field for the phone area code. It asks the datastore whether the code is collected, shows
 * the field only in graphic mode, fetches the code from the automation when hidden, and stores it
 * in the current transaction's phone record. After the base check passes, the typed code is passed
 * to the datastore as an integer to filter area codes. setText normalizes numeric input by
 * rebuilding it from its integer value at the original length, with '0' as the fill character.
 */
package dalbetor.client.graphic.transacao.telefone;

import lib.VeSUtil;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoTelefoneDDD extends DalbeTorCampoBaseTextoGenerico {
	public DalbeTorCampoTelefoneDDD( String as_texto ) {
		super( 36, 1, 4, as_texto, 1, 0, "Número DDD" );
	}

	public DalbeTorCampoTelefoneDDD() {
		this( null );
	}

	public void DadoConsistir() throws DalbeTorProcessamentoException {
		try {
			// The base check runs first, so the area-code filter only receives text that passed
			// it.
			super.DadoConsistir();
			io_transaction_manager.io_datastore.TelefoneCodigoAreaFiltrar( new VeSInteger( getText().trim() ) );
		} catch ( DalbeTorProcessamentoException e ) {
			// A base error with code 30101 is replaced by message 6 with the field name and
			// minimum column count; any other processing error is rethrown as is.
			if ( e.in_code == 30101 ) {
				throw new DalbeTorProcessamentoException( DalbeTorMessageOld.MessageGet( 6 ).toString(
					new Object[] { getName(), Integer.toString( MinimoColunasGet() ) } ),
					30101
				);
			}
					
			throw e;
		} catch ( DalbeTorNoFocusChangeSign e ) {}
	}

	protected void DadoSet( String as_dado ) {
		io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_ddd = as_dado;
	}

	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		boolean lb_coletar = isCollect();
		// Same as VISIBLE && lb_coletar.
		setVisible( DalbeTorClient.VISIBLE ? lb_coletar : DalbeTorClient.VISIBLE );
			
		if ( lb_coletar ) {
			// A hidden field without a preset value pulls the code from the automation key
			// "transacao_telefone_ddd"; the base pre-check runs only when the code is collected.
			if ( ! isVisible() && FixedValueGet() == null ) {
				DadoColetar( "transacao_telefone_ddd", null );
				transferFocus();
			}
			
			super.PreConsistenciaFazer();
		}
	}

	/**
	 * Returns null when the parameters or their phone record are missing.
	 */
	protected String FixedValueGet() {
		if ( ParametersGet() == null            ||
		     ParametersGet().TransacaoTelefoneGet() == null ) {
			return null;
		}
			
		return ParametersGet().TransacaoTelefoneGet().is_telefone_ddd;
	}
	
	public void setText( String as_text ) {
		/* Codigo de area */
		int ln_length;
		int ln_text;

		// Null, blank or non-decimal text is passed through unchanged.
		if ( as_text == null || as_text.trim().length() <= 0 || ! VeSUtil.Decimal( as_text, true ) ) {
			super.setText( as_text );
		} else {
			try {				
				// Example: "011" has length 3 and integer value 11, which is aligned back to 3
				// characters with '0' as the fill character.
				ln_length = as_text.length();
				ln_text   = new VeSDecimal( as_text ).intValue();
				as_text   = VeSString.Align( ln_text + "", ln_length, 2, "0" );
				
				super.setText( as_text );
			} catch ( NumberFormatException e ) {
				// A parse failure is rethrown with the message "DDD inválido", and the original
				// exception is not attached.
				throw new NumberFormatException( "DDD inválido" );
			}
		}
	}
	
	public boolean isCollect() {
		boolean ib_collect = false;
		
		try {
			// A configuration lookup failure is printed, and the field is treated as not
			// collected.
			ib_collect = io_transaction_manager.io_datastore.TransacaoTelefoneDDDColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e) {
	    	e.printStackTrace();
	    }
	    
		return ib_collect;
	}
}
