package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * J22 e J21 pedidos pela automação (POS) no socket, em Background (modo 3): a reimpressão e o cancelamento da venda,
 * com a data, o documento e o valor da original coletados da automação.
 */
class VSPagueClientAdministracaoPosTest {

	@Test
	void reimprimeECancelaPelaAutomacao() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-adm-pos")) {
			int ln_pos = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = lo_client.ServidorIniciar("stubs/stub/vspague-server.xml", 3, ln_pos, VSPagueClient.class, "Background");
			try {
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					// Sequential 1; retorno 0 means approved. The NSU is kept for the
					// administrative transactions below.
					DalbeTorClientToAutomation lo = lo_pos.Executar(1, "Cartao Vender", Map.of(), "transacao_valor=\"43.21\"", "transacao_cartao_numero=\"4111111111111111\"",
							"transacao_cartao_validade=\"1230\"", "transacao_cartao_codigo_seguranca=\"123\"", "transacao_pagamento=\"A vista\"");
					assertEquals("0", String.valueOf(lo.retorno), lo + "\n" + lo_client.Saida());
					VeSInteger ln_nsu = lo.transacao_nsu;
					// The automation's confirmation for sequential 1 (retorno 0). Without it the
					// sale would not reach CONFIRMADA.
					lo = lo_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"1\"", "retorno=\"0\"", "transacao=\"Cartao Vender\"");
					assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"));

					// Today's date in the client's zone as dd/MM/yy (day 5 of month 3 gives
					// "05/03/" plus the two-digit year). It is shared by both administrative
					// requests.
					Map<String, String> lo_respostas = new HashMap<>(Map.of("transacao_data", LocalDate.now(ZoneId.of("America/Recife")).format(DateTimeFormatter.ofPattern("dd/MM/yy")),
							"transacao_nsu", ln_nsu.toString(), "transacao_valor", "43.21", "automacao_coleta_opcao", "Ambas,Sim"));
					// J22: data e documento coletados, as duas vias; o comprovante volta à automação com REIMPRESSAO (nada a confirmar: retorno 1)
					lo = lo_pos.Executar(2, "Administracao Reimprimir", lo_respostas);
					// Joined as "retorno/transacao_resposta" so one assertion checks both values.
					assertEquals("1/0", lo.retorno + "/" + lo.transacao_resposta, "sem perna de confirmação: " + lo + "\n" + lo_client.Saida());
					assertTrue(lo.transacao_comprovante_1via.contains("REIMPRESSAO") && lo.transacao_comprovante_1via.contains("NSU " + ln_nsu), lo.toString());

					// J21: data, documento e valor coletados, a original vem do servidor, a automação confirma (Sim) e o servidor cancela
					lo = lo_pos.Executar(3, "Administracao Cancelar", lo_respostas);
					assertEquals("0", String.valueOf(lo.retorno), lo + "\n" + lo_client.Saida());
					assertTrue(lo.transacao_comprovante_1via.contains("ADMINISTRACAO CANCELAR"), lo.toString());
					assertEquals("CANCELADA", lo_servidor.SituacaoGet(ln_nsu));
				}
			} finally {
				lo_servidor.Stop();
			}
		}
	}
}
