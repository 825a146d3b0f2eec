package dalbetor.common.comm;

import lib.comm.VBICommInterface;
import lib.comm.VeSComm;
import lib.comm.VeSCommAbstract;
import lib.comm.structure.VeSCommServiceExecuted;
import lib.comm.structure.VeSCommServiceExecuting;
import lib.thread.VBIThread;

/**
 * Cliente VSPague de protocolo
 *
 * A comunicação realizada não é robusta. Os erros de desconexão são tratados pelo DalbeTor, assim o layer
 * disponibilizado pelo DalbeTor não computa erros de desconexão. Ao detectar erro de desconexão, uma exception
 * padrão de desconexão é inicializada e todos os serviços pendetes pelo DalbeTor são retornados com exception
 * do tipo VeSCommNotConnectedException
 *
 */
public class VeSCommClient extends VeSCommAbstract {

// =**================= VARIÁVEIS =====================**=

    /**
     * Identificador do cliente
     */
    private String is_client ;

    /**
     * Configuração para o Trace
     */
    private static final String TRACE_CONFIGURATION =

    	"<VeSTraceConfiguration>" +

    		"<is_filename>VBICommClient</is_filename>" +
    		"<ib_append>true</ib_append>" +
    		"<in_file_size_maximum>65536</in_file_size_maximum>" +

    	"</VeSTraceConfiguration>" ;

    /**
     * Exception padrão enquanto a conexão está em andamento
     */
	private static final VeSComm.VeSCommException EXCEPTION_NOT_CONNECTED =
										new VeSComm.VeSCommNotConnectedException ( "Connection in progress ..." ) ;

// =**================= CONSTRUTORES E FINALIZADORES =====================**=

	public VeSCommClient ( final String[] as_xml ) {

        this ( null, as_xml ) ;
		}

	public VeSCommClient (     final String as_identifier,
                        	final String[] as_xml ) {

        this ( as_identifier, as_xml, null ) ;

		}

    /**
     * @see lib.comm.VeSCommAbstract#VeSCommAbstract( java.lang.String[],java.lang.String, lib.comm.VBICommInterface )
     */
	public VeSCommClient (     final String as_identifier,
	                        final String[] as_xml,
	                        final VBICommInterface ao_interface ) {


		// is_client becomes is_address, the runtime class name in parentheses and "/" plus the
		// identifier when one is given. With "A" that ends in
		// "(dalbetor.common.comm.VeSCommClient)/A", and with null there is no suffix.
		// io_exc_initialized holds a disconnected exception until Connect.
		super (	as_xml,
				TRACE_CONFIGURATION,
				ao_interface	) ;

        // Definir tipo de cliente
        is_client	=	is_address + "(" + getClass().getName() + ")" +
        				( as_identifier == null ? "" : "/" + as_identifier ) ;

        // Primeiramente não está conecatdo
        io_exc_initialized = new VeSComm.VBICommDisconnectedException ( ) ;
		}

    /**
     * Disparar desconexão do servidor
     */
    @SuppressWarnings("FinalizeDeclaration")
    @Override
    protected void finalize ( ) {

    	try {
			// Any exception from Disconnect is swallowed, so the finalizer never throws.
			Disconnect ( ) ;
		} catch ( Exception lo_exc ) { }
	}

	/**
	 * Conexão do cliente
	 * @throws VeSCommException Falha de conexão
	 * @throws VeSCommAlreadyConnectedException Tentativa de conexão múltipla
	 */
	public void Connect ( ) throws VeSComm.VeSCommException, VeSComm.VeSCommAlreadyConnectedException {

		// Não pode estar inicializado
		Initialized ( false, new VeSComm.VeSCommAlreadyConnectedException ( ) ) ;

		// Conectar
		getComm().Connect ( null ) ;
		// Inicializar
		Initialize () ;
        // Exception padrão
		io_exc_initialized = EXCEPTION_NOT_CONNECTED ;

        }

    /**
	 * Comm conectado ?
	 * 
	 * @return Comm conectado ?
	 */
	@Override
    public boolean Connected ( ) {

    	// True only when the base reports connected and there is exactly one connection that is
    	// itself connected. A null or empty array gives false.
    	if (	super.Connected ( ) &&
    			io_connections != null &&
    			io_connections.length == 1 &&
    			io_connections[0].Connected ( )	)
    		return true ;

    	return false ;
    	}

	/**
	 * Desconexão do cliente
	 * @throws VeSCommException Falha de desconexão
	 * @throws VBICommDisconnectedException Tentativa de desconexão múltipla
	 */
	public final void Disconnect ( ) throws VeSComm.VeSCommException, VeSComm.VBICommDisconnectedException {

		// Inicializado como erro
		Initialized ( true, new VeSComm.VBICommDisconnectedException ( ) ) ;

		// Comunicar desconexão ao servidor
		try {

			// The unregister command carries is_client, so the server sees any value set through
			// IdentifierSet. A VeSCommNotConnectedException while sending is ignored, so the local
			// Finalize and DisconnectAll still run.
			io_connections[0].ObjectSend ( new VeSCommCommandExecuting (
			                                                                42405,
			                                                                is_client ) ) ;

			Trace ( "ClientUnregister", null ) ;
		} catch ( VeSCommCommandInvalidException lo_exc ) {

		    assert false : "Command invalid impossible !?!?!" ;
		    lo_exc.printStackTrace() ;
		} catch (VeSComm.VeSCommObjectInvalidException lo_exc) {

		    assert false : "Object invalid impossible !?!?!" ;
		    lo_exc.printStackTrace() ;
		} catch (VeSComm.VeSCommNotConnectedException lo_exc) {
		}

        // Finalize runs before DisconnectAll. After both, io_exc_initialized holds a not-connected
        // exception for later callers.
        Finalize () ;

        // Desconectar
        io_connections[0].DisconnectAll ( ) ;

        // Não está inicializado. A threads não devem lançar exceptions, por isso não foi necessário sincronizar a exception
        io_exc_initialized = new VeSComm.VeSCommNotConnectedException () ;

		}



	/**
     * Processo realizado quando houver mensagem para cliente
     *
     * @param ao_command Mensagem
     * @throws VeSCommCommandInvalidException O commando passado não é válido ou não tem definição
     */
    protected final void CommandExecuted ( final lib.comm.VeSCommAbstract.VeSCommCommandExecuted ao_command ) throws VeSCommCommandInvalidException, InterruptedException {

        assert ao_command != null : "Argument can't be null" ;

        // Valida comando
        switch ( ao_command.getCommand() )
            {
            // Desregistro de cliente
	    	case 42405 :
	    	    {
	    		// Any unregister error except VeSCommServerNotStartedException tears the client
	    		// down with Finalize. No error, or a server not yet started, keeps the client and
	    		// marks it as reconnecting. The trace below reads io_exc_initialized, which the
	    		// Finalize branch leaves unchanged.
	    		if ( ao_command.io_exception != null &&
	    				! ( ao_command.io_exception instanceof VeSCommServerNotStartedException) )
 	    			Finalize () ;
	    		else
	    			io_exc_initialized = new VeSComm.VeSCommNotConnectedException ( ( ao_command.io_exception == null ? "" : ao_command.io_exception.getMessage() + " - " ) +
	    													  "Reconnection in progress ..." ) ;
	    		// There is no break, so this case falls into the keep-alive case, which only
	    		// breaks.
	    		Trace ( "ClientUnregister", io_exc_initialized.getMessage() ) ;
	    	    }

	    	// Manutenção da conexão, nada a processar
	    	case 21845 :
	    		break ;	    		
	    	// Serviço executado pelo servidor
	    	case 47821 :
	    		// Inserir na lista de serviços executados
				io_lbq_service_executed.put ( (VeSCommServiceExecuted )ao_command.getArgument()  ) ;
	    		break ;

	    	default:
	    		// Unknown command codes throw, and the receiver thread answers by dropping the
	    		// connection.
	    		throw new VeSCommCommandInvalidException ( ao_command.getCommand() ) ;
        	}
        }

	/**
     * Solicita execução de serviço para servidor
     *
     * @param ao_service Serviço a ser realizado
     */
    final public void ServiceExecuting (     final VeSCommServiceExecuting ao_service )
    										throws 	VeSComm.VeSCommNotConnectedException,
    												VeSComm.VeSCommException {

        // É possível enviar o serviço para conexão ?
	   	try {

	   		// ao_service must not be null, because it is traced before it is sent.
	   		Trace ( "ServiceExecuting", ao_service.toString() ) ;

			io_connections[0].ObjectSend ( new VeSCommCommandExecuting (
										47821, ao_service ) ) ;
		} catch ( VeSCommCommandInvalidException lo_exc ) {

			assert false : "Impossible !?!?!" ;
			lo_exc.printStackTrace() ;
		}
        }

    /**
     * Retorno de serviço concluído
     *
     * @param amn_timeout Quantidade de tempo que o cliente espera por uma resposta
     *
     * @return Serviço com o resultado da execução
     *
     * @throws VeSCommNotConnectedException Conexão não está disponível
     * @throws InterruptedException Thread interrompida durante a espera
     */
    @Override
    final public VeSCommServiceExecuted ServiceExecuted ( 	    final Long amn_timeout ) throws
										VeSComm.VeSCommNotConnectedException, VeSCommServiceInvalidException, VeSComm.VeSCommException, InterruptedException  	{

        VeSCommServiceExecuted lo_executed = null ;

        try {

        	// A VeSCommNotConnectedException gets one keep-alive and one retry. A second failure
        	// reaches the caller.
        	lo_executed = super.ServiceExecuted ( amn_timeout ) ;
		} catch ( VeSComm.VeSCommNotConnectedException lo_exc ) {

			// Enviar comando de manutenção da conexão e tentar novamente
			io_connections[0].ObjectSend ( new VeSCommCommandExecuting (
			                21845 ) ) ;

			lo_executed = super.ServiceExecuted ( amn_timeout ) ;
		}

        return lo_executed ;
        }

    /**
     * Estabelece o identificador do cliente
     *
     * @param as_identifier Identificador para conexão
     */
    @SuppressWarnings("OverridableMethodCallInConstructor")
    final protected void IdentifierSet ( final String as_identifier ) {

    	// Replaces the whole identifier built by the constructor, address and class name included.
    	is_client = as_identifier ;
    	}

    /**
     * Identificador de cliente
     *
     * @return Identificador de cliente
     */
    @SuppressWarnings("OverridableMethodCallInConstructor")
    final public String IdentifierGet ( ) {

    	return is_client ;
    	}

    /**
     * Criar threads de procesamento de entradas das comunicações
     *
     * @return Thread criada
     */
	final protected VBIThread ReceiverThreadCreate ( ) {
		return new VBIThread ( 	"VBICommClient.Receive",
								true,
								false,
								true,
								true,
				new Runnable() {

				@Override
				public void run ( ) {

		        	VeSCommAbstract.VeSCommCommandExecuted lo_command ;
            VeSComm.VeSCommException lo_exception ;

					// Declared outside the loop and set to null so the catch blocks below can read
					// it.
					VeSComm.VeSCommConnection[] lo_connections = null ;
					lo_command = null ;
					lo_exception = null ;

		        	try {
			        	// Runs until interrupted. lo_command and lo_exception are reset on each
			        	// pass, so an earlier message or error is never forwarded twice.
			        	while ( ! Thread.currentThread().isInterrupted() ) {

			        		// Zerar command executed inválido
			        		lo_command = null ;
			        		// Zerar exception
                            lo_exception = null ;

					try {

	            		// Conectado ?
	            		if ( io_connections[0].Connected( ) &&
            		        ( lo_connections = io_connections[0].ConnectionGet ( ) ).length > 0	) {

	            			try {

	            				// A null result from ObjectReceiveAny makes .io_object throw
	            				// NullPointerException. Catching it leaves lo_command null, which
	            				// the branch below treats as no message.
	            				lo_command = ( VeSCommCommandExecuted )io_connections[0].ObjectReceiveAny ( 300000L ).io_object ;

                        } catch (NullPointerException lo_exc) { }

	                			// Msg recebida ?
	                			if ( lo_command != null ) {

	                				// Processar mensagem recebida
                                	CommandExecuted ( lo_command ) ;
	                				}

	                			// Reconectando conexão com servidor
                            	else {

                            		// Identity check, not equals(): only the shared
                            		// EXCEPTION_NOT_CONNECTED stored by Connect is swapped for a
                            		// reconnection message, so a more specific message already
                            		// stored is kept. Storing a fresh instance in Connect instead
                            		// of this constant would stop the swap.
                            		if ( io_exc_initialized == EXCEPTION_NOT_CONNECTED )
                            			io_exc_initialized = new VeSComm.VeSCommNotConnectedException ( "Reconnection in progress ..." ) ;

                            		// A keep-alive is sent only while Connected() still holds and
                            		// the thread is not interrupted.
                            		if ( ! Thread.currentThread().isInterrupted()
                            				&& Connected() ) {
                            			// Enviar comando de manutenção da conexão
                            			io_connections[0].ObjectSend ( new VeSCommCommandExecuting (
                                                        21845 ) ) ;
                            			}
                            		}

	            			}
		            		// Não está conectando ?
	            		else {

	            			// Espera conexão
	            			synchronized ( io_connections[0] ) {

	            				// With no live connection the thread blocks on the
	            				// io_connections[0] monitor until it is notified. An interrupt
	            				// here ends the thread through the outer InterruptedException
	            				// catch.
	            				io_connections[0].wait ( ) ;
	            				}
	            			}
			            }
					catch ( 	VeSComm.VeSCommNotConnectedException lo_exc ) {

						// Armazenar exceção
						lo_exception = lo_exc ;
					    } 	catch ( 	VeSCommCommandInvalidException lo_exc ) {

        					lo_exception = lo_exc ;

        					// lo_connections was filled by the Connected check above, and the
        					// connection that delivered the bad object is dropped.
        					io_connections[0].Disconnect ( lo_connections[0].in_connection ) ;
        					}
					catch ( 	VeSComm.VeSCommObjectInvalidException lo_exc ) {

        					lo_exception = lo_exc ;

        					io_connections[0].Disconnect ( lo_connections[0].in_connection ) ;
					    }

					// Errors seen after an interrupt are dropped without a trace. Otherwise the
					// stored message becomes the reason plus "Reconnection in progress ...". A
					// received command with an argument is dispatched again with that argument
					// wrapped together with the error, so the waiting service gets the error.
					// Command-invalid errors are not forwarded.
					if ( lo_exception != null &&
							! Thread.currentThread().isInterrupted() ) {

						// Inicializar exception interna de comm não inicializado
			        	io_exc_initialized = new VeSComm.VeSCommNotConnectedException ( lo_exception.getMessage() + " - " +
                          		"Reconnection in progress ..." ) ;

						Trace ( "ClientCommandExecuted", lo_exception.getMessage() ) ;
						lo_exception.printStackTrace() ;

						// Encaminhar exception ao serviço pendente
						if ( lo_command != null &&
								lo_command.getArgument() != null &&
								! ( lo_exception instanceof VeSCommCommandInvalidException ) )
							CommandExecuted (
								new VeSCommAbstract.VeSCommCommandExecuted (
									lo_command,
									new VeSCommServiceExecuted (
										(VeSCommServiceExecuted )lo_command.getArgument(),
										lo_exception
										)
									)
								) ;
						}
	            	}
		        	}
		        catch ( 	VeSComm.VBICommDisconnectedException lo_exc ) {

		        	// A disconnected exception, a command-invalid error from the forwarded
		        	// dispatch, or an interrupt ends the receiver thread.
		        	lo_exc.printStackTrace() ;
		        	}
			catch ( 	VeSCommCommandInvalidException lo_exc ) {

	            // Traces
	            lo_exc.printStackTrace();
			       }
		    catch ( InterruptedException lo_exc ) { }
				}
	    	} ) ;
	    }
    }
