/*
 * Text field for the boleto payer's name. It uses the same configuration-driven collect and
 * visibility logic as the CPF/CNPJ field, but reads the boleto_pagador flag. Storing the name also
 * copies the transaction's chosen bank (rede) into the account.
 */
package dalbetor.client.graphic.transacao.conta.boleto;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorTransacao;

public class VSPagueCampoBoletoNomePagador extends DalbeTorCampoBaseTextoGenerico {
	private DalbeTorTransacao.TransacaoConta io_conta;
	public VSPagueCampoBoletoNomePagador(DalbeTorTransacao.TransacaoConta ao_conta) {
		super(320, 5, 40, 0, 0, "Nome Pagador");
		io_conta = ao_conta;
	}

	protected void DadoSet(String as_dado) {
		io_conta.is_nome_pagador = as_dado;
		// is_rede is filled by the bank list's DadoConsistir, which comes earlier in the
		// generate-boleto window, so the bank must already be chosen here.
		io_conta.is_banco = io_transaction_manager.TransactionGet().is_rede;
	}

	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		boolean lb_coletar = isCollect();
		// Outside visible mode the field stays hidden, and the value comes from DadoColetar below.
		if (DalbeTorClient.VISIBLE) {
			setVisible(lb_coletar);
		} else {
			setVisible(false);
		}
		if (lb_coletar) {
			if(!isVisible()) {
				if(FixedValueGet()==null) {
					// Unlike the CPF/CNPJ field, this passes a null key to DadoColetar.
					DadoColetar(null,null);
					transferFocus();
				}
			}
			
			super.PreConsistenciaFazer();
		}
	}

	protected String FixedValueGet() {
		return io_conta.is_nome_pagador;
	}

	public boolean isCollect() {
		return ContaNomePagadorColetaVerificar();
	}

	private boolean ContaNomePagadorColetaVerificar() {
		int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		boolean lb_collect = false;
		for(int ln=0;ln<ln_bits_index.length;ln++) {
			// Returns true at the first configured flow whose boleto_pagador setting collects, and
			// false when no index rows exist.
			if((lb_collect=lo_cfg_data.io_cfg_parametro[ln_bits_index[ln][0]].io_valor_loja_bits[ln_bits_index[ln][1]].io_fluxos[ln_bits_index[ln][2]].boleto_pagador.ib_collect)) {
				break;
			}
		}
		return lb_collect;
	}
}
