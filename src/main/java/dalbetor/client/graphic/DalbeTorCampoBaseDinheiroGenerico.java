/*
 * A Swing money-entry field base that keeps optional lower and upper bounds, checks typed text
 * against them and writes the parsed amount through subclass hooks. Before the field is shown,
 * PreConsistenciaFazer decides whether it is editable and what value it starts with, using the
 * subclass's fixed value, the bounds and whether the commercial automation already supplied the
 * value. DadoColetar runs that collection loop over the transaction manager's automation channel,
 * sending rejections back until an amount passes DadoConsistir and DadoGravar. Configurar must run
 * before any method that reads io_transaction_manager. FluxoSalvar records a datastore state that
 * FluxoRetroceder later rolls back to.
 */
package dalbetor.client.graphic;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

import lib.graphic.field.VeSFieldMoney;
import lib.type.VeSDecimal;
import lib.type.VeSNumber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Subclasses supply the fixed value and the place the amount is stored through FixedValueGet,
 * FixedValueSet and DadoSet.
 */
public abstract class DalbeTorCampoBaseDinheiroGenerico extends VeSFieldMoney implements
		DalbeTorComponentRetypeable {
	protected static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorCampoBaseDinheiroGenerico.class);
	/*
	------------------------------------------------------------------------------
	-- CONSTANTES ----------------------------------------------------------------
	------------------------------------------------------------------------------
	*/
	public static final int WIDTH_DEFAULT = 130;
	public static final int HEIGHT_DEFAULT = 25;
	/**
	 * Used by ValorMinimoSet when it is given null, so the minimum is zero rather than null after
	 * construction.
	 */
	public static final VeSDecimal VALOR_MINIMO_DEFAULT = new VeSDecimal(0L);
	/**
	 * A null maximum means no upper bound, so ValorMaximoSet(null) leaves the field unbounded
	 * above.
	 */
	public static final VeSDecimal VALOR_MAXIMO_DEFAULT = null;
	public static final String FORMATO_DEFAULT = "###,##0.00";
	public static final int MAX_COLUMNS_DEFAULT = 9;
	/*
	------------------------------------------------------------------------------
	-- VARIÁVEIS -----------------------------------------------------------------
	------------------------------------------------------------------------------
	*/
	/*!
	Indica o menor valor a ser informado para o campo.
	*/
	private VeSDecimal in_valor_minimo;
	/*!
	Indica o maior valor a ser informado para o campo.
	*/
	private VeSDecimal in_valor_maximo;
	/*!
	Guarda o estado do DataStore que sera salvo.
	 */
	private int in_datastore_estado = -1;
	/*!
	Instância da interface com o módulo de Transação.
	 */
	protected DalbeTorClientTransactionManager io_transaction_manager;
	/*!
	Indica que o valor foi coletado pela automação.
	 */
	boolean ib_coletou_background = false;
	/*!
	* Mensagem de dica do campo.
	 */
	protected String is_hint;
	/*
	------------------------------------------------------------------------------
	-- MÉTODOS -------------------------------------------------------------------
	------------------------------------------------------------------------ -----
	*/
	public DalbeTorCampoBaseDinheiroGenerico(String as_name) {
		// The casts are required because (null, null, String) would match both the (VeSDecimal,
		// VeSDecimal, String) and the (String, String, String) constructors.
		this((VeSDecimal)null, (VeSDecimal)null, as_name);
	}
	public DalbeTorCampoBaseDinheiroGenerico(String as_texto, String as_name) {
		this(null, null, as_texto, as_name);
	}
	public DalbeTorCampoBaseDinheiroGenerico(VeSDecimal an_valor_minimo,
			VeSDecimal an_valor_maximo, String as_name) {
		this(an_valor_minimo, an_valor_maximo, "", as_name);
	}
	public DalbeTorCampoBaseDinheiroGenerico(String as_texto, String as_name, String as_format) {
		this(null, null, as_texto, as_name, as_format);
	}
	public DalbeTorCampoBaseDinheiroGenerico(VeSDecimal an_valor_minimo,
			VeSDecimal an_valor_maximo, String as_texto,
			String as_name) {
		this(an_valor_minimo, an_valor_maximo, as_texto, as_name, FORMATO_DEFAULT);
	}
	public DalbeTorCampoBaseDinheiroGenerico(VeSDecimal an_valor_minimo,
			VeSDecimal an_valor_maximo, String as_texto,
			String as_name, String as_format) {
		this(an_valor_minimo, an_valor_maximo, as_texto, as_name, as_format, 2);
	}
	public DalbeTorCampoBaseDinheiroGenerico(VeSDecimal an_valor_minimo,
			VeSDecimal an_valor_maximo, String as_texto,
			String as_name, String as_format, int an_num_decimals) {
		// The field starts at position 0,0 with the default size, and the decimal count goes to
		// VeSFieldMoney; the shorter constructors pass 2.
		super(0, 0, WIDTH_DEFAULT, HEIGHT_DEFAULT, an_num_decimals);
		this.setName(as_name);
		// Selecting the whole text on focus means that typing replaces the current amount instead
		// of being inserted into it.
		this.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent ao_evento) {
				// Selecionar todo o texto do campo quando receber o foco, para facilitar a digitação
				// do valor comum.
				DalbeTorCampoBaseDinheiroGenerico.this.selectAll();
			}
		});
		// The bounds go through the setters so that a null minimum becomes zero while a null
		// maximum stays null.
		this.ValorMinimoSet(an_valor_minimo);
		this.ValorMaximoSet(an_valor_maximo);
		this.setColumns(MAX_COLUMNS_DEFAULT);
	}
	/*!
	 @see dalbetor.client.graphic.DalbeTorComponentAbstractBase#DadoConsistir()
	*/
	@Override
	public void DadoConsistir() throws DalbeTorNoFocusChangeSign,
			DalbeTorProcessamentoException {
		String ls_valor = this.getText();
		VeSDecimal ln_valor;
		VeSDecimal ln_valor_temp;
		VeSDecimal ln_fixed_value = FixedValueGet();
		// Empty (but not null) text is written back as "0,00", so with the default minimum of zero
		// an empty field passes the range check as zero.
		if (ls_valor != null && ls_valor.isEmpty()) {
			ls_valor = "0,00";
			this.setText(ls_valor);
		}
		ln_valor = new VeSDecimal(ls_valor, false, "0,00");
		String LS_NOME = this.getName();
		// These formatted bounds fill the three message templates below: message 1 gets name,
		// minimum and maximum, message 4 gets name and minimum, and message 5 gets name and
		// maximum.
		String ls_valor_minimo = (ln_valor_temp = this.ValorMinimoGet()) != null ?
				ln_valor_temp.format() :
				null;
		String ls_valor_maximo = (ln_valor_temp = this.ValorMaximoGet()) != null ?
				VeSNumber.format(ln_valor_temp, "#,##0.00") :
				null;
		DalbeTorTransactionFieldUtil.IntervaloVerificar(ln_valor, this.ValorMinimoGet(),
				this.ValorMaximoGet(),
				DalbeTorMessageOld.MessageGet(1).toString(
						new Object[]{LS_NOME, ls_valor_minimo, ls_valor_maximo}),
				DalbeTorMessageOld.MessageGet(4).toString(
						new Object[]{LS_NOME, ls_valor_minimo}),
				DalbeTorMessageOld.MessageGet(5).toString(
						new Object[]{LS_NOME, ls_valor_maximo}));
		// This extra check runs only when the subclass reports a fixed value and a maximum exists.
		// Example: with a maximum of 100,00 and an entry of 150,00, ValorFixoVerificar gets a text
		// that compares 150,00 with the fixed value.
		if (ln_fixed_value != null && this.ValorMaximoGet() != null &&
				ln_valor.compareTo(this.ValorMaximoGet()) > 0) {
			DalbeTorTransactionFieldUtil.ValorFixoVerificar(
					"Valor entrado (" + ln_valor.format("###,###,##0.00") +
							") maior do que passado pela automação (" +
							ln_fixed_value.format("###,###,##0.00") + ").");
		}
	}
	/*!
	@return Valor máximo a ser digitado no campo atual.
	*/
	public VeSDecimal ValorMaximoGet() {
		return in_valor_maximo;
	}
	public void ValorMaximoSet(VeSDecimal an_novo_valor) {
		this.in_valor_maximo = an_novo_valor != null ?
				an_novo_valor :
				VALOR_MAXIMO_DEFAULT;
	}
	/*!
	@return Valor mínimo a ser digitado no campo atual.
	*/
	public VeSDecimal ValorMinimoGet() {
		return in_valor_minimo;
	}
	public void ValorMinimoSet(VeSDecimal an_novo_valor) {
		this.in_valor_minimo = an_novo_valor != null ?
				an_novo_valor :
				VALOR_MINIMO_DEFAULT;
	}
	// DalbeTorComponentUsageInteface
	/*!
	 @see dalbetor.client.graphic.DalbeTorComponentUsageInteface#ComponenteUsuarioInteracaoGet()
	*/
	@Override
	public JComponent[] ComponenteUsuarioInteracaoGet() {
		return new JComponent[]{this};
	}

	/*!
	 @see dalbetor.client.graphic.DalbeTorComponentUsageInteface#ComponenteUsuarioInteracaoSet(javax.swing.JComponent[])
	*/
	@Override
	public boolean ComponenteUsuarioInteracaoSet(JComponent[] ao_componentes) {
		return false;
	}
	public void Reset() {
		this.setText("0,00");
	}
	/*
	 * @see dalbetor.client.graphic.DalbeTorComponentAbstractBase#PreConsistenciaFazer()
	 */
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		VeSDecimal ln_fixed_value = FixedValueGet();
		VeSDecimal ln_valor_minimo = this.ValorMinimoGet();
		VeSDecimal ln_valor_maximo = this.ValorMaximoGet();

		// Example: a minimum of 50 and a maximum of 50 (or a minimum of 60 and a maximum of 50),
		// with no fixed value, make 50 (or 60) the value shown below.
		if (ln_fixed_value == null && ln_valor_minimo != null &&
				ln_valor_maximo != null &&
				ln_valor_minimo.compareTo(ln_valor_maximo) >= 0) {
			// Sem valor fixo e com o mínimo alcançando o máximo: o valor mínimo passa a ser
			// tratado como o valor fixo do campo.
			ln_fixed_value = ln_valor_minimo;
		}
		// DadoColetar sets this flag after a successful collection. The first call afterwards
		// disables the field, keeps the collected value and clears the flag, so later calls fall
		// through to the normal branches.
		if (ib_coletou_background) {
			this.setEnabled(false);
			ib_coletou_background = !ib_coletou_background;
		} else if(ln_fixed_value == null) {
			// Without a fixed value the field is editable and starts from
			// DefaultValueToDeterminate, which is null unless a subclass overrides it.
			this.setEnabled(true);
			this.setVeSDecimal(DefaultValueToDeterminate());
		} else {
			// This tests the maximum held in the transaction parameters, not the field's own
			// bound: the field stays editable only when that transaction maximum is set.
			if (this.ParametersGet().in_valor_maximo != null) {
				this.setEnabled(true);
			} else {
				this.setEnabled(false);
			}
			this.setVeSDecimal(ln_fixed_value);
		}
}
	/*
	 * @see dalbetor.client.graphic.DalbeTorComponentAbstractBase#FluxoRetroceder()
	 */
	@Override
	public final void FluxoRetroceder() {
		// This rolls the datastore back to the state captured by FluxoSalvar, or passes -1 if
		// FluxoSalvar never ran. A failure is handed to the client window exception class and is
		// not thrown from this method.
		try {
			io_transaction_manager.io_datastore.Back(this.in_datastore_estado);
		} catch (Exception ao_exception) {
			io_transaction_manager.io_client.new V$PagueClientWindowException(ao_exception);
		}
	}
	/*
	 * @see dalbetor.client.graphic.DalbeTorComponentAbstractBase#FluxoSalvar()
	 */
	@Override
	final public void FluxoSalvar() {
		// This captures the datastore's latest saved state so that a later FluxoRetroceder can
		// return to it.
		this.in_datastore_estado = io_transaction_manager.io_datastore.UltimoEstadoSalvolGet();
	}
	/*!
	 @see dalbetor.client.graphic.DalbeTorComponentAbstractBase#Configurar(dalbetor.client.interaction.DalbeTorClientTransactionManager)
	*/
	@Override
	public final void Configurar(DalbeTorClientTransactionManager ao_interface) throws IllegalArgumentException {
		// Every datastore and transaction access in this class goes through this manager, so a
		// null argument is rejected here instead of failing later.
		if( ao_interface == null ) {
			throw new IllegalArgumentException("ao_interface não pode ser null.");
		}
		this.io_transaction_manager = ao_interface;
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException {
		// The amount is parsed from the current text with the flag set to true (DadoConsistir
		// passes false) and handed to the subclass's DadoSet.
		this.DadoSet(new VeSDecimal(this.getText(), true, "0,00"));
	}
	@Override
	public void DadoReset() {
		// This clears the stored amount first and then shows "0,00" in the field.
		this.DadoSet(null);
		this.Reset();
	}
	/**
	 * The parameters are the transaction held by the shared manager, so a change here is seen by
	 * every component that uses the same manager.
	 */
	protected void ParametersSet(DalbeTorTransacao ao_parameters) {
		this.io_transaction_manager.TransactionSet(ao_parameters);
	}
	protected DalbeTorTransacao ParametersGet() {
		return this.io_transaction_manager.TransactionGet();
	}
	@Override
	public void transferFocus() {
		// Focus moves only while the processing window is visible, and the move is delegated to
		// the shared field utility. InternalTransferFocus gives plain Swing behaviour without this
		// check.
		if(this.io_transaction_manager.isJanelaProcessarVisible()) {
			DalbeTorTransactionFieldUtil.transferFocus(this);
		}
	}
	final protected void InternalTransferFocus() {
		super.transferFocus();
	}
	@Override
	public String HintGet() {
		return is_hint;
	}
	@Override
	public JFormattedTextField ComponentToRetypeConfirmGet() {
		// The copy uses the same name and mask and gets default bounds (minimum zero, no maximum).
		// It has no fixed value, so PreConsistenciaFazer enables it. It ignores DadoSet and
		// FixedValueSet, reports isCollect as false, and moves focus without asking a transaction
		// manager, which would need Configurar on the copy.
		return new DalbeTorCampoBaseDinheiroGenerico(null, this.getName(), this.getMask()) {
			@Override
			public void transferFocus() {
				InternalTransferFocus();
			}
			@Override
			protected VeSDecimal FixedValueGet() {
				return null;
			}
			@Override
			protected void DadoSet(VeSDecimal an_dado) {
			}
			@Override
			public boolean isCollect() {
				return false;
			}

			@Override
			protected void FixedValueSet(VeSDecimal an_value) {
			}
		};
	}

	/**
	 * Subclasses may override this to give a starting amount. Null is passed as it is to
	 * setVeSDecimal.
	 */
	protected VeSDecimal DefaultValueToDeterminate() {
		return null;
	}

	/**
	 * A non-null result makes PreConsistenciaFazer use the fixed branch and turns on the extra
	 * check in DadoConsistir.
	 */
	protected abstract VeSDecimal FixedValueGet();

	/**
	 * For each network index in the datastore, every configured chip entry is checked. The method
	 * throws message 109 with code 30104 when the entry is flagged contactless, its application
	 * identifier equals the card AID ignoring case, and the amount is above that entry's
	 * contactless limit. Example: a limit of 200 and an amount of 250 with a matching AID throws.
	 * Networks without chip entries are skipped.
	 */
	public void LimiteSuperiorSemContatoConsistir(VeSDecimal an_valor) throws DalbeTorProcessamentoException {
		DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			// Consistência contactless
			if(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null) {
				for (int ln_chip = 0; ln_chip <
						lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length;
					 ln_chip++) {
					// ib_contactless is checked for null before it is read as a boolean, so an
					// entry with no flag is skipped rather than unboxed.
					if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless != null &&
							lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless &&
							this.io_transaction_manager.io_datastore.TransacaoGet().TransacaoCartaoGet().is_aid != null &&
							this.io_transaction_manager.io_datastore.TransacaoGet().TransacaoCartaoGet().is_aid.equalsIgnoreCase(
									lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier) &&
							an_valor.compareTo(
									lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit) > 0) {
						throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(109).toString(), null, 30104);
					}
				}
			}
		}
	}
	/**
	 * Each pass asks the automation for a numeric value (type "N"), labelled with the field name,
	 * and loops until an amount is accepted. A missing or empty reply cancels the transaction.
	 */
	public void DadoColetar(String as_keyword, String as_mask_default) throws DalbeTorProcessamentoException {
		boolean lb_coleta_finalizada = false;
		try {
			DalbeTorClientToAutomation lo_automation_send;
			DalbeTorClientToAutomation lo_automation_receive;
			while (!lb_coleta_finalizada) {
				lo_automation_send = new DalbeTorClientToAutomation("");
				lo_automation_receive = new DalbeTorClientToAutomation("");

				lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
				lo_automation_send.automacao_coleta_mensagem = new String[]{this.getName()};

				lo_automation_send.automacao_coleta_tipo = "N";
				// A null mask is sent as ".".
				lo_automation_send.automacao_coleta_mascara = as_mask_default != null ? as_mask_default : ".";
				// The keyword is sent only when it is non-null and differs from the field name; in
				// the other cases the keyword field is left unset and the problem is logged.
				if (as_keyword != null) {
					if (!as_keyword.equals(this.getName())) {
						lo_automation_send.automacao_coleta_palavra_chave = as_keyword;
					} else {
						LOGGER.warn("Campo \"" + this.getClass().getCanonicalName() +
								"\" está passando novamente o título do campo ao invés da palavra-chave");
					}
				} else {
					LOGGER.error("Campo \"" + this.getClass().getCanonicalName() +
							"\" não está informado a palavra-chave");
				}

				this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(
						lo_automation_send,
						Integer.valueOf(120000), true, null);
				lo_automation_receive = this.io_transaction_manager.io_client_to_server.io_client_automation_interaction
						.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,
								DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
				if (lo_automation_receive.automacao_coleta_informacao == null
						|| lo_automation_receive.automacao_coleta_informacao.length() <= 0) {
					throw new DalbeTorProcessamentoException("Transação cancelada: " + "Informação não recebida da Aplicação Comercial");
				}
				VeSDecimal ln_valor = new VeSDecimal(lo_automation_receive.automacao_coleta_informacao);
				VeSDecimal ln_valor_minimo = ValorMinimoGet();
				VeSDecimal ln_valor_maximo = ValorMaximoGet();
				// Example: with a minimum of 10,00 and a reply of 5,00, an invalid-parameters
				// reply quoting both amounts is sent, its confirmation is awaited, and the loop
				// asks again.
				if (ln_valor_minimo != null && ln_valor.compareTo(ln_valor_minimo) < 0) {
					lo_automation_send.Reset();
					lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS;
					lo_automation_send.automacao_coleta_mensagem = new String[]{
							"Valor inválido" +
									"\r\n" +
									"\r\n" +
									"O valor informado (R$ " + ln_valor.format("###,###,##0.00") +
									") é menor do que o valor minimo permitido (R$ " +
									ln_valor_minimo.format("###,###,##0.00") +
									")"};
					this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(0), true, null);
					this.io_transaction_manager.io_client_to_server.io_client_automation_interaction


							.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,
									DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
					continue;
				} else if (ln_valor_maximo != null && ln_valor.compareTo(ln_valor_maximo) > 0) {
					lo_automation_send.Reset();
					lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS;
					lo_automation_send.automacao_coleta_mensagem = new String[]{
							"Valor inválido" +
									"\r\n" +
									"\r\n" +
									"O valor informado (R$ " + ln_valor.format("###,###,##0.00") +
									") é maior do que o valor máximo permitido (R$ " +
									ln_valor_maximo.format("###,###,##0.00") + ")"};
					this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(0), true, null);
					lo_automation_receive = this.io_transaction_manager.io_client_to_server.io_client_automation_interaction


							.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,


									DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
					continue;
				} else if(this.ParametersGet().TransacaoCartaoGet() != null &&
						"Contactless".equalsIgnoreCase(this.ParametersGet().TransacaoCartaoGet().is_entrada)) {
					this.LimiteSuperiorSemContatoConsistir(ln_valor);
				}
				// The accepted amount is shown in the disabled field and then goes through the
				// same check and store as a typed value. Setting ib_coletou_background makes the
				// next PreConsistenciaFazer keep the field disabled.
				try {
					this.setEnabled(false);
					this.setVeSDecimal(new VeSDecimal(lo_automation_receive.automacao_coleta_informacao));
					DadoConsistir();
					DadoGravar();
					lb_coleta_finalizada = true;
					ib_coletou_background = true;
				} catch (DalbeTorNoFocusChangeSign e) {
					throw new DalbeTorProcessamentoException("Transação cancelada: Dados inválidos recebidos pela aplicação comercial");
				} catch (DalbeTorProcessamentoException ex) {
					lo_automation_send.Reset();
					lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS;
					this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(0), true, ParametersGet(), ex);
					lo_automation_receive = this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,
							DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
				}
			}
		} catch (DalbeTorClientException ex) {
			throw new DalbeTorProcessamentoException(ex);
		}
	}
	protected abstract void FixedValueSet(VeSDecimal an_value);
	/**
	 * DadoSet receives the parsed amount from DadoGravar, or null from DadoReset.
	 */
	protected abstract void DadoSet(VeSDecimal an_dado);
}
