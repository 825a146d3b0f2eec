package lib.comm.structure;

import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Configuração de comunicação HTTP (VBICommHttp). is_host é a URL e por isso não é
 * tratada como lista de hosts por VeSComm.
 */
public class VBICommHttpConfiguration extends VeSCommSocketConfiguration
{
	private static final long serialVersionUID = 6121457380961295094L;

	public VBICommHttpConfiguration() throws VBIXmlException
	{
	}

	public VBICommHttpConfiguration( String ax_configuration ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_configuration );
	}

	/** A URL. */
	@Override
	public String toString()
	{
		// Returns null when no host was set, unlike the socket form, which shows "*" in that case.
		return is_host;
	}
}
