/*
 * Exercises three client helper routines with hand-built inputs and no server. TransactionEncript
 * and TransactionDecript change the card fields of a transaction in place. The numbered message
 * catalog fills its markers, and the modulo-10 check validates a card number.
 */
package dalbetor.common;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorException;
import dalbetor.structure.DalbeTorTransacao;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/** Regras de apoio das transações: o cartão cifrado para o servidor, o catálogo de mensagens e o dígito do cartão. */
class DalbeTorUtilTest {

	@Test
	void cartaoCifradoParaOServidorVoltaIgual() throws Exception {
		DalbeTorTransacao lo_transacao = new DalbeTorTransacao(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER, new VeSInteger(1));
		lo_transacao.is_estabelecimento = "000123";
		lo_transacao.is_loja = "0001";
		// lo_cartao is the card object held by the transaction, so the asserts can read it
		// directly after each call made on lo_transacao.
		DalbeTorTransacao.TransacaoCartao lo_cartao = lo_transacao.TransacaoCartaoInstanciar();
		lo_cartao.is_cartao_numero = "5555555555554444";
		lo_cartao.is_cvv2 = "123";
		lo_cartao.ih_cartao_trilha2 = "5555555555554444=28122011234567890123".getBytes();
		lo_cartao.ih_codigo_seguranca = new byte[] { 0, 1, 2, 3 };

		DalbeTorClientUtil.TransactionEncript(lo_transacao);
		assertNotEquals("5555555555554444", lo_cartao.is_cartao_numero);
		assertNotEquals("123", lo_cartao.is_cvv2);

		DalbeTorClientUtil.TransactionDecript(lo_transacao);
		assertEquals("5555555555554444", lo_cartao.is_cartao_numero);
		assertEquals("123", lo_cartao.is_cvv2);
		assertArrayEquals("5555555555554444=28122011234567890123".getBytes(), lo_cartao.ih_cartao_trilha2);
		assertArrayEquals(new byte[] { 0, 1, 2, 3 }, lo_cartao.ih_codigo_seguranca);

		// resposta com o cartão em claro: ignorando a falha o campo fica como está; sem ignorar, é erro
		DalbeTorClientUtil.TransactionDecript(lo_transacao, true);
		assertEquals("5555555555554444", lo_cartao.is_cartao_numero);
		assertThrows(DalbeTorException.class, () -> DalbeTorClientUtil.TransactionDecript(lo_transacao));
	}

	@Test
	void mensagemComMarcadoresPreenchida() {
		// The markers are filled in argument order: name, minimum, then maximum. The VeSDecimal
		// text keeps both decimals, which gives 0.00 and 5000.00 in the sentence.
		assertEquals("Valor deve estar entre 0.00 e 5000.00.",
				DalbeTorMessageOld.MessageGet(1).toString(new Object[] { "Valor", new VeSDecimal("0.00"), new VeSDecimal("5000.00") }));
	}

	@Test
	void digitoVerificadorDoCartao() throws Exception {
		DalbeTorCardNumberAlgorithm lo_modulo_10 = DalbeTorCardNumberAlgorithm.getAlgorithm(DalbeTorClientUtil.ALGORITHM_VALIDATE_MODULE_10);
		lo_modulo_10.Validate("5555555555554444", new VeSInteger(13), new VeSInteger(19));
		// Only the last digit differs, and that digit is not doubled in the modulo-10 sum.
		// Changing it by one shifts the total by one, so the check fails. The 16-digit number lies
		// between the 13 and 19 passed.
		assertThrows(DalbeTorCardNumberAlgorithm.DalbeTorCardNumberAlgorithmException.class,
				() -> lo_modulo_10.Validate("5555555555554445", new VeSInteger(13), new VeSInteger(19)));
	}
}
