/*
 * Decodes a hex-text buffer of BER-TLV encoded EMV card data into typed objects, one per known
 * tag. The constructor adds card-specific tag definitions to the VBIEmv table that TagGet reads.
 * TagUnmount walks the buffer element by element; for each tag that TagGet recognizes and that has
 * an inner class here, it builds that object from the value's hex characters and stores it in the
 * matching public io_tag_ field. Callers read those fields after TagUnmount; a field is null until
 * its tag has been seen, a later occurrence replaces an earlier one, and nothing clears fields
 * between calls. TagSpecifiesUnmount is a separate lookup that returns one tag's value directly
 * from a buffer and leaves the fields alone. The inner classes get hex text rather than raw bytes,
 * and either keep it as a String or split it into numbers and flag bits.
 */
package dalbetor.client.emv;

import lib.VeSUtil;
import lib.emv.VBIEmv;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSString;

/**
 * TagAdd, TagGet, EmvTag and LOGGER are not declared here and are resolved through VBIEmv; this
 * subclass adds its tag definitions and the decoding of their values.
 */
public class VSPagueEmvEdenred extends VBIEmv {

	/**
	 * Decoded tag objects that TagUnmount assigns and callers read directly; each stays null until
	 * its tag is parsed.
	 */
	public Tag57 io_tag_57;
	public Tag5A io_tag_5A;
	public Tag5F20 io_tag_5F20;
	public Tag5F24 io_tag_5F24;
	public Tag5F28 io_tag_5F28;
	public Tag82 io_tag_82;
	public Tag8C io_tag_8C;
	public Tag8D io_tag_8D;
	public Tag8E io_tag_8E;
	public Tag8F io_tag_8F;
	public Tag90 io_tag_90;
	public Tag92 io_tag_92;
	public Tag93 io_tag_93;
	public Tag94 io_tag_94;
	public Tag9F08 io_tag_9F08;
	public Tag9F0D io_tag_9F0D;
	public Tag9F0E io_tag_9F0E;
	public Tag9F0F io_tag_9F0F;
	public Tag9F10 io_tag_9F10;
	public Tag9F13 io_tag_9F13;
	public Tag9F14 io_tag_9F14;
	public Tag9F17 io_tag_9F17;
	public Tag9F23 io_tag_9F23;
	public Tag9F26 io_tag_9F26;
	public Tag9F27 io_tag_9F27;
	public Tag9F32 io_tag_9F32;
	public Tag9F36 io_tag_9F36;
	public Tag9F38 io_tag_9F38;
	public Tag9F42 io_tag_9F42;
	public Tag9F44 io_tag_9F44;
	public Tag9F45 io_tag_9F45;
	public TagDF4B io_tag_DF4B;
	public TagDF4D io_tag_DF4D;
	public TagDF4F io_tag_DF4F;
	public TagDF52 io_tag_DF52;
	public TagDF53 io_tag_DF53;
	public TagDF54 io_tag_DF54;
	public TagDF55 io_tag_DF55;
	public TagDF56 io_tag_DF56;
	public TagDF57 io_tag_DF57;
	public TagDF5C io_tag_DF5C;
	public TagDF5D io_tag_DF5D;
	public TagDF5E io_tag_DF5E;
	public TagDF5F io_tag_DF5F;
	public TagDF60 io_tag_DF60;
	public TagDF61 io_tag_DF61;
	public TagDF62 io_tag_DF62;
	public TagDF63 io_tag_DF63;
	public TagDF64 io_tag_DF64;
	public TagDF65 io_tag_DF65;
	public TagDF66 io_tag_DF66;
	public TagDF67 io_tag_DF67;
	public TagDF69 io_tag_DF69;
	public TagDF6A io_tag_DF6A;
	public TagDF6B io_tag_DF6B;
	public TagDF6C io_tag_DF6C;
	public TagDF6D io_tag_DF6D;
	public TagDF6E io_tag_DF6E;
	public TagDF6F io_tag_DF6F;
	public TagDF70 io_tag_DF70;
	public TagDF73 io_tag_DF73;
	public TagDF74 io_tag_DF74;
	public TagDF75 io_tag_DF75;
	public TagDF77 io_tag_DF77;
	public TagDF7D io_tag_DF7D;
	public TagDF7E io_tag_DF7E;
	public TagDF7F io_tag_DF7F;
	/**
	 * Construtor da classe.
	 */
	public VSPagueEmvEdenred() {
		// Each TagAdd below puts one definition (name, tag id, description, format code and two
		// optional VeSInteger values) into the table that TagGet searches. TagUnmount only
		// dispatches a tag that TagGet finds, so an id absent from both this list and the base
		// table is skipped. DF50, DF51, DF58, DF59, DF4A, DF4E, DF5A and DF5B are registered here
		// but have no branch in TagUnmount, so they are recognized and then produce no field.
		super();
		
		// Tags Especificas.
		TagAdd(new EmvTag("Nome da Comuna (somente p/ Chile)", "DF50", null, "ans", null, new VeSInteger(30L)));
		TagAdd(new EmvTag("Nome da Ciudad (somente p/ Chile)", "DF51", null, "ans", null, new VeSInteger(30L)));
		TagAdd(new EmvTag("Dados livres para o Controle de Portaria", "DF52", null, "b", null, null));
		TagAdd(new EmvTag("Flags Operacionais do Controle de Portaria", "DF53", null, "b", null, new VeSInteger(1L)));
		TagAdd(new EmvTag("Flags Gerais para o Controle de Portaria", "DF54", null, "b", null, new VeSInteger(1L)));
		TagAdd(new EmvTag("Flags do Controle de Portaria - Saída", "DF55", null, "b", null, null));
		TagAdd(new EmvTag("Flags do Controle de Portaria - Entrada", "DF56", null, "b", null, null));
		TagAdd(new EmvTag("Informações adicionais sobre os rendimentos", "DF57", null, "b", null, null));
		TagAdd(new EmvTag("Data e número do contrato (p/ Chile)", "DF58", null, "c", new VeSInteger(20L), new VeSInteger(10L)));
		TagAdd(new EmvTag("Código da Atividade", "DF59", "Tabela padrão do chile", "n", new VeSInteger(3L), new VeSInteger(2L)));
		TagAdd(new EmvTag("Consolidador", "DF60", "Código identificador do Cliente", "n", new VeSInteger(6L), new VeSInteger(3L)));
		TagAdd(new EmvTag("Versão dos parâmetros do cartão", "DF61", "Segue o mesmo valor do Issuer Script Identifier utilizado na atualização do cartão.", "b", null, new VeSInteger(4L)));
		TagAdd(new EmvTag("Código da Entidade", "DF62", "Veículo / equipamento ou pessoa", "n", new VeSInteger(12L), new VeSInteger(6L)));
		TagAdd(new EmvTag("Código do Grupo de Cartões", "DF63", null, "n", new VeSInteger(16L), new VeSInteger(8L)));
		TagAdd(new EmvTag("Código do produto", "DF64", "TicketCar = 0060", "n", new VeSInteger(4L), new VeSInteger(2L)));
		TagAdd(new EmvTag("Registros de data/hora da última transação offline para cada serviço.", "DF65", null, "b", null, new VeSInteger(30L)));
		TagAdd(new EmvTag("Flags do serviço de Controle de Frota", "DF66", null, "b", null, null));
		TagAdd(new EmvTag("Flags gerais", "DF67", null, "b", null, null));
		TagAdd(new EmvTag("Informações sobre os rendimentos", "DF69", null, "b", null, null));
		TagAdd(new EmvTag("Quantidade de dígitos do hodômetro / horímetro", "DF70", null, "n", new VeSInteger(2L), new VeSInteger(1L)));
		TagAdd(new EmvTag("Quilometragem (ou valor do horímetro) atual", "DF73", null, "n", new VeSInteger(9L), new VeSInteger(5L)));
		TagAdd(new EmvTag("Ramos de atividade específicos permitidos pelo cartão", "DF74", null, "b", null, null));
		TagAdd(new EmvTag("Tipos de mercadorias permitidas", "DF75", null, "b", null, null));
		TagAdd(new EmvTag("Dados livres", "DF77", null, "b", null, null));
		TagAdd(new EmvTag("Valor da Entidade", "DF4A", "Valor da tag NFC utilizado na funcionalidade Presença Veicular (somente Edenred México).", "ans", null, new VeSInteger(20L)));
		TagAdd(new EmvTag("Valor da Entidade", "DF4B", null, "ans", null, new VeSInteger(30L)));
		TagAdd(new EmvTag("Controller Area Network", "DF4D", "Armazenado na Área Livre do cartão", "b", null, new VeSInteger(251L)));
		TagAdd(new EmvTag("Valor original da transação (sem desconto)", "DF4E", "Usado em sistemas capazes de atribuir desconto offline.", "b", null, new VeSInteger(4L)));
		TagAdd(new EmvTag("Data Limite para Autorização Offline", "DF4F", null, "n", new VeSInteger(6L), new VeSInteger(3L)));
		TagAdd(new EmvTag("Nome da Atividade - \u0093giro\u0094 (somente p/ Chile)", "DF5A", "Nome referente ao Código de Atividade (DF59)", "ans", null, new VeSInteger(32L)));
		TagAdd(new EmvTag("CNPJ (RUT, no caso do Chile)", "DF5B", "CNPJ: 99.999.999/9999-99 RUT: 99.999.999-X", "ans", null, new VeSInteger(14L)));
		TagAdd(new EmvTag("Endereço fiscal do Cliente", "DF5C", null, "ans", null, new VeSInteger(29L)));
		TagAdd(new EmvTag("Nome do Motorista", "DF5D", null, "ans", null, new VeSInteger(24L)));
		TagAdd(new EmvTag("Código do Motorista", "DF5E", null, "n", new VeSInteger(12L), new VeSInteger(6L)));
		TagAdd(new EmvTag("Contador de transações offline consecutivas", "DF5F", null, "b", null, new VeSInteger(1L)));
		TagAdd(new EmvTag("Informações sobre os tanques", "DF6A", null, "b", null, null));
		TagAdd(new EmvTag("Número do \u0093Cartão Estoque\u0094", "DF6B", null, "c", new VeSInteger(19L), new VeSInteger(10L)));
		TagAdd(new EmvTag("Lista de serviços aceitos", "DF6C", null, "b", null, null));
		TagAdd(new EmvTag("Mercadorias permitidas", "DF6D", null, "b", null, null));
		TagAdd(new EmvTag("Nome do Consolidador", "DF6E", null, "c", null, null));
		TagAdd(new EmvTag("Quantidade de transações offline armazenadas no cartão", "DF6F", null, "b", null, null));
		TagAdd(new EmvTag("Estado da aplicação", "DF7D", "xxxxxxx1 - Personalizada xxxxxx1x - Invalidada 000000xx - RUF", "b", null, new VeSInteger(1L)));
		TagAdd(new EmvTag("Valores limite de aprovação offline para cada serviço.", "DF7E", null, "b", null, new VeSInteger(20L)));
		TagAdd(new EmvTag("Versão dos \u0093applets\u0094 do cartão", "DF7F", "Versão do applet principal (b2) + Versão do applet DB (b2)", "b", null, new VeSInteger(4L)));
		TagAdd(new EmvTag("Issuer Public Key Remainder", "92", null, "b", null, null));
		TagAdd(new EmvTag("Signed Static Application Data", "93", null, "b", null, null));
		TagAdd(new EmvTag("CVM List", "8E", null, "b", null, VeSInteger.TEN));
		
	}
	/**
	 * Desmonta todas as Tags que chegaram para seus respectivos objetos internos, para serem acessados posteriormente.
	 * @param as_buffer_tag Buffer com todas as tags.
	 */
	public final void TagUnmount(String as_buffer_tag) {
		// Collects one line per parsed element in the form tag, TAB, length in bytes, TAB, value
		// hex text, CRLF.
		String ls_result_tags = "";
		String ls_tag = "";
		String ls_value = "";
		// Cursor into the hex text. Each step moves it two characters per byte, so it is even
		// whenever a new element starts.
		int ln_t_position = 0;
		int ln_t_size = 0;
		String ls_all_tags = as_buffer_tag;

		EmvTag lo_tag;
		try {
			// Stops when the cursor reaches the end, so an empty buffer parses nothing. A null
			// buffer throws NullPointerException here, and the catch below does not handle it.
			while(ln_t_position < ls_all_tags.length()) {
				// Verificar o 1º byte da tag.
				if( ((VeSUtil.HexaToByte(ls_all_tags.substring(ln_t_position, ln_t_position+2)))[0] & 0x1F) == 0x1F) {
					// Verificar o 2º byte da tag.
					if( ((VeSUtil.HexaToByte(ls_all_tags.substring(ln_t_position + 2, ln_t_position+4)))[0] & 0x80) == 0x80) {
						// Tag de 3 bytes.
						ls_tag = ls_all_tags.substring(ln_t_position, ln_t_position + 6);
						// Three-byte tag: the first byte has its low five bits all set, and the
						// second byte has its high bit set, which in BER-TLV means one more tag
						// byte follows.
						ln_t_position += 6;
					}
					else {
						// Tag de 2 bytes.
						ls_tag = ls_all_tags.substring(ln_t_position, ln_t_position + 4);
						// Two-byte tag. For "9F36", 9F & 1F = 1F, so a second byte follows, and 36
						// & 80 = 0, so it is the last; the cursor moves four characters.
						ln_t_position += 4;
					}
				}
				else {
					// Tag com 1 byte.
					ls_tag = ls_all_tags.substring(ln_t_position, ln_t_position + 2);
					// One-byte tag. For "5A", 5A & 1F = 1A, not 1F, so the tag ends after two hex
					// characters.
					ln_t_position += 2;
				}
				// Verificar o tamanho do conteúdo, o qual se compões de um ou mais blocos.
				if( ((VeSUtil.HexaToByte(ls_all_tags.substring(ln_t_position, ln_t_position + 2)))[0] & 0x80) == 0x80) {
					// Tamanho codificado em mais de um byte.
					int ln_length_size = Integer.parseInt(new String(VeSUtil.ByteToHexa( (byte) ((VeSUtil.HexaToByte(ls_all_tags.substring(ln_t_position, ln_t_position + 2)))[0] & 0x7F) )),16);
					// Long-form length: the low seven bits of the first length byte give how many
					// length bytes follow. The hex round trip through ByteToHexa and parseInt only
					// yields that count as an int.
					ln_t_position += 2;
					// Tamanho do Buffer.
					ln_t_size = Integer.parseInt(ls_all_tags.substring(ln_t_position, ln_t_position+(ln_length_size*2)), 16);
					// For "81A0" the count is 1, so the single byte A0 gives a value of 160 bytes,
					// which is 320 hex characters.
					ln_t_position += (ln_length_size*2);
				}
				else {
					// Tamanho do Buffer.
					ln_t_size = Integer.parseInt(ls_all_tags.substring(ln_t_position, ln_t_position + 2), 16);
					// Short form: a first length byte below 80 is itself the byte count, so "02"
					// means four hex characters of value follow.
					ln_t_position += 2;
				}
				// Valor do campo.
				ls_value = ls_all_tags.substring(ln_t_position, ln_t_position+(ln_t_size*2));
				// Sizes are in bytes, so the cursor moves twice as far in the text. A trace for
				// "9F360200A1": tag 9F36 leaves the cursor at 4, length 02 leaves it at 6, and
				// value "00A1" leaves it at 10, the end.
				ln_t_position += (ln_t_size*2);

				// Acumula a tag lida no resultado.
				ls_result_tags = ls_result_tags.concat(ls_tag+"\t"+ln_t_size+"\t"+ls_value+"\r\n");
				// Verifica se a Tag é valida.
				if((lo_tag = TagGet(ls_tag)) != null) {
					// Desmontar Tags específicas se elas existirem. 
					if("57".equals(ls_tag) ) {
						// A tag that TagGet does not know falls through, but the cursor is already
						// past its value, so parsing carries on with the next element. Ids are
						// compared as uppercase text, so a lowercase hex buffer reaches no branch.
						// Every branch hands the inner class the value's hex characters through
						// getBytes, not the decoded binary bytes.
						io_tag_57 = new Tag57(ls_value.getBytes());
					}//tag57
					else if("5A".equals(ls_tag)) {
						io_tag_5A = new Tag5A(ls_value.getBytes());
					}//tag5A
					else if("5F20".equals(ls_tag)) {
						io_tag_5F20 = new Tag5F20(ls_value.getBytes());
					}//tag5F20
					else if("5F24".equals(ls_tag)) {
						io_tag_5F24 = new Tag5F24(ls_value.getBytes());
					}//tag5F24
					else if("5F28".equals(ls_tag)) {
						io_tag_5F28 = new Tag5F28(ls_value.getBytes());
					}//tag5F28
					else if("82".equals(ls_tag)) {
						io_tag_82 = new Tag82(ls_value.getBytes());
					}//tag82
					else if("8C".equals(ls_tag)) {
						io_tag_8C = new Tag8C(ls_value.getBytes());
					} //tag8C
					else if("8D".equals(ls_tag)) {
						io_tag_8D = new Tag8D(ls_value.getBytes());
					}//tag8D
					else if("8E".equals(ls_tag)) {
						io_tag_8E = new Tag8E(ls_value.getBytes());
					}//tag8E
					else if("8F".equals(ls_tag)) {
						io_tag_8F = new Tag8F(ls_value.getBytes());
					}//tag8F
					else if("90".equals(ls_tag)) {
						io_tag_90 = new Tag90(ls_value.getBytes());
					}//tag90
					else if("92".equals(ls_tag)) {
						io_tag_92 = new Tag92(ls_value.getBytes());
					}//tag92
					else if("93".equals(ls_tag)) {
						io_tag_93 = new Tag93(ls_value.getBytes());
					}//tag93
					else if("94".equals(ls_tag)) {
						io_tag_94 = new Tag94(ls_value.getBytes());
					}//tag94
					else if("9F08".equals(ls_tag)) {
						io_tag_9F08 = new Tag9F08(ls_value.getBytes());
					}//tag9F08
					else if("9F0D".equals(ls_tag)) {
						io_tag_9F0D = new Tag9F0D(ls_value.getBytes());
					}//tag9F0D
					else if("9F0E".equals(ls_tag)) {
						io_tag_9F0E = new Tag9F0E(ls_value.getBytes());
					}//tag9F0E
					else if("9F0F".equals(ls_tag)) {
						io_tag_9F0F = new Tag9F0F(ls_value.getBytes());
					}//tag9F0F
					else if("9F10".equals(ls_tag)) {
						io_tag_9F10 = new Tag9F10(ls_value.getBytes());
					}//tag9F10
					else if("9F13".equals(ls_tag)) {
						io_tag_9F13 = new Tag9F13(ls_value.getBytes());
					}//tag9F13
					else if("9F14".equals(ls_tag)) {
						io_tag_9F14 = new Tag9F14(ls_value.getBytes());
					}//tag9F14
					else if("9F17".equals(ls_tag)) {
						io_tag_9F17 = new Tag9F17(ls_value.getBytes());
					}//tag9F17
					else if("9F23".equals(ls_tag)) {
						io_tag_9F23 = new Tag9F23(ls_value.getBytes());
					}//tag9F23
					else if("9F26".equals(ls_tag)) {
						io_tag_9F26 = new Tag9F26(ls_value.getBytes());
					}//tag9F26
					else if("9F27".equals(ls_tag)) {
						io_tag_9F27 = new Tag9F27(ls_value.getBytes());
					}//tag9F27
					else if("9F32".equals(ls_tag)) {
						io_tag_9F32 = new Tag9F32(ls_value.getBytes());
					}//tag9F32
					else if("9F36".equals(ls_tag)) {
						io_tag_9F36 = new Tag9F36(ls_value.getBytes());
					}//tag9F36
					else if("9F38".equals(ls_tag)) {
						io_tag_9F38 = new Tag9F38(ls_value.getBytes());
					}//tag9F38
					else if("9F42".equals(ls_tag)) {
						io_tag_9F42 = new Tag9F42(ls_value.getBytes());
					}//tag9F42
					else if("9F44".equals(ls_tag)) {
						io_tag_9F44 = new Tag9F44(ls_value.getBytes());
					}//tag9F44
					else if("9F45".equals(ls_tag)) {
						io_tag_9F45 = new Tag9F45(ls_value.getBytes());
					}//tag9F45
					else if("DF4B".equals(ls_tag)) {
						io_tag_DF4B = new TagDF4B(ls_value.getBytes());
					}//tagDF4B
					else if("DF4D".equals(ls_tag)) {
						io_tag_DF4D = new TagDF4D(ls_value.getBytes());
					}//tagDF4D
					else if("DF4F".equals(ls_tag)) {
						io_tag_DF4F = new TagDF4F(ls_value.getBytes());
					}//tagDF4F
					else if("DF52".equals(ls_tag)) {
						io_tag_DF52 = new TagDF52(ls_value.getBytes());
					}//tagDF52
					else if("DF53".equals(ls_tag)) {
						io_tag_DF53 = new TagDF53(ls_value.getBytes());
					}//tagDF53
					else if("DF54".equals(ls_tag)) {
						io_tag_DF54 = new TagDF54(ls_value.getBytes());
					}//tagDF54
					else if("DF55".equals(ls_tag)) {
						io_tag_DF55 = new TagDF55(ls_value.getBytes());
					}//tagDF55
					else if("DF56".equals(ls_tag)) {
						io_tag_DF56 = new TagDF56(ls_value.getBytes());
					}//tagDF56
					else if("DF57".equals(ls_tag)) {
						io_tag_DF57 = new TagDF57(ls_value.getBytes());
					}//tagDF57
					else if("DF5C".equals(ls_tag)) {
						io_tag_DF5C = new TagDF5C(ls_value.getBytes());
					}//tagDF5C
					else if("DF5D".equals(ls_tag)) {
						io_tag_DF5D = new TagDF5D(ls_value.getBytes());
					}//tagDF5D
					else if("DF5E".equals(ls_tag)) {
						io_tag_DF5E = new TagDF5E(ls_value.getBytes());
					}//tagDF5E
					else if("DF5F".equals(ls_tag)) {
						io_tag_DF5F = new TagDF5F(ls_value.getBytes());
					}//tagDF5F
					else if("DF60".equals(ls_tag)) {
						io_tag_DF60 = new TagDF60(ls_value.getBytes());
					}//tagDF60
					else if("DF61".equals(ls_tag)) {
						io_tag_DF61 = new TagDF61(ls_value.getBytes());
					}//tagDF61
					else if("DF62".equals(ls_tag)) {
						io_tag_DF62 = new TagDF62(ls_value.getBytes());
					}//tagDF62
					else if("DF63".equals(ls_tag)) {
						io_tag_DF63 = new TagDF63(ls_value.getBytes());
					}//tagDF63
					else if("DF64".equals(ls_tag)) {
						io_tag_DF64 = new TagDF64(ls_value.getBytes());
					}//tagDF64
					else if("DF65".equals(ls_tag)) {
						io_tag_DF65 = new TagDF65(ls_value.getBytes());
					}//tagDF65
					else if("DF66".equals(ls_tag)) {
						io_tag_DF66 = new TagDF66(ls_value.getBytes());
					}//tagDF66
					else if("DF67".equals(ls_tag)) {
						io_tag_DF67 = new TagDF67(ls_value.getBytes());
					}//tagDF67
					else if("DF69".equals(ls_tag)) {
						io_tag_DF69 = new TagDF69(ls_value.getBytes());
					}//tagDF69
					else if("DF6A".equals(ls_tag)) {
						io_tag_DF6A = new TagDF6A(ls_value.getBytes());
					}//tagDF6A
					else if("DF6B".equals(ls_tag)) {
						io_tag_DF6B = new TagDF6B(ls_value.getBytes());
					}//tagDF6B
					else if("DF6C".equals(ls_tag)) {
						io_tag_DF6C = new TagDF6C(ls_value.getBytes());
					}//tagDF6C
					else if("DF6D".equals(ls_tag)) {
						io_tag_DF6D = new TagDF6D(ls_value.getBytes());
					}//tagDF6D
					else if("DF6E".equals(ls_tag)) {
						io_tag_DF6E = new TagDF6E(ls_value.getBytes());
					}//tagDF6E
					else if("DF6F".equals(ls_tag)) {
						io_tag_DF6F = new TagDF6F(ls_value.getBytes());
					}//tagDF6F
					else if("DF70".equals(ls_tag)) {
						io_tag_DF70 = new TagDF70(ls_value.getBytes());
					}//tagDF70
					else if("DF73".equals(ls_tag)) {
						io_tag_DF73 = new TagDF73(ls_value.getBytes());
					}//tagDF73
					else if("DF74".equals(ls_tag)) {
						io_tag_DF74 = new TagDF74(ls_value.getBytes());
					}//tagDF74
					else if("DF75".equals(ls_tag)) {
						io_tag_DF75 = new TagDF75(ls_value.getBytes());
					}//tagDF75
					else if("DF77".equals(ls_tag)) {
						io_tag_DF77 = new TagDF77(ls_value.getBytes());
					}//tagDF77
					else if("DF7D".equals(ls_tag)) {
						io_tag_DF7D = new TagDF7D(ls_value.getBytes());
					}//tagDF7D
					else if("DF7E".equals(ls_tag)) {
						io_tag_DF7E = new TagDF7E(ls_value.getBytes());
					}//tagDF7E
					else if("DF7F".equals(ls_tag)) {
						io_tag_DF7F = new TagDF7F(ls_value.getBytes());
					}//TagDF7F
				}//fim do TagGet
			}//fim do while loop
		}
		catch(StringIndexOutOfBoundsException ex) {
			// A truncated buffer makes a substring run past the end. The exception ends the loop
			// and logs the last tag id read, and fields set before that point stay in place.
			// Invalid hex that makes Integer.parseInt fail is not caught here.
			LOGGER.error( "Conjunto de Tags EMV incompleto.\r\n"+ls_tag);
		}
	}//fim da função para desmontar tags
	/**
	 * Retorna o conteudo de uma tag especifica dentro do byteArray passado para a função.
	 * @param ah_tag_list Lista onde procurar a Tag requisitada.
	 * @param as_tag Tag procurada.
	 * @return conteudo da tag.
	 */
	public final String TagSpecifiesUnmount(byte[] ah_tag_list, String as_tag) {

		// Returns an empty string when the list is null or the tag's bytes are not found in it.
		String ls_return = "";
		int ln_tag_position;
		// Converts the hex-text list to binary so that the tag can be searched byte by byte.
		byte[] lh_tag_list = (ah_tag_list != null ? VeSUtil.HexaToByte(ah_tag_list) : null);
		// The tag id is converted the same way. ArrayIndexOf gives the first position of those
		// bytes by a plain byte match from the start of the list, without walking the TLV
		// structure.
		if(lh_tag_list != null && ((ln_tag_position = VeSUtil.ArrayIndexOf(lh_tag_list, VeSUtil.HexaToByte(as_tag.getBytes()) )) >= 0)  ) {
			// Skips the tag bytes plus one length byte, so only one-byte (short-form) lengths are
			// read. For tag 9F27 found at byte 0, the value starts at byte 3.
			ln_tag_position += (as_tag.length()/2) + 1;

			// The length byte just before the value sets the end index. With the list 9F 27 01 80
			// the length is 01, so the range from byte 3 to byte 4 covers the single byte 80,
			// which is returned as hex text.
			ls_return = VeSUtil.ByteToHexa(lh_tag_list, ln_tag_position, (ln_tag_position+Integer.parseInt(VeSUtil.ByteToHexa(new byte[] {lh_tag_list[ln_tag_position-1]}),16)) );

		}//incluindo dados relativo a essa Tag.
		// Still empty if the tag was not found.
		return ls_return;
	}

	/**
	 * Like most tag classes here, this is a non-static inner class, so it needs an instance of the
	 * enclosing class, and it keeps the value's hex text unchanged as a String.
	 */
	public final class Tag57 {
		/**
		 *Trilha 2 do Cartao de Credito. 
		 */
		private String is_trilha2_cartao;
		public Tag57(byte[] ah_buffer) {
			Tag57Desmontar(ah_buffer);
		}
		private void Tag57Desmontar(byte[] ah_buffer) {
			// Builds the String from the hex-character bytes, so the track data comes back as hex
			// digits.
			is_trilha2_cartao = new String(ah_buffer);
		}
		public final String trilha2CartaoGet() {
			return is_trilha2_cartao;
		}
	}
	public final class Tag5A {
		/**
		 *Número do Cartão de Credito. 
		 */
		private String is_numero_cartao;
		public Tag5A(byte[] ah_buffer) {
			Tag5ADesmontar(ah_buffer);
		}
		private void Tag5ADesmontar(byte[] ah_buffer) {
			// Hex text of the PAN field, returned as given.
			is_numero_cartao = new String(ah_buffer);
		}
		public final String NumeroCartaoGet() {
			return is_numero_cartao;
		}
	}
	public final class Tag5F20 {
		/**
		 *Nome do portador do Cartao. 
		 */
		private String is_cardholder_name;
		public Tag5F20(byte[] ah_buffer) {
			Tag5F20Desmontar(ah_buffer);
		}
		private void Tag5F20Desmontar(byte[] ah_buffer) {
			// Converts hex text to bytes before building the String, so the name comes back as
			// characters (decoded with the platform default charset) instead of hex digits.
			is_cardholder_name = new String(VeSUtil.HexaToByte(ah_buffer));
		}
		public final String CardHolderNameGet() {
			return is_cardholder_name;
		}
	}
	public final class Tag5F24 {
		/**
		 *Data de vencimento do cartão. 
		 */
		private String is_application_expiration;
		public Tag5F24(byte[] ah_buffer) {
			Tag5F24Desmontar(ah_buffer);
		}
		private void Tag5F24Desmontar(byte[] ah_buffer) {
			// Expiration value kept as hex text. For a BCD date that is the digit string itself.
			is_application_expiration = new String(ah_buffer);
		}
		public final String ApplicationExpirationDataGet() {
			return is_application_expiration;
		}
	}
	public final class Tag5F28 {
		/**
		 *Código do pais. 
		 */
		private String is_issuer_country_code;
		public Tag5F28(byte[] ah_buffer) {
			Tag5F28Desmontar(ah_buffer);
		}
		private void Tag5F28Desmontar(byte[] ah_buffer) {
			// Country code kept as hex text.
			is_issuer_country_code = new String(ah_buffer);
		}
		public final String IssuerCountryCodeGet() {
			return is_issuer_country_code;
		}
	}

	public final class Tag82 {
		/**
		 *Application Interchange Profile. 
		 */
		private String is_application_interchange_profile;
		public Tag82(byte[] ah_buffer) {
			Tag82Desmontar(ah_buffer);
		}
		private void Tag82Desmontar(byte[] ah_buffer) {
			// Decodes the hex to raw bytes and turns those bytes into a String with the default
			// charset, unlike the neighbouring tags that keep hex digits.
			is_application_interchange_profile = new String(VeSUtil.HexaToByte(ah_buffer));
		}
		public final String ApplicationInterchangeProfile() {
			return is_application_interchange_profile;
		}
	}
	public final class Tag8C {
		/**
		 *CDOL1. 
		 */
		private String is_CDOL1;
		public Tag8C(byte[] ah_buffer) {
			Tag8CDesmontar(ah_buffer);
		}
		private void Tag8CDesmontar(byte[] ah_buffer) {
			// The data object list is kept as hex text with no splitting into tag and length
			// pairs.
			is_CDOL1 = new String(ah_buffer);
		}
		public final String CDOL1Get() {
			return is_CDOL1;
		}
	}
	public final class Tag8D {
		/**
		 *CDOL2. 
		 */
		private String is_CDOL2;
		public Tag8D(byte[] ah_buffer) {
			Tag8DDesmontar(ah_buffer);
		}
		private void Tag8DDesmontar(byte[] ah_buffer) {
			is_CDOL2 = new String(ah_buffer);
		}
		public final String CDOL2Get() {
			return is_CDOL2;
		}
	}
	public final class Tag8E {
		/**
		 *CVMLIST. 
		 */
		private String is_CVM_List;
		public Tag8E(byte[] ah_buffer) {
			Tag8EDesmontar(ah_buffer);
		}
		private void Tag8EDesmontar(byte[] ah_buffer) {
			// CVM list kept as hex text. Its definition in the constructor is added here, next to
			// 92 and 93.
			is_CVM_List = new String(ah_buffer);
		}
		public final String CVMListGet() {
			return is_CVM_List;
		}
	}
	public final class Tag8F {
		/**
		 *CA Public Key Index. 
		 */
		private String is_CAPK_index;
		public Tag8F(byte[] ah_buffer) {
			Tag8FDesmontar(ah_buffer);
		}
		private void Tag8FDesmontar(byte[] ah_buffer) {
			// The key index is kept as hex text, e.g. "05" rather than the number 5.
			is_CAPK_index = new String(ah_buffer);
		}
		public final String CAPKIndexGet() {
			return is_CAPK_index;
		}
	}
	public final class Tag90 {
		/**
		 *Issuer Public Key Certificate. 
		 */
		private String is_Chave_Publica;
		public Tag90(byte[] ah_buffer) {
			Tag90Desmontar(ah_buffer);
		}
		private void Tag90Desmontar(byte[] ah_buffer) {
			// Certificate text can be long. It is copied into the String as hex characters.
			is_Chave_Publica = new String(ah_buffer);
		}
		public final String IssuerPublicKeyCertificateGet() {
			return is_Chave_Publica;
		}
	}
	public final class Tag92 {
		/**
		 *Issuer Public Key Remainder. 
		 */
		private String is_Issuer_Publlic_Key_Remainder;
		public Tag92(byte[] ah_buffer) {
			Tag92Desmontar(ah_buffer);
		}
		private void Tag92Desmontar(byte[] ah_buffer) {
			is_Issuer_Publlic_Key_Remainder = new String(ah_buffer);
		}
		public final String IssuerPublicKeyRemainderGet() {
			return is_Issuer_Publlic_Key_Remainder;
		}
	}
	public final class Tag93 {
		/**
		 *Signed Static Application Data. 
		 */
		private String is_Signed_Static;
		public Tag93(byte[] ah_buffer) {
			Tag93Desmontar(ah_buffer);
		}
		private void Tag93Desmontar(byte[] ah_buffer) {
			is_Signed_Static = new String(ah_buffer);
		}
		public final String SignedStaticApplicationDataGet() {
			return is_Signed_Static;
		}
	}
	public final class Tag94 {
		/**
		 *Application File Locator. 
		 */
		private String is_Application_File_Locator;
		public Tag94(byte[] ah_buffer) {
			Tag94Desmontar(ah_buffer);
		}
		private void Tag94Desmontar(byte[] ah_buffer) {
			is_Application_File_Locator = new String(ah_buffer);
		}
		public final String ApplicationFileLocatorGet() {
			return is_Application_File_Locator;
		}
	}
	public final class Tag9F08 {
		/**
		 *Application Version Number. 
		 */
		private String is_application_version_number;
		public Tag9F08(byte[] ah_buffer) {
			Tag9F08Desmontar(ah_buffer);
		}
		private void Tag9F08Desmontar(byte[] ah_buffer) {
			is_application_version_number = new String(ah_buffer);
		}
		public final String ApplicationVersionNumberGet() {
			return is_application_version_number;
		}
	}
	/**
	 * 9F0D, 9F0E and 9F0F have the same shape and the same getter name. Which action code an
	 * object holds depends only on the field that TagUnmount stores it in.
	 */
	public final class Tag9F0D {
		/**
		 *Issuer Action CodeL. 
		 */
		private String is_Issuer_Action_Code;
		public Tag9F0D(byte[] ah_buffer) {
			Tag9F0DDesmontar(ah_buffer);
		}
		private void Tag9F0DDesmontar(byte[] ah_buffer) {
			is_Issuer_Action_Code = new String(ah_buffer);
		}
		public final String IssuerActionCodeGet() {
			return is_Issuer_Action_Code;
		}
	}
	public final class Tag9F0E {
		/**
		 *Issuer Action CodeL. 
		 */
		private String is_Issuer_Action_Code;
		public Tag9F0E(byte[] ah_buffer) {
			Tag9F0EDesmontar(ah_buffer);
		}
		private void Tag9F0EDesmontar(byte[] ah_buffer) {
			is_Issuer_Action_Code = new String(ah_buffer);
		}
		public final String IssuerActionCodeGet() {
			return is_Issuer_Action_Code;
		}
	}
	public final class Tag9F0F {
		/**
		 *Issuer Action CodeL. 
		 */
		private String is_Issuer_Action_Code;
		public Tag9F0F(byte[] ah_buffer) {
			Tag9F0FDesmontar(ah_buffer);
		}
		private void Tag9F0FDesmontar(byte[] ah_buffer) {
			is_Issuer_Action_Code = new String(ah_buffer);
		}
		public final String IssuerActionCodeGet() {
			return is_Issuer_Action_Code;
		}
	}
	public final class Tag9F10 {
		/**
		 *Issuer Application Data. 
		 */
		private String is_Issuer_Application_Data;
		public Tag9F10(byte[] ah_buffer) {
			Tag9F10Desmontar(ah_buffer);
		}
		private void Tag9F10Desmontar(byte[] ah_buffer) {
			// Issuer application data kept as hex text.
			is_Issuer_Application_Data = new String(ah_buffer);
		}
		public final String IssuerApplicationDataGet() {
			return is_Issuer_Application_Data;
		}
	}
	public final class Tag9F13 {
		/**
		 *Last Online ATC Register. 
		 */
		private String is_Last_Online_ATC;
		public Tag9F13(byte[] ah_buffer) {
			Tag9F13Desmontar(ah_buffer);
		}
		private void Tag9F13Desmontar(byte[] ah_buffer) {
			// Counter kept as hex text. Callers must parse it with radix 16 to get a number.
			is_Last_Online_ATC = new String(ah_buffer);
		}
		public final String LastOnlineATCGet() {
			return is_Last_Online_ATC;
		}
	}
	public final class Tag9F14 {
		/**
		 *Lower Consecutive Offline Limit. 
		 */
		private String is_Lower_Consecutive_Offline_Limit;
		public Tag9F14(byte[] ah_buffer) {
			Tag9F14Desmontar(ah_buffer);
		}
		private void Tag9F14Desmontar(byte[] ah_buffer) {
			is_Lower_Consecutive_Offline_Limit = new String(ah_buffer);
		}
		public final String LowerConsecutiveOfflineLimitGet() {
			return is_Lower_Consecutive_Offline_Limit;
		}
	}
	public final class Tag9F17 {
		/**
		 *PIN Try Counter.
		 */
		private String is_PIN_Try_Counter;
		public Tag9F17(byte[] ah_buffer) {
			Tag9F17Desmontar(ah_buffer);
		}
		private void Tag9F17Desmontar(byte[] ah_buffer) {
			// Counter kept as hex text, e.g. "03".
			is_PIN_Try_Counter = new String(ah_buffer);
		}
		public final String PINTryCounterGet() {
			return is_PIN_Try_Counter;
		}
	}
	public final class Tag9F23 {
		/**
		 *Upper Consecutive Offline Limit.
		 */
		private String is_Upper_Consecutive_Offline_Limit;
		public Tag9F23(byte[] ah_buffer) {
			Tag9F23Desmontar(ah_buffer);
		}
		private void Tag9F23Desmontar(byte[] ah_buffer) {
			is_Upper_Consecutive_Offline_Limit = new String(ah_buffer);
		}
		public final String UpperConsecutiveOfflineLimitGet() {
			return is_Upper_Consecutive_Offline_Limit;
		}
	}
	public final class Tag9F26 {
		/**
		 *Application Cryptogram.
		 */
		private String is_Application_Cryptogram;
		public Tag9F26(byte[] ah_buffer) {
			Tag9F26Desmontar(ah_buffer);
		}
		private void Tag9F26Desmontar(byte[] ah_buffer) {
			// Cryptogram kept as hex text.
			is_Application_Cryptogram = new String(ah_buffer);
		}
		public final String ApplicationCryptogramGet() {
			return is_Application_Cryptogram;
		}
	}
	/**
	 * Holds the 9F27 value as hex text. Its getter has the same name as the one in Tag9F26.
	 */
	public final class Tag9F27 {
		/**
		 *Cryptogram Information Data.
		 */
		private String is_Cryptogram_Information_Data;
		public Tag9F27(byte[] ah_buffer) {
			Tag9F27Desmontar(ah_buffer);
		}
		private void Tag9F27Desmontar(byte[] ah_buffer) {
			is_Cryptogram_Information_Data = new String(ah_buffer);
		}
		public final String ApplicationCryptogramGet() {
			return is_Cryptogram_Information_Data;
		}
	}
	public final class Tag9F32 {
		/**
		 *Issuer Public Key Exponent.
		 */
		private String is_Issuer_Public_Key_Exponent;
		public Tag9F32(byte[] ah_buffer) {
			Tag9F32Desmontar(ah_buffer);
		}
		private void Tag9F32Desmontar(byte[] ah_buffer) {
			is_Issuer_Public_Key_Exponent = new String(ah_buffer);
		}
		public final String IssuerPublicKeyExponentGet() {
			return is_Issuer_Public_Key_Exponent;
		}
	}
	public final class Tag9F36 {
		/**
		 *Application Transaction Count.
		 */
		private String is_Application_Transaction_Count;
		public Tag9F36(byte[] ah_buffer) {
			Tag9F36Desmontar(ah_buffer);
		}
		private void Tag9F36Desmontar(byte[] ah_buffer) {
			is_Application_Transaction_Count = new String(ah_buffer);
		}
		public final String ApplicationTransactionCountGet() {
			return is_Application_Transaction_Count;
		}
	}
	public final class Tag9F38 {
		/**
		 *PDOL.
		 */
		private String is_PDOL;
		public Tag9F38(byte[] ah_buffer) {
			Tag9F38Desmontar(ah_buffer);
		}
		private void Tag9F38Desmontar(byte[] ah_buffer) {
			// The PDOL is kept as hex text and not split into its entries.
			is_PDOL = new String(ah_buffer);
		}
		public final String PDOLGet() {
			return is_PDOL;
		}
	}
	public final class Tag9F42 {
		/**
		 *Application Currency Code.
		 */
		private String is_application_currency_code;
		public Tag9F42(byte[] ah_buffer) {
			Tag9F42Desmontar(ah_buffer);
		}
		private void Tag9F42Desmontar(byte[] ah_buffer) {
			// For a BCD currency code the hex text is the numeric code itself.
			is_application_currency_code = new String(ah_buffer);
		}
		public final String ApplicationCurrencyCodeGet() {
			return is_application_currency_code;
		}
	}
	public final class Tag9F44 {
		/**
		 *Application Currency Exponent.
		 */
		private String is_application_currency_Exponent;
		public Tag9F44(byte[] ah_buffer) {
			Tag9F44Desmontar(ah_buffer);
		}
		private void Tag9F44Desmontar(byte[] ah_buffer) {
			is_application_currency_Exponent = new String(ah_buffer);
		}
		public final String ApplicationCurrencyExponentGet() {
			return is_application_currency_Exponent;
		}
	}
	public final class Tag9F45 {
		/**
		 *Data Authentication Code.
		 */
		private String is_Data_Authentication_Code;
		public Tag9F45(byte[] ah_buffer) {
			Tag9F45Desmontar(ah_buffer);
		}
		private void Tag9F45Desmontar(byte[] ah_buffer) {
			is_Data_Authentication_Code = new String(ah_buffer);
		}
		public final String DataAuthenticationCodeGet() {
			return is_Data_Authentication_Code;
		}
	}
	public final class TagDF4B {
		/**
		 *Valor da Entidade.
		 */
		private String is_Valor_Entidade;
		public TagDF4B(byte[] ah_buffer) {
			TagDF4BDesmontar(ah_buffer);
		}
		private void TagDF4BDesmontar(byte[] ah_buffer) {
			// Kept as hex text, not decoded to characters, although the tag is registered with
			// format "ans".
			is_Valor_Entidade = new String(ah_buffer);
		}
		public final String ValorEntidadeGet() {
			return is_Valor_Entidade;
		}
	}
	public final class TagDF4D {
		/**
		 *Controller Area Network.
		 */
		private String is_Controller_Area_Network;
		public TagDF4D(byte[] ah_buffer) {
			TagDF4DDesmontar(ah_buffer);
		}
		private void TagDF4DDesmontar(byte[] ah_buffer) {
			// The free-area content is kept as hex text. It is registered with a size value of
			// 251.
			is_Controller_Area_Network = new String(ah_buffer);
		}
		public final String ControllerAreaNetworkGet() {
			return is_Controller_Area_Network;
		}
	}
	public final class TagDF4F {
		/**
		 *Data Limite para Autorização Offline.
		 */
		private String is_Data_Limite_autorizacao_Offline;
		public TagDF4F(byte[] ah_buffer) {
			TagDF4FDesmontar(ah_buffer);
		}
		private void TagDF4FDesmontar(byte[] ah_buffer) {
			// Date kept as hex text. For a BCD date the text is the digit string.
			is_Data_Limite_autorizacao_Offline = new String(ah_buffer);
		}
		public final String DataLimiteautorizacaoOfflineGet() {
			return is_Data_Limite_autorizacao_Offline;
		}
	}
	public final class TagDF52 {
		/**
		 *Dados livres para o Controle de Portaria.
		 */
		private String is_controle_portaria;
		public TagDF52(byte[] ah_buffer) {
			TagDF52Desmontar(ah_buffer);
		}
		private void TagDF52Desmontar(byte[] ah_buffer) {
			// Free data kept as hex text.
			is_controle_portaria = new String(ah_buffer);
		}
		public final String ControlePortariaGet() {
			return is_controle_portaria;
		}
	}
	public final class TagDF53 {
		/**
		 *Flags Operacionais do Controle de Portaria.
		 */
		private String is_flags_controle_portaria;
		public TagDF53(byte[] ah_buffer) {
			TagDF53Desmontar(ah_buffer);
		}
		private void TagDF53Desmontar(byte[] ah_buffer) {
			// DF53 to DF56 keep their flags as hex text with no bit splitting, unlike DF66 and
			// DF67.
			is_flags_controle_portaria = new String(ah_buffer);
		}
		public final String FlagsControlePortariaGet() {
			return is_flags_controle_portaria;
		}
	}
	public final class TagDF54 {
		/**
		 *Flags Gerais para o Controle de Portaria.
		 */
		private String is_flags_controle_portaria;
		public TagDF54(byte[] ah_buffer) {
			TagDF54Desmontar(ah_buffer);
		}
		private void TagDF54Desmontar(byte[] ah_buffer) {
			is_flags_controle_portaria = new String(ah_buffer);
		}
		public final String FlagsControlePortariaGet() {
			return is_flags_controle_portaria;
		}
	}
	public final class TagDF55 {
		/**
		 *Flags do Controle de Portaria - Saída.
		 */
		private String is_flags_controle_portaria;
		public TagDF55(byte[] ah_buffer) {
			TagDF55Desmontar(ah_buffer);
		}
		private void TagDF55Desmontar(byte[] ah_buffer) {
			is_flags_controle_portaria = new String(ah_buffer);
		}
		public final String FlagsControlePortariaGet() {
			return is_flags_controle_portaria;
		}
	}
	public final class TagDF56 {
		/**
		 *Flags do Controle de Portaria - Entrada.
		 */
		private String is_flags_controle_portaria;
		public TagDF56(byte[] ah_buffer) {
			TagDF56Desmontar(ah_buffer);
		}
		private void TagDF56Desmontar(byte[] ah_buffer) {
			is_flags_controle_portaria = new String(ah_buffer);
		}
		public final String FlagsControlePortariaGet() {
			return is_flags_controle_portaria;
		}
	}
	public final class TagDF57 {
		/**
		 *Informações adicionais sobre os rendimentos.
		 */
		private VeSDecimal in_casa_decimal_rendimento;
		private VeSInteger in_ruf;
		public TagDF57(byte[] ah_buffer) {
			TagDF57Desmontar(ah_buffer);
		}
		private final void TagDF57Desmontar(byte[] ah_buffer) {
			// Hex characters over 2 give bytes, and over 2 again give two-byte records. A
			// 4-character value such as "0200" gives 1, and anything shorter gives 0 and leaves
			// both fields null.
			int ln_quantidade_registro = (ah_buffer.length/2)/2;
			if(ln_quantidade_registro > 0 ) {
				// The first two hex characters are given to VeSDecimal with the arguments false
				// and 2.
				in_casa_decimal_rendimento = new VeSDecimal(new String(ah_buffer, 0, 2), false, 2);
				// The next two hex characters go into a separate field that has no getter.
				in_ruf = new VeSInteger(new String(ah_buffer, 2, 2));
			}
		}
		public final VeSDecimal InformacaoRendimento() {
			return in_casa_decimal_rendimento;
		}
	}
	public final class TagDF5C {
		/**
		 *Endereço fiscal do Cliente.
		 */
		private String is_Endereco_Cliente;
		public TagDF5C(byte[] ah_buffer) {
			TagDF5CDesmontar(ah_buffer);
		}
		private void TagDF5CDesmontar(byte[] ah_buffer) {
			// Address kept as hex text. The getter returns this DF5C text under the name it shares
			// with the portaria classes.
			is_Endereco_Cliente = new String(ah_buffer);
		}
		public final String FlagsControlePortariaGet() {
			return is_Endereco_Cliente;
		}
	}
	public final class TagDF5D {
		/**
		 *Nome do Motorista.
		 */
		private String is_nome_motorista;
		public TagDF5D(byte[] ah_buffer) {
			TagDF5DDesmontar(ah_buffer);
		}
		private void TagDF5DDesmontar(byte[] ah_buffer) {
			// Decoded from hex to characters with the default charset, like 5F20.
			is_nome_motorista = new String( VeSUtil.HexaToByte(ah_buffer));
		}
		public final String NomeMotoristaGet() {
			return is_nome_motorista;
		}
	}
	public final class TagDF5E {
		/**
		 *Código do Motorista.
		 */
		private VeSInteger in_motorista;
		public TagDF5E(byte[] ah_buffer) {
			TagDF5EDesmontar(ah_buffer);
		}
		private void TagDF5EDesmontar(byte[] ah_buffer) {
			// DF5E is registered with format "n". The hex text of a BCD-packed numeric field is
			// already its decimal digits, so bytes 00 12 34 arrive as "001234" and reach
			// VeSInteger as that text.
			in_motorista = new VeSInteger(new String(ah_buffer));
		}
		public final VeSInteger CodigoMotoristaGet() {
			return in_motorista;
		}
	}
	public final class TagDF5F {
		/**
		 *Contador de transações offline consecutivas.
		 */
		private String is_contador_trasnsacao;
		public TagDF5F(byte[] ah_buffer) {
			TagDF5FDesmontar(ah_buffer);
		}
		private void TagDF5FDesmontar(byte[] ah_buffer) {
			// Counter kept as hex text, e.g. "0A" rather than 10.
			is_contador_trasnsacao = new String(ah_buffer);
		}
		public final String ContadortrasnacaoOfflineGet() {
			return is_contador_trasnsacao;
		}
	}
	public final class TagDF60 {
		/**
		 *Código identificador do Cliente.
		 */
		private VeSInteger in_codigo_cliente;
		public TagDF60(byte[] ah_buffer) {
			TagDF60Desmontar(ah_buffer);
		}
		private void TagDF60Desmontar(byte[] ah_buffer) {
			// Same BCD-digits-as-text handling as DF5E.
			in_codigo_cliente = new VeSInteger(new String(ah_buffer));
		}
		public final VeSInteger CodigoIdentificadorClienteGet() {
			return in_codigo_cliente;
		}
	}
	public final class TagDF61 {
		/**
		 *Versão dos parâmetros do cartão.
		 */
		private String is_issuer_script_identifier;
		public TagDF61(byte[] ah_buffer) {
			TagDF61Desmontar(ah_buffer);
		}
		private final void TagDF61Desmontar(byte[] ah_buffer) {
			// Kept as hex text. The constructor's description ties it to the issuer script
			// identifier.
			is_issuer_script_identifier = new String(ah_buffer);
		}
		public final String ScriptNumeroSerie() {
			return is_issuer_script_identifier;
		}
	}
	public final class TagDF62 {
		/**
		 *Código da Entidade.
		 */
		private VeSInteger in_codigo_entidade;
		public TagDF62(byte[] ah_buffer) {
			TagDF62Desmontar(ah_buffer);
		}
		private final void TagDF62Desmontar(byte[] ah_buffer) {
			// Same BCD-digits-as-text handling as DF5E.
			in_codigo_entidade = new VeSInteger(new String(ah_buffer));
		}
		public final VeSInteger CodigoEntidade() {
			return in_codigo_entidade;
		}
	}
	public final class TagDF63 {
		/**
		 *Código do Grupo de Cartões.
		 */
		private VeSInteger in_codigo_grupo_cartao;
		public TagDF63(byte[] ah_buffer) {
			TagDF63Desmontar(ah_buffer);
		}
		private final void TagDF63Desmontar(byte[] ah_buffer) {
			// Same handling. With up to 16 digits the text may be longer than an int holds, so
			// range handling depends on VeSInteger.
			in_codigo_grupo_cartao = new VeSInteger(new String(ah_buffer));
		}
		public final VeSInteger CodigoGrupoCartaoGet() {
			return in_codigo_grupo_cartao;
		}
	}
	public final class TagDF64 {
		/**
		 *Código do produto.
		 */
		private String is_codigo_produto;
		public TagDF64(byte[] ah_buffer) {
			TagDF64Desmontar(ah_buffer);
		}
		private final void TagDF64Desmontar(byte[] ah_buffer) {
			// Kept as String, so leading zeros in the product code survive.
			is_codigo_produto = new String(ah_buffer);
		}
		public final String CodigoProdutoGet() {
			return is_codigo_produto;
		}
	}
	public final class TagDF65 {
		/**
		 *Data/hora da última transação offline de cada serviço.
		 */
		private String[] is_Data_Hora;
		public TagDF65(byte[] ah_buffer) {
			TagDF65Desmontar(ah_buffer);
		}
		private final void TagDF65Desmontar(byte[] ah_buffer) {
					// Splits into five fixed 6-character (3-byte) slices at offsets 0, 6, 12, 18
					// and 24, so at least 30 hex characters are needed. A shorter value makes a
					// String constructor throw.
					is_Data_Hora = new String[5];
					is_Data_Hora[0] = new String(ah_buffer, 0,6);
					is_Data_Hora[1] = new String(ah_buffer, 6,6);
					is_Data_Hora[2] = new String(ah_buffer, 12,6);
					is_Data_Hora[3] = new String(ah_buffer, 18,6);
					is_Data_Hora[4] = new String(ah_buffer, 24,6);
		}
		public final String DataHoraUltimaTransacaoOfflineGet(int an_index) {
			// Valid indexes are 0 to 4. Any other index throws ArrayIndexOutOfBoundsException.
			return is_Data_Hora[an_index];
		}
	}
	/**
	 * Flags do serviço de Controle de Frota.
	 */
	public final class TagDF66 {
		/**
		 * Boxed flags, each null until decoding runs. Each comes from one position or group in the
		 * 16-character bit string built below, where index 0 is the leftmost character.
		 */
		private Boolean ib_solicita_horimetro;
		private Boolean ib_solicita_hodometro;
		private Boolean ib_controle_autonomia;
		private Boolean ib_controla_horimetro;
		private Boolean ib_controla_hodometro;
		private Boolean ib_combinacao_nao_permitida;
		private Boolean ib_verifica_placa;
		private Boolean ib_km_incorreta;
		private Boolean ib_nao_verifica;
		private Boolean ib_ciu_magnetico;
		private Boolean ib_digitacao_codigo;
		private Boolean ib_ciu_magnetico_senha;
		private Boolean ib_motorista_fixo;
		private Boolean ib_digitacao_codigo_senha;
		private Boolean ib_impede_abastecimento_acima_capacidade;
		private Boolean ib_ignora_capacidade_maxima_tanque;
		private Boolean ib_somente_motorista_unico;
		private Boolean ib_multiplo_motorista;
		public TagDF66(byte[] ah_buffer) {
			TagDF66Desmontar(ah_buffer);
		}
		private void TagDF66Desmontar(byte[] ah_buffer) {
			// Parses the hex text as an int and writes it in binary, widened by VeSString.Align to
			// 16 characters filled with "0". For "C410" the string is 1100010000010000, already 16
			// characters long.
			String ls_flag_controle = VeSString.Align(Integer.toBinaryString(Integer.parseInt(new String(ah_buffer), 16)), 16, 2, "0");
			// In the C410 example, bits 0 and 1 are both 1, so both the horímetro and the
			// hodômetro are requested.
			ib_solicita_horimetro = (ls_flag_controle.charAt(0) == '1');
			ib_solicita_hodometro = (ls_flag_controle.charAt(1) == '1');
			// Bits 2 and 3 form one field. Any nonzero value turns autonomy control on, and the
			// three lines after it name which nonzero code was seen. C410 has 00 there, so all
			// four are false.
			ib_controle_autonomia = (!ls_flag_controle.substring(2,4).equals("00"));
			ib_controla_horimetro = (ls_flag_controle.substring(2,4).equals("10"));
			ib_controla_hodometro = (ls_flag_controle.substring(2,4).equals("01"));
			ib_combinacao_nao_permitida = (ls_flag_controle.substring(2,4).equals("11"));
			ib_verifica_placa = (ls_flag_controle.charAt(4) == '1');
			// C410 has a 1 at bit 5, so this flag is true.
			ib_km_incorreta = (ls_flag_controle.charAt(5) == '1');
			// Bits 6 and 7 form a 2-bit code, and exactly one of these four flags is true. C410
			// has 00, which selects the "não verifica" case.
			ib_nao_verifica = (ls_flag_controle.substring(6,8).equals("00"));
			ib_ciu_magnetico = (ls_flag_controle.substring(6,8).equals("01"));
			ib_digitacao_codigo = (ls_flag_controle.substring(6,8).equals("10"));
			ib_ciu_magnetico_senha = (ls_flag_controle.substring(6,8).equals("11"));
			// Bits 8 to 10 form a 3-bit code, and only 001 and 010 are recognized. Any other code,
			// such as C410's 000, leaves both flags false.
			ib_motorista_fixo = (ls_flag_controle.substring(8,11).equals("001"));
			ib_digitacao_codigo_senha = (ls_flag_controle.substring(8,11).equals("010"));
			// Bit 11 picks one of two opposite flags. C410 has 1 there, so the tank-capacity limit
			// is ignored.
			ib_impede_abastecimento_acima_capacidade = (ls_flag_controle.charAt(11) == '0');
			ib_ignora_capacidade_maxima_tanque = (ls_flag_controle.charAt(11) == '1');
			// Bit 12 also picks one of two opposite flags. C410 has 0, so only a single driver is
			// allowed. Bits 13 to 15 are not read.
			ib_somente_motorista_unico = (ls_flag_controle.charAt(12) == '0');
			ib_multiplo_motorista = (ls_flag_controle.charAt(12) == '1');
		}
		public final Boolean SolicitaHorimetro() {
			return ib_solicita_horimetro;
		}
		public final Boolean SolicitaHodometro() {
			return ib_solicita_hodometro;
		}
		public final Boolean ControleAutonomia() {
			return ib_controle_autonomia;
		}
		public final Boolean ControlaHorimetro() {
			return ib_controla_horimetro;
		}
		public final Boolean ControlaHodometro() {
			return ib_controla_hodometro;
		}
		public final Boolean CombinacaoNaoPermitida() {
			return ib_combinacao_nao_permitida;
		}
		public final Boolean VerificaPlaca() {
			return ib_verifica_placa;
		}
		public final Boolean PermiteKmHrIncorreta() {
			return ib_km_incorreta;
		}
		public final Boolean NaoVerificaMotorista() {
			return ib_nao_verifica;
		}
		public final Boolean CiuMagnetico() {
			return ib_ciu_magnetico;
		}
		public final Boolean DigitacaoCodigo() {
			return ib_digitacao_codigo;
		}
		public final Boolean CiuMagneticoComSenha() {
			return ib_ciu_magnetico_senha;
		}
		public final Boolean MotoristaFixo() {
			return ib_motorista_fixo;
		}
		public final Boolean DigitacaoCodigoComSenha() {
			return ib_digitacao_codigo_senha;
		}
		public final Boolean AbastecimentoAcimaCapacidade() {
			return ib_impede_abastecimento_acima_capacidade;
		}
		public final Boolean IgnoraCapacidadeMaximaTanque() {
			return ib_ignora_capacidade_maxima_tanque;
		}
		public final Boolean MotoristaUnico() {
			return ib_somente_motorista_unico;
		}
	}
	/**
	 * Flags gerais.
	 */
	public final class TagDF67 {
		/**
		 * Indicador de cartao para Veiculo ou Equipamento.. 
		 */
		private boolean ib_veiculo_equipamento;
		/**
		 * Indicador de cartao para Pessoa. 
		 */
		private boolean ib_pessoa;
		/**
		 * Indicador se verifica o código de veiculo. 
		 */
		private boolean ib_verifica_codigo_veiculo;
		/**
		 * Indicador se permite transações offline.
		 */
		private boolean ib_permite_transacao_offline;
		
		/**
		 * Only the top four bits of the 16-bit flag string are read.
		 */
		public TagDF67(byte[] ah_buffer) {
			TagDF67Desmontar(ah_buffer);
		}
		private void TagDF67Desmontar(byte[] ah_buffer) {
			// Same hex to 16-character binary conversion as DF66.
			String ls_conteudo = VeSString.Align(Integer.toBinaryString(Integer.parseInt(new String(ah_buffer), 16)), 16, 2, "0");
			// Bits 0 and 1 form a code: 00 marks a vehicle or equipment card and 01 a person card.
			// Codes 10 and 11 leave both false. For "D000" the bits are 1101..., so neither type
			// is set, bit 2 is 0 and bit 3 allows offline transactions.
			ib_veiculo_equipamento = ls_conteudo.substring(0, 2).equals("00");
			ib_pessoa = ls_conteudo.substring(0, 2).equals("01");
			ib_verifica_codigo_veiculo = ls_conteudo.charAt(2) == '1';
			ib_permite_transacao_offline = ls_conteudo.charAt(3) == '1';
		}
		public final boolean CartaoTipoVeiculoEquipamento() {
			return ib_veiculo_equipamento;
		}
		public final boolean PortadorCartaoPessoa() {
			return ib_pessoa;
		}
		public final boolean VerificaCodigoVeiculo() {
			return ib_verifica_codigo_veiculo;
		}
		public final boolean PermiteTransacaoOffline() {
			return ib_permite_transacao_offline;
		}
	}
	/**
	 * Informações sobre os rendimentos.
	 */
	public final class TagDF69 {
		/**
		 * qual a unidade de medida.
		 */
		private String is_unidade_medida;
		/**
		 * Yield read from a hex byte, so it is between 0 and 255.
		 */
		private VeSInteger in_rendimento;
		
		public TagDF69(byte[] ah_buffer) {
			TagDF69Desmontar(ah_buffer);
		}
		private final void TagDF69Desmontar(byte[] ah_buffer) {
			// Byte count of the value, from the hex-character length divided by 2.
			int ln_tamanho_conteudo = ah_buffer.length/2;
			int ln_posicao = 0;
			// An empty value leaves both fields null.
			if(ah_buffer.length > 0) {
				// Both branches read the same two fields. The only difference is that the 4-byte
				// branch also moves the position past the second field.
				if(ln_tamanho_conteudo == 4) {
					is_unidade_medida = new String(ah_buffer, ln_posicao, 2);
					ln_posicao += 2;
					// The second hex byte is parsed with radix 16, so "01320000" gives unit "01"
					// and yield 0x32 = 50.
					in_rendimento = new VeSInteger(Integer.parseInt(new String(ah_buffer, ln_posicao, 2),16));
					ln_posicao += 2;
				}
				else {
					is_unidade_medida = new String(ah_buffer, ln_posicao, 2);
					ln_posicao += 2;
					in_rendimento = new VeSInteger(Integer.parseInt(new String(ah_buffer, ln_posicao, 2),16));
				}
			}
		}
		public final String UnidadeMedida() {
			return is_unidade_medida;
		}
		public final VeSInteger Rendimento() {
			return in_rendimento;
		}
	}
	/**
	 * Informações sobre os tanques.
	 */
	public final class TagDF6A {
		/**
		 * qual a unidade de medida.
		 */
		private VeSInteger[] in_unidade_medida;
		
		/**
		 * capacidade do tanque.
		 */
		private VeSInteger[] in_capacidade_tanque;
		
		/**
		 * verifica se a mercadoria está sendo usada ou não.
		 */
		private boolean[] ib_mercadoria_verificacao_tanque;
		
		public TagDF6A(byte[] ah_buffer) {
				TagDF6ADesmontar(ah_buffer);
		}
		private final void TagDF6ADesmontar(byte[] ah_buffer) {
			String ls_conteudo = new String(ah_buffer);
			int ln_posicao = 0;
			if(ls_conteudo.length() > 0) {
				// Records are 7 bytes, i.e. 14 hex characters. Hex length divided by 7 and then by
				// 2 counts them, so 14 or 27 characters give one record.
				int ln_tamanho_dados_coleta = ((ls_conteudo.length()/7)/2);
				in_unidade_medida = new VeSInteger[ln_tamanho_dados_coleta];
				in_capacidade_tanque = new VeSInteger[ln_tamanho_dados_coleta];
				ib_mercadoria_verificacao_tanque = new boolean[ln_tamanho_dados_coleta];
				for(int ln_indice = 0; ln_indice < ln_tamanho_dados_coleta; ln_indice++) {
					// Each record starts with 4 hex characters that hold the unit, given to
					// VeSInteger as text.
					in_unidade_medida[ln_indice] = new VeSInteger(new String(ah_buffer, ln_posicao, 4));
					ln_posicao += 4;
					// The next hex byte is the tank capacity, parsed with radix 16, so "3C" gives
					// 60. The remaining 8 characters (4 bytes) of the record are expanded into
					// booleans by ByteToBoolean.
					in_capacidade_tanque[ln_indice] = new VeSInteger(Integer.parseInt(new String(ah_buffer, ln_posicao, 2),16));
					ln_posicao += 2;
					ib_mercadoria_verificacao_tanque = VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(new String(ah_buffer, ln_posicao, 8)));
					ln_posicao += 8;
				}
			}
		}
		/**
		 * @return Unidade de Medida.
		 */
		public final VeSInteger[] UnidadeMedida() {
			return in_unidade_medida;
		}
		/**
		 * @return Capacidade do Tanque.
		 */
		public final VeSInteger[] CapacidadeTanque() {
			return in_capacidade_tanque;
		}
		/**
		 * @return Mercadoria usada.
		 */
		public final boolean[] MercadoriaUsada() {
			return ib_mercadoria_verificacao_tanque;
		}
	}
	/**
	 * Número do Cartão Estoque.
	 */
	public final class TagDF6B {
		/**
		 * numero do cartao estoque
		 */
		private String is_numero_cartao_estoque;
		
		public TagDF6B(byte[] ah_buffer) {
			TagDF6BDesmontar(ah_buffer);
		}
		private final void TagDF6BDesmontar(byte[] ah_buffer) {
			// Kept as hex text. For a BCD card number that is its digit string.
			is_numero_cartao_estoque = new String(ah_buffer);
		}
		public final String NumeroCartaoEstoque() {
			return is_numero_cartao_estoque;
		}
	}
	
	/**
	 * Lista de serviços aceitos.
	 */
	public final class TagDF6C {
		/**
		 * Filled from the first service entry only. Empty input leaves every field null.
		 */
		private VeSInteger in_codigo_servico;
		private Boolean ib_imprime_saldo_comprovante;
		private Boolean ib_permite_transacao_dia_util;
		private Boolean ib_permite_transacao_sabado;
		private Boolean ib_permite_transacao_domingo;
		private Boolean ib_realiza_controle_mercadoria;
		private Boolean ib_permite_varias_mercadorias;
		private String is_ruf;
		private VeSInteger in_valor_maximo_transacao_offline;
		private VeSInteger in_valor_minimo_permitido_transacao_offline;
		
		
		public TagDF6C(byte[] ah_buffer) {
			TagDF6CDesmontar(ah_buffer);
		}
		private void TagDF6CDesmontar(byte[] ah_buffer) {
			if(ah_buffer.length > 0) {
				String ls_lista_servico = "";
				// Starts at character 2, so the value's first byte is skipped before the service
				// code.
				int ln_posicao = 2;
				in_codigo_servico = new VeSInteger(new String(ah_buffer, ln_posicao, 2));
				ln_posicao += 2;
				// Four hex characters (2 bytes) of service flags, widened to 16 binary characters.
				// With "FC00" the string is 1111110000000000, so the first six flags below are all
				// true.
				ls_lista_servico = VeSString.Align(Integer.toBinaryString(Integer.parseInt(new String(ah_buffer, ln_posicao, 4),16)), 16, 2, "0");
				ln_posicao += 4;
				ib_imprime_saldo_comprovante = ls_lista_servico.charAt(0) == '1';
				ib_permite_transacao_dia_util = ls_lista_servico.charAt(1) == '1';
				ib_permite_transacao_sabado = ls_lista_servico.charAt(2) == '1';
				ib_permite_transacao_domingo = ls_lista_servico.charAt(3) == '1';
				ib_realiza_controle_mercadoria = ls_lista_servico.charAt(4) == '1';
				ib_permite_varias_mercadorias = ls_lista_servico.charAt(5) == '1';
				is_ruf = ls_lista_servico.substring(5, 15);
				// Eight hex characters are given to VeSInteger as text, not parsed with radix 16.
				in_valor_maximo_transacao_offline = new VeSInteger(new String(ah_buffer, ln_posicao, 8));
				ln_posicao += 8;
				// The entry takes 20 hex characters in total (2 skipped, 2 code, 4 flags, 8
				// maximum, 4 minimum). Any further entries in the value are not read.
				in_valor_minimo_permitido_transacao_offline = new VeSInteger(new String(ah_buffer, ln_posicao, 4));
				ln_posicao += 4;
				}
			}
		public final VeSInteger CodigoServico() {
			return in_codigo_servico;
		}
		public final Boolean ImprimirSaldoComprovante() {
			return ib_imprime_saldo_comprovante;
		}
		public final Boolean PermiteTransacaoDiaUtil() {
			return ib_permite_transacao_dia_util;
		}
		public final Boolean PermiteTransacaoSabado() {
			return ib_permite_transacao_sabado;
		}
		public final Boolean PermiteTransacaoDomingo() {
			return ib_permite_transacao_domingo;
		}
		public final Boolean ControleMercadoria() {
			return ib_realiza_controle_mercadoria;
		}
		public final Boolean MultiploProduto() {
			return ib_permite_varias_mercadorias;
		}
		public final VeSInteger ValorMaximoTransacaoOffline() {
			return in_valor_maximo_transacao_offline;
		}
		public final VeSInteger ValorMinimoTransacaoOffline() {
			return in_valor_minimo_permitido_transacao_offline;
		}
	}
	/**
	 * Mercadorias permitidas.
	 */
	public final class TagDF6D {
		/**
		 * Mercadorias permitidas, em hexadecimal.
		 */
		private String is_mercadoria_permitida;
		
		/**
		 * Stores the hex text. The getter decodes it into booleans on each call.
		 */
		public TagDF6D(byte[] ah_buffer) {
			is_mercadoria_permitida = new String(ah_buffer);
		}
		public final boolean[] MercadoriaPermitida() {
			// Each byte of the list becomes booleans through ByteToBoolean. Invalid hex only fails
			// when this getter is called.
			return VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(is_mercadoria_permitida));
		}
	}
	
	/**
	 * Nome do Consolidador.
	 */
	public final class TagDF6E {
		/**
		 * Consolidador.
		 */
		private String is_consolidador;
		
		public TagDF6E(byte[] ah_buffer) {
			TagTagDF6EDesmontar(ah_buffer);
		}
		private void TagTagDF6EDesmontar(byte[] ah_buffer) {
			// Decoded from hex to characters with the default charset, like 5F20.
			is_consolidador = new String(VeSUtil.HexaToByte(ah_buffer));
		}
		public final String getConsolidador(){
			return is_consolidador;
		}
	}
	
	/**
	 * Quantidade de transações offline.
	 */
	public final class TagDF6F {
		/**
		 * Quantidade de transações offline.
		 */
		private String is_quantidade_transacao_offline;
		
		public TagDF6F(byte[] ah_buffer) {
			TagTagDF6FDesmontar(ah_buffer);
		}
		private void TagTagDF6FDesmontar(byte[] ah_buffer) {
			// Quantity kept as hex text.
			is_quantidade_transacao_offline= new String(ah_buffer);
		}
		public final String QuantidadeTransacaoOfflineGet(){
			return is_quantidade_transacao_offline;
		}
	}
	
	/**
	 * Quantidade de dígitos do hodômetro / horímetro.
	 */
	public final class TagDF70 {
		/**
		 * Quantidade máxima de dígitos do horímetro.
		 */
		private VeSInteger in_quantidade_digito_horimetro;
		/**
		 * Quantidade máxima de dígitos do hodômetro.
		 */
		private VeSInteger in_quantidade_digito_hodometro;
		
		public TagDF70(byte[] ah_buffer) {
			TagDF70Desmontar(ah_buffer);
		}
		private final void TagDF70Desmontar(byte[] ah_buffer) {
			// Each of the first two hex characters is one count. A value "57" gives 5 horímetro
			// digits and 7 hodômetro digits.
			in_quantidade_digito_horimetro = new VeSInteger(new String(ah_buffer, 0, 1));
			in_quantidade_digito_hodometro = new VeSInteger(new String(ah_buffer, 1, 1));
		}
		/**
		 * @return qunatidade mximo digitos do horimetro.
		 */
		public final VeSInteger QuantidadeDigitoHorimetro() {
			return in_quantidade_digito_horimetro;
		}
		/**
		 * 
		 * @return qunatidade mximo digitos do hodometro.
		 */
		public final VeSInteger QuantidadeDigitoHodometro() {
			return in_quantidade_digito_hodometro;
		}
	}
	/**
	 * Quilometragem (ou valor do horímetro) atual.
	 */
	public final class TagDF73 {
		/**
		 * Horímetro / hodômetro.
		 */
		private VeSInteger in_quilometragem_horimetro;
		
		public TagDF73(byte[] ah_buffer) {
			TagDF73Desmontar(ah_buffer);
		}
		private final void TagDF73Desmontar(byte[] ah_buffer) {
			// Same BCD-digits-as-text handling as DF5E. Bytes 00 01 23 45 67 arrive as
			// "0001234567".
			in_quilometragem_horimetro = new VeSInteger(new String(ah_buffer));
		}
		/**
		 * @return Quilometragem.
		 */
		public final VeSInteger QuilometragemHorimetro() {
			return in_quilometragem_horimetro;
		}
	}
	/**
	 * Ramos de atividade específicos permitidos pelo cartão.
	 */
	public final class TagDF74 {
		/**
		 * Ramos de atividade permitidos, em hexadecimal.
		 */
		private String is_ramo_atividade;
		public TagDF74(byte[] ah_buffer) {
			TagDF74Desmontar(ah_buffer);
		}
		
		private void TagDF74Desmontar(byte[] ah_buffer) {
			// Stored as hex text. The getter turns it into booleans with the same decoding as
			// DF6D.
			is_ramo_atividade=new String(ah_buffer);
		}
		public final boolean[] RamoAtividadeGet(){
			return VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(is_ramo_atividade));
		}
	}
	/**
	 * Tipos de mercadorias permitidas.
	 */
	public final class TagDF75 {
		private String is_tipo_mercadoria;
		
		public TagDF75(byte[] ah_buffer) {
			TagDF75Desmontar(ah_buffer);
		}
		private void TagDF75Desmontar(byte[] ah_buffer) {
			// Stored as hex text and decoded to booleans in the getter, as with DF6D and DF74.
			is_tipo_mercadoria=new String(ah_buffer);
		}
		public final boolean[] TipoMercadoria(){
			return VeSUtil.ByteToBoolean(VeSUtil.HexaToByte(is_tipo_mercadoria));
		}
		
	}
	/**
	 * Dados livres.
	 */
	public final class TagDF77 {
		/**
		 * Parallel arrays with one slot per free-data record, filled by index in the same loop.
		 */
		private VeSInteger[] in_codigo_dado_livre;
		private VeSInteger[] in_tamanho_minimo;
		private VeSInteger[] in_tamanho_maximo;
		private VeSInteger[] in_tipo_captura;
		private String[] is_dados_livres;
		
		public TagDF77(byte[] ah_buffer) {
			TagDF77Desmontar(ah_buffer);
		}
		
		private final void TagDF77Desmontar(byte[] ah_buffer) {
			// Records are 19 bytes, i.e. 38 hex characters, read after a 4-character lead. Total
			// length is 4 + 38N, and dividing by 19 and then 2 gives N. For 42 characters: 42/19 =
			// 2, then 2/2 = 1.
			int ln_conteudo = (ah_buffer.length/19)/2;
			int ln_tamanho_buffer=0;
			String ls_lista_mascara="";
			in_codigo_dado_livre = new VeSInteger[ln_conteudo];
			in_tamanho_minimo = new VeSInteger[ln_conteudo];
			in_tamanho_maximo = new VeSInteger[ln_conteudo];
			in_tipo_captura = new VeSInteger[ln_conteudo];
			is_dados_livres = new String[ln_conteudo];
			// The first 4 hex characters (2 bytes) are skipped before the first record.
			ln_tamanho_buffer=4;
			for(int ln_posicao = 0; ln_posicao < ln_conteudo; ln_posicao++) {
				// The record code is 2 hex characters, given to VeSInteger as text.
				in_codigo_dado_livre[ln_posicao] = new VeSInteger(new String(ah_buffer, ln_tamanho_buffer, 2));
				ln_tamanho_buffer+=2;
				// The minimum and maximum sizes are one hex digit each, so each is between 0 and
				// 15.
				in_tamanho_minimo[ln_posicao] = new VeSInteger(Integer.parseInt(new String(ah_buffer,ln_tamanho_buffer, 1),16));
				ln_tamanho_buffer+=1;
				in_tamanho_maximo[ln_posicao] = new VeSInteger(Integer.parseInt(new String(ah_buffer,ln_tamanho_buffer, 1),16));
				ln_tamanho_buffer+=1;
				// The mask byte is widened to 8 binary characters. For "40" that is 01000000.
				ls_lista_mascara = (VeSString.Align( Integer.toBinaryString( Integer.parseInt(new String((ah_buffer),ln_tamanho_buffer, 2),16) ), 8, 2, "0" ));
				// The top three mask bits select the capture type: 000 gives 6, 001 gives 0, 010
				// gives 1 and 011 gives 7. Everything else, such as "E0" with 111, ends in the
				// final 0, so the "40" example yields 1.
				in_tipo_captura[ln_posicao]= (ls_lista_mascara.substring(0,3).equals("000") ? new VeSInteger(6L):
					ls_lista_mascara.substring(0,3).equals("001") ? new VeSInteger(0L):
						ls_lista_mascara.substring(0,3).equals("010") ? new VeSInteger(1L):
							ls_lista_mascara.substring(0,3).equals("011") ? new VeSInteger(7L):
									ls_lista_mascara.substring(0,4).equals("0001") ? new VeSInteger(5L):new VeSInteger(0L) );
				// After the first record's header the offset is 4 + 2 + 1 + 1 + 2 = 10 hex
				// characters.
				ln_tamanho_buffer+=2;
				// Decodes the whole buffer to bytes and takes 16 bytes starting at the byte
				// offset, half the hex offset: 10/2 = 5 for the first record.
				is_dados_livres[ln_posicao]=new String(VeSUtil.HexaToByte(ah_buffer), (ln_tamanho_buffer/2), 16);//16 caracteres
				// Skips the 32 hex characters of text, so the next record begins at 42.
				ln_tamanho_buffer+=32;
			}
		}
		/**
		 * @return retorna dados livres.
		 */
		public final String[] MensagemDadoLivreGet() {
			// Each getter passes its array through ArrayNullRemove before returning it.
			return (String[])VeSUtil.ArrayNullRemove(is_dados_livres);
		}
		/**
		 * @return codigo dados livres.
		 */
		public final VeSInteger[] CodigoDadoLivreGet() {
			return (VeSInteger[])VeSUtil.ArrayNullRemove(in_codigo_dado_livre);
		}
		/**
		 * @return tamanho mimImo dados livres.
		 */
		public final VeSInteger[] TamanhoMinimoGet() {
			return (VeSInteger[])VeSUtil.ArrayNullRemove(in_tamanho_minimo);
		}
		/**
		 * @return tamnho mximo dados livres.
		 */
		public final VeSInteger[] TamanhoMaximoGet() {
			return (VeSInteger[])VeSUtil.ArrayNullRemove(in_tamanho_maximo);
		}
		/**
		 * @return tipos captura
		 */
		public final VeSInteger[] TipoCaptura() {
			return (VeSInteger[])VeSUtil.ArrayNullRemove(in_tipo_captura);
		}
		
	}
	/**
	 * tag que indica o estado do cartão.
	 *
	 */
	public final class TagDF7D {

		private String is_estado_cartao;


		public TagDF7D(byte[] ah_buffer) {
			TagTagDF7DDesmontar(ah_buffer);
		}

		private void TagTagDF7DDesmontar(byte[] ah_buffer) {
			// The state is kept as hex text and its bits are not decoded here.
			is_estado_cartao= new String(ah_buffer);
		}
		public final String EstadoCartaoGet(){
			return is_estado_cartao;
		}
	}
	/**
	 * Valores limites de aprovação de transações offline por serviço.
	 * 
	 *
	 */
	public final class TagDF7E {

		private VeSDecimal[] in_valore_limite;


		
		public TagDF7E(byte[] ah_buffer) {
			TagTagDF7EDesmontar(ah_buffer);
		}

		private void TagTagDF7EDesmontar(byte[] ah_buffer) {
			// Five limits of 8 hex characters (4 bytes) each, at offsets 0 to 32, which matches
			// the 20-byte size registered for DF7E. Shorter values throw.
			in_valore_limite = new VeSDecimal[5];
			// Each slice is parsed as a long with radix 16, so "000003E8" gives 1000, and is given
			// to VeSDecimal with false and 2.
			in_valore_limite[0] = new VeSDecimal(Long.parseLong(new String(ah_buffer, 0, 8), 16), false , 2);
			in_valore_limite[1] = new VeSDecimal(Long.parseLong(new String(ah_buffer, 8, 8), 16), false , 2);
			in_valore_limite[2] = new VeSDecimal(Long.parseLong(new String(ah_buffer, 16, 8), 16), false , 2);
			in_valore_limite[3] = new VeSDecimal(Long.parseLong(new String(ah_buffer, 24, 8), 16), false , 2);
			in_valore_limite[4] = new VeSDecimal(Long.parseLong(new String(ah_buffer, 32, 8), 16), false , 2);
		}
		/**
		 * @param an_index indice do servico
		 * @return valor limite
		 */
		public final VeSDecimal ValoreLimiteGet(int an_index) {
			// Valid service indexes are 0 to 4.
			return in_valore_limite[an_index];
		}
	}
	/**
	 * Versão dos applets do cartão.
	 *
	 */
	public final class TagDF7F {
		private String is_versao_applets;


		public TagDF7F(byte[] ah_buffer) {
			TagTagDF7FDesmontar(ah_buffer);
		}

		private void TagTagDF7FDesmontar(byte[] ah_buffer) {
			// Kept as hex text, so the two 2-byte versions stay joined in one 8-character string.
			is_versao_applets= new String(ah_buffer);
		}
		public final String VersaoAppletsCartaoGet(){
			return is_versao_applets;
		}
	}

}
