/*
 * Runs the consultation linked to a card transaction, either installments (financed) or address.
 * DadoConsistir first obtains cardholder confirmation according to the datastore's status for the
 * current PinPad: a simple PinPad confirmation with a dialog fallback, a password confirmation, or
 * an immediate processing exception. If sending is still allowed, it snapshots the datastore state
 * and sends the consult transaction through the manager's progress process. It then shows any
 * receipts or response text, restores the snapshot and the current transaction, and sends either a
 * reset or a close command to the window. PreConsistenciaFazer and isCollect both hide or disable
 * the button when no consultation is linked.
 */
package dalbetor.client.graphic.transacao.cartao;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.graphic.window.VBIWindowPrintTextShow;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSMethod;

import dalbetor.client.graphic.DalbeTorBotaoBaseGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

/**
 * <b>Botão que efetua a consulta vinculada à transação, de parcelas (financiado) ou de endereço.
 * Antes da consulta é solicitada a confirmação do portador conforme a configuração, e ao final o usuário
 * escolhe se continua com a transação ou fecha a janela.
 * **/
public final class DalbeTorBotaoCartaoConsultaGenerica extends DalbeTorBotaoBaseGenerico{
    /**
     * Choices for every yes/no dialog here; JOptionPane returns index 0 ("Sim") equal to
     * OK_OPTION, and index 1 ("Não") is the preselected default.
     */
    final String[] is_options = new String[]{"Sim","Não"};
    public DalbeTorBotaoCartaoConsultaGenerica(){
        super("Consultar");
        // addNotify uses this fixed width to place the button at the window's right edge.
        setSize(80,30);
    }

    /**
     * Solicita a confirmação do portador com senha no PinPad, repetindo até confirmar ou cancelar.
     * @return Valor booleano informando se a confirmação foi efetuada e há informação criptografada da transação.
     * @throws DalbeTorProcessamentoException
     **/
    private final boolean PinPadConfirmacaoComSenha() throws DalbeTorProcessamentoException{
        boolean lb_cancelar = false;
        boolean lb_confirmado;
        // Repeats the PinPad password confirmation until it succeeds or the operator confirms
        // cancellation in the ask-cancel dialog.
        do{
            try{
                io_transaction_manager.io_client.PinpadGet().TransactionWithPasswordConfirm();
                lb_confirmado = true;
            }catch(VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledException ex){
                // A cancellation by the cardholder is reported through a client window exception;
                // any cancellation just counts as not confirmed.
                if(ex instanceof VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException){
                    io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
                }
                lb_confirmado = false;
            }catch(Exception ex){
                // Any other PinPad failure ends the loop at once as a processing exception.
                throw new DalbeTorProcessamentoException(ex);
            }
            if(!lb_confirmado){
                // Calls the ask-cancel action from this button's action map directly and reads
                // whether the operator chose to cancel; the cast requires that action to be
                // registered under COMMAND_ASK_CANCEL.
                DalbeTorWindowTransacaoProcessar.ActionAskCancel lo_action_cancel = ((DalbeTorWindowTransacaoProcessar.ActionAskCancel) getActionMap().get(DalbeTorWindowTransacaoProcessar.COMMAND_ASK_CANCEL));
                lo_action_cancel.actionPerformed(null);
                lb_cancelar = lo_action_cancel.StatusCanceladoGet();
            }
        }while(!lb_confirmado && !lb_cancelar);
        // Even after confirmation, the result is true only if the PinPad holds encrypted
        // transaction information, so the caller skips sending otherwise.
        if(
            lb_confirmado &&
            io_transaction_manager.io_client.PinpadGet().ih_transacao_informacao_criptografada != null
        ){
            return true;
        }
        return false;
    }

    @Override
    public final void DadoGravar() throws DalbeTorProcessamentoException{}

    /**
     * Confirma o portador, efetua a consulta e envia à janela {@link DalbeTorWindowProcessar} o comando de reiniciar ou fechar.
     **/
    @Override
    public final void DadoConsistir() throws Exception, DalbeTorNoFocusChangeSign{
        // Cleared on every confirmation path that fails; it decides between running the consult
        // and closing the window. A status matching none of the three constants leaves it true.
        boolean ib_transaction_send = true;
        Byte ln_confirmacao_portador = io_transaction_manager.io_datastore.StatusConfirmacaoPortadorGet(io_transaction_manager.io_client.PinpadGet());
        boolean ib_confirmar = true;
        if(ln_confirmacao_portador == DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_SIMPLES){
            // Makes the focused dialog button the default while the confirmation dialogs are open;
            // this is reset after the loop.
            UIManager.put("Button.defaultButtonFollowsFocus", true);
            while(ib_confirmar){
                try{
                    // If the PinPad does not confirm, the question from stock message 14 is asked.
                    // "Sim" (0) stops without sending, while "Não" (1) or closing the dialog (-1)
                    // repeats the PinPad confirmation.
                    if(!io_transaction_manager.io_client.PinpadGet().ConfirmMessageDisplay()){
                        int ln_resposta = JOptionPane.showOptionDialog(null,
                            io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(14),false),
                            "",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            is_options,
                            is_options[1]);
                        if(ln_resposta == JOptionPane.OK_OPTION){
                            ib_transaction_send = false;
                        }else{
                            continue;
                        }
                    }
                    // Reached after a PinPad confirmation or a "Sim" answer, ending the loop.
                    ib_confirmar = false;
                }catch(VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByClientException ex){
                    int ln_resposta = JOptionPane.showOptionDialog(null,
                        io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(14),false),
                        "",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        is_options,
                        is_options[1]);
                    // After a cardholder cancel on the PinPad, "Sim" records the cancellation and
                    // stops without sending; any other answer loops back to the PinPad.
                    if(ln_resposta == JOptionPane.OK_OPTION){
                        io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
                        ib_transaction_send = false;
                        ib_confirmar = false;   
                    }
                }
            }
            UIManager.put("Button.defaultButtonFollowsFocus", false);
        }else if(ln_confirmacao_portador == DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_COM_SENHA){
            if(!PinPadConfirmacaoComSenha()){
                ib_transaction_send = false;
            }
        }else if(ln_confirmacao_portador == DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_IMPOSSIBILITADA){
            // Confirmation is impossible, so the method throws before any window command is sent.
            ib_transaction_send = false;
            throw new DalbeTorProcessamentoException(
                io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
                    DalbeTorMessageOld.MessageGet(20),false
                )
            );
        }
        if(ib_transaction_send){
            boolean lb_verifica = true;
            // The base consistency check runs before the consult transaction is prepared.
            super.DadoConsistir();
            // Snapshot restored after the consult, so the datastore's transaction is again the one
            // being entered.
            DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarState lo_state = io_transaction_manager.io_datastore.StateGet();
            DalbeTorTransacao lo_transacao_consulta = io_transaction_manager.io_datastore.TransacaoGet();
            // A product list containing the installments-consult marker selects the financed
            // consult; anything else selects the address consult.
            lo_transacao_consulta.is_tipo = (
                lo_transacao_consulta.is_transacao_produto.contains(DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CONSULTA_PARCELAS) ?
                DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO : DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO
            );
            if(lo_transacao_consulta.is_tipo.equalsIgnoreCase(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO)){
                lo_transacao_consulta.is_resposta_video = "<COMPROVANTE>";
            }
            // The consult transaction is finalized with the client and PinPad before it is sent.
            io_transaction_manager.io_datastore.TransacaoFinalizar(            
                io_transaction_manager.io_client,io_transaction_manager.io_client.PinpadGet()
            );            
            try{
                try{
                    // TransactionSendReceive runs on the client-to-server object through the
                    // manager's process with the "Consultando..." progress text, and the returned
                    // transaction replaces the local reference.
                    lo_transacao_consulta = (DalbeTorTransacao)io_transaction_manager.ProcessAdd(
                        new VeSMethod(
                            io_transaction_manager.io_client_to_server,
                            "TransactionSendReceive",
                            new Class[]{DalbeTorTransacao.class}
                        ),
                        new Object[]{lo_transacao_consulta},
                        Boolean.TRUE,
                        "Consultando...",
                        null
                    );            
                    if(lo_transacao_consulta.io_problem == null){
                        // Only the first "<REIMPRESSAO>" marker is removed from each receipt text.
                        String is_comprovante_primeira_via    = (lo_transacao_consulta.is_comprovante_primeira_via            == null ? null : lo_transacao_consulta.is_comprovante_primeira_via.replaceFirst("<REIMPRESSAO>",""));
                        String is_comprovante_segunda_via    = (lo_transacao_consulta.is_comprovante_segunda_via             == null ? null : lo_transacao_consulta.is_comprovante_segunda_via.replaceFirst("<REIMPRESSAO>",""));
                        String is_comprovante_resumido        = (lo_transacao_consulta.is_comprovante_resumido                == null ? null : lo_transacao_consulta.is_comprovante_resumido.replaceFirst("<REIMPRESSAO>",""));
                        if(
                            (is_comprovante_primeira_via != null && is_comprovante_primeira_via.length() > 0) ||
                            (is_comprovante_segunda_via != null && is_comprovante_segunda_via.length() > 0) ||
                            (is_comprovante_resumido != null && is_comprovante_resumido.length() > 0)
                        ){
                            // Non-null receipts are joined with CRLF; for example a first copy
                            // "A", no second copy and summary "C" give "A\r\nC".
                            io_transaction_manager.io_client.ComprovanteMostrar(
                                (
                                    (is_comprovante_primeira_via != null ? is_comprovante_primeira_via + "\r\n" : "") +
                                    (is_comprovante_segunda_via != null ? is_comprovante_segunda_via + "\r\n" : "") +
                                    (is_comprovante_resumido != null ? is_comprovante_resumido : "")
                                ),
                                false
                            );
                        }else if(
                            lo_transacao_consulta.is_resposta_video != null &&
                            lo_transacao_consulta.is_resposta_video.trim().length() != 0
                        ){
                            if(lo_transacao_consulta.is_resposta_video.contains("\f")){//o form feed separa a mensagem exibida do texto a imprimir
                                String[] ls_mensagem = lo_transacao_consulta.is_resposta_video.split("\f");
                                // Example: "Negada\fTEXTO" shows "Negada" in an error window and
                                // opens "TEXTO" in the print-text window; an empty part is
                                // skipped.
                                if(ls_mensagem.length > 0 && ls_mensagem[0] != null && ls_mensagem[0].length() > 0){
                                    VBIWindowMessage.ErrorShow(ls_mensagem[0]);
                                }
                                if(ls_mensagem.length > 1 && ls_mensagem[1] != null && ls_mensagem[1].length() > 0){
                                    new VBIWindowPrintTextShow(ls_mensagem[1],false,false);
                                }
                            }else{
                                VBIWindowMessage.ErrorShow(lo_transacao_consulta.is_resposta_video);
                            }
                        }else{
                            // Neither receipts nor response text came back, so a generic denial
                            // message is shown.
                            VBIWindowMessage.ErrorShow("Operação negada pela rede.");
                        }
                    }
                }catch(VeSWindowProgress.VeSWindowProgressException ex){
                    // A progress-window exception clears the problem, so the finally block throws
                    // nothing and the flow continues.
                    lo_transacao_consulta.io_problem = null;
                }catch(Throwable ex){
                    // If ProcessAdd itself threw, the reference still points to the transaction
                    // that was sent, and the error is stored there for the finally block.
                    lo_transacao_consulta.io_problem = ex;
                }finally{                
                    // Processing exceptions are rethrown unchanged, client code 30001 becomes
                    // stock message 21 filled with two names, and anything else is wrapped.
                    if(lo_transacao_consulta.io_problem != null){
                        if(lo_transacao_consulta.io_problem instanceof DalbeTorProcessamentoException){
                            throw (DalbeTorProcessamentoException)lo_transacao_consulta.io_problem;
                        }else if((lo_transacao_consulta.io_problem instanceof DalbeTorClientException) && (((DalbeTorClientException) lo_transacao_consulta.io_problem).in_code == 30001)){
                                DalbeTorProcessamentoException lo_ex_processamento = new DalbeTorProcessamentoException(
                                io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
                                    DalbeTorMessageOld.MessageGet(21),
                                            new Object[]{
                                                            "V&SPague Client",
                                                            "V&SPague Server"
                                                        },
                                    false));
                                lo_transacao_consulta.io_problem = lo_ex_processamento;
                                throw lo_ex_processamento;
                        }else{
                                throw new DalbeTorProcessamentoException(lo_transacao_consulta.io_problem);
                            }
                    }
                }
            }catch(Exception ex){
                // Every exception from the consult, including those raised in the finally block,
                // is reported here, so execution continues to the state restore.
                io_transaction_manager.io_client.new V$PagueClientWindowException(ex);
            }
            // Restores the pre-consult snapshot and makes the datastore's transaction current
            // again in the manager.
            io_transaction_manager.io_datastore.StateRecovery(lo_state);
            io_transaction_manager.TransactionSet(io_transaction_manager.io_datastore.TransacaoGet());
            if(lb_verifica){
                UIManager.put("Button.defaultButtonFollowsFocus", true);
                int ln_resposta = JOptionPane.showOptionDialog(null,
                "Deseja continuar com a transação?",
                "",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                is_options,
                is_options[1]);
                UIManager.put("Button.defaultButtonFollowsFocus", false);
                // "Sim" resets the processing window to continue the transaction; any other answer
                // closes it.
                if(ln_resposta == JOptionPane.OK_OPTION){
                    DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this,DalbeTorWindowProcessar.COMMAND_RESET_WINDOW_PROCESS);
                }else{
                    DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this,DalbeTorWindowProcessar.COMMAND_CLOSE_WINDOW);
                }
            }else{
                DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this,DalbeTorWindowProcessar.COMMAND_CLOSE_WINDOW);
            }
        }else{
            // Reached when confirmation failed or was refused.
            DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this,DalbeTorWindowProcessar.COMMAND_CLOSE_WINDOW);
        }
    }
    
    /**
     * Oculta o botão quando não há consulta vinculada à transação.
     * @throws DalbeTorProcessamentoException Lançada quando o método {@link DalbeTorConfiguracaoPesquisar#TransacaoConsultaVinculadaVerificar()} falha.
     **/
    @Override
    public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException{
        // The button is hidden when the transaction has no linked consultation; a failure of the
        // check propagates.
        if(!io_transaction_manager.io_datastore.TransacaoConsultaVinculadaVerificar()){
            setVisible(false);
        }
    }
    

    /**
     * Posiciona o botão junto à borda direita da janela.
     **/
    @Override
    public final void addNotify(){
        super.addNotify();
        // Places the button 20 pixels in from the window's right edge; for example a 600-wide
        // window and an 80-wide button give x = 500. It needs the window ancestor, so it runs
        // after super.addNotify.
        setLocation((SwingUtilities.getWindowAncestor(this).getWidth()-(getWidth()+20)),getY());
    }
    
    @Override
    public final boolean isCollect(){
        boolean ib_collect = false;
        try{
            // A failure of the check is printed and the button reports no collection.
            ib_collect = io_transaction_manager.io_datastore.TransacaoConsultaVinculadaVerificar();
        }catch(DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex){
            ex.printStackTrace();
        }
        return ib_collect;
    }
}
