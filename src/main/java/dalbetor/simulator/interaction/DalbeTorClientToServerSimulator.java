/*
 * Simulates the server side of a client-to-server payment exchange by producing every answer
 * locally instead of communicating. TransactionSendReceive records a pending copy through
 * TransactionSend, links a transaction that names an original NSU to an earlier one from an
 * in-memory history, and then has TransactionReceive fill in reference numbers, approve or
 * decline, and build the receipt from a tag template. Each received transaction is cloned into
 * that history, which TransacaoConsultar and TransacaoPendenteConsultar later read and reorder.
 * Connect must run first, because it binds the graphic simulator that ServicoIdentificarEnviar and
 * EmployeeAuthentication use. AtivacaoEnviar and StatusUpdate queue a synthetic activation result.
 */
package dalbetor.simulator.interaction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

import lib.comm.VeSComm;
import lib.comm.structure.VeSCommService;
import lib.comm.structure.VeSCommServiceExecuted;
import lib.file.VBIFile;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientAutomationInteraction;
import dalbetor.client.interaction.VSPagueClientToServer;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.simulator.graphic.DalbeTorClientSimulator;
import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransactionConsult;

public final class DalbeTorClientToServerSimulator extends VSPagueClientToServer {

  /**
   * Null until Connect runs, so calls that use it before Connect fail.
   */
  private DalbeTorClientSimulator io_simulator;
  
  /**
   * History of received transactions, appended at the end by TransactionReceive, so the last
   * element is the most recent until TransacaoConsultar rotates it to the front.
   */
  private final List<DalbeTorTransacao> io_lst_transacao = new ArrayList<DalbeTorTransacao>();
  
  /**
   * Built once at class initialization, and its placeholders are replaced per transaction in
   * TransactionReceive.
   */
  public static final String COMPROVANTE_SIMULADOR_PADRAO = ComprovanteSimuladorGet();
  
  public DalbeTorClientToServerSimulator(String as_identifier, String[] as_xml){
    super(as_identifier, as_xml);
  }
  
  /**
   * Opens nothing: it only casts the manager's io_client to the graphic simulator and keeps it for
   * later calls.
   */
  public final void Connect() throws VeSComm.VeSCommAlreadyConnectedException, VeSComm.VeSCommException {
    this.io_simulator = (DalbeTorClientSimulator)this.ManagerGet().io_client;
  }

  public void ServicoIdentificarEnviar() throws DalbeTorClientException {
    this.io_simulator.AutomaticStart();
  }
  
  /**
   * Works on the manager's current transaction, not on the argument. It decrypts the card in
   * place, fills reference numbers, then either declines or approves with a receipt, and stores a
   * clone in the history.
   */
  public final DalbeTorTransacao TransactionReceive(final VeSInteger an_sequencial) throws DalbeTorException {
    
    DalbeTorTransacao lo_transacao = this.ManagerGet().TransactionGet();
    
    DalbeTorClientUtil.TransactionDecript(lo_transacao, true); //Descriptografa o cartão
    
    // Always overwritten with a fresh value from 0 to 999999998. TransacaoResolvida and
    // TransacaoConsultar identify transactions by this number.
    lo_transacao.in_sequencial = new VeSInteger(new Random().nextInt(999999999)); //Sequencial de interação do DalbeTor
    // An NSU already present is kept; otherwise the current time is used, so 14:30:05 gives the
    // text "143005".
    lo_transacao.in_nsu = lo_transacao.in_nsu != null ? lo_transacao.in_nsu : new VeSInteger(new VBIDatetime().toString("HHmmss")); //NSU Número de referência da transação no sistema da administradora
    // Random values range from 0 to 999998 and are used only when no value was supplied.
    lo_transacao.in_nsu_rede = lo_transacao.in_nsu_rede != null ? lo_transacao.in_nsu_rede : new VeSInteger(new Random().nextInt(999999)); //NSU Rede Número de referência da transação no sistema da rede de transação
    lo_transacao.is_autorizacao = lo_transacao.is_autorizacao != null ? lo_transacao.is_autorizacao : String.valueOf(new Random().nextInt(999999)); //Código autorização
    
    // Exactly 10059.02 takes the decline path: response "001", no response flag, and no receipt is
    // built.
    if(lo_transacao.in_valor != null && lo_transacao.in_valor.compareTo(new VeSDecimal("10059.02")) == 0) {
      lo_transacao.ib_tem_resposta = false; //Simulando que o PDV não tem resposta para transação.
      lo_transacao.is_resposta = "001";
      lo_transacao.is_resposta_video = "Transação negada\nSolicite a verificação do saldo"; //Esta informação é exibida no vídeo do terminal.
      lo_transacao.is_resposta_video_cliente = "Transação negada";
    } else {
      //Objeto da substituição das tags do Comprovante
      ArrayList<String[]> io_alt_tags = new ArrayList<String[]>();
      //Substitui o valor das tags do Comprovante por valores reais.
      io_alt_tags.add(new String[] {"<ESTABELECIMENTO_NOME>\r\n<ESTABELECIMENTO_ENDERECO>\r\n<ESTABELECIMENTO_CIDADE_ESTADO>\r\n<ESTABELECIMENTO_CNPJ>\r\n",
                                    VeSString.Align(lo_transacao.is_estabelecimento + " " + lo_transacao.is_loja + " " + lo_transacao.is_terminal, 38, 3) + "\r\n"});
      // Each pair is a placeholder and its replacement. Optional lines become an empty string, and
      // because the line break is inside the replacement, an absent value leaves no blank line.
      io_alt_tags.add(new String[] {"<EMISSOR_NOME>",
                                    lo_transacao.TransacaoCartaoGet() != null && lo_transacao.TransacaoCartaoGet().is_administradora != null ? VeSString.Align(lo_transacao.TransacaoCartaoGet().is_administradora, 38, 3) + "\r\n" : ""});
      io_alt_tags.add(new String[] {"<REDE_NOME>",
                                    lo_transacao.is_rede != null ? VeSString.Align(lo_transacao.is_rede, 38, 3) + "\r\n" : ""});
      // A card number needs at least four characters and prints as "**** **** **** 1234". Without
      // a card, a barcode is split at half its length into two lines, so an odd length puts the
      // extra character on the second line.
      io_alt_tags.add(new String[] {"<CARTAO_NUMERO_VALIDADE>",
                                    //Número do cartão
                                    lo_transacao.TransacaoCartaoGet() != null && lo_transacao.TransacaoCartaoGet().is_cartao_numero != null ? //Exemplo de número de cartão mascarado: **** **** **** 5678
                                      VeSString.Align("**** **** **** " + lo_transacao.TransacaoCartaoGet().is_cartao_numero.substring(lo_transacao.TransacaoCartaoGet().is_cartao_numero.length() - 4), 38, 3) + "\r\n" :
                                    //Código de barras
                                    (lo_transacao.TransacaoContaUltimoGet() != null && lo_transacao.TransacaoContaUltimoGet().is_codigo_barra != null) ?
                                      VeSString.Align(lo_transacao.TransacaoContaUltimoGet().is_codigo_barra.substring(0, lo_transacao.TransacaoContaUltimoGet().is_codigo_barra.length() / 2), 38, 3) + "\r\n" +
                                      VeSString.Align(lo_transacao.TransacaoContaUltimoGet().is_codigo_barra.substring(lo_transacao.TransacaoContaUltimoGet().is_codigo_barra.length() / 2), 38, 3) + "\r\n" :
                                    ""
                                    });
      // The four establishment placeholders form one search string and are replaced by a single
      // centered line of establishment, store and terminal.
      io_alt_tags.add(new String[] {"<TRANSACAO_DESCRICAO>",
                                    //Alinhar à esquerda
                                    VeSString.Align(VeSString.AcentoTirar(lo_transacao.is_tipo), 38, 1) + "\r\n"
                                    });
      //Para o valor 10010.02 com valor de ajuste, desconta 10 do valor
      lo_transacao.in_valor = lo_transacao.in_valor != null && lo_transacao.in_valor.compareTo(new VeSDecimal("10010.02")) == 0 &&
                              lo_transacao.in_valor_ajuste != null && lo_transacao.in_valor_ajuste.compareTo(0L) != 0 ?
                                lo_transacao.in_valor.subtract(10L) : lo_transacao.in_valor;
      // Runs after the 10010.02 adjustment above, so an amount of 10010.02 with a nonzero
      // adjustment has already become 10000.02. The line is omitted when the total is null or not
      // positive.
      io_alt_tags.add(new String[] {"<VALOR_VENDA>",
                                    (lo_transacao.ValorTotalGet() != null && lo_transacao.ValorTotalGet().compareTo(VeSDecimal.ZERO) > 0) ? "Valor " + VeSNumber.format(lo_transacao.ValorTotalGet(), "#,##0.00") + "\r\n" : ""
                                    });
      // The installment case appends the financing type and the count, such as "3x". Accents are
      // stripped before left alignment, and the line is empty without a card.
      io_alt_tags.add(new String[] {"<PAGAMENTO>",
                                    lo_transacao.TransacaoCartaoGet() != null ?
                                      //Alinhar à esquerda
                                      VeSString.Align(VeSString.AcentoTirar(lo_transacao.TransacaoCartaoGet().is_tipo +
                                                                            (lo_transacao.is_pagamento != null ? " " + lo_transacao.is_pagamento : "") +
                                                                            (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.equals(lo_transacao.is_pagamento) ? " " + lo_transacao.is_financiado + " " + lo_transacao.in_parcelas + "x" : ""))
                                                                            , 38, 1) + "\r\n" :
                                    ""
                                    });
      // Never null here, because the code above fills it when absent; it is padded to six
      // characters with "0".
      io_alt_tags.add(new String[] {"<AUTORIZACAO_CODIGO>",
                                    VeSString.Align(lo_transacao.is_autorizacao, 6, 2, "0") + "\r\n"});
      // Also guaranteed non-null by the NSU default above.
      io_alt_tags.add(new String[] {"<NSU_CODIGO>",
                                    VeSString.Align(lo_transacao.in_nsu.toString(), 6, 2, "0") + "\r\n"});
      
      // "000" marks the approved outcome, the counterpart of the "001" decline.
      lo_transacao.is_resposta = "000"; //pago
      lo_transacao.ib_tem_resposta = true;
      // Both copies of the receipt get the same text.
      lo_transacao.is_comprovante_primeira_via = ComprovanteTagsModificar(COMPROVANTE_SIMULADOR_PADRAO, io_alt_tags);
      lo_transacao.is_comprovante_segunda_via = lo_transacao.is_comprovante_primeira_via;
      // A fixed single-entry network identifier for every approved transaction.
      lo_transacao.is_rede_cnpj = new String[] {"56.350.820/0001-68"};
    }  
      
    //Limpa o indicador de transação pendente DalbeTor.
    lo_transacao.in_transacao_pendente_dalbetor_codigo = null;
    // The pending code was cleared just above, so the stored clone counts as unresolved for
    // TransacaoConsultar until TransacaoPendenteConsultar marks it.
    this.io_lst_transacao.add(lo_transacao.clone());
    
    return lo_transacao;
    
  }

  /**
   * Mutates and returns the object it was given. If the history is empty or the latest entry is
   * already resolved, that object comes back unchanged.
   */
  public final DalbeTorTransactionConsult TransacaoConsultar(final DalbeTorTransactionConsult ao_pending) throws DalbeTorException {
    
    DalbeTorTransactionConsult lo_consult = ao_pending;
    
    // For example, history [A, B, C] reports C and becomes [C, A, B], so the next consult looks at
    // B.
    if(this.io_lst_transacao.size() > 0) {
      //Obtém a transação realizada mais recentemente
      DalbeTorTransacao lo_transacao = this.io_lst_transacao.get(this.io_lst_transacao.size() - 1);
      if(lo_transacao.in_transacao_pendente_dalbetor_codigo == null) {
        lo_consult.in_sequencial = lo_transacao.in_sequencial;
        lo_consult.in_transacao_nsu = lo_transacao.in_nsu;
        lo_consult.id_transacao_inicio = lo_transacao.id_transacao_inicio;
        lo_consult.is_transacao_comprovante_via2 = lo_transacao.is_comprovante_segunda_via;
        //Move a transação consultada para o início da lista.
        this.io_lst_transacao.add(0, lo_transacao);
        this.io_lst_transacao.remove(this.io_lst_transacao.size() - 1);
      }
    }
    
    return lo_consult;
    
  }

  /**
   * Element 0 must be a DalbeTorTransactionConsult. The result is true only when a stored
   * transaction has its sequential, and that transaction is then marked resolved.
   */
  public final boolean TransacaoPendenteConsultar(Object[] ao_dados_transacao) throws DalbeTorException {
    
    Boolean lb_resolved = true;
    lb_resolved = this.TransacaoResolvida(((DalbeTorTransactionConsult)(ao_dados_transacao[0])).in_sequencial);
    
    return lb_resolved;
    
  }
  
  /**
   * A copy is stored in the automation's pending map, keyed by the client sequential, before the
   * superclass send; nothing is stored when no automation interaction is attached.
   */
  public final void TransactionSend(final DalbeTorTransacao ao_transaction) throws DalbeTorException {
    
    //Guarda uma cópia da transação como pendente na automação, quando houver.
    if(this.ManagerGet().io_client_to_server.io_client_automation_interaction != null) {
      ((DalbeTorClientAutomationInteraction)this.ManagerGet().io_client_to_server.io_client_automation_interaction).io_transaction_pendente.put(ao_transaction.in_sequencial_client, ao_transaction.clone());
    }
    
    super.TransactionSend(ao_transaction);
    
  }

  /**
   * Discards both arguments, because no data leaves the simulator.
   */
  public void Send(final VeSCommService ao_service, final Serializable ao_object) throws DalbeTorClientException {}

  /**
   * Applies the replacements in list order to the whole text. A null template comes back as null.
   */
  private final String ComprovanteTagsModificar(String as_comprovantes, ArrayList<String[]> al_tags) {
    
    String[][] ls_tags = new String[al_tags.size()][];
    al_tags.toArray(ls_tags);
    for (int ln_1 = 0; ln_1 < ls_tags.length; ln_1++) {
      if (as_comprovantes != null) {
        as_comprovantes = VeSString.Replace(as_comprovantes, ls_tags[ln_1][0], ls_tags[ln_1][1]);
      }
    }
    
    return as_comprovantes;
    
  }

  /**
   * Both values come from the simulator's initialization data, with built-in defaults when a key
   * is absent. The comparison ignores case, and Connect must have run first.
   */
  public final boolean EmployeeAuthentication(final String as_user, final String as_password) throws DalbeTorException {
    
    Boolean lb_authenticated = ((String)io_simulator.FileInitializationGet().getOrDefault("is_usuario", "lojista")).equalsIgnoreCase(as_user) &&
                               ((String)io_simulator.FileInitializationGet().getOrDefault("is_senha", "lojista1#")).equalsIgnoreCase(as_password);
    
    return lb_authenticated;
    
  }

  /**
   * Reports connected exactly when a tray icon exists.
   */
  public final boolean Connected() {
    
    if (this.io_tray_icon != null) {
      return true;
    }
    return false;
    
  }

  /**
   * With a configuration present, it queues a DalbeTorActivate result under the activation
   * service, as if the server had answered.
   */
  public final void StatusUpdate(final Boolean ab_active) throws DalbeTorClientException {
    
    if (this.ConfiguracaoDataGet() != null) { //Não faz nada se a simulação não foi ativada
      super.StatusUpdate(ab_active);
      DalbeTorActivate lo_active = new DalbeTorActivate(this.ConfiguracaoDataGet(), true, null);
      VeSCommServiceExecuted lo_service = new VeSCommServiceExecuted(new String[] {this.getClass().getSimpleName() + ".ModoProcessamentoCarregar()"}, DalbeTorClientUtil.SERVICE_ACTIVE, lo_active, null);
      final LinkedBlockingQueue lo_executed = this.io_received.get(DalbeTorClientUtil.SERVICE_ACTIVE.is_service);
      lo_executed.add(lo_service);
    }
    
  }
  
  /**
   * Links the transaction to an earlier one when an original NSU is given, then builds the
   * response through TransactionReceive. For a cancellation, the card bytes are shortened
   * afterwards.
   */
  public final DalbeTorTransacao TransactionSendReceive(final DalbeTorTransacao ao_transaction) throws DalbeTorException {
    
    DalbeTorTransacao lo_transacao = ao_transaction;
    this.TransactionSend(lo_transacao);
    // Only transactions that reference an earlier one, by NSU and start date, go through this
    // lookup.
    if (ao_transaction.in_nsu_original != null) {
      //Obtém a transação original da lista.
      DalbeTorTransacao lo_transacao_original = this.ListaTransacaoGet(ao_transaction);
      // Fails with message 15 when no stored transaction matches both the NSU and the start date.
      if (lo_transacao_original == null) {
        throw new DalbeTorException(DalbeTorMessageOld.MessageGet(15).MessageGet());
      }
      lo_transacao.id_transacao_original = lo_transacao_original.id_transacao_inicio;
      lo_transacao.in_valor_original = lo_transacao_original.in_valor;
      lo_transacao.is_tipo_original = lo_transacao_original.is_tipo;
      lo_transacao.is_rede = lo_transacao_original.is_rede;
      lo_transacao.is_resposta = lo_transacao_original.is_resposta;
      lo_transacao.ib_tem_resposta = true;
      lo_transacao.is_transacao_produto = lo_transacao_original.is_transacao_produto;
      lo_transacao.in_sequencial_client = lo_transacao_original.in_sequencial_client;
      
      //Na reimpressão é usada a própria transação original.
      if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(lo_transacao.is_tipo)) {
        lo_transacao = lo_transacao_original;
      }
      
      // TransactionReceive reads the manager's transaction, so setting it here is what makes the
      // enriched or original transaction the one answered.
      this.ManagerGet().TransactionSet(lo_transacao);
      
    }
    lo_transacao = this.TransactionReceive(lo_transacao.in_sequencial);
    
    // For example, 16 card bytes "4111111111111234" keep "4111114" (first six plus last one),
    // while the full number moves to the text field.
    if(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(lo_transacao.is_tipo) && lo_transacao.TransacaoCartaoGet() != null && lo_transacao.TransacaoCartaoGet().ih_cartao_numero != null
       && lo_transacao.TransacaoCartaoGet().ih_cartao_numero.length >= 6) {
      //Mascarando a numeração do cartão.
      final String ls_cartao = new String(lo_transacao.TransacaoCartaoGet().ih_cartao_numero);
      lo_transacao.TransacaoCartaoGet().is_cartao_numero = ls_cartao;
      lo_transacao.TransacaoCartaoGet().ih_cartao_numero = new StringBuilder(ls_cartao.substring(0, 6)).append(ls_cartao.substring(ls_cartao.length() - 1)).toString().getBytes();
    }
    
    return lo_transacao;
    
  }
  
  /**
   * The configuration must be set first; otherwise StatusUpdate would do nothing.
   */
  public final void AtivacaoEnviar(final DalbeTorConfiguracaoData ao_cfg_data) throws Throwable {
    
    this.ConfiguracaoDataSet(ao_cfg_data);
    this.StatusUpdate(null);
    
  }
  
  /**
   * Na simulação não é necessário criar a configuração.
   */
  protected final void ConfiguracaoCriar(final DalbeTorConfiguracaoData ao_cfg_data) throws VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException {}
  
  /**
   * Scans from the front for the first equal sequential. A hit stores that sequential as the
   * pending code, which makes TransacaoConsultar skip the entry.
   */
  private final boolean TransacaoResolvida(final VeSInteger an_sequencial) {
    
    boolean lb_resolved = false;
    
    //Encontra a transação corrente na lista.
    int ln_transacao = 0;
    while(ln_transacao < this.io_lst_transacao.size()) {
      if(an_sequencial.compareTo(this.io_lst_transacao.get(ln_transacao).in_sequencial) == 0) {
        break;
      }
      ln_transacao++;
    }
    if(ln_transacao < this.io_lst_transacao.size()) {
      lb_resolved = true;
      //Coloca o sequencial de transação pendente na transação realizada, como indicador de que ela já foi resolvida após a resposta da consulta.
      this.io_lst_transacao.get(ln_transacao).in_transacao_pendente_dalbetor_codigo = new VeSInteger[] {an_sequencial};
    }
    
    return lb_resolved;
    
  }
  
  /**
   * Encontra a transação correspondente na lista de transações.
   */
  private final DalbeTorTransacao ListaTransacaoGet(final DalbeTorTransacao ao_transacao) {
    
    //Encontra a transação correspondente na lista.
    int ln_transacao = 0;
    // A match needs an equal NSU and an equal start date, with nulls on the stored side skipped.
    // The first match in the current order wins.
    while(ln_transacao < this.io_lst_transacao.size()) {
      if((this.io_lst_transacao.get(ln_transacao).in_nsu != null && ao_transacao.in_nsu_original.compareTo(this.io_lst_transacao.get(ln_transacao).in_nsu) == 0) &&
              (this.io_lst_transacao.get(ln_transacao).id_transacao_inicio != null && ao_transacao.id_transacao_original != null && ao_transacao.id_transacao_original.DateGet().compareTo(this.io_lst_transacao.get(ln_transacao).id_transacao_inicio.DateGet()) == 0)) {
        break;
      }
      ln_transacao++;
    }
    
    // The index reaches the size only when the loop found no match.
    return ln_transacao == this.io_lst_transacao.size() ? null : this.io_lst_transacao.get(ln_transacao);
    
  }
  
  /**
   * Every replacement value ends with its own line break, so the placeholders are concatenated
   * without separators. The NSU and authorization labels precede their six-character codes.
   */
  private static final String ComprovanteSimuladorGet() {
      
    return VeSString.Align(" V$Pague ", 38, 3, "/\\") + "\r\n" + //Alinhado ao centro
           "\r\n" +
           "<ESTABELECIMENTO_NOME>\r\n<ESTABELECIMENTO_ENDERECO>\r\n<ESTABELECIMENTO_CIDADE_ESTADO>\r\n<ESTABELECIMENTO_CNPJ>\r\n" +
           "<EMISSOR_NOME>" +
           "<REDE_NOME>" +
           "<CARTAO_NUMERO_VALIDADE>" +
           "<VALOR_VENDA>" +
          "NSU   " + "<NSU_CODIGO>" +
          "AUT   " + "<AUTORIZACAO_CODIGO>" +
          "<PAGAMENTO>" +
          "<TRANSACAO_DESCRICAO>" + //Alinhado à esquerda
          "\r\n" + VeSString.Align("COMPROVANTE DE SIMULAÇÃO", 38, 3) + "\r\n" +
          "\r\n" +
          VeSString.Align(" V$Pague ", 38, 3, "/\\") + "\r\n";
    
    
  }
  
}
