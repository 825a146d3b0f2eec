package lib.device.pinpad;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import lib.type.VeSInteger;

/**
 * Utilitarios do protocolo ABECS 2.x (comandos "...X": GIX, GCX, GOX, FCX, CEX,
 * CLX, GTK, GED, EBX).<br>
 * Os dados de comando e de resposta sao uma sequencia de parametros, cada um
 * codificado em ASCII como: identificador (4 digitos hexadecimais), tamanho do
 * valor em bytes (3 digitos decimais) e o valor.<br>
 * Ex.: {"0001"="8001", "000C"="60"} -&gt; "00010048001000C00260".
 */
public final class VBIPinpadAbecs
{
	/**
	 * Identificador da versao das tabelas da rede 00 no GIX; a rede nn usa
	 * PP_TABVER + nn (PP_TABVERnn).
	 */
	public static final int PP_TABVER = 0x9100;

	/**
	 * Tamanho maximo do valor de um parametro (3 digitos).
	 */
	private static final int IN_VALOR_TAMANHO_MAXIMO = 999;

	/**
	 * Tamanho do cabecalho de uma resposta: RSP_ID (3) + RSP_STAT (3) + RSP_LEN (3).
	 */
	private static final int IN_CABECALHO_TAMANHO = 9;

	/**
	 * Tipo de transacao (SPE_TRNTYPE, conforme a tag EMV 9C).
	 */
	public enum TRANSACTION_TYPE
	{
		SAQUE("01"),
		COMPRA_COM_SAQUE("09"),
		CANCELAMENTO("20");

		private final String is_codigo;

		TRANSACTION_TYPE(String as_codigo)
		{
			is_codigo = as_codigo;
		}

		/**
		 * @return O codigo enviado ao pinpad.
		 */
		@Override
		public String toString()
		{
			// The constant name is not what is sent. Use toString, or string concatenation, to get
			// the code.
			return is_codigo;
		}
	}

	private VBIPinpadAbecs()
	{
	}

	/**
	 * Monta os dados de um comando a partir dos parametros (identificador -&gt; valor).
	 * Parametros com valor nulo sao omitidos.
	 *
	 * @param ao_tags Parametros, na ordem em que serao enviados.
	 * @return Os dados do comando (CMD_DATA).
	 */
	public static byte[] Montar(SortedMap<String, String> ao_tags)
	{
		ByteArrayOutputStream lo_dados = new ByteArrayOutputStream();

		for (Map.Entry<String, String> lo_tag : ao_tags.entrySet())
		{
			// A null value is skipped before its key is checked, so an invalid key with a null
			// value passes silently.
			if (lo_tag.getValue() == null)
				continue;

			String ls_tag = lo_tag.getKey();
			if (ls_tag == null || ls_tag.length() != 4 || !Hexa(ls_tag))
				throw new IllegalArgumentException("Identificador de parametro ABECS (" + ls_tag + ") invalido");

			// The length counts Latin-1 bytes. Characters outside Latin-1 become '?' and still
			// count as one byte.
			byte[] lh_valor = lo_tag.getValue().getBytes(StandardCharsets.ISO_8859_1);
			if (lh_valor.length > IN_VALOR_TAMANHO_MAXIMO)
				throw new IllegalArgumentException("Parametro ABECS (" + ls_tag + ") com tamanho (" + lh_valor.length + ") maior que " + IN_VALOR_TAMANHO_MAXIMO);

			// For example, key "000c" with value "60" is written as "000C00260". Keys are
			// uppercased only after the map's ordering, so mixed-case keys follow the map's own
			// order.
			lo_dados.writeBytes((ls_tag.toUpperCase() + String.format("%03d", lh_valor.length)).getBytes(StandardCharsets.ISO_8859_1));
			lo_dados.writeBytes(lh_valor);
		}

		return lo_dados.toByteArray();
	}

	/**
	 * Desmonta os parametros de uma resposta.<br>
	 * Aceita a resposta completa (RSP_ID + RSP_STAT + RSP_LEN + RSP_DATA) ou so os
	 * dados (RSP_DATA).
	 *
	 * @param ah_buffer Resposta recebida do pinpad.
	 * @return Parametros (identificador em maiusculas -&gt; valor).
	 */
	public static TreeMap<String, String> Desmontar(byte[] ah_buffer)
	{
		TreeMap<String, String> lo_tags = new TreeMap<String, String>();

		// Null gives an empty map rather than an error.
		if (ah_buffer == null)
			return lo_tags;

		// ISO-8859-1 maps each byte to one char, so string positions equal byte positions and
		// lengths count bytes.
		String ls_buffer = new String(ah_buffer, StandardCharsets.ISO_8859_1);
		int ln_posicao = 0, ln_fim = ls_buffer.length();

		// O identificador do comando (GIX, CEX, ...) tem letra fora do hexadecimal
		if (ln_fim >= 3 && !Hexa(ls_buffer.substring(0, 3)))
		{
			// A buffer shorter than 9 characters leaves nothing to parse, and an empty map is
			// returned.
			ln_posicao = Math.min(IN_CABECALHO_TAMANHO, ln_fim);

			// RSP_LEN limits the parsed data. With "GIX000010" and more than ten bytes after it,
			// the extra bytes are ignored. A non-numeric length leaves the rest of the buffer in
			// play.
			if (ln_posicao == IN_CABECALHO_TAMANHO && Decimal(ls_buffer.substring(6, 9)))
				ln_fim = Math.min(ln_fim, IN_CABECALHO_TAMANHO + Integer.parseInt(ls_buffer.substring(6, 9)));
		}

		while (ln_posicao < ln_fim)
		{
			// 7 is the 4-digit identifier plus the 3-digit length.
			if (ln_posicao + 7 > ln_fim)
				throw new IllegalArgumentException("Resposta ABECS incompleta na posicao " + ln_posicao + ": " + ls_buffer);

			String ls_tag = ls_buffer.substring(ln_posicao, ln_posicao + 4);
			String ls_tamanho = ls_buffer.substring(ln_posicao + 4, ln_posicao + 7);

			if (!Hexa(ls_tag) || !Decimal(ls_tamanho))
				throw new IllegalArgumentException("Parametro ABECS invalido na posicao " + ln_posicao + ": " + ls_buffer);

			ln_posicao += 7;
			int ln_tamanho = Integer.parseInt(ls_tamanho);

			if (ln_posicao + ln_tamanho > ln_fim)
				throw new IllegalArgumentException("Parametro ABECS (" + ls_tag + ") com tamanho (" + ln_tamanho + ") alem do fim da resposta: " + ls_buffer);

			// Identifiers are stored in upper case, so lookups match whatever case was sent. For a
			// duplicate identifier, the last one wins.
			lo_tags.put(ls_tag.toUpperCase(), ls_buffer.substring(ln_posicao, ln_posicao + ln_tamanho));
			ln_posicao += ln_tamanho;
		}

		return lo_tags;
	}

	/**
	 * Cria a lista de identificadores consecutivos a partir de um inicial.
	 *
	 * @param an_inicio     Primeiro identificador (ex.: PP_TABVER).
	 * @param an_quantidade Quantidade de identificadores.
	 * @return Os identificadores em 4 digitos hexadecimais.
	 */
	public static String[] IntervaloCriar(int an_inicio, VeSInteger an_quantidade)
	{
		// A null quantity throws NullPointerException, and a negative one throws
		// NegativeArraySizeException. IntervaloCriar(PP_TABVER, 3) gives "9100", "9101", "9102".
		// Values above FFFF would produce five digits.
		String[] ls_intervalo = new String[an_quantidade.intValue()];

		for (int ln_1 = 0; ln_1 < ls_intervalo.length; ln_1++)
			ls_intervalo[ln_1] = String.format("%04X", an_inicio + ln_1);

		return ls_intervalo;
	}

	private static boolean Hexa(String as_texto)
	{
		// Accepts hex digits of either case.
		for (int ln_1 = 0; ln_1 < as_texto.length(); ln_1++)
			if ("0123456789ABCDEFabcdef".indexOf(as_texto.charAt(ln_1)) < 0)
				return false;
		return true;
	}

	private static boolean Decimal(String as_texto)
	{
		// Only ASCII digits pass, so Integer.parseInt afterwards never sees a sign.
		for (int ln_1 = 0; ln_1 < as_texto.length(); ln_1++)
			if (as_texto.charAt(ln_1) < '0' || as_texto.charAt(ln_1) > '9')
				return false;
		return true;
	}
}
