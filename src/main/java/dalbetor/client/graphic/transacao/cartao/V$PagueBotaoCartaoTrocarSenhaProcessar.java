/*
 * Runs a card password change on the pinpad and sends it to the server. For chip cards, and for
 * contactless cards not read by the simulator, it first adjusts a pinpad parameter and runs
 * go-on-chip. It then collects the current, new and confirmation passwords into the shared
 * transaction and defers to the generic send/receive in the base class. ib_finish_chip links the
 * two phases: TransactionToServerSendAndReceive sets it, and TransactionResultOnVideoShow reads
 * and clears it to close the chip session once the reply is known. When DalbeTorClient.VISIBLE is
 * false, messages and errors go to the automation channel and the processing window instead of
 * dialogs.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSException;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorTransacao;

public final class V$PagueBotaoCartaoTrocarSenhaProcessar extends DalbeTorBotaoBaseProcessarGenerico
{

   private static final String SENHA_ATUAL = "SENHA ATUAL:";

   private static final String NOVA_SENHA = "NOVA SENHA:";

   private static final String CONFIRMA_SENHA = "CONFIRMA SENHA:";

   public static Thread io_th_password = null;

   /**
    * Set in TransactionToServerSendAndReceive only while ib_transaction_send is true, and cleared
    * before PP_FinishChip, so the chip session is finished at most once per send.
    */
   private boolean ib_finish_chip;

   public V$PagueBotaoCartaoTrocarSenhaProcessar()
   {
      super();

      // With no visible client the button is disabled, so the transaction is driven only through
      // the automation path.
      if(!DalbeTorClient.VISIBLE)
      {
         super.setEnabled(false);
      }
   }

   /**
    * Sends one success-confirmation message to the automation side with a timeout argument of 0,
    * then checks the commercial application's reply against the message's sequence number. Any
    * exception from either step shows an error window and clears every component of the processing
    * window, so the caller continues without being told of the failure.
    */
   public final void PinPadConfirmacaoComSenhaColetar(final String as_message)
   {
	   final DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
	   lo_automation_send.automacao_coleta_retorno     = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
	   lo_automation_send.automacao_coleta_mensagem    = new String[] {as_message};
        try
		{
           io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(0), true, null);

           io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
        }
        catch (final Exception ex)
        {
		   io_transaction_manager.io_client.new V$PagueClientWindowException
		   (
			  null
			  , VeSException.MessageGet(ex)
			  , Boolean.valueOf(false)
			  , null
		   );
		   io_transaction_manager.io_wn_processar.TodosComponentesRemover();
        }
   }

	/**
	 * Left empty, so no check of the received transaction is made for a password change.
	 */
	protected final void TransactionReceivedVerify() throws Exception
	{
	}

	protected final void TransactionToServerSendAndReceive() throws Exception
	{
		// Reset before each send so a flag left over from an earlier run cannot trigger
		// PP_FinishChip.
		ib_finish_chip = false;

		ib_transaction_wait = true;

		final DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet();

		if
		(
				"Circuito Integrado".equals(lo_transacao_cartao.is_entrada)
				||
				(
						"Contactless".equals(lo_transacao_cartao.is_entrada)
						&&
						io_transaction_manager.io_client.PinpadGet().in_cartao_tipo != VeSPinpadCompartilhado.CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR
				)
		)
		{


			// Must run before PP_GoOnChip so the pinpad uses the terminal capabilities of the
			// card's AID.
			ChangeParameter();

			// Go-on-chip is skipped only for a pre-authorization capture when Redecard or Userede
			// is among the acquirers. Every other chip transaction goes through it.
			if
			(
					(
							(
									io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD)
									||
									io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE)
							)
							&&
							DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equalsIgnoreCase(io_transaction_manager.TransactionGet().is_tipo)
					)
					==
					false
			)
			{
				try
				{
					if(!DalbeTorClient.VISIBLE)
					{
						// The automation side is told what the pinpad is about to ask: the
						// current-password prompt if the chip requires a password or the type is a
						// password change, otherwise a processing message.
						PinPadConfirmacaoComSenhaColetar
						(
								(
										(io_transaction_manager.DatastoreGet().TransacaoChipObrigatorioColetarSenha())
										||
										DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR.equals(io_transaction_manager.DatastoreGet().TransacaoGet().is_tipo)
								)
								?
										SENHA_ATUAL
										:
											"Processando o cart\u00e3o com CHIP"
						);
					}

					io_transaction_manager.io_client.PinpadGet().PP_GoOnChip();
				}
				catch(final VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
				{
					// A go-on-chip response of 1 is shown as a denial. The send and wait flags are
					// cleared and ib_aborted_by_goonchip is set, so no password is collected and
					// the base send does not go out.
					if(io_transaction_manager.io_client.PinpadGet().in_transacao_resposta_goonchip == 1)
					{
						io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar("TRANSA\u00c7\u00c3O NEGADA\nLIGUE EMISSOR"));
						if(DalbeTorClient.VISIBLE)
						{
							io_transaction_manager.io_client.new V$PagueClientWindowException
							(
									new DalbeTorProcessamentoException(!io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) && !io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD) ?
											io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(72),true) : "TRANSA\u00c7\u00c3O NEGADA\n\nLIGUE EMISSOR")

							);
						}
						else
						{
							io_transaction_manager.io_client.new V$PagueClientWindowException
							(
								null
								, "TRANSA\u00c7\u00c3O N\u00c3O AUTORIZADA PELO CART\u00c3O"
								, Boolean.valueOf(false)
								, null
							);
							io_transaction_manager.io_wn_processar.TodosComponentesRemover();
						}

						ib_transaction_send = false;
						ib_transaction_wait = false;
						ib_aborted_by_goonchip = true;
					}
					else if
					(
							ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardErrorException
							||
							ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardDumbException
							||
							ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoSamErrorException
							||
							ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoErrorFallBackException
							||
							ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardApplicationUnavailableException
							||
							ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCardProblemException
					)
					{
						// Without a visible client these card and SAM errors propagate to the
						// caller. With one, the transaction is switched to fallback and aborted
						// the same way as a denial.
						if(!DalbeTorClient.VISIBLE)
						{
							throw ex;
						}
						else{
							io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
							io_transaction_manager.TransactionGet().TransacaoCartaoGet().FallbackSet();
							ib_transaction_send = false;
							ib_transaction_wait = false;
							ib_aborted_by_goonchip = true;
						}
					}
					else
					{
						throw ex;
					}
				}
			}
		}

		if(!ib_aborted_by_goonchip)
		{
			final DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

			// The current DUKPT slot is saved before the pinpad prompts, which may overwrite it,
			// so it can be put in front of the new value later. Column = encryption type − 2, so
			// type 2 maps to column 0.
			final byte[] lh_ksn_senha_digitada = io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[lo_transacao_cartao.in_password_encript_index.intValue()][lo_transacao_cartao.in_password_encript_type.intValue()-2];



			// The current password is asked for only when none was captured yet, for example by
			// go-on-chip. The slot is cleared first so any DUKPT data present afterwards comes
			// from this prompt.
			if(lo_transaction.ih_senha == null)
			{
				io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[lo_transacao_cartao.in_password_encript_index.intValue()][lo_transacao_cartao.in_password_encript_type.intValue()-2] = null;
				lo_transaction.ih_senha = io_transaction_manager.io_client.PinpadGet().AdministracaoNovaSenhaColetar(SENHA_ATUAL, 4);
			}

			lo_transaction.ih_nova_senha = io_transaction_manager.io_client.PinpadGet().AdministracaoNovaSenhaColetar(NOVA_SENHA,5);

			lo_transaction.ih_confirma_senha = io_transaction_manager.io_client.PinpadGet().AdministracaoNovaSenhaColetar(CONFIRMA_SENHA,9);

			if (lo_transacao_cartao.ib_senha_digitada)
			{
				// If the password was typed, and both the saved and the current slot values are
				// non-null, the slot becomes saved + current via ArrayConcatenate. Otherwise the
				// current value is kept unchanged.
				io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[lo_transacao_cartao.in_password_encript_index.intValue()][lo_transacao_cartao.in_password_encript_type.intValue()-2] =
						(io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[lo_transacao_cartao.in_password_encript_index.intValue()][lo_transacao_cartao.in_password_encript_type.intValue()-2] != null && lh_ksn_senha_digitada != null)
						?
							(byte[])VeSUtil.ArrayConcatenate
							(
								lh_ksn_senha_digitada
								, io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[lo_transacao_cartao.in_password_encript_index.intValue()][lo_transacao_cartao.in_password_encript_type.intValue()-2]
							)
							:
								io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT[lo_transacao_cartao.in_password_encript_index.intValue()][lo_transacao_cartao.in_password_encript_type.intValue()-2];
			}

		}


		if(ib_transaction_send)
		{
			// The chip must be finished for chip entry, or for contactless EMV, when the offline
			// status is null or true. A false offline status never sets it.
			ib_finish_chip =
					(
							lo_transacao_cartao != null
							&&
							(
									"Circuito Integrado".equals(lo_transacao_cartao.is_entrada)
									||
									( "Contactless".equals(lo_transacao_cartao.is_entrada)
											&&
											io_transaction_manager.io_client.PinpadGet().in_cartao_tipo == VeSPinpadCompartilhado.CARTAO_TIPO_EMV_CONTACTLESS
									)
							)
							&&
							(
									lo_transacao_cartao.ib_status_off_line == null
									||
									lo_transacao_cartao.ib_status_off_line
							)
					);
		}

		try
		{
			super.TransactionToServerSendAndReceive();
		}
		catch(final DalbeTorClientException ex)
		{
			// A DalbeTorClientException with code 30001 is swallowed, so the result screen still
			// runs. All other codes propagate.
			if(ex.in_code != 30001)
			{
				throw ex;
			}
		}
	}

	private final void ChangeParameter()
	{

		// Stays "000000" when no configured chip AID matches the card's AID.
		String        ls_capacidade   = "000000";
		final DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		// For Edenred no pinpad parameter is changed at all.
		if (!DalbeTorClientUtil.TRANSACAO_REDE_EDENRED.equals(io_transaction_manager.TransactionGet().is_rede))
		{
			for (int ln_chip_index = 0; ln_chip_index < lo_cfg_data.io_cfg_parametro[0].io_valor_loja_rede.io_chip.length; ln_chip_index++)
			{
				if(lo_cfg_data.io_cfg_parametro[0].io_valor_loja_rede.io_chip[ln_chip_index].is_application_identifier.equals(io_transaction_manager.io_datastore.TransacaoGet().TransacaoCartaoGet().is_aid))
				{
					ls_capacidade = lo_cfg_data.io_cfg_parametro[0].io_valor_loja_rede.io_chip[ln_chip_index].is_terminal_capabilities;
					break;
				}
			}

			if (io_transaction_manager.io_client.PinpadGet() != null)
			{
				try
				{
					// Keeps the capability's first and last two characters and forces the middle
					// pair to "60". For a capability "ABCDEF" the argument is "069F3303AB60EF".
					// The capability must be at least 6 characters or substring throws.
					io_transaction_manager.io_client.PinpadGet().PP_ChangeParameter("069F3303" + ls_capacidade.substring(0,2) + "60" + ls_capacidade.substring(4,6));
				}
				catch
				(
					final VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ao_ex_pinpad
				)
				{
					// A pinpad failure here is only shown; go-on-chip still runs.
					io_transaction_manager.io_client.new V$PagueClientWindowException(ao_ex_pinpad);
				}
			}
		}
	}

	protected final void TransactionResultOnVideoShow()
	{
		final DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		// Taken from the response before PP_FinishChip, so the Cielo check below uses the
		// network's answer and not any later change.
		final boolean lb_transacao_resposta_rede_ok = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transaction.is_resposta);

		if(ib_finish_chip && io_transaction_manager.io_client.PinpadGet().is_cartao_numero != null)
		{
			ib_finish_chip = false;
			try
			{
				// Keeps the network response, because the approval flag below is re-read from
				// is_resposta after the chip is finished.
				lo_transaction.is_resposta_original = lo_transaction.is_resposta;

				io_transaction_manager.io_client.PinpadGet().PP_FinishChip();

				ib_transacao_aprovada = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transaction.is_resposta);

				// On leg 3 with no offline status, a Cielo transaction whose network response was
				// not OK is finalized with false.
				if
				(
						lo_transaction.in_perna.compareTo(3L) == 0
						&&
						lo_transaction.TransacaoCartaoGet().ib_status_off_line == null
						&&
						lb_transacao_resposta_rede_ok == false
						&&
						(
								(
										lo_transaction.is_rede != null
										&&
										DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equalsIgnoreCase(lo_transaction.is_rede)
								)
								||
								DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar())
						)
				)
				{
					io_transaction_manager.TransacaoFinalizar(false) ;
				}

			}
			catch(final Throwable ex)
			{
				if (DalbeTorClient.VISIBLE)
				{
					io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
				}
				else
				{
					io_transaction_manager.io_client.new V$PagueClientWindowException(null, ex.getMessage().replaceAll("\n"," "), Boolean.valueOf(false), null);
					io_transaction_manager.io_wn_processar.TodosComponentesRemover();
				}

				// If finishing the chip failed while the response still counts as approved, the
				// response is forced to "078" with the exception text, so the result is not shown
				// as approved.
				if(DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transaction.is_resposta))
				{
					lo_transaction.is_resposta         = "078";
					lo_transaction.is_resposta_mensagem = ex.getMessage();
				}
			}
		}

		// Runs whether or not the chip was finished, so the base result display always happens.
		super.TransactionResultOnVideoShow();
	}

	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		super.PreConsistenciaFazer();
	}

	/**
	 * Always true for this button.
	 */
	public final boolean isCollect()
	{
		return true;
	}



}
