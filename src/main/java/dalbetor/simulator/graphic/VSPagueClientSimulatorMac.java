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
public class VSPagueClientSimulatorMac extends DalbeTorClientSimulator {
	/**
	 * Extraction failure is only printed, so construction still completes without the serial
	 * library.
	 */
	protected VSPagueClientSimulatorMac(VBIApplication ao_application, VSPagueClientArguments ao_arguments, final Class<? extends DalbeTorClientToServer> ac_client_to_server) throws Throwable {
		super(ao_application, ao_arguments);

		// Copiar a biblioteca do MAC para extração dos arquivos para executar a comunicação serial
		final VBIFileJar lo_jar_vspagueclient = VBIMain.ApplicationJarfileGet();
		// The jar is null when not running from a jar file, and then nothing is extracted.
		if (lo_jar_vspagueclient != null) {
			try {
				lo_jar_vspagueclient.FileExtract("VBI/comm/mac/librxtxSerial.jnilib");
			} catch (VBIFile.VBIFileException e) {
				e.printStackTrace();
			}
		}
	}
}
