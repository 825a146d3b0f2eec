package dalbetor.structure;

import java.io.Serializable;

/**
 * Pedido de autenticação de um usuário (serviço Autenticar) para o terminal
 * &lt;estabelecimento, loja, terminal&gt;. O servidor responde com um Boolean.
 */
public class DalbeTorAuthenticate implements Serializable
{
	/**
	 * Keep this value while both ends exchange serialized instances; a different value makes
	 * deserialization fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 6418820733529045911L;

	public String	is_estabelecimento;
	public String	is_loja;
	public String	is_terminal;
	public String	is_usuario;
	public String	is_senha;
	/**
	 * Perfil exigido do usuário (ex.: "Lojista").
	 */
	public String	is_usuario_tipo;

	/**
	 * No value is checked. is_senha is a plain non-transient field, so it is part of the
	 * serialized form even though toString leaves it out.
	 */
	public DalbeTorAuthenticate(final String as_estabelecimento, final String as_loja, final String as_terminal, final String as_usuario, final String as_senha, final String as_usuario_tipo)
	{
		is_estabelecimento = as_estabelecimento;
		is_loja = as_loja;
		is_terminal = as_terminal;
		is_usuario = as_usuario;
		is_senha = as_senha;
		is_usuario_tipo = as_usuario_tipo;
	}

	@Override
	public String toString()
	{
		// a senha não aparece nos traces
		return getClass().getSimpleName() + "[" + is_estabelecimento + "/" + is_loja + "/" + is_terminal + ", usuário=" + is_usuario + ", tipo=" + is_usuario_tipo + "]";
	}
}
