package dalbetor.common.type;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Grupo fixo de valores (constantes) com nome: os valores são acrescentados na declaração das constantes
 * e consultados pelo texto. Um subgrupo faz parte do grupo que o contém.
 */
public class VeSGrupoEstatico implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String is_nome;
	/**
	 * Insertion order drives toArray. The key is String.valueOf, so Integer 1 and "1" share a key:
	 * the later value replaces the earlier one but keeps the first position.
	 */
	private final Map<String, Object> io_elementos = new LinkedHashMap<String, Object>();
	private final List<VeSGrupoEstatico> io_subgrupos = new ArrayList<VeSGrupoEstatico>();

	protected VeSGrupoEstatico()
	{
		this( null );
	}

	protected VeSGrupoEstatico( String as_nome )
	{
		is_nome = as_nome;
	}

	/** Acrescenta o elemento e o devolve (para a declaração da constante). */
	protected Object add( Object ao_elemento )
	{
		io_elementos.put( String.valueOf( ao_elemento ), ao_elemento );
		return ao_elemento;
	}

	protected Integer add( Integer an_elemento )
	{
		// Returns Integer so an Integer constant can be declared without a cast.
		return ( Integer ) add( ( Object ) an_elemento );
	}

	/** Acrescenta o subgrupo e o devolve. */
	protected VeSGrupoEstatico SubGrupoAdd( VeSGrupoEstatico ao_subgrupo )
	{
		io_subgrupos.add( ao_subgrupo );
		return ao_subgrupo;
	}

	/** O grupo ou um subgrupo tem o elemento com este texto. */
	public boolean containsKey( String as_chave )
	{
		// Subgroups are searched recursively, in the order they were added.
		if ( io_elementos.containsKey( as_chave ) )
			return true;
		for ( VeSGrupoEstatico lo_subgrupo : io_subgrupos )
			if ( lo_subgrupo.containsKey( as_chave ) )
				return true;
		return false;
	}

	/** Quantidade de elementos, com os dos subgrupos. */
	public int size()
	{
		// Builds the full array on each call. A text present in several groups is counted once per
		// group.
		return toArray().length;
	}

	/** Os textos dos elementos na ordem em que foram acrescentados, seguidos pelos dos subgrupos. */
	public String[] toArray()
	{
		List<String> lo_lista = new ArrayList<String>( io_elementos.keySet() );
		for ( VeSGrupoEstatico lo_subgrupo : io_subgrupos )
			for ( String ls_chave : lo_subgrupo.toArray() )
				lo_lista.add( ls_chave );
		return lo_lista.toArray( new String[ 0 ] );
	}

	@Override
	public String toString()
	{
		// An unnamed group falls back to Object.toString.
		return is_nome != null ? is_nome : super.toString();
	}
}
