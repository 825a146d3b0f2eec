/*
 * Holds the client side's shared constants and static helpers. The constants cover users,
 * transaction and product types, networks, response codes, masks and service descriptors, and most
 * are registered in Grupo instances whose add returns the element, so each one is declared and
 * registered in one step. Static blocks build the groups, maps and sets in textual order, and
 * later steps depend on earlier ones. The helpers encrypt card fields, mask receipts, parse vendor
 * lines into nested objects, read XML values, build flows from XML, choose input masks, trim BIN
 * ranges, encode AID indexes and generate authorization codes.
 */
package dalbetor.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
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
 * Everything here is static except LojaRedeIdentificacaoConsistir, so callers reach the constants
 * and helpers through the class name. The static state is built once, when the class is
 * initialized, by field initializers and static blocks that run strictly top to bottom.
 */
public class DalbeTorClientUtil extends DalbeTorUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorClientUtil.class);

    /**
     * The group must exist before the user constants below it, because each constant is the value
     * returned by USUARIO_GRUPO.add. The returned string is what gets stored, so the constant and
     * the group entry stay equal.
     */
    public static final Grupo USUARIO_GRUPO = new Grupo();
    public static final String USUARIO_ADMINISTRADOR = USUARIO_GRUPO.add("Administrador");
    public static final String USUARIO_LOJISTA = USUARIO_GRUPO.add("Lojista");
    public static final String USUARIO_OPERADOR = USUARIO_GRUPO.add("Operador");
    public static final String USUARIO_AUTOMACAO = USUARIO_GRUPO.add("Automação");

    // Fabricantes de PinPad suportados
    public static final String PINPAD_FABRICANTE_VERIFONE = "VERIFONE";
    /**
     * The manufacturer names are plain upper-case strings. They are not registered in any Grupo,
     * so code comparing against them has to use these exact spellings.
     */
    public static final String PINPAD_FABRICANTE_INGENICO = "INGENICO";
    public static final String PINPAD_FABRICANTE_GERTEC = "GERTEC";
    public static final String PINPAD_FABRICANTE_PAX = "PAX";
    public static final String PINPAD_FABRICANTE_DATECS = "DATECS";

    //Valores default dos parâmetros de país e moeda
    public static final String PAIS_BRASIL = "Brasil";
    /**
     * These are display texts, not ISO codes. The symbol is kept apart from the currency name so
     * that each can be used on its own.
     */
    public static final String MOEDA_REAL = "Real";
    public static final String MOEDA_REAL_SIMBOLO = "R$";
    

    /**
     * The three retry limits are independent of one another. Changing one affects only the code
     * that reads that specific constant.
     */
    public static final int REDE_RETRY_COUNT = 3;
    public static final int UNDO_RETRY_COUNT = 3;
    public static final int OFFLINE_RETRY_COUNT = 3;

    /**
     * The communication format names are plain strings. The three INDICE_CONFIGURACAO values that
     * follow are positions 0, 1 and 2 into some per-direction configuration structure, so their
     * order must stay aligned with that structure.
     */
    public static final String COMUNICACAO_FORMATO_EBCDIC = "EBCDIC";
    public static final String COMUNICACAO_FORMATO_ASCII = "ASCII";
    public static final String COMUNICACAO_FORMATO_BINARY = "BINARY";
    public static final int INDICE_CONFIGURACAO_GERAL = 0;
    public static final int INDICE_CONFIGURACAO_SEND = 1;
    public static final int INDICE_CONFIGURACAO_RECEIVE = 2;

    /**
     * The separator is a single semicolon. It is the same character that TagDesmontar splits
     * vendor lines on, but the two are independent literals.
     */
    public static final String LOG_VALOR_SEPARADOR = ";";
    public static final int LOG_RETENCAO_DIAS = 7;

    /**
     * The connection types are integer codes compared by value. They are not registered in any
     * group.
     */
    public static final int CONEXAO_TIPO_IP = 70;
    public static final int CONEXAO_TIPO_X25 = 80;
    
    /**
     * The customer type codes are one-character strings, not numbers. The set ends with a letter
     * code, so callers must compare them as strings.
     */
    public static final Grupo CLIENTE_TIPO_GRUPO = new Grupo();
    public static final String CLIENTE_TIPO_PRESENTE = CLIENTE_TIPO_GRUPO.add("0");
    public static final String CLIENTE_TIPO_INDEFINIDO = CLIENTE_TIPO_GRUPO.add("1");
    public static final String CLIENTE_TIPO_CORREIO = CLIENTE_TIPO_GRUPO.add("2");
    public static final String CLIENTE_TIPO_TELEFONE = CLIENTE_TIPO_GRUPO.add("3");
    public static final String CLIENTE_TIPO_RECORRENTE = CLIENTE_TIPO_GRUPO.add("9");
    public static final String CLIENTE_TIPO_INTERNET = CLIENTE_TIPO_GRUPO.add("S");
    
    /**
     * The operation type codes are the digit strings "0" through "5", registered in declaration
     * order.
     */
    public static final Grupo OPERACAO_TIPO_GRUPO = new Grupo();
    public static final String OPERACAO_SEM_TERMINAL = OPERACAO_TIPO_GRUPO.add("0");
    public static final String OPERACAO_INTERNA_ATENDIMENTO = OPERACAO_TIPO_GRUPO.add("1");
    public static final String OPERACAO_INTERNA_AUTO_ATENDIMENTO = OPERACAO_TIPO_GRUPO.add("2");
    public static final String OPERACAO_EXTERNA_ATENDIMENTO = OPERACAO_TIPO_GRUPO.add("3");
    public static final String OPERACAO_EXTERNA_AUTO_ATENDIMENTO = OPERACAO_TIPO_GRUPO.add("4");
    public static final String OPERACAO_EXTERNA_DEPENDENCIAS_PORTADOR_AUTO_ATENDIMENTO = OPERACAO_TIPO_GRUPO.add("5");
    
    /**
     * This value is null, so CARTAO_TRILHA_PADRAO_RELACAO and CARTAO_TRILHA_PADRAO_GRUPO below
     * each carry a null entry. HashMap accepts it as a key, and a lookup of null returns null
     * either way.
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
     * Grupo.add(Integer) returns the boxed element, and it is unboxed into each int constant.
     * CARTAO_TRILHA_CAMPO_NUMERO_CARTAO through CARTAO_TRILHA_CAMPO_DADOS_EMISSOR therefore hold 1
     * to 5.
     */
    public static final Grupo CARTAO_TRILHA_COMPOSICAO = new Grupo();
    public static final int CARTAO_TRILHA_CAMPO_NUMERO_CARTAO = CARTAO_TRILHA_COMPOSICAO.add(Integer.valueOf(1));
    public static final int CARTAO_TRILHA_CAMPO_NOME_PORTADOR = CARTAO_TRILHA_COMPOSICAO.add(Integer.valueOf(2));
    public static final int CARTAO_TRILHA_CAMPO_DATA_VENCIMENTO = CARTAO_TRILHA_COMPOSICAO.add(Integer.valueOf(3));
    public static final int CARTAO_TRILHA_CAMPO_CODIGO_SERVICO = CARTAO_TRILHA_COMPOSICAO.add(Integer.valueOf(4));
    public static final int CARTAO_TRILHA_CAMPO_DADOS_EMISSOR = CARTAO_TRILHA_COMPOSICAO.add(Integer.valueOf(5));

    /**
     * The two answer codes are two-digit strings, so "1" would not match "01".
     */
    public static final Grupo MOEDA_CONSULTAR_OPCAO = new Grupo();
    public static final String MOEDA_OPCAO_CLIENTE_NAO_ACEITOU = MOEDA_CONSULTAR_OPCAO.add("01");
    public static final String MOEDA_OPCAO_CLIENTE_ACEITOU = MOEDA_CONSULTAR_OPCAO.add("02");

    //Nome dos arquivos executáveis do V&Pague Client/Console
    public static final String CLIENT_JAR = "V$PagueClient.jar";
    public static final String CLIENT_NEW = "V$PagueClient.NEW";
    public static final String CLIENT_ANDROID_NEW = "VSPagueClientAndroid.NEW";
    public static final String CLIENT_TEMPORARY = "V$PagueClient.TMP";
    public static final String CONSOLE_JAR = "V$PagueConsole.jar";
    public static final String CONSOLE_NEW = "V$PagueConsole.NEW";
    public static final String CONSOLE_TEMPORARY = "V$PagueConsole.TMP";

    /**
     * Unlike almost every other field here, these two flags are public, static and not final. Any
     * code can flip them at run time, the change is seen process-wide, and both start as false.
     */
    public static boolean CLIENT_UPDATE_HABILITAR=false;
    public static boolean CONSOLE_UPDATE_HABILITAR=false;

    /**
     * Each of these argument markers is a single character.
     */
    public static final String ARGUMENT_HIDDEN = "-";
    public static final String ARGUMENT_COLON = ":";
    public static final String ARGUMENT_SEMICOLON = ";";
    
    public static final String MENSAGEM_TRANSACAO_CONCLUIDA_COM_SUCESSO = "Transação concluída com sucesso";
    
    /**
     * The client modes are sequential ints, 0 to 6. CLIENT_MODE_UNDEFINED is 0, so an int field
     * that has never been set already reads as undefined.
     */
    public static final int CLIENT_MODE_UNDEFINED = 0;
    public static final int CLIENT_MODE_STANDALONE = 1;
    public static final int CLIENT_MODE_FOREGROUND = 2;
    public static final int CLIENT_MODE_BACKGROUND = 3;
    public static final int CLIENT_MODE_FILE = 4;
    public static final int CLIENT_MODE_SAP = 5;
    public static final int CLIENT_MODE_DRIVER = 6;

    /**
     * Mapa de lista de tipos de cartão de trilha
     * Key = Nome da string,Value = nome da string
     */
    private static final Map CARTAO_TRILHA_PADRAO_GRUPO;
    static {
        // The list order fixes the order of CARTAO_TRILHA_PADRAO_RELACAO: the undefined null entry
        // comes first and CARTAO_TRILHA_PADRAO_INVALIDO comes last. The middle follows the order
        // of the add calls here, not the order of the declarations above.
        List lo_vt_padrao = new ArrayList();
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
        // The blank final CARTAO_TRILHA_PADRAO_RELACAO is declared further down, but Java allows
        // assigning it in this earlier static block. Its unmodifiable wrapper over lo_vt_padrao
        // means callers cannot add entries.
        CARTAO_TRILHA_PADRAO_RELACAO = Collections.unmodifiableList(lo_vt_padrao);
        int ln_size = lo_vt_padrao.size();
        // Sizing the HashMap by the list size is only a capacity hint. Each of the 20 entries,
        // including the null one, ends up as its own key.
        Map lo_mp_cartao_trilha_padrao = new HashMap(ln_size);
        for (int ln_1 = 0; ln_1 < ln_size; ln_1++) {
            Object lo_item = lo_vt_padrao.get(ln_1);
            lo_mp_cartao_trilha_padrao.put(lo_item,lo_item);
        }
        CARTAO_TRILHA_PADRAO_GRUPO = Collections.unmodifiableMap(lo_mp_cartao_trilha_padrao);
    }

    /**
     * CARTAO_NUMERO_COMPROVANTE is the tag name that ComprovanteExibir looks for, as
     * <CNC>...</CNC>, when it hides the card number in receipt text.
     */
    public static final String CARTAO_NUMERO_COMPROVANTE = "CNC";
    public static final String MENSAGEM_REMOVIVEL = "MSG_REM";
    public static final List CARTAO_TRILHA_PADRAO_RELACAO;


    /**
     * These blank finals, and the many that follow, get their values in the large static block
     * further down. None of them may be read before that block has run.
     */
    public static final Grupo EXPORT_FORMAT_GROUP;
    public static final String EXPORT_FORMAT_HTML;
    public static final String EXPORT_FORMAT_PDF;

    public static final Grupo ALGORITHM_VALIDATE_GROUP;
    public static final String ALGORITHM_VALIDATE_DEFAULT;
    public static final String ALGORITHM_VALIDATE_MODULE_10;
    public static final String ALGORITHM_VALIDATE_HIPERCARD;

    // Tipos de segmentos de conta para o "Pague Conta"
    public static final int CONTA_SEGMENTO_PREFEITURA = 1;
    /**
     * The account segment codes are ints that skip 8, so code that treats them as a dense range
     * would miss CONTA_SEGMENTO_BANCO = 9.
     */
    public static final int CONTA_SEGMENTO_SANEAMENTO = 2;
    public static final int CONTA_SEGMENTO_ENERGIA_GAS = 3;
    public static final int CONTA_SEGMENTO_TELECOMUNICACAO = 4;
    public static final int CONTA_SEGMENTO_GOVERNO = 5;
    public static final int CONTA_SEGMENTO_OUTROS = 6;
    public static final int CONTA_SEGMENTO_MULTA_TRANSITO = 7;
    public static final int CONTA_SEGMENTO_BANCO = 9;
    public static final String CONCESSIONARIA_CODIGO_GENERICO = "(Concessionária Genérica)";

    public static final Grupo TRANSACAO_PAGAMENTO_GRUPO;
    public static final String TRANSACAO_PAGAMENTO_A_VISTA;
    public static final String TRANSACAO_PAGAMENTO_A_VISTA_VISANET;
    public static final String TRANSACAO_PAGAMENTO_PRE_DATADO;
    public static final String TRANSACAO_PAGAMENTO_PRE_DATADO_VISANET;
    public static final String TRANSACAO_PAGAMENTO_PARCELADO;
    public static final String TRANSACAO_PAGAMENTO_CREDIARIO;
    public static final String TRANSACAO_PAGAMENTO_PARCELADO_VISANET;
    public static final String TRANSACAO_PAGAMENTO_PARCELADO_ADM_VISANET;
    public static final String TRANSACAO_PAGAMENTO_PARCELADO_LOJA_VISANET;
    public static final String TRANSACAO_PAGAMENTO_CREDIARIO_VISANET;

    public static final Grupo TRANSACAO_PRODUTO_TIPO_GRUPO;
    /**
     * This product type is a literal, unlike its neighbours, and it is not added to
     * TRANSACAO_PRODUTO_TIPO_GRUPO in the static block.
     */
    public static final String TRANSACAO_PRODUTO_TIPO_ATUALIZA_CHIP = "Atualiza Chip";
    public static final String TRANSACAO_PRODUTO_TIPO_DEBITO;
    public static final String TRANSACAO_PRODUTO_TIPO_CONSULTA_CHEQUE;
    public static final String tRANSACAO_PRODUTO_TIPO_CHEQUE_FINANCEIRO_CONSULTAR;
    public static final String TRANSACAO_PRODUTO_TIPO_CHEQUE_E_CONSULTA_FINANCEIRA;
    public static final String TRANSACAO_PRODUTO_TIPO_PARCELE_MAIS;
    public static final String TRANSACAO_PRODUTO_TIPO_CDC;
    public static final String TRANSACAO_PRODUTO_TIPO_CONSULTA_CDC;
    public static final String TRANSACAO_PRODUTO_TIPO_PRE_AUTORIZACAO;
    public static final String TRANSACAO_PRODUTO_TIPO_SUPRIMENTO;
    public static final String TRANSACAO_PRODUTO_TIPO_BAIXA_TECNICA;
    public static final String TRANSACAO_PRODUTO_TIPO_PAGUE_CONTA;
    public static final String TRANSACAO_PRODUTO_TIPO_VALE;
    public static final String TRANSACAO_PRODUTO_TIPO_MOEDEIRO_CONSUMO;
    public static final String TRANSACAO_PRODUTO_TIPO_RESGATE_PREMIO;
    public static final String  TRANSACAO_PRODUTO_TIPO_PAGAMENTO_FATURA_DINHEIRO;
    public static final String  TRANSACAO_PRODUTO_TIPO_PAGAMENTO_FATURA_CHEQUE;
    public static final String  TRANSACAO_PRODUTO_TIPO_CREDIARIO;
    public static final String  TRANSACAO_PRODUTO_TIPO_SIMULACAO_CREDIARIO;
    public static final String  TRANSACAO_PRODUTO_TIPO_SIMULACAO_PRIVATE_LABEL;
    public static final String  TRANSACAO_PRODUTO_TIPO_CONVENIO;
    public static final String  TRANSACAO_PRODUTO_TIPO_VOUCHER;
    public static final String  TRANSACAO_PRODUTO_TIPO_VOUCHER_FROTA;
    public static final String  TRANSACAO_PRODUTO_TIPO_AVS;
    public static final String  TRANSACAO_PRODUTO_TIPO_CONSULTA_AVS;
    public static final String TRANSACAO_PRODUTO_TIPO_CONSULTA_SALDO;
    public static final String TRANSACAO_PRODUTO_TIPO_CONSULTA_PARCELAS;
    public static final String TRANSACAO_PRODUTO_TIPO_PRIVATE_LABEL_CASH;
    public static final String TRANSACAO_PRODUTO_TIPO_PRIVATE_LABEL_CONSULTA;
    public static final String TRANSACAO_PRODUTO_TIPO_PRIVATE_LABEL_VENDA;
    public static final String  TRANSACAO_PRODUTO_TIPO_MOEDEIRO;
    public static final String  TRANSACAO_PRODUTO_TIPO_MOEDEIRO_EXTRATO;
    public static final String  TRANSACAO_PRODUTO_TIPO_MOEDEIRO_SALDO;
    public static final String  TRANSACAO_PRODUTO_TIPO_AUTO;
    public static final String  TRANSACAO_PRODUTO_TIPO_CREDITO;
    public static final String TRANSACAO_PRODUTO_TIPO_CREDITO_IATA;
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_TESTE_COMUNICACAO;
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_ESTATISTICA;
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_BAIXA_TECNICA;
    public static final String TRANSACAO_PRODUTO_LOGON_CONFIRMAR;
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_TROCA_CHAVE_CRIPTOGRAFIA;
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_TROCA_CONTA_CREDITO;
    public static final String TRANSACAO_PRODUTO_ADMINISTRACAO_INJECAO_CHAVE;

    /**
     * These product types are registered in the same TRANSACAO_PRODUTO_TIPO_GRUPO as the list
     * above. That group now holds both "Crédito" and "Crediário"-style names, which differ only
     * slightly.
     */
    public static final String TRANSACAO_PRODUTO_TIPO_DINHEIRO;
    public static final String TRANSACAO_PRODUTO_TIPO_CHEQUE;
    public static final String TRANSACAO_PRODUTO_TIPO_TELEFONE;
    public static final String TRANSACAO_PRODUTO_TIPO_CARTAO;
    public static final String TRANSACAO_PRODUTO_TIPO_REVERSAO_SALDO_PARCIAL;
    public static final String TRANSACAO_PRODUTO_TIPO_DARF_PRETO;
    public static final String TRANSACAO_PRODUTO_TIPO_DARF_SIMPLES;
    public static final String TRANSACAO_PRODUTO_TIPO_GPS;
    public static final String TRANSACAO_PRODUTO_TIPO_BOLETO;
    public static final String  TRANSACAO_PRODUTO_TIPO_CANCELAMENTO_ONLINE;
    public static final String TRANSACAO_PRODUTO_TIPO_PIX;


    // Lista de valor variável da tabela de telefones com produto cartão
    public static final String TELEFONE_LISTA_VALOR_VARIAVEL_OUTROS = "Outros";


    /**
     * Tipos de modalidade de pagamento
     */
    public static final String TRANSACAO_MODALIDADE_PAGAMENTO_PIX = "PIX";
    public static final String  TRANSACAO_MODALIDADE_PAGAMENTO_CARTEIRA_DIGITAL = "Carteira Digital";

    /**
     * Tipos de modalidade de consulta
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


    /**
     * Tipos de perguntas para Transação Voucher Frota
     */
    public static final String VOUCHER_FROTA_PERGUNTA_KM = "KM";
    public static final String VOUCHER_FROTA_PERGUNTA_PLACA = "Placa";
    public static final String VOUCHER_FROTA_PERGUNTA_LITROS = "Litros";
    public static final String VOUCHER_FROTA_PERGUNTA_COMBUSTIVEL = "Combustível";
    public static final String VOUCHER_FROTA_PERGUNTA_CODIGO_SERVICO = "Código do Serviço";
    public static final String VOUCHER_FROTA_PERGUNTA_CONDUTOR = "Condutor";

    /**
     * Tipos de comustível para Transação Voucher Frota
     */
    public static final String VOUCHER_FROTA_COMBUSTIVEL_GASOLINA = "1-Gasolina";
    public static final String VOUCHER_FROTA_COMBUSTIVEL_ALCOOL = "2-Alcool";
    public static final String VOUCHER_FROTA_COMBUSTIVEL_DIESEL = "3-Diesel";
    public static final String VOUCHER_FROTA_COMBUSTIVEL_GNV = "4-GNV";
    public static final String VOUCHER_FROTA_SENFF_COMBUSTIVEL_OLEO = "5-Óleo";
    public static final String VOUCHER_FROTA_COMBUSTIVEL_OUTROS_SERVICOS = "6-Serviços";

    /**
     * Opções do cartão FTCCARDS
     */
    public static final String FTCCARDS_PISTA = "1-PISTA";
    public static final String FTCCARDS_BRMANIA = "2-BR MANIA";
    public static final String FTCCARDS_LUBRAX = "3-LUBRAX+";


    /**
     * Lista de status de transação local
     */
    public static final String TRANSACAO_STATUS_A_DESFAZER = "A desfazer";
    public static final String TRANSACAO_STATUS_CANCELADA = "Cancelada";
    public static final String TRANSACAO_STATUS_DESFEITA = "Desfeita";
    public static final String TRANSACAO_STATUS_INDEFINIDO = "Indefinido";
    public static final String TRANSACAO_STATUS_COM_SUCESSO = "Com sucesso";
    public static final String TRANSACAO_STATUS_SEM_SUCESSO = "Sem sucesso";


    /**
     * Lista de status de transação pendente
     */
    public static final String TRANSACAO_PENDENTE_CONFIRMACAO = "PC";
    public static final String TRANSACAO_PENDENTE_ONLINE = "PO";
    public static final String TRANSACAO_PENDENTE_OFFLINE = "PF";
    public static final String TRANSACAO_PENDENTE_DEFAZIMENTO = "PD";

    // Estas constantes devem ser usadas quando o status é igual à TRANSACAO_PENDENTE_ONLINE ou TRANSACAO_PENDENTE_OFFLINE
    public static final String TRANSACAO_DECISAO_ONLINE = "O";
    public static final String TRANSACAO_DECISAO_OFFLINE = "F";

    public static final Grupo TRANSACAO_CARTAO_TIPO_GRUPO;
    public static final String TRANSACAO_CARTAO_TIPO_CREDITO;
    public static final String TRANSACAO_CARTAO_TIPO_MULTIPLO;
    public static final String TRANSACAO_CARTAO_TIPO_FINANCEIRO;
    public static final String TRANSACAO_CARTAO_TIPO_DEBITO;
    public static final String TRANSACAO_CARTAO_TIPO_PRESENTE;

    public static final Grupo TRANSACAO_TIPO_GRUPO;
    public static final String TRANSACAO_TIPO_DESFAZ;
    public static final String TRANSACAO_TIPO_INICIALIZACAO;
    public static final String TRANSACAO_TIPO_SONDA;
    public static final String TRANSACAO_TIPO_LOGON;
    public static final String TRANSACAO_TIPO_LOGOFF;
    public static final String TRANSACAO_TIPO_CONFIRMACAO;
    public static final String TRANSACAO_TIPO_COMUNICACAO_TESTAR;

    //************************************************************************************************************* SERVICE
    public static final Grupo SERVICO_NOME_GRUPO;
    public static final String SERVICO_NOME_ATIVAR;
    public static final String SERVICO_NOME_INICIALIZAR;
    public static final String SERVICO_NOME_AUTENTICAR;
    public static final String SERVICO_NOME_ATUALIZAR;
    public static final String SERVICO_NOME_SINCRONIZAR;

    public static final String SERVICO_NOME_LOJA_START;
    public static final String SERVICO_NOME_START; 
    public static final String SERVICO_NOME_STATUS; 
    public static final String SERVICO_NOME_REDE_RECONNECT;
    public static final String SERVICO_NOME_STOP;
    public static final String SERVICO_NOME_OSCONSULT;
    public static final String SERVICO_NOME_TRANSACTION_CONSULT;
    public static final String SERVICO_NOME_PENDENTE_UPDATE;
    public static final String SERVICO_NOME_SENHA_ALTERAR;
    public static final String SERVICO_NOME_RESOLVE_TRANSACTION;
    public static final String SERVICO_NOME_IDENTIFY;
    public static final String DALBETOR_TRANSACAO;
    public static final String DALBETOR_NOME_SERVER_INTERNAL_PROCEDURE;
    /**
     * SERVICE_SERVER is created right after its own name in the static block. It is not added to
     * SERVICE_SERVER_GRUPO, unlike the descriptors declared under that group.
     */
    public static final VeSCommService SERVICE_SERVER;
    public static final String DALBETOR_NOME_SERVER_ACTIVE_AQUIRER;
    public static final String SERVICO_NOME_LOG_GET;



    //Simbolo usado para identificar um bloco de servidores
    public static final char SERVER_CLUSTER_BLOCK = '*';

    public static final Grupo SERVICE_SERVER_GRUPO;
    public static final VeSCommService SERVICE_SERVER_START;
    public static final VeSCommService SERVICE_SERVER_STATUS;
    public static final VeSCommService SERVICE_SERVER_REDE_RECONNECT;
    public static final VeSCommService SERVICE_SERVER_STOP;
    public static final VeSCommService SERVICE_SERVER_LOJA_INIT;
    public static final VeSCommService SERVICE_SERVER_SYNC;
    public static final VeSCommService SERVICE_SERVER_LOJA_START;
    public static final VeSCommService SERVICE_ACTIVE;
    public static final VeSCommService SERVICE_LOG_GET;
    public static final VeSCommService SERVICE_AUTHENTICATION;
    public static final VeSCommService SERVICE_UPDATE;
    public static final VeSCommService SERVICE_CONSULTAR_OS;
    public static final VeSCommService SERVICE_TRANSACTION_CONSULT;
    public static final VeSCommService SERVICE_CONSULT_PENDING_UPDATE;
    public static final VeSCommService SERVICE_PASSWORD_CHANGE;
    public static final VeSCommService SERVICE_IDENTIFY;
    public static final VeSCommService SERVICE_DALBETOR_TRANSACAO;

    //************************************************************************************************************* CLIENT
    public static final Grupo SERVICO_CLIENT_GRUPO;
    public static final String SERVICO_CLIENT_ATUALIZAR;
    public static final String SERVICO_CLIENT_ATIVAR;
    public static final String SERVICO_CLIENT_CONSULTAR;
    public static final String SERVICO_CLIENT_DESATIVAR;
    public static final String SERVICO_CLIENT_INICIAR;
    public static final String SERVICO_CLIENT_FINALIZAR;
    public static final String SERVICO_CLIENT_COLETAR;
    public static final String SERVICO_CLIENT_MOSTRAR;
    public static final String SERVICO_CLIENT_PERGUNTAR;
    public static final String SERVICO_CLIENT_EXECUTAR;
    public static final String SERVICO_CLIENT_CONFIGURAR;

    //************************************************************************************************************* RETURN CODE
    public static final VeSInteger RETURN_CODE_SUCESS_CONFIRMATION;
    public static final VeSInteger RETURN_CODE_ERROR_INVALID_SEQUENCE;
    public static final VeSInteger RETURN_CODE_SUCESS_NOT_CONFIRMATION;
    public static final VeSInteger RETURN_CODE_ERROR_OPERATOR_CANCEL;
    public static final VeSInteger RETURN_CODE_ERROR_CLIENT_CANCEL;
    public static final VeSInteger RETURN_CODE_ERROR_INVALID_PARAMETERS;
    public static final VeSInteger RETURN_CODE_ERROR_CLIENT_TO_SERVER;
    public static final VeSInteger RETURN_CODE_ERROR_SERVER_TO_ACQUIRER;
    public static final VeSInteger RETURN_CODE_ERROR_TIMEOUT;
    public static final VeSInteger RETURN_CODE_ERROR_INDEFINED;

    /**
     * These two type names are literals outside TRANSACAO_TIPO_CLIENT_GRUPO.
     */
    public static final String TRANSACAO_TIPO_CARTAO = "Cartão";
    public static final String TRANSACAO_TIPO_CONTA = "Conta";

    public static final Grupo TRANSACAO_TIPO_CLIENT_GRUPO;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE_BACKGROUND;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_SENHA_ALTERAR;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_ATUALIZAR;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_ATIVAR;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_DESATIVAR;
    public static final String  TRANSACAO_TIPO_DIGITAL_CONSULTAR;
    public static final String  TRANSACAO_TIPO_DIGITAL_PAGAR;
    public static final String TRANSACAO_TIPO_CARTAO_VENDER;
    public static final String TRANSACAO_TIPO_CARTAO_MOEDA_CONSULTAR;
    public static final String TRANSACAO_TIPO_CARTAO_SACAR;
    public static final String TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR;
    public static final String TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_ADICIONAR;
    public static final String TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_PESQUISAR;
    public static final String TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR;
    public static final String TRANSACAO_TIPO_CARTAO_FATURA_PAGAR;
    public static final String  TRANSACAO_TIPO_CHEQUE_CONSULTAR;
    public static final String  TRANSACAO_TIPO_CHEQUE_GARANTIR;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR;
    public static final String TRANSACAO_TIPO_CONTA_PAGAR;
    public static final String TRANSACAO_TIPO_CONTA_CONSULTAR;
    /**
     * The deprecated constants are assigned, in the static block, the very strings of their
     * replacements. Old and new names therefore compare equal.
     */
    @Deprecated
    public static final String TRANSACAO_TIPO_CONTA_BOLETO_CONSULTAR;
    @Deprecated
    public static final String TRANSACAO_TIPO_CONTA_BOLETO_PAGAR;
    public static final String TRANSACAO_TIPO_CONTA_BOLETO_GERAR;
    public static final String TRANSACAO_TIPO_CONTA_CARNE_PAGAR;
    public static final String TRANSACAO_TIPO_CARTAO_PAGAR;
    public static final String TRANSACAO_TIPO_CARTAO_RECARREGAR;
    public static final String TRANSACAO_TIPO_CONTA_CARTAO_CONSULTAR;
    public static final String TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO;
    public static final String TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO;
    public static final String TRANSACAO_TIPO_CARTAO_CONSULTAR_EXTRATO;
    public static final String TRANSACAO_TIPO_CARTAO_SENHA_TROCAR;
    public static final String TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO;
    public static final String TRANSACAO_TIPO_CARTAO_CONFIRMAR;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CANCELAR;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR;
    @Deprecated
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_BOLETO_CANCELAR;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE_CONSULTAR;
    public static final String TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR;
    public static final String  TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_RESGATAR;
    public static final String  TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_DESBLOQUEAR;
    public static final String  TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO;
    public static final String TRANSACAO_TIPO_CHEQUE_BLOQUEAR;
    public static final String TRANSACAO_TIPO_TELEFONE_CONFIRMAR;
    public static final String TRANSACAO_TIPO_TELEFONE_CONSULTAR;
    public static final String TRANSACAO_TIPO_TELEFONE_RECARREGAR;
    public static final String  TRANSACAO_TIPO_LOTE_PROCESSAR;
    public static final String TRANSACAO_TIPO_FIDELIDADE_CADASTRAR;
    public static final String TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR;
    public static final String TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR;
    public static final String TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR;
    public static final String TRANSACAO_TIPO_FIDELIDADE_PRODUTO_RESGATAR;
    public static final String TRANSACAO_TIPO_FIDELIDADE_PRODUTO_CONSULTAR;
    public static final String TRANSACAO_TIPO_FIDELIDADE_EXTRATO_CONSULTAR;
    public static final String TRANSACAO_TIPO_FIDELIDADE_RELATORIO;
    public static final String TRANSACAO_TIPO_FIDELIDADE_SALDO_CONSULTAR;


    /**
     * The guarantee codes differ only in letter case, so upper-case F or G and lower-case f or g
     * are distinct values. A single space means no guarantee, and a trimmed comparison would lose
     * it.
     */
    public static final String TRANSACAO_GARANTIA_SIM_COM_COLETA_COM_INVERSAO = "F";
    public static final String TRANSACAO_GARANTIA_SIM_COM_COLETA_SEM_INVERSAO = "G";
    public static final String TRANSACAO_GARANTIA_SIM_SEM_COLETA_COM_INVERSAO = "f";
    public static final String TRANSACAO_GARANTIA_SIM_SEM_COLETA_SEM_INVERSAO = "g";
    public static final String TRANSACAO_GARANTIA_NAO = " ";
    public static final String TRANSACAO_GARANTIA_COM_GARANTIA = "Com garantia";
    public static final String TRANSACAO_GARANTIA_SEM_GARANTIA = "Sem garantia";

    public static final String TRANSACAO_ENTRADA_DIGITADO= "Digitado";
    public static final String TRANSACAO_ENTRADA_MAGNETICO = "Magnético";
    public static final String TRANSACAO_ENTRADA_CODIGO_BARRA = "Código de barra";
    /**
     * This spelling, "Código de Barras", is a separate entry from TRANSACAO_ENTRADA_CODIGO_BARRA,
     * "Código de barra". Both are keys of TRANSACAO_ENTRADA_GRUPO, so either spelling passes a
     * membership check.
     */
    public static final String TRANSACAO_CARTAO_ENTRADA_CODIGO_BARRA = "Código de Barras";
    public static final String TRANSACAO_ENTRADA_OCR = "OCR";
    public static final String TRANSACAO_ENTRADA_CIRCUITO_INTEGRADO = "Circuito Integrado";
    public static final String TRANSACAO_ENTRADA_CONTACTLESS = "Contactless";

    /**
     * TRANSACAO_ENTRADA_GRUPO maps each entry mode to itself and is wrapped as unmodifiable. A
     * successful get is the membership test.
     */
    public static final Map TRANSACAO_ENTRADA_GRUPO;

    public static final Grupo TRANSACAO_FINANCIADO_GRUPO;
    public static final String TRANSACAO_FINANCIADO_ADMINISTRADORA;
    public static final String TRANSACAO_FINANCIADO_ESTABELECIMENTO;
    
    //Lista de Redes para Transação
    public static final Grupo TRANSACAO_REDE_GRUPO;
    public static final String TRANSACAO_REDE_ADIQ;
    public static final String TRANSACAO_REDE_ALGORIX;
    public static final String TRANSACAO_REDE_AMEX;
    public static final String TRANSACAO_REDE_BANESCARD;
    public static final String TRANSACAO_REDE_BANESE;
    public static final String TRANSACAO_REDE_BANESECARD;
    public static final String TRANSACAO_REDE_BANRISUL;
    public static final String TRANSACAO_REDE_BASECARD;
    public static final String TRANSACAO_REDE_BIN;
    public static final String TRANSACAO_REDE_BRADESCO;
    public static final String TRANSACAO_REDE_BRASILCARD;
    public static final String TRANSACAO_REDE_CIELO;
    public static final String TRANSACAO_REDE_CREDISHOP;
    public static final String TRANSACAO_REDE_CONVCARD;
    public static final String TRANSACAO_REDE_COMUNIX;
    public static final String TRANSACAO_REDE_DACASACARD;
    public static final String TRANSACAO_REDE_EDENRED;
    public static final String TRANSACAO_REDE_EDMCARD;
    public static final String  TRANSACAO_REDE_DMCARD;
    public static final String TRANSACAO_REDE_DOTZ;
    public static final String TRANSACAO_REDE_ELAVON;
    public static final String TRANSACAO_REDE_EXTRACARD;
    public static final String  TRANSACAO_REDE_FCDLSC;
    public static final String TRANSACAO_REDE_FIRSTDATA;
    public static final String TRANSACAO_REDE_FIRSTDATA_SIPAG;
    public static final String TRANSACAO_REDE_FTCCARDS;
    public static final String  TRANSACAO_REDE_GETNET;
    public static final String  TRANSACAO_REDE_GETNETLAC;
    public static final String  TRANSACAO_REDE_GLOBALPAY;
    public static final String TRANSACAO_REDE_GWCEL;
    public static final String TRANSACAO_REDE_HIPERCARD;
    public static final String TRANSACAO_REDE_NEUS;
    public static final String  TRANSACAO_REDE_ORGCARD;
    public static final String TRANSACAO_REDE_PAGSEGURO;
    public static final String TRANSACAO_REDE_PAYTRUE;
    public static final String TRANSACAO_REDE_PERSONALCARD;
    public static final String TRANSACAO_REDE_PLENOCARD;
    public static final String TRANSACAO_REDE_POLICARD;
    public static final String TRANSACAO_REDE_PORTALCARD;
    public static final String TRANSACAO_REDE_REDECARD;
    public static final String TRANSACAO_REDE_REDETREL;
    public static final String TRANSACAO_REDE_RV;
    public static final String TRANSACAO_REDE_SAFRAPAY;
    public static final String  TRANSACAO_REDE_SANTANDER;
    public static final String  TRANSACAO_REDE_SCCARD;
    public static final String TRANSACAO_REDE_SERASA;
    public static final String TRANSACAO_REDE_SENFF;
    public static final String TRANSACAO_REDE_SHIPAY;
    public static final String  TRANSACAO_REDE_SICREDI;
    public static final String TRANSACAO_REDE_SIMCRED;
    public static final String TRANSACAO_REDE_SIPAG;
    public static final String TRANSACAO_REDE_SOFTNEX;
    public static final String TRANSACAO_REDE_SOROCRED;
    public static final String  TRANSACAO_REDE_STONE;
    public static final String TRANSACAO_REDE_TECBAN;
    public static final String  TRANSACAO_REDE_TELENET;
    public static final String TRANSACAO_REDE_TENDENCIA;
    public static final String TRANSACAO_REDE_TRENDCARD;
    public static final String TRANSACAO_REDE_TRICARD;
    public static final String  TRANSACAO_REDE_USEREDE;
    public static final String TRANSACAO_REDE_VALECARD;
    public static final String TRANSACAO_REDE_VALECONCARD;
    public static final String TRANSACAO_REDE_VERO;
    
    //Bandeiras especiais
    public static final Grupo TRANSACAO_BANDEIRA_GRUPO;
    public static final String TRANSACAO_BANDEIRA_SODEXO;

    /**
     * The response codes vary in length: "00", "000", "0000" and "0001" all signal success.
     * TRANSACAO_RESPOSTA_TO repeats the value of TRANSACAO_RESPOSTA_TIMEOUT, so either name
     * matches "TO".
     */
    public static final String TRANSACAO_RESPOSTA_EXCECAO = "EX";
    public static final String TRANSACAO_RESPOSTA_TIMEOUT = "TO";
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
    /**
     * The map's keys equal its values. TransacaoRespostaVerificar uses it to return the shared
     * constant instance for known codes.
     */
    private static final Map TRANSACAO_RESPOSTA_GRUPO;
    public static final Set TRANSACAO_RESPOSTA_OK_GRUPO;
    public static final Set TRANSACAO_RESPOSTA_OK_ONLINE_GRUPO;
    static {
        Map lo_mp_transacao_resposta = new HashMap();
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_OK,TRANSACAO_RESPOSTA_OK);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_OFFLINE_APROVADA_POSTERIORMENTE,TRANSACAO_RESPOSTA_OFFLINE_APROVADA_POSTERIORMENTE);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_OFFLINE_APROVADA_PREVIAMENTE,TRANSACAO_RESPOSTA_OFFLINE_APROVADA_PREVIAMENTE);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_REFERIDA, TRANSACAO_RESPOSTA_REFERIDA);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_CANCELADO_PELO_OPERADOR, TRANSACAO_RESPOSTA_CANCELADO_PELO_OPERADOR);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_CARTAO_FALHA_AUTENTICACAO,TRANSACAO_RESPOSTA_CARTAO_FALHA_AUTENTICACAO);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_OFFLINE_E_ONLINE_NEGADA, TRANSACAO_RESPOSTA_OFFLINE_E_ONLINE_NEGADA);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_OFFLINE_NEGADA,TRANSACAO_RESPOSTA_OFFLINE_NEGADA);
        lo_mp_transacao_resposta.put(TRANSACAO_RESPOSTA_NAO_APROVADA_PELO_PORTADOR,TRANSACAO_RESPOSTA_NAO_APROVADA_PELO_PORTADOR);
        TRANSACAO_RESPOSTA_GRUPO = Collections.unmodifiableMap(lo_mp_transacao_resposta);
        // TRANSACAO_RESPOSTA_OK_GRUPO counts both online success codes and offline approvals, Y1
        // and Y3. For example, "Y3" is in this set but not in the online one.
        Set lo_st_transacao_resposta_ok = new HashSet();
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OK);
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OK_2);
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OK_4);
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OK_5);
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OFFLINE_APROVADA_POSTERIORMENTE);
        lo_st_transacao_resposta_ok.add(TRANSACAO_RESPOSTA_OFFLINE_APROVADA_PREVIAMENTE);
        TRANSACAO_RESPOSTA_OK_GRUPO = Collections.unmodifiableSet(lo_st_transacao_resposta_ok);
        // Only the four numeric success codes are counted as online approval. A check against this
        // set rejects "Y1" and "Y3", which the broader set accepts.
        Set lo_st_transacao_resposta_ok_online = new HashSet();
        lo_st_transacao_resposta_ok_online.add(TRANSACAO_RESPOSTA_OK);
        lo_st_transacao_resposta_ok_online.add(TRANSACAO_RESPOSTA_OK_2);
        lo_st_transacao_resposta_ok_online.add(TRANSACAO_RESPOSTA_OK_4);
        lo_st_transacao_resposta_ok_online.add(TRANSACAO_RESPOSTA_OK_5);
        TRANSACAO_RESPOSTA_OK_ONLINE_GRUPO = Collections.unmodifiableSet(lo_st_transacao_resposta_ok_online);
    }
    public static final String TransacaoRespostaVerificar(String as_transacao_resposta) {
        // For a listed code, such as "077", the map returns the shared constant. For an unlisted
        // one, such as "12", get returns null and the input is passed through. The value is equal
        // either way, and a null input comes back as null.
        String ls_transacao_resposta = (String)TRANSACAO_RESPOSTA_GRUPO.get(as_transacao_resposta);
        if(ls_transacao_resposta == null) {
            ls_transacao_resposta = as_transacao_resposta;
        }
        return(ls_transacao_resposta);
    }

    // Código de mensagem XML de cada mensagem, indexado pelo nome simples da classe da mensagem
    private static final HashMap<String,VeSInteger> io_hmp_codigo_mensagem_xml = new HashMap<String,VeSInteger>() {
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

    public static final String TRANSACAO_MENSAGEM_RESPOSTA_APROVADA_OFFLINE = "Transação aceita pelo cartão.";
    public static final String TRANSACAO_MENSAGEM_RESPOSTA_NEGADA_PELO_CARTAO = "Transação não autorizada pelo cartão.";
    //Constante de mensagem de transação cancelada
    public static final String TRANSACAO_MENSAGEM_RESPOSTA_CANCELADA = "TRANSAÇÃO CANCELADA";

    public static final Grupo TRANSACAO_VALOR_TIPO_GRUPO;
    public static final String TRANSACAO_VALOR_TIPO_CARTAO;
    public static final String TRANSACAO_VALOR_TIPO_CARTAO_CREDITO;
    public static final String TRANSACAO_VALOR_TIPO_CARTAO_DEBITO;
    public static final String TRANSACAO_VALOR_TIPO_CHEQUE;
    public static final String TRANSACAO_VALOR_TIPO_DINHEIRO;

    /**
     * These are the field positions inside one semicolon-separated vendor line, and
     * TRANSACAO_VENDEDOR_LENGTH gives 12 fields in all. TagDesmontar reads positions 0 to 7 and 10
     * to 11. The two interest positions, 8 and 9, are counted in the layout but not read there.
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
     * The int constants are literals. The groups below register boxed copies and ignore add's
     * return value, so the constants and the group entries match only as long as both use the same
     * names.
     */
    public static final Grupo APPLICATION_CRYPTOGRAPH_GRUPO;
    public static final int APPLICATION_CRYPTOGRAPH_PASSWORD = 0;
    public static final int APPLICATION_CRYPTOGRAPH_DATA = 1;

    public static final Grupo CRYPTOGRAPH_MODE_GRUPO;
    public static final int CRYPTOGRAPH_MODE_MASTERKEY_DES = 0;
    public static final int CRYPTOGRAPH_MODE_MASTERKEY_3DES = 1;
    public static final int CRYPTOGRAPH_MODE_DUKPT_DES = 2;
    public static final int CRYPTOGRAPH_MODE_DUKPT_3DES = 3;
    public static final int CRYPTOGRAPH_MODE_NEWDES = 4;

    //Lista de tipos de relatório
    public static final Grupo RELATORIO_TIPO_GRUPO;
    public static final String RELATORIO_TIPO_RESUMIDO;
    public static final String RELATORIO_TIPO_DETALHADO;
    public static final String RELATORIO_TIPO_DETALHADO_NOVO;
    public static final String RELATORIO_BANDEIRA;
    public static final String RELATORIO_TIPO_TRANSACAO;

    //Lista de tipos de transação pendente
    public static final Grupo TRANSACAO_PENDENTE_GRUPO;
    public static final String TRANSACAO_PENDENTE_ALERTAR;
    public static final String TRANSACAO_PENDENTE_BLOQUEAR;

    /**
     * Lista de tipos de identificação de cliente/portador
     */
    public static final Grupo TIPO_IDENTIFICACAO_GRUPO;
    public static final String TIPO_IDENTIFICACAO_CNPJ;
    public static final String TIPO_IDENTIFICACAO_CPF;
    public static final String TIPO_IDENTIFICACAO_TOKEN;

    /**
     * Lista com os comprovantes possíveis para transação de cartão e TEF
     */
    public static final Grupo COMPROVANTE_GRUPO;
    public static final String COMPROVANTE_VIA_1;
    public static final String COMPROVANTE_VIA_2;
    public static final String COMPROVANTE_RESUMIDO;

    /**
     * In Java source "/\\" is the two-character string made of a slash followed by a backslash.
     */
    public static final String COMPROVANTE_SEPARADOR = "/\\";
    public static final String COMPROVANTE_VIA_ESTABELECIMENTO_IMPRESSAO = "Via Lojista";
    public static final String COMPROVANTE_VIA_PORTADOR_IMPRESSAO = "Via Portador";
    public static final String COMPROVANTE_PADRAO_IMPRESSAO = "Padrão";
    public static final String COMPROVANTE_RESUMIDO_IMPRESSAO = "Resumido";
    public static final String COMPROVANTE_VIA_AMBAS_IMPRESSAO = "Todos";


    /**
     * Tabela de informações de bandeiras dos AIDs
     */
    public static Hashtable<String,String> TABELA_AID_ADIMINISTRADORA;
    static {
        TABELA_AID_ADIMINISTRADORA = new Hashtable<String, String>();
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
        TABELA_AID_ADIMINISTRADORA.put("A000000555B1", "Banescard");
        TABELA_AID_ADIMINISTRADORA.put("A000000555C1", "Telenet");
        TABELA_AID_ADIMINISTRADORA.put("A000000557", "Vr");
        TABELA_AID_ADIMINISTRADORA.put("A000000589", "Policard");
        TABELA_AID_ADIMINISTRADORA.put("A000000651", "Valecard");
        TABELA_AID_ADIMINISTRADORA.put("A000000664", "Verdecard");
        TABELA_AID_ADIMINISTRADORA.put("A000000003000502", "Elo");
        TABELA_AID_ADIMINISTRADORA.put("A000000003050760", "Elo");
        TABELA_AID_ADIMINISTRADORA.put("A000000003050762", "Sicredi");
        TABELA_AID_ADIMINISTRADORA.put("A000000003050765", "Blue");
    }

    /**
     * Retorna a bandeira do cartão correspondente ao AID passado.
     * @param as_aid O AID utilizado
     * @return A bandeira do cartão.
     */
    public static String IssuerForAIDGet(String as_aid) {
        // The lookup order is the 16-character prefix, then the 12-character prefix, then the
        // 10-character prefix. A longer, more specific key therefore wins over the shorter key it
        // starts with. A null AID returns null without any lookup.
        String ls_return = null;
        if(as_aid != null) {
            // The 16-character test runs only when the AID is long enough. If that prefix is not a
            // key, the 12-character test gets its own chance.
            if (as_aid.length() >= 16 && TABELA_AID_ADIMINISTRADORA.containsKey(as_aid.substring(0, 16))) {
                ls_return = TABELA_AID_ADIMINISTRADORA.get(as_aid.substring(0, 16));
            } else if (as_aid.length() >= 12 && TABELA_AID_ADIMINISTRADORA.containsKey(as_aid.substring(0, 12))) {
                ls_return = TABELA_AID_ADIMINISTRADORA.get(as_aid.substring(0, 12));
            } else {
                // This fallback takes the first 10 characters unconditionally, so any non-null AID
                // shorter than 10 characters makes substring throw
                // StringIndexOutOfBoundsException.
                ls_return = TABELA_AID_ADIMINISTRADORA.get(as_aid.substring(0, 10));
            }
            if (ls_return != null) {
                // Table values are mixed case, and callers always receive upper case. A prefix
                // with no entry still gives null.
                ls_return = ls_return.toUpperCase();
            }
        }
        return ls_return;
    }

    /**
     * Lista de valores de contact less de acordo com a tabela
     */
    public static final Grupo TIPO_CARTAO_CONTACTLESS_GRUPO;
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
     * The group built in the static block receives the values 0 through 9. The constant 99 is
     * declared here but is not added to TIPO_CARTAO_CONTACTLESS_GRUPO.
     */
    public static final int TIPO_CARTAO_CONTACTLESS_PPVERSIONDEPEND = 99;


    //Lista de tipos de máscara dos campos
    public static final Grupo TIPO_MASCARA_CAMPO_GRUPO;
    public static final int TIPO_MASCARA_ALFANUMERICO = 0;
    public static final int TIPO_MASCARA_DATA = 1;
    public static final int TIPO_MASCARA_VALOR = 2;
    public static final int TIPO_MASCARA_CPF = 3;
    public static final int TIPO_MASCARA_TELEFONE = 4;
    public static final int TIPO_MASCARA_MASCARADO = 5;
    public static final int TIPO_MASCARA_NUMERICO = 6;
    public static final int TIPO_MASCARA_CNPJ = 7;
    public static final int TIPO_MASCARA_CODIGO_BARRAS = 8;

    //lista de tipos de produto/serviço
    public static final Grupo TIPO_PRODUTO_SERVICO;
    public static final int TIPO_PRODUTO_SERVICO_AUTO = 0;
    public static final int TIPO_PRODUTO_SERVICO_INFORMACAO_ADICIONAL_AUTO = 1;
    public static final int TIPO_PRODUTO_SERVICO_LOJISTA = 2;
    public static final int TIPO_PRODUTO_SERVICO_INFORMACAO_ADICIONAL = 3;
    public static final int TIPO_PRODUTO_SERVICO_TIPO_TRANSACAO = 4;

    public static final Grupo TIPO_CONTA_GRUPO;
    /**
     * The two account type strings have no accents and are registered in TIPO_CONTA_GRUPO in this
     * order.
     */
    public static final String TIPO_CONTA_TITULO = "Titulo";
    public static final String TIPO_CONTA_ARRECADACAO = "Arrecadacao";

    /**
     * The field is final, but the list it holds is a plain ArrayList filled in the static block,
     * so callers can still add or remove entries.
     */
    public static final List<String> AID_ESTENDIDO_MASTERCARD;

    /**
     * MASK_DEFAULT is 20 distinct letters, A to T, one per card digit position. EDIT_MASK_DEFAULT
     * is 20 '#' characters. CartaoNumeroEditar removes letters from the first string to choose
     * which positions to hide.
     */
    public static final String MASK_DEFAULT = "ABCDEFGHIJKLMNOPQRST";
    public static final String EDIT_MASK_DEFAULT = "####################";
    public static final char EDIT_MASK_CHAR = '#';

    static {
        // Named groups take a label as their constructor argument, while unnamed groups use the
        // no-argument constructor. Either way the constants are the strings returned by add.
        EXPORT_FORMAT_GROUP = new Grupo("Formatos de Exportação de Relatório Jasper");
        EXPORT_FORMAT_HTML = EXPORT_FORMAT_GROUP.add("Formato HTML");
        EXPORT_FORMAT_PDF = EXPORT_FORMAT_GROUP.add("Formato PDF");

        ALGORITHM_VALIDATE_GROUP = new Grupo("Tipos algoritmos de verificação do número do cartão");
        ALGORITHM_VALIDATE_DEFAULT = ALGORITHM_VALIDATE_GROUP.add("Padrão");
        ALGORITHM_VALIDATE_MODULE_10 = ALGORITHM_VALIDATE_GROUP.add("Módulo 10");
        ALGORITHM_VALIDATE_HIPERCARD = ALGORITHM_VALIDATE_GROUP.add("Padrão Hipercard");

        // Some payment labels carry a numeric prefix, such as "1-A vista" and "2-CDC", and others
        // do not. "2-CDC" and "2-Financ.Adm." share the prefix 2 but are distinct strings.
        TRANSACAO_PAGAMENTO_GRUPO = new Grupo("Transação Pagamento");
        TRANSACAO_PAGAMENTO_A_VISTA = TRANSACAO_PAGAMENTO_GRUPO.add("A vista");
        TRANSACAO_PAGAMENTO_A_VISTA_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("1-A vista");
        TRANSACAO_PAGAMENTO_PRE_DATADO = TRANSACAO_PAGAMENTO_GRUPO.add("Pré-datado");
        TRANSACAO_PAGAMENTO_PRE_DATADO_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("3-Pré-datado");
        TRANSACAO_PAGAMENTO_PARCELADO = TRANSACAO_PAGAMENTO_GRUPO.add("Parcelado");
        TRANSACAO_PAGAMENTO_CREDIARIO = TRANSACAO_PAGAMENTO_GRUPO.add("Crediário");
        TRANSACAO_PAGAMENTO_PARCELADO_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("2-CDC");
        TRANSACAO_PAGAMENTO_PARCELADO_ADM_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("2-Financ.Adm.");
        TRANSACAO_PAGAMENTO_PARCELADO_LOJA_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("3-Financ.Loja");
        TRANSACAO_PAGAMENTO_CREDIARIO_VISANET = TRANSACAO_PAGAMENTO_GRUPO.add("4-CREDIARIO");

        TRANSACAO_PRODUTO_TIPO_GRUPO = new Grupo();
        TRANSACAO_PRODUTO_TIPO_DEBITO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Débito");
        TRANSACAO_PRODUTO_TIPO_CONSULTA_CHEQUE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Consulta Cheque");
        tRANSACAO_PRODUTO_TIPO_CHEQUE_FINANCEIRO_CONSULTAR = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Financeiro Consultar");
        TRANSACAO_PRODUTO_TIPO_CHEQUE_E_CONSULTA_FINANCEIRA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Cheque e Financeiro Consultar");
        TRANSACAO_PRODUTO_TIPO_PARCELE_MAIS = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Parcele Mais");
        TRANSACAO_PRODUTO_TIPO_CDC = TRANSACAO_PRODUTO_TIPO_GRUPO.add("CDC");
        TRANSACAO_PRODUTO_TIPO_CONSULTA_CDC = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Consulta CDC");
        TRANSACAO_PRODUTO_TIPO_PRE_AUTORIZACAO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Pré-autorização");
        TRANSACAO_PRODUTO_TIPO_SUPRIMENTO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Suprimento");
        TRANSACAO_PRODUTO_TIPO_BAIXA_TECNICA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Baixa Técnica");
        TRANSACAO_PRODUTO_TIPO_PAGUE_CONTA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Pague Conta");
        TRANSACAO_PRODUTO_TIPO_VALE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Vale");
        TRANSACAO_PRODUTO_TIPO_MOEDEIRO_CONSUMO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Moedeiro Consumo");
        TRANSACAO_PRODUTO_TIPO_RESGATE_PREMIO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Resgate Prêmio");
        TRANSACAO_PRODUTO_TIPO_PAGAMENTO_FATURA_DINHEIRO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Pagamento Fatura Dinheiro");
        TRANSACAO_PRODUTO_TIPO_PAGAMENTO_FATURA_CHEQUE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Pagamento Fatura Cheque");
        TRANSACAO_PRODUTO_TIPO_CREDIARIO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Crediário");
        TRANSACAO_PRODUTO_TIPO_SIMULACAO_CREDIARIO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Simulação Crediário");
        TRANSACAO_PRODUTO_TIPO_SIMULACAO_PRIVATE_LABEL = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Simulação Private Label");
        TRANSACAO_PRODUTO_TIPO_CONVENIO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Convênio");
        TRANSACAO_PRODUTO_TIPO_VOUCHER = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Voucher");
        TRANSACAO_PRODUTO_TIPO_VOUCHER_FROTA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Voucher Frota");
        TRANSACAO_PRODUTO_TIPO_AVS = TRANSACAO_PRODUTO_TIPO_GRUPO.add("AVS");
        TRANSACAO_PRODUTO_TIPO_CONSULTA_AVS = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Consulta AVS");
        TRANSACAO_PRODUTO_TIPO_CONSULTA_SALDO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Consulta Saldo");
        TRANSACAO_PRODUTO_TIPO_CONSULTA_PARCELAS = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Consulta Parcelas");
        TRANSACAO_PRODUTO_TIPO_PRIVATE_LABEL_CASH = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Private Label Cash");
        TRANSACAO_PRODUTO_TIPO_PRIVATE_LABEL_CONSULTA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Private Label Consulta");
        TRANSACAO_PRODUTO_TIPO_PRIVATE_LABEL_VENDA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Private Label");
        TRANSACAO_PRODUTO_TIPO_MOEDEIRO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Moedeiro");
        TRANSACAO_PRODUTO_TIPO_MOEDEIRO_EXTRATO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Moedeiro Extrato");
        TRANSACAO_PRODUTO_TIPO_MOEDEIRO_SALDO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Moedeiro Saldo");
        TRANSACAO_PRODUTO_TIPO_AUTO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Auto");
        TRANSACAO_PRODUTO_TIPO_CREDITO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Crédito");
        TRANSACAO_PRODUTO_TIPO_CREDITO_IATA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Crédito IATA");
        TRANSACAO_PRODUTO_ADMINISTRACAO_TESTE_COMUNICACAO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Teste Comunicação");
        TRANSACAO_PRODUTO_ADMINISTRACAO_ESTATISTICA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Estatística");
        TRANSACAO_PRODUTO_ADMINISTRACAO_BAIXA_TECNICA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Baixa de OS");
        TRANSACAO_PRODUTO_LOGON_CONFIRMAR = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Logon Confirmar");
        TRANSACAO_PRODUTO_ADMINISTRACAO_TROCA_CHAVE_CRIPTOGRAFIA = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Troca Chave Criptografia");
        TRANSACAO_PRODUTO_ADMINISTRACAO_TROCA_CONTA_CREDITO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Troca Conta Credito");
        TRANSACAO_PRODUTO_ADMINISTRACAO_INJECAO_CHAVE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Injeção de Chave");
        TRANSACAO_PRODUTO_TIPO_DINHEIRO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Dinheiro");
        TRANSACAO_PRODUTO_TIPO_CHEQUE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Cheque");
        TRANSACAO_PRODUTO_TIPO_TELEFONE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Telefone");
        TRANSACAO_PRODUTO_TIPO_CARTAO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Cartão");
        TRANSACAO_PRODUTO_TIPO_REVERSAO_SALDO_PARCIAL = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Reversão Saldo Parcial");
        TRANSACAO_PRODUTO_TIPO_DARF_PRETO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Darf Preto");
        TRANSACAO_PRODUTO_TIPO_DARF_SIMPLES = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Darf Simples");
        TRANSACAO_PRODUTO_TIPO_GPS = TRANSACAO_PRODUTO_TIPO_GRUPO.add("GPS");
        TRANSACAO_PRODUTO_TIPO_BOLETO = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Boleto");
        TRANSACAO_PRODUTO_TIPO_CANCELAMENTO_ONLINE = TRANSACAO_PRODUTO_TIPO_GRUPO.add("Cancelamento Online");
        TRANSACAO_PRODUTO_TIPO_PIX = TRANSACAO_PRODUTO_TIPO_GRUPO.add("PIX");

        TRANSACAO_CARTAO_TIPO_GRUPO = new Grupo();
        TRANSACAO_CARTAO_TIPO_CREDITO = TRANSACAO_CARTAO_TIPO_GRUPO.add("Crédito");
        TRANSACAO_CARTAO_TIPO_MULTIPLO = TRANSACAO_CARTAO_TIPO_GRUPO.add("Múltiplo");
        TRANSACAO_CARTAO_TIPO_FINANCEIRO = TRANSACAO_CARTAO_TIPO_GRUPO.add("Financeiro");
        TRANSACAO_CARTAO_TIPO_DEBITO = TRANSACAO_CARTAO_TIPO_GRUPO.add("Débito");
        TRANSACAO_CARTAO_TIPO_PRESENTE = TRANSACAO_CARTAO_TIPO_GRUPO.add("Presente");

        TRANSACAO_TIPO_GRUPO = new Grupo();
        TRANSACAO_TIPO_DESFAZ = TRANSACAO_TIPO_GRUPO.add("Desfaz");
        TRANSACAO_TIPO_INICIALIZACAO = TRANSACAO_TIPO_GRUPO.add("Inicialização");
        TRANSACAO_TIPO_SONDA = TRANSACAO_TIPO_GRUPO.add("Sonda");
        TRANSACAO_TIPO_LOGON = TRANSACAO_TIPO_GRUPO.add("Logon");
        TRANSACAO_TIPO_LOGOFF = TRANSACAO_TIPO_GRUPO.add("Logoff");
        TRANSACAO_TIPO_CONFIRMACAO = TRANSACAO_TIPO_GRUPO.add("Confirmação");
        TRANSACAO_TIPO_COMUNICACAO_TESTAR = TRANSACAO_TIPO_GRUPO.add("Comunicação Testar");

        SERVICO_NOME_GRUPO = new Grupo("Nomes dos Serviços V$Pague");
        // Each service name combines a server label and an operation label through
        // ServiceNameCreate. The exact format of the joined name is decided there, so compare
        // names only against these constants.
        SERVICO_NOME_ATIVAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Ativar"}));
        SERVICO_NOME_INICIALIZAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Inicializar"}));
        SERVICO_NOME_AUTENTICAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Autenticar"}));
        SERVICO_NOME_ATUALIZAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Atualizar"}));
        SERVICO_NOME_SINCRONIZAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Sincronizar"}));
        SERVICO_NOME_LOJA_START = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Loja Start"}));
        SERVICO_NOME_START = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Start"}));
        SERVICO_NOME_STATUS = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Status"}));
        SERVICO_NOME_REDE_RECONNECT = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Reconectar"}));
        SERVICO_NOME_STOP = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Stop"}));
        SERVICO_NOME_OSCONSULT = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Consultar OS"}));
        SERVICO_NOME_TRANSACTION_CONSULT = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Transaction Consult"}));
        SERVICO_NOME_PENDENTE_UPDATE = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Pending Update"}));
        SERVICO_NOME_SENHA_ALTERAR = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Change Password"}));
        SERVICO_NOME_RESOLVE_TRANSACTION = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Transaction Resolve"}));
        SERVICO_NOME_IDENTIFY = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","Identificar"}));
        DALBETOR_TRANSACAO = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","DalbeTor Transacao"}));
        DALBETOR_NOME_SERVER_INTERNAL_PROCEDURE = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"DalbeTorServer","Internal Procedure"}));
        // Both Class arguments here are DalbeTorTransacao, and all three boolean arguments are
        // true. The flags and classes are handed to VeSCommService unchanged.
        SERVICE_SERVER = new VeSCommService(DALBETOR_NOME_SERVER_INTERNAL_PROCEDURE,true,true,DalbeTorTransacao.class,true,DalbeTorTransacao.class);
        DALBETOR_NOME_SERVER_ACTIVE_AQUIRER = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"DalbeTorServer","ActiveAcquirer"}));
        SERVICO_NOME_LOG_GET = SERVICO_NOME_GRUPO.add(VeSCommService.ServiceNameCreate(new String[]{"V&SPagueServer","GetLog"}));

        SERVICE_SERVER_GRUPO = new Grupo("Serviços V&SPagueServer");
        // Each descriptor is registered in SERVICE_SERVER_GRUPO and cast back, because
        // Grupo.add(Object) returns Object. The flags and classes are passed to VeSCommService
        // exactly as written, and SERVICE_LOG_GET is the only one with false as its first flag.
        SERVICE_SERVER_START = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_START,true,false,Boolean.class,false,null));
        SERVICE_SERVER_STATUS = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_STATUS,true,false,Object[][].class,false,null));
        SERVICE_SERVER_REDE_RECONNECT = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_REDE_RECONNECT,true,false,Boolean.class,false,String.class));
        SERVICE_SERVER_STOP = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_STOP,true,false,Boolean.class,false,null));
        SERVICE_SERVER_LOJA_INIT = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_INICIALIZAR,true,false,Boolean.class,false,String[].class));
        SERVICE_SERVER_SYNC = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_SINCRONIZAR,true,false,Boolean.class,false,null));
        SERVICE_SERVER_LOJA_START = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_LOJA_START,true,false,null,false,String[].class));
        SERVICE_ACTIVE = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_ATIVAR,true,false,DalbeTorActivate.class,false,DalbeTorParametroInfo.class));
        SERVICE_LOG_GET = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_LOG_GET,false,false,VSPagueFileLogGet.class,false,VSPagueFileLogGet.class));
        SERVICE_AUTHENTICATION = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_AUTENTICAR,true,false,Boolean.class,true,DalbeTorAuthenticate.class));
        SERVICE_UPDATE = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_ATUALIZAR,true,false,DalbeTorUpdate.class,false,DalbeTorUpdate.class));
        SERVICE_CONSULTAR_OS = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_OSCONSULT,true,false,DalbeTorOSConsult.class,false,DalbeTorOSConsult.class));
        SERVICE_TRANSACTION_CONSULT = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_TRANSACTION_CONSULT,true,false,DalbeTorTransactionConsult.class,false,DalbeTorTransactionConsult.class));
        SERVICE_CONSULT_PENDING_UPDATE = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_PENDENTE_UPDATE,true,false,Boolean.class,false,Object[].class));
        SERVICE_PASSWORD_CHANGE = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_SENHA_ALTERAR,true,false,ArrayList.class,false,ArrayList.class));
        SERVICE_IDENTIFY = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(SERVICO_NOME_IDENTIFY,true,false,String[].class,true,String[].class));
        SERVICE_DALBETOR_TRANSACAO = (VeSCommService)SERVICE_SERVER_GRUPO.add(new VeSCommService(DALBETOR_TRANSACAO,true,false,String.class,true,String.class));

        // The client service commands are lower-case verbs, so any parser that matches against
        // them must keep the same case.
        SERVICO_CLIENT_GRUPO = new Grupo("Serviços V&SPagueClient");
        SERVICO_CLIENT_ATUALIZAR = SERVICO_CLIENT_GRUPO.add("atualizar");
        SERVICO_CLIENT_ATIVAR = SERVICO_CLIENT_GRUPO.add("ativar");
        SERVICO_CLIENT_CONSULTAR = SERVICO_CLIENT_GRUPO.add("consultar");
        SERVICO_CLIENT_DESATIVAR = SERVICO_CLIENT_GRUPO.add("desativar");
        SERVICO_CLIENT_INICIAR = SERVICO_CLIENT_GRUPO.add("iniciar");
        SERVICO_CLIENT_FINALIZAR = SERVICO_CLIENT_GRUPO.add("finalizar");
        SERVICO_CLIENT_COLETAR = SERVICO_CLIENT_GRUPO.add("coletar");
        SERVICO_CLIENT_MOSTRAR = SERVICO_CLIENT_GRUPO.add("mostrar");
        SERVICO_CLIENT_PERGUNTAR = SERVICO_CLIENT_GRUPO.add("perguntar");
        SERVICO_CLIENT_EXECUTAR = SERVICO_CLIENT_GRUPO.add("executar");
        SERVICO_CLIENT_CONFIGURAR = SERVICO_CLIENT_GRUPO.add("configurar");

        // The assignment order here differs from the declaration order. The values are what
        // matter: confirmation success is 0, success without confirmation is 1, and invalid
        // sequence is 2.
        RETURN_CODE_SUCESS_CONFIRMATION = new VeSInteger(0L);
        RETURN_CODE_ERROR_INVALID_SEQUENCE = new VeSInteger(2L);
        RETURN_CODE_SUCESS_NOT_CONFIRMATION = new VeSInteger(1L);
        RETURN_CODE_ERROR_OPERATOR_CANCEL = new VeSInteger(3L);
        RETURN_CODE_ERROR_CLIENT_CANCEL = new VeSInteger(4L);
        RETURN_CODE_ERROR_INVALID_PARAMETERS = new VeSInteger(5L);
        RETURN_CODE_ERROR_CLIENT_TO_SERVER = new VeSInteger(6L);
        RETURN_CODE_ERROR_SERVER_TO_ACQUIRER = new VeSInteger(7L);
        RETURN_CODE_ERROR_TIMEOUT = new VeSInteger(8L);
        RETURN_CODE_ERROR_INDEFINED = new VeSInteger(9L);

        // SubGrupoAdd attaches a new group under TRANSACAO_TIPO_GRUPO and returns it, so the
        // client transaction types are nested inside the general transaction types instead of
        // living in a separate registry.
        TRANSACAO_TIPO_CLIENT_GRUPO = TRANSACAO_TIPO_GRUPO.SubGrupoAdd(new Grupo());
        TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Extrato");
        TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Extrato Transação");
        TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Manutenção Rede");
        TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Pendente");
        TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE_BACKGROUND = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Pendente Background");
        TRANSACAO_TIPO_ADMINISTRACAO_SENHA_ALTERAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Senha Alterar");
        TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_ATUALIZAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Client Atualizar");
        TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_ATIVAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Client Ativar");
        TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_DESATIVAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Client Desativar");
        TRANSACAO_TIPO_DIGITAL_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Digital Consultar");
        TRANSACAO_TIPO_DIGITAL_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Digital Pagar");
        TRANSACAO_TIPO_CARTAO_VENDER = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Vender");
        TRANSACAO_TIPO_CARTAO_MOEDA_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Moeda Consultar");
        TRANSACAO_TIPO_CARTAO_SACAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Sacar");
        TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Pré-autorização Solicitar");
        TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_ADICIONAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Pré-autorização Adicionar");
        TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_PESQUISAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Pré-autorização Pesquisar");
        TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Pré-autorização Capturar");
        TRANSACAO_TIPO_CARTAO_FATURA_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Fatura Pagar");
        TRANSACAO_TIPO_CHEQUE_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cheque Consultar");
        TRANSACAO_TIPO_CHEQUE_GARANTIR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cheque Garantir");
        TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Reimprimir");
        TRANSACAO_TIPO_CONTA_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Conta Pagar");
        TRANSACAO_TIPO_CONTA_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Conta Consultar");
        // Both deprecated names re-add a string that is already in the group, so
        // TRANSACAO_TIPO_CONTA_BOLETO_CONSULTAR equals TRANSACAO_TIPO_CONTA_CONSULTAR and
        // TRANSACAO_TIPO_CONTA_BOLETO_PAGAR equals TRANSACAO_TIPO_CONTA_PAGAR. How the group
        // treats the repeated element is decided by VeSGrupoEstatico.
        TRANSACAO_TIPO_CONTA_BOLETO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add(TRANSACAO_TIPO_CONTA_CONSULTAR);
        TRANSACAO_TIPO_CONTA_BOLETO_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add(TRANSACAO_TIPO_CONTA_PAGAR);
        TRANSACAO_TIPO_CONTA_BOLETO_GERAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Conta Boleto Gerar");
        TRANSACAO_TIPO_CONTA_CARNE_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Conta Carnê Pagar");
        TRANSACAO_TIPO_CARTAO_PAGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Pagar");
        TRANSACAO_TIPO_CARTAO_RECARREGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Recarregar");
        TRANSACAO_TIPO_CONTA_CARTAO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Conta Cartão Consultar");
        TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Consultar Endereço");
        TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Consultar Saldo");
        TRANSACAO_TIPO_CARTAO_CONSULTAR_EXTRATO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Consultar Extrato");
        TRANSACAO_TIPO_CARTAO_SENHA_TROCAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Senha Trocar");
        TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Consultar Financiado");
        TRANSACAO_TIPO_CARTAO_CONFIRMAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cartão Confirmar");
        TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Consultar");
        TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CANCELAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Cartão Cancelar");
        TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Cancelar");
        TRANSACAO_TIPO_ADMINISTRACAO_BOLETO_CANCELAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Boleto Cancelar");
        TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Manutenção Rede Consultar");
        TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Cartão Consultar");
        TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_RESGATAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Cartão Resgatar");
        TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_DESBLOQUEAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Cartão Desbloquear");
        TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Administração Manutenção Cartão");
        TRANSACAO_TIPO_CHEQUE_BLOQUEAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Cheque Bloquear");
        TRANSACAO_TIPO_TELEFONE_CONFIRMAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Telefone Confirmar");
        TRANSACAO_TIPO_TELEFONE_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Telefone Consultar");
        TRANSACAO_TIPO_TELEFONE_RECARREGAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Telefone Recarregar");
        TRANSACAO_TIPO_LOTE_PROCESSAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Lote Processar");
        TRANSACAO_TIPO_FIDELIDADE_CADASTRAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Cadastrar");
        TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Pontos Acumular");
        TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Pontos Estornar");
        TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Pontos Resgatar");
        TRANSACAO_TIPO_FIDELIDADE_PRODUTO_RESGATAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Produto Resgatar");
        TRANSACAO_TIPO_FIDELIDADE_PRODUTO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Produto Consultar");
        TRANSACAO_TIPO_FIDELIDADE_EXTRATO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Extrato Consultar");
        TRANSACAO_TIPO_FIDELIDADE_RELATORIO = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Relatório");
        TRANSACAO_TIPO_FIDELIDADE_SALDO_CONSULTAR = TRANSACAO_TIPO_CLIENT_GRUPO.add("Fidelidade Saldo Consultar");

        // Each entry mode maps to itself. The map is wrapped as unmodifiable, and
        // TRANSACAO_ENTRADA_GRUPO is assigned only after all seven puts.
        Map lo_mp_transacao_entrada = new HashMap();
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_CIRCUITO_INTEGRADO, TRANSACAO_ENTRADA_CIRCUITO_INTEGRADO);
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_CODIGO_BARRA, TRANSACAO_ENTRADA_CODIGO_BARRA);
        lo_mp_transacao_entrada.put(TRANSACAO_CARTAO_ENTRADA_CODIGO_BARRA, TRANSACAO_CARTAO_ENTRADA_CODIGO_BARRA);
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_DIGITADO, TRANSACAO_ENTRADA_DIGITADO);
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_MAGNETICO, TRANSACAO_ENTRADA_MAGNETICO);
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_OCR, TRANSACAO_ENTRADA_OCR);
        lo_mp_transacao_entrada.put(TRANSACAO_ENTRADA_CONTACTLESS, TRANSACAO_ENTRADA_CONTACTLESS);

        TRANSACAO_ENTRADA_GRUPO = Collections.unmodifiableMap(lo_mp_transacao_entrada);

        TRANSACAO_FINANCIADO_GRUPO = new Grupo();
        TRANSACAO_FINANCIADO_ADMINISTRADORA = TRANSACAO_FINANCIADO_GRUPO.add("Administradora");
        TRANSACAO_FINANCIADO_ESTABELECIMENTO = TRANSACAO_FINANCIADO_GRUPO.add("Estabelecimento");

        TRANSACAO_REDE_GRUPO = new Grupo();
        TRANSACAO_REDE_ADIQ = TRANSACAO_REDE_GRUPO.add("Adiq");
        TRANSACAO_REDE_ALGORIX = TRANSACAO_REDE_GRUPO.add("Algorix");
        TRANSACAO_REDE_AMEX = TRANSACAO_REDE_GRUPO.add("Amex");
        TRANSACAO_REDE_BANESCARD = TRANSACAO_REDE_GRUPO.add("Banescard");
        TRANSACAO_REDE_BANESE = TRANSACAO_REDE_GRUPO.add("Banese");
        TRANSACAO_REDE_BANESECARD = TRANSACAO_REDE_GRUPO.add("Banesecard");
        TRANSACAO_REDE_BANRISUL = TRANSACAO_REDE_GRUPO.add("Banrisul");
        TRANSACAO_REDE_BASECARD = TRANSACAO_REDE_GRUPO.add("Basecard");
        TRANSACAO_REDE_BIN = TRANSACAO_REDE_GRUPO.add("Bin");
        TRANSACAO_REDE_BRADESCO = TRANSACAO_REDE_GRUPO.add("Bradesco");
        TRANSACAO_REDE_BRASILCARD = TRANSACAO_REDE_GRUPO.add("Brasilcard");
        TRANSACAO_REDE_CIELO = TRANSACAO_REDE_GRUPO.add("Cielo");
        TRANSACAO_REDE_CREDISHOP = TRANSACAO_REDE_GRUPO.add("Credishop");
        TRANSACAO_REDE_CONVCARD = TRANSACAO_REDE_GRUPO.add("Convcard");
        TRANSACAO_REDE_COMUNIX = TRANSACAO_REDE_GRUPO.add("Comunix");
        TRANSACAO_REDE_DACASACARD = TRANSACAO_REDE_GRUPO.add("Dacasacard");
        TRANSACAO_REDE_EDENRED = TRANSACAO_REDE_GRUPO.add("Edenred");
        TRANSACAO_REDE_EDMCARD = TRANSACAO_REDE_GRUPO.add("Edmcard");
        TRANSACAO_REDE_DMCARD = TRANSACAO_REDE_GRUPO.add("Dmcard");
        TRANSACAO_REDE_DOTZ = TRANSACAO_REDE_GRUPO.add("Dotz");
        TRANSACAO_REDE_ELAVON = TRANSACAO_REDE_GRUPO.add("Elavon");
        TRANSACAO_REDE_EXTRACARD = TRANSACAO_REDE_GRUPO.add("Extracard");
        TRANSACAO_REDE_FCDLSC = TRANSACAO_REDE_GRUPO.add("Fcdlsc");
        TRANSACAO_REDE_FIRSTDATA = TRANSACAO_REDE_GRUPO.add("Firstdata");
        // This value is built from another constant plus the suffix "_Sipag", so renaming the base
        // network string also renames this one.
        TRANSACAO_REDE_FIRSTDATA_SIPAG = TRANSACAO_REDE_GRUPO.add(TRANSACAO_REDE_FIRSTDATA + "_Sipag");
        TRANSACAO_REDE_FTCCARDS = TRANSACAO_REDE_GRUPO.add("Ftccards");
        TRANSACAO_REDE_GETNET = TRANSACAO_REDE_GRUPO.add("Getnet");
        TRANSACAO_REDE_GETNETLAC = TRANSACAO_REDE_GRUPO.add("Getnetlac");
        TRANSACAO_REDE_GLOBALPAY = TRANSACAO_REDE_GRUPO.add("Globalpay");
        TRANSACAO_REDE_GWCEL = TRANSACAO_REDE_GRUPO.add("Gwcel");
        TRANSACAO_REDE_HIPERCARD = TRANSACAO_REDE_GRUPO.add("Hipercard");
        TRANSACAO_REDE_NEUS = TRANSACAO_REDE_GRUPO.add("Neus");
        TRANSACAO_REDE_ORGCARD = TRANSACAO_REDE_GRUPO.add("Orgcard");
        TRANSACAO_REDE_PAGSEGURO = TRANSACAO_REDE_GRUPO.add("Pagseguro");
        TRANSACAO_REDE_PAYTRUE = TRANSACAO_REDE_GRUPO.add("Paytrue");
        TRANSACAO_REDE_PERSONALCARD = TRANSACAO_REDE_GRUPO.add("Personalcard");
        TRANSACAO_REDE_PLENOCARD = TRANSACAO_REDE_GRUPO.add("Plenocard");
        TRANSACAO_REDE_POLICARD = TRANSACAO_REDE_GRUPO.add("Policard");
        TRANSACAO_REDE_PORTALCARD = TRANSACAO_REDE_GRUPO.add("Portalcard");
        TRANSACAO_REDE_REDECARD = TRANSACAO_REDE_GRUPO.add("Redecard");
        TRANSACAO_REDE_REDETREL = TRANSACAO_REDE_GRUPO.add("Redetrel");
        TRANSACAO_REDE_RV = TRANSACAO_REDE_GRUPO.add("Rv");
        TRANSACAO_REDE_SAFRAPAY = TRANSACAO_REDE_GRUPO.add("Safrapay");
        TRANSACAO_REDE_SANTANDER = TRANSACAO_REDE_GRUPO.add("Santander");
        TRANSACAO_REDE_SCCARD = TRANSACAO_REDE_GRUPO.add("Sccard");
        TRANSACAO_REDE_SERASA = TRANSACAO_REDE_GRUPO.add("Serasa");
        TRANSACAO_REDE_SENFF = TRANSACAO_REDE_GRUPO.add("Senff");
        TRANSACAO_REDE_SHIPAY = TRANSACAO_REDE_GRUPO.add("Shipay");
        TRANSACAO_REDE_SICREDI = TRANSACAO_REDE_GRUPO.add("Sicredi");
        TRANSACAO_REDE_SIMCRED = TRANSACAO_REDE_GRUPO.add("Simcred");
        TRANSACAO_REDE_SIPAG = TRANSACAO_REDE_GRUPO.add("Sipag");
        TRANSACAO_REDE_SOFTNEX = TRANSACAO_REDE_GRUPO.add("Softnex");
        TRANSACAO_REDE_SOROCRED = TRANSACAO_REDE_GRUPO.add("Sorocred");
        TRANSACAO_REDE_STONE = TRANSACAO_REDE_GRUPO.add("Stone");
        TRANSACAO_REDE_TECBAN = TRANSACAO_REDE_GRUPO.add("Tecban");
        TRANSACAO_REDE_TELENET = TRANSACAO_REDE_GRUPO.add("Telenet");
        TRANSACAO_REDE_TENDENCIA = TRANSACAO_REDE_GRUPO.add("Tendencia");
        TRANSACAO_REDE_TRENDCARD = TRANSACAO_REDE_GRUPO.add("Trendcard");
        TRANSACAO_REDE_TRICARD = TRANSACAO_REDE_GRUPO.add("Tricard");
        TRANSACAO_REDE_USEREDE = TRANSACAO_REDE_GRUPO.add("Userede");
        TRANSACAO_REDE_VALECARD = TRANSACAO_REDE_GRUPO.add("Valecard");
        TRANSACAO_REDE_VALECONCARD = TRANSACAO_REDE_GRUPO.add("Valeconcard");
        TRANSACAO_REDE_VERO = TRANSACAO_REDE_GRUPO.add("Vero");

        TRANSACAO_BANDEIRA_GRUPO = new Grupo();
        TRANSACAO_BANDEIRA_SODEXO = TRANSACAO_BANDEIRA_GRUPO.add("Sodexo");

        TRANSACAO_VALOR_TIPO_GRUPO = new Grupo();
        TRANSACAO_VALOR_TIPO_CARTAO = TRANSACAO_VALOR_TIPO_GRUPO.add("Cartão");
        TRANSACAO_VALOR_TIPO_CARTAO_CREDITO = TRANSACAO_VALOR_TIPO_GRUPO.add("Cartão Crédito");
        TRANSACAO_VALOR_TIPO_CARTAO_DEBITO = TRANSACAO_VALOR_TIPO_GRUPO.add("Cartão Débito");
        TRANSACAO_VALOR_TIPO_CHEQUE = TRANSACAO_VALOR_TIPO_GRUPO.add("Cheque");
        TRANSACAO_VALOR_TIPO_DINHEIRO = TRANSACAO_VALOR_TIPO_GRUPO.add("Dinheiro");

        // These int groups use Integer.valueOf on the constants declared above. The two
        // application cryptograph values are 0 and 1, and the cryptograph modes are 0 to 4.
        APPLICATION_CRYPTOGRAPH_GRUPO = new Grupo();
        APPLICATION_CRYPTOGRAPH_GRUPO.add(Integer.valueOf(APPLICATION_CRYPTOGRAPH_PASSWORD));
        APPLICATION_CRYPTOGRAPH_GRUPO.add(Integer.valueOf(APPLICATION_CRYPTOGRAPH_DATA));

        CRYPTOGRAPH_MODE_GRUPO = new Grupo();
        CRYPTOGRAPH_MODE_GRUPO.add(Integer.valueOf(CRYPTOGRAPH_MODE_MASTERKEY_DES));
        CRYPTOGRAPH_MODE_GRUPO.add(Integer.valueOf(CRYPTOGRAPH_MODE_MASTERKEY_3DES));
        CRYPTOGRAPH_MODE_GRUPO.add(Integer.valueOf(CRYPTOGRAPH_MODE_DUKPT_DES));
        CRYPTOGRAPH_MODE_GRUPO.add(Integer.valueOf(CRYPTOGRAPH_MODE_DUKPT_3DES));
        CRYPTOGRAPH_MODE_GRUPO.add(Integer.valueOf(CRYPTOGRAPH_MODE_NEWDES));

        RELATORIO_TIPO_GRUPO = new Grupo();
        RELATORIO_TIPO_RESUMIDO = RELATORIO_TIPO_GRUPO.add("Resumido");
        RELATORIO_TIPO_DETALHADO = RELATORIO_TIPO_GRUPO.add("Detalhado");
        RELATORIO_TIPO_DETALHADO_NOVO = RELATORIO_TIPO_GRUPO.add("Detalhado Novo");
        RELATORIO_BANDEIRA = RELATORIO_TIPO_GRUPO.add("Bandeira");
        RELATORIO_TIPO_TRANSACAO = RELATORIO_TIPO_GRUPO.add("Transação");

        TRANSACAO_PENDENTE_GRUPO = new Grupo();
        TRANSACAO_PENDENTE_ALERTAR = TRANSACAO_PENDENTE_GRUPO.add("Alertar");
        TRANSACAO_PENDENTE_BLOQUEAR = TRANSACAO_PENDENTE_GRUPO.add("Bloquear");

        TIPO_IDENTIFICACAO_GRUPO = new Grupo();
        TIPO_IDENTIFICACAO_CNPJ = TIPO_IDENTIFICACAO_GRUPO.add("CNPJ");
        TIPO_IDENTIFICACAO_CPF = TIPO_IDENTIFICACAO_GRUPO.add("CPF");
        TIPO_IDENTIFICACAO_TOKEN = TIPO_IDENTIFICACAO_GRUPO.add("Token");

        COMPROVANTE_GRUPO = new Grupo();
        COMPROVANTE_VIA_1 = COMPROVANTE_GRUPO.add("Via 1");
        COMPROVANTE_VIA_2 = COMPROVANTE_GRUPO.add("Via 2");
        COMPROVANTE_RESUMIDO = COMPROVANTE_GRUPO.add("Resumido");

        TIPO_CARTAO_CONTACTLESS_GRUPO = new Grupo();
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(Integer.valueOf(TIPO_CARTAO_CONTACTLESS_UNSUPORTED));
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(Integer.valueOf(TIPO_CARTAO_CONTACTLESS_VISAMSD));
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(Integer.valueOf(TIPO_CARTAO_CONTACTLESS_VISAQVSDC));
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(Integer.valueOf(TIPO_CARTAO_CONTACTLESS_PAYPASSMAGSTRIPE));
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(Integer.valueOf(TIPO_CARTAO_CONTACTLESS_PAYPASSMCHIP));
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(Integer.valueOf(TIPO_CARTAO_CONTACTLESS_EXPRESSPAYMAGSTRIPE));
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(Integer.valueOf(TIPO_CARTAO_CONTACTLESS_EXPRESSPAYEMV));
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(Integer.valueOf(TIPO_CARTAO_CONTACTLESS_PURE));
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(Integer.valueOf(TIPO_CARTAO_CONTACTLESS_DISCOVERDPASSEMV));
        TIPO_CARTAO_CONTACTLESS_GRUPO.add(Integer.valueOf(TIPO_CARTAO_CONTACTLESS_DISCOVERYDPASEMV));

        TIPO_MASCARA_CAMPO_GRUPO = new Grupo();
        TIPO_MASCARA_CAMPO_GRUPO.add(Integer.valueOf(TIPO_MASCARA_ALFANUMERICO));
        TIPO_MASCARA_CAMPO_GRUPO.add(Integer.valueOf(TIPO_MASCARA_DATA));
        TIPO_MASCARA_CAMPO_GRUPO.add(Integer.valueOf(TIPO_MASCARA_VALOR));
        TIPO_MASCARA_CAMPO_GRUPO.add(Integer.valueOf(TIPO_MASCARA_CPF));
        TIPO_MASCARA_CAMPO_GRUPO.add(Integer.valueOf(TIPO_MASCARA_TELEFONE));
        TIPO_MASCARA_CAMPO_GRUPO.add(Integer.valueOf(TIPO_MASCARA_MASCARADO));
        TIPO_MASCARA_CAMPO_GRUPO.add(Integer.valueOf(TIPO_MASCARA_NUMERICO));
        TIPO_MASCARA_CAMPO_GRUPO.add(Integer.valueOf(TIPO_MASCARA_CNPJ));
        TIPO_MASCARA_CAMPO_GRUPO.add(Integer.valueOf(TIPO_MASCARA_CODIGO_BARRAS));

        TIPO_PRODUTO_SERVICO = new Grupo();
        TIPO_PRODUTO_SERVICO.add(Integer.valueOf(TIPO_PRODUTO_SERVICO_AUTO));
        TIPO_PRODUTO_SERVICO.add(Integer.valueOf(TIPO_PRODUTO_SERVICO_INFORMACAO_ADICIONAL_AUTO));
        TIPO_PRODUTO_SERVICO.add(Integer.valueOf(TIPO_PRODUTO_SERVICO_LOJISTA));
        TIPO_PRODUTO_SERVICO.add(Integer.valueOf(TIPO_PRODUTO_SERVICO_INFORMACAO_ADICIONAL));
        TIPO_PRODUTO_SERVICO.add(Integer.valueOf(TIPO_PRODUTO_SERVICO_TIPO_TRANSACAO));

        TIPO_CONTA_GRUPO = new Grupo();
        TIPO_CONTA_GRUPO.add(TIPO_CONTA_TITULO);
        TIPO_CONTA_GRUPO.add(TIPO_CONTA_ARRECADACAO);

        // The two extended AID strings are added in this order. The list stays mutable, so the
        // order holds only until some caller changes it.
        AID_ESTENDIDO_MASTERCARD = new ArrayList<String>();
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07613");
        AID_ESTENDIDO_MASTERCARD.add("A0000000041010D07612");
    }

    public static final DalbeTorConfiguracaoData FileToConfiguration(File ao_file,boolean ab_inflat) throws VBIFile.VBIFileFileNotFoundException,VBIFile.VBIFileInputOutputException,ClassNotFoundException {
        // The file is read through its path by VBIFile.FileToObject, with ab_inflat passed
        // straight through. The result is cast, so a file holding any other type fails with
        // ClassCastException.
        return((DalbeTorConfiguracaoData)VBIFile.FileToObject(ao_file.getPath(),ab_inflat));
    }
    
    public static final void ConfigurationToFile(String as_filename,DalbeTorConfiguracaoData ao_cf_dalbetor,boolean ab_deflat) throws VBIFile.VBIFileFileNotFoundException,VBIFile.VBIFileInputOutputException {
        // The existing file is deleted before it is written. If ObjectToFile then fails, no
        // configuration remains at that path.
        VBIFile.FileDelete(as_filename);      
        VBIFile.ObjectToFile(as_filename,ao_cf_dalbetor,ab_deflat);
    }

    private static final byte[] TransactionEncriptKeyGet(DalbeTorTransacao ao_transaction) throws VBISecurityException {
        // The key is derived, not stored. The hash codes of the establishment and store strings
        // are turned into hex and concatenated, and the SHA-1 digest of those bytes, which is 20
        // bytes long, is cut to 16 bytes. A negative int hash is widened to long, so it gives 16
        // hex digits, for example -1 gives "ffffffffffffffff".
        return((byte[])VeSUtil.ArrayTruncate(VBISecurity.SHA1Compute((Long.toHexString(ao_transaction.is_estabelecimento.hashCode()) + Long.toHexString(ao_transaction.is_loja.hashCode())).getBytes()),0,16));
    }

    private static final byte[] UserPasswordValidate(String as_mail_user,String as_mail_password) throws VBISecurityException {
        // Both arguments must be non-null, or a VBISecurityException is thrown. After the check,
        // only the user name's bytes feed the SHA-1 digest, which is cut to 16 bytes.
        if((as_mail_user == null) || (as_mail_password == null)) {
            throw new VBISecurityException("Username and password must be provided");
        }
        return((byte[])VeSUtil.ArrayTruncate(VBISecurity.SHA1Compute(as_mail_user.getBytes()),0,16));
    }

    public static final byte[] TransactionEncriptBuffer(byte[] ah_key,byte[] ah_buffer) throws DalbeTorException {
        // A null buffer returns null without encrypting anything. Any failure from
        // VBISecurity.AESEncrypt is wrapped in a DalbeTorException with code 2.
        byte[] lh_buffer = null;
        try {
            if(ah_buffer != null) {
                lh_buffer = VBISecurity.AESEncrypt(ah_key,ah_buffer);
            }
        } catch(Exception ex) {
            throw new DalbeTorException("Problema desconhecido ao tentar criptografar a transação",ex,2);
        }
        return(lh_buffer);
    }

    public static final void TransactionEncript(DalbeTorTransacao ao_transaction) throws DalbeTorException {
        byte[] lh_temp;
        // The transaction is changed in place: each card field that is present is replaced by its
        // encrypted form. A transaction without card data is left untouched, though the key is
        // still computed.
        DalbeTorTransacao.TransacaoCartao lo_cartao = ao_transaction.TransacaoCartaoGet();
        try {
            // The key comes from the establishment and store of this same transaction, so
            // decrypting needs those two values unchanged.
            byte[] lh_key = TransactionEncriptKeyGet(ao_transaction);
            // Every field is encrypted the same way. A buffer is built with one length byte
            // followed by the field's bytes, and then passed to TransactionEncriptBuffer. For
            // example, a 16-digit number becomes 17 bytes, the first one holding 16.
            if(lo_cartao != null) {
                if(lo_cartao.is_cartao_numero != null) {
                    // The length prefix counts characters, and getBytes supplies the copied bytes.
                    // The copy fills the buffer exactly only when each character encodes to one
                    // byte, as digits do. The prefix is a single byte, so lengths above 127 read
                    // back as negative and lengths above 255 wrap.
                    lh_temp = new byte[lo_cartao.is_cartao_numero.length()+1];
                    lh_temp[0] = (byte)lo_cartao.is_cartao_numero.length();
                    System.arraycopy(lo_cartao.is_cartao_numero.getBytes(),0,lh_temp,1,lo_cartao.is_cartao_numero.length());
                    // String fields hold the ciphertext as hex text from VeSUtil.ByteToHexa. The
                    // byte-array fields below keep the raw ciphertext bytes.
                    lo_cartao.is_cartao_numero = VeSUtil.ByteToHexa(TransactionEncriptBuffer(lh_key,lh_temp));
                }
                if(lo_cartao.is_cvv2 != null) {
                    lh_temp = new byte[lo_cartao.is_cvv2.length()+1];
                    lh_temp[0] = (byte)lo_cartao.is_cvv2.length();
                    System.arraycopy(lo_cartao.is_cvv2.getBytes(),0,lh_temp,1,lo_cartao.is_cvv2.length());
                    lo_cartao.is_cvv2 = VeSUtil.ByteToHexa(TransactionEncriptBuffer(lh_key,lh_temp));
                }
                // The byte-array fields, the number, both tracks and the security code, follow the
                // same length-prefix layout. They are stored back as encrypted bytes without hex
                // conversion.
                if(lo_cartao.ih_cartao_numero != null) {
                    lh_temp = new byte[lo_cartao.ih_cartao_numero.length + 1];
                    lh_temp[0] = (byte)lo_cartao.ih_cartao_numero.length;
                    System.arraycopy(lo_cartao.ih_cartao_numero,0,lh_temp,1,lo_cartao.ih_cartao_numero.length);
                    lo_cartao.ih_cartao_numero = TransactionEncriptBuffer(lh_key,lh_temp);
                }
                if(lo_cartao.ih_cartao_trilha1 != null) {
                    lh_temp = new byte[lo_cartao.ih_cartao_trilha1.length + 1];
                    lh_temp[0] = (byte)lo_cartao.ih_cartao_trilha1.length;
                    System.arraycopy(lo_cartao.ih_cartao_trilha1,0,lh_temp,1,lo_cartao.ih_cartao_trilha1.length);
                    lo_cartao.ih_cartao_trilha1 = TransactionEncriptBuffer(lh_key,lh_temp);
                }
                if(lo_cartao.ih_cartao_trilha2 != null) {
                    lh_temp = new byte[lo_cartao.ih_cartao_trilha2.length + 1];
                    lh_temp[0] = (byte)lo_cartao.ih_cartao_trilha2.length;
                    System.arraycopy(lo_cartao.ih_cartao_trilha2,0,lh_temp,1,lo_cartao.ih_cartao_trilha2.length);
                    lo_cartao.ih_cartao_trilha2 = TransactionEncriptBuffer(lh_key,lh_temp);
                }
                if(lo_cartao.ih_codigo_seguranca != null) {
                    lh_temp = new byte[lo_cartao.ih_codigo_seguranca.length + 1];
                    lh_temp[0] = (byte)lo_cartao.ih_codigo_seguranca.length;
                    System.arraycopy(lo_cartao.ih_codigo_seguranca,0,lh_temp,1,lo_cartao.ih_codigo_seguranca.length);
                    lo_cartao.ih_codigo_seguranca = TransactionEncriptBuffer(lh_key,lh_temp);
                }
            }
        } catch(Exception ex) {
            // Any exception inside the loop, including one already wrapped by
            // TransactionEncriptBuffer, is wrapped again with code 2. Fields already replaced
            // before the failure stay encrypted.
            throw new DalbeTorException("Falha ao tentar criptografar a transação",ex,2);
        }
    }

    public static final String ComprovanteExibir(String as_comprovante) {
        String ls_cartao_numero = null;
        // The card number is the text that VeSString.Substring returns between the <CNC> and
        // </CNC> tags. When the receipt has no such pair, ls_cartao_numero stays null and the
        // receipt is returned unchanged.
        ls_cartao_numero = VeSString.Substring(as_comprovante,"<" + CARTAO_NUMERO_COMPROVANTE + ">",1,"</" + CARTAO_NUMERO_COMPROVANTE + ">",1);
        if(ls_cartao_numero != null) {
            // The whole tagged block, tags included, is replaced by 19 asterisks, whatever the
            // number's length. For example, "Cartão <CNC>1234</CNC>" becomes "Cartão
            // *******************".
            as_comprovante = VeSString.Replace(as_comprovante,"<"+CARTAO_NUMERO_COMPROVANTE+">" + ls_cartao_numero + "</" + CARTAO_NUMERO_COMPROVANTE + ">","*******************");
        }
        return(as_comprovante);
    }

     public static final String CartaoNumeroEditar(String as_cartao_numero,int an_inicial,int an_final,char as_char) {
        StringBuilder ls_mascara_final = new StringBuilder();
        // Each of the 20 mask positions is tested. A letter is kept unless its 1-based position
        // falls between an_inicial and an_final, inclusive.
        for(int ln_1=0;ln_1<MASK_DEFAULT.length();ln_1++) {
            // For an_inicial 7 and an_final 12, indexes 6 to 11, the letters G to L, are dropped.
            // The mask becomes "ABCDEFMNOPQRST", keeping the first six and last eight positions
            // and hiding the middle ones.
            if((ln_1 < an_inicial-1) || (ln_1 >= an_final)) {
                ls_mascara_final.append(MASK_DEFAULT.charAt(ln_1));
            }
        }
        // The trimmed letter mask, the 20-character '#' edit mask and the replacement character go
        // to the overload that takes a mask string, which produces the edited number.
        return(CartaoNumeroEditar(as_cartao_numero,ls_mascara_final.toString(),EDIT_MASK_DEFAULT,as_char));
    }

    public static final String CartaoMascaraFormatarGet(String as_mascara,String as_numero_cartao, String as_caracter_remover) {
        String ls_mascara_formatada = as_mascara;
        // The length difference is the number of mask characters to drop. For example, a
        // 19-character mask and a 16-digit number give 3.
        int ln_eliminar_interroga = as_mascara.length() - as_numero_cartao.length();
        // ls_ajuste is meant to be a run of ln_eliminar_interroga copies of as_caracter_remover,
        // built by VeSString.Align from an empty string. With a difference of 3 and "?", it would
        // be "???".
        String ls_ajuste = VeSString.Align("",ln_eliminar_interroga,1, as_caracter_remover);

        // Only the first occurrence of the run is cut out. For example, "####??????####" with a
        // cut of "???" becomes "####???####". If the run is not found, the mask comes back as
        // given.
        if(as_mascara.indexOf(ls_ajuste) >= 0) {
            ls_mascara_formatada = as_mascara.substring(0,as_mascara.indexOf(ls_ajuste)) + as_mascara.substring(as_mascara.indexOf(ls_ajuste) + ln_eliminar_interroga);
        }
        return ls_mascara_formatada;
    }

    /**
     * TransacaoVendedor turns flat vendor lines into a tree: vendors contain subvendors, and
     * subvendors contain items. Instances are built only through the constructor, which parses at
     * once, and the lists it creates are returned directly by the getters.
     */
    public static final class TransacaoVendedor {
        /**
         * Lista de todos vendedores da transação
         */
        private List<Vendedor> io_lst_vendedor;

        /**
         * Subclasse de apoio para desmontar DalbeTorTransacoes DalbeTorTransacaoVendedor
         * @param as_transacao_vendedor [TRANSACAO_VENDEDOR]; [TRANSACAO_VENDEDOR_VENDA_CODIGO]; [TRANSACAO_VENDEDOR_PAGAMENTO_CODIGO]; [TRANSACAO_VENDEDOR_TRANSACAO_CODIGO];
         *                                  [TRANSACAO_VENDEDOR_SUBVENDEDOR]; [TRANSACAO_VENDEDOR_PRODUTO]; [TRANSACAO_VENDEDOR_DESCRICAO]; [TRANSACAO_VENDEDOR_VALOR];
         *                                  [TRANSACAO_VENDEDOR_JUROS_VALOR]; [TRANSACAO_VENDEDOR_JUROS_PERCENTUAL]; [TRANSACAO_VENDEDOR_TAXA_VALOR]; [TRANSACAO_VENDEDOR_TAXA_PERCENTUAL]
         */
        public TransacaoVendedor(String[] as_transacao_vendedor) {
            // Parsing happens in the constructor, so a malformed line, such as one with fewer than
            // 12 fields or a non-numeric value, fails object creation. A null array makes the
            // for-each loop throw NullPointerException.
            TagDesmontar(as_transacao_vendedor);
        }
        /**
         * Desmonta as linhas de vendedor em uma lista de vendedores, subvendedores e itens.
         * @param as_transacao_vendedor Linhas de vendedor separadas por ';'
         */
        private final void TagDesmontar(String[] as_transacao_vendedor) {
            Vendedor lo_vendedor;
            Subvendedor lo_subvendedor;
            SubvendedorItem lo_item;
            // The vendor list is recreated on every parse, so the object holds exactly the vendors
            // of the array it was built from.
            io_lst_vendedor = new ArrayList<Vendedor>();

            for(String ls_transacao_vendedor : as_transacao_vendedor) {
                // Fields are split on ';' and trimmed one by one. Every line must have at least 12
                // fields, because positions up to TRANSACAO_VENDEDOR_TAXA_PERCENTUAL (11) are
                // read.
                String[] ls_vendedor_informacao = VeSString.Split(ls_transacao_vendedor,';');
                lo_vendedor = new Vendedor();
                lo_vendedor.is_vendedor = ls_vendedor_informacao[TRANSACAO_VENDEDOR].trim();
                lo_vendedor.is_venda_codigo = ls_vendedor_informacao[TRANSACAO_VENDEDOR_VENDA_CODIGO].trim();
                lo_vendedor.is_pagamento_codigo = ls_vendedor_informacao[TRANSACAO_VENDEDOR_PAGAMENTO_CODIGO].trim();
                lo_vendedor.is_transacao_codigo = ls_vendedor_informacao[TRANSACAO_VENDEDOR_TRANSACAO_CODIGO].trim();
                // Lines with the same vendor code merge into one Vendedor. Only the first such
                // line sets its venda, pagamento and transacao codes; later lines' codes are
                // dropped when the existing vendor replaces lo_vendedor.
                if(VendedorGet(lo_vendedor.is_vendedor) == null) {
                    lo_vendedor.io_lst_subvendedor = new ArrayList<Subvendedor>();
                    io_lst_vendedor.add(lo_vendedor);
                } else {
                    // The new Vendedor built for this line is discarded here. Its subvendor list
                    // was never created, so all further work must go through the vendor already in
                    // the list.
                    lo_vendedor = VendedorGet(lo_vendedor.is_vendedor);
                }

                lo_subvendedor = new Subvendedor();
                lo_subvendedor.is_subvendedor = ls_vendedor_informacao[TRANSACAO_VENDEDOR_SUBVENDEDOR].trim();
                // Subvendors are matched by trimmed name within their own vendor only, so the same
                // name under two vendors gives two separate Subvendedor objects.
                if(lo_vendedor.SubvendedorGet(lo_subvendedor.is_subvendedor) == null) {
                    lo_vendedor.io_lst_subvendedor.add(lo_subvendedor);
                } else {
                    lo_subvendedor = lo_vendedor.SubvendedorGet(lo_subvendedor.is_subvendedor);
                }
                // The item list is created lazily on the first item, because a Subvendedor found
                // by name already has its list.
                if(lo_subvendedor.io_lst_itens == null) {
                    lo_subvendedor.io_lst_itens = new ArrayList<SubvendedorItem>();
                }

                lo_item = new SubvendedorItem();
                lo_item.is_produto = ls_vendedor_informacao[TRANSACAO_VENDEDOR_PRODUTO].trim();
                lo_item.is_descricao = ls_vendedor_informacao[TRANSACAO_VENDEDOR_DESCRICAO].trim();
                // Each VeSDecimal is parsed from the trimmed field text, and a non-numeric field
                // fails inside the VeSDecimal constructor.
                lo_item.in_valor = new VeSDecimal(ls_vendedor_informacao[TRANSACAO_VENDEDOR_VALOR].trim());
                lo_item.in_taxa_valor = new VeSDecimal(ls_vendedor_informacao[TRANSACAO_VENDEDOR_TAXA_VALOR].trim());
                lo_item.in_taxa_percentual = new VeSDecimal(ls_vendedor_informacao[TRANSACAO_VENDEDOR_TAXA_PERCENTUAL].trim());
                // The sum adds the value, the fee value and the fee percentage as plain numbers.
                // For example, "V1;100;P1;T1;S1;prod;desc;10.00;0;0;0.50;2" gives 10.00 + 0.50 + 2
                // = 12.50. It is reassigned for every item, so after parsing it holds the sum for
                // the subvendor's last item.
                lo_subvendedor.in_valor_correspondente = lo_item.in_valor.add(lo_item.in_taxa_valor).add(lo_item.in_taxa_percentual);
                lo_subvendedor.io_lst_itens.add(lo_item);
            }
        }


        /**
         * Retorna o objeto vendedor procurado pelo código. Caso não encontre, retorna null
         * @param as_vendedor É o código do vendedor
         */
        public final Vendedor VendedorGet(String as_vendedor) {
            // The scan runs through the whole list without stopping early, so with duplicates the
            // last match would win. A null code matches nothing and returns null, because
            // equals(null) is false.
            Vendedor lo_vendedor = null;
            for(int ln_1 = 0;ln_1 < io_lst_vendedor.size();ln_1++) {
                if(io_lst_vendedor.get(ln_1).is_vendedor.equals(as_vendedor)) {
                    lo_vendedor = io_lst_vendedor.get(ln_1);
                }
            }
            return lo_vendedor;
        }

        /**
         * Retorna lista de vendedores
         */
        public final List<Vendedor> VendedoresGet() {
            return(io_lst_vendedor);
        }
        
        /**
         * Vendedor is a non-static inner class, so its instances are tied to the TransacaoVendedor
         * that created them. Its fields are set only by TagDesmontar.
         */
        public class Vendedor {
            /**
             * is_vendedor Código do responsável pelo negócio atrelado a este valor
             * is_venda_codigo Código referência da venda
             * is_pagamento_codigo Código referência para cálculo do desconto relativo aos custos de pagamento das transações
             * is_transacao_codigo Código referência para cálculo do desconto relativo aos custos da transação
             * io_lst_subvendedor Lista de subvendedores
             */
            private String is_vendedor;
            /**
             * The three reference codes come from the first line seen for this vendor code. Later
             * lines with the same vendor code do not overwrite them.
             */
            private String is_venda_codigo;
            private String is_pagamento_codigo;
            private String is_transacao_codigo;
            private List<Subvendedor> io_lst_subvendedor;

            /**
             * Método toString
             */
            @Override
            public String toString(){
                return is_vendedor;
            }

            /**
             * Retorna o nome do vendedor
             */
            public final String VendedorGet() {
                return is_vendedor;
            }
            
            /**
             * Retorna lista de subvendedores
             */
            public final List<Subvendedor> SubvendedorGet() {
                return io_lst_subvendedor;
            }

            /**
             * Retorna o objeto subvendedor procurado pelo nome. Caso não encontre, retorna null
             * @param as_subvendedor É o nome do subvendedor
             */
            public final Subvendedor SubvendedorGet(String as_subvendedor) {
                // Each pass through the loop calls SubvendedorGet() to reach the same list. As
                // with VendedorGet, the last matching name is returned, and null when none
                // matches.
                Subvendedor lo_subvendedor = null;
                for(int ln_1 = 0;ln_1 < SubvendedorGet().size();ln_1++) {
                    if(SubvendedorGet().get(ln_1).is_subvendedor.equals(as_subvendedor)) {
                        lo_subvendedor = SubvendedorGet().get(ln_1);
                    }
                }
                return lo_subvendedor;
            }

            /**
             * Retorna o código da venda do vendedor
             */
            public String CodigoVendaGet() {
                return is_venda_codigo;
            }

            /**
             * Retorna o codigo referência para calculo do desconto relativo aos custos de pagamento das transações se refere a sua venda
             */
            public String CodigoPagamentoGet() {
                return is_pagamento_codigo;
            }

            /**
             * Retorna o codigo referência para calculo do desconto relativo aos custos da transação se refere a sua venda
             */
            public final String TransacaoCodigoGet() {
                return is_transacao_codigo;
            }
        }

        /**
         * A Subvendedor is built only by TagDesmontar, and its name is the key used to merge lines
         * under one vendor.
         */
        public class Subvendedor {
            /**
             * is_subvendedor Apelido/responsável do subvendedor
             * in_valor_correspondente Valor em decimal equivalente ao próprio subvendedor
             * io_lst_itens Lista com todos os itens do subvendedor
             */
            private String is_subvendedor;
            /**
             * in_valor_correspondente stays null until the first item is parsed. After parsing it
             * reflects the most recently parsed item, not a running total.
             */
            private VeSDecimal in_valor_correspondente;
            private List<TransacaoVendedor.SubvendedorItem> io_lst_itens;

            /**
             * Retorna o nome do subvendedor
             */
            public final String SubvendedorGet() {
                return is_subvendedor;
            }

            /**
             * Retorna o valor correspondente referente ao vendedor
             */
            public final VeSDecimal ValorCoorespondenteGet() {
                return in_valor_correspondente;
            }

            /**
             * Método toString
             */
            @Override
            public String toString() {
                return SubvendedorGet();
            }

            /**
             * Método para retornar a lista de itens do subvendedor
             */
            public final List<TransacaoVendedor.SubvendedorItem> SubvendedorItem() {
                return io_lst_itens;
            }
        }

        /**
         * SubvendedorItem keeps one parsed line's product data. The interest fields of the line
         * are not carried into the item.
         */
        public class SubvendedorItem {
            /**
             * is_produto Código do produto do item
             * is_descricao Descrição do item
             * in_valor Valor em decimal do item
             * in_taxa_valor Taxa em valor decimal do item
             * in_taxa_percentual Taxa percentual em decimal do item
             */
            private String is_produto;
            private String is_descricao;
            private VeSDecimal in_valor;
            private VeSDecimal in_taxa_valor;
            private VeSDecimal in_taxa_percentual;

            /**
             * Retorna o produto atrelado ao item
             */
            public final String ProdutoGet() {
                return is_produto;
            }

            /**
             * Retorna a descrição do produto atrelado ao item
             */
            public final String DescricaoGet() {
                return is_descricao;
            }

            /**
             * Retorna o valor decimal da compra do item
             */
            public final VeSDecimal ValorGet() {
                return in_valor;
            }

            /**
             * Retorna o valor decimal da taxa do item
             */
            public final VeSDecimal TaxaValorGet() {
                return in_taxa_valor;
            }
            
            /**
             * Retorna o valor percentual decimal da taxa do item
             */
            public final VeSDecimal TaxaPercentualGet() {
                return in_taxa_percentual;
            }
        }
    }

    public static final String XmlVariableGet(String as_xml,Class ao_class,String as_variable) {
        String ls_conteudo = null;

        // A null class is rejected with IllegalArgumentException. A null as_xml, by contrast,
        // fails with NullPointerException at the first indexOf.
        if(ao_class == null) {
            throw new IllegalArgumentException("A estrutura (classe) da variável é obrigatória");
        }

        // ln_start points just past the opening tag named after the class's simple name, and
        // ln_end points at its closing tag. Only the first occurrence of each is used.
        int ln_start = as_xml.indexOf(new StringBuilder("<").append(ao_class.getSimpleName()).append(">").toString()) + new StringBuilder("<").append(ao_class.getSimpleName()).append(">").toString().length();
        int ln_end = as_xml.indexOf(new StringBuilder("</").append(ao_class.getSimpleName()).append(">").toString());

        if(ln_start >= 0 && ln_end >= 0) {
            // The variable's tags are searched inside the class block only, so a tag of the same
            // name outside that block is ignored. Both positions are relative to ln_start.
            int ln_variable_start = as_xml.substring(ln_start,ln_end).indexOf(new StringBuilder("<").append(as_variable).append(">").toString());
            int ln_variable_end = as_xml.substring(ln_start,ln_end).indexOf(new StringBuilder("</").append(as_variable).append(">").toString());
            if(ln_variable_start >= 0) {
                // For example, "<Foo><bar>7</bar></Foo>" with class Foo and variable "bar" gives a
                // block from 5 to 17. The variable's tags sit at 0 and 6 within it, so the result
                // is substring(10, 11), which is "7". If the variable's opening tag is missing,
                // the result is null.
                ln_end = ln_start + ln_variable_end;
                ln_start += ln_variable_start + new StringBuilder("<").append(as_variable).append(">").toString().length();
                ls_conteudo = as_xml.substring(ln_start,ln_end);
            }
        }
        return ls_conteudo;
    }
    
    public static final DalbeTorValorLojaBitsConfiguracao.Fluxo[] FluxosGerar(VeSXmlElement ao_fluxo_element) {
        // An empty array is the result when the element is null or when no flow ends up defined.
        // Callers never receive null.
        DalbeTorValorLojaBitsConfiguracao.Fluxo[] lo_return = new DalbeTorValorLojaBitsConfiguracao.Fluxo[0];
        if(ao_fluxo_element != null) {
            ArrayList<DalbeTorValorLojaBitsConfiguracao.Fluxo> lo_fluxos = new ArrayList<DalbeTorValorLojaBitsConfiguracao.Fluxo>();
            String ls_tmp[];
            Enumeration le_campos = ao_fluxo_element.ChildrenGet();
            // Three parallel lists record the fields that take a default value: the field name,
            // the default letter, and the Campo to install. The same index refers to the same
            // field in all three.
            List<String> lo_vt_default_fieldname = new ArrayList<String>(ao_fluxo_element.ChildrenCount());
            List<Character> lo_vt_default_value = new ArrayList<Character>(ao_fluxo_element.ChildrenCount());
            List<DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo> lo_vt_default_field = new ArrayList<DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo>(ao_fluxo_element.ChildrenCount());
            DalbeTorValorLojaBitsConfiguracao.Fluxo lo_fluxo = null;
            while(le_campos.hasMoreElements()) {
                // The parameter variable is reused for each child element. Each child's element
                // name must equal the name of a public field on Fluxo that holds a Campo.
                ao_fluxo_element = (VeSXmlElement)le_campos.nextElement();
                // The "collect" attribute is a semicolon list of flow indexes, such as "0;2". A
                // missing attribute becomes one empty string, which the loop below skips.
                ls_tmp = (ao_fluxo_element.AttributeValueGet("collect") == null ? "" : ao_fluxo_element.AttributeValueGet("collect")).split(";");
                // Only the "M" and "D" letters map to a Character. Any other value, or a missing
                // "default" attribute, yields null and counts as having no default.
                Character ls_default = (Character)MAPA_ATRIBUTO_DEFAULT.get(ao_fluxo_element.AttributeValueGet("default") == null ? "" : ao_fluxo_element.AttributeValueGet("default"));
                // A field that has both "collect" and "default" only gets a printed stack trace as
                // a warning. It is still collected, and its default is ignored, because the
                // default branch further down needs an empty collect list.
                if((ls_tmp.length != 1 || ls_tmp[0].length() > 0) && ls_default != null) {
                    new RuntimeException(new StringBuilder("Campo ").append(ao_fluxo_element.NameGet()).append(" está especificando os atributos 'default' e 'collect'").toString()).printStackTrace();
                }
                String ls_label = ao_fluxo_element.AttributeValueGet("label");
                // retype is true only for the exact text "true" after trimming; any other text
                // counts as false.
                boolean lb_retype = ao_fluxo_element.AttributeValueGet("retype") == null ? false : ao_fluxo_element.AttributeValueGet("retype").trim().equals("true");
                for(int ln_1 = 0;ln_1 < ls_tmp.length;ln_1++) {
                    String ls_fluxo = ls_tmp[ln_1].trim();
                    if(!ls_fluxo.equals("")) {
                        // A non-numeric index throws NumberFormatException out of the method,
                        // because this parse is outside the try blocks.
                        int ln_fluxo = Integer.parseInt(ls_fluxo);
                        try {
                            // An index already in the list but still null, a gap left by padding,
                            // gets a new Fluxo in place.
                            lo_fluxo = lo_fluxos.get(ln_fluxo);
                            if(lo_fluxo == null) {
                                lo_fluxos.set(ln_fluxo,new DalbeTorValorLojaBitsConfiguracao.Fluxo());
                                lo_fluxo = lo_fluxos.get(ln_fluxo);
                            }
                        } catch(IndexOutOfBoundsException ex) {
                            // The list is padded with nulls up to the requested index and then the
                            // new Fluxo is inserted at it. For example, an empty list with index 2
                            // becomes [null, null, Fluxo], and a later index 0 fills the first
                            // null.
                            if(lo_fluxos.size() < ln_fluxo) {
                                for(int ln_2 = lo_fluxos.size();ln_2 < ln_fluxo;ln_2++) {
                                    lo_fluxos.add(null);
                                }
                            }
                            lo_fluxos.add(ln_fluxo,new DalbeTorValorLojaBitsConfiguracao.Fluxo());
                            lo_fluxo = lo_fluxos.get(ln_fluxo);
                        }
                        try {
                            // Reflection reads the Campo object from the field named after the
                            // element and changes it in place. If the field does not exist, or
                            // holds null, the exception is printed and that field is skipped for
                            // this flow.
                            DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo lo_campo = (DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo)lo_fluxo.getClass().getField(ao_fluxo_element.NameGet()).get(lo_fluxo);
                            lo_campo.ib_collect = true;
                            lo_campo.is_label = ls_label;
                            lo_campo.ib_retype = lb_retype;
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // The Campo recorded for a default field is a new object. The same instance is
                // later installed into every flow that receives it.
                if(ls_tmp.length == 1 && ls_tmp[0].length() == 0 && ls_default != null) { //Campo sem fluxo especificado e com valor default
                    lo_vt_default_fieldname.add(ao_fluxo_element.NameGet());
                    lo_vt_default_value.add(ls_default);
                    lo_vt_default_field.add(new DalbeTorValorLojaBitsConfiguracao.Fluxo.Campo(true,ls_label,null,lb_retype));
                }
            }
            // The generic flow added when no flow was listed gives the default fields something to
            // attach to.
            if(lo_fluxos.size() == 0 && lo_vt_default_value.size() > 0) { //Se algum campo está desta forma mas ainda nenhum fluxo foi especificado em todos os campos, então ao menos um fluxo genérico será criado
                lo_fluxos.add(new DalbeTorValorLojaBitsConfiguracao.Fluxo());
            }

            ArrayList<DalbeTorValorLojaBitsConfiguracao.Fluxo> lo_vt_clone = null;
            // Default fields are applied in document order, and each 'D' field doubles the flow
            // count. One flow followed by a 'D' field X gives two flows, one with X and a copy
            // without it. A second 'D' field makes four, so n such fields produce every
            // combination.
            for(int ln_index = 0;ln_index < lo_vt_default_value.size();ln_index++) { //Atualiza todos os fluxos com os campos de valor default
                lo_vt_clone = null;
                switch(lo_vt_default_value.get(ln_index)) {
                    case 'D': //Se o campo for duplicável, antes de atualizá-lo todos os fluxos criados são clonados
                        // AllElementsClone copies the current flows before the field is set. This
                        // lets the copies keep the state the flows had without this default field.
                        lo_vt_clone = VeSCloneable.Util.AllElementsClone(lo_fluxos);
                    case 'M': //O campo default é atribuído a todos os fluxos existentes (antes de os clones serem acrescentados)
                        for(int ln_index_fluxo = 0;ln_index_fluxo < lo_fluxos.size();ln_index_fluxo++) {
                            try {
                                lo_fluxo = lo_fluxos.get(ln_index_fluxo);
                                // The default Campo replaces the field wholesale through
                                // Field.set. A null gap in the list raises an exception here,
                                // which is printed and skipped.
                                lo_fluxo.getClass().getField(lo_vt_default_fieldname.get(ln_index)).set(lo_fluxo,lo_vt_default_field.get(ln_index));
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                }
                // Clones are appended only after the current field has been set on the originals.
                // Later default fields then apply to originals and clones alike.
                if(lo_vt_clone != null) {
                    lo_fluxos.addAll(lo_vt_clone);
                }
            }

            // Os fluxos gerados são colocados em uma array, que é limpo de valores nulos e retornado
            if(lo_fluxos.size() != 0) {
                lo_return = new DalbeTorValorLojaBitsConfiguracao.Fluxo[lo_fluxos.size()];
                lo_fluxos.toArray(lo_return);
                // After toArray copies the list, ArrayNullRemove drops any gaps left by the null
                // padding, so the array holds only real flows.
                lo_return = (DalbeTorValorLojaBitsConfiguracao.Fluxo[])VeSUtil.ArrayNullRemove(lo_return);
            }
        }
        return lo_return;
    }

    /**
     * MAPA_ATRIBUTO_DEFAULT is declared after FluxosGerar, but it is filled during class
     * initialization, before any call to the method can use it. It holds only "M" and "D".
     */
    private static final Map MAPA_ATRIBUTO_DEFAULT;
    static {
        Map lo_mp_atributo_default = new HashMap(2);
        lo_mp_atributo_default.put("M",new Character('M'));
        lo_mp_atributo_default.put("D",new Character('D'));
        MAPA_ATRIBUTO_DEFAULT = Collections.unmodifiableMap(lo_mp_atributo_default);
    }

    public static final byte[] EstabelecimentoCnpjUnir(String as_estabelecimento,String as_cnpj) {
        byte[] lh_result = new byte[4];
        // The CNPJ comes first and the establishment second in the hashed string. A null in either
        // becomes the text "null" rather than failing.
        int ln_hashcode = new StringBuilder(String.valueOf(as_cnpj)).append(as_estabelecimento).toString().hashCode();
        int ln_1 =0;
        while(ln_1 < lh_result.length) {
            // The array index is read before ln_1++ takes effect, but the shift uses the
            // incremented value. Slots 0 to 2 therefore get hash bits 8, 16 and 24, and slot 3
            // gets a shift of 32, which an int masks to 0. For example, 0x11223344 gives 33 22 11
            // 44.
            lh_result[ln_1++] = (byte)(ln_hashcode >> (8*ln_1));
        }
        return lh_result;
    }

    public static final String EstabelecimentoLojaConcatenar(DalbeTorTransacao ao_transacao) {
        // This overload passes the transaction's is_estabelecimento and is_loja to the string
        // version below.
        return EstabelecimentoLojaConcatenar(ao_transacao.is_estabelecimento,ao_transacao.is_loja);
    }

    private static final String EstabelecimentoLojaConcatenar(String as_estabelecimento,String as_loja) {
        // The parts are joined with a single backslash, for example "E1\L2", and a null part
        // becomes "null".
        return new StringBuilder(String.valueOf(as_estabelecimento)).append("\\").append(as_loja).toString();
    }

    private static final String EstabelecimentoTerminalConcatenar(String as_estabelecimento,String as_terminal,String as_computador_nome,String as_computador_endereco) {
        // The terminal is followed by the computer's name and address in parentheses, for example
        // "E1\T3(HOST\ADDR)". The store does not appear in this form.
        return new StringBuilder(String.valueOf(as_estabelecimento)).append("\\").append(as_terminal).append("(").append(as_computador_nome).append("\\").append(as_computador_endereco).append(")").toString();
    }

    public static final String EstabelecimentoLojaTerminalConcatenar(DalbeTorTransacao ao_transacao) {
        return EstabelecimentoLojaTerminalConcatenar(ao_transacao.is_estabelecimento,ao_transacao.is_loja,ao_transacao.is_terminal);
    }

    private static final String EstabelecimentoLojaTerminalConcatenar(String as_estabelecimento,String as_loja,String as_terminal) {
        // The three parts are joined with backslashes, for example "E1\L2\T3". Null parts appear
        // as "null".
        return new StringBuilder(String.valueOf(as_estabelecimento)).append("\\").append(as_loja).append("\\").append(as_terminal).toString();
    }

    public static final String EstabelecimentoLojaRedeConcatenar(DalbeTorTransacao ao_transacao) {
        return EstabelecimentoLojaRedeConcatenar(ao_transacao.is_estabelecimento,ao_transacao.is_loja,ao_transacao.is_rede,ao_transacao.is_rede_versao);
    }
    
    public static final String EstabelecimentoLojaRedeConcatenar(String as_estabelecimento,String as_loja,String as_rede,String as_rede_versao) {
        // The four parts, including the network version, are joined with backslashes, for example
        // "E1\L2\R\V".
        return new StringBuilder(String.valueOf(as_estabelecimento)).append("\\").append(as_loja).append("\\").append(as_rede).append("\\").append(as_rede_versao).toString();
    }

    public static final String TipoMascaraGet(VeSInteger an_tipo_mascara,String as_nome_campo,VeSInteger an_tamanho_maximo,Boolean ab_char_special) {
        String ls_mask_get = null;
        VeSInteger ln_tipo_mascara = an_tipo_mascara;
        // The fill character is "A" only when ab_char_special is Boolean.TRUE. Null and false both
        // give "*".
        String ls_char_add = ((ab_char_special == null) || (ab_char_special == false) ? "*" : "A");

        // A field named CPF, CNPJ or "CODIGO BARRAS", in any letter case, overrides the requested
        // mask type. For example, type 0 with the name "cpf" yields the CPF mask.
        if(as_nome_campo != null) {
            if(as_nome_campo.equalsIgnoreCase("CPF")) {
                ln_tipo_mascara = new VeSInteger(TIPO_MASCARA_CPF);
            } else if(as_nome_campo.equalsIgnoreCase("CNPJ")) {
                ln_tipo_mascara = new VeSInteger(TIPO_MASCARA_CNPJ);
            } else if(as_nome_campo.equalsIgnoreCase("CODIGO BARRAS")) {
                ln_tipo_mascara = new VeSInteger(TIPO_MASCARA_CODIGO_BARRAS);
            }
        }

        // The numeric, barcode and value types build a '#' run through VeSString.Align with the
        // maximum length. CPF, CNPJ, telephone and date types return fixed patterns that ignore
        // that length.
        if(ln_tipo_mascara != null) {
            switch(ln_tipo_mascara.intValue()) {
                case TIPO_MASCARA_ALFANUMERICO:
                    ls_mask_get = VeSString.Align(ls_char_add,an_tamanho_maximo.intValue(),2,ls_char_add);
                    break;
                case TIPO_MASCARA_CODIGO_BARRAS:
                case TIPO_MASCARA_NUMERICO:
                    ls_mask_get = VeSString.Align("#",an_tamanho_maximo.intValue(),2,"#");
                    break;
                case TIPO_MASCARA_VALOR:
                    ls_mask_get = VeSString.Align("#",an_tamanho_maximo.intValue(),2,"#");
                    break;
                case TIPO_MASCARA_CPF:
                    ls_mask_get = "###.###.###-##";
                    break;
                case TIPO_MASCARA_CNPJ:
                    ls_mask_get = "##.###.###/####-##";
                    break;
                case TIPO_MASCARA_TELEFONE:
                    ls_mask_get = "(##)#####-####";
                    break;
                case TIPO_MASCARA_DATA:
                    ls_mask_get = "dd/MM/yyyy";
                    break;
                default:
                    break;
            }
        }
        // A null type, or one the switch leaves unset, such as TIPO_MASCARA_MASCARADO, falls back
        // to the alphanumeric fill. In that path an_tamanho_maximo must be non-null, or intValue
        // throws.
        ls_mask_get = ls_mask_get == null ? VeSString.Align(ls_char_add,an_tamanho_maximo.intValue(),2,ls_char_add) : ls_mask_get;
        return ls_mask_get;
    }

    public static final VeSInteger CodigoMensagemXmlGet(Object ao_class) {
        // A null argument returns a new VeSInteger of 2000. An object whose simple class name is
        // not in the map returns null.
        return(ao_class != null ? io_hmp_codigo_mensagem_xml.get(ao_class.getClass().getSimpleName()) : new VeSInteger(2000L));
    }

    public static final byte[][] CardRangeSimplified(byte[] ah_bin_de,byte[] ah_bin_ate) {
        int ln_1;
        // The cut point starts at 6, so at least six leading bytes are kept whenever the arrays
        // are simplified.
        int ln_pontodecorte = 6;
        byte[][] lh_bin_saida = new byte[2][];

        // Simplifying needs two non-empty arrays of equal length, and each must have at least 6
        // bytes for the copies below. Otherwise, unequal lengths or empty input return the two
        // arrays unchanged.
        if((ah_bin_de.length > 0) && (ah_bin_de.length == ah_bin_ate.length)) {
            // The cut point moves to just after the last position, from index 5 on, where the pair
            // is not '0' and '9'. Trailing pairs of '0' and '9' are thus dropped. For example,
            // "123456100" to "123456199" keeps 7 bytes: "1234561" for both.
            for(ln_1=5;ln_1 < ah_bin_de.length;ln_1++) {
                if((ah_bin_de[ln_1] != (byte)'0') || (ah_bin_ate[ln_1] != (byte)'9')) {
                    ln_pontodecorte = ln_1+1;
                }
            }
            // Both outputs are new arrays cut to the same length, so the caller's arrays are not
            // changed.
            System.arraycopy(ah_bin_de,0,(lh_bin_saida[0] = new byte[ln_pontodecorte]),0,ln_pontodecorte);
            System.arraycopy(ah_bin_ate,0,(lh_bin_saida[1] = new byte[ln_pontodecorte]),0,ln_pontodecorte);
        } else {
            // In this branch the results are the input arrays themselves, not copies, so later
            // changes to either side affect both.
            lh_bin_saida[0] = ah_bin_de;
            lh_bin_saida[1] = ah_bin_ate;
        }
        return(lh_bin_saida);
    }


    /**
     * Converte o índice de um AID na tabela de AIDs para a representação em String usada nos comandos Abecs.
     * Índices menores que 100 viram dois dígitos; a partir de 100 a dezena é codificada como letra ('A' = 10).
     *
     * @param an_aid_index Index que aponta para um AID na tabela de AIDs
     * @return Índice do AID no formato String
     */
    public static final String AidAbecsIntToStrGet(VeSInteger an_aid_index) {
        int ln_resto, ln_quociente;
        char lc_letra ='A';
        String ls_result = null;

        // Indexes below 100 are formatted as two digits, so 7 becomes "07". A null index throws
        // NullPointerException.
        if(an_aid_index.intValue() < 100) {
            ls_result = VeSNumber.format(an_aid_index, "00");
        } else {
            // For 123 the quotient is 12 and the remainder 3. 'A' moved by 12 - 10 = 2 gives 'C',
            // so the result is "C3".
            ln_resto = an_aid_index.intValue() % 10;
            ln_quociente = an_aid_index.intValue() / 10;
            lc_letra += (ln_quociente - 10);
        ls_result = new StringBuilder(String.valueOf(Character.toString(lc_letra))).append(ln_resto).toString();
        }
        // 359 maps to 'Z' followed by 9, the highest letter code. Larger values are still encoded,
        // going past 'Z', and only a warning is logged.
        if(an_aid_index.intValue() > 359) {
            LOGGER.warn(new StringBuilder("Indice AID passado maior que o esperado. Valor: ").append(an_aid_index).toString());
        }

        return ls_result;
    }

    /**
     * Grupo's constructors are private, so only DalbeTorClientUtil can create groups. The
     * overrides widen nothing new but return the added element, which lets each constant be
     * declared and registered in one expression.
     */
    public static final class Grupo extends VeSGrupoEstatico {
        private static final long serialVersionUID = 6114390328127718424L;

        /**
         * The unnamed constructor serves most groups. The named one, below, carries a label such
         * as "Transação Pagamento".
         */
        private Grupo() {
            super();
        }

        private Grupo(String as_nome) {
            super(as_nome);
        }

        /**
         * The Integer overload lets int constants be registered, and its result can be unboxed
         * straight into an int field, as the CARTAO_TRILHA_CAMPO values are.
         */
        @Override
        protected Integer add(Integer an_elemento) {
            return(super.add(an_elemento));
        }

        @Override
        protected Object add(Object ao_elemento) {
            return(super.add(ao_elemento));
        }

        /**
         * The cast back to Grupo lets a subgroup keep its own add calls, as
         * TRANSACAO_TIPO_CLIENT_GRUPO does.
         */
        protected Grupo SubGrupoAdd(Grupo ao_mp_subgrupo) {
            return((Grupo)super.SubGrupoAdd(ao_mp_subgrupo));
        }

        @Override
        protected String add(String as_elemento) {
            return super.add(as_elemento);
        }
    }

    public String LojaRedeIdentificacaoConsistir(String as_identificacao) throws DalbeTorException {
        // Null and empty input are returned as given, without validation. Only non-empty text is
        // checked.
        if(as_identificacao == null || as_identificacao.isEmpty()) {
            return as_identificacao;
        }
        // The numeric check from VeSUtil.Decimal runs before trimming, so whether surrounding
        // spaces pass depends on that check.
        if(!VeSUtil.Decimal(as_identificacao)) {
            throw new DalbeTorException("Código de identificação deve conter apenas números");
        } 
        // The length limit applies to the trimmed text. For example, a 16-digit code is rejected,
        // while "123" is returned as "123".
        as_identificacao = VeSString.Trim(as_identificacao);
        if(as_identificacao.length() > 15){
            throw new DalbeTorException("Código de identificação deve conter de 0 a 15 digitos");        
        }
        return as_identificacao;
    }

    public static final String AutorizacaoCodigoGerar() {
        String ls_autorizacao;
        VBIDatetime ld_data_corrente = new VBIDatetime();
        // Each date and time part is parsed from its own formatted field of the same VBIDatetime.
        // All six come from one instant and cannot straddle a second boundary.
        long ln_ano = new Long(ld_data_corrente.toString("yyyy"));
        long ln_mes = new Long(ld_data_corrente.toString("MM"));
        long ln_dia = new Long(ld_data_corrente.toString("dd"));
        long ln_hora = new Long(ld_data_corrente.toString("HH"));
        long ln_minuto = new Long(ld_data_corrente.toString("mm"));
        long ln_segundo = new Long(ld_data_corrente.toString("ss"));

        // The value is year × month × day plus the seconds elapsed in the day. For example, a
        // product of 40480 and 45296 seconds give 85776, which is formatted as "085776".
        ls_autorizacao = VeSNumber.format(ln_ano * ln_mes * ln_dia + ln_hora * 3600 + ln_minuto * 60 + ln_segundo,"000000");
        // Only the last five digits are kept, so in the example "085776" becomes "85776". Two
        // calls in the same second produce the same code.
        ls_autorizacao = ls_autorizacao.substring(ls_autorizacao.length() - 5);
        // The check digit that VeSUtil.Digito10Calcular computes from the five digits is appended,
        // giving the final code.
        ls_autorizacao += VeSUtil.Digito10Calcular(ls_autorizacao);

        return ls_autorizacao;
    }
}
