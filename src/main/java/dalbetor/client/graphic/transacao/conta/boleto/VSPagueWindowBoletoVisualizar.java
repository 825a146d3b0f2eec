/*
 * Shows a generated boleto as HTML in a read-only editor pane. A button row offers close, save and
 * print. The HTML string is written to a local file and loaded from it. Save writes the same
 * string to a file the user picks. Print runs VeSPrint on a background thread. Every step is built
 * in WindowCreate, called from the constructor, which also makes the window visible.
 */
package dalbetor.client.graphic.transacao.conta.boleto;

import image.VBIImage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

import lib.file.VBIFile;
import lib.file.VBIFileDialog;
import lib.graphic.VeSButton;
import lib.graphic.VeSPrint;

import dalbetor.client.lib.graphic.window.VeSWindowException;
import dalbetor.client.lib.graphic.window.VeSWindowResponse;
import dalbetor.exception.DalbeTorClientException;

@SuppressWarnings("serial")
public class VSPagueWindowBoletoVisualizar extends VeSWindowResponse {

	private VeSButton io_btn_print;
	private JEditorPane io_epn_remessa;
	private String is_to_print;
	private boolean ib_printer_enabled;
	private JScrollPane io_scp_remessa;

	/**
	 * Defaults to printing enabled; the two-argument form defaults the save flag to false.
	 */
	public VSPagueWindowBoletoVisualizar(final String as_to_print) {
		this(as_to_print, true);
	}

	public VSPagueWindowBoletoVisualizar(final String as_to_print, final boolean ab_printer_enabled) {
		this(as_to_print, ab_printer_enabled, false);
	}

	public VSPagueWindowBoletoVisualizar(final String as_to_print, final boolean ab_printer_enabled, final boolean ab_save_enabled) {
		super("Visualização de Boletos", 450, 530, null);
		is_to_print = as_to_print;
		ib_printer_enabled = ab_printer_enabled;
		WindowCreate();
	}

	private void WindowCreate() {
		try {
			io_ctn.setLayout(new BorderLayout());
			io_epn_remessa = new JEditorPane();
			// the boleto HTML is written to a file in the working directory and loaded from there
			VBIFile.StringToFile("VSPagueBoleto.html",is_to_print,false);
			io_epn_remessa.setPage(new java.io.File("VSPagueBoleto.html").toURI().toURL());
			io_epn_remessa.getLayout();
			io_epn_remessa.setEditable(false);
			io_scp_remessa = new JScrollPane(io_epn_remessa);
			io_ctn.add(io_scp_remessa, BorderLayout.CENTER);
			final JPanel lo_pnl_buttons = new JPanel();
			io_ctn.add(lo_pnl_buttons, BorderLayout.SOUTH);
			// Each button binds Enter in its own input map to its own action, so Enter activates
			// whichever button has focus.
			final VeSButton lo_btn_close = new VeSButton(new AbstractAction("Fechar") {
				public void actionPerformed(final ActionEvent ao_event) {
					VSPagueWindowBoletoVisualizar.this.dispose();
				}
			}) {
				{
					getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
					getActionMap().put("action", getAction());
					setIcon(VBIImage.cancelar_22x22);
					lo_pnl_buttons.add(this);
				}
			};
			addWindowListener(new WindowAdapter() {
				public void windowOpened(final WindowEvent e) {
					// Focusing Close on open makes Enter close the window unless the user moves
					// focus.
					lo_btn_close.requestFocusInWindow();
				}
			});
			new VeSButton(new AbstractAction("Salvar") {
				public void actionPerformed(final ActionEvent ao_event) {
					try {
						String ls_file = VBIFileDialog.FileToSave();
						// A cancelled or blank file choice does nothing and keeps the window open;
						// a successful save closes it.
						if(ls_file!=null && ls_file.trim().length()>0) {
							VBIFile.StringToFile(ls_file,is_to_print,false);
							VSPagueWindowBoletoVisualizar.this.dispose();
						}
					} catch(Exception ex) {
						// A write failure is reported in an exception window, and the viewer stays
						// open.
						new VeSWindowException("Problemas ao gravar arquivo", ex);
					}
				}
			}){
				{
					getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
					getActionMap().put("action", getAction());
					// Save is visible only when printing is enabled, following ib_printer_enabled.
					setVisible(ib_printer_enabled);
					setIcon(VBIImage.salvar_22x22);
					lo_pnl_buttons.add(this);
				}
			};
			io_btn_print = new VeSButton(new AbstractAction("Imprimir") {
				public void actionPerformed(final ActionEvent ao_event) {
					VSPagueWindowBoletoVisualizar.this.Print();
				}
			}){
				{
					getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
					getActionMap().put("action", getAction());
					// With printing disabled the Print button is both disabled and hidden.
					setEnabled(ib_printer_enabled);
					setVisible(ib_printer_enabled);
					setIcon(VBIImage.imprimir_22x22);
					lo_pnl_buttons.add(this);
				}
			};
			setVisible(true);
		} catch (Exception ex) {
			new DalbeTorClientException("Falha na visualização do boleto");
		}
	}

	private final void Print() {
		// The button is disabled while VeSPrint runs on this thread, so repeated clicks cannot
		// start parallel prints. The finally block re-enables it even when printing throws.
		new Thread("VBIWindowPrintTextShow.Print") {
			public void run() {
				io_btn_print.setEnabled(false);
				try {
					new VeSPrint(is_to_print);
				} finally {
					io_btn_print.setEnabled(true);
				}
			}
		}.start();
	}
}
