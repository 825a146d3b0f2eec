package lib.type;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Funções de texto usadas pelos chamadores (alinhar em largura fixa, tirar acentos, separar, recortar entre marcas...).
 */
public final class VeSString
{
	/** Alinhamentos de Align. */
	private static final int ESQUERDA = 1;
	private static final int DIREITA = 2;
	private static final int CENTRO = 3;

	/** Separador de Split(String), o mesmo de VeSUtil.ArrayToString(Object[]). */
	private static final String SEPARADOR = ";";

	private VeSString()
	{
	}

	/** Tira os acentos e a cedilha ("Ação" -> "Acao"). */
	public static String AcentoTirar( String as_texto )
	{
		// NFD splits "ç" into "c" plus a combining cedilla. Removing the marks (\p{M}) keeps the
		// base letters.
		return as_texto == null ? null : Normalizer.normalize( as_texto, Normalizer.Form.NFD ).replaceAll( "\\p{M}", "" );
	}

	/** Align com espaços. */
	public static String Align( String as_texto, int an_tamanho, int an_alinhamento )
	{
		return Align( as_texto, an_tamanho, an_alinhamento, " " );
	}

	/**
	 * O texto em an_tamanho colunas: 1 = à esquerda, 2 = à direita, 3 = centralizado. As sobras recebem o
	 * preenchimento repetido pela largura toda (ex.: "0" para zeros à esquerda, "/\" como moldura).
	 * Texto maior é cortado: à direita fica o fim dele, nos outros casos o começo. Texto null = vazio.
	 */
	public static String Align( String as_texto, int an_tamanho, int an_alinhamento, String as_preenchimento )
	{
		// A width of zero or less gives an empty text.
		if ( an_tamanho <= 0 )
			return "";
		if ( as_texto == null )
			as_texto = "";
		if ( as_texto.length() >= an_tamanho )
			return an_alinhamento == DIREITA ? as_texto.substring( as_texto.length() - an_tamanho ) : as_texto.substring( 0, an_tamanho );

		// The fill repeats over the whole width and is then cut: "/\" at width 5 gives "/\/\/".
		StringBuilder lo_texto = new StringBuilder( an_tamanho + as_preenchimento.length() );
		while ( lo_texto.length() < an_tamanho )
			lo_texto.append( as_preenchimento );
		lo_texto.setLength( an_tamanho );

		int ln_sobra = an_tamanho - as_texto.length();
		// Any value other than 2 or 3 aligns left. In the center case the extra column goes to the
		// right: "ab" in 5 starts at 1, giving " ab  ".
		int ln_inicio = an_alinhamento == DIREITA ? ln_sobra : an_alinhamento == CENTRO ? ln_sobra / 2 : 0;
		return lo_texto.replace( ln_inicio, ln_inicio + as_texto.length(), as_texto ).toString();
	}

	/** Cada palavra com a inicial maiúscula e o resto minúsculo ("REDE CIELO" -> "Rede Cielo"). */
	public static String CapitalLetterInitiateSet( String as_texto )
	{
		StringBuilder lo_texto = new StringBuilder( as_texto.toLowerCase() );
		// A word starts after any character that is not a letter or digit: "D'AGUA" gives
		// "D'Agua".
		for ( int ln_1 = 0; ln_1 < lo_texto.length(); ln_1++ )
			if ( Character.isLetterOrDigit( lo_texto.charAt( ln_1 ) ) && ( ln_1 == 0 || !Character.isLetterOrDigit( lo_texto.charAt( ln_1 - 1 ) ) ) )
				lo_texto.setCharAt( ln_1, Character.toUpperCase( lo_texto.charAt( ln_1 ) ) );
		return lo_texto.toString();
	}

	/** Troca todas as ocorrências (texto literal, não expressão regular). */
	public static String Replace( String as_texto, String as_procurado, String as_novo )
	{
		return as_texto.replace( as_procurado, as_novo );
	}

	/** Separa pelo ";". */
	public static String[] Split( String as_texto )
	{
		return Split( as_texto, SEPARADOR );
	}

	/** Separa pelo separador literal (as partes vazias do fim são descartadas, como em String.split). */
	public static String[] Split( String as_texto, String as_separador )
	{
		// Pattern.quote makes "." or "|" literal. "a;b;;" gives {"a", "b"}, and an empty text
		// gives {""}.
		return as_texto.split( Pattern.quote( as_separador ) );
	}

	public static String[] Split( String as_texto, char ac_separador )
	{
		return Split( as_texto, String.valueOf( ac_separador ) );
	}

	/** Separa em pedaços de an_tamanho caracteres (o último pode ser menor): ("0216", 2) -> {"02", "16"}. */
	public static String[] Split( String as_texto, int an_tamanho )
	{
		List<String> lo_partes = new ArrayList<String>();
		for ( int ln_1 = 0; ln_1 < as_texto.length(); ln_1 += an_tamanho )
			lo_partes.add( as_texto.substring( ln_1, Math.min( ln_1 + an_tamanho, as_texto.length() ) ) );
		return lo_partes.toArray( new String[lo_partes.size()] );
	}

	/**
	 * O texto entre a an_inicio-ésima ocorrência de as_inicio e a an_fim-ésima ocorrência de as_fim depois dela
	 * (sem as marcas); null se o texto é null ou alguma marca não existe. Ex.: ("a<x>1</x>", "<x>", 1, "</x>", 1) -> "1".
	 */
	public static String Substring( String as_texto, String as_inicio, int an_inicio, String as_fim, int an_fim )
	{
		if ( as_texto == null )
			return null;
		int ln_inicio = IndexOf( as_texto, as_inicio, an_inicio, 0 );
		if ( ln_inicio < 0 )
			return null;
		// The end search starts after the opening mark, so the two marks never overlap.
		ln_inicio += as_inicio.length();
		int ln_fim = IndexOf( as_texto, as_fim, an_fim, ln_inicio );
		return ln_fim < 0 ? null : as_texto.substring( ln_inicio, ln_fim );
	}

	/** Posição da an_ocorrencia-ésima ocorrência a partir de an_de, ou -1. */
	private static int IndexOf( String as_texto, String as_procurado, int an_ocorrencia, int an_de )
	{
		int ln_posicao = as_texto.indexOf( as_procurado, an_de );
		for ( int ln_1 = 1; ln_1 < an_ocorrencia && ln_posicao >= 0; ln_1++ )
			ln_posicao = as_texto.indexOf( as_procurado, ln_posicao + as_procurado.length() );
		return ln_posicao;
	}

	/** Tira os espaços (e outros brancos Unicode) do começo e do fim; null continua null. */
	public static String Trim( String as_texto )
	{
		// strip() also removes Unicode whitespace, which trim() keeps because it only removes
		// characters up to U+0020.
		return as_texto == null ? null : as_texto.strip();
	}
}
