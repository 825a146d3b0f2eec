/*
 * Shows a set of options in a combo box inside a scroll pane. The operator picks an option with
 * the numeric keypad, or a commercial automation supplies it. Configurar must run first, because
 * selection, focus and data collection all go through the transaction manager it stores. Before
 * the consistency checks, the field hides itself when it has no options. If a subclass supplies a
 * fixed value, the field selects the matching option or fails the transaction; otherwise
 * DadoColetar asks the automation for an option and checks the reply against the list. Subclasses
 * supply that fixed value and receive the chosen text through DadoSet, while FluxoSalvar and
 * FluxoRetroceder mark and restore the datastore state for stepping back.
 */
package dalbetor.client.graphic;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import lib.VeSVector;
import lib.graphic.VeSComboBox;
import lib.graphic.window.VeSWindowChild;
import lib.type.VeSString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

@SuppressWarnings("serial")
public abstract class DalbeTorListaBaseGenerica extends JScrollPane implements DalbeTorTransacaoComponenteManipular {

	protected static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorListaBaseGenerica.class);

	/**
	 * Base size of the field; Configurar adds the configured touch font size to both values.
	 */
	public static final int HEIGHT_DEFAULT = 28;
	public static final int WIDTH_DEFAULT = 200;

	public static final String OPCAO_SIM = "Sim";
	public static final String OPCAO_NAO = "Não";

	/** static variables */
	private static final String is_hint = "(8 = SUBIR / 2 = DESCER)";

	/**
	 * Final and created by its field initializer, so it exists before any constructor body runs;
	 * it is still null while the JScrollPane constructor runs, which is why the overrides below
	 * check it for null.
	 */
	public final InternalList io_lt_list = new InternalList();
	/**
	 * Datastore state recorded by FluxoSalvar and passed to Back by FluxoRetroceder; it stays -1
	 * until FluxoSalvar has run.
	 */
	private int in_datastore_estado = -1;

	protected DalbeTorClientTransactionManager io_transaction_manager;
	private int in_key_pressed = -1; //necessario para nao coletar uma opcao do combo e, logo em seguida, coletar o "\n"

	// ================================ Construtores
	// ----------------------------------------
	public DalbeTorListaBaseGenerica(final String as_name) {
		this(new Object[0], WIDTH_DEFAULT, as_name);
	}

	public DalbeTorListaBaseGenerica(final int an_width, final String as_name) {
		this(new Object[0], an_width, as_name);
	}

	public DalbeTorListaBaseGenerica(final VeSVector ao_vt_elementos, final int an_width, final String as_name) {
		this(ao_vt_elementos.toArray(), an_width, as_name);
	}

	/**
	 * All other constructors end here. The list data is loaded first, so Inicializa's call to the
	 * overridden setEnabled reaches an initialised list; the listeners are attached before the
	 * list becomes the viewport view.
	 */
	public DalbeTorListaBaseGenerica(Object[] ao_elementos, final int an_width, final String as_name) {

		this.io_lt_list.setListData(ao_elementos);
		this.Inicializa(an_width);
		this.setName(as_name);

		// Every key press sets in_key_pressed, so the action listener treats a later combo action
		// as keyboard-driven and ignores it until FluxoRetroceder clears the flag.
		io_lt_list.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ao_event) {
				switch (ao_event.getKeyCode()) {
					case KeyEvent.VK_2:

					case KeyEvent.VK_NUMPAD2:
						in_key_pressed = KeyEvent.VK_ENTER;
						// Moves down only when there is a next item. With 3 items and index 2
						// selected, 2 < 2 is false, so the selection stays on the last item.
						if (io_lt_list.getModel().getSize() > 0 && io_lt_list.getSelectedIndex() < io_lt_list.getModel().getSize() - 1)
							io_lt_list.setSelectedIndex(io_lt_list.getSelectedIndex() + 1);
						break;
					case KeyEvent.VK_8:
					case KeyEvent.VK_NUMPAD8:
						in_key_pressed = KeyEvent.VK_ENTER;
						// Moves up only from index 1 or higher, so the first item stays selected
						// when 8 is pressed.
						if (io_lt_list.getModel().getSize() > 0 && io_lt_list.getSelectedIndex() > 0)
							io_lt_list.setSelectedIndex(io_lt_list.getSelectedIndex() - 1);
						break;
					default:
						in_key_pressed = KeyEvent.VK_ENTER;
						break;
				}
			}
		});


		// Acts only while the popup is open and no key has been pressed since the flag was last
		// cleared. It then re-initialises this component in the processing window and moves focus
		// on through transferFocus.
		io_lt_list.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ao_event) {
				// A condicao "is_key_pressed != KEY COLETAR" e necessaria para verificar se esta coleta e por digitacao ou por um automatico
				if (io_lt_list.isPopupVisible() && in_key_pressed != KeyEvent.VK_ENTER) {
					io_lt_list.setSelectedItem(ao_event.getSource().toString());
					io_transaction_manager.io_wn_processar.InicializaComponente(DalbeTorListaBaseGenerica.this);
					DalbeTorListaBaseGenerica.this.transferFocus();
				}
			}
		});

		super.setViewportView(io_lt_list);

	}

	public DalbeTorListaBaseGenerica(final VeSVector ao_vt_elementos, final String as_name) {
		this(ao_vt_elementos, WIDTH_DEFAULT, as_name);
	}

	public DalbeTorListaBaseGenerica(final String[] ls_elementos, final String as_name) {
		this(ls_elementos, WIDTH_DEFAULT, as_name);
	}

	private void Inicializa(final int an_width) {
		Inicializa(an_width, HEIGHT_DEFAULT);
	}

	private void Inicializa(final int an_width, final int an_height) {
		// The overridden setEnabled(true) enables the inner list and scroll bar, while
		// super.setEnabled(false) disables only the scroll pane itself. The pane also refuses
		// focus, so focus always lands on the list.
		super.setSize(an_width, an_height);
		this.setEnabled(true);

		super.setEnabled(false);

		super.setFocusable(false);
		super.setRequestFocusEnabled(false);
	}

	@Override
	public void setEnabled(boolean ab_enabled) {
		// The null check covers calls made while the superclass constructor runs, before the list
		// field is assigned.
		if (io_lt_list != null)
			io_lt_list.setEnabled(ab_enabled);

		getVerticalScrollBar().setEnabled(ab_enabled);
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
		// An empty list stops the transaction, because there is nothing to choose.
		if (io_lt_list.getModel().getSize() == 0)
			throw new DalbeTorProcessamentoException("Não há dados para continuar a transação");
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		// verifica se tem alguma coisa na lista
		this.setVisible(io_lt_list.getModel().getSize() >= 1);

		if (this.isVisible())
			FixedValueSet();
	}

	/**
	 * Resolves the subclass's fixed value to a list entry, or enables manual choice when there is
	 * none.
	 */
	public void FixedValueSet() throws DalbeTorProcessamentoException {
		Object lo_fixed_value = FixedValueGet();

		if (lo_fixed_value != null) {
			boolean lb_produto_encontrado = false;
			int ln_indice_outros = -1;
			String ls_valores_lista = "";

			ComboBoxModel lo_model = (ComboBoxModel) io_lt_list.getModel();
			// Stops at the first match. The comparison ignores accents and case, and also accepts
			// the value followed by "-" and the datastore transaction's rede when the
			// transaction's rede is set. The joined option text is therefore complete only when
			// nothing matched, which is the only case that uses it.
			for (int ln_indice_lista = 0; ln_indice_lista < lo_model.getSize() && !lb_produto_encontrado; ln_indice_lista++) {
				ls_valores_lista += lo_model.getElementAt(ln_indice_lista).toString() + ";";
				lb_produto_encontrado = VeSString.AcentoTirar(lo_model.getElementAt(ln_indice_lista).toString()).equalsIgnoreCase(VeSString.AcentoTirar(lo_fixed_value.toString())) ||
						io_transaction_manager.TransactionGet().is_rede != null && VeSString.AcentoTirar(lo_model.getElementAt(ln_indice_lista).toString())
								.equalsIgnoreCase(VeSString.AcentoTirar(lo_fixed_value.toString() + "-" + io_transaction_manager.io_datastore.TransacaoGet().is_rede));
				if (lb_produto_encontrado) {
					io_lt_list.setSelectedIndex(ln_indice_lista);
					setEnabled(false);
				} else if (ln_indice_outros < 0 && VeSString.AcentoTirar(io_lt_list.getModel().getElementAt(ln_indice_lista).toString()).equalsIgnoreCase("Outros")) {
					ln_indice_outros = ln_indice_lista;
				}
			}
			if (!lb_produto_encontrado && ln_indice_outros >= 0) {
				lb_produto_encontrado = true;
				io_lt_list.setSelectedItem(io_lt_list.getModel().getElementAt(ln_indice_outros).toString());
				setEnabled(false);
			}
			// When DalbeTorClient.VISIBLE is set, the processing window is aborted and closed
			// before the exception is thrown, so the failure is shown as a cancelled transaction.
			if (DalbeTorClient.VISIBLE) {
				if (io_lt_list.getSelectedItem() == null || !lb_produto_encontrado) {
					io_transaction_manager.io_wn_processar.AbortAndClose();

					throw new DalbeTorProcessamentoException("TRANSAÇÃO CANCELADA\n\n" + "A opcão \"" + lo_fixed_value.toString() + "\"" + " enviado pela automação comercial não está habilitado" + "\r\n" +
							"Opções válidas: " + ls_valores_lista.substring(0, ls_valores_lista.length() - 1));
				}
			} else if (!lb_produto_encontrado) {
				// For phone recharge transactions the message is operator;ddd;options with no
				// prose, and DadoColetar forwards it as operator data. The trailing ";" is cut
				// from the list, so "A;B;" becomes "A;B".
				throw new DalbeTorProcessamentoException(DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR.equals(io_transaction_manager.TransactionGet().is_tipo)
						? String.valueOf(io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_operadora) + ";"
								+ io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_ddd + ";"
								+ ls_valores_lista.substring(0, ls_valores_lista.length() - 1)
						: "Opção (" + lo_fixed_value + ") não está disponível para o campo (" + getName() + "):" + "\r\n" + "Opções válidas: "
								+ ls_valores_lista.substring(0, ls_valores_lista.length() - 1));
			}
		} else { //Sem FixedValue
			// Without a fixed value, the first option is preselected, and the field stays editable
			// only when there are at least 2 options to choose from.
			setEnabled(io_lt_list.getModel().getSize() >= 2);
			io_lt_list.setSelectedIndex(0);
		}
	}

	@Override
	public void requestFocus() {
		if (io_lt_list != null) {
			// Deferred to the event queue so the list asks for focus after the events already
			// pending, such as a visibility change.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					io_lt_list.requestFocus();
				}
			});
		}
	}

	@Override
	public boolean requestDefaultFocus() {
		return (io_lt_list != null ? io_lt_list.requestDefaultFocus() : false);
	}

	@Override
	public boolean requestFocusInWindow() {
		return (io_lt_list != null ? io_lt_list.requestFocusInWindow() : false);
	}

	@Override
	public void setRequestFocusEnabled(boolean ab_focus_enabled) {
		// Only enabling is passed on, so the super.setRequestFocusEnabled(false) in Inicializa
		// affects the scroll pane and never the list.
		if (ab_focus_enabled) // A lista só pode ganhar foco
			io_lt_list.setRequestFocusEnabled(ab_focus_enabled);
	}

	@Override
	public JComponent[] ComponenteUsuarioInteracaoGet() {
		return new JComponent[] { io_lt_list };
	}

	@Override
	public boolean ComponenteUsuarioInteracaoSet(JComponent[] ao_componentes) {
		return false;
	}

	/**
	 * Selects the first option and scrolls the pane back to the top.
	 */
	public void Reset() {
		io_lt_list.setSelectedIndex(0);
		this.getVerticalScrollBar().setValue(0);
	}

	@Override
	public final void FluxoRetroceder() {
		try {
			// Clears the key flag so the action listener again accepts a popup choice after
			// stepping back into the field.
			in_key_pressed = -1; // Zera o valor quando voltar ao campo
			io_transaction_manager.io_datastore.Back(in_datastore_estado);
			try {
				// A failure while opening the popup is ignored, so the datastore rollback still
				// counts as done.
				this.io_lt_list.setPopupVisible(true); // Mostra as opções ao voltar ao campo
			} catch (Exception e) {

			}
		} catch (Exception ao_exception) {
			// A failed rollback is handed to the client through its window exception type instead
			// of being thrown to the caller.
			io_transaction_manager.io_client.new V$PagueClientWindowException(ao_exception);
		}
	}

	@Override
	public final void FluxoSalvar() {
		// Must run before FluxoRetroceder; otherwise Back receives -1.
		in_datastore_estado = io_transaction_manager.io_datastore.UltimoEstadoSalvolGet();
		/** Apenas pegando o ultimo estado dataStore salvou, para delimitar ate onde o "retroceder" tem que voltar caso for chamado */
	}

	@Override
	public boolean isEditable() {
		return this.isEnabled();
	}

	@Override
	public void setEditable(boolean ab_editable) {
		this.setEnabled(ab_editable);
	}

	@Override
	public final void Configurar(DalbeTorClientTransactionManager ao_interface) throws IllegalArgumentException {
		if (ao_interface == null)
			throw new IllegalArgumentException("ao_interface não pode ser null.");

		this.io_transaction_manager = ao_interface;

		// A touch font size above zero enlarges the field and its font. For example, size 20 gives
		// 220 by 48 with a 20-point SansSerif font.
		if (io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_touch_fonte != null && io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_touch_fonte > 0) {
			int ln_touch_fonte = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_touch_fonte;
			Inicializa(WIDTH_DEFAULT + ln_touch_fonte, HEIGHT_DEFAULT + ln_touch_fonte);
			io_lt_list.setFont(new Font("SansSerif", Font.PLAIN, ln_touch_fonte));
		}
	}

	@Override
	public boolean isCollect() {
		if (io_lt_list.getModel().getSize() > 0)
			return true;
		else
			return false;
	}

	// ============================================ Campo
	// ==========================================
	/** Esses dois metodos sao obrigatorios */
	protected abstract Object FixedValueGet();

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException {
		// Requires a selected item; subclasses receive its text through DadoSet.
		DadoSet(io_lt_list.getSelectedItem().toString());
	}

	protected abstract void DadoSet(String as_dado);

	@Override
	public void DadoReset() {
		// Clears the stored value before the list goes back to the first option.
		DadoSet(null);
		Reset();
	}

	// ========================================= Encapsulamento de acesso ao transação manager
	// ========================================
	/** Encapsulamento para acesso a classe de transacao */
	protected void ParametersSet(DalbeTorTransacao ao_parameters) {
		io_transaction_manager.TransactionSet(ao_parameters);
	}

	protected DalbeTorTransacao ParametersGet() {
		return io_transaction_manager.TransactionGet();
	}

	/** Metodo para chamada do mecanismo para definir o proximo foco */
	@Override
	public void transferFocus() {
		// Moves focus only while the processing window is visible; at other times the call does
		// nothing.
		if (io_transaction_manager.isJanelaProcessarVisible())
			DalbeTorTransactionFieldUtil.transferFocus(this);
	}

	@Override
	public String HintGet() {
		return is_hint;
	}

	protected Object DefaultValueToDeterminate() {
		return null;
	}

	@Override
	public boolean isEnabled() {
		// Enabled, focusable, focus-owner and visible states are all read from the inner list, so
		// disabling the scroll pane in Inicializa does not make the field read as disabled.
		return (io_lt_list != null ? io_lt_list.isEnabled() : super.isEnabled());
	}

	@Override
	public boolean isFocusable() {
		return (io_lt_list != null) ? io_lt_list.isFocusable() : false;
	}

	@Override
	public boolean isFocusOwner() {
		return (io_lt_list != null ? io_lt_list.isFocusOwner() : false);
	}

	@Override
	public boolean isVisible() {
		return (io_lt_list != null ? io_lt_list.isVisible() : false);
	}

	@Override
	public void setVisible(boolean ab_visible) {
		super.setVisible(ab_visible);
		if (io_lt_list != null) {
			io_lt_list.setVisible(ab_visible);
			// Only fields without a fixed value open the popup. It opens after pending events, and
			// only when the list is on screen with more than one option, so a single option or a
			// fixed value never shows a choice.
			if (this.FixedValueGet() == null) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (io_lt_list.isShowing() && io_lt_list.getModel().getSize() > 1)
							io_lt_list.setPopupVisible(DalbeTorClient.VISIBLE);
					}
				});
			}
		}
	}

	@Override
	public void setFocusable(boolean ab_focusable) {
		getVerticalScrollBar().setFocusable(ab_focusable);
		if (io_lt_list != null)
			io_lt_list.setFocusable(ab_focusable);
	}

	@Override
	public boolean requestFocus(boolean ab_temporary) {
		return (io_lt_list != null ? io_lt_list.requestFocus(ab_temporary) : false);
	}

	@Override
	protected boolean requestFocusInWindow(boolean ab_focus) {
		return io_lt_list.requestFocusInWindow(ab_focus);
	}

	public void DadoColetar(String as_keyword, String as_mask_default) throws DalbeTorProcessamentoException {

		// The receive object is replaced by the automation reply before it is read.
		DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
		DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");

		Object lo_fixed_value = FixedValueGet();
		if (lo_fixed_value == null) {
			// Com uma unica opcao na lista, ela e tratada como valor fixo
			lo_fixed_value = (io_lt_list.getModel().getSize() == 1 ? io_lt_list.getItemAt(io_lt_list.getModel().getSize() - 1) : lo_fixed_value);
		}

		if (lo_fixed_value == null) {
			boolean lb_coleta_finalizada = false;
			try {
				// Each pass either selects a matching option and sets lb_coleta_finalizada, or
				// throws, so the loop makes a single request.
				while (!lb_coleta_finalizada) {

					lo_automation_send.automacao_coleta_opcao = new String[io_lt_list.getModel().getSize()];
					for (int ln_1 = 0; ln_1 < io_lt_list.getModel().getSize(); ln_1++) {
						Object lo_obj_lista_produto = io_lt_list.getModel().getElementAt(ln_1);
						// Null model entries leave a null slot in the option array.
						if (lo_obj_lista_produto != null)
							lo_automation_send.automacao_coleta_opcao[ln_1] = lo_obj_lista_produto.toString();
					}

					lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
					lo_automation_send.automacao_coleta_mensagem = new String[] { getName() };
					lo_automation_send.automacao_coleta_tipo = "X";
					if (as_keyword != null) {
						// The keyword is sent only when it differs from the field name; passing
						// the name again only logs a warning.
						if (!as_keyword.equals(this.getName()))
							lo_automation_send.automacao_coleta_palavra_chave = as_keyword;
						else
							LOGGER.warn("Campo \"" + this.getClass().getCanonicalName() + "\" está passando novamente o título do campo ao invés da palavra-chave");
					}

					io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, 120000, true, null);

					lo_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction
							.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

					if (lo_automation_receive.automacao_coleta_informacao != null && lo_automation_receive.automacao_coleta_informacao.length() > 0) {
						boolean lb_have_data = false;

						for (int ln_2 = 0; ln_2 < io_lt_list.getModel().getSize(); ln_2++) {
							// Matching ignores accents but, unlike FixedValueSet, is
							// case-sensitive. The scan continues after a hit, so with duplicate
							// labels the last equal entry stays selected.
							if (VeSString.AcentoTirar(io_lt_list.getModel().getElementAt(ln_2).toString()).equals(VeSString.AcentoTirar(lo_automation_receive.automacao_coleta_informacao))) {
								lb_have_data = true;
								io_lt_list.setSelectedItem(io_lt_list.getModel().getElementAt(ln_2));
								setEnabled(false);
								try {
									// A DalbeTorNoFocusChangeSign from validation cancels the
									// transaction as invalid data, while a
									// DalbeTorProcessamentoException from it passes straight to
									// the caller.
									DadoConsistir();
									lb_coleta_finalizada = true;
								} catch (DalbeTorNoFocusChangeSign ex) {
									throw new DalbeTorProcessamentoException("Transação cancelada: Dados inválidos recebidos pela aplicação comercial");
								}
							}
						}
						if (!lb_have_data)
							throw new DalbeTorProcessamentoException("Transação cancelada: Dados inválidos recebidos pela aplicação comercial");
					} else {
						/** Se as informacoes nao chegaram ele nao vai prosseguir (apenas esse campo e executado) */
						throw new DalbeTorProcessamentoException("Transação cancelada: Informação não recebida da Aplicação Comercial");
					}
				}
			} catch (DalbeTorClientException ex) {
				// Communication failures reach the caller as processing exceptions.
				throw new DalbeTorProcessamentoException(ex);
			}
		} else {
			try {
				FixedValueSet();

			} catch (DalbeTorProcessamentoException ex) {
				// A fixed value the list cannot accept is reported back to the automation instead
				// of being thrown. The message is sent in exception mode, then every component is
				// removed from the processing window, and the method returns normally.
				lo_automation_send.Reset();
				// Recharge transactions report invalid parameters and pass the
				// operator;ddd;options text from FixedValueSet as operator data; all other types
				// send a generic error carrying the exception message.
				if (DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR.equals(io_transaction_manager.TransactionGet().is_tipo)) {
					lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS;
					lo_automation_send.automacao_coleta_mensagem = new String[] { "Valores de recarga desatualizado" };
					lo_automation_send.transacao_operadora = new String[] { ex.getMessage() };
				} else {
					lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED;
					lo_automation_send.automacao_coleta_mensagem = new String[] { (ex.getMessage() != null ? ex.getMessage() : "Transacao cancelada") };
				}

				io_transaction_manager.io_client_to_server.io_client_automation_interaction.setException(true);
				io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, null, true, null);
				io_transaction_manager.io_wn_processar.TodosComponentesRemover();
			}
		}
	}

	/**
	 * Combo box held by the outer field. Its focus traversal calls are routed to the outer field,
	 * so moving to the next field always goes through the outer transferFocus and its window
	 * check.
	 */
	public class InternalList extends VeSComboBox {

		public InternalList() {
			super.setFont(VeSWindowChild.FONTE_TEXTFIELD);
		}

		@Override
		protected boolean requestFocusInWindow(boolean ab) {
			return super.requestFocusInWindow(ab);
		}

		@Override
		public void transferFocusUpCycle() {
			DalbeTorListaBaseGenerica.this.transferFocusUpCycle();
		}

		@Override
		public void transferFocus() {
			DalbeTorListaBaseGenerica.this.transferFocus();
		}

		@Override
		public void transferFocusDownCycle() {
			DalbeTorListaBaseGenerica.this.transferFocusDownCycle();
		}

		@Override
		public void transferFocusBackward() {
			DalbeTorListaBaseGenerica.this.transferFocusBackward();
		}

		public void setListData(Vector ao_vt_elementos) {
			// The Object[] overload already runs the digit scan, so this overload runs it twice.
			setListData(ao_vt_elementos.toArray());
			FindNumberIntoList();
		}

		public void setListData(final Object[] ao_elementos) {
			// Replaces the whole model, which drops any previous selection.
			setModel(new DefaultComboBoxModel(ao_elementos));
			FindNumberIntoList();
		}

		public Object getSelectedValue() {
			return super.getSelectedItem();
		}

		/**
		 * If any non-empty item starts with a digit, KeyCharSelect(false) is called once and the
		 * scan stops.
		 */
		private void FindNumberIntoList() {
			for (int ln_indice = 0; ln_indice < getItemCount(); ln_indice++) {
				String ls_item = getItemAt(ln_indice).toString();
				if (!ls_item.isEmpty() && Character.isDigit(ls_item.charAt(0))) {
					KeyCharSelect(false);
					break;
				}
			}
		}
	}

}
