package lib.security;

import lib.type.VeSException;

/**
 * Falha de criptografia ou de resumo (hash) em VBISecurity.
 */
public class VBISecurityException extends VeSException
{
	private static final long serialVersionUID = 1L;

	public VBISecurityException( String as_message )
	{
		super( as_message );
	}

	/**
	 * Keeps the underlying JCE or I/O exception as the cause.
	 */
	public VBISecurityException( String as_message, Throwable ao_throwable )
	{
		super( as_message, ao_throwable );
	}
}
