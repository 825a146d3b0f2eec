package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import dalbetor.simulator.automation.DalbeTorSimulatorAutomation;
import dalbetor.simulator.automation.DalbeTorSimulatorWindowAutomation;
import dalbetor.simulator.automation.DalbeTorSimulatorWindowPendenciaAutomation;
import lib.graphic.window.VBIWindowMessage;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * J53: DalbeTorSimulatorAutomation.main (o simulador de automação) contra o cliente em Background (modo 3) com os
 * stand-ins: o operador (na JVM do simulador) escolhe Cartão ▸ Vender, dá IP e porta, o valor, Iniciar Simulação,
 * responde às coletas do cliente (cartão digitado, forma de pagamento) e ao comprovante; o simulador confirma a venda
 * e Gravar salva os pacotes trocados.
 */
class DalbeTorSimulatorAutomationJ53Test {

	/** Texto da janela de mensagem -> texto digitado (vazio: nenhum) e botão. */
	static final Map<String, String[]> RESPOSTAS = Map.of("ip de conex", new String[] { "127.0.0.1", "OK" }, "numero do cartao", new String[] { "4111111111111111", "OK" },
			"Validade", new String[] { "1230", "OK" }, "seguranca", new String[] { "123", "OK" }, "Forma de Pagamento", new String[] { "", "A vista" },
			"VIA ", new String[] { "", "OK" });

	/** Entrada da JVM filha: o simulador e o operador; as_args[0] = porta do cliente. */
	public static void main(String[] as_args) throws Exception {
		// as_args[0] is the client's automation port, passed by the test.
		Simular(() -> Operar(as_args[0]));
	}

	/** O operador das JVMs filhas (J53, J54), que dirige as janelas do simulador. */
	interface Operador {
		void Operar() throws Exception;
	}

	/** O operador numa thread e o simulador (DalbeTorSimulatorAutomation.main). */
	static void Simular(Operador ao_operador) throws Exception {
		// Daemon, so it does not keep the JVM alive; its errors are only printed, and the parent
		// test sees a failure as missing output lines.
		Thread lo_operador = new Thread(() -> {
			try {
				ao_operador.Operar();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		});
		lo_operador.setDaemon(true);
		lo_operador.start();
		// Runs on the calling thread while the operator thread drives its windows.
		DalbeTorSimulatorAutomation.main(new String[0]);
	}

	/** O item do menu já clicado (Janelas). */
	static boolean ib_menu;

	/** Uma volta do operador: depois de 300 ms, as janelas visíveis; o item as_item do menu é clicado na volta em que a janela principal já o tem. */
	static List<Window> Janelas(String as_item) throws InterruptedException {
		// Each round waits 300 ms, setting the pace of the whole operator loop.
		Thread.sleep(300);
		List<Window> lo_janelas = Stream.of(Window.getWindows()).filter(Window::isShowing).toList();
		for (Window lo_window : lo_janelas)
			ib_menu = ib_menu || MenuClicar(lo_window, as_item);
		return lo_janelas;
	}

	static void Operar(String as_porta) throws Exception {
		DalbeTorSimulatorWindowAutomation lo_janela = null;
		String ls_ultima = "";
		boolean lb_iniciado = false, lb_gravado = false, lb_pendente = false, lb_desfeito = false;
		while (true) {
			for (Window lo_window : Janelas("Vender")) {
				if (lo_window instanceof DalbeTorSimulatorWindowAutomation lo_sim)
					lo_janela = lo_sim;
				if (lo_window instanceof VBIWindowMessage) {
					String ls_texto = VSPagueClientJ8Test.Textos(lo_window);
					// The port answer comes from the argument, so it is outside RESPOSTAS. Map.of
					// order is unspecified, so text matching two keys gets whichever comes last.
					String[] ls_resposta = ls_texto.contains("porta de conex") ? new String[] { as_porta, "OK" } : null;
					for (Map.Entry<String, String[]> lo_resposta : RESPOSTAS.entrySet())
						if (ls_texto.contains(lo_resposta.getKey()))
							ls_resposta = lo_resposta.getValue();
					if (ls_resposta != null) {
						System.out.println("operador: " + ls_texto.replace('\n', ' ') + " -> " + String.join("/", ls_resposta));
						final String[] ls_r = ls_resposta;
						// Runs on the event thread; every text field gets the text, an empty one
						// for button-only answers, then the button with exactly that label is
						// clicked.
						SwingUtilities.invokeAndWait(() -> {
							for (JTextComponent lo_campo : VSPagueClientJ8Test.Componentes(lo_window, JTextComponent.class))
								lo_campo.setText(ls_r[0]);
							for (JButton lo_botao : VSPagueClientJ8Test.Componentes(lo_window, JButton.class))
								if (lo_botao.getText().equals(ls_r[1]))
									lo_botao.doClick();
						});
					}
				}
				// Any file chooser saves pacotes.txt in the working directory, the io_dir where
				// the test reads it.
				for (JFileChooser lo_chooser : VSPagueClientJ8Test.Componentes(lo_window, JFileChooser.class))
					SwingUtilities.invokeAndWait(() -> {
						lo_chooser.setSelectedFile(new File("pacotes.txt").getAbsoluteFile());
						lo_chooser.approveSelection();
					});
			}
			// Nothing more is done until the main simulator window has appeared.
			if (lo_janela == null)
				continue;
			final DalbeTorSimulatorWindowAutomation lo_sim = lo_janela;
			String ls_mensagem = lo_sim.io_lbl_mensagens.getText();
			// Only changes of the status label are printed; the parent test finds the NSUs and
			// "pendente" in these lines.
			if (ls_mensagem != null && !ls_mensagem.equals(ls_ultima))
				System.out.println("simulador: " + (ls_ultima = ls_mensagem));
			// The flags make each step happen once, although the loop repeats every round.
			if (!lb_iniciado && lo_sim.io_btn_automacao_iniciar.isShowing()) {
				lb_iniciado = true;
				SwingUtilities.invokeAndWait(() -> {
					lo_sim.io_txf_valor.setVeSDecimal(new VeSDecimal("12.34"));
					lo_sim.io_btn_automacao_iniciar.doClick();
				});
			}
			if (!lb_gravado && ls_ultima.contains("confirmada")) {
				lb_gravado = true;
				// invokeLater, because the click opens a modal chooser that would block
				// invokeAndWait; later rounds answer the chooser.
				SwingUtilities.invokeLater(lo_sim.io_btn_gravar::doClick);
			}
			// A non-empty file means saving has finished; only then does the second, pending sale
			// start.
			if (lb_gravado && new File("pacotes.txt").length() > 0 && !lb_pendente) {
				// a segunda venda fica pendente e é desfeita na janela de pendências
				lb_pendente = true;
				// The parent test waits for this line.
				System.out.println("simulador: gravado");
				SwingUtilities.invokeAndWait(() -> {
					lo_sim.io_ckb_pendente.setSelected(true);
					lo_sim.io_btn_automacao_iniciar.doClick();
				});
			}
			if (lb_pendente && !lb_desfeito && ls_ultima.contains("pendente (sequencial")) {
				lb_desfeito = true;
				// invokeLater for the same reason: the button opens a window that later rounds
				// handle.
				SwingUtilities.invokeLater(lo_sim.io_btn_pendente::doClick);
			}
			// Each round undoes the first row while the pending window shows any rows.
			for (Window lo_window : Window.getWindows())
				if (lo_window.isShowing() && lo_window instanceof DalbeTorSimulatorWindowPendenciaAutomation lo_pendencia && lo_pendencia.io_tb_pendencia.getRowCount() > 0)
					SwingUtilities.invokeAndWait(() -> {
						lo_pendencia.io_tb_pendencia.setRowSelectionInterval(0, 0);
						lo_pendencia.io_bt_desfaz.doClick();
						System.out.println("simulador: desfeita " + lo_pendencia.in_sequencial_confirmar);
					});
		}
	}

	/** Clica o item as_item do menu da janela principal do simulador, quando ela já tem o menu; true = clicado. */
	static boolean MenuClicar(Window ao_window, String as_item) {
		// The menu bar may not exist yet; false makes the next round try again.
		if (ao_window instanceof DalbeTorSimulatorAutomation lo_main && lo_main.getJMenuBar() != null)
			for (JMenuItem lo_item : Itens(lo_main.getJMenuBar()))
				if (lo_item.getText().equals(as_item)) {
					SwingUtilities.invokeLater(lo_item::doClick);
					return true;
				}
		return false;
	}

	/**
	 * Flattens the menu tree recursively; JMenu is a JMenuItem, so menus themselves are included.
	 */
	static List<JMenuItem> Itens(MenuElement ao_menu) {
		List<JMenuItem> lo_itens = new java.util.ArrayList<>();
		if (ao_menu instanceof JMenuItem lo_item)
			lo_itens.add(lo_item);
		for (MenuElement lo_sub : ao_menu.getSubElements())
			lo_itens.addAll(Itens(lo_sub));
		return lo_itens;
	}

	@Test
	void vendaConfirmadaEPacotesGravados() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j53")) {
			int ln_pos = ClientStandIns.PortaLivre();
			// Interface 3 makes the client serve the automation on ln_pos; the server stub is only
			// started once the client reports Background mode.
			VSPagueServerStub lo_servidor = lo_client.ServidorIniciar("stubs/stub/vspague-server.xml", 3, ln_pos, VSPagueClient.class, "Background");
			try (ClientStandIns lo_sim = new ClientStandIns("simulator-j53")) {
				// The child JVM runs this class's main with the POS port as its only argument.
				lo_sim.ClienteIniciar(DalbeTorSimulatorAutomationJ53Test.class, String.valueOf(ln_pos));
				assertTrue(lo_sim.Esperar(l -> l.contains("simulador: gravado"), 90), lo_sim.Saida() + "\n----\n" + lo_client.Saida());
				String ls_sim = lo_sim.Saida();
				// The first NSU in the output belongs to the confirmed sale.
				Matcher lo_nsu = Pattern.compile("NSU (\\d+)").matcher(ls_sim);
				assertTrue(lo_nsu.find(), ls_sim);
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, new VeSInteger(lo_nsu.group(1)), "CONFIRMADA"), ls_sim);
				assertTrue(lo_sim.Esperar(l -> l.contains("simulador: desfeita"), 60), lo_sim.Saida());
				// The second sale's NSU is the one on a line with "pendente".
				Matcher lo_nsu2 = Pattern.compile("NSU (\\d+)[^\n]*pendente").matcher(lo_sim.Saida());
				assertTrue(lo_nsu2.find(), lo_sim.Saida());
				assertEquals("DESFEITA", VSPagueClientJ4Test.Situacao(lo_servidor, new VeSInteger(lo_nsu2.group(1)), "DESFEITA"), lo_sim.Saida() + "\n----\n" + lo_client.Saida());
				String ls_pacotes = Files.readString(lo_sim.io_dir.resolve("pacotes.txt"), StandardCharsets.ISO_8859_1);
				assertTrue(ls_pacotes.contains("servico=\"executar\"") && ls_pacotes.contains("transacao_comprovante_1via"), ls_pacotes);
			} finally {
				// Runs after try-with-resources has closed the simulator; the outer block then
				// closes the client.
				lo_servidor.Stop();
			}
		}
	}
}
