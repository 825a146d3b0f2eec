package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * As outras formas de a automação (POS) chegar ao cliente. J2: -l P1-P2, um cliente em Background por porta, cada um
 * atende a sua automação (uma venda em cada porta).
 */
class VSPagueClientPosWaysTest {

	static final Map<String, String> CARTAO = Map.of("transacao_cartao_numero", "4111111111111111", "transacao_cartao_validade", "1230",
			"transacao_cartao_codigo_seguranca", "123", "transacao_pagamento", "A vista");

	@Test
	void j2VariasInstancias() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j2")) {
			int ln_servidor = ClientStandIns.PortaLivre(), ln_pos = PortasLivres();
			VSPagueServerStub lo_servidor = VSPagueServerStub.Start(ln_servidor, "stubs/stub/vspague-server.xml");
			lo_servidor.in_interface = 3;
			try {
				lo_client.ClienteIniciar(VSPagueClient.class, "-h", "127.0.0.1", "-p", String.valueOf(ln_servidor), "-l", ln_pos + "-" + (ln_pos + 1));
				for (int ln_porta = ln_pos; ln_porta <= ln_pos + 1; ln_porta++)
					try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_porta, 60)) {
						DalbeTorClientToAutomation lo = lo_pos.Pedir(30, "servico=\"iniciar\"", "sequencial=\"1\"", "retorno=\"1\"", "versao=\"1.0\"");
						assertEquals("1", String.valueOf(lo.retorno), lo.toString());
						lo = lo_pos.Executar(2, "Cartao Vender", CARTAO, "transacao_valor=\"" + (10 + ln_porta % 80) + ".00\"");
						assertEquals("0", lo.transacao_resposta, lo + "\n" + lo_client.Saida());
						assertTrue(lo.transacao_comprovante_1via.contains("VALOR R$ " + (10 + ln_porta % 80) + ",00"), lo.toString());
						VeSInteger ln_nsu = lo.transacao_nsu;
						lo_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"2\"", "retorno=\"0\"", "transacao=\"Cartao Vender\"");
						assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"));
					}
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/** Duas portas livres seguidas; devolve a primeira. */
	static int PortasLivres() throws Exception {
		while (true) {
			int ln = ClientStandIns.PortaLivre();
			try (java.net.ServerSocket lo = new java.net.ServerSocket(ln + 1, 1, java.net.InetAddress.getLoopbackAddress())) {
				return ln;
			} catch (java.io.IOException ex) {
			}
		}
	}
}
