package lib.graphic;

import javax.swing.JTextArea;

/**
 * Área de texto de várias linhas (posta pelo chamador num JScrollPane quando precisa rolar).
 */
public class VeSTextArea extends JTextArea {
	private static final long serialVersionUID = 1L;

	public VeSTextArea() {
	}
}
