package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * Valor da transação coletado antes da leitura do cartão, quando o PIN-pad e os mapas de bits permitem o
 * cartão sem contato (o PIN-pad precisa do valor para aceitar a aproximação). O valor fica na transação e o
 * campo "Valor" da janela (DalbeTorCampoTransacaoValor) o recebe como valor fixo. O limite do cartão sem
 * contato é verificado depois, quando o cartão já é conhecido.
 */
@SuppressWarnings( "serial" )
public class VSPagueCampoTransacaoValorContactless extends DalbeTorCampoBaseDinheiroGenerico
{
	public VSPagueCampoTransacaoValorContactless()
	{
		super( null, "Valor" );
		// This only applies until PreConsistenciaFazer replaces it with the configured minimum and
		// maximum.
		ValorMinimoSet( new VeSDecimal( 0.01, true ) );
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		final boolean lb_coletar = isCollect();

		setVisible( DalbeTorClient.VISIBLE && lb_coletar );

		if ( lb_coletar )
		{
			ValorMinimoSet( io_transaction_manager.io_datastore.TransacaoValorMinimoGet() );
			ValorMaximoSet( io_transaction_manager.io_datastore.TransacaoValorMaximoGet() );

			if ( !isVisible() && FixedValueGet() == null )
			{
				DadoColetar( "transacao_valor", ".##" );
				transferFocus();
			}

			super.PreConsistenciaFazer();
		}
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		try
		{
			super.DadoConsistir();
		}
		catch ( final DalbeTorProcessamentoException ex )
		{
			// Only these base codes get a new message, with the original exception kept as the
			// cause. All other codes are rethrown unchanged.
			switch ( ex.in_code )
			{
				case 30101:
				case 30102:
					throw new DalbeTorProcessamentoException( "VALOR INVÁLIDO\n", ex );
				case 30103:
					throw new DalbeTorProcessamentoException( "VALOR EXCEDIDO\n", ex );
				default:
					throw ex;
			}
		}
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		super.DadoGravar();
		// DadoSet has stored the value in the transaction by now, so the filter reads it from
		// there.
		io_transaction_manager.DatastoreGet().TransacaoValorFiltrar( io_transaction_manager.TransactionGet().in_valor );
	}

	@Override
	protected void DadoSet( final VeSDecimal an_dado )
	{
		io_transaction_manager.TransactionGet().in_valor = an_dado;
	}

	@Override
	protected VeSDecimal FixedValueGet()
	{
		return ParametersGet().in_valor;
	}

	@Override
	protected void FixedValueSet( final VeSDecimal an_value )
	{
		// Only replaces a fixed value that already exists. A null parameter stays null, so the
		// field keeps being collected.
		if ( ParametersGet().in_valor != null )
			ParametersGet().in_valor = an_value;
	}

	@Override
	public boolean isCollect()
	{
		return io_transaction_manager.io_datastore.TransacaoValorColetaVerificar();
	}
}
