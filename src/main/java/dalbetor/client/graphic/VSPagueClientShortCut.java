/*
 * Builds a scrolled panel of twelve shortcut buttons labelled F1 to F12, each wired to an action
 * listener taken from the client's transaction interaction object, with an image label over the
 * same area. CreateComponents creates the buttons and keeps them in io_arl_botao but adds only the
 * image to the panel. EnableSet later adds the buttons and, when enabling, removes the image and
 * binds the F1 to F12 keys. Each key binding runs a ButtonAction that finds its button field by
 * name through reflection and clicks it, so a key press triggers the same listener as a mouse
 * click.
 */
package dalbetor.client.graphic;

import image.VBIImage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;

import lib.graphic.VeSButton;
import lib.graphic.VeSLabel;
import lib.graphic.VeSPanel;

@SuppressWarnings( "serial" )
public final class VSPagueClientShortCut
													extends JScrollPane
{
	/**
	 * ButtonAction reads these fields by name through reflection, so renaming one requires
	 * changing the matching string in its ButtonAction and in KeyExec.
	 */
	private VeSButton					io_btn_digital_pagar;
	private VeSButton					nn_btn_cartao_vender;
	private VeSButton					nn_btn_cartao_sacar;
	private VeSButton					nn_btn_preautorizacao_solicitar;
	private VeSButton					nn_btn_preautorizacao_capturar;
	private VeSButton					nn_btn_administracao_cancelar;
	private VeSButton					nn_btn_administracao_reimprimir;
	private VeSButton					nn_btn_administracao_pendente;
	private VeSButton					nn_btn_administracao_extrato;
	private VeSButton					nn_btn_cheque_consultar;
	private VeSButton					nn_btn_conta_pagar;
	private VeSButton					nn_btn_telefone_recarregar;
	private VeSButton					nn_btn_cartao_consultar_financiado;
	
	// Each action looks up its button field by this name through reflection
	private final ButtonAction		io_act_digital_pagar				= new ButtonAction( "io_btn_digital_pagar" );
	private final ButtonAction		nn_acao_vender					= new ButtonAction( "nn_btn_cartao_vender" );
	private final ButtonAction		nn_acao_sacar					= new ButtonAction( "nn_btn_cartao_sacar" );
	private final ButtonAction		nn_acao_preautorizacao_solicitar	= new ButtonAction( "nn_btn_preautorizacao_solicitar" );
	private final ButtonAction		nn_acao_preautorizacao_capturar	= new ButtonAction( "nn_btn_preautorizacao_capturar" );
	private final ButtonAction		nn_acao_administracao_cancelar	= new ButtonAction( "nn_btn_administracao_cancelar" );
	private final ButtonAction		nn_acao_administracao_reimprimir	= new ButtonAction( "nn_btn_administracao_reimprimir" );
	private final ButtonAction		nn_acao_administracao_pendente	= new ButtonAction( "nn_btn_administracao_pendente" );
	private final ButtonAction		nn_acao_administracao_extrato	= new ButtonAction( "nn_btn_administracao_extrato" );
	private final ButtonAction		nn_acao_cheque_consultar			= new ButtonAction( "nn_btn_cheque_consultar" );
	private final ButtonAction		nn_acao_conta_pagar				= new ButtonAction( "nn_btn_conta_pagar" );
	private final ButtonAction		nn_acao_telefone_recarregar		= new ButtonAction( "nn_btn_telefone_recarregar" );
	private final ButtonAction		nn_cartao_consultar_financiado	= new ButtonAction( "nn_btn_cartao_consultar_financiado" );
	
	/**
	 * Uses a null layout, so each child is placed only by the bounds it is given.
	 */
	private VeSPanel					ln_painel;
	private VeSLabel					lo_lbl_painel						= new VeSLabel("");
	
	/**
	 * Filled in F1 to F12 order, and ShortCutButtonsGet returns it in that order.
	 */
	private ArrayList<VeSButton>		io_arl_botao						= new ArrayList<>();
	
	private DalbeTorClient			io_client;
	
	public VSPagueClientShortCut( DalbeTorClient ao_client )
	{
		// The client must be set before CreateComponents runs, because that method reads the
		// client's toolbar and listeners.
		io_client = ao_client;
		CreateComponents();
		setBorder( BorderFactory.createBevelBorder(BevelBorder.LOWERED ));
	}

	public final void CreateComponents()
	{
		// The client's toolbar window is hidden whenever the components are built.
		io_client.ToolbarGet().setVisible( false );
		// Recreating the list and the panel means a second call replaces the earlier buttons
		// instead of adding to them.
		io_arl_botao = new ArrayList<>();
		ln_painel = new VeSPanel();
		ln_painel.setLayout( null );
		ln_painel.setPreferredSize( new Dimension( 350, 260 ) );

		// Across all twelve buttons, the leading numeric arguments follow four columns (5, 130,
		// 255, 380) and three rows (5, 90, 175), with 120 and 80 in every call. The HTML text puts
		// the key name in bold above the function name.
		io_btn_digital_pagar = new VeSButton( 5, 5, 120, 80, "<html><p align=CENTER><b>F1</b><br>Carteira Digital Pagar</p></html>", null, io_client.TransactionInteractionGet().io_acl_digital_pagar );
		io_btn_digital_pagar.setToolTipText( "Pagar com Carteira Digital" );
		io_arl_botao.add( io_btn_digital_pagar );
		
		nn_btn_cartao_vender = new VeSButton( 130, 5, 120, 80, "<html><p align=CENTER><b>F2</b><br>Cartão Vender</p></html>", null, io_client.TransactionInteractionGet().io_al_card_sell_request );
		nn_btn_cartao_vender.setToolTipText( "Pagar com Cartão" );
		io_arl_botao.add( nn_btn_cartao_vender );
		
		nn_btn_preautorizacao_solicitar = new VeSButton( 255, 5, 120, 80, "<html><p align=CENTER><b>F3</b><br>Pré-Autorização Solicitar</p></html>", null, io_client.TransactionInteractionGet().io_al_card_pre_authorize_request );
		nn_btn_preautorizacao_solicitar.setToolTipText( "Pré-Autorização Solicitar" );
		io_arl_botao.add( nn_btn_preautorizacao_solicitar );
		
		nn_btn_preautorizacao_capturar = new VeSButton( 380, 5, 120, 80, "<html><p align=CENTER><b>F4</b><br>Pré-Autorização Capturar</p></html>", null, io_client.TransactionInteractionGet().io_al_card_capture_pre_authorize_request );
		nn_btn_preautorizacao_capturar.setToolTipText( "Pré-Autorização Capturar" );
		io_arl_botao.add( nn_btn_preautorizacao_capturar );
		
		nn_btn_administracao_cancelar = new VeSButton( 5, 90, 120, 80, "<html><p align=CENTER><b>F5</b><br>Transação Cancelar</p></html>", null, io_client.TransactionInteractionGet().io_al_administration_cancel_request );
		nn_btn_administracao_cancelar.setToolTipText( "Administração Cancelar" );
		io_arl_botao.add( nn_btn_administracao_cancelar );
		
		nn_btn_administracao_reimprimir = new VeSButton( 130, 90, 120, 80, "<html><p align=CENTER><b>F6</b><br>Reimprimir</p></html>", null, io_client.TransactionInteractionGet().io_al_administration_voucher_reprint );
		nn_btn_administracao_reimprimir.setToolTipText( "Administração Reimprimir" );
		io_arl_botao.add( nn_btn_administracao_reimprimir );
		
		nn_btn_administracao_pendente = new VeSButton( 255, 90, 120, 80, "<html><p align=CENTER><b>F7</b><br>Transações Pendentes</p></html>", null, io_client.TransactionInteractionGet().io_al_administration_pending_request );
		nn_btn_administracao_pendente.setToolTipText( "Administração Pendente" );
		io_arl_botao.add( nn_btn_administracao_pendente );
		
		nn_btn_administracao_extrato = new VeSButton( 380, 90, 120, 80, "<html><p align=CENTER><b>F8</b><br>Extrato Consultar</p></html>", null, io_client.TransactionInteractionGet().io_al_administration_extract_transaction_request );
		nn_btn_administracao_extrato.setToolTipText( "Administração Extrato" );
		io_arl_botao.add( nn_btn_administracao_extrato );
		
		nn_btn_cheque_consultar = new VeSButton( 5, 175, 120, 80, "<html><p align=CENTER><b>F9</b><br>Cheque Consultar</p></html>", null, io_client.TransactionInteractionGet().io_al_cheque_consultar );
		nn_btn_cheque_consultar.setToolTipText( "Cheque Consultar" );
		io_arl_botao.add( nn_btn_cheque_consultar );
		
		nn_btn_conta_pagar = new VeSButton( 130, 175, 120, 80, "<html><p align=CENTER><b>F10</b><br>Conta Pagar</p></html>", null, io_client.TransactionInteractionGet().io_al_conta_pagar );
		nn_btn_conta_pagar.setToolTipText( "Conta Pagar" );
		io_arl_botao.add( nn_btn_conta_pagar );
		
		nn_btn_telefone_recarregar = new VeSButton( 255, 175, 120, 80, "<html><p align=CENTER><b>F11</b><br>Telefone Recarregar</p></html>", null, io_client.TransactionInteractionGet().io_al_phone_request );
		nn_btn_telefone_recarregar.setToolTipText( "Telefone Recarregar" );
		io_arl_botao.add( nn_btn_telefone_recarregar );
		
		nn_btn_cartao_consultar_financiado = new VeSButton( 380, 175, 120, 80, "<html><p align=CENTER><b>F12</b><br>Cartão Consultar</p></html>", null, io_client.TransactionInteractionGet().io_al_card_financed_consult_request );
		nn_btn_cartao_consultar_financiado.setToolTipText( "Cartão Consultar Financiado" );
		io_arl_botao.add( nn_btn_cartao_consultar_financiado );

		// The image label is the only child added here, so the panel shows just the image until
		// EnableSet runs.
		lo_lbl_painel = new VeSLabel( "" );
		lo_lbl_painel.setBounds( 2, 5, 520, 250 );
		lo_lbl_painel.setIcon( image.VBIImage.V$Pague );
		ln_painel.add( lo_lbl_painel );
		
		// The new panel replaces whatever the viewport showed before.
		setViewportView( ln_painel );
		repaint();
	}
	
	/**
	 * Enabling removes the image and binds the keys, while disabling keeps the image. In both
	 * cases every button is added to the panel after the image. Swing paints lower-indexed
	 * children on top, so a kept image is painted over the disabled buttons. Calling again re-adds
	 * the same buttons, which Swing moves rather than duplicates.
	 */
	public void EnableSet( boolean ab_enable )
	{
		VeSButton			lo_btn_component;
		
		if ( ab_enable )
		{
			ln_painel.remove( lo_lbl_painel );
			KeyExec( ln_painel );
		}

		for ( int ln_component = 0 ; ln_component < io_arl_botao.size() ; ln_component++ )
		{
			lo_btn_component		= io_arl_botao.get( ln_component );
			lo_btn_component.setEnabled( ab_enable );
			// Each button takes the panel's background colour, whether enabled or not.
			lo_btn_component.setBackground( ln_painel.getBackground() );
			ln_painel.add( lo_btn_component	);
		}
		
		ln_painel.repaint();
	}

	/**
	 * Maps each action-map name to its ButtonAction and each function key to a name; each name
	 * equals a button field name, which ButtonAction needs. Bindings go into the
	 * WHEN_IN_FOCUSED_WINDOW map, so the keys act whenever the panel's window has focus, not only
	 * when the panel itself does. Nothing removes these bindings when EnableSet disables the
	 * panel.
	 */
	private final void KeyExec( VeSPanel ao_pnl_shortcut )
	{
		ActionMap lo_amp = ao_pnl_shortcut.getActionMap();
		
		lo_amp.put( "io_btn_digital_pagar", io_act_digital_pagar );
		lo_amp.put( "nn_btn_cartao_vender", nn_acao_vender );
		lo_amp.put( "nn_btn_cartao_sacar", nn_acao_sacar );
		lo_amp.put( "nn_btn_preautorizacao_solicitar", nn_acao_preautorizacao_solicitar );
		lo_amp.put( "nn_btn_preautorizacao_capturar", nn_acao_preautorizacao_capturar );
		lo_amp.put( "nn_btn_administracao_cancelar", nn_acao_administracao_cancelar );
		lo_amp.put( "nn_btn_administracao_reimprimir", nn_acao_administracao_reimprimir );
		lo_amp.put( "nn_btn_administracao_pendente", nn_acao_administracao_pendente );
		lo_amp.put( "nn_btn_administracao_extrato", nn_acao_administracao_extrato );
		lo_amp.put( "nn_btn_cheque_consultar", nn_acao_cheque_consultar );
		lo_amp.put( "nn_btn_conta_pagar", nn_acao_conta_pagar );
		lo_amp.put( "nn_btn_telefone_recarregar", nn_acao_telefone_recarregar );
		lo_amp.put( "nn_btn_cartao_consultar_financiado", nn_cartao_consultar_financiado );
		ao_pnl_shortcut.setActionMap( lo_amp );
		InputMap lo_imp = ao_pnl_shortcut.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW );
		
		lo_imp.put( KeyStroke.getKeyStroke( "F1" ), "io_btn_digital_pagar" );
		lo_imp.put( KeyStroke.getKeyStroke( "F2" ), "nn_btn_cartao_vender" );
		lo_imp.put( KeyStroke.getKeyStroke( "F3" ), "nn_btn_preautorizacao_solicitar" );
		lo_imp.put( KeyStroke.getKeyStroke( "F4" ), "nn_btn_preautorizacao_capturar" );
		lo_imp.put( KeyStroke.getKeyStroke( "F5" ), "nn_btn_administracao_cancelar" );
		lo_imp.put( KeyStroke.getKeyStroke( "F6" ), "nn_btn_administracao_reimprimir" );
		lo_imp.put( KeyStroke.getKeyStroke( "F7" ), "nn_btn_administracao_pendente" );
		lo_imp.put( KeyStroke.getKeyStroke( "F8" ), "nn_btn_administracao_extrato" );
		lo_imp.put( KeyStroke.getKeyStroke( "F9" ), "nn_btn_cheque_consultar" );
		lo_imp.put( KeyStroke.getKeyStroke( "F10" ), "nn_btn_conta_pagar" );
		lo_imp.put( KeyStroke.getKeyStroke( "F11" ), "nn_btn_telefone_recarregar" );
		lo_imp.put( KeyStroke.getKeyStroke( "F12" ), "nn_btn_cartao_consultar_financiado" );
	}

	/**
	 * Clicks the button held in the field named ls_key of the enclosing instance.
	 */
	private final class ButtonAction extends AbstractAction
	{
	    private String ls_key;

	    private ButtonAction( String ao_key )
	    {
	        ls_key = ao_key;
	    }

	    @Override
		public void actionPerformed( ActionEvent ao_evt )
	    {
	    	try
	    	{
				// getDeclaredField searches the enclosing class's own fields, private ones
				// included, and setAccessible is needed to read a private field. A missing field,
				// a null button or any other failure is printed, and the key press does nothing
				// else.
				Field lo_field = VSPagueClientShortCut.this.getClass().getDeclaredField( ls_key );
				lo_field.setAccessible( true );
				((VeSButton)lo_field.get( VSPagueClientShortCut.this ) ).doClick();
	    	}
	    	catch (Exception ex )
	    	{
	    		ex.printStackTrace();
	    	}
	    }
	}

	/**
	 * Returns the list itself, not a copy, so callers share the same buttons the panel uses.
	 */
	public ArrayList<VeSButton> ShortCutButtonsGet()
	{
		return io_arl_botao;
	}
}
