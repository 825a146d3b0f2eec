package dalbetor.common;

import lib.type.VeSException;

/**
 * Validação do número do cartão digitado, conforme o tipo configurado na rede
 * (DalbeTorClientUtil.ALGORITHM_VALIDATE_*): tamanho, dígito verificador (módulo 10 / Luhn)
 * e, no padrão Hipercard, os tamanhos 13, 16 ou 19.
 */
public final class DalbeTorCardNumberAlgorithm
{
	/**
	 * Three shared immutable instances; getAlgorithm only ever returns one of these.
	 */
	private static final DalbeTorCardNumberAlgorithm PADRAO = new DalbeTorCardNumberAlgorithm( false, false );
	private static final DalbeTorCardNumberAlgorithm MODULO_10 = new DalbeTorCardNumberAlgorithm( true, false );
	private static final DalbeTorCardNumberAlgorithm HIPERCARD = new DalbeTorCardNumberAlgorithm( true, true );

	private final boolean ib_modulo_10;
	private final boolean ib_hipercard;

	private DalbeTorCardNumberAlgorithm( boolean ab_modulo_10, boolean ab_hipercard )
	{
		ib_modulo_10 = ab_modulo_10;
		ib_hipercard = ab_hipercard;
	}

	/** O algoritmo do tipo configurado; tipo ausente ou desconhecido = padrão (só o tamanho). */
	public static DalbeTorCardNumberAlgorithm getAlgorithm( String as_tipo )
	{
		// A null or unknown type selects PADRAO, which only checks the digits and the length.
		if ( DalbeTorClientUtil.ALGORITHM_VALIDATE_MODULE_10.equals( as_tipo ) )
			return MODULO_10;
		if ( DalbeTorClientUtil.ALGORITHM_VALIDATE_HIPERCARD.equals( as_tipo ) )
			return HIPERCARD;
		return PADRAO;
	}

	/** Valida o número do cartão; os limites de tamanho são opcionais (null). */
	public void Validate( String as_numero, Number an_tamanho_minimo, Number an_tamanho_maximo ) throws DalbeTorCardNumberAlgorithmException
	{
		// An empty string fails too. \d matches only 0-9 in Java's default mode, so charAt minus
		// '0' is always 0 to 9.
		if ( as_numero == null || ! as_numero.matches( "\\d+" ) )
			throw new DalbeTorCardNumberAlgorithmException( "Número do cartão deve conter apenas dígitos" );

		int ln_tamanho = as_numero.length();
		if ( ( an_tamanho_minimo != null && ln_tamanho < an_tamanho_minimo.intValue() ) || ( an_tamanho_maximo != null && ln_tamanho > an_tamanho_maximo.intValue() ) )
			throw new DalbeTorCardNumberAlgorithmException( "Quantidade de dígitos do cartão inválida" );
		// This check runs after the configured limits, so both must allow the length.
		if ( ib_hipercard && ln_tamanho != 13 && ln_tamanho != 16 && ln_tamanho != 19 )
			throw new DalbeTorCardNumberAlgorithmException( "Cartão Hipercard deve ter 13, 16 ou 19 dígitos" );
		if ( ib_modulo_10 && ! Modulo10Verificar( as_numero ) )
			throw new DalbeTorCardNumberAlgorithmException( "Dígito verificador do cartão inválido" );
	}

	/** Luhn: da direita para a esquerda, dobra um dígito sim, outro não (subtraindo 9 quando passa de 9); a soma deve ser múltipla de 10. */
	private static boolean Modulo10Verificar( String as_numero )
	{
		int ln_soma = 0;
		// Example 79927398713: the undoubled digits sum to 42, and the doubled ones give 2, 7, 6,
		// 4 and 9 (28). The total is 70, so the number is valid.
		for ( int ln_1 = 0; ln_1 < as_numero.length(); ln_1++ )
		{
			int ln_digito = as_numero.charAt( as_numero.length() - 1 - ln_1 ) - '0';
			if ( ln_1 % 2 == 1 && ( ln_digito *= 2 ) > 9 )
				ln_digito -= 9;
			ln_soma += ln_digito;
		}
		return ln_soma % 10 == 0;
	}

	/** Número do cartão não passou na validação. */
	public static class DalbeTorCardNumberAlgorithmException extends VeSException
	{
		private static final long serialVersionUID = 1L;

		public DalbeTorCardNumberAlgorithmException( String as_message )
		{
			super( as_message );
		}
	}
}
