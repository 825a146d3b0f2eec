package lib.graphic;

import java.awt.Toolkit;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Campo de texto posicionado pelos limites dados, com tamanho máximo, tipo de caractere aceito e caixa
 * (maiúsculas/minúsculas) opcionais. O que não é aceito é descartado com um aviso sonoro.
 */
public class VeSTextField extends JTextField {
	private static final long serialVersionUID = 1L;

	/** Tipos de caractere (TypeSet): qualquer um, só dígitos, letras e dígitos, só letras. */
	private static final int TIPO_NUMERICO = 1, TIPO_ALFANUMERICO = 2, TIPO_ALFA = 3;
	/** Caixa do texto: como digitado, maiúsculas, minúsculas. */
	private static final int CAIXA_ALTA = 1, CAIXA_BAIXA = 2;

	/** Quantidade máxima de caracteres (0 = sem limite). */
	private int in_maximum_length;
	private int in_type;
	private int in_case;

	public VeSTextField() {
		((AbstractDocument) getDocument()).setDocumentFilter(new Filtro());
	}

	public VeSTextField(String as_text) {
		this();
		setText(as_text);
	}

	public VeSTextField(int an_x, int an_y, int an_width, int an_height) {
		this();
		setBounds(an_x, an_y, an_width, an_height);
	}

	public VeSTextField(int an_x, int an_y, int an_width, int an_height, String as_text) {
		this(an_x, an_y, an_width, an_height);
		setText(as_text);
	}

	/**
	 * @param an_maximum_length quantidade máxima de caracteres (0 = sem limite)
	 * @param an_type 0 qualquer caractere, 1 só dígitos, 2 letras e dígitos, 3 só letras
	 * @param an_case 0 como digitado, 1 maiúsculas, 2 minúsculas
	 */
	public VeSTextField(int an_x, int an_y, int an_width, int an_height, int an_maximum_length, int an_type, int an_case) {
		this(an_x, an_y, an_width, an_height);
		in_maximum_length = an_maximum_length;
		in_type = an_type;
		in_case = an_case;
	}

	/** Quantidade máxima de caracteres (0 = sem limite). */
	public void MaximumLengthSet(int an_maximum_length) {
		in_maximum_length = an_maximum_length;
	}

	/** Tipo de caractere aceito: 0 qualquer, 1 só dígitos, 2 letras e dígitos, 3 só letras. */
	public void TypeSet(int an_type) {
		in_type = an_type;
	}

	private boolean Aceito(char ac_char) {
		switch (in_type) {
		case TIPO_NUMERICO:
			return Character.isDigit(ac_char);
		case TIPO_ALFANUMERICO:
			return Character.isLetterOrDigit(ac_char);
		case TIPO_ALFA:
			return Character.isLetter(ac_char);
		default:
			return true;
		}
	}

	/** Aplica caixa, tipo e tamanho máximo a todo texto que entra no campo. */
	private final class Filtro extends DocumentFilter {
		@Override
		public void insertString(FilterBypass ao_bypass, int an_offset, String as_text, AttributeSet ao_attributes) throws BadLocationException {
			// Inserts go through replace so case, type and length are checked in one place.
			replace(ao_bypass, an_offset, 0, as_text, ao_attributes);
		}

		@Override
		public void replace(FilterBypass ao_bypass, int an_offset, int an_length, String as_text, AttributeSet ao_attributes) throws BadLocationException {
			// Case is applied before the type test. A null text becomes empty, which is how
			// setText(null) clears the field.
			String ls_text = as_text == null ? "" : in_case == CAIXA_ALTA ? as_text.toUpperCase() : in_case == CAIXA_BAIXA ? as_text.toLowerCase() : as_text;
			StringBuilder lo_accepted = new StringBuilder();
			for (char lc_char : ls_text.toCharArray())
				if (Aceito(lc_char))
					lo_accepted.append(lc_char);
			// The room is the maximum minus what remains after the replaced range is removed.
			// Example: max 10, 8 characters with 3 selected gives 10-(8-3) = 5.
			int ln_room = in_maximum_length - (ao_bypass.getDocument().getLength() - an_length);
			if (in_maximum_length > 0 && lo_accepted.length() > ln_room)
				lo_accepted.setLength(Math.max(ln_room, 0));
			// The beep sounds whenever any character was dropped by type or by length.
			if (lo_accepted.length() < ls_text.length())
				Toolkit.getDefaultToolkit().beep();
			ao_bypass.replace(an_offset, an_length, lo_accepted.toString(), ao_attributes);
		}
	}
}
