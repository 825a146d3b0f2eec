package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import dalbetor.simulator.automation.DalbeTorSimulatorWindowAutomationFile;
import lib.graphic.field.VeSFieldMoney;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * J54: o Gerenciador Padrão de DalbeTorSimulatorAutomation.main contra o cliente em modo arquivo (J6): o operador (na JVM
 * do simulador) escolhe Gerenciador Padrão ▸ Iniciar, dá os caminhos de REQ e RESP do cliente, o valor, crédito à vista
 * e Iniciar; o simulador escreve o ATV e o CRT em IntPos.001, mostra o IntPos.Sts e a resposta aprovada e confirma (CNF).
 * O cartão é digitado na janela do cliente pelo operador de VSPagueClientJ8Test.
 */
class DalbeTorSimulatorAutomationJ54Test {

	/** Entrada da JVM filha: o simulador e o operador; as_args = caminhos da requisição e da resposta do cliente. */
	public static void main(String[] as_args) throws Exception {
		DalbeTorSimulatorAutomationJ53Test.Simular(() -> Operar(as_args[0], as_args[1]));
	}

	/**
	 * Never returns: it polls the simulator's open windows until the process ends. The parent test
	 * watches the lines it prints.
	 */
	static void Operar(String as_requisicao, String as_resposta) throws Exception {
		boolean lb_iniciado = false;
		String ls_ultima = "";
		while (true) {
			for (Window lo_window : DalbeTorSimulatorAutomationJ53Test.Janelas("Iniciar")) {
				if (!(lo_window instanceof DalbeTorSimulatorWindowAutomationFile lo_gp))
					continue;
				// The form is filled and "Iniciar" clicked only once, on the first automation-file
				// window found; later passes only read the message.
				if (!lb_iniciado) {
					lb_iniciado = true;
					// Swing components are set on the event thread, and the wait keeps the click
					// from running before the fields are filled.
					SwingUtilities.invokeAndWait(() -> {
						lo_gp.io_txf_requisicao.setText(as_requisicao);
						lo_gp.io_txf_resposta.setText(as_resposta);
						VSPagueClientJ8Test.Componentes(lo_gp, VeSFieldMoney.class).get(0).setVeSDecimal(new VeSDecimal("45.67"));
						lo_gp.io_cbx_tipo_cartao.setSelectedItem("Crédito");
						lo_gp.io_cbx_tipo_pagamento.setSelectedItem("A vista");
						lo_gp.io_btn_gerar_arquivo.doClick();
					});
				}
				String ls_mensagem = lo_gp.io_lbl_mensagem_apresentar.getText();
				// Prints only when the message changes, so a message is logged once. An empty
				// first message is never printed because ls_ultima starts empty.
				if (ls_mensagem != null && !ls_mensagem.equals(ls_ultima)) {
					System.out.println("simulador: " + (ls_ultima = ls_mensagem));
					// CRLF becomes "|" so the whole window text fits one output line, which the
					// pattern in the test relies on.
					System.out.println("janela: " + VSPagueClientJ8Test.Textos(lo_gp).replace("\r\n", "|"));
				}
			}
		}
	}

	@Test
	void gerenciadorPadraoVendeEConfirma() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j54")) {
			VSPagueServerStub lo_servidor = VSPagueClientPosInterfacesTest.ClienteArquivoIniciar(lo_client);
			try (ClientStandIns lo_sim = new ClientStandIns("simulator-j54")) {
				Path lo_dir = lo_client.io_dir.toAbsolutePath();
				lo_sim.ClienteIniciar(DalbeTorSimulatorAutomationJ54Test.class, lo_dir.resolve("REQ/IntPos.001").toString(), lo_dir.resolve("RESP/IntPos.001").toString());
				// Waits up to 120 s for the approval. On failure both processes' output goes into
				// the message.
				assertTrue(lo_sim.Esperar(l -> l.contains("simulador: APROVADA"), 120), lo_sim.Saida() + "\n----\n" + lo_client.Saida());
				// a janela mostra o IntPos.Sts e a resposta aprovada (NSU); o CNF do simulador confirma a venda no servidor
				String ls_sim = lo_sim.Saida();
				// [^\n]* keeps the match inside one printed window line, where the Sts block comes
				// before the 001 block. It requires 009-000 = 0 and captures 012-000 as the NSU
				// checked on the server.
				Matcher lo_resposta = Pattern.compile("RESP/IntPos\\.Sts\\|000-000 = CRT[^\n]*RESP/IntPos\\.001\\|000-000 = CRT[^\n]*\\|009-000 = 0\\|[^\n]*\\|012-000 = (\\d+)").matcher(ls_sim);
				assertTrue(lo_resposta.find(), ls_sim);
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, new VeSInteger(lo_resposta.group(1)), "CONFIRMADA"), ls_sim + "\n----\n" + lo_client.Saida());
				assertEquals(new VeSDecimal("45.67"), lo_servidor.io_lst_pedido.get(0).in_valor);
			} finally {
				// The server is stopped even when the simulator fails.
				lo_servidor.Stop();
			}
		}
	}
}
