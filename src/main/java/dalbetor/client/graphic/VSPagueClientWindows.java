/*
 * Windows client variant: after the base client is built, it extracts the native rxtxSerial
 * library from the application jar. It picks the x64 copy when the VM architecture string contains
 * "64" and the x86 copy otherwise.
 */
package dalbetor.client.graphic;

import lib.VBIApplication;
import lib.VBIMain;
import lib.file.VBIFile;
import lib.file.VBIFileJar;

import dalbetor.client.interaction.DalbeTorClientToServer;

public final class VSPagueClientWindows 
					extends
						DalbeTorClient {

	protected VSPagueClientWindows(final String as_title, final VBIApplication ao_application, final VSPagueClientArguments ao_client_arguments, final Class<? extends DalbeTorClientToServer> ac_class) throws Throwable {
		super(as_title, ao_application, ao_client_arguments, ac_class);
		
		final VBIFileJar lo_jar_vspagueclient = VBIMain.ApplicationJarfileGet();
		// Without an application jar nothing is extracted, and extraction errors are only printed.
		if (lo_jar_vspagueclient != null) {
			try {
				lo_jar_vspagueclient.FileExtract(VBIMain.JAVA_VM_ARCHITECTURE.contains("64") ? "VBI/comm/windows/x64/rxtxSerial.dll" : "VBI/comm/windows/x86/rxtxSerial.dll");
			} catch (VBIFile.VBIFileException e) {
				e.printStackTrace();
			}
		}
	}
}
