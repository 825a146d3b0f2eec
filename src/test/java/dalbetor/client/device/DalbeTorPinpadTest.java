/*
 * Tests drive a DalbeTorPinpad over TCP against the local PinpadStub, with each test getting a
 * freshly opened pinpad on a new stub. One test loads a card into the stub, runs the check-event
 * read, and then parses the raw tracks with the network's track pattern. The other runs the read
 * on a separate thread and aborts it while the stub waits on CKE.
 */
package dalbetor.client.device;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import dalbetor.common.DalbeTorClientUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VeSCommSocketConfiguration;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VeSInteger;
import stub.PinpadStub;

/** O PIN-pad ABECS da venda sobre TCP: abertura, leitura da tarja e cancelamento pelo operador. */
class DalbeTorPinpadTest {

	private DalbeTorPinpad io_pinpad;

	@BeforeEach
	void pinpadAbrir() throws Exception {
		VeSCommSocketConfiguration lo_cfg = new VeSCommSocketConfiguration();
		lo_cfg.is_host = "127.0.0.1";
		// The socket configuration points at whatever port the stub returns, so tests never depend
		// on a fixed port.
		lo_cfg.in_port = new VeSInteger(PinpadStub.Start(0));
		io_pinpad = new DalbeTorPinpad(false, VeSComm.Factory(lo_cfg.XmlGet()), null);
		io_pinpad.PP_Open();
		// This serial comes from the stub and shows that PP_Open really exchanged data with it.
		assertEquals("0000000001", io_pinpad.is_pinpad_numero_serie);
	}

	@AfterEach
	void pinpadFechar() {
		io_pinpad.Disconnect();
		// The pinpad disconnects before the stub stops, so the next test's setup starts from a
		// clean stub.
		PinpadStub.Stop();
	}

	@Test
	void tarjaLidaChegaAosCamposDaTransacao() throws Exception {
		PinpadStub.CartaoSet("4761739001010010", "CLIENTE/TESTE", "3012", "620");

		// a leitura da venda (PP_GetCardDebitMastecardProcessarInternal): CKE com tecla, tarja e chip, e as trilhas desmontadas
		io_pinpad.PP_GetChekEvent("PASSE O CARTAO", "VALOR R$ 10,00\nPASSE O CARTAO", VeSInteger.ONE, VeSInteger.ONE, VeSInteger.ONE, VeSInteger.ZERO);
		assertEquals("VALOR R$ 10,00\nPASSE O CARTAO", PinpadStub.VisorGet());
		assertSame(VeSPinpadCompartilhado.CARTAO_TIPO_MAGNETIC, io_pinpad.in_cartao_tipo);
		assertNotEquals(27, io_pinpad.io_rc.in_key_pressed);
		assertEquals("4761739001010010", io_pinpad.is_cartao_numero);
		// Track 1 carries the PAN, name, expiry 3012 and service code 620, padded with zeros;
		// track 2 uses '=' as its separator.
		assertEquals("B4761739001010010^CLIENTE/TESTE^30126200000000000000", io_pinpad.is_cartao_trilha1);
		assertEquals("4761739001010010=30126200000000000", io_pinpad.is_cartao_trilha2);

		io_pinpad.is_cartao_trilha_padrao = DalbeTorClientUtil.CARTAO_TRILHA_PADRAO_VISA; // o padrão da rede, que a venda tira do datastore
		io_pinpad.Trilha1Desmontar();
		io_pinpad.Trilha2Desmontar();
		assertEquals("CLIENTE/TESTE", io_pinpad.is_cartao_nome);
		// The expiry 3012 is read as YYMM, giving 203012 in yyyyMM form.
		assertEquals("203012", io_pinpad.id_cartao_validade.toString("yyyyMM"));
		assertEquals(620, io_pinpad.in_cartao_service_code.intValue());
		assertEquals(VeSPinpadCompartilhado.PIN_COLLECT_MANDATORY, io_pinpad.in_cartao_status_pedir_senha);
	}

	@Test
	void operadorCancelaALeituraDoCartao() throws Exception {
		FutureTask<Void> lo_leitura = new FutureTask<Void>(() -> {
			io_pinpad.PP_GetChekEvent("PASSE O CARTAO", null, VeSInteger.ONE, VeSInteger.ONE, VeSInteger.ONE, VeSInteger.ZERO);
			return null;
		});
		new Thread(lo_leitura).start();
		// This polls for up to 250 × 20 ms = 5 s until the stub is waiting on CKE, so the abort
		// hits a read that is already open.
		for (int ln_1 = 0; ln_1 < 250 && !"CKE".equals(PinpadStub.AguardandoGet()); ln_1++)
			Thread.sleep(20L);

		// [Cancelar] da janela (DalbeTorBotaoCartaoProcessar): CAN, o PIN-pad responde EOT
		assertTrue(io_pinpad.PP_Abort(2000));
		// The cancel reaches the test as the task's ExecutionException within 5 s.
		ExecutionException lo_ex = assertThrows(ExecutionException.class, () -> lo_leitura.get(5, TimeUnit.SECONDS));
		assertInstanceOf(VeSPinpadCompartilhado.VeSPinpadCompartilhadoCanceledByOperatorException.class, lo_ex.getCause());
	}
}
