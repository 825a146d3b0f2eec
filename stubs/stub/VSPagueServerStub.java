package stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.VeSCommAbstract;
import lib.comm.VeSCommAbstract.VeSCommCommandExecuted;
import lib.comm.VeSCommAbstract.VeSCommCommandExecuting;
import lib.comm.structure.VBICommSerialConfiguration;
import lib.comm.structure.VeSCommService;
import lib.comm.structure.VeSCommServiceExecuted;
import lib.comm.structure.VeSCommServiceExecuting;
import lib.comm.structure.VeSCommSocketConfiguration;
import lib.VeSUtil;
import lib.file.VBIFile;
import lib.security.VBISecurity;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;
import lib.xml.VBIXml;

import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.DalbeTorUtil;
import dalbetor.exception.DalbeTorServerException;
import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorAuthenticate;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoEstabelecimento;
import dalbetor.structure.DalbeTorConfiguracaoTerminal;
import dalbetor.structure.DalbeTorOSConsult;
import dalbetor.structure.DalbeTorParametroComunicacao;
import dalbetor.structure.DalbeTorParametroInfo;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransacaoKeyword;
import dalbetor.structure.DalbeTorTransactionConsult;
import dalbetor.structure.DalbeTorUpdate;
import dalbetor.structure.VSPagueConfiguracaoImpressora;
import dalbetor.structure.VSPagueFileLogGet;

/**
 * STAND-IN do V$PagueServer, escrito para testes e ensaios: não é o servidor do produto.
 * <p>
 * Escuta em TLS (a chave é a do key store da JVM, -Djavax.net.ssl.keyStore=...) com o lib.comm do projeto e responde aos
 * comandos VeSCommAbstract do cliente: 47821 serviço, 21845 manutenção da conexão (respondido), 42405 desregistro (ignorado).
 * Serviços: Identificar, Ativar, DalbeTor Transacao, Autenticar, Transaction Consult, Pending Update, Change Password,
 * Consultar OS, Atualizar e GetLog (pedido por LogPedir); ParametrosAtualizar avisa da mudança dos parâmetros.
 * Cartão, além da venda: pré-autorização (Adicionar/Capturar/Pesquisar pela original), saldo e extrato (limite do cartão),
 * plano financiado, endereço, conversão de moeda, Cartão Confirmar e o QR code (consultado até QrCodePagar). Do portador: Manutenção
 * Cartão (o cadastro) e as promoções (Administração Cartão Consultar/Resgatar). As respostas têm a forma das do DalbeTorClientToServerSimulator.
 * <p>
 * A configuração (vspague-server.xml) tem o elemento &lt;VSPagueServerStub&gt;, lido nos campos públicos abaixo, e a
 * configuração enviada na ativação (&lt;DalbeTorConfiguracaoData&gt;), completada com o terminal montado desses campos.
 * Os testes podem mudar os campos entre ativações (por exemplo is_pinpad_endereco).
 * <p>
 * Uso: java -Djavax.net.ssl.keyStore=K -Djavax.net.ssl.keyStorePassword=S stub.VSPagueServerStub PORTA CONFIGURACAO [HOST:PORTA_PINPAD [INTERFACE]];
 * na console: pagar, parametros e log [PADRAO] (Comando).
 */
public final class VSPagueServerStub
{
	private static final Logger LOGGER = LoggerFactory.getLogger( VSPagueServerStub.class );

	static
	{
		// o fuso do V$Pague (DalbeTorVersao), o do cliente: as datas dos pedidos e das respostas (yyyyMMddHHmmss) não levam fuso
		java.util.TimeZone.setDefault( java.util.TimeZone.getTimeZone( "America/Recife" ) );
	}

	/** Situação das transações aprovadas. */
	private static final String PENDENTE = "PENDENTE", CONFIRMADA = "CONFIRMADA", DESFEITA = "DESFEITA", CANCELADA = "CANCELADA";

	/** Ação "confirmar" que o stand-in pede ao Cartão Confirmar (in_acao), devolvida no Pending Update. */
	private static final VeSInteger ACAO_CONFIRMAR = VeSInteger.ONE;

	/** Pré-autorização capturada (Cartão Pré-autorização Capturar). */
	private static final String CAPTURADA = "CAPTURADA";

	/** Limite dos cartões (Consultar Saldo/Extrato) e os tipos que o gastam. */
	private static final BigDecimal LIMITE = new BigDecimal( "5000.00" );
	private static final List<String> GASTO = Arrays.asList( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER, DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SACAR,
		DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR, DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR, DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_RECARREGAR );

	/** Conversão de moeda (Cartão Moeda Consultar): dólar (ISO 4217) e a taxa em reais. */
	private static final VeSInteger MOEDA_DOLAR = new VeSInteger( 840 );
	private static final BigDecimal DOLAR_TAXA = new BigDecimal( "5.00" );

	/** QR codes gerados (NSU) e os pagos; a resposta que manda o cliente consultar de novo o pagamento. */
	private final List<VeSInteger> io_lst_qrcode = new ArrayList<VeSInteger>();
	private final java.util.Set<VeSInteger> io_st_qrcode_pago = new java.util.HashSet<VeSInteger>();
	private static final String QRCODE_RETENTAR = "RET";

	/** Endereço do portador no cadastro do stand-in (Consultar Endereço): CEP e número. */
	private static final String[] ENDERECO = { "01001000", "100" };

	/** Parte dos arquivos enviados pelo Atualizar. */
	private static final int PARTE = 16384;

	// Configuração (elemento <VSPagueServerStub>)
	public String is_estabelecimento;
	public String is_loja;
	public String is_terminal;
	/** Working key (hexadecimal) enviada no Identificar para as quatro chaves; vazia = só estabelecimento, loja e terminal. */
	public String is_working_key;
	/** Interface com a automação: 1 Standalone, 2 Foreground, 3 Background, 4 Arquivo, 6 Driver. */
	public Integer in_interface;
	public Integer in_interface_porta;
	/** Demais opções da interface com a automação (diretórios do modo 4, Websocket, ...); null = nenhuma. */
	public DalbeTorParametroComunicacao.DalbeTorAutomationConfiguracao io_interface_opcoes;
	public String is_pinpad_modelo;
	/** host:porta do PIN-pad; vazio = terminal sem PIN-pad. */
	public String is_pinpad_endereco;
	public String is_impressora_arquivo;
	public String is_usuario;
	public String is_senha;
	/** Arquivo servido pelo Atualizar; vazio = atualização indisponível. */
	public String is_atualizacao_arquivo;
	/** true = a última parte do Atualizar leva um MD5 errado (o cliente deve recusar o arquivo). */
	public boolean ib_atualizacao_md5_errado;
	/** true = as confirmações (perna 3) se perdem no caminho: a transação aprovada fica pendente no servidor. */
	public boolean ib_confirmacao_perder;
	/** E-cupons ("código,nome,quantidade" separados por ";") que cada cartão ganha na sua primeira consulta de promoções. */
	public String is_promocoes = "E01,CAFE GRATIS,3;E02,LAVAGEM GRATIS,1";
	/** BDK (hexadecimal, 16 bytes) de que o serviço Injeção de Chave deriva as chaves DUKPT dos PIN-pads. */
	public String is_dukpt_bdk = "0123456789ABCDEFFEDCBA9876543210";

	/** A configuração enviada na ativação (o XML do arquivo; um teste pode trocá-la antes de ParametrosAtualizar). */
	public String ix_configuracao;
	private final VeSComm io_comm;
	private final Thread io_thd_recepcao;
	private final Random io_random = new Random();

	private boolean ib_ativo = true;
	/** Os clientes que se identificaram e ainda não pediram a primeira ativação (um por Identificar: as instâncias do driver têm a mesma identificação). */
	private final java.util.List<String> io_st_iniciando = new java.util.ArrayList<String>();
	private int in_sequencial = 0;
	/** O NSU começa do relógio, para não repetir os de uma execução anterior. */
	private int in_nsu = ( int ) ( System.currentTimeMillis() / 1000 % 900000 );
	/** Transações aprovadas (as respostas, com o cartão criptografado) e a situação de cada uma, pelo sequencial. */
	private final List<DalbeTorTransacao> io_lst_transacao = new ArrayList<DalbeTorTransacao>();
	private final HashMap<VeSInteger, String> io_mp_situacao = new HashMap<VeSInteger, String>();
	/** Cadastro do portador de cada cartão (Manutenção Cartão) e os seus e-cupons (promoções), pelo número do cartão. */
	private final HashMap<String, String[]> io_mp_cadastro = new HashMap<String, String[]>();
	private final HashMap<String, List<DalbeTorTransacao.Promocao.Ecupom>> io_mp_ecupons = new HashMap<String, List<DalbeTorTransacao.Promocao.Ecupom>>();
	/** Pontos do programa de fidelidade, pelo CPF do portador. */
	private final HashMap<String, Integer> io_mp_pontos = new HashMap<String, Integer>();
	/** Pagamentos digitais (PIX) à espera do pagador, pelo código copia-e-cola enviado ao cliente. */
	private final HashMap<String, DalbeTorTransacao> io_mp_digital = new HashMap<String, DalbeTorTransacao>();
	/** Sequencial da última reimpressão (navegação da reimpressão). */
	private VeSInteger in_reimpressao;
	/** Pasta dos arquivos recebidos pelo GetLog. */
	private Path io_log_pasta;
	/** Os pedidos DalbeTor Transacao recebidos (cartão aberto), na ordem de chegada. */
	public final List<DalbeTorTransacao> io_lst_pedido = new java.util.concurrent.CopyOnWriteArrayList<DalbeTorTransacao>();

	public static void main( String[] as_argumentos ) throws Exception
	{
		if ( as_argumentos.length < 2 )
		{
			System.err.println( "Uso: java stub.VSPagueServerStub PORTA CONFIGURACAO [HOST:PORTA_PINPAD [INTERFACE]]" );
			System.exit( 1 );
		}
		final VSPagueServerStub lo_stub = Start( Integer.parseInt( as_argumentos[ 0 ] ), as_argumentos[ 1 ] );
		if ( as_argumentos.length > 2 )
			lo_stub.is_pinpad_endereco = as_argumentos[ 2 ];
		if ( as_argumentos.length > 3 ) // a interface com a automação no lugar da do arquivo (2: Foreground, a automação na in_interface_porta)
			lo_stub.in_interface = Integer.valueOf( as_argumentos[ 3 ] );
		System.out.println( "V$PagueServer (stand-in) na porta " + as_argumentos[ 0 ] );
		final java.io.BufferedReader lo_console = new java.io.BufferedReader( new java.io.InputStreamReader( System.in ) );
		for ( String ls_linha; ( ls_linha = lo_console.readLine() ) != null; )
			System.out.println( lo_stub.Comando( ls_linha.trim().split( "\\s+", 2 ) ) );
		lo_stub.io_thd_recepcao.join();
	}

	/** Comando da console (a palavra e o argumento): pagar, parametros (J48) ou log [PADRAO] (J49); o que aconteceu. */
	private String Comando( String[] as_comando ) throws Exception
	{
		switch ( as_comando[ 0 ].toLowerCase() )
		{
			case "pagar":
				return Pagar();
			case "parametros":
				return "parâmetros atualizados: " + ParametrosAtualizar() + " cliente(s) avisado(s); cada um pede a ativação de novo";
			case "log":
				final String ls_padrao = as_comando.length > 1 ? as_comando[ 1 ] : "*.log";
				return "log " + ls_padrao + " pedido a " + LogPedir( ls_padrao ) + " cliente(s); cada arquivo recebido é gravado em " + LogPastaGet();
			default:
				return "comandos: pagar (o portador paga o QR code e as cobranças PIX pendentes), parametros (avisa os clientes da mudança dos parâmetros), log [PADRAO] (pede aos clientes os arquivos do padrão, *.log sem ele)";
		}
	}

	/** Comando pagar da console: o portador paga o último QR code gerado e as cobranças digitais (PIX) pendentes. */
	private synchronized String Pagar() throws Exception
	{
		QrCodePagar();
		final List<String> lo_pix = new ArrayList<String>( io_mp_digital.keySet() );
		for ( String ls_codigo : lo_pix )
			PixPagar( ls_codigo );
		return "pagos: QR code " + ( io_lst_qrcode.isEmpty() ? "nenhum" : "NSU " + io_lst_qrcode.get( io_lst_qrcode.size() - 1 ) ) + ", cobranças PIX " + lo_pix.size();
	}

	/** Escuta a porta (TLS) com a configuração do arquivo as_configuracao. */
	public static VSPagueServerStub Start( int an_porta, String as_configuracao ) throws Exception
	{
		return new VSPagueServerStub( an_porta, as_configuracao );
	}

	private VSPagueServerStub( int an_porta, String as_configuracao ) throws Exception
	{
		ix_configuracao = new String( VBIFile.FileToByte( as_configuracao ), StandardCharsets.UTF_8 );
		VBIXml.XmlSet( this, ix_configuracao );

		final VeSCommSocketConfiguration lo_socket = new VeSCommSocketConfiguration();
		lo_socket.in_port = new VeSInteger( an_porta );
		lo_socket.ib_secure_socket_layer = true;
		lo_socket.in_connection_maximum = new VeSInteger( 32 ); // vários clientes (sem máximo, a nova conexão derrubaria a anterior)
		io_comm = VeSComm.Factory( lo_socket.XmlGet() );
		io_comm.Connect( null );

		io_thd_recepcao = new Thread( this::Receber, "VSPagueServerStub(" + an_porta + ")" );
		io_thd_recepcao.setDaemon( true );
		io_thd_recepcao.start();
	}

	public void Stop()
	{
		io_thd_recepcao.interrupt();
		io_comm.DisconnectAll();
	}

	/** Pede aos clientes conectados os arquivos de log do padrão (ex.: "*.log"); eles chegam em LogGet. Devolve quantos foram pedidos. */
	public int LogPedir( String as_padrao ) throws Exception
	{
		return Enviar( DalbeTorClientUtil.SERVICE_LOG_GET, new VSPagueFileLogGet( null, as_padrao, is_terminal ) );
	}

	/** Avisa os clientes conectados de que os parâmetros mudaram (Ativar sem resultado): eles pedem a ativação de novo. Devolve quantos. */
	public int ParametrosAtualizar() throws Exception
	{
		return Enviar( DalbeTorClientUtil.SERVICE_ACTIVE, null );
	}

	/** Serviço enviado pelo servidor, sem pedido, a todos os clientes conectados; devolve a quantos foi. */
	private int Enviar( VeSCommService ao_servico, Serializable ao_resultado ) throws Exception
	{
		return io_comm.ObjectSendAll( new VeSCommCommandExecuted( new VeSCommCommandExecuting( VeSCommAbstract.COMMAND_SERVICE ),
			new VeSCommServiceExecuted( new String[] { "VSPagueServerStub" }, ao_servico, ao_resultado, null ), null ) ).length;
	}

	/** A pasta (temporária, criada na primeira vez) em que os arquivos de log recebidos são gravados. */
	public synchronized Path LogPastaGet() throws IOException
	{
		if ( io_log_pasta == null )
			io_log_pasta = Files.createTempDirectory( "vspague-server-log" );
		return io_log_pasta;
	}

	/** O arquivo de log recebido (completo ou não), como gravado na pasta; null = não recebido. */
	public synchronized byte[] LogGet( String as_arquivo ) throws IOException
	{
		final Path lo_arquivo = LogPastaGet().resolve( as_arquivo );
		return Files.exists( lo_arquivo ) ? Files.readAllBytes( lo_arquivo ) : null;
	}

	/** Situação (PENDENTE, CONFIRMADA, DESFEITA, CANCELADA, CAPTURADA) da transação aprovada de NSU an_nsu; null = não aprovada. */
	public synchronized String SituacaoGet( VeSInteger an_nsu )
	{
		final DalbeTorTransacao lo_transacao = Procurar( io_lst_transacao, an_nsu, null, null );
		return lo_transacao == null ? null : io_mp_situacao.get( lo_transacao.in_sequencial );
	}

	//==============================================================================================================
	// Recepção dos comandos

	private void Receber()
	{
		while ( ! Thread.currentThread().isInterrupted() )
			try
			{
				final VeSComm.VeSCommObjectReceive lo_recebido = io_comm.ObjectReceiveAny( 1000L );
				if ( lo_recebido == null || ! ( lo_recebido.io_object instanceof VeSCommCommandExecuting ) )
					continue;
				final VeSCommCommandExecuted lo_resposta = ComandoExecutar( ( VeSCommCommandExecuting ) lo_recebido.io_object );
				if ( lo_resposta != null )
					io_comm.ObjectSend( lo_recebido.io_connection.in_connection, lo_resposta );
			}
			catch ( InterruptedException | VeSComm.VBICommDisconnectedException ex )
			{
				break;
			}
			catch ( Exception ex )
			{
				LOGGER.warn( "VSPagueServerStub: " + ex, ex );
			}
	}

	/** A resposta ao comando; null = sem resposta. */
	private synchronized VeSCommCommandExecuted ComandoExecutar( VeSCommCommandExecuting ao_comando )
	{
		if ( ao_comando.getCommand() == VeSCommAbstract.COMMAND_KEEP_ALIVE )
			return new VeSCommCommandExecuted( ao_comando, null, null );
		if ( ao_comando.getCommand() != VeSCommAbstract.COMMAND_SERVICE )
			return null; // 42405: o cliente se desregistra antes de desconectar

		final VeSCommServiceExecuting lo_servico = ( VeSCommServiceExecuting ) ao_comando.getArgument();
		Serializable lo_resultado = null;
		Exception lo_excecao = null;
		try
		{
			LOGGER.info( "VSPagueServerStub: " + lo_servico );
			lo_resultado = ServicoExecutar( lo_servico.io_service.is_service, lo_servico.io_argument, Arrays.toString( lo_servico.is_identifier ) );
		}
		catch ( Exception ex )
		{
			LOGGER.warn( "VSPagueServerStub: " + lo_servico.io_service + ": " + ex, ex );
			lo_excecao = ex;
		}
		if ( lo_resultado == null && lo_excecao == null )
			return null;
		return new VeSCommCommandExecuted( ao_comando, new VeSCommServiceExecuted( lo_servico.is_identifier, lo_servico.io_service, lo_resultado, lo_excecao ), null );
	}

	/** O resultado do serviço pedido pelo cliente as_cliente (a identificação da sua conexão); null = serviço sem resposta. */
	@SuppressWarnings( "unchecked" )
	private Serializable ServicoExecutar( String as_servico, Serializable ao_argumento, String as_cliente ) throws Exception
	{
		if ( as_servico.equals( DalbeTorClientUtil.SERVICE_IDENTIFY.is_service ) )
		{
			io_st_iniciando.add( as_cliente );
			return Texto( is_working_key ).isEmpty() ? new String[] { is_estabelecimento, is_loja, is_terminal }
				: new String[] { is_estabelecimento, is_loja, is_terminal, is_working_key, is_working_key, is_working_key, is_working_key };
		}
		if ( as_servico.equals( DalbeTorClientUtil.SERVICE_ACTIVE.is_service ) )
			return Ativar( ( DalbeTorParametroInfo ) ao_argumento, io_st_iniciando.remove( as_cliente ) );
		if ( as_servico.equals( DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO.is_service ) )
			return Transacao( ( String ) ao_argumento );
		if ( as_servico.equals( DalbeTorClientUtil.SERVICE_AUTHENTICATION.is_service ) )
			return Texto( is_usuario ).equalsIgnoreCase( ( ( DalbeTorAuthenticate ) ao_argumento ).is_usuario ) && Texto( is_senha ).equals( ( ( DalbeTorAuthenticate ) ao_argumento ).is_senha );
		if ( as_servico.equals( DalbeTorClientUtil.SERVICE_TRANSACTION_CONSULT.is_service ) )
			return Consultar( ( DalbeTorTransactionConsult ) ao_argumento );
		if ( as_servico.equals( DalbeTorClientUtil.SERVICE_CONSULT_PENDING_UPDATE.is_service ) )
			return PendenteAtualizar( ( DalbeTorTransactionConsult ) ( ( Object[] ) ao_argumento )[ 0 ] );
		if ( as_servico.equals( DalbeTorClientUtil.SERVICE_PASSWORD_CHANGE.is_service ) )
			return SenhaAlterar( ( ArrayList<String> ) ao_argumento );
		if ( as_servico.equals( DalbeTorClientUtil.SERVICE_CONSULTAR_OS.is_service ) )
			return OSConsultar( ( DalbeTorOSConsult ) ao_argumento );
		if ( as_servico.equals( DalbeTorClientUtil.SERVICE_UPDATE.is_service ) )
			return Atualizar( ( DalbeTorUpdate ) ao_argumento );
		if ( as_servico.equals( DalbeTorClientUtil.SERVICE_LOG_GET.is_service ) )
			return LogReceber( ( VSPagueFileLogGet ) ao_argumento );
		throw new VeSCommAbstract.VeSCommServiceInvalidException( "Serviço (" + as_servico + ") desconhecido pelo stand-in do V$PagueServer" );
	}

	//==============================================================================================================
	// Ativar

	/**
	 * O Ativar do cliente em funcionamento é o seu pedido (DalbeTorClientToServer.StatusUpdate: ativo=true Client Ativar, false
	 * Client Desativar, null manter) e muda a situação do terminal; o primeiro depois do Identificar (ab_inicio) é o início do
	 * cliente, que informa a situação em que começa (a instância do driver, a da sua identificação: ativo=false,
	 * DalbeTorClientToServer.ConnectionIdentifierSet) e recebe a do terminal.
	 */
	private DalbeTorActivate Ativar( DalbeTorParametroInfo ao_informacao, boolean ab_inicio ) throws Exception
	{
		if ( ! ab_inicio && ao_informacao != null && ao_informacao.ib_ativo != null )
			ib_ativo = ao_informacao.ib_ativo;
		return new DalbeTorActivate( ConfiguracaoCriar(), ib_ativo, null );
	}

	/** A configuração do arquivo, com o terminal e o seu XML de comunicação montados da configuração do stand-in. */
	private DalbeTorConfiguracaoData ConfiguracaoCriar() throws Exception
	{
		final DalbeTorConfiguracaoData lo_data = new DalbeTorConfiguracaoData( ix_configuracao );
		final DalbeTorConfiguracaoTerminal lo_terminal = lo_data.io_cfg_terminal == null ? new DalbeTorConfiguracaoTerminal() : lo_data.io_cfg_terminal;
		final boolean lb_pinpad = ! Texto( is_pinpad_endereco ).isEmpty();
		lo_data.io_cfg_terminal = lo_terminal;
		lo_terminal.is_estabelecimento = is_estabelecimento;
		lo_terminal.is_loja = is_loja;
		lo_terminal.is_terminal = is_terminal;
		lo_terminal.is_modelo = lb_pinpad ? is_pinpad_modelo : null;

		// XML de comunicação: automação, PIN-pad (serial vazia e socket) e impressora
		final DalbeTorParametroComunicacao lo_automacao = new DalbeTorParametroComunicacao();
		if ( io_interface_opcoes != null )
			lo_automacao.DalbeTorAutomationConfiguracao = io_interface_opcoes;
		lo_automacao.DalbeTorAutomationConfiguracao.in_interface = in_interface;
		lo_automacao.DalbeTorAutomationConfiguracao.in_port = in_interface_porta;
		String lx_comunicacao = lo_automacao.XmlGet();
		if ( lb_pinpad )
		{
			final VeSCommSocketConfiguration lo_pinpad = new VeSCommSocketConfiguration();
			lo_pinpad.is_host = is_pinpad_endereco.substring( 0, is_pinpad_endereco.lastIndexOf( ':' ) );
			lo_pinpad.in_port = new VeSInteger( is_pinpad_endereco.substring( is_pinpad_endereco.lastIndexOf( ':' ) + 1 ) );
			lx_comunicacao += new VBICommSerialConfiguration().XmlGet() + lo_pinpad.XmlGet();
		}
		final VSPagueConfiguracaoImpressora lo_impressora = new VSPagueConfiguracaoImpressora();
		lo_impressora.is_impressora_nome = is_impressora_arquivo;
		lo_terminal.XmlComunicacaoSet( lx_comunicacao + lo_impressora.XmlGet() );

		final DalbeTorConfiguracaoEstabelecimento lo_estabelecimento = new DalbeTorConfiguracaoEstabelecimento();
		lo_estabelecimento.is_estabelecimento = lo_estabelecimento.is_nome = is_estabelecimento;
		lo_data.is_cfg_estabelecimento = lo_estabelecimento.XmlGet();
		return lo_data;
	}

	//==============================================================================================================
	// DalbeTor Transacao

	/** Perna 1 (ou sem perna): a resposta; perna 2: nada; perna 3: confirma ou desfaz a transação pendente. */
	private String Transacao( String as_pedido ) throws Exception
	{
		final DalbeTorTransacao lo_pedido = new DalbeTorTransacaoKeyword( as_pedido ).toTransaction();
		final DalbeTorTransacao lo_aberto = lo_pedido.clone();
		DalbeTorUtil.TransactionDecript( lo_aberto, true );
		io_lst_pedido.add( lo_aberto );
		if ( lo_pedido.in_perna == null && DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONFIRMAR.equals( lo_pedido.is_tipo ) )
			return ConfirmarConsultar( lo_pedido );
		final int ln_perna = lo_pedido.in_perna == null ? 1 : lo_pedido.in_perna.intValue();
		if ( ln_perna == 3 && ! ib_confirmacao_perder )
		{
			final DalbeTorTransacao lo_pendente = PendenteGet( lo_pedido.in_sequencial );
			if ( lo_pendente != null )
				io_mp_situacao.put( lo_pendente.in_sequencial, DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains( lo_pedido.is_resposta ) ? CONFIRMADA : DESFEITA );
			// a cobrança digital que o cliente desistiu de esperar não pode mais ser paga
			io_mp_digital.values().removeIf( ao_cobranca -> Igual( ao_cobranca.in_sequencial, lo_pedido.in_sequencial ) );
		}
		if ( ln_perna != 1 )
			return null;

		final DalbeTorTransacao lo_resposta = lo_pedido.clone();
		lo_resposta.in_sequencial = new VeSInteger( ++in_sequencial );
		// A resposta é a perna 2 (a que o cliente guarda como pendente até a confirmação); com chip o próprio cliente
		// manda a perna 2 depois do segundo GenAC, e a resposta fica na perna 1
		final boolean lb_chip = lo_pedido.TransacaoCartaoGet() != null && "Circuito Integrado".equals( lo_pedido.TransacaoCartaoGet().is_entrada );
		lo_resposta.in_perna = new VeSInteger( lb_chip ? 1 : 2 );
		lo_resposta.in_transacao_pendente_dalbetor_codigo = null;
		lo_resposta.is_resposta_video = lo_resposta.is_resposta_video_cliente = null; // os textos da resposta são do servidor, não os que o pedido trouxe
		lo_resposta.id_server_recebido_data_hora = new VBIDatetime();

		final boolean lb_cancelar = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals( lo_pedido.is_tipo ) || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CANCELAR.equals( lo_pedido.is_tipo );
		if ( lb_cancelar || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals( lo_pedido.is_tipo ) )
		{
			// cancelamento: a original pelo NSU; reimpressão: pelo NSU, ou a última, ou a navegação a partir da última reimpressa
			final DalbeTorTransacao lo_original = lb_cancelar ? Procurar( io_lst_transacao, lo_pedido.in_nsu_original, null, null )
				: Procurar( io_lst_transacao, lo_pedido.in_nsu_original, in_reimpressao, lo_pedido.in_navigation_action );
			if ( lo_original == null || ( lb_cancelar && CANCELADA.equals( io_mp_situacao.get( lo_original.in_sequencial ) ) ) )
				return lo_pedido.in_perna == null ? NaoEncontrada( lo_resposta, "Transação original não encontrada" ) : Negar( lo_resposta, "025", "Transação original não encontrada" );
			if ( ! lb_cancelar || lo_pedido.in_perna == null )
			{
				// Reimpressão, ou consulta do log (pedido sem perna) antes do cancelamento: a própria transação original
				// (cartão, valor, data), na sequência e no tipo do pedido; o comprovante pedido pelo NSU leva a marca
				// <REIMPRESSAO>, que o cliente troca pela linha REIMPRESSAO (os da navegação vão como foram impressos)
				final DalbeTorTransacao lo_log = lo_original.clone();
				lo_log.in_sequencial_client = lo_pedido.in_sequencial_client;
				lo_log.is_tipo = lo_pedido.is_tipo;
				lo_log.is_tipo_original = lo_original.is_tipo;
				lo_log.in_nsu_original = lo_original.in_nsu;
				lo_log.id_transacao_original = lo_original.id_transacao_inicio;
				lo_log.in_valor_original = lo_original.in_valor;
				lo_log.in_perna = null;
				if ( lb_cancelar )
				{
					lo_log.in_sequencial = null;
					lo_log.in_valor = null;
					return new DalbeTorTransacaoKeyword( lo_log ).toString();
				}
				in_reimpressao = lo_original.in_sequencial;
				if ( lo_pedido.in_navigation_action == null || lo_pedido.in_navigation_action.intValue() == 0 )
				{
					lo_log.is_comprovante_primeira_via = "<REIMPRESSAO>" + lo_original.is_comprovante_primeira_via;
					lo_log.is_comprovante_segunda_via = "<REIMPRESSAO>" + lo_original.is_comprovante_segunda_via;
				}
				return new DalbeTorTransacaoKeyword( lo_log ).toString();
			}
			lo_resposta.id_transacao_original = lo_original.id_transacao_inicio;
			lo_resposta.in_valor_original = lo_original.in_valor;
			lo_resposta.is_tipo_original = lo_original.is_tipo;
			lo_resposta.is_rede = lo_original.is_rede;
			lo_resposta.is_transacao_produto = lo_original.is_transacao_produto;
			io_mp_situacao.put( lo_original.in_sequencial, CANCELADA );
		}
		else if ( lo_pedido.TransacaoCartaoGet() != null && DalbeTorClientUtil.TRANSACAO_CARTAO_ENTRADA_CODIGO_BARRA.equals( lo_pedido.TransacaoCartaoGet().is_entrada ) )
		{
			final String ls_qrcode = QrCodeResponder( lo_pedido, lo_resposta );
			if ( ls_qrcode != null )
				return ls_qrcode;
		}
		else if ( DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CONSULTAR.equals( lo_pedido.is_tipo ) && lo_pedido.TransacaoContaUltimoGet() != null )
			return ContaConsultar( lo_resposta );
		else if ( lo_pedido.TransacaoChequeGet() != null && lo_pedido.TransacaoChequeGet().is_cheque_cmc7 != null && ! Cmc7Verificar( lo_pedido.TransacaoChequeGet().is_cheque_cmc7 ) )
			return Negar( lo_resposta, "030", "CMC7 inválido" );
		else if ( lo_pedido.in_valor != null && lo_pedido.in_valor.movePointRight( 2 ).remainder( BigDecimal.valueOf( 100 ) ).intValue() == 51 )
			return Negar( lo_resposta, "051", "Saldo insuficiente" );
		else if ( DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_INJECAO_CHAVE.equals( lo_pedido.is_transacao_produto ) )
		{
			lo_resposta.ih_generic_cmd_data = ChaveInjetar( lo_aberto.ih_generic_cmd_data );
			if ( lo_resposta.ih_generic_cmd_data == null )
				return Negar( lo_resposta, "012", "Resposta do PIN-pad (K1) inválida" );
		}
		else if ( DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals( lo_pedido.is_tipo ) || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR.equals( lo_pedido.is_tipo )
			|| DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_RESGATAR.equals( lo_pedido.is_tipo ) )
		{
			final String ls_pronta = CartaoPortadorResponder( lo_aberto, lo_resposta );
			if ( ls_pronta != null )
				return ls_pronta;
		}
		else if ( lo_pedido.is_tipo != null && lo_pedido.is_tipo.startsWith( "Cartão " ) )
		{
			// o que gasta o cartão (venda, saque, pré-autorização, pagamento, recarga) sem cartão algum, nem número nem trilha: o emissor não tem o que autorizar
			if ( GASTO.contains( lo_pedido.is_tipo ) && CartaoNumeroGet( lo_aberto.clone() ).isEmpty() && ( lo_aberto.TransacaoCartaoGet() == null || lo_aberto.TransacaoCartaoGet().ih_cartao_trilha2 == null ) )
				return Negar( lo_resposta, "014", "Cartão inválido" );
			final String ls_pronta = CartaoResponder( lo_aberto, lo_resposta );
			if ( ls_pronta != null )
				return ls_pronta;
		}
		else if ( lo_pedido.TransacaoFidelidadeGet() != null )
		{
			final String ls_negada = Fidelidade( lo_pedido );
			if ( ls_negada != null )
				return Negar( lo_resposta, "057", ls_negada );
		}
		// Consultas (não ficam na lista das transações): extrato da rede (todas) ou das transações do dia pedido (Extrato
		// Transação), as aprovadas do terminal; situação da transação de NSU pedido (Rede Status Consultar)
		final boolean lb_status = DalbeTorClientUtil.TRANSACAO_TIPO_REDE_STATUS_CONSULTAR.equals( lo_pedido.is_tipo );
		final boolean lb_extrato = lb_status || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO.equals( lo_pedido.is_tipo ) || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL.equals( lo_pedido.is_tipo );
		final DalbeTorTransacao lo_consultada = lb_status ? Procurar( io_lst_transacao, lo_pedido.in_nsu_original, null, null ) : null;
		final String ls_extrato = lb_status ? ( lo_consultada == null ? "" : "NSU " + lo_consultada.in_nsu + " " + io_mp_situacao.get( lo_consultada.in_sequencial ) + "\r\n" )
			: lb_extrato ? Extrato( lo_pedido ) : null;
		if ( lb_extrato && ls_extrato.isEmpty() )
			return Negar( lo_resposta, "025", lb_status ? "Transação não encontrada" : "Não há transações para esta data" );
		if ( lb_status )
			lo_resposta.is_resposta_video = ls_extrato.trim();

		// a venda paga pelo QR code fica com o NSU do QR
		lo_resposta.in_nsu = io_st_qrcode_pago.contains( lo_pedido.in_nsu ) ? lo_pedido.in_nsu : new VeSInteger( ++in_nsu );
		lo_resposta.in_nsu_rede = lo_resposta.in_nsu;
		lo_resposta.is_autorizacao = String.format( "%06d", io_random.nextInt( 1000000 ) );
		lo_resposta.is_resposta = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK;
		// o cliente confirma a resposta aprovada que pede confirmação (ib_tem_resposta) no fim do fluxo da transação; a estatística do
		// PIN-pad ele a manda fora desse fluxo (TransactionStatisticSend) e nunca a confirma: não a pede e não fica pendente
		final boolean lb_confirmar = ! DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_ESTATISTICA.equals( lo_pedido.is_transacao_produto );
		lo_resposta.ib_tem_resposta = lb_confirmar;
		lo_resposta.is_rede_cnpj = new String[] { "11.222.333/0001-81" };
		if ( DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals( lo_pedido.is_tipo ) )
		{
			// pagamento digital: a cobrança (copia-e-cola) fica à espera do pagador (PixPagar); o resultado vai ao cliente depois
			lo_resposta.is_codigo_barra = PixCobranca( lo_resposta );
			lo_resposta.ih_codigo_barra = VeSUtil.ByteToBase64( QrCodeImagem( lo_resposta.is_codigo_barra ) );
			io_mp_digital.put( lo_resposta.is_codigo_barra, lo_resposta.clone() );
			return new DalbeTorTransacaoKeyword( lo_resposta ).toString();
		}
		lo_resposta.is_comprovante_primeira_via = Comprovante( lo_resposta, "VIA CLIENTE" );
		if ( DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_BOLETO_GERAR.equals( lo_pedido.is_tipo ) && lo_resposta.TransacaoContaUltimoGet() != null )
			lo_resposta.is_comprovante_primeira_via = BoletoGerar( lo_resposta );
		lo_resposta.is_comprovante_segunda_via = Comprovante( lo_resposta, "VIA ESTABELECIMENTO" );
		if ( lb_extrato )
		{
			lo_resposta.is_comprovante_primeira_via = ls_extrato + lo_resposta.is_comprovante_segunda_via;
			lo_resposta.is_comprovante_segunda_via = null;
			return new DalbeTorTransacaoKeyword( lo_resposta ).toString();
		}
		io_lst_transacao.add( lo_resposta.clone() );
		io_mp_situacao.put( lo_resposta.in_sequencial, lb_confirmar ? PENDENTE : CONFIRMADA );
		return new DalbeTorTransacaoKeyword( lo_resposta ).toString();
	}

	/** Uma linha (data, tipo, NSU, valor, situação) por transação aprovada da rede do pedido; no Extrato Transação, só as do dia pedido. */
	private String Extrato( DalbeTorTransacao ao_pedido )
	{
		// o dia pedido, pela data do calendário: o cliente o manda como a meia-noite do seu fuso (no UTC, 03:00 do mesmo dia), e o
		// início da transação na sua hora local (a transação da 00:24 do cliente chega como 00:24)
		final VBIDatetime ld_dia = ao_pedido.id_transacao_data == null || ao_pedido.id_transacao_data.length == 0 ? null : ao_pedido.id_transacao_data[ 0 ];
		final StringBuilder ls_extrato = new StringBuilder();
		for ( DalbeTorTransacao lo_transacao : io_lst_transacao )
			if ( ( ld_dia == null || ld_dia.toString( "yyyyMMdd" ).equals( lo_transacao.id_transacao_inicio.toString( "yyyyMMdd" ) ) )
				&& ( ao_pedido.is_rede == null || ao_pedido.is_rede.equals( lo_transacao.is_rede ) ) )
				ls_extrato.append( lo_transacao.id_transacao_inicio.toString( "dd/MM HH:mm" ) ).append( ' ' ).append( VeSString.AcentoTirar( Texto( lo_transacao.is_tipo ) ).toUpperCase() )
					.append( " NSU " ).append( lo_transacao.in_nsu ).append( " R$ " ).append( lo_transacao.in_valor == null ? "" : VeSNumber.format( lo_transacao.in_valor, "#,##0.00" ) )
					.append( ' ' ).append( io_mp_situacao.get( lo_transacao.in_sequencial ) ).append( "\r\n" );
		return ls_extrato.toString();
	}

	/**
	 * Injeção de chave DUKPT: da resposta do K1 do PIN-pad (RSP_STAT 000 + tamanho + índice N2 + chave de transporte H32
	 * + número de série), o KSN inicial do PIN-pad (FFFF + os 10 últimos dígitos da série + E00000), a IPEK derivada
	 * da BDK e a resposta que o cliente passa ao K2: índice + KSN + IPEK cifrada com a chave de transporte + KCV.
	 * @return null = resposta do K1 inválida.
	 */
	private byte[] ChaveInjetar( byte[] ah_k1 )
	{
		final String ls_k1 = ah_k1 == null ? "" : new String( ah_k1, StandardCharsets.ISO_8859_1 );
		if ( ! ls_k1.matches( "000[0-9]{3}[0-9]{2}[0-9A-Fa-f]{32}.*[0-9]{10}" ) )
			return null;
		final String ls_serie = ls_k1.substring( ls_k1.length() - 10 ), ls_ksn = "FFFF" + ls_serie + "E00000";
		try
		{
			final byte[] lh_ipek = Dukpt.Ipek( is_dukpt_bdk, ls_ksn );
			return ( ls_k1.substring( 6, 8 ) + ls_ksn + VeSUtil.ByteToHexa( Dukpt.Des3( VeSUtil.HexaToByte( ls_k1.substring( 8, 40 ) ), lh_ipek, true ) ).toUpperCase()
				+ Dukpt.Kcv( lh_ipek ) ).getBytes( StandardCharsets.ISO_8859_1 );
		}
		catch ( java.security.GeneralSecurityException ex )
		{
			return null;
		}
	}

	/**
	 * Consulta do log do Cartão Confirmar: a transação pendente pelo NSU original; a resposta leva o sequencial, o valor, o
	 * pagamento e as parcelas da original e a ação que o cliente pede no Pending Update (ACAO_CONFIRMAR).
	 */
	private String ConfirmarConsultar( DalbeTorTransacao ao_pedido ) throws Exception
	{
		final DalbeTorTransacao lo_pendente = Procurar( ListaGet( PENDENTE ), ao_pedido.in_nsu_original, null, null );
		final DalbeTorTransacao lo_resposta = ao_pedido.clone();
		if ( lo_pendente == null )
			return NaoEncontrada( lo_resposta, "Transação pendente não encontrada" );
		lo_resposta.in_sequencial = lo_pendente.in_sequencial;
		lo_resposta.in_nsu = lo_pendente.in_nsu;
		lo_resposta.in_nsu_rede = lo_pendente.in_nsu_rede;
		lo_resposta.in_valor_original = lo_pendente.in_valor;
		lo_resposta.in_parcelas_original = lo_resposta.in_parcelas = lo_pendente.in_parcelas;
		lo_resposta.is_pagamento = lo_pendente.is_pagamento;
		lo_resposta.is_comprovante_segunda_via = lo_pendente.is_comprovante_segunda_via;
		lo_resposta.in_acao = ACAO_CONFIRMAR;
		lo_resposta.is_resposta = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK;
		return new DalbeTorTransacaoKeyword( lo_resposta ).toString();
	}

	/**
	 * Programa de fidelidade, pelo CPF do portador: Cadastrar inscreve, Acumular soma um ponto por real da compra,
	 * Estornar e Resgatar descontam os pontos do valor (com a senha digitada no PIN-pad; o resgate, até o saldo).
	 * null = aprovada; senão o motivo da negativa.
	 */
	private String Fidelidade( DalbeTorTransacao ao_pedido )
	{
		final String ls_cpf = Texto( ao_pedido.TransacaoFidelidadeGet().is_cpf_portador ).replaceAll( "\\D", "" );
		final int ln_pontos = ao_pedido.in_valor == null ? 0 : ao_pedido.in_valor.intValue();
		if ( DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR.equals( ao_pedido.is_tipo ) )
			return io_mp_pontos.putIfAbsent( ls_cpf, 0 ) == null ? null : "CPF já cadastrado";
		if ( ! io_mp_pontos.containsKey( ls_cpf ) )
			return "CPF não cadastrado";
		final boolean lb_senha = ao_pedido.io_transacao_confirmacao_positiva_pinpad != null && ao_pedido.io_transacao_confirmacao_positiva_pinpad.length > 0
			&& ao_pedido.io_transacao_confirmacao_positiva_pinpad[ 0 ].ih_resposta != null;
		if ( DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR.equals( ao_pedido.is_tipo ) )
			io_mp_pontos.merge( ls_cpf, ln_pontos, Integer::sum );
		else if ( ! lb_senha )
			return "Senha do portador não informada";
		else if ( DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR.equals( ao_pedido.is_tipo ) && io_mp_pontos.get( ls_cpf ) < ln_pontos )
			return "Pontos insuficientes";
		else
			io_mp_pontos.merge( ls_cpf, -ln_pontos, Integer::sum );
		return null;
	}

	/** Pontos de fidelidade do CPF (só dígitos); null = não cadastrado. */
	public synchronized Integer PontosGet( String as_cpf )
	{
		return io_mp_pontos.get( as_cpf );
	}

	/**
	 * O pagador pagou a cobrança digital de código as_codigo: a transação é aprovada (pendente de confirmação) e o
	 * resultado, com o comprovante, vai aos clientes conectados (o cliente espera por ele depois de mostrar o código).
	 * false = não há cobrança com esse código.
	 */
	public synchronized boolean PixPagar( String as_codigo ) throws Exception
	{
		final DalbeTorTransacao lo_resposta = io_mp_digital.remove( as_codigo );
		if ( lo_resposta == null )
			return false;
		lo_resposta.is_codigo_barra = lo_resposta.ih_codigo_barra = null;
		lo_resposta.is_comprovante_primeira_via = Comprovante( lo_resposta, "VIA CLIENTE" );
		lo_resposta.is_comprovante_segunda_via = Comprovante( lo_resposta, "VIA ESTABELECIMENTO" );
		io_lst_transacao.add( lo_resposta.clone() );
		io_mp_situacao.put( lo_resposta.in_sequencial, PENDENTE );
		Enviar( DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO, new DalbeTorTransacaoKeyword( lo_resposta ).toString() );
		return true;
	}

	/** Código copia-e-cola da cobrança PIX (BR Code: campos ID-tamanho-valor e o CRC16-CCITT no fim), com o valor e o NSU. */
	private String PixCobranca( DalbeTorTransacao ao_transacao )
	{
		final String ls_conta = Campo( "00", "br.gov.bcb.pix" ) + Campo( "01", Texto( is_estabelecimento ) + "@vspague.teste" );
		final String ls_codigo = Campo( "00", "01" ) + Campo( "26", ls_conta ) + Campo( "52", "0000" ) + Campo( "53", "986" )
			+ Campo( "54", VeSNumber.format( ao_transacao.in_valor, "0.00" ).replace( ',', '.' ) ) + Campo( "58", "BR" ) + Campo( "59", Texto( is_estabelecimento ) )
			+ Campo( "60", "SAO PAULO" ) + Campo( "62", Campo( "05", "NSU" + ao_transacao.in_nsu ) ) + "6304";
		int ln_crc = 0xFFFF;
		for ( byte lh_byte : ls_codigo.getBytes( StandardCharsets.ISO_8859_1 ) )
		{
			ln_crc ^= ( lh_byte & 0xFF ) << 8;
			for ( int ln_bit = 0; ln_bit < 8; ln_bit++ )
				ln_crc = ( ( ln_crc & 0x8000 ) != 0 ? ( ln_crc << 1 ) ^ 0x1021 : ln_crc << 1 ) & 0xFFFF;
		}
		return ls_codigo + String.format( "%04X", ln_crc & 0xFFFF );
	}

	private static String Campo( String as_id, String as_valor )
	{
		return as_id + String.format( "%02d", as_valor.length() ) + as_valor;
	}

	private static String Negar( DalbeTorTransacao ao_resposta, String as_codigo, String as_mensagem )
	{
		ao_resposta.is_resposta = as_codigo;
		ao_resposta.is_resposta_mensagem = as_mensagem;
		ao_resposta.is_resposta_video = "Transação negada\n" + as_mensagem;
		ao_resposta.is_resposta_video_cliente = "Transação negada";
		ao_resposta.ib_tem_resposta = false;
		return new DalbeTorTransacaoKeyword( ao_resposta ).toString();
	}

	/**
	 * A consulta do log (pedido sem perna) de uma original que não existe: a negativa com o erro 13 (transação não encontrada)
	 * que o cliente lança da consulta e que os campos da original tratam (DalbeTorCampoTransacaoValorOriginal.DadoGravar,
	 * DalbeTorCampoTransacaoDocumentoNumero.DadoGravar, DalbeTorCampoDataTransacaoOriginal.DadoConsistir).
	 */
	private static String NaoEncontrada( DalbeTorTransacao ao_resposta, String as_mensagem )
	{
		ao_resposta.io_problem = new DalbeTorServerException( as_mensagem, 13 );
		return Negar( ao_resposta, "025", as_mensagem );
	}

	/** Comprovante feito com os dados da própria transação (o cartão aberto só para a máscara). */
	private String Comprovante( DalbeTorTransacao ao_transacao, String as_via ) throws Exception
	{
		final DalbeTorTransacao lo_aberta = ao_transacao.clone();
		final String ls_cartao = CartaoNumeroGet( lo_aberta );
		final StringBuilder ls_texto = new StringBuilder();
		ls_texto.append( VeSString.Align( " V$Pague ", 38, 3, "/\\" ) ).append( "\r\n" );
		ls_texto.append( VeSString.Align( "STAND-IN DO V$PAGUESERVER - TESTE", 38, 3 ) ).append( "\r\n" );
		ls_texto.append( VeSString.Align( lo_aberta.is_estabelecimento + " " + lo_aberta.is_loja + " " + lo_aberta.is_terminal, 38, 3 ) ).append( "\r\n" );
		ls_texto.append( VeSString.AcentoTirar( Texto( lo_aberta.is_tipo ) + " " + Texto( lo_aberta.is_rede ) ).toUpperCase() ).append( "\r\n" );
		if ( lo_aberta.is_transacao_produto != null && Texto( lo_aberta.is_tipo ).startsWith( "Administração Manutenção" ) ) // o serviço de manutenção pedido
			ls_texto.append( VeSString.AcentoTirar( lo_aberta.is_transacao_produto ).toUpperCase() ).append( "\r\n" );
		if ( ls_cartao.length() >= 4 )
			ls_texto.append( "**** **** **** " ).append( ls_cartao.substring( ls_cartao.length() - 4 ) ).append( "\r\n" );
		final DalbeTorTransacao.TransacaoTelefone lo_telefone = lo_aberta.TransacaoTelefoneGet();
		if ( lo_telefone != null )
			ls_texto.append( "TELEFONE (" ).append( lo_telefone.is_telefone_ddd ).append( ") " ).append( lo_telefone.is_telefone_numero ).append( " " ).append( Texto( lo_telefone.is_telefone_operadora ).toUpperCase() ).append( "\r\n" );
		final DalbeTorTransacao.TransacaoFidelidade lo_fidelidade = lo_aberta.TransacaoFidelidadeGet();
		if ( lo_fidelidade != null )
			ls_texto.append( "CPF " ).append( lo_fidelidade.is_cpf_portador ).append( "   PONTOS " ).append( io_mp_pontos.get( Texto( lo_fidelidade.is_cpf_portador ).replaceAll( "\\D", "" ) ) ).append( "\r\n" );
		final BigDecimal ln_valor = lo_aberta.in_valor != null ? lo_aberta.in_valor : lo_telefone != null ? lo_telefone.in_telefone_valor_recarga : null;
		if ( ln_valor != null )
			ls_texto.append( MOEDA_DOLAR.equals( lo_aberta.in_moeda ) ? "VALOR USD " : "VALOR R$ " ).append( VeSNumber.format( ln_valor, "#,##0.00" ) ).append( "\r\n" );
		if ( lo_aberta.in_valor_saque != null )
			ls_texto.append( "SAQUE R$ " ).append( VeSNumber.format( lo_aberta.in_valor_saque, "#,##0.00" ) ).append( "\r\n" );
		if ( lo_aberta.is_pagamento != null )
			ls_texto.append( lo_aberta.TransacaoCartaoGet() == null || lo_aberta.TransacaoCartaoGet().is_tipo == null ? "" : VeSString.AcentoTirar( lo_aberta.TransacaoCartaoGet().is_tipo ).toUpperCase() + " " )
				.append( VeSString.AcentoTirar( lo_aberta.is_pagamento ).toUpperCase() ).append( lo_aberta.in_parcelas != null ? " " + lo_aberta.in_parcelas + "X" : "" ).append( "\r\n" );
		for ( int ln_1 = 0; ln_1 < lo_aberta.TransacaoContaQuantidadeGet(); ln_1++ )
		{
			final DalbeTorTransacao.TransacaoConta lo_conta = lo_aberta.TransacaoContaGet( ln_1 );
			ls_texto.append( Texto( lo_conta.is_codigo_barra ) ).append( "\r\n" );
			ls_texto.append( "VENC " ).append( lo_conta.id_vencimento_data == null ? "" : lo_conta.id_vencimento_data.toString( "dd/MM/yyyy" ) )
				.append( " CONTA R$ " ).append( lo_conta.in_valor == null ? "" : VeSNumber.format( lo_conta.in_valor, "#,##0.00" ) ).append( "\r\n" );
		}
		final DalbeTorTransacao.TransacaoCheque lo_cheque = lo_aberta.TransacaoChequeGet();
		if ( lo_cheque != null && lo_cheque.in_cheque_banco != null )
			ls_texto.append( "CHEQUE BCO " ).append( lo_cheque.in_cheque_banco ).append( " AG " ).append( lo_cheque.in_cheque_agencia ).append( " CC " ).append( lo_cheque.in_cheque_conta ).append( "\r\n" )
				.append( "CHEQUE VALOR R$ " ).append( lo_cheque.in_cheque_valor == null ? "" : VeSNumber.format( lo_cheque.in_cheque_valor, "#,##0.00" ) ).append( "\r\n" );
		ls_texto.append( "NSU " ).append( VeSString.Align( lo_aberta.in_nsu.toString(), 6, 2, "0" ) ).append( "   AUT " ).append( lo_aberta.is_autorizacao ).append( "\r\n" );
		if ( lo_aberta.is_resposta_video != null )
			ls_texto.append( lo_aberta.is_resposta_video.replace( "\n", "\r\n" ) ).append( "\r\n" );
		ls_texto.append( new VBIDatetime().toString( "dd/MM/yyyy HH:mm:ss" ) ).append( "\r\n" );
		ls_texto.append( VeSString.Align( as_via, 38, 3 ) ).append( "\r\n" );
		return ls_texto.toString();
	}

	/** O número do cartão da transação (que fica aberta); "" = sem cartão. */
	private static String CartaoNumeroGet( DalbeTorTransacao ao_transacao ) throws Exception
	{
		DalbeTorUtil.TransactionDecript( ao_transacao, true );
		final DalbeTorTransacao.TransacaoCartao lo_cartao = ao_transacao.TransacaoCartaoGet();
		return lo_cartao == null ? "" : lo_cartao.is_cartao_numero != null ? lo_cartao.is_cartao_numero : lo_cartao.ih_cartao_numero != null ? new String( lo_cartao.ih_cartao_numero ) : "";
	}

	//==============================================================================================================
	// Os outros tipos de cartão: pré-autorização (pela original), consultas de saldo, extrato, financiado e endereço

	/**
	 * Completa a resposta do tipo de cartão do pedido (aberto); devolve a resposta já pronta (a negativa quando a original não existe
	 * ou não confere; a consulta de moeda), ou null para seguir com a aprovação.
	 */
	private String CartaoResponder( DalbeTorTransacao ao_pedido, DalbeTorTransacao ao_resposta ) throws Exception
	{
		final String ls_tipo = ao_pedido.is_tipo;
		if ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_MOEDA_CONSULTAR.equals( ls_tipo ) )
		{
			// conversão para o dólar (DCC) pela taxa do stand-in; o portador aceita com [F1] e recusa com [F2] no PIN-pad
			final DalbeTorTransacao.TransacaoConversaoMoeda lo_conversao = new DalbeTorTransacao.TransacaoConversaoMoeda();
			lo_conversao.in_codigo_moeda = MOEDA_DOLAR;
			lo_conversao.in_valor_convertido = new VeSDecimal( ao_pedido.in_valor.divide( DOLAR_TAXA, 2, java.math.RoundingMode.HALF_UP ).toPlainString() );
			final DalbeTorTransacao.TransacaoConversaoMoeda.MensagemConversao lo_pergunta = new DalbeTorTransacao.TransacaoConversaoMoeda.MensagemConversao();
			lo_pergunta.is_operador_display = "Conversao oferecida ao portador: USD " + VeSNumber.format( lo_conversao.in_valor_convertido, "#,##0.00" );
			lo_pergunta.is_portador_display = "USD " + VeSNumber.format( lo_conversao.in_valor_convertido, "#,##0.00" ) + "?\nF1 SIM   F2 NAO";
			lo_pergunta.ih_teclas_resposta = new byte[] { 4, 5 };
			lo_pergunta.in_timeout = new VeSInteger( 30 );
			lo_conversao.io_mensagem_pinpad = new DalbeTorTransacao.TransacaoConversaoMoeda.MensagemConversao[] { lo_pergunta };
			ao_resposta.TransacaoConversaoMoedaSet( lo_conversao );
			ao_resposta.is_resposta = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK;
			ao_resposta.is_resposta_mensagem = "USD 1,00 = R$ " + VeSNumber.format( DOLAR_TAXA, "#,##0.00" );
			return new DalbeTorTransacaoKeyword( ao_resposta ).toString(); // consulta: sem NSU e sem pendência
		}
		if ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONFIRMAR.equals( ls_tipo ) )
		{
			// a confirmação com valor redigitado: só a pendente original, pelo NSU, com o mesmo valor
			final DalbeTorTransacao lo_pendente = Procurar( ListaGet( PENDENTE ), ao_pedido.in_nsu_original, null, null );
			if ( lo_pendente == null || ao_pedido.in_valor == null || lo_pendente.in_valor.compareTo( ao_pedido.in_valor ) != 0 )
				return Negar( ao_resposta, "013", lo_pendente == null ? "Transação pendente não encontrada" : "Valor diferente do da transação original" );
			io_mp_situacao.put( lo_pendente.in_sequencial, CONFIRMADA );
		}
		else if ( ls_tipo.startsWith( "Cartão Pré-autorização " ) && ! DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR.equals( ls_tipo ) )
		{
			// Adicionar, Capturar e Pesquisar: a pré-autorização original, pelo NSU, ainda não capturada
			final DalbeTorTransacao lo_original = Procurar( io_lst_transacao, ao_pedido.in_nsu_original, null, null );
			if ( lo_original == null || ! DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR.equals( lo_original.is_tipo ) || CAPTURADA.equals( io_mp_situacao.get( lo_original.in_sequencial ) ) )
				return Negar( ao_resposta, "025", "Pré-autorização não encontrada" );
			if ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_ADICIONAR.equals( ls_tipo ) )
				lo_original.in_valor = new VeSDecimal( lo_original.in_valor.add( ao_pedido.in_valor ).toPlainString() );
			else if ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equals( ls_tipo ) )
				io_mp_situacao.put( lo_original.in_sequencial, CAPTURADA );
			ao_resposta.in_valor_original = lo_original.in_valor;
			ao_resposta.is_resposta_video = "PRE-AUTORIZACAO NSU " + lo_original.in_nsu + " AUT " + lo_original.is_autorizacao + "\nVALOR PRE-AUTORIZADO R$ " + VeSNumber.format( lo_original.in_valor, "#,##0.00" );
		}
		else if ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO.equals( ls_tipo ) || DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_EXTRATO.equals( ls_tipo ) )
		{
			// o limite do cartão menos o que as suas transações aprovadas (não desfeitas nem canceladas) gastaram; o extrato as lista
			final String ls_cartao = CartaoNumeroGet( ao_pedido.clone() );
			BigDecimal ln_saldo = LIMITE;
			final StringBuilder ls_extrato = new StringBuilder( "EXTRATO DO CARTAO" );
			for ( DalbeTorTransacao lo_transacao : io_lst_transacao )
				if ( ls_cartao.equals( CartaoNumeroGet( lo_transacao.clone() ) ) && ! Arrays.asList( DESFEITA, CANCELADA ).contains( io_mp_situacao.get( lo_transacao.in_sequencial ) ) && GASTO.contains( lo_transacao.is_tipo ) )
				{
					ln_saldo = ln_saldo.subtract( lo_transacao.ValorTotalGet() );
					ls_extrato.append( "\n" ).append( VeSString.AcentoTirar( lo_transacao.is_tipo ).toUpperCase() ).append( " NSU " ).append( lo_transacao.in_nsu ).append( " R$ " ).append( VeSNumber.format( lo_transacao.ValorTotalGet(), "#,##0.00" ) );
				}
			ao_resposta.is_resposta_video = ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_EXTRATO.equals( ls_tipo ) ? ls_extrato + "\n" : "" ) + "SALDO DISPONIVEL R$ " + VeSNumber.format( ln_saldo, "#,##0.00" );
		}
		else if ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals( ls_tipo ) && ao_pedido.in_valor != null && ao_pedido.in_parcelas != null )
		{
			// o plano: as parcelas iguais, a primeira com o resto dos centavos
			final int ln_parcelas = ao_pedido.in_parcelas.intValue();
			final BigDecimal ln_parcela = ao_pedido.in_valor.divide( BigDecimal.valueOf( ln_parcelas ), 2, java.math.RoundingMode.DOWN );
			ao_resposta.in_parcela_valor = new VeSDecimal[ ln_parcelas ];
			for ( int ln_1 = 0; ln_1 < ln_parcelas; ln_1++ )
				ao_resposta.in_parcela_valor[ ln_1 ] = new VeSDecimal( ( ln_1 > 0 ? ln_parcela : ao_pedido.in_valor.subtract( ln_parcela.multiply( BigDecimal.valueOf( ln_parcelas - 1 ) ) ) ).toPlainString() );
			ao_resposta.is_resposta_video = "PLANO " + ln_parcelas + " PARCELAS: 1A R$ " + VeSNumber.format( ao_resposta.in_parcela_valor[ 0 ], "#,##0.00" ) + " DEMAIS R$ " + VeSNumber.format( ln_parcela, "#,##0.00" );
		}
		else if ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR.equals( ls_tipo ) )
		{
			// a nova senha e a sua confirmação, que o cliente deixa ao servidor comparar (V$PagueBotaoCartaoTrocarSenhaProcessar)
			final String ls_cartao = CartaoNumeroGet( ao_pedido.clone() );
			if ( ! java.util.Objects.equals( SenhaAbrir( ao_pedido.ih_nova_senha, Ksn( ao_pedido, 5 ), ls_cartao ), SenhaAbrir( ao_pedido.ih_confirma_senha, Ksn( ao_pedido, 9 ), ls_cartao ) ) )
				return Negar( ao_resposta, "012", "Confirmação da nova senha não confere" );
		}
		else if ( DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO.equals( ls_tipo ) )
			// o endereço do portador confere com o do cadastro do stand-in (CEP, só os dígitos: a Userede o coleta com a máscara, e número do ENDERECO)
			ao_resposta.is_resposta_video = "ENDERECO " + ( ENDERECO[ 0 ].equals( Texto( ao_pedido.is_endereco_cep ).replaceAll( "[^0-9]", "" ) ) && ENDERECO[ 1 ].equals( Texto( ao_pedido.is_endereco_numero ) ) ? "CONFERE" : "NAO CONFERE" ) + "\nCPF " + Texto( ao_pedido.is_cpf );
		return null;
	}

	//==============================================================================================================
	// O portador do cartão: Manutenção Cartão (nova senha, CPF, nascimento) e as promoções (Cartão Consultar/Resgatar)

	/**
	 * Manutenção Cartão grava no cadastro do cartão o CPF, o nascimento e a nova senha (aberta do bloco; todos exigidos); Cartão
	 * Consultar responde os e-cupons com saldo do cartão (na primeira consulta ele ganha os de is_promocoes), sem pendência;
	 * Cartão Resgatar desconta do saldo do e-cupom escolhido a quantidade pedida. Devolve a resposta pronta (a negativa, a
	 * consulta), ou null para seguir com a aprovação.
	 */
	private String CartaoPortadorResponder( DalbeTorTransacao ao_pedido, DalbeTorTransacao ao_resposta ) throws Exception
	{
		final String ls_cartao = CartaoNumeroGet( ao_pedido.clone() );
		if ( DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO.equals( ao_pedido.is_tipo ) )
		{
			final String ls_senha = SenhaAbrir( ao_pedido.ih_nova_senha, Ksn( ao_pedido, 5 ), ls_cartao );
			if ( ls_senha == null || Texto( ao_pedido.is_cpf ).isEmpty() || ao_pedido.id_data_nascimento == null )
				return Negar( ao_resposta, "012", ls_senha == null ? "Nova senha inválida" : "Dados do portador incompletos" );
			io_mp_cadastro.put( ls_cartao, new String[] { ao_pedido.is_cpf, ao_pedido.id_data_nascimento.toString( "dd/MM/yyyy" ), ls_senha } );
			ao_resposta.is_resposta_video = "CADASTRO ATUALIZADO\nCPF " + ao_pedido.is_cpf + " NASC " + io_mp_cadastro.get( ls_cartao )[ 1 ] + "\nSENHA ALTERADA";
			return null;
		}
		final List<DalbeTorTransacao.Promocao.Ecupom> lo_ecupons = io_mp_ecupons.computeIfAbsent( ls_cartao, ls -> EcuponsCriar() );
		final DalbeTorTransacao.Promocao lo_promocao = new DalbeTorTransacao.Promocao();
		ao_resposta.io_promocao = lo_promocao;
		if ( DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR.equals( ao_pedido.is_tipo ) )
		{
			lo_promocao.io_ecupons = lo_ecupons.stream().filter( ao_ecupom -> ao_ecupom.in_saldo_quantidade.signum() > 0 ).toArray( DalbeTorTransacao.Promocao.Ecupom[]::new );
			lo_promocao.is_codigo_resposta = ao_resposta.is_resposta = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK;
			lo_promocao.is_mensagem_display = lo_promocao.io_ecupons.length + " PREMIO(S)";
			lo_promocao.is_mensagem_resposta = "\n" + lo_promocao.io_ecupons.length + " PREMIO(S) DISPONIVEL(IS)"; // o cliente o junta ao texto da resposta
			ao_resposta.is_resposta_video = "PROMOCOES DO CARTAO";
			ao_resposta.in_nsu = ao_resposta.in_nsu_rede = new VeSInteger( ++in_nsu );
			return new DalbeTorTransacaoKeyword( ao_resposta ).toString();
		}
		final DalbeTorTransacao.Promocao.Resgate lo_resgate = ao_pedido.io_promocao == null ? null : ao_pedido.io_promocao.io_resgate;
		final DalbeTorTransacao.Promocao.Ecupom lo_ecupom = lo_resgate == null || lo_resgate.in_resgate == null ? null
			: lo_ecupons.stream().filter( ao_ecupom -> ao_ecupom.is_codigo.equals( lo_resgate.is_codigo ) ).findFirst().orElse( null );
		if ( lo_ecupom == null || lo_resgate.in_resgate.signum() <= 0 || lo_ecupom.in_saldo_quantidade.compareTo( lo_resgate.in_resgate ) < 0 )
			return Negar( ao_resposta, "057", lo_ecupom == null ? "Prêmio não encontrado" : "Quantidade indisponível" );
		lo_ecupom.in_saldo_quantidade = new VeSInteger( lo_ecupom.in_saldo_quantidade.subtract( lo_resgate.in_resgate ) );
		lo_promocao.is_codigo_resposta = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK;
		ao_resposta.is_resposta_video = "RESGATE " + lo_resgate.in_resgate + " " + lo_ecupom.is_nome + "\nSALDO " + lo_ecupom.in_saldo_quantidade;
		return null;
	}

	/**
	 * A senha do bloco ISO 0 do cartão as_cartao cifrado pelo PIN-pad em 3DES com a working key do terminal (a que o
	 * Identificar entregou, is_working_key) ou, com o KSN ah_ksn, em DUKPT (o stand-in do PIN-pad cifra com a IPEK do KSN,
	 * que a BDK is_dukpt_bdk dá); null = sem bloco, ou o bloco não traz uma senha de 4 a 12 dígitos.
	 */
	private String SenhaAbrir( byte[] ah_bloco, byte[] ah_ksn, String as_cartao ) throws java.security.GeneralSecurityException
	{
		if ( ah_bloco == null || ah_bloco.length != 8 || ah_ksn == null && Texto( is_working_key ).isEmpty() || as_cartao.length() < 13 )
			return null;
		final byte[] lh_bloco = Dukpt.Des3( ah_ksn != null ? Dukpt.Ipek( is_dukpt_bdk, VeSUtil.ByteToHexa( ah_ksn ) ) : VeSUtil.HexaToByte( is_working_key ), ah_bloco, false );
		final String ls_conta = as_cartao.substring( as_cartao.length() - 13, as_cartao.length() - 1 );
		final byte[] lh_conta = VeSUtil.HexaToByte( "0000" + ls_conta );
		for ( int ln_1 = 0; ln_1 < 8; ln_1++ )
			lh_bloco[ ln_1 ] ^= lh_conta[ ln_1 ];
		final String ls_bloco = VeSUtil.ByteToHexa( lh_bloco ).toUpperCase();
		final int ln_tamanho = Integer.parseInt( ls_bloco.substring( 0, 2 ), 16 );
		return ln_tamanho >= 4 && ln_tamanho <= 12 && ls_bloco.substring( 2, 2 + ln_tamanho ).matches( "[0-9]+" ) ? ls_bloco.substring( 2, 2 + ln_tamanho ) : null;
	}

	/** O KSN da senha do tipo an_tipo (4 atual, 5 nova, 9 confirmação) cifrada em DUKPT; null = cifrada com a working key. */
	private static byte[] Ksn( DalbeTorTransacao ao_pedido, int an_tipo )
	{
		return ao_pedido.ih_senha_dukpt == null || ao_pedido.ih_senha_dukpt.length <= an_tipo || ao_pedido.ih_senha_dukpt[ an_tipo ] == null ? null : ao_pedido.ih_senha_dukpt[ an_tipo ][ 1 ];
	}

	/** Os e-cupons de is_promocoes ("código,nome,quantidade" separados por ";"), com o saldo inicial. */
	private List<DalbeTorTransacao.Promocao.Ecupom> EcuponsCriar()
	{
		final List<DalbeTorTransacao.Promocao.Ecupom> lo_ecupons = new ArrayList<DalbeTorTransacao.Promocao.Ecupom>();
		for ( String ls_promocao : Texto( is_promocoes ).split( ";" ) )
		{
			final String[] ls_campos = ls_promocao.split( "," );
			if ( ls_campos.length < 3 )
				continue;
			final DalbeTorTransacao.Promocao.Ecupom lo_ecupom = new DalbeTorTransacao.Promocao.Ecupom();
			lo_ecupom.is_codigo = ls_campos[ 0 ];
			lo_ecupom.is_tipo = "E-CUPOM";
			lo_ecupom.is_nome = ls_campos[ 1 ];
			lo_ecupom.in_saldo_quantidade = new VeSInteger( ls_campos[ 2 ] );
			lo_ecupons.add( lo_ecupom );
		}
		return lo_ecupons;
	}

	/** Cadastro do portador gravado pela Manutenção Cartão (CPF, nascimento dd/MM/yyyy, a nova senha); null = nenhum. */
	public synchronized String[] CadastroGet( String as_cartao )
	{
		return io_mp_cadastro.get( as_cartao );
	}

	/** Saldo do e-cupom de código as_codigo do cartão; null = o cartão não foi consultado ou não tem o e-cupom. */
	public synchronized VeSInteger EcupomSaldoGet( String as_cartao, String as_codigo )
	{
		return io_mp_ecupons.getOrDefault( as_cartao, List.of() ).stream().filter( ao_ecupom -> ao_ecupom.is_codigo.equals( as_codigo ) ).map( ao_ecupom -> ao_ecupom.in_saldo_quantidade ).findFirst().orElse( null );
	}

	//==============================================================================================================
	// QR code (entrada "Código de Barras"): Administração Consultar gera o QR da venda; a venda é consultada até ser paga

	/** O portador pagou (leu no celular) o último QR code gerado. */
	public synchronized void QrCodePagar()
	{
		if ( ! io_lst_qrcode.isEmpty() )
			io_st_qrcode_pago.add( io_lst_qrcode.get( io_lst_qrcode.size() - 1 ) );
	}

	/** A resposta pronta (o QR gerado; a venda ainda não paga: "retentar"), ou null para aprovar a venda paga. */
	private String QrCodeResponder( DalbeTorTransacao ao_pedido, DalbeTorTransacao ao_resposta ) throws Exception
	{
		if ( ! DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR.equals( ao_pedido.is_tipo ) )
		{
			if ( io_st_qrcode_pago.contains( ao_pedido.in_nsu ) )
				return null;
			ao_resposta.is_resposta = QRCODE_RETENTAR;
			ao_resposta.is_resposta_video = "Aguardando o pagamento do QR code";
			return new DalbeTorTransacaoKeyword( ao_resposta ).toString();
		}
		ao_resposta.in_nsu = new VeSInteger( ++in_nsu );
		ao_resposta.is_resposta = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK;
		io_lst_qrcode.add( ao_resposta.in_nsu );
		// o texto do QR (copia-e-cola) identifica a venda; a imagem o mostra
		final String ls_texto = "VSPAGUE-QR " + is_estabelecimento + " NSU " + ao_resposta.in_nsu + " R$ " + VeSNumber.format( ao_pedido.in_valor, "0.00" );
		final DalbeTorTransacaoKeyword lo_keyword = new DalbeTorTransacaoKeyword( ao_resposta );
		lo_keyword.qrcode_quantidade = VeSInteger.ONE;
		lo_keyword.qrcode_ih_qrcode = lib.VeSUtil.ByteToHexa( QrCodeImagem( ls_texto ) );
		lo_keyword.qrcode_is_check_sum = ls_texto;
		lo_keyword.qrcode_in_tempo_exibicao = new VeSInteger( 20 );
		// as 6 consultas da venda (5 tentativas), 3 s uma da outra, cobrem os 20 s em que o QR é mostrado
		lo_keyword.qrcode_in_tempo_entre_envio_venda = new VeSInteger( 3 );
		lo_keyword.qrcode_is_resposta_retentar = QRCODE_RETENTAR;
		lo_keyword.qrcode_in_quantidade_tentativas = new VeSInteger( 5 );
		lo_keyword.qrcode_ib_utilizar_nsu_consulta = "true";
		return lo_keyword.toString();
	}

	/**
	 * A imagem PNG (240 x 240) do QR code de texto as_texto: o stand-in não codifica o QR, escreve o texto em linhas de
	 * 32 caracteres (a mesma imagem para o mesmo texto).
	 */
	public static byte[] QrCodeImagem( String as_texto ) throws IOException
	{
		final java.awt.image.BufferedImage lo_imagem = new java.awt.image.BufferedImage( 240, 240, java.awt.image.BufferedImage.TYPE_INT_RGB );
		final java.awt.Graphics2D lo_grafico = lo_imagem.createGraphics();
		lo_grafico.setColor( java.awt.Color.WHITE );
		lo_grafico.fillRect( 0, 0, 240, 240 );
		lo_grafico.setColor( java.awt.Color.BLACK );
		for ( int ln_1 = 0; ln_1 < as_texto.length(); ln_1 += 32 )
			lo_grafico.drawString( as_texto.substring( ln_1, Math.min( as_texto.length(), ln_1 + 32 ) ), 4, 20 + ln_1 / 32 * 16 );
		lo_grafico.dispose();
		final ByteArrayOutputStream lo_png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write( lo_imagem, "png", lo_png );
		return lo_png.toByteArray();
	}

	//==============================================================================================================
	// Contas e cheques

	/** Conta Consultar: o título do código de barras (banco, cedente, vencimento, valor), com mora, multa e desconto alteráveis. */
	private static String ContaConsultar( DalbeTorTransacao ao_resposta )
	{
		final DalbeTorTransacao.TransacaoConta lo_conta = ao_resposta.TransacaoContaUltimoGet();
		final String ls_codigo = Texto( lo_conta.is_codigo_barra );
		lo_conta.is_banco = ls_codigo.length() >= 3 ? ls_codigo.substring( 0, 3 ) : null;
		lo_conta.is_nome_cedente = "CEDENTE DO BANCO " + lo_conta.is_banco;
		lo_conta.ib_mora_alterar = lo_conta.ib_multa_alterar = lo_conta.ib_desconto_alterar = true;
		ao_resposta.is_resposta = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK;
		ao_resposta.is_resposta_video = "CONSULTA DE TITULO\n" + lo_conta.is_nome_cedente + "\nVENCIMENTO "
			+ ( lo_conta.id_vencimento_data == null ? "" : lo_conta.id_vencimento_data.toString( "dd/MM/yyyy" ) ) + "\nVALOR R$ " + ( lo_conta.in_valor == null ? "" : VeSNumber.format( lo_conta.in_valor, "#,##0.00" ) );
		return new DalbeTorTransacaoKeyword( ao_resposta ).toString();
	}

	/** CMC7 (30 dígitos): o 8º é o DV (módulo 10) dos dígitos 9-18, o 19º o de banco e agência, o 30º o da conta. */
	private static boolean Cmc7Verificar( String as_cmc7 )
	{
		return as_cmc7.length() == 30 && as_cmc7.chars().allMatch( Character::isDigit ) && as_cmc7.substring( 7, 8 ).equals( VeSUtil.Digito10Calcular( as_cmc7.substring( 8, 18 ) ) )
			&& as_cmc7.substring( 18, 19 ).equals( VeSUtil.Digito10Calcular( as_cmc7.substring( 0, 7 ) ) ) && as_cmc7.substring( 29 ).equals( VeSUtil.Digito10Calcular( as_cmc7.substring( 19, 29 ) ) );
	}

	/**
	 * Conta Boleto Gerar: o boleto (banco 999) do pagador, valor e vencimento da conta, nosso número = NSU; código de barras e linha
	 * digitável na conta da resposta; devolve o boleto em HTML.
	 */
	private static String BoletoGerar( DalbeTorTransacao ao_resposta )
	{
		final DalbeTorTransacao.TransacaoConta lo_conta = ao_resposta.TransacaoContaUltimoGet();
		final long ln_dias = ChronoUnit.DAYS.between( LocalDate.of( 1997, 10, 7 ), LocalDate.parse( lo_conta.id_vencimento_data.toString( "yyyy-MM-dd" ) ) );
		final String ls_fator_valor = String.format( "%04d%010d", ln_dias > 9999 ? ( ln_dias - 1000 ) % 9000 + 1000 : ln_dias, lo_conta.in_valor.movePointRight( 2 ).longValue() );
		final String ls_livre = VeSString.Align( ao_resposta.in_nsu.toString(), 25, 2, "0" ), ls_inicio = "9999";
		final int ln_dv = Integer.parseInt( VeSUtil.Digito11Calcular( ls_inicio + ls_fator_valor + ls_livre ) );
		lo_conta.is_codigo_barra = ls_inicio + ( ln_dv == 0 ? 1 : ln_dv ) + ls_fator_valor + ls_livre;
		final String ls_1 = ls_inicio + ls_livre.substring( 0, 5 ), ls_2 = ls_livre.substring( 5, 15 ), ls_3 = ls_livre.substring( 15 );
		lo_conta.is_linha_digitavel = ls_1 + VeSUtil.Digito10Calcular( ls_1 ) + ls_2 + VeSUtil.Digito10Calcular( ls_2 ) + ls_3 + VeSUtil.Digito10Calcular( ls_3 ) + ( ln_dv == 0 ? 1 : ln_dv ) + ls_fator_valor;
		return "<html><body><h3>BOLETO - STAND-IN DO V$PAGUESERVER</h3><table border=\"1\">"
			+ "<tr><td>Pagador</td><td>" + Texto( lo_conta.is_nome_pagador ) + " - " + Texto( lo_conta.is_cpf_cnpj_pagador ) + "</td></tr>"
			+ "<tr><td>Vencimento</td><td>" + lo_conta.id_vencimento_data.toString( "dd/MM/yyyy" ) + "</td></tr>"
			+ "<tr><td>Valor</td><td>R$ " + VeSNumber.format( lo_conta.in_valor, "#,##0.00" ) + "</td></tr>"
			+ "<tr><td>Nosso número</td><td>" + ao_resposta.in_nsu + "</td></tr>"
			+ "<tr><td>Linha digitável</td><td>" + lo_conta.is_linha_digitavel + "</td></tr></table></body></html>";
	}

	//==============================================================================================================
	// Consultas sobre as transações aprovadas

	private List<DalbeTorTransacao> ListaGet( String as_situacao )
	{
		final List<DalbeTorTransacao> lo_lista = new ArrayList<DalbeTorTransacao>();
		for ( DalbeTorTransacao lo_transacao : io_lst_transacao )
			if ( as_situacao.equals( io_mp_situacao.get( lo_transacao.in_sequencial ) ) )
				lo_lista.add( lo_transacao );
		return lo_lista;
	}

	/**
	 * A transação da lista: com navegação (DalbeTorWindowNavigator: 1 última, 2 anterior, 3 próxima, 4 primeira), a partir da de
	 * sequencial an_atual (ou da última); sem navegação, a de NSU an_nsu, ou a última. null = nenhuma.
	 */
	private static DalbeTorTransacao Procurar( List<DalbeTorTransacao> ao_lista, VeSInteger an_nsu, VeSInteger an_atual, VeSInteger an_navegacao )
	{
		final int ln_navegacao = an_navegacao == null ? 0 : an_navegacao.intValue();
		if ( ln_navegacao == 0 && an_nsu != null )
		{
			for ( DalbeTorTransacao lo_transacao : ao_lista )
				if ( Igual( an_nsu, lo_transacao.in_nsu ) )
					return lo_transacao;
			return null;
		}
		if ( ao_lista.isEmpty() )
			return null;
		int ln_indice = ao_lista.size() - 1;
		for ( int ln_1 = 0; ln_1 < ao_lista.size() && ln_navegacao != 0; ln_1++ )
			if ( Igual( an_atual, ao_lista.get( ln_1 ).in_sequencial ) )
				ln_indice = ln_1;
		switch ( ln_navegacao )
		{
			case 1:
				return ao_lista.get( ao_lista.size() - 1 );
			case 2:
				return ao_lista.get( Math.max( 0, ln_indice - 1 ) );
			case 3:
				return ao_lista.get( Math.min( ao_lista.size() - 1, ln_indice + 1 ) );
			case 4:
				return ao_lista.get( 0 );
			default:
				return ao_lista.get( ln_indice );
		}
	}

	/** A transação pendente de sequencial an_sequencial; null = não há. */
	private DalbeTorTransacao PendenteGet( VeSInteger an_sequencial )
	{
		for ( DalbeTorTransacao lo_pendente : ListaGet( PENDENTE ) )
			if ( Igual( an_sequencial, lo_pendente.in_sequencial ) )
				return lo_pendente;
		return null;
	}

	/** Transaction Consult: a transação pendente procurada, ou a consulta sem transação (segunda via null). */
	private DalbeTorTransactionConsult Consultar( DalbeTorTransactionConsult ao_consulta )
	{
		final DalbeTorTransacao lo_pendente = Procurar( ListaGet( PENDENTE ), ao_consulta.in_transacao_nsu, ao_consulta.in_sequencial, ao_consulta.in_navegacao_opcao );
		final boolean lb = lo_pendente != null;
		ao_consulta.in_sequencial = lb ? lo_pendente.in_sequencial : null;
		ao_consulta.id_transacao_inicio = lb ? lo_pendente.id_transacao_inicio : null;
		ao_consulta.in_transacao_nsu = lb ? lo_pendente.in_nsu : null;
		ao_consulta.in_transacao_nsu_rede = lb ? lo_pendente.in_nsu_rede : null;
		ao_consulta.is_transacao_comprovante_via2 = lb ? lo_pendente.is_comprovante_segunda_via : null;
		ao_consulta.is_rede = lb ? lo_pendente.is_rede : null;
		ao_consulta.is_tipo_cartao = lb && lo_pendente.TransacaoCartaoGet() != null ? lo_pendente.TransacaoCartaoGet().is_tipo : null;
		ao_consulta.is_administrador = lb && lo_pendente.TransacaoCartaoGet() != null ? lo_pendente.TransacaoCartaoGet().is_administradora : null;
		ao_consulta.is_produto = lb ? lo_pendente.is_transacao_produto : null;
		ao_consulta.is_pagamento = lb ? lo_pendente.is_pagamento : null;
		ao_consulta.is_financiado = lb ? lo_pendente.is_financiado : null;
		ao_consulta.in_valor = lb ? lo_pendente.in_valor : null;
		ao_consulta.in_parcela = lb ? lo_pendente.in_parcelas : null;
		ao_consulta.is_autorizacao = lb ? lo_pendente.is_autorizacao : null;
		return ao_consulta;
	}

	/** Pending Update: confirma ou desfaz (is_transacao_acao) a pendente de sequencial in_sequencial; false = não está pendente. */
	private Boolean PendenteAtualizar( DalbeTorTransactionConsult ao_consulta )
	{
		final DalbeTorTransacao lo_pendente = PendenteGet( ao_consulta.in_sequencial );
		if ( lo_pendente != null )
			io_mp_situacao.put( lo_pendente.in_sequencial, "CONFIRMAR".equalsIgnoreCase( ao_consulta.is_transacao_acao ) || ACAO_CONFIRMAR.toString().equals( ao_consulta.is_transacao_acao ) ? CONFIRMADA : DESFEITA );
		return lo_pendente != null;
	}

	//==============================================================================================================
	// Senha, OS, Atualizar, GetLog

	/** Change Password: {usuário, perfil, estabelecimento, nova senha} -> {sucesso, mensagem}. */
	private ArrayList<Object> SenhaAlterar( ArrayList<String> ao_pedido )
	{
		final boolean lb_usuario = Texto( is_usuario ).equalsIgnoreCase( ao_pedido.get( 0 ) );
		if ( lb_usuario )
			is_senha = ao_pedido.get( 3 );
		return new ArrayList<Object>( Arrays.asList( lb_usuario, lb_usuario ? "Senha alterada" : "Usuário desconhecido" ) );
	}

	/** Consultar OS: sem sequenciais, a lista (uma ordem); com eles, o comprovante da ordem. */
	private DalbeTorOSConsult OSConsultar( DalbeTorOSConsult ao_consulta )
	{
		if ( ao_consulta.in_sequencial == null )
			return new DalbeTorOSConsult( is_estabelecimento, is_loja, is_terminal, ao_consulta.is_rede, ao_consulta.is_rede_versao, new VeSInteger[] { VeSInteger.ONE }, new VBIDatetime[] { new VBIDatetime() },
				new String[] { Texto( ao_consulta.is_rede ) }, null );
		ao_consulta.is_comprovante = "ORDEM DE SERVICO " + ao_consulta.in_sequencial[ 0 ] + "\r\n" + is_estabelecimento + " " + is_loja + " " + is_terminal + "\r\nSTAND-IN DO V$PAGUESERVER - TESTE\r\n";
		return ao_consulta;
	}

	/** Atualizar: a parte do arquivo is_atualizacao_arquivo a partir da posição pedida; a última leva o MD5. */
	private DalbeTorUpdate Atualizar( DalbeTorUpdate ao_pedido ) throws Exception
	{
		final DalbeTorUpdate lo_resposta = new DalbeTorUpdate();
		if ( Texto( is_atualizacao_arquivo ).isEmpty() )
			return lo_resposta;
		final byte[] lh_arquivo = VBIFile.FileToByte( is_atualizacao_arquivo );
		final int ln_inicio = Math.max( 0, ao_pedido.io_resources[ 0 ].in_resource_position );
		final int ln_fim = Math.min( lh_arquivo.length, ln_inicio + PARTE );
		final byte[] lh_md5 = ln_fim == lh_arquivo.length ? VBISecurity.MD5Compute( is_atualizacao_arquivo ) : null;
		if ( lh_md5 != null && ib_atualizacao_md5_errado )
			lh_md5[ 0 ] ^= 1;
		lo_resposta.io_resources = new DalbeTorUpdate.ResourceToUpdate[] { lo_resposta.new ResourceToUpdate( ao_pedido.io_resources[ 0 ].is_resource_path, null, new VBIDatetime(), lh_arquivo.length, ln_fim,
			Arrays.copyOfRange( lh_arquivo, ln_inicio, ln_fim ), 0, false, lh_md5, null ) };
		return lo_resposta;
	}

	/** GetLog: guarda a parte recebida e, se o arquivo não terminou, pede a parte seguinte (sem resposta ao serviço). */
	private Serializable LogReceber( VSPagueFileLogGet ao_parte ) throws Exception
	{
		final DalbeTorUpdate.ResourceToUpdate lo_parte = ao_parte.FileGet().io_resources[ 0 ];
		// a primeira parte (posição até PARTE) recomeça o arquivo
		final Path lo_arquivo = LogPastaGet().resolve( lo_parte.is_resource_path );
		Files.write( lo_arquivo, lo_parte.ih_resource_data, StandardOpenOption.CREATE, lo_parte.in_resource_position <= PARTE ? StandardOpenOption.TRUNCATE_EXISTING : StandardOpenOption.APPEND );
		if ( lo_parte.ih_resource_md5 == null && lo_parte.in_resource_position < lo_parte.in_resource_total_size )
		{
			lo_parte.ih_resource_data = null;
			Enviar( DalbeTorClientUtil.SERVICE_LOG_GET, new VSPagueFileLogGet( ao_parte.FileGet(), lo_parte.is_resource_path, ao_parte.TerminalLocationGet() ) );
		}
		else
			System.out.println( "log recebido de " + ao_parte.TerminalLocationGet() + ": " + lo_arquivo + " (" + Files.size( lo_arquivo ) + " bytes)" );
		return null;
	}

	private static boolean Igual( VeSInteger an_1, VeSInteger an_2 )
	{
		return an_1 != null && an_2 != null && an_1.compareTo( an_2 ) == 0;
	}

	private static String Texto( String as_texto )
	{
		return as_texto == null ? "" : as_texto;
	}
}
