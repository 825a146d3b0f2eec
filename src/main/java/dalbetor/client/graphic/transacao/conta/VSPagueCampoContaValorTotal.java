/*
 * Field for the amount charged on an account, editable only when ib_valor_pagamento_alterar is
 * true. An entered total becomes an adjustment to the account's in_valor, and the transaction's
 * in_valor is then set to the account's recomputed total. Consistency enforces the parameter
 * limits and, on a breach, reports the error and closes the processing window.
 */
package dalbetor.client.graphic.transacao.conta;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public final class VSPagueCampoContaValorTotal extends DalbeTorCampoBaseDinheiroGenerico
{
  private DalbeTorTransacao.TransacaoConta io_conta;
  private final String VALOR_MINIMO = "0,00";

  public VSPagueCampoContaValorTotal(DalbeTorTransacao.TransacaoConta ao_conta)
  {
    super(null, "Cobrado");
    this.io_conta = ao_conta;
  }

  public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
  {
    setVisible(DalbeTorClient.VISIBLE);
    setEditable((this.io_conta.ib_valor_pagamento_alterar != null) && (this.io_conta.ib_valor_pagamento_alterar.booleanValue()));

    // When the field is collected while hidden, an editable field with no fixed value asks
    // DadoColetar for "conta_valor_total"; otherwise the fixed total is simply shown.
    if ((isCollect()) && (!isVisible()))
    {
      setEnabled(false);
      if ((FixedValueGet() == null) && (isEditable()))
      {
        DadoColetar("conta_valor_total", null);
        transferFocus();
      }
      else
        setVeSDecimal(FixedValueGet());
    }
    else
    {
      super.PreConsistenciaFazer();

      setEnabled(isEditable());
    }
  }

  protected void DadoSet(VeSDecimal an_dado)
  {
    if (an_dado != null)
    {
      // A diferença para o total cobrado é lançada no valor da conta
      if (an_dado.compareTo(this.io_conta.ValorTotalGet()) != 0)
      {
        this.io_conta.in_valor = this.io_conta.in_valor.add(an_dado.subtract(this.io_conta.ValorTotalGet()));
      }

      // The total is read after the adjustment, so the transaction holds the recomputed value.
      this.io_transaction_manager.TransactionGet().in_valor = this.io_conta.ValorTotalGet();
    }
  }

  public void DadoGravar()
  {
    DadoSet(getVeSDecimal());
  }

  public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
  {
    // Both limits are inclusive and apply only when both are set. In that case the parent check is
    // not called at all.
    if ((ParametersGet().in_valor_minimo != null) && (ParametersGet().in_valor_maximo != null))
    {
      if ((getVeSDecimal().compareTo(ParametersGet().in_valor_minimo) < 0) || 
        (getVeSDecimal().compareTo(ParametersGet().in_valor_maximo) > 0))
      {
        this.io_transaction_manager.io_client.new V$PagueClientWindowException(new DalbeTorProcessamentoException("Valor fora dos limites autorizados"));
        this.io_transaction_manager.io_wn_processar.TodosComponentesRemover();

        DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowProcessar.COMMAND_CLOSE_WINDOW);
      }
    }
    else
    {
      super.DadoConsistir();
    }
  }

  protected VeSDecimal FixedValueGet()
  {
    // The account total counts as fixed while in_valor is null or the field shows zero; otherwise
    // the method returns null.
    return (this.io_conta.in_valor == null) || (getVeSDecimal().compareTo(0L) == 0) ? this.io_conta.ValorTotalGet() : null;
  }

  protected final void FixedValueSet(VeSDecimal an_value)
  {
  }

  public boolean isCollect()
  {
    // A null ib_valor_pagamento_alterar still counts as collectable, although PreConsistenciaFazer
    // makes the field editable only when the flag is true.
    if ((this.io_conta != null) && ((this.io_conta.ib_valor_pagamento_alterar == null) || (this.io_conta.ib_valor_pagamento_alterar.booleanValue())))
      return true;
    return false;
  }
}
