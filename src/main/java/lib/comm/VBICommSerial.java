package lib.comm;

import java.io.IOException;

import com.fazecast.jSerialComm.SerialPort;
import com.fazecast.jSerialComm.SerialPortInvalidPortException;

import lib.comm.structure.VBICommSerialConfigurationAbstract;

/**
 * Comunicação por porta serial (jSerialComm): uma conexão única, a porta is_port aberta com os
 * parâmetros da configuração. A entrada é a da porta, cujo available() informa os bytes recebidos
 * (e falha quando a porta é desconectada).
 */
public class VBICommSerial extends VeSComm
{
	/** Porta aberta, enquanto conectado. */
	private SerialPort io_port;

	public VBICommSerial( VBICommSerialConfigurationAbstract[] ao_configuration )
	{
		super( ao_configuration );
	}

	@Override
	protected void Connect() throws VeSCommAlreadyConnectedException, VeSCommException
	{
		// io_port is set before Connect so the failure paths below can close it through
		// Disconnect.
		io_port = PortOpen( ( VBICommSerialConfigurationAbstract ) io_configuration[ in_cfg_inuse ] );
		try
		{
			Connect( new VeSCommConnection( io_port.getInputStream(), io_port.getOutputStream() ) );
		}
		catch ( IOException ex )
		{
			// The port opened above is closed whenever the connection cannot be registered.
			Disconnect();
			throw new VeSCommException( ex );
		}
		catch ( VeSCommException ex )
		{
			Disconnect();
			throw ex;
		}
	}

	/**
	 * Abre a porta is_port com os parâmetros da configuração; leitura bloqueia até haver dado, escrita até concluir.
	 */
	static SerialPort PortOpen( VBICommSerialConfigurationAbstract ao_configuration ) throws VeSCommException
	{
		SerialPort lo_port;
		try
		{
			lo_port = SerialPort.getCommPort( ao_configuration.is_port );
		}
		catch ( SerialPortInvalidPortException ex )
		{
			throw new VeSCommException( "Serial port (" + ao_configuration.is_port + ") invalid", ex );
		}

		lo_port.setComPortParameters( ao_configuration.in_baud_rate, ao_configuration.in_data_bits, StopBitsGet( ao_configuration.in_stop_bits ), ParityGet( ao_configuration.is_parity ) );
		// Semi-blocking read with timeout 0 waits until at least one byte arrives; blocking write
		// with timeout 0 waits until all bytes are written.
		lo_port.setComPortTimeouts( SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0 );
		if ( ! lo_port.openPort() )
			throw new VeSCommException( "Serial port (" + ao_configuration.is_port + ") unavailable" );
		return lo_port;
	}

	@Override
	protected void Disconnect()
	{
		if ( io_port != null )
		{
			io_port.closePort();
			io_port = null;
		}
	}

	@Override
	protected void Disconnect( VeSCommConnection ao_connection )
	{
		Disconnect();
	}

	private static int StopBitsGet( Integer an_stop_bits )
	{
		// Only 2 gives two stop bits; every other value gives one.
		return an_stop_bits == 2 ? SerialPort.TWO_STOP_BITS : SerialPort.ONE_STOP_BIT;
	}

	/** N (nenhuma), E (par), O (ímpar), M (marca) ou S (espaço). */
	private static int ParityGet( String as_parity )
	{
		// Case-insensitive; any letter not listed means no parity.
		switch ( as_parity.toUpperCase() )
		{
			case "E":
				return SerialPort.EVEN_PARITY;
			case "O":
				return SerialPort.ODD_PARITY;
			case "M":
				return SerialPort.MARK_PARITY;
			case "S":
				return SerialPort.SPACE_PARITY;
			default:
				return SerialPort.NO_PARITY;
		}
	}
}
