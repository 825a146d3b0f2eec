/*
 * Tests the client's local transaction log from two sides. The first test drives a real client in
 * Background mode through the automation socket: it makes a sale without confirming it, reads the
 * serialized log file, stops the client so the sale stays pending, and adds an old entry to the
 * file. It then restarts the client so that it reloads the log, undoes the pending sale through
 * "Administracao Pendente", and checks that the next sale removes the old entry. The second test
 * calls VSPagueClientLog directly to check which pending entry leg 1 reports.
 */
package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.common.DalbeTorUtil.TransactionResolve;
import dalbetor.structure.DalbeTorTransacao;
import lib.file.VBIFile;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * J51: o log local de transações (VSPagueClientLog, V$PagueClient_Estab001_Loja001_T0010001.log) com a automação em
 * Background: a venda não confirmada deixa as pernas 1 e 2 no log; o cliente morre; no reinício o log é carregado, a
 * automação pede "Administracao Pendente" e o cliente oferece a venda pendente (Confirmar/Desfazer): desfeita. A perna
 * seguinte limpa a entrada de mais de 7 dias.
 */
class VSPagueClientJ51Test {

	/**
	 * Card fields sent with each sale; Dados adds the amount to them.
	 */
	private static final String[] CARTAO = { "transacao_pagamento=\"A vista\"", "transacao_cartao_numero=\"4111111111111111\"",
			"transacao_cartao_validade=\"1230\"", "transacao_cartao_codigo_seguranca=\"123\"" };

	@Test
	void registraAsPernasEOfereceAPendenteNoReinicio() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j51")) {
			int ln_servidor = ClientStandIns.PortaLivre(), ln_pos = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = ClientStandIns.ServidorIniciar(ln_servidor, "stubs/stub/vspague-server.xml", 3, ln_pos);
			String ls_log = lo_client.io_dir.resolve("V$PagueClient_Estab001_Loja001_T0010001.log").toString();
			try {
				lo_client.ClienteIniciar(ln_servidor, VSPagueClient.class, "Background");
				VeSInteger ln_nsu;
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					lo_pos.Pedir(10, "servico=\"iniciar\"", "sequencial=\"1\"", "retorno=\"1\"", "versao=\"1.0\"", "aplicacao=\"PDV\"");
					DalbeTorClientToAutomation lo = lo_pos.Executar(2, "Cartao Vender", Map.of(), Dados("12.34"));
					assertEquals("0", String.valueOf(lo.retorno), lo.toString());
					ln_nsu = lo.transacao_nsu;
				}
				TransactionResolve lo_resolve = (TransactionResolve) VBIFile.FileToObject(ls_log, true);
				// The keys are leg;sequential: the sale with sequential 2 leaves "1;2" and "2;2",
				// and the leg 2 value holds NSU, amount and response 000.
				assertTrue(lo_resolve.io_respostas.containsKey("1;2"), lo_resolve.io_respostas.toString());
				assertTrue(lo_resolve.io_respostas.get("2;2").contains(";" + ln_nsu + ";12.34;000;"), lo_resolve.io_respostas.toString());
				// Stops the client before any confirmation, so the server still holds the sale as
				// PENDENTE.
				lo_client.close(); // a venda fica pendente
				assertEquals("PENDENTE", lo_servidor.SituacaoGet(ln_nsu));

				// uma entrada antiga no log, para a limpeza
				lo_resolve.io_respostas.put("2;1", "01/01/2000 00:00:00;9;Cartão Vender;9;1.00;000;RedeTeste;9");
				// The date index lists the entry's key, so cleanup has to remove both the response
				// and its date bucket.
				lo_resolve.io_datas.put("20000101", new ArrayList<>(List.of("2;1")));
				VBIFile.ObjectToFile(ls_log, lo_resolve, true);

				// Clears the first run's output, so the lines read from now on come only from the
				// restarted client.
				lo_client.io_linhas.clear();
				lo_client.ClienteIniciar(ln_servidor, VSPagueClient.class, "Background");
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					lo_pos.Pedir(10, "servico=\"iniciar\"", "sequencial=\"1\"", "retorno=\"1\"", "versao=\"1.0\"", "aplicacao=\"PDV\"");
					// Enviar and not Pedir, because the client first answers with collection
					// requests (user, password) before it offers the pending sale.
					lo_pos.Enviar("servico=\"executar\"", "sequencial=\"2\"", "retorno=\"1\"", "transacao=\"Administracao Pendente\"");
					Map<String, String> lo_respostas = Map.of("transacao_administracao_usuario", "lojista", "transacao_administracao_senha", "lojista1#");
					DalbeTorClientToAutomation lo;
					// Each collection is answered by its keyword from lo_respostas; the loop ends
					// at the first message carrying an option list, which is the pending-sale
					// offer.
					while ((lo = lo_pos.Receber(30)).automacao_coleta_opcao == null)
						lo_pos.Enviar("automacao_coleta_sequencial=\"" + lo.automacao_coleta_sequencial + "\"", "automacao_coleta_retorno=\"0\"",
								"automacao_coleta_informacao=\"" + lo_respostas.get(lo.automacao_coleta_palavra_chave) + "\"");
					assertEquals(ln_nsu, lo.transacao_nsu, "a pendente oferecida: " + lo);
					// J23: a data oferecida é a da venda, na hora do cliente (America/Recife)
					LocalDateTime ld_venda = LocalDateTime.parse(lo.transacao_data[0].toString("yyyyMMddHHmmss"), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
					// Passes only if the offered date is within 5 minutes of the current time in
					// the client's zone.
					assertTrue(Math.abs(Duration.between(ld_venda, LocalDateTime.now(ZoneId.of("America/Recife"))).toMinutes()) < 5, lo.toString());
					assertTrue(List.of(lo.automacao_coleta_opcao).containsAll(List.of("Confirmar", "Desfazer")), lo.toString());
					lo_pos.Enviar("automacao_coleta_sequencial=\"" + lo.automacao_coleta_sequencial + "\"", "automacao_coleta_retorno=\"0\"", "automacao_coleta_informacao=\"Desfazer\"");
					assertEquals("DESFEITA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "DESFEITA"), lo_client.Saida());
				}
				// A new POS session continues the sequence: iniciar uses 3 and the sale 4, which
				// should log under "2;4".
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					lo_pos.Pedir(10, "servico=\"iniciar\"", "sequencial=\"3\"", "retorno=\"1\"", "versao=\"1.0\"", "aplicacao=\"PDV\"");
					assertEquals("0", String.valueOf(lo_pos.Executar(4, "Cartao Vender", Map.of(), Dados("5.00")).retorno));
				}
				lo_resolve = (TransactionResolve) VBIFile.FileToObject(ls_log, true);
				// "2;2" surviving shows the reloaded log was kept and not replaced by an empty
				// one.
				assertTrue(lo_resolve.io_respostas.keySet().containsAll(List.of("2;2", "2;4")), "log do início não carregado: " + lo_resolve.io_respostas);
				assertFalse(lo_resolve.io_respostas.containsKey("2;1") || lo_resolve.io_datas.containsKey("20000101"), "entrada antiga não limpa");
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/** Na virada do mês a pendente informada na perna 1 é a última registrada (02/01), não a do dia maior (31/12). */
	@Test
	void pendenteDaViradaDoMesEAUltimaRegistrada() {
		VSPagueClientLog lo_log = new VSPagueClientLog(null);
		// The first entry falls on the higher day of the month and the second is the later one;
		// the expected answer is 8, the one registered last.
		lo_log.TransactionResolveGet().io_respostas.put("2;7", "31/12/2026 23:50:00;7;Cartão Vender;7;1.00;000;RedeTeste;7");
		lo_log.TransactionResolveGet().io_respostas.put("2;8", "02/01/2027 08:00:00;8;Cartão Vender;8;2.00;000;RedeTeste;8");
		DalbeTorTransacao lo = new DalbeTorTransacao();
		// Leg 1 is the leg for which LogLastTransactionRecorder fills in the pending transaction
		// code.
		lo.in_perna = VeSInteger.ONE;
		lo_log.LogLastTransactionRecorder(lo);
		assertEquals(new VeSInteger(8L), lo.in_transacao_pendente_dalbetor_codigo[0]);
	}

	private static String[] Dados(String as_valor) {
		List<String> lo = new ArrayList<>(List.of(CARTAO));
		lo.add("transacao_valor=\"" + as_valor + "\"");
		return lo.toArray(new String[0]);
	}
}
