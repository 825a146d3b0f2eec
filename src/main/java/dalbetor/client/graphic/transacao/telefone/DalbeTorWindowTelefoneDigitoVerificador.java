/*
 * Confirmation dialog for the telephone check digit. The operator retypes the digit, and the
 * dialog records whether the trimmed entry equals the value it was built with.
 * DalbeTorListaValoresFixos opens it with the transaction's check digit, calls InternalShow, then
 * reads WasConfirmed and fires the abort-and-close action when it is false. Enter with a mismatch
 * shows an error and keeps the dialog open. Escape asks before closing as cancelled.
 */
package dalbetor.client.graphic.transacao.telefone;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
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

public final class DalbeTorWindowTelefoneDigitoVerificador extends VeSWindowResponse {

    private VeSTextField io_tf_telefone_digito_verificador;

    private static final int LABEL1_H       = 20,
        TEXTFIELD_H     = 40;
    private static final Font FONTE_LABEL       = new Font( null, Font.BOLD, 15),
        FONTE_TEXTFIELD   = new Font( null, Font.BOLD, 30);

    private final DalbeTorClientTransactionManager io_transaction_manager;
    /**
     * The expected answer; the constructor's as_telefone_numero argument is stored here unchanged.
     */
    private String is_telefone_digito_verificador;
    /**
     * Becomes true only through Confirm. The dispose override keeps it false for every other kind
     * of close.
     */
    private boolean ib_confirm;

    public DalbeTorWindowTelefoneDigitoVerificador(final DalbeTorClientTransactionManager ao_transaction_manager,
        final String as_telefone_numero) {
        super( "Confirmação do digito verificador", 250, 120);
        io_transaction_manager = ao_transaction_manager;
        is_telefone_digito_verificador = as_telefone_numero;
        //Label
        VeSLabel lo_lb_rotulo = new VeSLabel(5, 5, 230, 30, "Confirme o dígito verificador:");
        lo_lb_rotulo.setFont( FONTE_LABEL);
        lo_lb_rotulo.setHorizontalAlignment( SwingConstants.CENTER);
        // The expected value's length is read here, so building the dialog with a null value
        // throws a NullPointerException before any component is added.
        io_tf_telefone_digito_verificador = new VeSTextField( 90, 40, 50, TEXTFIELD_H, as_telefone_numero.length(),
            1, 0);
        io_tf_telefone_digito_verificador.setFont( FONTE_TEXTFIELD);
        io_tf_telefone_digito_verificador.setHorizontalAlignment( SwingConstants.CENTER);
        // Focus selects the whole entry, so a retype replaces the last attempt.
        io_tf_telefone_digito_verificador.addFocusListener( new FocusAdapter() {
                public void focusGained( FocusEvent ao_event) {
                    io_tf_telefone_digito_verificador.selectAll();
                }//FIM focusGained.
            }//FIM FocusAdapter.
        );//FIM addFocusListener.
        io_ctn.add( lo_lb_rotulo);
        io_ctn.add( io_tf_telefone_digito_verificador);
        io_tf_telefone_digito_verificador.addKeyListener( new KeyAdapter() {
                public void keyPressed( KeyEvent ao_evt) {
                    String ls_telefone_numero = "";
                    switch ( ao_evt.getKeyCode()) {
                        case KeyEvent.VK_ENTER:
                            ls_telefone_numero = io_tf_telefone_digito_verificador.getText().trim();
                            // A null expected value never matches, since equals with null returns
                            // false. Spaces around the typed digit are ignored because of the
                            // trim.
                            if ( ls_telefone_numero.equals( is_telefone_digito_verificador)) {
                                ao_evt.consume();
                                Confirm();
                            }//FIM if
                            else {
                                // A mismatch reports the network-specific text for message entry
                                // 102 and leaves the dialog open.
                                io_transaction_manager.io_client.new V$PagueClientWindowException( new DalbeTorProcessamentoException(
                                    io_transaction_manager.io_datastore.RedeMensagemEspecificaGet( DalbeTorMessageOld.MessageGet( 102), false)));
                            }//FIM else
                            break;
                        case KeyEvent.VK_ESCAPE:
                            // No is the default choice. Only Yes disposes the dialog, and
                            // disposing records a cancellation.
                            if ( VBIWindowMessage.Show( null, io_transaction_manager.io_datastore
                                .RedeMensagemEspecificaGet( DalbeTorMessageOld.MessageGet( 14), false),
                                0,
                                VBIWindowMessage.YES_NO_OPTIONS,
                                VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION) {
                                dispose();
                                ao_evt.consume();
                            }//FIM if
                            else {
                                // Answering No stops the window's close control from disposing the
                                // dialog.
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
     * Uses the superclass dispose so the overridden dispose cannot reset the flag to false.
     */
    private final void Confirm() {
        ib_confirm = true;
        super.dispose();
    }//FIM confirmar.

    /**
     * Routes every dispose call through Cancel, so any close other than Confirm leaves
     * WasConfirmed false.
     */
    public final void dispose() {
        Cancel();
    }//FIM dispose.

    /**
     * Meant to be read after the dialog has been disposed. It is false until Confirm runs.
     */
    public final boolean WasConfirmed() {
        return ib_confirm;
    }//FIM isConfirmed.

}//FIM class DalbeTorWindowTelefoneDigitoVerificador.
