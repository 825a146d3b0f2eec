package dalbetor.structure;

import java.io.Serializable;

import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Parâmetro de um produto da rede para a loja (faixa de BIN, administradora, tipo de cartão, limites de valor
 * por forma de pagamento, trilhas, coletas...), como vem do V$PagueServer na ativação.
 * A forma XML é a de lib.xml (&lt;DalbeTorValorLojaParametroConfiguracao&gt;).
 */
public class DalbeTorValorLojaParametroConfiguracao implements Serializable
{
	/**
	 * Fixed so older serialized parameters still load. Renamed fields come back null.
	 */
	private static final long serialVersionUID = 3526046153580318275L;

	public String is_estabelecimento;

	public String is_loja;

	/** Rede (adquirente) do parâmetro. */
	public String is_rede;

	/** Versão da rede. */
	public String is_rede_versao;

	/** Produto (Cartão, Telefone, Conta...). */
	public String is_produto;

	/** Administradora (bandeira). */
	public String is_administradora;

	/** Tipo de cartão (Crédito, Débito...). */
	public String is_cartao_tipo;

	/** Prioridade do parâmetro na escolha automática; null = parâmetro fora da escolha. */
	public VeSInteger in_prioridade;

	/** Faixa de BIN (início) do cartão. */
	public VeSInteger in_bin_de;

	/** Faixa de BIN (fim) do cartão. */
	public VeSInteger in_bin_ate;

	/** Tipo de criptografia da senha para a faixa. */
	public VeSInteger in_criptografia_tipo;

	/** Tamanho mínimo do número do cartão. */
	public VeSInteger in_cartao_numero_min;

	/** Tamanho máximo do número do cartão. */
	public VeSInteger in_cartao_numero_max;

	/** Algoritmo de validação do número do cartão (ver DalbeTorCardNumberAlgorithm). */
	public String is_cartao_validacao_tipo;

	/**
	 * Boolean rather than boolean, so null means "not given" and is distinct from false. Check for
	 * null before unboxing, or a NullPointerException follows.
	 */
	public Boolean ib_cartao_trilha_1_utilizar;

	public Boolean ib_cartao_trilha_2_utilizar;

	public Boolean ib_transacao_trilha_1_enviar;

	public Boolean ib_transacao_trilha_2_enviar;

	/** Pedir a coleta (prompt) com cartão digitado. */
	public Boolean ib_cartao_digitado_prompt;

	/** Pedir a coleta (prompt) com cartão lido (tarja). */
	public Boolean ib_cartao_lido_prompt;

	/** Pedir a coleta (prompt) com cartão com chip. */
	public Boolean ib_cartao_chip_prompt;

	/** Formas de pagamento aceitas. */
	public Boolean ib_pagamento_cartao;

	public Boolean ib_pagamento_cheque;

	public Boolean ib_pagamento_dinheiro;

	/** Consulta de moeda na pré-autorização. */
	public Boolean ib_preautorizacao_consulta_moeda;

	/** Venda com conversão de moeda (DCC). */
	public Boolean ib_transacao_venda_dcc;

	/** Consultar o endereço pelo CEP. */
	public Boolean ib_endereco_consultar;

	/** Limites de valor por forma de pagamento. */
	public VeSDecimal io_a_vista_valor_min;

	/**
	 * Each min/max pair may be null on either side. Callers must treat null as "no limit given"
	 * rather than as zero.
	 */
	public VeSDecimal io_a_vista_valor_max;

	public VeSDecimal io_parcelado_loja_valor_min;

	public VeSDecimal io_parcelado_loja_valor_max;

	public VeSDecimal io_parcelado_adm_valor_min;

	public VeSDecimal io_parcelado_adm_valor_max;

	public VeSDecimal io_predatado_valor_min;

	public VeSDecimal io_predatado_valor_max;

	/** Limites do saque e do valor da compra com saque; sem io_saque_valor_max a rede não faz saque. */
	public VeSDecimal io_saque_valor_min;

	public VeSDecimal io_saque_valor_max;

	public VeSDecimal io_saque_transacao_valor_min;

	public VeSDecimal io_saque_transacao_valor_max;

	/** Grupos de produto (ProdutoServico.in_codigo_grupo) aceitos. */
	public VeSInteger[] in_grupo_codigo;

	/** Grupo de produto cujas informações adicionais são coletadas. */
	public VeSInteger in_grupo_codigo_informacao;

	/** Grupo de produto da lista de produtos. */
	public VeSInteger in_grupo_codigo_produto;

	/** Tabela indicada do produto. */
	public VeSInteger in_tabela_indicada_produto;

	/** Tabela indicada das informações adicionais. */
	public VeSInteger in_tabela_indicada_informacao;

	/** Concessionária (operadora) da recarga de telefone. */
	public String is_concessionaria;

	/** Códigos de área (DDD) atendidos pela concessionária. */
	public VeSInteger[] in_telefone_codigo_area;

	/** Valores (faixas) de recarga de telefone. */
	public TelefoneValores[] io_telefone_valores;

	/**
	 * All fields start null; nothing is defaulted here.
	 */
	public DalbeTorValorLojaParametroConfiguracao()
	{
	}

	/**
	 * this() runs before XmlSet fills the fields. Unreadable XML raises VBIXmlException.
	 */
	public DalbeTorValorLojaParametroConfiguracao( String ax_xml ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_xml );
	}

	public String XmlGet() throws VBIXmlException
	{
		return VBIXml.XmlGet( this );
	}

	//==============================================================================================================

	/**
	 * Faixa de valor de recarga de telefone (valor fixo quando mínimo = máximo).
	 */
	public static class TelefoneValores implements Serializable
	{
		/**
		 * Example: min 20 and max 20 allow only 20; min 10 and max 50 allow any value in between.
		 */
		private static final long serialVersionUID = -8048119440214606619L;

		public VeSDecimal io_telefone_recarga_valor_min;

		public VeSDecimal io_telefone_recarga_valor_max;
	}
}
