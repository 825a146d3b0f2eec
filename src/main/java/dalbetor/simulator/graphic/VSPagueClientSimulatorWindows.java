package dalbetor.simulator.graphic;

import lib.VBIApplication;
import lib.VBIMain;
import lib.file.VBIFile;
import lib.file.VBIFileJar;

import dalbetor.client.graphic.VSPagueClientArguments;
import dalbetor.client.interaction.DalbeTorClientToServer;

/**
 * Inicializador do sistema em ambiente de desktop
 */
public class VSPagueClientSimulatorWindows extends DalbeTorClientSimulator {
	protected VSPagueClientSimulatorWindows(VBIApplication ao_application, VSPagueClientArguments ao_arguments, final Class<? extends DalbeTorClientToServer> ac_client_to_server) throws Throwable {
		super(ao_application, ao_arguments);

		// Copiar a biblioteca do Window para extração dos arquivos para executar a comunicação serial
		final VBIFileJar lo_jar_vspagueclient = VBIMain.ApplicationJarfileGet();
		if (lo_jar_vspagueclient != null) {
			try {
				// The x64 library is chosen only when the architecture is exactly "64". Any other
				// value gets the x86 library.
				lo_jar_vspagueclient.FileExtract(VBIMain.JAVA_VM_ARCHITECTURE.equals("64") ? "VBI/comm/windows/x64/rxtxSerial.dll" : "VBI/comm/windows/x86/rxtxSerial.dll");
			} catch (VBIFile.VBIFileException e) {
				e.printStackTrace();
			}
		}
	}
}
