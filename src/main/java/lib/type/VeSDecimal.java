package lib.type;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Número decimal do framework (valores em dinheiro, taxas, quantidades).
 * Tem no mínimo 2 casas decimais (12 -> 12.00), então unscaledValue() dá os centavos.
 * toString() = forma Java sem expoente ("12.34", "0.00", "1.250"); new VeSDecimal(String) lê de volta esse texto e
 * também o formato pt_BR ("1.234,56").
 * Construtores com (..., boolean ab_arredondar, int an_decimais, ...): com long/String o valor vem sem vírgula e tem
 * an_decimais casas implícitas ("12345", 2 -> 123.45); com double o valor é ajustado a an_decimais casas.
 * format() usa a máscara dada ao construir ou, sem ela, "#,##0.00" ("1.234,56").
 */
public class VeSDecimal extends VeSInteger
{
	private static final long serialVersionUID = 7314220916372650002L;

	/** Máscara de format() quando nenhuma foi dada. */
	private static final String MASCARA_PADRAO = "#,##0.00";
	/** Casas mínimas de todo valor, e as dos construtores com double e booleano. */
	private static final int DECIMAIS_PADRAO = 2;

	/**
	 * Hides VeSInteger.ZERO and BigDecimal.ZERO; the long constructor passes it through Escala, so
	 * its scale is 2 and toString() gives "0.00".
	 */
	public static final VeSDecimal ZERO = new VeSDecimal( 0L );
	public static final VeSDecimal ONE = new VeSDecimal( 1L );

	//==============================================================================================================
	// CONSTRUTORES
	public VeSDecimal( long an_valor )
	{
		// A long has scale 0, so Escala raises it to 2: 12 becomes 12.00 and unscaledValue() is
		// 1200.
		super( Escala( BigDecimal.valueOf( an_valor ) ), null );
	}

	public VeSDecimal( double an_valor )
	{
		// BigDecimal.valueOf(double) goes through Double.toString, so 0.1 stays 0.1 and becomes
		// 0.10, not the long binary expansion.
		super( Escala( BigDecimal.valueOf( an_valor ) ), null );
	}

	public VeSDecimal( Double an_valor )
	{
		// A null Double throws NullPointerException here.
		this( an_valor.doubleValue() );
	}

	/** "12.34", "12,34", "1.234,56", " 10 " ... */
	public VeSDecimal( String as_valor )
	{
		super( Escala( Parse( as_valor ) ), null );
	}

	/** Valor double ajustado a 2 casas (arredondado ou truncado). */
	public VeSDecimal( double an_valor, boolean ab_arredondar )
	{
		this( an_valor, ab_arredondar, DECIMAIS_PADRAO );
	}

	public VeSDecimal( double an_valor, boolean ab_arredondar, int an_decimais )
	{
		// DOWN cuts toward zero: (1.239, false, 2) gives 1.23, while HALF_UP gives 1.24. With
		// an_decimais 0 the rounded whole number is raised back to 2 places: 12.7 HALF_UP gives
		// 13.00.
		super( Escala( BigDecimal.valueOf( an_valor ).setScale( an_decimais, ArredondamentoGet( ab_arredondar ) ) ), null );
	}

	/** Valor sem vírgula com an_decimais casas implícitas (ex.: centavos: 12345, 2 -> 123.45). */
	public VeSDecimal( long an_valor, boolean ab_arredondar, int an_decimais )
	{
		this( an_valor, ab_arredondar, an_decimais, null );
	}

	public VeSDecimal( long an_valor, boolean ab_arredondar, int an_decimais, String as_mascara )
	{
		// valueOf(12345, 2) is 123.45. With an_decimais 0 the value stays 12345 and Escala makes
		// it 12345.00.
		super( Escala( BigDecimal.valueOf( an_valor, an_decimais ) ), as_mascara );
	}

	/** Texto só de dígitos com an_decimais casas implícitas ("0000012345", 2 -> 123.45). */
	public VeSDecimal( String as_valor, boolean ab_arredondar, int an_decimais )
	{
		this( as_valor, ab_arredondar, an_decimais, null );
	}

	public VeSDecimal( String as_valor, boolean ab_arredondar, int an_decimais, String as_mascara )
	{
		// Parse also takes commas, so ("123,45", 2) gives 1.2345, not 123.45. Pass plain digits
		// when the places are implicit.
		super( Escala( Parse( as_valor ).movePointLeft( an_decimais ) ), as_mascara );
	}

	/** Texto no formato da máscara ("1.234,56" com "0,00"), ajustado às casas da máscara. */
	public VeSDecimal( String as_valor, boolean ab_arredondar, String as_mascara )
	{
		// With a null mask DecimaisGet gives 0, so the value is rounded to a whole number first.
		// format() then uses "#,##0.00".
		super( Escala( Parse( as_valor ).setScale( DecimaisGet( as_mascara ), ArredondamentoGet( ab_arredondar ) ) ), as_mascara );
	}

	/** Outro valor, ajustado às casas da máscara, que passa a ser a de format(). */
	public VeSDecimal( VeSDecimal an_valor, boolean ab_arredondar, String as_mascara )
	{
		// Only the mask's places apply: a 3-place value with "0,00" loses its third place by
		// rounding or truncation.
		super( Escala( an_valor.setScale( DecimaisGet( as_mascara ), ArredondamentoGet( ab_arredondar ) ) ), as_mascara );
	}

	/** Outro número (VeSInteger, VeSDecimal, BigDecimal) pelo seu valor. */
	public VeSDecimal( BigDecimal an_valor )
	{
		super( Escala( an_valor ), null );
	}

	/** Valor com no mínimo 2 casas (12 -> 12.00), para unscaledValue() e toString() darem os centavos. */
	private static BigDecimal Escala( BigDecimal an_valor )
	{
		// setScale without a rounding mode only adds zeros here, so it cannot throw. Values with
		// more than 2 places keep them: 1.250 stays 1.250.
		return an_valor.scale() < DECIMAIS_PADRAO ? an_valor.setScale( DECIMAIS_PADRAO ) : an_valor;
	}

	private static RoundingMode ArredondamentoGet( boolean ab_arredondar )
	{
		return ab_arredondar ? RoundingMode.HALF_UP : RoundingMode.DOWN;
	}

	//==============================================================================================================
	// TEXTO
	/** Formatado com a máscara dada ao construir ou, sem ela, com "#,##0.00". */
	@Override
	public String format()
	{
		return format( is_mascara != null ? is_mascara : MASCARA_PADRAO );
	}

	//==============================================================================================================
	// ARITMÉTICA
	@Override
	protected VeSDecimal Create( BigDecimal an_valor )
	{
		// Unlike VeSInteger, the result keeps its scale and is not truncated. No mask carries
		// over, so results format with "#,##0.00".
		return new VeSDecimal( an_valor );
	}

	@Override
	public VeSDecimal add( BigDecimal an_valor )
	{
		// super.add builds its result through Create, which returns a VeSDecimal here, so the cast
		// holds. The same holds for the other overrides.
		return (VeSDecimal) super.add( an_valor );
	}

	@Override
	public VeSDecimal add( long an_valor )
	{
		return (VeSDecimal) super.add( an_valor );
	}

	@Override
	public VeSDecimal subtract( BigDecimal an_valor )
	{
		return (VeSDecimal) super.subtract( an_valor );
	}

	@Override
	public VeSDecimal subtract( long an_valor )
	{
		return (VeSDecimal) super.subtract( an_valor );
	}

	public VeSDecimal subtract( double an_valor )
	{
		return subtract( BigDecimal.valueOf( an_valor ) );
	}

	@Override
	public VeSDecimal multiply( BigDecimal an_valor )
	{
		return (VeSDecimal) super.multiply( an_valor );
	}

	@Override
	public VeSDecimal multiply( long an_valor )
	{
		return (VeSDecimal) super.multiply( an_valor );
	}

	/** Divisão com as casas do maior entre 2, a escala deste valor e a do divisor (HALF_UP). */
	@Override
	public VeSDecimal divide( BigDecimal an_valor )
	{
		// The result has at least 2 places: 10.00 / 3 gives 3.33, and 1.000 / 3 gives 0.333. A
		// zero divisor throws ArithmeticException.
		return Create( divide( an_valor, Math.max( DECIMAIS_PADRAO, Math.max( scale(), an_valor.scale() ) ), RoundingMode.HALF_UP ) );
	}

	@Override
	public VeSDecimal divide( long an_valor )
	{
		// A long divisor has scale 0, so the result keeps this value's scale, and at least 2
		// places.
		return divide( BigDecimal.valueOf( an_valor ) );
	}

	@Override
	public VeSDecimal abs()
	{
		return (VeSDecimal) super.abs();
	}

	@Override
	public VeSDecimal negate()
	{
		return (VeSDecimal) super.negate();
	}
}
