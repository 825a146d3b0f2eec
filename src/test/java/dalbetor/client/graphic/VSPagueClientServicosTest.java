package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.structure.DalbeTorTransacao;
import lib.type.VeSInteger;
import stub.PinpadStub;
import stub.VSPagueServerStub;

/**
 * Recarga de telefone, fidelidade, lote e pagamento digital (J40-J45) pelos itens de menu da janela do cliente
 * (interface Foreground), com o operador da JVM filha (VSPagueClientJ8Test.main), o stand-in do servidor e o do PIN-pad.
 * Um cliente para todos; o lote por último (a sua janela fica aberta).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VSPagueClientServicosTest {

	static ClientStandIns io_client;
	static VSPagueServerStub io_servidor;
	/**
	 * Assigned inside the argument list in iniciar, before the server starts.
	 */
	static int in_pos;

	@BeforeAll
	static void iniciar() throws Exception {
		io_client = new ClientStandIns("client-servicos");
		int ln_servidor = ClientStandIns.PortaLivre();
		// a configuração comum com as redes da recarga, da fidelidade e do PIX
		// e, na RedeTeste, o Cartão Pagar com o cartão lido no PIN-pad (tarja) e a faixa de BIN dos cartões aceitos no pagamento com cartão
		io_servidor = VSPagueClientCartaoMoedaTest.ServidorComPinpadIniciar(ln_servidor, 2, in_pos = ClientStandIns.PortaLivre());
		// Set before ClienteIniciar because the client reads the GIN only once.
		PinpadStub.EspecificacaoVersaoSet("2.12"); // um PIN-pad ABECS 2.x, que também mostra o QR do J45 (o cliente lê o GIN uma vez)
		io_client.ClienteIniciar(ln_servidor, VSPagueClientJ8Test.class, "Foreground");
	}

	@AfterAll
	static void terminar() throws Exception {
		// Null when iniciar failed before the server started.
		if (io_servidor != null)
			io_servidor.Stop();
		PinpadStub.Stop();
		io_client.close();
	}

	/** O primeiro pedido (perna 1) do tipo que o stand-in do servidor recebeu, esperando até an_segundos. */
	static DalbeTorTransacao Pedido(Predicate<DalbeTorTransacao> ao_pedido, int an_segundos) throws InterruptedException {
		// Runs an_segundos × 5 passes of 200 ms, so 60 gives 300 passes. The sleep sits in the
		// update, so it follows every scan. Returns null on timeout.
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
		// Returns the last read even when the text never appeared, so callers must check contains.
		for (int ln_1 = 0; ln_1 < an_segundos * 5 && !ls_comprovante.contains(as_texto); ln_1++, Thread.sleep(200))
			ls_comprovante = Files.exists(lo_impressora) ? Files.readString(lo_impressora, StandardCharsets.ISO_8859_1) : "";
		return ls_comprovante;
	}

	/** J40 recarga em dinheiro: DDD, operadora, número redigitado (o diferente é recusado), valor fixo; o comprovante. */
	@Test
	@Order(1)
	void j40RecargaEmDinheiroComNumeroRedigitado() throws Exception {
		// The first confirmation differs from the number, so the client must refuse it before the
		// corrected answer below.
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
		// The DDD prints in parentheses, and the amount follows on the next CRLF line.
		assertTrue(Comprovante("TELEFONE RECARREGAR", 60).contains("TELEFONE (11) 987654321 VIVO\r\nVALOR R$ 20,00"), io_client.Saida());

		// J41: a consulta da recarga, na mesma janela ("Consulta recarga"), sem redigitar o número
		io_client.Escrever("io_al_phone_consult_request");
		lo = Pedido(t -> "Telefone Consultar".equals(t.is_tipo), 60);
		assertNotNull(lo, io_client.Saida());
		assertEquals("11/987654321/Vivo", lo.TransacaoTelefoneGet().is_telefone_ddd + "/" + lo.TransacaoTelefoneGet().is_telefone_numero + "/" + lo.TransacaoTelefoneGet().is_telefone_operadora);
		assertTrue(Comprovante("TELEFONE CONSULTAR", 60).contains("TELEFONE CONSULTAR"), io_client.Saida());

		// a recarga paga com o cartão lido no PIN-pad: a janela do Cartão Pagar o lê; ao servidor vai a recarga (o tipo original) com o cartão
		PinpadStub.CartaoSet("4111111111111111", "CLIENTE/CREDITO", "3012", "101");
		// An empty card number makes the window read the card from the PIN-pad.
		for (String ls : new String[] { "Número do cartão=", "Pagamento com=Cartão", "Forma de Pagamento=A vista", "io_al_phone_request" })
			io_client.Escrever(ls);
		// The card filter skips the cash recharge from above, which is also in the list.
		lo = Pedido(t -> t.TransacaoCartaoGet() != null && "Telefone Recarregar".equals(t.is_tipo), 60);
		assertNotNull(lo, io_client.Saida());
		assertEquals("Telefone Recarregar/Magnético/4111111111111111/987654321", lo.is_tipo_original + "/" + lo.TransacaoCartaoGet().is_entrada + "/" + lo.TransacaoCartaoGet().is_cartao_numero
				+ "/" + lo.TransacaoTelefoneGet().is_telefone_numero);
		// [^N]* cannot pass an N, so the first NSU after this receipt's phone line is taken.
		Matcher lo_nsu = Pattern.compile("\\*\\*\\*\\* 1111\r\nTELEFONE \\(11\\) 987654321 VIVO[^N]*NSU (\\d+)").matcher(Comprovante("**** 1111\r\nTELEFONE (11) 987654321 VIVO", 60));
		assertTrue(lo_nsu.find(), io_client.Saida());
		assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(io_servidor, new VeSInteger(lo_nsu.group(1)), "CONFIRMADA"), io_client.Saida());
		// Replaces the empty card-number answer given above.
		io_client.Escrever("Número do cartão=4111111111111111");
	}

	/** J42 cadastro na fidelidade e J43 pontos acumulados, estornados e resgatados (estes com a senha de 6 dígitos no PIN-pad). */
	@Test
	@Order(2)
	void j42j43FidelidadeCadastrarAcumularEstornarResgatar() throws Exception {
		for (String ls : new String[] { "Código do Funcionário=7", "CPF=52998224725", "Número do Celular=11987654321", "Valor da Compra=120,00",
				"Valor do Estorno=20,00", "Valor do Resgate=50,00" })
			io_client.Escrever(ls);
		// The third column is the number of PIN-pad key presses queued before the step: 2 where
		// the holder confirms CPF and phone, 1 otherwise.
		String[][] ls_passos = { { "io_al_fidelidade_cadastrar", "Fidelidade Cadastrar", "2" }, { "io_al_fidelidade_pontos_acumular", "Fidelidade Pontos Acumular", "2" },
				{ "io_al_fidelidade_pontos_estornar", "Fidelidade Pontos Estornar", "1" }, { "io_al_fidelidade_pontos_resgatar", "Fidelidade Pontos Resgatar", "1" } };
		for (String[] ls_passo : ls_passos) {
			for (int ln_1 = 0; ln_1 < Integer.parseInt(ls_passo[2]); ln_1++)
				PinpadStub.TeclaPressionar(0); // o portador confirma o CPF (e o celular) no PIN-pad
			io_client.Escrever(ls_passo[0]);
			DalbeTorTransacao lo = Pedido(t -> ls_passo[1].equals(t.is_tipo), 60);
			assertNotNull(lo, ls_passo[1] + "\n" + io_client.Saida());
			// \D strips the CPF's formatting.
			assertEquals("7/52998224725", lo.TransacaoFidelidadeGet().is_codigo_funcionario + "/" + lo.TransacaoFidelidadeGet().is_cpf_portador.replaceAll("\\D", ""), ls_passo[1]);
			assertTrue(Comprovante(ls_passo[1].toUpperCase(), 60).contains(ls_passo[1].toUpperCase()), io_client.Saida());
		}
		// a senha do portador foi ao servidor no estorno e no resgate; saldo: 120 - 20 - 50
		assertNotNull(Pedido(t -> "Fidelidade Pontos Resgatar".equals(t.is_tipo), 1).io_transacao_confirmacao_positiva_pinpad[0].ih_resposta);
		// 120 - 20 - 50 = 50 points.
		assertEquals(50, io_servidor.PontosGet("52998224725"));
	}

	/**
	 * O caractere do Enter no CPF (e no celular) chega com o GKY que a validação da tecla começou (o CPF no visor do
	 * PIN-pad) esperando; ele não cancela o GKY: o portador confirma no PIN-pad e a transação vai ao servidor.
	 */
	@Test
	@Order(6)
	void j42j43EnterNoCpfNaoCancelaOPinpad() throws Exception {
		for (String ls : new String[] { "Código do Funcionário=7", "CPF=11144477735", "Número do Celular=11987654321", "Valor da Compra=30,00",
				VSPagueClientJ8Test.ENTER_CARACTERE + "=Sim" })
			io_client.Escrever(ls);
		for (String[] ls_passo : new String[][] { { "io_al_fidelidade_cadastrar", "Fidelidade Cadastrar" }, { "io_al_fidelidade_pontos_acumular", "Fidelidade Pontos Acumular" } }) {
			io_client.Escrever(ls_passo[0]);
			for (int ln_tecla = 0; ln_tecla < 2; ln_tecla++) { // o portador confirma o CPF e o celular quando o PIN-pad os mostra
				// Waits up to 300 × 100 ms = 30 s for the PIN-pad to show the value.
				for (int ln_1 = 0; ln_1 < 300 && !"GKY".equals(PinpadStub.AguardandoGet()); ln_1++)
					Thread.sleep(100);
				// The pause lets the Enter character arrive while the GKY is still waiting.
				Thread.sleep(1000);
				PinpadStub.TeclaPressionar(0);
				// Waiting for the GKY to end keeps the next pass from pressing on the same prompt.
				for (int ln_1 = 0; ln_1 < 50 && "GKY".equals(PinpadStub.AguardandoGet()); ln_1++)
					Thread.sleep(100);
			}
			// The CPF filter skips the earlier J42 requests of the same type made with another
			// CPF.
			assertNotNull(Pedido(t -> ls_passo[1].equals(t.is_tipo) && "11144477735".equals(t.TransacaoFidelidadeGet().is_cpf_portador.replaceAll("\\D", "")), 60), ls_passo[1] + "\n" + io_client.Saida());
			assertTrue(Comprovante(ls_passo[1].toUpperCase(), 60).contains(ls_passo[1].toUpperCase()), io_client.Saida());
		}
		assertFalse(io_client.Saida().contains("cancelada pelo portador"), io_client.Saida());
		// Only the 30,00 purchase was credited to this CPF.
		assertEquals(30, io_servidor.PontosGet("11144477735"));
		// Clears the Enter answer for the tests that follow.
		io_client.Escrever(VSPagueClientJ8Test.ENTER_CARACTERE + "=");
	}

	/** J40 pedida pela automação (socket) com o valor: o operador digita o telefone, paga em dinheiro; o comprovante vai à automação, que confirma. */
	@Test
	@Order(4)
	void j40RecargaPelaAutomacao() throws Exception {
		// Here the confirmation matches the number, so no refusal occurs.
		for (String ls : new String[] { "Número DDD=21", "Operadora=Vivo", "Número Telefone=912345678", "Confirmação do número=912345678", "Pagamento com=Dinheiro", "Valor Recarga=OK" })
			io_client.Escrever(ls);
		try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(in_pos, 10)) {
			DalbeTorClientToAutomation lo = assertDoesNotThrow(() -> lo_pos.Executar(1, "Telefone Recarregar", Map.of(), "transacao_valor=\"35.00\""), io_client::Saida);
			assertEquals("0/0", lo.retorno + "/" + lo.transacao_resposta, lo + "\n" + io_client.Saida());
			assertTrue(lo.transacao_comprovante_1via.contains("TELEFONE (21) 912345678 VIVO\r\nVALOR R$ 35,00"), lo.toString());
			// Confirms with the same sequencial 1 as the Executar.
			lo_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"1\"", "retorno=\"0\"", "transacao=\"Telefone Recarregar\"");
			assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(io_servidor, lo.transacao_nsu, "CONFIRMADA"));
		}
	}

	/** J40 pedida pela automação com o telefone (DDD, número, operadora) e o valor: o operador só redigita o número; o comprovante vai à automação. */
	@Test
	@Order(5)
	void j40RecargaComTelefoneDaAutomacao() throws Exception {
		// DDD, number and operator come from the automation; only the confirmation is typed.
		for (String ls : new String[] { "Confirmação do número=988887777", "Pagamento com=Dinheiro", "Valor Recarga=OK" })
			io_client.Escrever(ls);
		try (ClientStandIns.Pos lo_pos = new ClientStandIns.Pos(in_pos, 10)) {
			DalbeTorClientToAutomation lo = assertDoesNotThrow(() -> lo_pos.Executar(2, "Telefone Recarregar", Map.of(), "transacao_valor=\"20.00\"", "transacao_telefone_ddd=\"11\"",
					"transacao_telefone_numero=\"988887777\"", "transacao_administradora=\"Vivo\""), io_client::Saida);
			assertEquals("0/0", lo.retorno + "/" + lo.transacao_resposta, lo + "\n" + io_client.Saida());
			assertTrue(lo.transacao_comprovante_1via.contains("TELEFONE (11) 988887777 VIVO\r\nVALOR R$ 20,00"), lo.toString());
			lo_pos.Pedir(30, "servico=\"executar\"", "sequencial=\"2\"", "retorno=\"0\"", "transacao=\"Telefone Recarregar\"");
		}
	}

	/** J45 pagamento digital (PIX): o código copia-e-cola da cobrança na tela; pago pelo pagador, o resultado chega e o comprovante sai. */
	@Test
	@Order(3)
	void j45DigitalPagarPix() throws Exception {
		io_client.Escrever("Modalidade=PIX");
		io_client.Escrever("Valor=35,00");
		io_client.Escrever("io_acl_digital_pagar");
		String ls_codigo = null;
		// Polls up to 300 × 200 ms = 60 s. The pattern runs from 000201 to the 6304 tag and its
		// four hex digits, as in the EMV QR payload.
		for (int ln_1 = 0; ln_1 < 300 && ls_codigo == null; ln_1++, Thread.sleep(200)) {
			Matcher lo_codigo = Pattern.compile("000201\\d{4}0014br\\.gov\\.bcb\\.pix.*?6304[0-9A-F]{4}").matcher(io_client.Saida());
			ls_codigo = lo_codigo.find() ? lo_codigo.group() : null;
		}
		assertNotNull(ls_codigo, io_client.Saida());
		// Tag 54, length 05, value 35.00: the amount typed as 35,00.
		assertTrue(ls_codigo.contains("540535.00"), ls_codigo);
		// a imagem do QR que o servidor devolveu, exibida no PIN-pad
		java.awt.image.BufferedImage lo_qrcode = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(VSPagueServerStub.QrCodeImagem(ls_codigo)));
		java.awt.image.BufferedImage lo_pinpad = PinpadStub.ImagemGet();
		assertNotNull(lo_pinpad, io_client.Saida());
		// Compares pixel by pixel over the top-left 240 × 240. A smaller PIN-pad image makes
		// getRGB throw.
		assertArrayEquals(lo_qrcode.getRGB(0, 0, 240, 240, null, 0, 240), lo_pinpad.getRGB(0, 0, 240, 240, null, 0, 240));
		// Simulates the payer paying the code.
		assertTrue(io_servidor.PixPagar(ls_codigo));
		String ls_comprovante = Comprovante("DIGITAL PAGAR", 60);
		assertTrue(ls_comprovante.contains("DIGITAL PAGAR REDEPIX") && ls_comprovante.contains("VALOR R$ 35,00"), ls_comprovante + "\n" + io_client.Saida());
		Matcher lo_nsu = Pattern.compile("DIGITAL PAGAR[^N]*NSU (\\d+)").matcher(ls_comprovante);
		assertTrue(lo_nsu.find(), ls_comprovante);
		assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(io_servidor, new VeSInteger(lo_nsu.group(1)), "CONFIRMADA"), io_client.Saida());
		// Clears the amount answer.
		io_client.Escrever("Valor=");
	}

	/**
	 * J44 lote: o login do operador, o arquivo .rem escolhido e processado, uma venda digitada por registro (a de centavos
	 * 51 negada) e o arquivo de resultado com a resposta de cada registro.
	 */
	@Test
	@Order(9)
	void j44LoteProcessar() throws Exception {
		// %012d is the amount in cents and %05d is the record's sequence.
		String ls_registro = "000000EMPRESA14111111111111111   123                  1230%012d000000000010000000000000000000000000000000000000000000000000000Userede         %05d";
		Path lo_rem = io_client.io_dir.resolve("lote.rem");
		// Records 2 and 3 follow the header. 1234 cents is R$ 12,34, and 551 is R$ 5,51, the one
		// denied.
		Files.writeString(lo_rem, "HD00000000000100100002 LOTE DE TESTE00001\r\n" + String.format(ls_registro, 1234, 2) + "\r\n" + String.format(ls_registro, 551, 3)
				+ "\r\nTR000000000001001" + " ".repeat(40) + "00004\r\n", StandardCharsets.ISO_8859_1);
		// antes, um arquivo recusado (a sequência do 2º registro não confere): os seus registros não voltam com o bom
		Path lo_recusado = io_client.io_dir.resolve("recusado.rem");
		// The second record carries sequence 9 instead of 3.
		Files.writeString(lo_recusado, "HD00000000000100100002 LOTE DE TESTE00001\r\n" + String.format(ls_registro, 777, 2) + "\r\n" + String.format(ls_registro, 888, 9) + "\r\n", StandardCharsets.ISO_8859_1);
		// The tab separates user and password within one answer.
		for (String ls : new String[] { "Senha de acesso=lojista\tlojista1#", "Seleção do Arquivo=" + lo_recusado.toAbsolutePath(), "Identificador=Carregar",
				"Arquivo inconsistente=OK", "Processamento concluído=OK" })
			io_client.Escrever(ls);
		io_client.Escrever("io_al_lote_processar");
		assertTrue(io_client.Esperar(l -> l.startsWith("operador: [") && l.contains("Arquivo inconsistente"), 60), io_client.Saida());
		int ln_linhas = io_client.io_linhas.size();
		// Only a line added after the inconsistency message counts, meaning the window has moved
		// on to its next prompt.
		assertTrue(io_client.Esperar(l -> l.startsWith("operador: [") && !l.contains("Arquivo inconsistente") && io_client.io_linhas.lastIndexOf(l) >= ln_linhas, 60), io_client.Saida());
		io_client.Escrever("Seleção do Arquivo=" + lo_rem.toAbsolutePath());
		io_client.Escrever("Identificador=Carregar,Carregar,Processar");
		Path lo_resultado = io_client.io_dir.resolve("lote.DalbeTorResultado");
		String ls_resultado = "";
		// Polls up to 600 × 200 ms = 120 s, until the last line starts with the trailer's TR.
		for (int ln_1 = 0; ln_1 < 600 && !ls_resultado.startsWith("TR", ls_resultado.lastIndexOf('\n') + 1); ln_1++, Thread.sleep(200))
			ls_resultado = Files.exists(lo_resultado) ? Files.readString(lo_resultado, StandardCharsets.ISO_8859_1) : "";
		String[] ls_linhas = ls_resultado.split("\r\n");
		// Header, the two records and the trailer; nothing comes back from the refused file.
		assertEquals(4, ls_linhas.length, ls_resultado + "\n" + io_client.Saida());
		assertTrue(ls_linhas[1].startsWith("009900") && ls_linhas[2].startsWith("000051"), ls_resultado);
		// Exactly two first-leg requests: the refused file's records never reached the server.
		assertEquals(2, io_servidor.io_lst_pedido.stream().filter(t -> "Lote Processar".equals(t.is_tipo_original) && (t.in_perna == null || t.in_perna.intValue() == 1)).count());
	}
}
