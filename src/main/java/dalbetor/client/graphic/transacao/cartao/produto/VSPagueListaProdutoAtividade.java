/*
 * Lists the keys of the transaction manager's activity-branch map. On selection it starts a new
 * one-item product array holding the chosen branch, which the principal product list reads to look
 * up its products. Without a screen, the choice is collected directly when isCollect allows it.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import javax.swing.ScrollPaneConstants;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorProdutoVendaItem;

@SuppressWarnings("serial")
public final class VSPagueListaProdutoAtividade extends DalbeTorListaBaseGenerica
{
  public VSPagueListaProdutoAtividade( )
  {
    // call-super
    super( 240, "Ramo Atividade" );
  }

  @Override
  protected Object FixedValueGet( )
  {
    return null;
  }

  @Override
  protected void DadoSet( String as_dado )
  {
    // Any earlier product items are discarded, so the chosen branch always starts a fresh array of
    // one item.
    io_transaction_manager.TransactionGet().io_produto_servico = new DalbeTorProdutoVendaItem[ 1 ];
    io_transaction_manager.TransactionGet().io_produto_servico[ 0 ] = new DalbeTorProdutoVendaItem( );
    io_transaction_manager.TransactionGet().io_produto_servico[ 0 ].is_ramo_atividade = as_dado;
  }

  @Override
  public void PreConsistenciaFazer( ) throws DalbeTorProcessamentoException
  {
    // Exibe a lista de ramos de atividade se existir,
    // caso contrário a tela nao é mostrada.
    final Object lo_obj_ramo_atividade [ ] = this.io_transaction_manager.RamoAtividadeGet( ) != null && this.io_transaction_manager.RamoAtividadeGet( ).size( ) > 0 ? this.io_transaction_manager.RamoAtividadeGet( ).keySet().toArray( ) : null;

    // The screen is simply hidden when the transaction has no product or no branches exist.
    if ( this.io_transaction_manager.TransactionGet().is_transacao_produto == null || lo_obj_ramo_atividade == null || lo_obj_ramo_atividade.length <= 0 )
      this.setVisible( false );
    else{
      this.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
      io_lt_list.setListData( lo_obj_ramo_atividade );

      if( DalbeTorClient.VISIBLE )
        super.PreConsistenciaFazer( );
      else{
        // Without a screen the list stays hidden and is collected directly, but only when
        // isCollect is true.
        this.setVisible( false );
        if( this.isCollect( ) )
          this.DadoColetar( null, null );
      }
    }
  }
}
