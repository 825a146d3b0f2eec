package dalbetor.client.device;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;
import dalbetor.client.emv.VSPagueEmvEdenred;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaParametroConfiguracao;

public class DalbeTorPinpad extends VeSPinpadCompartilhado {
    protected DalbeTorClientTransactionManager io_transaction_manager = null;

    private final String[] CartaoRoteamentoIdentificar(String as_cartao_numero, int an_EMV_rede, int an_AID_index)
	{
		String ls_rede = null, ls_AID = null, ls_tipo_cartao = null;
		String[] ls_nova_leitura = null;
		List<int[]> lo_lst_parametro_prioritario = new ArrayList<int[]>();
		
		SortedMap<Integer, int[]> lo_smp_parametro_prioritario = new TreeMap<Integer, int[]>();
		
		int[] ln_rede_index 					= this.io_transaction_manager.io_datastore.RedeIndexGet();
		int[][] ln_parametro_index 				= this.io_transaction_manager.io_datastore.ParametrosIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data 	= this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		
		loop_rede:
		for(int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++)
		{
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao.intValue() == an_EMV_rede)
			{
				ls_rede = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.is_rede;
				
				
				for(int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++)
				{
					if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_aid_index.intValue() == an_AID_index)
					{
						ls_AID = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier;
						ls_tipo_cartao = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_tipo_cartao;
						break loop_rede;
					}
				}
			}			
		}
		
		if (ls_AID == null || ls_tipo_cartao == null)
		{
			return ls_nova_leitura;
		}
		else 
		{
			VeSInteger lo_card_bin = new VeSInteger((as_cartao_numero.length() > 6 ? as_cartao_numero.substring(0, 6) : as_cartao_numero));
			DalbeTorValorLojaParametroConfiguracao lo_valor_loja_parametro = null;

			for(int ln_parametro = 0; ln_parametro < ln_parametro_index.length; ln_parametro++)
			{
				if ((lo_valor_loja_parametro = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]]) != null && lo_valor_loja_parametro.in_bin_de != null && lo_valor_loja_parametro.in_bin_ate != null)
				{
					lo_card_bin = as_cartao_numero.length() > lo_valor_loja_parametro.in_bin_de.length() ? new VeSInteger(as_cartao_numero.substring(0, lo_valor_loja_parametro.in_bin_de.length())) : new VeSInteger(as_cartao_numero);
					
					if (lo_card_bin.compareTo(lo_valor_loja_parametro.in_bin_de)>=0  && lo_card_bin.compareTo(lo_valor_loja_parametro.in_bin_ate)<=0)
					{
						if (ls_tipo_cartao.toString().equalsIgnoreCase(lo_valor_loja_parametro.is_cartao_tipo))
						{
							// Without its own priority, a parameter takes the network priority shifted by 500
							int ln_prioridade 	= (lo_valor_loja_parametro.in_prioridade != null ? lo_valor_loja_parametro.in_prioridade.intValue()
									                                                        : (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.in_prioridade != null ? new VeSInteger(500L).add(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.in_prioridade.intValue()).intValue()
							                                                        								                                                                                                                        : -1));
							
							if (ln_prioridade >= 0)
								lo_smp_parametro_prioritario.put(ln_prioridade, ln_parametro_index[ln_parametro]);
						} 
					} 
				}
			}
						
			ln_parametro_index = new int[lo_smp_parametro_prioritario.size()][];
			lo_smp_parametro_prioritario.values().toArray(ln_parametro_index);
			
			return ls_nova_leitura = this.PrioridadeRedeBuscar(lo_cfg_data, ln_rede_index, ln_parametro_index, ls_rede, ls_AID);
		}
	}
	
	
	public String[] PrioridadeRedeBuscar(DalbeTorConfiguracaoData ao_cfg_data, 
										     int[] an_rede_index, 
										     int[][] an_parametro_index, 
										     String as_rede, 
										     String as_AID)
	{
		String[] ls_nova_leitura = null;
		for(int ln_parametro = 0; ln_parametro < an_parametro_index.length && !as_rede.equals(ao_cfg_data.io_cfg_parametro[an_parametro_index[ln_parametro][0]].io_valor_loja_parametro[an_parametro_index[ln_parametro][1]].is_rede); ln_parametro++)
		{
			for(int ln_rede = 0; ln_rede < an_rede_index.length; ln_rede++)
			{
				if (ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.is_rede.equals(ao_cfg_data.io_cfg_parametro[an_parametro_index[ln_parametro][0]].io_valor_loja_parametro[an_parametro_index[ln_parametro][1]].is_rede))
				{
					if (ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null && ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length > 0)
					{
						for(int ln_chip = 0; ln_chip < ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++)
						{
							if (ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier.equals(as_AID))
							{
								ls_nova_leitura = new String[]{ VeSNumber.format(ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao, "00"), 
														 	   this.IndiceAidAbecsGetFormated(ao_cfg_data.io_cfg_parametro[an_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip])
														 	 };
								return ls_nova_leitura;
							}
							
						}
					}
				}
			}
		}
		
			return ls_nova_leitura;
		
	}

	
	public void TagsEMVMontar()
	{
		if (in_cartao_tipo != null && (in_cartao_tipo.compareTo(CARTAO_TIPO_EMV) == 0 || in_cartao_tipo.compareTo(CARTAO_TIPO_EMV_CONTACTLESS) == 0 || in_cartao_tipo.compareTo(CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR) == 0) && !(this instanceof VSPaguePinpadAbecs))
		{
			String ls_tag_informacao_resposta = "";
			
			try
			{
				this.PP_GenericCmd(new VeSInteger(3L), "02", "DF70".getBytes());
				
				if (this.ih_transacao_comando_generico_resposta != null)
				{
					ls_tag_informacao_resposta = new String(this.ih_transacao_comando_generico_resposta);
					
					if (ls_tag_informacao_resposta.contains("DF70") && !"000".equals(ls_tag_informacao_resposta))
					{
						LOGGER.info("Tag (DF70) encontrada ("+ls_tag_informacao_resposta+")");

						this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip = ls_tag_informacao_resposta;
						this.InformacoesProdutoAutoMontar();
					}
				}
			}catch(Exception ex)
			{
				LOGGER.error("Erro ao buscar a tag de informa\u00e7\u00e3o adicional (DF70) na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
			}

			
			if (this.io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO) && this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid == null)
			{
				String[] ls_tag = new String[]{"4F", "84", "9F06"};
				String ls_resposta;
				for(int ln_indice_tag = 0; ln_indice_tag < ls_tag.length; ln_indice_tag++)
				{
					try
					{
						this.PP_GenericCmd(new VeSInteger(3L), "02", ls_tag[ln_indice_tag].getBytes());
						
						if (this.ih_transacao_comando_generico_resposta != null)
						{
							ls_resposta = new String(this.ih_transacao_comando_generico_resposta);
							java.util.Map<String, String> tags = lib.emv.VBIEmv.TagUnformat(lib.VeSUtil.HexaToByte(ls_resposta.substring(9)));
							String tag = tags.get(ls_tag[ln_indice_tag]);
							if (tag != null)
							{
								this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid = tag;
								LOGGER.warn("AID (" + this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_aid + ") encontrado na tag (" + ls_tag[ln_indice_tag] + ").");
								
								break;
							}
							
							
						}
					}catch(Exception ex)
					{
						LOGGER.warn("Erro ao buscar a tag ("+ls_tag[ln_indice_tag]+") na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
					}
				}
			}
			else if (this.io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE))
			{
				try
				{
					String ls_tag_emv = "82";
					
					this.PP_GenericCmd(new VeSInteger(3L), "02", ls_tag_emv.getBytes());
					
					if (this.ih_transacao_comando_generico_resposta != null)
					{
						this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_rede_adquirente_informacao = new String(this.ih_transacao_comando_generico_resposta);
					}
					
					ls_tag_emv = "9F07";
					
					this.PP_GenericCmd(new VeSInteger(3L), "02", ls_tag_emv.getBytes());
					
					if (this.ih_transacao_comando_generico_resposta != null)
					{
						String ls_resposta = new String(this.ih_transacao_comando_generico_resposta);
						
						ls_resposta = ls_resposta.substring(ls_resposta.indexOf(ls_tag_emv) + ls_tag_emv.length() + 2, ls_resposta.length());
						
						this.ib_cartao_auc_informacao_domestic_cashback_allowed = this.io_transaction_manager.io_datastore.TransacaoDebitoEspecialHabilitar(this.is_cartao_numero, this.in_cartao_rede_adquirente, ls_resposta);
					}
				}
				catch(Exception ex)
				{
					LOGGER.warn("Erro ao buscar a tag (82) na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
				}
			}
		}else if (in_cartao_tipo != null && in_cartao_tipo.compareTo(CARTAO_TIPO_EMV) == 0 && this.io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_EDENRED))
		{
			String[] ls_get_data = new String[]{"DF7D", "9F36", "9F13", "9F17", "DF73", "DF65", "DF6F", "DF7E", "DF5F"};
			String ls_comando_retorno = "";
			
			try
			{
				Hashtable<String, String> lht_tags = null;
				
				int ln_SFI1i = 0, ln_SFI1f = 0, ln_SFI2i = 0, ln_SFI2f = 0;
				
				VSPagueEmvEdenred lo_tag_emv = new VSPagueEmvEdenred();
				lht_tags = new Hashtable<String, String>();
				
				PP_ChipSelect("A0000003880001");
				
				if (this.is_chip_comando_codigo_sw1sw2.equals("9000"))
				{
					lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(this.ih_chip_comando_resposta));
					if (lht_tags.containsKey("6F"))
					{
						lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(lht_tags.get("6F")));
						if (lht_tags.containsKey("A5"))
						{
							lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(lht_tags.get("A5")));
						}
					}
					else if (lht_tags.containsKey("80"))
					{
						lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(lht_tags.get("80")));
					}
				}				
				
				if (lht_tags.containsKey("9F38"))
					PP_ChipGetProcessingOptions("83"+VeSString.Align(Integer.toHexString(lht_tags.get("9F38").length()/2), 2, 2, "0")+lht_tags.get("9F38"));
				else
					PP_ChipGetProcessingOptions("830100");
				
				if (this.ih_chip_comando_resposta != null && this.is_chip_comando_codigo_sw1sw2.equals("9000"))
				{
					lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(this.ih_chip_comando_resposta));
					if (lht_tags.containsKey("80"))
					{
						String ls_AIP = lht_tags.get("80").substring(0, 4), ls_AFL = lht_tags.get("80").substring(4);
						
						String ls_SFI1 = ls_AFL.substring(0, 8), ls_SFI2 = ls_AFL.substring(8, 16);
						
						ln_SFI1i = Integer.parseInt(ls_SFI1.substring(2, 4));
						ln_SFI1f = Integer.parseInt(ls_SFI1.substring(4, 6));
						
						ln_SFI2i = Integer.parseInt(ls_SFI2.substring(2, 4));
						ln_SFI2f = Integer.parseInt(ls_SFI2.substring(4, 6));
					}
				}
				
				for(int ln_1 = ln_SFI1i; ln_1 <= ln_SFI1f; ln_1++){
					this.PP_ChipReadRecord(VeSNumber.format(ln_1, "00"), "0C");
					
					if (this.ih_chip_comando_resposta != null && this.is_chip_comando_codigo_sw1sw2.equals("9000"))
					{
						lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(this.ih_chip_comando_resposta));
						
						if (lht_tags.containsKey("70"))
							lo_tag_emv.TagUnmount(lht_tags.get("70"));
					}
				}
				
				for(int ln_1 = ln_SFI2i; ln_1 <= ln_SFI2f; ln_1++){
					this.PP_ChipReadRecord(VeSNumber.format(ln_1, "00"), "14");
					
					if (this.ih_chip_comando_resposta != null && this.is_chip_comando_codigo_sw1sw2.equals("9000"))
					{
						lht_tags = DalbeTorClientUtil.EMVTagsDesformatar(VeSUtil.HexaToByte(this.ih_chip_comando_resposta));
						
						if (lht_tags.containsKey("70"))
							lo_tag_emv.TagUnmount(lht_tags.get("70"));
					}
				}
				
				for(int ln_1 = 0; ln_1 < ls_get_data.length; ln_1++) {
					this.PP_ChipGetData(ls_get_data[ln_1]);
					
					if (this.ih_chip_comando_resposta != null && this.is_chip_comando_codigo_sw1sw2.equals("9000"))
						lo_tag_emv.TagUnmount(new String(this.ih_chip_comando_resposta));
					
				}
				
				this.InformacaoProdutoEdenredColetar(lo_tag_emv);
				
			}catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	

	
	protected void CardQualifiersSet()
	{
		if (this.io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO))
		{
			if (in_cartao_tipo.compareTo(CARTAO_TIPO_EMV_CONTACTLESS) != 0 && in_cartao_tipo.compareTo(CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR) != 0)
			{
				if (in_cartao_tipo.compareTo(CARTAO_TIPO_EMV) == 0)
				{
					try
					{
						this.PP_GenericCmd(new VeSInteger(3L), "02", "9F34".getBytes());
						
						if (this.ih_transacao_comando_generico_resposta != null)
						{
							String ls_tag_informacao_resposta = new String(this.ih_transacao_comando_generico_resposta);
							
							LOGGER.info("Tag (9F34) encontrada com o valor ("+ls_tag_informacao_resposta+")");

							if (ls_tag_informacao_resposta.trim().length() > 0 && !"000".equals(ls_tag_informacao_resposta))
							{
								String ls_hexa_information = ls_tag_informacao_resposta.substring(ls_tag_informacao_resposta.indexOf("9F34")+"9F34".length() + 2, ls_tag_informacao_resposta.indexOf("9F34")+"9F34".length() + 4);
								
								if ("03".equals(ls_hexa_information) || "05".equals(ls_hexa_information) || "1E".equals(ls_hexa_information))
								{
									this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_cvm_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_cvm_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_assinar = true;
								}
							}
						}else
							LOGGER.warn("Tag 9F34 n\u00e3o retornada na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
					}catch(Exception ex)
					{
						LOGGER.warn("Erro ao buscar a tag 9F34 na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
					}
				}
			}else {
				try
				{
					this.PP_GenericCmd(new VeSInteger(3L), "02", "9F6C".getBytes());
					
					if (this.ih_transacao_comando_generico_resposta != null)
					{
						String ls_tag_informacao_resposta = new String(this.ih_transacao_comando_generico_resposta);
						
						LOGGER.info("Tag (9F6C) encontrada com o valor ("+ls_tag_informacao_resposta+")");

						if (ls_tag_informacao_resposta.trim().length() > 0 && !"000".equals(ls_tag_informacao_resposta))
						{
							String ls_hexa_information = ls_tag_informacao_resposta.substring(ls_tag_informacao_resposta.indexOf("9F6C")+"9F6C".length() + 2, ls_tag_informacao_resposta.length() - 2);
							boolean[] lb_mapa_binario = lib.VeSUtil.ByteToBoolean(lib.VeSUtil.HexaToByte(ls_hexa_information));
							
							this.io_transaction_manager.io_client.PinpadGet().ib_transacao_senha_online_verificar = lb_mapa_binario[0];
							this.io_transaction_manager.io_client.PinpadGet().in_cartao_status_pedir_senha = (this.io_transaction_manager.io_client.PinpadGet().ib_transacao_senha_online_verificar ? this.PIN_COLLECT_MANDATORY : this.io_transaction_manager.io_client.PinpadGet().in_cartao_status_pedir_senha);
							this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_cvm_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_cvm_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_assinar = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().ib_comprovante_assinar = lb_mapa_binario[1];
						}
					}else
						LOGGER.warn("Tag 9F6C n\u00e3o retornada na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
				}catch(Exception ex)
				{
					LOGGER.warn("Erro ao buscar a tag 9F6C na fun\u00e7\u00e3o PP_GenericCmd. Ignorando ...");
				}
			}
		}
	}
}
