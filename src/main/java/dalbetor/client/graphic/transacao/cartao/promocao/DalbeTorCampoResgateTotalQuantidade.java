/*
 * Provides a disabled numeric field showing the available quantity of the chosen reward.
 * PreConsistenciaFazer fills it from io_resgate.in_quantidade. When the client is visible the
 * field shows the value; otherwise it stays hidden but still holds the value. DadoConsistir shows
 * the reward name and quantity on the pinpad, then opens a DalbeTorWindowResgateQuantidade with
 * the same values. If that window reports cancellation, it sends the reset command to the
 * enclosing window. DadoGravar and DadoSet are empty, so this field writes nothing back into the
 * transaction.
 */
package dalbetor.client.graphic.transacao.cartao.promocao;

import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.administracao.DalbeTorWindowAdministracaoCartaoResgatar;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoResgateTotalQuantidade extends DalbeTorCampoBaseNumericoGenerico
{
    /*** constantes *********************************************************/
    
    public static final String IS_NAME_DEFAULT = "Quantidade";
    public static final int IN_WIDTH_DEFAULT = 20;
    public static final int IN_MAX_COLUMNS_DEFAULT = 2;
    
    /*** construtores *******************************************************/
    
    public DalbeTorCampoResgateTotalQuantidade(String as_valor_default) 
    {
        super(IN_WIDTH_DEFAULT, IN_MAX_COLUMNS_DEFAULT, IS_NAME_DEFAULT,as_valor_default);
    }
    
    /**
     * Uses an empty default value.
     */
    public DalbeTorCampoResgateTotalQuantidade()
    {
        this("");
    }
    
    /*** metodos via heranca *************************************************/
    
    @Override
    public void DadoGravar() throws DalbeTorProcessamentoException 
    {
    }
    
    /**
     * Left empty, so the shown quantity is never stored back into the redemption.
     */
    @Override
    protected void DadoSet(VeSInteger an_dado) 
    {
    }

    @Override
    public void DadoConsistir() throws DalbeTorProcessamentoException,DalbeTorNoFocusChangeSign 
    {
        // Only a non-null pinpad is required here, and display errors are only printed.
        if(io_transaction_manager.io_client.PinpadGet() != null)
        {            
            try 
            {
                io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar(io_transaction_manager.TransactionGet().io_promocao.io_resgate.is_nome+"\n"+"QUANTIDADE: "+io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_quantidade));
            } 
            catch(VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex) 
            {
                ex.printStackTrace();
            }
        }
        
        DalbeTorWindowResgateQuantidade lo_window = new DalbeTorWindowResgateQuantidade(io_transaction_manager);
        lo_window.EcupomTextoSetar(io_transaction_manager.TransactionGet().io_promocao.io_resgate.is_nome);
        lo_window.QuantidadeTextoSetar(io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_quantidade+"");
        // In automation mode the window is created but not shown. The cancellation it reports
        // afterwards still decides whether the reset command is sent.
        lo_window.setVisible(DalbeTorClient.VISIBLE);
        
        if(lo_window.ResgateCancelado())
        {
            DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowAdministracaoCartaoResgatar.COMMAND_RESET_WINDOW_PROCESS);
        }
    }

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
    {
        if(DalbeTorClient.VISIBLE)
        {
            setVisible(true);
            setText(io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_quantidade+"");
            // The field is disabled in both modes, so the quantity is display-only.
            setEnabled(false);
        } 
        else
        {
            setVisible(false);
            setEnabled(false);

            // Outside visible mode, the value is set through setVeSInteger, so the field holds it
            // without being shown.
            setVeSInteger(io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_quantidade);
        }
    }
    
    @Override
    protected VeSInteger FixedValueGet() 
    {
        // No preset value.
        return null;
    }

    @Override
    public boolean isCollect() 
    {
        // Always true, so this field is always part of collection.
        return true;
    }
}
