package dalbetor.structure;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Objects;

import lib.VeSUtil;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

import dalbetor.common.type.VSPagueTicketCar;

/**
 * Transação do V$Pague: tudo o que o client coleta (tipo, valores, pagamento, cartão, contas, cheques,
 * telefones...) e tudo o que o V$PagueServer devolve (resposta, NSU, autorização, comprovantes...).
 * Vai ao servidor e volta dele na forma texto de DalbeTorTransacaoKeyword; as partes (cartão, contas,
 * cheques, telefones, conversão de moeda, crediário, fidelidade, administração, QR code, promoção,
 * pergunta) são as classes aninhadas, acessadas pelos métodos Transacao...Get/Set/Add/Instanciar.
 */
public class DalbeTorTransacao implements Serializable, Cloneable
{
	/**
	 * Clone and the copy constructor go through serialization. Every field and part reachable from
	 * here must stay serializable, or copying throws IllegalStateException.
	 */
	private static final long serialVersionUID = 3542186690274453512L;

	/** Ramos de atividade do cartão de frota, na ordem do mapa de bits DF74 do chip (código = posição + 1). */
	private static final String[] RAMO_ATIVIDADE = {
		"POSTO DE COMBUST", "LAVA RAPIDO", "MANUT E PECAS", "BORRACHARIA", "HOTEL", "ESTACIONAMENTO",
		"EST.INT - POSTO", "EST.INT - OFICIN", "EST.INT - ALMOXA", "EST.INT - OUTROS", "TAXI", "ASSISTENCIA"
	};

	//==============================================================================================================
	// IDENTIFICAÇÃO
	/** Tipo da transação (DalbeTorClientUtil.TRANSACAO_TIPO_...). */
	public String is_tipo;
	/** Tipo anterior, quando a transação passa a outro tipo (ex.: conta paga com cartão). */
	public String is_tipo_original;
	/** Produto da transação (DalbeTorClientUtil.TRANSACAO_PRODUTO_...). */
	public String is_transacao_produto;
	/** Grupo do produto/serviço escolhido. */
	public String is_transacao_produto_servico_grupo;
	/** Opções da transação (ex.: vias do comprovante, opção do cancelamento). */
	public String[] is_transacao_opcao;
	/** Informação livre da automação. */
	public String is_transacao_informacao;
	/** Sequencial da automação comercial (identifica a transação no client). */
	public VeSInteger in_sequencial_client;
	/** Sequencial da transação no V$PagueServer. */
	public VeSInteger in_sequencial;
	/** Sequência de envio da transação. */
	public VeSInteger in_sequencia;
	/** Perna da transação: 1 pedido, 2 segunda perna (chip), 3 confirmação/desfazimento. */
	public VeSInteger in_perna;
	/** Navegação (reimpressão): ação pedida. */
	public VeSInteger in_navigation_action;
	/** Ação pedida pelo servidor na confirmação. */
	public VeSInteger in_acao;
	/** Sequencial da configuração de bits da transação. */
	public VeSInteger in_bits_sequencial;
	/** Sequencial dos parâmetros da transação. */
	public VeSInteger in_parametro_sequencial;
	/** Estabelecimento, loja e terminal do client. */
	public String is_estabelecimento;
	public String is_loja;
	public String is_terminal;
	/** Identificação (lote) e identificação externa. */
	public String is_identificacao;
	public String is_identificacao_externa;
	/** Início da transação no client. */
	public VBIDatetime id_transacao_inicio;
	/** Tempo (segundos) de espera da resposta do servidor; null = o do terminal. */
	public VeSInteger in_timeout;
	/** Datas de envio ao servidor, de recebimento pelo servidor e de recebimento da resposta pelo client. */
	public VBIDatetime id_server_enviado_data_hora;
	public VBIDatetime id_server_recebido_data_hora;
	public VBIDatetime id_client_recebido_data_hora;

	//==============================================================================================================
	// AUTOMAÇÃO COMERCIAL
	public String is_automacao_nome;
	public String is_automacao_nome_pinpad;
	public String is_automacao_versao;
	public String is_automacao_soft_descriptor;
	public String is_automacao_mcc_dinamico;
	public String[] is_automacao_pagamento_fracionado;
	public String is_automacao_loja_cnpj_cpf;
	public String[] is_transacao_vendedor;
	/** Modalidade de pagamento digital ("PIX", "Carteira Digital"). */
	public String is_modalidade_pagamento;
	public String is_autenticacao_xid;
	public String is_autenticacao_ucaf;
	public String is_autenticacao_eci;
	public String is_identificador_facilitador_pagamento;
	public String is_carteira_digital;
	public String is_identificador_carteira_digital;
	/** Subadquirentes (um item por subadquirente). */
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
	/** Submerchant. */
	public String is_transacao_submerchant_endereco;
	public String is_transacao_submerchant_cep;
	public String is_transacao_submerchant_cnpj;
	public String is_transacao_submerchant_estado;
	public String is_transacao_submerchant_identificacao;
	public String is_transacao_submerchant_mcc;

	//==============================================================================================================
	// VALORES E PAGAMENTO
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
	/** Parte paga em dinheiro. */
	public VeSDecimal in_transacao_valor_dinheiro;
	/** Moeda (código ISO 4217) da transação, quando o portador aceita a conversão. */
	public VeSInteger in_moeda;
	/** Forma de pagamento (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_...) e financiamento. */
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

	//==============================================================================================================
	// REDE E TRANSAÇÃO ORIGINAL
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

	//==============================================================================================================
	// DADOS DO CLIENTE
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
	/** Destinatários do comprovante por SMS: 1 rede, 2 cliente, 3 estabelecimento. */
	public VeSInteger[] is_comprovante_sms;

	//==============================================================================================================
	// RESPOSTA DO SERVIDOR
	public String is_resposta;
	public String is_resposta_original;
	public String is_resposta_mensagem;
	public String is_resposta_video;
	public String is_resposta_video_cliente;
	public boolean ib_tem_resposta;
	public String is_comprovante_primeira_via;
	public String is_comprovante_segunda_via;
	public String is_comprovante_resumido;
	/** Problema do processamento (exceção do client ou do servidor). */
	public Throwable io_problem;
	/** Transações pendentes no servidor: código, perna e resposta registrada no log do client. */
	public VeSInteger[] in_transacao_pendente_dalbetor_codigo;
	public VeSInteger[] in_transacao_pendente_perna;
	public String[] is_transacao_pendente_transacao_resposta;
	/** Fim do período on-line informado pelo servidor. */
	public VBIDatetime id_periodo_online;
	/** Pergunta do servidor ao operador, com as respostas possíveis. */
	public Question io_resposta_pergunta;
	/** Resultado da promoção/resgate. */
	public Promocao io_promocao;
	/** Código de barras / QR code de pagamento: número (token), texto (copia-e-cola) e imagem em Base64. */
	public VeSInteger in_codigo_barra;
	public String is_codigo_barra;
	public String ih_codigo_barra;

	//==============================================================================================================
	// PIN-PAD E CHIP
	/** Senha cifrada (bloco do PIN-pad), nova senha e confirmação. */
	public byte[] ih_senha;
	public byte[] ih_nova_senha;
	public byte[] ih_confirma_senha;
	/** Identificação das chaves DUKPT por índice de master key e modo ([índice][modo - 2]). */
	public byte[][][] ih_dados_criptografia_DUKPT;
	/** Senhas cifradas em DUKPT por tipo de senha (índice = tipo: 4 atual, 5 nova, 9 confirmação): {bloco cifrado, KSN}. */
	public byte[][][] ih_senha_dukpt;
	/** Respostas da confirmação positiva cifradas em DUKPT: {bloco cifrado, KSN}. */
	public byte[][] ih_confirmacao_positiva_dukpt;
	/** Dados do chip (bit 55) e resultado dos scripts do emissor. */
	public byte[] ih_bit55;
	public byte[] ih_issuer_script_result;
	/** Comando genérico do PIN-pad (injeção de chave) e a resposta do servidor. */
	public byte[] ih_generic_cmd_data;
	/** Perguntas (e respostas) da confirmação positiva feitas no PIN-pad e na tela. */
	public DalbeTorConfirmacaoPositiva[] io_transacao_confirmacao_positiva_pinpad;
	public DalbeTorConfirmacaoPositiva[] io_transacao_confirmacao_positiva_tela;
	/** Cartão de frota (Ticket Car / Edenred). */
	public VSPagueTicketCar[] io_transacao_ticket_car;
	/** Produtos/serviços vendidos. */
	public DalbeTorProdutoVendaItem[] io_produto_servico;
	/** Estatística do PIN-pad e extrato do moedeiro. */
	public DalbeTorPinpadStatistical io_estatistica_pinpad;
	public DalbeTorPinpadMoedeiroExtrato io_moedeiro_extrato;
	/** Parâmetros do client (computador, versão...). */
	public DalbeTorParametroInfo io_parametros_info;

	//==============================================================================================================
	// PARTES
	private TransacaoCartao io_cartao;
	private TransacaoConta[] io_conta;
	private TransacaoCheque[] io_cheque;
	private TransacaoTelefone[] io_telefone;
	private TransacaoConversaoMoeda io_conversao_moeda;
	private TransacaoCrediario io_crediario;
	private TransacaoFidelidade io_fidelidade;
	private TransacaoAdministracao io_administracao;
	private TransacaoOriginal io_original;
	private TransacaoQrCode io_qrcode;

	//==============================================================================================================
	// CONSTRUTORES
	/** Transação vazia, com o início em agora. */
	public DalbeTorTransacao()
	{
		id_transacao_inicio = new VBIDatetime();
	}

	public DalbeTorTransacao( String as_tipo )
	{
		this();
		is_tipo = as_tipo;
	}

	public DalbeTorTransacao( String as_tipo, VeSInteger an_sequencial_client )
	{
		this( as_tipo );
		in_sequencial_client = an_sequencial_client;
	}

	/** Cópia independente (profunda) da transação dada, partes incluídas. */
	public DalbeTorTransacao( DalbeTorTransacao ao_transacao )
	{
		// this() stamps a new start time, but the field loop below overwrites it with the
		// source's, so the copy keeps the original start.
		this();
		// Fields are taken from a serialized clone rather than from the source, so every array and
		// part is independent of ao_transacao. A null source throws NullPointerException.
		DalbeTorTransacao lo_copia = ao_transacao.clone();
		try
		{
			// Private fields of this class can be set by reflection here without setAccessible,
			// because the code runs in the same class. Static fields are skipped since they are
			// shared.
			for ( Field lo_field : DalbeTorTransacao.class.getDeclaredFields() )
				if ( !Modifier.isStatic( lo_field.getModifiers() ) )
					lo_field.set( this, lo_field.get( lo_copia ) );
		}
		catch ( IllegalAccessException ex )
		{
			throw new IllegalStateException( ex );
		}
	}

	/** Cópia independente (profunda) da transação, partes incluídas. */
	@Override
	public DalbeTorTransacao clone()
	{
		// Deep copy through a serialize/deserialize round trip. Arrays, parts and io_problem are
		// duplicated, and nothing is shared with this instance.
		return Copiar( this );
	}

	//==============================================================================================================
	// VALORES
	/** Valor total: valor + saque + taxa de serviço + taxa de embarque; null sem valor algum. */
	public VeSDecimal ValorTotalGet()
	{
		// Nulls are skipped. For example, valor 100 and saque 20 with no fees give 120, while all
		// four null give null rather than zero.
		return Somar( in_valor, in_valor_saque, in_taxa_servico, in_taxa_embarque );
	}

	public void setModalidadePagamento( String as_modalidade )
	{
		is_modalidade_pagamento = as_modalidade;
	}

	//==============================================================================================================
	// CARTÃO
	public TransacaoCartao TransacaoCartaoGet()
	{
		return io_cartao;
	}

	public void TransacaoCartaoSet( TransacaoCartao ao_cartao )
	{
		io_cartao = ao_cartao;
	}

	/** O cartão da transação, criado se ainda não há. */
	public TransacaoCartao TransacaoCartaoInstanciar()
	{
		// Created lazily. Repeated calls return the same card, so data already collected is kept.
		if ( io_cartao == null )
			io_cartao = new TransacaoCartao();
		return io_cartao;
	}

	public void TransacaoCartaoRemove()
	{
		io_cartao = null;
	}

	//==============================================================================================================
	// CONTAS
	/** Nova conta, no fim da relação. */
	public TransacaoConta TransacaoContaAdd()
	{
		TransacaoConta lo_conta = new TransacaoConta();
		// Acrescentar builds a new array each time, so an array obtained earlier from
		// TransacaoContaRelacaoGet does not see the new account.
		io_conta = Acrescentar( io_conta, lo_conta, TransacaoConta.class );
		return lo_conta;
	}

	/** A conta da posição dada; null fora da relação. */
	public TransacaoConta TransacaoContaGet( int an_indice )
	{
		return ( io_conta == null || an_indice < 0 || an_indice >= io_conta.length ) ? null : io_conta[an_indice];
	}

	public int TransacaoContaQuantidadeGet()
	{
		return io_conta == null ? 0 : io_conta.length;
	}

	public TransacaoConta[] TransacaoContaRelacaoGet()
	{
		// Returns the internal array itself, so changes to its elements change this transaction.
		return io_conta;
	}

	public void TransacaoContaRelacaoSet( TransacaoConta[] ao_contas )
	{
		// Stored by reference; null empties the relation.
		io_conta = ao_contas;
	}

	/** A última conta da relação (a que está sendo coletada); null sem contas. */
	public TransacaoConta TransacaoContaUltimoGet()
	{
		return Ultimo( io_conta );
	}

	/**
	 * Atualiza a última conta com os dados da conta dada (a devolvida pela consulta ao servidor):
	 * os campos não nulos dela substituem os da última conta, que continua sendo o mesmo objeto.
	 * Sem contas, a dada passa a ser a relação.
	 */
	public void TransacaoContaUltimoAtualizar( TransacaoConta ao_conta )
	{
		if ( ao_conta == null )
			return;
		// Updating in place keeps the last account's identity, so references held elsewhere see
		// the server's data. Primitive fields are always copied, so ib_conta_consultar takes the
		// given account's value even when it is false. Passing the last account itself does
		// nothing.
		TransacaoConta lo_ultima = TransacaoContaUltimoGet();
		// The given account becomes the only element. It is the same object, not a copy.
		if ( lo_ultima == null )
			io_conta = new TransacaoConta[] { ao_conta };
		else if ( lo_ultima != ao_conta )
			CamposCopiar( ao_conta, lo_ultima );
	}

	//==============================================================================================================
	// CHEQUES
	/** Novo cheque, no fim da relação. */
	public TransacaoCheque TransacaoChequeInstanciar()
	{
		TransacaoCheque lo_cheque = new TransacaoCheque();
		io_cheque = Acrescentar( io_cheque, lo_cheque, TransacaoCheque.class );
		return lo_cheque;
	}

	/**
	 * Acrescenta o cheque no fim da relação. Se ele já está na relação (o mesmo objeto, ou uma cópia
	 * dele com os mesmos dados, como a feita por clone()), ele ocupa o lugar dela, sem repetir.
	 */
	public void TransacaoChequeAdd( TransacaoCheque ao_cheque )
	{
		if ( ao_cheque == null )
			return;
		// A match is either the same object or one with equal field values, with arrays compared
		// element by element. The first match is replaced in place and keeps its position, so two
		// distinct cheques with identical data never coexist in the relation.
		for ( int ln_1 = 0; io_cheque != null && ln_1 < io_cheque.length; ln_1++ )
			if ( io_cheque[ln_1] == ao_cheque || CamposIguais( io_cheque[ln_1], ao_cheque ) )
			{
				io_cheque[ln_1] = ao_cheque;
				return;
			}
		io_cheque = Acrescentar( io_cheque, ao_cheque, TransacaoCheque.class );
	}

	/** O cheque que está sendo coletado (o último da relação); null sem cheques. */
	public TransacaoCheque TransacaoChequeGet()
	{
		// Same result as TransacaoChequeUltimoGet.
		return Ultimo( io_cheque );
	}

	public TransacaoCheque TransacaoChequeUltimoGet()
	{
		return Ultimo( io_cheque );
	}

	//==============================================================================================================
	// TELEFONES (RECARGA)
	/** Nova recarga, no fim da relação. */
	public TransacaoTelefone TransacaoTelefoneAdd()
	{
		TransacaoTelefone lo_telefone = new TransacaoTelefone();
		io_telefone = Acrescentar( io_telefone, lo_telefone, TransacaoTelefone.class );
		return lo_telefone;
	}

	/**
	 * Stored by reference; null empties the recharges.
	 */
	public void TransacaoTelefoneaRelacaoSet( TransacaoTelefone[] ao_telefones )
	{
		io_telefone = ao_telefones;
	}

	/** A recarga que está sendo coletada (a última da relação); null sem recargas. */
	public TransacaoTelefone TransacaoTelefoneGet()
	{
		return Ultimo( io_telefone );
	}

	public TransacaoTelefone TransacaoTelefoneUltimoGet()
	{
		return Ultimo( io_telefone );
	}

	//==============================================================================================================
	// OUTRAS PARTES
	public TransacaoConversaoMoeda TransacaoConversaoMoedaGet()
	{
		return io_conversao_moeda;
	}

	public void TransacaoConversaoMoedaSet( TransacaoConversaoMoeda ao_conversao_moeda )
	{
		io_conversao_moeda = ao_conversao_moeda;
	}

	public TransacaoCrediario TransacaoCrediarioGet()
	{
		return io_crediario;
	}

	public void TransacaoCrediarioSet( TransacaoCrediario ao_crediario )
	{
		io_crediario = ao_crediario;
	}

	public TransacaoFidelidade TransacaoFidelidadeGet()
	{
		return io_fidelidade;
	}

	/** Cria os dados de fidelidade, se ainda não há. */
	public void TransacaoFidelidadeAdd()
	{
		if ( io_fidelidade == null )
			io_fidelidade = new TransacaoFidelidade();
	}

	public TransacaoAdministracao TransacaoAdministracaoGet()
	{
		return io_administracao;
	}

	/** Cria os dados de administração (manutenção da rede), se ainda não há. */
	public void TransacaoAdministracaoInstanciar()
	{
		if ( io_administracao == null )
			io_administracao = new TransacaoAdministracao();
	}

	public TransacaoOriginal TransacaoOriginalGet()
	{
		return io_original;
	}

	public void TransacaoOriginalSet( TransacaoOriginal ao_original )
	{
		io_original = ao_original;
	}

	public TransacaoQrCode TransacaoQrCodeGet()
	{
		return io_qrcode;
	}

	public void TransacaoQrCodeSet( TransacaoQrCode ao_qrcode )
	{
		io_qrcode = ao_qrcode;
	}

	//==============================================================================================================
	// SENHAS CIFRADAS EM DUKPT
	/**
	 * Guarda a senha cifrada em DUKPT de um tipo (4 senha atual, 5 nova senha, 9 confirmação da nova senha)
	 * com o KSN com que foi cifrada.
	 */
	public void DataEncryptSenhaSet( int an_tipo_senha, byte[] ah_senha_cifrada, byte[] ah_ksn )
	{
		// Checked before the array is touched, so a rejected call changes nothing.
		if ( an_tipo_senha < 0 )
			throw new IllegalArgumentException( "Tipo de senha inválido: " + an_tipo_senha );
		// The array grows to tipo + 1 entries and keeps the earlier ones. Storing type 9 into an
		// empty array gives length 10, with slots 0 to 8 null until set. Storing a lower type
		// later never shrinks it.
		if ( ih_senha_dukpt == null || ih_senha_dukpt.length <= an_tipo_senha )
		{
			byte[][][] lh_senhas = new byte[an_tipo_senha + 1][][];
			if ( ih_senha_dukpt != null )
				System.arraycopy( ih_senha_dukpt, 0, lh_senhas, 0, ih_senha_dukpt.length );
			ih_senha_dukpt = lh_senhas;
		}
		// A second call for the same type replaces the pair. Both byte arrays are kept by
		// reference.
		ih_senha_dukpt[an_tipo_senha] = new byte[][] { ah_senha_cifrada, ah_ksn };
	}

	/** Guarda as respostas da confirmação positiva cifradas em DUKPT com o KSN com que foram cifradas. */
	public void DataEncryptConfirmacaoPositivaSet( byte[] ah_respostas_cifradas, byte[] ah_ksn )
	{
		// Replaces any earlier pair.
		ih_confirmacao_positiva_dukpt = new byte[][] { ah_respostas_cifradas, ah_ksn };
	}

	//==============================================================================================================
	// CARTÃO DE FROTA (tags do PIN-pad)
	/** Código do serviço do cartão de frota; null sem cartão de frota. */
	public VeSInteger CodigoServico()
	{
		VSPagueTicketCar lo_ticket_car = TicketCarGet();
		return lo_ticket_car == null ? null : lo_ticket_car.in_codigo_servico;
	}

	/** Código do motorista: o digitado ou, sem ele, o do cartão de frota; null sem nenhum. */
	public String CodigoMotorista()
	{
		// Screen answers are searched before PIN-pad answers. The fleet card's driver code is used
		// only when there is no non-empty typed answer.
		String ls_codigo = RespostaGet( "MOTORISTA" );
		if ( ls_codigo == null && TicketCarGet() != null && TicketCarGet().in_codigo_motorista != null )
			ls_codigo = TicketCarGet().in_codigo_motorista.toString();
		return ls_codigo;
	}

	/** Placa ou código do veículo/equipamento digitado; null sem ele. */
	public String CodigoIdentificacaoVeiculo()
	{
		// Any question containing PLACA or VEICULO matches; the first one in screen-then-PIN-pad
		// order wins.
		return RespostaGet( "PLACA", "VEICULO" );
	}

	/** Quilometragem ou horímetro digitado; null sem ele. */
	public VeSInteger HodometroHorimetro()
	{
		String ls_valor = RespostaGet( "QUILOMETRAGEM", "HORIMETRO" );
		return ls_valor == null ? null : new VeSInteger( ls_valor );
	}

	/** Código do ramo de atividade do primeiro produto vendido (posição no mapa DF74 + 1); null sem ele. */
	public String CodigoRamoAtividade()
	{
		// Only the first product is consulted, and its activity must contain one of the table
		// entries.
		if ( io_produto_servico == null || io_produto_servico.length == 0 || io_produto_servico[0] == null || io_produto_servico[0].is_ramo_atividade == null )
			return null;
		String ls_ramo = io_produto_servico[0].is_ramo_atividade.trim();
		// The table is scanned in order and the first entry contained in the activity wins. For
		// example, "POSTO DE COMBUSTIVEL" contains "POSTO DE COMBUST" and gives "1", and "TAXI"
		// gives "11". Reordering the table changes the codes.
		for ( int ln_1 = 0; ln_1 < RAMO_ATIVIDADE.length; ln_1++ )
			if ( ls_ramo.contains( RAMO_ATIVIDADE[ln_1] ) )
				return String.valueOf( ln_1 + 1 );
		return null;
	}

	/** Códigos das mercadorias vendidas (um por produto); vazio sem produtos. */
	public VeSInteger[] MercadoriaConsumida()
	{
		ArrayList<VeSInteger> lo_codigos = new ArrayList<VeSInteger>();
		// Null items are skipped, so result positions do not follow io_produto_servico when it has
		// null entries. A null product code is kept as a null entry.
		for ( int ln_1 = 0; io_produto_servico != null && ln_1 < io_produto_servico.length; ln_1++ )
			if ( io_produto_servico[ln_1] != null )
			{
				Object lo_codigo = io_produto_servico[ln_1].ProdutoCodigoGet();
				lo_codigos.add( lo_codigo == null ? null : new VeSInteger( lo_codigo ) );
			}
		return lo_codigos.toArray( new VeSInteger[lo_codigos.size()] );
	}

	/** Quantidade total das mercadorias vendidas; zero sem produtos. */
	public VeSDecimal QuantidadeMercadoria()
	{
		// Starts at zero, so the result is never null. Items without a quantity add nothing.
		VeSDecimal ln_quantidade = VeSDecimal.ZERO;
		for ( int ln_1 = 0; io_produto_servico != null && ln_1 < io_produto_servico.length; ln_1++ )
			if ( io_produto_servico[ln_1] != null && io_produto_servico[ln_1].QuantidadeGet() != null )
				ln_quantidade = ln_quantidade.add( io_produto_servico[ln_1].QuantidadeGet() );
		return ln_quantidade;
	}

	private VSPagueTicketCar TicketCarGet()
	{
		// A null array and an empty array both mean no fleet card. Only element 0 is ever used.
		return ( io_transacao_ticket_car == null || io_transacao_ticket_car.length == 0 ) ? null : io_transacao_ticket_car[0];
	}

	/** Resposta (texto) da primeira pergunta de confirmação positiva que contém uma das palavras; null sem ela. */
	private String RespostaGet( String... as_palavras )
	{
		// Screen questions are searched before PIN-pad questions, and a null list is passed over.
		for ( DalbeTorConfirmacaoPositiva[] lo_perguntas : new DalbeTorConfirmacaoPositiva[][] { io_transacao_confirmacao_positiva_tela, io_transacao_confirmacao_positiva_pinpad } )
			for ( int ln_1 = 0; lo_perguntas != null && ln_1 < lo_perguntas.length; ln_1++ )
			{
				DalbeTorConfirmacaoPositiva lo_pergunta = lo_perguntas[ln_1];
				// Questions without text or answer are skipped rather than ending the search.
				if ( lo_pergunta == null || lo_pergunta.is_pergunta == null || lo_pergunta.ih_resposta == null )
					continue;
				// Only the question is upper-cased, so the keywords passed in must already be
				// upper case.
				String ls_pergunta = lo_pergunta.is_pergunta.toUpperCase();
				// The answer bytes are decoded with the platform default charset.
				String ls_resposta = new String( lo_pergunta.ih_resposta ).trim();
				// A blank answer does not match, so the search goes on to the next keyword and
				// question.
				for ( String ls_palavra : as_palavras )
					if ( ls_pergunta.contains( ls_palavra ) && !ls_resposta.isEmpty() )
						return ls_resposta;
			}
		return null;
	}

	//==============================================================================================================
	// AUXILIARES
	/** Soma dos valores não nulos; null se todos são nulos. */
	private static VeSDecimal Somar( VeSDecimal... an_valores )
	{
		// Starting from null rather than zero is what lets an all-null call return null. When only
		// one value is non-null, that same object is returned.
		VeSDecimal ln_total = null;
		for ( VeSDecimal ln_valor : an_valores )
			if ( ln_valor != null )
				ln_total = ln_total == null ? ln_valor : ln_total.add( ln_valor );
		return ln_total;
	}

	private static <T> T Ultimo( T[] ao_lista )
	{
		return ( ao_lista == null || ao_lista.length == 0 ) ? null : ao_lista[ao_lista.length - 1];
	}

	@SuppressWarnings( "unchecked" )
	private static <T> T[] Acrescentar( T[] ao_lista, T ao_item, Class<T> ac_tipo )
	{
		// Array.newInstance with the element class gives an array of the real type, such as
		// TransacaoConta[] rather than Object[], so the cast holds at run time. The result is
		// always one longer than the input, and a null input gives length 1.
		T[] lo_lista = ( T[] ) Array.newInstance( ac_tipo, ao_lista == null ? 1 : ao_lista.length + 1 );
		if ( ao_lista != null )
			System.arraycopy( ao_lista, 0, lo_lista, 0, ao_lista.length );
		lo_lista[lo_lista.length - 1] = ao_item;
		return lo_lista;
	}

	/** Copia os campos não nulos (os primitivos sempre) de um objeto para outro da mesma classe. */
	private static void CamposCopiar( Object ao_origem, Object ao_destino )
	{
		try
		{
			// Only fields declared by the source's own class are visited, so inherited fields are
			// not copied. The destination must be of that class, or set throws
			// IllegalArgumentException.
			for ( Field lo_field : ao_origem.getClass().getDeclaredFields() )
				if ( !Modifier.isStatic( lo_field.getModifiers() ) && !lo_field.isSynthetic() )
				{
					// Needed because nested classes can have private fields.
					lo_field.setAccessible( true );
					Object lo_valor = lo_field.get( ao_origem );
					// Null source values leave the destination unchanged. Primitives are always
					// written, so a false or zero in the source does overwrite.
					if ( lo_valor != null || lo_field.getType().isPrimitive() )
						lo_field.set( ao_destino, lo_valor );
				}
		}
		catch ( IllegalAccessException ex )
		{
			throw new IllegalStateException( ex );
		}
	}

	/** Os dois objetos (da mesma classe) têm os mesmos dados. */
	private static boolean CamposIguais( Object ao_1, Object ao_2 )
	{
		// A null side or different classes count as different data.
		if ( ao_1 == null || ao_2 == null || ao_1.getClass() != ao_2.getClass() )
			return false;
		try
		{
			for ( Field lo_field : ao_1.getClass().getDeclaredFields() )
				if ( !Modifier.isStatic( lo_field.getModifiers() ) && !lo_field.isSynthetic() )
				{
					lo_field.setAccessible( true );
					// deepEquals compares arrays element by element, so byte arrays and nested
					// arrays with equal content match. Only fields declared by the runtime class
					// are compared.
					if ( !Objects.deepEquals( lo_field.get( ao_1 ), lo_field.get( ao_2 ) ) )
						return false;
				}
			return true;
		}
		catch ( IllegalAccessException ex )
		{
			throw new IllegalStateException( ex );
		}
	}

	/** Cópia profunda, por serialização. */
	@SuppressWarnings( "unchecked" )
	private static <T extends Serializable> T Copiar( T ao_objeto )
	{
		try
		{
			// Failures reported as IOException or ClassNotFoundException surface as
			// IllegalStateException naming the class.
			return ( T ) VeSUtil.ByteToObject( VeSUtil.ObjectToByte( ao_objeto, false ), false );
		}
		catch ( IOException | ClassNotFoundException ex )
		{
			throw new IllegalStateException( "Falha ao copiar " + ao_objeto.getClass().getName(), ex );
		}
	}

	//==============================================================================================================
	// PARTES DA TRANSAÇÃO
	/**
	 * Cartão: dados lidos (número, trilhas, chip), forma de entrada, senha e situação off-line.
	 */
	public static class TransacaoCartao implements Serializable
	{
		private static final long serialVersionUID = -2846190357746288149L;

		/** Fallback: o chip falhou e o cartão é lido pela tarja. */
		public static final String FALLBACK_CHIP = "Chip";
		/** Fallback: a tarja falhou e o cartão é lido de outra forma. */
		public static final String FALLBACK_MAGNETICO = "Magnético";
		/** Fallback: a leitura por aproximação falhou e o cartão é inserido ou passado. */
		public static final String FALLBACK_CONTACTLESS = "Contactless";

		/** Tipo do cartão (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_...: crédito, débito...). */
		public String is_tipo;
		public String is_administradora;
		public String is_cartao_titularidade;
		/** Forma de entrada ("Magnético", "Circuito Integrado", digitado...) e a da transação original. */
		public String is_entrada;
		public String is_entrada_original;
		/** Tipo de leitura do PIN-pad (VeSPinpadCompartilhado.CARTAO_TIPO_...). */
		public VeSDecimal in_cartao_tipo_leitura;
		public String is_cartao_numero;
		public byte[] ih_cartao_numero;
		public byte[] ih_cartao_trilha1;
		public byte[] ih_cartao_trilha2;
		public String is_cvv2;
		public byte[] ih_codigo_seguranca;
		public VBIDatetime id_validade;
		public String is_nome;
		public VeSInteger in_cartao_country_issuer;
		public VeSInteger in_cartao_via;
		public String is_cartao_rede_adquirente_informacao;
		/** Chip: AID, título da aplicação, número de sequência do PAN, criptograma e tags. */
		public String is_aid;
		public String is_cartao_aplicacao_titulo;
		public VeSInteger in_pan_sequence_number;
		public String is_criptograma;
		public String is_tag_chip;
		/** Senha: digitada, bloqueada off-line, e o modo/índice da chave de criptografia. */
		public boolean ib_senha_digitada;
		public boolean ib_senha_offline_bloqueada;
		public VeSDecimal in_password_encript_type;
		public VeSDecimal in_password_encript_index;
		/** Situação off-line: true aprovada off-line, false negada off-line, null on-line. */
		public Boolean ib_status_off_line;
		public boolean ib_offline_rejeitada_enviar;
		public boolean ib_on_line_original;
		public boolean ib_comprovante_assinar;
		public boolean ib_comprovante_cvm_assinar;
		/** Private label: plano, parcelas, ciclo, item e SAM. */
		public VeSInteger in_plano;
		public VeSInteger in_parcelas;
		public VeSInteger in_ciclo;
		public VeSInteger in_item;
		public Boolean ib_sam_ok;
		/** Fallback em curso (FALLBACK_...); null sem fallback. */
		private String is_fallback;

		public TransacaoCartao()
		{
		}

		public String FallbackGet()
		{
			return is_fallback;
		}

		/** Fallback do chip (o caso comum). */
		public void FallbackSet()
		{
			// The no-argument form always marks a chip fallback.
			FallbackSet( FALLBACK_CHIP );
		}

		public void FallbackSet( String as_fallback )
		{
			// Any string is accepted, and null works like FallbackRemove. The FALLBACK_ constants
			// are the values defined here.
			is_fallback = as_fallback;
		}

		public void FallbackRemove()
		{
			is_fallback = null;
		}

		public boolean HasFallback()
		{
			// True for any non-null value, including strings other than the FALLBACK_ constants.
			return is_fallback != null;
		}
	}

	/**
	 * Conta (boleto, tributo, concessionária) a pagar.
	 */
	public static class TransacaoConta implements Serializable
	{
		private static final long serialVersionUID = 7708462791034151370L;

		public String is_tipo;
		public String is_entrada;
		public String is_codigo_barra;
		public String is_linha_digitavel;
		public String is_tributo;
		public String is_concessionaria;
		public String is_banco;
		public String is_nome_cedente;
		public String is_nome_pagador;
		public String is_cpf_cnpj_pagador;
		public VBIDatetime id_vencimento_data;
		public Boolean ib_vencimento_alterar;
		public VeSDecimal in_valor;
		public Boolean ib_valor_alterar;
		public VeSDecimal in_desconto;
		public Boolean ib_desconto_alterar;
		public VeSDecimal in_multa;
		public Boolean ib_multa_alterar;
		public VeSDecimal in_mora;
		public Boolean ib_mora_alterar;
		public Boolean ib_valor_pagamento_alterar;
		/** Forma de pagamento da conta (DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_...). */
		public String is_valor_pagamento_tipo;
		/** A conta ainda deve ser consultada no servidor. */
		public boolean ib_conta_consultar;

		public TransacaoConta()
		{
		}

		/** Multa + mora; zero sem elas. */
		public VeSDecimal ValorTotalAcrecimosGet()
		{
			// Missing fine and interest give zero, never null. For example, multa 2 and mora 1
			// give 3.
			VeSDecimal ln_acrescimos = Somar( in_multa, in_mora );
			return ln_acrescimos == null ? VeSDecimal.ZERO : ln_acrescimos;
		}

		/** Desconto; zero sem ele. */
		public VeSDecimal ValorTotalDeducoesGet()
		{
			return in_desconto == null ? VeSDecimal.ZERO : in_desconto;
		}

		/** Valor + acréscimos - deduções; null sem valor. */
		public VeSDecimal ValorTotalGet()
		{
			// For example, valor 100, multa 2, mora 1 and desconto 5 give 98. Without in_valor the
			// result is null even when fees exist.
			return in_valor == null ? null : in_valor.add( ValorTotalAcrecimosGet() ).subtract( ValorTotalDeducoesGet() );
		}
	}

	/**
	 * Cheque consultado ou garantido.
	 */
	public static class TransacaoCheque implements Serializable
	{
		private static final long serialVersionUID = -4617215805348843025L;

		public String is_cheque_entrada;
		public String is_cheque_cmc7;
		public String is_cheque_cmc7_final;
		public VeSInteger in_cheque_compensacao;
		public VeSInteger in_cheque_banco;
		public VeSInteger in_cheque_agencia;
		public VeSInteger in_cheque_conta;
		public VeSInteger in_cheque_numero;
		public VeSInteger in_cheque_numero_inicial;
		public VeSInteger in_cheque_numero_final;
		public VeSInteger in_cheque_digito_verificador_inicial;
		public VeSInteger in_cheque_digito_verificador_final;
		public VeSInteger in_cheque_quantidade;
		public VeSDecimal in_cheque_valor;
		public VBIDatetime id_cheque_vencimento;
		public String is_cheque_cnpj_cpf;
		public String is_cheque_nome;
		public VBIDatetime id_cheque_nascimento;
		public String is_cheque_rg;
		public String is_cheque_rg_estado;
		public String is_cheque_telefone_ddd;
		public String is_cheque_telefone;
		public String is_cheque_cep;
		public String is_cheque_cidade;
		public String is_cheque_consultar_cidade;
		public String is_cheque_consultar_estado;
		public String is_cheque_chave;
		public String is_cheque_chave_valor;

		public TransacaoCheque()
		{
		}
	}

	/**
	 * Recarga de telefone.
	 */
	public static class TransacaoTelefone implements Serializable
	{
		private static final long serialVersionUID = 1958392047156328817L;

		public String is_telefone_ddd;
		public String is_telefone_numero;
		public String is_telefone_digito_verificador;
		public String is_telefone_operadora;
		public String is_telefone_categoria_recarga;
		public VeSDecimal in_telefone_valor_recarga;
		/** Forma de pagamento da recarga (DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_...). */
		public String is_telefone_pagamento_tipo;

		public TransacaoTelefone()
		{
		}
	}

	/**
	 * Dados bancários (banco, agência, conta e valor).
	 */
	public static class TransacaoBanco implements Serializable
	{
		private static final long serialVersionUID = -7270114915606512694L;

		public VeSInteger in_banco_codigo;
		public VeSInteger in_banco_agencia;
		public VeSInteger in_banco_conta;
		public VeSDecimal in_banco_valor;

		public TransacaoBanco()
		{
		}
	}

	/**
	 * Conversão para a moeda do cartão (DCC) oferecida pelo servidor.
	 */
	public static class TransacaoConversaoMoeda implements Serializable
	{
		private static final long serialVersionUID = 5143768840395522281L;

		/** Moeda (ISO 4217) e valor convertido. */
		public VeSInteger in_codigo_moeda;
		public VeSDecimal in_valor_convertido;
		/** Escolha do portador (DalbeTorClientUtil.MOEDA_OPCAO_...); null antes de perguntar. */
		public String is_cliente_aceitou_troca_moeda;
		/** A venda é refeita na moeda convertida. */
		public Boolean ib_cartao_vender_dcc;
		/** Perguntas ao portador, uma por tela. */
		public MensagemConversao[] io_mensagem_pinpad;

		public TransacaoConversaoMoeda()
		{
		}

		/**
		 * Pergunta ao portador: texto do operador, do PIN-pad, teclas de resposta ([0] aceita, [1] recusa) e tempo (segundos).
		 */
		public static class MensagemConversao implements Serializable
		{
			private static final long serialVersionUID = -3290675526617810364L;

			public String is_operador_display;
			public String is_portador_display;
			public byte[] ih_teclas_resposta;
			public VeSInteger in_timeout;

			public MensagemConversao()
			{
			}
		}
	}

	/**
	 * Consulta de crediário: as opções de parcelamento.
	 */
	public static class TransacaoCrediario implements Serializable
	{
		private static final long serialVersionUID = -8437405171852235190L;

		public Informacoes[] io_informacao;

		public TransacaoCrediario()
		{
		}

		/**
		 * Opção de parcelamento do crediário.
		 */
		public static class Informacoes implements Serializable
		{
			private static final long serialVersionUID = 2674913316598237501L;

			public String is_informacao;
			public String is_descricao;
			public VeSInteger in_quantidade_parcela;

			public Informacoes()
			{
			}
		}
	}

	/**
	 * Dados coletados no cadastro de fidelidade.
	 */
	public static class TransacaoFidelidade implements Serializable
	{
		private static final long serialVersionUID = 6092248816453617935L;

		public String is_codigo_funcionario;
		public String is_cpf_portador;
		public String is_telefone_celular;

		public TransacaoFidelidade()
		{
		}
	}

	/**
	 * Dados da manutenção da rede (administração): conta bancária e ordem de serviço.
	 */
	public static class TransacaoAdministracao implements Serializable
	{
		private static final long serialVersionUID = -1123617003947713046L;

		public VeSInteger in_administracao_banco;
		public VeSInteger in_administracao_agencia;
		public VeSInteger in_administracao_conta;
		public String is_manutencao_os_numero;
		public String is_manutencao_eps_credenciada;
		public String is_manutencao_tecnico_identificacao;
		public String is_manutencao_ocorrencia_codigo;

		public TransacaoAdministracao()
		{
		}
	}

	/**
	 * Transação que originou uma consulta (conta): os sequenciais a restaurar depois dela.
	 */
	public static class TransacaoOriginal implements Serializable
	{
		private static final long serialVersionUID = 4821560967338415062L;

		/**
		 * Private with no setters, so the values are fixed at construction and read only through
		 * the getters.
		 */
		private VeSInteger in_bits_sequencial;
		private VeSInteger in_parametros_sequencial;
		private VeSInteger in_sequencial_original;

		/**
		 * Package-private, so only this package can create an empty instance.
		 */
		TransacaoOriginal()
		{
		}

		public TransacaoOriginal( VeSInteger an_bits_sequencial, VeSInteger an_parametros_sequencial, VeSInteger an_sequencial_original )
		{
			in_bits_sequencial = an_bits_sequencial;
			in_parametros_sequencial = an_parametros_sequencial;
			in_sequencial_original = an_sequencial_original;
		}

		public VeSInteger BitsSequencialGet()
		{
			return in_bits_sequencial;
		}

		public VeSInteger ParametrosSequencialGet()
		{
			return in_parametros_sequencial;
		}

		public VeSInteger SequencialOriginalGet()
		{
			return in_sequencial_original;
		}
	}

	/**
	 * QR code de pagamento gerado pelo servidor e as regras da espera pelo pagamento.
	 */
	public static class TransacaoQrCode implements Serializable
	{
		private static final long serialVersionUID = -5522380469718832906L;

		/** Imagem do QR code. */
		private byte[] ih_qrcode;
		/** Texto do QR code (copia-e-cola), com o seu dígito de controle. */
		private String is_check_sum;
		/** Tempo (segundos) de exibição do QR code. */
		public VeSInteger in_tempo_exibicao;
		/** Espera (segundos) antes de cada consulta do pagamento. */
		public VeSInteger in_tempo_entre_envio_venda;
		/** Resposta que manda consultar de novo, e quantas vezes no máximo. */
		public String is_resposta_retentar;
		public VeSInteger in_quantidade_tentativas;
		/** A consulta usa o NSU recebido. */
		public Boolean ib_utilizar_nsu_consulta;
		/** O tempo de exibição passa a ser o tempo de espera da resposta. */
		public Boolean ib_trocar_time_out;

		public TransacaoQrCode()
		{
		}

		/**
		 * Returns the internal array, not a copy.
		 */
		public byte[] QrCodeGet()
		{
			return ih_qrcode;
		}

		public String CheckSumGet()
		{
			return is_check_sum;
		}
	}

	/**
	 * Promoção: resposta da promoção, e-cupons disponíveis e o resgate escolhido.
	 */
	public static class Promocao implements Serializable
	{
		private static final long serialVersionUID = 9067134512876030117L;

		public String is_codigo_resposta;
		public String is_mensagem_resposta;
		public String is_mensagem_display;
		public Ecupom[] io_ecupons;
		public Resgate io_resgate;

		public Promocao()
		{
		}

		/**
		 * E-cupom disponível para resgate.
		 */
		public static class Ecupom implements Serializable
		{
			private static final long serialVersionUID = -2372846152809664417L;

			public String is_codigo;
			public String is_tipo;
			public String is_nome;
			public VeSInteger in_saldo_quantidade;
			public VeSInteger in_resgate;

			public Ecupom()
			{
			}
		}

		/**
		 * Resgate de um e-cupom: quantidade disponível e quantidade a resgatar.
		 */
		public class Resgate implements Serializable
		{
			private static final long serialVersionUID = 3817470221936548703L;

			public String is_codigo;
			public String is_tipo;
			public String is_nome;
			public VeSInteger in_quantidade;
			public VeSInteger in_resgate;

			Resgate()
			{
			}

			/**
			 * The class is not static, so creating it needs an enclosing Promocao, and serializing
			 * a Resgate also writes that Promocao.
			 */
			public Resgate( String as_codigo, String as_tipo, String as_nome, VeSInteger an_quantidade, VeSInteger an_resgate )
			{
				is_codigo = as_codigo;
				is_tipo = as_tipo;
				is_nome = as_nome;
				in_quantidade = an_quantidade;
				in_resgate = an_resgate;
			}
		}
	}

	/**
	 * Pergunta do servidor ao operador, com as respostas possíveis; toString() é o texto da pergunta.
	 */
	public static class Question implements Serializable
	{
		private static final long serialVersionUID = -6675201433908452139L;

		public String is_pergunta;
		public Answer[] io_respostas;
		/** Posição da resposta escolhida em io_respostas; null sem resposta. */
		public Integer in_resposta_escolhida;

		public Question()
		{
		}

		public boolean Answered()
		{
			// Only checks that an index is set, not that io_respostas still holds that position.
			return in_resposta_escolhida != null;
		}

		public Answer[] AnswerGet()
		{
			return io_respostas;
		}

		public void ChosenAnswerSet( Answer ao_resposta )
		{
			// Cleared first, so a null answer removes the choice, and a rejected answer also
			// leaves none chosen.
			in_resposta_escolhida = null;
			// Compared by identity, not by text. If the same object appears twice, the last
			// position is kept.
			for ( int ln_1 = 0; io_respostas != null && ln_1 < io_respostas.length; ln_1++ )
				if ( io_respostas[ln_1] == ao_resposta )
					in_resposta_escolhida = ln_1;
			if ( ao_resposta != null && in_resposta_escolhida == null )
				throw new IllegalArgumentException( "Resposta fora da pergunta: " + ao_resposta );
		}

		@Override
		public String toString()
		{
			// Null while is_pergunta is unset.
			return is_pergunta;
		}

		/**
		 * Resposta possível; toString() é o texto mostrado.
		 */
		public static class Answer implements Serializable
		{
			private static final long serialVersionUID = 1496325008826513740L;

			public String is_resposta;
			/** Ação da resposta: 0 desfazer, 1 (reservada), 2 prosseguir. */
			public int in_action;

			public Answer()
			{
			}

			@Override
			public String toString()
			{
				return is_resposta;
			}
		}
	}
}
