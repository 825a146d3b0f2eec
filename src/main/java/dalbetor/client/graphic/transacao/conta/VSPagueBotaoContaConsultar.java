/*
 * Hidden button that runs a bill consultation before payment. When the network and product call
 * for it, PreConsistenciaFazer triggers DadosColetar, which switches the current transaction to a
 * consultation and sends it through the manager. It then asks the operator or the automation
 * whether to proceed and, when PreConsistenciaFazer flagged it, sends a second consultation. The
 * original sequence numbers and type are saved on the transaction before the switch and restored
 * by setTransactionOriginal afterwards, so payment goes on from the same transaction. Any failure
 * is reported and closes the window.
 */
package dalbetor.client.graphic.transacao.conta;

import lib.type.VeSMethod;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorBotaoBaseGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public final class VSPagueBotaoContaConsultar 
												extends DalbeTorBotaoBaseGenerico 
{
	//--------------------------------
	public VSPagueBotaoContaConsultar()
	{
		super("Consultar");
		// Never shown or clicked; the work starts from PreConsistenciaFazer, which also keeps it
		// hidden and disabled.
		setVisible(false);
	} /*VSPagueBotaoContaConsultar */
	//-----------------------------------------------------------
	public final void DadosColetar(
	) throws Exception, DalbeTorNoFocusChangeSign 
	{
		//-
		boolean ib_transaction_send = true;
		
		//-
		if (ib_transaction_send)
		{
			//---
			super.DadoConsistir();

			//---
			DalbeTorTransacao lo_transacao_recebida = null;
			DalbeTorTransacao lo_transacao_consulta = 
					(DalbeTorTransacao) io_transaction_manager.io_datastore.TransacaoGet();
	
			//---
			io_transaction_manager.io_datastore.TransacaoFinalizar(
					io_transaction_manager.io_client, 
					io_transaction_manager.io_client.PinpadGet());

			//---
			lo_transacao_consulta.TransacaoOriginalSet(
				new DalbeTorTransacao.TransacaoOriginal(
						ParametersGet().in_bits_sequencial, 
						ParametersGet().in_parametro_sequencial, 
						ParametersGet().in_sequencial_client));
			
			//---
			lo_transacao_consulta.in_perna = null;
			// The sequence numbers stored just above and the type saved here are what
			// setTransactionOriginal restores, so is_tipo must be saved before it is overwritten
			// on the next line.
			lo_transacao_consulta.is_tipo_original = lo_transacao_consulta.is_tipo;
			lo_transacao_consulta.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CONSULTAR;
	
			//---
			io_transaction_manager.TransactionSet(lo_transacao_consulta);
			// Reset and the type filter act on the switched transaction, and TransacaoFinalizar
			// then runs a second time so the consultation is finalized under its new type.
			io_transaction_manager.io_datastore.Reset(io_transaction_manager.TransactionGet());			
			io_transaction_manager.io_datastore.TransacaoTipoFiltrar(
				io_transaction_manager.TransactionGet().is_tipo);

			//---
			io_transaction_manager.io_datastore.TransacaoFinalizar(
				io_transaction_manager.io_client, io_transaction_manager.io_client.PinpadGet());
	
			//--
			try
			{
				// Any failure inside, including a cancel, becomes io_problem on the reply or, if
				// no reply arrived, on the consultation; the finally block rethrows it as
				// DalbeTorProcessamentoException for the outer catch.
				try
				{
					//-
					lo_transacao_recebida = (DalbeTorTransacao) 
						io_transaction_manager.ProcessAdd(
							new VeSMethod(
								io_transaction_manager.io_client_to_server, 
								"TransactionSendReceive", 
								new Class[] { DalbeTorTransacao.class }), 
								new Object[] { lo_transacao_consulta }, 
								Boolean.FALSE, 
								"SOLICITANDO CONSULTA, AGUARDE ...", 
								null);
					
					//-
					lo_transacao_consulta.in_nsu_original = lo_transacao_recebida.in_nsu;
					lo_transacao_consulta.in_sequencial = lo_transacao_recebida.in_sequencial;

					//-
					if (lo_transacao_recebida.io_problem == null &&
							lo_transacao_recebida.is_resposta_video != null)
					{
						//-	
						String ls_mensagem_apresentar = "";
						// The question is asked only when the reply has no problem and carries
						// screen text; otherwise the flow goes straight to copying the
						// confirmation screen.
						String PROSSEGUIR = "Prosseguir";
						String CANCELAR = "Cancelar";
						String[] lo_op_apresentar = 
						{
							PROSSEGUIR, CANCELAR
						};

						//--
						ls_mensagem_apresentar = lo_transacao_recebida.is_resposta_video;
						Object lo_pergunta = null;
						
						//-- 
						if (DalbeTorClient.VISIBLE)
						{
							// The visible client shows a dialog with the two options; the hidden
							// client sends the same text and options to the automation and waits
							// for the answer tied to the send's sequence number.
							lo_pergunta = 
								VBIWindowMessage.Show("Pagamento de cobrança", ls_mensagem_apresentar, 
												0, lo_op_apresentar);
						}
						else
						{
							//---- 
							DalbeTorClientToAutomation lo_automation_send = 
										new DalbeTorClientToAutomation("");
							//----
							DalbeTorClientToAutomation lo_automation_receive = 
										new DalbeTorClientToAutomation("");
							
							//----
							lo_automation_send.automacao_coleta_mensagem = 
												new String[] { ls_mensagem_apresentar };
							lo_automation_send.automacao_coleta_retorno = 
												DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
							lo_automation_send.automacao_coleta_tipo = 
												"X";
							// The option list is the same pair used in the dialog, and the answer
							// read back below is compared with those labels.
							lo_automation_send.automacao_coleta_opcao = 
												lo_op_apresentar;
							
							//---
							io_transaction_manager.io_client_to_server.
								io_client_automation_interaction.Send(lo_automation_send, 0, true, null);
							
							//--
							lo_automation_receive = 
								io_transaction_manager.io_client_to_server.
									io_client_automation_interaction.
										RespostaAplicacaoComercialConsistir(
											lo_automation_send.automacao_coleta_sequencial,
											DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

							//----
							lo_pergunta = lo_automation_receive.automacao_coleta_informacao;						

						} /*else*/
												
						//-
						if (PROSSEGUIR.equals(lo_pergunta))
						{
							// Example: a flagged bill and the answer Prosseguir, so bank,
							// is_nome_cedente and the discount, fine and interest edit flags are
							// copied from the reply, a second consultation is sent and the flag is
							// cleared so that this happens only once. Any other answer that is
							// neither null nor Cancelar continues without the second send.
							if (ParametersGet().TransacaoContaUltimoGet().
									ib_conta_consultar)
							{
								lo_transacao_consulta.TransacaoContaUltimoGet().is_banco = 
										lo_transacao_recebida.TransacaoContaUltimoGet().is_banco;
								lo_transacao_consulta.TransacaoContaUltimoGet().is_nome_cedente = 
										lo_transacao_recebida.TransacaoContaUltimoGet().is_nome_cedente;
								lo_transacao_consulta.TransacaoContaUltimoGet().ib_desconto_alterar = 
										lo_transacao_recebida.TransacaoContaUltimoGet().ib_desconto_alterar;
								lo_transacao_consulta.TransacaoContaUltimoGet().ib_multa_alterar = 
										lo_transacao_recebida.TransacaoContaUltimoGet().ib_multa_alterar;
								lo_transacao_consulta.TransacaoContaUltimoGet().ib_mora_alterar = 
										lo_transacao_recebida.TransacaoContaUltimoGet().ib_mora_alterar;		
								
								//-
								lo_transacao_recebida = ContaConsultaEnviar(lo_transacao_consulta);
								
								//-
								ParametersGet().TransacaoContaUltimoGet().ib_conta_consultar = false;
							} /*if */
					
						} /*if */
						else if (lo_pergunta == null || 
									lo_pergunta.equals(CANCELAR))
						{
							// A null answer or Cancelar aborts; this exception is caught just
							// below, stored as io_problem and reported by the outer catch, which
							// closes the window.
							throw(new DalbeTorProcessamentoException(
									DalbeTorMessageOld.MessageGet(114).toString()));
						} /*else if */
				
					} /*if */
					
					//-
					lo_transacao_consulta.io_transacao_confirmacao_positiva_tela = 
							lo_transacao_recebida.io_transacao_confirmacao_positiva_tela;
				} /*try */
				catch (Throwable ex)
				{ 
					//-
					lo_transacao_recebida = lo_transacao_recebida != null ? 
												lo_transacao_recebida : lo_transacao_consulta;
					// When the send itself failed there is no reply, so the problem is recorded on
					// the consultation instead, and the finally block still has an object to read.
					lo_transacao_recebida.io_problem = ex;
				} /*catch */
				finally
				{
					// Also runs after success: a reply that carries io_problem aborts here even
					// though no exception was thrown.
					if (lo_transacao_recebida.io_problem != null)
					{
						throw(new DalbeTorProcessamentoException(lo_transacao_recebida.io_problem));
					} /*if */
					
					// On success the reply's last account record is merged into the consultation,
					// and the transaction is then switched back to its original type and sequence
					// numbers.
					lo_transacao_consulta.TransacaoContaUltimoAtualizar(
							lo_transacao_recebida.TransacaoContaUltimoGet());
					
					setTransactionOriginal(lo_transacao_consulta);
				} /*finally */
			} /*try */
			catch (Exception ex)
			{
				//- report the problem and abort the window
				io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
				// After the problem is reported, the window that holds this button is told to
				// abort and close.
				DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(
						this, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
			} /*catch */
		} /*if */
		else
		{
			//---
			DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(
					this, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);		
		} /*else */

	} /*DadosColetar */
	//-------------------------------------------------------
	private final DalbeTorTransacao ContaConsultaEnviar(
				DalbeTorTransacao ao_transacao_consulta) throws Throwable 
	{
		//-
		ao_transacao_consulta.in_perna = null;
				
		//---
		io_transaction_manager.TransactionSet(ao_transacao_consulta);
		// Second consultation: the transaction is made current again, finalized and sent; minimum
		// and maximum amounts, the confirmation screen and the edit flags are taken from the
		// reply.
		io_transaction_manager.io_datastore.TransacaoFinalizar(
			io_transaction_manager.io_client, io_transaction_manager.io_client.PinpadGet());
									
		DalbeTorTransacao lo_transacao_recebida = (DalbeTorTransacao) 
				io_transaction_manager.ProcessAdd(
					new VeSMethod(io_transaction_manager.io_client_to_server, 
									"TransactionSendReceive", 
									new Class[] { DalbeTorTransacao.class }), 
									new Object[] { ao_transacao_consulta }, 
									Boolean.FALSE, 
									"SOLICITANDO CONSULTA, AGUARDE ...", 
									null);
										
		ao_transacao_consulta.in_valor_minimo = lo_transacao_recebida.in_valor_minimo;
		ao_transacao_consulta.in_valor_maximo = lo_transacao_recebida.in_valor_maximo;
		//-
		ao_transacao_consulta.io_transacao_confirmacao_positiva_tela = 
						lo_transacao_recebida.io_transacao_confirmacao_positiva_tela;
		//-
		ao_transacao_consulta.TransacaoContaUltimoGet().ib_desconto_alterar = 
									lo_transacao_recebida.TransacaoContaUltimoGet().ib_desconto_alterar;
		ao_transacao_consulta.TransacaoContaUltimoGet().ib_multa_alterar = 
									lo_transacao_recebida.TransacaoContaUltimoGet().ib_multa_alterar;
		ao_transacao_consulta.TransacaoContaUltimoGet().ib_mora_alterar = 
									lo_transacao_recebida.TransacaoContaUltimoGet().ib_mora_alterar;		

		//-
		if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transacao_recebida.is_resposta))
		{
			// An OK reply's screen text is shown with a single OK in the visible client, or sent
			// to the automation and acknowledged in the hidden one, and the reply is returned to
			// DadosColetar.
			if (DalbeTorClient.VISIBLE)
			{
				//-
				VBIWindowMessage.Show("Pagamento de cobrança", lo_transacao_recebida.is_resposta_video, 
								1, 
								new Object[] { VBIWindowMessage.OK_OPTION });
			} /*if */
			else
			{
				//---- 
				DalbeTorClientToAutomation lo_automation_send = 
							new DalbeTorClientToAutomation("");
				
				//----
				lo_automation_send.automacao_coleta_mensagem = 
									new String[] { lo_transacao_recebida.is_resposta_video };
				lo_automation_send.automacao_coleta_retorno = 
									DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
				
				//---
				io_transaction_manager.io_client_to_server.
					io_client_automation_interaction.Send(lo_automation_send, 0, true, null);

				//----
				io_transaction_manager.io_client_to_server.
					io_client_automation_interaction.
						RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,
								DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

			} /*else*/
			
			
			//-
			return(lo_transacao_recebida);
		} /*if*/
		else
		{
			// A response outside the OK group throws here, and DadosColetar's inner catch stores
			// the result as io_problem.
			throw(lo_transacao_recebida.io_problem);
		} /*else*/	

	} /* ContaConsultaEnviar */
	//-------------------------------------------------------------------
	private final void setTransactionOriginal(
					DalbeTorTransacao ao_transacao) 
	{
		//-
		try
		{
			//---
			io_transaction_manager.io_datastore.Reset(ao_transacao);
			
			//--
			ao_transacao.in_bits_sequencial = 
				ao_transacao.TransacaoOriginalGet().BitsSequencialGet();
			ao_transacao.in_parametro_sequencial = 
					ao_transacao.TransacaoOriginalGet().ParametrosSequencialGet();
			ao_transacao.in_sequencial_client = 
					ao_transacao.TransacaoOriginalGet().SequencialOriginalGet();
			// The saved type comes back from is_tipo_original, which is then cleared.
			ao_transacao.is_tipo = ao_transacao.is_tipo_original;
			ao_transacao.is_tipo_original = null;
			
			//---
			io_transaction_manager.TransactionSet(ao_transacao);
			// This time the filter also uses the product, not only the type as during the
			// consultation.
			io_transaction_manager.io_datastore.TransacaoTipoFiltrar(
				ao_transacao.is_tipo, ao_transacao.is_transacao_produto);

		} /*try */
		catch (Exception ex)
		{
			// A failure here is only printed; the response fields are still cleared in finally.
			ex.printStackTrace();
		} /*catch */
		finally
		{
			// Cleared in every case, so the consultation's response codes and texts do not stay on
			// the transaction that continues.
			ao_transacao.is_resposta = null;
			ao_transacao.is_resposta_video_cliente = null;
			ao_transacao.is_resposta_mensagem = null;
			ao_transacao.is_resposta_video = null;		
		} /*finally */
			
	} /*setTransactionOriginal */
	//------------------------------------------------------------------
	public final void PreConsistenciaFazer() 
										throws DalbeTorProcessamentoException 
	{
		try
		{
			// Hidden and disabled in every mode; the button only runs the consultation at this
			// step.
			setVisible(false);
			setEnabled(false);
			
			// Example: a network equal to the one tested here with is_concessionaria null sets
			// ib_conta_consultar to true, which DadosColetar reads to decide on the second
			// consultation.
			if (isCollect())
			{
				//-
				ParametersGet().TransacaoContaUltimoGet().ib_conta_consultar = 
							(DalbeTorClientUtil.TRANSACAO_REDE_BRADESCO.equals(ParametersGet().is_rede) && 
							ParametersGet().TransacaoContaUltimoGet().is_concessionaria == null);
	
				//-
				DadosColetar();

				//-			
				if (! DalbeTorClient.VISIBLE)
				{
					// Only the hidden client moves focus on by itself.
					transferFocus();
				} /*if */
			} /*if */
		} /*try*/
		catch (Exception ex)
		{
			throw(new DalbeTorProcessamentoException(ex));
		} /*catch*/
		catch (DalbeTorNoFocusChangeSign ex)
		{
			// Caught separately because DalbeTorNoFocusChangeSign cannot be a subclass of
			// Exception; otherwise the earlier catch would make this one unreachable.
			throw(new DalbeTorProcessamentoException(ex));
		} /*catch*/

	} /*PreConsistenciaFazer */
	//-----------------------------------------
	public boolean isCollect() 
	{
		//- 
		if (DalbeTorClientUtil.TRANSACAO_REDE_SANTANDER.equals(ParametersGet().is_rede) || 
			
				(DalbeTorClientUtil.TRANSACAO_REDE_BRADESCO.equals(ParametersGet().is_rede) &&
					!((ParametersGet().TransacaoContaUltimoGet().is_concessionaria != null) && 
						(ParametersGet().TransacaoContaUltimoGet().is_concessionaria == null || 
							ParametersGet().TransacaoContaUltimoGet().
								in_valor.compareTo(0L) != 0)) &&   
														DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_BOLETO.equals(
																ParametersGet().is_transacao_produto)) ||
				(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(ParametersGet().is_rede) &&
					"Titulo".equals(
							ParametersGet().TransacaoContaUltimoGet().is_tipo)))
																	
		{																
			// True in three cases: one network always; the network also tested in
			// PreConsistenciaFazer for boleto products, unless is_concessionaria is set and
			// in_valor is nonzero; and a third network when the account's is_tipo is Titulo.
			// Example: that boleto with a concessionaire and in_valor zero is still collected.
			return(true);
		} /*if */
		
		return(false);
	} /*isCollect */
	//-----------------------------------------
	public void DadoGravar() 
							throws DalbeTorProcessamentoException 
	{
	} /*DadoGravar*/
	
} /*VSPagueBotaoContaConsultar */
