/*
 * List that records how an account is paid into is_valor_pagamento_tipo of its TransacaoConta.
 * DadoSet ignores null, so an earlier choice is never cleared. isCollect asks for the value only
 * when a current transaction exists and its last account has no payment type yet. That check reads
 * the transaction's last account, not the io_conta field.
 */
package dalbetor.client.graphic.transacao.conta;

import dalbetor.client.graphic.transacao.VSPagueListaPagamentoTipo;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorListaContaPagamentoTipo extends VSPagueListaPagamentoTipo {

   private final DalbeTorTransacao.TransacaoConta io_conta;

   public DalbeTorListaContaPagamentoTipo(DalbeTorTransacao.TransacaoConta ao_conta) {

      super(130, "Pagamento com");
      io_conta = ao_conta;
   }

   protected void DadoSet(String as_valor_pagamento_tipo) {
      if (as_valor_pagamento_tipo != null)
         io_conta.is_valor_pagamento_tipo = as_valor_pagamento_tipo;
   }

   public boolean isCollect() {
      if (io_transaction_manager.TransactionGet() != null
            && io_transaction_manager.TransactionGet().TransacaoContaUltimoGet() != null
            && io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().is_valor_pagamento_tipo == null)
         return true;
      return false;
   }
}
