package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.simulator.graphic.VSPagueClientSimulator;
import stub.SimulatorConfiguration;

/**
 * J52: VSPagueClientSimulator.main cria o V$PagueClientSimulator.ini com os padrões; com o modo 3 e a adquirente do
 * arquivo Userede.conf (gerado por stub.SimulatorConfiguration) no .ini, o AutomaticStart ativa o simulador; a venda
 * digitada da automação é aprovada com o comprovante de simulação e confirmada; o valor 10059.02 é negado.
 */
class VSPagueClientSimulatorJ52Test {

	@Test
	void iniPadraoInicioAutomaticoVendaENegada() throws Exception {
		try (ClientStandIns lo_sim = new ClientStandIns("simulator-j52")) {
			Path lo_ini = lo_sim.io_dir.resolve("V$PagueClientSimulator.ini");
			lo_sim.ClienteIniciar(VSPagueClientSimulator.class);
			assertTrue(lo_sim.Esperar(l -> Files.exists(lo_ini), 30), lo_sim.Saida());
			// Stop the first run once the .ini exists, so the second start reads the edited file.
			// The try-with-resources close still runs again at the end.
			lo_sim.close();
			String ls_ini = Files.readString(lo_ini, StandardCharsets.ISO_8859_1);
			assertTrue(ls_ini.contains("is_estabelecimento = VBISimulator") && ls_ini.contains("is_senha = lojista1#"), ls_ini);

			// The free port goes into the .ini before the second start, so the simulator and the
			// Pos client below use the same port.
			int ln_pos = ClientStandIns.PortaLivre();
			SimulatorConfiguration.Gerar("stubs/stub/vspague-server.xml", lo_sim.io_dir.toFile());
			// Each replace matches the exact default text, spacing and newline included. If the
			// default format changes, a replace silently does nothing and the test then times out
			// waiting for Background mode.
			Files.writeString(lo_ini, ls_ini.replace("is_adquirente = \n", "is_adquirente = Userede\n").replace("in_interface = \n", "in_interface = 3\n")
					.replace("in_port = 60906", "in_port = " + ln_pos).replace("ib_pinpad_usar= true", "ib_pinpad_usar= false"), StandardCharsets.ISO_8859_1);
			lo_sim.ClienteIniciar(VSPagueClientSimulator.class);
			assertTrue(lo_sim.Esperar(l -> l.contains("modo de processamento \"Background\""), 60), lo_sim.Saida());
			try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
				Map<String, String> lo_cartao = Map.of("transacao_cartao_numero", "4111111111111111", "transacao_cartao_validade", "1230", "transacao_cartao_codigo_seguranca", "123",
						"transacao_pagamento", "A vista");
				DalbeTorClientToAutomation lo = lo_pos.Executar(1, "Cartao Vender", lo_cartao, "transacao_valor=\"12.34\"");
				assertEquals("0/0", lo.retorno + "/" + lo.transacao_resposta, lo + "\n" + lo_sim.Saida());
				assertTrue(lo.transacao_comprovante_1via.contains("COMPROVANTE DE SIMULACAO") && lo.transacao_comprovante_1via.contains("**** 1111"), lo.toString());
				// After approval, the automation confirms by echoing sequencial 1 with retorno 0.
				// The client's answer to that confirmation is retorno 1.
				lo = lo_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"1\"", "retorno=\"0\"", "transacao=\"Cartao Vender\"");
				assertEquals("1", String.valueOf(lo.retorno), lo.toString());

				// 10059.02 is the amount the simulator denies. The answer comes only in the final
				// collection, not in retorno/transacao_resposta.
				lo = lo_pos.Executar(2, "Cartao Vender", lo_cartao, "transacao_valor=\"10059.02\"");
				// negada sem resposta à automação: a coleta final (retorno 9) traz a negativa e a mensagem
				assertEquals("9/001", lo.automacao_coleta_retorno + "/" + lo.automacao_coleta_transacao_resposta, lo + "\n" + lo_sim.Saida());
				assertTrue(lo.automacao_coleta_mensagem[0].contains("Transacao negada"), lo.toString());
			}
		}
	}
}
