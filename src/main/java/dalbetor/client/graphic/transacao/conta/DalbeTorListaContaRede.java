/*
 * List of networks for an account transaction. PreConsistenciaFazer always hides the list first,
 * and it fills the list from the datastore only when no value is fixed yet. Without a visible
 * interface the value is collected under "transacao_rede". DadoConsistir copies the selected
 * entry's text into the transaction's is_rede.
 */
package dalbetor.client.graphic.transacao.conta;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoRede;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorListaContaRede extends DalbeTorListaTransacaoRede {

   public void DadoConsistir() {
      // Requires a selected entry. PreConsistenciaFazer selects index 0 whenever the list is
      // non-empty in the visible client.
      io_transaction_manager.TransactionGet().is_rede = io_lt_list.getSelectedValue().toString();
   }

   public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {

      setVisible(false);

      // Se já tiver sido setado um valor, não refaz a listagem
      if (FixedValueGet() == null) {

         io_lt_list.setListData(io_transaction_manager.io_datastore.ContaRedeDisponivelGet());

         if (!DalbeTorClient.VISIBLE) {
            if (isCollect())
               DadoColetar("transacao_rede", null);

         } else {

            int ln_size = io_lt_list.getModel().getSize();
            if (ln_size > 0) {
               // With one network the list stays hidden and that network is stored at once. With
               // three, the list shows with the first entry preselected. With none, nothing is
               // selected or stored.
               setVisible(ln_size > 1);
               io_lt_list.setSelectedIndex(0);
               if (ln_size == 1)
                  io_transaction_manager.TransactionGet().is_rede = io_lt_list.getSelectedValue().toString();
            }
         }
      }
   }
}
