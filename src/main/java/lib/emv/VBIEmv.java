package lib.emv;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import lib.VeSUtil;
import lib.type.VeSInteger;

import dalbetor.client.emv.EmvTag;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dados EMV em BER-TLV (EMV Book 3, Anexo B): tags de 1 ou mais bytes, tamanho
 * em 1 byte (ate 127) ou nas formas 81 xx / 82 xx xx / 83 xx xx xx.<br>
 * Mantem o dicionario das tags conhecidas (as padrao do EMV Book 3, Anexo A,
 * mais as que as subclasses adicionam com TagAdd).
 */
public class VBIEmv
{
	protected static final Logger LOGGER = LoggerFactory.getLogger(VBIEmv.class);

	/**
	 * Tags EMV padrao, por tag em hexadecimal maiusculo.
	 */
	private static final Map<String, EmvTag> TAGS_PADRAO = new TreeMap<String, EmvTag>();

	static
	{
		Padrao("Application Identifier (AID) - card", "4F", "b", null, 16L);
		Padrao("Application Label", "50", "ans", null, 16L);
		Padrao("Track 2 Equivalent Data", "57", "b", null, 19L);
		Padrao("Application Primary Account Number (PAN)", "5A", "cn", 19L, 10L);
		Padrao("Cardholder Name", "5F20", "ans", null, 26L);
		Padrao("Application Expiration Date", "5F24", "n", 6L, 3L);
		Padrao("Issuer Country Code", "5F28", "n", 3L, 2L);
		Padrao("Service Code", "5F30", "n", 3L, 2L);
		Padrao("Application PAN Sequence Number", "5F34", "n", 2L, 1L);
		Padrao("Application Interchange Profile", "82", "b", null, 2L);
		Padrao("Dedicated File (DF) Name", "84", "b", null, 16L);
		Padrao("Card Risk Management Data Object List 1 (CDOL1)", "8C", "b", null, 252L);
		Padrao("Card Risk Management Data Object List 2 (CDOL2)", "8D", "b", null, 252L);
		Padrao("Cardholder Verification Method (CVM) List", "8E", "b", null, 252L);
		Padrao("Certification Authority Public Key Index", "8F", "b", null, 1L);
		Padrao("Issuer Public Key Certificate", "90", "b", null, null);
		Padrao("Issuer Public Key Remainder", "92", "b", null, null);
		Padrao("Signed Static Application Data", "93", "b", null, null);
		Padrao("Application File Locator (AFL)", "94", "b", null, 252L);
		Padrao("Application Identifier (AID) - terminal", "9F06", "b", null, 16L);
		Padrao("Application Usage Control", "9F07", "b", null, 2L);
		Padrao("Application Version Number", "9F08", "b", null, 2L);
		Padrao("Issuer Action Code - Default", "9F0D", "b", null, 5L);
		Padrao("Issuer Action Code - Denial", "9F0E", "b", null, 5L);
		Padrao("Issuer Action Code - Online", "9F0F", "b", null, 5L);
		Padrao("Issuer Application Data", "9F10", "b", null, 32L);
		Padrao("Issuer Code Table Index", "9F11", "n", 2L, 1L);
		Padrao("Application Preferred Name", "9F12", "ans", null, 16L);
		Padrao("Last Online Application Transaction Counter (ATC) Register", "9F13", "b", null, 2L);
		Padrao("Lower Consecutive Offline Limit", "9F14", "b", null, 1L);
		Padrao("Personal Identification Number (PIN) Try Counter", "9F17", "b", null, 1L);
		Padrao("Upper Consecutive Offline Limit", "9F23", "b", null, 1L);
		Padrao("Application Cryptogram", "9F26", "b", null, 8L);
		Padrao("Cryptogram Information Data", "9F27", "b", null, 1L);
		Padrao("Issuer Public Key Exponent", "9F32", "b", null, 3L);
		Padrao("Application Transaction Counter (ATC)", "9F36", "b", null, 2L);
		Padrao("Processing Options Data Object List (PDOL)", "9F38", "b", null, null);
		Padrao("Application Currency Code", "9F42", "n", 3L, 2L);
		Padrao("Application Currency Exponent", "9F44", "n", 1L, 1L);
		Padrao("Data Authentication Code", "9F45", "b", null, 2L);
	}

	/**
	 * Dicionario desta instancia: as tags padrao mais as adicionadas.
	 */
	private final TreeMap<String, EmvTag> io_tags = new TreeMap<String, EmvTag>(TAGS_PADRAO);

	public VBIEmv()
	{
	}

	/**
	 * The tag string is used as the key exactly as given, so standard tags must be written in
	 * uppercase here. A null size stays null in the EmvTag.
	 */
	private static void Padrao(String as_nome, String as_tag, String as_formato, Long an_tamanho_formato, Long an_tamanho)
	{
		TAGS_PADRAO.put(as_tag, new EmvTag(as_nome, as_tag, null, as_formato,
				an_tamanho_formato == null ? null : new VeSInteger(an_tamanho_formato.longValue()),
				an_tamanho == null ? null : new VeSInteger(an_tamanho.longValue())));
	}

	/**
	 * Adiciona (ou substitui) uma tag no dicionario.
	 */
	public void TagAdd(EmvTag ao_tag)
	{
		// The key is uppercased so TagGet finds it in any case. An existing entry, standard or
		// not, is replaced only in this instance's dictionary.
		io_tags.put(ao_tag.is_tag.toUpperCase(), ao_tag);
	}

	/**
	 * @param as_tag Tag em hexadecimal (ex.: "9F26").
	 * @return A definicao da tag, ou nulo se nao conhecida.
	 */
	public EmvTag TagGet(String as_tag)
	{
		return (as_tag == null ? null : io_tags.get(as_tag.toUpperCase()));
	}

	/**
	 * @return Se o valor da tag e texto (formatos a, an, ans).
	 */
	private static boolean Texto(EmvTag ao_tag)
	{
		// The format is compared exactly, so "A" or "AN" does not count as text.
		return "a".equals(ao_tag.is_formato) || "an".equals(ao_tag.is_formato) || "ans".equals(ao_tag.is_formato);
	}

	/**
	 * Desmonta uma sequencia BER-TLV.<br>
	 * Os filhos de tags construidas (70, 77, 6F, A5, ...) tambem sao incluidos.
	 * O valor vem em hexadecimal maiusculo, exceto nas tags padrao de formato
	 * texto (a, an, ans: 50, 5F20, 9F12), que vem como texto.
	 * Dados incompletos: desmonta ate onde for possivel.
	 *
	 * @param ah_buffer Dados TLV em binario.
	 * @return Tag (hexadecimal maiusculo) -&gt; valor, na ordem em que aparecem.
	 */
	public static Map<String, String> TagUnformat(byte[] ah_buffer)
	{
		Map<String, String> lo_tags = new LinkedHashMap<String, String>();

		if (ah_buffer != null)
			TagUnformat(ah_buffer, 0, ah_buffer.length, lo_tags);

		return lo_tags;
	}

	/**
	 * Parses the objects in [an_inicio, an_fim). On the first malformed object it logs and
	 * returns, keeping the tags already put. A repeated tag overwrites the earlier value but keeps
	 * its first position in a LinkedHashMap.
	 */
	private static void TagUnformat(byte[] ah_buffer, int an_inicio, int an_fim, Map<String, String> ao_tags)
	{
		int ln_posicao = an_inicio;

		while (ln_posicao < an_fim)
		{
			// 00 e FF entre objetos sao preenchimento
			if (ah_buffer[ln_posicao] == 0x00 || ah_buffer[ln_posicao] == (byte) 0xFF)
			{
				ln_posicao++;
				continue;
			}

			// Tag: 1 byte, ou mais se os 5 bits baixos do 1o forem 1 (os seguintes continuam enquanto o bit 8 for 1)
			int ln_tag = ln_posicao;
			// The constructed bit (0x20) must be read from the first tag byte, before the loop
			// below moves past it.
			boolean lb_construida = (ah_buffer[ln_posicao] & 0x20) != 0;

			// The post-increment also consumes the last byte, the one with bit 8 clear. Example:
			// 9F 26 gives tag "9F26", since 0x9F has its low 5 bits set and 0x26 ends the tag.
			if ((ah_buffer[ln_posicao++] & 0x1F) == 0x1F)
				while (ln_posicao < an_fim && (ah_buffer[ln_posicao++] & 0x80) != 0)
					;

			String ls_tag = VeSUtil.ByteToHexa(ah_buffer, ln_tag, ln_posicao);

			// The tag reached an_fim, so there is no byte left for the length.
			if (ln_posicao >= an_fim)
			{
				LOGGER.warn("VBIEmv.TagUnformat: tag (" + ls_tag + ") sem tamanho");
				return;
			}

			// Tamanho: ate 7F direto; 81..83 indicam quantos bytes seguem
			int ln_tamanho = ah_buffer[ln_posicao++] & 0xFF;

			// 0x80 (no byte count) is rejected because ln_bytes is 0. At most 3 bytes keeps the
			// length at or below 0xFFFFFF, so the int cannot overflow. Example: 82 01 2C gives
			// 300.
			if (ln_tamanho >= 0x80)
			{
				int ln_bytes = ln_tamanho & 0x7F;

				if (ln_bytes == 0 || ln_bytes > 3 || ln_posicao + ln_bytes > an_fim)
				{
					LOGGER.warn("VBIEmv.TagUnformat: tamanho da tag (" + ls_tag + ") invalido");
					return;
				}

				for (ln_tamanho = 0; ln_bytes > 0; ln_bytes--)
					ln_tamanho = (ln_tamanho << 8) | (ah_buffer[ln_posicao++] & 0xFF);
			}

			if (ln_posicao + ln_tamanho > an_fim)
			{
				LOGGER.warn("VBIEmv.TagUnformat: tag (" + ls_tag + ") com tamanho (" + ln_tamanho + ") alem do fim dos dados");
				return;
			}

			// Only the static standard tags decide text decoding; tags added with TagAdd are not
			// seen by this static method.
			EmvTag lo_tag = TAGS_PADRAO.get(ls_tag);

			// ISO-8859-1 maps each byte to one char, so no byte is lost or rejected before trim.
			ao_tags.put(ls_tag, (lo_tag != null && Texto(lo_tag) ?
					new String(ah_buffer, ln_posicao, ln_tamanho, StandardCharsets.ISO_8859_1).trim() :
					VeSUtil.ByteToHexa(ah_buffer, ln_posicao, ln_posicao + ln_tamanho)));

			// The parent's value is put first, so the parent comes before its children in the map.
			// Children are parsed only within the parent's value.
			if (lb_construida)
				TagUnformat(ah_buffer, ln_posicao, ln_posicao + ln_tamanho, ao_tags);

			ln_posicao += ln_tamanho;
		}
	}
}
