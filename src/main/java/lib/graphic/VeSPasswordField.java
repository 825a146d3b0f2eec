package lib.graphic;

import javax.swing.JPasswordField;

/**
 * Campo de senha posicionado pelos limites dados, que mostra o caractere dado no lugar do que é digitado.
 */
public class VeSPasswordField extends JPasswordField {
	private static final long serialVersionUID = 1L;

	public VeSPasswordField(int an_x, int an_y, int an_width, int an_height, char ac_echo) {
		setBounds(an_x, an_y, an_width, an_height);
		// The echo character replaces each typed character on screen; getPassword still returns
		// what was typed.
		setEchoChar(ac_echo);
	}
}
