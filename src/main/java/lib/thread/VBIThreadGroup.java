package lib.thread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Grupo de threads que registra no log as exceções não tratadas das suas threads.
 */
public class VBIThreadGroup extends ThreadGroup
{
	private static final Logger LOGGER = LoggerFactory.getLogger( VBIThreadGroup.class );

	public VBIThreadGroup( String as_name )
	{
		super( as_name );
	}

	/**
	 * Only logs. The exception is not passed to the parent group or the default handler.
	 */
	@Override
	public void uncaughtException( Thread ao_thread, Throwable ao_throwable )
	{
		LOGGER.error( "Exceção não tratada na thread " + ao_thread.getName() + " (" + getName() + ")", ao_throwable );
	}
}
