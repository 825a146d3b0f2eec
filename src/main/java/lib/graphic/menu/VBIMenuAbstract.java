package lib.graphic.menu;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Entrada da barra de menus, descrita pela sua posição na árvore: {1} é um menu da barra, {1, 0} um item desse
 * menu, {1, 0, 2} um item do submenu {1, 0}, e assim por diante.
 */
public abstract class VBIMenuAbstract {
	/** Posição da entrada: índices a partir da barra de menus (os anteriores ao último são os do menu pai). */
	public final int[] in_position;

	protected VBIMenuAbstract(int[] an_position) {
		in_position = an_position;
	}

	/**
	 * Cria o componente Swing da entrada (menu, item ou separador).
	 */
	public abstract JComponent ComponentCreate();

	/**
	 * Acrescenta as entradas à barra, na ordem em que vêm (a ordem do array é a ordem na tela). O pai de cada
	 * entrada é o último menu já acrescentado com a posição dela sem o último índice, ou a própria barra quando a
	 * posição tem um só índice; o último índice só distingue a entrada entre as irmãs.
	 */
	public static void MenuInsert(JMenuBar ao_menu_bar, VBIMenuAbstract[] ao_menus) {
		// The key is Arrays.toString() of the position, e.g. "[1, 0]", because an int[] key would
		// compare by identity.
		Map<String, JMenu> lo_menus = new HashMap<String, JMenu>();

		for (VBIMenuAbstract lo_menu : ao_menus) {
			JComponent lo_component = lo_menu.ComponentCreate();
			// A nested entry's parent menu must come earlier in the array, or the map lookup finds
			// no menu.
			if (lo_menu.in_position.length == 1)
				ao_menu_bar.add(lo_component);
			else
				lo_menus.get(Arrays.toString(Arrays.copyOf(lo_menu.in_position, lo_menu.in_position.length - 1))).add(lo_component);

			// Only JMenu entries can be parents. A later menu with the same position replaces the
			// earlier one for the entries after it.
			if (lo_component instanceof JMenu)
				lo_menus.put(Arrays.toString(lo_menu.in_position), (JMenu) lo_component);
		}
		// Makes the bar lay out the entries just added.
		ao_menu_bar.revalidate();
	}
}
