package lib.xml;

import java.io.StringReader;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/**
 * Forma XML dos objetos de configuração: um elemento com o nome simples da classe cujos filhos
 * são os campos públicos do objeto, <code>&lt;campo&gt;valor&lt;/campo&gt;</code>.
 * <ul>
 * <li>valores (String, Boolean, Integer, Long, VeSInteger, VeSDecimal, enum...) como texto; VBIDatetime
 * no padrão yyyyMMddHHmmss; byte[] em hexadecimal; null como elemento vazio;</li>
 * <li>objetos aninhados como <code>&lt;campo&gt;</code> com os campos do objeto dentro;</li>
 * <li>arrays como <code>&lt;campo&gt;</code> com um elemento por item, de nome igual ao nome simples do tipo do item.</li>
 * </ul>
 * Só entram os campos públicos que não são static, final nem transient, da superclasse para a subclasse.
 */
public final class VBIXml
{
	/** Padrão das datas (VBIDatetime) no XML. */
	private static final String DATETIME_PATTERN = "yyyyMMddHHmmss";

	/** Raiz dos documentos gerados por XmlGet, como nas configurações que vêm do servidor. */
	private static final String ROOT = "XMLRoot";

	/**
	 * Upper case. The reader accepts either case, because parseInt with radix 16 does.
	 */
	private static final char[] HEXA = "0123456789ABCDEF".toCharArray();

	private VBIXml()
	{
	}

	/** XML do objeto: &lt;XMLRoot&gt;&lt;NomeSimplesDaClasse&gt;&lt;campo&gt;valor&lt;/campo&gt;...&lt;/NomeSimplesDaClasse&gt;&lt;/XMLRoot&gt;. */
	public static String XmlGet( Object ao_object ) throws VBIXmlException
	{
		StringBuilder ls_xml = new StringBuilder( "<" ).append( ROOT ).append( ">" );
		// The element takes the class's simple name, which XmlSet looks for on the same class.
		ElementWrite( ls_xml, ao_object.getClass().getSimpleName(), ao_object );
		return ls_xml.append( "</" ).append( ROOT ).append( ">" ).toString();
	}

	/** Preenche os campos do objeto a partir do primeiro &lt;NomeSimplesDaClasse&gt; do texto: campo vazio vira null, campo ausente fica como está. */
	public static void XmlSet( Object ao_object, String ax_xml ) throws VBIXmlException
	{
		String ls_name = ao_object.getClass().getSimpleName();
		// getElementsByTagName searches the whole tree in document order, so the first match may
		// be nested inside another element. item(0) is null when there is none.
		Element lo_element = ( Element ) Parse( ax_xml ).getElementsByTagName( ls_name ).item( 0 );
		if ( lo_element == null )
			throw new VBIXmlException( "Elemento <" + ls_name + "> não encontrado no XML" );
		FieldsRead( lo_element, ao_object );
	}

	/**
	 * Os trechos <code>&lt;NomeSimples&gt;...&lt;/NomeSimples&gt;</code> da classe encontrados no texto, na ordem em que aparecem.
	 */
	public static String[] XmlListFound( String ax_xml, Class<?> ac_class )
	{
		String ls_open = "<" + ac_class.getSimpleName() + ">";
		String ls_close = "</" + ac_class.getSimpleName() + ">";
		List<String> lo_list = new ArrayList<String>();

		// Only a bare "<Name>" tag is found. An opening tag with attributes is not matched.
		int ln_start = ax_xml.indexOf( ls_open );
		while ( ln_start >= 0 )
		{
			// Procura o fechamento correspondente, considerando elementos de mesmo nome aninhados
			int ln_depth = 1;
			int ln_pos = ln_start + ls_open.length();
			int ln_end = -1;
			while ( ln_depth > 0 )
			{
				int ln_next_open = ax_xml.indexOf( ls_open, ln_pos );
				int ln_next_close = ax_xml.indexOf( ls_close, ln_pos );
				// An element that is never closed ends the search. The blocks found before it are
				// still returned.
				if ( ln_next_close < 0 )
					break;
				if ( ln_next_open >= 0 && ln_next_open < ln_next_close )
				{
					ln_depth++;
					ln_pos = ln_next_open + ls_open.length();
				}
				else
				{
					ln_depth--;
					ln_pos = ln_next_close + ls_close.length();
					// ln_end is the position just after the last closing tag, so "<A><A></A></A>"
					// gives one block holding both.
					ln_end = ln_pos;
				}
			}
			if ( ln_depth > 0 )
				break;
			lo_list.add( ax_xml.substring( ln_start, ln_end ) );
			ln_start = ax_xml.indexOf( ls_open, ln_end );
		}
		return lo_list.toArray( new String[ 0 ] );
	}

	/**
	 * Interpreta o texto como XML. O texto pode ter declarações &lt;?xml?&gt; e vários elementos de topo
	 * (configurações concatenadas): ele é lido dentro de uma raiz sintética, que é devolvida.
	 */
	static Element Parse( String ax_xml ) throws VBIXmlException
	{
		if ( ax_xml == null )
			throw new VBIXmlException( "XML nulo" );
		try
		{
			DocumentBuilderFactory lo_factory = DocumentBuilderFactory.newInstance();
			// A document with a DOCTYPE is rejected with an exception, so no entity declarations
			// are read.
			lo_factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
			// A declaration is only allowed at the very start of a document, so it is removed
			// before wrapping. The wrapper lets several top-level elements be read as one.
			String ls_xml = "<VBIXml>" + ax_xml.replaceAll( "<\\?xml[^>]*\\?>", "" ) + "</VBIXml>";
			return lo_factory.newDocumentBuilder().parse( new InputSource( new StringReader( ls_xml ) ) ).getDocumentElement();
		}
		catch ( Exception ex )
		{
			throw new VBIXmlException( ex );
		}
	}

	/** Elementos filhos diretos. */
	static List<Element> ChildrenList( Element ao_element )
	{
		List<Element> lo_list = new ArrayList<Element>();
		for ( Node lo_node = ao_element.getFirstChild(); lo_node != null; lo_node = lo_node.getNextSibling() )
			if ( lo_node.getNodeType() == Node.ELEMENT_NODE )
				lo_list.add( ( Element ) lo_node );
		return lo_list;
	}

	/**
	 * Os elementos filhos candidatos a campo: os elementos de leiaute dos formulários de configuração
	 * (atributo type="PANE" ou "TABBEDPANE", que só agrupam campos na tela) são transparentes, e os seus
	 * filhos entram no lugar deles.
	 */
	private static List<Element> FieldElementsList( Element ao_element )
	{
		List<Element> lo_list = new ArrayList<Element>();
		for ( Element lo_element : ChildrenList( ao_element ) )
			if ( "PANE".equalsIgnoreCase( lo_element.getAttribute( "type" ) ) || "TABBEDPANE".equalsIgnoreCase( lo_element.getAttribute( "type" ) ) )
				lo_list.addAll( FieldElementsList( lo_element ) );
			else
				lo_list.add( lo_element );
		return lo_list;
	}

	/** Campos públicos de instância que entram no XML, da superclasse para a subclasse. */
	private static List<Field> FieldsGet( Class<?> ac_class )
	{
		List<Field> lo_fields = new ArrayList<Field>();
		if ( ac_class == null || ac_class == Object.class )
			return lo_fields;
		// Superclass fields come first, so they are written first.
		lo_fields.addAll( FieldsGet( ac_class.getSuperclass() ) );
		for ( Field lo_field : ac_class.getDeclaredFields() )
		{
			int ln_modifiers = lo_field.getModifiers();
			if ( Modifier.isPublic( ln_modifiers ) && ! Modifier.isStatic( ln_modifiers ) && ! Modifier.isFinal( ln_modifiers ) && ! Modifier.isTransient( ln_modifiers ) )
				lo_fields.add( lo_field );
		}
		return lo_fields;
	}

	/** Valores escritos como texto; os demais tipos são objetos aninhados ou arrays. */
	private static boolean ValueIs( Class<?> ac_class )
	{
		return ac_class.isPrimitive() || ac_class == String.class || ac_class == Boolean.class || ac_class == Character.class
			|| Number.class.isAssignableFrom( ac_class ) || ac_class.isEnum() || ac_class == byte[].class
			|| ac_class == VeSInteger.class || ac_class == VeSDecimal.class || ac_class == VBIDatetime.class;
	}

	private static void FieldsWrite( StringBuilder ao_xml, Object ao_object ) throws VBIXmlException
	{
		for ( Field lo_field : FieldsGet( ao_object.getClass() ) )
		{
			try
			{
				// Primitive fields come back boxed, so ValueIs sees Integer, Boolean and the like.
				ElementWrite( ao_xml, lo_field.getName(), lo_field.get( ao_object ) );
			}
			catch ( IllegalAccessException ex )
			{
				throw new VBIXmlException( ex );
			}
		}
	}

	/** Escreve <as_name>valor</as_name>; null fica como elemento vazio. */
	private static void ElementWrite( StringBuilder ao_xml, String as_name, Object ao_value ) throws VBIXmlException
	{
		ao_xml.append( '<' ).append( as_name ).append( '>' );
		if ( ao_value != null )
		{
			if ( ValueIs( ao_value.getClass() ) )
				ao_xml.append( Escape( TextGet( ao_value ) ) );
			else if ( ao_value.getClass().isArray() )
			{
				// The item name comes from the declared component type, not from each item's
				// class. Reading ignores these names and takes the children in order.
				String ls_item = ItemNameGet( ao_value.getClass().getComponentType() );
				for ( int ln_1 = 0; ln_1 < Array.getLength( ao_value ); ln_1++ )
					ElementWrite( ao_xml, ls_item, Array.get( ao_value, ln_1 ) );
			}
			else
				FieldsWrite( ao_xml, ao_value );
		}
		ao_xml.append( "</" ).append( as_name ).append( '>' );
	}

	/** Nome dos elementos dos itens de um array: o nome simples do tipo do item ("[]" vira "_"). */
	private static String ItemNameGet( Class<?> ac_component )
	{
		// "[]" cannot appear in an element name: the items of int[][] are named "int_".
		return ac_component.getSimpleName().replace( "[]", "_" );
	}

	private static String TextGet( Object ao_value )
	{
		if ( ao_value instanceof VBIDatetime )
			return ( ( VBIDatetime ) ao_value ).toString( DATETIME_PATTERN );
		if ( ao_value instanceof byte[] )
		{
			byte[] lh_value = ( byte[] ) ao_value;
			char[] ls_hexa = new char[ lh_value.length * 2 ];
			for ( int ln_1 = 0; ln_1 < lh_value.length; ln_1++ )
			{
				// & 0x0F removes sign extension: (byte) 0xF0 >> 4 is -1, which masks to 15, giving
				// "F".
				ls_hexa[ ln_1 * 2 ] = HEXA[ ( lh_value[ ln_1 ] >> 4 ) & 0x0F ];
				ls_hexa[ ln_1 * 2 + 1 ] = HEXA[ lh_value[ ln_1 ] & 0x0F ];
			}
			return new String( ls_hexa );
		}
		if ( ao_value instanceof Enum )
			return ( ( Enum<?> ) ao_value ).name();
		// VeSInteger and VeSDecimal print without an exponent ("12.34"), which their String
		// constructors read back.
		return ao_value.toString();
	}

	/** Escapa o texto; o CR vai como referência para não ser normalizado pelo leitor. */
	private static String Escape( String as_text )
	{
		StringBuilder ls_text = new StringBuilder( as_text.length() + 16 );
		for ( int ln_1 = 0; ln_1 < as_text.length(); ln_1++ )
		{
			char lc_char = as_text.charAt( ln_1 );
			switch ( lc_char )
			{
				case '&': ls_text.append( "&amp;" ); break;
				case '<': ls_text.append( "&lt;" ); break;
				case '>': ls_text.append( "&gt;" ); break;
				// XML readers turn CR and CRLF into LF. A character reference keeps the CR. Quotes
				// are not escaped because the text only goes into element content.
				case '\r': ls_text.append( "&#13;" ); break;
				default: ls_text.append( lc_char );
			}
		}
		return ls_text.toString();
	}

	private static void FieldsRead( Element ao_element, Object ao_object ) throws VBIXmlException
	{
		for ( Field lo_field : FieldsGet( ao_object.getClass() ) )
		{
			Element lo_child = null;
			// The first element with the field's name wins. Layout panes are looked through.
			for ( Element lo_element : FieldElementsList( ao_element ) )
				if ( lo_element.getTagName().equals( lo_field.getName() ) )
				{
					lo_child = lo_element;
					break;
				}
			if ( lo_child == null )
				continue;

			try
			{
				Object lo_value = ElementRead( lo_child, lo_field.getType(), lo_field.get( ao_object ) );
				// A primitive field cannot take null, so an empty element leaves its current
				// value.
				if ( lo_value != null || ! lo_field.getType().isPrimitive() )
					lo_field.set( ao_object, lo_value );
			}
			catch ( IllegalAccessException ex )
			{
				throw new VBIXmlException( ex );
			}
		}
	}

	/**
	 * Valor de um elemento para o tipo dado; null quando o elemento está vazio.
	 * Objetos aninhados são preenchidos sobre ao_current quando ele existe.
	 */
	private static Object ElementRead( Element ao_element, Class<?> ac_type, Object ao_current ) throws VBIXmlException
	{
		List<Element> lo_children = ChildrenList( ao_element );
		// getTextContent includes the text of all descendants.
		String ls_text = ao_element.getTextContent();
		// Vazio é null; só String guarda espaços em branco
		if ( lo_children.isEmpty() && ( ls_text.isEmpty() || ( ac_type != String.class && ls_text.trim().isEmpty() ) ) )
			return null;

		try
		{
			if ( ValueIs( ac_type ) )
				return ValueGet( ls_text, ac_type );

			if ( ac_type.isArray() )
			{
				// The array length is the number of child elements, whatever their names.
				Object lo_array = Array.newInstance( ac_type.getComponentType(), lo_children.size() );
				for ( int ln_1 = 0; ln_1 < lo_children.size(); ln_1++ )
					Array.set( lo_array, ln_1, ElementRead( lo_children.get( ln_1 ), ac_type.getComponentType(), null ) );
				return lo_array;
			}

			// An existing nested object is filled in place, so its fields missing from the XML
			// keep their values.
			Object lo_object = ao_current;
			if ( lo_object == null )
			{
				// The type needs a constructor with no parameters, which may be private. Otherwise
				// the exception is caught below and reported as an invalid value.
				Constructor<?> lo_constructor = ac_type.getDeclaredConstructor();
				lo_constructor.setAccessible( true );
				lo_object = lo_constructor.newInstance();
			}
			FieldsRead( ao_element, lo_object );
			return lo_object;
		}
		catch ( VBIXmlException ex )
		{
			// Passed on as it is, so a nested error keeps its own message.
			throw ex;
		}
		catch ( Exception ex )
		{
			throw new VBIXmlException( "Valor inválido no elemento <" + ao_element.getTagName() + "> (" + ac_type.getSimpleName() + "): " + VBIXmlException.MessageGet( ex ) );
		}
	}

	/** Converte o texto de um elemento não vazio no tipo de valor dado. */
	private static Object ValueGet( String as_text, Class<?> ac_type ) throws Exception
	{
		if ( ac_type == String.class )
			return as_text;
		if ( ac_type == char.class || ac_type == Character.class )
			return Character.valueOf( as_text.charAt( 0 ) );

		String ls_text = as_text.trim();
		if ( ac_type == VBIDatetime.class )
			return new VBIDatetime( ls_text, DATETIME_PATTERN );
		if ( ac_type == byte[].class )
		{
			// Two hex digits per byte: "0AFF" gives {0x0A, (byte) 0xFF}, where the cast turns 255
			// into -1.
			byte[] lh_value = new byte[ ls_text.length() / 2 ];
			for ( int ln_1 = 0; ln_1 < lh_value.length; ln_1++ )
				lh_value[ ln_1 ] = ( byte ) Integer.parseInt( ls_text.substring( ln_1 * 2, ln_1 * 2 + 2 ), 16 );
			return lh_value;
		}
		if ( ac_type.isEnum() )
			return EnumGet( ac_type, ls_text );

		// Tipo primitivo: usa a classe do seu valor padrão (int -> Integer...)
		Class<?> lc_type = ac_type.isPrimitive() ? Array.get( Array.newInstance( ac_type, 1 ), 0 ).getClass() : ac_type;
		// The java.lang wrappers are read with valueOf(String). Boolean.valueOf gives false for
		// any text except "true", ignoring case. Other types, like BigDecimal and VeSDecimal, need
		// a String constructor.
		if ( lc_type.getName().startsWith( "java.lang." ) )
			return lc_type.getMethod( "valueOf", String.class ).invoke( null, ls_text );
		return lc_type.getConstructor( String.class ).newInstance( ls_text );
	}

	@SuppressWarnings( { "unchecked", "rawtypes" } )
	private static Object EnumGet( Class<?> ac_type, String as_name )
	{
		// The raw cast is needed because Enum.valueOf requires an enum class type that the
		// Class<?> cannot show.
		return Enum.valueOf( ( Class ) ac_type, as_name );
	}
}
