/*
 * Dialog that asks how many promotion items to redeem. It reads the available amount from the
 * transaction manager's current transaction (io_promocao.io_resgate.in_quantidade). A valid entry
 * is stored in in_resgate and the window is disposed. Enter, Escape, the two buttons and the
 * window's close control all lead to either ResgateConsistir or ResgateCancelar. After the dialog
 * closes, callers read ResgateCancelado to tell a cancel from a confirmed redemption.
 */
package dalbetor.client.graphic.transacao.cartao.promocao;

import image.VBIImage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import lib.graphic.VeSButton;
import lib.graphic.VeSLabel;
import lib.graphic.VeSTextField;
import lib.graphic.button.VeSButtonFechar;
import lib.type.VeSInteger;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;
import dalbetor.common.type.DalbeTorMessageOld;

public final class DalbeTorWindowResgateQuantidade extends VeSWindowResponse {
	private VeSLabel io_lbl_ecupom;
	private VeSLabel io_lbl_quantidade;
	private VeSLabel io_lbl_resgatar;
	private VeSTextField io_txt_resgatar;
	private VeSButtonFechar io_btn_cancelar;
	private VeSButton io_btn_confirmar;
	private DalbeTorClientTransactionManager io_transaction_manager;
	/**
	 * Set to true only when the user confirms cancelling. It stays false after a successful
	 * redemption.
	 */
	private boolean ib_cancelar = false;

	public DalbeTorWindowResgateQuantidade(DalbeTorClientTransactionManager ao_transaction_manager) {
		super("Resgate de promoções", 410, 125);

		io_transaction_manager = ao_transaction_manager;

		// Window must run after io_transaction_manager is assigned, because ResgatarTextoSetar
		// reads the transaction through it.
		Window();
	}

	public final void Window() {
		setLayout(null);

		// The placeholder text is meant to be replaced by EcupomTextoSetar.
		io_lbl_ecupom = new VeSLabel("XXXXXXXXXXXXXXXXXX");
		io_lbl_ecupom.setBounds(5, 10, 100, 25);
		io_ctn.add(io_lbl_ecupom);

		io_lbl_quantidade = new VeSLabel("QUANTIDADE: ");
		io_lbl_quantidade.setBounds(5, 30, 100, 25);
		io_ctn.add(io_lbl_quantidade);

		io_lbl_resgatar = new VeSLabel("RESGATAR?");
		io_lbl_resgatar.setBounds(5, 55, 90, 25);
		io_ctn.add(io_lbl_resgatar);

		io_txt_resgatar = new VeSTextField(90, 55, 50, 25, 2, 1, 0);
		io_txt_resgatar.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ao_evt) {
				switch (ao_evt.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					ResgateConsistir();
					break;

				case KeyEvent.VK_ESCAPE:
					ResgateCancelar();
					// Escape is consumed so no other listener handles it after the cancel prompt.
					// Enter is left unconsumed.
					ao_evt.consume();
					break;
				}
			}
		});
		io_ctn.add(io_txt_resgatar);

		io_btn_cancelar = new VeSButtonFechar(180, 55, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ao_evt) {
				ResgateCancelar();
			}
		});
		io_btn_cancelar.setText("CANCEL");
		io_btn_cancelar.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ao_evt) {
				switch (ao_evt.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					ResgateCancelar();
					ao_evt.consume();
					break;
				}
			}
		});
		io_ctn.add(io_btn_cancelar);

		io_btn_confirmar = new VeSButton(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ao_evt) {
				ResgateConsistir();
			}
		});
		io_btn_confirmar.setText("ENTER");
		io_btn_confirmar.setIcon(VBIImage.confirmar_22x22);
		io_btn_confirmar.setBounds(290, 55, 100, 25);
		io_btn_confirmar.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ao_evt) {
				switch (ao_evt.getKeyCode()) {
				case KeyEvent.VK_ENTER:
					ResgateConsistir();
					break;
				}
			}
		});
		io_ctn.add(io_btn_confirmar);

		// This call must come after io_btn_confirmar is created, since it may request focus on
		// that button.
		ResgatarTextoSetar();

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent e) {
				// Closing the window from its frame goes through the same confirmation as the
				// cancel button.
				ResgateCancelar();
			}
		});
	}

	public final void EcupomTextoSetar(String as_text) {
		io_lbl_ecupom.setText(as_text);
	}

	public final void QuantidadeTextoSetar(String as_text) {
		// Appends to the current label text rather than replacing it. For example, "QUANTIDADE: "
		// plus "3" gives "QUANTIDADE: 3", and a second call appends again.
		io_lbl_quantidade.setText(io_lbl_quantidade.getText().concat(as_text));
	}

	public final void ResgatarTextoSetar() {
		// When exactly 1 is available, the field is filled with that value and locked. Focus moves
		// to confirm, so the only choice left is to confirm or cancel.
		if (io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_quantidade.compareTo(1L) == 0) {
			io_txt_resgatar.setText(io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_quantidade.toString());
			io_txt_resgatar.setEnabled(false);
			io_btn_confirmar.requestFocus();
		}
	}

	public final void ResgateConsistir() {
		// Empty input is ignored, and the user is only sent back to the field.
		if (!io_txt_resgatar.getText().isEmpty()) {
			VeSInteger ln_quantidade = new VeSInteger(io_txt_resgatar.getText());

			if (ln_quantidade.intValue() > 0) {
				// Entering an amount equal to the available amount is accepted. For example, with
				// 3 available, 3 passes and 5 shows the error.
				if (io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_quantidade.compareTo(ln_quantidade) < 0) {
					VBIWindowMessage.ErrorShow("VALOR INFORMADO SUPERIOR A QUANTIDADE DISPONÍVEL");
				} else {
					io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_resgate = ln_quantidade;
					dispose();
				}
			} else {
				// This branch runs for any value that is not above zero.
				VBIWindowMessage.ErrorShow("VALOR INFORMADO NÃO PODE SER ZERO");
			}
		}

		// Focus returns to the field with its text selected, so the next keystrokes replace the
		// rejected value.
		io_txt_resgatar.requestFocus();
		io_txt_resgatar.selectAll();
	}

	public final void ResgateCancelar() {
		// Shows a yes/no prompt with No as the default. The window is disposed only on Yes.
		if (VBIWindowMessage.Show(null, io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(14), false), 0, VBIWindowMessage.YES_NO_OPTIONS, VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION) {
			this.ib_cancelar = true;
			dispose();
		} else {
			this.ib_cancelar = false;
			// DO_NOTHING_ON_CLOSE keeps the window open when a close request is answered No, since
			// Swing applies the close operation after windowClosing returns.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
	}

	public final boolean ResgateCancelado() {
		return this.ib_cancelar;
	}
}
