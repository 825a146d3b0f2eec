/*
 * Builds the Linux simulator client on top of DalbeTorClientSimulator. When the application jar is
 * found, it extracts the RXTX serial native library that matches the JVM's architecture.
 */
package dalbetor.simulator.graphic;

import lib.VBIApplication;
import lib.VBIMain;
import lib.file.VBIFile.VBIFileException;
import lib.file.VBIFileJar;

import dalbetor.client.graphic.VSPagueClientArguments;
import dalbetor.client.interaction.DalbeTorClientToServer;

public class VSPagueClientSimulatorLinux extends DalbeTorClientSimulator
{

	protected VSPagueClientSimulatorLinux( VBIApplication ao_application, VSPagueClientArguments ao_arguments, Class<? extends DalbeTorClientToServer> ac_client_to_server ) throws Throwable
	{
		super( ao_application, ao_arguments );
		
		VBIFileJar lo_jar_vspagueclient = VBIMain.ApplicationJarfileGet();
		if( lo_jar_vspagueclient != null )
		{
			try
			{
				// A JAVA_VM_ARCHITECTURE of "64" selects the x86_64 library and any other value
				// selects i386. An extraction error is only printed, so construction continues.
				lo_jar_vspagueclient.FileExtract( VBIMain.JAVA_VM_ARCHITECTURE.equals( "64" ) ? "VBI/comm/linux/x86_64/librxtxSerial.so" : "VBI/comm/linux/i386/librxtxSerial.so" );
			}
			catch( VBIFileException ex )
			{
				ex.printStackTrace();
			}
		}
	}
	
}
