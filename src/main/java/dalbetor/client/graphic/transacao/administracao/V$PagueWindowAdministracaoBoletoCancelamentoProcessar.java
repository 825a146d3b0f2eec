/*
 * Builds a card-processing window for boleto cancellation. Its fields hold the original date, the
 * document number and the original value, and they are followed by
 * DalbeTorBotaoAdministracaoCancelamentoProcessar, which performs the cancellation. The components
 * reach the base window in the order listed.
 */
package dalbetor.client.graphic.transacao.administracao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoDataTransacaoOriginal;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValorOriginal;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;

@Deprecated
public class V$PagueWindowAdministracaoBoletoCancelamentoProcessar extends DalbeTorWindowTransacaoCartaoProcessar {
    public V$PagueWindowAdministracaoBoletoCancelamentoProcessar(DalbeTorClientTransactionManager ao_interface) {
        super(
            "Cancelamento de Boleto",
            new DalbeTorTransacaoComponenteManipular[] {
                new DalbeTorCampoDataTransacaoOriginal(),
                new DalbeTorCampoTransacaoDocumentoNumero(),
                new DalbeTorCampoTransacaoValorOriginal(),
                new DalbeTorBotaoAdministracaoCancelamentoProcessar()
            },
            ao_interface, null
        );

        // In automation mode the window registers itself as the manager's processing window; the
        // cancellation button's error handling relies on this when it removes all components from
        // io_wn_processar.
        if (!DalbeTorClient.VISIBLE) {
            io_transaction_manager.io_wn_processar = this;
        }

        return;
    }
}
