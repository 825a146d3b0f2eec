package dalbetor.client.graphic.transacao;

import lib.VBIMain;
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * Vencimento da primeira parcela em dias a partir de hoje. É a forma de DalbeTorCampoTransacaoPrimeiraParcelaData
 * quando a automação é o próprio V$Pague (is_automacao_nome igual ao nome da aplicação), caso em que a data
 * não é coletada. O número de dias vira a data de vencimento da primeira parcela, limitado pelas datas
 * mínima e máxima da configuração.
 */
@SuppressWarnings( "serial" )
public final class VSPagueCampoTransacaoPrimeiraParcelaDias extends DalbeTorCampoBaseNumericoGenerico
{
	/**
	 * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long	DIA_MILISSEGUNDOS	= 24L * 60L * 60L * 1000L;

	public VSPagueCampoTransacaoPrimeiraParcelaDias()
	{
		super( 40, 3, "1\u00aa Parcela (dias)" );
	}

	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		final boolean lb_coletar = isCollect();

		setVisible( DalbeTorClient.VISIBLE && lb_coletar );

		if ( lb_coletar )
		{
			// Config dates become day-count bounds relative to today. A missing date gives a null
			// bound.
			ValorMinimoSet( DiasGet( io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaDataMinimaGet() ) );
			ValorMaximoSet( DiasGet( io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaDataMaximaGet() ) );

			// When the field is hidden and no value is fixed, the value is collected through
			// DadoColetar instead of typed, and focus moves on.
			if ( !isVisible() && FixedValueGet() == null )
			{
				DadoColetar( "transacao_parcela_dias", null );
				transferFocus();
			}

			super.PreConsistenciaFazer();
		}
	}

	@Override
	protected final void DadoSet( final VeSInteger an_dias )
	{
		// Null days clear the due dates. Otherwise the transaction holds a single due date.
		io_transaction_manager.TransactionGet().id_parcela_vencimento = an_dias != null ? new VBIDatetime[] { VencimentoGet( an_dias ) } : null;

		if ( io_transaction_manager.TransactionGet().id_parcela_vencimento != null )
			LOGGER.info( "VSPagueCampoTransacaoPrimeiraParcelaDias->id_parcela_vencimento: " + an_dias + " dias-" + io_transaction_manager.TransactionGet().id_parcela_vencimento[ 0 ].toString( "dd/MM/yyyy" ) );
	}

	/** Os dias até o vencimento da primeira parcela já informado, se houver. */
	@Override
	protected final VeSInteger FixedValueGet()
	{
		// An empty due-date array counts as no fixed value, the same as null.
		return ParametersGet().id_parcela_vencimento != null && ParametersGet().id_parcela_vencimento.length > 0 ? DiasGet( ParametersGet().id_parcela_vencimento[ 0 ] ) : null;
	}

	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();

		// Runs after the base check, so the filter gets the typed day count as a due date.
		io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaFiltrar( VencimentoGet( new VeSInteger( getText().trim(), true ) ) );
	}

	@Override
	public final boolean isCollect()
	{
		boolean lb_collect = false;

		// Any failure while checking is logged and leaves the field uncollected.
		try
		{
			// Parcele+ escolhe 30/60 dias na lista da primeira parcela
			lb_collect = VBIMain.ApplicationNameGet().equals( io_transaction_manager.TransactionGet().is_automacao_nome ) &&
				io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaColetaVerificar() &&
				( io_transaction_manager.io_datastore.TransacaoGet().is_transacao_produto == null ||
				  !io_transaction_manager.io_datastore.TransacaoGet().is_transacao_produto.contains( DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_PARCELE_MAIS ) );
		}
		catch ( final Exception ex )
		{
			LOGGER.error( "Falha ao verificar a coleta dos dias da primeira parcela", ex );
		}

		return lb_collect;
	}

	/** A data de vencimento: hoje somado dos dias. */
	private static VBIDatetime VencimentoGet( final VeSInteger an_dias )
	{
		return new VBIDatetime().DateGet().Add( new VBIPeriod( 0L, 0L, an_dias.longValue() ) );
	}

	/** Os dias de hoje até a data (null sem data). */
	private static VeSInteger DiasGet( final VBIDatetime ad_data )
	{
		if ( ad_data == null )
			return null;
		// Seconds become milliseconds in double, then days are rounded. For example, 82,800 s
		// gives 0.958, which rounds to 1 day, and 172,800 s gives exactly 2.
		return new VeSInteger( Math.round( ( double ) ad_data.DateGet().Difference( new VBIDatetime().DateGet() ).in_seconds * 1000L / DIA_MILISSEGUNDOS ) );
	}
}
