package dalbetor.client.configuration;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import dalbetor.client.graphic.ClientStandIns;
import dalbetor.client.graphic.VSPagueClient;
import stub.RemoteConfigStub;
import stub.VSPagueServerStub;

/**
 * J56: VSPagueClient.main -remoteconfigdev (sem -h/-p) com o stand-in da configuração remota (HTTP) e o do V$PagueServer.
 * O cliente ativa no servidor que a resposta nomeou (configureHostServer) e a guarda em .config/remote.dat; no segundo
 * início o pedido leva configurationId e timestamp guardados, o stand-in responde 304 e o cliente chega ao servidor pela
 * configuração guardada, que fica como estava.
 */
class RemoteConfigurationTest {

	@Test
	void ativaNoServidorDaRespostaEGuardaAConfiguracaoQueO304Mantem() throws Exception {
		Predicate<String> lo_ativado = l -> l.contains("Terminal ativado"), lo_sem_alteracao = l -> l.contains("configuracao remota sem alteracao");
		VSPagueServerStub lo_servidor = null;
		RemoteConfigStub lo_remota = null;
		try (ClientStandIns lo_cliente = new ClientStandIns("client-j56")) {
			int ln_porta = ClientStandIns.PortaLivre();
			lo_servidor = VSPagueServerStub.Start(ln_porta, "stubs/stub/vspague-server.xml");
			// The remote configuration stub is given the server stub's port, so the configuration
			// it returns names that server.
			lo_remota = RemoteConfigStub.Start(0, "127.0.0.1", ln_porta, true);
			String ls_url = "http://127.0.0.1:" + lo_remota.PortaGet() + "/loader/configuration";
			String ls_servidor = "servidor V$Pague 127.0.0.1:" + ln_porta;
			Path lo_dat = lo_cliente.io_dir.resolve(".config").resolve("remote.dat");

			lo_cliente.ClienteIniciar(VSPagueClient.class, "-remoteconfigdev", ls_url);
			// Waiting for the "no change" line as well ensures the client's second request has
			// been answered before the counts below are checked.
			assertTrue(lo_cliente.Esperar(lo_ativado, 60) && lo_cliente.Esperar(lo_sem_alteracao, 20), "primeiro início:\n" + lo_cliente.Saida());
			assertTrue(lo_cliente.Saida().contains(ls_servidor), lo_cliente.Saida());
			assertTrue(Files.exists(lo_dat), "sem " + lo_dat);
			// o .conf é gravado depois do log "Terminal ativado", pela thread da ativação
			Path lo_conf = lo_cliente.io_dir.resolve("V$PagueClient_" + lo_servidor.is_estabelecimento + "_" + lo_servidor.is_loja + "_" + lo_servidor.is_terminal + ".conf");
			// Polls for up to 100 × 100 ms = 10 s, because the activation thread writes the file
			// after the log line.
			for (int ln = 0; ln < 100 && !Files.exists(lo_conf); ln++)
				Thread.sleep(100);
			assertTrue(Files.exists(lo_conf), "sem " + lo_conf);
			// The first start makes two requests: the 200 that delivers the configuration and a
			// later one answered 304.
			assertEquals(List.of(200, 304), lo_remota.io_respostas);
			assertTrue(lo_remota.io_pedidos.get(0).contains("\"productCode\":\"CLIENT-DTX\""), lo_remota.io_pedidos.get(0));
			// Snapshot before the restart, so the final check can prove the 304 left the stored
			// file byte for byte.
			byte[] lh_dat = Files.readAllBytes(lo_dat);

			// Stops the first client JVM; its lines are cleared so the waits below match only
			// output from the second start.
			lo_cliente.close();
			lo_cliente.io_linhas.clear();
			lo_cliente.ClienteIniciar(VSPagueClient.class, "-remoteconfigdev", ls_url);
			assertTrue(lo_cliente.Esperar(lo_ativado, 60) && lo_cliente.Esperar(lo_sem_alteracao, 20), "segundo início:\n" + lo_cliente.Saida());
			assertTrue(lo_cliente.Saida().contains(ls_servidor), lo_cliente.Saida());
			assertEquals(List.of(200, 304, 304), lo_remota.io_respostas);
			// Index 2 is the second start's only request; it must carry the stored
			// configurationId.
			String ls_pedido = lo_remota.io_pedidos.get(2);
			assertTrue(ls_pedido.contains("\"configurationId\":\"" + lo_remota.is_configuration_id + "\"")
					&& ls_pedido.contains("\"terminalCode\":\"" + lo_servidor.is_terminal + "\""), ls_pedido);
			assertFalse(lo_cliente.Saida().contains("Conexão com o V$PagueServer interrompida"), lo_cliente.Saida());
			assertArrayEquals(lh_dat, Files.readAllBytes(lo_dat), "remote.dat regravado depois do 304");
		} finally {
			if (lo_remota != null)
				lo_remota.Stop();
			if (lo_servidor != null)
				lo_servidor.Stop();
		}
	}
}
