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

public final class DalbeTorClientTransactionManager {
	
	private final SortedMap<String,ArrayList<String>>	REDES_COMPATIBILIDADE				= new TreeMap<>();
	public final HashMap<String, Boolean>				io_hmp_informacao;
	public final HashMap<String, ArrayList<Object>> 	io_hmp_produtos;
	public final HashMap<String, ArrayList<Object>>		io_hmp_ramo_atividade;
	
	private final static Logger									LOGGER		= LoggerFactory.getLogger(DalbeTorClientTransactionManager.class);
	public final DalbeTorClient 								io_client;
	public DalbeTorClientToServer 							io_client_to_server;
	public final ArrayList<DalbeTorPinpad> 					io_arl_pinpad = new ArrayList<>();
	
	public final static byte STATE_WAITING_FOR_REQUEST 		= 0;
	public final static byte STATE_PROCESSING 				= 1;
	public final static byte STATE_PROCESS_FINISHING 		= 2;
	
    public String is_authorization_message					= null;
    private final HashMap<String, Runnable> io_group_transaction_type = new HashMap<>();
    
    private DalbeTorTransacao 								io_transaction_temp = null;
    public DalbeTorWindowProcessar							io_wn_processar;
    public Throwable										io_excecao	= null;
    private DalbeTorTransacao 								io_transaction;
    private DalbeTorTransactionInteraction 					io_interaction_application;
    private byte 											in_state;
    private DalbeTorWindowLoteColetar 						io_wn_lote_processar;
    public DalbeTorConfiguracaoClient 						io_datastore;
    public VeSWindowProgress 								io_wn_progress;
    public DeviceProgressCallback 							deviceProgressCallback;
    public DeviceProgressCallback 							pinpadProgressCallback;
    public VeSWindowResponse 								io_wn_child;
    private Thread 											io_th_process 				= null;
    private Thread 											io_thd_shutdown_hook;
    private VeSInteger 										in_transacao_processar 		= null;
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
    
    public String getTransactionId() {
        return io_client.getClientId();
    }
    
	 // iniciar sistema;
    public final void Start() throws DalbeTorClientException {
    	
        ConnectionStart();
        WindowProgressInstanciar();
        ShutdownHook();
        TipoTransacaoAdicionar();
    }
}
