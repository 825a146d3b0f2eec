/*
 * Builds and shows a Swing form that asks the operator the extra questions of a transaction, one
 * input component per DalbeTorConfirmacaoPositiva entry, and writes each answer as bytes into that
 * entry's ih_resposta. The constructor may first reread the driver card and password on the pinpad
 * through CampoCartaoNumero. It then maps each question to a text, numeric, masked, money, date or
 * list field by in_codigo_mascara and is_pergunta_lista, appends a disabled confirm button and
 * hands the components to the inherited Inicializar. Each field's DadoConsistir validates its
 * input, may open a DalbeTorWindowInformacaoAdicionalConfirmar child, and aborts the transaction
 * through io_wn_processar when that child is not confirmed. Fields share is_valor_selecionado,
 * which a list writes and its companion text field reads, and in_contador_entrada_invalida, which
 * counts failed odometer, hour-meter and plate checks; RespostaGet then collects the updated
 * questions.
 */
package dalbetor.client.graphic.transacao;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.WindowConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import lib.VBI;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorBotaoBaseGenerico;
import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;
import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfirmacaoPositiva;
import dalbetor.structure.DalbeTorProdutoVendaItem;

/**
 * The window makes itself visible at the end of its own constructor, so creating it is enough to
 * show it. Any exception raised while building it is reported through V$PagueClientWindowException
 * and does not reach the caller.
 */
public final class DalbeTorWindowInformacaoAdicional extends DalbeTorWindowProcessar
{
	//=================================================================================================================
	//PRIVATE PROPERTIES
	private final DalbeTorClientTransactionManager io_transaction_manager;
	/**
	 * Components in display order after null slots are removed, with BotaoConfirmar last;
	 * RespostaGet relies on that last position when it sizes its result.
	 */
	DalbeTorTransacaoComponenteManipular[] io_lst_componentes;

	/**
	 * Choice field for questions whose is_pergunta_lista holds options separated by
	 * LISTA_SEPARADOR. Its DadoSet stores a string's bytes in the question. When
	 * ib_mensagem_lista_resposta is true, the choice is also passed to a companion
	 * CampoTextoResposta through is_valor_selecionado.
	 */
	private final class CampoListaResposta extends DalbeTorListaBaseGenerica
	{
		private DalbeTorConfirmacaoPositiva io_pergunta = null;
		public static final String NAME_DEFAULT = "Escolha";

		public CampoListaResposta(DalbeTorConfirmacaoPositiva ao_pergunta)
		{
			super(NAME_DEFAULT);
			io_pergunta = ao_pergunta;
		    // The component name is the question text; NAME_DEFAULT only reaches the superclass
		    // constructor.
		    setName(io_pergunta.is_pergunta);
		}

		//VERIFICAR PERGUNTA DADOS E PREENCHER LISTA
		@Override public final void PreConsistenciaFazer()
		{
			//PREENCHER ITENS NA LISTA
			setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			// Without a list string the list keeps whatever items the base class gave it. Example:
			// "A;B;C" is split on ";" into three items and "A" is preselected, so a filled list
			// always has a selection.
			if(io_pergunta.is_pergunta_lista != null)
			{
				io_lt_list.setListData(io_pergunta.is_pergunta_lista.split(DalbeTorWindowInformacaoAdicional.LISTA_SEPARADOR));
				io_lt_list.setSelectedIndex(0);
			}
		}

		//CONFIRMAR ITEM SELECIONADO NA LISTA
		@Override public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
		{
			// Confirmation is skipped for response lists, because the companion text field built
			// in the constructor runs its own confirmation for the typed value.
			if(io_pergunta.ib_mensagem_confirmar && !Boolean.TRUE.equals(io_pergunta.ib_mensagem_lista_resposta))
			{
				// The list is disabled while the confirmation child is shown and re-enabled after
				// InternalShow returns. The child is kept in io_transaction_manager.io_wn_child
				// and read back from there to ask WasConfirmed.
				setEnabled(false);
				io_transaction_manager.io_wn_child =
					new DalbeTorWindowInformacaoAdicionalConfirmar(io_pergunta, io_lt_list.getSelectedItem().toString(),
																   io_transaction_manager, getWidth());
				((DalbeTorWindowInformacaoAdicionalConfirmar)io_transaction_manager.io_wn_child).InternalShow();
				setEnabled(true);
				if(!((DalbeTorWindowInformacaoAdicionalConfirmar)io_transaction_manager.io_wn_child).WasConfirmed())
				{
					// A refused confirmation ends the transaction: this window is disposed first,
					// then the processing window aborts and closes.
					DalbeTorWindowInformacaoAdicional.this.dispose();
					io_transaction_manager.io_wn_processar.AbortAndClose();
				}
			}
		}

		/**
		 * Reset clears the stored answer to null, not to an empty byte array.
		 */
		@Override public final void DadoReset(){DadoSet(null);}
		/**
		 * Answers are stored with String.getBytes(), which uses the platform default charset.
		 */
		@Override protected final void DadoSet(String as_resposta){io_pergunta.ih_resposta = as_resposta == null ? null : as_resposta.getBytes();}
		@Override protected final String FixedValueGet(){return null;}
		@Override public final boolean isCollect(){return false;}
	}

	/**
	 * Shared by every field of this window. Each failed odometer, hour-meter or plate check adds
	 * one, and the prompts and aborts below fire when it equals 3, so failures on different fields
	 * add up.
	 */
	private int in_contador_entrada_invalida = 0;
	/**
	 * Last option picked in a response list, written by its item and key listeners.
	 * CampoTextoResposta.PreConsistenciaFazer consumes it and always resets it to null.
	 */
	private String is_valor_selecionado;
	//=================================================================================================================
	//PRIVATE CONSTANTS
	private static final String TITULO_JANELA = "Informações Adicionais";
	private static final String MENSAGEM_MASCARA_INVALIDA = "Mascara configurada para o componente inválida.";
	private static final String MENSAGEM_GRUPO_INVALIDO = "Lista de grupos não pode estar vazia ou nula.";
	private static final String MENSAGEM_CAMPO_OBRIGATORIO = "Campo obrigatório, preencha para continuar a transação.";
	private static final String MENSAGEM_QUANTIDADE_MAXIMA = "Defina o número maximo de caracteres.";
	/**
	 * Separator for list options; a list string that lacks it produces no list component.
	 */
	private static final String LISTA_SEPARADOR = ";";

	/**
	 * Expects a non-empty array of questions, read in order up to the first null entry. The card
	 * and password capture runs before that check, so an empty array still triggers it.
	 */
	public DalbeTorWindowInformacaoAdicional(DalbeTorConfirmacaoPositiva[] ao_lista_grupos, 
	        DalbeTorClientTransactionManager ao_transaction_manager)
    {
	    super(ao_transaction_manager.io_client,
	          TITULO_JANELA,
	          620,
	          70,
	          180,
	          10,
	          null);
	    this.io_transaction_manager = ao_transaction_manager;
		boolean lb_configurado = false;

		try
		{
            // Runs before any field is built, so a cancelled card read throws and skips building
            // the window; the catch at the end of the constructor then reports it.
            CampoCartaoNumero();

			//VALIDAR LISTA DE GRUPOS
			if(ao_lista_grupos == null || ao_lista_grupos.length <= 0)
				throw new IllegalArgumentException(MENSAGEM_GRUPO_INVALIDO);

	        // Fixed 30 slots. ln_componente_index advances only when a slot is configured, so a
	        // slot left unconfigured is overwritten by the next question, and the unused slots
	        // stay null until ArrayNullRemove drops them.
	        DalbeTorTransacaoComponenteManipular[] lo_lista_componentes = new DalbeTorTransacaoComponenteManipular[30];
	        int ln_componente_index = 0;
			// Stops at the first null question, even when later entries are present.
			for(int ln_index = 0; ln_index < ao_lista_grupos.length && ao_lista_grupos[ln_index] != null; ln_index++)
			{
				DalbeTorConfirmacaoPositiva lo_campo = ao_lista_grupos[ln_index];
				//ATRIBUIR TIPO DE MASCARA
				if(lo_campo.in_codigo_mascara != null)
					switch(lo_campo.in_codigo_mascara.intValue())
					{
						case 0:  //Alfanumérico
						case 3:  //CGC (Cadastro Geral de Contribuintes)
						case 4:  //CPF (Cadastro de Pessoas Físicas))
						case 7:  //Cpf/Cnpj
						case 8:  //Outros documentos (Texto)
							// Text-type codes get a free text field only when there is no option
							// list; with a list, the slot is left for the list branch below.
							if(lo_campo.is_pergunta_lista == null)
								lo_lista_componentes[ln_componente_index] =
								    new CampoTextoResposta(ao_lista_grupos[ln_index], lo_campo.ib_char_special);
							break;
						// Date: a question whose text contains "VALIDADE" in any case gets the
						// mask "MM/yy", so "Validade do cartão" uses "MM/yy". Other dates use
						// is_tipo_mascara, and CampoDataResposta falls back to "dd/MM/yyyy" when
						// that is null.
						case 1: //Data
                            //SET VALIDADE DO CARTAO COM MASCARA DE MMyy
                            lo_lista_componentes[ln_componente_index] =
                                new CampoDataResposta(ao_lista_grupos[ln_index], lo_campo.is_pergunta,
                                    lo_campo.is_pergunta.toUpperCase().contains("VALIDADE") ? "MM/yy" : lo_campo.is_tipo_mascara);
							break;
						// Money field; its number of decimals comes from the mask, see
						// CampoDinheiroResposta.
						case 2: //Dinheiro
							lo_lista_componentes[ln_componente_index] =
								new CampoDinheiroResposta(ao_lista_grupos[ln_index], ao_lista_grupos[ln_index].is_pergunta);
							break;
						// Hidden-input field; it can be filled from the pinpad when
						// ib_pinpad_coletar is set.
						case 5: //Senha
						    lo_lista_componentes[ln_componente_index] =
						        new CampoMascaradoResposta(ao_lista_grupos[ln_index]);
							break;
						// Numeric code uses the subclass whose mask has one digit placeholder per
						// in_tamanho_maximo.
						case 6: //Numérico
						    lo_lista_componentes[ln_componente_index] =
                                new CampoTextoNumericoResposta(ao_lista_grupos[ln_index]);
							break;
						// Any other code stops building; the constructor's catch reports the
						// IllegalArgumentException.
						default: //Não tratado
							throw new IllegalArgumentException(MENSAGEM_MASCARA_INVALIDA);
					}

				//ATRIBUIR PERGUNTAS DE LISTA
				if(lo_campo.is_pergunta_lista != null && lo_campo.is_pergunta_lista.contains(LISTA_SEPARADOR))
				{
					// A list with at least one separator replaces whatever the mask switch put in
					// the current slot, since both write the same index.
					CampoListaResposta lo_campo_lista =
						new CampoListaResposta(ao_lista_grupos[ln_index]);
					// The assignment inside the test records whether this is a response list. If
					// it is, the list and its companion text field are configured here, each
					// advancing the index, and lb_configurado keeps the generic configure step
					// below from running for this question.
					if(lb_configurado = ao_lista_grupos[ln_index].ib_mensagem_lista_resposta != null &&
					                    ao_lista_grupos[ln_index].ib_mensagem_lista_resposta)
					{
						// Both listeners copy the current choice into is_valor_selecionado, one on
						// item change and one on key press, so the companion field can read it in
						// its PreConsistenciaFazer.
						lo_campo_lista.io_lt_list.addItemListener
							(new ItemListener(){
								@Override public final void itemStateChanged(ItemEvent ao_item_event)
								{is_valor_selecionado = ao_item_event.getItem().toString();}
							});
						lo_campo_lista.io_lt_list.addKeyListener(new KeyAdapter()
						{
							@Override public void keyPressed(KeyEvent ao_evt)
							{is_valor_selecionado = (((DalbeTorListaBaseGenerica.InternalList)ao_evt.getComponent())).getSelectedItem().toString();}
						});
						lo_lista_componentes[ln_componente_index] = lo_campo_lista;
						//CONFIGURA LISTA
						lo_lista_componentes[ln_componente_index].Configurar(ao_transaction_manager);
		                ln_componente_index++;
						//Criando resposta para mensagem de confirmacao
						DalbeTorConfirmacaoPositiva lo_confirmacao_positiva = new DalbeTorConfirmacaoPositiva();
						// The companion question copies limits and flags from the list question.
						// is_pergunta, is_pergunta_lista and in_codigo_mascara are not copied;
						// PreConsistenciaFazer later sets the text to the chosen option and picks
						// a mask for it.
						lo_confirmacao_positiva.in_tamanho_minimo = ao_lista_grupos[ln_index].in_tamanho_minimo;
						lo_confirmacao_positiva.in_tamanho_maximo = ao_lista_grupos[ln_index].in_tamanho_maximo;
						lo_confirmacao_positiva.ib_campo_obrigatorio = ao_lista_grupos[ln_index].ib_campo_obrigatorio;
						lo_confirmacao_positiva.ib_mensagem_confirmar = ao_lista_grupos[ln_index].ib_mensagem_confirmar;
						lo_confirmacao_positiva.ib_mensagem_lista_resposta = ao_lista_grupos[ln_index].ib_mensagem_lista_resposta;
						lo_confirmacao_positiva.ib_char_special = ao_lista_grupos[ln_index].ib_char_special;
						lo_confirmacao_positiva.ib_mensagem_consistir = ao_lista_grupos[ln_index].ib_mensagem_consistir;
						// The answer for a response list is typed into this text field and stored
						// on the new question object, which RespostaGet returns in the position
						// right after the list.
						lo_lista_componentes[ln_componente_index] =
							new CampoTextoResposta(lo_confirmacao_positiva, lo_campo.ib_char_special);
						lo_lista_componentes[ln_componente_index].Configurar(ao_transaction_manager);
		                ln_componente_index++;
					}
					else
						lo_lista_componentes[ln_componente_index] = lo_campo_lista;
				}
				// A question with a free mask and no mask code becomes a text field using that
				// mask, even if a list was put in this slot just before.
				if(lo_campo.is_tipo_mascara != null && lo_campo.in_codigo_mascara == null)
				{
					lo_lista_componentes[ln_componente_index] =
				        new CampoTextoResposta(ao_lista_grupos[ln_index], lo_campo.ib_char_special);
				}

				//CONFIGURA COMPONENTE CASO NAO SEJA LISTA
				if(lo_lista_componentes != null && lo_lista_componentes[ln_componente_index] != null && !lb_configurado)
				{
					// Configuring and advancing only for a filled slot means that a question which
					// produced no component, such as a text code with a one-option list, leaves no
					// gap.
					lo_lista_componentes[ln_componente_index].Configurar(ao_transaction_manager);
	                ln_componente_index++;
				}
				// Reset for each question, so a response list only suppresses its own generic
				// configuration.
				lb_configurado = false;
			}
			// Assigned before the button is added, then replaced by the compacted array.
			this.io_lst_componentes = lo_lista_componentes;
			// The confirm button takes the first free slot after every field and starts disabled.
			lo_lista_componentes[ln_componente_index] = new BotaoConfirmar();
			lo_lista_componentes[ln_componente_index].setEnabled(false);
			lo_lista_componentes[ln_componente_index].Configurar(ao_transaction_manager);
			// ArrayNullRemove drops the unused slots of the 30, leaving fields followed by the
			// button.
			io_lst_componentes = ((DalbeTorTransacaoComponenteManipular[])(VeSUtil.ArrayNullRemove(lo_lista_componentes)));
			super.Inicializar(io_lst_componentes, false);

			//ADD MENSAGEM DE CONFIRMACAO PARA FECHAR JANELA
			addWindowListener(new WindowAdapter()
			{
				@Override public final void windowClosing(WindowEvent e)
				{
					// Closing the window shows message 14 of DalbeTorMessageOld, resolved through
					// RedeMensagemEspecificaGet, with No as default. Yes disposes this window and
					// aborts the transaction; No sets DO_NOTHING_ON_CLOSE so the window stays
					// open.
					if(VBIWindowMessage.Show(null,
		                                        ao_transaction_manager.io_datastore.RedeMensagemEspecificaGet
		                                            (DalbeTorMessageOld.MessageGet(14), false),
		                                            0,
		                                            VBIWindowMessage.YES_NO_OPTIONS,
		                                            VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION)
					{
					    DalbeTorWindowInformacaoAdicional.this.dispose();
						ao_transaction_manager.io_wn_processar.AbortAndClose();
					}
					else
					    DalbeTorWindowInformacaoAdicional.this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
				}
			});
			// Shown only after every field and listener exists.
			setVisible(true);
		}
		catch(Exception ex){io_transaction_manager.io_client.new V$PagueClientWindowException(null, DalbeTorClient.VISIBLE, ex);}
    }

	//=================================================================================================================
	//PROTECTED METHODS
	//SOBREESCRITA MÉTODO close DA CLASSE PAI
	@Override protected final void Close()
	{
		//CONFIRMAR O FECHAMENTO ANTES DE ABORTAR A TRANSACAO
		Object lo_resposta =
			VBIWindowMessage.Show(null,
                                  io_transaction_manager.io_datastore.RedeMensagemEspecificaGet
                                      (DalbeTorMessageOld.MessageGet(14), false),
                                      0,
                                      VBIWindowMessage.YES_NO_OPTIONS,
                                      VBIWindowMessage.NO_OPTION);
		// On No, the close operation becomes DO_NOTHING_ON_CLOSE before super.Close runs. On Yes,
		// super.Close runs first and the transaction is aborted only afterwards.
		if(lo_resposta == VBIWindowMessage.NO_OPTION)
			CloseOperationSet(WindowConstants.DO_NOTHING_ON_CLOSE);
		super.Close();
		if(lo_resposta == VBIWindowMessage.YES_OPTION)
			io_transaction_manager.io_wn_processar.AbortAndClose();
	}

	/**
	 * Returns one question per field, in component order, each holding the answer its field
	 * stored. It reads io_lst_componentes, so it needs a window whose constructor finished
	 * building the components.
	 */
	public final DalbeTorConfirmacaoPositiva[] RespostaGet()
	{
		// One slot fewer than the components, because the last component is the button and has no
		// answer: three fields plus the button give four components and three answers.
		int ln_quantidade_campos = io_lst_componentes.length;
		DalbeTorConfirmacaoPositiva[] lo_respostas =
			new DalbeTorConfirmacaoPositiva[ln_quantidade_campos - 1];
		// The button at the last index matches no branch, so nothing is written past the end of
		// the shorter result array.
		for(int ln_index = 0; ln_index < ln_quantidade_campos && lo_respostas.length > 0; ln_index++)
        {
            // A CampoTextoNumericoResposta also matches the CampoTextoResposta test below and
            // stores the same inherited io_pergunta again, so this separate test does not change
            // the result.
            if(io_lst_componentes[ln_index] instanceof CampoTextoNumericoResposta)
                lo_respostas[ln_index] = ((CampoTextoNumericoResposta)io_lst_componentes[ln_index]).io_pergunta;
            if(io_lst_componentes[ln_index] instanceof CampoMascaradoResposta)
                lo_respostas[ln_index] = ((CampoMascaradoResposta)io_lst_componentes[ln_index]).io_pergunta;
            else if(io_lst_componentes[ln_index] instanceof CampoTextoResposta)
                lo_respostas[ln_index] = ((CampoTextoResposta)io_lst_componentes[ln_index]).io_pergunta;
            else if(io_lst_componentes[ln_index] instanceof CampoListaResposta)
                lo_respostas[ln_index] = ((CampoListaResposta)io_lst_componentes[ln_index]).io_pergunta;
            else if(io_lst_componentes[ln_index] instanceof CampoDinheiroResposta)
                lo_respostas[ln_index] = ((CampoDinheiroResposta)io_lst_componentes[ln_index]).io_pergunta;
            else if(io_lst_componentes[ln_index] instanceof CampoDataResposta)
                lo_respostas[ln_index] = ((CampoDataResposta)io_lst_componentes[ln_index]).io_pergunta;
		}
		// Side effect on the shared transaction: every call removes the null entries from
		// io_produto_servico.
		if(io_transaction_manager.TransactionGet() != null &&
            io_transaction_manager.TransactionGet().io_produto_servico != null)
            //REMOVER PRODUTOS NULOS
		    io_transaction_manager.TransactionGet().io_produto_servico =
		     (DalbeTorProdutoVendaItem[])VeSUtil.ArrayNullRemove(io_transaction_manager.TransactionGet().io_produto_servico);

		return(lo_respostas);
	}
	
	/**
	 * Rereads the driver card on the pinpad when the first ticket-car record asks for a magnetic
	 * card, then captures the driver password if that record asks for one. The password step runs
	 * only in a call that has just read the card, and both flags are cleared after use, so a later
	 * call does not ask again.
	 */
	public void CampoCartaoNumero() throws DalbeTorProcessamentoException
	{
	    boolean lb_solicita_senha = false;
	    // COLETAR NOVAMENTE O CARTAO DO MOTORISA
        if(io_transaction_manager.TransactionGet() != null &&
           io_transaction_manager.TransactionGet().io_transacao_ticket_car != null &&
           io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_cartao_magnetico != null &&
           io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_cartao_magnetico)
        {
            try
            {
                // Asks the pinpad for the card event with this prompt; any exception goes to the
                // catch below.
                io_transaction_manager.io_client.PinpadGet().PP_GetChekEvent("PASSE O CARTAO DO MOTORISTA");
    
                //INFORMAR QUE JÁ FOI COLETADO
                io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_cartao_magnetico = false;
                // The card flag was cleared just above, so the retry path and later calls skip the
                // card read; this flag lets the password step run.
                lb_solicita_senha = true;
            }
            catch(Exception ex)
            {
                // An operator cancel ends the transaction, clears the password flag and rethrows
                // as DalbeTorProcessamentoException, which makes the constructor stop building.
                if(ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByOperatorException)
                {
                    this.dispose();
                    io_transaction_manager.io_wn_processar.AbortAndClose();
                    io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_senha_motorista_digitar = false;
                    throw new DalbeTorProcessamentoException(ex.getMessage());
                }
                // Any other failure shows an error window and retries by calling this method
                // again. Each failure adds one stack frame, until a read succeeds or the operator
                // cancels.
                io_transaction_manager.io_client.new V$PagueClientWindowException(null, null, DalbeTorClient.VISIBLE, new DalbeTorProcessamentoException(ex.getMessage(), null, 30000));
                CampoCartaoNumero();
            }
        }
        // Password capture needs the card to have been read in this same call, plus the flag on
        // the first record.
        if(lb_solicita_senha &&
           io_transaction_manager.TransactionGet() != null &&
           io_transaction_manager.TransactionGet().io_transacao_ticket_car != null &&
           io_transaction_manager.TransactionGet().io_transacao_ticket_car.length > 0 &&
           io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_senha_motorista_digitar != null &&
           io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_senha_motorista_digitar)
        {
            try
            {
                this.io_transaction_manager.io_client.PinpadGet().CartaoIdentificacaoUsuarioSenhaCapturar();
                io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_senha_motorista_digitar = false;
            }
            catch(Exception ex)
            {
                // The flag is also cleared on failure, and the transaction is aborted before the
                // exception is rethrown.
                io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_senha_motorista_digitar = false;
                this.dispose();
                io_transaction_manager.io_wn_processar.AbortAndClose();
                throw new DalbeTorProcessamentoException(ex.getMessage());
            }
        }
	}
	
	/**
	 * Hidden-input answer field. The secret is typed, or collected on the pinpad when
	 * ib_pinpad_coletar is set, and stored as the question's ih_resposta.
	 */
	private  class CampoMascaradoResposta extends VSPagueCampoTransacaoMascarado
	{
		protected DalbeTorConfirmacaoPositiva io_pergunta = null;

		public CampoMascaradoResposta(DalbeTorConfirmacaoPositiva ao_pergunta)
	    {
	        // Superclass arguments, in order: minimum length, width of 8 per maximum character or
	        // 70, maximum length or 20, the question text, and the first character of
	        // is_tipo_mascara or '*'. Example: in_tamanho_maximo 6 gives width 48 and 6
	        // characters.
	        super(ao_pergunta.in_tamanho_minimo != null ? ao_pergunta.in_tamanho_minimo.intValue() : 0,
	              ao_pergunta.in_tamanho_maximo != null ? ao_pergunta.in_tamanho_maximo.multiply(8L).intValue() : 70,
	              ao_pergunta.in_tamanho_maximo != null ? ao_pergunta.in_tamanho_maximo.intValue() : 20,
	              ao_pergunta.is_pergunta,
	              ao_pergunta.is_tipo_mascara == null ? '*' : ao_pergunta.is_tipo_mascara.toCharArray()[0]);
	        io_pergunta = ao_pergunta;
	        is_hint = ao_pergunta.is_campo_legenda;

			// Escape shows message 14. Yes disposes the window, aborts the transaction and
			// consumes the key; No only sets DO_NOTHING_ON_CLOSE. The same handler sits on the
			// text field and on the confirm button.
			addKeyListener(new KeyAdapter()
			{
				@Override public void keyPressed(KeyEvent ao_evt)
				{
					switch(ao_evt.getKeyCode())
					{
						case KeyEvent.VK_ESCAPE:
							if(VBIWindowMessage.Show(
								null, io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
									DalbeTorMessageOld.MessageGet(14), false), 0,
								VBIWindowMessage.YES_NO_OPTIONS, VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION)
							{
								DalbeTorWindowInformacaoAdicional.this.dispose();
								io_transaction_manager.io_wn_processar.AbortAndClose();
								ao_evt.consume();
							}
							else DalbeTorWindowInformacaoAdicional.this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
							break;
					}
				}
			});
			addFocusListener(new FocusAdapter()
			{
				@Override public void focusGained(FocusEvent ao_evento)
				{
					// For pinpad questions the field is cleared and made unfocusable before the
					// pinpad read. On success, the hex form of the collected bytes is shown and
					// focus moves on; on a processing error the trace is printed and the field
					// stays empty.
					if(io_pergunta.ib_pinpad_coletar)
					{
						setText(null);
						setFocusable(false);
						try
						{
							if(PinPadIteracao())
							{
								setText(VeSUtil.ByteToHexa(io_pergunta.ih_resposta));
								transferFocus();
							}
						}
						catch(DalbeTorProcessamentoException e)
						{e.printStackTrace();}
					}
				}
			});
	    }

		@Override public final JFormattedTextField ComponentToRetypeConfirmGet(){return null;}
		@Override protected final String FixedValueGet(){return null;}

		@Override public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
		{
			super.DadoConsistir();
			// The typed characters are stored through DadoSet whenever getPassword returns a
			// value.
			String ls_dado = getPassword() == null ? null : String.valueOf(getPassword());
			if(ls_dado != null) DadoSet(ls_dado);
			else
			{
				if(io_pergunta.ib_campo_obrigatorio != null && io_pergunta.ib_campo_obrigatorio)
				{
                    io_transaction_manager.io_client.new V$PagueClientWindowException(
		                new DalbeTorProcessamentoException(MENSAGEM_CAMPO_OBRIGATORIO));
					throw new DalbeTorNoFocusChangeSign();
				}
			}
			// The confirmation child receives the typed secret; a refusal disposes this window and
			// aborts the transaction.
			if(io_pergunta.ib_mensagem_confirmar)
			{
				setEnabled(false);
				io_transaction_manager.io_wn_child =
						new DalbeTorWindowInformacaoAdicionalConfirmar(io_pergunta, ls_dado,
																	   io_transaction_manager, getWidth());
				((DalbeTorWindowInformacaoAdicionalConfirmar)io_transaction_manager.io_wn_child).InternalShow();
				setEnabled(true);
				//Despachado abortada ou fechada
				if(!((DalbeTorWindowInformacaoAdicionalConfirmar)io_transaction_manager.
					io_wn_child).WasConfirmed())
				{
					DalbeTorWindowInformacaoAdicional.this.dispose();
					io_transaction_manager.io_wn_processar.AbortAndClose();
				}
			}
		}

		@Override protected final void DadoSet(String as_resposta
		                                      ){io_pergunta.ih_resposta = as_resposta == null ? null : as_resposta.getBytes();}
		/**
		 * Fills this field through the commercial application instead of the operator. Pinpad
		 * questions only send the question text and check the reply code. Other questions send a
		 * request carrying as_name_default with type "X", read the reply, and if it has text, put
		 * it in the field and validate it with DadoConsistir.
		 */
		@Override public void DadoColetar(String as_name_default, String as_mask_default) throws DalbeTorProcessamentoException
		{
            if(io_pergunta.ib_pinpad_coletar)
            {
                // Only announces the question; the secret is read by PinPadIteracao when the field
                // gains focus.
                DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
                lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
                lo_automation_send.automacao_coleta_mensagem = new String[]{io_pergunta.is_pergunta};
                try
                {
                    io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send
                        (lo_automation_send, 0, true, null);
                    io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir
                        (lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
                }
                catch(Exception ex)
                {
                    io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex), false, null);
                    io_transaction_manager.io_wn_processar.TodosComponentesRemover();
                }
            }
            else
            {
                try
                {
                    boolean lb_coleta_finalizada = false;
                    // The loop ends only when DadoConsistir accepts the received text. An empty
                    // reply or a rejected value throws, so the body runs at most once before
                    // leaving.
                    while(!lb_coleta_finalizada)
                    {
                        DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
                        DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");
                        lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
                        lo_automation_send.automacao_coleta_mensagem = new String[]{as_name_default};
                        lo_automation_send.automacao_coleta_tipo = "X";
                        io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send
                            (lo_automation_send, 120000, true, null);
                        lo_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir
                            (lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
                        if(lo_automation_receive.automacao_coleta_informacao != null &&
                           lo_automation_receive.automacao_coleta_informacao.length() > 0)
                        {
                            // Disabled and filled with the received text before validation.
                            setEnabled(false);
                            setText(lo_automation_receive.automacao_coleta_informacao);
                            try
                            {
                                DadoConsistir();
                                lb_coleta_finalizada = true;
                            }
                            catch(DalbeTorNoFocusChangeSign ex)
                            {
                                // A rejected value becomes a processing exception and is caught
                                // below like any other failure.
                                throw new DalbeTorProcessamentoException("Transação cancelada: Dados inválidos recebidos pela aplicação comercial");
                            }
                        }
                        else
                            throw new DalbeTorProcessamentoException("Transação cancelada: Informação não recebida da Aplicação Comercial");
                    }
                }
                catch(Exception ex)
                {
                    // Every failure shows a message and removes all components of the processing
                    // window.
                    io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex), false, null);
                    io_transaction_manager.io_wn_processar.TodosComponentesRemover();
                }
            }
		}

		//=============================================================================================================
	    //PRIVATE METHODS
	    private final boolean PinPadIteracao() throws DalbeTorProcessamentoException
	    {
	        // Repeats the pinpad question until an answer arrives or the operator confirms
	        // cancelling. Returns true only when the loop ended as confirmed and the pinpad holds
	        // encrypted transaction data; a cancel chosen through ActionAskCancel returns false.
	        boolean lb_cancelar = false, lb_confirmado = false;
	        do
	        {
	            try
	            {
	                // The answer replaces ih_resposta, and in_tamanho_maximo is reset to its byte
	                // length, so a 4-byte answer sets 4.
	                io_pergunta.ih_resposta = io_transaction_manager.io_client.PinpadGet().PinpadPerguntaColetar(io_pergunta);
	                io_pergunta.in_tamanho_maximo = new VeSInteger(io_pergunta.ih_resposta.length);
	                lb_confirmado = true;
	            }
	            catch(VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException ex)
	            {
	                // Client-side cancel. With a visible client, an error is shown and the
	                // operator is asked below whether to cancel. Without one, a cancel message is
	                // shown, components are removed and the loop stops as if confirmed.
	                if((Object)ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException)
	                {
	                    if(DalbeTorClient.VISIBLE)
	                    {
	                        io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
	                        lb_confirmado = false;
	                    }
	                    else
	                    {
	                        lb_confirmado = true;
	                        io_transaction_manager.io_client.new V$PagueClientWindowException
                                (null, "Transação cancelada", false, null);
	                        io_transaction_manager.io_wn_processar.TodosComponentesRemover();
	                    }
	                }
	            }
	            catch(Exception ex)
	            {
	                // Other errors are rethrown when the client is visible. Otherwise they report
	                // a cancel, and since lb_confirmado stays false, they still reach the cancel
	                // prompt below.
	                if(DalbeTorClient.VISIBLE)
	                    throw new DalbeTorProcessamentoException(ex);
	                io_transaction_manager.io_client.new V$PagueClientWindowException
                        (null, "Transação cancelada", false, null);
	                io_transaction_manager.io_wn_processar.
	                    TodosComponentesRemover();
	            }
	            if(!lb_confirmado)
	            {
	                // Uses the window's ask-cancel action from the action map; its
	                // StatusCanceladoGet decides whether the loop stops or asks the pinpad again.
	                DalbeTorWindowTransacaoProcessar.ActionAskCancel lo_action_cancel = (DalbeTorWindowTransacaoProcessar.ActionAskCancel)getActionMap().get(DalbeTorWindowTransacaoProcessar.COMMAND_ASK_CANCEL);
	                lo_action_cancel.actionPerformed(null);
	                lb_cancelar = lo_action_cancel.StatusCanceladoGet();
	            }
	        }
	        while(!lb_confirmado && !lb_cancelar);
	        if(lb_confirmado && io_transaction_manager.io_client.PinpadGet().ih_transacao_informacao_criptografada != null)
	            return(true);
	        return(false);
	    }
	}
	/**
	 * Text answer field for alphanumeric, document, free-mask and numeric questions, and the
	 * companion field of response lists. Besides the length, mask and CPF/CNPJ checks, it runs the
	 * odometer, hour-meter, plate and driver-password steps of ticket-car transactions.
	 */
	private class CampoTextoResposta extends DalbeTorCampoBaseTextoGenerico
	{
		protected DalbeTorConfirmacaoPositiva io_pergunta = null;

		private static final String PERGUNTA_CNPJ = "CNPJ";
		private static final String PERGUNTA_CPF = "CPF";
		private static final String PERGUNTA_CPF_CNPJ = "CPF/CNPJ";
		private static final String MENSAGEM_INFORMACAO_INVALIDA = "Informação inválida";

		/**
		 * The one-argument form passes true, so no filtering document is installed.
		 */
		public CampoTextoResposta(DalbeTorConfirmacaoPositiva ao_pergunta)
		{
			this(ao_pergunta, true);
		}

		public CampoTextoResposta(DalbeTorConfirmacaoPositiva ao_pergunta, Boolean ab_caracter_especial)
	    {
	        // Width is 7 per maximum character plus 20, using 40 when the maximum is missing or
	        // not positive: max 10 gives 90, none gives 300. With a mask, the minimum is 0 and the
	        // maximum is the mask length; without one, both come from the question, with the
	        // maximum defaulting to 30.
	        super((ao_pergunta.in_tamanho_maximo != null && ao_pergunta.in_tamanho_maximo.compareTo(0L) > 0 ? ao_pergunta.in_tamanho_maximo.intValue() : 40) * 7 + 20,
	        	  ao_pergunta.is_tipo_mascara == null ? (ao_pergunta.in_tamanho_minimo != null ? ao_pergunta.in_tamanho_minimo.intValue() : 0) : 0,
	        	  ao_pergunta.is_tipo_mascara == null ? (ao_pergunta.in_tamanho_maximo != null ? ao_pergunta.in_tamanho_maximo.intValue() : 30) : ao_pergunta.is_tipo_mascara.length(), 0, 1,
	        	  ao_pergunta.is_pergunta);
			//BLOQUEAR CARACTERES ESPECIAIS
			if(ab_caracter_especial != null && !ab_caracter_especial && ao_pergunta.is_tipo_mascara == null)
				super.setDocument(new PlainDocument()
				{
					// Accepts an insertion only when the resulting text fits in_tamanho_maximo and
					// the first inserted character is a space, an ASCII digit or an ASCII letter;
					// other input is dropped without a message. Example: with max 3 and text "AB",
					// typing "C" is accepted and then "D" is refused.
					@Override public final void insertString(int an_position, String as_character, AttributeSet ao_attribute) throws BadLocationException
					{
						String ls_old_text = getText(0, getLength());
						String ls_new_text = ls_old_text.substring(0, an_position) + as_character +
							ls_old_text.substring(an_position);
						if((ao_pergunta.in_tamanho_maximo == null || ls_new_text.length() <= ao_pergunta.in_tamanho_maximo.intValue()) &&
							(as_character.charAt(0) == ' ' ||
							(as_character.charAt(0) >= '0' &&
							as_character.charAt(0) <= '9') ||
							(as_character.charAt(0) >= 'A' &&
							as_character.charAt(0) <= 'Z') ||
							(as_character.charAt(0) >= 'a' &&
							as_character.charAt(0) <= 'z')))
						super.insertString(an_position, as_character, ao_attribute);
					}
				});
			
	        // io_pergunta must be set before MaskGet, which reads it. In the numeric subclass this
	        // call dispatches to the overriding MaskGet, and that subclass's constructor runs it
	        // again.
	        io_pergunta = ao_pergunta;
	        is_hint = ao_pergunta.is_campo_legenda;
	        MaskGet();
			addKeyListener(new KeyAdapter()
			{
				@Override public void keyPressed(KeyEvent ao_evt)
				{
					switch(ao_evt.getKeyCode())
					{
						case KeyEvent.VK_ESCAPE:
							if(VBIWindowMessage.Show(
								null, io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
									DalbeTorMessageOld.MessageGet(14), false), 0,
								VBIWindowMessage.YES_NO_OPTIONS, VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION)
							{
								DalbeTorWindowInformacaoAdicional.this.dispose();
								io_transaction_manager.io_wn_processar.AbortAndClose();
								ao_evt.consume();
							}
							else DalbeTorWindowInformacaoAdicional.this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
							break;
					}
				}
			});
	    }

		/**
		 * Acts only for a response-list companion with a pending choice. The chosen option becomes
		 * the field name and the question text, and the mask from TipoMascaraGet sets the width to
		 * its length times 7 plus 5, with height 25; a 7-character mask gives 54.
		 */
		@Override public final void PreConsistenciaFazer()
		{
			if(is_valor_selecionado != null && 
			    io_pergunta.ib_mensagem_lista_resposta != null && 
                io_pergunta.ib_mensagem_lista_resposta)
			{
				setName(is_valor_selecionado);
				io_pergunta.is_pergunta = is_valor_selecionado;
				String ls_tipo_mascara = DalbeTorClientUtil.TipoMascaraGet(null, is_valor_selecionado, io_pergunta.in_tamanho_maximo, io_pergunta.ib_char_special);
		        setSize(ls_tipo_mascara.length() * 7 + 5, 25);
			    io_mf_formato.uninstall();
		        if(ls_tipo_mascara != null)
		            try{io_mf_formato.setMask(ls_tipo_mascara); io_mf_formato.install(this);}
		            catch(ParseException ex){ex.printStackTrace();}
			}
			// Cleared on every call, so a choice is applied at most once.
			is_valor_selecionado = null;
		}

		/**
		 * Checks run in this order: base checks, mandatory text, ticket-car odometer, hour-meter
		 * or plate check and driver password, an optional confirmation window, length bounds, then
		 * CPF/CNPJ. Each rejection throws DalbeTorNoFocusChangeSign.
		 */
		@Override public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
		{
		    try
            {
    			super.DadoConsistir();
    			if(io_pergunta.ib_campo_obrigatorio != null && io_pergunta.ib_campo_obrigatorio && getTextTrim().isEmpty())
    			{
    				io_transaction_manager.io_client.new V$PagueClientWindowException
    					(new DalbeTorProcessamentoException(MENSAGEM_CAMPO_OBRIGATORIO));
    				throw new DalbeTorNoFocusChangeSign();
    			}
                //VALIDAR KM
                if(io_transaction_manager.TransactionGet().io_transacao_ticket_car != null)
                {
                    // The odometer check needs a nonzero stored reading, odometer control switched
                    // on, and a question containing "QUILOMETRAGEM".
                    if(io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_valor_hodometro_horimetro.compareTo(0L) != 0 &&
                       io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_controla_hodometro != null &&
                       io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_controla_hodometro &&
                       io_pergunta.is_pergunta.contains("QUILOMETRAGEM"))
                    {
                        VeSInteger ln_valor_hodometro_horimetro = 
                                        io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_valor_hodometro_horimetro;
                        // A typed reading below the stored one gets a prefix built by
                        // VeSString.Align from "1" and the difference in digit counts, so it is
                        // compared as a larger number; otherwise the typed reading is used as it
                        // is.
                        VeSInteger ln_valor_hodometro_horimetro_novo =
                            new VeSInteger(getTextTrim()).compareTo(ln_valor_hodometro_horimetro) < 0 ? 
                                            new VeSInteger(VeSString.Align("1", (ln_valor_hodometro_horimetro.length() - (getTextTrim().trim().length())) + 1, 1, "0") + getTextTrim()):
                                            new VeSInteger(getTextTrim());
                        VeSInteger ln_verificacao_autonomia = ln_valor_hodometro_horimetro_novo.subtract(ln_valor_hodometro_horimetro);
                        // The allowed distance is the first product's quantity times
                        // in_rendimento: quantity 50 and rendimento 10 give 500. With 1000 stored
                        // and 1600 typed, the distance of 600 exceeds that and the entry fails.
                        VeSDecimal ln_capacidade_rodagem = io_transaction_manager.TransactionGet().io_produto_servico[0].QuantidadeGet().
                                        multiply(io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_rendimento.intValue());
                       if(ln_verificacao_autonomia.compareTo(ln_capacidade_rodagem.doubleValue()) > 0)
                       {
                           in_contador_entrada_invalida++;
                           // The operator is asked to continue only when the shared counter equals
                           // 3 and the record allows an invalid reading; any answer other than
                           // "NAO" switches odometer control off. Other failures show N19 and keep
                           // the field.
                           if(in_contador_entrada_invalida == 3 && 
                              (io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_hodometro_horimetro_invalido != null &&
                               io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_hodometro_horimetro_invalido)){
                               Object lo_mensagem_autonomia = VBIWindowMessage.Show("Aviso","VALOR INVALIDO DO HODOMETRO.\nCONTINUA?",
                                               1, new Object[]{"SIM", "NAO"});
                               if (lo_mensagem_autonomia == "NAO")
                               {
                                   throw new DalbeTorNoFocusChangeSign();
                               }
                               else
                               {
                                   io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_controla_hodometro = false;   
                               }
                           }else{
                               io_transaction_manager.io_client.new V$PagueClientWindowException(
                                                                null, "N19 Km Inválida",
                                                                DalbeTorClient.VISIBLE,
                                                                new Exception("N19 Km Inválida"));
                               throw new DalbeTorNoFocusChangeSign();
                           }
                       }
                    }
                    else if(io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_valor_hodometro_horimetro.compareTo(0L) != 0 &&
                            io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_controla_horimetro != null &&
                            io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_controla_horimetro &&
                            io_pergunta.is_pergunta.contains("HORIMETRO"))
                    {
                        VeSInteger ln_valor_hodometro_horimetro = 
                                        io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_valor_hodometro_horimetro;
                        VeSInteger ln_valor_hodometro_horimetro_novo =
                            new VeSInteger(getTextTrim()).compareTo(ln_valor_hodometro_horimetro) < 0 ? 
                                            new VeSInteger(VeSString.Align("1", (ln_valor_hodometro_horimetro.length() - (getTextTrim().trim().length())) + 1, 1, "0") + getTextTrim()):
                                            new VeSInteger(getTextTrim());
                        VeSInteger ln_verificacao_autonomia = ln_valor_hodometro_horimetro_novo.subtract(ln_valor_hodometro_horimetro);
                        // The hour-meter limit divides instead of multiplying: quantity 50 with
                        // rendimento 10 allows 5, so 200 stored and 206 typed fails.
                        VeSDecimal ln_capacidade_rodagem = io_transaction_manager.TransactionGet().io_produto_servico[0].QuantidadeGet().
                                        divide(io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].in_rendimento.intValue());
                       if(ln_verificacao_autonomia.compareTo(ln_capacidade_rodagem.doubleValue()) > 0)
                       {
                           in_contador_entrada_invalida++;
                           if(in_contador_entrada_invalida == 3 && 
                              (io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_hodometro_horimetro_invalido != null &&
                               io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_hodometro_horimetro_invalido)){
                               Object lo_mensagem_autonomia = VBIWindowMessage.Show("Aviso","VALOR INVALIDO DO HORIMETRO.\nCONTINUA?",
                                                1, new Object[]{"SIM", "NAO"});
                               if (lo_mensagem_autonomia == "NAO")
                               {
                                   throw new DalbeTorNoFocusChangeSign();
                               }
                               else
                               {
                                   io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_controla_horimetro = false;   
                               }
                           }else{
                               io_transaction_manager.io_client.new V$PagueClientWindowException(
                                               null, "N20 Hr Inválida",
                                               DalbeTorClient.VISIBLE,
                                               new Exception("N20 Hr Inválida"));
                               throw new DalbeTorNoFocusChangeSign();
                            }
                       }
                    }
                    else if(io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_card_holder != null && 
                          (!io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_card_holder.replaceAll("[^0-9]", "")
                                                            .equals(getTextTrim()) && 
                                                                io_pergunta.is_pergunta.contains("VEICULO")) && 
                                        !io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_card_holder.contains("CPCC"))
                    {
                        // Plate check: for a question containing "VEICULO", the digits of the card
                        // holder must equal the typed text, unless the card holder contains
                        // "CPCC". When the shared counter reaches 3 the transaction ends; earlier
                        // mismatches show N18; both paths throw.
                        in_contador_entrada_invalida++;
                        if (in_contador_entrada_invalida == 3)
                        {
                            io_transaction_manager.io_client.new V$PagueClientWindowException(
                                null, "Excedeu o limite de (3) tentativas para digitação\nda placa. A transação será encerrada.",
                                DalbeTorClient.VISIBLE,
                                new Exception("Excedeu o limite de (3) tentativas para digitação"));
                            DalbeTorWindowInformacaoAdicional.this.dispose();
                            io_transaction_manager.io_wn_processar.AbortAndClose();
                        }
                        else
                        {
                            io_transaction_manager.io_client.new V$PagueClientWindowException(
                                null, "N18 Placa Inválida",
                                DalbeTorClient.VISIBLE,
                                new Exception("N18 Placa Inválida"));                            
                        }
                        //Retorna para revalidar o numero da placa
                        throw new DalbeTorNoFocusChangeSign();
                    }
                    
                    // Captures the driver password once, after the vehicle checks pass, and clears
                    // the flag; a failure shows the error and throws.
                    if( io_transaction_manager.TransactionGet().io_transacao_ticket_car != null && 
                        io_transaction_manager.TransactionGet().io_transacao_ticket_car.length > 0 &&
                        io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_senha_motorista_digitar != null &&
                        io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_senha_motorista_digitar)
                    {
                        try
                        {
                            io_transaction_manager.io_client.PinpadGet().CartaoIdentificacaoUsuarioSenhaCapturar();
                            io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].ib_senha_motorista_digitar = false;
                        }
                        catch(Exception ex)
                        {
                        	io_transaction_manager.io_client.new V$PagueClientWindowException(
                        		null, ex.getMessage(), DalbeTorClient.VISIBLE, ex);
                        	throw new DalbeTorNoFocusChangeSign();
                        }
                    }
                }else if(getText() != null && !getTextTrim().isEmpty())
                    DadoSet(getText());

                // Before this point the answer is stored only when the transaction has no
                // ticket-car data and the text is not blank. Confirmation uses the trimmed text
                // and runs before the length and document checks below.
                if(io_pergunta.ib_mensagem_confirmar)
                {
                    setEnabled(false);
                    io_transaction_manager.io_wn_child =
                        new DalbeTorWindowInformacaoAdicionalConfirmar(io_pergunta, getTextTrim(), 
                            io_transaction_manager, getWidth());
                    ((DalbeTorWindowInformacaoAdicionalConfirmar)io_transaction_manager.io_wn_child).InternalShow();
                    setEnabled(true);
                    //Despachado abortada ou fechada
                    if(!((DalbeTorWindowInformacaoAdicionalConfirmar)io_transaction_manager.io_wn_child).WasConfirmed())
                    {
                        DalbeTorWindowInformacaoAdicional.this.dispose();
                        io_transaction_manager.io_wn_processar.AbortAndClose();
                    }
                }
                // Length counts only the characters the regex keeps, so mask punctuation is
                // ignored: "12.345-6" counts 6.
                if((io_pergunta.in_tamanho_minimo != null &&
                    getText().replaceAll("[^0-9a-zA-z]", "").length() < io_pergunta.in_tamanho_minimo.intValue()) || 
                   (io_pergunta.in_tamanho_maximo != null &&
                    getText().replaceAll("[^0-9a-zA-z]", "").length() > io_pergunta.in_tamanho_maximo.intValue()))
                {
                    VBIWindowMessage.ErrorShow(MENSAGEM_INFORMACAO_INVALIDA);
                    throw new DalbeTorNoFocusChangeSign();
                }
                else if(((io_pergunta.in_codigo_mascara != null &&
                           (io_pergunta.in_codigo_mascara.compareTo(3L) == 0 ||
                                io_pergunta.in_codigo_mascara.compareTo(7L) == 0)) ||
                           (io_pergunta.is_pergunta != null &&
                                (io_pergunta.is_pergunta.contains(PERGUNTA_CNPJ) ||
                                 io_pergunta.is_pergunta.contains(PERGUNTA_CPF) ||
                                 io_pergunta.is_pergunta.contains(PERGUNTA_CPF_CNPJ)))) &&
                        io_pergunta.ib_mensagem_consistir != null &&
                        io_pergunta.ib_mensagem_consistir)
                {
                    // Runs for mask codes 3 or 7, or for a question mentioning CNPJ or CPF, and
                    // only when ib_mensagem_consistir is true; CnpjCpfConsistir signals an invalid
                    // number by throwing.
                    try{VeSUtil.CnpjCpfConsistir(getTextTrim());}
                    catch(Exception ex)
                    {
                        VBIWindowMessage.ErrorShow(MENSAGEM_INFORMACAO_INVALIDA);
                        throw new DalbeTorNoFocusChangeSign();
                    }
                }
            }
            catch(DalbeTorProcessamentoException ex)
		    {
		        // Code 30101 from the base checks becomes message 6, filled with the field name
		        // and the minimum column count; other processing errors propagate.
		        switch(ex.in_code)
		        {
		            case 30101: //Caracteres insuficientes
		                VBIWindowMessage.ErrorShow(DalbeTorMessageOld.MessageGet(6).toString(new Object[]{getName(), Integer.toString(MinimoColunasGet())}));
		                throw new DalbeTorNoFocusChangeSign();
		            default:
		                throw ex;
		        }
		    }
		}

		@Override public final void DadoReset(){DadoSet(null);}
		/**
		 * When ib_char_special is true the stored answer keeps only the characters the regex
		 * allows, so "12.345-6" is stored as "123456".
		 */
		@Override protected final void DadoSet(String as_resposta)
		{
			if(as_resposta != null)
		{
			if(io_pergunta.ib_char_special != null && io_pergunta.ib_char_special)
				as_resposta = as_resposta.replaceAll("[^0-9a-zA-z]", "");
			io_pergunta.ih_resposta = as_resposta.getBytes();
		}else
			io_pergunta.ih_resposta = null;
		}

		@Override protected final String FixedValueGet(){return null;}
		@Override public final boolean isCollect(){return false;}
		/**
		 * Installs the input mask. A free is_tipo_mascara without a mask code is used as it is.
		 * Otherwise the pattern comes from TipoMascaraGet, and for codes 0, 2 and 6 an empty first
		 * result is replaced by TipoMascaraGet's result repeated in_tamanho_maximo times. With no
		 * pattern, the field is left without a formatter.
		 */
		public void MaskGet()
		{
	        try
	        {
	            // Runs first, so every call starts from an uninstalled formatter.
	            io_mf_formato.uninstall();
	            String ls_caracter = "";
	            //Se possuir mascara de campo colocar via setMask
	            if(io_pergunta.is_tipo_mascara != null && io_pergunta.in_codigo_mascara == null)
                {
	                io_mf_formato.setMask(io_pergunta.is_tipo_mascara); 
	                io_mf_formato.install(this);
                }
	            else
	            {
	                // TipoMascaraGet is consulted here only for questions without an option list.
	                if(io_pergunta.is_tipo_mascara == null && io_pergunta.in_codigo_mascara != null &&
	                   io_pergunta.is_pergunta_lista == null)
	                    ls_caracter = DalbeTorClientUtil.TipoMascaraGet(io_pergunta.in_codigo_mascara, null, io_pergunta.in_tamanho_maximo, io_pergunta.ib_char_special);
	                if(ls_caracter.isEmpty() && io_pergunta.in_codigo_mascara != null)
	                {
	                    if(io_pergunta.in_tamanho_maximo == null)
	                        new IllegalArgumentException(MENSAGEM_QUANTIDADE_MAXIMA);
	                    else if(io_pergunta.in_codigo_mascara.compareTo(2L) == 0 ||
	                            io_pergunta.in_codigo_mascara.compareTo(6L) == 0 ||
	                            io_pergunta.in_codigo_mascara.compareTo(0L) == 0)
	                    {
	                        // Appends one result per allowed character, so in_tamanho_maximo 4
	                        // repeats it four times.
	                        for(int ln_2 = 0; ln_2 < io_pergunta.in_tamanho_maximo.intValue(); ln_2++)
	                            ls_caracter +=  DalbeTorClientUtil.TipoMascaraGet(io_pergunta.in_codigo_mascara, null, io_pergunta.in_tamanho_maximo, io_pergunta.ib_char_special);
	                    }
	                }
	                if(!ls_caracter.isEmpty())
	                {
	                    io_mf_formato.setMask(ls_caracter);
	                    io_mf_formato.install(this);
	                }
	            }
	        }
	        catch(ParseException ex){ex.printStackTrace();}
		}
	}

	/**
	 * Numeric answer field: the same checks as the text field, with a mask of one digit
	 * placeholder per allowed character.
	 */
	private class CampoTextoNumericoResposta extends CampoTextoResposta
	{
	    public CampoTextoNumericoResposta(DalbeTorConfirmacaoPositiva ao_pergunta)
	    {
	        super(ao_pergunta);
	        // Runs the overriding MaskGet again, after the base constructor has already run it
	        // through dynamic dispatch.
	        MaskGet();
	    }


	    /**
	     * Builds "#" repeated in_tamanho_maximo times, so 5 gives "#####", a five-digit mask.
	     * Without a maximum the current formatter is left untouched.
	     */
	    @Override public final void MaskGet()
		{
	        try
	        {
	            String ls_caracter = "";
	            //Mascara numerica com o tamanho maximo de digitos
	            if(io_pergunta.in_tamanho_maximo != null)
	            {
	                io_mf_formato.uninstall();
	                for(int ln_1 = 0; ln_1 < io_pergunta.in_tamanho_maximo.intValue(); ln_1++)
	                    ls_caracter +=  "#";
	                io_mf_formato.setMask(ls_caracter);
	                io_mf_formato.install(this);
	            }
	        }
	        catch(ParseException ex){ex.printStackTrace();}
	    }
	}

	/**
	 * Money answer field; the number of decimals given to the base comes from the characters after
	 * the mask's first dot.
	 */
	public final class CampoDinheiroResposta extends DalbeTorCampoBaseDinheiroGenerico
	{
	    public final VeSDecimal VALOR_MINIMO_DEFAULT = new VeSDecimal(0.0, true);
		private DalbeTorConfirmacaoPositiva io_pergunta = null;
		public static final String FORMATO_DEFAULT = "###,##0.00";
		//==============================================================================================================
		//PUBLIC CONSTRUCTORS
		
		public CampoDinheiroResposta(DalbeTorConfirmacaoPositiva ao_pergunta, String as_name)
		{
		    // FORMATO_DEFAULT "###,##0.00" yields ".00", length 3 minus 1, so 2 decimals; a mask
		    // "#0.000" would give 3.
		    super(null, null, null, as_name,
		          ao_pergunta.is_tipo_mascara != null ? ao_pergunta.is_tipo_mascara : FORMATO_DEFAULT,
		          ao_pergunta.is_tipo_mascara != null ? ao_pergunta.is_tipo_mascara.substring(ao_pergunta.is_tipo_mascara.indexOf(".")).length() - 1 : FORMATO_DEFAULT.substring(FORMATO_DEFAULT.indexOf(".")).length() - 1);
			io_pergunta = ao_pergunta;
			is_hint = ao_pergunta.is_campo_legenda;
			Inicializar();
		}

		/**
		 * Accepts more digits only while the base allows them and the digit count of
		 * as_valor_original is below in_tamanho_maximo: with max 6, a value already holding six
		 * digits is refused.
		 */
		@Override protected final boolean MaximoDigitosPermitido(String as_valor_original)
		{
			if(super.MaximoDigitosPermitido(as_valor_original) &&
				(io_pergunta == null || io_pergunta != null &&
				(io_pergunta.in_tamanho_maximo == null ||
				io_pergunta.in_tamanho_maximo.compareTo(as_valor_original.replaceAll("[^0-9]", "").length()) > 0))) return(true);
			return(false);
		}
		
		private final void Inicializar()
		{
		    // Sets the minimum to VALOR_MINIMO_DEFAULT, which is 0.
		    ValorMinimoSet(VALOR_MINIMO_DEFAULT);
		}

		/**
		 * Length limits count the digits of the unscaled value: 12,50 has unscaled 1250 and counts
		 * 4. A zero value also fails a positive minimum. These failures throw without showing a
		 * message.
		 */
		@Override public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
		{
			VBI.Trace(((Integer)getVeSDecimal().unscaledValue().toString().length()).toString());
			if((io_pergunta.in_tamanho_minimo != null && io_pergunta.in_tamanho_minimo.compareTo(0L) > 0 &&
					(getVeSDecimal().compareTo(0L) == 0 ||
					getVeSDecimal().unscaledValue().toString().length() < io_pergunta.in_tamanho_minimo.intValue())) ||
					(io_pergunta.in_tamanho_maximo != null && io_pergunta.in_tamanho_maximo.compareTo(0L) > 0 &&
					getVeSDecimal().unscaledValue().toString().length() > io_pergunta.in_tamanho_maximo.intValue()))
					throw new DalbeTorNoFocusChangeSign();
			// Blank text matters only for mandatory questions; otherwise the text is parsed with
			// pattern "0,00" and stored.
			if(getText().trim().isEmpty() || getVeSDecimal() == null)
			{
				if(io_pergunta.ib_campo_obrigatorio != null && io_pergunta.ib_campo_obrigatorio)
				{
                    io_transaction_manager.io_client.new V$PagueClientWindowException
                    	(new DalbeTorProcessamentoException(MENSAGEM_CAMPO_OBRIGATORIO));
					throw new DalbeTorNoFocusChangeSign();
				}
			}
			else DadoSet(new VeSDecimal(getText(), true, "0,00"));
			if(io_pergunta.ib_mensagem_confirmar)
			{
				setEnabled(false);
				io_transaction_manager.io_wn_child =
						new DalbeTorWindowInformacaoAdicionalConfirmar(io_pergunta, getText(), 
																	   io_transaction_manager, getWidth());
				((DalbeTorWindowInformacaoAdicionalConfirmar)io_transaction_manager.io_wn_child).InternalShow();
				setEnabled(true);
				//Despachado abortada ou fechada
				if(!((DalbeTorWindowInformacaoAdicionalConfirmar)io_transaction_manager.
					io_wn_child).WasConfirmed())
				{
					DalbeTorWindowInformacaoAdicional.this.dispose();
					io_transaction_manager.io_wn_processar.AbortAndClose();
				}
			}
			// Negative values are refused last, after any confirmation window.
			if(getVeSDecimal().compareTo(0L) < 0)
				throw new DalbeTorNoFocusChangeSign();
		}

		@Override public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException{}
		@Override protected final VeSDecimal FixedValueGet(){return(null);}
		@Override protected final void FixedValueSet(VeSDecimal an_value){}
		/**
		 * Formats with the question's mask when one exists; with ib_char_special true only digits
		 * remain, so "1.234,56" is stored as "123456".
		 */
		@Override protected final void DadoSet(VeSDecimal an_dado)
		{
			if(an_dado != null)
			{
				String ln_resposta = io_pergunta.is_tipo_mascara != null ? an_dado.format(io_pergunta.is_tipo_mascara) : an_dado.toString();
				if(io_pergunta.ib_char_special != null && io_pergunta.ib_char_special)
					ln_resposta = ln_resposta.toString().replaceAll("[^0-9]", "");
				io_pergunta.ih_resposta = ln_resposta.getBytes();
			}
			else io_pergunta.ih_resposta = null;
		}
		@Override public final boolean isCollect(){return false;}
	}

	/**
	 * Date answer field; the answer is stored in the same pattern used to read it.
	 */
	public final class CampoDataResposta extends DalbeTorCampoBaseDataGenerico
	{
		private DalbeTorConfirmacaoPositiva io_pergunta = null;
		private String is_mascara = "dd/MM/yyyy";

		//==============================================================================================================
		//PUBLIC CONSTRUCTORS
		public CampoDataResposta(DalbeTorConfirmacaoPositiva ao_pergunta, String as_name, String as_mascara)
		{
			// Width 80. The mask defaults to "dd/MM/yyyy" both in the base and in is_mascara,
			// which getDate and DadoSet use.
			super(80, as_mascara == null ? "dd/MM/yyyy" : as_mascara, as_name);
			io_pergunta = ao_pergunta;
			is_hint = ao_pergunta.is_campo_legenda;
			is_mascara = as_mascara == null ? "dd/MM/yyyy" : as_mascara;
		}

		/**
		 * Parses the trimmed text with the mask cut to the text's length, so a 4-character input
		 * is read with "dd/M". Text longer than the mask, or text that does not parse, gives null.
		 */
		@Override public final VBIDatetime getDate()
		{
			VBIDatetime lo_date;
			try
			{
				lo_date =
					new VBIDatetime(getTextTrim(), is_mascara.substring(0, getTextTrim().length()));
			}
			catch(Exception ex){lo_date = null;}
			return(lo_date);
		}

		@Override public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
		{
			// Date validity is checked, and the answer stored, only when ib_mensagem_consistir is
			// true.
			if(io_pergunta.ib_mensagem_consistir != null && io_pergunta.ib_mensagem_consistir)
			{
				if(getDate() == null ||
					!VBIDatetime.Datetime(getDate().toString()))
					throw new DalbeTorNoFocusChangeSign();
				DadoSet(getDate());
			}
			// When both limits exist, the digit count must equal one of them: limits 4 and 8
			// accept 4 or 8 digits and refuse 6.
			if(io_pergunta.in_tamanho_minimo != null && io_pergunta.in_tamanho_maximo != null &&
					io_pergunta.in_tamanho_minimo != null && io_pergunta.in_tamanho_maximo != null &&
					getTextTrim().replaceAll("[^0-9]", "").length() != io_pergunta.in_tamanho_minimo.intValue() &&
					getTextTrim().replaceAll("[^0-9]", "").length() != io_pergunta.in_tamanho_maximo.intValue())
				throw new DalbeTorNoFocusChangeSign();
			if(io_pergunta.ib_campo_obrigatorio != null && io_pergunta.ib_campo_obrigatorio &&
			   getTextTrim().replaceAll("[^0-9]", "").isEmpty())
			{
                io_transaction_manager.io_client.new V$PagueClientWindowException
                	(new DalbeTorProcessamentoException(MENSAGEM_CAMPO_OBRIGATORIO));
				throw new DalbeTorNoFocusChangeSign();	
			}
			if(io_pergunta.ib_mensagem_confirmar)
			{
				setEnabled(false);
				io_transaction_manager.io_wn_child =
						new DalbeTorWindowInformacaoAdicionalConfirmar(io_pergunta, getTextTrim(),
																	   io_transaction_manager, getWidth());
				((DalbeTorWindowInformacaoAdicionalConfirmar)io_transaction_manager.io_wn_child).InternalShow();
				setEnabled(true);
				//Despachado abortada ou fechada
				if(!((DalbeTorWindowInformacaoAdicionalConfirmar)io_transaction_manager.
					io_wn_child).WasConfirmed())
				{
					DalbeTorWindowInformacaoAdicional.this.dispose();
					io_transaction_manager.io_wn_processar.AbortAndClose();
				}
			}
		}

		@Override public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException{}

		@Override protected final VBIDatetime FixedValueGet(){return(null);}
		@Override public final void DadoGravar() throws DalbeTorProcessamentoException{super.DadoGravar();}
		@Override public final boolean isCollect(){return false;}
		/**
		 * Formats with is_mascara; with ib_char_special true only letters and digits remain, so an
		 * "MM/yy" answer loses its slash.
		 */
		@Override protected final void DadoSet(VBIDatetime ad_dado)
		{
			if(ad_dado != null)
			{
				String ls_date = ad_dado.toString(is_mascara);
				if(io_pergunta.ib_char_special != null && io_pergunta.ib_char_special)
					ls_date = ls_date.replaceAll("[^0-9a-zA-z]", "");
				io_pergunta.ih_resposta = ls_date.getBytes();
			}
			else io_pergunta.ih_resposta = null;
		}
	}

	//***************************************************************************************************************
	//*****************************************BOTAO CONFIRMAR*******************************************************
	//***************************************************************************************************************
	private final class BotaoConfirmar extends DalbeTorBotaoBaseGenerico
	{
	    /**
	     * Confirm button, added last and disabled at first; it handles Escape the same way as the
	     * fields.
	     */
	    public BotaoConfirmar()
	    {
	        super("Confirmar",
	              null);
			addKeyListener(new KeyAdapter()
			{
				@Override public void keyPressed(KeyEvent ao_evt)
				{
					switch(ao_evt.getKeyCode())
					{
						case KeyEvent.VK_ESCAPE:
							if(VBIWindowMessage.Show(
								null, io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
									DalbeTorMessageOld.MessageGet(14), false), 0,
								VBIWindowMessage.YES_NO_OPTIONS, VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION)
							{
								DalbeTorWindowInformacaoAdicional.this.dispose();
								io_transaction_manager.io_wn_processar.AbortAndClose();
								ao_evt.consume();
							}
							else DalbeTorWindowInformacaoAdicional.this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
							break;
					}
				}
			});
	    }

		/**
		 * Saving the button's data closes this window through InternalDispose(false) instead of
		 * aborting, which leaves the stored answers in the questions for RespostaGet.
		 */
		@Override public final void DadoGravar(){DalbeTorWindowInformacaoAdicional.this.InternalDispose(false);}
		@Override public final boolean isCollect(){return false;}
	}
}
