package dalbetor.client.device;
import java.util.ArrayList;
import lib.VeSUtil;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSInteger;
import dalbetor.client.emv.VSPagueEmvEdenred;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.VSPagueTicketCar;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfirmacaoPositiva;

public class DalbeTorPinpad extends VeSPinpadCompartilhado {

	protected DalbeTorClientTransactionManager io_transaction_manager;

	private DalbeTorConfirmacaoPositiva[] io_chip_informacao_adicional;

	private final void InformacaoProdutoEdenredColetar (VSPagueEmvEdenred ao_tag_emv) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException, Exception {
		io_transaction_manager.ProdutosGet().clear ();
		io_transaction_manager.RamoAtividadeGet().clear ();

		this.io_chip_informacao_adicional = new DalbeTorConfirmacaoPositiva[99];

		DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet ();
		int [] ln_rede_index = this.io_transaction_manager.io_datastore.RedeIndexGet ();
		int ln_indice_informacao_adicional = 0;
		ArrayList<Object> lo_arl_produto_principal = null;
		ArrayList<Object> lo_arl_sub_produto = null;
		int ln_index = 0;

		this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car = new VSPagueTicketCar [1];

		this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0] = new VSPagueTicketCar ();

		boolean [] lb_mercadoria_permitida = (boolean []) null;

		String [] ls_ramo_atividade = {
			 "POSTO DE COMBUST"
			,"LAVA RAPIDO"
			,"MANUT E PECAS   "
			,"BORRACHARIA"
			,"HOTEL"
			,"ESTACIONAMENTO"
			,"EST.INT - POSTO"
			,"EST.INT - OFICIN"
			,"EST.INT - ALMOXA"
			,"EST.INT - OUTROS"
			,"TAXI"
			,"ASSISTENCIA"
		};

		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			if (ao_tag_emv.io_tag_DF60 != null) {
			 	this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_codigo_consolidador = ao_tag_emv.io_tag_DF60.CodigoIdentificadorClienteGet();
			}
			if (ao_tag_emv.io_tag_DF62 != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_codigo_entidade = ao_tag_emv.io_tag_DF62.CodigoEntidade ();
			}
			if (ao_tag_emv.io_tag_DF63 != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_codigo_grupo_cartao = ao_tag_emv.io_tag_DF63.CodigoGrupoCartaoGet();
			}
			if (ao_tag_emv.io_tag_DF5E != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_codigo_motorista = ao_tag_emv.io_tag_DF5E.CodigoMotoristaGet();
			}
			if (ao_tag_emv.io_tag_5F20 != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_card_holder = ao_tag_emv.io_tag_5F20.CardHolderNameGet();
			}
			if (ao_tag_emv.io_tag_DF5D != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_nome_motorista = ao_tag_emv.io_tag_DF5D.NomeMotoristaGet();
			}
			if (ao_tag_emv.io_tag_DF6E != null) {
				this.io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_nome = ao_tag_emv.io_tag_DF6E.getConsolidador ();
			}
			if (ao_tag_emv.io_tag_9F08 != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_application_version_number = ao_tag_emv.io_tag_9F08.ApplicationVersionNumberGet ();
			}
			if (ao_tag_emv.io_tag_DF61 != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_versao_parametro_cartao = ao_tag_emv.io_tag_DF61.ScriptNumeroSerie ();
			}
			if (ao_tag_emv.io_tag_DF66 != null){
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_controla_autonomia = ao_tag_emv.io_tag_DF66.ControleAutonomia();
				if (ao_tag_emv.io_tag_DF66 != null && ao_tag_emv.io_tag_DF67 != null && !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO.equals (this.io_transaction_manager.TransactionGet ().is_tipo)) {
					if (ao_tag_emv.io_tag_DF66.DigitacaoCodigo () || ao_tag_emv.io_tag_DF66.DigitacaoCodigoComSenha ()) {
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = new VeSInteger (ln_indice_informacao_adicional);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = "DIGITE O CODIGO DO MOTORISTA";
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = VeSInteger.ONE;
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = new VeSInteger (12L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = new VeSInteger (6L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_tipo_mascara = "";
						ln_indice_informacao_adicional++;
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_senha_motorista_digitar = ao_tag_emv.io_tag_DF66.DigitacaoCodigoComSenha();
					}
					if (ao_tag_emv.io_tag_DF66.VerificaPlaca () && ao_tag_emv.io_tag_DF67.CartaoTipoVeiculoEquipamento()) {
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = new VeSInteger (ln_indice_informacao_adicional);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = "DIGITE A PLACA DO VEICULO";
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = VeSInteger.ONE;
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = new VeSInteger (8L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = new VeSInteger (6L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_tipo_mascara = "";
						ln_indice_informacao_adicional++;
					}
					if (ao_tag_emv.io_tag_DF66.SolicitaHodometro() && ao_tag_emv.io_tag_DF6C.ControleMercadoria()) {
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = new VeSInteger (ln_indice_informacao_adicional);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = "DIGITE A QUILOMETRAGEM";
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = VeSInteger.ONE;
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = ao_tag_emv.io_tag_DF70.QuantidadeDigitoHodometro();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = new VeSInteger (6L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_tipo_mascara = "";
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_controla_hodometro = ao_tag_emv.io_tag_DF66.ControlaHodometro();
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_hodometro_horimetro_invalido = ao_tag_emv.io_tag_DF66.PermiteKmHrIncorreta ();
						ln_indice_informacao_adicional++;
					}
					if (ao_tag_emv.io_tag_DF66.SolicitaHorimetro() && ao_tag_emv.io_tag_DF6C.ControleMercadoria()) {
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = new VeSInteger (ln_indice_informacao_adicional);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = "DIGITE O VALOR DO HORIMETRO";
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = VeSInteger.ONE;
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = ao_tag_emv.io_tag_DF70.QuantidadeDigitoHorimetro();
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = new VeSInteger (6L);
						this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_tipo_mascara = "";
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_controla_horimetro = ao_tag_emv.io_tag_DF66.ControlaHorimetro ();
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_hodometro_horimetro_invalido = ao_tag_emv.io_tag_DF66.PermiteKmHrIncorreta ();
						ln_indice_informacao_adicional++;
					}
				}
				if (ao_tag_emv.io_tag_DF67.PortadorCartaoPessoa() && ao_tag_emv.io_tag_DF67.VerificaCodigoVeiculo()) {
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = new VeSInteger (ln_indice_informacao_adicional);
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = "DIGITE O CODIGO DO VEICULO OU EQUIPAMENTO";
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = VeSInteger.ONE;
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = new VeSInteger (12L);
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = new VeSInteger (6L);
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_tipo_mascara = "";
					ln_indice_informacao_adicional++;
				}
				if(ao_tag_emv.io_tag_DF69 != null){
					this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_rendimento = ao_tag_emv.io_tag_DF69.Rendimento();
					if(ao_tag_emv.io_tag_DF57 != null){
						this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_rendimentos_adicionais = ao_tag_emv.io_tag_DF57.InformacaoRendimento();
					}
				}
				if(ao_tag_emv.io_tag_DF73 != null){
					this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_valor_hodometro_horimetro = ao_tag_emv.io_tag_DF73.QuilometragemHorimetro();
				}
				if(ao_tag_emv.io_tag_DF66.CiuMagnetico() || ao_tag_emv.io_tag_DF66.CiuMagneticoComSenha()){
					this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_cartao_magnetico = true;
					this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_senha_motorista_digitar = ao_tag_emv.io_tag_DF66.CiuMagneticoComSenha();
				}
			}
			if (ao_tag_emv.io_tag_DF77 != null && !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO.equals (this.io_transaction_manager.TransactionGet ().is_tipo) ) {
				for (int ln_indice_dado_livre = 0; ln_indice_dado_livre < ao_tag_emv.io_tag_DF77.MensagemDadoLivreGet().length && ln_indice_informacao_adicional + 1 < this.io_chip_informacao_adicional.length; ln_indice_dado_livre ++) {
					ln_indice_informacao_adicional += 1;
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional] = new DalbeTorConfirmacaoPositiva ();
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo = ao_tag_emv.io_tag_DF77.CodigoDadoLivreGet() [ln_indice_dado_livre];
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta = ao_tag_emv.io_tag_DF77.MensagemDadoLivreGet() [ln_indice_dado_livre];
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].is_pergunta_lista = ao_tag_emv.io_tag_DF77.TipoCaptura()[ln_indice_dado_livre].compareTo ((long)7) == 0 ? "SIM;NAO" : null;
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_codigo_mascara = ao_tag_emv.io_tag_DF77.TipoCaptura()[ln_indice_dado_livre];
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_minimo = ao_tag_emv.io_tag_DF77.TamanhoMinimoGet()[ln_indice_dado_livre];
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].in_tamanho_maximo = ao_tag_emv.io_tag_DF77.TamanhoMaximoGet()[ln_indice_dado_livre];
					this.io_chip_informacao_adicional [ln_indice_informacao_adicional].ib_campo_obrigatorio = true;
				}
			}
			if (ao_tag_emv.io_tag_DF6A != null && ao_tag_emv.io_tag_DF6A.MercadoriaUsada() != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_mercadoria_combustivel = new VeSInteger [ao_tag_emv.io_tag_DF6A.MercadoriaUsada().length];
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_capacidade_tanque  = new VeSInteger [ao_tag_emv.io_tag_DF6A.CapacidadeTanque ().length];
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_unidade_medida = new VeSInteger [ao_tag_emv.io_tag_DF6A.UnidadeMedida ().length];
				lb_mercadoria_permitida = ao_tag_emv.io_tag_DF6A.MercadoriaUsada ();
			}
			if (ao_tag_emv.io_tag_DF74 != null && ao_tag_emv.io_tag_DF6C != null) {
				if(ao_tag_emv.io_tag_DF6C.CodigoServico() != null){
					this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_codigo_servico = ao_tag_emv.io_tag_DF6C.CodigoServico();
				}
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].ib_controle_mercadoria = ao_tag_emv.io_tag_DF6C.ControleMercadoria();
				for (int ln_indice_atividade = 0; ln_indice_atividade < ao_tag_emv.io_tag_DF74.RamoAtividadeGet ().length && ln_indice_atividade < ls_ramo_atividade.length && ao_tag_emv.io_tag_DF6C.ControleMercadoria(); ln_indice_atividade++) {
					if (ao_tag_emv.io_tag_DF74.RamoAtividadeGet () [ln_indice_atividade]) {
						lo_arl_produto_principal = new ArrayList<Object> ();
						for (int ln_produto_principal = 0; ln_produto_principal < ao_tag_emv.io_tag_DF75.TipoMercadoria ().length; ln_produto_principal++) {
							if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico != null) {
								String [] ls_ramo_atividade_produto = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico [ln_produto_principal].is_ramo_atividade.split (";");
								for (int ln_1 = 0; ln_1 < ls_ramo_atividade_produto.length; ln_1++) {
									if (ao_tag_emv.io_tag_DF75.TipoMercadoria () [ln_produto_principal] && ls_ramo_atividade_produto [ln_1].trim ().contains(ls_ramo_atividade[ln_indice_atividade].trim())) {
										lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].ib_mutiplos_produtos_coletar = ao_tag_emv.io_tag_DF6C.MultiploProduto();
										lo_arl_produto_principal.add(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal]);
										this.io_transaction_manager.RamoAtividadeSet (ls_ramo_atividade_produto [ln_1], lo_arl_produto_principal);
										if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].io_sub_produto != null) {
											lo_arl_sub_produto = new ArrayList<Object> ();
											for (int ln_sub_produto = 0; lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].io_sub_produto.length > ao_tag_emv.io_tag_DF6D.MercadoriaPermitida().length ? ln_sub_produto < ao_tag_emv.io_tag_DF6D.MercadoriaPermitida().length : ln_sub_produto < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].io_sub_produto.length; ln_sub_produto++) {
												if (ao_tag_emv.io_tag_DF6D.MercadoriaPermitida() [ln_sub_produto]) {
													lo_arl_sub_produto.add (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].io_sub_produto[ln_sub_produto]);
													this.io_transaction_manager.ProdutosSet (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].toString(), lo_arl_sub_produto);
													if(lb_mercadoria_permitida != null && lb_mercadoria_permitida[ln_sub_produto]){
														int ln_indice_autonomia = ln_sub_produto >= ao_tag_emv.io_tag_DF6A.CapacidadeTanque ().length ? ao_tag_emv.io_tag_DF6A.CapacidadeTanque ().length - 1 : ln_sub_produto;
														this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_mercadoria_combustivel = (VeSInteger[]) VeSUtil.ArrayConcatenate(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_mercadoria_combustivel, new VeSInteger [] {lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_produto.io_produto_servico[ln_produto_principal].io_sub_produto[ln_sub_produto].in_codigo_subproduto});
														this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_capacidade_tanque  = (VeSInteger []) VeSUtil.ArrayConcatenate(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_capacidade_tanque, new VeSInteger[]{ao_tag_emv.io_tag_DF6A.CapacidadeTanque ()[ln_indice_autonomia]});
														this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_unidade_medida  = (VeSInteger []) VeSUtil.ArrayConcatenate(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_unidade_medida, new VeSInteger[]{ao_tag_emv.io_tag_DF6A.UnidadeMedida ()[ln_indice_autonomia]});
														ln_index++;
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_mercadoria_combustivel = (VeSInteger[]) VeSUtil.ArrayNullRemove(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_mercadoria_combustivel);
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_capacidade_tanque  = (VeSInteger []) VeSUtil.ArrayNullRemove(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_capacidade_tanque);
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].in_unidade_medida  = (VeSInteger []) VeSUtil.ArrayNullRemove(this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car[0].in_unidade_medida);
			}
			if (ao_tag_emv.io_tag_8C != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_CDOL1 = ao_tag_emv.io_tag_8C.CDOL1Get ();
			}
			if (ao_tag_emv.io_tag_8D != null) {
				this.io_transaction_manager.TransactionGet ().io_transacao_ticket_car [0].is_CDOL2 = ao_tag_emv.io_tag_8D.CDOL2Get ();
			}
		}
	}
}
