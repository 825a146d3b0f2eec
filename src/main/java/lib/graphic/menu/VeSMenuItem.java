package lib.graphic.menu;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * Menu (ou submenu) que agrupa as entradas cujas posições começam pela sua.
 */
public class VeSMenuItem extends VBIMenuAbstract {
	private final String is_text;
	private final char ic_mnemonic;
	private final Icon io_icon;

	/**
	 * @param an_position posição na barra (ver {@link VBIMenuAbstract})
	 * @param as_text texto do menu
	 * @param ac_mnemonic letra de atalho (Alt+letra)
	 * @param ao_icon ícone, ou null
	 */
	public VeSMenuItem(int[] an_position, String as_text, char ac_mnemonic, Icon ao_icon) {
		super(an_position);
		is_text = as_text;
		ic_mnemonic = ac_mnemonic;
		io_icon = ao_icon;
	}

	@Override
	public JComponent ComponentCreate() {
		// Children are not added here. MenuInsert attaches them by matching their position to this
		// one.
		JMenu lo_menu = new JMenu(is_text);
		lo_menu.setMnemonic(ic_mnemonic);
		lo_menu.setIcon(io_icon);
		return lo_menu;
	}
}
