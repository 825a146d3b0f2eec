package lib.graphic.window;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

import lib.type.VeSInteger;

/**
 * Caixa de mensagem modal: uma mensagem (texto, com quebras de linha, ou componente), um campo de entrada opcional
 * e um botão por opção. A opção escolhida fica em io_choice; fechar a janela (ou ESC) escolhe Cancelar ou Não,
 * quando há essa opção. Com timer (segundos), a opção padrão é escolhida sozinha ao fim da contagem.
 * Tipos de mensagem: 0 pergunta, 1 informação, 2 aviso, 3 erro.
 */
public class VBIWindowMessage extends VBIWindow {
	private static final long serialVersionUID = 1L;

	public static final String YES_OPTION = "Sim";
	public static final String NO_OPTION = "Não";
	public static final String OK_OPTION = "OK";
	public static final String CANCEL_OPTION = "Cancelar";
	public static final Object[] YES_NO_OPTIONS = { YES_OPTION, NO_OPTION };
	public static final Object[] OK_OPTIONS = { OK_OPTION };

	/** Título padrão e ícone de cada tipo de mensagem. */
	private static final String[] TITLES = { "Pergunta", "Informação", "Aviso", "Erro" };
	private static final String[] ICONS = { "OptionPane.questionIcon", "OptionPane.informationIcon", "OptionPane.warningIcon", "OptionPane.errorIcon" };

	/** Opção escolhida. */
	protected volatile Object io_choice;
	/** Campo de entrada mostrado abaixo da mensagem (ou null). */
	protected final JTextComponent io_input;

	/**
	 * @param an_timer segundos até escolher a opção padrão sozinho (null ou zero: sem timer)
	 * @param ab_show mostrar já (e esperar a escolha); senão quem criou chama setVisible(true)
	 */
	protected VBIWindowMessage(String as_title, Object ao_message, int an_type, Object[] ah_choices, JTextComponent ao_input, Object ao_option_default, VeSInteger an_timer, boolean ab_show) {
		// An explicit title wins. A null title takes the type's default, and with a type outside 0
		// to 3 stays null, so only the application name is shown.
		super(as_title != null || an_type < 0 || an_type >= TITLES.length ? as_title : TITLES[an_type], true);
		io_input = ao_input;
		// This is what closing or ESC leaves as the choice: Cancel before No, else null. A button
		// replaces it.
		io_choice = Arrays.asList(ah_choices).contains(CANCEL_OPTION) ? CANCEL_OPTION : Arrays.asList(ah_choices).contains(NO_OPTION) ? NO_OPTION : null;

		JPanel lo_pnl_message = new JPanel();
		lo_pnl_message.setLayout(new BoxLayout(lo_pnl_message, BoxLayout.Y_AXIS));
		// Text is split on \n or \r\n. Empty lines become " " so the label keeps a line's height.
		if (ao_message instanceof Component)
			lo_pnl_message.add((Component) ao_message);
		else
			for (String ls_line : String.valueOf(ao_message).split("\r?\n"))
				lo_pnl_message.add(new JLabel(ls_line.isEmpty() ? " " : ls_line));
		if (ao_input != null) {
			lo_pnl_message.add(Box.createVerticalStrut(5));
			lo_pnl_message.add(ao_input);
		}
		// BoxLayout lines children up only when they share one alignmentX.
		for (Component lo_component : lo_pnl_message.getComponents())
			if (lo_component instanceof JComponent)
				((JComponent) lo_component).setAlignmentX(Component.LEFT_ALIGNMENT);

		JPanel lo_pnl_buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton lo_btn_default = null;
		for (Object lo_choice : ah_choices) {
			JButton lo_button = new JButton(String.valueOf(lo_choice));
			lo_button.addActionListener(ao_event -> {
				io_choice = lo_choice;
				dispose();
			});
			lo_pnl_buttons.add(lo_button);
			// The first button is the default unless a later choice equals ao_option_default.
			if (lo_btn_default == null || lo_choice.equals(ao_option_default))
				lo_btn_default = lo_button;
		}
		getRootPane().setDefaultButton(lo_btn_default);
		// ESC goes through Close(), not a button, so the initial choice from the constructor
		// stays.
		getRootPane().registerKeyboardAction(ao_event -> Close(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel lo_pnl = new JPanel(new BorderLayout(10, 10));
		lo_pnl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lo_pnl.add(new JLabel(an_type >= 0 && an_type < ICONS.length ? UIManager.getIcon(ICONS[an_type]) : null), BorderLayout.WEST);
		lo_pnl.add(lo_pnl_message, BorderLayout.CENTER);
		lo_pnl.add(lo_pnl_buttons, BorderLayout.SOUTH);
		setContentPane(lo_pnl);

		final JButton lo_btn_timer = lo_btn_default;
		// Ticks each second. A null or non-positive timer means no timer.
		final Timer lo_timer = an_timer == null || an_timer.signum() <= 0 ? null : new Timer(1000, null);
		if (lo_timer != null) {
			final String ls_text = lo_btn_timer.getText();
			// An array so the lambda can count down. With 3 the button shows (3), (2), (1), then
			// is clicked on the third tick.
			final int[] ln_seconds = { an_timer.intValue() };
			lo_btn_timer.setText(ls_text + " (" + ln_seconds[0] + ")");
			// doClick() runs the button's listener: it sets the choice and disposes the window.
			lo_timer.addActionListener(ao_event -> {
				if (--ln_seconds[0] > 0)
					lo_btn_timer.setText(ls_text + " (" + ln_seconds[0] + ")");
				else
					lo_btn_timer.doClick();
			});
		}
		addWindowListener(new WindowAdapter() {
			// Focus goes to the input field, else to the default button.
			@Override
			public void windowOpened(WindowEvent ao_event) {
				(io_input != null ? io_input : lo_btn_timer).requestFocusInWindow();
				// The countdown starts only once the window is open.
				if (lo_timer != null)
					lo_timer.start();
			}

			@Override
			public void windowClosed(WindowEvent ao_event) {
				// Stopped so no click fires after the window is gone.
				if (lo_timer != null)
					lo_timer.stop();
			}
		});

		pack();
		setLocationRelativeTo(null);
		// Modal, so setVisible() returns only after the window is disposed. Show() then reads the
		// final choice.
		if (ab_show)
			setVisible(true);
	}

	/** Cria a caixa de mensagem sem mostrá-la (quem chama mostra com setVisible(true) e lê ChoiceGet()). */
	public static VBIWindowMessage CreateWindowMessage(String as_title, Object ao_message, int an_type, Object[] ah_choices, Object ao_option_default) {
		// VeSInteger.ZERO means no timer.
		return new VBIWindowMessage(as_title, ao_message, an_type, ah_choices, null, ao_option_default, VeSInteger.ZERO, false);
	}

	/** A opção escolhida. */
	public Object ChoiceGet() {
		return io_choice;
	}

	public static Object Show(String as_title, Object ao_message, int an_type, Object[] ah_choices) {
		return Show(as_title, ao_message, an_type, ah_choices, null);
	}

	public static Object Show(String as_title, Object ao_message, int an_type, Object[] ah_choices, Object ao_option_default) {
		return Show(as_title, ao_message, an_type, ah_choices, null, ao_option_default, VeSInteger.ZERO);
	}

	/** Mostra a mensagem e espera a escolha; devolve a opção escolhida. */
	public static Object Show(String as_title, Object ao_message, int an_type, Object[] ah_choices, JTextComponent ao_input, Object ao_option_default, VeSInteger an_timer) {
		return new VBIWindowMessage(as_title, ao_message, an_type, ah_choices, ao_input, ao_option_default, an_timer, true).io_choice;
	}

	public static void InformationShow(Object ao_message) {
		// Type 1 is information.
		Show(null, ao_message, 1, OK_OPTIONS);
	}

	/** Pede um texto: devolve o texto digitado (OK) ou a opção escolhida (CANCEL_OPTION). */
	public static Object QuestionInputShow(String as_title, Object ao_message) {
		VBIWindowMessage lo_message = new VBIWindowMessage(as_title, ao_message, 0, new Object[] { OK_OPTION, CANCEL_OPTION }, new JTextField(), OK_OPTION, VeSInteger.ZERO, true);
		// Identity holds because io_choice is the very OK_OPTION constant from the array. Closing
		// or ESC returns CANCEL_OPTION.
		return lo_message.io_choice == OK_OPTION ? lo_message.io_input.getText() : lo_message.io_choice;
	}

	/** Opções padrão de cada tipo de mensagem: Sim/Não para pergunta, OK para as outras. */
	public static Object[] TypeOptionDefaultGet(int an_type) {
		return an_type == 0 ? YES_NO_OPTIONS : OK_OPTIONS;
	}
}
