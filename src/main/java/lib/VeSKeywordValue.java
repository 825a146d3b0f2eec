package lib;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/**
 * Mensagem texto "palavra-chave = valor": os campos públicos da subclasse (String, VeSInteger,
 * VeSDecimal, VBIDatetime e arrays desses tipos) são as palavras-chave.
 * Formato, uma linha por campo não nulo:
 * <pre>
 * nome="valor"
 * nome[0]="valor"   elemento de array (nome[i]= sem aspas: elemento nulo; nome[]= : array vazio)
 * </pre>
 * Na leitura, nome="valor" num campo array dá um array de um elemento.
 * No valor, \ " CR e LF são escritos como \\ \" \r e \n. Datas no formato yyyyMMddHHmmss.
 */
public class VeSKeywordValue {
	/**
	 * Dates are read and written as 14 digits, year through second.
	 */
	private static final String DATETIME_FORMAT = "yyyyMMddHHmmss";

	public VeSKeywordValue() {
		super();
	}

	/**
	 * Preenche os campos com as palavras-chave do texto (os campos ausentes no texto não são alterados).
	 *
	 * @return este objeto
	 * @throws IllegalArgumentException linha mal formada (por exemplo mensagem incompleta),
	 *         palavra-chave inexistente ou valor inválido para o tipo do campo
	 */
	public VeSKeywordValue Set(String as_keyword_value) throws IllegalArgumentException {
		// Lines end at LF; trim also drops a trailing CR and surrounding spaces, which is why
		// values are quoted to keep their edge spaces.
		for (String ls_line : as_keyword_value.split("\n")) {
			ls_line = ls_line.trim();
			if (ls_line.isEmpty())
				continue;

			// The first '=' splits name from value, so a value may contain '='; an empty name or a
			// line without '=' is rejected.
			int ln_equal = ls_line.indexOf('=');
			if (ln_equal <= 0)
				throw new IllegalArgumentException("Linha inválida: " + ls_line);
			String ls_name = ls_line.substring(0, ln_equal).trim();
			String ls_value = ls_line.substring(ln_equal + 1).trim();

			// nome[i] ou nome[]
			String ls_index = null;
			if (ls_name.endsWith("]")) {
				int ln_bracket = ls_name.indexOf('[');
				// Rejects "[0]" with no name, and a name ending in ']' that has no '['.
				if (ln_bracket <= 0)
					throw new IllegalArgumentException("Linha inválida: " + ls_line);
				ls_index = ls_name.substring(ln_bracket + 1, ls_name.length() - 1);
				ls_name = ls_name.substring(0, ln_bracket);
			}

			Field lo_field = FieldGet(ls_name);
			Class<?> lc_type = lo_field.getType();
			if (!lc_type.isArray() && ls_index != null)
				throw new IllegalArgumentException("Tag <" + ls_name + "> não é array: " + ls_line);

			try {
				if (ls_index == null && !lc_type.isArray())
					lo_field.set(this, ValueConvert(lc_type, TextUnquote(ls_value)));
				else if (ls_index == null) {
					// array sem índice (nome="valor"): array de um elemento
					Object lo_array = Array.newInstance(lc_type.getComponentType(), 1);
					// A plain name="value" on an array field replaces the whole array with one
					// element.
					Array.set(lo_array, 0, ValueConvert(lc_type.getComponentType(), TextUnquote(ls_value)));
					lo_field.set(this, lo_array);
				} else if (ls_index.isEmpty()) {
					// name[]= must have nothing after '='; it sets an empty array.
					if (!ls_value.isEmpty())
						throw new IllegalArgumentException("array vazio com valor");
					lo_field.set(this, Array.newInstance(lc_type.getComponentType(), 0));
				} else {
					// A non-numeric index throws NumberFormatException, reported below as invalid
					// content.
					int ln_index = Integer.parseInt(ls_index);
					if (ln_index < 0)
						throw new IllegalArgumentException("índice negativo");
					// Indexes build on the field's current array, so elements from earlier lines
					// or earlier Set calls are kept. Growing to index + 1 leaves gaps null: length
					// 2 followed by x[4] gives length 5 with 2 and 3 null.
					Object lo_array = lo_field.get(this);
					if (lo_array == null || Array.getLength(lo_array) <= ln_index) {
						Object lo_array_new = Array.newInstance(lc_type.getComponentType(), ln_index + 1);
						if (lo_array != null)
							System.arraycopy(lo_array, 0, lo_array_new, 0, Array.getLength(lo_array));
						lo_field.set(this, lo_array = lo_array_new);
					}
					Array.set(lo_array, ln_index, ValueConvert(lc_type.getComponentType(), TextUnquote(ls_value)));
				}
			} catch (IllegalAccessException ex) {
				// Fields come from getField and are public; this only satisfies the checked
				// exception.
				throw new IllegalStateException(ex);
			} catch (RuntimeException ex) {
				// Also rewraps the IllegalArgumentExceptions thrown inside this try, adding tag
				// and line; errors from parsing the name above are not wrapped.
				throw new IllegalArgumentException("Tag <" + ls_name + "> com conteúdo inválido (" + ex.getMessage() + "): " + ls_line, ex);
			}
		}
		return this;
	}

	/**
	 * Anula todos os campos.
	 */
	public void Reset() {
		try {
			for (Field lo_field : FieldsGet())
				lo_field.set(this, null);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * O texto da mensagem: uma linha por campo não nulo (um por elemento nos arrays).
	 */
	@Override
	public String toString() {
		StringBuilder lo_text = new StringBuilder();
		try {
			for (Field lo_field : FieldsGet()) {
				// getFields gives no guaranteed order, so line order may vary; Set does not depend
				// on it.
				Object lo_value = lo_field.get(this);
				if (lo_value == null)
					continue;

				if (!lo_field.getType().isArray())
					lo_text.append(lo_field.getName()).append('=').append(TextQuote(ValueText(lo_value))).append('\n');
				else if (Array.getLength(lo_value) == 0)
					lo_text.append(lo_field.getName()).append("[]=").append('\n');
				else
					for (int ln_1 = 0; ln_1 < Array.getLength(lo_value); ln_1++) {
						Object lo_element = Array.get(lo_value, ln_1);
						// A null element is written as name[i]= without quotes, which Set reads
						// back as null.
						lo_text.append(lo_field.getName()).append('[').append(ln_1).append("]=").append(lo_element == null ? "" : TextQuote(ValueText(lo_element))).append('\n');
					}
			}
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
		// sem a quebra de linha final
		if (lo_text.length() > 0)
			lo_text.setLength(lo_text.length() - 1);
		return lo_text.toString();
	}

	/** Os campos palavra-chave: públicos, não estáticos e não finais. */
	private Field[] FieldsGet() {
		ArrayList<Field> lo_fields = new ArrayList<Field>();
		// Inherited public fields are included.
		for (Field lo_field : getClass().getFields())
			if (!Modifier.isStatic(lo_field.getModifiers()) && !Modifier.isFinal(lo_field.getModifiers()))
				lo_fields.add(lo_field);
		return lo_fields.toArray(new Field[lo_fields.size()]);
	}

	private Field FieldGet(String as_name) {
		try {
			Field lo_field = getClass().getField(as_name);
			if (!Modifier.isStatic(lo_field.getModifiers()) && !Modifier.isFinal(lo_field.getModifiers()))
				return lo_field;
		} catch (NoSuchFieldException ex) {
		}
		// Static or final public fields get the same error as missing ones.
		throw new IllegalArgumentException("Tag <" + as_name + "> inexistente");
	}

	private static Object ValueConvert(Class<?> ac_type, String as_value) {
		// Null returns before the type test, so an empty value is accepted even for a type not
		// handled here.
		if (as_value == null || ac_type == String.class)
			return as_value;
		if (ac_type == VeSInteger.class)
			return new VeSInteger(as_value);
		if (ac_type == VeSDecimal.class)
			return new VeSDecimal(as_value);
		if (ac_type == VBIDatetime.class)
			return new VBIDatetime(as_value, DATETIME_FORMAT);
		throw new IllegalArgumentException("Tipo não suportado: " + ac_type.getName());
	}

	private static String ValueText(Object ao_value) {
		if (ao_value instanceof VBIDatetime)
			return ((VBIDatetime) ao_value).toString(DATETIME_FORMAT);
		return ao_value.toString();
	}

	/** "valor" com \ " CR e LF escapados. */
	private static String TextQuote(String as_value) {
		StringBuilder lo_text = new StringBuilder(as_value.length() + 2).append('"');
		for (char lc_char : as_value.toCharArray())
			switch (lc_char) {
				case '\\': lo_text.append("\\\\"); break;
				case '"': lo_text.append("\\\""); break;
				case '\r': lo_text.append("\\r"); break;
				case '\n': lo_text.append("\\n"); break;
				default: lo_text.append(lc_char);
			}
		return lo_text.append('"').toString();
	}

	/** O inverso de TextQuote; texto vazio (sem aspas) é null. */
	private static String TextUnquote(String as_text) {
		// name= gives null while name="" gives the empty string.
		if (as_text.isEmpty())
			return null;
		if (as_text.length() < 2 || as_text.charAt(0) != '"' || as_text.charAt(as_text.length() - 1) != '"')
			throw new IllegalArgumentException("valor sem aspas");

		StringBuilder lo_value = new StringBuilder(as_text.length());
		for (int ln_1 = 1; ln_1 < as_text.length() - 1; ln_1++) {
			char lc_char = as_text.charAt(ln_1);
			// An unescaped quote inside, or a backslash right before the closing quote as in "a\",
			// is rejected.
			if (lc_char == '"' || (lc_char == '\\' && ln_1 + 1 >= as_text.length() - 1))
				throw new IllegalArgumentException("aspas ou escape inválido");
			if (lc_char == '\\')
				switch (lc_char = as_text.charAt(++ln_1)) {
					case '\\': case '"': break;
					case 'r': lc_char = '\r'; break;
					case 'n': lc_char = '\n'; break;
					default: throw new IllegalArgumentException("escape inválido \\" + lc_char);
				}
			lo_value.append(lc_char);
		}
		return lo_value.toString();
	}
}
