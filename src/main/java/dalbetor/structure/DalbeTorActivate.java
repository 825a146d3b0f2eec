package dalbetor.structure;

import java.io.Serializable;

/**
 * Resposta do V$PagueServer ao serviço Ativar: estado do terminal, versão do servidor e,
 * quando houver, a nova configuração do terminal.
 */
public class DalbeTorActivate implements Serializable
{
	/**
	 * Keep this value while both ends exchange serialized instances; a different value makes
	 * deserialization fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -3120974587216590348L;

	/**
	 * Configuração do terminal enviada pelo servidor; null quando não houve alteração.
	 */
	public DalbeTorConfiguracaoData	io_cfg_data;
	/**
	 * Terminal ativado (true) ou desativado (false).
	 */
	public boolean					ib_active;
	/**
	 * Versão do V$PagueServer; null quando o servidor não exige verificação de versão.
	 */
	public String					is_application_version;

	/**
	 * Terminal ainda não ativado, sem configuração.
	 */
	public DalbeTorActivate()
	{
	}

	/**
	 * Values are stored as given. A null ao_cfg_data means the terminal configuration did not
	 * change, and a null version means no version check.
	 */
	public DalbeTorActivate(final DalbeTorConfiguracaoData ao_cfg_data, final boolean ab_active, final String as_application_version)
	{
		io_cfg_data = ao_cfg_data;
		ib_active = ab_active;
		is_application_version = as_application_version;
	}

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + "[ativo=" + ib_active + ", versão=" + is_application_version + ", configuração " + ((io_cfg_data == null) ? "não recebida" : "recebida") + "]";
	}
}
