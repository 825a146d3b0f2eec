/*
 * Maps a DalbeTorTransacao, including its nested parts and arrays of parts, onto the public
 * keyword fields of this class and back, entirely by reflection. Writing walks the transaction's
 * declared fields in ObjetoGravar, deriving each keyword name with PrefixoParte and each value
 * with ValorParaPalavra. Reading walks a fresh transaction in ObjetoLer, converts back with
 * PalavraParaValor and creates part objects with ParteCriar. Both directions and the load-time
 * check PalavrasChaveVerificar use the same part test (Parte) and type classification (TipoGet),
 * so a change to the naming or type rule must be made consistently in all of them. Any transaction
 * field added without its matching keyword field here makes the class fail to initialize.
 */
package dalbetor.structure;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import lib.VeSKeywordValue;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/**
 * Forma texto (lib.VeSKeywordValue, <code>nome="valor"</code> por linha) da DalbeTorTransacao que vai ao
 * V$PagueServer e volta dele: <code>new DalbeTorTransacaoKeyword(transacao).toString()</code> e
 * <code>new DalbeTorTransacaoKeyword(texto).toTransaction()</code>.
 * <p>
 * Palavras-chave (todos os campos da transação e das suas partes, inclusive os privados; os nulos não vão):
 * <ul>
 * <li>campo da transação: o nome do campo (<code>is_tipo</code>, <code>in_valor</code>, <code>is_rede_cnpj[0]</code>...);</li>
 * <li>parte (classe aninhada em DalbeTorTransacao) num campo <code>io_x</code>: os seus campos com o prefixo
 * <code>x_</code>, e <code>x_quantidade</code> = 1 quando a parte existe (<code>cartao_is_cartao_numero</code>,
 * <code>promocao_resgate_in_quantidade</code>...);</li>
 * <li>relação de partes (array) num campo <code>io_x</code>: um array por campo, com um item por parte
 * (<code>conta_is_codigo_barra[1]</code>), <code>x_quantidade</code> = tamanho da relação e <code>x_nulos</code> =
 * posições das partes nulas;</li>
 * <li>valores: String, VeSInteger, VeSDecimal e VBIDatetime (yyyyMMddHHmmss, sem os milissegundos) como são;
 * byte[] em hexadecimal; boolean/Boolean como "true"/"false" (o boolean false não vai); int/Integer como
 * VeSInteger (o int 0 não vai); outro objeto (a exceção io_problem, as classes da estrutura que não são partes,
 * byte[][][]...) em Base64 da sua serialização Java compactada.</li>
 * </ul>
 */
public class DalbeTorTransacaoKeyword extends VeSKeywordValue implements Serializable
{
	private static final long serialVersionUID = -4039184731622903375L;

	/** Sufixos das palavras-chave de controle das partes. */
	private static final String QUANTIDADE = "quantidade";
	private static final String NULOS = "nulos";

	//==============================================================================================================
	// PALAVRAS-CHAVE (geradas a partir dos campos de DalbeTorTransacao pela regra acima)
	// campos da transação
	public String is_tipo;
	public String is_tipo_original;
	public String is_transacao_produto;
	public String is_transacao_produto_servico_grupo;
	public String[] is_transacao_opcao;
	public String is_transacao_informacao;
	public VeSInteger in_sequencial_client;
	public VeSInteger in_sequencial;
	public VeSInteger in_sequencia;
	public VeSInteger in_perna;
	public VeSInteger in_navigation_action;
	public VeSInteger in_acao;
	public VeSInteger in_bits_sequencial;
	public VeSInteger in_parametro_sequencial;
	public String is_estabelecimento;
	public String is_loja;
	public String is_terminal;
	public String is_identificacao;
	public String is_identificacao_externa;
	public VBIDatetime id_transacao_inicio;
	public VeSInteger in_timeout;
	public VBIDatetime id_server_enviado_data_hora;
	public VBIDatetime id_server_recebido_data_hora;
	public VBIDatetime id_client_recebido_data_hora;
	public String is_automacao_nome;
	public String is_automacao_nome_pinpad;
	public String is_automacao_versao;
	public String is_automacao_soft_descriptor;
	public String is_automacao_mcc_dinamico;
	public String[] is_automacao_pagamento_fracionado;
	public String is_automacao_loja_cnpj_cpf;
	public String[] is_transacao_vendedor;
	public String is_modalidade_pagamento;
	public String is_autenticacao_xid;
	public String is_autenticacao_ucaf;
	public String is_autenticacao_eci;
	public String is_identificador_facilitador_pagamento;
	public String is_carteira_digital;
	public String is_identificador_carteira_digital;
	public String[] is_transacao_subadquirente_mcc;
	public String[] is_transacao_subadquirente_identificacao;
	public String[] is_transacao_subadquirente_cnpj_cpf;
	public String[] is_transacao_subadquirente_nome;
	public String[] is_transacao_subadquirente_endereco;
	public String[] is_transacao_subadquirente_cidade;
	public String[] is_transacao_subadquirente_estado;
	public String[] is_transacao_subadquirente_pais;
	public String[] is_transacao_subadquirente_cep;
	public String[] is_transacao_subadquirente_logradouro;
	public String is_transacao_submerchant_endereco;
	public String is_transacao_submerchant_cep;
	public String is_transacao_submerchant_cnpj;
	public String is_transacao_submerchant_estado;
	public String is_transacao_submerchant_identificacao;
	public String is_transacao_submerchant_mcc;
	public VeSDecimal in_valor;
	public VeSDecimal in_valor_original;
	public VeSDecimal in_valor_minimo;
	public VeSDecimal in_valor_maximo;
	public VeSDecimal in_valor_ajuste;
	public VeSDecimal in_valor_saque;
	public VeSDecimal in_valor_entrada;
	public VeSDecimal in_taxa_embarque;
	public VeSDecimal in_taxa_servico;
	public VeSDecimal in_transacao_taxa;
	public VeSDecimal in_transacao_valor_dinheiro;
	public VeSInteger in_moeda;
	public String is_pagamento;
	public String is_financiado;
	public String is_garantia;
	public VeSInteger in_parcelas;
	public VeSInteger in_parcelas_original;
	public VeSDecimal[] in_parcela_valor;
	public VBIDatetime[] id_parcela_vencimento;
	public VBIDatetime id_pre_datado;
	public String is_preautorizacao_codigo;
	public VeSDecimal in_preautorizacao_valor;
	public String is_rede;
	public String is_rede_versao;
	public String[] is_rede_cnpj;
	public VeSInteger in_nsu;
	public VeSInteger in_nsu_rede;
	public VeSInteger in_nsu_original;
	public String is_autorizacao;
	public String is_autorizacao_original;
	public VBIDatetime id_transacao_original;
	public VBIDatetime[] id_transacao_data;
	public VBIDatetime id_transacao_referencia;
	public String is_documento;
	public String is_cpf;
	public String is_numero_rg;
	public VBIDatetime id_data_nascimento;
	public String is_endereco_completo;
	public String is_endereco_numero;
	public String is_endereco_complemento;
	public String is_endereco_cep;
	public String is_endereco_apto;
	public String is_endereco_bloco;
	public String is_endereco_bairro;
	public String is_administracao_usuario;
	public String is_administracao_senha;
	public String[] is_comprovante_email;
	public VeSInteger[] is_comprovante_sms;
	public String is_resposta;
	public String is_resposta_original;
	public String is_resposta_mensagem;
	public String is_resposta_video;
	public String is_resposta_video_cliente;
	/**
	 * A String keyword can stand for a field of any type outside SIMPLES and INTEIRO:
	 * "true"/"false" for booleans, hexadecimal for byte[], Base64 for other objects; the load-time
	 * check fixes which type each keyword must have.
	 */
	public String ib_tem_resposta;
	public String is_comprovante_primeira_via;
	public String is_comprovante_segunda_via;
	public String is_comprovante_resumido;
	public String io_problem;
	public VeSInteger[] in_transacao_pendente_dalbetor_codigo;
	public VeSInteger[] in_transacao_pendente_perna;
	public String[] is_transacao_pendente_transacao_resposta;
	public VBIDatetime id_periodo_online;
	public VeSInteger in_codigo_barra;
	public String is_codigo_barra;
	public String ih_codigo_barra;
	public String ih_senha;
	public String ih_nova_senha;
	public String ih_confirma_senha;
	public String ih_dados_criptografia_DUKPT;
	public String ih_senha_dukpt;
	public String ih_confirmacao_positiva_dukpt;
	public String ih_bit55;
	public String ih_issuer_script_result;
	public String ih_generic_cmd_data;
	public String io_transacao_confirmacao_positiva_pinpad;
	public String io_transacao_confirmacao_positiva_tela;
	public String io_transacao_ticket_car;
	public String io_produto_servico;
	public String io_estatistica_pinpad;
	public String io_moedeiro_extrato;
	public String io_parametros_info;

	// parte resposta_pergunta
	public VeSInteger resposta_pergunta_quantidade;
	public String resposta_pergunta_is_pergunta;
	public VeSInteger resposta_pergunta_in_resposta_escolhida;

	// parte resposta_pergunta_respostas
	public VeSInteger resposta_pergunta_respostas_quantidade;
	/**
	 * Relation keywords: the count and the positions of null items, followed by one array per item
	 * field, each as long as the count whenever any item has a value for that field.
	 */
	public VeSInteger[] resposta_pergunta_respostas_nulos;
	public String[] resposta_pergunta_respostas_is_resposta;
	public VeSInteger[] resposta_pergunta_respostas_in_action;

	// parte promocao
	public VeSInteger promocao_quantidade;
	public String promocao_is_codigo_resposta;
	public String promocao_is_mensagem_resposta;
	public String promocao_is_mensagem_display;

	// parte promocao_ecupons
	public VeSInteger promocao_ecupons_quantidade;
	public VeSInteger[] promocao_ecupons_nulos;
	public String[] promocao_ecupons_is_codigo;
	public String[] promocao_ecupons_is_tipo;
	public String[] promocao_ecupons_is_nome;
	public VeSInteger[] promocao_ecupons_in_saldo_quantidade;
	public VeSInteger[] promocao_ecupons_in_resgate;

	// parte promocao_resgate
	public VeSInteger promocao_resgate_quantidade;
	public String promocao_resgate_is_codigo;
	public String promocao_resgate_is_tipo;
	public String promocao_resgate_is_nome;
	public VeSInteger promocao_resgate_in_quantidade;
	public VeSInteger promocao_resgate_in_resgate;

	// parte cartao
	public VeSInteger cartao_quantidade;
	public String cartao_is_tipo;
	public String cartao_is_administradora;
	public String cartao_is_cartao_titularidade;
	public String cartao_is_entrada;
	public String cartao_is_entrada_original;
	public VeSDecimal cartao_in_cartao_tipo_leitura;
	public String cartao_is_cartao_numero;
	public String cartao_ih_cartao_numero;
	public String cartao_ih_cartao_trilha1;
	public String cartao_ih_cartao_trilha2;
	public String cartao_is_cvv2;
	public String cartao_ih_codigo_seguranca;
	public VBIDatetime cartao_id_validade;
	public String cartao_is_nome;
	public VeSInteger cartao_in_cartao_country_issuer;
	public VeSInteger cartao_in_cartao_via;
	public String cartao_is_cartao_rede_adquirente_informacao;
	public String cartao_is_aid;
	public String cartao_is_cartao_aplicacao_titulo;
	public VeSInteger cartao_in_pan_sequence_number;
	public String cartao_is_criptograma;
	public String cartao_is_tag_chip;
	public String cartao_ib_senha_digitada;
	public String cartao_ib_senha_offline_bloqueada;
	public VeSDecimal cartao_in_password_encript_type;
	public VeSDecimal cartao_in_password_encript_index;
	public String cartao_ib_status_off_line;
	public String cartao_ib_offline_rejeitada_enviar;
	public String cartao_ib_on_line_original;
	public String cartao_ib_comprovante_assinar;
	public String cartao_ib_comprovante_cvm_assinar;
	public VeSInteger cartao_in_plano;
	public VeSInteger cartao_in_parcelas;
	public VeSInteger cartao_in_ciclo;
	public VeSInteger cartao_in_item;
	public String cartao_ib_sam_ok;
	public String cartao_is_fallback;

	// parte conta
	public VeSInteger conta_quantidade;
	/**
	 * For io_conta holding three items where the second is null, conta_quantidade is 3,
	 * conta_nulos is {1}, and every conta_* array has length 3 with slot 1 left null.
	 */
	public VeSInteger[] conta_nulos;
	public String[] conta_is_tipo;
	public String[] conta_is_entrada;
	public String[] conta_is_codigo_barra;
	public String[] conta_is_linha_digitavel;
	public String[] conta_is_tributo;
	public String[] conta_is_concessionaria;
	public String[] conta_is_banco;
	public String[] conta_is_nome_cedente;
	public String[] conta_is_nome_pagador;
	public String[] conta_is_cpf_cnpj_pagador;
	public VBIDatetime[] conta_id_vencimento_data;
	public String[] conta_ib_vencimento_alterar;
	public VeSDecimal[] conta_in_valor;
	public String[] conta_ib_valor_alterar;
	public VeSDecimal[] conta_in_desconto;
	public String[] conta_ib_desconto_alterar;
	public VeSDecimal[] conta_in_multa;
	public String[] conta_ib_multa_alterar;
	public VeSDecimal[] conta_in_mora;
	public String[] conta_ib_mora_alterar;
	public String[] conta_ib_valor_pagamento_alterar;
	public String[] conta_is_valor_pagamento_tipo;
	public String[] conta_ib_conta_consultar;

	// parte cheque
	public VeSInteger cheque_quantidade;
	public VeSInteger[] cheque_nulos;
	public String[] cheque_is_cheque_entrada;
	public String[] cheque_is_cheque_cmc7;
	public String[] cheque_is_cheque_cmc7_final;
	public VeSInteger[] cheque_in_cheque_compensacao;
	public VeSInteger[] cheque_in_cheque_banco;
	public VeSInteger[] cheque_in_cheque_agencia;
	public VeSInteger[] cheque_in_cheque_conta;
	public VeSInteger[] cheque_in_cheque_numero;
	public VeSInteger[] cheque_in_cheque_numero_inicial;
	public VeSInteger[] cheque_in_cheque_numero_final;
	public VeSInteger[] cheque_in_cheque_digito_verificador_inicial;
	public VeSInteger[] cheque_in_cheque_digito_verificador_final;
	public VeSInteger[] cheque_in_cheque_quantidade;
	public VeSDecimal[] cheque_in_cheque_valor;
	public VBIDatetime[] cheque_id_cheque_vencimento;
	public String[] cheque_is_cheque_cnpj_cpf;
	public String[] cheque_is_cheque_nome;
	public VBIDatetime[] cheque_id_cheque_nascimento;
	public String[] cheque_is_cheque_rg;
	public String[] cheque_is_cheque_rg_estado;
	public String[] cheque_is_cheque_telefone_ddd;
	public String[] cheque_is_cheque_telefone;
	public String[] cheque_is_cheque_cep;
	public String[] cheque_is_cheque_cidade;
	public String[] cheque_is_cheque_consultar_cidade;
	public String[] cheque_is_cheque_consultar_estado;
	public String[] cheque_is_cheque_chave;
	public String[] cheque_is_cheque_chave_valor;

	// parte telefone
	public VeSInteger telefone_quantidade;
	public VeSInteger[] telefone_nulos;
	public String[] telefone_is_telefone_ddd;
	public String[] telefone_is_telefone_numero;
	public String[] telefone_is_telefone_digito_verificador;
	public String[] telefone_is_telefone_operadora;
	public String[] telefone_is_telefone_categoria_recarga;
	public VeSDecimal[] telefone_in_telefone_valor_recarga;
	public String[] telefone_is_telefone_pagamento_tipo;

	// parte conversao_moeda
	public VeSInteger conversao_moeda_quantidade;
	public VeSInteger conversao_moeda_in_codigo_moeda;
	public VeSDecimal conversao_moeda_in_valor_convertido;
	public String conversao_moeda_is_cliente_aceitou_troca_moeda;
	public String conversao_moeda_ib_cartao_vender_dcc;

	// parte conversao_moeda_mensagem_pinpad
	public VeSInteger conversao_moeda_mensagem_pinpad_quantidade;
	public VeSInteger[] conversao_moeda_mensagem_pinpad_nulos;
	public String[] conversao_moeda_mensagem_pinpad_is_operador_display;
	public String[] conversao_moeda_mensagem_pinpad_is_portador_display;
	public String[] conversao_moeda_mensagem_pinpad_ih_teclas_resposta;
	public VeSInteger[] conversao_moeda_mensagem_pinpad_in_timeout;

	// parte crediario
	public VeSInteger crediario_quantidade;

	// parte crediario_informacao
	public VeSInteger crediario_informacao_quantidade;
	public VeSInteger[] crediario_informacao_nulos;
	public String[] crediario_informacao_is_informacao;
	public String[] crediario_informacao_is_descricao;
	public VeSInteger[] crediario_informacao_in_quantidade_parcela;

	// parte fidelidade
	public VeSInteger fidelidade_quantidade;
	public String fidelidade_is_codigo_funcionario;
	public String fidelidade_is_cpf_portador;
	public String fidelidade_is_telefone_celular;

	// parte administracao
	public VeSInteger administracao_quantidade;
	public VeSInteger administracao_in_administracao_banco;
	public VeSInteger administracao_in_administracao_agencia;
	public VeSInteger administracao_in_administracao_conta;
	public String administracao_is_manutencao_os_numero;
	public String administracao_is_manutencao_eps_credenciada;
	public String administracao_is_manutencao_tecnico_identificacao;
	public String administracao_is_manutencao_ocorrencia_codigo;

	// parte original
	public VeSInteger original_quantidade;
	public VeSInteger original_in_bits_sequencial;
	public VeSInteger original_in_parametros_sequencial;
	public VeSInteger original_in_sequencial_original;

	// parte qrcode
	public VeSInteger qrcode_quantidade;
	public String qrcode_ih_qrcode;
	public String qrcode_is_check_sum;
	public VeSInteger qrcode_in_tempo_exibicao;
	public VeSInteger qrcode_in_tempo_entre_envio_venda;
	public String qrcode_is_resposta_retentar;
	public VeSInteger qrcode_in_quantidade_tentativas;
	public String qrcode_ib_utilizar_nsu_consulta;
	public String qrcode_ib_trocar_time_out;

	/**
	 * Runs at class load; a mismatch throws from the static initializer, so the class cannot be
	 * used until the declarations above match the transaction's fields.
	 */
	static
	{
		PalavrasChaveVerificar();
	}

	//==============================================================================================================
	// CONSTRUTORES
	/** Texto da transação (os dados de cartão já devem estar cifrados por DalbeTorClientUtil.TransactionEncript). */
	public DalbeTorTransacaoKeyword( DalbeTorTransacao ao_transacao )
	{
		super();
		// Empty prefix and item -1 mean the transaction itself is written as a single object; the
		// size argument only matters for relation items.
		ObjetoGravar( "", ao_transacao, -1, 0 );
	}

	/**
	 * Lê o texto recebido.
	 *
	 * @throws IllegalArgumentException texto mal formado ou palavra-chave inexistente
	 */
	public DalbeTorTransacaoKeyword( String as_texto ) throws IllegalArgumentException
	{
		super();
		// Fills the public keyword fields from the text through the inherited Set.
		Set( as_texto );
	}

	/**
	 * A transação do texto.
	 *
	 * @throws IllegalArgumentException valor inválido para o campo
	 */
	public DalbeTorTransacao toTransaction() throws IllegalArgumentException
	{
		DalbeTorTransacao lo_transacao = new DalbeTorTransacao();
		// Every field of the new transaction is assigned, so a field whose keyword is absent ends
		// up null, false or 0, and any value set by the constructor is replaced.
		ObjetoLer( "", lo_transacao, -1 );
		return lo_transacao;
	}

	//==============================================================================================================
	// GRAVAÇÃO: objeto -> palavras-chave
	/**
	 * Grava os campos do objeto com o prefixo dado; an_item &lt; 0 é objeto único, senão é o item an_item de uma
	 * relação de an_tamanho itens (cada palavra-chave é um array).
	 */
	private void ObjetoGravar( String as_prefixo, Object ao_objeto, int an_item, int an_tamanho )
	{
		// Only the class's own declared fields are walked, so fields inherited by a part or by the
		// transaction are not written.
		for ( Field lo_campo : CamposGet( ao_objeto.getClass() ) )
		{
			Object lo_valor = ValorGet( lo_campo, ao_objeto );
			Class<?> lc_tipo = lo_campo.getType();

			// Same part test as ObjetoLer and PalavrasChaveGet; all three must agree for written
			// keywords to be read back.
			if ( Parte( lc_tipo ) || ( lc_tipo.isArray() && Parte( lc_tipo.getComponentType() ) ) )
			{
				// A part inside a relation item is rejected, since its keywords would need arrays
				// of arrays.
				if ( an_item >= 0 )
					throw new IllegalStateException( "Parte dentro de relação não suportada: " + lo_campo );
				String ls_prefixo = PrefixoParte( as_prefixo, lo_campo );
				// A null part writes nothing, not even its count, and the missing count is how
				// ObjetoLer tells the part is absent.
				if ( lo_valor == null )
					continue;
				if ( !lc_tipo.isArray() )
				{
					PalavraSet( ls_prefixo + QUANTIDADE, VeSInteger.ONE );
					ObjetoGravar( ls_prefixo, lo_valor, -1, 0 );
					continue;
				}
				// The count is written even for an empty array, so an empty relation reads back as
				// an empty array and not as null.
				int ln_tamanho = Array.getLength( lo_valor );
				ArrayList<VeSInteger> lo_nulos = new ArrayList<VeSInteger>();
				PalavraSet( ls_prefixo + QUANTIDADE, new VeSInteger( ln_tamanho ) );
				for ( int ln_1 = 0; ln_1 < ln_tamanho; ln_1++ )
					if ( Array.get( lo_valor, ln_1 ) == null )
						lo_nulos.add( new VeSInteger( ln_1 ) );
					else
						ObjetoGravar( ls_prefixo, Array.get( lo_valor, ln_1 ), ln_1, ln_tamanho );
				if ( !lo_nulos.isEmpty() )
					PalavraSet( ls_prefixo + NULOS, lo_nulos.toArray( new VeSInteger[lo_nulos.size()] ) );
				continue;
			}

			String ls_nome = as_prefixo + lo_campo.getName();
			Object lo_texto = ValorParaPalavra( lo_campo, lo_valor );
			// A single object sets the keyword even when the value is null, clearing any earlier
			// value. In a relation, the keyword array is created with the relation's size on the
			// first item that has a value, so a field that is null in every item leaves its
			// keyword null.
			if ( an_item < 0 )
				PalavraSet( ls_nome, lo_texto );
			else if ( lo_texto != null )
			{
				Field lo_palavra = PalavraCampoGet( ls_nome );
				Object lo_array = ValorGet( lo_palavra, this );
				if ( lo_array == null )
					PalavraSet( ls_nome, lo_array = Array.newInstance( lo_palavra.getType().getComponentType(), an_tamanho ) );
				Array.set( lo_array, an_item, lo_texto );
			}
		}
	}

	/** Valor do campo na forma da palavra-chave (ver a regra da classe); null (não vai) para null e para o primitivo false/0. */
	private static Object ValorParaPalavra( Field ao_campo, Object ao_valor )
	{
		// Only primitive false and 0 are dropped. Boxed Boolean.FALSE and Integer 0 come from
		// non-primitive fields and are written as "false" and a VeSInteger 0.
		if ( ao_valor == null || ( ao_campo.getType().isPrimitive() && ( Boolean.FALSE.equals( ao_valor ) || Integer.valueOf( 0 ).equals( ao_valor ) ) ) )
			return null;
		switch ( TipoGet( ao_campo.getType() ) )
		{
			case BYTES:
				return VeSUtil.ByteToHexa( ( byte[] ) ao_valor );
			case LOGICO:
				return ao_valor.toString();
			case INTEIRO:
				return new VeSInteger( ( ( Integer ) ao_valor ).longValue() );
			case OBJETO:
				try
				{
					// A value that does not implement Serializable fails the cast with
					// ClassCastException and is handled like a serialization error.
					return VeSUtil.ByteToBase64( VeSUtil.ObjectToByte( ( Serializable ) ao_valor ) );
				}
				catch ( IOException | ClassCastException ex )
				{
					// For a Throwable, the field is retried with ProblemaSubstituto, which keeps
					// only the class name, message and stack trace; any other failure stops the
					// write with IllegalStateException.
					if ( ao_valor instanceof Throwable )
						return ValorParaPalavra( ao_campo, ProblemaSubstituto( ( Throwable ) ao_valor ) );
					throw new IllegalStateException( "Falha ao serializar o campo " + ao_campo.getName(), ex );
				}
			default:
				return ao_valor;
		}
	}

	/** Exceção que não se serializa (por algo dentro dela): vai uma Exception com a classe, a mensagem e a pilha dela. */
	private static Exception ProblemaSubstituto( Throwable ao_problema )
	{
		// The original class name is folded into the message; the cause and any suppressed
		// exceptions are not carried over.
		Exception lo_substituto = new Exception( ao_problema.getClass().getName() + ": " + ao_problema.getMessage() );
		lo_substituto.setStackTrace( ao_problema.getStackTrace() );
		return lo_substituto;
	}

	//==============================================================================================================
	// LEITURA: palavras-chave -> objeto
	/** Lê os campos do objeto com o prefixo dado; an_item &lt; 0 é objeto único, senão é o item an_item de uma relação. */
	private void ObjetoLer( String as_prefixo, Object ao_objeto, int an_item )
	{
		for ( Field lo_campo : CamposGet( ao_objeto.getClass() ) )
		{
			Class<?> lc_tipo = lo_campo.getType();

			if ( Parte( lc_tipo ) || ( lc_tipo.isArray() && Parte( lc_tipo.getComponentType() ) ) )
			{
				String ls_prefixo = PrefixoParte( as_prefixo, lo_campo );
				// Whether the count is present decides whether the part exists; its value is used
				// only to size a relation.
				VeSInteger ln_quantidade = ( VeSInteger ) PalavraGet( ls_prefixo + QUANTIDADE );
				Object lo_valor = null;
				if ( ln_quantidade != null && !lc_tipo.isArray() )
				{
					lo_valor = ParteCriar( lc_tipo, ao_objeto );
					ObjetoLer( ls_prefixo, lo_valor, -1 );
				}
				else if ( ln_quantidade != null )
				{
					lo_valor = Array.newInstance( lc_tipo.getComponentType(), ln_quantidade.intValueExact() );
					VeSInteger[] ln_nulos = ( VeSInteger[] ) PalavraGet( ls_prefixo + NULOS );
					for ( int ln_1 = 0; ln_1 < Array.getLength( lo_valor ); ln_1++ )
					{
						// Every slot is first filled with a new item read at its index, including
						// slots listed in nulos, which are overwritten with null afterwards.
						// Example: count 3 with nulos {1} builds three items and then clears slot
						// 1.
						Object lo_item = ParteCriar( lc_tipo.getComponentType(), ao_objeto );
						ObjetoLer( ls_prefixo, lo_item, ln_1 );
						Array.set( lo_valor, ln_1, lo_item );
					}
					for ( int ln_1 = 0; ln_nulos != null && ln_1 < ln_nulos.length; ln_1++ )
						Array.set( lo_valor, ln_nulos[ln_1].intValueExact(), null );
				}
				ValorSet( lo_campo, ao_objeto, lo_valor );
				continue;
			}

			Object lo_texto = PalavraGet( as_prefixo + lo_campo.getName() );
			if ( an_item >= 0 )
				lo_texto = ( lo_texto == null || an_item >= Array.getLength( lo_texto ) ) ? null : Array.get( lo_texto, an_item );
			ValorSet( lo_campo, ao_objeto, PalavraParaValor( lo_campo, lo_texto ) );
		}
	}

	/** Valor do campo a partir da palavra-chave (ver a regra da classe); os primitivos ausentes ficam false/0. */
	private static Object PalavraParaValor( Field ao_campo, Object ao_texto )
	{
		Class<?> lc_tipo = ao_campo.getType();
		if ( ao_texto == null )
			return lc_tipo == boolean.class ? Boolean.FALSE : lc_tipo == int.class ? Integer.valueOf( 0 ) : null;
		try
		{
			switch ( TipoGet( lc_tipo ) )
			{
				case BYTES:
				{
					String ls_texto = ( String ) ao_texto;
					// An empty string gives an empty array without calling HexaToByte. An
					// odd-length string is rejected even if HexaToByte returned bytes, so "0A1"
					// fails.
					byte[] lh_bytes = ls_texto.isEmpty() ? new byte[0] : VeSUtil.HexaToByte( ls_texto );
					if ( lh_bytes == null || ls_texto.length() % 2 != 0 )
						throw new IllegalArgumentException( "hexadecimal inválido" );
					return lh_bytes;
				}
				case LOGICO:
					// Exact, case-sensitive match: "TRUE" or "1" are rejected.
					if ( !"true".equals( ao_texto ) && !"false".equals( ao_texto ) )
						throw new IllegalArgumentException( "lógico inválido" );
					return Boolean.valueOf( ( String ) ao_texto );
				case INTEIRO:
					// Any RuntimeException from the cast or from intValueExact is rewrapped by the
					// catch below as IllegalArgumentException.
					return Integer.valueOf( ( ( VeSInteger ) ao_texto ).intValueExact() );
				case OBJETO:
				{
					// Decoded from Base64 and deserialized through VeSComm.OBJECT_FILTER, then
					// checked against the field type, so an object of another class is reported as
					// invalid content instead of failing later in ValorSet.
					Object lo_objeto = VeSUtil.StreamToObject( new ByteArrayInputStream( VeSUtil.Base64ToByte( ( String ) ao_texto ) ), true, VeSComm.OBJECT_FILTER );
					if ( !lc_tipo.isInstance( lo_objeto ) )
						throw new IllegalArgumentException( "objeto " + lo_objeto.getClass().getName() + " não é " + lc_tipo.getName() );
					return lo_objeto;
				}
				// SIMPLES values are returned as read, because the keyword field already has the
				// field's own type, as PalavrasChaveVerificar checks.
				default:
					return ao_texto;
			}
		}
		catch ( IOException | ClassNotFoundException | RuntimeException ex )
		{
			throw new IllegalArgumentException( "Conteúdo inválido no campo " + ao_campo.getName() + " (" + ex.getMessage() + ")", ex );
		}
	}

	/** Nova parte (o objeto de dentro recebe o de fora quando é classe interna, como Promocao.Resgate). */
	private static Object ParteCriar( Class<?> ac_parte, Object ao_de_fora )
	{
		try
		{
			Constructor<?> lo_construtor;
			// A non-static member class needs its enclosing instance as its constructor argument.
			// ao_de_fora is the object being read, so a part nested in another part receives that
			// outer part.
			if ( ac_parte.isMemberClass() && !Modifier.isStatic( ac_parte.getModifiers() ) )
			{
				lo_construtor = ac_parte.getDeclaredConstructor( ac_parte.getEnclosingClass() );
				lo_construtor.setAccessible( true );
				return lo_construtor.newInstance( ao_de_fora );
			}
			// Other parts need a no-argument constructor, which may be private since it is made
			// accessible.
			lo_construtor = ac_parte.getDeclaredConstructor();
			lo_construtor.setAccessible( true );
			return lo_construtor.newInstance();
		}
		catch ( ReflectiveOperationException ex )
		{
			throw new IllegalStateException( "Falha ao criar " + ac_parte.getName(), ex );
		}
	}

	//==============================================================================================================
	// REGRA DE NOMES E TIPOS
	private enum Tipo
	{
		/** String, VeSInteger, VeSDecimal, VBIDatetime e os seus arrays: como são. */
		SIMPLES,
		BYTES,
		LOGICO,
		INTEIRO,
		OBJETO
	}

	private static Tipo TipoGet( Class<?> ac_tipo )
	{
		// Order matters: SIMPLES is tested on the component type, so String[] or VBIDatetime[]
		// count as SIMPLES, while byte[], boolean, int and their boxes are matched exactly. Any
		// other type, including int[] or Boolean[], falls to OBJETO.
		Class<?> lc_base = ac_tipo.isArray() ? ac_tipo.getComponentType() : ac_tipo;
		if ( lc_base == String.class || lc_base == VeSInteger.class || lc_base == VeSDecimal.class || lc_base == VBIDatetime.class )
			return Tipo.SIMPLES;
		if ( ac_tipo == byte[].class )
			return Tipo.BYTES;
		if ( ac_tipo == boolean.class || ac_tipo == Boolean.class )
			return Tipo.LOGICO;
		if ( ac_tipo == int.class || ac_tipo == Integer.class )
			return Tipo.INTEIRO;
		return Tipo.OBJETO;
	}

	/** Tipo da palavra-chave de um campo (em relação, o array dele). */
	private static Class<?> TipoPalavraGet( Field ao_campo, boolean ab_relacao )
	{
		Class<?> lc_tipo;
		switch ( TipoGet( ao_campo.getType() ) )
		{
			case SIMPLES:
				lc_tipo = ao_campo.getType();
				break;
			case INTEIRO:
				lc_tipo = VeSInteger.class;
				break;
			default:
				lc_tipo = String.class;
		}
		// In a relation each keyword is an array of the field's keyword type, one slot per item,
		// so a field that is already an array would need two levels and is rejected. Example: a
		// String is_tipo inside io_conta gives conta_is_tipo as String[].
		if ( ab_relacao && lc_tipo.isArray() )
			throw new IllegalStateException( "Array dentro de relação não suportado: " + ao_campo );
		return ab_relacao ? Array.newInstance( lc_tipo, 0 ).getClass() : lc_tipo;
	}

	/** Parte da transação: classe aninhada (a qualquer nível) em DalbeTorTransacao. */
	private static boolean Parte( Class<?> ac_tipo )
	{
		// Walks outward through the enclosing classes, so a class nested at any depth inside
		// DalbeTorTransacao counts as a part.
		for ( Class<?> lc_classe = ac_tipo.getEnclosingClass(); lc_classe != null; lc_classe = lc_classe.getEnclosingClass() )
			if ( lc_classe == DalbeTorTransacao.class )
				return true;
		return false;
	}

	/** io_cartao -> cartao_; dentro de uma parte, o prefixo dela antes (promocao_resgate_). */
	private static String PrefixoParte( String as_prefixo, Field ao_campo )
	{
		String ls_nome = ao_campo.getName();
		// Example: io_cartao at top level gives cartao_, and io_resgate inside promocao gives
		// promocao_resgate_; a field name without io_ is used whole.
		return as_prefixo + ( ls_nome.startsWith( "io_" ) ? ls_nome.substring( 3 ) : ls_nome ) + "_";
	}

	/** Campos de dados da classe: os não estáticos e não sintéticos, de qualquer visibilidade. */
	private static Field[] CamposGet( Class<?> ac_classe )
	{
		ArrayList<Field> lo_campos = new ArrayList<Field>();
		// Only declared fields are taken, not inherited ones. Synthetic fields, such as the
		// reference an inner class keeps to its enclosing object, are skipped, so the outer object
		// is never treated as a field.
		for ( Field lo_campo : ac_classe.getDeclaredFields() )
			if ( !Modifier.isStatic( lo_campo.getModifiers() ) && !lo_campo.isSynthetic() )
			{
				// Made accessible here so that private fields can be read and written through
				// ValorGet and ValorSet.
				lo_campo.setAccessible( true );
				lo_campos.add( lo_campo );
			}
		return lo_campos.toArray( new Field[lo_campos.size()] );
	}

	/** Palavras-chave (nome e tipo) que a regra dá para os campos da classe, acrescentadas ao mapa. */
	private static Map<String, Class<?>> PalavrasChaveGet( String as_prefixo, Class<?> ac_classe, boolean ab_relacao, Map<String, Class<?>> ao_palavras )
	{
		for ( Field lo_campo : CamposGet( ac_classe ) )
		{
			Class<?> lc_tipo = lo_campo.getType();
			if ( Parte( lc_tipo ) || ( lc_tipo.isArray() && Parte( lc_tipo.getComponentType() ) ) )
			{
				if ( ab_relacao )
					throw new IllegalStateException( "Parte dentro de relação não suportada: " + lo_campo );
				String ls_prefixo = PrefixoParte( as_prefixo, lo_campo );
				// Every part gets a count keyword, and a relation also gets the nulos keyword,
				// matching what ObjetoGravar writes.
				ao_palavras.put( ls_prefixo + QUANTIDADE, VeSInteger.class );
				if ( lc_tipo.isArray() )
					ao_palavras.put( ls_prefixo + NULOS, VeSInteger[].class );
				// Recursing with ab_relacao true for an array part turns each field keyword of its
				// items into an array.
				PalavrasChaveGet( ls_prefixo, lc_tipo.isArray() ? lc_tipo.getComponentType() : lc_tipo, lc_tipo.isArray(), ao_palavras );
			}
			else
				ao_palavras.put( as_prefixo + lo_campo.getName(), TipoPalavraGet( lo_campo, ab_relacao ) );
		}
		return ao_palavras;
	}

	/**
	 * Confere as palavras-chave declaradas acima com as que a regra dá para os campos de DalbeTorTransacao
	 * (um campo novo na transação precisa da sua palavra-chave aqui).
	 *
	 * @throws IllegalStateException com as declarações que faltam ou sobram
	 */
	private static void PalavrasChaveVerificar()
	{
		// A LinkedHashMap keeps discovery order, so the error list follows the transaction's field
		// order.
		Map<String, Class<?>> lo_palavras = PalavrasChaveGet( "", DalbeTorTransacao.class, false, new LinkedHashMap<String, Class<?>>() );
		StringBuilder ls_erros = new StringBuilder();
		for ( Map.Entry<String, Class<?>> lo_palavra : lo_palavras.entrySet() )
		{
			Field lo_campo = null;
			try
			{
				lo_campo = DalbeTorTransacaoKeyword.class.getField( lo_palavra.getKey() );
			}
			catch ( NoSuchFieldException ex )
			{
			}
			// A keyword with no public field, with a field of a different type, or with a static
			// field is reported as missing, together with the declaration it needs.
			if ( lo_campo == null || lo_campo.getType() != lo_palavra.getValue() || Modifier.isStatic( lo_campo.getModifiers() ) )
				ls_erros.append( "\n\tfalta: public " ).append( lo_palavra.getValue().getSimpleName() ).append( ' ' ).append( lo_palavra.getKey() ).append( ';' );
		}
		// getFields also returns inherited public fields, so any public instance field of
		// VeSKeywordValue would be reported as extra.
		for ( Field lo_campo : DalbeTorTransacaoKeyword.class.getFields() )
			if ( !Modifier.isStatic( lo_campo.getModifiers() ) && !lo_palavras.containsKey( lo_campo.getName() ) )
				ls_erros.append( "\n\tsobra: " ).append( lo_campo.getName() );
		if ( ls_erros.length() > 0 )
			throw new IllegalStateException( "Palavras-chave de DalbeTorTransacaoKeyword fora da regra:" + ls_erros );
	}

	//==============================================================================================================
	// ACESSO AOS CAMPOS
	private Field PalavraCampoGet( String as_nome )
	{
		try
		{
			// getField sees public fields only, inherited ones included; a static field with that
			// name is treated as absent.
			Field lo_campo = DalbeTorTransacaoKeyword.class.getField( as_nome );
			if ( !Modifier.isStatic( lo_campo.getModifiers() ) )
				return lo_campo;
		}
		catch ( NoSuchFieldException ex )
		{
		}
		throw new IllegalStateException( "Palavra-chave sem campo em " + getClass().getName() + ": " + as_nome );
	}

	private Object PalavraGet( String as_nome )
	{
		return ValorGet( PalavraCampoGet( as_nome ), this );
	}

	private void PalavraSet( String as_nome, Object ao_valor )
	{
		ValorSet( PalavraCampoGet( as_nome ), this, ao_valor );
	}

	private static Object ValorGet( Field ao_campo, Object ao_objeto )
	{
		try
		{
			return ao_campo.get( ao_objeto );
		}
		catch ( IllegalAccessException ex )
		{
			throw new IllegalStateException( ex );
		}
	}

	private static void ValorSet( Field ao_campo, Object ao_objeto, Object ao_valor )
	{
		try
		{
			ao_campo.set( ao_objeto, ao_valor );
		}
		catch ( IllegalAccessException ex )
		{
			throw new IllegalStateException( ex );
		}
		catch ( IllegalArgumentException ex )
		{
			// An IllegalArgumentException from set means the value's type does not fit the field,
			// for a keyword field or a transaction field alike, and it is raised as
			// IllegalStateException.
			throw new IllegalStateException( "Tipo da palavra-chave diferente do campo: " + ao_campo, ex );
		}
	}
}
