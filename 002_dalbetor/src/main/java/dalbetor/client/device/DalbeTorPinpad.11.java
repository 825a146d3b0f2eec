package dalbetor.client.device;

import java.util.SortedMap;
import java.util.TreeMap;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSInteger;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

public class DalbeTorPinpad extends VeSPinpadCompartilhado
{

	protected DalbeTorClientTransactionManager io_transaction_manager;
	public boolean ib_remove_card_request = false;

	@Override
	public void PP_GetInfo() throws VeSPinpadCompartilhadoException {

		super.PP_GetInfo();

		if (io_transaction_manager != null)
		{
			if (io_transaction_manager.DatastoreGet().PinPadModeloCadastroVerificar(this) == false)
			{
				throw new VeSPinpadCompartilhado.VeSPinpadCompartilhadoModelInvalidException("PIN-Pad " + this.is_pinpad_hardware_modelo + " não cadastrado");
			}

			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_fabricante = this.is_pinpad_fabricante_nome;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.ib_leitor_contactless = this.ib_pinpad_hardware_contactless;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_modelo = this.is_pinpad_hardware_modelo;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_memoria = this.is_pinpad_hardware_memoria;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_firmware_versao = this.is_pinpad_firmware_versao;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_especificacao_versao = this.is_pinpad_especificacao_versao;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_aplicacao_versao = this.is_pinpad_aplicacao_versao;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_numero_serie = this.is_pinpad_numero_serie;

			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_rede_nome = this.is_rede_nome;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_rede_aplicacao_versao = this.is_rede_aplicacao_versao;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_rede_kernel_versao = this.is_rede_kernel_versao;
			io_transaction_manager.DatastoreGet().ConfiguracaoDataGet()	.io_cfg_terminal.is_rede_adquirente_informacao_proprietaria = this.is_rede_adquirente_informacao_proprietaria;
		}
	}

	public final void GetDukptTest()
	{

		try
		{
			DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_key_Dukpt = io_transaction_manager.io_datastore
					.CryptographPasswordDukptGet();

			if (lo_key_Dukpt != null)
			{
				PP_GetDukpt(lo_key_Dukpt.in_criptografia_tipo, lo_key_Dukpt.in_master_key_index);

				if (io_transaction_manager != null && io_transaction_manager.TransactionGet() != null
						&& DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR
								.equals(io_transaction_manager.TransactionGet().is_tipo) == false)
					io_transaction_manager.TransactionGet().ih_dados_criptografia_DUKPT = this.ih_transacao_chave_criptografica_identificacao;
			}
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex_1)
		{
			ex_1.printStackTrace();
		} catch (VeSPinpadCompartilhadoException ex_2)
		{
			ex_2.printStackTrace();
		}

	}

	@Override
	public void PP_GetDukpt(VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice)
			throws VeSPinpadCompartilhadoException
	{

		try
		{
			super.PP_GetDukpt(an_cryptograph_mode, an_masterkey_dukpt_indice);

		} catch (VeSPinpadCompartilhadoException ex_1)
		{
			throw ExceptionDefaultGet(ex_1);
		}

	}

	@Override
	public final void PP_GetKey(String as_message_operator, String as_message_client)
			throws VeSPinpadCompartilhadoException, Exception
	{

		try
		{
			super.PP_GetKey(as_message_operator, as_message_client);

		} catch (VeSPinpadCompartilhadoException ex_1)
		{
			throw ExceptionDefaultGet(ex_1);
		}

	}

	/*
	 * Verificar se foi requisitado a remoção do cartão para continuar o processo de
	 * desligamento
	 * 
	 * @return marcação de que uma remoção de cartão foi requisitada
	 */
	public final boolean CartaoRemoverVerificar()
	{

		return ib_remove_card_request;
	}

	/*
	 * Retornar a adquirente através do número EMV
	 * 
	 * @param an_EMV_rede Número EMV da rede
	 * 
	 * @param an_AID_index AID index
	 * 
	 * @return Nome da rede
	 */
	public final String AcquirerGet(VeSInteger an_EMV_rede,
			VeSInteger an_AID_index) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{

		String ls_rede = null;

		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		for (int ln_1 = 0; ln_1 < ln_rede_index.length; ln_1++)
		{
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null 
					&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao
							.compareTo(an_EMV_rede) == 0)
			{

				for (int ln_2 = 0; ln_2 < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip.length; ln_2++)
				{
					if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2].in_aid_index != null 
							&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2].in_aid_index
									.compareTo(an_AID_index) == 0)
					{
						ls_rede = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.is_rede;
					}
				}
			}
		}

		return ls_rede;
	}

	/*
	 * Retornar a lista de índices EMV de acordo com a prioridade de execução
	 * 
	 * @return Lista de índices EMV de acordo com a prioridade de execução
	 */
	private final VeSInteger[] AcquirerEMVIdentifyListGet()
	{

		SortedMap<VeSInteger, VeSInteger> lo_indices_por_prioridade = new TreeMap<VeSInteger, VeSInteger>();

		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		for (int ln_1 = 0; ln_1 < ln_rede_index.length; ln_1++)
		{
			// Sem prioridade configurada, redes contactless recebem chave menor e vêm antes das demais
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null 
					&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao
							.compareTo(VeSInteger.ZERO) > 0
					&& !lo_indices_por_prioridade.containsValue(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao))
				lo_indices_por_prioridade.put((lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.in_prioridade != null ? 
						lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.in_prioridade 
						: (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.ib_entrada_contactless != null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.ib_entrada_contactless.booleanValue()
								? (new VeSInteger(2147383647L))
										.subtract(ln_1)
								: new VeSInteger(2147483647L).subtract(ln_1))), lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao);

		}

		return lo_indices_por_prioridade.values().toArray(new VeSInteger[lo_indices_por_prioridade.size()]);
	}

	/*
	 * Retornar o índice EMV através do nome da rede
	 * 
	 * @param as_rede Nome da rede
	 * 
	 * @return Índice EMV de acordo com o nome da rede
	 */
	private final VeSInteger AcquirerEMVIdentifyGet(String as_rede)
	{

		VeSInteger ln_EMV_index = VeSInteger.ZERO;

		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		for (int ln_1 = 0; ln_1 < ln_rede_index.length; ln_1++)
		{
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.is_rede.equals(as_rede))
			{
				ln_EMV_index = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null 
						? lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao
						: VeSInteger.ZERO;
				break;
			}
		}

		return ln_EMV_index;
	}

	/**
	 * Retornar o índice EMV e o AID index roteados para o cartão
	 * 
	 * @deprecated
	 * @param as_cartao_numero Número do cartão
	 * @param an_EMV_rede Número EMV da rede
	 * @param an_AID_index AID index
	 * @return Índice EMV e AID index
	 */
	@Deprecated
	private final VeSInteger[] AdministradoraRoteamentoGet(String as_cartao_numero, int an_EMV_rede, int an_AID_index)
	{
		String ls_AID = "";
		VeSInteger[] ln_prioridade =
		{ new VeSInteger(an_EMV_rede), new VeSInteger(an_AID_index) };

		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		l1: for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++)
		{
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null 
					&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao
							.intValue() == an_EMV_rede)
			{
				for (int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++)
				{
					if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_aid_index
							.intValue() == an_AID_index || (ls_AID != null && ls_AID.equals(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier)))
					{
						ln_prioridade[0] = AdministradoraRoteamentoGet(as_cartao_numero,
								lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip]);

						ls_AID = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier;

						if (ln_prioridade[0].intValue() > 0)
							break l1;
					}
				}
			}
		}

		if (ln_prioridade[0].intValue() > 0 && an_EMV_rede != ln_prioridade[0].intValue())
		{
			for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++)
			{
				if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null 
						&& lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.in_emv_identificacao
								.intValue() == ln_prioridade[0].intValue())
				{

					for (int ln_chip = 0; ln_chip < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip.length; ln_chip++)
					{
						if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].is_application_identifier
								.equals(ls_AID))
						{
							ln_prioridade[1] = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_chip[ln_chip].in_aid_index;

							return ln_prioridade;
						}
					}
				}
			}

		}

		return ln_prioridade;
	}

	/**
	 * Retornar o índice EMV roteado para o cartão de acordo com o chip
	 * 
	 * @deprecated
	 * @param as_cartao_numero Número do cartão
	 * @param ao_chip Chip da rede
	 * @return Índice EMV
	 */
	@Deprecated
	private final VeSInteger AdministradoraRoteamentoGet(String as_cartao_numero, DalbeTorValorLojaRedeConfiguracao.Chip ao_chip)
	{

		return AdministradoraRoteamentoGet(as_cartao_numero, ao_chip.is_administradora,
				ao_chip.is_tipo_cartao != null ? ao_chip.is_tipo_cartao
						: (VeSInteger.ONE.compareTo(ao_chip.in_application_type) == 0
								? DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO
								: (VeSInteger.TWO.compareTo(ao_chip.in_application_type) == 0
										? DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO
										: null)));
	}

	/**
	 * Retornar o índice EMV da rede de maior prioridade para o BIN, a administradora
	 * e o tipo do cartão
	 * 
	 * @deprecated
	 * @param as_cartao_numero Número do cartão
	 * @param as_administradora Administradora
	 * @param as_tipo_cartao Tipo do cartão
	 * @return Índice EMV
	 */
	@Deprecated
	private final VeSInteger AdministradoraRoteamentoGet(String as_cartao_numero, String as_administradora,
			String as_tipo_cartao)
	{

		int[][] in_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
		DalbeTorConfiguracaoData io_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		SortedMap<Integer, DalbeTorValorLojaRedeConfiguracao> lo_smp_parametro_prioridade = new TreeMap<Integer, DalbeTorValorLojaRedeConfiguracao>();
		SortedMap<Integer, DalbeTorValorLojaRedeConfiguracao> lo_smp_rede_prioridade = new TreeMap<Integer, DalbeTorValorLojaRedeConfiguracao>();

		if (as_administradora != null && as_tipo_cartao != null)
		{

			VeSInteger lo_card_bin = new VeSInteger(as_cartao_numero.length() > 6 ? as_cartao_numero.substring(0, 6) : as_cartao_numero); // Bin do Cartao											
			
			for (int ln_parametro = 0; ln_parametro < in_parametro_index.length; ln_parametro++)
			{
				
				lo_card_bin = as_cartao_numero.length() > io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_bin_de.length() 
							? new VeSInteger(as_cartao_numero.substring(0, io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_bin_de.length()))
							: new VeSInteger(as_cartao_numero);
				
				if (lo_card_bin.compareTo(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_bin_de) >= 0 
						&& lo_card_bin.compareTo(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_bin_ate) <= 0 
						&& as_administradora.toString().equalsIgnoreCase(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].is_administradora)
						&& as_tipo_cartao.toString().equalsIgnoreCase(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].is_cartao_tipo))
				{

					if (io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_prioridade != null)
						lo_smp_parametro_prioridade.put(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_parametro[in_parametro_index[ln_parametro][1]].in_prioridade.intValue(), io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_rede);
					else if (io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_rede.in_prioridade != null)
						lo_smp_rede_prioridade.put(io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_rede.in_prioridade.intValue(), io_cfg_data.io_cfg_parametro[in_parametro_index[ln_parametro][0]].io_valor_loja_rede);

				}
			}
		}

		VeSInteger ln_prior = VeSInteger.ZERO;

		if (lo_smp_parametro_prioridade.size() > 0
				&& lo_smp_parametro_prioridade.get(lo_smp_parametro_prioridade.firstKey()).io_configuracao.in_emv_identificacao != null)
			ln_prior = lo_smp_parametro_prioridade.get(lo_smp_parametro_prioridade.firstKey()).io_configuracao.in_emv_identificacao;
		else if (lo_smp_rede_prioridade.size() > 0
				&& lo_smp_rede_prioridade.get(lo_smp_rede_prioridade.firstKey()).io_configuracao.in_emv_identificacao != null)
			ln_prior = lo_smp_rede_prioridade.get(lo_smp_rede_prioridade.firstKey()).io_configuracao.in_emv_identificacao;

		return ln_prior;
	}

}
