package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.structure.DalbeTorParametroComunicacao.DalbeTorAutomationConfiguracao;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * As outras formas de a automação (POS) chegar ao cliente. J2: -l P1-P2, um cliente em Background por porta, cada um
 * atende a sua automação (uma venda em cada porta).
 */
class VSPagueClientPosWaysTest {

	/**
	 * Card fields sent with every Vender; the keys are the automation's field names.
	 */
	static final Map<String, String> CARTAO = Map.of("transacao_cartao_numero", "4111111111111111", "transacao_cartao_validade", "1230",
			"transacao_cartao_codigo_seguranca", "123", "transacao_pagamento", "A vista");

	@Test
	void j2VariasInstancias() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j2")) {
			// -l takes a range, so the two ports must be consecutive.
			int ln_pos = PortasLivres();
			// como no J4: a automação começa depois que o cliente ativou e abriu o modo Background
			VSPagueServerStub lo_servidor = lo_client.ServidorIniciar("stubs/stub/vspague-server.xml", 3, 0, VSPagueClient.class, "Background", "-l", ln_pos + "-" + (ln_pos + 1));
			try {
				for (int ln_porta = ln_pos; ln_porta <= ln_pos + 1; ln_porta++)
					try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_porta, 60)) {
						// Each port gets its own amount. Port 50001 gives 10 + 1 = 11, so "11.00";
						// the range is 10 to 89.
						Vender(lo_client, lo_servidor, lo_pos, (10 + ln_porta % 80) + ".00");
					}
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/**
	 * J3: -elt x, o driver escuta a porta -l em TLS com o VSPague.jks do jar (fora do jar, o do diretório de trabalho: a
	 * cópia do recurso que a extração faria); a conexão da automação ganha a sua instância, que conecta ao servidor com os
	 * dados do iniciar, ativa e vende; a instância é desfeita quando a automação desconecta.
	 */
	@Test
	void j3Driver() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j3")) {
			int ln_servidor = ClientStandIns.PortaLivre(), ln_pos = ClientStandIns.PortaLivre();
			Path lo_jks = Path.of("target/classes/VBI/security/lib/zi/VSPague.jks");
			// Outside the jar, the driver uses this copy in the client's working directory.
			Files.copy(lo_jks, lo_client.io_dir.resolve("VSPague.jks"));
			VSPagueServerStub lo_servidor = ClientStandIns.ServidorIniciar(ln_servidor, "stubs/stub/vspague-server.xml", 6, 0);
			try {
				lo_client.ClienteIniciar(VSPagueClient.class, "-elt", "x", "-h", "127.0.0.1", "-p", String.valueOf(ln_servidor), "-l", String.valueOf(ln_pos));
				// A connection made before this line is logged would be refused.
				assertTrue(lo_client.Esperar(l -> l.contains("aguardando conexões na porta " + ln_pos), 30), lo_client.Saida());
				// The same keystore serves as the trust store, so the driver's certificate is
				// accepted.
				KeyStore lo_ks = KeyStore.getInstance(lo_jks.toFile(), "<keystore-password>".toCharArray());
				TrustManagerFactory lo_tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				lo_tmf.init(lo_ks);
				SSLContext lo_ssl = SSLContext.getInstance("TLSv1.2");
				// There are no key managers, so the test side presents no certificate.
				lo_ssl.init(null, lo_tmf.getTrustManagers(), null);
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(lo_ssl.getSocketFactory().createSocket("127.0.0.1", ln_pos))) {
					Vender(lo_client, lo_servidor, lo_pos, "23.45", DRIVER);
				}
				// The instance must be torn down once the automation disconnects.
				assertTrue(lo_client.Esperar(l -> l.contains("INSTANCES 0"), 30), lo_client.Saida());
				// as sessões seguintes, com o .conf da primeira no diretório de trabalho: duas automações ao mesmo tempo, cada uma
				// com a sua instância, ativam e vendem
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(lo_ssl.getSocketFactory().createSocket("127.0.0.1", ln_pos));
						ClientStandIns.Pos lo_pos_2 = new ClientStandIns.Pos(lo_ssl.getSocketFactory().createSocket("127.0.0.1", ln_pos))) {
					// A failure inside the async sale becomes an ExecutionException at get.
					// Different amounts keep the two receipts apart.
					CompletableFuture<Void> lo_venda_2 = CompletableFuture.runAsync(() -> assertDoesNotThrow(() -> Vender(lo_client, lo_servidor, lo_pos_2, "45.67", DRIVER)));
					Vender(lo_client, lo_servidor, lo_pos, "34.56", DRIVER);
					lo_venda_2.get(120, TimeUnit.SECONDS);
				}
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/**
	 * J3, o driver pela configuração (in_interface 6 com o host da automação: o cliente conecta à automação): iniciar com
	 * os dados do computador e do terminal, uma venda confirmada.
	 */
	@Test
	void j3DriverConfigurado() throws Exception {
		// Port 0 picks a free port. This socket plays the automation, and the client connects to
		// it.
		try (ClientStandIns lo_client = new ClientStandIns("client-j3c"); ServerSocket lo_automacao = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			int ln_servidor = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = ClientStandIns.ServidorIniciar(ln_servidor, "stubs/stub/vspague-server.xml", 6, lo_automacao.getLocalPort());
			// A fresh configuration with is_host makes the client connect out to the automation
			// instead of listening.
			lo_servidor.io_interface_opcoes = new DalbeTorAutomationConfiguracao();
			lo_servidor.io_interface_opcoes.is_host = "127.0.0.1";
			try {
				lo_client.ClienteIniciar(VSPagueClient.class, "-h", "127.0.0.1", "-p", String.valueOf(ln_servidor));
				// accept fails after 60 s instead of hanging when the client never connects.
				lo_automacao.setSoTimeout(60000);
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(lo_automacao.accept())) {
					Vender(lo_client, lo_servidor, lo_pos, "56.78", DRIVER);
				}
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/** O iniciar do driver: o computador e o terminal. */
	static final String[] DRIVER = { "aplicacao=\"PDV\"", "computador_nome=\"CAIXA01\"", "computador_endereco=\"02:00:00:00:00:01\"", "estabelecimento=\"Estab001\"",
			"loja=\"Loja001\"", "terminal=\"T0010001\"" };

	/** iniciar (mais as linhas as_iniciar) e uma venda confirmada pela automação, o valor no comprovante. */
	static void Vender(ClientStandIns ao_client, VSPagueServerStub ao_servidor, ClientStandIns.Pos ao_pos, String as_valor, String... as_iniciar) throws Exception {
		List<String> lo_iniciar = new ArrayList<>(List.of("servico=\"iniciar\"", "sequencial=\"1\"", "retorno=\"1\"", "versao=\"1.0\""));
		lo_iniciar.addAll(List.of(as_iniciar));
		// retorno must be 1 after iniciar.
		DalbeTorClientToAutomation lo = assertDoesNotThrow(() -> ao_pos.Pedir(60, lo_iniciar.toArray(new String[0])), ao_client::Saida);
		assertEquals("1", String.valueOf(lo.retorno), lo + "\n" + ao_client.Saida());
		lo = ao_pos.Executar(2, "Cartao Vender", CARTAO, "transacao_valor=\"" + as_valor + "\"");
		assertEquals("0", lo.transacao_resposta, lo + "\n" + ao_client.Saida());
		// "23.45" appears on the receipt as "VALOR R$ 23,45".
		assertTrue(lo.transacao_comprovante_1via.contains("VALOR R$ " + as_valor.replace('.', ',')), lo.toString());
		VeSInteger ln_nsu = lo.transacao_nsu;
		// retorno 0 with the executar's sequencial 2 confirms the sale.
		ao_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"2\"", "retorno=\"0\"", "transacao=\"Cartao Vender\"");
		assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(ao_servidor, ln_nsu, "CONFIRMADA"));
	}

	/**
	 * J5: Background com ib_websocket, a sessão do J4 por WebSocket: a automação (ClientStandIns.Pos) fala por uma ponte
	 * TCP ↔ WebSocket (cliente Java-WebSocket, quadros binários) com a porta do cliente; iniciar, venda, confirmação.
	 */
	@Test
	void j5Websocket() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j5")) {
			int ln_servidor = ClientStandIns.PortaLivre(), ln_ws = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = ClientStandIns.ServidorIniciar(ln_servidor, "stubs/stub/vspague-server.xml", 3, ln_ws);
			lo_servidor.io_interface_opcoes = new DalbeTorAutomationConfiguracao();
			// The port given to ServidorIniciar is the one the client's WebSocket listens on.
			lo_servidor.io_interface_opcoes.ib_websocket = true;
			try (ServerSocket lo_ponte = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				lo_client.ClienteIniciar(ln_servidor, VSPagueClient.class, "Websocket");
				Thread lo_thd_ponte = new Thread(() -> Ponte(lo_ponte, URI.create("ws://127.0.0.1:" + ln_ws)));
				// Daemon, so a bridge stuck in accept or read cannot keep the JVM running.
				lo_thd_ponte.setDaemon(true);
				lo_thd_ponte.start();
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(lo_ponte.getLocalPort(), 10)) {
					Vender(lo_client, lo_servidor, lo_pos, "34.56");
				}
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/** Ponte: a conexão aceita em ao_ponte ↔ o WebSocket ao_uri (os bytes de cada lado em quadros binários). */
	static void Ponte(ServerSocket ao_ponte, URI ao_uri) {
		// Any exception ends the bridge silently, and the test then sees its Pos connection fail.
		try (Socket lo_socket = ao_ponte.accept()) {
			OutputStream lo_out = lo_socket.getOutputStream();
			WebSocketClient lo_ws = new WebSocketClient(ao_uri) {
				public void onOpen(ServerHandshake ao_handshake) { }
				// Text frames take the same path as binary ones, as ISO-8859-1 bytes.
				public void onMessage(String as_mensagem) { onMessage(ByteBuffer.wrap(as_mensagem.getBytes(StandardCharsets.ISO_8859_1))); }
				public void onMessage(ByteBuffer ao_mensagem) {
					// Only the remaining bytes are written, starting at arrayOffset plus position.
					// A write failure closes the WebSocket.
					try { lo_out.write(ao_mensagem.array(), ao_mensagem.arrayOffset() + ao_mensagem.position(), ao_mensagem.remaining()); lo_out.flush(); } catch (IOException ex) { close(); }
				}
				public void onClose(int an_codigo, String as_motivo, boolean ab_remoto) { }
				public void onError(Exception ex) { }
			};
			assertTrue(lo_ws.connectBlocking(10, TimeUnit.SECONDS));
			byte[] lh = new byte[4096];
			// read returns -1 at end of stream, which ends the loop when the automation
			// disconnects. The copy sends exactly ln bytes.
			for (int ln; (ln = lo_socket.getInputStream().read(lh)) > 0;)
				lo_ws.send(Arrays.copyOf(lh, ln));
			lo_ws.closeBlocking();
		} catch (Exception ex) {
		}
	}

	/** Duas portas livres seguidas; devolve a primeira. */
	static int PortasLivres() throws Exception {
		while (true) {
			int ln = ClientStandIns.PortaLivre();
			// The probe socket is closed before returning, leaving ln + 1 free for the client to
			// bind.
			try (java.net.ServerSocket lo = new java.net.ServerSocket(ln + 1, 1, java.net.InetAddress.getLoopbackAddress())) {
				return ln;
			} catch (java.io.IOException ex) {
			}
		}
	}
}
