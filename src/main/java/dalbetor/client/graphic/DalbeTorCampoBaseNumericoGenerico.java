package dalbetor.client.graphic;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;

import lib.graphic.VeSFormattedTextField;
import lib.graphic.VeSTextField;
import lib.type.VeSInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Base for integer entry fields in a transaction flow. The value lives as text: a blank field
 * reads as "0", optional min/max bounds are checked in DadoConsistir, and fixed or default values
 * are applied in PreConsistenciaFazer.
 */
public abstract class DalbeTorCampoBaseNumericoGenerico extends VeSTextField implements DalbeTorComponentRetypeable {

	
	protected static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorCampoBaseNumericoGenerico.class);
	public static final int HEIGHT_DEFAULT = 25;
	public static final String MASK_DEFAULT = "#";
	
	/**
	 * Both bounds start null. DadoColetar does nothing unless both are set. PreConsistenciaFazer
	 * treats a range with min >= max as a fixed value.
	 */
	private VeSInteger in_valor_minimo = null, in_valor_maximo = null;
	/**
	 * Stays -1 until FluxoSalvar records a datastore state; FluxoRetroceder hands this value to
	 * Back as it is.
	 */
	private int in_datastore_estado = -1;
	protected DalbeTorClientTransactionManager io_transaction_manager;
	/**
	 * Set only after a successful DadoColetar. The next PreConsistenciaFazer consumes it once,
	 * keeping the collected value instead of overwriting it with a fixed or default value.
	 */
	boolean ib_coletou_background = false;
	protected String is_hint;


	/**
	 * Constructor.
	 * @param an_width component width, in pixels
	 * @param an_max_columns maximum number of columns
	 * @param as_name component name
	 */
	public DalbeTorCampoBaseNumericoGenerico(int an_width, int an_max_columns, String as_name) {
		this(an_width, an_max_columns, as_name, "");
	}
	
	
	/**
	 * Constructor.
	 * @param an_width component width, in pixels
	 * @param an_max_columns maximum number of columns
	 * @param as_name component name
	 * @param as_texto default value
	 */
	public DalbeTorCampoBaseNumericoGenerico(int an_width, int an_max_columns, String as_name, String as_texto) {
		
		// The column count ends up as the last int of the next constructor, which passes it to
		// MaximumLengthSet.
		this(an_width, as_name, as_texto, an_max_columns);
		
	}

	
	/**
	 * Constructor.
	 * @param an_width component width, in pixels
	 * @param as_name component name
	 * @param as_texto default value
	 * @param as_mascara maximum number of columns
	 */
	public DalbeTorCampoBaseNumericoGenerico(int an_width, String as_name, String as_texto, int as_mascara) {
		
		super(0, 0, an_width, HEIGHT_DEFAULT, as_texto);
		Inicializar(as_name);
		MaximumLengthSet(as_mascara);
		TypeSet(1);
	}
	
	
	private void Inicializar(String as_name) {
		addFocusListener(new FocusAdapter() {

			// Selecting everything on focus makes typing replace the current value rather than
			// append to it.
			public void focusGained(FocusEvent ao_evento) {
				selectAll(); 
			} 
		});

		setName(as_name);
		validate();
	}

	
	public void ValorMinimoSet(final VeSInteger an_novo_valor) {
		in_valor_minimo = an_novo_valor;
	}
	
	
	public VeSInteger ValorMinimoGet() {
		return in_valor_minimo;
	}
	
	
	public void ValorMaximoSet(final VeSInteger an_novo_valor) {
		in_valor_maximo = an_novo_valor;
	}
	
	
	public VeSInteger ValorMaximoGet() {
		return in_valor_maximo;
	}

	/**
	 * 
	 * Qualificação:
	 * - Consiste o dado conforme suas particularidades 
	 * @throws DalbeTorProcessamentoException caso o número esteja incoerente. 
	 * @throws DalbeTorNoFocusChangeSign 
	 */
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
		
		final String LS_NOME = this.getName();
		// getText never returns an empty string, so a blank field is range-checked as 0. All three
		// messages are formatted up front from the name and the bounds, even when a bound is null.
		DalbeTorTransactionFieldUtil.IntervaloVerificar(
				new VeSInteger(this.getText().trim(), true), 
				this.ValorMinimoGet(), 
				this.ValorMaximoGet(), 
				DalbeTorMessageOld.MessageGet(
						1).toString(new Object[] {LS_NOME, this.ValorMinimoGet(), this.ValorMaximoGet()}
								), 
				DalbeTorMessageOld.MessageGet(
						4).toString(new Object[] {LS_NOME, this.ValorMinimoGet()}
								), 
				DalbeTorMessageOld.MessageGet(
						5).toString(new Object[] {LS_NOME, this.ValorMaximoGet()})
				);
			
	}
	
	
	/**
	 * 
	 * Qualificação:
	 * - Retorna os componentes de interação com o usuário
	 */
	@Override
	public JComponent[] ComponenteUsuarioInteracaoGet() {
		return new JComponent[] { this };
	}
	
	@Override
	public boolean ComponenteUsuarioInteracaoSet(JComponent[] ao_componentes) {
		return false;
	}

	
	/**
	 * 
	 * Qualificação:
	 * - Método default para encerrar esta interface e permitir um novo uso dela.
	 */
	public void Reset() {
		this.setText("");
	}
	
	
	@Override
	public String getText() {

		// A blank or whitespace-only field reports "0", so after Reset, readers, DadoGravar and
		// DadoConsistir all see 0.
		String ls_valor = super.getText().trim();
		if(ls_valor.isEmpty() == true)	{
			ls_valor = "0";
		} //if
		
		return ls_valor;
	}

	
	public VeSInteger getVeSInteger() {
		return new VeSInteger(this.getText().trim(), true, this.getMask());
	}
	
	public void setVeSInteger(VeSInteger an_value) {
		this.setText(an_value != null ? an_value.format(this.getMask()) : null);
	}
	
	
	/**
	 * Define o número de colunas do campo.
	 * @param an_columns
	 */
	public void MaxColumnsSet(int an_columns) {
		super.setColumns(an_columns);
		validate();
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		//Aplicar valores de acordo com os valores fixos e defaults

		VeSInteger ln_fixed_value = FixedValueGet();
		// A closed range with min >= max pins the field to the minimum below. For example, 3..3
		// gives 3 and 5..2 gives 5.
		VeSInteger ln_valor_minimo = ValorMinimoGet();
		VeSInteger ln_valor_maximo = ValorMaximoGet();
		
		/** Quando não tiver fixed value mas um
		 * intervalo fechado, com mesmo valor, utilizar este valor.
		 */
		if( (ln_fixed_value == null) && 
			(ln_valor_minimo != null) && 
			(ln_valor_maximo != null) &&
			(ln_valor_minimo.compareTo(ln_valor_maximo) >= 0) ){
			//Como é >= vamos pegar o ln_min
			ln_fixed_value = ln_valor_minimo;
		}//if

		
		// A value collected in the background is kept: the field is only locked and the flag
		// cleared, so this branch runs once per collection.
		if (ib_coletou_background) {
			this.setEnabled(false);
			ib_coletou_background = !ib_coletou_background;
		} else if (ln_fixed_value == null) {
			this.setEnabled(true);
			// With no default, null is passed to setVeSInteger, which passes null to setText.
			this.setVeSInteger(this.DefaultValueToDeterminate());
			
		} else {
			this.setEnabled(false);
			this.setVeSInteger(ln_fixed_value);
		}
	}


	@Override
	public final void FluxoRetroceder() {
		try {
			
			// Failures are not propagated from here; the exception is handed to
			// V$PagueClientWindowException instead.
			this.io_transaction_manager.io_datastore.Back(this.in_datastore_estado);
			
		} catch (Exception ex) {
			this.io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
		}
	}


	/**
	 * Its use to ask, on retype confirmation, if retype component should validate any
	 * mask (format). Default return null.
	 * @return the mask to check or null
	 */
	@Override
	public String getMask() { return null; }


	@Override
	public final void FluxoSalvar() {
		in_datastore_estado = this.io_transaction_manager.io_datastore.UltimoEstadoSalvolGet();
	}

	
	@Override
	public final void Configurar(DalbeTorClientTransactionManager ao_interface) throws IllegalArgumentException {
		// Configurar has to run first. FluxoSalvar, FluxoRetroceder, transferFocus, ParametersGet
		// and DadoColetar all dereference io_transaction_manager.
		if (ao_interface == null) {
			throw new IllegalArgumentException("ao_interface n\u00E3o pode ser null.");
		}
		this.io_transaction_manager = ao_interface;
	}

	
	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException {
		// A blank field is stored as 0, because getText substitutes "0".
		this.DadoSet(new VeSInteger(this.getText().trim()));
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

	
	@Override
	public void transferFocus() {
		// Focus moves only while the processing window is visible; otherwise the call does
		// nothing.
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
		// Reaches Swing's own focus transfer without going through the override above.
		super.transferFocus();
	}

	
	@Override
	public VeSFormattedTextField ComponentToRetypeConfirmGet() { return null; }


	/**
	 * Informa o valor default a ser atribuído ao campo, se houver. Caso retorne null
	 * não será colocado nenhum valor pré-definido e o usuário ficará livre para escolher
	 * o que quer.
	 * @return
	 */
	protected VeSInteger DefaultValueToDeterminate() {
		return null;
	}

	
	protected abstract VeSInteger FixedValueGet();
	protected abstract void DadoSet(VeSInteger ao_dado);
	
	
	/**
	 * Método de coleta do campo através do serviço DalbeTor Automação. O método
	 * suporta a coleta por teclado informando N números a partir do valor mínimo,
	 * sendo N {@link #ValorMaximoGet()}.
	 * 
	 * @param as_mask_default 
	 * @throws DalbeTorProcessamentoException
	 */
	public void DadoColetar(String as_keyword, String as_mask_default) throws DalbeTorProcessamentoException {
		
		// Without both bounds, collection returns silently and the field is left as it is.
		if(null == this.ValorMinimoGet() || null == this.ValorMaximoGet()){
			return;
		}
		
		boolean lb_coleta_finalizada = false;
		try {
			while(!lb_coleta_finalizada) {
				DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation();
				DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation();
				
				// The option count is the maximum, not max - min + 1, and a minimum of 0 starts at
				// 1. For example, min 0 and max 3 give "1","2","3"; min 5 and max 3 give
				// "5","6","7". A negative maximum makes the array allocation throw.
				int ln_opcoes = this.ValorMaximoGet().intValue();
				lo_automation_send.automacao_coleta_opcao = new String[ln_opcoes];
				int ln_valor_minimo = this.ValorMinimoGet().intValue() == 0 ? 1 : this.ValorMinimoGet().intValue();
				for (int ln_1 = 0; ln_1 < ln_opcoes; ln_1++) {
					lo_automation_send.automacao_coleta_opcao[ln_1] = (ln_valor_minimo++) + "";
				}
				
				lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
				lo_automation_send.automacao_coleta_mensagem = new String[] {this.getName()};
				lo_automation_send.automacao_coleta_tipo = "N";
				// A null keyword sends nothing and logs nothing.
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

				if (lo_automation_receive.automacao_coleta_informacao != null && 
						lo_automation_receive.automacao_coleta_informacao.length() > 0 
						) {
					//Verifica se o valor coincide com o intervalo permitido
					try {
						// The field is locked before the reply is written and stays locked. The
						// value must pass DadoConsistir before DadoGravar stores it.
						this.setEnabled(false);
						this.setVeSInteger(new VeSInteger(lo_automation_receive.automacao_coleta_informacao));
						this.DadoConsistir();
						
						this.DadoGravar(); //Aqui vai enviar os dados para o campo
						ib_coletou_background = true;
						
						lb_coleta_finalizada = true;

					} catch (DalbeTorNoFocusChangeSign ex) {
						// This cancellation is wrapped again by the outer catch.
						throw new DalbeTorProcessamentoException(
								"Transa\u00E7\u00E3o cancelada: Dados inv\u00E1lidos recebidos pela aplica\u00E7\u00E3o comercial"
								);
						
					} catch (DalbeTorProcessamentoException ex) {
						// A range failure reports the error code, transaction and exception back
						// without a timeout. The loop then repeats the full request with fresh
						// objects.
						lo_automation_send.Reset();
						lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS;
						this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(
								lo_automation_send, 
								Integer.valueOf(0), //Sem timeout
								true, //Tela deve ser pintada na aplicação
								ParametersGet(), //Transação
								ex //Erro
								);

						lo_automation_receive = this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(
								lo_automation_send.automacao_coleta_sequencial, 
								DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION
								);
					} //try 
				} else {
					throw new DalbeTorProcessamentoException(
							"Transa\u00E7\u00E3o cancelada: Informa\u00E7\u00E3o n\u00E3o recebida da Aplica\u00E7\u00E3o Comercial"
							);
				}
			}
		} catch (Exception ex) {
			// Every failure reaches the caller as DalbeTorProcessamentoException, including the
			// cancellations above, which end up nested as the cause.
			throw new DalbeTorProcessamentoException(ex);
		}
		
	} //DadoColetar()
	
	
} //class
