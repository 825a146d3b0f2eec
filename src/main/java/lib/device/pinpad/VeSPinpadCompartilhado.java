package lib.device.pinpad;

import java.awt.EventQueue;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lib.VBIMain;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VeSCommConnectScript;
import lib.device.DeviceProgressCallback;
import lib.device.VBIDevicePinpad;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;

/**
 * Driver compartilhado de PIN-pad ABECS ("Biblioteca Compartilhada" em Java).<br>
 * Cada funcao PP_* corresponde a um comando ABECS enviado pelo VeSComm recebido
 * (serial, TCP ou o socket da automacao no modo driver).
 *
 * <pre>
 * ENLACE
 *   Comando/resposta: SYN(16h) + DADOS + ETB(17h) + CRC(2 bytes, MSB primeiro).
 *   CRC-16 polinomio 1021h, valor inicial 0000h, sem reflexao, calculado sobre DADOS + ETB.
 *   DADOS em ASCII (20h-7Eh; o DEX usa tambem CR 0Dh); valores binarios vao em hexadecimal.
 *   Nao ha escape de bytes: o receptor toma os 2 bytes seguintes ao primeiro ETB como CRC.
 *   Ao receber um comando o PIN-pad responde ACK(06h) (CRC ok) ou NAK(15h) (CRC errado):
 *   o comando e reenviado ate 3 vezes (NAK ou sem ACK em 2 s).
 *   Depois o PIN-pad envia a resposta; com CRC errado a aplicacao envia NAK (ate 3 vezes)
 *   e o PIN-pad a reenvia; com CRC correto nada e enviado.
 *   CAN(18h) enviado pela aplicacao aborta o comando em andamento; o PIN-pad responde EOT(04h).
 *   Tempo de resposta: 10 s nos comandos imediatos; sem limite nos bloqueantes
 *   (GCR, GOC, FNC, GPN, GKY, RMC, CKE, CHP), que terminam pela resposta ou por CAN/EOT.
 *
 * COMANDO:  CMD_ID(3 letras) [+ CMD_LEN(3 dec) + CMD_DATA]          (sem dados: so o CMD_ID)
 * RESPOSTA: RSP_ID(3, igual ao CMD_ID) + RSP_STAT(3 dec) [+ RSP_LEN(3 dec) + RSP_DATA]
 *   RSP_STAT 002 (notificacao): RSP_DATA e uma mensagem ao operador; outra resposta segue.
 *   Codigos de retorno (RSP_STAT), padrao ABECS:
 *   000 OK/[ENTRA] 004-007 [F1]-[F4] 008 [LIMPA] 010 chamada invalida 011 parametro invalido
 *   012 tempo esgotado 013 [ANULA] 015 nao aberto 017 modelo invalido 019 parametro obrigatorio
 *   020 versao de tabela difere 021 erro nas tabelas 022 sem aplicacao 040 erro interno
 *   041 erro na tarja 042 chave ausente 043 cartao removido 044 senha bloqueada 045 estouro
 *   046 erro de criptografia 050-052 SAM 060 cartao mudo 061 erro no cartao 062 cartao invalido
 *   063 bloqueado 064 nao autorizado 065 vencido 066 erro de estrutura 067 invalidado
 *   068 com problemas 069 dados invalidos 070 aplicacao indisponivel 071 aplicacao nao autorizada
 *   072 sem saldo 073 limite excedido 074 nao efetivo 075 moeda invalida 076 fallback
 *   080 varios CTLS 081 erro de comunicacao CTLS 082 CTLS invalidado 083 CTLS com problemas
 *   084 aplicacao CTLS indisponivel 085 aplicacao CTLS nao autorizada 086 verificar no
 *   dispositivo movel 087 trocar a interface.
 *
 * COMANDOS (N = numero com zeros a esquerda, A = texto com brancos a direita, H = hexadecimal;
 *           "LLL+X" = tamanho de X em 3 digitos seguido de X)
 *   OPN  -                                      -> -
 *   CLO  MSG A32 (2 linhas de 16)               -> -
 *   DSP  MSG A32                                -> -
 *   DEX  MSG (linhas separadas por CR)          -> -
 *   GKY  -                                      -> - (a tecla e o RSP_STAT)
 *   RMC  MSG A32                                -> -
 *   GIN  ACQIDX N2 (00 = geral)
 *        00: MNAME A20, MODEL A19 ("modelo;memoria"), CTLSSUP A1 ('C' = sem contato),
 *            SOVER A20, SPECVER A4 ("1.08"), MANVER A16, SERNUM A20
 *        nn: ACQNAM A20, APPVERS A13, KRNVERS A4, RFU A3 [+ informacao proprietaria]
 *   GIX  (ABECS 2.x) 0001 = lista de tags; resposta em tags (mapa de chaves 8030-8036)
 *   GTS  ACQIDX N2                              -> TABVER A10 ("ddMMyyyyNN")
 *   TLI  ACQIDX N2, TABVER A10                  -> -
 *   TLR  NREC N2, registros (cada um ja com o seu tamanho N3 no inicio)  -> -
 *   TLE  -                                      -> -
 *   CKE  KEY N1, MAG N1, ICC N1, CTLS N1        -> EVENT N2 (00 tecla, 01 tarja, 02 ICC inserido,
 *        03 ICC removido, 04 CTLS), KEY N2 (codigo de retorno da tecla),
 *        TRK1LEN N2 + TRK1 A76, TRK2LEN N2 + TRK2 A37, TRK3LEN N3 + TRK3 A104
 *   GCR  ACQIDXREQ N2 (00 = todas), APPTYPREQ N2 (99 = todos), AMOUNT N12 (centavos),
 *        DATE N6 (yyMMdd), TIME N6 (HHmmss), TABVER A10, QTDAPP N2 + QTDAPP x (ACQ N2 + REC N2),
 *        CTLSON N1
 *        -> CARDTYPE N2 (00 tarja, 01 TIBC v1, 02 TIBC v3, 03 EMV, 04 Easy-Entry,
 *           05 sem contato simulando tarja, 06 EMV sem contato), STATCHIP N1 (0 ok,
 *           1 erro no chip, 2 chip sem aplicacao), APPTYPE N2, ACQIDX N2, RECIDX N2,
 *           TRK1LEN N2 + TRK1 A76 ("B" PAN "^" NOME "^" AAMM SVC ...),
 *           TRK2LEN N2 + TRK2 A37 (PAN "=" AAMM SVC ...), TRK3LEN N3 + TRK3 A104,
 *           PANLEN N2 + PAN A19, PANSEQNO N2, APPLABEL A16, SRVCODE N3, CHNAME A26,
 *           CARDEXP N6 (yyMMdd), ISSCNTRY N3, LLL+ACQRD
 *   GOC  AMOUNT N12, CASHBACK N12, EXCLIST N1, CONNECT N1 (1 = online obrigatorio), METHOD N1,
 *        KEYIDX N2, WKENC H32, RISKMAN N1, FLRLIMIT H8, TPBRS N2, TVBRS H8, MTPBRS N2,
 *        LLL+ACQPRM, LLL+TAGS (H, lista de tags EMV a devolver)
 *        -> DECISION N1 (0 aprovada offline, 1 negada offline, 2 online), SIGNAT N1,
 *           PINOFF N1, ERRPINOFF N1, PBLKDOFF N1, PINONL N1, PINBLK H16, KSN H20,
 *           LLL+EMVDATA (H, TLV), LLL+ACQRD
 *   FNC  COMMST N1 (0 = comunicou com a rede), ISSMODE N1 (1 = emissor full grade), ARC A2,
 *        LLL+ISSRSP (H, TLV do emissor), LLL+ACQPRM, LLL+TAGS (H)
 *        -> DECISION N1 (0 aprovada, 1 negada pelo cartao, 2 nao aceita),
 *           LLL+ISR (H, resultado dos scripts), LLL+EMVDATA (H, TLV), LLL+ACQRD
 *   GPN  METHOD N1 (0 MK/WK DES, 1 MK/WK 3DES, 2 DUKPT DES, 3 DUKPT 3DES), KEYIDX N2,
 *        WKENC H32, PANLEN N2 + PAN A19, ENTRIES N1 + ENTRIES x (MIN N2, MAX N2, MSG A32)
 *        -> PINBLK H16, KSN H20
 *   ENB  METHOD N1, KEYIDX N2, WKENC H32, DATA H16   -> ENCDATA H16, KSN H20
 *   GDU  KEYIDX N2, METHOD N1                  -> KSN H20
 *   GEN  ACQIDX N2, CMD A2, dados              -> dados (o "02" devolve LLL + TLV em hexadecimal)
 *   CNG  parametro (ex.: "069F3303E0F8C8")     -> -
 *   CHP  OPER N1 (1 = APDU: APDU em H; 2 = verificar senha offline: MODO A1, REF A1, MSG A32)
 *        -> LLL+RAPDU (H, termina em SW1SW2)
 *   PRT  texto (linhas separadas por CR)        -> -   (extensao: PIN-pad com impressora)
 *   ABECS 2.x (tags): MLI {0025 nome, 0026 tipo N2 (01 PNG, 02 JPG, 03 GIF) + tamanho N9},
 *        MLR {000F dados em H}, MLE, DSI {0025}, DMF {0025},
 *        GCD {001B mensagem, 000D min, 000E max, 000C tempo} -> {8066 digitado}
 * </pre>
 */
@SuppressWarnings("deprecation")
public class VeSPinpadCompartilhado extends VBIDevicePinpad
{
	protected static final Logger LOGGER = LoggerFactory.getLogger(VeSPinpadCompartilhado.class);

	// Caracteres de controle do enlace ABECS
	private static final byte SYN = 0x16;
	private static final byte ETB = 0x17;
	private static final byte ACK = 0x06;
	private static final byte NAK = 0x15;
	private static final byte EOT = 0x04;
	private static final byte CAN = 0x18;

	private static final int IN_TENTATIVAS = 3;
	private static final long IN_ACK_TIMEOUT = 2000L;
	private static final long IN_RESPOSTA_TIMEOUT = 10000L;
	private static final long IN_RECEBER_FATIA = 200L;

	/**
	 * Redes adquirentes pelo indice ABECS (00 = informacoes gerais do PIN-pad).
	 */
	public static final String[] REDES = {
		"Geral", "Rede 01", "Rede 02", "Rede 03", "Rede 04", "Rede 05", "Rede 06", "Rede 07", "Rede 08", "Rede 09", "Rede 10",
		"Rede 11", "Rede 12", "Rede 13", "Rede 14", "Rede 15", "Rede 16", "Rede 17", "Rede 18", "Rede 19", "Rede 20",
		"Rede 21", "Rede 22", "Rede 23", "Rede 24", "Rede 25", "Rede 26", "Rede 27", "Rede 28", "Rede 29", "Rede 30"
	};

	// Tipos de cartao (GCR_CARDTYPE)
	public static final VeSDecimal CARTAO_TIPO_MAGNETIC = new VeSDecimal(0L);
	public static final VeSDecimal CARTAO_TIPO_TIBC_V1 = new VeSDecimal(1L);
	public static final VeSDecimal CARTAO_TIPO_TIBC_V3 = new VeSDecimal(2L);
	public static final VeSDecimal CARTAO_TIPO_EMV = new VeSDecimal(3L);
	public static final VeSDecimal CARTAO_TIPO_EASY_ENTRY = new VeSDecimal(4L);
	public static final VeSDecimal CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR = new VeSDecimal(5L);
	public static final VeSDecimal CARTAO_TIPO_EMV_CONTACTLESS = new VeSDecimal(6L);

	/**
	 * Tipos de cartao indexados pelo codigo ABECS.
	 */
	public static final VeSDecimal[] CARTAO_TIPO_GRUPO = {
		CARTAO_TIPO_MAGNETIC, CARTAO_TIPO_TIBC_V1, CARTAO_TIPO_TIBC_V3, CARTAO_TIPO_EMV,
		CARTAO_TIPO_EASY_ENTRY, CARTAO_TIPO_CHIP_CONTACTLESS_MAGNETIC_SIMULATOR, CARTAO_TIPO_EMV_CONTACTLESS
	};

	// Nacionalidade (1o digito do service code)
	public static final VeSInteger CARTAO_NACIONALIDADE_INVALIDA = new VeSInteger(-1L);
	private static final VeSInteger CARTAO_NACIONALIDADE_INTERNACIONAL = new VeSInteger(1L);
	public static final VeSInteger CARTAO_NACIONALIDADE_INTERNACIONAL_COM_CHIP_EMV = new VeSInteger(2L);
	private static final VeSInteger CARTAO_NACIONALIDADE_NACIONAL = new VeSInteger(5L);
	public static final VeSInteger CARTAO_NACIONALIDADE_NACIONAL_COM_CHIP_EMV = new VeSInteger(6L);

	// Autorizacao (2o digito do service code)
	public static final VeSInteger CARTAO_AUTORIZACAO_TIPO_INVALIDO = new VeSInteger(-1L);
	private static final VeSInteger CARTAO_AUTORIZACAO_TIPO_NORMAL = new VeSInteger(0L);
	private static final VeSInteger CARTAO_AUTORIZACAO_TIPO_EMISSOR = new VeSInteger(2L);
	private static final VeSInteger CARTAO_AUTORIZACAO_TIPO_EMISSOR_EXCETO_ACORDO = new VeSInteger(4L);

	// Coleta de senha (3o digito do service code)
	public static final VeSInteger PIN_COLLECT_INVALID = new VeSInteger(-1L);
	public static final VeSInteger PIN_COLLECT_NEVER = new VeSInteger(0L);
	public static final VeSInteger PIN_COLLECT_MANDATORY = new VeSInteger(1L);
	private static final VeSInteger PIN_COLLECT_OPTIONAL = new VeSInteger(2L);

	// Codigos de erro de leitura das trilhas
	protected static final int CODE_PORTABLE_NAME_INVALID = 1;
	protected static final int CODE_NO_SEPARATOR = 2;
	protected static final int CODE_NUMBER_NOT_FOUND_TRACK1 = 3;

	/**
	 * Retorno de progresso (janela ou automacao).
	 */
	protected final DeviceProgressCallback io_wnd_progress;

	/**
	 * Codigos de retorno ABECS indexados pelo codigo.
	 */
	protected final VeSPinpadReturnCode[] io_return_code = new VeSPinpadReturnCode[100];

	/**
	 * Codigo de retorno do ultimo comando (nulo enquanto sem resposta).
	 */
	public VeSPinpadReturnCode io_rc;

	/**
	 * Mensagem da ultima excecao gerada pelo PIN-pad.
	 */
	public String is_message_exception;

	/**
	 * Mensagem exibida no PIN-pad ao fechar (nula = nome e versao da aplicacao).
	 */
	protected String is_message_pinpad;

	// Informacoes do PIN-pad (GIN)
	public String is_pinpad_fabricante_nome;
	public String is_pinpad_hardware_modelo;
	public String is_pinpad_hardware_memoria;
	public String is_pinpad_firmware_versao;
	public String is_pinpad_especificacao_versao;
	public String is_pinpad_aplicacao_versao;
	public String is_pinpad_numero_serie;
	public boolean ib_pinpad_hardware_contactless;

	// Informacoes das aplicacoes das redes (GIN nn), separadas por ";"
	public String is_rede_nome;
	public String is_rede_aplicacao_versao;
	public String is_rede_kernel_versao;

	/**
	 * Resposta do GIN de cada rede (indice ABECS; 0 = geral).
	 */
	public String[] is_rede_adquirente_informacao_proprietaria = new String[REDES.length];

	/**
	 * Mapa de chaves: [0 MK DES, 1 MK 3DES, 2 DUKPT DES, 3 DUKPT 3DES][0 senha, 1 dados][indice].
	 */
	public Boolean[][][] ib_chave_mapa;

	// Tabelas carregadas (indice ABECS da rede)
	public String[][] is_rede_parametro_aid;
	public VBIDatetime[] id_rede_versao;

	// Dados do cartao
	public VeSDecimal in_cartao_tipo;
	public String is_cartao_numero;
	public String is_cartao_trilha1;
	public String is_cartao_trilha2;
	public String is_cartao_trilha3;
	public String is_cartao_nome;
	public String is_cartao_aplicacao_titulo;
	public VBIDatetime id_cartao_validade;
	public VBIDatetime id_cartao_aplicacao_expiracao_data;
	public VeSInteger in_cartao_service_code;
	public VeSInteger in_cartao_rede_adquirente;
	public VeSInteger in_cartao_registro_indice;
	public VeSInteger in_pan_sequence_number;
	public VeSInteger in_cartao_country_issuer;
	public String is_cartao_rede_adquirente_informacao;
	public int in_cartao_aplicacao_tipo;
	public int in_cartao_chip_leitura_situacao;
	public int in_cartao_tarja_leitura_situacao;
	/** 0 = leitura sem contato disponivel; 9 = indisponivel. */
	public int in_cartao_contactless_situacao = 9;
	public Boolean ib_cartao_auc_informacao_domestic_cashback_allowed;

	// Dados da transacao
	public VeSDecimal in_transacao_valor;
	public VeSDecimal in_transacao_valor_saque;
	public VeSDecimal in_transacao_cryptograph_mode;
	public VeSDecimal in_transacao_masterkey_dukpt_indice;
	public byte[] ih_transacao_informacao_criptografada;
	/** KSN pelo [indice da chave][modo - 2]. */
	public byte[][][] ih_transacao_chave_criptografica_identificacao = new byte[100][2][];
	public byte[] ih_transacao_comando_generico_resposta;
	public byte[] ih_transacao_tag_mandatory_optional;
	public byte[] ih_transacao_issuer_script_results;
	public int in_transacao_resposta_goonchip;
	public int in_transacao_resposta_finishchip;
	public boolean ib_transacao_comprovante_assinar;
	public boolean ib_transacao_senha_offline_verificada;
	public boolean ib_transacao_senha_online_verificar;
	public boolean ib_transacao_senha_invalida_bloqueada;
	public int in_transacao_senha_invalida_digitada;
	public boolean ib_transacao_senha_dispositivo_movel_verificada;

	// Resultado do ultimo comando direto ao chip
	public String ih_chip_comando_resposta;
	public String is_chip_comando_codigo_sw1sw2;

	private final boolean ib_visivel;

	// Bytes recebidos ainda nao tratados
	private byte[] ih_recebido = new byte[0];

	// Comando em andamento e pedido de abort
	private volatile boolean ib_processando;
	/**
	 * Both flags are volatile because PP_Abort and the Swing key dispatcher read and set them from
	 * threads other than the one inside Transmitir.
	 */
	private volatile boolean ib_abortado;

	/**
	 * Construtor do PIN-pad.
	 *
	 * @param ab_visible       Mostra o progresso ao operador.
	 * @param ao_comm          Comunicacao com o PIN-pad.
	 * @param ao_wnd_progress  Retorno de progresso.
	 */
	public VeSPinpadCompartilhado(boolean ab_visible, VeSComm ao_comm, DeviceProgressCallback ao_wnd_progress)
	{
		super(ao_comm);

		ib_visivel = ab_visible;
		io_wnd_progress = ao_wnd_progress;

		// One return code is built per RSP_STAT from 000 to 099. Key events from CKE reuse them
		// through RetornoGet.
		for (int ln_1 = 0; ln_1 < io_return_code.length; ln_1++)
			io_return_code[ln_1] = RetornoCriar(ln_1);
	}

	/* =========================================================================
	   Conexao
	   ========================================================================= */

	/**
	 * Abre a porta do PIN-pad.
	 */
	@Override
	public void Connect(VeSCommConnectScript ao_connect_script) throws VeSPinpadCompartilhadoException
	{
		try
		{
			super.Connect(ao_connect_script);
		}
		catch (Exception ex)
		{
			// Any failure opening the port is reported as a port error.
			throw new VeSPinpadCompartilhadoPortErrorException(ex);
		}
		// Leftover bytes from a previous session are dropped so they are not parsed as the first
		// reply.
		ih_recebido = new byte[0];
	}

	/**
	 * Verifica se ha PIN-pad na porta: abre a comunicacao e le as informacoes gerais.
	 */
	public void PP_Teste_Comunicacao() throws VeSPinpadCompartilhadoException
	{
		try
		{
			if (!Connected())
				Connect(null);

			SendReceive("OPN".getBytes(StandardCharsets.ISO_8859_1));
			PP_GetInfo(0);
		}
		catch (VeSPinpadCompartilhadoException ex)
		{
			// On any failure the port is closed, so the next attempt starts with a new connection.
			// Only GIN 00 is read.
			Disconnect();
			throw ex;
		}
	}

	/**
	 * Abre o PIN-pad (OPN) e le as suas informacoes.
	 */
	public void PP_Open() throws Exception
	{
		if (!Connected())
			Connect(null);

		SendReceive("OPN".getBytes(StandardCharsets.ISO_8859_1));
		PP_GetInfo();
	}

	/**
	 * Fecha o PIN-pad, exibindo a mensagem de repouso.
	 */
	public void PP_Close() throws Exception
	{
		PP_Close_Internal();
	}

	protected void PP_Close_Internal() throws VeSPinpadCompartilhadoException
	{
		// A null is_message_pinpad means the default idle message, built from the application name
		// and version.
		String ls_mensagem = is_message_pinpad != null ? is_message_pinpad : IdleMessageDefault();

		SendReceive(ComandoMontar("CLO", DisplayFormatar(ls_mensagem)), false);
		RetornoVerificar();
	}

	public String IdleMessageGet()
	{
		return is_message_pinpad;
	}

	public void IdleMessageSet(String as_message)
	{
		is_message_pinpad = as_message;
	}

	private static String IdleMessageDefault()
	{
		try
		{
			return VeSString.Align(VBIMain.ApplicationNameGet(), 16, 3) + "\n" + VeSString.Align("v" + VBIMain.ApplicationVersionGet(), 16, 3);
		}
		catch (RuntimeException ex)
		{
			return ""; // sem aplicacao iniciada
		}
	}

	/* =========================================================================
	   Informacoes
	   ========================================================================= */

	public void PP_GetInfo() throws VeSPinpadCompartilhadoException
	{
		PP_GetInfo(true);
	}

	/**
	 * Le as informacoes gerais, as das redes (se ab_todas) e o mapa de chaves.
	 */
	public void PP_GetInfo(boolean ab_todas) throws VeSPinpadCompartilhadoException
	{
		PP_GetInfo(0);

		// With ab_todas, GIN 01 to 30 follow GIN 00, 31 commands in all. The key map is read last
		// because KeymapLoad depends on SPECVER from GIN 00.
		for (int ln_rede = 1; ab_todas && ln_rede < REDES.length; ln_rede++)
			PP_GetInfo(ln_rede);

		KeymapLoad();
	}

	/**
	 * GIN de um indice: 0 = informacoes gerais, nn = aplicacao da rede nn.
	 */
	public void PP_GetInfo(int an_rede) throws VeSPinpadCompartilhadoException
	{
		// The two-argument form is used so that an acquirer without an application does not throw.
		// Only GIN 00 checks the return code, below.
		byte[] lh_resposta = SendReceive(ComandoMontar("GIN", String.format("%02d", an_rede)), false);

		if (an_rede > 0)
		{
			// Rede sem aplicacao: registro em branco com o codigo de retorno no RFU
			PP_GetInfo_Rede_Desmontar(an_rede - 1, io_rc.io_exception == null ? lh_resposta : (VeSString.Align("", 37, 1) + String.format("%03d", io_rc.io_exception.in_code)).getBytes(StandardCharsets.ISO_8859_1));
			return;
		}

		RetornoVerificar();
		Leitor lo_leitor = new Leitor(lh_resposta);
		String[] ls_modelo;

		// Fields sit at fixed offsets: MNAME 20, MODEL 19, CTLSSUP 1, SOVER 20, SPECVER 4, MANVER
		// 16, SERNUM 20. A short reply leaves the missing fields as "".
		is_pinpad_fabricante_nome = lo_leitor.Texto(20);
		// MODEL has the form "modelo;memoria". The limit of 2 keeps any later ';' inside the
		// memory part; without a ';' the memory is "".
		ls_modelo = lo_leitor.Texto(19).split(";", 2);
		is_pinpad_hardware_modelo = ls_modelo[0].trim();
		is_pinpad_hardware_memoria = ls_modelo.length > 1 ? ls_modelo[1].trim() : "";
		// 'C' in CTLSSUP, in either case, means contactless support. It also sets
		// in_cartao_contactless_situacao to 0 or 9 below.
		ib_pinpad_hardware_contactless = "C".equalsIgnoreCase(lo_leitor.Texto(1));
		is_pinpad_firmware_versao = lo_leitor.Texto(20);
		is_pinpad_especificacao_versao = lo_leitor.Texto(4);
		is_pinpad_aplicacao_versao = lo_leitor.Texto(16);
		is_pinpad_numero_serie = lo_leitor.Texto(20);

		in_cartao_contactless_situacao = ib_pinpad_hardware_contactless ? 0 : 9;
	}

	/**
	 * Desmonta o GIN da rede (an_1 + 1): ACQNAM A20, APPVERS A13, KRNVERS A4, RFU A3, ...
	 */
	protected void PP_GetInfo_Rede_Desmontar(int an_1, byte[] ah_receive_buffer)
	{
		StringBuilder ls_nome = new StringBuilder(), ls_versao = new StringBuilder(), ls_kernel = new StringBuilder();

		// an_1 is zero-based, so the reply is stored in slot an_1 + 1 and slot 0 is never written
		// here. Indexes past the array are ignored.
		if (an_1 + 1 < is_rede_adquirente_informacao_proprietaria.length)
			is_rede_adquirente_informacao_proprietaria[an_1 + 1] = new String(ah_receive_buffer, StandardCharsets.ISO_8859_1);

		// Refaz as listas com as redes que tem aplicacao
		for (int ln_1 = 1; ln_1 < is_rede_adquirente_informacao_proprietaria.length; ln_1++)
		{
			// The lists are rebuilt from every stored reply. They therefore stay in acquirer order
			// whatever order GIN was sent in, and the three ";" lists keep matching positions. An
			// entry with an empty name is left out of all three.
			if (is_rede_adquirente_informacao_proprietaria[ln_1] == null)
				continue;

			Leitor lo_leitor = new Leitor(is_rede_adquirente_informacao_proprietaria[ln_1].getBytes(StandardCharsets.ISO_8859_1));
			String ls_rede = lo_leitor.Texto(20);

			if (ls_rede.isEmpty())
				continue;

			ls_nome.append(ls_nome.length() > 0 ? ";" : "").append(ls_rede);
			ls_versao.append(ls_versao.length() > 0 ? ";" : "").append(lo_leitor.Texto(13));
			ls_kernel.append(ls_kernel.length() > 0 ? ";" : "").append(lo_leitor.Texto(4));
		}

		is_rede_nome = ls_nome.toString();
		is_rede_aplicacao_versao = ls_versao.toString();
		is_rede_kernel_versao = ls_kernel.toString();
	}

	/**
	 * Carrega o mapa de chaves. So o ABECS 2.x informa as chaves presentes (GIX 8030-8036);
	 * no 1.x as posicoes ficam nulas (desconhecidas).
	 */
	protected void KeymapLoad()
	{
		// A new array replaces the old one even when GIX fails, so a map read from another PIN-pad
		// never survives. On 1.x, or after a failure, every position is null.
		Boolean[][][] lb_chave_mapa = new Boolean[4][2][100];

		if (EspecificacaoVersaoGet() >= 2.0)
		{
			try
			{
				TreeMap<String, String> lo_tags = new TreeMap<String, String>();

				// Tag 0001 lists the map tags to return, 8030 to 8036, one per [type][use] slot
				// below. DUKPT DES has only a PIN map (8034), so [2][1] always stays null.
				lo_tags.put("0001", "8030803180328033803480358036");
				lo_tags = VBIPinpadAbecs.Desmontar(SendReceive(ComandoMontar("GIX", VBIPinpadAbecs.Montar(lo_tags))));

				ChaveMapaPreencher(lb_chave_mapa[0][0], lo_tags.get("8030"));
				ChaveMapaPreencher(lb_chave_mapa[0][1], lo_tags.get("8031"));
				ChaveMapaPreencher(lb_chave_mapa[1][0], lo_tags.get("8032"));
				ChaveMapaPreencher(lb_chave_mapa[1][1], lo_tags.get("8033"));
				ChaveMapaPreencher(lb_chave_mapa[2][0], lo_tags.get("8034"));
				ChaveMapaPreencher(lb_chave_mapa[3][0], lo_tags.get("8035"));
				ChaveMapaPreencher(lb_chave_mapa[3][1], lo_tags.get("8036"));
			}
			catch (Exception ex)
			{
				LOGGER.warn("Mapa de chaves do PIN-pad indisponivel: " + VeSException.MessageGet(ex));
			}
		}

		ib_chave_mapa = lb_chave_mapa;
	}

	private static void ChaveMapaPreencher(Boolean[] ab_mapa, String as_mapa)
	{
		// Each character stands for one key index: '1' means present and any other character means
		// absent. Indexes past the string, or past 100, stay null (unknown).
		for (int ln_1 = 0; as_mapa != null && ln_1 < as_mapa.length() && ln_1 < ab_mapa.length; ln_1++)
			ab_mapa[ln_1] = as_mapa.charAt(ln_1) == '1';
	}

	/**
	 * Mapa de chaves legivel (uma linha por tipo de chave).
	 */
	public String MapaChaveGet()
	{
		String[] ls_tipo = {"MK DES", "MK 3DES", "DUKPT DES", "DUKPT 3DES"};
		StringBuilder lo_mapa = new StringBuilder();

		for (int ln_1 = 0; ib_chave_mapa != null && ln_1 < ib_chave_mapa.length; ln_1++)
			for (int ln_2 = 0; ln_2 < ib_chave_mapa[ln_1].length; ln_2++)
			{
				lo_mapa.append(ls_tipo[ln_1]).append(ln_2 == 0 ? " PIN : " : " DATA: ");
				for (Boolean lb_chave : ib_chave_mapa[ln_1][ln_2])
					lo_mapa.append(lb_chave == null ? '?' : lb_chave ? '1' : '0');
				lo_mapa.append('\n');
			}

		return lo_mapa.length() > 0 ? lo_mapa.toString() : null;
	}

	/**
	 * @return Se ha a chave (nulo = desconhecido).
	 */
	public Boolean MapaChaveGet(int an_tipo, int an_uso, int an_indice)
	{
		// an_tipo must be 0 to 3, an_uso 0 to 1 and an_indice 0 to 99. Any other value throws
		// ArrayIndexOutOfBoundsException.
		return ib_chave_mapa == null ? null : ib_chave_mapa[an_tipo][an_uso][an_indice];
	}

	private double EspecificacaoVersaoGet()
	{
		try
		{
			// SPECVER "1.08" parses to 1.08. A missing or unparsable value gives 0 and is treated
			// as 1.x.
			return Double.parseDouble(is_pinpad_especificacao_versao.trim());
		}
		catch (Exception ex)
		{
			return 0;
		}
	}

	/* =========================================================================
	   Tabelas
	   ========================================================================= */

	/**
	 * Carrega as tabelas EMV (AID, chaves publicas e certificados revogados) das redes
	 * cuja versao no PIN-pad (GTS) difere da informada.
	 *
	 * @param ad_rede_versao             Versao das tabelas por rede (indice ABECS).
	 * @param as_rede_parametro_aid      Registros de AID por rede.
	 * @param as_rede_chave_publica      Registros de chave publica por rede.
	 * @param as_rede_certificado_revogado Registros de certificado revogado por rede.
	 */
	public void TabelasCarregar(VBIDatetime[] ad_rede_versao, String[][] as_rede_parametro_aid, String[][] as_rede_chave_publica, String[][] as_rede_certificado_revogado)
			throws VeSPinpadCompartilhadoException
	{
		id_rede_versao = ad_rede_versao;
		is_rede_parametro_aid = as_rede_parametro_aid;

		// Index 0 is general information, not an acquirer, and ACQIDX has two digits, so only
		// acquirers 1 to 99 are loaded. An acquirer with no version or no records is skipped.
		for (int ln_rede = 1; ad_rede_versao != null && ln_rede < ad_rede_versao.length && ln_rede < 100; ln_rede++)
		{
			String[] ls_registros = (String[]) VeSUtil.ArrayConcatenate(Linha(as_rede_parametro_aid, ln_rede), VeSUtil.ArrayConcatenate(Linha(as_rede_chave_publica, ln_rede), Linha(as_rede_certificado_revogado, ln_rede)));

			if (ad_rede_versao[ln_rede] == null || ls_registros.length == 0)
				continue;

			String ls_rede = String.format("%02d", ln_rede), ls_versao = ad_rede_versao[ln_rede].toString("ddMMyyyySS");

			// Tables are sent only when the version reported by GTS differs. Map_Table_Version is
			// updated either way.
			if (!ls_versao.equals(new Leitor(SendReceive(ComandoMontar("GTS", ls_rede))).Texto(10)))
			{
				Progresso("Carregando tabelas da rede " + ls_rede);

				SendReceive(ComandoMontar("TLI", ls_rede + ls_versao));

				StringBuilder ls_dados = new StringBuilder();
				int ln_quantidade = 0;
				for (String ls_registro : ls_registros)
				{
					// A record that already starts with three digits is taken as carrying its N3
					// length; any other record gets one. A 200-character record becomes "200" +
					// record, 203 characters.
					String ls_item = ls_registro.length() >= 3 && ls_registro.substring(0, 3).matches("[0-9]{3}") ? ls_registro : String.format("%03d", ls_registro.length()) + ls_registro;

					// A TLR is sent before adding a record that would pass 99 records (NREC N2) or
					// 999 characters of CMD_DATA, counting the 2-digit NREC. Four 203-character
					// items use 2 + 812 = 814; a fifth would reach 1017, so the four go first.
					if (ln_quantidade > 0 && (ln_quantidade == 99 || 2 + ls_dados.length() + ls_item.length() > 999))
					{
						SendReceive(ComandoMontar("TLR", String.format("%02d", ln_quantidade) + ls_dados));
						ls_dados.setLength(0);
						ln_quantidade = 0;
					}
					ls_dados.append(ls_item);
					ln_quantidade++;
				}
				// At least one record is pending here, since an acquirer with no records was
				// skipped. A single item longer than 997 characters, length prefix included,
				// cannot fit, and ComandoMontar throws.
				SendReceive(ComandoMontar("TLR", String.format("%02d", ln_quantidade) + ls_dados));
				SendReceive("TLE".getBytes(StandardCharsets.ISO_8859_1));
			}

			if (ln_rede < Map_Table_Version.length)
				Map_Table_Version[ln_rede] = ad_rede_versao[ln_rede];
		}
	}

	private static String[] Linha(String[][] as_tabela, int an_linha)
	{
		// A null table, a short table or a null row all give an empty array. Null records inside a
		// row are removed.
		return as_tabela != null && an_linha < as_tabela.length && as_tabela[an_linha] != null ? (String[]) VeSUtil.ArrayNullRemove(as_tabela[an_linha]) : new String[0];
	}

	/* =========================================================================
	   Visor e teclado
	   ========================================================================= */

	/**
	 * Exibe uma mensagem de 2 linhas de 16 colunas (DSP).
	 */
	public void PP_Display(String as_message) throws VeSPinpadCompartilhadoException
	{
		String ls_mensagem = DisplayFormatar(as_message);

		// Observers receive the caller's text, not the padded 32-character form.
		Notificar(as_message);
		SendReceive(ComandoMontar("DSP", ls_mensagem));
	}

	/**
	 * Exibe uma mensagem de varias linhas, separadas por CR ou LF (DEX).
	 */
	public void PP_DisplayEx(String as_message) throws VeSPinpadCompartilhadoException
	{
		// DEX receives the text with accents removed and breaks turned into CR. No centering or
		// width limit is applied here.
		String ls_mensagem = VeSString.AcentoTirar(as_message == null ? "" : as_message).replace("\r\n", "\r").replace('\n', '\r');

		Notificar(as_message);
		SendReceive(ComandoMontar("DEX", ls_mensagem));
	}

	/**
	 * Formata a mensagem para o DSP: 2 linhas de 16 colunas, centralizadas. Quebras
	 * de linha por LF ou CR; texto sem quebra e quebrado a cada 16 caracteres.
	 */
	public String DisplayFormatar(String as_message)
	{
		String[] ls_linhas = Linhas(as_message, 16);

		// Only the first two lines are used, each forced to 16 columns. A null or empty message
		// gives two blank lines.
		return Centralizar(ls_linhas.length > 0 ? ls_linhas[0] : "", 16) + Centralizar(ls_linhas.length > 1 ? ls_linhas[1] : "", 16);
	}

	/**
	 * Formata a mensagem para o DEX com o tamanho do visor.
	 */
	public String DisplayFormatarEx(String as_message)
	{
		return DisplayFormatarEx(as_message, Visor_Linhas, Visor_Colunas);
	}

	/**
	 * Formata a mensagem para o DEX: ate an_visor_linhas linhas centralizadas em
	 * an_visor_colunas colunas, separadas por CR.
	 */
	public String DisplayFormatarEx(String as_pinpad_message, VeSInteger an_visor_linhas, VeSInteger an_visor_colunas)
	{
		// Null columns default to 16, and null lines means there is no line limit.
		int ln_colunas = an_visor_colunas != null ? an_visor_colunas.intValue() : 16;
		String[] ls_linhas = Linhas(as_pinpad_message, ln_colunas);
		StringBuilder lo_mensagem = new StringBuilder();

		for (int ln_1 = 0; ln_1 < ls_linhas.length && (an_visor_linhas == null || ln_1 < an_visor_linhas.intValue()); ln_1++)
			lo_mensagem.append(ln_1 > 0 ? "\r" : "").append(Centralizar(ls_linhas[ln_1], ln_colunas));

		return lo_mensagem.toString();
	}

	private static String[] Linhas(String as_message, int an_colunas)
	{
		String ls_texto = VeSString.AcentoTirar(as_message == null ? "" : as_message).replace("\r\n", "\n").replace('\r', '\n');

		// Text without any break but wider than the display is cut every an_colunas characters:
		// "APROXIME INSIRA OU PASSE" (24) becomes "APROXIME INSIRA " and "OU PASSE". Text that has
		// breaks is split on them only.
		if (ls_texto.indexOf('\n') < 0 && ls_texto.length() > an_colunas)
		{
			// Sem quebra: corta a cada linha do visor
			String[] ls_linhas = new String[(ls_texto.length() + an_colunas - 1) / an_colunas];
			for (int ln_1 = 0; ln_1 < ls_linhas.length; ln_1++)
				ls_linhas[ln_1] = ls_texto.substring(ln_1 * an_colunas, Math.min(ls_texto.length(), (ln_1 + 1) * an_colunas));
			return ls_linhas;
		}

		// The limit -1 keeps trailing empty lines, so "A\n" gives two lines.
		return ls_texto.split("\n", -1);
	}

	private static String Centralizar(String as_linha, int an_colunas)
	{
		// Lines at or over the width are cut, not trimmed. Shorter lines are trimmed before
		// alignment.
		return as_linha.length() >= an_colunas ? as_linha.substring(0, an_colunas) : VeSString.Align(as_linha.trim(), an_colunas, 3);
	}

	/**
	 * Exibe a mensagem ao cliente e aguarda uma tecla (GKY); a tecla fica em io_rc.
	 *
	 * @param as_message_operator Mensagem ao operador.
	 * @param as_message_client   Mensagem no PIN-pad.
	 */
	public void PP_GetKey(String as_message_operator, String as_message_client) throws Exception
	{
		Progresso(as_message_operator);

		if (as_message_client != null)
			PP_Display(as_message_client);

		SendReceive("GKY".getBytes(StandardCharsets.ISO_8859_1), true);
		RetornoVerificar();
	}

	/**
	 * Aguarda um evento (tecla, tarja, chip ou sem contato) do PIN-pad.
	 */
	public void PP_GetChekEvent(String as_screen_message, VeSInteger an_key_pressed, VeSInteger an_card_magnetic_read, VeSInteger an_card_chip_read, VeSInteger an_card_contactless_read)
			throws VeSPinpadCompartilhadoException
	{
		PP_GetChekEvent(as_screen_message, null, an_key_pressed, an_card_magnetic_read, an_card_chip_read, an_card_contactless_read);
	}

	/**
	 * Aguarda um evento do PIN-pad exibindo antes a mensagem as_pinpad_message.
	 */
	public void PP_GetChekEvent(String as_screen_message, String as_pinpad_message, VeSInteger an_key_pressed, VeSInteger an_card_magnetic_read, VeSInteger an_card_chip_read, VeSInteger an_card_contactless_read)
			throws VeSPinpadCompartilhadoException
	{
		in_cartao_tipo = null;

		PP_GetChekEvent_Internal(as_screen_message, as_pinpad_message, an_key_pressed, an_card_magnetic_read, an_card_chip_read, an_card_contactless_read);
	}

	protected void PP_GetChekEvent_Internal(String as_screen_message, String as_pinpad_message, VeSInteger an_key_pressed, VeSInteger an_card_magnetic_read, VeSInteger an_card_chip_read, VeSInteger an_card_contactless_read)
			throws VeSPinpadCompartilhadoException
	{
		Progresso(as_screen_message);

		if (as_pinpad_message != null)
			PP_Display(as_pinpad_message);

		// Each flag is one digit. Digito keeps the last digit of a positive value and sends "0"
		// for null, zero or negative, so a null argument disables that event.
		byte[] lh_resposta = SendReceive(ComandoMontar("CKE", Digito(an_key_pressed) + Digito(an_card_magnetic_read) + Digito(an_card_chip_read) + Digito(an_card_contactless_read)), true);
		RetornoVerificar();
		PP_ChekEvent_BufferDesformatar(lh_resposta);
	}

	/**
	 * Desmonta o evento do CKE.
	 */
	protected void PP_ChekEvent_BufferDesformatar(byte[] ah_buffer) throws VeSPinpadCompartilhadoException
	{
		Leitor lo_leitor = new Leitor(ah_buffer);
		int ln_evento = lo_leitor.Numero(2), ln_tecla = lo_leitor.Numero(2);

		switch (ln_evento)
		{
			case 0: // tecla
				// For a key event the key replaces io_rc. RetornoVerificar has already run, so an
				// [ANULA] pressed here leaves an exception in io_rc without throwing it.
				io_rc = RetornoGet(ln_tecla);
				break;

			case 1: // tarja
				in_cartao_tipo = CARTAO_TIPO_MAGNETIC;
				TrilhasLer(lo_leitor);
				// A swipe with all three tracks empty counts as a read error:
				// in_cartao_tarja_leitura_situacao becomes 1.
				if (is_cartao_trilha1 == null && is_cartao_trilha2 == null && is_cartao_trilha3 == null)
				{
					in_cartao_tarja_leitura_situacao = 1;
					throw new VeSPinpadCompartilhadoMagneticCardDataErrorException("ERRO DE LEITURA TENTE NOVAMENTE\n\nErro de leitura do cartão magnético");
				}
				in_cartao_tarja_leitura_situacao = 0;
				is_cartao_numero = PanTrilhaGet();
				break;

			case 2: // chip inserido
				in_cartao_tipo = CARTAO_TIPO_EMV;
				break;

			// After a removal event in_cartao_tipo stays null, because PP_GetChekEvent cleared it.
			case 3: // chip removido
				LOGGER.info("PP_GetChekEvent: cartao com chip removido");
				break;

			case 4: // sem contato
				in_cartao_tipo = CARTAO_TIPO_EMV_CONTACTLESS;
				break;

			default:
				throw new VeSPinpadCompartilhadoException("PP_GetChekEvent: evento (" + ln_evento + ") invalido");
		}
	}

	/* =========================================================================
	   Cartao
	   ========================================================================= */

	/**
	 * Le o cartao (GCR).
	 *
	 * @param as_operator_message           Mensagem ao operador.
	 * @param an_transaction_value          Valor da transacao.
	 * @param an_application_type           Tipo de aplicacao (99 = todos).
	 * @param an_acquirer                   Indice ABECS da rede (0 = todas).
	 * @param as_acquirer_aplication_index  Aplicacoes aceitas, cada uma rede N2 + registro N2.
	 */
	public void PP_GetCard(String as_operator_message, VeSDecimal an_transaction_value, VeSInteger an_application_type, VeSInteger an_acquirer, String[] as_acquirer_aplication_index)
			throws VeSPinpadCompartilhadoException
	{
		// All card fields are cleared before the read, so a failed GCR leaves no data from the
		// previous card. The country is reset to ZERO, not null.
		in_cartao_tipo = null;
		is_cartao_numero = is_cartao_trilha1 = is_cartao_trilha2 = is_cartao_trilha3 = null;
		is_cartao_nome = is_cartao_aplicacao_titulo = is_cartao_rede_adquirente_informacao = null;
		id_cartao_validade = id_cartao_aplicacao_expiracao_data = null;
		in_cartao_service_code = in_pan_sequence_number = null;
		in_cartao_country_issuer = VeSInteger.ZERO;
		in_cartao_chip_leitura_situacao = in_cartao_tarja_leitura_situacao = in_cartao_aplicacao_tipo = 0;
		ib_cartao_auc_informacao_domestic_cashback_allowed = null;

		Progresso(as_operator_message);

		PP_GetCard_Internal(as_operator_message, an_transaction_value, an_application_type, an_acquirer, as_acquirer_aplication_index);
	}

	protected void PP_GetCard_Internal(String as_operator_message, VeSDecimal an_transaction_value, VeSInteger an_application_type, VeSInteger an_acquirer, String[] as_acquirer_aplication_index)
			throws VeSPinpadCompartilhadoException
	{
		VBIDatetime ld_agora = new VBIDatetime();
		String[] ls_aplicacoes = as_acquirer_aplication_index != null ? as_acquirer_aplication_index : new String[0];
		int ln_rede = an_acquirer != null ? an_acquirer.intValue() : 0;
		StringBuilder lo_dados = new StringBuilder();

		// For all acquirers, all application types and 12.34, CMD_DATA starts with "00" + "99" +
		// "000000001234", followed by the local date and time.
		lo_dados.append(String.format("%02d", ln_rede));
		lo_dados.append(String.format("%02d", an_application_type != null ? an_application_type.intValue() : 99));
		lo_dados.append(Centavos(an_transaction_value));
		lo_dados.append(ld_agora.toString("yyMMdd")).append(ld_agora.toString("HHmmss"));
		lo_dados.append(TabelaVersaoGet(ln_rede));
		lo_dados.append(String.format("%02d", ls_aplicacoes.length));
		for (String ls_aplicacao : ls_aplicacoes)
			lo_dados.append(VeSString.Align(ls_aplicacao, 4, 2, "0"));
		// CTLSON is "1" only when GIN 00 reported contactless hardware and
		// in_cartao_contactless_situacao is not 9.
		lo_dados.append(ib_pinpad_hardware_contactless && in_cartao_contactless_situacao != 9 ? "1" : "0");

		byte[] lh_resposta = SendReceive(ComandoMontar("GCR", lo_dados.toString()), true);
		RetornoVerificar();
		PP_GetCard_BufferDesformatar(lh_resposta);
	}

	/**
	 * Desmonta a resposta do GCR nos dados do cartao.
	 */
	protected void PP_GetCard_BufferDesformatar(byte[] ah_buffer) throws VeSPinpadCompartilhadoException
	{
		Leitor lo_leitor = new Leitor(ah_buffer);
		// Numero reads a non-numeric field as 0, so a garbled CARDTYPE reads as magnetic. Only
		// values outside 0 to 6 throw.
		int ln_tipo = lo_leitor.Numero(2);

		if (ln_tipo < 0 || ln_tipo >= CARTAO_TIPO_GRUPO.length)
			throw new VeSPinpadCompartilhadoException("Tipo de cartão (" + ln_tipo + ") inválido");

		// Card types are compared with ==, so in_cartao_tipo must always hold one of the
		// CARTAO_TIPO_* instances taken from this array.
		in_cartao_tipo = CARTAO_TIPO_GRUPO[ln_tipo];
		in_cartao_chip_leitura_situacao = lo_leitor.Numero(1);
		in_cartao_aplicacao_tipo = lo_leitor.Numero(2);
		in_cartao_rede_adquirente = new VeSInteger((long) lo_leitor.Numero(2));
		in_cartao_registro_indice = new VeSInteger((long) lo_leitor.Numero(2));
		TrilhasLer(lo_leitor);

		// PAN is a 19-character field cut to PANLEN. When the reply has no PAN, it is taken from
		// the tracks.
		String ls_pan = lo_leitor.Variavel(2, 19);
		int ln_sequencia = lo_leitor.Numero(2);
		String ls_titulo = lo_leitor.Texto(16);
		String ls_service_code = lo_leitor.Texto(3);
		String ls_nome = lo_leitor.Texto(26);
		String ls_validade = lo_leitor.Texto(6);
		int ln_pais = lo_leitor.Numero(3);

		is_cartao_rede_adquirente_informacao = Nulo(lo_leitor.Variavel(3, -1));
		is_cartao_numero = ls_pan.isEmpty() ? PanTrilhaGet() : ls_pan;
		// PANSEQNO is kept null for a swiped card.
		in_pan_sequence_number = in_cartao_tipo == CARTAO_TIPO_MAGNETIC ? null : new VeSInteger((long) ln_sequencia);
		is_cartao_aplicacao_titulo = Nulo(ls_titulo);
		// A service code such as "020" is stored as 20. ServiceCodeDigito pads it back to three
		// digits.
		in_cartao_service_code = ls_service_code.matches("[0-9]{3}") ? new VeSInteger(ls_service_code) : null;
		is_cartao_nome = Nulo(ls_nome);
		in_cartao_country_issuer = new VeSInteger((long) ln_pais);

		// Both expiry fields share the same object. An invalid yyMMdd leaves both null.
		if (VBIDatetime.Datetime(ls_validade, "yyMMdd"))
			id_cartao_validade = id_cartao_aplicacao_expiracao_data = new VBIDatetime(ls_validade, "yyMMdd");

		// This check runs after every field is set, so the tracks read remain available when it
		// throws.
		if (is_cartao_numero == null && in_cartao_tipo == CARTAO_TIPO_MAGNETIC)
			throw new VeSPinpadCompartilhadoMagneticCardDataErrorException("ERRO DE LEITURA TENTE NOVAMENTE\n\nErro de leitura do cartão magnético");
	}

	// TRK1LEN N2 + TRK1 A76, TRK2LEN N2 + TRK2 A37, TRK3LEN N3 + TRK3 A104
	private void TrilhasLer(Leitor ao_leitor)
	{
		// Each track occupies its fixed width (76, 37, 104) whatever its length prefix says. An
		// empty track becomes null.
		is_cartao_trilha1 = Nulo(ao_leitor.Variavel(2, 76));
		is_cartao_trilha2 = Nulo(ao_leitor.Variavel(2, 37));
		is_cartao_trilha3 = Nulo(ao_leitor.Variavel(3, 104));
	}

	// PAN da trilha 2 (antes do '=') ou da trilha 1 (entre o 'B' e o '^')
	private String PanTrilhaGet()
	{
		// The track 2 PAN ends at '=', which must not be the first character. For track 1 the
		// leading format code is skipped, and '^' must come after at least one PAN character.
		if (is_cartao_trilha2 != null && is_cartao_trilha2.indexOf('=') > 0)
			return is_cartao_trilha2.substring(0, is_cartao_trilha2.indexOf('='));

		if (is_cartao_trilha1 != null && is_cartao_trilha1.indexOf('^') > 1)
			return is_cartao_trilha1.substring(1, is_cartao_trilha1.indexOf('^')).trim();

		return null;
	}

	private String TabelaVersaoGet(int an_rede)
	{
		VBIDatetime ld_versao = null;

		// Acquirer 0 takes the newest version among all entries, index 0 included. Any other
		// acquirer takes only its own entry. With no versions loaded, "0000000000" is sent.
		for (int ln_1 = 0; id_rede_versao != null && ln_1 < id_rede_versao.length; ln_1++)
			if (id_rede_versao[ln_1] != null && (ln_1 == an_rede || (an_rede == 0 && (ld_versao == null || id_rede_versao[ln_1].After(ld_versao)))))
				ld_versao = id_rede_versao[ln_1];

		return ld_versao != null ? ld_versao.toString("ddMMyyyySS") : "0000000000";
	}

	/**
	 * Aguarda a remocao do cartao (RMC).
	 */
	public void PP_RemoveCard(String as_video_message, String as_pinpad_message) throws Exception
	{
		String ls_mensagem = as_pinpad_message != null ? as_pinpad_message : "RETIRE O CARTAO";

		Progresso(as_video_message);
		Notificar(ls_mensagem);

		SendReceive(ComandoMontar("RMC", DisplayFormatar(ls_mensagem)), true);
		RetornoVerificar();
	}

	/* =========================================================================
	   Chip EMV
	   ========================================================================= */

	/**
	 * Processa o chip (GOC): gerenciamento de risco, senha e decisao do cartao.
	 */
	public void PP_GoOnChip(VeSDecimal an_transacao_valor, VeSDecimal an_transacao_valor_saque, boolean ab_cartao_lista_negra, boolean ab_transacao_offline_permitida, boolean ab_senha_verificar_obrigatorio, VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice, byte[] ah_workingkey, boolean ab_risk_manage, VeSDecimal an_terminal_floor_limit, VeSInteger an_target_percentage, VeSDecimal an_threshold_value, VeSInteger an_target_percentage_maximum, String as_rede_adquirente_informacao, byte[] ah_transacao_tag_mandatory, byte[] ah_transacao_tag_optional)
			throws Exception
	{
		CriptografiaConsistir(an_cryptograph_mode, an_masterkey_dukpt_indice, ah_workingkey);

		in_transacao_valor = an_transacao_valor;
		in_transacao_valor_saque = an_transacao_valor_saque;
		// The GOC result is preset to 1 (declined offline) and the flags are cleared, so a GOC
		// that throws leaves no result from the previous transaction.
		in_transacao_resposta_goonchip = 1;
		in_transacao_senha_invalida_digitada = 0;
		ib_transacao_comprovante_assinar = ib_transacao_senha_offline_verificada = ib_transacao_senha_online_verificar = false;
		ib_transacao_senha_invalida_bloqueada = ib_transacao_senha_dispositivo_movel_verificada = false;
		ih_transacao_informacao_criptografada = ih_transacao_tag_mandatory_optional = null;
		// a senha online do chip é cifrada como no GPN: o modo e o índice valem para o bloco e o KSN da resposta
		in_transacao_cryptograph_mode = new VeSDecimal(an_cryptograph_mode);
		in_transacao_masterkey_dukpt_indice = new VeSDecimal(an_masterkey_dukpt_indice);

		// Mode and index are stored before the exchange because PP_GoOnChip_BufferDesformatar
		// calls KsnGuardar, which reads them.
		PP_GoOnChip_Internal(an_transacao_valor, an_transacao_valor_saque, ab_cartao_lista_negra, ab_transacao_offline_permitida, ab_senha_verificar_obrigatorio, an_cryptograph_mode, an_masterkey_dukpt_indice, ah_workingkey, ab_risk_manage, an_terminal_floor_limit, an_target_percentage, an_threshold_value, an_target_percentage_maximum, as_rede_adquirente_informacao, ah_transacao_tag_mandatory, ah_transacao_tag_optional);
	}

	protected void PP_GoOnChip_Internal(VeSDecimal an_transacao_valor, VeSDecimal an_transacao_valor_saque, boolean ab_cartao_lista_negra, boolean ab_transacao_offline_permitida, boolean ab_senha_verificar_obrigatorio, VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice, byte[] ah_workingkey, boolean ab_risk_manage, VeSDecimal an_terminal_floor_limit, VeSInteger an_target_percentage, VeSDecimal an_threshold_value, VeSInteger an_target_percentage_maximum, String as_rede_adquirente_informacao, byte[] ah_transacao_tag_mandatory, byte[] ah_transacao_tag_optional)
			throws VeSPinpadCompartilhadoException
	{
		StringBuilder lo_dados = new StringBuilder();
		// Optional tags come first, then the mandatory ones, sent together as one hexadecimal TAGS
		// field.
		byte[] lh_tags = (byte[]) VeSUtil.ArrayConcatenate(ah_transacao_tag_optional != null ? ah_transacao_tag_optional : new byte[0], ah_transacao_tag_mandatory != null ? ah_transacao_tag_mandatory : new byte[0]);

		lo_dados.append(Centavos(an_transacao_valor)).append(Centavos(an_transacao_valor_saque));
		// CONNECT is inverted: offline allowed sends "0", and "1" forces online.
		lo_dados.append(ab_cartao_lista_negra ? "1" : "0").append(ab_transacao_offline_permitida ? "0" : "1");
		lo_dados.append(Digito(an_cryptograph_mode)).append(String.format("%02d", an_masterkey_dukpt_indice.intValue())).append(WorkingkeyHexa(ah_workingkey));
		lo_dados.append(ab_risk_manage ? "1" : "0");
		// The floor limit and threshold go as hexadecimal cents: 50.00 becomes 5000, sent as
		// "00001388".
		lo_dados.append(Hexa8(an_terminal_floor_limit)).append(String.format("%02d", an_target_percentage != null ? an_target_percentage.intValue() : 0));
		lo_dados.append(Hexa8(an_threshold_value)).append(String.format("%02d", an_target_percentage_maximum != null ? an_target_percentage_maximum.intValue() : 0));
		lo_dados.append(Variavel(as_rede_adquirente_informacao)).append(Variavel(VeSUtil.ByteToHexa(lh_tags)));

		byte[] lh_resposta = SendReceive(ComandoMontar("GOC", lo_dados.toString()), true);
		RetornoVerificar();
		PP_GoOnChip_BufferDesformatar(lh_resposta);
	}

	/**
	 * Desmonta a resposta do GOC.
	 */
	protected void PP_GoOnChip_BufferDesformatar(byte[] ah_buffer) throws VeSPinpadCompartilhadoException
	{
		Leitor lo_leitor = new Leitor(ah_buffer);
		String ls_pin, ls_ksn, ls_tags;

		in_transacao_resposta_goonchip = lo_leitor.Numero(1);
		ib_transacao_comprovante_assinar = lo_leitor.Numero(1) == 1;
		ib_transacao_senha_offline_verificada = lo_leitor.Numero(1) == 1;
		in_transacao_senha_invalida_digitada = lo_leitor.Numero(1);
		ib_transacao_senha_invalida_bloqueada = lo_leitor.Numero(1) == 1;
		ib_transacao_senha_online_verificar = lo_leitor.Numero(1) == 1;
		ls_pin = lo_leitor.Texto(16);
		ls_ksn = lo_leitor.Texto(20);
		ls_tags = lo_leitor.Variavel(3, -1);

		// The PIN block and KSN are kept only when the card asked for online PIN. The block must
		// also be non-empty.
		ih_transacao_informacao_criptografada = ib_transacao_senha_online_verificar && !ls_pin.isEmpty() ? VeSUtil.HexaToByte(ls_pin) : null;
		if (ib_transacao_senha_online_verificar)
			KsnGuardar(ls_ksn);
		ih_transacao_tag_mandatory_optional = ls_tags.isEmpty() ? null : VeSUtil.HexaToByte(ls_tags);
	}

	/**
	 * Finaliza o processamento do chip com a resposta da rede (FNC).
	 */
	public void PP_FinishChip(boolean ab_cartao_issuer_emvfullgrade, boolean ab_transacao_rede_comunicacao, String as_transacao_resposta_rede, byte[] ah_transacao_tag_mandatory_optional, byte[] ah_transacao_tag_final, String as_rede_adquirente_informacao, VeSInteger an_comando_timeout)
			throws Exception
	{
		// The result is preset to 1 (declined by the card) and the outputs are cleared, so a
		// failed FNC leaves no stale decision.
		in_transacao_resposta_finishchip = 1;
		ih_transacao_issuer_script_results = null;
		ih_transacao_tag_mandatory_optional = null;

		PP_FinishChip_Internal(ab_cartao_issuer_emvfullgrade, ab_transacao_rede_comunicacao, as_transacao_resposta_rede, ah_transacao_tag_mandatory_optional, ah_transacao_tag_final, as_rede_adquirente_informacao, an_comando_timeout);
	}

	protected void PP_FinishChip_Internal(boolean ab_cartao_issuer_emvfullgrade, boolean ab_transacao_rede_comunicacao, String as_transacao_resposta_rede, byte[] ah_transacao_tag_mandatory_optional, byte[] ah_transacao_tag_final, String as_rede_adquirente_informacao, VeSInteger an_comando_timeout)
			throws VeSPinpadCompartilhadoException
	{
		StringBuilder lo_dados = new StringBuilder();

		// COMMST is inverted: "0" means the network was reached.
		lo_dados.append(ab_transacao_rede_comunicacao ? "0" : "1").append(ab_cartao_issuer_emvfullgrade ? "1" : "0");
		lo_dados.append(VeSString.Align(as_transacao_resposta_rede, 2, 2, "0"));
		lo_dados.append(Variavel(ah_transacao_tag_mandatory_optional != null ? VeSUtil.ByteToHexa(ah_transacao_tag_mandatory_optional) : ""));
		lo_dados.append(Variavel(as_rede_adquirente_informacao));
		// The final tag list is required; a null or empty list throws before anything is sent.
		lo_dados.append(Variavel(VeSUtil.ByteToHexa(TagConsistir(ah_transacao_tag_final, "Tags Final"))));

		byte[] lh_resposta = SendReceive(ComandoMontar("FNC", lo_dados.toString()), true);
		RetornoVerificar();
		PP_FinishChip_BufferDesformatar(lh_resposta);
	}

	/**
	 * Desmonta a resposta do FNC.
	 */
	protected void PP_FinishChip_BufferDesformatar(byte[] ah_buffer) throws VeSPinpadCompartilhadoException
	{
		Leitor lo_leitor = new Leitor(ah_buffer);
		String ls_scripts, ls_tags;

		in_transacao_resposta_finishchip = lo_leitor.Numero(1);
		ls_scripts = lo_leitor.Variavel(3, -1);
		ls_tags = lo_leitor.Variavel(3, -1);

		ih_transacao_issuer_script_results = ls_scripts.isEmpty() ? null : VeSUtil.HexaToByte(ls_scripts);
		ih_transacao_tag_mandatory_optional = ls_tags.isEmpty() ? null : VeSUtil.HexaToByte(ls_tags);
	}

	/**
	 * Altera um parametro EMV do PIN-pad (CNG).
	 */
	public void PP_ChangeParameter(String as_parameter) throws VeSPinpadCompartilhadoException
	{
		SendReceive(ComandoMontar("CNG", as_parameter));
	}

	/* Comandos diretos ao chip (CHP): resposta em ih_chip_comando_resposta e SW1SW2 em
	   is_chip_comando_codigo_sw1sw2 */

	public void PP_ChipSelect(String as_aid) throws VeSPinpadCompartilhadoException
	{
		ChipApdu("00A40400", as_aid, true);
	}

	public void PP_ChipGetProcessingOptions(String as_pdol) throws VeSPinpadCompartilhadoException
	{
		ChipApdu("80A80000", as_pdol, true);
	}

	public void PP_ChipReadRecord(String as_registro, String as_sfi) throws VeSPinpadCompartilhadoException
	{
		ChipApdu("00B2" + as_registro + as_sfi, null, true);
	}

	public void PP_ChipGetData(String as_tag) throws VeSPinpadCompartilhadoException
	{
		ChipApdu("80CA" + VeSString.Align(as_tag, 4, 2, "0"), null, true);
	}

	public void PP_ChipGeneratAC(String as_referencia, String as_dados) throws VeSPinpadCompartilhadoException
	{
		ChipApdu("80AE" + as_referencia + "00", as_dados, true);
	}

	public void PP_ChipExternalAuthenticate(String as_dados) throws VeSPinpadCompartilhadoException
	{
		ChipApdu("00820000", as_dados, false);
	}

	/**
	 * Executa um comando de script do emissor (APDU completo da tag 86).
	 */
	public void PP_ChipUpdateAddData(String as_apdu) throws VeSPinpadCompartilhadoException
	{
		ChipComandoExecutar("1" + as_apdu);
	}

	/**
	 * Coleta a senha no PIN-pad e a verifica no cartao (VERIFY).
	 *
	 * @param as_modo       0 = senha em claro, 1 = cifrada.
	 * @param as_referencia Referencia da senha no cartao.
	 * @param as_mensagem   Mensagem de coleta (32 caracteres).
	 */
	public void PP_ChipPinVerify(String as_modo, String as_referencia, String as_mensagem) throws VeSPinpadCompartilhadoException
	{
		Notificar(as_mensagem);
		// The fields are fixed-width: mode 1, reference 1, message 32 with accents removed.
		ChipComandoExecutar("2" + VeSString.Align(as_modo, 1, 1) + VeSString.Align(as_referencia, 1, 1) + VeSString.Align(VeSString.AcentoTirar(as_mensagem), 32, 1));
	}

	private void ChipApdu(String as_cabecalho, String as_dados, boolean ab_le)
			throws VeSPinpadCompartilhadoException
	{
		String ls_apdu = as_cabecalho;

		// Lc is the byte count of the hexadecimal data, so 14 hex digits give "07". Null or empty
		// data sends no Lc.
		if (as_dados != null && !as_dados.isEmpty())
			ls_apdu += String.format("%02X", as_dados.length() / 2) + as_dados;
		// Le "00" asks for all available response data.
		if (ab_le)
			ls_apdu += "00";

		ChipComandoExecutar("1" + ls_apdu);

		// 61xx: ha mais dados a obter com GET RESPONSE
		if (is_chip_comando_codigo_sw1sw2.startsWith("61"))
			ChipComandoExecutar("1" + "00C00000" + is_chip_comando_codigo_sw1sw2.substring(2));
	}

	private void ChipComandoExecutar(String as_dados) throws VeSPinpadCompartilhadoException
	{
		// Both results are cleared first, so a failed command leaves no answer from the previous
		// one.
		ih_chip_comando_resposta = null;
		is_chip_comando_codigo_sw1sw2 = null;

		String ls_resposta = new Leitor(SendReceive(ComandoMontar("CHP", as_dados), true)).Variavel(3, -1);
		RetornoVerificar();

		// The card reply ends with SW1SW2 as 4 hex characters, and anything shorter throws. A
		// reply of exactly 4 characters leaves the data null.
		if (ls_resposta.length() < 4)
			throw new VeSPinpadCompartilhadoCardErrorException("Resposta do cartão (" + ls_resposta + ") inválida");

		is_chip_comando_codigo_sw1sw2 = ls_resposta.substring(ls_resposta.length() - 4);
		ih_chip_comando_resposta = ls_resposta.length() > 4 ? ls_resposta.substring(0, ls_resposta.length() - 4) : null;
	}

	/* =========================================================================
	   Senha e criptografia
	   ========================================================================= */

	/**
	 * Coleta a senha ou dados confidenciais (GPN), uma entrada por mensagem.
	 *
	 * @param as_screen_message         Mensagem ao operador.
	 * @param an_cryptograph_mode       0 MK/WK DES, 1 MK/WK 3DES, 2 DUKPT DES, 3 DUKPT 3DES.
	 * @param an_masterkey_dukpt_indice Indice da chave.
	 * @param ah_workingkey             Working key cifrada (modos 0 e 1).
	 * @param an_collect_minimum_length Tamanho minimo de cada entrada.
	 * @param an_collect_maximum_length Tamanho maximo de cada entrada.
	 * @param as_collect_prompt         Mensagem de cada entrada (2 linhas de 16).
	 */
	public void PP_GetPin(String as_screen_message, VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice, byte[] ah_workingkey, int[] an_collect_minimum_length, int[] an_collect_maximum_length, String[] as_collect_prompt)
			throws Exception
	{
		StringBuilder lo_dados = new StringBuilder();
		// Only the PAN digits are used. They are sent as PANLEN, at most 19, plus a 19-character
		// field.
		String ls_pan = is_cartao_numero != null ? is_cartao_numero.replaceAll("[^0-9]", "") : "";

		CriptografiaConsistir(an_cryptograph_mode, an_masterkey_dukpt_indice, ah_workingkey);

		// ENTRIES is one digit, so 1 to 9 entries are allowed. The minimum and maximum arrays need
		// at least as many items as there are prompts.
		if (as_collect_prompt == null || as_collect_prompt.length < 1 || as_collect_prompt.length > 9)
			throw new VeSPinpadCompartilhadoException("Quantidade de entradas da senha (" + (as_collect_prompt == null ? 0 : as_collect_prompt.length) + ") inválida");

		ih_transacao_informacao_criptografada = null;
		Progresso(as_screen_message);

		lo_dados.append(Digito(an_cryptograph_mode)).append(String.format("%02d", an_masterkey_dukpt_indice.intValue())).append(WorkingkeyHexa(ah_workingkey));
		lo_dados.append(String.format("%02d", Math.min(ls_pan.length(), 19))).append(VeSString.Align(ls_pan, 19, 1));
		lo_dados.append(as_collect_prompt.length);
		for (int ln_1 = 0; ln_1 < as_collect_prompt.length; ln_1++)
		{
			Notificar(as_collect_prompt[ln_1]);
			// Minimum and maximum go as two digits each: 4 and 12 give "0412".
			lo_dados.append(String.format("%02d%02d", an_collect_minimum_length[ln_1], an_collect_maximum_length[ln_1]));
			lo_dados.append(VeSString.Align(VeSString.AcentoTirar(as_collect_prompt[ln_1]), 32, 1));
		}

		Leitor lo_leitor = new Leitor(SendReceive(ComandoMontar("GPN", lo_dados.toString()), true));
		RetornoVerificar();

		// Mode and index are recorded only after a successful reply, and before KsnGuardar, which
		// uses them to choose the KSN slot.
		in_transacao_cryptograph_mode = new VeSDecimal(an_cryptograph_mode);
		in_transacao_masterkey_dukpt_indice = new VeSDecimal(an_masterkey_dukpt_indice);
		ih_transacao_informacao_criptografada = VeSUtil.HexaToByte(lo_leitor.Texto(16));
		KsnGuardar(lo_leitor.Texto(20));
	}

	/**
	 * Cifra um bloco de dados (ENB), 8 bytes por comando.
	 */
	public void PP_EncryptBuffer(VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice, byte[] ah_workingkey, byte[] ah_to_cryptograph)
			throws VeSPinpadCompartilhadoException
	{
		ByteArrayOutputStream lo_cifrado = new ByteArrayOutputStream();
		String ls_ksn = "";

		CriptografiaConsistir(an_cryptograph_mode, an_masterkey_dukpt_indice, ah_workingkey);

		// One ENB is sent per 8-byte block, so 24 bytes need three commands. The output blocks are
		// concatenated in order, and only the KSN of the last block is kept.
		if (ah_to_cryptograph == null || ah_to_cryptograph.length == 0 || ah_to_cryptograph.length % 8 != 0)
			throw new VeSPinpadCompartilhadoException("Informação a ser criptografada deve ser fornecida\ne ter o tamanho múltiplo de 8 bytes.");

		for (int ln_1 = 0; ln_1 < ah_to_cryptograph.length; ln_1 += 8)
		{
			Leitor lo_leitor = new Leitor(SendReceive(ComandoMontar("ENB", Digito(an_cryptograph_mode) + String.format("%02d", an_masterkey_dukpt_indice.intValue()) + WorkingkeyHexa(ah_workingkey) + VeSUtil.ByteToHexa(Arrays.copyOfRange(ah_to_cryptograph, ln_1, ln_1 + 8)))));

			lo_cifrado.writeBytes(VeSUtil.HexaToByte(lo_leitor.Texto(16)));
			ls_ksn = lo_leitor.Texto(20);
		}

		in_transacao_cryptograph_mode = new VeSDecimal(an_cryptograph_mode);
		in_transacao_masterkey_dukpt_indice = new VeSDecimal(an_masterkey_dukpt_indice);
		ih_transacao_informacao_criptografada = lo_cifrado.toByteArray();
		KsnGuardar(ls_ksn);
	}

	/**
	 * Le o KSN da chave DUKPT (GDU) para ih_transacao_chave_criptografica_identificacao.
	 */
	public void PP_GetDukpt(VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice) throws VeSPinpadCompartilhadoException
	{
		CryptographModeConsistir(an_cryptograph_mode, (byte) 3);
		MasterkeyDukptIndiceConsistir(an_masterkey_dukpt_indice);

		// GDU is for DUKPT only (modes 2 and 3); the MK/WK modes throw here. GDU takes the key
		// index before the mode, unlike GPN and ENB.
		if (an_cryptograph_mode.intValue() < 2)
			throw new VeSPinpadCompartilhadoException("Modo de criptografia (" + an_cryptograph_mode + ") não é DUKPT");

		Leitor lo_leitor = new Leitor(SendReceive(ComandoMontar("GDU", String.format("%02d", an_masterkey_dukpt_indice.intValue()) + Digito(an_cryptograph_mode))));

		// The KSN goes to slot [index][mode - 2]: mode 2 uses 0 and mode 3 uses 1.
		KsnArrayGet()[an_masterkey_dukpt_indice.intValue()][an_cryptograph_mode.intValue() - 2] = VeSUtil.HexaToByte(lo_leitor.Texto(20));
	}

	// Guarda o KSN do modo e indice da transacao (so DUKPT)
	private void KsnGuardar(String as_ksn)
	{
		// Only DUKPT modes (2 or 3) have a KSN; MK/WK transactions leave the table untouched.
		if (in_transacao_cryptograph_mode != null && in_transacao_cryptograph_mode.intValue() >= 2 && in_transacao_masterkey_dukpt_indice != null)
			KsnArrayGet()[in_transacao_masterkey_dukpt_indice.intValue()][in_transacao_cryptograph_mode.intValue() - 2] = as_ksn.isEmpty() || as_ksn.matches("0+") ? null : VeSUtil.HexaToByte(as_ksn);
	}

	private byte[][][] KsnArrayGet()
	{
		// The public field may have been set to null. It is recreated with the same 100 x 2 shape.
		if (ih_transacao_chave_criptografica_identificacao == null)
			ih_transacao_chave_criptografica_identificacao = new byte[100][2][];
		return ih_transacao_chave_criptografica_identificacao;
	}

	private void CriptografiaConsistir(VeSInteger an_cryptograph_mode, VeSInteger an_masterkey_dukpt_indice, byte[] ah_workingkey)
			throws VeSPinpadCompartilhadoException
	{
		CryptographModeConsistir(an_cryptograph_mode, (byte) 3);
		MasterkeyDukptIndiceConsistir(an_masterkey_dukpt_indice);

		// A working key is required only for MK/WK modes 0 and 1.
		if (an_cryptograph_mode.intValue() < 2)
			WorkingkeyConsistir(ah_workingkey);
	}

	protected void CryptographModeConsistir(VeSInteger an_cryptograph_mode, byte an_maximo) throws VeSPinpadCompartilhadoException
	{
		if (an_cryptograph_mode == null || an_cryptograph_mode.intValue() < 0 || an_cryptograph_mode.intValue() > an_maximo)
			throw new VeSPinpadCompartilhadoException("Modo de criptografia (" + an_cryptograph_mode + ") inválido");
	}

	protected void MasterkeyDukptIndiceConsistir(VeSInteger an_masterkey_dukpt_indice) throws VeSPinpadCompartilhadoException
	{
		if (an_masterkey_dukpt_indice == null || an_masterkey_dukpt_indice.intValue() < 0 || an_masterkey_dukpt_indice.intValue() > 99)
			throw new VeSPinpadCompartilhadoException("Índice da chave (" + an_masterkey_dukpt_indice + ") inválido");
	}

	protected void WorkingkeyConsistir(byte[] ah_workingkey) throws VeSPinpadCompartilhadoException
	{
		if (ah_workingkey == null || (ah_workingkey.length != 8 && ah_workingkey.length != 16))
			throw new VeSPinpadCompartilhadoException("Working key deve ter 8 ou 16 bytes");
	}

	/**
	 * @return As tags informadas, que nao podem ser vazias.
	 */
	protected byte[] TagConsistir(byte[] ah_tags, String as_nome) throws VeSPinpadCompartilhadoException
	{
		if (ah_tags == null || ah_tags.length == 0)
			throw new VeSPinpadCompartilhadoException(as_nome + " devem ser informadas");
		return ah_tags;
	}

	private static String WorkingkeyHexa(byte[] ah_workingkey)
	{
		// WKENC is always 32 characters: an 8-byte key gives 16 hex characters padded with '0',
		// and a 16-byte key fills it.
		return VeSString.Align(ah_workingkey != null ? VeSUtil.ByteToHexa(ah_workingkey) : "", 32, 1, "0");
	}

	/* =========================================================================
	   Comando generico, impressao e multimidia
	   ========================================================================= */

	/**
	 * Comando especifico de uma rede (GEN). A resposta (RSP_STAT + [RSP_LEN + RSP_DATA])
	 * fica em ih_transacao_comando_generico_resposta.
	 */
	public void PP_GenericCmd(VeSInteger an_rede, String as_comando, byte[] ah_argumento) throws Exception
	{
		ih_transacao_comando_generico_resposta = null;

		byte[] lh_resposta = SendReceive(ComandoMontar("GEN", String.format("%02d", an_rede.intValue()) + VeSString.Align(as_comando, 2, 1) + (ah_argumento != null ? new String(ah_argumento, StandardCharsets.ISO_8859_1) : "")));
		// This rebuilds RSP_STAT + RSP_LEN + RSP_DATA for the caller. The status is always 000
		// because the one-argument SendReceive throws on any other. 5 data bytes give "000005" +
		// data, and no data gives "000".
		String ls_resposta = lh_resposta.length > 0 ? String.format("%03d%03d", 0, lh_resposta.length) + new String(lh_resposta, StandardCharsets.ISO_8859_1) : "000";

		ih_transacao_comando_generico_resposta = ls_resposta.getBytes(StandardCharsets.ISO_8859_1);
	}

	/**
	 * Imprime o texto na impressora do PIN-pad (PRT, ate 999 caracteres por comando).
	 */
	public void PP_Print(String as_texto) throws VeSPinpadCompartilhadoException
	{
		String ls_texto = VeSString.AcentoTirar(as_texto == null ? "" : as_texto).replace("\r\n", "\r").replace('\n', '\r');

		// Text is sent in pieces of 999 characters, the CMD_DATA limit, so 2500 characters take
		// three commands (999, 999, 502). Empty text sends nothing.
		for (int ln_1 = 0; ln_1 < ls_texto.length(); ln_1 += 999)
			SendReceive(ComandoMontar("PRT", ls_texto.substring(ln_1, Math.min(ls_texto.length(), ln_1 + 999))));
	}

	/**
	 * Carrega uma imagem (PNG, JPG ou GIF) no PIN-pad ABECS 2.x e a exibe.
	 *
	 * @return Nome do arquivo no PIN-pad, ou nulo se nao foi possivel exibir.
	 */
	public String MultimidiaCarregarApresentar(byte[] ah_imagem, String as_mensagem) throws VeSPinpadCompartilhadoException
	{
		// The name is "VSP" plus the current time in ms modulo 10^9, at most 12 characters.
		String ls_nome = "VSP" + (System.currentTimeMillis() % 1000000000L);
		// The type comes from the leading bytes: 89h 'P' for PNG, FFh D8h for JPG and "GIF" for
		// GIF. Fewer than 4 bytes, or any other content, gives null.
		String ls_tipo = ah_imagem == null || ah_imagem.length < 4 ? null
				: (ah_imagem[0] & 0xFF) == 0x89 && ah_imagem[1] == 'P' ? "01"
				: (ah_imagem[0] & 0xFF) == 0xFF && (ah_imagem[1] & 0xFF) == 0xD8 ? "02"
				: ah_imagem[0] == 'G' && ah_imagem[1] == 'I' && ah_imagem[2] == 'F' ? "03" : null;

		// On a 1.x PIN-pad, or for an unknown type, nothing is sent and null is returned.
		if (EspecificacaoVersaoGet() < 2.0 || ls_tipo == null)
			return null;

		try
		{
			if (as_mensagem != null)
				PP_DisplayEx(as_mensagem);

			// MLI carries the name and the type followed by the size in 9 digits: a 1500-byte PNG
			// gives "01000001500".
			SendReceive(ComandoMontar("MLI", Tags("0025", ls_nome, "0026", ls_tipo + String.format("%09d", ah_imagem.length))));
			// Each MLR carries 400 bytes as 800 hexadecimal characters, so 1500 bytes take four
			// MLR commands (400, 400, 400, 300).
			for (int ln_1 = 0; ln_1 < ah_imagem.length; ln_1 += 400)
				SendReceive(ComandoMontar("MLR", Tags("000F", VeSUtil.ByteToHexa(Arrays.copyOfRange(ah_imagem, ln_1, Math.min(ah_imagem.length, ln_1 + 400))))));
			SendReceive("MLE".getBytes(StandardCharsets.ISO_8859_1));
			SendReceive(ComandoMontar("DSI", Tags("0025", ls_nome)));
		}
		catch (VeSPinpadCompartilhadoException ex)
		{
			// Device errors are logged and yield null, so the caller can continue without the
			// image.
			LOGGER.warn("Imagem nao exibida no PIN-pad: " + VeSException.MessageGet(ex));
			return null;
		}

		return ls_nome;
	}

	/**
	 * Exclui um arquivo de multimidia do PIN-pad (DMF).
	 */
	public void MultimidiaExcluir(String as_nome) throws VeSPinpadCompartilhadoException
	{
		SendReceive(ComandoMontar("DMF", Tags("0025", as_nome)));
	}

	private static byte[] Tags(String... as_tag_valor)
	{
		TreeMap<String, String> lo_tags = new TreeMap<String, String>();

		// Arguments are taken as tag/value pairs; a trailing tag without a value is ignored.
		for (int ln_1 = 0; ln_1 + 1 < as_tag_valor.length; ln_1 += 2)
			lo_tags.put(as_tag_valor[ln_1], as_tag_valor[ln_1 + 1]);

		return VBIPinpadAbecs.Montar(lo_tags);
	}

	/* =========================================================================
	   Servicos da automacao comercial
	   ========================================================================= */

	/**
	 * Exibe a mensagem da automacao no PIN-pad.
	 */
	public void ServicoMostrar(String as_mensagem) throws VeSPinpadCompartilhadoException
	{
		PP_Display(as_mensagem);
	}

	/**
	 * Faz uma pergunta ao cliente: "pergunta+opcao1;opcao2[;opcao3;opcao4]".<br>
	 * [ENTRA] escolhe a 1a opcao e [F1]-[F4] a respectiva; [ANULA] ou tempo esgotado: nulo.
	 *
	 * @return A opcao escolhida.
	 */
	public String ServicoPerguntar(String as_pergunta) throws Exception
	{
		// as_pergunta must contain '+', since ls_partes[1] is read. "Parcelar?+Sim;Nao" shows
		// "Parcelar?" and "F1:Sim F2:Nao".
		String[] ls_partes = as_pergunta.split("\\+", 2);
		String[] ls_opcoes = VeSString.Split(ls_partes[1].trim(), ";");
		StringBuilder lo_opcoes = new StringBuilder();

		// Only the first four options get a function key; any further option is never selectable.
		for (int ln_1 = 0; ln_1 < ls_opcoes.length && ln_1 < 4; ln_1++)
			lo_opcoes.append(ln_1 > 0 ? " " : "").append("F").append(ln_1 + 1).append(':').append(ls_opcoes[ln_1].trim());

		while (true)
		{
			try
			{
				PP_GetKey(ls_partes[0], ls_partes[0].trim() + "\n" + lo_opcoes);
			}
			catch (VeSPinpadCompartilhadoCanceledException | VeSPinpadCompartilhadoTimeoutException ex)
			{
				// [ANULA] and a timeout give null. Other device and communication errors
				// propagate.
				return null;
			}

			// [ENTRA] (13) and [F1] (4) both choose the first option, and [F2] to [F4] choose the
			// second to fourth. A key without a matching option asks the question again.
			int ln_opcao = io_rc.in_key_pressed == 13 ? 0 : io_rc.in_key_pressed >= 4 && io_rc.in_key_pressed <= 7 ? io_rc.in_key_pressed - 4 : -1;
			if (ln_opcao >= 0 && ln_opcao < ls_opcoes.length)
				return ls_opcoes[ln_opcao].trim();
		}
	}

	/**
	 * Coleta dados do cliente cifrados no bloco de senha (GPN em 3DES com a chave 13),
	 * usando o numero de cartao informado na montagem do bloco.
	 *
	 * @return O bloco cifrado.
	 */
	public byte[] ServicoColetar(String as_mensagem, String as_cartao_numero, byte[] ah_workingkey) throws Exception
	{
		String ls_cartao_numero = is_cartao_numero;

		try
		{
			// The PAN used to build the block is swapped in only for this GPN and restored in
			// finally, even when the GPN fails.
			is_cartao_numero = as_cartao_numero;
			// This uses mode 1 (MK/WK 3DES), key index 13 and one entry of 1 to 12 digits.
			PP_GetPin(as_mensagem, VeSInteger.ONE, new VeSInteger(13L), ah_workingkey, new int[] {1}, new int[] {12}, new String[] {as_mensagem});
		}
		finally
		{
			is_cartao_numero = ls_cartao_numero;
		}

		return ih_transacao_informacao_criptografada;
	}

	/**
	 * Coleta dados do cliente em claro no PIN-pad ABECS 2.x (GCD).
	 *
	 * @return O texto digitado.
	 */
	public String servicoColetar(String as_mensagem, int an_minimo, int an_maximo, int an_timeout) throws VeSPinpadCompartilhadoException
	{
		Notificar(as_mensagem);

		// GCD takes the message already laid out as 2 x 16, the minimum and maximum as 2 digits
		// and the timeout as 3 digits.
		byte[] lh_resposta = SendReceive(ComandoMontar("GCD", Tags("001B", DisplayFormatar(as_mensagem), "000D", String.format("%02d", an_minimo), "000E", String.format("%02d", an_maximo), "000C", String.format("%03d", an_timeout))), true);
		RetornoVerificar();

		return VBIPinpadAbecs.Desmontar(lh_resposta).get("8066");
	}

	/* =========================================================================
	   Service code
	   ========================================================================= */

	/**
	 * @return Nacionalidade pelo 1o digito do service code.
	 */
	public VeSInteger CartaoNacionalidadeVerificar()
	{
		switch (ServiceCodeDigito(0))
		{
			case '1': return CARTAO_NACIONALIDADE_INTERNACIONAL;
			case '2': return CARTAO_NACIONALIDADE_INTERNACIONAL_COM_CHIP_EMV;
			case '5': return CARTAO_NACIONALIDADE_NACIONAL;
			case '6': return CARTAO_NACIONALIDADE_NACIONAL_COM_CHIP_EMV;
			default: return CARTAO_NACIONALIDADE_INVALIDA;
		}
	}

	/**
	 * @return Tipo de autorizacao pelo 2o digito do service code.
	 */
	public VeSInteger CartaoAutorizacaoVerificar()
	{
		switch (ServiceCodeDigito(1))
		{
			case '0': return CARTAO_AUTORIZACAO_TIPO_NORMAL;
			case '2': return CARTAO_AUTORIZACAO_TIPO_EMISSOR;
			case '4': return CARTAO_AUTORIZACAO_TIPO_EMISSOR_EXCETO_ACORDO;
			default: return CARTAO_AUTORIZACAO_TIPO_INVALIDO;
		}
	}

	/**
	 * @return Coleta de senha pelo 3o digito do service code.
	 */
	public VeSInteger PinCollectVerify()
	{
		switch (ServiceCodeDigito(2))
		{
			// Third digit: 0, 3 and 5 require a PIN; 1, 2 and 4 never ask; 6 and 7 make it
			// optional. A service code of 201 therefore gives PIN_COLLECT_NEVER.
			case '0': case '3': case '5': return PIN_COLLECT_MANDATORY;
			case '1': case '2': case '4': return PIN_COLLECT_NEVER;
			case '6': case '7': return PIN_COLLECT_OPTIONAL;
			default: return PIN_COLLECT_INVALID;
		}
	}

	private char ServiceCodeDigito(int an_posicao)
	{
		// The code is padded to three digits, so 201 gives '2', '0', '1'. Without a service code
		// every position is ' ', which maps to the invalid value in each check.
		return in_cartao_service_code == null || in_cartao_service_code.intValue() < 0 ? ' ' : String.format("%03d", in_cartao_service_code.intValue()).charAt(an_posicao);
	}

	/* =========================================================================
	   Abort
	   ========================================================================= */

	public void Abort()
	{
		PP_Abort();
	}

	public void PP_Abort()
	{
		// The default wait is 2000 ms, the same as the ACK timeout.
		PP_Abort((int) IN_ACK_TIMEOUT);
	}

	/**
	 * Aborta o comando em andamento (CAN); o PIN-pad responde EOT.
	 *
	 * @param an_timeout Espera (ms) pela resposta do PIN-pad.
	 * @return Se o PIN-pad respondeu.
	 */
	public boolean PP_Abort(int an_timeout)
	{
		// The deadline is fixed before the connection check and the CAN, so an_timeout bounds the
		// whole call.
		long ln_limite = System.currentTimeMillis() + an_timeout;

		if (!Connected())
			return false;

		try
		{
			// With a command in progress, the other thread owns the receiving side and will
			// consume the EOT. This branch therefore only sends CAN and polls every 20 ms until
			// ib_processando drops. With an_timeout 0 it returns right after sending.
			if (ib_processando)
			{
				// Outra thread aguarda a resposta e recebera o EOT
				ib_abortado = true;
				Enviar(new byte[] {CAN});
				while (ib_processando && System.currentTimeMillis() < ln_limite)
					Thread.sleep(20L);
				return !ib_processando;
			}

			// With no command running, the EOT is read here. Any other element received meanwhile
			// is discarded until EOT arrives or the deadline passes.
			synchronized (this)
			{
				Enviar(new byte[] {CAN});
				byte[] lh_elemento;
				while ((lh_elemento = ElementoReceber(ln_limite)) != null)
					if (lh_elemento[0] == EOT)
						return true;
				return false;
			}
		}
		catch (Exception ex)
		{
			LOGGER.warn("PP_Abort: " + VeSException.MessageGet(ex));
			return false;
		}
	}

	/* =========================================================================
	   Enlace
	   ========================================================================= */

	/**
	 * Monta o comando: CMD_ID + CMD_LEN (3 digitos) + CMD_DATA.
	 */
	protected final byte[] ComandoMontar(String as_comando, byte[] ah_dados)
	{
		// A command without data is sent as the bare 3-letter ID, with no "000" length, so "OPN"
		// stays "OPN".
		if (ah_dados == null || ah_dados.length == 0)
			return as_comando.getBytes(StandardCharsets.ISO_8859_1);

		// CMD_LEN has three digits, so 999 bytes is the maximum. Larger data throws
		// IllegalArgumentException, not a device exception.
		if (ah_dados.length > 999)
			throw new IllegalArgumentException("Dados do comando " + as_comando + " (" + ah_dados.length + ") maiores que 999");

		// "GIN" with data "05" becomes "GIN00205".
		return (byte[]) VeSUtil.ArrayConcatenate((as_comando + String.format("%03d", ah_dados.length)).getBytes(StandardCharsets.ISO_8859_1), ah_dados);
	}

	private byte[] ComandoMontar(String as_comando, String as_dados)
	{
		return ComandoMontar(as_comando, as_dados.getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Envia o comando e retorna os dados da resposta, verificando o codigo de retorno.
	 */
	protected byte[] SendReceive(byte[] ah_send_buffer) throws VeSPinpadCompartilhadoException
	{
		// This form throws the exception for any RSP_STAT other than success. Callers that must
		// read io_rc before deciding what to do use the two-argument form instead.
		byte[] lh_resposta = SendReceive(ah_send_buffer, false);

		RetornoVerificar();
		return lh_resposta;
	}

	/**
	 * Envia o comando e aguarda a resposta. O codigo de retorno fica em io_rc (nao e
	 * verificado aqui); falhas de comunicacao e o abort geram excecao.
	 *
	 * @param ah_send_buffer Comando (CMD_ID + CMD_LEN + CMD_DATA).
	 * @param ab_blocking    Comando bloqueante: aguarda a resposta sem tempo limite.
	 * @return RSP_DATA (vazio se a resposta nao tem dados).
	 */
	protected synchronized byte[] SendReceive(byte[] ah_send_buffer, boolean ab_blocking) throws VeSPinpadCompartilhadoException
	{
		// Non-blocking commands, and any command issued off the Swing event thread, run directly
		// on the calling thread while it holds this object's monitor.
		if (!ab_blocking || !EventQueue.isDispatchThread())
			return Transmitir(ah_send_buffer, ab_blocking);

		// Na thread do Swing (a leitura do cartao no foco do campo) a resposta e aguardada em outra thread e a janela segue
		// atendendo; um caractere digitado nela depois do inicio aborta a espera do cartao (CKE, CEX) com CAN, como o [ANULA]
		// do PIN-pad; os demais comandos (teclas, senha, coleta) nao
		SecondaryLoop lo_espera = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		// The worker's result, either the reply bytes or the exception it threw, comes back
		// through this reference and is rethrown on the event thread once the secondary loop ends.
		AtomicReference<Object> lo_resultado = new AtomicReference<Object>();
		String ls_comando = new String(ah_send_buffer, 0, 3, StandardCharsets.ISO_8859_1);
		long ln_inicio = System.currentTimeMillis();
		KeyEventDispatcher lo_tecla = ao_evento -> {
			// Only keys typed after the command started count, so keystrokes already queued do not
			// cancel it. While the worker waits, PP_Abort(0) sets the abort flag, sends CAN and
			// returns without waiting, which keeps the event thread free. The worker then reads
			// the EOT.
			if (ao_evento.getID() == KeyEvent.KEY_TYPED && ao_evento.getWhen() >= ln_inicio && (ls_comando.equals("CKE") || ls_comando.equals("CEX")))
				PP_Abort(0);
			// Returning false lets the key still reach the focused component.
			return false;
		};
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(lo_tecla);
		// The worker thread runs Transmitir. exit() is called in finally, so enter() always
		// returns, even when Transmitir throws.
		new Thread(() -> {
			try { lo_resultado.set(Transmitir(ah_send_buffer, true)); }
			catch (VeSPinpadCompartilhadoException | RuntimeException ex) { lo_resultado.set(ex); }
			finally { lo_espera.exit(); }
		}, "PIN-pad " + ls_comando).start();
		// enter() keeps dispatching events while it blocks. The event thread still holds this
		// object's monitor. Java monitors are reentrant, so a nested SendReceive from an event
		// handler reaches Transmitir, which first aborts the running command.
		lo_espera.enter();
		// The dispatcher is removed only after the loop ends, so keys typed during the whole wait
		// can cancel CKE or CEX.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(lo_tecla);
		if (lo_resultado.get() instanceof VeSPinpadCompartilhadoException)
			throw (VeSPinpadCompartilhadoException) lo_resultado.get();
		if (lo_resultado.get() instanceof RuntimeException)
			throw (RuntimeException) lo_resultado.get();
		return (byte[]) lo_resultado.get();
	}

	private byte[] Transmitir(byte[] ah_send_buffer, boolean ab_blocking) throws VeSPinpadCompartilhadoException
	{
		// Um comando novo na thread do Swing enquanto o bloqueante aguarda: este e abortado antes
		if (ib_processando)
			PP_Abort();

		String ls_comando = new String(ah_send_buffer, 0, 3, StandardCharsets.ISO_8859_1);
		byte[] lh_quadro = QuadroMontar(ah_send_buffer);
		byte[] lh_elemento;
		long ln_abortar_limite = 0;

		// io_rc is cleared first so that a failed exchange leaves it null instead of holding the
		// previous command's code. ib_abortado is reset so an abort requested for an earlier
		// command does not cancel this one.
		io_rc = null;
		ib_abortado = false;
		ib_processando = true;

		try
		{
			// Envio, aguardando ACK; NAK ou silencio: reenvia
			for (int ln_tentativa = 1;; ln_tentativa++)
			{
				Enviar(lh_quadro);

				long ln_limite = System.currentTimeMillis() + IN_ACK_TIMEOUT;
				// Anything other than ACK or NAK inside the 2 s window is skipped, such as a frame
				// left over from before. EOT ends the command only when an abort was requested;
				// otherwise it is skipped as well.
				while ((lh_elemento = ElementoReceber(ln_limite)) != null && lh_elemento[0] != ACK && lh_elemento[0] != NAK)
					if (lh_elemento[0] == EOT && ib_abortado)
						throw Cancelado();

				if (lh_elemento != null && lh_elemento[0] == ACK)
					break;

				// The third attempt (IN_TENTATIVAS) is the last one. If the final outcome was
				// silence, the error is a timeout; if it was NAK, the error is a communication
				// error.
				if (ln_tentativa >= IN_TENTATIVAS)
					throw lh_elemento == null
						? new VeSPinpadCompartilhadoCommunicationTimeoutException("PIN-PAD NAO RESPONDE (" + ls_comando + ")")
						: new VeSPinpadCompartilhadoCommunicationErrorException("PIN-PAD RECUSOU O COMANDO (" + ls_comando + ")");
			}

			// Resposta
			long ln_limite = ab_blocking ? Long.MAX_VALUE : System.currentTimeMillis() + IN_RESPOSTA_TIMEOUT;
			int ln_nak = 0;

			while (true)
			{
				// After an abort request the PIN-pad has 2 s to send EOT. If it does not, the
				// command is still reported as canceled by the operator.
				if (ib_abortado && ln_abortar_limite == 0)
					ln_abortar_limite = System.currentTimeMillis() + IN_ACK_TIMEOUT;

				// Without an abort the wait is cut into 1 s pieces. This way ib_abortado, set from
				// another thread by PP_Abort, is noticed within about a second even on a blocking
				// command.
				lh_elemento = ElementoReceber(ln_abortar_limite > 0 ? Math.min(ln_limite, ln_abortar_limite) : Math.min(ln_limite, System.currentTimeMillis() + 1000L));

				if (lh_elemento == null)
				{
					if (ln_abortar_limite > 0 && System.currentTimeMillis() >= ln_abortar_limite)
						throw Cancelado();
					if (System.currentTimeMillis() >= ln_limite)
						throw new VeSPinpadCompartilhadoCommunicationTimeoutException("PIN-PAD NAO RESPONDE (" + ls_comando + ")");
					continue;
				}

				if (lh_elemento[0] == EOT)
					throw Cancelado();

				// Stray ACK or NAK bytes during the reply phase are ignored.
				if (lh_elemento[0] != SYN)
					continue;

				if (!QuadroValido(lh_elemento))
				{
					// One NAK is sent per bad frame, at most three. A fourth frame with a bad CRC
					// ends the command with a communication error.
					if (++ln_nak > IN_TENTATIVAS)
						throw new VeSPinpadCompartilhadoCommunicationErrorException("ERRO DE CRC NA RESPOSTA DO PIN-PAD (" + ls_comando + ")");
					Enviar(new byte[] {NAK});
					continue;
				}

				// This removes SYN at the start and ETB plus the 2 CRC bytes at the end, keeping
				// length - 4 characters.
				String ls_resposta = new String(lh_elemento, 1, lh_elemento.length - 4, StandardCharsets.ISO_8859_1);

				// The reply must repeat the command ID and carry a 3-digit RSP_STAT. A reply to
				// any other command is an error; it is not skipped.
				if (ls_resposta.length() < 6 || !ls_resposta.startsWith(ls_comando) || !ls_resposta.substring(3, 6).matches("[0-9]{3}"))
					throw new VeSPinpadCompartilhadoCommunicationErrorException("RESPOSTA INVALIDA DO PIN-PAD (" + ls_resposta + ")");

				int ln_status = Integer.parseInt(ls_resposta.substring(3, 6));
				// Data starts at offset 9, after RSP_ID (3), RSP_STAT (3) and RSP_LEN (3). RSP_LEN
				// itself is not read. "OPN000" has 6 characters and yields empty data.
				String ls_dados = ls_resposta.length() >= 9 ? ls_resposta.substring(9) : "";

				// Notificacao: mensagem ao operador, a resposta final ainda vira
				if (ln_status == 2)
				{
					Progresso(ls_dados.trim());
					Notificar(ls_dados);
					continue;
				}

				// Each reply gets a newly built return code rather than the cached io_return_code
				// entry.
				io_rc = RetornoCriar(ln_status);
				return ls_dados.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		finally
		{
			// Both flags are cleared on every exit, including exceptions, so PP_Abort and the next
			// Transmitir never see a command that has already ended.
			ib_processando = false;
			ib_abortado = false;
		}
	}

	/**
	 * Recebe do PIN-pad.
	 *
	 * @param an_timeout Espera maxima (ms, maior que zero).
	 * @return Os bytes recebidos ou nulo.
	 */
	public byte[] Receive(long an_timeout) throws VeSComm.VBICommDisconnectedException, VeSComm.VeSCommNotConnectedException, InterruptedException
	{
		return io_comm.Receive(Long.valueOf(an_timeout));
	}

	private void Enviar(byte[] ah_buffer) throws VeSPinpadCompartilhadoException
	{
		try
		{
			io_comm.Send(ah_buffer);
		}
		catch (VeSComm.VeSCommException ex)
		{
			throw new VeSPinpadCompartilhadoCommunicationErrorException("FALHA NO ENVIO AO PIN-PAD", ex);
		}
	}

	/**
	 * Proximo elemento recebido ate o limite: um byte de controle (ACK, NAK, EOT) ou um
	 * quadro completo (SYN ... ETB CRC); nulo se o tempo esgotou.
	 */
	private byte[] ElementoReceber(long an_limite) throws VeSPinpadCompartilhadoException
	{
		byte[] lh_elemento;

		while ((lh_elemento = ElementoExtrair()) == null)
		{
			// Reads wait in slices of at most 200 ms, so the connection state is checked again
			// between slices and the deadline is never overshot by more than one slice.
			long ln_espera = Math.min(IN_RECEBER_FATIA, an_limite - System.currentTimeMillis());

			if (ln_espera <= 0)
				return null;

			if (!Connected())
				throw new VeSPinpadCompartilhadoCommunicationErrorException("PIN-PAD DESCONECTADO");

			try
			{
				byte[] lh_recebido = Receive(ln_espera);
				if (lh_recebido != null && lh_recebido.length > 0)
					ih_recebido = (byte[]) VeSUtil.ArrayConcatenate(ih_recebido, lh_recebido);
			}
			catch (VeSComm.VeSCommException ex)
			{
				throw new VeSPinpadCompartilhadoCommunicationErrorException("PIN-PAD DESCONECTADO", ex);
			}
			catch (InterruptedException ex)
			{
				// Thread cancelada: aborta o comando
				Enviar(new byte[] {CAN});
				throw Cancelado();
			}
		}

		return lh_elemento;
	}

	private byte[] ElementoExtrair()
	{
		// Bytes before the first control byte or SYN are dropped. Frame data is ASCII, so ACK, NAK
		// and EOT only appear between frames. The CRC bytes after ETB can hold any value, and they
		// are removed together with their frame.
		for (int ln_1 = 0; ln_1 < ih_recebido.length; ln_1++)
		{
			byte lh_byte = ih_recebido[ln_1];

			if (lh_byte == ACK || lh_byte == NAK || lh_byte == EOT)
			{
				ih_recebido = Arrays.copyOfRange(ih_recebido, ln_1 + 1, ih_recebido.length);
				return new byte[] {lh_byte};
			}

			if (lh_byte == SYN)
			{
				// A frame is complete only when both CRC bytes after the first ETB have arrived,
				// that is, when ETB index + 2 lies inside the buffer. For SYN 'A' ETB c1 c2, ETB
				// is at 2 and the length is 5: 2 + 2 < 5, so bytes 0 to 4 form the frame.
				int ln_etb = ln_1 + 1;
				while (ln_etb < ih_recebido.length && ih_recebido[ln_etb] != ETB)
					ln_etb++;

				// Quadro incompleto: descarta so o que vem antes do SYN
				if (ln_etb + 2 >= ih_recebido.length)
				{
					ih_recebido = Arrays.copyOfRange(ih_recebido, ln_1, ih_recebido.length);
					return null;
				}

				// The end index is exclusive, so ETB index + 3 takes both CRC bytes.
				byte[] lh_quadro = Arrays.copyOfRange(ih_recebido, ln_1, ln_etb + 3);
				ih_recebido = Arrays.copyOfRange(ih_recebido, ln_etb + 3, ih_recebido.length);
				return lh_quadro;
			}
		}

		// Nada aproveitavel
		ih_recebido = new byte[0];
		return null;
	}

	// SYN + dados + ETB + CRC
	private static byte[] QuadroMontar(byte[] ah_dados)
	{
		// The frame is SYN + data + ETB + 2 CRC bytes, four bytes longer than the command.
		// "GIN00205" (8 bytes) becomes a 12-byte frame.
		byte[] lh_quadro = new byte[ah_dados.length + 4];

		// There is no byte escaping. The receiver ends the frame at the first ETB and reads the
		// next two bytes as CRC, so a command holding SYN or ETB cannot be framed and is rejected
		// here.
		for (byte lh_byte : ah_dados)
			if (lh_byte == SYN || lh_byte == ETB)
				throw new IllegalArgumentException("Comando com caractere de controle (" + lh_byte + ")");

		lh_quadro[0] = SYN;
		System.arraycopy(ah_dados, 0, lh_quadro, 1, ah_dados.length);
		lh_quadro[ah_dados.length + 1] = ETB;

		// The CRC covers the data plus ETB (indices 1 to length + 1) but not the SYN. The high
		// byte is sent first.
		int ln_crc = Crc16(lh_quadro, 1, ah_dados.length + 2);
		lh_quadro[ah_dados.length + 2] = (byte) (ln_crc >> 8);
		lh_quadro[ah_dados.length + 3] = (byte) ln_crc;

		return lh_quadro;
	}

	private static boolean QuadroValido(byte[] ah_quadro)
	{
		// This checks the same span that QuadroMontar covers: everything after SYN up to and
		// including ETB. The last two bytes are the received CRC, high byte first.
		int ln_crc = Crc16(ah_quadro, 1, ah_quadro.length - 2);

		return ah_quadro[ah_quadro.length - 2] == (byte) (ln_crc >> 8) && ah_quadro[ah_quadro.length - 1] == (byte) ln_crc;
	}

	// CRC-16 polinomio 1021h, inicial 0000h, de an_inicio ate an_fim (exclusivo)
	private static int Crc16(byte[] ah_dados, int an_inicio, int an_fim)
	{
		// Bits shifted past bit 15 never feed back, because only 8000h is tested, so one mask at
		// the end is enough. Over the ASCII bytes of "123456789" this returns 31C3h.
		int ln_crc = 0;

		for (int ln_1 = an_inicio; ln_1 < an_fim; ln_1++)
		{
			ln_crc ^= (ah_dados[ln_1] & 0xFF) << 8;
			for (int ln_2 = 0; ln_2 < 8; ln_2++)
				ln_crc = (ln_crc & 0x8000) != 0 ? (ln_crc << 1) ^ 0x1021 : ln_crc << 1;
		}

		return ln_crc & 0xFFFF;
	}

	/* =========================================================================
	   Codigos de retorno
	   ========================================================================= */

	/**
	 * Lanca a excecao do codigo de retorno do ultimo comando, se houver.
	 */
	private void RetornoVerificar() throws VeSPinpadCompartilhadoException
	{
		// Nothing is thrown when io_rc is null, which means no reply was parsed. The message is
		// copied to is_message_exception before throwing.
		if (io_rc != null && io_rc.io_exception != null)
		{
			is_message_exception = io_rc.io_exception.getMessage();
			throw io_rc.io_exception;
		}
	}

	private VeSPinpadReturnCode RetornoGet(int an_codigo)
	{
		// Codes 0 to 99 share the instances built in the constructor; any other code gets a new
		// one on each call.
		return an_codigo >= 0 && an_codigo < io_return_code.length ? io_return_code[an_codigo] : RetornoCriar(an_codigo);
	}

	private VeSPinpadCompartilhadoCanceledByOperatorException Cancelado()
	{
		is_message_exception = "OPERACAO CANCELADA";
		return new VeSPinpadCompartilhadoCanceledByOperatorException(is_message_exception);
	}

	/**
	 * Cria o retorno do codigo ABECS: a tecla (0 a 9) ou a excecao correspondente.
	 */
	private static VeSPinpadReturnCode RetornoCriar(int an_codigo)
	{
		VeSPinpadCompartilhadoException lo_ex;

		switch (an_codigo)
		{
			// Status 000 becomes key 13 ([ENTRA]) and 013 becomes key 27 ([ANULA]) with a client
			// cancel. Statuses 001 to 009 keep their own value, so [F1] to [F4] (004 to 007) are
			// keys 4 to 7. ServicoPerguntar depends on this mapping.
			case 0: return new VeSPinpadReturnCode((byte) 13, null);   // [ENTRA]
			case 8: return new VeSPinpadReturnCode((byte) 8, null);    // [LIMPA]
			// This case returns directly, so it sets in_code itself instead of reaching the
			// assignment after the switch.
			case 13:                                                   // [ANULA]
				lo_ex = new VeSPinpadCompartilhadoCanceledByClientException("OPERACAO CANCELADA");
				lo_ex.in_code = an_codigo;
				return new VeSPinpadReturnCode((byte) 27, lo_ex);
			case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 9:
				return new VeSPinpadReturnCode((byte) an_codigo, null); // [F1]-[F4] = 4 a 7
			case 12: lo_ex = new VeSPinpadCompartilhadoTimeoutException("TEMPO ESGOTADO"); break;
			case 15: lo_ex = new VeSPinpadCompartilhadoNotOpenException("PIN-PAD NAO ABERTO"); break;
			case 17: lo_ex = new VeSPinpadCompartilhadoModelInvalidException("MODELO DE PIN-PAD INVALIDO"); break;
			case 22: lo_ex = new VeSPinpadCompartilhadoNoApplicationException("NENHUMA APLICACAO COMPATIVEL"); break;
			case 41: lo_ex = new VeSPinpadCompartilhadoMagneticCardDataErrorException("ERRO DE LEITURA DO CARTAO MAGNETICO"); break;
			case 43: lo_ex = new VeSPinpadCompartilhadoNoCardException("CARTAO REMOVIDO"); break;
			case 50: case 51: case 52: lo_ex = new VeSPinpadCompartilhadoSamErrorException("ERRO NO SAM"); break;
			case 60: lo_ex = new VeSPinpadCompartilhadoCardDumbException("CARTAO MUDO"); break;
			case 61: lo_ex = new VeSPinpadCompartilhadoCardErrorException("ERRO NO CARTAO"); break;
			case 62: lo_ex = new VeSPinpadCompartilhadoCardInvalidException("CARTAO INVALIDO"); break;
			case 63: lo_ex = new VeSPinpadCompartilhadoCardBlockedException("CARTAO BLOQUEADO"); break;
			case 64: lo_ex = new VeSPinpadCompartilhadoCardUnauthorizedException("CARTAO NAO AUTORIZADO"); break;
			case 65: lo_ex = new VeSPinpadCompartilhadoCardExpiredException("CARTAO VENCIDO"); break;
			case 66: lo_ex = new VeSPinpadCompartilhadoCardStructureErrorException("ERRO NA ESTRUTURA DO CARTAO"); break;
			case 67: lo_ex = new VeSPinpadCompartilhadoCardInvalidatedException("CARTAO INVALIDADO"); break;
			case 68: lo_ex = new VeSPinpadCompartilhadoCardProblemException("CARTAO COM PROBLEMAS"); break;
			case 69: lo_ex = new VeSPinpadCompartilhadoCardDataInvalidException("DADOS DO CARTAO INVALIDOS"); break;
			case 70: lo_ex = new VeSPinpadCompartilhadoCardApplicationUnavailableException("APLICACAO NAO DISPONIVEL"); break;
			case 71: lo_ex = new VeSPinpadCompartilhadoCardApplicationUnauthorizedException("APLICACAO NAO AUTORIZADA"); break;
			case 72: lo_ex = new VeSPinpadCompartilhadoCardNoBalanceException("SALDO INSUFICIENTE"); break;
			case 73: lo_ex = new VeSPinpadCompartilhadoCardLimitExceededException("LIMITE EXCEDIDO"); break;
			case 74: lo_ex = new VeSPinpadCompartilhadoCardProblemException("CARTAO AINDA NAO EFETIVO"); break;
			case 76: lo_ex = new VeSPinpadCompartilhadoErrorFallBackException("ERRO NO CHIP, PASSE A TARJA"); break;
			case 80: lo_ex = new VeSPinpadCompartilhadoCardContactlessMultipleException("MAIS DE UM CARTAO SEM CONTATO"); break;
			case 81: lo_ex = new VeSPinpadCompartilhadoCardContactlessCommunicationErrorException("ERRO NA LEITURA SEM CONTATO"); break;
			case 82: lo_ex = new VeSPinpadCompartilhadoCardContactlessInvalidateException("CARTAO SEM CONTATO INVALIDADO"); break;
			case 83: lo_ex = new VeSPinpadCompartilhadoCardContactlessProblemException("CARTAO SEM CONTATO COM PROBLEMAS"); break;
			case 84: lo_ex = new VeSPinpadCompartilhadoCardContactlessApplicationUnavailableException("APLICACAO SEM CONTATO NAO DISPONIVEL"); break;
			case 85: lo_ex = new VeSPinpadCompartilhadoCardContactlessApplicationUnauthorizedException("APLICACAO SEM CONTATO NAO AUTORIZADA"); break;
			case 86: lo_ex = new VeSPinpadCompartilhadoCardContactlessDeviceVerificationException("VERIFIQUE O DISPOSITIVO MOVEL"); break;
			case 87: lo_ex = new VeSPinpadCompartilhadoCardContactlessInterfaceChangeException("INSIRA OU PASSE O CARTAO"); break;
			default:
				// The table is indexed by status code, and an empty entry falls through to the
				// generic text. Only 10, 11, 19, 20 and 21 have text here; 42 and 44 are tested
				// separately. Any other code gives a message such as "ERRO 045 NO PIN-PAD".
				String[] ls_mensagem = {
					"", "", "", "", "", "", "", "", "", "", "CHAMADA INVALIDA", "PARAMETRO INVALIDO", "", "", "", "", "", "", "",
					"PARAMETRO OBRIGATORIO AUSENTE", "VERSAO DAS TABELAS DIFERE", "ERRO NAS TABELAS"
				};
				lo_ex = new VeSPinpadCompartilhadoException(an_codigo < ls_mensagem.length && !ls_mensagem[an_codigo].isEmpty() ? ls_mensagem[an_codigo]
						: an_codigo == 42 ? "CHAVE CRIPTOGRAFICA AUSENTE"
						: an_codigo == 44 ? "SENHA BLOQUEADA TEMPORARIAMENTE"
						: "ERRO " + String.format("%03d", an_codigo) + " NO PIN-PAD");
		}

		// Every error carries its RSP_STAT in in_code. PP_GetInfo(int) writes it into the RFU of a
		// blank acquirer record.
		lo_ex.in_code = an_codigo;
		return new VeSPinpadReturnCode((byte) 0, lo_ex);
	}

	/* =========================================================================
	   Auxiliares
	   ========================================================================= */

	private void Progresso(String as_mensagem)
	{
		// Progress goes only to a visible window with a callback; null messages are skipped.
		if (ib_visivel && io_wnd_progress != null && as_mensagem != null)
			io_wnd_progress.onProgressMessage(as_mensagem);
	}

	// Texto exibido no PIN-pad vai tambem aos observadores (automacao comercial)
	private void Notificar(String as_mensagem)
	{
		// Blank messages are not sent. setChanged must come before notifyObservers, or observers
		// get nothing.
		if (as_mensagem != null && !as_mensagem.trim().isEmpty())
		{
			setChanged();
			notifyObservers(as_mensagem);
		}
	}

	private static String Digito(VeSInteger an_valor)
	{
		return an_valor != null && an_valor.intValue() > 0 ? String.valueOf(an_valor.intValue() % 10) : "0";
	}

	private static String Centavos(VeSDecimal an_valor)
	{
		// Amounts go as 12 digits of cents: 12.34 gives "000000001234", and null sends zero.
		return String.format("%012d", an_valor != null ? an_valor.movePointRight(2).longValue() : 0L);
	}

	private static String Hexa8(VeSDecimal an_valor)
	{
		return String.format("%08X", an_valor != null ? an_valor.movePointRight(2).longValue() : 0L);
	}

	// LLL + valor
	private static String Variavel(String as_valor)
	{
		String ls_valor = as_valor != null ? as_valor : "";

		// Null is sent as "000" with no value.
		return String.format("%03d", ls_valor.length()) + ls_valor;
	}

	private static String Nulo(String as_texto)
	{
		return as_texto == null || as_texto.isEmpty() ? null : as_texto;
	}

	/**
	 * Leitura sequencial de campos de tamanho fixo da resposta.
	 */
	private static final class Leitor
	{
		private final String is_dados;
		private int in_posicao;

		private Leitor(byte[] ah_dados)
		{
			// Null data is read as empty.
			is_dados = ah_dados != null ? new String(ah_dados, StandardCharsets.ISO_8859_1) : "";
		}

		// Campo de tamanho fixo, sem os brancos das pontas
		private String Texto(int an_tamanho)
		{
			// Reading past the end returns "" and still advances. A short reply therefore yields
			// empty fields, later fields keep their nominal offsets, and nothing throws.
			int ln_inicio = Math.min(in_posicao, is_dados.length());

			in_posicao += an_tamanho;
			return is_dados.substring(ln_inicio, Math.min(in_posicao, is_dados.length())).trim();
		}

		private int Numero(int an_tamanho)
		{
			String ls_numero = Texto(an_tamanho);

			// A non-numeric, signed or empty field reads as 0.
			return ls_numero.matches("[0-9]+") ? Integer.parseInt(ls_numero) : 0;
		}

		// Tamanho (an_digitos) + valor; an_maximo > 0 = campo de tamanho fixo an_maximo
		private String Variavel(int an_digitos, int an_maximo)
		{
			// "05" followed by "12345", read with (2, -1), gives "12345". With a fixed width, the
			// whole field is consumed, trimmed, and then cut to the declared length.
			int ln_tamanho = Numero(an_digitos);
			String ls_valor = Texto(an_maximo > 0 ? an_maximo : ln_tamanho);

			return ls_valor.length() > ln_tamanho ? ls_valor.substring(0, ln_tamanho) : ls_valor;
		}
	}

	/* =========================================================================
	   Codigo de retorno e excecoes
	   ========================================================================= */

	/**
	 * Codigo de retorno de um comando: a tecla associada e a excecao (nula = sucesso).
	 */
	public static final class VeSPinpadReturnCode
	{
		/** Tecla: 13 [ENTRA], 27 [ANULA], 8 [LIMPA], 4 a 7 [F1] a [F4]. */
		public final byte in_key_pressed;
		/**
		 * Null means success. A key code can come together with an exception, as [ANULA] (27)
		 * does.
		 */
		public final VeSPinpadCompartilhadoException io_exception;

		private VeSPinpadReturnCode(byte an_key_pressed, VeSPinpadCompartilhadoException ao_exception)
		{
			in_key_pressed = an_key_pressed;
			io_exception = ao_exception;
		}
	}

	/**
	 * This is the base of every error thrown by this driver. For device statuses, RetornoCriar
	 * stores the RSP_STAT in in_code.
	 */
	public static class VeSPinpadCompartilhadoException extends VeSException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoException(String as_message)
		{
			super(as_message);
		}

		public VeSPinpadCompartilhadoException(Throwable ao_throwable)
		{
			super(ao_throwable);
		}

		public VeSPinpadCompartilhadoException(String as_message, int an_code)
		{
			super(as_message, an_code);
		}

		public VeSPinpadCompartilhadoException(String as_message, Throwable ao_throwable)
		{
			super(as_message, ao_throwable);
		}
	}

	/* Cancelamentos */

	public static class VeSPinpadCompartilhadoCanceledException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCanceledException(String as_message)
		{
			super(as_message);
		}
	}

	/** [ANULA] pressionada pelo cliente no PIN-pad. */
	public static class VeSPinpadCompartilhadoCanceledByClientException extends VeSPinpadCompartilhadoCanceledException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCanceledByClientException(String as_message)
		{
			super(as_message);
		}
	}

	/** Comando abortado pelo operador (PP_Abort). */
	public static class VeSPinpadCompartilhadoCanceledByOperatorException extends VeSPinpadCompartilhadoCanceledException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCanceledByOperatorException(String as_message)
		{
			super(as_message);
		}
	}

	/* Comunicacao e PIN-pad */

	public static class VeSPinpadCompartilhadoCommunicationErrorException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCommunicationErrorException()
		{
			super("ERRO DE COMUNICACAO COM O PIN-PAD");
		}

		public VeSPinpadCompartilhadoCommunicationErrorException(String as_message)
		{
			super(as_message);
		}

		public VeSPinpadCompartilhadoCommunicationErrorException(String as_message, Throwable ao_throwable)
		{
			super(as_message, ao_throwable);
		}
	}

	public static class VeSPinpadCompartilhadoCommunicationTimeoutException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCommunicationTimeoutException()
		{
			super("PIN-PAD NAO RESPONDE");
		}

		public VeSPinpadCompartilhadoCommunicationTimeoutException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoPortErrorException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoPortErrorException(Throwable ao_throwable)
		{
			super(ao_throwable);
		}
	}

	public static class VeSPinpadCompartilhadoTimeoutException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoTimeoutException(String as_message)
		{
			super(as_message);
		}

		public VeSPinpadCompartilhadoTimeoutException(Throwable ao_throwable)
		{
			super(ao_throwable);
		}
	}

	public static class VeSPinpadCompartilhadoNotOpenException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoNotOpenException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoModelInvalidException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoModelInvalidException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoNoApplicationException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoNoApplicationException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoSamErrorException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoSamErrorException(String as_message)
		{
			super(as_message);
		}
	}

	/** Rede de maior prioridade para o emissor do cartao. */
	public static class VeSPinpadCompartilhadoIssuerPriorityException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoIssuerPriorityException(String as_message)
		{
			super(as_message);
		}
	}

	/* Tarja */

	public static class VeSPinpadCompartilhadoMagneticCardDataErrorException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoMagneticCardDataErrorException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoNoCardException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoNoCardException(String as_message)
		{
			super(as_message);
		}
	}

	/* Cartao com chip: erros do cartao ou do seu uso */

	public static class VeSPinpadCompartilhadoChipCardUserError extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoChipCardUserError(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardDumbException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardDumbException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardErrorException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardErrorException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardInvalidException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardInvalidException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardBlockedException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardBlockedException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardUnauthorizedException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardUnauthorizedException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardExpiredException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardExpiredException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardStructureErrorException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardStructureErrorException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardInvalidatedException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardInvalidatedException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardProblemException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardProblemException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardDataInvalidException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardDataInvalidException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardApplicationUnavailableException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardApplicationUnavailableException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardApplicationUnauthorizedException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardApplicationUnauthorizedException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardNoBalanceException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardNoBalanceException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardLimitExceededException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardLimitExceededException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoErrorFallBackException extends VeSPinpadCompartilhadoChipCardUserError
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoErrorFallBackException(String as_message)
		{
			super(as_message);
		}
	}

	/* Sem contato */

	public static class VeSPinpadCompartilhadoCardContactlessCommunicationErrorException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardContactlessCommunicationErrorException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardContactlessMultipleException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardContactlessMultipleException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardContactlessInvalidateException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardContactlessInvalidateException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardContactlessProblemException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardContactlessProblemException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardContactlessApplicationUnavailableException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardContactlessApplicationUnavailableException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardContactlessApplicationUnauthorizedException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardContactlessApplicationUnauthorizedException(String as_message)
		{
			super(as_message);
		}
	}

	/** Senha a digitar no dispositivo movel, que deve ser reaproximado. */
	public static class VeSPinpadCompartilhadoCardContactlessDeviceVerificationException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardContactlessDeviceVerificationException(String as_message)
		{
			super(as_message);
		}
	}

	/** Usar outra interface (inserir ou passar o cartao). */
	public static class VeSPinpadCompartilhadoCardContactlessInterfaceChangeException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardContactlessInterfaceChangeException(String as_message)
		{
			super(as_message);
		}
	}

	public static class VeSPinpadCompartilhadoCardContactlessCardNotSuportedException extends VeSPinpadCompartilhadoException
	{
		private static final long serialVersionUID = 1L;

		public VeSPinpadCompartilhadoCardContactlessCardNotSuportedException(String as_message)
		{
			super(as_message);
		}
	}
}
