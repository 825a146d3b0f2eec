/*
 * Builds the card password change window from a card number field, a product list and the password
 * change button. It passes the title and components to the card processing base window. When
 * DalbeTorClient.VISIBLE is false, the window registers itself as the transaction manager's
 * processing window, which the button clears on errors. Before base initialization it makes sure
 * card data exists on both the current transaction and the parameters.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

public class V$PagueWindowTransacaoCartaoTrocarSenha extends DalbeTorWindowTransacaoCartaoProcessar
{

   public V$PagueWindowTransacaoCartaoTrocarSenha
   (
      final DalbeTorClientTransactionManager ao_transaction_manager
      , final DalbeTorTransacao                 ao_parameters
   )
   {
      super
      (
         "Troca de Senha de Cart\u00f5es"
         , new DalbeTorTransacaoComponenteManipular[]{new DalbeTorCampoCartaoNumero(), new DalbeTorListaTransacaoProduto(), new V$PagueBotaoCartaoTrocarSenhaProcessar()}
         , ao_transaction_manager
         , ao_parameters
      );

      if(!DalbeTorClient.VISIBLE)
      {
         super.io_transaction_manager.io_wn_processar = this;
      }
   }

   protected void Inicializar(final DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) throws IllegalStateException {
        final DalbeTorTransacao lo_transaction = this.io_transaction_manager.TransactionGet();

        // A null current transaction is skipped, but io_parameters is assumed non-null. Both card
        // objects must exist before super.Inicializar hands them to the components.
        if (lo_transaction != null && lo_transaction.TransacaoCartaoGet() == null) {
            lo_transaction.TransacaoCartaoInstanciar();
        }

        if (this.io_parameters.TransacaoCartaoGet() == null) {
            this.io_parameters.TransacaoCartaoInstanciar();
        }

        super.Inicializar(ao_lista_componentes);
    }

}
