package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Map;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorTransacao;
import stub.PinpadStub;
import stub.VSPagueServerStub;

/**
 * J19: a rede oferece a conversão de moeda (DCC) na venda: com a troca de moeda na rede, a venda DCC no parâmetro e o
 * Cartão Moeda Consultar nos mapas, a venda com o cartão lido no PIN-pad consulta a conversão no servidor, o portador a
 * aceita no PIN-pad ([F1]) e a venda segue em dólares (Background, modo 3, a automação no socket).
 */
class VSPagueClientCartaoMoedaTest {

	/** O stand-in do servidor (ClientStandIns.ServidorIniciar) com a configuração do arquivo, e o PIN-pad stand-in. */
	static VSPagueServerStub ServidorComPinpadIniciar(int an_porta, int an_interface, int an_pos) throws Exception {
		// Same configuration as the other tests; only the PIN-pad is added.
		VSPagueServerStub lo_servidor = ClientStandIns.ServidorIniciar(an_porta, "stubs/stub/vspague-server.xml", an_interface, an_pos);
		lo_servidor.is_pinpad_endereco = "127.0.0.1:" + PinpadStub.Start(0);
		return lo_servidor;
	}

	@Test
	void vendaConvertidaParaODolarPeloPortador() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-moeda")) {
			int ln_servidor = ClientStandIns.PortaLivre(), ln_pos = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = ServidorComPinpadIniciar(ln_servidor, 3, ln_pos);
			try {
				lo_client.ClienteIniciar(ln_servidor, VSPagueClient.class, "Background");
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					// The "iniciar" handshake (sequencial 1) has to come before any "executar".
					lo_pos.Pedir(10, "servico=\"iniciar\"", "sequencial=\"1\"", "retorno=\"1\"", "versao=\"1.0\"", "aplicacao=\"PDV\"");
					// o portador aceita a conversão no PIN-pad quando a pergunta aparece
					Thread lo_portador = new Thread(() -> {
						try {
							while (!PinpadStub.VisorGet().contains("F1 SIM"))
								Thread.sleep(100);
							PinpadStub.TeclaPressionar(4);
						} catch (InterruptedException ex) {
						}
					});
					// A daemon, because the loop has no timeout and must not keep the JVM alive if
					// the prompt never appears.
					lo_portador.setDaemon(true);
					lo_portador.start();
					// The card is set before the sale, so it is there when the client reads the
					// PIN-pad.
					PinpadStub.CartaoSet("5555555555554444", "CLIENTE/DOLAR", "3012", "101");
					DalbeTorClientToAutomation lo = lo_pos.Executar(2, "Cartao Vender", Map.of("transacao_cartao_numero", "", "transacao_pagamento", "A vista"), "transacao_valor=\"100.00\"");
					assertEquals("0/0", lo.retorno + "/" + lo.transacao_resposta, lo + "\n" + lo_client.Saida());
					// 100,00 converted is 20,00 in dollars on the receipt.
					assertTrue(lo.transacao_comprovante_1via.contains("VALOR USD 20,00"), lo.toString());
					// The consultation carries the original 100.00; the sale carries the converted
					// amount.
					assertEquals(0, VSPagueClientCartaoTest.Pedido(lo_servidor, "Cartão Moeda Consultar").in_valor.compareTo(new java.math.BigDecimal("100.00")));
					DalbeTorTransacao lo_venda = VSPagueClientCartaoTest.Pedido(lo_servidor, "Cartão Vender");
					// 840 is the ISO 4217 code of the US dollar. The sale must also record that
					// the cardholder accepted.
					assertEquals("20.00/840/" + DalbeTorClientUtil.MOEDA_OPCAO_CLIENTE_ACEITOU, lo_venda.in_valor + "/" + lo_venda.in_moeda + "/" + lo_venda.TransacaoConversaoMoedaGet().is_cliente_aceitou_troca_moeda);
					// Same sequencial 2 with retorno 0 confirms the sale; the client answers 1.
					assertEquals("1", String.valueOf(lo_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"2\"", "retorno=\"0\"", "transacao=\"Cartao Vender\"").retorno));
					assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, lo.transacao_nsu, "CONFIRMADA"));
				}
			} finally {
				lo_servidor.Stop();
				PinpadStub.Stop();
			}
		}
	}
}
