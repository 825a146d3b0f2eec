package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dalbetor.structure.DalbeTorTransacao;
import stub.PinpadStub;
import stub.VSPagueServerStub;

/**
 * Issue 16: recarga de telefone, fidelidade, lote e pagamento digital (J40-J45) pelos itens de menu da janela do cliente
 * (interface Foreground), com o operador da JVM filha (VSPagueClientJ8Test.main), o stand-in do servidor e o do PIN-pad.
 * Um cliente para todos.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VSPagueClientServicosTest {

	static ClientStandIns io_client;
	static VSPagueServerStub io_servidor;

	@BeforeAll
	static void iniciar() throws Exception {
		io_client = new ClientStandIns("client-servicos");
		int ln_servidor = ClientStandIns.PortaLivre();
		io_servidor = VSPagueServerStub.Start(ln_servidor, "stubs/stub/vspague-server.xml");
		io_servidor.in_interface = 2;
		io_servidor.in_interface_porta = ClientStandIns.PortaLivre();
		io_servidor.is_pinpad_endereco = "127.0.0.1:" + PinpadStub.Start(0);
		io_client.ClienteIniciar(VSPagueClientJ8Test.class, "-h", "127.0.0.1", "-p", String.valueOf(ln_servidor));
		assertTrue(io_client.Esperar(l -> l.contains("modo de processamento \"Foreground\""), 60), io_client.Saida());
	}

	@AfterAll
	static void terminar() throws Exception {
		if (io_servidor != null)
			io_servidor.Stop();
		PinpadStub.Stop();
		io_client.close();
	}

	/** O primeiro pedido (perna 1) do tipo que o stand-in do servidor recebeu, esperando até an_segundos. */
	static DalbeTorTransacao Pedido(Predicate<DalbeTorTransacao> ao_pedido, int an_segundos) throws InterruptedException {
		for (int ln_1 = 0; ln_1 < an_segundos * 5; ln_1++, Thread.sleep(200))
			for (DalbeTorTransacao lo_pedido : io_servidor.io_lst_pedido)
				if ((lo_pedido.in_perna == null || lo_pedido.in_perna.intValue() == 1) && ao_pedido.test(lo_pedido))
					return lo_pedido;
		return null;
	}

	/** O comprovante impresso (arquivo da impressora) quando contém o texto, esperando até an_segundos. */
	static String Comprovante(String as_texto, int an_segundos) throws Exception {
		Path lo_impressora = io_client.io_dir.resolve(io_servidor.is_impressora_arquivo);
		String ls_comprovante = "";
		for (int ln_1 = 0; ln_1 < an_segundos * 5 && !ls_comprovante.contains(as_texto); ln_1++, Thread.sleep(200))
			ls_comprovante = Files.exists(lo_impressora) ? Files.readString(lo_impressora, StandardCharsets.ISO_8859_1) : "";
		return ls_comprovante;
	}

	/** J40 recarga em dinheiro: DDD, operadora, número redigitado (o diferente é recusado), valor fixo; o comprovante. */
	@Test
	@Order(1)
	void j40RecargaEmDinheiroComNumeroRedigitado() throws Exception {
		for (String ls : new String[] { "Número DDD=11", "Operadora=Vivo", "Número Telefone=987654321", "Confirmação do número=912345678", "Valores Fixos=20.00",
				"Pagamento com=Dinheiro", "Valor Recarga=OK" })
			io_client.Escrever(ls);
		io_client.Escrever("io_al_phone_request");
		assertTrue(io_client.Esperar(l -> l.contains("não confere"), 60), io_client.Saida());
		io_client.Escrever("Confirmação do número=987654321");
		io_client.Escrever("não confere=OK");
		DalbeTorTransacao lo = Pedido(t -> "Telefone Recarregar".equals(t.is_tipo), 60);
		assertNotNull(lo, io_client.Saida());
		assertEquals("11/987654321/Vivo", lo.TransacaoTelefoneGet().is_telefone_ddd + "/" + lo.TransacaoTelefoneGet().is_telefone_numero + "/" + lo.TransacaoTelefoneGet().is_telefone_operadora);
		assertTrue(Comprovante("TELEFONE RECARREGAR", 60).contains("TELEFONE (11) 987654321 VIVO\r\nVALOR R$ 20,00"), io_client.Saida());

		// J41: a consulta da recarga, na mesma janela ("Consulta recarga"), sem redigitar o número
		io_client.Escrever("io_al_phone_consult_request");
		lo = Pedido(t -> "Telefone Consultar".equals(t.is_tipo), 60);
		assertNotNull(lo, io_client.Saida());
		assertEquals("11/987654321/Vivo", lo.TransacaoTelefoneGet().is_telefone_ddd + "/" + lo.TransacaoTelefoneGet().is_telefone_numero + "/" + lo.TransacaoTelefoneGet().is_telefone_operadora);
		assertTrue(Comprovante("TELEFONE CONSULTAR", 60).contains("TELEFONE CONSULTAR"), io_client.Saida());
	}

	/** J42 cadastro na fidelidade e J43 pontos acumulados, estornados e resgatados (estes com a senha de 6 dígitos no PIN-pad). */
	@Test
	@Order(2)
	void j42j43FidelidadeCadastrarAcumularEstornarResgatar() throws Exception {
		for (String ls : new String[] { "Código do Funcionário=7", "CPF=52998224725", "Número do Celular=11987654321", "Valor da Compra=120,00",
				"Valor do Estorno=20,00", "Valor do Resgate=50,00" })
			io_client.Escrever(ls);
		String[][] ls_passos = { { "io_al_fidelidade_cadastrar", "Fidelidade Cadastrar", "2" }, { "io_al_fidelidade_pontos_acumular", "Fidelidade Pontos Acumular", "2" },
				{ "io_al_fidelidade_pontos_estornar", "Fidelidade Pontos Estornar", "1" }, { "io_al_fidelidade_pontos_resgatar", "Fidelidade Pontos Resgatar", "1" } };
		for (String[] ls_passo : ls_passos) {
			for (int ln_1 = 0; ln_1 < Integer.parseInt(ls_passo[2]); ln_1++)
				PinpadStub.TeclaPressionar(0); // o portador confirma o CPF (e o celular) no PIN-pad
			io_client.Escrever(ls_passo[0]);
			DalbeTorTransacao lo = Pedido(t -> ls_passo[1].equals(t.is_tipo), 60);
			assertNotNull(lo, ls_passo[1] + "\n" + io_client.Saida());
			assertEquals("7/52998224725", lo.TransacaoFidelidadeGet().is_codigo_funcionario + "/" + lo.TransacaoFidelidadeGet().is_cpf_portador.replaceAll("\\D", ""), ls_passo[1]);
			assertTrue(Comprovante(ls_passo[1].toUpperCase(), 60).contains(ls_passo[1].toUpperCase()), io_client.Saida());
		}
		// a senha do portador foi ao servidor no estorno e no resgate; saldo: 120 - 20 - 50
		assertNotNull(Pedido(t -> "Fidelidade Pontos Resgatar".equals(t.is_tipo), 1).io_transacao_confirmacao_positiva_pinpad[0].ih_resposta);
		assertEquals(50, io_servidor.PontosGet("52998224725"));
	}
}
