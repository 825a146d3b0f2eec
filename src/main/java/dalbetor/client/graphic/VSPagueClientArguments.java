package dalbetor.client.graphic;

import lib.comm.structure.VeSCommSocketConfiguration;
import lib.type.VeSInteger;
import lib.xml.VBIXmlException;

import dalbetor.client.VSPagueClientCommandLine;

/**
 * Argumentos com que uma instância do V$PagueClient é executada: a linha de comando, a porta de escuta da
 * aplicação comercial (null quando não informada) e a configuração do socket com o V$PagueServer.
 */
public final class VSPagueClientArguments
{
	private final VSPagueClientCommandLine		io_command_line;
	private final VeSInteger					in_application_port;
	private final VeSCommSocketConfiguration	io_cfg_socket;

	/**
	 * @param ao_command_line linha de comando
	 * @param an_application_port porta de escuta da aplicação comercial, ou null
	 * @param ao_cfg_socket configuração do socket de comunicação com o V$PagueServer
	 */
	public VSPagueClientArguments( final VSPagueClientCommandLine ao_command_line, final VeSInteger an_application_port, final VeSCommSocketConfiguration ao_cfg_socket )
	{
		io_command_line = ao_command_line;
		in_application_port = an_application_port;
		io_cfg_socket = ao_cfg_socket;
	}

	/** Linha de comando da instância. */
	public VSPagueClientCommandLine CommandLineGet()
	{
		return io_command_line;
	}

	/** Porta de escuta da aplicação comercial (-l), ou null quando não informada. */
	public VeSInteger ApplicationPortGet()
	{
		return in_application_port;
	}

	/** Trace da comunicação com a aplicação comercial habilitado (-a)? */
	public boolean ApplicationTraceEnable()
	{
		// A null command line counts as trace disabled instead of failing; otherwise trace is on
		// only when the argument named by MerchantApplicationTraceArgumentGet is present.
		return io_command_line != null && io_command_line.ArgumentExists( io_command_line.MerchantApplicationTraceArgumentGet() );
	}

	/** Manter a conexão com o V$PagueServer aberta entre as transações (-breakconnection)? */
	public boolean manterClientConectado()
	{
		// A null command line counts as not keeping the connection open.
		return io_command_line != null && io_command_line.manterClientConectado();
	}

	/**
	 * Configuração da comunicação com o V$PagueServer no formato esperado pelo DalbeTorClientToServer:
	 * um XML por conexão (aqui uma só, a do socket).
	 */
	public String[] XmlGet() throws VBIXmlException
	{
		// Always a one-element array. Errors from the socket configuration propagate as
		// VBIXmlException.
		return new String[] { io_cfg_socket.XmlGet() };
	}
}
