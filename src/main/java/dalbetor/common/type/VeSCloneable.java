package dalbetor.common.type;

import java.io.IOException;
import java.util.ArrayList;

import lib.VeSUtil;

/**
 * Cópia de objetos (serializáveis).
 */
public final class VeSCloneable
{
	private VeSCloneable()
	{
	}

	public static final class Util
	{
		private Util()
		{
		}

		/** Nova lista com uma cópia independente de cada elemento (os null são mantidos). */
		public static ArrayList AllElementsClone( ArrayList ao_lista )
		{
			try
			{
				// Deep copy by a serialization round trip. Every element must be serializable, or
				// the failure surfaces as IllegalStateException.
				return ( ArrayList ) VeSUtil.ByteToObject( VeSUtil.ObjectToByte( ao_lista, false ), false );
			}
			catch ( IOException | ClassNotFoundException ex )
			{
				throw new IllegalStateException( "Falha ao copiar os elementos da lista", ex );
			}
		}
	}
}
