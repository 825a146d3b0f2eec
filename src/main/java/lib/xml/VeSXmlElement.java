package lib.xml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Um elemento de um documento XML: nome, atributos e elementos filhos.
 */
public class VeSXmlElement
{
	private final Element io_element;

	/**
	 * O primeiro elemento (a raiz) do texto XML.
	 */
	public VeSXmlElement( String ax_xml ) throws VBIXmlException
	{
		// Only the first top-level element is kept; input with no element is rejected, so
		// io_element is never null.
		List<Element> lo_elements = VBIXml.ChildrenList( VBIXml.Parse( ax_xml ) );
		if ( lo_elements.isEmpty() )
			throw new VBIXmlException( "XML sem elementos" );
		io_element = lo_elements.get( 0 );
	}

	private VeSXmlElement( Element ao_element )
	{
		io_element = ao_element;
	}

	public String NameGet()
	{
		return io_element.getTagName();
	}

	/**
	 * Valor do atributo, ou null quando o elemento não o tem.
	 */
	public String AttributeValueGet( String as_name )
	{
		// DOM getAttribute returns an empty string for a missing attribute, so hasAttribute is
		// checked to keep absent apart from empty.
		return io_element.hasAttribute( as_name ) ? io_element.getAttribute( as_name ) : null;
	}

	/**
	 * Os elementos filhos (VeSXmlElement), na ordem do documento.
	 */
	public Enumeration<VeSXmlElement> ChildrenGet()
	{
		// New wrappers are built on every call; the enumeration is a snapshot of the children at
		// that moment.
		List<VeSXmlElement> lo_children = new ArrayList<VeSXmlElement>();
		for ( Element lo_element : VBIXml.ChildrenList( io_element ) )
			lo_children.add( new VeSXmlElement( lo_element ) );
		return Collections.enumeration( lo_children );
	}

	public int ChildrenCount()
	{
		return VBIXml.ChildrenList( io_element ).size();
	}
}
