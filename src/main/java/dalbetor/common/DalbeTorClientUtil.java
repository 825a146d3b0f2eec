/*
 * Holds the shared constants of a card-payment client: user roles, transaction, product and card
 * types, acquirer network names, response and return codes, service descriptors and
 * card-application tables. It also holds a set of static helpers that work on them. Most constants
 * are registered in nested Grupo instances while the class initializes, and Java runs field
 * initializers and static blocks top to bottom, so each group must be declared before the fields
 * that call its add. The helpers are independent of one another. Response-code and
 * card-application lookups read the static maps, and TransactionEncript derives a key from
 * establishment and store and rewrites a transaction's card fields in place. FluxosGerar builds
 * flow objects from XML by reflection, and TransacaoVendedor parses seller records into a seller,
 * sub-seller and item tree.
 */
package dalbetor.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lib.VeSUtil;
import lib.comm.structure.VeSCommService;
import lib.file.VBIFile;
import lib.interfac.iso20022.AccptrAuthstnReq;
import lib.interfac.iso20022.AccptrAuthstnRspn;
import lib.interfac.iso20022.AccptrCfgtnUpd;
import lib.interfac.iso20022.AccptrCmpltnAdvcRspn;
import lib.interfac.iso20022.AccptrCxlAdvcRspn;
import lib.interfac.iso20022.AccptrCxlRspn;
import lib.interfac.iso20022.AccptrDgnstcRspn;
import lib.interfac.iso20022.AccptrRjctn;
import lib.interfac.iso20022.MgmtPlanRplcmnt;
import lib.interfac.iso20022.StsRpt;
import lib.interfac.iso20022.TermnlMgmtRjctn;
import lib.security.VBISecurity;
import lib.security.VBISecurityException;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;
import lib.xml.VeSXmlElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.common.type.VeSCloneable;
import dalbetor.common.type.VeSGrupoEstatico;
import dalbetor.exception.DalbeTorException;
import dalbetor.structure.VSPagueFileLogGet;
import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorAuthenticate;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorOSConsult;
import dalbetor.structure.DalbeTorParametroInfo;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransactionConsult;
import dalbetor.structure.DalbeTorUpdate;
import dalbetor.structure.DalbeTorValorLojaBitsConfiguracao;

/**
 * Extends DalbeTorUtil, which is where the four-argument CartaoNumeroEditar called below without
 * qualification must come from, because this class does not declare it. Every member here is
 * static except LojaRedeIdentificacaoConsistir, which needs an instance.
 */
public class DalbeTorClientUtil extends DalbeTorUtil {
    
    /**
     * Private, so its only use is the out-of-range warning in AidAbecsIntToStrGet.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorClientUtil.class);
    /**
     * User role names. Each constant holds whatever the group's add returns for its literal. The
     * group field sits above these lines because static fields initialize in textual order, and an
     * add on a group that is still null would throw during class loading.
     */
    public static final Grupo USUARIO_GRUPO = new Grupo();
    public static final String USUARIO_ADMINISTRADOR = USUARIO_GRUPO.add("Administrador");
    public static final String USUARIO_LOJISTA = USUARIO_GRUPO.add("Lojista");
    public static final String USUARIO_OPERADOR = USUARIO_GRUPO.add("Operador");
    public static final String USUARIO_AUTOMACAO = USUARIO_GRUPO.add("Automação");
    /**
     * Pin-pad maker identifiers. They are plain upper-case strings compared by value and are not
     * registered in any group.
     */
    public static final String PINPAD_FABRICANTE_VERIFONE = "VERIFONE";
    public static final String PINPAD_FABRICANTE_INGENICO = "INGENICO";
    public static final String PINPAD_FABRICANTE_GERTEC = "GERTEC";
    public static final String PINPAD_FABRICANTE_PAX = "PAX";
    public static final String PINPAD_FABRICANTE_DATECS = "DATECS";
    public static final String PAIS_BRASIL = "Brasil";
    public static final String MOEDA_REAL = "Real";
    public static final String MOEDA_REAL_SIMBOLO = "R$";
    /**
     * Retry limits for network, undo and offline attempts; each is fixed at 3.
     */
    public static final int REDE_RETRY_COUNT = 3;
    public static final int UNDO_RETRY_COUNT = 3;
    public static final int OFFLINE_RETRY_COUNT = 3;
    /**
     * Wire formats a communication channel can use, given as upper-case names.
     */
    public static final String COMUNICACAO_FORMATO_EBCDIC = "EBCDIC";
    public static final String COMUNICACAO_FORMATO_ASCII = "ASCII";
    public static final String COMUNICACAO_FORMATO_BINARY = "BINARY";
    /**
     * Indexes 0, 1 and 2 that select the general, send and receive configuration entries.
     */
    public static final int INDICE_CONFIGURACAO_GERAL = 0;
    public static final int INDICE_CONFIGURACAO_SEND = 1;
    public static final int INDICE_CONFIGURACAO_RECEIVE = 2;
    /**
     * Log entries separate their values with ';' and are kept for 7 days.
     */
    public static final String LOG_VALOR_SEPARADOR = ";";
    public static final int LOG_RETENCAO_DIAS = 7;
    /**
     * Connection type codes for IP and X.25 links; compare them by value only.
     */
    public static final int CONEXAO_TIPO_IP = 70;
    public static final int CONEXAO_TIPO_X25 = 80;
    /**
     * Customer presence codes. They are single-character strings, "0" to "3", "9" and "S",
     * registered in CLIENTE_TIPO_GRUPO.
     */
    public static final Grupo CLIENTE_TIPO_GRUPO = new Grupo();
    public static final String CLIENTE_TIPO_PRESENTE = CLIENTE_TIPO_GRUPO.add("0");
    public static final String CLIENTE_TIPO_INDEFINIDO = CLIENTE_TIPO_GRUPO.add("1");
    public static final String CLIENTE_TIPO_CORREIO = CLIENTE_TIPO_GRUPO.add("2");
    public static final String CLIENTE_TIPO_TELEFONE = CLIENTE_TIPO_GRUPO.add("3");
    public static final String CLIENTE_TIPO_RECORRENTE = CLIENTE_TIPO_GRUPO.add("9");
    public static final String CLIENTE_TIPO_INTERNET = CLIENTE_TIPO_GRUPO.add("S");
    /**
     * Operation environment codes "0" to "5", registered in OPERACAO_TIPO_GRUPO in numeric order.
     */
    public static final Grupo OPERACAO_TIPO_GRUPO = new Grupo();
    public static final String OPERACAO_SEM_TERMINAL = OPERACAO_TIPO_GRUPO.add("0");
    public static final String OPERACAO_INTERNA_ATENDIMENTO = OPERACAO_TIPO_GRUPO.add("1");
    public static final String OPERACAO_INTERNA_AUTO_ATENDIMENTO = OPERACAO_TIPO_GRUPO.add("2");
    public static final String OPERACAO_EXTERNA_ATENDIMENTO = OPERACAO_TIPO_GRUPO.add("3");
    public static final String OPERACAO_EXTERNA_AUTO_ATENDIMENTO = OPERACAO_TIPO_GRUPO.add("4");
    public static final String OPERACAO_EXTERNA_DEPENDENCIAS_PORTADOR_AUTO_ATENDIMENTO = OPERACAO_TIPO_GRUPO.add("5");
    /**
     * The undefined track pattern is null rather than a string. Test for it with == or a null
     * check, because calling equals on this constant throws NullPointerException.
     */
    public static final String CARTAO_TRILHA_PADRAO_INDEFINIDO = null;
    public static final String CARTAO_TRILHA_PADRAO_INVALIDO = "Inválido";
    public static final String CARTAO_TRILHA_PADRAO_ADIQ = "Adiq";
    public static final String CARTAO_TRILHA_PADRAO_AMEX = "Amex";
    public static final String CARTAO_TRILHA_PADRAO_CONVCARD = "Convcard";
    public static final String CARTAO_TRILHA_PADRAO_EXTRACARD = "Extracard";
    public static final String CARTAO_TRILHA_PADRAO_GOODCARD = "Goodcard";
    public static final String CARTAO_TRILHA_PADRAO_FININVEST = "Fininvest";
    public static final String CARTAO_TRILHA_PADRAO_HIPERCARD = "Hipercard";
    public static final String CARTAO_TRILHA_PADRAO_JCB = "JCB";
    public static final String CARTAO_TRILHA_PADRAO_PLENOCARD = "Plenocard";
    public static final String CARTAO_TRILHA_PADRAO_SIMCRED = "Simcred";
    public static final String CARTAO_TRILHA_PADRAO_SOROCRED = "Sorocred";
    public static final String CARTAO_TRILHA_PADRAO_TECBAN = "TecBan";
    public static final String CARTAO_TRILHA_PADRAO_TRENDCARD = "Trendcard";
    public static final String CARTAO_TRILHA_PADRAO_VALECARD = "Valecard";
    public static final String CARTAO_TRILHA_PADRAO_VALECONCARD = "Valeconcard";
    public static final String CARTAO_TRILHA_PADRAO_VERDECARD = "Verdecard";
    public static final String CARTAO_TRILHA_PADRAO_VISA = "Visa";
    public static final String CARTAO_TRILHA_PADRAO_19_DIGITOS = "19 Digitos";
    /**
     * Track field numbers 1 to 5 go through the Integer overload of Grupo.add and are unboxed into
     * int. A null return from add would throw NullPointerException during class initialization.
     */
    public static final Grupo CARTAO_TRILHA_COMPOSICAO = new Grupo();
    public static final int CARTAO_TRILHA_CAMPO_NUMERO_CARTAO = CARTAO_TRILHA_COMPOSICAO.add(1);
    public static final int CARTAO_TRILHA_CAMPO_NOME_PORTADOR = CARTAO_TRILHA_COMPOSICAO.add(2);
    public static final int CARTAO_TRILHA_CAMPO_DATA_VENCIMENTO = CARTAO_TRILHA_COMPOSICAO.add(3);
    public static final int CARTAO_TRILHA_CAMPO_CODIGO_SERVICO = CARTAO_TRILHA_COMPOSICAO.add(4);
    public static final int CARTAO_TRILHA_CAMPO_DADOS_EMISSOR = CARTAO_TRILHA_COMPOSICAO.add(5);
    /**
     * Answers to the currency question, "01" for declined and "02" for accepted.
     */
    public static final Grupo MOEDA_CONSULTAR_OPCAO = new Grupo();
    public static final String MOEDA_OPCAO_CLIENTE_NAO_ACEITOU = MOEDA_CONSULTAR_OPCAO.add("01");
    public static final String MOEDA_OPCAO_CLIENTE_ACEITOU = MOEDA_CONSULTAR_OPCAO.add("02");
    /**
     * File names for the client and console archives. Each has a .NEW and a .TMP companion, and
     * the client also has a separate .NEW name for its mobile build.
     */
    public static final String CLIENT_JAR = "V$PagueClient.jar";
    public static final String CLIENT_NEW = "V$PagueClient.NEW";
    public static final String CLIENT_ANDROID_NEW = "VSPagueClientAndroid.NEW";
    public static final String CLIENT_TEMPORARY = "V$PagueClient.TMP";
    public static final String CONSOLE_JAR = "V$PagueConsole.jar";
    public static final String CONSOLE_NEW = "V$PagueConsole.NEW";
    public static final String CONSOLE_TEMPORARY = "V$PagueConsole.TMP";
    /**
     * Public, static and not final, so they are shared mutable state that any code can switch at
     * run time; both start false.
     */
    public static boolean CLIENT_UPDATE_HABILITAR = false;
    public static boolean CONSOLE_UPDATE_HABILITAR = false;
    /**
     * Markers used when command-line arguments are parsed.
     */
    public static final String ARGUMENT_HIDDEN = "-";
    public static final String ARGUMENT_COLON = ":";
    public static final String ARGUMENT_SEMICOLON = ";";
    public static final String MENSAGEM_TRANSACAO_CONCLUIDA_COM_SUCESSO = "Transação concluída com sucesso";
    /**
     * Client run modes 0 to 6, where 0 means no mode has been chosen.
     */
    public static final int CLIENT_MODE_UNDEFINED = 0;
    public static final int CLIENT_MODE_STANDALONE = 1;
    public static final int CLIENT_MODE_FOREGROUND = 2;
    public static final int CLIENT_MODE_BACKGROUND = 3;
    public static final int CLIENT_MODE_FILE = 4;
    public static final int CLIENT_MODE_SAP = 5;
    public static final int CLIENT_MODE_DRIVER = 6;
    /**
     * Blank final that is assigned only in the static block below, so it holds the
     * pattern-to-pattern map once class initialization finishes.
     */
    private static final Map CARTAO_TRILHA_PADRAO_GRUPO;    
    
    /**
     * Tag name that ComprovanteExibir searches for, as an opening and a closing element, inside
     * receipt text.
     */
    public static final String CARTAO_NUMERO_COMPROVANTE = "CNC";
    public static final String MENSAGEM_REMOVIVEL = "MSG_REM";
    
    /**
     * Ordered, read-only list of every track pattern. It starts with the null undefined entry and
     * ends with the invalid entry.
     */
    public static final List CARTAO_TRILHA_PADRAO_RELACAO;
    
    static{
        // The order of the adds below fixes the order of CARTAO_TRILHA_PADRAO_RELACAO. The null
        // entry is accepted because ArrayList and the unmodifiable wrapper both allow null
        // elements.
        List lo_vt_padrao = new java.util.ArrayList();
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_INDEFINIDO);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_ADIQ);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_AMEX);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_CONVCARD);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_EXTRACARD);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_FININVEST);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_GOODCARD);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_HIPERCARD);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_JCB);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_PLENOCARD);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_SIMCRED);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_SOROCRED);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_TECBAN);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_TRENDCARD);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_VALECARD);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_VALECONCARD);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_VERDECARD);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_VISA);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_19_DIGITOS);
        lo_vt_padrao.add(CARTAO_TRILHA_PADRAO_INVALIDO);
        CARTAO_TRILHA_PADRAO_RELACAO = java.util.Collections.unmodifiableList(lo_vt_padrao);
        // The map is sized to the pattern count, which is 20 here. Each pattern is both key and
        // value, and the null pattern becomes a null key, which HashMap permits.
        int ln_size = lo_vt_padrao.size();
        Map lo_mp_cartao_trilha_padrao = new java.util.HashMap(ln_size);
        for(int ln_1=0; ln_1<ln_size; ln_1++){Object lo_item = lo_vt_padrao.get(ln_1); lo_mp_cartao_trilha_padrao.put(lo_item, lo_item);}
        // Both collections are exposed only through unmodifiable wrappers, so any add or put
        // through them throws UnsupportedOperationException.
        CARTAO_TRILHA_PADRAO_GRUPO = java.util.Collections.unmodifiableMap(lo_mp_cartao_trilha_padrao);
    }
    
    /**
     * Report export choices, in a group that carries a display name.
     */
    public static final Grupo EXPORT_FORMAT_GROUP = new Grupo("Formatos de Exportação de Relatório Jasper");
    public static final String EXPORT_FORMAT_HTML = EXPORT_FORMAT_GROUP.add("Formato HTML");
    public static final String EXPORT_FORMAT_PDF = EXPORT_FORMAT_GROUP.add("Formato PDF");
    
    /**
     * Card-number check algorithms a product can select: default, modulus 10, or a
     * network-specific rule.
     */
    public static final Grupo ALGORITHM_VALIDATE_GROUP = new Grupo("Tipos algoritmos de verificação do número do cartão");
    public static final String ALGORITHM_VALIDATE_DEFAULT = ALGORITHM_VALIDATE_GROUP.add("Padrão");
    public static final String ALGORITHM_VALIDATE_MODULE_10 = ALGORITHM_VALIDATE_GROUP.add("Módulo 10");
    public static final String ALGORITHM_VALIDATE_HIPERCARD = ALGORITHM_VALIDATE_GROUP.add("Padrão Hipercard");
    
    /**
     * Bill segment codes 1 to 7 and 9; no constant uses 8.
     */
    public static final int CONTA_SEGMENTO_PREFEITURA = 1;
    public static final int CONTA_SEGMENTO_SANEAMENTO = 2;
    public static final int CONTA_SEGMENTO_ENERGIA_GAS = 3;
    public static final int CONTA_SEGMENTO_TELECOMUNICACAO = 4;
    public static final int CONTA_SEGMENTO_GOVERNO = 5;
    public static final int CONTA_SEGMENTO_OUTROS = 6;
    public static final int CONTA_SEGMENTO_MULTA_TRANSITO = 7;
    public static final int CONTA_SEGMENTO_BANCO = 9;
    /**
     * Placeholder text used in place of a specific utility company code.
     */
    public static final String CONCESSIONARIA_CODIGO_GENERICO = "(Concessionária Genérica)";
    //*** Transacao Pagamento
    public static final Grupo TRANSACAO_PAGAMENTO_GRUPO = new Grupo("Transação Pagamento");
    /**
     * Payment modes. The entries with a digit and dash prefix are variant labels for one network
     * and are registered next to the plain labels.
     */
    public static final String TRANSACAO_PAGAMENTO_A_VISTA = TRANSACAO_PAGAMENTO_GRUPO.add("A vista");
    public static final String TRANSACAO_PAGAMENTO_A_VISTA_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("1-A vista");
    public static final String TRANSACAO_PAGAMENTO_PRE_DATADO = TRANSACAO_PAGAMENTO_GRUPO.add("Pré-datado");
    public static final String TRANSACAO_PAGAMENTO_PRE_DATADO_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("3-Pré-datado");
    public static final String TRANSACAO_PAGAMENTO_PARCELADO = TRANSACAO_PAGAMENTO_GRUPO.add("Parcelado");
    public static final String TRANSACAO_PAGAMENTO_CREDIARIO = TRANSACAO_PAGAMENTO_GRUPO.add("Crediário");
    public static final String TRANSACAO_PAGAMENTO_PARCELADO_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("2-CDC");
    public static final String TRANSACAO_PAGAMENTO_PARCELADO_ADM_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("2-Financ.Adm.");
    public static final String TRANSACAO_PAGAMENTO_PARCELADO_LOJA_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("3-Financ.Loja");
    public static final String TRANSACAO_PAGAMENTO_CREDIARIO_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("4-CREDIARIO");
    
    //*** Transacao Produto
    public static final Grupo TRANSACAO_PRODUTO_TIPO_GRUPO = new Grupo();
    /**
     * Not passed to the group's add, unlike every constant that follows, so it is not a member of
     * TRANSACAO_PRODUTO_TIPO_GRUPO.
     */
    public static final String TRANSACAO_PRODUTO_TIPO_ATUALIZA_CHIP = "Atualiza Chip";
    public static final String TRANSACAO_PRODUTO_TIPO_DEBITO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Débito");
    public static final String TRANSACAO_PRODUTO_TIPO_CONSULTA_CHEQUE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Consulta Cheque");
    /**
     * The declared name starts with a lower-case t and must be referenced exactly as written.
     */
    public static final String tRANSACAO_PRODUTO_TIPO_CHEQUE_FINANCEIRO_CONSULTAR = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Financeiro Consultar");
    public static final String TRANSACAO_PRODUTO_TIPO_CHEQUE_E_CONSULTA_FINANCEIRA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Cheque e Financeiro Consultar");
    public static final String TRANSACAO_PRODUTO_TIPO_PARCELE_MAIS = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Parcele Mais");
    public static final String TRANSACAO_PRODUTO_TIPO_CDC = TRANSACAO_PRODUTO_TIPO_GRUPO.add("CDC");
    public static final String TRANSACAO_PRODUTO_TIPO_CONSULTA_CDC = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Consulta CDC");
    public static final String TRANSACAO_PRODUTO_TIPO_PRE_AUTORIZACAO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Pré-autorização");
    public static final String TRANSACAO_PRODUTO_TIPO_SUPRIMENTO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Suprimento");
    public static final String TRANSACAO_PRODUTO_TIPO_BAIXA_TECNICA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Baixa Técnica");
    public static final String TRANSACAO_PRODUTO_TIPO_PAGUE_CONTA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Pague Conta");
    public static final String TRANSACAO_PRODUTO_TIPO_VALE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Vale");
    public static final String TRANSACAO_PRODUTO_TIPO_MOEDEIRO_CONSUMO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Moedeiro Consumo");
    public static final String TRANSACAO_PRODUTO_TIPO_RESGATE_PREMIO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Resgate Prêmio");
    public static final String TRANSACAO_PRODUTO_TIPO_PAGAMENTO_FATURA_DINHEIRO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Pagamento Fatura Dinheiro");
    public static final String TRANSACAO_PRODUTO_TIPO_PAGAMENTO_FATURA_CHEQUE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Pagamento Fatura Cheque");
    public static final String TRANSACAO_PRODUTO_TIPO_CREDIARIO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Crediário");
    public static final String TRANSACAO_PRODUTO_TIPO_SIMULACAO_CREDIARIO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Simulação Crediário");
    public static final String TRANSACAO_PRODUTO_TIPO_SIMULACAO_PRIVATE_LABEL = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Simulação Private Label");
    public static final String TRANSACAO_PRODUTO_TIPO_CONVENIO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Convênio");
    public static final String TRANSACAO_PRODUTO_TIPO_VOUCHER = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Voucher");
    public static final String TRANSACAO_PRODUTO_TIPO_VOUCHER_FROTA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Voucher Frota");
    public static final String TRANSACAO_PRODUTO_TIPO_AVS = TRANSACAO_PRODUTO_TIPO_GRUPO.add("AVS");
    public static final String TRANSACAO_PRODUTO_TIPO_CONSULTA_AVS = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Consulta AVS");
    public static final String TRANSACAO_PRODUTO_TIPO_CONSULTA_SALDO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Consulta Saldo");
    public static final String TRANSACAO_PRODUTO_TIPO_CONSULTA_PARCELAS = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Consulta Parcelas");
    public static final String TRANSACAO_PRODUTO_TIPO_PRIVATE_LABEL_CASH = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Private Label Cash");
    public static final String TRANSACAO_PRODUTO_TIPO_PRIVATE_LABEL_CONSULTA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Private Label Consulta");
    public static final String TRANSACAO_PRODUTO_TIPO_PRIVATE_LABEL_VENDA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Private Label");
    public static final String TRANSACAO_PRODUTO_TIPO_MOEDEIRO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Moedeiro");
    public static final String TRANSACAO_PRODUTO_TIPO_MOEDEIRO_EXTRATO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Moedeiro Extrato");
    public static final String TRANSACAO_PRODUTO_TIPO_MOEDEIRO_SALDO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Moedeiro Saldo");
    public static final String TRANSACAO_PRODUTO_TIPO_AUTO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Auto");
    public static final String TRANSACAO_PRODUTO_TIPO_CREDITO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Crédito");
    public static final String TRANSACAO_PRODUTO_TIPO_CREDITO_IATA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Crédito IATA");
    /**
     * Administrative operations such as communication test, statistics and key exchange share the
     * product-type group with the sale products.
     */
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_TESTE_COMUNICACAO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Teste Comunicação");
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_ESTATISTICA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Estatística");
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_BAIXA_TECNICA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Baixa de OS");
    public static final String TRANSACAO_PRODUTO_LOGON_CONFIRMAR = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Logon Confirmar");
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_TROCA_CHAVE_CRIPTOGRAFIA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Troca Chave Criptografia");
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_TROCA_CONTA_CREDITO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Troca Conta Credito");
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_INJECAO_CHAVE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Injeção de Chave");
    public static final String TRANSACAO_PRODUTO_TIPO_DINHEIRO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Dinheiro");
    public static final String TRANSACAO_PRODUTO_TIPO_CHEQUE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Cheque");
    public static final String TRANSACAO_PRODUTO_TIPO_TELEFONE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Telefone");
    public static final String TRANSACAO_PRODUTO_TIPO_CARTAO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Cartão");
    public static final String TRANSACAO_PRODUTO_TIPO_REVERSAO_SALDO_PARCIAL = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Reversão Saldo Parcial");
    public static final String TRANSACAO_PRODUTO_TIPO_DARF_PRETO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Darf Preto");
    public static final String TRANSACAO_PRODUTO_TIPO_DARF_SIMPLES = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Darf Simples");
    public static final String TRANSACAO_PRODUTO_TIPO_GPS = TRANSACAO_PRODUTO_TIPO_GRUPO.add("GPS");
    public static final String TRANSACAO_PRODUTO_TIPO_BOLETO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Boleto");
    public static final String TRANSACAO_PRODUTO_TIPO_CANCELAMENTO_ONLINE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Cancelamento Online");
    public static final String TRANSACAO_PRODUTO_TIPO_PIX = TRANSACAO_PRODUTO_TIPO_GRUPO.add("PIX");
    /**
     * Label used for a variable phone-list entry that does not match any listed value.
     */
    public static final String TELEFONE_LISTA_VALOR_VARIAVEL_OUTROS = "Outros";
    /**
     * Payment modality labels, kept apart from the product-type group.
     */
    public static final String TRANSACAO_MODALIDADE_PAGAMENTO_PIX = "PIX";
    public static final String TRANSACAO_MODALIDADE_PAGAMENTO_CARTEIRA_DIGITAL = "Carteira Digital";
    
    /**
     * Check-query options. They are plain strings and are not registered in any group.
     */
    public static final String OPCAO_CONSULTA_CHEQUE_CCF = "Cheque CCF";
    public static final String OPCAO_CONSULTA_CHEQUE_NACIONAL = "Cheque Nacional";
    public static final String OPCAO_CONSULTA_SPC_PLUS_CHEQUE_NACIONAL = "SPC Plus Júnior/Cheque Nacional";
    public static final String OPCAO_CONSULTA_SPC_PLUS_MASTER = "SPC Plus Master";
    public static final String OPCAO_CONSULTA_SPC_PLUS_CHEQUE_CCF = "SPC Plus Júnior/Cheque CCF";
    public static final String OPCAO_CONSULTA_SPC_SENIOR = "SPC Senior";
    public static final String OPCAO_CONSULTA_CHEQUE_MAIS = "Cheque Mais";
    public static final String OPCAO_CONSULTA_CHEQUE_SUPERMERCADOS = "Cheque Supermercados";
    public static final String OPCAO_CONSULTA_CHEQUE_POSTOS = "Cheque Postos";
    public static final String OPCAO_CONSULTA_SERASA_CHEQNET = "Serasa Cheqnet";
    public static final String OPCAO_CONSULTA_SPC_NACIONAL_SERASA_CHEQNET = "SPC Nacional/Serasa Cheqnet";
    
    //*** Transacao VoucherFrota    
    public static final String VOUCHER_FROTA_PERGUNTA_KM = "KM";
    /**
     * Names of the questions asked during a fleet voucher transaction.
     */
    public static final String VOUCHER_FROTA_PERGUNTA_PLACA = "Placa";
    public static final String VOUCHER_FROTA_PERGUNTA_LITROS = "Litros";
    public static final String VOUCHER_FROTA_PERGUNTA_COMBUSTIVEL = "Combustível";
    public static final String VOUCHER_FROTA_PERGUNTA_CODIGO_SERVICO = "Código do Serviço";
    public static final String VOUCHER_FROTA_PERGUNTA_CONDUTOR = "Condutor";
    
    /**
     * Fuel choices carry a leading digit and dash, so the option number and its label travel
     * together in one string.
     */
    public static final String VOUCHER_FROTA_COMBUSTIVEL_GASOLINA="1-Gasolina";
    public static final String VOUCHER_FROTA_COMBUSTIVEL_ALCOOL="2-Alcool";
    public static final String VOUCHER_FROTA_COMBUSTIVEL_DIESEL="3-Diesel";
    public static final String VOUCHER_FROTA_COMBUSTIVEL_GNV="4-GNV";
    public static final String VOUCHER_FROTA_SENFF_COMBUSTIVEL_OLEO="5-Óleo";
    public static final String VOUCHER_FROTA_COMBUSTIVEL_OUTROS_SERVICOS="6-Serviços";
    
    /**
     * Option labels with the same digit-and-dash prefix format as the fuel list.
     */
    public static final String FTCCARDS_PISTA="1-PISTA";
    public static final String FTCCARDS_BRMANIA="2-BR MANIA";
    public static final String FTCCARDS_LUBRAX="3-LUBRAX+";
    
    

    /**
     * Human-readable transaction states.
     */
    public static final String TRANSACAO_STATUS_A_DESFAZER = "A desfazer";
    public static final String TRANSACAO_STATUS_CANCELADA = "Cancelada";
    public static final String TRANSACAO_STATUS_DESFEITA = "Desfeita";
    public static final String TRANSACAO_STATUS_INDEFINIDO =  "Indefinido";
    public static final String TRANSACAO_STATUS_COM_SUCESSO =  "Com sucesso";
    public static final String TRANSACAO_STATUS_SEM_SUCESSO =  "Sem sucesso";
    
    /**
     * Two-letter pending-state codes for confirmation, online, offline and undo.
     */
    public static final String TRANSACAO_PENDENTE_CONFIRMACAO = "PC";
    public static final String TRANSACAO_PENDENTE_ONLINE = "PO";
    public static final String TRANSACAO_PENDENTE_OFFLINE          = "PF";
    public static final String TRANSACAO_PENDENTE_DEFAZIMENTO = "PD";

    /**
     * One-letter decision flags, "O" for online and "F" for offline.
     */
    public static final String TRANSACAO_DECISAO_ONLINE = "O";
    public static final String TRANSACAO_DECISAO_OFFLINE = "F";
    
    /**
     * Card product kinds registered in TRANSACAO_CARTAO_TIPO_GRUPO.
     */
    public static final Grupo TRANSACAO_CARTAO_TIPO_GRUPO = new Grupo();
    public static final String TRANSACAO_CARTAO_TIPO_CREDITO = TRANSACAO_CARTAO_TIPO_GRUPO.add("Crédito");
    public static final String TRANSACAO_CARTAO_TIPO_MULTIPLO = TRANSACAO_CARTAO_TIPO_GRUPO.add("Múltiplo");
    public static final String TRANSACAO_CARTAO_TIPO_FINANCEIRO = TRANSACAO_CARTAO_TIPO_GRUPO.add("Financeiro");
    public static final String TRANSACAO_CARTAO_TIPO_DEBITO = TRANSACAO_CARTAO_TIPO_GRUPO.add("Débito");
    public static final String TRANSACAO_CARTAO_TIPO_PRESENTE = TRANSACAO_CARTAO_TIPO_GRUPO.add("Presente");
    
    /**
     * Base transaction types. TRANSACAO_TIPO_CLIENT_GRUPO is attached further down as a subgroup
     * of this group.
     */
    public static final Grupo TRANSACAO_TIPO_GRUPO = new Grupo();
    public static final String TRANSACAO_TIPO_DESFAZ = TRANSACAO_TIPO_GRUPO.add("Desfaz");
    public static final String TRANSACAO_TIPO_INICIALIZACAO = TRANSACAO_TIPO_GRUPO.add("Inicialização");
    public static final String TRANSACAO_TIPO_SONDA = TRANSACAO_TIPO_GRUPO.add("Sonda");
    public static final String TRANSACAO_TIPO_LOGON = TRANSACAO_TIPO_GRUPO.add("Logon");
    public static final String TRANSACAO_TIPO_LOGOFF = TRANSACAO_TIPO_GRUPO.add("Logoff");
    public static final String TRANSACAO_TIPO_CONFIRMACAO = TRANSACAO_TIPO_GRUPO.add("Confirmação");
    public static final String TRANSACAO_TIPO_COMUNICACAO_TESTAR = TRANSACAO_TIPO_GRUPO.add("Comunicação Testar");
    
    /**
     * Service names built by VeSCommService.ServiceNameCreate from a two-element array holding a
     * server part and an operation part. DALBETOR_NOME_SERVER_INTERNAL_PROCEDURE and
     * DALBETOR_NOME_SERVER_ACTIVE_AQUIRER use a different server part from the rest.
     */
    public static final Grupo SERVICO_NOME_GRUPO = new Grupo("Nomes dos Serviços V$Pague");
        public static final String SERVICO_NOME_ATIVAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Ativar"}));
        public static final String SERVICO_NOME_INICIALIZAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Inicializar"}));
        public static final String SERVICO_NOME_AUTENTICAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Autenticar"}));
        public static final String SERVICO_NOME_ATUALIZAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Atualizar"}));
        public static final String SERVICO_NOME_SINCRONIZAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Sincronizar"}));
        public static final String SERVICO_NOME_LOJA_START = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Loja Start"}));
        public static final String SERVICO_NOME_START = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Start"}));
        public static final String SERVICO_NOME_STATUS = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Status"}));
        public static final String SERVICO_NOME_REDE_RECONNECT = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Reconectar"}));
        public static final String SERVICO_NOME_STOP = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Stop"}));
        public static final String SERVICO_NOME_OSCONSULT = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Consultar OS"}));
        public static final String SERVICO_NOME_TRANSACTION_CONSULT = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Transaction Consult"}));
        public static final String SERVICO_NOME_PENDENTE_UPDATE = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Pending Update"}));
        public static final String SERVICO_NOME_SENHA_ALTERAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Change Password"}));
        public static final String SERVICO_NOME_RESOLVE_TRANSACTION = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Transaction Resolve"}));
        public static final String SERVICO_NOME_IDENTIFY = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "Identificar"}));
        public static final String DALBETOR_TRANSACAO = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "DalbeTor Transacao"}));
        public static final String DALBETOR_NOME_SERVER_INTERNAL_PROCEDURE = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"DalbeTorServer", "Internal Procedure"}));
        /**
         * Built directly and not added to SERVICE_SERVER_GRUPO, unlike the descriptors further
         * down. It has to follow the name it uses, because at an earlier position that static
         * field would still be null.
         */
        public static final VeSCommService SERVICE_SERVER = new VeSCommService(DALBETOR_NOME_SERVER_INTERNAL_PROCEDURE, true, true, DalbeTorTransacao.class, true, DalbeTorTransacao.class);
        public static final String DALBETOR_NOME_SERVER_ACTIVE_AQUIRER = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"DalbeTorServer", "ActiveAcquirer"}));
        /**
         * Name of the log retrieval service, used by SERVICE_LOG_GET.
         */
        public static final String SERVICO_NOME_LOG_GET = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer", "GetLog"}));
        
    /**
     * Character that marks a blocked server cluster entry.
     */
    public static final char SERVER_CLUSTER_BLOCK = '*';
    
    /**
     * Service descriptors. Each VeSCommService is created with a name from SERVICO_NOME_GRUPO plus
     * flags and class arguments whose meaning VeSCommService defines. It is passed through the
     * add(Object) overload and cast back to VeSCommService.
     */
    public static final Grupo SERVICE_SERVER_GRUPO = new Grupo("Serviços V&SPagueServer");
        public static final VeSCommService SERVICE_SERVER_START = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_START, true, false, Boolean.class, false, null));
        public static final VeSCommService SERVICE_SERVER_STATUS = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_STATUS, true, false, Object[][].class, false,null));
        public static final VeSCommService SERVICE_SERVER_REDE_RECONNECT = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_REDE_RECONNECT, true, false, Boolean.class, false, String.class));
        public static final VeSCommService SERVICE_SERVER_STOP = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_STOP, true, false, Boolean.class, false, null));
        public static final VeSCommService SERVICE_SERVER_LOJA_INIT = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_INICIALIZAR, true, false, Boolean.class, false, String[].class));
        public static final VeSCommService SERVICE_SERVER_SYNC = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_SINCRONIZAR, true, false, Boolean.class, false, null));
        public static final VeSCommService SERVICE_SERVER_LOJA_START = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_LOJA_START, true, false, null, false, String[].class));
        public static final VeSCommService SERVICE_ACTIVE = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_ATIVAR, true, false, DalbeTorActivate.class, false, DalbeTorParametroInfo.class));
        /**
         * The only descriptor in this group whose first boolean argument is false.
         */
        public static final VeSCommService SERVICE_LOG_GET = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_LOG_GET, false, false, VSPagueFileLogGet.class, false, VSPagueFileLogGet.class));
        public static final VeSCommService SERVICE_AUTHENTICATION = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_AUTENTICAR, true, false, Boolean.class, true, DalbeTorAuthenticate.class));
        public static final VeSCommService SERVICE_UPDATE = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_ATUALIZAR, true, false, DalbeTorUpdate.class, false, DalbeTorUpdate.class));
        public static final VeSCommService SERVICE_CONSULTAR_OS = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_OSCONSULT, true, false, DalbeTorOSConsult.class, false, DalbeTorOSConsult.class));
        public static final VeSCommService SERVICE_TRANSACTION_CONSULT = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_TRANSACTION_CONSULT, true, false, DalbeTorTransactionConsult.class, false, DalbeTorTransactionConsult.class));
        public static final VeSCommService SERVICE_CONSULT_PENDING_UPDATE = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_PENDENTE_UPDATE, true, false, Boolean.class, false, Object[].class));
        public static final VeSCommService SERVICE_PASSWORD_CHANGE = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_SENHA_ALTERAR, true, false, ArrayList.class, false, ArrayList.class));
        public static final VeSCommService SERVICE_IDENTIFY = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_IDENTIFY, true, false, String[].class, true, String[].class));
        public static final VeSCommService SERVICE_DALBETOR_TRANSACAO = (VeSCommService) SERVICE_SERVER_GRUPO.add(new VeSCommService(DALBETOR_TRANSACAO, true, false, String.class, true, String.class));
    
    /**
     * Lower-case command words the client accepts, registered in their own named group.
     */
    public static final Grupo SERVICO_CLIENT_GRUPO = new Grupo("Serviços V&SPagueClient");
        public static final String SERVICO_CLIENT_ATUALIZAR = SERVICO_CLIENT_GRUPO.add("atualizar");
        public static final String SERVICO_CLIENT_ATIVAR = SERVICO_CLIENT_GRUPO.add("ativar");
        public static final String SERVICO_CLIENT_CONSULTAR = SERVICO_CLIENT_GRUPO.add("consultar");
        public static final String SERVICO_CLIENT_DESATIVAR = SERVICO_CLIENT_GRUPO.add("desativar");
        public static final String SERVICO_CLIENT_INICIAR = SERVICO_CLIENT_GRUPO.add("iniciar");
        public static final String SERVICO_CLIENT_FINALIZAR = SERVICO_CLIENT_GRUPO.add("finalizar");
        public static final String SERVICO_CLIENT_COLETAR = SERVICO_CLIENT_GRUPO.add("coletar");
        public static final String SERVICO_CLIENT_MOSTRAR = SERVICO_CLIENT_GRUPO.add("mostrar");
        public static final String SERVICO_CLIENT_PERGUNTAR = SERVICO_CLIENT_GRUPO.add("perguntar");
        public static final String SERVICO_CLIENT_EXECUTAR = SERVICO_CLIENT_GRUPO.add("executar");
        public static final String SERVICO_CLIENT_CONFIGURAR = SERVICO_CLIENT_GRUPO.add("configurar");
    
    /**
     * Return codes 0 to 9 as VeSInteger, declared out of numeric order. By their names, 0 and 1
     * are the two success outcomes, and every other value is a specific error kind.
     */
    public static final VeSInteger RETURN_CODE_SUCESS_CONFIRMATION = new VeSInteger(0L);
    public static final VeSInteger RETURN_CODE_ERROR_INVALID_SEQUENCE = new VeSInteger(2L);
    public static final VeSInteger RETURN_CODE_SUCESS_NOT_CONFIRMATION = new VeSInteger(1L);
    public static final VeSInteger RETURN_CODE_ERROR_OPERATOR_CANCEL = new VeSInteger(3L);
    public static final VeSInteger RETURN_CODE_ERROR_CLIENT_CANCEL = new VeSInteger(4L);
    public static final VeSInteger RETURN_CODE_ERROR_INVALID_PARAMETERS = new VeSInteger(5L);
    public static final VeSInteger RETURN_CODE_ERROR_CLIENT_TO_SERVER = new VeSInteger(6L);
    public static final VeSInteger RETURN_CODE_ERROR_SERVER_TO_ACQUIRER = new VeSInteger(7L);
    public static final VeSInteger RETURN_CODE_ERROR_TIMEOUT = new VeSInteger(8L);
    public static final VeSInteger RETURN_CODE_ERROR_INDEFINED = new VeSInteger(9L);
    
    /**
     * Top-level kind of a transaction: card or bill.
     */
    public static final String TRANSACAO_TIPO_CARTAO = "Cartão";
    public static final String TRANSACAO_TIPO_CONTA = "Conta";
    
    /**
     * Client-side transaction types form a subgroup of TRANSACAO_TIPO_GRUPO. Grupo.SubGrupoAdd
     * casts its result to Grupo, so the value can be stored in a Grupo field and filled by the
     * adds below.
     */
    public static final Grupo TRANSACAO_TIPO_CLIENT_GRUPO = TRANSACAO_TIPO_GRUPO.SubGrupoAdd(new Grupo());
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Extrato");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Extrato Transação");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Manutenção Rede");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Pendente");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE_BACKGROUND = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Pendente Background");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_SENHA_ALTERAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Senha Alterar");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_ATUALIZAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Client Atualizar");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_ATIVAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Client Ativar");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_DESATIVAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Client Desativar");
    public static final String TRANSACAO_TIPO_DIGITAL_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Digital Consultar");
    public static final String TRANSACAO_TIPO_DIGITAL_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Digital Pagar");
    public static final String TRANSACAO_TIPO_CARTAO_VENDER = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Vender");
    public static final String TRANSACAO_TIPO_CARTAO_MOEDA_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Moeda Consultar");
    public static final String TRANSACAO_TIPO_CARTAO_SACAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Sacar");
    public static final String TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Pré-autorização Solicitar");
    public static final String TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_ADICIONAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Pré-autorização Adicionar");
    public static final String TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_PESQUISAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Pré-autorização Pesquisar");
    public static final String TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Pré-autorização Capturar");
    public static final String TRANSACAO_TIPO_CARTAO_FATURA_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Fatura Pagar");
    public static final String TRANSACAO_TIPO_CHEQUE_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cheque Consultar");
    public static final String TRANSACAO_TIPO_CHEQUE_GARANTIR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cheque Garantir");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Reimprimir");
    public static final String TRANSACAO_TIPO_CONTA_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Conta Pagar");
    public static final String TRANSACAO_TIPO_CONTA_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Conta Consultar");
    /**
     * @deprecated usar TRANSACAO_TIPO_CONTA_CONSULTAR
     */
    @Deprecated
    public static final String TRANSACAO_TIPO_CONTA_BOLETO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add(TRANSACAO_TIPO_CONTA_CONSULTAR);
    /**
     * @deprecated usar TRANSACAO_TIPO_CONTA_PAGAR
     */
    @Deprecated
    public static final String TRANSACAO_TIPO_CONTA_BOLETO_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add(TRANSACAO_TIPO_CONTA_PAGAR);
    /**
     * The two deprecated aliases above pass values already registered (consult and pay) to add a
     * second time. Every other constant here adds a new literal.
     */
    public static final String TRANSACAO_TIPO_CONTA_BOLETO_GERAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Conta Boleto Gerar");
    public static final String TRANSACAO_TIPO_CONTA_CARNE_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Conta Carnê Pagar");
    public static final String TRANSACAO_TIPO_CARTAO_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Pagar");
    public static final String TRANSACAO_TIPO_CARTAO_RECARREGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Recarregar");
    public static final String TRANSACAO_TIPO_CONTA_CARTAO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Conta Cartão Consultar");
    public static final String TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Consultar Endereço");
    public static final String TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Consultar Saldo");
    public static final String TRANSACAO_TIPO_CARTAO_CONSULTAR_EXTRATO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Consultar Extrato");
    public static final String TRANSACAO_TIPO_CARTAO_SENHA_TROCAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Senha Trocar");
    public static final String TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Consultar Financiado");
    public static final String TRANSACAO_TIPO_CARTAO_CONFIRMAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Confirmar");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Consultar");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CANCELAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Cartão Cancelar");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Cancelar");
    @Deprecated
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_BOLETO_CANCELAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Boleto Cancelar");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Manutenção Rede Consultar");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Cartão Consultar");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_RESGATAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Cartão Resgatar");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_DESBLOQUEAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Cartão Desbloquear");
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Manutenção Cartão");
    public static final String TRANSACAO_TIPO_CHEQUE_BLOQUEAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cheque Bloquear");
    public static final String TRANSACAO_TIPO_TELEFONE_CONFIRMAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Telefone Confirmar");
    public static final String TRANSACAO_TIPO_TELEFONE_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Telefone Consultar");
    public static final String TRANSACAO_TIPO_TELEFONE_RECARREGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Telefone Recarregar");
    public static final String TRANSACAO_TIPO_LOTE_PROCESSAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Lote Processar");

    /**
     * Loyalty program operations in the client transaction subgroup.
     */
    public static final String TRANSACAO_TIPO_FIDELIDADE_CADASTRAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Cadastrar");
    public static final String TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Pontos Acumular");
    public static final String TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Pontos Estornar");
    public static final String TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Pontos Resgatar");
    public static final String TRANSACAO_TIPO_FIDELIDADE_PRODUTO_RESGATAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Produto Resgatar");
    public static final String TRANSACAO_TIPO_FIDELIDADE_PRODUTO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Produto Consultar");
    public static final String TRANSACAO_TIPO_FIDELIDADE_EXTRATO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Extrato Consultar");
    public static final String TRANSACAO_TIPO_FIDELIDADE_RELATORIO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Relatório");
    public static final String TRANSACAO_TIPO_FIDELIDADE_SALDO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Saldo Consultar");
    /**
     * Network status query; the last client transaction type registered.
     */
    public static final String TRANSACAO_TIPO_REDE_STATUS_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Transação Rede Status Consultar");
    
    /**
     * Guarantee flags. F or f marks with inversion and G or g without, upper case marks with
     * collection and lower case without, and a single space means no guarantee. The flags are
     * case-sensitive, so compare them with equals and never with equalsIgnoreCase.
     */
    public static final String TRANSACAO_GARANTIA_SIM_COM_COLETA_COM_INVERSAO = "F";
    public static final String TRANSACAO_GARANTIA_SIM_COM_COLETA_SEM_INVERSAO = "G";
    public static final String TRANSACAO_GARANTIA_SIM_SEM_COLETA_COM_INVERSAO = "f";
    public static final String TRANSACAO_GARANTIA_SIM_SEM_COLETA_SEM_INVERSAO = "g";
    public static final String TRANSACAO_GARANTIA_NAO = " ";
    /**
     * Display texts for the guarantee choice, separate from the one-letter flags above.
     */
    public static final String TRANSACAO_GARANTIA_COM_GARANTIA = "Com garantia";
    public static final String TRANSACAO_GARANTIA_SEM_GARANTIA = "Sem garantia";
    
    /**
     * Card and document entry modes. The two bar-code constants differ in wording and case, so
     * they are different strings.
     */
    public static final String TRANSACAO_ENTRADA_DIGITADO = "Digitado";
    public static final String TRANSACAO_ENTRADA_MAGNETICO = "Magnético";
    public static final String TRANSACAO_ENTRADA_CODIGO_BARRA = "Código de barra";
    public static final String TRANSACAO_CARTAO_ENTRADA_CODIGO_BARRA = "Código de Barras";
    public static final String TRANSACAO_ENTRADA_OCR = "OCR";
    public static final String TRANSACAO_ENTRADA_CIRCUITO_INTEGRADO = "Circuito Integrado";
    public static final String TRANSACAO_ENTRADA_CONTACTLESS = "Contactless";
    
    public static final Map TRANSACAO_ENTRADA_GRUPO;
    static{
        // Read-only set of accepted entry modes, stored as a map from each mode to itself. Both
        // bar-code spellings are keys, so either text is recognized.
        Map lo_mp_transacao_entrada = new java.util.HashMap();
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_CIRCUITO_INTEGRADO, TRANSACAO_ENTRADA_CIRCUITO_INTEGRADO);
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_CODIGO_BARRA, TRANSACAO_ENTRADA_CODIGO_BARRA);
        lo_mp_transacao_entrada.put(TRANSACAO_CARTAO_ENTRADA_CODIGO_BARRA, TRANSACAO_CARTAO_ENTRADA_CODIGO_BARRA);
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_DIGITADO, TRANSACAO_ENTRADA_DIGITADO);
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_MAGNETICO, TRANSACAO_ENTRADA_MAGNETICO);
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_OCR, TRANSACAO_ENTRADA_OCR);
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_CONTACTLESS, TRANSACAO_ENTRADA_CONTACTLESS);
        TRANSACAO_ENTRADA_GRUPO = java.util.Collections.unmodifiableMap(lo_mp_transacao_entrada);
    }
    
    /**
     * Which side finances an instalment sale: the card administrator or the merchant.
     */
    public static final Grupo TRANSACAO_FINANCIADO_GRUPO = new Grupo();
    public static final String TRANSACAO_FINANCIADO_ADMINISTRADORA = TRANSACAO_FINANCIADO_GRUPO.add("Administradora");
    public static final String TRANSACAO_FINANCIADO_ESTABELECIMENTO = TRANSACAO_FINANCIADO_GRUPO.add("Estabelecimento");
    
    /**
     * Acquirer and network names registered in TRANSACAO_REDE_GRUPO.
     */
    public static final Grupo TRANSACAO_REDE_GRUPO = new Grupo();
    public static final String TRANSACAO_REDE_ADIQ = TRANSACAO_REDE_GRUPO.add("Adiq");
    public static final String TRANSACAO_REDE_ALGORIX = TRANSACAO_REDE_GRUPO.add("Algorix");
    public static final String TRANSACAO_REDE_AMEX = TRANSACAO_REDE_GRUPO.add("Amex");
    public static final String TRANSACAO_REDE_BANESCARD = TRANSACAO_REDE_GRUPO.add("Banescard");
    public static final String TRANSACAO_REDE_BANESE = TRANSACAO_REDE_GRUPO.add("Banese");
    public static final String TRANSACAO_REDE_BANESECARD = TRANSACAO_REDE_GRUPO.add("Banesecard");
    public static final String TRANSACAO_REDE_BANRISUL = TRANSACAO_REDE_GRUPO.add("Banrisul");
    public static final String TRANSACAO_REDE_BASECARD = TRANSACAO_REDE_GRUPO.add("Basecard");
    public static final String TRANSACAO_REDE_BIN = TRANSACAO_REDE_GRUPO.add("Bin");
    public static final String TRANSACAO_REDE_BRADESCO = TRANSACAO_REDE_GRUPO.add("Bradesco");
    public static final String TRANSACAO_REDE_BRASILCARD = TRANSACAO_REDE_GRUPO.add("Brasilcard");
    public static final String TRANSACAO_REDE_CIELO = TRANSACAO_REDE_GRUPO.add("Cielo");
    public static final String TRANSACAO_REDE_CREDISHOP = TRANSACAO_REDE_GRUPO.add("Credishop");
    public static final String TRANSACAO_REDE_CONVCARD = TRANSACAO_REDE_GRUPO.add("Convcard");
    public static final String TRANSACAO_REDE_COMUNIX = TRANSACAO_REDE_GRUPO.add("Comunix");
    public static final String TRANSACAO_REDE_DACASACARD = TRANSACAO_REDE_GRUPO.add("Dacasacard");
    public static final String TRANSACAO_REDE_EDENRED = TRANSACAO_REDE_GRUPO.add("Edenred");
    public static final String TRANSACAO_REDE_EDMCARD = TRANSACAO_REDE_GRUPO.add("Edmcard");
    public static final String TRANSACAO_REDE_DMCARD = TRANSACAO_REDE_GRUPO.add("Dmcard");
    public static final String TRANSACAO_REDE_DOTZ = TRANSACAO_REDE_GRUPO.add("Dotz");
    public static final String TRANSACAO_REDE_ELAVON = TRANSACAO_REDE_GRUPO.add("Elavon");
    public static final String TRANSACAO_REDE_EXTRACARD = TRANSACAO_REDE_GRUPO.add("Extracard");
    public static final String TRANSACAO_REDE_FCDLSC = TRANSACAO_REDE_GRUPO.add("Fcdlsc");
    public static final String TRANSACAO_REDE_FIRSTDATA = TRANSACAO_REDE_GRUPO.add("Firstdata");
    /**
     * Built by appending a suffix to TRANSACAO_REDE_FIRSTDATA. That field is declared just above,
     * so it is already initialized when this line runs.
     */
    public static final String TRANSACAO_REDE_FIRSTDATA_SIPAG = TRANSACAO_REDE_GRUPO.add(TRANSACAO_REDE_FIRSTDATA + "_Sipag");
    public static final String TRANSACAO_REDE_FTCCARDS = TRANSACAO_REDE_GRUPO.add("Ftccards");
    public static final String TRANSACAO_REDE_GETNET = TRANSACAO_REDE_GRUPO.add("Getnet");
    public static final String TRANSACAO_REDE_GETNETLAC = TRANSACAO_REDE_GRUPO.add("Getnetlac");
    public static final String TRANSACAO_REDE_GLOBALPAY = TRANSACAO_REDE_GRUPO.add("Globalpay");
    public static final String TRANSACAO_REDE_GWCEL = TRANSACAO_REDE_GRUPO.add("Gwcel");
    public static final String TRANSACAO_REDE_HIPERCARD = TRANSACAO_REDE_GRUPO.add("Hipercard");
    public static final String TRANSACAO_REDE_NEUS = TRANSACAO_REDE_GRUPO.add("Neus");
    public static final String TRANSACAO_REDE_ORGCARD = TRANSACAO_REDE_GRUPO.add("Orgcard");
    public static final String TRANSACAO_REDE_PAGBANK = TRANSACAO_REDE_GRUPO.add("Pagbank");
    public static final String TRANSACAO_REDE_PAGSEGURO = TRANSACAO_REDE_GRUPO.add("Pagseguro");
    public static final String TRANSACAO_REDE_PAYTRUE = TRANSACAO_REDE_GRUPO.add("Paytrue");
    public static final String TRANSACAO_REDE_PERSONALCARD = TRANSACAO_REDE_GRUPO.add("Personalcard");
    public static final String TRANSACAO_REDE_PLENOCARD = TRANSACAO_REDE_GRUPO.add("Plenocard");
    public static final String TRANSACAO_REDE_POLICARD = TRANSACAO_REDE_GRUPO.add("Policard");
    public static final String TRANSACAO_REDE_PORTALCARD = TRANSACAO_REDE_GRUPO.add("Portalcard");
    public static final String TRANSACAO_REDE_REDECARD = TRANSACAO_REDE_GRUPO.add("Redecard");
    public static final String TRANSACAO_REDE_REDETREL = TRANSACAO_REDE_GRUPO.add("Redetrel");
    public static final String TRANSACAO_REDE_RV = TRANSACAO_REDE_GRUPO.add("Rv");
    public static final String TRANSACAO_REDE_SAFRAPAY = TRANSACAO_REDE_GRUPO.add("Safrapay");
    public static final String TRANSACAO_REDE_SANTANDER = TRANSACAO_REDE_GRUPO.add("Santander");
    public static final String TRANSACAO_REDE_SCCARD = TRANSACAO_REDE_GRUPO.add("Sccard");
    public static final String TRANSACAO_REDE_SERASA = TRANSACAO_REDE_GRUPO.add("Serasa");
    public static final String TRANSACAO_REDE_SENFF = TRANSACAO_REDE_GRUPO.add("Senff");
    public static final String TRANSACAO_REDE_SHIPAY = TRANSACAO_REDE_GRUPO.add("Shipay");
    public static final String TRANSACAO_REDE_SICREDI = TRANSACAO_REDE_GRUPO.add("Sicredi");
    public static final String TRANSACAO_REDE_SIMCRED = TRANSACAO_REDE_GRUPO.add("Simcred");
    public static final String TRANSACAO_REDE_SIPAG = TRANSACAO_REDE_GRUPO.add("Sipag");
    public static final String TRANSACAO_REDE_SOFTNEX = TRANSACAO_REDE_GRUPO.add("Softnex");
    public static final String TRANSACAO_REDE_SOROCRED = TRANSACAO_REDE_GRUPO.add("Sorocred");
    public static final String TRANSACAO_REDE_STONE = TRANSACAO_REDE_GRUPO.add("Stone");
    public static final String TRANSACAO_REDE_TECBAN = TRANSACAO_REDE_GRUPO.add("Tecban");
    public static final String TRANSACAO_REDE_TELENET = TRANSACAO_REDE_GRUPO.add("Telenet");
    public static final String TRANSACAO_REDE_TENDENCIA = TRANSACAO_REDE_GRUPO.add("Tendencia");
    public static final String TRANSACAO_REDE_TRENDCARD = TRANSACAO_REDE_GRUPO.add("Trendcard");
    public static final String TRANSACAO_REDE_TRICARD = TRANSACAO_REDE_GRUPO.add("Tricard");
    public static final String TRANSACAO_REDE_USEREDE = TRANSACAO_REDE_GRUPO.add("Userede");
    public static final String TRANSACAO_REDE_VALECARD = TRANSACAO_REDE_GRUPO.add("Valecard");
    public static final String TRANSACAO_REDE_VALECONCARD = TRANSACAO_REDE_GRUPO.add("Valeconcard");
    public static final String TRANSACAO_REDE_VERO = TRANSACAO_REDE_GRUPO.add("Vero");
    
    /**
     * Card brand group, which holds a single entry.
     */
    public static final Grupo TRANSACAO_BANDEIRA_GRUPO = new Grupo();
    public static final String TRANSACAO_BANDEIRA_SODEXO = TRANSACAO_BANDEIRA_GRUPO.add("Sodexo");
    
    /**
     * Response codes. TRANSACAO_RESPOSTA_TIMEOUT and TRANSACAO_RESPOSTA_TO are the same string, so
     * either constant matches a timeout.
     */
    public static final String TRANSACAO_RESPOSTA_EXCECAO = "EX";
    public static final String TRANSACAO_RESPOSTA_TIMEOUT = "TO";
    /**
     * Success codes come in several widths ("000", "00", "0000") plus "0001", and each must be
     * matched exactly.
     */
    public static final String TRANSACAO_RESPOSTA_OK = "000";
    public static final String TRANSACAO_RESPOSTA_OK_2 = "00";
    public static final String TRANSACAO_RESPOSTA_OK_4 = "0000";
    public static final String TRANSACAO_RESPOSTA_OK_5 = "0001";
    public static final String TRANSACAO_RESPOSTA_TO = "TO";
    public static final String TRANSACAO_RESPOSTA_NAO_APROVADA_PELO_PORTADOR = "05";
    public static final String TRANSACAO_RESPOSTA_EM_ANDAMENTO = "09";
    public static final String TRANSACAO_RESPOSTA_SENHA_INVALIDA = "055";
    public static final String TRANSACAO_RESPOSTA_REFERIDA = "077";
    public static final String TRANSACAO_RESPOSTA_CANCELADO_PELO_OPERADOR = "078";
    public static final String TRANSACAO_RESPOSTA_CONTACTLESS_NEGADA_INTERFACE_TROCAR = "065";
    public static final String TRANSACAO_RESPOSTA_APROVADA_SALDO_CARTAO = "087";
    public static final String TRANSACAO_RESPOSTA_CANCELADA_POR_TIMEOUT = "178";
    public static final String TRANSACAO_RESPOSTA_CARTAO_FALHA_AUTENTICACAO = "Q1";
    public static final String TRANSACAO_RESPOSTA_OFFLINE_APROVADA_PREVIAMENTE = "Y1";
    public static final String TRANSACAO_RESPOSTA_OFFLINE_NEGADA = "Z1";
    public static final String TRANSACAO_RESPOSTA_OFFLINE_APROVADA_POSTERIORMENTE = "Y3";
    public static final String TRANSACAO_RESPOSTA_OFFLINE_E_ONLINE_NEGADA = "Z3";
    public static final String TRANSACAO_RESPOSTA_PINPAD_CARTAO_REMOVIDO = "P43";
    
    /**
     * Known response codes, each mapped to itself. TransacaoRespostaVerificar uses it to hand back
     * the constant instance for codes listed here.
     */
    private static final Map TRANSACAO_RESPOSTA_GRUPO;
    static{
        Map lo_mp_transacao_resposta = new java.util.HashMap();
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_OK, TRANSACAO_RESPOSTA_OK); // operação aprovada
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_OFFLINE_APROVADA_POSTERIORMENTE, TRANSACAO_RESPOSTA_OFFLINE_APROVADA_POSTERIORMENTE);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_OFFLINE_APROVADA_PREVIAMENTE, TRANSACAO_RESPOSTA_OFFLINE_APROVADA_PREVIAMENTE);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_REFERIDA, TRANSACAO_RESPOSTA_REFERIDA);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_CANCELADO_PELO_OPERADOR, TRANSACAO_RESPOSTA_CANCELADO_PELO_OPERADOR);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_CARTAO_FALHA_AUTENTICACAO, TRANSACAO_RESPOSTA_CARTAO_FALHA_AUTENTICACAO);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_OFFLINE_E_ONLINE_NEGADA, TRANSACAO_RESPOSTA_OFFLINE_E_ONLINE_NEGADA);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_OFFLINE_NEGADA, TRANSACAO_RESPOSTA_OFFLINE_NEGADA);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_NAO_APROVADA_PELO_PORTADOR, TRANSACAO_RESPOSTA_NAO_APROVADA_PELO_PORTADOR);
        TRANSACAO_RESPOSTA_GRUPO = java.util.Collections.unmodifiableMap(lo_mp_transacao_resposta);
    }
    
    /**
     * Approved responses, online and offline. Check them with contains on the exact code, so "0"
     * or a code with surrounding spaces is not treated as approved.
     */
    public static final Set TRANSACAO_RESPOSTA_OK_GRUPO;   
    static{
        Set lo_st_transacao_resposta_ok = new java.util.HashSet();
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OK);
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OK_2);
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OK_4);
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OK_5);
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OFFLINE_APROVADA_POSTERIORMENTE);
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OFFLINE_APROVADA_PREVIAMENTE);
        TRANSACAO_RESPOSTA_OK_GRUPO = java.util.Collections.unmodifiableSet(lo_st_transacao_resposta_ok);
    }
    
    /**
     * Same as TRANSACAO_RESPOSTA_OK_GRUPO without the two offline approval codes. A code in the
     * first set but missing here was approved offline.
     */
    public static final Set TRANSACAO_RESPOSTA_OK_ONLINE_GRUPO;   
    static{
        Set lo_st_transacao_resposta_ok_online = new java.util.HashSet();
        lo_st_transacao_resposta_ok_online.add(TRANSACAO_RESPOSTA_OK);
        lo_st_transacao_resposta_ok_online.add(TRANSACAO_RESPOSTA_OK_2);
        lo_st_transacao_resposta_ok_online.add(TRANSACAO_RESPOSTA_OK_4);
        lo_st_transacao_resposta_ok_online.add(TRANSACAO_RESPOSTA_OK_5);
        TRANSACAO_RESPOSTA_OK_ONLINE_GRUPO = java.util.Collections.unmodifiableSet(lo_st_transacao_resposta_ok_online);
    }
        
    /**
     * Messages shown for offline approval, refusal by the card, and cancellation.
     */
    public static final String TRANSACAO_MENSAGEM_RESPOSTA_APROVADA_OFFLINE = "Transação aceita pelo cartão.";
    public static final String TRANSACAO_MENSAGEM_RESPOSTA_NEGADA_PELO_CARTAO = "Transação não autorizada pelo cartão.";
    public static final String TRANSACAO_MENSAGEM_RESPOSTA_CANCELADA = "TRANSAÇÃO CANCELADA";
    
    
    /**
     * What a payment value was made with: card, credit card, debit card, check or cash.
     */
    public static final Grupo TRANSACAO_VALOR_TIPO_GRUPO = new Grupo();
    public static final String TRANSACAO_VALOR_TIPO_CARTAO = TRANSACAO_VALOR_TIPO_GRUPO.add("Cartão");
    public static final String TRANSACAO_VALOR_TIPO_CARTAO_CREDITO = TRANSACAO_VALOR_TIPO_GRUPO.add("Cartão Crédito");
    public static final String TRANSACAO_VALOR_TIPO_CARTAO_DEBITO = TRANSACAO_VALOR_TIPO_GRUPO.add("Cartão Débito");
    public static final String TRANSACAO_VALOR_TIPO_CHEQUE = TRANSACAO_VALOR_TIPO_GRUPO.add("Cheque");
    public static final String TRANSACAO_VALOR_TIPO_DINHEIRO = TRANSACAO_VALOR_TIPO_GRUPO.add("Dinheiro");
    
    /**
     * Field positions inside one ';'-separated seller record read by
     * TransacaoVendedor.TagDesmontar. TRANSACAO_VENDEDOR_LENGTH is the field count, 12. The parser
     * reads index 11, so a shorter record fails there.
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
    public static final int TRANSACAO_VENDEDOR_LENGTH = 12;
    
    /**
     * Integer code groups. They are filled in the static blocks that follow through the Integer
     * overload of add, while the codes stay usable as plain int constants.
     */
    public final static Grupo APPLICATION_CRYPTOGRAPH_GRUPO = new Grupo();
    public static final int APPLICATION_CRYPTOGRAPH_PASSWORD = 0;
    public static final int APPLICATION_CRYPTOGRAPH_DATA = 1;
    static {
        APPLICATION_CRYPTOGRAPH_GRUPO.add(APPLICATION_CRYPTOGRAPH_PASSWORD);
        APPLICATION_CRYPTOGRAPH_GRUPO.add(APPLICATION_CRYPTOGRAPH_DATA);
    }
    
    /**
     * Cryptography modes 0 to 4, registered in CRYPTOGRAPH_MODE_GRUPO in numeric order.
     */
    public final static Grupo CRYPTOGRAPH_MODE_GRUPO = new Grupo();
    public static final int CRYPTOGRAPH_MODE_MASTERKEY_DES = 0;
    public static final int CRYPTOGRAPH_MODE_MASTERKEY_3DES = 1;
    public static final int CRYPTOGRAPH_MODE_DUKPT_DES = 2;
    public static final int CRYPTOGRAPH_MODE_DUKPT_3DES = 3;
    public static final int CRYPTOGRAPH_MODE_NEWDES = 4;
    static {
        CRYPTOGRAPH_MODE_GRUPO.add(CRYPTOGRAPH_MODE_MASTERKEY_DES);
        CRYPTOGRAPH_MODE_GRUPO.add(CRYPTOGRAPH_MODE_MASTERKEY_3DES);
        CRYPTOGRAPH_MODE_GRUPO.add(CRYPTOGRAPH_MODE_DUKPT_DES);
        CRYPTOGRAPH_MODE_GRUPO.add(CRYPTOGRAPH_MODE_DUKPT_3DES);
        CRYPTOGRAPH_MODE_GRUPO.add(CRYPTOGRAPH_MODE_NEWDES);
    }
    
    /**
     * Report layouts that can be requested.
     */
    public static final Grupo RELATORIO_TIPO_GRUPO = new Grupo();
    public static final String RELATORIO_TIPO_RESUMIDO = RELATORIO_TIPO_GRUPO.add("Resumido");
    public static final String RELATORIO_TIPO_DETALHADO = RELATORIO_TIPO_GRUPO.add("Detalhado");
    public static final String RELATORIO_TIPO_DETALHADO_NOVO = RELATORIO_TIPO_GRUPO.add("Detalhado Novo");
    public static final String RELATORIO_BANDEIRA = RELATORIO_TIPO_GRUPO.add("Bandeira");
    public static final String RELATORIO_TIPO_TRANSACAO = RELATORIO_TIPO_GRUPO.add("Transação");
    
    /**
     * Policy for pending transactions: only warn, or block.
     */
    public static final Grupo TRANSACAO_PENDENTE_GRUPO = new Grupo();
    public static final String TRANSACAO_PENDENTE_ALERTAR = TRANSACAO_PENDENTE_GRUPO.add("Alertar");
    public static final String TRANSACAO_PENDENTE_BLOQUEAR = TRANSACAO_PENDENTE_GRUPO.add("Bloquear");
    
    /**
     * Identification document kinds accepted for a merchant.
     */
    public static final Grupo TIPO_IDENTIFICACAO_GRUPO = new Grupo();
    public static final String TIPO_IDENTIFICACAO_CNPJ = TIPO_IDENTIFICACAO_GRUPO.add("CNPJ");
    public static final String TIPO_IDENTIFICACAO_CPF = TIPO_IDENTIFICACAO_GRUPO.add("CPF");
    public static final String TIPO_IDENTIFICACAO_TOKEN = TIPO_IDENTIFICACAO_GRUPO.add("Token");   
    
    /**
     * Receipt variants that can be produced: first copy, second copy and summary.
     */
    public static final Grupo COMPROVANTE_GRUPO = new Grupo();
    public static final String COMPROVANTE_VIA_1 = COMPROVANTE_GRUPO.add("Via 1");
    public static final String COMPROVANTE_VIA_2 = COMPROVANTE_GRUPO.add("Via 2");
    public static final String COMPROVANTE_RESUMIDO = COMPROVANTE_GRUPO.add("Resumido");
    
    /**
     * Separator between receipt copies. The Java literal is two characters, a slash followed by a
     * backslash.
     */
    public static final String COMPROVANTE_SEPARADOR = "/\\";
    /**
     * Names of the print choices for receipts, covering merchant, cardholder, standard, summary
     * and all copies.
     */
    public static final String COMPROVANTE_VIA_ESTABELECIMENTO_IMPRESSAO = "Via Lojista";
    public static final String COMPROVANTE_VIA_PORTADOR_IMPRESSAO = "Via Portador";
    public static final String COMPROVANTE_PADRAO_IMPRESSAO = "Padrão";
    public static final String COMPROVANTE_RESUMIDO_IMPRESSAO = "Resumido";
    public static final String COMPROVANTE_VIA_AMBAS_IMPRESSAO = "Todos";
    
    /**
     * Maps card application identifiers to issuer names. Keys are 10, 12 or 16 characters long,
     * the three prefix lengths IssuerForAIDGet tries, so a key of any other length is never found.
     * The field is public, not final and a mutable Hashtable, so any code can add or replace
     * entries at run time.
     */
    public static Hashtable<String, String> TABELA_AID_ADIMINISTRADORA = new Hashtable<>();
    static {
       TABELA_AID_ADIMINISTRADORA.put("A000000003", "Visa");
       TABELA_AID_ADIMINISTRADORA.put("A000000004", "Mastercard");
       TABELA_AID_ADIMINISTRADORA.put("A000000025", "Amex");
       TABELA_AID_ADIMINISTRADORA.put("A000000152", "Diners");
       TABELA_AID_ADIMINISTRADORA.put("A000000154", "Banrisul");
       TABELA_AID_ADIMINISTRADORA.put("A000000388", "Ticket");
       TABELA_AID_ADIMINISTRADORA.put("A000000427", "Hipercard");
       TABELA_AID_ADIMINISTRADORA.put("A000000442", "Cabal");
       TABELA_AID_ADIMINISTRADORA.put("A000000459", "Sorocred");
       TABELA_AID_ADIMINISTRADORA.put("A000000494", "Elo");
       TABELA_AID_ADIMINISTRADORA.put("A000000508", "Goodcard");
       TABELA_AID_ADIMINISTRADORA.put("A000000537", "Sodexo");
       TABELA_AID_ADIMINISTRADORA.put("A000000552", "Banesecard");
       TABELA_AID_ADIMINISTRADORA.put("A000000555", "Greencard");
       // These 12-character keys share their first 10 characters with a shorter key above.
       // IssuerForAIDGet tries the 12-character prefix first, so they win over that shorter entry.
       TABELA_AID_ADIMINISTRADORA.put("A000000555B1", "Banescard");
       TABELA_AID_ADIMINISTRADORA.put("A000000555C1", "Telenet");
       TABELA_AID_ADIMINISTRADORA.put("A000000557", "Vr");
       TABELA_AID_ADIMINISTRADORA.put("A000000589", "Policard");
       TABELA_AID_ADIMINISTRADORA.put("A000000651", "Valecard");
       TABELA_AID_ADIMINISTRADORA.put("A000000664", "Verdecard");
       // The 16-character keys are checked before any shorter prefix, so they override the
       // 10-character entry they start with.
       TABELA_AID_ADIMINISTRADORA.put("A000000003000502", "Elo");
       TABELA_AID_ADIMINISTRADORA.put("A000000003050760", "Elo");
       TABELA_AID_ADIMINISTRADORA.put("A000000003050762", "Sicredi");
       TABELA_AID_ADIMINISTRADORA.put("A000000003050765", "Blue");
    }

    /**
     * Contactless card kinds 0 to 9, registered in the block below.
     */
    public static final Grupo TIPO_CARTAO_CONTACTLESS_GRUPO = new Grupo();
    public static final int TIPO_CARTAO_CONTACTLESS_UNSUPORTED = 0;
    public static final int TIPO_CARTAO_CONTACTLESS_VISAMSD = 1;
    public static final int TIPO_CARTAO_CONTACTLESS_VISAQVSDC = 2;
    public static final int TIPO_CARTAO_CONTACTLESS_PAYPASSMAGSTRIPE = 3;
    public static final int TIPO_CARTAO_CONTACTLESS_PAYPASSMCHIP = 4;
    public static final int TIPO_CARTAO_CONTACTLESS_EXPRESSPAYMAGSTRIPE = 5;
    public static final int TIPO_CARTAO_CONTACTLESS_EXPRESSPAYEMV = 6;
    public static final int TIPO_CARTAO_CONTACTLESS_PURE = 7;
    public static final int TIPO_CARTAO_CONTACTLESS_DISCOVERDPASSEMV = 8;
    public static final int TIPO_CARTAO_CONTACTLESS_DISCOVERYDPASEMV = 9;
    /**
     * 99 is not passed to the group's add in the block below, unlike 0 to 9, so it is not a group
     * member.
     */
    public static final int TIPO_CARTAO_CONTACTLESS_PPVERSIONDEPEND = 99;
    static {
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(TIPO_CARTAO_CONTACTLESS_UNSUPORTED);
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(TIPO_CARTAO_CONTACTLESS_VISAMSD);
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(TIPO_CARTAO_CONTACTLESS_VISAQVSDC);
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(TIPO_CARTAO_CONTACTLESS_PAYPASSMAGSTRIPE);
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(TIPO_CARTAO_CONTACTLESS_PAYPASSMCHIP);
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(TIPO_CARTAO_CONTACTLESS_EXPRESSPAYMAGSTRIPE);
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(TIPO_CARTAO_CONTACTLESS_EXPRESSPAYEMV);
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(TIPO_CARTAO_CONTACTLESS_PURE);
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(TIPO_CARTAO_CONTACTLESS_DISCOVERDPASSEMV);
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(TIPO_CARTAO_CONTACTLESS_DISCOVERYDPASEMV);
    }
    
    /**
     * Input mask kinds 0 to 8. TipoMascaraGet switches on these values.
     */
    public static final Grupo TIPO_MASCARA_CAMPO_GRUPO = new Grupo();
    public static final int TIPO_MASCARA_ALFANUMERICO = 0;
    public static final int TIPO_MASCARA_DATA = 1;
    public static final int TIPO_MASCARA_VALOR = 2;
    public static final int TIPO_MASCARA_CPF = 3;
    public static final int TIPO_MASCARA_TELEFONE = 4;
    public static final int TIPO_MASCARA_MASCARADO = 5;
    public static final int TIPO_MASCARA_NUMERICO = 6;
    public static final int TIPO_MASCARA_CNPJ = 7;
    public static final int TIPO_MASCARA_CODIGO_BARRAS = 8;
    static {
        TIPO_MASCARA_CAMPO_GRUPO.add(TIPO_MASCARA_ALFANUMERICO);
        TIPO_MASCARA_CAMPO_GRUPO.add(TIPO_MASCARA_DATA);
        TIPO_MASCARA_CAMPO_GRUPO.add(TIPO_MASCARA_VALOR);
        TIPO_MASCARA_CAMPO_GRUPO.add(TIPO_MASCARA_CPF);
        TIPO_MASCARA_CAMPO_GRUPO.add(TIPO_MASCARA_TELEFONE);
        TIPO_MASCARA_CAMPO_GRUPO.add(TIPO_MASCARA_MASCARADO);
        TIPO_MASCARA_CAMPO_GRUPO.add(TIPO_MASCARA_NUMERICO);
        TIPO_MASCARA_CAMPO_GRUPO.add(TIPO_MASCARA_CNPJ);
        TIPO_MASCARA_CAMPO_GRUPO.add(TIPO_MASCARA_CODIGO_BARRAS);
    }
    
    /**
     * Product service kinds 0 to 4, registered in order.
     */
    public static final Grupo TIPO_PRODUTO_SERVICO = new Grupo();
    public static final int TIPO_PRODUTO_SERVICO_AUTO = 0;
    public static final int TIPO_PRODUTO_SERVICO_INFORMACAO_ADICIONAL_AUTO = 1;
    public static final int TIPO_PRODUTO_SERVICO_LOJISTA = 2;
    public static final int TIPO_PRODUTO_SERVICO_INFORMACAO_ADICIONAL = 3;
    public static final int TIPO_PRODUTO_SERVICO_TIPO_TRANSACAO = 4;
    static {
        TIPO_PRODUTO_SERVICO.add(TIPO_PRODUTO_SERVICO_AUTO);
        TIPO_PRODUTO_SERVICO.add(TIPO_PRODUTO_SERVICO_INFORMACAO_ADICIONAL_AUTO);
        TIPO_PRODUTO_SERVICO.add(TIPO_PRODUTO_SERVICO_LOJISTA);
        TIPO_PRODUTO_SERVICO.add(TIPO_PRODUTO_SERVICO_INFORMACAO_ADICIONAL);
        TIPO_PRODUTO_SERVICO.add(TIPO_PRODUTO_SERVICO_TIPO_TRANSACAO);
    }
    
    /**
     * Account kinds, registered through the String overload of add. The block discards the return
     * value, so the constants keep their literals.
     */
    public static final Grupo TIPO_CONTA_GRUPO = new Grupo();
    public static final String TIPO_CONTA_TITULO = "Titulo";
    public static final String TIPO_CONTA_ARRECADACAO = "Arrecadacao";
    static {
        TIPO_CONTA_GRUPO.add(TIPO_CONTA_TITULO);
        TIPO_CONTA_GRUPO.add(TIPO_CONTA_ARRECADACAO);
    }
    
    /**
     * Public mutable list that starts with two extended application identifiers. As an ArrayList,
     * any caller can add or remove entries.
     */
    public static final List<String> AID_ESTENDIDO_MASTERCARD = new ArrayList<>();
    static {
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07613");
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07612");
    }
    
    /**
     * Twenty distinct letters, one per card-number position. CartaoNumeroEditar removes a range of
     * them by position, so the letters left over record which of the 20 positions stay.
     * EDIT_MASK_DEFAULT has the same length and is filled with EDIT_MASK_CHAR.
     */
    public static final String MASK_DEFAULT = "ABCDEFGHIJKLMNOPQRST";
    public static final String EDIT_MASK_DEFAULT = "####################";
    public static final char EDIT_MASK_CHAR = '#';
    
    // valores aceitos no atributo 'default' dos campos de fluxo
    private static final Map MAPA_ATRIBUTO_DEFAULT;
    static {
        // Only "M" and "D" map to a Character. FluxosGerar looks up the attribute text here, and
        // any other value, including a missing attribute read as "", gets null and so counts as no
        // default.
        Map lo_mp_atributo_default = new HashMap(2);
        lo_mp_atributo_default.put("M", new Character('M'));
        lo_mp_atributo_default.put("D", new Character('D'));
        MAPA_ATRIBUTO_DEFAULT = Collections.unmodifiableMap(lo_mp_atributo_default);
    }
    
    /**
     * Returns the constant instance for a known response code and the argument itself otherwise.
     * Since every map value equals its key, the result always equals the input. Example: "077"
     * comes back as TRANSACAO_RESPOSTA_REFERIDA; "51" is not a key, so "51" is returned. A null
     * argument gives null, because the map has no null key.
     */
    public static final String TransacaoRespostaVerificar(String as_transacao_resposta){
        String ls_transacao_resposta = (String) TRANSACAO_RESPOSTA_GRUPO.get(as_transacao_resposta);        
        if(ls_transacao_resposta == null) ls_transacao_resposta = as_transacao_resposta;
        return ls_transacao_resposta;
    }
        
    /**
     * @param as_aid Campo .EmvData.AID que identifica a aplicacão do cartao. <br>
     * Ex. A000000004101010 = Master.
     * @return Retorna o nome do emissor baseado no número do AID do cartão.
     */
    public static String IssuerForAIDGet(String as_aid) {
        // Tries the longest key first, then shorter ones. The 16-character prefix is used when
        // present in the table, otherwise the 12-character prefix, otherwise a direct get on the
        // 10-character prefix, which yields null when that key is absent. Example:
        // "A000000004101010" is not a 16-character key and "A00000000410" is not a 12-character
        // key, so "A000000004" decides. A null argument or one shorter than 10 characters gives
        // null.
        String ls_issuer = as_aid != null ? (((as_aid.length() >= 16) && TABELA_AID_ADIMINISTRADORA.containsKey(as_aid.substring(0, 16)))
                ? TABELA_AID_ADIMINISTRADORA.get(as_aid.substring(0, 16))
                : (((as_aid.length() >= 12) && TABELA_AID_ADIMINISTRADORA.containsKey(as_aid.substring(0, 12)))
                        ? TABELA_AID_ADIMINISTRADORA.get(as_aid.substring(0, 12))
                        : ((as_aid.length() >= 10) ? TABELA_AID_ADIMINISTRADORA.get(as_aid.substring(0, 10)) : null)))
                : null;
        // The stored name is returned upper-cased; a failed lookup stays null.
        return ls_issuer != null ? ls_issuer.toUpperCase() : null;
    }
    
    public final static DalbeTorConfiguracaoData FileToConfiguration(File ao_file, boolean ab_inflat) throws VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException, ClassNotFoundException{
        // Reads a serialized object through VBIFile.FileToObject using the file's path and casts
        // it to the configuration type. A file holding another type fails with ClassCastException,
        // which is not among the declared exceptions. The ab_inflat flag is passed straight
        // through.
        return (DalbeTorConfiguracaoData) VBIFile.FileToObject(ao_file.getPath(), ab_inflat);
    }
    
    public final static void ConfigurationToFile(String as_filename, DalbeTorConfiguracaoData ao_cf_dalbetor, boolean ab_deflat) throws VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException{
        // The existing file is deleted before writing, so the new object never lands on top of old
        // content. If ObjectToFile then fails, the previous configuration is already gone.
        VBIFile.FileDelete(as_filename);
        VBIFile.ObjectToFile(as_filename, ao_cf_dalbetor, ab_deflat);
    }
    
    private static final byte[] TransactionEncriptKeyGet(DalbeTorTransacao ao_transaction) throws VBISecurityException{
        // The key material is the hex form of the establishment hash code followed by the hex form
        // of the store hash code. It is run through SHA-1 and cut with ArrayTruncate(…, 0, 16).
        // Each int hash code is widened to long first, so a negative hash keeps its sign bits: -1
        // gives "ffffffffffffffff" while 255 gives "ff". The same establishment and store always
        // give the same key, and a null field throws NullPointerException.
        return (byte[]) VeSUtil.ArrayTruncate(VBISecurity.SHA1Compute((Long.toHexString(ao_transaction.is_estabelecimento.hashCode()) + Long.toHexString(ao_transaction.is_loja.hashCode())).getBytes()), 0, 16);
    }
    
    /**
     * Throws when either argument is null. Otherwise it returns the first 16 bytes of the SHA-1 of
     * the user name alone, with the password used only in the null check.
     */
    private static final byte[] UserPasswordValidate(String as_mail_user, String as_mail_password) throws VBISecurityException{
        if((as_mail_user == null) || (as_mail_password == null)) throw new VBISecurityException("Username and password must be provided");
        return (byte[]) VeSUtil.ArrayTruncate(VBISecurity.SHA1Compute(as_mail_user.getBytes()), 0, 16);
    }    
    
    /**
     * A null buffer skips encryption and returns null. Any failure inside VBISecurity.AESEncrypt
     * is wrapped in a DalbeTorException with code 2.
     */
    public final static byte[] TransactionEncriptBuffer(byte[] ah_key, byte[] ah_buffer) throws DalbeTorException {
        byte[] lh_buffer = null;
        try { if(ah_buffer != null) lh_buffer = VBISecurity.AESEncrypt(ah_key, ah_buffer); return lh_buffer; } catch(Exception ex){ throw new DalbeTorException("Problema desconhecido ao tentar criptografar a transação", ex, 2); }
    }
    
    /**
     * Criptografa os dados do cartão da transação.
     * @param ao_transaction Objeto contendo a instância da transação a ser criptografada.
     * @throws dalbetor.exception.DalbeTorException
     */
    public final static void TransactionEncript(DalbeTorTransacao ao_transaction) throws DalbeTorException {
        // Fetched outside the try block, so a null transaction throws NullPointerException
        // directly rather than a DalbeTorException.
        DalbeTorTransacao.TransacaoCartao lo_cartao = ao_transaction.TransacaoCartaoGet();
        try{
            // The key is derived before the card is checked, so even a transaction without card
            // data needs a non-null establishment and store. A failure here is wrapped as
            // DalbeTorException code 2.
            byte[] lh_key = TransactionEncriptKeyGet(ao_transaction);
            if(lo_cartao != null){
                // Each field is prefixed with one byte holding its length before encryption, which
                // lets the original length be read back from the decrypted bytes. Example: a
                // 16-digit number becomes 17 bytes whose first byte is 16.
                if(lo_cartao.is_cartao_numero != null){
                    // The byte count comes from length(), the character count. This matches
                    // getBytes() only for single-byte characters such as digits. The cast to byte
                    // keeps the low 8 bits, so a length above 127 reads back as negative.
                    byte[] lh_temp = new byte[lo_cartao.is_cartao_numero.length() + 1];
                    lh_temp[0] = (byte) lo_cartao.is_cartao_numero.length();
                    System.arraycopy(lo_cartao.is_cartao_numero.getBytes(), 0, lh_temp, 1, lo_cartao.is_cartao_numero.length());
                    // String fields are replaced by the hex text of their ciphertext. The card
                    // object is changed in place, so calling TransactionEncript twice on the same
                    // transaction encrypts the encrypted values again.
                    lo_cartao.is_cartao_numero = VeSUtil.ByteToHexa(TransactionEncriptBuffer(lh_key, lh_temp));
                }
                if(lo_cartao.is_cvv2 != null){
                    byte[] lh_temp = new byte[lo_cartao.is_cvv2.length() + 1];
                    lh_temp[0] = (byte) lo_cartao.is_cvv2.length();
                    System.arraycopy(lo_cartao.is_cvv2.getBytes(), 0, lh_temp, 1, lo_cartao.is_cvv2.length());
                    lo_cartao.is_cvv2 = VeSUtil.ByteToHexa(TransactionEncriptBuffer(lh_key, lh_temp));
                }
                // Byte-array fields use the same length-prefix scheme but keep the ciphertext as
                // raw bytes instead of hex text.
                if(lo_cartao.ih_cartao_numero != null){
                    byte[] lh_temp = new byte[lo_cartao.ih_cartao_numero.length + 1];
                    lh_temp[0] = (byte) lo_cartao.ih_cartao_numero.length;
                    System.arraycopy(lo_cartao.ih_cartao_numero, 0, lh_temp, 1, lo_cartao.ih_cartao_numero.length);
                    lo_cartao.ih_cartao_numero = TransactionEncriptBuffer(lh_key, lh_temp);
                }
                // Both track buffers and the security code follow the same pattern, and any field
                // that is null is left untouched.
                if(lo_cartao.ih_cartao_trilha1 != null){
                    byte[] lh_temp = new byte[lo_cartao.ih_cartao_trilha1.length + 1];
                    lh_temp[0] = (byte) lo_cartao.ih_cartao_trilha1.length;
                    System.arraycopy(lo_cartao.ih_cartao_trilha1, 0, lh_temp, 1, lo_cartao.ih_cartao_trilha1.length);
                    lo_cartao.ih_cartao_trilha1 = TransactionEncriptBuffer(lh_key, lh_temp);
                }
                if(lo_cartao.ih_cartao_trilha2 != null){
                    byte[] lh_temp = new byte[lo_cartao.ih_cartao_trilha2.length + 1];
                    lh_temp[0] = (byte) lo_cartao.ih_cartao_trilha2.length;
                    System.arraycopy(lo_cartao.ih_cartao_trilha2, 0, lh_temp, 1, lo_cartao.ih_cartao_trilha2.length);
                    lo_cartao.ih_cartao_trilha2 = TransactionEncriptBuffer(lh_key, lh_temp);
                }
                if(lo_cartao.ih_codigo_seguranca != null){
                    byte[] lh_temp = new byte[lo_cartao.ih_codigo_seguranca.length + 1];
                    lh_temp[0] = (byte) lo_cartao.ih_codigo_seguranca.length;
                    System.arraycopy(lo_cartao.ih_codigo_seguranca, 0, lh_temp, 1, lo_cartao.ih_codigo_seguranca.length);
                    lo_cartao.ih_codigo_seguranca = TransactionEncriptBuffer(lh_key, lh_temp);
                }
            }
	} catch(Exception ex){ throw new DalbeTorException("Falha ao tentar criptografar a transação", ex, 2); }
    }
    
    /**
     * Masks the card number embedded in receipt text. VeSString.Substring extracts the text
     * between the opening and closing CNC tags, and when that yields null the receipt is returned
     * unchanged.
     */
    public final static String ComprovanteExibir(String as_comprovante){
        String ls_cartao_numero = null;
        ls_cartao_numero = VeSString.Substring(as_comprovante, new StringBuilder("<").append(CARTAO_NUMERO_COMPROVANTE).append(">").toString(), 1, new StringBuilder("</").append(CARTAO_NUMERO_COMPROVANTE).append(">").toString(), 1);
        // The whole tagged span, tags included, is replaced by 19 asterisks whatever the number's
        // length. Example: "Cartao <CNC>1234</CNC>" becomes "Cartao *******************".
        if(ls_cartao_numero != null) as_comprovante = VeSString.Replace(as_comprovante, new StringBuilder("<").append(CARTAO_NUMERO_COMPROVANTE).append(">").append(ls_cartao_numero).append("</").append(CARTAO_NUMERO_COMPROVANTE).append(">").toString(), "*******************");
        return as_comprovante;
    }
    /**
     * Builds a reduced mask from MASK_DEFAULT by dropping 1-based positions an_inicial through
     * an_final inclusive. Example: an_inicial 7 and an_final 16 keep indexes 0 to 5 and 16 to 19,
     * giving "ABCDEFQRST". If an_inicial is greater than an_final nothing is dropped and all 20
     * letters stay.
     */
    public final static String CartaoNumeroEditar(String as_cartao_numero, int an_inicial, int an_final, char as_char){
        StringBuilder ls_mascara_final = new StringBuilder();
        
        for(int ln_1=0; ln_1<MASK_DEFAULT.length(); ln_1++){
            if((ln_1 < (an_inicial - 1)) || (ln_1 >= an_final)) 
                ls_mascara_final.append(MASK_DEFAULT.charAt(ln_1));
        }
        // Hands the reduced mask, the 20-character edit mask and the fill character to the
        // inherited four-argument overload, which produces the result.
        return CartaoNumeroEditar(as_cartao_numero, ls_mascara_final.toString(), EDIT_MASK_DEFAULT, as_char);
    }
    
    /**
     * Shortens a mask to fit a card number by cutting one run of as_caracter_remover characters,
     * as long as the length difference, at its first occurrence. Example: mask "####??????####"
     * (14) with a 12-digit number and "?" gives a difference of 2, so the first "??" at index 4 is
     * cut, leaving "####????####".
     */
    public final static String CartaoMascaraFormatarGet (String as_mascara, String as_numero_cartao, String as_caracter_remover){
        String ls_mascara_formatada = as_mascara;
        
        // A null mask or number throws NullPointerException here. When the lengths are equal the
        // cut removes zero characters, so the mask comes back unchanged.
        int ln_eliminar_interroga = as_mascara.length() - as_numero_cartao.length();
        String ls_ajuste = VeSString.Align("", ln_eliminar_interroga, 1, as_caracter_remover);
        
        // If the run does not occur in the mask, the mask is returned as given.
        if(as_mascara.indexOf(ls_ajuste) >= 0){
            ls_mascara_formatada = as_mascara.substring(0, as_mascara.indexOf(ls_ajuste)) + as_mascara.substring(as_mascara.indexOf(ls_ajuste) + ln_eliminar_interroga);
        }
        return ls_mascara_formatada;
    }
    
    /**
     * Builds an authorization code from the current date and time. It multiplies year, month and
     * day, then adds the seconds elapsed in the day.
     */
    public final static String AutorizacaoCodigoGerar(){
        VBIDatetime ld_data_corrente = new VBIDatetime();
        long ln_ano = new Long(ld_data_corrente.toString("yyyy")).longValue();
        long ln_mes = new Long(ld_data_corrente.toString("MM")).longValue();
        long ln_dia = new Long(ld_data_corrente.toString("dd")).longValue();
        long ln_hora = new Long(ld_data_corrente.toString("HH")).longValue();
        long ln_minuto = new Long(ld_data_corrente.toString("mm")).longValue();
        long ln_segundo = new Long(ld_data_corrente.toString("ss")).longValue();
        // Example: a date product of 60720 at 01:00:05 gives 60720 + 3600 + 5 = 64325. The
        // "000000" pattern pads that to at least six digits, giving "064325".
        String ls_autorizacao = VeSNumber.format((ln_ano * ln_mes * ln_dia) + (ln_hora * 3600) + (ln_minuto * 60) + ln_segundo, "000000");
        
        // Only the last five digits are kept, so "064325" becomes "64325". Any sum of 100000 or
        // more loses its higher digits.
        ls_autorizacao = ls_autorizacao.substring(ls_autorizacao.length() - 5);
        // The check digit from VeSUtil.Digito10Calcular is computed over those five digits and
        // appended.
        ls_autorizacao += VeSUtil.Digito10Calcular(ls_autorizacao);
        return ls_autorizacao;
    }
    
    /**
     * Group type used for every constant set in this class. Its private constructors mean only
     * DalbeTorClientUtil and its nested classes can create groups. The narrowed add overloads
     * decide which VeSGrupoEstatico add each constant goes through.
     */
    public static final class Grupo extends VeSGrupoEstatico{
        private static final long serialVersionUID = 6114390328127718424L;

        private Grupo() { super(); }
        private Grupo(String as_nome) { super(as_nome); }
        
        /**
         * Java overload rules route int arguments here through boxing, because Integer is more
         * specific than Object. String literals go to add(String), and other objects such as
         * VeSCommService go to add(Object).
         */
        protected Integer add(Integer an_elemento) { return super.add(an_elemento); }
        protected Object add(Object ao_elemento) { return super.add(ao_elemento); }        
        /**
         * Casts the superclass result back to this Grupo type, so a subgroup can be stored in a
         * Grupo field and filled with its own adds.
         */
        protected DalbeTorClientUtil.Grupo SubGrupoAdd(Grupo ao_mp_subgrupo) { return (DalbeTorClientUtil.Grupo) super.SubGrupoAdd(ao_mp_subgrupo); }
        /**
         * Casts the superclass result to String, so the constants assigned from this call hold a
         * String value.
         */
        protected String add(String as_elemento) { return (String) super.add(as_elemento); }
    }
    
    /**
     * Builds flow objects from the children of an XML flow element. Each child names a public
     * Campo field of Fluxo. Its "collect" attribute lists flow indexes separated by ';', whose
     * Campo is marked as collected with the child's label and retype flag. A child with no collect
     * list but a default of M or D is instead applied to all flows after the loop, and D also
     * doubles the flow list.
     */
    public static final DalbeTorValorLojaBitsConfiguracao.Fluxo[] FluxosGerar(VeSXmlElement ao_fluxo_element){
        // An empty array is returned for a null element, and also when no flow is ever created.
        DalbeTorValorLojaBitsConfiguracao.Fluxo[] lo_return = new DalbeTorValorLojaBitsConfiguracao.Fluxo[0];
        if(ao_fluxo_element != null) {
            ArrayList lo_fluxos = new ArrayList();
            Enumeration le_campos = ao_fluxo_element.ChildrenGet();
            // Three parallel lists describe the pending defaults. The same index in each gives the
            // field name, the M or D character, and the Campo to install.
            ArrayList lo_vt_default_fieldname = new ArrayList(ao_fluxo_element.ChildrenCount());
            ArrayList lo_vt_default_value = new ArrayList(ao_fluxo_element.ChildrenCount());
            ArrayList lo_vt_default_field = new ArrayList(ao_fluxo_element.ChildrenCount());
            while (le_campos.hasMoreElements()) {
                // The parameter is reused to hold each child in turn, so after the loop it refers
                // to the last child and not the original element.
                ao_fluxo_element = (VeSXmlElement) le_campos.nextElement();
                // A missing "collect" attribute reads as "", and split turns that into a
                // one-element array holding "". That one-element form is what the checks below
                // treat as an empty collect list.
                String ls_tmp[] = (ao_fluxo_element.AttributeValueGet("collect") == null ? "" : ao_fluxo_element.AttributeValueGet("collect")).split(";");
                Character ls_default = (Character) MAPA_ATRIBUTO_DEFAULT.get(ao_fluxo_element.AttributeValueGet("default") == null ? "" : ao_fluxo_element.AttributeValueGet("default"));
                // A child that has both a collect list and a default only gets a printed stack
                // trace; processing continues. Its default is then ignored, because the recording
                // step further down requires an empty collect list.
                if (! ((ls_tmp.length == 1) && (ls_tmp[0].length() <= 0)) && (ls_default != null)) {
                    (new RuntimeException("Campo " + ao_fluxo_element.NameGet() + " está especificando os atributos 'default' e 'collect'")).printStackTrace();
                }

                String ls_label = ao_fluxo_element.AttributeValueGet("label");
                // Retype is true only when the attribute, after trimming, is exactly "true"; any
                // other text or a missing attribute gives false.
                boolean lb_retype = (ao_fluxo_element.AttributeValueGet("retype") == null ? false : ao_fluxo_element.AttributeValueGet("retype").trim().equals("true"));

                for (int ln_1 = 0; ln_1 < ls_tmp.length; ln_1++) {
                    String ls_fluxo = ls_tmp[ln_1].trim();
                    if (! ls_fluxo.equals("")) {
                        // Non-numeric entries throw NumberFormatException out of the method. Blank
                        // entries are skipped by the check above.
                        int ln_fluxo = Integer.parseInt(ls_fluxo);
                        DalbeTorValorLojaBitsConfiguracao.Fluxo lo_fluxo;
                        try {
                            // An index inside the list can still hold a null padding slot, so a
                            // new Fluxo is put into that slot before use.
                            lo_fluxo = (DalbeTorValorLojaBitsConfiguracao.Fluxo) lo_fluxos.get(ln_fluxo);
                            if (lo_fluxo == null) {
                                lo_fluxos.set(ln_fluxo, new DalbeTorValorLojaBitsConfiguracao.Fluxo());
                                lo_fluxo = (DalbeTorValorLojaBitsConfiguracao.Fluxo) lo_fluxos.get(ln_fluxo);
                            }

                        } catch (IndexOutOfBoundsException ex) {
                            // An index past the end raises IndexOutOfBoundsException. The list is
                            // then padded with nulls up to the index, and the new Fluxo is added
                            // at the end. Example: with an empty list and collect "2", the list
                            // becomes [null, null, Fluxo]; a later collect "0" fills slot 0
                            // through the null check above.
                            if (lo_fluxos.size() < ln_fluxo) {
                                for (int ln_2 = lo_fluxos.size(); ln_2 < ln_fluxo; ln_2++) {
                                    lo_fluxos.add(null);
                                }

                            }
                            lo_fluxos.add(ln_fluxo, new DalbeTorValorLojaBitsConfiguracao.Fluxo());
                            lo_fluxo = (DalbeTorValorLojaBitsConfiguracao.Fluxo) lo_fluxos.get(ln_fluxo);
                        }

                        try {
                            // Reflection reads the public field of Fluxo named after the XML
                            // element and updates that Campo object in place. An unknown element
                            // name or a non-public field only prints a stack trace, and that index
                            // is skipped.
                            DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo lo_campo = (DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo) lo_fluxo.getClass().getField(ao_fluxo_element.NameGet()).get(lo_fluxo);
                            lo_campo.ib_collect = true;
                            lo_campo.is_label = ls_label;
                            lo_campo.ib_retype = lb_retype;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                }

                // Defaults are recorded only when the collect list is empty. The Campo built here
                // is marked as collected and carries the child's label and retype flag.
                if (((ls_tmp.length == 1) && (ls_tmp[0].length() == 0)) && (ls_default != null)) {
                    lo_vt_default_fieldname.add(ao_fluxo_element.NameGet());
                    lo_vt_default_value.add(ls_default);
                    lo_vt_default_field.add(new DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo(true, ls_label, null, lb_retype));
                }
            }
            // A default needs at least one flow to apply to, so a single empty Fluxo is created
            // when none exists.
            if ((lo_fluxos.size() == 0) && (lo_vt_default_value.size() > 0)) {
                lo_fluxos.add(new DalbeTorValorLojaBitsConfiguracao.Fluxo());
            }
            for (int ln_index = 0; ln_index < lo_vt_default_value.size(); ln_index++) {
                
                ArrayList lo_vt_clone = null;
                // 'D' has no break. It clones the current flows through
                // VeSCloneable.Util.AllElementsClone and then falls through into the 'M' code, so
                // the clones are taken before the field is set.
                switch ((char) ((Character) lo_vt_default_value.get(ln_index)).charValue()) {
                    case 'D':
                        lo_vt_clone = (ArrayList) VeSCloneable.Util.AllElementsClone(lo_fluxos);
                    case 'M':
                        // The same Campo instance is stored in the named field of every flow, so
                        // the flows share it. A null padding slot makes getClass throw, and the
                        // catch below prints that and moves on.
                        for (int ln_index_fluxo = 0; ln_index_fluxo < lo_fluxos.size(); ln_index_fluxo++) {
                            try {
                                DalbeTorValorLojaBitsConfiguracao.Fluxo lo_fluxo = (DalbeTorValorLojaBitsConfiguracao.Fluxo) lo_fluxos.get(ln_index_fluxo);
                                lo_fluxo.getClass().getField((String) lo_vt_default_fieldname.get(ln_index)).set(lo_fluxo, lo_vt_default_field.get(ln_index));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                }
                // For 'D' the clones are appended after the updated originals. Example: [F0, F1]
                // with a D default becomes [F0, F1, C0, C1], where only F0 and F1 received the
                // field assignment. A later default sees the grown list, so two D defaults leave
                // four times the original count.
                if (lo_vt_clone != null) {
                    lo_fluxos.addAll(lo_vt_clone);
                }
            }

            if (lo_fluxos.size() != 0) {
                lo_return = new DalbeTorValorLojaBitsConfiguracao.Fluxo[lo_fluxos.size()];
                lo_fluxos.toArray(lo_return);
                // The list is copied into an array, and remaining null padding slots are passed to
                // VeSUtil.ArrayNullRemove before the result is returned.
                lo_return = (DalbeTorValorLojaBitsConfiguracao.Fluxo[]) VeSUtil.ArrayNullRemove(lo_return);
            }
            return lo_return;
        }
        return lo_return;
    }
    
    /**
     * Null or empty input is returned as given. Other input must pass VeSUtil.Decimal, and after
     * trimming it may be at most 15 characters long; each failure throws a DalbeTorException with
     * its own message.
     */
    public String LojaRedeIdentificacaoConsistir(String as_identificacao) throws DalbeTorException{
        if((as_identificacao != null) && (! as_identificacao.isEmpty())){
            // The digit check runs on the untrimmed text, so whether surrounding spaces pass
            // depends on VeSUtil.Decimal.
            if(! VeSUtil.Decimal(as_identificacao)) throw new DalbeTorException("Código de identificação deve conter apenas números");
            as_identificacao = VeSString.Trim(as_identificacao);
            if(as_identificacao.length() > 15) throw new DalbeTorException("Código de identificação deve conter de 0 a 15 digitos");
        }
        return as_identificacao;
    }
    
    /**
     * Packs the string hash of the CNPJ followed by the establishment into 4 bytes. Shifts are by
     * 8, 16, 24 and 32 bits, and Java masks an int shift count to 5 bits, so the last shift of 32
     * acts as 0. Example: hash 0x11223344 gives bytes 0x33, 0x22, 0x11, 0x44. A null argument
     * takes part as the text "null".
     */
    public final static byte[] EstabelecimentoCnpjUnir(String as_estabelecimento, String as_cnpj) {
        byte[] lh_result = new byte[4];
        int ln_hashcode = (as_cnpj + as_estabelecimento).hashCode();
        for (int ln = 0; ln < lh_result.length; ln++) {
            lh_result[ln] = (byte) (ln_hashcode >> (8 * (ln + 1)));
        }

        return lh_result;
    }
    
    /**
     * O tipo de mascara deve pertencer a {@link dalbetor.common.DalbeTorClientUtil#TIPO_MASCARA_CAMPO_GRUPO}
     * @param an_tipo_mascara
     * @param as_nome_campo Utilizado por especificadores de campo para retornar o tipo especifico de mascara (CPF, CNPJ e código de barras).
     * @param an_tamanho_maximo
     * @param ab_char_special Caracteres especiais A-Z 
     * @return 
     */
    public final static String TipoMascaraGet(VeSInteger an_tipo_mascara, String as_nome_campo, VeSInteger an_tamanho_maximo, Boolean ab_char_special){
        // Picks an input mask string for a field. A field named CPF, CNPJ or CODIGO BARRAS,
        // compared ignoring case, overrides the requested type. Fixed masks are used for date,
        // phone, CPF and CNPJ. Other types build a mask of an_tamanho_maximo characters with
        // VeSString.Align.
        String ls_mask_get = null;
        VeSInteger ln_tipo_mascara = an_tipo_mascara;
        // The fill character is "A" only when ab_char_special is true; false or null both give
        // "*".
        String ls_char_add = ((ab_char_special != null) && ab_char_special) ? "A" : "*";
        
        if(as_nome_campo != null){
            if(as_nome_campo.equalsIgnoreCase("CPF")) ln_tipo_mascara = new VeSInteger((long) DalbeTorClientUtil.TIPO_MASCARA_CPF);
            else
            if(as_nome_campo.equalsIgnoreCase("CNPJ")) ln_tipo_mascara = new VeSInteger((long) DalbeTorClientUtil.TIPO_MASCARA_CNPJ);
            else
            if(as_nome_campo.equalsIgnoreCase("CODIGO BARRAS")) ln_tipo_mascara = new VeSInteger((long) DalbeTorClientUtil.TIPO_MASCARA_CODIGO_BARRAS);
        }
        
        if(ln_tipo_mascara != null){
            switch(ln_tipo_mascara.intValue()){
                // Alphanumeric masks repeat the fill character to an_tamanho_maximo characters.
                case DalbeTorClientUtil.TIPO_MASCARA_ALFANUMERICO: ls_mask_get = VeSString.Align(ls_char_add, an_tamanho_maximo.intValue(), 2, ls_char_add); break;
                case DalbeTorClientUtil.TIPO_MASCARA_DATA: ls_mask_get = "dd/MM/yyyy"; break;
                // Value, numeric and bar-code masks are built the same way from '#'.
                case DalbeTorClientUtil.TIPO_MASCARA_VALOR:
                case DalbeTorClientUtil.TIPO_MASCARA_NUMERICO:
                    ls_mask_get = VeSString.Align("#", an_tamanho_maximo.intValue(), 2, "#");
                    break;
                // The four fixed masks ignore an_tamanho_maximo entirely, so for these types it
                // may be null.
                case DalbeTorClientUtil.TIPO_MASCARA_TELEFONE: ls_mask_get = "(##)#####-####"; break;
                case DalbeTorClientUtil.TIPO_MASCARA_CNPJ: ls_mask_get = "##.###.###/####-##"; break;
                case DalbeTorClientUtil.TIPO_MASCARA_CPF: ls_mask_get = "###.###.###-##"; break;
                case DalbeTorClientUtil.TIPO_MASCARA_CODIGO_BARRAS: ls_mask_get = VeSString.Align("#", an_tamanho_maximo.intValue(), 2, "#"); break;
            }
        }
        
        // TIPO_MASCARA_MASCARADO, any unlisted type, and a null type all fall back to the
        // alphanumeric fill. In those cases a null an_tamanho_maximo throws NullPointerException.
        ls_mask_get = ls_mask_get == null ? VeSString.Align(ls_char_add, an_tamanho_maximo.intValue(), 2, ls_char_add) : ls_mask_get;
        return ls_mask_get;
    }
    
    /**
     * Maps the simple class name of each message class from the iso20022 package to a numeric
     * message code. It is filled by an instance initializer in an anonymous HashMap subclass.
     * Because the key is the simple name only, a class of the same simple name from any package
     * gets the same code.
     */
    private static final HashMap<String, VeSInteger> io_hmp_codigo_mensagem_xml = new HashMap<String, VeSInteger>() {
        {
            put(AccptrAuthstnReq.class.getSimpleName(), new VeSInteger(210L));
            put(AccptrAuthstnRspn.class.getSimpleName(), new VeSInteger(210L));
            put(StsRpt.class.getSimpleName(), new VeSInteger(1810L));
            put(MgmtPlanRplcmnt.class.getSimpleName(), new VeSInteger(1810L));
            put(AccptrCfgtnUpd.class.getSimpleName(), new VeSInteger(1810L));
            put(TermnlMgmtRjctn.class.getSimpleName(), new VeSInteger(1810L));
            put(AccptrRjctn.class.getSimpleName(), new VeSInteger(2000L));
            put(AccptrCmpltnAdvcRspn.class.getSimpleName(), new VeSInteger(212L));
            put(AccptrCxlAdvcRspn.class.getSimpleName(), new VeSInteger(212L));
            put(AccptrCxlRspn.class.getSimpleName(), new VeSInteger(1430L));
            put(AccptrDgnstcRspn.class.getSimpleName(), new VeSInteger(810L));
            
        }
    };

    /**
     * A null argument returns a fresh VeSInteger of 2000. For any other object the code is found
     * by its class's simple name, and an unmapped class gives null.
     */
    public final static VeSInteger CodigoMensagemXmlGet(Object ao_class) {
        return ao_class != null ? io_hmp_codigo_mensagem_xml.get(ao_class.getClass().getSimpleName()) : new VeSInteger(2000L);
    }
    
    
    /**
     * Shortens a BIN range by dropping trailing positions where the lower bound has '0' and the
     * upper bound has '9', never going below 6 bytes. The bytes are compared with the characters
     * '0' and '9', so the arrays must hold digit text.
     */
    public final static byte[][] CardRangeSimplified (byte[] ah_bin_de, byte[] ah_bin_ate){
        int ln_pontodecorte = 6;
        byte[][] lh_bin_saida = new byte[2][];
        
        if ((ah_bin_de.length > 0) && (ah_bin_de.length == ah_bin_ate.length))	{
            // The cut point ends one past the last index, from 5 on, where the pair is not '0' and
            // '9'; a '0'/'9' pair in the middle does not lower it. Example: "4111112000" and
            // "4111112999" differ at index 6, so the cut is 7 and both become "4111112".
            // Equal-length arrays shorter than 6 bytes make the copy below throw
            // ArrayIndexOutOfBoundsException.
            for (int ln = 5; ln < ah_bin_de.length; ln++) {
                if ((ah_bin_de[ln] != '0') || (ah_bin_ate[ln] != '9')) {
                    ln_pontodecorte = ln + 1;
                }
            }

            System.arraycopy(ah_bin_de, 0, lh_bin_saida[0] = new byte[ln_pontodecorte], 0, ln_pontodecorte);
            System.arraycopy(ah_bin_ate, 0, lh_bin_saida[1] = new byte[ln_pontodecorte], 0, ln_pontodecorte);
        } else {
            // An empty lower bound or arrays of different lengths are returned uncut, in a new
            // outer array.
            lh_bin_saida = new byte[][]{ah_bin_de, ah_bin_ate};
        }
        return lh_bin_saida;
    }
    
    /**
     * Turns an application index into a two-character label. Values below 100 become two digits,
     * and higher values become a letter for the tens followed by the units digit. A null index
     * throws NullPointerException.
     */
    public final static String AidAbecsIntToStrGet(VeSInteger an_aid_index) {
        String ls_result = null;
        if (an_aid_index.intValue() < 100) {
            ls_result = VeSNumber.format(an_aid_index, "00");
        } else {
            int ln_resto = an_aid_index.intValue() % 10;
            int ln_quociente = an_aid_index.intValue() / 10;
            char lc_letra = 'A';
            // The letter is 'A' plus the quotient minus 10. Example: 123 gives quotient 12, so
            // 'C', and remainder 3, giving "C3"; 100 gives "A0" and 359 gives "Z9".
            lc_letra += ln_quociente - 10;
            ls_result = Character.toString(lc_letra) + ln_resto;
        }
        // Above 359 the letter runs past 'Z', so 360 yields "[0". The value is still returned, and
        // only a warning is logged.
        if (an_aid_index.intValue() > 359) {
            LOGGER.warn("Indice AID passado maior que o esperado. Valor: " + an_aid_index);
        }
        return ls_result;
    }
    
    /**
     * Parses ';'-separated seller records into a tree of sellers, each with sub-sellers, each with
     * items. Sellers are kept in first-seen order, and records for the same seller or sub-seller
     * are merged into the existing node. All parsing happens in the constructor.
     */
    public final static class TransacaoVendedor{

        /**
         * Filled once by TagDesmontar. VendedoresGet returns this list itself, not a copy, so
         * changes made by a caller show up in later lookups.
         */
        private List<Vendedor> io_lst_vendedor;

        public TransacaoVendedor(String[] as_transacao_vendedor) {
            TagDesmontar(as_transacao_vendedor);
        }
        
        /**
         * Each record must have at least 12 fields, because index 11 is read, and every field read
         * must be non-null. Value and tax fields must also parse as VeSDecimal. The JUROS
         * positions 8 and 9 are not read here.
         */
        private final void TagDesmontar(String[] as_transacao_vendedor){
            io_lst_vendedor = new ArrayList<>();
            for(String ls_transacao_vendedor : as_transacao_vendedor){
                // Records are split on ';'; every field read below is then trimmed.
                String[] ls_vendedor_informacao = VeSString.Split(ls_transacao_vendedor, ';');
                
                Vendedor lo_vendedor = new TransacaoVendedor.Vendedor();
                lo_vendedor.is_vendedor = ls_vendedor_informacao[TRANSACAO_VENDEDOR].trim();
                lo_vendedor.is_venda_codigo = ls_vendedor_informacao[TRANSACAO_VENDEDOR_VENDA_CODIGO].trim();
                lo_vendedor.is_pagamento_codigo = ls_vendedor_informacao[TRANSACAO_VENDEDOR_PAGAMENTO_CODIGO].trim();
                lo_vendedor.is_transacao_codigo = ls_vendedor_informacao[TRANSACAO_VENDEDOR_TRANSACAO_CODIGO].trim();
                // A seller name already seen reuses the existing node. Sale, payment and
                // transaction codes therefore come from the first record for that seller, and
                // later records' codes are discarded.
                if(VendedorGet(lo_vendedor.is_vendedor) == null){
                    lo_vendedor.io_lst_subvendedor = new ArrayList<>();
                    io_lst_vendedor.add(lo_vendedor);
                }
                else lo_vendedor = VendedorGet(lo_vendedor.is_vendedor);
                
                Subvendedor lo_subvendedor = new TransacaoVendedor.Subvendedor();
                lo_subvendedor.is_subvendedor = ls_vendedor_informacao[TRANSACAO_VENDEDOR_SUBVENDEDOR].trim();
                // Sub-sellers are matched by name within one seller only, so the same sub-seller
                // name under two sellers gives two nodes.
                if(lo_vendedor.SubvendedorGet(lo_subvendedor.is_subvendedor) == null) lo_vendedor.io_lst_subvendedor.add(lo_subvendedor);
                else lo_subvendedor = lo_vendedor.SubvendedorGet(lo_subvendedor.is_subvendedor);
                
                // The item list is created on first use, because a new Subvendedor starts with
                // none.
                if(lo_subvendedor.io_lst_itens == null) lo_subvendedor.io_lst_itens = new ArrayList<>();
                SubvendedorItem lo_item = new SubvendedorItem();
                lo_item.is_produto = ls_vendedor_informacao[TRANSACAO_VENDEDOR_PRODUTO].trim();
                lo_item.is_descricao = ls_vendedor_informacao[TRANSACAO_VENDEDOR_DESCRICAO].trim();
                // Each of the three numeric fields is parsed into a VeSDecimal from its trimmed
                // text.
                lo_item.in_valor = new VeSDecimal(ls_vendedor_informacao[TRANSACAO_VENDEDOR_VALOR].trim());
                lo_item.in_taxa_valor = new VeSDecimal(ls_vendedor_informacao[TRANSACAO_VENDEDOR_TAXA_VALOR].trim());
                lo_item.in_taxa_percentual = new VeSDecimal(ls_vendedor_informacao[TRANSACAO_VENDEDOR_TAXA_PERCENTUAL].trim());
                
                // The sub-seller total adds, for each item, the value, the fixed tax and the value
                // times the percentage divided by 100. Example: value 100, tax 2 and percentage 5
                // add 100 + 2 + 5 = 107. A null running total starts from VeSDecimal.ZERO.
                lo_subvendedor.in_valor_correspondente = (lo_subvendedor.in_valor_correspondente != null ? lo_subvendedor.in_valor_correspondente : VeSDecimal.ZERO)
                        .add(lo_item.in_valor).add(lo_item.in_taxa_valor).add(lo_item.in_valor.multiply(lo_item.in_taxa_percentual).divide(100L));
                lo_subvendedor.io_lst_itens.add(lo_item);
            }
        }
        
        /**
         * Inner (non-static) class, so each instance belongs to the TransacaoVendedor that created
         * it; its fields are set only by TagDesmontar.
         */
        public class Vendedor{
            
            private String is_vendedor;
            private String is_venda_codigo;
            private String is_pagamento_codigo;
            private String is_transacao_codigo;
            private List<Subvendedor> io_lst_subvendedor;

            @Override
            public String toString() {
                return is_vendedor;
            }

            public final String VendedorGet() {
                return is_vendedor;
            }
            
            public String CodigoVendaGet(){ return is_venda_codigo; }    
            public String CodigoPagamentoGet(){ return is_pagamento_codigo; }
            public final String TransacaoCodigoGet(){ return is_transacao_codigo; }
            
            /**
             * Linear search by exact, case-sensitive name; it returns null when no sub-seller
             * matches. The loop keeps the last match, but TagDesmontar never adds a duplicate
             * name, so there is at most one.
             */
            public final Subvendedor SubvendedorGet(String as_subvendedor){
                Subvendedor lo_subvendedor = null;
                for(int ln_1=0; ln_1<SubvendedorGet().size(); ln_1++){
                    if(SubvendedorGet().get(ln_1).is_subvendedor.equals(as_subvendedor)) lo_subvendedor = SubvendedorGet().get(ln_1);
                }
                return lo_subvendedor;
            }
            
            /**
             * Returns the live list, not a copy.
             */
            public final List<Subvendedor> SubvendedorGet(){ return io_lst_subvendedor; }
        }
    
        /**
         * One sub-seller with its running total and its items.
         */
        public class Subvendedor{
            private String is_subvendedor;
            private VeSDecimal in_valor_correspondente;
            private List<SubvendedorItem> io_lst_itens;

            public final String SubvendedorGet(){ return is_subvendedor; }
            /**
             * The accumulated total from TagDesmontar, which stays null only if no item was ever
             * added.
             */
            public final VeSDecimal ValorCoorespondenteGet(){ return in_valor_correspondente; }  
            
            @Override
            public String toString() {
                return SubvendedorGet();
            }
            
            /**
             * Returns the live item list, not a copy.
             */
            public final List<SubvendedorItem> SubvendedorItem() { return io_lst_itens; }
        }
        
        /**
         * One parsed item, holding values as read from a record without any rounding applied.
         */
        public class SubvendedorItem{
            private String is_produto;
            private String is_descricao;
            private VeSDecimal in_valor;
            private VeSDecimal in_taxa_valor;
            private VeSDecimal in_taxa_percentual;
            
            public final String ProdutoGet(){ return is_produto; }
            public final String DescricaoGet(){ return is_descricao; }
            public final VeSDecimal ValorGet() {return in_valor; }
            public final VeSDecimal TaxaValorGet(){ return in_taxa_valor; }
            public final VeSDecimal TaxaPercentualGet(){ return in_taxa_percentual; }
        }
        
        /**
         * Linear, case-sensitive search. It returns null for an unknown name, and TagDesmontar
         * relies on that null to decide when to create a new seller.
         */
        public final Vendedor VendedorGet(String as_vendedor){
            Vendedor lo_vendedor = null;
            for(int ln_1=0; ln_1<io_lst_vendedor.size(); ln_1++){
                if(io_lst_vendedor.get(ln_1).is_vendedor.equals(as_vendedor)) lo_vendedor = io_lst_vendedor.get(ln_1);
            }
            return lo_vendedor;
        }
            
        public final List<Vendedor> VendedoresGet(){ return io_lst_vendedor; }
    }
    
    /**
     * Extracts the text of the first child element named as_variable inside the first element
     * named after the class's simple name. It matches only tags written exactly as the name in
     * angle brackets, with no attributes. A null class throws IllegalArgumentException before the
     * XML is read, and a null XML string throws NullPointerException.
     */
    public final static String XmlVariableGet(String as_xml, Class ao_class, String as_variable){
        String ls_conteudo = null;
        if(ao_class == null) throw new IllegalArgumentException("A estrutura (classe) da variável é obrigatória");
        
        String ls_tag_inicio = "<" + ao_class.getSimpleName() + ">";
        // Example: "<A><x>5</x></A>" with class A and variable x gives a start of 3 and an end of
        // 11. The inner search then finds x at 0 and its closing tag at 4, so the content is
        // substring(6, 7), which is "5".
        int ln_start = as_xml.indexOf(ls_tag_inicio) + ls_tag_inicio.length();
        int ln_end = as_xml.indexOf("</" + ao_class.getSimpleName() + ">");
        if((ln_start >= 0) && (ln_end >= 0)){
            int ln_variable_start = as_xml.substring(ln_start, ln_end).indexOf("<" + as_variable + ">");
            int ln_variable_end = as_xml.substring(ln_start, ln_end).indexOf("</" + as_variable + ">");
            // When the variable's opening tag is absent the method returns null. A missing closing
            // class tag also gives null, through the check above.
            if(ln_variable_start >= 0){
                ln_end = ln_start + ln_variable_end;
                ln_start += ln_variable_start + ("<" + as_variable + ">").length();
                ls_conteudo = as_xml.substring(ln_start, ln_end);
            }
        }
        return ls_conteudo;
    }
    
    /**
     * Joins establishment and store with a backslash; a null part becomes the text "null", as in
     * "E1\L2".
     */
    public final static String EstabelecimentoLojaConcatenar(DalbeTorTransacao ao_transacao){
        return EstabelecimentoLojaConcatenar(ao_transacao.is_estabelecimento, ao_transacao.is_loja);
    }
    
    private final static String EstabelecimentoLojaConcatenar(String as_estabelecimento, String as_loja){
        return new StringBuilder(String.valueOf(as_estabelecimento)).append("\\").append(as_loja).toString();
    }
    
    /**
     * Produces establishment, backslash, terminal, then the computer name and address separated by
     * a backslash inside parentheses, as in "E1\T3(host\addr)".
     */
    private final static String EstabelecimentoTerminalConcatenar(String as_estabelecimento, String as_terminal, String as_computador_nome, String as_computador_endereco){
        return new StringBuilder(String.valueOf(as_estabelecimento)).append("\\").append(as_terminal).append("(").append(as_computador_nome).append("\\").append(as_computador_endereco).append(")").toString();
    }
    
    /**
     * Joins establishment, store and terminal with backslashes, for example "E1\L2\T3".
     */
    public final static String EstabelecimentoLojaTerminalConcatenar(DalbeTorTransacao ao_transacao){
        return EstabelecimentoLojaTerminalConcatenar(ao_transacao.is_estabelecimento, ao_transacao.is_loja, ao_transacao.is_terminal);
    }
    
    private final static String EstabelecimentoLojaTerminalConcatenar(String as_estabelecimento, String as_loja, String as_terminal){
        return new StringBuilder(String.valueOf(as_estabelecimento)).append("\\").append(as_loja).append("\\").append(as_terminal).toString();
    }

    /**
     * Joins establishment, store, network and network version with backslashes, reading all four
     * from the transaction.
     */
    public final static String EstabelecimentoLojaRedeConcatenar(DalbeTorTransacao ao_transacao){
        return EstabelecimentoLojaRedeConcatenar(ao_transacao.is_estabelecimento, ao_transacao.is_loja, ao_transacao.is_rede, ao_transacao.is_rede_versao);
    }
    
    /**
     * Every part passes through String.valueOf or StringBuilder.append, so null parts appear as
     * "null" rather than throwing.
     */
    public final static String EstabelecimentoLojaRedeConcatenar(String as_estabelecimento, String as_loja, String as_rede, String as_rede_versao){
        return new StringBuilder(String.valueOf(as_estabelecimento)).append("\\").append(as_loja).append("\\").append(as_rede).append("\\").append(as_rede_versao).toString();
    }
    
    /**
     * Pads a byte array up to the next multiple of 8. The padding bytes each hold the number of
     * bytes added. An array whose length is already a multiple of 8, including an empty one, is
     * returned as the same instance, not as a copy.
     */
    public static byte[] ByteToPKCS5Byte(byte[] ah_source){
        int ln_faltante;
        int ln_length;
        ln_length = ah_source.length-0;
        // Rounds the length up using the low three bits. Example: 13 & 7 is 5, so the length
        // becomes 13 + 8 - 5 = 16.
        ln_length = ((ln_length & 0x7)==0) ? ln_length : (ln_length + 0x8) - (ln_length & 0x7);

        byte[] lh_result = ah_source;

        if(ah_source.length != ln_length){
            lh_result = new byte[ln_length];
            System.arraycopy(ah_source, 0, lh_result, 0, ah_source.length);

            ln_faltante = ln_length - ah_source.length;
            // The padding value is the count of missing bytes. For 13 input bytes that count is 3,
            // so three bytes of 0x03 are appended.
            byte paddingOctet = (byte) ((ln_faltante) & 0x0FF);
            for(int ln_1=0; ln_1<ln_faltante; ln_1++){
                lh_result[ah_source.length + ln_1] = paddingOctet;
            }
        return lh_result;
        }
    return lh_result;
    }
    
    
}
