/*
 * Read-only display of an account's total deductions: ValorTotalDeducoesGet is shown in a disabled
 * field that is visible only on a visible client with a total above zero.
 */
package dalbetor.client.graphic.transacao.conta;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public class VSPagueCampoContaValorDeducao extends DalbeTorCampoBaseDinheiroGenerico
{
  private DalbeTorTransacao.TransacaoConta io_conta;

  public VSPagueCampoContaValorDeducao(DalbeTorTransacao.TransacaoConta ao_conta)
  {
    super(null, "Deduções");
    this.io_conta = ao_conta;
  }

  public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
  {
    setVisible(DalbeTorClient.VISIBLE && this.io_conta.ValorTotalDeducoesGet().compareTo(0L) > 0);
    setEnabled(false);
    // The value is refreshed on each pre-consistency pass. DadoSet, DadoGravar and FixedValueSet
    // do nothing and isCollect is false, so nothing typed here reaches the account.
    setVeSDecimal(this.io_conta.ValorTotalDeducoesGet());
  }

  protected void DadoSet(VeSDecimal an_dado)
  {
  }

  public void DadoGravar()
  {
  }

  protected VeSDecimal FixedValueGet()
  {
    return null;
  }

  protected final void FixedValueSet(VeSDecimal an_value)
  {
  }

  public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
  {
  }

  public boolean isCollect()
  {
    return false;
  }
}
