/*
 * Shows the guarantee options the datastore returns for this transaction and stores the chosen one
 * after filtering it through the datastore. When the list is hidden but has entries, it is
 * collected without a value.
 */
package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorListaTransacaoGarantia extends DalbeTorListaBaseGenerica {

    public DalbeTorListaTransacaoGarantia() {
        super(117, "Garantia");
    }

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        io_lt_list.setListData(io_transaction_manager.io_datastore.TransacaoGarantiaGet());
        // Whether to collect depends only on the list having entries.
        boolean lb_coletar = isCollect();
        if (DalbeTorClient.VISIBLE)
            super.PreConsistenciaFazer();
        else
            this.setVisible(false);
        if (lb_coletar && !this.isVisible()) {
            DadoColetar(null, null);
        }
    }

    @Override
    protected Object FixedValueGet() {
        // No fixed value comes from the parameters for this field.
        return null;
    }

    @Override
    protected void DadoSet(String as_dado) {
        try {
            // as_dado only decides between null and filtering; the stored value comes from
            // TransacaoGarantiaFiltrar using the list's current selection.
            io_transaction_manager.TransactionGet().is_garantia = as_dado != null ? io_transaction_manager.io_datastore.TransacaoGarantiaFiltrar(io_lt_list.getSelectedValue(), true, false) : null;
        } catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ao_ex_configuracao_pesquisar) {
            // DadoSet declares no checked exception, so the search exception is wrapped in an
            // unchecked one.
            throw new RuntimeException(ao_ex_configuracao_pesquisar);
        }
    }

    @Override
    public boolean isCollect() {
        boolean ib_collect = false;
        if (io_lt_list.getModel().getSize() >= 1) {
            ib_collect = true;
        }
        return ib_collect;
    }
}
