/*
 * Shows a window that splits a card transaction's amount among several products, one row per
 * product, and keeps every saved row so ProdutosColetadoGet can return their items. The
 * constructor chains column positions, seeds the available-value field from the transaction amount
 * and builds the row panel, using a grouped layout with an extra group list when the first product
 * service of the transaction allows collecting several groups. Inside a row, gaining focus
 * prepares or skips a field, and ENTER runs validation and storage through a synthetic focus-lost
 * event. Picking a product sets window-wide flags that decide whether quantity and unit value are
 * typed, and each typed unit value recomputes the row total against the amount left. Cancel
 * empties the saved rows before closing, while confirm closes and keeps them.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import lib.VeSUtil;
import lib.VeSVector;
import lib.graphic.VeSLabel;
import lib.graphic.field.VeSFieldMoney;
import lib.graphic.window.VeSWindowDynamic;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorBotaoBaseGenerico;
import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.DalbeTorTransactionFieldUtil;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.graphic.VeSPanelItens;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorProdutoVendaItem;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico.SubProduto;

public final class VSPagueWindowInformacaoMultiplaColetar extends VeSWindowDynamic
{
	/**
	 * Action-map key names; in the shown code COMMAND_TAB is the key bound to ENTER on fields and
	 * to TAB on the add button, and COMMAND_ESC holds the same text as the local key ConfigSet
	 * binds to ESC.
	 */
	public static final String COMMAND_UP = "command key up";
	public static final String COMMAND_DOWN = "command key down";
	public static final String COMMAND_ENTER = "command key enter";
	public static final String COMMAND_TAB = "command key tab";
	public static final String COMMAND_ESC = "command key esc";
	
	private final int WINDOW_WIDHT = 815;
	
	/**
	 * Column geometry that headers and row fields read while they are being built, so the
	 * constructor creates all columns first; the group column stays null when the grouped layout
	 * is off.
	 */
	private Column io_column_produto_principal;
	private Column io_column_produto_secundario;
	private Column io_column_quantidade;
	private Column io_column_valor;
	private Column io_column_total;
	private Column io_column_botao;
	private Column io_column_valor_disponivel;
	
	/**
	 * Saved rows, keyed by a VeSInteger built from group-code length, group code and product code
	 * text; saving a second row with the same key replaces the earlier one.
	 */
	private final HashMap<VeSInteger, Object> io_mp_produto_coletados = new HashMap<VeSInteger, Object>();
	
	private final PainelVendaItens io_spn_painel_venda;
	private final BotaoConfirmar io_btn_confirmar = new BotaoConfirmar();
	private final BotaoCancelar io_btn_cancelar = new BotaoCancelar();
	private final VeSLabel io_lbl_legenda_tela;
	
	/**
	 * Read-only header field that starts at the transaction amount and is lowered to the remainder
	 * whenever a unit value field gives up focus with a remainder of zero or more.
	 */
	private final VeSFieldMoney io_txf_valor_disponivel = new  VeSFieldMoney(0, 5, 0, 25);
	
	/**
	 * Whether the currently chosen product needs its value or quantity typed; set from the
	 * matching SubProduto when a product is picked, shared by every row, and reset to false by the
	 * add button.
	 */
	private boolean ib_campo_valor_coletar = false;
	private boolean ib_campo_quantidade_coletar = false;
	
	/**
	 * Scratch item for the group and product being chosen; it is shared across rows and, after a
	 * group pick, is also the row's own item until a product pick replaces it.
	 */
	private DalbeTorProdutoVendaItem io_produto_venda_item = new DalbeTorProdutoVendaItem();
	public DalbeTorClientTransactionManager io_transaction_manager;
	
	private final class PainelVenda extends JPanel
	{
		/**
		 * Uses absolute positions: the 30-pixel header at the top and the item panel, which the
		 * window constructor adds later at y 30 with height 150, so together they fill the
		 * 180-pixel height.
		 */
		public PainelVenda()
		{
			this.setLayout( null );
			this.setBounds(0, 0, MulticoletaGruposHabilitar()?815:680, 180);
			
			this.add( new PainelVendaCabecalho() );
		}
		//--------------------------------------------------------------------------//
		private final class PainelVendaCabecalho extends JPanel
		{
			/**
			 * Adds one header label per column, each positioned by its Column so the labels line
			 * up with the row fields below; the group label appears only in the grouped layout.
			 */
			public PainelVendaCabecalho()
			{
				super( null );
				
				this.setBounds(0, 0, 800, 30 );
				
				if( MulticoletaGruposHabilitar() )
					this.add( io_column_produto_principal.ComponentAttributeSet( new VeSLabel(0, 5, 0, 25, "Grupos") ) );
				
				this.add( io_column_produto_secundario.ComponentAttributeSet( new VeSLabel(0, 5, 0, 25, "Produtos") ) );
				this.add( io_column_quantidade.ComponentAttributeSet( new VeSLabel(0, 5, 0, 25, "Quantidade") ) );
				this.add( io_column_valor.ComponentAttributeSet( new VeSLabel(0, 5, 0, 25, "Valor") ) );
				this.add( io_column_total.ComponentAttributeSet( new VeSLabel(0, 5, 0, 25, "Total") ) );
				// The available-value field goes in its own column, which shares the add-button
				// column's position, so it sits in the header above the buttons.
				this.add( io_column_valor_disponivel.ComponentAttributeSet( io_txf_valor_disponivel ) );
			}
		}
	}
	//--------------------------------------------------------------------------//
	private final class PainelVendaItens extends VeSPanelItens
	{
		/**
		 * Amount left after taking the current row's total from the available value; negative
		 * means the row asks for more than is left. Starts at zero and is written only by
		 * TotalDisponivelVerificar.
		 */
		private VeSDecimal in_valor_total_calcular = VeSDecimal.ZERO;
		
		public PainelVendaItens() throws DalbeTorException
		{
			super( 0, 30, MulticoletaGruposHabilitar()?815:660, 150 );
			
		}
		
		/**
		 * Does nothing in this window.
		 */
		@Override
		protected final void ColetaMultiplaVerificar() throws DalbeTorException{}
	
		@Override
		public final void ItemSave( VeSPanelItem ao_item ) throws VeSPanelItensException
		{
			super.ItemSave( ao_item );
			
			// Key example: group code 12 and product code 7 give the text "2"+"12"+"7", that is
			// "2127"; the length prefix keeps group 1 with product 23 ("1123") apart from group 12
			// with product 3 ("2123"), which would both read "123" without it.
			io_mp_produto_coletados.put(new VeSInteger( ((PainelItem ) ao_item).io_item.GrupoCodigoGet().toString().length()+
														((PainelItem ) ao_item).io_item.GrupoCodigoGet().toString()+
														((PainelItem ) ao_item).io_item.ProdutoCodigoGet().toString()),
			ao_item );
		}
		//------------------------------------------------------------------------------//
		public final void UltimoItemFocalizar()
		{
			// Deferred with invokeLater so the focus request runs after the current event, such as
			// the answered question dialog, has finished.
			SwingUtilities.invokeLater
			(
				new Runnable(){
					@Override
					public void run() {
						PainelVendaItens.this.LastItemFocusSet();
					}
				}
			);
		}
	
		//-----------------------------------------------------------------------//
		@Override
		protected final VeSPanelItem ItemInstanceGet()
		{
			// Every row of this panel is a PainelItem.
			return this.new PainelItem();
		}
	
		/**
		 * One product row. Its fields sit in io_lista_componentes in tab order and are indexed in
		 * io_mp_componente_index with the add button last, which OnFocusGained uses to tell a
		 * forward move from a backward one.
		 */
		private final class PainelItem extends VeSPanelItem
		{
			/**
			 * Row item; it can be null until a group or product is chosen, which is why the field
			 * setters check for null, and a product pick replaces it with a fresh item.
			 */
			public DalbeTorProdutoVendaItem io_item;
			public DalbeTorTransacaoComponenteManipular[] io_lista_componentes;
			public HashMap<Object , Integer> io_mp_componente_index = new HashMap<Object , Integer>();
			
			public final static int COMPONENT_COORDINATE_Y = 5;
		
			private CampoListaGrupo io_lst_grupos = null; 
			private CampoListaProdutos io_lst_produtos = new CampoListaProdutos();
			private CampoQuantidade io_txf_quantidade = new CampoQuantidade();
			private CampoValorUnitario io_txf_valor_unitario = new CampoValorUnitario();
			private CampoTotal io_txf_total = new CampoTotal();
			private DalbeTorBotaoBaseGenerico io_btn_adicionar = new BotaoAdicionar();
			
			public PainelItem()
			{
				// Row width follows the grouped layout; the maximum size below keeps the height at
				// 30 however wide the row becomes.
				super( MulticoletaGruposHabilitar()?1040:840, 30 );
				
				this.setMaximumSize( new Dimension(2600, 30) );
				
				if( MulticoletaGruposHabilitar() )
					this.io_lst_grupos  = new CampoListaGrupo();
				
				// The group list comes first so indices follow screen order; when grouped layout
				// is off it is null and ArrayNullRemove drops it. Grouped indices: grupos 0,
				// produtos 1, quantidade 2, valor 3, total 4; otherwise produtos 0 through total
				// 3.
				this.io_lista_componentes = new DalbeTorTransacaoComponenteManipular[]{
					this.io_lst_grupos, this.io_lst_produtos, this.io_txf_quantidade, this.io_txf_valor_unitario, this.io_txf_total	
				};
				
				this.io_lista_componentes = (DalbeTorTransacaoComponenteManipular[]) VeSUtil.ArrayNullRemove( this.io_lista_componentes );
				// One focus-lost and one focus-gained listener are shared by all fields of the
				// row.
				final OnFocusLost lo_focus_lost = this.new OnFocusLost();
				final OnFocusGained lo_focus_gained = this.new OnFocusGained();
				
				for( int ln_index = 0; ln_index < this.io_lista_componentes.length; ln_index++ )
				{
					DalbeTorTransacaoComponenteManipular lo_componente = this.io_lista_componentes[ln_index];
					
					this.add( ( Component ) lo_componente );						
					this.io_mp_componente_index.put( lo_componente, new Integer( ln_index ) );
					
					// Each field gets its own go-next action holding that field, so the synthetic
					// focus-lost event names the right source.
					ActionGoNextComponent lo_action_go_next_component = this.new ActionGoNextComponent(( Component ) lo_componente);
				
					// ENTER nos campos avanca para o proximo componente
					lo_componente.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, 0 ), COMMAND_TAB );
					lo_componente.getActionMap().put( COMMAND_TAB, lo_action_go_next_component );
					
					lo_componente.setEnabled( true );
					lo_componente.setEditable( true );
					
					// COMMAND_FOCUS_GO_NEXT reaches the same validation action as ENTER.
					lo_componente.getActionMap().put( DalbeTorTransactionFieldUtil.COMMAND_FOCUS_GO_NEXT, lo_action_go_next_component );
					lo_componente.addFocusListener( lo_focus_gained );
					
					// The shared OnFocusLost is registered on the action, not on the component, so
					// validation runs only when the action fires, not on every ordinary focus
					// change.
					lo_action_go_next_component.addFocusListener( lo_focus_lost );
				}
				
				this.add( io_btn_adicionar );
				// The button's index is one past the last field, so moving from total to the
				// button counts as forward.
				this.io_mp_componente_index.put( this.io_btn_adicionar, new Integer( this.io_lista_componentes.length ) );
				
				// TAB on the add button runs ActionSalvar to save the row, while
				// COMMAND_FOCUS_GO_NEXT only runs the validation chain.
				this.io_btn_adicionar.getInputMap( JComponent.WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB, 0 ), COMMAND_TAB );
				this.io_btn_adicionar.getActionMap().put( DalbeTorTransactionFieldUtil.COMMAND_FOCUS_GO_NEXT, this.new ActionGoNextComponent( this.io_btn_adicionar ) );
				this.io_btn_adicionar.getActionMap().put( COMMAND_TAB, this.new ActionSalvar() );		
				// A click also stores the quantity field's value into the row item.
				this.io_btn_adicionar.addActionListener
				(
					new ActionListener()
					{
						public void actionPerformed( ActionEvent ao_act )
						{
							PainelItem.this.io_txf_quantidade.DadoGravar();
						}
					}
				);
				
				// Focus starts on the group list in the grouped layout, otherwise on the product
				// list.
				this.FirstFieldFocusSet();
			}
			private final class BotaoAdicionar extends BotaoGenerico
			{
				public BotaoAdicionar()
				{
					super( "Adicionar", PainelItem.this.new ActionSalvar() );
					this.addActionListener
					(
						new ActionListener()
						{
							public void actionPerformed( ActionEvent ao_act )
							{
						// Clears both collect flags so the next product starts from false until
						// its SubProduto says otherwise. If any amount remains, focus returns to
						// this row's first field; once nothing remains and at least one row is
						// saved, the row's fields are locked and focus moves to Confirm.
						VSPagueWindowInformacaoMultiplaColetar.this.ib_campo_quantidade_coletar =
						VSPagueWindowInformacaoMultiplaColetar.this.ib_campo_valor_coletar = false;

						if( VSPagueWindowInformacaoMultiplaColetar.this.io_txf_valor_disponivel.getVeSDecimal().compareTo( 0l ) != 0  )
							PainelItem.this.FirstFieldFocusSet();
						else
							if( VSPagueWindowInformacaoMultiplaColetar.this.io_mp_produto_coletados.size() > 0 )
								PainelItem.this.ListaComponentesDesabilitar();
							}
						}
					);
				}
		
				/**
				 * The button holds no data, so storing does nothing and it is never collected.
				 */
				@Override
				public final void DadoGravar() throws DalbeTorProcessamentoException {}
		
				@Override
				public final boolean isCollect()
				{
					return false;
				}
			}
			@Override
			protected final Component FirstFieldGet()
			{
				return MulticoletaGruposHabilitar()?this.io_lst_grupos:this.io_lst_produtos;
			}
			private final void TotalDisponivelVerificar()
			{
				// Example: 100.00 available and a row total of 120.00 leave -20.00, which blocks
				// adding; a total of 90.00 leaves 10.00.
				PainelVendaItens.this.in_valor_total_calcular = ( VSPagueWindowInformacaoMultiplaColetar.this.io_txf_valor_disponivel.getVeSDecimal().subtract( this.io_txf_total.getVeSDecimal() ) );
			}
			private final void TotalCalcular()
			{
				// Nothing happens until a unit value exists. The total is unit value times
				// quantity when quantity is set and positive, else the unit value alone: unit
				// 40.00 with quantity 3 gives 120.00, and unit 40.00 with no quantity gives 40.00.
				// The result goes to both field and item.
				if( this.io_item.ValorUnitarioGet() != null )
				{
					final VeSDecimal ln_quantidade = this.io_item.QuantidadeGet();
					this.io_txf_total.setVeSDecimal( ln_quantidade != null && ln_quantidade.compareTo( 0l ) > 0 ? this.io_item.ValorUnitarioGet().multiply( ln_quantidade ) : this.io_item.ValorUnitarioGet() );
					this.io_item.ValorTotalSet( this.io_txf_total.getVeSDecimal() );
				}
			}
			public final void Save() throws VeSPanelItensException, DalbeTorException
			{
				// Validates the editable fields in order and stops at the first failure; ln_index
				// lives outside the loop so the finally block can refocus the failing field.
				boolean lb_ok = true;
				int ln_index = 0;
				
				try
				{
					for( ; ln_index < this.io_lista_componentes.length; ln_index++ )
					{
						DalbeTorTransacaoComponenteManipular lo_componente = this.io_lista_componentes[ ln_index ];
						
						try
						{
							if( lo_componente.isEditable() )
								lo_componente.DadoConsistir();
						}
						catch (DalbeTorNoFocusChangeSign e) {
							// DalbeTorNoFocusChangeSign only stops the save, with no message.
							lb_ok = false;
							
						}catch ( Exception ao_ex_salvar )
						{
							lb_ok = false;
							// Any other failure is wrapped and rethrown, after the finally block
							// has refocused the field.
							throw new VeSPanelItensException( ao_ex_salvar );
						}
						
						if( !lb_ok )
							break;
					}
				}
				finally{
					if( lb_ok )
					{
						// On success the base save runs, the add button is hidden and a new row is
						// requested; when no row can be inserted, this row is removed and the user
						// is asked whether to confirm the whole collection now.
						super.Save();
						this.io_btn_adicionar.setVisible( false );
					
						if( !PainelVendaItens.this.NewItemInsert() )
						{
							this.Remove();
						
							if( VBIWindowMessage.Show( null, "Deseja confirmar a coleta deste item ?", 
											0, VBIWindowMessage.YES_NO_OPTIONS, 
											VBIWindowMessage.YES_OPTION ) == VBIWindowMessage.YES_OPTION )
								VSPagueWindowInformacaoMultiplaColetar.this.DadoConfirmar();
						}
					}
					else{
						// Reached only after a break, so ln_index still points at the field that
						// failed.
						this.io_lista_componentes[ln_index].requestFocus();
						
					}
				}
			}
			
			/**
			 * Puts buttons at the row's y offset and in the button column.
			 */
			private abstract class BotaoGenerico extends DalbeTorBotaoBaseGenerico
			{
				public BotaoGenerico( String as_text, ActionListener ao_evento )
				{
					super( as_text, ao_evento );
					this.setLocation( 0, COMPONENT_COORDINATE_Y );
					VSPagueWindowInformacaoMultiplaColetar.this.io_column_botao.ComponentAttributeSet( this );
				}
			}
			/**
			 * Unit value field with a minimum of 0.01; each key release recomputes the totals
			 * through OnkeyRelease.
			 */
			private final class CampoValorUnitario extends DalbeTorCampoBaseDinheiroGenerico 
			{
				public boolean ib_valor_coletar;
				
				public CampoValorUnitario()
				{
					super( null, null );
					this.ValorMinimoSet( new VeSDecimal(0.01) );
					this.setLocation( 0, COMPONENT_COORDINATE_Y );
					VSPagueWindowInformacaoMultiplaColetar.this.io_column_valor.ComponentAttributeSet( this );
					this.addKeyListener( PainelItem.this.new OnkeyRelease() );
					this.addFocusListener
					(
						new FocusListener()
						{
							public final void focusLost( FocusEvent ao_event )
							{
								// A remainder of zero or more is carried into the available field,
								// and this field is disabled and made unfocusable, so the next row
								// starts from what is left.
								if( in_valor_total_calcular.intValue() >= 0 )
								{
									VSPagueWindowInformacaoMultiplaColetar.this.io_txf_valor_disponivel.setVeSDecimal( PainelVendaItens.this.in_valor_total_calcular );
									CampoValorUnitario.this.setEnabled( false );
									CampoValorUnitario.this.setFocusable( false );
								}
							}
							
							public final void focusGained( FocusEvent ao_event ){}
						}
					);
					// Copies the window's manager; this works because rows are built after the
					// window constructor assigns it.
					this.io_transaction_manager = VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager;
				}
				
				//--------------------------------------------------------------------------------------------//
				public final boolean isCollect()
				{
					return false;
				}
				
				public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
				{
					// The field is typeable only when the chosen product collects a value;
					// otherwise focus passes straight on and the row skips this field.
					this.ib_valor_coletar = this.ValorColetar();
					
					PainelItem.this.io_txf_valor_unitario.setEditable( this.ib_valor_coletar );
					PainelItem.this.io_txf_valor_unitario.setFocusable( this.ib_valor_coletar );
					
					if( !this.ib_valor_coletar )
					{
						this.transferFocus();
						
					}
				}
				//--------------------------------------------------------------------------------------------//
				private final boolean ValorColetar()
				{
					return VSPagueWindowInformacaoMultiplaColetar.this.ib_campo_valor_coletar;
				}
				//---------------------------------------------------------------------//
				@Override
				public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
				{
					// Rejects a unit value above the amount left before the base checks run; e.g.
					// 150.00 typed with 100.00 available fails with a message naming 100.00.
					if( this.getVeSDecimal().doubleValue() > VSPagueWindowInformacaoMultiplaColetar.this.io_txf_valor_disponivel.getVeSDecimal().doubleValue() )
						throw new DalbeTorProcessamentoException( "Coloque um valor inferior ao total disponivel " +
								VSPagueWindowInformacaoMultiplaColetar.this.io_txf_valor_disponivel.getVeSDecimal() );
					
					try 
					{
						super.DadoConsistir();
						
					}catch( DalbeTorProcessamentoException ex )
					{
						// Code 30101 from the base check becomes a zero-value message only when
						// the value is collected; any other processing error, or 30101 when the
						// value is not collected, is absorbed and the value passes.
						if( ex.in_code == 30101 && this.ib_valor_coletar )
							throw new DalbeTorProcessamentoException( "Valor Unitário não pode ser zero" );
					}
				}

				@Override
				public final void DadoGravar()
				{
					this.DadoSet( this.getVeSDecimal() );
				}

				@Override
				public final void DadoReset()
				{	
					this.DadoSet( null );
				}

				@Override
				protected final void DadoSet( VeSDecimal an_dado ) 
				{
					// Null values and a missing row item are ignored, so DadoReset leaves the item
					// unchanged.
					if( an_dado != null && PainelItem.this.io_item != null )
						PainelItem.this.io_item.ValorUnitarioSet(  an_dado );
				}

				@Override
				protected final VeSDecimal FixedValueGet()
				{
					return null;
				}

				@Override
				protected final void FixedValueSet( VeSDecimal an_value )
				{
					// A fixed value goes straight to the item's unit value.
					if( PainelItem.this.io_item != null )
						PainelItem.this.io_item.ValorUnitarioSet( an_value );
					
				}
			}
			/**
			 * Display-only total: not editable or focusable, with no validation; its value comes
			 * from TotalCalcular and stored values go straight to the item's total.
			 */
			private final class CampoTotal extends DalbeTorCampoBaseDinheiroGenerico 
			{
				public CampoTotal()
				{
					super( null, null );
					this.setEditable( false );
					this.setFocusable( false );
					
					this.setLocation( 0, COMPONENT_COORDINATE_Y );
					VSPagueWindowInformacaoMultiplaColetar.this.io_column_total.ComponentAttributeSet( this );
				}
				//---------------------------------------------------------------------//
				@Override
				public final boolean isCollect()
				{
					return false;
				}
				//---------------------------------------------------------------------//
				@Override
				public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {}
				
				//---------------------------------------------------------------------//
				@Override
				public final void DadoGravar()
				{
					this.DadoSet( this.getVeSDecimal() );
				}

				@Override
				public final void DadoSet( VeSDecimal an_dado )
				{
					PainelItem.this.io_item.ValorTotalSet( an_dado );
				}

				@Override
				protected final VeSDecimal FixedValueGet()
				{
					return null;
				}

				@Override
				protected final void FixedValueSet( VeSDecimal an_value )
				{
					if( PainelItem.this.io_item != null )
						PainelItem.this.io_item.ValorTotalSet( an_value );
				}
			}
			private final class CampoQuantidade extends DalbeTorCampoBaseDinheiroGenerico 
			{
				public CampoQuantidade()
				{
					// Quantity is limited to 0.01 through 9999.99 and shown with the pattern
					// #,##0.00.
					super( new VeSDecimal( 0.01 ), new VeSDecimal( 9999.99 ), null, null, "#,##0.00" );
					this.setEnabled( true );
					// Width 0 is a placeholder that the quantity column replaces; only the height
					// 25 is kept.
					this.setSize( 0, 25 );
					this.setLocation( 0, COMPONENT_COORDINATE_Y );
					
					this.addFocusListener( 
							new FocusListener(){
								public void focusLost( FocusEvent ao_event )
								{
									// Leaving the field stores the value, which disables a
									// non-null quantity; when quantity is collected, a nonzero
									// value also disables the field.
									CampoQuantidade.this.DadoGravar();
									
									if( VSPagueWindowInformacaoMultiplaColetar.this.ib_campo_quantidade_coletar )
									{
										if( CampoQuantidade.this.getVeSDecimal().compareTo( 0l ) != 0 )
											CampoQuantidade.this.setEnabled( false );
									}
								}

								@Override
								public void focusGained(FocusEvent ao_event) {}
							}
					);
					
					VSPagueWindowInformacaoMultiplaColetar.this.io_column_quantidade.ComponentAttributeSet( this );
				
					this.io_transaction_manager = VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager;
				}
				//---------------------------------------------------------------------//
				@Override
				public final void DadoGravar()
				{
					this.DadoSet( this.getVeSDecimal() );
				}
				//---------------------------------------------------------------------//
				@Override
				protected final VeSDecimal FixedValueGet()
				{
					return null;
				}
				@Override
				protected final void FixedValueSet( VeSDecimal an_value )
				{
					if( PainelItem.this.io_item != null )
						PainelItem.this.io_item.QuantidadeSet( an_value );
				}
				//---------------------------------------------------------------------//
				@Override
				protected final void DadoSet( VeSDecimal an_dado )
				{
					// Storing a quantity makes the field read-only and disabled, so each row's
					// quantity is entered once.
					if( an_dado != null && PainelItem.this.io_item != null )
					{
						PainelItem.this.io_txf_quantidade.setEditable( false );
						PainelItem.this.io_item.QuantidadeSet( an_dado );
						this.setEnabled( false );
					}
				}
				//---------------------------------------------------------------------//
				@Override
				public final boolean isCollect()
				{
					return false;
				}
				//--------------------------------------------------------------------------------------------//
				public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
				{
					// The field is typeable only when the chosen product collects quantity;
					// otherwise focus passes straight on.
					final boolean lb_quantidade_coletar = this.QuantidadeColetar();
					
					PainelItem.this.io_txf_quantidade.setEditable( lb_quantidade_coletar );
					PainelItem.this.io_txf_quantidade.setFocusable( lb_quantidade_coletar );
						
					if( !lb_quantidade_coletar )
						this.transferFocus();
				}
				//--------------------------------------------------------------------------------------------//
				private final boolean QuantidadeColetar()
				{
					return VSPagueWindowInformacaoMultiplaColetar.this.ib_campo_quantidade_coletar;
				}			//---------------------------------------------------------------------//
			}
			/**
			 * Product list of "code-description" entries for the current group, minus products
			 * already saved; the selection is taken when the list loses focus and the list is
			 * refilled when it gains focus.
			 */
			private final class CampoListaProdutos extends DalbeTorListaBaseGenerica
			{
				private final static String IS_NAME_DEFAULT = "Produtos";
				
				public CampoListaProdutos()
				{
					super( 210, IS_NAME_DEFAULT );
					this.setLocation( 0, COMPONENT_COORDINATE_Y );
					VSPagueWindowInformacaoMultiplaColetar.this.io_column_produto_secundario.ComponentAttributeSet( this );
					 
					// Removing the inherited action listeners keeps choosing an entry from acting
					// by itself.
					for( final ActionListener lo_action : this.io_lt_list.getActionListeners() )
						this.io_lt_list.removeActionListener( lo_action );
					
					this.io_lt_list.addFocusListener
					(
						new FocusListener()
						{
							public final void focusLost( FocusEvent ao_focus_event )
							{
								// Leaving the list takes the selected entry as this row's product
								// and disables the list.
								CampoListaProdutos.this.DadoSet( ( ( InternalList ) ao_focus_event.getComponent() ).getSelectedItem().toString() );
								CampoListaProdutos.this.setEnabled( false );
							}

							@Override
							public final void focusGained( FocusEvent ex ) 
							{
								try 
								{
									CampoListaProdutos.this.PreConsistenciaFazer();
									
								} catch ( DalbeTorProcessamentoException e) 
								{
									e.printStackTrace();
								}
							}
						}
					);
					
					this.io_transaction_manager = VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager;
				}
				
				@Override
				public boolean isCollect()
				{
					return false;
				}

				@Override
				protected Object FixedValueGet()
				{
					return null;
				}

				public final void DadoGravar() throws DalbeTorProcessamentoException 
				{
					this.DadoSet(  this.io_lt_list.getSelectedItem().toString() );
					this.setEnabled( false );
				}

				@Override
				protected final void DadoSet( String as_dado )
				{
					// Splits on "-": the entry "15-ABC" gives product code 15 and description ABC,
					// and only the first two pieces are used.
					final String[] ls_dados = as_dado.split( "-" );
					
					VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.ProdutoCodigoSet( new VeSInteger( ls_dados[ 0 ] ) );
					VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.ProdutoDescricaoSet( ls_dados[ 1 ] );
					// Builds a fresh row item, taking group code and description from the scratch
					// item or, when it has none, from the first product service of the
					// transaction.
					PainelItem.this.io_item = new DalbeTorProdutoVendaItem( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoCodigoGet() );
					PainelItem.this.io_item.GrupoCodigoSet( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoCodigoGet() == null?this.io_transaction_manager.TransactionGet().io_produto_servico[0].GrupoCodigoGet():VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoCodigoGet() );
					PainelItem.this.io_item.GrupoDescricaoSet( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoDescricaoGet() == null?this.io_transaction_manager.TransactionGet().io_produto_servico[0].GrupoDescricaoGet():VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoDescricaoGet() );
					PainelItem.this.io_item.ProdutoCodigoSet( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.ProdutoCodigoGet() );
					PainelItem.this.io_item.ProdutoDescricaoSet( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.ProdutoDescricaoGet() );
					PainelItem.this.io_item.GrupoMulticoletaSet( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoMulticoletaGet() );
					
					// With no group chosen, the scratch item becomes this row's item, so later
					// lookups by group see the fallback group.
					if( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoCodigoGet() == null )
						VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item = PainelItem.this.io_item;
					
					//Setar campos de quantidade e valor.
					final ArrayList<Object> lo_arl_produto_auto = PainelItem.this.ProdutosGrupoDisponiveis( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoItemGet() );
					
					// Finds the subproduct whose description matches the chosen one and copies its
					// collect flags, with null meaning false; if none matches, the flags keep
					// their previous values.
					for( final Object lo_sub_produto : lo_arl_produto_auto )
					{
						if( ( ( SubProduto ) lo_sub_produto ).is_descricao_subproduto.equals( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.ProdutoDescricaoGet() ) )
						{
							VSPagueWindowInformacaoMultiplaColetar.this.ib_campo_quantidade_coletar = ( ( SubProduto ) lo_sub_produto ).ib_quantidade_coletar != null?( ( SubProduto ) lo_sub_produto ).ib_quantidade_coletar:false;
							VSPagueWindowInformacaoMultiplaColetar.this.ib_campo_valor_coletar = ( ( SubProduto ) lo_sub_produto ).ib_valor_coletar != null?( ( SubProduto ) lo_sub_produto ).ib_valor_coletar:false;
							break;
						}
					}
				}
				
				@Override
				public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
				{
					this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
					
					// Looks up products under the scratch item's group when it has a description,
					// else under the transaction's first product group, then drops those already
					// collected.
					final ArrayList<Object> lo_arl_produto_auto = PainelItem.this.ProdutosGrupoDisponiveis( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoDescricaoGet() == null?VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager.TransactionGet().io_produto_servico[0].GrupoItemGet():VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoItemGet() );
					
					if( lo_arl_produto_auto != null )
					{
						Object[] ls_arl_produtos = PainelItem.this.ItemJaAdicionadoVerificar( lo_arl_produto_auto.toArray() );
						
						// With no product left in this group, the group list is enabled again and
						// focused so another group can be picked.
						if( ls_arl_produtos.length > 0 )
							this.io_lt_list.setListData( (Object[]) ls_arl_produtos );
						else
							if( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoItemGet() != null )
							{
								PainelItem.this.io_lst_grupos.setEnabled( true );
								PainelItem.this.io_lst_grupos.setFocusable( true );
								PainelItem.this.io_lst_grupos.requestFocus();
							}
					}
				}
			}
			/**
			 * Group list of "code-description" entries; a selection change updates the scratch
			 * item's group and refills the product list at once, and leaving the list refills it
			 * again.
			 */
			private final class CampoListaGrupo extends DalbeTorListaBaseGenerica
			{
				private final static String IS_NAME_DEFAULT = "Grupos";
				
				public CampoListaGrupo()
				{
					super( 200, IS_NAME_DEFAULT );
					this.setLocation( 0, COMPONENT_COORDINATE_Y );
					VSPagueWindowInformacaoMultiplaColetar.this.io_column_produto_principal.ComponentAttributeSet( this );
					 
					for( final ActionListener lo_action : this.io_lt_list.getActionListeners() )
						this.io_lt_list.removeActionListener( lo_action );
					
					this.io_lt_list.addItemListener
					(
						new ItemListener()
						{
							public void itemStateChanged( ItemEvent ao_item_event )
							{
								// Entry "3-XYZ" sets group code 3 and description XYZ.
								VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoCodigoSet( new VeSInteger( ao_item_event.getItem().toString().split( "-" )[0] ) );
								VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoDescricaoSet( ao_item_event.getItem().toString().split( "-" )[1] );
								
								// Refill errors raised by a selection change are ignored.
								try 
								{
									PainelItem.this.io_lst_produtos.PreConsistenciaFazer();
								}catch ( DalbeTorProcessamentoException ao_processamento_ex ){}
							}
						}
					);
					
					this.io_lt_list.addFocusListener
					(
						new FocusListener()
						{
							public final void focusLost( FocusEvent ao_focus_event )
							{
								try 
								{
									PainelItem.this.io_lst_produtos.PreConsistenciaFazer();
									
								} catch (DalbeTorProcessamentoException e) {
									
									e.printStackTrace();
								}
							}

							@Override
							public final void focusGained( FocusEvent ex ) 
							{
								try 
								{
									CampoListaGrupo.this.PreConsistenciaFazer();
									
								} catch ( DalbeTorProcessamentoException e) 
								{
									e.printStackTrace();
								}
							}
						}
					);
					
					this.io_transaction_manager = VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager;
				}
				//---------------------------------------------------------------------//
				public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
				{
					// Offers the groups keyed in the manager's product map, using null when that
					// map is empty.
					Object[] lo_obj_produto_principal = ( this.io_transaction_manager.ProdutosGet() != null && this.io_transaction_manager.ProdutosGet().size() > 0 )?this.io_transaction_manager.ProdutosGet().keySet().toArray():null;
					
					final DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
					final int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
					
					for( int ln_1 = 0; ln_1 < lo_obj_produto_principal.length; ln_1++ )
						for( final ProdutoServico lo_produto_servico : 
							 lo_cfg_data.io_cfg_parametro[ ln_rede_index[ 0 ] ].io_valor_loja_rede.io_produto.io_produto_servico )
						{
							// Removes each group whose configured service, at the first network
							// index, does not allow collecting several groups (flag null or
							// false); the match compares the service's toString with the map key,
							// and groups with no matching service stay.
							if(( lo_produto_servico.ib_mutiplos_grupos_coletar == null || !lo_produto_servico.ib_mutiplos_grupos_coletar ) && lo_produto_servico.toString().equals( lo_obj_produto_principal[ ln_1 ] ) )
							{
								lo_obj_produto_principal[ ln_1 ] = null;
							}
						}
					
					lo_obj_produto_principal = (Object[]) VeSUtil.ArrayNullRemove( ( Object[] ) lo_obj_produto_principal );
					
					if( lo_obj_produto_principal != null )
					{
						this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
						this.io_lt_list.setListData( lo_obj_produto_principal );
						
						// Before any row is saved, the transaction's first group is preselected
						// and focus moves on.
						if( PainelVendaItens.this.io_hs_itens_salvos.size() == 0 )
						{
							this.io_lt_list.setSelectedItem( this.io_transaction_manager.TransactionGet().io_produto_servico[ 0 ].GrupoItemGet() );
							this.transferFocus();
						}
					}
				}
				//---------------------------------------------------------------------//
				public final boolean isCollect()
				{
					return false;
				}

				@Override
				protected final Object FixedValueGet()
				{
					return null;
				}

				@Override
				protected final void DadoSet( String as_dado )
				{
					// Copies the multi-group flag of the configured service whose toString matches
					// the entry, then parses code and description into the scratch item.
					final DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
					final int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
					
					for( final ProdutoServico lo_produto_servico : 
						 lo_cfg_data.io_cfg_parametro[ ln_rede_index[ 0 ] ].io_valor_loja_rede.io_produto.io_produto_servico )
					{
						if(  lo_produto_servico.toString().equals( as_dado ) )
						{
							VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoMulticoletaSet( lo_produto_servico.ib_mutiplos_grupos_coletar );
							break;
						}
					}
					
					final String[] ls_dado = as_dado.split( "-" );
					VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoCodigoSet( new VeSInteger( ls_dado[ 0 ] ) );
					VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoDescricaoSet( ls_dado[ 1 ] );
					
					// From here the row and the scratch item are the same object until a product
					// is picked.
					PainelItem.this.io_item = VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item;
					
					// A group already used by a saved row is refused: an error window is created
					// and focus stays here; otherwise the list is disabled and focus goes to
					// products.
					if( !PainelItem.this.ItemAdicionadoVerificar() )
					
					{
						this.setEnabled( false );
						PainelItem.this.io_lst_produtos.requestFocus();
					}
					else {
						this.setEnabled( true );
						
						VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager.io_client.new V$PagueClientWindowException( 
								null,
								Boolean.valueOf( DalbeTorClient.VISIBLE ),
								new Exception( "Não permite coleta de multiplos produtos." )
						);
						this.requestFocus();
						
					}
				}
			}
			//---------------------------------------------------------------------//
			public final boolean ItemAdicionadoVerificar()
			{
				// True when a saved row's group item equals the scratch item's group item; false
				// when nothing is saved. The loop stops at the first match.
				Object[] lo_vct_itens = new Object[ PainelVendaItens.this.io_hs_itens_salvos.size() ];
				boolean lb_adicionar_produto = false;
				
				if( lo_vct_itens.length > 0 )
				{
					lo_vct_itens = PainelVendaItens.this.io_hs_itens_salvos.toArray();
					
					for( int ln_2 = 0; ( ln_2 < lo_vct_itens.length ) && !lb_adicionar_produto; ln_2++ )
						lb_adicionar_produto = ( ( PainelItem ) lo_vct_itens[ ln_2] ).io_item.GrupoItemGet().equals( VSPagueWindowInformacaoMultiplaColetar.this.io_produto_venda_item.GrupoItemGet() );
				}
				
				return lb_adicionar_produto;
			}	
			//---------------------------------------------------------------------//
			private final ArrayList<Object> ProdutosGrupoDisponiveis( String as_grupo_produto )
			{
				// Returns the group's product list from the manager's map, or an empty list when
				// the map is empty.
				return VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager.ProdutosGet().size() > 0?(ArrayList) VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager.ProdutosGet().get( as_grupo_produto ):new ArrayList<Object>();
			}
			//---------------------------------------------------------------------//
			public final Object[] ItemJaAdicionadoVerificar( Object[] as_itens_lista )
			{
				// Nulls each entry whose text equals a collected row's product item, then strips
				// the nulls; the passed array is changed in place, and with nothing collected only
				// nulls are removed.
				final Object[] lo_objetos = io_mp_produto_coletados.values().toArray();
				
				for( int ln_1 = 0; ln_1 < as_itens_lista.length && lo_objetos.length > 0; ln_1++ )
					for( final Object lo_produto_item : lo_objetos )
					{
						if( as_itens_lista[ ln_1 ] != null && as_itens_lista[ ln_1 ].toString().equals( ( ( PainelItem ) lo_produto_item  ).io_item.ProdutoItemGet() ) )
							as_itens_lista[ ln_1 ] = null;
					}
				
				as_itens_lista = (Object[]) VeSUtil.ArrayNullRemove( ( Object[] ) as_itens_lista );
				
				return as_itens_lista;
			}
			//--------------------------------------------------------------------------------------------//
			private class OnFocusLost extends FocusAdapter
			{
				private boolean ib_processando = false;
				
				public OnFocusLost(){}
				
				/**
				 * This overload takes FocusEventWithControlling rather than overriding
				 * FocusAdapter's method, so only ActionGoNextComponent calls it; for an editable
				 * owner it validates and then stores.
				 */
				public void focusLost( FocusEventWithControlling ao_focus_event )
				{
					final DalbeTorTransacaoComponenteManipular lo_owner = ( DalbeTorTransacaoComponenteManipular ) ao_focus_event.getComponent();
					
					if( lo_owner.isEditable() && !this.ib_processando )
					{
						// The owner is unfocusable while it is processed and made focusable again
						// in the finally block.
						lo_owner.setFocusable( false );
						
						try
						{
							lo_owner.DadoConsistir();
							lo_owner.DadoGravar();
							
						} catch ( Exception e )
						{
							// A regular exception is shown to the user; the catch below handles
							// the sign silently, and it must be a non-Exception type for this
							// catch order to compile. Both refocus the owner and clear the go-next
							// flag so later listeners are skipped.
							VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager.io_client.new V$PagueClientWindowException( e );
							
							lo_owner.setFocusable( true );
							lo_owner.requestFocus();
							
							ao_focus_event.StatusFocusGoNextSet( false );
							
						} catch ( DalbeTorNoFocusChangeSign e )
						{
							lo_owner.setFocusable( true );
							lo_owner.requestFocus();
							
							ao_focus_event.StatusFocusGoNextSet( false );
							
						}finally
						{
							lo_owner.setFocusable( true );
							this.ib_processando = false;
						}
					}
				}
			}
			//--------------------------------------------------------------------------------------------//
			private final class OnFocusGained extends FocusAdapter
			{
				/**
				 * On gaining focus an editable field prepares itself; if that leaves it disabled,
				 * focus is pushed past it.
				 */
				public OnFocusGained(){}
				
				@Override
				public final void focusGained( FocusEvent ao_focus_event )
				{
					DalbeTorTransacaoComponenteManipular lo_owner = ( DalbeTorTransacaoComponenteManipular ) ao_focus_event.getComponent();
					
					if( lo_owner.isEditable() )
					{
						try
						{
							lo_owner.PreConsistenciaFazer();
							
							if( !lo_owner.isEnabled() )
							{
								JComponent lo_opposite = ( JComponent ) ao_focus_event.getOppositeComponent();
								
								boolean lb_go_next = true;
								
								// A move counts as forward when focus came from outside the index
								// map or from the component just before; e.g. quantidade at 2
								// reached from produtos at 1 is forward.
								final Integer ln_index = PainelItem.this.io_mp_componente_index.get( lo_opposite );
								
								if( ln_index != null )
									lb_go_next = ( PainelItem.this.io_mp_componente_index.get( lo_owner ) == ( ln_index + 1 ) );
							
								// Forward moves invoke, on the previous component, the action the
								// owner maps to TAB; other moves send focus back to where it came
								// from.
								if( lb_go_next )
									lo_opposite.getActionMap().get(  lo_owner.getInputMap( JComponent.WHEN_FOCUSED ).get( KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0 ) ) ).actionPerformed( null );
								else
									lo_opposite.requestFocus();
							}
						}catch ( DalbeTorProcessamentoException ao_ex_processamento )
						{
							VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager.io_client.new V$PagueClientWindowException( ao_ex_processamento );
						}
					}
				}
			}
			//--------------------------------------------------------------------------------------------//
			private final class ActionGoNextComponent extends AbstractAction
			{
				/**
				 * Component whose synthetic focus-lost event this action raises.
				 */
				private final Component io_owner;
				private final VeSVector io_vt_focus_listener = new VeSVector();
				
				public ActionGoNextComponent( Component ao_owner )
				{
					this.io_owner = ao_owner;
				}
				//--------------------------------------------------------------------------------------------//
				public final void addFocusListener( OnFocusLost lo_focus_verifier )
				{
					this.io_vt_focus_listener.add( lo_focus_verifier );
				}
				//--------------------------------------------------------------------------------------------//
				public final OnFocusLost[] getFocusListeners()
				{
					OnFocusLost[] lo_focus_listener = new OnFocusLost[ this.io_vt_focus_listener.size() ];
					this.io_vt_focus_listener.toArray( lo_focus_listener );
					return lo_focus_listener;
				}
				//--------------------------------------------------------------------------------------------//
				public final void actionPerformed( ActionEvent evt )
				{
					OnFocusLost[] lo_focus_listener = this.getFocusListeners();
					
					// Builds a FOCUS_LOST event from the owner, naming as opposite the component
					// after it in the window's traversal policy; this action does not move focus
					// itself.
					FocusEventWithControlling lo_focus_event = new FocusEventWithControlling( this.io_owner, FocusEvent.FOCUS_LOST, false, VSPagueWindowInformacaoMultiplaColetar.this.getFocusTraversalPolicy().getComponentAfter( VSPagueWindowInformacaoMultiplaColetar.this, this.io_owner ) );
					
					// Passes the event to each registered listener until one clears its go-next
					// flag.
					for( int ln_index = 0; ln_index < lo_focus_listener.length && lo_focus_event.FocusGoNextVerify(); )
						lo_focus_listener[ ln_index++ ].focusLost( lo_focus_event );
				}
				//--------------------------------------------------------------------------------------------//
			}
			/**
			 * Focus event carrying a go-next flag that starts true and that a listener clears to
			 * stop the rest of the chain.
			 */
			private final class FocusEventWithControlling extends FocusEvent
			{
				private boolean ib_status_focus_go_next = true;
				
				public FocusEventWithControlling( Component ao_source, int an_id, boolean ab_temporary, Component ao_opposite )
				{
					super( ao_source, an_id, ab_temporary, ao_opposite );
				}
				//--------------------------------------------------------------------------------------------//
				public final void StatusFocusGoNextSet( boolean ab_status_focus_go_next )
				{
					this.ib_status_focus_go_next = ab_status_focus_go_next;
				}
				//--------------------------------------------------------------------------------------------//
				public final boolean FocusGoNextVerify()
				{
					return this.ib_status_focus_go_next;
				}
				//--------------------------------------------------------------------------------------------//
			}
			/**
			 * Attached only to CampoValorUnitario, so the casts below hold.
			 */
			private final class OnkeyRelease extends KeyAdapter
			{
				@Override
				public void keyReleased( KeyEvent ao_key_event )
				{
					VeSDecimal ln_valor_informado = ( ( CampoValorUnitario ) ao_key_event.getComponent() ).getVeSDecimal();
					( ( CampoValorUnitario ) ao_key_event.getComponent() ).DadoSet( ln_valor_informado );
					
					// Order matters: the typed value is stored first, the total is computed from
					// it, then the remainder; e.g. a total of 120.00 against 100.00 available
					// leaves -20.00 and disables the add button.
					PainelItem.this.TotalCalcular();
					PainelItem.this.TotalDisponivelVerificar();
					
					if( PainelVendaItens.this.in_valor_total_calcular != null )
					{
						// Valor acima do disponivel bloqueia a inclusao do item
						if( PainelVendaItens.this.in_valor_total_calcular.doubleValue() < 0.0 )
						{
							PainelItem.this.io_btn_adicionar.setEnabled( false );
							PainelItem.this.io_txf_valor_unitario.requestFocus();
						}
						else
							PainelItem.this.io_btn_adicionar.setEnabled( true );
					}
				}
			}
			/**
			 * Locks the row's product list, fields and add button and moves focus to Confirm; the
			 * add button calls it once nothing remains and a row is saved.
			 */
			private final void ListaComponentesDesabilitar()
			{
				if( MulticoletaGruposHabilitar() && this.io_lst_grupos != null )
					this.io_lst_grupos.setEditable( MulticoletaGruposHabilitar() );
				
				this.io_lst_produtos.setEnabled( false );
				this.io_txf_quantidade.setEditable( false );
				this.io_txf_total.setEditable( false );
				this.io_txf_valor_unitario.setEditable( false );
				this.io_btn_adicionar.setEnabled( false );
				
				VSPagueWindowInformacaoMultiplaColetar.this.io_btn_confirmar.requestFocus();
			}
		}
		//-----------------------------------------------------------------------//
		@Override
		protected final void ConfigSet()
		{
			// ESC anywhere in the focused window toggles focus between Confirm and Cancel; the
			// choice is then made with the focused button.
			final String CANCELAR_YES_NO = "command key esc";
			
			this.getInputMap( JComponent.WHEN_IN_FOCUSED_WINDOW ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), CANCELAR_YES_NO );
			this.getActionMap().put( CANCELAR_YES_NO, new AbstractAction(){
				// ESC alterna o foco entre Confirmar e Cancelar
				public void actionPerformed(ActionEvent ao_action) 
				{
					if( VSPagueWindowInformacaoMultiplaColetar.this.io_btn_confirmar.isFocusOwner() )
						VSPagueWindowInformacaoMultiplaColetar.this.io_btn_cancelar.requestFocus();
					else
						VSPagueWindowInformacaoMultiplaColetar.this.io_btn_confirmar.requestFocus();
				}
			});
		}
	}
	//--------------------------------------------------------------------------//
	public final DalbeTorProdutoVendaItem[] ProdutosColetadoGet()
	{
		// Returns each saved row's item in map iteration order; the result is empty after a
		// cancel.
		Object[] lo_objetos = VSPagueWindowInformacaoMultiplaColetar.this.io_mp_produto_coletados.values().toArray();
		
		DalbeTorProdutoVendaItem[] lo_produtos = new DalbeTorProdutoVendaItem[lo_objetos.length];
		
		for( int ln_index = 0; ln_index < lo_produtos.length; ln_index++ )
			lo_produtos[ ln_index ] = ( ( PainelVendaItens.PainelItem ) lo_objetos[ ln_index ] ).io_item;
		
		// Also rewrites the transaction's product service array without its null slots.
		VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager.TransactionGet().io_produto_servico = 
								(DalbeTorProdutoVendaItem[]) VeSUtil.ArrayNullRemove( 
										( DalbeTorProdutoVendaItem [] ) VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager.TransactionGet().io_produto_servico 
								);
		
		return lo_produtos;
	}
	//--------------------------------------------------------------------------//
	public VSPagueWindowInformacaoMultiplaColetar( DalbeTorClientTransactionManager ao_transaction_manager ) throws DalbeTorException
	{
		// Built at width 680, then widened to 840 when the grouped layout is on.
		super( "Produtos e Serviços", false, 680, 260 );
		
		// Must be assigned before MulticoletaGruposHabilitar or any row runs, since both read the
		// transaction through it.
		VSPagueWindowInformacaoMultiplaColetar.this.io_transaction_manager = ao_transaction_manager;
		
		this.setSize( MulticoletaGruposHabilitar()?840:680, this.getHeight() );
		this.setResizable( false );
		
		this.io_txf_valor_disponivel.setVeSDecimal( this.io_transaction_manager.TransactionGet().in_valor );
		this.io_txf_valor_disponivel.setEditable( false );
		
		if( MulticoletaGruposHabilitar() )
		{
			// Grouped: Grupos 5–195 and Produto 195–385, then each later column starts 2 pixels
			// after the previous end: Quantidade 387–487, Valor 489–589, Total 591–711 and the
			// button 713–793. Ungrouped: Produto 5–225, Quantidade 227–327, Valor 329–429, Total
			// 431–551, button 553–633.
			this.io_column_produto_principal =  new Column( 5, 190, "Grupos" );
			this.io_column_produto_secundario =  new Column( this.io_column_produto_principal.CoordinateX2Get(), 190, "Produto" );
		}
		else
			this.io_column_produto_secundario =  new Column( 5, 220, "Produto" );
		
		this.io_column_quantidade =  new Column( this.io_column_produto_secundario.CoordinateX2Get() + 2, 100, "Quantidade" );
		this.io_column_valor =  new Column( this.io_column_quantidade.CoordinateX2Get() + 2, 100, "Valor" );
		this.io_column_total =  new Column( this.io_column_valor.CoordinateX2Get() + 2, 120, "Total" );
		this.io_column_botao =  new Column( this.io_column_total.CoordinateX2Get() + 2, 80, null );
		this.io_column_valor_disponivel =  new Column( this.io_column_total.CoordinateX2Get() + 2, 80, null );
		
		// Created after the columns because each row's fields read them in their constructors.
		this.io_spn_painel_venda = new PainelVendaItens();		
		this.io_lbl_legenda_tela = new VeSLabel(0, 0, 450, 30, "* Use a tecla TAB para navegar e ESC para Confirmar / Cancelar");

		// The header panel is built here, after the columns, and the item panel is added into it.
		final PainelVenda lo_pnl_venda = this.new PainelVenda();
		lo_pnl_venda.add( this.io_spn_painel_venda );
		
		this.ComponentAdd( lo_pnl_venda, 2, 5, null, null );
		
		this.ComponentAdd( this.io_btn_confirmar, 0, -1, null, null );
		this.ComponentAdd( this.io_btn_cancelar, -1, 0, null, null );
		
		this.ComponentAdd( this.io_lbl_legenda_tela, -1, 0, null, null );
		
		this.setVisible( true );
	}
	//--------------------------------------------------------------------------//
	private final boolean MulticoletaGruposHabilitar()
	{
		// The grouped layout is decided by the first product service of the transaction, and it is
		// read again on every call.
		return this.io_transaction_manager.TransactionGet().io_produto_servico[ 0 ].GrupoMulticoletaGet();
	}
	//--------------------------------------------------------------------------//
	private final class Column
	{
		private final int in_x;
		private final int in_width;
		private final String is_name;
		
		private Column( int an_x, int an_width, String as_name )
		{
			this.in_x = an_x;
			this.in_width = an_width;
			this.is_name = as_name;
		}
		//--------------------------------------------------------------------------//
		Component ComponentAttributeSet( Component ao_component )
		{
			// Keeps the component's own y and height, so fields set y 5 first and the column then
			// sets x, width and name.
			ao_component.setBounds( this.in_x, ao_component.getY(), this.in_width, ao_component.getHeight() );
			ao_component.setName( this.is_name );
			return ao_component;
		}
		//--------------------------------------------------------------------------//
		int CoordinateX2Get()
		{
			// Right edge, used to chain the next column's x.
			return this.in_x + this.in_width;
		}
		//--------------------------------------------------------------------------//
	}
	//--------------------------------------------------------------------------//
	private final class BotaoCancelar extends DalbeTorBotaoBaseGenerico
	{
		public BotaoCancelar()
		{
			super( "Cancelar", VSPagueWindowInformacaoMultiplaColetar.this.new ActionDataCancel() );
		}
		//---------------------------------------------------------------------//
		@Override
		public final void DadoGravar() {}
		
		@Override
		public final boolean isCollect()
		{
			return false;
		}
	}
	//--------------------------------------------------------------------------//
	private final class ActionDataCancel extends AbstractAction
	{
		public void actionPerformed( ActionEvent evt )
		{
			// Yes clears the saved rows and closes; no returns focus to the last row.
			if( VBIWindowMessage.QuestionShow( "Cancelar coleta de produtos e sair ?" ) == VBIWindowMessage.YES_OPTION )
				VSPagueWindowInformacaoMultiplaColetar.this.DadoCancelar();
			else
				VSPagueWindowInformacaoMultiplaColetar.this.io_spn_painel_venda.UltimoItemFocalizar();
		}
	}
	//--------------------------------------------------------------------------//
	private final void DadoCancelar()
	{
		// Clearing before dispose makes ProdutosColetadoGet return an empty array afterwards.
		VSPagueWindowInformacaoMultiplaColetar.this.io_mp_produto_coletados.clear();
		VSPagueWindowInformacaoMultiplaColetar.this.dispose();
	}
	//--------------------------------------------------------------------------//
	private final class BotaoConfirmar extends DalbeTorBotaoBaseGenerico
	{
		public BotaoConfirmar()
		{
			super( "Confirmar", VSPagueWindowInformacaoMultiplaColetar.this.new ActionDataConfirm() );
		}
		//---------------------------------------------------------------------//
		@Override
		public final void DadoGravar() {}
		
		@Override
		public final boolean isCollect()
		{
			return false;
		}
	}
	//--------------------------------------------------------------------------//
	private final class ActionDataConfirm extends AbstractAction
	{
		public final void actionPerformed( ActionEvent ao_event ) 
		{
			// Yes closes and keeps the saved rows; no returns focus to the last row.
			if( VBIWindowMessage.QuestionShow( "Finalizar coleta de produtos confirmando dados ?" ) == VBIWindowMessage.YES_OPTION )
				VSPagueWindowInformacaoMultiplaColetar.this.DadoConfirmar();
			else
				VSPagueWindowInformacaoMultiplaColetar.this.io_spn_painel_venda.UltimoItemFocalizar();
		}
	}
	//--------------------------------------------------------------------------//
	private final void DadoConfirmar()
	{
		// Only closes the window; saved rows stay in the map for ProdutosColetadoGet.
		VSPagueWindowInformacaoMultiplaColetar.this.dispose();
	}
	//--------------------------------------------------------------------------//
}
