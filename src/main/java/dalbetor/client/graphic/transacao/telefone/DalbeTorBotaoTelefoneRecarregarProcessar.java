/*
 * Carries out a phone top-up along two paths chosen by DalbeTorClient.VISIBLE. Headless, it asks
 * the automation side to confirm the data, then applies the cardholder-confirmation status for the
 * pinpad, prompting on the pinpad when needed before RecargaProcessar. Visible, it shows the
 * top-up details in a message window and then applies the same status rules. It closes the
 * processing window when the status or the pinpad refuses. RecargaProcessar either hands a
 * card-paid top-up to the transaction manager or sends the transaction to the server through the
 * base class.
 */
package dalbetor.client.graphic.transacao.telefone;

import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorBotaoTelefoneRecarregarProcessar extends DalbeTorBotaoBaseProcessarGenerico {

	public DalbeTorBotaoTelefoneRecarregarProcessar() {
		// The button is enabled only when the client has a visible interface.
		setEnabled(DalbeTorClient.VISIBLE);
	}

	@Override
	protected final void TransactionToServerSendAndReceive() throws Exception {
		io_transaction_manager.io_datastore.TelefoneTransacaoSet();
		if(!DalbeTorClient.VISIBLE) {
            // The loop is left through a return after RecargaProcessar or through an exception. It
            // starts over when the pinpad confirmation returns false or when a pinpad cancel that
            // is not by the client reaches the catch below.
            boolean lb_cancelar = false;
            boolean lb_confirmado = false;
            do {
                try {
                    DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
                    try {
                        // Sends a collection message titled "Confirmação dos Dados" with return
                        // code 0, then checks the answer for its sequence number against the
                        // success-confirmation code. Any failure in this exchange, the check
                        // included, becomes a cancellation.
                        lo_automation_send.automacao_coleta_retorno = new VeSInteger(0L);
                        lo_automation_send.automacao_coleta_mensagem = new String[]{"Confirmação dos Dados"};
                        io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, 0, true, null);
                        io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(
                                lo_automation_send.automacao_coleta_sequencial,
                                DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION
                        );
                        lo_automation_send.Reset();
                    }
                    catch (Exception exception) {
                        throw new DalbeTorProcessamentoException("Transação cancelada");
                    }
                    // Without a pinpad there is no cardholder confirmation step
                    if(io_transaction_manager.io_client.PinpadGet() == null) {
                        RecargaProcessar();
                        return;
                    }
                    // The status is looked up for the current pinpad. SIMPLES asks for
                    // confirmation on the pinpad, DESNECESSARIA processes directly, and any other
                    // value cancels.
                    Byte ln_confirmacao_portador = io_transaction_manager.io_datastore.StatusConfirmacaoPortadorGet(io_transaction_manager.io_client.PinpadGet());
                    if(ln_confirmacao_portador == DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_SIMPLES) {
                        io_transaction_manager.io_client.PinpadGet().PP_Open();
                        try {
                            // The display text has three parts. First comes the phone as "(DDD)
                            // number", plus the check digit when it is present, aligned to the
                            // display width. Next is "VALOR:" followed by the total aligned to the
                            // width minus 6, the length of "VALOR:", so on a 16-column display the
                            // total gets 10 columns. Last is the fixed "CANCEL   ENTER" hint. A
                            // false answer falls through without returning, so the loop repeats
                            // the automation exchange.
                            if(io_transaction_manager.io_client.PinpadGet().ConfirmMessageDisplay(
                                    "Solicite a verificação do número e valor ao cliente e logo após a confirmação.",
                                    VeSString.Align("(" + io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_ddd + ") " +
                                                    io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_numero +
                                                    (io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_digito_verificador == null ||
                                                            io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_digito_verificador.isEmpty() ?
                                                    "" : (" " + io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_digito_verificador)),
                                            io_transaction_manager.io_client.PinpadGet().Visor_Colunas.intValue(), 2
                                    ) + "VALOR:" + VeSString.Align(
                                            io_transaction_manager.TransactionGet().ValorTotalGet().format(),
                                            io_transaction_manager.io_client.PinpadGet().Visor_Colunas.intValue() - 6, 2
                                    ) + "CANCEL   ENTER"
                            )) {
                                RecargaProcessar();
                                return;
                            }
                        }
                        catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException exception) {
                            // A cancel on the pinpad ends the loop with an error instead of
                            // repeating it.
                            lb_confirmado = true;
                            throw new DalbeTorProcessamentoException("Transação cancelada");
                        }
                    }
                    else if(ln_confirmacao_portador == DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_DESNECESSARIA) {
                        RecargaProcessar();
                        return;
                    }
                    else {
                        throw new DalbeTorProcessamentoException("Transação cancelada");
                    }
                }
                catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException exception) {
                    // Only a cancel by the client ends the run here; other pinpad cancels are
                    // swallowed, and the loop starts over with the automation exchange.
                    if (exception instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException) {
                        if (!DalbeTorClient.VISIBLE)
                            throw new DalbeTorProcessamentoException("Transação cancelada");
                        io_transaction_manager.io_client.new V$PagueClientWindowException(exception);
                        lb_confirmado = false;
                    }
                }
                catch (Exception ex) {
                    // Other failures leave wrapped in a new DalbeTorProcessamentoException,
                    // including the cancellations thrown above.
                    throw new DalbeTorProcessamentoException(ex);
                }
            } while (!lb_confirmado && !lb_cancelar);
		}
		else {
            String ls_categoria_bonus = io_transaction_manager.io_datastore.TelefoneRecargaCategoriaBonusGet();

            String ls_mensagem = io_transaction_manager.io_datastore.TelefoneRecargaMensagemGet();
            VeSInteger ln_validade = io_transaction_manager.io_datastore.TelefoneRecargaValidadeGet();
            VeSInteger ln_validade_bonus = io_transaction_manager.io_datastore.TelefoneRecargaBonusValidadeGet();
            VeSInteger ln_bonus_percente = io_transaction_manager.io_datastore.TelefoneBonusPercentualGet();
            VeSDecimal ln_bonus = io_transaction_manager.io_datastore.TelefoneBonusGet();
            VeSDecimal ln_custo = io_transaction_manager.io_datastore.TelefoneCustoGet();

			// Each part is added only when its value is present and, for numbers, above zero. The
			// first line shows the top-up value as "#.00" when it is positive; otherwise it shows
			// a transaction query with the original NSU padded to six digits, so NSU 123 shows as
			// 000123. An absolute bonus takes precedence over a percentage. The free-text message
			// is split by VeSString.Split with 38, and its pieces are joined by line breaks.
			String ls_message = (
                    (io_transaction_manager.TransactionGet().TransacaoTelefoneGet().in_telefone_valor_recarga.compareTo(0L) > 0 ?
							(" Valor Recarga :\t"+VeSNumber.format(io_transaction_manager.TransactionGet().TransacaoTelefoneGet().in_telefone_valor_recarga, "#.00")) :
							"Consulta Transação:    "+ VeSNumber.format(io_transaction_manager.TransactionGet().in_nsu_original, "000000")))+
                    (io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_categoria_recarga != null ?
                            ("\n Categoria Recarga :\t"+io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_categoria_recarga):"")+

                    ((ln_validade != null && ln_validade.compareTo(0L) > 0) ?
                            ("\n Validade :\t\t" + ln_validade + " (Dias)") : "") +
                    ((ln_bonus != null && ln_bonus.compareTo(0L) > 0) ?
                            ("\n Bonus :\t\t" + VeSNumber.format(ln_bonus, "#.00")) :
                            ((ln_bonus_percente != null && ln_bonus_percente.compareTo(0L) > 0) ?
                                    ("\n Bonus :\t\t" + ln_bonus_percente + " (%)") : "")) +

                    ((ls_categoria_bonus != null && ls_categoria_bonus.length() > 0) ?
                            ("\n Categoria Bonus :\t" + io_transaction_manager.io_datastore.TelefoneRecargaCategoriaBonusGet()) : "") +
                    ((ln_validade_bonus != null && ln_validade_bonus.compareTo(0L) > 0) ?
                            ("\n Bonus Validade :\t" + io_transaction_manager.io_datastore.TelefoneRecargaBonusValidadeGet() + " (Dias)") : "") +

                    ((ln_custo != null && ln_custo.compareTo(0L) > 0) ?
                            ("\n Custo :\t\t" + VeSNumber.format(ln_custo, "#.00")) : "") +

                    ((ls_mensagem != null && ls_mensagem.length() > 0) ?
							("\n"+ VeSUtil.ArrayToString(VeSString.Split(ls_mensagem,38), "\n")) : "")+"\n"
			;


            VBIWindowMessage.InformationShow("Dados da Recarga.", ls_message);

            // A SIMPLES status with no pinpad skips the prompt and still processes the top-up. A
            // refusal on the pinpad or an unknown status aborts and closes the processing window
            // registered on the transaction manager.
            Byte ln_confirmacao_portador = io_transaction_manager.io_datastore.StatusConfirmacaoPortadorGet(io_transaction_manager.io_client.PinpadGet());
			if(ln_confirmacao_portador == DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_SIMPLES) {
				if (io_transaction_manager.io_client.PinpadGet() != null &&
						!io_transaction_manager.io_client.PinpadGet().ConfirmMessageDisplay(
						"Solicite a verificação do número e valor ao cliente e logo após a confirmação.",
						VeSString.Align("(" + io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_ddd + ") " +
										io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_numero +
										(io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_digito_verificador == null ||
														io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_digito_verificador.isEmpty() ?
										"" : (" " + io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_digito_verificador)),
								io_transaction_manager.io_client.PinpadGet().Visor_Colunas.intValue(), 2
						) + "VALOR:" + VeSString.Align(
								io_transaction_manager.TransactionGet().ValorTotalGet().format(),
								io_transaction_manager.io_client.PinpadGet().Visor_Colunas.intValue() - 6, 2
						) + "CANCEL   ENTER"
				)) {
                    io_transaction_manager.io_wn_processar.AbortAndClose();
				}
				else
					RecargaProcessar();
			} else if(ln_confirmacao_portador == DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_DESNECESSARIA) {
                RecargaProcessar();
			} else {
				io_transaction_manager.io_wn_processar.AbortAndClose();
            }
		}
	}

	// A recarga paga com cartão segue como venda com cartão; a paga em dinheiro vai ao servidor
	private final void RecargaProcessar() throws Exception {
		// Only an exact match on "Cartão" takes the card path; any other value, null included,
		// goes to the server.
		if("Cartão".equals(io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_pagamento_tipo)) {
			io_transaction_manager.TelefoneRecarregarProcessar(io_transaction_manager.TransactionGet().TransacaoTelefoneGet());
			return;
		}
		// As in the batch button, the flag marks a server exchange as pending before the base send
		// starts.
		ib_transaction_wait = true;
		super.TransactionToServerSendAndReceive();
	}

	@Override
	protected final void TransactionCancel(Exception ao_exception) {
        // The approval flag is cleared in both modes. Headless, the exception goes to DadoColetar
        // with no data instead of to the base cancel.
        ib_transacao_aprovada = false;
		if(!DalbeTorClient.VISIBLE)
			DadoColetar(null, ao_exception);
		else super.TransactionCancel(ao_exception);
	}

	@Override
	protected final void TransactionReceivedVerify() throws Exception {

	}
	@Override
	public final boolean isCollect() { return true; }
}
