package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import dalbetor.automation.DalbeTorClientToAutomation;

/**
 * Apoio dos testes do cliente contra os stand-ins: key store do stand-in do servidor, portas livres, o cliente numa JVM
 * filha (diretório de trabalho em target/, saída guardada em linhas) e a automação comercial (POS) no socket do cliente.
 */
public final class ClientStandIns implements AutoCloseable {

	/** Fim de cada mensagem entre o cliente e a automação. */
	static final String FIM = "\r\n\t\t\r\n\t\t\t\r\n\t\t\r\n\t";

	public final Path io_dir;
	final String is_jks;
	/**
	 * Copy-on-write because the reader thread appends while test threads stream over the lines.
	 */
	public final List<String> io_linhas = new CopyOnWriteArrayList<>();
	private Process io_proc;
	private Thread io_leitor;

	/** Diretório de trabalho novo em target/ e o key store (para o servidor nesta JVM e a confiança do cliente). */
	public ClientStandIns(String as_prefixo) throws Exception {
		// Creates target/ if missing; each instance gets its own new directory, so runs do not
		// share files.
		io_dir = Files.createTempDirectory(Files.createDirectories(Path.of("target")), as_prefixo);
		// um só key store por JVM: o SSLContext padrão (o do stand-in do servidor) fica com o primeiro
		String ls_jks = System.getProperty("javax.net.ssl.keyStore");
		// The default SSLContext is built once per JVM, so a store set by an earlier instance is
		// reused; a new one would be trusted by clients but not served by the server stub.
		if (ls_jks != null && ls_jks.endsWith("vspague-server.jks") && new File(ls_jks).isFile()) {
			is_jks = ls_jks;
			return;
		}
		is_jks = io_dir.resolve("vspague-server.jks").toAbsolutePath().toString();
		assertEquals(0, new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "vspague",
				"-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=localhost", "-ext", "SAN=ip:127.0.0.1", "-validity", "2",
				"-keystore", is_jks, "-storepass", "segredo", "-keypass", "segredo").inheritIO().start().waitFor());
		// Set before the server stub first builds the default SSLContext, which then loads this
		// store.
		System.setProperty("javax.net.ssl.keyStore", is_jks);
		System.setProperty("javax.net.ssl.keyStorePassword", "segredo");
	}

	public static int PortaLivre() throws IOException {
		// The socket closes on return, so the port is free then but not reserved.
		try (ServerSocket lo_livre = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return lo_livre.getLocalPort();
		}
	}

	/** O cliente (ac_main.main com os argumentos) numa JVM filha que confia no key store. */
	public void ClienteIniciar(Class<?> ac_main, String... as_args) throws IOException {
		// Classpath entries are made absolute because the child runs in io_dir, where relative
		// entries would resolve wrongly.
		String ls_cp = Stream.of(System.getProperty("java.class.path").split(File.pathSeparator))
				.map(s -> new File(s).getAbsolutePath()).collect(Collectors.joining(File.pathSeparator));
		List<String> lo_cmd = new java.util.ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djavax.net.ssl.trustStore=" + is_jks, "-Djavax.net.ssl.trustStorePassword=segredo", "-cp", ls_cp, ac_main.getName()));
		lo_cmd.addAll(List.of(as_args));
		// stderr is merged into stdout, so both end up in io_linhas.
		io_proc = new ProcessBuilder(lo_cmd).directory(io_dir.toFile()).redirectErrorStream(true).start();
		io_leitor = new Thread(() -> {
			// lines() reports read failures as UncheckedIOException, which is expected once the
			// process is destroyed.
			try { new BufferedReader(new InputStreamReader(io_proc.getInputStream())).lines().forEach(io_linhas::add); } catch (UncheckedIOException ex) { }
		});
		// Daemon, so a blocked reader never keeps the test JVM alive.
		io_leitor.setDaemon(true);
		io_leitor.start();
	}

	/** O stand-in do V$PagueServer na porta an_servidor, com a configuração e a interface com a automação (e a porta dela) do cliente. */
	public static stub.VSPagueServerStub ServidorIniciar(int an_servidor, String as_configuracao, int an_interface, int an_porta) throws Exception {
		stub.VSPagueServerStub lo_servidor = stub.VSPagueServerStub.Start(an_servidor, as_configuracao);
		lo_servidor.in_interface = an_interface;
		lo_servidor.in_interface_porta = an_porta;
		return lo_servidor;
	}

	/** ServidorIniciar numa porta livre e, nele, o cliente até o modo as_modo (ClienteIniciar); o servidor é parado se o cliente não chega ao modo. */
	public stub.VSPagueServerStub ServidorIniciar(String as_configuracao, int an_interface, int an_porta, Class<?> ac_main, String as_modo, String... as_args) throws Exception {
		int ln_servidor = PortaLivre();
		stub.VSPagueServerStub lo_servidor = ServidorIniciar(ln_servidor, as_configuracao, an_interface, an_porta);
		// Stops the server if the client never reaches the mode; otherwise the caller would never
		// get the reference to stop it.
		try {
			ClienteIniciar(ln_servidor, ac_main, as_modo, as_args);
		} catch (Throwable ex) {
			lo_servidor.Stop();
			throw ex;
		}
		return lo_servidor;
	}

	/** O cliente (ac_main -h 127.0.0.1 -p an_servidor, e os as_args) no stand-in do servidor, esperando (até 60 s) o modo de processamento as_modo. */
	public void ClienteIniciar(int an_servidor, Class<?> ac_main, String as_modo, String... as_args) throws Exception {
		List<String> lo_args = new ArrayList<>(List.of("-h", "127.0.0.1", "-p", String.valueOf(an_servidor)));
		lo_args.addAll(List.of(as_args));
		ClienteIniciar(ac_main, lo_args.toArray(new String[0]));
		// On timeout the assertion message is the client's full output.
		assertTrue(Esperar(l -> l.contains("modo de processamento \"" + as_modo + "\""), 60), Saida());
	}

	/** Uma linha na entrada padrão do cliente. */
	void Escrever(String as_linha) throws IOException {
		io_proc.getOutputStream().write((as_linha + "\n").getBytes(StandardCharsets.UTF_8));
		io_proc.getOutputStream().flush();
	}

	boolean Vivo() {
		return io_proc != null && io_proc.isAlive();
	}

	public String Saida() {
		return String.join("\n", io_linhas);
	}

	/** O servidor empurra os parâmetros (ParametrosAtualizar): espera (até 60 s) a nova ativação deste cliente. */
	void Reativar(stub.VSPagueServerStub ao_servidor) throws Exception {
		// Counts earlier activations first, so an old line cannot satisfy the wait.
		long ln_ativacoes = io_linhas.stream().filter(l -> l.contains("Ativação do terminal finalizada")).count();
		ao_servidor.ParametrosAtualizar();
		assertTrue(Esperar(l -> io_linhas.stream().filter(l2 -> l2.contains("Ativação do terminal finalizada")).count() > ln_ativacoes, 60), Saida());
	}

	/** Espera (até an_segundos) uma linha da saída do cliente; false = não veio (ou o cliente terminou). */
	public boolean Esperar(Predicate<String> ao_linha, int an_segundos) throws InterruptedException {
		long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(an_segundos);
		// Output is checked before liveness, so a line printed just before the client exits still
		// counts.
		while (io_linhas.stream().noneMatch(ao_linha)) {
			if (!Vivo() || System.nanoTime() > ln_fim)
				return false;
			Thread.sleep(100);
		}
		return true;
	}

	@Override
	public void close() throws Exception {
		// No-op before ClienteIniciar; it can also run again after a restart, as
		// try-with-resources closes the instance a second time.
		if (io_proc == null)
			return;
		// Polite termination first, and a forced kill only after 10 s.
		io_proc.destroy();
		if (!io_proc.waitFor(10, TimeUnit.SECONDS))
			io_proc.destroyForcibly().waitFor();
		// Gives the reader up to 2 s to store the last lines.
		io_leitor.join(2000);
	}

	/** A automação comercial (POS) conectada à porta do cliente: mensagens DalbeTorClientToAutomation terminadas por FIM. */
	static final class Pos implements AutoCloseable {
		private final Socket io_socket;
		private final InputStream io_in;
		private final ByteArrayOutputStream io_buffer = new ByteArrayOutputStream();
		/** Palavras-chave das coletas do último Executar. */
		final List<String> io_coletas = new ArrayList<>();

		Pos(int an_porta, int an_segundos) throws Exception {
			long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(an_segundos);
			Socket lo_socket = null;
			// Retries every 200 ms until the client listens; after the deadline the last
			// connection error is rethrown.
			while (lo_socket == null)
				try {
					lo_socket = new Socket(InetAddress.getLoopbackAddress(), an_porta);
				} catch (IOException ex) {
					if (System.nanoTime() > ln_fim)
						throw ex;
					Thread.sleep(200);
				}
			io_socket = lo_socket;
			io_in = io_socket.getInputStream();
		}

		/** A automação sobre um socket já conectado (por exemplo TLS). */
		Pos(Socket ao_socket) throws IOException {
			io_socket = ao_socket;
			io_in = io_socket.getInputStream();
		}

		/** Envia a mensagem feita das linhas nome="valor". */
		void Enviar(String... as_linhas) throws IOException {
			// ISO-8859-1 maps each char to one byte, matching the decoding in Receber.
			io_socket.getOutputStream().write((String.join("\n", as_linhas) + FIM).getBytes(StandardCharsets.ISO_8859_1));
			io_socket.getOutputStream().flush();
		}

		/** A próxima mensagem do cliente (até an_segundos). */
		DalbeTorClientToAutomation Receber(int an_segundos) throws IOException {
			// The timeout applies to each read, so the whole call can take longer than
			// an_segundos.
			io_socket.setSoTimeout(an_segundos * 1000);
			while (true) {
				// Decoding with ISO-8859-1 keeps char index equal to byte index, so bytes after
				// FIM go back unchanged for the next call.
				String ls_buffer = io_buffer.toString(StandardCharsets.ISO_8859_1);
				int ln_fim = ls_buffer.indexOf(FIM);
				if (ln_fim >= 0) {
					io_buffer.reset();
					byte[] lh_resto = ls_buffer.substring(ln_fim + FIM.length()).getBytes(StandardCharsets.ISO_8859_1);
					io_buffer.write(lh_resto, 0, lh_resto.length);
					return new DalbeTorClientToAutomation(ls_buffer.substring(0, ln_fim));
				}
				int ln_byte = io_in.read();
				if (ln_byte < 0)
					throw new IOException("conexão fechada pelo cliente");
				io_buffer.write(ln_byte);
			}
		}

		/**
		 * executar: a transação as_transacao com os dados as_dados (linhas nome="valor"); responde às coletas do cliente
		 * com ao_respostas (pela palavra-chave, ou pela mensagem da coleta sem palavra-chave, ou "automacao_coleta_opcao" = "A,B" para as perguntas
		 * com opções: a primeira oferecida; sem resposta: retorno 9, cancela) e devolve a mensagem final: o resultado,
		 * ou a coleta com retorno 9 que encerra a transação.
		 */
		DalbeTorClientToAutomation Executar(int an_sequencial, String as_transacao, Map<String, String> ao_respostas, String... as_dados) throws IOException {
			List<String> lo_linhas = new ArrayList<>(List.of("servico=\"executar\"", "sequencial=\"" + an_sequencial + "\"", "retorno=\"1\"", "transacao=\"" + as_transacao + "\""));
			lo_linhas.addAll(List.of(as_dados));
			Enviar(lo_linhas.toArray(new String[0]));
			// Holds only the keywords of this transaction.
			io_coletas.clear();
			while (true) {
				DalbeTorClientToAutomation lo_mensagem = Receber(60);
				// A message with no collection sequence is the final result.
				if (lo_mensagem.automacao_coleta_sequencial == null)
					return lo_mensagem;
				String ls_coleta = "automacao_coleta_sequencial=\"" + lo_mensagem.automacao_coleta_sequencial + "\"";
				String ls_chave = lo_mensagem.automacao_coleta_palavra_chave;
				if (ls_chave == null && lo_mensagem.automacao_coleta_mensagem != null && ao_respostas.containsKey(lo_mensagem.automacao_coleta_mensagem[0]))
					ls_chave = lo_mensagem.automacao_coleta_mensagem[0]; // coleta sem palavra-chave: respondida pela mensagem
				if (ls_chave != null)
					io_coletas.add(ls_chave);
				// Return 9 ends the transaction: it is acknowledged with 0 and returned after the
				// reply.
				boolean lb_fim = lo_mensagem.automacao_coleta_retorno != null && lo_mensagem.automacao_coleta_retorno.intValue() == 9;
				// Only for prompts with no keyword: the first entry of the comma-separated answer
				// that the client offers, e.g. "A,B" with [B] offered gives "B".
				String ls_opcao = ls_chave != null || lo_mensagem.automacao_coleta_opcao == null ? null // pergunta: a primeira resposta oferecida
						: List.of(ao_respostas.getOrDefault("automacao_coleta_opcao", "").split(",")).stream().filter(List.of(lo_mensagem.automacao_coleta_opcao)::contains).findFirst().orElse(null);
				if (ls_opcao != null)
					Enviar(ls_coleta, "automacao_coleta_retorno=\"0\"", "automacao_coleta_informacao=\"" + ls_opcao + "\"");
				else if (lb_fim || ls_chave == null)
					Enviar(ls_coleta, "automacao_coleta_retorno=\"0\"");
				else if (ao_respostas.containsKey(ls_chave))
					Enviar(ls_coleta, "automacao_coleta_retorno=\"0\"", "automacao_coleta_informacao=\"" + ao_respostas.get(ls_chave) + "\"");
				else
					Enviar(ls_coleta, "automacao_coleta_retorno=\"9\"");
				if (lb_fim)
					return lo_mensagem;
			}
		}

		/** Envia e devolve a resposta. */
		DalbeTorClientToAutomation Pedir(int an_segundos, String... as_linhas) throws IOException {
			Enviar(as_linhas);
			return Receber(an_segundos);
		}

		@Override
		public void close() throws IOException {
			io_socket.close();
		}
	}
}
