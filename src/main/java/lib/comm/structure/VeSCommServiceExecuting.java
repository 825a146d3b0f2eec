package lib.comm.structure;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Pedido de execução de um serviço ao servidor.
 */
public class VeSCommServiceExecuting implements Serializable
{
	private static final long serialVersionUID = -4737062159011854305L;

	/** Identificação de quem pede. */
	public final String[] is_identifier;

	public final VeSCommService io_service;

	public final Serializable io_argument;

	public VeSCommServiceExecuting( String[] as_identifier, VeSCommService ao_service, Serializable ao_argument )
	{
		is_identifier = as_identifier;
		// Must not be null, because toString reads its confidentiality flag.
		io_service = ao_service;
		io_argument = ao_argument;
	}

	/** Para o trace: o argumento confidencial não é mostrado. */
	@Override
	public String toString()
	{
		// The confidential check comes first, so a masked argument is never printed, arrays
		// included. deepToString also expands nested arrays.
		return Arrays.toString( is_identifier ) + " " + io_service + ": "
			+ ( io_service.ib_argument_confidential ? "***"
				: io_argument instanceof Object[] ? Arrays.deepToString( ( Object[] ) io_argument ) : String.valueOf( io_argument ) );
	}
}
