/*
 * Shows the card types that the configured store bits allow and narrows those bits once one type
 * is chosen. PreConsistenciaFazer fills the list from the datastore's bit index, and the list's
 * size decides whether a type is collected at all. With the client hidden, a type comes from the
 * fixed parameters or from DadoColetar; with it visible, the base list handles selection. DadoSet
 * writes the chosen type into the card transaction and then filters the datastore's bit index,
 * advancing its state.
 */
package dalbetor.client.graphic.transacao.cartao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JScrollPane;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException;

@SuppressWarnings("serial")
public class VSPagueListaTransacaoTipoCartao extends DalbeTorListaBaseGenerica
{

    public VSPagueListaTransacaoTipoCartao()
    {
	super( "Tipo do Cartão" );
    }

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
    {
	super.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );

	// The list must be filled before isCollect runs, because isCollect only looks at the model
	// size.
	io_lt_list.setListData( TransacaoTipoCartaoColetaVerificar() );

	// When no bit carries a card type the list is empty, so nothing is collected and the
	// transaction keeps whatever type it already had.
	if( this.isCollect() )
	    if( !DalbeTorClient.VISIBLE )
		if( FixedValueGet() == null )
		    DadoColetar( "transacao_tipo_cartao", null );
		else
		    FixedValueSet();
	    else
		super.PreConsistenciaFazer();
    }

    @Override
    protected Object FixedValueGet()
    {
	return ParametersGet().TransacaoCartaoGet().is_tipo;
    }

    @Override
    protected void DadoSet( String as_dado )
    {
	// The type is stored even when the filter below fails, because the exception is only printed
	// and is not passed to the caller.
	io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo = as_dado;
	
	if( as_dado != null )
	    try
	    {
		TipoCartaoFiltrar( io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo );
	    }
	    catch( DalbeTorConfiguracaoPesquisarException ex )
	    {
		ex.printStackTrace();
	    }
    }

    @Override
    public boolean isCollect()
    {
	// True for one or more entries, so a single configured type still goes through collection.
	if( io_lt_list.getModel().getSize() >= 1 )
	    return true;
	return false;
    }

    /**
     * Collects the distinct card types found in the current bit index, sorted, for the list model.
     */
    private final String[] TransacaoTipoCartaoColetaVerificar()
    {
	DalbeTorConfiguracaoPesquisar lo_cfg_pesquisar = io_transaction_manager.DatastoreGet();
	int[][] ln_bits_index = lo_cfg_pesquisar.BitIndexGet();
	List< String > lo_arl_tipo_cartao = new ArrayList< String >();

	// Each index row is a pair, [parameter position, store-bit position], used to reach one bit's
	// card type.
	for( int ln_index = 0; ln_index < ln_bits_index.length; ln_index++ )
	{
	    String ls_tipo_cartao = lo_cfg_pesquisar.ConfiguracaoDataGet().io_cfg_parametro[ ln_bits_index[ ln_index ][ 0 ] ].io_valor_loja_bits[ ln_bits_index[ ln_index ][ 1 ] ].is_tipo_cartao;

	    // Null types are skipped and duplicates kept once; rows giving "B", "A", null, "B" produce
	    // ["A", "B"] after the sort.
	    if( ( ls_tipo_cartao != null ) && ( !lo_arl_tipo_cartao.contains( ls_tipo_cartao ) ) )
		lo_arl_tipo_cartao.add( ls_tipo_cartao );
	}

	Collections.sort( lo_arl_tipo_cartao );

	return lo_arl_tipo_cartao.toArray( new String[ lo_arl_tipo_cartao.size() ] );
    }

    // Mantém apenas os BITs sem tipo de cartão ou com o tipo selecionado
    private final void TipoCartaoFiltrar( String as_tipo_cartao ) throws DalbeTorConfiguracaoPesquisarException
    {
	DalbeTorConfiguracaoPesquisar lo_cfg_pesquisar = io_transaction_manager.DatastoreGet();
	int[][] ln_bits_index = lo_cfg_pesquisar.BitIndexGet();
	// Built as an ArrayList, which makes the cast in the BitsIndexSet call hold.
	List< int[] > lo_lst_index = new ArrayList< int[] >();

	// A row survives if its bit has no card type or the same type as the selection; with rows
	// typed "A", null, "B" and selection "A", the first two remain.
	for( int ln_index = 0; ln_index < ln_bits_index.length; ln_index++ )
	    if( ( lo_cfg_pesquisar.ConfiguracaoDataGet().io_cfg_parametro[ ln_bits_index[ ln_index ][ 0 ] ].io_valor_loja_bits[ ln_bits_index[ ln_index ][ 1 ] ].is_tipo_cartao == null )
			    || ( as_tipo_cartao.equals( lo_cfg_pesquisar.ConfiguracaoDataGet().io_cfg_parametro[ ln_bits_index[ ln_index ][ 0 ] ].io_valor_loja_bits[ ln_bits_index[ ln_index ][ 1 ] ].is_tipo_cartao ) ) )
		lo_lst_index.add( ln_bits_index[ ln_index ] );

	// The index is replaced and the state advanced only when at least one row remains; otherwise
	// the bit index is left unchanged and the exception reports the type.
	if( !lo_lst_index.isEmpty() )
	{
	    lo_cfg_pesquisar.BitsIndexSet( ( ArrayList< int[] > ) lo_lst_index );
	    lo_cfg_pesquisar.EstadoProximoIr();
	}
	else
	    throw new DalbeTorConfiguracaoPesquisarException( "Não há BITs que possibilitem continuar a transação com o tipo de cartão selecionado: " + as_tipo_cartao );
    }

}
