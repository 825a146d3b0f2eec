/*
 * Shows a text in a non-focusable, fixed-font preview window and lets the user close it, save the
 * text to a chosen file, or print it. The four-argument constructor builds the layout, wires an
 * Enter binding on each button and makes the window visible, so constructing the object is what
 * displays it; the shorter constructors only fill in defaults. Printing runs on a separate thread
 * and takes one of two routes chosen by the optional printer configuration: raw bytes written
 * straight to the named printer path, optionally preceded by a length header, or a rendered print
 * job through VeSPrint.
 */
package dalbetor.common.graphic;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import lib.VeSUtil;
import lib.file.VBIFile;
import lib.file.VBIFileDialog;
import lib.graphic.VeSGui;
import lib.graphic.VeSPrint;
import lib.graphic.VeSTextAreaAutoScroll;
import lib.graphic.window.VeSWindowException;
import lib.graphic.window.VeSWindowResponse;
import lib.type.VeSString;

import dalbetor.structure.VSPagueConfiguracaoImpressora;

public final class DalbeTorWindowPrintTextShow extends VeSWindowResponse {

    private final JButton                         io_bt_print;
    private final VeSTextAreaAutoScroll           io_ta_print;
    /**
     * Optional printer settings; when null, printing goes through VeSPrint with the default fixed
     * font.
     */
    private VSPagueConfiguracaoImpressora io_configuracao_impressora = null;

    /**
     * Defaults: printing enabled, saving hidden, no printer configuration.
     */
    public DalbeTorWindowPrintTextShow(String as_to_print) {
        this(as_to_print, true);
    }

    /**
     * Save stays hidden and no printer configuration is used.
     */
    public DalbeTorWindowPrintTextShow(String as_to_print, boolean ab_printer_enabled) {
        this(as_to_print, ab_printer_enabled, false, null);
    }

    public DalbeTorWindowPrintTextShow(String as_to_print, boolean ab_printer_enabled, VSPagueConfiguracaoImpressora ao_configuracao_impressora) {
        this(as_to_print, ab_printer_enabled, false, ao_configuracao_impressora);
    }

    public DalbeTorWindowPrintTextShow(final String                 as_to_print,
                               boolean                      ab_printer_enabled,
                               boolean                      ab_save_enabled,
                               VSPagueConfiguracaoImpressora ao_configuracao_impressora)
    {
        // The base window gets the title and a 450 by 530 size.
        super("Visualização de Impressão", 450, 530);
        io_configuracao_impressora = ao_configuracao_impressora;
        io_ctn.setLayout(new BorderLayout());
        // Text preview
        io_ta_print = new VeSTextAreaAutoScroll(0, 0, 400, 450, as_to_print, false);
        // Kept out of the focus cycle so keyboard focus stays on the buttons, where the Enter
        // bindings live.
        io_ta_print.setFocusable(false);
        io_ta_print.setFont(FONTE_FIXA);
        io_ctn.add(io_ta_print, BorderLayout.CENTER);
        final JPanel lo_pn_buttons = new JPanel();
        io_ctn.add(lo_pn_buttons, BorderLayout.SOUTH);
        // Close
        final JButton lo_bt_close = new JButton(new AbstractAction("Fechar") {
            public void actionPerformed(ActionEvent ao_event) {
                dispose();
            }
        }) {
            {
                // With this condition Enter fires only while this button or a child of it holds
                // focus, so Enter activates whichever button is focused.
                getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
                getActionMap().put("action", getAction());
                lo_pn_buttons.add(this);
            }
        };
        // Focus goes to Close once the window opens, so pressing Enter straight away closes the
        // preview.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                lo_bt_close.requestFocusInWindow();
            }
        });
        // The Save button is not kept in a field; its initializer block adds it to the panel and
        // its visibility follows ab_save_enabled.
        new JButton(new AbstractAction("Salvar") {
            public void actionPerformed(ActionEvent ao_event) {
                try {
                    String ls_file = VBIFileDialog.FileToSave();
                    // A null or blank path writes nothing and leaves the window open; the window
                    // closes only after the write returns without an exception.
                    if (ls_file != null && ls_file.trim().length() > 0) {
                        VBIFile.StringToFile(ls_file, io_ta_print.getText(), false);
                        dispose();
                    }
                }
                catch (Exception e) {
                    // Any failure while choosing or writing the file is handed to
                    // VeSWindowException and the window stays open.
                    new VeSWindowException("Problemas ao gravar arquivo.", e);
                }
            }
        }) {
            {
                getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
                getActionMap().put("action", getAction());
                setVisible(ab_save_enabled);
                lo_pn_buttons.add(this);
            }
        };
        // Print
        io_bt_print = new JButton(new AbstractAction("Imprimir") {
            public void actionPerformed(ActionEvent ao_event) {
                ToPrinterSend();
            }
        }) {
            {
                getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
                getActionMap().put("action", getAction());
                // When printing is disabled the button is both disabled and hidden, so
                // ToPrinterSend cannot be reached from it.
                setEnabled(ab_printer_enabled);
                setVisible(ab_printer_enabled);
                lo_pn_buttons.add(this);
            }
        };
        // Shown at the end of construction, after every component has been added.
        setVisible(true);
    }

    /**
     * Reads the text area when the button is pressed and prints on a new thread so the window is
     * not held up. The print button is disabled for the duration and re-enabled in finally whether
     * the print worked or failed, which keeps it from starting a second print meanwhile.
     */
    private void ToPrinterSend() {
        new Thread("VeSWindowPrintShow.ToPrinterSend()") {
            public void run() {
                io_bt_print.setEnabled(false);
                try {
                    // Two trailing line feeds are appended before either printing route.
                    String as_buffer = io_ta_print.getText() + "\n" + "\n";
                    // A configured printer name selects the raw route: the bytes go straight to
                    // that path through a FileOutputStream.
                    if (io_configuracao_impressora != null && io_configuracao_impressora.is_impressora_nome != null) {
                        FileOutputStream fs = new FileOutputStream(io_configuracao_impressora.is_impressora_nome);
                        try {
                            // ib_cabecalho_impressao is a Boolean; null counts as false and sends
                            // the plain bytes.
                            if (io_configuracao_impressora.ib_cabecalho_impressao != null && io_configuracao_impressora.ib_cabecalho_impressao) {
                                // Header: 01 02 followed by the buffer length in 4 hex digits
                                byte[] lh_dados = as_buffer.getBytes();
                                // The length counts bytes from getBytes in the platform default
                                // charset, not characters. For a 300-byte buffer Long.toHexString
                                // gives 12c, upper-cased to 12C, and Align is asked for width 4
                                // with 0 as filler; HexaToByte turns that hex text into the header
                                // bytes placed before the data.
                                byte[] lh_cabecalho = VeSUtil.HexaToByte(
                                        "0102" +
                                        VeSString.Align(Long.toHexString(lh_dados.length).toUpperCase(), 4, 2,"0")
                                );
                                byte[] lh_buffer = (byte[])VeSUtil.ArrayConcatenate(lh_cabecalho, lh_dados);
                                fs.write(lh_buffer);
                            }
                            else {
                                fs.write(as_buffer.getBytes());
                            }
                        }
                        finally {
                            // Flush and close run even when a write throws, so the stream is
                            // released before the error reaches the outer catch.
                            fs.flush();
                            fs.close();
                        }
                    }
                    else {
                        // The font size comes from in_tamanho_fonte_impressao when it is set;
                        // otherwise the fixed font is used unchanged.
                        Font lo_font_impressao = io_configuracao_impressora == null || io_configuracao_impressora.in_tamanho_fonte_impressao == null ? VeSGui.FONTE_FIXA : VeSGui.FONTE_FIXA.deriveFont(io_configuracao_impressora.in_tamanho_fonte_impressao.floatValue());
                        new VeSPrint(as_buffer, lo_font_impressao);
                    }
                }
                catch (Exception ex) { new VeSWindowException("Falha na impressão", ex); }
                finally             { io_bt_print.setEnabled(true);                      }
            }
        }.start();
    }

}
