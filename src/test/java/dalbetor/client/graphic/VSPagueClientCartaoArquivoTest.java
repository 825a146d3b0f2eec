package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * Os tipos de cartão pela interface de arquivos (modo 4, ADM com o código 730; o operador do VSPagueClientJ8Test digita o
 * cartão na janela): J10 Pré-autorização Solicitar (730 = 2), aprovada e confirmada pela
 * automação (CNF); J13 Consultar Saldo (730 = 3), o saldo (o limite menos a pré-autorização) na resposta.
 */
class VSPagueClientCartaoArquivoTest {

	/**
	 * The amounts travel in cents (8000 is 80,00), and the NSU that the pre-authorization returns
	 * is the one the CNF has to carry to confirm it.
	 */
	@Test
	void saldoEPreAutorizacaoPorArquivo() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-cartao-arquivo")) {
			Path lo_req = lo_client.io_dir.resolve("REQ"), lo_resp = lo_client.io_dir.resolve("RESP");
			VSPagueServerStub lo_servidor = VSPagueClientPosInterfacesTest.ArquivoIniciar(lo_client);
			try {
				lo_client.Escrever("Forma de Pagamento=A vista");

				String ls = VSPagueClientPosInterfacesTest.Pedir(lo_req, lo_resp, "1", "000-000 = ADM", "001-000 = 1", "003-000 = 8000", "730-000 = 2");
				assertTrue(ls.contains("009-000 = 0\r\n") && ls.contains("\"CARTAO PRE-AUTORIZACAO SOLICITAR") && ls.contains("\"VALOR R$ 80,00\""), ls + "\n" + lo_client.Saida());
				VeSInteger ln_nsu = VSPagueClientPosInterfacesTest.Nsu(ls);
				// The CNF repeats the request id 1 and names the NSU; without it the
				// pre-authorization would not reach CONFIRMADA.
				VSPagueClientPosInterfacesTest.Escrever(lo_req, "000-000 = CNF", "001-000 = 1", "012-000 = " + ln_nsu);
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"), lo_client.Saida());

				// o saldo: o limite do cartão menos a pré-autorização
				ls = VSPagueClientPosInterfacesTest.Pedir(lo_req, lo_resp, "2", "000-000 = ADM", "001-000 = 2", "730-000 = 3");
				// 4.920,00 is the 80,00 pre-authorization taken from a 5.000,00 limit, so the
				// confirmation above must have been counted.
				assertTrue(ls.contains("009-000 = 0\r\n") && ls.contains("031-000 = SALDO DISPONIVEL R$ 4.920,00"), ls + "\n" + lo_client.Saida());
				// The number comes from the window operator, because the file request carries no
				// card.
				assertEquals("4111111111111111", VSPagueClientCartaoTest.Pedido(lo_servidor, "Cartão Consultar Saldo").TransacaoCartaoGet().is_cartao_numero);
			} finally {
				lo_servidor.Stop();
			}
		}
	}
}
