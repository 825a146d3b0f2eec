/*
 * Runs the text-packet dialogue between a commercial application and the payment client. A receive
 * thread reads delimited packets, parses each into the shared io_automation object and dispatches
 * it either as a service request (start, execute, collect, show and others) or as the answer to a
 * field-collection request. Execute requests become DalbeTorTransacao objects handed to the
 * transaction manager, and results return through Send(DalbeTorTransacao) and
 * TransacaoRespostaVerificar. Replies go out through AutomationSend, gated by
 * ib_responder_aplicacao_comercial, and threads awaiting a collection answer wait on the receive
 * thread's monitor until it notifies them. Approved second-leg transactions stay in
 * io_transaction_pendente until they are confirmed or undone.
 */
package dalbetor.automation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.Collectors;

import lib.VBI;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.file.VBIFile;
import lib.security.VBISecurity;
import lib.security.VBISecurityException;
import lib.thread.VBIThread;
import lib.type.VBIDatetime;
import lib.type.VBIPeriod;
import lib.type.VBITypes;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;
import lib.xml.VBIXmlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.InstanceCallback;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoCartaoNumero;
import dalbetor.client.graphic.transacao.cartao.DalbeTorBotaoCartaoProcessar;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoNumero;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.interaction.DalbeTorTransactionInteraction;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoParametro;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorValorLojaBitsConfiguracao;
import dalbetor.structure.DalbeTorValorLojaParametroConfiguracao;
import dalbetor.structure.DalbeTorValorLojaRedeConfiguracao;

/**
 * Implements the transaction interaction the manager calls back into, the Runnable body of the
 * receive thread, and an Observer whose update does nothing. Every reply reuses the single
 * io_automation instance. Code on the receive thread and on the Coletar and Mostrar daemon threads
 * reads and overwrites that same object. A handler that keeps a value across a blocking step must
 * copy it first, as ServicoMostrar does.
 */
public abstract class DalbeTorClientAutomationInteraction implements DalbeTorTransactionInteraction, Runnable, Observer
{
  protected static final Logger LOGGER = LoggerFactory.getLogger(DalbeTorClientAutomationInteraction.class);
  /**
   * Gate for outgoing packets. AutomationSend writes only while it is true, and afterwards leaves
   * it true only for PIN-pad services, so an ordinary service gets one reply. Processing sets it
   * at the start of each buffer and run sets it again in finally, reopening the gate for the next
   * packet. ServicoIniciar turns it off while the PIN-pad configuration is cleared.
   */
  protected boolean ib_responder_aplicacao_comercial;
  /**
   * Current packet in both directions. Each parsed packet replaces it, handlers fill reply fields
   * into the same object, and the non-collecting Send path resets it after writing it out.
   */
  protected DalbeTorClientToAutomation io_automation;
  /**
   * Sequence of the last execute request for the pending-administration type.
   * AdministracaoPendentePacoteConfirmacaoEnviar reuses it as the sequence of its confirmation
   * packet.
   */
  private VeSInteger in_sequencial_administracao_pendente;
  private final DalbeTorClientTransactionManager io_transaction_manager;
  /**
   * Transaction assembled by ServicoExecutar and returned by Receive. TransacaoPendenteVerificar,
   * SequencialMenorVerificar and TransacaoDesfazer can replace it with an entry from
   * io_transaction_pendente, or with null when a lookup misses.
   */
  private DalbeTorTransacao io_transaction_receive;
  /**
   * Approved second-leg transactions keyed by client sequence, each waiting for the commercial
   * application to confirm or cancel it. TreeMap ordering makes lastKey the highest sequence, and
   * TransacaoDesfazer removes that entry when it is given no sequence.
   */
  public final SortedMap<VeSInteger, DalbeTorTransacao> io_transaction_pendente;
  /**
   * Fallback texts for return codes in RequestCheck. A code with an entry here closes the PIN-pad
   * and gets an error reply. A code without one gets no reply from RequestCheck.
   */
  private final SortedMap<VeSInteger, String> io_smp_return_message_error;
  protected VeSComm io_communication;
  private final InstanceCallback instanceCallback;
  /**
   * Receive thread that runs run(). The same object is the monitor for the collect-mode wait in
   * Send and for the notify in ThreadReceiveNotify.
   */
  private final VBIThread io_thd_receive;

  /**
   * Source of collection sequence numbers. Send pre-increments it and ServicoExecutar resets it to
   * 0, so the first collection request of each transaction is numbered 1.
   */
  protected int in_sequencial_incrementar;
  /**
   * Sequence of the execute request that arrived with return code 1. RequestCheck compares
   * incoming sequences with it to tell a confirmation or cancel of that transaction apart from a
   * new request.
   */
  private VeSInteger in_sequencial_pendente;
  /**
   * Highest service sequence accepted so far. It is used to reject older sequences and as the
   * fallback sequence for error replies.
   */
  private VeSInteger in_sequencial_ultimo;
  /**
   * True while the packet being handled is a collection answer. PinpadClose sends its card-removal
   * notice only when this is set.
   */
  private boolean ib_being_collected;
  public String[] is_transacao_opcao;
  private String is_automacao_nome;
  private String is_automacao_nome_pinpad;
  private String is_automacao_versao;
  private String is_automation_transaction;
  // ********* CONSTANTES PADRAO *******
  public static final String SEQUENCE_FINAL = "\r\n\t\t\r\n\t\t\t\r\n\t\t\r\n\t";
  public static final String MENSAGEM_RETIRE_CARTAO = "RETIRE O CARTAO";
  public static final String MENSAGEM_TRANSACAO_CANCELADA = "Transação cancelada";
  public static final String MENSAGEM_TRANSACAO_CANCELADA_AC = "Transação cancelada pela Aplicação Comercial";
  public static final String MENSAGEM_INFORMACAO_INEXISTENTE = "Transação cancelada: Informação não recebida da Aplicação Comercial";
  public static final String MENSAGEM_DADOS_INVALIDOS = "Transação cancelada: Dados inválidos recebidos pela aplicação comercial";
  private static final String MENSAGEM_ERRO_SERVICO_EXECUTAR = "Transação cancelada: Problema ao desmontar o serviço executar recebido da aplicação comercial";
  private static final String MENSAGEM_SEQUENCIAL_CONFIRMACAO_INVALIDO = "Transação cancelada: Sequencial recebido não é de uma transação pendente";
  private final String MENSAGEM_ERRO_GENERICO = "Transação cancelada: Erro genérico! Consulte o LOG do sistema para maiores detalhes";
  private static final String MENSAGEM_SEQUENCIAL_INVALIDO = "Sequencial invalido";
  /**
   * Placeholder inside MENSAGEM_TAG_INVALIDA. Callers replace it with the offending tag name, e.g.
   * "<versao>".
   */
  public static final String TAG_INVALIDA = "<TAG_INVALIDA>";
  public static final String MENSAGEM_TAG_INVALIDA = "Tag <TAG_INVALIDA> inexistente ou seu conteudo é inválido";
  /**
   * The value 99 means no parameter update has been triggered for the current packet.
   * AutomationToService restores 99 for each packet, and AtualizacaoParametrosRealizar moves it to
   * 100 after triggering one update.
   */
  private VeSInteger in_parametro_atualizar;
  /**** MAPEAR AQUI OS CAMPOS SOLICETADOS ATRAVES DO SERVICO COLETAR/PERGUNTAR ***/
  private final HashMap<String, String> io_arl_tag_confidencial;
  /**
   * Keyword of the last collection request sent. TraceAutomacao keeps it so the answer that
   * follows can be masked, and is_coleta_tipo holds the matching collection type.
   */
  private String is_palavra_chave;
  private String is_coleta_tipo;
  private final String transactionId;
  /**
   * Set by ServicoMostrar when the display code is one of the four that must wait for card
   * removal.
   */
  private boolean lb_prende_mostragem;
  /**
   * Characters of the receive buffer consumed by completed packets in the current Processing call.
   * After a failure, run deletes that prefix so only the unprocessed tail is retried.
   */
  private int in_buffer_processado;
  
  /**
   * Builds the interaction with no communication channel and no finalize callback. The delegated
   * constructor still starts the receive thread.
   */
  public DalbeTorClientAutomationInteraction(final DalbeTorClientTransactionManager ao_transaction_manager) throws Exception
  {
    this(ao_transaction_manager, null, null);
  }
  
  /**
   * Every field must be initialised before the last step starts the receive thread, because run
   * reads the channel, the maps and the sequence fields at once. The transaction id comes from the
   * manager and prefixes every trace line.
   */
  public DalbeTorClientAutomationInteraction(final DalbeTorClientTransactionManager ao_transaction_manager, final VeSComm ao_comm, final InstanceCallback instanceCallback) throws Exception
  {
    super();
    this.io_automation = new DalbeTorClientToAutomation("");
    this.in_sequencial_administracao_pendente = null;
    this.io_transaction_pendente = new TreeMap<VeSInteger, DalbeTorTransacao>();
    this.io_smp_return_message_error = new TreeMap<VeSInteger, String>();
    // Only these five codes have fallback texts, and RequestCheck sends an error reply for any of
    // them.
    this.io_smp_return_message_error.put(DalbeTorClientUtil.RETURN_CODE_ERROR_CLIENT_TO_SERVER,   "Problema na comunicacao Client x Server");
    this.io_smp_return_message_error.put(DalbeTorClientUtil.RETURN_CODE_ERROR_CLIENT_CANCEL,      "Transacao cancelada pelo Client");
    this.io_smp_return_message_error.put(DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS, "Parametros insuficientes ou invalidos");
    this.io_smp_return_message_error.put(DalbeTorClientUtil.RETURN_CODE_ERROR_SERVER_TO_ACQUIRER, "Problemas de comunicacao com a Rede");
    this.io_smp_return_message_error.put(DalbeTorClientUtil.RETURN_CODE_ERROR_TIMEOUT,            "Tempo excedido ao aguardar uma resposta");

    this.in_sequencial_incrementar = 0;
    this.ib_being_collected = false;
    this.is_transacao_opcao = null;
    this.is_automacao_nome = null;
    this.is_automacao_nome_pinpad = null;
    this.is_automacao_versao = null;
    this.is_automation_transaction = null;
    // *** PARAMETROS CASO SOLICITE ATUALIZACOES *****
    this.in_parametro_atualizar = new VeSInteger(99L);
    // *** MAPAR AQUI OS CAMPOS SOLICETADOS ATRAVES DO SERVICO COLETAR/PERGUNTAR ***
    this.io_arl_tag_confidencial = new HashMap<String, String>();
    // "N" masks the collected card number only when the collection type was "N". The null entries
    // mask their tags for every type.
    this.io_arl_tag_confidencial.put("cartao_numero", "N");
    this.io_arl_tag_confidencial.put("cartao_codigo_seguranca", null);
    this.io_arl_tag_confidencial.put("cartao_validade", null);
    this.io_arl_tag_confidencial.put("transacao_cartao_numero", "N");
    this.io_arl_tag_confidencial.put("transacao_cartao_codigo_seguranca", null);
    this.io_arl_tag_confidencial.put("transacao_cartao_validade", null);
    this.io_arl_tag_confidencial.put("transacao_administracao_senha", null);
    this.is_palavra_chave = null;
    this.is_coleta_tipo = null;
    this.lb_prende_mostragem = false;
    this.transactionId = ao_transaction_manager.getTransactionId();
    this.io_transaction_manager = ao_transaction_manager;
    this.io_communication = ao_comm;
    this.instanceCallback = instanceCallback;
    // Unlocks the client application only when an application port is configured.
    if (this.io_transaction_manager.io_client.ArgumentsClientGet().ApplicationPortGet() != null)
    {
      this.io_transaction_manager.io_client.ApplicationUnlock();
    }
    // Reconnects an existing but disconnected channel before the receive thread starts polling it.
    // The arguments go to Connect as given.
    if (this.io_communication != null && this.io_communication.Disconnected())
    {
      this.io_communication.Connect(null, 50);
    }
    this.io_thd_receive = this.ThreadReceive();
    this.io_thd_receive.Start();
  }
  
  public final DalbeTorClientTransactionManager TransactionManagerGet()
  {
    return this.io_transaction_manager;
  }
  
  /**
   * Collecting variant that first turns a failure into a cancel reply. With a throwable and
   * ab_collect set, the collection message becomes the throwable's message, or else the existing
   * message, or else a default retry text. The collection return becomes
   * RETURN_CODE_ERROR_INDEFINED. Without ab_collect the throwable is ignored.
   */
  public void Send(final DalbeTorClientToAutomation ao_automation, final Integer an_timeout, final boolean ab_collect, final DalbeTorTransacao ao_transaction, final Throwable ao_throwable)
  {
    if (ao_throwable != null && ab_collect)
    {
      ao_automation.automacao_coleta_mensagem = ao_throwable.getMessage() != null ? new String[] { VeSException.MessageGet(ao_throwable) } : (ao_automation.automacao_coleta_mensagem != null ? ao_automation.automacao_coleta_mensagem : new String[] { "Transação cancelada. Refaça a transação" });
      ao_automation.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED;
    }
    this.Send(ao_automation, an_timeout, ab_collect, ao_transaction);
  }
  
  /**
   * Has two paths. With ab_collect and a channel, the given packet gets the next collection
   * sequence and is sent, and the caller may block on the receive thread until the answer is
   * processed or the wait ends. Without ab_collect the argument packet is not used: the shared
   * io_automation is cleared of collection tags, filled from the transaction if one is given, sent
   * and reset. Communication errors are traced and swallowed.
   */
  public void Send(final DalbeTorClientToAutomation ao_automation, Integer an_timeout, final boolean ab_collect, final DalbeTorTransacao ao_transaction)
  {
    try
    {
      if (ab_collect)
      {
        if (this.io_communication != null)
        {
          ao_automation.automacao_coleta_sequencial = new VeSInteger(++this.in_sequencial_incrementar);

          // Return 9 in a collection packet marks a cancel. The response code becomes "TO" when
          // there is no transaction and the PIN-pad is needed; otherwise it is the transaction's
          // response, or "78".
          if (new VeSInteger(9L).compareTo(ao_automation.automacao_coleta_retorno) == 0)
          {
            ao_automation.automacao_coleta_transacao_resposta = (ao_transaction == null && !this.TransactionManagerGet().TransacaoNaoNecessitaPinpadGet()) ? "TO" : ((ao_transaction != null && ao_transaction.is_resposta != null) ? ao_transaction.is_resposta : "78");
          }
          this.AutomationSend(ao_automation);
          if (an_timeout != null)
          {
            final int ln_timeout_padrao = 120000;// === 2 MIN
            // Null means send without waiting. Zero, or anything above two minutes, is clamped: 0
            // → 120000, 300000 → 120000, while 30000 stays 30000.
            an_timeout = (an_timeout == 0 || an_timeout > ln_timeout_padrao) ? ln_timeout_padrao : an_timeout;
            VBIDatetime ld_timeout = null;
            // ***** VALIDAR O TIMEOUT DE MANEIRA HARDCODE *****
            if (an_timeout > 1000)
            {
              // A deadline exists only for waits longer than one second, so a short wait never
              // reports a timeout even when no answer arrived.
              ld_timeout = (new VBIDatetime()).Add(new VBIPeriod(0L, 0L, 0L, an_timeout.intValue()));
            }
            synchronized (this.io_thd_receive)
            {
              try
              {
                // Returns when AutomationToService notifies after processing the answer, or when
                // the wait elapses; the deadline check below tells the two apart. For example,
                // with 60000 ms and an answer after 20 s, the clock is still before the deadline
                // and nothing more is sent.
                this.io_thd_receive.wait(an_timeout);
              }
              catch (InterruptedException ex)
              {
                VBI.Trace(String.format("%s: %s", this.transactionId, "Interrompida a Thread que aguarda a coleta de campos"));
                ex.printStackTrace();
              }
            }
            // Timeout path. The gate is forced open, and the packet, now carrying the timeout text
            // and RETURN_CODE_ERROR_TIMEOUT, is written directly through Send(String), bypassing
            // AutomationSend.
            if (ld_timeout != null && (new VBIDatetime()).After(ld_timeout))
            {
              VBI.Trace(String.format("%s: %s", this.transactionId, "Tempo excedido ao aguardar resposta da aplicação comercial (" + (an_timeout / 1000) + " segundos)"));
              this.ib_responder_aplicacao_comercial = true;
              ao_automation.automacao_coleta_mensagem = new String[] { "Tempo excedido ao aguardar resposta da aplicação comercial (" + (an_timeout / 1000) + " segundos)" };
              ao_automation.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_TIMEOUT;
              this.Send(ao_automation.toString());
            }
          }
        }
      }
      else
      {
        // Collection tags are cleared so a service reply never carries leftovers from a collection
        // exchange.
        this.io_automation.TagAutomacaoColetaLimpar();
        if (ao_transaction != null)
        {
          this.TransacaoRespostaVerificar(ao_transaction);
        }
        this.AutomationSend(this.io_automation);
        // Reset after sending so the next reply starts from an empty packet.
        this.io_automation.Reset();
      }
    }
    catch (VeSComm.VeSCommException ex)
    {
      VBI.Trace(String.format("%s: %s", this.transactionId, "Problema ao enviar o pacote à aplicação comercial"));
      ex.printStackTrace();
    }
  }
  
  /**
   * Clears the shared packet and refills it from the received keyword text. The cast result of Set
   * becomes the new shared instance that the caller then processes.
   */
  DalbeTorClientToAutomation ClientToAutomationGet(final String as_keyword_value) throws VeSException
  {
    this.io_automation.Reset();
    this.io_automation = (DalbeTorClientToAutomation)this.io_automation.Set(as_keyword_value);
    return this.io_automation;
  }
  
  private final VBIThread ThreadReceive()
  {
    // The thread is named after the runtime subclass plus ".Receive". The boolean flags go to
    // VBIThread unchanged, and this object is its Runnable.
    return new VBIThread(this.getClass().getSimpleName() + ".Receive", false, false, true, false, this);
  }
  
  boolean threadReceiveAlive()
  {
    // The loop in run stops once the thread has been interrupted through Interrupt, either by run
    // itself or by Finalize.
    return !this.io_thd_receive.Interrupted();
  }
  
  /**
   * Polls the channel once a second and accumulates text in a buffer. A successful Processing
   * empties the buffer. A failure keeps the unprocessed tail, which is retried with later data and
   * dropped, with an error reply, after more than three failing passes. The loop ends on
   * disconnect or interruption and then calls Finalize.
   */
  @Override
  public void run()
  {
    final StringBuilder ls_buffer = new StringBuilder();
    int tentativaLeituraBuffer = 0;
    while (this.threadReceiveAlive())
    {
      try
      {
        // Counts passes that start with leftover text, that is, retries of a packet that failed
        // earlier.
        if (ls_buffer.length() > 0)
        {
          tentativaLeituraBuffer++;
        }
        final VeSComm.VeSCommReceive lo_receive = this.io_communication.ReceiveAny(1000L);
        // Nothing new arrived and nothing is pending, so polling continues.
        if (lo_receive == null && ls_buffer.length() == 0)
        {
          continue;
        }
        // A non-null receive without bytes is treated as a failure and handled by the generic
        // catch below.
        if (lo_receive != null && (lo_receive.ih_buffer == null || lo_receive.ih_buffer.length == 0))
        {
          throw new Throwable("Pacote vazio");
        }
        if (lo_receive != null)
        {
          ls_buffer.append(new String(lo_receive.ih_buffer));
        }
        // Leftover text is retried even when no new data came in, so a packet that failed gets
        // another pass each second.
        this.Processing(ls_buffer.toString());
        ls_buffer.delete(0, ls_buffer.length());
        tentativaLeituraBuffer = 0;
      }
      catch (VeSComm.VBICommDisconnectedException | InterruptedException ex)
      {
        // Disconnection or interruption stops the loop by interrupting the receive thread.
        this.io_thd_receive.Interrupt(null);
      }
      catch (Throwable ex)
      {
        LOGGER.info("Tentativa {}", tentativaLeituraBuffer);
        // Drops the complete packets that succeeded before the failure. Example: with buffer
        // "A<end>B<end>", where A succeeds and B fails, in_buffer_processado is len(A)+len(<end>),
        // so only "B<end>" stays for the next pass.
        ls_buffer.delete(0, this.in_buffer_processado);
        this.in_buffer_processado = 0;
        // The counter exceeds 3 on the fourth pass with leftover text. At that point the buffer is
        // discarded and the commercial application gets an error reply.
        if (tentativaLeituraBuffer > 3)
        {
          tentativaLeituraBuffer = 0;
          ls_buffer.delete(0, ls_buffer.length());
          this.ParametrosInvalidosRetornar(ex, DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED);
        }
      }
      finally
      {
        // Reopens the reply gate after every pass, whatever the handler did.
        this.ib_responder_aplicacao_comercial = true;
      }
    }
    // Reached once the thread is interrupted. It releases the channel and runs the callback.
    this.Finalize();
  }
  
  /**
   * Splits the buffer on the packet terminator, then for each piece parses it into the shared
   * packet, traces it and dispatches it. String.split drops trailing empty pieces, so a buffer
   * that ends in a terminator yields no empty packet.
   */
  private final void Processing(final String as_buffer) throws Throwable
  {
    try
    {
      this.ib_responder_aplicacao_comercial = true;
      this.in_buffer_processado = 0;

      final String[] ls_buffer_list = as_buffer.toString().split("\r\n\t\t\r\n\t\t\t\r\n\t\t\r\n\t");
      for (final String ls_buffer_current : ls_buffer_list)
      {
        final DalbeTorClientToAutomation lo_automation = this.ClientToAutomationGet(ls_buffer_current);
        this.TraceAutomacao('R', ls_buffer_current);
        this.AutomationToService(lo_automation);
        // Counted only after dispatch succeeds, so the failing packet and everything after it
        // remain in run's buffer.
        this.in_buffer_processado += ls_buffer_current.length() + DalbeTorClientAutomationInteraction.SEQUENCE_FINAL.length();
      }
    }
    catch (Throwable ex)
    {
      // Before rethrowing, gives the shared packet a sequence so error replies built from it have
      // one: the last accepted sequence, or 1.
      this.io_automation.sequencial = ((this.in_sequencial_ultimo != null) ? this.in_sequencial_ultimo : VeSInteger.ONE);
      throw ex;
    }
  }
  
  /**
   * A packet whose service is not in SERVICO_CLIENT_GRUPO is either a collection answer (it has a
   * collection sequence or return) or is rejected as unknown. A known service is validated,
   * sequence-checked and dispatched. lb_notify decides whether finally wakes a thread waiting in
   * collect-mode Send; it is cleared for services that reply from their own thread and for the
   * PIN-pad abort case.
   */
  private final void AutomationToService(final DalbeTorClientToAutomation ao_automation)
  {
    boolean lb_notify = true;

    try
    {
      this.io_automation = ao_automation;
      this.in_parametro_atualizar = new VeSInteger(99L);
      // Service names are matched in lower case against the group keys. A packet with no service
      // goes down the collection path.
      if (this.io_automation.servico == null || !DalbeTorClientUtil.SERVICO_CLIENT_GRUPO.containsKey(this.io_automation.servico.toLowerCase()))
      {
        this.ib_being_collected = this.ColetaCampoVerificar();
        if (this.ib_being_collected)
        {
          try
          {
            this.TagsObrigatoriasValidar(this.io_automation.automacao_coleta_sequencial, this.io_automation.automacao_coleta_retorno);
            // Return 9 in a collection answer is a cancel from the commercial application. The
            // processing thread is interrupted and the static
            // DalbeTorBotaoCartaoProcessar.io_th_password is cleared. Then, depending on what is
            // running, the parameter update is finished, the PIN-pad read is aborted, or a cancel
            // is reported.
            if (this.io_automation.automacao_coleta_retorno != null && this.io_automation.automacao_coleta_retorno.intValue() == 9)
            {
              final Thread lo_thd_process = this.io_transaction_manager.ThreadProcessingGet();
              if (lo_thd_process != null)
              {
                lo_thd_process.interrupt();
              }
              if (DalbeTorBotaoCartaoProcessar.io_th_password != null)
              {
                DalbeTorBotaoCartaoProcessar.io_th_password = null;
              }
              if (this.io_transaction_manager.io_client_to_server.isUpdating())
              {
                this.PinpadClose();
                try
                {
                  this.ParametrosInvalidosRetornar(new RuntimeException("Transacao cancelada. Atualizando os parametros"), DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED, true);
                }
                finally
                {
                  // Runs even if the cancel reply fails, so StatusUpdate(true) always follows a
                  // cancel during an update.
                  this.io_transaction_manager.io_client_to_server.StatusUpdate(true);
                }
              }
              else if (this.io_transaction_manager.io_client.PinpadGet() != null && this.io_transaction_manager.io_wn_processar != null && this.io_transaction_manager.io_wn_processar.ComponentAtualGet() != null && (this.io_transaction_manager.io_wn_processar.ComponentAtualGet().getClass() == DalbeTorCampoCartaoNumero.class || this.io_transaction_manager.io_wn_processar.ComponentAtualGet().getClass() == VSPagueCampoCartaoNumero.class))
              {
                // When the current screen component is one of the card-number fields, the PIN-pad
                // read is aborted instead of waking the waiter. Errors from Abort are ignored.
                lb_notify = false;
                try
                {
                  this.io_transaction_manager.io_client.PinpadGet().Abort();
                }
                catch (Exception ex)
                {}
              }
              // Any other screen component ends the collection with a cancel message, which the
              // catch below turns into a collection reply.
              if (this.io_transaction_manager.io_wn_processar != null && this.io_transaction_manager.io_wn_processar.ComponentAtualGet() != null && this.io_transaction_manager.io_wn_processar.ComponentAtualGet().getClass() != DalbeTorCampoCartaoNumero.class && this.io_transaction_manager.io_wn_processar.ComponentAtualGet().getClass() != VSPagueCampoCartaoNumero.class)
              {
                lb_notify = true;
                throw new RuntimeException("Transação cancelada pela Aplicação Comercial");
              }
            }
          }
          catch (Throwable ex)
          {
            // In collection mode the return-code argument is not written. The message goes into
            // the collection message, and Send sets RETURN_CODE_ERROR_INDEFINED.
            this.ParametrosInvalidosRetornar(ex, DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS, true);
          }
        }
        else
        {
          this.ParametrosInvalidosRetornar(new RuntimeException("Pacote desconhecido"), DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS);
        }
      }
      else
      {
        try
        {
          this.ib_being_collected = false;
          this.TagsObrigatoriasValidar(this.io_automation.sequencial, this.io_automation.retorno);
          // A sequence at or below the last accepted one is allowed only for a pending
          // transaction. Example: last 5 and a packet with 3 that has no pending entry → the
          // packet is reset and rejected with RETURN_CODE_ERROR_INVALID_SEQUENCE and sequence 6.
          if (this.SequencialMenorVerificar())
          {
            lb_notify = false;
            this.io_automation.Reset();
            this.io_automation.sequencial = this.in_sequencial_ultimo.add(1L);
            this.ParametrosInvalidosRetornar(new RuntimeException("Sequencial invalido"), DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_SEQUENCE);
          }
          else
          {
            // Keeps the maximum. With last 7, a pending packet 7 leaves it at 7, and packet 9
            // moves it to 9.
            this.in_sequencial_ultimo = ((this.in_sequencial_ultimo != null && this.io_automation.sequencial.compareTo(this.in_sequencial_ultimo) < 0) ? this.in_sequencial_ultimo : this.io_automation.sequencial);
            if (DalbeTorClientUtil.SERVICO_CLIENT_INICIAR.equalsIgnoreCase(this.io_automation.servico))
            {
              this.ServicoIniciar(this.io_automation);
            }
            else if (DalbeTorClientUtil.SERVICO_CLIENT_ATIVAR.equalsIgnoreCase(this.io_automation.servico))
            {
              this.ServicoAtivar();
            }
            else if (DalbeTorClientUtil.SERVICO_CLIENT_CONSULTAR.equalsIgnoreCase(this.io_automation.servico))
            {
              this.ServicoConsultar();
            }
            else if (DalbeTorClientUtil.SERVICO_CLIENT_EXECUTAR.equalsIgnoreCase(this.io_automation.servico))
            {
              this.ServicoExecutar(this.io_automation);
            }
            else if (DalbeTorClientUtil.SERVICO_CLIENT_DESATIVAR.equals(this.io_automation.servico))
            {
              // The deactivate service is matched case-sensitively, unlike the other services.
              this.ServicoDesativar();
            }
            else if (DalbeTorClientUtil.SERVICO_CLIENT_FINALIZAR.equalsIgnoreCase(this.io_automation.servico))
            {
              this.ServicoFinalizar();
            }
            else if (DalbeTorClientUtil.SERVICO_CLIENT_COLETAR.equalsIgnoreCase(this.io_automation.servico))
            {
              // Collect runs on a daemon thread so the receive thread can keep reading, including
              // a cancel for the same request. It sends its own reply, so there is no notify here.
              lb_notify = false;
              final Runnable runnableServicoColetar = new Runnable()
              {
                @Override
                public void run()
                {
                  DalbeTorClientAutomationInteraction.this.ServicoColetar();
                }
              };
              final Thread handle = new Thread(runnableServicoColetar);
              handle.setDaemon(true);
              handle.setName("Servico.Coletar");
              handle.start();
            }
            else if (DalbeTorClientUtil.SERVICO_CLIENT_PERGUNTAR.equalsIgnoreCase(this.io_automation.servico))
            {
              // Ask runs on the receive thread, so no other packet is read until the PIN-pad
              // answer returns.
              lb_notify = false;
              this.ServicoPerguntar();
            }
            else if (DalbeTorClientUtil.SERVICO_CLIENT_MOSTRAR.equalsIgnoreCase(this.io_automation.servico))
            {
              // Show runs on a daemon thread because it may wait for card removal.
              lb_notify = false;
              final Runnable runnableServicoMostrar = new Runnable()
              {
                @Override
                public void run()
                {
                  DalbeTorClientAutomationInteraction.this.ServicoMostrar();
                }
              };
              final Thread handle = new Thread(runnableServicoMostrar);
              handle.setDaemon(true);
              handle.setName("Servico.Mostrar");
              handle.start();
            }
          }
        }
        catch (Throwable ex)
        {
          this.ParametrosInvalidosRetornar(ex, DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS);
        }
      }
    }
    finally
    {
      if (lb_notify)
      {
        // Wakes a thread blocked in collect-mode Send. This happens after the answer was
        // processed, so the waiter sees the updated packet.
        this.ThreadReceiveNotify();
      }
    }
  }
  
  private final void ThreadReceiveNotify()
  {
    // Wakes one waiter on the receive thread's monitor. With no waiter the notify has no effect,
    // and Send relies on its own deadline check.
    synchronized (this.io_thd_receive)
    {
      this.io_thd_receive.notify();
    }
  }
  
  @Override
  public DalbeTorTransacao Receive()
  {
    // Null until the first execute request.
    return this.io_transaction_receive;
  }
  
  /**
   * Hands this interaction to the transaction manager and wraps any failure in a RuntimeException.
   * The catch in ServicoExecutar converts that into an error reply.
   */
  private final void Request() throws RuntimeException
  {
    try
    {
      this.io_transaction_manager.TransactionRequest(this);
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
  }
  
  /**
   * Traces a packet from a separately parsed copy, so masking never alters the real packet. For a
   * received packet ('R'), the collected answer is replaced by asterisks when the last sent
   * collection keyword is confidential and its type matches or maps to null; the remembered
   * keyword is then cleared. Otherwise TraceCriptografar zeroes the confidential fields. For a
   * sent packet, the keyword and type are remembered for the next answer.
   */
  void TraceAutomacao(final char ac_option, final String as_buffer)
  {
    final DalbeTorClientToAutomation lo_client_to_automation = new DalbeTorClientToAutomation(as_buffer);
    if (ac_option == 'R')
    {
      if (this.is_palavra_chave != null && this.io_arl_tag_confidencial.containsKey(this.is_palavra_chave) && ((this.io_arl_tag_confidencial.get(this.is_palavra_chave) != null && this.io_arl_tag_confidencial.get(this.is_palavra_chave).equals(this.is_coleta_tipo)) || this.io_arl_tag_confidencial.get(this.is_palavra_chave) == null) && lo_client_to_automation.automacao_coleta_informacao != null)
      {
        this.is_palavra_chave = null;
        this.is_coleta_tipo = null;
        // The mask keeps the original length and is built by VeSString.Align from "*".
        lo_client_to_automation.automacao_coleta_informacao = VeSString.Align("*", lo_client_to_automation.automacao_coleta_informacao.length(), 1, "*");
      }
      else
      {
        this.TraceCriptografar(lo_client_to_automation);
      }
    }
    else
    {
      this.is_palavra_chave = lo_client_to_automation.automacao_coleta_palavra_chave;
      this.is_coleta_tipo = lo_client_to_automation.automacao_coleta_tipo;
    }
    if (lo_client_to_automation.automacao_coleta_mensagem != null)
    {
      // Only the first message line is flattened to a single line.
      lo_client_to_automation.automacao_coleta_mensagem[0] = VeSString.Replace(lo_client_to_automation.automacao_coleta_mensagem[0], "\n", " ");
    }
    if (lo_client_to_automation.automacao_coleta_mensagem != null && lo_client_to_automation.automacao_coleta_mensagem[0].contains("lib.device.pinpad.VeSPinpadCompartilhado"))
    {
      VBI.Trace(String.format("%s: %s", this.transactionId, "Encontrei a mensagem lib.device.pinpad.VeSPinpadCompartilhado"));
    }
    // 'S' is logged with "->" and anything else with "<-". Accents and newlines are removed.
    LOGGER.info((ac_option == 'S' ? "->" : "<-") + VeSString.AcentoTirar(VeSString.Replace(lo_client_to_automation.toString().trim(), "\n", "")));
  }
  
  /**
   * Zeroes the confidential fields of the trace copy, except in collection answers. Each tag is
   * looked up as a public field by reflection. A non-null value is replaced by its type's value
   * parsed from "0", with the type taken from VBITypes.PRIMITIVE_OBJECTS by canonical class name.
   * A tag with no matching field fails on its own and is logged.
   */
  private final void TraceCriptografar(final DalbeTorClientToAutomation ao_automation)
  {
    try
    {
      if (!this.ColetaCampoVerificar())
      {
        for (final String ls_tag : this.io_arl_tag_confidencial.keySet().toArray(new String[this.io_arl_tag_confidencial.keySet().size()]))
        {
          try
          {
            final Field lo_field = ao_automation.getClass().getField(ls_tag);
            final Object lo_value = lo_field.get(ao_automation);
            if (lo_value != null)
            {
              final VBITypes lo_type = (VBITypes)VBITypes.PRIMITIVE_OBJECTS.get(lo_field.getType().getCanonicalName());
              lo_type.ValueSet("0", null);
              lo_field.set(ao_automation, lo_type.ValueGet());
            }
          }
          catch (Throwable ex)
          {
            LOGGER.error("{}: {}", this.transactionId, "Erro ao criptografar dados sensíveis do campo \"" + ls_tag + "\": " + VeSException.MessageGet(ex));
          }
        }
      }
    }
    catch (Throwable ex)
    {
      LOGGER.error("{}: {}", this.transactionId, "Erro ao criptografar dados sensíveis: " + VeSException.MessageGet(ex));
    }
  }
  
  /**
   * Checks the three mandatory tags: sequence above 0, return 0 or more, and service present. The
   * first failure is answered with an error reply, and true is returned only when all three pass.
   */
  @SuppressWarnings("unused")
  private final boolean TagsObrigatoriasVerificar()
  {
    boolean lb_tags_validas = false;
    
    try
    {
      if (this.io_automation.sequencial == null || this.io_automation.sequencial.longValue() <= 0L)
      {
        throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<sequencial>"));
      }
      if (this.io_automation.retorno == null || this.io_automation.retorno.longValue() < 0L)
      {
        throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<retorno>"));
      }
      if (this.io_automation.servico == null)
      {
        throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<servico>"));
      }
      lb_tags_validas = !lb_tags_validas;
    }
    catch (RuntimeException ex)
    {
      this.ParametrosInvalidosRetornar(ex, DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS);
    }

    return lb_tags_validas;
  }
  
  /**
   * Throws on the first failing rule: sequence missing or not above 0, or return missing or below
   * RETURN_CODE_SUCESS_CONFIRMATION. Used for both service tags and collection tags.
   */
  private final void TagsObrigatoriasValidar(final VeSInteger an_sequencial, final VeSInteger an_retorno) throws RuntimeException
  {
    if (an_sequencial == null)
    {
      throw new RuntimeException("Sequencial não recebido");
    }
    if (an_sequencial.longValue() <= 0L)
    {
      throw new RuntimeException("O sequencial deve ser maior que zero");
    }
    if (an_retorno == null)
    {
      throw new RuntimeException("Retorno não recebido");
    }
    if (an_retorno.intValue() < DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.intValue())
    {
      throw new RuntimeException("O retorno deve ser igual ou maior que zero");
    }
  }
  
  /**
   * Captures the packet's sequence, or 1 when it is missing, before the reset clears it.
   */
  private final VeSInteger UltimoSequencialRetornar()
  {
    final VeSInteger ln_ultimo_sequencial = ((this.io_automation.sequencial != null) ? this.io_automation.sequencial : VeSInteger.ONE);
    this.io_automation.Reset();
    return ln_ultimo_sequencial;
  }
  
  private final void ParametrosInvalidosRetornar(final Throwable ao_exception, final VeSInteger an_retorno)
  {
    this.ParametrosInvalidosRetornar(ao_exception, an_retorno, false);
  }
  
  /**
   * Builds the error text from the exception, falls back to the generic message when that is null
   * or blank, and strips accents. In collection mode only the collection message is set. Otherwise
   * the message, return and sequence are set, the sequence falling back to the last accepted one.
   * The reply goes through Send with the manager's current transaction.
   */
  private final void ParametrosInvalidosRetornar(final Throwable ao_exception, final VeSInteger an_retorno, final boolean ab_coletando_campo)
  {
    ao_exception.printStackTrace();
    
    final String ls_exception = VeSException.MessageGet(ao_exception);
    final String[] ls_mensagem = { VeSString.AcentoTirar((ls_exception == null || ls_exception.trim().isEmpty()) ? "Transação cancelada: Erro genérico! Consulte o LOG do sistema para maiores detalhes" : ls_exception) };
    if (ab_coletando_campo)
    {
      this.io_automation.automacao_coleta_mensagem = new String[] { ls_mensagem[0] };
    }
    else
    {
      this.io_automation.mensagem = ls_mensagem;
      this.io_automation.retorno = an_retorno;
      this.io_automation.sequencial = (this.io_automation.sequencial != null) ? this.io_automation.sequencial : this.in_sequencial_ultimo;
    }
    this.Send(this.io_automation, null, ab_coletando_campo, this.io_transaction_manager.TransactionGet(), ao_exception);
  }
  
  /**
   * Triggers the parameter update only on the first call for a packet (99 → 100). It always
   * answers with a wait message under RETURN_CODE_ERROR_INVALID_PARAMETERS.
   */
  @SuppressWarnings("unused")
  private void AtualizacaoParametrosRealizar() throws DalbeTorException
  {
    if (this.in_parametro_atualizar.compareTo(new VeSInteger(99L)) == 0)
    {
      this.in_parametro_atualizar = this.in_parametro_atualizar.add(VeSInteger.ONE);
      this.io_transaction_manager.io_client_to_server.StatusUpdate(true);
    }
    this.ParametrosInvalidosRetornar(new RuntimeException("Aguarde. Carregando a nova configuração ..."), DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS);
  }
  
  /**
   * Records the commercial application's name, screen name and version; the version is mandatory.
   * It then rewrites the packet as the client's own reply: the client's application name and
   * version, a not-confirmation return, and a state bit mask.
   */
  protected void ServicoIniciar(final DalbeTorClientToAutomation ao_automation) throws VeSException
  {
    try
    {
      // A PIN-pad that is already open is reset first. The gate is off meanwhile so nothing is
      // sent, and finally reopens it.
      if (this.PinpadEmUsoVerificar())
      {
        try
        {
          this.ib_responder_aplicacao_comercial = false;
          this.io_transaction_manager.io_client.PinpadConfiguracaoLimpar();
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }
        finally
        {
          this.ib_responder_aplicacao_comercial = true;
        }
      }
      this.is_automacao_nome = this.io_automation.aplicacao;
      this.is_automacao_nome_pinpad = this.io_automation.aplicacao_tela;
      if (this.io_automation.versao == null || this.io_automation.versao.length() <= 0)
      {
        throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<versao>"));
      }
      this.is_automacao_versao = this.io_automation.versao;
      
      this.io_automation.aplicacao = DalbeTorClient.ApplicationNameGet();
      this.io_automation.versao = DalbeTorClient.ApplicationVersionGet().toString();
      this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
      this.io_automation.TagAutomacaoColetaLimpar();
      this.io_automation.servico = DalbeTorClientUtil.SERVICO_CLIENT_INICIAR;
      this.io_automation.estado = VeSInteger.ZERO;
      // Bit 1 is always set. Example: a datastore with a PIN-pad model (2), a PIN-pad connected
      // without failure (4), no pending query, and a mode other than 6 give 1+2+4 = 7. A pending
      // query adds 8, and mode 6 adds 128.
      this.io_automation.estado = this.io_automation.estado.add(1L);
      if (this.io_transaction_manager.DatastoreGet() != null && this.io_transaction_manager.DatastoreGet().TerminalPinpadModeloGet() != null)
      {
        this.io_automation.estado = this.io_automation.estado.add(2L);
        if (this.io_transaction_manager.io_client.PinpadGet() != null && this.io_transaction_manager.io_client.PinpadGet().Connected() && !this.io_transaction_manager.ib_falha_pinpad)
        {
          this.io_automation.estado = this.io_automation.estado.add(4L);
        }
      }
      if (this.io_transaction_manager.io_client.ib_servico_consultar)
      {
        this.io_automation.estado = this.io_automation.estado.add(8L);
      }
      if (this.io_transaction_manager.io_client.in_mode == 6)
      {
        this.io_automation.estado = this.io_automation.estado.add(128L);
      }
      // With ab_collect false, Send writes the shared packet just filled in.
      this.Send(null, null, false, null);
    }
    catch (RuntimeException ex)
    {
      this.ParametrosInvalidosRetornar(ex, DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS);
    }
  }
  
  /**
   * Fills the packet with PIN-pad table data for every parameter that has chip entries. The arrays
   * are sized by VeSPinpadCompartilhado.REDES and indexed by each network's EMV identification, so
   * that value must be below their length. The table version starts at a fixed datetime and keeps
   * the latest version seen.
   */
  @SuppressWarnings("unused")
  private final void CargaTabelaGet(final DalbeTorClientToAutomation ao_automation)
  {
    for (final DalbeTorConfiguracaoParametro lo_parametro : this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro)
    {
      if (lo_parametro.io_valor_loja_rede.io_chip != null && lo_parametro.io_valor_loja_rede.io_chip.length > 0)
      {
        if (ao_automation.pinpad_rede == null)
        {
          ao_automation.pinpad_tabela_versao = new VBIDatetime("0101000100", "ddMMyyyySS");
          ao_automation.pinpad_rede = new String[VeSPinpadCompartilhado.REDES.length];
          ao_automation.pinpad_rede_emv_tag_mandatoria = new String[VeSPinpadCompartilhado.REDES.length];
          ao_automation.pinpad_rede_emv_tag_opcional = new String[VeSPinpadCompartilhado.REDES.length];
          ao_automation.pinpad_tabela_aid = new String[VeSPinpadCompartilhado.REDES.length];
          ao_automation.pinpad_tabela_certificado_revogado = new String[VeSPinpadCompartilhado.REDES.length];
          ao_automation.pinpad_tabela_chave_publica = new String[VeSPinpadCompartilhado.REDES.length];
        }
        ao_automation.pinpad_tabela_versao = (((lo_parametro.io_valor_loja_rede.io_configuracao.id_tabela_versao != null) && lo_parametro.io_valor_loja_rede.io_configuracao.id_tabela_versao.After(ao_automation.pinpad_tabela_versao)) ? lo_parametro.io_valor_loja_rede.io_configuracao.id_tabela_versao : ao_automation.pinpad_tabela_versao);
        final int ln_adquirente_emv = lo_parametro.io_valor_loja_rede.io_configuracao.in_emv_identificacao.intValue();
        ao_automation.pinpad_rede[ln_adquirente_emv] = lo_parametro.io_valor_loja_rede.is_rede;
        ao_automation.pinpad_tabela_aid[ln_adquirente_emv] = VeSUtil.ArrayToString(lo_parametro.io_valor_loja_rede.is_parametros_AID);
        ao_automation.pinpad_tabela_chave_publica[ln_adquirente_emv] = ((lo_parametro.io_valor_loja_rede.is_chaves_publicas != null) ? VeSUtil.ArrayToString(lo_parametro.io_valor_loja_rede.is_chaves_publicas) : null);
        ao_automation.pinpad_tabela_certificado_revogado[ln_adquirente_emv] = ((lo_parametro.io_valor_loja_rede.is_certificados_revogados != null) ? VeSUtil.ArrayToString(lo_parametro.io_valor_loja_rede.is_certificados_revogados) : null);
        
        // One mandatory and one optional tag string per chip entry, joined by
        // VeSUtil.ArrayToString into the network's slot.
        final String[] ls_tag_mandatoria = new String[lo_parametro.io_valor_loja_rede.io_chip.length];
        final String[] ls_tag_opcional = new String[lo_parametro.io_valor_loja_rede.io_chip.length];
        int ln_chip = 0;
        for (final DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_parametro.io_valor_loja_rede.io_chip)
        {
          ls_tag_mandatoria[ln_chip] = lo_chip.is_tags_mandatory;
          ls_tag_opcional[ln_chip] = lo_chip.is_tags_optional;
          ln_chip++;
        }
        ao_automation.pinpad_rede_emv_tag_mandatoria[ln_adquirente_emv] = VeSUtil.ArrayToString(ls_tag_mandatoria);
        ao_automation.pinpad_rede_emv_tag_opcional[ln_adquirente_emv] = VeSUtil.ArrayToString(ls_tag_opcional);
      }
    }
  }
  
  /**
   * Answers with success and no confirmation, and changes no other state.
   */
  private final void ServicoAtivar()
  {
    this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
    this.Send(null, null, false, null);
  }
  
  /**
   * Lists the configured transaction types, products, recharge operators and rates, with the two
   * administration types in front. Accents are removed by joining with commas, stripping and
   * splitting again. The pending-query flag is cleared only after a successful send, so
   * ServicoIniciar keeps reporting bit 8 until then.
   */
  private final void ServicoConsultar()
  {
    try
    {
      this.io_transaction_manager.io_datastore.Back(0);
      String[] ls_transacao = this.TransacoesHabilitadasRetornar();
      ls_transacao = (String[])VeSUtil.ArrayConcatenate(new String[] { DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE, DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL }, ls_transacao);
      this.io_automation.transacao = VeSString.Split(VeSString.AcentoTirar(VeSUtil.ArrayToString(ls_transacao, ",").toString()), ",");
      this.ParametrosHabilitadosProcessar();
      this.io_automation.transacao_taxa = this.TransacaoTaxaRetornar();
      this.Send(null, null, false, null);
      this.io_transaction_manager.io_client.ib_servico_consultar = false;
    }
    catch (Exception ex)
    {
      this.ParametrosInvalidosRetornar(ex, DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED);
    }
  }
  
  private final void ServicoDesativar()
  {
    this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
    this.Send(null, null, false, null);
  }
  
  protected void ServicoExecutar(final DalbeTorClientToAutomation ao_automation) throws DalbeTorClientException
  {
    try
    {
      // A new request (return 1) waits, polling every 500 ms, while the client is in mode 2 with a
      // processing window open.
      if (this.io_automation.retorno.compareTo(1L) == 0)
      {
        while (this.io_transaction_manager.io_client.in_mode == 2 && this.io_transaction_manager.io_wn_processar != null)
        {
          Thread.sleep(500);
        }
      }

      // A fresh transaction and a reset collection counter, so the first collection request of
      // this transaction gets sequence 1.
      this.io_transaction_receive = new DalbeTorTransacao();
      this.in_sequencial_incrementar = 0;
      // False takes no action; only true closes the PIN-pad.
      this.setException(false);
      // Modes 3 and 6 run without visible windows.
      DalbeTorClient.VISIBLE = (this.io_transaction_manager.io_client.in_mode != 3 && this.io_transaction_manager.io_client.in_mode != 6);
      if (this.io_automation.transacao_rede != null)
      {
        // The received network name is normalised through CompatibilidadeTransacaoRedeGet and
        // stored back into the packet by the assignment inside the condition. The result must be a
        // key of TRANSACAO_REDE_GRUPO.
        if (this.io_automation.transacao_rede == null || !DalbeTorClientUtil.TRANSACAO_REDE_GRUPO.containsKey(this.io_automation.transacao_rede = this.io_transaction_manager.CompatibilidadeTransacaoRedeGet(this.io_automation.transacao_rede)))
        {
          throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<transacao_rede>"));
        }
      }
      // Only return 1 records this sequence as the pending one. Other returns keep the previous
      // value for RequestCheck.
      this.in_sequencial_pendente = ((this.io_automation.retorno.compareTo(1L) == 0) ? this.io_automation.sequencial : this.in_sequencial_pendente);
      if (this.io_automation.transacao == null || this.io_automation.transacao.length <= 0)
      {
        throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<transacao>"));
      }
      // The card part is created for every type and attached at the end; the digital payment type
      // removes it here first.
      final DalbeTorTransacao.TransacaoCartao lo_transacao_cartao = this.io_transaction_receive.TransacaoCartaoInstanciar();
      // Kept so TransacaoRequisitadaSet can return the alias names as received.
      this.is_automation_transaction = this.io_automation.transacao[0];
      // Matching is exact against accent-stripped constants, so the commercial application must
      // send the names without accents. Two literal alias names are also accepted, one for cancel
      // and one for bill payment.
      if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR;
        this.io_transaction_receive.TransacaoCartaoRemove();
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SACAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SACAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_RECARREGAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_RECARREGAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR).equals(this.io_automation.transacao[0]) || "Administracao Boleto Cancelar".equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CANCELAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CANCELAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR;
        // Card query and reprint force the not-confirmation return, so RequestCheck treats them as
        // new requests that need no later confirmation.
        this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR;
        this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR;
        // Phone recharge builds its phone record from the packet, using the transaction value as
        // the recharge value.
        final DalbeTorTransacao.TransacaoTelefone lo_transacao_telefone = this.io_transaction_receive.TransacaoTelefoneAdd();
        lo_transacao_telefone.is_telefone_ddd = this.io_automation.transacao_telefone_ddd;
        lo_transacao_telefone.is_telefone_numero = this.io_automation.transacao_telefone_numero;
        lo_transacao_telefone.is_telefone_operadora = this.io_automation.transacao_administradora;
        lo_transacao_telefone.in_telefone_valor_recarga = this.io_automation.transacao_valor;
        this.io_transaction_receive.TransacaoTelefoneaRelacaoSet(new DalbeTorTransacao.TransacaoTelefone[] { lo_transacao_telefone });
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO;
        this.io_transaction_receive.is_endereco_numero = this.io_automation.transacao_endereco_numero;
        this.io_transaction_receive.is_endereco_complemento = this.io_automation.transacao_endereco_complemento;
        this.io_transaction_receive.is_endereco_cep = this.io_automation.transacao_endereco_cep;
        this.io_transaction_receive.is_endereco_apto = this.io_automation.transacao_endereco_apartamento;
        this.io_transaction_receive.is_endereco_bloco = this.io_automation.transacao_endereco_bloco;
        this.io_transaction_receive.is_endereco_bairro = this.io_automation.transacao_endereco_bairro;
        this.io_transaction_receive.is_cpf = this.io_automation.transacao_cnpj_cpf;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR).equals(this.io_automation.transacao[0]) || "Conta Boleto Pagar".equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR;
        final DalbeTorTransacao.TransacaoConta lo_transacao_conta = this.io_transaction_receive.TransacaoContaAdd();
        lo_transacao_conta.is_codigo_barra = this.io_automation.transacao_codigo_barras;
        lo_transacao_conta.is_banco = this.io_automation.transacao_banco;
        lo_transacao_conta.in_valor = this.io_automation.transacao_valor;
        lo_transacao_conta.id_vencimento_data = this.io_automation.transacao_vencimento;
        this.io_transaction_receive.TransacaoContaRelacaoSet(new DalbeTorTransacao.TransacaoConta[] { lo_transacao_conta });
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CARNE_PAGAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CARNE_PAGAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CARTAO_CONSULTAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CARTAO_CONSULTAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_EXTRATO).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_EXTRATO;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CONSULTAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE_BACKGROUND).equals(this.io_automation.transacao[0]))
      {
        // The background variant is renamed to the normal pending type and runs without windows.
        this.io_automation.transacao[0] = VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE);
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE;
        DalbeTorClient.VISIBLE = false;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR;
      }
      else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR).equals(this.io_automation.transacao[0]))
      {
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR;
      }
      else
      {
        // Unknown types are rejected with network-specific message 19, filled with the received
        // name.
        throw new RuntimeException(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(19), new Object[] { this.io_automation.transacao[0] }, false));
      }
      if (this.io_automation.transacao_tipo_cartao != null && !this.io_automation.transacao_tipo_cartao.isEmpty())
      {
        if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO).equals(this.io_automation.transacao_tipo_cartao))
        {
          lo_transacao_cartao.is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO;
        }
        else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO).equals(this.io_automation.transacao_tipo_cartao))
        {
          lo_transacao_cartao.is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO;
        }
        else
        {
          // Only the multiple type is left; anything else names <transacao_tipo_cartao> as
          // invalid.
          if (!VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_MULTIPLO).equals(this.io_automation.transacao_tipo_cartao))
          {
            throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<transacao_tipo_cartao>"));
          }
          lo_transacao_cartao.is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_MULTIPLO;
        }
      }
      if (this.io_automation.transacao_pagamento != null && !this.io_automation.transacao_pagamento.isEmpty())
      {
        if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA).equals(this.io_automation.transacao_pagamento))
        {
          this.io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA;
        }
        else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO).equals(VeSString.AcentoTirar(this.io_automation.transacao_pagamento)))
        {
          // Pre-dated is the only payment compared after also removing accents from the received
          // value.
          this.io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO;
        }
        else if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO).equals(this.io_automation.transacao_pagamento))
        {
          this.io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO;
          this.io_transaction_receive.is_financiado = this.io_automation.transacao_financiado;
          this.io_transaction_receive.in_parcela_valor = this.io_automation.transacao_parcela_valor;
          this.io_transaction_receive.in_parcelas = this.io_automation.transacao_parcela;
          if (this.io_automation.transacao_parcela_vencimento != null)
          {
            final int ln_quantidade_vencimento = this.io_automation.transacao_parcela_vencimento.length;
            this.io_transaction_receive.id_parcela_vencimento = new VBIDatetime[ln_quantidade_vencimento];
            for (int ln_vencimento = 0; ln_vencimento < ln_quantidade_vencimento; ln_vencimento++)
            {
              this.io_transaction_receive.id_parcela_vencimento[ln_vencimento] = this.io_automation.transacao_parcela_vencimento[ln_vencimento];
            }
          }
        }
        else
        {
          // Anything other than the four payments names <transacao_pagamento> as invalid. A
          // credit-store payment keeps only the installment count.
          if (!VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO).equals(this.io_automation.transacao_pagamento))
          {
            throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<transacao_pagamento>"));
          }
          this.io_transaction_receive.is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_CREDIARIO;
          this.io_transaction_receive.in_parcelas = this.io_automation.transacao_parcela;
        }
      }
      // cartao_numero takes precedence over transacao_cartao_numero. Either one marks the entry as
      // typed and stores the trimmed bytes.
      if (this.io_automation.cartao_numero != null)
      {
        lo_transacao_cartao.is_cartao_numero = this.io_automation.cartao_numero;
        lo_transacao_cartao.ih_cartao_numero = this.io_automation.cartao_numero.trim().getBytes();
        lo_transacao_cartao.is_entrada = "Digitado";
      }
      else if (this.io_automation.transacao_cartao_numero != null && !this.io_automation.transacao_cartao_numero.isEmpty())
      {
        lo_transacao_cartao.is_cartao_numero = this.io_automation.transacao_cartao_numero;
        lo_transacao_cartao.ih_cartao_numero = this.io_automation.transacao_cartao_numero.trim().getBytes();
        lo_transacao_cartao.is_entrada = "Digitado";
      }
      if (this.io_automation.cartao_validade != null)
      {
        // The format follows the separator: "12/27" is read as MM/yy and "1227" as MMyy.
        lo_transacao_cartao.id_validade = (this.io_automation.cartao_validade.contains("/") ? new VBIDatetime(this.io_automation.cartao_validade, "MM/yy") : new VBIDatetime(this.io_automation.cartao_validade, "MMyy"));
      }
      else if (this.io_automation.transacao_cartao_validade != null && !this.io_automation.transacao_cartao_validade.isEmpty())
      {
        lo_transacao_cartao.id_validade = (this.io_automation.transacao_cartao_validade.contains("/") ? new VBIDatetime(this.io_automation.transacao_cartao_validade, "MM/yy") : new VBIDatetime(this.io_automation.transacao_cartao_validade, "MMyy"));
      }
      if (this.io_automation.transacao_rede != null && !this.io_automation.transacao_rede.isEmpty())
      {
        this.io_transaction_receive.is_rede = this.io_automation.transacao_rede;
      }
      // For the general statement, the due date becomes a one-element date list, or else the
      // received date list is used. Other types use the due date as the reference date.
      if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL.equals(this.io_transaction_receive.is_tipo))
      {
        if (this.io_automation.transacao_vencimento != null)
        {
          this.io_transaction_receive.id_transacao_data = new VBIDatetime[] { this.io_automation.transacao_vencimento };
        }
        else
        {
          this.io_transaction_receive.id_transacao_data = this.io_automation.transacao_data;
        }
      }
      else
      {
        if (this.io_automation.transacao_vencimento != null)
        {
          this.io_transaction_receive.id_transacao_referencia = this.io_automation.transacao_vencimento;
        }
      }
      if (this.io_automation.transacao != null && VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE).equals(this.io_automation.transacao[0]))
      {
        this.in_sequencial_administracao_pendente = this.io_automation.sequencial;
      }
      // Cheque types get a cheque record built from the shared value, document, phone and
      // postal-code tags.
      if (DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR.equalsIgnoreCase(this.io_transaction_receive.is_tipo) || DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_BLOQUEAR.equalsIgnoreCase(this.io_transaction_receive.is_tipo) || DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_GARANTIR.equalsIgnoreCase(this.io_transaction_receive.is_tipo))
      {
        final DalbeTorTransacao.TransacaoCheque lo_transacao_cheque = this.io_transaction_receive.TransacaoChequeInstanciar();
        lo_transacao_cheque.is_cheque_cmc7 = this.io_automation.transacao_cheque_cmc7;
        lo_transacao_cheque.in_cheque_valor = this.io_automation.transacao_valor;
        lo_transacao_cheque.id_cheque_vencimento = this.io_automation.transacao_cheque_vencimento;
        lo_transacao_cheque.is_cheque_cnpj_cpf = this.io_automation.transacao_cnpj_cpf;
        lo_transacao_cheque.is_cheque_telefone_ddd = this.io_automation.transacao_telefone_ddd;
        lo_transacao_cheque.is_cheque_telefone = this.io_automation.transacao_telefone_numero;
        lo_transacao_cheque.is_cheque_cep = this.io_automation.transacao_endereco_cep;
        this.io_transaction_receive.TransacaoChequeAdd(lo_transacao_cheque);
      }
      lo_transacao_cartao.is_administradora = this.io_automation.transacao_administradora;
      // The transacao_ security code wins over the cartao_ one.
      lo_transacao_cartao.is_cvv2 = ((this.io_automation.transacao_cartao_codigo_seguranca != null) ? this.io_automation.transacao_cartao_codigo_seguranca : this.io_automation.cartao_codigo_seguranca);
      if (this.io_automation.transacao_processar != null)
      {
        // The processing time must be between 0 and 60 inclusive. Null is accepted and passed on.
        if (this.io_automation.transacao_processar.compareTo(0L) < 0 || this.io_automation.transacao_processar.compareTo(60L) > 0)
        {
          throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<transacao_processar>") + ": O valor deve estar entre 0 e 60");
        }
      }
      this.TransactionManagerGet().TransacaoProcessarSet(this.io_automation.transacao_processar);
      this.is_transacao_opcao = (this.io_transaction_receive.is_transacao_opcao = this.io_automation.transacao_opcao);
      this.io_transaction_receive.in_valor_ajuste = this.io_automation.transacao_valor_ajuste;
      this.io_transaction_receive.in_valor_saque = this.io_automation.transacao_valor_saque;
      this.io_transaction_receive.in_taxa_embarque = this.io_automation.transacao_valor_taxa_embarque;
      this.io_transaction_receive.in_taxa_servico = this.io_automation.transacao_valor_taxa_servico;
      this.io_transaction_receive.in_nsu_original = this.io_automation.transacao_nsu;
      this.io_transaction_receive.is_transacao_informacao = this.io_automation.transacao_informacao;
      this.io_transaction_receive.in_valor = this.io_transaction_receive.in_valor_original = this.io_automation.transacao_valor;
      this.io_transaction_receive.in_valor_maximo = this.io_automation.transacao_valor_maximo;
      this.io_transaction_receive.is_administracao_usuario = this.io_automation.transacao_administracao_usuario;
      // The credentials go to the transaction and the next statement clears them from the packet,
      // so replies built from the same packet do not carry them back.
      this.io_transaction_receive.is_administracao_senha = this.io_automation.transacao_administracao_senha;
      (this.io_automation).transacao_administracao_senha = (this.io_automation).transacao_administracao_usuario = null;
      this.io_transaction_receive.is_comprovante_email = this.io_automation.transacao_comprovante_email;
      this.io_transaction_receive.is_comprovante_sms = this.io_automation.transacao_comprovante_sms;
      // Only the first received date is used as the original transaction date.
      this.io_transaction_receive.id_transacao_original = ((this.io_automation.transacao_data == null) ? null : this.io_automation.transacao_data[0]);
      this.io_transaction_receive.is_transacao_produto = (this.io_automation.transacao_produto != null && !this.io_automation.transacao_produto[0].isEmpty()) ? this.io_automation.transacao_produto[0] : null;
      // Without an explicit network, a product named "name-network" (the format
      // ParametrosHabilitadosProcessar publishes) supplies its second part, passed through
      // VeSString.CapitalLetterInitiateSet. A product without exactly one "-" leaves the network
      // unset.
      if (this.io_transaction_receive.is_transacao_produto != null && (this.io_automation.transacao_rede == null || this.io_automation.transacao_rede.isEmpty()))
      {
        final String[] ls_produto_rede = this.io_transaction_receive.is_transacao_produto.split("-");
        if (ls_produto_rede.length == 2)
        {
          this.io_transaction_receive.is_rede = VeSString.CapitalLetterInitiateSet(ls_produto_rede[1]);
        }
      }
      // The client sequence becomes the key used for the pending map and for all later
      // confirmations.
      this.io_transaction_receive.in_sequencial_client = this.io_automation.sequencial;
      this.io_transaction_receive.is_automacao_nome = this.is_automacao_nome;
      this.io_transaction_receive.is_automacao_nome_pinpad = this.is_automacao_nome_pinpad;
      this.io_transaction_receive.is_automacao_versao = this.is_automacao_versao;
      this.io_transaction_receive.is_automacao_soft_descriptor = this.io_automation.automacao_soft_descriptor;
      this.io_transaction_receive.is_automacao_mcc_dinamico = this.io_automation.automacao_mcc_dinamico;
      this.io_transaction_receive.is_automacao_pagamento_fracionado = this.io_automation.automacao_pagamento_fracionado;
      this.io_transaction_receive.is_autenticacao_xid = this.io_automation.autenticacao_xid;
      this.io_transaction_receive.is_autenticacao_ucaf = this.io_automation.autenticacao_ucaf;
      this.io_transaction_receive.is_autenticacao_eci = this.io_automation.autenticacao_eci;
      this.io_transaction_receive.is_identificador_facilitador_pagamento = this.io_automation.identificador_facilitador_pagamento;
      this.io_transaction_receive.is_carteira_digital = this.io_automation.carteira_digital;
      this.io_transaction_receive.is_identificador_carteira_digital = this.io_automation.identificador_carteira_digital;
      this.io_transaction_receive.is_transacao_subadquirente_mcc = this.io_automation.transacao_subadquirente_mcc;
      this.io_transaction_receive.is_transacao_subadquirente_identificacao = this.io_automation.transacao_subadquirente_identificacao;
      this.io_transaction_receive.is_transacao_subadquirente_cnpj_cpf = this.io_automation.transacao_subadquirente_cnpj_cpf;
      this.io_transaction_receive.is_transacao_subadquirente_nome = this.io_automation.transacao_subadquirente_nome;
      this.io_transaction_receive.is_transacao_subadquirente_endereco = this.io_automation.transacao_subadquirente_endereco;
      this.io_transaction_receive.is_transacao_subadquirente_cidade = this.io_automation.transacao_subadquirente_cidade;
      this.io_transaction_receive.is_transacao_subadquirente_estado = this.io_automation.transacao_subadquirente_estado;
      this.io_transaction_receive.is_transacao_subadquirente_pais = this.io_automation.transacao_subadquirente_pais;
      this.io_transaction_receive.is_transacao_subadquirente_cep = this.io_automation.transacao_subadquirente_cep;
      this.io_transaction_receive.is_transacao_subadquirente_logradouro = this.io_automation.transacao_subadquirente_logradouro;
      this.io_transaction_receive.is_transacao_submerchant_endereco = this.io_automation.transacao_submerchant_endereco;
      this.io_transaction_receive.is_transacao_submerchant_cep = this.io_automation.transacao_submerchant_cep;
      this.io_transaction_receive.is_transacao_submerchant_cnpj = this.io_automation.transacao_submerchant_cnpj;
      this.io_transaction_receive.is_transacao_submerchant_endereco = this.io_automation.transacao_submerchant_endereco;
      this.io_transaction_receive.is_transacao_submerchant_estado = this.io_automation.transacao_submerchant_estado;
      this.io_transaction_receive.is_transacao_submerchant_identificacao = this.io_automation.transacao_submerchant_identificacao;
      this.io_transaction_receive.is_transacao_submerchant_mcc = this.io_automation.transacao_submerchant_mcc;
      this.io_transaction_receive.is_automacao_loja_cnpj_cpf = this.io_automation.automacao_loja_cnpj_cpf;
      this.io_transaction_receive.is_transacao_vendedor = this.io_automation.transacao_vendedor;

      this.io_transaction_receive.TransacaoCartaoSet(lo_transacao_cartao);
      this.RequestCheck();
    }
    catch (Exception ex)
    {
      this.ParametrosInvalidosRetornar(ex, DalbeTorClientUtil.RETURN_CODE_ERROR_INVALID_PARAMETERS);
      // A second-leg transaction is also undone when reading the request fails.
      if (this.io_transaction_receive != null && this.io_transaction_receive.in_perna != null && this.io_transaction_receive.in_perna.compareTo(2L) == 0)
      {
        this.TransacaoDesfazer(null, DalbeTorClientAutomationInteraction.MENSAGEM_ERRO_SERVICO_EXECUTAR + ((ex.getMessage() != null) ? (": " + ex.getMessage()) : ""));
      }
    }
  }
  
  /**
   * Routes by the packet's return code. A confirmation with the pending sequence finalises that
   * transaction and replies; a confirmation with another sequence looks up the pending map.
   * Not-confirmation sends a new request. Undefined or operator cancel undoes the transaction when
   * the sequences match, and otherwise checks the pending map. Other codes get an error reply only
   * if io_smp_return_message_error has text for them.
   */
  private final void RequestCheck()
  {
    if (DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION.compareTo(this.io_automation.retorno) == 0)
    {
      this.io_transaction_receive.ib_tem_resposta = (this.in_sequencial_pendente != null && this.io_transaction_receive.in_sequencial_client.compareTo(this.in_sequencial_pendente) == 0);
      if (this.io_transaction_receive.ib_tem_resposta)
      {
        // Response "000" marks the confirmation. The return switches to not-confirmation, so the
        // final reply needs no further confirmation.
        this.io_transaction_receive.is_resposta = "000";
        this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
        // WindowProgressInstanciar is called with false before the request and without arguments
        // after it.
        this.io_transaction_manager.WindowProgressInstanciar(false);
        this.Request();
        this.io_transaction_manager.WindowProgressInstanciar();
        this.io_transaction_pendente.remove(this.io_transaction_receive.in_sequencial_client);
        // &&&& ESTE INICIO E PARA QUANDO TEM RESPOSTA E CONFIRMACAO DE TRANSACAO
        while (this.io_transaction_manager.io_client.in_mode != 3 && ((this.io_transaction_manager.io_client.PinpadGet() != null && this.io_transaction_manager.io_client.PinpadGet().CartaoRemoverVerificar()) || (this.io_transaction_manager.io_wn_processar != null && this.io_transaction_manager.io_wn_processar.isFocusable())))
        {
          // Polls every 500 ms on this object's monitor while, outside mode 3, a card still has to
          // be removed or the processing window can take focus. The reply is sent only after that.
          synchronized (this)
          {
            try
            {
              this.wait(500);
            }
            catch (InterruptedException ex)
            {
              ex.printStackTrace();
            }
          }
        }
        this.Send(null, null, false, null);
        // &&& ESTE FINAL E PARA QUANDO TEM RESPOSTA E CONFIRMACAO DE TRANSACAO
      }
      else
      {
        this.TransacaoPendenteVerificar(this.io_transaction_receive.in_sequencial_client);
      }
    }
    else if (DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION.compareTo(this.io_automation.retorno) == 0)
    {
      // A new request: ForRequestWait is called on the manager, and the transaction is sent as one
      // with no earlier response.
      this.io_transaction_receive.in_sequencial_client = this.io_automation.sequencial;
      if (VeSString.AcentoTirar(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE).equals(this.io_automation.transacao[0]))
      {
        this.in_sequencial_administracao_pendente = this.io_transaction_receive.in_sequencial_client;
      }
      this.io_transaction_manager.ForRequestWait();
      this.io_transaction_receive.ib_tem_resposta = false;
      this.Request();
    }
    else if (DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED.compareTo(this.io_automation.retorno) == 0 || DalbeTorClientUtil.RETURN_CODE_ERROR_OPERATOR_CANCEL.compareTo(this.io_automation.retorno) == 0)
    {
      // "Has response" is true here when this is not the pending sequence. The pending one is
      // undone with the cancel message.
      this.io_transaction_receive.ib_tem_resposta = (this.in_sequencial_pendente == null || this.io_transaction_receive.in_sequencial_client.compareTo(this.in_sequencial_pendente) != 0);
      if (!this.io_transaction_receive.ib_tem_resposta)
      {
        this.TransacaoDesfazer(this.io_transaction_receive.in_sequencial_client, DalbeTorClientAutomationInteraction.MENSAGEM_TRANSACAO_CANCELADA);
      }
      else
      {
        this.TransacaoPendenteVerificar(this.io_transaction_receive.in_sequencial_client);
      }
    }
    else
    {
      // Codes with no entry in the map produce no reply here.
      final String ls_error_message = this.io_smp_return_message_error.get(this.io_automation.retorno);
      if (ls_error_message != null)
      {
        this.PinpadClose();
        this.ParametrosInvalidosRetornar(new RuntimeException(ls_error_message), this.io_automation.retorno);
      }
    }
  }
  
  /**
   * Switches to the pending transaction stored for the sequence and reruns RequestCheck, which now
   * matches the pending sequence. Example: the map holds 12, the current pending value is 15, and
   * a confirmation arrives for 12 → entry 12 becomes current, pending becomes 12, and the
   * confirmation branch finishes it. With no entry, the newest pending transaction is undone.
   */
  private void TransacaoPendenteVerificar(final VeSInteger an_sequencial)
  {
    this.io_transaction_receive = this.io_transaction_pendente.get(an_sequencial);
    if (this.io_transaction_receive != null)
    {
      this.in_sequencial_pendente = this.io_transaction_receive.in_sequencial_client;
      this.RequestCheck();
    }
    else
    {
      this.TransacaoDesfazer(null, DalbeTorClientAutomationInteraction.MENSAGEM_SEQUENCIAL_CONFIRMACAO_INVALIDO);
    }
  }
  
  /**
   * With a sequence, that entry is removed and the current transaction is undone. Without one, the
   * highest-sequence entry is removed and becomes current, so the map must not be empty;
   * TreeMap.lastKey throws NoSuchElementException then. Response "078" goes to the manager, and
   * the reply carries the message with not-confirmation.
   */
  private final void TransacaoDesfazer(final VeSInteger an_sequencial_pendente, final String as_mensagem)
  {
    if (an_sequencial_pendente != null)
    {
      this.io_transaction_pendente.remove(an_sequencial_pendente);
    }
    else
    {
      this.io_transaction_receive = this.io_transaction_pendente.remove(this.io_transaction_pendente.lastKey());
    }
    this.io_transaction_receive.is_resposta = "078";
    this.io_automation.mensagem = new String[] { as_mensagem };
    this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
    this.Request();
    this.Send(null, null, false, null);
  }
  
  protected void ServicoFinalizar() throws Exception
  {
    try
    {
      if (this.io_transaction_receive != null)
      {
        // Marks the current transaction as a client deactivation before replying.
        this.io_transaction_receive.is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_DESATIVAR;
      }
      this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
      this.PinpadClose();
    }
    finally
    {
      // The reply is sent even if closing the PIN-pad throws.
      this.Send(null, null, false, null);
    }
  }
  
  /**
   * Runs on its own daemon thread. It requires return 1 and a message, opens the PIN-pad if needed
   * and collects an answer from it. Newer specification versions take their parameters from the
   * message; older ones return an encrypted block decoded with a random 16-digit string. The
   * answer goes back in transacao_informacao, and any failure becomes an error reply.
   */
  private final void ServicoColetar()
  {
    try
    {
      String ls_card_aleatory = Arrays.toString(VeSUtil.Random(0, 20));
      // Keeps only the digits of the random array's text and takes 16 of them. With fewer than 16
      // digits, substring throws and the catch answers with an error.
      ls_card_aleatory = ls_card_aleatory.replaceAll("[^0-9]", "").substring(0, 16);
      if (this.io_automation.retorno == null || this.io_automation.retorno.compareTo(1L) != 0)
      {
        throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<retorno>"));
      }
      if (this.io_automation.mensagem == null || this.io_automation.mensagem.length <= 0)
      {
        throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<mensagem>"));
      }
      this.io_transaction_manager.PinpadComunicacaoIniciar();
      if (this.io_transaction_manager.io_client.PinpadGet() == null)
      {
        throw new RuntimeException("PIN-Pad precisa estar conectado para o uso deste servico");
      }
      if (!this.io_transaction_manager.io_client.PinpadGet().Connected())
      {
        this.io_transaction_manager.io_client.PinpadGet().PP_Open();
      }
      if (this.io_automation.mensagem == null || this.io_automation.mensagem.length <= 0)
      {
        throw new RuntimeException("Mensagem invalida ou inexistente");
      }

      final DalbeTorPinpad pinpad = this.io_transaction_manager.io_client.PinpadGet();
      try
      {
        byte[] lh_buffer = null;
        // Versions whose first character is above '1' use the parameterised collection; others use
        // the encrypted exchange.
        if (pinpad.is_pinpad_especificacao_versao.charAt(0) > '1')
        {
          int minDigitos = 0;
          int maxDigitos = 0;
          int timeout = 60;
          
          // The message format is "prompt;min;max;timeout". Example: "DIGITE;4;8;30" → min 4, max
          // 8, timeout 30, while "DIGITE;;8" → min 0, max 8, timeout 60. A non-numeric field makes
          // Integer.valueOf throw.
          String[] mensagem = this.io_automation.mensagem[0].split(";");

          if (mensagem.length > 1 && !mensagem[1].isEmpty())
          {
            minDigitos = Integer.valueOf(mensagem[1]);
          }

          if (mensagem.length > 2 && !mensagem[2].isEmpty())
          {
            maxDigitos = Integer.valueOf(mensagem[2]);
          }

          if (mensagem.length > 3 && !mensagem[3].isEmpty())
          {
            timeout = Integer.valueOf(mensagem[3]);
          }

          String dadoColetado = pinpad.servicoColetar(mensagem[0], minDigitos, maxDigitos, timeout);

          // A null answer is sent back as an empty string.
          this.io_automation.transacao_informacao = dadoColetado != null ? dadoColetado : "";
        }
        else
        {
          // The same random string is passed to the PIN-pad and to ServicoColetarDesmontar, which
          // uses it to unmask the decrypted block.
          lh_buffer = pinpad.ServicoColetar(this.io_automation.mensagem[0], ls_card_aleatory, this.io_transaction_manager.io_client.ih_workingkey_crypt);
          this.io_automation.transacao_informacao = this.ServicoColetarDesmontar(lh_buffer, ls_card_aleatory);
        }
      }
      catch (VBISecurityException | IllegalArgumentException ex)
      {
        ex.printStackTrace();
        throw new RuntimeException("Não foi possível retornar a informação do PIN-Pad");
      }
      this.Send(null, null, false, null);
    }
    catch (Throwable ex)
    {
      this.ParametrosInvalidosRetornar(ex, DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED);
    }
  }
  
  /**
   * Derives an 8-byte mask from the card string. It then decrypts the PIN-pad block with triple
   * DES in ECB mode without padding under the working key, XORs each byte with the mask, and reads
   * a length-prefixed hex value.
   */
  private final String ServicoColetarDesmontar(final byte[] ah_buffer, final String as_card_number) throws VBISecurityException, IllegalArgumentException
  {
    String ls_return = "";

    int ln_1 = as_card_number.length();
    --ln_1;
    // Drops the last character and keeps at most the last 12 of the rest. Example: a 16-digit
    // string gives 15 digits, of which the last 12 are kept and left-padded with "0000" to 16 hex
    // digits, i.e. 8 bytes.
    String ls_card = as_card_number.substring(0, ln_1);
    if (ln_1 > 12)
    {
      ls_card = ls_card.substring(ln_1 - 12);
    }
    final byte[] lh_card_number = VeSUtil.HexaToByte(("0000000000000000" + ls_card).substring(ls_card.length()));
    final byte[] lh_buffer = VBISecurity.TripleDESDecrypt(this.io_transaction_manager.io_client.ih_workingkey, ah_buffer, VBISecurity.CIPHER_MODE.ECB, VBISecurity.PADDING.NoPadding);
    for (ln_1 = lh_buffer.length - 1; ln_1 >= 0; --ln_1)
    {
      lh_buffer[ln_1] ^= lh_card_number[ln_1];
    }
    ls_return = VeSUtil.ByteToHexa(lh_buffer);
    // The first byte gives how many hex digits follow. A prefix "06" returns the 6 digits right
    // after it.
    ls_return = ls_return.substring(2, Integer.parseInt(ls_return.substring(0, 2), 16) + 2);
    return ls_return;
  }
  
  /**
   * Runs on the receive thread. It needs exactly one message of the form "question+options" with a
   * non-blank part after "+": "Confirma?+Sim" passes, while "Confirma?" and "a+b+c" fail. A
   * selection returns not-confirmation with its text in transacao_informacao; no selection returns
   * RETURN_CODE_ERROR_INDEFINED.
   */
  private final void ServicoPerguntar()
  {
    try
    {
      this.io_transaction_manager.PinpadComunicacaoIniciar();
      if (this.io_transaction_manager.io_client.PinpadGet() == null)
      {
        throw new Throwable("PIN-Pad precisa estar conectado para o uso deste servico");
      }
      if (this.io_automation.mensagem == null || this.io_automation.mensagem.length != 1 || this.io_automation.mensagem[0].split("\\+").length != 2 || this.io_automation.mensagem[0].split("\\+")[1].trim().length() <= 0)
      {
        throw new Throwable("Pergunta invalida ou inexistente");
      }
      final Object lo_selection = this.io_transaction_manager.io_client.PinpadGet().ServicoPerguntar(this.io_automation.mensagem[0]);
      this.io_automation.retorno = ((lo_selection != null) ? DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION : DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED);
      if (lo_selection != null)
      {
        this.io_automation.transacao_informacao = lo_selection.toString();
      }
      this.Send(null, null, false, null);
    }
    catch (Throwable ex)
    {
      this.ParametrosInvalidosRetornar(ex, DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED);
    }
  }
  
  /**
   * Runs on a daemon thread. It requires return 1 and a message, shows the message on the PIN-pad
   * and replies. For the four holding codes it first waits, polling every 3 s, while a card is
   * still to be removed and the processing window exists.
   */
  private final void ServicoMostrar()
  {
    try
    {
      if (this.io_automation.retorno == null || this.io_automation.retorno.compareTo(1L) != 0)
      {
        throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<retorno>"));
      }
      if (this.io_automation.mensagem == null || this.io_automation.mensagem.length <= 0)
      {
        throw new RuntimeException(DalbeTorClientAutomationInteraction.MENSAGEM_TAG_INVALIDA.replace("<TAG_INVALIDA>", "<mensagem>"));
      }
      
      // The copy is taken before waiting, because the receive thread may replace or reset the
      // shared packet in the meantime.
      final DalbeTorClientToAutomation lo_guarda_servico = new DalbeTorClientToAutomation(this.io_automation.toString());
      this.lb_prende_mostragem = ("PDTA".equals(this.io_automation.mensagem[0]) || "PDTC".equals(this.io_automation.mensagem[0]) || "TRAC".equals(this.io_automation.mensagem[0]) || "WAIT".equals(this.io_automation.mensagem[0]));
      if (this.io_transaction_manager.io_client.PinpadGet() == null)
      {
        this.io_transaction_manager.PinpadComunicacaoIniciar();
      }
      if (this.io_transaction_manager.io_client.PinpadGet() == null)
      {
        throw new RuntimeException("PIN-Pad precisa estar conectado para o uso deste servico");
      }
      try
      {
        if (this.lb_prende_mostragem)
        {
          while (this.io_transaction_manager.io_client.PinpadGet().CartaoRemoverVerificar() && this.io_transaction_manager.io_wn_processar != null)
          {
            Thread.sleep(3000);
          }
          // If the shared packet lost its service during the wait, the copy is restored so the
          // reply names the show service.
          this.io_automation = ((this.io_automation.servico == null) ? lo_guarda_servico : this.io_automation);
        }
        this.io_transaction_manager.io_client.PinpadGet().ServicoMostrar(this.io_automation.mensagem[0]);
        this.Send(null, null, false, null);
      }
      catch (Exception ex)
      {
        throw new RuntimeException(VeSException.MessageGet(ex));
      }
    }
    catch (Throwable ex)
    {
      this.ParametrosInvalidosRetornar(ex, DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED);
    }
  }
  
  /**
   * True only when the packet's sequence is at or below the last accepted one and no pending
   * transaction has that sequence. As a side effect, the current transaction becomes the lookup
   * result. Example: with last 10, a pending packet 10 → false with the pending transaction
   * current; a packet 8 that is not pending → true.
   */
  private boolean SequencialMenorVerificar()
  {
    if (this.in_sequencial_ultimo != null && this.io_automation.sequencial != null && (this.io_automation.sequencial).compareTo(this.in_sequencial_ultimo) <= 0)
    {
      this.io_transaction_receive = this.io_transaction_pendente.get(this.io_automation.sequencial);
      if (this.io_transaction_receive == null)
      {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Turns a transaction result into the reply packet. Response "078" gives an operator cancel in a
   * fresh packet, and "Q1" a chip authentication failure. The not-confirmation code gives a
   * no-pending-transactions text, and the client-server code a communication error. A refused
   * response outside mode 2 is only logged; otherwise the full result is copied. With no response
   * but a problem, an error is reported. transacao_resposta is set in every case.
   */
  public final void TransacaoRespostaVerificar(final DalbeTorTransacao ao_transaction)
  {
    this.io_automation.TagAutomacaoColetaLimpar();
    if (ao_transaction.is_resposta != null)
    {
      if (ao_transaction.is_resposta.equals("078"))
      {
        this.io_automation = new DalbeTorClientToAutomation();
        this.io_automation.mensagem = new String[] { "Transacao cancelada pelo operador." };
        this.io_automation.sequencial = ao_transaction.in_sequencial_client;
        this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_OPERATOR_CANCEL;
      }
      else if (ao_transaction.is_resposta.equals("Q1"))
      {
        this.io_automation.sequencial = ao_transaction.in_sequencial_client;
        this.io_automation.mensagem = new String[] { "Falha na autenticação do cartão com chip" };
        this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED;
      }
      else if (ao_transaction.is_resposta.equals(DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION.toString()))
      {
        // Applies only when the requested type equals the manager's current transaction type
        // without accents; otherwise these fields are left unchanged.
        if (this.io_automation.transacao[0].equals(VeSString.AcentoTirar(this.io_transaction_manager.TransactionGet().is_tipo)))
        {
          this.io_automation.mensagem = new String[] { "Nao ha transacoes pendentes para este terminal." };
          this.io_automation.sequencial = ao_transaction.in_sequencial_client;
          this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION;
        }
      }
      else if (ao_transaction.is_resposta.equals(DalbeTorClientUtil.RETURN_CODE_ERROR_CLIENT_TO_SERVER.toString()))
      {
        this.io_automation.mensagem = new String[] { "Problema na comunicacao Client x Server" };
        this.io_automation.sequencial = ao_transaction.in_sequencial_client;
        this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_CLIENT_TO_SERVER;
        // Without visible windows, the processing window is disposed here.
        if (!DalbeTorClient.VISIBLE)
        {
          if (this.io_transaction_manager.io_wn_processar != null)
          {
            this.io_transaction_manager.io_wn_processar.dispose();
          }
        }
      }
      else if (!DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ao_transaction.is_resposta) && this.io_transaction_manager.io_client.in_mode != 2)
      {
        LOGGER.error("{}: {}", this.transactionId, "Alerta: Transação (" + ao_transaction.is_tipo + ") negada com codigo de resposta " + ao_transaction.is_resposta);
      }
      else
      {
        if (ao_transaction.in_perna != null && ao_transaction.in_perna.compareTo(2L) == 0 && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ao_transaction.is_resposta))
        {
          // Approved second-leg transactions are cloned into the pending map under their client
          // sequence, where they wait for confirmation or undo.
          this.io_transaction_pendente.put(ao_transaction.in_sequencial_client, (DalbeTorTransacao)ao_transaction.clone());
        }
        this.io_automation.transacao = ((ao_transaction.is_tipo != null) ? new String[] { ao_transaction.is_tipo } : null);
        this.io_automation.transacao_nsu = ao_transaction.in_nsu;
        this.io_automation.transacao_nsu_rede = ao_transaction.in_nsu_rede;
        this.io_automation.estabelecimento_codigo = ao_transaction.is_identificacao;
        this.io_automation.estabelecimento = ao_transaction.is_estabelecimento;
        this.io_automation.loja = ao_transaction.is_loja;
        this.io_automation.terminal = ao_transaction.is_terminal;
        this.io_automation.transacao_pagamento = ao_transaction.is_pagamento;
        this.io_automation.transacao_parcela = ao_transaction.in_parcelas;
        this.io_automation.transacao_financiado = ao_transaction.is_financiado;
        this.io_automation.transacao_produto = ((ao_transaction.is_transacao_produto != null) ? new String[] { ao_transaction.is_transacao_produto } : null);
        if (ao_transaction.in_parcela_valor != null)
        {
          this.io_automation.transacao_parcela_valor = new VeSDecimal[ao_transaction.in_parcela_valor.length];
          for (int ln_1 = 0; ln_1 < this.io_automation.transacao_parcela_valor.length; ++ln_1)
          {
            this.io_automation.transacao_parcela_valor[ln_1] = ao_transaction.in_parcela_valor[ln_1];
          }
        }
        this.io_automation.transacao_data = new VBIDatetime[] { ao_transaction.id_server_recebido_data_hora };
        if (ao_transaction.id_parcela_vencimento != null)
        {
          this.io_automation.transacao_parcela_vencimento = new VBIDatetime[ao_transaction.id_parcela_vencimento.length];
          for (int ln_1 = 0; ln_1 < this.io_automation.transacao_parcela_vencimento.length; ++ln_1)
          {
            this.io_automation.transacao_parcela_vencimento[ln_1] = ao_transaction.id_parcela_vencimento[ln_1];
          }
        }
        this.io_automation.transacao_vencimento = ao_transaction.id_transacao_referencia;
        // One specific network name variant is reported under a shorter name.
        this.io_automation.transacao_rede = (((ao_transaction.is_rede != null) && ao_transaction.is_rede.equalsIgnoreCase("RedecardL0104")) ? "Redecard" : ao_transaction.is_rede);
        this.io_automation.transacao_rede_cnpj = ao_transaction.is_rede_cnpj;
        this.io_automation.transacao_autorizacao = ao_transaction.is_autorizacao;
        // Uses the transaction value when it is 0 or more, or else a recharge value of 0 or more,
        // or else the transaction value as it is.
        this.io_automation.transacao_valor = ((ao_transaction.in_valor != null && ao_transaction.in_valor.compareTo(0L) >= 0) ? ao_transaction.in_valor : ((ao_transaction.TransacaoTelefoneGet() != null && ao_transaction.TransacaoTelefoneGet().in_telefone_valor_recarga != null && ao_transaction.TransacaoTelefoneGet().in_telefone_valor_recarga.compareTo(0L) >= 0) ? ao_transaction.TransacaoTelefoneGet().in_telefone_valor_recarga : ao_transaction.in_valor));
        // If both the request and the result carry an adjustment, it is reported only when they
        // differ. Otherwise the result's adjustment is reported unless it is missing or zero.
        // Example: 5.00 and 5.00 → null; nothing and 0 → null; nothing and 2.50 → 2.50.
        this.io_automation.transacao_valor_ajuste = (((this.io_automation.transacao_valor_ajuste != null) && ao_transaction.in_valor_ajuste != null) ? ((this.io_automation.transacao_valor_ajuste).compareTo(ao_transaction.in_valor_ajuste) == 0 ? null : ao_transaction.in_valor_ajuste) : ((ao_transaction.in_valor_ajuste != null && ao_transaction.in_valor_ajuste.compareTo(VeSDecimal.ZERO) != 0) ? ao_transaction.in_valor_ajuste : null));
        this.io_automation.transacao_valor_maximo = ao_transaction.in_valor_maximo;
        // Both code fields receive the server's transaction sequence.
        this.io_automation.transacao_codigo_vspague = (this.io_automation.transacao_codigo_dalbetor = ao_transaction.in_sequencial);
        this.io_automation.sequencial = ao_transaction.in_sequencial_client;
        this.io_automation.transacao_valor_saque = ao_transaction.in_valor_saque;
        this.io_automation.transacao_valor_taxa_embarque = ao_transaction.in_taxa_embarque;
        this.io_automation.transacao_valor_taxa_servico = ao_transaction.in_taxa_servico;
        if (ao_transaction.TransacaoCartaoGet() != null)
        {
          // Fills the text card number from its bytes when only the bytes exist. This changes the
          // transaction itself.
          ao_transaction.TransacaoCartaoGet().is_cartao_numero = ((ao_transaction.TransacaoCartaoGet().is_cartao_numero != null) ? ao_transaction.TransacaoCartaoGet().is_cartao_numero : ((ao_transaction.TransacaoCartaoGet().ih_cartao_numero != null) ? new String(ao_transaction.TransacaoCartaoGet().ih_cartao_numero) : ao_transaction.TransacaoCartaoGet().is_cartao_numero));
          // Masks all but the first 6 and the last 4 digits; the middle part is the length minus
          // 10. Example: 16 digits → 6 shown, 6 masked, 4 shown. Numbers shorter than 10 digits
          // are not reported.
          this.io_automation.transacao_cartao_numero = ((ao_transaction.TransacaoCartaoGet().is_cartao_numero != null && ao_transaction.TransacaoCartaoGet().is_cartao_numero.length() >= 10) ? (ao_transaction.TransacaoCartaoGet().is_cartao_numero.substring(0, 6) + VeSString.Align("", ao_transaction.TransacaoCartaoGet().is_cartao_numero.length() - 10, 3, "*") + ao_transaction.TransacaoCartaoGet().is_cartao_numero.substring(ao_transaction.TransacaoCartaoGet().is_cartao_numero.length() - 4)) : null);
          this.io_automation.transacao_administradora = ao_transaction.TransacaoCartaoGet().is_administradora;
          if (ao_transaction.TransacaoCartaoGet().is_tipo != null)
          {
            this.io_automation.transacao_tipo_cartao = VeSString.AcentoTirar(ao_transaction.TransacaoCartaoGet().is_tipo);
          }
        }
        else if (ao_transaction.TransacaoTelefoneGet() != null)
        {
          this.io_automation.transacao_administradora = ao_transaction.TransacaoTelefoneGet().is_telefone_operadora;
          this.io_automation.transacao_telefone_ddd = ao_transaction.TransacaoTelefoneGet().is_telefone_ddd;
          this.io_automation.transacao_telefone_numero = ao_transaction.TransacaoTelefoneGet().is_telefone_numero;
        }
        // Bill payments override the value with the transaction value, and fall back to the
        // network name when no bank is known.
        if (ao_transaction.TransacaoContaUltimoGet() != null)
        {
          this.io_automation.transacao_codigo_barras = ao_transaction.TransacaoContaUltimoGet().is_codigo_barra;
          this.io_automation.transacao_banco = ((ao_transaction.TransacaoContaUltimoGet().is_banco != null) ? ao_transaction.TransacaoContaUltimoGet().is_banco : ao_transaction.is_rede);
          this.io_automation.transacao_valor = ao_transaction.in_valor;
          this.io_automation.transacao_vencimento = ao_transaction.TransacaoContaUltimoGet().id_vencimento_data;
        }

        this.TransacaoCieloComprovanteFormatar(ao_transaction);
        this.io_automation.transacao_comprovante_1via = ao_transaction.is_comprovante_primeira_via;
        this.io_automation.transacao_comprovante_2via = ao_transaction.is_comprovante_segunda_via;
        this.io_automation.transacao_comprovante_resumido = ao_transaction.is_comprovante_resumido;
        // Refused → RETURN_CODE_ERROR_INDEFINED. An approved client activation, reprint or general
        // statement → not-confirmation. Any other approval → confirmation required.
        this.io_automation.retorno = (!DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ao_transaction.is_resposta)) ? DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED : (TipoTransacaoNaoPrecisaConfirmacaoGet(ao_transaction) ? DalbeTorClientUtil.RETURN_CODE_SUCESS_NOT_CONFIRMATION : DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
        this.io_automation.servico = DalbeTorClientUtil.SERVICO_CLIENT_EXECUTAR;
        if (ao_transaction.is_resposta_video != null && !ao_transaction.is_resposta_video.isEmpty())
        {
          // The card-removal text is appended only when IsThereCardToRemove holds.
          this.io_automation.mensagem = (this.IsThereCardToRemove() ? new String[] { ao_transaction.is_resposta_video + ", " + "RETIRE O CARTAO" } : new String[] { ao_transaction.is_resposta_video });
        }
        else if (ao_transaction.io_problem != null)
        {
          this.io_automation.mensagem = new String[] { ao_transaction.is_resposta + " - " + VeSException.MessageGet(ao_transaction.io_problem) };
        }
        else
        {
          LOGGER.error("{}: {}", this.transactionId, "Alerta: Transação (" + ao_transaction.is_tipo + ") com codigo de resposta " + ao_transaction.is_resposta + " sem informações a serem apresentadas.");
        }
      }
    }
    else if (ao_transaction.io_problem != null)
    {
      this.io_automation.sequencial = ((ao_transaction.in_sequencial_client != null) ? ao_transaction.in_sequencial_client : this.io_automation.sequencial);
      if (this.io_transaction_manager.io_client.in_mode == 2)
      {
        this.io_automation.mensagem = ((ao_transaction.is_resposta_video != null && !ao_transaction.is_resposta_video.isEmpty()) ? new String[] { ao_transaction.is_resposta_video } : ((ao_transaction.io_problem.getMessage() != null) ? new String[] { ao_transaction.io_problem.getMessage().replace("\n", " ") } : ((ao_transaction.io_problem.getCause() != null) ? new String[] { "" + ao_transaction.io_problem.getCause() } : new String[] { "" + ao_transaction.io_problem })));
        // In mode 2, a message containing network-specific text 79 is an operator cancel. Any
        // other problem is a client-server error.
        this.io_automation.retorno = ((this.io_automation.mensagem != null && this.io_automation.mensagem.length > 0 && this.io_automation.mensagem[0].contains(this.io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(79), true))) ? DalbeTorClientUtil.RETURN_CODE_ERROR_OPERATOR_CANCEL : DalbeTorClientUtil.RETURN_CODE_ERROR_CLIENT_TO_SERVER);
      }
      else
      {
        this.io_automation.retorno = DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED;
        this.io_automation.mensagem = new String[] { (ao_transaction.is_resposta_video != null && !ao_transaction.is_resposta_video.isEmpty()) ? ao_transaction.is_resposta_video : ((ao_transaction.io_problem.getMessage() != null) ? VeSException.MessageGet(ao_transaction.io_problem) : "ERRO TRANS. TENTE NOVAMENTE") };
      }
    }
    // Approved responses are reported as "0", others as their code, and a missing code as "78".
    this.io_automation.transacao_resposta = (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ao_transaction.is_resposta) ? "0" : (ao_transaction.is_resposta != null) ? ao_transaction.is_resposta : "78");
  }
  
  /**
   * For one specific network, and only when COMPROVANTE_NULO is TRUE, removes the two copy-header
   * texts from both receipt copies. Null receipts are skipped.
   */
  private final void TransacaoCieloComprovanteFormatar(final DalbeTorTransacao ao_transacao)
  {
    if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(ao_transacao.is_rede) && (DalbeTorClient.COMPROVANTE_NULO != null && DalbeTorClient.COMPROVANTE_NULO == true))
    {
      if (ao_transacao.is_comprovante_primeira_via != null)
      {
        ao_transacao.is_comprovante_primeira_via = VeSString.Replace(ao_transacao.is_comprovante_primeira_via, "1a VIA-CLIENTE", "");
        ao_transacao.is_comprovante_primeira_via = VeSString.Replace(ao_transacao.is_comprovante_primeira_via, "2a VIA-ESTABELECIMENTO", "");
      }
      if (ao_transacao.is_comprovante_segunda_via != null)
      {
        ao_transacao.is_comprovante_segunda_via = VeSString.Replace(ao_transacao.is_comprovante_segunda_via, "1a VIA-CLIENTE", "");
        ao_transacao.is_comprovante_segunda_via = VeSString.Replace(ao_transacao.is_comprovante_segunda_via, "2a VIA-ESTABELECIMENTO", "");
      }
    }
  }
  
  /**
   * True only for client activation, reprint and general statement, the types answered without a
   * later confirmation.
   */
  private final boolean TipoTransacaoNaoPrecisaConfirmacaoGet(final DalbeTorTransacao ao_transaction)
  {
    if (!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CLIENT_ATIVAR.equals(ao_transaction.is_tipo) && !DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(ao_transaction.is_tipo) && !DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL.equals(ao_transaction.is_tipo))
    {
      return false;
    }
    return true;
  }
  
  /**
   * Manager entry point for results. The non-collecting Send builds the reply with
   * TransacaoRespostaVerificar, sends it and resets the packet.
   */
  @Override
  public void Send(final DalbeTorTransacao ao_transaction) throws VBIFile.VBIFileInputOutputException, VBIFile.VBIFileFileNotFoundException
  {
    this.Send(null, null, false, ao_transaction);
  }
  
  /**
   * Requests from the manager need no action here.
   */
  @Override
  public void Request(final DalbeTorTransacao ao_transacao)
  {
  }
  
  /**
   * Sends a reply for the pending-administration transaction using the saved sequence. Service and
   * type are filled in unless the return is the operator-cancel constant. The check compares
   * references, so only that exact instance counts. A null message leaves the message as Reset
   * left it.
   */
  public final void AdministracaoPendentePacoteConfirmacaoEnviar(final VeSInteger an_retorno, final String as_mensagem)
  {
    this.io_automation.Reset();
    if (an_retorno != DalbeTorClientUtil.RETURN_CODE_ERROR_OPERATOR_CANCEL)
    {
      this.io_automation.servico = DalbeTorClientUtil.SERVICO_CLIENT_EXECUTAR;
      this.io_automation.transacao = new String[] { DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE };
    }
    this.io_automation.retorno = an_retorno;
    this.io_automation.sequencial = this.in_sequencial_administracao_pendente;
    if (as_mensagem != null)
    {
      this.io_automation.mensagem = new String[] { as_mensagem };
    }
    this.Send(this.io_automation, null, false, null);
  }
  
  @Override
  public void update(final Observable ao_observable, final Object ao_object)
  {
  }
  
  /**
   * Lists credit and debit first, then each digital payment modality configured with flows, in
   * reverse alphabetical order. A configuration without a modality contributes the fixed label
   * added below. The LinkedHashSet keeps this order and drops duplicates.
   */
  protected final String[] getTiposPagamentos()
  {
    DalbeTorConfiguracaoData configuracaoData = this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet();

    Set<String> mapaTiposPagamentos = new TreeSet<>(Comparator.reverseOrder());

    for (int indexParametro = 0; indexParametro < configuracaoData.io_cfg_parametro.length; indexParametro++)
    {
      List<DalbeTorValorLojaBitsConfiguracao> listaDigitalPagar = Arrays.asList(configuracaoData.io_cfg_parametro[indexParametro].io_valor_loja_bits)
              .stream()
              .filter(bits -> bits.is_tipo_transacao != null
              && DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals(bits.is_tipo_transacao)
              && bits.io_fluxos != null && bits.io_fluxos.length > 0).collect(Collectors.toList());

      for (DalbeTorValorLojaBitsConfiguracao dalbeTorValorLojaBitsConfiguracao : listaDigitalPagar)
      {
        if (dalbeTorValorLojaBitsConfiguracao.modalidadePagamento != null)
        {
          mapaTiposPagamentos
                  .add(dalbeTorValorLojaBitsConfiguracao.modalidadePagamento);
        }
        else
        {
          mapaTiposPagamentos.add("PIX");
        }
      }
    }

    Set<String> mapaTiposPagamentosOrdenado = new LinkedHashSet<>();
    mapaTiposPagamentosOrdenado.add(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO);
    mapaTiposPagamentosOrdenado.add(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO);
    mapaTiposPagamentosOrdenado.addAll(mapaTiposPagamentos);

    // toArray allocates a correctly sized array when the supplied one is shorter than the set.
    return mapaTiposPagamentosOrdenado.toArray(new String[mapaTiposPagamentos.size()]);
  }

  /**
   * Collects each transaction type that has at least one flow in any parameter. The TreeSet sorts
   * the types and removes duplicates.
   */
  protected final String[] TransacoesHabilitadasRetornar()
  {
    final DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
    final Set<String> lo_st_transacos = new TreeSet<String>();
    for (int ln_parametro = 0; ln_parametro < lo_cfg_data.io_cfg_parametro.length; ++ln_parametro)
    {
      for (int ln_mapa_bits = 0; ln_mapa_bits < lo_cfg_data.io_cfg_parametro[ln_parametro].io_valor_loja_bits.length; ++ln_mapa_bits)
      {
        if (lo_cfg_data.io_cfg_parametro[ln_parametro].io_valor_loja_bits[ln_mapa_bits].io_fluxos != null && lo_cfg_data.io_cfg_parametro[ln_parametro].io_valor_loja_bits[ln_mapa_bits].io_fluxos.length > 0 && lo_cfg_data.io_cfg_parametro[ln_parametro].io_valor_loja_bits[ln_mapa_bits].is_tipo_transacao != null)
        {
          lo_st_transacos.add(lo_cfg_data.io_cfg_parametro[ln_parametro].io_valor_loja_bits[ln_mapa_bits].is_tipo_transacao);
        }
      }
    }
    return lo_st_transacos.toArray(new String[lo_st_transacos.size()]);
  }
  
  /**
   * Returns null when nothing is configured. Each rate becomes
   * "percent;network;bank;cardType;administrator;". If a payment is set, "payment;" follows for
   * cash payments, or "payment;financed;installments;" otherwise. Then "product;concessionaire"
   * closes it. Missing values are empty, and a single trailing ";" is removed, e.g. "2;N;;C;;P;" →
   * "2;N;;C;;P" when there is no payment and no concessionaire.
   */
  private String[] TransacaoTaxaRetornar()
  {
    final DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
    String[] ls_taxas = null;
    if (lo_cfg_data.io_cfg_conciliacao == null || lo_cfg_data.io_cfg_conciliacao.length <= 0)
    {
      return ls_taxas;
    }
    ls_taxas = new String[lo_cfg_data.io_cfg_conciliacao.length];
    for (int ln_index_taxa = 0; ln_index_taxa < lo_cfg_data.io_cfg_conciliacao.length; ++ln_index_taxa)
    {
      ls_taxas[ln_index_taxa] = ((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].in_taxa_percentual != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].in_taxa_percentual.toString() : "");
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append(";").toString();
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_rede != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_rede : "").toString();
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append(";").toString();
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].in_banco != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].in_banco.toString() : "").toString();
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append(";").toString();
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_tipo_cartao != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_tipo_cartao : "").toString();
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append(";").toString();
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_administrador != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_administrador : "").toString();
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append(";").toString();
      if (lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_pagamento != null)
      {
        if (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA.equals(lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_pagamento))
        {
          ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_pagamento != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_pagamento : "").toString();
          ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append(";").toString();
        }
        else
        {
          ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_pagamento != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_pagamento : "").toString();
          ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append(";").toString();
          ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_financiado != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_financiado : "").toString();
          ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append(";").toString();
          ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].in_parcela != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].in_parcela.toString() : "").toString();
          ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append(";").toString();
        }
      }
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_produto != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_produto : "").toString();
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append(";").toString();
      ls_taxas[ln_index_taxa] = new StringBuilder(String.valueOf(ls_taxas[ln_index_taxa])).append((lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_concessionaria != null) ? lo_cfg_data.io_cfg_conciliacao[ln_index_taxa].is_concessionaria : "").toString();
      if (ls_taxas[ln_index_taxa].endsWith(";"))
      {
        ls_taxas[ln_index_taxa] = ls_taxas[ln_index_taxa].substring(0, ls_taxas[ln_index_taxa].length() - 1);
      }
    }
    return ls_taxas;
  }
  
  /**
   * For each configured network, phone products feed the recharge table. Other products are listed
   * as "product-network", or as the plain product for one specific network. The results go to
   * transacao_produto and transacao_operadora.
   */
  private final void ParametrosHabilitadosProcessar()
  {
    final DalbeTorConfiguracaoData lo_cfg_data = this.io_transaction_manager.io_datastore.ConfiguracaoDataGet();
    final int[] ln_redes = this.io_transaction_manager.io_datastore.RedeIndexGet();
    final Set<String> lo_st_produtos = new TreeSet<String>();
    final Map<String, String> lo_hmp_tabela_recarga = new HashMap<String, String>();
    for (int ln_rede_index = 0; ln_rede_index < ln_redes.length; ++ln_rede_index)
    {
      String ls_produto = null;
      // The loop stops at the first parameter without a product, so later parameters of that
      // network are skipped.
      for (int ln_parametro = 0; ln_parametro < lo_cfg_data.io_cfg_parametro[ln_redes[ln_rede_index]].io_valor_loja_parametro.length && (ls_produto = lo_cfg_data.io_cfg_parametro[ln_redes[ln_rede_index]].io_valor_loja_parametro[ln_parametro].is_produto) != null; ++ln_parametro)
      {
        if (ls_produto.equalsIgnoreCase(DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_TELEFONE))
        {
          try
          {
            this.OperadorasMontar(lo_hmp_tabela_recarga, lo_cfg_data.io_cfg_parametro[ln_redes[ln_rede_index]].io_valor_loja_parametro[ln_parametro].XmlGet());
          }
          catch (VBIXmlException ex)
          {
            ex.printStackTrace();
          }
        }
        else
        {
          lo_st_produtos.add(DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(lo_cfg_data.io_cfg_parametro[ln_redes[ln_rede_index]].io_valor_loja_rede.is_rede) ? (ls_produto) : (ls_produto + "-" + lo_cfg_data.io_cfg_parametro[ln_redes[ln_rede_index]].io_valor_loja_rede.is_rede));
        }
      }
    }
    this.io_automation.transacao_produto = VeSString.Split(VeSString.AcentoTirar(VeSUtil.ArrayToString(lo_st_produtos.toArray(), ",").toString()), ",");
    this.io_automation.transacao_operadora = this.OperadorasRetornar(lo_hmp_tabela_recarga);
  }
  
  /**
   * Adds one recharge parameter to the per-concessionaire table, only when establishment, store,
   * concessionaire and at least one value range are present. Entries read
   * "concessionaire;areas;values", and a repeated concessionaire appends ";areas;values". Equal
   * min and max give one value, otherwise "min-max". Commas in formatted numbers become dots, and
   * ranges are separated by commas.
   */
  private void OperadorasMontar(final Map<String, String> lo_hmp_tabela_recarga, final String as_xml_parametro) throws VBIXmlException
  {
    String ls_tabela_recarga = null;
    final DalbeTorValorLojaParametroConfiguracao lo_xml_parametro = new DalbeTorValorLojaParametroConfiguracao(as_xml_parametro);
    if (lo_xml_parametro.is_estabelecimento != null && lo_xml_parametro.is_loja != null && lo_xml_parametro.is_concessionaria != null && lo_xml_parametro.io_telefone_valores != null && lo_xml_parametro.io_telefone_valores.length > 0)
    {
      ls_tabela_recarga = lo_hmp_tabela_recarga.get(lo_xml_parametro.is_concessionaria);
      lo_hmp_tabela_recarga.put(lo_xml_parametro.is_concessionaria, (ls_tabela_recarga == null) ? (lo_xml_parametro.is_concessionaria + ";" + ((lo_xml_parametro.in_telefone_codigo_area == null) ? "" : VeSUtil.ArrayToString(lo_xml_parametro.in_telefone_codigo_area, ",")) + ";") : (ls_tabela_recarga + ";" + ((lo_xml_parametro.in_telefone_codigo_area == null) ? "" : VeSUtil.ArrayToString(lo_xml_parametro.in_telefone_codigo_area, ",")) + ";"));
      String ls_valores = "";
      for (int ln_2 = 0; ln_2 < lo_xml_parametro.io_telefone_valores.length; ++ln_2)
      {
        ls_valores += ((lo_xml_parametro.io_telefone_valores[ln_2].io_telefone_recarga_valor_min.compareTo(lo_xml_parametro.io_telefone_valores[ln_2].io_telefone_recarga_valor_max) == 0) ? lo_xml_parametro.io_telefone_valores[ln_2].io_telefone_recarga_valor_min.format("#########.##") : (lo_xml_parametro.io_telefone_valores[ln_2].io_telefone_recarga_valor_min.format("#########.##") + "-" + lo_xml_parametro.io_telefone_valores[ln_2].io_telefone_recarga_valor_max.format("#########.##"))).replace(",", ".");
        ls_valores += ((ln_2 < lo_xml_parametro.io_telefone_valores.length - 1) ? "," : "");
      }
      lo_hmp_tabela_recarga.put(lo_xml_parametro.is_concessionaria, lo_hmp_tabela_recarga.get(lo_xml_parametro.is_concessionaria) + ls_valores);
    }
  }
  
  /**
   * Returns the table entries in key-set order, which a HashMap leaves unspecified. Returns null
   * when the table is empty.
   */
  private String[] OperadorasRetornar(final Map<String, String> lo_hmp_tabela_recarga)
  {
    final ArrayList<String> lo_arl_tabela = new ArrayList<String>();
    for (int ln_tabela_index = 0; ln_tabela_index < lo_hmp_tabela_recarga.size(); ++ln_tabela_index)
    {
      final String ls_operadora = lo_hmp_tabela_recarga.keySet().toArray()[ln_tabela_index].toString();
      lo_arl_tabela.add(lo_hmp_tabela_recarga.get(ls_operadora));
    }
    return (lo_arl_tabela.size() == 0) ? null : lo_arl_tabela.toArray(new String[lo_arl_tabela.size()]);
  }
  
  /**
   * A packet is a collection answer when it has a collection sequence or a collection return.
   */
  private final boolean ColetaCampoVerificar()
  {
    if (this.io_automation.automacao_coleta_sequencial == null && this.io_automation.automacao_coleta_retorno == null)
    {
      return false;
    }
    return true;
  }
  
  /**
   * Show, collect and ask are the PIN-pad services. Their replies keep the gate open, and their
   * collection answers skip the checks in RespostaAplicacaoComercialConsistir.
   */
  private final boolean ServicoPinpad(final DalbeTorClientToAutomation ao_automation)
  {
    if (DalbeTorClientUtil.SERVICO_CLIENT_MOSTRAR.equalsIgnoreCase(ao_automation.servico) || DalbeTorClientUtil.SERVICO_CLIENT_COLETAR.equalsIgnoreCase(ao_automation.servico) || DalbeTorClientUtil.SERVICO_CLIENT_PERGUNTAR.equalsIgnoreCase(ao_automation.servico))
    {
      return true;
    }
    return false;
  }
  
  /**
   * Validates the answer to a collection request in a fixed order: sequence present, sequence
   * equal to the one sent, return present, return not RETURN_CODE_ERROR_INDEFINED (reported as a
   * cancel), return equal to the expected one. Example: sequence 3 sent but 4 received →
   * "Sequencial recebido (4) diferente do esperado (3)".
   */
  public DalbeTorClientToAutomation RespostaAplicacaoComercialConsistir(final VeSInteger an_sequencial_enviado, final VeSInteger an_retorno_esperado) throws DalbeTorClientException
  {
    if (!this.ServicoPinpad(this.io_automation))
    {
      if (this.io_automation.automacao_coleta_sequencial == null)
      {
        throw new DalbeTorClientException("Transação cancelada: Sequencial não recebido");
      }
      if (this.io_automation.automacao_coleta_sequencial.compareTo(an_sequencial_enviado) != 0)
      {
        throw new DalbeTorClientException("Transação cancelada: Sequencial recebido (" + this.io_automation.automacao_coleta_sequencial + ") diferente do esperado (" + an_sequencial_enviado + ")");
      }
      if (this.io_automation.automacao_coleta_retorno == null)
      {
        throw new DalbeTorClientException("Transação cancelada: Retorno não recebido");
      }
      if (this.io_automation.automacao_coleta_retorno.compareTo(DalbeTorClientUtil.RETURN_CODE_ERROR_INDEFINED) == 0)
      {
        throw new DalbeTorClientException("Transação cancelada pela Aplicação Comercial");
      }
      if (this.io_automation.automacao_coleta_retorno.compareTo(an_retorno_esperado) != 0)
      {
        throw new DalbeTorClientException("Transação cancelada: Retorno recebido (" + this.io_automation.automacao_coleta_retorno + ") diferente do esperado (" + an_retorno_esperado + ")");
      }
    }
    return this.io_automation;
  }
  
  /**
   * Fills a missing collection tag with a cancel. A sequence without a return, or a return above 0
   * without a sequence, gets return 9; neither gets return 8 with a timeout text. Each of these
   * cases closes the PIN-pad, and complete answers are returned unchanged.
   */
  @Deprecated
  public final DalbeTorClientToAutomation RetornoCartaoNumeroConsistir()
  {
    boolean lb_pp_close = false;
    if (this.io_automation.automacao_coleta_sequencial != null && this.io_automation.automacao_coleta_sequencial.longValue() > 0L && this.io_automation.automacao_coleta_retorno == null)
    {
      lb_pp_close = true;
      this.io_automation.automacao_coleta_retorno = new VeSInteger(9L);
      this.io_automation.automacao_coleta_mensagem = new String[] { "Transação cancelada: Retorno não encontrado" };
    }
    else if (this.io_automation.automacao_coleta_retorno != null && this.io_automation.automacao_coleta_retorno.longValue() > 0L && this.io_automation.automacao_coleta_sequencial == null)
    {
      lb_pp_close = true;
      this.io_automation.automacao_coleta_retorno = new VeSInteger(9L);
      this.io_automation.automacao_coleta_mensagem = new String[] { "Transação cancelada: Sequencial inexistente" };
    }
    else if (this.io_automation.automacao_coleta_sequencial == null && this.io_automation.automacao_coleta_retorno == null)
    {
      lb_pp_close = true;
      this.io_automation.automacao_coleta_retorno = new VeSInteger(8L);
      this.io_automation.automacao_coleta_mensagem = new String[] { "Transação cancelada: Estouro de tempo por uma resposta excedido" };
    }
    if (lb_pp_close)
    {
      this.PinpadClose();
    }
    return this.io_automation;
  }
  
  /**
   * Only true has an effect.
   */
  public final void setException(final boolean ab_exception)
  {
    if (ab_exception)
    {
      this.PinpadClose();
    }
  }
  
  private final boolean PinpadEmUsoVerificar()
  {
    if (this.io_transaction_manager.io_client.PinpadGet() != null && this.io_transaction_manager.io_client.PinpadGet().Connected())
    {
      return true;
    }
    return false;
  }
  
  /**
   * Closes the PIN-pad from a separate VBIThread built with the flags shown. If a card must still
   * be removed while a collection answer is handled and the gate is open, it first sends a
   * collection packet with return 0 and the card-removal text, without waiting.
   */
  protected void PinpadClose()
  {
    new VBIThread(this.getClass().getSimpleName() + ".PinpadClose", true, false, true, false, new Runnable()
    {
      @Override
      public void run()
      {
        if (DalbeTorClientAutomationInteraction.this.io_transaction_manager.io_client.PinpadGet() != null && DalbeTorClientAutomationInteraction.this.io_transaction_manager.io_client.PinpadGet().Connected())
        {
          if (DalbeTorClientAutomationInteraction.this.IsThereCardToRemove() && DalbeTorClientAutomationInteraction.this.ib_responder_aplicacao_comercial && DalbeTorClientAutomationInteraction.this.ib_being_collected)
          {
            final DalbeTorClientToAutomation io_automation_send = new DalbeTorClientToAutomation("");
            io_automation_send.automacao_coleta_retorno = VeSInteger.ZERO;
            io_automation_send.automacao_coleta_mensagem = new String[] { "RETIRE O CARTAO" };
            DalbeTorClientAutomationInteraction.this.Send(io_automation_send, null, true, null);
          }
          try
          {
            DalbeTorClientAutomationInteraction.this.io_transaction_manager.io_client.PinpadGet().PP_Close();
          }
          catch (Exception ex)
          {
            ex.printStackTrace();
          }
        }
      }
    });
  }
  
  public final boolean IsThereCardToRemove()
  {
    // True only in mode 3, with a connected PIN-pad that reports a card to remove.
    final boolean lb_remove_card = this.io_transaction_manager.io_client.PinpadGet() != null && this.io_transaction_manager.io_client.PinpadGet().Connected() && this.io_transaction_manager.io_client.PinpadGet().CartaoRemoverVerificar() && this.io_transaction_manager != null && this.io_transaction_manager.io_client.in_mode == 3;
    return lb_remove_card;
  }
  
  /**
   * Sends only while the gate is open, and afterwards keeps it open only for PIN-pad services.
   * Example: after an execute reply the gate closes, so further replies are dropped until
   * Processing or run reopens it.
   */
  private final void AutomationSend(final DalbeTorClientToAutomation ao_automation) throws VeSComm.VeSCommException
  {
    final String ls_buffer = ao_automation.toString();
    // ===========VERIFICAR SE E O MOMENTO DE ENVIAR A RESPOSTA======================
    if (this.ib_responder_aplicacao_comercial)
    {
      this.ib_responder_aplicacao_comercial = this.ServicoPinpad(ao_automation);
      this.Send(ls_buffer);
    }
  }
  
  protected final void Send(final String as_buffer) throws VeSComm.VBICommDisconnectedException, VeSComm.VeSCommNotConnectedException
  {
    // Appends the terminator, strips accents from the whole text, and takes the bytes with the
    // platform default charset.
    final String ls_buffer = as_buffer + "\r\n\t\t\r\n\t\t\t\r\n\t\t\r\n\t";
    final byte[] lh_buffer = VeSString.AcentoTirar(ls_buffer).getBytes();
    // While disconnected, the packet is dropped without error. Only sent packets are traced.
    if (this.io_communication.Connected())
    {
      this.io_communication.Send(lh_buffer);
      this.TraceAutomacao('S', as_buffer);
    }
  }
  
  /**
   * Stops the receive thread if it is still running, disconnects the channel and calls
   * Object.finalize. Errors are logged, and the callback runs in every case.
   */
  @Override
  public void Finalize()
  {
    try
    {
      if (this.io_thd_receive != null && !this.io_thd_receive.Interrupted())
      {
        this.io_thd_receive.Interrupt(null);
      }
      if (this.io_communication != null)
      {
        this.io_communication.DisconnectAll();
      }
      super.finalize();
    }
    catch (Throwable ex)
    {
      LOGGER.error("{}: {}", this.transactionId, "Falha na execução do método Finalize(). Detalhes.: " + VeSException.StackGet(ex));
    }
    finally
    {
      if (this.instanceCallback != null)
      {
        this.instanceCallback.callback();
      }
    }
  }
  
  /**
   * Returns the manager's transaction type, unless the automation sent one of the two bill
   * aliases; in that case the alias is returned as received.
   */
  @Override
  public final String TransacaoRequisitadaSet()
  {
    String ls_transaction_automation = this.io_transaction_manager.TransactionGet().is_tipo;

    if (this.is_automation_transaction != null && ("Conta Boleto Pagar".equals(this.is_automation_transaction) || "Administracao Boleto Cancelar".equals(VeSString.AcentoTirar(this.is_automation_transaction))))
    {
      ls_transaction_automation = this.is_automation_transaction;
    }
    return ls_transaction_automation;
  }
}
