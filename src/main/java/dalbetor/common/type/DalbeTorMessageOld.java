/*
 * Builds a fixed catalog of numbered message texts once, in a static initializer, and formats them
 * on request. MessageGet(int) is the only way to get an instance: it looks the number up in the
 * shared map and throws for any number never registered. The instance toString overloads fill the
 * {n} placeholders from the arguments with a regex pass, then trim the result.
 */
package dalbetor.common.type;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Catálogo das mensagens do V$PagueClient, por número.
 * O texto pode ter os marcadores {0}, {1}..., preenchidos por toString(argumentos);
 * marcador sem argumento fica vazio.
 */
public final class DalbeTorMessageOld
{
	/**
	 * Keyed by message number and written only by Add during class initialization. A second Add
	 * with the same number would silently replace the first entry.
	 */
	private static final Map<Integer, DalbeTorMessageOld> MENSAGENS = new HashMap<Integer, DalbeTorMessageOld>();

	/**
	 * Matches only a brace, digits and a brace, with the digits in group 1. Text such as "{a}" or
	 * "{ 0 }" stays literal, and the "%" in message 69 is untouched.
	 */
	private static final Pattern MARCADOR = Pattern.compile( "\\{(\\d+)\\}" );

	/**
	 * Entries are grouped by topic, not by number, so the numbers interleave across the groups and
	 * leave gaps; for example, 7 sits under the card group. Messages 108 and 144, and also 61 and
	 * 145, have the same text under different numbers.
	 */
	static
	{
		// Consistência dos campos
		Add( 0, "Data inválida: {0}." );
		Add( 1, "{0} deve estar entre {1} e {2}." );
		Add( 2, "{0} não pode ser anterior a {1}." );
		Add( 3, "{0} não pode ser posterior a {1}." );
		Add( 4, "{0} deve ser no mínimo {1}." );
		Add( 5, "{0} deve ser no máximo {1}." );
		Add( 6, "{0} deve ter no mínimo {1} caracteres." );
		Add( 9, "Valor da primeira parcela acima do permitido." );
		Add( 10, "Valor da entrada deve ser menor que o valor da transação." );
		Add( 11, "{0} fora do prazo permitido para a transação." );
		Add( 29, "Código da pré-autorização incompleto." );
		Add( 30, "DADO INVÁLIDO" );
		Add( 34, "{0} inválido." );
		Add( 66, "Quantidade de parcelas {0} ao mínimo permitido ({1})." );
		Add( 68, "Valor da primeira parcela ({0}) deve estar entre {1} e {2}." );
		Add( 69, "Taxa de serviço ({0}) acima do limite de {1}% do valor da transação." );
		Add( 74, "{0} ({1}) não pode ser anterior a {2}." );
		Add( 75, "{0} acima do prazo máximo permitido." );
		Add( 78, "Data do pré-datado deve ser posterior à data atual." );
		Add( 90, "Data não pode ser posterior a {0}." );
		Add( 100, "DDD não confere." );
		Add( 101, "Número do telefone não confere." );
		Add( 102, "Dígito verificador não confere." );
		Add( 104, "Informação não confere." );
		Add( 106, "Confirmação da nova senha não confere." );
		Add( 109, "Valor acima do limite para transação sem contato." );
		Add( 165, "Quantidade de parcelas deve estar entre {0} e {1}." );

		// Transação
		Add( 12, "Esta transação não pode ser cancelada." );
		Add( 14, "Deseja cancelar a transação?" );
		Add( 15, "Transação não encontrada." );
		Add( 16, "TRANSAÇÃO APROVADA PELO CARTÃO" );
		Add( 17, "Aguarde, processando a transação..." );
		Add( 18, "OPERAÇÃO CANCELADA PELO CLIENTE" );
		Add( 19, "Transação não disponível: {0}." );
		Add( 32, "Código de barras fora do layout." );
		Add( 39, "Consultando transação..." );
		Add( 58, "TRANSAÇÃO NÃO AUTORIZADA\n\nCONTATE O EMISSOR" );
		Add( 59, "Transação a cancelar:\n{0}" );
		Add( 72, "TRANSAÇÃO NEGADA" );
		Add( 79, "Operação cancelada pelo operador." );
		Add( 87, "TRANSAÇÃO APROVADA" );
		Add( 91, "Impressão correta?" );
		Add( 92, "Aguarde! Imprimindo o comprovante..." );
		Add( 95, "Consulta não disponível para esta rede." );
		// The placeholders appear out of order here. With the arguments ("x", "y") this message
		// becomes "Transação não concluída: y x".
		Add( 96, "Transação não concluída: {1} {0}" );
		Add( 105, "Aguarde, consultando..." );
		Add( 111, "Forma de entrada do cartão não permitida." );
		Add( 113, "Código de barras digitado não permitido." );
		Add( 114, "Operação cancelada." );

		// Cartão e PIN-pad
		Add( 7, "RETIRE O CARTAO" );
		Add( 20, "PIN-pad não disponível." );
		Add( 26, "Erro de leitura da trilha 2 do cartão." );
		Add( 27, "Deseja cancelar a leitura do cartão?" );
		Add( 41, "Erro na leitura do cartão." );
		Add( 43, "Confirme o valor no PIN-pad." );
		Add( 44, "Trilha 1 do cartão inválida." );
		Add( 45, "Trilha do cartão inválida." );
		Add( 46, "Verifique o cartão e tente novamente." );
		Add( 50, "Número do cartão inválido." );
		Add( 51, "Padrão de trilha do cartão inválido." );
		Add( 61, "INSIRA OU PASSE\nO CARTAO" );
		Add( 63, "Erro de leitura da trilha 1 do cartão." );
		Add( 70, "Falha na comunicação com o PIN-pad.\n{0}" );
		Add( 73, "PIN-pad não conectado." );
		Add( 76, "DIGITE A SENHA" );
		Add( 77, "DIGITE OS DADOS\nNO PIN-PAD" );
		Add( 107, "OPERACAO CANCELADA" );
		Add( 108, "APROXIME, INSIRA\nOU PASSE CARTAO" );
		Add( 110, "Transação sem contato não permitida." );
		Add( 144, "APROXIME, INSIRA\nOU PASSE CARTAO" );
		Add( 145, "INSIRA OU PASSE\nO CARTAO" );
		Add( 147, "PASSE O CARTAO" );
		Add( 157, "PIN-pad não responde. Verifique a conexão." );
		Add( 159, "Cartão sem contato não aceito.\nInsira ou passe o cartão." );

		// Servidor, terminal e usuário
		Add( 21, "Tempo excedido na comunicação entre {0} e {1}." );
		Add( 22, "Falha na comunicação com o servidor. Transação não concluída." );
		Add( 37, "Não foi possível alterar a senha no {0}." );
		Add( 40, "Falha na conexão com o servidor" );
		Add( 54, "Configuração do terminal inválida. Ative o terminal no servidor." );
		Add( 55, "Usuário ou senha inválidos." );
		Add( 80, "Atualizando o V$PagueClient..." );
		Add( 81, "Ativando o terminal..." );
		Add( 82, "Desativando o terminal..." );
		Add( 83, "Autenticando o usuário..." );
		Add( 116, "Não foi possível conectar ao V$PagueServer." );
		Add( 117, "Dados de identificação do terminal não recebidos." );
		Add( 124, "Serviço não iniciado. Execute o serviço iniciar primeiro." );
		Add( 126, "Terminal {0} diferente do terminal iniciado." );
		Add( 142, "Sem resposta do servidor." );

		// Melhor taxa (Nataxa)
		Add( 118, "Aplicação do cartão não habilitada. {0} {1}" );
		Add( 134, "Rede {0} não configurada no terminal." );
		Add( 136, "Cartão não aceito pela rede escolhida." );
		Add( 140, "MCC da loja não configurado." );
		Add( 141, "Tipo do cartão não informado." );
		Add( 156, "Nenhuma rede configurada processa débito Mastercard." );
	}

	private final int in_codigo;
	private final String is_mensagem;

	private DalbeTorMessageOld( int an_codigo, String as_mensagem )
	{
		in_codigo = an_codigo;
		is_mensagem = as_mensagem;
	}

	private static void Add( int an_codigo, String as_mensagem )
	{
		MENSAGENS.put( an_codigo, new DalbeTorMessageOld( an_codigo, as_mensagem ) );
	}

	/** A mensagem de número an_codigo. */
	public static DalbeTorMessageOld MessageGet( int an_codigo )
	{
		// A missing number raises an exception instead of returning null, so callers never receive
		// null from this method.
		DalbeTorMessageOld lo_mensagem = MENSAGENS.get( an_codigo );
		if ( lo_mensagem == null )
			throw new IllegalArgumentException( "Mensagem " + an_codigo + " não existe no catálogo" );
		return lo_mensagem;
	}

	/** O número da mensagem no catálogo. */
	public int CodeGet()
	{
		return in_codigo;
	}

	/** O texto sem argumentos. */
	public String MessageGet()
	{
		return toString();
	}

	@Override
	public String toString()
	{
		// An empty argument array empties every placeholder. For example, message 34, "{0}
		// inválido.", becomes " inválido.", which the trim then turns into "inválido.".
		return toString( new Object[ 0 ] );
	}

	/** O texto com {n} trocado pelo argumento n (null e argumento ausente ficam vazios). */
	public String toString( Object... ao_argumentos )
	{
		Matcher lo_matcher = MARCADOR.matcher( is_mensagem );
		StringBuffer ls_texto = new StringBuffer();
		while ( lo_matcher.find() )
		{
			int ln_indice = Integer.parseInt( lo_matcher.group( 1 ) );
			// Any index at or beyond the argument count is treated like a null argument. For
			// example, message 1 called with only ("Valor") gives "Valor deve estar entre  e .".
			Object lo_argumento = ln_indice < ao_argumentos.length ? ao_argumentos[ ln_indice ] : null;
			// quoteReplacement keeps any "$" or "\" in the argument text literal, so
			// appendReplacement does not read it as a group reference. An argument like
			// "V$PagueServer" would otherwise fail or be mangled.
			lo_matcher.appendReplacement( ls_texto, Matcher.quoteReplacement( lo_argumento == null ? "" : lo_argumento.toString() ) );
		}
		// Copies the text that follows the last placeholder. A message with no placeholders passes
		// through whole.
		lo_matcher.appendTail( ls_texto );
		// Removes the spaces or line breaks left at either end when the placeholder at the start
		// or end of the text was filled with nothing.
		return ls_texto.toString().trim();
	}
}
