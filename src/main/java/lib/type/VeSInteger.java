package lib.type;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Número inteiro do framework: um BigDecimal de escala 0 que lê e escreve o texto que os chamadores trocam
 * (toString() = só os dígitos, "-" quando negativo) e formata com máscaras do DecimalFormat em pt_BR
 * (ex.: "000000", "#,##0.00" -> "1.234,56").
 * O booleano dos construtores (ab_arredondar) escolhe arredondar (HALF_UP) ou truncar (DOWN) as casas que sobram.
 * A máscara dos construtores é guardada e usada por format().
 */
public class VeSInteger extends BigDecimal
{
	private static final long serialVersionUID = 7314220916372650001L;

	/** Símbolos pt_BR: "." separa milhar e "," separa decimais. */
	private static final Locale LOCALE = new Locale( "pt", "BR" );

	/**
	 * These hide BigDecimal.ZERO and the others, so VeSInteger.ZERO is a VeSInteger with scale 0
	 * and no mask.
	 */
	public static final VeSInteger ZERO = new VeSInteger( 0L );
	public static final VeSInteger ONE = new VeSInteger( 1L );
	public static final VeSInteger TWO = new VeSInteger( 2L );
	public static final VeSInteger TEN = new VeSInteger( 10L );

	/** Máscara padrão de format(); null = toString(). */
	protected final String is_mascara;

	//==============================================================================================================
	// CONSTRUTORES
	public VeSInteger( long an_valor )
	{
		super( an_valor );
		is_mascara = null;
	}

	/** Texto numérico ("123", " 0012 ", "1.234,00"); casas decimais são truncadas. */
	public VeSInteger( String as_valor )
	{
		this( as_valor, false );
	}

	public VeSInteger( String as_valor, boolean ab_arredondar )
	{
		this( as_valor, ab_arredondar, null );
	}

	public VeSInteger( String as_valor, boolean ab_arredondar, String as_mascara )
	{
		// "1.234,56" is read as 1234.56. DOWN gives 1234 and HALF_UP gives 1235.
		this( Parse( as_valor ).setScale( 0, ab_arredondar ? RoundingMode.HALF_UP : RoundingMode.DOWN ), as_mascara );
	}

	public VeSInteger( long an_valor, boolean ab_arredondar, String as_mascara )
	{
		this( BigDecimal.valueOf( an_valor ), as_mascara );
	}

	/** O valor dos bytes, sem sinal e big-endian (ex.: o bloco de senha devolvido pelo PIN-pad). */
	public VeSInteger( byte[] ah_valor )
	{
		// Signum 1 makes the top bit a value bit, not a sign: {0xFF} is 255, not -1. An empty
		// array gives 0.
		this( new BigDecimal( new java.math.BigInteger( 1, ah_valor ) ), null );
	}

	/** Número (Number) ou texto (toString()) de qualquer objeto; casas decimais são truncadas. */
	public VeSInteger( Object ao_valor )
	{
		// null falls through to Parse("null") and throws NumberFormatException.
		this( Parse( ao_valor ).setScale( 0, RoundingMode.DOWN ), null );
	}

	/** Valor já calculado, guardado como está (usado pelas operações e pelas subclasses). */
	protected VeSInteger( BigDecimal an_valor, String as_mascara )
	{
		// The unscaled value and the scale are both copied, so a VeSDecimal keeps its places. This
		// constructor never rounds.
		super( an_valor.unscaledValue(), an_valor.scale() );
		is_mascara = as_mascara;
	}

	//==============================================================================================================
	// TEXTO
	/**
	 * Lê um número em texto: aceita espaços, sinal, "R$", o formato Java ("1234.56") e o pt_BR ("1.234,56").
	 * Com vírgula, ela é o separador decimal e os pontos são de milhar; sem vírgula, um único ponto é decimal.
	 */
	protected static BigDecimal Parse( String as_valor )
	{
		// Removes all whitespace, including inner spaces: "R$ 1 234,50" becomes "1234,50". A null
		// text throws NullPointerException here.
		String ls_valor = as_valor.replace( "R$", "" ).replaceAll( "\\s", "" );
		if ( ls_valor.indexOf( ',' ) >= 0 )
			ls_valor = ls_valor.replace( ".", "" ).replace( ',', '.' );
		else if ( ls_valor.indexOf( '.' ) != ls_valor.lastIndexOf( '.' ) )
			ls_valor = ls_valor.replace( ".", "" );
		// Blank text or only "R$" fails here with the original text in the message.
		if ( ls_valor.isEmpty() )
			throw new NumberFormatException( "Número inválido: \"" + as_valor + "\"" );
		return new BigDecimal( ls_valor );
	}

	/** Number pelo seu valor; outro objeto pelo seu texto. */
	protected static BigDecimal Parse( Object ao_valor )
	{
		return ao_valor instanceof BigDecimal ? (BigDecimal) ao_valor
			: ao_valor instanceof Number ? new BigDecimal( ao_valor.toString() )
			: Parse( String.valueOf( ao_valor ) );
	}

	/** DecimalFormat pt_BR da máscara; máscara só com vírgula (ex.: "0,00") é lida no padrão pt_BR. */
	protected static DecimalFormat FormatGet( String as_mascara )
	{
		DecimalFormat lo_format = new DecimalFormat( "0", DecimalFormatSymbols.getInstance( LOCALE ) );
		// In pt_BR the localized pattern uses "," as decimal and "." as grouping, so "0,00" means
		// two places. Any mask containing "." is read as a standard pattern.
		if ( as_mascara.indexOf( ',' ) >= 0 && as_mascara.indexOf( '.' ) < 0 )
			lo_format.applyLocalizedPattern( as_mascara );
		else
			lo_format.applyPattern( as_mascara );
		// HALF_UP replaces DecimalFormat's default HALF_EVEN: 0.125 with "0.00" gives "0,13"
		// instead of "0,12".
		lo_format.setRoundingMode( RoundingMode.HALF_UP );
		return lo_format;
	}

	/** Número de casas decimais de uma máscara ("0,00" e "###,##0.00" -> 2). */
	protected static int DecimaisGet( String as_mascara )
	{
		// No mask means 0 places.
		return as_mascara == null ? 0 : FormatGet( as_mascara ).getMaximumFractionDigits();
	}

	/** Só os dígitos (e o sinal), sem expoente. */
	@Override
	public String toString()
	{
		// toPlainString never uses an exponent: a value with scale -3 prints "1000", not "1E+3".
		return toPlainString();
	}

	/** Formatado com a máscara dada ao construir (sem máscara, igual a toString()). */
	public String format()
	{
		return format( is_mascara );
	}

	/** Formatado com a máscara (DecimalFormat, símbolos pt_BR); máscara null = toString(). */
	public String format( String as_mascara )
	{
		return as_mascara == null ? toString() : FormatGet( as_mascara ).format( this );
	}

	/** Quantidade de caracteres de toString() (dígitos, e o sinal se negativo). */
	public int length()
	{
		return toString().length();
	}

	//==============================================================================================================
	// ARITMÉTICA (resultado do mesmo tipo, para os chamadores guardarem em VeSInteger)
	/** Cria o resultado de uma operação (inteiro, truncado); VeSDecimal devolve VeSDecimal. */
	protected VeSInteger Create( BigDecimal an_valor )
	{
		// DOWN cuts toward zero: 7.9 gives 7 and -7.9 gives -7. The result has no mask.
		return new VeSInteger( an_valor.setScale( 0, RoundingMode.DOWN ), null );
	}

	@Override
	public VeSInteger add( BigDecimal an_valor )
	{
		return Create( super.add( an_valor ) );
	}

	public VeSInteger add( long an_valor )
	{
		return add( BigDecimal.valueOf( an_valor ) );
	}

	@Override
	public VeSInteger subtract( BigDecimal an_valor )
	{
		return Create( super.subtract( an_valor ) );
	}

	public VeSInteger subtract( long an_valor )
	{
		return subtract( BigDecimal.valueOf( an_valor ) );
	}

	@Override
	public VeSInteger multiply( BigDecimal an_valor )
	{
		return Create( super.multiply( an_valor ) );
	}

	public VeSInteger multiply( long an_valor )
	{
		return multiply( BigDecimal.valueOf( an_valor ) );
	}

	/** Divisão inteira (truncada), como a de long. */
	@Override
	public VeSInteger divide( BigDecimal an_valor )
	{
		// Cuts toward zero like long division: 7 / 2 gives 3 and -7 / 2 gives -3. A zero divisor
		// throws ArithmeticException.
		return Create( super.divideToIntegralValue( an_valor ) );
	}

	public VeSInteger divide( long an_valor )
	{
		return divide( BigDecimal.valueOf( an_valor ) );
	}

	@Override
	public VeSInteger abs()
	{
		// A value that is not negative is returned as it is, with its mask. negate() builds a new
		// value through Create.
		return signum() < 0 ? negate() : this;
	}

	@Override
	public VeSInteger negate()
	{
		return Create( super.negate() );
	}

	public int compareTo( long an_valor )
	{
		return compareTo( BigDecimal.valueOf( an_valor ) );
	}

	public int compareTo( double an_valor )
	{
		// BigDecimal.valueOf uses Double.toString, so 0.1 compares equal to a value of 0.1.
		return compareTo( BigDecimal.valueOf( an_valor ) );
	}

	/** Igualdade de valor (1.0 = 1.00), não de escala como em BigDecimal. */
	@Override
	public boolean equals( Object ao_valor )
	{
		// Compares by value with any BigDecimal, so 1.0 equals 1.00 and new VeSInteger(1) equals
		// new BigDecimal("1.00").
		return ao_valor instanceof BigDecimal && compareTo( (BigDecimal) ao_valor ) == 0;
	}

	@Override
	public int hashCode()
	{
		// Stripping trailing zeros makes equal values hash alike (1.0 and 1.00), to match equals.
		return stripTrailingZeros().hashCode();
	}
}
