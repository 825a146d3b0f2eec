package lib;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import lib.file.VBIFileJar;
import lib.type.VeSException;
import lib.version.VBIVersion;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Informações do ambiente de execução (máquina, sistema operacional e JVM) e da aplicação corrente
 * (a última VBIApplication criada), e o tratamento do erro fatal de uma aplicação.
 */
public final class VBIMain {
	private static final Logger LOGGER = LoggerFactory.getLogger(VBIMain.class);

	/** Nome da máquina. */
	public static final String HOST_NAME;
	/** Endereços de hardware (MAC) da máquina. */
	public static final String[] HOST_HARDWARE_ADDRESS;
	/** Endereços de software (IPv4) da máquina. */
	public static final String[] HOST_SOFTWARE_ADDRESS;

	public static final String OS_NAME = System.getProperty("os.name");
	public static final String OS_ARCHITECTURE = System.getProperty("os.arch");

	public static final String JAVA_VERSION = System.getProperty("java.version");
	/**
	 * A missing property shows up as the text "null" inside this string.
	 */
	public static final String JAVA_VERSION_DETAIL = System.getProperty("java.runtime.name") + " " + System.getProperty("java.runtime.version") + " (" + System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version") + ", " + System.getProperty("java.vendor") + ")";
	/** Arquitetura da JVM em bits: "64" ou "32". */
	public static final String JAVA_VM_ARCHITECTURE = System.getProperty("sun.arch.data.model", OS_ARCHITECTURE.contains("64") ? "64" : "32");
	/** Memória máxima da JVM (Xmx) em MB. */
	public static final long JAVA_MEMORY_MAXIMUM = Runtime.getRuntime().maxMemory() / (1024 * 1024);
	/** Diretório dos pacotes opcionais (extensões) da JVM. */
	public static final String OPTIONAL_PACKAGE_DIRECTORY = System.getProperty("java.ext.dirs", System.getProperty("java.home") + File.separator + "lib" + File.separator + "ext");

	/** Aplicação corrente: registrada pelo construtor de VBIApplication. */
	static VBIApplication io_application;

	/**
	 * Cached result of ApplicationJarfileGet; the flag below separates "not searched yet" from
	 * "searched and not a jar", since both leave this null.
	 */
	private static VBIFileJar io_jarfile;
	private static boolean ib_jarfile_searched;

	static {
		// Runs once at class load: the host name and addresses are captured then and never
		// refreshed. Lookup failures fall back to "localhost" or an empty list, so loading this
		// class does not fail on them.
		String ls_host_name;
		try {
			ls_host_name = VeSUtil.HostNameGet();
		} catch (UnknownHostException ex) {
			ls_host_name = "localhost";
		}
		HOST_NAME = ls_host_name;

		String[] ls_addresses;
		try {
			ls_addresses = VeSUtil.HostHardwareAddressGet();
		} catch (SocketException ex) {
			ls_addresses = new String[0];
		}
		HOST_HARDWARE_ADDRESS = ls_addresses;

		try {
			ls_addresses = VeSUtil.HostSoftwareAddressGet();
		} catch (SocketException ex) {
			ls_addresses = new String[0];
		}
		HOST_SOFTWARE_ADDRESS = ls_addresses;
	}

	private VBIMain() {
	}

	/**
	 * Primeiro endereço MAC da máquina, ou as_default quando não há nenhum.
	 */
	public static String HostHardwareAddressGet(String as_default) {
		return HOST_HARDWARE_ADDRESS.length > 0 ? HOST_HARDWARE_ADDRESS[0] : as_default;
	}

	/**
	 * Primeiro endereço IP da máquina que não é de loopback, ou as_default quando não há nenhum.
	 */
	public static String HostSoftwareAddressGet(String as_default) {
		// The list holds only IPv4 addresses; the first one outside 127.x.x.x, in interface order,
		// wins.
		for (String ls_address : HOST_SOFTWARE_ADDRESS)
			if (!ls_address.startsWith("127."))
				return ls_address;
		return as_default;
	}

	/** Nome e versão da aplicação corrente, por exemplo "V$PagueClient 4.3.2". */
	public static String ApplicationGet() {
		// io_application stays null until a VBIApplication is created, so these getters throw
		// NullPointerException before that.
		return io_application.toString();
	}

	public static String ApplicationNameGet() {
		return io_application.is_name;
	}

	public static String ApplicationTitleGet() {
		return io_application.is_title;
	}

	public static VBIVersion ApplicationVersionGet() {
		return io_application.io_version;
	}

	/** Diretório de trabalho da aplicação. */
	public static String ApplicationPathGet() {
		return System.getProperty("user.dir");
	}

	/** Local (diretório ou arquivo jar) de onde as classes da aplicação foram carregadas. */
	public static String ApplicationPathClassGet() {
		try {
			// Converting through a URI decodes escapes such as %20; the fallback below keeps the
			// URL encoding in the path.
			return new File(VBIMain.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (URISyntaxException ex) {
			return VBIMain.class.getProtectionDomain().getCodeSource().getLocation().getPath();
		}
	}

	/**
	 * O arquivo jar em execução, ou null quando a aplicação não roda a partir de um jar.
	 */
	public static synchronized VBIFileJar ApplicationJarfileGet() {
		// Together with synchronized, the flag makes the search run once; a null result is cached
		// as well.
		if (!ib_jarfile_searched) {
			ib_jarfile_searched = true;
			String ls_path = ApplicationPathClassGet();
			// Only a .jar path that is a regular file counts; running from a classes directory
			// gives null.
			if (ls_path.toLowerCase().endsWith(".jar") && new File(ls_path).isFile())
				io_jarfile = new VBIFileJar(ls_path);
		}
		return io_jarfile;
	}

	/**
	 * Erro que impede a execução da aplicação: registra no log, mostra ao usuário quando há tela
	 * e encerra a aplicação.
	 */
	public static void ApplicationExecutionError(String as_application_name, Throwable ao_throwable) {
		LOGGER.error("Erro na execução de " + as_application_name + ": " + VeSException.MessageGet(ao_throwable), ao_throwable);

		// Without a display the error goes only to the log.
		if (!GraphicsEnvironment.isHeadless())
			try {
				JTextArea lo_txa_stack = new JTextArea(VeSException.StackGet(ao_throwable), 12, 60);
				lo_txa_stack.setEditable(false);
				// Caret at 0 so the scroll pane opens at the top of the stack trace.
				lo_txa_stack.setCaretPosition(0);
				JOptionPane.showMessageDialog(null,
						new Object[] { "Erro na execução de " + as_application_name + ":\n" + VeSException.MessageGet(ao_throwable), new JScrollPane(lo_txa_stack) },
						as_application_name, JOptionPane.ERROR_MESSAGE);
			} catch (Throwable ex) {
				// A failure showing the dialog is logged and swallowed so the exit below still
				// runs.
				LOGGER.error("Falha ao mostrar o erro de execução", ex);
			}

		// Exits with status 1 after the modal dialog is closed; this method does not return.
		System.exit(1);
	}
}
