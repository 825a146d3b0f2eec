package lib.graphic.window;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import lib.type.VeSException;
import lib.type.VeSInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Janela de erro: registra o erro no log e o mostra ao usuário (mensagem e, no botão "Detalhes", a pilha da exceção).
 * Os construtores sem o indicador de visibilidade mostram a janela sem bloquear quem chama; o construtor completo
 * só mostra quando ab_visible, e então espera o usuário (ou o timer, em segundos) fechar.
 */
public class VeSWindowException extends VBIWindowMessage {
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(VeSWindowException.class);

	public VeSWindowException(Throwable ao_throwable) {
		this(null, ao_throwable);
	}

	public VeSWindowException(String as_message, Throwable ao_throwable) {
		// The two-argument form is visible but not modal, so the caller goes on at once.
		this(null, as_message, ao_throwable, true, VeSInteger.ZERO, false);
	}

	public VeSWindowException(String as_title, String as_message, Throwable ao_throwable, boolean ab_visible, VeSInteger an_timer) {
		this(as_title, as_message, ao_throwable, ab_visible, an_timer, true);
	}

	private VeSWindowException(String as_title, String as_message, Throwable ao_throwable, boolean ab_visible, VeSInteger an_timer, boolean ab_modal) {
		super(as_title != null ? as_title : "Erro", MessagePanelCreate(MessageGet(as_message, ao_throwable), ao_throwable), 3, OK_OPTIONS, null, OK_OPTION, an_timer, false);
		// The error is always logged with its stack, even when the window is not shown.
		LOGGER.error(MessageGet(as_message, ao_throwable), ao_throwable);
		if (ab_visible) {
			setModal(ab_modal);
			setVisible(true);
		}
	}

	/** A mensagem dada seguida da mensagem da exceção (quando diferentes). */
	private static String MessageGet(String as_message, Throwable ao_throwable) {
		// With no throwable, the cause text is empty.
		String ls_cause = ao_throwable == null ? "" : VeSException.MessageGet(ao_throwable);
		if (as_message == null || as_message.trim().isEmpty())
			return ls_cause.isEmpty() ? "Erro" : ls_cause;
		// The cause is left out when empty or already inside the message. For example, "Falha:
		// timeout" with cause "timeout" shows only "Falha: timeout".
		return ls_cause.isEmpty() || as_message.contains(ls_cause) ? as_message.trim() : as_message.trim() + "\n\n" + ls_cause;
	}

	/** A mensagem e, havendo exceção, o botão que mostra a pilha dela. */
	private static Component MessagePanelCreate(String as_message, Throwable ao_throwable) {
		JPanel lo_pnl = new JPanel(new BorderLayout(5, 5));
		JLabel lo_lbl_message = new JLabel(Html(as_message));
		// Labels wider than 400 px get a fixed body width so the HTML wraps. The replace has no
		// effect unless the text contains "<html>".
		if (lo_lbl_message.getPreferredSize().width > 400)
			lo_lbl_message.setText(lo_lbl_message.getText().replace("<html>", "<html><body style='width: 400px'>"));
		lo_pnl.add(lo_lbl_message, BorderLayout.CENTER);
		if (ao_throwable != null) {
			JButton lo_btn_details = new JButton("Detalhes");
			lo_btn_details.addActionListener(ao_event -> {
				JTextArea lo_txa_stack = new JTextArea(VeSException.StackGet(ao_throwable));
				lo_txa_stack.setEditable(false);
				lo_txa_stack.setFont(FONTE_FIXA);
				lo_txa_stack.setCaretPosition(0);
				JScrollPane lo_scp_stack = new JScrollPane(lo_txa_stack);
				lo_scp_stack.setPreferredSize(new Dimension(560, 240));
				// The Details button panel is swapped for the stack view, so the stack is added
				// only once. pack then grows the window to fit it.
				lo_pnl.remove(((BorderLayout) lo_pnl.getLayout()).getLayoutComponent(BorderLayout.SOUTH));
				lo_pnl.add(lo_scp_stack, BorderLayout.SOUTH);
				SwingUtilities.getWindowAncestor(lo_pnl).pack();
			});
			JPanel lo_pnl_details = new JPanel(new BorderLayout());
			lo_pnl_details.add(lo_btn_details, BorderLayout.WEST);
			lo_pnl.add(lo_pnl_details, BorderLayout.SOUTH);
		}
		return lo_pnl;
	}
}
