/*
 * Client variant with a fixed receive timeout of 1000 whose parameter-update, decorate and log
 * threads have empty run methods, and whose status update and tray icon creation do nothing.
 */
package dalbetor.client.interaction;

import dalbetor.exception.DalbeTorClientException;

public class VSPagueClientToServerMain extends DalbeTorClientToServer {

  public VSPagueClientToServerMain(String as_identifier, String[] as_xml) {
    super(as_identifier, as_xml);
  }
  
  @Override
  public long getTimeoutThreadReceive() {
    return 1000;
  }
  
  @Override
  Thread ThreadParametrosAtualizar() {
    // Callers still get a non-null Thread, which finishes at once if started.
    return new Thread(new Runnable() {
      public void run() {
      }
    });
  }
  
  @Override
  Thread ThreadDecorate() {
    return new Thread(new Runnable() {
      public void run() {
      }
    });
  }
  
  @Override
  Thread ThreadGetLog() {
    return new Thread(new Runnable() {
      public void run() {
      }
    });
  }
  
  @Override
  public void StatusUpdate(Boolean ab_active) throws DalbeTorClientException {
  }
  
  @Override
  public void CreateTrayIcon() {
  }
}
