/*
 * Groups the current transaction's accounts into payment batches and hands them to the transaction
 * manager, all from a button's pre-consistency step. The datastore's multi-payment status picks
 * the grouping: status 0 gives each account its own batch, and status 1 puts accounts sharing
 * is_valor_pagamento_tipo into one batch. When ContasBancariasProcessar returns true, a
 * VSPagueWindowBoletoVisualizar is opened for the transaction's is_comprovante_primeira_via.
 */
package dalbetor.client.graphic.transacao.conta;

import java.util.HashMap;

import lib.VeSVector;

import dalbetor.client.graphic.DalbeTorBotaoBaseGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.conta.boleto.VSPagueWindowBoletoVisualizar;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorBotaoContaBaseGenerico extends DalbeTorBotaoBaseGenerico
{
  public DalbeTorBotaoContaBaseGenerico()
  {
    this("Pagar");
  }

  public DalbeTorBotaoContaBaseGenerico(String as_title)
  {
    super(as_title);

    // The button starts enabled only when DalbeTorClient.VISIBLE is false.
    setEnabled(!DalbeTorClient.VISIBLE);
  }

  public void DadoGravar()
  {
  }

  public boolean isCollect()
  {
    return true;
  }

  /**
   * The payment runs inside the consistency step, so any exception from ContasPagar, including the
   * RuntimeExceptions for other statuses, propagates out of it.
   */
  public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
  {
    ContasPagar();
  }

  public void ContasPagar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
  {
    HashMap lo_mp_grupo_multipagamento = new HashMap();
    switch (this.io_transaction_manager.io_datastore.TransacaoContaStatusMultiPagamentosVerificar())
    {
    case 2:
      throw new RuntimeException("Opção não implementada: Multi-Pagamento com Contas Selecionadas pelo Operador.");
    case 0:
    {
      // Cada conta forma o seu próprio grupo de pagamento
      int ln_length = this.io_transaction_manager.TransactionGet().TransacaoContaQuantidadeGet();
      for (int ln_index = 0; ln_index < ln_length; ln_index++) {
        DalbeTorTransacao.TransacaoConta lo_conta = this.io_transaction_manager.TransactionGet().TransacaoContaGet(ln_index);
        VeSVector lo_vt_contas = new VeSVector(1);
        // The loop index is folded into the key so that this status does not merge accounts
        // sharing a payment type, as status 1 does.
        lo_mp_grupo_multipagamento.put(lo_conta.is_valor_pagamento_tipo + ln_index, lo_vt_contas);
        lo_vt_contas.add(lo_conta);
      }
      break;
    }
    case 1:
    {
      // Contas agrupadas pelo tipo de valor de pagamento
      int ln_length = this.io_transaction_manager.TransactionGet().TransacaoContaQuantidadeGet();
      for (int ln_index = 0; ln_index < ln_length; ln_index++) {
        DalbeTorTransacao.TransacaoConta lo_conta = this.io_transaction_manager.TransactionGet().TransacaoContaGet(ln_index);
        // The first account of a type creates its group and later ones append to it; for example,
        // types A, B, A yield one group of two accounts and one group of one.
        VeSVector lo_vt_contas = (VeSVector)lo_mp_grupo_multipagamento.get(lo_conta.is_valor_pagamento_tipo);
        if (lo_vt_contas == null)
        {
          lo_vt_contas = new VeSVector();
          lo_mp_grupo_multipagamento.put(lo_conta.is_valor_pagamento_tipo, lo_vt_contas);
        }
        lo_vt_contas.add(lo_conta);
      }
      break;
    }
    default:
      throw new RuntimeException("Opção inválida. Status de Multi-Pagamento não definido.");
    }

    // Group order follows HashMap iteration, not the accounts' order in the transaction. A
    // transaction with no accounts gives an empty array.
    VeSVector[] lo_grupo_multipagamento = new VeSVector[lo_mp_grupo_multipagamento.size()];
    lo_mp_grupo_multipagamento.values().toArray(lo_grupo_multipagamento);

    if (this.io_transaction_manager.ContasBancariasProcessar(lo_grupo_multipagamento))
      new VSPagueWindowBoletoVisualizar(this.io_transaction_manager.TransactionGet().is_comprovante_primeira_via, 
        true);
  }
}
