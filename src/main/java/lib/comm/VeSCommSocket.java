package lib.comm;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import lib.comm.structure.VeSCommSocketConfiguration;
import lib.thread.VBIThread;
import lib.type.VeSException;
import lib.xml.VBIXmlException;

/**
 * Comunicação por socket TCP, com TLS opcional (ib_secure_socket_layer).
 * <ul>
 * <li>Com is_host: cliente de is_host:in_port; com in_reconnect_automatic_delay, uma thread reconecta
 * quando a conexão cai (imediatamente e a cada in_reconnect_automatic_delay ms; com 0, só quando
 * alguém precisa da conexão, ver VeSComm.ConnectionUniqueGet).</li>
 * <li>Sem is_host: escuta em in_port e aceita até in_connection_maximum conexões; sem máximo a
 * conexão é única e a nova substitui a anterior.</li>
 * <li>Com um Socket já aceito por outro: a comunicação é essa conexão.</li>
 * </ul>
 * Cada conexão tem uma thread que lê o socket para um buffer, que é a entrada da conexão.
 */
public class VeSCommSocket extends VeSComm
{
	/** Espera máxima pela conexão TCP e pelo handshake TLS com o host (ms). */
	private static final int CONNECT_TIMEOUT = 15000;

	/** As configurações de VeSComm, com o tipo do socket (VeSComm.BreakIdle lê is_host por aqui). */
	protected final VeSCommSocketConfiguration io_configuration[];

	/** Socket já aceito, do construtor VeSCommSocket(configuração, socket). */
	private final Socket io_socket_accepted;

	/** Entrada do socket aceito, quando não é a do próprio socket. */
	private final InputStream io_input_accepted;

	/** Socket de escuta, sem is_host. */
	private ServerSocket io_server_socket;

	public VeSCommSocket( String[] ax_configuration, VBICommInterface ao_interface ) throws VBIXmlException
	{
		super( ConfigurationCreate( ax_configuration ), ao_interface );
		io_configuration = ( VeSCommSocketConfiguration[] ) super.io_configuration;
		io_socket_accepted = null;
		io_input_accepted = null;
	}

	/**
	 * Comunicação sobre um socket já conectado (aceito por outro servidor); Connect a estabelece.
	 */
	public VeSCommSocket( VeSCommSocketConfiguration[] ao_configuration, Socket ao_socket )
	{
		this( ao_configuration, ao_socket, null );
	}

	/**
	 * Idem, lendo de ao_input (a entrada do socket com o que já foi espiado devolvido, ex.: PushbackInputStream);
	 * null = a entrada do socket.
	 */
	public VeSCommSocket( VeSCommSocketConfiguration[] ao_configuration, Socket ao_socket, InputStream ao_input )
	{
		super( ao_configuration );
		io_configuration = ( VeSCommSocketConfiguration[] ) super.io_configuration;
		io_socket_accepted = ao_socket;
		io_input_accepted = ao_input;
	}

	private static VeSCommSocketConfiguration[] ConfigurationCreate( String[] ax_configuration ) throws VBIXmlException
	{
		VeSCommSocketConfiguration[] lo_configuration = new VeSCommSocketConfiguration[ ax_configuration.length ];
		for ( int ln_1 = 0; ln_1 < ax_configuration.length; ln_1++ )
			lo_configuration[ ln_1 ] = new VeSCommSocketConfiguration( ax_configuration[ ln_1 ] );
		return lo_configuration;
	}

	@Override
	protected void Connect() throws VeSCommAlreadyConnectedException, VeSCommException
	{
		final VeSCommSocketConfiguration lo_configuration = io_configuration[ in_cfg_inuse ];
		try
		{
			if ( io_socket_accepted != null )
				ConnectionAdd( io_socket_accepted );
			else if ( lo_configuration.is_host == null )
				Listen( lo_configuration );
			else
			{
				ConnectionAdd( SocketCreate( lo_configuration ) );
				if ( lo_configuration.in_reconnect_automatic_delay != null )
				{
					final VBIThread[] lo_thread = new VBIThread[ 1 ];
					lo_thread[ 0 ] = new VBIThread( "VeSCommSocket.Reconnect(" + lo_configuration + ")", false, false, true, false, new Runnable()
					{
						@Override
						public void run()
						{
							Reconnect( lo_thread[ 0 ], lo_configuration );
						}
					} );
					io_thd_connect = lo_thread[ 0 ];
					lo_thread[ 0 ].Start();
				}
			}
		}
		catch ( IOException | GeneralSecurityException ex )
		{
			throw new VeSCommException( "VeSCommSocket(" + lo_configuration + "): " + VeSException.MessageGet( ex ), ex );
		}
	}

	/** Para a escuta e a reconexão; as conexões são encerradas por VeSComm, uma a uma. */
	@Override
	protected void Disconnect()
	{
		if ( io_thd_connect != null )
			io_thd_connect.Interrupt( null );
		if ( io_server_socket != null )
			try
			{
				io_server_socket.close();
			}
			catch ( IOException ex )
			{
			}
			finally
			{
				io_server_socket = null;
			}
	}

	@Override
	protected void Disconnect( VeSCommConnection ao_connection )
	{
		( ( VeSCommSocketConnection ) ao_connection ).Close();
	}

	/**
	 * Socket conectado a is_host:in_port, com TLS se configurado.
	 */
	private static Socket SocketCreate( VeSCommSocketConfiguration ao_configuration ) throws IOException, GeneralSecurityException
	{
		Socket lo_socket = new Socket();
		try
		{
			lo_socket.connect( new InetSocketAddress( ao_configuration.is_host, ao_configuration.in_port.intValue() ), CONNECT_TIMEOUT );
			lo_socket.setTcpNoDelay( true );
			lo_socket.setKeepAlive( true );
			if ( ao_configuration.ib_secure_socket_layer )
			{
				SSLSocketFactory lo_factory = ao_configuration.ib_certificate_self_signed ? SslContextSelfSignedGet().getSocketFactory() : ( SSLSocketFactory ) SSLSocketFactory.getDefault();
				SSLSocket lo_socket_ssl = ( SSLSocket ) lo_factory.createSocket( lo_socket, ao_configuration.is_host, ao_configuration.in_port.intValue(), true );
				lo_socket = lo_socket_ssl;
				lo_socket_ssl.setSoTimeout( CONNECT_TIMEOUT );
				lo_socket_ssl.startHandshake();
				lo_socket_ssl.setSoTimeout( 0 );
			}
		}
		catch ( IOException | GeneralSecurityException ex )
		{
			lo_socket.close();
			throw ex;
		}
		return lo_socket;
	}

	/**
	 * Contexto TLS do servidor com certificado autoassinado, o padrão da JVM: o certificado vale só se estiver no trust store
	 * da JVM (javax.net.ssl.trustStore), onde o certificado do servidor é importado.
	 */
	static SSLContext SslContextSelfSignedGet() throws GeneralSecurityException
	{
		return SSLContext.getDefault();
	}

	/**
	 * Escuta em in_port (TLS com a chave da JVM, javax.net.ssl.keyStore) e inicia a thread que aceita as conexões.
	 */
	private void Listen( VeSCommSocketConfiguration ao_configuration ) throws IOException
	{
		if ( ao_configuration.in_port == null ) // sem host nem porta (a configuração remota ainda não chegou): nada a conectar
			throw new IOException( "sem host e sem porta" );
		final ServerSocket lo_server = ao_configuration.ib_secure_socket_layer ? SSLServerSocketFactory.getDefault().createServerSocket() : new ServerSocket();
		try
		{
			lo_server.setReuseAddress( true );
			lo_server.bind( new InetSocketAddress( ao_configuration.in_port.intValue() ) );
		}
		catch ( IOException ex )
		{
			lo_server.close();
			throw ex;
		}
		io_server_socket = lo_server;

		final VBIThread[] lo_thread = new VBIThread[ 1 ];
		lo_thread[ 0 ] = new VBIThread( "VeSCommSocket.Accept(" + ao_configuration + ")", false, false, true, false, new Runnable()
		{
			@Override
			public void run()
			{
				Accept( lo_thread[ 0 ], lo_server );
			}
		} );
		io_thd_connect = lo_thread[ 0 ];
		lo_thread[ 0 ].Start();
	}

	/**
	 * Aceita conexões até o socket de escuta ser fechado. Avisa a cada conexão quem espera na thread (ConnectionUniqueGet).
	 */
	private void Accept( VBIThread ao_thread, ServerSocket ao_server )
	{
		Integer ln_maximum = io_configuration[ in_cfg_inuse ].in_connection_maximum == null ? null : io_configuration[ in_cfg_inuse ].in_connection_maximum.intValue();
		while ( ! ao_server.isClosed() )
		{
			Socket lo_socket;
			try
			{
				lo_socket = ao_server.accept();
			}
			catch ( IOException ex )
			{
				if ( ! ao_server.isClosed() )
					LOGGER.error( "VeSCommSocket(" + io_configuration[ in_cfg_inuse ] + ") - Accept failed: " + ex.getMessage() );
				break;
			}

			try
			{
				lo_socket.setTcpNoDelay( true );
				lo_socket.setKeepAlive( true );

				VeSCommConnection[] lo_connections = ConnectionGet();
				if ( ln_maximum == null )
					// conexão única: a nova substitui a anterior
					for ( VeSCommConnection lo_connection : lo_connections )
						Disconnect( lo_connection.in_connection );
				else if ( lo_connections.length >= ln_maximum )
					throw new VeSCommNotConnectedException( "Maximum connection quantity (" + ln_maximum + ") reached" );

				ConnectionAdd( lo_socket );
				synchronized ( ao_thread )
				{
					ao_thread.notifyAll();
				}
			}
			catch ( IOException | VeSCommException ex )
			{
				LOGGER.warn( "VeSCommSocket(" + io_configuration[ in_cfg_inuse ] + ") - Connection from " + lo_socket.getRemoteSocketAddress() + " refused: " + ex.getMessage() );
				try
				{
					lo_socket.close();
				}
				catch ( IOException e )
				{
				}
			}
		}
	}

	/**
	 * Reconexão do cliente: espera ser avisada (queda da conexão ou alguém precisando dela) e reconecta;
	 * sem sucesso, tenta de novo a cada in_reconnect_automatic_delay ms (0: no próximo aviso).
	 */
	private void Reconnect( VBIThread ao_thread, VeSCommSocketConfiguration ao_configuration )
	{
		long ln_wait = 0;
		try
		{
			while ( ! ao_thread.Interrupted() )
			{
				synchronized ( ao_thread )
				{
					ao_thread.wait( ln_wait );
				}
				if ( Disconnected() )
					break;
				if ( Connected() )
				{
					ln_wait = 0;
					continue;
				}

				try
				{
					ConnectionAdd( SocketCreate( ao_configuration ) );
					ln_wait = 0;
					synchronized ( ao_thread )
					{
						ao_thread.notifyAll();
					}
				}
				catch ( VBICommDisconnectedException ex )
				{
					break;
				}
				catch ( IOException | GeneralSecurityException | VeSCommException ex )
				{
					LOGGER.warn( "VeSCommSocket(" + ao_configuration + ") - Reconnection failed: " + ex.getMessage() );
					ln_wait = ao_configuration.in_reconnect_automatic_delay;
				}
			}
		}
		catch ( InterruptedException ex )
		{
		}
	}

	/**
	 * Cria a conexão do socket e a entrega a VeSComm (roteiro de conexão, lista de conexões);
	 * se VeSComm a recusa, o socket é fechado.
	 */
	private void ConnectionAdd( Socket ao_socket ) throws IOException, VeSCommException
	{
		VeSCommSocketConnection lo_connection = new VeSCommSocketConnection( ao_socket, new VBICommInputStream() );
		try
		{
			Connect( lo_connection );
		}
		catch ( VeSCommException ex )
		{
			lo_connection.Close();
			throw ex;
		}
	}

	/**
	 * Conexão de um socket, com a thread que lê o socket para a entrada da conexão.
	 */
	private final class VeSCommSocketConnection extends VeSCommConnection
	{
		private final Socket io_socket;

		/** Fechada por Disconnect (o fim da leitura não é então uma queda). */
		private volatile boolean ib_closed = false;

		private VeSCommSocketConnection( Socket ao_socket, final VBICommInputStream ao_input ) throws IOException
		{
			super( ao_input, ao_socket.getOutputStream() );
			io_socket = ao_socket;

			final InputStream lo_socket_input = ao_socket == io_socket_accepted && io_input_accepted != null ? io_input_accepted : ao_socket.getInputStream();
			final Integer ln_length = io_configuration[ in_cfg_inuse ].in_receive_buffer_length;
			if ( ln_length != null )
				new VBIThread( "VeSCommSocket.Receive(" + ao_socket.getRemoteSocketAddress() + ")", true, false, true, false, new Runnable()
				{
					@Override
					public void run()
					{
						Read( lo_socket_input, ao_input, ln_length );
					}
				} );
		}

		/**
		 * Lê o socket para a entrada até o fim do canal. Um fim sem nada pendente derruba a conexão já;
		 * com dado pendente, VeSComm a derruba depois de recebê-lo (available lança IOException).
		 */
		private void Read( InputStream ao_socket_input, VBICommInputStream ao_input, int an_length )
		{
			byte[] lh_buffer = new byte[ an_length ];
			int ln_length;
			try
			{
				while ( true )
				{
					try
					{
						ln_length = ao_socket_input.read( lh_buffer );
					}
					catch ( SocketTimeoutException ex )
					{
						// socket com SO_TIMEOUT (socket aceito por outro): continua esperando
						continue;
					}
					if ( ln_length < 0 )
						break;
					ao_input.Put( lh_buffer, 0, ln_length );
				}
				ao_input.End( null );
			}
			catch ( IOException ex )
			{
				ao_input.End( ex );
			}

			if ( ! ib_closed && ao_input.Empty() )
				try
				{
					ConnectionLostHandler( this, new IOException( "End-of-channel on receive" ) );
				}
				catch ( VeSCommException ex )
				{
				}
		}

		private void Close()
		{
			ib_closed = true;
			try
			{
				io_socket.close();
			}
			catch ( IOException ex )
			{
			}
		}

		@Override
		public String toString()
		{
			return super.toString() + "/" + io_socket.getRemoteSocketAddress();
		}
	}
}
