/*
 * A masked text field for transaction data. Its document limits how far text can be typed and
 * uppercases whatever is inserted. PreConsistenciaFazer fills in a fixed value (and locks the
 * field) or a default. DadoConsistir enforces the minimum length, and DadoGravar hands the trimmed
 * text to the subclass's DadoSet. DadoColetar requests the value from the commercial application
 * through the automation channel, fills the field, validates it, and on any error shows an error
 * window and clears the processing window. Configurar must run before any method that uses
 * io_transaction_manager.
 */
package dalbetor.client.graphic.transacao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import lib.graphic.VeSPasswordField;
import lib.type.VeSException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorComponentRetypeable;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.DalbeTorTransactionFieldUtil;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public 
abstract
class 
VSPagueCampoTransacaoMascarado 
extends 
VeSPasswordField
implements
DalbeTorComponentRetypeable
{
	protected static final Logger LOGGER = LoggerFactory.getLogger(VSPagueCampoTransacaoMascarado.class);
	
	public static final int HEIGHT_DEFAULT = 25;
	
	/**
	 * The minimum is checked in DadoConsistir; the maximum is enforced at each insertion by the
	 * document.
	 */
	private int											in_min_columns,	
																	in_max_columns;
	/**
	 * Holds -1 until FluxoSalvar stores a datastore state.
	 */
	private int 										in_datastore_estado				= -1;
	protected DalbeTorClientTransactionManager		io_transaction_manager;
	protected String 									is_hint;

	
	public static Throwable lo_excecao = null;
	
	//-----------------------------------------------------------------------------
	public
	VSPagueCampoTransacaoMascarado(int an_min_columns, 
																			 int an_width, 
																			 int an_max_columns, 
																			 String as_name, 
																			 char as_mask) 
 	{
		// The field is created at position 0,0 with the default height and the given mask
		// character.
		super(0, 0, an_width, HEIGHT_DEFAULT, as_mask);

		setName(as_name);
		// Replaces the default document so that all inserted text, including text set through
		// setText, passes the length check and uppercasing.
		setDocument(new LengthColoumnnDocument());

		in_min_columns = an_min_columns;
		in_max_columns = an_max_columns;
		

		addFocusListener(new FocusAdapter()
		{
			@Override
			public void focusGained(FocusEvent ao_evento) {
			
				// Selects everything on focus so that typing replaces the current content.
				VSPagueCampoTransacaoMascarado.this.selectAll();
			}
		
		});
	}
	//-----------------------------------------------------------------------------
	private
	final
	class
	LengthColoumnnDocument
	extends
	PlainDocument
	{
		@Override
		public 
		void 
		insertString(int 					an_length,
								 String 				as_character, 
								 AttributeSet 	ao_attribute)
		throws
		BadLocationException 
		{
			// an_length is the insertion offset, not a length, and only the offset is checked.
			// With a maximum of 4, a fifth typed character at offset 4 is rejected, but pasting
			// "abcdef" into an empty field at offset 0 is inserted whole.
			if (an_length < in_max_columns)
			{
				// The whole inserted string is uppercased, not only single typed characters.
				super.insertString(an_length, as_character.toUpperCase(), ao_attribute);
			}
		}
	}
	//-----------------------------------------------------------------------------
	@Override
	public
	void
	DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		// Text shorter than the minimum fails with code 30101; e.g. with a minimum of 4, "ABC" has
		// length 3 and throws. The message combines the datastore's network-specific text for
		// message 30 with message 6 filled with the field name and the minimum.
		if (getText().length() < MinimoColunasGet())
		{
			throw
			new DalbeTorProcessamentoException(String.valueOf(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(30), true)) +
																				 "\n" +
																				 "\n" +
																				 DalbeTorMessageOld.MessageGet(6).toString(new Object[]{this.getName(), Integer.toString(MinimoColunasGet())}),
																				 30101);
		}	// (getText().length()...
	}	// DadoConsistir
	//-----------------------------------------------------------------------------
	public
	final
	int
	MinimoColunasGet() 
	{
		return in_min_columns;
	}
	//-----------------------------------------------------------------------------
	public
	final
	void
	MinimoColunasSet(int an_novo_minimo) 
	{
		// The new minimum takes effect at the next DadoConsistir; text already entered is not
		// rechecked.
		in_min_columns = an_novo_minimo;
	}
	//-----------------------------------------------------------------------------
	@Override
	public
	JComponent[]
	ComponenteUsuarioInteracaoGet()
	{
		return	new
						JComponent[]{this};
	}	// ComponenteUsuarioInteracaoGet
	//-----------------------------------------------------------------------------
	@Override
	public
	boolean
	ComponenteUsuarioInteracaoSet(JComponent[] ao_componentes)
	{
		return false;
	}	// ComponenteUsuarioInteracaoSet
	//-----------------------------------------------------------------------------
	public
	void
	Reset()
	{
		// Only clears the text; DadoReset also clears the stored value first.
		setText("");
	}	// Reset
	//-----------------------------------------------------------------------------
	@Override
	public
	final
	void
	FluxoRetroceder()
	{
		try 
		{
			// Rolls the datastore back to the state saved by FluxoSalvar, or passes -1 if it never
			// ran.
			io_transaction_manager.io_datastore.Back(in_datastore_estado);
		} // try
		catch (Exception ex) 
		{
			// Failures are handed to the client's exception window instead of being thrown to the
			// caller.
			io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
		} // catch
	}	// FluxoRetroceder
	//-----------------------------------------------------------------------------
	@Override
	public
	final
	void
	FluxoSalvar()
	{
		in_datastore_estado = io_transaction_manager.io_datastore.UltimoEstadoSalvolGet();
	}	// FluxoSalvar
	//-----------------------------------------------------------------------------
	@Override
	public
	final
	void
	Configurar(DalbeTorClientTransactionManager ao_interface) 
	throws
	IllegalArgumentException
	{
		// Guards the manager that every flow and data method dereferences.
		if (ao_interface == null)
		{
			throw new IllegalArgumentException("ao_interface não pode ser null.");
		}	// (ao_interface == null)
		
		io_transaction_manager = ao_interface;
	}	// Configurar	
	//-----------------------------------------------------------------------------
	@Override
	public 
	void 
	PreConsistenciaFazer() 
	throws DalbeTorProcessamentoException 
	{
		// A fixed value takes priority: it is shown and the field is disabled so the user cannot
		// change it.
		String ls_fixed_value = FixedValueGet();
		

		if (ls_fixed_value != null) 
		{	
			setText(ls_fixed_value);		
			setEnabled(false);
		} // if (ls_fixed_value != null)
		else 
		{
			// Reapplies the current enabled state unchanged, then replaces the text with the
			// default. By default that is the current text, or null, which clears the field.
			setEnabled(isEnabled());
			setText(DefaultValueToDeterminate());
		} // if...else...			
	}	// PreConsistenciaFazer
	//-----------------------------------------------------------------------------
	protected
	abstract
	String
	FixedValueGet();	
	//-----------------------------------------------------------------------------
	@Override
	public
	void
	DadoGravar()
	throws DalbeTorProcessamentoException
	{
		// Trims the text, so leading and trailing spaces never reach DadoSet.
		DadoSet(getText().trim());
	}	// DadoGravar
	//-----------------------------------------------------------------------------
	protected
	abstract
	void
	DadoSet(String		as_dado);
	//-----------------------------------------------------------------------------
	@Override
	public
	void
	DadoReset()
	{
		// Clears the stored value, then the text.
		DadoSet(null);
		Reset();
	}	// DadoReset
	//-----------------------------------------------------------------------------
	protected
	void
	ParametersSet(DalbeTorTransacao	ao_parameters) 
	{
		// The transaction lives in the manager, so every field sharing the manager sees this
		// change.
		io_transaction_manager.TransactionSet(ao_parameters);
	}	// ParametersSet
	//-----------------------------------------------------------------------------
	protected
	DalbeTorTransacao
	ParametersGet()
	{
		return
		io_transaction_manager.TransactionGet();
	}	// ParametersGet
	//-----------------------------------------------------------------------------
	@Override
	public
	void
	transferFocus()
	{
		// Moves on only while the processing window is visible, and does so through the registered
		// go-next action rather than Swing focus traversal.
		if (io_transaction_manager.
				isJanelaProcessarVisible())
		{							
			DalbeTorTransactionFieldUtil.transferFocus(this);			
		}	// (io_transaction_manager.isJanelaProcessarVisible())
	}	// transferFocus
	//-----------------------------------------------------------------------------
	@Override
	public
	final
	boolean
	isCollect() 
	{
		return false;
	}
	//-----------------------------------------------------------------------------
	@Override
	public
	String
	HintGet()
	{
		return is_hint;
	}	// HintGet
	//-----------------------------------------------------------------------------
	protected
	final
	void
	InternalTransferFocus()	
	{
		// Gives subclasses plain Swing focus transfer, bypassing the visibility check and action
		// in transferFocus.
		super.transferFocus();
	}	// InternalTransferFocus
	//-----------------------------------------------------------------------------
	protected
	String
	DefaultValueToDeterminate() 
	{
		// An empty field yields null, not an empty string.
		String ls_text = getText();
		if (ls_text == null || ls_text.isEmpty()) 
			return null;
		
		return ls_text;
	}
	//-----------------------------------------------------------------------------
	@Override
	public final String getMask()
	{
		return null;
	}
	//-----------------------------------------------------------------------------
	public void DadoColetar(String as_keyword, String as_mask_default) throws DalbeTorProcessamentoException
	{
		try
		{
			// Each path through the loop body either sets this flag or throws, so the body runs
			// once per call.
			boolean lb_coleta_finalizada = false;

			while(!lb_coleta_finalizada)
			{
				DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
				DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");

				// The request carries the field's name as its message and, when given, a keyword
				// for the commercial application.
				lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
				lo_automation_send.automacao_coleta_mensagem = new String[]{this.getName()};
				lo_automation_send.automacao_coleta_tipo = "X";
				if (as_keyword != null)
				{
					// A keyword equal to the field's name is not sent; a warning is logged and the
					// request goes without a keyword.
					if (!as_keyword.equals(this.getName()))
					{
						lo_automation_send.automacao_coleta_palavra_chave = as_keyword;
					}
					else
						LOGGER.warn("Campo \"" + this.getClass().getCanonicalName() + "\" está passando novamente o título do campo ao invés da palavra-chave");
				}
				io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, 120000, true, null);
				// The reply is matched to the request by the sequence number stored in the sent
				// message.
				lo_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
				
				// A null or empty reply cancels the transaction.
				if (lo_automation_receive.automacao_coleta_informacao != null &&
						lo_automation_receive.automacao_coleta_informacao.length() > 0)
				{
					// The received value is locked against editing before it is validated.
					setEnabled(false);
					setText(lo_automation_receive.automacao_coleta_informacao);
					try
					{
						// A DalbeTorProcessamentoException from validation is not caught here; it
						// propagates to the outer catch.
						DadoConsistir();
						lb_coleta_finalizada = true;
					}
					catch(DalbeTorNoFocusChangeSign lo_exception)
					{
						// An invalid value is reported as invalid data from the commercial
						// application.
						throw new DalbeTorProcessamentoException("Transação cancelada: Dados inválidos recebidos pela aplicação comercial");
					}
				}
				else
				{
					throw new DalbeTorProcessamentoException("Transação cancelada: Informação não recebida da Aplicação Comercial");
				}
			}	
		}
		catch(Exception lo_exception)
		{
			// Every failure in the block ends here: an error window shows the message and the
			// processing window's components are removed. Nothing is rethrown, so the caller
			// cannot detect failure from an exception.
			io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(lo_exception), false,null);
			io_transaction_manager.io_wn_processar.TodosComponentesRemover();
		}
	}	// DadoColetar
	//-----------------------------------------------------------------------------
}
