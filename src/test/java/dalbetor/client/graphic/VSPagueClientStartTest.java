package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * O programa sobe sem servidor: VSPagueClient.main com -h/-p numa porta fechada cria a janela principal
 * (DalbeTorClient) e o gerenciador de transações tenta a conexão de novo a cada 10 s (TM.ConnectionStart).
 * O cliente roda numa JVM filha (main bloqueia nas tentativas e pode chamar System.exit), com o diretório de
 * trabalho em target/, onde ficam os arquivos .lock/.conf/.log.
 */
class VSPagueClientStartTest {

	private static final String JANELA = "janela principal: ";

	/** Entrada da JVM filha: o cliente no thread main e um vigia que anuncia a janela principal. */
	public static void main(String[] as_args) {
		// Polls every 100 ms until a DalbeTorClient has its transaction manager set, prints one
		// marker line and ends. As a daemon thread it never keeps the child JVM alive.
		Thread lo_vigia = new Thread(() -> {
			while (true) {
				for (Frame lo_frame : Frame.getFrames())
					if (lo_frame instanceof DalbeTorClient lo_client && lo_client.io_transaction_manager != null) {
						System.err.println(JANELA + lo_client.getClass().getSimpleName() + " " + lo_client.getTitle());
						return;
					}
				try { Thread.sleep(100); } catch (InterruptedException ex) { return; }
			}
		});
		lo_vigia.setDaemon(true);
		lo_vigia.start();
		VSPagueClient.main(as_args);
	}

	@Test
	void sobeSemServidorETentaDeNovo() throws Exception {
		int ln_porta;
		// An ephemeral loopback port is taken and closed at once, so nothing listens there and
		// every connection attempt is refused.
		try (ServerSocket lo_socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			ln_porta = lo_socket.getLocalPort();
		}
		Path lo_dir = Files.createTempDirectory(Files.createDirectories(Path.of("target")), "client-start");
		// Classpath entries are made absolute because the child runs with lo_dir as its working
		// directory, where relative entries would no longer resolve.
		String ls_cp = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
				.map(s -> new File(s).getAbsolutePath()).collect(Collectors.joining(File.pathSeparator));
		Process lo_proc = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", ls_cp,
				VSPagueClientStartTest.class.getName(), "-h", "127.0.0.1", "-p", String.valueOf(ln_porta))
				.directory(lo_dir.toFile()).redirectErrorStream(true).start();
		List<String> lo_linhas = new CopyOnWriteArrayList<>();
		// The output is drained continuously so the child never blocks on a full pipe.
		// CopyOnWriteArrayList lets the test thread scan the lines while they are still being
		// added.
		Thread lo_leitor = new Thread(() -> new BufferedReader(new InputStreamReader(lo_proc.getInputStream())).lines().forEach(lo_linhas::add));
		lo_leitor.setDaemon(true);
		lo_leitor.start();

		// cada tentativa falha registra "<id>: VeSCommSocket(127.0.0.1:<porta>): Connection refused"
		String ls_tentativa = "127.0.0.1:" + ln_porta + ")";
		long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
		boolean lb_vivo, lb_trava;
		try {
			// Stops when the child dies, after 60 s, on an "Erro na execu" line, or once the
			// window is announced and at least two refused attempts are logged. At 10 s per retry,
			// that takes at least about 10 s.
			while ((lb_vivo = lo_proc.isAlive()) && System.nanoTime() < ln_fim && lo_linhas.stream().noneMatch(l -> l.contains("Erro na execu"))
					&& (lo_linhas.stream().noneMatch(l -> l.startsWith(JANELA)) || lo_linhas.stream().filter(l -> l.contains(ls_tentativa)).count() < 2))
				Thread.sleep(200);
			// The lock file is checked while the child is still running, before destroy.
			lb_trava = Files.exists(lo_dir.resolve("V$PagueClient.lock"));
		} finally {
			lo_proc.destroy();
			if (!lo_proc.waitFor(10, TimeUnit.SECONDS))
				lo_proc.destroyForcibly().waitFor();
			lo_leitor.join(2000);
		}
		String ls_saida = String.join("\n", lo_linhas);
		// lb_vivo is false only if the loop ended because the child exited.
		assertTrue(lb_vivo, "o cliente terminou sozinho:\n" + ls_saida);
		assertTrue(lo_linhas.stream().anyMatch(l -> l.startsWith(JANELA + "VSPagueClient")), "sem a janela principal:\n" + ls_saida);
		assertTrue(lo_linhas.stream().filter(l -> l.contains("DalbeTorClientTransactionManager") && l.contains(ls_tentativa)).count() >= 2,
				"sem as tentativas de conexão:\n" + ls_saida);
		assertTrue(lb_trava, "a trava fica no diretório de trabalho " + lo_dir);
	}
}
