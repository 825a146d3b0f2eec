package lib.comm.structure;

import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Configuração de comunicação por WebSocket (VBICommWebsocket): os mesmos campos do socket.
 */
public class VBICommWebsocketConfiguration extends VeSCommSocketConfiguration
{
	private static final long serialVersionUID = -3307514466914218850L;

	public VBICommWebsocketConfiguration() throws VBIXmlException
	{
	}

	/**
	 * toString is inherited, so this prints as host:port like a plain socket configuration.
	 */
	public VBICommWebsocketConfiguration( String ax_configuration ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_configuration );
	}
}
