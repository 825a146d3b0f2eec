/*
 * Builds a serial communication from XML strings. Each string becomes a
 * VeSCommSerialConfiguration, in the same order, and the array goes to the VBICommSerial
 * constructor.
 */
package lib.comm;

import lib.comm.structure.VeSCommSerialConfiguration;
import lib.xml.VBIXmlException;

/**
 * Comunicação serial da configuração antiga (&lt;VeSCommSerialConfiguration&gt;); é a mesma porta serial de VBICommSerial.
 */
public class VeSCommSerial extends VBICommSerial
{
	public VeSCommSerial( String[] ax_configuration ) throws VBIXmlException
	{
		super( ConfigurationCreate( ax_configuration ) );
	}

	/**
	 * Makes one configuration per XML string. An empty array gives an empty result, and any
	 * malformed XML aborts the build with VBIXmlException.
	 */
	private static VeSCommSerialConfiguration[] ConfigurationCreate( String[] ax_configuration ) throws VBIXmlException
	{
		VeSCommSerialConfiguration[] lo_configuration = new VeSCommSerialConfiguration[ ax_configuration.length ];
		for ( int ln_1 = 0; ln_1 < ax_configuration.length; ln_1++ )
			lo_configuration[ ln_1 ] = new VeSCommSerialConfiguration( ax_configuration[ ln_1 ] );
		return lo_configuration;
	}
}
