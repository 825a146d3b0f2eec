package lib.thread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread nomeada que executa um Runnable. Pode ser iniciada de novo depois de terminar (cada Start
 * cria uma nova Thread com o mesmo nome) e guarda o pedido de interrupção, que o Runnable consulta
 * com Interrupted() mesmo depois de tratar um InterruptedException.
 * O próprio objeto serve de monitor (wait/notify) entre a thread e quem a controla.
 */
public class VBIThread
{
	private static final Logger LOGGER = LoggerFactory.getLogger( VBIThread.class );

	private final String is_name;
	private final boolean ib_wait;
	private final boolean ib_daemon;
	private final boolean ib_trace;
	private final Runnable io_runnable;
	/**
	 * volatile because Interrupt, Alive, Waiting and Interrupted read it without the lock.
	 */
	private volatile Thread io_thread;
	private volatile boolean ib_interrupted;
	/**
	 * Serializes Start, so two callers cannot both see the thread dead and each start one.
	 */
	private final Object io_lock = new Object();

	/**
	 * @param as_name nome da thread.
	 * @param ab_start inicia a thread já na criação.
	 * @param ab_wait Start aguarda o fim da execução.
	 * @param ab_daemon thread daemon (não impede o fim da aplicação).
	 * @param ab_trace registra no log o início e o fim de cada execução.
	 * @param ao_runnable o que a thread executa.
	 */
	public VBIThread( String as_name, boolean ab_start, boolean ab_wait, boolean ab_daemon, boolean ab_trace, Runnable ao_runnable )
	{
		is_name = as_name;
		ib_wait = ab_wait;
		ib_daemon = ab_daemon;
		ib_trace = ab_trace;
		io_runnable = ao_runnable;
		// Starting from the constructor with ab_wait set blocks the constructor until the runnable
		// ends.
		if ( ab_start )
			Start();
	}

	/**
	 * Inicia a execução, se ela não está em andamento.
	 */
	public void Start()
	{
		Thread lo_thread;
		synchronized ( io_lock )
		{
			if ( Alive() )
				return;

			// Cleared so a request from an earlier run does not stop the new one.
			ib_interrupted = false;
			lo_thread = io_thread = new Thread( new Runnable()
			{
				@Override
				public void run()
				{
					if ( ib_trace )
						LOGGER.info( "Thread " + is_name + " iniciada" );
					try
					{
						io_runnable.run();
					}
					finally
					{
						if ( ib_trace )
							LOGGER.info( "Thread " + is_name + " finalizada" );
					}
				}
			}, is_name );
			lo_thread.setDaemon( ib_daemon );
			lo_thread.start();
		}

		// Joined outside the lock, so another Start is not blocked during the wait. The local
		// keeps the thread this call created.
		if ( ib_wait )
			Join( lo_thread, 0 );
	}

	/**
	 * Pede a interrupção da thread.
	 * @param an_wait quando informado, aguarda até an_wait milissegundos pelo fim da thread.
	 */
	public void Interrupt( Long an_wait )
	{
		// Set before interrupting, so the runnable still sees the request if it clears the
		// thread's interrupt flag.
		ib_interrupted = true;
		Thread lo_thread = io_thread;
		if ( lo_thread != null )
		{
			lo_thread.interrupt();
			// Never joined from the thread itself, which would only wait out the timeout. An
			// an_wait of 0 waits without limit.
			if ( an_wait != null && lo_thread != Thread.currentThread() )
				Join( lo_thread, an_wait );
		}
	}

	/** Se a interrupção foi pedida (por Interrupt ou por Thread.interrupt) desde o último Start. */
	public boolean Interrupted()
	{
		Thread lo_thread = io_thread;
		return ib_interrupted || ( lo_thread != null && lo_thread.isInterrupted() );
	}

	/** Se a thread está em execução. */
	public boolean Alive()
	{
		Thread lo_thread = io_thread;
		return lo_thread != null && lo_thread.isAlive();
	}

	/** Se a thread está parada aguardando (wait, sleep, join...). */
	public boolean Waiting()
	{
		Thread lo_thread = io_thread;
		if ( lo_thread == null )
			return false;
		Thread.State lo_state = lo_thread.getState();
		return lo_state == Thread.State.WAITING || lo_state == Thread.State.TIMED_WAITING;
	}

	/**
	 * Prioridade de thread correspondente a um percentual (0 a 100) da faixa MIN_PRIORITY..MAX_PRIORITY.
	 */
	public static int ThreadPriorityPercentageGet( double an_percentage )
	{
		// MIN..MAX is 1..10. So 0 gives 1, 50 gives 1 + round(4.5) = 6, and 100 gives 10. Input
		// outside 0..100 is not clamped.
		return Thread.MIN_PRIORITY + (int) Math.round( ( Thread.MAX_PRIORITY - Thread.MIN_PRIORITY ) * an_percentage / 100 );
	}

	private static void Join( Thread ao_thread, long an_wait )
	{
		try
		{
			ao_thread.join( an_wait );
		}
		catch ( InterruptedException ex )
		{
			// Restores the interrupt flag that join cleared, so the caller can still see the
			// interruption.
			Thread.currentThread().interrupt();
		}
	}
}
