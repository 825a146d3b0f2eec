package dalbetor.structure;

import java.io.Serializable;
import java.util.Arrays;

import lib.type.VeSInteger;

/**
 * Identificação do terminal junto ao V$PagueServer: é o argumento do serviço Ativar e também
 * acompanha a transação (DalbeTorTransacao.io_parametros_info).
 */
public class DalbeTorParametroInfo implements Serializable
{
	private static final long serialVersionUID = 4903372518864117251L;

	/**
	 * Estado pedido para o terminal: true ativar, false desativar, null manter o estado atual.
	 */
	public Boolean		ib_ativo;
	/**
	 * Nome da máquina na rede.
	 */
	public String		is_computador_nome;
	/**
	 * Endereços (IP ou MAC) da máquina.
	 */
	public String[]		is_computador_endereco;
	/**
	 * Porta da aplicação comercial (ou identificação da instância); null quando não há.
	 */
	public VeSInteger	in_computador_porta;
	/**
	 * Null in the transaction form, which carries these values itself.
	 */
	public String		is_estabelecimento;
	public String		is_loja;
	public String		is_terminal;
	/**
	 * Versão dos parâmetros de configuração que o terminal já tem; null quando não tem nenhum.
	 */
	public String		is_parametro_versao;
	/**
	 * Versão do V$PagueClient.
	 */
	public String		is_client_version;
	public String		is_cnpj_cpf;

	/**
	 * Identificação que acompanha uma transação (sem estabelecimento, loja, terminal e CNPJ/CPF,
	 * que a transação já traz).
	 */
	public DalbeTorParametroInfo(final Boolean ab_ativo, final String as_computador_nome, final String[] as_computador_endereco, final VeSInteger an_computador_porta, final String as_parametro_versao, final String as_client_version)
	{
		// Establishment, store, terminal and CNPJ/CPF are passed as null, so toString shows
		// "null/null/null" for this form.
		this(ab_ativo, as_computador_nome, as_computador_endereco, an_computador_porta, null, null, null, as_parametro_versao, as_client_version, null);
	}

	public DalbeTorParametroInfo(final Boolean ab_ativo, final String as_computador_nome, final String[] as_computador_endereco, final VeSInteger an_computador_porta, final String as_estabelecimento, final String as_loja, final String as_terminal, final String as_parametro_versao, final String as_client_version, final String as_cnpj_cpf)
	{
		ib_ativo = ab_ativo;
		is_computador_nome = as_computador_nome;
		is_computador_endereco = as_computador_endereco;
		in_computador_porta = an_computador_porta;
		is_estabelecimento = as_estabelecimento;
		is_loja = as_loja;
		is_terminal = as_terminal;
		is_parametro_versao = as_parametro_versao;
		is_client_version = as_client_version;
		is_cnpj_cpf = as_cnpj_cpf;
	}

	@Override
	public String toString()
	{
		// The port is appended as ":port" only when present, and the CNPJ/CPF only when non-null.
		// The addresses print as a bracketed list, or as "null" when the array is null.
		return getClass().getSimpleName() + "[ativo=" + ib_ativo + ", " + is_computador_nome + Arrays.toString(is_computador_endereco) + ((in_computador_porta == null) ? "" : ":" + in_computador_porta)
			+ ", " + is_estabelecimento + "/" + is_loja + "/" + is_terminal + ", parâmetros=" + is_parametro_versao + ", client=" + is_client_version + ((is_cnpj_cpf == null) ? "" : ", " + is_cnpj_cpf) + "]";
	}
}
