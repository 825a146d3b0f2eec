/*
 * Shows a small fixed-size window that asks the operator to retype the last four digits of the
 * card number and records whether they matched. The constructor lays out two centred labels and
 * one large text field, then wires three listeners: Enter compares the typed text with the end of
 * the stored card number, Escape asks before closing, and a user close request cancels. Confirm
 * and Cancel both close the window and set one flag, which callers read through WasConfirmed after
 * the window is gone.
 */
package dalbetor.client.graphic.transacao.cartao;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingConstants;

import lib.graphic.VeSLabel;
import lib.graphic.VeSTextField;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * Janela de verificação dos 4 últimos dígitos do número do cartão.
 */
public final class DalbeTorWindowCartao4UltimosNumeros
	extends
	VeSWindowResponse
{
	/**
	 * Entry field for the digits; the key listener reads it and clears it after a wrong answer.
	 */
	private VeSTextField io_tf_4digitos;


	/**
	 * Pixel layout for a 215-pixel-wide window: labels are 215 - 20 = 195 wide, leaving a 10-pixel
	 * margin on each side; the second label sits at y = 10 + 20 = 30; the field is 40 tall,
	 * centred at x = (215 - 80) / 2 = 67 with integer division, and placed at y = 30 + 20 + 10 =
	 * 50. The literal 215 must track the width passed to super.
	 */
	private static final int
		MARGEM_HORIZONTAL		=	10,
		MARGEM_VERTICAL			=	10,
		LABEL1_X				=	MARGEM_HORIZONTAL,
		LABEL1_Y				=	MARGEM_VERTICAL,
		LABEL1_W				=	215 - 20,
		LABEL1_H				=	20,
		LABEL2_X				=	LABEL1_X,
		LABEL2_Y				=	LABEL1_Y + LABEL1_H,
		LABEL2_W				=	215 - 20,
		LABEL2_H				=	LABEL1_H,
		TEXTFIELD_W				=	80,
		TEXTFIELD_H				=	2*LABEL1_H,
		TEXTFIELD_X				=	(215 - TEXTFIELD_W) / 2,
		TEXTFIELD_Y				=	LABEL2_Y + LABEL2_H + MARGEM_VERTICAL;
	private static final Font
		FONTE_LABEL				=	new Font(null, Font.BOLD, 15),
		FONTE_TEXTFIELD			=	new Font(null, Font.BOLD, 30);
	private final DalbeTorClientTransactionManager
		io_transaction_manager;
	/**
	 * Full card number whose last four characters are the expected answer; it needs at least four
	 * characters, or substring in the Enter handler throws.
	 */
	private final String
		is_cartao_numero;
	/**
	 * False until Confirm runs; Cancel, the overridden dispose and the window-closing listener all
	 * set it false.
	 */
	private boolean
		ib_confirm;

	public DalbeTorWindowCartao4UltimosNumeros(DalbeTorClientTransactionManager ao_transaction_manager, String as_cartao_numero)
	{
		super("Verificação 4 últimos dígitos", 215, 130);
		io_transaction_manager = ao_transaction_manager;
		is_cartao_numero = as_cartao_numero;
		VeSLabel
			lo_lb_rotulo1 = new VeSLabel(LABEL1_X, LABEL1_Y, LABEL1_W, LABEL1_H, "Digite os 4 últimos dígitos"),
			lo_lb_rotulo2 = new VeSLabel(LABEL2_X, LABEL2_Y, LABEL2_W, LABEL2_H, "do número do cartão!");
		lo_lb_rotulo1.setFont(FONTE_LABEL);
		lo_lb_rotulo1.setHorizontalAlignment(SwingConstants.CENTER);
		lo_lb_rotulo2.setFont(FONTE_LABEL);
		lo_lb_rotulo2.setHorizontalAlignment(SwingConstants.CENTER);
		io_tf_4digitos = new VeSTextField(TEXTFIELD_X, TEXTFIELD_Y, TEXTFIELD_W, TEXTFIELD_H, 4, 1, 0);
		io_tf_4digitos.setFont(FONTE_TEXTFIELD);
		io_tf_4digitos.setHorizontalAlignment(SwingConstants.CENTER);
		// Selecting all text on focus lets a retry overwrite the previous attempt instead of
		// appending to it.
		io_tf_4digitos.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent ao_event) {
				io_tf_4digitos.selectAll();
			}
		});
		io_ctn.add(lo_lb_rotulo1);
		io_ctn.add(lo_lb_rotulo2);
		io_ctn.add(io_tf_4digitos);
		io_tf_4digitos.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ao_event)
			{
				switch (ao_event.getKeyCode())
				{
					case KeyEvent.VK_ENTER :
						// Surrounding spaces are trimmed, so " 4321 " counts as four characters.
						String ls_4digitos = io_tf_4digitos.getText().trim();
						// Any other length is ignored, so Enter does nothing until exactly four
						// characters are present.
						if (ls_4digitos.length() == 4) {
							// Only the final four characters are compared: for a number ending in
							// 4321, only the text 4321 confirms.
							if (ls_4digitos.equals(is_cartao_numero.substring(is_cartao_numero.length() - 4))) {
								// Marks the key as handled, then Confirm closes the window with
								// the flag set to true.
								ao_event.consume();
								DalbeTorWindowCartao4UltimosNumeros.this.Confirm();
							} else {
								// On a mismatch the field is emptied and a client window exception
								// is built from a datastore message, while the window stays open
								// for another try.
								io_tf_4digitos.setText("");
								io_transaction_manager.io_client.new V$PagueClientWindowException(new DalbeTorProcessamentoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(30), false)));
							}
						}
						break;
					case KeyEvent.VK_ESCAPE :
						// Yes/No question with No as the default; only Yes closes the window,
						// through the overridden dispose, so Escape counts as a cancel.
						if (VBIWindowMessage.Show(null, io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(14), false), 0, VBIWindowMessage.YES_NO_OPTIONS, VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION) {
							dispose();
							ao_event.consume();
						} else {
							// Listeners still receive windowClosing under this setting, so a
							// title-bar close still reaches Cancel.
							setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
						}
				}
			}
		});
		// Swing sends windowClosing for a user close request but not for dispose(), so this
		// listener does not overwrite the flag that Confirm sets.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				Cancel();
			}
		});
	}


	/**
	 * Mostra a janela na tela.
	 */
	public final void InternalShow() {
		setVisible(true);
	}


	/**
	 * Cancela o processo confirmando o cancelamento.
	 */
	private final void Cancel()
	{
		ib_confirm = false;
		// Calls the base dispose directly, because this class's dispose calls Cancel and would
		// recurse without end.
		super.dispose();
	}

	/**
	 * Confirma o sucesso da verificação dos dígitos.
	 */
	private final void Confirm()
	{
		ib_confirm = true;
		// Must use the base dispose: this class's dispose runs Cancel and would reset the flag to
		// false.
		super.dispose();
	}

	/**
	 * Any dispose call from outside counts as a cancellation, so closing the window that way
	 * reports no success.
	 */
	public final void dispose() {
		Cancel();
	}

	/**
	 * True only if the four digits matched on Enter and no dispose() call came afterwards.
	 */
	public final boolean WasConfirmed() {
		return ib_confirm;
	}
}
