/*
 * Cash-amount field of a transaction form that stores the entered amount in the current
 * transaction, takes a preset amount from the parameters and bounds input by a minimum and maximum
 * read from the datastore. After the base save, it filters the datastore by the saved amount.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoDinheiroValor extends DalbeTorCampoBaseDinheiroGenerico
{

    public static final String NAME_DEFAULT = "Valor em dinheiro";

    public DalbeTorCampoDinheiroValor(final String as_texto)
    {
        super(as_texto, DalbeTorCampoDinheiroValor.NAME_DEFAULT);
    }

    public DalbeTorCampoDinheiroValor()
    {
        this(null);
    }

    @Override
    protected VeSDecimal FixedValueGet()
    {
        return ParametersGet().in_transacao_valor_dinheiro;
    }

    @Override
    protected final void FixedValueSet(final VeSDecimal an_value)
    {
        ParametersGet().in_transacao_valor_dinheiro = an_value;
    }

    @Override
    protected void DadoSet(final VeSDecimal an_dado)
    {
        this.io_transaction_manager.TransactionGet().in_transacao_valor_dinheiro = an_dado;
    }

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
    {
        this.io_transaction_manager.io_datastore.TransacaoDinheiroValorColetaVerificar();
        // Visibility follows DalbeTorClient.VISIBLE alone, whatever the collect check above
        // returns.
        this.setVisible(DalbeTorClient.VISIBLE);

        // The limits come from the datastore and are set before the base pre-check runs.
        this.ValorMinimoSet(this.io_transaction_manager.io_datastore.TransacaoDinheiroValorMinimoGet());
        this.ValorMaximoSet(this.io_transaction_manager.io_datastore.TransacaoDinheiroValorMaximoGet());

        super.PreConsistenciaFazer();
    }

    @Override
    public void DadoGravar() throws DalbeTorProcessamentoException
    {
        // The datastore is filtered only after the base save, using the value DadoSet wrote into
        // the transaction.
        super.DadoGravar();

        this.io_transaction_manager.io_datastore.TransacaoDinheiroValorFiltrar(this.io_transaction_manager.TransactionGet().in_transacao_valor_dinheiro);
    }

    @Override
    public boolean isCollect()
    {
        boolean ib_collect = false;
        try
        {
            // A configuration lookup failure is printed and yields false.
            ib_collect = this.io_transaction_manager.io_datastore.TransacaoDinheiroValorColetaVerificar();
        }
        catch (final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
        {
            e.printStackTrace();
        }
        return ib_collect;
    }
}
