package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorTransacao;
import lib.VeSUtil;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * Contas e cheques (J33-J39) pelos itens de menu da janela do cliente (Standalone), com o operador de VSPagueClientJ8Test e
 * o stand-in do V$PagueServer. A rede da configuração é a Userede, uma das redes em que o botão "Consultar" da
 * janela de pagamento consulta os títulos bancários (J37).
 */
class VSPagueClientContaChequeTest {

	/** Linha digitável (47) de um boleto do banco 001: fator de vencimento e valor em centavos; an_erro soma ao dígito do campo 1. */
	static String Boleto(int an_fator, long an_centavos, int an_erro) {
		// Factor and value are padded to 4 and 10 digits. Factor 9000 with 12345 cents gives
		// "90000000012345".
		String ls_livre = "1234567890123456789012345", ls_fator_valor = String.format("%04d%010d", an_fator, an_centavos);
		String ls_1 = "0019" + ls_livre.substring(0, 5), ls_2 = ls_livre.substring(5, 15), ls_3 = ls_livre.substring(15);
		// The check digit of the whole code covers the bank and currency "0019", factor and value,
		// and the free field.
		int ln_dv = Integer.parseInt(VeSUtil.Digito11Calcular("0019" + ls_fator_valor + ls_livre));
		// 9 + 10 + 1 + 10 + 1 + 10 + 1 + 1 + 14 = 47 characters. The % 10 keeps an_erro to one
		// digit (9 + 1 becomes 0), and a general digit of 0 is written as 1.
		return ls_1 + (Integer.parseInt(VeSUtil.Digito10Calcular(ls_1)) + an_erro) % 10 + ls_2 + VeSUtil.Digito10Calcular(ls_2) + ls_3 + VeSUtil.Digito10Calcular(ls_3)
				+ (ln_dv == 0 ? 1 : ln_dv) + ls_fator_valor;
	}

	/** CMC7 do cheque 000123 do banco 001, agência 1234, conta 0000123456; an_erro soma ao dígito da conta. */
	static String Cmc7(int an_erro) {
		String ls_2 = "0180001235", ls_conta = "0000123456";
		// The check digits are crossed: that of ls_2 follows the first block, and that of
		// "0011234" follows ls_2. The result is 30 digits.
		return "0011234" + VeSUtil.Digito10Calcular(ls_2) + ls_2 + VeSUtil.Digito10Calcular("0011234") + ls_conta + (Integer.parseInt(VeSUtil.Digito10Calcular(ls_conta)) + an_erro) % 10;
	}

	/** O pedido de perna an_perna (sem perna: 1) e tipo as_tipo que o servidor recebeu depois dos an_depois primeiros (espera até 60 s). */
	static DalbeTorTransacao Pedido(VSPagueServerStub ao_servidor, int an_depois, String as_tipo, int an_perna) throws InterruptedException {
		// Returns null after 60 s, and callers assertNotNull. A missing leg counts as leg 1.
		long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
		while (System.nanoTime() < ln_fim) {
			// Copied on each pass, because requests keep arriving while this waits. skip leaves
			// out those already seen.
			for (DalbeTorTransacao lo : List.copyOf(ao_servidor.io_lst_pedido).stream().skip(an_depois).toList())
				if (as_tipo.equals(lo.is_tipo) && (lo.in_perna == null ? 1 : lo.in_perna.intValue()) == an_perna)
					return lo;
			Thread.sleep(200);
		}
		return null;
	}

	@Test
	void contasECheques() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-conta")) {
			// a interface da configuração: Standalone (in_interface 1, a porta 60906)
			VSPagueServerStub lo_servidor = lo_client.ServidorIniciar("stubs/stub/vspague-server.xml", 1, 60906, VSPagueClientJ8Test.class, "Standalone");
			try {
				Path lo_impressora = lo_client.io_dir.resolve(lo_servidor.is_impressora_arquivo);

				// J33 com um dígito errado na linha digitável: recusada na janela, nada vai ao servidor; depois a linha certa
				for (String ls : new String[] { "Barras=" + Boleto(9000, 12345, 1), "fora do layout=OK", "CONSULTA DE TITULO=Prosseguir", "Mora=1,00", "Multa=2,00",
						"Desconto=0,50", "Pagamento com=Dinheiro", "io_al_conta_pagar" })
					lo_client.Escrever(ls);
				assertTrue(lo_client.Esperar(l -> l.contains("Código de barras fora do layout"), 60), lo_client.Saida());
				// The wrong digit is caught in the window, so not even the consultation reaches
				// the server.
				assertTrue(lo_servidor.io_lst_pedido.isEmpty());

				// J33 + J37: o título consultado no servidor (mora, multa e desconto alteráveis), pago em dinheiro; o Enter no Processar
				// no instante em que a contagem dele acaba: um só pagamento
				lo_client.Escrever("Processar=Enter");
				lo_client.Escrever("Barras=" + Boleto(9000, 12345, 0));
				DalbeTorTransacao lo = Pedido(lo_servidor, 0, "Conta Pagar", 3);
				assertNotNull(lo, lo_client.Saida());
				assertNotNull(Pedido(lo_servidor, 0, "Conta Consultar", 1));
				DalbeTorTransacao.TransacaoConta lo_conta = lo.TransacaoContaUltimoGet();
				// 123,45 + 1,00 mora + 2,00 multa − 0,50 desconto = 125,95. Factor 9000 comes back
				// as the due date 2022-05-29.
				assertEquals("123.45/2022-05-29/1.00/2.00/0.50/Dinheiro/125.95/CEDENTE DO BANCO 001", lo_conta.in_valor + "/" + lo_conta.id_vencimento_data.toString("yyyy-MM-dd") + "/" + lo_conta.in_mora
						+ "/" + lo_conta.in_multa + "/" + lo_conta.in_desconto + "/" + lo_conta.is_valor_pagamento_tipo + "/" + lo.in_valor + "/" + lo_conta.is_nome_cedente);
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, lo.in_nsu, "CONFIRMADA"));
				// Exactly one first leg: the Enter at the end of the countdown did not pay twice.
				assertEquals(1, lo_servidor.io_lst_pedido.stream().filter(t -> "Conta Pagar".equals(t.is_tipo) && (t.in_perna == null || t.in_perna.intValue() == 1)).count(), lo_client.Saida());
				lo_client.Escrever("Processar=");

				// J33 pago com cartão (janela Cartão Pagar)
				int ln_pedidos = lo_servidor.io_lst_pedido.size();
				for (String ls : new String[] { "Pagamento com=Cartão", "Forma de Pagamento=A vista", "io_al_conta_pagar" })
					lo_client.Escrever(ls);
				lo = Pedido(lo_servidor, ln_pedidos, "Conta Pagar", 3);
				assertNotNull(lo, lo_client.Saida());
				assertEquals("4111111111111111/Cartão/125.95", lo.TransacaoCartaoGet().is_cartao_numero + "/" + lo.TransacaoContaUltimoGet().is_valor_pagamento_tipo + "/" + lo.in_valor);
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, lo.in_nsu, "CONFIRMADA"));

				// J34 carnê, em dinheiro; J35 fatura do cartão consultada
				ln_pedidos = lo_servidor.io_lst_pedido.size();
				lo_client.Escrever("Pagamento com=Dinheiro");
				lo_client.Escrever("io_al_conta_carne_pagar");
				assertNotNull(lo = Pedido(lo_servidor, ln_pedidos, "Conta Carnê Pagar", 3), lo_client.Saida());
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, lo.in_nsu, "CONFIRMADA"));
				ln_pedidos = lo_servidor.io_lst_pedido.size();
				lo_client.Escrever("io_al_conta_cartao_consultar");
				assertNotNull(lo = Pedido(lo_servidor, ln_pedidos, "Conta Cartão Consultar", 1), lo_client.Saida());
				// The bank prefix and the free field do not depend on the factor or value, so the
				// 15 characters between them are skipped.
				assertEquals("4111111111111111/00191234567890123456789012345", lo.TransacaoCartaoGet().is_cartao_numero + "/" + lo.TransacaoContaUltimoGet().is_codigo_barra.substring(0, 4)
						+ lo.TransacaoContaUltimoGet().is_codigo_barra.substring(19));

				// J36 boleto gerado: o HTML do servidor gravado e mostrado
				ln_pedidos = lo_servidor.io_lst_pedido.size();
				for (String ls : new String[] { "Nome Pagador=JOSE DA SILVA", "CPF/CNPJ=11144477735", "Valor=250,00", "Vencimento=31/12/26", "io_al_conta_boleto_gerar" })
					lo_client.Escrever(ls);
				assertTrue(lo_client.Esperar(l -> l.contains("[VSPagueWindowBoletoVisualizar]"), 90), lo_client.Saida());
				String ls_boleto = Files.readString(lo_client.io_dir.resolve("VSPagueBoleto.html"), StandardCharsets.UTF_8);
				// The two-digit year typed as 26 is expected in full as 2026.
				assertTrue(ls_boleto.contains("JOSE DA SILVA - 11144477735") && ls_boleto.contains("31/12/2026") && ls_boleto.contains("R$ 250,00"), ls_boleto);

				// J38 cheque consultado: o CMC7 com o dígito da conta errado é recusado pelo servidor; o certo é aprovado
				for (String ls : new String[] { "CMC7=" + Cmc7(1), "Quantidade=1", "Vencimento=20/12/2026", "Valor=300,00", "CNPJ=11144477735", "DDD=11",
						"Telefone=98765432", "CEP=01310100", "io_al_cheque_consultar" })
					lo_client.Escrever(ls);
				assertTrue(lo_client.Esperar(l -> l.contains("CMC7 inválido"), 90), lo_client.Saida());
				// Taken after the refusal, so the refused CMC7 cannot match below.
				ln_pedidos = lo_servidor.io_lst_pedido.size();
				lo_client.Escrever("CMC7=" + Cmc7(0));
				lo_client.Escrever("io_al_cheque_consultar");
				assertNotNull(lo = Pedido(lo_servidor, ln_pedidos, "Cheque Consultar", 3), lo_client.Saida());
				DalbeTorTransacao.TransacaoCheque lo_cheque = lo.TransacaoChequeGet();
				assertEquals("1/1234/123456/300.00/11144477735/01310100", lo_cheque.in_cheque_banco + "/" + lo_cheque.in_cheque_agencia + "/" + lo_cheque.in_cheque_conta + "/"
						+ lo_cheque.in_cheque_valor + "/" + lo_cheque.is_cheque_cnpj_cpf + "/" + lo_cheque.is_cheque_cep);

				// J39 cheque garantido, pela janela genérica (CPF e valor)
				ln_pedidos = lo_servidor.io_lst_pedido.size();
				// Only the CPF is new. The Valor=300,00 set for the check is still the answer,
				// hence 300.00 below.
				lo_client.Escrever("CPF=11144477735");
				lo_client.Escrever("io_al_cheque_garantir");
				assertNotNull(lo = Pedido(lo_servidor, ln_pedidos, "Cheque Garantir", 3), lo_client.Saida());
				assertEquals("11144477735/300.00", lo.is_cpf + "/" + lo.in_valor);
				String ls_comprovante = Files.readString(lo_impressora, StandardCharsets.ISO_8859_1);
				assertTrue(ls_comprovante.contains("CHEQUE GARANTIR USEREDE"), ls_comprovante);

				// J21, ramo da conta: o pagamento com cartão cancelado pelo NSU (Administração ▸ Cancelar ▸ Boleto); a original vem do
				// servidor, o cartão é digitado de novo e o operador confirma o cancelamento do pagamento
				VeSInteger ln_nsu = List.copyOf(lo_servidor.io_lst_pedido).stream().filter(t -> "Conta Pagar".equals(t.is_tipo) && t.in_nsu != null && t.TransacaoCartaoGet() != null
						&& t.TransacaoCartaoGet().is_cartao_numero != null).findFirst().orElseThrow().in_nsu;
				ln_pedidos = lo_servidor.io_lst_pedido.size();
				// The original was made today, with the date taken in the America/Recife zone.
				// 125,95 repeats its value.
				for (String ls : new String[] { "Data Transação=" + LocalDate.now(ZoneId.of("America/Recife")).format(DateTimeFormatter.ofPattern("dd/MM/yy")),
						"Número do Documento=" + ln_nsu, "Valor=125,95", "cancelamento deste Pagamento=Sim", "io_al_administration_bill_cancel_request" })
					lo_client.Escrever(ls);
				assertNotNull(lo = Pedido(lo_servidor, ln_pedidos, DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR, 3), lo_client.Saida());
				assertEquals("CANCELADA/Conta Pagar/" + ln_nsu, VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CANCELADA") + "/" + lo.is_tipo_original + "/" + lo.in_nsu_original);
				assertTrue(Files.readString(lo_impressora, StandardCharsets.ISO_8859_1).contains("ADMINISTRACAO CANCELAR USEREDE"), Files.readString(lo_impressora, StandardCharsets.ISO_8859_1));
				// One second is enough because the prompt was logged before the cancel reached the
				// server.
				assertTrue(lo_client.Esperar(l -> l.contains("Confirma o cancelamento deste Pagamento"), 1), lo_client.Saida());
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/** J33 e J38 pela automação comercial no socket do cliente (Background, modo 3): a conta vem da automação; o cliente coleta o desconto e a forma de pagamento, e os dados do cheque. */
	@Test
	void contaPelaAutomacao() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-conta-pos")) {
			int ln_pos = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = lo_client.ServidorIniciar("stubs/stub/vspague-server.xml", 3, ln_pos, VSPagueClient.class, "Background");
			try {
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					// J33: a conta da automação (código de barras, valor e vencimento), o título consultado (J37: mora, multa), desconto e forma de pagamento coletados, paga em dinheiro
					DalbeTorClientToAutomation lo = lo_pos.Executar(1, "Conta Boleto Pagar", Map.of("Desconto", "0.50", "transacao_pagamento_tipo", "Dinheiro", "Confirmar Valor: R$ 123,45", "Sim", "automacao_coleta_opcao", "Prosseguir", "Mora", "0.00", "Multa", "0.00"),
							"transacao_codigo_barras=\"" + Boleto(9000, 12345, 0) + "\"", "transacao_valor=\"123.45\"", "transacao_vencimento=\"20220529000000\"");
					// 123,45 − 0,50 desconto = 122,95, with mora and multa answered as zero.
					assertEquals("0/122.95", lo.retorno + "/" + lo.transacao_valor, lo + "\n" + lo_client.Saida());
					assertTrue(lo.transacao_comprovante_1via.contains("VENC 29/05/2022 CONTA R$ 123,45"), lo.toString());
					VeSInteger ln_nsu = lo.transacao_nsu;
					// Same sequencial 1 with retorno 0 confirms the bill.
					lo = lo_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"1\"", "retorno=\"0\"", "transacao=\"Conta Boleto Pagar\"");
					assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"));
					// J38: o CMC7 e os dados do cheque coletados da automação; o servidor recebe o cheque e a automação, a resposta
					lo = lo_pos.Executar(2, "Cheque Consultar", Map.of("transacao_cheque_cmc7", Cmc7(0), "Quantidade", "1", "transacao_cheque_vencimento", "20/12/2026", "transacao_valor", "300.00",
							"transacao_cnpj_cpf", "11144477735", "transacao_telefone_ddd", "11", "transacao_telefone_numero", "98765432", "transacao_endereco_cep", "01310100"));
					// Skips nothing, because this test sent no earlier Cheque Consultar.
					DalbeTorTransacao.TransacaoCheque lo_cheque = Pedido(lo_servidor, 0, "Cheque Consultar", 1).TransacaoChequeGet();
					assertEquals("0/1/1234/123456/300.00/11144477735/01310100", lo.retorno + "/" + lo_cheque.in_cheque_banco + "/" + lo_cheque.in_cheque_agencia + "/" + lo_cheque.in_cheque_conta + "/"
							+ lo_cheque.in_cheque_valor + "/" + lo_cheque.is_cheque_cnpj_cpf + "/" + lo_cheque.is_cheque_cep, lo + "\n" + lo_client.Saida());
				}
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/** J38 e J33 pela interface de arquivos (modo 4): CHQ e ADM 730-000 = 11; o operador digita na janela o que o pedido não traz. */
	@Test
	void chequeEContaPorArquivo() throws Exception {
		// VSPagueClientPosInterfacesTest: os pedidos IntPos.001 escritos e as respostas lidas como a automação
		try (ClientStandIns lo_client = new ClientStandIns("client-conta-arq")) {
			Path lo_req = lo_client.io_dir.resolve("REQ"), lo_resp = lo_client.io_dir.resolve("RESP");
			VSPagueServerStub lo_servidor = VSPagueClientPosInterfacesTest.ArquivoIniciar(lo_client);
			try {
				// The answers are preset, because the CHQ request carries only the value (30000
				// cents = 300,00).
				for (String ls : new String[] { "V$PagueServer interrompida=OK", "CMC7=" + Cmc7(0), "Quantidade=1", "Vencimento=20/12/2026", "Valor=300,00", "CNPJ=11144477735", "DDD=11",
						"Telefone=98765432", "CEP=01310100" })
					lo_client.Escrever(ls);
				String ls = VSPagueClientPosInterfacesTest.Pedir(lo_req, lo_resp, "5", "000-000 = CHQ", "001-000 = 5", "003-000 = 30000");
				assertTrue(ls.contains("009-000 = 0\r\n") && ls.contains("\"CHEQUE BCO 1 AG 1234 CC 123456\""), ls + "\n" + lo_client.Saida());
				VeSInteger ln_nsu = VSPagueClientPosInterfacesTest.Nsu(ls);
				// The CNF repeats request id 5 and the NSU from the response.
				VSPagueClientPosInterfacesTest.Escrever(lo_req, "000-000 = CNF", "001-000 = 5", "012-000 = " + ln_nsu);
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"), lo_client.Saida());

				for (String ls_resposta : new String[] { "Barras=" + Boleto(9000, 12345, 0), "CONSULTA DE TITULO=Prosseguir", "Mora=0,00", "Multa=0,00", "Desconto=0,50" })
					lo_client.Escrever(ls_resposta);
				ls = VSPagueClientPosInterfacesTest.Pedir(lo_req, lo_resp, "6", "000-000 = ADM", "001-000 = 6", "730-000 = 11");
				// 12295 cents is 122,95: 123,45 less the 0,50 desconto.
				assertTrue(ls.contains("009-000 = 0\r\n") && ls.contains("003-000 = 12295\r\n") && ls.contains("\"VENC 29/05/2022 CONTA R$ 123,45\""), ls + "\n" + lo_client.Saida());
				ln_nsu = VSPagueClientPosInterfacesTest.Nsu(ls);
				VSPagueClientPosInterfacesTest.Escrever(lo_req, "000-000 = CNF", "001-000 = 6", "012-000 = " + ln_nsu);
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"), lo_client.Saida());
			} finally {
				lo_servidor.Stop();
			}
		}
	}
}
