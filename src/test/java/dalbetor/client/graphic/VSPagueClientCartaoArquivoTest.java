package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import dalbetor.structure.DalbeTorParametroComunicacao.DalbeTorAutomationConfiguracao;
import lib.type.VeSInteger;
import stub.VSPagueServerStub;

/**
 * Os tipos de cartão pela interface de arquivos (modo 4, ADM com o código 730; o operador do VSPagueClientJ8Test digita o
 * cartão na janela): J10 Pré-autorização Solicitar (730 = 2), aprovada e confirmada pela
 * automação (CNF); J13 Consultar Saldo (730 = 3), o saldo (o limite menos a pré-autorização) na resposta.
 */
class VSPagueClientCartaoArquivoTest {

	@Test
	void saldoEPreAutorizacaoPorArquivo() throws Exception {
		try (ClientStandIns lo_client = VSPagueClientPosInterfacesTest.io_client = new ClientStandIns("client-cartao-arquivo")) {
			int ln_servidor = ClientStandIns.PortaLivre();
			Path lo_req = lo_client.io_dir.resolve("REQ"), lo_resp = lo_client.io_dir.resolve("RESP");
			VSPagueServerStub lo_servidor = VSPagueServerStub.Start(ln_servidor, "stubs/stub/vspague-server.xml");
			lo_servidor.in_interface = 4;
			lo_servidor.io_interface_opcoes = new DalbeTorAutomationConfiguracao();
			lo_servidor.io_interface_opcoes.is_path_request = lo_req.toAbsolutePath().toString();
			lo_servidor.io_interface_opcoes.is_path_response = lo_resp.toAbsolutePath().toString();
			lo_servidor.io_interface_opcoes.ib_solicitar_confirmacao_desfazimento = false;
			try {
				lo_client.ClienteIniciar(VSPagueClientJ8Test.class, "-h", "127.0.0.1", "-p", String.valueOf(ln_servidor));
				assertTrue(lo_client.Esperar(l -> l.contains("modo de processamento \"File\""), 60), lo_client.Saida());
				lo_client.Escrever("Forma de Pagamento=A vista");

				String ls = VSPagueClientPosInterfacesTest.Pedir(lo_req, lo_resp, "1", "000-000 = ADM", "001-000 = 1", "003-000 = 8000", "730-000 = 2");
				assertTrue(ls.contains("009-000 = 0\r\n") && ls.contains("\"CARTAO PRE-AUTORIZACAO SOLICITAR") && ls.contains("\"VALOR R$ 80,00\""), ls + "\n" + lo_client.Saida());
				VeSInteger ln_nsu = VSPagueClientPosInterfacesTest.Nsu(ls);
				VSPagueClientPosInterfacesTest.Escrever(lo_req, "000-000 = CNF", "001-000 = 1", "012-000 = " + ln_nsu);
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"), lo_client.Saida());

				// o saldo: o limite do cartão menos a pré-autorização
				ls = VSPagueClientPosInterfacesTest.Pedir(lo_req, lo_resp, "2", "000-000 = ADM", "001-000 = 2", "730-000 = 3");
				assertTrue(ls.contains("009-000 = 0\r\n") && ls.contains("031-000 = SALDO DISPONIVEL R$ 4.920,00"), ls + "\n" + lo_client.Saida());
				assertEquals("4111111111111111", VSPagueClientCartaoTest.Pedido(lo_servidor, "Cartão Consultar Saldo").TransacaoCartaoGet().is_cartao_numero);
			} finally {
				lo_servidor.Stop();
			}
		}
	}
}
