package stub;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * STAND-IN do serviço de configuração remota, escrito para testes e ensaios: não é o serviço do produto.
 * <p>
 * HTTP (com.sun.net.httpserver) em 127.0.0.1. Recebe o POST JSON do RemoteConfigurationClient (GetConfigurationRequest:
 * identifier, terminalCode, productCode, appVersion, configurationId, timestamp) em qualquer caminho e responde:
 * 304 sem corpo quando configurationId e timestamp do pedido são os atuais (o cliente já a tem); senão 200 com o
 * ConfigurationResponse: identifier, terminalCode, productCode, configurationId, timestamp e os parâmetros
 * tef_endpoint (STRING), tef_port (NUMERIC) e tef_self_signed (BOOLEAN) no formato {"name","value","type"}.
 * <p>
 * Os campos públicos podem mudar entre pedidos; os pedidos recebidos e os códigos respondidos ficam em io_pedidos e
 * io_respostas.
 * <p>
 * Uso: java stub.RemoteConfigStub PORTA HOST_TEF PORTA_TEF [AUTO_ASSINADO]
 */
public final class RemoteConfigStub
{
	public volatile String is_configuration_id = "cfg-1";
	public volatile String is_timestamp = "2024-01-01T00:00:00";
	public volatile String is_tef_endpoint;
	public volatile int in_tef_port;
	public volatile boolean ib_tef_self_signed;

	/** Corpos dos pedidos recebidos, na ordem. */
	public final List<String> io_pedidos = new CopyOnWriteArrayList<>();
	/** Códigos HTTP respondidos, na ordem. */
	public final List<Integer> io_respostas = new CopyOnWriteArrayList<>();

	private final HttpServer io_server;

	private RemoteConfigStub( int an_porta ) throws IOException
	{
		io_server = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), an_porta ), 0 );
		io_server.createContext( "/", this::Atender );
	}

	public static void main( String[] as_argumentos ) throws Exception
	{
		RemoteConfigStub lo_stub = Start( Integer.parseInt( as_argumentos[ 0 ] ), as_argumentos[ 1 ], Integer.parseInt( as_argumentos[ 2 ] ),
				as_argumentos.length > 3 && Boolean.parseBoolean( as_argumentos[ 3 ] ) );
		System.out.println( "RemoteConfigStub em http://127.0.0.1:" + lo_stub.PortaGet() + "/" );
	}

	/** Sobe o stand-in na porta (0 = livre) respondendo com o servidor TEF dado. */
	public static RemoteConfigStub Start( int an_porta, String as_tef_endpoint, int an_tef_port, boolean ab_tef_self_signed ) throws IOException
	{
		RemoteConfigStub lo_stub = new RemoteConfigStub( an_porta );
		lo_stub.is_tef_endpoint = as_tef_endpoint;
		lo_stub.in_tef_port = an_tef_port;
		lo_stub.ib_tef_self_signed = ab_tef_self_signed;
		lo_stub.io_server.start();
		return lo_stub;
	}

	public int PortaGet()
	{
		return io_server.getAddress().getPort();
	}

	public void Stop()
	{
		io_server.stop( 0 );
	}

	private void Atender( HttpExchange ao_troca ) throws IOException
	{
		try ( ao_troca )
		{
			String ls_pedido = new String( ao_troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8 );
			io_pedidos.add( ls_pedido );
			JsonObject lo_pedido = ls_pedido.isBlank() ? new JsonObject() : new Gson().fromJson( ls_pedido, JsonObject.class );
			if ( !"POST".equals( ao_troca.getRequestMethod() ) )
			{
				Responder( ao_troca, 405, null );
				return;
			}
			if ( is_configuration_id.equals( Texto( lo_pedido, "configurationId" ) ) && is_timestamp.equals( Texto( lo_pedido, "timestamp" ) ) )
			{
				Responder( ao_troca, 304, null );
				return;
			}
			JsonObject lo_resposta = new JsonObject();
			lo_resposta.addProperty( "identifier", Texto( lo_pedido, "identifier" ) );
			lo_resposta.addProperty( "terminalCode", Texto( lo_pedido, "terminalCode" ) );
			lo_resposta.addProperty( "productCode", Texto( lo_pedido, "productCode" ) );
			lo_resposta.addProperty( "configurationId", is_configuration_id );
			lo_resposta.addProperty( "timestamp", is_timestamp );
			JsonArray lo_parametros = new JsonArray();
			lo_parametros.add( Parametro( "tef_endpoint", is_tef_endpoint, "STRING" ) );
			lo_parametros.add( Parametro( "tef_port", String.valueOf( in_tef_port ), "NUMERIC" ) );
			lo_parametros.add( Parametro( "tef_self_signed", String.valueOf( ib_tef_self_signed ), "BOOLEAN" ) );
			lo_resposta.add( "parameters", lo_parametros );
			Responder( ao_troca, 200, lo_resposta.toString() );
		}
	}

	private void Responder( HttpExchange ao_troca, int an_codigo, String as_corpo ) throws IOException
	{
		io_respostas.add( an_codigo );
		if ( as_corpo == null )
		{
			ao_troca.sendResponseHeaders( an_codigo, -1 );
			return;
		}
		byte[] lh_corpo = as_corpo.getBytes( StandardCharsets.UTF_8 );
		ao_troca.getResponseHeaders().set( "Content-Type", "application/json" );
		ao_troca.sendResponseHeaders( an_codigo, lh_corpo.length );
		try ( OutputStream lo_saida = ao_troca.getResponseBody() )
		{
			lo_saida.write( lh_corpo );
		}
	}

	private static JsonObject Parametro( String as_nome, String as_valor, String as_tipo )
	{
		JsonObject lo_parametro = new JsonObject();
		lo_parametro.addProperty( "name", as_nome );
		lo_parametro.addProperty( "value", as_valor );
		lo_parametro.addProperty( "type", as_tipo );
		return lo_parametro;
	}

	private static String Texto( JsonObject ao_objeto, String as_campo )
	{
		return ao_objeto.has( as_campo ) && !ao_objeto.get( as_campo ).isJsonNull() ? ao_objeto.get( as_campo ).getAsString() : null;
	}
}
