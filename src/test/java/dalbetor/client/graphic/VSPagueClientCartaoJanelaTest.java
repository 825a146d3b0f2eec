package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.common.graphic.DalbeTorWindowPrintTextShow;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VBIDatetime;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * Os tipos de cartão que só a janela do cliente pede (Foreground, modo 2, com o operador do VSPagueClientJ8Test):
 * J10 Pré-autorização Solicitar, Adicionar, Pesquisar e Capturar pelos itens do menu, com o NSU da original digitado (o
 * comprovante da captura aberto antes da janela de progresso da impressão, que não o bloqueia); J9 Sacar, J11
 * Consultar Financiado, J13 Consultar Saldo, J16 Pagar e J17 Recarregar pelos seus itens (o comprovante impresso); J18 Cartão
 * Confirmar de uma venda que a automação deixou pendente: o valor redigitado maior que o original é recusado pelo campo,
 * o valor e as parcelas iguais aos da original resolvem a pendente no servidor (Pending Update).
 */
class VSPagueClientCartaoJanelaTest {

	@Test
	void preAutorizacaoEConfirmacaoPelaJanela() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-cartao-janela")) {
			int ln_pos = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = lo_client.ServidorIniciar("stubs/stub/vspague-server.xml", 2, ln_pos, VSPagueClientCartaoJanelaTest.class, "Foreground");
			try {
				// The printer file is shared by every receipt, so each wait must look for its own
				// receipt type.
				Path lo_impressora = lo_client.io_dir.resolve(lo_servidor.is_impressora_arquivo);
				// The original date is today's, in the dd/MM/yy format the field takes.
				String ls_hoje = new VBIDatetime().toString("dd/MM/yy");
				lo_client.Escrever("Data Transação Original=" + ls_hoje);
				lo_client.Escrever("Transação negada=OK");
				lo_client.Escrever("resolvida automaticamente=OK");

				// J10: solicitar (80,00), adicionar (20,00) e pesquisar pelo NSU da pré-autorização
				lo_client.Escrever("Valor Solicitar=80,00");
				lo_client.Escrever("io_al_card_pre_authorize_request");
				String ls_comprovante = Comprovante(lo_client, lo_impressora, "CARTAO PRE-AUTORIZACAO SOLICITAR");
				Matcher lo_nsu = Pattern.compile("NSU (\\d+)").matcher(ls_comprovante);
				assertTrue(lo_nsu.find(), ls_comprovante);
				String ls_preautorizacao = lo_nsu.group(1);
				// The NSU is typed exactly as printed, leading zeros included.
				lo_client.Escrever("Número do Documento=" + ls_preautorizacao);
				lo_client.Escrever("Valor Adicionar=20,00");
				lo_client.Escrever("io_al_card_change_pre_authorize_request");
				ls_comprovante = Comprovante(lo_client, lo_impressora, "CARTAO PRE-AUTORIZACAO ADICIONAR");
				assertTrue(ls_comprovante.contains("VALOR PRE-AUTORIZADO R$ 100,00"), ls_comprovante);
				lo_client.Escrever("io_al_card_search_pre_authorize_request");
				ls_comprovante = Comprovante(lo_client, lo_impressora, "CARTAO PRE-AUTORIZACAO PESQUISAR");
				// parseInt drops the leading zeros, so a printed NSU 000123 is expected back here
				// as NSU 123.
				assertTrue(ls_comprovante.contains("PRE-AUTORIZACAO NSU " + Integer.parseInt(ls_preautorizacao)) && ls_comprovante.contains("VALOR PRE-AUTORIZADO R$ 100,00"), ls_comprovante);
				assertEquals(0, VSPagueClientCartaoTest.Pedido(lo_servidor, "Cartão Pré-autorização Pesquisar").in_nsu_original.compareTo(new VeSInteger(ls_preautorizacao)));
				// capturar (80,00): o comprovante abre antes da janela de progresso da impressão e o operador o imprime e fecha com o mouse
				lo_client.Escrever(COMPROVANTE_ANTES + "=Imprimir,Fechar");
				lo_client.Escrever("Valor Capturar=80,00");
				// The authorization code is read from the search receipt, which prints it after
				// the pre-authorization NSU.
				Matcher lo_autorizacao = Pattern.compile("PRE-AUTORIZACAO NSU \\d+ AUT (\\d+)").matcher(ls_comprovante);
				assertTrue(lo_autorizacao.find(), ls_comprovante);
				lo_client.Escrever("Código da Autorização=" + lo_autorizacao.group(1));
				assertTrue(Menu(lo_client, lo_impressora, "io_al_card_capture_pre_authorize_request", "CARTAO PRE-AUTORIZACAO CAPTURAR").contains("VALOR R$ 80,00"));
				// Restores the operator answer that main removed when it took over the print
				// window.
				lo_client.Escrever("STAND-IN=Imprimir,Fechar");

				// pelos itens do menu, na janela genérica de cartão ou na própria: J9 saque, J11 plano, J13 saldo, J16 pagar, J17 recarregar
				lo_client.Escrever("Valor=100,00");
				lo_client.Escrever("Valor do Saque=100,00");
				lo_client.Escrever("Pagamento com=Cartão");
				assertTrue(Menu(lo_client, lo_impressora, "io_al_card_cash_request", "CARTAO SACAR").contains("SAQUE R$ 100,00"));
				assertTrue(Menu(lo_client, lo_impressora, "io_al_card_financed_consult_request", "CARTAO CONSULTAR FINANCIADO").contains("PLANO 3 PARCELAS: 1A R$ 33,34"));
				assertTrue(Menu(lo_client, lo_impressora, "io_al_card_balance_consult_request", "CARTAO CONSULTAR SALDO").contains("SALDO DISPONIVEL R$ 4.700,00"));
				// J16 sem cartão (Enter no número vazio, sem PIN-pad): recusado, o operador desiste e nada vai ao servidor
				lo_client.Escrever("Número do cartão= ");
				lo_client.Escrever("Número do cartão inválido=OK");
				lo_client.Escrever("cancelar a leitura do cartão=Sim");
				lo_client.Escrever("io_al_conta_cartao_pagar");
				assertTrue(lo_client.Esperar(l -> l.contains("VeSWindowException - Número do cartão inválido."), 60), lo_client.Saida());
				// With a real number the same menu item goes through. The count below then proves
				// that the refused attempt sent nothing.
				lo_client.Escrever("Número do cartão=4111111111111111");
				assertTrue(Menu(lo_client, lo_impressora, "io_al_conta_cartao_pagar", "CARTAO PAGAR").contains("VALOR R$ 100,00"));
				assertEquals(1, lo_servidor.io_lst_pedido.stream().filter(p -> "Cartão Pagar".equals(p.is_tipo)).count());
				assertTrue(Menu(lo_client, lo_impressora, "io_al_cartao_recarregar", "CARTAO RECARREGAR").contains("VALOR R$ 100,00"));

				// J18: a venda parcelada da automação fica pendente; Cartão Confirmar a resolve
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					// The automation never confirms this sale, so the server keeps it pending for
					// J18 to resolve.
					DalbeTorClientToAutomation lo = lo_pos.Executar(1, "Cartao Vender", Map.of(), "transacao_valor=\"150.00\"");
					// "0/0/3" is return 0, response 0 and 3 installments. The confirmation has to
					// match them.
					assertEquals("0/0/3", lo.retorno + "/" + lo.transacao_resposta + "/" + lo.transacao_parcela, lo + "\n" + lo_client.Saida());
					VeSInteger ln_nsu = lo.transacao_nsu;
					assertEquals("PENDENTE", lo_servidor.SituacaoGet(ln_nsu));
					lo_client.Escrever("Número do Documento=" + ln_nsu);
					lo_client.Escrever("Valor da Transação=150,00");
					lo_client.Escrever("io_al_cartao_confirmar");
					assertTrue(lo_client.Esperar(l -> l.contains("Valor da Transação : Valor :"), 60), lo_client.Saida());
					// o valor redigitado difere do original: o servidor recusa, a pendente continua pendente
					lo_client.Escrever("Valor=200,00");
					assertTrue(lo_client.Esperar(l -> l.contains("Valor diferente do da transação original"), 60), lo_client.Saida());
					// Puts the value back to the original's, so that the next attempt is accepted.
					lo_client.Escrever("Valor=150,00");
					assertEquals("PENDENTE", lo_servidor.SituacaoGet(ln_nsu));
					// o valor e as parcelas iguais aos da original: o Pending Update a confirma
					lo_client.Escrever("io_al_cartao_confirmar");
					assertTrue(lo_client.Esperar(l -> l.contains("resolvida automaticamente"), 60), lo_client.Saida());
					assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"), lo_client.Saida());
				}
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/**
	 * Key in the shared answer table. main removes it after the first use, so it acts on only one
	 * progress window.
	 */
	static final String COMPROVANTE_ANTES = "Comprovante antes do progresso";

	/**
	 * O cliente e o operador do VSPagueClientJ8Test. Com a resposta COMPROVANTE_ANTES (os botões), a próxima janela de progresso
	 * da impressão só abre, na thread do Swing, depois do comprovante que a sua execução abre (a ordem em que o defeito
	 * aparecia: a espera é na consulta da janela com foco, antes de a janela se mostrar) e os botões do comprovante são
	 * clicados com o mouse, como uma pessoa, não pelo operador (sem a resposta STAND-IN até o teste a repor): uma janela
	 * bloqueada por outra modal não recebe os cliques.
	 */
	public static void main(String[] as_args) throws Exception {
		// Every focus query goes through this override, which lets the test act at the moment the
		// progress window is about to show.
		KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
			@Override
			protected Window getGlobalFocusedWindow() {
				String ls_botoes = VSPagueClientJ8Test.RESPOSTAS.get(COMPROVANTE_ANTES);
				// Only on the Swing thread, only while the key is set, and only for a progress
				// window that has not yet been made displayable.
				Window lo_progresso = ls_botoes != null && EventQueue.isDispatchThread() ? Janela(VeSWindowProgress.class, false) : null;
				// The progress window counts only once its own thread, named after the window
				// title, is running.
				if (lo_progresso != null && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("VeSWindowProgress: " + ((Dialog) lo_progresso).getTitle()))) {
					// Removing both answers makes this one-shot, and it keeps the operator from
					// answering the receipt itself.
					VSPagueClientJ8Test.RESPOSTAS.remove(COMPROVANTE_ANTES);
					VSPagueClientJ8Test.RESPOSTAS.remove("STAND-IN");
					// Holds this thread up to 1000 × 10 ms = 10 s until the receipt window is
					// showing.
					for (int ln_1 = 0; ln_1 < 1000 && Janela(DalbeTorWindowPrintTextShow.class, true) == null; ln_1++)
						Esperar(10);
					Window lo_comprovante = Janela(DalbeTorWindowPrintTextShow.class, true);
					// The clicks come from another thread, so this focus query can return.
					new Thread(() -> {
						for (String ls_botao : ls_botoes.split(",")) {
							// Each button waits 1 s, and the buttons go in the order of the answer
							// (Imprimir, then Fechar).
							Esperar(1000);
							// Press, release and click at (5,5) with button 1 are posted to the
							// event queue. A window blocked by a modal one would drop them.
							for (JButton lo_botao : VSPagueClientJ8Test.Componentes(lo_comprovante, JButton.class))
								if (lo_botao.getText().equals(ls_botao))
									for (int ln_evento : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
										Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(lo_botao, ln_evento, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
						}
					}).start();
				}
				return super.getGlobalFocusedWindow();
			}
		});
		VSPagueClientJ8Test.main(as_args);
	}

	/** A janela de impressão da classe: aberta (ab_aberta) ou ainda nunca mostrada. */
	static Window Janela(Class<?> ac_classe, boolean ab_aberta) {
		// The cast to Dialog assumes that every window of the class is a Dialog. Only print
		// windows, those whose title contains "Impress", count.
		for (Window lo_janela : Window.getWindows())
			if (ac_classe.isInstance(lo_janela) && ((Dialog) lo_janela).getTitle().contains("Impress") && (ab_aberta ? lo_janela.isShowing() : !lo_janela.isDisplayable()))
				return lo_janela;
		return null;
	}

	static void Esperar(int an_ms) {
		try {
			Thread.sleep(an_ms);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	/** O item de menu as_acao (ActionListener da janela) e o seu comprovante, do tipo as_tipo, no arquivo da impressora. */
	static String Menu(ClientStandIns ao_client, Path ao_impressora, String as_acao, String as_tipo) throws Exception {
		// Deleted first so that a receipt left from an earlier item cannot satisfy the wait.
		Files.deleteIfExists(ao_impressora);
		ao_client.Escrever(as_acao);
		return Comprovante(ao_client, ao_impressora, as_tipo);
	}

	/** O arquivo da impressora quando tem o comprovante do tipo as_tipo (até 60 s). */
	static String Comprovante(ClientStandIns ao_client, Path ao_impressora, String as_tipo) throws Exception {
		String ls_comprovante = "";
		// Up to 300 × 200 ms = 60 s. It waits for "VIA ESTABELECIMENTO" as well, so a receipt
		// still being written is not taken.
		for (int ln_1 = 0; ln_1 < 300 && !(ls_comprovante.contains(as_tipo) && ls_comprovante.contains("VIA ESTABELECIMENTO")); ln_1++, Thread.sleep(200))
			ls_comprovante = Files.exists(ao_impressora) ? Files.readString(ao_impressora, StandardCharsets.ISO_8859_1) : "";
		// Only the type is asserted. After the timeout, a receipt that has the type but is missing
		// that line still passes.
		assertTrue(ls_comprovante.contains(as_tipo), ls_comprovante + "\n" + ao_client.Saida());
		return ls_comprovante;
	}
}
