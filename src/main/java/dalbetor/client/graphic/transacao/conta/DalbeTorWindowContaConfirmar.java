/*
 * Small dialog asking the user to retype a value from another field. It shows a money field when
 * that field is a DalbeTorCampoContaValor and a dd/MM/yy date field otherwise. Enter compares the
 * trimmed text with the original text: a match confirms and closes, and a mismatch shows an error
 * while the dialog stays open. Escape and the window's close button both ask a yes/no question,
 * where yes cancels. InternalShow returns ib_confirm right after setVisible(true), so the caller
 * gets the answer only if showing blocks until the dialog closes.
 */
package dalbetor.client.graphic.transacao.conta;

import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.SwingConstants;

import lib.graphic.VeSLabel;
import lib.graphic.field.VeSFieldDate;
import lib.graphic.field.VeSFieldMoney;

import dalbetor.client.graphic.DalbeTorComponentRetypeable;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorWindowContaConfirmar extends VeSWindowResponse {

   private VeSFieldMoney io_tf_valor;
   private VeSFieldDate io_tf_date;

   private static final int LABEL1_H = 20;
   private static final int TEXTFIELD_H = 40;

   /**
    * Fonts derive from the row heights: 15 points for the label (20 - 5) and 30 for the input (40
    * - 10).
    */
   private static final Font FONTE_LABEL = new Font(null, Font.BOLD, LABEL1_H - 5);
   private static final Font FONTE_TEXTFIELD = new Font(null, Font.BOLD, TEXTFIELD_H - 10);

   private final DalbeTorClientTransactionManager io_transaction_manager;
   private final DalbeTorComponentRetypeable io_field;
   /**
    * Text of the original field as passed in. Typed input must equal it exactly.
    */
   private String is_conteudo_campo;
   private boolean ib_confirm;

   public DalbeTorWindowContaConfirmar(
         DalbeTorClientTransactionManager ao_transaction_manager,
         String as_conteudo_campo,
         DalbeTorComponentRetypeable ao_field) {

      super(ao_field.getName(), 220, 120);

      io_transaction_manager = ao_transaction_manager;
      is_conteudo_campo = as_conteudo_campo;
      io_field = ao_field;

      // Label bounds work out to x 13, y 5, width 180, height 30.
      VeSLabel lo_lb_rotulo1 = new VeSLabel(
            13,
            LABEL1_H - 15,
            180,
            LABEL1_H + 10,
            "Confirme o " + io_field.getName() + ":");
      lo_lb_rotulo1.setFont(FONTE_LABEL);
      lo_lb_rotulo1.setHorizontalAlignment(SwingConstants.CENTER);

      if (io_field instanceof DalbeTorCampoContaValor) {

         // The input sits at x 30, y 40 (20 + 40 - 20), 140 wide and 40 high, just below the
         // label.
         io_tf_valor = new VeSFieldMoney(
               20 + 10,
               LABEL1_H + TEXTFIELD_H - 20,
               140,
               TEXTFIELD_H);

         io_tf_valor.setFont(FONTE_TEXTFIELD);
         io_tf_valor.setHorizontalAlignment(SwingConstants.CENTER);

         io_ctn.add(io_tf_valor);

         // Selecting all on focus lets typing replace any previous attempt.
         io_tf_valor.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent ao_event) {
               io_tf_valor.selectAll();
            }
         });

         io_tf_valor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ao_event) {
               switch (ao_event.getKeyCode()) {
                  case KeyEvent.VK_ENTER:

                     String ls_valor = io_tf_valor.getText().trim();

                     // Plain string equality: with an original of "31/12/25", typing "31/12/2025"
                     // fails. Money text must match the original field's formatting too.
                     if (ls_valor.equals(is_conteudo_campo)) {
                        ao_event.consume();
                        Confirm();
                     } else {
                        io_transaction_manager.io_client.new V$PagueClientWindowException(
                              new DalbeTorProcessamentoException(
                                    "Confirmação de digitação de '" + io_field.getName() + "' incorreto."));
                     }
                     break;
                  case KeyEvent.VK_ESCAPE:
                     ConfirmQuestion();
                     ao_event.consume();
                     break;
                  default:
               }
            }
         });

      } else {

         // Same vertical position as the money field, narrower, using the same pattern as the
         // due-date field.
         io_tf_date = new VeSFieldDate(
               40,
               LABEL1_H + TEXTFIELD_H - 20,
               130,
               TEXTFIELD_H,
               "dd/MM/yy");

         io_tf_date.setFont(FONTE_TEXTFIELD);
         io_tf_date.setHorizontalAlignment(SwingConstants.CENTER);

         io_ctn.add(io_tf_date);

         io_tf_date.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent ao_event) {
               io_tf_date.selectAll();
            }
         });

         io_tf_date.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent ao_evt) {
               switch (ao_evt.getKeyCode()) {
                  case KeyEvent.VK_ENTER:

                     String ls_date = io_tf_date.getText().trim();
                     if (ls_date.equals(is_conteudo_campo)) {
                        ao_evt.consume();
                        Confirm();
                     } else {
                        io_transaction_manager.io_client.new V$PagueClientWindowException(
                              new DalbeTorProcessamentoException(
                                    "Confirmação de digitação de '" + io_field.getName() + "' incorreto."));
                     }
                     break;
                  case KeyEvent.VK_ESCAPE:
                     ConfirmQuestion();
                     ao_evt.consume();
                     break;
                  default:
               }
            }
         });
      }

      io_ctn.add(lo_lb_rotulo1);

      // Closing the window routes through the same yes/no question as Escape.
      addWindowListener(
            new WindowAdapter() {
               public void windowClosing(WindowEvent e) {
                  ConfirmQuestion();
               }
            });
   }

   public final boolean InternalShow() {
      setVisible(true);
      return ib_confirm;
   }

   /**
    * Calls super.dispose directly because this class overrides dispose to call Cancel, which would
    * otherwise recurse.
    */
   private final void Cancel() {
      ib_confirm = false;
      super.dispose();
   }

   private final void Confirm() {
      ib_confirm = true;
      super.dispose();
   }

   /**
    * Any dispose, including the one after a yes in ConfirmQuestion, records the dialog as
    * cancelled.
    */
   public final void dispose() {
      Cancel();
   }

   public final void ConfirmQuestion() {
      // Message 14, adapted by the network's specific message lookup, with No as the default
      // button.
      if (VBIWindowMessage.Show(
            null,
            io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(14), false),
            0,
            VBIWindowMessage.YES_NO_OPTIONS,
            VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION) {
         dispose();
      } else {
         // On No the close operation becomes do-nothing, so the dialog stays open for another
         // attempt.
         setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
      }
   }

   public final boolean WasConfirmed() {
      return ib_confirm;
   }

}
