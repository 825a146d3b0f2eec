/*
 * Abstract window exception whose shorter constructors each chain down to the five-argument one.
 * Along the way they fill in no title, DalbeTorClient.VISIBLE as the visibility and
 * VeSInteger.ZERO as the timer.
 */
package dalbetor.exception;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.lib.graphic.window.VeSWindowException;

public abstract class VSPagueClientWindowException extends VeSWindowException {

  
  public VSPagueClientWindowException(final Throwable ao_throwable) {
    
    this(null, ao_throwable);
  }

  
  public VSPagueClientWindowException(final String  as_message, final Throwable ao_throwable) {
    
    this(as_message, DalbeTorClient.VISIBLE, ao_throwable);
  }

  
  public VSPagueClientWindowException(final String as_message, final Boolean ab_visivel, final Throwable ao_throwable) {
    
    this(null, as_message, ab_visivel, ao_throwable, VeSInteger.ZERO);
  }

  
  public VSPagueClientWindowException(final String as_title, final String as_message, final Boolean ab_visivel, final Throwable ao_throwable, final VeSInteger an_timer_message) {
    
    // A null cause is replaced by a new Throwable with a fixed message, and a null visibility
    // counts as false, so the superclass always receives a cause and a primitive flag.
    super(as_title, as_message, ao_throwable == null ? new Throwable("Exceção durante o processamento da transação") : ao_throwable, (ab_visivel != null && ab_visivel == true), an_timer_message);
  }
}
