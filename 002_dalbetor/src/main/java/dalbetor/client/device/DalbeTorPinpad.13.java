package dalbetor.client.device;

import java.util.ArrayList;

import lib.VBI;
import lib.VeSUtil;
import lib.comm.structure.VeSCommSerialConfiguration;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.DalbeTorConfiguracaoData;

public class DalbeTorPinpad extends VeSPinpadCompartilhado {
	protected DalbeTorClientTransactionManager io_transaction_manager;
	
	protected ArrayList<String> io_arl_mensagem_informativa = new ArrayList<String>();
	
	private String is_xml_configuracao;
	
	/**
	 * método que desmonta a tag DF70, do chip.
	 * 
	 * @param an_grupo qual grupo (1- Informações Adicionais, 2- Mensagens 
	 * Informativas, 3- Produto Automático, 4- Outros Produtos, 5- Serviços e 
	 * Estacionamento)
	 */
	protected final boolean[] DF70TagDesmontar(VeSInteger an_grupo, byte[] ah_df70) {
		boolean[] lb_mapa_binario = null;
		switch (an_grupo.intValue()) {
		case 1:
			/* 						Informação Adicional							*/
			/*
			BYTE 1 de informação adicional: 
			0- Placa do veiculo
			1- Hodômetro
			2- Horímetro
			3- Código do motorista
			4-7 RFU-Reserved for Future Use
			*/
			lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ah_df70, 0, 4));
			
			VBI.Trace("Bit de informa\u00e7\u00e3o adicional: ");
			
			VBI.Trace((lb_mapa_binario[0] ? "Placa do veiculo" : ""));
			VBI.Trace((lb_mapa_binario[1] ? "Hod\u00f4metro" : ""));
			VBI.Trace((lb_mapa_binario[2] ? "Hor\u00edmetro" : ""));
			VBI.Trace((lb_mapa_binario[3] ? "C\u00f3digo do motorista" : ""));
			break;
		case 2:
			/* 						Mensagens informativas							*/
			/*
			BYTE 2 de mensagem informativa: 
			0- Disponibilização de informe de 
			regulamentos da administradora 
			1- Disponibilização de informe promocional
			2-7 RFU-Reserved for Future Use
			*/
			lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ah_df70, 4, 6));
			break;
		case 3:
			/* 						Produtos e serviços auto mapeados				*/
			/*
			BYTE 1 de produtos e serviços auto: 
			0- Gasolina Comum
			1- Etanol
			2- Diesel
			3- Gasolina Aditivada
			4- Gasolina Premium
			5- Etanol Aditivado
			6- Diesel S50
			7- Diesel Aditivado
			
			BYTES 2 de produtos e serviços auto: 
			0- GNV (m3)
			1- Biodiesel 
			2- Diesel S10
			3-7 RFU-Reserved for Future Use
			*/
			lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ah_df70, 6, 12));
			
			VBI.Trace("Byte 1 de produtos e servi\u00e7os auto: ");
			
			VBI.Trace((lb_mapa_binario[0] ? "Gasolina Comum" : ""));
			VBI.Trace((lb_mapa_binario[1] ? "Etanol" : ""));
			VBI.Trace((lb_mapa_binario[2] ? "Diesel" : ""));
			VBI.Trace((lb_mapa_binario[3] ? "Gasolina Aditivada" : ""));
			VBI.Trace((lb_mapa_binario[4] ? "Gasolina Premium" : ""));
			VBI.Trace((lb_mapa_binario[5] ? "Etanol Aditivado" : ""));
			VBI.Trace((lb_mapa_binario[6] ? "Diesel S50" : ""));
			VBI.Trace((lb_mapa_binario[7] ? "Diesel Aditivado" : ""));
			
			VBI.Trace("Byte 2 de produtos e servi\u00e7os auto: ");
			
			VBI.Trace((lb_mapa_binario[8] ? "GNV (m3)" : ""));
			VBI.Trace((lb_mapa_binario[9] ? "Biodiesel " : ""));
			VBI.Trace((lb_mapa_binario[10] ? "Diesel S10" : ""));
			break;
		case 4:
			/* 					Outros produtos e serviços disponibilizados			*/
			/*
			BYTE 1 de Outros Pruduto: 
			0- Lava-Rápido
			1- Aditivos e Lubrificantes
			2- Filtros
			3- Borracharia
			4- Manutençao Geral
			5- Equipamentos Eletricos	
			6- ARLA 32
			7-7 RFU-Reserved for Future Use
			*/
			lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ah_df70, 12, 18));
			
			VBI.Trace("Byte 1 de Outros Produtos: ");
			
			VBI.Trace((lb_mapa_binario[0] ? "Lava-Rapido" : "" ));
			VBI.Trace((lb_mapa_binario[1] ? "Aditivos e Lubrificantes" : ""));
			VBI.Trace((lb_mapa_binario[2] ? "Filtros" : ""));
			VBI.Trace((lb_mapa_binario[3] ? "Borracharia" : ""));
			VBI.Trace((lb_mapa_binario[4] ? "Manuten\u00e7ao Geral" : ""));
			VBI.Trace((lb_mapa_binario[5] ? "Equipamentos Eletricos" : ""));
			VBI.Trace((lb_mapa_binario[6] ? "ARLA 32" : ""));
			break;
		case 5:
			/* 							Serviços e Estacionamento					*/
			/*
			BYTE 1 de Estaciomento: 
			0- Estacionamento
			1-7 RFU-Reserved for Future Use
			*/
			lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ah_df70, 18, 24));
			
			VBI.Trace("Byte 1 de Estaciomento: ");
			
			VBI.Trace((lb_mapa_binario[0] ? "Estacionamento" : "" ));
			break;
		default:
			VBI.Trace(new StringBuilder("Grupo  ( ").append(an_grupo).append(" ) inesistente.").toString());
			break;
		}
		
		return lb_mapa_binario;
	}
	
	/**
	 * verifica se o cartão informado pertence à administradora Hipercard e, 
	 * nesse caso, ajusta a rede da transação e processa o cartão novamente.
	 * 
	 * @param as_cartao_numero o número do cartão coletado. 
	 * 
	 * @return true caso o BIN do cartão esteja na faixa de um parâmetro da 
	 * administradora Hipercard.
	 */
	@Deprecated
	private boolean AdministradoraHipercardBurlar(String as_cartao_numero) {
		boolean lb_cartao_hipercard = false;
		/* Compara o BIN do cartão informado com a faixa de BIN de cada 
		 * parâmetro da administradora Hipercard */
		VeSInteger ln_cartao_bin = ((as_cartao_numero.length() > 6) ? new VeSInteger(as_cartao_numero.substring(0, 6)) : new VeSInteger(as_cartao_numero)); // usa no máximo os 6 primeiros dígitos como BIN
		
		if ((in_cartao_rede_adquirente.intValue() != 2) &&
			((ln_cartao_bin.compareTo(new VeSInteger(606282L)) == 0) || (ln_cartao_bin.compareTo(new VeSInteger(637095L)) == 0) ||
			(ln_cartao_bin.compareTo(new VeSInteger(637568L)) == 0) || (ln_cartao_bin.compareTo(new VeSInteger(637600L)) == 0) ||
			(ln_cartao_bin.compareTo(new VeSInteger(637599L)) == 0) || (ln_cartao_bin.compareTo(new VeSInteger(637609L)) == 0) ||
			(ln_cartao_bin.compareTo(new VeSInteger(637612L)) == 0))
			) {
			int[][] ln_parametro_index = this.io_transaction_manager.io_datastore.ParametrosIndexGet();
			DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
			
			for (int ln_parametro = 0; ln_parametro < ln_parametro_index.length && !lb_cartao_hipercard; ln_parametro++) {
				if (lb_cartao_hipercard = (ln_cartao_bin.compareTo(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].in_bin_de) >= 0) && 
					 (ln_cartao_bin.compareTo(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].in_bin_ate) <= 0) &&
					 (DalbeTorClientUtil.TRANSACAO_REDE_HIPERCARD.toUpperCase().equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_administradora.toUpperCase()))) {
					this.io_transaction_manager.TransactionGet().is_rede         = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_rede;
					this.io_transaction_manager.TransactionGet().is_rede_versao  = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_parametro[ln_parametro_index[ln_parametro][1]].is_rede_versao;
					
					if (this.io_transaction_manager.io_client.PinpadGet().is_rede_parametro_aid[2] != null) {
						for (int ln_1 = 0; ln_1 < lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.io_chip.length; ln_1++) {
							// processa o cartão novamente com o AID Hipercard de mesmo tipo de aplicação
							try {
								if ((DalbeTorClientUtil.TRANSACAO_REDE_HIPERCARD.toUpperCase().equalsIgnoreCase(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.io_chip[ln_1].is_administradora)) &&
									 (this.io_transaction_manager.io_client.PinpadGet().in_cartao_aplicacao_tipo == lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.io_chip[ln_1].in_application_type.intValue())) {
									 
									 this.PP_GetCardProcessar(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(61), true), new VeSInteger(2l), new String[]{new StringBuilder("02").append(this.IndiceAidAbecsGetFormated(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_parametro][0]].io_valor_loja_rede.io_chip[ln_1])).toString()});
									
									break;
							     }
							  } catch (Exception e) {
								  lb_cartao_hipercard = false;
							}             
						}
					}
				}
			}
		}
		
		return lb_cartao_hipercard;
	}
	
	/**
	 * verifica se a transação pode ser realizada via contactless.
	 * 
	 * @return true caso pode.
	 */
	public final boolean TransacaoSemContatoPermitir(VeSInteger an_indice_rede, VeSInteger an_indice_aid, String as_aid) {
		boolean lb_permitir_transacao = false;
		DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
		
		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null) && 
				(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null) &&
				(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao.compareTo(an_indice_rede) == 0)
				) {
				for (int ln_chip = 0; (ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length)
										&& !(lb_permitir_transacao = ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless != null) &&
																		(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless && 
																		(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_aid_index.intValue() == an_indice_aid.intValue())
																		))); ln_chip++);
			}
		}
		
		return lb_permitir_transacao;
	}
	
	/**
	 * consiste o limite superior da transação sem contato; se o valor 
	 * ultrapassar o limite, o valor da transação é anulado.
	 * 
	 * @param an_valor o valor a ser comprovado.
	 * 
	 * @param an_indice_rede o índice da rede que deverá ser percorrida.
	 * 
	 * @param an_indice_aid o índice do aid que deverá ser percorrido.
	 * 
	 * @param as_aid valor AID do chip.
	 */
	public final void LimiteSuperiorSemContatoConsistir(VeSDecimal an_valor, VeSInteger an_indice_rede, VeSInteger an_indice_aid, String as_aid) {
		DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
		
		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip != null) && 
				(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null) &&
				(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao.compareTo(an_indice_rede) == 0)
				) {
				for (int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++) {
					
					if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_aid_index.intValue() == an_indice_aid.intValue()) &&
					   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless != null) && 
					   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].ib_contactless && 
					   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit != null) && 
					   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit.compareTo(0L) != 0) &&
					   (an_valor != null) && (an_valor.compareTo(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_contactless_transaction_limit) > 0))) {
						this.io_transaction_manager.TransactionGet().in_valor = null;
						
						break;
					}
				}
			}
		}
	}
	
	/**
	 * método responsável por montar informações adicionais do produto através
	 * da tag DF70 do AID.
	 */
	protected void InformacoesProdutoAutoMontar() {
		/* 						Informação Adicional								*/
		/*
		BYTE 1 de informação adicional: 
		0- Placa do veiculo
		1- Hodômetro
		2- Horímetro
		3- Código do motorista
		4-7 RFU-Reserved for Future Use

		BYTE 2 de mensagem informativa: 
		0- Disponibilização de informe de 
		regulamentos da administradora 
		1- Disponibilização de informe promocional
		2-7 RFU-Reserved for Future Use

		BYTES 1 e 2 de produtos e serviços auto: 
		0- Gasolina Comum
		1- Etanol
		2- Diesel
		3- Gasolina Aditivada
		4- Gasolina Premium
		5- Etanol Aditivado
		6- Diesel S50
		7- Diesel Aditivado
		8- GNV (m3)
		9- Biodiesel 
		10- Diesel S10
		11-15 RFU-Reserved for Future Use 

		BYTES 1 e 2 de Outros Pruduto: 
		0- Lava-Rápido
		1- Aditivos e Lubrificantes
		2- Filtros
		3- Borracharia
		4- Manutençao Geral
		5- Equipamentos Eletricos	
		6- ARLA 32
		7-15 RFU-Reserved for Future Use

		BYTES 1 e 2 de Estaciomento: 
		0- Estacionamento
		1-15 RFU-Reserved for Future Use 
		*/
		
		DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		int[] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet();
		
		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null) {
				for (int ln_indice_produtos = 0; ln_indice_produtos < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length; ln_indice_produtos++) {
					if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional != null) && 
						(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].is_descricao_grupo.endsWith("DF70") || (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico.compareTo(1L) == 0))) {
						
						String ls_tag_df70 = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.substring(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.indexOf("DF70") + "DF70".length() + 2);
						boolean[] lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ls_tag_df70.getBytes(), 0, 4)); 
						
						for (int ln_indice_adicional = 0; ln_indice_adicional < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional.length; ln_indice_adicional++) {
							this.io_transaction_manager.InformacoesAdicionaisSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_informacao_adicional[ln_indice_adicional].is_descricao_informacao, (lb_mapa_binario[ln_indice_adicional])); 
						}
					break;
					}
				}
			}
			
			if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa != null) && 
			   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa.length > 0)) {
				String ls_tag_df70 = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.substring(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.indexOf("DF70") + "DF70".length() + 2);
				boolean[] lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ls_tag_df70.getBytes(), 4, 6));
				
				for (int ln_indice_mensagem = 0; ln_indice_mensagem < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa.length; ln_indice_mensagem++) {
					if (lb_mapa_binario[ln_indice_mensagem] && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa[ln_indice_mensagem].ib_display_terminal) {
						this.io_arl_mensagem_informativa.add(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_mensagem_informativa[ln_indice_mensagem].is_mensagem);
					}
				}
			}
			
			if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null) && 
			   (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length > 0)) {
				   
				String ls_tag_df70 = this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.substring(this.io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tag_chip.indexOf("DF70") + "DF70".length() + 2); 
				boolean[] lb_mapa_binario;
				ArrayList<Object> lo_arl_produto_secundario = null;
				
				/*	Definindo o tamanho a ser percorrido */
				int ln_start = 6;     // 6 Definido por causa da mensagem informativa
				int ln_end   = 12;
				
				for (int ln_indice_produtos = 0; ln_indice_produtos < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico.length; ln_indice_produtos++) {
					if ((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].in_tipo_produto_servico.compareTo(0l) == 0) && (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto != null)) {
						lb_mapa_binario = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(ls_tag_df70.getBytes(), ln_start, ln_end));
						boolean lb_tem_produtos_secundarios = false;
						
						lo_arl_produto_secundario = new ArrayList<Object>();
						
						for (int ln_indice_secundario = 0; ln_indice_secundario < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto.length; ln_indice_secundario++) {
							if (lb_mapa_binario[ln_indice_secundario]) {
								lb_tem_produtos_secundarios = true;
								
								lo_arl_produto_secundario.add(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].io_sub_produto[ln_indice_secundario]);
							}
						}

						if (lb_tem_produtos_secundarios) {
							this.io_transaction_manager.ProdutosSet(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_indice_produtos].toString(), lo_arl_produto_secundario);
						}

						// avança a faixa da tag lida para o próximo produto
						ln_end += ln_start;
						ln_start = (ln_end - ln_start);
					}
				}
				
				if ((lo_arl_produto_secundario != null) && (lo_arl_produto_secundario.size() == 0) && (this.io_transaction_manager.ProdutosGet().size() == 0)) {
					this.io_transaction_manager.ProdutosGet().clear();
				}
			}
		}
	}
	
	public ArrayList<String> MensagensInformativasGet() {
		return this.io_arl_mensagem_informativa;
	}
	
	/**
	 * método responsável para indicar se deverão ou não ser criptografados os
	 * dados do cartão, em modo de contingencia.
	 * 
	 * @return true caso o tipo de criptografia configurado seja 0.
	 */
	private boolean CriptografiaContingenciaUsar() {
		int[][] ln_parametro_index = this.io_transaction_manager.io_datastore.ParametrosIndexGet();
		
		if ((this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametro_index[0][0]].io_valor_loja_parametro[ln_parametro_index[0][1]].in_criptografia_tipo != null) &&
		   (this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_parametro_index[0][0]].io_valor_loja_parametro[ln_parametro_index[0][1]].in_criptografia_tipo.intValue() == 0)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public final boolean equals(Object ao_other) {
		String ls_porta		   = null;
		String ls_porta_comparacao = null;
		
		try {
			ls_porta = new VeSCommSerialConfiguration(this.is_xml_configuracao).is_port;
		
			if (ao_other instanceof DalbeTorPinpad) {
				ls_porta_comparacao = new VeSCommSerialConfiguration(((DalbeTorPinpad) ao_other).is_xml_configuracao).is_port;
			}
		} catch (Exception e) {
			ls_porta_comparacao = null;
			ls_porta		    = null;
		}
		
		if ((this == ao_other) || ((ls_porta != null) && (ls_porta_comparacao != null) && (ls_porta.equals(ls_porta_comparacao)))) {
			return true;
		}
		
		return false;
	}
}
