/*
 * Holds, as public fields, the data exchanged with a commercial automation application, split into
 * transaction fields and an operator-collection group whose names begin with automacao_coleta_. It
 * builds on VeSKeywordValue: the string constructor hands its text to the inherited Set. The two
 * clearing methods walk the declared fields by reflection and choose by name prefix alone. A
 * field's name therefore decides which clear resets it, and a new field is covered with no further
 * code.
 */
package dalbetor.automation;

import java.lang.reflect.Field;

import lib.VeSKeywordValue;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

public final class DalbeTorClientToAutomation extends VeSKeywordValue {
	
	// ---------------------------------- Atributos membros -----------------------------------------
	
	public String aplicacao;
	public String aplicacao_tela;
	/**
	 * These names start with automacao_ but not automacao_coleta_, so TagTransacaoLimpar clears
	 * them and TagAutomacaoColetaLimpar leaves them as they are.
	 */
	public String automacao_mcc_dinamico;
	public String automacao_soft_descriptor;
	public String automacao_loja_cnpj_cpf;
	public String[] automacao_pagamento_fracionado;
	
	public String autenticacao_xid;
	public String autenticacao_ucaf;
	public String autenticacao_eci;
	public String identificador_facilitador_pagamento;
	
	public String carteira_digital;
	public String identificador_carteira_digital;
	/**
	 * Deprecated fields are still declared, so reflection still finds them and TagTransacaoLimpar
	 * nulls them along with the rest.
	 */
	@Deprecated
	public String cartao_codigo_seguranca;
	@Deprecated
	public String cartao_numero;
	@Deprecated
	public String cartao_validade;
	/**
	 * The driver refuses to connect when either of these two is null; it sends the name in lower
	 * case and the address in upper case.
	 */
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
	public String transacao_administradora;
	public String transacao_autorizacao;
	public String transacao_banco;
	public String[] transacao_binario;
	public String[] transacao_binario_tipo;
	public String transacao_boleto;
	public String transacao_cartao_codigo_seguranca;
	public String transacao_cartao_nome;
	public String transacao_cartao_numero;
	public String transacao_cartao_validade;
	public String transacao_cheque_cmc7;
	public VBIDatetime transacao_cheque_vencimento;
	/**
	 * The driver switches on this value: when it is set, estabelecimento, loja and terminal are
	 * overwritten from the local client; when it is null, the caller must fill all three and they
	 * must match the local ones.
	 */
	public String transacao_cnpj_cpf;
	public String transacao_codigo_barras;
	@Deprecated
	public VeSInteger transacao_codigo_dalbetor;
	public VeSInteger transacao_codigo_vspague;
	public String[] transacao_comprovante_email;
	public String transacao_comprovante_1via;
	public String transacao_comprovante_2via;
	public String transacao_comprovante_resumido;
	public VeSInteger[] transacao_comprovante_sms;
	public VeSInteger[] transacao_concessionaria;
	public VBIDatetime[] transacao_data;
	public VBIDatetime transacao_data_extrato;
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
	/**
	 * During identification the driver stores twelve store details from the server reply here, in
	 * reply order, with empty ones as null.
	 */
	public String[] transacao_opcao;
	public String[] transacao_operadora;
	public String transacao_pagamento;
	public VeSInteger transacao_parcela;
	public VeSDecimal[] transacao_parcela_valor;
	public VBIDatetime[] transacao_parcela_vencimento;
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
	
	public String[] transacao_taxa;
	public String transacao_telefone_ddd;
	public String transacao_telefone_numero;
	public String transacao_tipo_cartao;
	public VeSDecimal transacao_valor;
	public VeSDecimal transacao_valor_ajuste;
	public VeSDecimal transacao_valor_maximo;
	public VeSDecimal transacao_valor_minimo;
	public VeSDecimal transacao_valor_saque;
	public VeSDecimal transacao_valor_taxa_embarque;
	public VeSDecimal transacao_valor_taxa_servico;
	public VBIDatetime transacao_vencimento;
	public String[] transacao_vendedor;
	/**
	 * Consecutive positions 0 to 11 with no gaps; TRANSACAO_VENDEDOR_LENGTH is their count, 12, so
	 * adding a position past 11 means raising the length with it to keep the two equal.
	 */
	public static final int TRANSACAO_VENDEDOR = 0;
	public static final int TRANSACAO_VENDEDOR_VENDA_CODIGO = 1;
	public static final int TRANSACAO_VENDEDOR_PAGAMENTO_CODIGO = 2;
	public static final int TRANSACAO_VENDEDOR_TRANSACAO_CODIGO = 3;
	public static final int TRANSACAO_VENDEDOR_SUBVENDEDOR = 4;
	public static final int TRANSACAO_VENDEDOR_PRODUTO = 5;
	public static final int TRANSACAO_VENDEDOR_DESCRICAO = 6;
	public static final int TRANSACAO_VENDEDOR_VALOR = 7;
	public static final int TRANSACAO_VENDEDOR_JUROS_VALOR = 8;
	public static final int TRANSACAO_VENDEDOR_JUROS_PERCENTUAL = 9;
	public static final int TRANSACAO_VENDEDOR_TAXA_VALOR = 10;
	public static final int TRANSACAO_VENDEDOR_TAXA_PERCENTUAL = 11;
	
	public final static int TRANSACAO_VENDEDOR_LENGTH = 12;
	
	/**
	 * The driver joins aplicacao and this value with one space into the connection identifier:
	 * "PDV" and "1.0" give "PDV 1.0".
	 */
	public String versao;
	
	// ---------------------------------- Atributos membros operador -----------------------------------------
	
	public String automacao_coleta_informacao;
	public String automacao_coleta_mascara;
	public String[] automacao_coleta_mensagem;
	public String[] automacao_coleta_mensagem_tipo;
	public String[] automacao_coleta_opcao;
	public String automacao_coleta_palavra_chave;
	public VeSInteger automacao_coleta_retorno;
	/**
	 * The driver's update sets fields of these names from a pre-incremented counter and sets the
	 * return code to one before each send.
	 */
	public VeSInteger automacao_coleta_sequencial;
	public String automacao_coleta_tipo;
	public String automacao_coleta_transacao_resposta;
	
	// ---------------------------------- Construtores -----------------------------------------
	
	public DalbeTorClientToAutomation() {
		super();
	}
	
	/**
	 * Parsing is left to the inherited Set; the constructor adds nothing, so an
	 * IllegalArgumentException raised there reaches the caller.
	 */
	public DalbeTorClientToAutomation(final String as_keyword_value)  throws IllegalArgumentException{
		super.Set(as_keyword_value);
	}
	
	// ---------------------------------- Métodos públicos -------------------------------------
	
	public final void TagAutomacaoColetaLimpar() {
		// Because the class is final, getClass() is always this class, and getDeclaredFields skips
		// fields inherited from VeSKeywordValue, so only fields declared here are reset. A failing
		// set is printed and the loop moves on to the next field.
		for (Field lo_field : this.getClass().getDeclaredFields())
			if (lo_field.getName().startsWith("automacao_coleta_"))
				try{lo_field.set(this, null);}catch (Exception ex){ex.printStackTrace();}
	}
	
	public final void TagTransacaoLimpar() {
		// The exact complement of the loop in TagAutomacaoColetaLimpar: every declared field
		// without the automacao_coleta_ prefix is set to null, deprecated and automacao_ fields
		// included. Failures are printed per field and do not stop the loop.
		for (Field lo_field : this.getClass().getDeclaredFields())
			if (lo_field.getName().startsWith("automacao_coleta_") == false)
				try{lo_field.set(this, null);}catch (Exception ex){ex.printStackTrace();}
	}
}
