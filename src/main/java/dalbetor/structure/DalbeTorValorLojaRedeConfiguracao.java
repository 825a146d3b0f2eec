package dalbetor.structure;

import java.io.Serializable;

import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.xml.VBIXml;
import lib.xml.VBIXmlException;

/**
 * Configuração da rede (adquirente) de uma loja, como vem do V$PagueServer na ativação:
 * identificação da rede, as aplicações de chip (AIDs), as tabelas EMV do PIN-pad,
 * as chaves de criptografia, os produtos/serviços e as opções de transação.
 * A forma XML é a de lib.xml (&lt;DalbeTorValorLojaRedeConfiguracao&gt;).
 */
public class DalbeTorValorLojaRedeConfiguracao implements Serializable
{
	/**
	 * Fixed so configurations serialized earlier still load. A renamed field loads as null.
	 */
	private static final long serialVersionUID = -6210734853027733112L;

	/** Nome da rede (adquirente). */
	public String is_rede;

	/** Versão da rede (a mesma rede pode vir em mais de uma versão). */
	public String is_rede_versao;

	/** Prioridade da rede na escolha automática; null = rede fora da escolha. */
	public VeSInteger in_prioridade;

	/** Opções de transação da rede. */
	public Configuracao io_configuracao;

	/** Aplicações de chip (uma por AID) aceitas pela rede. */
	public Chip[] io_chip;

	/** Chaves de criptografia da senha (master key / DUKPT) da rede. */
	public HardwareCipher[] io_hardware_cipher;

	/** Produtos e serviços da rede. */
	public Produto io_produto;

	/** Tabela de parâmetros de AID do PIN-pad: um registro por linha. */
	public String[] is_parametros_AID;

	/** Tabela de chaves públicas (CAPK) do PIN-pad: um registro por linha. */
	public String[] is_chaves_publicas;

	/** Tabela de certificados revogados do PIN-pad: um registro por linha. */
	public String[] is_certificados_revogados;

	public DalbeTorValorLojaRedeConfiguracao()
	{
	}

	/**
	 * this() runs before XmlSet fills the fields. Unreadable XML raises VBIXmlException.
	 */
	public DalbeTorValorLojaRedeConfiguracao( String ax_xml ) throws VBIXmlException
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

	@Override
	public String toString()
	{
		// Examples: network "X" with version "2" gives "X(2)"; version null gives "X"; both null
		// give "null".
		return is_rede_versao == null ? String.valueOf( is_rede ) : is_rede + '(' + is_rede_versao + ')';
	}

	//==============================================================================================================

	/**
	 * Opções de transação da rede.
	 */
	public static class Configuracao implements Serializable
	{
		/**
		 * Static, so it can be built and deserialized without an enclosing configuration.
		 */
		private static final long serialVersionUID = 4127751068822956410L;

		/** Índice da rede nas tabelas EMV do PIN-pad (posição em VeSPinpadCompartilhado.REDES). */
		public VeSInteger in_emv_identificacao;

		/** Versão (data) das tabelas EMV da rede. */
		public VBIDatetime id_tabela_versao;

		/** Tempo de espera da resposta da rede, em segundos. */
		public VeSInteger in_timeout;

		/** Código do país do terminal (ISO 3166, numérico). */
		public VeSInteger in_pais_codigo;

		/** Tipo de contactless da Elo. */
		public VeSInteger in_contactless_type_elo;

		/**
		 * Boolean: null means the option was not sent and differs from false. Check for null
		 * before unboxing.
		 */
		public Boolean ib_entrada_chip;

		public Boolean ib_entrada_contactless;

		public Boolean ib_credito_parcelar;

		public Boolean ib_debito_parcelar;

		public Boolean ib_debito_predatado;

		public Boolean ib_transacao_crediario;

		/** Transação com conversão de moeda (DCC). */
		public Boolean ib_transacao_troca_moeda;

		/** Envio da estatística do PIN-pad para a rede. */
		public Boolean ib_transacao_estatistica;

		public Boolean ib_plataforma_promocional;

		/** A rede gera boleto. */
		public boolean ib_boleto_gerar;
	}

	//==============================================================================================================

	/**
	 * Aplicação de chip (AID) aceita pela rede, com os seus parâmetros EMV.
	 */
	public static class Chip implements Serializable
	{
		/**
		 * Keep fixed so serialized chip lists still load.
		 */
		private static final long serialVersionUID = -3357212096880361559L;

		/** Índice do registro do AID na tabela do PIN-pad. */
		public VeSInteger in_aid_index;

		/** Índice do registro do AID no padrão ABECS. */
		public String is_aid_index_abecs;

		/** AID (hexadecimal). */
		public String is_application_identifier;

		/** Tipo de aplicação (01 crédito, 02 débito...). */
		public VeSInteger in_application_type;

		/** Administradora (bandeira) do AID. */
		public String is_administradora;

		/** Tipo de cartão (Crédito, Débito...). */
		public String is_tipo_cartao;

		/** Aplicação contactless. */
		public Boolean ib_contactless;

		/** Terminal capabilities (tag 9F33), hexadecimal. */
		public String is_terminal_capabilities;

		/** Tags EMV obrigatórias da transação (hexadecimal). */
		public String is_tags_mandatory;

		/** Tags EMV opcionais da transação (hexadecimal). */
		public String is_tags_optional;

		/** Limite da transação contactless. */
		public VeSDecimal in_contactless_transaction_limit;

		/** Limite da transação contactless com dispositivo móvel. */
		public VeSDecimal in_contactless_transaction_limit_mobile;

		/** Limite contactless acima do qual se exige verificação do portador (CVM). */
		public VeSDecimal in_contactless_cvm_requered_limit;

		/** Conversão de moeda (DCC) permitida. */
		public Boolean ib_dcc_permitir;

		/** No DCC contactless, verificar se o CVM é exigido. */
		public Boolean ib_contactless_dcc_check_cvm_required;
	}

	//==============================================================================================================

	/**
	 * Chave de criptografia da senha (master key / DUKPT) da rede.
	 */
	public static class HardwareCipher implements Serializable
	{
		/**
		 * Keep fixed so serialized key entries still load.
		 */
		private static final long serialVersionUID = 8802931715436408210L;

		/** Tipo de criptografia (0 sem, 1 master key DES, 2 DUKPT DES, 3 DUKPT 3DES...). */
		public VeSInteger in_criptografia_tipo;

		/** Índice da master key (ou do registro DUKPT) no PIN-pad. */
		public VeSInteger in_master_key_index;

		/** Working key (hexadecimal); null = a do terminal. */
		public String is_working_key;
	}

	//==============================================================================================================

	/**
	 * Produtos e serviços da rede (ex.: frota, benefícios) e as mensagens informativas do PIN-pad.
	 */
	public static class Produto implements Serializable
	{
		/**
		 * Keep fixed so serialized products still load.
		 */
		private static final long serialVersionUID = 2270587614325539887L;

		/** Grupos de produto/serviço. */
		public ProdutoServico[] io_produto_servico;

		/** Mensagens informativas, selecionadas pelo mapa binário que vem do cartão. */
		public MensagemInformativa[] io_mensagem_informativa;

		/**
		 * Mensagem informativa do produto.
		 */
		public static class MensagemInformativa implements Serializable
		{
			private static final long serialVersionUID = -1545874305621918236L;

			public String is_mensagem;

			/** Mostrar a mensagem no terminal. */
			public boolean ib_display_terminal;
		}

		/**
		 * Grupo de produto/serviço, com os seus subprodutos e as informações adicionais a coletar.
		 */
		public static class ProdutoServico implements Serializable
		{
			private static final long serialVersionUID = 6644212787651939051L;

			/** Código do grupo. */
			public VeSInteger in_codigo_grupo;

			/** Descrição do grupo. */
			public String is_descricao_grupo;

			/** Tipo (1 serviço, 2 produto). */
			public VeSInteger in_tipo_produto_servico;

			/** Ramo de atividade do grupo. */
			public String is_ramo_atividade;

			/**
			 * The name stays spelled as it is. Renaming it makes previously serialized values load
			 * as null.
			 */
			public Boolean ib_mutiplos_grupos_coletar;

			public Boolean ib_mutiplos_produtos_coletar;

			/** Grupo só de mensagem do PIN-pad (não é produto). */
			public Boolean ib_mensagem_pinpad;

			/** As informações adicionais são coletadas à parte. */
			public Boolean ib_informacao_adicional;

			/** Subprodutos do grupo. */
			public SubProduto[] io_sub_produto;

			/** Informações adicionais a coletar. */
			public InformacaoAdicional[] io_informacao_adicional;

			/**
			 * All fields start null, so toString gives "null-null" until they are filled.
			 */
			public ProdutoServico()
			{
			}

			/** "código-descrição" do grupo, como aparece na lista de produtos. */
			@Override
			public String toString()
			{
				// Example: code 12 with description "Fuel" gives "12-Fuel".
				return in_codigo_grupo + "-" + is_descricao_grupo;
			}

			/**
			 * Subproduto (item) do grupo.
			 */
			public static class SubProduto implements Serializable
			{
				private static final long serialVersionUID = -4931052977810470245L;

				public VeSInteger in_codigo_subproduto;

				public String is_descricao_subproduto;

				/** Unidade de medida (litro, unidade...). */
				public String is_medida_unidade;

				/**
				 * The first two flags are Boolean and may be null. The last two are primitives and
				 * default to false.
				 */
				public Boolean ib_quantidade_coletar;

				public Boolean ib_valor_coletar;

				public boolean ib_valor_total_coletar;

				public boolean ib_valor_imposto_coletar;

				/** "código-descrição" do subproduto, como aparece na lista. */
				@Override
				public String toString()
				{
					// Example: code 3 with description "Diesel" gives "3-Diesel"; missing values
					// print as "null".
					return in_codigo_subproduto + "-" + is_descricao_subproduto;
				}
			}

			/**
			 * Informação adicional a coletar (placa, hodômetro, motorista...).
			 */
			public static class InformacaoAdicional implements Serializable
			{
				private static final long serialVersionUID = 1905526448417032174L;

				/** Grupo principal a que a informação pertence. */
				public VeSInteger in_codigo_grupo_principal;

				public VeSInteger in_codigo_informacao;

				public String is_descricao_informacao;

				/** Legenda do campo de coleta. */
				public String is_campo_legenda;

				public VeSInteger in_tamanho_minimo;

				public VeSInteger in_tamanho_maximo;

				public VeSInteger in_codigo_mascara;

				public String is_tipo_mascara;

				/** Opções da lista de respostas. */
				public String is_mensagem_lista;

				public Boolean ib_mensagem_lista_resposta;

				public Boolean ib_mensagem_confirmar;

				public Boolean ib_mensagem_consistir;

				/** Aceita caracteres especiais. */
				public Boolean ib_char_special;

				/** Coleta no PIN-pad. */
				public Boolean ib_pinpad_coletar;

				public Boolean ib_obrigatorio;

				/** Coletar quando não há cartão. */
				public Boolean ib_sem_cartao_coletar;

				/** Coletar com cartão digitado. */
				public Boolean ib_digitada_coletar;

				/** Coletar com cartão magnético. */
				public Boolean ib_magnetica_coletar;

				/** Coletar com cartão com chip. */
				public Boolean ib_chip_coletar;
			}
		}
	}
}
