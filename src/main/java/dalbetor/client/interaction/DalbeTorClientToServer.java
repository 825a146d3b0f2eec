/*
 * Keeps a client terminal's link to the transaction server: it identifies and activates the
 * terminal, sends transactions and other service requests, uploads log files in chunks on request
 * and downloads client updates. Requests go out through Send, while a receive thread sorts each
 * reply into a per-service blocking queue in io_received, from which ReceiveWait takes it. Start
 * must run first: it fills those queues and starts the receive, log-upload and tray-decoration
 * threads, while StatusUpdate lazily starts the thread that handles activations. Activation
 * replies store the configuration and drive AutomacaoConfigurar and AutomacaoIniciar; Stop
 * interrupts and nulls every thread field.
 */
package dalbetor.client.interaction;

import image.VBIImage;

import java.awt.CheckboxMenuItem;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.InvalidClassException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractAction;
import javax.swing.plaf.metal.MetalTheme;

import lib.VBI;
import lib.VBIMain;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VBICommWebsocketConfiguration;
import lib.comm.structure.VeSCommConfiguration;
import lib.comm.structure.VeSCommService;
import lib.comm.structure.VeSCommServiceExecuted;
import lib.comm.structure.VeSCommServiceExecuting;
import lib.comm.structure.VeSCommSocketConfiguration;
import lib.file.VBIFile;
import lib.graphic.VBITrayIcon;
import lib.graphic.VeSGui;
import lib.graphic.window.VBIWindow;
import lib.graphic.window.VBIWindowApplicationUpdate;
import lib.security.VBISecurity;
import lib.thread.VBIThread;
import lib.thread.VBIThreadGroup;
import lib.type.VBIDatetime;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.xml.VBIXmlException;
import lib.type.VeSString;
import lib.version.VBIVersion;
import lib.version.VBIVersionDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.VSPagueClientAutomationInteractionBackground;
import dalbetor.automation.VSPagueClientAutomationInteractionDriver;
import dalbetor.automation.VSPagueClientAutomationInteractionForeground;
import dalbetor.automation.DalbeTorClientAutomationInteraction;
import dalbetor.automation.DalbeTorClientAutomationInteractionFile;
import dalbetor.client.graphic.VSPagueClient;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.cartao.taxa.VSPagueCampoAdquirenteMelhorTaxa;
import dalbetor.client.lib.comm.VSPagueClientCommAplicacaoComercial;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.DalbeTorUtil;
import dalbetor.common.comm.VeSCommClient;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.exception.DalbeTorServerException;
import dalbetor.structure.VSPagueFileLogGet;
import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorAuthenticate;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoEstabelecimento;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorConfiguracaoTerminal;
import dalbetor.structure.DalbeTorOSConsult;
import dalbetor.structure.DalbeTorParametroComunicacao;
import dalbetor.structure.DalbeTorParametroInfo;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransacaoKeyword;
import dalbetor.structure.DalbeTorTransactionConsult;
import dalbetor.structure.DalbeTorUpdate;

/**
 * Comunica&ccedil;&atilde;o cliente servidor, para os servi&ccedil;os solicit&aacute;veis.<br/>
 * Este &eacute; respons&aacute;vel pela solicita&ccedil;&atilde;o dos servi&ccedil;os ativar, atualizar, log_get e das transa&ccedil;&otilde;es.<br/>
 * A inicializa&ccedil;&atilde;o da thread de recebimento de mensagens do servidor e da thread de interpreta&ccedil;&atilde;o do servi&ccedil;o ativar tamb&eacute;m est&atilde;o presentes nesta classe, al&eacute;m do &Iacute;cone da bandeja.<br/>
 * Dentro do processamento do &iacute;cone de bandeja h&aacute; a configura&ccedil;&atilde;o e inclus&atilde;o dos itens do &iacute;cone da bandeja. Por exemplo: verifica&ccedil;&atilde;o do PIN-Pad e visibilidade da aplica&ccedil;&atilde;o.
 */
public class DalbeTorClientToServer extends VeSCommClient
{
	private static final Logger	LOGGER				= LoggerFactory.getLogger(DalbeTorClientToServer.class);

	/**
	 * Marcador enfileirado pela thread de recebimento quando o servi&ccedil;o recebido
	 * n&atilde;o traz resultado.
	 */
	private static final byte			SYN							= 22;

	/**
	 * Set from the runtime class's simple name by every constructor call and used as the prefix of
	 * thread names and traces; being static, the last instance built decides its value.
	 */
	static String								CLASS_NAME;
	/**
	 * Terminal identity (host name, addresses, port, tax id, client version) rebuilt by
	 * ConnectionIdentifierSet; it feeds ConnectionIdentifierGet, StatusUpdate and TransactionSend,
	 * and ServicoAtivarProcessar writes the parameter version into it.
	 */
	private DalbeTorParametroInfo		io_parametro_information;
	/**
	 * Supplied by Start; most methods here reach the client window, datastore and log through it,
	 * so they need Start to have run first.
	 */
	private DalbeTorClientTransactionManager	io_transaction_manager;
	/**
	 * Current automation link chosen by AutomacaoIniciar for the configured mode;
	 * AutomacaoComunicacaoFinalizar ends and clears it before a new one is made, and
	 * getAutomationInteraction falls back to the client's own interaction while it is null.
	 */
	public DalbeTorClientAutomationInteraction	io_client_automation_interaction;

	/**
	 * Group in which the receive, log-upload and parameter-update threads are created.
	 */
	final VBIThreadGroup								io_thd_group;

	/**
	 * Recebe dados do servidor. Notifica a thread de recebimento de dados do servidor.
	 */
	Thread													io_th_receive;
	/**
	 * Processa as solicita&ccedil;&otilde;es do servi&ccedil;o ativar (atualiza&ccedil;&atilde;o de par&acirc;metros) enviadas pelo servidor.
	 */
	Thread													io_th_parametro_atualizar;
	/**
	 * Thread built by ThreadGetLog; it blocks on the log-get queue and answers each server request
	 * with the next file chunk through LogGet.
	 */
	private Thread											io_th_getlog;
	/**
	 * Thread de atualiza&ccedil;ao das cores e do &iacute;cone de bandeja conforme o estado da
	 * conex&atilde;o, a cada DECORATION_TIMEOUT milisegundos.
	 */
	private Thread											io_th_color;
	/**
	 * Last activation received; it starts as a freshly constructed DalbeTorActivate and is only
	 * ever replaced by a received one, so isActive and TransactionSend never see null here.
	 */
	DalbeTorActivate io_activate;
	/**
	 * Dados recebidos do servidor por servi&ccedil;o.
	 */
	protected Hashtable<String, LinkedBlockingQueue <VeSCommServiceExecuted>>	io_received				= new Hashtable<String, LinkedBlockingQueue <VeSCommServiceExecuted>>();
	/**
	 * Filas de retorno dos servi&ccedil;os enviados ao servidor.
	 */
	Hashtable<String, LinkedBlockingQueue <VeSCommServiceExecuted>>				io_sended				= new Hashtable<String, LinkedBlockingQueue <VeSCommServiceExecuted>>();

	/**
	 * &Iacute;cone de bandeja do aplicativo.
	 */
	protected static VBITrayIcon									io_tray_icon;
	/**
	 * Tray menu checkboxes created in CreateTrayIcon; AutomacaoConfigurar syncs them with the
	 * processing mode and the always-on-top flag, and skips them while they are null.
	 */
	private CheckboxMenuItem									io_mn_item_visivel, io_mn_item_topo;
	/**
	 * Toolbar orientation menu; it is enabled only when the window is visible and the terminal
	 * configuration allows a toolbar.
	 */
	private Menu												io_mn_modo_toolbar;

	/**
	 * Communication parameters in use; AutomacaoConfigurar compares newly parsed XML with this one
	 * ignoring case and only reapplies mode and window settings when it changed.
	 */
	private DalbeTorParametroComunicacao	io_parametro_cfg;
	/**
	 * Dados da configura&ccedil;&atilde;o atual do terminal.
	 */
	DalbeTorConfiguracaoData				io_cfg_data;

	/**
	 * Ports already handed to a socket listener by AutomacaoIniciar; a port found here is not
	 * opened again, so repeated activations keep the running listener.
	 */
	private final List<VeSInteger>						io_arl_socket		= new ArrayList<VeSInteger>();

	private final static String	SERIAL_VERSION_ERROR = "serialVersion";

	/**
	 * Reply wait limits in milliseconds: 10 s to identify, 30 s for authentication, transaction
	 * consult, pending update and password change, and 180 s for the maintenance consult, which
	 * UpdateProcess also uses for each update chunk.
	 */
	static final int			SERVICE_IDENTIFY_TIMEOUT = 10000;
	private static final int	SERVICE_AUTHENTICATION_TIMEOUT = 30000;
	private static final int	SERVICE_OS_CONSULT_TIMEOUT = 180000;
	private static final int	SERVICE_TRANSACTION_CONSULT_TIMEOUT = 30000;
	private static final int	SERVICE_PENDING_CONSULT_UPDATE_TIMEOUT = 30000;
	private static final int	SERVICE_PASSWORD_CHANGE_TIMEOUT	= 30000;
	private final static int	RECONNECTION_TIMEOUT	= 3000;

	/**
	 * Pause in milliseconds between iterations of the tray decoration thread.
	 */
	final static int			DECORATION_TIMEOUT		= 5000;

	/**
	 * <p>
	 * Cria uma nova inst&acirc;ncia da classe DalbeTorClientToServer.<br>
	 * Coleta a identifica&ccedil;&atilde;o do terminal.
	 * @see dalbetor.common.comm.VeSCommClient#VeSCommClient(String, String[])
	 */
	public DalbeTorClientToServer(final String as_identifier, final String[] as_xml)
	{
		// After the superclass takes the identifier and XML, the thread group, the initial
		// activation and the terminal identity are set, so ConnectionIdentifierGet already works
		// before Start.
		super(as_identifier, as_xml);

		CLASS_NAME = this.getClass().getSimpleName();
		io_thd_group = new VBIThreadGroup(this.getClass().getSimpleName());
		io_activate = new DalbeTorActivate();

		// as_identifier doubles as the terminal port number here; a null identifier leaves the
		// port unset, and establishment, store, terminal and tax id all start null.
		ConnectionIdentifierSet(IdentifierGet(), VBIMain.HOST_NAME, VBIMain.HOST_HARDWARE_ADDRESS, (as_identifier != null) ? new VeSInteger(as_identifier) : null, null, null, null, null);
	}

	/**
	 * Servidor V$Pague dado pela configura&ccedil;&atilde;o remota: host, porta e certificado auto-assinado da conex&atilde;o.
	 * Sem host ou porta, ou com o mesmo servidor, nada muda; conectado a outro servidor, o novo vale no pr&oacute;ximo in&iacute;cio
	 * (a configura&ccedil;&atilde;o remota fica guardada).
	 */
	public synchronized void configureHostServer(final String as_host, final Integer an_port, final Boolean ab_certificate_self_signed)
	{
		// The cast takes the first connection's configuration as socket based; the method is
		// synchronized so two remote configurations cannot interleave their field writes.
		final VeSCommSocketConfiguration lo_configuration = (VeSCommSocketConfiguration) getComm().ConfigurationGet();
		// A missing or blank host, or a missing port, leaves the current server untouched and only
		// logs a warning.
		if(as_host == null || as_host.trim().isEmpty() || an_port == null)
		{
			LOGGER.warn("configuracao remota sem servidor V$Pague (tef_endpoint {}, tef_port {})", as_host, an_port);
			return;
		}
		// A null flag keeps the current self-signed setting, so host a, port 443 and a null flag
		// on a link already at a:443 counts as unchanged and returns at once.
		final boolean lb_self_signed = (ab_certificate_self_signed != null) ? ab_certificate_self_signed : lo_configuration.ib_certificate_self_signed;
		if(as_host.equals(lo_configuration.is_host) && new VeSInteger(an_port).equals(lo_configuration.in_port) && lb_self_signed == lo_configuration.ib_certificate_self_signed)
			return;
		// A live connection is never replaced: the new server is only logged, to be used at the
		// next start.
		if(getComm().Connected())
		{
			LOGGER.warn("configuracao remota: servidor V$Pague {}:{} usado no proximo inicio (conectado a {})", as_host, an_port, lo_configuration);
			return;
		}
		// The shared configuration object is changed in place and a fresh comm is built from its
		// XML into slot 0 of io_connections.
		lo_configuration.is_host = as_host;
		lo_configuration.in_port = new VeSInteger(an_port);
		lo_configuration.ib_certificate_self_signed = lb_self_signed;
		try
		{
			io_connections[0] = VeSComm.Factory(lo_configuration.XmlGet());
		}
		catch(VBIXmlException ex)
		{
			// XML errors surface as an unchecked IllegalArgumentException that keeps the cause.
			throw new IllegalArgumentException(ex);
		}
		LOGGER.info("configuracao remota: servidor V$Pague {}:{}{}", as_host, an_port, lb_self_signed ? " (certificado auto-assinado)" : "");
	}

	/**
	 * <p>
	 * Inicializa a classe.<br>
	 * Estabelece conex&atilde;o com o V$PagueServer e cria o &iacute;cone de bandeja para a aplica&ccedil;&atilde;o.
	 * @param ao_transaction_manager Classe contendo os dados a serem tratados para processamento.
	 * @see dalbetor.common.comm.VeSCommClient#Connected()
	 * @see #CreateTrayIcon()
	 * @see dalbetor.common.comm.VeSCommClient#Connect()
	 * @throws Exception 
	 */
	public void Start(final DalbeTorClientTransactionManager ao_transaction_manager) throws Exception
	{
		// Stored first because the tray and thread code below reads the manager.
		this.io_transaction_manager = ao_transaction_manager;

		// Queues are made only on the first Start, so a restart from the parameter thread keeps
		// the same queues, and anything still in them, that waiting callers hold.
		if(io_received.isEmpty())
		{
		io_received.put(DalbeTorClientUtil.SERVICO_NOME_ATIVAR, new LinkedBlockingQueue<VeSCommServiceExecuted>());
		io_received.put(DalbeTorClientUtil.SERVICO_NOME_AUTENTICAR, new LinkedBlockingQueue<VeSCommServiceExecuted>());
		io_received.put(DalbeTorClientUtil.SERVICO_NOME_TRANSACTION_CONSULT, new LinkedBlockingQueue<VeSCommServiceExecuted>());
		io_received.put(DalbeTorClientUtil.SERVICO_NOME_PENDENTE_UPDATE, new LinkedBlockingQueue<VeSCommServiceExecuted>());
		io_received.put(DalbeTorClientUtil.SERVICO_NOME_SENHA_ALTERAR, new LinkedBlockingQueue<VeSCommServiceExecuted>());
		io_received.put(DalbeTorClientUtil.SERVICO_NOME_OSCONSULT, new LinkedBlockingQueue<VeSCommServiceExecuted>());
		io_received.put(DalbeTorClientUtil.SERVICO_NOME_RESOLVE_TRANSACTION, new LinkedBlockingQueue<VeSCommServiceExecuted>());

		io_received.put(DalbeTorClientUtil.SERVICO_NOME_ATUALIZAR, new LinkedBlockingQueue<VeSCommServiceExecuted>());

		io_received.put(DalbeTorClientUtil.DALBETOR_TRANSACAO, new LinkedBlockingQueue<VeSCommServiceExecuted>());

		io_received.put(DalbeTorClientUtil.SERVICO_NOME_IDENTIFY, new LinkedBlockingQueue<VeSCommServiceExecuted>());
	
		io_received.put(DalbeTorClientUtil.SERVICO_NOME_LOG_GET, new LinkedBlockingQueue<VeSCommServiceExecuted>());
		}
	
		/*
		 * Tray icon
		*/
		if(! Connected())
			if(io_tray_icon == null)
			{
				// Tray work happens only while disconnected: the first call builds the icon and
				// menu.
				CreateTrayIcon();
			}
			else
				if(io_tray_icon != null && io_tray_icon.TrayIconSupported() && (io_transaction_manager.io_client.ArgumentsClientGet().ApplicationPortGet() != null))
				{
					// On a later start with a command-line port, the tooltip loses its last
					// character and gets a comma, the port and a closing parenthesis appended.
					final String ls_tip_message = io_tray_icon.ToolTipGet();
					io_tray_icon.ToolTipSet(ls_tip_message.substring(0,ls_tip_message.length()-1)+","+io_transaction_manager.io_client.ArgumentsClientGet().ApplicationPortGet()+")");
				}

		// The decoration thread is started once and keeps running across reconnections.
		if(io_th_color == null)
		{
			io_th_color = ThreadDecorate();
			io_th_color.start();
		}

		Connect();

		/*
		 * Recebimento de dados do servidor
		 */
		if(io_th_receive == null)
		{
			// The first start makes the receive thread a daemon and starts it; later starts call
			// notify on it instead, waking any thread waiting on its monitor.
			io_th_receive = ThreadReceive();
			if(! io_th_receive.isAlive())
			{
				io_th_receive.setDaemon(true);
				io_th_receive.start();
			}
		}
		else
			synchronized(io_th_receive)
			{
				io_th_receive.notify();
			}

		/*
		 * Recebimento de pacote de log
		 */
		if(io_th_getlog == null)
		{
			// The log-upload thread is also made only once; unlike the receive thread it is not
			// marked daemon here.
			io_th_getlog = ThreadGetLog();
			if(! io_th_getlog.isAlive())
				io_th_getlog.start();
		}
	}

	public final DalbeTorClientTransactionManager ManagerGet()
	{
		return io_transaction_manager;
	}

	/**
	 * <p>
	 * Envia dados para o servidor e aguarda o retorno do servi&ccedil;o.
	 * @param ao_service Identifica&ccedil;&atilde;o de servi&ccedil;o.
	 * @param ao_serializable Objeto contendo os valores &agrave; serem trocados entre cliente e servidor.
	 * @param an_timeout Tempo (milisegundos) m&aacute;ximo de espera pelo retorno.
	 * @return Objeto recebido do servidor.
	 * @throws Exception
	 */
	public final Object SendReceive(final VeSCommService ao_service, final Serializable ao_serializable, final int an_timeout) throws Exception
	{
		// Send runs first, registering the service's queue in io_sended; ReceiveWait then waits on
		// that same queue for up to an_timeout ms, or with no limit when it is 0.
		Send(ao_service, ao_serializable);
		final Object lo_receive = ReceiveWait(an_timeout, ao_service);

		return lo_receive;
	}

	/**
	 * Recebe dados do servidor.
	 * @param ao_service identifica&ccedil;&atilde;o de servi&ccedil;o.
	 * @param an_timeout timeout definido para aguardar o retorno do servidor
	 * @return Transa&ccedil;&atilde;o recebida.
	 * @throws Exception caso ocorra algum problema durante o processamento do recebimento
	 */
	public final DalbeTorTransacao Receive(final VeSCommService ao_service, final int an_timeout) throws Exception
	{
		// The reply is taken as the keyword string form of a transaction and converted back into a
		// transaction object.
		final Object lo_receive = ReceiveWait(an_timeout, ao_service);
		DalbeTorTransacao lo_transacao = null;

		if(lo_receive != null)
			lo_transacao = new DalbeTorTransacaoKeyword((String)lo_receive).toTransaction();

		return lo_transacao;
	}
	
	/**
	 * Solicita os dados de identifica&ccedil;&atilde;o do terminal. Em caso de falha de leitura do arquivo
	 * de configura&ccedil;&atilde;o, o arquivo &eacute; removido para que um novo seja solicitado.
	 * @throws Exception se houver alguma falha durante o processamento.
	 */
	public void ServicoIdentificarEnviar() throws Exception
	{
		try
		{
			// Only file input/output errors are handled here: the configuration file is deleted
			// and the error is not rethrown; other errors propagate to the caller.
			ServicoIdentificarEnviar(SERVICE_IDENTIFY_TIMEOUT);
		}
		catch(VBIFile.VBIFileInputOutputException ex)
		{
			VBI.Trace("Deletando o arquivo "+io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar()+" para solicitar um novo: "+VeSException.MessageGet(ex));
			VBIFile.FileDelete(io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar());
		}
	}

	/**
	 * Solicita os dados de identifica&ccedil;&atilde;o do terminal.
	 * @param an_timeout Timeout para recebimento da identifica&ccedil;&atilde;o do terminal junto ao servidor. Valor em milisegundos.
	 * @return Dados de identifica&ccedil;&atilde;o recebidos, ou null se incompletos.
	 * @throws Exception se houver alguma falha durante o processamento.
	 */
	public String[] ServicoIdentificarEnviar(final int an_timeout) throws Exception
	{
		// Nulls are stripped before indexing, so the positions used below count only non-null
		// entries.
		final String[] lo_identify = (String[])VeSUtil.ArrayNullRemove(SendReceive(DalbeTorClientUtil.SERVICE_IDENTIFY, ConnectionIdentifierGet(), an_timeout));

		// The condition also assigns establishment, store and terminal from entries 0 to 2 as it
		// checks them; for [E1, "", T3] establishment becomes E1, store becomes the empty string
		// and the unknown-terminal error with code 30002 is thrown.
		if((lo_identify.length < 3) || (io_transaction_manager.io_client.is_estabelecimento = lo_identify[0]).isEmpty() || (io_transaction_manager.io_client.is_loja = lo_identify[1]).isEmpty() || (io_transaction_manager.io_client.is_terminal = lo_identify[2]).isEmpty()) // Identificar falhou!
			throw new DalbeTorClientException("Terminal desconhecido ("+io_parametro_information.is_computador_nome+'/'+VeSUtil.ArrayToString(io_parametro_information.is_computador_endereco,";")+")."+"\n"+
												"Registre-o no servidor primeiro.", 30002);

		try
		{
			// Replies with more than 34 entries carry positions 30 to 34, which are handed to
			// VSPagueCampoAdquirenteMelhorTaxa.UrlNataxaSet.
			if(lo_identify != null && lo_identify.length > 34)
				VSPagueCampoAdquirenteMelhorTaxa.UrlNataxaSet(lo_identify[30], lo_identify[31], lo_identify[32], lo_identify[33], lo_identify[34]);

			// With at least 7 entries, positions 3 to 6 are hex strings decoded into the four
			// working-key byte arrays held by the client.
			if(lo_identify.length >= 7)
			{
				io_transaction_manager.io_client.ih_pin_workingkey = VeSUtil.HexaToByte(lo_identify[3]);
				io_transaction_manager.io_client.ih_workingkey = VeSUtil.HexaToByte(lo_identify[4]);
				io_transaction_manager.io_client.ih_workingkey_crypt = VeSUtil.HexaToByte(lo_identify[5]);
				io_transaction_manager.io_client.ih_pin_d_workingkey = VeSUtil.HexaToByte(lo_identify[6]);
			}

			try
			{
				VBI.Trace("1 Conf: "+io_transaction_manager.io_client.is_estabelecimento+"\\"+io_transaction_manager.io_client.is_loja+"\\"+io_transaction_manager.io_client.is_terminal);
				// The cached configuration is read from its file and wrapped as the datastore; a
				// missing file is tolerated, leaving io_cfg_data unchanged until an activation
				// delivers one.
				final Object lo_configuration_file = VBIFile.FileToObject(io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar(), false);
				io_cfg_data = (DalbeTorConfiguracaoData)lo_configuration_file;
				VBI.Trace("2 Conf: "+io_transaction_manager.io_client.is_estabelecimento+"\\"+io_transaction_manager.io_client.is_loja+"\\"+io_transaction_manager.io_client.is_terminal);

				io_transaction_manager.io_datastore = new DalbeTorConfiguracaoClient(io_cfg_data);
				io_transaction_manager.io_client.ApplicationNameExternalSet(io_transaction_manager.io_datastore.ConfiguracaoDataGet().is_cfg_estabelecimento, null);

				// The transaction-resolve state is restored from the log file in the same step.
				io_transaction_manager.io_client.LogGet().TransactionResolveSet((DalbeTorUtil.TransactionResolve)VBIFile.FileToObject(io_transaction_manager.io_client.NomeArquivoLogCriar(), true));
			}
			catch(Exception ex)
			{
				// Any read failure other than a missing file is passed to the outer handler below.
				if(! (ex instanceof VBIFile.VBIFileFileNotFoundException))
					throw ex;
			}
		}
		catch(Exception ex)
		{
			// A missing file or unknown class is only shown in an error window; I/O errors go up
			// to the no-argument overload, which deletes the file; anything else renames the
			// configuration file with a .corrupted(yyyyMMddHHmmss) suffix and identification still
			// proceeds.
			if(ex instanceof VBIFile.VBIFileFileNotFoundException || ex instanceof ClassNotFoundException)
				io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
			else if(ex instanceof VBIFile.VBIFileInputOutputException)
				throw ex;
			else
				VBIFile.FileRename("", io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar(), io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar()+".corrupted("+new VBIDatetime().toString("yyyyMMddHHmmss")+")");
		}

		// The array is returned only with more than 10 entries; shorter replies that passed the
		// checks return null after the identity has been set.
		if(lo_identify.length > 10)
			return lo_identify;
		else
			return null;
	}

	Thread ThreadDecorate()
	{
		// Builds, without starting, the tray decoration thread: a low-priority daemon that every
		// DECORATION_TIMEOUT ms picks a red, yellow or green image and theme from the connection
		// and activation state.
		return new Thread(CLASS_NAME+".ThreadDecorate")
		{
			{
				setDaemon(true);
				setPriority(MIN_PRIORITY);
			}
			@Override
			public void run()
			{
				VBIImage lo_image = null;

				try
				{
					// Starts red; later the theme is changed only when it differs from the current
					// one, so the GUI is not re-themed every cycle.
					lo_image = VBIImage.v$pague_red_16x16;
					VeSGui.VeSGuiUtil.ThemeSet(VeSGui.RED_THEME);

					while(io_th_color != null && ! io_th_color.isInterrupted())
					{
						// Connected and active gives green, connected but inactive gives yellow;
						// while disconnected the image of the last state is kept.
						if(Connected())
							if(isActive())
							{
								if(! (VeSGui.VeSGuiUtil.ThemeGet()== VeSGui.GREEN_THEME))
								{
									lo_image = VBIImage.v$pague_green_16x16;
									VeSGui.VeSGuiUtil.ThemeSet(VeSGui.GREEN_THEME);
								}
							}
							else
							{
								if(! (VeSGui.VeSGuiUtil.ThemeGet()== VeSGui.YELLOW_THEME))
								{
									lo_image = VBIImage.v$pague_yellow_16x16;
									VeSGui.VeSGuiUtil.ThemeSet(VeSGui.YELLOW_THEME);
								}
							}
						else
						{
							// Sem conex&atilde;o o tema atual &eacute; mantido
							VeSGui.VeSGuiUtil.ThemeGet();
							final MetalTheme lo_theme = VeSGui.RED_THEME;
						}
						if(io_tray_icon != null)
						{
							// A PIN-pad failure flag overrides the tray image only, while the
							// client window still gets the state image.
							io_tray_icon.ImageSet((io_transaction_manager.ib_falha_pinpad)?VBIImage.v$pague_green_nopinpad_16x16:lo_image);
							io_transaction_manager.io_client.ImageSet(lo_image);
						}

						// The loop ends when Stop interrupts the sleep or nulls io_th_color; any
						// exception, including that interruption, ends the thread silently.
						sleep(DECORATION_TIMEOUT);
					}
				}
				catch(Exception ex)
				{
				}
			}
		};
	}

	/**
	 * Wait value passed to ServiceExecuted on every receive-loop iteration; subclasses can
	 * override it.
	 */
	public long getTimeoutThreadReceive() { return 0; }

	/**
	 * <p>
	 * Cria uma nova thread para recebimento de dados passados pelo servidor.<br>
	 * Esta thread tem car&aacute;ter cont&iacute;nuo, e gerencia o recebimento dos dados <b>enviados</b> <b>pelo</b> servidor.
	 * @return Thread de recebimento de mensagens do servidor.
	 */
	Thread ThreadReceive()
	{
		// Each loop iteration takes one executed service from the link and routes it by service
		// name to its io_received queue; Start marks this thread daemon before starting it.
		return new Thread(io_thd_group, new Runnable() 
		{
			@Override
			public void run() 
			{
				VeSCommServiceExecuted lo_service = null;
				LinkedBlockingQueue lo_arl_service = null;
				
				while(io_th_receive != null && ! io_th_receive.isInterrupted())
				{
					lo_arl_service = null;
					
					try
					{
					try
					{
						lo_service = ServiceExecuted(getTimeoutThreadReceive());
	
						if((lo_service != null))
						{
							lo_arl_service = io_received.get(lo_service.io_service.is_service);
							if(lo_arl_service != null)
							{
								// A reply with no result is queued as the SYN byte so waiters
								// still wake; ThreadParametrosAtualizar reads that marker on the
								// activation queue as a server-side request for a parameter
								// update.
								lo_arl_service.add((lo_service.io_executed != null)?lo_service:SYN);
							} // if(lo_arl_service != null
							else
							{
								// A reply for a service with no registered queue is dropped after
								// logging it with the current transaction id.
								LOGGER.error("{}: {}", io_transaction_manager.getTransactionId(), "Serviço recebido (" + lo_service.io_service.is_service + ") inexistente");
							}
						}
					}
					catch(VeSComm.VeSCommException ex)
					{
						if(ex.getCause() != null)
						{
							// A class-version mismatch during deserialization is shown as an
							// outdated version and Update starts downloading a new client; every
							// other link failure becomes a Throwable carrying a network hint.
							if(ex.getCause() instanceof InvalidClassException)
							{
								io_transaction_manager.io_client.new V$PagueClientWindowException(new Throwable("Versão do sistema desatualizada. Atualizando o aplicativo...", ex));
								Update();
							}
							else
								throw new Throwable("Conexão com o V$PagueServer interrompida. Verifique suas conexões de rede "+
									"e se o V$PagueServer está em execução.", ex);
						}
						else
							throw new Throwable("Conexão com o V$PagueServer interrompida. Verifique suas conexões de rede "+
								"e se o V$PagueServer está em execução.", ex);
					}
					}
					catch(InterruptedException ex) { }
					catch(Throwable  ex)
					{
						// While a transaction is in flight and its service has been sent, the
						// failure is pushed into that service's queue so TransactionSendReceive,
						// blocked in ReceiveWait, wakes and throws; otherwise it is shown in an
						// error window.
						if(io_transaction_manager.TransactionGet()!= null && io_sended.containsKey(DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO.is_service))
						{
							// metodo TransactionSendReceive
							final LinkedBlockingQueue lo_service_executed = io_sended.get(DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO.is_service);
							
							if(lo_service_executed!= null)
							{
								lo_service_executed.add(ex);
							}
						}
						else // Exceção na comunicação foi ocasionada na thread de recepção
							{ io_transaction_manager.io_client.new V$PagueClientWindowException(ex); }
					}
					
				} // while

				// Reached once Stop nulls the thread field; a caught interruption alone does not
				// end the loop while the field is set.
				VBI.Trace(CLASS_NAME+".ThreadReceive finalizada ("+is_address+")");
			} // public void run()
		},
		CLASS_NAME+".ThreadReceive");
	}

	/**
	 * Builds the thread that serves the activation queue; StatusUpdate creates and starts it on
	 * first use.
	 */
	Thread ThreadParametrosAtualizar()
	{
		return new Thread(io_thd_group, new Runnable()
		{
			public void run()
			{
				Object lo_return;

				try
				{
					while(io_th_parametro_atualizar != null && ! io_th_parametro_atualizar.isInterrupted())
					{
						try
						{
							lo_return = ReceiveWait(0, DalbeTorClientUtil.SERVICE_ACTIVE); // Thread parada aguardando o servi&ccedil;o ativar ser solicitado
							// The bare SYN marker means the server asked for a status refresh,
							// answered by sending the status with a null active flag.
							if(lo_return instanceof Byte && (Byte)lo_return == SYN)
							{
								LOGGER.info("{}: {}", io_transaction_manager.getTransactionId(), "Atualização de parâmetros solicitada pelo V$PagueServer...");
								StatusUpdate(null);
							}
							else
							{
								// An activation arriving mid-transaction is held, rechecking every
								// 5 s, until the manager has no current transaction.
								while(lo_return != null && io_transaction_manager.TransactionGet() != null)
								{
									if(io_transaction_manager.TransactionGet()!= null)
									{
										LOGGER.info("{}: {}", io_transaction_manager.getTransactionId(), "Atualização de parâmetros solicitada pelo V$PagueServer, aguardando finalização de transação em andamento.");
										Thread.sleep(5000);
									}
								}
								
								// After processing, a configuration must exist: automation is
								// reconfigured from the general and terminal communication XML and
								// then started; without one a RuntimeException goes to the retry
								// path below.
								ServicoAtivarProcessar(lo_return);
								
								if(io_cfg_data != null)
								{
									AutomacaoConfigurar(io_cfg_data.is_cfg_comunicacao, io_cfg_data.io_cfg_terminal.XmlComunicacaoGet());
									
									/*
									 * T&eacute;rmino do processamento da ativa&ccedil;&atilde;o.
									 */
									AutomacaoIniciar();
									LOGGER.info(String.format("%s: %s", io_transaction_manager.getTransactionId(), "Ativação do terminal finalizada"));
								}
								else
			 						throw new RuntimeException("Configuração não recebida. Problemas no V$PagueServer.");
							}
						} // try
						catch(DalbeTorClientException ex)  // Excecao acima : Versao
						{
							// Version errors show a tray message and are rethrown; the outer catch
							// turns them into an error window and the thread ends.
							if(io_tray_icon != null)
								io_tray_icon.MessageShow(DalbeTorClient.ApplicationGet(), VeSException.MessageGet(ex)+ " Atualize para continuar.", VBITrayIcon.TYPE.ERROR);
	
							throw ex;
						}
						catch(RuntimeException ex)
						{
							// Other runtime failures are shown, Start runs again to reconnect and
							// the loop resumes waiting after 1 s.
							io_transaction_manager.io_client.new V$PagueClientWindowException("Falha no processamento do serviço ativar", ex);
							Start(io_transaction_manager);
							Thread.sleep(1000);
						}
					} // while
				}
				catch(InterruptedException ex)
				{
					VBI.Trace(CLASS_NAME+".ThreadParametrosAtualizar interrompida");
				} // InterruptedException
				catch(Exception ex)
				{
					io_transaction_manager.io_client.new V$PagueClientWindowException("Problemas no processamento do serviço ativar", ex);
				}
			} // void run()
		}, CLASS_NAME+".ThreadParametrosAtualizar");
	}

	/**
	 * <p>
	 * Processa o retorno do servi&ccedil;o ativar.<br>
	 * Verifica a compatibilidade de vers&atilde;o, grava a configura&ccedil;&atilde;o recebida e ajusta o &iacute;cone de bandeja.
	 * Se o dado recebido n&atilde;o for uma ativa&ccedil;&atilde;o, o status do terminal &eacute; reenviado.
	 * @param ao_activate dado de recebimento do servi&ccedil;o ativar.
	 * @throws DalbeTorClientException
	 */
	public final void ServicoAtivarProcessar(final Object ao_activate) throws DalbeTorClientException
	{
		// Payloads that are not an activation fall to the final else, which only resends the
		// current status.
		if(ao_activate instanceof DalbeTorActivate)
		{
			final DalbeTorActivate lo_activate = (DalbeTorActivate)ao_activate;

			// Stored before the version check, so isActive reflects the reply even when the
			// version is then rejected.
			io_activate = lo_activate;
			LOGGER.info("{}: {}", io_transaction_manager.getTransactionId(), "Terminal " + ((io_activate.ib_active) ? "ativado" : "desativado"));

			/*
			 * Verifica a compatibilidade da vers&atilde;o do V$PagueServer com a do cliente
			 */
			if(lo_activate.is_application_version != null)
			{
				LOGGER.info("{}: {}", io_transaction_manager.getTransactionId(), "Versão do V$PagueServer: "+lo_activate.is_application_version);
				
				// A positive MajorCompare result between the client's version and the server's
				// aborts with the incompatible-version error before any configuration is stored.
				if(DalbeTorClient.ApplicationVersionGet().MajorCompare(new VBIVersion(lo_activate.is_application_version))>0)
					throw new DalbeTorClientException("Versão incompatível (V$PagueServer "+lo_activate.is_application_version+" e "+DalbeTorClient.ApplicationNameGet()+" "+DalbeTorClient.ApplicationVersionGet()+")");
			}
			
			if(lo_activate.io_cfg_data != null)
			{
				LOGGER.info("{}: {}", io_transaction_manager.getTransactionId(), "Novo arquivo de configuração recebido: "+io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar());

				// A delivered configuration replaces the in-memory one, ib_servico_consultar is
				// set, and the data is written to file and wrapped as the new datastore.
				io_cfg_data = lo_activate.io_cfg_data;
				io_transaction_manager.io_client.ib_servico_consultar = true;
				try
				{
					DalbeTorClientUtil.ConfigurationToFile(io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar(), lo_activate.io_cfg_data, false);
					io_transaction_manager.io_datastore = new DalbeTorConfiguracaoClient(lo_activate.io_cfg_data);
				}
				catch(Exception ex)
				{
					// If writing fails, the file is renamed with an .activate_corrupted(timestamp)
					// suffix and the rest of the processing, including the tray update, is
					// skipped.
					io_transaction_manager.io_client.new V$PagueClientWindowException("Não foi possível gravar o arquivo de configuração: "+VeSException.MessageGet(ex), ex);
					LOGGER.warn("{}: {}", io_transaction_manager.getTransactionId(), "Arquivo de configuração corrompido. Renomeando ....");
					VBIFile.FileRename("", io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar(), io_transaction_manager.io_client.NomeArquivoConfiguracaoCriar()+".activate_corrupted("+new VBIDatetime().toString("yyyyMMddHHmmss")+")" );
					return;
				} // catch ...
	
				io_transaction_manager.io_client.ApplicationNameExternalSet(io_transaction_manager.io_datastore.ConfiguracaoDataGet().is_cfg_estabelecimento, null);
			}

			// The parameter version reported in later status messages comes from the datastore, or
			// is null when there is none.
			io_parametro_information.is_parametro_versao = (io_transaction_manager.DatastoreGet() != null) ? io_transaction_manager.DatastoreGet().ParametroVersionGet() : null;

			if(io_cfg_data != null)
			{
				if(io_tray_icon != null)
				{
					DalbeTorConfiguracaoEstabelecimento lo_xml_estabelecimento = null;
			
					try
					{
						lo_xml_estabelecimento = new DalbeTorConfiguracaoEstabelecimento(io_cfg_data.is_cfg_estabelecimento);
					}
					catch (Exception ex) { LOGGER.error("Não foi possivel abrir o Xml de configuração do Estabelecimento",ex); }
		
					// Only an explicit false in the establishment XML hides the tray icon; a parse
					// failure or a missing flag leaves it shown.
					if(lo_xml_estabelecimento != null && lo_xml_estabelecimento.ib_trayicon_exibir != null && ! lo_xml_estabelecimento.ib_trayicon_exibir)
						io_tray_icon.RemoveTray();
					else
						io_tray_icon.AddTray();
				}
			}
		}
		else
			StatusUpdate(isActive());
	}

	/**
	 * Builds the log-upload thread: each server request on the log queue is answered by LogGet
	 * with the next chunk of the matching files.
	 */
	Thread ThreadGetLog()
	{
		return new Thread(io_thd_group, new Runnable()
		{
			public void run()
			{
				Object lo_return;
	
				try
				{
					while(io_th_getlog != null && ! io_th_getlog.isInterrupted())
					{
						lo_return = ReceiveWait(0, DalbeTorClientUtil.SERVICE_LOG_GET);
	
						// Each log-queue item is cast to VSPagueFileLogGet; a request without an
						// update object starts a fresh transfer state.
						final VSPagueFileLogGet lo_getlog = (VSPagueFileLogGet)lo_return;
						
						final DalbeTorUpdate lo_update = (lo_getlog.FileGet() == null) ? new DalbeTorUpdate(): lo_getlog.FileGet();
						
						LogGet(lo_getlog, lo_update);
					}
					
				}
				catch(Exception ex)
				{
					// Any exception, including the interruption from Stop, ends the thread with a
					// trace line.
					VBI.Trace(CLASS_NAME+".ThreadGetLog finalizada");
				}
			}
		}, CLASS_NAME+".ThreadGetLog");
	}

	public void TransactionSend(final DalbeTorTransacao ao_transaction) throws DalbeTorException
	{
		// The transaction is logged before any encryption or clearing changes it.
		io_transaction_manager.io_client.LogGet().LogLastTransactionRecorder(ao_transaction);
		io_transaction_manager.io_client.LogGet().LogRecorder(ao_transaction);

		// Only a transaction already carrying parameter info gets it replaced by this terminal's
		// current information.
		if(ao_transaction.io_parametros_info != null)
			ao_transaction.io_parametros_info = io_parametro_information;

		String ls_word = null;

		// An inactive terminal rejects every transaction with code 30002 before anything is sent.
		if(io_activate.ib_active)
		{
			// The transaction is encrypted and stripped of its three receipt texts, then stamped
			// with the send time and serialized to the keyword string form.
			DalbeTorClientUtil.TransactionEncript(ao_transaction);

			/*
			 * Limpeza dos comprovantes
			 */
			ao_transaction.is_comprovante_resumido = null;
			ao_transaction.is_comprovante_segunda_via = null;
			ao_transaction.is_comprovante_primeira_via = null;

			ao_transaction.id_server_enviado_data_hora = new VBIDatetime();

			/*
			 * Serializar e preenche a se&ccedil;&atilde;o de string ls_word
			 */
			final DalbeTorTransacaoKeyword lo_keyword_in = new DalbeTorTransacaoKeyword(ao_transaction);
			ls_word = lo_keyword_in.toString();
			ao_transaction.TransacaoCartaoGet();
			// Sent without waiting; the reply is collected by TransactionSendReceive from the same
			// service queue.
			Send(DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO, ls_word);
		}
		else
			throw new DalbeTorClientException("Terminal não está ativo", 30002);
	}

	/**
	 * Envia dados para o servidor.
	 * <p>
	 * Registra a fila de retorno do servi&ccedil;o antes do envio dos dados.
	 * @param ao_service identifica&ccedil;&atilde;o de servi&ccedil;o, &agrave; processar pelo servidor. 
	 * @param ao_object objeto informativo aos servi&ccedil;os processados no servidor.
	 */
	public void Send(final VeSCommService ao_service, final Serializable ao_object) throws DalbeTorClientException
	{
		try
		{
			// Registers io_received's queue for this service under the same name in io_sended
			// before sending; failure paths look the queue up there to wake a waiting caller.
			io_sended.put(ao_service.is_service, io_received.get(ao_service.is_service));
			ServiceExecuting(new VeSCommServiceExecuting(new String[] { IdentifierGet() }, ao_service, ao_object));
		}
		catch(VeSComm.VeSCommException ex)
		{
			ex.printStackTrace();
			// Link failures become code 30006 asking to redo the transaction; the stack trace is
			// also printed.
			throw new DalbeTorClientException("Refaça a transação: Problemas de conexão com o servidor ("+VeSException.MessageGet(ex)+")", 30006);
		}
	}

	/*
	 * Sincrono
	 */
	public DalbeTorTransacao TransactionSendReceive(final DalbeTorTransacao ao_transaction) throws Exception
	{
		// Synchronous exchange: sends, waits for the reply bearing the same client sequence
		// number, logs it, resolves pending-transaction statuses and decrypts what it returns.
		DalbeTorTransacao lo_transaction = null;
		DalbeTorTransacaoKeyword lo_keyword_out = null;
		String ls_transaction = "";

		ao_transaction.id_server_enviado_data_hora = new VBIDatetime();
		
		try
		{
			TransactionSend(ao_transaction);
			
			/*
			 *  Receber da fila de status o sequencial
			 */
			do
			{
				// The wait is in_timeout seconds when positive, else the terminal timeout plus 15
				// s; with no in_timeout and the default 60 s that is 60*1000+15000 = 75000 ms.
				ls_transaction = (String)ReceiveWait((ao_transaction.in_timeout != null && ao_transaction.in_timeout.intValue() > 0) ? ao_transaction.in_timeout.multiply(1000L).intValue(): (TimeOutTerminalGet()*1000+15000), DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO); 
				// Replies whose client sequence differs from the one sent are still logged, then
				// discarded as the loop waits again.
				if(ls_transaction != null)
				{
					lo_keyword_out = new DalbeTorTransacaoKeyword((String)ls_transaction);
					lo_transaction = lo_keyword_out.toTransaction();
	
					lo_transaction.id_client_recebido_data_hora = new VBIDatetime();
					io_transaction_manager.io_client.TransactionStatisticRecorder();
					io_transaction_manager.io_client.LogGet().LogRecorder(lo_transaction);
					
					int ln_transacao_pendente;
					// Each pending transaction code gets its stored status from the local log; a
					// found status sets its leg to 3, otherwise the leg stays null.
					if(( lo_transaction.in_transacao_pendente_dalbetor_codigo != null) && ((ln_transacao_pendente = lo_transaction.in_transacao_pendente_dalbetor_codigo.length)>0))
					{
						lo_transaction.in_transacao_pendente_perna = new VeSInteger[ln_transacao_pendente];
						lo_transaction.is_transacao_pendente_transacao_resposta = new String[ln_transacao_pendente];
						
						for(int ln_indice = 0;ln_indice < ln_transacao_pendente;ln_indice++)
						{
							lo_transaction.is_transacao_pendente_transacao_resposta[ln_indice] = io_transaction_manager.io_client.LogGet().LogStatusGet(lo_transaction.in_transacao_pendente_dalbetor_codigo[ln_indice]);
							lo_transaction.in_transacao_pendente_perna[ln_indice] = (lo_transaction.is_transacao_pendente_transacao_resposta[ln_indice] == null)?null:new VeSInteger(3L);
						} // for(int ln_indice = 0;ln_indice < ln_transacao_pendente;ln_indice++)
					} // if(( lo_transaction.in_transacao_pendente_dalbetor_codigo != null) && ((ln_transacao_pendente = lo_transaction.in_transacao_pendente_dalbetor_codigo.length)>0))
				} // if(ls_transaction != null)
			}
			while(ls_transaction != null && lo_transaction != null && lo_transaction.in_sequencial_client.compareTo(ao_transaction.in_sequencial_client) != 0);
		} // try
		catch(DalbeTorException ex)
		{
			// On an error the response becomes TO without a server sequence, to with one but no
			// response, otherwise unchanged; it is logged and decrypted, code 3 triggers a status
			// resend, and the error is rethrown.
			ao_transaction.is_resposta = (ao_transaction.in_sequencial == null)?"TO":(ao_transaction.is_resposta == null)?"to":ao_transaction.is_resposta;
			io_transaction_manager.io_client.LogGet().LogRecorder(ao_transaction);
			
			DalbeTorClientUtil.TransactionDecript(ao_transaction, true);
			
			switch(ex.in_code)
			{
				case 3:
					StatusUpdate();
				break;
			} // switch
			
			throw ex;
		} // catch(DalbeTorException ex)

		// Without a reply the original transaction is returned, marked TO and carrying a 30001
		// timeout problem.
		if(lo_transaction == null)
		{
			ao_transaction.is_resposta = "TO";
			io_transaction_manager.io_client.LogGet().LogRecorder(ao_transaction);
			lo_transaction = ao_transaction;
			
			DalbeTorClientUtil.TransactionDecript(lo_transaction, true);

			ao_transaction.io_problem = new DalbeTorClientException("Tempo excedido ao aguardar resposta do serviço", 30001);
		} // if(lo_transaction == null)
		else if(lo_transaction.io_problem != null)
		{
			// Timeout recebido do servidor
			if((lo_transaction.io_problem instanceof DalbeTorClientException) && (((DalbeTorClientException)lo_transaction.io_problem).in_code == 30001))
			{
				// Code 30001 from the server is a server-side timeout: the server's response,
				// message and problem are copied onto the original, which is returned instead.
				ao_transaction.is_resposta = (ao_transaction.in_sequencial == null)?"TO":(ao_transaction.is_resposta == null)?"to":ao_transaction.is_resposta;
				io_transaction_manager.io_client.LogGet().LogRecorder(lo_transaction);
	
				ao_transaction.is_resposta = lo_transaction.is_resposta;
				ao_transaction.is_resposta_mensagem = lo_transaction.is_resposta_mensagem;
				ao_transaction.io_problem = (lo_transaction.io_problem != null) ? lo_transaction.io_problem : new DalbeTorClientException("Tempo excedido ao aguardar resposta do serviço", 30001);
				lo_transaction = ao_transaction;
			} // if((lo_transaction.io_problem instanceof ...
			else  // Exceções respondidas pelo V$Pague Server
			{
				if(lo_transaction.io_problem instanceof DalbeTorServerException)
				{
					// Server exceptions default the response to EX; code 3 resends the status as
					// active and 20019 only logs a deactivated-terminal warning.
					ao_transaction.is_resposta = (ao_transaction.is_resposta == null) ? "EX" : ao_transaction.is_resposta;
					io_transaction_manager.io_client.LogGet().LogRecorder(lo_transaction);
					
					switch(((DalbeTorServerException)lo_transaction.io_problem).in_code)
					{
						case 3:
							StatusUpdate(true);
						break;
						case 20019:
							LOGGER.warn("{}: {}", io_transaction_manager.getTransactionId(), "TERMINAL DESATIVADO\nAguarde a reconexão automatica. " +
							"Isso poderá levar alguns minutos...\nPara maiores detalhes, consulte o arquivo: C:\\DalbeTor\\Client\\DalbeTorClient - Error.txt");
						break;
					} // switch
				} // if(lo_transaction.io_problem instanceof V$PagueServerException)
			}
			DalbeTorClientUtil.TransactionDecript(lo_transaction, true);
		}
		else
			DalbeTorClientUtil.TransactionDecript(lo_transaction, true);
		
		// Each branch above has decrypted the transaction returned here.
		return lo_transaction;
	}

	public DalbeTorTransacao TransactionReceive(final VeSInteger an_transaction_sequencial) throws DalbeTorException
	{
		// Non-blocking lookup through Receive(Object) keyed by the sequence number, with the
		// result cast to a transaction.
		return (DalbeTorTransacao)Receive(an_transaction_sequencial);
	}

	public void StatusUpdate() throws DalbeTorException
	{
		// Resends the status using the current activation flag.
		StatusUpdate(isActive());
	}

	public void StatusUpdate(final Boolean ab_active) throws DalbeTorClientException
	{
		// The parameter thread is created lazily here, so it is waiting on the activation queue
		// before the server answers this status.
		if(io_th_parametro_atualizar == null)
		{
			io_th_parametro_atualizar = ThreadParametrosAtualizar();
			if(! io_th_parametro_atualizar.isAlive())
				io_th_parametro_atualizar.start();
		} // if(io_th_parametro_atualizar == null)

		// Status message: activation flag, host identity, establishment, store and terminal, the
		// datastore's parameter version and the client version.
		Send(DalbeTorClientUtil.SERVICE_ACTIVE,
			new DalbeTorParametroInfo(ab_active, io_parametro_information.is_computador_nome, io_parametro_information.is_computador_endereco, io_parametro_information.in_computador_porta, io_transaction_manager.io_client.is_estabelecimento, io_transaction_manager.io_client.is_loja, io_transaction_manager.io_client.is_terminal, (io_transaction_manager.io_datastore == null)?null:io_transaction_manager.io_datastore.ParametroVersionGet(), io_parametro_information.is_client_version, null)
		);
	}

	public void LogGet(final VSPagueFileLogGet ao_file_log_get, final DalbeTorUpdate ao_update) throws DalbeTorClientException, VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException
	{
		// Files in the working directory are chosen by DalbeTorClientToServerClosure5 for this
		// request; each chosen file gets at most one chunk per call.
		final File [] lah_files = (new File(System.getProperty("user.dir"))).listFiles(new DalbeTorClientToServerClosure5(this, ao_file_log_get));
		DalbeTorUpdate.ResourceToUpdate lo_resource;
		
		for(int ln_1=0;ln_1<lah_files.length;ln_1++)
		{
			byte[] lh_data = null;

			// If the update's last resource names this file, its total size and position resume
			// the transfer; otherwise it starts at position 0 with size -1. io_resources is
			// replaced after each send, so later files compare against the chunk just sent.
			if(ao_update.io_resources != null && ao_update.io_resources[ao_update.io_resources.length-1].is_resource_path.equals(lah_files[ln_1].getName()))
				lo_resource = ao_update.new ResourceToUpdate(lah_files[ln_1].getName(), "1.0", new VBIDatetime(), ao_update.io_resources[ao_update.io_resources.length-1].in_resource_total_size, ao_update.io_resources[ao_update.io_resources.length-1].in_resource_position, null, 0, false, null, null);
			else
				lo_resource = ao_update.new ResourceToUpdate(lah_files[ln_1].getName(), "1.0", new VBIDatetime(), -1, 0, null, 0, false, null, null);
			
			final VBIFile lo_file = new VBIFile(lah_files[ln_1].getName());
			
			/*
			 * Envia o arquivo em partes de 16384 bytes, a partir da posi&ccedil;&atilde;o j&aacute; recebida pelo servidor.
			 */
			try
			{
				if(VBIFile.FileExists(lah_files[ln_1].getName()))
				{
					lo_file.Open();
	
					final VBIDatetime ld_data_modified = new VBIDatetime(new File(lah_files[ln_1].getName()).lastModified());
	
					if(! lo_resource.ib_only_verify)
					{
						// A known total size is used as is, otherwise the file size is read; a
						// position of -1 is treated as 0 throughout.
						final int ln_file_size = (int)((lo_resource.in_resource_total_size > 0)?lo_resource.in_resource_total_size:VBIFile.FileSizeGet(lo_resource.is_resource_path));
						final ArrayList lo_resources = new ArrayList(lah_files.length);
	
						if(ln_file_size > -1)
						{
							// A position within 16384 bytes of the end sends the rest with the MD5
							// and the done flag, position set to the size: with size 40000 and
							// position 32768, 32768+16384 is at least 40000, so 7232 bytes go out.
							if(((lo_resource.in_resource_position + 16384) >= ln_file_size))
							{
								lh_data = lo_file.Read((int)lo_file.LengthGet()-((lo_resource.in_resource_position == -1)?0:lo_resource.in_resource_position), (lo_resource.in_resource_position == -1) ? 0 : lo_resource.in_resource_position);
								lo_resources.add(ao_update.new ResourceToUpdate(lo_resource.is_resource_path, "1.0", ld_data_modified, ln_file_size, ln_file_size, lh_data, 0, true, VBISecurity.MD5Compute(lo_resource.is_resource_path), null));
							}
							else
							{
								// Otherwise a full 16384-byte chunk is read at the position and
								// the reported position moves 16384 ahead, for example from 16384
								// to 32768.
								lh_data = lo_file.Read(16384L, (lo_resource.in_resource_position==-1)?0:lo_resource.in_resource_position);
								lo_resources.add(ao_update.new ResourceToUpdate(lo_resource.is_resource_path, "1.0", ld_data_modified, ln_file_size, ((lo_resource.in_resource_position == -1)?0:lo_resource.in_resource_position)+16384, lh_data, 0, false, null, null));
							}
		
							if(lo_resources.size() > 0)
							{
								ao_update.io_resources = new DalbeTorUpdate.ResourceToUpdate[lo_resources.size()];
								lo_resources.toArray(ao_update.io_resources);
								// Each chunk goes out as its own log-get message naming the file
								// and echoing the request's terminal location.
								Send(DalbeTorClientUtil.SERVICE_LOG_GET, new VSPagueFileLogGet(ao_update, lah_files[ln_1].getName(), ao_file_log_get.TerminalLocationGet()));
							}
	
						} // if(ln_file_size > -1)
					} // if(! lo_resource.ib_only_verify)
				} // if(VBIFile.FileExists(lah_files[ln_1].getName()))
			}
			catch(Exception ex) {
				// A failure on one file is printed and the loop moves on; the finally block closes
				// the file if it was opened.
				ex.printStackTrace();
			}
			finally
			{
				if(lo_file != null && lo_file.Opened())
					lo_file.Close();
			}
		} // for(int ln_1=0;ln_1<lah_files.length;ln_1++)
	}

	/**
	 * Retorna os dados dos servi&ccedil;os recebidos do servidor.
	 * @param ao_key 
	 * @return Dados recebidos do servidor.
	 * @throws DalbeTorException
	 */
	public final Object Receive(final Object ao_key) throws DalbeTorException
	{
		// Returns null without waiting when the service's queue is empty.
		final LinkedBlockingQueue lo_arl_service = io_received.get(ao_key);
		Object lo_return = null;

		if((! lo_arl_service.isEmpty()) && (lo_return = lo_arl_service.remove(0)) != null)
		{
			// When the removed item is a Throwable, threads waiting on the matching io_sended
			// queue's monitor are notified and the error is rethrown as DalbeTorException.
			if(lo_return instanceof Throwable)
			{
				if(io_sended.containsKey(ao_key))
					synchronized(io_sended.get(ao_key))
					{
						io_sended.get(ao_key).notify();
					}
				throw new DalbeTorException((Throwable)lo_return);
			}
		}

		return lo_return;
	}

	/**
	 * Retorna os dados da configura&ccedil;&atilde;o.
	 * @return Dados da configura&ccedil;&atilde;o atual.
	 */
	public final DalbeTorConfiguracaoData ConfiguracaoDataGet()
	{
		return io_cfg_data;
	}

	protected final void ConfiguracaoDataSet(final DalbeTorConfiguracaoData ao_cfg_data)
	{
		io_cfg_data = ao_cfg_data;
	}

	/**
	 * Configura a interface de processamento na qual o aplicativo estar&aacute; comunicando com a aplica&ccedil;&atilde;o comercial.<br/>
	 * A configura&ccedil;&atilde;o do terminal tem prefer&ecirc;ncia; a configura&ccedil;&atilde;o de comunica&ccedil;&atilde;o geral &eacute; usada
	 * quando a do terminal n&atilde;o define a interface.
	 * @param as_cfg_comunicacao Comunica&ccedil;&atilde;o do aplicativo.
	 * @param as_cfg_terminal_comunicacao Configura&ccedil;&atilde;o de comunica&ccedil;&atilde;o do terminal.
	 */
	public final void AutomacaoConfigurar(final String as_cfg_comunicacao, final String as_cfg_terminal_comunicacao)
	{
		try
		{
			// The previous parameters are kept to detect a change; terminal-level XML is parsed
			// first, and the general XML replaces it only when the terminal one gives no
			// parameters or an interface of null or 0, both rewrapped by AutomacaoXmlFormatar.
			final DalbeTorParametroComunicacao lo_comunicacao_anterior = io_parametro_cfg;

			/*
			 * Processa o XML de configura&ccedil;&atilde;o.
			 */
			if(as_cfg_terminal_comunicacao != null && ! as_cfg_terminal_comunicacao.isEmpty())
				io_parametro_cfg = new DalbeTorParametroComunicacao(AutomacaoXmlFormatar(as_cfg_terminal_comunicacao));
			
			/*
			 * Se na configura&ccedil;&atilde;o do terminal nao possuir a interface, utilizar a configura&ccedil;&atilde;o de comunica&ccedil;&atilde;o.
			 */
			if(as_cfg_comunicacao != null && ! as_cfg_comunicacao.isEmpty())
				if((io_parametro_cfg == null) || (io_parametro_cfg.DalbeTorAutomationConfiguracao.in_interface == null) || (io_parametro_cfg.DalbeTorAutomationConfiguracao.in_interface.intValue() == 0))
					io_parametro_cfg = new DalbeTorParametroComunicacao(AutomacaoXmlFormatar(as_cfg_comunicacao));
			
			// Mode and window globals are recomputed only for a first configuration or one whose
			// XML differs ignoring case.
			if(io_parametro_cfg != null && (lo_comunicacao_anterior == null || ! lo_comunicacao_anterior.XmlGet().equalsIgnoreCase(io_parametro_cfg.XmlGet())))
			{
				if(io_parametro_cfg.DalbeTorAutomationConfiguracao.in_interface == null)
					throw new DalbeTorProcessamentoException("Modo de processamento indefinido\n\n");
	
				DalbeTorClient.ALWAYS_ON_TOP = (io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_always_on_top != null) && io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_always_on_top;
				
				// With an automation instance registered, mode is forced to 3 and the window
				// hidden; otherwise the configured interface becomes the mode and the window is
				// visible except in modes 3, 5 and 6.
				if(VSPagueClient.io_hmp_instance != null) // Automation
				{
					io_transaction_manager.io_client.in_mode = 3;
					DalbeTorClient.VISIBLE = false;
				}
				else
				{
					io_transaction_manager.io_client.in_mode = io_parametro_cfg.DalbeTorAutomationConfiguracao.in_interface;
					DalbeTorClient.VISIBLE = (io_transaction_manager.io_client.in_mode != 3 && io_transaction_manager.io_client.in_mode != 5 && io_transaction_manager.io_client.in_mode != 6);
				} // else
				
				// The receipt separator defaults to slash followed by backslash when not
				// configured.
				DalbeTorClient.COMPROVANTE_SEPARADOR = (io_parametro_cfg.DalbeTorAutomationConfiguracao.is_comprovante_separador != null) ? io_parametro_cfg.DalbeTorAutomationConfiguracao.is_comprovante_separador : "/\\" ;
				DalbeTorClient.COMPROVANTE_NULO = io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_comprovante_nulo;
			} // if
			
			if(io_mn_item_visivel != null)
			{
				// The Visivel menu entry is enabled and checked only in modes 0 and 1.
				final boolean lb_visible = (io_transaction_manager.io_client.in_mode == 0 || io_transaction_manager.io_client.in_mode == 1);
				
				io_mn_item_visivel.setEnabled(lb_visible);
				io_mn_item_visivel.setState(lb_visible);
			
				final boolean lb_toolbar_habilitar = (io_cfg_data != null && io_cfg_data.io_cfg_terminal.ib_toolbar_habilitar && DalbeTorClient.VISIBLE);
				io_mn_modo_toolbar.setEnabled(lb_toolbar_habilitar);
				
				// With the toolbar hidden, window visibility follows the mode; with it shown but
				// no longer allowed, shortcuts are rebuilt, the toolbar hidden and the window
				// shown.
				if(! io_transaction_manager.io_client.ToolbarGet().isVisible())
					io_transaction_manager.io_client.Visible(lb_visible);
				else
					if(! lb_toolbar_habilitar)
					{
						io_transaction_manager.io_client.ShortCutGet().CreateComponents();
						io_transaction_manager.io_client.ShortCutGet().EnableSet(true);
						io_transaction_manager.io_client.ToolbarGet().VisibleSet(false);
						io_transaction_manager.io_client.Visible(true);
					}
			} // if(io_mn_item_visivel != null)
			
			if(io_mn_item_topo != null)
			{
				io_mn_item_topo.setState(DalbeTorClient.ALWAYS_ON_TOP);
				VBIWindow.AlwaysOnTopSet(DalbeTorClient.ALWAYS_ON_TOP);
			}
			
			// The progress window is instantiated on success and on failure alike.
			io_transaction_manager.WindowProgressInstanciar();
			
			if(! io_transaction_manager.io_client.ToolbarGet().isVisible())
				io_transaction_manager.io_client.ShortCutGet().EnableSet(true);
		}
		catch(Exception ex)
		{
			// Any failure turns the tray icon red and is shown in an error window instead of
			// propagating.
			if(io_tray_icon != null)
				io_tray_icon.ImageSet(VBIImage.v$pague_red_16x16);
			
			io_transaction_manager.WindowProgressInstanciar();
			
			io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
		}
	}

	private final String AutomacaoXmlFormatar(final String as_xml_comunicacao)
	{
		// Rewraps the automation section as XMLRoot, then DalbeTorParametroComunicacao, then
		// DalbeTorAutomationConfiguracao, keeping any text before an existing XMLRoot tag; the
		// section ends at the io_cfg_sap closing tag when the XML mentions io_cfg_sap. Without a
		// section the input is returned unchanged.
		final String ls_xml_nome = DalbeTorParametroComunicacao.class.getSimpleName();
		final String ls_xml_informacao_header = "<DalbeTorAutomationConfiguracao>";
		final String ls_xml_informacao_trailer = (as_xml_comunicacao.contains("io_cfg_sap")) ? "</io_cfg_sap>" : "</DalbeTorAutomationConfiguracao>";
		final String ls_xml_header = "<XMLRoot>";
		final String ls_xml_trailer = "</XMLRoot>";
		final String ls_xml_estrutura = VeSString.Substring(as_xml_comunicacao, ls_xml_informacao_header, 1, ls_xml_informacao_trailer, 1);

		return (ls_xml_estrutura != null) ? (((as_xml_comunicacao.indexOf(ls_xml_header) >= 0) ? as_xml_comunicacao.substring(0, as_xml_comunicacao.indexOf(ls_xml_header)) : "")+ls_xml_header+
			"<"+ls_xml_nome+">"+ls_xml_informacao_header+ls_xml_estrutura+ls_xml_informacao_trailer+"</"+ls_xml_nome+">"+ls_xml_trailer) : as_xml_comunicacao;
	}

	/**
	 * Inicia a comunica&ccedil;&atilde;o com a automa&ccedil;&atilde;o conforme o modo de processamento configurado
	 * (Standalone, Foreground, Background/Websocket, Driver ou File).
	 */
	public void AutomacaoIniciar()
	{
		try
		{
			// Without parameters no link is opened; the error reaches the window like every other
			// failure here.
			if(io_parametro_cfg == null)
				throw new DalbeTorProcessamentoException("Não foi possível abrir a porta de comunicação. Automação inoperante.\n\n");
			
			// Port choice: the command-line port, else a configured port above 1, else 60906; with
			// no command-line port and a configured 1 the result is 60906.
			final VeSInteger ln_port = (io_transaction_manager.io_client.ArgumentsClientGet().ApplicationPortGet() != null) ? io_transaction_manager.io_client.ArgumentsClientGet().ApplicationPortGet() : ((io_parametro_cfg.DalbeTorAutomationConfiguracao.in_port != null) && (io_parametro_cfg.DalbeTorAutomationConfiguracao.in_port.compareTo(Integer.valueOf(1)) > 0)) ? new VeSInteger(io_parametro_cfg.DalbeTorAutomationConfiguracao.in_port.intValue()) : new VeSInteger(60906L);
			final boolean lb_trace = io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_trace || io_transaction_manager.io_client.ArgumentsClientGet().ApplicationTraceEnable();
			String ls_modo_processamento = null;
			
			switch(io_transaction_manager.io_client.in_mode)
			{
				// Mode 0 is an error, 1 standalone closes any automation link, 2, 3 and 6 open a
				// socket listener, 4 uses request and response files; other values change nothing.
				case 0:
					throw new DalbeTorProcessamentoException("Modo de processamento ("+io_transaction_manager.io_client.in_mode+") indefinido"+ "\n"+"\n");
				case 1:
					ls_modo_processamento = "Standalone";
					AutomacaoComunicacaoFinalizar();
				break;
				case 2:
				case 3:
				case 6:
					{
						final int ln_array_size;
						boolean lb_same_object = false;
						int ln_indice_socket;
						
						// A port already in io_arl_socket skips the whole branch, so no new
						// interaction is made and no mode line is logged.
						if((ln_array_size = io_arl_socket.size()) > 0)
							for(ln_indice_socket=0;ln_indice_socket<ln_array_size;ln_indice_socket++)
							{
								if((lb_same_object = (ln_port.compareTo(io_arl_socket.get(ln_indice_socket))==0)))
									break;
							} // for, if((ln_array_size = io_arl_socket.size()) > 0)
						
						if(! lb_same_object)
						{
							io_arl_socket.add(ln_port);

							if(io_transaction_manager.io_client.ArgumentsClientGet().ApplicationPortGet() != null && ! io_transaction_manager.io_client.ArgumentsClientGet().ApplicationPortGet().equals(ln_port))
								throw new DalbeTorProcessamentoException("Porta de comunicação com a automação difere da configurada no servidor\n\n");
							// The previous interaction is finalized before the new listener
							// configuration is built.
							AutomacaoComunicacaoFinalizar();
							Object lo_configuration = new VeSCommSocketConfiguration();
							// A websocket configuration replaces the socket one when ib_websocket
							// is true, and both are filled through the socket type; the 1000 ms
							// reconnection delay is set only when a host is configured.
							if(io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_websocket != null && io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_websocket)
								lo_configuration = new VBICommWebsocketConfiguration();
							((VeSCommSocketConfiguration)lo_configuration).is_host = (io_parametro_cfg.DalbeTorAutomationConfiguracao.is_host != null) ? io_parametro_cfg.DalbeTorAutomationConfiguracao.is_host : "";
							((VeSCommSocketConfiguration)lo_configuration).in_port = ln_port;
							((VeSCommSocketConfiguration)lo_configuration).ib_secure_socket_layer = io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_secure_socket_layer;
							((VeSCommSocketConfiguration)lo_configuration).in_reconnect_automatic_delay = (io_parametro_cfg.DalbeTorAutomationConfiguracao.is_host != null) ? Long.valueOf(1000L) : null;
							((VeSCommSocketConfiguration)lo_configuration).ib_trace = lb_trace;
							VeSComm lo_com_listen = VeSComm.Factory(((VeSCommSocketConfiguration)lo_configuration).XmlGet());
							if(io_transaction_manager.io_client.in_mode == 2)
							{
								ls_modo_processamento = "Foreground";
								io_client_automation_interaction = new VSPagueClientAutomationInteractionForeground(io_transaction_manager, lo_com_listen);
							}
							else if(io_transaction_manager.io_client.in_mode == 6)
							{
								// Driver mode builds its own commercial-application comm from the
								// configuration, then stores mode 3 in the client.
								ls_modo_processamento = "Driver";
								io_client_automation_interaction = new VSPagueClientAutomationInteractionDriver(io_transaction_manager, new VSPagueClientCommAplicacaoComercial(io_transaction_manager.io_client.getClientId(), (VeSCommConfiguration) lo_configuration) , null);
								io_transaction_manager.io_client.in_mode = 3;
							}
							else if(io_transaction_manager.io_client.in_mode == 3)
							{
								ls_modo_processamento = io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_websocket != null && io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_websocket ? "Websocket" : "Background";
								io_client_automation_interaction = new VSPagueClientAutomationInteractionBackground(io_transaction_manager, lo_com_listen, null);
							}
						} // if(! lb_same_object)
					}
				break;
				case 4:
					ls_modo_processamento = "File";
					AutomacaoComunicacaoFinalizar();
					// File mode passes the request and response paths, receipt copy choice, tag
					// validation flags and undo-confirmation flag from the configuration.
					io_client_automation_interaction = new DalbeTorClientAutomationInteractionFile(io_transaction_manager, io_parametro_cfg.DalbeTorAutomationConfiguracao.is_path_request, io_parametro_cfg.DalbeTorAutomationConfiguracao.is_path_response, io_parametro_cfg.DalbeTorAutomationConfiguracao.is_impressao_via, io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_tags_validar, io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_tag_proprietaria, io_parametro_cfg.DalbeTorAutomationConfiguracao.ib_solicitar_confirmacao_desfazimento, lb_trace);
				break;
			}

			if(ls_modo_processamento != null)
				LOGGER.info("{}: {}", io_transaction_manager.getTransactionId(), "Aplicação configurada com modo de processamento \""+ls_modo_processamento+"\"");
				
		} // try
		catch(Exception ex)
		{
			// Failures are shown in the client error window instead of propagating.
			io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
		} // catch
	}

	/**
	 * Finaliza a comunica&ccedil;&atilde;o com a automa&ccedil;&atilde;o.
	 * @throws DalbeTorProcessamentoException
	 */
	private void AutomacaoComunicacaoFinalizar() throws DalbeTorProcessamentoException
	{
		if(io_client_automation_interaction != null)
		{
			// Finalize runs before the field is cleared, so a failing Finalize leaves the old
			// interaction in place.
			io_client_automation_interaction.Finalize();
			io_client_automation_interaction = null;
		}
	}

	/**
	 * Cria o &iacute;cone do aplicativo na bandeja de programa do sistema.
	 */
	public void CreateTrayIcon()
	{
		try
		{
			final PopupMenu lo_mn_tray = new PopupMenu();
			// The icon starts red with the application name, ampersands replaced by e, plus the
			// command-line port in parentheses when one is given; Start edits this tooltip on
			// later runs.
			io_tray_icon = new VBITrayIcon(VBIImage.v$pague_red_16x16, DalbeTorClient.ApplicationGet().replace('&', 'e')+((io_transaction_manager.io_client.ArgumentsClientGet().ApplicationPortGet() != null)?"("+io_transaction_manager.io_client.ArgumentsClientGet().ApplicationPortGet()+")":""), lo_mn_tray);
			
			// Optional items supplied by the client window come first in the menu.
			final ArrayList<MenuItem> lo_al_menu_item = io_transaction_manager.io_client.MenuItemOptionalAdd();
			MenuItem[] lo_mn_item = new MenuItem[lo_al_menu_item.size()];
			lo_mn_item = lo_al_menu_item.toArray(lo_mn_item);

			for(int ln_1=0;ln_1<lo_mn_item.length;ln_1++)
				lo_mn_tray.add(lo_mn_item[ln_1]);

			lo_mn_tray.addSeparator();

			final Menu ao_mn_verificar = new Menu("Verificar")
			{
				{
					add(new MenuItem("PIN-Pad")
					{
						{
							addActionListener(new ActionListener()
							{
								public void actionPerformed(final java.awt.event.ActionEvent ao_evt)
								{
									try
									{
										// The PIN-pad check opens the link, errors if no PIN-pad
										// is obtained, disconnects and clears ib_falha_pinpad,
										// which lets the decoration thread show the normal image
										// again.
										io_transaction_manager.PinpadComunicacaoIniciar();
										if(io_transaction_manager.io_client.PinpadGet() == null)
											throw new Exception("Não foi possível conectar no PIN-Pad");
										io_transaction_manager.io_client.PinpadGet().Disconnect();
										io_transaction_manager.ib_falha_pinpad = false;
									}
									catch(Exception ex)
									{
										io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
									} // catch
								}
							});
						} // add(new MenuItem("PIN-Pad")
					});
				}
			};
			lo_mn_tray.add(ao_mn_verificar);

			io_mn_modo_toolbar = new Menu("Modo")
			{
				{
					add(new MenuItem("Horizontal")
					{
						{
							addActionListener(new ActionListener()
							{
								public void actionPerformed(final java.awt.event.ActionEvent ao_evt)
								{
									io_transaction_manager.io_client.ToolbarGet().ToolBarDimension(io_transaction_manager.io_client.ToolbarGet().HORIZONTAL, io_transaction_manager.io_client.ShortCutGet().ShortCutButtonsGet());
									io_transaction_manager.io_client.ToolbarGet().VisibleSet(true);
									// Choosing a toolbar layout shows the toolbar with the current
									// shortcut buttons and unchecks the Visivel entry.
									io_mn_item_visivel.setState(false);
								}
							});
						}
					}); // add(new MenuItem("Horizontal")

					add(new MenuItem("Vertical")
					{
						{
							addActionListener(new ActionListener()
							{
								public void actionPerformed(final java.awt.event.ActionEvent ao_evt)
								{
									io_transaction_manager.io_client.ToolbarGet().ToolBarDimension(io_transaction_manager.io_client.ToolbarGet().VERTICAL, io_transaction_manager.io_client.ShortCutGet().ShortCutButtonsGet());
									io_transaction_manager.io_client.ToolbarGet().VisibleSet(true);
									io_mn_item_visivel.setState(false);
								}
							});
						}
					}); // add(new MenuItem("Vertical")
				}
			};
			// The layout menu starts enabled only when the window is visible; AutomacaoConfigurar
			// adjusts it later.
			io_mn_modo_toolbar.setEnabled(DalbeTorClient.VISIBLE);
			lo_mn_tray.add(io_mn_modo_toolbar);

			final Menu ao_mn_opcoes = new Menu("Opções")
			{
				{
					io_mn_item_topo = new CheckboxMenuItem("No topo");
					io_mn_item_topo.addItemListener(new ItemListener()
					{
						public void itemStateChanged(final ItemEvent evt)
						{
							// Always-on-top for windows follows the checkbox state.
							io_mn_item_topo.setState(io_mn_item_topo.getState());
							VBIWindow.AlwaysOnTopSet(io_mn_item_topo.getState());
						} // public void itemStateChanged(ItemEvent evt)
					});
					add(io_mn_item_topo);

					io_mn_item_visivel = new CheckboxMenuItem("Visivel");
					io_mn_item_visivel.addItemListener(new ItemListener()
					{
						public void itemStateChanged(final ItemEvent evt)
						{
							// Toggling Visivel rebuilds and enables shortcuts, flips main window
							// visibility and hides the toolbar.
							io_transaction_manager.io_client.ShortCutGet().CreateComponents();
							io_transaction_manager.io_client.ShortCutGet().EnableSet(true);
							io_transaction_manager.io_client.Visible(! io_transaction_manager.io_client.Visible());
							io_transaction_manager.io_client.ToolbarGet().VisibleSet(false);
						} // public void itemStateChanged(ItemEvent evt)
					});
					add(io_mn_item_visivel);
				} // lo_mn_tray.add(new Menu("Opções")
			};
			lo_mn_tray.add(ao_mn_opcoes);

			lo_mn_tray.addSeparator();

			final MenuItem lo_mn_item_sobre = new MenuItem("Sobre");
			lo_mn_item_sobre.addActionListener(new AbstractAction()
			{
				public void actionPerformed(ActionEvent e)
				{
					VBIVersion vbiVersion = DalbeTorClient.ApplicationVersionGet();
					VBIVersionDialog vbiVersionDialog = new VBIVersionDialog(vbiVersion);
					vbiVersionDialog.AboutShow();
				}
			});
			lo_mn_tray.add(lo_mn_item_sobre);
			
			lo_mn_tray.addSeparator();

			final MenuItem lo_mn_item_sair = new MenuItem("Sair");
			// Exit releases the application lock before ending the JVM.
			lo_mn_item_sair.addActionListener(new ActionListener() { public void actionPerformed(final java.awt.event.ActionEvent ao_evt) { io_transaction_manager.io_client.ApplicationUnlock();System.exit(0); } });
			lo_mn_tray.add(lo_mn_item_sair);

		} // try
		catch(SecurityException ex)
		{
			new SecurityException("Não foi possivel carregar o System Tray para este sistema operacional", ex);
		}
		catch(Exception ex) { io_transaction_manager.io_client.Visible(true);VBIWindowMessage.InformationShow("O sistema operacional não suporta o TrayIcon"); ex.printStackTrace(); }
	} // CreateTrayIcon
	
	/*
	 * Atualizacao
	 */
	public Thread Update()
	{
		// Starts the download on its own thread and returns that thread to the caller.
		final Thread lo_update = new UpdateProcess();
		lo_update.start();
		return lo_update;
	}

	public DalbeTorTransactionInteraction getAutomationInteraction()
	{
		// An active automation interaction takes precedence over the client's own transaction
		// interaction.
		return (io_client_automation_interaction != null) ? io_client_automation_interaction : io_transaction_manager.io_client.TransactionInteractionGet();
	}

	/**
	 * Respons&aacute;vel por processar a atualiza&ccedil;&atilde;o remota do V$PagueClient.<br/>
	 * <p>
	 * O arquivo &eacute; recebido em partes pelo servi&ccedil;o DalbeTorClientUtil.SERVICE_UPDATE, gravado em
	 * V$PagueClient.TMP e, ap&oacute;s a verifica&ccedil;&atilde;o do MD5, renomeado para V$PagueClient.NEW.
	 * </p>
	 */
	private final class UpdateProcess extends Thread
	{
		/**
		 * Progress window created with the thread and shown according to DalbeTorClient.VISIBLE.
		 */
		private VBIWindowApplicationUpdate	io_window_update;

		private UpdateProcess()
		{
			super("Update Process");

			io_window_update = new VBIWindowApplicationUpdate(DalbeTorClient.ApplicationNameGet()+" - Atualização de versão", "VBI"+VBIFile.NAME_SEPARATOR+"V$Pague"+VBIFile.NAME_SEPARATOR+"Client"+VBIFile.NAME_SEPARATOR, DalbeTorClient.ApplicationNameGet(), 490, 215, VBIImage.dialog_information_48x48, DalbeTorClient.VISIBLE);
			
			setDaemon(true);
			// Daemon thread at 20 percent priority.
			setPriority(VBIThread.ThreadPriorityPercentageGet(20.0));
		}

		public void run()
		{
			DalbeTorUpdate lo_update;
			final String ls_cfg_filename_new = "V$PagueClient.NEW";
 			
			// An already downloaded .NEW file blocks a new download and is reported in the window
			// instead.
			if(! VBIFile.FileExists(ls_cfg_filename_new))
			{
				try
				{
					final VBIDatetime ld_data_modified = new VBIDatetime(new File("V$PagueClient.jar").lastModified());
					final String ls_cfg_filename_tmp = "V$PagueClient.TMP";

					// Any earlier temporary file is deleted before the first chunk is written.
					VBIFile.FileDelete(ls_cfg_filename_tmp); // Se possivel, deletar arquivo antigo antes de receber um novo.
						
					final int ln_old_position = 0;
					
					lo_update = new DalbeTorUpdate();
					final String[] ls_terminal_endereco = ConnectionIdentifierGet();
					// First request: position 0, size -1, the current version, the jar's
					// modification time and the terminal identity.
					lo_update.io_resources = new DalbeTorUpdate.ResourceToUpdate[]
						{
 							lo_update.new ResourceToUpdate(ls_cfg_filename_new, DalbeTorClient.ApplicationVersionGet().toString(), ld_data_modified, -1, ln_old_position, null, 0, false, null, ls_terminal_endereco)
						};
					
					while(true)
					{
						// Each round trip uses the 180 s timeout and returns the next chunk with
						// its position and total size.
						lo_update = (DalbeTorUpdate)SendReceive(DalbeTorClientUtil.SERVICE_UPDATE, lo_update, SERVICE_OS_CONSULT_TIMEOUT);
						
						if(lo_update.io_resources == null)
							throw new DalbeTorClientException("Atualização indisponível. Habilite-a no servidor primeiro.");
	
						VBIFile.ByteToFile(ls_cfg_filename_tmp, lo_update.io_resources[0].ih_resource_data, true);
						// Progress is position*100/total: 32768 of 131072 bytes gives 25.
						if(io_tray_icon != null)
							io_window_update.ProgressValueSet((lo_update.io_resources[0].in_resource_position*100)/lo_update.io_resources[0].in_resource_total_size); // Atualiza o status da janela enquanto baixa
			
						// When the position reaches the total, the temporary file's MD5 must equal
						// the server's for it to be renamed to .NEW; a mismatch aborts with an
						// error, and no MD5 just ends the loop.
						if(lo_update.io_resources[0].in_resource_position == lo_update.io_resources[0].in_resource_total_size)
						{
							if(lo_update.io_resources[0].ih_resource_md5 != null)
							{
								if(Arrays.equals(lo_update.io_resources[0].ih_resource_md5, VBISecurity.MD5Compute(ls_cfg_filename_tmp)))
								{
									VBIFile.FileRename("", ls_cfg_filename_tmp, ls_cfg_filename_new);
									break;
								}
								else
									throw new DalbeTorClientException("Atualização cancelada - Falha na verificação do arquivo recebido");
							}
							else
							{
								new DalbeTorClientException("Atualização cancelada - Falha na verificação do arquivo recebido");
								break;
							}
						}
						
						// The next request echoes the server's total and position so the server
						// sends the following chunk.
						lo_update.io_resources = new DalbeTorUpdate.ResourceToUpdate[]
						{
							lo_update.new ResourceToUpdate(ls_cfg_filename_new, DalbeTorClient.ApplicationVersionGet().toString(), ld_data_modified, lo_update.io_resources[0].in_resource_total_size, lo_update.io_resources[0].in_resource_position, null, 0, false, null, ls_terminal_endereco)
						};
					}
				} // try
				catch(final Exception ex)
				{
					ex.printStackTrace();
					
					// Client exceptions stop the window animation and show their message with an
					// error icon; every failure also opens an error window.
					if(ex instanceof DalbeTorClientException)
					{
						io_window_update.io_thd_theme.interrupt();
						io_window_update.LegendSet(ex.getMessage());
						io_window_update.IconSet(VBIImage.dialog_error_48x48);
					}

					io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
				} // catch
			} // if(! FileExists(ls_cfg_filename_new))
			else
			{
				io_window_update.io_thd_theme.interrupt();
				io_window_update.LegendSet("Já existe uma versão atualizada no diretório (VBI"+VBIFile.NAME_SEPARATOR+"V$Pague"+VBIFile.NAME_SEPARATOR+"Client"+VBIFile.NAME_SEPARATOR+")");
				io_window_update.IconSet(VBIImage.dialog_error_48x48);
			}

		} // public void run()
	}

	public boolean EmployeeAuthentication(final String as_user, final String as_password) throws Exception
	{
		// Sends establishment, store, terminal and credentials as a merchant user; the reply is
		// cast to Boolean.
		final Object lo_receive = SendReceive(DalbeTorClientUtil.SERVICE_AUTHENTICATION, new DalbeTorAuthenticate(io_transaction_manager.io_client.is_estabelecimento, io_transaction_manager.io_client.is_loja, io_transaction_manager.io_client.is_terminal, as_user, as_password, DalbeTorClientUtil.USUARIO_LOJISTA), DalbeTorClientToServer.SERVICE_AUTHENTICATION_TIMEOUT);
		return (Boolean)lo_receive;
	}

	public final DalbeTorOSConsult ManutencaoRedeConsultar(final VeSInteger[] an_sequencial) throws Exception
	{
		DalbeTorOSConsult lo_consult_os = null;

		// Without sequence numbers the query is built from the terminal configuration and the
		// datastore's network and network version; with them only the numbers are sent.
		if(an_sequencial == null)
			lo_consult_os = new DalbeTorOSConsult(TerminalConfiguracaoGet(io_transaction_manager.io_datastore).is_estabelecimento, TerminalConfiguracaoGet(io_transaction_manager.io_datastore).is_loja, TerminalConfiguracaoGet(io_transaction_manager.io_datastore).is_terminal, io_transaction_manager.io_datastore.TransacaoGet().is_rede, io_transaction_manager.io_datastore.TransacaoGet().is_rede_versao, null, null, null, null);
		else
			lo_consult_os = new DalbeTorOSConsult(an_sequencial);

		lo_consult_os = (DalbeTorOSConsult)SendReceive(DalbeTorClientUtil.SERVICE_CONSULTAR_OS, lo_consult_os, DalbeTorClientToServer.SERVICE_OS_CONSULT_TIMEOUT);
		return lo_consult_os;
	}

	public DalbeTorTransactionConsult TransacaoConsultar(DalbeTorTransactionConsult ao_pending)	throws Exception
	{
		// A null request becomes a new one; identity fields are always overwritten and the type is
		// taken from the datastore when it has one.
		if(ao_pending == null)
			ao_pending = new DalbeTorTransactionConsult();

		ao_pending.is_estabelecimento = io_transaction_manager.io_client.is_estabelecimento;
		ao_pending.is_loja = io_transaction_manager.io_client.is_loja;
		ao_pending.is_terminal = io_transaction_manager.io_client.is_terminal;
		ao_pending.is_tipo_transacao = (io_transaction_manager.io_datastore.TransacaoGet().is_tipo != null) ? io_transaction_manager.io_datastore.TransacaoGet().is_tipo : ao_pending.is_tipo_transacao;

		return (DalbeTorTransactionConsult)SendReceive(DalbeTorClientUtil.SERVICE_TRANSACTION_CONSULT, ao_pending, DalbeTorClientToServer.SERVICE_TRANSACTION_CONSULT_TIMEOUT);
	}

	public boolean TransacaoPendenteConsultar(final Object[] ao_dados_transacao) throws Exception
	{
		// The reply is cast to Boolean.
		final Object lo_receive = SendReceive(DalbeTorClientUtil.SERVICE_CONSULT_PENDING_UPDATE, ao_dados_transacao, DalbeTorClientToServer.SERVICE_PENDING_CONSULT_UPDATE_TIMEOUT);
		return (Boolean)lo_receive;
	}

	public final ArrayList PasswordChange(final ArrayList<String> ao_valor_usuario) throws Exception
	{
		return (ArrayList)SendReceive(DalbeTorClientUtil.SERVICE_PASSWORD_CHANGE, ao_valor_usuario, DalbeTorClientToServer.SERVICE_PASSWORD_CHANGE_TIMEOUT);
	}

	/**
	 * Aguarda o retorno de um servi&ccedil;o enviado ao servidor.
	 * @param an_time Tempo m&aacute;ximo de espera em milisegundos; 0 aguarda indefinidamente.
	 * @param ao_service Servi&ccedil;o aguardado.
	 * @return Resultado da execu&ccedil;&atilde;o do servi&ccedil;o.
	 */
	protected Object ReceiveWait(final long an_time, final VeSCommService ao_service) throws Exception
	{
		Object lo_return = null;
		// io_received must already hold a queue for the service, which Start provides.
		LinkedBlockingQueue lo_lbq_service = io_received.get(ao_service.is_service);

		try
		{
			// A time of 0 blocks in take until something arrives; any other value polls for at
			// most that many ms and yields null on expiry.
			if((lo_return = (an_time == 0) ? lo_lbq_service.take() : lo_lbq_service.poll(an_time, TimeUnit.MILLISECONDS)) instanceof Throwable)
			{
				VBI.Trace("[ARRUMAR] Não deveria receber uma exceção sem estar dentro do VeSCommServiceExecuted");
				((Throwable)lo_return).printStackTrace();
				
				// A raw Throwable is traced, the service object is pushed onto the same queue via
				// io_sended, and a client exception is thrown.
				if(io_sended.containsKey(ao_service.is_service))
				{
					final LinkedBlockingQueue lo_arl = io_sended.get(ao_service.is_service);
					lo_arl.add(ao_service);
				}

				throw new DalbeTorClientException((Throwable)lo_return);
			}
			else if(lo_return instanceof VeSCommServiceExecuted)
			{
				final VeSCommServiceExecuted lo_service_executed = (VeSCommServiceExecuted)lo_return;
				
				// An executed service carrying an exception throws it wrapped; otherwise the
				// payload is unwrapped, while the SYN byte passes through unchanged.
				if(lo_service_executed.io_exception != null)
					throw new DalbeTorClientException(lo_service_executed.io_exception);

				lo_return = lo_service_executed.io_executed;
			}
		}
		catch(InterruptedException ex) { throw ex; }

		// Null, as from a poll timeout, throws code 30001 with message 142, adapted to the
		// datastore's network when a datastore exists.
		if(lo_return == null)
			throw new DalbeTorClientException(io_transaction_manager.DatastoreGet()!=null ? io_transaction_manager.DatastoreGet().RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(142), true) : DalbeTorMessageOld.MessageGet(142).toString(), 30001);

		return lo_return;
	}

	/**
	 * Finaliza as threads e desconecta do servidor.
	 */
	public void Stop()
	{
		// Each live thread is interrupted and its field nulled; the loops test their own field, so
		// nulling ends them even where the interrupt is caught. A field holding a dead thread
		// keeps its value, so Start will not recreate it.
		if(io_th_receive != null && io_th_receive.isAlive())
		{
			io_th_receive.interrupt();
			io_th_receive = null;
		}

		if(io_th_getlog != null && io_th_getlog.isAlive())
		{
			io_th_getlog.interrupt();
			io_th_getlog = null;
		}

		if(io_th_parametro_atualizar != null && io_th_parametro_atualizar.isAlive())
		{
			io_th_parametro_atualizar.interrupt();
			io_th_parametro_atualizar = null;
		}

		if(io_th_color != null && io_th_color.isAlive())
		{
			io_th_color.interrupt();
			io_th_color = null;
		}

		// Disconnect errors are ignored.
		try { Disconnect(); } catch(VeSComm.VeSCommException ex) { }
	}

	@Deprecated
	public final boolean isUpdating()
	{
		return false;
	}

	public Boolean isActive()
	{
		// Returns false when there is no activation or it is inactive, so the Boolean is never
		// null.
		if(io_activate != null && io_activate.ib_active)
			return true;

		return false;
	}

	/**
	 * Obt&eacute;m a configura&ccedil;&atilde;o do terminal a partir da configura&ccedil;&atilde;o informada.
	 */
	public DalbeTorConfiguracaoTerminal TerminalConfiguracaoGet(final DalbeTorConfiguracaoPesquisar ao_configuracao) 
	{
		return ao_configuracao.ConfiguracaoDataGet().io_cfg_terminal;
	}

	private final int TimeOutTerminalGet() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Terminal timeout in seconds, defaulting to 60 when any level of the configuration is
		// missing; TransactionSendReceive multiplies it by 1000.
		return (io_transaction_manager.io_datastore.ConfiguracaoDataGet() != null && io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal != null && io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_timeout != null) ? io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_timeout.intValue() : 60;
	}
	
	/**
	 * Informa&ccedil;&atilde;o dos dados de comunica&ccedil;&atilde;o.
	 * @return Dados de identifica&ccedil;&atilde;o do terminal: nome, endere&ccedil;os, porta e, se houver, CNPJ/CPF.
	 */
	public final String[] ConnectionIdentifierGet()
	{
		// Example: name PC1, addresses [aa, null, bb] and port 5000 give [PC1, aa-bb, 5000]; a tax
		// id adds a fourth entry.
		String[]	ls_identificar = {
				io_parametro_information.is_computador_nome,
				VeSUtil.ArrayToString((String[])VeSUtil.ArrayNullRemove(io_parametro_information.is_computador_endereco),"-"),
				(io_parametro_information.in_computador_porta == null) ? null : io_parametro_information.in_computador_porta.toString()
			};

		if(io_parametro_information.is_cnpj_cpf != null)
			ls_identificar = (String[])VeSUtil.ArrayConcatenate(ls_identificar, new String[]{io_parametro_information.is_cnpj_cpf});

		return ls_identificar;
	}
	
	/**
	 * Informa&ccedil;&atilde;o dos dados de comunica&ccedil;&atilde;o.<br/>
	 * @param as_identifier Adiciona mais uma informa&ccedil;&atilde;o no campo de identifier.
	 * @param as_hostname   Nome da m&aacute;quina na rede.
	 * @param an_port Porta do terminal.
	 */
	public final void ConnectionIdentifierSet(final String as_identifier, final String as_hostname, final String[] as_mac_address, final VeSInteger an_port, final String as_estabelecimento, final String as_loja, final String as_terminal, final String as_cnpj_cpf)
	{
		// Rebuilt as inactive, with the running client version and no parameter version.
		io_parametro_information = new DalbeTorParametroInfo(false, as_hostname, as_mac_address, an_port, as_estabelecimento, as_loja, as_terminal, null, DalbeTorClient.ApplicationVersionGet().toString(), as_cnpj_cpf);

		// Identifier format: name(addresses)/app(host)/(identifier), followed by /port and /taxid
		// when present.
		IdentifierSet(io_parametro_information.is_computador_nome+"("+VeSUtil.ArrayToString(io_parametro_information.is_computador_endereco)+")"+"/"+VBIMain.ApplicationGet()+"("+VBIMain.HOST_NAME+")"+"/"+"("+as_identifier+")"+((io_parametro_information.in_computador_porta == null) ? "" : "/"+io_parametro_information.in_computador_porta)+(io_parametro_information.is_cnpj_cpf == null ? "" : "/"+io_parametro_information.is_cnpj_cpf));
	}

	public final DalbeTorParametroInfo ParameterInformationGet()
	{
		return io_parametro_information;
	}

}
