package lib.comm.structure;

import lib.type.VeSInteger;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Configuração de comunicação por socket TCP (VeSCommSocket).
 * Sem is_host a comunicação escuta em in_port; com is_host ela conecta em is_host:in_port.
 * is_host pode ser uma lista "host;host:porta;host:porta:modo;host(segundos)" (ver VeSComm).
 */
public class VeSCommSocketConfiguration extends VeSCommConfiguration
{
	private static final long serialVersionUID = 4469311582407716553L;

	/** Host (ou lista de hosts) a conectar; null = escuta. No XML, vazio equivale a null. */
	public String is_host;

	public VeSInteger in_port;

	/** Modo da conexão (0 = padrão). */
	public VeSInteger in_mode;

	/** Conexão TLS. */
	public boolean ib_secure_socket_layer;

	/** Servidor com certificado autoassinado, validado pelo trust store da JVM (javax.net.ssl.trustStore). */
	public boolean ib_certificate_self_signed;

	public VeSCommSocketConfiguration() throws VBIXmlException
	{
	}

	public VeSCommSocketConfiguration( String ax_configuration ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_configuration );
	}

	@Override
	public VeSCommSocketConfiguration clone() throws CloneNotSupportedException
	{
		return ( VeSCommSocketConfiguration ) super.clone();
	}

	/** "host:porta", ou "*:porta" quando escuta; sem porta (socket já aceito), "*:@" e a identidade desta configuração, uma por conexão. */
	@Override
	public String toString()
	{
		return ( is_host == null ? "*" : is_host ) + ":" + ( in_port == null ? "@" + Integer.toHexString( System.identityHashCode( this ) ) : in_port );
	}
}
