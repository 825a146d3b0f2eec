/*
 * Selection list for the payment form of a transaction, used only when best-rate mode is enabled.
 * PreConsistenciaFazer builds the choices from the bit-index configuration for the card type in
 * the parameters, keeping each form once, only when the network configuration allows it, and
 * sorted. In visible mode the inherited flow presents the list; otherwise the field is hidden and
 * the value is collected directly. DadoColetar takes the parameters' fixed payment form when
 * present, and DadoGravar writes the selected entry to the transaction.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoParametro;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

@SuppressWarnings("serial")
public class VSPagueListaTransacaoNataxaPagamento extends DalbeTorListaBaseGenerica
{
   public VSPagueListaTransacaoNataxaPagamento()
   {
      super("Forma de Pagamento");
   }

   public void DadoGravar() throws DalbeTorProcessamentoException
   {
      Object lo_selecionado = io_lt_list.getSelectedValue();
      // With no selection the transaction's payment form is left unchanged.
      if (lo_selecionado != null)
         DadoSet(lo_selecionado.toString());
   }
   
   @Override
   protected void DadoSet(String as_dado)
   {
      io_transaction_manager.TransactionGet().is_pagamento = as_dado;
   }

   @Override
   protected final Object FixedValueGet()
   {
      String lo_fixed_value = ParametersGet().is_pagamento;
      return lo_fixed_value;
   }
   
   @Override
   public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
   {  
   }

   @Override
   public final void PreConsistenciaFazer() throws
   	  DalbeTorProcessamentoException
   {
      if(isCollect())
      {
   	     // A missing card in the parameters passes null, which matches no entry and yields an
   	     // empty list.
   	     Object[] listaPagamento =
   	     		findListaPagamento(ParametersGet().TransacaoCartaoGet() != null ? ParametersGet().TransacaoCartaoGet().is_tipo : null);
   	     io_lt_list.setListData(listaPagamento);
   		  
   	     if (DalbeTorClient.VISIBLE)
   	     {
   	        super.PreConsistenciaFazer();        	     
   	     }
   	     else
   	     {
   	        setVisible(false);
   	        if (isCollect())
   	           DadoColetar("transacao_pagamento",null);
   	     }
      }
      else
      {
         setVisible(false);
      }
   }

private Object[] findListaPagamento(String cartaoTipo)
{
	int[][] bitIndex = io_transaction_manager.DatastoreGet().BitIndexGet();
	DalbeTorConfiguracaoParametro[] configuracaoParametros = 
		io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro;

	List<Object> listaPagamento = new ArrayList<Object>();

	// Each pair indexes a configuration parameter and then a bit entry inside it.
	for (int[] index : bitIndex)
	{
		String pagamento = configuracaoParametros[index[0]].io_valor_loja_bits[index[1]].is_pagamento;
		String bitsCartaoTipo = configuracaoParametros[index[0]].io_valor_loja_bits[index[1]].is_tipo_cartao;

		// A form is added once, only when it and the entry's card type are non-null, the card type
		// matches, and the network configuration permits it.
		if ( !listaPagamento.contains(pagamento) && pagamento != null && bitsCartaoTipo != null &&
				bitsCartaoTipo.equals(cartaoTipo) &&
				formaPagamentoConfiguracao(configuracaoParametros[index[0]].io_valor_loja_rede,
						pagamento, bitsCartaoTipo))
			listaPagamento.add(pagamento);
	}

	Object[] pagamentos = listaPagamento.toArray();
	// The entries are strings, so they sort in natural string order.
	Arrays.sort(pagamentos);

	return pagamentos;
}

private boolean formaPagamentoConfiguracao(   		   
		   DalbeTorValorLojaRedeConfiguracao redeConfiguracao,
		   String tipoPagamento, String tipoCartao)
{
   // Credit allows installments and store credit, and debit allows post-dated and installments,
   // unless the matching flag is explicitly false; a null flag allows the form, and any other card
   // and form combination is allowed.
   if ( tipoCartao.equals(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO) )
   {
	  if ( tipoPagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO) )
	  {
		 if (redeConfiguracao.io_configuracao.ib_credito_parcelar != null &&
			(redeConfiguracao.io_configuracao.ib_credito_parcelar == false))
			return false;
		 else
			return true;
	  }
	  else if (tipoPagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO))
	  {
		 if (redeConfiguracao.io_configuracao.ib_transacao_crediario != null &&
		    (redeConfiguracao.io_configuracao.ib_transacao_crediario == false))
			return false;
		 else
			return true;
	  }
   }
   else if ( tipoCartao.equals(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO) )
   {
	  if ( tipoPagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO) )
	  {
		 if (redeConfiguracao.io_configuracao.ib_debito_predatado != null &&
			(redeConfiguracao.io_configuracao.ib_debito_predatado == false))
			return false;
		 else
			return true;
	  }
	  else if (tipoPagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO))
	  {
		 if (redeConfiguracao.io_configuracao.ib_debito_parcelar != null &&
		    (redeConfiguracao.io_configuracao.ib_debito_parcelar == false))
			return false;
		 else
			return true;
	  }
   }
   
   return true;
}

   @Override
   public final void DadoColetar(String as_keyword, String as_mask_default) throws
   	  DalbeTorProcessamentoException
   {
      // A payment form fixed by the parameters replaces user collection.
      Object lo_fixed_value = FixedValueGet();
      if (lo_fixed_value == null)
         super.DadoColetar(as_keyword, as_mask_default);
      else
         super.FixedValueSet();
   }
   
   public boolean isCollect()
   {
   	  return io_transaction_manager.DatastoreGet().MelhorTaxaHabilitar();
   }
}
