/*
 * Connects a client terminal to its server, sorting incoming service replies into per-service
 * queues that background loops consume. ThreadReceive pulls each executed service from the
 * connection and adds it to the io_received queue keyed by its service name. ReceiveWait blocks on
 * one of those queues, notifies observers, and turns a timeout or a carried exception into a
 * thrown exception. ThreadParametrosAtualizar waits for activation replies to store, reload and
 * apply configuration, while ThreadApplicationUpgrade waits for update replies to check or write
 * files. ServicoIdentificarEnviar fills the terminal identity and keys before requesting a status
 * update.
 */
package dalbetor.client.interaction;

import java.io.InvalidClassException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lib.VBIMain;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VeSCommService;
import lib.comm.structure.VeSCommServiceExecuted;
import lib.file.VBIFile;
import lib.security.VBISecurity;
import lib.thread.VBIThread;
import lib.type.VBIDatetime;
import lib.type.VeSInteger;
import lib.version.VBIVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.DalbeTorUtil;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.structure.VSPagueFileLogGet;
import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorConfiguracaoTerminal;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransactionConsult;
import dalbetor.structure.DalbeTorUpdate;

public class VSPagueClientToServer extends DalbeTorClientToServer implements Observer
{
    private final static Logger LOGGER = LoggerFactory.getLogger(VSPagueClientToServer.class);

    /**
     * Handle whose Interrupted() result ends the upgrade loop, so it must refer to the running
     * upgrade thread for that loop to stop.
     */
    VBIThread io_thd_upgrade;

    public VSPagueClientToServer(String as_identified, String[] as_xml)
    {
        super(as_identified, as_xml);

        // Registers itself so that update is called with every reply, or null on timeout, that
        // ReceiveWait publishes.
        addObserver(this);
    }

    @Override
    public void update(Observable ao_observable, Object ao_object)
    {
    }

    @Override
    public void Connect() throws VeSComm.VeSCommAlreadyConnectedException, VeSComm.VeSCommException
    {
        super.Connect();
    }

    /**
     * An an_time of 0 waits with take() until a reply arrives; any other value is a limit in
     * milliseconds passed to poll. A queue must already exist in io_received for the service name,
     * because the result of get is used without a null check.
     */
    @Override
    protected Serializable ReceiveWait(long an_time, VeSCommService ao_service) throws Exception
    {
        VeSCommServiceExecuted lo_executed = null;

        LinkedBlockingQueue<VeSCommServiceExecuted> lo_lbq_executed = io_received.get(ao_service.is_service);

        // On interrupt the flag is set again and lo_executed stays null, so the caller gets the
        // timeout exception rather than an interrupt.
        try { lo_executed = ((an_time == 0) ? lo_lbq_executed.take() : lo_lbq_executed.poll(an_time, TimeUnit.MILLISECONDS)); }
        catch (InterruptedException ex) { Thread.currentThread().interrupt(); ex.printStackTrace(); }

        // Observers are notified before the null and error checks, so they also see null when the
        // wait timed out.
        setChanged();
        notifyObservers(lo_executed);

        // The limit is shown in whole seconds by integer division: 10000 ms gives 10 and 1500 ms
        // gives 1.
        if (lo_executed == null) throw new DalbeTorClientException("Tempo excedido ao aguardar resposta do serviço ("+(an_time / 1000)+" segundos)", 30001);
        else if(lo_executed.io_exception != null) throw lo_executed.io_exception;
        return lo_executed.io_executed;
    }

    @Override
    final Thread ThreadReceive()
    {
        return new Thread(io_thd_group,
            new Runnable()
            {
                @Override public final void run()
                {
                    VeSCommServiceExecuted lo_service = null;

                    // Each pass asks ServiceExecuted for one reply; a null result simply starts
                    // the next pass.
                    while(!io_th_receive.isInterrupted())
                    {
                        LinkedBlockingQueue<VeSCommServiceExecuted> lo_lbq_service = null;

                        try
                        {
                            try
                            {
                                if((lo_service = ServiceExecuted(1000)) != null)
                                {
                                    // Replies whose service name has no registered queue are
                                    // logged and dropped, so no waiter receives them.
                                    if((lo_lbq_service = io_received.get(lo_service.io_service.is_service)) != null) lo_lbq_service.add(lo_service);
                                    else LOGGER.error("Serviço recebido ("+lo_service.io_service.is_service+") inexistente");
                                }
                            }
                            catch (VeSComm.VeSCommException ex)
                            {
                                // class incompatible with the server's: update the application
                                if(ex.getCause() != null && ex.getCause() instanceof InvalidClassException)
                                {
                                    Update();
                                    // continue skips the outer handler, so a pending transaction
                                    // is not failed while the application updates.
                                    continue;
                                }

                                // Every other connection failure is wrapped with a user-facing
                                // message and handed to the outer catch below.
                                throw new Throwable("Conexão com o V$PagueServer interrompida. Verifique suas conexões de rede e se o V$PagueServer está em execução.", ex);
                            }
                        }
                        catch (Throwable ex) 
                        {
                            ex.printStackTrace();
                            
                            // Only while a transaction is in progress and its sent-queue exists is
                            // the error added to that queue, so whatever is waiting on the
                            // transaction receives it; the raw queue type allows a Throwable to be
                            // queued. The loop then continues.
                            if(ManagerGet().TransactionGet() != null)
                                if(io_sended.containsKey(DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO.is_service))
                                {
                                    LinkedBlockingQueue lo_service_executed = null;

                                    if((lo_service_executed = io_sended.get(DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO.is_service)) != null) lo_service_executed.add(ex);
                                }
                        }
                    }
                }
            },
        CLASS_NAME + ".ThreadReceive");
    }

    @Override
    final Thread ThreadParametrosAtualizar()
    {
        return new Thread(io_thd_group,
            new Runnable()
            {
                @Override public void run()
                {
                    while(!io_th_parametro_atualizar.isInterrupted())
                        try
                        {
                            // Blocks with no time limit until the server sends an activation
                            // reply.
                            DalbeTorActivate lo_activate= (DalbeTorActivate)ReceiveWait(0, DalbeTorClientUtil.SERVICE_ACTIVE);

                            // A null activation means the server asks for a parameter refresh;
                            // StatusUpdate(null) requests a new activation, whose reply arrives on
                            // this same queue in a later pass.
                            if(lo_activate == null)
                            {
                                LOGGER.info("Atualização de parâmetros solicitada pelo V$PagueServer! Solicitando nova ativação...");

                                StatusUpdate(null);
                                continue;
                            }

                            // Stored before the version check, so io_activate holds the new reply
                            // even when the check fails.
                            io_activate = lo_activate;

                            if(lo_activate.is_application_version != null)
                                if(DalbeTorClient.ApplicationVersionGet().MinorCompare(new VBIVersion(lo_activate.is_application_version)) != 0)
                                {
                                    Update();

                                    throw new DalbeTorClientException("Versão incompatível (V$PagueServer "+lo_activate.is_application_version+" e "+DalbeTorClient.ApplicationNameGet()+" "+DalbeTorClient.ApplicationVersionGet()+")");
                                }

                            LOGGER.info((io_activate.ib_active) ? "TERMINAL ATIVADO" : "TERMINAL DESATIVADO");

                            // Configuration sent with the activation replaces the current one, is
                            // written to disk, and the flag makes the client query the new
                            // parameters.
                            if(lo_activate.io_cfg_data != null)
                            {
                                LOGGER.info("Novo arquivo de configuração recebido do V$PagueServer!");

                                io_cfg_data = lo_activate.io_cfg_data;

                                ManagerGet().io_client.ib_servico_consultar = true; //para que o cliente consulte novos parâmetros

                                ConfiguracaoCriar(io_cfg_data);

                                LOGGER.info("Arquivo "+ManagerGet().io_client.NomeArquivoConfiguracaoCriar()+" criado. Carregando informações ...");
                            }

                            // io_cfg_data may come from this reply, from an earlier one, or from
                            // the disk load in ServicoIdentificarEnviar.
                            if(io_cfg_data != null)
                            {
                                try
                                {
                                    ManagerGet().io_datastore = new DalbeTorConfiguracaoClient(io_cfg_data);
                                }
                                catch (Exception ex)
                                {
                                    // An unreadable configuration is reported, then renamed with a
                                    // suffix such as ".activate_corrupted(yyyyMMddHHmmss)" filled
                                    // with the current time, so it is not loaded again; rethrowing
                                    // ends this pass without starting the automation.
                                    ManagerGet().io_client.new V$PagueClientWindowException("Arquivo de configuração corrompido. Renomeando ...", ex);

                                    VBIFile.FileRename("", ManagerGet().io_client.NomeArquivoConfiguracaoCriar(), ManagerGet().io_client.NomeArquivoConfiguracaoCriar()+".activate_corrupted("+new VBIDatetime().toString("yyyyMMddHHmmss")+")");

                                    throw ex;
                                }

                                ManagerGet().io_client.ApplicationNameExternalSet(ManagerGet().io_datastore.ConfiguracaoDataGet().is_cfg_estabelecimento, null);

                                // A missing or unreadable log file only logs a warning and does
                                // not stop loading.
                                try { ManagerGet().io_client.LogGet().TransactionResolveSet( (DalbeTorUtil.TransactionResolve)VBIFile.FileToObject(ManagerGet().io_client.NomeArquivoLogCriar(), true)); }
                                catch(Exception ex) { LOGGER.warn("Arquivo de LOG não encontrado no disco ("+ManagerGet().io_client.NomeArquivoLogCriar()+")"); }

                                LOGGER.info("Informações do arquivo de configuração carregadas com sucesso!");

                                // The order matters: old PIN-Pad settings are cleared, the
                                // automation link is configured with the communication settings
                                // from the new data, and only then is it started.
                                ManagerGet().io_client.PinpadConfiguracaoLimpar();

                                LOGGER.info("Configurando a conexão com a aplicação comercial ...");

                                AutomacaoConfigurar(io_cfg_data.is_cfg_comunicacao, io_cfg_data.io_cfg_terminal.XmlComunicacaoGet());
                                
                                // The keyboard shortcut is enabled only while the toolbar is
                                // hidden.
                                if(!ManagerGet().io_client.ToolbarGet().isVisible()) ManagerGet().io_client.ShortCutGet().EnableSet(true);

                                AutomacaoIniciar();

                                try { ManagerGet().ib_falha_pinpad = false; }
                                catch (Exception ex)
                                {
                                    ManagerGet().io_client.new V$PagueClientWindowException("PIN-Pad desconectado, desligado ou configurado incorretamente", ex);

                                    ManagerGet().ib_falha_pinpad = true;
                                }

                                LOGGER.info("Configuração de conexão com aplicação comercial finalizada com sucesso!");
                            }
                            else throw new RuntimeException("Arquivo de configuração (.conf) não encontrado no disco e não recebido do V$PagueServer");
                        }
                        catch (Exception ex) { ex.printStackTrace(); }
                }
        },
        CLASS_NAME + ".ThreadParametrosAtualizar");
    }

    /**
     * Writes the configuration to the file named by NomeArquivoConfiguracaoCriar, the same name
     * that ServicoIdentificarEnviar loads and that the activation loop renames when it is
     * corrupted.
     */
    protected void ConfiguracaoCriar(DalbeTorConfiguracaoData ao_cfg_data) throws VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException
    {
        DalbeTorClientUtil.ConfigurationToFile(ManagerGet().io_client.NomeArquivoConfiguracaoCriar(), ao_cfg_data, true);
    }

    private final VBIThread ThreadApplicationUpgrade()
    {
        return new VBIThread(CLASS_NAME + ".ThreadApplicationUpgrade", true, false, true, true,
            new Runnable()
            {
                @Override public final void run()
                {
                    // Each pass handles one update message; resources with a null path are
                    // skipped.
                    while(!io_thd_upgrade.Interrupted())
                        try
                        {
                            DalbeTorUpdate lo_update= (DalbeTorUpdate)ReceiveWait(0, DalbeTorClientUtil.SERVICE_UPDATE);

                            try
                            {
                                if(lo_update.io_resources != null)
                                    for(int ln_1 = 0; ln_1 < lo_update.io_resources.length; ++ln_1)
                                        if(lo_update.io_resources[ln_1].is_resource_path != null)
                                        {
                                            // For a verify-only resource that exists locally, the
                                            // entry is replaced by one carrying the file's bytes,
                                            // size, last-modified time and MD5. The whole update
                                            // is sent back whether or not the file was found, and
                                            // once for each verify-only resource.
                                            if(lo_update.io_resources[ln_1].ib_only_verify)
                                            {
                                                boolean lb_founded = VBIFile.FileExists(lo_update.io_resources[ln_1].is_resource_path);

                                                if(lb_founded)
                                                {
                                                    VBIFile lo_file = new VBIFile(lo_update.io_resources[ln_1].is_resource_path);

                                                    try
                                                    {
                                                        // The file stays open while its bytes, time and hash
                                                        // are read and is always closed in finally.
                                                        lo_file.Open();

                                                        byte[] lh_bytes = VBIFile.FileToByte(lo_update.io_resources[ln_1].is_resource_path);
                                                        int ln_file_size = lh_bytes.length;
                                                        VBIDatetime ld_last_modified = new VBIDatetime(lo_file.LastModified());
                                                        byte[] lh_md5 = VBISecurity.MD5Compute(lo_update.io_resources[ln_1].is_resource_path);

                                                        lo_update.io_resources[ln_1] = lo_update.new ResourceToUpdate(lo_update.io_resources[ln_1].is_resource_path, lo_update.io_resources[ln_1].is_resource_version, ld_last_modified, ln_file_size, lo_update.io_resources[ln_1].in_resource_position, lh_bytes, lo_update.io_resources[ln_1].in_resource_type, lo_update.io_resources[ln_1].ib_only_verify, lh_md5, lo_update.io_resources[ln_1].is_terminal_endereco);
                                                    }
                                                    finally { lo_file.Close(); }
                                                }

                                                Send(DalbeTorClientUtil.SERVICE_UPDATE, lo_update);
                                            }
                                            else
                                            {
                                                // Data is first written next to the target, so
                                                // "app.jar" is written as "app.jar.tmp"; the target
                                                // is replaced only when the MD5 of the written file
                                                // matches the one sent, otherwise the update is sent
                                                // back.
                                                String ls_temp_file = lo_update.io_resources[ln_1].is_resource_path + ".tmp";

                                                VBIFile.ByteToFile(ls_temp_file, lo_update.io_resources[ln_1].ih_resource_data, !VBIFile.FileExists(ls_temp_file));

                                                if(Arrays.equals(lo_update.io_resources[ln_1].ih_resource_md5, VBISecurity.MD5Compute(ls_temp_file)))
                                                {
                                                    VBIFile.FileRename("", ls_temp_file, lo_update.io_resources[ln_1].is_resource_path);
                                                    // Removes the temporary file after the rename.
                                                    VBIFile.FileDelete(ls_temp_file);
                                                }
                                                else Send(DalbeTorClientUtil.SERVICE_UPDATE, lo_update);
                                            }
                                        }
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                                
                                // Any failure while handling resources sends the update back as it
                                // stands when the failure happened; entries already replaced keep
                                // their new contents.
                                Send(DalbeTorClientUtil.SERVICE_UPDATE, lo_update);
                            }
                        }
                        catch (Exception ex) { ex.printStackTrace(); }
                }
            }
        );
    }

    @Override
    public void ServicoIdentificarEnviar() throws Exception
    {
        // Null entries are removed from the reply before its length is checked, so a null in the
        // middle shifts the later fields to lower positions.
        String[] lo_identify = (String[])VeSUtil.ArrayNullRemove(SendReceive(DalbeTorClientUtil.SERVICE_IDENTIFY, ConnectionIdentifierGet(), 10000));

        // Fewer than three remaining entries means the server did not send the required identity
        // fields.
        if(lo_identify == null || lo_identify.length < 3) throw new DalbeTorClientException("Problemas na ativação do V$PagueClient. Parâmetros obrigatórios não recebidos", 30002);

        ManagerGet().io_client.is_estabelecimento = lo_identify[0];
        ManagerGet().io_client.is_loja = lo_identify[1];
        ManagerGet().io_client.is_terminal = lo_identify[2];

        // Any blank identity field is treated as an unknown terminal, and the message names this
        // host and its hardware addresses.
        if(ManagerGet().io_client.is_estabelecimento == null || ManagerGet().io_client.is_estabelecimento.isEmpty() || ManagerGet().io_client.is_loja == null || ManagerGet().io_client.is_loja.isEmpty() || ManagerGet().io_client.is_terminal == null || ManagerGet().io_client.is_terminal.isEmpty()) throw new DalbeTorClientException("Terminal desconhecido ("+VBIMain.HOST_NAME+'/'+VeSUtil.ArrayToString(VBIMain.HOST_HARDWARE_ADDRESS, ";")+").\nRegistre-o no servidor primeiro.", 30002);

        // Only a reply with exactly seven entries carries the four key fields, each decoded from
        // hexadecimal; any other length leaves the stored keys as they were.
        if(lo_identify.length == 7)
        {
            ManagerGet().io_client.ih_pin_workingkey = VeSUtil.HexaToByte(lo_identify[3]);
            ManagerGet().io_client.ih_workingkey = VeSUtil.HexaToByte(lo_identify[4]);
            ManagerGet().io_client.ih_workingkey_crypt = VeSUtil.HexaToByte(lo_identify[5]);
            ManagerGet().io_client.ih_pin_d_workingkey = VeSUtil.HexaToByte(lo_identify[6]);
        }
        
        try
        {
            // Configuration is read from disk only when the file exists and nothing is loaded yet,
            // so a later identify keeps the data already in memory; any read failure is wrapped as
            // a client exception.
            if(VBIFile.FileExists(ManagerGet().io_client.NomeArquivoConfiguracaoCriar()) && ManagerGet().io_datastore == null)
            {
                LOGGER.info("Carregando o arquivo de configuração do disco");

                io_cfg_data = (DalbeTorConfiguracaoData)VBIFile.FileToObject(ManagerGet().io_client.NomeArquivoConfiguracaoCriar(), true);

                ManagerGet().io_datastore = new DalbeTorConfiguracaoClient(io_cfg_data);
            }
        }
        catch(Exception ex) { throw new DalbeTorClientException(ex); }
        
        // Runs only after identity and configuration are set, with the same null argument the
        // activation loop uses to ask for a fresh activation.
        StatusUpdate(null);
    }

    @Override
    public void AutomacaoIniciar()
    {
        super.AutomacaoIniciar();
    }

    @Override
    public boolean Connected()
    {
        return super.Connected();
    }

    @Override
    public void CreateTrayIcon()
    {
        super.CreateTrayIcon();
    }

    @Override
    public boolean EmployeeAuthentication(String as_user, String as_password) throws Exception
    {
        return super.EmployeeAuthentication(as_user, as_password);
    }

    @Override
    public void LogGet(VSPagueFileLogGet ao_file_log_get, DalbeTorUpdate ao_update) throws DalbeTorClientException, VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException
    {
        super.LogGet(ao_file_log_get, ao_update);
    }

    @Override
    public void Start(DalbeTorClientTransactionManager ao_transaction_manager) throws Exception
    {
        super.Start(ao_transaction_manager);
    }

    @Override
    public void StatusUpdate() throws DalbeTorException
    {
        super.StatusUpdate();
    }

    /**
     * Both this class's identify step and its activation loop call this with null.
     */
    @Override
    public void StatusUpdate(Boolean ab_active) throws DalbeTorClientException
    {
        super.StatusUpdate(ab_active);
    }

    @Override
    public void Stop()
    {
        super.Stop();
    }

    @Override
    public Boolean isActive()
    {
        return super.isActive();
    }

    @Override
    public DalbeTorConfiguracaoTerminal TerminalConfiguracaoGet(DalbeTorConfiguracaoPesquisar ao_configuracao)
    {
        return super.TerminalConfiguracaoGet(ao_configuracao);
    }

    @Override
    Thread ThreadDecorate()
    {
        return super.ThreadDecorate();
    }

    @Override
    Thread ThreadGetLog()
    {
        return super.ThreadGetLog();
    }

    @Override
    public DalbeTorTransactionConsult TransacaoConsultar(DalbeTorTransactionConsult ao_pending) throws Exception
    {
        return super.TransacaoConsultar(ao_pending);
    }

    @Override
    public boolean TransacaoPendenteConsultar(Object[] ao_dados_transacao) throws Exception
    {
        return super.TransacaoPendenteConsultar(ao_dados_transacao);
    }

    /**
     * The sequence number is passed in a VeSInteger holder and handed on unchanged to the
     * superclass.
     */
    @Override
    public DalbeTorTransacao TransactionReceive(VeSInteger an_transaction_sequencial) throws DalbeTorException
    {
        return super.TransactionReceive(an_transaction_sequencial);
    }

    @Override
    public void TransactionSend(DalbeTorTransacao ao_transaction) throws DalbeTorException
    {
        super.TransactionSend(ao_transaction);
    }

    /**
     * Delegates directly; an error queued by ThreadReceive for the transaction service can surface
     * through the superclass call.
     */
    @Override
    public DalbeTorTransacao TransactionSendReceive(DalbeTorTransacao ao_transaction) throws Exception
    {
        return super.TransactionSendReceive(ao_transaction);
    }
}
