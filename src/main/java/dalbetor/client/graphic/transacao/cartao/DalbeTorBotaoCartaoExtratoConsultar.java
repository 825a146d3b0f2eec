package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.structure.DalbeTorTransacao;

/**
 * <b>Botão que efetua a consulta de extrato do cartão.
 * O extrato do moedeiro é lido do PinPad e definido no campo io_moedeiro_extrato antes do envio ao servidor.
 * **/
public final class DalbeTorBotaoCartaoExtratoConsultar extends DalbeTorBotaoBaseProcessarGenerico{
    @Override
    protected final void TransactionReceivedVerify() throws Exception{}

    /**
     * Preenche o campo io_moedeiro_extrato com o extrato lido do PinPad e envia a transação ao servidor.
     **/
    @Override
    protected final void TransactionToServerSendAndReceive() throws Exception{
        // The wallet statement is read from the PinPad before sending so that it travels with the
        // transaction.
        io_transaction_manager.TransactionGet().io_moedeiro_extrato = io_transaction_manager.io_client.PinpadGet().MoedeiroExtratoGet();
        ib_transaction_wait = true;
        super.TransactionToServerSendAndReceive();
    }
    
    /**
     * Quando a impressão do comprovante não é permitida e a transação foi aprovada, mostra o comprovante na tela.
     **/
    @Override
    protected final void TransactionResultOnVideoShow() {
        if(
            !io_transaction_manager.io_datastore.PermiteImpressaoComprovanteVerificar() &&
            ib_transacao_aprovada
        ){
            DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
            // The vias are joined without separators, in the order first via, summary, second via.
            io_transaction_manager.io_client.ComprovanteMostrar(lo_transaction.is_comprovante_primeira_via+lo_transaction.is_comprovante_resumido+lo_transaction.is_comprovante_segunda_via,false);
            // The vias are cleared after being shown, so later steps find no receipt text.
            lo_transaction.is_comprovante_segunda_via = null;
            lo_transaction.is_comprovante_resumido = null;
            lo_transaction.is_comprovante_primeira_via = null;
        }else{
            super.TransactionResultOnVideoShow();
        }
    }
    
    /**
     * Indica que o botão sempre efetua a coleta.
     * @return Valor booleano sempre retornado como <i>verdadeiro (true)</i>.
     **/
    @Override
    public final boolean isCollect(){
        return true;
    }
}
