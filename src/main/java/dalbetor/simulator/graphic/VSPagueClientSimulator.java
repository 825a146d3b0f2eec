/*
 * Starts the client in simulator mode. It passes the simulator command line and
 * DalbeTorClientToServerSimulator to the VSPagueClient base, and overrides the three per-OS
 * factories so that the simulator window classes are built for Windows, Linux or Mac.
 */
package dalbetor.simulator.graphic;

import lib.VBIApplication;
import lib.VBIMain;

import dalbetor.client.graphic.VSPagueClient;
import dalbetor.client.graphic.VSPagueClientArguments;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.DalbeTorClientToServer;
import dalbetor.simulator.interaction.DalbeTorClientToServerSimulator;

/**
 * Versão Simulator
 *
 */
public class VSPagueClientSimulator extends VSPagueClient
{

	VSPagueClientSimulator( String as_application_name, String[] as_arguments )
	throws Throwable
	{
		super( null, as_application_name, as_arguments, new VSPagueClientSimulatorCommandLine( as_arguments ), DalbeTorClientToServerSimulator.class );
	}

	/**
	 * Each factory passes on the class it receives unchanged.
	 */
	@Override
	protected DalbeTorClient SoWindows( VBIApplication ao_version, VSPagueClientArguments ao_arguments, Class<? extends DalbeTorClientToServer> ac_client_to_server )
	throws Throwable
	{
		return new VSPagueClientSimulatorWindows( ao_version, ao_arguments, ac_client_to_server );
	}

	@Override
	protected DalbeTorClient SoLinux( VBIApplication ao_version, VSPagueClientArguments ao_arguments, Class<? extends DalbeTorClientToServer> ac_client_to_server )
	throws Throwable
	{
		return new VSPagueClientSimulatorLinux( ao_version, ao_arguments, ac_client_to_server );
	}

	@Override
	protected DalbeTorClient SoMac( VBIApplication ao_version, VSPagueClientArguments ao_arguments, Class<? extends DalbeTorClientToServer> ac_client_to_server )
	throws Throwable
	{
		return new VSPagueClientSimulatorMac( ao_version, ao_arguments, ac_client_to_server );
	}

	public static void main( String[] as_arguments )
	{
		String ls_application_name = "V$PagueClientSimulator";
		try
		{
			VSPagueClientSimulator lo_simulator = new VSPagueClientSimulator( ls_application_name, as_arguments );
			// AplicacaoInstanciar is called on the built object; any Throwable from construction
			// or from this call is reported through VBIMain.ApplicationExecutionError under the
			// application name instead of escaping main.
			lo_simulator.AplicacaoInstanciar( );
		}
		catch( Throwable ex )
		{
			VBIMain.ApplicationExecutionError( ls_application_name, ex );
		}
	}
}
