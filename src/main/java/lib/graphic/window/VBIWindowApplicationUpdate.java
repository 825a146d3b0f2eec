package lib.graphic.window;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Janela (não modal) do andamento da atualização da aplicação: ícone, legenda animada pela thread io_thd_theme
 * ("Recebendo ..." com reticências) e barra de progresso. Quem atualiza interrompe io_thd_theme para trocar a
 * legenda (ex.: numa falha); ao chegar a 100% a animação para e a legenda pede o reinício da aplicação.
 */
public class VBIWindowApplicationUpdate extends VBIWindow {
	private static final long serialVersionUID = 1L;

	private final JLabel io_lbl_icon;
	private final JLabel io_lbl_legend = new JLabel();
	private final JProgressBar io_pgb_progress = new JProgressBar(0, 100);
	private final String is_application_name;

	/** Thread que anima a legenda enquanto a nova versão é recebida. */
	public final Thread io_thd_theme;

	/**
	 * @param as_directory diretório onde a nova versão é gravada
	 * @param as_application_name nome da aplicação atualizada
	 * @param ab_visible mostrar a janela
	 */
	public VBIWindowApplicationUpdate(String as_title, String as_directory, String as_application_name, int an_width, int an_height, Icon ao_icon, boolean ab_visible) {
		super(as_title, false);
		is_application_name = as_application_name;
		io_lbl_icon = new JLabel(ao_icon);
		io_pgb_progress.setStringPainted(true);

		JPanel lo_pnl_center = new JPanel(new BorderLayout(5, 5));
		lo_pnl_center.add(io_lbl_legend, BorderLayout.CENTER);
		lo_pnl_center.add(io_pgb_progress, BorderLayout.SOUTH);
		JPanel lo_pnl = new JPanel(new BorderLayout(10, 10));
		lo_pnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lo_pnl.add(io_lbl_icon, BorderLayout.WEST);
		lo_pnl.add(lo_pnl_center, BorderLayout.CENTER);
		setContentPane(lo_pnl);
		setSize(an_width, an_height);
		setLocationRelativeTo(null);

		final String ls_legend = "Recebendo a nova versão do " + as_application_name + " em " + as_directory;
		io_thd_theme = new Thread(() -> {
			try {
				// The step cycles 0 to 3, adding "", ".", "..", "..." to the legend.
				for (int ln_step = 0;; ln_step = (ln_step + 1) % 4) {
					synchronized (io_lbl_legend) { // interrompida, não sobrepõe a legenda dada por LegendSet
						// Checked while holding the lock, so once LegendSet runs after
						// interrupt(), this loop can no longer overwrite its text.
						if (Thread.currentThread().isInterrupted())
							return;
						io_lbl_legend.setText(Html(ls_legend + "...".substring(0, ln_step)));
					}
					// An interrupt during the sleep ends the loop through InterruptedException.
					Thread.sleep(500);
				}
			} catch (InterruptedException ex) {
				// fim da animação
			}
		}, "VBIWindowApplicationUpdate.Theme");
		// Daemon, so the animation never keeps the JVM running.
		io_thd_theme.setDaemon(true);
		io_thd_theme.start();
		// The thread starts even when the window stays hidden.
		setVisible(ab_visible);
	}

	public void IconSet(Icon ao_icon) {
		io_lbl_icon.setIcon(ao_icon);
	}

	public void LegendSet(String as_legend) {
		synchronized (io_lbl_legend) {
			io_lbl_legend.setText(Html(as_legend));
		}
	}

	/** Percentual recebido (0 a 100). */
	public void ProgressValueSet(long an_value) {
		// JProgressBar's model keeps values above 100 at its maximum.
		io_pgb_progress.setValue((int) an_value);
		if (an_value >= 100) {
			// Interrupt before LegendSet, so the final legend is the last text written.
			io_thd_theme.interrupt();
			LegendSet("Nova versão recebida. Reinicie o " + is_application_name + " para concluir a atualização.");
		}
	}
}
