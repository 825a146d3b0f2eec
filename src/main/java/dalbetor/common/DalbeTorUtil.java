package dalbetor.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.VeSUtil;
import lib.security.VBISecurity;
import lib.security.VBISecurityException;
import lib.type.VBIDatetime;
import lib.type.VeSInteger;
import lib.xml.VBIXml;

import dalbetor.exception.DalbeTorException;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaBitsConfiguracao;

/**
 * Rotinas comuns do V$Pague: tags EMV (BER-TLV), índice de AID ABECS, padrão de trilha do cartão,
 * mensagem removível do comprovante, variáveis do XML de configuração e a abertura dos dados de cartão
 * criptografados da transação.
 */
public class DalbeTorUtil
{
	/** Trecho do comprovante que só sai na primeira impressão. */
	private static final Pattern MENSAGEM_REMOVIVEL = Pattern.compile( "<" + DalbeTorClientUtil.MENSAGEM_REMOVIVEL + ">(.*?)</" + DalbeTorClientUtil.MENSAGEM_REMOVIVEL + ">", Pattern.DOTALL );

	/** Marca de um elemento XML: grupo 1 "/" no fechamento, grupo 2 o nome, grupo 3 "/" no elemento vazio. */
	private static final Pattern XML_MARCA = Pattern.compile( "<(/?)([A-Za-z_][\\w.\\-$]*)[^>]*?(/?)>" );

	//==============================================================================================================
	// EMV

	/** Tags (hexadecimal) e seus valores (hexadecimal) de um buffer TLV; os templates não são abertos. Dados incompletos no fim são ignorados. */
	public static Hashtable<String, String> EMVTagsDesformatar( byte[] ah_tlv )
	{
		Hashtable<String, String> lht_tags = new Hashtable<String, String>();
		int ln_posicao = 0;
		while ( ln_posicao < ah_tlv.length )
		{
			// 00 e FF entre os objetos são preenchimento
			if ( ah_tlv[ ln_posicao ] == 0x00 || ah_tlv[ ln_posicao ] == ( byte ) 0xFF )
			{
				// Padding bytes are skipped without producing a tag.
				ln_posicao++;
				continue;
			}
			int ln_tag_fim = TagFimGet( ah_tlv, ln_posicao );
			// The tag reached the end of the buffer with no length byte left.
			if ( ln_tag_fim >= ah_tlv.length )
				break;
			String ls_tag = VeSUtil.ByteToHexa( ah_tlv, ln_posicao, ln_tag_fim );
			ln_posicao = ln_tag_fim;

			// Tamanho: um byte, ou 81/82/... seguido da quantidade de bytes indicada
			int ln_tamanho = ah_tlv[ ln_posicao++ ] & 0xFF;
			// Long form: 81 B4 gives 180, and 82 01 00 gives 256. A bare 0x80 reads zero length
			// bytes, so the length is 0.
			if ( ( ln_tamanho & 0x80 ) != 0 )
			{
				int ln_bytes = ln_tamanho & 0x7F;
				if ( ln_posicao + ln_bytes > ah_tlv.length )
					break;
				ln_tamanho = 0;
				for ( int ln_1 = 0; ln_1 < ln_bytes; ln_1++ )
					ln_tamanho = ( ln_tamanho << 8 ) | ( ah_tlv[ ln_posicao++ ] & 0xFF );
			}
			if ( ln_posicao + ln_tamanho > ah_tlv.length )
				break;
			// If a tag repeats, the later value replaces the earlier one. Templates such as 70 or
			// 77 are stored whole as their hex value.
			lht_tags.put( ls_tag, VeSUtil.ByteToHexa( ah_tlv, ln_posicao, ln_posicao + ln_tamanho ) );
			ln_posicao += ln_tamanho;
		}
		return lht_tags;
	}

	/** Itens de uma DOL (ex.: CDOL1): { tag, tamanho em hexadecimal } na ordem da lista. */
	public static String[][] EMVTagsListDesformatar( byte[] ah_dol )
	{
		List<String[]> lo_itens = new ArrayList<String[]>();
		int ln_posicao = 0;
		while ( ln_posicao < ah_dol.length )
		{
			int ln_tag_fim = TagFimGet( ah_dol, ln_posicao );
			// In a DOL, every tag must be followed by its one-byte length. A list that ends right
			// after a tag throws here.
			lo_itens.add( new String[] { VeSUtil.ByteToHexa( ah_dol, ln_posicao, ln_tag_fim ), VeSUtil.ByteToHexa( ah_dol[ ln_tag_fim ] ) } );
			// The +1 skips the length byte, which is always a single byte in a DOL.
			ln_posicao = ln_tag_fim + 1;
		}
		return lo_itens.toArray( new String[ 0 ][] );
	}

	/** As tags de uma lista de tags em hexadecimal (ex.: "9F269F275F34"). */
	public static String[] EMVTagsListGet( String as_tags )
	{
		byte[] lh_tags = VeSUtil.HexaToByte( as_tags );
		List<String> lo_tags = new ArrayList<String>();
		int ln_posicao = 0;
		while ( ln_posicao < lh_tags.length )
		{
			int ln_tag_fim = TagFimGet( lh_tags, ln_posicao );
			lo_tags.add( VeSUtil.ByteToHexa( lh_tags, ln_posicao, ln_tag_fim ) );
			ln_posicao = ln_tag_fim;
		}
		return lo_tags.toArray( new String[ 0 ] );
	}

	/** TLV em hexadecimal das tags da lista, na ordem da lista; tag sem valor na tabela fica de fora. */
	public static String EMVTagsMontar( Hashtable<String, String> aht_tags, String[] as_lista )
	{
		StringBuilder ls_tlv = new StringBuilder();
		for ( String ls_tag : as_lista )
		{
			String ls_valor = aht_tags.get( ls_tag );
			if ( ls_valor == null )
				continue;
			// The value is in hex, so the byte count is half the number of characters.
			int ln_tamanho = ls_valor.length() / 2;
			ls_tlv.append( ls_tag );
			// Lengths of 128–255 need 81 plus one byte (200 gives "81C8"). From 256 they need 82
			// plus two bytes (300 gives "82012C").
			if ( ln_tamanho > 0xFF )
				ls_tlv.append( String.format( "82%04X", ln_tamanho ) );
			else if ( ln_tamanho > 0x7F )
				ls_tlv.append( String.format( "81%02X", ln_tamanho ) );
			else
				ls_tlv.append( String.format( "%02X", ln_tamanho ) );
			ls_tlv.append( ls_valor );
		}
		return ls_tlv.toString();
	}

	/** Posição seguinte ao último byte da tag: 1º byte xxx11111 continua, e cada byte seguinte com o bit 8 ligado também. */
	private static int TagFimGet( byte[] ah_buffer, int an_inicio )
	{
		int ln_posicao = an_inicio;
		// Multi-byte tags: 9F 26 gives 0x9F & 0x1F = 0x1F, so reading continues. 0x26 has bit 8
		// off, so the tag ends two bytes after the start. The loop also stops at the end of the
		// buffer.
		if ( ( ah_buffer[ ln_posicao++ ] & 0x1F ) == 0x1F )
			while ( ln_posicao < ah_buffer.length && ( ah_buffer[ ln_posicao++ ] & 0x80 ) == 0x80 )
				;
		return ln_posicao;
	}

	//==============================================================================================================
	// CARTÃO

	/** Inverso de DalbeTorClientUtil.AidAbecsIntToStrGet: "00" a "99", e acima de 99 letra + dígito ("A0" = 100, "Z9" = 359). */
	public static VeSInteger AidAbecsStrToIntGet( String as_indice )
	{
		char lc_primeiro = Character.toUpperCase( as_indice.charAt( 0 ) );
		if ( lc_primeiro >= 'A' && lc_primeiro <= 'Z' )
			return new VeSInteger( ( lc_primeiro - 'A' + 10 ) * 10L + Character.digit( as_indice.charAt( 1 ), 10 ) );
		return new VeSInteger( as_indice );
	}

	/**
	 * Número do cartão mascarado. Na máscara, as letras A a T mostram o 1º ao 20º dígito e as letras U a Z
	 * os seis últimos (Z = último), ex.: "ABCDEF?????WXYZ" mostra os 6 primeiros e os 4 últimos; os demais
	 * dígitos viram ac_substituto. Na máscara de edição cada '#' recebe o próximo dígito e os outros caracteres
	 * são copiados.
	 */
	public static String CartaoNumeroEditar( String as_cartao_numero, String as_mascara, String as_mascara_edicao, char ac_substituto )
	{
		int ln_tamanho = as_cartao_numero.length();
		boolean[] lb_mostrar = new boolean[ ln_tamanho ];
		for ( char lc_letra : as_mascara.toCharArray() )
		{
			// U to Z count back from the end. With 16 digits, U is position 10 and Z is position
			// 15. Letters beyond the number's length are ignored, as are any other characters.
			int ln_posicao = ( lc_letra >= 'A' && lc_letra <= 'T' ) ? lc_letra - 'A' : ( lc_letra >= 'U' && lc_letra <= 'Z' ) ? ln_tamanho - 1 - ( 'Z' - lc_letra ) : -1;
			if ( ln_posicao >= 0 && ln_posicao < ln_tamanho )
				lb_mostrar[ ln_posicao ] = true;
		}

		StringBuilder ls_editado = new StringBuilder();
		int ln_digito = 0;
		// The loop stops when the digits run out. Literal characters after the last digit are
		// dropped, and digits beyond the last '#' never appear.
		for ( int ln_1 = 0; ln_1 < as_mascara_edicao.length() && ln_digito < ln_tamanho; ln_1++ )
		{
			char lc_edicao = as_mascara_edicao.charAt( ln_1 );
			if ( lc_edicao == '#' )
			{
				ls_editado.append( lb_mostrar[ ln_digito ] ? as_cartao_numero.charAt( ln_digito ) : ac_substituto );
				ln_digito++;
			}
			else
				ls_editado.append( lc_edicao );
		}
		return ls_editado.toString();
	}

	/**
	 * O produto de um mapa de bits.
	 */
	public static String ProdutoGet( DalbeTorValorLojaBitsConfiguracao ao_bits )
	{
		return ao_bits.is_produto;
	}

	/**
	 * O padrão de trilha configurado como a constante CARTAO_TRILHA_PADRAO_* correspondente (os chamadores comparam com ==):
	 * null = indefinido; nome desconhecido = CARTAO_TRILHA_PADRAO_INVALIDO.
	 */
	public static String CartaoTrilhaPadraoVerificar( String as_padrao )
	{
		if ( as_padrao == null )
			return DalbeTorClientUtil.CARTAO_TRILHA_PADRAO_INDEFINIDO;
		for ( Object lo_padrao : DalbeTorClientUtil.CARTAO_TRILHA_PADRAO_RELACAO )
			if ( as_padrao.trim().equalsIgnoreCase( ( String ) lo_padrao ) )
				return ( String ) lo_padrao;
		return DalbeTorClientUtil.CARTAO_TRILHA_PADRAO_INVALIDO;
	}

	//==============================================================================================================
	// COMPROVANTE

	/**
	 * Trata a mensagem removível (&lt;MSG_REM&gt;...&lt;/MSG_REM&gt;) do comprovante:
	 * ab_remover (reimpressão) tira o trecho; senão só as marcas saem.
	 */
	public static String MensagemRemovivelTratar( String as_comprovante, boolean ab_remover )
	{
		// The non-greedy match handles each pair separately, and DOTALL lets a message span
		// several lines.
		return MENSAGEM_REMOVIVEL.matcher( as_comprovante ).replaceAll( ab_remover ? "" : "$1" );
	}

	//==============================================================================================================
	// XML DE CONFIGURAÇÃO

	/**
	 * Troca, em cada &lt;NomeSimplesDaClasse&gt; do XML, o valor do campo as_variavel (elemento filho direto) por ao_valor
	 * (null = elemento vazio); o campo é acrescentado quando não existe.
	 */
	public static String XmlVariableReplace( String ax_xml, Class<?> ac_class, String as_variavel, Object ao_valor )
	{
		String ls_elemento = "<" + as_variavel + ">" + ( ao_valor == null ? "" : XmlEscapar( ao_valor.toString() ) ) + "</" + as_variavel + ">";
		StringBuilder ls_xml = new StringBuilder();
		int ln_posicao = 0;
		for ( String ls_bloco : VBIXml.XmlListFound( ax_xml, ac_class ) )
		{
			// Each block is searched from the end of the previous one, so identical blocks map to
			// successive occurrences. The blocks must come in document order.
			int ln_inicio = ax_xml.indexOf( ls_bloco, ln_posicao );
			ls_xml.append( ax_xml, ln_posicao, ln_inicio ).append( XmlBlocoTrocar( ls_bloco, ac_class.getSimpleName(), as_variavel, ls_elemento ) );
			ln_posicao = ln_inicio + ls_bloco.length();
		}
		return ls_xml.append( ax_xml.substring( ln_posicao ) ).toString();
	}

	/** Troca (ou acrescenta no fim) o filho direto as_variavel do bloco &lt;as_classe&gt;...&lt;/as_classe&gt;. */
	private static String XmlBlocoTrocar( String as_bloco, String as_classe, String as_variavel, String as_elemento )
	{
		// This assumes the block is exactly "<Name>…</Name>" with no attributes. For "Loja" (4
		// letters), the content runs from 6 ("<Loja>") to length − 7 ("</Loja>").
		int ln_conteudo_fim = as_bloco.length() - as_classe.length() - 3;
		Matcher lo_marca = XML_MARCA.matcher( as_bloco ).region( as_classe.length() + 2, ln_conteudo_fim );
		int ln_nivel = 0;
		int ln_inicio = -1;
		while ( lo_marca.find() )
		{
			boolean lb_fechamento = ! lo_marca.group( 1 ).isEmpty();
			boolean lb_vazio = ! lo_marca.group( 3 ).isEmpty();
			// The match is checked before the level goes up. The field at level 0 records its
			// start, and its own closing tag brings the level back to 0. A same-named element
			// nested deeper is ignored.
			if ( ln_nivel == 0 && ! lb_fechamento && as_variavel.equals( lo_marca.group( 2 ) ) )
			{
				if ( lb_vazio )
					return as_bloco.substring( 0, lo_marca.start() ) + as_elemento + as_bloco.substring( lo_marca.end() );
				ln_inicio = lo_marca.start();
			}
			if ( lb_fechamento && --ln_nivel == 0 && ln_inicio >= 0 )
				return as_bloco.substring( 0, ln_inicio ) + as_elemento + as_bloco.substring( lo_marca.end() );
			if ( ! lb_fechamento && ! lb_vazio )
				ln_nivel++;
		}
		// The field was not found as a direct child, so it is added just before the closing tag of
		// the class.
		return as_bloco.substring( 0, ln_conteudo_fim ) + as_elemento + as_bloco.substring( ln_conteudo_fim );
	}

	private static String XmlEscapar( String as_texto )
	{
		// "&" is replaced first so the entities added afterwards are not escaped again.
		return as_texto.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
	}

	//==============================================================================================================
	// CRIPTOGRAFIA DOS DADOS DO CARTÃO

	/** Abre os dados de cartão criptografados por DalbeTorClientUtil.TransactionEncript; falha gera DalbeTorException. */
	public static void TransactionDecript( DalbeTorTransacao ao_transaction ) throws DalbeTorException
	{
		TransactionDecript( ao_transaction, false );
	}

	/**
	 * Inverso de DalbeTorClientUtil.TransactionEncript: cada campo é AES(chave, tamanho + bytes), e os campos String
	 * estão em hexadecimal. Com ab_falha_ignorar, o campo que não está criptografado (transação que não chegou
	 * a ser criptografada, ou resposta em claro) fica como está.
	 */
	public static void TransactionDecript( DalbeTorTransacao ao_transaction, boolean ab_falha_ignorar ) throws DalbeTorException
	{
		DalbeTorTransacao.TransacaoCartao lo_cartao = ao_transaction.TransacaoCartaoGet();
		if ( lo_cartao == null )
			return;

		byte[] lh_chave;
		try
		{
			lh_chave = TransactionDecriptKeyGet( ao_transaction );
		}
		catch ( Exception ex )
		{
			// If the key cannot be built and failures are ignored, every field is left untouched.
			if ( ab_falha_ignorar )
				return;
			throw new DalbeTorException( "Falha ao tentar descriptografar a transação", ex, 2 );
		}

		// Fields are opened one by one. Without ab_falha_ignorar, an exception partway leaves the
		// earlier fields already replaced by their plain values. With it, some fields may open
		// while others keep their encrypted form.
		lo_cartao.is_cartao_numero = TextoDecifrar( lh_chave, lo_cartao.is_cartao_numero, ab_falha_ignorar );
		lo_cartao.is_cvv2 = TextoDecifrar( lh_chave, lo_cartao.is_cvv2, ab_falha_ignorar );
		lo_cartao.ih_cartao_numero = BufferDecifrar( lh_chave, lo_cartao.ih_cartao_numero, ab_falha_ignorar );
		lo_cartao.ih_cartao_trilha1 = BufferDecifrar( lh_chave, lo_cartao.ih_cartao_trilha1, ab_falha_ignorar );
		lo_cartao.ih_cartao_trilha2 = BufferDecifrar( lh_chave, lo_cartao.ih_cartao_trilha2, ab_falha_ignorar );
		lo_cartao.ih_codigo_seguranca = BufferDecifrar( lh_chave, lo_cartao.ih_codigo_seguranca, ab_falha_ignorar );
	}

	/** A mesma chave de DalbeTorClientUtil: os 16 primeiros bytes do SHA-1 de hex(estabelecimento) + hex(loja). */
	private static byte[] TransactionDecriptKeyGet( DalbeTorTransacao ao_transaction ) throws VBISecurityException
	{
		// Each hashCode is an int widened to long, so a negative hash prints as 16 hex digits
		// ("ffffffff…") instead of 8. The encrypting side must build the string the same way or
		// the key will differ. A null establishment or store throws here and is handled as a key
		// failure by the caller.
		return ( byte[] ) VeSUtil.ArrayTruncate( VBISecurity.SHA1Compute( ( Long.toHexString( ao_transaction.is_estabelecimento.hashCode() ) + Long.toHexString( ao_transaction.is_loja.hashCode() ) ).getBytes() ), 0, 16 );
	}

	private static String TextoDecifrar( byte[] ah_chave, String as_campo, boolean ab_falha_ignorar ) throws DalbeTorException
	{
		if ( as_campo == null )
			return null;
		try
		{
			// The bytes are decoded with the platform default charset.
			return new String( Decifrar( ah_chave, VeSUtil.HexaToByte( as_campo ) ) );
		}
		catch ( Exception ex )
		{
			// When failures are ignored, the original hex text is kept.
			return DecifrarFalha( as_campo, ex, ab_falha_ignorar );
		}
	}

	private static byte[] BufferDecifrar( byte[] ah_chave, byte[] ah_campo, boolean ab_falha_ignorar ) throws DalbeTorException
	{
		if ( ah_campo == null )
			return null;
		try
		{
			return Decifrar( ah_chave, ah_campo );
		}
		catch ( Exception ex )
		{
			return DecifrarFalha( ah_campo, ex, ab_falha_ignorar );
		}
	}

	/** Campo que não abriu: fica como está (ab_falha_ignorar) ou gera o erro. */
	private static <T> T DecifrarFalha( T ao_campo, Exception ao_ex, boolean ab_falha_ignorar ) throws DalbeTorException
	{
		if ( ab_falha_ignorar )
			return ao_campo;
		throw new DalbeTorException( "Falha ao tentar descriptografar a transação", ao_ex, 2 );
	}

	/** AES e retira o byte de tamanho, conferindo-o. */
	private static byte[] Decifrar( byte[] ah_chave, byte[] ah_cifrado ) throws VBISecurityException
	{
		byte[] lh_aberto = VBISecurity.AESDecrypt( ah_chave, ah_cifrado );
		// The first byte must equal the count of bytes after it, so a field holds at most 255
		// bytes. For example, "1234" opens as 04 31 32 33 34. An empty result, or a wrong key that
		// produces a mismatched count, is treated as a failure.
		if ( lh_aberto.length == 0 || ( lh_aberto[ 0 ] & 0xFF ) != lh_aberto.length - 1 )
			throw new VBISecurityException( "Tamanho do campo descriptografado não confere" );
		return Arrays.copyOfRange( lh_aberto, 1, lh_aberto.length );
	}

	//==============================================================================================================
	// REGISTRO LOCAL DAS TRANSAÇÕES

	/**
	 * Registro local das últimas transações, gravado em disco pelo VSPagueClientLog: respostas por
	 * "perna;sequencial", as chaves de cada dia (para a limpeza), a estatística do PIN-pad e o período online.
	 */
	public static class TransactionResolve implements Serializable
	{
		/**
		 * The records are stored on disk with Java serialization. Changing this value or the field
		 * types makes previously written files unreadable.
		 */
		private static final long serialVersionUID = 1L;

		/** "perna;sequencial client" -> "data;sequencial;tipo;nsu;valor;resposta;rede;nsu rede". */
		public Map<String, String> io_respostas = new HashMap<String, String>();

		/** "yyyyMMdd" -> chaves de io_respostas gravadas no dia. */
		public Map<String, ArrayList<String>> io_datas = new HashMap<String, ArrayList<String>>();

		/** Estatística total do PIN-pad (chave 1). */
		public Map<Integer, Object> io_estatistica = new HashMap<Integer, Object>();

		/** Data da estatística do PIN-pad (chave 1). */
		public Map<Integer, String> io_estatistica_data = new HashMap<Integer, String>();

		/** Fim do período online da promoção. */
		public VBIDatetime id_periodo_online;
	}
}
