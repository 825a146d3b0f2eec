package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dalbetor.automation.DalbeTorClientToAutomation;
import lib.version.VBIVersionDialog;
import stub.PinpadStub;
import stub.VSPagueServerStub;

/**
 * J47 e J49 num mesmo cliente (JVM filha) ativado pelo stand-in do V$PagueServer.
 * J47: o item "Atualizar" do menu da bandeja (DalbeTorClient.MenuItemOptionalAdd; sem bandeja no Xvfb, a JVM filha o
 * aciona quando o teste cria o arquivo "atualizar" no diretório de trabalho) pede o Atualizar ao servidor, que serve um
 * jar mais novo em partes: com o MD5 errado não sai o V$PagueClient.NEW, com o certo sai com o conteúdo servido.
 * J49: o servidor pede os "*.log" (GetLog) e recebe em partes o log do diretório de trabalho do cliente.
 * J48: o servidor muda os parâmetros e avisa; o cliente regrava o .conf e reabre a interface com a automação.
 * J46 (o último): o menu da bandeja pela barra de menus da janela principal (arquivo "menu" com o caminho do item).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VSPagueClientMaintenanceTest {

	private static ClientStandIns io_cliente;
	private static VSPagueServerStub io_servidor;

	/** Entrada da JVM filha: o cliente e um vigia que aciona o item "Atualizar" do menu da bandeja, ou o item do arquivo "menu", a cada pedido do teste. */
	public static void main(String[] as_args) {
		// The watcher polls the working directory every 200 ms, because files written by the test
		// are its only way to reach into this JVM.
		Thread lo_vigia = new Thread(() -> {
			Path lo_pedido = Path.of("atualizar"), lo_menu = Path.of("menu");
			try {
				while (true) {
					Thread.sleep(200);
					// The path is read and the file deleted before the click, so one write gives
					// one click and the next write can carry the next path.
					if (Files.exists(lo_menu)) {
						String ls_caminho = Files.readString(lo_menu).trim();
						Files.delete(lo_menu);
						// MenuClicar walks and clicks Swing components, so it runs on the event
						// dispatch thread, not on the watcher.
						SwingUtilities.invokeLater(() -> MenuClicar(ls_caminho));
					}
					// deleteIfExists is true only for the poll that removed the file, so each
					// "atualizar" file fires the "Atualizar" listeners once.
					if (Files.deleteIfExists(lo_pedido))
						for (Frame lo_frame : Frame.getFrames())
							if (lo_frame instanceof DalbeTorClient lo_client)
								for (MenuItem lo_item : lo_client.MenuItemOptionalAdd())
									if ("Atualizar".equals(lo_item.getLabel()))
										for (ActionListener lo_al : lo_item.getActionListeners())
											lo_al.actionPerformed(new ActionEvent(lo_item, ActionEvent.ACTION_PERFORMED, lo_item.getLabel()));
				}
			} catch (Exception ex) {
				// Any exception ends the loop for good, and later requests to this JVM then go
				// unanswered.
				ex.printStackTrace();
			}
		});
		// A daemon thread does not keep the JVM alive, so choosing Sair can end the process.
		lo_vigia.setDaemon(true);
		lo_vigia.start();
		// The watcher starts first because this call runs the client on the main thread.
		VSPagueClient.main(as_args);
	}

	/**
	 * J46: clica o item do caminho (ex.: "Verificar/PIN-Pad") do menu da bandeja, que sem bandeja fica na barra de menus
	 * da janela principal com o nome da aplicação; 1 s depois escreve "janela: título" de cada janela visível.
	 */
	private static void MenuClicar(String as_caminho) {
		for (Frame lo_frame : Frame.getFrames())
			if (lo_frame instanceof DalbeTorClient lo_client)
				for (MenuElement lo_barra : lo_client.getJMenuBar().getSubElements())
					if (lo_barra instanceof JMenu lo_menu && lo_menu.getText().equals(DalbeTorClient.ApplicationNameGet())) {
						for (MenuListener lo_ml : lo_menu.getMenuListeners())
							lo_ml.menuSelected(new MenuEvent(lo_menu)); // abre o menu
						JMenuItem lo_item = lo_menu;
						// Each segment descends one level. If no enabled child matches, lo_item
						// stays where it was, so the parent is clicked instead. A segment after a
						// leaf item makes the JMenu cast throw.
						for (String ls_nome : as_caminho.split("/"))
							for (Component lo_filho : ((JMenu) lo_item).getMenuComponents())
								if (lo_filho instanceof JMenuItem lo_sub && lo_sub.getText().equals(ls_nome) && lo_sub.isEnabled()) { // um item cinza não se clica (Modo: ib_toolbar_habilitar)
									lo_item = lo_sub;
									break;
								}
						// This prints one line per visible window. For the about dialog it adds
						// the first line of the text area in content component 1, and Menu matches
						// these lines.
						Timer lo_timer = new Timer(1000, e -> {
							for (Window lo_janela : Window.getWindows())
								if (lo_janela.isShowing())
									System.out.println("janela: " + (lo_janela instanceof Dialog lo_d ? lo_d.getTitle() : ((Frame) lo_janela).getTitle())
											+ (lo_janela.isAlwaysOnTop() ? " (no topo)" : "") + (lo_janela instanceof VBIVersionDialog lo_sobre
													? " " + ((JTextArea) ((JScrollPane) lo_sobre.getContentPane().getComponent(1)).getViewport().getView()).getText().split("\n")[0] : ""));
						});
						lo_timer.setRepeats(false);
						lo_timer.start(); // antes do clique: Sobre é modal
						// doClick(0) presses the item with no visible delay.
						lo_item.doClick(0);
					}
	}

	@BeforeAll
	static void ClienteAtivar() throws Exception {
		// One client serves every test in the class, so each test inherits the state the earlier
		// ones left.
		io_cliente = new ClientStandIns("client-maintenance");
		int ln_porta = ClientStandIns.PortaLivre();
		io_servidor = VSPagueServerStub.Start(ln_porta, "stubs/stub/vspague-server.xml");
		io_cliente.ClienteIniciar(ln_porta, VSPagueClientMaintenanceTest.class, "Standalone");
	}

	@AfterAll
	static void Encerrar() throws Exception {
		// Both may be null when ClienteAtivar failed partway.
		if (io_cliente != null)
			io_cliente.close();
		if (io_servidor != null)
			io_servidor.Stop();
	}

	@Test
	void atualizaPeloServidorERecusaMD5Errado() throws Exception {
		Path lo_jar = JarNovo(io_cliente.io_dir);
		io_servidor.is_atualizacao_arquivo = lo_jar.toString();
		Path lo_new = io_cliente.io_dir.resolve("V$PagueClient.NEW");

		// The flag is set before the request file exists, so the server already applies it when
		// the client asks.
		io_servidor.ib_atualizacao_md5_errado = true;
		Files.createFile(io_cliente.io_dir.resolve("atualizar"));
		// The match stops before the accented letters of the message.
		assertTrue(io_cliente.Esperar(l -> l.contains("Falha na verifica"), 60), "o MD5 errado não foi recusado:\n" + io_cliente.Saida());
		assertFalse(Files.exists(lo_new), "V$PagueClient.NEW com o MD5 errado:\n" + io_cliente.Saida());

		io_servidor.ib_atualizacao_md5_errado = false;
		// createFile throws if the file still exists, so this relies on the watcher having deleted
		// the first request.
		Files.createFile(io_cliente.io_dir.resolve("atualizar"));
		assertTrue(NovoEsperar(io_cliente, lo_jar), "sem o V$PagueClient.NEW:\n" + io_cliente.Saida());
	}

	@Test
	void atualizaPeloMenuDoCliente() throws Exception {
		// J32 Client Atualizar: o item do menu do cliente, escolhido pelo operador do VSPagueClientJ8Test
		try (ClientStandIns lo_client = new ClientStandIns("client-j32")) {
			int ln_porta = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = VSPagueServerStub.Start(ln_porta, "stubs/stub/vspague-server.xml");
			try {
				Path lo_jar = JarNovo(lo_client.io_dir);
				lo_servidor.is_atualizacao_arquivo = lo_jar.toString();
				// Unlike the shared client, this one gets the server as "-h" and "-p" arguments.
				lo_client.ClienteIniciar(VSPagueClientJ8Test.class, "-h", "127.0.0.1", "-p", String.valueOf(ln_porta));
				assertTrue(lo_client.Esperar(l -> l.contains("modo de processamento"), 60), lo_client.Saida());
				lo_client.Escrever("io_al_system_update_request");
				assertTrue(NovoEsperar(lo_client, lo_jar), "sem o V$PagueClient.NEW:\n" + lo_client.Saida());
			} finally {
				// The server stops even when an assertion fails, and the client is then closed by
				// the try-with-resources.
				lo_servidor.Stop();
			}
		}
	}

	/** O jar "mais novo" que o servidor serve: manifesto com a versão e um conteúdo que não comprime, em várias partes de 16 KB. */
	private static Path JarNovo(Path ao_dir) throws Exception {
		// The served jar sits in its own subdirectory, apart from the V$PagueClient.NEW the client
		// writes into io_dir.
		Path lo_jar = Files.createDirectories(ao_dir.resolve("servidor")).resolve("V$PagueClient.jar");
		Manifest lo_manifesto = new Manifest();
		lo_manifesto.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// 99.0 is above the client's own 4.3.2 shown in the window titles, so the served jar
		// counts as newer.
		lo_manifesto.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "99.0");
		try (JarOutputStream lo_out = new JarOutputStream(Files.newOutputStream(lo_jar), lo_manifesto)) {
			// Random bytes barely compress, so the jar keeps over 40000 bytes. Two 16 KB parts
			// hold 32768, so at least three parts are needed. Seed 47 makes the content
			// repeatable.
			byte[] lh_dados = new byte[40000];
			new Random(47).nextBytes(lh_dados);
			lo_out.putNextEntry(new JarEntry("dados.bin"));
			lo_out.write(lh_dados);
		}
		return lo_jar;
	}

	/** Espera (até 60 s) o V$PagueClient.NEW do cliente: true quando ele chega com o conteúdo do jar servido. */
	private static boolean NovoEsperar(ClientStandIns ao_client, Path ao_jar) throws Exception {
		Path lo_new = ao_client.io_dir.resolve("V$PagueClient.NEW");
		// nanoTime is monotonic, so a clock change cannot stretch or cut the 60 s.
		long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
		// The wait also ends as soon as the client process dies.
		while (!Files.exists(lo_new) && ao_client.Vivo() && System.nanoTime() < ln_fim)
			Thread.sleep(200);
		// The wait ends once the file exists. The content is compared once, so only a
		// byte-identical copy counts.
		return Files.exists(lo_new) && Arrays.equals(Files.readAllBytes(ao_jar), Files.readAllBytes(lo_new));
	}

	@Test
	void enviaOsLogsPedidosPeloServidor() throws Exception {
		StringBuilder ls_log = new StringBuilder();
		// Every line is ASCII, so at least 40000 characters are at least 40000 bytes, which is
		// several 16 KB parts.
		for (int ln_1 = 0; ls_log.length() < 40000; ln_1++)
			ls_log.append("linha ").append(ln_1).append(" do log do V$PagueClient\n");
		byte[] lh_log = ls_log.toString().getBytes(StandardCharsets.UTF_8);
		Files.write(io_cliente.io_dir.resolve("V$PagueClient.log"), lh_log);
		Files.writeString(io_cliente.io_dir.resolve("outro.txt"), "não é log");

		io_servidor.LogPedir("*.log");
		long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
		// The log arrives in parts, so the loop waits for the whole content, not just for
		// something to arrive.
		while (!Arrays.equals(lh_log, io_servidor.LogGet("V$PagueClient.log")) && io_cliente.Vivo() && System.nanoTime() < ln_fim)
			Thread.sleep(200);
		byte[] lh_recebido = io_servidor.LogGet("V$PagueClient.log");
		assertNotNull(lh_recebido, "o log não chegou:\n" + io_cliente.Saida());
		assertEquals(ls_log.toString(), new String(lh_recebido, StandardCharsets.UTF_8), io_cliente.Saida());
		assertNull(io_servidor.LogGet("outro.txt"));
	}

	@Test
	void reabreAAutomacaoComOsParametrosEmpurrados() throws Exception {
		// J48: o servidor muda a interface com a automação (Background numa porta nova) e avisa (Ativar sem resultado)
		int ln_pos = ClientStandIns.PortaLivre(), ln_pos2 = ClientStandIns.PortaLivre();
		io_servidor.in_interface = 3;
		io_servidor.in_interface_porta = ln_pos;
		io_servidor.ParametrosAtualizar();
		assertTrue(io_cliente.Esperar(l -> l.contains("modo de processamento \"Background\""), 60), "sem a nova interface:\n" + io_cliente.Saida());
		String ls_conf = new String(Files.readAllBytes(io_cliente.io_dir.resolve("V$PagueClient_Estab001_Loja001_T0010001.conf")), StandardCharsets.ISO_8859_1);
		// The port is looked for as element text, between ">" and "<".
		assertTrue(ls_conf.contains(">" + ln_pos + "<"), "o .conf não foi regravado");
		try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
			assertEquals("1", String.valueOf(lo_pos.Pedir(10, "servico=\"iniciar\"", "sequencial=\"1\"", "retorno=\"1\"", "versao=\"1.0\"", "aplicacao=\"PDV\"").retorno));
			// com uma venda em andamento (na coleta do cartão), a nova porta espera o fim da venda
			lo_pos.Enviar("servico=\"executar\"", "sequencial=\"2\"", "retorno=\"1\"", "transacao=\"Cartao Vender\"", "transacao_valor=\"1.00\"");
			DalbeTorClientToAutomation lo = lo_pos.Receber(30);
			assertEquals("transacao_cartao_numero", lo.automacao_coleta_palavra_chave, lo.toString());
			// The second change reaches the client while the sale waits on the card-number
			// collection.
			io_servidor.in_interface_porta = ln_pos2;
			io_servidor.ParametrosAtualizar();
			assertTrue(io_cliente.Esperar(l -> l.contains("aguardando finalização de transação em andamento"), 20), io_cliente.Saida());
			lo_pos.Enviar("automacao_coleta_sequencial=\"" + lo.automacao_coleta_sequencial + "\"", "automacao_coleta_retorno=\"9\""); // cancela a venda
			assertEquals("9", String.valueOf(lo_pos.Receber(30).automacao_coleta_retorno));
		}
		// The second port is only tried after the sale on the first one was cancelled.
		try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos2, 20)) {
			assertEquals("1", String.valueOf(lo_pos.Pedir(10, "servico=\"iniciar\"", "sequencial=\"1\"", "retorno=\"1\"", "versao=\"1.0\"", "aplicacao=\"PDV\"").retorno));
		}
	}

	@Test
	@Order(Integer.MAX_VALUE) // o último: termina com Sair
	void menuDaBandejaNaJanelaPrincipal() throws Exception {
		// J46 (sem bandeja no Xvfb o menu fica na barra de menus da janela principal); o terminal ganha o PIN-pad do stand-in
		try {
			// Start(0) lets the PIN-pad take a free port and returns it for the address.
			io_servidor.is_pinpad_endereco = "127.0.0.1:" + PinpadStub.Start(0);
			io_servidor.in_interface = 1;
			// Reativar makes the client take the new PIN-pad address and interface.
			io_cliente.Reativar(io_servidor);
			assertTrue(Menu("Verificar/PIN-Pad", "Informações sobre o PIN-Pad"), "PIN-pad não verificado:\n" + io_cliente.Saida());
			assertTrue(Menu("Opções/No topo", "janela: V$PagueClient 4.3.2 (no topo)"), io_cliente.Saida());
			assertTrue(Menu("Sobre", "janela: Sobre - V$PagueClient Versão 4.3.2"), io_cliente.Saida());
			assertTrue(Menu("Modo/Horizontal", "janela: V$PagueClient ToolBar"), io_cliente.Saida());
			// With no update file, the server has nothing to serve and the client reports that
			// none is available.
			io_servidor.is_atualizacao_arquivo = "";
			assertTrue(Menu("Atualizar", "Atualização indisponível"), io_cliente.Saida());
			// The file is written directly instead of through Menu, because success here is the
			// process ending, not an output line.
			Files.writeString(io_cliente.io_dir.resolve("menu"), "Sair");
			long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
			while (io_cliente.Vivo() && System.nanoTime() < ln_fim)
				Thread.sleep(200);
			assertFalse(io_cliente.Vivo(), "Sair não encerrou o cliente");
		} finally {
			// The PIN-pad is static, so stopping it lets other classes start their own.
			PinpadStub.Stop();
		}
	}

	/** Clica o item as_caminho do menu e espera (até 20 s) a linha com as_saida depois do clique. */
	private static boolean Menu(String as_caminho, String as_saida) throws Exception {
		// The line count is taken before the click, so matching lines from earlier clicks do not
		// count.
		int ln = io_cliente.io_linhas.size();
		Files.writeString(io_cliente.io_dir.resolve("menu"), as_caminho);
		// The lambda ignores l and scans every line from index ln onward.
		return io_cliente.Esperar(l -> io_cliente.io_linhas.stream().skip(ln).anyMatch(l2 -> l2.contains(as_saida)), 20);
	}
}
