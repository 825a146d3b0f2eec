/*
 * Builds a modal "About" dialog with the current application's name, version and title, followed
 * by the version history in reverse insertion order, so the last added entry comes first. The
 * constructor assembles and packs the window; AboutShow then centers it and blocks until it is
 * closed.
 */
package lib.version;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import lib.VBIMain;

/**
 * Janela "Sobre": nome, título e versão da aplicação corrente e o histórico das versões,
 * da mais recente para a mais antiga.
 */
public class VBIVersionDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public VBIVersionDialog(VBIVersion ao_version) {
		// A null owner Frame leaves the dialog ownerless, and the true flag makes it modal, which
		// is why setVisible in AboutShow blocks.
		super((Frame) null, "Sobre - " + VBIMain.ApplicationNameGet(), true);

		JLabel lo_lbl_name = new JLabel(VBIMain.ApplicationNameGet() + " " + ao_version);
		lo_lbl_name.setFont(lo_lbl_name.getFont().deriveFont(Font.BOLD, 16f));
		JLabel lo_lbl_title = new JLabel(VBIMain.ApplicationTitleGet());

		JPanel lo_pnl_header = new JPanel(new BorderLayout(0, 4));
		lo_pnl_header.setBorder(BorderFactory.createEmptyBorder(10, 10, 6, 10));
		lo_pnl_header.add(lo_lbl_name, BorderLayout.NORTH);
		lo_pnl_header.add(lo_lbl_title, BorderLayout.SOUTH);

		// histórico: a versão mais recente primeiro
		List<Map.Entry<String, String>> lo_about = new ArrayList<Map.Entry<String, String>>(ao_version.io_about.entrySet());
		// io_about is a LinkedHashMap kept in insertion order, so reversing puts the newest entry
		// first; re-adding an existing version keeps its old position.
		Collections.reverse(lo_about);
		StringBuilder lo_text = new StringBuilder();
		for (Map.Entry<String, String> lo_entry : lo_about)
			lo_text.append("Versão ").append(lo_entry.getKey()).append('\n').append(lo_entry.getValue()).append("\n\n");

		// trim drops the trailing blank line left by the last entry's "\n\n"; an empty history
		// gives an empty area.
		JTextArea lo_txa_history = new JTextArea(lo_text.toString().trim());
		lo_txa_history.setEditable(false);
		lo_txa_history.setLineWrap(true);
		lo_txa_history.setWrapStyleWord(true);
		// Caret at 0 keeps the view scrolled to the top.
		lo_txa_history.setCaretPosition(0);
		JScrollPane lo_scp_history = new JScrollPane(lo_txa_history);
		lo_scp_history.setPreferredSize(new Dimension(520, 320));
		lo_scp_history.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10), lo_scp_history.getBorder()));

		JButton lo_btn_close = new JButton("Fechar");
		lo_btn_close.addActionListener(ao_event -> dispose());
		JPanel lo_pnl_buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		lo_pnl_buttons.add(lo_btn_close);

		getContentPane().add(lo_pnl_header, BorderLayout.NORTH);
		getContentPane().add(lo_scp_history, BorderLayout.CENTER);
		getContentPane().add(lo_pnl_buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(lo_btn_close);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// pack sizes the window from preferred sizes, so the 520x320 scroll pane sets most of it.
		pack();
	}

	/**
	 * Mostra a janela no centro da tela e espera que seja fechada.
	 */
	public void AboutShow() {
		// Runs after pack in the constructor, so centering uses the final size.
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
