package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * J8, cartão digitado (terminal sem PIN-pad), interface Foreground (modo 2): a venda parcelada pedida pela automação e a
 * da própria janela do cliente (Cartão ▸ Vender), com os dados do cartão digitados na janela de venda por um operador
 * (na JVM do cliente); o stand-in aprova, ou nega quando os centavos são 51. O comprovante vai à automação e, na venda
 * da janela, à impressora (o arquivo da configuração).
 */
class VSPagueClientJ8Test {

	/** Respostas do operador: trecho do nome do campo (ou do texto da janela) -> texto digitado, opção da lista ou botões ("X" fecha a janela; "=a|b" preenche os campos de texto dela). */
	static final Map<String, String> RESPOSTAS = new ConcurrentHashMap<>(Map.of("sem PIN-Pad", "Sim", "Número do cartão", "4111111111111111",
			"Validade", "1230", "segurança", "123", "Forma de Pagamento", "Parcelado", "Parcelas", "3", "STAND-IN", "Imprimir,Fechar", "Impressão correta", "Sim"));
	/** Com esta resposta (qualquer valor), o Enter do operador num campo traz também o seu caractere (KEY_TYPED), como o de uma pessoa, 300 ms depois. */
	static final String ENTER_CARACTERE = "Enter com o caractere";
	/**
	 * Weak keys let disposed windows drop out. The value is how many steps of the comma list were
	 * already done in that window.
	 */
	static final Map<Window, Integer> CLICADOS = new WeakHashMap<>();
	/**
	 * This holds the last value typed in each dialog, so an answer is typed only once per window.
	 */
	static final Map<Window, String> DIGITADOS = new WeakHashMap<>();
	/**
	 * Written by the operator thread and read by the input thread. "operador:" alone means no
	 * window but the client is showing.
	 */
	static volatile String is_janelas = "";

	/** Entrada da JVM filha: o cliente e o operador; pela entrada padrão, "vender" (Cartão ▸ Vender), o nome de outro item (io_al_...) e "campo=resposta" ("campo=" a esquece). */
	public static void main(String[] as_args) throws Exception {
		// The operator acts every 300 ms. Exceptions are printed and the loop goes on.
		Thread lo_operador = new Thread(() -> {
			while (true)
				try {
					Thread.sleep(300);
					Operar();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
		});
		lo_operador.setDaemon(true);
		lo_operador.start();
		Thread lo_entrada = new Thread(() -> {
			try {
				BufferedReader lo_in = new BufferedReader(new InputStreamReader(System.in));
				for (String ls_linha; (ls_linha = lo_in.readLine()) != null;) {
					System.err.println("operador: " + ls_linha);
					// The wait below needs 5 quiet checks in a row (1.5 s at 300 ms). It gives up
					// after 100 checks (30 s) and then acts anyway.
					if (ls_linha.equals("vender") || ls_linha.startsWith("io_a")) {
						// como o operador: depois que a transação anterior sai da tela (a mensagem da negada fica uns segundos)
						for (int ln_quieto = 0, ln_1 = 0; ln_quieto < 5 && ln_1 < 100; ln_quieto = is_janelas.equals("operador:") ? ln_quieto + 1 : 0, ln_1++)
							Thread.sleep(300);
						String ls_acao = ls_linha.equals("vender") ? "io_al_card_sell_request" : ls_linha;
						// The action goes to every client frame, on the AWT thread.
						for (Frame lo_frame : Frame.getFrames())
							if (lo_frame instanceof DalbeTorClient lo_client)
								SwingUtilities.invokeLater(() -> Acionar(lo_client, ls_acao));
					} else if (ls_linha.endsWith("=")) // "campo=": esquece a resposta
						RESPOSTAS.remove(ls_linha.substring(0, ls_linha.length() - 1));
					else
						RESPOSTAS.put(ls_linha.substring(0, ls_linha.indexOf('=')), ls_linha.substring(ls_linha.indexOf('=') + 1));
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
		lo_entrada.setDaemon(true);
		lo_entrada.start();
		VSPagueClient.main(as_args);
	}

	/** O item de menu (ActionListener as_acao da DalbeTorTransactionInteractionGUI do cliente), como o operador o escolhe. */
	static void Acionar(DalbeTorClient ao_client, String as_acao) {
		try {
			// as_acao must name a public field that holds an ActionListener, since getField finds
			// only public fields. Anything else ends in IllegalArgumentException.
			Object lo_interacao = ao_client.TransactionInteractionGet();
			((java.awt.event.ActionListener) lo_interacao.getClass().getField(as_acao).get(lo_interacao)).actionPerformed(new ActionEvent(ao_client, 0, as_acao));
		} catch (ReflectiveOperationException ex) {
			throw new IllegalArgumentException(as_acao, ex);
		}
	}

	/** Responde à janela de mensagem (botões) ou ao campo em foco (texto + Enter; lista: 2 desce, 8 sobe, Enter; tabela: marca a linha). */
	static void Operar() throws Exception {
		// The window list is printed only when it changes, and the input thread reads it to know
		// when the screen is quiet.
		StringBuilder lo_janelas = new StringBuilder("operador:");
		for (Window lo_janela : Window.getWindows())
			if (lo_janela.isShowing() && !(lo_janela instanceof DalbeTorClient))
				lo_janelas.append(" [").append(lo_janela.getClass().getSimpleName()).append("] ").append(Textos(lo_janela).replace('\n', ' '));
		if (!lo_janelas.toString().equals(is_janelas))
			System.err.println(is_janelas = lo_janelas.toString());
		// First pass: windows whose texts contain a key get one step of the answer, one button per
		// pass.
		for (Window lo_janela : Window.getWindows())
			if (lo_janela.isShowing() && lo_janela instanceof RootPaneContainer && !(lo_janela instanceof DalbeTorClient))
				for (Map.Entry<String, String> lo_resposta : RESPOSTAS.entrySet())
					if (Textos(lo_janela).contains(lo_resposta.getKey())) {
						String[] ls_botoes = lo_resposta.getValue().split(",");
						int ln_clicado = CLICADOS.getOrDefault(lo_janela, 0);
						if (ln_clicado < ls_botoes.length && (ls_botoes[ln_clicado].equals("X") || ls_botoes[ln_clicado].startsWith("="))) {
							String ls_acao = ls_botoes[ln_clicado];
							// The counter moves before the step runs, so the next pass goes on to
							// the following step even if this one is slow.
							CLICADOS.put(lo_janela, ln_clicado + 1);
							SwingUtilities.invokeAndWait(() -> {
								if (ls_acao.equals("X")) // fecha a janela
									lo_janela.dispatchEvent(new java.awt.event.WindowEvent(lo_janela, java.awt.event.WindowEvent.WINDOW_CLOSING));
								else { // "=a|b": os campos de texto editáveis da janela, na ordem
									List<JTextComponent> lo_campos = Componentes(lo_janela, JTextComponent.class).stream().filter(JTextComponent::isEditable).toList();
									// With -1 the split keeps trailing empty texts, so "=a|" sets
									// the first field to "a" and clears the second.
									String[] ls_textos = ls_acao.substring(1).split("\\|", -1);
									for (int ln_1 = 0; ln_1 < Math.min(ls_textos.length, lo_campos.size()); ln_1++)
										lo_campos.get(ln_1).setText(ls_textos[ln_1]);
								}
							});
							return;
						}
						// Only an enabled button with exactly the step's text is clicked. If there
						// is none, the same step is tried on the next pass.
						for (JButton lo_botao : Componentes(lo_janela, JButton.class))
							if (ln_clicado < ls_botoes.length && ls_botoes[ln_clicado].equals(lo_botao.getText()) && lo_botao.isEnabled()) {
								CLICADOS.put(lo_janela, ln_clicado + 1);
								NoAwt(lo_botao::doClick);
								return;
							}
					}
		// janela fora da transação (o número digitado de novo, o login, a escolha do arquivo), pelo título: os campos
		// na ordem (valores separados por tab) e Enter, uma vez por resposta
		for (Window lo_janela : Window.getWindows())
			if (lo_janela.isShowing() && lo_janela instanceof java.awt.Dialog lo_dialogo && lo_dialogo.getTitle() != null && Componentes(lo_janela, DalbeTorTransacaoComponenteManipular.class).isEmpty())
				for (Map.Entry<String, String> lo_resposta : RESPOSTAS.entrySet()) {
					// Second pass: titled dialogs without transaction fields, which are matched by
					// title.
					List<JTextComponent> lo_campos = Componentes(lo_janela, JTextComponent.class).stream().filter(c -> c.isShowing() && c.isEditable()).toList();
					// put returns the previous value. If it equals this answer, it was already
					// typed in this window and is skipped.
					if (!lo_campos.isEmpty() && lo_dialogo.getTitle().contains(lo_resposta.getKey()) && !lo_resposta.getValue().equals(DIGITADOS.put(lo_janela, lo_resposta.getValue()))) {
						String[] ls_valores = lo_resposta.getValue().split("\t");
						NoAwt(() -> {
							for (int ln_1 = 0; ln_1 < ls_valores.length && ln_1 < lo_campos.size(); ln_1++)
								lo_campos.get(ln_1).setText(ls_valores[ln_1]);
							Tecla(lo_campos.get(0), KeyEvent.VK_ENTER);
						});
						return;
					}
				}
		// Third pass: the focused field inside a transaction component.
		Component lo_foco = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
		Component lo_campo = lo_foco;
		while (lo_campo != null && !(lo_campo instanceof DalbeTorTransacaoComponenteManipular))
			lo_campo = lo_campo.getParent();
		if (lo_campo == null || !lo_foco.isFocusable()) // campo que não aceita digitação (ex.: lendo o cartão no PIN-pad)
			return;
		Component lo_componente = lo_campo;
		String ls_campo = lo_campo.getName() != null ? lo_campo.getName() : lo_campo.getClass().getSimpleName(); // sem nome: a classe (tabelas)
		for (Map.Entry<String, String> lo_resposta : RESPOSTAS.entrySet())
			if (ls_campo.contains(lo_resposta.getKey())) {
				SwingUtilities.invokeAndWait(() -> {
					if (lo_foco instanceof JTextComponent lo_texto)
						lo_texto.setText(lo_resposta.getValue());
					else if (lo_componente instanceof DalbeTorTabelaGenerico lo_tabela) { // tabela: marca a linha (coluna 0)
						// The answer is the row index, and a non-numeric answer throws.
						lo_tabela.io_tbl_table.setValueAt(Boolean.TRUE, Integer.parseInt(lo_resposta.getValue()), 0);
						Tecla(lo_tabela.io_tbl_table, KeyEvent.VK_ENTER);
						// The return skips the shared Enter below, because the table already got
						// its own.
						return;
					} else if (lo_foco instanceof JButton lo_botao) { // botão: o fim da contagem (o clique do VBIButtonTimer) e o Enter do operador no mesmo instante
						// A disabled button gets neither the click nor the Enter.
						if (!lo_botao.isEnabled())
							return;
						lo_botao.doClick(0);
					} else if (lo_foco instanceof JComboBox<?> lo_lista)
						for (int ln_1 = 0; ln_1 < lo_lista.getItemCount(); ln_1++)
							if (String.valueOf(lo_lista.getItemAt(ln_1)).equals(lo_resposta.getValue()))
								while (lo_lista.getSelectedIndex() != ln_1)
									Tecla(lo_foco, lo_lista.getSelectedIndex() < ln_1 ? KeyEvent.VK_2 : KeyEvent.VK_8);
					// If a combo value is missing from the list, the selection stays put and the
					// Enter is still sent.
					Tecla(lo_foco, KeyEvent.VK_ENTER);
					// The KEY_TYPED event is built now but posted only 300 ms later.
					KeyEvent lo_caractere = new KeyEvent(lo_foco, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, '\n');
					if (RESPOSTAS.containsKey(ENTER_CARACTERE)) // o caractere do Enter chega depois, já com o comando que a validação da tecla começou
						java.util.concurrent.CompletableFuture.runAsync(() -> lo_foco.getToolkit().getSystemEventQueue().postEvent(lo_caractere), java.util.concurrent.CompletableFuture.delayedExecutor(300, TimeUnit.MILLISECONDS));
				});
				return;
			}
	}

	/** Na fila do AWT, esperando (até 10 s) que termine: uma janela modal aberta pela ação não prende o operador. */
	static void NoAwt(Runnable ao_acao) throws InterruptedException {
		// The await result is ignored. After 10 s the operator moves on even if the action is
		// still running.
		CountDownLatch lo_fim = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				ao_acao.run();
			} finally {
				lo_fim.countDown();
			}
		});
		lo_fim.await(10, TimeUnit.SECONDS);
	}

	static void Tecla(Component ao_componente, int an_tecla) {
		// Only KEY_PRESSED is sent, with no release or typed event.
		ao_componente.dispatchEvent(new KeyEvent(ao_componente, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, an_tecla, KeyEvent.CHAR_UNDEFINED));
	}

	/**
	 * The search is depth-first and includes the component itself.
	 */
	static <T> List<T> Componentes(Component ao_componente, Class<T> ac_classe) {
		List<T> lo_lista = new ArrayList<>();
		if (ac_classe.isInstance(ao_componente))
			lo_lista.add(ac_classe.cast(ao_componente));
		if (ao_componente instanceof Container lo_container)
			for (Component lo_filho : lo_container.getComponents())
				lo_lista.addAll(Componentes(lo_filho, ac_classe));
		return lo_lista;
	}

	/**
	 * Label texts come first, then text components, each followed by a newline. A null label text
	 * shows as "null".
	 */
	static String Textos(Component ao_componente) {
		StringBuilder lo_texto = new StringBuilder();
		for (JLabel lo_label : Componentes(ao_componente, JLabel.class))
			lo_texto.append(lo_label.getText()).append('\n');
		for (JTextComponent lo_campo : Componentes(ao_componente, JTextComponent.class))
			lo_texto.append(lo_campo.getText()).append('\n');
		return lo_texto.toString();
	}

	@Test
	void vendaDigitadaParceladaENegada() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j8")) {
			int ln_pos = ClientStandIns.PortaLivre();
			VSPagueServerStub lo_servidor = lo_client.ServidorIniciar("stubs/stub/vspague-server.xml", 2, ln_pos, VSPagueClientJ8Test.class, "Foreground");
			try {
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					// a venda da automação, digitada na janela e parcelada: aprovada, o comprovante vai à automação, que confirma
					DalbeTorClientToAutomation lo = lo_pos.Executar(1, "Cartao Vender", Map.of(), "transacao_valor=\"150.00\"");
					assertEquals("0/0/3", lo.retorno + "/" + lo.transacao_resposta + "/" + lo.transacao_parcela, lo + "\n" + lo_client.Saida());
					assertTrue(lo.transacao_comprovante_1via.contains("PARCELADO 3X") && lo.transacao_comprovante_2via.contains("**** 1111"), lo.toString());
					VeSInteger ln_nsu = lo.transacao_nsu;
					// The confirmation uses the sale's own sequencial 1 with retorno 0.
					lo = lo_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"1\"", "retorno=\"0\"", "transacao=\"Cartao Vender\"");
					assertEquals("1", String.valueOf(lo.retorno), lo.toString());
					assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"));

					// centavos 51: negada; a automação recebe a negativa e a mensagem, sem nada a confirmar
					lo = lo_pos.Executar(2, "Cartao Vender", Map.of(), "transacao_valor=\"12.51\"");
					assertEquals("9/051", lo.retorno + "/" + lo.transacao_resposta, lo.toString());
					assertTrue(lo.mensagem[0].contains("Saldo insuficiente") && lo.transacao_nsu == null && lo.transacao_comprovante_1via == null, lo.toString());
				}

				// a mesma venda pela janela do cliente (Cartão ▸ Vender): o comprovante sai no arquivo da impressora
				Path lo_impressora = lo_client.io_dir.resolve(lo_servidor.is_impressora_arquivo);
				// Valor is set before "vender", so the answer is ready when the sale window asks
				// for it.
				lo_client.Escrever("Valor=150,00");
				lo_client.Escrever("vender");
				String ls_comprovante = "";
				// This allows up to 300 checks at 200 ms, or 60 s, for the printer file.
				for (int ln_1 = 0; ln_1 < 300 && !ls_comprovante.contains("VIA ESTABELECIMENTO"); ln_1++, Thread.sleep(200))
					ls_comprovante = Files.exists(lo_impressora) ? Files.readString(lo_impressora, StandardCharsets.ISO_8859_1) : "";
				assertTrue(ls_comprovante.contains("VALOR R$ 150,00") && ls_comprovante.contains("PARCELADO 3X") && ls_comprovante.contains("VIA ESTABELECIMENTO"), ls_comprovante + "\n" + lo_client.Saida());
				// The NSU is taken from the printed receipt, since this sale never passes through
				// the automation.
				Matcher lo_nsu = Pattern.compile("NSU (\\d+)").matcher(ls_comprovante);
				assertTrue(lo_nsu.find(), ls_comprovante);
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, new VeSInteger(lo_nsu.group(1)), "CONFIRMADA"), lo_client.Saida());
			} finally {
				lo_servidor.Stop();
			}
		}
	}
}
