package lib.type;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Data e hora (milissegundos desde 1970, no fuso da máquina), imutável.
 * Lê e escreve texto com os padrões do SimpleDateFormat ("ddMMyyyy", "HHmmss", "yyyyMMddHHmmss", ...):
 * new VBIDatetime( valor, padrao ).toString( padrao ) devolve o valor. O padrão "G" (era) usa "-" e "+"
 * ("-00010101" com "GyyyyMMdd" é o ano 1 antes de Cristo).
 */
public class VBIDatetime implements Comparable<VBIDatetime>, Serializable
{
	/**
	 * Fixed version. Only in_datetime is serialized.
	 */
	private static final long serialVersionUID = 7314220916372650003L;

	/** Padrão de toString(). */
	static final String PADRAO = "yyyy-MM-dd HH:mm:ss.SSS";
	/** Padrões aceitos por new VBIDatetime(String) e Datetime(String): o de toString() e suas formas curtas. */
	private static final String[] PADROES = { PADRAO, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };

	/**
	 * Fixed locale, so parsing and formatting do not depend on the machine's locale. The time zone
	 * is still the machine's.
	 */
	private static final Locale LOCALE = new Locale( "pt", "BR" );

	/** Milissegundos desde 01/01/1970 00:00:00 UTC. */
	public final long in_datetime;

	/** Diferença entre duas datas (VBIDatetime.Difference): totais, truncados, em cada unidade. */
	public static final class Difference
	{
		public final long in_seconds;
		public final long in_minutes;

		private Difference( long an_milliseconds )
		{
			// Truncated toward zero. 90 500 ms gives 90 s and 1 min, and -90 500 ms gives -90 s
			// and -1 min.
			in_seconds = an_milliseconds / 1000L;
			in_minutes = an_milliseconds / 60000L;
		}
	}

	//==============================================================================================================
	// CONSTRUTORES
	/** Agora. */
	public VBIDatetime()
	{
		this( System.currentTimeMillis() );
	}

	public VBIDatetime( long an_datetime )
	{
		in_datetime = an_datetime;
	}

	/**
	 * Data no formato de toString() ("yyyy-MM-dd HH:mm:ss.SSS") ou mais curto ("yyyy-MM-dd HH:mm:ss",
	 * "yyyy-MM-dd HH:mm", "yyyy-MM-dd").
	 * @throws IllegalArgumentException se o texto não segue nenhum desses padrões
	 */
	public VBIDatetime( String as_value )
	{
		// PatternGet falls back to PADRAO, so text no pattern reads fails with a message naming
		// the full pattern.
		this( as_value, PatternGet( as_value ) );
	}

	/**
	 * Data lida do texto com o padrão, sem tolerância (31/02 é inválido) e consumindo todo o texto.
	 * @throws IllegalArgumentException se o texto não segue o padrão
	 */
	public VBIDatetime( String as_value, String as_pattern )
	{
		Date ld_date = Parse( as_value, as_pattern );
		if ( ld_date == null )
			throw new IllegalArgumentException( "Data \"" + as_value + "\" inválida para o formato \"" + as_pattern + "\"" );
		in_datetime = ld_date.getTime();
	}

	//==============================================================================================================
	// TEXTO
	private static SimpleDateFormat FormatGet( String as_pattern )
	{
		// A new formatter per call, because SimpleDateFormat keeps state while it works and cannot
		// be shared between threads.
		SimpleDateFormat lo_format = new SimpleDateFormat( as_pattern, LOCALE );
		if ( as_pattern.indexOf( 'G' ) >= 0 )
		{
			DateFormatSymbols lo_symbols = DateFormatSymbols.getInstance( LOCALE );
			// Eras become "-" (before Christ) and "+" (after), so "G" reads and writes a single
			// sign character.
			lo_symbols.setEras( new String[] { "-", "+" } );
			lo_format.setDateFormatSymbols( lo_symbols );
		}
		// Non-lenient, so 31/02 is rejected instead of rolling over into March.
		lo_format.setLenient( false );
		return lo_format;
	}

	/** A data do texto, ou null se o texto não segue o padrão por inteiro. */
	private static Date Parse( String as_value, String as_pattern )
	{
		// null is never a date. Datetime gives false and the constructors throw
		// IllegalArgumentException.
		if ( as_value == null )
			return null;
		ParsePosition lo_position = new ParsePosition( 0 );
		Date ld_date = FormatGet( as_pattern ).parse( as_value, lo_position );
		// parse stops at the first unread character. Requiring the index at the end rejects
		// trailing text such as "2020-01-01x".
		return lo_position.getIndex() == as_value.length() && lo_position.getErrorIndex() < 0 ? ld_date : null;
	}

	/** O primeiro padrão de PADROES que lê o texto inteiro (o de toString() se nenhum lê). */
	private static String PatternGet( String as_value )
	{
		// Longest pattern first. Each pattern must consume the whole text, so at most one of them
		// matches.
		for ( String ls_pattern : PADROES )
			if ( Parse( as_value, ls_pattern ) != null )
				return ls_pattern;
		return PADRAO;
	}

	/** Se o texto é uma data válida no formato de toString() ou em uma forma mais curta ("yyyy-MM-dd"...). */
	public static boolean Datetime( String as_value )
	{
		return Parse( as_value, PatternGet( as_value ) ) != null;
	}

	/** Se o texto é uma data válida no padrão. */
	public static boolean Datetime( String as_value, String as_pattern )
	{
		return Parse( as_value, as_pattern ) != null;
	}

	public String toString( String as_pattern )
	{
		return FormatGet( as_pattern ).format( new Date( in_datetime ) );
	}

	/** No padrão "yyyy-MM-dd HH:mm:ss.SSS". */
	@Override
	public String toString()
	{
		return toString( PADRAO );
	}

	//==============================================================================================================
	// CÁLCULO
	/** Esta data somada do período (anos, meses, dias, horas, minutos, segundos, milissegundos, nessa ordem). */
	public VBIDatetime Add( VBIPeriod ao_period )
	{
		// Fields are added one at a time in this order, and each add clamps the day. For example,
		// Jan 31 2021 plus one month gives Feb 28 2021.
		Calendar lo_calendar = Calendar.getInstance( LOCALE );
		lo_calendar.setTimeInMillis( in_datetime );
		// A field outside int range throws ArithmeticException.
		lo_calendar.add( Calendar.YEAR, Math.toIntExact( ao_period.in_anos ) );
		lo_calendar.add( Calendar.MONTH, Math.toIntExact( ao_period.in_meses ) );
		lo_calendar.add( Calendar.DAY_OF_MONTH, Math.toIntExact( ao_period.in_dias ) );
		lo_calendar.add( Calendar.HOUR_OF_DAY, Math.toIntExact( ao_period.in_horas ) );
		lo_calendar.add( Calendar.MINUTE, Math.toIntExact( ao_period.in_minutos ) );
		lo_calendar.add( Calendar.SECOND, Math.toIntExact( ao_period.in_segundos ) );
		lo_calendar.add( Calendar.MILLISECOND, Math.toIntExact( ao_period.in_milissegundos ) );
		return new VBIDatetime( lo_calendar.getTimeInMillis() );
	}

	/** A data sem as horas (00:00:00.000 do mesmo dia). */
	public VBIDatetime DateGet()
	{
		Calendar lo_calendar = Calendar.getInstance( LOCALE );
		lo_calendar.setTimeInMillis( in_datetime );
		// HOUR_OF_DAY rather than HOUR, so afternoon times also go to midnight instead of noon.
		lo_calendar.set( Calendar.HOUR_OF_DAY, 0 );
		lo_calendar.set( Calendar.MINUTE, 0 );
		lo_calendar.set( Calendar.SECOND, 0 );
		lo_calendar.set( Calendar.MILLISECOND, 0 );
		return new VBIDatetime( lo_calendar.getTimeInMillis() );
	}

	/** Esta data menos a outra (positiva quando esta é posterior). */
	public Difference Difference( VBIDatetime ad_other )
	{
		return new Difference( in_datetime - ad_other.in_datetime );
	}

	public boolean Before( VBIDatetime ad_other )
	{
		return in_datetime < ad_other.in_datetime;
	}

	public boolean After( VBIDatetime ad_other )
	{
		return in_datetime > ad_other.in_datetime;
	}

	@Override
	public int compareTo( VBIDatetime ad_other )
	{
		return Long.compare( in_datetime, ad_other.in_datetime );
	}

	@Override
	public boolean equals( Object ao_other )
	{
		// Equality compares milliseconds only, which keeps it consistent with compareTo and
		// hashCode.
		return ao_other instanceof VBIDatetime && ( (VBIDatetime) ao_other ).in_datetime == in_datetime;
	}

	@Override
	public int hashCode()
	{
		return Long.hashCode( in_datetime );
	}
}
