/*
 * Drives the processing step of a transaction screen: it sends the current transaction to the
 * server, handles the reply and reports the outcome. Results go to operator dialogs and the
 * pinpad, or, when DalbeTorClient.VISIBLE is false, to the commercial automation through
 * DadoColetar. PreConsistenciaFazer arms the flags. DadoConsistir then runs
 * TransactionToServerSendAndReceive, which loops per leg while ib_transaction_send is true and
 * calls the subclass hook TransactionReceivedVerify after each received reply. Under a lock on
 * io_transaction_manager it shows the promotional message, the result and the feedback, while a
 * Mastercard contactless reply 065 sends the flow back to card reading. ib_transacao_aprovada, set
 * from the reply, picks dialog kinds, timers and the automation return code, and any exception
 * ends in TransactionCancel.
 */
package dalbetor.client.graphic.transacao;

import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.file.VBIFile;
import lib.type.VBIDatetime;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.VSPagueClientAutomationInteractionDriver;
import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorBotaoBaseGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoNumero;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.VBIMensagem;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public abstract class DalbeTorBotaoBaseProcessarGenerico extends DalbeTorBotaoBaseGenerico {

	protected static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorBotaoBaseProcessarGenerico.class);

	/**
	 * Loop flag for TransactionToServerSendAndReceive; PreConsistenciaFazer sets it true and the
	 * loop's finally block sets it back to false on each pass.
	 */
	protected boolean ib_transaction_send;
	/**
	 * Passed to TransactionStart, and when false TransactionResultOnVideoShow shows nothing at
	 * all.
	 */
	protected boolean ib_transaction_wait;
	/**
	 * True once a pass got a reply with no io_problem; it makes the next pass clear the previous
	 * leg's reply fields and gates the TransactionReceivedVerify call.
	 */
	protected boolean ib_transaction_received;

	public DalbeTorBotaoBaseProcessarGenerico() {
		super("Processar");
	}

	public DalbeTorBotaoBaseProcessarGenerico(String as_title) {
		super(as_title);
	}

	/**
	 * Does nothing; being final, subclasses cannot add a save step here.
	 */
	@Override
	public final void DadoGravar() {

	}

	/**
	 * When true, DadoConsistir resets the processing window instead of calling
	 * TransactionFeedback, then clears the flag; nothing in this class sets it to true.
	 */
	protected boolean ib_aborted_by_goonchip = false;

	/**
	 * Cleared after the DalbeTorException path has already shown the result, so that
	 * TransactionCancel skips showing the same failure again and just re-arms the flag.
	 */
	private boolean ib_mensagem_finish_chip_apresentar = true;

	/**
	 * Set from DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO containing the reply code; it
	 * chooses dialog kind 1 or 3, the approved or denied timer and DadoColetar's return code and
	 * reply wait.
	 */
	protected boolean ib_transacao_aprovada;

	/**
	 * Overrides the consistency check so that it performs the whole send-and-show sequence; no
	 * exception escapes, because every failure is routed to TransactionCancel.
	 */
	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
		try {

			TransactionToServerSendAndReceive();

			// Read before taking the lock; a null transaction skips the whole result handling.
			DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

			// Holds the manager's monitor while results are shown and feedback is sent, so other
			// code locking the same manager waits for this to finish.
			synchronized (this.io_transaction_manager) {

				if (lo_transaction != null) {

					// Runs before the contactless check, so a promotional reply is shown even when
					// the card is then asked for again.
					MensagemResgatePromocionalMostrar();

					if (!TransacaoNegadaContactlessVerificar()) {

						// Shows the result first; the feedback or window reset only follows once
						// the display calls have returned.
						TransactionResultOnVideoShow();

						if (!ib_aborted_by_goonchip)
							io_transaction_manager.TransactionFeedback();
						else {
							// The go-on-chip path resets the processing window and skips
							// TransactionFeedback for this transaction.
							DalbeTorWindowProcessar
									.ComponentSendCommandToItsWindow(
											this,
											DalbeTorWindowProcessar.COMMAND_RESET_WINDOW_PROCESS);
							ib_aborted_by_goonchip = false;
						}

					} else {
						// Resposta 065 em contactless: pede nova leitura do cartao
						io_transaction_manager.io_client.new V$PagueClientWindowException(
								new Exception(ParametersGet().is_resposta_video + "\n"
												+ "TENTE NOVAMENTE"));

						// Closing and reopening the pinpad prepares it for a fresh card read after
						// the contactless decline.
						if (io_transaction_manager.io_client.PinpadGet() != null) {
							io_transaction_manager.io_client.PinpadGet().PP_Close();
							io_transaction_manager.io_client.PinpadGet().PP_Open();
						}

						// limpando variaveis
						((DalbeTorTransacao) ParametersGet()).TransacaoCartaoGet().is_cartao_numero = null;
						// The card number, contactless state (set to 9), reply code, NSU, sequence
						// and leg are cleared so that the retry starts like a new read and the
						// loop sends no stale data.
						io_transaction_manager.io_client.PinpadGet().in_cartao_contactless_situacao = 9;
						((DalbeTorTransacao) ParametersGet()).is_resposta = null;
						((DalbeTorTransacao) ParametersGet()).in_nsu = ((DalbeTorTransacao) ParametersGet()).in_sequencial = null;
						((DalbeTorTransacao) ParametersGet()).in_perna = null;

						// Moves the screen back to the card number field so that the operator flow
						// resumes from the card read.
						io_transaction_manager.io_wn_processar.ComponentBackToIndex(DalbeTorCampoCartaoNumero.class);

						DalbeTorWindowProcessar
								.ComponentSendCommandToItsWindow(
										this,
										DalbeTorWindowProcessar.COMMAND_COMPONENT_RESET_WINDOWS_WITHOUT_TRANSACAO);

						ib_aborted_by_goonchip = false;
					}

				}

			}

		} catch (Exception lo_exception) {
			// Any failure, including those rethrown by TransactionToServerSendAndReceive and the
			// question handling, ends here.
			TransactionCancel(lo_exception);
		}

	}

	/**
	 * Returns true only for a Mastercard contactless decline. For example, is_administradora
	 * "Mastercard" upper-cases to "MASTERCARD" and matches, but is_entrada must equal
	 * "Contactless" exactly and is_resposta must be "065"; any null along the chain gives false.
	 */
	private final boolean TransacaoNegadaContactlessVerificar() {

		if (ParametersGet() != null && ParametersGet().TransacaoCartaoGet() != null
				&& ParametersGet().TransacaoCartaoGet().is_administradora != null) {

			if (((DalbeTorTransacao) ParametersGet()).TransacaoCartaoGet().is_administradora.toUpperCase()
					.equals("MASTERCARD")
					&& ("Contactless").equals(((DalbeTorTransacao) ParametersGet())
							.TransacaoCartaoGet().is_entrada)
					&& "065".equals(((DalbeTorTransacao) ParametersGet()).is_resposta)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Marks the transaction not approved, then reports the exception once: to the automation when
	 * headless, in an error window when visible. If the failure was already shown, it only re-arms
	 * ib_mensagem_finish_chip_apresentar.
	 */
	protected void TransactionCancel(Exception ao_exception) {
		// Cleared first because DadoColetar reads this flag to choose the error return code.
		ib_transacao_aprovada = false;

		if (!DalbeTorClient.VISIBLE && ib_mensagem_finish_chip_apresentar) {
			DadoColetar(null, ao_exception);
		} else if (ib_mensagem_finish_chip_apresentar) {
			io_transaction_manager.io_client.new V$PagueClientWindowException(ao_exception);
		} else {
			ib_mensagem_finish_chip_apresentar = true;
		}
	}

	/**
	 * Sends the transaction and processes the reply, one leg per pass of the while loop. Client
	 * exceptions are turned into transaction problems and rethrown; an open question in the reply
	 * is resolved by the operator or the automation, and an undo answer rewrites the reply as "05"
	 * on leg 3. A pass that got a reply calls TransactionReceivedVerify.
	 */
	protected void TransactionToServerSendAndReceive() throws Exception {

		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

		// Starts false so that the first pass keeps whatever reply fields the transaction already
		// holds.
		ib_transaction_received = false;

		// Value copied into ib_transaction_send in the finally block; since it is false there,
		// another pass happens only when code after the finally sets ib_transaction_send back to
		// true.
		boolean lb_novo_valor = false;

		while (ib_transaction_send) {

			try {

				// On a later leg, the previous reply, problem, messages and question are dropped
				// so that they cannot be mistaken for this leg's answer.
				if (ib_transaction_received) {

					// Libera dados das pernas anteriores
					lo_transaction.is_resposta = null;
					lo_transaction.io_problem = null;
					lo_transaction.is_resposta_mensagem = null;
					lo_transaction.is_resposta_video = null;
					lo_transaction.is_resposta_video_cliente = null;
					lo_transaction.io_resposta_pergunta = null;
				}

				// Shows the "transmitting" message before TransactionStart, which may block when
				// ib_transaction_wait is true.
				TransacaoMensagemAutorizacaoSet();

				// -------------------------------------------------------
				// Envia a transacao para o servidor
				// -------------------------------------------------------

				io_transaction_manager.TransactionStart(ib_transaction_wait);

				// Read again after the send, because the steps below act on the manager's current
				// transaction object.
				lo_transaction = io_transaction_manager.TransactionGet();

				// A returned online period is written to the log file through PeriodoOnlineGravar.
				if (lo_transaction.id_periodo_online != null) {
					PeriodoOnlineGravar(lo_transaction.id_periodo_online);
				}

				// Informative messages held by the pinpad are shown only for the Cielo network and
				// only when the list is not empty.
				if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(lo_transaction.is_rede)
						&& io_transaction_manager.io_client.PinpadGet() != null
						&& io_transaction_manager.io_client.PinpadGet().MensagensInformativasGet().size() > 0) {

					MensagemInformativaApresentar();
				}

				// Only a reply without a problem counts as received. For a Cielo capture network
				// on a non-Serasa reply, the client text is then sent to the pinpad with false,
				// which skips the formatted variants and shows the raw text.
				if (lo_transaction.io_problem == null) {

					ib_transaction_received = true;

					// Approval depends only on the reply code belonging to the OK group.
					ib_transacao_aprovada = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO
							.contains(lo_transaction.is_resposta);

					// Apart from the card address consultation, an approved reply that has no
					// screen text gets the default text from message 87.
					if (!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO.equals(lo_transaction.is_tipo))
						lo_transaction.is_resposta_video = ib_transacao_aprovada
								&& lo_transaction.is_resposta_video == null
										? DalbeTorMessageOld.MessageGet(87).toString(lo_transaction.is_resposta_video)
										: lo_transaction.is_resposta_video;

					// Monta resposta de video para terminais Cielo
					if (lo_transaction.is_rede != null && !DalbeTorClientUtil.TRANSACAO_REDE_SERASA
							.equalsIgnoreCase(lo_transaction.is_rede)
							&& DalbeTorClientUtil.TRANSACAO_REDE_CIELO
									.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()))
						TransacaoRespostaVideoClienteMontar(lo_transaction, false);
				}

			} catch (DalbeTorClientException lo_client_exception) {

				ib_transacao_aprovada = false;

				ib_transaction_received = false;

				// Exceptions thrown inside this catch are not handled by the DalbeTorException
				// catch below; they leave the method after the finally block runs.
				switch (lo_client_exception.in_code) {

				// 30001: the pinpad shows the client text (formatted only when the pinpad is
				// connected), then the error is replaced by message 21, which carries the
				// application name and server name.
				case 30001:

					// Monta resposta de video para terminais Cielo
					if (lo_transaction.is_rede != null && !DalbeTorClientUtil.TRANSACAO_REDE_SERASA
							.equalsIgnoreCase(lo_transaction.is_rede)
							&& DalbeTorClientUtil.TRANSACAO_REDE_CIELO
									.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()))
						TransacaoRespostaVideoClienteMontar(lo_transaction,
								(io_transaction_manager.io_client.PinpadGet() != null)
										&& io_transaction_manager.io_client.PinpadGet().Connected());

					lo_transaction.io_problem = new DalbeTorClientException(
							io_transaction_manager.io_datastore
									.RedeMensagemEspecificaGet(
											DalbeTorMessageOld.MessageGet(21),
											new Object[] { DalbeTorClient.ApplicationNameGet(), "V$PagueServer" },
											false),
							lo_client_exception, 30001);

					// Stores the transaction with its new problem on the manager before throwing,
					// so that later readers of TransactionGet see the failure.
					io_transaction_manager.TransactionSet(lo_transaction);

					throw (DalbeTorClientException) lo_transaction.io_problem;

				// 30004: wrapped with message 22, stored and thrown the same way.
				case 30004:

					lo_transaction.io_problem = new DalbeTorClientException(
							io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
									DalbeTorMessageOld.MessageGet(22), false),
							lo_client_exception, 30004);

					io_transaction_manager.TransactionSet(lo_transaction);

					throw (DalbeTorClientException) lo_transaction.io_problem;

				// Other codes keep the original exception as the problem and are thrown after the
				// switch.
				default:
					lo_transaction.io_problem = lo_client_exception;
					break;
				}

				throw (DalbeTorClientException) lo_transaction.io_problem;

			} catch (DalbeTorException lo_dalbetor_exception) {

				// Headless with code 3, the error is only rethrown; otherwise the result is shown
				// here first and TransactionCancel is told, through the cleared flag, not to show
				// it again. The stored problem takes priority over the caught exception.
				if (!DalbeTorClient.VISIBLE
						&& lo_dalbetor_exception.in_code == 3) {
					throw lo_transaction.io_problem != null ? (DalbeTorClientException) lo_transaction.io_problem
							: lo_dalbetor_exception;
				} else {
					ib_mensagem_finish_chip_apresentar = false;

					TransactionResultOnVideoShow();

					throw lo_transaction.io_problem != null ? (DalbeTorClientException) lo_transaction.io_problem
							: lo_dalbetor_exception;

				}

			} finally {

				// Retirada do Fallback do cartao
				if (lo_transaction.TransacaoCartaoGet() != null && lo_transaction.TransacaoCartaoGet().HasFallback())
					lo_transaction.TransacaoCartaoGet().FallbackRemove();

				// Clears the loop flag on every pass, success or failure, after removing any card
				// fallback.
				this.ib_transaction_send = lb_novo_valor;
				lb_novo_valor = false;

			}

			// An unanswered question in the reply must be resolved before this leg ends; an undo
			// answer turns the reply into a decline.
			if (lo_transaction.io_resposta_pergunta != null && !lo_transaction.io_resposta_pergunta.Answered()) {

				boolean lb_desfazer = false;

				// Mode 3 asks through the commercial automation; every other mode shows a dialog.
				if (io_transaction_manager.io_client.in_mode != 3) {

					@SuppressWarnings("unchecked")
					final Object lo_choice = VBIWindowMessage.Show(null,
							lo_transaction.io_resposta_pergunta, 0, lo_transaction.io_resposta_pergunta.AnswerGet());

					// Action 0 means undo, 2 means carry on, 1 and unknown actions throw. A choice
					// that is not an Answer throws, and a null choice (dialog closed) means undo.
					if (lo_choice instanceof DalbeTorTransacao.Question.Answer) {

						final DalbeTorTransacao.Question.Answer lo_answer = (DalbeTorTransacao.Question.Answer) lo_choice;

						lo_transaction.io_resposta_pergunta.ChosenAnswerSet(lo_answer);

						switch (lo_answer.in_action) {

						case 0:

							lb_desfazer = true;
							break;

						case 1:

							throw new RuntimeException("Ação ainda não implementada.");

						case 2:

							break;

						default:

							throw new DalbeTorProcessamentoException("Ação desconhecida ou não esperada.");

						}

					} else if (lo_choice != null)
						throw new DalbeTorProcessamentoException("Escolha não esperada");
					else
						lb_desfazer = true;

				} else {

					// The automation gets the question text with the options "Sim" and "Não"; only
					// a reply that equals "Nao" ignoring case after VeSString.AcentoTirar means
					// undo, and a null reply lets the transaction go ahead.
					DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation(""),
							lo_automation_receive = new DalbeTorClientToAutomation("");

					try {

						lo_automation_send.automacao_coleta_retorno = new VeSInteger(0L);
						lo_automation_send.automacao_coleta_mensagem = new String[] {
								lo_transaction.io_resposta_pergunta.toString() };
						lo_automation_send.automacao_coleta_opcao = new String[] { "Sim", "Não" };
						lo_automation_send.automacao_coleta_tipo = "X";

						io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(
								lo_automation_send, Integer.valueOf(0), true, null);

						// Waits for the automation's answer to the request just sent, matched by
						// the sequence number on the sent object.
						lo_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction
								.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,
										DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

						if (lo_automation_receive.automacao_coleta_informacao != null)
							lb_desfazer = VeSString.AcentoTirar(lo_automation_receive.automacao_coleta_informacao)
									.equalsIgnoreCase("Nao");

					} catch (Exception lo_exception) {

						// Any failure in the exchange is treated as undo, shown in an error
						// window, and clears the processing window's components.
						lb_desfazer = true;

						io_transaction_manager.io_client.new V$PagueClientWindowException(null,
								VeSException.MessageGet(lo_exception), Boolean.valueOf(false), null);

						io_transaction_manager.io_wn_processar.TodosComponentesRemover();

					}

				}

				// Undo rewrites the reply to "05" on leg 3 without screen text and marks the
				// transaction not approved, so that the later steps treat it as a decline.
				if (lb_desfazer) {

					lo_transaction.is_resposta = "05";
					lo_transaction.is_resposta_video = null;
					lo_transaction.in_perna = new VeSInteger(3L);

					this.ib_transacao_aprovada = false;

				}

			}

			// The subclass check runs only for a pass whose reply arrived without a problem.
			if (this.ib_transaction_received)
				TransactionReceivedVerify();

		}

	}

	/**
	 * Picks message 105 for any transaction type containing "CONSULTAR" (compared upper-case) and
	 * message 17 otherwise. The pinpad shows "Processando ..." only when it is connected and no
	 * reply code is yet recorded on ParametersGet().
	 */
	protected void TransacaoMensagemAutorizacaoSet() throws Exception {

		// Mensagem no visor indicando transmissao
		this.io_transaction_manager.AuthorizationMessageSet(io_transaction_manager.TransactionGet().is_tipo
				.toUpperCase().contains("CONSULTAR") ? io_transaction_manager.io_datastore
						.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(105), true)
				: io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
						DalbeTorMessageOld.MessageGet(17), true));

		if (io_transaction_manager.io_client.PinpadGet() != null
				&& io_transaction_manager.io_client.PinpadGet().Connected() && ParametersGet().is_resposta == null) {

			io_transaction_manager.io_client.PinpadGet().PP_Display("Processando ...                ");

		}

	}

	/**
	 * Joins the pinpad's informative messages, each followed by CRLF; for example ["A","B"] gives
	 * "A\r\nB\r\n". They are shown in an info dialog, or headless through DadoColetar.
	 */
	private void MensagemInformativaApresentar() {

		String ls_mensagem = "";

		for (int ln_indice_mensagem = 0; ln_indice_mensagem < io_transaction_manager.io_client.PinpadGet()
				.MensagensInformativasGet().size(); ln_indice_mensagem++) {
			ls_mensagem += io_transaction_manager.io_client.PinpadGet().MensagensInformativasGet()
					.get(ln_indice_mensagem) + "\r\n";
		}

		// Recomputed before the message is sent, because DadoColetar uses this flag for its return
		// code and reply wait.
		if (io_transaction_manager.TransactionGet() != null)
			ib_transacao_aprovada = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO
					.contains(io_transaction_manager.TransactionGet().is_resposta);

		// An empty joined text shows nothing.
		if (!ls_mensagem.isEmpty()) {
			if (DalbeTorClient.VISIBLE) {

				VBIMensagem mensagem = new VBIMensagem(1,
						new Object[] { VBIWindowMessage.OK_OPTION });

				mensagem.setMensagem(ls_mensagem);

				mensagemOperador(mensagem);

			} else {
				DadoColetar(ls_mensagem, null);
			}
		}
	}

	/**
	 * For a sale with a promotional reply text, the pinpad shows the display text when the
	 * promotion code is approved, and the operator or automation gets the reply text (dialog kind
	 * 1 if approved, 3 if not). For an approved rescue with a pinpad, only the pinpad shows the
	 * rescue message.
	 */
	public final void MensagemResgatePromocionalMostrar() throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {

		if (io_transaction_manager.TransactionGet() != null) {

			if (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER
					.equalsIgnoreCase(io_transaction_manager.TransactionGet().is_tipo)
					&& io_transaction_manager.TransactionGet().io_promocao != null
					&& io_transaction_manager.TransactionGet().io_promocao.is_mensagem_resposta != null) {

				final boolean lb_promocao_aprovada = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO
						.contains(io_transaction_manager.TransactionGet().io_promocao.is_codigo_resposta);

				if (io_transaction_manager.io_client.PinpadGet() != null && lb_promocao_aprovada
						&& io_transaction_manager.TransactionGet().io_promocao.is_mensagem_display != null)
					io_transaction_manager.io_client.PinpadGet().PP_Display(
							io_transaction_manager.TransactionGet().io_promocao.is_mensagem_display);

				if (DalbeTorClient.VISIBLE) {

					final VBIMensagem mensagem = new VBIMensagem(
							lb_promocao_aprovada ? 1 : 3,
							new Object[] { VBIWindowMessage.OK_OPTION });

					mensagem.setMensagem(io_transaction_manager.TransactionGet().io_promocao.is_mensagem_resposta);

					mensagemOperador(mensagem);

				} else
					DadoColetar(io_transaction_manager.TransactionGet().io_promocao.is_mensagem_resposta, null);

			} else if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_RESGATAR
					.equals(io_transaction_manager.TransactionGet().is_tipo)
					&& io_transaction_manager.TransactionGet().io_promocao != null
					&& DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO
							.contains(io_transaction_manager.TransactionGet().io_promocao.is_codigo_resposta)
					&& io_transaction_manager.io_client.PinpadGet() != null)
				io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet()
						.DisplayFormatar("RESGATE EFETUADO" + "\n" + "ENTREGUE PREMIO"));

		}

	}

	/**
	 * Puts the client text on the pinpad. With ab_show_message_pinpad true and text present, the
	 * two known decline texts (compared after VeSString.AcentoTirar, ignoring case) become
	 * two-line formatted messages. Other text is shown as-is only when SaldoCartaoDisplayVerificar
	 * allows, otherwise the generic two-line decline. With false, the raw text is shown whenever a
	 * pinpad exists.
	 */
	protected final void TransacaoRespostaVideoClienteMontar(final DalbeTorTransacao ao_transaction,
			final boolean ab_show_message_pinpad) {

		try {
			// The true branch calls PinpadGet() without a null check; each caller in this class
			// passes true only after checking that PinpadGet() is not null.
			if (ab_show_message_pinpad && ao_transaction.is_resposta_video_cliente != null)
				io_transaction_manager.io_client.PinpadGet()
						.PP_Display("TRANSACAO NAO ACEITA"
								.equalsIgnoreCase(VeSString.AcentoTirar(ao_transaction.is_resposta_video_cliente))
										? io_transaction_manager.io_client.PinpadGet()
												.DisplayFormatar("TRANSACAO NAO" + "\n" + "ACEITA")
										: "TRANSACAO NAO AUTORIZADA PELO CARTAO"
												.equalsIgnoreCase(
														VeSString.AcentoTirar(ao_transaction.is_resposta_video_cliente))
																? io_transaction_manager.io_client.PinpadGet()
																		.DisplayFormatar(
																				"TRANSACAO NAO" + "\n" + "AUT. PELO CARTAO")
																: ao_transaction.is_resposta_video_cliente != null
																		&& io_transaction_manager.io_datastore
																				.SaldoCartaoDisplayVerificar()
																				? ao_transaction.is_resposta_video_cliente
																				: io_transaction_manager.io_client
																						.PinpadGet()
																						.DisplayFormatar("TRANSACAO NAO"
																								+ "\n" + "ACEITA"));

			else if (ao_transaction.is_resposta_video_cliente != null
					&& io_transaction_manager.io_client.PinpadGet() != null)
				io_transaction_manager.io_client.PinpadGet().PP_Display(ao_transaction.is_resposta_video_cliente);

		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e) {
			// Configuration and pinpad failures are only printed, so the flow goes on without the
			// pinpad message.
			e.printStackTrace();
		} catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Called by the send loop after each received reply; the subclass validates it and may set
	 * ib_transaction_send back to true to run another leg.
	 */
	protected abstract void TransactionReceivedVerify() throws Exception;

	/**
	 * Shows the final result only when ib_transaction_wait is set. An online reply with card data
	 * shows the reply text, or a decline that then finalises the transaction. A Y3 or Z3 offline
	 * card reply goes to TransacaoOffLineChecar, and anything else shows the problem or the reply
	 * text.
	 */
	protected void TransactionResultOnVideoShow() {

		final DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

		// The default dialog uses kind 1 and the approved timer when approved, otherwise kind 3
		// and the denied timer, with the screen text falling back to the client text.
		if (this.ib_transaction_wait) {
			// Apresenta mensagens
			VBIMensagem mensagem = new VBIMensagem(
					ib_transacao_aprovada ? 1 : 3,
					new Object[] { VBIWindowMessage.OK_OPTION });

			mensagem.setMensagem(lo_transaction.is_resposta_video != null ? lo_transaction.is_resposta_video
					: lo_transaction.is_resposta_video_cliente);

			mensagem.setTimerOpcaoOk(ib_transacao_aprovada
					? (io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_timer_aprovada)
					: (io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_timer_negada));

			mensagem.setOpcaoPadrao(VBIWindowMessage.OK_OPTION);

			// This branch applies when there is no problem, card data exists, and no offline
			// status was set.
			if (lo_transaction.io_problem == null && lo_transaction.TransacaoCartaoGet() != null
					&& lo_transaction.TransacaoCartaoGet().ib_status_off_line == null) {

				if (lo_transaction.is_resposta_video != null) {

					// The pinpad shows "TRANSACAO ACEITA" for an OK reply (its errors are
					// ignored). The client text then goes to the pinpad for a decline, or always
					// when the capture network is Redecard, UseRede or Valecard.
					if (io_transaction_manager.io_client.PinpadGet() != null)
						if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transaction.is_resposta))
							try {
								io_transaction_manager.io_client.PinpadGet().PP_Display("TRANSACAO ACEITA");
							} catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException lo_dalbetor_pinpad_exception) {

							}

					// Manda resposta de cliente para o PINPAD
					if (((!DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transaction.is_resposta))
							|| (DalbeTorClientUtil.TRANSACAO_REDE_REDECARD
									.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
									|| DalbeTorClientUtil.TRANSACAO_REDE_USEREDE
											.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
									|| DalbeTorClientUtil.TRANSACAO_REDE_VALECARD
											.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())))
							&& (lo_transaction.is_resposta_video_cliente != null))
						TransacaoRespostaVideoClienteMontar(lo_transaction,
								io_transaction_manager.io_client.PinpadGet() != null);

					if (DalbeTorClient.VISIBLE)
						mensagemOperador(mensagem);

					else
						DadoColetar(lo_transaction.is_resposta_video, null);

				} else {

					// True only when UseRede or Redecard is the single acquirer and the card's
					// offline status is false.
					boolean lb_negada_off_redecard = (io_transaction_manager.io_datastore
							.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE)
							|| io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD))
							&& io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_status_off_line != null
							&& !io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_status_off_line;

					if (DalbeTorClient.VISIBLE) {

						mensagem = new VBIMensagem(3,
								new Object[] { VBIWindowMessage.OK_OPTION });

						// The condition groups as (rede set and single acquirer UseRede or
						// Redecard) or the offline flag; that case shows the call-issuer text.
						// Otherwise reply "05" uses message 58 and other replies use message 72.
						mensagem.setMensagem(lo_transaction.is_rede != null
								&& (io_transaction_manager.io_datastore
										.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE)
										|| io_transaction_manager.io_datastore
												.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD))
								|| lb_negada_off_redecard ? "TRANSAÇÃO NEGADA\n\nLIGUE EMISSOR"
										: io_transaction_manager.io_datastore
												.RedeMensagemEspecificaGet(("05"
														.equals(lo_transaction.is_resposta))
																? DalbeTorMessageOld.MessageGet(58)
																: DalbeTorMessageOld.MessageGet(72),
																true));

						mensagem.setTimerOpcaoOk(
								io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_timer_negada);

						mensagem.setOpcaoPadrao(VBIWindowMessage.OK_OPTION);

						mensagemOperador(mensagem);
					}

					else
						DadoColetar(lo_transaction.is_rede != null
								&& (io_transaction_manager.io_datastore
										.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE)
										|| io_transaction_manager.io_datastore
												.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD))
								|| lb_negada_off_redecard ? "TRANSAÇÃO NEGADA\n\nLIGUE EMISSOR"
										: io_transaction_manager.io_datastore
												.RedeMensagemEspecificaGet(("05"
														.equals(lo_transaction.is_resposta))
																? DalbeTorMessageOld.MessageGet(58)
																: DalbeTorMessageOld.MessageGet(72),
																true),
										null);

					// With no screen text the transaction is finalised here as not successful; an
					// error is only printed.
					try {
						io_transaction_manager.TransacaoFinalizar(false);
					} catch (DalbeTorException lo_dalbetor_exception) {
						lo_dalbetor_exception.printStackTrace();
					}

				}

			} else if (lo_transaction.TransacaoCartaoGet() != null
					&& lo_transaction.TransacaoCartaoGet().ib_status_off_line != null
					&& ("Y3".equals(lo_transaction.is_resposta)
							|| "Z3".equals(lo_transaction.is_resposta))
					&& !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO
							.equals(lo_transaction.is_tipo)) {
				// Offline replies Y3 and Z3 are checked with the server, except for the financed
				// consultation type.
				TransacaoOffLineChecar();

			} else if (lo_transaction != null) {

				// Without card data or with a problem, the problem is shown first; the reply text
				// is shown only when there is no problem, and when neither exists only a log line
				// is written.
				if (lo_transaction.io_problem != null)
					if (DalbeTorClient.VISIBLE)
						io_transaction_manager.io_client.new V$PagueClientWindowException(lo_transaction.io_problem);

					else
						DadoColetar(null, lo_transaction.io_problem);

				else if (lo_transaction.is_resposta_video != null) {

					if (DalbeTorClient.VISIBLE)
						mensagemOperador(mensagem);

					else
						DadoColetar(lo_transaction.is_resposta_video, null);

				} else
					LOGGER.error("Erro durante a transação");
			}

		}

	}

	/**
	 * Rewrites the given transaction as a bill payment linked to the current one. It takes the
	 * current NSU as the original NSU, copies the original transaction, and clears the screen text
	 * and leg. It then resets the datastore with it and makes it the manager's transaction,
	 * passing through null first.
	 */
	private final void ContaPagar(final DalbeTorTransacao ao_transacao)
			throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException, IllegalArgumentException {

		// Dados sobre origem
		ao_transacao.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR;
		ao_transacao.in_nsu_original = io_transaction_manager.TransactionGet().in_nsu;
		ao_transacao.is_resposta_video = null;
		ao_transacao.in_perna = null;
		io_transaction_manager.TransactionGet().in_bits_sequencial = null;

		ao_transacao.TransacaoOriginalSet(io_transaction_manager.TransactionGet().TransacaoOriginalGet());

		// Envia informacoes para Datastore
		io_transaction_manager.io_datastore.Reset(ao_transacao);
		io_transaction_manager.TransactionSet(null);
		io_transaction_manager.TransactionSet(ao_transacao);

	}

	/**
	 * Confirms an offline card result and reports it. The server call is skipped only for a PIN
	 * change on Redecard or UseRede. A false offline status shows a decline and closes the
	 * transaction window; a true status shows the reply text and message. Failures are stored as
	 * the transaction problem and shown.
	 */
	public final void TransacaoOffLineChecar() {
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		VBIMensagem mensagem;

		try {

			// Cleared so that an earlier problem does not survive into this check; a failure below
			// sets it again in the catch.
			lo_transaction.io_problem = null;

			// Skips the server only when both hold: the rede is Redecard or UseRede, and the type
			// is the PIN change. For example, a PIN change on Cielo still calls the server.
			if (!(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equalsIgnoreCase(lo_transaction.is_rede)
					|| DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equalsIgnoreCase(lo_transaction.is_rede))
					|| !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR.equals(lo_transaction.is_tipo))

				io_transaction_manager.ServerTransacaoExecutar(lo_transaction.TransacaoCartaoGet().ib_status_off_line,
						lo_transaction.is_resposta_video);

			// Unboxes the Boolean; a null status raises an exception that the catch below stores
			// and shows.
			if (!lo_transaction.TransacaoCartaoGet().ib_status_off_line) {

				if (!(io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE)
						|| io_transaction_manager.io_datastore
								.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD))) {

					if (DalbeTorClient.VISIBLE) {

						if (lo_transaction.is_resposta_video != null) {

							if (!DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transaction.is_resposta)) {

								// Manda resposta de cliente para o PINPAD
								if ((lo_transaction.is_resposta_video_cliente != null))
									TransacaoRespostaVideoClienteMontar(lo_transaction,
											io_transaction_manager.io_client.PinpadGet() != null);
							}

							// For Cielo, a dialog of kind 1 appears when approved or when the
							// reply text contains "APROVADA"; the decline dialog below can follow
							// it.
							if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equalsIgnoreCase(lo_transaction.is_rede)) {

								mensagem = new VBIMensagem(ib_transacao_aprovada
										|| lo_transaction.is_resposta_video.contains("APROVADA")
												? 1
												: 3,
										new Object[] { VBIWindowMessage.OK_OPTION });

								mensagem.setMensagem(lo_transaction.is_resposta_video);

								mensagemOperador(mensagem);

							}

						}

						// Na manutencao de cartao Cielo para atualizacao de chip
						// a mensagem nao e exibida

						if (!(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO
								.equals(io_transaction_manager.TransactionGet().is_tipo)
								&& DalbeTorClientUtil.TRANSACAO_REDE_CIELO
										.equals(io_transaction_manager.TransactionGet().is_rede)
								&& "Atualiza Chip"
										.equals(io_transaction_manager.TransactionGet().is_transacao_produto))) {

							// Skipped only for the Cielo card maintenance "Atualiza Chip"
							// transaction.
							mensagem = new VBIMensagem(3,
									new Object[] { VBIWindowMessage.OK_OPTION });

							// Redecard (as rede or capture network) shows the reply text, or the
							// reply message when there is no text; every other network shows
							// message 72.
							mensagem.setMensagem(lo_transaction.is_rede != null
									&& DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equalsIgnoreCase(lo_transaction.is_rede)
									|| DalbeTorClientUtil.TRANSACAO_REDE_REDECARD
											.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
											? (lo_transaction.is_resposta_video != null)
													? lo_transaction.is_resposta_video
													: lo_transaction.is_resposta_mensagem
											: io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
													DalbeTorMessageOld.MessageGet(72),
													true));

							mensagem.setTimerOpcaoOk(
									io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_timer_negada);

							mensagem.setOpcaoPadrao(VBIWindowMessage.OK_OPTION);

							mensagemOperador(mensagem);
						}

					}

					else {
						// Headless, Redecard or UseRede (as rede or capture network) sends the
						// reply text and other networks send message 72.
						final String ls_mensagem = lo_transaction.is_rede != null
								&& (DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equalsIgnoreCase(lo_transaction.is_rede)
										|| DalbeTorClientUtil.TRANSACAO_REDE_USEREDE
												.equalsIgnoreCase(lo_transaction.is_rede))
								|| DalbeTorClientUtil.TRANSACAO_REDE_REDECARD
										.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
								|| DalbeTorClientUtil.TRANSACAO_REDE_USEREDE
										.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
										? lo_transaction.is_resposta_video
										: io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
												DalbeTorMessageOld.MessageGet(72),
												true);

						DadoColetar(ls_mensagem, null);
					}

				} else { // usando aqui a rede Redecard ou UseRede
					// With Redecard or UseRede as the single acquirer, both the pinpad and the
					// operator or automation get the call-issuer decline.
					io_transaction_manager.io_client.PinpadGet()
							.PP_Display(io_transaction_manager.io_client.PinpadGet()
									.DisplayFormatar("TRANSACAO NEGADA" + "\n" + "LIGUE EMISSOR"));

					if (DalbeTorClient.VISIBLE) {
						mensagem = new VBIMensagem(3,
								new Object[] { VBIWindowMessage.OK_OPTION });

						mensagem.setMensagem("TRANSAÇÃO NEGADA\n\nLIGUE EMISSOR");

						mensagem.setTimerOpcaoOk(
								io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_timer_negada);

						mensagem.setOpcaoPadrao(VBIWindowMessage.OK_OPTION);

						mensagemOperador(mensagem);
					} else
						DadoColetar("TRANSAÇÃO NEGADA\n\nLIGUE EMISSOR", null);

				}

				// Closes the transaction window after any decline path.
				DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(
						this,
						DalbeTorWindowTransacaoProcessar.COMMAND_CLOSE_WINDOW
					);

			} else {

				// Approved offline: the reply text and the reply message are each shown only when
				// present, with dialog kind 1 or 3 from ib_transacao_aprovada.
				if (lo_transaction.is_resposta_video != null) {
					if (DalbeTorClient.VISIBLE) {
						// Apresenta mensagens
						mensagem = new VBIMensagem(
								ib_transacao_aprovada ? 1 : 3,
								new Object[] { VBIWindowMessage.OK_OPTION });

						mensagem.setMensagem(lo_transaction.is_resposta_video);
						mensagemOperador(mensagem);
					} else {
						DadoColetar(lo_transaction.is_resposta_video, null);
					}
				}

				if (lo_transaction.is_resposta_mensagem != null) {
					if (DalbeTorClient.VISIBLE) {
						// Apresenta mensagens
						mensagem = new VBIMensagem(
								ib_transacao_aprovada ? 1 : 3,
								new Object[] { VBIWindowMessage.OK_OPTION });

						mensagem.setMensagem(lo_transaction.is_resposta_mensagem);
						mensagemOperador(mensagem);
					} else {
						DadoColetar(lo_transaction.is_resposta_mensagem, null);
					}
				}

			}

		} catch (Exception lo_dalbetor_exception) {
			// The error is kept on the transaction before it is shown, so that later reads of
			// io_problem see it.
			lo_transaction.io_problem = lo_dalbetor_exception;

			if (DalbeTorClient.VISIBLE) {
				io_transaction_manager.io_client.new V$PagueClientWindowException(lo_dalbetor_exception);
			} else {
				DadoColetar(null, lo_dalbetor_exception);
			}
		}

	}

	/**
	 * Does nothing and is final, so back navigation from this button has no effect.
	 */
	@Override
	public final void FluxoRetroceder() {

	}

	/**
	 * Does nothing and is final.
	 */
	@Override
	public final void FluxoSalvar() {

	}

	/**
	 * Must run before DadoConsistir: it clears approval and the received state, and sets
	 * ib_transaction_send, without which the send loop does not run at all. When the client is
	 * visible it starts the wait timer.
	 */
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {

		this.ib_transacao_aprovada = false;

		this.ib_transaction_send = true;

		ib_transaction_received = false;

		if (DalbeTorClient.VISIBLE)
			TimerWaitSet(io_transaction_manager.TransacaoProcessarGet());

	}

	/**
	 * Saves the online period into the log's resolve data by deleting the log file and writing the
	 * updated object to it again; any failure is only logged.
	 */
	private void PeriodoOnlineGravar(final VBIDatetime ad_expiracao_promocao) {
		try {
			VBIFile.FileDelete(io_transaction_manager.io_client.NomeArquivoLogCriar());

			io_transaction_manager.io_client.LogGet().TransactionResolveGet().id_periodo_online = ad_expiracao_promocao;

			VBIFile.ObjectToFile(io_transaction_manager.io_client.NomeArquivoLogCriar(),
					io_transaction_manager.io_client.LogGet().TransactionResolveGet(), true);
		} catch (Exception lo_erro) {
			LOGGER.error("Falhou a gravação do arquivo de LOG", lo_erro);
		}
	}

	// ----------------------------------------------------------------------------------------------------------------------------
	// GRAVA NA AUTOMACAO
	// ----------------------------------------------------------------------------------------------------------------------------
	public void DadoColetar(final String as_mensagem_video, final Throwable ao_throwable) {

		// Reports an outcome to the commercial automation. The return code, an option of "1" and
		// the reply wait depend on ib_transacao_aprovada. The text is the given message, or else
		// the throwable's message when it has one, or null. After an approval it waits for the
		// automation to confirm receipt.
		final DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");

		try {

			// Constroi a resposta
			lo_automation_send.automacao_coleta_retorno = (ib_transacao_aprovada
					? DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION
					: DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED);
			lo_automation_send.automacao_coleta_mensagem = new String[] {
					(as_mensagem_video != null) ? as_mensagem_video
							: ((ao_throwable != null && ao_throwable.getMessage() != null)
									? VeSException.MessageGet(ao_throwable) : null) };

			// The "1" option is sent only when approved and the interaction is a
			// VSPagueClientAutomationInteractionDriver; otherwise the option is null.
			lo_automation_send.automacao_coleta_opcao = ((ib_transacao_aprovada
					&& (io_transaction_manager.io_client_to_server.io_client_automation_interaction instanceof VSPagueClientAutomationInteractionDriver))
							? new String[] { "1" }
							: null);

			// Send's second argument is null when a throwable is passed, 120000 when approved, and
			// null otherwise.
			final boolean lb_has_throwable = (ao_throwable != null);

			// Envia a mensagem para a automacao comercial
			io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send,
					lb_has_throwable ? null
							: (ib_transacao_aprovada ? Integer.valueOf(120000) : null),
					true, ParametersGet(), ao_throwable);

			// Acusar a recepcao da transacao pela aplicacao comercial
			if (ib_transacao_aprovada)
				io_transaction_manager.io_client_to_server.io_client_automation_interaction
						.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial,
								DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

		} catch (Exception lo_exception) {

			// A failed exchange shows an error window and removes all components of the processing
			// window.
			io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(lo_exception),
					Boolean.valueOf(false), null);
			
			io_transaction_manager.io_wn_processar.TodosComponentesRemover();

		}

	}

}
