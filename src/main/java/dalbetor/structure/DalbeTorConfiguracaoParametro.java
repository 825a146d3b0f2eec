package dalbetor.structure;

import java.io.Serializable;

import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Uma linha de parâmetros da configuração: uma rede (adquirente) da loja, os seus mapas de bits
 * (transações e fluxos de coleta) e os parâmetros dos seus produtos.
 * A forma XML é a de lib.xml (&lt;DalbeTorConfiguracaoParametro&gt;).
 */
public class DalbeTorConfiguracaoParametro implements Serializable
{
	/**
	 * Changing this value makes instances serialized with the current one unreadable by Java
	 * deserialization.
	 */
	private static final long serialVersionUID = 1093725402669188034L;

	/** Rede (adquirente) da loja. */
	public DalbeTorValorLojaRedeConfiguracao io_valor_loja_rede;

	/** Mapas de bits das transações da rede. */
	public DalbeTorValorLojaBitsConfiguracao[] io_valor_loja_bits;

	/** Parâmetros dos produtos da rede. */
	public DalbeTorValorLojaParametroConfiguracao[] io_valor_loja_parametro;

	public DalbeTorConfiguracaoParametro()
	{
	}

	/**
	 * Fills the row, with its network, bit maps and product parameters, from the lib.xml form.
	 */
	public DalbeTorConfiguracaoParametro( String ax_xml ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_xml );
	}

	public String XmlGet() throws VBIXmlException
	{
		return VBIXml.XmlGet( this );
	}

	@Override
	public String toString()
	{
		// Names the row by its network alone. An unset network shows as "null" instead of
		// throwing.
		return String.valueOf( io_valor_loja_rede );
	}
}
