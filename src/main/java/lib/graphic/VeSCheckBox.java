package lib.graphic;

import javax.swing.JCheckBox;

/**
 * Caixa de marcação (texto, limites e ação são dados pelo chamador).
 */
public class VeSCheckBox extends JCheckBox {
	/**
	 * Starts with no text and unchecked; the caller sets text, bounds and action.
	 */
	private static final long serialVersionUID = 1L;

	public VeSCheckBox() {
	}
}
