package lib.graphic;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * Tabela com as colunas descritas por uma linha cada: { título, dica, editável (Boolean), largura (Integer),
 * null, alinhamento horizontal (Integer, SwingConstants), null }. A dica aparece ao parar o mouse sobre a coluna
 * (texto vazio = sem dica). As colunas têm a largura dada (a tabela rola na horizontal se não couberem) e não
 * podem ser reordenadas, para os índices de coluna dos chamadores continuarem valendo.
 */
public class VeSTable extends JTable {
	private static final long serialVersionUID = 1L;

	/** Índices na descrição de cada coluna. */
	private static final int TITULO = 0, DICA = 1, EDITAVEL = 2, LARGURA = 3, ALINHAMENTO = 5;

	private final Object[][] io_columns;
	private final Vector<Object> io_titles = new Vector<Object>();
	private final DefaultTableModel io_model;
	/** Cor do texto das linhas pintadas por setForegroundLineColor(). */
	private final Map<Integer, Color> io_line_colors = new HashMap<Integer, Color>();

	/**
	 * @param an_rows quantidade inicial de linhas (vazias)
	 * @param ao_columns descrição das colunas (ver a classe)
	 */
	public VeSTable(int an_rows, Object[][] ao_columns) {
		io_columns = ao_columns;
		for (int ln_column = 0; ln_column < ao_columns.length; ln_column++)
			io_titles.add(ao_columns[ln_column][TITULO]);
		io_model = new DefaultTableModel(io_titles, an_rows) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int an_row, int an_column) {
				// Only Boolean.TRUE is editable; null or any other value leaves the column
				// read-only.
				return Boolean.TRUE.equals(io_columns[an_column][EDITAVEL]);
			}
		};
		setModel(io_model);
		// This must come after setModel, which builds the columns. Turning it off afterwards keeps
		// those columns when setDataVector replaces the data, instead of recreating them without
		// their widths and renderers.
		setAutoCreateColumnsFromModel(false);
		// Columns keep their given widths instead of stretching to the table width.
		setAutoResizeMode(AUTO_RESIZE_OFF);
		getTableHeader().setReorderingAllowed(false);
		for (int ln_column = 0; ln_column < ao_columns.length; ln_column++) {
			TableColumn lo_column = getColumnModel().getColumn(ln_column);
			// The width and alignment entries are unboxed, so they must be Integer and not null.
			lo_column.setPreferredWidth((Integer) ao_columns[ln_column][LARGURA]);
			lo_column.setCellRenderer(new Renderer((Integer) ao_columns[ln_column][ALINHAMENTO]));
		}
	}

	/**
	 * Troca as linhas da tabela pelas de ao_rows, que passa a ser a lista da tabela (como em DefaultTableModel):
	 * removeRow() também a altera.
	 * @param ao_rows uma lista (Vector) de valores por linha, na ordem das colunas
	 */
	public void setDataVector(Vector<?> ao_rows) {
		// Colours are keyed by row index, so they would point at the wrong rows after the data is
		// replaced.
		io_line_colors.clear();
		io_model.setDataVector((Vector) ao_rows, io_titles);
	}

	public void removeRow(int an_row) {
		io_model.removeRow(an_row);
		// This follows the removed row. Example: colours on rows 2 and 5, removing row 3, leave
		// them on rows 2 and 4; a colour on the removed row is dropped.
		Map<Integer, Color> lo_colors = new HashMap<Integer, Color>();
		for (Map.Entry<Integer, Color> lo_entry : io_line_colors.entrySet())
			if (lo_entry.getKey() != an_row)
				lo_colors.put(lo_entry.getKey() > an_row ? lo_entry.getKey() - 1 : lo_entry.getKey(), lo_entry.getValue());
		io_line_colors.clear();
		io_line_colors.putAll(lo_colors);
	}

	/** A coluna passa a mostrar e editar os seus valores (Boolean) como caixas de marcação. */
	public void setCheckBox(int an_column) {
		TableColumn lo_column = getColumnModel().getColumn(an_column);
		// This replaces the column's Renderer, so the column loses its alignment and no longer
		// shows line colours.
		lo_column.setCellRenderer(getDefaultRenderer(Boolean.class));
		lo_column.setCellEditor(getDefaultEditor(Boolean.class));
	}

	/**
	 * Pinta o texto das linhas: ao_colors[i] vale para a linha an_rows[i]; cores null não mudam a linha.
	 */
	public void setForegroundLineColor(int[] an_rows, Color[] ao_colors) {
		// ao_colors must be at least as long as an_rows. A null colour also leaves an existing
		// colour in place.
		for (int ln_index = 0; ln_index < an_rows.length; ln_index++)
			if (ao_colors[ln_index] != null)
				io_line_colors.put(an_rows[ln_index], ao_colors[ln_index]);
		repaint();
	}

	/** Seleciona a célula e rola a tabela até ela. */
	public void setSelectedCell(int an_row, int an_column) {
		changeSelection(an_row, an_column, false, false);
	}

	@Override
	public String getToolTipText(MouseEvent ao_event) {
		int ln_column = columnAtPoint(ao_event.getPoint());
		// columnAtPoint gives -1 outside the columns. The view index is converted to the model
		// index before looking up the description.
		Object lo_tip = ln_column < 0 ? null : io_columns[convertColumnIndexToModel(ln_column)][DICA];
		return lo_tip == null || lo_tip.toString().isEmpty() ? null : lo_tip.toString();
	}

	/** Alinhamento da coluna e cor da linha. */
	private final class Renderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		private Renderer(int an_alignment) {
			setHorizontalAlignment(an_alignment);
		}

		@Override
		public Component getTableCellRendererComponent(JTable ao_table, Object ao_value, boolean ab_selected, boolean ab_focus, int an_row, int an_column) {
			super.getTableCellRendererComponent(ao_table, ao_value, ab_selected, ab_focus, an_row, an_column);
			if (!ab_selected)
				setForeground(io_line_colors.containsKey(an_row) ? io_line_colors.get(an_row) : ao_table.getForeground());
			return this;
		}
	}
}
