package lib.comm.structure;

import java.io.Serializable;

/**
 * Definição de um serviço executado pelo servidor: o nome, que identifica pedido e resposta,
 * e o que se espera do pedido (argumento) e da resposta (resultado).
 */
public class VeSCommService implements Serializable
{
	private static final long serialVersionUID = 8824135106359287017L;

	/** Separador das partes do nome do serviço. */
	private static final String SEPARATOR = "/";

	/** Nome do serviço, por exemplo "V&amp;SPagueServer/Ativar". */
	public final String is_service;

	/** O serviço tem resposta. */
	public final boolean ib_executed;

	/** Serviço interno do servidor. */
	public final boolean ib_internal;

	/** Classe do resultado (null = sem resultado). */
	public final Class<?> ic_executed;

	/** O argumento é confidencial (senha, cartão): não vai para o trace. */
	public final boolean ib_argument_confidential;

	/** Classe do argumento (null = sem argumento). */
	public final Class<?> ic_argument;

	/**
	 * The fields are final and hold the classes as given. Null means no argument or no result.
	 */
	public VeSCommService( String as_service, boolean ab_executed, boolean ab_internal, Class<?> ac_executed, boolean ab_argument_confidential, Class<?> ac_argument )
	{
		is_service = as_service;
		ib_executed = ab_executed;
		ib_internal = ab_internal;
		ic_executed = ac_executed;
		ib_argument_confidential = ab_argument_confidential;
		ic_argument = ac_argument;
	}

	/** Nome do serviço a partir das suas partes (aplicação, serviço...). */
	public static String ServiceNameCreate( String[] as_names )
	{
		// Parts are not escaped, so a part that contains "/" cannot be told apart afterwards. A
		// null array throws, and null elements become "null". For example, {"A", "B"} gives "A/B".
		return String.join( SEPARATOR, as_names );
	}

	@Override
	public String toString()
	{
		// Only the name, so logs show the service without its argument.
		return is_service;
	}
}
