package lib.interfac;

import lib.type.VeSException;

/**
 * Dados recebidos insuficientes para formar uma mensagem completa da interface: é preciso ler mais bytes.
 */
public class VBIInterfaceUnderflowException extends VeSException
{
	/**
	 * Fixed serial version, so serialized instances stay readable while the class holds.
	 */
	private static final long serialVersionUID = 1L;

	public VBIInterfaceUnderflowException( String as_message )
	{
		super( as_message );
	}
}
