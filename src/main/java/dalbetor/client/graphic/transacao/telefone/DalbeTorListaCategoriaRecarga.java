/*
 * List field for choosing the recharge category. PreConsistenciaFazer loads the categories from
 * the datastore and picks the single entry automatically. DadoConsistir remembers the selected
 * text, and DadoGravar writes it into the transaction's phone record. DadoConsistir must therefore
 * run before DadoGravar, or null is written.
 */
package dalbetor.client.graphic.transacao.telefone;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorListaCategoriaRecarga extends DalbeTorListaBaseGenerica {

    /**
     * Holds the selection between DadoConsistir and DadoGravar. It stays null if nothing was
     * selected.
     */
    private String is_categoria_selecionada = null;
    
    public DalbeTorListaCategoriaRecarga(){
        super(300, "Categoria");
    }
    
    @Override
    final public void DadoGravar() throws DalbeTorProcessamentoException {
        DadoSet(is_categoria_selecionada);
    }

    @Override
    final protected void DadoSet(String as_dado) {
        io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_categoria_recarga = as_dado;;
    }

    @Override
    final public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        
        io_lt_list.setListData(io_transaction_manager.io_datastore.TransacaoTelefoneCategoriaRecargaCarregar());
        // With only one category there is nothing to choose, so it is selected and the list is
        // locked.
        if(io_lt_list.getModel().getSize() == 1){
            io_lt_list.setSelectedIndex(0);
            setEnabled(false);
        }
        
        if(DalbeTorClient.VISIBLE && isCollect()){
            setVisible(true);
        }else{
            setVisible(false);
        }
        
        // Hidden but still needed: the value is collected through the base DadoColetar without a
        // key or format.
        if (!isVisible() && isCollect()) {
            DadoColetar(null, null);
        }
    }

    @Override
    final public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
        super.DadoConsistir();
        if(io_lt_list.getSelectedValue() != null){
            is_categoria_selecionada = io_lt_list.getSelectedValue().toString();
        }
    }

    @Override
    final protected Object FixedValueGet() {
        // Parameters never supply a fixed category.
        return null;
    }

    final private void DadoColetar() throws DalbeTorProcessamentoException {

    }

    @Override
    final public boolean isCollect() {
        boolean ib_collect = false;
        try {
            // A lookup exception is printed and treated as "do not collect".
            ib_collect = io_transaction_manager.io_datastore.TransacaoTelefoneCategoriaRecargaColetaVerificar();
        } catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex) {
            ex.printStackTrace();
        }
        return ib_collect;
    }
    
}
