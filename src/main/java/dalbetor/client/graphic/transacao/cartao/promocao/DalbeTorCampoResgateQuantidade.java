/*
 * Provides a two-digit text field for how many units of the chosen reward to redeem.
 * PreConsistenciaFazer installs the "##" mask and shows the reward name and available quantity on
 * a connected pinpad. It then hides the field and, in client mode 3, asks the automation when
 * collection is allowed and no amount is already recorded. DadoConsistir rejects an empty field,
 * zero or less, and any amount above the available quantity. DadoSet stores a non-blank amount in
 * io_resgate.in_resgate, and FixedValueGet then reports that amount as the field's preset value.
 */
package dalbetor.client.graphic.transacao.cartao.promocao;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoResgateQuantidade extends DalbeTorCampoBaseTextoGenerico 
{
    /*** constantes *********************************************************/
    
    public static final String IS_NAME_DEFAULT = "Resgatar";
    public static final int IN_WIDTH_DEFAULT = 20;
    /**
     * Two columns match the "##" mask, so at most two digits can be entered.
     */
    public static final int IN_MAX_COLUMNS_DEFAULT = 2;
    
    /*** atributos **********************************************************/
    
    MaskFormatter io_mf_formato=new MaskFormatter();
    
    /*** construtores *******************************************************/
    
    public DalbeTorCampoResgateQuantidade() 
    {
        super(IN_WIDTH_DEFAULT, IN_MAX_COLUMNS_DEFAULT, IS_NAME_DEFAULT);
    }
    
    /*** metodos via heranca *************************************************/

    @Override
    public final void DadoGravar() throws DalbeTorProcessamentoException 
    {
        super.DadoGravar();
    }
    
    @Override
    protected final void DadoSet(String as_dado) 
    {
        // Blank input is ignored, so an earlier in_resgate value is kept.
        if(as_dado != null && !as_dado.trim().isEmpty()) 
            io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_resgate = new VeSInteger(as_dado);
    }
    
    @Override
    public final void DadoConsistir() throws DalbeTorProcessamentoException,DalbeTorNoFocusChangeSign 
    {
        String ls_text = getText().trim();
        
        /*** validar se campo ficou vazio com o usuario ***/

        if(ls_text.isEmpty())
            throw new DalbeTorNoFocusChangeSign();
        
        VeSInteger ln_quantidade = new VeSInteger(ls_text);
        
        // For example, with in_quantidade 5, entering 7 makes compareTo negative and raises the
        // error, while entering 5 or less returns normally.
        if(ln_quantidade.intValue() > 0)
        {
            if(io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_quantidade.compareTo(ln_quantidade)<0)
            {
                // When visible, an error box is shown and DalbeTorNoFocusChangeSign keeps focus on
                // the field. In automation mode a processing exception is thrown instead.
                if(DalbeTorClient.VISIBLE)
                {
                    VBIWindowMessage.ErrorShow("VALOR INFORMADO SUPERIOR A QUANTIDADE DISPONÍVEL");
                    throw new DalbeTorNoFocusChangeSign();
                }

                else throw new  DalbeTorProcessamentoException("VALOR INFORMADO SUPERIOR A QUANTIDADE DIPONÍVEL");
            }

            else return;
        }

        else
        {
            // This branch also catches negative values, since anything not above zero lands here.
            if(DalbeTorClient.VISIBLE)
            {
                VBIWindowMessage.ErrorShow("VALOR INFORMADO NÃO PODE SER ZERO");
                throw new DalbeTorNoFocusChangeSign();
            }

            else throw new  DalbeTorProcessamentoException("VALOR INFORMADO NÃO PODE SER ZERO");
        }
    }

    @Override
    public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
    {
        /*** formatar campo ***/

        MaskSet("##");

        /*** enviar informações para o PIN-PAD ***/

        if(io_transaction_manager.io_client.PinpadGet() != null && io_transaction_manager.io_client.PinpadGet().Connected())
            try 
            {
                // Pinpad display errors are only printed, so preparing the field goes on.
                io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar(io_transaction_manager.TransactionGet().io_promocao.io_resgate.is_nome+"\n"+"QUANTIDADE: "+io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_quantidade));
            } 
            catch(VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex) 
            {
                ex.printStackTrace();
            }

        // copia local
        boolean lb_coletar = this.isCollect();

        // The field is hidden whether or not the automation is asked below.
        setVisible(false);

        /*** coletar dados se permitido ***/

        if(lb_coletar && io_transaction_manager.io_client.in_mode == 3 && FixedValueGet() == null)
        {
            // The prompt reads, for example, "name\nQUANTIDADE: 4\r\nRESGATAR?". Focus then moves
            // to the next component.
            this.DadoColetar(io_transaction_manager.TransactionGet().io_promocao.io_resgate.is_nome+"\n"+"QUANTIDADE: "+io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_quantidade+"\r\n"+"RESGATAR?", null);

            this.transferFocus();
        }    
    }

    @Override
    protected final String FixedValueGet() 
    {
        // Once an amount is stored, it comes back as text. A non-null result here stops
        // PreConsistenciaFazer from asking the automation again.
        return io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_resgate == null ? null : io_transaction_manager.TransactionGet().io_promocao.io_resgate.in_resgate+"";
    }
    
    public final void MaskSet(String as_mask)
    {
        try 
        {
            // If setMask throws ParseException, install is skipped, and the field stays without a
            // formatter.
            io_mf_formato.uninstall();
            io_mf_formato.setMask(as_mask);
            io_mf_formato.install(this);
        } 
        
        catch (ParseException e)
        { 
        }
    } 
    
    @Override
    public final boolean isCollect()
    {
        // Collection requires a transaction, a promotion, a chosen redemption and at least one
        // e-coupon. Any one missing gives false.
        if(io_transaction_manager.TransactionGet() != null && io_transaction_manager.TransactionGet().io_promocao != null && io_transaction_manager.TransactionGet().io_promocao.io_ecupons != null && io_transaction_manager.TransactionGet().io_promocao.io_resgate != null &&  io_transaction_manager.TransactionGet().io_promocao.io_ecupons.length > 0)
            return true;
        else return false;
    }
}
