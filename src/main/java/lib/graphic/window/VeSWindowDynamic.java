package lib.graphic.window;

import java.awt.Component;

import lib.graphic.VeSComponentMovement;

/**
 * Janela cujos componentes entram e saem um a um (ComponentAdd / ComponentRemove), cada um posto em relação ao
 * anterior e com os seus títulos (ver {@link VeSComponentMovement}). Dinâmica: o tamanho da janela acompanha os
 * componentes, sem ficar menor que o tamanho inicial. A janela abre no centro da tela.
 */
public class VeSWindowDynamic extends VBIWindow {
	private static final long serialVersionUID = 1L;

	/** Componentes postos na janela, na ordem (sem os títulos). */
	protected final VeSComponentMovement io_components;

	private final boolean ib_dynamic;
	private final int in_width;
	private final int in_height;

	public VeSWindowDynamic(String as_title, boolean ab_modal, int an_width, int an_height) {
		this(as_title, ab_modal, false, an_width, an_height);
	}

	public VeSWindowDynamic(String as_title, boolean ab_modal, boolean ab_dynamic, int an_width, int an_height) {
		super(as_title, ab_modal);
		// These fields are set before any ComponentAdd, whose SizeUpdate reads them.
		ib_dynamic = ab_dynamic;
		in_width = an_width;
		in_height = an_height;
		// The movement object gets the same dynamic flag as the window.
		io_components = new VeSComponentMovement(ab_dynamic);
		getContentPane().setLayout(null);
		setSize(an_width, an_height);
		setLocationRelativeTo(null);
	}

	/**
	 * Põe o componente depois do último (x/y: -1 logo depois do anterior, 0 igual ao anterior, outro valor absoluto).
	 * @param as_title textos dos títulos do componente (ou null)
	 * @param an_title_position posição de cada título (SwingConstants)
	 */
	public void ComponentAdd(Component ao_component, int an_x, int an_y, String[] as_title, int[] an_title_position) {
		io_components.ComponentAdd(getContentPane(), ao_component, an_x, an_y, as_title, an_title_position);
		SizeUpdate();
	}

	/** Tira o último componente posto (com os seus títulos). */
	public void ComponentRemove() {
		io_components.ComponentRemove(getContentPane());
		SizeUpdate();
	}

	private void SizeUpdate() {
		// A window that is not dynamic keeps its initial size whatever components it holds.
		if (!ib_dynamic)
			return;
		pack();
		// The window is never smaller than its initial size. For example, packed 300x120 with
		// initial 400x300 gives 400x300.
		setSize(Math.max(getWidth(), in_width), Math.max(getHeight(), in_height));
		// The window is centred again only while hidden, so a window on screen does not move as
		// components change.
		if (!isVisible())
			setLocationRelativeTo(null);
	}
}
