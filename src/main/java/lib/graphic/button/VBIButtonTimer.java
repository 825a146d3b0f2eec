package lib.graphic.button;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.Timer;

import lib.graphic.VeSButton;
import lib.type.VeSInteger;

/**
 * Botão que se aciona sozinho depois de um tempo: com TimerWaitSet(n) ele conta n segundos enquanto está
 * na tela e habilitado, mostrando o que falta no texto ("Processar (5)"), e então executa o clique.
 * O clique do usuário, antes disso, encerra a contagem.
 */
public class VBIButtonTimer extends VeSButton {
	private static final long serialVersionUID = 1L;

	/** Conta um segundo por vez. */
	private final Timer io_timer = new Timer(1000, new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent ao_event) {
			SegundoContar();
		}
	});
	/** Segundos que faltam para o clique automático. */
	private int in_seconds;
	/** Texto do botão sem a contagem. */
	private String is_text;

	public VBIButtonTimer(int an_x, int an_y, int an_width, int an_height, String as_text, Icon ao_icon, ActionListener ao_listener) {
		super(an_x, an_y, an_width, an_height, as_text, ao_icon, ao_listener);
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ao_event) {
				TimerStop();
			}
		});
	}

	/**
	 * Programa o clique automático.
	 * @param an_seconds segundos de espera; null ou zero cancela a contagem
	 */
	public void TimerWaitSet(VeSInteger an_seconds) {
		// Stopping first restores the text of any earlier countdown, so is_text never captures a "
		// (n)" suffix.
		TimerStop();
		if (an_seconds != null && an_seconds.intValue() > 0) {
			in_seconds = an_seconds.intValue();
			is_text = getText();
			setText(is_text + " (" + in_seconds + ")");
			io_timer.start();
		}
	}

	/** Fora da janela, a contagem acaba. */
	@Override
	public void removeNotify() {
		TimerStop();
		super.removeNotify();
	}

	private void SegundoContar() {
		// While the button is hidden or disabled, ticks are skipped. The count pauses and is not
		// reset.
		if (!isShowing() || !isEnabled())
			return;
		// Example: 5 seconds shows "(5)", then "(4)" … "(1)", and the click comes on the fifth
		// tick.
		in_seconds--;
		if (in_seconds > 0)
			setText(is_text + " (" + in_seconds + ")");
		else {
			// The text is restored before the click. The click's own TimerStop then finds the
			// timer stopped and does nothing.
			TimerStop();
			doClick();
		}
	}

	private void TimerStop() {
		// This only runs while counting; before any countdown is_text is still null.
		if (io_timer.isRunning()) {
			io_timer.stop();
			setText(is_text);
		}
	}
}
