package dalbetor.simulator.graphic;

import dalbetor.client.VSPagueClientCommandLine;

/**
 * Linha de comando específica do V$PagueClientSimulator
 *
 */
public final class VSPagueClientSimulatorCommandLine extends VSPagueClientCommandLine
{

	/**
	 * Passes the raw arguments straight to the base class, which parses them.
	 */
	public VSPagueClientSimulatorCommandLine( String[] as_arguments )
	{
		super( as_arguments );
	}

	/**
	 * The same flag feeds both the help text and the LegadoManter check, so renaming it changes
	 * both.
	 */
	public final String PinpadPortGet()
	{
		return "-pp";
	}

	@Override
	public final String Help()
	{
		return super.Help()+"\n"+
				"Argumentos do V$PagueClientSimulator:"+"\n"+
				"\t"+PinpadPortGet()+"\t"+"\t"+"Porta de conexão com o PIN-Pad. Exemplo: -pp COM1"+"\n";
	}

	@Override
	public final boolean LegadoManter()
	{
		// Legacy mode needs both: the base class keeps it and "-pp" was not given.
		if
		(
				//	Mantém o legado só quando a classe base também mantiver
				super.LegadoManter()

				//	Se o PinpadPort existir não precisa de legado
				&&	!ArgumentExists( PinpadPortGet() )
		)
		{
			return true;
		}

		return false;
	}
}
