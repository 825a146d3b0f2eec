package lib.type;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Chamada de um método, por reflexão, guardada para ser executada depois (ex.: pela janela de progresso):
 * o objeto, o nome do método e os tipos dos parâmetros, dados diretamente (Class[]) ou tirados de argumentos de
 * exemplo (Object[]; null = tipos dos argumentos passados a Invoke). Métodos privados e herdados também servem.
 */
public class VeSMethod
{
	private final Object io_target;
	private final String is_name;
	private final Class<?>[] io_parameter_types;
	/**
	 * Found once and then reused for every later call, whatever the types of the later arguments.
	 */
	private Method io_method;

	/** Método com esses tipos de parâmetro (null = os tipos dos argumentos passados a Invoke). */
	public VeSMethod( Object ao_target, String as_name, Class<?>[] ao_parameter_types )
	{
		io_target = ao_target;
		is_name = as_name;
		io_parameter_types = ao_parameter_types;
	}

	/** Método que aceita esses argumentos (os tipos saem das classes deles; um null aceita qualquer objeto). */
	public VeSMethod( Object ao_target, String as_name, Object[] ao_arguments )
	{
		this( ao_target, as_name, TypesGet( ao_arguments ) );
	}

	private static Class<?>[] TypesGet( Object[] ao_arguments )
	{
		if ( ao_arguments == null )
			return null;
		Class<?>[] lo_types = new Class<?>[ao_arguments.length];
		for ( int ln_1 = 0; ln_1 < ao_arguments.length; ln_1++ )
			lo_types[ln_1] = ao_arguments[ln_1] == null ? null : ao_arguments[ln_1].getClass();
		return lo_types;
	}

	/**
	 * Executa o método com os argumentos (null = nenhum) e devolve o seu retorno (null se void).
	 * A exceção lançada pelo método chega ao chamador como ela é.
	 */
	public Object Invoke( Object[] ao_arguments ) throws Exception
	{
		// A null array becomes empty, so a method with no parameters can be called with null.
		Object[] lo_arguments = ao_arguments == null ? new Object[0] : ao_arguments;
		try
		{
			return MethodGet( lo_arguments ).invoke( io_target, lo_arguments );
		}
		catch ( InvocationTargetException ex )
		{
			// Unwraps the method's own exception, so callers catch it directly. A Throwable that
			// is neither Exception nor Error stays wrapped.
			if ( ex.getCause() instanceof Exception )
				throw (Exception) ex.getCause();
			if ( ex.getCause() instanceof Error )
				throw (Error) ex.getCause();
			throw ex;
		}
	}

	/** O método do objeto (ou de uma superclasse) com o nome e parâmetros compatíveis, achado na primeira chamada. */
	private synchronized Method MethodGet( Object[] ao_arguments ) throws NoSuchMethodException
	{
		if ( io_method != null )
			return io_method;
		// The given types are used only when their count matches the arguments. Otherwise the
		// types come from the arguments of this first call.
		Class<?>[] lo_types = io_parameter_types != null && io_parameter_types.length == ao_arguments.length ? io_parameter_types : TypesGet( ao_arguments );
		Method lo_compatible = null;
		// Starts at the object's own class and stops at the first class with a compatible method,
		// so a subclass method wins over an inherited one.
		for ( Class<?> lo_class = io_target.getClass(); lo_class != null && lo_compatible == null; lo_class = lo_class.getSuperclass() )
			for ( Method lo_method : lo_class.getDeclaredMethods() )
				if ( lo_method.getName().equals( is_name ) && Compatible( lo_method.getParameterTypes(), lo_types ) )
				{
					lo_compatible = lo_method;
					// An exact type match ends the search. Otherwise the last compatible method
					// found in that class is kept, in getDeclaredMethods order.
					if ( Arrays.equals( lo_method.getParameterTypes(), lo_types ) )
						break;
				}
		if ( lo_compatible == null )
			throw new NoSuchMethodException( io_target.getClass().getName() + "." + is_name );
		// Needed to call private methods and methods of classes that are not public.
		lo_compatible.setAccessible( true );
		return io_method = lo_compatible;
	}

	private static boolean Compatible( Class<?>[] ao_parameters, Class<?>[] ao_types )
	{
		if ( ao_parameters.length != ao_types.length )
			return false;
		for ( int ln_1 = 0; ln_1 < ao_parameters.length; ln_1++ )
			if ( ao_types[ln_1] == null ? ao_parameters[ln_1].isPrimitive() : !Box( ao_parameters[ln_1] ).isAssignableFrom( Box( ao_types[ln_1] ) ) )
				return false;
		return true;
	}

	/** O tipo objeto de um primitivo (int -> Integer), para aceitar argumentos já convertidos em objeto. */
	private static Class<?> Box( Class<?> ao_class )
	{
		return !ao_class.isPrimitive() ? ao_class
			: ao_class == int.class ? Integer.class
			: ao_class == long.class ? Long.class
			: ao_class == boolean.class ? Boolean.class
			: ao_class == double.class ? Double.class
			: ao_class == float.class ? Float.class
			: ao_class == short.class ? Short.class
			: ao_class == byte.class ? Byte.class
			: ao_class == char.class ? Character.class
			: Void.class;
	}
}
