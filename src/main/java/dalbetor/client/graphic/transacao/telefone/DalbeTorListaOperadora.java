/*
 * Operator selection list for phone recharge. Before validation it loads the operators, preselects
 * the first one and may confirm the area code (DDD). This is done through a dialog in visible mode
 * or through an exchange with the commercial automation when hidden. On validation, a selected
 * entry ending in "-<network>" narrows the datastore's network indexes when that network is
 * configured, and the suffix is stripped from the operator name. The resulting name filters the
 * datastore's concessionaires and is saved into the transaction by DadoGravar.
 */
package dalbetor.client.graphic.transacao.telefone;

import java.util.ArrayList;

import lib.type.VeSException;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorListaOperadora extends DalbeTorListaBaseGenerica {
    
    /**
     * Separates the operator name from a trailing network name in list entries.
     */
    private final static String SEPARADOR_LISTA = "-";
    /**
     * Set in DadoConsistir and written to the transaction in DadoGravar; null until an entry is
     * selected.
     */
    private String is_valor_selecionado = null;
    
    public DalbeTorListaOperadora(){
        super(300, "Operadora");
    }

    @Override
    final protected void DadoSet(String as_dado) {
        io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_operadora = as_dado;
    }

    @Override
    final protected Object FixedValueGet() {
        // Null when there are no parameters or no phone parameters.
        return ParametersGet() == null || ParametersGet().TransacaoTelefoneGet() == null ? null : ParametersGet().TransacaoTelefoneGet().is_telefone_operadora;
    }
    
    @Override
    final public void DadoGravar() throws DalbeTorProcessamentoException {
        DadoSet(is_valor_selecionado);
    }
    
    @Override
    final public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        io_lt_list.setListData(io_transaction_manager.io_datastore.TransacaoTelefoneOperadoraCarregar());
        if(io_lt_list.getModel().getSize() > 0)
            io_lt_list.setSelectedIndex(0);
        // DDD confirmation happens before visibility is decided, so a cancelled dialog aborts the
        // processing window before any collection.
        if(io_transaction_manager.io_datastore.DDDConfirmacaoNecessidadeVerificar()) DDDVerificar();
        if(DalbeTorClient.VISIBLE && isCollect()){
            setVisible(true);
            super.PreConsistenciaFazer();
        }else{
            setVisible(false);
        }
        if(!isVisible() && isCollect()){
            // Hidden but still needed: the value is collected under key
            // "transacao_administradora".
            DadoColetar("transacao_administradora", null);
        }
    }
    
    @Override
    final public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign{
        super.DadoConsistir();
        if(io_lt_list.getSelectedValue() != null){
            String ls_operadora_selecionada = io_lt_list.getSelectedValue().toString();
            if(ls_operadora_selecionada.contains(SEPARADOR_LISTA)){ 
                String[] ls_operadora_valor = ls_operadora_selecionada.split(SEPARADOR_LISTA);
                // The network is the last dash-separated part. Example: "OpA - RedeX" splits into
                // "OpA " and " RedeX", and "RedeX" (trimmed) is looked up. If it is found, "-
                // RedeX" is removed, leaving "OpA ". For "A-B-C" the network is "C" and the name
                // becomes "A-B".
                String ls_operadora_rede = ls_operadora_valor[ls_operadora_valor.length-1];
                if(TransacaoProdutoRedeFiltrar(VeSString.Trim(ls_operadora_rede))){
                    is_valor_selecionado = ls_operadora_selecionada.replace(SEPARADOR_LISTA + ls_operadora_rede, "");
                    io_transaction_manager.io_datastore.TelefoneConcessionariaFiltrar(is_valor_selecionado);
                }else{
                    // No configured network matches, so the full text, suffix included, is kept as
                    // the operator name.
                    is_valor_selecionado = ls_operadora_selecionada;
                    io_transaction_manager.io_datastore.TelefoneConcessionariaFiltrar(is_valor_selecionado);
                }
            }else{
                is_valor_selecionado = io_lt_list.getSelectedValue().toString();
                io_transaction_manager.io_datastore.TelefoneConcessionariaFiltrar(ls_operadora_selecionada);
            }
        }
    }
    
    @Override
    final public boolean isCollect(){
        boolean ib_collect = false;
        try {
            // A lookup exception is printed and treated as "do not collect".
            ib_collect = io_transaction_manager.io_datastore.TransacaoTelefoneOperadoraColetaVerificar();
        } catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
            ex.printStackTrace();
        }
        
        return ib_collect;
    }
    
    /**
     * Repeatedly sends a "DDD Verificar" request of type "X" to the commercial automation, with a
     * 120 * 1000 timeout, and reads the reply matched by sequence number. It stops only when the
     * reply equals the transaction's DDD. A non-matching reply asks again, and an empty or null
     * reply throws. Any exception becomes an error window, and all components are removed from the
     * processing window.
     */
    final private void DadoColetar() throws DalbeTorProcessamentoException {
        boolean lb_coleta_finalizada = false;
        try {
            while (!lb_coleta_finalizada) {
                DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
                DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");
                lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
                lo_automation_send.automacao_coleta_mensagem = new String[]{"DDD Verificar"};
                lo_automation_send.automacao_coleta_tipo = "X";
                io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, 120 * 1000, true, null);
                lo_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
                if (lo_automation_receive.automacao_coleta_informacao != null && lo_automation_receive.automacao_coleta_informacao.length() > 0) {
                    if (lo_automation_receive.automacao_coleta_informacao.equals(io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_ddd)) {
                        lb_coleta_finalizada = true;
                    }
                } else {
                    throw new DalbeTorProcessamentoException("Transação cancelada: Informação não recebida da Aplicação Comercial");
                }
            }
        } catch (Exception ex) {
            io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex), false, null);
            io_transaction_manager.io_wn_processar.TodosComponentesRemover();
        }
    }

    /**
     * Returns false only when the visible dialog was not confirmed, after aborting and closing the
     * processing window. In hidden mode the automation loop runs only when the parameters lack a
     * non-empty DDD.
     */
    final private boolean DDDVerificar() throws DalbeTorProcessamentoException, DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException{
        boolean lb_ok = true;
        if(io_transaction_manager.io_datastore.DDDConfirmacaoNecessidadeVerificar()){
            // The list is disabled while the DDD is confirmed. It is re-enabled after the dialog
            // returns, but in hidden mode it stays disabled.
            setEnabled(false);
            if(DalbeTorClient.VISIBLE){
                io_transaction_manager.io_wn_child = new DalbeTorWindowTelefoneDDD(io_transaction_manager, io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_ddd);
                ((DalbeTorWindowTelefoneDDD)io_transaction_manager.io_wn_child).InternalShow();
                setEnabled(true);
                if(!((DalbeTorWindowTelefoneDDD)io_transaction_manager.io_wn_child).WasConfirmed()){
                    lb_ok = false;
                    io_transaction_manager.io_wn_processar.AbortAndClose();
                }
            }else{                
                if(ParametersGet() == null || ParametersGet().TransacaoTelefoneGet() == null || (ParametersGet().TransacaoTelefoneGet().is_telefone_ddd == null || ParametersGet().TransacaoTelefoneGet().is_telefone_ddd.isEmpty())){
                    DadoColetar();
                }
            }
        }
        return lb_ok;
    }
    
    /**
     * Keeps every network index whose configured network name equals the selection, ignoring case.
     * On any match it replaces the datastore list and returns true. Otherwise the list is left
     * unchanged and false is returned.
     */
    final private boolean TransacaoProdutoRedeFiltrar(String as_rede_selecionada) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException{
        int[] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet();
        DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();
        ArrayList lo_arl_rede = new ArrayList();
        boolean lb_ocorreu_filtro = false;
        for (int ln_index = 0; ln_index < ln_rede_index.length; ln_index++) {
            if(lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_index]].io_valor_loja_rede.is_rede!= null && lo_cfg_data.io_cfg_parametro[ln_rede_index[ln_index]].io_valor_loja_rede.is_rede.equalsIgnoreCase(as_rede_selecionada)){
                lo_arl_rede.add(ln_rede_index[ln_index]);
            }
        }
        
        if(!lo_arl_rede.isEmpty()){
            lb_ocorreu_filtro = !lb_ocorreu_filtro;
            io_transaction_manager.io_datastore.RedeIndexSet(lo_arl_rede);
        }
        return lb_ocorreu_filtro;
    }
}
