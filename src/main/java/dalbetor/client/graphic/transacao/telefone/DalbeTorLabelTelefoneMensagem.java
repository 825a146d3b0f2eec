/*
 * Label that shows the datastore's phone message in bold Helvetica 12, but only in visible mode
 * and only when a message exists; otherwise it hides itself. DadoSet is empty, so the label never
 * writes anything into the transaction.
 */
package dalbetor.client.graphic.transacao.telefone;

import lib.graphic.VeSGui;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorLabelGenerico;
import dalbetor.exception.DalbeTorProcessamentoException;

public class DalbeTorLabelTelefoneMensagem extends DalbeTorLabelGenerico{

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        if(DalbeTorClient.VISIBLE && io_transaction_manager.io_datastore.TelefoneMensagemGet() != null){
            setVisible(true);
            setText(io_transaction_manager.io_datastore.TelefoneMensagemGet());
            setFont(VeSGui.HELVETICA_12_BOLD);
        }else{
            setVisible(false);
        }
    }

    @Override
    protected void DadoSet(String as_dado) {
    }
    
    @Override
    public boolean isCollect(){
        boolean ib_collect = false;
        if(io_transaction_manager.io_datastore.TelefoneMensagemGet() != null){
            ib_collect = true;
        }    
        return false;
    }
    
}
