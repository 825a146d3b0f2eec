package lib.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;

import lib.comm.structure.VBICommHttpConfiguration;
import lib.xml.VBIXmlException;

/**
 * Comunicação HTTP: uma conexão única e lógica com a URL is_host (sem esquema, http://is_host[:in_port]).
 * Cada envio é um POST com os bytes enviados; o corpo da resposta vira a entrada da conexão.
 * Uma resposta que não é 2xx, ou uma falha de rede, é queda da conexão. URL https com ib_certificate_self_signed
 * valida o certificado autoassinado pelo trust store da JVM, com a verificação do host.
 */
public class VBICommHttp extends VeSComm
{
	/** Espera máxima pela conexão e pela resposta de cada POST (ms). */
	private static final int TIMEOUT = 60000;

	public VBICommHttp( String[] ax_configuration ) throws VBIXmlException
	{
		this( ConfigurationCreate( ax_configuration, "http" ) );
	}

	VBICommHttp( VBICommHttpConfiguration[] ao_configuration )
	{
		super( ao_configuration );
	}

	/**
	 * Configurações do XML; is_host sem esquema vira as_scheme://is_host[:in_port].
	 */
	static VBICommHttpConfiguration[] ConfigurationCreate( String[] ax_configuration, String as_scheme ) throws VBIXmlException
	{
		VBICommHttpConfiguration[] lo_configuration = new VBICommHttpConfiguration[ ax_configuration.length ];
		for ( int ln_1 = 0; ln_1 < ax_configuration.length; ln_1++ )
		{
			lo_configuration[ ln_1 ] = new VBICommHttpConfiguration( ax_configuration[ ln_1 ] );
			if ( ! lo_configuration[ ln_1 ].is_host.contains( "://" ) )
				lo_configuration[ ln_1 ].is_host = as_scheme + "://" + lo_configuration[ ln_1 ].is_host
					+ ( lo_configuration[ ln_1 ].in_port == null ? "" : ":" + lo_configuration[ ln_1 ].in_port );
		}
		return lo_configuration;
	}

	@Override
	protected void Connect() throws VeSCommAlreadyConnectedException, VeSCommException
	{
		VBICommInputStream lo_input = new VBICommInputStream();
		try
		{
			Connect( new VeSCommConnection( lo_input, new HttpOutput( ( VBICommHttpConfiguration ) io_configuration[ in_cfg_inuse ], lo_input ) ) );
		}
		catch ( IOException ex )
		{
			throw new VeSCommException( ex );
		}
	}

	/** Não há conexão permanente a encerrar. */
	@Override
	protected void Disconnect()
	{
	}

	/** A entrada da conexão já foi fechada por VeSComm; não há mais o que encerrar. */
	@Override
	protected void Disconnect( VeSCommConnection ao_connection )
	{
	}

	/**
	 * Saída da conexão: cada write é um POST, cuja resposta vai para a entrada.
	 */
	private static final class HttpOutput extends OutputStream
	{
		private final VBICommHttpConfiguration io_configuration;
		private final VBICommInputStream io_input;

		private HttpOutput( VBICommHttpConfiguration ao_configuration, VBICommInputStream ao_input )
		{
			io_configuration = ao_configuration;
			io_input = ao_input;
		}

		@Override
		public void write( int an_byte ) throws IOException
		{
			write( new byte[] { ( byte ) an_byte }, 0, 1 );
		}

		@Override
		public void write( byte[] ah_buffer, int an_offset, int an_length ) throws IOException
		{
			HttpURLConnection lo_http = ( HttpURLConnection ) URI.create( io_configuration.is_host ).toURL().openConnection();
			try
			{
				if ( lo_http instanceof HttpsURLConnection && io_configuration.ib_certificate_self_signed )
				{
					( ( HttpsURLConnection ) lo_http ).setSSLSocketFactory( VeSCommSocket.SslContextSelfSignedGet().getSocketFactory() );
				}
				lo_http.setConnectTimeout( TIMEOUT );
				lo_http.setReadTimeout( TIMEOUT );
				lo_http.setRequestMethod( "POST" );
				lo_http.setRequestProperty( "Content-Type", "application/octet-stream" );
				lo_http.setDoOutput( true );
				lo_http.setFixedLengthStreamingMode( an_length );
				try ( OutputStream lo_output = lo_http.getOutputStream() )
				{
					lo_output.write( ah_buffer, an_offset, an_length );
				}

				int ln_code = lo_http.getResponseCode();
				if ( ln_code / 100 != 2 )
					throw new IOException( "HTTP " + ln_code + " " + lo_http.getResponseMessage() + " (" + io_configuration.is_host + ")" );
				byte[] lh_response;
				try ( InputStream lo_response = lo_http.getInputStream() )
				{
					lh_response = lo_response.readAllBytes();
				}
				io_input.Put( lh_response, 0, lh_response.length );
			}
			catch ( GeneralSecurityException ex )
			{
				throw new IOException( ex );
			}
			finally
			{
				lo_http.disconnect();
			}
		}
	}
}
