package lib.comm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import lib.comm.structure.VBICommWebsocketConfiguration;
import lib.type.VeSException;
import lib.xml.VBIXmlException;

/**
 * Servidor WebSocket em in_port (wss com a chave da JVM quando ib_secure_socket_layer), para a
 * automação comercial: cada cliente WebSocket é uma conexão; as mensagens recebidas (texto ou binárias)
 * viram os bytes da entrada da conexão, e cada envio vira uma mensagem, de texto, ou binária se o
 * cliente falou por último em binário. Texto e bytes se convertem pelo charset padrão, como o resto do
 * protocolo da automação. Conexões aceitas como em VeSCommSocket: até in_connection_maximum; sem
 * máximo, a nova substitui a anterior.
 */
public class VBICommWebsocket extends VeSComm
{
	/** Espera máxima pelo início do servidor (ms). */
	private static final int START_TIMEOUT = 15000;

	private WebsocketServer io_server;

	public VBICommWebsocket( String[] ax_configuration ) throws VBIXmlException
	{
		super( ConfigurationCreate( ax_configuration ) );
	}

	private static VBICommWebsocketConfiguration[] ConfigurationCreate( String[] ax_configuration ) throws VBIXmlException
	{
		VBICommWebsocketConfiguration[] lo_configuration = new VBICommWebsocketConfiguration[ ax_configuration.length ];
		for ( int ln_1 = 0; ln_1 < ax_configuration.length; ln_1++ )
			lo_configuration[ ln_1 ] = new VBICommWebsocketConfiguration( ax_configuration[ ln_1 ] );
		return lo_configuration;
	}

	@Override
	protected void Connect() throws VeSCommAlreadyConnectedException, VeSCommException
	{
		VBICommWebsocketConfiguration lo_configuration = ( VBICommWebsocketConfiguration ) io_configuration[ in_cfg_inuse ];
		WebsocketServer lo_server = new WebsocketServer( lo_configuration );
		// This lets the port be bound again right after a stop, while old sockets may still hold
		// the address.
		lo_server.setReuseAddr( true );
		lo_server.setDaemon( true );
		try
		{
			if ( lo_configuration.ib_secure_socket_layer )
				lo_server.setWebSocketFactory( new DefaultSSLWebSocketServerFactory( SSLContext.getDefault() ) );
			lo_server.start();
			// start() runs asynchronously. onError with a null socket also releases this latch, so
			// a bind failure surfaces here instead of being lost.
			if ( ! lo_server.io_started.await( START_TIMEOUT, TimeUnit.MILLISECONDS ) )
				throw new VeSCommException( "WebSocket server (" + lo_configuration + ") not started" );
		}
		catch ( NoSuchAlgorithmException | InterruptedException ex )
		{
			throw new VeSCommException( ex );
		}
		// The latch opens on success and on failure alike, so io_exception must still be checked
		// after a successful await.
		if ( lo_server.io_exception != null )
			throw new VeSCommException( "WebSocket server (" + lo_configuration + "): " + VeSException.MessageGet( lo_server.io_exception ), lo_server.io_exception );
		io_server = lo_server;
	}

	@Override
	protected void Disconnect()
	{
		if ( io_server != null )
			try
			{
				// o fechamento pelo servidor não é queda de conexão
				for ( WebSocket lo_socket : io_server.getConnections() )
					if ( lo_socket.getAttachment() != null )
						( ( WebsocketConnection ) lo_socket.getAttachment() ).ib_closed = true;
				// stop closes every socket and fires onClose for each, so the flags above must be
				// set first. It waits up to 1000 ms for the close handshakes.
				io_server.stop( 1000 );
			}
			catch ( InterruptedException ex )
			{
				Thread.currentThread().interrupt();
			}
			finally
			{
				io_server = null;
			}
	}

	@Override
	protected void Disconnect( VeSCommConnection ao_connection )
	{
		WebsocketConnection lo_connection = ( WebsocketConnection ) ao_connection;
		// The flag is set before close() because close fires onClose, which reads it to decide
		// whether this is a loss.
		lo_connection.ib_closed = true;
		lo_connection.io_output.io_socket.close();
	}

	/**
	 * O servidor: aceita, alimenta e encerra as conexões.
	 */
	private final class WebsocketServer extends WebSocketServer
	{
		private final VBICommWebsocketConfiguration io_server_configuration;

		/** Início do servidor: io_exception é a falha, quando não conseguiu escutar. */
		private final CountDownLatch io_started = new CountDownLatch( 1 );
		private volatile Exception io_exception;

		private WebsocketServer( VBICommWebsocketConfiguration ao_configuration )
		{
			super( new InetSocketAddress( ao_configuration.in_port.intValue() ) );
			io_server_configuration = ao_configuration;
		}

		@Override
		public void onStart()
		{
			io_started.countDown();
		}

		@Override
		public void onOpen( WebSocket ao_socket, ClientHandshake ao_handshake )
		{
			try
			{
				VeSCommConnection[] lo_connections = ConnectionGet();
				if ( io_server_configuration.in_connection_maximum == null )
					// conexão única: a nova substitui a anterior
					for ( VeSCommConnection lo_connection : lo_connections )
						VBICommWebsocket.this.Disconnect( lo_connection.in_connection );
				else if ( lo_connections.length >= io_server_configuration.in_connection_maximum.intValue() )
					throw new VeSCommNotConnectedException( "Maximum connection quantity (" + io_server_configuration.in_connection_maximum + ") reached" );

				WebsocketConnection lo_connection = new WebsocketConnection( new VBICommInputStream(), new WebsocketOutput( ao_socket ) );
				// The attachment is set before Connect so that messages arriving while the connect
				// script runs reach the input. It is cleared on refusal so later callbacks ignore
				// the socket.
				ao_socket.setAttachment( lo_connection );
				Connect( lo_connection );
			}
			catch ( IOException | VeSCommException ex )
			{
				LOGGER.warn( "VBICommWebsocket(" + io_server_configuration + ") - Connection from " + ao_socket.getRemoteSocketAddress() + " refused: " + ex.getMessage() );
				ao_socket.setAttachment( null );
				// The client is refused with close code TRY_AGAIN_LATER and the refusal message as
				// the reason.
				ao_socket.close( CloseFrame.TRY_AGAIN_LATER, ex.getMessage() );
			}
		}

		@Override
		public void onMessage( WebSocket ao_socket, String as_message )
		{
			WebsocketConnection lo_connection = ao_socket.getAttachment();
			if ( lo_connection != null )
			{
				// The same default charset is used at 479, so text sent by the client comes back
				// unchanged.
				byte[] lh_message = as_message.getBytes( Charset.defaultCharset() );
				// The reply format follows the most recent message only. One text message after
				// binary ones switches replies back to text.
				lo_connection.io_output.ib_binary = false;
				lo_connection.io_input.Put( lh_message, 0, lh_message.length );
			}
		}

		@Override
		public void onMessage( WebSocket ao_socket, ByteBuffer ao_message )
		{
			WebsocketConnection lo_connection = ao_socket.getAttachment();
			if ( lo_connection != null )
			{
				byte[] lh_message = new byte[ ao_message.remaining() ];
				ao_message.get( lh_message );
				lo_connection.io_output.ib_binary = true;
				lo_connection.io_input.Put( lh_message, 0, lh_message.length );
			}
		}

		/** Fim da conexão: sem nada pendente ela cai já; com dado pendente, VeSComm a derruba depois de recebê-lo. */
		@Override
		public void onClose( WebSocket ao_socket, int an_code, String as_reason, boolean ab_remote )
		{
			WebsocketConnection lo_connection = ao_socket.getAttachment();
			if ( lo_connection != null )
			{
				lo_connection.io_input.End( null );
				// End(null) comes first, so a reader sees the end after draining the input. Loss
				// is reported here only when nothing is pending and the close was not ours.
				if ( ! lo_connection.ib_closed && lo_connection.io_input.Empty() )
					try
					{
						// ConnectionLostHandler always throws after handling, so the exception is
						// expected and ignored.
						ConnectionLostHandler( lo_connection, new IOException( "WebSocket closed (" + an_code + ( as_reason == null || as_reason.isEmpty() ? "" : " " + as_reason ) + ")" ) );
					}
					catch ( VeSCommException ex )
					{
					}
			}
		}

		@Override
		public void onError( WebSocket ao_socket, Exception ao_exception )
		{
			// A null socket means a server-level error. Counting down here releases the wait in
			// Connect.
			if ( ao_socket == null )
			{
				// falha do servidor (p.ex. porta em uso)
				io_exception = ao_exception;
				io_started.countDown();
			}
			LOGGER.warn( "VBICommWebsocket(" + io_server_configuration + ( ao_socket == null ? "" : "<>" + ao_socket.getRemoteSocketAddress() ) + "): " + VeSException.MessageGet( ao_exception ) );
		}
	}

	/**
	 * Conexão de um cliente WebSocket.
	 */
	private final class WebsocketConnection extends VeSCommConnection
	{
		private final VBICommInputStream io_input;
		private final WebsocketOutput io_output;

		/** Fechada por Disconnect (o fechamento não é então uma queda). */
		private volatile boolean ib_closed = false;

		private WebsocketConnection( VBICommInputStream ao_input, WebsocketOutput ao_output ) throws IOException
		{
			super( ao_input, ao_output );
			io_input = ao_input;
			io_output = ao_output;
		}

		@Override
		public String toString()
		{
			return super.toString() + "/" + io_output.io_socket.getRemoteSocketAddress();
		}
	}

	/**
	 * Saída de uma conexão: cada write é uma mensagem.
	 */
	private static final class WebsocketOutput extends OutputStream
	{
		private final WebSocket io_socket;

		/** O cliente enviou por último uma mensagem binária: a resposta também é binária. */
		private volatile boolean ib_binary = false;

		private WebsocketOutput( WebSocket ao_socket )
		{
			io_socket = ao_socket;
		}

		@Override
		public void write( int an_byte ) throws IOException
		{
			write( new byte[] { ( byte ) an_byte }, 0, 1 );
		}

		@Override
		public void write( byte[] ah_buffer, int an_offset, int an_length ) throws IOException
		{
			try
			{
				if ( ib_binary )
					io_socket.send( Arrays.copyOfRange( ah_buffer, an_offset, an_offset + an_length ) );
				else
					io_socket.send( new String( ah_buffer, an_offset, an_length, Charset.defaultCharset() ) );
			}
			catch ( WebsocketNotConnectedException ex )
			{
				// This is converted to IOException so that VeSComm treats it as a connection loss.
				throw new IOException( "WebSocket closed", ex );
			}
		}
	}
}
