package dalbetor.client.interaction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.SortedMap;
import java.util.TreeMap;

import lib.VBI;
import lib.device.DeviceProgressCallback;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSString;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import dalbetor.client.ProgressCallback;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.graphic.DalbeTorWindowNavigator;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorConfiguracaoTerminal;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransactionConsult;

public final class DalbeTorClientTransactionManager 
{
 private static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorClientTransactionManager.class);    
 
 public final DalbeTorClient io_client; 
 
 public DalbeTorClientToServer io_client_to_server;

 private DalbeTorTransacao io_transaction_temp = null; 

 public DalbeTorWindowProcessar io_wn_processar;  

 private DalbeTorTransacao io_transaction;

 public DalbeTorConfiguracaoClient io_datastore;

 public VeSWindowProgress io_wn_progress;

 public DeviceProgressCallback deviceProgressCallback;

 public DeviceProgressCallback pinpadProgressCallback;

 private Thread io_th_process = null;

 private Thread io_thd_shutdown_hook;


 public final void WindowProgressInstanciar() {
     boolean visible = DalbeTorClient.VISIBLE;
     if (visible && isTefOculto()){
         visible=false;
         LOGGER.info("Funcionalidade TEF Oculto ATIVADA");
     }
     this.io_wn_progress   = new VeSWindowProgress("Comunicação com o V$PagueServer","",false,visible);
     this.deviceProgressCallback = new ProgressCallback(this.io_wn_progress );
     {
         VeSWindowProgress progressPinpad = new VeSWindowProgress("Processo de Comunicação com o PIN-Pad","Comunicando-se com o PIN-Pad, aguarde ...",false,visible);
         pinpadProgressCallback = new ProgressCallback(progressPinpad);
     }
     
 }

 public final void WindowProgressInstanciar(boolean ab_visible) {
     this.io_wn_progress   = new VeSWindowProgress("Comunicação com o V$PagueServer","",false,ab_visible);
 }

 /*
 *      Executa o programa de teclado informado.
 */
 private final void RuntimeKeyBoard(String as_path)
 {
     try { Runtime.getRuntime().exec(as_path); } catch (Exception lo_ex) { }
 }

 /**
  *      Retorna a configuração do terminal
  *
  * @return DalbeTorConfiguracaoTerminal
  */
  private final DalbeTorConfiguracaoTerminal TerminalConfiguracaoGet()
  {
      return this.io_datastore.ConfiguracaoDataGet().io_cfg_terminal;
  }

    /*
    *   Formatar em colunas.
    */
    private final String ComprovanteColunasFormatar(String as_comprovante, int an_numero_colunas)
    {
        String[] ls_comprovante = as_comprovante != null ? as_comprovante.split("\r\n") : null;
        String   ls_novo_comprovante = "";
        String   ls_linha_manipulada = "";

        if(ls_comprovante != null)
        {
            for(int ln_linha_comprovante = 0;ln_linha_comprovante < ls_comprovante.length;ln_linha_comprovante++)
            {
                 if(ls_comprovante[ln_linha_comprovante].length() > an_numero_colunas)
                 {
                     if(DalbeTorClient.COMPROVANTE_SEPARADOR == null || !(ls_comprovante[ln_linha_comprovante].contains( DalbeTorClient.COMPROVANTE_SEPARADOR) || ls_comprovante[ln_linha_comprovante].contains("/\\")))
                     {
                         int ln_conta_espaco   = 0;
                         HashMap<Integer, Integer> lo_hmp_espacos = new HashMap<Integer, Integer>();

                         for(int ln_coluna_comprovante = 0;ln_coluna_comprovante < ls_comprovante[ln_linha_comprovante].length();ln_coluna_comprovante++)
                         {
                             if(ls_comprovante[ln_linha_comprovante].charAt(ln_coluna_comprovante) == ' ')
                             {
                                 lo_hmp_espacos.put(ln_conta_espaco, ln_coluna_comprovante); ln_conta_espaco++;
                             }
                         }

                         int ln_colunas_excluir = ls_comprovante[ln_linha_comprovante].length() - an_numero_colunas;
 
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

                             String ls_salva_final = ls_linha_manipulada.substring(ls_linha_manipulada.length() - ln_colunas_excluir,ls_linha_manipulada.length());

                             ls_novo_comprovante += ls_linha_manipulada.substring(0,ls_linha_manipulada.length() - ln_colunas_excluir) + "\r\n" + ls_salva_final + "\r\n";
                         }
                         else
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
 
    private final SortedMap<String, ArrayList<String>> REDES_COMPATIBILIDADE = new TreeMap<String, ArrayList<String>>();

    /*
     *   Compatibilidade Transação Rede.
     */
     public final String CompatibilidadeTransacaoRedeGet(String as_nome_rede)
     {
         try
         {
             if(as_nome_rede != null && REDES_COMPATIBILIDADE.containsKey((as_nome_rede.toUpperCase())))
             {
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
         as_comprovante = as_comprovante.replaceAll("<REIMPRESSAO>", "");

         if(DalbeTorClient.COMPROVANTE_SEPARADOR != null && !DalbeTorClient.COMPROVANTE_SEPARADOR.equals("/\\"))
         {
             as_comprovante = as_comprovante.replaceAll("\\$", "S");
             as_comprovante = as_comprovante.replaceAll("(?!(?=/[0-9A-Za-z]))[(\\/|\\\\)]",DalbeTorClient.COMPROVANTE_SEPARADOR);
         }

         return as_comprovante;
     }
 
     public final HashMap<String, Boolean> io_hmp_informacao;

     public final HashMap<String, ArrayList<Object>> io_hmp_produtos;

     public final HashMap<String, ArrayList<Object>> io_hmp_ramo_atividade;

     

     public final HashMap<String, Boolean> InformacoesAdicionaisGet() { return io_hmp_informacao; }

     public final void InformacoesAdicionaisSet(String as_informacao, Boolean ab_coletar) {
         this.io_hmp_informacao.put(as_informacao,ab_coletar);
     }
     
     public final HashMap<String, ArrayList<Object>> ProdutosGet() { return io_hmp_produtos; }

     public final void ProdutosSet(String as_produto, ArrayList<Object> ao_arl_subprodutos) {
         io_hmp_produtos.put(as_produto, ao_arl_subprodutos);
     }

     public final HashMap<String, ArrayList<Object>> RamoAtividadeGet() { return io_hmp_ramo_atividade; }

     public final void RamoAtividadeSet(String as_ramo_atividade, ArrayList<Object> ao_arl_produto_atividade) {
         io_hmp_ramo_atividade.put(as_ramo_atividade, ao_arl_produto_atividade);
     }
     
    private final void TransacaoBanrisulChamar(DalbeTorTransactionInteraction ao_interaction)
    {
        if(io_transaction_temp != null)
        {
            try
            {
                Thread.sleep(500); io_client.PinpadGet().ib_pinpad_hardware_contactless = io_transaction_temp.is_resposta.equals(("065")) == false;
                io_transaction_temp.is_resposta = null;
                ao_interaction.Request(io_transaction_temp);
            }
            catch(Exception lo_ex) { lo_ex.printStackTrace(); }
        }
    }

    private final void TransacaoBanrisulSalvar()
    {
        if (io_transaction != null && DalbeTorClientUtil.TRANSACAO_REDE_VERO.equals(io_transaction.is_rede) && io_transaction.is_resposta_original != null && (io_transaction.is_resposta_original.equals("055") || io_transaction.is_resposta_original.equals("065")) && io_transaction.TransacaoCartaoGet() != null && "Contactless".equals(io_transaction.TransacaoCartaoGet().is_entrada)) {
            io_transaction_temp = new DalbeTorTransacao();
            io_transaction_temp.is_tipo = io_transaction.is_tipo;
            io_transaction_temp.in_valor = io_transaction.in_valor;
            io_transaction_temp.is_resposta = io_transaction.is_resposta_original;
            io_transaction_temp.in_sequencial_client = io_transaction.in_sequencial_client;
            io_transaction_temp.is_pagamento = io_transaction.is_pagamento;
            io_transaction_temp.is_financiado = io_transaction.is_financiado;
            io_transaction_temp.in_valor_saque = io_transaction.in_valor_saque;
            io_transaction_temp.in_parcelas = io_transaction.in_parcelas;
         }
     }
    
    public final void Finalize() throws Throwable {
        try { this.io_client_to_server.Stop(); } catch (Throwable e) {}
        try { if (this.io_th_process != null) { this.io_th_process.interrupt(); } } catch (Throwable e) {}
        try { if (this.io_client_to_server != null) { this.io_client_to_server.Disconnect();} } catch (Throwable e) {}
        try { if (io_client.PinpadGet() != null) { io_client.PinpadGet().Disconnect(); io_client.PinpadSet(null);} } catch (Throwable e) {}
        try { if (this.io_wn_processar != null) { this.io_wn_processar.AbortAndClose(); } } catch (Throwable lo_throw) { VBI.Trace(String.format("%s: %s",getTransactionId(),"Ignorar: " + lo_throw)); }
        try { if (this.io_wn_progress  != null) {this.io_wn_progress.Cancel();this.io_wn_progress.WindowClose();} } catch(Throwable lo_throw) { }
        try { Runtime.getRuntime().removeShutdownHook(this.io_thd_shutdown_hook); this.io_thd_shutdown_hook.interrupt(); } catch(Throwable lo_throw) { } finally { io_thd_shutdown_hook = null;}
    }

    /**
     * Retorna true se esta habilitada a ocultação de TEF em PDV.
     */
    public boolean isTefOculto(){
        if ((io_client.in_mode == 4) && DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.isTefPdvOculto()!= null && DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.isTefPdvOculto() ){
            return true;
        }
        return false;
    }

    /**
     * Retorna true se a janela esta visivel.
     */
    public boolean isJanelaProcessarVisible(){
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
        boolean transacaoStatus = false;

        if (transacao.in_nsu_original != null) 
        {
        DalbeTorTransactionConsult transacaoPendente = new DalbeTorTransactionConsult();
        transacaoPendente.is_tipo_transacao          = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE;
        transacaoPendente.in_navegacao_opcao         = DalbeTorWindowNavigator.NAVIGATOR_UNKNOWN;
        transacaoPendente.in_transacao_nsu           = transacao.in_nsu_original;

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
             LOGGER.error("Problema ao realizar a ação {}", acaoTransacao,exception);
          }
        }
        } 
      else 
          LOGGER.info("Ação {} {}", acaoTransacao, "não realizada, sem nsu da transação.");

        return transacaoStatus;
    }

}
