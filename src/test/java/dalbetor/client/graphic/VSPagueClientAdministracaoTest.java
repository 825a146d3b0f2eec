package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorTransacao;
import lib.type.VeSInteger;
import stub.PinpadStub;
import stub.VSPagueServerStub;

/**
 * Funções administrativas (J21-J32) pelo menu da janela do cliente (Standalone, terminal sem PIN-pad), com o operador
 * da VSPagueClientJ8Test na JVM filha, contra o stand-in do V$PagueServer; um cliente para todos os testes, na ordem.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VSPagueClientAdministracaoTest {

	private static ClientStandIns io_cliente;
	private static VSPagueServerStub io_servidor;
	private static Path io_impressora;
	private static int in_porta;
	/** A data de hoje no fuso do cliente (DalbeTorVersao: America/Recife), como o operador a digita. */
	private static final String HOJE = LocalDate.now(ZoneId.of("America/Recife")).format(DateTimeFormatter.ofPattern("dd/MM/yy"));

	@BeforeAll
	static void ClienteAtivar() throws Exception {
		io_cliente = new ClientStandIns("client-adm");
		// The port is kept so the last test can restart the client against the same server.
		int ln_porta = in_porta = ClientStandIns.PortaLivre();
		// a rede cifra as senhas do PIN-pad em 3DES (master key 13, com a working key do terminal); o terminal fica sem PIN-pad até o J28
		io_servidor = VSPagueClientCartaoMoedaTest.ServidorComPinpadIniciar(ln_porta, 1, 0);
		// An empty address leaves the terminal without a PIN-pad until Order 5 sets one.
		io_servidor.is_pinpad_endereco = "";
		io_impressora = io_cliente.io_dir.resolve(io_servidor.is_impressora_arquivo);
		io_cliente.ClienteIniciar(ln_porta, VSPagueClientJ8Test.class, "Standalone");
		// Each Escrever line is an answer taught to the operator as "window text=answer".
		io_cliente.Escrever("Data Transação=" + HOJE);
	}

	@AfterAll
	static void Encerrar() throws Exception {
		if (io_cliente != null)
			io_cliente.close();
		if (io_servidor != null)
			io_servidor.Stop();
		PinpadStub.Stop();
	}

	@Test
	@Order(0)
	void j8SemCartaoNegada() throws Exception {
		// J8 com o número do cartão vazio (o campo só o confere quando tem texto): o servidor nega a venda sem cartão, nada é aprovado
		io_cliente.Escrever("Número do cartão= ");
		io_cliente.Escrever("Valor=30,00");
		// Line count taken before the action, so Depois ignores older lines with the same text.
		int ln_linhas = io_cliente.io_linhas.size();
		io_cliente.Escrever("vender");
		assertTrue(Depois(ln_linhas, "Transação negada Cartão inválido"), io_cliente.Saida());
		Quieto();
		io_cliente.Escrever("Número do cartão=4111111111111111");
		// The denied sale still reached the server, and nothing was printed: the printer file does
		// not exist yet.
		assertTrue(Pedido(t -> DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER.equals(t.is_tipo)) && !Files.exists(io_impressora), io_cliente.Saida());
	}

	@Test
	@Order(1)
	void reimprimeECancelaAVenda() throws Exception {
		// a venda (Cartão ▸ Vender) que será reimpressa e cancelada
		io_cliente.Escrever("Valor=150,00");
		io_cliente.Escrever("vender");
		String ls_comprovante = Impressora(s -> s.contains("VIA ESTABELECIMENTO"));
		Matcher lo_nsu = Pattern.compile("NSU (\\d+)").matcher(ls_comprovante);
		assertTrue(lo_nsu.find(), ls_comprovante + io_cliente.Saida());
		VeSInteger ln_nsu = new VeSInteger(lo_nsu.group(1));
		assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(io_servidor, ln_nsu, "CONFIRMADA"), io_cliente.Saida());
		Quieto();
		// The sale's NSU is the document number used by the reprint and the cancellation.
		io_cliente.Escrever("Número do Documento=" + lo_nsu.group(1));

		// J22: data e documento da original, a via do cliente (só ela); o comprovante com REIMPRESSAO; a navegação pede ao servidor
		io_cliente.Escrever("Reimprimir=Cliente");
		// The buttons are clicked in this order. Primeira, Anterior, Próxima and Última give
		// navigation actions 4, 2, 3 and 1, as asserted below.
		io_cliente.Escrever("STAND-IN=Imprimir,Primeira,Anterior,Próxima,Última,X");
		io_cliente.Escrever("io_al_administration_voucher_reprint");
		ls_comprovante = Impressora(s -> s.contains("REIMPRESSAO"));
		// The sale's "VIA ESTABELECIMENTO" is gone, so the printer file holds only the latest
		// print. Only the customer copy was chosen.
		assertTrue(ls_comprovante.contains("NSU " + lo_nsu.group(1)) && ls_comprovante.indexOf("REIMPRESSAO") < ls_comprovante.lastIndexOf("VIA CLIENTE") && !ls_comprovante.contains("VIA ESTABELECIMENTO"), ls_comprovante);
		assertTrue(Pedido(t -> DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(t.is_tipo) && t.in_navigation_action != null && t.in_navigation_action.intValue() == 1), io_cliente.Saida());
		// Counts every navigating request the server has received. This holds only if no earlier
		// test sent one.
		assertEquals(List.of(4, 2, 3, 1), io_servidor.io_lst_pedido.stream().filter(t -> t.in_navigation_action != null && t.in_navigation_action.intValue() > 0)
				.map(t -> t.in_navigation_action.intValue()).toList());
		Quieto();
		// Replaces the reprint window's answers before the cancellation opens its windows.
		io_cliente.Escrever("STAND-IN=Imprimir,Fechar");

		// J21: data, documento e valor da original; a original vem do servidor (consulta sem perna), o cartão é digitado,
		// o operador confirma e o servidor cancela; o comprovante do cancelamento sai na impressora
		io_cliente.Escrever("Transação a cancelar=Sim");
		io_cliente.Escrever("io_al_administration_cancel_request");
		ls_comprovante = Impressora(s -> s.contains("ADMINISTRACAO CANCELAR"));
		assertEquals("CANCELADA", VSPagueClientJ4Test.Situacao(io_servidor, ln_nsu, "CANCELADA"), io_cliente.Saida());
		assertTrue(Pedido(t -> DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(t.is_tipo) && t.in_perna == null && ln_nsu.equals(t.in_nsu_original)), "sem a consulta da original");

		// J22 e J21 com um documento que o servidor não tem: a consulta da original volta "não encontrada", o cliente o mostra e
		// fecha a janela (sem pedir a via nem o cartão); só as duas consultas chegam ao servidor
		VeSInteger ln_desconhecido = ln_nsu.subtract(1);
		io_cliente.Escrever("Número do Documento=" + ln_desconhecido);
		io_cliente.Escrever("não encontrada=OK");
		int ln_linhas = io_cliente.io_linhas.size();
		io_cliente.Escrever("io_al_administration_voucher_reprint");
		assertTrue(Depois(ln_linhas, "Transação original não encontrada"), io_cliente.Saida());
		Quieto();
		ln_linhas = io_cliente.io_linhas.size();
		io_cliente.Escrever("io_al_administration_cancel_request");
		assertTrue(Depois(ln_linhas, "OPERAÇÃO NÃO PERMITIDA"), io_cliente.Saida());
		Quieto();
		// Exactly two requests carry the unknown document: the reprint and cancel consultations.
		// Nothing else was sent for it.
		assertEquals(2, io_servidor.io_lst_pedido.stream().filter(t -> ln_desconhecido.equals(t.in_nsu_original)).count(), io_cliente.Saida());
	}

	@Test
	@Order(2)
	void extratosEManutencaoDaRede() throws Exception {
		// J24: Extrato da rede: as transações do terminal no comprovante impresso
		io_cliente.Escrever("io_al_administration_extract_request");
		String ls_extrato = Impressora(s -> s.contains("ADMINISTRACAO EXTRATO "));
		// The sale cancelled in Order 1 appears in the extract with its value and CANCELADA.
		assertTrue(Pattern.compile("CARTAO VENDER NSU \\d+ R\\$ 150,00 CANCELADA").matcher(ls_extrato).find(), ls_extrato);
		Quieto();

		// J25: Extrato Transação do dia, depois do login do lojista: mostrado numa janela, não impresso
		io_cliente.Escrever("Senha:==" + io_servidor.is_usuario + "|" + io_servidor.is_senha + ",Confirmar");
		io_cliente.Escrever("Data do extrato=" + HOJE);
		io_cliente.Escrever("STAND-IN=Fechar");
		int ln_linhas = io_cliente.io_linhas.size();
		io_cliente.Escrever("io_al_administration_extract_transaction_request");
		// Both the shown-window marker and the extract title must appear after the action.
		assertTrue(Depois(ln_linhas, "[VBIWindowPrintTextShow] ") && Depois(ln_linhas, "ADMINISTRACAO EXTRATO TRANSACAO"), io_cliente.Saida());
		assertTrue(Pedido(t -> DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL.equals(t.is_tipo) && t.id_transacao_data != null), "sem o dia do extrato");
		Quieto();
		io_cliente.Escrever("STAND-IN=Imprimir,Fechar");
		assertFalse(Impressora(s -> true).contains("EXTRATO TRANSACAO"), "o extrato do dia foi impresso");

		// J26: Manutenção Rede ▸ Executar, teste de comunicação: aprovado, comprovante impresso
		io_cliente.Escrever("Produto=Teste Comunicação");
		io_cliente.Escrever("io_al_administration_maintenance_net_request");
		// The printer text uses CRLF line ends, so the two lines are matched with \r\n.
		Impressora(s -> s.contains("ADMINISTRACAO MANUTENCAO REDE USEREDE\r\nTESTE COMUNICACAO"));
		Quieto();
		// J26: Manutenção Rede ▸ Consultar OS: as ordens do servidor na tabela; a marcada vem com o comprovante
		io_cliente.Escrever("Produto=Baixa de OS");
		// Marks row 0 of the OS table.
		io_cliente.Escrever("TabelaConsultaOS=0");
		io_cliente.Escrever("STAND-IN=Fechar");
		io_cliente.Escrever("io_al_administration_maintenance_net_consult_request");
		assertTrue(io_cliente.Esperar(l -> l.contains("[VBIWindowPrintTextShow] ORDEM DE SERVICO 1"), 60), io_cliente.Saida());
		Quieto();
		io_cliente.Escrever("STAND-IN=Imprimir,Fechar");
	}

	@Test
	@Order(3)
	void pendenteComLoginESenhaAlterada() throws Exception {
		// uma venda cuja confirmação se perde no caminho: fica pendente no servidor
		io_servidor.ib_confirmacao_perder = true;
		io_cliente.Escrever("Valor=20,00");
		io_cliente.Escrever("vender");
		// Splitting with -1 into 3 pieces means exactly two "VALOR R$ 20,00", i.e. both copies
		// were printed. The -1 keeps a trailing empty piece when the file ends right after the
		// second one.
		Matcher lo_nsu = Pattern.compile("VALOR R\\$ 20,00[\\s\\S]*?NSU (\\d+)").matcher(Impressora(s -> s.split("VALOR R\\$ 20,00", -1).length == 3)); // as duas vias
		assertTrue(lo_nsu.find());
		VeSInteger ln_nsu = new VeSInteger(lo_nsu.group(1));
		Quieto();
		io_servidor.ib_confirmacao_perder = false;
		assertEquals("PENDENTE", io_servidor.SituacaoGet(ln_nsu));

		// J23 + J31: Pendente acha a venda no servidor (Transaction Consult); o login do lojista com a senha errada é
		// recusado pelo servidor (Autenticar), com a certa passa; a 2ª via mostrada é confirmada (Pending Update)
		io_cliente.Escrever("Senha:==" + io_servidor.is_usuario + "|errada,Confirmar,=" + io_servidor.is_usuario + "|" + io_servidor.is_senha + ",Confirmar");
		io_cliente.Escrever("STAND-IN=Confirmar");
		io_cliente.Escrever("Deseja realmente=Sim");
		io_cliente.Escrever("concluída com sucesso=OK");
		int ln_linhas = io_cliente.io_linhas.size();
		io_cliente.Escrever("io_al_administration_pending_request");
		assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(io_servidor, ln_nsu, "CONFIRMADA"), io_cliente.Saida());
		assertTrue(Depois(ln_linhas, "Usuário ou senha inválidos"), "a senha errada não foi recusada");
		Quieto();
		io_cliente.Escrever("STAND-IN=Imprimir,Fechar");
		// sem pendentes: a mensagem, e nada muda no servidor
		io_cliente.Escrever("Não há transações pendentes=OK");
		ln_linhas = io_cliente.io_linhas.size();
		io_cliente.Escrever("io_al_administration_pending_request");
		assertTrue(Depois(ln_linhas, "Não há transações pendentes para este terminal"), io_cliente.Saida());
		Quieto();

		// J27: Senha Alterar: com a senha atual errada o servidor recusa; com a certa, a nova senha vale no servidor
		String ls_senha = io_servidor.is_senha;
		// The fields are user, current password, new password and confirmation. The first attempt
		// uses a wrong current password.
		io_cliente.Escrever("Nova senha:==" + io_servidor.is_usuario + "|errada|nova2#|nova2#,Confirmar,=" + io_servidor.is_usuario + "|" + ls_senha + "|nova2#|nova2#,Confirmar");
		io_cliente.Escrever("Senha alterada com sucesso=OK");
		ln_linhas = io_cliente.io_linhas.size();
		io_cliente.Escrever("io_al_administration_alter_password");
		assertTrue(Depois(ln_linhas, "Senha alterada com sucesso"), io_cliente.Saida());
		assertTrue(Depois(ln_linhas, "Usuário ou senha inválidos"), "a senha atual errada não foi recusada");
		// From here on the server's is_senha is the new password, which Order 6 logs in with.
		assertEquals("nova2#", io_servidor.is_senha);
		Quieto();
	}

	@Test
	@Order(4)
	void statusDaTransacaoNaRedeEPromocaoSemPinpad() throws Exception {
		// J30: Consulta Status Transação (menu do 001, janela genérica): o documento digitado; o servidor diz a situação
		VeSInteger ln_nsu = io_servidor.io_lst_pedido.stream().filter(t -> DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(t.is_tipo))
				.map(t -> t.in_nsu_original).findFirst().orElseThrow();
		io_cliente.Escrever("Número do Documento=" + ln_nsu);
		io_cliente.Escrever("io_al_consulta_status_rede_processar");
		Impressora(s -> s.contains("NSU " + ln_nsu + " CANCELADA\r\n"));
		assertTrue(Pedido(t -> DalbeTorClientUtil.TRANSACAO_TIPO_REDE_STATUS_CONSULTAR.equals(t.is_tipo) && ln_nsu.equals(t.in_nsu_original)));
		Quieto();

		// J29 sem PIN-pad: Cartão Consultar (promoções) responde 178, com a mensagem, e nada vai ao servidor
		int ln_pedidos = io_servidor.io_lst_pedido.size(), ln_linhas = io_cliente.io_linhas.size();
		io_cliente.Escrever("Falha na comunicação com o PIN-pad=OK");
		io_cliente.Escrever("io_al_administration_card_promotion");
		assertTrue(Depois(ln_linhas, "Falha na comunicação com o PIN-pad"), io_cliente.Saida());
		Quieto();
		assertEquals(ln_pedidos, io_servidor.io_lst_pedido.size());
	}

	@Test
	@Order(5)
	void manutencaoDoCartaoEPromocoesComPinpad() throws Exception {
		// o terminal ganha o PIN-pad (parâmetros empurrados pelo servidor), com a senha em DUKPT (o cartão da loja sem a sua 3DES)
		io_servidor.is_pinpad_endereco = "127.0.0.1:" + PinpadStub.Start(0);
		PinpadStub.ChaveDukptCarregar(4, io_servidor.is_dukpt_bdk);
		// Drops encryption type 1 from the configuration, so after Reativar the password uses the
		// DUKPT key loaded above.
		io_servidor.ix_configuracao = io_servidor.ix_configuracao.replaceAll("\n\\s*<in_criptografia_tipo>1</in_criptografia_tipo>", "");
		io_cliente.Reativar(io_servidor);

		// J28: o cartão passado no PIN-pad, CPF e nascimento digitados, a nova senha duas vezes no PIN-pad; a confirmação
		// diferente é recusada (mensagem 106) e nada vai ao servidor; na segunda vez ele grava o cadastro do cartão
		PinpadStub.CartaoSet("4111111111111111", "CLIENTE/MANUTENCAO", "3012", "101");
		// The new password and its confirmation differ, so the first attempt must be refused.
		PinpadStub.SenhasSet("4321", "9999");
		io_cliente.Escrever("CPF=52998224725");
		io_cliente.Escrever("Nascimento=15/03/80");
		io_cliente.Escrever("não confere=OK");
		int ln_linhas = io_cliente.io_linhas.size();
		io_cliente.Escrever("io_al_administration_card_maintenance");
		assertTrue(Depois(ln_linhas, "Confirmação da nova senha não confere"), io_cliente.Saida());
		Quieto();
		assertTrue(io_servidor.io_lst_pedido.stream().noneMatch(t -> DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals(t.is_tipo)));
		PinpadStub.SenhasSet("4321", "4321");
		io_cliente.Escrever("io_al_administration_card_maintenance");
		Impressora(s -> s.contains("ADMINISTRACAO MANUTENCAO CARTAO"));
		// The birth date typed as 15/03/80 is stored with a four-digit year, 15/03/1980.
		assertArrayEquals(new String[] { "52998224725", "15/03/1980", "4321" }, io_servidor.CadastroGet("4111111111111111"));
		Quieto();

		// J29: Cartão Consultar com o cartão lido no PIN-pad: as promoções do cartão no servidor; a escolhida, a quantidade
		// (2 de 3), o portador confirma no PIN-pad; o servidor desconta do saldo e o comprovante sai
		PinpadStub.CartaoSet("4111111111111111", "CLIENTE/PROMOCAO", "3012", "101");
		io_cliente.Escrever("Promoção=01-CAFE GRATIS");
		io_cliente.Escrever("Resgate de promoções=2");
		io_cliente.Escrever("io_al_administration_card_promotion");
		// Waits up to 60 s for the stub to ask for a key (GKY) before pressing ENTRA. If it never
		// asks, the printer wait below fails.
		for (long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(60); !"GKY".equals(PinpadStub.AguardandoGet()) && System.nanoTime() < ln_fim;)
			Thread.sleep(100);
		PinpadStub.TeclaPressionar(0); // [ENTRA]
		// 3 in the balance minus the 2 redeemed leaves SALDO 1.
		Impressora(s -> s.contains("RESGATE 2 CAFE GRATIS\r\nSALDO 1"));
		assertTrue(Pedido(t -> DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_RESGATAR.equals(t.is_tipo) && "E01".equals(t.io_promocao.io_resgate.is_codigo)
				&& t.io_promocao.io_resgate.in_resgate.intValue() == 2 && "4111111111111111".equals(t.TransacaoCartaoGet().is_cartao_numero)), io_cliente.Saida());
		assertEquals(1, io_servidor.EcupomSaldoGet("4111111111111111", "E01").intValue());
		Quieto();
	}

	@Test
	@Order(6)
	void pendenteSemAEstatisticaDoPinpad() throws Exception {
		// J23 depois da estatística que o cliente manda (J50, sem a confirmar) ao conectar o PIN-pad na primeira transação do dia: só a venda sem confirmação é pendente
		io_cliente.close();
		io_cliente.io_linhas.clear();
		Files.delete(io_cliente.io_dir.resolve("V$PagueClient_Estab001_Loja001_T0010001.log")); // outro dia: a estatística ainda não foi enviada
		// The same port as before, so the client keeps talking to the same server.
		io_cliente.ClienteIniciar(in_porta, VSPagueClientJ8Test.class, "Standalone");
		io_servidor.ib_confirmacao_perder = true;
		PinpadStub.CartaoSet("4111111111111111", "CLIENTE/PENDENTE", "3012", "101");
		io_cliente.Escrever("Valor=25,00");
		io_cliente.Escrever("vender");
		Matcher lo_nsu = Pattern.compile("VALOR R\\$ 25,00[\\s\\S]*?NSU (\\d+)").matcher(Impressora(s -> s.split("VALOR R\\$ 25,00", -1).length == 3));
		assertTrue(lo_nsu.find());
		Quieto();
		// The statistics request did reach the server, yet the pending search below must find only
		// the sale.
		assertTrue(Pedido(t -> DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_ESTATISTICA.equals(t.is_transacao_produto)), io_cliente.Saida());
		io_servidor.ib_confirmacao_perder = false;
		io_cliente.Escrever("Senha:==" + io_servidor.is_usuario + "|" + io_servidor.is_senha + ",Confirmar");
		io_cliente.Escrever("STAND-IN=Confirmar");
		io_cliente.Escrever("Deseja realmente=Sim");
		io_cliente.Escrever("concluída com sucesso=OK");
		// Taught now so the second pending request, with nothing left, can be closed.
		io_cliente.Escrever("Não há transações pendentes=OK");
		io_cliente.Escrever("io_al_administration_pending_request");
		assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(io_servidor, new VeSInteger(lo_nsu.group(1)), "CONFIRMADA"), io_cliente.Saida());
		Quieto();
		io_cliente.Escrever("STAND-IN=Imprimir,Fechar");
		int ln_linhas = io_cliente.io_linhas.size();
		io_cliente.Escrever("io_al_administration_pending_request");
		assertTrue(Depois(ln_linhas, "Não há transações pendentes para este terminal"), io_cliente.Saida());
		Quieto();
	}

	/** O arquivo da impressora, esperado (até 60 s) até atender ao_teste. */
	private static String Impressora(Predicate<String> ao_teste) throws Exception {
		String ls_texto = "";
		// Polls every 200 ms and stops early if the client process dies. The file is read as
		// ISO-8859-1.
		for (long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(60); !ao_teste.test(ls_texto) && System.nanoTime() < ln_fim && io_cliente.Vivo(); Thread.sleep(200))
			ls_texto = Files.exists(io_impressora) ? Files.readString(io_impressora, StandardCharsets.ISO_8859_1) : "";
		assertTrue(ao_teste.test(ls_texto), ls_texto + "\n" + io_cliente.Saida());
		return ls_texto;
	}

	/** Espera (até 60 s) a linha da saída do cliente com o texto, depois das an_linhas primeiras (sem as respostas ensinadas ao operador). */
	private static boolean Depois(int an_linhas, String as_texto) throws Exception {
		// Lines are copied before reading. Echoes of taught answers ("operador: " without "[") are
		// ignored, so only real window text matches.
		return io_cliente.Esperar(l -> List.copyOf(io_cliente.io_linhas).stream().skip(an_linhas)
				.anyMatch(l2 -> l2.contains(as_texto) && !(l2.startsWith("operador: ") && !l2.startsWith("operador: ["))), 60);
	}

	/** Espera (até 60 s) o operador sem janela alguma aberta por 2 s (a transação acabou). */
	private static void Quieto() throws Exception {
		// 10 polls of 200 ms in a row whose last operator line is a bare "operador:" make the 2 s
		// of quiet. Any new window line resets the count.
		long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(60), ln_quieto = 0;
		for (; ln_quieto < 10 && System.nanoTime() < ln_fim; Thread.sleep(200)) {
			List<String> lo_operador = io_cliente.io_linhas.stream().filter(l -> l.startsWith("operador: [") || l.equals("operador:")).toList();
			ln_quieto = !lo_operador.isEmpty() && lo_operador.get(lo_operador.size() - 1).equals("operador:") ? ln_quieto + 1 : 0;
		}
		assertEquals(10, ln_quieto, "janelas abertas:\n" + io_cliente.Saida());
	}

	/** Algum pedido (até 30 s) que chegou ao servidor atende ao_teste. */
	private static boolean Pedido(Predicate<DalbeTorTransacao> ao_teste) throws Exception {
		// Checks every 200 ms for up to 30 s. All requests ever received are searched, including
		// those of earlier tests.
		for (long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(30); System.nanoTime() < ln_fim; Thread.sleep(200))
			if (io_servidor.io_lst_pedido.stream().anyMatch(ao_teste))
				return true;
		return false;
	}
}
