package lib.graphic;

import javax.swing.JPanel;

/**
 * Painel sem layout: os componentes ficam nos limites que cada um recebeu.
 */
public class VeSPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	public VeSPanel() {
		// A null layout manager: a component left without setBounds has size zero and does not
		// appear.
		super(null);
	}

	public VeSPanel(int an_x, int an_y, int an_width, int an_height) {
		this();
		setBounds(an_x, an_y, an_width, an_height);
	}
}
