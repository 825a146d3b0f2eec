package dalbetor.client.interaction;
import java.util.ArrayList;
import java.util.HashMap;
import lib.graphic.window.VeSWindowAuthenticate;
import lib.graphic.window.VeSWindowPasswordChange;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSMethod;
import dalbetor.client.graphic.DalbeTorClient;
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
import dalbetor.client.graphic.transacao.lote.DalbeTorWindowLoteColetar;
import dalbetor.client.graphic.transacao.telefone.DalbeTorWindowTransacaoTelefoneProcessar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.graphic.DalbeTorWindowNavigator;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorException;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransactionConsult;

final public class DalbeTorClientTransactionManager
{
  /**
   * V&S Pague client graphical interface that owns this manager.
   */
  public final DalbeTorClient io_client;

  /**
   * Registry of the V&S Pague client's functions and their implementation.
   */
  final private HashMap<String, Runnable> io_group_transaction_type =
      new HashMap<String, Runnable>();

  /**
   * Graphical interface time application monitoring.
   */
  public VeSWindowProgress io_wn_progress;

  /**
   * The current transaction being performed on the V&S Pague client.
   */
  private DalbeTorTransacao io_transaction;

  /**
   * Interface for relationships with the V&S Pague Server.
   */
  public DalbeTorClientToServer io_client_to_server;

  /**
   * Client configuration data store.
   */
  public DalbeTorConfiguracaoClient io_datastore;


  /**
   * Graphical interface of the lote batch processing.
   */
  private DalbeTorWindowLoteColetar io_wn_lote_processar;


  /**
   * Populates the V&S Pague client transactions registry.
   */
  private final void TipoTransacaoAdicionar
  (
  )
  {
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
            DalbeTorClientTransactionManager.this.RuntimeKeyBoard("VideoTeclado.exe");
            DalbeTorClientTransactionManager.this.UserAuthenticate();
            DalbeTorClientTransactionManager.this.io_wn_lote_processar =
              new DalbeTorWindowLoteColetar
              (
                DalbeTorClientTransactionManager.this
              );
            DalbeTorClientTransactionManager.this.io_wn_lote_processar.setVisible(true);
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
          catch (Exception ieoException)
          {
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
          DalbeTorTransactionConsult loDalbeTorTransactionConsult = null;

          try
          {
            DalbeTorTransactionConsult loDalbeTorTransactionConsultReference =
              new DalbeTorTransactionConsult
              ();

            loDalbeTorTransactionConsultReference.in_transacao_nsu =
              DalbeTorClientTransactionManager.this.io_transaction.in_nsu_original;
            loDalbeTorTransactionConsultReference.in_navegacao_opcao =
              loDalbeTorTransactionConsultReference.in_transacao_nsu != null ?
                DalbeTorWindowNavigator.NAVIGATOR_UNKNOWN :
                  DalbeTorWindowNavigator.NAVIGATOR_LAST;
            if ((loDalbeTorTransactionConsult =
              DalbeTorClientTransactionManager.this.TransactionConsult
              (
                loDalbeTorTransactionConsultReference
              )) != null)
            {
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
            DalbeTorClientTransactionManager.this.io_wn_progress.ProcessMessageSet
            (
              DalbeTorClientTransactionManager.this.io_datastore.RedeMensagemEspecificaGet
              (
                DalbeTorMessageOld.MessageGet(80),
                true
              )
            );
            DalbeTorClientTransactionManager.this.io_wn_progress.MethodExecute
            (
              new VeSMethod
              (
                DalbeTorClientTransactionManager.this.io_client_to_server,
                "Update",
                new Class[0]
              )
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
}
