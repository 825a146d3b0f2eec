/*
 * Text field for the phone number in a phone transaction. It asks the datastore whether the number
 * is collected, and shows the field only in graphic mode. When the field is hidden it fetches the
 * number from the automation. It checks the digit count and stores the typed value in the current
 * transaction's phone record. Collection, visibility and the base pre-check all depend on
 * isCollect, so a failed configuration lookup there skips the field.
 */
package dalbetor.client.graphic.transacao.telefone;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoTelefone extends DalbeTorCampoBaseTextoGenerico {
	public DalbeTorCampoTelefone() {
		this( null );
	}
	
	public DalbeTorCampoTelefone( String as_texto ) {
		super( 78, 1, 9, as_texto, 1, 0, "Número Telefone" );
	}

	protected void DadoSet( String as_dado ) {
		io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_numero = as_dado;
	}

	public void DadoConsistir() throws DalbeTorProcessamentoException {
		try {
			// The minimum is fixed at 8 digits and the maximum comes from configuration; a maximum
			// of 0 turns the length check off. Example: with a maximum of 10, the input "1234567"
			// (7 digits) fails, and the message quotes the maximum when it is positive, otherwise
			// the minimum.
			int ln_minimo_digito = 8;
			int ln_maximo_digito = io_transaction_manager.io_datastore.TransacaoTelefoneTamanhoNumeroColetar();
			
			if ( ln_maximo_digito != 0     &&
				( ln_minimo_digito > getText().trim().length() || ln_maximo_digito < getText().trim().length() ) ) {
				throw new DalbeTorProcessamentoException( "Número do telefone informado é inválido." +
					"\r\n"                                                                                   +
					"É necessário a digitação de "                                                           +
					( ln_maximo_digito > 0 ? ln_maximo_digito : ln_minimo_digito )                           + 
					" digitos.",
					30106
				);
			}
			
			super.DadoConsistir();
		} catch ( DalbeTorProcessamentoException e ) {
			// The 30106 error thrown above is also caught here and rethrown unchanged. Only a base
			// error with code 30101 is replaced, by message 6 filled with the field name and its
			// minimum column count.
			if ( e.in_code == 30101 ) {
				throw new DalbeTorProcessamentoException( DalbeTorMessageOld.MessageGet( 6 ).toString(
						new Object[] { getName(), Integer.toString( MinimoColunasGet() ) } ),
						30101
				);
			}
			
			throw e;
		} catch ( DalbeTorNoFocusChangeSign e ) {}
	}

	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		boolean lb_coletar = isCollect();
		// Same as VISIBLE && lb_coletar: when DalbeTorClient.VISIBLE is false the field is always
		// hidden, otherwise it is shown only when collected.
		setVisible( DalbeTorClient.VISIBLE ? lb_coletar : DalbeTorClient.VISIBLE );
		
		if ( lb_coletar ) {
			// A hidden field with no preset value is filled from the automation key
			// "transacao_telefone_numero" and then passes focus on; when a preset value exists,
			// nothing is requested here.
			if ( ! isVisible() && FixedValueGet() == null ) {
				DadoColetar( "transacao_telefone_numero", null );
				transferFocus();
			}
			
			// When the number is not collected, the base pre-check is skipped as well.
			super.PreConsistenciaFazer();
		}
	
	}

	/**
	 * Returns null when either the parameters or their phone record are missing.
	 */
	protected String FixedValueGet() {
		if ( ParametersGet() == null            ||
		     ParametersGet().TransacaoTelefoneGet() == null ) {
			return null;
		}
		
		return ParametersGet().TransacaoTelefoneGet().is_telefone_numero;
	}
	
	public boolean isCollect() {
		boolean ib_collect = false;
		
		try {
			// A configuration lookup failure is only printed, and the result stays false, so the
			// field is not collected.
			ib_collect = io_transaction_manager.io_datastore.TransacaoTelefoneNumeroColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e) {
	    	e.printStackTrace();
	    }
	    
		return ib_collect;
	}
}
