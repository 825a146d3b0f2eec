/*
 * Connects a client to the server before handing control to the inherited service start, and
 * relays notifications to the automation application as collection messages. ServicoIniciar runs
 * ServidorConectar, which, unless already connected, checks the computer data, sets the connection
 * identifier, retries the connection, identifies the device, sends the activation and starts the
 * transaction manager, in that order. Only when this and the parent start succeed is
 * ib_servico_iniciar_sucesso set, and ServicoExecutar refuses work until then. ServicoFinalizar
 * clears that flag. As an Observer, update turns each notified text into one collection message
 * unless PinpadClose has switched it off.
 */
package dalbetor.automation;

import java.util.Observable;
import java.util.Observer;

import lib.VBI;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.file.VBIFile;
import lib.type.VeSException;
import lib.type.VeSInteger;

import dalbetor.client.InstanceCallback;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorParametroInfo;

public class VSPagueClientAutomationInteractionDriver extends VSPagueClientAutomationInteractionBackground implements Observer {
	
	// ---------------------------------- Atributos membros ----------------------------------------
	
	private VeSComm socket;
	/**
	 * True only after the connection and the parent's start both returned without error; it is
	 * cleared first thing in ServicoFinalizar.
	 */
	private boolean ib_servico_iniciar_sucesso;
	
	// ---------------------------------- Constantes ---------------------------------------------
	
	private final static int SERVICE_TIMEOUT = 15000;
	
	// ---------------------------------- Construtores -----------------------------------------
	
	public VSPagueClientAutomationInteractionDriver(DalbeTorClientTransactionManager ao_transaction_manager, VeSComm ao_comm, InstanceCallback callback) throws Exception {
		super(ao_transaction_manager, ao_comm, callback);
		this.socket = ao_comm;
	}
	
	@Override
	boolean threadReceiveAlive() {
		// Adds to the parent's check that io_communication exists and reports itself connected; if
		// any of the three fails, the result is false.
		if(super.threadReceiveAlive()
				&& io_communication != null
				&& io_communication.Connected())
			return true;
		else
			return false;
	}
	
	// -------------------------------- Manipulação da réplica -----------------------------------------
	
	// Para que SOCKET estabeleça a conexão com servidor
	@Override
	protected void ServicoIniciar(final DalbeTorClientToAutomation ao_automation) throws VeSException {
		// Conecta com servidor
		ServidorConectar(ao_automation);
		
		// Realiza procedimento de início...
		super.ServicoIniciar(ao_automation);
		
		// Indica que já foi iniciado
		ib_servico_iniciar_sucesso = true;
	}
	
	// Conecta com servidor
	private final void ServidorConectar(final DalbeTorClientToAutomation ao_automation) throws VeSException {
		// Se já estiver conectado, não deve fazer nada...
		if(TransactionManagerGet().io_client_to_server.Connected())
			return ;
		
		// Critica dados na entrada
		if (ao_automation.computador_nome == null || ao_automation.computador_endereco == null)
			throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(117));
		
		// Prepara gerenciador de transações
		TransactionManagerGet().io_client_to_server.ConnectionIdentifierSet(
			ao_automation.aplicacao + " " + ao_automation.versao,
			ao_automation.computador_nome.toLowerCase(),
			new String[]{ao_automation.computador_endereco.toUpperCase()},
			null, null, null,	null,
			ao_automation.transacao_cnpj_cpf);
			
		// Conectando...
		TentativasConectar();
		
		// Identifica esta aplicação junto com estabelecimento, loja e terminal
		try {
			// Runs only after the retry loop returned without error. Any exception from
			// identification, activation or the manager start is wrapped in a
			// DalbeTorClientException, so callers see one exception type.
			ServicoIdentificarEnviar(ao_automation);
			
			LogTerminalCriar();
			
			// Envia a ativação deste software para o servidor
			ServicoAtivarEnviar();
			
			// Inicia os recursos internos para comunicação com a automação
			GerenciadorTransacaoIniciar();
		} catch (Exception ex) {
			throw new DalbeTorClientException(ex);
		}
	}

	// Conecta-se ao servidor
	private final void TentativasConectar() throws DalbeTorClientException {
		// Makes up to four attempts, two seconds apart. Suppose attempts 1 to 3 fail: the counter
		// reaches 4 after three pauses, a fourth failure is rethrown, and the outer catch turns it
		// into message 116. If attempt 2 succeeds, the finally block reads the connection as up
		// and the loop ends with the counter at 2.
		try {
			// The counter starts at 1 and grows only on failure.
			int ln_tentativas_conectar = 1;
			boolean lb_connected = false;
			
			do {
				try {
					// A partir da segunda tentativa, registra no log
					if (ln_tentativas_conectar > 1)
						LOGGER.error(ln_tentativas_conectar+"ª tentativa de conexão com o servidor... ("+VeSUtil.ArrayToString(TransactionManagerGet().io_client_to_server.ConnectionIdentifierGet(), " | ")+")");
					
					// Encerra a conexão anterior
					try {
						// Stopping first drops any earlier connection before the new Start; an
						// error here is only printed, so the attempt still goes on.
						TransactionManagerGet().io_client_to_server.Stop();
					} catch (Throwable ex) {
						ex.printStackTrace();
					}
					
					// Inicializa a conexão
					TransactionManagerGet().io_client_to_server.Start(TransactionManagerGet());
					
					// Sem conexão após o início, trata como falha desta tentativa
					if (!TransactionManagerGet().io_client_to_server.Connected())
						throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(116));
				} catch (Throwable ex) {
					// Every failure lands here, including a Start that returned without a
					// connection. The connection is stopped again so the next attempt begins from
					// a closed state.
					LOGGER.error("Falha ao conectar no servidor na "+ln_tentativas_conectar+"ª tentativa", ex);
					
					try {
						TransactionManagerGet().io_client_to_server.Stop();
						LOGGER.error("Desconectado do V$PagueServer");
					} catch (Throwable ex2) {
						VBI.Trace("Erro no Stop");
						ex2.printStackTrace();
					}
					
					// On the fourth attempt the error is rethrown instead of retried.
					if (ln_tentativas_conectar == 4)
						throw ex;
					
					try {
						// An interrupted pause is only printed, so the next attempt then starts at
						// once.
						Thread.sleep(2000);
					} catch (Throwable ex2) {
						VBI.Trace("Erro no sleep(2000)");
						ex2.printStackTrace();
					}
					
					++ln_tentativas_conectar;
				}
				finally{
					try{
						// The loop's exit test rests on this fresh reading, taken after success
						// and failure alike; if reading it throws, the attempt counts as not
						// connected.
						lb_connected = TransactionManagerGet().io_client_to_server.Connected();
					}
					catch (Throwable ex) {
						lb_connected = false;
						VBI.Trace("Erro no Connected");
					}
				}
				
			} while (ln_tentativas_conectar <= 4 && !lb_connected);
			
		}		
		catch (Exception ex) {
			new Exception("PORQUE ESTÁ CAINDO AQUI", ex).printStackTrace();
			// Any Exception reaching this catch, the rethrown fourth failure included, leaves as
			// message 116.
			throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(116));
		}
	}
	
	// Identifica este dispositivo no servidor
	private final void ServicoIdentificarEnviar(final DalbeTorClientToAutomation ao_automation) throws Exception {
		// Stays null when the configuration file fails; in that case the reply-based fields below
		// are left untouched.
		String[] ls_identify = null;
		
		try {
			// Identifica este computador para o servidor
			ls_identify = TransactionManagerGet().io_client_to_server.ServicoIdentificarEnviar(SERVICE_TIMEOUT);
		} catch (VBIFile.VBIFileInputOutputException ex) {
			// Em caso de falha no arquivo de configuração, apaga-o para solicitar um novo
			VBI.Trace("Deletando o arquivo "+TransactionManagerGet().io_client.NomeArquivoConfiguracaoCriar()+" para solicitar um novo: "+VeSException.MessageGet(ex));
			VBIFile.FileDelete(TransactionManagerGet().io_client.NomeArquivoConfiguracaoCriar());
		}
		
		// With a CNPJ/CPF, the caller's establishment, store and terminal are overwritten by the
		// local client's values.
		if (ao_automation.transacao_cnpj_cpf != null) {
			// Recebe as informações lidas localmente do cliente (identificando o computador...)
			ao_automation.estabelecimento = TransactionManagerGet().io_client.is_estabelecimento;
			ao_automation.loja = TransactionManagerGet().io_client.is_loja;
			ao_automation.terminal = TransactionManagerGet().io_client.is_terminal;
			
			if (ls_identify != null)
			{
				for (int ln_1 = 0; ln_1 < ls_identify.length; ++ln_1)
				{
					// Strips every semicolon and turns each pair of spaces into one in a single
					// pass, so four spaces become two.
					ls_identify[ln_1] = ls_identify[ln_1].replaceAll(";", "").replaceAll("  ", " ");
				}
				
				// Positions 10 to 21 of the reply become the twelve entries of transacao_opcao in
				// the same order, and position 22 becomes the only element of mensagem; an empty
				// string at any of them turns into null.
				String ls_nome_fantasia = !ls_identify[10].isEmpty() ? ls_identify[10] : null;
				String ls_endereco = !ls_identify[11].isEmpty() ? ls_identify[11] : null;
				String ls_numero = !ls_identify[12].isEmpty() ? ls_identify[12] : null;
				String ls_cep = !ls_identify[13].isEmpty() ? ls_identify[13] : null;
				String ls_bairro = !ls_identify[14].isEmpty() ? ls_identify[14] : null;
				String ls_cidade = !ls_identify[15].isEmpty() ? ls_identify[15] : null;
				String ls_estado = !ls_identify[16].isEmpty() ? ls_identify[16] : null;
				String ls_pais = !ls_identify[17].isEmpty() ? ls_identify[17] : null;
				String ls_fone = !ls_identify[18].isEmpty() ? ls_identify[18] : null;
				String ls_email = !ls_identify[19].isEmpty() ? ls_identify[19] : null;
				String ls_site = !ls_identify[20].isEmpty() ? ls_identify[20] : null;
				String ls_complemento = !ls_identify[21].isEmpty() ? ls_identify[21] : null;
				ao_automation.mensagem = !ls_identify[22].isEmpty() ? new String[]{ls_identify[22]} : null;
				
				ao_automation.transacao_opcao = new String[]{ls_nome_fantasia, ls_endereco, ls_numero, ls_cep, ls_bairro, ls_cidade, ls_estado, ls_pais, ls_fone, ls_email, ls_site, ls_complemento};
			}
		}
		else {
			// Critica dados na entrada
			if (ao_automation.estabelecimento == null || ao_automation.loja == null || ao_automation.terminal == null)
				throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(117));
			// A mismatch gives message 126 with the three caller values joined by backslashes:
			// "10", "2" and "5" give "10\2\5".
			if (!(TransactionManagerGet().io_client.is_estabelecimento.equals(ao_automation.estabelecimento)
				&& TransactionManagerGet().io_client.is_loja.equals(ao_automation.loja)
				&& TransactionManagerGet().io_client.is_terminal.equals(ao_automation.terminal))) {
				DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(126);
				String ls_message = lo_message.toString(new Object[]{ao_automation.estabelecimento+'\\'+ao_automation.loja+'\\'+ao_automation.terminal});
				throw new DalbeTorClientException(ls_message, lo_message.CodeGet());
			}
		}
		
		// Sets the identifier again, now with establishment, store and terminal, which were null
		// in the call made before connecting.
		TransactionManagerGet().io_client_to_server.ConnectionIdentifierSet(
			ao_automation.aplicacao + " " + ao_automation.versao,
			ao_automation.computador_nome.toLowerCase(),
			new String[]{ao_automation.computador_endereco.toUpperCase()},
			null, ao_automation.estabelecimento, ao_automation.loja, ao_automation.terminal,
				ao_automation.transacao_cnpj_cpf);
	}
	
	private final void LogTerminalCriar() {
	}
	
	// Enviando ativação deste software para o servidor
	private final void ServicoAtivarEnviar() throws Exception {
		// Informa a versão local dos parâmetros
		DalbeTorParametroInfo lo_parametro = TransactionManagerGet().io_client_to_server.ParameterInformationGet();
		// With no datastore the parameter version is sent as null.
		lo_parametro.is_parametro_versao = (TransactionManagerGet().DatastoreGet() != null ? TransactionManagerGet().DatastoreGet().ParametroVersionGet() : null);
		
		// Enviar ativação
		Object lo_activate = TransactionManagerGet().io_client_to_server.SendReceive(DalbeTorClientUtil.SERVICE_ACTIVE, lo_parametro, 60000);
		// Any other reply, null included, is only traced, and the communication setup below still
		// runs.
		if (lo_activate instanceof DalbeTorActivate)
			TransactionManagerGet().io_client_to_server.ServicoAtivarProcessar(lo_activate);
		else
			VBI.Trace("Recebido "+lo_activate+" na ativação ao invés de um DalbeTorActivate. Próximo passo é configurar a aplicação comercial...");
		
		// Configura a comunicação
		TransactionManagerGet().io_client_to_server.AutomacaoConfigurar(
			TransactionManagerGet().io_client_to_server.ConfiguracaoDataGet().is_cfg_comunicacao,
			TransactionManagerGet().io_client_to_server.ConfiguracaoDataGet().io_cfg_terminal.XmlComunicacaoGet());
	}
	
	private final void GerenciadorTransacaoIniciar() throws DalbeTorClientException {
		// The mode is set before Start, so the manager is already in it when it starts.
		TransactionManagerGet().io_client.in_mode = 3;
		TransactionManagerGet().Start();
	}
	
	// Executa o serviço
	@Override
	protected void ServicoExecutar(final DalbeTorClientToAutomation ao_automation) throws DalbeTorClientException {
		// Verifica se pode realizar a transação
		if (!ib_servico_iniciar_sucesso)
			throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(124));
		
		// Reached only after a successful ServicoIniciar; otherwise message 124 is thrown without
		// calling the parent.
		super.ServicoExecutar(ao_automation);
	}
	
	// Encerra o serviço
	@Override
	protected void ServicoFinalizar() throws Exception {
		// Cleared before the parent runs, so even if finishing fails, ServicoExecutar refuses work
		// until the next successful start.
		ib_servico_iniciar_sucesso = false;
		super.ServicoFinalizar();
	}
	
	// -------------------- Rotinas diferenciadas para cada tipo... -------------------------------
	
	// Desativa o observador
	@Override
	protected void PinpadClose() {
		// Only this line sets the private flag and nothing clears it, so after PinpadClose this
		// instance ignores every later notification.
		ib_observer_disabled = true;
	}
	
	// Observador do sistema de interface
	
	private boolean ib_observer_disabled;
	
	@Override
	public void update(Observable ao_observable, Object ao_object) {
		if (ib_observer_disabled == false) {
			// Reset comes first, then a new sequence from the pre-incremented counter: a counter
			// at 5 sends 6 and keeps 6. The return code is fixed at one.
			io_automation.Reset();
			io_automation.automacao_coleta_sequencial = new VeSInteger(++in_sequencial_incrementar);
			io_automation.automacao_coleta_retorno = VeSInteger.ONE;

			// The notified object must be a String, and the cast sits outside the try. The text is
			// trimmed, loses its double quotes, has each line break made a space, has runs of
			// spaces collapsed and is upper-cased: ' Insira\r\n "cartão" ' becomes 'INSIRA
			// CARTÃO'.
			io_automation.automacao_coleta_mensagem = new String[]{((String) ao_object).trim()
					.replaceAll("\"", "").replaceAll("\r\n", " ").replaceAll("\r", " ").replaceAll("\n", " ").replaceAll("( )+", " ").trim().
					toUpperCase()};
			try{
				// The flag is set before Send. The sent sequence and return code then go to
				// RespostaAplicacaoComercialConsistir, whose result replaces io_automation. Any
				// failure is printed and not passed on to the notifier.
				ib_responder_aplicacao_comercial = true;
				Send(io_automation.toString());
				io_automation = RespostaAplicacaoComercialConsistir(io_automation.automacao_coleta_sequencial, io_automation.automacao_coleta_retorno);
			}
			catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}
}
