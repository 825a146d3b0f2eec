package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.MenuItem;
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

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.VSPagueServerStub;

/**
 * J47 e J49 num mesmo cliente (JVM filha) ativado pelo stand-in do V$PagueServer.
 * J47: o item "Atualizar" do menu da bandeja (DalbeTorClient.MenuItemOptionalAdd; sem bandeja no Xvfb, a JVM filha o
 * aciona quando o teste cria o arquivo "atualizar" no diretório de trabalho) pede o Atualizar ao servidor, que serve um
 * jar mais novo em partes: com o MD5 errado não sai o V$PagueClient.NEW, com o certo sai com o conteúdo servido.
 * J49: o servidor pede os "*.log" (GetLog) e recebe em partes o log do diretório de trabalho do cliente.
 */
class VSPagueClientMaintenanceTest {

	private static ClientStandIns io_cliente;
	private static VSPagueServerStub io_servidor;

	/** Entrada da JVM filha: o cliente e um vigia que aciona o item "Atualizar" do menu da bandeja a cada pedido do teste. */
	public static void main(String[] as_args) {
		Thread lo_vigia = new Thread(() -> {
			Path lo_pedido = Path.of("atualizar");
			try {
				while (true) {
					Thread.sleep(200);
					if (Files.deleteIfExists(lo_pedido))
						for (Frame lo_frame : Frame.getFrames())
							if (lo_frame instanceof DalbeTorClient lo_client)
								for (MenuItem lo_item : lo_client.MenuItemOptionalAdd())
									if ("Atualizar".equals(lo_item.getLabel()))
										for (ActionListener lo_al : lo_item.getActionListeners())
											lo_al.actionPerformed(new ActionEvent(lo_item, ActionEvent.ACTION_PERFORMED, lo_item.getLabel()));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
		lo_vigia.setDaemon(true);
		lo_vigia.start();
		VSPagueClient.main(as_args);
	}

	@BeforeAll
	static void ClienteAtivar() throws Exception {
		io_cliente = new ClientStandIns("client-maintenance");
		int ln_porta = ClientStandIns.PortaLivre();
		io_servidor = VSPagueServerStub.Start(ln_porta, "stubs/stub/vspague-server.xml");
		io_cliente.ClienteIniciar(VSPagueClientMaintenanceTest.class, "-h", "127.0.0.1", "-p", String.valueOf(ln_porta));
		assertTrue(io_cliente.Esperar(l -> l.contains("modo de processamento \"Standalone\""), 60), "o cliente não ativou:\n" + io_cliente.Saida());
	}

	@AfterAll
	static void Encerrar() throws Exception {
		if (io_cliente != null)
			io_cliente.close();
		if (io_servidor != null)
			io_servidor.Stop();
	}

	@Test
	void atualizaPeloServidorERecusaMD5Errado() throws Exception {
		// o jar "mais novo": manifesto com a versão e um conteúdo que não comprime, em várias partes de 16 KB
		Path lo_jar = Files.createDirectories(io_cliente.io_dir.resolve("servidor")).resolve("V$PagueClient.jar");
		Manifest lo_manifesto = new Manifest();
		lo_manifesto.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		lo_manifesto.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, "99.0");
		try (JarOutputStream lo_out = new JarOutputStream(Files.newOutputStream(lo_jar), lo_manifesto)) {
			byte[] lh_dados = new byte[40000];
			new Random(47).nextBytes(lh_dados);
			lo_out.putNextEntry(new JarEntry("dados.bin"));
			lo_out.write(lh_dados);
		}
		io_servidor.is_atualizacao_arquivo = lo_jar.toString();
		Path lo_new = io_cliente.io_dir.resolve("V$PagueClient.NEW");

		io_servidor.ib_atualizacao_md5_errado = true;
		Files.createFile(io_cliente.io_dir.resolve("atualizar"));
		assertTrue(io_cliente.Esperar(l -> l.contains("Falha na verifica"), 60), "o MD5 errado não foi recusado:\n" + io_cliente.Saida());
		assertFalse(Files.exists(lo_new), "V$PagueClient.NEW com o MD5 errado:\n" + io_cliente.Saida());

		io_servidor.ib_atualizacao_md5_errado = false;
		Files.createFile(io_cliente.io_dir.resolve("atualizar"));
		long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
		while (!Files.exists(lo_new) && io_cliente.Vivo() && System.nanoTime() < ln_fim)
			Thread.sleep(200);
		assertTrue(Files.exists(lo_new), "sem o V$PagueClient.NEW:\n" + io_cliente.Saida());
		assertArrayEquals(Files.readAllBytes(lo_jar), Files.readAllBytes(lo_new));
	}

	@Test
	void enviaOsLogsPedidosPeloServidor() throws Exception {
		StringBuilder ls_log = new StringBuilder();
		for (int ln_1 = 0; ls_log.length() < 40000; ln_1++)
			ls_log.append("linha ").append(ln_1).append(" do log do V$PagueClient\n");
		byte[] lh_log = ls_log.toString().getBytes(StandardCharsets.UTF_8);
		Files.write(io_cliente.io_dir.resolve("V$PagueClient.log"), lh_log);
		Files.writeString(io_cliente.io_dir.resolve("outro.txt"), "não é log");

		io_servidor.LogPedir("*.log");
		long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
		while (!Arrays.equals(lh_log, io_servidor.LogGet("V$PagueClient.log")) && io_cliente.Vivo() && System.nanoTime() < ln_fim)
			Thread.sleep(200);
		byte[] lh_recebido = io_servidor.LogGet("V$PagueClient.log");
		assertNotNull(lh_recebido, "o log não chegou:\n" + io_cliente.Saida());
		assertEquals(ls_log.toString(), new String(lh_recebido, StandardCharsets.UTF_8), io_cliente.Saida());
		assertNull(io_servidor.LogGet("outro.txt"));
	}
}
