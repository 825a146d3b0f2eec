package dalbetor.client.graphic.transacao.cartao;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/**************************************************************************************************
NOME.........: DalbeTorCampoCartaoValidade

DESCRICAO....: Campo da validade (MM/AA) do cartão digitado. O cartão vale até o último dia do mês
               informado: uma validade anterior ao mês atual é recusada.

ENTRADA......: Implementa da Data Genérica
**************************************************************************************************/

public class DalbeTorCampoCartaoValidade extends DalbeTorCampoBaseDataGenerico
{
	public static final int		WIDTH_DEFAULT	= 50;
	public static final String	FORMATO_DEFAULT	= "MM/yy";
	public static final String	NAME_DEFAULT	= "Validade do cart\u00e3o";

	/** Palavra-chave e máscara da coleta pela automação comercial. */
	private static final String	PALAVRA_CHAVE	= "transacao_cartao_validade";
	private static final String	MASCARA_COLETA	= "MMyy";

	public DalbeTorCampoCartaoValidade()
	{
		super( WIDTH_DEFAULT, null, FORMATO_DEFAULT, NAME_DEFAULT );
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		final boolean lb_coletar = isCollect();

		setVisible( DalbeTorClient.VISIBLE && lb_coletar );

		if ( lb_coletar )
		{
			// Hidden and without a preset value, the validity is requested from the commercial
			// automation under the keyword, in the "MMyy" mask.
			if ( !isVisible() && FixedValueGet() == null )
			{
				DadoColetar( PALAVRA_CHAVE, MASCARA_COLETA );
			}

			// The base pre-check runs only when the field is collected; otherwise nothing here is
			// checked.
			super.PreConsistenciaFazer();
		}
	}

	/**
	 * A validade deve ser uma data MM/AA válida e não anterior ao mês atual.
	 */
	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		final VBIDatetime ld_validade = getDate();

		// With no date, the error shows the trimmed text as typed.
		if ( ld_validade == null )
		{
			throw new DalbeTorProcessamentoException( io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
					DalbeTorMessageOld.MessageGet( 0 ),
					new Object[] { getTextTrim() },
					false ) );
		}

		final VBIDatetime ld_hoje = new VBIDatetime();

		// Both sides use the fixed-width "yyyyMM" form, so string order is date order and the day
		// is ignored. For example, 202402 against a current 202403 is refused, while the current
		// month itself passes.
		if ( ld_validade.toString( "yyyyMM" ).compareTo( ld_hoje.toString( "yyyyMM" ) ) < 0 )
		{
			throw new DalbeTorProcessamentoException( io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
					DalbeTorMessageOld.MessageGet( 2 ),
					new Object[] { getName(), ld_hoje.toString( FORMATO_DEFAULT ) },
					false ),
				30101 );
		}

		// Consistência da validade própria da rede, a mesma aplicada ao cartão lido
		if ( io_transaction_manager.io_datastore.CartaoValidadeVerificar() )
		{
			io_transaction_manager.io_datastore.CartaoValidadeConsistir( ld_validade.toString( "yyyyMM" ), "yyyyMM", false );
		}
	}

	@Override
	protected void DadoSet( final VBIDatetime ad_dado )
	{
		io_transaction_manager.TransactionGet().TransacaoCartaoGet().id_validade = ad_dado;
	}

	@Override
	protected VBIDatetime FixedValueGet()
	{
		final DalbeTorTransacao.TransacaoCartao lo_cartao = ParametersGet().TransacaoCartaoGet();
		// Without a card in the parameters there is no fixed value.
		return lo_cartao != null ? lo_cartao.id_validade : null;
	}

	/**
	 * Coleta a validade somente do cartão digitado (o lido traz a sua) e quando a configuração a pede.
	 */
	@Override
	public boolean isCollect()
	{
		boolean lb_collect = false;

		try
		{
			final DalbeTorTransacao.TransacaoCartao lo_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet();

			// Only a typed card with collection enabled qualifies; a missing card yields false.
			lb_collect = lo_cartao != null &&
					"Digitado".equals( lo_cartao.is_entrada ) &&
					io_transaction_manager.io_datastore.CartaoValidadeColetaVerificar();
		}
		catch ( final Exception ex )
		{
			// Any failure leaves the field uncollected rather than interrupting the flow.
			LOGGER.error( "Falha ao verificar a coleta da validade do cartão", ex );
		}

		return lb_collect;
	}
}
