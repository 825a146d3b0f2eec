/*
 * Builds the telephone top-up transaction window from a fixed set of components: document number,
 * DDD, operator, phone, check digit, fixed and free values, category, payment type and the
 * processing button. Both shorter constructors funnel into the one that takes the array, so a
 * caller can also supply its own components. Before the inherited initialisation runs, Inicializar
 * makes sure the telephone part exists in both the transaction and the parameters. When the client
 * is not visible, it also registers this window with the manager.
 */
package dalbetor.client.graphic.transacao.telefone;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoNumero;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorWindowTransacaoTelefoneProcessar extends DalbeTorWindowTransacaoProcessar {

    public DalbeTorWindowTransacaoTelefoneProcessar( final String as_title,
        final DalbeTorClientTransactionManager ao_transaction_manager) {
        this( as_title, ao_transaction_manager, null);
    }//FIM Construtor.

    public DalbeTorWindowTransacaoTelefoneProcessar( final String as_title,
        final DalbeTorClientTransactionManager ao_transaction_manager, final DalbeTorTransacao ao_transaction) {
        // The component array is handed to the superclass in exactly this order.
        this( as_title, new DalbeTorTransacaoComponenteManipular[] {new DalbeTorCampoTransacaoDocumentoNumero(),
                new DalbeTorCampoTelefoneDDD(), new DalbeTorListaOperadora(), new DalbeTorCampoTelefone(),
                new DalbeTorCampoTelefoneDigitoVerificador(), new DalbeTorListaValoresFixos(),
                new DalbeTorCampoTelefoneValorRecarregar(), new DalbeTorListaCategoriaRecarga(),
                new DalbeTorListaTelefonePagamentoTipo(), new DalbeTorBotaoTelefoneRecarregarProcessar()
            }, ao_transaction_manager, ao_transaction);
    }//FIM DalbeTorWindowTransacaoTelefoneProcessar.

    public DalbeTorWindowTransacaoTelefoneProcessar( final String as_title,
        final DalbeTorTransacaoComponenteManipular[] ao_component, final DalbeTorClientTransactionManager ao_transaction_manager,
        final DalbeTorTransacao ao_parameters) {
        super( as_title, 600, 50, 180, 10, ao_transaction_manager, ao_parameters, ao_component);
    }//FIM DalbeTorWindowTransacaoTelefoneProcessar.

    protected final void Inicializar( final DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) throws IllegalStateException {
        DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
        // The telephone part is created only when absent. DalbeTorListaValoresFixos.DadoSet
        // dereferences it directly, without a null check.
        if ( lo_transaction.TransacaoTelefoneGet() == null)
            lo_transaction.TransacaoTelefoneAdd();
        // The parameters are given a telephone part too, though FixedValueGet still checks both
        // the parameters and their telephone part for null.
        if ( io_parameters.TransacaoTelefoneGet() == null)
            io_parameters.TransacaoTelefoneAdd();
        // On a failure, the non-visible path of DalbeTorListaValoresFixos.DadoColetar clears
        // components through io_wn_processar, so that field must point at this window.
        if ( ! DalbeTorClient.VISIBLE)
            io_transaction_manager.io_wn_processar = this;
        super.Inicializar( ao_lista_componentes);
    }//FIM Inicializar.

}//FIM class DalbeTorWindowTransacaoTelefoneProcessar.
