package lib.graphic;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Lista de escolha. Por padrão, digitar um caractere seleciona o próximo item que começa com ele;
 * KeyCharSelect(false) desliga essa seleção (quando as teclas têm outro uso, como escolher pelo número).
 */
public class VeSComboBox extends JComboBox<Object> {
	private static final long serialVersionUID = 1L;

	/** Seleção por caractere desligada: nenhum item corresponde à tecla. */
	private static final KeySelectionManager SEM_SELECAO = new KeySelectionManager() {
		// Returning -1 means no item matches the key, so typing never changes the selection.
		@Override
		public int selectionForKey(char ac_key, ComboBoxModel<?> ao_model) {
			return -1;
		}
	};

	public VeSComboBox() {
	}

	public VeSComboBox(Object[] ao_items) {
		super(ao_items);
	}

	public VeSComboBox(int an_x, int an_y, int an_width, int an_height, Object[] ao_items) {
		this(ao_items);
		setBounds(an_x, an_y, an_width, an_height);
	}

	/** Liga ou desliga a seleção de item pelo caractere digitado. */
	public void KeyCharSelect(boolean ab_enabled) {
		// Each call creates a new default manager. SEM_SELECAO has no state, so all instances
		// share it.
		setKeySelectionManager(ab_enabled ? createDefaultKeySelectionManager() : SEM_SELECAO);
	}
}
