package lib.xml;

import lib.type.VeSException;

/**
 * Falha ao montar, ler ou interpretar o XML de um objeto (configurações, elementos).
 */
public class VBIXmlException extends VeSException
{
	private static final long serialVersionUID = 1L;

	public VBIXmlException( String as_message )
	{
		super( as_message );
	}

	/**
	 * Wraps any exception raised while handling the XML, so callers catch one type.
	 */
	public VBIXmlException( Exception ao_exception )
	{
		super( ao_exception );
	}
}
