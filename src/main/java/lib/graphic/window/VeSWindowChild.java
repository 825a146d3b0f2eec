package lib.graphic.window;

import java.awt.Container;

/**
 * Janela filha da aplicação: posição e tamanho dados, componentes em io_ctn (sem layout, posições absolutas).
 * Quem cria a mostra com setVisible(true).
 */
public class VeSWindowChild extends VBIWindow {
	private static final long serialVersionUID = 1L;

	/** Container dos componentes da janela. */
	protected final Container io_ctn;

	public VeSWindowChild(String as_title, int an_x, int an_y, int an_width, int an_height, boolean ab_modal, boolean ab_resizable, boolean ab_always_on_top, boolean ab_center) {
		this(as_title, an_x, an_y, an_width, an_height, ab_modal, ab_resizable, ab_always_on_top, ab_center, false);
	}

	/**
	 * @param ab_always_on_top sempre acima das outras janelas
	 * @param ab_center no centro da tela (ignora an_x e an_y)
	 * @param ab_dispose_on_close fechar a janela a descarta (senão só a esconde)
	 */
	public VeSWindowChild(String as_title, int an_x, int an_y, int an_width, int an_height, boolean ab_modal, boolean ab_resizable, boolean ab_always_on_top, boolean ab_center, boolean ab_dispose_on_close) {
		super(as_title, ab_modal);
		io_ctn = getContentPane();
		// With no layout, every component added to io_ctn needs its own bounds.
		io_ctn.setLayout(null);
		setBounds(an_x, an_y, an_width, an_height);
		setResizable(ab_resizable);
		if (ab_always_on_top)
			setAlwaysOnTop(true);
		// Centring comes after setBounds because it uses the width and height just set; it
		// replaces only an_x and an_y.
		if (ab_center)
			setLocationRelativeTo(null);
		// A hidden window keeps its components and can be shown again with setVisible(true).
		setDefaultCloseOperation(ab_dispose_on_close ? DISPOSE_ON_CLOSE : HIDE_ON_CLOSE);
	}
}
