/*
 * Text field for the phone's check digit. It first runs an optional confirmation of the phone
 * number, then collects, checks and stores the digit in the current transaction's phone record. In
 * graphic mode the confirmation opens a window and aborts the transaction window when the number
 * is not confirmed. Otherwise a request loop with the automation repeats until the returned text
 * equals the stored number. The required digit count comes from the datastore, and a count of 0
 * turns the length check off.
 */
package dalbetor.client.graphic.transacao.telefone;

import lib.type.VeSException;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoTelefoneDigitoVerificador extends DalbeTorCampoBaseTextoGenerico {
	public static final int    IN_WIDTH_DEFAULT        = 36 ;
	public static final int    IN_MIN_COLUMNS_DEFAULT  =  1 ;
	public static final int    IN_MAX_COLUMNS_DEFAULT  =  2 ;
	public static final String IS_NAME_DEFAULT         = "D.V.";

	public DalbeTorCampoTelefoneDigitoVerificador( String as_texto ) {
		super(
			IN_WIDTH_DEFAULT, IN_MIN_COLUMNS_DEFAULT, IN_MAX_COLUMNS_DEFAULT, as_texto, 1, 0, IS_NAME_DEFAULT	
		);
	}
	
	public DalbeTorCampoTelefoneDigitoVerificador() {
		// Same defaults as the other constructor, but through the base constructor that takes no
		// initial text.
		super( IN_WIDTH_DEFAULT, IN_MIN_COLUMNS_DEFAULT, IN_MAX_COLUMNS_DEFAULT, 1, 0, IS_NAME_DEFAULT );
	}
	
	public final void DadoConsistir() throws DalbeTorProcessamentoException {
		try {
			// The configured digit count is read up to three times. Example: a count of 1 with the
			// text "12" fails with a message asking for 1 digit; a count of 0 accepts any length
			// here and leaves the limits to the base check.
			if (   io_transaction_manager.io_datastore.TransacaoTelefoneDigitoVerificadorColetar().intValue() != 0                                  && 
			       io_transaction_manager.io_datastore.TransacaoTelefoneDigitoVerificadorColetar().intValue() != getText().trim().length() ) {
				// This error is built without an explicit code; the catch below only rewrites
				// errors whose code is 30101 and rethrows the rest.
				throw new DalbeTorProcessamentoException( "D.V. inválido.\r\n"                                     +
					"É necessário a digitação de "                                                                  +
					io_transaction_manager.io_datastore.TransacaoTelefoneDigitoVerificadorColetar() + " digitos."
				);
			}
			
			super.DadoConsistir();
		} catch ( DalbeTorProcessamentoException e ) {
			if ( e.in_code == 30101 ) {
				throw new DalbeTorProcessamentoException( DalbeTorMessageOld.MessageGet( 6 ).toString(
					new Object[] { getName(), Integer.toString( MinimoColunasGet() ) } ),
					30101
				);
			}
			
			throw e;
		} catch ( DalbeTorNoFocusChangeSign e ) {}
	}
		
	protected final void DadoSet( String as_dado ) {
		io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_digito_verificador = as_dado;
	}
		
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		/* Verificar se ha confirmacao */
		try {
			// Runs before the collection decision. Its boolean result is ignored and a processing
			// error is only printed, so the pre-check continues even when confirmation did not
			// succeed.
			TelefoneNumeroVerificar();
		} catch (DalbeTorProcessamentoException e) {
			e.printStackTrace();
		}
		
		boolean lb_coletar = isCollect();
		// Same as VISIBLE && lb_coletar.
		setVisible( DalbeTorClient.VISIBLE ? lb_coletar : DalbeTorClient.VISIBLE );
			
		if ( lb_coletar ) {
			// Unlike the number and area-code fields, a hidden field here asks the automation
			// without checking for a preset value, using key "transacao_telefone_numero" and an
			// empty second argument.
			if ( ! isVisible() ) {
				/* Coletar pela automacao */
				DadoColetar( "transacao_telefone_numero", "" );
				transferFocus();
			}
			
			super.PreConsistenciaFazer();
		}
	}
	
	/**
	 * Returns null when the parameters or their phone record are missing; TelefoneNumeroVerificar
	 * uses a null result to decide that the automation must confirm the number.
	 */
	protected final String FixedValueGet() {
		if ( ParametersGet() == null              ||
		     ParametersGet().TransacaoTelefoneGet() == null ) {
			return null;
		}
			
		return ParametersGet().TransacaoTelefoneGet().is_telefone_digito_verificador;
	}
	
	private final boolean TelefoneNumeroVerificar() throws DalbeTorProcessamentoException,
	                                                       DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
		/* Flag de status de confirmacao */
		boolean lb_ok = true;
		
		/* Verificar a necessidade de confirmacao */
		if ( io_transaction_manager.io_datastore.TelefoneNumeroConfirmacaoNecessidadeVerificar() ) {
			// The field is disabled during confirmation, and only the graphic path enables it
			// again.
			setEnabled( false );
			
			// The confirmation window receives the stored number and is kept in io_wn_child, from
			// which WasConfirmed is read right after InternalShow.
			if ( DalbeTorClient.VISIBLE ) {
				/* Confirmar o Telefone */
				io_transaction_manager.io_wn_child = new DalbeTorWindowTelefoneNumero(
					io_transaction_manager,
					io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_numero
				);
				
				/* Exibir janela */
				( ( DalbeTorWindowTelefoneNumero ) io_transaction_manager.io_wn_child ).InternalShow();
				setEnabled( true );
				
				/* Verificar confirmacao */
				if ( ! ( ( DalbeTorWindowTelefoneNumero ) io_transaction_manager.io_wn_child ).WasConfirmed() ) {
					lb_ok = false;
					// A declined confirmation fires the transaction window's abort-and-close
					// action with a null event and makes the method return false.
					getActionMap().get( DalbeTorWindowTransacaoProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW ).actionPerformed( null );
				}
			} else if ( FixedValueGet() == null ) {
		    		// Outside graphic mode the number is confirmed through the automation only
		    		// when there is no preset check digit.
		    		DadoColetar();
		    }
		}

		return lb_ok;
	}
	
	/**
	 * Each pass sends a fresh confirmation request of type "X" and reads the reply matched by the
	 * request's sequence number. A reply equal to the stored number ends the loop, a different
	 * non-empty reply triggers another request, and a null or empty reply cancels.
	 */
	private final void DadoColetar() throws DalbeTorProcessamentoException {
		/* Flag de status */
		boolean lb_coleta_finalizada = false;

		try {
			/* Enquanto o cliente e a aplicacao nao entraram em conssenso na coleta dos dados */
			while ( ! lb_coleta_finalizada ) {
				/* Instanciar estrutura de dados trocados entre cliente e automacao */
				DalbeTorClientToAutomation lo_automation_send    = new DalbeTorClientToAutomation( "" );
				// Both structures are rebuilt on every pass, so each request starts with empty
				// fields.
				DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation( "" );

				/* Criar coleta */
				/* Codigo de retorno */
				lo_automation_send.automacao_coleta_retorno  = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION ;
				/* Mensagem exibida */
				lo_automation_send.automacao_coleta_mensagem = new String[] { "Confirmação do Telefone" }         ;
				/* Tipo de campo */
				lo_automation_send.automacao_coleta_tipo     = "X"                                                 ;

				/* Coleta ACQ->AUT */
				io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(
					lo_automation_send, 120000, true, null
				);
				
				/* Entra em acordo */
				lo_automation_receive  = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(
					lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION
				);

				/* Verificar informacao */
				if ( lo_automation_receive.automacao_coleta_informacao == null ||
					lo_automation_receive.automacao_coleta_informacao.length() <= 0 ) {
					// This cancellation is handled by the catch below like any other failure.
					throw new DalbeTorProcessamentoException(
						"Transação cancelada: Informação não recebida da Aplicação Comercial"
					);
				} else if ( lo_automation_receive.automacao_coleta_informacao.equals(
								io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_numero ) ) {
					// Only an exact match with the stored number ends the loop.
					lb_coleta_finalizada = true;
				}
			}
		} catch ( Exception e ) {
			/* Criar janela */
			io_transaction_manager.io_client.new V$PagueClientWindowException(
				null, VeSException.MessageGet( e ), false, null
			);
			
			// After the error window is created, every component is removed from the processing
			// window; no exception leaves this method.
			io_transaction_manager.io_wn_processar.TodosComponentesRemover();
		}
	}
	
	public final boolean isCollect() {
		boolean ib_collect = false;
		
		try {
			// A configuration lookup failure is printed, and the field is treated as not
			// collected.
			ib_collect = io_transaction_manager.io_datastore.TransacaoTelefoneDigitoVerificadorColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e) {
	    	e.printStackTrace();
	    }
	    
		return ib_collect;
	}
}
