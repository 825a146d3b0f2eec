package dalbetor.structure;

import java.io.Serializable;

import lib.type.VeSInteger;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Mapa de bits de uma transação da rede para a loja: o tipo de transação, o produto, a entrada do cartão,
 * a forma de pagamento e os fluxos de coleta (quais campos coletar em cada fluxo), como vem do V$PagueServer.
 * A forma XML é a de lib.xml (&lt;DalbeTorValorLojaBitsConfiguracao&gt;).
 */
public class DalbeTorValorLojaBitsConfiguracao implements Serializable
{
	/**
	 * Fixed so streams from older versions of the class still load. A renamed field then comes
	 * back null instead of failing.
	 */
	private static final long serialVersionUID = -2675185417935526330L;

	/** Rede (adquirente) do mapa. */
	public String is_rede;

	/** Tipo de transação (DalbeTorClientUtil.TRANSACAO_TIPO_*). */
	public String is_tipo_transacao;

	/** Produto da transação. */
	public String is_produto;

	/** Tipo de cartão (Crédito, Débito...). */
	public String is_tipo_cartao;

	/** Entrada do cartão (Digitado, Magnético, Circuito Integrado, Contactless...). */
	public String is_cartao_entrada;

	/** Forma de pagamento (À vista, Parcelado...). */
	public String is_pagamento;

	/** Modalidade de pagamento digital (PIX...); null = PIX. */
	public String modalidadePagamento;

	/** Prioridade do mapa na escolha automática; null = mapa fora da escolha. */
	public VeSInteger in_prioridade;

	/** Fluxos de coleta da transação (ver DalbeTorClientUtil.FluxosGerar). */
	public Fluxo[] io_fluxos;

	/**
	 * Everything starts null. A null in_prioridade keeps the map out of the automatic choice, and
	 * a null io_fluxos means no flow.
	 */
	public DalbeTorValorLojaBitsConfiguracao()
	{
	}

	/**
	 * this() runs before XmlSet, so XmlSet writes into a fully built object. XML that cannot be
	 * read raises VBIXmlException.
	 */
	public DalbeTorValorLojaBitsConfiguracao( String ax_xml ) throws VBIXmlException
	{
		this();
		VBIXml.XmlSet( this, ax_xml );
	}

	/**
	 * Produces the form that the XML constructor reads back.
	 */
	public String XmlGet() throws VBIXmlException
	{
		return VBIXml.XmlGet( this );
	}

	//==============================================================================================================

	/**
	 * Fluxo de coleta: um campo por dado coletável, de nome igual ao elemento da definição do fluxo.
	 * Todos os campos existem (não coletados) para que FluxosGerar os marque por reflexão.
	 */
	public static class Fluxo implements Serializable
	{
		/**
		 * Fluxo is static, so it is built and serialized without any
		 * DalbeTorValorLojaBitsConfiguracao instance.
		 */
		private static final long serialVersionUID = 5350812467993021574L;

		/**
		 * Every field starts as a new Campo, so no field of a new Fluxo is null and all are "not
		 * collected". To add a collectable field, add one here named exactly like its element.
		 */
		public Campo cpf = new Campo();

		public Campo endereco_cep = new Campo();

		public Campo endereco_completo = new Campo();

		public Campo endereco_numero = new Campo();

		public Campo endereco_complemento = new Campo();

		public Campo endereco_apto = new Campo();

		public Campo endereco_bloco = new Campo();

		public Campo endereco_bairro = new Campo();

		public Campo informacao_adicional = new Campo();

		public Campo boleto_pagador = new Campo();

		public Campo cartao_numero = new Campo();

		public Campo cartao_validade = new Campo();

		public Campo cartao_codigo_seguranca = new Campo();

		public Campo cartao_titularidade = new Campo();

		public Campo cartao_via = new Campo();

		public Campo valor = new Campo();

		public Campo valor_original = new Campo();

		public Campo valor_entrada = new Campo();

		public Campo valor_saque = new Campo();

		public Campo dinheiro_valor = new Campo();

		public Campo taxa_servico = new Campo();

		public Campo taxa_embarque = new Campo();

		public Campo parcelas = new Campo();

		public Campo primeira_parcela_data = new Campo();

		public Campo primeira_parcela_valor = new Campo();

		public Campo predatado_data = new Campo();

		public Campo autorizacao = new Campo();

		public Campo documento_fiscal = new Campo();

		public Campo nsu = new Campo();

		public Campo data_original = new Campo();

		public Campo consulta_log = new Campo();

		public Campo consulta_vinculada = new Campo();

		public Campo usuario_identificacao = new Campo();

		public Campo senha = new Campo();

		public Campo confirmacao_portador = new Campo();

		public Campo pinpad = new Campo();

		public Campo saldo_display = new Campo();

		public Campo outro_produto = new Campo();

		public Campo preautorizacao_codigo = new Campo();

		public Campo preautorizacao_data = new Campo();

		public Campo preautorizacao_valor = new Campo();

		public Campo private_label_ciclos = new Campo();

		public Campo private_label_item = new Campo();

		public Campo private_label_parcelas = new Campo();

		public Campo private_label_plano = new Campo();

		public Campo cheque_agencia = new Campo();

		public Campo cheque_banco = new Campo();

		public Campo cheque_cep = new Campo();

		public Campo cheque_cmc7 = new Campo();

		public Campo cheque_cmc7_final = new Campo();

		public Campo cheque_conta = new Campo();

		public Campo cheque_cpf_cnpj = new Campo();

		public Campo cheque_ddd = new Campo();

		public Campo cheque_dv_final = new Campo();

		public Campo cheque_dv_inicial = new Campo();

		public Campo cheque_inicial_final = new Campo();

		public Campo cheque_quantidade = new Campo();

		public Campo cheque_telefone = new Campo();

		public Campo cheque_valor = new Campo();

		public Campo cheque_vencimento = new Campo();

		public Campo conta_codigo_barras = new Campo();

		public Campo conta_valor = new Campo();

		public Campo conta_vencimento = new Campo();

		public Campo telefone_ddd = new Campo();

		public Campo telefone_numero = new Campo();

		public Campo telefone_digito_verificador = new Campo();

		public Campo telefone_operadora = new Campo();

		public Campo telefone_valor = new Campo();

		public Campo telefone_categoria_recarga = new Campo();

		public Campo administracao_data_nascimento = new Campo();

		public Campo administracao_nova_senha = new Campo();

		public Campo administracao_rg = new Campo();

		public Campo administracao_agencia = new Campo();

		public Campo administracao_banco = new Campo();

		public Campo administracao_conta = new Campo();

		public Campo manutencao_eps_credenciada = new Campo();

		public Campo manutencao_ocorrencia_codigo = new Campo();

		public Campo manutencao_os_numero = new Campo();

		public Campo manutencao_tecnico_identificacao = new Campo();

		public Campo fidelidade_codigo_funcionario = new Campo();

		public Campo fidelidade_cpf = new Campo();

		public Campo fidelidade_telefone = new Campo();

		/**
		 * Leaves all fields as their initialized, not-collected Campo instances.
		 */
		public Fluxo()
		{
		}

		/**
		 * Coleta de um dado no fluxo.
		 */
		public static class Campo implements Serializable
		{
			private static final long serialVersionUID = -7207616305262707744L;

			/** O dado é coletado no fluxo. */
			public boolean ib_collect;

			/** Legenda do campo na coleta; null = a legenda padrão. */
			public String is_label;

			/** Valor padrão do dado; null = sem valor padrão. */
			public String is_valor_padrao;

			/** O dado é digitado duas vezes (confirmação). */
			public boolean ib_retype;

			/**
			 * Not collected, default label, no default value, typed once.
			 */
			public Campo()
			{
			}

			/**
			 * Example: Campo(true, "CPF", null, true) collects the field under the label "CPF"
			 * with no default and asks for it twice.
			 */
			public Campo( boolean ab_collect, String as_label, String as_valor_padrao, boolean ab_retype )
			{
				ib_collect = ab_collect;
				is_label = as_label;
				is_valor_padrao = as_valor_padrao;
				ib_retype = ab_retype;
			}
		}
	}
}
