package dalbetor.client.graphic.transacao.cartao.produto;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ScrollPaneConstants;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorProdutoVendaItem;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

/******************************************************************************
 * Tela para listar os produtos principais para a seleção
 *****************************************************************************/
@SuppressWarnings("serial")
public final class VSPagueListaProdutoPrincipal extends DalbeTorListaBaseGenerica
{
  public VSPagueListaProdutoPrincipal( )
  {
    // call-super
    super( 240, "Produtos e Serviços" );
  }

  /**
   * Reads the current selection. The list is disabled afterwards so the group cannot be changed
   * again.
   */
  @Override
  public final void DadoGravar( ) throws DalbeTorProcessamentoException
  {
    this.DadoSet( io_lt_list.getSelectedValue ( ).toString ( ) );

    //Mantem o componente sempre disabled apos mudar
    this.setEnabled( false );
  }

  @Override
  protected final void DadoSet( String as_dado )
  {
    if ( as_dado != null )
    {
      // Expects "code-description", for example "12-Combustivel", which gives code 12 and
      // description "Combustivel". Only the first hyphen splits, so later hyphens stay in the
      // description. Without a hyphen, indexOf gives -1 and substring throws.
      final int ln_indice_primeiro_hifen = as_dado.indexOf ( "-" );
      final VeSInteger ln_codigo = new VeSInteger ( as_dado.substring ( 0, ln_indice_primeiro_hifen ) );
      final String ls_produto_escolhido = as_dado.substring ( ln_indice_primeiro_hifen + 1 );

      // An existing list is reused and its last item is overwritten in place. Otherwise a one-item
      // list is created.
      DalbeTorProdutoVendaItem lo_produto = null;

      // habilitar os dados para adicao de mais produtos
      if ( io_transaction_manager.TransactionGet ( ).io_produto_servico == null )
        lo_produto = ( io_transaction_manager.TransactionGet ( ).io_produto_servico = new DalbeTorProdutoVendaItem [ ] { new DalbeTorProdutoVendaItem ( ) } ) [ 0 ];
      else
        lo_produto = io_transaction_manager.TransactionGet ( ).io_produto_servico[ io_transaction_manager.TransactionGet ( ).io_produto_servico.length - 1 ];
      // set-code-product
      lo_produto.GrupoCodigoSet ( ln_codigo );

      // set-name-product
      lo_produto.GrupoDescricaoSet ( ls_produto_escolhido );

      // Definir a tabela indicada do produto
      this.TabelaIndicadaSet ( lo_produto );

      // pegar a configuracao de multipla coleta dos produtos
      this.MulticoletaProdutoHabilitar ( lo_produto );

      // salvar o nome do produto princiapl
      this.io_transaction_manager.TransactionGet ( ).is_transacao_produto_servico_grupo = lo_produto.GrupoDescricaoGet ( );
   }

  }

  /**
   * Define a tabela indiada dos produtos.
   *
   * @param ao_produto
   */
  private final void TabelaIndicadaSet( DalbeTorProdutoVendaItem ao_produto )
  {
    // alocar a configuracao atual
    final DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet ( );

    // alocar a configuracao atual
    final int [ ] [ ] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet ( );

    // A chip tag always decides the table. Otherwise the configured table is used only when a
    // parameter index exists and its value is non-null. In every other case the item's table stays
    // as it was.
    if ( this.io_transaction_manager.TransactionGet ( ).TransacaoCartaoGet ( ).is_tag_chip != null )
      // pagamento via C.I. (Cartăo Inteligente)
      ao_produto.TabelaIndicadaSet ( new VeSInteger ( 214L ) );
    else if ( ln_parametro_index.length > 0 && lo_cfg_data.io_cfg_parametro [ ln_parametro_index [ 0 ] [ 0 ] ].io_valor_loja_parametro [ ln_parametro_index [ 0 ] [ 1 ] ].in_tabela_indicada_produto != null )
      // outros cartoes
      ao_produto.TabelaIndicadaSet ( lo_cfg_data.io_cfg_parametro [ ln_parametro_index [ 0 ] [ 0 ] ].io_valor_loja_parametro [ ln_parametro_index [ 0 ] [ 1 ] ].in_tabela_indicada_produto );
  }

  /**
   * Pega a configuração de múltipla  coleta de produtos,
   *
   * @param ao_produto_servico O produto que sera avaliado se tem a opção de múltipla coleta
   */
  private final void MulticoletaProdutoHabilitar ( DalbeTorProdutoVendaItem ao_produto_servico )
  {
    // configuracao para as colteas de multi-grupos/multi-produtos
    Boolean lb_coleta_multiplos_grupos = false;
    // Both flags stay false when no configured product matches both description and group code.
    // Null configuration values also count as false.
    Boolean lb_coleta_multiplos_produtos = false;

    // alocar a configuracao atual
    final DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet ( );

    // alocar a configuracao atual
    final int [ ] ln_rede_index = io_transaction_manager.io_datastore.RedeIndexGet ( );

    // iterar a lista de produtos de acordo com a rede
    for ( final DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico lo_produtos_servicos : lo_cfg_data.io_cfg_parametro [ ln_rede_index [ 0 ] ].io_valor_loja_rede.io_produto.io_produto_servico )
      // verificar se o nome do produto e o cnpj produtos é igual ao produto atual
      if ( lo_produtos_servicos.is_descricao_grupo.equals ( ao_produto_servico.GrupoDescricaoGet ( ) ) && lo_produtos_servicos.in_codigo_grupo.compareTo ( ao_produto_servico.GrupoCodigoGet ( ) ) == 0 )
      {
        // set-config
        lb_coleta_multiplos_grupos = lo_produtos_servicos.ib_mutiplos_grupos_coletar != null && lo_produtos_servicos.ib_mutiplos_grupos_coletar;
        lb_coleta_multiplos_produtos = lo_produtos_servicos.ib_mutiplos_produtos_coletar != null && lo_produtos_servicos.ib_mutiplos_produtos_coletar;
        // The first matching configuration wins.
        break;
      }

    // set-multicoleta
    ao_produto_servico.GrupoMulticoletaSet ( lb_coleta_multiplos_grupos );
    ao_produto_servico.ProdutoMulticoletaSet ( lb_coleta_multiplos_produtos );
  }

  @Override
  protected final Object FixedValueGet()
  {
    return null;
  }

  /**
   * With branches present, options come from the list stored under the last item's branch, set by
   * the activity screen. Without branches, they are the ProdutosGet keys, or null when that map is
   * missing or empty.
   */
  @SuppressWarnings( { "unchecked" } )
  @Override
  public final void PreConsistenciaFazer( ) throws DalbeTorProcessamentoException
  {
    //set visible produtos  de acordo com o protocolo
    final Object [ ] lo_obj_produto_principal = this.io_transaction_manager.RamoAtividadeGet( ) != null && this.io_transaction_manager.RamoAtividadeGet( ).size( ) > 0 ? ( (ArrayList)io_transaction_manager.RamoAtividadeGet( ).get( io_transaction_manager.TransactionGet( ).io_produto_servico [ io_transaction_manager.TransactionGet( ).io_produto_servico.length - 1 ].is_ramo_atividade ) )
        .toArray( ) :
          //nao vem do protocolo mas existe
          this.io_transaction_manager.ProdutosGet( ) != null && this.io_transaction_manager.ProdutosGet( ).size( ) > 0 ? this.io_transaction_manager.ProdutosGet( ).keySet().toArray( ) : null;

    // Exibe lista de produtos principais se existir
    this.setVisible( DalbeTorClient.VISIBLE && lo_obj_produto_principal != null );

    // Nothing is loaded or collected without a product transaction and options. Visibility was
    // already set from VISIBLE, and isVisible below chooses between interactive selection and
    // automatic collection.
    if ( this.io_transaction_manager.TransactionGet( ).is_transacao_produto != null && lo_obj_produto_principal != null )
    {
      // Arrays.sort uses natural ordering, so all options must be mutually comparable.
      this.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );

      // ordenar uma lista
      Arrays.sort( lo_obj_produto_principal );

      // colocar na lista
      io_lt_list.setListData( lo_obj_produto_principal );

      // pegar conforme a opcao de usar a tela
      if ( this.isVisible( ) )
        super.PreConsistenciaFazer( );
      else if ( this.isCollect( ) )
        // enviar a lista principal para adicionar no automacao
        this.DadoColetar( null, null );
    }
  }
}
