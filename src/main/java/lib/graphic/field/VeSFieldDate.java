package lib.graphic.field;

import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import lib.graphic.VeSFormattedTextField;
import lib.type.VBIDatetime;

/**
 * Campo de data no formato dado (padrão do SimpleDateFormat: "dd/MM/yyyy", "dd/MM/yy", "MM/yy"...):
 * só aceita dígitos nas posições do formato e, ao perder o foco, limpa uma data incompleta ou inválida.
 * getMask() devolve o formato.
 */
public class VeSFieldDate extends VeSFormattedTextField {
	private static final long serialVersionUID = 1L;

	private final String is_format;

	public VeSFieldDate(int an_x, int an_y, int an_width, int an_height, String as_format) {
		this(an_x, an_y, an_width, an_height, null, as_format);
	}

	/**
	 * @param as_text data inicial no formato, ou null
	 * @param as_format formato da data
	 */
	public VeSFieldDate(int an_x, int an_y, int an_width, int an_height, String as_text, String as_format) {
		// Every letter of the format becomes a digit slot. Example: "dd/MM/yyyy" gives the mask
		// "##/##/####".
		super(an_x, an_y, an_width, an_height, as_format.replaceAll("[A-Za-z]", "#"));
		is_format = as_format;
		if (as_text != null)
			setText(as_text);
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent ao_event) {
				// A temporary focus loss, such as switching windows, does not check the date, so
				// an incomplete date is kept while away.
				if (!ao_event.isTemporary())
					DataConsistir();
			}
		});
	}

	/** O formato da data. */
	@Override
	public String getMask() {
		return is_format;
	}

	/** Mostra a data no formato do campo (null limpa o campo). */
	public void setDate(VBIDatetime ad_date) {
		setText(ad_date == null ? null : ad_date.toString(is_format));
	}

	/**
	 * Consiste a data digitada: se algo foi digitado e não forma uma data válida no formato, o campo é limpo
	 * (com aviso sonoro).
	 */
	public void DataConsistir() {
		// Text with no digit, only blanks and separators, counts as empty and is left unchanged.
		if (getText().matches(".*\\d.*") && !VBIDatetime.Datetime(getText(), is_format)) {
			Toolkit.getDefaultToolkit().beep();
			setText(null);
		}
	}
}
