package lib.graphic.window;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import lib.type.VeSException;

/**
 * Janela modal de login (usuário e senha). O construtor mostra a janela e só volta depois da autenticação, feita
 * pela subclasse em LoginAuthenticate. Uma falha é mostrada na janela para nova tentativa; depois de 3 falhas,
 * ou se o usuário cancela (código 8), o construtor lança VeSWindowAuthenticateException.
 */
public abstract class VeSWindowAuthenticate extends VBIWindow {
	private static final long serialVersionUID = 1L;

	/** Tentativas antes de desistir. */
	private static final int TENTATIVAS = 3;
	/** Código da exceção quando o usuário cancela. */
	private static final int CANCELADO = 8;

	private final JTextField io_txf_user = new JTextField(15);
	private final JPasswordField io_pwf_password = new JPasswordField(15);
	private final JLabel io_lbl_message = new JLabel(" ");
	private int in_attempts;
	/** Resultado: null quando autenticado. */
	private VeSWindowAuthenticateException io_exception = new VeSWindowAuthenticateException("Autenticação cancelada pelo operador", CANCELADO);

	public VeSWindowAuthenticate(String as_title) throws VeSWindowAuthenticateException {
		super(as_title, true);
		JPanel lo_pnl_fields = new JPanel(new GridLayout(0, 2, 5, 5));
		lo_pnl_fields.add(new JLabel("Usuário:"));
		lo_pnl_fields.add(io_txf_user);
		lo_pnl_fields.add(new JLabel("Senha:"));
		lo_pnl_fields.add(io_pwf_password);
		FormShow(lo_pnl_fields, io_lbl_message, this::Confirm);
		// FormShow has returned here. io_exception is null only after a successful login;
		// otherwise it holds the last failure or the cancel.
		if (io_exception != null)
			throw io_exception;
	}

	/**
	 * Autentica o usuário.
	 * @throws VeSWindowAuthenticateException se a autenticação falhou
	 */
	protected abstract void LoginAuthenticate(String as_user, String as_password) throws VeSWindowAuthenticateException;

	/** Fechar ou cancelar a janela cancela a autenticação. */
	@Override
	protected void Close() {
		// Closing always replaces an earlier failure, so a cancel after failed attempts reports
		// code 8, not the last failure.
		io_exception = new VeSWindowAuthenticateException("Autenticação cancelada pelo operador", CANCELADO);
		super.Close();
	}

	private void Confirm() {
		try {
			LoginAuthenticate(io_txf_user.getText(), new String(io_pwf_password.getPassword()));
			// This is cleared before dispose, so the constructor returns normally.
			io_exception = null;
			dispose();
		} catch (VeSWindowAuthenticateException ex) {
			io_exception = ex;
			// The third failure closes the window, and its exception is the one the constructor
			// throws.
			if (++in_attempts >= TENTATIVAS)
				dispose();
			else {
				io_lbl_message.setText(Html(ex.getMessage()));
				// Only the password is cleared; the user name stays for the next attempt.
				io_pwf_password.setText("");
				io_pwf_password.requestFocusInWindow();
				pack();
			}
		}
	}

	/** Falha (ou cancelamento, código 8) da autenticação. */
	public static class VeSWindowAuthenticateException extends VeSException {
		private static final long serialVersionUID = 1L;

		public VeSWindowAuthenticateException(String as_message, int an_code) {
			super(as_message, an_code);
		}

		public VeSWindowAuthenticateException(String as_message, Throwable ao_cause) {
			super(as_message, ao_cause);
		}
	}
}
