package dalbetor.client.device;

import java.util.Hashtable;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorPinpadStatistical;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorPinpad extends VeSPinpadCompartilhado
{
	// pinpad statistics variables
	private DalbeTorPinpadStatistical io_pinpad_statistical_section = null;
	private DalbeTorPinpadStatistical io_pinpad_statistical_total = null;

	protected DalbeTorClientTransactionManager io_transaction_manager;

	// control to request a card removal on device close
	public boolean ib_remove_card_request = false;

	private byte[] ih_transacao_tag_mandatory_goonchip = null;

	// gets the necessity to use script, when it is necessary throws an exception with the specific message
	protected VeSInteger IssuerScriptNecessidadeVerificar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		return null;
	}

	/**
	 * Finishes the chip processing after the response of the transaction.
	 *
	 * @throws      Exception                       Pinpad communication is invalid
	 */
	public final void PP_FinishChip() throws Exception
	{
		DalbeTorTransacao lo_transacao = io_transaction_manager.TransactionGet();
		DalbeTorTransacao.TransacaoCartao lo_cartao = lo_transacao.TransacaoCartaoGet();

		boolean lb_aprovada = (lo_transacao.is_resposta != null) && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(lo_transacao.is_resposta);
		boolean lb_excecao = (lo_transacao.io_problem != null);
		boolean lb_offline = (lo_cartao.ib_status_off_line != null);

		// cria uma flag p/indicar se deve ser executado o CREATE ADVICE
		boolean lb_create_advice = false;

		// defines if communication was successful
		boolean lb_communiction_ok = ((lo_transacao.is_resposta != null) && !"TO".equals(lo_transacao.is_resposta) &&
				(lo_transacao.io_problem == null) && (!DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transacao.is_rede) && !DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) ||
						!lo_transacao.is_resposta.contains("73")));
		try
		{
			// specific processing for pinpad and acquirer
			if (io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_EDENRED))
			{
				Hashtable<String, String> lht_Tags_55;

				if (lo_transacao.ih_bit55 != null)
				{
					lht_Tags_55 = DalbeTorClientUtil.EMVTagsDesformatar(lo_transacao.ih_bit55);

					if (lht_Tags_55.containsKey("91"))
						PP_ChipExternalAuthenticate(lht_Tags_55.get("91"));

					if (lht_Tags_55.containsKey("71"))
						IssuerScriptExecutar(lht_Tags_55.get("71"));

					if (io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_CDOL2 != null)
					{
						Hashtable<String, String> lht_tags_mandatoria;

						// processa o GENERATE AC com os dados do CDOL2
						String ls_dados = DataGenerateAC(DalbeTorClientUtil.EMVTagsListDesformatar(VeSUtil.HexaToByte(io_transaction_manager.TransactionGet().io_transacao_ticket_car[0].is_CDOL2)), lht_tags_mandatoria = new Hashtable<String, String>());

						PP_ChipGeneratAC("40", ls_dados);

						if ((ih_chip_comando_resposta != null) && (is_chip_comando_codigo_sw1sw2.equals("9000")))
						{
							Hashtable<String, String> lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(ih_chip_comando_resposta));

							if (lht_tags.containsKey("80") || lht_tags.containsKey("77"))
							{
								String ls_GenerateAC = lht_tags.containsKey("80") ? lht_tags.get("80") : lht_tags.get("77");

								lht_tags_mandatoria.put("9F27", ls_GenerateAC.substring(0, 2));
								lht_tags_mandatoria.put("9F36", ls_GenerateAC.substring(2, 6));
								lht_tags_mandatoria.put("9F26", ls_GenerateAC.substring(6, 22));
								lht_tags_mandatoria.put("9F10", ls_GenerateAC.substring(22, 32));
							}
						}

						if (lht_tags_mandatoria.containsKey("9F27"))
							in_transacao_resposta_finishchip = (byte) (!lht_tags_mandatoria.get("9F27").equals("40") && !lht_tags_mandatoria.get("9F27").equals("80") ? 1 : 0);

						// monta a mensagem com as tags definidas na configuração do pinpad
						ih_transacao_tag_mandatory_optional = VeSUtil.HexaToByte(DalbeTorClientUtil.EMVTagsMontar(lht_tags_mandatoria, DalbeTorClientUtil.EMVTagsListGet(new String(io_transaction_manager.io_datastore.PPFinishTagsGet(lb_communiction_ok, in_cartao_registro_indice.intValue())))).getBytes());
					}

					if (lht_Tags_55.containsKey("72"))
						IssuerScriptExecutar(lht_Tags_55.get("72"));
				}
			}
			else
			{
				int ln_rede_index = 0;

				// if offline communication was rejected, sends the specific response to processadora
				if (!lb_aprovada && (lo_cartao.ib_status_off_line != null))
					lo_transacao.is_resposta = "Z3";

				PP_FinishChip(io_transaction_manager.io_datastore.TipoEmissorFullGrade(), lb_communiction_ok, (lb_communiction_ok && (lo_cartao.ib_status_off_line == null) ? VeSString.Align(lo_transacao.is_resposta, 2, 2, "0") : "00"), lo_transacao.ih_bit55,
						// verifica a necessidade de uso das tags mandatorias para contactless:
						// se eh contactless E estiver com as tags mandatorias habilitadas, usa elas; para qualquer outro caso segue o padrao
						"Contactless".equalsIgnoreCase(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) && io_transaction_manager.DatastoreGet().TransacaoTagsMandatoriasContactlessHabilitado(ln_rede_index) ? io_transaction_manager.DatastoreGet().PPFinishContactlessTagsGet(lb_communiction_ok, in_cartao_registro_indice.intValue()) : io_transaction_manager.DatastoreGet().PPFinishTagsGet(lb_communiction_ok, in_cartao_registro_indice.intValue()),
						io_transaction_manager.DatastoreGet().TransacaoDadosEspecificosRedeAdquirenteFinishChipGet(in_cartao_rede_adquirente.intValue(), in_cartao_registro_indice.intValue()), IssuerScriptNecessidadeVerificar());
			}

			// gets the tags returned by pinpad
			Hashtable<String, String> lo_htb_tags_aux = new Hashtable<String, String>();

			if (ih_transacao_tag_mandatory_optional != null)
			{
				lo_htb_tags_aux = DalbeTorClientUtil.EMVTagsDesformatar(ih_transacao_tag_mandatory_optional);

				// verifies if the chip requested an advice
				if (lo_htb_tags_aux.containsKey("9F27"))
					lb_create_advice = ((VeSUtil.HexaToByte(lo_htb_tags_aux.get("9F27"))[0] & 0x08) == 0x08);
			}

			// marks as denied when the issuer script did not succeed
			if ((in_transacao_resposta_finishchip == 0) && (ih_transacao_issuer_script_results != null) && ((DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) && DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR.equals(lo_transacao.is_tipo)) || (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(lo_transacao.is_rede) && "Atualiza Chip".equals(io_transaction_manager.TransactionGet().is_transacao_produto))))
				in_transacao_resposta_finishchip = (byte) (((byte) (ih_transacao_issuer_script_results[0] & ~0x0F) == 0x20 ? in_transacao_resposta_finishchip : 1));

			// process chip return
			if ((in_transacao_resposta_finishchip == 0) && (!DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transacao.is_rede) && !DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) ||
					!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR.equals(lo_transacao.is_tipo) || lb_aprovada) ||

					(DalbeTorClientUtil.TRANSACAO_REDE_VERO.equals(lo_transacao.is_rede) || DalbeTorClientUtil.TRANSACAO_REDE_BANRISUL.equals(lo_transacao.is_rede)) &&
							DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equals(lo_transacao.is_tipo))
			{
				if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals(io_transaction_manager.TransactionGet().is_tipo) &&
						DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.TransactionGet().is_rede) && "Atualiza Chip".equals(io_transaction_manager.TransactionGet().is_transacao_produto))
					lo_transacao.is_resposta_video = " ATUALIZACAO\nCONCLUIDA COM\n   SUCESSO";

				// if it is approved, go to the next step
				if (lb_aprovada && !lb_excecao)
				{
					// check if it is offline, in this case marks operation as a success
					if (((lo_transacao.TransacaoCartaoGet().ib_status_off_line != null) && lo_transacao.TransacaoCartaoGet().ib_status_off_line) || (lo_transacao.is_resposta == null))
					{
						// defines response as approved
						lo_transacao.is_resposta = "Y1";

						// defines specific message for approved operation
						lo_transacao.is_resposta_mensagem = (!DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transacao.is_rede) && !DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) ? io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(16), false) : "TRANSACAO APROVADA");

						// clears message
						lo_transacao.is_resposta_video = null;
					}
				}
				else // not approved or with exception
				{
					// marks as offline
					lo_transacao.TransacaoCartaoGet().ib_status_off_line = true;

					// defines response as approved
					lo_transacao.is_resposta = "Y3";

					// defines specific message for approved operation
					lo_transacao.is_resposta_mensagem = (!DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transacao.is_rede) && !DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) ? io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(16), false) : "TRANSACAO APROVADA");

					// clears message
					lo_transacao.is_resposta_video = null;
				}
			}
			else if (in_transacao_resposta_finishchip == 1)
			{
				// registra a tela de transacao negada pela rede
				if ((io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) || io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD)) &&
						(lb_aprovada || (lo_transacao.is_resposta_original != null && ("TO".equals(lo_transacao.is_resposta_original) || lo_transacao.is_resposta_original.contains("73") || "EX".equals(lo_transacao.is_resposta_original)))))
				{
					lo_transacao.is_resposta_video = "TRANSAÇÃO NEGADA\n\nLIGUE EMISSOR";
					lo_transacao.is_resposta_video_cliente = "TRANSAÇÃO NEGADA\nLIGUE EMISSOR";
				}
				else if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals(io_transaction_manager.TransactionGet().is_tipo) &&
						DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.TransactionGet().is_rede) && "Atualiza Chip".equals(io_transaction_manager.TransactionGet().is_transacao_produto))
					lo_transacao.is_resposta_video = " ATUALIZACAO NÃO\n    CONCLUIDA\n TENTE NOVAMENTE";

				// registra o IsResposta local para offline
				if ((io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) || io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD)) &&
						"05".equals(lo_transacao.is_resposta_original))
				{
					// nothing to do
				}
				else
					lo_transacao.is_resposta = (DalbeTorClientUtil.TRANSACAO_REDE_GLOBALPAY.equals(io_transaction_manager.TransactionGet().is_rede) && lb_communiction_ok ? "" : "Z3");

				// displays specific message
				PP_Display(DisplayFormatar((DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar()) || DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar()) ? lo_transacao.is_resposta_video_cliente != null ? lo_transacao.is_resposta_video_cliente : "" : "TRANSACAO NAO\nACEITA")));

				// commands the approval
				if (lb_aprovada)
				{
					// add cycle for response
					lo_transacao.in_perna = new VeSInteger(lo_transacao.in_perna.intValue() + 1);

					// writes tags to original transaction
					lo_transacao.ih_bit55 = ih_transacao_tag_mandatory_optional;

					// atribui o issuersript
					lo_transacao.ih_issuer_script_result = ih_transacao_issuer_script_results;

					// sends the confirmation to processadora
					io_transaction_manager.ServerTransacaoExecutar(false);

					// decrypts received information
					DalbeTorClientUtil.TransactionDecript(lo_transacao);

					lo_transacao.TransacaoCartaoGet().ib_status_off_line = false;

					// defines offline state
					lb_offline = !(lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar | lb_create_advice);
				}
				else
					// verifies if it was denied by pinpad, if it is in banrisul or vero, consider its not offline to not create advices
					if ((DalbeTorClientUtil.TRANSACAO_REDE_BANRISUL.equals(lo_transacao.is_rede) || DalbeTorClientUtil.TRANSACAO_REDE_VERO.equals(lo_transacao.is_rede)) && "TO".equals(lo_transacao.is_resposta_original))
						;

					else
					{
						lo_transacao.TransacaoCartaoGet().ib_status_off_line = (!lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar && !lb_create_advice || (io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) || io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD)) && "05".equals(lo_transacao.is_resposta_original) ? null : false);
					}
			}
			else if (in_transacao_resposta_finishchip == 2)
			{
				PP_Display(DisplayFormatar((DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar()) || DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equalsIgnoreCase(io_transaction_manager.io_datastore.RedeNomeCapturar()) ? lo_transacao.is_resposta_video_cliente != null ? lo_transacao.is_resposta_video_cliente : "" : "TRANSACAO NAO\nACEITA")));

				// if communication was not successful
				if (!lb_communiction_ok)
				{
					// defines offline state
					lb_offline = !(lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar | lb_create_advice);

					// sets offline flag
					lo_transacao.TransacaoCartaoGet().ib_status_off_line = (lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar | lb_create_advice ? false : null);

					// assign offline response to processadora
					lo_transacao.is_resposta = "Z3";
				}
				// verifies if it was denied with response 05 in the Rede acquirer, consider its not offline to not create advices
				else if ((io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) || io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD)) && "05".equals(lo_transacao.is_resposta_original))
					;

					// it was not communication error, but it was rejected for other reason
				else
				{
					// defines number of cycles
					lo_transacao.in_perna = new VeSInteger(3);

					// marks as offline
					lb_offline = true;

					lo_transacao.is_resposta = "Z3";
				}
			}

			lo_transacao.ih_bit55 = ih_transacao_tag_mandatory_optional;

			// atribui o issuersript
			lo_transacao.ih_issuer_script_result = ih_transacao_issuer_script_results;
		}
		catch (VeSPinpadCompartilhadoException ex)
		{
			// write the exception message to a variable for future checks
			lo_transacao.is_resposta_video = VeSException.MessageGet(ex);

			// if the card was removed
			if (ex instanceof VeSPinpadCompartilhadoNoCardException)
			{
				ib_remove_card_request = false;

				// defines the response system
				lo_transacao.is_resposta = (DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transacao.is_rede) || DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transacao.is_rede) ? lb_offline ? "Z1" : "Z3" : "078");

				if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals(io_transaction_manager.TransactionGet().is_tipo) &&
						DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.TransactionGet().is_rede) && "Atualiza Chip".equals(io_transaction_manager.TransactionGet().is_transacao_produto))
					lo_transacao.is_resposta_video = " CARTAO RETIRADO\nATUALIZACAO NÃO\n   CONCLUIDA";

				// clears pinpad message
				lo_transacao.is_resposta_video_cliente = null;
			}
			else // another pinpad exception
			{
				// defines response according to the offline state
				lo_transacao.is_resposta = (lb_offline ? "Z1" : "Z3");

				// clears tags
				ih_transacao_tag_mandatory_goonchip = null;

				// display error message
				PP_Display(DisplayFormatar("TRANSACAO NAO\nACEITA"));
			}

			if (lb_aprovada)
			{
				// add cycle for response
				lo_transacao.in_perna = new VeSInteger(lo_transacao.in_perna.intValue() + 1);

				// sends the confirmation to processadora
				io_transaction_manager.ServerTransacaoExecutar(false);

				// decrypts received information
				DalbeTorClientUtil.TransactionDecript(lo_transacao);
			}
			// defines offline state
			lb_offline = !(lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar | lb_create_advice);
			// sets offline flag
			lo_transacao.TransacaoCartaoGet().ib_status_off_line = (lo_transacao.TransacaoCartaoGet().ib_offline_rejeitada_enviar | lb_create_advice ? false : null);

			lo_transacao.ih_bit55 = ih_transacao_tag_mandatory_goonchip;

			// atribui o issuersript
			lo_transacao.ih_issuer_script_result = ih_transacao_issuer_script_results;
		}

		// on offline remove the unused fields
		if (lo_cartao.ib_status_off_line != null && !lb_offline)
		{
			// replace informed NSU data
			lo_transacao.in_nsu_original = lo_transacao.in_nsu;
			lo_transacao.in_nsu = null;
			lo_transacao.in_sequencial = null;
			lo_transacao.in_perna = VeSInteger.ONE;
		}
	}

	/**
	 * Gets a copy of the payment total statistical data.
	 *
	 * @return      Statistical data total
	 */
	public final DalbeTorPinpadStatistical StatisticalDataGet()
	{
		return (DalbeTorPinpadStatistical)io_pinpad_statistical_total.clone();
	}

	/**
	 * Resets the payment total and section statistical data.
	 */
	public final void StatisticalDataReset()
	{
		io_pinpad_statistical_total = new DalbeTorPinpadStatistical();

		if (io_pinpad_statistical_section != null)
			io_pinpad_statistical_section = new DalbeTorPinpadStatistical();
	}

	/**
	 * Gets the statistical data object from a section context.
	 *
	 * @return      Statistical data section
	 */
	public final DalbeTorPinpadStatistical StatisticalDataSectionGet()
	{
		return (io_pinpad_statistical_section != null ? (DalbeTorPinpadStatistical)io_pinpad_statistical_section.clone() : null);
	}

	/**
	 * Sets the statistical data object of a section context.
	 *
	 * @param       ao_pinpad_statistical_section       Statistical data section
	 */
	public final void StatisticalDataSectionSet(DalbeTorPinpadStatistical ao_pinpad_statistical_section)
	{
		io_pinpad_statistical_section = ao_pinpad_statistical_section;
	}

	/**
	 * Gets the statistical data object from a payment total context.
	 *
	 * @return      Statistical data total
	 */
	public final DalbeTorPinpadStatistical StatisticalDataTotalGet()
	{
		return (io_pinpad_statistical_total != null ? (DalbeTorPinpadStatistical)io_pinpad_statistical_total.clone() : null);
	}

	/**
	 * Sets the payment total statistical data.
	 *
	 * @param       ao_pinpad_statistical_section       Statistical data section for total
	 */
	public final void StatisticalDataTotalSet(DalbeTorPinpadStatistical ao_pinpad_statistical_section)
	{
		io_pinpad_statistical_total = ao_pinpad_statistical_section;
	}

	/**
	 * Closes the pinpad device at the end of a transaction.
	 *
	 * @throws      VeSPinpadCompartilhadoException Communication errors
	 * @throws      Exception                       Pinpad communication is invalid
	 */
	@Override
	public final void PP_Close() throws VeSPinpadCompartilhadoException, Exception
	{
		try
		{
			// ends all communication and remove the card
			PP_RemoveCard();

			// store the information of section statistics
			StatisticalDataSectionStore();
		}
		catch (Exception ex)
		{
			throw ex;
		}
		finally
		{
			try
			{
				super.PP_Close();
			}
			catch (VeSPinpadCompartilhadoException ao_ex_pinpad)
			{
				throw ExceptionDefaultGet(ao_ex_pinpad);
			}
		}
	}

	/**
	 * Removes the card or it waits for its removal by the user.
	 *
	 * @throws      VeSPinpadCompartilhadoException     Pinpad communication is invalid
	 * @throws      Exception                           Pinpad device or card is invalid
	 */
	public final void PP_RemoveCard() throws VeSPinpadCompartilhadoException, Exception
	{
		PP_RemoveCard(null, null);
	}

	/**
	 * Removes the card or it waits for its removal by the user.
	 *
	 * @param       as_video_message            Text message to the video
	 * @param       as_pinpad_message           Text message to the pinpad
	 * @throws      VeSPinpadCompartilhadoException     Pinpad communication is invalid
	 * @throws      Exception                           Pinpad device or card is invalid
	 */
	@Override
	public final void PP_RemoveCard(String as_video_message, String as_pinpad_message) throws VeSPinpadCompartilhadoException, Exception
	{
		// check if removal was requested
		if (ib_remove_card_request)
		{
			ib_remove_card_request = false;

			// checks if the message was informed or it will take the generic one
			if (as_video_message == null)
				as_video_message = io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(7), true);

			try
			{
				super.PP_RemoveCard(as_video_message, as_pinpad_message);
			}
			catch (VeSPinpadCompartilhadoException ao_ex_pinpad)
			{
				throw ExceptionDefaultGet(ao_ex_pinpad);
			}
		}
	}

}
