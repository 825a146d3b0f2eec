/*
 * Abstract base for maintenance text fields. It applies default width 165, 0 minimum and 20
 * maximum columns, with type and case 0. It turns empty input into null before handing it to the
 * subclass's DadoTratadoSet.
 */
package dalbetor.client.graphic.transacao.administracao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

public abstract class DalbeTorCampoManutencaoGenerico
	extends DalbeTorCampoBaseTextoGenerico
{

	protected DalbeTorCampoManutencaoGenerico( String as_name )
	{
		this( WIDTH_DEFAULT, MINIMUM_COLUMNS_DEFAULT, MAXIMUM_COLUMNS_DEFAULT, 0, 0, as_name );
	}

	private DalbeTorCampoManutencaoGenerico(
		int an_width,
		int an_minimum_columns,
		int an_maximum_columns,
		int an_type,
		int an_text_case,
		String as_name )
	{
		super( an_width, an_minimum_columns, an_maximum_columns, an_type, an_text_case, as_name );	
	}

	// Empty input is passed on as null
	protected void DadoSet( String as_dado )
	{
		// Only a zero-length string becomes null. " " is passed on unchanged.
		if ( as_dado != null && as_dado.length() == 0 ) as_dado = null;
		this.DadoTratadoSet( as_dado );
	}

	protected abstract void DadoTratadoSet( String as_dado );
	
	public static final int WIDTH_DEFAULT = 165;
	public static final int MINIMUM_COLUMNS_DEFAULT = 0;
	public static final int MAXIMUM_COLUMNS_DEFAULT = 20;
}
