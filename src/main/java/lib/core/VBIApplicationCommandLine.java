package lib.core;

/**
 * Argumentos da linha de comando de uma aplicação no formato "-opção [valor]".
 * As subclasses definem os nomes das suas opções e completam Help().
 */
public class VBIApplicationCommandLine {
	private final String[] is_arguments;

	public VBIApplicationCommandLine(String[] as_arguments) {
		// The array is kept, not copied, and ArgumentsGet returns that same array.
		is_arguments = as_arguments;
	}

	/** Todos os argumentos recebidos, na ordem da linha de comando. */
	public String[] ArgumentsGet() {
		return is_arguments;
	}

	/** O argumento foi informado (com ou sem valor)? */
	public boolean ArgumentExists(String as_argument) {
		return IndexGet(as_argument) >= 0;
	}

	/** O argumento foi informado com um valor? */
	public boolean ArgumentPresent(String as_argument) {
		return ValueGet(as_argument) != null;
	}

	/**
	 * O valor do argumento: o argumento seguinte, quando existe e não é outra opção ("-...");
	 * null quando o argumento não foi informado ou não tem valor.
	 */
	public String ValueGet(String as_argument) {
		int ln_index = IndexGet(as_argument);
		// A following argument starting with "-" is taken as the next option, so "-port -1" gives
		// null. Negative numbers cannot be passed as values.
		return ln_index >= 0 && ln_index + 1 < is_arguments.length && !is_arguments[ln_index + 1].startsWith("-") ? is_arguments[ln_index + 1] : null;
	}

	/**
	 * Opção para quando o TLS é tratado fora da aplicação: a escuta é em TCP simples e o certificado
	 * do servidor não é tratado como autoassinado.
	 */
	public String Tls() {
		return "-tls";
	}

	/** Texto de ajuda dos argumentos gerais. */
	public String Help() {
		return "Argumentos gerais:" + "\n" +
				"\t" + Tls() + "\t" + "\t" + "TLS tratado externamente: escuta em TCP simples e valida o certificado do servidor" + "\n";
	}

	private int IndexGet(String as_argument) {
		// Exact, case-sensitive match. With duplicates, only the first occurrence counts.
		for (int ln_1 = 0; ln_1 < is_arguments.length; ln_1++)
			if (is_arguments[ln_1].equals(as_argument))
				return ln_1;
		return -1;
	}
}
