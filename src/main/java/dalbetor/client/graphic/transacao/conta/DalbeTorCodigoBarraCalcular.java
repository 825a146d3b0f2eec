/*
 * Base for bar-code parsers. The constructor immediately calls the abstract Calcular with the
 * code, so each subclass parses during construction, before its own field initializers have run.
 * The mask argument is not used here. A layout error defaults to "OPERACAO NAO PERMITIDA" followed
 * by message 32.
 */
package dalbetor.client.graphic.transacao.conta;

import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;

public abstract class DalbeTorCodigoBarraCalcular {

	protected DalbeTorCodigoBarraCalcular(String as_codigo_barras, String as_codigo_barras_mascara) throws ContaCodigoBarrasLayoutException {
		Calcular(as_codigo_barras);
	}

	protected abstract void Calcular(String as_codigo_barras) throws ContaCodigoBarrasLayoutException;

	public static class ContaCodigoBarrasLayoutException extends DalbeTorProcessamentoException {

		public ContaCodigoBarrasLayoutException() {
			this("OPERACAO NAO PERMITIDA\n\n" + DalbeTorMessageOld.MessageGet(32).toString());
		}

		public ContaCodigoBarrasLayoutException(String as_message) {
			super(as_message);
		}
	}

}
