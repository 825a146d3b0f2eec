package lib.console;

/**
 * Interação com a aplicação pela linha de comando (console).
 */
public final class VBIConsole {

	/**
	 * Not instantiable. The class only holds the nested exception type.
	 */
	private VBIConsole() {
	}

	/**
	 * Falha na interação pelo console.
	 */
	public static class VBIConsoleException extends Exception {
		private static final long serialVersionUID = 1L;

		public VBIConsoleException(String as_message) {
			super(as_message);
		}
	}
}
