package dalbetor.client.graphic.transacao.banco;

import lib.type.VeSInteger;

import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoBancoConta;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Account field bound to one TransacaoBanco. It reads and writes in_banco_conta directly on that
 * object, and isCollect is always false, so it is never collected.
 */
public class DalbeTorCampoBancoConta extends DalbeTorCampoTransacaoBancoConta
{
    private final DalbeTorTransacao.TransacaoBanco io_transacao_banco;
    
    /**
     * The reference is not checked here. A null value fails only when the field is read or set.
     */
    public DalbeTorCampoBancoConta(DalbeTorTransacao.TransacaoBanco ao_transacao_banco)
    {
        io_transacao_banco                      = ao_transacao_banco;
		
    } //---------------------------------------------------------------------

    
    /** Retorna o valor fixo do campo.
     * @return VeSInteger - Valor fixo do campo.
     */
    protected VeSInteger FixedValueGet()
    {
        return io_transacao_banco.in_banco_conta;
    } //---------------------------------------------------------------------

    /** Grava o dado na transacao banco.
     * @param an_dado (VeSInteger) Dado do campo.
     */
    protected void DadoSet(VeSInteger an_dado)
    {
        io_transacao_banco.in_banco_conta = an_dado;
    } //---------------------------------------------------------------------

    /** 
     *           Indica se o campo deve ser coletado.
     * @return  Sempre false.
     */
    public boolean isCollect()
    {
        return false;
    } //---------------------------------------------------------------------
}
//END FILE
