package lib.graphic;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Lista de opções de escolha única, que começa com a primeira opção selecionada.
 */
public class VeSList extends JList<String> {
	private static final long serialVersionUID = 1L;

	/**
	 * @param as_items opções
	 * @param an_visible_rows quantidade de linhas visíveis sem rolar
	 */
	public VeSList(String[] as_items, int an_visible_rows) {
		super(as_items);
		setVisibleRowCount(an_visible_rows);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// JList ignores an index outside the list, so an empty item array ends with no selection.
		setSelectedIndex(0);
	}
}
