package dalbetor.exception;

import lib.type.VeSException;

/**
 * Exceção base do V$Pague: uma mensagem e o código (in_code) que os chamadores testam
 * (ex.: 3 = terminal precisa ser reativado no servidor).
 */
public class DalbeTorException extends VeSException
{
	private static final long serialVersionUID = 1L;

	public DalbeTorException( String as_message )
	{
		super( as_message );
	}

	/** Encapsula a causa, mantendo o código quando a causa também tem um. */
	public DalbeTorException( Throwable ao_throwable )
	{
		super( ao_throwable );
		// The code is copied only from a VeSException cause. For any other cause, in_code stays as
		// VeSException leaves it.
		if ( ao_throwable instanceof VeSException )
			in_code = ( ( VeSException ) ao_throwable ).in_code;
	}

	public DalbeTorException( String as_message, Throwable ao_throwable, int an_code )
	{
		super( as_message, ao_throwable );
		// The explicit code wins even when the cause carries its own.
		in_code = an_code;
	}
}
