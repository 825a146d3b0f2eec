package lib.version;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Versão de uma aplicação no formato "major.minor.release" e o histórico das versões
 * (o texto "sobre" de cada versão, na ordem em que foram adicionadas).
 */
public class VBIVersion {
	/**
	 * Takes the leading digits of a part, after any spaces: "3rc1" is 3 and "beta" is 0.
	 */
	private static final Pattern NUMERO = Pattern.compile("^\\s*(\\d+)");

	private final String is_version;
	private final int[] in_components;

	/** Texto de cada versão, na ordem de inclusão. */
	final LinkedHashMap<String, String> io_about = new LinkedHashMap<String, String>();

	public VBIVersion(String as_version) {
		is_version = as_version;

		// The dot is escaped because split takes a regex. An empty text gives one component, 0.
		String[] ls_parts = as_version.split("\\.");
		in_components = new int[ls_parts.length];
		for (int ln_1 = 0; ln_1 < ls_parts.length; ln_1++) {
			Matcher lo_matcher = NUMERO.matcher(ls_parts[ln_1]);
			// More digits than an int holds throw NumberFormatException.
			in_components[ln_1] = lo_matcher.find() ? Integer.parseInt(lo_matcher.group(1)) : 0;
		}
	}

	/**
	 * Adiciona ao histórico o texto que descreve uma versão.
	 */
	public void AboutAdd(String as_version, String as_about) {
		// Adding the same version again replaces its text but keeps its first position, because
		// LinkedHashMap keeps the order of first insertion.
		io_about.put(as_version, as_about);
	}

	/**
	 * Compara só o número major: negativo, zero ou positivo se esta versão é menor, igual ou maior.
	 */
	public int MajorCompare(VBIVersion ao_version) {
		return Integer.compare(ComponentGet(0), ao_version.ComponentGet(0));
	}

	/**
	 * Compara os números major e minor: negativo, zero ou positivo se esta versão é menor, igual ou maior.
	 */
	public int MinorCompare(VBIVersion ao_version) {
		int ln_compare = MajorCompare(ao_version);
		return ln_compare != 0 ? ln_compare : Integer.compare(ComponentGet(1), ao_version.ComponentGet(1));
	}

	private int ComponentGet(int an_index) {
		// Missing components count as 0, so "2" and "2.0" are equal for MinorCompare.
		return an_index < in_components.length ? in_components[an_index] : 0;
	}

	@Override
	public String toString() {
		return is_version;
	}
}
