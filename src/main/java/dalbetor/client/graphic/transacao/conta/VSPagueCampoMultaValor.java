/*
 * Field labelled "Multa" that stores into an account's in_multa, with the same visibility and
 * collection steps as the "Mora" field. It is editable only when ib_multa_alterar is true. Before
 * collection, an in_multa on the TransacaoContaUltimoGet account replaces this account's value.
 * There is no consistency check.
 */
package dalbetor.client.graphic.transacao.conta;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public class VSPagueCampoMultaValor extends DalbeTorCampoBaseDinheiroGenerico
{
  private DalbeTorTransacao.TransacaoConta io_conta;

  public VSPagueCampoMultaValor(DalbeTorTransacao.TransacaoConta ao_conta)
  {
    super(null, "Multa");
    this.io_conta = ao_conta;
  }

  public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
  {
    setVisible(DalbeTorClient.VISIBLE);

    // Both null and false make the field read-only, while isCollect treats null as collectable.
    setEditable((this.io_conta.ib_multa_alterar != null) && (this.io_conta.ib_multa_alterar.booleanValue()));
    if ((isCollect()) && (!isVisible()))
    {
      setEnabled(false);
      // A hidden field reaches DadoColetar, with no key, only if it is editable and nothing is
      // fixed.
      if ((FixedValueGet() == null) && (isEditable()))
      {
        DadoColetar(null, null);
        transferFocus();
      }
    }
    else
    {
      super.PreConsistenciaFazer();

      setEnabled(isEditable());
    }
  }

  protected void DadoSet(VeSDecimal an_dado)
  {
    this.io_conta.in_multa = an_dado;
  }

  protected VeSDecimal FixedValueGet()
  {
    if ((this.io_transaction_manager.TransactionGet() != null) && 
      (this.io_transaction_manager.TransactionGet().TransacaoContaUltimoGet() != null) && 
      (this.io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().in_multa != null))
    {
      // The copy happens on every call, so FixedValueGet also changes the account, even when
      // in_multa was already set.
      this.io_conta.in_multa = this.io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().in_multa;
    }

    // A value equal to VALOR_MINIMO_DEFAULT maps to null and is treated as not fixed.
    return (this.io_conta.in_multa == null) || (this.io_conta.in_multa.compareTo(VALOR_MINIMO_DEFAULT) != 0) ? this.io_conta.in_multa : null;
  }

  protected final void FixedValueSet(VeSDecimal an_value)
  {
    this.io_conta.in_multa = an_value;
  }

  public void DadoConsistir()
    throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
  {
  }

  public boolean isCollect()
  {
    // A present in_multa keeps the field collected even when ib_multa_alterar is false.
    if ((this.io_conta != null) && ((this.io_conta.ib_multa_alterar == null) || (this.io_conta.ib_multa_alterar != null) && (this.io_conta.ib_multa_alterar.booleanValue()) || (this.io_conta.in_multa != null)))
      return true;
    return false;
  }
}
