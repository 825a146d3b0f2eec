/*
 * Wraps a VeSTable in a scroll pane so the table can act as one field of a transaction screen. The
 * constructor builds the table from the given rows, shows it in the viewport, and sets the width
 * from the caller with a fixed height. Configurar must run first, because the flow and preparation
 * methods use io_transaction_manager without a null check. FluxoSalvar records the datastore's
 * last saved state, and FluxoRetroceder rolls the datastore back to that state. Subclasses supply
 * DadoSet, and DadoReset calls it with null before the Reset hook.
 */
package dalbetor.client.graphic;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import lib.graphic.VeSTable;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

public abstract class 
DalbeTorTabelaGenerico 
extends JScrollPane 
implements DalbeTorTransacaoComponenteManipular 
{	
	/**
	 * Public, so callers can reach the table directly as well as through
	 * ComponenteUsuarioInteracaoGet.
	 */
	public 	VeSTable
	io_tbl_table;
	protected
	DalbeTorClientTransactionManager	io_transaction_manager;
	/**
	 * Holds -1 until FluxoSalvar stores a real state, so rolling back before saving passes -1 to
	 * Back.
	 */
	private
	int	in_datastore_estado			= -1;
	
	//-----------------------------------------------------------------------------
	public
	DalbeTorTabelaGenerico(Object[][] 	ao_elementos, 
									int							an_width)
	{
		io_tbl_table = new VeSTable(0, ao_elementos);
		
		// The table is set as the viewport's view, which is what makes it scroll inside this pane.
		getViewport().setView(io_tbl_table);

		Inicializa(an_width);
	}
	//-----------------------------------------------------------------------------
	private
	void
	Inicializa(int an_width) 
	{
		// Only the width is configurable; the height is always 200.
		setSize(an_width, 200);		
		setEnabled(true);
	}
	//-----------------------------------------------------------------------------
	public
	final
	void
	ColunaCheckBoxDesmarcar(int an_coluna_desmarcar,
												int an_ultima_linha_marcada) 
	{
		// Clears the checkbox in the given column on every row except the one just checked, so at
		// most one row stays marked; e.g. with 4 rows and row 2 just checked, rows 0, 1 and 3 are
		// set to false, and an index outside the row range clears every row.
		for (int 	ln_linha = 0;
							ln_linha < io_tbl_table.getRowCount();
							ln_linha++) 
		{
			if (ln_linha != an_ultima_linha_marcada)
			{
				io_tbl_table.setValueAt(new Boolean(false),
															ln_linha,
															an_coluna_desmarcar);
			}
		}

		// Repaints so the cleared boxes show at once rather than on the next paint.
		io_tbl_table.repaint();
	}		 	
	//-----------------------------------------------------------------------------
	@Override
	public
	final
	void
	FluxoRetroceder()
	{
		try 
		{
			// Returns the datastore to the state captured by the last FluxoSalvar call.
			io_transaction_manager.io_datastore.Back(in_datastore_estado);
		} // try
		catch (Exception ao_exception) 
		{
			// A failure is not rethrown; it is handed to the client's window-exception inner
			// class, built on io_client.
			io_transaction_manager.io_client.new V$PagueClientWindowException(ao_exception);
		} // catch
	}	// FluxoRetroceder
	//-----------------------------------------------------------------------------
	@Override
	public
	final
	void
	FluxoSalvar()
	{
		// Remembers the datastore's latest saved state so a later FluxoRetroceder can return to
		// it.
		in_datastore_estado = io_transaction_manager.io_datastore.UltimoEstadoSalvolGet();
	}	// FluxoSalvar
	//-----------------------------------------------------------------------------
	@Override
	public
	final
	void
	Configurar(DalbeTorClientTransactionManager		ao_interface)
	throws
	IllegalArgumentException
	{
		// Rejecting null here keeps the other methods from failing later on their unchecked uses
		// of the manager.
		if (ao_interface == null)
		{
			throw new IllegalArgumentException("ao_interface não pode ser null.");
		}	// (ao_interface == null)
		
		io_transaction_manager = ao_interface;
	}	// Configurar
	//-----------------------------------------------------------------------------
	protected
	abstract
	void
	DadoSet(String	as_dado);
	//-----------------------------------------------------------------------------
	@Override
	public
	void
	DadoReset()
	{
		// Clears the stored value first, then lets the Reset hook restore the widget.
		DadoSet(null);
		Reset();
	}	// DadoReset
	//-----------------------------------------------------------------------------
	@Override
	public
	JComponent[]
	ComponenteUsuarioInteracaoGet()
	{
		// The table, not this scroll pane, is reported as the component the user interacts with.
		return new JComponent[]{io_tbl_table};
	}	// ComponenteUsuarioInteracaoGet
	//-----------------------------------------------------------------------------
	// Vazio por padrão; subclasses podem sobrescrever para restaurar seus valores.
	public
	void
	Reset()
	{

	}	// Reset
	//-----------------------------------------------------------------------------
	@Override
	public
	void
	setEditable(boolean	ab_editable)
	{
		// Editability is mapped onto the pane's enabled state, and isEditable reads that same
		// state back.
		setEnabled(ab_editable);
	}	// setEditable
	//-----------------------------------------------------------------------------
	@Override
	public
	String
	HintGet()
	{
		return null;
	}	// HintGet
	//-----------------------------------------------------------------------------
	@Override
	public
	boolean
	ComponenteUsuarioInteracaoSet(JComponent[]	ao_componentes)
	{
		return false;
	}	// ComponenteUsuarioInteracaoSet
	//-----------------------------------------------------------------------------
	@Override
	public
	boolean
	isEditable()
	{
		return isEnabled();
	}	// isEditable
	//-----------------------------------------------------------------------------
	@Override
	public 
	void 
	PreConsistenciaFazer() 
	throws DalbeTorProcessamentoException 
	{
		// The table is shown only for the transaction type matching this constant and is hidden
		// for every other type.
		setVisible(io_transaction_manager.TransactionGet().is_tipo.equals(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE_CONSULTAR));
	}	// PreConsistenciaFazer
	//-----------------------------------------------------------------------------
}
