/*
 * Field for the fiscal document number that stores its text in is_documento and leaves both the
 * collect decision and the BIT filtering to the datastore. It is shown only when collection is
 * required and the UI is visible. With the UI hidden, the value is fetched under
 * transacao_documento_fiscal before the base pre-check runs.
 */
package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoTransacaoDocumentoFiscal extends DalbeTorCampoBaseTextoGenerico {
  public DalbeTorCampoTransacaoDocumentoFiscal() {
    super(85, 0, "AAAAAAAAAAA", "Documento");
  }
  protected String FixedValueGet() {
    return io_transaction_manager.TransactionGet().is_documento;
  }

  protected void DadoSet(String as_dado) {
    io_transaction_manager.TransactionGet().is_documento = as_dado;
  }

  public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
    // Base validation runs first, so the datastore filter only receives text that has already
    // passed it.
    super.DadoConsistir();
    io_transaction_manager.io_datastore.TransacaoDocumentoFiscalFiltrar(getTextTrim());
  }

  public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
    boolean lb_coletar = isCollect();
    if (DalbeTorClient.VISIBLE) {
      setVisible(lb_coletar);
    }
    else {
      setVisible(false);
    }
    if (lb_coletar) {
      if (!isVisible()) {
        DadoColetar("transacao_documento_fiscal", null);
        transferFocus();
      }
      super.PreConsistenciaFazer();
    }
  }

  public boolean isCollect() {
    boolean ib_collect = false;
    try {
      ib_collect = io_transaction_manager.io_datastore.TransacaoDocumentoFiscalColetaVerificar();
    }
    catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
      // On a lookup failure the stack trace is printed and the field is treated as not collected.
      ex.printStackTrace();
    }
    return ib_collect;
  }
}
