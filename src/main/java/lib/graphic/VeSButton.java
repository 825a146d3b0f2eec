package lib.graphic;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Botão que executa a ação dada. Os construtores com posição usam os limites também como tamanho preferido,
 * para o botão manter o tamanho quando vai para um container com layout (barra de ferramentas).
 */
public class VeSButton extends JButton {
	private static final long serialVersionUID = 1L;

	public VeSButton(ActionListener ao_listener) {
		addActionListener(ao_listener);
	}

	/** Texto, ícone e estado vêm da ação. */
	public VeSButton(Action ao_action) {
		super(ao_action);
	}

	/**
	 * @param as_text texto (aceita HTML)
	 * @param ao_icon ícone, ou null
	 * @param ao_listener executado no clique
	 */
	public VeSButton(int an_x, int an_y, int an_width, int an_height, String as_text, Icon ao_icon, ActionListener ao_listener) {
		this(ao_listener);
		BoundsSet(an_x, an_y, an_width, an_height, as_text, ao_icon);
	}

	/**
	 * Botão da ação, com o texto e o ícone dados (o ícone da ação fica se ao_icon for null).
	 */
	public VeSButton(int an_x, int an_y, int an_width, int an_height, String as_text, Icon ao_icon, Action ao_action) {
		// super(action) sets the action's text first. BoundsSet then replaces that text, and with
		// a null icon the action's icon stays.
		this(ao_action);
		BoundsSet(an_x, an_y, an_width, an_height, as_text, ao_icon);
	}

	private void BoundsSet(int an_x, int an_y, int an_width, int an_height, String as_text, Icon ao_icon) {
		setText(as_text);
		if (ao_icon != null)
			setIcon(ao_icon);
		setBounds(an_x, an_y, an_width, an_height);
		// Must come after setBounds: the preferred size is taken from the size just set, so
		// layouts keep it.
		setPreferredSize(getSize());
	}
}
