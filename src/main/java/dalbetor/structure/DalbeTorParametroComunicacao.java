package dalbetor.structure;

import java.io.Serializable;

import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Comunicação com a aplicação comercial (automação), que vem no XML de comunicação do terminal
 * (DalbeTorConfiguracaoTerminal.XmlComunicacaoGet()) ou em DalbeTorConfiguracaoData.is_cfg_comunicacao:
 * <code>&lt;DalbeTorParametroComunicacao&gt;&lt;DalbeTorAutomationConfiguracao&gt;...</code>.
 * O campo tem o nome da classe para que o elemento do XML seja &lt;DalbeTorAutomationConfiguracao&gt;.
 */
public class DalbeTorParametroComunicacao implements Serializable
{
	private static final long serialVersionUID = -3845121690213546937L;

	/**
	 * Initialized here so a default-built instance always has a configuration to fill in. Renaming
	 * the field changes the XML element name, so XML written before the rename would no longer
	 * match.
	 */
	public DalbeTorAutomationConfiguracao DalbeTorAutomationConfiguracao = new DalbeTorAutomationConfiguracao();

	public DalbeTorParametroComunicacao()
	{
	}

	public DalbeTorParametroComunicacao( String ax_xml ) throws VBIXmlException
	{
		// this() runs first so the nested configuration exists before XmlSet fills the object from
		// the XML.
		this();
		VBIXml.XmlSet( this, ax_xml );
	}

	public String XmlGet() throws VBIXmlException
	{
		return VBIXml.XmlGet( this );
	}

	//==============================================================================================================

	/**
	 * Interface de processamento com a aplicação comercial e as suas opções.
	 */
	public static class DalbeTorAutomationConfiguracao implements Serializable
	{
		/**
		 * Boxed fields (Integer, Boolean) keep null apart from 0 or false, and several options
		 * give null its own meaning. Primitive fields always have a value.
		 */
		private static final long serialVersionUID = 8106032475873526413L;

		/** Interface: 1 Standalone, 2 Foreground, 3 Background (Websocket com ib_websocket), 4 Arquivo, 6 Driver; null ou 0 = indefinida. */
		public Integer in_interface;

		/** Porta do socket da automação; null ou &lt;= 1 = 60906. */
		public Integer in_port;

		/** Host da automação: com ele o cliente conecta na automação; null = o cliente escuta na porta. */
		public String is_host;

		/** Socket da automação com TLS. */
		public boolean ib_secure_socket_layer;

		/** Interface 3 por Websocket. */
		public Boolean ib_websocket;

		/** Trace da comunicação com a automação. */
		public boolean ib_trace;

		/** Janelas sempre no topo. */
		public Boolean ib_always_on_top;

		/** Separador das vias do comprovante enviado à automação; null = "/\". */
		public String is_comprovante_separador;

		/** Enviar o comprovante nulo à automação. */
		public Boolean ib_comprovante_nulo;

		/** Interface 4: diretório das requisições (IntPos.001). */
		public String is_path_request;

		/** Interface 4: diretório das respostas. */
		public String is_path_response;

		/** Interface 4: vias do comprovante devolvidas. */
		public String is_impressao_via;

		/** Interface 4: rejeitar requisições com linhas inválidas. */
		public Boolean ib_tags_validar;

		/** Interface 4: devolver as tags proprietárias. */
		public Boolean ib_tag_proprietaria;

		/** Interface 4: pedir ao operador a confirmação do desfazimento (NCN); null = pedir. */
		public Boolean ib_solicitar_confirmacao_desfazimento;
	}
}
