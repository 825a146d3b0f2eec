package lib.type;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Data e hora de criação (agora) escrita com um padrão do SimpleDateFormat.
 */
public class VeSDate extends Date
{
	private static final long serialVersionUID = 7314220916372650006L;

	/** Agora. */
	public VeSDate()
	{
		super();
	}

	/** Ex.: "mmssSSS" -> "0512345". */
	public String toString( String as_pattern )
	{
		// Uses the machine's default locale and zone, with a new formatter on each call.
		return new SimpleDateFormat( as_pattern ).format( this );
	}
}
