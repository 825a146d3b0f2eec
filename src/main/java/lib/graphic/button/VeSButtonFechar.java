package lib.graphic.button;

import java.awt.event.ActionListener;

import image.VBIImage;
import lib.graphic.VeSButton;

/**
 * Botão "Fechar" (100x25, ícone de saída) na posição dada.
 */
public class VeSButtonFechar extends VeSButton {
	private static final long serialVersionUID = 1L;

	public VeSButtonFechar(int an_x, int an_y, ActionListener ao_listener) {
		// The size is fixed at 100x25; only the position changes between screens.
		super(an_x, an_y, 100, 25, "Fechar", VBIImage.sair_16x16, ao_listener);
	}
}
