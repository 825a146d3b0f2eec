/*
 * Behaves like DalbeTorClientToServer but writes the results of four server calls to files named
 * "VSPagueClientSimulator_" plus a call-specific suffix. Each recording method first runs the
 * superclass call and only then serializes the result with VBIFile.ObjectToFile, so nothing is
 * written when the call throws. The other overrides only delegate to the superclass.
 */
package dalbetor.client.interaction;

import lib.comm.VeSComm;
import lib.file.VBIFile;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorException;
import dalbetor.structure.VSPagueFileLogGet;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorConfiguracaoTerminal;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransactionConsult;
import dalbetor.structure.DalbeTorUpdate;

public final class VSPagueClientToServerGenerateSimulatorFile extends DalbeTorClientToServer {
  
  public VSPagueClientToServerGenerateSimulatorFile(String as_identifier, String[] as_xml) {
    super(as_identifier, as_xml);
  }
  
  /**
   * Writes the superclass result, not the argument, under the suffix "TransacaoConsultar".
   */
  public final DalbeTorTransactionConsult TransacaoConsultar(DalbeTorTransactionConsult ao_pending) throws Exception {
    DalbeTorTransactionConsult lo_pending = super.TransacaoConsultar(ao_pending);
    ObjectToFile("TransacaoConsultar", lo_pending);
    return lo_pending;
  }
  
  /**
   * Only the boolean result is written; the user and password are not.
   */
  public final boolean EmployeeAuthentication(String as_user, String as_password) throws Exception {
    boolean lb_authenticated = super.EmployeeAuthentication(as_user, as_password);
    ObjectToFile("EmployeeAuthentication", lb_authenticated);
    return lb_authenticated;
  }
  
  public final boolean TransacaoPendenteConsultar(Object[] ao_dados_transacao) throws Exception {
    boolean lb_pending_resolve = super.TransacaoPendenteConsultar(ao_dados_transacao);
    ObjectToFile("TransacaoPendenteConsultar", lb_pending_resolve);
    return lb_pending_resolve;
  }
  
  /**
   * The suffix is the returned transaction's is_tipo, passed through VeSString.AcentoTirar and
   * with its spaces removed.
   */
  public final DalbeTorTransacao TransactionSendReceive(DalbeTorTransacao ao_transaction) throws Exception {
    DalbeTorTransacao lo_transacao = super.TransactionSendReceive(ao_transaction);
    String ls_archive_sufix = VeSString.Replace(VeSString.AcentoTirar(lo_transacao.is_tipo), " ", "");
    ObjectToFile(ls_archive_sufix, lo_transacao);
    return lo_transacao;
  }
  
  /**
   * Any write failure is wrapped in DalbeTorException, so the caller gets an exception instead of
   * the result it already obtained.
   */
  private final void ObjectToFile(String as_filename, Object ao_object) throws DalbeTorException {
    try {
      VBIFile.ObjectToFile("VSPagueClientSimulator_"+as_filename, ao_object);
    } catch (Exception ex) {
      throw new DalbeTorException(ex);
    }
  }
  
  /**
   * The overrides from here on only call the superclass and leave its behaviour unchanged.
   */
  @Override
  public void AutomacaoIniciar() {
    super.AutomacaoIniciar();
  }
  
  @Override
  public void Connect() throws VeSComm.VeSCommAlreadyConnectedException, VeSComm.VeSCommException {
    super.Connect();
  }
  
  @Override
  public boolean Connected() {
    return super.Connected();
  }
  
  @Override
  public void CreateTrayIcon() {
    super.CreateTrayIcon();
  }
  
  @Override
  public void LogGet(VSPagueFileLogGet ao_file_log_get, DalbeTorUpdate ao_update) throws DalbeTorClientException,
      VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException {
    super.LogGet(ao_file_log_get, ao_update);
  }
  
  @Override
  public void Start(DalbeTorClientTransactionManager ao_transaction_manager) throws Exception {
    super.Start(ao_transaction_manager);
  }
  
  @Override
  public void StatusUpdate() throws DalbeTorException {
    super.StatusUpdate();
  }
  
  @Override
  public void StatusUpdate(Boolean ab_active) throws DalbeTorClientException {
    super.StatusUpdate(ab_active);
  }
  
  @Override
  public void Stop() {
    super.Stop();
  }
  
  @Override
  public Boolean isActive() {
    return super.isActive();
  }
  
  @Override
  public DalbeTorConfiguracaoTerminal TerminalConfiguracaoGet(DalbeTorConfiguracaoPesquisar ao_configuracao) {
    return super.TerminalConfiguracaoGet(ao_configuracao);
  }
  
  @Override
  Thread ThreadDecorate() {
    return super.ThreadDecorate();
  }
  
  @Override
  Thread ThreadGetLog() {
    return super.ThreadGetLog();
  }
  
  @Override
  public DalbeTorTransacao TransactionReceive(VeSInteger an_transaction_sequencial) throws DalbeTorException {
    return super.TransactionReceive(an_transaction_sequencial);
  }
  
  @Override
  public void TransactionSend(DalbeTorTransacao ao_transaction) throws DalbeTorException {
    super.TransactionSend(ao_transaction);
  }
}
