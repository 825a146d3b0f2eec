/*
 * Menu entry whose component is a separator line, added by MenuInsert under the menu at its
 * position minus the last index.
 */
package lib.graphic.menu;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Linha separadora dentro de um menu.
 */
public class VeSMenuSeparator extends VBIMenuAbstract {
	public VeSMenuSeparator(int[] an_position) {
		super(an_position);
	}

	@Override
	public JComponent ComponentCreate() {
		// A new separator on each call, since a Swing component belongs to only one parent
		// container.
		return new JPopupMenu.Separator();
	}
}
