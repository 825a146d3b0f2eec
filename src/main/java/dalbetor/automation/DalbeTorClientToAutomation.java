/*
 * Keyword-value record whose public fields carry one exchange of transaction, pinpad, terminal and
 * data-collection values; the string constructor fills it through the inherited VeSKeywordValue
 * Set. Scalar fields are String, VeSInteger, VeSDecimal or VBIDatetime, and the array fields hold
 * repeated values for one keyword. The fields form two groups by name alone: those starting with
 * automacao_coleta_ and all others. Each of the two reflection-based clearing methods nulls one
 * group, so a caller can reset collection data without losing transaction data, or the reverse.
 */
package dalbetor.automation;

import java.lang.reflect.Field;

import lib.VeSKeywordValue;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

public final class DalbeTorClientToAutomation extends VeSKeywordValue {
	public String aplicacao;
	public String aplicacao_tela;
	public String automacao_mcc_dinamico;
	public String automacao_soft_descriptor;
	public String automacao_loja_cnpj_cpf;
	public String[] automacao_pagamento_fracionado;
	public String autenticacao_xid;
	public String autenticacao_ucaf;
	public String autenticacao_eci;
	public String identificador_facilitador_pagamento;
	public String carteira_digital; // N(0;3) - Wallet/Carteira Digital que está sendo utilizada na transação | 100 APPLE PAY | 200 ANDROID PAY | 300 SAMSUNG PAY | 999 CUSTOMIZADO
	public String identificador_carteira_digital;// AN(1:32) - Identificador único da conta usada na carteira digital
	@Deprecated
	public String cartao_codigo_seguranca;
	@Deprecated
	public String cartao_numero;
	@Deprecated
	public String cartao_validade;
	public String computador_nome;
	public String computador_endereco;
	public String estabelecimento;
	@Deprecated
	public String estabelecimento_codigo;
	public VeSInteger estado;
	public String loja;
	public String[] mensagem;
	public String[] pinpad_informacao;
	public String[] pinpad_rede;
	public String[] pinpad_rede_emv_tag_mandatoria;
	public String[] pinpad_rede_emv_tag_opcional;
	public String[] pinpad_rede_master_key;
	public String[] pinpad_rede_working_key;
	public String[] pinpad_tabela_aid;
	public String[] pinpad_tabela_certificado_revogado;
	public String[] pinpad_tabela_chave_publica;
	public VBIDatetime pinpad_tabela_versao;
	public VeSInteger retorno;
	public VeSInteger sequencial;
	public String servico;
	public String terminal;
	public String[] transacao;
	public String transacao_administracao_senha;
	public String transacao_administracao_usuario;
	public String transacao_administradora; // AN(1:255) Administradora (valor virado de codigo para nome)
	public String transacao_autorizacao;
	public String transacao_banco;
	public String[] transacao_binario; // Array de IMAGENS em base64
	public String[] transacao_binario_tipo;
	public String transacao_boleto;
	public String transacao_cartao_codigo_seguranca;
	public String transacao_cartao_nome;
	public String transacao_cartao_numero;// HASH da transacao de cartao
	public String transacao_cartao_validade;
	public String transacao_cheque_cmc7;
	public VBIDatetime transacao_cheque_vencimento;
	public String transacao_cnpj_cpf;
	public String transacao_codigo_barras;
	@Deprecated
	public VeSInteger transacao_codigo_dalbetor;
	public VeSInteger transacao_codigo_vspague;
	public String[] transacao_comprovante_email;// 1 - Rede, 2-Cliente, 3-Estabelecimento
	public String transacao_comprovante_1via;
	public String transacao_comprovante_2via;
	public String transacao_comprovante_resumido;
	public VeSInteger[] transacao_comprovante_sms;// 1 - Rede, 2-Cliente, 3-Estabelecimento
	public VeSInteger[] transacao_concessionaria;
	@SuppressWarnings("squid:S3008") // PUBLIC MEMBER MUTABLE
	public VBIDatetime[] transacao_data;// DATE(YYYYMMDDHHMMSS)
	public VBIDatetime transacao_data_extrato; // DATE(YYYYMMDDHHMMSS)
	public String transacao_documento_fiscal;
	public String transacao_endereco_apartamento;
	public String transacao_endereco_bairro;
	public String transacao_endereco_bloco;
	public String transacao_endereco_cep;
	public String transacao_endereco_complemento;
	public String transacao_endereco_completo;
	public String transacao_endereco_numero;
	public String transacao_financiado;
	public String transacao_identificacao;
	public String transacao_informacao;
	public VeSInteger transacao_linha_digitavel;
	public VeSInteger[] transacao_loja_cnpj_cpf;
	public String transacao_nome;
	public VeSInteger transacao_nsu;
	public String transacao_resposta;
	public VeSInteger transacao_nsu_rede;
	public String[] transacao_opcao;// 1 PARCELADO PELO CREDOR | 2 PARCELADO PELA REDE | 3 CERT DIGITAL | 4 COTACAO DOLAR APP | 5 PAGAMENTO PIX IN | 6 ESTORNO | 7 MODO TRIMMER | 8 BUY RATE | 9 FECHAMENTO_TEF
	public String[] transacao_operadora;
	public String transacao_pagamento;
	public VeSInteger transacao_parcela;
	@SuppressWarnings("squid:S3008") // PUBLIC MEMBER MUTABLE
	public VeSDecimal[] transacao_parcela_valor;
	@SuppressWarnings("squid:S3008") // PUBLIC MEMBER MUTABLE
	public VBIDatetime[] transacao_parcela_vencimento;// DATE(YYYYMMDDHHMMSS)
	public VeSInteger transacao_processar;
	public String[] transacao_produto;
	public String transacao_rede;
	public String transacao_rede_versao;
	public String[] transacao_rede_cnpj;
	public String[] transacao_subadquirente_identificacao;
	public String[] transacao_subadquirente_mcc;
	public String[] transacao_subadquirente_cnpj_cpf;
	public String[] transacao_subadquirente_nome;
	public String[] transacao_subadquirente_endereco;
	public String[] transacao_subadquirente_cidade;
	public String[] transacao_subadquirente_estado;
	public String[] transacao_subadquirente_pais;
	public String[] transacao_subadquirente_cep;
	public String[] transacao_subadquirente_logradouro;
	public String transacao_submerchant_mcc;
	public String transacao_submerchant_endereco;
	public String transacao_submerchant_cep;
	public String transacao_submerchant_cnpj;
	public String transacao_submerchant_identificacao;
	public String transacao_submerchant_estado;
	public String transacao_modalidade_pagamento;// 1 A VISTA | 2 PARCELADO PELO CREDOR | 3 PARCELADO PELA REDE | 4 PARCELADO PELO EMISSOR
	public String[] transacao_taxa;// 1 SERVICO | 2 EMBARQUE
	public String transacao_telefone_ddd; // DDD do telefone que receberá o comprovante
	public String transacao_telefone_numero; // Número do telefone que receberá o comprovante
	public String transacao_tipo_cartao;
	public VeSDecimal transacao_valor;
	public VeSDecimal transacao_valor_ajuste;
	public VeSDecimal transacao_valor_maximo;
	public VeSDecimal transacao_valor_minimo;
	public VeSDecimal transacao_valor_saque;
	public VeSDecimal transacao_valor_taxa_embarque;
	public VeSDecimal transacao_valor_taxa_servico;
	public VBIDatetime transacao_vencimento;// DATE(YYYYMMDDHHMMSS)
	public String[] transacao_vendedor; // Grupo de campos com informações para TEF DIAL
	// Posições dos campos dentro de transacao_vendedor
	public final static int TRANSACAO_VENDEDOR = 0;
	public final static int TRANSACAO_VENDEDOR_VENDA_CODIGO = 1;
	public final static int TRANSACAO_VENDEDOR_PAGAMENTO_CODIGO = 2;
	public final static int TRANSACAO_VENDEDOR_TRANSACAO_CODIGO = 3;
	public final static int TRANSACAO_VENDEDOR_SUBVENDEDOR = 4;
	public final static int TRANSACAO_VENDEDOR_PRODUTO = 5;
	public final static int TRANSACAO_VENDEDOR_DESCRICAO = 6;
	public final static int TRANSACAO_VENDEDOR_VALOR = 7;
	public final static int TRANSACAO_VENDEDOR_JUROS_VALOR = 8;
	public final static int TRANSACAO_VENDEDOR_JUROS_PERCENTUAL = 9;
	public final static int TRANSACAO_VENDEDOR_TAXA_VALOR = 10;
	public final static int TRANSACAO_VENDEDOR_TAXA_PERCENTUAL = 11;
	/**
	 * Size of a transacao_vendedor array holding every slot: one more than the highest index
	 * above, TRANSACAO_VENDEDOR_TAXA_PERCENTUAL = 11, so indices run 0 to 11.
	 */
	public final static int TRANSACAO_VENDEDOR_LENGTH = 12;
	public String versao;
	/**
	 * Every field from here down starts with automacao_coleta_, which puts it in the group
	 * TagAutomacaoColetaLimpar clears; the grouping goes by name prefix only, so renaming a field
	 * moves it to the other method's group.
	 */
	public String automacao_coleta_informacao;
	public String automacao_coleta_mascara;
	public String[] automacao_coleta_mensagem;
	public String[] automacao_coleta_mensagem_tipo;
	public String[] automacao_coleta_opcao;
	public String automacao_coleta_palavra_chave;
	public VeSInteger automacao_coleta_retorno;
	public VeSInteger automacao_coleta_sequencial;
	public String automacao_coleta_tipo;
	public String automacao_coleta_transacao_resposta;

	/**
	 * Leaves every instance field null until it is assigned or filled through Set.
	 */
	public DalbeTorClientToAutomation() {
		super();
	}

	/**
	 * Hands the string to the inherited Set and lets the declared IllegalArgumentException reach
	 * the caller, so a failed parse yields no object at all.
	 */
	public DalbeTorClientToAutomation(final String keywordValue) throws IllegalArgumentException {
		super.Set(keywordValue);
	}

	/**
	 * Nulls only the data-collection group, so values in the other fields survive;
	 * getDeclaredFields lists just the fields declared in this class, so anything the superclass
	 * holds is untouched.
	 */
	public final void TagAutomacaoColetaLimpar() {
		for (final Field lo_field : this.getClass().getDeclaredFields()) {
			if (lo_field.getName().startsWith("automacao_coleta_")) {
				try {
					lo_field.set(this, null);
				} catch (final Exception aoEx) {
					// A field that cannot be set is reported on standard error and skipped; the
					// loop goes on with the remaining fields instead of aborting.
					aoEx.printStackTrace();
				}
			}
		}
	}

	/**
	 * Complement of TagAutomacaoColetaLimpar: it targets each declared field whose name lacks the
	 * automacao_coleta_ prefix, which includes aplicacao, estado, retorno, versao and the
	 * deprecated cartao fields, not just those named transacao_. Errors are printed per field and
	 * the loop continues, as above.
	 */
	public final void TagTransacaoLimpar() {
		for (final Field lo_field : this.getClass().getDeclaredFields()) {
			if (!lo_field.getName().startsWith("automacao_coleta_")) {
				try {
					lo_field.set(this, null);
				} catch (final Exception aoEx) {
					aoEx.printStackTrace();
				}
			}
		}
	}

}
