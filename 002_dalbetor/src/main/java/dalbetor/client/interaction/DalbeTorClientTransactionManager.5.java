package dalbetor.client.interaction;

import lib.graphic.window.VeSWindowProgress;
import lib.type.VBIDatetime;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSMethod;
import lib.type.VeSNumber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorPinpadStatistical;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

/*
 * Classe responsavel pelo gerenciamento das transacoes do client.
 * 
 */

public final class DalbeTorClientTransactionManager {
  
  public static class DalbeTorClientTransactionManagerException extends VeSException {

    protected DalbeTorClientTransactionManagerException(String as_mensagem) {
      super(as_mensagem);
    }
    
    protected DalbeTorClientTransactionManagerException(Throwable ao_th_causa) {
      super(ao_th_causa);
    }
    
    protected DalbeTorClientTransactionManagerException(String as_mensagem, Throwable ao_th_causa) {
      super(as_mensagem, ao_th_causa);
    }

  }
   
  /*
   * Atributos
   */

  private static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorClientTransactionManager.class);
  
  public DalbeTorClientToServer io_client_to_server ;
  public Throwable               io_excecao        = null ;
  
  private DalbeTorTransacao      io_transaction ;
  
  private byte                   in_state ;
  

  /*
   * Dados Datastore
   */
  
  public DalbeTorConfiguracaoClient          io_datastore ;

  public VeSWindowProgress   io_wn_progress ;
  public final DalbeTorClient io_client ; 
  
  /*
   * Envia a transacao de estatistica do pinpad
   */
  public final void TransacaoEstatisticaEnviar ()
  {
    final DalbeTorTransacao lo_transacao_original = io_transaction ;
    
    if ( io_client.PinpadGet() != null && io_client.PinpadGet().ib_chave_mapa != null )
    {
      try
      {
        final String ls_data_estatistica = (String) io_client.LogGet().TransactionResolveGet().io_estatistica_data.get( 1 ) ; 
        
        if ( TransacaoEstatisticaPermitir() && ( ls_data_estatistica == null || new VBIDatetime().toString( "yyyyMMdd" ).compareTo( ls_data_estatistica ) > 0 ) )
        {
          if ( io_client.LogGet().TransactionResolveGet().io_estatistica.keySet().size() > 0 ) 
          {
            
            io_client.PinpadGet().StatisticalDataTotalSet( (DalbeTorPinpadStatistical) io_client.LogGet().TransactionResolveGet().io_estatistica.get( io_client.LogGet().TransactionResolveGet().io_estatistica.keySet().toArray()[0] ) );
          
          } // fim se

          final DalbeTorTransacao lo_transacao_estatistica = new DalbeTorTransacao () ;
            
          lo_transacao_estatistica.in_sequencial_client = new VeSInteger( System.currentTimeMillis() );
          lo_transacao_estatistica.is_tipo              = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE ;
          lo_transacao_estatistica.is_transacao_produto = DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_ESTATISTICA ;
            
          lo_transacao_estatistica.TransacaoAdministracaoInstanciar();
    
          io_datastore.Reset( lo_transacao_estatistica );  
          io_datastore.TransacaoTipoFiltrar( DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE, DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_ESTATISTICA );  
          
          io_transaction = lo_transacao_estatistica;
  
          LOGGER.info( "{}: {}", io_client.getClientId(), "Enviando a transação de estatistica. Aguarde ..." ); 
          
          TransactionStatisticSend( lo_transacao_estatistica );
            
          LOGGER.info( "{}: {}", io_client.getClientId(), "Transação de estatistica enviada." ); 
          
          io_client.PinpadGet().StatisticalDataTotalSet( new DalbeTorPinpadStatistical () );
          
        } // fim se
      } 
      catch ( Exception e ) 
      {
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
    boolean lb_permite = false ;
    final DalbeTorConfiguracaoData lo_data = io_datastore.ConfiguracaoDataGet();
    
    for ( int ln : io_datastore.RedeIndexGet() )
    {
      if  ( DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals( lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.is_rede ) ||
            DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(  lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.is_rede ) ||
            DalbeTorClientUtil.TRANSACAO_REDE_BANRISUL.equals( lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.is_rede ) ||
            DalbeTorClientUtil.TRANSACAO_REDE_VERO.equals(     lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.is_rede ) )
      {
        lb_permite = lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.io_configuracao.ib_transacao_estatistica != null && lo_data.io_cfg_parametro[ ln ].io_valor_loja_rede.io_configuracao.ib_transacao_estatistica ;
        
        break;
      } // fim se         
    } // fim para
  
    return( lb_permite );
    
  } 
  
  public final void TransacaoInjecaoChaveEnviar () 
  {  
    if ( io_client.PinpadGet() != null )
    {
    
      String ls_mensagem_falha = null ;
      
      if  (  io_client.PinpadGet().is_pinpad_especificacao_versao != null && "1.07".compareTo( io_client.PinpadGet().is_pinpad_especificacao_versao ) <= 0 && 
          ( this.io_datastore.ContainsAcquirer( DalbeTorClientUtil.TRANSACAO_REDE_REDECARD ) || this.io_datastore.ContainsAcquirer( DalbeTorClientUtil.TRANSACAO_REDE_USEREDE ) ) )
      {
        final DalbeTorTransacao lo_transacao_original = io_transaction ;
        
        if (   TransactionGet() != null && DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_INJECAO_CHAVE.equals( TransactionGet().is_transacao_produto ) ) 
        {
          try 
          {
            final DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_key_Dukpt = this.io_datastore.CryptographDukptGet( 2 ) ;
          
            if ( lo_key_Dukpt != null )
            {
              // Verificar se possui chave carregada
              io_client.PinpadGet().PP_GetDukpt( lo_key_Dukpt.in_criptografia_tipo, lo_key_Dukpt.in_master_key_index );
            
              if ( io_client.PinpadGet().ih_transacao_chave_criptografica_identificacao[ lo_key_Dukpt.in_master_key_index.intValue() ][1] == null ) 
              {
                try
                {
                  for ( int ln_1 = 0; ln_1 < 3 ; ln_1++ )
                  {   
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
                    finally
                    {
                      io_transaction = null;
                    }
                    
                    break;
                  }
                }
                finally
                {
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
                }
              
                TransactionSet( null );
              }
            }
            catch ( Exception e )
            {
              TransactionSet( null );
            }
          } // fim try - finalmente
        } // fim se
      
        io_transaction = lo_transacao_original;
      } // fim se
    } // fim se
    
  } 
  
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
    io_datastore.TransacaoFinalizar( io_client, io_client.PinpadGet() );
    
    ao_transaction_statistic.in_perna = new VeSInteger( 1l );
    
    try
    {    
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
        io_client.PinpadGet().StatisticalDataReset();
        
        io_client.TransactionStatisticRecorder ();
        
        ForRequestWait();
      }
    }
    catch ( Throwable lo_ex )
    {
      if ( ao_transaction_statistic != null )
      {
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
      Throw( ex );
    } 
    
  } 
  
  public final void TransactionFeedback ( Throwable ao_problem ) throws DalbeTorClientTransactionManagerException 
  {
    if ( io_transaction != null )
    {
      io_transaction.io_problem = io_excecao != null ? io_excecao : ao_problem;
  
      TransactionFeedback () ;
    } // fim se

  } 
   
} // fim classe DalbeTorClientTransactionManager
