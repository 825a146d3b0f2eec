package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.VSPagueClientCommandLine;
import dalbetor.client.interaction.VSPagueClientToServerGenerateSimulatorFile;
import dalbetor.structure.DalbeTorTransacao;
import lib.VBIMain;
import lib.file.VBIFile;
import stub.VSPagueServerStub;

/**
 * J55, -gsf: o cliente grava cada resposta do servidor em VSPagueClientSimulator_*. O portão do main (o endereço da
 * máquina) fica como está; onde esta máquina não o passa, a JVM filha começa atrás dele, com o cliente montado como o
 * main o monta depois do portão (servidor = VSPagueClientToServerGenerateSimulatorFile). Venda da automação (modo 3).
 */
class VSPagueClientJ55Test {

	/** Entrada da JVM filha: o main, se a máquina passa o portão; senão o que o main faz depois dele. */
	public static void main(String[] as_args) throws Throwable {
		// The child runs main only when the first four characters of the host address hash to this
		// fixed value. Otherwise it builds the client the way main does after that check, with the
		// simulator-file server class.
		if (VBIMain.HostSoftwareAddressGet("127.0.0.1").substring(0, 4).hashCode() == 1654485)
			VSPagueClient.main(as_args);
		else
			new VSPagueClient(null, "V$PagueClient", as_args, new VSPagueClientCommandLine(as_args), VSPagueClientToServerGenerateSimulatorFile.class, false).AplicacaoInstanciar();
	}

	@Test
	void gravaARespostaDaVenda() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-j55")) {
			int ln_pos = ClientStandIns.PortaLivre();
			// "-gsf" reaches the client through the child's arguments, with the automation in mode
			// 3.
			VSPagueServerStub lo_servidor = lo_client.ServidorIniciar("stubs/stub/vspague-server.xml", 3, ln_pos, VSPagueClientJ55Test.class, "Background", "-gsf");
			try {
				try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(ln_pos, 10)) {
					DalbeTorClientToAutomation lo = lo_pos.Executar(1, "Cartao Vender", Map.of("transacao_cartao_numero", "4111111111111111", "transacao_cartao_validade", "1230",
							"transacao_cartao_codigo_seguranca", "123", "transacao_pagamento", "A vista"), "transacao_valor=\"12.34\"");
					assertEquals("0/0", lo.retorno + "/" + lo.transacao_resposta, lo + "\n" + lo_client.Saida());
					// The file name is the prefix plus the transaction name without its space:
					// "Cartao Vender" gives CartaoVender.
					String ls_arquivo = lo_client.io_dir.resolve("VSPagueClientSimulator_CartaoVender").toString();
					assertTrue(Files.exists(lo_client.io_dir.resolve("VSPagueClientSimulator_CartaoVender")), lo_client.Saida());
					DalbeTorTransacao lo_gravada = (DalbeTorTransacao) VBIFile.FileToObject(ls_arquivo);
					assertEquals(lo.transacao_nsu.intValue(), lo_gravada.in_nsu.intValue());
					// The file keeps the server's code "000", while the automation saw
					// transacao_resposta "0".
					assertEquals("000", lo_gravada.is_resposta);
				}
			} finally {
				lo_servidor.Stop();
			}
		}
	}
}
