package lib.comm.structure;

import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Configuração serial da biblioteca antiga (VeSCommSerial); os mesmos campos de VBICommSerialConfiguration.
 */
public class VeSCommSerialConfiguration extends VBICommSerialConfigurationAbstract
{
	private static final long serialVersionUID = 2954087163345218406L;

	public VeSCommSerialConfiguration()
	{
	}

	public VeSCommSerialConfiguration( String ax_configuration ) throws VBIXmlException
	{
		// These fields are shared with the newer serial class. Factory tells the two apart only by
		// the root element name.
		super( ax_configuration );
		VBIXml.XmlSet( this, ax_configuration );
	}
}
