package dalbetor.common.type;

import lib.type.VeSException;

/**
 * Combinação das opções de coleta das redes configuradas.
 */
public final class VeSCombination
{
	/**
	 * Holder of the nested exception type only, and never instantiated.
	 */
	private VeSCombination()
	{
	}

	/** As redes pedem opções incompatíveis para o mesmo dado. */
	public static class VeSInvalidCombinationException extends VeSException
	{
		private static final long serialVersionUID = 1L;

		public VeSInvalidCombinationException( String as_message )
		{
			super( as_message );
		}
	}
}
