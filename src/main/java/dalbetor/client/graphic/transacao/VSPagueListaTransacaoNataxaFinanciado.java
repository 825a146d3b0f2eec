package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * "Financiado pelo" da melhor taxa (Nataxa), coletado antes da leitura do cartão: a rede ainda não é
 * conhecida, então as opções são as do financiamento (administradora ou estabelecimento). A escolha fica
 * na transação e a lista "Financiado pelo" da rede (DalbeTorListaTransacaoFinanciado) a usa como valor fixo.
 */
@SuppressWarnings( "serial" )
public class VSPagueListaTransacaoNataxaFinanciado extends DalbeTorListaBaseGenerica
{
	/** Opções da lista, na ordem de exibição. */
	private static final String[] FINANCIADORES = { DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA, DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO };

	public VSPagueListaTransacaoNataxaFinanciado()
	{
		// The width is 200.
		super( FINANCIADORES, 200, "Financiado pelo" );
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		final Object lo_selecionado = io_lt_list.getSelectedValue();
		if ( lo_selecionado != null )
			DadoSet( lo_selecionado.toString() );
	}

	@Override
	protected void DadoSet( final String as_dado )
	{
		io_transaction_manager.TransactionGet().is_financiado = as_dado;
	}

	@Override
	protected final Object FixedValueGet()
	{
		return ParametersGet().is_financiado;
	}

	/**
	 * No validation. Any selection is accepted, and so is none.
	 */
	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
	}

	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		if ( isCollect() )
		{
			if ( DalbeTorClient.VISIBLE )
				super.PreConsistenciaFazer();
			else
			{
				setVisible( false );
				DadoColetar( "transacao_financiado", null );
			}
		}
		else
			setVisible( false );
	}

	@Override
	public final void DadoColetar( final String as_keyword, final String as_mask_default ) throws DalbeTorProcessamentoException
	{
		// Any call, from this class or the base, uses the fixed value from the parameters when one
		// is present instead of collecting.
		if ( FixedValueGet() == null )
			super.DadoColetar( as_keyword, as_mask_default );
		else
			super.FixedValueSet();
	}

	/** Somente com a melhor taxa habilitada e o pagamento parcelado. */
	@Override
	public boolean isCollect()
	{
		// Reads the payment from the parameters, not from the transaction, so a payment chosen
		// later in the flow does not change it.
		return io_transaction_manager.DatastoreGet().MelhorTaxaHabilitar() &&
				DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.equals( ParametersGet().is_pagamento );
	}
}
