package dalbetor.structure;

import java.io.Serializable;

import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Configuração do estabelecimento, que vem como XML em DalbeTorConfiguracaoData.is_cfg_estabelecimento:
 * identificação e opções de exibição (nome da aplicação no PIN-pad, ícone de bandeja).
 * A forma XML é a de lib.xml (&lt;DalbeTorConfiguracaoEstabelecimento&gt;).
 */
public class DalbeTorConfiguracaoEstabelecimento implements Serializable
{
	/**
	 * Changing this value makes instances serialized with the current one unreadable by Java
	 * deserialization.
	 */
	private static final long serialVersionUID = -7731554937051218377L;

	public String is_estabelecimento;

	/** Nome do estabelecimento. */
	public String is_nome;

	public String is_cnpj_cpf;

	/** Mostrar o nome da aplicação (is_pinpad_aplicacao_exibir) no PIN-pad. */
	public Boolean ib_pinpad_aplicacao_exibir;

	/** Nome da aplicação mostrado no PIN-pad. */
	public String is_pinpad_aplicacao_exibir;

	/** Mostrar o ícone na bandeja do sistema; null = mostrar. */
	public Boolean ib_trayicon_exibir;

	public DalbeTorConfiguracaoEstabelecimento()
	{
	}

	/**
	 * Fills the public fields from the lib.xml form of this class. Malformed XML surfaces as
	 * VBIXmlException.
	 */
	public DalbeTorConfiguracaoEstabelecimento( String ax_xml ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_xml );
	}

	/**
	 * Produces the same lib.xml form that the XML constructor reads.
	 */
	public String XmlGet() throws VBIXmlException
	{
		return VBIXml.XmlGet( this );
	}
}
