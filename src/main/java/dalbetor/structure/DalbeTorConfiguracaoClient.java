package dalbetor.structure;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.VeSUtil;
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.common.type.VeSCombination;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * A pesquisa na configuração que cada janela de transação percorre: cada campo pergunta se é coletado
 * (...ColetaVerificar), estreita as linhas habilitadas com o valor informado (...Filtrar) e lê os limites, máscaras,
 * opções, redes e produtos das linhas que restam.
 * <p>
 * Coleta: um campo é coletado quando algum fluxo habilitado o coleta (Fluxo.&lt;campo&gt;.ib_collect, marcado por
 * DalbeTorClientUtil.FluxosGerar a partir do elemento de mesmo nome). Os nomes de campo dos fluxos usados aqui são as
 * constantes FLUXO_*; um nome que a classe Fluxo não declara nunca é coletado.
 * <p>
 * Opções sem campo próprio nas linhas (limites de parcelas, de saque, dados de EMV...) são lidas pelo nome
 * (DalbeTorConfiguracaoPesquisar.ValorGet); sem o campo, a opção não está configurada e vale o padrão indicado em
 * cada método.
 */
public class DalbeTorConfiguracaoClient extends DalbeTorConfiguracaoPesquisar
{
	/**
	 * Keep this value while configuration instances are exchanged serialized; a different value
	 * makes deserialization fail.
	 */
	private static final long serialVersionUID = -2150476632806119432L;

	// Campos dos fluxos (DalbeTorValorLojaBitsConfiguracao.Fluxo)
	public static final String FLUXO_CPF = "cpf";
	public static final String FLUXO_ENDERECO_CEP = "endereco_cep";
	public static final String FLUXO_INFORMACAO_ADICIONAL = "informacao_adicional";
	public static final String FLUXO_CARTAO_NUMERO = "cartao_numero";
	public static final String FLUXO_CARTAO_VALIDADE = "cartao_validade";
	public static final String FLUXO_CARTAO_CODIGO_SEGURANCA = "cartao_codigo_seguranca";
	public static final String FLUXO_CARTAO_TITULARIDADE = "cartao_titularidade";
	public static final String FLUXO_CARTAO_VIA = "cartao_via";
	public static final String FLUXO_VALOR = "valor";
	public static final String FLUXO_VALOR_ORIGINAL = "valor_original";
	public static final String FLUXO_VALOR_ENTRADA = "valor_entrada";
	public static final String FLUXO_VALOR_SAQUE = "valor_saque";
	public static final String FLUXO_DINHEIRO_VALOR = "dinheiro_valor";
	public static final String FLUXO_TAXA_SERVICO = "taxa_servico";
	public static final String FLUXO_TAXA_EMBARQUE = "taxa_embarque";
	public static final String FLUXO_PARCELAS = "parcelas";
	public static final String FLUXO_PRIMEIRA_PARCELA_DATA = "primeira_parcela_data";
	public static final String FLUXO_PRIMEIRA_PARCELA_VALOR = "primeira_parcela_valor";
	public static final String FLUXO_PREDATADO_DATA = "predatado_data";
	public static final String FLUXO_AUTORIZACAO = "autorizacao";
	public static final String FLUXO_DOCUMENTO_FISCAL = "documento_fiscal";
	public static final String FLUXO_NSU = "nsu";
	public static final String FLUXO_DATA_ORIGINAL = "data_original";
	public static final String FLUXO_CONSULTA_LOG = "consulta_log";
	public static final String FLUXO_CONSULTA_VINCULADA = "consulta_vinculada";
	public static final String FLUXO_USUARIO_IDENTIFICACAO = "usuario_identificacao";
	public static final String FLUXO_SENHA = "senha";
	public static final String FLUXO_CONFIRMACAO_PORTADOR = "confirmacao_portador";
	public static final String FLUXO_PINPAD = "pinpad";
	public static final String FLUXO_SALDO_DISPLAY = "saldo_display";
	public static final String FLUXO_OUTRO_PRODUTO = "outro_produto";
	public static final String FLUXO_PREAUTORIZACAO_CODIGO = "preautorizacao_codigo";
	public static final String FLUXO_PREAUTORIZACAO_DATA = "preautorizacao_data";
	public static final String FLUXO_PREAUTORIZACAO_VALOR = "preautorizacao_valor";
	public static final String FLUXO_PRIVATE_LABEL_CICLOS = "private_label_ciclos";
	public static final String FLUXO_PRIVATE_LABEL_ITEM = "private_label_item";
	public static final String FLUXO_PRIVATE_LABEL_PARCELAS = "private_label_parcelas";
	public static final String FLUXO_PRIVATE_LABEL_PLANO = "private_label_plano";
	public static final String FLUXO_CHEQUE_AGENCIA = "cheque_agencia";
	public static final String FLUXO_CHEQUE_BANCO = "cheque_banco";
	public static final String FLUXO_CHEQUE_CEP = "cheque_cep";
	public static final String FLUXO_CHEQUE_CMC7 = "cheque_cmc7";
	public static final String FLUXO_CHEQUE_CMC7_FINAL = "cheque_cmc7_final";
	public static final String FLUXO_CHEQUE_CONTA = "cheque_conta";
	public static final String FLUXO_CHEQUE_CPF_CNPJ = "cheque_cpf_cnpj";
	public static final String FLUXO_CHEQUE_DDD = "cheque_ddd";
	public static final String FLUXO_CHEQUE_DV_FINAL = "cheque_dv_final";
	public static final String FLUXO_CHEQUE_DV_INICIAL = "cheque_dv_inicial";
	public static final String FLUXO_CHEQUE_INICIAL_FINAL = "cheque_inicial_final";
	public static final String FLUXO_CHEQUE_QUANTIDADE = "cheque_quantidade";
	public static final String FLUXO_CHEQUE_TELEFONE = "cheque_telefone";
	public static final String FLUXO_CHEQUE_VALOR = "cheque_valor";
	public static final String FLUXO_CHEQUE_VENCIMENTO = "cheque_vencimento";
	public static final String FLUXO_CONTA_CODIGO_BARRAS = "conta_codigo_barras";
	public static final String FLUXO_CONTA_VALOR = "conta_valor";
	public static final String FLUXO_CONTA_VENCIMENTO = "conta_vencimento";
	public static final String FLUXO_TELEFONE_DDD = "telefone_ddd";
	public static final String FLUXO_TELEFONE_NUMERO = "telefone_numero";
	public static final String FLUXO_TELEFONE_DIGITO_VERIFICADOR = "telefone_digito_verificador";
	public static final String FLUXO_TELEFONE_OPERADORA = "telefone_operadora";
	public static final String FLUXO_TELEFONE_VALOR = "telefone_valor";
	public static final String FLUXO_TELEFONE_CATEGORIA_RECARGA = "telefone_categoria_recarga";
	public static final String FLUXO_ADMINISTRACAO_DATA_NASCIMENTO = "administracao_data_nascimento";
	public static final String FLUXO_ADMINISTRACAO_NOVA_SENHA = "administracao_nova_senha";
	public static final String FLUXO_ADMINISTRACAO_RG = "administracao_rg";
	public static final String FLUXO_ADMINISTRACAO_AGENCIA = "administracao_agencia";
	public static final String FLUXO_ADMINISTRACAO_BANCO = "administracao_banco";
	public static final String FLUXO_ADMINISTRACAO_CONTA = "administracao_conta";
	public static final String FLUXO_MANUTENCAO_EPS_CREDENCIADA = "manutencao_eps_credenciada";
	public static final String FLUXO_MANUTENCAO_OCORRENCIA_CODIGO = "manutencao_ocorrencia_codigo";
	public static final String FLUXO_MANUTENCAO_OS_NUMERO = "manutencao_os_numero";
	public static final String FLUXO_MANUTENCAO_TECNICO_IDENTIFICACAO = "manutencao_tecnico_identificacao";
	public static final String FLUXO_FIDELIDADE_CODIGO_FUNCIONARIO = "fidelidade_codigo_funcionario";
	public static final String FLUXO_FIDELIDADE_CPF = "fidelidade_cpf";
	public static final String FLUXO_FIDELIDADE_TELEFONE = "fidelidade_telefone";

	/** Entradas de cartão de um mapa sem entrada definida. */
	private static final String[] CARTAO_ENTRADAS = { "Digitado", "Magnético", "Circuito Integrado", "Contactless" };

	/** Tags EMV lidas no fim do chip quando o AID não as define (Chip.is_tags_finish). */
	private static final String TAGS_FINISH_PADRAO = "9F279F269F36959B9F10";

	/** Resultados da combinação das opções de coleta das redes (ConfiguracaoCombinacaoResult). */
	private static final String COMBINACAO_COLETA_IGNORADA = "Coleta ignorada";
	private static final String COMBINACAO_COLETA_OPCIONAL = "Coleta opcional";
	private static final String COMBINACAO_COLETA_OBRIGATORIA = "Coleta obrigatória";

	/** Cliente da transação em coleta (TransactionSet). */
	protected transient DalbeTorClient io_client;

	/** O código DalbeTor (NSU/data da transação original) já foi coletado. */
	protected boolean ib_codigo_dalbetor_coletado;

	/**
	 * io_client is transient and not set here; it stays null until TransactionSet, also after
	 * deserialization.
	 */
	public DalbeTorConfiguracaoClient( DalbeTorConfiguracaoData ao_cfg_data )
	{
		super( ao_cfg_data );
	}

	//==============================================================================================================
	// Transação

	public DalbeTorTransacao TransacaoGet()
	{
		return io_transacao;
	}

	/**
	 * O estado leva também uma cópia da transação corrente: quem troca o tipo da transação para uma consulta (moeda,
	 * QR code, crediário) volta, no StateRecovery, à transação de antes da troca.
	 */
	@Override
	public DalbeTorConfiguracaoPesquisarState StateGet()
	{
		final DalbeTorConfiguracaoPesquisarState lo_state = super.StateGet();
		// The state keeps a clone, so later changes to io_transacao, such as switching the type
		// for a query, do not reach the saved copy.
		lo_state.io_transacao = io_transacao == null ? null : io_transacao.clone();
		return lo_state;
	}

	@Override
	public void StateRecovery( DalbeTorConfiguracaoPesquisarState ao_state )
	{
		super.StateRecovery( ao_state );
		// The saved copy is cloned again, so one saved state can be restored several times. A null
		// state, or one without a transaction, keeps the current transaction.
		if ( ao_state != null && ao_state.io_transacao != null )
			io_transacao = ao_state.io_transacao.clone();
	}

	/** Nova transação: todas as linhas voltam a estar habilitadas. */
	public void Reset( DalbeTorTransacao ao_transacao )
	{
		io_transacao = ao_transacao;
		// Clearing the flag makes NSU and original date collectable again for the new transaction.
		ib_codigo_dalbetor_coletado = false;
		EstadoInicializar();
	}

	/**
	 * A transação corrente do cliente, que passa a ser do terminal do cliente (estabelecimento, loja e terminal
	 * identificados, quando a transação não os tem); ab_reset volta ao estado 0.
	 */
	public void TransactionSet( DalbeTorClient ao_client, DalbeTorTransacao ao_transacao, boolean ab_reset )
	{
		io_client = ao_client;
		io_transacao = ao_transacao;
		// Terminal identity is copied only when is_estabelecimento is null. loja and terminal are
		// then overwritten together, even if the transaction already had them. io_client is stored
		// even when null.
		if ( ao_client != null && ao_transacao != null && ao_transacao.is_estabelecimento == null )
		{
			ao_transacao.is_estabelecimento = ao_client.is_estabelecimento;
			ao_transacao.is_loja = ao_client.is_loja;
			ao_transacao.is_terminal = ao_client.is_terminal;
		}
		// With ab_reset false, the narrowing done so far is kept; TransacaoFinalizar relies on
		// this.
		if ( ab_reset )
			Reset( ao_transacao );
	}

	/** A configuração tem ao menos uma rede. */
	public boolean ConfiguracaoConsistir()
	{
		return io_cfg_data != null && io_cfg_data.io_cfg_parametro != null && io_cfg_data.io_cfg_parametro.length > 0;
	}

	/** Versão dos parâmetros da configuração. */
	public String ParametroVersionGet()
	{
		return io_cfg_data == null ? null : io_cfg_data.is_parametro_versao;
	}

	/** Mantém os mapas do tipo de transação; nenhum mapa: "Transação não disponível". */
	public void TransacaoTipoFiltrar( String as_tipo ) throws DalbeTorConfiguracaoPesquisarException
	{
		TransacaoTipoFiltrar( as_tipo, null );
	}

	/** Mantém os mapas do tipo de transação e (quando informado) do produto. */
	public void TransacaoTipoFiltrar( final String as_tipo, final String as_produto ) throws DalbeTorConfiguracaoPesquisarException
	{
		// The type is matched with Igual and the product with Aceita; they are different matchers.
		BitsFiltrar( ( ao_linha, ao_bits, ao_fluxo ) -> Igual( ao_bits.is_tipo_transacao, as_tipo ) && ( as_produto == null || Aceita( ao_bits.is_produto, as_produto ) ),
			DalbeTorMessageOld.MessageGet( 19 ).toString( as_tipo ) );
		// Parameters are narrowed by product only when one is given, and this never throws.
		if ( as_produto != null )
			ParametrosEstreitar( ( ao_linha, ao_parametro ) -> Aceita( ao_parametro.is_produto, as_produto ) );
	}

	/**
	 * Fecha a pesquisa antes do envio: escolhe a rede (a da transação, se habilitada; senão a de menor
	 * in_prioridade) e grava na transação a rede, a versão e o produto quando único.
	 */
	public void TransacaoFinalizar( DalbeTorClient ao_client, DalbeTorPinpad ao_pinpad )
	{
		if ( ao_client != null )
			TransactionSet( ao_client, io_transacao, false ); // a transação montada pelo cliente (estatística, injeção de chave) leva o terminal
		TransacaoFinalizar();
	}

	public void TransacaoFinalizar()
	{
		final int ln_rede = RedeEscolhidaGet();
		// With no enabled network, nothing is narrowed and the transaction keeps its network and
		// product.
		if ( ln_rede < 0 )
			return;
		final ArrayList<Integer> lo_redes = new ArrayList<Integer>();
		lo_redes.add( ln_rede );
		// Enabled networks are narrowed to the chosen one before EstadoProximoIr.
		RedeIndexSet( lo_redes );
		EstadoProximoIr();
		if ( io_transacao != null )
		{
			final DalbeTorValorLojaRedeConfiguracao lo_rede = RedeGet( ln_rede );
			if ( lo_rede != null )
			{
				io_transacao.is_rede = lo_rede.is_rede;
				io_transacao.is_rede_versao = lo_rede.is_rede_versao;
			}
			// The product is filled only when unset and the remaining maps, read after the
			// narrowing above, all have one product; with none or several it stays null.
			if ( io_transacao.is_transacao_produto == null )
			{
				final Set<String> lo_produtos = BitsTextosGet( "is_produto" );
				if ( lo_produtos.size() == 1 )
					io_transacao.is_transacao_produto = lo_produtos.iterator().next();
			}
		}
	}

	/** Índice (em io_cfg_parametro) da rede escolhida entre as habilitadas; -1 sem rede. */
	protected int RedeEscolhidaGet()
	{
		int ln_escolhida = -1;
		for ( int ln_rede : RedeIndexGet() )
		{
			final DalbeTorValorLojaRedeConfiguracao lo_rede = RedeGet( ln_rede );
			if ( lo_rede == null )
				continue;
			// A network named on the transaction (case-insensitive) wins over any priority, but
			// only if it is still enabled.
			if ( io_transacao != null && io_transacao.is_rede != null && io_transacao.is_rede.equalsIgnoreCase( lo_rede.is_rede ) )
				return ln_rede;
			// The strict < keeps the first network in RedeIndexGet order on equal priority. A null
			// in_prioridade counts as Long.MAX_VALUE, so it only wins when no other network has a
			// priority. Example: priorities null, 3 and 1 choose the one with 1.
			// RedeGet(ln_escolhida) is never null here, because ln_escolhida is only set from
			// non-null networks.
			if ( ln_escolhida < 0 || Prioridade( lo_rede.in_prioridade ) < Prioridade( RedeGet( ln_escolhida ).in_prioridade ) )
				ln_escolhida = ln_rede;
		}
		return ln_escolhida;
	}

	private static long Prioridade( VeSInteger an_prioridade )
	{
		return an_prioridade == null ? Long.MAX_VALUE : an_prioridade.longValue();
	}

	//==============================================================================================================
	// Redes

	/** Todas as redes habilitadas são a rede as_rede. */
	public boolean UniqueAcquirer( String as_rede )
	{
		final Set<String> lo_redes = RedesNomesGet();
		// Case-insensitive match. False with no enabled network, with two differently named ones,
		// or with a null as_rede.
		return lo_redes.size() == 1 && lo_redes.iterator().next().equalsIgnoreCase( as_rede );
	}

	/** Alguma rede habilitada é a rede as_rede. */
	public boolean ContainsAcquirer( String as_rede )
	{
		for ( String ls_rede : RedesNomesGet() )
			if ( ls_rede.equalsIgnoreCase( as_rede ) )
				return true;
		return false;
	}

	/** Nome da rede quando as redes habilitadas são uma só; "" quando há mais de uma ou nenhuma. */
	public String RedeNomeCapturar()
	{
		final Set<String> lo_redes = RedesNomesGet();
		return lo_redes.size() == 1 ? lo_redes.iterator().next() : "";
	}

	/** Versão da rede quando as redes habilitadas são uma só; null caso contrário. */
	public String RedeVersaoCapturar()
	{
		final Set<String> lo_versoes = new LinkedHashSet<String>();
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : RedesHabilitadasGet() )
			lo_versoes.add( String.valueOf( lo_rede.is_rede_versao ) );
		// Versions are compared through String.valueOf, so null versions count as one version
		// "null". Example: two lines of the same network with versions "1" and "2" give null.
		return ( RedesNomesGet().size() == 1 && lo_versoes.size() == 1 ) ? RedesHabilitadasGet().get( 0 ).is_rede_versao : null;
	}

	/** A configuração da rede da transação (ou da primeira rede habilitada); null sem rede. */
	public DalbeTorValorLojaRedeConfiguracao ValorLojaRedeConfiguracaoGet()
	{
		final int ln_rede = RedeEscolhidaGet();
		return ln_rede < 0 ? null : RedeGet( ln_rede );
	}

	/** Nomes das redes habilitadas, para a escolha da rede. */
	public List<Object> TransacaoRedeDisponivelGet()
	{
		return new ArrayList<Object>( RedesNomesGet() );
	}

	/** Nomes das redes habilitadas, para a lista de redes de contas. */
	public Object[] ContaRedeDisponivelGet()
	{
		return RedesNomesGet().toArray();
	}

	/** A rede processa pré-autorização: algum mapa das redes habilitadas é de captura de pré-autorização. */
	public boolean RedePreAutorizacaoProcessar()
	{
		// Every map of each enabled network is checked, not only the maps still enabled; earlier
		// map filters do not change the answer.
		for ( int ln_rede : RedeIndexGet() )
			if ( LinhasGet()[ ln_rede ].io_valor_loja_bits != null )
				for ( DalbeTorValorLojaBitsConfiguracao lo_bits : LinhasGet()[ ln_rede ].io_valor_loja_bits )
					if ( lo_bits != null && ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equals( lo_bits.is_tipo_transacao )
						|| DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_PRE_AUTORIZACAO.equals( lo_bits.is_produto ) ) )
						return true;
		return false;
	}

	/** Código de identificação da rede (tag 9F01): Configuracao.is_codigo_identificacao; null sem código. */
	public String RedeCodigoIdentificacaoGet()
	{
		final DalbeTorValorLojaRedeConfiguracao lo_rede = ValorLojaRedeConfiguracaoGet();
		return lo_rede == null ? null : TextoGet( lo_rede.io_configuracao, "is_codigo_identificacao" );
	}

	/**
	 * Mensagem do catálogo para a rede. Não há textos próprios de rede na configuração: a mensagem é a do catálogo;
	 * ab_rede (mostrar a rede) não muda o texto.
	 */
	public String RedeMensagemEspecificaGet( DalbeTorMessageOld ao_mensagem, boolean ab_rede )
	{
		return RedeMensagemEspecificaGet( ao_mensagem, new Object[ 0 ], ab_rede );
	}

	public String RedeMensagemEspecificaGet( DalbeTorMessageOld ao_mensagem, Object[] ao_argumentos, boolean ab_rede )
	{
		if ( ao_mensagem == null )
			return "";
		// A null argument array becomes an empty one, and a null message gives "".
		return ao_mensagem.toString( ao_argumentos == null ? new Object[ 0 ] : ao_argumentos );
	}

	/** Nomes distintos das redes habilitadas, na ordem da configuração. */
	protected Set<String> RedesNomesGet()
	{
		// Names are compared case-sensitively here, so "Cielo" and "CIELO" count as two networks
		// and UniqueAcquirer and RedeNomeCapturar then see more than one.
		final Set<String> lo_nomes = new LinkedHashSet<String>();
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : RedesHabilitadasGet() )
			if ( lo_rede.is_rede != null )
				lo_nomes.add( lo_rede.is_rede );
		return lo_nomes;
	}

	//==============================================================================================================
	// Produto, pagamento, financiador, entrada do cartão

	/** Produtos dos mapas habilitados; um produto de mais de uma rede aparece como "produto-REDE" por rede. */
	public Object[] ProdutoDisponivelGet( DalbeTorPinpad ao_pinpad )
	{
		final Map<String, Set<String>> lo_produtos = new LinkedHashMap<String, Set<String>>();
		for ( int[] ln_bits : BitIndexGet() )
		{
			final DalbeTorValorLojaBitsConfiguracao lo_bits = BitsGet( ln_bits );
			if ( lo_bits.is_produto == null )
				continue;
			if ( ! lo_produtos.containsKey( lo_bits.is_produto ) )
				lo_produtos.put( lo_bits.is_produto, new LinkedHashSet<String>() );
			// ln_bits[0] is the line index of the network that owns the map. A missing or unnamed
			// network counts as "".
			final DalbeTorValorLojaRedeConfiguracao lo_rede = RedeGet( ln_bits[ 0 ] );
			lo_produtos.get( lo_bits.is_produto ).add( lo_rede == null || lo_rede.is_rede == null ? "" : lo_rede.is_rede );
		}
		final ArrayList<Object> lo_lista = new ArrayList<Object>();
		for ( Map.Entry<String, Set<String>> lo_produto : lo_produtos.entrySet() )
		{
			// Example: product "Crédito" in REDEA and REDEB gives "Crédito-REDEA" and
			// "Crédito-REDEB"; in REDEA only it gives "Crédito". ao_pinpad does not change the
			// list.
			if ( lo_produto.getValue().size() <= 1 )
				lo_lista.add( lo_produto.getKey() );
			else
				for ( String ls_rede : lo_produto.getValue() )
					lo_lista.add( lo_produto.getKey() + "-" + ls_rede );
		}
		return lo_lista.toArray();
	}

	/** Mantém os mapas (e os parâmetros) do produto. */
	public void ProdutoFiltrar( final String as_produto ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( as_produto == null )
			return;
		// Maps must match (exception otherwise), while parameters are only narrowed and never
		// refuse.
		BitsFiltrar( ( ao_linha, ao_bits, ao_fluxo ) -> Aceita( ao_bits.is_produto, as_produto ),
			DalbeTorMessageOld.MessageGet( 19 ).toString( as_produto ) );
		ParametrosEstreitar( ( ao_linha, ao_parametro ) -> Aceita( ao_parametro.is_produto, as_produto ) );
	}

	/**
	 * Mantém os mapas do produto da transação (is_transacao_produto). ab_obrigatorio: sem mapa do produto, a
	 * exceção; senão, nada muda.
	 */
	public void TransacaoProdutoBitsFiltrar( boolean ab_obrigatorio ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( io_transacao == null || io_transacao.is_transacao_produto == null )
			return;
		final String ls_produto = io_transacao.is_transacao_produto;
		final BitsCondicao lo_condicao = ( ao_linha, ao_bits, ao_fluxo ) -> Aceita( ao_bits.is_produto, ls_produto );
		// When optional and no map has the product, nothing changes instead of throwing.
		if ( ab_obrigatorio || BitsExiste( lo_condicao ) )
			BitsFiltrar( lo_condicao, DalbeTorMessageOld.MessageGet( 19 ).toString( ls_produto ) );
	}

	/** Outro produto (lista de produtos secundários) é coletado. */
	public boolean OutroProdutoVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_OUTRO_PRODUTO );
	}

	public void OutroProdutoFiltrar() throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_OUTRO_PRODUTO, true );
	}

	/** Formas de pagamento (is_pagamento) dos mapas habilitados. */
	public Object[] TransacaoPagamentoFormaDisponivelGet()
	{
		return BitsTextosGet( "is_pagamento" ).toArray();
	}

	/** Mantém os mapas da forma de pagamento (as variantes "n-..." da Cielo valem pela forma sem o número). */
	public void TransacaoPagamentoFormaFiltrar( final Object ao_pagamento ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( ao_pagamento == null )
			return;
		final String ls_pagamento = ao_pagamento.toString();
		// The configured value and the one given are both stripped, so "2-Parcelado" also matches
		// "3-Parcelado".
		BitsFiltrar( ( ao_linha, ao_bits, ao_fluxo ) -> Aceita( ao_bits.is_pagamento, ls_pagamento ) || PagamentoIgual( ao_bits.is_pagamento, ls_pagamento ),
			DalbeTorMessageOld.MessageGet( 19 ).toString( ls_pagamento ) );
	}

	/**
	 * Financiadores do parcelamento: Estabelecimento quando algum parâmetro habilitado tem limite de parcelado loja,
	 * Administradora quando tem de parcelado administradora; sem limites, os dois.
	 */
	public Object[] TransacaoFinanciadorDisponivelGet()
	{
		final ArrayList<Object> lo_financiadores = new ArrayList<Object>();
		final boolean lb_loja = ParametroExiste( ( ao_linha, ao_parametro ) -> ao_parametro.io_parcelado_loja_valor_min != null || ao_parametro.io_parcelado_loja_valor_max != null );
		final boolean lb_adm = ParametroExiste( ( ao_linha, ao_parametro ) -> ao_parametro.io_parcelado_adm_valor_min != null || ao_parametro.io_parcelado_adm_valor_max != null );
		// No limits of either kind: both financers. Only store limits: Estabelecimento. Only
		// administrator limits: Administradora. Both: both, with Administradora first.
		if ( lb_adm || ! lb_loja )
			lo_financiadores.add( DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA );
		if ( lb_loja || ! lb_adm )
			lo_financiadores.add( DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO );
		return lo_financiadores.toArray();
	}

	/** Mantém os parâmetros que têm limite para o financiador (parâmetro sem limites aceita qualquer um). */
	public void TransacaoFinanciadorFiltrar( Object ao_financiador ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( ao_financiador == null )
			return;
		// Any text other than Estabelecimento (case-insensitive) is handled as Administradora.
		final boolean lb_loja = DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO.equalsIgnoreCase( ao_financiador.toString() );
		// A parameter without limits for the chosen financer is dropped whenever another parameter
		// has such limits. Only when none has them does nothing change.
		ParametrosEstreitar( ( ao_linha, ao_parametro ) -> lb_loja
			? ao_parametro.io_parcelado_loja_valor_min != null || ao_parametro.io_parcelado_loja_valor_max != null
			: ao_parametro.io_parcelado_adm_valor_min != null || ao_parametro.io_parcelado_adm_valor_max != null );
	}

	/** Entradas de cartão dos mapas habilitados (um mapa sem entrada aceita as entradas de cartão). */
	public Set<String> CartaoEntradaTipoDisponivel() throws DalbeTorConfiguracaoPesquisarException
	{
		final Set<String> lo_entradas = new LinkedHashSet<String>();
		for ( DalbeTorValorLojaBitsConfiguracao lo_bits : BitsHabilitadosGet() )
			EntradaAdicionar( lo_entradas, lo_bits );
		return lo_entradas;
	}

	/**
	 * Entradas de cartão da rede as_rede (versão as_rede_versao, quando informada): dos seus mapas habilitados; sem
	 * mapa habilitado, dos seus mapas do tipo da transação.
	 */
	public Set<String> CartaoEntradaTipoDisponivel( String as_rede, String as_rede_versao )
	{
		final Set<String> lo_entradas = new LinkedHashSet<String>();
		for ( int[] ln_bits : BitIndexGet() )
			if ( RedeIgual( RedeGet( ln_bits[ 0 ] ), as_rede, as_rede_versao ) )
				EntradaAdicionar( lo_entradas, BitsGet( ln_bits ) );
		// The fallback runs only when the first pass found nothing. It walks every map of the
		// network's lines whether enabled or not, keeping those of the transaction type, or all of
		// them without a transaction.
		if ( lo_entradas.isEmpty() )
			for ( DalbeTorConfiguracaoParametro lo_linha : LinhasGet() )
				if ( lo_linha != null && RedeIgual( lo_linha.io_valor_loja_rede, as_rede, as_rede_versao ) && lo_linha.io_valor_loja_bits != null )
					for ( DalbeTorValorLojaBitsConfiguracao lo_bits : lo_linha.io_valor_loja_bits )
						if ( lo_bits != null && ( io_transacao == null || Aceita( lo_bits.is_tipo_transacao, io_transacao.is_tipo ) ) )
							EntradaAdicionar( lo_entradas, lo_bits );
		return lo_entradas;
	}

	/**
	 * Mantém os mapas da entrada do cartão (ou sem entrada). A estatística do PIN-pad, ab_fallback e o PIN-pad não
	 * mudam a escolha.
	 */
	public void CartaoEntradaTipoFiltrar( Object ao_entrada, Object ao_estatistica, boolean ab_fallback, DalbeTorPinpad ao_pinpad ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( ao_entrada == null )
			return;
		final String ls_entrada = ao_entrada.toString();
		// ao_estatistica, ab_fallback and ao_pinpad do not take part. The message is catalog
		// message 19 with the entry, as RedeMensagemEspecificaGet ignores ab_rede.
		BitsFiltrar( ( ao_linha, ao_bits, ao_fluxo ) -> Aceita( ao_bits.is_cartao_entrada, ls_entrada ),
			RedeMensagemEspecificaGet( DalbeTorMessageOld.MessageGet( 19 ), new Object[] { ls_entrada }, false ) );
	}

	/** Tipos de cartão (Crédito, Débito...) dos mapas habilitados, separados por ";". */
	public String CartaoTipoGet()
	{
		// Types come in configuration order, and the result is "" when no map has a type.
		return String.join( ";", BitsTextosGet( "is_tipo_cartao" ) );
	}

	/** Há mapa de consulta de moeda (as_tipo) para a entrada e o tipo de cartão, nas redes habilitadas. */
	public boolean TransacaoConsultaMoedaVerificar( String as_tipo, Object ao_entrada, Object ao_tipo_cartao )
	{
		// As in RedePreAutorizacaoProcessar, every map of the enabled networks is checked,
		// whatever the map narrowing.
		for ( int ln_rede : RedeIndexGet() )
			if ( LinhasGet()[ ln_rede ].io_valor_loja_bits != null )
				for ( DalbeTorValorLojaBitsConfiguracao lo_bits : LinhasGet()[ ln_rede ].io_valor_loja_bits )
					if ( lo_bits != null && Igual( lo_bits.is_tipo_transacao, as_tipo )
						&& Aceita( lo_bits.is_cartao_entrada, ao_entrada == null ? null : ao_entrada.toString() )
						&& Aceita( lo_bits.is_tipo_cartao, ao_tipo_cartao == null ? null : ao_tipo_cartao.toString() ) )
						return true;
		return false;
	}

	private static void EntradaAdicionar( Set<String> ao_entradas, DalbeTorValorLojaBitsConfiguracao ao_bits )
	{
		// A map without an entry adds all four entries, in CARTAO_ENTRADAS order.
		if ( ao_bits.is_cartao_entrada == null )
			for ( String ls_entrada : CARTAO_ENTRADAS )
				ao_entradas.add( ls_entrada );
		else
			ao_entradas.add( ao_bits.is_cartao_entrada );
	}

	private static boolean RedeIgual( DalbeTorValorLojaRedeConfiguracao ao_rede, String as_rede, String as_rede_versao )
	{
		// A null network never matches, and the version, when given, must match exactly, case
		// included.
		return ao_rede != null && Igual( ao_rede.is_rede, as_rede ) && ( as_rede_versao == null || as_rede_versao.equals( ao_rede.is_rede_versao ) );
	}

	private static boolean PagamentoIgual( String as_configurado, String as_pagamento )
	{
		return as_configurado != null && PagamentoSemNumero( as_configurado ).equalsIgnoreCase( PagamentoSemNumero( as_pagamento ) );
	}

	private static String PagamentoSemNumero( String as_pagamento )
	{
		// matches() needs the whole text, and only one digit is stripped. Example: "3-Parcelado"
		// becomes "Parcelado", but "12-Parcelado" is kept as is.
		return as_pagamento.matches( "[0-9]-.*" ) ? as_pagamento.substring( 2 ) : as_pagamento;
	}

	/** Valores distintos (não nulos) do campo as_campo dos mapas habilitados. */
	protected Set<String> BitsTextosGet( String as_campo )
	{
		final Set<String> lo_textos = new LinkedHashSet<String>();
		for ( DalbeTorValorLojaBitsConfiguracao lo_bits : BitsHabilitadosGet() )
		{
			final String ls_texto = TextoGet( lo_bits, as_campo );
			if ( ls_texto != null )
				lo_textos.add( ls_texto );
		}
		return lo_textos;
	}

	//==============================================================================================================
	// Cartão

	public boolean CartaoNumeroColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CARTAO_NUMERO );
	}

	/** A validade do cartão digitado é coletada. */
	public boolean CartaoValidadeColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CARTAO_VALIDADE );
	}

	/** O código de segurança do cartão digitado é coletado. */
	public boolean CartaoCodigoSegurancaColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CARTAO_CODIGO_SEGURANCA );
	}

	/**
	 * Mantém os parâmetros cuja faixa de BIN e cujos tamanhos aceitam o número do cartão (parâmetro sem faixa aceita
	 * qualquer cartão); a rede que tinha parâmetros e ficou sem nenhum sai. Nenhum parâmetro: "Cartão não aceito".
	 * Sem número (nenhum cartão lido ou digitado): "Número do cartão inválido."
	 */
	public void CartaoNumeroFiltrar( String as_cartao_numero ) throws DalbeTorConfiguracaoPesquisarException
	{
		// A blank number throws here, while the two-argument overload returns silently on a blank
		// number.
		if ( as_cartao_numero == null || as_cartao_numero.trim().isEmpty() )
			throw new DalbeTorConfiguracaoPesquisarException( DalbeTorMessageOld.MessageGet( 50 ).toString() );
		CartaoNumeroFiltrar( as_cartao_numero, false );
	}

	/** Como CartaoNumeroFiltrar(String); ab_rede_transacao: mantém também só a rede da transação (is_rede). */
	public void CartaoNumeroFiltrar( Object ao_cartao_numero, boolean ab_rede_transacao ) throws DalbeTorConfiguracaoPesquisarException
	{
		// The network narrowing runs before the number is checked, so it applies even when no
		// number is given. It happens only if some line has that network, so an unknown network is
		// ignored.
		if ( ab_rede_transacao && io_transacao != null && io_transacao.is_rede != null )
		{
			final String ls_rede = io_transacao.is_rede;
			if ( RedeExiste( ao_linha -> ao_linha.io_valor_loja_rede != null && ls_rede.equalsIgnoreCase( ao_linha.io_valor_loja_rede.is_rede ) ) )
				RedesFiltrar( ao_linha -> ao_linha.io_valor_loja_rede != null && ls_rede.equalsIgnoreCase( ao_linha.io_valor_loja_rede.is_rede ), "Rede não disponível" );
		}
		final String ls_numero = ao_cartao_numero == null ? null : ao_cartao_numero.toString().trim();
		if ( ls_numero == null || ls_numero.isEmpty() )
			return;
		// Flows are narrowed to those collecting the card number, when any exist, before the
		// parameters can refuse the card.
		FluxoCampoEstreitar( FLUXO_CARTAO_NUMERO, true );
		ParametrosFiltrar( ( ao_linha, ao_parametro ) -> CartaoAceito( ao_parametro, ls_numero ), "Cartão não aceito" );
	}

	/** Como CartaoNumeroFiltrar, sem recusar o cartão: sem parâmetro que o aceite, nada muda. */
	public void CartaoNumeroParametroFiltrar( final Object ao_cartao_numero ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( ao_cartao_numero == null || ao_cartao_numero.toString().trim().isEmpty() )
			return;
		// Only parameters are narrowed; flows and networks are not touched, and this never throws.
		ParametrosEstreitar( ( ao_linha, ao_parametro ) -> CartaoAceito( ao_parametro, ao_cartao_numero.toString().trim() ) );
	}

	/**
	 * Filtra pelos dados do cartão lidos no PIN-pad (número) e, quando a transação tem o tipo do cartão (Crédito,
	 * Débito: da automação ou da janela; não Múltiplo), mantém os mapas desse tipo (ou sem tipo): o débito na tarja
	 * segue o fluxo do débito (com senha), o crédito o do crédito.
	 */
	public void CartaoDadosFiltrar( DalbeTorPinpad ao_pinpad ) throws DalbeTorConfiguracaoPesquisarException
	{
		String ls_numero = ( io_transacao != null && io_transacao.TransacaoCartaoGet() != null ) ? io_transacao.TransacaoCartaoGet().is_cartao_numero : null;
		// The transaction's card number takes precedence over the one read by the PIN-pad.
		if ( ls_numero == null && ao_pinpad != null )
			ls_numero = ao_pinpad.is_cartao_numero;
		CartaoNumeroParametroFiltrar( ls_numero );
		final String ls_tipo = io_transacao == null || io_transacao.TransacaoCartaoGet() == null ? null : io_transacao.TransacaoCartaoGet().is_tipo;
		// "Múltiplo" skips the type filter. Any other type refuses with "Cartão <tipo> não
		// disponível" when no map remains.
		if ( ls_tipo != null && ! DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_MULTIPLO.equals( ls_tipo ) )
			BitsFiltrar( ( ao_linha, ao_bits, ao_fluxo ) -> Aceita( ao_bits.is_tipo_cartao, ls_tipo ), "Cartão " + ls_tipo + " não disponível" );
	}

	/** O parâmetro aceita o cartão: faixa de BIN e tamanho do número. */
	protected static boolean CartaoAceito( DalbeTorValorLojaParametroConfiguracao ao_parametro, String as_numero )
	{
		// A number that is not all digits, such as a masked one, passes every parameter; the
		// length and BIN checks apply only to plain digits.
		if ( ! as_numero.matches( "[0-9]+" ) )
			return true;
		// Length limits are checked before the BIN range, and every bound is inclusive.
		if ( ao_parametro.in_cartao_numero_min != null && as_numero.length() < ao_parametro.in_cartao_numero_min.intValue() )
			return false;
		if ( ao_parametro.in_cartao_numero_max != null && as_numero.length() > ao_parametro.in_cartao_numero_max.intValue() )
			return false;
		if ( ao_parametro.in_bin_de != null && BinComparar( as_numero, ao_parametro.in_bin_de ) < 0 )
			return false;
		if ( ao_parametro.in_bin_ate != null && BinComparar( as_numero, ao_parametro.in_bin_ate ) > 0 )
			return false;
		return true;
	}

	/** O início do número do cartão, com tantos dígitos quanto o limite, comparado ao limite. */
	private static int BinComparar( String as_numero, VeSInteger an_limite )
	{
		// The number is cut to as many leading digits as the limit has, then compared numerically.
		// Example: bin_de 400000 and card 4111111111111111 compare 411111 with 400000 and pass.
		// The short number 4111 compares 4111 with 400000 and fails. Leading zeros of the limit
		// are lost by toString, so 012345 is taken as 5 digits.
		final int ln_digitos = an_limite.toBigInteger().toString().length();
		final String ls_bin = as_numero.length() > ln_digitos ? as_numero.substring( 0, ln_digitos ) : as_numero;
		return new BigDecimal( ls_bin ).compareTo( an_limite );
	}

	/** Máscara de exibição do número do cartão: is_cartao_mascara do parâmetro; padrão "ABCDEF?????WXYZ". */
	public String CartaoNumeroMascaraGet()
	{
		// The first enabled parameter that has a mask wins, in parameter order.
		for ( DalbeTorValorLojaParametroConfiguracao lo_parametro : ParametrosHabilitadosGet() )
		{
			final String ls_mascara = TextoGet( lo_parametro, "is_cartao_mascara" );
			if ( ls_mascara != null )
				return ls_mascara;
		}
		return "ABCDEF?????WXYZ";
	}

	/** A validade do cartão é consistida: algum fluxo coleta a validade ou algum parâmetro pede (ib_cartao_validade_verificar). */
	public boolean CartaoValidadeVerificar()
	{
		// Either a collecting flow or a single parameter with TRUE is enough.
		return FluxoCampoColetaVerificar( FLUXO_CARTAO_VALIDADE )
			|| ParametroExiste( ( ao_linha, ao_parametro ) -> Boolean.TRUE.equals( BooleanGet( ao_parametro, "ib_cartao_validade_verificar" ) ) );
	}

	/** Recusa cartão vencido (validade anterior ao mês corrente); ab_excecao: false ignora a recusa. */
	public void CartaoValidadeConsistir( VBIDatetime ad_validade, boolean ab_excecao ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( ad_validade == null )
			return;
		final String ls_validade = ad_validade.toString( "yyyyMM" );
		// Texts in the "yyyyMM" form compare like dates, so a card that expires this month is
		// still accepted and only earlier months are refused.
		if ( ls_validade.compareTo( new VBIDatetime().toString( "yyyyMM" ) ) < 0 && ab_excecao )
			throw new DalbeTorConfiguracaoPesquisarException( "Cartão vencido" );
	}

	/** A validade as_validade no formato as_formato (ex.: "yyyyMM"); ab_excecao: false ignora a recusa. */
	public void CartaoValidadeConsistir( String as_validade, String as_formato, boolean ab_excecao ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( as_validade == null || as_formato == null )
			return;
		VBIDatetime ld_validade;
		try
		{
			ld_validade = new VBIDatetime( as_validade, as_formato );
		}
		catch ( RuntimeException ex )
		{
			if ( ab_excecao )
				throw new DalbeTorConfiguracaoPesquisarException( "Validade do cartão inválida", ex );
			return;
		}
		CartaoValidadeConsistir( ld_validade, true );
	}

	/** O 1º dígito do service code (nacionalidade) é consistido: Chip/parâmetro ib_service_code_1_verificar; padrão verdadeiro. */
	public boolean CartaoServiceCode1Verificar() throws DalbeTorConfiguracaoPesquisarException
	{
		// Any enabled parameter with TRUE enables the check; with no parameter setting it, the
		// check is on.
		return ParametroOpcaoVerificar( "ib_service_code_1_verificar", true );
	}

	/** O 2º dígito do service code (autorização) é consistido; padrão verdadeiro. */
	public boolean CartaoServiceCode2Verificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return ParametroOpcaoVerificar( "ib_service_code_2_verificar", true );
	}

	/** O 3º dígito do service code (senha) é consistido; padrão verdadeiro. */
	public boolean CartaoServiceCode3Verificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return ParametroOpcaoVerificar( "ib_service_code_3_verificar", true );
	}

	/** Padrão da trilha magnética da rede (Configuracao.is_trilha_padrao); null = detectar pelo cartão. */
	public String TrilhaMagneticaPadraoGet()
	{
		final DalbeTorValorLojaRedeConfiguracao lo_rede = ValorLojaRedeConfiguracaoGet();
		return lo_rede == null ? null : TextoGet( lo_rede.io_configuracao, "is_trilha_padrao" );
	}

	/** O cartão consta na lista negra do terminal: não há lista negra na configuração. */
	public boolean CartaoConstaListaNegraVerificar()
	{
		// Always false; no list is consulted.
		return false;
	}

	/** As redes habilitadas exigem parâmetro: alguma tem parâmetros configurados. */
	public boolean ParametroObrigatorioVerificar()
	{
		for ( int ln_rede : RedeIndexGet() )
			if ( LinhasGet()[ ln_rede ].io_valor_loja_parametro != null && LinhasGet()[ ln_rede ].io_valor_loja_parametro.length > 0 )
				return true;
		return false;
	}

	/** A transação original (produto ao_produto) pode ser cancelada: há mapa habilitado de cancelamento do produto. */
	public boolean TransacaoOriginalPodeSerCanceladaVerificar( final Object ao_produto )
	{
		final String ls_produto = ao_produto == null ? null : ao_produto.toString();
		return BitsExiste( ( ao_linha, ao_bits, ao_fluxo ) -> Aceita( ao_bits.is_produto, ls_produto ) );
	}

	/**
	 * A data da transação original está no prazo de cancelamento da rede (Configuracao.in_cancelamento_prazo_dias);
	 * sem prazo configurado ou sem data, permite.
	 */
	public boolean AdministradoraPermiteDataCancelamento( DalbeTorTransacao ao_transacao, boolean ab_verificar )
	{
		// An original date counts as in time until the start of the day after the deadline.
		// Example: with in_cancelamento_prazo_dias 7 and an original transaction on day D, the
		// limit is D+8 at 00:00, so cancelling is allowed through the end of day D+7. ab_verificar
		// false, or no original date, always allows cancelling.
		if ( ! ab_verificar || ao_transacao == null || ao_transacao.id_transacao_original == null )
			return true;
		final DalbeTorValorLojaRedeConfiguracao lo_rede = ValorLojaRedeConfiguracaoGet();
		final BigDecimal ln_prazo = lo_rede == null ? null : NumeroGet( lo_rede.io_configuracao, "in_cancelamento_prazo_dias" );
		if ( ln_prazo == null )
			return true;
		// DateGet truncates the original to the start of its day before the days are added, so the
		// hour of the original transaction does not matter.
		final VBIDatetime ld_limite = ao_transacao.id_transacao_original.DateGet().Add( new VBIPeriod( 0, 0, ln_prazo.longValue() + 1 ) );
		return new VBIDatetime().Before( ld_limite );
	}

	/**
	 * Mantém, para o cancelamento, a rede e o produto da transação original (quando alguma linha os tem).
	 */
	public void TransacaoCancelamentoFiltrarBits( DalbeTorTransacao ao_transacao ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( ao_transacao == null )
			return;
		final String ls_rede = ao_transacao.is_rede;
		// The narrowing runs only when some line has the network, and the network name is the
		// message. The product narrowing never refuses.
		if ( ls_rede != null && RedeExiste( ao_linha -> ao_linha.io_valor_loja_rede != null && ls_rede.equalsIgnoreCase( ao_linha.io_valor_loja_rede.is_rede ) ) )
			RedesFiltrar( ao_linha -> ao_linha.io_valor_loja_rede != null && ls_rede.equalsIgnoreCase( ao_linha.io_valor_loja_rede.is_rede ), ls_rede );
		final String ls_produto = ao_transacao.is_transacao_produto;
		if ( ls_produto != null )
			BitsEstreitar( ( ao_linha, ao_bits, ao_fluxo ) -> Aceita( ao_bits.is_produto, ls_produto ) );
	}

	/** O cancelamento consulta o log da transação original. */
	public boolean TransacaoConsultaLogVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_CONSULTA_LOG );
	}

	public void TransacaoConsultaLogFiltrar( boolean ab_consultado ) throws DalbeTorConfiguracaoPesquisarException
	{
		// true keeps flows that collect the log lookup, false those that do not, when any exist.
		FluxoCampoEstreitar( FLUXO_CONSULTA_LOG, ab_consultado );
	}

	/** A consulta vinculada (saldo/extrato antes da transação) é feita. */
	public boolean TransacaoConsultaVinculadaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CONSULTA_VINCULADA );
	}

	/** Marca que o código DalbeTor da transação original (NSU e data) já foi coletado. */
	public void TransacaoCodigoDalbeTorStatusColetaSet( boolean ab_coletado )
	{
		ib_codigo_dalbetor_coletado = ab_coletado;
	}

	//==============================================================================================================
	// Valores da transação

	public boolean TransacaoValorColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_VALOR );
	}

	/** Menor valor permitido pelos parâmetros habilitados, na forma de pagamento da transação. */
	public VeSDecimal TransacaoValorMinimoGet()
	{
		BigDecimal ln_minimo = null;
		for ( DalbeTorValorLojaParametroConfiguracao lo_parametro : ParametrosHabilitadosGet() )
			for ( VeSDecimal[] ln_faixa : FaixasValorGet( lo_parametro ) )
				ln_minimo = Menor( ln_minimo, ln_faixa[ 0 ] );
		return Decimal( ln_minimo );
	}

	/** Maior valor permitido pelos parâmetros habilitados, na forma de pagamento da transação. */
	public VeSDecimal TransacaoValorMaximoGet()
	{
		BigDecimal ln_maximo = null;
		boolean lb_sem_limite = false;
		for ( DalbeTorValorLojaParametroConfiguracao lo_parametro : ParametrosHabilitadosGet() )
			for ( VeSDecimal[] ln_faixa : FaixasValorGet( lo_parametro ) )
			{
				// A single range without a maximum makes the result null (no limit). Example: [10,
				// 100] and [5, null] give null.
				lb_sem_limite |= ln_faixa[ 1 ] == null;
				ln_maximo = Maior( ln_maximo, ln_faixa[ 1 ] );
			}
		return lb_sem_limite ? null : Decimal( ln_maximo );
	}

	/** Mantém os parâmetros cuja faixa de valor (da forma de pagamento) aceita o valor. */
	public void TransacaoValorFiltrar( Object ao_valor ) throws DalbeTorConfiguracaoPesquisarException
	{
		final BigDecimal ln_valor = Numero( ao_valor );
		// Without a numeric value, flows are narrowed to those not collecting the value and
		// nothing is refused.
		FluxoCampoEstreitar( FLUXO_VALOR, ln_valor != null );
		if ( ln_valor == null )
			return;
		ParametrosFiltrar( ( ao_linha, ao_parametro ) -> {
			// A parameter accepts the value when any of its ranges holds it, bounds included.
			for ( VeSDecimal[] ln_faixa : FaixasValorGet( ao_parametro ) )
				if ( Dentro( ln_valor, ln_faixa[ 0 ], ln_faixa[ 1 ] ) )
					return true;
			return false;
		}, DalbeTorMessageOld.MessageGet( 34 ).toString( "Valor" ) );
	}

	/**
	 * Faixas {mínimo, máximo} de valor do parâmetro na forma de pagamento da transação; sem forma de pagamento, as de
	 * todas as formas. Parâmetro sem limites: uma faixa aberta.
	 */
	protected List<VeSDecimal[]> FaixasValorGet( DalbeTorValorLojaParametroConfiguracao ao_parametro )
	{
		final ArrayList<VeSDecimal[]> lo_faixas = new ArrayList<VeSDecimal[]>();
		// The payment has its digit prefix stripped first, so "2-Parcelado" is handled as
		// "Parcelado".
		final String ls_pagamento = io_transacao == null || io_transacao.is_pagamento == null ? null : PagamentoSemNumero( io_transacao.is_pagamento );
		final String ls_financiado = io_transacao == null ? null : io_transacao.is_financiado;
		final boolean lb_todas = ls_pagamento == null;
		// With no payment on the transaction, the ranges of all four kinds are returned.
		if ( lb_todas || ls_pagamento.equalsIgnoreCase( DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA ) )
			FaixaAdicionar( lo_faixas, ao_parametro.io_a_vista_valor_min, ao_parametro.io_a_vista_valor_max );
		if ( lb_todas || ls_pagamento.equalsIgnoreCase( DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO ) )
			FaixaAdicionar( lo_faixas, ao_parametro.io_predatado_valor_min, ao_parametro.io_predatado_valor_max );
		// Parcelado, anything starting with "Financ." (case-sensitive) or "CDC" counts as
		// instalments.
		final boolean lb_parcelado = ! lb_todas && ( ls_pagamento.equalsIgnoreCase( DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO ) || ls_pagamento.startsWith( "Financ." ) || ls_pagamento.equalsIgnoreCase( "CDC" ) );
		// The store's range is used when the financer is Estabelecimento or the payment is
		// "Financ.Loja"; otherwise the administrator's range is used.
		final boolean lb_loja = DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO.equalsIgnoreCase( ls_financiado ) || ( ! lb_todas && ls_pagamento.equalsIgnoreCase( "Financ.Loja" ) );
		if ( lb_todas || ( lb_parcelado && lb_loja ) )
			FaixaAdicionar( lo_faixas, ao_parametro.io_parcelado_loja_valor_min, ao_parametro.io_parcelado_loja_valor_max );
		if ( lb_todas || ( lb_parcelado && ! lb_loja ) )
			FaixaAdicionar( lo_faixas, ao_parametro.io_parcelado_adm_valor_min, ao_parametro.io_parcelado_adm_valor_max );
		// A payment outside these kinds adds no range and ends with the open range, so any value
		// is accepted.
		if ( lo_faixas.isEmpty() )
			lo_faixas.add( new VeSDecimal[] { null, null } );
		return lo_faixas;
	}

	private static void FaixaAdicionar( List<VeSDecimal[]> ao_faixas, VeSDecimal an_minimo, VeSDecimal an_maximo )
	{
		// Only ranges with at least one bound are added.
		if ( an_minimo != null || an_maximo != null )
			ao_faixas.add( new VeSDecimal[] { an_minimo, an_maximo } );
	}

	/** Cancelamento parcial permitido: Configuracao.ib_cancelamento_parcial da rede; padrão falso. */
	public boolean TransacaoValorCancelamentoParcialPermitir()
	{
		final DalbeTorValorLojaRedeConfiguracao lo_rede = ValorLojaRedeConfiguracaoGet();
		return lo_rede != null && Boolean.TRUE.equals( BooleanGet( lo_rede.io_configuracao, "ib_cancelamento_parcial" ) );
	}

	/**
	 * Valor do cancelamento: igual ao da transação original; com cancelamento parcial, até o valor original.
	 */
	public void TransacaoValorCancelamentoVerificar( Object ao_valor ) throws DalbeTorProcessamentoException
	{
		final BigDecimal ln_valor = Numero( ao_valor );
		final BigDecimal ln_original = io_transacao == null ? null : io_transacao.in_valor_original;
		if ( ln_valor == null || ln_original == null )
			return;
		if ( TransacaoValorCancelamentoParcialPermitir() )
		{
			// With partial cancelling, values up to the original pass. Without it, the value must
			// be equal; compareTo makes 10.0 equal to 10.00. Either value null skips the check.
			if ( ln_valor.compareTo( ln_original ) > 0 )
				throw new DalbeTorProcessamentoException( DalbeTorMessageOld.MessageGet( 5 ).toString( "Valor", ValorFormatar( ln_original ) ), 30102 );
		}
		else if ( ln_valor.compareTo( ln_original ) != 0 )
			throw new DalbeTorProcessamentoException( DalbeTorMessageOld.MessageGet( 104 ).toString(), 30102 );
	}

	public boolean TransacaoValorOriginalColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_VALOR_ORIGINAL );
	}

	/** Valor da venda (limite da taxa de embarque). */
	public VeSDecimal ValorVendaGet()
	{
		return io_transacao == null ? null : io_transacao.in_valor;
	}

	public boolean TransacaoDinheiroValorColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_DINHEIRO_VALOR );
	}

	/** Limites do valor em dinheiro: io_dinheiro_valor_min / io_dinheiro_valor_max do parâmetro. */
	public VeSDecimal TransacaoDinheiroValorMinimoGet()
	{
		return Decimal( ParametroMenorGet( "io_dinheiro_valor_min" ) );
	}

	public VeSDecimal TransacaoDinheiroValorMaximoGet()
	{
		return Decimal( ParametroMaiorGet( "io_dinheiro_valor_max" ) );
	}

	public void TransacaoDinheiroValorFiltrar( Object ao_valor ) throws DalbeTorConfiguracaoPesquisarException
	{
		ValorFaixaFiltrar( FLUXO_DINHEIRO_VALOR, ao_valor, "io_dinheiro_valor_min", "io_dinheiro_valor_max", "Valor em dinheiro" );
	}

	public boolean ValorEntradaColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_VALOR_ENTRADA );
	}

	/** Limites do valor de entrada: io_entrada_valor_min / io_entrada_valor_max do parâmetro. */
	public VeSDecimal ValorEntradaMinimoGet()
	{
		return Decimal( ParametroMenorGet( "io_entrada_valor_min" ) );
	}

	public VeSDecimal ValorEntradaMaximoGet()
	{
		return Decimal( ParametroMaiorGet( "io_entrada_valor_max" ) );
	}

	/** Limite do saque: io_saque_valor_max do parâmetro, quando o fluxo coleta o saque; null = a transação não tem saque. */
	public VeSDecimal TransacaoSaqueMaximoGet() throws DalbeTorConfiguracaoPesquisarException
	{
		// Returns null when no flow collects a withdrawal, even if a parameter sets
		// io_saque_valor_max.
		return FluxoCampoColetaVerificar( FLUXO_VALOR_SAQUE ) ? Decimal( ParametroMaiorGet( "io_saque_valor_max" ) ) : null;
	}

	/** Valor mínimo da compra com saque: io_saque_transacao_valor_min do parâmetro. */
	public VeSDecimal TransacaoSaqueValorMinimoGet()
	{
		return Decimal( ParametroMenorGet( "io_saque_transacao_valor_min" ) );
	}

	/** Valor máximo da compra com saque: io_saque_transacao_valor_max do parâmetro. */
	public VeSDecimal TransacaoSaqueValorMaximoGet()
	{
		return Decimal( ParametroMaiorGet( "io_saque_transacao_valor_max" ) );
	}

	public void TransacaoSaqueFiltrar( Object ao_valor ) throws DalbeTorConfiguracaoPesquisarException
	{
		ValorFaixaFiltrar( FLUXO_VALOR_SAQUE, ao_valor, "io_saque_valor_min", "io_saque_valor_max", "Valor do saque" );
	}

	public boolean TaxaServicoColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_TAXA_SERVICO );
	}

	/** Taxa de serviço máxima, fração do valor: in_taxa_servico_percentual_max (em %) do parâmetro; padrão 10%. */
	public double TransacaoTaxaServicoPercentualMaximoGet()
	{
		final BigDecimal ln_percentual = ParametroMaiorGet( "in_taxa_servico_percentual_max" );
		// A percentage becomes a fraction: the largest in_taxa_servico_percentual_max 15 gives
		// 0.15.
		return ln_percentual == null ? 0.10 : ln_percentual.doubleValue() / 100.0;
	}

	/** A taxa de serviço (valor) não passa do percentual máximo do valor da transação. */
	public void TransacaoTaxaServicoPercentualFiltrar( Object ao_taxa ) throws DalbeTorConfiguracaoPesquisarException
	{
		final BigDecimal ln_taxa = Numero( ao_taxa );
		// A zero or negative fee narrows to flows that do not collect the fee.
		FluxoCampoEstreitar( FLUXO_TAXA_SERVICO, ln_taxa != null && ln_taxa.signum() > 0 );
		if ( ln_taxa == null || io_transacao == null || io_transacao.in_valor == null )
			return;
		final double ln_maximo = TransacaoTaxaServicoPercentualMaximoGet();
		// The 0.005 margin absorbs double rounding at the cent. Example: value 100.00 and 10% give
		// a limit of 10.005, so 10.00 passes and 10.01 is refused. The message shows the
		// percentage rounded, 0.15 as 15.
		if ( ln_taxa.doubleValue() > io_transacao.in_valor.doubleValue() * ln_maximo + 0.005 )
			throw new DalbeTorConfiguracaoPesquisarException( DalbeTorMessageOld.MessageGet( 69 ).toString( ValorFormatar( ln_taxa ), String.valueOf( Math.round( ln_maximo * 100 ) ) ) );
	}

	public boolean TaxaEmbarqueNecessidadeVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_TAXA_EMBARQUE );
	}

	public void TaxaEmbarqueFiltrar( boolean ab_coletado ) throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_TAXA_EMBARQUE, ab_coletado );
	}

	//==============================================================================================================
	// Parcelas, datas

	public boolean TransacaoNumeroParcelasColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_PARCELAS );
	}

	/** Parcelas: in_parcelas_min / in_parcelas_max do parâmetro; padrão 2 a 99. */
	public VeSInteger TransacaoNumeroParcelaMinimaGet()
	{
		final BigDecimal ln_minimo = ParametroMenorGet( "in_parcelas_min" );
		// Smallest minimum and largest maximum across the parameters, so the most permissive
		// parameter sets each end.
		return Inteiro( ln_minimo == null ? BigDecimal.valueOf( 2 ) : ln_minimo );
	}

	public VeSInteger TransacaoNumeroParcelaMaximaGet()
	{
		final BigDecimal ln_maximo = ParametroMaiorGet( "in_parcelas_max" );
		return Inteiro( ln_maximo == null ? BigDecimal.valueOf( 99 ) : ln_maximo );
	}

	public void TransacaoParcelaFiltrar( VeSInteger an_parcelas ) throws DalbeTorConfiguracaoPesquisarException
	{
		ValorFaixaFiltrar( FLUXO_PARCELAS, an_parcelas, "in_parcelas_min", "in_parcelas_max", "Quantidade de parcelas" );
	}

	public boolean TransacaoPrimeiraParcelaColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_PRIMEIRA_PARCELA_DATA );
	}

	/** Data da primeira parcela: hoje + in_primeira_parcela_dias_min (padrão 1) até hoje + in_primeira_parcela_dias_max (padrão sem limite). */
	public VBIDatetime TransacaoPrimeiraParcelaDataMinimaGet()
	{
		// Example: in_primeira_parcela_dias_min 3 gives today plus 3 days at the start of the day;
		// 0 gives today.
		return DataHojeMais( ParametroMenorGet( "in_primeira_parcela_dias_min" ), 1 );
	}

	public VBIDatetime TransacaoPrimeiraParcelaDataMaximaGet()
	{
		return DataHojeMais( ParametroMaiorGet( "in_primeira_parcela_dias_max" ), -1 );
	}

	public void TransacaoPrimeiraParcelaFiltrar( VBIDatetime ad_data ) throws DalbeTorConfiguracaoPesquisarException
	{
		// Only flows are narrowed; the date range is not checked here.
		FluxoCampoEstreitar( FLUXO_PRIMEIRA_PARCELA_DATA, ad_data != null );
	}

	public boolean TransacaoPrimeiraParcelaValorColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_PRIMEIRA_PARCELA_VALOR );
	}

	/** Valor da primeira parcela: de io_primeira_parcela_valor_min (padrão 0,01) até o valor da transação. */
	public VeSDecimal TransacaoPrimeiraParcelaValorMinimoGet()
	{
		final BigDecimal ln_minimo = ParametroMenorGet( "io_primeira_parcela_valor_min" );
		return ln_minimo == null ? new VeSDecimal( "0.01" ) : Decimal( ln_minimo );
	}

	public VeSDecimal TransacaoPrimeiraParcelaValorMaximoGet()
	{
		final BigDecimal ln_maximo = ParametroMaiorGet( "io_primeira_parcela_valor_max" );
		// Without a configured maximum, the transaction value is used, which may be null.
		return ln_maximo != null ? Decimal( ln_maximo ) : ( io_transacao == null ? null : io_transacao.in_valor );
	}

	public void TransacaoPrimeiraParcelaValorFiltrar( Object ao_valor ) throws DalbeTorConfiguracaoPesquisarException
	{
		ValorFaixaFiltrar( FLUXO_PRIMEIRA_PARCELA_VALOR, ao_valor, "io_primeira_parcela_valor_min", "io_primeira_parcela_valor_max", "Valor da primeira parcela" );
	}

	public boolean TransacaoPredatadoDataColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_PREDATADO_DATA );
	}

	/** Data do pré-datado: amanhã (ou hoje + in_predatado_dias_min) até hoje + in_predatado_dias_max (sem limite). */
	public VBIDatetime TransacaoPredatadoDataMinimaGet()
	{
		return DataHojeMais( ParametroMenorGet( "in_predatado_dias_min" ), 1 );
	}

	public VBIDatetime TransacaoPredatadoDataMaximaGet()
	{
		return DataHojeMais( ParametroMaiorGet( "in_predatado_dias_max" ), -1 );
	}

	public boolean TransacaoDataOriginalColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		// Once the DalbeTor code was collected, the original date is not asked for again until
		// Reset.
		return ! ib_codigo_dalbetor_coletado && FluxoCampoColetaVerificar( FLUXO_DATA_ORIGINAL );
	}

	/** A data da transação original não passa de hoje (a data digitada vale às 03:00: o limite é o fim de hoje). */
	public VBIDatetime TransacaoDataOriginalMaximaGet()
	{
		return DataHojeMais( null, 1 );
	}

	/** Hoje mais an_dias; sem an_dias, hoje mais an_padrao (negativo: sem data). */
	private static VBIDatetime DataHojeMais( BigDecimal an_dias, long an_padrao )
	{
		// A fraction of a day is truncated by longValue. Any negative count, configured or from
		// the -1 default, gives null, meaning no limit.
		final long ln_dias = an_dias != null ? an_dias.longValue() : an_padrao;
		if ( ln_dias < 0 )
			return null;
		return new VBIDatetime().DateGet().Add( new VBIPeriod( 0, 0, ln_dias ) );
	}

	//==============================================================================================================
	// Dados coletados da transação

	public boolean TransacaoAutorizacaoColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_AUTORIZACAO );
	}

	public boolean TransacaoDocumentoFiscalColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_DOCUMENTO_FISCAL );
	}

	public void TransacaoDocumentoFiscalFiltrar( Object ao_documento ) throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_DOCUMENTO_FISCAL, Informado( ao_documento ) );
	}

	public boolean TransacaoNSUColetaVerificar()
	{
		// Like the original date, the NSU is skipped after the DalbeTor code was collected.
		return ! ib_codigo_dalbetor_coletado && FluxoCampoColetaVerificar( FLUXO_NSU );
	}

	public boolean TransacaoUsuarioIdentificacaoColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_USUARIO_IDENTIFICACAO );
	}

	public boolean TransacaoCartaoTitularidadeColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CARTAO_TITULARIDADE );
	}

	public void TransacaoCartaoTitularidadeFiltrar( Object ao_titularidade ) throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_CARTAO_TITULARIDADE, Informado( ao_titularidade ) );
	}

	public boolean TransacaoCartaoViaColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CARTAO_VIA );
	}

	public void TransacaoCartaoViaFiltrar( VeSInteger an_via ) throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_CARTAO_VIA, an_via != null );
	}

	public boolean TransacaoPreAutorizacaoCodigoColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_PREAUTORIZACAO_CODIGO );
	}

	public boolean TransacaoPreAutorizacaoDataColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_PREAUTORIZACAO_DATA );
	}

	public boolean TransacaoPreAutorizacaoValorColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_PREAUTORIZACAO_VALOR );
	}

	/** Vias do comprovante na reimpressão (is_comprovante_via da rede, separadas por ";"); padrão as três vias. */
	public Object[] TransacaoComprovanteViaGet()
	{
		final DalbeTorValorLojaRedeConfiguracao lo_rede = ValorLojaRedeConfiguracaoGet();
		final String ls_vias = lo_rede == null ? null : TextoGet( lo_rede.io_configuracao, "is_comprovante_via" );
		// The text is split on ";" without trimming. A blank text gives the three default copies.
		if ( ls_vias != null && ! ls_vias.trim().isEmpty() )
			return ls_vias.split( ";" );
		return new Object[] { "Estabelecimento", "Cliente", "Ambas" };
	}

	/** Deixa na transação só o comprovante da via escolhida: Cliente a primeira via, Estabelecimento a segunda; Ambas, todos. */
	public void TransacaoComprovanteViaFiltrar( Object ao_via )
	{
		// The comparison is case-sensitive. Any other value, "Ambas" or null included, keeps all
		// receipts. Cliente and Estabelecimento need a transaction.
		if ( "Cliente".equals( ao_via ) )
			io_transacao.is_comprovante_segunda_via = io_transacao.is_comprovante_resumido = null;
		else if ( "Estabelecimento".equals( ao_via ) )
			io_transacao.is_comprovante_primeira_via = io_transacao.is_comprovante_resumido = null;
	}

	/** Garantias do cheque: is_garantia dos mapas habilitados. */
	public Object[] TransacaoGarantiaGet()
	{
		return BitsTextosGet( "is_garantia" ).toArray();
	}

	/**
	 * Mantém os mapas da garantia e devolve a garantia escolhida. ab_filtrar: estreita; ab_obrigatorio: sem mapa da
	 * garantia, a exceção.
	 */
	public String TransacaoGarantiaFiltrar( Object ao_garantia, boolean ab_filtrar, boolean ab_obrigatorio ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( ao_garantia == null )
			return null;
		final String ls_garantia = ao_garantia.toString();
		// The guarantee is returned even when nothing is filtered. When not required and no map
		// has it, maps stay as they are.
		if ( ab_filtrar )
		{
			final BitsCondicao lo_condicao = ( ao_linha, ao_bits, ao_fluxo ) -> Aceita( TextoGet( ao_bits, "is_garantia" ), ls_garantia );
			if ( ab_obrigatorio || BitsExiste( lo_condicao ) )
				BitsFiltrar( lo_condicao, DalbeTorMessageOld.MessageGet( 19 ).toString( ls_garantia ) );
		}
		return ls_garantia;
	}

	//==============================================================================================================
	// Private label

	public boolean PrivateLabelCiclosColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_PRIVATE_LABEL_CICLOS );
	}

	/** Ciclos: in_private_label_ciclos_min / _max do parâmetro; padrão 0 a 99. */
	public VeSInteger PrivateLabelCiclosMinimoGet()
	{
		// InteiroPadrao returns the default when no parameter sets the field.
		return InteiroPadrao( ParametroMenorGet( "in_private_label_ciclos_min" ), 0 );
	}

	public VeSInteger PrivateLabelCiclosMaximoGet()
	{
		return InteiroPadrao( ParametroMaiorGet( "in_private_label_ciclos_max" ), 99 );
	}

	public boolean PrivateLabelNumeroItemColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_PRIVATE_LABEL_ITEM );
	}

	public boolean PrivateLabelParcelasColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_PRIVATE_LABEL_PARCELAS );
	}

	public boolean PrivateLabelPlanoColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_PRIVATE_LABEL_PLANO );
	}

	/** Plano: in_private_label_plano_min / _max do parâmetro; padrão 0 a 999. */
	public VeSInteger PrivateLabelPlanoMinimoGet()
	{
		return InteiroPadrao( ParametroMenorGet( "in_private_label_plano_min" ), 0 );
	}

	public VeSInteger PrivateLabelPlanoMaximoGet()
	{
		return InteiroPadrao( ParametroMaiorGet( "in_private_label_plano_max" ), 999 );
	}

	public void PrivateLabelPlanoFiltrar( VeSInteger an_plano ) throws DalbeTorConfiguracaoPesquisarException
	{
		ValorFaixaFiltrar( FLUXO_PRIVATE_LABEL_PLANO, an_plano, "in_private_label_plano_min", "in_private_label_plano_max", "Plano" );
	}

	//==============================================================================================================
	// Cheque

	public boolean TransacaoChequeAgenciaColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_AGENCIA );
	}

	public boolean TransacaoChequeBancoColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_BANCO );
	}

	public boolean TransacaoCEPColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_CEP );
	}

	public boolean TransacaoChequeCMC7ColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_CMC7 );
	}

	public boolean TransacaoChequeCMC7FinalColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_CMC7_FINAL );
	}

	public boolean TransacaoChequeContaColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_CONTA );
	}

	public boolean TransacaoChequeCPFCNPJColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_CPF_CNPJ );
	}

	public boolean TransacaoChequeDDDColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_DDD );
	}

	public boolean TransacaoChequeDVFinalColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_DV_FINAL );
	}

	public boolean TransacaoChequeDVInicialColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_DV_INICIAL );
	}

	public boolean TransacaoChequeInicialFinalColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_INICIAL_FINAL );
	}

	public boolean TransacaoChequeQuantidadeColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_QUANTIDADE );
	}

	public boolean TransacaoChequeTelefoneColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_TELEFONE );
	}

	public boolean TransacaoChequeValorColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_VALOR );
	}

	public boolean TransacaoChequeVencimentoColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_CHEQUE_VENCIMENTO );
	}

	//==============================================================================================================
	// Contas

	public boolean TransacaoContaCodigoBarrasColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_CONTA_CODIGO_BARRAS );
	}

	public boolean TransacaoContaVencimentoColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_CONTA_VENCIMENTO );
	}

	/** O valor da conta é digitado duas vezes (ib_retype do campo do fluxo). */
	public boolean ContaValorNecessidadeConfirmacaoVerificar()
	{
		return FluxoCampoRedigitarVerificar( FLUXO_CONTA_VALOR );
	}

	public boolean ContaVencimentoNecessidadeConfirmacaoVerificar()
	{
		return FluxoCampoRedigitarVerificar( FLUXO_CONTA_VENCIMENTO );
	}

	/** Código de barras digitado permitido: ib_codigo_barra_digitado do parâmetro; padrão verdadeiro. */
	public boolean CodigoBarraDigitadoPermitir()
	{
		return ParametroOpcaoVerificarSemExcecao( "ib_codigo_barra_digitado", true );
	}

	/** Pagamento de boleto vencido permitido: ib_boleto_vencido_pagar do parâmetro; padrão verdadeiro. */
	public boolean BoletoVencidoPagamentoPermitir()
	{
		return ParametroOpcaoVerificarSemExcecao( "ib_boleto_vencido_pagar", true );
	}

	/** A conta é paga em dinheiro (produto da transação Dinheiro). */
	public boolean ContaPagamentoDinheiro()
	{
		// The product is compared case-insensitively.
		return io_transacao != null && DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_DINHEIRO.equalsIgnoreCase( io_transacao.is_transacao_produto );
	}

	/**
	 * Mantém os parâmetros da concessionária da última conta (parâmetro sem concessionária aceita qualquer uma);
	 * nenhum: "Concessionária não aceita".
	 */
	public void ContaConcessionariaConsistir() throws DalbeTorConfiguracaoPesquisarException
	{
		if ( io_transacao == null || io_transacao.TransacaoContaUltimoGet() == null )
			return;
		final String ls_concessionaria = TextoGet( io_transacao.TransacaoContaUltimoGet(), "is_concessionaria" );
		if ( ls_concessionaria == null )
			return;
		// The filter runs only when some parameter names a concessionária; parameters without one
		// accept any. Names are trimmed and compared case-insensitively.
		if ( ParametroExiste( ( ao_linha, ao_parametro ) -> ao_parametro.is_concessionaria != null ) )
			ParametrosFiltrar( ( ao_linha, ao_parametro ) -> ao_parametro.is_concessionaria == null || ao_parametro.is_concessionaria.trim().equalsIgnoreCase( ls_concessionaria.trim() ),
				"Concessionária não aceita" );
	}

	/**
	 * Multipagamento de contas: 0 cada conta é paga à parte, 1 todas juntas, 2 escolhidas pelo operador
	 * (Configuracao.in_multipagamento da rede); padrão 0.
	 */
	public int TransacaoContaStatusMultiPagamentosVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		final DalbeTorValorLojaRedeConfiguracao lo_rede = ValorLojaRedeConfiguracaoGet();
		final BigDecimal ln_status = lo_rede == null ? null : NumeroGet( lo_rede.io_configuracao, "in_multipagamento" );
		// intValue truncates a fractional value.
		return ln_status == null ? 0 : ln_status.intValue();
	}

	//==============================================================================================================
	// Telefone

	public boolean TransacaoTelefoneDDDColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_TELEFONE_DDD );
	}

	public boolean TransacaoTelefoneNumeroColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_TELEFONE_NUMERO );
	}

	public boolean TransacaoTelefoneDigitoVerificadorColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_TELEFONE_DIGITO_VERIFICADOR );
	}

	public boolean TransacaoTelefoneOperadoraColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_TELEFONE_OPERADORA );
	}

	public boolean TransacaoTelefoneValorColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_TELEFONE_VALOR );
	}

	public boolean TransacaoTelefoneCategoriaRecargaColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_TELEFONE_CATEGORIA_RECARGA );
	}

	public boolean DDDConfirmacaoNecessidadeVerificar()
	{
		return FluxoCampoRedigitarVerificar( FLUXO_TELEFONE_DDD );
	}

	public boolean TelefoneNumeroConfirmacaoNecessidadeVerificar()
	{
		return FluxoCampoRedigitarVerificar( FLUXO_TELEFONE_NUMERO );
	}

	public boolean TelefoneDigitoVerificadorConfirmacaoNecessidadeVerificar()
	{
		return FluxoCampoRedigitarVerificar( FLUXO_TELEFONE_DIGITO_VERIFICADOR );
	}

	/** Tamanho do número do telefone: in_telefone_numero_tamanho do parâmetro; padrão 9. */
	public int TransacaoTelefoneTamanhoNumeroColetar()
	{
		final BigDecimal ln_tamanho = ParametroMaiorGet( "in_telefone_numero_tamanho" );
		return ln_tamanho == null ? 9 : ln_tamanho.intValue();
	}

	/** Dígitos do dígito verificador do telefone: in_telefone_digito_verificador_tamanho do parâmetro; padrão 0 (qualquer). */
	public VeSDecimal TransacaoTelefoneDigitoVerificadorColetar()
	{
		final BigDecimal ln_tamanho = ParametroMaiorGet( "in_telefone_digito_verificador_tamanho" );
		// The result is a digit count wrapped as VeSDecimal; 0 when no parameter sets it.
		return new VeSDecimal( ln_tamanho == null ? 0L : ln_tamanho.longValue() );
	}

	/** Operadoras (is_concessionaria) dos parâmetros habilitados; de mais de uma rede: "operadora-REDE". */
	public Object[] TransacaoTelefoneOperadoraCarregar()
	{
		final Map<String, Set<String>> lo_operadoras = new LinkedHashMap<String, Set<String>>();
		for ( int[] ln_parametro : ParametrosIndexGet() )
		{
			// The rule for products applies: an operator of several networks is listed once per
			// network as "operadora-REDE"; ln_parametro[0] is the line index.
			final DalbeTorValorLojaParametroConfiguracao lo_parametro = ParametroGet( ln_parametro );
			if ( lo_parametro.is_concessionaria == null )
				continue;
			if ( ! lo_operadoras.containsKey( lo_parametro.is_concessionaria ) )
				lo_operadoras.put( lo_parametro.is_concessionaria, new LinkedHashSet<String>() );
			final DalbeTorValorLojaRedeConfiguracao lo_rede = RedeGet( ln_parametro[ 0 ] );
			lo_operadoras.get( lo_parametro.is_concessionaria ).add( lo_rede == null || lo_rede.is_rede == null ? "" : lo_rede.is_rede );
		}
		final ArrayList<Object> lo_lista = new ArrayList<Object>();
		for ( Map.Entry<String, Set<String>> lo_operadora : lo_operadoras.entrySet() )
		{
			if ( lo_operadora.getValue().size() <= 1 )
				lo_lista.add( lo_operadora.getKey() );
			else
				for ( String ls_rede : lo_operadora.getValue() )
					lo_lista.add( lo_operadora.getKey() + "-" + ls_rede );
		}
		return lo_lista.toArray();
	}

	/** Mantém os parâmetros da operadora. */
	public void TelefoneConcessionariaFiltrar( final String as_operadora ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( as_operadora == null )
			return;
		// Parameters are filtered before the flow is narrowed, so the flow narrowing runs only
		// after the operator was accepted. A parameter without an operator accepts any.
		ParametrosFiltrar( ( ao_linha, ao_parametro ) -> ao_parametro.is_concessionaria == null || ao_parametro.is_concessionaria.trim().equalsIgnoreCase( as_operadora.trim() ),
			DalbeTorMessageOld.MessageGet( 19 ).toString( as_operadora ) );
		FluxoCampoEstreitar( FLUXO_TELEFONE_OPERADORA, true );
	}

	/** Mantém os parâmetros que atendem o DDD (parâmetro sem DDDs atende todos). */
	public void TelefoneCodigoAreaFiltrar( final VeSInteger an_ddd ) throws DalbeTorConfiguracaoPesquisarException
	{
		if ( an_ddd == null )
			return;
		ParametrosFiltrar( ( ao_linha, ao_parametro ) -> {
			// A parameter without DDDs accepts every DDD; the comparison is numeric, via
			// compareTo.
			if ( ao_parametro.in_telefone_codigo_area == null || ao_parametro.in_telefone_codigo_area.length == 0 )
				return true;
			for ( VeSInteger ln_ddd : ao_parametro.in_telefone_codigo_area )
				if ( ln_ddd != null && ln_ddd.compareTo( an_ddd ) == 0 )
					return true;
			return false;
		}, DalbeTorMessageOld.MessageGet( 34 ).toString( "DDD" ) );
		FluxoCampoEstreitar( FLUXO_TELEFONE_DDD, true );
	}

	/** Valores fixos de recarga: as faixas de io_telefone_valores com mínimo igual ao máximo ("20.00", a forma do valor enviado pela automação). */
	public Object[] TransacaoTelefoneValoresFixosCarregar()
	{
		final Set<String> lo_valores = new LinkedHashSet<String>();
		for ( DalbeTorValorLojaParametroConfiguracao.TelefoneValores lo_valor : TelefoneValoresGet() )
			if ( lo_valor.io_telefone_recarga_valor_min != null && lo_valor.io_telefone_recarga_valor_max != null
				&& lo_valor.io_telefone_recarga_valor_min.compareTo( lo_valor.io_telefone_recarga_valor_max ) == 0 )
				lo_valores.add( lo_valor.io_telefone_recarga_valor_min.setScale( 2, java.math.RoundingMode.HALF_UP ).toPlainString() );
		return lo_valores.toArray();
	}

	/** Categorias de recarga: is_telefone_categoria (separadas por ";") das faixas e dos parâmetros habilitados. */
	public Object[] TransacaoTelefoneCategoriaRecargaCarregar()
	{
		final Set<String> lo_categorias = new LinkedHashSet<String>();
		for ( DalbeTorValorLojaParametroConfiguracao lo_parametro : ParametrosHabilitadosGet() )
		{
			CategoriasAdicionar( lo_categorias, TextoGet( lo_parametro, "is_telefone_categoria" ) );
			if ( lo_parametro.io_telefone_valores != null )
				for ( DalbeTorValorLojaParametroConfiguracao.TelefoneValores lo_valor : lo_parametro.io_telefone_valores )
					CategoriasAdicionar( lo_categorias, TextoGet( lo_valor, "is_telefone_categoria" ) );
		}
		return lo_categorias.toArray();
	}

	private static void CategoriasAdicionar( Set<String> ao_categorias, String as_categorias )
	{
		// Categories are trimmed, blanks are dropped, and repeats are kept once in first-seen
		// order.
		if ( as_categorias != null )
			for ( String ls_categoria : as_categorias.split( ";" ) )
				if ( ! ls_categoria.trim().isEmpty() )
					ao_categorias.add( ls_categoria.trim() );
	}

	/** Dados da recarga (faixa do valor da recarga, senão o parâmetro): io_telefone_bonus. */
	public VeSDecimal TelefoneBonusGet()
	{
		return Decimal( TelefoneNumeroGet( "io_telefone_bonus" ) );
	}

	/** in_telefone_bonus_percentual. */
	public VeSInteger TelefoneBonusPercentualGet()
	{
		return Inteiro( TelefoneNumeroGet( "in_telefone_bonus_percentual" ) );
	}

	/** io_telefone_custo. */
	public VeSDecimal TelefoneCustoGet()
	{
		return Decimal( TelefoneNumeroGet( "io_telefone_custo" ) );
	}

	/** in_telefone_validade (dias). */
	public VeSInteger TelefoneRecargaValidadeGet()
	{
		return Inteiro( TelefoneNumeroGet( "in_telefone_validade" ) );
	}

	/** in_telefone_bonus_validade (dias). */
	public VeSInteger TelefoneRecargaBonusValidadeGet()
	{
		return Inteiro( TelefoneNumeroGet( "in_telefone_bonus_validade" ) );
	}

	/** is_telefone_categoria_bonus. */
	public String TelefoneRecargaCategoriaBonusGet()
	{
		return TelefoneTextoGet( "is_telefone_categoria_bonus" );
	}

	/** is_telefone_mensagem_recarga. */
	public String TelefoneRecargaMensagemGet()
	{
		return TelefoneTextoGet( "is_telefone_mensagem_recarga" );
	}

	/** Mensagem da operadora na coleta: is_telefone_mensagem. */
	public String TelefoneMensagemGet()
	{
		return TelefoneTextoGet( "is_telefone_mensagem" );
	}

	/** A transação de telefone passa a ser de recarga, com o produto Telefone. */
	public void TelefoneTransacaoSet()
	{
		if ( io_transacao != null && io_transacao.is_transacao_produto == null )
			io_transacao.is_transacao_produto = DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_TELEFONE;
	}

	/** O telefone participa do programa de fidelidade: algum fluxo coleta o telefone da fidelidade. */
	public boolean TelefoneParticipanteGet()
	{
		return FluxoCampoColetaVerificar( FLUXO_FIDELIDADE_TELEFONE );
	}

	/** Faixas de recarga dos parâmetros habilitados. */
	protected List<DalbeTorValorLojaParametroConfiguracao.TelefoneValores> TelefoneValoresGet()
	{
		final ArrayList<DalbeTorValorLojaParametroConfiguracao.TelefoneValores> lo_valores = new ArrayList<DalbeTorValorLojaParametroConfiguracao.TelefoneValores>();
		for ( DalbeTorValorLojaParametroConfiguracao lo_parametro : ParametrosHabilitadosGet() )
			if ( lo_parametro.io_telefone_valores != null )
				for ( DalbeTorValorLojaParametroConfiguracao.TelefoneValores lo_valor : lo_parametro.io_telefone_valores )
					if ( lo_valor != null )
						lo_valores.add( lo_valor );
		return lo_valores;
	}

	/** A faixa que contém o valor da recarga da transação (ou null). */
	private DalbeTorValorLojaParametroConfiguracao.TelefoneValores TelefoneFaixaGet()
	{
		final VeSDecimal ln_valor = ( io_transacao == null || io_transacao.TransacaoTelefoneGet() == null ) ? null : io_transacao.TransacaoTelefoneGet().in_telefone_valor_recarga;
		if ( ln_valor == null )
			return null;
		// The first range holding the recharge value wins, in parameter order; bounds are
		// inclusive and a null bound is open.
		for ( DalbeTorValorLojaParametroConfiguracao.TelefoneValores lo_valor : TelefoneValoresGet() )
			if ( Dentro( ln_valor, lo_valor.io_telefone_recarga_valor_min, lo_valor.io_telefone_recarga_valor_max ) )
				return lo_valor;
		return null;
	}

	private BigDecimal TelefoneNumeroGet( String as_campo )
	{
		final BigDecimal ln_valor = NumeroGet( TelefoneFaixaGet(), as_campo );
		// A value set in the matching range wins; otherwise the largest value among the parameters
		// is used.
		return ln_valor != null ? ln_valor : ParametroMaiorGet( as_campo );
	}

	private String TelefoneTextoGet( String as_campo )
	{
		// Texts follow the same precedence, but the fallback is the first parameter with the
		// field, not the largest.
		final String ls_valor = TextoGet( TelefoneFaixaGet(), as_campo );
		if ( ls_valor != null )
			return ls_valor;
		for ( DalbeTorValorLojaParametroConfiguracao lo_parametro : ParametrosHabilitadosGet() )
			if ( TextoGet( lo_parametro, as_campo ) != null )
				return TextoGet( lo_parametro, as_campo );
		return null;
	}

	//==============================================================================================================
	// Administração, manutenção, fidelidade

	public boolean AdministracaoDataNascimentoColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_ADMINISTRACAO_DATA_NASCIMENTO );
	}

	public void AdministracaoDataNascimentoFiltrar() throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_ADMINISTRACAO_DATA_NASCIMENTO, true );
	}

	public boolean AdministracaoNovaSenhaColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_ADMINISTRACAO_NOVA_SENHA );
	}

	public boolean AdministracaoRGColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_ADMINISTRACAO_RG );
	}

	public void AdministracaoRGFiltrar() throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_ADMINISTRACAO_RG, true );
	}

	public boolean TransacaoAdministracaoAgenciaCodigoColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_ADMINISTRACAO_AGENCIA );
	}

	/** Agência atual da conta de crédito da loja: in_agencia_codigo do parâmetro. */
	public VeSInteger TransacaoAdministracaoAgenciaCodigoAtualGet()
	{
		return Inteiro( ParametroMaiorGet( "in_agencia_codigo" ) );
	}

	public void TransacaoAdministracaoAgenciaCodigoFiltrar( VeSInteger an_agencia ) throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_ADMINISTRACAO_AGENCIA, an_agencia != null );
	}

	public boolean TransacaoAdministracaoBancoCodigoColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_ADMINISTRACAO_BANCO );
	}

	/** Banco atual da conta de crédito da loja: in_banco_codigo do parâmetro. */
	public VeSInteger TransacaoAdministracaoBancoCodigoAtualGet()
	{
		return Inteiro( ParametroMaiorGet( "in_banco_codigo" ) );
	}

	public void TransacaoAdministracaoBancoCodigoFiltrar( VeSInteger an_banco ) throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_ADMINISTRACAO_BANCO, an_banco != null );
	}

	public boolean TransacaoAdministracaoContaCodigoColetaVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_ADMINISTRACAO_CONTA );
	}

	/** Conta atual da conta de crédito da loja: in_conta_codigo do parâmetro. */
	public VeSInteger TransacaoAdministracaoContaCodigoAtualGet()
	{
		return Inteiro( ParametroMaiorGet( "in_conta_codigo" ) );
	}

	public void TransacaoAdministracaoContaCodigoFiltrar( VeSInteger an_conta ) throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_ADMINISTRACAO_CONTA, an_conta != null );
	}

	public boolean ManutencaoEPSCredenciadaColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_MANUTENCAO_EPS_CREDENCIADA );
	}

	public boolean ManutencaoOcorrenciaCodigoColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_MANUTENCAO_OCORRENCIA_CODIGO );
	}

	public boolean ManutencaoOSNumeroColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_MANUTENCAO_OS_NUMERO );
	}

	public boolean ManutencaoTecnicoIdentificacaoColetaVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_MANUTENCAO_TECNICO_IDENTIFICACAO );
	}

	public boolean FidelidadeCodigoFuncionarioVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_FIDELIDADE_CODIGO_FUNCIONARIO );
	}

	public void FidelidadeCodigoFuncionarioFiltrar() throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_FIDELIDADE_CODIGO_FUNCIONARIO, true );
	}

	public boolean FidelidadeCPFVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_FIDELIDADE_CPF );
	}

	public void FidelidadeCPFFiltrar() throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_FIDELIDADE_CPF, true );
	}

	public boolean FidelidadeTelefoneVerificar()
	{
		return FluxoCampoColetaVerificar( FLUXO_FIDELIDADE_TELEFONE );
	}

	public void FidelidadeTelefoneFiltrar() throws DalbeTorConfiguracaoPesquisarException
	{
		FluxoCampoEstreitar( FLUXO_FIDELIDADE_TELEFONE, true );
	}

	/** A coleta das informações adicionais é obrigatória para o operador (todos os fluxos a coletam). */
	public boolean PromptOperadorObrigatoriedadeVerificar()
	{
		return FluxoCampoObrigatorioVerificar( FLUXO_INFORMACAO_ADICIONAL );
	}

	//==============================================================================================================
	// Portador, senha, PIN-pad e terminal

	/**
	 * Confirmação do portador: sem cartão, ou com chip/contactless (o chip decide), desnecessária; cartão que pede
	 * senha (PIN-pad: senha obrigatória; ou fluxo que coleta a senha) com senha (sem PIN-pad, impossibilitada);
	 * fluxo que pede confirmação do portador, simples; senão desnecessária.
	 */
	public Byte StatusConfirmacaoPortadorGet( DalbeTorPinpad ao_pinpad )
	{
		final DalbeTorTransacao.TransacaoCartao lo_cartao = io_transacao == null ? null : io_transacao.TransacaoCartaoGet();
		// Order matters: no card, chip or contactless ends here before any PIN rule. Then PIN
		// (PIN-pad status 1 or a flow collecting senha), then the confirmation flow.
		if ( lo_cartao == null || "Circuito Integrado".equals( lo_cartao.is_entrada ) || "Contactless".equals( lo_cartao.is_entrada ) )
			return STATUS_CONFIRMACAO_PORTADOR_DESNECESSARIA;
		final boolean lb_senha = ( ao_pinpad != null && ao_pinpad.in_cartao_status_pedir_senha != null
			&& ao_pinpad.in_cartao_status_pedir_senha.compareTo( 1L ) == 0 ) || FluxoCampoColetaVerificar( FLUXO_SENHA );
		if ( lb_senha )
			return ao_pinpad == null ? STATUS_CONFIRMACAO_PORTADOR_IMPOSSIBILITADA : STATUS_CONFIRMACAO_PORTADOR_COM_SENHA;
		if ( FluxoCampoColetaVerificar( FLUXO_CONFIRMACAO_PORTADOR ) )
			return STATUS_CONFIRMACAO_PORTADOR_SIMPLES;
		return STATUS_CONFIRMACAO_PORTADOR_DESNECESSARIA;
	}

	/** A senha é coletada no processamento do chip: algum fluxo coleta a senha. */
	public boolean TransacaoChipObrigatorioColetarSenha()
	{
		return FluxoCampoColetaVerificar( FLUXO_SENHA );
	}

	/** A transação exige PIN-pad: todos os fluxos o exigem. */
	public boolean TransacaoPinpadObrigatorioVerificar()
	{
		return FluxoCampoObrigatorioVerificar( FLUXO_PINPAD );
	}

	/** Perguntas de confirmação positiva ao cliente: não há perguntas na configuração. */
	public DalbeTorConfirmacaoPositiva[] PromptClienteGet()
	{
		return new DalbeTorConfirmacaoPositiva[ 0 ];
	}

	/** Mostrar o saldo do cartão no PIN-pad. */
	public boolean SaldoCartaoDisplayVerificar() throws DalbeTorConfiguracaoPesquisarException
	{
		return FluxoCampoColetaVerificar( FLUXO_SALDO_DISPLAY );
	}

	/** Imprimir o comprovante: ib_comprovante_imprimir do terminal; padrão verdadeiro. */
	public boolean ImpressaoComprovanteVerificar()
	{
		final Boolean lb_imprimir = io_cfg_data == null ? null : BooleanGet( io_cfg_data.io_cfg_terminal, "ib_comprovante_imprimir" );
		// A missing terminal, option or configuration means printing.
		return lb_imprimir == null || lb_imprimir;
	}

	public boolean PermiteImpressaoComprovanteVerificar()
	{
		return ImpressaoComprovanteVerificar();
	}

	/** O terminal tem PIN-pad (modelo configurado). */
	public boolean PinpadInstaladoVerificar()
	{
		final String ls_modelo = TerminalPinpadModeloGet();
		return ls_modelo != null && ! ls_modelo.trim().isEmpty();
	}

	/** Modelo do PIN-pad do terminal. */
	public String TerminalPinpadModeloGet()
	{
		return ( io_cfg_data == null || io_cfg_data.io_cfg_terminal == null ) ? null : io_cfg_data.io_cfg_terminal.is_modelo;
	}

	/** O modelo do PIN-pad está entre os aceitos pela configuração (lista vazia aceita todos). */
	public boolean PinPadModeloCadastroVerificar( DalbeTorPinpad ao_pinpad )
	{
		// No model list, no PIN-pad or an unknown hardware model accepts the PIN-pad. Models are
		// trimmed and compared case-insensitively.
		if ( io_cfg_data == null || io_cfg_data.io_hs_terminais.isEmpty() || ao_pinpad == null || ao_pinpad.is_pinpad_hardware_modelo == null )
			return true;
		for ( String ls_modelo : io_cfg_data.io_hs_terminais )
			if ( ls_modelo != null && ls_modelo.trim().equalsIgnoreCase( ao_pinpad.is_pinpad_hardware_modelo.trim() ) )
				return true;
		return false;
	}

	/** XML de comunicação do terminal (configuração do PIN-pad). */
	public String PinpadSetupGet()
	{
		return ( io_cfg_data == null || io_cfg_data.io_cfg_terminal == null ) ? null : io_cfg_data.io_cfg_terminal.XmlComunicacaoGet();
	}

	/** Identificação do terminal (tag 9F1C). */
	public String TerminalIdentificacaoGet()
	{
		return ( io_cfg_data == null || io_cfg_data.io_cfg_terminal == null ) ? null : io_cfg_data.io_cfg_terminal.is_terminal;
	}

	/** Código da loja no estabelecimento (tag 9F16). */
	public String EstabelecimentoLojaCodigoGet()
	{
		return ( io_cfg_data == null || io_cfg_data.io_cfg_terminal == null ) ? null : io_cfg_data.io_cfg_terminal.is_loja;
	}

	/** Moeda do estabelecimento (tag 5F2A): Configuracao.in_moeda_codigo da rede; padrão 986 (real). */
	public VeSInteger EstabelecimentoMoedaCodigoGet()
	{
		final DalbeTorValorLojaRedeConfiguracao lo_rede = ValorLojaRedeConfiguracaoGet();
		final BigDecimal ln_moeda = lo_rede == null ? null : NumeroGet( lo_rede.io_configuracao, "in_moeda_codigo" );
		return new VeSInteger( ln_moeda == null ? 986L : ln_moeda.longValue() );
	}

	/** Símbolo da moeda: Configuracao.is_moeda_simbolo da rede; padrão "R$". */
	public String SimboloMoedaGet()
	{
		final DalbeTorValorLojaRedeConfiguracao lo_rede = ValorLojaRedeConfiguracaoGet();
		final String ls_simbolo = lo_rede == null ? null : TextoGet( lo_rede.io_configuracao, "is_moeda_simbolo" );
		return ls_simbolo == null ? "R$" : ls_simbolo;
	}

	/** Nataxa (rede de menor taxa): ib_rede_menor_taxa da configuração e mais de uma rede habilitada. */
	public boolean MelhorTaxaHabilitar()
	{
		// Both the flag and at least two enabled networks are needed.
		return io_cfg_data != null && Boolean.TRUE.equals( io_cfg_data.ib_rede_menor_taxa ) && RedeIndexGet().length > 1;
	}

	/** Redes habilitadas que processam débito Mastercard: com AID Mastercard de débito. */
	public List<String> DebitMastercardHabilitar()
	{
		final ArrayList<String> lo_redes = new ArrayList<String>();
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : RedesHabilitadasGet() )
			if ( lo_rede.io_chip != null && lo_rede.is_rede != null )
				for ( DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_rede.io_chip )
					if ( lo_chip != null && Igual( lo_chip.is_tipo_cartao, DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO )
						&& ( "mastercard".equalsIgnoreCase( lo_chip.is_administradora )
							|| ( lo_chip.is_application_identifier != null && lo_chip.is_application_identifier.toUpperCase().startsWith( "A000000004" ) ) ) )
					{
						// Names are uppercased and kept once. break stops after the first matching
						// AID of each network.
						if ( ! lo_redes.contains( lo_rede.is_rede.toUpperCase() ) )
							lo_redes.add( lo_rede.is_rede.toUpperCase() );
						break;
					}
		return lo_redes;
	}

	//==============================================================================================================
	// EMV e criptografia

	/** Índice (em io_cfg_parametro) da rede EMV an_emv (Configuracao.in_emv_identificacao) com o AID an_aid_index; -1 sem rede. */
	public int EMVIndexToNet( int an_emv, int an_aid_index )
	{
		// Network arguments come in two index spaces. EMVIndexToNet, AIDIndexToArrayIndex and
		// RedeGet use the line index in io_cfg_parametro. ChipGet, RedePosicaoGet,
		// CryptographGetNew, ChipsTextoExiste and the floor-limit and risk getters take the
		// position among the enabled networks. Passing one kind where the other is expected
		// selects a different network without any error.
		int ln_primeira = -1;
		// The first pass looks only at enabled networks and the second at all of them. A network
		// with this EMV id that has the AID wins at once. Without such a network, the result is
		// the first network seen with the EMV id, enabled ones first, even though it lacks the
		// AID; with no network of that id the result is -1.
		for ( int ln_passo = 0; ln_passo < 2; ln_passo++ )
		{
			final int[] ln_redes = ln_passo == 0 ? RedeIndexGet() : TodasRedesGet();
			for ( int ln_rede : ln_redes )
			{
				final DalbeTorValorLojaRedeConfiguracao lo_rede = RedeGet( ln_rede );
				if ( lo_rede == null || lo_rede.io_configuracao == null || lo_rede.io_configuracao.in_emv_identificacao == null
					|| lo_rede.io_configuracao.in_emv_identificacao.intValue() != an_emv )
					continue;
				// A network with the EMV id but without the AID is remembered only as a fallback.
				if ( AIDIndexToArrayIndex( ln_rede, an_aid_index ) >= 0 )
					return ln_rede;
				if ( ln_primeira < 0 )
					ln_primeira = ln_rede;
			}
		}
		return ln_primeira;
	}

	/** Posição, em io_chip da rede an_rede (índice de io_cfg_parametro), do AID an_aid_index; -1 sem AID. */
	public int AIDIndexToArrayIndex( int an_rede, int an_aid_index )
	{
		// Checks the line index range before RedeGet, so any int can be passed.
		if ( an_rede < 0 || an_rede >= LinhasGet().length || RedeGet( an_rede ) == null || RedeGet( an_rede ).io_chip == null )
			return -1;
		final DalbeTorValorLojaRedeConfiguracao.Chip[] lo_chips = RedeGet( an_rede ).io_chip;
		for ( int ln_chip = 0; ln_chip < lo_chips.length; ln_chip++ )
			if ( lo_chips[ ln_chip ] != null && lo_chips[ ln_chip ].in_aid_index != null && lo_chips[ ln_chip ].in_aid_index.intValue() == an_aid_index )
				return ln_chip;
		return -1;
	}

	/**
	 * Rede EMV do cartão: a identificação EMV da rede habilitada com essa identificação; senão, a da primeira rede
	 * habilitada; senão, an_emv.
	 */
	public int PPCartaoRedeAdquirenteDefinir( int an_emv )
	{
		Integer ln_primeira = null;
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : RedesHabilitadasGet() )
		{
			if ( lo_rede.io_configuracao == null || lo_rede.io_configuracao.in_emv_identificacao == null )
				continue;
			// An enabled network with this EMV id keeps an_emv; otherwise the first enabled
			// network with an id decides. an_emv comes back unchanged when no enabled network has
			// an id.
			if ( lo_rede.io_configuracao.in_emv_identificacao.intValue() == an_emv )
				return an_emv;
			if ( ln_primeira == null )
				ln_primeira = lo_rede.io_configuracao.in_emv_identificacao.intValue();
		}
		return ln_primeira == null ? an_emv : ln_primeira;
	}

	/**
	 * AIDs (Chip) das redes para a lista de aplicações: da rede EMV an_rede_emv e do tipo an_tipo_aplicacao (null =
	 * qualquer); ab_aid_especial TRUE só os AIDs de as_aids, FALSE sem eles, null todos.
	 */
	public List<DalbeTorValorLojaRedeConfiguracao.Chip> ChipConfiguracaoMontar( List<String> as_aids, VeSInteger an_rede_emv, VeSInteger an_tipo_aplicacao, Boolean ab_aid_especial )
	{
		final ArrayList<DalbeTorValorLojaRedeConfiguracao.Chip> lo_chips = new ArrayList<DalbeTorValorLojaRedeConfiguracao.Chip>();
		// All lines are scanned, not only enabled networks; an_rede_emv null takes every network.
		for ( DalbeTorConfiguracaoParametro lo_linha : LinhasGet() )
		{
			final DalbeTorValorLojaRedeConfiguracao lo_rede = lo_linha == null ? null : lo_linha.io_valor_loja_rede;
			if ( lo_rede == null || lo_rede.io_chip == null )
				continue;
			if ( an_rede_emv != null && ( lo_rede.io_configuracao == null || lo_rede.io_configuracao.in_emv_identificacao == null
				|| lo_rede.io_configuracao.in_emv_identificacao.compareTo( an_rede_emv ) != 0 ) )
				continue;
			for ( DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_rede.io_chip )
			{
				if ( lo_chip == null )
					continue;
				if ( an_tipo_aplicacao != null && ( lo_chip.in_application_type == null || lo_chip.in_application_type.compareTo( an_tipo_aplicacao ) != 0 ) )
					continue;
				final boolean lb_especial = as_aids != null && lo_chip.is_application_identifier != null && as_aids.contains( lo_chip.is_application_identifier );
				// TRUE keeps only AIDs listed in as_aids, FALSE only AIDs not listed, and null
				// keeps all; a null as_aids makes no AID special.
				if ( ab_aid_especial != null && ab_aid_especial.booleanValue() != lb_especial )
					continue;
				lo_chips.add( lo_chip );
			}
		}
		return lo_chips;
	}

	/** Tabelas do PIN-pad, por identificação EMV da rede: versão. */
	public VBIDatetime[] PinpadRedeVersaoGet()
	{
		final VBIDatetime[] ld_versoes = new VBIDatetime[ TabelaTamanhoGet() ];
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : TodasRedesConfiguracaoGet() )
			if ( EmvGet( lo_rede ) >= 0 )
				ld_versoes[ EmvGet( lo_rede ) ] = lo_rede.io_configuracao.id_tabela_versao;
		return ld_versoes;
	}

	/** Registros de AID por identificação EMV da rede. */
	public String[][] PinpadRedeParametroAIDGet()
	{
		final String[][] ls_tabela = new String[ TabelaTamanhoGet() ][];
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : TodasRedesConfiguracaoGet() )
			if ( EmvGet( lo_rede ) >= 0 )
				ls_tabela[ EmvGet( lo_rede ) ] = Concatenar( ls_tabela[ EmvGet( lo_rede ) ], lo_rede.is_parametros_AID );
		return ls_tabela;
	}

	/** Registros de chave pública por identificação EMV da rede. */
	public String[][] PinpadRedeChavePublicaGet()
	{
		final String[][] ls_tabela = new String[ TabelaTamanhoGet() ][];
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : TodasRedesConfiguracaoGet() )
			if ( EmvGet( lo_rede ) >= 0 )
				ls_tabela[ EmvGet( lo_rede ) ] = Concatenar( ls_tabela[ EmvGet( lo_rede ) ], lo_rede.is_chaves_publicas );
		return ls_tabela;
	}

	/** Registros de certificado revogado por identificação EMV da rede. */
	public String[][] PinpadRedeCertificadoRevogadoGet()
	{
		final String[][] ls_tabela = new String[ TabelaTamanhoGet() ][];
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : TodasRedesConfiguracaoGet() )
			if ( EmvGet( lo_rede ) >= 0 )
				ls_tabela[ EmvGet( lo_rede ) ] = Concatenar( ls_tabela[ EmvGet( lo_rede ) ], lo_rede.is_certificados_revogados );
		return ls_tabela;
	}

	/** Verificar lista negra, gerenciamento de risco (Chip.ib_gerenciamento_risco); padrão falso. */
	public boolean PPGerenciamentoRiscoEMVFazer( int an_rede, int an_aid_index )
	{
		return Boolean.TRUE.equals( BooleanGet( ChipGet( an_rede, an_aid_index ), "ib_gerenciamento_risco" ) );
	}

	/** Transação offline permitida: Chip.ib_offline_permitir da rede habilitada; padrão falso (sempre online). */
	public boolean TransacaoOfflinePermitidaVerificar()
	{
		// Any AID of any enabled network allowing offline is enough. Unlike TipoEmissorFullGrade,
		// the card's AID is not required.
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : RedesHabilitadasGet() )
			if ( lo_rede.io_chip != null )
				for ( DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_rede.io_chip )
					if ( Boolean.TRUE.equals( BooleanGet( lo_chip, "ib_offline_permitir" ) ) )
						return true;
		return false;
	}

	/** Emissor full grade (Chip.ib_emissor_full_grade do AID do cartão); padrão falso. */
	public boolean TipoEmissorFullGrade()
	{
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : RedesHabilitadasGet() )
			if ( lo_rede.io_chip != null )
				for ( DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_rede.io_chip )
					if ( AidDoCartao( lo_chip ) && Boolean.TRUE.equals( BooleanGet( lo_chip, "ib_emissor_full_grade" ) ) )
						return true;
		return false;
	}

	/** Terminal floor limit do AID (Chip.in_terminal_floor_limit); padrão 0. */
	public VeSDecimal TerminalFloorLimitGet( int an_rede, int an_aid_index, int an_pais )
	{
		return DecimalPadrao( NumeroGet( ChipGet( an_rede, an_aid_index ), "in_terminal_floor_limit" ) );
	}

	/** Floor limit contactless do AID (Chip.in_contactless_floor_limit); padrão o terminal floor limit. */
	public VeSDecimal ContactlessTerminalFloorLimitGet( int an_rede, int an_aid_index, int an_pais )
	{
		final BigDecimal ln_limite = NumeroGet( ChipGet( an_rede, an_aid_index ), "in_contactless_floor_limit" );
		// The contactless limit falls back to the contact floor limit, which defaults to 0.
		return ln_limite != null ? Decimal( ln_limite ) : TerminalFloorLimitGet( an_rede, an_aid_index, an_pais );
	}

	/** Chip.in_target_percentage; padrão 0. */
	public VeSInteger TargetPercentageForBiasedRandomGet( int an_rede, int an_aid_index, int an_pais )
	{
		return InteiroPadrao( NumeroGet( ChipGet( an_rede, an_aid_index ), "in_target_percentage" ), 0 );
	}

	/** Chip.in_threshold_value; padrão 0. */
	public VeSDecimal ThresholdValueForBiasedRandomSelectGet( int an_rede, int an_aid_index, int an_pais )
	{
		return DecimalPadrao( NumeroGet( ChipGet( an_rede, an_aid_index ), "in_threshold_value" ) );
	}

	/** Chip.in_target_percentage_maximum; padrão 0. */
	public VeSInteger TargetPercentageMaximumForBiasedRandomGet( int an_rede, int an_aid_index, int an_pais )
	{
		return InteiroPadrao( NumeroGet( ChipGet( an_rede, an_aid_index ), "in_target_percentage_maximum" ), 0 );
	}

	/** Informação proprietária da rede no GoOnChip: Chip.is_rede_adquirente_informacao; null sem informação. */
	public String TransacaoDadosEspecificosRedeAdquirenteGoOnChipGet( int an_rede, int an_aid_index )
	{
		return TextoGet( ChipGet( an_rede, an_aid_index ), "is_rede_adquirente_informacao" );
	}

	/** Informação proprietária da rede no FinishChip (an_emv: identificação EMV da rede). */
	public String TransacaoDadosEspecificosRedeAdquirenteFinishChipGet( int an_emv, int an_aid_index )
	{
		final int ln_rede = EMVIndexToNet( an_emv, an_aid_index );
		if ( ln_rede < 0 )
			return null;
		final int ln_chip = AIDIndexToArrayIndex( ln_rede, an_aid_index );
		return ln_chip < 0 ? null : TextoGet( RedeGet( ln_rede ).io_chip[ ln_chip ], "is_rede_adquirente_informacao" );
	}

	/** Tags obrigatórias do GoOnChip (Chip.is_tags_mandatory). */
	public byte[] TransacaoTagMandatoriaGet( int an_rede, int an_aid_index )
	{
		final DalbeTorValorLojaRedeConfiguracao.Chip lo_chip = ChipGet( an_rede, an_aid_index );
		return Hexa( lo_chip == null ? null : lo_chip.is_tags_mandatory );
	}

	/** Tags opcionais do GoOnChip (Chip.is_tags_optional). */
	public byte[] TransacaoTagOpcionalGet( int an_rede, int an_aid_index )
	{
		final DalbeTorValorLojaRedeConfiguracao.Chip lo_chip = ChipGet( an_rede, an_aid_index );
		return Hexa( lo_chip == null ? null : lo_chip.is_tags_optional );
	}

	/** Tags obrigatórias contactless (Chip.is_tags_mandatory_contactless); padrão as de contato. */
	public byte[] TransacaoContactlessTagMandatoriaGet( int an_rede, int an_aid_index )
	{
		final String ls_tags = TextoGet( ChipGet( an_rede, an_aid_index ), "is_tags_mandatory_contactless" );
		// Without contactless tags, the contact tags of the same AID are used.
		return ls_tags != null ? Hexa( ls_tags ) : TransacaoTagMandatoriaGet( an_rede, an_aid_index );
	}

	/** Tags opcionais contactless (Chip.is_tags_optional_contactless); padrão as de contato. */
	public byte[] TransacaoTagOpcionalContactlessGet( int an_rede, int an_aid_index )
	{
		final String ls_tags = TextoGet( ChipGet( an_rede, an_aid_index ), "is_tags_optional_contactless" );
		return ls_tags != null ? Hexa( ls_tags ) : TransacaoTagOpcionalGet( an_rede, an_aid_index );
	}

	/** A rede (posição an_rede entre as habilitadas) tem tags obrigatórias próprias de contactless. */
	public Boolean TransacaoTagsMandatoriasContactlessHabilitado( int an_rede )
	{
		return ChipsTextoExiste( an_rede, "is_tags_mandatory_contactless" );
	}

	public Boolean TransacaoTagsOptionalContactlessHabilitado( int an_rede )
	{
		return ChipsTextoExiste( an_rede, "is_tags_optional_contactless" );
	}

	/** Tags lidas no FinishChip, em hexadecimal (Chip.is_tags_finish do AID do cartão); padrão TAGS_FINISH_PADRAO. */
	public byte[] PPFinishTagsGet( boolean ab_comunicacao, int an_aid_index )
	{
		// All enabled networks are searched for an AID with this index, and the first one that has
		// the field wins.
		final String ls_tags = ChipCartaoTextoGet( an_aid_index, "is_tags_finish" );
		// Unlike the GoOnChip tags, these are not decoded by Hexa: the hex text goes out as its
		// character bytes. Example: "AB12" gives 4 bytes here, while Hexa gives 2.
		return ( ls_tags != null ? ls_tags : TAGS_FINISH_PADRAO ).getBytes();
	}

	/** Tags do FinishChip contactless (Chip.is_tags_finish_contactless); padrão as de contato. */
	public byte[] PPFinishContactlessTagsGet( boolean ab_comunicacao, int an_aid_index )
	{
		final String ls_tags = ChipCartaoTextoGet( an_aid_index, "is_tags_finish_contactless" );
		return ls_tags != null ? ls_tags.getBytes() : PPFinishTagsGet( ab_comunicacao, an_aid_index );
	}

	/** Executar o issuer script após offline (Chip.ib_issuer_script); padrão falso. */
	public boolean TransactionIssuerScriptVerify( int an_emv, int an_aid_index )
	{
		final int ln_rede = EMVIndexToNet( an_emv, an_aid_index );
		if ( ln_rede < 0 )
			return false;
		final int ln_chip = AIDIndexToArrayIndex( ln_rede, an_aid_index );
		return ln_chip >= 0 && Boolean.TRUE.equals( BooleanGet( RedeGet( ln_rede ).io_chip[ ln_chip ], "ib_issuer_script" ) );
	}

	/**
	 * Débito especial (domestic cashback) habilitado pelo Application Usage Control do cartão (tag 9F07, hexadecimal):
	 * bit 8 do 2º byte. null quando o AUC não veio.
	 */
	public Boolean TransacaoDebitoEspecialHabilitar( Object ao_cartao_numero, Object ao_rede_adquirente, String as_auc )
	{
		if ( as_auc == null || as_auc.trim().length() < 4 )
			return null;
		try
		{
			// Example: AUC "FF80" takes byte "80", bit 0x80 is set, so the result is TRUE; "FF00"
			// gives FALSE. Fewer than 4 characters after trimming, or non-hex text, gives null.
			return ( Integer.parseInt( as_auc.trim().substring( 2, 4 ), 16 ) & 0x80 ) != 0;
		}
		catch ( NumberFormatException ex )
		{
			return null;
		}
	}

	/**
	 * Chave da senha: a da rede (posição an_rede entre as habilitadas) com o tipo de criptografia do parâmetro
	 * habilitado, senão a primeira; prefere a chave marcada como carregada no mapa de chaves do PIN-pad
	 * (ab_chave_mapa[tipo][índice]). null quando a rede não tem chave.
	 */
	public DalbeTorValorLojaRedeConfiguracao.HardwareCipher CryptographGetNew( int an_rede, int an_tipo, Boolean[][][] ab_chave_mapa, Boolean ab_abecs )
	{
		final DalbeTorValorLojaRedeConfiguracao lo_rede = RedePosicaoGet( an_rede );
		if ( lo_rede == null || lo_rede.io_hardware_cipher == null )
			return null;
		// The key type comes from the first enabled parameter that has in_criptografia_tipo.
		VeSInteger ln_tipo = null;
		for ( DalbeTorValorLojaParametroConfiguracao lo_parametro : ParametrosHabilitadosGet() )
			if ( lo_parametro.in_criptografia_tipo != null )
			{
				ln_tipo = lo_parametro.in_criptografia_tipo;
				break;
			}
		DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_escolhida = null;
		for ( DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_cipher : lo_rede.io_hardware_cipher )
		{
			if ( lo_cipher == null || lo_cipher.in_criptografia_tipo == null || lo_cipher.in_master_key_index == null )
				continue;
			if ( ln_tipo != null && lo_cipher.in_criptografia_tipo.compareTo( ln_tipo ) != 0 )
				continue;
			// A key marked as loaded in the PIN-pad map wins at once; otherwise the first complete
			// key of the type is kept.
			if ( ChaveCarregada( ab_chave_mapa, lo_cipher ) )
				return lo_cipher;
			if ( lo_escolhida == null )
				lo_escolhida = lo_cipher;
		}
		// When no key of the parameter's type exists, any complete key of the network is returned.
		if ( lo_escolhida == null && ln_tipo != null )
			for ( DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_cipher : lo_rede.io_hardware_cipher )
				if ( lo_cipher != null && lo_cipher.in_criptografia_tipo != null && lo_cipher.in_master_key_index != null )
					return lo_cipher;
		return lo_escolhida;
	}

	/** Chave do tipo de criptografia an_tipo (ex.: 2 DUKPT DES) das redes habilitadas, senão de qualquer rede. */
	public DalbeTorValorLojaRedeConfiguracao.HardwareCipher CryptographDukptGet( int an_tipo )
	{
		// Enabled networks are tried first, then all of them; the first complete key of the type
		// is returned.
		for ( int ln_passo = 0; ln_passo < 2; ln_passo++ )
			for ( int ln_rede : ln_passo == 0 ? RedeIndexGet() : TodasRedesGet() )
			{
				final DalbeTorValorLojaRedeConfiguracao lo_rede = RedeGet( ln_rede );
				if ( lo_rede == null || lo_rede.io_hardware_cipher == null )
					continue;
				for ( DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_cipher : lo_rede.io_hardware_cipher )
					if ( lo_cipher != null && lo_cipher.in_criptografia_tipo != null && lo_cipher.in_master_key_index != null
						&& lo_cipher.in_criptografia_tipo.intValue() == an_tipo )
						return lo_cipher;
			}
		return null;
	}

	/** Chave DUKPT (tipo 2 ou 3) da senha, das redes habilitadas; null sem chave DUKPT. */
	public DalbeTorValorLojaRedeConfiguracao.HardwareCipher CryptographPasswordDukptGet() throws DalbeTorConfiguracaoPesquisarException
	{
		// The first complete key of type 2 or 3 among the enabled networks, in configuration
		// order.
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : RedesHabilitadasGet() )
			if ( lo_rede.io_hardware_cipher != null )
				for ( DalbeTorValorLojaRedeConfiguracao.HardwareCipher lo_cipher : lo_rede.io_hardware_cipher )
					if ( lo_cipher != null && lo_cipher.in_criptografia_tipo != null && lo_cipher.in_master_key_index != null
						&& ( lo_cipher.in_criptografia_tipo.intValue() == 2 || lo_cipher.in_criptografia_tipo.intValue() == 3 ) )
						return lo_cipher;
		return null;
	}

	private static boolean ChaveCarregada( Boolean[][][] ab_chave_mapa, DalbeTorValorLojaRedeConfiguracao.HardwareCipher ao_cipher )
	{
		final int ln_tipo = ao_cipher.in_criptografia_tipo.intValue();
		final int ln_indice = ao_cipher.in_master_key_index.intValue();
		// An out-of-range type or index, or a null level, counts as not loaded. A key is loaded
		// when any flag under [tipo][índice] is TRUE.
		if ( ab_chave_mapa == null || ln_tipo < 0 || ln_tipo >= ab_chave_mapa.length || ab_chave_mapa[ ln_tipo ] == null
			|| ln_indice < 0 || ln_indice >= ab_chave_mapa[ ln_tipo ].length || ab_chave_mapa[ ln_tipo ][ ln_indice ] == null )
			return false;
		for ( Boolean lb_carregada : ab_chave_mapa[ ln_tipo ][ ln_indice ] )
			if ( Boolean.TRUE.equals( lb_carregada ) )
				return true;
		return false;
	}

	/** A rede na posição an_rede entre as habilitadas (fora da faixa: a primeira habilitada); null sem rede. */
	protected DalbeTorValorLojaRedeConfiguracao RedePosicaoGet( int an_rede )
	{
		final int[] ln_redes = RedeIndexGet();
		if ( ln_redes.length == 0 )
			return null;
		// An out-of-range position falls back to the first enabled network instead of returning
		// null, so a wrong an_rede still yields a network.
		return RedeGet( ln_redes[ an_rede >= 0 && an_rede < ln_redes.length ? an_rede : 0 ] );
	}

	/** O AID an_aid_index da rede na posição an_rede entre as habilitadas; null sem AID. */
	protected DalbeTorValorLojaRedeConfiguracao.Chip ChipGet( int an_rede, int an_aid_index )
	{
		final DalbeTorValorLojaRedeConfiguracao lo_rede = RedePosicaoGet( an_rede );
		if ( lo_rede == null || lo_rede.io_chip == null )
			return null;
		for ( DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_rede.io_chip )
			if ( lo_chip != null && lo_chip.in_aid_index != null && lo_chip.in_aid_index.intValue() == an_aid_index )
				return lo_chip;
		return null;
	}

	private String ChipCartaoTextoGet( int an_aid_index, String as_campo )
	{
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : RedesHabilitadasGet() )
			if ( lo_rede.io_chip != null )
				for ( DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_rede.io_chip )
					if ( lo_chip != null && lo_chip.in_aid_index != null && lo_chip.in_aid_index.intValue() == an_aid_index && TextoGet( lo_chip, as_campo ) != null )
						return TextoGet( lo_chip, as_campo );
		return null;
	}

	private Boolean ChipsTextoExiste( int an_rede, String as_campo )
	{
		final DalbeTorValorLojaRedeConfiguracao lo_rede = RedePosicaoGet( an_rede );
		if ( lo_rede != null && lo_rede.io_chip != null )
			for ( DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_rede.io_chip )
				if ( TextoGet( lo_chip, as_campo ) != null )
					return Boolean.TRUE;
		return Boolean.FALSE;
	}

	/** O AID é o do cartão da transação. */
	private boolean AidDoCartao( DalbeTorValorLojaRedeConfiguracao.Chip ao_chip )
	{
		return ao_chip != null && io_transacao != null && io_transacao.TransacaoCartaoGet() != null
			&& ao_chip.is_application_identifier != null && ao_chip.is_application_identifier.equalsIgnoreCase( io_transacao.TransacaoCartaoGet().is_aid );
	}

	private int TabelaTamanhoGet()
	{
		// The table has at least 100 entries and grows to the largest EMV id plus one. Example:
		// ids 2 and 150 give 151 entries; negative ids are skipped.
		int ln_tamanho = 100;
		for ( DalbeTorValorLojaRedeConfiguracao lo_rede : TodasRedesConfiguracaoGet() )
			ln_tamanho = Math.max( ln_tamanho, EmvGet( lo_rede ) + 1 );
		return ln_tamanho;
	}

	private static int EmvGet( DalbeTorValorLojaRedeConfiguracao ao_rede )
	{
		return ( ao_rede == null || ao_rede.io_configuracao == null || ao_rede.io_configuracao.in_emv_identificacao == null ) ? -1 : ao_rede.io_configuracao.in_emv_identificacao.intValue();
	}

	private static String[] Concatenar( String[] as_1, String[] as_2 )
	{
		// When one side is null, the other array itself is returned, not a copy.
		if ( as_1 == null )
			return as_2;
		if ( as_2 == null )
			return as_1;
		final String[] ls_todos = new String[ as_1.length + as_2.length ];
		System.arraycopy( as_1, 0, ls_todos, 0, as_1.length );
		System.arraycopy( as_2, 0, ls_todos, as_1.length, as_2.length );
		return ls_todos;
	}

	private static byte[] Hexa( String as_hexa )
	{
		if ( as_hexa == null || as_hexa.trim().isEmpty() )
			return null;
		return VeSUtil.HexaToByte( as_hexa.trim() );
	}

	/** Índices de todas as redes da configuração. */
	protected int[] TodasRedesGet()
	{
		// Null lines are included, so callers check RedeGet for null.
		final int[] ln_redes = new int[ LinhasGet().length ];
		for ( int ln_rede = 0; ln_rede < ln_redes.length; ln_rede++ )
			ln_redes[ ln_rede ] = ln_rede;
		return ln_redes;
	}

	/** Todas as redes da configuração. */
	protected List<DalbeTorValorLojaRedeConfiguracao> TodasRedesConfiguracaoGet()
	{
		final ArrayList<DalbeTorValorLojaRedeConfiguracao> lo_redes = new ArrayList<DalbeTorValorLojaRedeConfiguracao>();
		for ( DalbeTorConfiguracaoParametro lo_linha : LinhasGet() )
			if ( lo_linha != null && lo_linha.io_valor_loja_rede != null )
				lo_redes.add( lo_linha.io_valor_loja_rede );
		return lo_redes;
	}

	//==============================================================================================================
	// Combinação das opções de coleta das redes (endereço, CPF, pagador...)

	/** Uma combinação vazia: as opções de cada rede são acrescentadas com ConfiguracaoCombinacaoBitsAdd/ParametrosAdd. */
	public Object ConfiguracaoColetaCombinacaoGet()
	{
		return new Combinacao();
	}

	/** O resultado da combinação que dispensa a coleta. */
	public Object COnfiguracaoCombinacaoColetaIgnoradaGet()
	{
		return COMBINACAO_COLETA_IGNORADA;
	}

	/** Um fluxo de mapa da rede as_rede coleta (ab_coletar) ou não o dado. */
	public void ConfiguracaoCombinacaoBitsAdd( Object ao_combinacao, String as_rede, boolean ab_coletar )
	{
		if ( ao_combinacao instanceof Combinacao )
			( ( Combinacao ) ao_combinacao ).RedeGet( as_rede ).BitsAdd( ab_coletar );
	}

	/** Um parâmetro da rede as_rede pede (TRUE) ou proíbe (FALSE) a consulta; null não opina. */
	public void ConfiguracaoCombinacaoParametrosAdd( Object ao_combinacao, String as_rede, Boolean ab_consultar )
	{
		// A null opinion is dropped before RedeGet, so it does not even create an entry for the
		// network.
		if ( ao_combinacao instanceof Combinacao && ab_consultar != null )
			( ( Combinacao ) ao_combinacao ).RedeGet( as_rede ).ParametroAdd( ab_consultar );
	}

	/**
	 * Resultado: uma rede coleta quando algum fluxo seu coleta e os seus parâmetros não proíbem; todas coletam:
	 * obrigatória; algumas: opcional; nenhuma: ignorada. Inválida quando toda rede que exige o dado em todos os
	 * fluxos tem a consulta proibida e nenhuma outra coleta.
	 */
	public Object ConfiguracaoCombinacaoResult( Object ao_combinacao ) throws VeSCombination.VeSInvalidCombinationException
	{
		if ( ! ( ao_combinacao instanceof Combinacao ) )
			return COMBINACAO_COLETA_IGNORADA;
		int ln_coletam = 0, ln_invalidas = 0;
		final Map<String, Combinacao.Rede> lo_redes = ( ( Combinacao ) ao_combinacao ).io_redes;
		for ( Combinacao.Rede lo_rede : lo_redes.values() )
		{
			if ( lo_rede.Coleta() )
				ln_coletam++;
			else if ( lo_rede.Invalida() )
				ln_invalidas++;
		}
		if ( ln_coletam == 0 && ln_invalidas > 0 )
			throw new VeSCombination.VeSInvalidCombinationException( "As redes exigem o dado e proíbem a sua consulta." );
		if ( ln_coletam == 0 )
			return COMBINACAO_COLETA_IGNORADA;
		// All networks in the map count, including those that only got ParametrosAdd. Example:
		// REDEA collects and REDEB has 1 collecting and 1 non-collecting flow but a forbidding
		// parameter, so the result is "Coleta opcional".
		return ln_coletam == lo_redes.size() ? COMBINACAO_COLETA_OBRIGATORIA : COMBINACAO_COLETA_OPCIONAL;
	}

	/** Opções de coleta por rede. */
	private static final class Combinacao implements java.io.Serializable
	{
		private static final long serialVersionUID = 4400713395726112905L;

		final Map<String, Rede> io_redes = new LinkedHashMap<String, Rede>();

		Rede RedeGet( String as_rede )
		{
			// Keys are uppercased, and null becomes "", so "Cielo" and "CIELO" share one counter
			// here, unlike in RedesNomesGet.
			final String ls_rede = as_rede == null ? "" : as_rede.toUpperCase();
			if ( ! io_redes.containsKey( ls_rede ) )
				io_redes.put( ls_rede, new Rede() );
			return io_redes.get( ls_rede );
		}

		static final class Rede implements java.io.Serializable
		{
			private static final long serialVersionUID = -3920567136480772016L;

			int in_bits_coleta, in_bits_sem_coleta, in_parametros_consulta, in_parametros_sem_consulta;

			void BitsAdd( boolean ab_coletar )
			{
				if ( ab_coletar )
					in_bits_coleta++;
				else
					in_bits_sem_coleta++;
			}

			void ParametroAdd( boolean ab_consultar )
			{
				if ( ab_consultar )
					in_parametros_consulta++;
				else
					in_parametros_sem_consulta++;
			}

			boolean Proibida()
			{
				// One parameter asking for the lookup outweighs any number that forbid it. A
				// network with no opinion at all is never Proibida.
				return in_parametros_consulta == 0 && in_parametros_sem_consulta > 0;
			}

			boolean Coleta()
			{
				return in_bits_coleta > 0 && ! Proibida();
			}

			boolean Invalida()
			{
				// Invalid means that every flow of the network collects the data and its
				// parameters forbid the lookup. Example: REDEA with 2 collecting flows and one
				// forbidding parameter is invalid; if it is the only network,
				// ConfiguracaoCombinacaoResult throws.
				return in_bits_coleta > 0 && in_bits_sem_coleta == 0 && Proibida();
			}
		}
	}

	//==============================================================================================================
	// Apoio

	/**
	 * Estreita pelos fluxos que coletam (ab_coletado) ou não o campo, só quando algum fluxo atende: nunca recusa.
	 */
	protected void FluxoCampoEstreitar( final String as_campo, final boolean ab_coletado ) throws DalbeTorConfiguracaoPesquisarException
	{
		// A flow is kept when FluxoCampoColetar matches ab_coletado.
		BitsEstreitar( ( ao_linha, ao_bits, ao_fluxo ) -> FluxoCampoColetar( ao_fluxo, as_campo ) == ab_coletado );
	}

	/** BitsFiltrar só quando algum fluxo atende; senão nada muda. */
	protected void BitsEstreitar( BitsCondicao ao_condicao ) throws DalbeTorConfiguracaoPesquisarException
	{
		// The filter only runs after BitsExiste found a match, so it never narrows to nothing and
		// its empty message never shows.
		if ( BitsExiste( ao_condicao ) )
			BitsFiltrar( ao_condicao, "" );
	}

	/** ParametrosFiltrar só quando algum parâmetro atende; senão nada muda. */
	protected void ParametrosEstreitar( ParametroCondicao ao_condicao ) throws DalbeTorConfiguracaoPesquisarException
	{
		// As in BitsEstreitar, parameters are narrowed only when one matches, so this never
		// refuses.
		if ( ParametroExiste( ao_condicao ) )
			ParametrosFiltrar( ao_condicao, "" );
	}

	/** Algum fluxo habilitado pede que o campo seja digitado duas vezes. */
	protected boolean FluxoCampoRedigitarVerificar( final String as_campo )
	{
		return BitsExiste( ( ao_linha, ao_bits, ao_fluxo ) -> {
			final DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo lo_campo = FluxoCampoGet( ao_fluxo, as_campo );
			return lo_campo != null && lo_campo.ib_retype;
		} );
	}

	/** Valor com faixa nos parâmetros (campos as_minimo, as_maximo): estreita o fluxo e os parâmetros que aceitam o valor. */
	protected void ValorFaixaFiltrar( String as_campo_fluxo, Object ao_valor, final String as_minimo, final String as_maximo, String as_nome ) throws DalbeTorConfiguracaoPesquisarException
	{
		final BigDecimal ln_valor = Numero( ao_valor );
		FluxoCampoEstreitar( as_campo_fluxo, ln_valor != null );
		if ( ln_valor == null )
			return;
		ParametrosFiltrar( ( ao_linha, ao_parametro ) -> Dentro( ln_valor, NumeroGet( ao_parametro, as_minimo ), NumeroGet( ao_parametro, as_maximo ) ),
			DalbeTorMessageOld.MessageGet( 34 ).toString( as_nome ) );
	}

	/** Opção dos parâmetros habilitados: verdadeira se algum parâmetro a tem TRUE; sem a opção, ab_padrao. */
	protected boolean ParametroOpcaoVerificar( String as_campo, boolean ab_padrao ) throws DalbeTorConfiguracaoPesquisarException
	{
		return ParametroOpcaoVerificarSemExcecao( as_campo, ab_padrao );
	}

	protected boolean ParametroOpcaoVerificarSemExcecao( String as_campo, boolean ab_padrao )
	{
		Boolean lb_opcao = null;
		for ( DalbeTorValorLojaParametroConfiguracao lo_parametro : ParametrosHabilitadosGet() )
		{
			final Boolean lb_valor = BooleanGet( lo_parametro, as_campo );
			if ( lb_valor != null )
				lb_opcao = ( lb_opcao != null && lb_opcao ) || lb_valor;
		}
		// Options are combined with OR: FALSE and TRUE give true, FALSE alone gives false, and no
		// parameter with the option gives ab_padrao.
		return lb_opcao == null ? ab_padrao : lb_opcao;
	}

	/** O menor valor do campo numérico as_campo entre os parâmetros habilitados; null sem valor. */
	protected BigDecimal ParametroMenorGet( String as_campo )
	{
		BigDecimal ln_menor = null;
		for ( DalbeTorValorLojaParametroConfiguracao lo_parametro : ParametrosHabilitadosGet() )
			ln_menor = Menor( ln_menor, NumeroGet( lo_parametro, as_campo ) );
		return ln_menor;
	}

	/** O maior valor do campo numérico as_campo entre os parâmetros habilitados; null sem valor. */
	protected BigDecimal ParametroMaiorGet( String as_campo )
	{
		BigDecimal ln_maior = null;
		for ( DalbeTorValorLojaParametroConfiguracao lo_parametro : ParametrosHabilitadosGet() )
			ln_maior = Maior( ln_maior, NumeroGet( lo_parametro, as_campo ) );
		return ln_maior;
	}

	private static BigDecimal Menor( BigDecimal an_1, BigDecimal an_2 )
	{
		// Null is skipped; both null give null. Maior below follows the same rule.
		return an_1 == null ? an_2 : ( an_2 == null || an_1.compareTo( an_2 ) <= 0 ? an_1 : an_2 );
	}

	private static BigDecimal Maior( BigDecimal an_1, BigDecimal an_2 )
	{
		return an_1 == null ? an_2 : ( an_2 == null || an_1.compareTo( an_2 ) >= 0 ? an_1 : an_2 );
	}

	/** an_minimo &lt;= an_valor &lt;= an_maximo; limite null não limita. */
	protected static boolean Dentro( BigDecimal an_valor, BigDecimal an_minimo, BigDecimal an_maximo )
	{
		// Bounds are inclusive and a null bound is open; an_valor must not be null.
		return ( an_minimo == null || an_valor.compareTo( an_minimo ) >= 0 ) && ( an_maximo == null || an_valor.compareTo( an_maximo ) <= 0 );
	}

	/** O valor informado como número; null quando vazio ou não numérico. */
	protected static BigDecimal Numero( Object ao_valor )
	{
		if ( ao_valor == null )
			return null;
		if ( ao_valor instanceof BigDecimal )
			return ( BigDecimal ) ao_valor;
		try
		{
			// A comma becomes a decimal point: "1,50" gives 1.50. "1.234,56" becomes "1.234.56"
			// and gives null.
			final String ls_valor = ao_valor.toString().trim().replace( ",", "." );
			return ls_valor.isEmpty() ? null : new BigDecimal( ls_valor );
		}
		catch ( NumberFormatException ex )
		{
			return null;
		}
	}

	private static boolean Informado( Object ao_valor )
	{
		return ao_valor != null && ! ao_valor.toString().trim().isEmpty();
	}

	private static VeSDecimal Decimal( BigDecimal an_valor )
	{
		if ( an_valor == null )
			return null;
		// A VeSDecimal is returned as the same instance, not copied.
		return an_valor instanceof VeSDecimal ? ( VeSDecimal ) an_valor : new VeSDecimal( an_valor );
	}

	private static VeSDecimal DecimalPadrao( BigDecimal an_valor )
	{
		return an_valor == null ? new VeSDecimal( 0L ) : Decimal( an_valor );
	}

	private static VeSInteger Inteiro( BigDecimal an_valor )
	{
		if ( an_valor == null )
			return null;
		// Anything that is not a plain VeSInteger, VeSDecimal included, goes through longValue, so
		// 2.9 becomes 2.
		return an_valor instanceof VeSInteger && ! ( an_valor instanceof VeSDecimal ) ? ( VeSInteger ) an_valor : new VeSInteger( an_valor.longValue() );
	}

	private static VeSInteger InteiroPadrao( BigDecimal an_valor, long an_padrao )
	{
		return an_valor == null ? new VeSInteger( an_padrao ) : Inteiro( an_valor );
	}

	private static String ValorFormatar( BigDecimal an_valor )
	{
		// Example: 1234.5 gives "1234,50", with no thousands separator; null gives "".
		return an_valor == null ? "" : an_valor.setScale( 2, java.math.RoundingMode.HALF_UP ).toPlainString().replace( '.', ',' );
	}
}
