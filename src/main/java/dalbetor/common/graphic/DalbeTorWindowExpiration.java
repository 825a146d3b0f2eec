/*
 * Lists establishments with their expiration dates in a child window and paints in red every row
 * whose date falls before the database's current date. Subclasses supply the rows through
 * TableLoad and the reference date through DatabaseDateCurrenGet. The constructor creates the
 * table, loads it, colours it, and only then decides what to show. The window layout is built only
 * when at least one row was loaded. With no rows it either warns the user or, in automatic mode,
 * silently disposes the window.
 */
package dalbetor.common.graphic;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import lib.VeSVector;
import lib.database.VeSDatabaseSqlException;
import lib.graphic.VeSGui;
import lib.graphic.VeSLabel;
import lib.graphic.VeSPanel;
import lib.graphic.VeSTable;
import lib.graphic.VeSTextField;
import lib.graphic.window.VBIWindowMessage;
import lib.graphic.window.VeSWindowChild;
import lib.graphic.window.VeSWindowException;
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import lib.type.VeSInteger;

public abstract class DalbeTorWindowExpiration extends VeSWindowChild {
	
	/**
	 * Column indexes into the table; TablePaint reads the expiration date from column 0.
	 */
	public  static final int    DATA_EXPIRACAO    = 0;
	public  static final int    ESTABELECIMENTO   = 1;
	
	/**
	 * Left null when the caller passes no text, so WindowGUI falls back to is_text_default.
	 */
	private        String       is_text           = null;
	private        String       is_text_default   = "Todos os estabelecimentos e suas respectivas datas de expiração";
	private  VeSTextField       io_txf_legenda;
	private  VeSLabel           io_lbl_legenda;
	
	private        JScrollPane  io_sp_estabelecimento;
	private        VBIPeriod    io_period;
	
	/**
	 * One descriptor per table column, handed to VeSTable in this order; the first describes the
	 * date column that TablePaint parses.
	 */
	private     Object[][]      io_ob_estabelecimento = {
			{
				"Data de Expiração",
				"Duplo clique para abrir o estabelecimento",
				false,
				120,
				null,
				0,
				null
			},
			{
				"Estabelecimento",
				"Duplo clique para abrir o estabelecimento",
				false,
				210,
				null,
				2,
				null
			}
		};
	
	private  VeSTable           io_tbl_estabelecimento;
	
	public DalbeTorWindowExpiration() {
		this("Estabelecimentos e Data de Expiração", null, null);
	}
	
	public DalbeTorWindowExpiration( String as_title, String as_text, VBIPeriod ao_period ) {
		this(as_title, as_text, ao_period, false);
	}
	
	public DalbeTorWindowExpiration( String as_title, String as_text, VBIPeriod ao_period, boolean ab_automatic_expiration ) {
		super(as_title, 5, 5, 420, 400, false, true, false, true, false);
		
		// The table must exist before TableLoad runs, since loading and painting both work on it.
		io_tbl_estabelecimento = new VeSTable( 0, io_ob_estabelecimento );
		
		is_text      = as_text;
		io_period    = ao_period;
		
		// Load before paint: TablePaint sizes its arrays from the current row count, so painting
		// an empty table colours nothing.
		this.TableLoad();
		this.TablePaint();
		
		if ( io_tbl_estabelecimento.getRowCount() > 0 ) {
			this.WindowGUI();
			this.repaint();
		}
		else if ( !ab_automatic_expiration ) {
			// No rows and not automatic: the user is warned and the layout is never built.
			VBIWindowMessage.Show( "ATENÇÃO PARA A EXPIRAÇÃO", "Não há nenhum estabelecimento cadastrado na base de dados.", 2, VBIWindowMessage.OK_OPTIONS );
		}
		else {
			// Automatic mode with nothing to list closes the window without a message.
			this.dispose();	
		}
	}
	
	private void WindowGUI() {
		JEditorPane lo_editor = new JEditorPane();
		lo_editor.setBounds( 5, 5, 350, 40 );
		// Matching the container background makes the read-only editor look like a plain label.
		lo_editor.setBackground( this.io_ctn.getBackground() );
		lo_editor.setEditable(false);
		lo_editor.setContentType("text/html");
		lo_editor.setText(
				"<html><font face=\"Courier New\"><b>" + 
				(is_text!=null?is_text:is_text_default) +
				"</b></font>" +
				"</html>");
		VeSPanel lo_panel = new VeSPanel();
		lo_panel.setBorder(
				new TitledBorder(
						BorderFactory.createBevelBorder(1),
						null,
						TitledBorder.LEFT,
						TitledBorder.TOP
						)
				);
		lo_panel.setBounds(10, 10, 350, 50);
		lo_panel.add(lo_editor);
		io_ctn.add(lo_panel);
		
		io_sp_estabelecimento = new JScrollPane(io_tbl_estabelecimento);
		io_sp_estabelecimento.setBounds(10, 70, 350, 270);
		io_ctn.add(io_sp_estabelecimento);
		// A small red square acting as legend for the red rows that TablePaint marks as expired.
		io_txf_legenda = new VeSTextField();
		io_txf_legenda.setBounds(10, 350, 10, 10);
		io_txf_legenda.setBackground( VeSGui.COR_VERMELHO );
		io_ctn.add(io_txf_legenda);
		io_lbl_legenda = new VeSLabel( 25, 343, 200, 25, "<html><b>Estabelecimentos expirados</b></html>" );
		io_ctn.add(io_lbl_legenda);
		
		setVisible( true );
	}
	
	/**
	 * Must fill the table so that column 0 holds dates as dd/MM/yyyy text, the format TablePaint
	 * parses; it runs from the superclass constructor, before any subclass field initializers.
	 */
	public abstract void           TableLoad();
	public abstract VBIDatetime    DatabaseDateCurrenGet() throws VeSDatabaseSqlException;
	
	/**
	 * Turns both dates into yyyyMMdd integers, whose numeric order matches date order; only a
	 * strictly greater current value marks a row red, so a row expiring on the current day stays
	 * black.
	 */
	public void TablePaint() {
		try {
			VBIDatetime ld_current_date = this.DatabaseDateCurrenGet();
			
			int      ln_position = 0;
			int  []  ln_line     = new int  [io_tbl_estabelecimento.getRowCount()];
			Color[]  lc_color    = new Color[io_tbl_estabelecimento.getRowCount()];
			for ( int ln_linha = 0; ln_linha < io_tbl_estabelecimento.getRowCount(); ln_linha++ ) {
				// ln_position always equals ln_linha here, so ln_line lists every row index and
				// each row gets a colour.
				ln_line[ln_position++] = ln_linha;
				lc_color[ln_linha]     = (new VeSInteger(ld_current_date.toString("yyyyMMdd")).compareTo(
						new VeSInteger( new VBIDatetime( io_tbl_estabelecimento.getValueAt(ln_linha, 0).toString(), "dd/MM/yyyy" ).toString("yyyyMMdd") ) ) > 0 ?
						VeSGui.COR_VERMELHO :
						VeSGui.COR_PRETO);
			}
			io_tbl_estabelecimento.setForegroundLineColor(ln_line, lc_color);
			io_tbl_estabelecimento.repaint();
			io_tbl_estabelecimento.revalidate();
		} catch (VeSDatabaseSqlException ex) {
			// If the current date cannot be read, an exception window is opened and no row colours
			// are applied.
			new VeSWindowException(ex);
		}
	}
	
	public VBIPeriod PeriodGet() {
		return io_period;
	}
	
	public VeSTable TableGet() {
		return io_tbl_estabelecimento;
	}
	
	public void setDataVector( VeSVector ao_vct_values ) {
		io_tbl_estabelecimento.setDataVector( ao_vct_values );
		io_tbl_estabelecimento.repaint();
	}
}
