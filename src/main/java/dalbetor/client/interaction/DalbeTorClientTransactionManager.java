/*
 * Runs the client side of each payment or admin transaction, from the request sent by the
 * commercial application to the answer sent back to it. Start connects to the server, builds the
 * progress windows, registers a shutdown hook and fills a map from transaction type to a Runnable.
 * TransactionRequest accepts one transaction at a time: it stores it in io_transaction, moves
 * in_state from 0 to 1 and starts a worker thread. That thread brings up the PIN pad, runs the
 * handler for the type and reports the result through AplicacaoTransacaoExecutar, after which
 * ForRequestWait makes the manager idle again. Server calls mostly go through
 * io_wn_progress.MethodExecute with a VeSMethod naming a method of io_client_to_server. The rest
 * handles PIN pad discovery and table loading, key injection, statistics, receipt formatting and
 * printing.
 */
package dalbetor.client.interaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;
import lib.device.DeviceProgressCallback;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.graphic.transacao.lote.DalbeTorWindowLoteColetar;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorTransacao;
import lib.graphic.window.VeSWindowAuthenticate;
import lib.graphic.window.VeSWindowPasswordChange;
import lib.type.VeSMethod;
import dalbetor.client.graphic.transacao.administracao.DalbeTorWindowAdministracaoCancelamentoProcessar;
import dalbetor.client.graphic.transacao.administracao.DalbeTorWindowAdministracaoCartaoConsultar;
import dalbetor.client.graphic.transacao.administracao.DalbeTorWindowAdministracaoExtratoTransacao;
import dalbetor.client.graphic.transacao.administracao.DalbeTorWindowAdministracaoPendenteProcessar;
import dalbetor.client.graphic.transacao.administracao.DalbeTorWindowAdministracaoReimpressaoProcessar;
import dalbetor.client.graphic.transacao.administracao.manutencao.cartao.DalbeTorWindowAdministracaoCartaoManutencao;
import dalbetor.client.graphic.transacao.administracao.manutencao.rede.DalbeTorWindowAdministracaoProcessar;
import dalbetor.client.graphic.transacao.cartao.V$PagueWindowTransacaoCartaoTrocarSenha;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowCartaoConfirmacaoProcessar;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowContaCartaoProcessar;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowRecarregarCartaoProcessar;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoConsultarSaldo;
import dalbetor.client.graphic.transacao.cheque.DalbeTorWindowTransacaoChequeProcessar;
import dalbetor.client.graphic.transacao.conta.boleto.VSPagueWindowBoletoGerarProcessar;
import dalbetor.client.graphic.transacao.conta.boleto.DalbeTorWindowBoletoPagarProcessar;
import dalbetor.client.graphic.transacao.conta.carne.DalbeTorWindowContaCarneProcessar;
import dalbetor.client.graphic.transacao.conta.cartao.DalbeTorWindowContaCartaoConsultar;
import dalbetor.client.graphic.transacao.digital.VSPagueWindowTransacaoDigitalPagar;
import dalbetor.client.graphic.transacao.fidelidade.V$PagueWindowFidelidadeCadastrar;
import dalbetor.client.graphic.transacao.fidelidade.pontos.acumular.V$PagueWindowFidelidadeAcumular;
import dalbetor.client.graphic.transacao.fidelidade.pontos.estornar.V$PagueWindowFidelidadeEstornar;
import dalbetor.client.graphic.transacao.fidelidade.pontos.resgatar.V$PagueWindowFidelidadeResgatar;
import dalbetor.client.graphic.transacao.telefone.DalbeTorWindowTransacaoTelefoneProcessar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.graphic.DalbeTorWindowNavigator;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransactionConsult;
import lib.VBI;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.file.VBIFile;
import lib.type.VeSException;
import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.parameter.ParameterTable;
import lib.VeSVector;
import lib.type.VeSDecimal;
import dalbetor.client.graphic.transacao.dinheiro.DalbeTorWindowTransacaoDinheiroProcessar;
import dalbetor.client.graphic.transacao.lote.DalbeTorWindowLoteProcessar;
import dalbetor.structure.DalbeTorPinpadStatistical;
import lib.type.VBIDatetime;
import lib.type.VeSNumber;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import lib.VBIMain;
import lib.comm.VeSComm;
import dalbetor.structure.DalbeTorParametroInfo;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import lib.comm.structure.VBICommSerialConfiguration;
import lib.comm.structure.VBICommSerialConfigurationAbstract;
import lib.comm.structure.VeSCommConfiguration;
import lib.comm.structure.VeSCommSerialConfiguration;
import lib.comm.structure.VeSCommSocketConfiguration;
import lib.device.pinpad.VeSPinpadCompartilhado.VeSPinpadCompartilhadoException;
import lib.xml.VBIXml;
import dalbetor.automation.VSPagueClientAutomationInteractionDriver;
import dalbetor.client.device.VSPaguePinpadAbecs;
import dalbetor.client.lib.comm.VSPagueClientCommPinpad;
import dalbetor.structure.VSPagueCartaoBandeiraAid;
import image.VBIImage;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.FileOutputStream;
import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import lib.graphic.VeSButton;
import lib.graphic.VeSGui;
import lib.graphic.VeSPrint;
import lib.graphic.window.VBIWindowPrintTextShow;
import lib.graphic.window.VeSWindowException;
import lib.type.VeSString;
import dalbetor.common.graphic.DalbeTorWindowPrintTextShow;
import dalbetor.structure.VSPagueConfiguracaoImpressora;
import dalbetor.client.ProgressCallback;
import dalbetor.structure.DalbeTorConfiguracaoTerminal;

/**
 * Each instance serves one DalbeTorClient and one server link; the fields below are shared between
 * the thread calling TransactionRequest and the per-transaction worker thread it starts.
 */
public final class DalbeTorClientTransactionManager {
	
	/**
	 * Maps an upper-cased network name from a request to the network codes that may stand in for
	 * it, tried in list order by CompatibilidadeTransacaoRedeGet. It is filled only in the
	 * constructor and is never changed afterwards.
	 */
	private final SortedMap<String,ArrayList<String>>	REDES_COMPATIBILIDADE				= new TreeMap<>();
	/**
	 * Additional-information flags keyed by name, written by InformacoesAdicionaisSet; the worker
	 * thread clears this map, io_hmp_produtos and io_hmp_ramo_atividade at the start of every
	 * transaction, so values never carry over between transactions.
	 */
	public final HashMap<String, Boolean>				io_hmp_informacao;
	/**
	 * Product name to sub-product list, written by ProdutosSet and read through ProdutosGet;
	 * cleared with the other commercial maps when each worker thread starts.
	 */
	public final HashMap<String, ArrayList<Object>> 	io_hmp_produtos;
	/**
	 * Business-branch name to product list, written by RamoAtividadeSet; cleared with the other
	 * commercial maps when each worker thread starts.
	 */
	public final HashMap<String, ArrayList<Object>>		io_hmp_ramo_atividade;
	
	private final static Logger									LOGGER		= LoggerFactory.getLogger(DalbeTorClientTransactionManager.class);
	public final DalbeTorClient 								io_client;
	/**
	 * Not final, so the link can be replaced from outside; every server call in this class, direct
	 * or through a VeSMethod by name, goes through whichever object is stored here when the call
	 * runs.
	 */
	public DalbeTorClientToServer 							io_client_to_server;
	/**
	 * Candidate PIN pads: PinpadConfigurar refills it, PinpadConectar cuts it down to the device
	 * that answered and moves that device to index 0, and it is emptied whenever no device could
	 * be reached.
	 */
	public final ArrayList<DalbeTorPinpad> 					io_arl_pinpad = new ArrayList<>();
	
	/**
	 * in_state takes these values, but TransactionRequest writes the literals 0 and 1 and
	 * TransactionFeedback writes 2, so any renumbering must change those sites too.
	 */
	public final static byte STATE_WAITING_FOR_REQUEST 		= 0;
	public final static byte STATE_PROCESSING 				= 1;
	public final static byte STATE_PROCESS_FINISHING 		= 2;
	
    /**
     * When non-null, it replaces message 17 as the text shown and sent to the automation by
     * TransactionStart; in this class it is only set by ContasBancariasProcessar when generating a
     * boleto.
     */
    public String is_authorization_message					= null;
    /**
     * Transaction type to handler, filled by TipoTransacaoAdicionar during Start;
     * TransactionRequest falls back to io_ra_transaction_type_generic for any type with no entry
     * here.
     */
    private final HashMap<String, Runnable> io_group_transaction_type = new HashMap<>();
    
    /**
     * Trimmed copy of a finished transaction kept for resubmission; TransacaoBanrisulSalvar
     * creates it, TransacaoBanrisulChamar resends it, and while it is non-null the worker's
     * finally block drops it instead of resetting the state.
     */
    private DalbeTorTransacao 								io_transaction_temp = null;
    /**
     * Window currently being run by WindowProcessarExecute, null between runs; TransactionRequest
     * unblocks it and Finalize aborts it.
     */
    public DalbeTorWindowProcessar							io_wn_processar;
    /**
     * When non-null, TransactionFeedback(Throwable) records this instead of the problem it was
     * given, and TransactionStart in automation mode skips the send and only clears the window's
     * components.
     */
    public Throwable										io_excecao	= null;
    /**
     * The transaction being processed; null means none. Set it through TransactionSet when the
     * datastore must follow, since several methods below assign the field directly and then
     * restore it.
     */
    private DalbeTorTransacao 								io_transaction;
    /**
     * Channel back to the commercial application that sent the current request;
     * AplicacaoTransacaoExecutar sends the finished transaction through it.
     */
    private DalbeTorTransactionInteraction 					io_interaction_application;
    /**
     * Request state: 0 idle and accepting requests, 1 processing, 2 finishing; TransactionRequest
     * only starts a transaction when it reads 0.
     */
    private byte 											in_state;
    private DalbeTorWindowLoteColetar 						io_wn_lote_processar;
    public DalbeTorConfiguracaoClient 						io_datastore;
    public VeSWindowProgress 								io_wn_progress;
    public DeviceProgressCallback 							deviceProgressCallback;
    public DeviceProgressCallback 							pinpadProgressCallback;
    public VeSWindowResponse 								io_wn_child;
    /**
     * Worker thread of the running transaction, set only after the PIN pad step succeeds, so
     * Finalize can interrupt the handler but not the PIN pad start-up.
     */
    private Thread 											io_th_process 				= null;
    private Thread 											io_thd_shutdown_hook;
    /**
     * Wait time for processing; once non-null it is kept for later transactions, because
     * TransactionRequest only derives it from the terminal configuration while it is null.
     */
    private VeSInteger 										in_transacao_processar 		= null;
    /**
     * True while a PIN pad configuration or connection attempt has not succeeded; PinpadConfigurar
     * sets it before probing and PinpadConectar clears it when tables load.
     */
    public boolean 											ib_falha_pinpad 			= false;
    
    // Abre a janela de processamento de cartão para o tipo da transação corrente
    private final Runnable io_ra_transaction_type_generic = new Runnable() {
        @Override
        public void run() {
            DalbeTorWindowProcessar lo_wnd_cartao_processar = new DalbeTorWindowTransacaoCartaoProcessar(DalbeTorClientTransactionManager.this.io_transaction.is_tipo,
                    DalbeTorClientTransactionManager.this);
            DalbeTorClientTransactionManager.this.WindowProcessarExecute(lo_wnd_cartao_processar);
        }
    };
    
    /**
     * Only fills the compatibility table and stores the collaborators; no connection is made until
     * Start. io_datastore is not assigned here, and ConfigurationVerify rejects every request
     * while it stays null.
     */
    public DalbeTorClientTransactionManager (final DalbeTorClient ao_client, final DalbeTorClientToServer ao_client_to_server) throws Throwable {
        
    	// Redes compatíveis
    	REDES_COMPATIBILIDADE.put("REDE", new ArrayList<String>());
    	REDES_COMPATIBILIDADE.get("REDE").add(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE);
    	REDES_COMPATIBILIDADE.get("REDE").add(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD);
    	REDES_COMPATIBILIDADE.put("REDECARD", new ArrayList<String>());
    	REDES_COMPATIBILIDADE.get("REDECARD").add(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE);
    	REDES_COMPATIBILIDADE.put("SIPAG", new ArrayList<String>());
    	REDES_COMPATIBILIDADE.get("SIPAG").add(DalbeTorClientUtil.TRANSACAO_REDE_FIRSTDATA_SIPAG);
    	REDES_COMPATIBILIDADE.put("VISANET", new ArrayList<String>());
    	REDES_COMPATIBILIDADE.get("VISANET").add(DalbeTorClientUtil.TRANSACAO_REDE_CIELO);
    	REDES_COMPATIBILIDADE.put("VISA", new ArrayList<String>());
    	REDES_COMPATIBILIDADE.get("VISA").add(DalbeTorClientUtil.TRANSACAO_REDE_CIELO);
    	
    	this.io_hmp_informacao = new HashMap<String, Boolean>();
    	this.io_hmp_produtos = new HashMap<String, ArrayList<Object>>();
    	this.io_hmp_ramo_atividade = new HashMap<String, ArrayList<Object>>();
    	this.io_client = ao_client;
    	this.io_client_to_server = ao_client_to_server;
    }
    
    /**
     * Returns the client's id, which prefixes the trace and log lines written throughout this
     * class.
     */
    public String getTransactionId() {
        return io_client.getClientId();
    }
    
	 // iniciar sistema;
    public final void Start() throws DalbeTorClientException {
    	
        // The order matters: ConnectionStart blocks until the server answers, the progress windows
        // must exist before any handler calls io_wn_progress, and the handler map is filled last.
        ConnectionStart();
        WindowProgressInstanciar();
        ShutdownHook();
        TipoTransacaoAdicionar();
    }

  /**
   * Populates the V&S Pague client transactions registry.
   */
  private final void TipoTransacaoAdicionar
  (
  )
  {
    // Each handler runs on the worker thread started by TransactionRequest; most build a window
    // and pass it to WindowProcessarExecute, which closes it in its finally block. A second put
    // under the same key would replace the first.
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            DalbeTorClientTransactionManager.this.WindowProcessarExecute
            (
              new VSPagueWindowTransacaoDigitalPagar
              (
                DalbeTorClientTransactionManager.this
              )
            );
          }
          catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ieoDalbeTorConfiguracaoPesquisarException)
          {
            // Creating this exception window object is the whole error report; nothing is
            // rethrown, so the worker goes on to send feedback with whatever the transaction
            // already holds.
            DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
            (
              ieoDalbeTorConfiguracaoPesquisarException
            );
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            DalbeTorClientTransactionManager.this.WindowProcessarExecute
            (
              new DalbeTorWindowBoletoPagarProcessar
              (
                DalbeTorClientTransactionManager.this
              )
            );
          }
          catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ieoDalbeTorConfiguracaoPesquisarException)
          {
            DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
            (
              ieoDalbeTorConfiguracaoPesquisarException
            );
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_BOLETO_GERAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            DalbeTorClientTransactionManager.this.WindowProcessarExecute
            (
              new VSPagueWindowBoletoGerarProcessar
              (
                DalbeTorClientTransactionManager.this
              )
            );
          }
          catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ieoDalbeTorConfiguracaoPesquisarException)
          {
            DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
            (
              ieoDalbeTorConfiguracaoPesquisarException
            );
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CARNE_PAGAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            DalbeTorClientTransactionManager.this.WindowProcessarExecute
            (
              new DalbeTorWindowContaCarneProcessar
              (
                DalbeTorClientTransactionManager.this
              )
            );
          }
          catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ieoDalbeTorConfiguracaoPesquisarException)
          {
            DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
            (
              ieoDalbeTorConfiguracaoPesquisarException
            );
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            DalbeTorClientTransactionManager.this.WindowProcessarExecute
            (
              new DalbeTorWindowContaCartaoProcessar
              (
                DalbeTorClientTransactionManager.this
              )
            );
          }
          catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ieoDalbeTorConfiguracaoPesquisarException)
          {
            DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
            (
              ieoDalbeTorConfiguracaoPesquisarException
            );
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CARTAO_CONSULTAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            DalbeTorClientTransactionManager.this.WindowProcessarExecute
            (
              new DalbeTorWindowContaCartaoConsultar
              (
                DalbeTorClientTransactionManager.this
              )
            );
          }
          catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ieoDalbeTorConfiguracaoPesquisarException)
          {
            DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
            (
              ieoDalbeTorConfiguracaoPesquisarException
            );
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // Starts the keyboard program before asking for credentials; RuntimeKeyBoard ignores
            // any failure, so a missing program does not stop the flow.
            DalbeTorClientTransactionManager.this.RuntimeKeyBoard("VideoTeclado.exe");
            DalbeTorClientTransactionManager.this.UserAuthenticate();
            // The batch window opens only after UserAuthenticate returns without an exception; it
            // is kept in a field and shown with setVisible instead of through
            // WindowProcessarExecute.
            DalbeTorClientTransactionManager.this.io_wn_lote_processar =
              new DalbeTorWindowLoteColetar
              (
                DalbeTorClientTransactionManager.this
              );
            DalbeTorClientTransactionManager.this.io_wn_lote_processar.setVisible(true);
          }
          catch (VeSWindowAuthenticate.VeSWindowAuthenticateException ieoVeSWindowAuthenticateException)
          {
            // An authentication exception with code 8 is dropped without a message; any other code
            // is shown to the user.
            if (ieoVeSWindowAuthenticateException.in_code != 8)
            {
              DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
              (
                ieoVeSWindowAuthenticateException
              );
            }
          }
          catch (Exception ieoException)
          {
            // Any other failure is only printed, so the worker continues to the feedback step.
            ieoException.printStackTrace();
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          // The cheque window also receives the transaction type, so it can serve every type
          // registered under this key.
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowTransacaoChequeProcessar
            (
              DalbeTorClientTransactionManager.this.io_transaction.is_tipo,
              DalbeTorClientTransactionManager.this
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR, 
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new V$PagueWindowFidelidadeCadastrar
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new V$PagueWindowFidelidadeAcumular
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new V$PagueWindowFidelidadeEstornar
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new V$PagueWindowFidelidadeResgatar
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_RECARREGAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            DalbeTorClientTransactionManager.this.WindowProcessarExecute
            (
              new DalbeTorWindowRecarregarCartaoProcessar
              (
                DalbeTorClientTransactionManager.this,
                DalbeTorClientTransactionManager.this.io_transaction
              )
            );
          }
          catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ieoDalbeTorConfiguracaoPesquisarException)
          {
            DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
            (
              ieoDalbeTorConfiguracaoPesquisarException
            );
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowTransacaoCartaoConsultarSaldo
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new V$PagueWindowTransacaoCartaoTrocarSenha
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONFIRMAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowCartaoConfirmacaoProcessar
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowAdministracaoCancelamentoProcessar
            (
              DalbeTorClientTransactionManager.this
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          // Card lookup needs a connected PIN pad; without one the response is forced to 178 and
          // message 70 is shown instead of opening the window.
          if (DalbeTorClientTransactionManager.this.io_client.PinpadGet() != null)
          {
            DalbeTorClientTransactionManager.this.WindowProcessarExecute
            (
              new DalbeTorWindowAdministracaoCartaoConsultar
              (
                DalbeTorClientTransactionManager.this,
                DalbeTorClientTransactionManager.this.io_transaction
              )
            );
          }
          else
          {
            // Written on the datastore's transaction object, not through io_transaction.
            DalbeTorClientTransactionManager.this.io_datastore.TransacaoGet().is_resposta =
              "178";
            DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
            (
              null,
              DalbeTorClientTransactionManager.this.io_datastore.RedeMensagemEspecificaGet
              (
                DalbeTorMessageOld.MessageGet(70),
                true
              ),
              Boolean.valueOf(DalbeTorClient.VISIBLE),
              null
            );
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowAdministracaoCartaoManutencao
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowAdministracaoProcessar
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // The statement window is built only after authentication succeeds; a failed login
            // skips it entirely.
            DalbeTorClientTransactionManager.this.UserAuthenticate();
            DalbeTorClientTransactionManager.this.WindowProcessarExecute
            (
              new DalbeTorWindowAdministracaoExtratoTransacao
              (
                DalbeTorClientTransactionManager.this,
                DalbeTorClientTransactionManager.this.io_transaction
              )
            );
          }
          catch (VeSWindowAuthenticate.VeSWindowAuthenticateException ieoVeSWindowAuthenticateException)
          {
            if (ieoVeSWindowAuthenticateException.in_code != 8)
            {
              DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
              (
                ieoVeSWindowAuthenticateException
              );
            }
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowAdministracaoReimpressaoProcessar
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE,
      new Runnable()
      {
        @Override
        public void run()
        {
          // Declared outside the try block so the DalbeTorException handler below can tell whether
          // the server lookup returned before the failure.
          DalbeTorTransactionConsult loDalbeTorTransactionConsult = null;

          try
          {
            DalbeTorTransactionConsult loDalbeTorTransactionConsultReference =
              new DalbeTorTransactionConsult
              ();

            // With an original NSU the lookup targets that transaction; without one the navigation
            // option asks the server for the last transaction instead.
            loDalbeTorTransactionConsultReference.in_transacao_nsu =
              DalbeTorClientTransactionManager.this.io_transaction.in_nsu_original;
            loDalbeTorTransactionConsultReference.in_navegacao_opcao =
              loDalbeTorTransactionConsultReference.in_transacao_nsu != null ?
                DalbeTorWindowNavigator.NAVIGATOR_UNKNOWN :
                  DalbeTorWindowNavigator.NAVIGATOR_LAST;
            // A null answer from TransactionConsult is treated as a connection problem and
            // reported with the fixed message below.
            if ((loDalbeTorTransactionConsult =
              DalbeTorClientTransactionManager.this.TransactionConsult
              (
                loDalbeTorTransactionConsultReference
              )) != null)
            {
              // A second-copy receipt in the answer means a pending transaction exists; resolving
              // it requires the keyboard program and a successful login first.
              if (loDalbeTorTransactionConsult.is_transacao_comprovante_via2 != null)
              {
                DalbeTorClientTransactionManager.this.RuntimeKeyBoard("VideoTeclado.exe");
                DalbeTorClientTransactionManager.this.UserAuthenticate();
                new DalbeTorWindowAdministracaoPendenteProcessar
                (
                  DalbeTorClientTransactionManager.this,
                  loDalbeTorTransactionConsult
                );
              }
              else
              {
                // No pending transaction: the response is set to success-without-confirmation,
                // sent back at once in automation mode, and in visible mode the information
                // message appears only when the automation has no transaction option set.
                DalbeTorClientTransactionManager.this.io_transaction.is_resposta =
                  DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION.toString();
                if (!DalbeTorClient.VISIBLE)
                {
                  DalbeTorClientTransactionManager.this.TransactionFeedback();
                }
                else
                {
                  if
                  (
                    DalbeTorClientTransactionManager.this.io_client_to_server.io_client_automation_interaction ==
                      null ||
                    DalbeTorClientTransactionManager.this.io_client_to_server.io_client_automation_interaction.is_transacao_opcao
                      == null
                  )
                  {
                    VBIWindowMessage.InformationShow
                    (
                      "N\u00e3o h\u00e1 transa\u00e7\u00f5es pendentes para este terminal."
                    );
                  }
                }
              }
            }
            else
            {
              DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
              (
                null,
                "Problemas de conex\u00e3o com o servidor, tente novamente.",
                Boolean.valueOf(DalbeTorClient.VISIBLE),
                null
              );
            }
          }
          catch (VeSWindowAuthenticate.VeSWindowAuthenticateException ieoVeSWindowAuthenticateException)
          {
            if (ieoVeSWindowAuthenticateException.in_code != 8)
            {
              DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
              (
                ieoVeSWindowAuthenticateException
              );
            }
          }
          catch (DalbeTorException ieoVeSException)
          {
            // Reported only when the failure happened before the lookup returned; the response is
            // then set to the client-to-server error code.
            if (loDalbeTorTransactionConsult == null)
            {
              DalbeTorClientTransactionManager.this.io_transaction.is_resposta =
                DalbeTorClientUtil.RETURN_CODE_ERROR_CLIENT_TO_SERVER.toString();
              DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
              (
                ieoVeSException
              );
            }
          }
          catch (Exception ieoException)
          {
            ieoException.printStackTrace();
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_SENHA_ALTERAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // Anonymous subclass of the password-change window; the window calls LoginAuthenticate
            // with the four typed fields.
            new VeSWindowPasswordChange
            (
              "Altera\u00e7\u00e3o de Senha"
            )
            {
              protected void LoginAuthenticate
              (
                String as_user,
                String as_password,
                String as_password_new,
                String as_password_confirm_new
              )
                throws
                  VeSWindowPasswordChange.VeSWindowPasswordChangeException
              {
                DalbeTorClientTransactionManager.this.io_wn_progress.ProcessMessageSet
                (
                  DalbeTorClientTransactionManager.this.io_datastore.RedeMensagemEspecificaGet
                  (
                    DalbeTorMessageOld.MessageGet(83),
                    true
                  )
                );

                Object[] lo_arguments =
                  new Object[]
                  {
                    as_user,
                    as_password
                  };

                try
                {
                  // The current user and password are first checked on the server through
                  // EmployeeAuthentication; a false result rejects the change with message 55 and
                  // code 2.
                  if(!(Boolean)DalbeTorClientTransactionManager.this.io_wn_progress.MethodExecute
                  (
                    new VeSMethod
                    (
                      DalbeTorClientTransactionManager.this.io_client_to_server,
                      "EmployeeAuthentication",
                      lo_arguments
                    ),
                    lo_arguments)
                  )
                  {
                    throw new VeSWindowPasswordChange.VeSWindowPasswordChangeException
                    (
                      DalbeTorClientTransactionManager.this.io_datastore.RedeMensagemEspecificaGet
                      (
                        DalbeTorMessageOld.MessageGet(55),
                        false
                      ),
                      2
                    );
                  }
                  else
                  {
                    // The new password and its confirmation must match exactly before anything is
                    // sent to the server.
                    if (!as_password_new.equals(as_password_confirm_new))
                    {
                      throw new VeSWindowPasswordChange.VeSWindowPasswordChangeException
                      (
                        "Confirma\u00e7\u00e3o de senha incorreta",
                        3
                      );
                    }
                    else
                    {
                      // List order sent to PasswordChange: user, the store-user type constant, the
                      // establishment and the new password; the answer holds a Boolean at index 0
                      // and a message at index 1.
                      ArrayList<String> lo_update = new ArrayList<String>();

                      lo_update.add(as_user);
                      lo_update.add(DalbeTorClientUtil.USUARIO_LOJISTA);
                      lo_update.add(DalbeTorClientTransactionManager.this.io_client.is_estabelecimento);
                      lo_update.add(as_password_confirm_new);

                      ArrayList lo_status =
                        DalbeTorClientTransactionManager.this.io_client_to_server.PasswordChange
                        (
                          lo_update
                        );

                      if(!(Boolean)lo_status.get(0))
                      {
                        throw new VeSWindowPasswordChange.VeSWindowPasswordChangeException
                        (
                          lo_status.get(1).toString(),
                          3
                         );
                      }
                      else
                      {
                        VBIWindowMessage.InformationShow
                        (
                          "Senha alterada com sucesso"
                        );
                      }
                    }
                  }
                }
                catch (Exception ieoException)
                {
                  // Every exception raised in the try block, including the code 2 and code 3 ones
                  // thrown above, ends up rethrown here with code 3 and its original message.
                  throw new VeSWindowPasswordChange.VeSWindowPasswordChangeException
                  (
                    ieoException.getMessage(),
                    ieoException,
                    3
                  );
                }
              }
            };
          }
          catch (VeSWindowPasswordChange.VeSWindowPasswordChangeException ieoVeSWindowPasswordChangeException)
          {
            // Code 1 is not reported; any other code is shown with message 37 formatted with the
            // server name.
            if(ieoVeSWindowPasswordChangeException.in_code != 1)
            {
              DalbeTorClientTransactionManager.this.io_client.new V$PagueClientWindowException
              (
                DalbeTorMessageOld.MessageGet(37).toString
                (
                  new Object[]
                  {
                    "V&SPagueServer"
                  }
                ),
                ieoVeSWindowPasswordChangeException
              );
            }
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowAdministracaoProcessar
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE_CONSULTAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowAdministracaoProcessar
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowAdministracaoProcessar
            (
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_ATUALIZAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          try
          {
            // Runs the server's Update method through the progress window; the value returned is
            // cast to a Thread and joined, so response 000 is set only after that thread ends.
            DalbeTorClientTransactionManager.this.io_wn_progress.ProcessMessageSet
            (
              DalbeTorClientTransactionManager.this.io_datastore.RedeMensagemEspecificaGet
              (
                DalbeTorMessageOld.MessageGet(80),
                true
              )
            );
            ((Thread) DalbeTorClientTransactionManager.this.io_wn_progress.MethodExecute
            (
              new VeSMethod
              (
                DalbeTorClientTransactionManager.this.io_client_to_server,
                "Update",
                new Class[0]
              )
            )).join();
            DalbeTorClientTransactionManager.this.io_transaction.is_resposta =
              "000";
          }
          catch (Throwable ieoThrowable)
          {
            // Any failure, including an interrupted join, is stored on the transaction as
            // io_problem instead of being thrown.
            DalbeTorClientTransactionManager.this.io_transaction.io_problem =
              ieoThrowable;
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_ATIVAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.io_wn_progress.ProcessMessageSet
          (
            DalbeTorClientTransactionManager.this.io_datastore.RedeMensagemEspecificaGet
            (
              DalbeTorMessageOld.MessageGet(81),
              true
            )
          );

          // TRUE asks the server's StatusUpdate to activate the client; the deactivation handler
          // below passes FALSE instead.
          Object[] ARGUMENTS =
            new Object[]
            {
              Boolean.TRUE
            };

          try
          {
            DalbeTorClientTransactionManager.this.io_wn_progress.MethodExecute
            (
              new VeSMethod
              (
                DalbeTorClientTransactionManager.this.io_client_to_server,
                "StatusUpdate",
                ARGUMENTS
              ),
              ARGUMENTS
            );
            DalbeTorClientTransactionManager.this.io_transaction.is_resposta =
              "000";
          }
          catch (Throwable ieoThrowable)
          {
            DalbeTorClientTransactionManager.this.io_transaction.io_problem =
              ieoThrowable;
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_DESATIVAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.io_wn_progress.ProcessMessageSet
          (
            DalbeTorClientTransactionManager.this.io_datastore.RedeMensagemEspecificaGet
            (
              DalbeTorMessageOld.MessageGet(82),
              true
            )
          );

          // FALSE asks StatusUpdate to deactivate the client; on success the response becomes 000,
          // on failure the throwable is stored in io_problem.
          Object[] ARGUMENTS =
            new Object[]
            {
              Boolean.FALSE
            };

          try
          {
            DalbeTorClientTransactionManager.this.io_wn_progress.MethodExecute
            (
              new VeSMethod
              (
                DalbeTorClientTransactionManager.this.io_client_to_server,
                "StatusUpdate",
                ARGUMENTS
              ),
              ARGUMENTS
            );
            DalbeTorClientTransactionManager.this.io_transaction.is_resposta =
              "000";
          }
          catch (Throwable ieoThrowable)
          {
            DalbeTorClientTransactionManager.this.io_transaction.io_problem =
              ieoThrowable;
          }
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          // Recharge and recharge lookup share this window class and differ only in the title
          // passed here.
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowTransacaoTelefoneProcessar
            (
              "Recarga Telefone",
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
    this.io_group_transaction_type.put
    (
      DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_CONSULTAR,
      new Runnable()
      {
        @Override
        public void run()
        {
          DalbeTorClientTransactionManager.this.WindowProcessarExecute
          (
            new DalbeTorWindowTransacaoTelefoneProcessar
            (
              "Consulta recarga",
              DalbeTorClientTransactionManager.this,
              DalbeTorClientTransactionManager.this.io_transaction
            )
          );
        }
      }
    );
  }

	public final void AuthorizationMessageSet(String as_authorization_message) {
		// Stores the text that TransactionStart shows and sends in place of message 17.
		this.is_authorization_message = as_authorization_message;
	}

	/**
	 * Base failure type of this manager; its constructors are protected, so only this package and
	 * subclasses create it.
	 */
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
			// The text becomes message 40, then ": detail" when a detail is given, then a final
			// period; a null detail gives message 40 followed only by the period.
			super(DalbeTorMessageOld.MessageGet(40).toString() + (as_detail_message != null ? ": " + as_detail_message : "") + ".", ao_th_cause);
		}
	}

	/**
	 * Estabelecer conexão com o Servidor
	 *
	 * @throws DalbeTorClientException
	 */
	private final void ConnectionStart()
			throws DalbeTorClientException {
		// Nothing happens when already connected. Otherwise each attempt stops the link first,
		// starts it, sends the service identification and a status update; any failure is logged
		// and followed by a pause. There is no attempt limit, so Start blocks until the server
		// answers.
		if (!this.io_client_to_server.Connected()) {
			// Seconds between attempts; the sleep below multiplies by 1000, so 10 gives 10000 ms.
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
						// An interrupted pause is only logged, and the loop keeps retrying.
						LOGGER.error("falha na conexao com o servidor", ex1);
					}
				}
			} while (!this.io_client_to_server.Connected());
		}
	}

	/**
	 * @param an_transacao_processar the an_transacao_processar to set
	 */
	public final void TransacaoProcessarSet(VeSInteger an_transacao_processar) {
		// Replaces the wait time; TransactionRequest derives one from the terminal configuration
		// only while this is null.
		this.in_transacao_processar = an_transacao_processar;
	}

	/**
	 * @return the an_transacao_processar
	 */
	public final VeSInteger TransacaoProcessarGet() {
		return this.in_transacao_processar;
	}

	/**
	 * Registra uma thread exclusiva para ouvir o fechamento da JVM
	 */
	private final void ShutdownHook() {
		// Runs at JVM exit: stops the server link when connected, then logs every live thread.
		// Thread.enumerate fills an array sized by activeCount, so slots may be left null if
		// threads ended in between.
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
		// Registered once per Start; Finalize removes it and interrupts it.
		Runtime.getRuntime().addShutdownHook(this.io_thd_shutdown_hook);
	}

	/**
	 * @return the io_data_store
	 */
	public final DalbeTorConfiguracaoClient DatastoreGet() {
		return this.io_datastore;
	}

	/**
	 * À executar a Tela de Processamento
	 *
	 * @param ao_wn_processar Tela de Processamento desejada
	 */
	private void WindowProcessarExecute(DalbeTorWindowProcessar ao_wn_processar) {
		// Mode 3 returns at once, but the finally block still aborts and closes the window, so the
		// window is created and discarded without being shown.
		try {
			if (this.io_client.in_mode == 3) {
				return;
			}

			// Definir a janela de progresso
			io_wn_processar = ao_wn_processar;

			// Se for para exibir o interface, mostrar a janela
			if (DalbeTorClient.VISIBLE) {
				if(!this.isTefOculto()) {
					// The window appears only when the interface is visible and the hidden-TEF
					// option is off; in every other case it is closed by the finally block without
					// being displayed.
					io_wn_processar.InternalShow();
				}
			}
		}
		finally {
			// Cancelar o processamento e fechar o interface
			ao_wn_processar.AbortAndClose();
			// Cleared so TransactionRequest and isJanelaProcessarVisible see no active window once
			// this run ends.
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
		// Never returns normally: this class's exceptions, RuntimeException and Error are rethrown
		// as they are, and any other checked throwable is wrapped with a null message.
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
		// The worker thread of the current transaction, or null before its PIN pad step finishes.
		return this.io_th_process;
	}

	/**
	 * Limpar a referência da thread que está processando
	 */
	public final void ThreadProcessingSet() {
		// Despite the name, this only clears the reference; it never stores a thread.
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
			// A null message leaves the window's current text unchanged; the same holds for the
			// progress text below.
			io_wn_progress.ProcessMessageSet(as_process_message);
		}

		if (as_progress_messagem != null) {
			io_wn_progress.ProgressMessageSet(as_progress_messagem);
		}

		if (!DalbeTorClient.VISIBLE) {
			// In automation mode the process message is also sent with return 0 and confirmation
			// is awaited, even when as_process_message is null, in which case a one-element array
			// holding null is sent.
			DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
			lo_automation_send.automacao_coleta_mensagem = new String[] { as_process_message };
			lo_automation_send.automacao_coleta_retorno = new VeSInteger(0L);
			this.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(0), true, null);
			this.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
		}

		// Picks one of four MethodExecute overloads from which of ao_arguments and ab_cancel are
		// null; a null method returns null after the messages are set.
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
		// Synchronized on the manager, so requests are taken one at a time. It checks the
		// configuration, reads the transaction, rejects null or sequence-less ones, and then
		// either starts a new transaction or treats the request as the answer to a pending one.
		try {
			try {
				// Verificar a configuração antes de iniciar a transação
				this.ConfigurationVerify();
			}
			catch (Exception ex) {
				throw new DalbeTorClientTransactionManagerException(ex);
			}

			// Receber a transação e validar
			final DalbeTorTransacao lo_transacao_recebida;
			try {
				// Receber uma nova transação da Aplicação Comercial
				lo_transacao_recebida = ao_interaction.Receive();
			}
			catch (VBIFile.VBIFileInputOutputException ex) {
				throw new DalbeTorClientTransactionManagerConnectionException(ex);
			}

			// Both checks run before the state check, so a bad request is rejected even while
			// another transaction is running.
			if (lo_transacao_recebida == null) {
				throw new DalbeTorClientTransactionManagerException("Transação não pode ser null");
			}
			else if (lo_transacao_recebida.in_sequencial_client == null) {
				throw new DalbeTorClientTransactionManagerException("Sequencial da transação não pode ser null");
			}

			// Iniciar a transação
			if (this.in_state == 0) {

				// Definir a interação de comunicação com a Aplicação Comercial
				io_interaction_application = ao_interaction;
				// Reached only when in_state is 0; a request arriving while another transaction
				// runs falls through this block and the method returns without doing anything with
				// it.
				io_transaction = lo_transacao_recebida;

				// Liberar a atual tela de progresso para processar a nova transação
				if (this.io_wn_processar != null) {
					synchronized (this) {
						this.io_wn_processar.Unblock();
					}
				}

				// Alterar o estado do gerenciador atual
				this.in_state = 1;
				try {
					// A null response marks a new transaction; a request that already carries a
					// response is the commercial application's answer to a pending transaction and
					// goes to the else branch.
					if (io_transaction.is_resposta == null) {
						// A new request reusing the sequence of a pending transaction (kept in
						// io_mp_pending_transaction, filled by AplicacaoTransacaoExecutar) removes
						// that entry, resets the state and fails with message 96; the outer catch
						// rethrows it as a processing exception without showing a window.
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

						// The wait time above is kept once set; otherwise it becomes the
						// terminal's in_timer_aprovada, or stays null when that value is null or
						// zero. The handler comes from the registry, with the generic card handler
						// as fallback.
						Runnable lo_transaction_type = io_group_transaction_type.get(io_transaction.is_tipo);
						if (lo_transaction_type == null) {
							lo_transaction_type = io_ra_transaction_type_generic;
						}
						// Set before the worker starts, so the datastore and the handler both see
						// the new transaction.
						this.TransactionSet(this.io_transaction);

						// Transação
						new Thread(lo_transaction_type, "TransactionRequest: '" + this.io_transaction.is_tipo + "'") {
							@Override
							public void run() {
								try {
									try {
										// PIN pad start-up runs first, before io_th_process is
										// recorded and before the commercial maps are cleared.
										PinpadComunicacaoIniciar();
									}
									catch (Throwable ex) {
										// A failure aborts the transaction unless the parameter
										// pinpad.abortar-transacao-apos-erro holds something other
										// than S; a missing parameter counts as S, so aborting is
										// the default.
										ParameterTable param = DatastoreGet().ConfiguracaoDataGet().getParameterTable();
										if (param.getOrDefault("pinpad.abortar-transacao-apos-erro", "S").toString().equals("S")) {
											throw ex;
										}
										VBI.Trace(String.format("%s: %s", getTransactionId(), "Problema ao instanciar PIN-Pad. Continuando sem PIN-Pad: " + VeSException.MessageGet(ex)));
									}

									// Recorded only now, so Finalize cannot interrupt the PIN pad
									// start-up.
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

									// super.run() above runs the handler passed to the Thread
									// constructor. Feedback is then sent under the manager's lock,
									// only in visible mode and only while a transaction remains; a
									// feedback failure is shown, not rethrown.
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
									// Resends the saved copy, if TransacaoBanrisulSalvar made one
									// during feedback.
									TransacaoBanrisulChamar(ao_interaction);
								}
								catch (Throwable ex) {
									// The failure is shown when it is a PIN pad exception, or when
									// it has a cause that is not an authentication exception with
									// code 8. In automation mode the transaction is then cleared,
									// so the error feedback below is skipped.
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
									// Without a saved copy, the manager returns to idle and
									// notifyAll wakes any thread waiting on it; with one, the copy
									// is dropped and both steps are skipped.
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
									// After every worker run the server link is closed unless a
									// main connection exists or the arguments ask to keep it.
									breakConnectionWithServer();
								}
							}
						}.start();
					}
					else {
						// Answer path: the pending entry with the same client sequence is looked
						// up; when there is none, only a trace line is written.
						try {
							// Recuperar a última transação realizada
							DalbeTorTransacao lo_transaction = (DalbeTorTransacao) this.io_mp_pending_transaction.get(this.io_transaction.in_sequencial_client);
							if (lo_transaction != null) {
								// Verificar o código de retorno da transação
								this.io_transaction.is_resposta = DalbeTorClientUtil.TransacaoRespostaVerificar(this.io_transaction.is_resposta);
								// Definir o dados de resposta no objeto
								lo_transaction.is_resposta_mensagem = this.io_transaction.is_resposta_mensagem;
								// Response 078 from the application is copied onto the stored
								// transaction with the fixed cancelled text and no video message.
								if("078".equals(this.io_transaction.is_resposta)) {
									lo_transaction.is_resposta = "078";
									lo_transaction.is_resposta_mensagem = "TRANSAÇÃO CANCELADA";
									lo_transaction.is_resposta_video = null;
								}
								else if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO .contains(this.io_transaction.is_resposta)){
									// Todos os dados excessão do de resposta será ignorado
								}
								else {
									// Only 078 and the OK response group are accepted; any other
									// response fails with message 96.
									throw new DalbeTorClientTransactionManagerException(this.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(96), false));
								}
								// Definir o objeto da transaçãotransação encontrada, sendo está a última transação realizada
								this.TransactionSet(lo_transaction);

								// The stored transaction becomes current and TransacaoFinalizar
								// sends leg 3, removes it from the pending map, closes the
								// progress window and clears it.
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
			// Processing exceptions are wrapped once more and rethrown without a window;
			// everything else is shown to the user and rethrown through Throw.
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
		// Marks the manager idle and drops the current transaction; it does not touch the
		// datastore.
		this.in_state = 0;
		this.io_transaction = null;
	}

	/**
	 * Same numbers as the waiting and finishing states; the bill, phone and batch flows write
	 * these into in_state. With END (2), AplicacaoTransacaoExecutar calls ForRequestWait after
	 * sending the result.
	 */
	private static final byte TRANSACTION_STATE_BEGIN		= 0;

	private static final byte TRANSACTION_STATE_END			= 2;

	/**
	 * In visible mode it goes straight to TransacaoIniciar. In automation mode with no recorded
	 * io_excecao, the authorization text is first sent to the automation and acknowledged; with a
	 * recorded io_excecao, only the window's components are removed and nothing is sent.
	 */
	public final void TransactionStart(boolean ab_wait_response)
		throws DalbeTorException
	{
		if (!DalbeTorClient.VISIBLE)
		{
			if (this.io_excecao == null)
			{
				final DalbeTorClientToAutomation lo_automation_send =
					new DalbeTorClientToAutomation("");

				lo_automation_send.automacao_coleta_retorno =
					new VeSInteger(0L);

				// The text is is_authorization_message when set, otherwise network-specific
				// message 17; the same choice is repeated for TransacaoIniciar below.
				lo_automation_send.automacao_coleta_mensagem =
					new String[] {(this.is_authorization_message != null)  ?
						this.is_authorization_message  :  this.io_datastore.RedeMensagemEspecificaGet
						(DalbeTorMessageOld.MessageGet(17), true)};

				try
				{
					this.io_client_to_server.io_client_automation_interaction.Send
						(lo_automation_send, Integer.valueOf(120000), true, null);

					/* Aguarda a sincronização das aplicações. */
					this.io_client_to_server.io_client_automation_interaction
						.RespostaAplicacaoComercialConsistir
						(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

					this.TransacaoIniciar(
						(this.is_authorization_message != null)  ?
						this.is_authorization_message  :  this.io_datastore.RedeMensagemEspecificaGet
						(DalbeTorMessageOld.MessageGet(17), true), ab_wait_response);

				}
				catch (DalbeTorException lo_exception)
				{
					// Code 3 clears the window and propagates; any other DalbeTorException is
					// shown in a window and swallowed after clearing the components.
					if (lo_exception.in_code == 3)
					{
						this.io_wn_processar.TodosComponentesRemover();
						throw lo_exception;
					}

					new Exception("AVALIAR ESTE CÓDIGO ABAIXO PORQUE PODE ESTAR " +
						"DUPLICANDO A MENSAGEM ENVIADA PARA A AC").printStackTrace();

					/* Janela para visualizar erro. */
					this.io_client.new V$PagueClientWindowException(lo_exception);
					this.io_wn_processar.TodosComponentesRemover();
				}
			}
			else
			{
				this.io_wn_processar.TodosComponentesRemover();
			}
		}
		else
		{
			this.TransacaoIniciar(
				(this.is_authorization_message != null)  ?
				this.is_authorization_message  :  this.io_datastore.RedeMensagemEspecificaGet
				(DalbeTorMessageOld.MessageGet(17), true), ab_wait_response);
		}

	}

	/**
	 * Finishes the datastore's collection, restores the original type of card-paid bills and phone
	 * recharges, sets leg 1 and sends the transaction to the server.
	 */
	public final void TransacaoIniciar(String as_message, boolean ab_wait_response)
		throws DalbeTorException
	{
		// Lets the datastore complete the transaction with client and PIN pad data before it is
		// sent.
		this.io_datastore.TransacaoFinalizar(this.io_client, this.io_client.PinpadGet());

		/* Restaura o tipo original de pagamento de contas feito com cartão. */
		if ( (this.io_transaction != null)  &&  (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR.equals(this.io_transaction.is_tipo))  &&
			(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals(this.io_transaction.is_tipo_original))  &&
			(this.io_transaction.TransacaoContaUltimoGet() != null) )
		{
			// Example: type CARTAO_PAGAR with original type CONTA_PAGAR and a last bill present
			// goes to the server as CONTA_PAGAR again.
			this.io_transaction.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR;
		}

		/* Restaura o tipo original de recarga de telefone feita com cartão. */
		if ( (this.io_transaction != null)  &&  (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR.equals(this.io_transaction.is_tipo))  &&
			(DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR.equals(this.io_transaction.is_tipo_original))  &&
			(this.io_transaction.TransacaoTelefoneUltimoGet() != null) )
		{
			this.io_transaction.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR;
		}

		/* Inicia uma transação. */
		this.io_transaction.in_perna =
			new VeSInteger(1L);
		// Leg 1 opens the exchange; TransacaoFinalizar later sends leg 3. With ab_wait_response
		// the call blocks until the server returns a transaction.
		this.ServerTransacaoExecutar(ab_wait_response, as_message);

	}

	public final void TransacaoFinalizar()
		throws DalbeTorException
	{
		// Sends leg 3 and clears the transaction afterwards.
		this.TransacaoFinalizar(true);

	}

	public final void TransacaoFinalizar(boolean ab_transaction_clear)
		throws DalbeTorException
	{
		// Locks on the transaction object itself, so io_transaction must be non-null here.
		synchronized (this.io_transaction)
		{
			if (ab_transaction_clear)
			{
				this.io_transaction.in_perna =
					new VeSInteger(3L);
			}

			// Sent without waiting for an answer; the pending entry for this sequence is removed
			// even though no server answer is read.
			this.ServerTransacaoExecutar(false);

			this.io_mp_pending_transaction.remove(this.io_transaction.in_sequencial_client);

		}

		// With clearing, the progress window closes and the current transaction is dropped; with
		// false, the leg stays unchanged and the transaction remains current.
		if (ab_transaction_clear)
		{
			this.io_wn_progress.WindowClose();
			this.TransactionSet(null);
		}

	}

	public final void TransactionBatch(DalbeTorTransacao ao_transaction_lote)
	{
		// The batch leaves in_state at 0, so AplicacaoTransacaoExecutar does not run
		// ForRequestWait at the end of the batch.
		this.in_state = TRANSACTION_STATE_BEGIN;
		this.TransactionSet(ao_transaction_lote);
		this.WindowProcessarExecute(new DalbeTorWindowLoteProcessar(this, ao_transaction_lote));
	}

	/**
	 * Processes each group of bills in order; every group must hold at least one bill, because the
	 * first bill decides the payment type. Returns true when any group generated a boleto.
	 */
	public final boolean ContasBancariasProcessar(VeSVector[] ao_bills_groups)
		throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		boolean lb_boleto_gerar	= false;

		for (int ln_index = 0; ln_index < ao_bills_groups.length; ln_index++)
		{
			/* O último grupo de contas encerra o processamento. */
			if (ln_index == (ao_bills_groups.length - 1))
			{
				// Only the last group sets END, so only its feedback makes
				// AplicacaoTransacaoExecutar return the manager to idle.
				this.in_state = TRANSACTION_STATE_END;
			}
			else
			{
				this.in_state = TRANSACTION_STATE_BEGIN;
			}

			// Alias of io_transaction, not a copy: every change below edits the current
			// transaction.
			final DalbeTorTransacao lo_parameters =
				this.io_transaction;

			/* Converte as contas do grupo de VeSVector para DalbeTorTransacao.TransacaoConta[]. */
			final DalbeTorTransacao.TransacaoConta lo_contas[] =
				new DalbeTorTransacao.TransacaoConta[ao_bills_groups[ln_index].size()];

			// Fills the array in place; the group's elements must be TransacaoConta objects or
			// toArray throws ArrayStoreException.
			ao_bills_groups[ln_index].toArray(lo_contas);

			/* Valor total das contas do grupo. */
			VeSDecimal ln_valor = new VeSDecimal(0L, true, 2, "###,##0.00");

			for (int ln_index_conta = 0; ln_index_conta < lo_contas.length; ln_index_conta++)
			{
				// Example: bills of 10.00 and 25.50 give 35.50, held with two decimals.
				ln_valor = ln_valor.add(lo_contas[ln_index_conta].ValorTotalGet());

				/* Sem tipo de pagamento definido, a conta é paga em dinheiro. */
				lo_contas[ln_index_conta].is_valor_pagamento_tipo =
					(lo_contas[ln_index_conta].is_valor_pagamento_tipo == null) ?
						DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_DINHEIRO			:
						lo_contas[ln_index_conta].is_valor_pagamento_tipo;

			}

			/* O tipo de pagamento do grupo é o da primeira conta. */
			if (DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_CARTAO.equals(lo_contas[0].is_valor_pagamento_tipo))
			{
				// Card payment: the original type is kept in is_tipo_original so TransacaoIniciar
				// can restore it before sending.
				lo_parameters.is_tipo_original =
					lo_parameters.is_tipo;

				lo_parameters.is_tipo  =
					DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR;

				lo_parameters.in_valor =
					ln_valor;

				this.io_transaction.is_rede_versao  =
					lo_parameters.is_rede_versao  =
						this.io_transaction.is_rede_versao;

				// The leg and product are cleared below so the card window starts a fresh exchange
				// for this group.
				lo_parameters.TransacaoContaRelacaoSet(lo_contas);
				lo_parameters.in_perna =
					null;

				lo_parameters.is_transacao_produto =
					null;

				this.TransactionSet(lo_parameters);

				/* Coleta a confirmação do valor. */
				this.ColetaConfirmacaoValor();

				/* Processa o pagamento com cartão. */
				this.WindowProcessarExecute
					(new DalbeTorWindowContaCartaoProcessar(this, this.io_transaction, false));

			}
			else if (DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_DINHEIRO.equals(lo_contas[0].is_valor_pagamento_tipo) && !DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_BOLETO_GERAR.equals(lo_parameters.is_tipo))
			{
				/* Pagamento em dinheiro. */
				this.io_transaction.in_transacao_valor_dinheiro =
					this.TransactionGet().in_valor;

				/* Coleta a confirmação do valor. */
				this.ColetaConfirmacaoValor();

				// For cash, the group total is not applied; the cash value is the transaction's
				// existing in_valor.
				this.WindowProcessarExecute
					(new DalbeTorWindowTransacaoDinheiroProcessar("Pagamento de Contas", this, this.io_transaction));
			}
			else if (DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_BOLETO_GERAR.equals(lo_parameters.is_tipo))
			{
				// Boleto generation: a copy of the transaction with the group's bills is sent at
				// once through TransactionStart, waiting for the server's answer; a failure is
				// only printed.
				lb_boleto_gerar	= true;
				this.AuthorizationMessageSet("Gerando o boleto. Aguarde ...");

				lo_parameters.TransacaoContaRelacaoSet(lo_contas);
				this.TransactionSet(new DalbeTorTransacao(lo_parameters));

				try
				{
					this.TransactionStart(lb_boleto_gerar);
				}
				catch (DalbeTorException lo_exception)
				{
					lo_exception.printStackTrace();
				}
			}
		}

		return lb_boleto_gerar;

	}

	public final void TelefoneRecarregarProcessar(DalbeTorTransacao.TransacaoTelefone ao_telefone)
		throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Always the final step, so feedback after it returns the manager to idle.
		this.in_state = TRANSACTION_STATE_END;

		final DalbeTorTransacao lo_parameters =
			this.io_transaction;

		VeSDecimal ln_valor = new VeSDecimal(0L, true, 2, "###,##0.00");
		// The recharge value replaces the zero created above; the phone's
		// in_telefone_valor_recarga is used as it is.
		ln_valor = ao_telefone.in_telefone_valor_recarga;

		/* Sem tipo de pagamento definido, a recarga é paga em dinheiro. */
		ao_telefone.is_telefone_pagamento_tipo  =
			(ao_telefone.is_telefone_pagamento_tipo == null)  ?
				DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_DINHEIRO	:
					ao_telefone.is_telefone_pagamento_tipo;

		// A missing payment type counts as cash; any type other than card or cash makes the method
		// return without doing anything.
		if (DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_CARTAO.equals(ao_telefone.is_telefone_pagamento_tipo))
		{
			/* Mantém o tipo original e processa como pagamento com cartão. */
			lo_parameters.is_tipo_original =
				lo_parameters.is_tipo;

			lo_parameters.is_tipo =
				DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR;

			lo_parameters.in_valor =
				ln_valor;

			this.io_transaction.is_rede_versao  =
				lo_parameters.is_rede_versao  =
					this.io_transaction.is_rede_versao;

			// The phone entry is attached so TransacaoIniciar can later restore the recharge type
			// before sending.
			lo_parameters.TransacaoTelefoneaRelacaoSet(new DalbeTorTransacao.TransacaoTelefone[] {ao_telefone});

			/* Limpa a perna da transação. */
			lo_parameters.in_perna =
				null;

			lo_parameters.is_transacao_produto =
				null;

			this.TransactionSet(lo_parameters);

			/* Coleta a confirmação do valor. */
			this.ColetaConfirmacaoValor();

			/* Processa o pagamento com cartão. */
			this.WindowProcessarExecute(new DalbeTorWindowRecarregarCartaoProcessar(this, this.io_transaction));

		}
		else if (DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_DINHEIRO.equals(ao_telefone.is_telefone_pagamento_tipo))
		{
			// For cash, the value comes from the current transaction, not from the recharge value
			// set above.
			this.io_transaction.in_transacao_valor_dinheiro =
				this.TransactionGet().in_valor;

			/* Coleta a confirmação do valor. */
			this.ColetaConfirmacaoValor();

			this.WindowProcessarExecute
				(new DalbeTorWindowTransacaoDinheiroProcessar("Recarga de celular", this, this.io_transaction));
		}
	}

	private final void ColetaConfirmacaoValor()
	{
		// Does nothing in visible mode. In automation mode it loops until the value is confirmed
		// or replaced, re-asking whenever the answer is the refusal option.
		if (!DalbeTorClient.VISIBLE)
		{
			boolean lb_coleta_finalizada = false;
			try
			{
				while (!lb_coleta_finalizada)
				{
					DalbeTorClientToAutomation lo_automation_send			= new DalbeTorClientToAutomation("");
					DalbeTorClientToAutomation lo_automation_receive		= new DalbeTorClientToAutomation("");

					/* Sem permissão para alterar o valor, apenas pede a confirmação;
					 * caso contrário, coleta o valor do pagamento. */
					if ( (this.io_datastore.TransacaoGet().TransacaoContaUltimoGet 	() == null)  ||
						 ((this.io_datastore.TransacaoGet().TransacaoContaUltimoGet 	().ib_valor_alterar == null)  ||
						  (!this.io_datastore.TransacaoGet().TransacaoContaUltimoGet    ().ib_valor_alterar)) )
					{
						// With no last bill, or one that does not allow changing the value, the
						// automation gets a yes/no question showing the bill's value, or the
						// transaction value when there is no bill.
						lo_automation_send.automacao_coleta_mensagem = new String[]
							{"Confirmar Valor: R$ " +  ((this.io_datastore.TransacaoGet().TransacaoContaUltimoGet() != null) ? this.io_datastore.TransacaoGet().TransacaoContaUltimoGet().in_valor : this.TransactionGet().in_valor).format("###,###,##0.00")};

						lo_automation_send.automacao_coleta_retorno =
							DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;

						lo_automation_send.automacao_coleta_tipo =
							"X";

						lo_automation_send.automacao_coleta_opcao =
							new String[] {"Sim", "N\u00e3o"};

					}
					else
					{
						// With a changeable value, a numeric entry is asked instead, and the reply
						// becomes the new payment value.
						lo_automation_send.automacao_coleta_retorno =
							DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;

						lo_automation_send.automacao_coleta_mensagem = new String[]
							{"Valor R$ " + this.io_datastore.TransacaoGet().TransacaoContaUltimoGet().in_valor.format("###,###,##0.00") + " Valor Pagamento"};

						lo_automation_send.automacao_coleta_tipo = "N";

						lo_automation_send.automacao_coleta_mascara 	= ".";

					}

					this.io_client_to_server.io_client_automation_interaction.Send
						(lo_automation_send, Integer.valueOf(120000), true, null);

					// Blocks until the commercial application answers the collection sequence just
					// sent.
					lo_automation_receive =
						this.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(
							lo_automation_send.automacao_coleta_sequencial,
							DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

					if ( (lo_automation_receive.automacao_coleta_informacao != null)  &&
						(lo_automation_receive.automacao_coleta_informacao.length() > 0) )
					{
						if (lo_automation_receive.automacao_coleta_informacao.equals("N\u00e3o"))
						{
							// A refusal sends message 114 with the invalid-parameters return,
							// waits for acknowledgement, and the loop asks again.
							lo_automation_send.Reset();

							lo_automation_send.automacao_coleta_retorno =
								DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS;

							/* Informa a recusa do valor à Aplicação Comercial e repete a coleta. */
							lo_automation_send.automacao_coleta_mensagem = new String[]
								{this.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(114), true)};

							this.io_client_to_server.io_client_automation_interaction.Send
								(lo_automation_send, Integer.valueOf(0), true, null);

							/* Aguarda a sincronização das aplicações. */
							this.io_client_to_server.io_client_automation_interaction
								.RespostaAplicacaoComercialConsistir
									(lo_automation_send.automacao_coleta_sequencial,
									DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

						}
						else
						{
							if (lo_automation_receive.automacao_coleta_informacao.equals("Sim"))
							{
								lb_coleta_finalizada = true;

							}
							else
							{
								/* A resposta é o novo valor do pagamento. */
								this.io_datastore.TransacaoGet().TransacaoContaUltimoGet().in_valor =
									new VeSDecimal(lo_automation_receive.automacao_coleta_informacao);

								// The new value reaches the transaction only when the datastore
								// transaction already had a value; otherwise in_valor becomes
								// null. The cash value follows the same rule.
								this.TransactionGet().in_valor = (this.io_datastore.TransacaoGet().in_valor != null)  ?
									this.io_datastore.TransacaoGet().TransacaoContaUltimoGet().in_valor  :  null;

								this.TransactionGet().in_transacao_valor_dinheiro =
									(this.io_datastore.TransacaoGet().in_transacao_valor_dinheiro != null)  ?
										this.io_datastore.TransacaoGet().TransacaoContaUltimoGet().in_valor  :  null;

								lb_coleta_finalizada = true;
							}
						}
					}
					else
					{
						// An empty or missing answer cancels the transaction.
						throw new DalbeTorProcessamentoException
							("Transa\u00e7\u00e3o cancelada: Informa\u00e7\u00e3o n\u00e3o recebida da Aplica\u00e7\u00e3o Comercial");
					}
				}
			}
			catch (DalbeTorClientException lo_excecao)
			{
				// Client exceptions leave as an unchecked wrapper around a processing exception,
				// since this method declares none.
				throw new RuntimeException(new DalbeTorProcessamentoException(lo_excecao));
			}
		}

	}

	public final void ServerTransacaoExecutar(boolean ab_answer_request)
		throws DalbeTorException
	{
		// Uses network-specific message 17 as the progress text.
		this.ServerTransacaoExecutar
			(ab_answer_request, this.io_datastore.RedeMensagemEspecificaGet
				(DalbeTorMessageOld.MessageGet(17), true));

	}

	/**
	 * Attaches PIN pad statistics once per transaction, then either sends and waits for the
	 * server's transaction, or only sends. Progress-window failures are printed and swallowed; any
	 * other failure is recorded on io_transaction and rethrown.
	 */
	public final void ServerTransacaoExecutar(boolean ab_answer_request, String as_message)
		throws DalbeTorException
	{
		try
		{
			/* Anexa à transação a estatística do Pinpad, quando ainda não anexada. */
			if  (
					(this.io_client.PinpadGet           ()                      != null)  &&
					(this.io_client.PinpadGet           ().StatisticalDataSectionGet()  != null)  &&
					(this.io_transaction.io_estatistica_pinpad			== null)
				)
			{
				/* Grava a estatística do Pinpad. */
				this.io_client.PinpadGet().StatisticalDataSectionStore();

				// Statistics are attached only while the transaction has none, so resending the
				// same transaction does not overwrite them.
				this.io_transaction.io_estatistica_pinpad			=
					this.io_client.PinpadGet().StatisticalDataGet();
			}

			/* A mensagem é opcional. */
			if (as_message != null)
			{
				this.io_wn_progress.ProcessMessageSet
					(as_message);
			}

			final Object[] lo_arguments = new Object[] {this.io_transaction};
			if (ab_answer_request)
			{
				DalbeTorTransacao lo_transaction = null;

				/* Repete até receber uma transação válida do servidor. */
				do
				{
					// Close operation 2 is set before every attempt, because other methods change
					// it on the same window.
					this.io_wn_progress.CloseOperationSet
						(2);

					/* Envia a transação e aguarda a resposta. */
					lo_transaction =
						(DalbeTorTransacao) this.io_wn_progress.MethodExecute
							(new VeSMethod(this.io_client_to_server, "TransactionSendReceive", lo_arguments), lo_arguments);

					if (lo_transaction != null)
					{
						/* Problema retornado com a transação. */
						if (lo_transaction.io_problem != null)
						{
							// A transaction returned with a problem becomes current before the
							// problem is thrown, so callers can still read the server's data.
							this.TransactionSet(lo_transaction);
							throw lo_transaction.io_problem;
						}

						lo_transaction.is_resposta =
							DalbeTorClientUtil.TransacaoRespostaVerificar(lo_transaction.is_resposta);

						/* Resposta "055" (senha incorreta): atualiza a estatística do Pinpad. */
						if (	
								("055".equals(lo_transaction.is_resposta))  &&
								(lo_transaction.TransacaoCartaoGet()						!= null)				 &&
								(this.io_client.PinpadGet               ()                          		!= null)
							)
						{
							// The counter raised depends on the card entry mode; other entry modes
							// change nothing, but the section is still stored and recorded.
							final DalbeTorPinpadStatistical lo_statistical =
								this.io_client.PinpadGet().StatisticalDataSectionGet();

							if ("Magn\u00e9tico".equals(lo_transaction.TransacaoCartaoGet().is_entrada))
							{
								lo_statistical.in_quantidade_senha_incorreta_cartao_magnetico++;
							}
							else if ("Circuito Integrado".equals(lo_transaction.TransacaoCartaoGet().is_entrada))
							{
								lo_statistical.in_quantidade_senha_online_incorreta_cartao_chip++;
							}

							this.io_client.PinpadGet()
								.StatisticalDataSectionSet(lo_statistical);

							/* Grava a estatística do Pinpad. */
							this.io_client.PinpadGet().StatisticalDataSectionStore();

							this.io_client.TransactionStatisticRecorder();
						}

						if (lo_transaction.in_sequencial_client == null)
						{
							new RuntimeException("Problemas na transa\u00e7\u00e3o recebida do Server: " +
								"Sequencial do Client n\u00e3o definido.").printStackTrace();
							// Without a client sequence the answer is discarded and the same
							// transaction is sent again.
							lo_transaction  = null;
						}
					}
					
				}
				while (lo_transaction == null);

				// The server's transaction replaces the current one and is pushed to the
				// datastore.
				this.TransactionSet(lo_transaction);

				this.io_client.PinpadGet();
			}
			else
			{
				/* Envia a transação sem aguardar resposta. */
				this.io_wn_progress.MethodExecute
					(new VeSMethod(this.io_client_to_server, "TransactionSend", lo_arguments), lo_arguments);
			}
		}
		catch (VeSWindowProgress.VeSWindowProgressException lo_excecao)
		{
			lo_excecao.printStackTrace();
		}
		catch (Throwable lo_excecao)
		{
			/* Registra o problema na transação. */
			if (this.io_transaction != null)
			{
				this.io_transaction.io_problem =
					lo_excecao;
			}

			if (lo_excecao instanceof DalbeTorClientException)
			{
				final DalbeTorClientException lo_ex_client =
					(DalbeTorClientException) lo_excecao;

				// Code 30002, which ConfigurationVerify uses, is printed and falls through to the
				// checks below instead of being thrown from the switch.
				switch (lo_ex_client.in_code)
				{
					/* O código 30002 é apenas registrado. */
					case 30002:
						lo_ex_client.printStackTrace();
					break;

					/* Qualquer outra exceção sempre deve ser relançada. */
					default:
						throw lo_ex_client;
				}
			}

			if (lo_excecao instanceof DalbeTorException)
			{
				throw (DalbeTorException) lo_excecao;
			}
			else
			{
				throw new DalbeTorClientException(lo_excecao);
			}
		}

	}

  /*
   * Envia a transacao de estatistica do pinpad
   */
  public final void TransacaoEstatisticaEnviar ()
  {
    // Runs only when a PIN pad with a key map exists. It sends the daily statistics transaction
    // when allowed and the stored date is missing or earlier, then always restores the transaction
    // that was current on entry.
    final DalbeTorTransacao lo_transacao_original = io_transaction ;
    
    if ( io_client.PinpadGet() != null && io_client.PinpadGet().ib_chave_mapa != null )
    {
      try
      {
        final String ls_data_estatistica = (String) io_client.LogGet().TransactionResolveGet().io_estatistica_data.get( 1 ) ; 
        
        // Both values are yyyyMMdd strings of the same length, so string order is date order; a
        // null stored date counts as never sent.
        if ( TransacaoEstatisticaPermitir() && ( ls_data_estatistica == null || new VBIDatetime().toString( "yyyyMMdd" ).compareTo( ls_data_estatistica ) > 0 ) )
        {
          if ( io_client.LogGet().TransactionResolveGet().io_estatistica.keySet().size() > 0 ) 
          {
            
            // When the log holds saved statistics, the value under the first key becomes the PIN
            // pad's running total before sending.
            io_client.PinpadGet().StatisticalDataTotalSet( (DalbeTorPinpadStatistical) io_client.LogGet().TransactionResolveGet().io_estatistica.get( io_client.LogGet().TransactionResolveGet().io_estatistica.keySet().toArray()[0] ) );
          
          } // fim se

          final DalbeTorTransacao lo_transacao_estatistica = new DalbeTorTransacao () ;
            
          // The current time in milliseconds serves as a unique client sequence for this internal
          // transaction.
          lo_transacao_estatistica.in_sequencial_client = new VeSInteger( System.currentTimeMillis() );
          lo_transacao_estatistica.is_tipo              = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE ;
          lo_transacao_estatistica.is_transacao_produto = DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_ESTATISTICA ;
            
          lo_transacao_estatistica.TransacaoAdministracaoInstanciar();
    
          io_datastore.Reset( lo_transacao_estatistica );  
          io_datastore.TransacaoTipoFiltrar( DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE, DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_ESTATISTICA );  
          
          // Assigned directly, not through TransactionSet, because the datastore was already reset
          // to this transaction above.
          io_transaction = lo_transacao_estatistica;
  
          LOGGER.info( "{}: {}", io_client.getClientId(), "Enviando a transação de estatistica. Aguarde ..." ); 
          
          TransactionStatisticSend( lo_transacao_estatistica );
            
          LOGGER.info( "{}: {}", io_client.getClientId(), "Transação de estatistica enviada." ); 
          
          // Totals are cleared only after a successful send; a failure leaves them for the next
          // day's attempt.
          io_client.PinpadGet().StatisticalDataTotalSet( new DalbeTorPinpadStatistical () );
          
        } // fim se
      } 
      catch ( Exception e ) 
      {
        // Failures are only printed; the finally block still restores the original transaction.
        e.printStackTrace();
      }
      finally
      {      
        io_transaction = lo_transacao_original;
      }
    
    } // fim se
    
  }

  public final boolean TransacaoEstatisticaPermitir ()
  {
    // Looks at the configured network indices in order; the first one belonging to the four listed
    // networks decides. No matching network gives false.
    boolean lb_permite = false ;
    final DalbeTorConfiguracaoData lo_data = io_datastore.ConfiguracaoDataGet();
    
    for ( int ln : io_datastore.RedeIndexGet() )
    {
      if  ( DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals( lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.is_rede ) ||
            DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(  lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.is_rede ) ||
            DalbeTorClientUtil.TRANSACAO_REDE_BANRISUL.equals( lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.is_rede ) ||
            DalbeTorClientUtil.TRANSACAO_REDE_VERO.equals(     lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.is_rede ) )
      {
        // A null flag counts as false; the break stops at the first matching network even when its
        // flag is false.
        lb_permite = lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.io_configuracao.ib_transacao_estatistica != null && lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.io_configuracao.ib_transacao_estatistica ;
        
        break;
      } // fim se         
    } // fim para
  
    return( lb_permite );
    
  }

  public final void TransacaoInjecaoChaveEnviar () 
  {  
    // Runs only when the PIN pad specification is at least 1.07, the datastore has one of the two
    // acquirers, and the current transaction is a key-injection product.
    if ( io_client.PinpadGet() != null )
    {
    
      String ls_mensagem_falha = null ;
      
      // Compared as strings: 1.07 and 2.00 qualify, 1.06 does not.
      if  (  io_client.PinpadGet().is_pinpad_especificacao_versao != null && "1.07".compareTo( io_client.PinpadGet().is_pinpad_especificacao_versao ) <= 0 && 
          ( this.io_datastore.ContainsAcquirer( DalbeTorClientUtil.TRANSACAO_REDE_REDECARD ) || this.io_datastore.ContainsAcquirer( DalbeTorClientUtil.TRANSACAO_REDE_USEREDE ) ) )
      {
        final DalbeTorTransacao lo_transacao_original = io_transaction ;
        
        if (   TransactionGet() != null && DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_INJECAO_CHAVE.equals( TransactionGet().is_transacao_produto ) ) 
        {
          try 
          {
            // Reads DUKPT key configuration entry 2; a null result fails with a configuration
            // message.
            final DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_key_Dukpt = this.io_datastore.CryptographDukptGet( 2 ) ;
          
            if ( lo_key_Dukpt != null )
            {
              // Verificar se possui chave carregada
              io_client.PinpadGet().PP_GetDukpt( lo_key_Dukpt.in_criptografia_tipo, lo_key_Dukpt.in_master_key_index );
            
              // A filled slot 1 at the master key index means a key is already loaded, and nothing
              // is injected.
              if ( io_client.PinpadGet().ih_transacao_chave_criptografica_identificacao[ lo_key_Dukpt.in_master_key_index.intValue() ][1] == null ) 
              {
                try
                {
                  // Up to three attempts; a response other than 000 or 00, or an exception, moves
                  // on to the next attempt.
                  for ( int ln_1 = 0; ln_1 < 3 ; ln_1++ )
                  {   
                    // The command data is 02, the index padded to two digits, and 1; index 5 gives
                    // 02051.
                    io_client.PinpadGet().PP_GenericCmd_Execute( 2, "K1", ( "02" + VeSNumber.format( lo_key_Dukpt.in_master_key_index, "00" ) + "1" ).getBytes() );
                    
                    final DalbeTorTransacao lo_transacao = new DalbeTorTransacao () ;
                    
                    lo_transacao.in_sequencial_client = new VeSInteger( System.currentTimeMillis() );
                    lo_transacao.is_tipo              = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE ;
                    lo_transacao.is_transacao_produto = DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_INJECAO_CHAVE ;
                    lo_transacao.ih_generic_cmd_data  = io_client.PinpadGet().ih_transacao_comando_generico_resposta ;
                    
                    lo_transacao.TransacaoAdministracaoInstanciar(); 
                    
                    io_datastore.Reset( lo_transacao );  
                    io_datastore.TransacaoTipoFiltrar( lo_transacao.is_tipo, DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_INJECAO_CHAVE );  
                    io_datastore.TransacaoFinalizar( io_client, io_client.PinpadGet() );  
                    
                    lo_transacao.in_perna = new VeSInteger( 1l );
                    
                    try
                    {
                      io_transaction = lo_transacao;
                      
                      TransactionInjecaoSend( lo_transacao );
                      
                      // On success, the server's command data goes back to the PIN pad and the
                      // device information is read again.
                      if ( "000".equals( TransactionGet().is_resposta ) || "00".equals( TransactionGet().is_resposta ) )
                      {
                        io_client.PinpadGet().PP_GenericCmd_Execute( 2, "K2", TransactionGet().ih_generic_cmd_data );
                      
                        io_client.PinpadGet().PP_GetInfo();
                        
                        ls_mensagem_falha = null;
                      }
                      else
                      {
                        continue;
                      }
                    }
                    catch ( Exception e ) 
                    {
                      LOGGER.error( "{}: {}", io_client.getClientId(), "Ocorreu erro durante a processo de injeção da chave DUKPT.\n" + e.getMessage() ); 
                      ls_mensagem_falha = "Ocorreu erro durante a processo de injeção da chave DUKPT.\n" + e.getMessage() ; 
                      continue;
                    }
                    
                    break;
                  }
                }
                finally
                {
                  // The PIN pad is closed after the attempts, whatever their outcome.
                  io_client.PinpadGet().PP_Close(); 
                }
              }
              else
              {
                ls_mensagem_falha = io_client.PinpadGet().ih_transacao_chave_criptografica_identificacao[ lo_key_Dukpt.in_master_key_index.intValue() ][1] != null ? "PinPad já possui uma chave DUKPT carregada na posição " + lo_key_Dukpt.in_master_key_index + "." 
                                                                                                                                                       : "Não encontrado configuração para realizar a injeção de chave.";  
              }
            
            }
            else
            {
              ls_mensagem_falha = "Não encontrado configuração para uso da criptografia DUKPT.";  
            }
          } 
          catch( Exception e )
          {
            ls_mensagem_falha = "Ocorreu erro durante a tentativa realizar a injeção de chave DUKPT.\n" + e.getMessage() ;  
          }
          finally
          {
            try
            {
              // A failure message becomes io_problem on the current transaction; success is only
              // logged in visible mode.
              if ( TransactionGet() != null)
              {
                if ( ls_mensagem_falha == null )  
                {
                  if  ( DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_INJECAO_CHAVE.equals( TransactionGet().is_transacao_produto ) && TransactionGet().io_problem == null && DalbeTorClient.VISIBLE )
                  {                    
                    LOGGER.info( "{}: {}", io_client.getClientId(), "INJECAO CHAVES" + "\n" +
                                            "TRANS.COMPLETADA" ); 
                  }  
                }
                else
                {
                  LOGGER.error( "{}: {}", io_client.getClientId(), "INJECAO CHAVES" + "\r\n" + "\r\n" +
                                          "FALHA : " + ls_mensagem_falha ); 
                  TransactionGet().io_problem = new DalbeTorClientException( ls_mensagem_falha );
                }
              }
            }
            catch ( Exception e )
            {
              // If reporting itself fails, the current transaction is cleared.
              TransactionSet( null );
            }
          } // fim try - finalmente
        } // fim se
      
        // The transaction current on entry is restored only when nothing is current now; otherwise
        // the server's answer stays.
        io_transaction = io_transaction == null ? lo_transacao_original : io_transaction;
      } // fim se
    } // fim se
    
  }

  /**
   * Sends the key-injection transaction and waits, resending until the answer carries a client
   * sequence; the answer then becomes current.
   */
  public final void TransactionInjecaoSend ( DalbeTorTransacao ao_transaction ) throws Exception 
  {
    try
    {    
      DalbeTorTransacao lo_transaction = null ;
      
      // Envia parametros para a operadora.
      do
      {
        final Object[] lo_arguments = { ao_transaction };
        
        io_wn_progress.ProcessMessageSet( "Aguarde!!! Processando a Transação." );
        // Close operation 0 here, unlike the 2 used by ServerTransacaoExecutar.
        io_wn_progress.CloseOperationSet ( 0 );
        
        lo_transaction = (DalbeTorTransacao) io_wn_progress.MethodExecute( new VeSMethod ( io_client_to_server, "TransactionSendReceive", lo_arguments ), lo_arguments );

        if ( lo_transaction != null )
        {
          if ( lo_transaction.io_problem != null )
          {
            TransactionSet( lo_transaction );
            
            throw lo_transaction.io_problem;
          }
          
          lo_transaction.is_resposta = DalbeTorClientUtil.TransacaoRespostaVerificar( lo_transaction.is_resposta );
          
          if ( lo_transaction.in_sequencial_client == null )
          {
            ( new RuntimeException( "Problemas na transação recebida do Server: Sequencial do Client não definido." ) ).printStackTrace();
            lo_transaction = null ;
          } // fim se
        } // fim se

      }
      while (  lo_transaction == null );
      
      TransactionSet( lo_transaction );
    }
    catch ( Throwable lo_ex )
    {
      // Code 30002 is printed and falls through; other client exceptions are rethrown, and
      // non-DalbeTorException failures are wrapped with their message.
      if ( lo_ex instanceof DalbeTorClientException ) 
      {
        DalbeTorClientException lo_ex_client = (DalbeTorClientException) lo_ex ;
       
        switch ( lo_ex_client.in_code ) 
        {
          case 30002:
          {
            lo_ex_client.printStackTrace();
          } 
          break;
  
          default :
          {
            throw lo_ex_client;
          }
        } // fim switch  
      } // fim se

      if ( lo_ex instanceof DalbeTorException )
      {
        throw (DalbeTorException) lo_ex;
      } // fim se

      throw new DalbeTorClientException( lo_ex.getMessage(), lo_ex );
    } 

  }

  public final void TransactionStatisticSend ( DalbeTorTransacao ao_transaction_statistic ) throws Exception 
  {
    // The datastore completes the statistics transaction before leg 1 is set and it is sent.
    io_datastore.TransacaoFinalizar( io_client, io_client.PinpadGet() );
    
    ao_transaction_statistic.in_perna = new VeSInteger( 1l );
    
    try
    {    
      // Statistics are attached only when a running total exists and the transaction has none yet.
      if ( io_client.PinpadGet() != null && io_client.PinpadGet().StatisticalDataTotalGet() != null && ao_transaction_statistic.io_estatistica_pinpad == null )
      {
        ao_transaction_statistic.io_estatistica_pinpad = io_client.PinpadGet().StatisticalDataGet(); 
      } // fim se
      
      DalbeTorTransacao lo_transaction = null ;
      
      // Envia parametros para a operadora.
      do
      {
        final Object[] lo_arguments = { ao_transaction_statistic };
        
        io_wn_progress.ProcessMessageSet( "Aguarde!!! Processando a Transação." );
        io_wn_progress.CloseOperationSet ( 0 );
        
        lo_transaction = (DalbeTorTransacao) io_wn_progress.MethodExecute( new VeSMethod ( io_client_to_server, "TransactionSendReceive", lo_arguments ), lo_arguments );

        if ( lo_transaction != null )
        {
          if ( lo_transaction.io_problem != null )
          {
            TransactionSet( lo_transaction );
            
            throw lo_transaction.io_problem;
          }
          
          lo_transaction.is_resposta = DalbeTorClientUtil.TransacaoRespostaVerificar( lo_transaction.is_resposta );
          
          if ( lo_transaction.in_sequencial_client == null )
          {
            ( new RuntimeException( "Problemas na transação recebida do Server: Sequencial do Client não definido." ) ).printStackTrace();
            lo_transaction = null ;
          } // fim se
        } // fim se

      }
      while (  lo_transaction == null );
      
      TransactionSet( lo_transaction );
      
      if ( io_client.PinpadGet() != null )
      {
        // After a successful send the PIN pad counters are reset and recorded, and ForRequestWait
        // clears io_transaction; the caller restores its own transaction afterwards.
        io_client.PinpadGet().StatisticalDataReset();
        
        io_client.TransactionStatisticRecorder ();
        
        ForRequestWait();
      }
    }
    catch ( Throwable lo_ex )
    {
      if ( ao_transaction_statistic != null )
      {
        // The failure is recorded on the statistics transaction before the same rethrow rules used
        // for key injection apply.
        ao_transaction_statistic.io_problem = lo_ex ;
      }
      
      if ( lo_ex instanceof DalbeTorClientException ) 
      {
        DalbeTorClientException lo_ex_client = (DalbeTorClientException) lo_ex ;
       
        switch ( lo_ex_client.in_code ) 
        {
          case 30002:
          {
            lo_ex_client.printStackTrace();
          } 
          break;
  
          default :
          {
            throw lo_ex_client;
          }
        } // fim switch  
      } // fim se

      if ( lo_ex instanceof DalbeTorException )
      {
        throw (DalbeTorException) lo_ex;
      } // fim se

      throw new DalbeTorClientException( lo_ex.getMessage(), lo_ex );
    } 

  }

  /*
   * Finaliza a transacao corrente e executa a aplicacao
   */
  public final void TransactionFeedback () throws  DalbeTorClientTransactionManagerException
  {
    // Saves a possible resubmission copy first, fills in response 078 when the transaction has
    // neither response nor problem, sets state 2 and sends the result to the commercial
    // application.
    try
    {
      if ( io_transaction != null )
      {
        TransacaoBanrisulSalvar ();

        if ( io_transaction.is_resposta == null && io_transaction.io_problem == null )
        {
          io_transaction.is_resposta = "078" ;
        } // fim se
        
        in_state = 2;
      
        AplicacaoTransacaoExecutar ();
      } // fim se
      
    }
    catch( Throwable ex ) 
    {
      // Any failure leaves through Throw, so callers see this class's exception, a
      // RuntimeException or an Error.
      Throw( ex );
    } 
    
  }

  public final void TransactionFeedback ( Throwable ao_problem ) throws DalbeTorClientTransactionManagerException 
  {
    if ( io_transaction != null )
    {
      // A recorded io_excecao wins over the problem passed in.
      io_transaction.io_problem = io_excecao != null ? io_excecao : ao_problem;
  
      TransactionFeedback () ;
    } // fim se

  }

    /**
     * Synchronized on the manager. It registers approved transactions as pending, reformats the
     * receipts, sends the transaction to the application, asks the PIN pad to release the card,
     * clears the transaction and, in state 2, returns to idle.
     */
    public final synchronized void AplicacaoTransacaoExecutar() throws DalbeTorClientTransactionManagerException {

        Integer ln_coluna_quantidade;

        try {

            LOGGER.info("{}: {}", new Object[] { this.io_client.getClientId(), new StringBuilder().append("AplicacaoTransacaoExecutar: ").append(this.io_transaction).toString() });

            // Only transactions that expect an answer and carry a response in the OK group wait
            // for the application's confirmation in the pending map.
            if((this.io_transaction.ib_tem_resposta == true) && (this.io_transaction.is_resposta != null) && (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(this.io_transaction.is_resposta))) {

                //Coloca a transacao na relacao das transacoes pendentes
                this.io_mp_pending_transaction.put(this.io_transaction.in_sequencial_client, this.io_transaction);

            }

            // Printer width from the terminal configuration, 38 when not set; column reformatting
            // runs only when the width differs from 38.
            ln_coluna_quantidade = (((this.io_datastore.ConfiguracaoDataGet().io_cfg_terminal != null) && (this.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_impressora_colunas != null)) ? this.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_impressora_colunas : 38);

            if(this.io_transaction.is_comprovante_primeira_via != null) {

                // The separator update always runs; for example, a width of 40 also passes the
                // receipt through ComprovanteColunasFormatar.
                this.io_transaction.is_comprovante_primeira_via = ((ln_coluna_quantidade != 38) ? ComprovanteColunasFormatar(ComprovanteSeparadorAtualizar(this.io_transaction.is_comprovante_primeira_via), ln_coluna_quantidade) : ComprovanteSeparadorAtualizar(this.io_transaction.is_comprovante_primeira_via));

            }

            if(this.io_transaction.is_comprovante_resumido != null) {

                this.io_transaction.is_comprovante_resumido = ((ln_coluna_quantidade != 38) ? ComprovanteColunasFormatar(ComprovanteSeparadorAtualizar(this.io_transaction.is_comprovante_resumido), ln_coluna_quantidade) : ComprovanteSeparadorAtualizar(this.io_transaction.is_comprovante_resumido));

            }

            if(this.io_transaction.is_comprovante_segunda_via != null) {

                this.io_transaction.is_comprovante_segunda_via = ((ln_coluna_quantidade != 38) ? ComprovanteColunasFormatar(ComprovanteSeparadorAtualizar(this.io_transaction.is_comprovante_segunda_via), ln_coluna_quantidade) : ComprovanteSeparadorAtualizar(this.io_transaction.is_comprovante_segunda_via));

            }

            //Envia a transacao a aplicacao 
            this.io_interaction_application.Send(this.io_transaction);

            try {

                /**
                 * Se necessario, funcao para liberacao do cartao
                 */
                if((this.io_client.PinpadGet() != null) && (this.io_client.PinpadGet().CartaoRemoverVerificar() == true)) {

                    // A card-removal failure is only printed and does not stop the reset below.
                    this.io_client.PinpadGet().PP_RemoveCard();

                }

            } catch (Exception ex) {

                ex.printStackTrace();

            }

            //Reseta o objeto
            this.TransactionSet(null);

            // State 2 means this feedback ends the request; earlier bill groups leave another
            // state, so ForRequestWait is skipped for them.
            if(this.in_state == 2) {

                //Aguarda a requisicao
                this.ForRequestWait();

            }

        } catch (VBIFile.VBIFileException ex) {

            // A file I/O failure while sending is reported as a connection failure.
            throw new DalbeTorClientTransactionManagerConnectionException(ex);

        }

    }

    public final DalbeTorTransacao TransactionGet() {

        //Retorno da funcao
        return this.io_transaction;

    }

    /**
     * Also updates the datastore once it exists; before that, only the field changes.
     */
    public final void TransactionSet(DalbeTorTransacao ao_transaction) {

        //Define a requisicao
        this.io_transaction = ao_transaction;

        //Se a configuracao for diferente de NULO
        if(this.io_datastore != null) {

            //Atualiza a transacao
            this.io_datastore.TransactionSet(this.io_client, ao_transaction, false);

        }

    }

    private void breakConnectionWithServer() {

        try {
            
            // Disconnects only when there is no main connection and the arguments are missing or
            // do not ask to keep the client connected; only the first connection is closed.
            if ((io_client.ConnectionMainGet() == null && (io_client.ArgumentsClientGet() == null || !io_client.ArgumentsClientGet().manterClientConectado()))) {
                
                //Obtem o objeto de comunicação
                VeSComm comm = this.io_client_to_server.getComm();
                
                //Pega a conexão
                VeSComm.VeSCommConnection[] connections = comm.ConnectionGet();
                
                if (connections.length > 0) {

                    //Disconecta
                    comm.Disconnect(connections[0].in_connection);
                    
                    LOGGER.warn("Desconectado do V$PagueServer");
                    
                }
                
            }

        } catch (VeSComm.VBICommDisconnectedException e) {
            LOGGER.error(e.getMessage(), e);
        }

    }

    /**
     * Makes a fresh copy of the current transaction and marks it with the terminal identity and
     * host data, then sends it and waits for the server's answer using message 39.
     */
    public final void TransactionLogConsult() throws DalbeTorException {

        //Objeto de trabalho
        DalbeTorTransacao lo_transaction = new DalbeTorTransacao(this.io_transaction);

        //Codigo da transaçao original
        lo_transaction.id_transacao_original = this.io_transaction.id_transacao_original;

        //NSU da transacao original
        lo_transaction.in_nsu_original = this.io_transaction.in_nsu_original;

        //Valor da transacao
        lo_transaction.in_valor = this.io_transaction.in_valor;

        //Valor da transacao original
        lo_transaction.in_valor_original = this.io_transaction.in_valor_original;

        //Codigo da rede
        lo_transaction.is_rede = this.io_transaction.is_rede;
        
        //versao de rede
        lo_transaction.is_rede_versao = this.io_transaction.is_rede_versao;

        //Codigo da transacao
        lo_transaction.is_transacao_opcao = this.io_transaction.is_transacao_opcao;

        //Define a nova instancia como transacao corrente
        this.TransactionSet(lo_transaction);

        //Dados de informacao do <estabelecimento, loja, terminal>
        this.io_transaction.is_estabelecimento = this.io_client.is_estabelecimento;
        // Identity comes from the client, so the log lookup always uses this terminal's
        // establishment, store and terminal values.
        this.io_transaction.is_loja = this.io_client.is_loja;
        this.io_transaction.is_terminal = this.io_client.is_terminal;

        //Altera a transacao
        this.io_transaction.io_parametros_info = new DalbeTorParametroInfo(null, VBIMain.HOST_NAME, VBIMain.HOST_HARDWARE_ADDRESS, this.io_client.ArgumentsClientGet().ApplicationPortGet(), this.io_datastore.ParametroVersionGet(), DalbeTorClient.ApplicationVersionGet().toString());

        // Waits for the answer, which replaces the copy as the current transaction.
        this.ServerTransacaoExecutar(true, this.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(39), true));

    }

    public final void UserAuthenticate() throws VeSWindowAuthenticate.VeSWindowAuthenticateException {

        // In automation mode credentials are collected through the automation; otherwise a login
        // window is shown. Code 8 failures are rewrapped with message 79, keeping the original as
        // cause.
        if(DalbeTorClient.VISIBLE == false) {

            try {

                //Autenticacao com o servico de seguranca
                this.UserAuthenticateColetar();

            } catch (VeSWindowAuthenticate.VeSWindowAuthenticateException ex) {

                //Indica a excecao para a automacao
                this.io_client_to_server.io_client_automation_interaction.setException(true);

                // Only code 8 is rewrapped; every other code is rethrown unchanged.
                switch (ex.in_code) {

                    case 8:

                        ex = new VeSWindowAuthenticate.VeSWindowAuthenticateException(this.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(79), false), ex);

                }

                throw ex;

            }

        } else {

            try {

                //Exibe uma tela para Login/Senha
                new VeSWindowAuthenticate("Senha de acesso") {

                    // Called by the login window with the typed user and password; a false result
                    // from the server raises message 55's code so the window can ask again.
                    protected final void LoginAuthenticate(String as_user, String as_password) throws VeSWindowAuthenticateException {

                        try {

                            //Atualiza a mensagem
                            DalbeTorClientTransactionManager.this.io_wn_progress.ProcessMessageSet(DalbeTorClientTransactionManager.this.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(83), true));

                            try {
                                /**
                                 * Autenticacao com o servico de seguranca
                                 */
                                Object[] lo_arguments = new Object[2];

                                //Usuario
                                lo_arguments[0] = as_user;

                                //Senha do Usuario
                                lo_arguments[1] = as_password;

                                //Execucao do metodo
                                if(((Boolean)DalbeTorClientTransactionManager.this.io_wn_progress.MethodExecute(new VeSMethod(DalbeTorClientTransactionManager.this.io_client_to_server, "EmployeeAuthentication", lo_arguments), lo_arguments)).booleanValue() == false) {

                                    //Nao autenticado no servico, chama excecao de usuario ou senha incorreta
                                    DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(55);

                                    //Dispara excecao de senha invalida para uma nova tentativa
                                    throw new VeSWindowAuthenticate.VeSWindowAuthenticateException(DalbeTorClientTransactionManager.this.io_datastore.RedeMensagemEspecificaGet(lo_message, false), lo_message.CodeGet());

                                }

                            } catch (Exception ex) {

                                //Repassa dalbetor exception
                                if(ex instanceof DalbeTorException) {

                                    //Repassa a excecao
                                    throw (DalbeTorException)ex;

                                } else if(ex instanceof VeSWindowAuthenticate.VeSWindowAuthenticateException) {

                                    // Authentication exceptions pass through unchanged; anything
                                    // else not already a DalbeTorException is wrapped and then
                                    // becomes code 12 below.
                                    throw (VeSWindowAuthenticate.VeSWindowAuthenticateException) ex;

                                }

                                throw new DalbeTorException(ex);

                            }

                        } catch(DalbeTorException ex) {

                            //Repassa a excecao de autenticacao
                            throw new VeSWindowAuthenticate.VeSWindowAuthenticateException(VeSException.MessageGet(ex), 12);

                        }

                    }

                };

            } catch(VeSWindowAuthenticate.VeSWindowAuthenticateException ex) {

                // Stops the keyboard program started for the login, before the exception is
                // rethrown.
                RuntimeKeyBoard("taskkill /f /im VideoTeclado.exe");

                switch (ex.in_code) {

                    case 8:

                        ex = new VeSWindowAuthenticate.VeSWindowAuthenticateException(this.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(79), false), ex);

                }

                throw ex;

            }

        }

    }

    /**
     * Asks the server through the progress window and returns its answer, which may be null; any
     * failure is wrapped as DalbeTorException.
     */
    public final DalbeTorTransactionConsult TransactionConsult(DalbeTorTransactionConsult ao_pending) throws DalbeTorException {

        //Objeto de trabalho
        DalbeTorTransactionConsult lo_pending = null;

        try {

            //Mensagem ao usuario
            this.io_wn_progress.ProcessMessageSet("Aguarde, consultando transação ...");

            /**
             * Consulta da transacao no servidor
             */
            lo_pending = (DalbeTorTransactionConsult)this.io_wn_progress.MethodExecute(new VeSMethod(this.io_client_to_server, "TransacaoConsultar", new Object[] { ao_pending }), new Object[] { ao_pending });

        } catch(Exception ex) {

            //Repassa a excecao
            throw new DalbeTorException(ex);

        }

        //Retorno da funcao
        return lo_pending;

    }

    public final boolean TransactionPendingConsultUpdate(Object[] ao_dados_transacao) throws Exception {

        // Sends the pending-transaction data to the server's TransacaoPendenteConsultar and
        // returns its Boolean answer.
        return ((Boolean)this.io_wn_progress.MethodExecute(new VeSMethod(this.io_client_to_server, "TransacaoPendenteConsultar", new Object[] { ao_dados_transacao }), new Object[] { ao_dados_transacao })).booleanValue();

    }

    /**
     * Collects missing credentials from the automation in a fixed order, user before password, and
     * then authenticates them on the server.
     */
    private final void UserAuthenticateColetar() throws VeSWindowAuthenticate.VeSWindowAuthenticateException {

        //Inicializa o valor padrao
        this.io_client_to_server.io_client_automation_interaction.setException(false);

        final String USER = "Usuário de acesso";
        final String PASSWORD = "Senha de acesso";

        //Chave LinkedHashMap onde pode ser armazenado registros com uma ordem pré determinada
        Map<String, String> lo_hmp_usuario_senha = new LinkedHashMap<String, String>();
        // Values already present in the transaction are used as they are and never asked for.
        lo_hmp_usuario_senha.put(USER, this.io_transaction.is_administracao_usuario);
        lo_hmp_usuario_senha.put(PASSWORD, this.io_transaction.is_administracao_senha);

        // Iterator
        Iterator<Map.Entry<String, String>> lo_key = lo_hmp_usuario_senha.entrySet().iterator();

        //Coleta de mensagem para a solicitação das informações
        DalbeTorClientToAutomation lo_automation_send    = new DalbeTorClientToAutomation("");
        DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");
        VeSInteger ln_retorno       = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
        String ls_mensagem          = "";
        boolean lb_problem          = false;

        // Enquando houver dados
        while(lo_key.hasNext()) {

            // Recupera a entrada
            Map.Entry<String, String> lo_entry = lo_key.next();

            // Mensagem que deve ser apresentada ao usuário
            ls_mensagem = lo_entry.getKey();

            // Se nao existir valor para a chave
            if(lo_hmp_usuario_senha.get(ls_mensagem) == null) {

                // Repeats the question until a non-blank answer arrives; after an empty answer the
                // text names the missing tag and the return carries the invalid-parameters code.
                try {

                    // Loop do while
                    do {

                        //Inicializa o objeto de trabalho
                        lo_automation_send.Reset();

                        //Retorno de informacao
                        lo_automation_send.automacao_coleta_retorno = ln_retorno;

                        //Mensage de informacao
                        lo_automation_send.automacao_coleta_mensagem = new String[] { ls_mensagem };

                        //Tipo de caracter
                        lo_automation_send.automacao_coleta_tipo = "X";

                        //Palavra chave
                        lo_automation_send.automacao_coleta_palavra_chave = (USER.equals(lo_entry.getKey()) ? "transacao_administracao_usuario" : "transacao_administracao_senha");

                        // Envia a mensagem
                        this.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(0), true, null);

                        //Inicializa o objeto de trabalho
                        lo_automation_receive = this.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

                        // Consiste o conteudo recebidos
                        if((lb_problem = (lo_automation_receive.automacao_coleta_informacao == null || lo_automation_receive.automacao_coleta_informacao.trim().length() == 0))) {

                            //Retorno para a automacao
                            ln_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS;

                            //Reseta a variavel de mensagem
                            ls_mensagem = "Tag <TAG_INVALIDA> inexistente ou seu conteudo é inválido".replace("<TAG_INVALIDA>", "automacao_coleta_informacao");

                        }

                        // Ate que o resultado nao de erro
                    } while(lb_problem == true);

                    // Armazena a informacao coletada
                    lo_entry.setValue(lo_automation_receive.automacao_coleta_informacao);

                } catch (DalbeTorClientException ex) {

                    //Repassa a excecao de autenticacao
                    throw new VeSWindowAuthenticate.VeSWindowAuthenticateException(VeSException.MessageGet(ex), 12);

                }

            }

        }

        //Autentica o acesso do usuario
        this.ServicoAutenticacaoEnviar(lo_hmp_usuario_senha.get(USER), lo_hmp_usuario_senha.get(PASSWORD));

    }

    /**
     * Checks the pair on the server's EmployeeAuthentication; a false result raises message 55's
     * code, and any other failure becomes code 12.
     */
    private final void ServicoAutenticacaoEnviar(String as_usuario, String as_senha) throws VeSWindowAuthenticate.VeSWindowAuthenticateException {

        try {

            try {

                /**
                 * Autenticacao com o servico de seguranca
                 */
                Object[] lo_arguments = new Object[2];

                //Usuario
                lo_arguments[0] = as_usuario;

                //Senha do Usuario
                lo_arguments[1] = as_senha;

                //Execucao do metodo
                if(((Boolean)this.io_wn_progress.MethodExecute(new VeSMethod(this.io_client_to_server, "EmployeeAuthentication", lo_arguments), lo_arguments)).booleanValue() == false) {

                    //Nao autenticado no servico, chama excecao de usuario ou senha incorreta
                    DalbeTorMessageOld lo_message = DalbeTorMessageOld.MessageGet(55);

                    //Dispara excecao de senha invalida para uma nova tentativa
                    throw new VeSWindowAuthenticate.VeSWindowAuthenticateException(this.io_datastore.RedeMensagemEspecificaGet(lo_message, false), lo_message.CodeGet());

                }

            } catch (Exception ex) {

                if(ex instanceof DalbeTorException) {

                    //Repassa a excecao
                    throw (DalbeTorException)ex;

                } else if(ex instanceof VeSWindowAuthenticate.VeSWindowAuthenticateException) {

                    throw (VeSWindowAuthenticate.VeSWindowAuthenticateException) ex;

                }

                throw new DalbeTorException(ex);

            }

        } catch(DalbeTorException ex) {

            //Repassa a excecao de autenticacao
            throw new VeSWindowAuthenticate.VeSWindowAuthenticateException(VeSException.MessageGet(ex), 12);

        }

    }

    //indica se a transacao atual deve necessitar de pinpad
    public final boolean TransacaoNaoNecessitaPinpadGet() {

        // Verifica se a transacao e de reimpressao, extrato geral, pendente ou cancelamento PIX
        if(this.DatastoreGet().TransacaoGet() != null && (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(this.DatastoreGet().TransacaoGet().is_tipo) || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL.equals(this.DatastoreGet().TransacaoGet().is_tipo) || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE.equals(this.DatastoreGet().TransacaoGet().is_tipo) || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(this.DatastoreGet().TransacaoGet().is_tipo) && DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_PIX.equals(this.DatastoreGet().TransacaoGet().is_transacao_produto))) {

            // && binds tighter than ||, so reprint, general statement and pending always skip the
            // PIN pad, while cancellation skips it only together with the payment product constant
            // checked.
            return true;
        }

        return false;
    }

    //Indica se a chave ja foi enviada (evita enviar a chave repetidamente)
    private int xxx = 0;

    /**
     * Brings the PIN pad up for the current transaction unless it is not installed, has no model,
     * is a typed card entry, or the type needs no PIN pad; in those cases the client's PIN pad is
     * cleared.
     */
    public final void PinpadComunicacaoIniciar() throws Exception {

        //Faz o boot do pinpag
        if(this.io_datastore.PinpadInstaladoVerificar() == true && this.io_datastore.TerminalPinpadModeloGet() != null && (this.io_transaction == null || (this.io_transaction != null && (this.io_transaction.TransacaoCartaoGet() == null || ("Digitado".equals(this.io_transaction.TransacaoCartaoGet().is_entrada) == false)) && this.TransacaoNaoNecessitaPinpadGet() == false))) {

            // An open connection is closed first, so every qualifying transaction reconnects.
            if(this.io_client.PinpadGet() != null && this.io_client.PinpadGet().Connected()) {

                //Fecha a conexao com o pinpad
                this.io_client.PinpadGet().PP_Close();
            }

            //Se o pinpad estiver desconetado parte para a inicializacao novamente
            if((this.io_client.PinpadGet() != null) && (this.io_client.PinpadGet().Connected() == false)) {

                // A failed reconnect drops the PIN pad, rebuilds the candidate list and tries once
                // more; a second failure propagates.
                try {

                    //Faz a conexao com o pinpad configurado
                    this.PinpadConectar();

                } catch (Exception ex) {

                    //Reseta as config ao pinpad <Para obriga-lo na proxima a buscar novamente>
                    this.io_client.PinpadSet(null);

                    //Faz a configuracao do pinpad
                    this.PinpadConfigurar();

                    //Faz a conexao com o pinpad configurado
                    this.PinpadConectar();

                }

            }

            //Se nao existe uma variavel para o pinpad
            if(this.io_client.PinpadGet() == null && this.io_arl_pinpad.size() == 0) {

                //Faz a configuracao do pinpad
                this.PinpadConfigurar();

                //Faz a conexao com o pinpad configurado
                this.PinpadConectar();

            } else if(this.io_client.PinpadGet() == null && this.io_arl_pinpad.size() > 0) {

                //Pega o primeiro pinpad da lista
                this.io_client.PinpadSet(this.io_arl_pinpad.get(0));

                // With no active PIN pad but candidates left, the first candidate is reused and
                // connected only if it is not connected.
                if(this.io_client.PinpadGet().Connected() == false) {

                    //Faz a conexao com o pinpad configurado
                    this.PinpadConectar();

                }

            }

            // xxx becomes 1 after the first pass, so key injection and statistics run once per
            // manager instance.
            if(this.xxx == 0) {

                //Envia a transacao de injecao de chave
                this.TransacaoInjecaoChaveEnviar();

                //Envia a transacao de estatistica
                this.TransacaoEstatisticaEnviar();

                //Chave enviada
                this.xxx = 1;

            }

        } else {

            //Nao exite um pinpad conectado
            this.io_client.PinpadSet(null);

        }

    }

    /**
     * Rebuilds the candidate list. Without a main connection it reads the terminal's communication
     * XML and adds one serial or socket device, or every serial port found. With a main connection
     * it adds one device over that connection.
     */
    private final void PinpadConfigurar() throws Exception {
        
        this.io_arl_pinpad.clear();
         
         this.ib_falha_pinpad = false;
         
         if (this.io_client.ConnectionMainGet() == null) {
            if (this.io_datastore.PinpadInstaladoVerificar() && 
                    !this.io_datastore.TerminalPinpadModeloGet().isEmpty()) {
            
             // Stays true until PinpadConectar loads tables on some device.
             this.ib_falha_pinpad = true;
            
            String ls_xml_class = VBICommSerialConfiguration.class.getSimpleName();
            String ls_xml_serial = null;
            
            if (this.TerminalConfiguracaoGet().XmlComunicacaoGet() != null &&
                    this.TerminalConfiguracaoGet().XmlComunicacaoGet().indexOf(VeSCommSerialConfiguration.class.getSimpleName().toString()) > 0) {
                
                // The older serial tag name is renamed to the current one, so both layouts go
                // through the same factory.
                ls_xml_serial = this.TerminalConfiguracaoGet().XmlComunicacaoGet().replace(VeSCommSerialConfiguration.class.getSimpleName().toString()
                            , VBICommSerialConfiguration.class.getSimpleName().toString());
            } else {
                
                ls_xml_serial = this.TerminalConfiguracaoGet().XmlComunicacaoGet();
            }
            
            String[] ls_xml_serial_configuration = VBIXml.XmlListFound(ls_xml_serial, VBICommSerialConfiguration.class);
            if (ls_xml_serial_configuration.length == 1) {
                
                VBI.Trace(String.format("%s: %s", this.getTransactionId(), "Usando a nova biblioteca de comunicação com o PIN-Pad"));
                
                ls_xml_class = VBICommSerialConfiguration.class.getSimpleName();
            }
            
            // Both configurations come from the same terminal XML, each wrapped by
            // PINPadXmlFormatter under its own tag.
            final String ls_xml_comunicacao_serial = this.PINPadXmlFormatter(ls_xml_class
                                                                    , new StringBuilder().append("<").append(ls_xml_class).append(">").toString()
                                                                    , new StringBuilder().append("</").append(ls_xml_class).append(">").toString()
                                                                    , ls_xml_serial);
            
            final String ls_xml_comunicacao_socket = this.PINPadXmlFormatter(VeSCommSocketConfiguration.class.getSimpleName()
                                                                    , new StringBuilder().append("<").append(VeSCommSocketConfiguration.class.getSimpleName()).append(">").toString()
                                                                    , new StringBuilder().append("</").append(VeSCommSocketConfiguration.class.getSimpleName()).append(">").toString()
                                                                    , this.TerminalConfiguracaoGet().XmlComunicacaoGet());
            
            VBICommSerialConfigurationAbstract lo_serial_configuration = (VBICommSerialConfigurationAbstract)VeSCommConfiguration.Factory(ls_xml_comunicacao_serial);
            VeSCommSocketConfiguration lo_socket_configuration = new VeSCommSocketConfiguration(ls_xml_comunicacao_socket);
            
            // With no serial port and no complete socket address, every port reported is tried
            // except names containing LPT; when none are reported, nothing is added.
            if (lo_serial_configuration.is_port == null && (lo_socket_configuration.is_host == null || lo_socket_configuration.in_port == null)) // Nenhuma porta foi informada, procurar por todas as portas disponíveis
            {
                String[] ls_port_identifier = lo_serial_configuration.PortsGet(); // Pegar os nomes das portas existentes
                VBI.Trace(String.format("%s: %s", this.getTransactionId(), new StringBuilder().append("Portas seriais encontradas: ").append(VeSUtil.ArrayToString(ls_port_identifier)).toString()));
                if (ls_port_identifier.length > 0) {
                    for (int ln_1 = 0; ln_1 < ls_port_identifier.length; ln_1++) {
                        lo_serial_configuration = (VBICommSerialConfigurationAbstract)VeSCommConfiguration.Factory(ls_xml_comunicacao_serial);
                        lo_serial_configuration.is_port = ls_port_identifier[ln_1];
                        lo_serial_configuration.XmlClose(false); // A counfiguração é montada dinamicamente.
                        if (!lo_serial_configuration.is_port.contains("LPT")) {
                            this.PinpadAdicionar(lo_serial_configuration);
                        }
                    }
                    return;
                }
            } 
            else {
                // A complete host and port selects the socket device; otherwise the configured
                // serial port is used.
                if (lo_socket_configuration.is_host != null && lo_socket_configuration.in_port != null) {   //Porta ethernet
                    this.PinpadAdicionar(lo_socket_configuration);    
                } 
                else {  //Porta serial
                    this.PinpadAdicionar(lo_serial_configuration);    
                }
            }
            }
        } 
        else { // Cria objeto VeSPinpadCompartilhado conectado a uma porta de dados da transação
            this.PinpadAdicionar(new VSPagueClientCommPinpad(this.io_client.getClientId(), this.io_client.ConnectionMainGet()));
        }
    }

    private final void PinpadAdicionar(VeSComm ao_comm) throws Exception{
    
        // Outside the driver-type automation, the terminal flag can select the VSPaguePinpadAbecs
        // class instead of the default PIN pad class.
        if (!(this.io_client_to_server.io_client_automation_interaction instanceof VSPagueClientAutomationInteractionDriver)) {
            if (this.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.ib_biblioteca_abecs != null && 
                    this.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.ib_biblioteca_abecs) {
                this.io_arl_pinpad.add(this.io_arl_pinpad.size(), new VSPaguePinpadAbecs(this, ao_comm, this.pinpadProgressCallback));
            } else {
                // A candidate whose configuration equals the active PIN pad's reuses that object
                // instead of opening a second one.
                this.io_arl_pinpad.add(this.io_arl_pinpad.size(), 
                        this.io_client.PinpadGet() != null && this.io_client.PinpadGet().ConfigurationGet().equals(ao_comm.ConfigurationGet())
                                ? this.io_client.PinpadGet() 
                                        : new DalbeTorPinpad(this, ao_comm, pinpadProgressCallback));
            }
        } else {
            this.io_arl_pinpad.add(this.io_arl_pinpad.size(), 
                    this.io_client.PinpadGet() != null && this.io_client.PinpadGet().ConfigurationGet().equals(ao_comm.ConfigurationGet())
                            ? this.io_client.PinpadGet() 
                                    : new DalbeTorPinpad(this, ao_comm, pinpadProgressCallback));
        }
        LOGGER.info("{}: {}", this.io_client.getClientId(), new StringBuilder().append("Dispositivo \"").append(ao_comm).append("\" adicionado à lista").toString());
    }

    private final void PinpadAdicionar(VeSCommConfiguration ao_configuration) throws Exception{
        
        // Wraps the configuration in a client communication object and adds it like any other
        // device.
        VeSComm lo_client_comm = new VSPagueClientCommPinpad(this.io_client.getClientId(), ao_configuration);
        
        this.PinpadAdicionar(lo_client_comm);
    }

    /**
     * Finds and prepares a working PIN pad: a parallel probe picks the first device that answers,
     * then devices are tried in list order until one loads its tables. Throws when all attempts
     * failed.
     */
    private final void PinpadConectar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException, 
            VeSPinpadCompartilhado.VeSPinpadCompartilhadoException, InterruptedException {

        final List<VeSPinpadCompartilhadoException> lo_lst_exception = new ArrayList<>(); //Lista de exceptions lançadas

        // Probing runs only when no PIN pad is active and there is no main connection; otherwise
        // the existing list is used as it is.
        if (this.io_client.PinpadGet() == null && this.io_client.ConnectionMainGet() == null) { // Outra transação já foi iniciada e esta nova não faz o reconhecimento do pin pod, usa o mesmo já aberto.

            ExecutorService executor = null;
            
            VBI.Trace(String.format("%s: %s %s", 
                            getTransactionId(),"Quantidade de portas pin-pads : ",io_arl_pinpad.size()));
            try {
            
                // At most seven probes run at once; each works on a copy of the list, because a
                // winner rewrites the shared list.
                executor = Executors.newFixedThreadPool(7);
            
                for (final DalbeTorPinpad lo_pinpad : new ArrayList<>(this.io_arl_pinpad)) {
                    
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                        
                            if (io_client.PinpadGet() == null) { // Outra transação já a utilizou

                                try{
                                    lo_pinpad.PP_Teste_Comunicacao();
                                    // The first device that answers becomes the only candidate and
                                    // the active PIN pad, and earlier probe errors are discarded.
                                    synchronized (lo_lst_exception) {
                                        io_arl_pinpad.clear();
                                        io_arl_pinpad.add(lo_pinpad);
                                        io_client.PinpadSet(lo_pinpad);

                                        lo_lst_exception.clear(); //Conexão OK, limpar exceptions
                                    }

                                    VBI.Trace(String.format("%s: %s %s", getTransactionId(), 
                                            "Pin-Pad conectado na porta: ", lo_pinpad.toString()));
                                }catch(VeSPinpadCompartilhadoException ex){
                                    synchronized (lo_lst_exception) {
                                        lo_lst_exception.add(ex);
                                    }
                                }
                            }
                        }
                    });
                }
            } finally {
            
                if (executor != null) {
                    executor.shutdown();
                    // shutdown does not interrupt running probes, and waiting ends after one
                    // minute; without a winner the list is emptied.
                    executor.awaitTermination(1, TimeUnit.MINUTES);

                    if (this.io_client.PinpadGet() == null) {
                        this.io_arl_pinpad.clear();
                    }
                }
            }
        }
        VBI.Trace(String.format("%s: %s %s", 
                getTransactionId(),"Quantidade de portas pin-pads restantes: ",io_arl_pinpad.size()));
        int ln_index_pinpad = 0;
        while (ln_index_pinpad < this.io_arl_pinpad.size()) {

            final DalbeTorPinpad lo_pinpad = this.io_arl_pinpad.get(ln_index_pinpad);
            
            if (this.io_transaction != null) {
                this.AplicacaoNomePINPadExibir(
                        lo_pinpad
                        , this.io_transaction.is_automacao_nome_pinpad
                        , this.io_transaction.is_automacao_versao
                );
            }
    
            try {
                //Pin-Pod do DalbeTor
                if (this.io_client_to_server.io_client_automation_interaction != null) {
                    lo_pinpad.addObserver(this.io_client_to_server.io_client_automation_interaction);
                }
               
                if (lo_pinpad instanceof VSPaguePinpadAbecs) {
                    VBI.Trace(String.format("%s: %s", this.getTransactionId(), "Biblioteca ABECS"));
                }
                else {
                    VBI.Trace(String.format("%s: %s", this.getTransactionId(), "Biblioteca Compartilhada"));
                }
                // The candidate is opened and its tables loaded; on failure it stays in the list
                // while the loop moves to the next index.
                this.PinpadTabelasCarregar(lo_pinpad); // Não é removido mesmo que dê uma exceção

                //Conexão OK
                lo_lst_exception.clear(); //Limpar exceptions
                
                // Colocar o pin pad como instância, se não estiver, e colocá-lo como primeiro elemento da lista de pin pads
                this.io_client.PinpadSet(lo_pinpad);
                this.io_arl_pinpad.remove(lo_pinpad);
                // The working device moves to the front, where PinpadComunicacaoIniciar picks it
                // next time.
                this.io_arl_pinpad.add(0, lo_pinpad);
                
                this.ib_falha_pinpad = false;
                VBI.Trace(String.format("%s: %s", this.getTransactionId(), new StringBuilder().append("MK 3DES PIN    : ").append(lo_pinpad.MapaChaveGet(1, 0, 13)).toString()));
                VBI.Trace(String.format("%s: %s", this.getTransactionId(), new StringBuilder().append("MK 3DES DATA   : ").append(lo_pinpad.MapaChaveGet(1, 1, 13)).toString()));
                VBI.Trace(String.format("%s: %s", this.getTransactionId(), new StringBuilder().append("DUKPT 3DES PIN : ").append(lo_pinpad.MapaChaveGet(3, 0, 13)).toString()));
                VBI.Trace(String.format("%s: %s", this.getTransactionId(), new StringBuilder().append("DUKPT 3DES DATA: ").append(lo_pinpad.MapaChaveGet(3, 1, 13)).toString()));

                Object[] lo_info_pinpad = new Object[]{
                    lo_pinpad.is_pinpad_fabricante_nome
                    ,lo_pinpad.is_pinpad_hardware_modelo
                    ,lo_pinpad.is_pinpad_especificacao_versao
                    ,lo_pinpad.is_pinpad_aplicacao_versao
                    ,lo_pinpad.is_pinpad_numero_serie
                    ,lo_pinpad.is_pinpad_hardware_memoria
                    ,lo_pinpad.is_pinpad_firmware_versao
                    ,lo_pinpad.MapaChaveGet()
                };

                VBI.Trace(String.format("%s: %s", this.getTransactionId(), new StringBuilder().append("Informações sobre o PIN-Pad:\n").append(VeSUtil.ArrayToString((Object[])VeSUtil.ArrayNullRemove(lo_info_pinpad),"\n")).toString()));
                // Se chegou aqui quer dizer que deu certo, então não tem exceptions
                break;
            } catch(VeSPinpadCompartilhadoException ex){
                this.ib_falha_pinpad = true;
                // Local devices are disconnected after a failure; with a main connection the link
                // is left open.
                if (lo_pinpad != null && this.io_client.ConnectionMainGet() == null) {
                    lo_pinpad.Disconnect();
                }
                lo_lst_exception.add(ex);
                VBI.Trace(String.format("%s: %s", this.getTransactionId(), VeSException.MessageGet(ex))); 
                
                ln_index_pinpad++;
            }
        }
        
        //Houveram erros nas tentativas de conexão ou o loop de conexão foi interrompido
        if (lo_lst_exception.size() > 0){

            StringBuilder ls_exception = new StringBuilder();

            //Montar mensagem com todas as exceptions
            for (VeSPinpadCompartilhadoException lo_exception : lo_lst_exception) {
                ls_exception.append(VeSException.MessageGet(lo_exception)).append("\n");
            }
            
            this.io_arl_pinpad.clear(); //Limpar lista de pin pads
            
            //Mensagem padrão
            String ls_message = "ERRO DE CONEXÃO COM O PINPAD. VERIFIQUE O DISPOSITIVO";
            
            //Adiciona a mensagem padrão à mensagem de todas as exceptions lançadas
            LOGGER.error(new StringBuilder().append(ls_message).append(": ").append(ls_exception.toString().trim()).toString());

            //Throw exception para cancelar a transação
            throw new VeSPinpadCompartilhadoException(ls_message);
        }
    }

    private final void PinpadTabelasCarregar(DalbeTorPinpad ao_pinpad) 
            throws VeSPinpadCompartilhadoException {
        try {
            // Local devices are opened directly; with a main connection the file-based open is
            // used instead.
            if(this.io_client.ConnectionMainGet() == null){
                ao_pinpad.PP_Open();
            }else{
                ao_pinpad.PP_Open_File();
            }
            
            // The AID parameters are adjusted by RedeParametroAIDTratar before loading.
            ao_pinpad.TabelasCarregar( 
                                        this.io_datastore.PinpadRedeVersaoGet(),
                                        this.RedeParametroAIDTratar(ao_pinpad, this.io_datastore.PinpadRedeParametroAIDGet()),
                                        this.io_datastore.PinpadRedeChavePublicaGet(),
                                        this.io_datastore.PinpadRedeCertificadoRevogadoGet()
                                       ); 
            
        } catch (Exception ex) {
            
            // Any failure clears the client's PIN pad so the next transaction reconfigures it.
            this.io_client.PinpadSet(null);
            
            // A NullPointerException or a message-less failure is reported with message 157
            // instead.
            if (!(ex instanceof NullPointerException) && 
                    ex.getMessage() != null) {
                
                throw new VeSPinpadCompartilhadoException(ex);
            } 
            else {
                
                throw new VeSPinpadCompartilhadoException(DalbeTorMessageOld.MessageGet(157).MessageGet());
            }
        }
    }

    private final String[][] RedeParametroAIDTratar(DalbeTorPinpad ao_pinpad, String[][] as_rede_parametro_aid) {

        // Works on the same array passed in, so the caller's array is edited in place and also
        // returned.
        String[][] lo_rede_parametro_aid = as_rede_parametro_aid;

        try {

            DalbeTorConfiguracaoData lo_configuracao = this.DatastoreGet().ConfiguracaoDataGet();
            VSPagueCartaoBandeiraAid[] lo_lst_aid = lo_configuracao.io_cfg_application_identifier;
            List<String> lo_lst_aid_elo = new ArrayList<>();
            
            //Buscar todos os AIDs da bandeira elo e colocar na lista lo_lst_aid_elo
            for (int ln_indice_aid = 0; ln_indice_aid < lo_lst_aid.length; ln_indice_aid++) {
                
                // Collects, upper-cased, every AID whose brand equals the literal; rows with other
                // AIDs are never changed.
                if(lo_lst_aid[ln_indice_aid].BandeiraGet().equalsIgnoreCase("ELO")){
                    
                    lo_lst_aid_elo.add(lo_lst_aid[ln_indice_aid].ApplicationIdentifierGet().toUpperCase());
                }
            }

            //Para cada emv_identificacao encontrado
            for (int ln_emv_identificacao = 0; ln_emv_identificacao < lo_rede_parametro_aid.length; ln_emv_identificacao++) {

                // Each outer index is an EMV identifier; null groups are skipped.
                if (lo_rede_parametro_aid[ln_emv_identificacao] == null) {
                    continue;
                }
                
                //Percorrer os parâmetros de redes até encontrar o do emv_identificacao
                int ln_parametro = 0;
                // Searches for the network whose in_emv_identificacao equals this index; a null
                // identifier counts as -1 and never matches.
                while (ln_parametro < lo_configuracao.io_cfg_parametro.length &&
                        ln_emv_identificacao != ((lo_configuracao.io_cfg_parametro[ln_parametro].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null) ? lo_configuracao.io_cfg_parametro[ln_parametro].io_valor_loja_rede.io_configuracao.in_emv_identificacao.intValue() : -1)) {
                    
                    ln_parametro += 1;
                }
                
                VeSInteger ln_contactless_type_elo = ln_parametro < lo_configuracao.io_cfg_parametro.length ? 
                                                lo_configuracao.io_cfg_parametro[ln_parametro].io_valor_loja_rede.io_configuracao.in_contactless_type_elo : null;
                
                // Rede nula quando nenhum parâmetro corresponde ao emv_identificacao
                String ls_rede = ln_parametro < lo_configuracao.io_cfg_parametro.length ?
                                                lo_configuracao.io_cfg_parametro[ln_parametro].io_valor_loja_rede.is_rede : null;
                
                VBI.Trace(String.format("%s: Rede=%s, contactless_type_elo=%s", 
                        this.getTransactionId(), 
                        ls_rede,
                        ln_contactless_type_elo == null ? "null" : ln_contactless_type_elo.toString()));
                
                // No matching network, or no contactless type configured, keeps the group
                // unchanged.
                if(ln_contactless_type_elo == null){
                    VBI.Trace(String.format("%s: Rede=%s, manter parâmetros AID", 
                            this.getTransactionId(), ls_rede));
                }else{
                
                    //Para cada linha por emv_identificacao
                    for (int ln_parametro_rede = 0; ln_contactless_type_elo != null && ln_parametro_rede < lo_rede_parametro_aid[ln_emv_identificacao].length; ln_parametro_rede++) {

                        int OFF_TABLEN = 0;
                        int LEN_TABLEN = 3;
                        
                        int OFF_T1_AIDLEN = 8;
                        int LEN_T1_AIDLEN = 2;

                        int OFF_T1_AID = 10;
                        // Characters 8 and 9 give the AID length in bytes, doubled for hex
                        // characters; example: a row starting 314 with 07 at 8-9 takes 14
                        // characters from offset 10 as the AID.
                        int ln_aid_length = Integer.parseInt(lo_rede_parametro_aid[ln_emv_identificacao][ln_parametro_rede].substring(8, 10)) * 2;
                        int ln_tablen = Integer.parseInt(lo_rede_parametro_aid[ln_emv_identificacao][ln_parametro_rede].substring(0, 3));
                        String ls_aid = lo_rede_parametro_aid[ln_emv_identificacao][ln_parametro_rede].substring(OFF_T1_AID, OFF_T1_AID+ln_aid_length).toUpperCase();
                        
                        //Verificar se o AID é da bandeira elo
                        if(ln_tablen >= 314 && lo_lst_aid_elo.contains(ls_aid) ){
                            
                            lo_rede_parametro_aid[ln_emv_identificacao][ln_parametro_rede] = 
                                    this.EloKernelCtlsTrocar(ls_aid, ao_pinpad, lo_rede_parametro_aid[ln_emv_identificacao][ln_parametro_rede], ln_contactless_type_elo);
                        }
                    }
                }
            }
        } catch (Throwable ex) {
            // Any failure is printed and the array is returned as far as it was changed.
            ex.printStackTrace();
        }
        return lo_rede_parametro_aid;
    }

	private final String EloKernelCtlsTrocar(String as_aid, DalbeTorPinpad ao_pinpad, String as_buffer, VeSInteger as_contactless_type_elo) {
		/*
		 * Ajusta o modo contact-less (T1_CTLSMODE) do buffer da tabela Elo:
		 * força o tipo informado ou, se não houver tipo definido (99), usa
		 * '8' para PIN-Pad com especificação 2.12 ou superior e '2' para as
		 * anteriores.
		 */
		final int OFF_T1_CTLSMODE = 166;
		if (as_buffer.charAt(OFF_T1_CTLSMODE) != '0') { // Dá suporte para
														// Contact-less?
			char ls_ctlsmode = (as_contactless_type_elo.intValue() != 99) ? (char) ('0' + as_contactless_type_elo
					.intValue()) : (ao_pinpad.is_pinpad_especificacao_versao.compareTo("2.12") >= 0 ? '8' : '2');

			VBI.Trace(String.format("%s: AID=%s, Versão PP=%s, %s T1_CTLSMODE (posição: %d) de '%c' para '%c'", getTransactionId(), as_aid, ao_pinpad.is_pinpad_especificacao_versao,
					((as_contactless_type_elo.intValue() != 99) ? "forçando" : "trocando"), OFF_T1_CTLSMODE + 1, as_buffer.charAt(OFF_T1_CTLSMODE), ls_ctlsmode));
			VBI.Trace(String.format("Buffer in.: %s", as_buffer));
			// Rebuilds the row around index 166, shown as position 167 in the trace; for
			// contactless type 3 the new character is '0' + 3, which is '3'.
			as_buffer = as_buffer.substring(0, OFF_T1_CTLSMODE) + ls_ctlsmode + as_buffer.substring(OFF_T1_CTLSMODE + 1);
			VBI.Trace(String.format("Buffer out: %s", as_buffer));
		} else {
			VBI.Trace(String.format("%s: AID=%s, Versão PP=%s, T1_CTLSMODE (posição: %d) = '%c'. Sem suporte a Contact-less, manter", getTransactionId(), as_aid,
					ao_pinpad.is_pinpad_especificacao_versao, OFF_T1_CTLSMODE + 1, as_buffer.charAt(OFF_T1_CTLSMODE)));
		}
		return as_buffer;
	}

    /**
     * Reformatar o XML do PIN-Pad envolvendo a estrutura identificada pelo
     * Tag informado dentro de XMLRoot.
     */
    private String PINPadXmlFormatter(String as_xml_name, String as_xml_header, String as_xml_trailer, String as_xml) {
        // Puts the segment VeSString.Substring returns between header and trailer into an XMLRoot
        // element named as_xml_name; text before the input's XMLRoot is kept, the rest is dropped.
        // The input must contain XMLRoot.
        String ls_xml_nome           = as_xml_name;
        String ls_xml_informacao_header  = as_xml_header;
        String ls_xml_informacao_trailer = as_xml_trailer;
        String ls_xml_header               = "<XMLRoot>";
        String ls_xml_trailer              = "</XMLRoot>";
        String ls_xml_estrutura     = VeSString.Substring(as_xml, ls_xml_informacao_header, 1, ls_xml_informacao_trailer, 1);
        // No segment found: the input is returned unchanged.
        if (ls_xml_estrutura == null) { // Erro na identificação dos Tag XML.
            return as_xml;
        }
        // When the header tag already has the target name, it is not repeated; otherwise it stays
        // nested inside, e.g. name A with header B gives XMLRoot, A, B, segment.
        return (as_xml.substring(0, as_xml.indexOf(ls_xml_header)) + // Adicionar as informações anteriores ao delimitador XML de abertura, se houver.
                 ((ls_xml_nome.equals(ls_xml_informacao_header.substring(1, ls_xml_informacao_header.length() - 1)))
                              ? ls_xml_header + "<" + ls_xml_nome + ">" + ls_xml_estrutura + "</" + ls_xml_nome + ">" + ls_xml_trailer
                              : (ls_xml_header + "<" + ls_xml_nome + ">" + ls_xml_informacao_header + ls_xml_estrutura + ls_xml_informacao_trailer + "</" + ls_xml_nome + ">" + ls_xml_trailer) // Se  o  Tag  identificado  for  diferente
                                                                                                                                                                                                         // ,  adiciona-se  novamente  o  Tag  XML
                                                                                                                                                                                                         // identificado
                                                                                                                                                                                                         // novo.

                 ));
    }

    /**
     * Consistir a configuração do cliente.
     * 
     * @exception DalbeTorClientException
     */
    public final void ConfigurationVerify()
     throws DalbeTorClientException
    {
        // A missing datastore or a failed consistency check raises code 30002, which
        // ServerTransacaoExecutar and TransactionInjecaoSend print instead of throwing from their
        // switch.
        if (io_datastore == null ||
            !io_datastore.ConfiguracaoConsistir()) {
            throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(54).toString(), 30002);
        }
    }

    /**
     * Exibir  o  nome  e  a  versão  da  aplicação  no  PIN-Pad  conforme
     * parâmetros. Havendo nome externo da aplicação, ele é exibido no lugar
     * do nome e da versão; sem nenhum dos dois, mantém-se a mensagem atual.
     *
     * @param ao_pinpad
     * @param as_aplicacao Nome da aplicação.
     * @param as_versao Versão da aplicação.
     * @throws VeSPinpadCompartilhadoException
     */
    private final void AplicacaoNomePINPadExibir(DalbeTorPinpad ao_pinpad, String as_aplicacao, String as_versao) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        // Builds a two-line idle text of 16 columns per line; the current idle message stays when
        // neither an external name nor an application name is given.
        String ls_nome_exibir;
        ls_nome_exibir = ao_pinpad.IdleMessageGet(); ;
        String ls_exibir_pinpad = DalbeTorClient.ApplicationNameExternalGet(); // Nome externo da aplicação a ser exibido no PIN-Pad no lugar do nome e versão da aplicação?
        if (ls_exibir_pinpad != null) {
            // A name over 16 characters is split: the first 16 go on line one, the rest on line
            // two; a 20-character name leaves 4 for the second line.
            ls_nome_exibir = ((ls_exibir_pinpad.length() > 16)
                               ? (VeSString.Align(ls_exibir_pinpad.substring(0, 16), 16, 3) + VeSString.Align(ls_exibir_pinpad.substring(16), 16, 3))
                               : (VeSString.Align(ls_exibir_pinpad, 16, 3) + VeSString.Align("", 16, 3)));
        } else {
            if ((as_aplicacao != null) && (as_aplicacao.trim().length() > 0)) {
                ls_nome_exibir = VeSString.Align(as_aplicacao, 16, 3) + VeSString.Align((as_versao != null) ? as_versao : "", 16, 3);
            }
        }
        ao_pinpad.IdleMessageSet(ls_nome_exibir);
    }

    /**
     * Verificar a opção de impressão.
     *
     * @param as_text Stream texto a ser impresso.
     * @return Verdadeiro - se a impressão foi confirmada como correta e
     * Falso - caso contrário.
     */
    public final boolean Print(String as_text, String as_screen_message_on_print, String as_question_reprint) {
        // Loops until the user confirms or authenticates a refusal; true only when the answer is
        // Yes.
        Object lo_resposta = null;
        try {
            final String REPRINT_CHOICE_OPTION = "Reimprimir";
            String                 ls_pergunta = (as_question_reprint == null) ? "Impressão correta?" : as_question_reprint;
            // Printing is allowed for one fixed network or when the datastore allows receipts.
            Boolean lb_imprimir = (DalbeTorClientUtil.TRANSACAO_REDE_SERASA.equalsIgnoreCase(io_transaction.is_rede) ||
                                    io_datastore.ImpressaoComprovanteVerificar()) ? Boolean.TRUE : Boolean.FALSE;
            if (as_screen_message_on_print == null) {
                as_screen_message_on_print = "Aguarde ! Imprimindo ...";
            }
            do {
                VeSWindowProgress lo_wn_print = new VeSWindowProgress("Impressão de Comprovante", as_screen_message_on_print, false);
                Object[] lo_arguments = new Object[] { io_transaction, as_text, lb_imprimir.booleanValue() };
                // Calls a method named Print on this manager with the transaction, text and flag;
                // a false result ends the loop as No without asking for authentication.
                if (((Boolean)(lo_wn_print.MethodExecute(new VeSMethod(this, "Print", lo_arguments), lo_arguments))).booleanValue() == false) {
                    lo_resposta = VBIWindowMessage.NO_OPTION;
                } else {
                    lo_resposta = VBIWindowMessage.Show(null, ls_pergunta, 0, new Object[] { VBIWindowMessage.YES_OPTION, VBIWindowMessage.NO_OPTION, REPRINT_CHOICE_OPTION }, null, VBIWindowMessage.YES_OPTION);
                    // Refusing requires a login; a failed login shows the error and clears the
                    // answer, so the question is asked again.
                    if (lo_resposta == VBIWindowMessage.NO_OPTION) {
                        try {
                            UserAuthenticate();
                            break;
                        } catch (VeSWindowAuthenticate.VeSWindowAuthenticateException e) {
                            VBIWindowMessage.ErrorShow(VeSException.MessageGet(e));
                            lo_resposta = null;
                        }
                    }
                }
            } while(lo_resposta == null || lo_resposta == REPRINT_CHOICE_OPTION);
        } catch (RuntimeException lo_ex) {
            throw lo_ex;
        } catch (Exception lo_ex) {
            throw new RuntimeException(lo_ex);
        }
        if (lo_resposta == VBIWindowMessage.YES_OPTION) {
            return true;
        }
        return false;
    }

    /**
     * Mostrar o comprovante.
     *
     * @param ls_comprovante Comprovante a ser mostrado.
     * @param ab_impressao_permitir Verdadeiro - se for permitido imprimir
     * on-line o comprovante mostrado e falso caso contrário.
     */
    public static final void ComprovanteMostrar(String ls_comprovante, boolean ab_impressao_permitir) {
        // Shows the text in a print window; printing is allowed only when the flag is true.
        new VBIWindowPrintTextShow(ls_comprovante, ab_impressao_permitir, false);
    }

    /**
     * Imprimir o comprovante verificando a opção de impressão.
     * @param as_comprovante Comprovante.
     * @return Verdadeiro - se a impressão foi confirmada como correta.
     */
    public final boolean ComprovantePrint(String as_comprovante) {
        // Uses message 92 as the printing text and message 91 as the question.
        return Print(as_comprovante, io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(92), true), io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(91), false));
    }

    /**
     * Mostrar o comprovante para impressão.
     *
     * @param ao_transaction Informação da transação.
     * @param as_text Stream texto a ser impresso.
     * @param ab_imprimir Verdadeiro - se for permitido imprimir o comprovante.
     * @return Sempre verdadeiro.
     */
    private final boolean Print(DalbeTorTransacao ao_transaction, String as_text, Boolean ab_imprimir) {
        // Reprint transactions open a navigator; any other type opens a print-text window. Always
        // returns true.
        if  (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(ao_transaction.is_tipo)) { // Utilizar o navegador de comprovantes?
            // Only a first copy selects the holder copy, only a second copy selects the merchant
            // copy, and any other combination shows all copies.
            final String ls_via_selecionada = (ao_transaction.is_comprovante_primeira_via != null &&
                                               ao_transaction.is_comprovante_segunda_via == null &&
                                               ao_transaction.is_comprovante_resumido == null) ? "Via Portador" :
                                              ((ao_transaction.is_comprovante_primeira_via == null &&
                                                ao_transaction.is_comprovante_segunda_via != null &&
                                                ao_transaction.is_comprovante_resumido == null) ? "Via Lojista" :
                                                                                                  "Todos");
            DalbeTorWindowNavigator lo_print = new DalbeTorWindowNavigator("Visualização de Reimpressão") {
                public void Previous() {
                    try {
                        ao_transaction.in_navigation_action = NAVIGATOR_PREVIOUS;
                        // Navigation sends the transaction straight to the server instead of
                        // through the progress window; failures are only printed.
                        DalbeTorClientTransactionManager.this.Print(ls_via_selecionada, ao_transaction, DalbeTorClientTransactionManager.this.io_client_to_server.TransactionSendReceive(ao_transaction), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    
                public void Next() {
                    try {
                        ao_transaction.in_navigation_action = NAVIGATOR_NEXT;
                        DalbeTorClientTransactionManager.this.Print(ls_via_selecionada, ao_transaction, DalbeTorClientTransactionManager.this.io_client_to_server.TransactionSendReceive(ao_transaction), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    
                public void Last() {
                    try {
                        ao_transaction.in_navigation_action = NAVIGATOR_LAST;
                        DalbeTorClientTransactionManager.this.Print(ls_via_selecionada, ao_transaction, DalbeTorClientTransactionManager.this.io_client_to_server.TransactionSendReceive(ao_transaction), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    
                public void First() {
                    try {
                        ao_transaction.in_navigation_action = NAVIGATOR_FIRST;
                        DalbeTorClientTransactionManager.this.Print(ls_via_selecionada, ao_transaction, DalbeTorClientTransactionManager.this.io_client_to_server.TransactionSendReceive(ao_transaction), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            lo_print.TextSet(DalbeTorClientUtil.MensagemRemovivelTratar(as_text, true));
            lo_print.ButtonAdd(new VeSButton(new AbstractAction("Imprimir") {
                public void actionPerformed(ActionEvent e) {
                    new Thread("V$PagueClientTransactionManager.Print()") {
                        public void run() {
                            setEnabled(false);
                            try {
                                // The print thread disables the button while it runs, and the
                                // finally block enables it again even on failure.
                                String as_buffer = lo_print.TextGet() + "\n" + "\n";
                                String ls_impressora_nome = ConfiguracaoImpressoraGet().is_impressora_nome;
                                // With a printer name the bytes go straight to that file or
                                // device; otherwise the text is printed with the fixed font,
                                // resized when a size is configured.
                                if (ls_impressora_nome != null) { // Enviar diretamente ao dispositivo da impressora?
                                    FileOutputStream fs = new FileOutputStream(ls_impressora_nome);
                                    fs.write(as_buffer.getBytes());
                                    fs.flush();
                                    fs.close();

                                } else {
                                    Font lo_font_impressao = ConfiguracaoImpressoraGet().in_tamanho_fonte_impressao == null ? VeSGui.FONTE_FIXA : VeSGui.FONTE_FIXA.deriveFont(ConfiguracaoImpressoraGet().in_tamanho_fonte_impressao.floatValue());
                                    new VeSPrint(as_buffer, lo_font_impressao);
                                }
                            } catch (Exception lo_ex) {
                                new VeSWindowException("Falha na impressão", lo_ex);
                            } finally {
                                setEnabled(true);
                            }
                        };
                    }.start();
                }
            }) {
                {
                    // Binds Enter to the button's action while the navigator window has focus.
                    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
                    getActionMap().put("action", getAction());
                    setIcon(VBIImage.imprimir_22x22); // Ícone Impressão
                }
            });
            lo_print.setVisible(true);
        } else {
            new DalbeTorWindowPrintTextShow(DalbeTorClientUtil.MensagemRemovivelTratar(as_text, false), ab_imprimir.booleanValue(), ConfiguracaoImpressoraGet());
        }
        return true;
    }

    /**
     * Obter dados da configuração do terminal referente à impressora.
     */
    public final VSPagueConfiguracaoImpressora ConfiguracaoImpressoraGet() {
        // Extracts the printer element from the terminal's communication XML and wraps it again;
        // any failure returns null after printing the stack trace.
        VSPagueConfiguracaoImpressora lo_configuracao_impressora = null;
        try {
            lo_configuracao_impressora = new VSPagueConfiguracaoImpressora("<" + VSPagueConfiguracaoImpressora.class.getSimpleName() + ">" + VeSString.Substring(io_datastore.ConfiguracaoDataGet().io_cfg_terminal.XmlComunicacaoGet(), "<" + VSPagueConfiguracaoImpressora.class.getSimpleName() + ">", 1, "</" + VSPagueConfiguracaoImpressora.class.getSimpleName() + ">", 1) + "</" + VSPagueConfiguracaoImpressora.class.getSimpleName() + ">");
        } catch (Exception e) {
            lo_configuracao_impressora = null;
            e.printStackTrace();
        }
        return lo_configuracao_impressora;
    }

    private final void Print(String as_via_selecionada, DalbeTorTransacao ao_transaction_old, DalbeTorTransacao ao_transaction_new, DalbeTorWindowNavigator ao_navigator) {
        // Picks the copy matching the selected option, with missing copies read as empty.
        String ls_comprovante = as_via_selecionada.equals("Via Portador") ? (ao_transaction_new.is_comprovante_primeira_via != null ? ao_transaction_new.is_comprovante_primeira_via : "") :
                                (as_via_selecionada.equals("Via Lojista") ? (ao_transaction_new.is_comprovante_segunda_via != null ? ao_transaction_new.is_comprovante_segunda_via : "") :
                                                                            ((ao_transaction_new.is_comprovante_primeira_via != null ? ao_transaction_new.is_comprovante_primeira_via : "") + (ao_transaction_new.is_comprovante_segunda_via != null ? ao_transaction_new.is_comprovante_segunda_via : "") + (ao_transaction_new.is_comprovante_resumido != null ? ao_transaction_new.is_comprovante_resumido : "")));
        // An empty result keeps the current text, and the navigation fields are not moved.
        if (ls_comprovante.length() > 0) {
            // Copies the position of the shown receipt so the next navigation continues from it.
            ao_transaction_old.in_sequencial = ao_transaction_new.in_sequencial;
            ao_transaction_old.in_nsu_original = ao_transaction_new.in_nsu_original;
            ao_transaction_old.in_sequencia = ao_transaction_new.in_sequencia;
            ao_navigator.TextSet(DalbeTorClientUtil.MensagemRemovivelTratar(ls_comprovante, true));
        }
    }

    public static final class DalbeTorClientTransactionManagerInvalidRequestException extends DalbeTorClientTransactionManagerException {

        /**
         * Pairs names and values up to the shorter array; for example names a,b with value 1 give
         * the singular header plus a='1'.
         */
        private static String MessageSetUp(String[] as_field_names, Object[] ao_field_values) {
            int ln_length;
            String ls_message;
            ls_message = "";
            if ((as_field_names == null) || (ao_field_values == null)) {
                ln_length = 0;
            } else {
                ln_length = Math.min(as_field_names.length, ao_field_values.length);
                for (int ln_index = 0; ln_index < ln_length; ln_index++) {
                    ls_message = (ls_message + "\n" + as_field_names[ln_index] + "='" + ao_field_values[ln_index] + "'");
                }
            }
            // Zero pairs, including null arrays, give the generic plural text; one pair the
            // singular header; more the plural header.
            switch (ln_length) {
                case 0:
                    ls_message = "Parâmetro(s) inválido(s).";
                    break;
                case 1:
                    ls_message = "Parâmetro inválido." + ls_message;
                    break;
                default:
                    ls_message = "Parâmetros inválidos." + ls_message;
            }
            return ls_message;
        }

        protected DalbeTorClientTransactionManagerInvalidRequestException(String as_field_name, Object ao_field_value) {
            // A null name or null value produces the generic message without details.
            this((as_field_name != null) ? new String[] { as_field_name } : null, (ao_field_value != null) ? new Object[] { ao_field_value } : null);
        }

        protected DalbeTorClientTransactionManagerInvalidRequestException(String[] as_field_names, Object[] ao_field_values) {
            super(MessageSetUp(as_field_names, ao_field_values));
        }
    }

 public final void WindowProgressInstanciar() {
     // The hidden-TEF option also hides the progress windows even in visible mode.
     boolean visible = DalbeTorClient.VISIBLE;
     if (visible && isTefOculto()){
         visible=false;
         LOGGER.info("Funcionalidade TEF Oculto ATIVADA");
     }
     this.io_wn_progress   = new VeSWindowProgress("Comunicação com o V$PagueServer","",false,visible);
     this.deviceProgressCallback = new ProgressCallback(this.io_wn_progress );
     {
         // The PIN pad progress window is separate from the server one; PinpadAdicionar passes its
         // callback to every device.
         VeSWindowProgress progressPinpad = new VeSWindowProgress("Processo de Comunicação com o PIN-Pad","Comunicando-se com o PIN-Pad, aguarde ...",false,visible);
         pinpadProgressCallback = new ProgressCallback(progressPinpad);
     }
     
 }

 public final void WindowProgressInstanciar(boolean ab_visible) {
     // Replaces only the server progress window; both callbacks keep pointing at the previous
     // windows.
     this.io_wn_progress   = new VeSWindowProgress("Comunicação com o V$PagueServer","",false,ab_visible);
 }

 /*
 *      Executa o programa de teclado informado.
 */
 private final void RuntimeKeyBoard(String as_path)
 {
     // Runs the command line and ignores any failure, so a missing program is silent.
     try { Runtime.getRuntime().exec(as_path); } catch (Exception lo_ex) { }
 }

 /**
  *      Retorna a configuração do terminal
  *
  * @return DalbeTorConfiguracaoTerminal
  */
  private final DalbeTorConfiguracaoTerminal TerminalConfiguracaoGet()
  {
      // Throws if the datastore or its configuration is not loaded yet.
      return this.io_datastore.ConfiguracaoDataGet().io_cfg_terminal;
  }

    /*
    *   Formatar em colunas.
    */
    private final String ComprovanteColunasFormatar(String as_comprovante, int an_numero_colunas)
    {
        // Splits on CRLF; lines within the width are kept; longer lines containing the separator
        // are realigned to the width; other long lines lose spaces, or are split when spaces are
        // too few.
        String[] ls_comprovante = as_comprovante != null ? as_comprovante.split("\r\n") : null;
        String   ls_novo_comprovante = "";
        String   ls_linha_manipulada = "";

        if(ls_comprovante != null)
        {
            for(int ln_linha_comprovante = 0;ln_linha_comprovante < ls_comprovante.length;ln_linha_comprovante++)
            {
                 if(ls_comprovante[ln_linha_comprovante].length() > an_numero_colunas)
                 {
                     // Separator lines are realigned instead of shortened, so their characters are
                     // kept.
                     if(DalbeTorClient.COMPROVANTE_SEPARADOR == null || !(ls_comprovante[ln_linha_comprovante].contains( DalbeTorClient.COMPROVANTE_SEPARADOR) || ls_comprovante[ln_linha_comprovante].contains("/\\")))
                     {
                         int ln_conta_espaco   = 0;
                         HashMap<Integer, Integer> lo_hmp_espacos = new HashMap<Integer, Integer>();

                         for(int ln_coluna_comprovante = 0;ln_coluna_comprovante < ls_comprovante[ln_linha_comprovante].length();ln_coluna_comprovante++)
                         {
                             if(ls_comprovante[ln_linha_comprovante].charAt(ln_coluna_comprovante) == ' ')
                             {
                                 // Records the position of every space in order, keyed 0, 1, 2 and
                                 // so on.
                                 lo_hmp_espacos.put(ln_conta_espaco, ln_coluna_comprovante); ln_conta_espaco++;
                             }
                         }

                         int ln_colunas_excluir = ls_comprovante[ln_linha_comprovante].length() - an_numero_colunas;
 
                         // More characters to remove than spaces: all usable spaces are dropped
                         // and the excess wraps onto a new line; example width 5, ABC DEFGH gives
                         // ABCDE and FGH.
                         if(ln_colunas_excluir > lo_hmp_espacos.size())
                         {
                             ls_linha_manipulada = "";

                             for(int ln_posicao_coluna = 0,ln_hash = 0;ln_posicao_coluna < ls_comprovante[ln_linha_comprovante].length();ln_posicao_coluna++)
                             {
                                 Integer ln_posicao_espaco = ln_hash > ln_colunas_excluir ? null : lo_hmp_espacos.get(ln_hash);

                                 if(ln_posicao_espaco == null || (ln_posicao_espaco != null && ln_posicao_espaco != ln_posicao_coluna))
                                 {
                                     ls_linha_manipulada += ls_comprovante[ln_linha_comprovante].charAt(ln_posicao_coluna);
                                 }
                                 else
                                 {
                                     ln_colunas_excluir--;
                                 }

                                 if(ln_posicao_espaco != null && ln_posicao_espaco == ln_posicao_coluna)
                                 {
                                     ln_hash++;
                                 }

                             }

                             // The tail length is the excess left after dropping spaces, so the
                             // first line ends exactly at the width.
                             String ls_salva_final = ls_linha_manipulada.substring(ls_linha_manipulada.length() - ln_colunas_excluir,ls_linha_manipulada.length());

                             ls_novo_comprovante += ls_linha_manipulada.substring(0,ls_linha_manipulada.length() - ln_colunas_excluir) + "\r\n" + ls_salva_final + "\r\n";
                         }
                         else
                         {
                             ls_linha_manipulada = "";

                             // Enough spaces: spaces are dropped from the left while ln_hash has
                             // not passed the excess count, joining the words.
                             for(int ln_posicao_coluna = 0,ln_hash = 0;ln_posicao_coluna < ls_comprovante[ln_linha_comprovante].length();ln_posicao_coluna++)
                             {
                                 Integer ln_posicao_espaco = ln_hash > ln_colunas_excluir ? null : lo_hmp_espacos.get(ln_hash);

                                 if(ln_posicao_espaco == null || (ln_posicao_espaco != null && ln_posicao_espaco != ln_posicao_coluna))
                                 {
                                     ls_linha_manipulada += ls_comprovante[ln_linha_comprovante].charAt(ln_posicao_coluna);
                                 }
                                 else
                                 {
                                     if(ln_posicao_espaco == ln_posicao_coluna)
                                     {
                                         ln_hash++;
                                     }
                                 }
                             }

                             ls_novo_comprovante += ls_linha_manipulada + "\r\n";
                         }
                     }
                     else
                     {
                         ls_comprovante[ln_linha_comprovante] = VeSString.Align(ls_comprovante[ln_linha_comprovante], an_numero_colunas, 3);
                         ls_novo_comprovante += ls_comprovante[ln_linha_comprovante] + "\r\n";
                     }
                 }
                 else
                 {
                     ls_novo_comprovante += ls_comprovante[ln_linha_comprovante] + "\r\n";
                 }
            }

            return ls_novo_comprovante;
        }
        else
            return ls_novo_comprovante;
    }

    /*
     *   Compatibilidade Transação Rede.
     */
     public final String CompatibilidadeTransacaoRedeGet(String as_nome_rede)
     {
         // Returns the first compatible code, in list order, that the datastore lists as
         // available; otherwise the name comes back unchanged, including null.
         try
         {
             if(as_nome_rede != null && REDES_COMPATIBILIDADE.containsKey((as_nome_rede.toUpperCase())))
             {
                 // Resets the datastore's collection before reading the available networks, but
                 // only for known names.
                 this.io_datastore.Back(0);

                 if(REDES_COMPATIBILIDADE.get(as_nome_rede.toUpperCase()) != null)
                 {
                     for(String ls_rede_compativel : REDES_COMPATIBILIDADE.get(as_nome_rede.toUpperCase()))
                     {
                         for(Object lo_redes : io_datastore.TransacaoRedeDisponivelGet())
                         {
                             if(ls_rede_compativel.equals(lo_redes.toString()))
                             {
                                 as_nome_rede = lo_redes.toString(); return as_nome_rede;
                             }
                         }
                     }
                 }
             }
         }
         catch(Exception lo_ex) { lo_ex.printStackTrace(); }

         return as_nome_rede;
     }

     private String ComprovanteSeparadorAtualizar(String as_comprovante)
     {
         // Removes the reprint marker; the input must not be null.
         as_comprovante = as_comprovante.replaceAll("<REIMPRESSAO>", "");

         if(DalbeTorClient.COMPROVANTE_SEPARADOR != null && !DalbeTorClient.COMPROVANTE_SEPARADOR.equals("/\\"))
         {
             // Dollar signs become S only when a custom separator is set.
             as_comprovante = as_comprovante.replaceAll("\\$", "S");
             // Characters in the class, including slash and backslash, become the separator,
             // except a slash followed by a letter or digit: A/1 stays, while A / B changes.
             as_comprovante = as_comprovante.replaceAll("(?!(?=/[0-9A-Za-z]))[(\\/|\\\\)]",DalbeTorClient.COMPROVANTE_SEPARADOR);
         }

         return as_comprovante;
     }

     /**
      * Returns the live map, so changes made by callers are seen here.
      */
     public final HashMap<String, Boolean> InformacoesAdicionaisGet() { return io_hmp_informacao; }

     public final void InformacoesAdicionaisSet(String as_informacao, Boolean ab_coletar) {
         this.io_hmp_informacao.put(as_informacao,ab_coletar);
     }

     /**
      * Returns the live product map, which each worker clears at start.
      */
     public final HashMap<String, ArrayList<Object>> ProdutosGet() { return io_hmp_produtos; }

     public final void ProdutosSet(String as_produto, ArrayList<Object> ao_arl_subprodutos) {
         io_hmp_produtos.put(as_produto, ao_arl_subprodutos);
     }

     /**
      * Returns the live business-branch map, which each worker clears at start.
      */
     public final HashMap<String, ArrayList<Object>> RamoAtividadeGet() { return io_hmp_ramo_atividade; }

     public final void RamoAtividadeSet(String as_ramo_atividade, ArrayList<Object> ao_arl_produto_atividade) {
         io_hmp_ramo_atividade.put(as_ramo_atividade, ao_arl_produto_atividade);
     }

    private final void TransacaoBanrisulChamar(DalbeTorTransactionInteraction ao_interaction)
    {
        // No effect unless TransacaoBanrisulSalvar saved a copy during feedback.
        if(io_transaction_temp != null)
        {
            try
            {
                // After a 500 ms pause, the PIN pad's contactless flag becomes false only when the
                // saved response is 065; the copy's response is then cleared before it is sent
                // again as a new request.
                Thread.sleep(500); io_client.PinpadGet().ib_pinpad_hardware_contactless = io_transaction_temp.is_resposta.equals(("065")) == false;
                io_transaction_temp.is_resposta = null;
                ao_interaction.Request(io_transaction_temp);
            }
            catch(Exception lo_ex) { lo_ex.printStackTrace(); }
        }
    }

    private final void TransacaoBanrisulSalvar()
    {
        // Only one network, original response 055 or 065, and contactless entry trigger the copy.
        if (io_transaction != null && DalbeTorClientUtil.TRANSACAO_REDE_VERO.equals(io_transaction.is_rede) && io_transaction.is_resposta_original != null && (io_transaction.is_resposta_original.equals("055") || io_transaction.is_resposta_original.equals("065")) && io_transaction.TransacaoCartaoGet() != null && "Contactless".equals(io_transaction.TransacaoCartaoGet().is_entrada)) {
            io_transaction_temp = new DalbeTorTransacao();
            io_transaction_temp.is_tipo = io_transaction.is_tipo;
            io_transaction_temp.in_valor = io_transaction.in_valor;
            // The copy holds the original response, read by TransacaoBanrisulChamar.
            io_transaction_temp.is_resposta = io_transaction.is_resposta_original;
            io_transaction_temp.in_sequencial_client = io_transaction.in_sequencial_client;
            io_transaction_temp.is_pagamento = io_transaction.is_pagamento;
            io_transaction_temp.is_financiado = io_transaction.is_financiado;
            io_transaction_temp.in_valor_saque = io_transaction.in_valor_saque;
            io_transaction_temp.in_parcelas = io_transaction.in_parcelas;
         }
     }

    public final void Finalize() throws Throwable {
        // Each step has its own try block, so a failing step never stops the later ones.
        try { this.io_client_to_server.Stop(); } catch (Throwable e) {}
        try { if (this.io_th_process != null) { this.io_th_process.interrupt(); } } catch (Throwable e) {}
        try { if (this.io_client_to_server != null) { this.io_client_to_server.Disconnect();} } catch (Throwable e) {}
        try { if (io_client.PinpadGet() != null) { io_client.PinpadGet().Disconnect(); io_client.PinpadSet(null);} } catch (Throwable e) {}
        try { if (this.io_wn_processar != null) { this.io_wn_processar.AbortAndClose(); } } catch (Throwable lo_throw) { VBI.Trace(String.format("%s: %s",getTransactionId(),"Ignorar: " + lo_throw)); }
        try { if (this.io_wn_progress  != null) {this.io_wn_progress.Cancel();this.io_wn_progress.WindowClose();} } catch(Throwable lo_throw) { }
        // The hook field is set to null afterwards, so a second call fails quietly in this step.
        try { Runtime.getRuntime().removeShutdownHook(this.io_thd_shutdown_hook); this.io_thd_shutdown_hook.interrupt(); } catch(Throwable lo_throw) { } finally { io_thd_shutdown_hook = null;}
    }

    /**
     * Retorna true se esta habilitada a ocultação de TEF em PDV.
     */
    public boolean isTefOculto(){
        // Requires client mode 4 and a TRUE hidden-TEF flag; the terminal configuration must be
        // loaded.
        if ((io_client.in_mode == 4) && DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.isTefPdvOculto()!= null && DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.isTefPdvOculto() ){
            return true;
        }
        return false;
    }

    /**
     * Retorna true se a janela esta visivel.
     */
    public boolean isJanelaProcessarVisible(){
        // False when no processing window is active.
        if (io_wn_processar != null && io_wn_processar.isVisible()){
            return true;
        }
        return false;
    }

    /**
     * Resolver automaticamente transações pendentes.
     */
    public boolean pendenteAutomaticoResolver(String acaoTransacao, DalbeTorTransacao transacao) throws Exception 
    {
        // Needs the original NSU: the pending transaction is looked up, the upper-cased action is
        // set on it and the update is sent; returns the server's result, or false otherwise.
        boolean transacaoStatus = false;

        if (transacao.in_nsu_original != null) 
        {
        DalbeTorTransactionConsult transacaoPendente = new DalbeTorTransactionConsult();
        transacaoPendente.is_tipo_transacao          = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE;
        transacaoPendente.in_navegacao_opcao         = DalbeTorWindowNavigator.NAVIGATOR_UNKNOWN;
        transacaoPendente.in_transacao_nsu           = transacao.in_nsu_original;

        // Lookup failures propagate as DalbeTorException; a null result skips the update.
        transacaoPendente = TransactionConsult(transacaoPendente);

        if (transacaoPendente != null) 
        {
        transacaoPendente.is_transacao_acao = acaoTransacao.toUpperCase();

        try 
         {
             if ((transacaoStatus = TransactionPendingConsultUpdate(new Object[]{transacaoPendente}))) 
            {
                LOGGER.info("Ação {}", acaoTransacao + " realizada com sucesso!");
            } 
         else {
                LOGGER.warn("Ação {}", acaoTransacao + " não realizada conforme esperado!");
             }
         } 
         catch (Exception exception) {
             // Update failures are logged and the method returns false.
             LOGGER.error("Problema ao realizar a ação {}", acaoTransacao,exception);
          }
        }
        } 
      else 
          LOGGER.info("Ação {} {}", acaoTransacao, "não realizada, sem nsu da transação.");

        return transacaoStatus;
    }
}
