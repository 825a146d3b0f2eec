package lib.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.fazecast.jSerialComm.SerialPort;

import lib.comm.structure.VBICommSerialConfigurationAbstract;
import lib.thread.VBIThread;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * SMS por modem GSM na porta serial (comandos AT em modo texto): uma conexão única.
 * Cada envio é um SMS (AT+CMGS) para is_phone; o texto de cada SMS recebido (+CMT, com AT+CNMI=2,2, e com
 * AT+CSDH=1 o seu tamanho no cabeçalho) vira a entrada da conexão. Uma thread lê o modem, separando os SMS das respostas aos comandos.
 */
public class VBICommSms extends VeSComm
{
	/** Espera pela resposta de um comando AT e pelo envio de um SMS (ms). */
	private static final long COMMAND_TIMEOUT = 10000L;
	private static final long SEND_TIMEOUT = 60000L;

	/**
	 * Configuração (&lt;VBICommSmsConfiguration&gt;): a porta serial do modem e o número de destino.
	 */
	public static class VBICommSmsConfiguration extends VBICommSerialConfigurationAbstract
	{
		private static final long serialVersionUID = -1176208430395014277L;

		/** Número de destino dos SMS enviados. */
		public String is_phone;

		public VBICommSmsConfiguration( String ax_configuration ) throws VBIXmlException
		{
			VBIXml.XmlSet( this, ax_configuration );
		}
	}

	private SerialPort io_port;

	public VBICommSms( String[] ax_configuration ) throws VBIXmlException
	{
		super( ConfigurationCreate( ax_configuration ) );
	}

	private static VBICommSmsConfiguration[] ConfigurationCreate( String[] ax_configuration ) throws VBIXmlException
	{
		VBICommSmsConfiguration[] lo_configuration = new VBICommSmsConfiguration[ ax_configuration.length ];
		for ( int ln_1 = 0; ln_1 < ax_configuration.length; ln_1++ )
			lo_configuration[ ln_1 ] = new VBICommSmsConfiguration( ax_configuration[ ln_1 ] );
		return lo_configuration;
	}

	@Override
	protected void Connect() throws VeSCommAlreadyConnectedException, VeSCommException
	{
		VBICommSmsConfiguration lo_configuration = ( VBICommSmsConfiguration ) io_configuration[ in_cfg_inuse ];
		io_port = VBICommSerial.PortOpen( lo_configuration );
		try
		{
			final VBICommInputStream lo_input = new VBICommInputStream();
			final ModemOutput lo_output = new ModemOutput( io_port.getOutputStream(), lo_configuration.is_phone );
			final InputStream lo_port_input = io_port.getInputStream();
			new VBIThread( "VBICommSms.Receive(" + lo_configuration + ")", true, false, true, false, new Runnable()
			{
				@Override
				public void run()
				{
					Read( lo_port_input, lo_input, lo_output.io_lbq_response );
				}
			} );

			// sem eco, modo texto, SMS recebido entregue direto (+CMT), com o tamanho do texto no cabeçalho
			for ( String ls_command : new String[] { "ATE0", "AT+CMGF=1", "AT+CNMI=2,2,0,0,0", "AT+CSDH=1" } )
				lo_output.Command( ( ls_command + "\r" ).getBytes( StandardCharsets.ISO_8859_1 ), "OK", COMMAND_TIMEOUT );

			Connect( new VeSCommConnection( lo_input, lo_output ) );
		}
		catch ( IOException ex )
		{
			Disconnect();
			throw new VeSCommException( "VBICommSms(" + lo_configuration + "): " + ex.getMessage(), ex );
		}
		catch ( VeSCommException ex )
		{
			Disconnect();
			throw ex;
		}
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

	/**
	 * Lê o modem linha a linha: o texto após o cabeçalho "+CMT:", com as suas quebras de linha e do tamanho que o cabeçalho dá, vai para a entrada; respostas (OK, ERROR, o prompt "> ") vão para a fila dos comandos.
	 */
	private static void Read( InputStream ao_port_input, VBICommInputStream ao_input, LinkedBlockingQueue<String> ao_lbq_response )
	{
		StringBuilder ls_line = new StringBuilder();
		int ln_byte;
		try
		{
			while ( ( ln_byte = ao_port_input.read() ) >= 0 )
			{
				if ( ln_byte == '\n' )
				{
					String ls_current = ls_line.toString().trim();
					ls_line.setLength( 0 );
					if ( ls_current.isEmpty() )
						continue;
					if ( ls_current.startsWith( "+CMT:" ) )
					{
						// o último campo do cabeçalho (AT+CSDH=1) é o tamanho do texto, que vem logo depois
						byte[] lh_text = ao_port_input.readNBytes( Integer.parseInt( ls_current.substring( ls_current.lastIndexOf( ',' ) + 1 ).trim() ) );
						ao_input.Put( lh_text, 0, lh_text.length );
					}
					else if ( ls_current.equals( "OK" ) || ls_current.contains( "ERROR" ) )
						ao_lbq_response.offer( ls_current );
				}
				else
				{
					ls_line.append( ( char ) ln_byte );
					// prompt do texto do SMS, sem fim de linha
					if ( ls_line.toString().trim().equals( ">" ) && ln_byte == ' ' )
					{
						ao_lbq_response.offer( ">" );
						ls_line.setLength( 0 );
					}
				}
			}
			ao_input.End( null );
		}
		catch ( IOException ex )
		{
			ao_input.End( ex );
		}
	}

	/**
	 * Saída da conexão: cada write é um SMS.
	 */
	private static final class ModemOutput extends OutputStream
	{
		private final OutputStream io_port_output;
		private final String is_phone;
		private final LinkedBlockingQueue<String> io_lbq_response = new LinkedBlockingQueue<String>();

		private ModemOutput( OutputStream ao_port_output, String as_phone )
		{
			io_port_output = ao_port_output;
			is_phone = as_phone;
		}

		@Override
		public void write( int an_byte ) throws IOException
		{
			write( new byte[] { ( byte ) an_byte }, 0, 1 );
		}

		@Override
		public synchronized void write( byte[] ah_buffer, int an_offset, int an_length ) throws IOException
		{
			Command( ( "AT+CMGS=\"" + is_phone + "\"\r" ).getBytes( StandardCharsets.ISO_8859_1 ), ">", COMMAND_TIMEOUT );
			byte[] lh_text = new byte[ an_length + 1 ];
			System.arraycopy( ah_buffer, an_offset, lh_text, 0, an_length );
			lh_text[ an_length ] = 0x1A; // Ctrl-Z encerra o texto
			Command( lh_text, "OK", SEND_TIMEOUT );
		}

		/** Envia ao modem e espera a resposta as_expected; outra resposta ou o fim da espera é falha. */
		private synchronized void Command( byte[] ah_command, String as_expected, long an_timeout ) throws IOException
		{
			io_lbq_response.clear();
			io_port_output.write( ah_command );
			String ls_response;
			try
			{
				ls_response = io_lbq_response.poll( an_timeout, TimeUnit.MILLISECONDS );
			}
			catch ( InterruptedException ex )
			{
				Thread.currentThread().interrupt();
				throw new IOException( "Interrupted waiting modem response" );
			}
			if ( ! as_expected.equals( ls_response ) )
				throw new IOException( "Modem response " + ( ls_response == null ? "timeout" : ls_response ) + " (" + new String( ah_command, StandardCharsets.ISO_8859_1 ).trim() + ")" );
		}
	}
}
