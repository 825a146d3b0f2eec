/*
 * Builds the automation simulator on the Swing event thread, then, for the Cartão and Conta menus,
 * clicks the item labelled Pagar and waits for a transaction before checking the type reported.
 * Windows are disposed at the end whether or not the checks pass.
 */
package dalbetor.simulator.automation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import dalbetor.common.DalbeTorClientUtil;
import lib.type.VeSString;

/**
 * J53: no simulador de automação, Cartão ▸ Pagar e Conta ▸ Pagar têm o mesmo texto; cada um manda o seu tipo de transação.
 */
class DalbeTorSimulatorAutomationMenuTest {

	@Test
	void pagarDoCartaoEDaConta() throws Throwable {
		// A one-element array lets the lambda hand back the instance, since captured locals must
		// be effectively final.
		DalbeTorSimulatorAutomation[] lo_simulador = new DalbeTorSimulatorAutomation[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				lo_simulador[0] = new DalbeTorSimulatorAutomation();
			} catch (Throwable ex) {
				throw new RuntimeException(ex);
			}
		});
		try {
			for (String[] ls_caso : new String[][] { { "Cartão", DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR }, { "Conta", DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR } }) {
				// Reset so the wait below only sees this case's transaction.
				DalbeTorSimulatorAutomation.is_tranaction = null;
				for (int ln_1 = 0; ln_1 < lo_simulador[0].getJMenuBar().getMenuCount(); ln_1++) {
					JMenu lo_menu = lo_simulador[0].getJMenuBar().getMenu(ln_1);
					// The click is queued with invokeLater because the modal screen it opens would
					// otherwise block this thread.
					if (lo_menu != null && ls_caso[0].equals(lo_menu.getText()))
						for (int ln_2 = 0; ln_2 < lo_menu.getItemCount(); ln_2++)
							if (lo_menu.getItem(ln_2) != null && "Pagar".equals(lo_menu.getItem(ln_2).getText()))
								SwingUtilities.invokeLater(lo_menu.getItem(ln_2)::doClick); // abre a tela de simulação (modal)
				}
				// Polls at most 100 times, 100 ms apart, about 10 seconds in all.
				for (int ln_1 = 0; ln_1 < 100 && DalbeTorSimulatorAutomation.is_tranaction == null; ln_1++)
					Thread.sleep(100);
				// Accents are stripped from the expected type, and the menu name is the failure
				// message.
				assertEquals(VeSString.AcentoTirar(ls_caso[1]), DalbeTorSimulatorAutomationInteraction.TipoTransacaoGet(), ls_caso[0]);
			}
		} finally {
			// Disposal runs on the event thread and also closes any modal screen still open.
			SwingUtilities.invokeLater(() -> {
				for (Window lo_window : Window.getWindows())
					lo_window.dispose();
			});
		}
	}
}
