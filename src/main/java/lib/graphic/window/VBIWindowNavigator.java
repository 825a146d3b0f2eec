package lib.graphic.window;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Janela modal que mostra um texto (ex.: um comprovante) com os botões de navegação Primeira, Anterior, Próxima e
 * Última, que chamam First(), Previous(), Next() e Last(); a subclasse os implementa e troca o texto com TextSet.
 * Outros botões entram por ButtonAdd. Dinâmica: a janela cresce para mostrar o texto todo (até o tamanho da tela).
 */
public abstract class VBIWindowNavigator extends VBIWindow {
	private static final long serialVersionUID = 1L;

	private final JTextArea io_txa_text = new JTextArea();
	private final JPanel io_pnl_buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
	private final boolean ib_dynamic;
	private final int in_width;
	private final int in_height;

	/**
	 * @param as_text texto inicial (ou null)
	 * @param ab_navigation mostrar os botões de navegação
	 * @param ab_dynamic a janela cresce com o texto
	 */
	public VBIWindowNavigator(String as_title, int an_width, int an_height, String as_text, boolean ab_navigation, boolean ab_dynamic) {
		super(as_title, true);
		// These fields are set before any ButtonAdd or TextSet call, because SizeUpdate reads
		// them.
		ib_dynamic = ab_dynamic;
		in_width = an_width;
		in_height = an_height;

		io_txa_text.setEditable(false);
		io_txa_text.setFont(FONTE_FIXA);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(io_txa_text), BorderLayout.CENTER);
		getContentPane().add(io_pnl_buttons, BorderLayout.SOUTH);
		if (ab_navigation) {
			ButtonAdd(new JButton("Primeira")).addActionListener(ao_event -> First());
			ButtonAdd(new JButton("Anterior")).addActionListener(ao_event -> Previous());
			ButtonAdd(new JButton("Próxima")).addActionListener(ao_event -> Next());
			ButtonAdd(new JButton("Última")).addActionListener(ao_event -> Last());
		}
		setSize(an_width, an_height);
		// The initial text is set after setSize. In a dynamic window the first SizeUpdate starts
		// from the given size, and that size is also its minimum.
		TextSet(as_text);
	}

	public abstract void First();

	public abstract void Previous();

	public abstract void Next();

	public abstract void Last();

	/** Ação opcional "Confirmar": a subclasse que oferece o botão a implementa. */
	public void Confirm() {
	}

	/** Ação opcional "Desfazer": a subclasse que oferece o botão a implementa. */
	public void Undo() {
	}

	/** Acrescenta um botão na barra de botões da janela (e o devolve). */
	public JButton ButtonAdd(JButton ao_button) {
		io_pnl_buttons.add(ao_button);
		SizeUpdate();
		return ao_button;
	}

	public String TextGet() {
		return io_txa_text.getText();
	}

	/** Troca o texto mostrado (do início); na janela dinâmica, ajusta o tamanho ao texto. */
	public void TextSet(String as_text) {
		io_txa_text.setText(as_text);
		// The caret goes back to 0 so the scroll pane shows the start of the new text.
		io_txa_text.setCaretPosition(0);
		SizeUpdate();
	}

	/** Na janela dinâmica, ajusta o tamanho ao texto e aos botões (nunca menor que o inicial nem maior que a tela). */
	private void SizeUpdate() {
		if (ib_dynamic) {
			pack();
			Rectangle lo_screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
			// The packed size is held between the initial size and the screen. For example, packed
			// 300x900, initial 450x530 and screen 1366x728 give 450x728.
			setSize(new Dimension(Math.min(Math.max(getWidth(), in_width), lo_screen.width), Math.min(Math.max(getHeight(), in_height), lo_screen.height)));
		}
		else
			io_pnl_buttons.revalidate();
		// The window is centred only while hidden, so a window already on screen never jumps when
		// its text changes.
		if (!isVisible())
			setLocationRelativeTo(null);
	}
}
