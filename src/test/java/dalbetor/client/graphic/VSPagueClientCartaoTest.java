package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.structure.DalbeTorTransacao;
import lib.type.VBIDatetime;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * Os outros tipos de cartão pedidos pela automação comercial (POS) no socket, em Background (modo 3), com o cartão
 * digitado: J9 Sacar (o saque coletado), J10 Pré-autorização Solicitar e Capturar (pelo NSU da original; sem o NSU, a
 * mensagem do campo e nenhuma transação), J11 Consultar Financiado, J12 Consultar Endereço, J13 Consultar Saldo,
 * J14 Consultar Extrato, J16 Pagar, J17 Recarregar: o que chegou ao stand-in do servidor, a resposta e a confirmação.
 */
class VSPagueClientCartaoTest {

	@Test
	void tiposDeCartaoPelaAutomacao() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-cartao")) {
			int ln_pos = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = lo_client.ServidorIniciar("stubs/stub/vspague-server.xml", 3, ln_pos, VSPagueClient.class, "Background");
			try {
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					lo_pos.Pedir(10, "servico=\"iniciar\"", "sequencial=\"1\"", "retorno=\"1\"", "versao=\"1.0\"", "aplicacao=\"PDV\"");
					// A mutable copy, because the NSU and the authorization are put in later. A
					// map from Map.of would throw on put.
					Map<String, String> lo_coletas = new HashMap<>(Map.of("transacao_cartao_numero", "4111111111111111", "transacao_cartao_validade", "1230",
							"transacao_cartao_codigo_seguranca", "123", "transacao_valor_saque", "20.00", "transacao_parcela", "3", "transacao_pagamento_tipo", "Cartao",
							"transacao_endereco_numero", "100", "transacao_endereco_cep", "01001000", "transacao_cnpj_cpf", "52998224725", "transacao_data", new VBIDatetime().toString("dd/MM/yy")));

					// J9 saque: o valor do saque coletado chega ao servidor e ao comprovante
					DalbeTorClientToAutomation lo = Aprovada(lo_pos, lo_servidor, 2, "Cartao Sacar", lo_coletas, "100.00");
					assertTrue(lo_pos.io_coletas.contains("transacao_valor_saque") && lo.transacao_comprovante_1via.contains("SAQUE R$ 20,00"), lo.toString());
					assertEquals(0, Pedido(lo_servidor, "Cartão Sacar").in_valor_saque.compareTo(new java.math.BigDecimal("20.00")));

					// J10 pré-autorização; a captura sem o NSU da original: a mensagem do campo, nada vai ao servidor
					lo = Aprovada(lo_pos, lo_servidor, 3, "Cartao Pre-autorizacao Solicitar", lo_coletas, "80.00");
					VeSInteger ln_preautorizacao = lo.transacao_nsu;
					lo_coletas.put("transacao_autorizacao", lo.transacao_autorizacao);
					int ln_pedidos = lo_servidor.io_lst_pedido.size();
					// An empty NSU is collected as if the field got no input.
					lo_coletas.put("transacao_nsu", "");
					lo = lo_pos.Executar(4, "Cartao Pre-autorizacao Capturar", lo_coletas, "transacao_valor=\"80.00\"");
					// Return 9 is the field message, and the last field asked for was
					// transacao_nsu.
					assertEquals("9/transacao_nsu", lo.automacao_coleta_retorno + "/" + lo_pos.io_coletas.get(lo_pos.io_coletas.size() - 1), lo.toString());
					assertTrue(lo.automacao_coleta_mensagem[0].contains("Informacao nao recebida"), lo.toString());
					assertEquals(ln_pedidos, lo_servidor.io_lst_pedido.size(), "captura sem NSU não vai ao servidor");
					Thread.sleep(3000); // o cliente ignora o pedido que chega antes de encerrar a transação recusada (volta ao estado de espera depois)
					lo_coletas.put("transacao_nsu", ln_preautorizacao.toString());
					// Same collected fields, now with the original NSU. Sequencial 5 follows the
					// refused 4.
					lo = Aprovada(lo_pos, lo_servidor, 5, "Cartao Pre-autorizacao Capturar", lo_coletas, "80.00");
					assertTrue(lo.mensagem[0].contains("PRE-AUTORIZACAO NSU " + ln_preautorizacao), lo.toString());
					assertEquals(0, Pedido(lo_servidor, "Cartão Pré-autorização Capturar").in_nsu_original.compareTo(ln_preautorizacao));
					assertEquals("CAPTURADA", lo_servidor.SituacaoGet(ln_preautorizacao));

					// J11 plano financiado, J12 endereço (a Userede coleta o CEP com a máscara), J13 saldo (limite 5000 menos saque e pré-autorização), J14 extrato
					lo = Aprovada(lo_pos, lo_servidor, 6, "Cartao Consultar Financiado", lo_coletas, "100.00");
					// 100,00 in 3 installments: the leftover cent goes on the first, 33.34 + 33.33
					// + 33.33 = 100.00.
					assertEquals("[33.34, 33.33, 33.33]", List.of(lo.transacao_parcela_valor).toString(), lo.toString());
					lo = Aprovada(lo_pos, lo_servidor, 7, "Cartao Consultar Endereco", lo_coletas, "100.00");
					assertTrue(lo.mensagem[0].contains("ENDERECO CONFERE"), lo.toString());
					// The CEP collected as 01001000 reaches the server masked as 01001-000.
					assertEquals("01001-000/100/52998224725", Pedido(lo_servidor, "Cartão Consultar Endereço").is_endereco_cep + "/" + Pedido(lo_servidor, "Cartão Consultar Endereço").is_endereco_numero + "/" + Pedido(lo_servidor, "Cartão Consultar Endereço").is_cpf);
					lo = Aprovada(lo_pos, lo_servidor, 8, "Cartao Consultar Saldo", lo_coletas, null);
					assertTrue(lo.mensagem[0].contains("SALDO DISPONIVEL R$ 4.800,00"), lo.toString());
					lo = Aprovada(lo_pos, lo_servidor, 9, "Cartao Consultar Extrato", lo_coletas, null);
					assertTrue(lo.mensagem[0].contains("CARTAO SACAR NSU") && lo.transacao_comprovante_1via.contains("CARTAO PRE-AUTORIZACAO SOLICITAR NSU " + ln_preautorizacao), lo.toString());

					// J16 pagar com cartão, J17 recarregar o cartão
					Aprovada(lo_pos, lo_servidor, 10, "Cartao Pagar", lo_coletas, "50.00");
					Aprovada(lo_pos, lo_servidor, 11, "Cartao Recarregar", lo_coletas, "30.00");
					// The last two first-leg requests must be Pagar and then Recarregar, in that
					// order and with their own values.
					assertEquals("[Cartão Pagar/50.00, Cartão Recarregar/30.00]", lo_servidor.io_lst_pedido.stream().filter(p -> p.in_perna == null || p.in_perna.intValue() == 1)
							.skip(lo_servidor.io_lst_pedido.stream().filter(p -> p.in_perna == null || p.in_perna.intValue() == 1).count() - 2).map(p -> p.is_tipo + "/" + p.in_valor).toList().toString());
				}
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/** executar as_transacao (valor as_valor, se dado): aprovada, e a automação a confirma (o servidor também). */
	static DalbeTorClientToAutomation Aprovada(ClientStandIns.Pos ao_pos, VSPagueServerStub ao_servidor, int an_sequencial, String as_transacao, Map<String, String> ao_coletas, String as_valor) throws Exception {
		// A null value sends no transacao_valor (used by Saldo and Extrato).
		DalbeTorClientToAutomation lo = ao_pos.Executar(an_sequencial, as_transacao, ao_coletas, as_valor == null ? new String[0] : new String[] { "transacao_valor=\"" + as_valor + "\"" });
		assertEquals("0/0", lo.retorno + "/" + lo.transacao_resposta, as_transacao + ": " + lo);
		// The automation confirms by repeating the sequencial with retorno 0; the client answers
		// 1.
		DalbeTorClientToAutomation lo_confirmacao = ao_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"" + an_sequencial + "\"", "retorno=\"0\"", "transacao=\"" + as_transacao + "\"");
		assertEquals("1", String.valueOf(lo_confirmacao.retorno), lo_confirmacao.toString());
		assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(ao_servidor, lo.transacao_nsu, "CONFIRMADA"), as_transacao);
		return lo;
	}

	/** O último pedido (perna 1) do tipo as_tipo que chegou ao servidor. */
	static DalbeTorTransacao Pedido(VSPagueServerStub ao_servidor, String as_tipo) {
		// Second legs are left out, and reduce keeps the last match. orElseThrow fails the test
		// when the type never arrived.
		return ao_servidor.io_lst_pedido.stream().filter(p -> as_tipo.equals(p.is_tipo) && (p.in_perna == null || p.in_perna.intValue() == 1)).reduce((a, b) -> b).orElseThrow();
	}
}
