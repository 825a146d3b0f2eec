package lib.graphic;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Rótulo posicionado pelos limites dados (para containers sem layout).
 */
public class VeSLabel extends JLabel {
	private static final long serialVersionUID = 1L;

	public VeSLabel(String as_text) {
		super(as_text);
	}

	/**
	 * Bounds are given explicitly because the label is meant for containers without a layout.
	 */
	public VeSLabel(int an_x, int an_y, int an_width, int an_height, String as_text) {
		super(as_text);
		setBounds(an_x, an_y, an_width, an_height);
	}

	/**
	 * @param an_horizontal_alignment alinhamento horizontal (SwingConstants)
	 * @param an_vertical_alignment alinhamento vertical (SwingConstants)
	 * @param ao_icon imagem, ou null
	 */
	public VeSLabel(int an_x, int an_y, int an_width, int an_height, int an_horizontal_alignment, int an_vertical_alignment, Icon ao_icon, String as_text) {
		super(as_text, ao_icon, an_horizontal_alignment);
		setVerticalAlignment(an_vertical_alignment);
		setBounds(an_x, an_y, an_width, an_height);
	}
}
