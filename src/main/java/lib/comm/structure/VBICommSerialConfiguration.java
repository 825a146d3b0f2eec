/*
 * Serial configuration filled from XML. The superclass keeps the source XML, then XmlSet
 * overwrites the 19200 8N1 field defaults.
 */
package lib.comm.structure;

import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Configuração serial da biblioteca nova (VBICommSerial, jSerialComm).
 */
public class VBICommSerialConfiguration extends VBICommSerialConfigurationAbstract
{
	private static final long serialVersionUID = -7152904638720174462L;

	/**
	 * Without an XML there is no source string, so XmlGet serializes the current fields.
	 */
	public VBICommSerialConfiguration()
	{
	}

	public VBICommSerialConfiguration( String ax_configuration ) throws VBIXmlException
	{
		super( ax_configuration );
		VBIXml.XmlSet( this, ax_configuration );
	}
}
