package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * J4: a automação comercial (POS) no socket do cliente em Background (modo 3), cliente e stand-ins como no J1: iniciar,
 * consultar, executar "Cartao Vender" com a coleta do cartão digitado (terminal sem PIN-pad), o resultado e a confirmação
 * (o servidor confirma a pendente); uma segunda venda, parcelada, desfeita; sequencial menor recusado (retorno 2), mensagem
 * sem sequencial recusada (retorno 5); ativar, desativar, finalizar.
 */
class VSPagueClientJ4Test {

	/**
	 * These are answers to the client's collection prompts, keyed by keyword. Only number,
	 * validity and security code are asserted as collected.
	 */
	private static final Map<String, String> CARTAO = Map.of("transacao_cartao_numero", "4111111111111111", "transacao_cartao_validade", "1230",
			"transacao_cartao_codigo_seguranca", "123", "transacao_pagamento", "A vista", "transacao_parcela", "3");

	@Test
	void sessaoDaAutomacaoVendeConfirmaEDesfaz() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j4")) {
			int ln_pos = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = lo_client.ServidorIniciar("stubs/stub/vspague-server.xml", 3, ln_pos, VSPagueClient.class, "Background");
			try {
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					DalbeTorClientToAutomation lo = lo_pos.Pedir(10, "servico=\"iniciar\"", "sequencial=\"1\"", "retorno=\"1\"", "versao=\"1.0\"", "aplicacao=\"PDV\"");
					assertEquals("1", String.valueOf(lo.retorno), lo.toString());
					// Only the two low bits of estado are checked. The value 1 means server active
					// with no PIN-pad.
					assertEquals(1, lo.estado.intValue() & 3, "estado: servidor ativo, sem PIN-pad: " + lo);
					lo = lo_pos.Pedir(10, "servico=\"consultar\"", "sequencial=\"2\"", "retorno=\"1\"");
					assertTrue(List.of(lo.transacao).contains("Cartao Vender"), lo.toString());

					// venda à vista: o cliente coleta o cartão digitado, aprova e espera a confirmação
					lo = lo_pos.Executar(3, "Cartao Vender", CARTAO, "transacao_valor=\"12.34\"");
					assertTrue(lo_pos.io_coletas.containsAll(List.of("transacao_cartao_numero", "transacao_cartao_validade", "transacao_cartao_codigo_seguranca")), lo_pos.io_coletas.toString());
					assertEquals("0", String.valueOf(lo.retorno), lo.toString());
					assertEquals("0", lo.transacao_resposta, lo.toString());
					assertNotNull(lo.transacao_autorizacao, lo.toString());
					assertTrue(lo.transacao_comprovante_1via.contains("VALOR R$ 12,34"), lo.toString());
					VeSInteger ln_nsu = lo.transacao_nsu;
					assertEquals("PENDENTE", lo_servidor.SituacaoGet(ln_nsu));
					// Replying to executar with the same sequencial 3 and retorno 0 confirms the
					// sale. Retorno 9 with sequencial 4 below undoes it.
					lo = lo_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"3\"", "retorno=\"0\"", "transacao=\"Cartao Vender\"");
					assertEquals("1", String.valueOf(lo.retorno), lo.toString());
					// The server changes the situation after the reply, so Situacao polls instead
					// of reading once.
					assertEquals("CONFIRMADA", Situacao(lo_servidor, ln_nsu, "CONFIRMADA"));

					// venda parcelada, desfeita pela automação
					lo = lo_pos.Executar(4, "Cartao Vender", Map.of(), "transacao_valor=\"150.00\"", "transacao_pagamento=\"Parcelado\"", "transacao_parcela=\"3\"",
							"transacao_cartao_numero=\"4111111111111111\"", "transacao_cartao_validade=\"1230\"", "transacao_cartao_codigo_seguranca=\"123\"");
					assertEquals("0", String.valueOf(lo.retorno), lo.toString());
					assertTrue(lo.transacao_comprovante_1via.contains("PARCELADO 3X"), lo.toString());
					ln_nsu = lo.transacao_nsu;
					lo = lo_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"4\"", "retorno=\"9\"", "transacao=\"Cartao Vender\"");
					assertEquals("1", String.valueOf(lo.retorno), lo.toString());
					assertEquals("DESFEITA", Situacao(lo_servidor, ln_nsu, "DESFEITA"));

					// Sequencial 2 comes after 4 was used, so it is refused with retorno 2.
					lo = lo_pos.Pedir(10, "servico=\"consultar\"", "sequencial=\"2\"", "retorno=\"1\"");
					assertEquals("2", String.valueOf(lo.retorno), "sequencial menor: " + lo);
					// A message with no sequencial is refused with retorno 5.
					lo = lo_pos.Pedir(10, "servico=\"consultar\"", "retorno=\"1\"");
					assertEquals("5", String.valueOf(lo.retorno), "sem sequencial: " + lo);
					// Numbering carries on from 5, since 4 was the last one accepted.
					int ln_sequencial = 5;
					for (String ls_servico : new String[] { "ativar", "desativar", "finalizar" }) {
						lo = lo_pos.Pedir(10, "servico=\"" + ls_servico + "\"", "sequencial=\"" + ln_sequencial++ + "\"", "retorno=\"1\"");
						assertEquals(ls_servico + "/1", lo.servico + "/" + lo.retorno, lo.toString());
					}
				}
			} finally {
				// The server stops even when an assertion fails. The Pos has already been closed
				// by its own try.
				lo_servidor.Stop();
			}
		}
	}

	/** A situação da transação no servidor, esperando (até 60 s: um clique do operador que abre uma janela modal o prende até 10 s) a situação as_esperada. */
	static String Situacao(VSPagueServerStub ao_servidor, VeSInteger an_nsu, String as_esperada) throws InterruptedException {
		// The last value read is returned even after the 60 s limit, so the caller's assertEquals
		// shows the real situation.
		long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
		while (!as_esperada.equals(ao_servidor.SituacaoGet(an_nsu)) && System.nanoTime() < ln_fim)
			Thread.sleep(100);
		return ao_servidor.SituacaoGet(an_nsu);
	}
}
