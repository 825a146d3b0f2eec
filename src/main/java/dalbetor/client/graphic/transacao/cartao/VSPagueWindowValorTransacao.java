/*
 * Collects a card payment in up to three steps inside one dialog: the amount, then credit or
 * debit, then a withdrawal amount for debit only. Each step's Enter key writes its value to the
 * current transaction, grows the window and reveals the next control. Choosing credit, or entering
 * the withdrawal, confirms and closes the dialog. Escape in the amount field, or any external
 * dispose, closes it unconfirmed.
 */
package dalbetor.client.graphic.transacao.cartao;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;
import javax.swing.SwingConstants;

import lib.graphic.VeSComboBox;
import lib.graphic.VeSLabel;
import lib.graphic.field.VeSFieldMoney;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;
import dalbetor.common.DalbeTorClientUtil;

@SuppressWarnings("serial")
public final class VSPagueWindowValorTransacao extends VeSWindowResponse
{

    private VeSFieldMoney io_txf_valor;
    private VeSComboBox io_cbx_tipo_cartao;
    private VeSFieldMoney io_txf_valor_saque;
    /**
     * Set by the selection keys but not read by the other code in this class.
     */
    private int in_key_pressed = -1;
    /**
     * These final labels are assigned later in the constructor, before any key event can reach the
     * listeners that use them.
     */
    final VeSLabel io_lbl_rotulo_tipo_cartao;
    final VeSLabel io_lbl_rotulo_valor_saque;

    private static final int LABEL1_H = 20;
    private static final int TEXTFIELD_H = 40;
    private static final Font FONTE_LABEL = new Font( null, Font.BOLD, 15 );
    private static final Font FONTE_TEXTFIELD = new Font( null, Font.BOLD, 30 );
    
    private final DalbeTorClientTransactionManager io_transaction_manager;
    private static final String WINDOW_TITLE = "Valor da Transação";
    private boolean ib_confirm;
    
    

    public VSPagueWindowValorTransacao( DalbeTorClientTransactionManager ao_transaction_manager )
    {
	// The window starts with room for the amount row only and is enlarged as later rows appear.
	super( WINDOW_TITLE, 300, 100 );
	// The close button does nothing, so the dialog ends only by confirming or by an explicit
	// dispose.
	super.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
	io_transaction_manager = ao_transaction_manager;

	VeSLabel lo_lb_rotulo = new VeSLabel( 10, 13, 50, 30, "Valor:" );
	lo_lb_rotulo.setFont( FONTE_LABEL );

	io_txf_valor = new VeSFieldMoney( 90, 10, 180, TEXTFIELD_H );
	io_txf_valor.selectAll();
	io_txf_valor.setColumns( 9 );
	io_txf_valor.setFont( FONTE_TEXTFIELD );
	io_txf_valor.setHorizontalAlignment( SwingConstants.CENTER );

	io_ctn.add( lo_lb_rotulo );
	io_ctn.add( io_txf_valor );
	io_txf_valor.addKeyListener( new KeyAdapter()
	{
	    public void keyPressed( KeyEvent ao_evt )
	    {
		switch( ao_evt.getKeyCode() )
		{
		    case KeyEvent.VK_ENTER:
		    {
			// The amount is saved before the card row appears, so going back to it and pressing
			// Enter again overwrites it.
			io_transaction_manager.TransactionGet().in_valor = io_txf_valor.getVeSDecimal();
			ao_evt.consume();
			// Height 150 makes room for the card row at y 66.
			setSize( 300, 150 );
			io_lbl_rotulo_tipo_cartao.setVisible( true );
			io_cbx_tipo_cartao.setVisible( true );
			io_cbx_tipo_cartao.requestFocus();
			repaint();
			break;
		    }
		    case KeyEvent.VK_ESCAPE:
		    {
			// The overridden dispose routes through Cancel, leaving the transaction's amount set
			// but the dialog unconfirmed.
			dispose();
			ao_evt.consume();
		    }
		}
	    };
	});
	
	io_lbl_rotulo_tipo_cartao = new VeSLabel( 10, 66, 70, 30, "Cartão:" );
	io_lbl_rotulo_tipo_cartao.setFont( FONTE_LABEL );
	io_lbl_rotulo_tipo_cartao.setVisible( false );
	
	io_cbx_tipo_cartao = new VeSComboBox();
	io_cbx_tipo_cartao.addKeyListener( new KeyAdapter()
	{
	    public void keyPressed( KeyEvent ao_event )
	    {
		// As teclas 2 e 8 movem a seleção para baixo e para cima
		switch( ao_event.getKeyCode() )
		{
		    // Moves the selection down one item and stops at the last, so with the two items added
		    // below, 2 moves from credit to debit and a second 2 stays on debit.
		    case KeyEvent.VK_2:
		    case KeyEvent.VK_NUMPAD2:				
		    {
			in_key_pressed = KeyEvent.VK_ENTER;
			
			if( io_cbx_tipo_cartao.getModel().getSize() > 0 )
			    if( io_cbx_tipo_cartao.getSelectedIndex() < io_cbx_tipo_cartao.getModel().getSize() - 1 )
				io_cbx_tipo_cartao.setSelectedIndex( io_cbx_tipo_cartao.getSelectedIndex() + 1 );
			break;
		    }
		    case KeyEvent.VK_8:
		    case KeyEvent.VK_NUMPAD8:
		    {
			// Moves the selection up one item and stops at the first.
			in_key_pressed = KeyEvent.VK_ENTER;
		
			if( io_cbx_tipo_cartao.getModel().getSize() > 0 )
			    if( io_cbx_tipo_cartao.getSelectedIndex() > 0 )
				io_cbx_tipo_cartao.setSelectedIndex( io_cbx_tipo_cartao.getSelectedIndex() - 1 );
			break;
		    }
		    case KeyEvent.VK_ENTER:
		    {
			// The selected item's text becomes the card type, which is compared with the debit
			// constant below.
			io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo = io_cbx_tipo_cartao.getSelectedItem().toString();
			// Height 200 exposes the withdrawal row at y 120; for credit the dialog closes right
			// after.
			setSize( 300, 200 );

			
			if( io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo.equals( DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO ) )
			{
			   io_lbl_rotulo_valor_saque.setVisible( true );
			   io_txf_valor_saque.setVisible( true );
			   io_txf_valor_saque.requestFocus();
			}
			else
			{
			   io_lbl_rotulo_valor_saque.setVisible( false );
			   io_txf_valor_saque.setVisible( false );
			   Confirm();	
			}		
			
			break;				
		    }
		}
	    }
	});
	io_cbx_tipo_cartao.setBounds( 90, 66, 180, TEXTFIELD_H );
	// Credit comes first and is selected initially, so pressing Enter without moving the selection
	// chooses credit.
	io_cbx_tipo_cartao.addItem( DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO );
	io_cbx_tipo_cartao.addItem( DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO );
	io_cbx_tipo_cartao.setVisible( false );
	io_ctn.add( io_lbl_rotulo_tipo_cartao );
	io_ctn.add( io_cbx_tipo_cartao );
		
	
	io_lbl_rotulo_valor_saque = new VeSLabel( 10, 120, 70, 30, "Saque:" );
	io_lbl_rotulo_valor_saque.setFont( FONTE_LABEL );
	io_lbl_rotulo_valor_saque.setVisible( false );
	
	io_txf_valor_saque = new VeSFieldMoney( 90, 120, 180, TEXTFIELD_H );
	io_txf_valor_saque.selectAll();
	io_txf_valor_saque.setColumns( 9 );
	io_txf_valor_saque.setFont( FONTE_TEXTFIELD );
	io_txf_valor_saque.setHorizontalAlignment( SwingConstants.CENTER );
	io_txf_valor_saque.addKeyListener( new KeyAdapter()
	{
	    public void keyPressed( KeyEvent ao_event )
	    {
		switch( ao_event.getKeyCode() )
		{
		    case KeyEvent.VK_ENTER:
		    {
			// Only the debit path reaches this field, so a withdrawal amount is written only for
			// debit.
			io_transaction_manager.TransactionGet().in_valor_saque = io_txf_valor_saque.getVeSDecimal();
			Confirm();
			break;
		    }
		}
	    }
	});	
	
	io_ctn.add( io_lbl_rotulo_valor_saque );
	io_ctn.add( io_txf_valor_saque );
    }

    public final void InternalShow()
    {
	super.setVisible( true );
    }

    private final void Cancel()
    {
	ib_confirm = false;
	super.dispose();
    }

    private final void Confirm()
    {
	ib_confirm = true;
	super.dispose();
    }

    /**
     * Routes every outside dispose through Cancel; Confirm calls the superclass dispose directly
     * so its flag stays true.
     */
    @Override
    public final void dispose()
    {
	Cancel();
    }

    public final boolean WasConfirmed()
    {
	return ib_confirm;
    }

}
