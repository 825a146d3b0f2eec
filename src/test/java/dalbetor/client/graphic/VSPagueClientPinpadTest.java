package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.structure.DalbeTorTransacao;
import stub.PinpadStub;
import stub.VSPagueServerStub;

/**
 * O terminal com PIN-pad (o stand-in no TCP, is_pinpad_endereco) e a automação (POS) em Background, um cliente para
 * a classe. A configuração do stand-in ganha o débito com senha lido na tarja, a estatística e tabelas EMV da rede (Vero). J8
 * (crédito e débito com o cartão lido no PIN-pad), o cancelamento no PIN-pad, J7 (mostrar, perguntar, coletar), J50 (tabelas
 * e estatística na primeira conexão ao PIN-pad).
 */
class VSPagueClientPinpadTest {

	/** Registros das tabelas EMV da rede (o PIN-pad os recebe como vieram). */
	static final String AID = "1202A0000000031010", CAPK = "2020000000000301";

	static ClientStandIns io_client;
	static VSPagueServerStub io_servidor;
	static ClientStandIns.Pos io_pos;
	/**
	 * One counter shared by all tests keeps sequence numbers rising whatever order the tests run
	 * in.
	 */
	static int in_sequencial = 1;

	@BeforeAll
	static void iniciar() throws Exception {
		io_client = new ClientStandIns("client-pinpad");
		// J50: a rede (Vero, com estatística) tem tabelas EMV (identificação 2) na versão 01/12/2026
		int ln_servidor = ClientStandIns.PortaLivre(), ln_pos = ClientStandIns.PortaLivre();
		io_servidor = VSPagueClientCartaoMoedaTest.ServidorComPinpadIniciar(ln_servidor, 3, ln_pos);
		// The PIN-pad gets the server's BDK at key index 4 before the client starts.
		PinpadStub.ChaveDukptCarregar(4, io_servidor.is_dukpt_bdk);
		io_client.ClienteIniciar(ln_servidor, VSPagueClient.class, "Background");
		io_pos = new ClientStandIns.Pos(ln_pos, 10);
		DalbeTorClientToAutomation lo = io_pos.Pedir(10, "servico=\"iniciar\"", "sequencial=\"" + in_sequencial++ + "\"", "retorno=\"1\"", "versao=\"1.0\"", "aplicacao=\"PDV\"");
		// Only the two low bits are checked. For example, estado 7 gives 7 & 3 = 3 and passes,
		// while estado 1 gives 1 and fails.
		assertEquals(3, lo.estado.intValue() & 3, "estado: servidor ativo e PIN-pad configurado: " + lo);
	}

	@AfterAll
	static void terminar() throws Exception {
		if (io_pos != null)
			io_pos.close();
		if (io_servidor != null)
			io_servidor.Stop();
		PinpadStub.Stop();
		io_client.close();
	}

	/** Venda com o cartão passado no PIN-pad; a automação só responde às coletas (o cartão vem do PIN-pad). */
	static DalbeTorClientToAutomation Vender(String as_valor, String as_tipo) throws Exception {
		// The line count is taken before the sale, so Encerrada looks only at lines this sale
		// produced.
		int ln_sequencial = in_sequencial++, ln_linhas = io_client.io_linhas.size();
		// The card-number collection is answered empty because the card comes from the PIN-pad.
		DalbeTorClientToAutomation lo = io_pos.Executar(ln_sequencial, "Cartao Vender", Map.of("transacao_cartao_numero", "", "transacao_pagamento", "A vista", "transacao_tipo_cartao", as_tipo),
				"transacao_valor=\"" + as_valor + "\"", "transacao_tipo_cartao=\"" + as_tipo + "\"");
		// Only a sale that returned 0 gets this second "executar" with retorno 0 on the same
		// sequence number, and the reply must be 1. The j8 test then expects the server to show it
		// as CONFIRMADA.
		if (lo.retorno != null && lo.retorno.intValue() == 0)
			assertEquals("1", String.valueOf(io_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"" + ln_sequencial + "\"", "retorno=\"0\"", "transacao=\"Cartao Vender\"").retorno));
		Encerrada(ln_linhas);
		return lo;
	}

	/** O último pedido (perna 1) que o stand-in do servidor recebeu, com o cartão aberto. */
	static DalbeTorTransacao Pedido() {
		// A null leg counts as leg 1, and reduce keeps the last match.
		return io_servidor.io_lst_pedido.stream().filter(t -> t.in_perna == null || t.in_perna.intValue() == 1).reduce((a, b) -> b).orElse(null);
	}

	@Test
	void j8VendaCreditoEDebitoComCartaoLidoNoPinpad() throws Exception {
		// crédito, tarja 1 e 2 lidas no PIN-pad, que mostra as mensagens do cliente
		PinpadStub.CartaoSet("4111111111111111", "CLIENTE/CREDITO", "3012", "101");
		DalbeTorClientToAutomation lo = Vender("12.34", "Credito");
		assertEquals("0/0", lo.retorno + "/" + lo.transacao_resposta, lo + "\n" + io_client.Saida());
		assertTrue(lo.transacao_comprovante_1via.contains("CREDITO A VISTA"), lo.toString()); // o tipo da automação chega ao servidor
		assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(io_servidor, lo.transacao_nsu, "CONFIRMADA"));
		DalbeTorTransacao.TransacaoCartao lo_cartao = Pedido().TransacaoCartaoGet();
		assertEquals("Magnético/4111111111111111", lo_cartao.is_entrada + "/" + lo_cartao.is_cartao_numero);
		assertNull(Pedido().ih_senha, "crédito: o fluxo do crédito na tarja, sem senha"); // a pesquisa estreita pelo tipo do cartão
		// The expected value is the card number, "=", expiry "3012", code "101" and ten zeros.
		assertEquals("4111111111111111=30121010000000000", new String(lo_cartao.ih_cartao_trilha2, StandardCharsets.ISO_8859_1));
		assertTrue(new String(lo_cartao.ih_cartao_trilha1, StandardCharsets.ISO_8859_1).contains("^CLIENTE/CREDITO^"));
		assertEquals("TRANSACAO ACEITA", PinpadStub.VisorGet());

		// débito: a senha digitada no PIN-pad vai ao servidor como bloco de senha
		PinpadStub.CartaoSet("4111111111111111", "CLIENTE/DEBITO", "3012", "620");
		lo = Vender("20.00", "Debito");
		assertEquals("0/0", lo.retorno + "/" + lo.transacao_resposta, lo + "\n" + io_client.Saida());
		DalbeTorTransacao lo_pedido = Pedido();
		assertEquals("4111111111111111=30126200000000000", new String(lo_pedido.TransacaoCartaoGet().ih_cartao_trilha2, StandardCharsets.ISO_8859_1));
		// The PIN block must be 8 bytes.
		assertTrue(lo_pedido.TransacaoCartaoGet().ib_senha_digitada && lo_pedido.ih_senha != null && lo_pedido.ih_senha.length == 8, lo_pedido.toString());
		assertTrue(lo.transacao_comprovante_1via.contains("DEBITO A VISTA"), lo.toString());

		// a rede sem tabelas EMV (a tarja lida com a rede 0): o crédito da automação segue o fluxo do crédito
		String lx_configuracao = io_servidor.ix_configuracao;
		try {
			io_servidor.ix_configuracao = lx_configuracao.replace("<in_emv_identificacao>2</in_emv_identificacao>", "");
			io_client.Reativar(io_servidor);
			PinpadStub.CartaoSet("4111111111111111", "CLIENTE/CREDITO", "3012", "101");
			lo = Vender("12.34", "Credito");
			assertTrue(lo.transacao_comprovante_1via.contains("CREDITO A VISTA") && Pedido().ih_senha == null, lo + "\n" + io_client.Saida());
		} finally {
			io_servidor.ix_configuracao = lx_configuracao;
			io_client.Reativar(io_servidor);
		}
	}

	/**
	 * Espera o cliente encerrar a transação que respondeu à automação (ele ignora um pedido que chega antes: volta ao estado
	 * de espera, e registra a pendente, só depois de fechar o PIN-pad ou de o cartão sair, e então solta o link do servidor).
	 */
	static void Encerrada(int an_linhas) throws InterruptedException {
		// Only lines from index an_linhas count. The 5 s result is ignored, so a timeout does not
		// fail the caller.
		io_client.Esperar(l -> io_client.io_linhas.indexOf(l) >= an_linhas && l.startsWith("[TransactionRequest") && l.contains("Desconectado do V$PagueServer"), 5);
	}

	static long Vendas() {
		// The server records the type with an accent, unlike the "Cartao Vender" the automation
		// sends.
		return io_servidor.io_lst_pedido.stream().filter(t -> "Cartão Vender".equals(t.is_tipo)).count();
	}

	@Test
	void canceladoNoPinpadEncerraAVendaSemPendente() throws Exception {
		long ln_pedidos = Vendas();
		PinpadStub.CartaoSet("4111111111111111", "CLIENTE/DEBITO", "3012", "620");
		// The key is queued before the sale starts, because Vender blocks until the sale ends.
		PinpadStub.TeclaPressionar(PinpadStub.TECLA_ANULA); // o cliente anula no PIN-pad (ABECS 013)
		DalbeTorClientToAutomation lo = Vender("30.00", "Debito");
		assertNotEquals("0", String.valueOf(lo.retorno), lo + "\n" + io_client.Saida());
		assertNull(lo.transacao_nsu, lo.toString());
		assertEquals(ln_pedidos, Vendas(), "nada chega ao servidor\n" + io_client.Saida());
		// a próxima venda segue normalmente (depois que o cliente encerra a cancelada, Vender)
		lo = Vender("30.00", "Debito");
		assertEquals("0/0", lo.retorno + "/" + lo.transacao_resposta, lo + "\n" + io_client.Saida());
	}

	@Test
	void j15TrocaDeSenhaDoCartaoComChip() throws Exception {
		PinpadStub.CartaoSet("4111111111111111", "CLIENTE/CHIP", "3012", "201");
		PinpadStub.ChipSet(true);
		PinpadStub.SenhasSet("1234", "5678", "5678"); // a atual (no GOC), a nova e a confirmação
		try {
			int ln_sequencial = in_sequencial++, ln_linhas = io_client.io_linhas.size();
			DalbeTorClientToAutomation lo = io_pos.Executar(ln_sequencial, "Cartao Senha Trocar", Map.of("transacao_cartao_numero", ""));
			assertEquals("0/0", lo.retorno + "/" + lo.transacao_resposta, lo + "\n" + io_client.Saida());
			Encerrada(ln_linhas); // o cartão sai do leitor; com chip, nada fica pendente de confirmação da automação
			DalbeTorTransacao lo_pedido = io_servidor.io_lst_pedido.stream().filter(t -> "Cartão Senha Trocar".equals(t.is_tipo)).findFirst().orElseThrow();
			assertEquals("Circuito Integrado", lo_pedido.TransacaoCartaoGet().is_entrada);
			assertTrue(lo_pedido.ih_senha != null && lo_pedido.ih_nova_senha != null && !Arrays.equals(lo_pedido.ih_senha, lo_pedido.ih_nova_senha), lo_pedido.toString());
			assertArrayEquals(lo_pedido.ih_nova_senha, lo_pedido.ih_confirma_senha);

			// a confirmação difere da nova senha: o cliente deixa a comparação ao servidor, que a recusa
			PinpadStub.SenhasSet("1234", "4444", "5555");
			ln_sequencial = in_sequencial++;
			ln_linhas = io_client.io_linhas.size();
			lo = io_pos.Executar(ln_sequencial, "Cartao Senha Trocar", Map.of("transacao_cartao_numero", ""));
			assertEquals("9", String.valueOf(lo.automacao_coleta_retorno), lo + "\n" + io_client.Saida());
			assertTrue(lo.automacao_coleta_mensagem[0].endsWith("Confirmacao da nova senha nao confere"), lo.toString());
			Encerrada(ln_linhas);
		} finally {
			// Chip and passwords are reset even on failure, so other tests get a magnetic card
			// with no queued passwords.
			PinpadStub.ChipSet(false);
			PinpadStub.SenhasSet();
		}
	}

	@Test
	void j7ServicosDoPinpadParaAAutomacao() throws Exception {
		DalbeTorClientToAutomation lo = io_pos.Pedir(30, "servico=\"mostrar\"", "sequencial=\"" + in_sequencial++ + "\"", "retorno=\"1\"", "mensagem=\"BEM VINDO\"");
		assertEquals("1", String.valueOf(lo.retorno), lo + "\n" + io_client.Saida());
		assertEquals("BEM VINDO", PinpadStub.VisorGet());

		// The key is queued first because Pedir blocks until the answer comes back.
		PinpadStub.TeclaPressionar(5); // [F2]
		lo = io_pos.Pedir(60, "servico=\"perguntar\"", "sequencial=\"" + in_sequencial++ + "\"", "retorno=\"1\"", "mensagem=\"Nota fiscal?+Sim;Nao\"");
		assertEquals("Nao", lo.transacao_informacao, lo + "\n" + io_client.Saida());

		PinpadStub.DigitadoSet("11987654321");
		lo = io_pos.Pedir(60, "servico=\"coletar\"", "sequencial=\"" + in_sequencial++ + "\"", "retorno=\"1\"", "mensagem=\"Telefone;8;11;30\"");
		assertEquals("11987654321", lo.transacao_informacao, lo + "\n" + io_client.Saida());
	}

	@Test
	void j50InicioDoPinpadCarregaTabelasEEnviaEstatistica() throws Exception {
		// a primeira conexão ao PIN-pad (aqui, ou na transação anterior da classe) carrega as tabelas e envia a estatística
		DalbeTorClientToAutomation lo = io_pos.Pedir(60, "servico=\"mostrar\"", "sequencial=\"" + in_sequencial++ + "\"", "retorno=\"1\"", "mensagem=\"OLA\"");
		assertEquals("1", String.valueOf(lo.retorno), lo + "\n" + io_client.Saida());
		assertEquals("0112202600", PinpadStub.TabelaVersaoGet(2), io_client.Saida());
		// Both table records are expected concatenated, exactly as the network sent them.
		assertEquals(AID + CAPK, PinpadStub.TabelaCargaGet());
		assertTrue(io_servidor.io_lst_pedido.stream().anyMatch(t -> "Estatística".equals(t.is_transacao_produto)), io_client.Saida());
	}
}
