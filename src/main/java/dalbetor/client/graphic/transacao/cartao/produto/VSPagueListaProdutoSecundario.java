/*
 * Provides a list for choosing a secondary item for the product being entered, which is the last
 * element of the current transaction's product array. PreConsistenciaFazer looks up that product's
 * group in the transaction manager's product map, loads the matching sub-products into the list
 * and either shows it or calls DadoColetar when the client is not visible. DadoGravar passes the
 * chosen entry to DadoSet. DadoSet splits the entry into a code and a description and copies
 * collection values from the matching sub-product onto the product. io_arl_produto_auto is filled
 * by PreConsistenciaFazer and read by DadoSet, so loading must happen before a selection can match
 * anything.
 */
package dalbetor.client.graphic.transacao.cartao.produto;

import java.util.ArrayList;

import javax.swing.JScrollPane;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorProdutoVendaItem;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

public final class VSPagueListaProdutoSecundario extends DalbeTorListaBaseGenerica 
{
    /*** atributos **********************************************************/

    private ArrayList<Object> io_arl_produto_auto = new ArrayList<Object>();

    /*** construtores *******************************************************/

    public VSPagueListaProdutoSecundario() 
    {
        super(220, "Itens Secundários");
    }

    /*** metodos via heranca ************************************************/

    @Override
    protected final Object FixedValueGet() 
    {
        // Returning null means this list has no preset value.
        return null;
    }

    @Override
    protected final void DadoSet(String as_dado) 
    {
        if(as_dado != null)
        {
            // The text must contain a hyphen, and only the first one splits it. For example,
            // "12-Oleo-Motor" gives code 12 and description "Oleo-Motor".
            int ln_indice_primeiro_hifen = as_dado.indexOf("-");

            // The target is the last product in the array, which is the one being entered.
            int ln_indice_produto = io_transaction_manager.TransactionGet().io_produto_servico.length-1;
            DalbeTorProdutoVendaItem lo_produto_servico = io_transaction_manager.TransactionGet().io_produto_servico[ln_indice_produto];

            lo_produto_servico.ProdutoCodigoSet(new VeSInteger(as_dado.substring(0, ln_indice_primeiro_hifen)));
            lo_produto_servico.ProdutoDescricaoSet(as_dado.substring(ln_indice_primeiro_hifen+1));

            for(int ln_index=0; ln_index < io_arl_produto_auto.size(); ln_index++)
            {
                DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico.SubProduto lo_produto_item = (DalbeTorValorLojaRedeConfiguracao.Produto.ProdutoServico.SubProduto) io_arl_produto_auto.get(ln_index);

                // A sub-product must match on both code and description. The first match wins
                // because of the break, and if nothing matches the product keeps only its new code
                // and description.
                if(lo_produto_item.in_codigo_subproduto.compareTo(lo_produto_servico.ProdutoCodigoGet())==0 && lo_produto_item.is_descricao_subproduto.equals(lo_produto_servico.ProdutoDescricaoGet()))
                {
                    lo_produto_servico.QuantidadeColetarSet(lo_produto_item.ib_quantidade_coletar);
                    lo_produto_servico.ValorUnitarioColetarSet(lo_produto_item.ib_valor_coletar);
                    lo_produto_servico.ValorTotalColetarSet(lo_produto_item.ib_valor_total_coletar);
                    lo_produto_servico.ValorImpostoColetarSet(lo_produto_item.ib_valor_imposto_coletar);
                    lo_produto_servico.MedidaUnidadeSet(lo_produto_item.is_medida_unidade);
                    break;
                }
            }
        }
    }

    @Override
    public final void DadoGravar() throws DalbeTorProcessamentoException 
    {
        // The selected element comes from io_arl_produto_auto, so its text form must start with
        // the code and a hyphen for DadoSet to parse it.
        DadoSet(io_lt_list.getSelectedValue().toString());
        setEnabled(false); // não receber cliques -> é obrigatório
    }

    @Override
    public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException 
    {
        /*** recuperar produto principal para setar os produtos auto ***/

        if(io_transaction_manager.TransactionGet().io_produto_servico != null)
        {
            int ln_indice_produto = io_transaction_manager.TransactionGet().io_produto_servico.length-1;
            DalbeTorProdutoVendaItem lo_produto_servico = io_transaction_manager.TransactionGet().io_produto_servico[ln_indice_produto];

            if(lo_produto_servico != null)
            {
                setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

                // The raw cast assumes the map value for this group is a list of sub-products.
                io_arl_produto_auto = (ArrayList) io_transaction_manager.ProdutosGet().get(lo_produto_servico.GrupoItemGet());

                /*** carregar array list ***/

                if(io_arl_produto_auto != null && io_arl_produto_auto.size() > 0)
                {
                    try 
                    {
                        io_lt_list.setListData(io_arl_produto_auto.toArray());
                        // When the client is visible, the inherited step presents the list.
                        // Otherwise DadoColetar runs with null arguments. A failure in either one,
                        // or in setListData, becomes the invalid-transaction exception below.
                        if(DalbeTorClient.VISIBLE)
                            super.PreConsistenciaFazer();
                        else DadoColetar(null,null);
                    } 
                    catch(Exception ex) 
                    {
                        throw new  DalbeTorProcessamentoException("TRANSAÇÃO INVÁLIDA\r\n\r\nPRODUTOS AUTO INDISPONÍVEIS",ex);
                    }
                }
            }
        }

        // The list is shown only when the client is visible and the list has items. If nothing was
        // loaded here, the count reflects whatever data the list already held.
        setVisible(io_lt_list.getItemCount() > 0 && DalbeTorClient.VISIBLE);
    }
}
