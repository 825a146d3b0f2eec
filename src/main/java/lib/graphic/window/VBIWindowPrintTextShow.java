/*
 * Shows a text in a scrollable, read-only monospaced area with a Close button and optional Save
 * and Print buttons, then makes the window visible from the constructor. Save writes the text to a
 * chosen file and closes the window. Print pages the text through a java.awt.print job, which runs
 * on its own thread.
 */
package lib.graphic.window;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import lib.file.VBIFile;
import lib.file.VBIFileDialog;

/**
 * Visualização de um texto (ex.: comprovante) com os botões Fechar, Salvar (opcional) e Imprimir (opcional).
 * A impressão usa java.awt.print, na impressora dada pelo nome (ou na impressora padrão).
 * A janela é modal e é mostrada pelo construtor.
 */
public class VBIWindowPrintTextShow extends VeSWindowResponse {
	private static final long serialVersionUID = 1L;

	private final JTextArea io_txa_text;
	private final String is_printer_name;

	public VBIWindowPrintTextShow(String as_text, boolean ab_printer_enabled, boolean ab_save_enabled) {
		this(as_text, ab_printer_enabled, ab_save_enabled, null);
	}

	/**
	 * @param as_printer_name nome da impressora (null: a impressora padrão)
	 */
	public VBIWindowPrintTextShow(String as_text, boolean ab_printer_enabled, boolean ab_save_enabled, String as_printer_name) {
		// The content goes into io_ctn from the parent class, not directly into the frame's
		// content pane.
		super("Visualização de Impressão", 450, 530);
		is_printer_name = as_printer_name;
		io_ctn.setLayout(new BorderLayout());
		io_txa_text = new JTextArea(as_text);
		io_txa_text.setEditable(false);
		io_txa_text.setFont(FONTE_FIXA);
		io_txa_text.setCaretPosition(0);
		io_ctn.add(new JScrollPane(io_txa_text), BorderLayout.CENTER);

		JPanel lo_pnl_buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton lo_btn_close = new JButton("Fechar");
		lo_btn_close.addActionListener(ao_event -> dispose());
		lo_pnl_buttons.add(lo_btn_close);
		if (ab_save_enabled) {
			JButton lo_btn_save = new JButton("Salvar");
			lo_btn_save.addActionListener(ao_event -> Save());
			lo_pnl_buttons.add(lo_btn_save);
		}
		if (ab_printer_enabled) {
			JButton lo_btn_print = new JButton("Imprimir");
			lo_btn_print.addActionListener(ao_event -> {
				lo_btn_print.setEnabled(false);
				// Printing runs off the event thread so the window stays responsive. The button is
				// disabled until the job ends, so a second job cannot start while one is running.
				new Thread(() -> {
					try {
						Print();
					} catch (Exception ex) {
						new VeSWindowException("Falha na impressão", ex);
					} finally {
						lo_btn_print.setEnabled(true);
					}
				}, "VBIWindowPrintTextShow.Print").start();
			});
			lo_pnl_buttons.add(lo_btn_print);
		}
		io_ctn.add(lo_pnl_buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(lo_btn_close);
		// This is called last so that every component is in place before the window appears.
		setVisible(true);
	}

	private void Save() {
		try {
			String ls_file = VBIFileDialog.FileToSave();
			if (ls_file != null) {
				// The window closes only after a successful write. If the file dialog returns
				// null, the window stays open.
				VBIFile.StringToFile(ls_file, io_txa_text.getText(), false);
				dispose();
			}
		} catch (Exception ex) {
			new VeSWindowException("Problemas ao gravar arquivo.", ex);
		}
	}

	/** Imprime o texto em fonte fixa, uma linha por linha do texto, quantas páginas forem precisas. */
	private void Print() throws Exception {
		// The -1 limit keeps trailing empty lines. For example, "a\nb\n" gives three lines, so
		// blank lines at the end still take up printed space.
		final String[] ls_lines = io_txa_text.getText().split("\r?\n", -1);
		PrinterJob lo_job = PrinterJob.getPrinterJob();
		// If no service matches the name, the job keeps the default printer. If several match, the
		// last match is used.
		if (is_printer_name != null)
			for (PrintService lo_service : PrintServiceLookup.lookupPrintServices(null, null))
				if (lo_service.getName().equalsIgnoreCase(is_printer_name))
					lo_job.setPrintService(lo_service);
		lo_job.setJobName(getTitle());
		lo_job.setPrintable((Graphics ao_graphics, PageFormat ao_format, int an_page) -> {
			ao_graphics.setFont(FONTE_FIXA);
			FontMetrics lo_metrics = ao_graphics.getFontMetrics();
			// At least one line fits per page. For example, an imageable height of 648 with a line
			// height of 12 gives 54 lines.
			int ln_lines_page = Math.max(1, (int) (ao_format.getImageableHeight() / lo_metrics.getHeight()));
			if (an_page * ln_lines_page >= ls_lines.length)
				return Printable.NO_SUCH_PAGE;
			// The first baseline sits one ascent below the top of the printable area.
			int ln_y = (int) ao_format.getImageableY() + lo_metrics.getAscent();
			for (int ln_line = an_page * ln_lines_page; ln_line < Math.min(ls_lines.length, (an_page + 1) * ln_lines_page); ln_line++, ln_y += lo_metrics.getHeight())
				ao_graphics.drawString(ls_lines[ln_line], (int) ao_format.getImageableX(), ln_y);
			return Printable.PAGE_EXISTS;
		});
		lo_job.print();
	}
}
