/*
 * Shows a pending transaction's second-copy receipt and lets the operator move between pending
 * transactions and confirm or undo one of them. When DalbeTorClient.VISIBLE is true it opens a
 * window with Undo and Confirm buttons and the base navigator callbacks. Otherwise it loops: it
 * sends the receipt and the enabled options to the automation interaction, reads the chosen
 * option, then either queries again or resolves the transaction and sends a confirmation packet.
 * Both paths share io_pending, which each navigation replaces with the manager's result, and
 * is_resposta, which TransactionUpdate fills for the caller to show or send.
 */
package dalbetor.client.graphic.transacao.administracao;

import image.VBIImage;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import lib.graphic.VeSButton;
import lib.type.VBIDatetime;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.graphic.DalbeTorWindowNavigator;
import dalbetor.exception.DalbeTorException;
import dalbetor.structure.DalbeTorTransactionConsult;

final public class DalbeTorWindowAdministracaoPendenteProcessar extends DalbeTorWindowNavigator {

	// Constantes
		final private static String NAME_DEFAULT = "Tratamento de Transações Pendentes";
		/**
		 * Option labels. The automation reply is compared to them ignoring case, entries of
		 * is_transacao_opcao are matched against them to hide options, and TransactionUpdate
		 * stores CONFIRM or UNDO uppercased as the transaction action.
		 */
		final private static String FIRST = "Primeira";
		final private static String PREVIOUS = "Anterior";
		final private static String NEXT = "Proxima";
		final private static String LAST = "Ultima";
		final private static String CLOSE = "Fechar";
		final private static String CONFIRM = "Confirmar";
		final private static String UNDO = "Desfazer";

	// Instancias de Objetos
		private DalbeTorTransactionConsult io_pending = null;
		private DalbeTorClientTransactionManager io_transaction_manager = null;
		/**
		 * Labels still offered after ButtonEnabledListGet has removed the hidden ones; they drive
		 * both button visibility and the options sent to the automation.
		 */
		private List<String> io_lst_button_enabled = null;

	// Variaveis
		private String is_resposta = null;

	public DalbeTorWindowAdministracaoPendenteProcessar(final DalbeTorClientTransactionManager ao_transaction_manager, final DalbeTorTransactionConsult ao_pending){
		super(DalbeTorWindowAdministracaoPendenteProcessar.NAME_DEFAULT, 380, 480);

		this.io_transaction_manager = ao_transaction_manager;
		this.io_pending = ao_pending;

		// In non-visible mode the constructor does not return until the whole collection loop has
		// finished.
		this.PreConsistenciaFazer();
	}

	private final void PreConsistenciaFazer(){
		// Must run first, because ButtonsAdd and DadoColetar both read the list.
		this.io_lst_button_enabled = this.ButtonEnabledListGet();
		if(DalbeTorClient.VISIBLE == true){
			this.TextSet(this.io_pending.is_transacao_comprovante_via2);
			this.ButtonsAdd();
			this.setVisible(true);
		}
		else {
			// Non-visible mode keeps the window hidden and lets the automation choose the option
			// instead of the operator.
			this.setVisible(false);
			this.DadoColetar();
		}
	}
	
	private final void ButtonsAdd(){
		this.ButtonAdd(new VeSButton(new AbstractAction(DalbeTorWindowAdministracaoPendenteProcessar.UNDO){
			public void actionPerformed(final ActionEvent ao_event) {
				Undo();
			}
		}){
			{
				// Enter runs this button's action while focus is on it or inside it.
				this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
				this.getActionMap().put("action", this.getAction());
				this.setIcon(VBIImage.alterar_22x22);
				// The button is hidden when its label was removed from the enabled list.
				this.setVisible(io_lst_button_enabled.contains(DalbeTorWindowAdministracaoPendenteProcessar.UNDO) == true);
			}
		});
		this.ButtonAdd(new VeSButton(new AbstractAction(DalbeTorWindowAdministracaoPendenteProcessar.CONFIRM){
			public void actionPerformed(final ActionEvent ao_event) {
				Confirm();
			}
		}){
			{
				this.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
				this.getActionMap().put("action", this.getAction());
				this.setIcon(VBIImage.confirmar_22x22);
				this.setVisible(io_lst_button_enabled.contains(DalbeTorWindowAdministracaoPendenteProcessar.CONFIRM) == true);
			}
		});
	}
	
	private final void DadoColetar(){
		DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
		DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");
		// Sent as-is if the loop ends without an option, for example when the current pending
		// transaction has no receipt text.
		VeSInteger an_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
		String ls_mensagem_informativa = null;
		try {
			// Loops while the current transaction has a receipt. A navigation that returns a
			// transaction with a null receipt ends the loop and sends the default code with a null
			// message.
			while(this.io_pending.is_transacao_comprovante_via2 != null){
				lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
				lo_automation_send.automacao_coleta_tipo = "X";
				lo_automation_send.automacao_coleta_mensagem = new String[]{this.io_pending.is_transacao_comprovante_via2};
				lo_automation_send.automacao_coleta_opcao = this.io_lst_button_enabled.toArray(new String[this.io_lst_button_enabled.size()]);
				// The pending sequence number fills both transaction codes.
				lo_automation_send.transacao_codigo_vspague = lo_automation_send.transacao_codigo_dalbetor = this.io_pending.in_sequencial;
				lo_automation_send.transacao_rede = this.io_pending.is_rede;
				lo_automation_send.transacao_tipo_cartao = this.io_pending.is_tipo_cartao;
				lo_automation_send.transacao_administradora = this.io_pending.is_administrador;
				lo_automation_send.transacao_produto = new String[]{this.io_pending.is_produto};
				lo_automation_send.transacao = new String[]{this.io_transaction_manager.TransactionGet().is_tipo};
				lo_automation_send.transacao_data = new VBIDatetime[]{this.io_pending.id_transacao_inicio};
				lo_automation_send.transacao_pagamento = this.io_pending.is_pagamento;
				lo_automation_send.transacao_financiado = this.io_pending.is_financiado;
		
				lo_automation_send.transacao_nsu = this.io_pending.in_transacao_nsu;
				lo_automation_send.transacao_nsu_rede = this.io_pending.in_transacao_nsu_rede;
				lo_automation_send.transacao_valor = this.io_pending.in_valor;
				lo_automation_send.transacao_parcela = this.io_pending.in_parcela;
				lo_automation_send.transacao_autorizacao = this.io_pending.is_autorizacao;
		
				io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, 0, true, null);
				
				// Reads the reply that matches the collection sequence of the message just sent.
				lo_automation_receive = this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
				if(lo_automation_receive.automacao_coleta_informacao == null)
					throw new IOException("Nenhuma opcao (automacao_coleta_informacao) informada");
				// The reply is normalised with AcentoTirar before it is compared to the labels.
				lo_automation_receive.automacao_coleta_informacao = VeSString.AcentoTirar(lo_automation_receive.automacao_coleta_informacao);
				
				if(lo_automation_receive.automacao_coleta_informacao.equalsIgnoreCase(DalbeTorWindowAdministracaoPendenteProcessar.FIRST)){
					this.io_pending.in_navegacao_opcao = NAVIGATOR_FIRST;
					this.io_pending = this.io_transaction_manager.TransactionConsult(this.io_pending);
					continue;
				}
				if(lo_automation_receive.automacao_coleta_informacao.equalsIgnoreCase(DalbeTorWindowAdministracaoPendenteProcessar.PREVIOUS)){
					this.io_pending.in_navegacao_opcao = NAVIGATOR_PREVIOUS;
					this.io_pending = io_transaction_manager.TransactionConsult(this.io_pending);
					continue;
				}
				if(lo_automation_receive.automacao_coleta_informacao.equalsIgnoreCase(DalbeTorWindowAdministracaoPendenteProcessar.CONFIRM) || lo_automation_receive.automacao_coleta_informacao.equalsIgnoreCase(DalbeTorWindowAdministracaoPendenteProcessar.UNDO)){
					// contains is case-sensitive, so a reply of "confirmar" passes
					// equalsIgnoreCase above but fails here and throws.
					if(io_lst_button_enabled.contains(lo_automation_receive.automacao_coleta_informacao) != true)
						throw new IOException("Transacao (" + lo_automation_receive.automacao_coleta_informacao + ") nao habilitada");
					boolean lb_resolucao = TransactionUpdate(lo_automation_receive.automacao_coleta_informacao);
					// A successful update gives RETURN_CODE_SUCESS_NOT_CONFIRMATION; a refused
					// update or an exception gives RETURN_CODE_ERROR_INDEFINED.
					an_retorno = (lb_resolucao == true ? DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION : DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED); 
					ls_mensagem_informativa = this.is_resposta;
					break;
				}
				if(lo_automation_receive.automacao_coleta_informacao.equalsIgnoreCase(DalbeTorWindowAdministracaoPendenteProcessar.NEXT)){
					this.io_pending.in_navegacao_opcao = NAVIGATOR_NEXT;
					this.io_pending = this.io_transaction_manager.TransactionConsult(this.io_pending);
					continue;
				}
				if(lo_automation_receive.automacao_coleta_informacao.equalsIgnoreCase(DalbeTorWindowAdministracaoPendenteProcessar.LAST)){
					this.io_pending.in_navegacao_opcao = NAVIGATOR_LAST;
					this.io_pending = this.io_transaction_manager.TransactionConsult(this.io_pending);
					continue;
				}
				if(lo_automation_receive.automacao_coleta_informacao.equalsIgnoreCase(DalbeTorWindowAdministracaoPendenteProcessar.CLOSE)){
					an_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_OPERATOR_CANCEL;
					ls_mensagem_informativa = "Transacao cancelada pelo operador.";
					break;
				}
				// Any other reply throws an exception, which the catch below turns into an
				// exception window.
				throw new IOException("Opcao (" + lo_automation_receive.automacao_coleta_informacao + ") invalida");
			}
			lo_automation_send.Reset();
			// Reached only through a break or when the loop condition fails. It reports the final
			// code and message back to the automation.
			this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.AdministracaoPendentePacoteConfirmacaoEnviar(an_retorno, ls_mensagem_informativa);
		}
		catch (Exception ex) {
			// Missing or invalid options and communication failures all end here, and then no
			// confirmation packet is sent.
			this.io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex), false, null);
		}
	}
	
	/**
	 * Only a YES answer resolves the transaction. It shows is_resposta with message type 1 on
	 * success or 3 otherwise, then closes through super.dispose(), which skips this class's
	 * dispose and so does not overwrite the response code with "078". A NO answer leaves the
	 * window open.
	 */
	private final void QuestionAsk(final String as_question){
		if(VBIWindowMessage.QuestionShow("Deseja realmente \"" + as_question + "\" esta transação ?") == VBIWindowMessage.YES_OPTION){
			boolean lb_sucesso = this.TransactionUpdate(as_question);
			VBIWindowMessage.Show(null, this.is_resposta, (lb_sucesso == true ? 1 : 3), VBIWindowMessage.OK_OPTIONS);
			super.dispose();
		}
	}
	
	private final boolean TransactionUpdate(final String as_resolver){
		boolean lb_sucesso = false;
		try {
			// Cleared first so that no message from an earlier attempt survives.
			this.is_resposta = null;
			// For example, "Confirmar" is stored as "CONFIRMAR".
			this.io_pending.is_transacao_acao = as_resolver.toUpperCase();
			// The assignment inside the condition keeps the manager's result as the return value.
			if(lb_sucesso = this.io_transaction_manager.TransactionPendingConsultUpdate(new Object[]{this.io_pending})){
				// Only a successful update marks the manager's current transaction with response
				// "000".
				this.io_transaction_manager.TransactionGet().is_resposta = "000"; 
				this.is_resposta = "Transação concluída com sucesso";
			}
			else
				this.is_resposta = ("ATENÇÃO:\r\nTransação já finalizada por um outro operador\r\nAlteração não efetuada");
		}
		catch (Exception ex) {
			// On an exception lb_sucesso stays false, so callers treat it like a refused update.
			this.is_resposta = "Exceção ocorrida durante a resolução da transação.";
		}
		return lb_sucesso;
	}
	
// Override
	// Navegadores
		@Override
		public final void First() {
			// Each base-class navigator callback passes its direction to
			// TransactionConsultSendAndReceive.
			this.TransactionConsultSendAndReceive(NAVIGATOR_FIRST);
		}

		@Override
		public final void Previous() {
			this.TransactionConsultSendAndReceive(NAVIGATOR_PREVIOUS);
		}

		@Override
		public final void Next() {
			this.TransactionConsultSendAndReceive(NAVIGATOR_NEXT);
		}

		@Override
		public final void Last() {
			this.TransactionConsultSendAndReceive(NAVIGATOR_LAST);
		}

	// Opcionais
		@Override
		public final void Confirm() {
			this.QuestionAsk(DalbeTorWindowAdministracaoPendenteProcessar.CONFIRM);
		}

		@Override
		public final void Undo() {
			this.QuestionAsk(DalbeTorWindowAdministracaoPendenteProcessar.UNDO);
		}

	/**
	 * Stores the direction on the current transaction, queries the manager and replaces io_pending
	 * with the result. The text is updated only when the new receipt is non-null, so otherwise the
	 * previous receipt stays on screen. A DalbeTorException is only printed, and io_pending stays
	 * unchanged.
	 */
	private final void TransactionConsultSendAndReceive(final VeSInteger an_navigation_action){
		try {
			this.io_pending.in_navegacao_opcao = an_navigation_action;
			this.io_pending = this.io_transaction_manager.TransactionConsult(this.io_pending);
			if(this.io_pending.is_transacao_comprovante_via2 != null)
				this.TextSet(this.io_pending.is_transacao_comprovante_via2);
		}
		catch (DalbeTorException ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Starts with all seven labels in the order First, Previous, Confirm, Undo, Next, Last, Close,
	 * then removes every label named in is_transacao_opcao. For example {"Desfazer"} leaves six
	 * labels, and the Undo button is hidden. That order is also the order of the options sent.
	 */
	private final List<String> ButtonEnabledListGet(){
		List<String> lo_lst_button_enabled = new ArrayList<String>();
			lo_lst_button_enabled.add(DalbeTorWindowAdministracaoPendenteProcessar.FIRST);
			lo_lst_button_enabled.add(DalbeTorWindowAdministracaoPendenteProcessar.PREVIOUS);
			lo_lst_button_enabled.add(DalbeTorWindowAdministracaoPendenteProcessar.CONFIRM);
			lo_lst_button_enabled.add(DalbeTorWindowAdministracaoPendenteProcessar.UNDO);
			lo_lst_button_enabled.add(DalbeTorWindowAdministracaoPendenteProcessar.NEXT);
			lo_lst_button_enabled.add(DalbeTorWindowAdministracaoPendenteProcessar.LAST);
			lo_lst_button_enabled.add(DalbeTorWindowAdministracaoPendenteProcessar.CLOSE);
			
		// Removendo os botoẽs que não iram ser apresentados
			if(this.io_transaction_manager.io_client_to_server.io_client_automation_interaction != null && this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.is_transacao_opcao != null){
				for(int ln_1 = 0;ln_1 < this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.is_transacao_opcao.length;ln_1++){
					if(lo_lst_button_enabled.contains(this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.is_transacao_opcao[ln_1]))
						lo_lst_button_enabled.remove(this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.is_transacao_opcao[ln_1]);
				}
				// Both returns give the same list; without an interaction or option array, all
				// seven labels stay.
				return lo_lst_button_enabled;
			}
		return lo_lst_button_enabled;
	}
	
	/**
	 * Closing through this method marks the manager's current transaction with response "078".
	 * QuestionAsk bypasses this method, so a resolved transaction keeps "000".
	 */
	@Override
	public final void dispose() {
		if(this.io_transaction_manager != null && this.io_transaction_manager.TransactionGet() != null){
			this.io_transaction_manager.TransactionGet().is_resposta = "078";
		}
		super.dispose();
	}
}
