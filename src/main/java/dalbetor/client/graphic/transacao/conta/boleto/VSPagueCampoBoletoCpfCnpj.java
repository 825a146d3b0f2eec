/*
 * Input field for the payer's CPF or CNPJ on a boleto, written into the TransacaoConta it was
 * built with. Before validation, PreConsistenciaFazer checks the configuration to see whether this
 * field is collected at all. Hidden fields are filled through DadoColetar instead of being typed
 * in. DadoConsistir then applies a display mask chosen for the typed digits and locks the field.
 * PropriedadesHabilitar undoes that lock and mask at construction and again on each
 * pre-consistency pass, so the field can be re-entered.
 */
package dalbetor.client.graphic.transacao.conta.boleto;

import java.text.ParseException;

import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import lib.VeSUtil;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorTransacao;

public final class VSPagueCampoBoletoCpfCnpj extends DalbeTorCampoBaseTextoGenerico {
	private DalbeTorTransacao.TransacaoConta io_conta;
	MaskFormatter io_mask = new MaskFormatter();

	public VSPagueCampoBoletoCpfCnpj(DalbeTorTransacao.TransacaoConta ao_conta) {
		super(117, 11, 14, 0, 0, "CPF/CNPJ");
		io_conta = ao_conta;
		is_hint = "(sem pontuação)";
		PropriedadesHabilitar();
	}

	/**
	 * An empty or blank entry skips masking, yet still disables the field below.
	 */
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
		try {
			if (!getText().trim().isEmpty()) {
				// The mask text comes from VeSUtil.CnpjCpfConsistir for the trimmed digits. A
				// ParseException from setMask becomes DalbeTorNoFocusChangeSign, which keeps the
				// caret in this field. Any other failure is wrapped as
				// DalbeTorProcessamentoException.
				io_mask.setMask(VeSUtil.CnpjCpfConsistir(getText().trim()));
				setFormatterFactory(new DefaultFormatterFactory(io_mask));
			}
		} catch (ParseException ex_parse) {
			throw new DalbeTorNoFocusChangeSign();
		} catch (Exception ex) {
			throw new DalbeTorProcessamentoException(ex);
		}
		// Reached only when no exception was thrown, so a rejected value leaves the field
		// editable.
		setEnabled(false);
	}

	protected void DadoSet(String as_dado) {
		io_conta.is_cpf_cnpj_pagador = as_dado;
	}

	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
		PropriedadesHabilitar();
		boolean lb_coletar = isCollect();
		// Outside visible mode the field is always hidden; in visible mode it shows only when
		// collection is configured.
		setVisible(DalbeTorClient.VISIBLE ? lb_coletar : false);
		if (lb_coletar) {
			// A hidden field with no preset payer document pulls its value via DadoColetar under
			// the "transacao_cnpj_cpf" key, then passes focus on.
			if(!isVisible()) {
				if(FixedValueGet()==null) {
					DadoColetar("transacao_cnpj_cpf",null);
					transferFocus();
				}
			}
			super.PreConsistenciaFazer();
		}
	}

	protected String FixedValueGet() {
		return io_conta.is_cpf_cnpj_pagador;
	}

	public boolean isCollect() {
		return ContaCPFCNPJColetaVerificar();
	}

	private final void PropriedadesHabilitar() {
		setValidCharacters("0123456789");
		setEnabled(true);
		// Removing the mask lets the user type plain digits again after an earlier DadoConsistir.
		io_mask.uninstall();
	}

	private boolean ContaCPFCNPJColetaVerificar() {
		int[][] ln_bits_index = io_transaction_manager.io_datastore.BitIndexGet();
		DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
		boolean lb_collect = false;
		for (int ln_index = 0; ln_index < ln_bits_index.length; ln_index++) {
			// Each BitIndexGet row holds three indexes: parameter, store bit entry and flow. The
			// assignment inside the condition stops at the first flow whose cpf setting collects.
			// An empty index table gives false.
			if ((lb_collect = lo_cfg_data.io_cfg_parametro[ln_bits_index[ln_index][0]].io_valor_loja_bits[ln_bits_index[ln_index][1]].io_fluxos[ln_bits_index[ln_index][2]].cpf.ib_collect)) {
				break;
			}
		}
		return lb_collect;
	}
}
