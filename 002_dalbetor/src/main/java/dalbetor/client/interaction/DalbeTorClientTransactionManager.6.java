package dalbetor.client.interaction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import lib.VBIMain;
import lib.comm.VeSComm;
import lib.file.VBIFile;
import lib.graphic.window.VeSWindowAuthenticate;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSMethod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorParametroInfo;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransactionConsult;

public final class DalbeTorClientTransactionManager {

    /**
     * LOG
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorClientTransactionManager.class);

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

    public static class DalbeTorClientTransactionManagerConnectionException extends DalbeTorClientTransactionManagerException {

        protected DalbeTorClientTransactionManagerConnectionException(String as_detail_message) {

            super(as_detail_message);

        }

        protected DalbeTorClientTransactionManagerConnectionException(Throwable ao_cause) {

            super(ao_cause);

        }

        protected DalbeTorClientTransactionManagerConnectionException(String as_detail_message, Throwable ao_th_cause) {

            super(new StringBuilder().append(DalbeTorMessageOld.MessageGet(40).toString()).append((as_detail_message != null ? new StringBuilder(": ").append(as_detail_message).toString() : "")).append(".").toString(), ao_th_cause);

        }

    }

    //Referencia ao cliente
    public final DalbeTorClient io_client;

    //Referencia de conexão com o servidor
    public DalbeTorClientToServer io_client_to_server;

    //Lista de pinpads
    public final ArrayList<DalbeTorPinpad> io_arl_pinpad = new ArrayList<DalbeTorPinpad>();

    /**
     * Reprensentacao do pedido de transacao no cliente
     */
    private DalbeTorTransacao io_transaction;

    /**
     * Objeto de relacionamento com a interacao de aplicacao
     */
    private DalbeTorTransactionInteraction io_interaction_application;

    //Estado da transacao
    private byte in_state;

    //Datastore para manipulacao de dados
    public DalbeTorConfiguracaoClient io_datastore;

    //Janela de progresso
    public VeSWindowProgress io_wn_progress;

    /**
     * Relacao das transacoes pendentes
     */
    private final HashMap io_mp_pending_transaction = new HashMap();

    public final synchronized void AplicacaoTransacaoExecutar() throws DalbeTorClientTransactionManagerException {

        Integer ln_coluna_quantidade;

        try {

            LOGGER.info("{}: {}", new Object[] { this.io_client.getClientId(), new StringBuilder().append("AplicacaoTransacaoExecutar: ").append(this.io_transaction).toString() });

            if((this.io_transaction.ib_tem_resposta == true) && (this.io_transaction.is_resposta != null) && (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(this.io_transaction.is_resposta))) {

                //Coloca a transacao na relacao das transacoes pendentes
                this.io_mp_pending_transaction.put(this.io_transaction.in_sequencial_client, this.io_transaction);

            }

            ln_coluna_quantidade = (((this.io_datastore.ConfiguracaoDataGet().io_cfg_terminal != null) && (this.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_impressora_colunas != null)) ? this.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.in_impressora_colunas : 38);

            if(this.io_transaction.is_comprovante_primeira_via != null) {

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

                    this.io_client.PinpadGet().PP_RemoveCard();

                }

            } catch (Exception ex) {

                ex.printStackTrace();

            }

            //Reseta o objeto
            this.TransactionSet(null);

            if(this.in_state == 2) {

                //Aguarda a requisicao
                this.ForRequestWait();

            }

        } catch (VBIFile.VBIFileException ex) {

            throw new DalbeTorClientTransactionManagerConnectionException(ex);

        }

    }

    public final DalbeTorTransacao TransactionGet() {

        //Retorno da funcao
        return this.io_transaction;

    }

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
        this.io_transaction.is_loja = this.io_client.is_loja;
        this.io_transaction.is_terminal = this.io_client.is_terminal;

        //Altera a transacao
        this.io_transaction.io_parametros_info = new DalbeTorParametroInfo(null, VBIMain.HOST_NAME, VBIMain.HOST_HARDWARE_ADDRESS, this.io_client.ArgumentsClientGet().ApplicationPortGet(), this.io_datastore.ParametroVersionGet(), DalbeTorClient.ApplicationVersionGet().toString());

        this.ServerTransacaoExecutar(true, this.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(39), true));

    }

    public final void UserAuthenticate() throws VeSWindowAuthenticate.VeSWindowAuthenticateException {

        if(DalbeTorClient.VISIBLE == false) {

            try {

                //Autenticacao com o servico de seguranca
                this.UserAuthenticateColetar();

            } catch (VeSWindowAuthenticate.VeSWindowAuthenticateException ex) {

                //Indica a excecao para a automacao
                this.io_client_to_server.io_client_automation_interaction.setException(true);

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

                RuntimeKeyBoard("taskkill /f /im VideoTeclado.exe");

                switch (ex.in_code) {

                    case 8:

                        ex = new VeSWindowAuthenticate.VeSWindowAuthenticateException(this.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(79), false), ex);

                }

                throw ex;

            }

        }

    }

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

        return ((Boolean)this.io_wn_progress.MethodExecute(new VeSMethod(this.io_client_to_server, "TransacaoPendenteConsultar", new Object[] { ao_dados_transacao }), new Object[] { ao_dados_transacao })).booleanValue();

    }

    private final void UserAuthenticateColetar() throws VeSWindowAuthenticate.VeSWindowAuthenticateException {

        //Inicializa o valor padrao
        this.io_client_to_server.io_client_automation_interaction.setException(false);

        final String USER = "Usuário de acesso";
        final String PASSWORD = "Senha de acesso";

        //Chave LinkedHashMap onde pode ser armazenado registros com uma ordem pré determinada
        Map<String, String> lo_hmp_usuario_senha = new LinkedHashMap<String, String>();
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

            return true;
        }

        return false;
    }

    //Indica se a chave ja foi enviada (evita enviar a chave repetidamente)
    private int xxx = 0;

    public final void PinpadComunicacaoIniciar() throws Exception {

        //Faz o boot do pinpag
        if(this.io_datastore.PinpadInstaladoVerificar() == true && this.io_datastore.TerminalPinpadModeloGet() != null && (this.io_transaction == null || (this.io_transaction != null && (this.io_transaction.TransacaoCartaoGet() == null || ("Digitado".equals(this.io_transaction.TransacaoCartaoGet().is_entrada) == false)) && this.TransacaoNaoNecessitaPinpadGet() == false))) {

            if(this.io_client.PinpadGet() != null && this.io_client.PinpadGet().Connected()) {

                //Fecha a conexao com o pinpad
                this.io_client.PinpadGet().PP_Close();
            }

            //Se o pinpad estiver desconetado parte para a inicializacao novamente
            if((this.io_client.PinpadGet() != null) && (this.io_client.PinpadGet().Connected() == false)) {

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

                if(this.io_client.PinpadGet().Connected() == false) {

                    //Faz a conexao com o pinpad configurado
                    this.PinpadConectar();

                }

            }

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

}
