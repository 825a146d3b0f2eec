package lib.graphic.window;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import lib.type.VeSException;

/**
 * Janela modal de troca de senha: usuário, senha atual, nova senha e confirmação. O construtor mostra a janela e
 * só volta depois da troca, feita pela subclasse em LoginAuthenticate. Uma falha é mostrada na janela para nova
 * tentativa; depois de 3 falhas, ou se o usuário cancela (código 1), o construtor lança VeSWindowPasswordChangeException.
 */
public abstract class VeSWindowPasswordChange extends VBIWindow {
	private static final long serialVersionUID = 1L;

	/** Tentativas antes de desistir. */
	private static final int TENTATIVAS = 3;
	/** Código da exceção quando o usuário cancela. */
	private static final int CANCELADO = 1;

	private final JTextField io_txf_user = new JTextField(15);
	private final JPasswordField io_pwf_password = new JPasswordField(15);
	private final JPasswordField io_pwf_password_new = new JPasswordField(15);
	private final JPasswordField io_pwf_password_confirm = new JPasswordField(15);
	private final JLabel io_lbl_message = new JLabel(" ");
	private int in_attempts;
	/** Resultado: null quando a senha foi trocada. */
	private VeSWindowPasswordChangeException io_exception = new VeSWindowPasswordChangeException("Troca de senha cancelada pelo operador", CANCELADO);

	public VeSWindowPasswordChange(String as_title) throws VeSWindowPasswordChangeException {
		super(as_title, true);
		JPanel lo_pnl_fields = new JPanel(new GridLayout(0, 2, 5, 5));
		lo_pnl_fields.add(new JLabel("Usuário:"));
		lo_pnl_fields.add(io_txf_user);
		lo_pnl_fields.add(new JLabel("Senha atual:"));
		lo_pnl_fields.add(io_pwf_password);
		lo_pnl_fields.add(new JLabel("Nova senha:"));
		lo_pnl_fields.add(io_pwf_password_new);
		lo_pnl_fields.add(new JLabel("Confirmação da nova senha:"));
		lo_pnl_fields.add(io_pwf_password_confirm);
		FormShow(lo_pnl_fields, io_lbl_message, this::Confirm);
		// io_exception is null only after a successful change; otherwise it holds the last failure
		// or the cancel.
		if (io_exception != null)
			throw io_exception;
	}

	/**
	 * Autentica o usuário com a senha atual e troca a senha.
	 * @throws VeSWindowPasswordChangeException se a troca falhou
	 */
	protected abstract void LoginAuthenticate(String as_user, String as_password, String as_password_new, String as_password_confirm_new) throws VeSWindowPasswordChangeException;

	/** Fechar ou cancelar a janela cancela a troca. */
	@Override
	protected void Close() {
		// Closing always replaces an earlier failure, so a cancel after failed attempts reports
		// code 1.
		io_exception = new VeSWindowPasswordChangeException("Troca de senha cancelada pelo operador", CANCELADO);
		super.Close();
	}

	private void Confirm() {
		try {
			// All four fields go as typed. Any check between the new password and its confirmation
			// is left to LoginAuthenticate.
			LoginAuthenticate(io_txf_user.getText(), new String(io_pwf_password.getPassword()), new String(io_pwf_password_new.getPassword()), new String(io_pwf_password_confirm.getPassword()));
			// This is cleared before dispose, so the constructor returns normally.
			io_exception = null;
			dispose();
		} catch (VeSWindowPasswordChangeException ex) {
			io_exception = ex;
			// The third failure closes the window, and its exception is the one the constructor
			// throws.
			if (++in_attempts >= TENTATIVAS)
				dispose();
			else {
				// No field is cleared on failure, so the user can fix just the wrong one.
				io_lbl_message.setText(Html(ex.getMessage()));
				pack();
			}
		}
	}

	/** Falha (ou cancelamento, código 1) da troca de senha. */
	public static class VeSWindowPasswordChangeException extends VeSException {
		private static final long serialVersionUID = 1L;

		public VeSWindowPasswordChangeException(String as_message, int an_code) {
			super(as_message, an_code);
		}

		public VeSWindowPasswordChangeException(String as_message, Throwable ao_cause, int an_code) {
			super(as_message, ao_cause);
			// The superclass constructor with a cause takes no code, so the code is set here on
			// the inherited field.
			in_code = an_code;
		}
	}
}
