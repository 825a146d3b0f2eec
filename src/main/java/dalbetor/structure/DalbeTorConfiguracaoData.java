package dalbetor.structure;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import lib.type.VeSInteger;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

import dalbetor.structure.parameter.ParameterTable;

/**
 * Configuração do terminal que o V$PagueServer envia na ativação (DalbeTorActivate.io_cfg_data) e que o cliente
 * guarda, serializada, no arquivo &lt;aplicação&gt;_&lt;estab&gt;_&lt;loja&gt;_&lt;terminal&gt;.conf.
 * <p>
 * A forma XML é a de lib.xml (&lt;DalbeTorConfiguracaoData&gt;), acrescida dos conjuntos que lib.xml não escreve
 * (modelos de PIN-pad e tabela de parâmetros), como elementos &lt;io_hs_terminais&gt; e &lt;io_tabela_parametro&gt;
 * dentro do mesmo elemento.
 */
public class DalbeTorConfiguracaoData implements Serializable
{
	/**
	 * Changing this makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = -4417370617447383305L;

	/** Versão dos parâmetros, devolvida ao servidor na ativação para que ele saiba se precisa enviar outra configuração. */
	public String is_parametro_versao;

	/** Configuração do terminal (PIN-pad, impressora, tempos e o XML de comunicação). */
	public DalbeTorConfiguracaoTerminal io_cfg_terminal;

	/** Uma linha por rede (adquirente) da loja. */
	public DalbeTorConfiguracaoParametro[] io_cfg_parametro;

	/** Taxas de conciliação da loja. */
	public DalbeTorConciliacaoConfiguracao[] io_cfg_conciliacao;

	/** Bandeira e tipo de cartão de cada AID. */
	public VSPagueCartaoBandeiraAid[] io_cfg_application_identifier;

	/** Dados da loja (MCC, CNPJ/CPF). */
	public Loja io_cfg_loja;

	/** XML de comunicação geral (&lt;DalbeTorParametroComunicacao&gt;), usado quando o do terminal não define a interface. */
	public String is_cfg_comunicacao;

	/** XML de configuração do estabelecimento (&lt;DalbeTorConfiguracaoEstabelecimento&gt;). */
	public String is_cfg_estabelecimento;

	/** Escolher a rede de menor taxa (Nataxa) em vez da rede de maior prioridade. */
	public Boolean ib_rede_menor_taxa;

	/** Modelos de PIN-pad aceitos pelo terminal (fora da forma XML de lib.xml: XmlGet os escreve à parte). */
	public final HashSet<String> io_hs_terminais = new HashSet<String>();

	/** Tabela de parâmetros nome -> valor (ex.: "pinpad.abortar-transacao-apos-erro"). */
	private ParameterTable io_tabela_parametro = new ParameterTable();

	public DalbeTorConfiguracaoData()
	{
	}

	public DalbeTorConfiguracaoData( String ax_xml ) throws VBIXmlException
	{
		this();
		XmlSet( ax_xml );
	}

	/** Tabela de parâmetros nome -> valor; nunca null. */
	public ParameterTable getParameterTable()
	{
		// Field initializers do not run on Java deserialization, so the field can be null here.
		if ( io_tabela_parametro == null )
			io_tabela_parametro = new ParameterTable();
		return io_tabela_parametro;
	}

	public String XmlGet() throws VBIXmlException
	{
		final String ls_fim = "</" + getClass().getSimpleName() + ">";
		final String lx_xml = VBIXml.XmlGet( this );
		// The closing tag must be present in the lib.xml output, or the substring calls throw.
		final int ln_fim = lx_xml.lastIndexOf( ls_fim );

		// The sets go just before the last closing tag, so they end up inside the same element
		// that XmlSet later finds and renames.
		return lx_xml.substring( 0, ln_fim ) + Conjuntos.ConteudoGet( new Conjuntos( this ) ) + lx_xml.substring( ln_fim );
	}

	public void XmlSet( String ax_xml ) throws VBIXmlException
	{
		VBIXml.XmlSet( this, ax_xml );

		final Conjuntos lo_conjuntos = new Conjuntos();
		final String[] lx_data = VBIXml.XmlListFound( ax_xml, getClass() );
		// Only the first matching element is read. With none, both sets stay empty.
		if ( lx_data.length > 0 )
			VBIXml.XmlSet( lo_conjuntos, Conjuntos.ElementoTrocar( lx_data[ 0 ], getClass().getSimpleName() ) );

		// Clearing first makes XmlSet replace the sets instead of merging them into earlier
		// contents. The set is final, so it is emptied, not reassigned.
		io_hs_terminais.clear();
		if ( lo_conjuntos.io_hs_terminais != null )
			for ( String ls_terminal : lo_conjuntos.io_hs_terminais )
				io_hs_terminais.add( ls_terminal );

		getParameterTable().clear();
		if ( lo_conjuntos.io_tabela_parametro != null )
			for ( Parametro lo_parametro : lo_conjuntos.io_tabela_parametro )
				io_tabela_parametro.put( lo_parametro.is_nome, lo_parametro.is_valor );
	}

	//==============================================================================================================

	/**
	 * Dados da loja usados na consulta da rede de menor taxa.
	 */
	public static class Loja implements Serializable
	{
		private static final long serialVersionUID = 2749263017416905513L;

		/** Merchant Category Code da loja. */
		public VeSInteger in_mcc;

		/** CNPJ ou CPF da loja. */
		public String is_cnpj_cpf;

		public VeSInteger getMcc()
		{
			return in_mcc;
		}

		public String getCnpjCpf()
		{
			return is_cnpj_cpf;
		}
	}

	/**
	 * Um parâmetro (nome, valor) da tabela de parâmetros, na forma XML.
	 */
	public static class Parametro implements Serializable
	{
		private static final long serialVersionUID = -1206981532071958424L;

		public String is_nome;

		public String is_valor;
	}

	/**
	 * Forma XML (lib.xml) dos conjuntos que lib.xml não escreve: os elementos filhos são inseridos dentro de
	 * &lt;DalbeTorConfiguracaoData&gt; e lidos de volta trocando o nome desse elemento pelo desta classe.
	 * Os itens são ordenados para que a mesma configuração dê sempre o mesmo XML. Pública só porque lib.xml lê e
	 * escreve os campos por reflexão.
	 */
	public static final class Conjuntos
	{
		public String[] io_hs_terminais;

		public Parametro[] io_tabela_parametro;

		Conjuntos()
		{
		}

		Conjuntos( DalbeTorConfiguracaoData ao_data )
		{
			// Sorting through TreeSet and TreeMap keeps the output the same for the same contents,
			// whatever the hash order.
			io_hs_terminais = new TreeSet<String>( ao_data.io_hs_terminais ).toArray( new String[ 0 ] );

			final TreeMap<String, String> lo_tabela = new TreeMap<String, String>( ao_data.getParameterTable() );
			io_tabela_parametro = new Parametro[ lo_tabela.size() ];
			int ln_1 = 0;
			for ( Map.Entry<String, String> lo_entrada : lo_tabela.entrySet() )
			{
				io_tabela_parametro[ ln_1 ] = new Parametro();
				io_tabela_parametro[ ln_1 ].is_nome = lo_entrada.getKey();
				io_tabela_parametro[ ln_1++ ].is_valor = lo_entrada.getValue();
			}
		}

		/** Os elementos dos campos, sem o elemento da classe nem a raiz. */
		static String ConteudoGet( Conjuntos ao_conjuntos ) throws VBIXmlException
		{
			final String ls_inicio = "<" + Conjuntos.class.getSimpleName() + ">";
			final String lx_xml = VBIXml.XmlGet( ao_conjuntos );
			// Keeps only what lies between the first opening tag and the last closing tag of
			// Conjuntos.
			return lx_xml.substring( lx_xml.indexOf( ls_inicio ) + ls_inicio.length(), lx_xml.lastIndexOf( "</" + Conjuntos.class.getSimpleName() + ">" ) );
		}

		/** O elemento &lt;as_nome&gt;...&lt;/as_nome&gt; com o nome desta classe, para ser lido por VBIXml.XmlSet. */
		static String ElementoTrocar( String ax_elemento, String as_nome )
		{
			// Cuts "<as_nome>" (length + 2) from the start and "</as_nome>" (length + 3) from the
			// end, so the element must have no attributes. With the 24-character
			// "DalbeTorConfiguracaoData", that is 26 characters off the front and 27 off the back.
			return "<" + Conjuntos.class.getSimpleName() + ">"
				+ ax_elemento.substring( as_nome.length() + 2, ax_elemento.length() - as_nome.length() - 3 )
				+ "</" + Conjuntos.class.getSimpleName() + ">";
		}
	}
}
