/*
 * Payment type list for phone transactions. It copies the datastore's network name onto the
 * transaction before the base pre-validation, and records a non-null chosen type in the
 * transaction's phone record.
 */
package dalbetor.client.graphic.transacao.telefone;

import dalbetor.client.graphic.transacao.VSPagueListaPagamentoTipo;
import dalbetor.exception.DalbeTorProcessamentoException;

public class DalbeTorListaTelefonePagamentoTipo extends VSPagueListaPagamentoTipo {
    /*
    Componente recebe o tipo de pagamento após o usuario escolher.
    */
    public DalbeTorListaTelefonePagamentoTipo(){
        super(130, "Pagamento com");
    }

    @Override
    protected void DadoSet(String as_valor_pagamento_tipo) {
        if(as_valor_pagamento_tipo != null){
            io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_pagamento_tipo = as_valor_pagamento_tipo;
        }
    }
    
    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        // The network name is filled in before the base pre-validation runs.
        io_transaction_manager.io_datastore.TransacaoGet().is_rede = io_transaction_manager.io_datastore.RedeNomeCapturar();
        super.PreConsistenciaFazer();
    }
 
    @Override
    public boolean isCollect(){
        // Collected only when the base agrees and the last phone record exists without a payment
        // type. A missing transaction or record means "do not collect".
        if(super.isCollect()){
            if(io_transaction_manager.TransactionGet() != null && io_transaction_manager.TransactionGet().TransacaoTelefoneUltimoGet() != null && io_transaction_manager.TransactionGet().TransacaoTelefoneUltimoGet().is_telefone_pagamento_tipo == null)
                return true;
        }
        return false;
    }
}
