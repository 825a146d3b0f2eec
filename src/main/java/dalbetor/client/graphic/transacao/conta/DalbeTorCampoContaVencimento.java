/*
 * Date field that edits the due date stored in a TransacaoConta: DadoSet writes id_vencimento_data
 * and FixedValueGet reads it back. PreConsistenciaFazer runs first and decides how the field is
 * used. If the datastore does not collect it, the field is hidden. Without a visible interface,
 * the value comes from collected data, and the field can also be prefilled with today's date.
 * DadoConsistir first blocks payment of overdue bills when the datastore forbids it, then
 * validates the date and may ask for a retyped confirmation. Throwing DalbeTorNoFocusChangeSign
 * keeps focus in the field.
 */
package dalbetor.client.graphic.transacao.conta;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorCampoContaVencimento extends DalbeTorCampoBaseDataGenerico {

   private DalbeTorTransacao.TransacaoConta io_conta;

   public DalbeTorCampoContaVencimento(DalbeTorTransacao.TransacaoConta ao_conta) {
      // With the two-digit-year pattern a complete date is exactly eight characters, for example
      // "31/12/25", which is what the length check in DadoConsistir relies on.
      super(69, null, "dd/MM/yy", "Vencimento");
      io_conta = ao_conta;
   }

   protected void DadoSet(VBIDatetime ad_dado) {
      io_conta.id_vencimento_data = ad_dado;
   }

   protected VBIDatetime FixedValueGet() {
      return io_conta.id_vencimento_data;
   }

   @Override
   public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {

      // Runs before the try, so the catch below never rewrites its outcome. It throws nothing, so
      // validation continues after the processing window is aborted.
      PagamentoBoletoVencidoVerificar();

      try {

         // Data inválida ou incompleta: mantém o foco no campo
         if (getDate() == null || getTextTrim().length() < 8)
            throw new DalbeTorNoFocusChangeSign();

         // Read before the base validation, so the confirmation prompt depends on whether a due
         // date existed before this pass.
         boolean lb_vencimento_ausente = io_conta.id_vencimento_data == null;

         super.DadoConsistir();

         if (isEnabled()) {

            if (lb_vencimento_ausente) {

               // Confirmation is asked only for a first-time date and only when the datastore
               // requires it. A refused confirmation keeps focus, and an accepted one disables the
               // field so it is not edited again.
               if (io_transaction_manager.io_datastore.ContaVencimentoNecessidadeConfirmacaoVerificar()) {

                  if (DalbeTorClient.VISIBLE) {
                     boolean lb_status = new DalbeTorWindowContaConfirmar(
                           io_transaction_manager,
                           getText(),
                           this).InternalShow();
                     if (lb_status == false)
                        throw new DalbeTorNoFocusChangeSign();
                     setEnabled(false);
                  }
               }
            }

            // The flag is a Boolean, so the null check guards unboxing. When it is set, the
            // visible client clears it and focus stays here so the date can be changed. Otherwise
            // the accepted field is disabled.
            if (io_conta != null && io_conta.ib_vencimento_alterar != null && io_conta.ib_vencimento_alterar) {
               if (io_conta.ib_vencimento_alterar) {
                  if (DalbeTorClient.VISIBLE)
                     io_conta.ib_vencimento_alterar = false;
                  throw new DalbeTorNoFocusChangeSign();
               }
            } else {
               setEnabled(false);
            }
         }
      } catch (DalbeTorProcessamentoException ao_ex_formato_invalido) {
         // A format error with no parseable date is passed on unchanged. If a date parsed but
         // validation still failed, the message is replaced by message 34 naming "Vencimento da
         // conta".
         if (getDate() == null) {
            throw ao_ex_formato_invalido;
         } else {
            throw new DalbeTorProcessamentoException(DalbeTorMessageOld.MessageGet(34).toString(
                  new Object[] { "Vencimento da conta" }));
         }
      }
   }

   public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {

      if (isCollect()) {
         // Without a visible interface and with no stored due date, the value is taken from the
         // collected key "transacao_vencimento" and focus moves on.
         if (!DalbeTorClient.VISIBLE && FixedValueGet() == null) {
            DadoColetar("transacao_vencimento", "dd/MM/yy");
            transferFocus();
         }

         super.PreConsistenciaFazer();
         // Re-enables the field when a change of due date was requested, even if an earlier pass
         // disabled it.
         if (io_conta.ib_vencimento_alterar != null && io_conta.ib_vencimento_alterar) {
            setEnabled(true);
         }
         // With no due date yet and the datastore's UniqueAcquirer check passing for
         // TRANSACAO_REDE_USEREDE, today's date is written into the text as the suggested value.
         if ((io_conta.id_vencimento_data == null)
               && (io_transaction_manager.io_datastore.UniqueAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE))) {
            setText(new VBIDatetime().toString("dd/MM/yy"));
         }
      } else {
         setVisible(false);
      }
   }

   public boolean isCollect() {
      return io_transaction_manager.io_datastore.TransacaoContaVencimentoColetaVerificar();
   }

   private final void PagamentoBoletoVencidoVerificar() {

      // Formatting to yyyy-MM-dd and parsing back drops the time of day. A due date equal to today
      // is therefore not Before it, and only earlier dates count as overdue.
      VBIDatetime ld_data_atual = new VBIDatetime(new VBIDatetime().toString("yyyy-MM-dd"));

      // Either the stored due date or the date currently typed being in the past triggers the
      // block.
      if (!io_transaction_manager.io_datastore.BoletoVencidoPagamentoPermitir() &&

            (io_conta.id_vencimento_data != null && io_conta.id_vencimento_data.Before(ld_data_atual)
                  || getDate() != null && getDate().Before(ld_data_atual))) {

         io_transaction_manager.io_client.new V$PagueClientWindowException(
               io_transaction_manager.TransactionGet().is_tipo,
               null,
               DalbeTorClient.VISIBLE,
               new DalbeTorProcessamentoException("Não permitido pagamento de boletos vencidos."));

         io_transaction_manager.io_wn_processar.TodosComponentesRemover();
         io_transaction_manager.io_wn_processar.AbortAndClose();
      }
   }

}
