package lib.device;

import java.util.Observable;

import lib.comm.VeSComm;
import lib.comm.structure.VeSCommConfiguration;
import lib.comm.structure.VeSCommConnectScript;

/**
 * Classe abstrata VBIDevice.<br>
 * Dispositivo externo (pinpad, leitor de codigo de barras, ...) ligado por um
 * canal de comunicacao VeSComm (serial ou socket). Observavel: os dispositivos
 * notificam os seus observadores (ex.: a automacao comercial).
 */
@SuppressWarnings("deprecation")
public abstract class VBIDevice extends Observable
{
	/**
	 * Canal de comunicacao com o dispositivo.
	 */
	protected final VeSComm io_comm;

	/**
	 * Construtor do dispositivo.
	 *
	 * @param ao_comm Comunicacao com o dispositivo.
	 */
	public VBIDevice(VeSComm ao_comm)
	{
		// Checked once here so that every later call can use io_comm without a null test.
		if (ao_comm == null)
			throw new IllegalArgumentException("Comunicacao com o dispositivo deve ser informada");

		io_comm = ao_comm;
	}

	/**
	 * Conecta ao dispositivo, se ainda nao conectado.
	 *
	 * @param ao_connect_script Script de conexao (pode ser nulo).
	 */
	public void Connect(VeSCommConnectScript ao_connect_script) throws Exception
	{
		// Checked first so that repeated calls do not reconnect an open channel.
		if (!io_comm.Connected())
			io_comm.Connect(ao_connect_script);
	}

	/**
	 * @return Se ha conexao ativa com o dispositivo.
	 */
	public boolean Connected()
	{
		return io_comm.Connected();
	}

	/**
	 * Desconecta do dispositivo (nada faz se ja desconectado).
	 */
	public void Disconnect()
	{
		// Drops every connection of the channel, not just one.
		if (!io_comm.Disconnected())
			io_comm.DisconnectAll();
	}

	/**
	 * @return Configuracao (copia) da comunicacao em uso.
	 */
	public VeSCommConfiguration ConfigurationGet()
	{
		return io_comm.ConfigurationGet();
	}
}
