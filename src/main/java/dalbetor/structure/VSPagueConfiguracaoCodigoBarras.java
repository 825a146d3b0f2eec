package dalbetor.structure;

import java.io.Serializable;

import lib.comm.structure.VBICommSerialConfiguration;
import lib.comm.structure.VeSCommSocketConfiguration;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Leitor de código de barras, que vem no XML de comunicação do terminal
 * (DalbeTorConfiguracaoTerminal.XmlComunicacaoGet()) como &lt;VSPagueConfiguracaoCodigoBarras&gt;.
 * A comunicação com o leitor vai dentro dele, num elemento com o nome da classe da configuração
 * (&lt;VBICommSerialConfiguration&gt; ou &lt;VeSCommSocketConfiguration&gt;), que é o que VeSComm.Factory procura;
 * por isso os campos têm o nome da classe.
 */
public class VSPagueConfiguracaoCodigoBarras implements Serializable
{
	/**
	 * Fixed so configurations serialized earlier still load.
	 */
	private static final long serialVersionUID = -2217870101431700362L;

	/** Modelo do leitor; vazio = sem leitor. */
	public String is_reader_model;

	/** Leitor serial; null = leitor por socket. */
	public VBICommSerialConfiguration VBICommSerialConfiguration;

	/** Leitor por socket; null = leitor serial. */
	public VeSCommSocketConfiguration VeSCommSocketConfiguration;

	public VSPagueConfiguracaoCodigoBarras()
	{
	}

	public VSPagueConfiguracaoCodigoBarras( String ax_xml ) throws VBIXmlException
	{
		this();
		// this() runs before XmlSet fills the fields. Unreadable XML raises VBIXmlException.
		VBIXml.XmlSet( this, ax_xml );
	}

	/** Forma XML de lib.xml sem o elemento vazio da comunicação ausente (VeSComm.Factory escolhe pelo primeiro elemento que existir). */
	public String XmlGet() throws VBIXmlException
	{
		// Only the exact pair "<Name></Name>" is removed; other forms of an empty element stay.
		// When both links are null, both pairs are removed; when both are set, both stay.
		String lx_xml = VBIXml.XmlGet( this );
		if ( VBICommSerialConfiguration == null )
			lx_xml = lx_xml.replace( "<VBICommSerialConfiguration></VBICommSerialConfiguration>", "" );
		if ( VeSCommSocketConfiguration == null )
			lx_xml = lx_xml.replace( "<VeSCommSocketConfiguration></VeSCommSocketConfiguration>", "" );
		return lx_xml;
	}
}
