/*
 * Money input field for the phone recharge value. Before validation it takes its minimum and
 * maximum from the datastore and either collects the value or shows the existing one locked.
 * Saving writes the decimal into the phone record of the live transaction. After saving it narrows
 * the datastore's parameter index list to one store parameter: one whose operator list contains
 * the chosen operator and whose value ranges include the recharge value. It then moves the
 * datastore to its next state.
 */
package dalbetor.client.graphic.transacao.telefone;

import java.util.ArrayList;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorCampoTelefoneValorRecarregar extends DalbeTorCampoBaseDinheiroGenerico {

    /**
     * Default label is "Valor".
     */
    public DalbeTorCampoTelefoneValorRecarregar(){
        this("Valor");
    }
    
    public DalbeTorCampoTelefoneValorRecarregar(String as_name) {
        super(null, as_name);
        Inicializar();
    }
    
    private void Inicializar(){
        // Starting minimum only; PreConsistenciaFazer replaces it with the datastore bounds
        // whenever the value is collected.
        ValorMinimoSet(VALOR_MINIMO_DEFAULT);
    }

    @Override
    protected void DadoSet(VeSDecimal an_dado) {
        // Writes to the live transaction, while FixedValueGet and FixedValueSet use the same field
        // on ParametersGet() instead.
        io_transaction_manager.TransactionGet().TransacaoTelefoneGet().in_telefone_valor_recarga = an_dado;
    }

    @Override
    public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
        super.DadoConsistir();
    }

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        boolean lb_coletar = isCollect();
        if (lb_coletar) {
            // A configured minimum of exactly zero becomes 0.01, so a minimum of 0 lets 0.01
            // through but not 0.00. A minimum of 5.00 stays 5.00, and a null minimum is passed on
            // as null.
            ValorMinimoSet(io_transaction_manager.io_datastore.TransacaoValorMinimoGet() != null && io_transaction_manager.io_datastore.TransacaoValorMinimoGet().compareTo(new VeSDecimal(0L)) == 0 ? new VeSDecimal("0.01") : io_transaction_manager.io_datastore.TransacaoValorMinimoGet());
            ValorMaximoSet(io_transaction_manager.io_datastore.TransacaoValorMaximoGet());
            // lb_coletar is true in this branch, so visibility follows DalbeTorClient.VISIBLE
            // alone.
            setVisible(DalbeTorClient.VISIBLE ? lb_coletar : false);
            if (!isVisible()) {
                // When hidden, the value is collected under key "transacao_valor" with format
                // ".##", unless the parameters already supply a fixed value. Focus then moves on,
                // because there is nothing to type into.
                if (FixedValueGet() == null) {
                    DadoColetar("transacao_valor", ".##");
                }
                transferFocus();
            }
            super.PreConsistenciaFazer();
        } else {
            // Not collecting: the value already on the transaction is shown read-only.
            setVeSDecimal(io_transaction_manager.TransactionGet().TransacaoTelefoneGet().in_telefone_valor_recarga);
            setEnabled(false);
            setVisible(DalbeTorClient.VISIBLE);
        }
    }
    
    @Override
    protected VeSDecimal FixedValueGet(){
        return ParametersGet().TransacaoTelefoneGet().in_telefone_valor_recarga;
    }
    
    @Override
    final protected void FixedValueSet(VeSDecimal an_value){
        ParametersGet().TransacaoTelefoneGet().in_telefone_valor_recarga = an_value;
    }
    
    @Override
    public void DadoGravar() throws DalbeTorProcessamentoException {
        super.DadoGravar();
        // Filtering runs after the base save and throws if no parameter matches. In that case the
        // state is not advanced.
        TelefoneValorVariavelFiltrar();
    }
    
    @Override
    public boolean isCollect(){
        boolean lb_collect = false;
        try {
            // Collects only when no recharge value is set yet and the datastore asks for one. A
            // lookup exception is printed and treated as "do not collect".
            lb_collect = io_transaction_manager.TransactionGet().TransacaoTelefoneGet().in_telefone_valor_recarga == null && io_transaction_manager.io_datastore.TransacaoTelefoneValorColetaVerificar();
        } catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
            ex.printStackTrace();
        }
        return lb_collect;
    }

    // Mantém apenas o primeiro índice de parâmetro da operadora cuja faixa de valores contém o valor da recarga
    final private void TelefoneValorVariavelFiltrar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException{
        // Each entry is a pair: [0] indexes io_cfg_parametro and [1] indexes that entry's
        // io_valor_loja_parametro.
        int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
        DalbeTorTransacao lo_transaction = io_transaction_manager.io_datastore.TransacaoGet();
        ArrayList lo_vt_temp = new ArrayList();
        loop: for (int ln_index = 0; ln_index < ln_parametro_index.length; ln_index++) {
            if (lo_transaction.TransacaoTelefoneGet() != null) {
                if (lo_transaction.TransacaoTelefoneGet().is_telefone_operadora != null) {
                    if (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].is_concessionaria.contains(lo_transaction.TransacaoTelefoneGet().is_telefone_operadora)) {
                        if (lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].io_telefone_valores != null) {
                            for (int ln_valores = 0; ln_valores < lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].io_telefone_valores.length; ln_valores++) {
                                // Bounds are inclusive. With min 10.00 and max 50.00, the value
                                // 10.00, 20.00 or 50.00 matches and 50.01 does not. A range whose
                                // min equals its max matches only that exact value.
                                if (lo_transaction.TransacaoTelefoneGet().in_telefone_valor_recarga.compareTo(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].io_telefone_valores[ln_valores].io_telefone_recarga_valor_min) == 0
                                        && lo_transaction.TransacaoTelefoneGet().in_telefone_valor_recarga.compareTo(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].io_telefone_valores[ln_valores].io_telefone_recarga_valor_max) == 0
                                        || lo_transaction.TransacaoTelefoneGet().in_telefone_valor_recarga.compareTo(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].io_telefone_valores[ln_valores].io_telefone_recarga_valor_min) >= 0
                                        && lo_transaction.TransacaoTelefoneGet().in_telefone_valor_recarga.compareTo(lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_index][0]].io_valor_loja_parametro[ln_parametro_index[ln_index][1]].io_telefone_valores[ln_valores].io_telefone_recarga_valor_max) <= 0) {
                                    lo_vt_temp.add(ln_parametro_index[ln_index]);
                                    // The labelled break leaves both loops at the first match, so
                                    // at most one pair is kept.
                                    break loop;
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // A match replaces the datastore list with that single pair. With no match, the list is
        // left as is; this is allowed only for phone consultation transactions, and any other type
        // throws.
        if(!lo_vt_temp.isEmpty()){
            io_transaction_manager.io_datastore.ParametroIndexSet(lo_vt_temp);
        }else if(!DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_CONSULTAR.equals(lo_transaction.is_tipo)){
            throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException("Não há PARÂMETROs para continuar a transação.");
        }
        io_transaction_manager.io_datastore.EstadoProximoIr();
    }
}
