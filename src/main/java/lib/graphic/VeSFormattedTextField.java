package lib.graphic;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

/**
 * Campo de texto com máscara de digitação (MaskFormatter: # dígito, U maiúscula, L minúscula, ? letra,
 * A letra ou dígito, * qualquer caractere; os demais são fixos). As posições ainda não digitadas aparecem
 * como espaços: getTextTrim() dá o texto sem eles nas pontas.
 */
public class VeSFormattedTextField extends JFormattedTextField {
	private static final long serialVersionUID = 1L;

	/** Formatador da máscara; sem máscara ele não fica instalado e o campo aceita qualquer texto. */
	protected MaskFormatter io_mf_formato = new MaskFormatter();

	public VeSFormattedTextField(int an_x, int an_y, int an_width, int an_height) {
		setBounds(an_x, an_y, an_width, an_height);
	}

	/**
	 * @param as_mask máscara de digitação, ou null para nenhuma
	 */
	public VeSFormattedTextField(int an_x, int an_y, int an_width, int an_height, String as_mask) {
		this(an_x, an_y, an_width, an_height);
		if (as_mask != null)
			setMaskFormatter(as_mask);
	}

	/** A máscara de digitação atual, ou null. */
	public String getMask() {
		return io_mf_formato.getMask();
	}

	public String getTextTrim() {
		return getText().trim();
	}

	/**
	 * Troca a máscara de digitação; o texto do campo é limpo.
	 * @throws IllegalArgumentException se a máscara é inválida
	 */
	public void setMaskFormatter(String as_mask) {
		// The field is detached from the formatter before the mask changes, then reattached below.
		// The reattach redraws the field with the new mask.
		io_mf_formato.uninstall();
		try {
			io_mf_formato.setMask(as_mask);
		} catch (ParseException ex) {
			throw new IllegalArgumentException("Máscara inválida: \"" + as_mask + "\"", ex);
		}
		io_mf_formato.install(this);
	}

	/** Restringe os caracteres aceitos nas posições da máscara (ex.: "0123456789"). */
	public void setValidCharacters(String as_characters) {
		// This applies to every mask position, on top of the character type each mask symbol
		// already requires.
		io_mf_formato.setValidCharacters(as_characters);
	}
}
