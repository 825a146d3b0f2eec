package lib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ponto único de trace das aplicações VBI: cada chamada gera uma linha de log.
 */
public final class VBI {
	private static final Logger LOGGER = LoggerFactory.getLogger(VBI.class);

	private VBI() {
	}

	/**
	 * Registra uma linha de trace no log da aplicação.
	 */
	public static void Trace(String as_message) {
		// Logged at INFO, so traces appear only where the logging setup enables that level.
		LOGGER.info(as_message);
	}
}
