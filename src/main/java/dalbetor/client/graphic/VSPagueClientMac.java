/*
 * Creates a DalbeTorClient with the base setup. When the running application jar is available, it
 * then extracts the macOS RXTX serial native library from that jar; a failed extraction is printed
 * and the client is still created.
 */
package dalbetor.client.graphic;

import lib.VBIApplication;
import lib.VBIMain;
import lib.file.VBIFile;
import lib.file.VBIFileJar;

import dalbetor.client.interaction.DalbeTorClientToServer;

@SuppressWarnings( "serial" )
public final class VSPagueClientMac
													extends DalbeTorClient
{
	VSPagueClientMac( final String clientId, VBIApplication ao_application, VSPagueClientArguments ao_arguments, Class<? extends DalbeTorClientToServer> ac_client_to_server ) throws Throwable
	{
		super( clientId, ao_application, ao_arguments, ac_client_to_server );

		VBIFileJar			lo_jar_vspagueclient	= VBIMain.ApplicationJarfileGet();

		if ( lo_jar_vspagueclient != null )
		{
			try
			{
				lo_jar_vspagueclient.FileExtract( "VBI/comm/mac/librxtxSerial.jnilib" );
			}
			catch( VBIFile.VBIFileException lx )
			{
				lx.printStackTrace();
			}
		}
	}
}
