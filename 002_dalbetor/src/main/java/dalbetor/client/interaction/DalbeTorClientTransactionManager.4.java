package dalbetor.client.interaction;

import java.util.HashMap;
import lib.VeSVector;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSMethod;
import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowContaCartaoProcessar;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowRecarregarCartaoProcessar;
import dalbetor.client.graphic.transacao.dinheiro.DalbeTorWindowTransacaoDinheiroProcessar;
import dalbetor.client.graphic.transacao.lote.DalbeTorWindowLoteProcessar;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorPinpadStatistical;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorClientTransactionManager {

	private static final byte TRANSACTION_STATE_BEGIN		= 0;
	private static final byte TRANSACTION_STATE_END			= 2;

	private DalbeTorTransacao io_transaction;

	private final HashMap io_mp_pending_transaction = new HashMap();

	public VeSWindowProgress io_wn_progress;
	public DalbeTorConfiguracaoClient io_datastore;

	private byte in_state;

	public DalbeTorWindowProcessar io_wn_processar;
	public String is_authorization_message									= null;
	public final DalbeTorClient io_client;
	public Throwable io_excecao												= null;
	public DalbeTorClientToServer io_client_to_server;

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

	public final void TransacaoIniciar(String as_message, boolean ab_wait_response)
		throws DalbeTorException
	{
		this.io_datastore.TransacaoFinalizar(this.io_client, this.io_client.PinpadGet());

		/* Restaura o tipo original de pagamento de contas feito com cartão. */
		if ( (this.io_transaction != null)  &&  (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR.equals(this.io_transaction.is_tipo))  &&
			(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals(this.io_transaction.is_tipo_original))  &&
			(this.io_transaction.TransacaoContaUltimoGet() != null) )
		{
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
		this.ServerTransacaoExecutar(ab_wait_response, as_message);

	}

	public final void TransacaoFinalizar()
		throws DalbeTorException
	{
		this.TransacaoFinalizar(true);

	}

	public final void TransacaoFinalizar(boolean ab_transaction_clear)
		throws DalbeTorException
	{
		synchronized (this.io_transaction)
		{
			if (ab_transaction_clear)
			{
				this.io_transaction.in_perna =
					new VeSInteger(3L);
			}

			this.ServerTransacaoExecutar(false);

			this.io_mp_pending_transaction.remove(this.io_transaction.in_sequencial_client);

		}

		if (ab_transaction_clear)
		{
			this.io_wn_progress.WindowClose();
			this.TransactionSet(null);
		}

	}

	public final void TransactionBatch(DalbeTorTransacao ao_transaction_lote)
	{
		this.in_state = TRANSACTION_STATE_BEGIN;
		this.TransactionSet(ao_transaction_lote);
		this.WindowProcessarExecute(new DalbeTorWindowLoteProcessar(this, ao_transaction_lote));
	}

	public final boolean ContasBancariasProcessar(VeSVector[] ao_bills_groups)
		throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		boolean lb_boleto_gerar	= false;

		for (int ln_index = 0; ln_index < ao_bills_groups.length; ln_index++)
		{
			/* O último grupo de contas encerra o processamento. */
			if (ln_index == (ao_bills_groups.length - 1))
			{
				this.in_state = TRANSACTION_STATE_END;
			}
			else
			{
				this.in_state = TRANSACTION_STATE_BEGIN;
			}

			final DalbeTorTransacao lo_parameters =
				this.io_transaction;

			/* Converte as contas do grupo de VeSVector para DalbeTorTransacao.TransacaoConta[]. */
			final DalbeTorTransacao.TransacaoConta lo_contas[] =
				new DalbeTorTransacao.TransacaoConta[ao_bills_groups[ln_index].size()];

			ao_bills_groups[ln_index].toArray(lo_contas);

			/* Valor total das contas do grupo. */
			VeSDecimal ln_valor = new VeSDecimal(0L, true, 2, "###,##0.00");

			for (int ln_index_conta = 0; ln_index_conta < lo_contas.length; ln_index_conta++)
			{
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
				lo_parameters.is_tipo_original =
					lo_parameters.is_tipo;

				lo_parameters.is_tipo  =
					DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR;

				lo_parameters.in_valor =
					ln_valor;

				this.io_transaction.is_rede_versao  =
					lo_parameters.is_rede_versao  =
						this.io_transaction.is_rede_versao;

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
			else if (DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_DINHEIRO.equals(lo_contas[0].is_valor_pagamento_tipo))
			{
				/* Pagamento em dinheiro. */
				this.io_transaction.in_transacao_valor_dinheiro =
					this.TransactionGet().in_valor;

				/* Coleta a confirmação do valor. */
				this.ColetaConfirmacaoValor();

				this.WindowProcessarExecute
					(new DalbeTorWindowTransacaoDinheiroProcessar("Pagamento de Contas", this, this.io_transaction));
			}
			else if (DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_BOLETO_GERAR.equals(lo_parameters.is_tipo))
			{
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
		this.in_state = TRANSACTION_STATE_END;

		final DalbeTorTransacao lo_parameters =
			this.io_transaction;

		VeSDecimal ln_valor = new VeSDecimal(0L, true, 2, "###,##0.00");
		ln_valor = ao_telefone.in_telefone_valor_recarga;

		/* Sem tipo de pagamento definido, a recarga é paga em dinheiro. */
		ao_telefone.is_telefone_pagamento_tipo  =
			(ao_telefone.is_telefone_pagamento_tipo == null)  ?
				DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_DINHEIRO	:
					ao_telefone.is_telefone_pagamento_tipo;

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

			lo_parameters.TransacaoTelefoneaRelacaoSet(new DalbeTorTransacao.TransacaoTelefone[] {ao_telefone});

			/* Limpa a perna da transação. */
			lo_parameters.in_perna =
				null;

			this.TransactionSet(lo_parameters);

			/* Coleta a confirmação do valor. */
			this.ColetaConfirmacaoValor();

			/* Processa o pagamento com cartão. */
			this.WindowProcessarExecute(new DalbeTorWindowRecarregarCartaoProcessar(this, this.io_transaction));

		}
		else if (DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_DINHEIRO.equals(ao_telefone.is_telefone_pagamento_tipo))
		{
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
					if ( (this.io_datastore.TransacaoGet().TransacaoContaUltimoGet 	() != null)  &&
						 ((this.io_datastore.TransacaoGet().TransacaoContaUltimoGet 	().ib_valor_alterar == null)  ||
						  (!this.io_datastore.TransacaoGet().TransacaoContaUltimoGet    ().ib_valor_alterar)) )
					{
						lo_automation_send.automacao_coleta_mensagem = new String[]
							{"Confirmar Valor: R$ " +  this.io_datastore.TransacaoGet().TransacaoContaUltimoGet().in_valor.format("###,###,##0.00")};

						lo_automation_send.automacao_coleta_retorno =
							DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;

						lo_automation_send.automacao_coleta_tipo =
							"X";

						lo_automation_send.automacao_coleta_opcao =
							new String[] {"Sim", "N\u00e3o"};

					}
					else
					{
						lo_automation_send.automacao_coleta_retorno =
							DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;

						lo_automation_send.automacao_coleta_mensagem = new String[]
							{"Valor R$ " + this.io_datastore.TransacaoGet().TransacaoContaUltimoGet().in_valor.format("###,###,##0.00") + " Valor Pagamento"};

						lo_automation_send.automacao_coleta_tipo = "N";

						lo_automation_send.automacao_coleta_mascara 	= ".";

					}

					this.io_client_to_server.io_client_automation_interaction.Send
						(lo_automation_send, Integer.valueOf(120000), true, null);

					lo_automation_receive =
						this.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(
							lo_automation_send.automacao_coleta_sequencial,
							DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);

					if ( (lo_automation_receive.automacao_coleta_informacao != null)  &&
						(lo_automation_receive.automacao_coleta_informacao.length() > 0) )
					{
						if (lo_automation_receive.automacao_coleta_informacao.equals("N\u00e3o"))
						{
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
						throw new DalbeTorProcessamentoException
							("Transa\u00e7\u00e3o cancelada: Informa\u00e7\u00e3o n\u00e3o recebida da Aplica\u00e7\u00e3o Comercial");
					}
				}
			}
			catch (DalbeTorClientException lo_excecao)
			{
				new DalbeTorProcessamentoException(lo_excecao);
			}
		}

	}

	public final void ServerTransacaoExecutar(boolean ab_answer_request)
		throws DalbeTorException
	{
		this.ServerTransacaoExecutar
			(ab_answer_request, this.io_datastore.RedeMensagemEspecificaGet
				(DalbeTorMessageOld.MessageGet(17), true));

	}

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
							lo_transaction  = null;
						}
					}
					
				}
				while (lo_transaction == null);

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

}
