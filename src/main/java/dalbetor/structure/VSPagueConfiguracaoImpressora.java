package dalbetor.structure;

import java.io.Serializable;

import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Impressora dos comprovantes, que vem no XML de comunicação do terminal
 * (DalbeTorConfiguracaoTerminal.XmlComunicacaoGet()) como &lt;VSPagueConfiguracaoImpressora&gt;.
 */
public class VSPagueConfiguracaoImpressora implements Serializable
{
	/**
	 * Fixed so configurations serialized earlier still load.
	 */
	private static final long serialVersionUID = 3012644979310568244L;

	/** Arquivo (dispositivo) da impressora onde o texto do comprovante é gravado; null = impressão do sistema. */
	public String is_impressora_nome;

	/** Tamanho da fonte da impressão; null = o da fonte fixa padrão. */
	public Integer in_tamanho_fonte_impressao;

	/** Gravar o cabeçalho 01 02 LLLL (tamanho em hexadecimal) antes do texto. */
	public Boolean ib_cabecalho_impressao;

	public VSPagueConfiguracaoImpressora()
	{
	}

	public VSPagueConfiguracaoImpressora( String ax_xml ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_xml );
	}

	/**
	 * Produces the form that the XML constructor reads back.
	 */
	public String XmlGet() throws VBIXmlException
	{
		return VBIXml.XmlGet( this );
	}
}
