package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import dalbetor.structure.DalbeTorTransacao;
import stub.PinpadStub;
import stub.VSPagueServerStub;

/**
 * J50: injeção da chave DUKPT (Administração ▸ Manutenção ▸ Rede ▸ Executar, produto "Injeção de Chave") numa
 * rede que a exige (Redecard, PIN-pad com especificação 1.08): o K1 do PIN-pad vai ao servidor, que deriva a IPEK da sua BDK
 * e a devolve cifrada com a chave de transporte; o K2 a carrega no PIN-pad, que confere o KCV e passa a ter a chave no índice.
 */
class VSPagueClientPinpadInjecaoTest {

	@Test
	void j50InjecaoDaChaveDukptNoPinpad() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-injecao")) {
			int ln_servidor = ClientStandIns.PortaLivre();
			// The returned server is stopped in the finally below, together with the PIN-pad.
			VSPagueServerStub lo_servidor = VSPagueClientCartaoMoedaTest.ServidorComPinpadIniciar(ln_servidor, 2, ClientStandIns.PortaLivre());
			try {
				lo_client.ClienteIniciar(ln_servidor, VSPagueClientJ8Test.class, "Foreground");
				// Key index 4 starts empty, so a KSN there afterwards can only come from this
				// injection.
				assertNull(PinpadStub.DukptKsnGet(4));
				lo_client.Escrever("Rede=Userede");
				lo_client.Escrever("Produto=Injeção de Chave");
				// Network and product are written before the request, which reads them.
				lo_client.Escrever("io_al_administration_maintenance_net_request");
				// o PIN-pad passa a ter a chave que o servidor derivou para a sua série (o K2 só a guarda quando o KCV confere)
				for (int ln_1 = 0; ln_1 < 300 && PinpadStub.DukptKsnGet(4) == null && lo_client.Vivo(); ln_1++)
					Thread.sleep(200);
				// The wait above allows up to 300 × 200 ms = 60 s and ends early if the client
				// dies.
				assertEquals("FFFF0000000001E00000", PinpadStub.DukptKsnGet(4), lo_client.Saida());
				DalbeTorTransacao lo_pedido = lo_servidor.io_lst_pedido.stream().filter(t -> "Injeção de Chave".equals(t.is_transacao_produto)).findFirst().orElseThrow();
				// ISO-8859-1 maps each byte to one character before the pattern is matched.
				assertTrue(new String(lo_pedido.ih_generic_cmd_data, StandardCharsets.ISO_8859_1).matches("000\\d{3}04[0-9A-F]{32}0000000001"), lo_pedido.toString());
				// o operador vê o resultado da injeção: aprovada
				assertTrue(lo_client.Esperar(l -> l.contains("[VBIWindowMessage]"), 30) && lo_client.Saida().contains("[VBIWindowMessage] null TRANSAÇÃO APROVADA"), lo_client.Saida());
			} finally {
				// Both are stopped even when an assertion fails, so the ports and the static
				// PIN-pad are freed.
				lo_servidor.Stop();
				PinpadStub.Stop();
			}
		}
	}
}
