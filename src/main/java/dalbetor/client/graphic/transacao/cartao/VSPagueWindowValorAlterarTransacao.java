/*
 * Lets the operator adjust the amount of the latest account transaction by entering a fine and a
 * discount, or by typing the total directly. The document amount is read once from that
 * transaction, and key listeners on the fields keep a computed total in step with the inputs.
 * Processar writes the amount, fine and discount back to the same transaction and confirms.
 * WasConfirmed tells the caller whether the dialog ended through Processar or through any other
 * dispose.
 */
package dalbetor.client.graphic.transacao.cartao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JDialog;

import lib.graphic.VeSButton;
import lib.graphic.VeSLabel;
import lib.graphic.field.VeSFieldMoney;
import lib.type.VeSDecimal;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;

public final class VSPagueWindowValorAlterarTransacao extends VeSWindowResponse
{

    private static final long serialVersionUID = 915378677861429245L;

    private VeSFieldMoney io_txf_valor_desconto;
    private VeSFieldMoney io_txf_valor_multa;
    private VeSFieldMoney io_txf_valor_total;
    
    private final DalbeTorClientTransactionManager io_transaction_manager;
    private static final String WINDOW_TITLE = "Valor da Transação";
    private static final int SET_COLUMNS = 9;
    /**
     * Stays null until a fine or discount key is released; Processar then falls back to
     * in_valor_documento.
     */
    private VeSDecimal in_valor_total;
    /**
     * Starts as the transaction's amount but is replaced by whatever is typed in the total field.
     */
    private VeSDecimal in_valor_documento;
    private VeSLabel io_lbl_total;
    /**
     * Enable flags for the three fields; they only take effect through the four-argument
     * constructor.
     */
    private boolean ib_valor_multa = true;
    private boolean ib_valor_desconto = true;
    private boolean ib_valor_total = false;
    private boolean ib_confirm;
    

    public VSPagueWindowValorAlterarTransacao( DalbeTorClientTransactionManager ao_transaction_manager )
    {
	super( WINDOW_TITLE, 275, 200 );
	// Closing the window does nothing, so the dialog ends through Processar or through an explicit
	// dispose.
	super.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
	io_transaction_manager = ao_transaction_manager;
	in_valor_documento = io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().in_valor;
	WindowCreate();
    }

    public VSPagueWindowValorAlterarTransacao( DalbeTorClientTransactionManager ao_transaction_manager, Boolean ab_valor_juros, Boolean ab_valor_desconto, Boolean ab_valor_total )
    {
	// Runs the first constructor first, so the fields already exist when they are enabled below.
	this( ao_transaction_manager );
	// Fine and discount stay enabled only for an explicit true, while the total stays enabled
	// unless it is explicitly false; null means enabled.
	ib_valor_multa = ( ab_valor_juros != null ) && ( ab_valor_juros );
	ib_valor_desconto = ( ab_valor_desconto != null ) && ( ab_valor_desconto );
	ib_valor_total = ( ab_valor_total == null ) || ( ab_valor_total );

	io_txf_valor_multa.enable( ib_valor_multa );
	io_txf_valor_desconto.enable( ib_valor_desconto );
	io_txf_valor_total.enable( ib_valor_total );
    }

    private void WindowCreate()
    {

	VeSLabel lo_lb_rotulo = new VeSLabel( "Valor do documento R$:" + io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().in_valor );
	lo_lb_rotulo.setBounds( 10, -5, 350, 50 );	
	lo_lb_rotulo.setFont( FONTE_LABEL );

	VeSLabel lo_multa = new VeSLabel( "Valor Multa: " );
	lo_multa.setBounds( 10, 55, 150, 50 );			
	lo_multa.setFont( FONTE_LABEL );
	
	VeSLabel lo_lb_rotulo_desconto = new VeSLabel( "Valor Desconto: " );
	lo_lb_rotulo_desconto.setBounds( 10, 88, 300, 50 );
	lo_lb_rotulo_desconto.setFont( FONTE_LABEL );

	io_lbl_total = new VeSLabel( "Valor total R$: " );
	// Drawn beside the total field at y 40, between the document label and the fine row.
	io_lbl_total.setBounds( 10, 22, 100, 50 );
	io_lbl_total.setFont( FONTE_LABEL );
	
	io_txf_valor_multa = new VeSFieldMoney( 150, 70, 70, 25 ); 
	io_txf_valor_multa.setColumns( SET_COLUMNS );
	io_txf_valor_multa.setFont( FONTE_TEXTFIELD );
	io_txf_valor_multa.addKeyListener( ValorTotalCalcular() );
	
	io_txf_valor_desconto = new VeSFieldMoney( 150, 100, 70, 25 );
	io_txf_valor_desconto.setFont( FONTE_TEXTFIELD );
	io_txf_valor_desconto.setColumns( SET_COLUMNS );
	io_txf_valor_desconto.addKeyListener( ValorTotalCalcular() );

	io_txf_valor_total = new VeSFieldMoney( 150, 40, 70, 25 );
	io_txf_valor_total.setColumns( SET_COLUMNS );
	io_txf_valor_total.setFont( FONTE_TEXTFIELD );
	io_txf_valor_total.addKeyListener( ValorDocumentoSet() );

	VeSButton lo_btn_processar = new VeSButton( null );
	lo_btn_processar.setBounds( 150, 140, 75, 25 );
	lo_btn_processar.setText( "Processar" );
	lo_btn_processar.addActionListener( Processar() );

	io_ctn.add( lo_lb_rotulo );
	io_ctn.add( lo_multa );
	io_ctn.add( io_txf_valor_multa );	
	io_ctn.add( lo_lb_rotulo_desconto );
	io_ctn.add( io_txf_valor_desconto );
	io_ctn.add( io_lbl_total );	
	io_ctn.add( io_txf_valor_total );
	io_ctn.add( lo_btn_processar );
    }

    /**
     * Recomputes the total as document minus discount plus fine and locks the total field, so a
     * typed total and fine/discount are not both edited; with 100.00, discount 10.00 and fine 2.50
     * the total is 92.50.
     */
    private final KeyAdapter ValorTotalCalcular()
    {
	KeyAdapter lo_evento_teclado = new KeyAdapter()
	{
	    public void keyReleased( KeyEvent ao_evt )
	    {
		io_txf_valor_total.enable( false );

		VeSDecimal ln_valor = in_valor_documento.subtract( io_txf_valor_desconto.getVeSDecimal() ).add( io_txf_valor_multa.getVeSDecimal() );
		in_valor_total = new VeSDecimal( ln_valor, false, "###,##0.00" );		

		
		io_txf_valor_total.setText( in_valor_total.toString() );
	    }
	};

	return lo_evento_teclado;
    }

    private final KeyAdapter ValorDocumentoSet()
    {
	KeyAdapter lo_evento_teclado = new KeyAdapter()
	{
	    public void keyReleased( KeyEvent ao_evt )
	    {
		// Typing a total makes it the new base for later fine and discount changes, and it is the
		// amount saved if no fine or discount key was released.
		in_valor_documento = io_txf_valor_total.getVeSDecimal();
	    }
	};

	return lo_evento_teclado;
    }    
    
    
    private ActionListener Processar()
    {
	ActionListener lo_action = new ActionListener()
	{
	    @Override
	    public void actionPerformed( ActionEvent evt )
	    {

		// A computed total takes precedence over a typed one once any fine or discount key has
		// been released.
		io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().in_valor = ( in_valor_total != null ) ? in_valor_total : in_valor_documento;
		io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().in_multa = io_txf_valor_multa.getVeSDecimal();	
		io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().in_desconto = io_txf_valor_desconto.getVeSDecimal();	
		
		Confirm();
	    }
	};

	return lo_action;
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
     * Any dispose from outside goes through Cancel, which clears the confirmation flag; Confirm
     * calls the superclass dispose directly and so keeps its flag.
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
