/*
 * Exchanges transactions with a point-of-sale automation through text files of "XXX-YYY = value"
 * lines, using a polling thread. run() waits for the request file, parses each line into a
 * DalbeTorTransacao and into echo strings in TagsPadrao, and acknowledges receipt with a status
 * file. It may then ask the operator to pick an operation, reconciles confirm and undo requests
 * against the static pending map, and hands the result to the transaction manager through
 * Request(). The manager later calls Send(), which turns the finished transaction and the echoed
 * tags into the response file, written under a temporary name and renamed when complete.
 * io_tag_padrao and io_tag_atv are set by run() and read by Send(), so a response carries the tags
 * of the most recently parsed request.
 */
package dalbetor.automation;

import java.awt.AWTException;
import java.awt.Font;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ListIterator;
import java.util.Optional;
import java.util.SortedMap;
import java.util.TreeMap;

import lib.VeSUtil;
import lib.file.VBIFile;
import lib.graphic.VeSComboBox;
import lib.graphic.VeSList;
import lib.graphic.window.VBIWindowMessage;
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.interaction.DalbeTorTransactionInteraction;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.VBIMensagem;
import dalbetor.structure.DalbeTorTransacao;

/**
 * The manager drives this class through Receive(), Send() and mensagemOperador(), while run() is
 * the reading loop. Paths are instance fields with Windows-style defaults that the constructor may
 * replace, so each instance can use its own request and response directories. The two maps below
 * are static, though, and therefore shared by every instance.
 */
public final class DalbeTorClientAutomationInteractionFile extends DalbeTorClientAutomationInteraction implements DalbeTorTransactionInteraction {
	/**
	 * Separator between tag number and sub-number; TagConsistir expects the first hyphen at index
	 * 3, and TagMontar puts it back when it rebuilds a line.
	 */
	private static final String HIFEN = "-";
	/**
	 * Separator between sub-number and value, spaces included; the fixed prefix "XXX-YYY = " is
	 * therefore 10 characters long, which is why run() reads values from index 10 onward.
	 */
	private static final String IGUAL = " = ";
	// ATRIBUTOS PADRAO
	private String REQ_DEFAULT_NAME = "IntPos.001";
	@SuppressWarnings("unused")
	private String REQ_LOG_DEFAULT_NAME = "IntPos.001.log";
	/**
	 * Full path that run() checks once per second; its existence is what starts the processing of
	 * one request.
	 */
	private String ARCHIVE_REQ = "C:\\TEF_DIAL\\REQ\\" + REQ_DEFAULT_NAME;
	private String PATH_TO_REQ = "C:\\TEF_DIAL\\REQ\\";
	/**
	 * PATH_TO_REQ_LOG is rebuilt from PATH_TO_REQ when a request directory is given, and the
	 * constructor creates it together with the request and response directories.
	 */
	private String PATH_TO_REQ_LOG = "C:\\TEF_DIAL\\REQ\\LOG\\";
	/**
	 * Status file rewritten each time an identification (001) line is parsed, echoing the header
	 * and identification back to the automation.
	 */
	private String PATH_TO_RESP_STS = "C:\\TEF_DIAL\\RESP\\IntPos.Sts";
	private String PATH_TO_RESP = "C:\\TEF_DIAL\\RESP\\";
	/**
	 * Every status or response text is first written here and then renamed inside PATH_TO_RESP, so
	 * the final name appears only after the full content has been written.
	 */
	private String PATH_TO_RESP_TMP_001 = "C:\\TEF_DIAL\\RESP\\IntPos.tmp";
	/**
	 * Sign-of-life file: deleted at construction and when the loop ends, and rewritten by the idle
	 * branch of run() whenever it is missing.
	 */
	private String PATH_TO_RESP_ATV_001 = "C:\\TEF_DIAL\\RESP\\Ativo.001";
	// TAG PADRAO
	private static final String HEADER_ATV = "ATV";
	/**
	 * Header values of the 000 line; run() maps each to a transaction type, and CNF and NCN also
	 * select the confirm and undo branches after parsing.
	 */
	private static final String HEADER_CRT = "CRT";
	private static final String HEADER_CARTDIGI = "CARTDIGI";
	private static final String HEADER_CHQ = "CHQ";
	private static final String HEADER_CNC = "CNC";
	private static final String HEADER_CNF = "CNF";
	private static final String HEADER_NCN = "NCN";
	// HASHMAP
	private static final SortedMap<VeSInteger, DalbeTorTransacao> io_hmp_transaction_pendente = new TreeMap<VeSInteger, DalbeTorTransacao>();
	/**
	 * Static brand lookup filled by the constructor; Send() reads it to choose the administrator
	 * name written in tag 040.
	 */
	private static final SortedMap<String, String> io_hmp_administratora = new TreeMap<String, String>();

	/**
	 * Handle on the request being read; opened once per request and closed on end of file, on a
	 * parse failure, or before the request is renamed aside in the validation failure path.
	 */
	private VBIFile io_file;
	/**
	 * Raw line last read; the cases that need untrimmed text, or the sub-number exactly as
	 * written, read this instead of is_value or is_special_tag.
	 */
	private String is_linha_atual;
	protected String[] is_linhas;
	protected ListIterator<String> io_linhas;
	/**
	 * Print mode from the constructor, or null when none was given; Send() uses it to choose which
	 * receipt texts go into tag 029 and into tags 711 to 715.
	 */
	private String is_impressao_via;
	/**
	 * Transaction built from the current request. It is replaced by a fresh object at the top of
	 * every loop pass and may be swapped for a pending transaction when a confirm or undo arrives;
	 * Receive() returns whatever it holds at that moment.
	 */
	private DalbeTorTransacao io_transaction_receive;
	/**
	 * Scratch holder for the pending transaction looked up while a confirm or undo request is
	 * handled.
	 */
	private DalbeTorTransacao io_transaction_pendente;

	// GENERICA
	private Boolean ib_tags_validar;
	private Boolean ib_tag_proprietaria;
	/**
	 * Governs undo handling: only an explicit false answers 078 at once, while true or null asks
	 * the operator through mensagemOperador().
	 */
	private Boolean ib_solicitar_confirmacao_desfazimento;
	/**
	 * Decides whether the operator sees the administrative combo box after parsing. Header 000
	 * sets it from whether the header is ADM, tags 011 and 730 may change it during parsing, and
	 * Tag11Montar clears it for approved ADM responses.
	 */
	private boolean ib_tela_administrativa_apresentar;
	/**
	 * Set only by a 003-999 line of the current request; after parsing, the adjustment is either
	 * checked against the amount or discarded, and the flag is cleared.
	 */
	private boolean ib_valor_ajuste;
	/**
	 * Kept from the constructor; the same value is also handed to VBIFile.TraceEnabled, which is
	 * called on the VBIFile class rather than on io_file.
	 */
	private final boolean ib_trace_enable;
	/**
	 * Echo strings of the request, each a complete "XXX-YYY = value\r\n" line or empty. A non-ATV
	 * header replaces the whole holder, and Send() overwrites several fields with response values
	 * before it assembles the reply.
	 */
	private TagsPadrao io_tag_padrao;
	private TagsPadraoPayGo io_tag_padrao_paygo;
	/**
	 * Header and identification lines of an ATV request; ib_atv tells the tag 001 branch which of
	 * the two holders to echo in the status file.
	 */
	private TagsATV io_tag_atv;
	/**
	 * Parts of the current line as split by run(): the three-digit tag, the trimmed sub-number and
	 * the trimmed value; TagMontar joins them back into one echo line.
	 */
	private String is_tag;
	private String is_special_tag;
	private String is_value;
	
	/**
	 * Sets up paths, print mode, flags and the brand lookup, removes a leftover Ativo.001, and
	 * creates the request, response and request-log directories. A null or empty path argument
	 * keeps the defaults; a non-empty one gets VBIFile.NAME_SEPARATOR appended, followed by the
	 * fixed file name where one is needed.
	 */
	@SuppressWarnings("static-access")
	public DalbeTorClientAutomationInteractionFile(final DalbeTorClientTransactionManager ao_transaction_manager, final String as_caminho_requisicao, final String as_caminho_resposta, final String as_impressao_via, final Boolean ab_tags_validar, final Boolean ab_tag_proprietaria, final Boolean ab_solicitar_confirmacao_desfazimento, final boolean ab_trace_enable) throws Exception {
		super(ao_transaction_manager);
		// PADRAO VISA
		io_hmp_administratora.put(new StringBuilder("Visa ").append(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO).toString(), "Visa Credito");
		io_hmp_administratora.put(new StringBuilder("Visa ").append(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO).toString(), "Visa Electron");
		// PADRAO MASTERCARD
		io_hmp_administratora.put(new StringBuilder("Mastercard ").append(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO).toString(), "Mastercard");
		io_hmp_administratora.put(new StringBuilder("Mastercard ").append(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO).toString(), "Maestro");
		// PADRAO ELO
		io_hmp_administratora.put(new StringBuilder("Elo ").append(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO).toString(), "Elo Credito");
		io_hmp_administratora.put(new StringBuilder("Elo ").append(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO).toString(), "Elo Debito");
		// PADRAO CABAL
		io_hmp_administratora.put(new StringBuilder("Cabal ").append(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO).toString(), "Cabal Cred");
		io_hmp_administratora.put(new StringBuilder("Cabal ").append(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO).toString(), "Cabal Deb");
		is_impressao_via = null;
		ib_tela_administrativa_apresentar = true;
		ib_valor_ajuste = false;
		is_tag = "";
		is_special_tag = "";
		is_value = "";
		ib_trace_enable = ab_trace_enable;
		// Applies the trace flag through the static VBIFile call, not through a particular file
		// handle.
		VBIFile.TraceEnabled(ab_trace_enable);
		// INICIALIZAR PATH TO REQUISICAO
		if (as_caminho_requisicao != null && !as_caminho_requisicao.isEmpty()) {
			// Example: a request argument of D:\\IN makes ARCHIVE_REQ D:\\IN, the separator and
			// IntPos.001, and PATH_TO_REQ_LOG then becomes D:\\IN, the separator, LOG and the
			// separator again.
			ARCHIVE_REQ = new StringBuilder(as_caminho_requisicao)
					.append(VBIFile.NAME_SEPARATOR)
					.append(REQ_DEFAULT_NAME)
					.toString();
			PATH_TO_REQ = new StringBuilder(as_caminho_requisicao)
					.append(VBIFile.NAME_SEPARATOR)
					.toString();
			PATH_TO_REQ_LOG = PATH_TO_REQ + "LOG" + VBIFile.NAME_SEPARATOR;
		}
		// INICIALIZAR PATH TO RESPOSTA
		if (as_caminho_resposta != null && !as_caminho_resposta.isEmpty()) {
			// All four response paths are rebuilt from the argument with the same file names as
			// the defaults; the rename calls pass PATH_TO_RESP as a directory together with bare
			// file names, so it must end with the separator.
			PATH_TO_RESP_STS = new StringBuilder(as_caminho_resposta)
					.append(VBIFile.NAME_SEPARATOR)
					.append("IntPos.Sts")
					.toString();
			PATH_TO_RESP = new StringBuilder(as_caminho_resposta)
					.append(VBIFile.NAME_SEPARATOR)
					.toString();
			PATH_TO_RESP_TMP_001 = new StringBuilder(as_caminho_resposta)
					.append(VBIFile.NAME_SEPARATOR)
					.append("IntPos.tmp")
					.toString();
			PATH_TO_RESP_ATV_001 = new StringBuilder(as_caminho_resposta)
					.append(VBIFile.NAME_SEPARATOR)
					.append("Ativo.001")
					.toString();
		}
		// APAGAR TEMPORARIO DE COMUNICACAO
		try {
			// A sign-of-life file left behind by an earlier run is removed so that run() writes a
			// fresh one; a failed delete is ignored.
			VBIFile.FileDelete(PATH_TO_RESP_ATV_001);
		} catch (VBIFile.VBIFileException e) { }
		// INICIALIZAR TIPO DE IMPRESSAO
		is_impressao_via = (as_impressao_via != null && !as_impressao_via.isEmpty()) ? as_impressao_via : null;
		// INICIALIZAR TAGS DE VALIDACAO
		ib_tags_validar = ab_tags_validar;
		ib_tag_proprietaria = ab_tag_proprietaria;
		// SOLICITAR CONFIRMACAO
		ib_solicitar_confirmacao_desfazimento = ab_solicitar_confirmacao_desfazimento;
		// Runs after every path is final. A directory that cannot be created is only logged, so
		// construction still succeeds without it.
		DiretorioCriar(new String[] {PATH_TO_REQ, PATH_TO_RESP, PATH_TO_REQ_LOG});
		// INICIALIZAR CLASSES
		io_tag_padrao = new TagsPadrao();
		io_tag_atv = new TagsATV();
	}

	/**
	 * Returns the transaction built by the last parse. Because run() assigns a new, empty
	 * transaction at the start of every pass, a call made between requests returns that empty
	 * object rather than the previous request.
	 */
	@Override
	public final DalbeTorTransacao Receive() {
		return io_transaction_receive;
	}

	/**
	 * Polling loop that runs until the thread is interrupted. Each pass does work only while the
	 * client-to-server link is active: if the request file exists it is parsed and handled,
	 * otherwise the sign-of-life file is written when missing; then the thread waits one second. A
	 * failure while handling a request clears the manager's transaction and builds a window
	 * exception, and the loop goes on with the next pass.
	 */
	@Override
	public void run() {
		try {
			while (!Thread.currentThread().isInterrupted()) {
				// A new object on each pass keeps values of the previous request out of this one;
				// the line loop below fills it.
				io_transaction_receive = new DalbeTorTransacao();
				// No request is read while the link is inactive; the file stays in place and is
				// picked up on a later pass once the link is active again.
				if (TransactionManagerGet().io_client_to_server.isActive()) {
					if (VBIFile.FileExists(ARCHIVE_REQ)) {
						try {
							// Cleared before parsing, so only a 003-999 line of this request turns
							// the adjustment check on.
							ib_valor_ajuste = false;
							io_file = new VBIFile(ARCHIVE_REQ);
							io_file.Open();
							// The whole request is traced before parsing, so even a malformed file
							// shows up in the log.
							TraceAutomacao('R', VBIFile.FileToString(ARCHIVE_REQ));
							// The card part is created up front so card-type tags can set is_tipo
							// on it, and it is removed again if the request ends up as a digital
							// payment. The cheque part is kept aside and attached to the manager's
							// copy after parsing.
							io_transaction_receive.TransacaoCartaoSet(new DalbeTorTransacao.TransacaoCartao());
							final DalbeTorTransacao.TransacaoCheque io_transaction_cheque = io_transaction_receive.TransacaoChequeInstanciar();
							try {
								// Reading stops when LineRead() returns null or throws
								// VBIFileEndOfFileException; the exception path, below, closes and
								// deletes the request.
								while ((is_linha_atual = io_file.LineRead()) != null) {
									// A line is handled only when TagConsistir accepts its layout
									// and VeSUtil.Decimal accepts its three-character tag, which
									// Integer.parseInt then reads; any other line drops to the
									// validation block at the end of the loop body.
									if (TagConsistir(is_linha_atual) && VeSUtil.Decimal(is_linha_atual.substring(0, 3))) {
										is_tag = is_linha_atual.substring(0, 3);
										// Sub-number taken from columns 4 to 6, e.g. "003-199 =
										// 5000" gives tag "003", sub-number "199" and value
										// "5000".
										is_special_tag = is_linha_atual.substring(4, 7).trim();
										// A well-formed line whose value is blank is skipped
										// silently, leaving every field as it was.
										if (TagConteudoConsistir(is_linha_atual)) {
											is_value = is_linha_atual.substring(10, is_linha_atual.length()).trim();
											// Most cases end with continue and go straight to the
											// next line; only 732 and 999 break out of the switch
											// and reach the activation check that follows it.
											switch (Integer.parseInt(is_tag)) {
												// Header line. A new TagsATV is created for every
												// header, so ib_atv always reflects the header of
												// this request.
												case  0:
													// ############################ INICIO *** TIPO DE TRANSACAO
													// **************************************************
													io_tag_atv = new TagsATV();
													// For ATV the header is kept in TagsATV, so the
													// status reply written on tag 001 echoes the ATV
													// header rather than a TagsPadrao one.
													if (HEADER_ATV.equals(is_value)) {
														// TagMontar rebuilds the line in normalized form, so
														// the echoed header matches the "000-000 = ATV"
														// layout regardless of extra spaces in the file.
														io_tag_atv.is_atv_header = TagMontar();
														io_tag_atv.ib_atv = true;
													} else {
														// Any other header replaces the whole TagsPadrao,
														// clearing every echo string left by the previous
														// request; an ATV header leaves the old holder in
														// place.
														io_tag_padrao = new TagsPadrao();
														io_tag_padrao.is_tipo_operacao = TagMontar();
														io_tag_atv.ib_atv = false;
													}
													// Stored in whichever TagsPadrao is current, ATV
													// included, because later tags, the choice screen
													// and Send() compare against it.
													io_tag_padrao.is_tipo_operacao_confirmacao = is_value;
													// Header to type: ATV, CRT, CARTDIGI, CHQ and CNC
													// map to their own types, CNF gives null, and any
													// other value, ADM included, gives the text NCN,
													// which tags 011 or 730 or the operator's choice may
													// replace later.
													io_transaction_receive.is_tipo = (is_value.equalsIgnoreCase(HEADER_ATV) ? DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_ATIVAR : (is_value.equalsIgnoreCase(HEADER_CRT) ? DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER : (is_value.equalsIgnoreCase(HEADER_CARTDIGI) ? DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR : (is_value.equalsIgnoreCase(HEADER_CHQ) ? DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR : (is_value.equalsIgnoreCase(HEADER_CNC) ? DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR : (is_value.equalsIgnoreCase(HEADER_CNF) ? null : HEADER_NCN))))));
													// Only an ADM header starts with the administrative
													// choice screen turned on.
													ib_tela_administrativa_apresentar = (io_tag_padrao.is_tipo_operacao_confirmacao.equalsIgnoreCase("ADM") ? true : false);
													// Comparar sem maiúsculas e minúsculas
													while (!(io_transaction_receive.is_tipo == null || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_ATIVAR.equalsIgnoreCase(io_transaction_receive.is_tipo)) && TransactionManagerGet() != null && TransactionManagerGet().io_wn_processar != null) { // AGUARDAR
														Thread.sleep(500);
													}
													// ############################ FIM *** TIPO DE TRANSACAO
													// ****************************************************
													continue;
												case  1:
													// ############################ INICIO ***
													// PROPRIETARIO****************************************************
													switch (Integer.parseInt(is_special_tag)) {
														// Identification is stored in both holders so the
														// status file can echo it whichever holder is
														// active, and it becomes in_sequencial_client, the
														// key used for pending lookups.
														case   0: // IDENTIFICADOR
															io_tag_padrao.is_identificacao = io_tag_atv.is_atv_identificacao = TagMontar();
															io_transaction_receive.in_sequencial_client = new VeSInteger(is_value);
															break;
														case 998: // NOME AUTOMACAO
															// Sub-number 998 fills both automation name fields;
															// a later 701 line only fills the name when it is
															// still empty.
															io_transaction_receive.is_automacao_nome = io_transaction_receive.is_automacao_nome_pinpad = is_value;
															break;
														case 999: // VERSAO AUTOMACAO
															io_transaction_receive.is_automacao_versao = is_value;
															break;
													}
													// Runs for every 001 line, whatever its sub-number:
													// the manager's ForRequestWait() is called, an older
													// IntPos.Sts is deleted, the new text goes to
													// IntPos.tmp and is renamed to IntPos.Sts.
													TransactionManagerGet().ForRequestWait();
													if (VBIFile.FileExists(PATH_TO_RESP_STS)) {
														VBIFile.FileDelete(PATH_TO_RESP_STS);
													}
													// Status text of a normal request, e.g. "000-000 =
													// CRT", "001-000 = 42" and "999-999 = 0", each on
													// its own line; an ATV request writes its own
													// header, identification and the TagsATV trailer
													// instead.
													VBIFile.StringToFile(PATH_TO_RESP_TMP_001, io_tag_atv.ib_atv ? new StringBuilder(io_tag_atv.is_atv_header).append(io_tag_atv.is_atv_identificacao).append(io_tag_atv.is_atv_trailer).toString() : new StringBuilder(io_tag_padrao.is_tipo_operacao).append(io_tag_padrao.is_identificacao).append("999-999 = 0").toString(), false);
													VBIFile.FileRename(PATH_TO_RESP, "IntPos.tmp", "IntPos.Sts");
													// ############################ FIM *** PROPRIETARIO
													// ****************************************************
													continue;
												case  2: // DOCUMENTO_FISCAL
													// Tags such as 002 and 004 are only echoed back in
													// the response and change nothing in the
													// transaction.
													io_tag_padrao.is_documento_fiscal = TagMontar();
													continue;
												case  3:
													// ############################ INICIO *** VALOR
													// ************************************************************
													switch (Integer.parseInt(is_special_tag)) {
														case   0: // VALOR
															// Separators are stripped, so "1.234,56" becomes
															// "123456" both in the echo line and in the
															// VeSDecimal built with arguments false and 2.
															io_tag_padrao.is_valor_total = new StringBuilder("003-000 = ").append(is_value.replaceAll("[^0-9]", "")).append("\r\n").toString();
															io_transaction_receive.in_valor = new VeSDecimal(is_value.replaceAll("[^0-9]", ""), false, 2);
															continue;
														case 199: // VALOR ORIGINAL
															io_transaction_receive.in_valor_original = new VeSDecimal(is_value.replaceAll("[^0-9]", ""), false, 2);
															continue;
														case 999: // VALOR AJUSTE
															// Marks that this request carried an adjustment;
															// after parsing, its digits are compared with
															// in_valor.
															ib_valor_ajuste = true;
															io_transaction_receive.in_valor_ajuste = new VeSDecimal(is_value.replaceAll("[^0-9]", ""), false, 2);
															break;
													}
													// ############################ FIM *** VALOR
													// **************************************************************
													continue;
												case  4: // MOEDA
													io_tag_padrao.is_moeda = TagMontar();
													continue;
												case  5: // CMC7
													io_tag_padrao.is_cmc7 = TagMontar();
													// CMC7, person document and cheque date also go into
													// the cheque part, which is attached to the
													// manager's transaction after parsing.
													io_transaction_cheque.is_cheque_cmc7 = is_value;
													continue;
												case  7: // DOCUMENTO PESSOA
													io_tag_padrao.is_documento_pessoa = TagMontar();
													io_transaction_cheque.is_cheque_cnpj_cpf = is_value;
													continue;
												case  8: // DATA PRE DATADO
													io_tag_padrao.is_data_cheque = TagMontar();
													// Cheque date uses the pattern dd/MM/yyyy, unlike
													// tag 022 and the birth date of tag 210, which use
													// ddMMyyyy.
													io_transaction_cheque.id_cheque_vencimento = new VBIDatetime(is_value, "dd/MM/yyyy");
													continue;
												// The sub-number of any 010 line becomes
												// in_rede_codigo, written as two digits at the end
												// of tag 027, e.g. 010-001 gives 01.
												case 10:
													// ############################ INICIO *** SERVIDOR
													// ***********************************************************
													io_tag_padrao.in_rede_codigo = Integer.parseInt(is_special_tag);
													switch (Integer.parseInt(is_special_tag)) {
														case 0: // NOME REDE
															String ls_rede = is_value;
															// Only the first letter is kept upper case, e.g.
															// "ABCDE" becomes "Abcde"; TagConteudoConsistir
															// already required non-blank text, so there is a
															// first character to take.
															final String ls_monta_rede = new StringBuilder(ls_rede.substring(0, 1).toUpperCase())
																	.append(ls_rede.substring(1, ls_rede.length()).toLowerCase())
																	.toString();
															io_tag_padrao.is_rede_nome = TagMontar();
															// The manager's CompatibilidadeTransacaoRedeGet()
															// receives the capitalized name and supplies the
															// value stored in is_rede.
															io_transaction_receive.is_rede = TransactionManagerGet().CompatibilidadeTransacaoRedeGet(ls_monta_rede);
															continue;
														case 1: // CODIGO REDE
															io_tag_padrao.is_codigo_rede_autorizadora = TagMontar();
															continue;
													}
													// ############################ FIM *** SERVIDOR
													// ************************************************************
													continue;
												// The raw 011 line is kept in is_tipo_transacao, and
												// Send() echoes it instead of computing a code with
												// Tag11Montar.
												case 11:
													// ############################ INICIO *** TRANSACAO
													// **********************************************************
													io_tag_padrao.is_tipo_transacao = TagMontar();
													int ln_codigo_transacao = Integer.parseInt(is_value);
													// Under an ADM header every 011 line first turns the
													// request into a cancellation and hides the admin
													// screen; the codes below may then set another type.
													if (io_tag_padrao.is_tipo_operacao_confirmacao.equalsIgnoreCase("ADM")) {
														io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR;
														ib_tela_administrativa_apresentar = false;
													}
													switch (ln_codigo_transacao) {
														// TIPO TRANSACAO GENERICA
														case  0: // REIMPRIMIR
															// Codes 0 and 1 set reprint and batch processing;
															// for approved ADM responses Tag11Montar writes
															// these back as 0 and 1.
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR;
															continue;
														case  1: // LOTE FINALIZAR
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR;
															continue;
														// CARTAO CREDITO
														case 10: // A VISTA
															// Card-type codes set is_tipo through
															// TransacaoCartaoGet(); the null checks let these
															// codes pass when the card part is absent.
															if (io_transaction_receive.TransacaoCartaoGet() != null) {
																io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO;
															}
															io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA;
															continue;
														case 11: // PARCELADO ESTABELECIMENTO
															if (io_transaction_receive.TransacaoCartaoGet() != null) {
																io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO;
															}
															io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO;
															io_transaction_receive.is_financiado = DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO;
															continue;
														case 12: // PARCELADO ADMINISTRADORA
															if (io_transaction_receive.TransacaoCartaoGet() != null) {
																io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO;
															}
															io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO;
															io_transaction_receive.is_financiado = DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA;
															continue;
														case 13: // PRE AUTORIZADA
															// Pre-authorization sets both the transaction type
															// and the credit card type; for an approved response
															// Tag11Montar answers 13 for it.
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR;
															if (io_transaction_receive.TransacaoCartaoGet() != null) {
																io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO;
															}
															continue;
														// CARTAO DEBITO
														case 20:
														// Codes 20 and 23 share one branch, as do 21 and 24;
														// these codes only pick debit and a payment form and
														// leave the transaction type as the header set it.
														case 23: // A VISTA
															if (io_transaction_receive.TransacaoCartaoGet() != null) {
																io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO;
															}
															io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA;
															continue;
														case 21:
														case 24: // PRE DATADO
															if (io_transaction_receive.TransacaoCartaoGet() != null) {
																io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO;
															}
															io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO;
															continue;
														// Codes 22, 40 and 60 only mark the card as debit,
														// leaving payment form and type untouched.
														case 22:
														case 40:
														case 60:
															if (io_transaction_receive.TransacaoCartaoGet() != null) {
																io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO;
															}
															continue;
														case 25: // GARANTIA
															if (io_transaction_receive.TransacaoCartaoGet() != null) {
																io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO;
															}
															// A single space marks the guarantee field as
															// filled.
															io_transaction_receive.is_garantia = " ";
															continue;
														case 41: // FINANCIADO
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO;
															continue;
														case 50: // CREDITO
															if (io_transaction_receive.TransacaoCartaoGet() != null) {
																io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO;
															}
															continue;
														case 71: // CHEQUE
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR;
															continue;
														// FIDELIDADE: os casos 80 a 83 seguem ate PENDENTE
														case 80:
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR;
														case 81:
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR;
														case 82:
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR;
														case 83:
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR;
														case 91: // PENDENTE
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE;
															continue;
														case 92: // EXTRATO GERAL
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL;
															continue;
														case 93: // PAGAR
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR;
															continue;
														case 94: // RECARREGAR
															io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_RECARREGAR;
															continue;
													}
													// ############################ FIM *** TRANSACAO
													// ************************************************************
													continue;
												// The NSU is taken only when the admin screen is on,
												// the type is already cancel or reprint, or the
												// header is exactly CNF or NCN; in any other
												// request, such as a plain CRT sale, the line is
												// skipped.
												case 12:   // NUMERO NSU TA
													// ############################ INICIO *** NUMERO AUTORIZACAO
													// **************************************************
													if (!ib_tela_administrativa_apresentar && !(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equalsIgnoreCase(io_transaction_receive.is_tipo)
															|| DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equalsIgnoreCase(io_transaction_receive.is_tipo)
															|| io_tag_padrao.is_tipo_operacao_confirmacao.equals(HEADER_CNF)
															|| io_tag_padrao.is_tipo_operacao_confirmacao.equals(HEADER_NCN))) {
														continue;
													}
													// Stored as the original NSU, which the confirm and
													// undo branches match against the in_nsu of pending
													// transactions.
													io_tag_padrao.is_numero_nsu = TagMontar();
													io_transaction_receive.in_nsu_original = new VeSInteger(is_value);
													// ############################ FIM *** NUMERO AUTORIZACAO
													// **************************************************
													continue;
												case 13: // AUTORIZACAO CODIGO
													io_tag_padrao.is_autorizacao_codigo = TagMontar();
													io_transaction_receive.is_autorizacao = is_value;
													continue;
												case 17: // TIPO PARCELAMENTO
													io_tag_padrao.is_tipo_parcelamento = TagMontar();
													// Any 017 line makes the payment installments; value
													// 0 means financed by the establishment, 1 by the
													// administrator, and anything else leaves financing
													// null.
													io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO;
													io_transaction_receive.is_financiado = ((is_value.equals("0")) ? DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO : (is_value.equals("1")) ? DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA : null);
													continue;
												case 18: // QUANTIDADE PARCELA
													io_tag_padrao.is_quantidade_parcelas = TagMontar();
													io_transaction_receive.in_parcelas = new VeSInteger(is_value);
													// A count of 1, e.g. "01", is turned back into a
													// single payment with no installment count.
													if (io_transaction_receive.in_parcelas.compareTo(1L) == 0) {
														io_transaction_receive.in_parcelas = null;
														io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA;
													}
													continue;
												case 22: // DATA ORIGINAL
													// The date comes from the raw line after column 10,
													// parsed with the pattern ddMMyyyy.
													io_transaction_receive.id_transacao_original = new VBIDatetime(is_linha_atual.substring(10, is_linha_atual.length()).trim(), "ddMMyyyy");
													continue;
												case 25: // NSU CANCELADO
													// Tag 025 sets the same in_nsu_original as tag 012,
													// so whichever of the two lines comes later wins.
													io_tag_padrao.is_nsu_cancelado = TagMontar();
													io_transaction_receive.in_nsu_original = new VeSInteger(is_value);
													continue;
												case 33: // BANCO
													io_tag_padrao.is_banco = TagMontar();
													// Bank, branch, account and cheque number are built
													// from the untrimmed text after column 10, unlike
													// most tags, which use the trimmed is_value.
													io_transaction_cheque.in_cheque_banco = new VeSInteger(is_linha_atual.substring(10, is_linha_atual.length()));
													continue;
												case 34: // AGENCIA
													io_tag_padrao.is_agencia = TagMontar();
													io_transaction_cheque.in_cheque_agencia = new VeSInteger(is_linha_atual.substring(10, is_linha_atual.length()));
													continue;
												case 35: // AGENCIA DC
													// Check-digit tags are only echoed back; nothing in
													// the cheque part changes.
													io_tag_padrao.is_agencia_dc = TagMontar();
													continue;
												case 36: // CONTA CORRENTE
													io_tag_padrao.is_conta_corrente = TagMontar();
													io_transaction_cheque.in_cheque_conta = new VeSInteger(is_linha_atual.substring(10, is_linha_atual.length()));
													continue;
												case 38: // NUMERO CHEQUE
													io_tag_padrao.is_numero_cheque = TagMontar();
													io_transaction_cheque.in_cheque_numero = new VeSInteger(is_linha_atual.substring(10, is_linha_atual.length()));
													continue;
												case 39: // NUMERO CHEQUE DC
													io_tag_padrao.is_numero_cheque_dc = TagMontar();
													continue;
												case 40: // NOME ADMINISTRADORA
													// The echoed 040 line is used by Send() when the
													// brand map has no entry for the card.
													io_tag_padrao.is_nome_administradora = TagMontar();
													continue;
												// Tags 150 and 210 switch on the untrimmed
												// sub-number text; a sub-number not listed falls out
												// of the inner switch and the line is ignored.
												case 150:
													// ############################ INICIO *** TELEFONE
													// **********************************************************
													switch (Integer.parseInt(is_linha_atual.substring(4, 7))) {
														case 0: // COD ESTABELECIMENTO
															io_tag_padrao.is_estabelecimento_codigo = TagMontar();
															continue;
														case 1: // DDD
															io_tag_padrao.is_ddd = TagMontar();
															continue;
														case 2: // TELEFONE NUMERO
															io_tag_padrao.is_telefone_numero = TagMontar();
															continue;
													}
													// ############################ FIM *** TELEFONE
													// **********************************************************
													continue;
												case 210:
													// ############################ INICIO *** CLIENTE
													// **********************************************************
													switch (Integer.parseInt(is_linha_atual.substring(4, 7))) {
														case 27: // NOME CLIENTE
															// Client data from 210 lines goes both into the echo
															// holder and into the cheque part.
															io_tag_padrao.is_cliente_nome = TagMontar();
															io_transaction_cheque.is_cheque_nome = is_value;
															continue;
														case 31: // DATA NASCIMENTO
															io_tag_padrao.is_data_nascimento_cliente = TagMontar();
															io_transaction_cheque.id_cheque_nascimento = new VBIDatetime(is_value, "ddMMyyyy");
															continue;
														case 36: // CEP VIA INTERNET
															io_tag_padrao.is_cliente_cep = TagMontar();
															io_transaction_cheque.is_cheque_cep = is_value;
															continue;
														case 37: // CIDADE VIA INTERNET
															io_tag_padrao.is_cliente_cidade = TagMontar();
															io_transaction_cheque.is_cheque_cidade = is_value;
															continue;
														case 38: // ESTADO VIA INTERNET
															io_tag_padrao.is_cliente_estado = TagMontar();
															io_transaction_cheque.is_cheque_consultar_estado = is_value;
															continue;
														case 39: // TELEFONE COMERCIAL
															io_tag_padrao.is_cliente_telefone_comercial = TagMontar();
															io_transaction_cheque.is_cheque_telefone = is_value;
															continue;
														case 44:
															// NUMERO MANUAL CHEQUE
															io_tag_padrao.is_numero_cheque_entrada = TagMontar();
															io_transaction_cheque.in_cheque_numero = new VeSInteger(is_value);
															continue;
													}
													// ############################ FIM *** CLIENTE
													// **********************************************************
													continue;
												case 701:
													// ############################ INICIO *** DIGITAL - PIX
													// ****************************************************
													if(DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals(io_transaction_receive.is_tipo)) {
														switch (Integer.parseInt(is_linha_atual.substring(4, 7))) {
														case 0:
															if(is_value.equals("0")) {
																io_transaction_receive.setModalidadePagamento("PIX");
																io_transaction_receive.is_transacao_produto =  DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_PIX;
															}
															continue;
														}
														continue;
													}
													// ############################ FIM *** DIGITAL - PIX
													// ****************************************************
													// ############################ INICIO *** AUTOMACAO
													// ****************************************************
													io_transaction_receive.is_automacao_nome = ((io_transaction_receive.is_automacao_nome != null && !io_transaction_receive.is_automacao_nome.isEmpty()) ? io_transaction_receive.is_automacao_nome : is_value + "\r\n");
													// ############################ FIM *** AUTOMACAO
													// ****************************************************
													continue;
												case 706:
													// ############################ *** PAYGO CAPACIDADE
													// ***********************************************
													io_tag_padrao.is_paygo_capacidade_automacao = is_value;
													continue;
												case 716:
													// ############################ *** PAYGO NOME EMPRESA AUTOMACAO
													// ***********************************************
													io_tag_padrao.is_paygo_nome_empresa_automacao = is_value + "\r\n";
													continue;
												case 727:
													if (is_value != null) {
														// Digits only, so "12,50" becomes "1250" before
														// VeSDecimal; tagsPayGoMontar later writes these
														// amounts back in tags 727 and 728.
														io_transaction_receive.in_taxa_servico = new VeSDecimal(is_value.replaceAll("[^0-9]", ""), false, 2);
													}
													continue;
													// **********************************************************
												case 728:
													if (is_value != null) {
														io_transaction_receive.in_taxa_embarque = new VeSDecimal(is_value.replaceAll("[^0-9]", ""), false, 2);
													}
													continue;
													// **********************************************************
												case 730:
													// Same echo field as tag 011, so when both arrive
													// the later line is the one echoed in the response.
													io_tag_padrao.is_tipo_transacao = TagMontar();
													ln_codigo_transacao = Integer.parseInt(is_value);
													// The 730 code changes the type only under an ADM
													// header; for other headers the line is only echoed.
													if (io_tag_padrao.is_tipo_operacao_confirmacao.equalsIgnoreCase("ADM")) {
														ib_tela_administrativa_apresentar = false;
														switch (ln_codigo_transacao) {
															case 1: // VENDA CARTAO
																io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER;
																continue;
															case 2: // PRE AUTORIZADA
																io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR;
																continue;
															case 3: // SALDO
																io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO;
																continue;
															case 4: // CONSULTA CHEQUE
																io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR;
																continue;
															case 5: // GARANTIA CHEQUE
																io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_GARANTIR;
																continue;
															case 10: // PAGAR CARTAO
																io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR;
																// Paying a card bill or a bill both make sure a bill
																// entry exists before anything is set on it.
																if (io_transaction_receive.TransacaoContaUltimoGet() == null) {
																	io_transaction_receive.TransacaoContaAdd();
																}
																continue;
															case 11: // PAGAR CONTA
																io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR;
																if (io_transaction_receive.TransacaoContaUltimoGet() == null) {
																	io_transaction_receive.TransacaoContaAdd();
																}
																// A bill paid through code 11 is marked as paid in
																// cash on its last bill entry.
																io_transaction_receive.TransacaoContaUltimoGet().is_valor_pagamento_tipo = DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_DINHEIRO;
																continue;
															case 12: // RECARREGAR TELEFONE E COMPLEMENTARES
																// Each 12 or 13 line adds a phone entry and records
																// whether it is paid in cash or by card;
																// Tag730Montar reads that back to answer 12 or 13.
																io_transaction_receive.TransacaoTelefoneAdd();
																io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR;
																io_transaction_receive.TransacaoTelefoneGet().is_telefone_pagamento_tipo = DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_DINHEIRO;
																continue;
															case 13: // RECARREGAR TELEFONE COM CARTAO
																io_transaction_receive.TransacaoTelefoneAdd();
																io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR;
																io_transaction_receive.TransacaoTelefoneGet().is_telefone_pagamento_tipo = DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_CARTAO;
																continue;
															case 48: // CRIAR LOTE
															case 49: // LOTE
																// Batch codes turn the administrative choice screen
																// back on, so the operator picks the operation.
																ib_tela_administrativa_apresentar = true;
																continue;
															case 51: // CANCELADO
															case 52: // PRE AUTORIZADA CANCELADA
															case 60: // CANCELADO FORA DO PERIODO
															case 61: // PRE AUTORIZADA CANCELADA FORA DO PERIODO
																// All four cancellation codes become one
																// cancellation type; Tag730Montar later tells them
																// apart again through is_tipo_original.
																io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR;
																continue;
														}
													}
													// ############################ FIM *** TRANSACAO
													// ****************************************************
													continue;
												case 732:
													// Financing form: 1 single payment, 2 installments
													// by administrator, 3 by establishment, 4 and 5
													// post-dated; other values change nothing. This case
													// ends with break, so it reaches the activation
													// check after the switch.
													final int ln_tipo_financiamento = Integer.parseInt(is_value);
													switch (ln_tipo_financiamento) {
													case 1: // A VISTA
														io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA;
														break;
													case 2: // ADM
														io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO;
														io_transaction_receive.is_financiado = DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA;
														break;
													case 3: // ESTABELECIMENTO
														io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO;
														io_transaction_receive.is_financiado = DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO;
														break;
													case 5: // PREDATADO POSTERIOR
													case 4: // PREDATADO PROPRIO
														io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO;
														break;
													}
													// ############################ FIM *** TRANSACAO
													// ****************************************************
													break;
												case 731:
													// Payment method: 1 marks the card as credit, 2 and
													// 3 as debit; Send() writes 3 back only when the
													// product text contains the voucher constant.
													final int ln_tipo_pagamento = Integer.parseInt(is_value);
													switch (ln_tipo_pagamento) {
													case 1: // CREDITO
														if (io_transaction_receive.TransacaoCartaoGet() != null) {
															io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO;
														}
														break;
													case 3: // VOUCHER
													case 2: // DEBITO
														if (io_transaction_receive.TransacaoCartaoGet() != null) {
															io_transaction_receive.TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO;
														}
														break;
													}
													// ############################ FIM *** TRANSACAO
													// ****************************************************
													continue;
												// Proprietary trailer line: nothing is stored, and
												// the break leads to the activation check after the
												// switch.
												case 999:
													// ############################ INICIO ***
													// PROPRIETARIO****************************************************
													break; // NAO FAZ NADA
													// ############################ FIM *** PROPRIETARIO
													// ****************************************************
												default:
													// Unknown tags are only logged with their
													// three-digit number; parsing goes on with the next
													// line.
													LOGGER.warn(new StringBuilder("Tag recebida e nï¿½o utilizada: ").append(is_linha_atual.substring(0, 3)).toString());
													continue;
											}
											// PENDENTE
											if (!TransactionManagerGet().io_client_to_server.isActive() && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_ATIVAR.equals(io_transaction_receive.is_tipo)) {
												Request();
											}
											continue;
										}
										continue;
									}
									// A line that fails the layout check stops the request only
									// when validation is on: an error response with the message in
									// 030 is published as IntPos.001 and the exception reaches the
									// catch below. With validation off, the line is skipped.
									if (ib_tags_validar) {
										final String ls_exception = "Arquivo (IntPos.001) recebido da automaï¿½ï¿½o com problemas: Formato (XXX-XXX = VVVV...VV) invï¿½lido ou conteï¿½do desconhecido.";
										VBIFile.StringToFile(PATH_TO_RESP_TMP_001, 
												new StringBuilder(io_tag_padrao.is_tipo_operacao)
												.append(io_tag_padrao.is_identificacao)
												.append("009-000 = 78").append("\r\n")
												.append("028-000 = 000").append("\r\n")
												.append("030-000 = ").append(ls_exception).append("\r\n")
												.append("999-999 = 0")
												.toString(), false);
										VBIFile.FileRename(PATH_TO_RESP, "IntPos.tmp", "IntPos.001");
										io_file.Close();
										// The request is closed and renamed to IntPos.001.Error,
										// so the next pass no longer finds ARCHIVE_REQ and does
										// not parse it again.
										VBIFile.FileRename(PATH_TO_REQ, VBIFile.FileExists(ARCHIVE_REQ) ? "IntPos.001" : REQ_DEFAULT_NAME.toUpperCase(), "IntPos.001.Error");
										throw new Exception(ls_exception);
									}
								}
							} catch (final VBIFile.VBIFileEndOfFileException ex) {
								// Normal end of a request: the file is closed and deleted so later
								// passes do not read it again, and processing goes on below.
								io_file.Close();
								VBIFile.FileDelete(ARCHIVE_REQ);
							} catch (final Exception ex) {
								// After any other failure the request is removed if still present,
								// so a bad file is not retried every second, and the exception
								// goes on to the outer handler.
								if (VBIFile.FileExists(ARCHIVE_REQ)) {
									io_file.Close();
									VBIFile.FileDelete(ARCHIVE_REQ);
								}
								throw ex;
							}
							// TELA DE CHOICE
							VeSComboBox lo_combox = null;
							VeSList lo_lista_opcoes = null;
							String ls_opcao_selecionada = null;
							// Two choice screens are possible: the admin combo box when
							// ib_tela_administrativa_apresentar is on, or, for a CRT request whose
							// card type is still unknown, a list from getTiposPagamentos() shown
							// only when it has more than two entries.
							if (ib_tela_administrativa_apresentar) {
								final Object[] lo_choice_opcao = {
									DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR,
									DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR,
									DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO,
									DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL,
									DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE,
									DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR,
									DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR,
									DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_CONSULTAR,
									DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR,
									DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR,
									DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR,
									DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR,
									DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR,
									DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_RECARREGAR,
									DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO
								};
								lo_combox = new VeSComboBox(lo_choice_opcao);
							}
							else {
								// TELA DE ESCOLHA DE RESPOSTA DO CARTÃO
								if (this.io_tag_padrao.is_tipo_operacao_confirmacao != null && HEADER_CRT.equals(this.io_tag_padrao.is_tipo_operacao_confirmacao)) {
									if ((io_transaction_receive.TransacaoCartaoGet() != null && io_transaction_receive.TransacaoCartaoGet().is_tipo == null) 
											|| io_transaction_receive.TransacaoCartaoGet() == null) {
										final String tiposPagamentos[] = getTiposPagamentos();
										if(tiposPagamentos.length > 2) {										
											lo_lista_opcoes = new VeSList(tiposPagamentos, tiposPagamentos.length);
											lo_lista_opcoes.setFont(new Font("SansSerif", 1, 30));
										}
									}
								}								
							}

							// With either control built, the operator answers with OK or Cancel
							// before the transaction goes on; without one, the parsed type is used
							// as it is.
							if (lo_combox != null || lo_lista_opcoes != null) {
								final VBIWindowMessage mensagemTela = VBIWindowMessage.CreateWindowMessage("Selecione a opï¿½ï¿½o", 
										lo_combox != null ? lo_combox : lo_lista_opcoes, 
										1, new Object[] { VBIWindowMessage.OK_OPTION, VBIWindowMessage.CANCEL_OPTION }, null);
								// On opening, a Robot presses and releases the left button 30
								// pixels right of and below the window's top-left corner, then
								// moves the pointer back to where it was.
								mensagemTela.addWindowListener(new WindowAdapter() {
									@Override
									public final void windowOpened(final WindowEvent e) {
										try {
											final Robot robot = new Robot();
											final int clickX = mensagemTela.getLocationOnScreen().x + 30;
											final int clickY = mensagemTela.getLocationOnScreen().y + 30;

											Point mousePosition = MouseInfo.getPointerInfo().getLocation();

											robot.mouseMove(clickX, clickY);
											robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
											robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
											robot.mouseMove(mousePosition.x, mousePosition.y);

										} catch (final AWTException ex) {
											// If a Robot cannot be created, the stack trace is
											// printed and the click is skipped.
											ex.printStackTrace();
										}
									}

								});
								mensagemTela.setVisible(true);
								
								final String ls_botao_selecionado = (String) mensagemTela.ChoiceGet();

								// Any button other than OK gives null; with OK the list selection
								// takes precedence over the combo box.
								ls_opcao_selecionada = !VBIWindowMessage.OK_OPTION.equals(ls_botao_selecionado) ? null : lo_lista_opcoes != null ? lo_lista_opcoes.getSelectedValue().toString(): lo_combox.getSelectedItem().toString();
								
								// Cancel writes the same error layout as a validation failure,
								// with the cancel text in 030, publishes it as IntPos.001 and
								// aborts through the outer catch, which clears the manager's
								// transaction.
								if (!VBIWindowMessage.OK_OPTION.equals(ls_botao_selecionado)) {
									VBIFile.StringToFile(PATH_TO_RESP_TMP_001, 
											new StringBuilder(io_tag_padrao.is_tipo_operacao)
											.append(io_tag_padrao.is_identificacao)
											.append("009-000 = 78").append("\r\n")
											.append("028-000 = 000").append("\r\n")
											.append("030-000 = ").append("Operaï¿½ï¿½o cancelada pelo Operador").append("\r\n")
											.append("999-999 = 0")
											.toString(), false);
									VBIFile.FileRename(PATH_TO_RESP, "IntPos.tmp", "IntPos.001");
									throw new Exception("Operaï¿½ï¿½o cancelada pelo operador");
								}
								if(lo_lista_opcoes != null) {
									// List choices: credit or debit make a card sale with that
									// card type, and the "PIX" and "Carteira Digital" entries make
									// a digital payment with that modality; any other entry leaves
									// the type unchanged.
									if(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equals(ls_opcao_selecionada) || DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equals(ls_opcao_selecionada)) {
										io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER;
										if(io_transaction_receive.TransacaoCartaoGet() != null) {
											io_transaction_receive.TransacaoCartaoGet().is_tipo = ls_opcao_selecionada;
										}										
									}else if("PIX".equals(ls_opcao_selecionada)) {
										io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR;
										io_transaction_receive.setModalidadePagamento("PIX");
									}else if("Carteira Digital".equals(ls_opcao_selecionada)) {
										io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR;
										io_transaction_receive.setModalidadePagamento("Carteira Digital");
									}
								} else {
									// Combo box entries are transaction-type constants, so the
									// selection becomes the type directly.
									io_transaction_receive.is_tipo = ls_opcao_selecionada;
								}
							}
							
							// A digital payment drops the card part created before parsing, so
							// Send() and tagsPayGoMontar do not treat it as a card transaction.
							if(DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals(io_transaction_receive.is_tipo)) {
								io_transaction_receive.TransacaoCartaoRemove();
							}
							// The manager receives a clone, and the cheque part is attached to
							// that clone only; the confirm and undo steps below work on
							// io_transaction_receive, not on the manager's copy.
							TransactionManagerGet().TransactionSet(io_transaction_receive.clone());
							TransactionManagerGet().TransactionGet().TransacaoChequeAdd(io_transaction_cheque);
							// Confirm: look up the pending transaction by the automation's
							// sequential number, then by NSU, and finally fall back to the newest
							// pending one.
							if (this.io_tag_padrao.is_tipo_operacao_confirmacao != null && this.io_tag_padrao.is_tipo_operacao_confirmacao.equalsIgnoreCase(HEADER_CNF)) {
								final VeSInteger ln_automacao_sequencial = io_transaction_receive.in_sequencial_client;
								io_transaction_pendente = io_hmp_transaction_pendente.get(ln_automacao_sequencial);
								if (io_transaction_pendente != null) {
									io_transaction_receive = io_transaction_pendente;
									io_hmp_transaction_pendente.remove(ln_automacao_sequencial);
								} else {
									// RESOLVER PENDENTE CASO SEJA INFORMANDO SEQUENCIAL FORA DA ORDEM
									if (io_hmp_transaction_pendente.isEmpty()) {
										// With nothing pending, the manager's
										// pendenteAutomaticoResolver() handles the confirm and
										// this request ends without a call to Request().
										TransactionManagerGet().pendenteAutomaticoResolver("Confirmar", io_transaction_receive);
										continue;
									}
									// VERIFICAR SE HA ALGUM COM O NUMERO DA REDE
									Optional<DalbeTorTransacao> result = io_hmp_transaction_pendente.values().stream()
											.filter((transacao) -> io_transaction_receive.in_nsu_original != null && transacao.in_nsu.compareTo(io_transaction_receive.in_nsu_original) == 0)
											.findAny();
									if (result.isPresent()) {
										io_transaction_receive = result.get();
										io_transaction_receive.is_resposta_mensagem = "Transaï¿½ï¿½o confirmada pela aplicaï¿½ï¿½o comercial.";
									} else {
										// TreeMap keys are sorted, so lastKey() is the highest
										// sequential. Example: with 5 and 7 pending, a confirm for
										// 9 with no NSU match takes 7 and records both numbers in
										// the message.
										final VeSInteger ln_ultimo_sequencial_pendente = io_hmp_transaction_pendente.lastKey();
										io_transaction_pendente = io_hmp_transaction_pendente.get(ln_ultimo_sequencial_pendente);
										if (io_transaction_pendente != null) {
											io_transaction_receive = io_transaction_pendente;
											io_hmp_transaction_pendente.remove(ln_ultimo_sequencial_pendente);
											io_transaction_receive.is_resposta_mensagem = new StringBuilder("Transaï¿½ï¿½o confirmada com sequencial diferente: ")
													.append("Sequencial enviado pela Automaï¿½ï¿½o (").append(ln_automacao_sequencial).append(") e deveria ser (").append(ln_ultimo_sequencial_pendente).append(")")
													.toString();
										}
									}
								}
								// Whichever transaction was chosen, the confirm is answered with
								// response code 000.
								io_transaction_receive.is_resposta = "000";
							}
							else if (this.io_tag_padrao.is_tipo_operacao_confirmacao != null && this.io_tag_padrao.is_tipo_operacao_confirmacao.equalsIgnoreCase(HEADER_NCN)) {
								// Undo follows the same search order as confirm, except that the
								// newest-pending fallback adds no message and an empty map goes to
								// pendenteAutomaticoResolver() with "Desfazer".
								io_transaction_pendente = io_hmp_transaction_pendente.get(io_transaction_receive.in_sequencial_client);
								if (io_transaction_pendente != null) {
									io_transaction_receive = io_transaction_pendente;
									io_hmp_transaction_pendente.remove(io_transaction_receive.in_sequencial_client);
								} else {
									// RESOLVER PENDENTE CASO SEJA INFORMANDO SEQUENCIAL FORA DA ORDEM
									if (io_hmp_transaction_pendente.isEmpty()) {
										TransactionManagerGet().pendenteAutomaticoResolver("Desfazer", io_transaction_receive);
										continue;
									}
									// VERIFICAR SE HA ALGUM COM O NUMERO DA REDE
									Optional<DalbeTorTransacao> result = Optional.empty();
									if(io_transaction_receive.in_nsu_original != null) {
										result = io_hmp_transaction_pendente.values().stream()
												.filter((transacao -> transacao.in_nsu.compareTo(io_transaction_receive.in_nsu_original) == 0))
												.findAny();
									}
									if (result.isPresent()) {
										io_transaction_receive = result.get();
										io_transaction_receive.is_resposta_mensagem = "Transaï¿½ï¿½o desfeita pela aplicaï¿½ï¿½o comercial.";
									} else {
										io_transaction_pendente = io_hmp_transaction_pendente.get(io_hmp_transaction_pendente.lastKey());
										if (io_transaction_pendente != null) {
											io_transaction_receive = io_transaction_pendente;
											io_hmp_transaction_pendente.remove(io_hmp_transaction_pendente.lastKey());
										}
									}
								}
								// Only an explicit false skips the question; the undo is then
								// answered with 078 at once.
								if (this.ib_solicitar_confirmacao_desfazimento != null && ib_solicitar_confirmacao_desfazimento == false) {
									io_transaction_receive.is_resposta = "078";
								} else {
									// Asks the operator with YES as default; when no processing
									// window is visible, mensagemOperador() returns that default
									// without a dialog, so the undo is answered with 078.
									final VBIMensagem mensagemOperador = new VBIMensagem(0, VBIWindowMessage.TypeOptionDefaultGet(0));
									mensagemOperador.setMensagem("A automaï¿½ï¿½o solicitou o cancelamento da venda.\r\nConfirma o cancelamento ?");
									mensagemOperador.setOpcaoPadrao(VBIWindowMessage.YES_OPTION);
									final Object lo_resposta = mensagemOperador(mensagemOperador);
									io_transaction_receive.is_resposta = (lo_resposta == VBIWindowMessage.YES_OPTION ? "078" : "000");
									io_transaction_receive.is_resposta_mensagem = new StringBuilder("O operador selecionou ").append(lo_resposta).append(" para desfazer a transaï¿½ï¿½o").toString();
								}
							}
							// Without a 003-999 line in this request, any adjustment on the
							// transaction is discarded.
							if(ib_valor_ajuste == false ) {
								io_transaction_receive.in_valor_ajuste = null;								
							}else {
								// The adjustment is rebuilt from its digits only, which drops any
								// sign, e.g. -5,00 and 5,00 both give 500. If it exceeds in_valor,
								// e.g. 60,00 against 50,00, an error response is published and the
								// request aborts.
								final VeSDecimal ln_valor_ajuste = new VeSDecimal(io_transaction_receive.in_valor_ajuste.toString().replaceAll("[^0-9]", ""), false, 2);
								if( io_transaction_receive.in_valor != null && ln_valor_ajuste.compareTo(io_transaction_receive.in_valor) > 0 ) {
									VBIFile.StringToFile(PATH_TO_RESP_TMP_001, 
											new StringBuilder(io_tag_padrao.is_tipo_operacao)
											.append(io_tag_padrao.is_identificacao)
											.append("009-000 = 78").append("\r\n")
											.append("028-000 = 000").append("\r\n")
											.append("030-000 = ").append("Valor absoluto do Ajuste (R$").append(ln_valor_ajuste).append(") nï¿½o pode ser maior que o Valor da Transaï¿½ï¿½o (R$").append(io_transaction_receive.in_valor).append(")").append("\r\n")
											.append("999-999 = 0")
											.toString(), false);
									VBIFile.FileRename(PATH_TO_RESP, "IntPos.tmp", "IntPos.001");
									throw new Exception(new StringBuilder("Valor absoluto do Ajuste (R$").append(ln_valor_ajuste).append(") nï¿½o pode ser maior que o Valor da Transaï¿½ï¿½o (R$").append(io_transaction_receive.in_valor).append(")").toString());
								}
							}
							// Reset again here, in addition to the reset at the start of each
							// request.
							ib_valor_ajuste = false;
							// ATIVAR NO GERENCIADOR
							if (!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_ATIVAR.equals(io_transaction_receive.is_tipo)) {
								// Every type except activation reaches the manager here; an
								// activation request is handed over only by the check after the
								// tag switch.
								Request();
							}
							continue;
						} catch (final Exception ex) {
							// Any failure while handling a request clears the manager's
							// transaction and builds the client's window exception with the cause;
							// the loop then continues.
							TransactionManagerGet().TransactionSet(null);
							TransactionManagerGet().io_client.new V$PagueClientWindowException("Falha no processamento. Refaï¿½a a transaï¿½ï¿½o.", ex);
							continue;
						}
					} else {
						// LOG PING AUTOMACAO
						if (TransactionManagerGet().io_client_to_server.isActive() && !VBIFile.FileExists(PATH_TO_RESP_ATV_001)) {
							try {
								VBIFile.StringToFile(PATH_TO_RESP_ATV_001, 
										new StringBuilder("000-000 = ").append(DalbeTorClient.ApplicationNameGet()).append(" ").append(DalbeTorClient.ApplicationVersionGet()).append("\r\n")
										.append("016-000 = ").append(new VBIDatetime().toString("ddMMHHmmss")).append("\r\n")
										.append("999-999 = 0")
										.toString(), false);
							}  catch (final Exception e) { }
						}
					}
				}
				// Waiting on the thread's own monitor ends early on an interrupt; the resulting
				// InterruptedException leaves the loop through the outer catch.
				synchronized (Thread.currentThread()) {
					Thread.currentThread().wait(1000L);
				}
			}
			// APAGAR TEMPORARIO DE COMUNICACAO
			try {
				// Reached when the loop condition sees the interrupt flag; the sign-of-life file
				// is removed so none remains after the loop ends.
				VBIFile.FileDelete(PATH_TO_RESP_ATV_001);
			} catch (VBIFile.VBIFileInputOutputException e) { }
		} catch (final InterruptedException ex) {
			LOGGER.error("Alert: V$PagueClientAutomationInteractionFile.ThreadRead().Finalize()");
		}
	}

	/**
	 * Creates each missing directory with VBIFile.DirectoryCreate(path, true). A failure and an
	 * already existing directory are both only logged as warnings, and the loop always goes on to
	 * the next path.
	 */
	private void DiretorioCriar(final String[] as_diretorio) {
		for (final String ls_diretorio : as_diretorio) {
			if (!VBIFile.DirectoryExists(ls_diretorio)) {
				if (!VBIFile.DirectoryCreate(ls_diretorio, true)) {
					LOGGER.warn(new StringBuilder("Nï¿½o foi possï¿½vel criar o diretï¿½rio (").append(ls_diretorio).append(") de forma automï¿½tica. Favor criï¿½-lo manualmente").toString());
				} else {
					LOGGER.info(new StringBuilder("Diretï¿½rio (").append(ls_diretorio).append(") criado com sucesso").toString());
				}
			} else {
				LOGGER.warn(new StringBuilder("Diretï¿½rio (").append(ls_diretorio).append(") jï¿½ existe").toString());
			}
		}
	}

	/**
	 * Checks the fixed layout: the first hyphen must be at index 3, " = " must be present, and the
	 * text between them must trim to three characters. Example: "003-000 = 100" passes, "3-000 =
	 * 1" fails because the hyphen is at index 1, and "003-000 100" fails for lack of " = ".
	 */
	private final boolean TagConsistir(final String as_tag) {
		int ln_position_tag_separator = 0;
		int ln_position_value_separator = 0;
		// POSTION FIXA
		if (   (ln_position_tag_separator = as_tag.indexOf(HIFEN)) != -1 && as_tag.substring(0, ln_position_tag_separator).length() == 3
			&& (ln_position_value_separator = as_tag.indexOf(IGUAL)) != -1 && as_tag.substring(ln_position_tag_separator + 1, ln_position_value_separator).trim().length() == 3
		) {
			return true;
		}
		return false;
	}

	/**
	 * True when something other than spaces follows the first " = "; "003-000 = " on its own is
	 * rejected. Callers have already passed TagConsistir, so the separator is known to be present.
	 */
	private final boolean TagConteudoConsistir(final String as_tag) {
		if (as_tag.substring(as_tag.indexOf(IGUAL) + IGUAL.length()).trim().length() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Computes tag 011 when the request did not carry one. It starts at 99 and stays there unless
	 * the response is in the OK group. Then ADM requests map reprint or cancel to 0, batch to 1,
	 * pending to 91, general statement to 92 and anything else to 99, while card requests map by
	 * card type and payment. It never returns null, so Send() always writes a 011 line.
	 */
	private final VeSInteger Tag11Montar() {
		VeSInteger ln_codigo_transacao = new VeSInteger(99);
		if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(TransactionManagerGet().TransactionGet().is_resposta)) {
			if ("ADM".equalsIgnoreCase(io_tag_padrao.is_tipo_operacao_confirmacao)) {
				if (TransactionManagerGet().TransactionGet().is_tipo != null) {
					ln_codigo_transacao = (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(TransactionManagerGet().TransactionGet().is_tipo) || DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(TransactionManagerGet().TransactionGet().is_tipo) ? new VeSInteger(0) : DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR.equals(TransactionManagerGet().TransactionGet().is_tipo) ? new VeSInteger(1) : DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE.equals(TransactionManagerGet().TransactionGet().is_tipo) ? new VeSInteger(91) : DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL.equals(TransactionManagerGet().TransactionGet().is_tipo) ? new VeSInteger(92) : new VeSInteger(99));
					// Side effect: an approved ADM response that has a type turns the admin screen
					// flag off.
					ib_tela_administrativa_apresentar = false;
				}
			} else {
				// Credit: a pre-authorization request or capture gives 13, otherwise single
				// payment 10, establishment financing 11, anything else 12. Debit: single payment
				// 20, installments 22, anything else 21. Any other card type gives 30, e.g. an
				// approved post-dated debit sale gives 21.
				if (TransactionManagerGet().TransactionGet().TransacaoCartaoGet() != null && TransactionManagerGet().TransactionGet().is_tipo != null) {
					ln_codigo_transacao = (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equals(TransactionManagerGet().TransactionGet().TransacaoCartaoGet().is_tipo)
							? (!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR.equalsIgnoreCase(TransactionManagerGet().TransactionGet().is_tipo) && !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equalsIgnoreCase(TransactionManagerGet().TransactionGet().is_tipo) 
									? (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA.equals(TransactionManagerGet().TransactionGet().is_pagamento) ? new VeSInteger(10) : (DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO.equals(TransactionManagerGet().TransactionGet().is_financiado) ? new VeSInteger(11) : new VeSInteger(12)))
									: new VeSInteger(13))
							: (DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equals(TransactionManagerGet().TransactionGet().TransacaoCartaoGet().is_tipo)
									? (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA.equals(TransactionManagerGet().TransactionGet().is_pagamento) ? new VeSInteger(20) : (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.equals(TransactionManagerGet().TransactionGet().is_pagamento) ? new VeSInteger(22) : new VeSInteger(21)))
									: new VeSInteger(30)));
				}
			}
		}
		return ln_codigo_transacao;
	}
	/**
	 * Computes tag 730 from the manager's transaction; it is null, and the tag left out, unless
	 * the response is in the OK group and a type is set. Sale gives 1, pre-authorization 2,
	 * balance 3, cheque query 4, cheque guarantee 5, withdrawal 6, bill 11, card bill 10, and
	 * phone recharge 13 or 12 depending on card payment. A cancellation is coded from
	 * is_tipo_original: sale 51, pre-authorization 52, bill 60, card bill 61, other or missing 49.
	 * Every other type gives 49.
	 */
	private final VeSInteger Tag730Montar() {
		VeSInteger ln_codigo_transacao = null;
		if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(TransactionManagerGet().TransactionGet().is_resposta) && TransactionManagerGet().TransactionGet().is_tipo != null) {
			ln_codigo_transacao = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER.equals(TransactionManagerGet().TransactionGet().is_tipo) ? VeSInteger.ONE : (!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR.equals(TransactionManagerGet().TransactionGet().is_tipo) 
							&& !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equals(TransactionManagerGet().TransactionGet().is_tipo) 
							? (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO.equals(TransactionManagerGet().TransactionGet().is_tipo) ? new VeSInteger(3) 
									: (DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR.equals(TransactionManagerGet().TransactionGet().is_tipo) ? new VeSInteger(4) 
											: (DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_GARANTIR.equals(TransactionManagerGet().TransactionGet().is_tipo) ? new VeSInteger(5) 
													: (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SACAR.equals(TransactionManagerGet().TransactionGet().is_tipo) ? new VeSInteger(6) 
															: (DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals(TransactionManagerGet().TransactionGet().is_tipo) ? new VeSInteger(11) 
																	: (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR.equals(TransactionManagerGet().TransactionGet().is_tipo) ? VeSInteger.TEN 
																			: (DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR.equals(TransactionManagerGet().TransactionGet().is_tipo) ? (TransactionManagerGet().TransactionGet().TransacaoTelefoneUltimoGet() != null && DalbeTorClientUtil.TRANSACAO_VALOR_TIPO_CARTAO.equals(TransactionManagerGet().TransactionGet().TransacaoTelefoneUltimoGet().is_telefone_pagamento_tipo) ? new VeSInteger(13) : new VeSInteger(12)) 
																					: (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(TransactionManagerGet().TransactionGet().is_tipo) ? (TransactionManagerGet().TransactionGet().is_tipo_original != null ? (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER.equals(TransactionManagerGet().TransactionGet().is_tipo_original) ? new VeSInteger(51) : (!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR.equals(TransactionManagerGet().TransactionGet().is_tipo_original) && !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR.equals(TransactionManagerGet().TransactionGet().is_tipo_original) ? (DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals(TransactionManagerGet().TransactionGet().is_tipo_original) ? new VeSInteger(60) : (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR.equals(TransactionManagerGet().TransactionGet().is_tipo_original) ? new VeSInteger(61) : new VeSInteger(49))) : new VeSInteger(52))) : new VeSInteger(49)) : new VeSInteger(49))))))))) : new VeSInteger(2));
		}
		return ln_codigo_transacao;
	}

	/**
	 * Rebuilds the current line in normalized form, e.g. tag "010", sub-number "000" and value
	 * "ABCDE" give "010-000 = ABCDE\r\n", with surplus spaces removed.
	 */
	private String TagMontar() {
		return new StringBuilder(is_tag).append(HIFEN).append(is_special_tag).append(IGUAL).append(is_value).append("\r\n").toString();
	}

	/**
	 * Builds and publishes the response for a finished transaction; a null or activation
	 * transaction produces nothing. It records approved second-leg transactions as pending,
	 * derives installment, receipt, cheque and amount tags into io_tag_padrao, assembles every tag
	 * in a fixed order ending with 999-999, and writes IntPos.tmp before renaming it to
	 * IntPos.001.
	 */
	@Override
	public final void Send(final DalbeTorTransacao ao_transaction) throws VBIFile.VBIFileInputOutputException, VBIFile.VBIFileFileNotFoundException {
		if (ao_transaction != null && !DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_ATIVAR.equals(ao_transaction.is_tipo)) {
			// INCLUIR PARA CONFIRMAR
			if (ao_transaction.in_perna != null && ao_transaction.in_perna.compareTo(2L) == 0 && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ao_transaction.is_resposta)) {
				io_hmp_transaction_pendente.put(ao_transaction.in_sequencial_client, ao_transaction.clone());
			}
			// PARCELAS VENCIMENTO
			String ls_vencimento_data = "";
			// Due dates come from the array when present, e.g. three dates give 019-001 to 019-003
			// in ddMMyyyy; otherwise, for installments, date n is id_transacao_inicio plus
			// VBIPeriod(0, n, 0).
			if (ao_transaction.id_parcela_vencimento != null) {
				for(int ln_1 = 0; ln_1 < ao_transaction.id_parcela_vencimento.length; ln_1++) {
					ls_vencimento_data = new StringBuilder(ls_vencimento_data).append("019-").append(VeSNumber.format(ln_1 + 1, "000")).append(" = ").append(ao_transaction.id_parcela_vencimento[ln_1].toString("ddMMyyyy")).append("\r\n").toString();
				}
			} else if(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.equals(ao_transaction.is_pagamento) && ao_transaction.in_parcelas != null) {
				VBIDatetime lo_data_atual = ao_transaction.id_transacao_inicio;
				for(int ln_parcelas = 0; ln_parcelas < ao_transaction.in_parcelas.intValue(); ln_parcelas++) {
					ls_vencimento_data = new StringBuilder(ls_vencimento_data).append("019-").append(VeSNumber.format(ln_parcelas + 1, "000")).append(" = ").append(lo_data_atual.Add(new VBIPeriod(0, ln_parcelas + 1, 0)).toString("ddMMyyyy")).append("\r\n").toString();
				}
			}
			// VALOR PARCELA
			String ls_valor_vencimento = "";
			// Installment values come from the array, or else in_valor divided by the count; each
			// is formatted with two decimals and reduced to digits, e.g. 100,00 over 4 gives 25,00
			// and a line "020-00n = 2500".
			if (ao_transaction.in_parcela_valor != null) {
				for(int ln_1 = 0; ln_1 < ao_transaction.in_parcela_valor.length; ln_1++) {
					ls_valor_vencimento = new StringBuilder(ls_valor_vencimento).append("020-").append(VeSNumber.format(ln_1 + 1, "000")).append(" = ").append( VeSNumber.format(ao_transaction.in_parcela_valor[ln_1], "###,###,##0.00").replaceAll("[^0-9]", "")).append("\r\n").toString();
				}
			} else if(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.equals(ao_transaction.is_pagamento) && ao_transaction.in_parcelas != null && ao_transaction.in_valor != null) {
				for(int ln_parcelas = 0; ln_parcelas < ao_transaction.in_parcelas.intValue(); ln_parcelas++) {
					ls_valor_vencimento = new StringBuilder(ls_valor_vencimento).append("020-").append(VeSNumber.format(ln_parcelas + 1, "000")).append(" = ").append( VeSNumber.format(ao_transaction.in_valor.divide(ao_transaction.in_parcelas.intValue()), "###,###,##0.00").replaceAll("[^0-9]", "")).append("\r\n").toString();
				}
			}
			// IMPRESSAO COMPROVANTE
			String ls_via_comprovante = "";
			// Imprimir somente uma das vias null + a outra
			if (is_impressao_via != null) {
				io_tag_padrao.is_comprovantes = ao_transaction.is_comprovante_primeira_via != null ? ao_transaction.is_comprovante_primeira_via: "";
				io_tag_padrao.is_comprovantes += ao_transaction.is_comprovante_segunda_via != null ? ao_transaction.is_comprovante_segunda_via : (ao_transaction.is_comprovante_resumido != null? ao_transaction.is_comprovante_resumido: "");
				if ("Padrão".equalsIgnoreCase(is_impressao_via)) {
					ls_via_comprovante = ao_transaction.is_comprovante_primeira_via != null ? ao_transaction.is_comprovante_primeira_via: (ao_transaction.is_comprovante_segunda_via != null ? ao_transaction.is_comprovante_segunda_via : (ao_transaction.is_comprovante_resumido != null? ao_transaction.is_comprovante_resumido : ""));
					io_tag_padrao.is_comprovantes = ComprovanteAlimentar(io_tag_padrao.is_comprovantes, "029");
				} else if("Todos".equalsIgnoreCase(is_impressao_via)) {
					ls_via_comprovante = ao_transaction.is_comprovante_primeira_via != null ? ao_transaction.is_comprovante_primeira_via: (ao_transaction.is_comprovante_segunda_via != null ? ao_transaction.is_comprovante_segunda_via : (ao_transaction.is_comprovante_resumido != null? ao_transaction.is_comprovante_resumido: ""));
					io_tag_padrao.is_comprovantes = ComprovanteAlimentar(io_tag_padrao.is_comprovantes, "029");
					io_tag_padrao.is_paygo_comprovante_resumido = ComprovanteAlimentar(ao_transaction.is_comprovante_resumido, "711");
					io_tag_padrao.is_paygo_comprovante_1via     = ComprovanteAlimentar(ao_transaction.is_comprovante_primeira_via, "713");
					io_tag_padrao.is_paygo_comprovante_2via     = ComprovanteAlimentar(ao_transaction.is_comprovante_segunda_via, "715");
				} else if("Resumido".equalsIgnoreCase(is_impressao_via)) {
					ls_via_comprovante = ao_transaction.is_comprovante_primeira_via != null ? ao_transaction.is_comprovante_primeira_via: (ao_transaction.is_comprovante_segunda_via != null ? ao_transaction.is_comprovante_segunda_via : (ao_transaction.is_comprovante_resumido != null? ao_transaction.is_comprovante_resumido: ""));
					io_tag_padrao.is_comprovantes = ComprovanteAlimentar(ls_via_comprovante, "029");
					io_tag_padrao.is_paygo_comprovante_resumido = ComprovanteAlimentar(ao_transaction.is_comprovante_resumido, "711");
					io_tag_padrao.is_paygo_comprovante_1via     = ComprovanteAlimentar(ao_transaction.is_comprovante_primeira_via, "713");
					io_tag_padrao.is_paygo_comprovante_2via     = ComprovanteAlimentar(ao_transaction.is_comprovante_segunda_via, "715");
				} else {
					// Via Lojista takes the second via and Via Portador the first, each falling
					// back to the summary; any other mode name takes the summary. A general
					// statement left with nothing reuses the combined text built above.
					ls_via_comprovante = "Via Lojista".equalsIgnoreCase(is_impressao_via)
							&& ao_transaction.is_comprovante_segunda_via != null 
							? ao_transaction.is_comprovante_segunda_via
							: ("Via Portador".equalsIgnoreCase(is_impressao_via)
							&& ao_transaction.is_comprovante_primeira_via != null 
							? ao_transaction.is_comprovante_primeira_via
							: (ao_transaction.is_comprovante_resumido != null
							? ao_transaction.is_comprovante_resumido
							: ""));
					if(ls_via_comprovante.isEmpty() && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL.equalsIgnoreCase(ao_transaction.is_tipo)) {
						// EXTRATO GERAL
						ls_via_comprovante = io_tag_padrao.is_comprovantes;
					}
					io_tag_padrao.is_comprovantes = ComprovanteAlimentar(ls_via_comprovante, "029");
				}
			} else {
				// With no print mode the 029 block is empty with a count of 0, while the three
				// separate receipts still fill tags 711 to 715 with their counts.
				io_tag_padrao.is_comprovantes = ComprovanteAlimentar("", "029");
				io_tag_padrao.is_paygo_comprovante_resumido = ComprovanteAlimentar(ao_transaction.is_comprovante_resumido, "711");
				io_tag_padrao.is_paygo_comprovante_1via     = ComprovanteAlimentar(ao_transaction.is_comprovante_primeira_via, "713");
				io_tag_padrao.is_paygo_comprovante_2via     = ComprovanteAlimentar(ao_transaction.is_comprovante_segunda_via, "715");
			}
			// TRANSACAO CHEQUE
			if(ao_transaction.TransacaoChequeGet() != null) {
				io_tag_padrao.is_cmc7     = (!io_tag_padrao.is_cmc7.isEmpty()              ? io_tag_padrao.is_cmc7 : ao_transaction.TransacaoChequeGet().is_cheque_cmc7 != null              && !ao_transaction.TransacaoChequeGet().is_cheque_cmc7.isEmpty()              ? new StringBuilder("005-000 = ").append(ao_transaction.TransacaoChequeGet().is_cheque_cmc7).append("\r\n").toString()                           : "");
				io_tag_padrao.is_banco    = (!io_tag_padrao.is_banco.isEmpty()             ? io_tag_padrao.is_banco : ao_transaction.TransacaoChequeGet().in_cheque_banco != null               ? new StringBuilder("033-000 = ").append(ao_transaction.TransacaoChequeGet().in_cheque_banco).append("\r\n").toString()                       : "");
				io_tag_padrao.is_agencia  = (!io_tag_padrao.is_agencia.isEmpty()           ? io_tag_padrao.is_agencia : ao_transaction.TransacaoChequeGet().in_cheque_agencia != null            ? new StringBuilder("034-000 = ").append(ao_transaction.TransacaoChequeGet().in_cheque_agencia).append("\r\n").toString()                       : "");
				io_tag_padrao.is_conta_corrente = (!io_tag_padrao.is_conta_corrente.isEmpty() ? io_tag_padrao.is_conta_corrente : ao_transaction.TransacaoChequeGet().in_cheque_conta != null              ? new StringBuilder("036-000 = ").append(ao_transaction.TransacaoChequeGet().in_cheque_conta).append("\r\n").toString()                       : "");
				io_tag_padrao.is_numero_cheque = (!io_tag_padrao.is_numero_cheque.isEmpty()   ? io_tag_padrao.is_numero_cheque : ao_transaction.TransacaoChequeGet().in_cheque_numero != null            ? new StringBuilder("038-000 = ").append(ao_transaction.TransacaoChequeGet().in_cheque_numero).append("\r\n").toString()                       : "");
				io_tag_padrao.is_documento_pessoa = (!io_tag_padrao.is_documento_pessoa.isEmpty() ? io_tag_padrao.is_documento_pessoa : ao_transaction.TransacaoChequeGet().is_cheque_cnpj_cpf != null && !ao_transaction.TransacaoChequeGet().is_cheque_cnpj_cpf.isEmpty() ? new StringBuilder("007-000 = ").append(ao_transaction.TransacaoChequeGet().is_cheque_cnpj_cpf).append("\r\n").toString()                        : "");
			}
			// These tags are always rebuilt from the transaction, replacing any echoed value; the
			// NSU line prefers in_nsu_rede over in_nsu.
			io_tag_padrao.is_rede_nome            = (ao_transaction.is_rede != null                                                    ? new StringBuilder("010-000 = ").append(ao_transaction.is_rede).append("\r\n").toString()                                                 : "");
			io_tag_padrao.is_numero_nsu           = (ao_transaction.in_nsu_rede != null                                                ? new StringBuilder("012-000 = ").append(ao_transaction.in_nsu_rede).append("\r\n").toString()                                                              : ao_transaction.in_nsu != null ? new StringBuilder("012-000 = ").append(ao_transaction.in_nsu).append("\r\n").toString() : "");
			io_tag_padrao.is_resposta_video       = (ao_transaction.is_resposta_video != null ? new StringBuilder("031-000 = ").append(ao_transaction.is_resposta_video).append("\r\n").toString() : "");
			io_tag_padrao.is_data_pre_datado      = (ao_transaction.id_pre_datado != null                                              ? new StringBuilder("024-000 = ").append(ao_transaction.id_pre_datado.toString("ddMMyyyy")).append("\r\n").toString() : "");
			io_tag_padrao.is_nsu_cancelado        = (ao_transaction.in_nsu_original != null                                            ? new StringBuilder("025-000 = ").append(ao_transaction.in_nsu_original).append("\r\n").toString()                                          : "");
			// A positive phone recharge value overwrites in_valor on the transaction passed in, so
			// the amount tags below use it.
			if(ao_transaction.TransacaoTelefoneGet() != null) {
				if(ao_transaction.TransacaoTelefoneGet().in_telefone_valor_recarga != null && ao_transaction.TransacaoTelefoneGet().in_telefone_valor_recarga.compareTo(0L) > 0) {
					ao_transaction.in_valor = ao_transaction.TransacaoTelefoneGet().in_telefone_valor_recarga;
				}
			}
			// The total in 003 includes the withdrawal, e.g. 100,00 plus 20,00 gives 003-000 =
			// 12000; when the total differs from in_valor, the plain amount also goes in 707.
			final VeSDecimal ln_valor_diferenciado = ao_transaction.in_valor != null && ao_transaction.in_valor_saque != null ? ao_transaction.in_valor.add(ao_transaction.in_valor_saque) : ao_transaction.in_valor;
			io_tag_padrao.is_valor_total          = ln_valor_diferenciado != null                                                      ? new StringBuilder("003-000 = ").append(VeSNumber.format(ln_valor_diferenciado, "###,###,##0.00").replaceAll("[^0-9]", "")).append("\r\n").toString() : "";
			// Any code other than exactly 000 clears receipts, authorization and host date and
			// time, so such a response carries no receipt.
			if (ao_transaction.is_resposta == null || !"000".equals(ao_transaction.is_resposta)) {
				io_tag_padrao.is_comprovantes         = "";
				io_tag_padrao.is_paygo_comprovante_2via     = "";
				io_tag_padrao.is_paygo_comprovante_1via     = "";
				io_tag_padrao.is_paygo_comprovante_resumido = "";
				io_tag_padrao.is_autorizacao_codigo   = "";
				io_tag_padrao.is_timestamp_host       = "";
				io_tag_padrao.is_transacao_data       = "";
				io_tag_padrao.is_transacao_hora       = "";
			} else {
				// Authorization codes of up to six characters go in 013-000; longer ones go in
				// 521-001.
				io_tag_padrao.is_autorizacao_codigo   = ao_transaction.is_autorizacao != null && ao_transaction.is_autorizacao.length() <= 6 ? new StringBuilder("013-000 = ").append(ao_transaction.is_autorizacao).append("\r\n").toString()                                      : new StringBuilder("521-001 = ").append(ao_transaction.is_autorizacao).append("\r\n").toString();
				io_tag_padrao.is_timestamp_host       = ao_transaction.id_transacao_inicio != null                                         ? new StringBuilder("015-000 = ").append(ao_transaction.id_transacao_inicio.toString("ddMMHHmmss")).append("\r\n").toString()                 : "";
				io_tag_padrao.is_transacao_data       = ao_transaction.id_transacao_inicio != null                                         ? new StringBuilder("022-000 = ").append(ao_transaction.id_transacao_inicio.toString("ddMMyyyy")).append("\r\n").toString()                 : "";
				io_tag_padrao.is_transacao_hora       = ao_transaction.id_transacao_inicio != null                                         ? new StringBuilder("023-000 = ").append(ao_transaction.id_transacao_inicio.toString("HHmmss")).append("\r\n").toString()                  : "";
				// Administrator name: first the static brand map keyed by administrator and card
				// type, then the 040 line echoed from the request, then the raw administrator
				// text.
				final String ls_administradora = ao_transaction.TransacaoCartaoGet() != null ? io_hmp_administratora.get(new StringBuilder(String.valueOf(ao_transaction.TransacaoCartaoGet().is_administradora)).append(" ").append(ao_transaction.TransacaoCartaoGet().is_tipo).toString()) : null;
				io_tag_padrao.is_nome_administradora  = ls_administradora != null                                                          ? new StringBuilder("040-000 = ").append(ls_administradora).append("\r\n").toString()                 : (io_tag_padrao.is_nome_administradora != null && !io_tag_padrao.is_nome_administradora.isEmpty() ? io_tag_padrao.is_nome_administradora : (ao_transaction.TransacaoCartaoGet() != null && ao_transaction.TransacaoCartaoGet().is_administradora != null ? new StringBuilder("040-000 = ").append(ao_transaction.TransacaoCartaoGet().is_administradora).append("\r\n").toString() : "" ));
				io_tag_padrao.is_rede_cnpj = ao_transaction.is_rede_cnpj != null ? new StringBuilder("600-000 = ").append(ao_transaction.is_rede_cnpj[0]).append("\r\n").toString()   : "";
				if(ln_valor_diferenciado != null && ln_valor_diferenciado.compareTo(ao_transaction.in_valor) != 0) {
					io_tag_padrao.is_paygo_valor_original = ao_transaction.in_valor != null   ? new StringBuilder("707-000 = ").append(VeSNumber.format(ao_transaction.in_valor, "###,###,##0.00").replaceAll("[^0-9]", "")).append("\r\n").toString() : "";
				}
				// Change (708) and discount (709) are written only for positive amounts and when
				// the 706 capability contains 1 or 3 for change, or 2 or 3 for discount.
				io_tag_padrao.is_paygo_valor_troco = ao_transaction.in_valor_saque != null && ao_transaction.in_valor_saque.compareTo(0L) > 0 && (io_tag_padrao.is_paygo_capacidade_automacao.contains("1") || io_tag_padrao.is_paygo_capacidade_automacao.contains("3")) ? new StringBuilder("708-000 = ").append(VeSNumber.format(ao_transaction.in_valor_saque, "###,###,##0.00").replaceAll("[^0-9]", "")).append("\r\n").toString() : "";
				io_tag_padrao.is_paygo_valor_desconto = ao_transaction.in_valor_ajuste != null && ao_transaction.in_valor_ajuste.compareTo(0L) > 0 && (io_tag_padrao.is_paygo_capacidade_automacao.contains("2") || io_tag_padrao.is_paygo_capacidade_automacao.contains("3")) ? new StringBuilder("709-000 = ").append(VeSNumber.format(ao_transaction.in_valor_ajuste.abs(), "###,###,##0.00").replaceAll("[^0-9]", "")).append("\r\n").toString() : "";
				if(DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals(ao_transaction.is_tipo)) {
					if(ao_transaction.is_transacao_produto != null && DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_PIX.equals(ao_transaction.is_transacao_produto)) {
						io_tag_padrao.is_codigo_operadora = "504-000 = 60110024\r\n";
						io_tag_padrao.is_operadora_nome = new StringBuilder("504-001 = ").append(ao_transaction.is_transacao_produto).append("\r\n").toString();
					}
				}
			}
			// When the request had no 001 line, identification is built from in_sequencial_client,
			// or left empty if that is null.
			if (io_tag_padrao.is_identificacao == null || io_tag_padrao.is_identificacao.isEmpty()) {
				io_tag_padrao.is_identificacao = ao_transaction.in_sequencial_client != null ? new StringBuilder("001-000 = ").append(ao_transaction.in_sequencial_client).append("\r\n").toString() : "";
			}
			// A previous response still present in the response directory is deleted before the
			// new one is renamed into place.
			if (VBIFile.FileExists(new StringBuilder(PATH_TO_RESP).append("IntPos.001").toString())) {
				VBIFile.FileDelete(new StringBuilder(PATH_TO_RESP).append("IntPos.001").toString());
			}
			// Tag11Montar and Tag730Montar read the manager's current transaction, not
			// ao_transaction, while tagsPayGoMontar reads ao_transaction.
			TagsPadraoPayGo padraoPayGo = this.tagsPayGoMontar(ao_transaction);
			// Used only when the request carried no 011 or 730 line to echo; the value is written
			// with two digits, e.g. 10 stays "10".
			final VeSInteger ln_codigo_transacao = Tag11Montar();
			// A null result leaves tag 730 out of the response entirely.
			final VeSInteger ln_codigo_transacao730 = Tag730Montar();
			// Tags go out in a fixed order, and a field left empty adds nothing. 009 is 0 for an
			// OK response, a numeric code through VeSInteger, other text as it is, and otherwise
			// 78 for a null code. 018 is always written, 01 without a count. 027 joins today's
			// month and day, the NSU or six zeros, and the network code, e.g. NSU 123456 and
			// network 1 end in 12345601. 028-001 counts the lines of the chosen receipt.
			String ls_send = new StringBuilder(io_tag_padrao.is_tipo_operacao)
					.append(io_tag_padrao.is_identificacao)
					.append(io_tag_padrao.is_documento_fiscal)
					.append(io_tag_padrao.is_valor_total != null && !io_tag_padrao.is_valor_total.isEmpty() ? io_tag_padrao.is_valor_total : 
						(ao_transaction.in_valor != null? 
						new StringBuilder("003-000 = ").append(VeSNumber.format(ao_transaction.in_valor, "###,###,##0.00").replaceAll("[^0-9]", "")).append("\r\n").toString() : "") )
					.append(io_tag_padrao.is_moeda)
					.append(io_tag_padrao.is_cmc7)
					.append(io_tag_padrao.is_tipo_pessoa)
					.append(io_tag_padrao.is_documento_pessoa)
					.append(io_tag_padrao.is_data_cheque)
					.append("009-000 = ").append(DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ao_transaction.is_resposta) ? 0 : ao_transaction.is_resposta != null ? (VeSUtil.Decimal(ao_transaction.is_resposta) ? new VeSInteger(ao_transaction.is_resposta) : ao_transaction.is_resposta) : 78).append("\r\n")
					.append(io_tag_padrao.is_rede_nome)
					.append(io_tag_padrao.is_codigo_rede_autorizadora)
					.append(io_tag_padrao.is_tipo_transacao != null && !io_tag_padrao.is_tipo_transacao.isEmpty() ? io_tag_padrao.is_tipo_transacao : (ln_codigo_transacao == null ? "": new StringBuilder("011-000 = ").append(VeSNumber.format(ln_codigo_transacao, "00")).append("\r\n").toString()))
					.append(io_tag_padrao.is_numero_nsu)
					.append(io_tag_padrao.is_autorizacao_codigo)
					.append(ao_transaction.in_sequencial != null ? new StringBuilder("014-000 = ").append(VeSString.Align(ao_transaction.in_sequencial.toString(), 10, 2)).append("\r\n").toString() : "")
					.append(io_tag_padrao.is_timestamp_host)
					.append(
							!io_tag_padrao.is_tipo_parcelamento.isEmpty() ? 
							io_tag_padrao.is_tipo_parcelamento : 
								(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.equals(ao_transaction.is_pagamento) ? (new StringBuilder("017-000 = ").append(DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO.equals(ao_transaction.is_financiado) ? 0 : 1).append("\r\n").toString()) : "")
							)
					.append("018-000 = ").append(ao_transaction.in_parcelas != null ? VeSNumber.format(ao_transaction.in_parcelas, "00") : "01").append("\r\n")
					.append(ls_vencimento_data)
					.append(ls_valor_vencimento)
					.append(io_tag_padrao.is_transacao_data)
					.append(io_tag_padrao.is_transacao_hora)
					.append(io_tag_padrao.is_data_pre_datado)
					.append(io_tag_padrao.is_nsu_cancelado)
					.append(io_tag_padrao.is_timestamp_transacao_cancelada)
					.append("027-000 = ").append(new VBIDatetime().toString("MMdd")).append(ao_transaction.in_nsu != null ? ao_transaction.in_nsu : "000000").append(VeSNumber.format(io_tag_padrao.in_rede_codigo, "00")).append("\r\n")
					.append(io_tag_padrao.is_guarda_cupom)
					.append(ls_via_comprovante != null && !ls_via_comprovante.isEmpty() ? new StringBuilder("028-001 = ").append(VeSNumber.format(ls_via_comprovante.split("\n").length, "000")).append("\r\n" ).toString() : "")
					.append(io_tag_padrao.is_comprovantes)
					.append(this.Tag030Montar(ao_transaction))
					.append(io_tag_padrao.is_resposta_video)
					.append(io_tag_padrao.is_autenticacao)
					.append(io_tag_padrao.is_banco)
					.append(io_tag_padrao.is_agencia)
					.append(io_tag_padrao.is_agencia_dc)
					.append(io_tag_padrao.is_conta_corrente)
					.append(io_tag_padrao.is_conta_corrente_dc)
					.append(io_tag_padrao.is_numero_cheque)
					.append(io_tag_padrao.is_numero_cheque_dc)
					.append(io_tag_padrao.is_nome_administradora)
					.append(io_tag_padrao.is_cheque_compensacao)
					.append(io_tag_padrao.is_estabelecimento_codigo)
					.append(io_tag_padrao.is_ddd)
					.append(io_tag_padrao.is_telefone_numero)
					.append(io_tag_padrao.is_entrada_documento_numero)
					.append(io_tag_padrao.is_documento_numero)
					.append(io_tag_padrao.is_codigo_rede)
					.append(io_tag_padrao.is_tipo_consulta)
					.append(io_tag_padrao.is_numero_crm)
					.append(io_tag_padrao.is_cheque_quantidade_dias_consultado)
					.append(io_tag_padrao.is_cheque_quantidade_consulta)
					.append(io_tag_padrao.is_codigo_item_venda)
					.append(io_tag_padrao.is_ciclos_pular)
					.append(io_tag_padrao.is_codigo_plano)
					.append(io_tag_padrao.is_numero_cupom_fiscal)
					.append(io_tag_padrao.is_data_emissao_fiscal)
					.append(io_tag_padrao.is_valor_minimo_recarga_prepago)
					.append(io_tag_padrao.is_indicador_parametro_prepago)
					.append(io_tag_padrao.is_indicador_parametro_bonus)
					.append(io_tag_padrao.is_indicador_parametro_bonus)
					.append(io_tag_padrao.is_codigo_consulta)
					.append(io_tag_padrao.is_forma_saida_dados)
					.append(io_tag_padrao.is_dados_adicionais_cartao_prepago)
					.append(io_tag_padrao.is_numero_cartao_ccs)
					.append(io_tag_padrao.is_dados_adicionais_cartao_bonus)
					.append(io_tag_padrao.is_tipo_entrada_consulta)
					.append(io_tag_padrao.is_data_inicio_periodo_consulta)
					.append(io_tag_padrao.is_subfuncao_cartao_prepago)
					.append(io_tag_padrao.is_numero_matricula_autorizador)
					.append(io_tag_padrao.is_numero_contrato_ccs)
					.append(io_tag_padrao.is_indicacao_venda)
					.append(io_tag_padrao.is_indicador_tipo_parcelamento)
					.append(io_tag_padrao.is_data_pagamento_primeira_parcela)
					.append(io_tag_padrao.is_numero_local_ccs)
					.append(io_tag_padrao.is_dv_contrato)
					.append(io_tag_padrao.is_tipo_venda_efetuada)
					.append(io_tag_padrao.is_numero_matricula_vendedor)
					.append(io_tag_padrao.is_modalidade_generica)
					.append(io_tag_padrao.is_tipo_entrada_generica)
					.append(io_tag_padrao.is_escopo_consulta_generica)
					.append(io_tag_padrao.is_valor_minimo_venda_prepaga)
					.append(io_tag_padrao.is_versao_mapeamento)
					.append(io_tag_padrao.is_forma_pagamento)
					.append(io_tag_padrao.is_hora_cupom_fiscal)
					.append(io_tag_padrao.is_numero_matricula_operador)
					.append(io_tag_padrao.is_valor_maximo_recarga)
					.append(io_tag_padrao.is_cliente_nome)
					.append(io_tag_padrao.is_orgao_publico)
					.append(io_tag_padrao.is_estado_emisso_crm)
					.append(io_tag_padrao.is_data_expedicao_rg)
					.append(io_tag_padrao.is_data_nascimento_cliente)
					.append(io_tag_padrao.is_cliente_definicao)
					.append(io_tag_padrao.is_cliente_nome_mae)
					.append(io_tag_padrao.is_cliente_endereco)
					.append(io_tag_padrao.is_cliente_bairro)
					.append(io_tag_padrao.is_cliente_cep)
					.append(io_tag_padrao.is_cliente_cidade)
					.append(io_tag_padrao.is_cliente_estado)
					.append(io_tag_padrao.is_cliente_telefone_comercial)
					.append(io_tag_padrao.is_cliente_ramal)
					.append(io_tag_padrao.is_funcionario_matricula)
					.append(io_tag_padrao.is_taxa_percentual_juro)
					.append(io_tag_padrao.is_valor_minimo_carga_bonus)
					.append(io_tag_padrao.is_numero_cheque_entrada)
					.append(io_tag_padrao.is_resposta_consulta_milha)
					.append(io_tag_padrao.is_forma_entrada_dados)
					.append(io_tag_padrao.is_indicador_acumulo_milha)
					.append(io_tag_padrao.is_valor_minimo_recarga)
					.append(io_tag_padrao.is_ramal_residencial)
					.append(io_tag_padrao.is_id_ocorrencia)
					.append(io_tag_padrao.is_codigo_ocorrencia)
					.append(io_tag_padrao.is_numero_pdv)
					.append(io_tag_padrao.is_numero_loja)
					.append(io_tag_padrao.is_valor_minimo_venda_bonus)
					.append(io_tag_padrao.is_valor_total_produto)
					.append(io_tag_padrao.is_valor_saldo_disponivel)
					.append(io_tag_padrao.is_valor_saldo_bloqueado)
					.append(io_tag_padrao.is_valor_aprovado)
					.append(io_tag_padrao.is_data_vencimento_cartao_ccs)
					.append(io_tag_padrao.is_controle_transacao_habilitada)
					.append(io_tag_padrao.is_controle_transacao_infocard_habilitada)
					.append(io_tag_padrao.is_controle_transacao_ems_habilitada)
					.append(io_tag_padrao.is_codigo_operadora)
					.append(io_tag_padrao.is_operadora_nome)
					.append(io_tag_padrao.is_controle_transacao_farmacia_habilitada)
					.append(io_tag_padrao.is_controle_pagamento)
					.append(io_tag_padrao.is_valor_codigo_barra)
					.append(io_tag_padrao.is_mensagem_erro_codigo_barra)
					.append(io_tag_padrao.is_odometro)
					.append(io_tag_padrao.is_codigo_medicamento)
					.append(io_tag_padrao.is_tipo_produto_embalagem)
					.append(io_tag_padrao.is_codigo_embalagem_produto)
					.append(io_tag_padrao.is_valor_unitario_produto)
					.append(io_tag_padrao.is_valor_total_pago_produto)
					.append(io_tag_padrao.is_quantidade_adquirida_produto)
					.append(io_tag_padrao.is_coleta_receita_medica)
					.append(io_tag_padrao.is_recnr_produto)
					.append(io_tag_padrao.is_data_vic_produto)
					.append(io_tag_padrao.is_valor_maximo_produto)
					.append(io_tag_padrao.is_valor_unitario_produto_adquiridos)
					.append(io_tag_padrao.is_valor_reembolso_produto)
					.append(io_tag_padrao.is_valor_reposicao_produto)
					.append(io_tag_padrao.is_valor_subsidio_convenio_produto)
					.append(io_tag_padrao.is_quantidade_devolvida_produto)
					.append(io_tag_padrao.is_quantidade_produto)
					.append(io_tag_padrao.is_codigo_cliente)
					.append(io_tag_padrao.is_valor_repasse)
					.append(io_tag_padrao.is_valor_aquisicao)
					.append(io_tag_padrao.is_valor_fabrica)
					.append(io_tag_padrao.is_quantidade_medicamento_autorizado)
					.append(io_tag_padrao.is_desconto_produto)
					.append(io_tag_padrao.is_status_produto)
					.append(io_tag_padrao.is_descricao_produto)
					.append(io_tag_padrao.is_dados_complementar)
					.append(io_tag_padrao.is_valor_pagamento_efetuado)
					.append(io_tag_padrao.is_receita_medica)
					.append(io_tag_padrao.is_produto_grupo)
					.append(io_tag_padrao.is_rede_cnpj)
					.append(io_tag_padrao.is_tipo_transacao_recarga)
					.append(io_tag_padrao.is_codigo_autorizacao_farmacia)
					.append(io_tag_padrao.is_quantidade_produtos_vendidos)
					.append(io_tag_padrao.is_numero_pdv_venda)
					.append(io_tag_padrao.is_escopo_cancelamento)
					.append(io_tag_padrao.is_quantidade_produto_devolvidos)
					.append(io_tag_padrao.is_forma_pagamento_encargo)
					.append(io_tag_padrao.is_data_vencimento_encargo)
					.append(io_tag_padrao.is_cnpj_convenio)
					.append(io_tag_padrao.is_codigo_desconto)
					.append(io_tag_padrao.is_data_pdv_comprovante)
					.append(io_tag_padrao.is_codigo_supervisor)
					.append(io_tag_padrao.is_retorno_multiplo)
					.append(io_tag_padrao.is_quantidade_linha_campo_livre)
					.append(io_tag_padrao.is_campo_livre)
					.append(io_tag_padrao.is_paygo_valor_original)
					.append(io_tag_padrao.is_paygo_valor_troco)
					.append(io_tag_padrao.is_paygo_valor_desconto)
					.append(io_tag_padrao.is_paygo_qntd_resumido)
					.append(io_tag_padrao.is_paygo_comprovante_resumido)
					.append(io_tag_padrao.is_paygo_qntd_comprovante_1via)
					.append(io_tag_padrao.is_paygo_comprovante_1via)
					.append(io_tag_padrao.is_paygo_qntd_comprovante_2via)
					.append(io_tag_padrao.is_paygo_comprovante_2via)
					.append(padraoPayGo.getTagTaxaServico())
					.append(padraoPayGo.getTagTaxaEmbarque())
					//TAG 729 PAYGO STATUS TRANSACAO (1 NEGADA | 2 APROVADA)
					.append("729-000 = ").append((DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ao_transaction.is_resposta) ? 2 : 1)).append("\r\n")
					.append(ln_codigo_transacao730 == null ? "" : (new StringBuilder("730-000 = ").append(VeSNumber.format(ln_codigo_transacao730, "00")).append("\r\n").toString()))
					.append(ao_transaction.TransacaoCartaoGet() != null ? new StringBuilder("731-000 = " ).append(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equals(ao_transaction.TransacaoCartaoGet().is_tipo) ? 1 : ( DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equals(ao_transaction.TransacaoCartaoGet().is_tipo) && (ao_transaction.is_transacao_produto != null && ao_transaction.is_transacao_produto.contains(DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_VOUCHER))  ? 3 : 2)).append("\r\n").toString() : "")
					.append(ao_transaction.is_pagamento != null ? new StringBuilder("732-000 = ").append(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA.equals(ao_transaction.is_pagamento) ? 1 : (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO.equals(ao_transaction.is_pagamento) ? 4 : (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.equals(ao_transaction.is_pagamento) && DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA.equals(ao_transaction.is_financiado) ? 2 : (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.equals(ao_transaction.is_pagamento) && DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO.equals(ao_transaction.is_financiado) ? 3 : 0)))).append("\r\n").toString() : "") 
					.append(padraoPayGo.getTagViasComprovantes())
					.append(padraoPayGo.getTagNumeroCartao())
					.append(padraoPayGo.getTagNomeCliente())
					.append(padraoPayGo.getTagNomeProduto())
					.append(padraoPayGo.getTagValorDevido())
					.append(padraoPayGo.getTagValorReajustado())
					.append(padraoPayGo.getTagNumeroCartaoPadronizado())
					.append(padraoPayGo.getTagFormaPagamento())
					.append(padraoPayGo.getTagIdentificacaoCarteiraDigital())
					.append(ib_tag_proprietaria != null && ib_tag_proprietaria ? new StringBuilder(ao_transaction.in_nsu_rede != null ? new StringBuilder("999-012 = ").append(ao_transaction.in_nsu_rede).append("\r\n").toString() : "" ).append(ao_transaction.in_sequencial != null ? new StringBuilder("999-998 = ").append(ao_transaction.in_sequencial.toString()).append("\r\n").toString() : "").toString() : "")
					.append("999-999 = 0")// LINHA FINAL
					.toString();
			// The complete text goes to IntPos.tmp and into the trace; the automation sees it as
			// IntPos.001 only after the rename below.
			VBIFile.StringToFile(PATH_TO_RESP_TMP_001, ls_send, false);
			TraceAutomacao('S', ls_send);
			// For a card entered as "Circuito Integrado", a background thread publishes the
			// response once the card is out, and Send() returns without waiting. Errors in that
			// thread are swallowed, which leaves the response under the temporary name.
			if(ao_transaction.TransacaoCartaoGet() != null &&  "Circuito Integrado".equals(ao_transaction.TransacaoCartaoGet().is_entrada)) {
				new Thread( new Runnable() {
					@Override
					public void run() {
						try {
							// Polls every two seconds while PinpadGet() is non-null and
							// CartaoRemoverVerificar() returns true.
							while(TransactionManagerGet().io_client.PinpadGet() != null && TransactionManagerGet().io_client.PinpadGet().CartaoRemoverVerificar()) {
								Thread.sleep(2000);
							}
							VBIFile.FileRename(PATH_TO_RESP, "IntPos.tmp", "IntPos.001");
						} catch (Exception e) { }
					}
				}).start();
			}else {
				VBIFile.FileRename(PATH_TO_RESP, "IntPos.tmp", "IntPos.001");
			}

		}
	}

	/**
	 * Fills a new tag holder with tags 727, 728 and 737 to 750 for this transaction; each getter
	 * returns an empty string for a value left null, so unset tags add nothing to the response.
	 */
	private TagsPadraoPayGo tagsPayGoMontar(final DalbeTorTransacao transacao) {
		final TagsPadraoPayGo padraoPayGo = new TagsPadraoPayGo();
		final DalbeTorTransacao.TransacaoCartao cartao = transacao.TransacaoCartaoGet();
		// Name and masked number are set only when the card has a number. The datastore mask is
		// used unless it is null or equal to the literal of question marks; otherwise the fixed
		// fallback mask goes to CartaoNumeroEditar.
		if (cartao != null && cartao.is_cartao_numero != null) {
			padraoPayGo.setNomeCliente(cartao.is_nome);
			padraoPayGo.setNomeCartaoPadronizado(cartao.is_nome);
			String cartaoMascara = TransactionManagerGet().DatastoreGet().CartaoNumeroMascaraGet();
			String numeroCartaomascarado = DalbeTorClientUtil.CartaoNumeroEditar(cartao.is_cartao_numero,
					cartaoMascara != null && !cartaoMascara.equals("???????????????????")
					? cartaoMascara : "ABCDEF?????WXYZ", "####################", '*');
			padraoPayGo.setNumeroCartao(numeroCartaomascarado);
		}
		// Payment form for 749: card 1, phone or bill 2, digital payment 8; with none of these,
		// 749 is left out.
		final String formaPagamento = transacao.TransacaoCartaoGet() != null ? "1"
				: transacao.TransacaoTelefoneGet() != null || transacao.TransacaoContaUltimoGet() != null ? "2"
				: DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals(transacao.is_tipo) ? "8" : null;
		if (formaPagamento != null) {
			padraoPayGo.setFormaPagamento(formaPagamento);
		}
		padraoPayGo.setNomeProduto(transacao.is_transacao_produto);
		if(DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals(transacao.is_tipo)) {
			// Within this branch the repeated test holds, so 750 is set to "1".
			final String indentificacaoPortadorCarteira = DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals(transacao.is_tipo)
					? "1" : "128";
			padraoPayGo.setIdentificacaoCarteiraDigital(indentificacaoPortadorCarteira);
		}
		if(transacao.in_taxa_servico != null) {
			// Amounts are multiplied by 100 and padded to twelve digits, e.g. 5.25 becomes
			// 000000000525.
			padraoPayGo.setTagTaxaServico(VeSNumber.format(transacao.in_taxa_servico.multiply(100L), "000000000000"));
		}
		if(transacao.in_taxa_embarque != null) {
			padraoPayGo.setTaxaEmbarque(VeSNumber.format(transacao.in_taxa_embarque.multiply(100L), "000000000000"));
		}
		// Both values are set to null, so tags 743 and 744 are never written.
		padraoPayGo.setValorDevido(null);
		padraoPayGo.setValorReajustado(null);
		// Receipt vias for 737: both present 3, only the first 2, only the second 1, none 0.
		final boolean viaAmbas = transacao.is_comprovante_primeira_via != null && transacao.is_comprovante_segunda_via != null;
		final boolean viaEstabelecimento = viaAmbas == false && transacao.is_comprovante_primeira_via != null;
		final boolean viaClient = viaAmbas == false && viaEstabelecimento == false && transacao.is_comprovante_segunda_via != null;
		padraoPayGo.setViasComprovantes(viaAmbas ? "3" : ( viaEstabelecimento ? "2" : (viaClient ? "1" : "0")) );
		return padraoPayGo;
	}


	/**
	 * Message for tag 030. An OK response gives APROVADA; otherwise NEGADA unless isTefOculto() is
	 * true. In that case the display message, or else the problem's message, is sent cut to 40
	 * characters, e.g. a 55-character text keeps its first 40. With none of these the tag is left
	 * out.
	 */
	private String Tag030Montar(final DalbeTorTransacao transacao) {
		String mensagem = "";
		if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(transacao.is_resposta)) {
			mensagem = "030-000 = APROVADA" + "\r\n";
		} else if(TransactionManagerGet().isTefOculto() == false) {
			mensagem = "030-000 = NEGADA" + "\r\n";
		} else  if(transacao.is_resposta_video != null) {
			final String respostaAutomacao = transacao.is_resposta_video.length() < 40 ? transacao.is_resposta_video : transacao.is_resposta_video.substring(0, 40);
			mensagem = new StringBuilder("030-000 = ").append(respostaAutomacao).append("\r\n").toString();
		} else if(transacao.io_problem != null && transacao.io_problem.getMessage() != null ) {
			final String respostaAutomacao = transacao.io_problem.getMessage().length() < 40 ? transacao.io_problem.getMessage() : transacao.io_problem.getMessage().substring(0, 40);
			return new StringBuilder("030-000 = ").append(respostaAutomacao).append("\r\n").toString();
		}
		return mensagem;
	}

	/**
	 * Passes this object to the manager's TransactionRequest(); its Receive() returns
	 * io_transaction_receive, which may be a pending transaction swapped in by a confirm or undo.
	 */
	private final void Request() throws Exception {
		TransactionManagerGet().TransactionRequest(this);
	}

	/**
	 * Logs one line per message: "-> " for 'S', as Send() passes, and "<- " for anything else. The
	 * buffer is trimmed, newlines become spaces and the text goes through VeSString.AcentoTirar.
	 */
	@Override
	final void TraceAutomacao(final char ac_option, final String as_buffer) {
		LOGGER.info(new StringBuilder(ac_option == 'S' ? "-> " : "<- " ).append(VeSString.AcentoTirar(VeSString.Replace(as_buffer.trim(),"\n", " "))).toString());
	}

	/**
	 * Adds fields to TagsPadrao with plain accessors; three getters build lines for tags 043, 047
	 * and 010-004 and return null, not an empty string, when there is nothing to write. These
	 * lines carry no CRLF.
	 */
	private class TagsPadraoSitef extends TagsPadrao {
		private String codigoRedeAutorizadora;
		private String codigoBandeira;
		private String nsuTef;
		private String codigoRespostaAlfanumerico;
		private String dataEmbarque;
		private String numeroTransacaoHost;
		private String numeroTransacaoTef;
		private String codigoAutorizacaoFormasPagamento;
		private String binCartao;
		private String valorSaque;
		private String valorParcela;
		private String statusConfirmacao;
		private String codigoCarteiraDigital;
		private String nomeCarteiraDigital;

		public String getCodigoRedeAutorizadora() {
			return codigoRedeAutorizadora;
		}

		public void setCodigoRedeAutorizadora(String codigoRedeAutorizadora) {
			this.codigoRedeAutorizadora = codigoRedeAutorizadora;
		}

		public String getBandeira() {
			return codigoBandeira;
		}

		public void setBandeira(String codigoBandeira) {
			this.codigoBandeira = codigoBandeira;
		}

		public String getTagNsuTef() {
			if(nsuTef != null) {
				String tag = "043-000 = ";
				return tag = tag + nsuTef;
			}
			return null;
		}

		public void setNsuTef(String nsuTef) {
			this.nsuTef = nsuTef;
		}

		/**
		 * Example: "X05" gives "047-000 = 05"; null or a single character gives null.
		 */
		public String getTagCodigoRespostaAlfanumerico() {
			// DESCARTAR O PRIMEIRO CARACTER
			if(codigoRespostaAlfanumerico != null) {
				String tag = "047-000 = ";
				if(codigoRespostaAlfanumerico.length() > 1) {
					return tag + codigoRespostaAlfanumerico.substring(1);
				}
			}
			return null;
		}

		public void setCodigoRespostaAlfanumerico(String codigoRespostaAlfanumerico) {
			this.codigoRespostaAlfanumerico = codigoRespostaAlfanumerico;
		}

		public String getDataEmbarque() {
			return dataEmbarque;
		}

		public void setDataEmbarque(String dataEmbarque) {
			this.dataEmbarque = dataEmbarque;
		}

		public String getNumeroTransacaoHost() {
			return numeroTransacaoHost;
		}

		public void setNumeroTransacaoHost(String numeroTransacaoHost) {
			this.numeroTransacaoHost = numeroTransacaoHost;
		}

		public String getNumeroTransacaoTef() {
			return numeroTransacaoTef;
		}

		public void setNumeroTransacaoTef(String numeroTransacaoTef) {
			this.numeroTransacaoTef = numeroTransacaoTef;
		}

		public String getCodigoAutorizacaoFormasPagamento() {
			return codigoAutorizacaoFormasPagamento;
		}

		public void setCodigoAutorizacaoFormasPagamento(String codigoAutorizacaoFormasPagamento) {
			this.codigoAutorizacaoFormasPagamento = codigoAutorizacaoFormasPagamento;
		}

		/**
		 * Takes the first six characters; a stored value shorter than six makes substring throw.
		 */
		public String getTagBinCartao() {
			if(binCartao != null) {
				String tag = "010-004 = ";
				return tag + binCartao.substring(0, 6);
			}
			return null;
		}

		public void setBinCartao(String binCartao) {
			this.binCartao = binCartao;
		}

		public String getValorSaque() {
			return valorSaque;
		}

		public void setValorSaque(String valorSaque) {
			this.valorSaque = valorSaque;
		}

		public String getValorParcela() {
			return valorParcela;
		}

		public void setValorParcela(String valorParcela) {
			this.valorParcela = valorParcela;
		}

		public String getStatusConfirmacao() {
			return statusConfirmacao;
		}

		public void setStatusConfirmacao(String statusConfirmacao) {
			this.statusConfirmacao = statusConfirmacao;
		}
	}

	/**
	 * Echo lines of an ATV request; the tag 001 branch writes header, identification and the fixed
	 * trailer as the status file, and a new instance is made for every header line.
	 */
	private final class TagsATV {
		private String is_atv_header;
		private String is_atv_identificacao;
		private String is_atv_trailer;
		private boolean ib_atv;

		private TagsATV() {
			TagsATV.this.is_atv_header = "";
			TagsATV.this.is_atv_identificacao = "";
			// The trailer is the same final line that closes every status and response text.
			TagsATV.this.is_atv_trailer = "999-999 = 0";
			TagsATV.this.ib_atv = false;
		}
	}

	/**
	 * Holds values and turns each into a complete "NNN-000 = value\r\n" line on request, or ""
	 * when unset. Client and product names are cut to 40 characters on the way in, and passing
	 * null to those two setters keeps the previous value.
	 */
	private class TagsPadraoPayGo extends TagsPadrao {

		private String taxaServico;
		private String taxaEmbarque;
		private String viasComprovantes;
		private String numeroCartao;
		private String numeroCartaoPadronizado;
		private String nomeCliente;
		private String nomeProduto;
		private String valorDevido;
		private String valorReajustado;
		private String nomeCartaoPadronizado;
		private String formaPagamento;
		private String identificacaoCarteiraDigital;

		public String getTagTaxaServico() {
			if(this.taxaServico != null) {
				String tag = "727-000 = ";
				return tag += taxaServico + "\r\n";
			}
			return "";
		}
		public void setTagTaxaServico(String taxaServico) {
			this.taxaServico = taxaServico;
		}
		public String getTagTaxaEmbarque() {
			if(this.taxaEmbarque != null) {
				String tag = "728-000 = ";
				return tag += this.taxaEmbarque + "\r\n";
			}
			return "";
		}
		public void setTaxaEmbarque(String taxaEmbarque) {
			this.taxaEmbarque = taxaEmbarque;
		}
		public String getTagViasComprovantes() {
			if(this.viasComprovantes != null) {
				String tag = "737-000 = ";
				return tag += viasComprovantes + "\r\n";
			}
			return "";
		}
		public void setViasComprovantes(String viasComprovantes) {
			this.viasComprovantes = viasComprovantes;
		}
		public String getTagNumeroCartao() {
			if(this.numeroCartao != null) {
				String tag = "740-000 = ";
				return tag +=  numeroCartao + "\r\n";
			}
			return "";
		}

		public void setNumeroCartao(String numeroCartao) {
			this.numeroCartao = numeroCartao;
		}

		public String getTagNomeCliente() {
			if(this.nomeCliente != null) {
				String tag = "741-000 = ";
				return tag + this.nomeCliente + "\r\n";
			}
			return "";
		}
		public void setNomeCliente(String nomeCliente) {
			if(nomeCliente != null)
				this.nomeCliente = nomeCliente.length() <= 40 ? nomeCliente : nomeCliente.substring(0, 40);
		}
		public String getTagNomeProduto() {
			if(this.nomeProduto != null) {
				String tag = "742-000 = ";
				return tag + nomeProduto + "\r\n";
			}
			return "";
		}
		public void setNomeProduto(String nomeProduto) {
			if(nomeProduto != null)
				this.nomeProduto = nomeProduto.length() <= 40 ? nomeProduto : nomeProduto.substring(0, 40);
		}
		public String getTagValorDevido() {
			if(this.valorDevido != null) {
				String tag = "743-000 = ";
				return tag + valorDevido + "\r\n";
			}
			return "";
		}
		public void setValorDevido(String valorDevido) {
			this.valorDevido = valorDevido;
		}
		public String getTagValorReajustado() {
			if(this.valorReajustado != null) {
				String tag = "744-000 = ";
				return tag + valorReajustado + "\r\n";
			}
			return "";
		}
		public void setValorReajustado(String valorReajustado) {
			this.valorReajustado = valorReajustado;
		}
		public String getNomeCartaoPadronizado() {
			return nomeCartaoPadronizado;
		}
		public void setNomeCartaoPadronizado(String nomeCartaoPadronizado) {
			this.nomeCartaoPadronizado = nomeCartaoPadronizado;
		}
		public String getTagFormaPagamento() {
			if(this.formaPagamento != null) {
				String tag = "749-000 = ";
				return tag + formaPagamento + "\r\n";
			}
			return "";
		}
		public void setFormaPagamento(String formaPagamento) {
			this.formaPagamento = formaPagamento;
		}
		public String getTagIdentificacaoCarteiraDigital() {
			if(this.identificacaoCarteiraDigital != null) {
				String tag = "750-000 = ";
				return tag + identificacaoCarteiraDigital + "\r\n";
			}
			return "";
		}
		public void setIdentificacaoCarteiraDigital(String identificacaoCarteiraDigital) {
			this.identificacaoCarteiraDigital = identificacaoCarteiraDigital;
		}
		public String getTagNumeroCartaoPadronizado() {
			if(this.numeroCartaoPadronizado != null) {
				String tag =   "748-000 = ";
				return tag + this.numeroCartaoPadronizado + "\r\n";
			}
			return "";
		}

	}

	/**
	 * One string per request or response tag, each holding a complete line or nothing; the
	 * constructor starts them as empty strings so Send() can append them without null checks. The
	 * exceptions are is_tipo_operacao_confirmacao, which stays null until a header is read, and
	 * in_rede_codigo, which starts at 0.
	 */
	private class TagsPadrao {
		
		private String is_tipo_operacao;
		/**
		 * Header value as received, e.g. CRT or ADM; compared later to choose NSU handling, the
		 * choice screen, and the confirm or undo branch.
		 */
		private String is_tipo_operacao_confirmacao;
		private String is_identificacao;
		private String is_documento_fiscal;
		private String is_valor_total;
		private String is_moeda;
		private String is_cmc7;
		private String is_tipo_pessoa;
		private String is_documento_pessoa; // documento pessoa
		private String is_data_cheque; // data do cheque
		private String is_rede_nome; // rede
		/**
		 * Network code from the sub-number of the last 010 line, written with two digits at the
		 * end of tag 027.
		 */
		private int in_rede_codigo;
		private String is_codigo_rede_autorizadora;
		private String is_tipo_transacao; // numero da transacao
		private String is_numero_nsu; // NSU host
		private String is_autorizacao_codigo;
		private String is_numero_lote_transacao; // numero lote
		private String is_timestamp_host;
		private String is_timestamp_local;
		private String is_tipo_parcelamento;
		private String is_quantidade_parcelas;
		private String is_vencimento_parcelas;
		private String is_valor_parcelas;
		private String is_transacao_data; // data_host
		private String is_transacao_hora; // hora_host
		private String is_data_pre_datado;
		private String is_nsu_cancelado;
		private String is_timestamp_transacao_cancelada;
		private String is_autenticacao;
		private String is_banco;
		private String is_agencia;
		private String is_agencia_dc;
		private String is_conta_corrente;
		private String is_conta_corrente_dc;
		private String is_numero_cheque;
		private String is_numero_cheque_dc;
		private String is_nome_administradora;
		private String is_cheque_compensacao;
		private String is_estabelecimento_codigo;
		private String is_ddd;
		private String is_telefone_numero;
		private String is_entrada_documento_numero; // documento entrada
		private String is_documento_numero; // documento
		private String is_codigo_rede;
		private String is_tipo_consulta; // consulta
		private String is_numero_crm;
		private String is_cheque_quantidade_dias_consultado; // consultar dias
		private String is_cheque_quantidade_consulta;
		private String is_codigo_item_venda;
		private String is_ciclos_pular; // pular ciclos
		private String is_codigo_plano; // codigo plano
		private String is_numero_cupom_fiscal;
		private String is_data_emissao_fiscal;
		private String is_valor_minimo_recarga_prepago;
		private String is_indicador_parametro_prepago; // indicador prepago
		private String is_indicador_parametro_bonus; // indicador bonus
		private String is_codigo_consulta; // cod consulta
		private String is_forma_saida_dados; // saida informacao
		private String is_dados_adicionais_cartao_prepago; // dados adicional
		private String is_numero_cartao_ccs; // numero cartao ccs
		private String is_dados_adicionais_cartao_bonus; // dados adicional
		private String is_tipo_entrada_consulta; // tipo entrada consulta
		private String is_data_inicio_periodo_consulta; // display datainicio
		private String is_subfuncao_cartao_prepago; // subfucao cartao prepago
		private String is_numero_matricula_autorizador; // matricula autorizador
		private String is_numero_contrato_ccs; // numero contrato ccs
		private String is_indicacao_venda; // indicacao venda
		private String is_indicador_tipo_parcelamento; // indicador parcelamento
		private String is_data_pagamento_primeira_parcela; // data pagamento
		private String is_numero_local_ccs; // local ccs
		private String is_dv_contrato; // dv contrato
		private String is_tipo_venda_efetuada; // tipo vendaefetuada
		private String is_numero_matricula_vendedor; // matricula vendedor
		private String is_modalidade_generica;
		private String is_tipo_entrada_generica; // tipo entrada generica
		private String is_escopo_consulta_generica;
		private String is_valor_minimo_venda_prepaga;
		private String is_versao_mapeamento;
		private String is_forma_pagamento;
		private String is_hora_cupom_fiscal;
		private String is_numero_matricula_operador; // matricula operador
		private String is_valor_maximo_recarga;
		private String is_cliente_nome; // nome cliente
		private String is_orgao_publico; // orgao publico
		private String is_estado_emisso_crm;
		private String is_data_expedicao_rg;
		private String is_data_nascimento_cliente;
		private String is_cliente_definicao;
		private String is_cliente_nome_mae;
		private String is_cliente_endereco;
		private String is_cliente_bairro;
		private String is_cliente_cep;
		private String is_cliente_cidade;
		private String is_cliente_estado;
		private String is_cliente_telefone_comercial;
		private String is_cliente_ramal;
		private String is_funcionario_matricula;
		private String is_taxa_percentual_juro;
		private String is_valor_minimo_carga_bonus;
		private String is_numero_cheque_entrada;
		private String is_resposta_video;
		private String is_resposta_consulta_milha; // resposta milha
		private String is_forma_entrada_dados;
		private String is_indicador_acumulo_milha; // indicador milha
		private String is_valor_minimo_recarga;
		private String is_ramal_residencial;
		private String is_id_ocorrencia; // identificacao ocorrencia
		private String is_codigo_ocorrencia;
		private String is_numero_pdv;
		private String is_numero_loja; // numero loja
		private String is_valor_minimo_venda_bonus;
		private String is_valor_total_produto; // valor total produto
		private String is_valor_saldo_disponivel; // valor disponivel
		private String is_valor_saldo_bloqueado; // valor bloqueado
		private String is_valor_aprovado;
		private String is_data_vencimento_cartao_ccs; // data vencimento cartao
		private String is_controle_transacao_habilitada; // controle transacao
		private String is_controle_transacao_infocard_habilitada; // infocard
		private String is_controle_transacao_ems_habilitada;
		private String is_codigo_operadora; // codigo operadora
		private String is_operadora_nome;
		private String is_controle_transacao_farmacia_habilitada; // transacao farmacia
		private String is_controle_pagamento;
		private String is_valor_codigo_barra; // valor codigo barra
		private String is_mensagem_erro_codigo_barra; // mensagem erro codigo barra
		private String is_odometro;
		private String is_codigo_medicamento; // codigo medicamento
		private String is_tipo_produto_embalagem; // tipo produto embalado
		private String is_codigo_embalagem_produto; // codigo embalagem
		private String is_valor_unitario_produto; // valor vendido unitario produto
		private String is_valor_total_pago_produto; // valor total pago cliente
		private String is_quantidade_adquirida_produto;
		private String is_coleta_receita_medica; // coleta receita medica
		private String is_recnr_produto;
		private String is_data_vic_produto; // data vic
		private String is_valor_maximo_produto;
		private String is_valor_unitario_produto_adquiridos;
		private String is_valor_reembolso_produto;
		private String is_valor_reposicao_produto;
		private String is_valor_subsidio_convenio_produto; // valor subsidio convenio
		private String is_quantidade_devolvida_produto; // quantidade produto
		private String is_quantidade_produto;
		private String is_codigo_cliente;
		private String is_valor_repasse;
		private String is_valor_aquisicao;
		private String is_valor_fabrica;
		private String is_quantidade_medicamento_autorizado;
		private String is_desconto_produto; // desconto produto
		private String is_status_produto;
		private String is_descricao_produto; // descricao produto
		private String is_dados_complementar;
		private String is_valor_pagamento_efetuado; // valor pagamento pbm
		private String is_receita_medica; // receita medica
		private String is_produto_grupo; // produto grupo
		private String is_tipo_transacao_recarga; // codigo recarga
		private String is_rede_cnpj; // cnpj rede autorizadora
		private String is_codigo_autorizacao_farmacia; // auth farmacia
		private String is_quantidade_produtos_vendidos; // quantidade produtos vendidos
		private String is_numero_pdv_venda; // numero pdv venda
		private String is_escopo_cancelamento; // escopo cancelamento
		private String is_quantidade_produto_devolvidos; // quantidade devolvida
		private String is_forma_pagamento_encargo; // forma pagamento, encargo
		private String is_data_vencimento_encargo; // vencimento encargo
		private String is_cnpj_convenio; // cnpj convenio
		private String is_codigo_desconto;
		private String is_data_pdv_comprovante;
		private String is_codigo_supervisor; // codigo supervisor
		private String is_retorno_multiplo; // retorno multiplo
		private String is_quantidade_linha_campo_livre; // quantidade linhas campo livres
		private String is_campo_livre;
		private String is_guarda_cupom;
		private String is_comprovantes;
		/**
		 * Raw value of tag 706; Send() searches it for the digits 1, 2 and 3.
		 */
		private String is_paygo_capacidade_automacao;		
		private String is_paygo_nome_empresa_automacao;
		private String is_paygo_qntd_resumido;
		private String is_paygo_comprovante_resumido;
		private String is_paygo_qntd_comprovante_1via;
		private String is_paygo_comprovante_1via;
		private String is_paygo_comprovante_2via;
		private String is_paygo_qntd_comprovante_2via;
		private String is_paygo_valor_troco;
		private String is_paygo_valor_desconto;
		private String is_paygo_valor_original;
		private String is_paygo_tipo_cartao;
		private TagsPadrao() {
			is_tipo_operacao = "";
			is_tipo_operacao_confirmacao = null;
			is_identificacao = "";
			is_documento_fiscal = ""; // tipo documento
			is_valor_total = "";
			is_moeda = "";
			is_cmc7 = ""; // codigo barra
			is_tipo_pessoa = ""; // tipo pessoa
			is_documento_pessoa = ""; // documento pessoa
			is_data_cheque = ""; // data cheque
			is_rede_nome = ""; // rede
			in_rede_codigo = 0;
			is_codigo_rede_autorizadora = "";
			is_tipo_transacao = "";
			is_numero_nsu = ""; // numero nsu host
			is_autorizacao_codigo = "";
			is_numero_lote_transacao = ""; // numero lote
			is_timestamp_host = "";
			is_timestamp_local = "";
			is_tipo_parcelamento = "";
			is_quantidade_parcelas = "";
			is_vencimento_parcelas = "";
			is_valor_parcelas = "";
			is_transacao_data = ""; // data host
			is_transacao_hora = ""; // hora host
			is_data_pre_datado = ""; // data pre datado
			is_nsu_cancelado = "";
			is_timestamp_transacao_cancelada = "";
			is_autenticacao = "";
			is_banco = ""; // banco cheque
			is_agencia = ""; // agencia cheque
			is_agencia_dc = ""; // agencia cheque
			is_conta_corrente = ""; // conta
			is_conta_corrente_dc = "";
			is_numero_cheque = "";
			is_numero_cheque_dc = "";
			is_nome_administradora = "";
			is_cheque_compensacao = "";
			is_estabelecimento_codigo = "";
			is_ddd = "";
			is_telefone_numero = "";
			is_entrada_documento_numero = "";
			is_documento_numero = "";
			is_codigo_rede = "";
			is_tipo_consulta = "";
			is_numero_crm = "";
			is_cheque_quantidade_dias_consultado = "";
			is_cheque_quantidade_consulta = "";
			is_codigo_item_venda = "";
			is_ciclos_pular = "";
			is_codigo_plano = "";
			is_numero_cupom_fiscal = ""; // fiscal
			is_data_emissao_fiscal = "";
			is_valor_minimo_recarga_prepago = "";
			is_indicador_parametro_prepago = "";
			is_indicador_parametro_bonus = ""; // bonus
			is_codigo_consulta = "";
			is_forma_saida_dados = "";
			is_dados_adicionais_cartao_prepago = "";
			is_numero_cartao_ccs = "";
			is_dados_adicionais_cartao_bonus = "";
			is_tipo_entrada_consulta = "";
			is_data_inicio_periodo_consulta = "";
			is_subfuncao_cartao_prepago = "";
			is_numero_matricula_autorizador = "";
			is_numero_contrato_ccs = "";
			is_indicacao_venda = "";
			is_indicador_tipo_parcelamento = "";
			is_data_pagamento_primeira_parcela = "";
			is_numero_local_ccs = "";
			is_dv_contrato = "";
			is_tipo_venda_efetuada = "";
			is_numero_matricula_vendedor = "";
			is_modalidade_generica = "";
			is_tipo_entrada_generica = "";
			is_escopo_consulta_generica = "";
			is_valor_minimo_venda_prepaga = "";
			is_versao_mapeamento = "";
			is_forma_pagamento = "";
			is_hora_cupom_fiscal = "";
			is_numero_matricula_operador = "";
			is_valor_maximo_recarga = "";
			is_cliente_nome = "";
			is_orgao_publico = "";
			is_estado_emisso_crm = "";
			is_data_expedicao_rg = "";
			is_data_nascimento_cliente = ""; // data nascimento
			is_cliente_definicao = "";
			is_cliente_nome_mae = ""; // nome da mae
			is_cliente_endereco = ""; // endereco
			is_cliente_bairro = "";
			is_cliente_cep = "";
			is_cliente_cidade = "";
			is_cliente_estado = "";
			is_cliente_telefone_comercial = "";
			is_cliente_ramal = "";
			is_funcionario_matricula = "";
			is_taxa_percentual_juro = "";
			is_valor_minimo_carga_bonus = ""; // minimo bonus
			is_numero_cheque_entrada = "";
			is_resposta_video = "";
			is_resposta_consulta_milha = "";
			is_forma_entrada_dados = "";
			is_indicador_acumulo_milha = "";
			is_valor_minimo_recarga = "";
			is_ramal_residencial = "";
			is_id_ocorrencia = "";
			is_codigo_ocorrencia = ""; // codigo area ocorrencia
			is_numero_pdv = "";
			is_numero_loja = "";
			is_valor_minimo_venda_bonus = "";
			is_valor_total_produto = "";
			is_valor_saldo_disponivel = "";
			is_valor_saldo_bloqueado = "";
			is_valor_aprovado = "";
			is_data_vencimento_cartao_ccs = "";
			is_controle_transacao_habilitada = "";
			is_controle_transacao_infocard_habilitada = "";
			is_controle_transacao_ems_habilitada = "";
			is_codigo_operadora = "";
			is_operadora_nome = "";
			is_controle_transacao_farmacia_habilitada = "";
			is_controle_pagamento = "";
			is_valor_codigo_barra = "";
			is_mensagem_erro_codigo_barra = "";
			is_odometro = "";
			is_codigo_medicamento = "";
			is_tipo_produto_embalagem = "";
			is_codigo_embalagem_produto = "";
			is_valor_unitario_produto = "";
			is_valor_total_pago_produto = "";
			is_quantidade_adquirida_produto = "";
			is_coleta_receita_medica = "";
			is_recnr_produto = "";
			is_data_vic_produto = "";
			is_valor_maximo_produto = "";
			is_valor_unitario_produto_adquiridos = "";
			is_valor_reembolso_produto = "";
			is_valor_reposicao_produto = "";
			is_valor_subsidio_convenio_produto = "";
			is_quantidade_devolvida_produto = "";
			is_quantidade_produto = "";
			is_codigo_cliente = "";
			is_valor_repasse = "";
			is_valor_aquisicao = "";
			is_valor_fabrica = "";
			is_quantidade_medicamento_autorizado = "";
			is_desconto_produto = "";
			is_status_produto = "";
			is_descricao_produto = "";
			is_dados_complementar = "";
			is_valor_pagamento_efetuado = "";
			is_receita_medica = "";
			is_produto_grupo = "";
			is_tipo_transacao_recarga = "";
			is_rede_cnpj = "";
			is_codigo_autorizacao_farmacia = "";
			is_quantidade_produtos_vendidos = "";
			is_numero_pdv_venda = "";
			is_escopo_cancelamento = "";
			is_quantidade_produto_devolvidos = "";
			is_forma_pagamento_encargo = "";
			is_data_vencimento_encargo = "";
			is_cnpj_convenio = "";
			is_codigo_desconto = "";
			is_data_pdv_comprovante = "";
			is_codigo_supervisor = "";
			is_retorno_multiplo = "";
			is_quantidade_linha_campo_livre = "";
			is_campo_livre = "";
			is_guarda_cupom = "";
			is_comprovantes = "";
			// PAYGO
			is_paygo_capacidade_automacao = "";
			is_paygo_nome_empresa_automacao = "";
			is_paygo_qntd_resumido = "";
			is_paygo_comprovante_resumido = "";
			is_paygo_qntd_comprovante_1via = "";
			is_paygo_comprovante_1via = "";
			is_paygo_comprovante_2via = "";
			is_paygo_qntd_comprovante_2via = "";
			is_paygo_valor_troco = "";
			is_paygo_valor_desconto = "";
			is_paygo_valor_original = "";
			is_paygo_tipo_cartao = "";

		}
	}

	/**
	 * Turns receipt text into numbered tag lines and records the line count in the matching count
	 * field of io_tag_padrao: 029 in 028-000, 711 in 710, 713 in 712, 715 in 714. Example:
	 * "AB\r\nCD" with tag 711 returns 711-001 = "AB" and 711-002 = "CD" and sets 710-000 = 2; null
	 * or empty text returns "" with a count of 0.
	 */
	private String ComprovanteAlimentar(final String as_comprovante, final String as_tag) {
		String[] ls_guarda_cupom = null;
		// GUARDA CUPOM
		StringBuilder ls_comprovante = new StringBuilder();
		if (as_comprovante != null && !as_comprovante.isEmpty()) {
			// COMPROVANTE
			ls_guarda_cupom = as_comprovante.split("\n");
			for (int ln_1 = 0; ln_1 < ls_guarda_cupom.length; ln_1++) {
				// Splitting on \n leaves the \r of CRLF text at the end of each piece; it is
				// removed here.
				ls_guarda_cupom[ln_1] = ls_guarda_cupom[ln_1].replace("\r", "");
				ls_guarda_cupom[ln_1] = ls_guarda_cupom[ln_1].replace("\n", "");
				// Longer lines are cut, e.g. a 45-character line keeps its first 38.
				if (ls_guarda_cupom[ln_1].length() > 38) {
					ls_guarda_cupom[ln_1] = ls_guarda_cupom[ln_1].substring(0, 38);
				}
				ls_comprovante.append(new StringBuilder(as_tag).append("-")
						.append(VeSNumber.format(ln_1 + 1, "000"))
						.append(" = \"")
						.append(ls_guarda_cupom[ln_1])
						.append("\"")
						.append("\r\n")
						.toString());
			}
		}
		// The count is the number of split pieces, and String.split drops trailing empty pieces,
		// so blank lines at the end are not counted.
		int ln_columns = ls_guarda_cupom != null ? ls_guarda_cupom.length : 0;
		// The tag is parsed as a number, so "029" matches case 29; any other tag writes no count.
		switch (Integer.parseInt(as_tag)) {
			case 29:
				this.io_tag_padrao.is_guarda_cupom = new StringBuilder("028-000 = ").append(ln_columns).append("\r\n").toString();
				break;
			case 711:
				this.io_tag_padrao.is_paygo_qntd_resumido = new StringBuilder("710-000 = ").append(ln_columns).append("\r\n").toString();
				break;
			case 713:
				this.io_tag_padrao.is_paygo_qntd_comprovante_1via = new StringBuilder("712-000 = ").append(ln_columns).append("\r\n").toString();
				break;
			case 715:
				this.io_tag_padrao.is_paygo_qntd_comprovante_2via = new StringBuilder("714-000 = ").append(ln_columns).append("\r\n").toString();
				break;
		}
		return ls_comprovante.toString();
	}

	/**
	 * Shows the message only when the client and the processing window are both visible; otherwise
	 * it returns the message's default option without asking, which makes the undo branch answer
	 * 078 when nobody is watching.
	 */
	@Override
	public Object mensagemOperador(VBIMensagem mensagem) {
		Object respostaMensagem = null;
		if(TransactionManagerGet().io_client.Visible() && TransactionManagerGet().io_wn_processar != null && TransactionManagerGet().io_wn_processar.isVisible()) {
			respostaMensagem = dalbetor.client.lib.graphic.window.VBIWindowMessage.Show(mensagem.getTitulo(),
					mensagem.getMensagem(), 
					mensagem.getTipoMensagem(), 
					mensagem.getOpcoes(), 
					null, mensagem.getOpcaoPadrao(),
					mensagem.getTimerBotaoOk());
		} else {
			respostaMensagem = mensagem.getOpcaoPadrao();
		}
		return respostaMensagem;
	}
}
