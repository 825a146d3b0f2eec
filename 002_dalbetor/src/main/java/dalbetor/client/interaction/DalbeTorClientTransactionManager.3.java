package dalbetor.client.interaction;
import java.util.HashMap;

import lib.VBI;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.file.VBIFile;
import lib.graphic.window.VeSWindowAuthenticate;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.parameter.ParameterTable;

/**
 * Objeto encarregado de controlar as transações
 */
public final class DalbeTorClientTransactionManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorClientTransactionManager.class);

	public String is_authorization_message = null;

	public final void AuthorizationMessageSet(String as_authorization_message) {
		this.is_authorization_message = as_authorization_message;
	}

	public static class DalbeTorClientTransactionManagerException extends VeSException {

		protected DalbeTorClientTransactionManagerException(String as_message) {
			super(as_message);
		}

		protected DalbeTorClientTransactionManagerException(Throwable ao_th_cause) {
			super(ao_th_cause);
		}

		protected DalbeTorClientTransactionManagerException(String as_message, Throwable ao_th_cause) {
			super(as_message, ao_th_cause);
		}
	}

	public static class DalbeTorClientTransactionManagerConnectionException
			extends DalbeTorClientTransactionManagerException {

		protected DalbeTorClientTransactionManagerConnectionException(String as_detail_message) {
			super(as_detail_message);
		}

		protected DalbeTorClientTransactionManagerConnectionException(Throwable ao_cause) {
			super(ao_cause);
		}

		protected DalbeTorClientTransactionManagerConnectionException(String as_detail_message, Throwable ao_th_cause) {
			super(DalbeTorMessageOld.MessageGet(40).toString() + (as_detail_message != null ? ": " + as_detail_message : "") + ".", ao_th_cause);
		}
	}

	public final DalbeTorClient io_client;

	/**
	 * Estabelecer conexão com o Servidor
	 *
	 * @throws DalbeTorClientException
	 */
	private final void ConnectionStart()
			throws DalbeTorClientException {
		if (!this.io_client_to_server.Connected()) {
			int ln_proxima_tentativa = 10;
			do {
				this.io_client_to_server.Stop();
				try {
					this.io_client_to_server.Start(this);

					this.io_client_to_server.ServicoIdentificarEnviar();

					this.io_client_to_server.StatusUpdate(null);
				}
				catch (Throwable ex) {
					LOGGER.error("{}: {}", this.io_client.getClientId(), VeSException.MessageGet(ex));
					try {
						// Aguardar por 10 segundos
						Thread.sleep(ln_proxima_tentativa * 1000);
					}
					catch (InterruptedException ex1) {
						LOGGER.error("falha na conexao com o servidor", ex1);
					}
				}
			} while (!this.io_client_to_server.Connected());
		}
	}

	/**
	 * Define a transação que será atualizada/consultada o progresso
	 */
	private VeSInteger in_transacao_processar = null;

	/**
	 * @param an_transacao_processar the an_transacao_processar to set
	 */
	public final void TransacaoProcessarSet(VeSInteger an_transacao_processar) {
		this.in_transacao_processar = an_transacao_processar;
	}

	/**
	 * @return the an_transacao_processar
	 */
	public final VeSInteger TransacaoProcessarGet() {
		return this.in_transacao_processar;
	}

	/**
	 * Thread registrada para ouvir o fechamento da JVM
	 */
	private Thread io_thd_shutdown_hook;

	/**
	 * Registra uma thread exclusiva para ouvir o fechamento da JVM
	 */
	private final void ShutdownHook() {
		this.io_thd_shutdown_hook = new Thread("V$PagueClientTransactionManager: Disconnect from Server") {
			@Override
			public void run() {
				VBI.Trace(String.format("%s: %s", getTransactionId(), "V$PagueClient: Fechando..."));
				try {
					if (io_client_to_server != null) {
						if (io_client_to_server.Connected()) {
							VBI.Trace(String.format("%s: %s", getTransactionId(), "V$PagueServer: Desconectando..."));
							io_client_to_server.Stop();
							VBI.Trace(String.format("%s: %s", getTransactionId(), "V$PagueServer: Desconectado!"));
						}
					}
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
				finally {
					Thread[] lo_threads = new Thread[Thread.activeCount()];
					Thread.enumerate(lo_threads);
					LOGGER.info("{}: {}", io_client.getClientId(),
							"Threads em processamento ao finalizar o V$PagueClient: " + lo_threads.length + "\r\n" + VeSUtil.ArrayToString(lo_threads, "\r\n"));
				}
				VBI.Trace(String.format("%s: %s", getTransactionId(), "V$PagueClient: Fechado!"));
			}
		};
		Runtime.getRuntime().addShutdownHook(this.io_thd_shutdown_hook);
	}

	/**
	 * Armazenador de informações
	 */
	public DalbeTorConfiguracaoClient io_datastore;

	public DalbeTorClientToServer io_client_to_server;

	/**
	 * @return the io_data_store
	 */
	public final DalbeTorConfiguracaoClient DatastoreGet() {
		return this.io_datastore;
	}

	/**
	 * Tela de Progresso
	 */
	public VeSWindowProgress io_wn_progress;

	/**
	 * Thread que está processando a atual transação
	 */
	private Thread io_th_process = null;

	/**
	 * Tela de Processamento do TEF
	 */
	public DalbeTorWindowProcessar io_wn_processar;

	/**
	 * À executar a Tela de Processamento
	 *
	 * @param ao_wn_processar Tela de Processamento desejada
	 */
	private void WindowProcessarExecute(DalbeTorWindowProcessar ao_wn_processar) {
		try {
			if (this.io_client.in_mode == 3) {
				return;
			}

			// Definir a janela de progresso
			io_wn_processar = ao_wn_processar;

			// Se for para exibir o interface, mostrar a janela
			if (DalbeTorClient.VISIBLE) {
				if(!this.isTefOculto()) {
					io_wn_processar.InternalShow();
				}
			}
		}
		finally {
			// Cancelar o processamento e fechar o interface
			io_wn_processar.AbortAndClose();
			io_wn_processar = null;
		}
	}

	/**
	 * Lançar a exceção como DalbeTorClientTransactionManagerException, RuntimeException ou Error
	 *
	 * @param ao_throwable O objeto que será analizado
	 * @throws DalbeTorClientTransactionManagerException
	 * @throws RuntimeException
	 * @throws Error
	 */
	private static final void Throw(Throwable ao_throwable)
			throws DalbeTorClientTransactionManagerException, RuntimeException, Error {
		if (ao_throwable instanceof DalbeTorClientTransactionManagerException) {
			throw (DalbeTorClientTransactionManagerException)ao_throwable;
		}
		else if (ao_throwable instanceof RuntimeException) {
			throw (RuntimeException)ao_throwable;
		}
		else if (ao_throwable instanceof Error) {
			throw (Error)ao_throwable;
		}
		else {
			throw new DalbeTorClientTransactionManagerException(null, ao_throwable);
		}
	}

	/**
	 * Thread que está processando a atual transação
	 *
	 * @return the io_th_process
	 */
	public final Thread ThreadProcessingGet() {
		return this.io_th_process;
	}

	/**
	 * Limpar a referência da thread que está processando
	 */
	public final void ThreadProcessingSet() {
		this.io_th_process = null;
	}

	/**
	 * Executar um método na Tela de Progresso
	 *
	 * @throws VeSWindowProgress.VeSWindowProgressException
	 */
	public Object ProcessAdd(VeSMethod ao_method, Object[] ao_arguments, Boolean ab_cancel, String as_process_message, String as_progress_messagem)
			throws VeSWindowProgress.VeSWindowProgressException, Exception {
		// Definir a mensagem se foi diferente de null
		if (as_process_message != null) {
			io_wn_progress.ProcessMessageSet(as_process_message);
		}

		if (as_progress_messagem != null) {
			io_wn_progress.ProgressMessageSet(as_progress_messagem);
		}

		if (!DalbeTorClient.VISIBLE) {
			DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
			lo_automation_send.automacao_coleta_mensagem = new String[] { as_process_message };
			lo_automation_send.automacao_coleta_retorno = new VeSInteger(0L);
			this.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(0), true, null);
			this.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
		}

		if (ao_method != null) {
			if (ao_arguments != null) {
				if (ab_cancel != null) {
					return io_wn_progress.MethodExecute(ao_method, ao_arguments, ab_cancel.booleanValue());
				}
				else {
					return io_wn_progress.MethodExecute(ao_method, ao_arguments);
				}
			}
			else {
				if (ab_cancel != null) {
					return io_wn_progress.MethodExecute(ao_method, ab_cancel.booleanValue());
				}
				else {
					return io_wn_progress.MethodExecute(ao_method);
				}
			}
		}
		else {
			return null;
		}
	}

	/**
	 * Interação de comunicação com a Aplicação Comercial
	 */
	private DalbeTorTransactionInteraction io_interaction_application;
	/**
	 * Estado do Gerenciador
	 */
	private byte in_state;

	/**
	 * Transação atual
	 */
	private DalbeTorTransacao io_transaction;

	/**
	 * Transação temporária
	 */
	private DalbeTorTransacao io_transaction_temp = null;

	/**
	 * Processamentos por tipo de transação
	 */
	private final HashMap<String, Runnable> io_group_transaction_type = new HashMap<>();

	/**
	 * Acontecerá o fechamento da transação por problema na comunicação com a Aplicação Comercial
	 */
	private final HashMap io_mp_pending_transaction = new HashMap<>();

	/**
	 * Requisição de transação
	 *
	 * @param ao_interaction Interação do controle
	 * @throws DalbeTorException
	 * @throws DalbeTorClientTransactionManagerException Erro de execução
	 */
	public synchronized void TransactionRequest(DalbeTorTransactionInteraction ao_interaction)
			throws DalbeTorException, IllegalStateException, DalbeTorClientTransactionManagerException, InterruptedException {
		try {
			try {
				// Verificar a configuração antes de iniciar a transação
				this.ConfigurationVerify();
			}
			catch (Exception ex) {
				throw new DalbeTorClientTransactionManagerException(ex);
			}

			// Definir a interação de comunicação com a Aplicação Comercial
			io_interaction_application = ao_interaction;

			// Receber a transação e validar
			try {
				// Receber uma nova transação da Aplicação Comercial
				io_transaction = ao_interaction.Receive();
			}
			catch (VBIFile.VBIFileInputOutputException ex) {
				throw new DalbeTorClientTransactionManagerConnectionException(ex);
			}

			if (io_transaction == null) {
				throw new DalbeTorClientTransactionManagerException("Transação não pode ser null");
			}
			else if (io_transaction.in_sequencial_client == null) {
				throw new DalbeTorClientTransactionManagerException("Sequencial da transação não pode ser null");
			}

			// Iniciar a transação
			if (this.in_state == 0) {

				// Liberar a atual tela de progresso para processar a nova transação
				if (this.io_wn_processar != null) {
					synchronized (this) {
						this.io_wn_processar.Unblock();
					}
				}

				// Alterar o estado do gerenciador atual
				this.in_state = 1;
				try {
					if (io_transaction.is_resposta == null) {
						if (this.io_mp_pending_transaction.get(io_transaction.in_sequencial_client) != null) {
							// Remover a última transação que acontecerá um problema na comunicação com a Aplicação Comercial
							DalbeTorTransacao lo_transacao_pendente = (DalbeTorTransacao) this.io_mp_pending_transaction.remove(this.io_transaction.in_sequencial_client);

							// Alterar o estado do gerenciador atual
							this.in_state = 0;

							throw new DalbeTorProcessamentoException(this.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(96), new Object[] {
								this.io_transaction.is_resposta, (lo_transacao_pendente != null ? lo_transacao_pendente.in_sequencial_client : this.io_transaction.in_sequencial_client) }, false));
						}

						// Limpar o armazenador de informação
						this.io_datastore.Back(0);

						// Definir o tempo de espera pelo processamento da transação
						this.TransacaoProcessarSet(this.TransacaoProcessarGet() != null ? this.TransacaoProcessarGet() : (this.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal != null && this.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_timer_aprovada != null && this.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_timer_aprovada.compareTo(VeSInteger.ZERO) != 0 ? this.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.in_timer_aprovada : null));

						Runnable lo_transaction_type = io_group_transaction_type.get(io_transaction.is_tipo);
						if (lo_transaction_type == null) {
							lo_transaction_type = io_ra_transaction_type_generic;
						}
						this.TransactionSet(this.io_transaction);

						// Transação
						new Thread(lo_transaction_type, "TransactionRequest: '" + this.io_transaction.is_tipo + "'") {
							@Override
							public void run() {
								try {
									try {
										PinpadComunicacaoIniciar();
									}
									catch (Throwable ex) {
										ParameterTable param = DatastoreGet().ConfiguracaoDataGet().getParameterTable();
										if (param.getOrDefault("pinpad.abortar-transacao-apos-erro", "S").toString().equals("S")) {
											throw ex;
										}
										VBI.Trace(String.format("%s: %s", getTransactionId(), "Problema ao instanciar PIN-Pad. Continuando sem PIN-Pad: " + VeSException.MessageGet(ex)));
									}

									io_th_process = this;

									// Limpar o armazenador de informação
									io_datastore.Back(0);

									// Limpar todas as informações comerciais
									RamoAtividadeGet().clear();
									ProdutosGet().clear();
									InformacoesAdicionaisGet().clear();
									if(io_client.PinpadGet() != null) {
										io_client.PinpadGet().MensagensInformativasGet().clear();
									}

									// Limpar todas as informações comerciais
									RamoAtividadeGet().clear();
									ProdutosGet().clear();
									InformacoesAdicionaisGet().clear();
									if(io_client.PinpadGet() != null) {
										io_client.PinpadGet().MensagensInformativasGet().clear();
									}

									// Executar a transação
									super.run();

									synchronized (DalbeTorClientTransactionManager.this) {
										// Enviar a confirmação ao autorizador
										if (io_transaction != null) {
											try {
												if (DalbeTorClient.VISIBLE) {
													TransactionFeedback();
												}
											}
											catch (Throwable ex) {
												io_client.new V$PagueClientWindowException(ex);
											}
										}
									}
									TransacaoBanrisulChamar(ao_interaction);
								}
								catch (Throwable ex) {
									if (ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoException
											|| ex.getCause() != null && (!(ex.getCause() instanceof VeSWindowAuthenticate.VeSWindowAuthenticateException) || ((VeSWindowAuthenticate.VeSWindowAuthenticateException)ex.getCause()).in_code != 8)) {
										io_client.new V$PagueClientWindowException(ex);
										if (!DalbeTorClient.VISIBLE) {
											TransactionSet(null);
										}
									}

									// Verificar a transação
									if (io_transaction != null) {
										try {
											// Enviar a informação do erro ao autorizador
											TransactionFeedback(ex);
										}
										catch (Throwable ex1) {
											io_client.new V$PagueClientWindowException(ex1);
										}
									}
								}
								finally {
									if (io_transaction_temp == null) {
										// Voltar ao estado antigo, autorizando que uma nova requisição de transação possa ser efetuada
										ForRequestWait();

										synchronized (DalbeTorClientTransactionManager.this) {
											DalbeTorClientTransactionManager.this.notifyAll();
										}
									}
									else {
										io_transaction_temp = null;
									}
									breakConnectionWithServer();
								}
							}
						}.start();
					}
					else {
						try {
							// Recuperar a última transação realizada
							DalbeTorTransacao lo_transaction = (DalbeTorTransacao) this.io_mp_pending_transaction.get(this.io_transaction.in_sequencial_client);
							if (lo_transaction != null) {
								// Verificar o código de retorno da transação
								this.io_transaction.is_resposta = DalbeTorClientUtil.TransacaoRespostaVerificar(this.io_transaction.is_resposta);
								// Definir o dados de resposta no objeto
								lo_transaction.is_resposta_mensagem = this.io_transaction.is_resposta_mensagem;
								if(this.io_transaction.is_resposta == "078") {
									lo_transaction.is_resposta = "078";
									lo_transaction.is_resposta_mensagem = "TRANSAÇÃO CANCELADA";
									lo_transaction.is_resposta_video = null;
								}
								else if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO .contains(this.io_transaction.is_resposta)){
									// Todos os dados excessão do de resposta será ignorado
								}
								else {
									throw new DalbeTorClientTransactionManagerException(this.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(96), false));
								}
								// Definir o objeto da transaçãotransação encontrada, sendo está a última transação realizada
								this.TransactionSet(lo_transaction);

								this.TransacaoFinalizar();

								// Voltar ao estado antigo, autorizando que uma nova requisição de transação possa ser efetuada
								ForRequestWait();
							}
							else {
								VBI.Trace(String.format("%s: %s", this.getTransactionId(), "Transação recebida não é a resposta de uma transação pendente"));
							}
						}
						finally {
							this.breakConnectionWithServer();
						}
					}
				}
				catch (Throwable ex) {
					// Voltar ao estado antigo, autorizando que uma nova requisição de transação possa ser efetuada
					ForRequestWait();

					throw ex;
				}
			}
		}
		catch (Throwable ex) {
			if(ex instanceof DalbeTorProcessamentoException) {
				throw new DalbeTorProcessamentoException(ex);
			}
			this.io_client.new V$PagueClientWindowException(ex);
			Throw(ex);
		}
	}

	/**
	 * Voltar ao estado antigo, autorizando que uma nova requisição de transação à processar
	 */
	public final void ForRequestWait() {
		this.in_state = 0;
		this.io_transaction = null;
	}
}
