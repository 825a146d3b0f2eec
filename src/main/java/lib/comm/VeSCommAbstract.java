package lib.comm;

import java.io.Serializable;
import java.util.Observable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lib.VBIMain;
import lib.comm.structure.VeSCommServiceExecuted;
import lib.thread.VBIThread;
import lib.trace.VeSTrace;
import lib.xml.VBIXmlException;

/**
 * Camada de comandos sobre uma comunicação (VeSComm) entre cliente e servidor.
 * Cada objeto enviado é um VeSCommCommandExecuting (código do comando e argumento) e cada objeto
 * recebido um VeSCommCommandExecuted (o comando, o resultado e a exceção da execução).
 * Comandos: 47821 serviço (VeSCommServiceExecuting / VeSCommServiceExecuted), 21845 manutenção da
 * conexão (sem argumento) e 42405 desregistro do cliente (identificação do cliente).
 * Com reconexão automática, quem espera um serviço durante a reconexão espera por ela (Reconnected).
 * As respostas de serviço são enfileiradas em io_lbq_service_executed pela thread de recepção, que a
 * subclasse cria (ReceiverThreadCreate) e que existe enquanto a camada está inicializada.
 */
public abstract class VeSCommAbstract extends Observable
{
	/** Execução de serviço. */
	public static final int COMMAND_SERVICE = 47821;

	/** Manutenção da conexão. */
	public static final int COMMAND_KEEP_ALIVE = 21845;

	/** Desregistro do cliente. */
	public static final int COMMAND_CLIENT_UNREGISTER = 42405;

	/** Endereço desta máquina. */
	protected final String is_address;

	/** As comunicações: uma, criada do primeiro XML. */
	protected final VeSComm[] io_connections;

	/** Exceção lançada aos que esperam serviço enquanto a camada não está conectada. */
	protected volatile VeSComm.VeSCommException io_exc_initialized = new VeSComm.VBICommDisconnectedException();

	/** Serviços executados pelo servidor, na ordem de chegada. */
	protected final LinkedBlockingQueue<VeSCommServiceExecuted> io_lbq_service_executed = new LinkedBlockingQueue<VeSCommServiceExecuted>();

	private final VeSTrace io_trace;

	/** Thread de recepção; null = não inicializado. */
	private VBIThread io_thd_receiver;

	/**
	 * @param ax_configuration XML da comunicação (VeSComm.Factory) no primeiro item.
	 * @param ax_trace_configuration XML &lt;VeSTraceConfiguration&gt; do trace, ativo quando a comunicação tem ib_trace.
	 * @param ao_interface avisado a cada conexão; pode ser null.
	 */
	protected VeSCommAbstract( String[] ax_configuration, String ax_trace_configuration, VBICommInterface ao_interface )
	{
		try
		{
			// Only the first XML is used. An empty array throws ArrayIndexOutOfBoundsException
			// here, before any field is set.
			io_connections = new VeSComm[] { VeSComm.Factory( ax_configuration[ 0 ], ao_interface ) };
		}
		catch ( VBIXmlException ex )
		{
			// An invalid configuration surfaces as an unchecked exception, so subclass
			// constructors need not declare VBIXmlException.
			throw new IllegalArgumentException( "Configuração de comunicação inválida: " + ex.getMessage(), ex );
		}
		is_address = VBIMain.HostSoftwareAddressGet( VBIMain.HOST_NAME );
		// Boolean.TRUE.equals treats a null ib_trace as off. The trace is created after the
		// communication because its on/off flag comes from that communication's configuration.
		io_trace = VeSTrace.Create( Boolean.TRUE.equals( io_connections[ 0 ].ConfigurationGet().ib_trace ), ax_trace_configuration, getClass().getSimpleName() );
	}

	/** A comunicação. */
	public final VeSComm getComm()
	{
		return io_connections[ 0 ];
	}

	/** Inicializada e com todas as comunicações conectadas. */
	public boolean Connected()
	{
		synchronized ( this )
		{
			// The receiver thread doubles as the initialized flag. The lock covers only this
			// check, so each VeSComm.Connected call runs without holding this monitor.
			if ( io_thd_receiver == null )
				return false;
		}
		for ( VeSComm lo_comm : io_connections )
			if ( ! lo_comm.Connected() )
				return false;
		return true;
	}

	/**
	 * Exige o estado de inicialização.
	 * @param ab_initialized estado exigido.
	 * @param ao_exception lançada quando o estado é outro.
	 */
	protected final <E extends VeSComm.VeSCommException> void Initialized( boolean ab_initialized, E ao_exception ) throws E
	{
		synchronized ( this )
		{
			// Throws when the current state differs from the required one. For example,
			// Initialized(false, x) rejects a second initialization.
			if ( ( io_thd_receiver != null ) != ab_initialized )
				throw ao_exception;
		}
	}

	/** Inicia a recepção (a thread de ReceiverThreadCreate). */
	protected final void Initialize()
	{
		synchronized ( this )
		{
			// A repeated call reuses the existing thread, and Start is called on it again.
			if ( io_thd_receiver == null )
				io_thd_receiver = ReceiverThreadCreate();
			io_thd_receiver.Start();
		}
	}

	/** Encerra a recepção. */
	protected final void Finalize()
	{
		VBIThread lo_thread;
		synchronized ( this )
		{
			// The field is cleared under the lock and the thread is interrupted outside it.
			// Connected and Reconnected then see "not initialized" at once, and the interrupt
			// never runs while holding this monitor.
			lo_thread = io_thd_receiver;
			io_thd_receiver = null;
		}
		if ( lo_thread != null )
			lo_thread.Interrupt( null );
	}

	/** Cria a thread que recebe os comandos executados e os processa. */
	protected abstract VBIThread ReceiverThreadCreate();

	/**
	 * Próximo serviço executado pelo servidor.
	 * @param an_timeout espera máxima em milissegundos; null ou 0 = sem limite.
	 * @return o serviço, ou null quando o tempo acaba.
	 * @throws VeSComm.VeSCommException io_exc_initialized, quando não há serviço e a camada não está conectada.
	 */
	public VeSCommServiceExecuted ServiceExecuted( Long an_timeout ) throws VeSComm.VeSCommException, InterruptedException
	{
		// Null, zero or negative means no limit. Example: a 2500 ms timeout gives polls of 1000,
		// 1000 and 500 ms.
		long ln_limit = an_timeout == null || an_timeout <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + an_timeout;
		VeSCommServiceExecuted lo_executed;
		long ln_wait;

		while ( ( ln_wait = ln_limit - System.currentTimeMillis() ) > 0 )
		{
			// Polling in slices of at most one second lets the loop notice a dropped connection
			// within about a second, instead of blocking for the whole timeout.
			if ( ( lo_executed = io_lbq_service_executed.poll( Math.min( ln_wait, 1000L ), TimeUnit.MILLISECONDS ) ) != null )
				return lo_executed;
			// A queued response is returned even while disconnected. The exception is thrown only
			// when the queue is empty and no reconnection succeeded.
			if ( ! Connected() && ! Reconnected() )
				throw io_exc_initialized;
		}
		return null;
	}

	/**
	 * Com reconexão automática (in_reconnect_automatic_delay), a queda de uma comunicação ainda não encerrada
	 * (DisconnectAll) não é erro: pede a reconexão e espera por ela (até in_reconnect_wait_time, ConnectionUniqueGet).
	 * @return true quando a camada está inicializada e as comunicações voltaram a conectar.
	 */
	private boolean Reconnected()
	{
		synchronized ( this )
		{
			if ( io_thd_receiver == null )
				return false;
		}
		for ( VeSComm lo_comm : io_connections )
			try
			{
				if ( ! lo_comm.Connected() )
				{
					// Without automatic reconnection, or after the communication was closed, a
					// drop is final.
					if ( lo_comm.ConfigurationGet().in_reconnect_automatic_delay == null || lo_comm.Disconnected() )
						return false;
					// Blocks until the connection is back or the wait ends. A failure surfaces as
					// one of the exceptions caught below.
					lo_comm.ConnectionUniqueGet();
				}
			}
			catch ( VeSComm.VeSCommException | IllegalArgumentException ex )
			{
				return false;
			}
		// All communications are checked again, since another may have dropped meanwhile.
		return Connected();
	}

	/**
	 * Primitive overload with the same rules, so 0 means no limit.
	 */
	public final VeSCommServiceExecuted ServiceExecuted( long an_timeout ) throws VeSComm.VeSCommException, InterruptedException
	{
		return ServiceExecuted( Long.valueOf( an_timeout ) );
	}

	protected final void Trace( String as_identification, String as_message )
	{
		if ( io_trace != null )
			io_trace.Trace( as_identification, as_message );
	}

	/**
	 * Comando enviado: código e argumento.
	 */
	public static class VeSCommCommandExecuting implements Serializable
	{
		private static final long serialVersionUID = 6210877404651813390L;

		private final int in_command;
		private final Serializable io_argument;

		public VeSCommCommandExecuting( int an_command ) throws VeSCommCommandInvalidException
		{
			this( an_command, null );
		}

		public VeSCommCommandExecuting( int an_command, Serializable ao_argument ) throws VeSCommCommandInvalidException
		{
			// Only the three known codes are accepted, so the receiving side can branch on them.
			if ( an_command != COMMAND_SERVICE && an_command != COMMAND_KEEP_ALIVE && an_command != COMMAND_CLIENT_UNREGISTER )
				throw new VeSCommCommandInvalidException( an_command );
			in_command = an_command;
			io_argument = ao_argument;
		}

		public int getCommand()
		{
			return in_command;
		}

		public Serializable getArgument()
		{
			return io_argument;
		}
	}

	/**
	 * Comando executado: o código do comando, o resultado e a exceção da execução.
	 */
	public static class VeSCommCommandExecuted implements Serializable
	{
		private static final long serialVersionUID = -3594018215277669061L;

		private final int in_command;
		private final Serializable io_argument;

		/** Falha da execução do comando (null = sucesso). */
		public final Exception io_exception;

		/** Resposta a um comando recebido. */
		public VeSCommCommandExecuted( VeSCommCommandExecuting ao_command, Serializable ao_argument, Exception ao_exception )
		{
			// Takes the code of the command being answered. The argument here is the result, not
			// the argument that was sent.
			in_command = ao_command.in_command;
			io_argument = ao_argument;
			io_exception = ao_exception;
		}

		/** O mesmo comando executado com outro resultado. */
		public VeSCommCommandExecuted( VeSCommCommandExecuted ao_command, Serializable ao_argument )
		{
			in_command = ao_command.in_command;
			io_argument = ao_argument;
			// Keeps the exception of the original execution, so only the result changes.
			io_exception = ao_command.io_exception;
		}

		public int getCommand()
		{
			return in_command;
		}

		public Serializable getArgument()
		{
			return io_argument;
		}
	}

	/** Código de comando desconhecido. */
	public static class VeSCommCommandInvalidException extends VeSComm.VeSCommException
	{
		private static final long serialVersionUID = -1377563020357425174L;

		public VeSCommCommandInvalidException( int an_command )
		{
			super( "Command (" + an_command + ") invalid" );
		}
	}

	/** Serviço desconhecido ou recusado pelo servidor. */
	public static class VeSCommServiceInvalidException extends VeSComm.VeSCommException
	{
		private static final long serialVersionUID = 5540127782940376112L;

		public VeSCommServiceInvalidException( String as_message )
		{
			super( as_message );
		}
	}

	/** O servidor não está iniciado (resposta do servidor, por exemplo ao desregistro). */
	public static class VeSCommServerNotStartedException extends VeSComm.VeSCommException
	{
		private static final long serialVersionUID = -8123309944578830871L;

		public VeSCommServerNotStartedException( String as_message )
		{
			super( as_message );
		}
	}
}
