/*
 * Money input field, limited to 0.00–9999.99 and shown as "#,##0.00", for the unit value of the
 * last product item in the current transaction. isCollect decides whether the value is asked for.
 * PreConsistenciaFazer either sets visibility or collects the value without a screen, and DadoSet
 * stores the accepted value in that last item.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.exception.DalbeTorProcessamentoException;

@SuppressWarnings ("serial")
public final class VSPagueCampoProdutoValorUnitario extends DalbeTorCampoBaseDinheiroGenerico
{
  public VSPagueCampoProdutoValorUnitario ( )
  {
    // call-super
    super ( new VeSDecimal ( 0.00 ), new VeSDecimal ( 9999.99 ), null, "Valor do Produto", "#,##0.00" );
  }

  @Override
  public boolean isCollect ( )
  {
    // Collection needs three things: a product array, a unit-value flag on its last item that is
    // non-null and true, and a true result from the datastore's TransacaoValorColetaVerificar. A
    // null flag counts as "do not collect".
    if ( io_transaction_manager.TransactionGet ( ).io_produto_servico != null && io_transaction_manager.TransactionGet ( ).io_produto_servico [ io_transaction_manager.TransactionGet ( ).io_produto_servico.length - 1 ].ValorUnitarioColetarGet ( ) != null &&
         io_transaction_manager.TransactionGet ( ).io_produto_servico [ io_transaction_manager.TransactionGet ( ).io_produto_servico.length - 1 ].ValorUnitarioColetarGet ( ) && io_transaction_manager.io_datastore.TransacaoValorColetaVerificar ( ) )
      return true;
    else
      return false;
  }

  @Override
  protected VeSDecimal FixedValueGet ( )
  {
    return null;
  }

  @Override
  protected void FixedValueSet ( VeSDecimal an_value )
  { }

  @Override
  protected final void DadoSet ( VeSDecimal an_dado )
  {
    // A null value leaves the item's unit value unchanged.
    if ( an_dado != null )
      io_transaction_manager.TransactionGet ( ).io_produto_servico [ io_transaction_manager.TransactionGet ( ).io_produto_servico.length - 1 ].ValorUnitarioSet ( an_dado );
  }

  @Override
  public final void PreConsistenciaFazer ( ) throws DalbeTorProcessamentoException
  {
    final boolean lb_collect = this.isCollect ( );
    // When the screen is in use, or when nothing is to be collected, only visibility changes.
    // Otherwise the value is collected without display, using the ".##" pattern.
    if ( DalbeTorClient.VISIBLE || ! lb_collect )
      this.setVisible ( lb_collect );
    else
      this.DadoColetar ( null, ".##" );
  }

}
