/*
 * Lists the payment modalities found in the bit maps still available to the transaction, and
 * narrows those maps to the chosen modality. PreConsistenciaFazer refills the list from
 * ModalidadesDisponiveisGet on each call, so isCollect is only meaningful after it has run. When
 * no window is shown, the fixed value from ParametersGet is applied, or the value is collected by
 * keyword. DadoGravar filters the datastore's bit-map indexes to the chosen modality and advances
 * its state before it stores the choice in the transaction.
 */
package dalbetor.client.graphic.transacao;

import java.util.ArrayList;
import java.util.List;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
 * Modalidade do pagamento digital: PIX ou carteira digital. As opções são as dos mapas de bits ainda
 * disponíveis (um mapa sem modalidade é de PIX); a escolha fica na transação e deixa somente os mapas
 * da modalidade escolhida.
 */
@SuppressWarnings( "serial" )
public class VSPagueListaModalidadePagamento extends DalbeTorListaBaseGenerica
{
	public static final String NAME_DEFAULT = "Modalidade";

	/** Palavra-chave da coleta pela automação comercial. */
	private static final String PALAVRA_CHAVE = "transacao_modalidade_pagamento";

	public VSPagueListaModalidadePagamento()
	{
		super( NAME_DEFAULT );
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// The list is refilled before isCollect reads its size, so with no remaining maps the list
		// is empty and the field stays hidden.
		io_lt_list.setListData( ModalidadesDisponiveisGet() );

		if ( isCollect() )
		{
			if ( DalbeTorClient.VISIBLE )
				super.PreConsistenciaFazer();
			else
			{
				setVisible( false );
				// With no window shown, a fixed value from the parameters is applied instead of
				// asking for the keyword.
				if ( FixedValueGet() == null )
					DadoColetar( PALAVRA_CHAVE, null );
				else
					FixedValueSet();
			}
		}
		else
			setVisible( false );
	}

	@Override
	protected Object FixedValueGet()
	{
		return ParametersGet().is_modalidade_pagamento;
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		final Object lo_selecionado = io_lt_list.getSelectedItem();

		if ( lo_selecionado != null )
		{
			// Filtering comes first, so a modality with no matching map throws before the
			// transaction is changed.
			ModalidadeFiltrar( lo_selecionado.toString() );
			DadoSet( lo_selecionado.toString() );
		}
	}

	@Override
	protected void DadoSet( final String as_dado )
	{
		io_transaction_manager.TransactionGet().setModalidadePagamento( as_dado );
	}

	@Override
	public boolean isCollect()
	{
		return io_lt_list.getModel().getSize() >= 1;
	}

	/** A modalidade do mapa de bits (sem modalidade, o mapa é de PIX). */
	private static final String ModalidadeGet( final String as_modalidade_bits )
	{
		return as_modalidade_bits != null ? as_modalidade_bits : DalbeTorClientUtil.TRANSACAO_MODALIDADE_PAGAMENTO_PIX;
	}

	/** Modalidades dos mapas de bits disponíveis: PIX, carteira digital e, por último, as demais. */
	private final String[] ModalidadesDisponiveisGet()
	{
		final DalbeTorConfiguracaoPesquisar lo_cfg_pesquisar = io_transaction_manager.DatastoreGet();
		final DalbeTorConfiguracaoData lo_cfg_data = lo_cfg_pesquisar.ConfiguracaoDataGet();
		final int[][] ln_bits_index = lo_cfg_pesquisar.BitIndexGet();
		final List< String > lo_lst_modalidade = new ArrayList< String >();

		for ( int ln_index = 0; ln_index < ln_bits_index.length; ln_index++ )
		{
			// Each index pair is a parameter index and a position in that parameter's
			// io_valor_loja_bits, and duplicates are skipped so each modality appears once.
			final String ls_modalidade = ModalidadeGet( lo_cfg_data.io_cfg_parametro[ ln_bits_index[ ln_index ][ 0 ] ].io_valor_loja_bits[ ln_bits_index[ ln_index ][ 1 ] ].modalidadePagamento );

			if ( !lo_lst_modalidade.contains( ls_modalidade ) )
				lo_lst_modalidade.add( ls_modalidade );
		}

		final List< String > lo_lst_ordenada = new ArrayList< String >();
		// For example, collected [X, carteira digital, PIX] becomes [PIX, carteira digital, X],
		// and a preferred modality absent from the maps is not added.
		for ( final String ls_modalidade : new String[] { DalbeTorClientUtil.TRANSACAO_MODALIDADE_PAGAMENTO_PIX, DalbeTorClientUtil.TRANSACAO_MODALIDADE_PAGAMENTO_CARTEIRA_DIGITAL } )
			if ( lo_lst_modalidade.remove( ls_modalidade ) )
				lo_lst_ordenada.add( ls_modalidade );
		lo_lst_ordenada.addAll( lo_lst_modalidade );

		return lo_lst_ordenada.toArray( new String[ lo_lst_ordenada.size() ] );
	}

	/** Mantém somente os mapas de bits da modalidade escolhida. */
	private final void ModalidadeFiltrar( final String as_modalidade ) throws DalbeTorProcessamentoException
	{
		final DalbeTorConfiguracaoPesquisar lo_cfg_pesquisar = io_transaction_manager.DatastoreGet();
		final DalbeTorConfiguracaoData lo_cfg_data = lo_cfg_pesquisar.ConfiguracaoDataGet();
		final int[][] ln_bits_index = lo_cfg_pesquisar.BitIndexGet();
		final ArrayList< int[] > lo_lst_index = new ArrayList< int[] >();

		for ( int ln_index = 0; ln_index < ln_bits_index.length; ln_index++ )
			if ( as_modalidade.equals( ModalidadeGet( lo_cfg_data.io_cfg_parametro[ ln_bits_index[ ln_index ][ 0 ] ].io_valor_loja_bits[ ln_bits_index[ ln_index ][ 1 ] ].modalidadePagamento ) ) )
				lo_lst_index.add( ln_bits_index[ ln_index ] );

		// An empty result would leave no map to continue with, so it is rejected instead of being
		// set.
		if ( lo_lst_index.isEmpty() )
			throw new DalbeTorProcessamentoException( "Não há mapas de bits que possibilitem continuar a transação com a modalidade selecionada: " + as_modalidade );

		try
		{
			lo_cfg_pesquisar.BitsIndexSet( lo_lst_index );
			// EstadoProximoIr runs only after the reduced index list is in place.
			lo_cfg_pesquisar.EstadoProximoIr();
		}
		catch ( final RuntimeException ex )
		{
			// Runtime exceptions pass through unchanged, and only checked exceptions are wrapped
			// in DalbeTorProcessamentoException.
			throw ex;
		}
		catch ( final Exception ex )
		{
			throw new DalbeTorProcessamentoException( ex );
		}
	}
}
