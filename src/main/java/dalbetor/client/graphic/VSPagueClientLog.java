package dalbetor.client.graphic;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import lib.VeSUtil;
import lib.file.VBIFile;
import lib.type.VBIDatetime;
import lib.type.VeSInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.DalbeTorUtil;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Cuida da manipulação do arquivo de log e de seu conteúdo. Também contém todos os dados relacinados a transações.
 */
public class VSPagueClientLog {
  private static final Logger LOGGER = LoggerFactory.getLogger(VSPagueClientLog.class);
  private DalbeTorClient io_client;


  /*
   * Responses and dates of the logged transactions
   */
  private DalbeTorUtil.TransactionResolve io_transaction_resolve;


  public VSPagueClientLog(final DalbeTorClient ao_client) {
    io_client = ao_client;
    io_transaction_resolve = new DalbeTorUtil.TransactionResolve();
  }


  /*
   * Records the transaction in the log and persists the log to file.
   */
  public final void LogRecorder(final DalbeTorTransacao ao_transaction) {
    // Transactions without a leg are ignored entirely: nothing is logged or persisted.
    if (ao_transaction.in_perna != null) {
      /* Logo em arquivo do sistema */
      try {
        // LogCleaner locks the same object, so recording, cleanup and the file write form one
        // step.
        synchronized (io_transaction_resolve) {
          final String instanceId = io_client.getClientId();
          LOGGER.info(String.format("%s: %s", instanceId, "======== ALIMENTANDO O LOG ========"));
          LOGGER.info(String.format("%s: %s%s%s", instanceId, ao_transaction.in_perna, ";", (ao_transaction.in_sequencial_client + ";" + ao_transaction.is_rede)));
          LOGGER.info(String.format("%s: %s%s%s%s%s%s%s%s%s%s%s", instanceId, //
              new VBIDatetime().toString("dd/MM/yyyy HH:mm:ss"),// data
              ";", ao_transaction.in_sequencial, ";", ao_transaction.is_tipo, ";", ao_transaction.in_nsu, ";", ao_transaction.in_valor, ";", ao_transaction.is_resposta));
          LOGGER.info(String.format("%s: %s", instanceId, "===================================="));

          // Key is "perna;sequencial_client". Value fields follow the DATA..NSU_REDE indexes
          // below. Null fields are written as the text "null", which the readers test for. A
          // repeated key overwrites the earlier entry.
          io_transaction_resolve.io_respostas.put(ao_transaction.in_perna + ";" + ao_transaction.in_sequencial_client, new StringBuilder(new VBIDatetime().toString("dd/MM/yyyy HH:mm:ss")).append(";").append(ao_transaction.in_sequencial).append(";").append(ao_transaction.is_tipo).append(";").append(ao_transaction.in_nsu).append(";").append(ao_transaction.in_valor).append(";").append(ao_transaction.is_resposta).append(";").append(ao_transaction.is_rede).append(";").append(ao_transaction.in_nsu_rede).toString());
        // The day key is yyyyMMdd so LogCleaner can compare days as integers.
        final String ls_date = new VBIDatetime().toString("yyyyMMdd");
        if (!io_transaction_resolve.io_datas.containsKey(ls_date))
          io_transaction_resolve.io_datas.put(ls_date, new ArrayList<String>());
        // The per-day key list drives cleanup. A key logged again on a later day appears in both
        // days' lists.
        if (ao_transaction.in_perna != null && ao_transaction.in_sequencial_client != null) {
          ((ArrayList<String>) io_transaction_resolve.io_datas.get(ls_date)).add(ao_transaction.in_perna + ";" + ao_transaction.in_sequencial_client);
        }
        // Cleanup runs before each write, so the persisted structure never includes days older
        // than the cutoff.
        LogCleaner();
        VBIFile.ObjectToFile(io_client.NomeArquivoLogCriar(), io_transaction_resolve, true);
        }
      } catch (final Exception ex) {
        // Failures are only printed; the transaction flow is not interrupted.
        ex.printStackTrace();
      }
    }
  }


  /**
   * Procura no log o nsu da rede ou nsu da transação
   * 
   * @param transacaoNsu nsu procurado (da transação ou da rede)
   * @return o sequencial e o nsu da transação
   */
  public VeSInteger[] findByTransacaoNsu(final VeSInteger transacaoNsu) {

    // Stays null when no leg-2 entry matches. With several matches, the last one the iteration
    // reaches wins.
    VeSInteger[] dadosTransacao = null;
    // recupera o log da perna 2 - transação
    final Iterator log = io_transaction_resolve.io_respostas.keySet().iterator();
    while (log.hasNext()) {
      final String key = (String) log.next();
      final String[] keys = key.split(";");
      final String perna = keys[0];
      if (!perna.equals("2")) {
        continue;
      }
      // converte o nsu da rede e nsu
      final String[] values = (io_transaction_resolve.io_respostas.get(key)).split(";");

      // Entries with fewer than eight fields, or with the text "null" at index 7, have no network
      // NSU.
      final VeSInteger transacaoNsuRede = (values.length > 7 && !values[7].trim().equals("null")) ? new VeSInteger(values[7]) : null;
      final VeSInteger transacaoNsu1 = !values[3].equals("null") ? new VeSInteger(values[3]) : null;
      // compara o nsu informado com nsu do log
      if (((transacaoNsuRede != null) && (transacaoNsuRede.compareTo(transacaoNsu) == 0)) || ((transacaoNsu1 != null) && (transacaoNsu1.compareTo(transacaoNsu) == 0))) {
        // se for igual guarda o sequencial e o nsu
        dadosTransacao = new VeSInteger[] { new VeSInteger(values[1]), transacaoNsu1 };
      }

    }
    return dadosTransacao;
  }


  /**
   * Constrói um mapa invertido do log: a chave é o registro da transação e o valor é a chave perna;sequencial.
   * 
   * @return mapa ordenado pelo registro da transação
   */
  private SortedMap<String, String> getTransacaoLog() {
    // Keys are the stored records, ordered date-first through chaveOrdenacao. Two entries with
    // identical record text collapse into one.
    final SortedMap<String, String> mapTransacoes = new TreeMap<String, String>((a, b) -> chaveOrdenacao(a).compareTo(chaveOrdenacao(b)));
    // Cria estrutura de chaves e transações
    for (final String ls_chave : io_transaction_resolve.io_respostas.keySet())
      mapTransacoes.put(io_transaction_resolve.io_respostas.get(ls_chave), ls_chave);
    return mapTransacoes;
  }


  private static String chaveOrdenacao(final String registro) {
    // Rewrites "dd/MM/yyyy HH:mm:ss;rest" as "yyyyMMdd HH:mm:ss;rest" so text order follows time.
    // Records within the same second tie-break on the remaining text, where "10" sorts before "9".
    // Records shorter than 10 characters throw.
    return registro.substring(6, 10) + registro.substring(3, 5) + registro.substring(0, 2) + registro.substring(10);
  }


  /*
   * For leg 1, fills the pending transaction data of the given transaction with the last logged transaction.
   */
  public final void LogLastTransactionRecorder(final DalbeTorTransacao ao_transaction) {
    // Only leg 1 is filled; other legs leave the pending fields untouched.
    if (ao_transaction.in_perna != null && ao_transaction.in_perna.compareTo(1L) == 0) {
      ao_transaction.in_transacao_pendente_dalbetor_codigo = new VeSInteger[1];
      ao_transaction.is_transacao_pendente_transacao_resposta = new String[1];
      ao_transaction.in_transacao_pendente_perna = new VeSInteger[1];
      // A null or empty log leaves all three pending values null.
      if (io_transaction_resolve.io_respostas != null && io_transaction_resolve.io_respostas.size() > 0) {
        final SortedMap<String, String> lo_smp_reverso = getTransacaoLog();

        // Pega o valor com a maior chave
        final String ls_valor[] = lo_smp_reverso.lastKey().split(";");
        ao_transaction.in_transacao_pendente_dalbetor_codigo[0] = "null".equals(ls_valor[1]) ? null : new VeSInteger(ls_valor[1]);
        ao_transaction.is_transacao_pendente_transacao_resposta[0] = ls_valor[5];
        // Perna da última entrada do mapa
        final Set lo_conjunto = lo_smp_reverso.entrySet();
        // The loop only keeps the last entry's value, which is the same entry as lastKey; index 0
        // of that value is the leg.
        Iterator lo_iterator = lo_conjunto.iterator();
        String ls_perna = null;
        while (lo_iterator.hasNext()) {
          final Map.Entry<String, String> lo_entrada = (Map.Entry<String, String>) lo_iterator.next();
          ls_perna = lo_entrada.getValue().split(";")[0];
        }
        ao_transaction.in_transacao_pendente_perna[0] = new VeSInteger(ls_perna);
      } else {
        ao_transaction.in_transacao_pendente_dalbetor_codigo[0] = null;
        ao_transaction.is_transacao_pendente_transacao_resposta[0] = null;
        ao_transaction.in_transacao_pendente_perna[0] = null;
      }
    }
  }


  /*
   * Removes all records in LOG older than 7 days;
   */
  private final void LogCleaner() {
    if (io_transaction_resolve.io_datas != null && !io_transaction_resolve.io_datas.isEmpty()) {
      // Cutoff is today minus 7 days. Only strictly earlier days are removed: with today the 15th,
      // the 8th is kept and the 7th is dropped.
      final String ls_date = LocalDate.now().minusDays(7).format(DateTimeFormatter.BASIC_ISO_DATE);
      synchronized (io_transaction_resolve) {
        for (final Iterator lo_dates = io_transaction_resolve.io_datas.keySet().iterator(); lo_dates.hasNext();) {
          final String ls_old_date = lo_dates.next().toString();
          // Numeric comparison works because yyyyMMdd values order like integers and fit in an
          // int.
          if (Integer.parseInt(ls_old_date) < Integer.parseInt(ls_date)) {
            final ArrayList lo_arl_key = (ArrayList) io_transaction_resolve.io_datas.get(ls_old_date);
            // remove as transações antigas
            for (int ln_1 = 0; ln_1 < lo_arl_key.size();)
              io_transaction_resolve.io_respostas.remove(lo_arl_key.get(ln_1++));
            // remove a data
            lo_dates.remove();
          }
        }
      }
    }
  }


  /*
   * Returns the response code ("000" success, "078" otherwise) of leg 3 for the given sequential, or null if not found.
   */
  public final String LogStatusGet(final VeSInteger ao_sequencial) {
    final Iterator lo_itr_conjunto_chave = io_transaction_resolve.io_respostas.entrySet().iterator();
    String ls_resposta = null;
    while (lo_itr_conjunto_chave.hasNext()) {
      final Map.Entry<String, String> lo_etr_dados = (Map.Entry<String, String>) lo_itr_conjunto_chave.next();
      final String[] ls_valor = lo_etr_dados.getValue().split(";");
      final String[] ls_chave = lo_etr_dados.getKey().split(";");
      // VeSUtil.Decimal rejects a non-numeric sequential such as "null" before conversion. Only
      // leg 3 entries count, and the first match ends the search.
      if (VeSUtil.Decimal(ls_valor[1]) && ao_sequencial.compareTo(new VeSInteger(ls_valor[1])) == 0 && "3".equals(ls_chave[0])) {
        ls_resposta = DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ls_valor[5]) ? "000" : "078";
        break;
      }
    }
    return ls_resposta;
  }


  public final void TransactionResolveSet(final DalbeTorUtil.TransactionResolve ao_transaction_resolve) {
    // Replaces the whole structure. Later recording and cleanup lock the new object.
    io_transaction_resolve = ao_transaction_resolve;
  }


  public final DalbeTorUtil.TransactionResolve TransactionResolveGet() {
    return io_transaction_resolve;
  }


  /*
   * Indexadores.
   */
  private static final int PERNA = 0;
  private static final int SEQUENCIAL_CLIENT = 1;
  private static final int DATA = 0;
  private static final int SEQUENCIAL = 1;
  private static final int TRANSACAO = 2;
  private static final int NSU = 3;
  private static final int VALOR = 4;
  private static final int RESPOSTA = 5;
  private static final int REDE = 6;
  private static final int NSU_REDE = 7;
}
