package lib.graphic;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Imprime um texto (comprovante) na impressora padrão do sistema, linha a linha, com a fonte dada
 * (VeSGui.FONTE_FIXA se nenhuma), em quantas páginas forem precisas. A impressão acontece no construtor.
 */
public class VeSPrint implements Printable {
	private final String[] is_lines;
	private final Font io_font;

	/**
	 * @throws IllegalStateException se não há impressora ou a impressão falhou
	 */
	public VeSPrint(String as_text) {
		this(as_text, VeSGui.FONTE_FIXA);
	}

	/**
	 * @throws IllegalStateException se não há impressora ou a impressão falhou
	 */
	public VeSPrint(String as_text, Font ao_font) {
		// Dropping \r makes CRLF text print without stray characters. The -1 limit keeps trailing
		// empty lines, so "a\n" is two lines and "" is one blank line (one page).
		is_lines = as_text.replace("\r", "").split("\n", -1);
		io_font = ao_font;

		PrinterJob lo_job = PrinterJob.getPrinterJob();
		lo_job.setPrintable(this);
		try {
			lo_job.print();
		} catch (PrinterException ex) {
			throw new IllegalStateException("Falha na impressão: " + ex.getMessage(), ex);
		}
	}

	@Override
	public int print(Graphics ao_graphics, PageFormat ao_page, int an_page) {
		ao_graphics.setFont(io_font);
		FontMetrics lo_metrics = ao_graphics.getFontMetrics();
		// Example: imageable height 648 and line height 15 give 43 lines per page. The minimum of
		// 1 keeps pages advancing with a font taller than the page.
		int ln_lines_per_page = Math.max(1, (int) (ao_page.getImageableHeight() / lo_metrics.getHeight()));
		int ln_first = an_page * ln_lines_per_page;
		// Pages are numbered from 0. Answering NO_SUCH_PAGE past the last line is what ends the
		// print job.
		if (ln_first >= is_lines.length)
			return NO_SUCH_PAGE;

		((Graphics2D) ao_graphics).translate(ao_page.getImageableX(), ao_page.getImageableY());
		int ln_y = lo_metrics.getAscent();
		for (int ln_line = ln_first; ln_line < Math.min(ln_first + ln_lines_per_page, is_lines.length); ln_line++) {
			ao_graphics.drawString(is_lines[ln_line], 0, ln_y);
			ln_y += lo_metrics.getHeight();
		}
		return PAGE_EXISTS;
	}
}
