/*
 * Collects the security code of a keyed-in card. isCollect enables the field only when the card
 * entry is "Digitado" and the datastore asks for the code. When the field is hidden and the
 * parameters' card has no code, the code is requested by keyword. DadoConsistir accepts only
 * digits within the column bounds, and DadoSet stores the trimmed code in the card both as bytes
 * and as text.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/**************************************************************************************************
NOME.........: DalbeTorCampoCartaoCodigoSeguranca

DESCRICAO....: Campo do código de segurança (CVV2, 3 ou 4 dígitos) do cartão digitado

ENTRADA......: Implementa do Texto Genérico
**************************************************************************************************/

@SuppressWarnings( "serial" )
public class DalbeTorCampoCartaoCodigoSeguranca extends DalbeTorCampoBaseTextoGenerico
{
	/**
	 * The minimum and maximum columns bound the code length checked in DadoConsistir.
	 */
	public static final int		WIDTH_DEFAULT		= 40;
	public static final int		MIN_COLUMNS_DEFAULT	= 3;
	public static final int		MAX_COLUMNS_DEFAULT	= 4;
	public static final String	NAME_DEFAULT		= "C\u00f3digo de seguran\u00e7a";

	/** Palavra-chave da coleta pela automação comercial. */
	private static final String	PALAVRA_CHAVE		= "transacao_cartao_codigo_seguranca";

	public DalbeTorCampoCartaoCodigoSeguranca()
	{
		super( WIDTH_DEFAULT, MIN_COLUMNS_DEFAULT, MAX_COLUMNS_DEFAULT, TYPE_NUMERIC, TEXT_DEFAULT, NAME_DEFAULT );
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		final boolean lb_coletar = isCollect();

		setVisible( DalbeTorClient.VISIBLE && lb_coletar );

		if ( lb_coletar )
		{
			if ( !isVisible() && FixedValueGet() == null )
			{
				DadoColetar( PALAVRA_CHAVE, null );
			}

			// Base pre-consistency runs only when the field is collected, and otherwise the field
			// is just hidden.
			super.PreConsistenciaFazer();
		}
	}

	/**
	 * O código tem de 3 a 4 dígitos.
	 */
	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		final String ls_codigo = getTextTrim();

		// For example, "12" is too short, "12345" is too long and "12a" fails the digit pattern,
		// and each is rejected with code 30101.
		if ( ls_codigo.length() < MinimoColunasGet() || ls_codigo.length() > MaximoColunasGet() || !ls_codigo.matches( "\\d+" ) )
		{
			throw new DalbeTorProcessamentoException( io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
					DalbeTorMessageOld.MessageGet( 34 ),
					new Object[] { getName() },
					false ),
				30101 );
		}
	}

	/**
	 * Grava o código como o número do cartão: em bytes (criptografado no envio) e em texto.
	 */
	@Override
	protected void DadoSet( final String as_dado )
	{
		// Blank or null input clears both fields instead of storing an empty code.
		final String ls_dado = as_dado == null || as_dado.trim().isEmpty() ? null : as_dado.trim();

		io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_codigo_seguranca = ls_dado == null ? null : ls_dado.getBytes();
		io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cvv2 = ls_dado;
	}

	@Override
	protected String FixedValueGet()
	{
		// A parameters transaction without a card yields no fixed value.
		final DalbeTorTransacao.TransacaoCartao lo_cartao = ParametersGet().TransacaoCartaoGet();
		return lo_cartao != null ? lo_cartao.is_cvv2 : null;
	}

	/**
	 * Coleta o código somente do cartão digitado e quando a configuração o pede.
	 */
	@Override
	public boolean isCollect()
	{
		// The flag defaults to false, so any failure reading the transaction or configuration is
		// logged and the field is not collected.
		boolean lb_collect = false;

		try
		{
			final DalbeTorTransacao.TransacaoCartao lo_cartao = io_transaction_manager.TransactionGet().TransacaoCartaoGet();

			lb_collect = lo_cartao != null &&
					"Digitado".equals( lo_cartao.is_entrada ) &&
					io_transaction_manager.io_datastore.CartaoCodigoSegurancaColetaVerificar();
		}
		catch ( final Exception ex )
		{
			LOGGER.error( "Falha ao verificar a coleta do código de segurança do cartão", ex );
		}

		return lb_collect;
	}
}
