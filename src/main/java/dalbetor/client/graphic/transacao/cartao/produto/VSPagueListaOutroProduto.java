/*
 * Yes/no list ("1-Sim"/"2-Não") asking whether more products are added to the transaction's
 * product array, whose last element is the current item. PreConsistenciaFazer chooses one of three
 * paths: show the list, collect it without a screen, or, when unit values are collected, compare
 * their sum with the transaction value and have the operator or the automation confirm an item
 * summary. DadoGravar checks the sum again. On "1-Sim" it steps the flow back to a product list
 * and appends a new item; the datastore filter runs last.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import javax.swing.ScrollPaneConstants;

import lib.VeSUtil;
import lib.graphic.window.VBIWindowMessage;
import lib.type.VeSDecimal;
import lib.type.VeSNumber;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorProdutoVendaItem;

@SuppressWarnings("serial")
public class VSPagueListaOutroProduto extends DalbeTorListaBaseGenerica
{
  // constant
  private static final String QUESTION_YES = "1-Sim";
  /**
   * Both option texts are displayed and are also matched with equals in DadoGravar and
   * ValorTransacaoVerificar, so editing them changes both the display and the matching.
   */
  private static final String QUESTION_NO = "2-Não";
  public static final int WIDTH_DEFAULT = 95;
  public static final String NAME_DEFAULT = "Adicionar mais produtos?";

  // constructor
  public VSPagueListaOutroProduto ( )
  {
    super ( WIDTH_DEFAULT, NAME_DEFAULT );
  }

  @Override
  protected Object FixedValueGet( )
  {
    return null;
  }

  @Override
  protected void DadoSet( String as_dado )
  { }

  @Override
  public void PreConsistenciaFazer( ) throws DalbeTorProcessamentoException
  {
    final boolean lb_coletar = this.isCollect ( );
    // The options are reset on every pass because other paths narrow the list to a single entry.
    this.setVisible( DalbeTorClient.VISIBLE && lb_coletar );

    io_lt_list.setListData( new String[] {QUESTION_YES, QUESTION_NO } );

    // This branch covers items without a unit-value flag. A visible list preselects "1-Sim"; a
    // hidden list is collected at once.
    if ( lb_coletar && this.getProdutoAtual ( ).ValorUnitarioColetarGet ( ) == null )
    {
      this.setHorizontalScrollBarPolicy ( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );

      if ( this.isVisible ( ) )
      {
        // escolhe a primeira opção da lista
        if( io_lt_list.getModel ( ).getSize ( ) >= 1 )
        {
          io_lt_list.setSelectedIndex( 0 );
        }
        super.PreConsistenciaFazer ( );
      }
      else
        DadoColetar ( null, null );
    }
    else if ( this.io_transaction_manager.TransactionGet ( ).io_produto_servico != null && getProdutoAtual ( ).ValorUnitarioColetarGet ( ) != null && getProdutoAtual ( ).ValorUnitarioColetarGet ( ) )
    {
      // Não exibir esta tela
      this.setVisible ( false );

      // Reached only when the current item collects unit values. False here means the sum equals
      // the transaction value, since a larger sum throws, so the summary is confirmed. For
      // example, items of 30.00 and 20.00 against 50.00 lead to the summary, while against 80.00
      // they go to the else branch.
      if ( ! this.ValorTransacaoVerificar ( ) )
      {
        // montará os mensagem de produtos adicionados
        String ls_titulo = "Confirma itens Adicionados";
        String ls_mensagem = "Você adicionou os produtos abaixo:\r\n";
        // The message has one line per item with its description and unit value, then the
        // transaction total and the question.
        for ( final DalbeTorProdutoVendaItem lo_venda_item : this.io_transaction_manager.TransactionGet ( ).io_produto_servico )
          ls_mensagem += VeSString.Align ( lo_venda_item.ProdutoItemGet ( ), 16, 1, " |" ) +
                         VeSString.Align ( "R$ " + VeSNumber.format ( lo_venda_item.ValorUnitarioGet ( ), "#,##0.00" ), 10, 2, " " ) +
                         "\r\n"
                         ;

        ls_mensagem += VeSString.Align ( "Valor Total: R$ " + VeSNumber.format ( this.io_transaction_manager.TransactionGet ( ).in_valor, "#,##0.00" ), 32, 1, " " ) +
                       "\r\n"
                       ;
        ls_mensagem += "Confirma operação?";

        // Without a screen, the title is folded into the message and the question is sent to the
        // automation as a type "X" collection with the options "Sim" and "Não".
        if ( ! DalbeTorClient.VISIBLE )
        {
          // montar a mensagem
          ls_mensagem = ls_titulo + ":" + "\r\n" + ls_mensagem;

          // criar obj-send and receive
          DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation ( "" );
          DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation ( "" );

          // formatar para o protocolo
          lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
          lo_automation_send.automacao_coleta_mensagem = new String [ ] { ls_mensagem };
          lo_automation_send.automacao_coleta_tipo = "X";
          lo_automation_send.automacao_coleta_opcao = new String [ ] { "Sim", "Não" };

          // enviar a informacao
          try
          {
            // A communication failure while sending or while reading the reply aborts the
            // transaction.
            this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send ( lo_automation_send, 120000, true, null );
            lo_automation_receive = this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir ( lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION );
          }
          catch ( final DalbeTorClientException ex )
          {
            // a falha na comunicacao e registrada e aborta a transacao
            ex.printStackTrace ( );
            throw new DalbeTorProcessamentoException ( "Operação cancelada, abortando a transação." );
          }

          // Only a non-null answer other than "Sim" aborts; a null answer continues like a
          // confirmation.
          if ( lo_automation_receive.automacao_coleta_informacao != null && ! "Sim".equalsIgnoreCase ( lo_automation_receive.automacao_coleta_informacao ) )
            throw new DalbeTorProcessamentoException ( "Operação cancelada, abortando a transação." );

          // remover a opcao sim da lista
          this.RemoverOpcaoSimLista ( );

          return;
        }

        // set-return
        final Object lo_resposta = VBIWindowMessage.Show ( ls_titulo, ls_mensagem, 0, VBIWindowMessage.YES_NO_OPTIONS, VBIWindowMessage.NO_OPTION );

        // Choosing No, which is also the dialog's default option, aborts the transaction.
        if ( VBIWindowMessage.NO_OPTION == lo_resposta )
          throw new DalbeTorProcessamentoException ( "Operação cancelada, abortando a transação." );

        // remover a opcao sim da lista
        this.RemoverOpcaoSimLista ( );
      }
      else
      {
        // The sum is below the transaction value, so more products are needed and "1-Sim" is
        // preselected.
        io_lt_list.setSelectedIndex ( 0 );
        super.PreConsistenciaFazer ( );
      }
    }
  }

  @Override
  public void DadoGravar ( ) throws DalbeTorProcessamentoException
  {
    // Without a current item nothing is appended, but the datastore filter at the end still runs.
    if ( this.getProdutoAtual ( ) != null )
    {
      // pegar produto atual
      final DalbeTorProdutoVendaItem lo_venda_item = this.getProdutoAtual ( );

      // verificar se o valor digitado é valido
      this.ValorTransacaoVerificar ( );

      // verificar se digitou sim
      if ( QUESTION_YES.equals ( io_lt_list.getSelectedItem ( ) ) )
      {
        // ValorTransacaoVerificar throws when the sum exceeds the transaction value, or when
        // "2-Não" is chosen with the sum below it, so neither case reaches this point. With group
        // multicollection the flow steps back to the principal product list; otherwise it steps
        // back to the secondary list.
        if ( lo_venda_item.GrupoMulticoletaGet ( ) )
          // CNPJ Produtor e Descricao produto
          io_transaction_manager.io_wn_processar.ComponenteRetroceder ( VSPagueListaProdutoPrincipal.class );
        else
          // Descricao produto
          io_transaction_manager.io_wn_processar.ComponenteRetroceder ( VSPagueListaProdutoSecundario.class );

        // The appended item becomes the current one because getProdutoAtual reads the last
        // element. With group multicollection it starts blank. Otherwise it copies the previous
        // item's group code, flags, description, collection flags and indicated table, and passes
        // null for the other five arguments.
        io_transaction_manager.TransactionGet ( ).io_produto_servico =
          (DalbeTorProdutoVendaItem[])VeSUtil.ArrayConcatenate (
        		  io_transaction_manager.TransactionGet ( ).io_produto_servico, 
            new DalbeTorProdutoVendaItem[] { 
              // CNPJ Produtor e Descricao produto
              lo_venda_item.GrupoMulticoletaGet ( )
                // habilitar os dados para adicao de mais produtos
                ? new DalbeTorProdutoVendaItem ( )
                // Descricao produto
                : new DalbeTorProdutoVendaItem ( lo_venda_item.GrupoCodigoGet ( ), lo_venda_item.GrupoMulticoletaGet ( ), lo_venda_item.ProdutosMultiplosColetaHabilitar ( ), lo_venda_item.GrupoDescricaoGet ( ), null, null, null, null, null, lo_venda_item.ValorUnitarioColetarGet ( ), lo_venda_item.QuantidadeColetarGet ( ), lo_venda_item.ValorTotalColetarGet ( ), lo_venda_item.ValorImpostoColetarGet ( ), lo_venda_item.TabelaIndicadaGet ( ) )
            });
      }
    }

    // filtrar o resultado conforme a opcao digitada
    if ( this.io_transaction_manager.io_datastore.OutroProdutoVerificar ( ) )
      this.io_transaction_manager.io_datastore.OutroProdutoFiltrar ( );
  }

  @Override
  public boolean isCollect ( )
  {
    // Precedence makes this read: (an item exists and (group multicollection or multiple
    // products)) or the datastore's OutroProdutoVerificar. The datastore check alone enables
    // collection, even with no item.
    if ( this.getProdutoAtual ( ) != null && ( this.getProdutoAtual ( ).GrupoMulticoletaGet ( ) || this.getProdutoAtual ( ).ProdutosMultiplosColetaHabilitar ( ) ) || this.io_transaction_manager.DatastoreGet ( ).OutroProdutoVerificar ( ) )
      return true;
    else
      return false;
  }

  private final DalbeTorProdutoVendaItem getProdutoAtual ( )
  {
    // Null when the parameters' product array is null or empty; otherwise its last element.
    return ( this.ParametersGet ( ).io_produto_servico != null && this.ParametersGet ( ).io_produto_servico.length > 0 ) ? this.ParametersGet ( ).io_produto_servico [ this.ParametersGet ( ).io_produto_servico.length - 1 ] : null;
  }

  private final boolean ValorTransacaoVerificar ( ) throws DalbeTorProcessamentoException
  {
    // Only items that collect unit values are checked; for any other item the method returns false
    // without throwing.
    if ( this.getProdutoAtual ( ) != null && this.getProdutoAtual ( ).ValorUnitarioColetarGet ( ) != null && this.getProdutoAtual ( ).ValorUnitarioColetarGet ( ) )
    {
      // alocar
      final DalbeTorProdutoVendaItem [ ] lo_produto_servico = this.io_transaction_manager.TransactionGet ( ).io_produto_servico;
      // Example: items of 10.00 and 15.00 sum to 25.00. Against 40.00 with "2-Não" selected, the
      // list is cut to "1-Sim" and an exception is thrown; with no selection or "1-Sim", true is
      // returned. Against 20.00 it throws for exceeding the value.
      VeSDecimal ln_valor_total_produtos = VeSDecimal.ZERO;
      if ( lo_produto_servico != null )
        for ( final DalbeTorProdutoVendaItem lo_produto : lo_produto_servico )
          ln_valor_total_produtos = ln_valor_total_produtos.add ( lo_produto.ValorUnitarioGet ( ) );

      // verificar se o valor total do(s) produto(s) é maior que o valor da transacao
      if ( ln_valor_total_produtos.compareTo ( this.ParametersGet ( ).in_valor ) > 0 )
        throw new DalbeTorProcessamentoException ( "Valor do (s) produto(s) informado(s) maior que o valor da transação." );

      // verificar se nao digitou nao e o valor total do(s) produto(s) é menor da transacao
      if ( io_lt_list.getSelectedItem ( ) != null && QUESTION_NO.equals ( io_lt_list.getSelectedItem ( ) ) && ln_valor_total_produtos.compareTo ( this.ParametersGet ( ).in_valor ) < 0 )
      {
        // substituir os itens da lista
        io_lt_list.setListData ( new String [] { QUESTION_YES } );

        // escolher a primeira opção da lista
        io_lt_list.setSelectedIndex( 0 );

        throw new DalbeTorProcessamentoException ( "Valor do (s) produto(s) informado(s) menor que valor da transação." );
      }

      // verificar se o valor do(s) produto(s) é menor que o valor da transacao
      if ( ln_valor_total_produtos.compareTo ( this.ParametersGet ( ).in_valor ) < 0 )
        return true;
    }

    return false;
  }

  /**
   * Leaving only "2-Não" makes ending the product entry the single choice before the base class
   * shows or collects the list.
   */
  private final void RemoverOpcaoSimLista ( ) throws DalbeTorProcessamentoException
  {
    // substituir os itens da lista
    io_lt_list.setListData ( new String [] { QUESTION_NO } );

    // escolhe a primeira opção da lista
    io_lt_list.setSelectedIndex( 0 );

    // call-super
    super.PreConsistenciaFazer ( );
  }
}
