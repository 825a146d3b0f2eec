package dalbetor.structure;

import java.io.Serializable;

import lib.type.VBIDatetime;
import lib.type.VeSInteger;

/**
 * Consulta das ordens de serviço (baixa técnica) da rede (serviço Consultar OS).
 * <p>
 * Primeiro pedido: o terminal e a rede; o servidor devolve a lista das ordens (in_sequencial,
 * is_redes e id_data, alinhados por índice). Segundo pedido: os sequenciais escolhidos; o
 * servidor devolve o comprovante da ordem em is_comprovante.
 * </p>
 */
public class DalbeTorOSConsult implements Serializable
{
	/**
	 * Changing this value makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = 1658027744391205573L;

	public String			is_estabelecimento;
	public String			is_loja;
	public String			is_terminal;
	public String			is_rede;
	public String			is_rede_versao;
	/**
	 * Sequenciais das ordens de serviço.
	 */
	public VeSInteger[]		in_sequencial;
	/**
	 * Data de cada ordem de serviço.
	 */
	public VBIDatetime[]	id_data;
	/**
	 * Rede de cada ordem de serviço.
	 */
	public String[]			is_redes;
	/**
	 * Comprovante da ordem de serviço consultada.
	 */
	public String			is_comprovante;

	/**
	 * Consulta das ordens de serviço escolhidas.
	 */
	public DalbeTorOSConsult(final VeSInteger[] an_sequencial)
	{
		// Only the chosen sequentials are set. Terminal, network and the result arrays stay null
		// for the second request. The array is kept by reference, not copied.
		in_sequencial = an_sequencial;
	}

	/**
	 * Server-side form: entry i of in_sequencial, id_data and is_redes describes one order, so the
	 * three arrays should line up. All arrays are stored by reference.
	 */
	public DalbeTorOSConsult(final String as_estabelecimento, final String as_loja, final String as_terminal, final String as_rede, final String as_rede_versao, final VeSInteger[] an_sequencial, final VBIDatetime[] ad_data, final String[] as_redes, final String as_comprovante)
	{
		is_estabelecimento = as_estabelecimento;
		is_loja = as_loja;
		is_terminal = as_terminal;
		is_rede = as_rede;
		is_rede_versao = as_rede_versao;
		in_sequencial = an_sequencial;
		id_data = ad_data;
		is_redes = as_redes;
		is_comprovante = as_comprovante;
	}
}
