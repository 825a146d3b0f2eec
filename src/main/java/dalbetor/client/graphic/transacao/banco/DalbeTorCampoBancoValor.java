package dalbetor.client.graphic.transacao.banco;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.structure.DalbeTorTransacao;

/** Campo de dinheiro para uma transacao
  *
  */
public class DalbeTorCampoBancoValor extends DalbeTorCampoBaseDinheiroGenerico
{
    /**
     * Shared TransacaoBanco. FixedValueGet, FixedValueSet and DadoSet all use in_banco_valor on
     * it.
     */
    private final DalbeTorTransacao.TransacaoBanco io_transacao_banco;
    
    /** Cria o campo banco valor
     */
    public DalbeTorCampoBancoValor(DalbeTorTransacao.TransacaoBanco ao_transacao_banco )
    {
        // Label shown for the field.
        super("Valor");
        
        io_transacao_banco      = ao_transacao_banco;
        
    } //---------------------------------------------------------------------
    /** 
     *           Obtem o valor fixo para o campo.
     * @return  (VeSDecimal) Valor fixo.
     * @access  protected
     */
    protected VeSDecimal FixedValueGet()
    {
        return io_transacao_banco.in_banco_valor;
    } //---------------------------------------------------------------------    

           
    /** 
     *           Define o valor fixo para o campo.
     * @param   an_value - (VeSDecimal) Valor fixo.
     * @access  protected
     */
    final protected void FixedValueSet(VeSDecimal an_value)
    {
        // Writes the same slot as DadoSet, so a fixed value and a typed value overwrite each
        // other, and the last write wins.
        io_transacao_banco.in_banco_valor = an_value;
    } // --------------------------------------------------------------------
    /** 
     *           Coloca dentro dos dados da transacao.
     * @param   an_dado - (VeSDecimal)Dado a ser inserido.
     * @access  protected
     */
    protected void DadoSet(VeSDecimal an_dado)
    {
        io_transacao_banco.in_banco_valor = an_dado;
    } //---------------------------------------------------------------------

    /** 
     *           Indica se o campo deve ser coletado.
     * @return  Sempre false.
     */
    public boolean isCollect()
    {
        // Never collected. The value comes only from what is already in in_banco_valor.
        return false;
    } //---------------------------------------------------------------------
}
//END FILE
