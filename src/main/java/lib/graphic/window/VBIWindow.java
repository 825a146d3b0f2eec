package lib.graphic.window;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import lib.VBIMain;
import lib.graphic.VeSGui;

/**
 * Base das janelas (diálogos) do framework: título formatado com o nome da aplicação, a opção "no topo" comum a
 * todas as janelas da aplicação e o fechamento pelo método Close(), que a subclasse pode redefinir.
 */
public abstract class VBIWindow extends JDialog {
	private static final long serialVersionUID = 1L;

	/** Fontes padrão dos rótulos, dos campos e dos textos de largura fixa. */
	public static final Font FONTE_LABEL = new Font(Font.DIALOG, Font.BOLD, 12);
	public static final Font FONTE_TEXTFIELD = new Font(Font.DIALOG, Font.PLAIN, 14);
	public static final Font FONTE_FIXA = VeSGui.FONTE_FIXA;

	/** Janelas da aplicação sempre acima das outras? Vale também para as janelas criadas depois. */
	private static boolean ib_always_on_top;

	protected VBIWindow(String as_title, boolean ab_modal) {
		// A null owner makes Swing use its shared hidden frame as owner.
		super((Frame) null, ab_modal);
		setTitle(TitleFormat(as_title));
		// Reads the static flag, so windows created after AlwaysOnTopSet() follow it too.
		setAlwaysOnTop(ib_always_on_top);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		if (Thread.currentThread() instanceof VeSWindowProgress.Execution) // aberta pela execução de uma janela de progresso: esta, modal, não a bloqueia, aberta antes ou depois dela
			setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
	}

	/**
	 * Põe (ou tira) todas as janelas da aplicação, a principal e os diálogos, acima das outras janelas.
	 */
	public static void AlwaysOnTopSet(boolean ab_always_on_top) {
		// The flag is set before the loop, so windows created later still pick it up.
		ib_always_on_top = ab_always_on_top;
		for (Window lo_window : Window.getWindows())
			if (lo_window instanceof VBIWindow || lo_window instanceof VBIWindowMain)
				lo_window.setAlwaysOnTop(ab_always_on_top);
	}

	/** Título da janela: "Aplicação - título" (só o nome da aplicação quando não há título). */
	protected String TitleFormat(String as_title) {
		// A null title gives the application name alone. An empty title gives "Application - ".
		return as_title == null ? VBIMain.ApplicationNameGet() : VBIMain.ApplicationNameGet() + " - " + as_title;
	}

	/** Operação feita por Close() (constantes de WindowConstants). */
	public void CloseOperationSet(int an_operation) {
		setDefaultCloseOperation(an_operation);
	}

	/**
	 * Mostra um formulário: os campos, a mensagem de erro (em vermelho) e os botões Confirmar (padrão) e Cancelar
	 * (fecha a janela). Numa janela modal, volta quando ela é fechada.
	 */
	protected void FormShow(JPanel ao_pnl_fields, JLabel ao_lbl_message, Runnable ao_confirm) {
		ao_lbl_message.setForeground(Color.RED);
		JButton lo_btn_confirm = new JButton("Confirmar");
		// Confirm does not close the window: ao_confirm must close it or fill the message label.
		lo_btn_confirm.addActionListener(ao_event -> ao_confirm.run());
		JButton lo_btn_cancel = new JButton("Cancelar");
		lo_btn_cancel.addActionListener(ao_event -> Close());
		JPanel lo_pnl_buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		lo_pnl_buttons.add(lo_btn_confirm);
		lo_pnl_buttons.add(lo_btn_cancel);

		JPanel lo_pnl = new JPanel(new BorderLayout(5, 5));
		lo_pnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lo_pnl.add(ao_pnl_fields, BorderLayout.NORTH);
		lo_pnl.add(ao_lbl_message, BorderLayout.CENTER);
		lo_pnl.add(lo_pnl_buttons, BorderLayout.SOUTH);
		setContentPane(lo_pnl);
		// Enter triggers Confirm.
		getRootPane().setDefaultButton(lo_btn_confirm);
		pack();
		setLocationRelativeTo(null);
		// In a modal window this call blocks until the window is closed.
		setVisible(true);
	}

	/**
	 * Fecha a janela conforme a operação de fechamento. Chamado quando o usuário fecha a janela, depois dos
	 * WindowListeners, se a janela ainda existir; a subclasse redefine para confirmar ou cancelar o fechamento.
	 */
	protected void Close() {
		// Reached from processWindowEvent, never from JDialog's own close handling.
		switch (getDefaultCloseOperation()) {
		case HIDE_ON_CLOSE:
			setVisible(false);
			break;
		case DISPOSE_ON_CLOSE:
			dispose();
			break;
		case EXIT_ON_CLOSE:
			System.exit(0);
			break;
		default: // DO_NOTHING_ON_CLOSE
		}
	}

	@Override
	protected void processWindowEvent(WindowEvent ao_event) {
		// Only WINDOW_CLOSING is handled here. Calling super for it would run JDialog's own close
		// operation as well.
		if (ao_event.getID() != WindowEvent.WINDOW_CLOSING) {
			super.processWindowEvent(ao_event);
			return;
		}
		// como no Swing: primeiro os listeners, depois a operação de fechamento (aqui por Close())
		for (WindowListener lo_listener : getWindowListeners())
			lo_listener.windowClosing(ao_event);
		// A listener may already have disposed the window. Then Close() is skipped.
		if (isDisplayable())
			Close();
	}

	/** Texto em HTML para JLabel: quebra as linhas longas e mantém as quebras do texto. */
	static String Html(String as_text) {
		// & is escaped first, or the & of &lt; would be escaped again. "a<b\r\nc" gives
		// "<html>a&lt;b<br>c</html>". null gives an empty label.
		return as_text == null ? "" : "<html>" + as_text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\r", "").replace("\n", "<br>") + "</html>";
	}
}
