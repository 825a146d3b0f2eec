/*
 * Tests the socket layer shared by client and server. The socket configuration makes a round trip
 * through XML. Then a TLS server and a VeSCommClient in the same JVM exchange one service request
 * and reply. The server receives the command, unwraps the request, and answers on the connection
 * it came from. The client then collects the result.
 */
package lib.comm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import dalbetor.common.comm.VeSCommClient;
import lib.comm.VeSCommAbstract.VeSCommCommandExecuted;
import lib.comm.VeSCommAbstract.VeSCommCommandExecuting;
import lib.comm.structure.VeSCommService;
import lib.comm.structure.VeSCommServiceExecuted;
import lib.comm.structure.VeSCommServiceExecuting;
import lib.comm.structure.VeSCommSocketConfiguration;
import lib.type.VeSInteger;

/** O enlace cliente-servidor do V$Pague: serviço (47821) sobre TLS, e a configuração em XML. */
class VeSCommClientTest {

	@Test
	void configuracaoDoSocketIdaEVoltaEmXml() throws Exception {
		VeSCommSocketConfiguration lo_cfg = new VeSCommSocketConfiguration();
		lo_cfg.is_host = "";
		lo_cfg.in_port = new VeSInteger(60906);
		lo_cfg.ib_secure_socket_layer = true;
		lo_cfg.in_break_idle_time = 200;
		lo_cfg.in_reconnect_automatic_delay = 0L;

		VeSCommSocketConfiguration lo_lida = new VeSCommSocketConfiguration(lo_cfg.XmlGet());
		assertNull(lo_lida.is_host, "host vazio volta como null: o socket escuta");
		// Because the empty host comes back null, the original is set to null before the equals
		// compare, which then covers every other field.
		lo_cfg.is_host = null;
		assertEquals(lo_cfg, lo_lida);
		assertEquals(lo_cfg.XmlGet(), lo_lida.XmlGet());
	}

	@Test
	void servicoExecutadoSobreTls() throws Exception {
		File lo_dir = Files.createTempDirectory("vescomm").toFile();
		File lo_jks = new File(lo_dir, "teste.jks");
		Process lo_keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "teste",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
				"-keystore", lo_jks.getPath(), "-storepass", "segredo", "-keypass", "segredo").inheritIO().start();
		assertEquals(0, lo_keytool.waitFor());
		// The same keystore also serves as the trust store, so the client accepts the server's own
		// certificate. These properties are JVM-wide and stay set for later tests in the process.
		System.setProperty("javax.net.ssl.keyStore", lo_jks.getPath());
		System.setProperty("javax.net.ssl.keyStorePassword", "segredo");
		System.setProperty("javax.net.ssl.trustStore", lo_jks.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "segredo");

		int ln_porta;
		// Binding port 0 and closing it yields a port number that was free at that moment, which
		// the server then binds.
		try (ServerSocket lo_livre = new ServerSocket(0)) {
			ln_porta = lo_livre.getLocalPort();
		}
		VeSCommSocketConfiguration lo_servidor_cfg = new VeSCommSocketConfiguration();
		lo_servidor_cfg.in_port = new VeSInteger(ln_porta);
		lo_servidor_cfg.ib_secure_socket_layer = true;
		VeSComm lo_servidor = VeSComm.Factory(lo_servidor_cfg.XmlGet());
		// A configuration without a host makes this side listen; Connect is called with no script.
		lo_servidor.Connect((lib.comm.structure.VeSCommConnectScript) null);

		VeSCommSocketConfiguration lo_cliente_cfg = new VeSCommSocketConfiguration();
		lo_cliente_cfg.is_host = "127.0.0.1";
		lo_cliente_cfg.in_port = new VeSInteger(ln_porta);
		lo_cliente_cfg.ib_secure_socket_layer = true;
		lo_cliente_cfg.in_reconnect_automatic_delay = 0L;
		VeSCommClient lo_cliente = new VeSCommClient("teste", new String[] { lo_cliente_cfg.XmlGet() });
		try {
			lo_cliente.Connect();
			// ServiceNameCreate joins its parts with a slash, as the assert on is_service shows.
			VeSCommService lo_servico = new VeSCommService(VeSCommService.ServiceNameCreate(new String[] { "V&SPagueServer", "Identificar" }), true, false, String.class, true, String.class);
			lo_cliente.ServiceExecuting(new VeSCommServiceExecuting(new String[] { "teste" }, lo_servico, "pergunta"));

			// What arrives is the command envelope. Its argument holds the VeSCommServiceExecuting
			// the client sent.
			VeSComm.VeSCommObjectReceive lo_recebido = lo_servidor.ObjectReceiveAny(10000L);
			VeSCommCommandExecuting lo_comando = (VeSCommCommandExecuting) lo_recebido.io_object;
			assertEquals(VeSCommAbstract.COMMAND_SERVICE, lo_comando.getCommand());
			VeSCommServiceExecuting lo_pedido = (VeSCommServiceExecuting) lo_comando.getArgument();
			assertEquals("pergunta", lo_pedido.io_argument);
			assertEquals("V&SPagueServer/Identificar", lo_pedido.io_service.is_service);

			// The reply reuses the request's identifier and service and goes out on the connection
			// number the request came in on. This is the reply that ServiceExecuted on the client
			// then returns.
			lo_servidor.ObjectSend(lo_recebido.io_connection.in_connection,
					new VeSCommCommandExecuted(lo_comando, new VeSCommServiceExecuted(lo_pedido.is_identifier, lo_pedido.io_service, "resposta", null), null));
			VeSCommServiceExecuted lo_resposta = lo_cliente.ServiceExecuted(10000L);
			assertEquals("resposta", lo_resposta.io_executed);
			assertNull(lo_resposta.io_exception);
		} finally {
			// Both sides are closed even when an assert fails, which frees the port.
			lo_cliente.Disconnect();
			lo_servidor.DisconnectAll();
		}
	}
}
