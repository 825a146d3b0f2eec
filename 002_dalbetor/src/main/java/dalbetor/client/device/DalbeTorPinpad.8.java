package dalbetor.client.device;
import java.util.ArrayList;
import java.util.List;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSInteger;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

public class DalbeTorPinpad extends VeSPinpadCompartilhado
{
	protected DalbeTorClientTransactionManager io_transaction_manager;

	private static final List<String> AID_ESTENDIDO_MASTERCARD = new ArrayList<>();

	private final List<DalbeTorValorLojaRedeConfiguracao.Chip> ConfiguracaoChipMontar (
		VeSInteger an_rede_emv
		, VeSInteger an_tipo_aplicacao
		, Boolean ab_aid_especial
	)
	{
		List<DalbeTorValorLojaRedeConfiguracao.Chip>  lo_chip;
		int[] ln_rede_index;
		DalbeTorConfiguracaoData lo_cfg_data;

		lo_chip = new ArrayList<> ();
		ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet ();
		lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet ();

		for (int ln_1 = 0; ln_1 < ln_rede_index.length; ln_1++)
			if (	(
						lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao != null
						&&
						lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_configuracao.in_emv_identificacao.compareTo (an_rede_emv) == 0
					)
				)
			{
				for (int ln_2 = 0; ln_2 < lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip.length; ln_2++)
					if (	!ab_aid_especial
							&&  !AID_ESTENDIDO_MASTERCARD.contains (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2].is_application_identifier)
							||
							ab_aid_especial
							&&  AID_ESTENDIDO_MASTERCARD.contains (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2].is_application_identifier)
							&&
							(
								an_tipo_aplicacao == null
								||  an_tipo_aplicacao.compareTo (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2].in_application_type) == 0
							)
						)
						lo_chip.add (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_1]].io_valor_loja_rede.io_chip[ln_2]);

				break;
			}

		return lo_chip;
	}

	private final VeSInteger TipoAplicacaoGet ()
	{
		return
			DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equalsIgnoreCase (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_tipo)
			?
			new VeSInteger (2L)
			:
			DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equalsIgnoreCase (io_transaction_manager.TransactionGet ().TransacaoCartaoGet ().is_tipo)
			?
			new VeSInteger (1L)
			:
			new VeSInteger (99L)
		;
	}

	public final void PP_GetCardProcessar (
		String as_screen_message
		, VeSInteger an_acquirer
		, String [] as_acquirer_index_AID
	)
		throws VeSPinpadCompartilhadoException, Exception
	{
		boolean lb_debit_mastercard;

		lb_debit_mastercard =  io_transaction_manager.TransactionGet ().is_automacao_nome == null
			   || io_transaction_manager.TransactionGet ().is_automacao_nome != null && ! io_transaction_manager.TransactionGet ().is_automacao_nome.equalsIgnoreCase ("EPICO");

		if (lb_debit_mastercard)
			PP_GetCardDebitMastecardProcessarInternal (as_screen_message, an_acquirer, as_acquirer_index_AID);
		else
		{
			PP_GetCardProcessarInternal (as_screen_message, an_acquirer, as_acquirer_index_AID);
		}
	}
}
