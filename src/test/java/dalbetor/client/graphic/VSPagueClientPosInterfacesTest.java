package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import lib.type.VeSInteger;
import dalbetor.structure.DalbeTorTransacao;
import stub.VSPagueServerStub;

/**
 * As outras interfaces com a automação (POS). J6, arquivo (modo 4): a automação escreve REQ/IntPos.001 e lê
 * RESP/IntPos.Sts e RESP/IntPos.001; o operador (VSPagueClientJ8Test, na JVM do cliente) digita o cartão na janela.
 * Ativo.001, ATV, CRT + CNF, CNC (o cancelamento dessa venda), ADM 730 + NCN e a linha inválida (78, IntPos.001.Error).
 */
class VSPagueClientPosInterfacesTest {

	/**
	 * Set by ArquivoIniciar. Esperar builds its failure message eagerly, so this must be set
	 * before any Esperar call, even one that succeeds.
	 */
	static ClientStandIns io_client;

	@Test
	void j6Arquivo() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j6")) {
			Path lo_req = lo_client.io_dir.resolve("REQ"), lo_resp = lo_client.io_dir.resolve("RESP");
			VSPagueServerStub lo_servidor = ClienteArquivoIniciar(lo_client);
			try {
				// ATV: só o IntPos.Sts com o identificador
				Escrever(lo_req, "000-000 = ATV", "001-000 = 1");
				// The ATV reply comes only as IntPos.Sts. Matching identifier 1 keeps an older
				// status file from being taken.
				String ls = Esperar(lo_resp.resolve("IntPos.Sts"), "001-000 = 1");
				assertTrue(ls.startsWith("000-000 = ATV"), ls);

				// venda de crédito à vista: IntPos.Sts, a resposta aprovada com o comprovante; CNF confirma
				ls = Pedir(lo_req, lo_resp, "2", "000-000 = CRT", "001-000 = 2", "002-000 = 123", "003-000 = 1234", "011-000 = 10", "727-000 = 150");
				// The trailing CRLF pins 009-000 to exactly 0. 003-000 = 1234 is in cents and
				// prints as R$ 12,34.
				assertTrue(ls.contains("009-000 = 0\r\n") && ls.contains("013-000 = ") && ls.contains("713-006 = \"VALOR R$ 12,34\""), ls + "\n" + lo_client.Saida());
				// a taxa de serviço (727) não vira taxa de embarque (728)
				DalbeTorTransacao lo_pedido = VSPagueClientCartaoTest.Pedido(lo_servidor, "Cartão Vender");
				// 727-000 = 150 cents becomes 1.50, and 728 stays null.
				assertEquals("1.50/null", lo_pedido.in_taxa_servico + "/" + lo_pedido.in_taxa_embarque);
				VeSInteger ln_nsu = Nsu(ls);
				assertEquals("PENDENTE", lo_servidor.SituacaoGet(ln_nsu));
				// CNF has no reply file, so the state is read from the server instead.
				Escrever(lo_req, "000-000 = CNF", "001-000 = 2", "012-000 = " + ln_nsu);
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"), lo_client.Saida());

				// CNC: o cancelamento da venda pelo NSU e data; o operador digita o valor original e o cartão e confirma
				lo_client.Escrever("Valor da Transação=12,34");
				lo_client.Escrever("Transação a cancelar=Sim");
				ls = Pedir(lo_req, lo_resp, "5", "000-000 = CNC", "001-000 = 5", "003-000 = 1234", "012-000 = " + ln_nsu,
						"022-000 = " + java.time.LocalDate.now(java.time.ZoneId.of("America/Sao_Paulo")).format(java.time.format.DateTimeFormatter.ofPattern("ddMMyyyy")));
				assertTrue(ls.contains("009-000 = 0\r\n") && ls.contains("ADMINISTRACAO CANCELAR"), ls + "\n" + lo_client.Saida());
				assertEquals("CANCELADA", lo_servidor.SituacaoGet(ln_nsu), lo_client.Saida());

				// ADM com 730-000 = 1 (venda), desfeita pela automação (NCN)
				ls = Pedir(lo_req, lo_resp, "3", "000-000 = ADM", "001-000 = 3", "003-000 = 2000", "011-000 = 10", "730-000 = 1");
				assertTrue(ls.contains("009-000 = 0\r\n"), ls + "\n" + lo_client.Saida());
				VeSInteger ln_nsu_2 = Nsu(ls);
				Escrever(lo_req, "000-000 = NCN", "001-000 = 3", "012-000 = " + ln_nsu_2);
				assertEquals("DESFEITA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu_2, "DESFEITA"), lo_client.Saida());

				// linha inválida: 009-000 = 78 e o pedido renomeado IntPos.001.Error
				lo_client.Escrever("Falha no processamento=OK");
				// This line lacks the "NNN-NNN = value" shape, which yields 009-000 = 78 and
				// renames the request to IntPos.001.Error.
				ls = Pedir(lo_req, lo_resp, "4", "000-000 = CRT", "001-000 = 4", "linha sem formato");
				assertTrue(ls.contains("009-000 = 78"), ls);
				assertTrue(Files.exists(lo_req.resolve("IntPos.001.Error")), lo_client.Saida());
			} finally {
				lo_servidor.Stop();
			}
		}
	}

	/**
	 * O servidor (stand-in) com a interface de arquivo (REQ e RESP no diretório do cliente, as linhas inválidas recusadas como
	 * no arquivo de configuração, o desfazimento sem a confirmação do operador) e o cliente com o operador (VSPagueClientJ8Test)
	 * no modo File.
	 */
	static VSPagueServerStub ArquivoIniciar(ClientStandIns ao_client) throws Exception {
		io_client = ao_client;
		int ln_servidor = ClientStandIns.PortaLivre();
		VSPagueServerStub lo_servidor = ClientStandIns.ServidorIniciar(ln_servidor, "stubs/stub/vspague-server.xml", 4, 0);
		// The NCN must finish without an operator answer.
		lo_servidor.io_interface_opcoes.ib_solicitar_confirmacao_desfazimento = false;
		try {
			ao_client.ClienteIniciar(ln_servidor, VSPagueClientJ8Test.class, "File");
		} catch (Throwable ex) {
			lo_servidor.Stop();
			throw ex;
		}
		return lo_servidor;
	}

	/**
	 * ArquivoIniciar, já escrevendo o Ativo.001; o operador paga à vista e fecha o aviso da conexão com o
	 * servidor (o cliente desconecta depois de cada transação e reconecta).
	 */
	static VSPagueServerStub ClienteArquivoIniciar(ClientStandIns ao_client) throws Exception {
		VSPagueServerStub lo_servidor = ArquivoIniciar(ao_client);
		// 999-999 = 0 closes Ativo.001, so the whole file has been written when this returns.
		assertTrue(Esperar(ao_client.io_dir.resolve("RESP/Ativo.001"), "999-999 = 0").startsWith("000-000 = "), ao_client.Saida());
		ao_client.Escrever("Forma de Pagamento=A vista");
		ao_client.Escrever("V$PagueServer interrompida=OK");
		return lo_servidor;
	}

	static VeSInteger Nsu(String as_resposta) {
		for (String ls : as_resposta.split("\r\n"))
			if (ls.startsWith("012-000 = "))
				return new VeSInteger(ls.substring(10));
		// fail throws, so nothing is returned when there is no 012-000 line.
		return fail(as_resposta);
	}

	/** Escreve o pedido (IntPos.tmp renomeado para IntPos.001), como a automação. */
	static void Escrever(Path ao_req, String... as_linhas) throws Exception {
		// Writing IntPos.tmp and then moving it keeps the client from reading a half-written
		// request. The move throws if an IntPos.001 from an earlier request is still there.
		Path lo_tmp = ao_req.resolve("IntPos.tmp");
		Files.writeString(lo_tmp, String.join("\r\n", as_linhas) + "\r\n", StandardCharsets.ISO_8859_1);
		Files.move(lo_tmp, ao_req.resolve("IntPos.001"));
	}

	/** Pede e devolve a resposta IntPos.001 com o identificador (apagada, como a automação); antes, o IntPos.Sts. */
	static String Pedir(Path ao_req, Path ao_resp, String as_id, String... as_linhas) throws Exception {
		Escrever(ao_req, as_linhas);
		// The status acknowledgement comes first. Both waits match the identifier, so leftovers
		// from an earlier request are skipped.
		Esperar(ao_resp.resolve("IntPos.Sts"), "001-000 = " + as_id);
		String ls = Esperar(ao_resp.resolve("IntPos.001"), "001-000 = " + as_id);
		// Deleted as the automation does, so the next request's reply is written fresh.
		Files.delete(ao_resp.resolve("IntPos.001"));
		return ls;
	}

	/** O arquivo (até 60 s) quando tem as_fim. */
	static String Esperar(Path ao_arquivo, String as_fim) throws Exception {
		long ln_fim = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
		String ls = "";
		// A missing file reads as empty. A partly written one fails the contains check until the
		// next poll, 200 ms later.
		while (!ls.contains(as_fim) && System.nanoTime() < ln_fim) {
			Thread.sleep(200);
			ls = Files.exists(ao_arquivo) ? Files.readString(ao_arquivo, StandardCharsets.ISO_8859_1) : "";
		}
		assertTrue(ls.contains(as_fim), ao_arquivo + ": " + ls + "\n" + io_client.Saida());
		return ls;
	}
}
