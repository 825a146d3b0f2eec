/*
 * Collects the transaction's payment form from a list. A selection runs through DadoGravar, which
 * narrows the datastore, and then DadoSet, which stores the generic form on the transaction. When
 * the Cielo acquirer is present, DadoSet turns VISANET-specific entries into generic ones and sets
 * the installment financier. FixedValueGet does the reverse, turning the preset generic form into
 * its VISANET entry when the captured network is Cielo. PreConsistenciaFazer then hides the field,
 * fills it from the preset, collects it without showing it, or cancels the transaction.
 */
package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
	The DalbeTorWindow to get acquired pay list
 *
 */
public class DalbeTorListaTransacaoPagamento extends DalbeTorListaBaseGenerica
{
	public DalbeTorListaTransacaoPagamento()
	{
		super("Forma de Pagamento");
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		// The selected entry first narrows the datastore's payment forms, and is then written
		// through DadoSet using its string form.
		Object lo_selecionado = io_lt_list.getSelectedValue();
		io_transaction_manager.io_datastore.TransacaoPagamentoFormaFiltrar(lo_selecionado);
		DadoSet(lo_selecionado.toString());
	}

	
	@Override
	protected void DadoSet(String as_dado)
	{
		// A null leaves the transaction unchanged. Without the Cielo acquirer the entry is stored
		// as it is. Otherwise each VISANET entry is mapped; for example, both
		// PARCELADO_ADM_VISANET and PARCELADO_LOJA_VISANET become PARCELADO, and any entry not
		// listed passes through unchanged.
		if (as_dado != null)
		{
			// Na Cielo, converte a forma de pagamento VISANET para a forma generica
			io_transaction_manager.TransactionGet().is_pagamento = !io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO)? as_dado:
				as_dado.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_VISANET) ? DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO: 
				as_dado.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA_VISANET) ? DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA:
				as_dado.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO_VISANET) ? DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO: 
				as_dado.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_ADM_VISANET) || as_dado.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_LOJA_VISANET) ? DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO:
	            as_dado.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO_VISANET)? DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO: as_dado ; 


			// The financier is chosen from the original entry as_dado, not the converted value,
			// because the ADM and LOJA variants collapse into the same generic PARCELADO.
			if(io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO))
			{
				if(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_ADM_VISANET.equals(as_dado) || DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_VISANET.equals(as_dado))
				{
					// PARCELADO_ADM_VISANET and PARCELADO_VISANET mean the card administrator
					// finances the installments, and the datastore is then filtered by that
					// financier.
					io_transaction_manager.TransactionGet().is_financiado = DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA;

					try {
						io_transaction_manager.io_datastore.TransacaoFinanciadorFiltrar(io_transaction_manager.TransactionGet().is_financiado);

					} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
						// A lookup failure is handed to the client's window exception and the
						// processing window is aborted and closed. Nothing is rethrown, so DadoSet
						// still returns normally.
						io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
						io_transaction_manager.io_wn_processar.AbortAndClose();
					}
				}
				else if (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_LOJA_VISANET.equals(as_dado))
				{
					// PARCELADO_LOJA_VISANET means the merchant finances the installments, and the
					// datastore is filtered the same way.
					io_transaction_manager.TransactionGet().is_financiado = DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO;
					
					try {
						io_transaction_manager.io_datastore.TransacaoFinanciadorFiltrar(io_transaction_manager.TransactionGet().is_financiado);

					} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
						io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
						io_transaction_manager.io_wn_processar.AbortAndClose();
					}

				}

			}
		}

	}

	@Override
	protected final Object FixedValueGet()
	{
		// The preset is the generic form from the parameters, read fresh on every call.
		String lo_fixed_value = ParametersGet().is_pagamento;

		String lo_return_fixed_value = null;

		// Na Cielo, converte a forma de pagamento generica para a forma VISANET
		if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()))
		{
			// Under Cielo, a missing preset or a form outside the four handled ones gives null, so
			// no fixed value applies.
			if(lo_fixed_value != null){
				if(lo_fixed_value.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA))
					lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA_VISANET;
				else if (lo_fixed_value.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO)){
					// The VISANET entry for PARCELADO depends on the financier already on the
					// transaction. Merchant gives LOJA; administrator gives PARCELADO_VISANET for
					// a debit card and PARCELADO_ADM_VISANET otherwise; no financier gives null.
					if (DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO.equals(io_transaction_manager.TransactionGet().is_financiado))
						lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_LOJA_VISANET;
					else if (DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA.equals(io_transaction_manager.TransactionGet().is_financiado)) {
						if (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo))
							lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_VISANET;
						else
							lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO_ADM_VISANET;
					}
				} else if(lo_fixed_value.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO)) { 
					lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO_VISANET; }
				else if(lo_fixed_value.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO))
					lo_return_fixed_value = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO_VISANET; 
			} 
		} else	
			lo_return_fixed_value = lo_fixed_value;	

		return lo_return_fixed_value;
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// A card payment with no original type, or an administrative cancel that already has a
		// sequence number, never asks for the payment form, so only hiding happens here.
		if ((((DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR.equals(io_transaction_manager.TransactionGet().is_tipo)) && (io_transaction_manager.TransactionGet().is_tipo_original == null)) 
				|| ((DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo)) && (io_transaction_manager.TransactionGet().in_sequencial != null)))) {
			// Nestes casos a forma de pagamento nao e solicitada
			setVisible(false);			
		}
		else
		{
			// The list is loaded before any check, because isCollect and the size tests below
			// depend on it.
			io_lt_list.setListData(io_transaction_manager.io_datastore.TransacaoPagamentoFormaDisponivelGet());
			if (DalbeTorClient.VISIBLE)
			{
				super.PreConsistenciaFazer();
				
				// With best-rate enabled, a preset present, not a cancel, and a non-empty list,
				// the preset is selected and recorded through DadoGravar, and the field is hidden,
				// so the user is never asked.
				if ((io_transaction_manager.io_datastore.MelhorTaxaHabilitar()) && (FixedValueGet() != null) && (!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(ParametersGet().is_tipo)) && (io_lt_list.getModel().getSize() > 0))
				{
					FixedValueSet();
					DadoGravar();
					setVisible(false);
				}
			}
			else
			{
				// In non-visible mode the field is hidden and collected only when the list has
				// entries.
				setVisible(false);

				if (isCollect()) 
					DadoColetar("transacao_pagamento", null);
			}

			// Outside cancels, an empty list allows only a cash preset. For example, a Cielo
			// preset of PARCELADO with an administrator financier yields PARCELADO_ADM_VISANET,
			// which closes the window in visible mode and throws naming that option and this
			// field.
			if (!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(ParametersGet().is_tipo))
				if (!isCollect()) {
					if ((FixedValueGet() != null) && !FixedValueGet().equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA) && !FixedValueGet().equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA_VISANET))
					{
						if(DalbeTorClient.VISIBLE)
							io_transaction_manager.io_wn_processar.AbortAndClose();
						throw new DalbeTorProcessamentoException("TRANSAÇÃO CANCELADA\n\n" +
								"A opção (" + FixedValueGet() + ") não está disponível para o campo (" + getName() + "):" + "\r\n" +
								"Opção válida: " + DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA);
					}
				}
		}
	}

	@Override
	public final void DadoColetar(String as_keyword, String as_mask_default) throws DalbeTorProcessamentoException
	{

		// A preset replaces keyword collection. A null preset falls back to the base collection
		// with the given keyword and mask.
		Object lo_fixed_value = FixedValueGet();

		if (lo_fixed_value == null)
			super.DadoColetar(as_keyword, as_mask_default);
		else
			super.FixedValueSet();
	}
	
	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;

		// Collection is possible only when the list holds at least one entry.
		if(io_lt_list.getModel().getSize()>= 1)
			ib_collect=true;
		
		return ib_collect;
	}
}
