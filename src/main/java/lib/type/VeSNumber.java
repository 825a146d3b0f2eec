package lib.type;

/**
 * Formatação de números com máscaras do DecimalFormat e símbolos pt_BR
 * ("000000" -> "000123", "#,##0.00" -> "1.234,56", "#.00" -> "12,50"), arredondando HALF_UP.
 */
public final class VeSNumber
{
	private VeSNumber()
	{
	}

	/** O valor com a máscara padrão do seu tipo (VeSDecimal: "#,##0.00"). */
	public static String format( VeSInteger an_value )
	{
		return an_value.format();
	}

	/** Número (int, long, float, VeSInteger, VeSDecimal...) ou texto numérico ("123") formatado com a máscara (null = sem formato). */
	public static String format( Object ao_value, String as_mask )
	{
		// With no mask, the result is plain text with no grouping: 1234.5 gives "1234.5". Text is
		// read by VeSInteger.Parse, so "1.234,56" is accepted.
		return as_mask == null ? VeSInteger.Parse( ao_value ).toPlainString() : VeSInteger.FormatGet( as_mask ).format( VeSInteger.Parse( ao_value ) );
	}

	/**
	 * O valor expresso em unidades de 10^an_exponent, formatado com a máscara: com -2 um valor em reais sai em
	 * centavos (12.34, "000000000000", -2 -> "000000001234").
	 */
	public static String format( Object ao_value, String as_mask, int an_exponent )
	{
		// A negative exponent moves the point right: 12.34 with -2 gives 1234.
		return format( VeSInteger.Parse( ao_value ).movePointLeft( an_exponent ), as_mask );
	}
}
