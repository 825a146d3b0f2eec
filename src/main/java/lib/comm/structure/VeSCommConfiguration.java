package lib.comm.structure;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import lib.type.VeSInteger;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Configuração comum a todas as comunicações (VeSComm): limites de conexão, reconexão, buffers, trace.
 * A forma XML é a de lib.xml: &lt;NomeSimplesDaClasse&gt; com um elemento por campo público.
 * Cada meio (socket, serial, http...) estende esta classe com os seus campos.
 */
public abstract class VeSCommConfiguration implements Serializable, Cloneable
{
	/**
	 * Changing this value breaks reading configurations serialised with the current one.
	 */
	private static final long serialVersionUID = -2816047345904413387L;

	/** Quantidade máxima de conexões simultâneas; null = conexão única. */
	public VeSInteger in_connection_maximum;

	/** Segundos mínimos entre duas conexões do mesmo chamador (proteção contra DOS); null = sem proteção. */
	public VeSInteger in_denial_of_service;

	/** Milissegundos entre tentativas de reconexão automática; null = sem reconexão automática. */
	public Long in_reconnect_automatic_delay;

	/** Milissegundos que se espera pela reconexão antes de desistir (VeSComm usa 5000 quando ausente). */
	public Long in_reconnect_wait_time = 5000L;

	/** Segundos sem tráfego após os quais a conexão é derrubada; null = sem limite. */
	public Integer in_break_idle_time;

	/** Tamanho do buffer de recepção; null = conexão sem recepção. */
	public Integer in_receive_buffer_length = 32768;

	/** Tamanho do buffer de envio; null = conexão sem envio. */
	public Integer in_send_buffer_length = 32768;

	/** Trace em arquivo do tráfego das conexões. */
	public Boolean ib_trace;

	protected VeSCommConfiguration()
	{
	}

	/**
	 * Cria a configuração descrita no XML, pelo elemento que nomeia a classe.
	 */
	public static VeSCommConfiguration Factory( String ax_configuration ) throws VBIXmlException
	{
		// This is a plain substring test for the exact opening tag. A tag with attributes or
		// whitespace does not match, and null input throws NullPointerException. The first match
		// in this order wins.
		if ( ax_configuration.contains( "<" + VBICommSerialConfiguration.class.getSimpleName() + ">" ) )
			return new VBICommSerialConfiguration( ax_configuration );
		if ( ax_configuration.contains( "<" + VeSCommSerialConfiguration.class.getSimpleName() + ">" ) )
			return new VeSCommSerialConfiguration( ax_configuration );
		if ( ax_configuration.contains( "<" + VeSCommSocketConfiguration.class.getSimpleName() + ">" ) )
			return new VeSCommSocketConfiguration( ax_configuration );
		if ( ax_configuration.contains( "<" + VBICommWebsocketConfiguration.class.getSimpleName() + ">" ) )
			return new VBICommWebsocketConfiguration( ax_configuration );
		if ( ax_configuration.contains( "<" + VBICommHttpConfiguration.class.getSimpleName() + ">" ) )
			return new VBICommHttpConfiguration( ax_configuration );
		throw new VBIXmlException( "XML não corresponde a nenhuma configuração de comunicação: " + ax_configuration );
	}

	public String XmlGet() throws VBIXmlException
	{
		return VBIXml.XmlGet( this );
	}

	@Override
	public VeSCommConfiguration clone() throws CloneNotSupportedException
	{
		// The copy is shallow: reference fields such as the VeSInteger values are shared with the
		// copy, not duplicated.
		return ( VeSCommConfiguration ) super.clone();
	}

	/** Identificação curta da configuração (usada nos logs e na comparação de VeSComm). */
	@Override
	public String toString()
	{
		// Every instance of a class yields the same text here. Subclasses override this to show
		// host, port or URL.
		return getClass().getSimpleName();
	}

	/** Todos os campos, um por linha. */
	public String toStringAll()
	{
		// The text starts with the fully qualified class name.
		StringBuilder ls_result = new StringBuilder( getClass().getName() ).append( '\n' );
		// Walks up to Object so that inherited public fields are included. Subclass fields come
		// first, each class in the order reflection returns them.
		for ( Class<?> lc_class = getClass(); lc_class != Object.class; lc_class = lc_class.getSuperclass() )
			for ( Field lo_field : lc_class.getDeclaredFields() )
				if ( Modifier.isPublic( lo_field.getModifiers() ) && ! Modifier.isStatic( lo_field.getModifiers() ) )
					try
					{
						// Values enter through their toString, so fields that print alike count as
						// equal.
						ls_result.append( lo_field.getName() ).append( '=' ).append( lo_field.get( this ) ).append( '\n' );
					}
					catch ( IllegalAccessException ex )
					{
						// Wrapped unchecked so that equals and hashCode can use this method
						// without a throws clause.
						throw new IllegalStateException( ex );
					}
		return ls_result.toString();
	}

	/** Mesma classe e mesmos valores. */
	@Override
	public boolean equals( Object ao_other )
	{
		// Exact class match, so a subclass instance never equals its parent, even with the same
		// values.
		return this == ao_other || ( ao_other != null && ao_other.getClass() == getClass()
			&& toStringAll().equals( ( ( VeSCommConfiguration ) ao_other ).toStringAll() ) );
	}

	@Override
	public int hashCode()
	{
		// Consistent with equals because both use the same text. Changing a field changes the
		// hash, so do not mutate an instance while it is a map key.
		return toStringAll().hashCode();
	}
}
