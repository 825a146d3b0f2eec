/*
 * Lists the promotion's e-coupons so a reward can be chosen for redemption. PreConsistenciaFazer
 * first turns the current transaction into a card redemption and shows a message on the pinpad. It
 * then fills the list with numbered entries such as "01-name" and either presents the list or, in
 * automation mode, collects through DadoColetar. DadoGravar hands the selected entry to DadoSet,
 * which finds the e-coupon by name and builds io_resgate from it. The quantity fields and the
 * redeem button later read that io_resgate.
 */
package dalbetor.client.graphic.transacao.cartao.promocao;

import javax.swing.JScrollPane;

import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSNumber;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorListaResgatePromocional extends DalbeTorListaBaseGenerica 
{
    /*** construtores *******************************************************/
    
    public DalbeTorListaResgatePromocional() 
    {
        super("Promoção");
    }

    /*** metodos via heranca *************************************************/
    
    @Override
    protected Object FixedValueGet() 
    {
        // No preset value.
        return null;
    }

    @Override
    public void DadoGravar() throws DalbeTorProcessamentoException 
    {
        // The selected value is one of the strings built in PreConsistenciaFazer.
        DadoSet(io_lt_list.getSelectedValue().toString());
    }
    
    @Override
    protected void DadoSet(String as_dado) 
    {
        if(as_dado != null)
        {
            // Only the first hyphen becomes "@" before the split. For example, "03-Cafe-Grande"
            // gives ["03", "Cafe-Grande"], so ls_dado[1] is the full coupon name.
            String ls_dado[] = as_dado.replaceFirst("-", "@").split("@");
            
            // Coupons are matched by name, not by list position. With no break, a later coupon
            // with the same name replaces an earlier match.
            for(int ln=0; ln < io_transaction_manager.TransactionGet().io_promocao.io_ecupons.length; ln++)
                if(ls_dado[1].equals(io_transaction_manager.TransactionGet().io_promocao.io_ecupons[ln].is_nome))
                {
                    // The redemption takes the coupon's code, type, name, balance quantity and
                    // in_resgate.
                    io_transaction_manager.TransactionGet().io_promocao.io_resgate = io_transaction_manager.TransactionGet().io_promocao.new Resgate(io_transaction_manager.TransactionGet().io_promocao.io_ecupons[ln].is_codigo, 
                                                                                                                                                     io_transaction_manager.TransactionGet().io_promocao.io_ecupons[ln].is_tipo, 
                                                                                                                                                     io_transaction_manager.TransactionGet().io_promocao.io_ecupons[ln].is_nome, 
                                                                                                                                                     io_transaction_manager.TransactionGet().io_promocao.io_ecupons[ln].in_saldo_quantidade, 
                                                                                                                                                     io_transaction_manager.TransactionGet().io_promocao.io_ecupons[ln].in_resgate);
                }
        }
    }
    
    @Override
    public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
    {
        super.DadoConsistir(); // sobrecarga para usar as informações internas do método herdado
    }
    
    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
    {
        // The transaction is set up as a redemption before the list is shown or collected.
        TransacaoResgateAlimentar();
        
        if(io_transaction_manager.io_client.PinpadGet() != null)
        {            
            try 
            {
                io_transaction_manager.io_client.PinpadGet().PP_Display(io_transaction_manager.io_client.PinpadGet().DisplayFormatar("RESGATE DE\nPREMIOS"));
            } 
            catch(VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex) 
            {
                ex.printStackTrace();
            }
        }
            
        /*** entrada de dados ***/
        
        setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        /*** carregar array list ***/

        String[] ls_ecupons = new String[io_transaction_manager.TransactionGet().io_promocao.io_ecupons.length];
        // The counter is incremented before formatting, so numbering starts at 1. For example, the
        // third coupon becomes "03-" followed by its name.
        int ln_contador_cupom = 0;
        
        for(int ln=0;ln < io_transaction_manager.TransactionGet().io_promocao.io_ecupons.length; ln++)
        {
            ls_ecupons[ln] = VeSNumber.format(++ln_contador_cupom, "00") + "-" + io_transaction_manager.TransactionGet().io_promocao.io_ecupons[ln].is_nome;
        }
        
         // This replaces whatever the list held before.
         io_lt_list.setListData(ls_ecupons);
        
        if(DalbeTorClient.VISIBLE)
        {   
            // The first entry is preselected, so DadoGravar has a selection when the list has
            // items.
            if(io_lt_list.getModel().getSize()>=1)
                io_lt_list.setSelectedIndex(0);
            
            super.PreConsistenciaFazer();
        }
        
        else if (isCollect())
        {
            // In automation mode the list is hidden and data is collected only when there are
            // coupons. With none, nothing is collected here.
            setVisible(false);
            DadoColetar(null,null);
        }
    }

    public void TransacaoResgateAlimentar()
    {
        /*** inicializar estrutura da transacao ***/

        io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_numero  = io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_numero!=null ? io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_numero: io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_numero.getBytes();
        io_transaction_manager.TransactionGet().is_tipo                                = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_RESGATAR;
        // The leg is cleared, and the current NSU becomes the original NSU for the redemption.
        io_transaction_manager.TransactionGet().in_perna                               = null; 
        io_transaction_manager.TransactionGet().in_nsu_original                        = io_transaction_manager.TransactionGet().in_nsu;
    }
    
    @Override
    public boolean isCollect()
    {
        // Collection requires a promotion with at least one e-coupon.
        if(io_transaction_manager.TransactionGet().io_promocao != null && io_transaction_manager.TransactionGet().io_promocao.io_ecupons != null && io_transaction_manager.TransactionGet().io_promocao.io_ecupons.length > 0)
            return true;
        else return false;
    }
}
