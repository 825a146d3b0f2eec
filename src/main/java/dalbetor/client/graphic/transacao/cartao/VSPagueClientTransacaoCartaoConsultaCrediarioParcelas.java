/*
 * Shows the crediário installment choices held in the transaction's crediário information as a
 * list, and turns the user's pick into either a chosen installment count or a navigation step.
 * PreConsistenciaFazer fills the list from io_informacao before the base class shows it. In
 * non-visible mode, when collection applies, it hides the list and collects under
 * "transacao_opcao_crediario" instead. DadoSet finds the picked entry by its text and asks for
 * confirmation, through a message window or through one or two rounds of automation messages. It
 * then restarts the simulation, ends the transaction, goes back to the installments field, or
 * narrows the crediário to the single picked entry.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.graphic.window.VBIWindowMessage;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoParcelas;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public class VSPagueClientTransacaoCartaoConsultaCrediarioParcelas extends DalbeTorListaBaseGenerica {
	
	
	public VSPagueClientTransacaoCartaoConsultaCrediarioParcelas(){
		
		super("Selecione Parcela");
		        
	}
	
	
	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		
		if (ParametersGet().TransacaoCrediarioGet() != null && ParametersGet().TransacaoCrediarioGet().io_informacao != null){
			// One row per information entry, in io_informacao order, so each row's text is exactly
			// the is_informacao that DadoSet later matches against.
			String[] ls_pergunta = new String[ParametersGet().TransacaoCrediarioGet().io_informacao.length];
			for (int ln_1 = 0; ln_1 < ls_pergunta.length; ln_1++){
				ls_pergunta[ln_1] = ParametersGet().TransacaoCrediarioGet().io_informacao[ln_1].is_informacao;
			}
			this.io_lt_list.setListData(ls_pergunta);
		}
		
		// When neither visible mode nor collection applies, nothing further happens here, even
		// though the list may already have been filled above.
		if (DalbeTorClient.VISIBLE) {
			super.PreConsistenciaFazer();
		} else if (isCollect()) {
			this.setVisible(false);
			this.DadoColetar("transacao_opcao_crediario", null);
		}
	}

	
	@Override
	protected void DadoSet(String as_dado) {
		
		if (as_dado != null){
			int ln_opcao_selecionada = 0;
			DalbeTorTransacao.TransacaoCrediario.Informacoes[] lo_perguntas = ParametersGet().TransacaoCrediarioGet().io_informacao;
			// Linear search by text equality that stops at the first match, so with duplicate
			// texts the earliest entry wins.
			for (; ln_opcao_selecionada < lo_perguntas.length && !lo_perguntas[ln_opcao_selecionada].is_informacao.equals((as_dado)); ln_opcao_selecionada++);
			// A text with no matching entry returns without touching the installments or the
			// crediário.
			if (ln_opcao_selecionada == lo_perguntas.length) {
				return;
			}
			DalbeTorTransacao.TransacaoCrediario.Informacoes lo_opcao_selecionada = lo_perguntas[ln_opcao_selecionada];
			String[] ls_options = {"Ok", "Cancelar", "Voltar"};
			Object lo_resposta_confirmacao = null;
			Object lo_resposta_nova_simulacao = null;
			
			if (DalbeTorClient.VISIBLE) {
		        lo_resposta_confirmacao = VBIWindowMessage.Show(lo_opcao_selecionada.is_informacao, lo_opcao_selecionada.is_descricao,
		        				1, ls_options, VBIWindowMessage.OK_OPTION);
		        // The new-simulation question is asked only after a "Cancelar" answer. "Ok" and
		        // "Voltar" skip it and leave lo_resposta_nova_simulacao null.
		        if (lo_resposta_confirmacao == ls_options[1]) {
		        	lo_resposta_nova_simulacao = VBIWindowMessage.Show("Fazer nova simulação", "NOVA SIMULAÇÃO?", 0, VBIWindowMessage.YES_NO_OPTIONS, VBIWindowMessage.NO_OPTION);	        
		        }
			
			} else {

				DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
				DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");
				lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
				lo_automation_send.automacao_coleta_tipo = "X";
				lo_automation_send.automacao_coleta_mensagem = new String[] { lo_opcao_selecionada.is_descricao };
				lo_automation_send.automacao_coleta_opcao = ls_options;
				// Sends the same three options to the automation with a wait value of 2*60*1000 =
				// 120000.
				this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(2*60*1000), true, null);
				try {
					// The reply is tied to the request by the sequence number the send left in
					// automacao_coleta_sequencial.
					lo_automation_receive = this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.
							RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
					lo_resposta_confirmacao = lo_automation_receive.automacao_coleta_informacao;
		
					if (lo_automation_receive.automacao_coleta_informacao != null && lo_automation_receive.automacao_coleta_informacao.equals(ls_options[1])){
						
						lo_automation_send = new DalbeTorClientToAutomation("");
						lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
						lo_automation_send.automacao_coleta_tipo = "X";
						lo_automation_send.automacao_coleta_mensagem = new String[] { "Fazer nova simulação" };
						lo_automation_send.automacao_coleta_opcao = new String[] { "Sim", "Não" };
						this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(2*60*1000), true, null);
						lo_automation_receive = this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.
						RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
						lo_resposta_nova_simulacao = lo_automation_receive.automacao_coleta_informacao;
						
					}

					
				} catch (DalbeTorClientException ex) {
					ex.printStackTrace();
				}
			}
			// On cancel, only a yes answer (YES_OPTION from the window or "Sim" from the
			// automation) clears both the crediário and the installments and goes back to
			// DalbeTorCampoTransacaoParcelas. Any other answer finalizes the transaction
			// components.
			if (ls_options[1].equals(lo_resposta_confirmacao)){
				if (lo_resposta_nova_simulacao == VBIWindowMessage.YES_OPTION || "Sim".equals(lo_resposta_nova_simulacao)) {
					this.ParametersGet().TransacaoCrediarioSet(null);
					this.ParametersGet().in_parcelas = null;
					this.io_transaction_manager.io_wn_processar.ComponenteRetroceder(DalbeTorCampoTransacaoParcelas.class);					
				}else{
					this.io_transaction_manager.io_wn_processar.TransacaoComponentesFinalizar();
				}
			}else if (lo_resposta_confirmacao == ls_options[2]){
				// "Voltar" clears only the installment count and keeps the crediário list, so the
				// options are still there after going back.
				this.ParametersGet().in_parcelas = null;
				this.io_transaction_manager.io_wn_processar.ComponenteRetroceder(DalbeTorCampoTransacaoParcelas.class);
			}else{
				// Every other answer, "Ok" included, accepts the entry. For example, picking the
				// third of five entries leaves a new crediário whose io_informacao has length 1,
				// holding that entry, and sets in_parcelas to that entry's in_quantidade_parcela.
				this.ParametersGet().in_parcelas = lo_opcao_selecionada.in_quantidade_parcela;
				DalbeTorTransacao.TransacaoCrediario lo_crediario = new DalbeTorTransacao.TransacaoCrediario();
				lo_crediario.io_informacao = new DalbeTorTransacao.TransacaoCrediario.Informacoes[1];
				lo_crediario.io_informacao[0] = lo_opcao_selecionada;
				ParametersGet().TransacaoCrediarioSet(lo_crediario);

			}

		}
		
	}
	
	
	@Override
	protected Object FixedValueGet() {
		// No preset value for this list.
		return null;
	}
}
