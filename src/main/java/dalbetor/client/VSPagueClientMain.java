/*
 * Entry point of the client: it parses the command line, opens one listening server socket on port
 * 60906 and accepts connections on five threads, handing each accepted socket to a new
 * VSPagueClientMainInstance. The constructor must run first, since it checks for the host and port
 * flags, stores the arguments in the static ARGUMENTS and creates the socket, either TLS-backed
 * with a keystore extracted from the application jar or plain, depending on a flag. Start then
 * launches the listeners, which share that one socket; when any listener leaves its loop, it ends
 * the whole process.
 */
package dalbetor.client;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;

import lib.VBI;
import lib.VBIMain;
import lib.VeSUtil;
import lib.console.VBIConsole;
import lib.file.VBIFile;
import lib.file.VBIFileJar;
import lib.type.VeSDecimal;
import lib.xml.VBIXmlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.exception.DalbeTorClientException;

public class VSPagueClientMain {
	private static final Logger LOGGER = LoggerFactory.getLogger(VSPagueClientMain.class);

	private final static String CERTIFICATE_PATH = "VSPague.jks";

	/**
	 * Handed to the default SSL context through javax.net.ssl.keyStorePassword to open the
	 * keystore at CERTIFICATE_PATH.
	 */
	private final static String CERTIFICATE_PASS = "<keystore-password>";

	/**
	 * Objeto responsável pela comunicação via TCP/IP.
	 */
	private final ServerSocket io_server;

	/**
	 * Objeto responsável pela leitura dos argumentos de Linha de Comando.
	 */
	private final VSPagueClientCommandLine io_command_line;

	/**
	 * Static copy of the parsed arguments, written by the constructor and visible to any code that
	 * reads this field.
	 */
	static String[] ARGUMENTS;

	/**
	 * Seconds a listener sleeps after finding the server socket closed; it is multiplied by 1000
	 * for Thread.sleep.
	 */
	private static int timeListenClose;

	public VSPagueClientMain(VSPagueClientCommandLine ao_command_line, int an_port_listen)
			throws IOException, VBIXmlException, DalbeTorClientException, VBIFileJar.VBIFileJarEntryNotFoundException,
			VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException, VBIConsole.VBIConsoleException {
		super();

		// VERIFICANDO OS PARÂMETROS
		if (ao_command_line.ArgumentExists(ao_command_line.ServerHostArgumentGet())
				&& ao_command_line.ArgumentExists(ao_command_line.ServerDefaultPortArgumentGet())) {
			io_command_line = ao_command_line;
			ARGUMENTS = ao_command_line.ArgumentsGet();
		} else {
			// Reached when -h or -p is missing; no socket is opened and no object is returned.
			throw new DalbeTorClientException("Argumentos obrigatórios não recebidos: "
					+ ao_command_line.ServerHostArgumentGet() + ", "
					+ ao_command_line.ServerDefaultPortArgumentGet() + " e "
					+ ao_command_line.MerchantApplicationPortArgumentGet());
		}

		int ln_port = an_port_listen;
		/* the maximum queue length for incoming connection indications */
		int ln_backlog = 500;

		// TLS is used when the flag returned by Tls() is absent, and passing that flag selects a
		// plain socket. Both branches bind an_port_listen with a backlog of 500 pending
		// connections.
		if (!io_command_line.ArgumentExists(io_command_line.Tls())) {
			// Must come before SSLServerSocketFactory.getDefault: the default SSL context reads
			// javax.net.ssl.keyStore and its password when it is first built, so properties set
			// afterwards would not reach this socket.
			CertificadoExportarEConfigurar();
			ServerSocketFactory factory = SSLServerSocketFactory.getDefault();
			io_server = factory.createServerSocket(ln_port, ln_backlog);
		} else {
			io_server = ServerSocketFactory.getDefault().createServerSocket(ln_port, ln_backlog);
		}
	}

	private final void CertificadoExportarEConfigurar() throws VBIFileJar.VBIFileJarEntryNotFoundException,
			VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException {
		VBIFileJar lo_jar_vspagueclient = VBIMain.ApplicationJarfileGet();
		// When ApplicationJarfileGet returns null nothing is extracted, and the relative
		// CERTIFICATE_PATH must already exist in the working directory.
		if (lo_jar_vspagueclient != null) {
			lo_jar_vspagueclient.FileExtract("VBI/security/lib/zi/" + CERTIFICATE_PATH);
		}

		System.setProperty("javax.net.ssl.keyStore", CERTIFICATE_PATH);
		System.setProperty("javax.net.ssl.keyStorePassword", CERTIFICATE_PASS);
		// This property governs HTTPS client connections made through HttpsURLConnection, not the
		// server socket created here.
		System.setProperty("https.protocols", "TLSv1.2");
	}

	/**
	 * Builds the thread but does not start it; the computed name appears only in the log line and
	 * is not given to the Thread.
	 */
	private final Thread ThreadListen(final int an_count) {
		final String name = this.getClass().getSimpleName() + ".Listen." + io_server.getLocalPort() + "." + an_count;

		Runnable loRunnableListen = new Runnable() {

			@Override
			public void run() {
				LOGGER.warn(name + " aguardando conexões na porta " + io_server.getLocalPort() + ": " + io_server);
				while (!Thread.currentThread().isInterrupted()) {
					// On a closed socket the thread sleeps, then sets its own interrupt flag in
					// finally; the accept below then fails, the catch-all handles it, and the loop
					// test ends the loop.
					if (io_server == null || io_server.isClosed()) {
						try {
							Thread.sleep(VSPagueClientMain.timeListenClose * 1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						} finally {
							Thread.currentThread().interrupt();
						}
					}
					Socket lo_socket = null;
					try {
						// Blocks until a client connects; the socket is handed off and this thread
						// goes straight back to accepting.
						lo_socket = io_server.accept();
						VSPagueClientMainInstance lo_instance = new VSPagueClientMainInstance();
						lo_instance.InstanceAdd(lo_socket);

					} catch (OutOfMemoryError aoEx) {
						LOGGER.error("FECHANDO A APLICAÇÃO POR ESTOURO DE MEMÓRIA", aoEx);
						System.exit(0);

					} catch (Throwable aoEx) {
						if (lo_socket != null) {
							VBI.Trace(lo_socket + "");
						}
						aoEx.printStackTrace();
						if ((lo_socket != null) && !lo_socket.isClosed()) {
							try {
								lo_socket.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				VBI.Trace("Thread MAIN finalizada: A porta 60906 não está recebendo conexões.");
				// Ends the process, which takes down the other listener threads as well.
				System.exit(0);
			}
		};
		Thread lo_thread = new Thread(loRunnableListen);

		return lo_thread;
	}

	/**
	 * Five threads block in accept on the same ServerSocket; each incoming connection goes to
	 * exactly one of them, so up to five accepts are pending at once.
	 */
	public final void Start() {
		for (int ln = 0; ln < 5; ln++) {
			ThreadListen(ln + 1).start();
		}
	}

	/**
	 * Formats the four values from VeSUtil.MemoryJavaVerify by index: 0 is the maximum heap, 1
	 * allocated and 2 used, all in megabytes, and 3 the free share as a percentage printed through
	 * intValue.
	 */
	private final String MemoriaVerificar() {
		final VeSDecimal[] ln_memoria_livre = VeSUtil.MemoryJavaVerify();

		final StringBuilder lo_string = new StringBuilder().append("Memória máxima (XMX): ")
				.append(ln_memoria_livre[0]).append(" Mb").append("\r\n").append("Memória alocada: ")
				.append(ln_memoria_livre[1]).append(" Mb").append("\r\n").append("Memória usada: ")
				.append(ln_memoria_livre[2]).append(" Mb").append("\r\n").append("Memória livre: ")
				.append(ln_memoria_livre[3].intValue()).append("%");

		return lo_string.toString();
	}

	/**
	 * Método principal.
	 *
	 * @param as_arguments String[]
	 * @throws Throwable
	 */
	public static void main(final String[] as_arguments) throws Throwable {
		// COMANDO PARA LINHA DE ENTRADA
		VSPagueClientCommandLine lo_command_line = new VSPagueClientCommandLine(as_arguments);

		// The listen port is the literal 60906; no flag read here changes it.
		VSPagueClientMain lo_main = new VSPagueClientMain(lo_command_line, 60906);
		lo_main.Start();
	}

}
