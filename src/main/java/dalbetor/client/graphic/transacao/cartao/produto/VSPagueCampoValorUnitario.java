/*
 * Deprecated dialog that asks for one unit value in a money text field; Enter confirms and Escape
 * cancels. The caller opens it with InternalShow, then reads WasConfirmed and ValorUnitarioGet.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import lib.graphic.VeSLabel;
import lib.graphic.textfield.VeSTextFieldMoney;
import lib.type.VeSDecimal;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;

@SuppressWarnings ("serial")
@Deprecated
public class VSPagueCampoValorUnitario extends VeSWindowResponse
{
  // constants
  private static final int LABEL1_H = 20;
  private static final int    TEXTFIELD_H           = 40;
  private static final Font FONTE_LABEL = new Font ( null, Font.BOLD, 15 );
  private static final Font FONTE_TEXTFIELD = new Font ( null, Font.BOLD, 30 );

  // attributes
  private VeSTextFieldMoney io_txf_valor;
  private final DalbeTorClientTransactionManager io_transaction_manager;
  private static final String WINDOW_TITLE = "Valor Unitário";
  private boolean ib_confirm;

  // constructor
  public VSPagueCampoValorUnitario ( DalbeTorClientTransactionManager ao_transaction_manager )
  {
    // call-super
    super ( WINDOW_TITLE, 300, 100 );

    // set
    this.setDefaultCloseOperation ( WindowConstants.DO_NOTHING_ON_CLOSE );

    io_transaction_manager = ao_transaction_manager;

    // create label
    final VeSLabel lo_lb_rotulo = new VeSLabel ( 10, 13, 50, 30, "Valor:" );
    lo_lb_rotulo.setFont ( FONTE_LABEL );

    io_txf_valor = new VeSTextFieldMoney ( 70, 10, 180, TEXTFIELD_H );
    io_txf_valor.setColumns ( 9 );
    io_txf_valor.setFont ( FONTE_TEXTFIELD );
    io_txf_valor.setHorizontalAlignment ( SwingConstants.CENTER );

    // add-component
    io_ctn.add ( lo_lb_rotulo );
    io_ctn.add ( io_txf_valor );

    // The keys are handled by the text field's own listener, so they act only while that field has
    // focus.
    io_txf_valor.addKeyListener ( new KeyAdapter ( ) {
      @Override
      public void keyPressed ( KeyEvent ao_evt )
      {
        switch ( ao_evt.getKeyCode ( ) )
        {
          case KeyEvent.VK_ESCAPE : {
            // Escape goes through the overridden dispose, which routes to Cancel and so clears the
            // confirmation flag.
            VSPagueCampoValorUnitario.this.dispose ( );
            ao_evt.consume ( );
            break;
          }
          case KeyEvent.VK_ENTER : {
            ao_evt.consume ( );
            // Confirm sets the flag before the window closes, so WasConfirmed reads true
            // afterwards.
            VSPagueCampoValorUnitario.this.Confirm ( );
            break;
          }
        }
      }
    });
  }

  public final void InternalShow ( )
  {
    this.setVisible ( true );
  }

  private final void Cancel ( )
  {
    ib_confirm = false;
    // This must be super.dispose, because this.dispose would call Cancel again and recurse without
    // end.
    super.dispose ( );
  }

  private final void Confirm ( )
  {
    ib_confirm = true;
    super.dispose ( );
  }

  // Every dispose call, including calls from outside, records a cancellation; only Confirm closes
  // the window with the flag set.
  @Override
  final public void dispose ( )
  {
    this.Cancel ( );
  }

  public final boolean WasConfirmed ( )
  {
    // False until Confirm runs, and set back to false by any later dispose.
    return ib_confirm;
  }

  public VeSDecimal ValorUnitarioGet ( )
  {
    return io_txf_valor.getVeSDecimal ( );
  }
}
