/*
 * Filename filter that accepts files whose names end with the log suffix taken from a
 * VSPagueFileLogGet request.
 */
package dalbetor.client.interaction;

import java.io.File;
import java.io.FilenameFilter;

import dalbetor.structure.VSPagueFileLogGet;

class DalbeTorClientToServerClosure5 implements FilenameFilter {
  
  final DalbeTorClientToServer owner;
  private final VSPagueFileLogGet ao_file_log_get;
  
  DalbeTorClientToServerClosure5(DalbeTorClientToServer owner, VSPagueFileLogGet ao_file_log_get) {
    this.owner = owner;
    this.ao_file_log_get = ao_file_log_get;
  }

  @Override
  public boolean accept(File dir, String name) {
    // A null filename falls back to ").log"; otherwise "*." becomes ".", so "*.txt" accepts names
    // ending in ".txt".
    return name.endsWith(ao_file_log_get.FilenameGet()==null?").log":ao_file_log_get.FilenameGet().replace("*.", "."));
  }
}
