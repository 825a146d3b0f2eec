/*
 * Builds the loyalty registration window from four components: the employee code, CPF and mobile
 * fields, then the process button. Inicializar makes sure the transaction has a loyalty record and
 * configures each component with the transaction manager. It then replaces any previous components
 * with the new list. In non-visible mode it registers the window as the processing window, so the
 * fields' cancel handlers reach it, before the base initialisation runs.
 */
package dalbetor.client.graphic.transacao.fidelidade;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

public final class V$PagueWindowFidelidadeCadastrar
                extends DalbeTorWindowTransacaoCartaoProcessar
{
    public V$PagueWindowFidelidadeCadastrar(DalbeTorClientTransactionManager ao_transaction_manager,
                    DalbeTorTransacao ao_transaction)
    {
        super("Fidelidade Cadastrar",
                    new DalbeTorTransacaoComponenteManipular[] { new V$PagueCampoFidelidadeCodigoFuncionario(),new V$PagueCampoFidelidadeCPF(), new V$PagueCampoFidelidadeTelefone(),new V$PagueBotaoFidelidadeProcessar() }, ao_transaction_manager, ao_transaction);
    }
    
    @Override
    protected final void Inicializar(DalbeTorTransacaoComponenteManipular[] ao_lista_componentes)
                    throws IllegalStateException
    {
        DalbeTorTransacao lo_transaction = this.io_transaction_manager.TransactionGet();
        // Created before the components are configured, because the fields read
        // TransacaoFidelidadeGet() without a null check.
        if (lo_transaction.TransacaoFidelidadeGet() == null) lo_transaction.TransacaoFidelidadeAdd();
        for (int ln_index = 0; ln_index < ao_lista_componentes.length; ln_index++)
        {
        // Each component gets the manager before the base initialisation can use it.
        ao_lista_componentes[ln_index].Configurar(this.io_transaction_manager);
        }
        this.TodosComponentesRemover();
        this.io_lista_componentes = ao_lista_componentes;
        if (!DalbeTorClient.VISIBLE) this.io_transaction_manager.io_wn_processar = this;
        super.Inicializar(io_lista_componentes);
    }
}
