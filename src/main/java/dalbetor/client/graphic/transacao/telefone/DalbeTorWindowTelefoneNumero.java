/*
 * Asks the operator to retype a telephone number and records whether the trimmed entry exactly
 * matches the number given to the constructor. Enter either confirms and closes the dialog, or
 * shows an error and waits for another try. Escape asks for confirmation and, on Yes, closes the
 * dialog as cancelled. Callers show it with InternalShow and read WasConfirmed afterwards.
 */
package dalbetor.client.graphic.transacao.telefone;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingConstants;

import lib.graphic.VeSLabel;
import lib.graphic.VeSTextField;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorWindowTelefoneNumero extends VeSWindowResponse {

    private VeSTextField io_txf_telefone_numero;

    private static final int LABEL1_H       = 20,
        TEXTFIELD_H     = 40;
    private static final Font FONTE_LABEL       = new Font( null, Font.BOLD, 15),
        FONTE_TEXTFIELD   = new Font( null, Font.BOLD, 30);

    private final DalbeTorClientTransactionManager io_transaction_manager;
    private String is_telefone_numero;
    private static final String WINDOW_TITLE = "Confirmação do número do telefone";
    /**
     * True only after Enter with a matching number. The dispose override sets it false for every
     * other close.
     */
    private boolean ib_confirm;

    public DalbeTorWindowTelefoneNumero(final DalbeTorClientTransactionManager ao_transaction_manager,
        final String as_telefone_numero) {
        super( DalbeTorWindowTelefoneNumero.WINDOW_TITLE, 440, 100);
        io_transaction_manager = ao_transaction_manager;
        is_telefone_numero = as_telefone_numero;
        //Label
        VeSLabel lo_lb_rotulo = new VeSLabel(10, 13, 150, 30, "Confirme o telefone:");
        lo_lb_rotulo.setFont( FONTE_LABEL);
        // Reads the expected number's length, so a null number fails here with a
        // NullPointerException.
        io_txf_telefone_numero = new VeSTextField( 190, 10, 180, TEXTFIELD_H, as_telefone_numero.length(),
            1, 0);
        io_txf_telefone_numero.setFont( FONTE_TEXTFIELD);
        io_txf_telefone_numero.setHorizontalAlignment( SwingConstants.CENTER);
        io_ctn.add( lo_lb_rotulo);
        io_ctn.add( io_txf_telefone_numero);
        io_txf_telefone_numero.addKeyListener( new KeyAdapter()
            {
                public void keyPressed( KeyEvent ao_evt) {
                    String ls_telefone_numero = "";
                    switch ( ao_evt.getKeyCode()) {
                        case KeyEvent.VK_ENTER:
                            // Trimming means spaces typed around the number do not cause a
                            // mismatch. Characters inside the number must still match exactly:
                            // "1234-5678" does not equal an expected "12345678".
                            ls_telefone_numero = io_txf_telefone_numero.getText().trim();
                            if ( ls_telefone_numero.equals( is_telefone_numero)) {
                                ao_evt.consume();
                                Confirm();
                            }//FIM if
                            else {
                                // A mismatch shows the network-specific text for message entry
                                // 101, and the dialog stays open.
                                io_transaction_manager.io_client.new V$PagueClientWindowException( new DalbeTorProcessamentoException(
                                    io_transaction_manager.io_datastore.RedeMensagemEspecificaGet( DalbeTorMessageOld.MessageGet( 101), false)));
                            }//FIM else
                            break;
                        case KeyEvent.VK_ESCAPE:
                            // The default answer is No. Yes disposes the dialog and so cancels it.
                            if ( VBIWindowMessage.Show( null, io_transaction_manager.io_datastore
                                .RedeMensagemEspecificaGet( DalbeTorMessageOld.MessageGet( 14), false),
                                0,
                                VBIWindowMessage.YES_NO_OPTIONS,
                                VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION) {
                                dispose();
                                ao_evt.consume();
                            }//FIM if
                            else {
                                // After a No, closing the window frame no longer disposes it.
                                setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
                            }//FIM else
                            break;
                    }//FIM switch
                }//FIM keyPRessed.
            }//FIM KeyAdapter.
        );//FIM addKeyListener.
    }//FIM Construtor.

    public final void InternalShow() {
        setVisible( true);
    }//FIM internalShow.

    private final void Cancel() {
        ib_confirm = false;
        super.dispose();
    }//FIM cancelar.

    /**
     * Bypasses the overridden dispose, which would otherwise clear the flag just set.
     */
    private final void Confirm() {
        ib_confirm = true;
        super.dispose();
    }//FIM confirmar.

    /**
     * Any dispose call on this window counts as a cancellation.
     */
    public final void dispose() {
        Cancel();
    }//FIM dispose.

    public final boolean WasConfirmed() {
        return ib_confirm;
    }//FIM isConfirmed.

}//FIM DalbeTorWindowTelefoneNumero().
