/*
 * Checks two parts of the base library. The first is the text form of the automation message,
 * built by toString and parsed by the String constructor. The second is VBIDatetime parsing,
 * formatting, adding periods and ordering.
 */
package lib;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dalbetor.automation.DalbeTorClientToAutomation;
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/** Regras do framework base que o protocolo da automação (POS) e as datas dos campos usam. */
class LibBaseTest {

	@Test
	void mensagemDaAutomacaoIdaEVolta() {
		DalbeTorClientToAutomation lo_enviada = new DalbeTorClientToAutomation();
		lo_enviada.servico = "executar";
		lo_enviada.sequencial = new VeSInteger(7);
		lo_enviada.retorno = new VeSInteger(1);
		lo_enviada.transacao = new String[] { "Cartao Vender" };
		lo_enviada.transacao_valor = new VeSDecimal("123.45");
		lo_enviada.pinpad_tabela_versao = new VBIDatetime("20261210153000", "yyyyMMddHHmmss");
		// The three messages cover an escaped quote with CRLF, a null element and an empty one.
		// The array compare after the round trip shows that null and "" stay distinct.
		lo_enviada.mensagem = new String[] { "APROVADA \"123\"\r\nLINHA 2", null, "" };

		String ls_texto = lo_enviada.toString();
		assertTrue(ls_texto.contains("servico=\"executar\""), ls_texto);
		assertTrue(ls_texto.contains("transacao[0]=\"Cartao Vender\""), ls_texto);
		assertFalse(ls_texto.contains("\r\n\t\t\r\n"), "o terminador da mensagem não pode aparecer no texto");

		DalbeTorClientToAutomation lo_recebida = new DalbeTorClientToAutomation(ls_texto);
		assertEquals(ls_texto, lo_recebida.toString());
		assertEquals(0, lo_recebida.transacao_valor.compareTo(new VeSDecimal("123.45")));
		assertArrayEquals(lo_enviada.mensagem, lo_recebida.mensagem);
		assertEquals(7, lo_recebida.sequencial.intValue());

		lo_recebida.Reset();
		assertNull(lo_recebida.servico);
		assertEquals("", lo_recebida.toString());

		// tag inexistente e mensagem incompleta são recusadas
		assertThrows(IllegalArgumentException.class, () -> new DalbeTorClientToAutomation("tag_inexistente=\"1\""));
		assertThrows(IllegalArgumentException.class, () -> new DalbeTorClientToAutomation("servico=\"execu"));
	}

	@Test
	void dataLidaFormatadaESomada() {
		// fator de vencimento do boleto: 07/10/1997 + 1000 dias
		VBIDatetime ld_base = new VBIDatetime("07101997", "ddMMyyyy");
		VBIDatetime ld_vencimento = ld_base.Add(new VBIPeriod(0, 0, 1000));
		// Counting 1000 days from 1997-10-07: 365 days reach 1998-10-07 and 365 more reach
		// 1999-10-07. Because 2000 is a leap year, 1096 days reach 2000-10-07, and 96 days back
		// from there is 2000-07-03.
		assertEquals("03072000", ld_vencimento.toString("ddMMyyyy"));
		assertTrue(ld_base.Before(ld_vencimento));
		assertTrue(ld_vencimento.After(ld_base));

		VBIDatetime ld_hora = new VBIDatetime("235959", "HHmmss").Add(new VBIPeriod(0, 0, 1, 0));
		// The expected 000000 shows this period adds one second, and the time wraps past midnight
		// instead of failing.
		assertEquals("000000", ld_hora.toString("HHmmss"));

		// Day 32 and month 13 are both out of range, so the constructor throws instead of rolling
		// the date over.
		assertThrows(IllegalArgumentException.class, () -> new VBIDatetime("32131997", "ddMMyyyy"));
	}
}
