/*
 * Linux variant of the graphical client: after the base DalbeTorClient setup, it extracts the RXTX
 * serial native library from the application jar, and a failed extraction is only printed.
 */
package dalbetor.client.graphic;

import lib.VBIApplication;
import lib.VBIMain;
import lib.file.VBIFile;
import lib.file.VBIFileJar;

import dalbetor.client.interaction.DalbeTorClientToServer;

@SuppressWarnings( "serial" )
public final class VSPagueClientLinux
													extends DalbeTorClient
{
	VSPagueClientLinux( final String clientId, VBIApplication ao_application, VSPagueClientArguments ao_arguments, Class<? extends DalbeTorClientToServer> ac_client_to_server ) throws Throwable
	{
		super( clientId, ao_application, ao_arguments, ac_client_to_server );

		VBIFileJar			lo_jar_vspagueclient	= VBIMain.ApplicationJarfileGet();

		if ( lo_jar_vspagueclient != null )
		{
			try
			{
				// A JVM architecture of "64" selects the x86_64 build, and any other value selects
				// i386.
				lo_jar_vspagueclient.FileExtract( VBIMain.JAVA_VM_ARCHITECTURE.equals( "64" ) ? "VBI/comm/linux/x86_64/librxtxSerial.so" : "VBI/comm/linux/i386/librxtxSerial.so" );
			}
			catch( VBIFile.VBIFileException lx )
			{
				lx.printStackTrace();
			}
		}
	}
}
