/*
 * Discount field for an account, stored in in_desconto. It is editable unless the account type is
 * "Arrecadacao" or ib_desconto_alterar is false. Before collection it takes the discount from the
 * account returned by TransacaoContaUltimoGet when that account has one. DadoConsistir is empty,
 * so the value is never checked here.
 */
package dalbetor.client.graphic.transacao.conta;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public class VSPagueCampoDescontoValor extends DalbeTorCampoBaseDinheiroGenerico
{
  private DalbeTorTransacao.TransacaoConta io_conta;

  public VSPagueCampoDescontoValor(DalbeTorTransacao.TransacaoConta ao_conta)
  {
    super(null, "Desconto");
    this.io_conta = ao_conta;
  }

  public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
  {
    setVisible(DalbeTorClient.VISIBLE);
    setEditable((!"Arrecadacao".equals(this.io_conta.is_tipo)) && (((this.io_conta.ib_desconto_alterar != null) && 
      (this.io_conta.ib_desconto_alterar.booleanValue())) || (this.io_conta.ib_desconto_alterar == null)));
    if ((isCollect()) && (!isVisible()))
    {
      setEnabled(false);
      // When the field is hidden, only an editable field with no fixed value goes to DadoColetar,
      // and it passes no key. Otherwise nothing is set on the field.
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
    this.io_conta.in_desconto = an_dado;
  }

  protected VeSDecimal FixedValueGet()
  {
    if ((this.io_transaction_manager.TransactionGet() != null) && 
      (this.io_transaction_manager.TransactionGet().TransacaoContaUltimoGet() != null) && 
      (this.io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().in_desconto != null))
    {
      // Unlike the value field, this overwrites the account's own discount whenever the
      // TransacaoContaUltimoGet account has one, and it does so on every call.
      this.io_conta.in_desconto = this.io_transaction_manager.TransactionGet().TransacaoContaUltimoGet().in_desconto;
    }

    // A discount equal to VALOR_MINIMO_DEFAULT returns null and is treated as not fixed.
    return (this.io_conta.in_desconto == null) || (this.io_conta.in_desconto.compareTo(VALOR_MINIMO_DEFAULT) != 0) ? this.io_conta.in_desconto : null;
  }

  protected final void FixedValueSet(VeSDecimal an_value)
  {
    this.io_conta.in_desconto = an_value;
  }

  public void DadoConsistir()
    throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
  {
  }

  public boolean isCollect()
  {
    // The field is collected when the flag is null or true, or when a discount is already present
    // even though the flag is false.
    if ((this.io_conta != null) && ((this.io_conta.ib_desconto_alterar == null) || (this.io_conta.ib_desconto_alterar != null) && (this.io_conta.ib_desconto_alterar.booleanValue()) || (this.io_conta.in_desconto != null)))
      return true;
    return false;
  }
}
