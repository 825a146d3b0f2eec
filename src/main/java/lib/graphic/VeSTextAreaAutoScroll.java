package lib.graphic;

import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Área de texto que já vem com as barras de rolagem (aparecem quando o texto não cabe), para ser posta
 * diretamente no container. O texto começa exibido do início.
 */
public class VeSTextAreaAutoScroll extends JScrollPane {
	private static final long serialVersionUID = 1L;

	private final JTextArea io_text_area;

	/**
	 * @param as_text texto exibido
	 * @param ab_editable se o texto pode ser alterado
	 */
	public VeSTextAreaAutoScroll(int an_x, int an_y, int an_width, int an_height, String as_text, boolean ab_editable) {
		io_text_area = new JTextArea(as_text);
		io_text_area.setEditable(ab_editable);
		io_text_area.setCaretPosition(0);
		setViewportView(io_text_area);
		setBounds(an_x, an_y, an_width, an_height);
	}

	public String getText() {
		return io_text_area.getText();
	}

	/** A fonte vale para o texto. */
	@Override
	public void setFont(Font ao_font) {
		super.setFont(ao_font);
		if (io_text_area != null) // chamado pelo look and feel antes de a área existir
			io_text_area.setFont(ao_font);
	}

	/** Vale também para a área de texto, que é quem recebe o foco. */
	@Override
	public void setFocusable(boolean ab_focusable) {
		super.setFocusable(ab_focusable);
		io_text_area.setFocusable(ab_focusable);
	}
}
