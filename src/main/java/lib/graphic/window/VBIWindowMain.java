package lib.graphic.window;

import image.VBIImage;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Container;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import lib.VBIApplication;
import lib.VBIMain;
import lib.graphic.menu.VBIMenuAbstract;
import lib.type.VeSException;
import lib.version.VBIVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Janela principal de uma aplicação: posição e tamanho, ícone, barra de menus e barra de ferramentas, os argumentos
 * da linha de comando e a trava de instância única (um arquivo "&lt;aplicação&gt;.lock" no diretório de trabalho).
 * Fechar a janela esconde-a quando a aplicação tem ícone na bandeja do sistema; senão encerra a aplicação.
 */
public class VBIWindowMain extends JFrame {
	private static final long serialVersionUID = 1L;

	protected static final Logger LOGGER = LoggerFactory.getLogger(VBIWindowMain.class);

	protected static final Toolkit TOOLKIT = Toolkit.getDefaultToolkit();

	public static final Color COR_VERDE_ESCURO = new Color(0, 128, 0);
	public static final Color COR_VERMELHO = Color.RED;
	public static final Color COR_AMARELO = new Color(204, 153, 0);
	public static final Color COR_PRETO = Color.BLACK;

	/** Travas de instância única tomadas por este processo: nome -> trava, e quantas janelas usam cada uma. */
	private static final Map<String, FileLock> LOCKS = new HashMap<String, FileLock>();
	/**
	 * Counts let several windows of this process share one lock. The file is released only when
	 * the last one unlocks.
	 */
	private static final Map<String, Integer> LOCKS_COUNT = new HashMap<String, Integer>();

	/** Argumentos da linha de comando da aplicação. */
	private static String[] is_arguments = new String[0];

	/** Painel do conteúdo da janela (abaixo da barra de ferramentas). */
	protected final Container io_ctn;

	private final String is_application_name;
	/** Nome da trava tomada por esta janela (null = nenhuma). */
	private String is_lock;

	/**
	 * @param ab_lock trava de instância única pelo nome da aplicação
	 * @param ab_visible mostrar a janela já
	 * @param ab_resizable o usuário pode mudar o tamanho
	 * @param ab_exit_on_close fechar a janela encerra a aplicação (ou a esconde, havendo ícone na bandeja)
	 * @throws VeSException se a aplicação já está em execução (trava tomada por outro processo)
	 */
	protected VBIWindowMain(int an_x, int an_y, int an_width, int an_height, VBIApplication ao_application, String[] as_arguments,
			boolean ab_lock, boolean ab_visible, boolean ab_resizable, boolean ab_exit_on_close, VBIImage ao_image, JToolBar ao_toolbar) throws VeSException {
		// The frame title is ao_application.toString().
		super(ao_application.toString());
		is_application_name = VBIMain.ApplicationNameGet();
		// Static and shared by all windows: the last non-null array passed wins. null keeps the
		// earlier one.
		if (as_arguments != null)
			is_arguments = as_arguments;
		if (ab_lock) {
			// If Lock throws, the constructor stops here and is_lock stays null.
			Lock(is_application_name);
			is_lock = is_application_name;
		}

		setBounds(an_x, an_y, an_width, an_height);
		setResizable(ab_resizable);
		if (ao_image != null)
			ImageSet(ao_image);

		getContentPane().setLayout(new BorderLayout());
		if (ao_toolbar != null)
			getContentPane().add(ao_toolbar, BorderLayout.NORTH);
		io_ctn = new JPanel(new BorderLayout());
		getContentPane().add(io_ctn, BorderLayout.CENTER);

		// Swing's own close operation does nothing, so the listener below alone decides between
		// hiding and exiting.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent ao_event) {
				// Without exit-on-close, or with a tray icon present, closing only hides the
				// window.
				if (!ab_exit_on_close || SystemTray.isSupported() && SystemTray.getSystemTray().getTrayIcons().length > 0)
					setVisible(false);
				else {
					// Unlock before exit so the lock file is released and deleted.
					ApplicationUnlock();
					System.exit(0);
				}
			}
		});
		setVisible(ab_visible);
	}

	/** Nome e versão da aplicação, por exemplo "V$PagueClient 4.3.2". */
	public static String ApplicationGet() {
		return VBIMain.ApplicationGet();
	}

	public static String ApplicationNameGet() {
		return VBIMain.ApplicationNameGet();
	}

	public static VBIVersion ApplicationVersionGet() {
		return VBIMain.ApplicationVersionGet();
	}

	/** Argumentos da linha de comando passados à janela principal. */
	public static String[] ArgumentsGet() {
		return is_arguments;
	}

	/**
	 * Troca a trava da aplicação pela trava "&lt;aplicação&gt;_&lt;sufixo&gt;" (ex.: uma instância por porta).
	 * @throws VeSException se a nova trava já é de outro processo (a trava atual é mantida)
	 */
	public void ApplicationLockChange(Object ao_suffix) throws VeSException {
		// For example suffix 8080 gives "<application>_8080".
		String ls_lock = is_application_name + "_" + ao_suffix;
		// The new lock is taken before the old one is released, so a failure leaves the current
		// lock held. The same name again adds one count and removes one, leaving the count
		// unchanged.
		Lock(ls_lock);
		ApplicationUnlock();
		is_lock = ls_lock;
	}

	/** Libera a trava de instância única desta janela. */
	public void ApplicationUnlock() {
		if (is_lock != null)
			Unlock(is_lock);
		// Cleared, so a second call cannot lower the shared count again.
		is_lock = null;
	}

	/** Insere as entradas na barra de menus da janela (criada na primeira vez). */
	public void MenuInsert(VBIMenuAbstract[] ao_menus) {
		if (getJMenuBar() == null)
			setJMenuBar(new JMenuBar());
		VBIMenuAbstract.MenuInsert(getJMenuBar(), ao_menus);
	}

	/**
	 * Põe na barra de menus o menu (AWT) do ícone da bandeja, para quando o sistema não tem bandeja. Os itens são
	 * refeitos do menu a cada abertura (rótulo, estado e habilitação atuais) e acionam os ouvintes dos itens do menu.
	 */
	public void TrayMenuAdd(String as_label, Menu ao_menu) {
		JMenu lo_menu = new JMenu(as_label);
		lo_menu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent ao_event) {
				// Rebuilt at each opening, so changes made to the AWT menu since the last time
				// show up.
				lo_menu.removeAll();
				TrayMenuCopy(ao_menu, lo_menu);
			}
			public void menuDeselected(MenuEvent ao_event) { }
			public void menuCanceled(MenuEvent ao_event) { }
		});
		// invokeLater, so the bar is changed on the event thread even when this is called from
		// elsewhere.
		SwingUtilities.invokeLater(() -> {
			if (getJMenuBar() == null)
				setJMenuBar(new JMenuBar());
			getJMenuBar().add(lo_menu);
			getJMenuBar().revalidate();
		});
	}

	private static void TrayMenuCopy(Menu ao_from, JMenu ao_to) {
		for (int ln_1 = 0; ln_1 < ao_from.getItemCount(); ln_1++) {
			MenuItem lo_item = ao_from.getItem(ln_1);
			JMenuItem lo_copy;
			// AWT separators are items labelled "-".
			if ("-".equals(lo_item.getLabel())) {
				ao_to.addSeparator();
				continue;
			}
			// Menu is tested before the other types because Menu is itself a MenuItem.
			if (lo_item instanceof Menu lo_sub) {
				lo_copy = new JMenu(lo_sub.getLabel());
				TrayMenuCopy(lo_sub, (JMenu) lo_copy);
			} else if (lo_item instanceof CheckboxMenuItem lo_check) {
				lo_copy = new JCheckBoxMenuItem(lo_check.getLabel(), lo_check.getState());
				lo_copy.addActionListener(ao_event -> {
					// AWT setState() fires no ItemEvent, so the state is flipped and the event is
					// sent to the listeners by hand.
					lo_check.setState(!lo_check.getState());
					ItemEvent lo_event = new ItemEvent(lo_check, ItemEvent.ITEM_STATE_CHANGED, lo_check.getLabel(), lo_check.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
					for (ItemListener lo_listener : lo_check.getItemListeners())
						lo_listener.itemStateChanged(lo_event);
				});
			} else {
				lo_copy = new JMenuItem(lo_item.getLabel());
				lo_copy.addActionListener(ao_event -> {
					// The source is the AWT item, so listeners see the same source as from the
					// tray.
					ActionEvent lo_event = new ActionEvent(lo_item, ActionEvent.ACTION_PERFORMED, lo_item.getActionCommand());
					for (ActionListener lo_listener : lo_item.getActionListeners())
						lo_listener.actionPerformed(lo_event);
				});
			}
			// Enabled state is taken when the menu opens.
			lo_copy.setEnabled(lo_item.isEnabled());
			ao_to.add(lo_copy);
		}
	}

	/** Ícone da janela. */
	public void ImageSet(VBIImage ao_image) {
		setIconImage(ao_image.getImage());
	}

	public boolean Visible() {
		return isVisible();
	}

	/** Mostra (à frente das outras janelas) ou esconde a janela. */
	public void Visible(boolean ab_visible) {
		setVisible(ab_visible);
		if (ab_visible)
			toFront();
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void finalize() {
		// Releases this window's share of the lock if the window is collected without
		// ApplicationUnlock().
		ApplicationUnlock();
	}

	/**
	 * synchronized keeps the two maps and the file lock consistent across threads.
	 */
	private static synchronized void Lock(String as_name) throws VeSException {
		// A lock already held in this JVM is only counted. A second tryLock on the same file from
		// this JVM would throw OverlappingFileLockException.
		if (!LOCKS.containsKey(as_name)) {
			FileLock lo_lock;
			try {
				FileChannel lo_channel = FileChannel.open(LockFileGet(as_name).toPath(), StandardOpenOption.CREATE, StandardOpenOption.WRITE);
				lo_lock = lo_channel.tryLock();
				// The channel is closed only when another process holds the lock. On success it
				// stays open with the lock.
				if (lo_lock == null)
					lo_channel.close();
			} catch (IOException ex) {
				throw new VeSException("Não foi possível criar a trava " + LockFileGet(as_name), ex);
			}
			if (lo_lock == null)
				throw new VeSException(as_name + " já está em execução");
			LOCKS.put(as_name, lo_lock);
			// Starts at 0. The increment below makes the first holder 1.
			LOCKS_COUNT.put(as_name, 0);
		}
		LOCKS_COUNT.put(as_name, LOCKS_COUNT.get(as_name) + 1);
	}

	private static synchronized void Unlock(String as_name) {
		// An unknown name defaults to 1 and goes to the removal path, where no lock is found.
		int ln_count = LOCKS_COUNT.getOrDefault(as_name, 1) - 1;
		if (ln_count > 0) {
			LOCKS_COUNT.put(as_name, ln_count);
			return;
		}
		LOCKS_COUNT.remove(as_name);
		FileLock lo_lock = LOCKS.remove(as_name);
		if (lo_lock != null)
			try {
				lo_lock.release();
				lo_lock.channel().close();
				// The file is deleted only after the lock is released and its channel is closed.
				LockFileGet(as_name).delete();
			} catch (IOException ex) {
				LOGGER.warn("Falha ao liberar a trava " + as_name, ex);
			}
	}

	private static File LockFileGet(String as_name) {
		// The lock file is "<name>.lock" in VBIMain.ApplicationPathGet().
		return new File(VBIMain.ApplicationPathGet(), as_name + ".lock");
	}
}
