/*
 * Drives the money field on the Swing event thread through invokeAndWait. Any exception there
 * comes back wrapped, so a failed assert still fails the test.
 */
package lib.graphic;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import lib.graphic.field.VeSFieldMoney;
import lib.type.VeSDecimal;

/** O campo de valor das janelas de transação: dígitos entram pela direita e o valor lido tem 2 decimais. */
class VeSFieldMoneyTest {

	@Test
	void digitosViramOValorDaTransacao() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			VeSFieldMoney lo_valor = new VeSFieldMoney(10, 10, 120, 25);
			assertEquals("0,00", lo_valor.getText());

			for (char lc_digito : "123456".toCharArray())
				lo_valor.replaceSelection(String.valueOf(lc_digito));
			lo_valor.replaceSelection("x");
			// Six digits read as 1.234,56: a dot groups the thousands and a comma comes before the
			// cents. The non-digit x is dropped.
			assertEquals("1.234,56", lo_valor.getText());
			assertEquals(0, lo_valor.getVeSDecimal().compareTo(new VeSDecimal("1234.56")));

			lo_valor.setCaretPosition(lo_valor.getText().length());
			lo_valor.moveCaretPosition(lo_valor.getText().length() - 1);
			// Deleting the last character removes the last digit and shifts the rest right, so
			// 1.234,56 becomes 123,45.
			lo_valor.replaceSelection("");
			assertEquals("123,45", lo_valor.getText());
		});
	}
}
