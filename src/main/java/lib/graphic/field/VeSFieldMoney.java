package lib.graphic.field;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

import javax.swing.JFormattedTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import lib.type.VeSDecimal;
import lib.type.VeSNumber;

/**
 * Campo de valor em dinheiro digitado só com dígitos, que entram pela direita: com 2 casas, digitar
 * 1, 2, 3, 4, 5 mostra 0,01 ... 1,23 ... 123,45 (e 1.234,56 com milhar). O campo nunca fica vazio (0,00).
 * A digitação de mais um dígito é consultada a MaximoDigitosPermitido(); textos postos por setText() entram inteiros.
 */
public class VeSFieldMoney extends JFormattedTextField {
	private static final long serialVersionUID = 1L;

	/** Casas decimais do valor. */
	private final int in_decimals;
	/** Durante setText(): o texto entra sem a consulta a MaximoDigitosPermitido(). */
	private boolean ib_set_text;

	public VeSFieldMoney(int an_x, int an_y, int an_width, int an_height) {
		this(an_x, an_y, an_width, an_height, 2);
	}

	/**
	 * @param an_decimals casas decimais do valor
	 */
	public VeSFieldMoney(int an_x, int an_y, int an_width, int an_height, int an_decimals) {
		in_decimals = an_decimals;
		setBounds(an_x, an_y, an_width, an_height);
		setHorizontalAlignment(RIGHT);
		((AbstractDocument) getDocument()).setDocumentFilter(new Filtro());
		// Goes through Filtro like any text, so the field starts as 0,00 with two decimals.
		setText("0");
	}

	/** O valor do campo. */
	public VeSDecimal getVeSDecimal() {
		// Only the digits are passed, so the mask's separators never reach the value.
		return new VeSDecimal(Digitos(getText()), false, in_decimals);
	}

	/** Mostra o valor, truncado nas casas do campo (null mostra zero). */
	public void setVeSDecimal(VeSDecimal an_value) {
		// DOWN truncates: 1.239 in a two-decimal field shows 1,23. Rounding would show 1,24.
		setText(an_value == null ? null : VeSNumber.format(an_value.setScale(in_decimals, RoundingMode.DOWN), getMask()));
	}

	/** Máscara do valor mostrado ("###,##0.00" com 2 casas). */
	public String getMask() {
		return in_decimals == 0 ? "###,##0" : "###,##0." + "0".repeat(in_decimals);
	}

	/** Aceita qualquer texto com dígitos ("1.234,56", "1234.56", "123456"): valem os dígitos, com as casas do campo. */
	@Override
	public void setText(String as_text) {
		// The flag lets the whole text in without the MaximoDigitosPermitido() check. finally
		// resets it even if super.setText() throws, or later typing would skip the limit.
		ib_set_text = true;
		try {
			super.setText(as_text);
		} finally {
			ib_set_text = false;
		}
	}

	/**
	 * Se mais um dígito pode ser digitado.
	 * @param as_valor_original o texto do campo antes do novo dígito
	 * @return true se o campo não tem colunas definidas ou o texto ainda é menor que elas
	 */
	protected boolean MaximoDigitosPermitido(String as_valor_original) {
		return getColumns() == 0 || as_valor_original.length() < getColumns();
	}

	/** Só os dígitos do texto. */
	private static String Digitos(String as_text) {
		return as_text.replaceAll("\\D", "");
	}

	/** Os dígitos como valor formatado ("012345" -> "123,45"; nenhum dígito -> "0,00"). */
	private String Formatar(String as_digits) {
		// The digits are the unscaled value: "012345" with 2 decimals is 123.45, and leading zeros
		// vanish.
		return VeSNumber.format(new BigDecimal(as_digits.isEmpty() ? BigInteger.ZERO : new BigInteger(as_digits), in_decimals), getMask());
	}

	/** Guarda só os dígitos de cada alteração e reescreve o texto formatado. */
	private final class Filtro extends DocumentFilter {
		@Override
		public void insertString(FilterBypass ao_bypass, int an_offset, String as_text, AttributeSet ao_attributes) throws BadLocationException {
			// Inserts and removes both go through replace(), so every edit ends in the same
			// reformatting.
			replace(ao_bypass, an_offset, 0, as_text, ao_attributes);
		}

		@Override
		public void remove(FilterBypass ao_bypass, int an_offset, int an_length) throws BadLocationException {
			// Deleting only a separator keeps every digit, so the text comes back unchanged.
			replace(ao_bypass, an_offset, an_length, null, null);
		}

		@Override
		public void replace(FilterBypass ao_bypass, int an_offset, int an_length, String as_text, AttributeSet ao_attributes) throws BadLocationException {
			// The whole text is rebuilt: digits before the edit point and after the replaced range
			// are kept, and separators are dropped.
			String ls_text = ao_bypass.getDocument().getText(0, ao_bypass.getDocument().getLength());
			String ls_before = Digitos(ls_text.substring(0, an_offset));
			String ls_after = Digitos(ls_text.substring(an_offset + an_length));
			StringBuilder lo_typed = new StringBuilder();
			for (char lc_char : Digitos(as_text == null ? "" : as_text).toCharArray()) {
				// The limit is checked on the formatted text before each new digit. On the first
				// refusal it beeps once and drops the remaining typed digits.
				if (!ib_set_text && !MaximoDigitosPermitido(Formatar(ls_before + lo_typed + ls_after))) {
					Toolkit.getDefaultToolkit().beep();
					break;
				}
				lo_typed.append(lc_char);
			}
			// Rewrites the whole document, so the text always follows getMask() and is never
			// empty.
			ao_bypass.replace(0, ls_text.length(), Formatar(ls_before + lo_typed + ls_after), ao_attributes);
		}
	}
}
