/*
 * Money field for an account's own value, written into the account's in_valor. Before collection
 * it seeds that value from the transaction and treats VALOR_MINIMO_DEFAULT as nothing fixed.
 * Consistency rejects a "0,00" entry, may ask for confirmation of an empty or zero value and
 * handles ib_valor_alterar before deferring to the parent check.
 */
package dalbetor.client.graphic.transacao.conta;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorCampoContaValor extends DalbeTorCampoBaseDinheiroGenerico
{
  private DalbeTorTransacao.TransacaoConta io_conta;
  private final String VALOR_MINIMO = "0,00";

  public DalbeTorCampoContaValor(DalbeTorTransacao.TransacaoConta ao_conta)
  {
    super(null, "Valor");
    this.io_conta = ao_conta;
  }

  public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
  {
    setVisible(DalbeTorClient.VISIBLE);
    // isCollect always returns true here, so this branch always runs. A hidden field with no fixed
    // value asks DadoColetar for "transacao_valor".
    if (isCollect())
    {
      if ((FixedValueGet() == null) && (!isVisible()))
      {
        DadoColetar("transacao_valor", null);
        transferFocus();
      }

      super.PreConsistenciaFazer();
    }
  }

  protected void DadoSet(VeSDecimal an_dado)
  {
    this.io_conta.in_valor = an_dado;
  }

  protected VeSDecimal FixedValueGet()
  {
    // The account is seeded from the transaction only while its in_valor is still null, so a value
    // already on the account is kept.
    if ((this.io_transaction_manager.TransactionGet() != null) && (this.io_transaction_manager.TransactionGet().in_valor != null) && (this.io_conta.in_valor == null))
    {
      this.io_conta.in_valor = this.io_transaction_manager.TransactionGet().in_valor;
    }

    // A value equal to VALOR_MINIMO_DEFAULT comes back as null, meaning not fixed; a null value
    // also returns null.
    return (this.io_conta.in_valor == null) || (this.io_conta.in_valor.compareTo(VALOR_MINIMO_DEFAULT) != 0) ? this.io_conta.in_valor : null;
  }

  protected final void FixedValueSet(VeSDecimal an_value)
  {
    this.io_conta.in_valor = an_value;
  }

  public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
  {
    try
    {
      setEnabled(true);
      // The raw text is tested first, so "0,00" signals DalbeTorNoFocusChangeSign before any other
      // check.
      if (getText().equals("0,00"))
        throw new DalbeTorNoFocusChangeSign();
      else if (isEnabled())
      {
        if ((this.io_transaction_manager.io_datastore.ContaValorNecessidadeConfirmacaoVerificar()) && (
          (this.io_conta.in_valor == null) || (this.io_conta.in_valor.compareTo(VeSDecimal.ZERO) == 0)) && (DalbeTorClient.VISIBLE))
        {
          boolean lb_status = new DalbeTorWindowContaConfirmar(this.io_transaction_manager, getText(), this).InternalShow();
          if (!lb_status) {
            throw new DalbeTorNoFocusChangeSign();
          }
        }
        if ((this.io_conta != null) && (this.io_conta.ib_valor_alterar != null) && (this.io_conta.ib_valor_alterar.booleanValue()))
        {
          if (this.io_conta.ib_valor_alterar.booleanValue())
          {
            if (DalbeTorClient.VISIBLE) {
              this.io_conta.ib_valor_alterar = Boolean.valueOf(false);
            }
            throw new DalbeTorNoFocusChangeSign();
          }
        }
        else
        {
          // The field is disabled only after the parent check passes.
          super.DadoConsistir();
          setEnabled(false);
        }
      }
    }
    catch (DalbeTorProcessamentoException ex)
    {
      // Every processing error here is replaced by message 34 naming "Valor da conta", so the
      // original message is dropped.
      throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(34).toString(new Object[] { "Valor da conta" }));
    }
  }

  public boolean isCollect()
  {
    return true;
  }
}
