package dalbetor.client.graphic;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;

import javax.swing.JComponent;

import lib.graphic.VeSFormattedTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.IVBIMensagem;
import dalbetor.structure.VBIMensagem;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Base for text entry fields whose mask is built from a type, a letter case and a maximum column
 * count. DadoConsistir enforces only the minimum column count.
 */
public abstract class DalbeTorCampoBaseTextoGenerico extends VeSFormattedTextField implements DalbeTorComponentRetypeable, IVBIMensagem{

	
	protected static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorCampoBaseTextoGenerico.class);
	/**
	 * The type selects the mask character in MaskGet and the collection type in DadoColetar.
	 * Numeric gives '#' and "N", alphanumeric gives 'A' and "X", and alpha gives '?', 'U' or 'L'
	 * with "A". Any other value gives '*' and "X".
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_ALFA = 3;
	public static final int TYPE_NUMERIC = 1;
	public static final int TYPE_ALFA_NUMERIC = 2;
	/**
	 * Letter case is applied only when the type is TYPE_ALFA.
	 */
	public static final int TEXT_DEFAULT = 0;
	public static final int TEXT_LOWER_CASE = 2;
	public static final int TEXT_UPPER_CASE = 1;
	private int in_tipo_mascara = TYPE_DEFAULT;
	public static final int HEIGHT_DEFAULT = 25;

	private int in_min_columns, in_max_columns;
	/**
	 * Stays -1 until FluxoSalvar records a datastore state.
	 */
	private int in_datastore_estado = -1;
	protected DalbeTorClientTransactionManager io_transaction_manager;
	protected String is_hint;

	
	/**
	 * Constructor.
	 * @param an_width component width, in pixels
	 * @param an_min_columns --min{@link #in_min_columns} columns
	 * @param an_max_columns --max{@link #in_max_columns} columns
	 * @param as_texto default value, or null to none
	 * @param an_tipo text type: {@link #TYPE_ALFA}, {@link #TYPE_NUMERIC} or {@link #TYPE_ALFA_NUMERIC}
	 * @param an_type_case {@link #TEXT_UPPER_CASE} or {@link #TEXT_LOWER_CASE}
	 * @param as_name component name
	 */
	public DalbeTorCampoBaseTextoGenerico(int an_width, int an_min_columns, int an_max_columns, String as_texto, int an_tipo, int an_type_case, String as_name) {
		this(an_width, an_min_columns, an_max_columns, an_tipo, an_type_case, as_name);
		// The text is set only after the masked constructor has installed the mask.
		this.setText(as_texto);
	}
	
	
	/**
	 * Constructor.
	 * @param an_width component width, in pixels
	 * @param an_min_columns --min{@link #in_min_columns} columns
	 * @param an_max_columns --max{@link #in_max_columns} columns
	 * @param an_tipo text type: {@link #TYPE_ALFA}, {@link #TYPE_NUMERIC} or {@link #TYPE_ALFA_NUMERIC}
	 * @param an_text_case {@link #TEXT_UPPER_CASE} or {@link #TEXT_LOWER_CASE}
	 * @param as_name component name
	 */
	public DalbeTorCampoBaseTextoGenerico(int an_width, int an_min_columns, int an_max_columns, int an_tipo, int an_text_case, String as_name) {
		// MaskGet is static because an argument to this() cannot use the instance. Type and max
		// columns are stored only on this path; other constructors leave them at TYPE_DEFAULT and
		// 0.
		this(an_width, an_min_columns, MaskGet(an_tipo, an_text_case, an_max_columns), as_name);
		in_tipo_mascara = an_tipo;
		in_max_columns = an_max_columns;
	}

	
	/**
	 * Constructor.
	 * @param an_width component width, in pixels
	 * @param an_min_columns minimum number of of columns to components be validate
	 * @param as_name component name
	 */
	public DalbeTorCampoBaseTextoGenerico(int an_width, int an_min_columns, String as_name) {
		super(0, 0, an_width, HEIGHT_DEFAULT);
		setName(as_name);
		in_min_columns = an_min_columns;
		
		addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent ao_evento) {
				DalbeTorCampoBaseTextoGenerico.this.selectAll(); 
			} 
		}); //addFocusListener
		
	} //DalbeTorCampoTexto
	

	/**
	 * Constructor.
	 * @param an_width component width, in pixels
	 * @param an_min_columns minimum number of of columns
	 * @param as_mask component mask
	 * @param as_name component name
	 */
	public DalbeTorCampoBaseTextoGenerico(int an_width, int an_min_columns, String as_mask, String as_name) {
		super(0, 0, an_width, HEIGHT_DEFAULT, as_mask);
		setName(as_name);
		in_min_columns = an_min_columns;
		addFocusListener(new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent ao_evento) {
				DalbeTorCampoBaseTextoGenerico.this.selectAll(); 
			} 
		}); //addFocusListener
	} //DalbeTorCampoTexto
	

	/**
	 * Repeats one mask character an_max_columns times. For example, TYPE_ALFA with upper case and
	 * 4 gives "UUUU", TYPE_NUMERIC with 3 gives "###", and an unknown type with 2 gives "**". Zero
	 * columns give an empty mask; a negative count throws.
	 */
	private final static String MaskGet(int an_tipo, int an_text_case, int an_max_columns) {

		char ls_caracter = '*';//Qualquer caracter (mascara padrão do VeSFormattedTextType
		boolean lb_testar_text_case = false;
		
		switch (an_tipo) {
		case TYPE_NUMERIC:
			ls_caracter = '#';
			break;
		case TYPE_ALFA_NUMERIC:
			ls_caracter = 'A';
			break;
		case TYPE_ALFA:
			ls_caracter = '?';//Somente letra, sendo que no formação será solicitado caracter qualque
			//Pois a mascara nào é utilizada para fazer análise do text caso seja um VeSFormattedText, então a
			//analise, caso exista um caracter especial etc, deve ser feita pelo metodo DadoConsistir().
			lb_testar_text_case = true;
			break;
		default:
			break;
		} //switch
		
		
		if (lb_testar_text_case == true) {
			
			switch (an_text_case) {
			case TEXT_UPPER_CASE:
				ls_caracter = 'U';
				break;
			case TEXT_LOWER_CASE:
				ls_caracter = 'L';
				break;
			default:
				break;
			} //switch
			
		} //if
		
		
		char[] ls_mascara = new char[an_max_columns];
		Arrays.fill(ls_mascara, ls_caracter);
		
		return new String(ls_mascara);
	}
	
	
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
		// A minimum of 0 accepts a blank field. Failing needs io_transaction_manager to build
		// message 30 with code 30101.
		if (this.getTextTrim().length() < this.MinimoColunasGet())
			throw new DalbeTorProcessamentoException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
					DalbeTorMessageOld.MessageGet(30),
					true
					),
					30101
			);
	}

	
	public int MinimoColunasGet() {
		return in_min_columns;
	}
	
	
	public int MaximoColunasGet() {
		return in_max_columns;
	}
	
	
	public void MinimoColunasSet(int an_novo_minimo) {
		in_min_columns = an_novo_minimo;
	}
	
	
	public JComponent[] ComponenteUsuarioInteracaoGet() {
		return new JComponent[] { this };
	}
	
	@Override
	public boolean ComponenteUsuarioInteracaoSet(JComponent[] ao_componentes) {
		return false;
	}
	
	public void Reset() {
		this.setText("");
	}

	@Override
	public final void FluxoRetroceder() {
		try {
			this.io_transaction_manager.DatastoreGet().Back(this.in_datastore_estado);
		} catch (Exception ex) {
			this.io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
		}
	}

	
	@Override
	public final void FluxoSalvar() {
		in_datastore_estado = this.io_transaction_manager.io_datastore.UltimoEstadoSalvolGet();
	}

	
	@Override
	public final void Configurar(DalbeTorClientTransactionManager ao_interface) throws IllegalArgumentException {
		if (ao_interface == null) {
			throw new IllegalArgumentException("ao_interface n\u00E3o pode ser null.");
		}
		this.io_transaction_manager = ao_interface;
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		//Aplicar valores de acordo com os valores fixos e defaults

		String ls_fixed_value = FixedValueGet();
		
		if (ls_fixed_value != null) {
			this.setText(ls_fixed_value);
			this.setEnabled(false);
		} else {
			// Without a fixed value the enabled state is left as it is, whereas the numeric field
			// re-enables itself.
			this.setEnabled(this.isEnabled());
			// The default is the current trimmed text, so text already present survives, and a
			// blank field gets null.
			this.setText(this.DefaultValueToDeterminate());
		}
	}
	
	
	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException {
		this.DadoSet(this.getText().trim());
	}
	
	@Override
	public void DadoReset() {
		this.DadoSet(null);
		this.Reset();
	}
	
	
	protected void ParametersSet(DalbeTorTransacao ao_parameters) {
		io_transaction_manager.TransactionSet(ao_parameters);
	}

	
	protected DalbeTorTransacao ParametersGet() {
		return io_transaction_manager.TransactionGet();
	}

	
	public void transferFocus() {
		if(this.io_transaction_manager.isJanelaProcessarVisible() == true) {
			DalbeTorTransactionFieldUtil.transferFocus(this);
		}
	}


	public String HintGet() {
		return is_hint;
	}

	
	/**
	 * Because transferFocus is called externally, create this to DalbeTorComponentRetypeable work right.
	 */
	protected final void InternalTransferFocus() {
		super.transferFocus();
	}
	
	
	@Override
	public VeSFormattedTextField ComponentToRetypeConfirmGet() {
		// The retype copy shares width, minimum columns, mask and name, but uses the mask
		// constructor, so its type and max columns stay at the defaults. It is never collected,
		// discards DadoSet, and moves focus directly through Swing.
		return new DalbeTorCampoBaseTextoGenerico(this.getWidth(), in_min_columns, getMask(), this.getName()) {

			@Override
			public void transferFocus() {
				InternalTransferFocus();
			}

			@Override
			protected String FixedValueGet() {
				return null;
			}

			@Override
			protected void DadoSet(String as_dado) {
			}

			@Override
			public boolean isCollect() {
				return false; //Not real field there
			}
			
		};
	}

	
	/**
	 * Informa o valor default a ser atribuído ao campo, se houver. Caso retorne null
	 * não será colocado nenhum valor pré-definido e o usuário ficará livre para escolher
	 * o que quer.
	 * @return
	 */
	protected String DefaultValueToDeterminate() {
		return (this.getTextTrim() != null && this.getTextTrim().isEmpty() == false) ? this.getTextTrim() : null;
	}

	
	protected abstract String FixedValueGet();
	protected abstract void DadoSet(String ao_dado);
	
	
	/**
	 * Method for collecting the field through DalbeTor Automation.
	 * 
	 * @param as_keyword keyword sent to the automation
	 * @param as_mask_default default typing mask
	 * @throws DalbeTorProcessamentoException
	 */
	public void DadoColetar(String as_keyword, String as_mask_default) throws DalbeTorProcessamentoException {
		try {
			boolean lb_coleta_finalizada = false;
			while (lb_coleta_finalizada == false){
				DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
				DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");
				
				lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
				lo_automation_send.automacao_coleta_mensagem = new String[] {this.getName()};
				// Uses the same type codes that MaskGet maps to mask characters.
				lo_automation_send.automacao_coleta_tipo = in_tipo_mascara == DalbeTorCampoBaseTextoGenerico.TYPE_NUMERIC ? "N" : in_tipo_mascara == DalbeTorCampoBaseTextoGenerico.TYPE_ALFA ? "A" : "X";
				if (as_keyword != null)
					if (as_keyword.equals(this.getName()) == false) {
						//Só entra se for diferente do título do campo
						lo_automation_send.automacao_coleta_palavra_chave = as_keyword;
					} else
						LOGGER.warn("Campo \"" + this.getClass().getCanonicalName() + "\" est\u00E1 passando novamente o t\u00EDtulo do campo ao inv\u00E9s da palavra-chave");

				this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(
						lo_automation_send, 
						Integer.valueOf(120 * 1000), //Timeout de 2 min
						true, //Tela deve ser pintada na aplicação
						null //Nada relacionado a erro
						);

				lo_automation_receive = this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(
						lo_automation_send.automacao_coleta_sequencial, 
						DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION
						);

				if ((lo_automation_receive.automacao_coleta_informacao == null) || (lo_automation_receive.automacao_coleta_informacao.length() <= 0)) {
					throw new DalbeTorProcessamentoException(
							"Transa\u00E7\u00E3o cancelada: Informa\u00E7\u00E3o n\u00E3o recebida da Aplica\u00E7\u00E3o Comercial"
							);
				}
				
				// The field is locked and filled before the check. DadoGravar is not called here,
				// and a DalbeTorProcessamentoException from DadoConsistir leaves the loop instead
				// of asking again.
				this.setEnabled(false);
				this.setText(lo_automation_receive.automacao_coleta_informacao);
				
				try {
					
					this.DadoConsistir();
					lb_coleta_finalizada = true;

				} catch (DalbeTorNoFocusChangeSign ex) {
					throw new DalbeTorProcessamentoException(
							"Transa\u00E7\u00E3o cancelada: Dados inv\u00E1lidos recebidos pela aplica\u00E7\u00E3o comercial"
							);
				} //try
			} //while
			
		} catch (DalbeTorClientException ex) {
			// Only DalbeTorClientException is wrapped here; other exceptions pass through
			// unchanged.
			throw new DalbeTorProcessamentoException(ex);
		}


	}


	@Override
	public Object mensagemOperador(VBIMensagem mensagem) {
		// Requires Configurar to have run.
		return io_transaction_manager.io_client_to_server.getAutomationInteraction().mensagemOperador(mensagem);
	}
	

} //class
