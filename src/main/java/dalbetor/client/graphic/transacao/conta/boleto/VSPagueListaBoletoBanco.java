/*
 * List of banks (redes) that can issue boletos, built from the store's configuration.
 * PreConsistenciaFazer fills it only when the transaction has no fixed value. DadoConsistir writes
 * the chosen entry into the transaction's is_rede field, which later fields read.
 */
package dalbetor.client.graphic.transacao.conta.boleto;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoRede;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;

import java.util.Arrays;

public class VSPagueListaBoletoBanco extends DalbeTorListaTransacaoRede {
	public VSPagueListaBoletoBanco() {
	}

	public void DadoConsistir() {
		// The selected item's toString becomes the transaction's bank name.
		io_transaction_manager.TransactionGet().is_rede = io_lt_list.getSelectedValue().toString();
	}

	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		setVisible(false);
		// With a preset value the list stays hidden and is not refilled.
		if(FixedValueGet()==null) {
			io_lt_list.setListData(ContaBancoDisponivelGet());
			if (!DalbeTorClient.VISIBLE) {
				if (isCollect()) {
					DadoColetar("transacao_rede",null);
				}
			} else {
				// The first bank is preselected. A single-entry list is made non-editable, so that
				// bank is used as is.
				io_lt_list.setSelectedIndex(0);
				setVisible(true);
				if (io_lt_list.getModel().getSize() == 1) {
					setEditable(false);
				}
			}
		}
	}

	/**
	 * Example: with three configured redes of which only the first and third have ib_boleto_gerar
	 * set, the working array of length 3 is filled at positions 0 and 1, and copyOf trims it to
	 * those two names.
	 */
	private final Object[] ContaBancoDisponivelGet() {
		int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		Object[] lo_rede_disponivel = new Object[ln_rede_index.length];
		int ln_count = 0;
		for (int ln_rede = 0; ln_rede < ln_rede_index.length; ln_rede++) {
			if (lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.io_configuracao.ib_boleto_gerar) {
				lo_rede_disponivel[ln_count++] = lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_rede]].io_valor_loja_rede.is_rede;
			}
		}
		return Arrays.copyOf(lo_rede_disponivel, ln_count);
	}
}
