package lib.type;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Conversor de texto para valor de um tipo simples (String, boolean, int, long, double e seus objetos, BigDecimal, VeSInteger, VeSDecimal,
 * VBIDatetime). PRIMITIVE_OBJECTS dá o conversor pelo nome canônico do tipo (Class.getCanonicalName()):
 * ValueSet( "0", null ) e depois ValueGet() devolve o "0" no tipo do campo.
 */
public final class VBITypes
{
	/** Conversores por nome canônico do tipo ("java.lang.String", "int", "lib.type.VeSInteger", ...). */
	public static final Map<String, VBITypes> PRIMITIVE_OBJECTS;

	static
	{
		Map<String, VBITypes> lo_types = new HashMap<String, VBITypes>();
		for ( Class<?> lo_class : new Class<?>[] {
				String.class, Boolean.class, boolean.class, Integer.class, int.class, Long.class, long.class,
				Double.class, double.class, BigDecimal.class, VeSInteger.class, VeSDecimal.class, VBIDatetime.class } )
			lo_types.put( lo_class.getCanonicalName(), new VBITypes( lo_class ) );
		// Unmodifiable, so the shared converters stay fixed. A name not listed returns null.
		PRIMITIVE_OBJECTS = Collections.unmodifiableMap( lo_types );
	}

	private final Class<?> io_class;
	/** Último valor convertido, por thread (a mesma instância é compartilhada). */
	private final ThreadLocal<Object> io_value = new ThreadLocal<Object>();

	private VBITypes( Class<?> ao_class )
	{
		io_class = ao_class;
	}

	/**
	 * Converte o texto para o tipo. as_mascara é o padrão de data (VBIDatetime) ou a máscara numérica
	 * (VeSInteger/VeSDecimal); null = texto simples ("yyyy-MM-dd HH:mm:ss.SSS" para datas).
	 */
	public void ValueSet( String as_value, String as_mascara )
	{
		// null text stores null, even for int or boolean.
		io_value.set( as_value == null ? null : Convert( as_value, as_mascara ) );
	}

	public Object ValueGet()
	{
		return io_value.get();
	}

	private Object Convert( String as_value, String as_mascara )
	{
		if ( io_class == String.class )
			return as_value;
		if ( io_class == Boolean.class || io_class == boolean.class )
			return Boolean.valueOf( as_value.trim().equalsIgnoreCase( "true" ) || as_value.trim().equals( "1" ) );
		if ( io_class == VBIDatetime.class )
			return new VBIDatetime( as_value, as_mascara == null ? VBIDatetime.PADRAO : as_mascara );
		if ( io_class == VeSInteger.class )
			return new VeSInteger( as_value, false, as_mascara );
		if ( io_class == VeSDecimal.class )
			return as_mascara == null ? new VeSDecimal( as_value ) : new VeSDecimal( as_value, false, as_mascara );

		BigDecimal ln_value = VeSInteger.Parse( as_value );
		if ( io_class == Integer.class || io_class == int.class )
			return Integer.valueOf( ln_value.intValueExact() );
		if ( io_class == Long.class || io_class == long.class )
			return Long.valueOf( ln_value.longValueExact() );
		// A double may round values with many digits.
		if ( io_class == Double.class || io_class == double.class )
			return Double.valueOf( ln_value.doubleValue() );
		return ln_value;
	}
}
