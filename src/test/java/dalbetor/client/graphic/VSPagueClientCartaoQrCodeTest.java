package dalbetor.client.graphic;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import dalbetor.structure.DalbeTorTransacao;
import lib.type.VeSInteger;

import stub.PinpadStub;
import stub.VSPagueServerStub;

/**
 * J20: a venda pela janela do cliente (Standalone, o operador do VSPagueClientJ8Test, o PIN-pad stand-in) com o QR code:
 * a leitura do cartão é anulada no PIN-pad, o operador escolhe "Ler QrCode", o QR é baixado do servidor (Administração
 * Consultar) e mostrado; a venda é consultada até o portador pagar; sem pagamento, "EXP" (QR code expirado).
 * Antes, J8 pela janela: o operador digita enquanto o PIN-pad espera o cartão (a janela não fica presa à leitura).
 */
class VSPagueClientCartaoQrCodeTest {

	@Test
	void vendaPeloQrCodePagaEExpirada() throws Exception {
		try (ClientStandIns lo_client = new ClientStandIns("client-qrcode")) {
			int ln_servidor = ClientStandIns.PortaLivre();
			// Standalone listens on the fixed port 60906, not on a free port.
			VSPagueServerStub lo_servidor = VSPagueClientCartaoMoedaTest.ServidorComPinpadIniciar(ln_servidor, 1, 60906);
			try {
				lo_client.ClienteIniciar(ln_servidor, VSPagueClientJ8Test.class, "Standalone");
				lo_client.Escrever("Qr-Code Expirado=OK");
				lo_client.Escrever("Valor=100,00");
				Path lo_impressora = lo_client.io_dir.resolve(lo_servidor.is_impressora_arquivo);

				// J8: enquanto o PIN-pad espera o cartão, o operador digita na janela: a leitura para, ele escolhe "Digitar" e a venda vai com o cartão digitado
				lo_client.Escrever("leitura do cartão=Digitar");
				lo_client.Escrever("vender");
				// Waits up to 300 × 100 ms = 30 s for the PIN-pad to be awaiting a card (CKE).
				// There is no assert, so the key below may still arrive early.
				for (int ln_1 = 0; ln_1 < 300 && !"CKE".equals(PinpadStub.AguardandoGet()); ln_1++)
					Thread.sleep(100);
				// Robot sends the key to whichever window has the focus, so this needs a display
				// and the client window in front.
				java.awt.Robot lo_teclado = new java.awt.Robot();
				lo_teclado.keyPress(java.awt.event.KeyEvent.VK_4);
				lo_teclado.keyRelease(java.awt.event.KeyEvent.VK_4);
				assertTrue(VSPagueClientCartaoJanelaTest.Comprovante(lo_client, lo_impressora, "CARTAO VENDER").contains("PARCELADO 3X"));
				DalbeTorTransacao lo_digitada = VSPagueClientCartaoTest.Pedido(lo_servidor, "Cartão Vender");
				assertEquals("Digitado/4111111111111111", lo_digitada.TransacaoCartaoGet().is_entrada + "/" + lo_digitada.TransacaoCartaoGet().is_cartao_numero, lo_client.Saida());
				// The next receipt has the same type (CARTAO VENDER), so the old file must go or
				// it would match at once.
				Files.delete(lo_impressora);
				lo_client.Escrever("leitura do cartão=Ler QrCode");
				lo_client.Escrever("Número do cartão="); // o QR não tem número: o operador não o digita se o campo passa pelo foco

				// o portador paga o QR depois da 5ª resposta "retentar" (RET) que o cliente recebe: a última consulta da venda (5
				// tentativas no stand-in) é aprovada, com o NSU do QR
				Thread lo_portador = new Thread(() -> {
					try {
						// Counts the client's log lines that end in ";RET", and pays only after
						// the fifth.
						while (lo_client.io_linhas.stream().filter(l -> l.endsWith(";RET")).count() < 5)
							Thread.sleep(100);
						lo_servidor.QrCodePagar();
					} catch (InterruptedException ex) {
					}
				});
				lo_portador.setDaemon(true);
				lo_portador.start();
				// The card read is cancelled before the sale starts, which sends the operator to
				// the QR choice.
				PinpadStub.TeclaPressionar(PinpadStub.TECLA_ANULA); // a leitura do cartão é anulada: o operador escolhe o QR code
				lo_client.Escrever("vender");
				String ls_comprovante = VSPagueClientCartaoJanelaTest.Comprovante(lo_client, lo_impressora, "CARTAO VENDER");
				Matcher lo_nsu = Pattern.compile("NSU (\\d+)").matcher(ls_comprovante);
				assertTrue(lo_nsu.find() && ls_comprovante.contains("VALOR R$ 100,00"), ls_comprovante);
				VeSInteger ln_nsu = new VeSInteger(lo_nsu.group(1));
				DalbeTorTransacao lo_venda = VSPagueClientCartaoTest.Pedido(lo_servidor, "Cartão Vender");
				assertEquals("Código de Barras/" + ln_nsu, lo_venda.TransacaoCartaoGet().is_entrada + "/" + lo_venda.in_nsu, lo_client.Saida());
				assertEquals("CONFIRMADA", VSPagueClientJ4Test.Situacao(lo_servidor, ln_nsu, "CONFIRMADA"), lo_client.Saida());

				// sem pagamento: as consultas da venda esgotam e o QR expira (EXP), nada aprovado
				Files.delete(lo_impressora);
				PinpadStub.TeclaPressionar(PinpadStub.TECLA_ANULA);
				lo_client.Escrever("vender");
				// Up to 90 s, because every consultation retry has to run out first.
				assertTrue(lo_client.Esperar(l -> l.contains("Negada. Qr-Code Expirado"), 90), lo_client.Saida());
				VeSInteger ln_qrcode = VSPagueClientCartaoTest.Pedido(lo_servidor, "Cartão Vender").in_nsu;
				// The expired QR has a newer NSU than the paid one, and more than one request
				// under that NSU (the repeated consultations).
				assertTrue(ln_qrcode.compareTo(ln_nsu) > 0 && lo_servidor.io_lst_pedido.stream().filter(t -> ln_qrcode.equals(t.in_nsu)).count() > 1);
				// No status at all, so the expired QR was never approved or confirmed.
				assertNull(lo_servidor.SituacaoGet(ln_qrcode));
				assertFalse(Files.exists(lo_impressora), "nenhum comprovante");
			} finally {
				lo_servidor.Stop();
				PinpadStub.Stop();
			}
		}
	}
}
