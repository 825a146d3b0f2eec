package lib.comm;

import lib.comm.structure.VBICommHttpConfiguration;
import lib.xml.VBIXmlException;

/**
 * Comunicação HTTPS: VBICommHttp a partir de &lt;VBICommHttpsConfiguration&gt;, com os campos de
 * VBICommHttpConfiguration; is_host sem esquema vira https://is_host[:in_port].
 */
public class VBICommHttps extends VBICommHttp
{
	public VBICommHttps( String[] ax_configuration ) throws VBIXmlException
	{
		super( ConfigurationCreate( XmlConvert( ax_configuration ), "https" ) );
	}

	private static String[] XmlConvert( String[] ax_configuration )
	{
		String[] lx_configuration = new String[ ax_configuration.length ];
		// The pattern has no "<" or "/", so both the opening and closing tags are renamed and the
		// XML is read as VBICommHttpConfiguration.
		for ( int ln_1 = 0; ln_1 < ax_configuration.length; ln_1++ )
			lx_configuration[ ln_1 ] = ax_configuration[ ln_1 ].replace( "VBICommHttpsConfiguration>", VBICommHttpConfiguration.class.getSimpleName() + ">" );
		return lx_configuration;
	}
}
