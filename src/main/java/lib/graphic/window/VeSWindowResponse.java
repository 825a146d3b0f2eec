package lib.graphic.window;

import java.awt.Container;

/**
 * Janela modal de resposta: a subclasse põe os componentes em io_ctn (sem layout, posições absolutas),
 * mostra a janela com setVisible(true) e lê a resposta quando ela fecha. A janela abre no centro da tela.
 */
public class VeSWindowResponse extends VBIWindow {
	private static final long serialVersionUID = 1L;

	/** Container dos componentes da janela. */
	protected final Container io_ctn;

	public VeSWindowResponse(String as_title, int an_width, int an_height) {
		this(as_title, an_width, an_height, null);
	}

	/**
	 * @param ao_container conteúdo da janela (null: um painel sem layout)
	 */
	public VeSWindowResponse(String as_title, int an_width, int an_height, Container ao_container) {
		super(as_title, true);
		if (ao_container != null)
			setContentPane(ao_container);
		else
			getContentPane().setLayout(null);
		// Read after the branch, so io_ctn is always the pane the window ends up with. A supplied
		// container keeps its own layout.
		io_ctn = getContentPane();
		setSize(an_width, an_height);
		// Must follow setSize, because centering uses the current size. null centers the window on
		// the screen.
		setLocationRelativeTo(null);
	}
}
