package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * Lista da forma de pagamento de uma conta ou de uma recarga: em dinheiro ou com cartão. As subclasses
 * gravam a opção escolhida na sua parte da transação (DadoSet) e dizem quando a coleta é necessária
 * (isCollect; o desta classe é o da lista: há opções). Sem escolha, o pagamento é em dinheiro.
 */
@SuppressWarnings( "serial" )
public abstract class VSPagueListaPagamentoTipo extends DalbeTorListaBaseGenerica
{
	/** Opções da lista, na ordem de exibição. */
	protected static final String[] PAGAMENTO_TIPOS = { DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_DINHEIRO, DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_CARTAO };

	/** Palavra-chave da coleta pela automação comercial. */
	private static final String PALAVRA_CHAVE = "transacao_pagamento_tipo";

	public VSPagueListaPagamentoTipo( final int an_width, final String as_name )
	{
		super( PAGAMENTO_TIPOS, an_width, as_name );
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// The field is hidden when a subclass's isCollect says no collection is needed.
		if ( !isCollect() )
		{
			setVisible( false );
			return;
		}

		if ( DalbeTorClient.VISIBLE )
			super.PreConsistenciaFazer();
		else
		{
			setVisible( false );
			// Without the window, the automation is asked with the payment type keyword, and no
			// fixed value is consulted.
			DadoColetar( PALAVRA_CHAVE, null );
		}
	}

	/** A forma de pagamento não vem fixada pela automação: quando já informada, a lista não é coletada (isCollect). */
	@Override
	protected Object FixedValueGet()
	{
		return null;
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		// With no selection, nothing is written to the transaction.
		if ( io_lt_list.getSelectedItem() != null )
			DadoSet( io_lt_list.getSelectedItem().toString() );
	}
}
