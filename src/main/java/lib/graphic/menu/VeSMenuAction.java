package lib.graphic.menu;

import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Item de menu que executa a ação dada. O comando do ActionEvent é o texto do item.
 */
public class VeSMenuAction extends VBIMenuAbstract {
	private final String is_text;
	private final char ic_mnemonic;
	private final Icon io_icon;
	private final ActionListener io_action;

	/**
	 * @param an_position posição na barra (ver {@link VBIMenuAbstract})
	 * @param as_text texto do item
	 * @param ac_mnemonic letra de atalho
	 * @param ao_icon ícone, ou null
	 * @param ao_action executada quando o item é escolhido
	 */
	public VeSMenuAction(int[] an_position, String as_text, char ac_mnemonic, Icon ao_icon, ActionListener ao_action) {
		super(an_position);
		is_text = as_text;
		ic_mnemonic = ac_mnemonic;
		io_icon = ao_icon;
		io_action = ao_action;
	}

	@Override
	public JComponent ComponentCreate() {
		// A null icon gives a text-only item. Since no action command is set, the ActionEvent
		// command is the item text.
		JMenuItem lo_item = new JMenuItem(is_text, io_icon);
		lo_item.setMnemonic(ic_mnemonic);
		// Each ComponentCreate() call makes a new item carrying the same listener.
		lo_item.addActionListener(io_action);
		return lo_item;
	}
}
