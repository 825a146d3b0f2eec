/*
 * Shows who finances the transaction, filling the list with the financiers the datastore still has
 * available. PreConsistenciaFazer decides from the acquirers present, the transaction type and
 * product, and the list size whether to show, hide, auto-save or abort. A saved choice filters the
 * datastore through TransacaoFinanciadorFiltrar before it is written to the transaction. It can
 * also cancel the whole transaction by throwing when the parameters fix a value that the list
 * cannot offer.
 */
package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

public class DalbeTorListaTransacaoFinanciado extends DalbeTorListaBaseGenerica {

    public DalbeTorListaTransacaoFinanciado() {
        super(200, "Financiado pelo");
    }

    @Override
    protected Object FixedValueGet() {
        // Valor fixo do financiado nos parametros
        return ParametersGet().is_financiado;
    }

    @Override
    public void DadoGravar() throws DalbeTorProcessamentoException {
        // Filtra os dados pelo financiador selecionado
        Object lo_selecionado = io_lt_list.getSelectedValue();
        // The datastore is filtered by the selection before the value is stored.
        io_transaction_manager.io_datastore.TransacaoFinanciadorFiltrar(lo_selecionado);
        DadoSet(lo_selecionado.toString());
    }

    @Override
    protected void DadoSet(String as_dado) {
        io_transaction_manager.TransactionGet().is_financiado = as_dado;
    }

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        // With this acquirer present the field is hidden and every later step is skipped,
        // including the fixed-value check.
        if (io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO)) {
            setVisible(false);
        } else {
            io_lt_list.setListData(io_transaction_manager.io_datastore.TransacaoFinanciadorDisponivelGet());

            // && binds tighter than ||, so the field is hidden here only when one of the two
            // listed acquirers is present and the list is empty.
            if (!io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_REDECARD) && !io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_USEREDE) || io_lt_list.getModel().getSize() != 0) {
                if (DalbeTorClient.VISIBLE) {
                    // The product is cut to its first 17 characters before it is compared with the
                    // installment-query constant; a null product is passed on as is and never
                    // equals it.
                    if ((DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(io_transaction_manager.TransactionGet().is_tipo) && DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CONSULTA_AVS.equals(io_transaction_manager.TransactionGet().is_transacao_produto)) || (!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(io_transaction_manager.TransactionGet().is_tipo) && !DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CONSULTA_PARCELAS.equals(io_transaction_manager.TransactionGet().is_transacao_produto != null && io_transaction_manager.TransactionGet().is_transacao_produto.length() > 17 ? io_transaction_manager.TransactionGet().is_transacao_produto.substring(0, 17) : io_transaction_manager.TransactionGet().is_transacao_produto)) || io_lt_list.getModel().getSize() != 0) {
                        super.PreConsistenciaFazer();

                        // With best-rate enabled, a fixed value in the parameters and a non-empty
                        // list, outside an administrative cancel, the fixed value is saved at once
                        // and the list is hidden.
                        if (io_transaction_manager.io_datastore.MelhorTaxaHabilitar() && FixedValueGet() != null && !DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(ParametersGet().is_tipo) && io_lt_list.getModel().getSize() > 0) {
                            FixedValueSet();
                            this.DadoGravar();
                            this.setVisible(false);
                        }
                    } else {
                        // Nenhum produto foi habilitado. Fechando a janela atual
                        VBIWindowMessage.ErrorShow("Transação não habilitada para este cartão.");
                        DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(io_lt_list, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
                    }
                } else {
                    setVisible(false);
                    if (isCollect()) {
                        DadoColetar("transacao_financiado", null);
                    }
                }
            } else {
                setVisible(false);
            }

            // Outside an administrative cancel, an empty list together with a fixed value means
            // that value cannot be honoured; the window is aborted when visible and the
            // transaction is cancelled by the exception.
            if (!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(ParametersGet().is_tipo)) {
                if (!isCollect()) {
                    if (FixedValueGet() != null) {
                        if (DalbeTorClient.VISIBLE) {
                            io_transaction_manager.io_wn_processar.AbortAndClose();
                        }
                        throw new DalbeTorProcessamentoException("TRANSAÇÃO CANCELADA\n\nA opção (" + FixedValueGet() + ") não está disponível para o campo (" + this.getName() + ").");
                    }
                }
            }
        }
    }

    @Override
    public boolean isCollect() {
        boolean ib_collect = false;

        // The field counts as collected whenever the list has at least one entry.
        if (io_lt_list.getModel().getSize() >= 1) {
            ib_collect = true;
        }

        return ib_collect;
    }
}
