package lib.type;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Exceção base do framework: uma mensagem e um código (in_code) que os chamadores testam.
 */
public class VeSException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 unless the (String, int) constructor set it.
	 */
	public int in_code;

	public VeSException()
	{
		super();
	}

	public VeSException( String as_message )
	{
		super( as_message );
	}

	public VeSException( Throwable ao_throwable )
	{
		super( MessageGet( ao_throwable ), ao_throwable );
	}

	public VeSException( String as_message, int an_code )
	{
		super( as_message );
		in_code = an_code;
	}

	public VeSException( String as_message, Throwable ao_throwable )
	{
		super( as_message, ao_throwable );
	}

	/** A mensagem de uma exceção para mostrar ao usuário: a mensagem, ou o nome da classe quando não há mensagem. */
	public static String MessageGet( Throwable ao_throwable )
	{
		// null gives an empty text, so callers can concatenate the result without a check.
		if ( ao_throwable == null )
			return "";
		String ls_message = ao_throwable.getMessage();
		if ( ls_message == null || ls_message.trim().isEmpty() )
			ls_message = ao_throwable.getCause() != null && ao_throwable.getCause() != ao_throwable ? MessageGet( ao_throwable.getCause() ) : ao_throwable.getClass().getSimpleName();
		return ls_message;
	}

	public String StackGet()
	{
		return StackGet( this );
	}

	/** A pilha de chamadas de uma exceção como texto. */
	public static String StackGet( Throwable ao_throwable )
	{
		StringWriter lo_writer = new StringWriter();
		// The trace goes into memory instead of System.err, so it can be shown or logged as text.
		ao_throwable.printStackTrace( new PrintWriter( lo_writer ) );
		return lo_writer.toString();
	}

	public static void StackPrint( Throwable ao_throwable )
	{
		System.err.print( StackGet( ao_throwable ) );
	}
}
