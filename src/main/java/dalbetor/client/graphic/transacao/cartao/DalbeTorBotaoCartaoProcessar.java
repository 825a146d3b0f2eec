/*
 * Drives a card transaction through its pinpad steps before and after the server exchange. Before
 * sending, it may run the chip step and then one of four cardholder-confirmation paths (simple
 * yes/no, with PIN, impossible, or none), chosen by a status read from the datastore. After the
 * reply, it may finish the chip, then either runs the offline check or shows the result. It shares
 * the inherited flags ib_transaction_send, ib_transaction_wait, ib_aborted_by_goonchip and
 * ib_transacao_aprovada with the base class. ib_finish_chip is set in
 * TransactionToServerSendAndReceive and read in TransactionResultOnVideoShow, so send/receive must
 * run first. Currency-conversion prompts run on worker threads that coordinate through
 * ib_terminou_transacao, and when the client window is not VISIBLE, status texts go to the
 * automation side through DadoColetar.
 */
package dalbetor.client.graphic.transacao.cartao;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import lib.VBI;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.graphic.window.VBIWindowMessage;
import lib.graphic.window.VeSWindowProgress;
import lib.thread.VBIThread;
import lib.type.VeSInteger;

import dalbetor.automation.VSPagueClientAutomationInteractionDriver;
import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.device.VSPaguePinpadAbecs;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.exception.DalbeTorServerRedeException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorConfirmacaoPositiva;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

/**
 * Overrides the generic processing button's hooks: received-reply check, send/receive, result
 * display and pre-consistency checks; isCollect is always true.
 */
public class DalbeTorBotaoCartaoProcessar extends DalbeTorBotaoBaseProcessarGenerico {
	/**
	 * Fixed texts used by DadoColetar, by the pinpad display and by the error windows below.
	 */
	private static final String MENSAGEM_PORTADOR_CONFIRMAR = "Aguardando confirmação do portador...";
	private static final String MENSAGEM_CHIP_PROCESSAR = "Processando o cartão com CHIP";
	private static final String MENSAGEM_TRANSACAO_CANCELADA_PORTADOR = "Transação cancelada pelo portador do cartão";
	private static final String MENSAGEM_VALOR_EXCEDIDO = "Valor total da transação excedeu o limite de 12 digitos";
	private static final String MENSAGEM_SENHA_COLETAR = "AGUARDE A SENHA";
	private static final String MENSAGEM_LIGUE_EMISSOR = "TRANSAÇÃO NEGADA\nLIGUE EMISSOR";
	private static final String MENSAGEM_NAO_AUTORIZADA = "TRANSACAO NÃO\nAUT. PELO CARTÃO";

	/**
	 * Static, so one slot for all instances. It holds the thread blocked in
	 * TransactionWithPasswordConfirm and is set to null only when that call returns normally.
	 */
	public static Thread io_th_password = null;
	/**
	 * Set during send/receive when the chip must be finished once the reply is in;
	 * TransactionResultOnVideoShow clears it before calling PP_FinishChip, so the finish runs at
	 * most once per send.
	 */
	private boolean ib_finish_chip;

	/**
	 * Both constructors disable the button right after the superclass has built it.
	 */
	public DalbeTorBotaoCartaoProcessar() {
		super();
		setEnabled(false);
	}

	public DalbeTorBotaoCartaoProcessar(String as_title) {
		super(as_title);
		setEnabled(false);
	}

	/**
	 * Repeats the PIN confirmation until it is confirmed or the operator agrees to cancel. Returns
	 * true only when confirmation ended the loop and the pinpad holds
	 * ih_transacao_informacao_criptografada; a cancel returns false.
	 */
	private final boolean PinPadConfirmacaoComSenha() throws DalbeTorProcessamentoException {
		boolean lb_cancelar = false;
		boolean lb_confirmado = false;
		do {
			try {
				// In headless mode, the automation side is told to show the wait-for-PIN text
				// before the blocking pinpad call.
				if (!DalbeTorClient.VISIBLE) {
					DadoColetar(MENSAGEM_SENHA_COLETAR);
				}
				// Recorded before the call so other code can reach the blocked thread while the
				// pinpad waits.
				io_th_password = Thread.currentThread();
				io_transaction_manager.io_client.PinpadGet().TransactionWithPasswordConfirm();
				lb_confirmado = true;
				io_th_password = null;
			} catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException ex) {
				ex.printStackTrace();
				// Only cancellation by the client is handled here; any other cancel subtype leaves
				// the method as a processing exception.
				if (!(ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException)) {
					throw new DalbeTorProcessamentoException(ex);
				}
				// Visible mode shows the error and leaves lb_confirmado false, so the cancel
				// question below runs. Headless mode sets it true to leave the loop, so the return
				// value then depends only on the encrypted data.
				if (DalbeTorClient.VISIBLE) {
					io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
					lb_confirmado = false;
				} else {
					lb_confirmado = true;
					io_transaction_manager.io_client.new V$PagueClientWindowException("Transação cancelada", ex);
					io_transaction_manager.io_wn_processar.TodosComponentesRemover();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Visible mode aborts at once. Headless mode reports and clears the window, but
				// lb_confirmado stays false, so the cancel question still runs.
				if (DalbeTorClient.VISIBLE) {
					throw new DalbeTorProcessamentoException(ex);
				}
				io_transaction_manager.io_client.new V$PagueClientWindowException(null, "Transação cancelada", false, ex);
				io_transaction_manager.io_wn_processar.TodosComponentesRemover();
			}
			// Asks the operator through the window's ask-cancel action. Yes ends the loop as
			// cancelled. No keeps ib_transaction_wait true and repeats the PIN request.
			if (!lb_confirmado) {
				DalbeTorWindowTransacaoProcessar.ActionAskCancel lo_action_cancel = (DalbeTorWindowTransacaoProcessar.ActionAskCancel) getActionMap()
						.get(DalbeTorWindowTransacaoProcessar.COMMAND_ASK_CANCEL);
				lo_action_cancel.actionPerformed(null);
				lb_cancelar = lo_action_cancel.StatusCanceladoGet();
				ib_transaction_wait = !lb_cancelar;
			}
		} while (!lb_confirmado && !lb_cancelar);
		if (lb_confirmado && io_transaction_manager.io_client.PinpadGet().ih_transacao_informacao_criptografada != null) {
			return true;
		}
		return false;
	}

	/**
	 * Handles reply "077" that carries pinpad confirmation data while a pinpad is attached. It
	 * asks the cardholder the questions, keeps the current NSU as the original, and raises
	 * ib_transaction_send again.
	 */
	@Override
	protected final void TransactionReceivedVerify() throws Exception {
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		if ("077".equals(lo_transaction.is_resposta) && lo_transaction.io_transacao_confirmacao_positiva_pinpad != null
				&& io_transaction_manager.io_client.PinpadGet() != null) {
			if (!DalbeTorClient.VISIBLE) {
				DadoColetar(MENSAGEM_PORTADOR_CONFIRMAR);
			}
			io_transaction_manager.io_client.PinpadGet().ConfirmacaoPositivaPerguntar();
			lo_transaction.in_nsu_original = lo_transaction.in_nsu;
			ib_transaction_send = true;
		}
	}

	/**
	 * Resetting ib_finish_chip first ensures a value left over from an earlier send is never used.
	 */
	@Override
	protected void TransactionToServerSendAndReceive() throws Exception {
		ib_finish_chip = false;
		ib_transaction_wait = true;
		DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet();
		int ln_quantidade_perguntas = 0;
		// The whole pinpad stage is skipped when in_transacao_valor_dinheiro is set; only the send
		// below and the base call still run.
		if (io_transaction_manager.TransactionGet().in_transacao_valor_dinheiro == null) {
			// The chip step runs for chip entry, or for contactless entry whose card type is not
			// the simulator type. The acquirer clause is false only when one of the five listed
			// acquirers is configured and the type is pre-authorization capture. Example: chip
			// entry with type pre-authorization capture and one of those acquirers present skips
			// SenhaPortadorColetar.
			if (("Circuito Integrado".equals(lo_transacao_cartao.is_entrada) || (("Contactless".equals(lo_transacao_cartao.is_entrada))
					&& (io_transaction_manager.io_client.PinpadGet().in_cartao_tipo.compareTo(VeSPinpadCompartilhado.CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR) != 0)))
					&& (!(io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD) || io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE)
							|| io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_BIN) || io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_FIRSTDATA)
							|| io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_SIPAG))
							|| !(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equalsIgnoreCase(io_transaction_manager.TransactionGet().is_tipo))))
				SenhaPortadorColetar();
			// Set by SenhaPortadorColetar on its fallback path; in that case no confirmation step
			// runs.
			if (!ib_aborted_by_goonchip) {
				// The confirmation status chosen for this pinpad selects the branch; any value
				// outside the three named constants takes the final else.
				Byte ln_confirmacao_portador = io_transaction_manager.io_datastore.StatusConfirmacaoPortadorGet(io_transaction_manager.io_client.PinpadGet());
				boolean ib_confirmar = true;
				if (ln_confirmacao_portador == DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_SIMPLES) {
					if ((!DalbeTorClient.VISIBLE)) {
						DadoColetar(MENSAGEM_PORTADOR_CONFIRMAR);
					}
					String[] ls_options = { "Sim", "Não" };
					// Turned on only while the yes/no dialogs may appear and turned off again
					// after the loop.
					UIManager.put("Button.defaultButtonFollowsFocus", Boolean.TRUE);
					while (ib_confirmar) {
						try {
							// When a pinpad exists and ConfirmMessageDisplay returns false,
							// visible mode asks the operator. The dialog offers Sim/Não with Não
							// as the default. Any answer other than the first option reaches
							// continue and repeats the pinpad prompt; Sim stops the send. Headless
							// mode reports the cancel and clears the window.
							if ((io_transaction_manager.io_client.PinpadGet() != null) && (!io_transaction_manager.io_client.PinpadGet().ConfirmMessageDisplay())) {
								if (DalbeTorClient.VISIBLE) {
									int ln_resposta = JOptionPane.showOptionDialog(null,
											io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(14), false), "",
											JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, ls_options, ls_options[1]);
									if (ln_resposta != 0)
										continue;
									ib_transaction_send = false;
								} else {
									io_transaction_manager.io_client.new V$PagueClientWindowException("Transação cancelada", null);
									io_transaction_manager.io_wn_processar.TodosComponentesRemover();
								}
							}
							// Reached after a pinpad confirmation, when there is no pinpad, after
							// Sim, or after the headless cancel; it ends the loop.
							ib_confirmar = false;
						} catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException ao_ex_canceled_by_client) {
							if (DalbeTorClient.VISIBLE) {
								int ln_resposta = JOptionPane.showOptionDialog(null,
										io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(14), false), "",
										JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, ls_options, ls_options[1]);
								if (ln_resposta == 0) {
									ib_transaction_send = false;
									ib_confirmar = false;
								}
							} else {
								io_transaction_manager.io_client.new V$PagueClientWindowException(MENSAGEM_TRANSACAO_CANCELADA_PORTADOR, ao_ex_canceled_by_client);
								io_transaction_manager.io_wn_processar.TodosComponentesRemover();
								ib_transaction_send = false;
								ib_confirmar = false;
							}
						}
					}
					UIManager.put("Button.defaultButtonFollowsFocus", Boolean.FALSE);
				} else if (ln_confirmacao_portador == DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_COM_SENHA) {
					try {
						// Outside the driver-type automation interaction, PP_Abort(1000) probes
						// the pinpad. A false result or an exception drops the pinpad reference,
						// so the Connected check below takes the no-pinpad branch.
						if (!(io_transaction_manager.io_client_to_server.io_client_automation_interaction instanceof VSPagueClientAutomationInteractionDriver)) {
							if (io_transaction_manager.io_client.PinpadGet() != null && !io_transaction_manager.io_client.PinpadGet().PP_Abort(1000)) {
								VBI.Trace("Identificou que não existe mais PIN-Pad na porta COM..");
								io_transaction_manager.io_client.PinpadSet(null);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						io_transaction_manager.io_client.PinpadSet(null);
					}
					if (io_transaction_manager.io_client.PinpadGet() != null && io_transaction_manager.io_client.PinpadGet().Connected()) {
						// The PIN confirmation is skipped for chip or contactless entry when the
						// chip step has already flagged a verified offline PIN or an online PIN to
						// verify.
						if ((!("Circuito Integrado".equals(lo_transacao_cartao.is_entrada) || ("Contactless".equals(lo_transacao_cartao.is_entrada))))
								|| (!io_transaction_manager.io_client.PinpadGet().ib_transacao_senha_offline_verificada && !io_transaction_manager.io_client.PinpadGet().ib_transacao_senha_online_verificar))
							if (!PinPadConfirmacaoComSenha()) {
								ib_transaction_send = false;
								throw new DalbeTorProcessamentoException(
										io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(18), false));
							}
					} else {
						// Without a usable pinpad, the transaction fails only if the datastore
						// says a pinpad is mandatory; otherwise it goes on with no confirmation.
						if (io_transaction_manager.DatastoreGet().TransacaoPinpadObrigatorioVerificar()) {
							ib_transaction_send = false;
							throw new DalbeTorProcessamentoException(
									io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(70), true));
						}
					}
				} else if (ln_confirmacao_portador == DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_IMPOSSIBILITADA) {
					// Visible mode throws message 20. Headless mode shows the same text, clears
					// the window and stops the send without an exception.
					if (DalbeTorClient.VISIBLE) {
						throw new DalbeTorProcessamentoException(
								io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(20), false));
					}
					io_transaction_manager.io_client.new V$PagueClientWindowException(
							io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(20), false), null);
					io_transaction_manager.io_wn_processar.TodosComponentesRemover();
					ib_transaction_send = false;
				} else { /* Sem confirmação do portador !! */
					// The same presence probe as in the PIN branch, with no cardholder interaction
					// after it.
					try {
						if (!(io_transaction_manager.io_client_to_server.io_client_automation_interaction instanceof VSPagueClientAutomationInteractionDriver)) {
							if (io_transaction_manager.io_client.PinpadGet() != null && !io_transaction_manager.io_client.PinpadGet().PP_Abort(1000)) {
								VBI.Trace("Identificou que não existe mais PIN-Pad na porta COM..");
								io_transaction_manager.io_client.PinpadSet(null);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						io_transaction_manager.io_client.PinpadSet(null);
					}
				}
			}
		}
		// Cardholder questions and the chip-finish decision apply only while the send is still on.
		if (ib_transaction_send) {
			DalbeTorConfirmacaoPositiva[] lo_perguntas = io_transaction_manager.io_datastore.PromptClienteGet();
			try {
				// No questions are asked when the PP_GoOnChip response is 1. A missing pinpad or
				// prompt array lands in the NullPointerException catch and also counts as zero.
				ln_quantidade_perguntas = (io_transaction_manager.io_client.PinpadGet().in_transacao_resposta_goonchip != 1) ? lo_perguntas.length : 0;
			} catch (NullPointerException ex) {
				ln_quantidade_perguntas = 0;
			}
			// Financed-consultation transactions never ask these questions.
			if ((ln_quantidade_perguntas > 0) && (!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equalsIgnoreCase(io_transaction_manager.TransactionGet().is_tipo))) {
				if ((!DalbeTorClient.VISIBLE)) {
					DadoColetar(MENSAGEM_PORTADOR_CONFIRMAR);
				}
				io_transaction_manager.io_client.PinpadGet().ConfirmacaoPositivaPerguntar(lo_perguntas);
			}

			// A null ib_status_off_line is logged as offline true.
			LOGGER.info("IS_ENTRADA: "
					+ (lo_transacao_cartao != null && ("Circuito Integrado".equals(lo_transacao_cartao.is_entrada) || ("Contactless".equals(lo_transacao_cartao.is_entrada))))
					+ " OFF_LINE: " + (lo_transacao_cartao != null && (lo_transacao_cartao.ib_status_off_line == null || lo_transacao_cartao.ib_status_off_line)));
			// True only when all of these hold. The card data exists. Entry is chip, or
			// contactless with an EMV contactless card. The offline status is null, or the
			// issuer-script check passes for the card's acquirer and registry index. The
			// acquirer/pre-authorization-capture exclusion from above holds, now with one more
			// acquirer in the list. The type is not currency, balance or financed consultation.
			// Example: a chip purchase with null offline status gives true.
			ib_finish_chip = (lo_transacao_cartao != null)
					&& (("Circuito Integrado".equals(lo_transacao_cartao.is_entrada) || ("Contactless".equals(lo_transacao_cartao.is_entrada)
							&& io_transaction_manager.io_client.PinpadGet().in_cartao_tipo == VeSPinpadCompartilhado.CARTAO_TIPO_EMV_CONTACTLESS))
							&& (lo_transacao_cartao.ib_status_off_line == null
									|| ((lo_transacao_cartao.ib_status_off_line != null && io_transaction_manager.DatastoreGet().TransactionIssuerScriptVerify(
											io_transaction_manager.io_client.PinpadGet().in_cartao_rede_adquirente.intValue(), io_transaction_manager.io_client.PinpadGet().in_cartao_registro_indice.intValue())))))
					&& (!(io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD) || io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE)
							|| io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_GLOBALPAY) || io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_BIN)
							|| io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_FIRSTDATA) || io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_SIPAG))
							|| !(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equalsIgnoreCase(io_transaction_manager.TransactionGet().is_tipo)))
					&& !(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_MOEDA_CONSULTAR.equalsIgnoreCase(io_transaction_manager.TransactionGet().is_tipo))
					&& !(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO.equalsIgnoreCase(io_transaction_manager.TransactionGet().is_tipo))
					&& !(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equalsIgnoreCase(io_transaction_manager.TransactionGet().is_tipo));
		}
		// Only a client exception with code 30001 is swallowed after printing; every other
		// exception from the base exchange propagates.
		try {
			super.TransactionToServerSendAndReceive();
		} catch (DalbeTorClientException ex) {
			ex.printStackTrace();
			if (ex.in_code != 30001)
				throw ex;
		}
	}

	/**
	 * Runs PP_GoOnChip. In headless mode the automation side first gets either the PIN text or the
	 * chip-processing text, depending on whether the datastore requires PIN collection for chip.
	 */
	protected void SenhaPortadorColetar() throws Exception {
		try {
			if (!DalbeTorClient.VISIBLE) {
				DadoColetar(
						((io_transaction_manager.io_datastore.TransacaoChipObrigatorioColetarSenha())) ? MENSAGEM_SENHA_COLETAR : MENSAGEM_CHIP_PROCESSAR);
			}
			io_transaction_manager.io_client.PinpadGet().PP_GoOnChip();
		} catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex) {
			// PP_GoOnChip response 1 takes the decline path. The pinpad text depends on whether
			// the sole acquirer is one of two listed ones.
			if ((io_transaction_manager.io_client.PinpadGet().in_transacao_resposta_goonchip == 1)) {
				io_transaction_manager.io_client.PinpadGet()
						.PP_Display(io_transaction_manager.io_client.PinpadGet()
								.DisplayFormatar((!(io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE)
										|| io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD)))
												? MENSAGEM_NAO_AUTORIZADA
												: MENSAGEM_LIGUE_EMISSOR));
				if (DalbeTorClient.VISIBLE) {
					// The visible error uses message 72 and adds a remove-card line when
					// ib_remove_card_request is set; for the two listed acquirers it uses the
					// call-issuer text instead.
					io_transaction_manager.io_client.new V$PagueClientWindowException(
							new DalbeTorProcessamentoException((!(io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE)
									|| io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD))
											? io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(72), true)
													+ ((io_transaction_manager.io_client.PinpadGet().ib_remove_card_request) ? "\nRETIRE O CARTÃO" : "")
											: MENSAGEM_LIGUE_EMISSOR)));
				} else {
					io_transaction_manager.io_client.new V$PagueClientWindowException(MENSAGEM_NAO_AUTORIZADA, ex);
					io_transaction_manager.io_wn_processar.TodosComponentesRemover();
				}
				// The send flag is cleared only for financed consultation; other types keep it,
				// with waiting off and the sequence and original NSU cleared.
				if (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(io_transaction_manager.TransactionGet().is_tipo)) {
					ib_transaction_send = false;
				}
				ib_transaction_wait = false;
				io_transaction_manager.TransactionGet().in_sequencial = null;
				io_transaction_manager.TransactionGet().in_nsu_original = null;
			} else {
				// Any other exception is rethrown unless two things hold: chip entry is configured
				// for this network, and the exception is one of the six card, SAM or fallback
				// kinds.
				if (!ConfiguracaoChipVerificar() || (!((ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardErrorException) || (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardDumbException)
						|| (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoSamErrorException) || (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoErrorFallBackException)
						|| (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnavailableException) || (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardProblemException)))) {
					throw ex;
				} else if (DalbeTorClient.VISIBLE) {
					// Only visible mode recovers. It marks the card for fallback, stops sending
					// and waiting, and sets ib_aborted_by_goonchip so the confirmation stage is
					// skipped; headless mode rethrows below.
					io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
					io_transaction_manager.TransactionGet().TransacaoCartaoGet().FallbackSet();
					ib_transaction_send = false;
					ib_transaction_wait = false;
					ib_aborted_by_goonchip = true;
				} else {
					throw ex;
				}
			}
		}
	}

	/**
	 * Currency-conversion prompts run first, so an accepted conversion updates the value before
	 * the result is handled.
	 */
	@Override
	protected void TransactionResultOnVideoShow() {
		PinPadInformacaoMoedaConsultarColetar();
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		// For one network, when the transaction is card maintenance "Atualiza Chip", or the card's
		// administradora contains a fixed brand text and a problem is already recorded, the base
		// result is shown early and the problem is cleared before the chip step.
		if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.TransactionGet().is_rede)
				&& ((DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals(io_transaction_manager.TransactionGet().is_tipo)
						&& "Atualiza Chip".equals(io_transaction_manager.TransactionGet().is_transacao_produto))
						|| (io_transaction_manager.TransactionGet().TransacaoCartaoGet() != null
								&& io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_administradora != null
								&& io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_administradora.toUpperCase().contains("AMEX")
								&& lo_transaction.io_problem != null))) {
			super.TransactionResultOnVideoShow();
			lo_transaction.io_problem = null;
		}
		// Taken from the server's response before PP_FinishChip; ib_transacao_aprovada is
		// recomputed after it from whatever is_resposta then holds.
		boolean lb_transacao_resposta_rede_ok = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transaction.is_resposta);
		// The chip is finished only when flagged, a card number was read, and the problem is not a
		// network exception with code 20306.
		if (ib_finish_chip && io_transaction_manager.io_client.PinpadGet().is_cartao_numero != null
				&& (lo_transaction.io_problem == null || !((lo_transaction.io_problem instanceof DalbeTorServerRedeException)
						&& ((DalbeTorServerRedeException) lo_transaction.io_problem).in_code == 20306))) {
			ib_finish_chip = false;
			try {
				// Keeps the server's response before the chip finish step can change it.
				lo_transaction.is_resposta_original = lo_transaction.is_resposta;
				io_transaction_manager.io_client.PinpadGet().PP_FinishChip();
				ib_transacao_aprovada = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transaction.is_resposta);
				// TransacaoFinalizar(false) runs on leg 3 with null offline status and a non-OK
				// server response. The transaction's network or the datastore's captured network
				// must also be in the listed set.
				if (lo_transaction.in_perna.compareTo(3L) == 0 && lo_transaction.TransacaoCartaoGet().ib_status_off_line == null && !lb_transacao_resposta_rede_ok
						&& ((lo_transaction.is_rede != null && (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equalsIgnoreCase(lo_transaction.is_rede) || DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equalsIgnoreCase(lo_transaction.is_rede)
								|| DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equalsIgnoreCase(lo_transaction.is_rede)))
								|| DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
								|| DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
								|| DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
								|| DalbeTorClientUtil.TRANSACAO_REDE_EDENRED.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())))
					io_transaction_manager.TransacaoFinalizar(false);
			} catch (Throwable ex) {
				// A failed finish on an EMV contactless card is tolerated: the offline status is
				// nulled and the response forced to "000".
				if ("Contactless".equals(lo_transaction.TransacaoCartaoGet().is_entrada)
						&& (io_transaction_manager.io_client.PinpadGet().in_cartao_tipo == VeSPinpadCompartilhado.CARTAO_TIPO_EMV_CONTACTLESS)) {
					ex.printStackTrace();
					lo_transaction.TransacaoCartaoGet().ib_status_off_line = null;
					lo_transaction.is_resposta = "000";
				} else {
					// Both modes show the error; only headless mode also clears the window.
					if (DalbeTorClient.VISIBLE) {
						io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
					} else {
						io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
						io_transaction_manager.io_wn_processar.TodosComponentesRemover();
					}
					// An approved response becomes "078" with the exception text, so a failed chip
					// finish does not stay approved.
					if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transaction.is_resposta)) {
						lo_transaction.is_resposta = "078";
						lo_transaction.is_resposta_mensagem = ex.getMessage();
					}
				}
			}
		}
		// The offline check runs when an offline status exists and the response is "Y3" or "Z3",
		// or is empty on one listed network, except for financed consultation.
		if ((lo_transaction.TransacaoCartaoGet() != null) && (lo_transaction.TransacaoCartaoGet().ib_status_off_line != null)
				&& ((lo_transaction.is_resposta.equals("Y3") || (lo_transaction.is_resposta.equals("Z3"))
						|| (lo_transaction.is_resposta.isEmpty() && DalbeTorClientUtil.TRANSACAO_REDE_GLOBALPAY.equals(io_transaction_manager.TransactionGet().is_rede)))
						&& !(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(lo_transaction.is_tipo)))) {
			TransacaoOffLineChecar();
		} else {
			// The base result is shown unless the transaction is card maintenance "Atualiza Chip"
			// on one network with response "Z3"; all four tests must hold to skip it.
			if (!(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals(io_transaction_manager.TransactionGet().is_tipo))
					|| !(DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.TransactionGet().is_rede))
					|| !("Atualiza Chip".equals(io_transaction_manager.TransactionGet().is_transacao_produto))
					|| !("Z3".equalsIgnoreCase(io_transaction_manager.TransactionGet().is_resposta))) {
				super.TransactionResultOnVideoShow();
			}
		}
	}

	/**
	 * Snapshot of the datastore state taken by TransacaoOriginalAlterar before its reset; null
	 * until that method runs.
	 */
	private DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarState io_configuracao_original = null;

	protected final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarState TransacaoConfiguracaoOriginalGet() {
		return io_configuracao_original;
	}

	protected final void TransacaoOriginalAlterar(String as_tipo_transacao) throws Exception {
		TransacaoOriginalAlterar(as_tipo_transacao, null);
	}

	/**
	 * Saves the datastore state and the original type, then resets the datastore from the
	 * parameters before applying filters. The filters run in order: type, card number, entry mode
	 * with pinpad statistics, product, payment form, financer. TransacaoFinalizar then closes the
	 * selection. The reset must come first, or earlier filters would carry into the new selection.
	 */
	protected final void TransacaoOriginalAlterar(String as_tipo_transacao, String as_produto) throws Exception {
		io_configuracao_original = io_transaction_manager.DatastoreGet().StateGet();
		ParametersGet().is_tipo_original = ParametersGet().is_tipo;
		io_transaction_manager.DatastoreGet().Reset(ParametersGet());
		ParametersGet().is_tipo = as_tipo_transacao;
		io_transaction_manager.DatastoreGet().TransacaoTipoFiltrar(ParametersGet().is_tipo);
		if (ParametersGet().TransacaoCartaoGet() != null) {
			io_transaction_manager.DatastoreGet().CartaoNumeroFiltrar(ParametersGet().TransacaoCartaoGet().is_cartao_numero, true);
			io_transaction_manager.DatastoreGet().CartaoEntradaTipoFiltrar(ParametersGet().TransacaoCartaoGet().is_entrada,
					io_transaction_manager.io_client.PinpadGet() != null ? io_transaction_manager.io_client.PinpadGet().StatisticalDataGet() : null, false,
					io_transaction_manager.io_client.PinpadGet());
		}
		if (as_produto != null) {
			io_transaction_manager.DatastoreGet().ProdutoFiltrar(as_produto);
		}
		if (ParametersGet().is_pagamento != null) {
			io_transaction_manager.DatastoreGet().TransacaoPagamentoFormaFiltrar(TipoPagamentoGet());
		}
		if (ParametersGet().is_financiado != null) {
			io_transaction_manager.DatastoreGet().TransacaoFinanciadorFiltrar(ParametersGet().is_financiado);
		}

		io_transaction_manager.DatastoreGet().TransacaoFinalizar(io_transaction_manager.io_client, io_transaction_manager.io_client.PinpadGet());

	}

	/**
	 * Maps the generic payment form to network-specific constants only when the captured network
	 * is one listed network. Example: parcelado with financer estabelecimento gives the
	 * store-installment variant; with administradora, a debit card gives the plain installment
	 * variant, otherwise the administrator variant. An unmatched value, such as parcelado with
	 * another financer, yields null; on other networks the value passes through unchanged.
	 */
	private final Object TipoPagamentoGet() {
		String lo_fixed_value = ParametersGet().is_pagamento;
		String lo_return_fixed_value = null;
		if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()) && (lo_fixed_value != null)) {
			if (lo_fixed_value.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA)) {
				lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA_VISANET;
			} else if (lo_fixed_value.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO)) {
				if (DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO.equals(io_transaction_manager.TransactionGet().is_financiado)) {
					lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_LOJA_VISANET;
				} else if (DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA.equals(io_transaction_manager.TransactionGet().is_financiado)) {
					if (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo)) {
						lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_VISANET;
					} else {
						lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_ADM_VISANET;
					}
				}
			} else if (lo_fixed_value.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO)) {
				lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO_VISANET;
			} else if (lo_fixed_value.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO)) {
				lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO_VISANET;
			}
		} else {
			lo_return_fixed_value = lo_fixed_value;
		}
		return lo_return_fixed_value;
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		// Rejects a total value string longer than 13 characters before the base checks run; a
		// 14-character value fails here.
		if ((io_transaction_manager.TransactionGet().ValorTotalGet() != null) && (io_transaction_manager.TransactionGet().ValorTotalGet().length() > 13)) {
			throw new DalbeTorProcessamentoException(MENSAGEM_VALOR_EXCEDIDO);
		}
		super.PreConsistenciaFazer();
	}

	@Override
	public boolean isCollect() {
		return true;
	}

	/**
	 * Scans the configured network indexes and returns the first entry whose EMV identification
	 * equals the pinpad card's acquirer. It returns null without a pinpad, without a match, or
	 * when either id is null.
	 */
	private final DalbeTorValorLojaRedeConfiguracao ConfiguracaoAdquirenteGet() {
		DalbeTorValorLojaRedeConfiguracao lo_loja_rede = null;
		int[] ln_rede_idex = io_transaction_manager.DatastoreGet().RedeIndexGet();
		for (int ln_rede = 0; ln_rede < ln_rede_idex.length && lo_loja_rede == null; ln_rede++) {
			if (io_transaction_manager.io_client.PinpadGet() != null && io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()
					.io_cfg_parametro[ln_rede_idex[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null
					&& io_transaction_manager.io_client.PinpadGet().in_cartao_rede_adquirente != null && io_transaction_manager.io_client.PinpadGet().in_cartao_rede_adquirente
							.compareTo(io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_rede_idex[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao) == 0)
				lo_loja_rede = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro[ln_rede_idex[ln_rede]].io_valor_loja_rede;
		}
		return lo_loja_rede;
	}

	/**
	 * True once any configured network with the transaction's network name has ib_entrada_chip set
	 * to TRUE; a null flag counts as false, and the scan stops at the first match.
	 */
	public final boolean ConfiguracaoChipVerificar() {
		boolean lb_chip = false;
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		for (int ln_1 = 0; !lb_chip && ln_1 < ln_rede_index.length; ln_1++) {
			lb_chip = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.is_rede.equals(io_transaction_manager.TransactionGet().is_rede)
					&& (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.ib_entrada_chip != null
							&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.ib_entrada_chip);
		}
		return lb_chip;
	}

	/**
	 * Sends one message to the automation side with the success code, then checks the reply
	 * against the returned sequence number. A failure is shown and the window cleared instead of
	 * thrown, so callers continue.
	 */
	public final void DadoColetar(String as_message) {
		DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
		lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
		lo_automation_send.automacao_coleta_mensagem = new String[] { as_message };
		try {
			io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, 0, true, null);
			io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,
					DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
		} catch (Exception ex) {
			io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
			io_transaction_manager.io_wn_processar.TodosComponentesRemover();
		}
	}

	/**
	 * Stop flag shared by TimerStart, PinPadKeyPressWait and the threads in
	 * InformacaoMoedaColetar; it is reset to false before each conversion question.
	 */
	protected boolean ib_terminou_transacao = false;

	/**
	 * Counts down one second per step and shows the remaining seconds in the window. Example: a
	 * timeout of 3 shows [2], [1] and [0] over about three seconds. A recorded problem or the stop
	 * flag ends it early, and an interrupt is printed while the count goes on.
	 */
	protected final void TimerStart(VeSWindowProgress ao_window, int an_timeout_mensagem, byte[] ah_resposta) {
		int ln_time = an_timeout_mensagem;
		while ((ln_time > 0) && ParametersGet().io_problem == null && !ib_terminou_transacao) {
			try {
				Thread.currentThread().sleep(1000);
				ao_window.ProgressMessageSet(" [" + (--ln_time) + "]" + "Aguardando.. ");
				VBI.Trace(" [" + ln_time + "]");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The overridable default both asks the operator and finalizes.
	 */
	protected boolean TransacaoFluxoFinalizar() {
		return TransacaoFluxoFinalizar(true, true);
	}

	protected final boolean TransacaoFluxoFinalizar(boolean ab_questionar) {
		return TransacaoFluxoFinalizar(ab_questionar, true);
	}

	/**
	 * With ab_questionar, the result is whether the operator confirmed the cancel in the
	 * ask-cancel action; without it, ab_finalizar is returned unchanged.
	 */
	protected final boolean TransacaoFluxoFinalizar(boolean ab_questionar, boolean ab_finalizar) {
		boolean lb_finalizar_transacao = ab_finalizar;
		if (ab_questionar) {
			DalbeTorWindowTransacaoProcessar.ActionAskCancel lo_action_cancel = (DalbeTorWindowTransacaoProcessar.ActionAskCancel) getActionMap()
					.get(DalbeTorWindowTransacaoProcessar.COMMAND_ASK_CANCEL);
			lo_action_cancel.actionPerformed(null);
			lb_finalizar_transacao = lo_action_cancel.StatusCanceladoGet();
		}
		return lb_finalizar_transacao;
	}

	protected final void TransacaoFluxoColetaFinalizar() {
		// Each step is skipped when its object is null: approval comes from the current response,
		// and the window components are finalized.
		if (ParametersGet() != null) {
			ib_transacao_aprovada = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ParametersGet().is_resposta);
		}
		if (io_transaction_manager.io_wn_processar != null) {
			io_transaction_manager.io_wn_processar.TransacaoComponentesFinalizar();
		}
	}

	/**
	 * Reads keys until ah_key contains the last key read, the parameters vanish, the pinpad
	 * disconnects, or the stop flag is set. Returns the last key read, or -1 when none was read.
	 */
	protected final byte PinPadKeyPressWait(VeSWindowProgress ao_window, DalbeTorPinpad ao_pinpad, byte[] ah_key)
			throws VeSWindowProgress.VeSWindowProgressException, Exception {
		byte[] lh_tecla_pressionada = { -1 };
		while ((ParametersGet() != null) && VeSUtil.ArrayIndexOf(ah_key, lh_tecla_pressionada) < 0 && ao_pinpad.Connected() && !ib_terminou_transacao) {
			try {
				lh_tecla_pressionada[0] = ao_pinpad.PP_GetKeyPress();
				VBI.Trace(VeSUtil.ByteToHexa(lh_tecla_pressionada));
				// Key 27, when it is not an accepted key, asks the operator. Yes sets the stop
				// flag, response "078" and a client-cancel problem, and shows the cancel text; No
				// keeps reading keys.
				if (lh_tecla_pressionada[0] == 27 && (VeSUtil.ArrayIndexOf(ah_key, new byte[] { 27 }) < 0)) {
					if (TransacaoFluxoFinalizar(true, false)) {
						ib_terminou_transacao = true;
						ParametersGet().is_resposta = "078";
						ParametersGet().io_problem = new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException("Operação cancelada pelo Cliente");
						ao_pinpad.PP_Display(ao_pinpad.DisplayFormatar("OPERACAO CANCELADA"));
					}
				}
			} catch (Exception ex) {
				// Any read failure, including a PP_Abort from the timer thread, ends the wait
				// through the stop flag.
				VBI.Trace("PP_GetKeyPress cancelado " + ex.getMessage());
				ib_terminou_transacao = true;
			}
		}
		return lh_tecla_pressionada[0];
	}

	/**
	 * Clears the receipts and marks the response "078" before finalizing with true. Exceptions are
	 * only printed.
	 */
	protected final void TransacaoDesfazer() {
		VBI.Trace("TransacaoDesfazer 1");
		try {
			ParametersGet().is_comprovante_resumido = ParametersGet().is_comprovante_primeira_via = ParametersGet().is_comprovante_segunda_via = null;
			// On leg 1, a known original NSU gives sequence 3, with the current NSU copied into
			// in_nsu_original; otherwise the sequence is 1.
			if (ParametersGet().in_perna != null && VeSInteger.ONE.compareTo(ParametersGet().in_perna) == 0) {
				if (ParametersGet().in_nsu_original != null) {
					ParametersGet().in_sequencia = new VeSInteger(3L);
					ParametersGet().in_nsu_original = ParametersGet().in_nsu;
				} else
					ParametersGet().in_sequencia = VeSInteger.ONE;
			}
			ParametersGet().is_resposta = "078";
			io_transaction_manager.TransacaoFinalizar(true);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		VBI.Trace("TransacaoDesfazer 2");
	}

	protected final void PinPadInformacaoMoedaConsultarColetar() {
		// Runs only when a conversion has pinpad messages and no cardholder answer is stored yet.
		if (ParametersGet().TransacaoConversaoMoedaGet() != null && ParametersGet().TransacaoConversaoMoedaGet().io_mensagem_pinpad != null
				&& ParametersGet().TransacaoConversaoMoedaGet().is_cliente_aceitou_troca_moeda == null) {
			DalbeTorTransacao.TransacaoConversaoMoeda.MensagemConversao[] lo_pinpad_pergunta = ParametersGet().TransacaoConversaoMoedaGet().io_mensagem_pinpad;
			VBI.Trace("Vai fazer " + lo_pinpad_pergunta.length + " perguntas");
			// Questions go in order, non-null entries only, and stop as soon as a problem is
			// recorded. An exception from one question is logged, and the loop moves on only while
			// io_problem is still null.
			for (int ln_1 = 0; ln_1 < lo_pinpad_pergunta.length && ParametersGet().io_problem == null; ln_1++) {
				if (lo_pinpad_pergunta[ln_1] != null) {
					try {
						VBI.Trace("Vai fazer a pergunta..");
						ib_terminou_transacao = false;
						InformacaoMoedaColetar(lo_pinpad_pergunta[ln_1]);
					} catch (Exception ex) {
						ex.printStackTrace();
						VBI.Trace("Operador cancelou..");
					} finally {
						VBI.Trace("Vai para a próxima pergunta..");
					}
				}
			}
			// The pinpad text is replaced once the questions are done; a display failure is only
			// traced.
			try {
				io_transaction_manager.io_client.PinpadGet().PP_Display("Processando ...");
			} catch (Exception ex) {
				VBI.Trace(ex.getMessage());
			}
		}
	}

	/**
	 * Asks one conversion question, but only when a pinpad is connected and card data exists;
	 * otherwise nothing is shown and no answer is recorded.
	 */
	private final void InformacaoMoedaColetar(DalbeTorTransacao.TransacaoConversaoMoeda.MensagemConversao ao_coleta)
			throws VeSWindowProgress.VeSWindowProgressException, Exception {
		ParametersGet().io_problem = null;
		DalbeTorPinpad lo_compartilhada = io_transaction_manager.io_client.PinpadGet();
		VeSWindowProgress lo_window = new VeSWindowProgress(ParametersGet().is_tipo, null, "Coletando informações do portador", false, DalbeTorClient.VISIBLE);
		// Shows the operator text in visible mode; its timeout defaults to VeSInteger.ONE when the
		// question has none.
		final VBIThread lo_thd_message = new VBIThread("DCCMessageOperator", false, false, true, false, new Runnable() {
			public void run() {
				VBIWindowMessage.Show(ParametersGet().is_tipo, (ao_coleta.is_operador_display != null) ? ao_coleta.is_operador_display : ParametersGet().is_resposta_mensagem,
						1, VBIWindowMessage.OK_OPTIONS, null, null, (ao_coleta.in_timeout != null) ? ao_coleta.in_timeout : VeSInteger.ONE);
			}
		});
		// A one-element array, so the runnables can write the key read while the variable stays
		// effectively final.
		byte[] lh_tecla_pressionada = { -1 };
		if (lo_compartilhada != null && lo_compartilhada.Connected() && ParametersGet().TransacaoCartaoGet() != null) {
			try {
				// When both a cardholder text and answer keys exist, this thread gives the key
				// wait a deadline (default 1 second). When time runs out, it cancels the window
				// and aborts the pinpad unless the wait already ended.
				VBIThread lo_thr_pinpad_message = new VBIThread("TimerWaitOperator", false, false, true, false, new Runnable() {
					public void run() {
						try {
							if (ao_coleta.is_portador_display != null) {
								if (ao_coleta.ih_teclas_resposta != null) {
									int ln_time = (ao_coleta.in_timeout != null) ? ao_coleta.in_timeout.intValue() : 1;
									TimerStart(lo_window, ln_time, ao_coleta.ih_teclas_resposta);
									lo_window.Cancel();
									if (!ib_terminou_transacao) {
										lo_compartilhada.PP_Abort();
									}
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
				lo_thr_pinpad_message.Start();
				lo_window.ThreadExecute(new Runnable() {
					public void run() {
						try {
							// Headless mode sends the operator text to automation; visible mode
							// starts the message thread.
							if (!DalbeTorClient.VISIBLE) {
								String ls_message = (ao_coleta.is_operador_display != null) ? ao_coleta.is_operador_display : ParametersGet().is_resposta_mensagem;
								DadoColetar(ls_message);
							} else {
								if (lo_thd_message != null) {
									lo_thd_message.Start();
								}
							}
							if (ao_coleta.is_portador_display != null) {
								// The ABECS pinpad class gets PP_DisplayEx; others get PP_Display.
								if (lo_compartilhada instanceof VSPaguePinpadAbecs) {
									lo_compartilhada.PP_DisplayEx(ao_coleta.is_portador_display);
								} else {
									lo_compartilhada.PP_Display(ao_coleta.is_portador_display);
								}
							}
							if (ao_coleta.ih_teclas_resposta != null) {
								lh_tecla_pressionada[0] = PinPadKeyPressWait(lo_window, lo_compartilhada, ao_coleta.ih_teclas_resposta);
								// A wait that ends with no key gets 27, so the answer step below
								// still runs.
								if (lh_tecla_pressionada[0] == -1) {
									VBI.Trace("Vai prosseguir em reais..");
									lh_tecla_pressionada[0] = 27;
								}
							} else {
								int ln_time = (ao_coleta.in_timeout != null) ? ao_coleta.in_timeout.intValue() : 1;
								TimerStart(lo_window, ln_time, ao_coleta.ih_teclas_resposta);
							}
							lo_thd_message.Interrupt(null);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			} catch (VeSWindowProgress.VeSWindowProgressException ex) {
				ex.printStackTrace();
			} finally {
				// A recorded key with expected answer keys aborts the pinpad. The stop flag is
				// then set, so the timer thread and any key wait stop.
				if (ao_coleta.ih_teclas_resposta != null && lh_tecla_pressionada[0] != -1) {
					lo_compartilhada.PP_Abort();
				}
				ib_terminou_transacao = true;
			}
		}
		// A recorded key first rethrows any stored problem, such as the operator cancel.
		if (lh_tecla_pressionada[0] != -1) {
			if (ParametersGet().io_problem != null) {
				throw (Exception) ParametersGet().io_problem;
			} else {
				DalbeTorTransacao.TransacaoConversaoMoeda lo_conversao_moeda = ParametersGet().TransacaoConversaoMoedaGet();
				// The first answer key accepts: the original value is kept, and the currency code
				// and converted value replace the transaction's. The second key refuses and only
				// keeps the original value. Any other key drops the conversion, sets "078" with a
				// client-cancel problem, and calls TransacaoFluxoFinalizar(false), which returns
				// true without asking.
				if (lh_tecla_pressionada[0] == ao_coleta.ih_teclas_resposta[0]) {
					lo_conversao_moeda.is_cliente_aceitou_troca_moeda = DalbeTorClientUtil.MOEDA_OPCAO_CLIENTE_ACEITOU;
					ParametersGet().in_valor_original = ParametersGet().in_valor;
					ParametersGet().in_moeda = lo_conversao_moeda.in_codigo_moeda;
					ParametersGet().in_valor = lo_conversao_moeda.in_valor_convertido;
					VBI.Trace("O portador do cartao alterou a moeda da transacao para: " + ParametersGet().in_moeda + " o novo valor e: " + ParametersGet().in_valor);
				} else if (ao_coleta.ih_teclas_resposta.length > 1 && lh_tecla_pressionada[0] == ao_coleta.ih_teclas_resposta[1]) {
					lo_conversao_moeda.is_cliente_aceitou_troca_moeda = DalbeTorClientUtil.MOEDA_OPCAO_CLIENTE_NAO_ACEITOU;
					ParametersGet().in_valor_original = ParametersGet().in_valor;
					VBI.Trace("O portador do cartao NÃO alterou a moeda da transacao para: " + ParametersGet().in_moeda + " o novo valor e: " + ParametersGet().in_valor);
				} else {
					/* opção inválida */
					ParametersGet().TransacaoConversaoMoedaSet(null);
					ParametersGet().is_resposta = "078";
					ParametersGet().io_problem = new VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException(DalbeTorMessageOld.MessageGet(114).MessageGet());
					TransacaoFluxoFinalizar(false);
				}
				// When the transaction is approved, the conversion is still present and
				// ib_cartao_vender_dcc is TRUE, the transaction restarts as leg 1. The NSU moves
				// to in_nsu_original, the NSU and timeout are cleared, the send and received flags
				// are set, and the base exchange runs again.
				if (ib_transacao_aprovada && ParametersGet().TransacaoConversaoMoedaGet() != null
						&& ((lo_conversao_moeda.ib_cartao_vender_dcc != null) && (lo_conversao_moeda.ib_cartao_vender_dcc))) {
					ParametersGet().in_perna = VeSInteger.ONE;
					ParametersGet().in_nsu_original = ParametersGet().in_nsu;
					ParametersGet().in_nsu = null;
					ParametersGet().in_timeout = null;
					ib_transaction_send = true;
					ib_transaction_received = true;
					try {
						io_transaction_manager.io_client.PinpadGet().PP_DisplayEx("Processando ...");
					} catch (Exception ex) {
						VBI.Trace(ex.getMessage());
					}
					super.TransactionToServerSendAndReceive();
				}
				// Approval is recomputed only when no problem is recorded, so a cancel leaves the
				// earlier value.
				if (ParametersGet() != null && ParametersGet().io_problem == null) {
					ib_transacao_aprovada = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ParametersGet().is_resposta);
				}
			}
		}
	}

}
