/*
 * Field for the original document number (NSU) used by administrative transactions such as reprint
 * and cancel. The entry is stored as an integer NSU. For a reprint that needs a log query,
 * DadoGravar fetches the transaction log from the server. When Cielo is the only acquirer, the
 * mask becomes six digits: a cancel with fewer than six characters keeps focus on the field, while
 * other cases reject empty input and zero-pad short input to six.
 */
package dalbetor.client.graphic.transacao;

import java.text.ParseException;

import javax.swing.SwingUtilities;

import lib.VeSUtil;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.graphic.DalbeTorWindowNavigator;
import dalbetor.exception.DalbeTorException;
import dalbetor.exception.DalbeTorProcessamentoException;

public class DalbeTorCampoTransacaoDocumentoNumero extends DalbeTorCampoBaseTextoGenerico {
  public DalbeTorCampoTransacaoDocumentoNumero() {
    super(153, 6, 18, 1, 0, "Número do Documento");
  }
  protected final void DadoSet(String as_dado) {
    // Each value set resets the navigation action to unknown; a null value clears in_nsu_original.
    io_transaction_manager.TransactionGet().in_navigation_action = DalbeTorWindowNavigator.NAVIGATOR_UNKNOWN;
    io_transaction_manager.TransactionGet().in_nsu_original =
      (as_dado != null)?
        new VeSInteger(as_dado)
      :
        null;
  }
  public final void DadoGravar() throws DalbeTorProcessamentoException {
    super.DadoGravar();
    if (
      (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR
         .equals(io_transaction_manager.TransactionGet().is_tipo))
      &&
      (io_transaction_manager.io_datastore.TransacaoConsultaLogVerificar())
    ) {
      try {
        io_transaction_manager.TransactionLogConsult();
        // The collected-status flag is set only after the log query succeeds; on failure the
        // server exception is stored in io_problem and shown.
        io_transaction_manager.io_datastore.TransacaoCodigoDalbeTorStatusColetaSet(true);
      }
      catch (DalbeTorException ao_ex_server) {
        io_transaction_manager.TransactionGet().io_problem = ao_ex_server;
        if (DalbeTorClient.VISIBLE) {
          io_transaction_manager.io_client.new V$PagueClientWindowException(
            null,
            "",
            true,
            ao_ex_server
          );
          // Closing the window is deferred with invokeLater, so it runs after the current event
          // handling and after the error window has been created.
          SwingUtilities.invokeLater(
            new Runnable() {
              public void run() {
                DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(
                  DalbeTorCampoTransacaoDocumentoNumero.this,
                  DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW
                );
              }
            }
          );
        }
        else {
          io_transaction_manager.io_client.new V$PagueClientWindowException(
            null,
            "",
            false,
            ao_ex_server
          );
        }
      }
    }
  }
  public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
    if (
      io_transaction_manager.io_datastore
       .UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO)
      &&
      DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR
       .equals(io_transaction_manager.TransactionGet().is_tipo)
    ) {
      // Throws DalbeTorNoFocusChangeSign, which keeps focus on the field, instead of a processing
      // error.
      if (getTextTrim().length() < 6) {
        throw new DalbeTorNoFocusChangeSign();
      }
    }
    else {
      if (getTextTrim().length() == 0) {
        throw new DalbeTorProcessamentoException(
          getName() + " deve conter no mínimo um dígito"
        );
      }
      else if (
        (getText().trim().length() < 6)
      ) {
        // For example, '42' becomes '000042'; the padded text passes through the overridden
        // setText below.
        setText(VeSNumber.format(getText().trim(), "000000"));
      }
    }
    super.DadoConsistir();
  }
  /**
   * Returns null when no NSU is preset. With Cielo as the only acquirer and an NSU whose length()
   * is under 6, the NSU is padded to six digits, so 42 gives '000042'. Otherwise the field's
   * current mask is applied.
   */
  protected final String FixedValueGet() {
    return
      (ParametersGet().in_nsu_original != null)?
        (
          io_transaction_manager.io_datastore
           .UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO) &&
          ParametersGet().in_nsu_original.length() < 6
        )?
          VeSNumber.format(
            ParametersGet().in_nsu_original.longValue(),
            "000000"
          )
        :
          VeSNumber.format(
            ParametersGet().in_nsu_original.longValue(),
            getMask(),
            0
          )
      :
        null;
  }
  public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
    boolean lb_coletar = isCollect();
    if (DalbeTorClient.VISIBLE) {
      setVisible(lb_coletar);
    }
    else {
      setVisible(false);
    }
    if (lb_coletar) {
      MaskSet();
      if (!isVisible()) {
        // The fallback fetch under transacao_nsu runs only when no preset value exists.
        if (FixedValueGet() == null) {
          DadoColetar("transacao_nsu", "");
        }
      }
      super.PreConsistenciaFazer();
    }
  }
  /**
   * The formatter is uninstalled before its mask changes and then reinstalled on this field. A
   * parse failure is printed and the field keeps its current formatter state.
   */
  private final void MaskSet() {
    String ls_mask =
      (
        io_transaction_manager.io_datastore
         .UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO)
      )?
        "######"
      :
        io_mf_formato.getMask()
    ;
    try {
      io_mf_formato.uninstall();
      io_mf_formato.setMask(ls_mask);
      io_mf_formato.install(this);
    }
    catch (ParseException ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Decimal text is converted to an int and re-padded with '0' to its original length through
   * VeSString.Align. A conversion failure is rethrown as an invalid document number; other text is
   * passed through unchanged.
   */
  public void setText(String as_text) {
    if (
      (as_text != null) &&
      (as_text.trim().length() > 0) &&
      (VeSUtil.Decimal(as_text, true))
    ) {
      try {
        int ln_length = as_text.length();
        int ln_text = (new VeSDecimal(as_text)).intValue();
        super.setText(VeSString.Align(ln_text+"", ln_length, 2, "0"));
      }
      catch (NumberFormatException ex) {
        throw new NumberFormatException("Número do documento inválido");
      }
    }
    else {
      super.setText(as_text);
    }
  }
  /**
   * For reprints, collection is needed when the datastore asks for the NSU, or when an original
   * transaction date exists whose yyMMdd string sorts no later than today's. Other transaction
   * types rely only on the datastore.
   */
  public final boolean isCollect() {
    return
      (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR
         .equals(io_transaction_manager.TransactionGet().is_tipo))?
          io_transaction_manager.io_datastore.TransacaoNSUColetaVerificar()
        ||
        (
          (io_transaction_manager.TransactionGet().id_transacao_original != null) &&
          (
            io_transaction_manager.TransactionGet().id_transacao_original
             .toString("yyMMdd")
             .compareTo(
              new VBIDatetime().toString("yyMMdd")
             ) <= 0
          )
        )
      :
        io_transaction_manager.io_datastore.TransacaoNSUColetaVerificar()
    ;
  }
}
