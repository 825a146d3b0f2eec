package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.jupiter.api.Test;

import image.VBIImage;
import lib.graphic.VeSGui;
import stub.PinpadStub;
import stub.VSPagueServerStub;

/**
 * J1: VSPagueClient.main -h/-p contra o stand-in do V$PagueServer (TLS, key store feito aqui com o keytool; o cliente
 * confia nele por -Djavax.net.ssl.trustStore), que sobe depois da primeira tentativa do cliente, com o PIN-pad do
 * terminal no stand-in do PIN-pad. O cliente (JVM filha,
 * diretório de trabalho em target/) identifica, ativa, grava o .conf, abre a interface com a automação da configuração
 * e mostra a janela principal no estado ativo (sem bandeja no Xvfb: tema verde e ícone verde da janela).
 */
class VSPagueClientJ1Test {

	/**
	 * The child prints this prefix on stderr and the test waits for a line that starts with it, so
	 * both sides must use the same text.
	 */
	private static final String ESTADO = "estado: ";

	/** Entrada da JVM filha: o cliente no thread main e um vigia que anuncia a janela principal ativa. */
	public static void main(String[] as_args) {
		// The watcher reports once and returns on the first match. A window that is showing but
		// not yet green is checked again on the next pass.
		Thread lo_vigia = new Thread(() -> {
			while (true) {
				for (Frame lo_frame : Frame.getFrames())
					if (lo_frame instanceof DalbeTorClient lo_client && lo_client.isShowing() && MetalLookAndFeel.getCurrentTheme() == VeSGui.GREEN_THEME
							&& lo_client.getIconImage() == VBIImage.v$pague_green_16x16.getImage()) {
						System.err.println(ESTADO + "ativo " + lo_client.getTitle());
						return;
					}
				// Checks run every 200 ms. An interrupt ends the watcher without a report.
				try { Thread.sleep(200); } catch (InterruptedException ex) { return; }
			}
		});
		// As a daemon, the watcher never keeps the child JVM alive after the client ends.
		lo_vigia.setDaemon(true);
		lo_vigia.start();
		VSPagueClient.main(as_args);
	}

	@Test
	void iniciaIdentificaAtivaEAbreAAutomacao() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j1")) {
			int ln_porta = ClientStandIns.PortaLivre();
			int ln_pinpad = PinpadStub.Start(0);
			lo_client.ClienteIniciar(VSPagueClientJ1Test.class, "-h", "127.0.0.1", "-p", String.valueOf(ln_porta));
			List<String> lo_linhas = lo_client.io_linhas;

			// o servidor sobe depois da primeira tentativa recusada: o cliente ativa na seguinte (10 s depois) e a cor segue o estado
			String ls_automacao = "modo de processamento \"Standalone\""; // in_interface 1 em vspague-server.xml
			long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
			boolean lb_vivo;
			VSPagueServerStub lo_servidor = null;
			try {
				// lb_vivo is assigned in the condition, so after the loop it tells whether the
				// client was still running when the wait stopped. The wait stops on both lines, on
				// the 60 s limit, or on the client's exit.
				while ((lb_vivo = lo_client.Vivo()) && System.nanoTime() < ln_fim
						&& (lo_linhas.stream().noneMatch(l -> l.startsWith(ESTADO)) || lo_linhas.stream().noneMatch(l -> l.contains(ls_automacao)))) {
					if (lo_servidor == null && lo_linhas.stream().anyMatch(l -> l.contains("127.0.0.1:" + ln_porta + "): Connection refused"))) {
						lo_servidor = VSPagueServerStub.Start(ln_porta, "stubs/stub/vspague-server.xml");
						lo_servidor.is_pinpad_endereco = "127.0.0.1:" + ln_pinpad;
					}
					Thread.sleep(200);
				}
			} finally {
				lo_client.close();
				if (lo_servidor != null)
					lo_servidor.Stop();
				PinpadStub.Stop();
			}
			String ls_saida = lo_client.Saida();
			assertTrue(lb_vivo, "o cliente terminou sozinho:\n" + ls_saida);
			assertNotNull(lo_servidor, "sem a tentativa recusada:\n" + ls_saida);
			assertTrue(lo_linhas.stream().anyMatch(l -> l.contains("Terminal ativado")), "sem a ativação:\n" + ls_saida);
			assertTrue(Files.exists(lo_client.io_dir.resolve("V$PagueClient_" + lo_servidor.is_estabelecimento + "_" + lo_servidor.is_loja + "_" + lo_servidor.is_terminal + ".conf")),
					"sem o .conf em " + lo_client.io_dir + ":\n" + ls_saida);
			assertTrue(lo_linhas.stream().anyMatch(l -> l.contains(ls_automacao)), "sem a interface com a automação:\n" + ls_saida);
			assertTrue(lo_linhas.stream().anyMatch(l -> l.startsWith(ESTADO + "ativo")), "a janela principal não ficou ativa (verde):\n" + ls_saida);
		}
	}
}
