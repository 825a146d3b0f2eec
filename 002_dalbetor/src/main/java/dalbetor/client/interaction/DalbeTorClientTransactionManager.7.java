package dalbetor.client.interaction;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lib.VBI;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VBICommSerialConfiguration;
import lib.comm.structure.VBICommSerialConfigurationAbstract;
import lib.comm.structure.VeSCommConfiguration;
import lib.comm.structure.VeSCommSerialConfiguration;
import lib.comm.structure.VeSCommSocketConfiguration;
import lib.device.DeviceProgressCallback;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.device.pinpad.VeSPinpadCompartilhado.VeSPinpadCompartilhadoException;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.xml.VBIXml;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.VSPagueClientAutomationInteractionDriver;
import dalbetor.client.device.VSPaguePinpadAbecs;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.lib.comm.VSPagueClientCommPinpad;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.VSPagueCartaoBandeiraAid;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorClientTransactionManager {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorClientTransactionManager.class);
    
    public final DalbeTorClient io_client; // Interface gráfica da aplicação
    public DalbeTorClientToServer io_client_to_server; // Link com o servidor
    public final ArrayList<DalbeTorPinpad> io_arl_pinpad = new ArrayList<>(); // Lista de objetos VeSPinpadCompartilhado encontrados
    private DalbeTorTransacao io_transaction;
    public DalbeTorConfiguracaoClient io_datastore;
    public DeviceProgressCallback pinpadProgressCallback;
    public boolean ib_falha_pinpad = false; // Flag que indica se houve um problema com algum Pin Pad seja aberta pela ultima vez

    private final void PinpadConfigurar() throws Exception {
        
        this.io_arl_pinpad.clear();
         
         this.ib_falha_pinpad = false;
         
         if (this.io_client.ConnectionMainGet() == null) {
            if (this.io_datastore.PinpadInstaladoVerificar() && 
                    !this.io_datastore.TerminalPinpadModeloGet().isEmpty()) {
            
             this.ib_falha_pinpad = true;
            
            String ls_xml_class = VBICommSerialConfiguration.class.getSimpleName();
            String ls_xml_serial = null;
            
            if (this.TerminalConfiguracaoGet().XmlComunicacaoGet() != null &&
                    this.TerminalConfiguracaoGet().XmlComunicacaoGet().indexOf(VeSCommSerialConfiguration.class.getSimpleName().toString()) > 0) {
                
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
            this.PinpadAdicionar(new VSPagueClientCommPinpad(this.io_client.ConnectionMainGet()));
        }
    }
    
    private final void PinpadAdicionar(VeSComm ao_comm) throws Exception{
    
        if (!(this.io_client_to_server.io_client_automation_interaction instanceof VSPagueClientAutomationInteractionDriver)) {
            if (this.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.ib_biblioteca_abecs != null && 
                    this.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.ib_biblioteca_abecs) {
                this.io_arl_pinpad.add(this.io_arl_pinpad.size(), new VSPaguePinpadAbecs(this, ao_comm, this.pinpadProgressCallback));
            } else {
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
        
        VeSComm lo_client_comm = new VSPagueClientCommPinpad(ao_configuration);
        
        this.PinpadAdicionar(lo_client_comm);
    }
    
    private final void PinpadConectar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException, 
            VeSPinpadCompartilhado.VeSPinpadCompartilhadoException, InterruptedException {

        final List<VeSPinpadCompartilhadoException> lo_lst_exception = new ArrayList<>(); //Lista de exceptions lançadas

        if (this.io_client.PinpadGet() == null && this.io_client.ConnectionMainGet() == null) { // Outra transação já foi iniciada e esta nova não faz o reconhecimento do pin pod, usa o mesmo já aberto.

            ExecutorService executor = null;
            
            VBI.Trace(String.format("%s: %s %s", 
                            getTransactionId(),"Quantidade de portas pin-pads : ",io_arl_pinpad.size()));
            try {
            
                executor = Executors.newFixedThreadPool(7);
            
                for (final DalbeTorPinpad lo_pinpad : this.io_arl_pinpad) {
                    
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                        
                            if (io_client.PinpadGet() == null) { // Outra transação já a utilizou

                                try{
                                    lo_pinpad.PP_Teste_Comunicacao();
                                    io_arl_pinpad.clear();
                                    io_arl_pinpad.add(lo_pinpad);
                                    io_client.PinpadSet(lo_pinpad);

                                    lo_lst_exception.clear(); //Conexão OK, limpar exceptions

                                    VBI.Trace(String.format("%s: %s %s", getTransactionId(), 
                                            "Pin-Pad conectado na porta: ", lo_pinpad.toString()));
                                }catch(VeSPinpadCompartilhadoException ex){
                                    lo_lst_exception.add(ex);
                                }
                            }
                        }
                    });
                }
            } finally {
            
                if (executor != null) {
                    executor.shutdown();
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
                this.PinpadTabelasCarregar(lo_pinpad); // Não é removido mesmo que dê uma exceção

                //Conexão OK
                lo_lst_exception.clear(); //Limpar exceptions
                
                // Colocar o pin pad como instância, se não estiver, e colocá-lo como primeiro elemento da lista de pin pads
                this.io_client.PinpadSet(lo_pinpad);
                this.io_arl_pinpad.remove(lo_pinpad);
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
            if(this.io_client.ConnectionMainGet() == null){
                ao_pinpad.PP_Open();
            }else{
                ao_pinpad.PP_Open_File();
            }
            
            ao_pinpad.TabelasCarregar( 
                                        this.io_datastore.PinpadRedeVersaoGet(),
                                        this.RedeParametroAIDTratar(ao_pinpad, this.io_datastore.PinpadRedeParametroAIDGet()),
                                        this.io_datastore.PinpadRedeChavePublicaGet(),
                                        this.io_datastore.PinpadRedeCertificadoRevogadoGet()
                                       ); 
            
        } catch (Exception ex) {
            
            this.io_client.PinpadSet(null);
            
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

        String[][] lo_rede_parametro_aid = as_rede_parametro_aid;

        try {

            DalbeTorConfiguracaoData lo_configuracao = this.DatastoreGet().ConfiguracaoDataGet();
            VSPagueCartaoBandeiraAid[] lo_lst_aid = lo_configuracao.io_cfg_application_identifier;
            List<String> lo_lst_aid_elo = new ArrayList<>();
            
            //Buscar todos os AIDs da bandeira elo e colocar na lista lo_lst_aid_elo
            for (int ln_indice_aid = 0; ln_indice_aid < lo_lst_aid.length; ln_indice_aid++) {
                
                if(lo_lst_aid[ln_indice_aid].BandeiraGet().equalsIgnoreCase("ELO")){
                    
                    lo_lst_aid_elo.add(lo_lst_aid[ln_indice_aid].ApplicationIdentifierGet().toUpperCase());
                }
            }

            //Para cada emv_identificacao encontrado
            for (int ln_emv_identificacao = 0; ln_emv_identificacao < lo_rede_parametro_aid.length; ln_emv_identificacao++) {

                if (lo_rede_parametro_aid[ln_emv_identificacao] == null) {
                    continue;
                }
                
                //Percorrer os parâmetros de redes até encontrar o do emv_identificacao
                int ln_parametro = 0;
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
            ex.printStackTrace();
        }
        return lo_rede_parametro_aid;
    }
}
