/*
 * Manages a set of stream-based connections opened from an array of configurations, falling over
 * from one configuration to the next until one connects. Connect(script) creates the connection
 * map and two worker threads, one serving blocking receives and one flushing writes, then calls
 * the subclass's Connect(), which hands each opened stream pair to Connect(VeSCommConnection) to
 * run the connect script and register it. Receives read whatever bytes a connection has available,
 * and optionally wait through a queue of ReceiveWait requests served by the receive thread. Sends
 * write directly and queue the connection for a background flush. Every read, write or idle
 * failure goes through ConnectionLostHandler, and a single static thread shared by all instances
 * breaks connections that stay idle too long.
 */
package lib.comm;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.Observable;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lib.VeSUtil;
import lib.comm.structure.VBICommHttpConfiguration;
import lib.comm.structure.VBICommSerialConfiguration;
import lib.comm.structure.VeSCommConfiguration;
import lib.comm.structure.VeSCommConnectScript;
import lib.comm.structure.VeSCommSocketConfiguration;
import lib.thread.VBIThread;
import lib.trace.VeSTrace;
import lib.type.VBIDatetime;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSString;
import lib.xml.VBIXmlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Extends Observable: connect and disconnect paths only mark the instance as changed, and
 * ObserversNotify is what delivers notifications. Two instances are equal when their configuration
 * text matches, whatever their connection state.
 */
public abstract class VeSComm extends Observable {
  protected static final Logger LOGGER = LoggerFactory.getLogger(VeSComm.class.getName());
  // classes aceitas nos objetos recebidos da conexão: as da aplicação e as da plataforma Java
  public static final ObjectInputFilter OBJECT_FILTER = ObjectInputFilter.Config.createFilter("dalbetor.**;lib.**;java.**;javax.**;!*");

  /**
   * Holds the instances that connected successfully. Connect adds to it and DisconnectAll removes
   * from it. The idle-break thread iterates it without a lock and catches
   * ConcurrentModificationException when it changes mid-scan.
   */
  private static final ArrayList<VeSComm> CONNECTIONS = new ArrayList<>();
  /**
   * One idle-break thread for the whole JVM. It is created lazily by the first constructor and set
   * back to null when the thread ends, so a later constructor starts a new one.
   */
  private static VBIThread THREAD_BREAK_IDLE = null;

  /**
   * Trace settings passed to VeSTrace.Create for every connection. The connection's "id#hash"
   * label is given alongside it, so each connection gets its own trace.
   */
  private final static String TRACE_CONFIGURATION =
      "<VeSTraceConfiguration>"
          + "<is_filename>VBIComm</is_filename>"
          + "<ib_append>false</ib_append>"
          + "<in_file_size_maximum>65536</in_file_size_maximum>"
          + "</VeSTraceConfiguration>";

  /**
   * The failover list of configurations. in_cfg_inuse selects the active entry, and most methods
   * read their settings through that index.
   */
  protected final VeSCommConfiguration io_configuration[];
  private final VBICommInterface io_interface;

  /**
   * Returns a clone of the active configuration, so callers can't change the live settings through
   * it. Returns null, after printing the stack, if cloning is not supported.
   */
  public final VeSCommConfiguration ConfigurationGet() {
    VeSCommConfiguration lo_configuration = null;
    try {
      lo_configuration = (VeSCommConfiguration) io_configuration[in_cfg_inuse].clone();
    } catch (CloneNotSupportedException ex) {
      ex.printStackTrace();
    }
    return lo_configuration;
  }

  /**
   * The constructor sets this to the last index, so the pre-increment in ConnectInternal wraps it
   * to 0 and the first attempt uses the first configuration.
   */
  protected int in_cfg_inuse = 0;
  /**
   * Stored by Connect(script). Connect(VeSCommConnection) runs it on every new connection before
   * registering that connection.
   */
  protected VeSCommConnectScript io_connect_script;
  /**
   * Reconnect thread, set by subclasses. ConnectionLostHandler, ConnectionUniqueGet and Reset wake
   * it by calling notify while holding its monitor.
   */
  protected VBIThread io_thd_connect = null;
  private VBIThread io_thd_send_flush;
  /**
   * Connections that were just written to. The send-flush thread drains this queue and calls flush
   * on each, so callers don't block on flushing.
   */
  private LinkedBlockingQueue<VeSCommConnection> io_lbq_send_flush =
      new LinkedBlockingQueue<VeSCommConnection>();

  private VeSComm() {
    io_configuration = null;
    io_interface = null;
  }

  /**
   * Same as the two-argument form with no VBICommInterface, so AfterConnect is never called.
   */
  protected VeSComm(VeSCommConfiguration ao_configuration[]) {
    this(ao_configuration, null);
  }

  /**
   * Expands a single socket configuration that lists several hosts into one configuration per
   * host. It then checks every configuration and makes sure the shared idle-break thread exists.
   * Invalid settings raise IllegalArgumentException with the offending index.
   */
  protected VeSComm(VeSCommConfiguration ao_configuration[], VBICommInterface ao_interface) {
    int ln_1;

    // The array instanceof tests check the runtime component type of the array. A plain
    // VeSCommConfiguration[] holding a socket configuration therefore does not match, and neither
    // does an HTTP configuration array.
    if (ao_configuration.length == 1
        && ao_configuration instanceof VeSCommSocketConfiguration[]
        && !(ao_configuration instanceof VBICommHttpConfiguration[])
        && ((VeSCommSocketConfiguration) ao_configuration[0]).is_host != null)
      try {
        // The XML of the single configuration is the template: each host entry gets a fresh copy
        // built from it, then its own host, port, mode and idle time.
        String ls_configuration = ao_configuration[0].XmlGet();
        String ls_hosts[] = VeSString.Split(((VeSCommSocketConfiguration) ao_configuration[0]).is_host);

        VeSCommSocketConfiguration[] lo_configuration = new VeSCommSocketConfiguration[ls_hosts.length];

        for (ln_1 = 0; ln_1 < ls_hosts.length; ln_1++) {
          // A blank entry, such as one left by a doubled separator, aborts the whole expansion;
          // the catch below rewraps the exception.
          if (ls_hosts[ln_1] == null || ls_hosts[ln_1].trim().isEmpty())
            throw new IllegalArgumentException("Hostname (" + ln_1 + ") invalid");

          lo_configuration[ln_1] = new VeSCommSocketConfiguration(ls_configuration);

          // "host(seconds)" defines the idle time to break the connection
          if (ls_hosts[ln_1].endsWith(")")) {
            // "host(seconds)" sets the idle break. For example, "hostA(30)" gives
            // in_break_idle_time 30 and host "hostA". A non-numeric value throws
            // NumberFormatException, which the catch below rewraps.
            lo_configuration[ln_1].in_break_idle_time =
                Integer.valueOf(
                    ls_hosts[ln_1].substring(ls_hosts[ln_1].indexOf('(') + 1, ls_hosts[ln_1].length() - 1));
            ls_hosts[ln_1] = ls_hosts[ln_1].substring(0, ls_hosts[ln_1].indexOf('('));
          }

          // Entry forms: "hostA" keeps the template's port, "hostA:5000" sets port 5000, and
          // "hostA:5000:2" sets port 5000 and mode 2.
          if (ls_hosts[ln_1].indexOf(':') == -1) lo_configuration[ln_1].is_host = ls_hosts[ln_1];
          else {
            lo_configuration[ln_1].is_host =
                ls_hosts[ln_1].substring(0, ls_hosts[ln_1].indexOf(':'));
            String ls_port = ls_hosts[ln_1].substring(ls_hosts[ln_1].indexOf(':') + 1);
            if (ls_port.indexOf(':') == -1) lo_configuration[ln_1].in_port = new VeSInteger(ls_port);
            else {
              lo_configuration[ln_1].in_port =
                  new VeSInteger(ls_port.substring(0, ls_port.indexOf(':')));
              lo_configuration[ln_1].in_mode =
                  new VeSInteger(ls_port.substring(ls_port.indexOf(':') + 1));
            }
          }
        }
        // Replaces the parameter so the validation below, and io_configuration, work on the
        // expanded array.
        ao_configuration = lo_configuration;
      } catch (Exception ex) {
        // Any failure, including the blank-host check above, becomes one IllegalArgumentException
        // that quotes the original host list.
        throw new IllegalArgumentException(
            "Fail to convert host list ("
                + ((VeSCommSocketConfiguration) ao_configuration[0]).is_host
                + ") in array of connections: "
                + ex.getMessage());
      }

    io_configuration = ao_configuration;
    // Set to the last index so that ConnectInternal's first pre-increment lands on index 0.
    in_cfg_inuse = io_configuration.length - 1;

    io_interface = ao_interface;

    for (ln_1 = 0; ln_1 < io_configuration.length; ln_1++) {
      // Only negative values are rejected. A null maximum puts the instance in single-connection
      // mode, the only mode ConnectionUniqueGet accepts.
      if (io_configuration[ln_1].in_connection_maximum != null
          && io_configuration[ln_1].in_connection_maximum.intValue() < 0)
        throw new IllegalArgumentException(
            "Maximum connection quantity when specified must be greater then zero (" + ln_1 + ")");

      if (io_configuration[ln_1].in_reconnect_automatic_delay != null
          && io_configuration[ln_1].in_reconnect_automatic_delay < 0)
        throw new IllegalArgumentException(
            "Wait time to reconnection must be equal or greater then zero (" + ln_1 + ")");

      // At least one direction must be configured. A null length also disables that direction's
      // stream in VeSCommConnection, which then stores null for it.
      if (io_configuration[ln_1].in_receive_buffer_length == null
          && io_configuration[ln_1].in_send_buffer_length == null)
        throw new IllegalArgumentException(
            "Receive or send buffer length must be specified (" + ln_1 + ")");

      // 64 bytes is the minimum for either buffer when given; 63 fails, 64 passes.
      if (io_configuration[ln_1].in_receive_buffer_length != null
          && io_configuration[ln_1].in_receive_buffer_length < 64)
        throw new IllegalArgumentException(
            "Receive buffer length when specified must be minimum length of "
                + 64
                + " bytes"
                + " ("
                + ln_1
                + ")");

      if (io_configuration[ln_1].in_send_buffer_length != null
          && io_configuration[ln_1].in_send_buffer_length < 64)
        throw new IllegalArgumentException(
            "Send buffer length when specified must be minimum length of "
                + 64
                + " bytes"
                + " ("
                + ln_1
                + ")");
    }

    // Locking CONNECTIONS ensures that constructors running at the same time create only one
    // idle-break thread.
    synchronized (CONNECTIONS) {
      if (THREAD_BREAK_IDLE == null) THREAD_BREAK_IDLE = BreakIdleTimeThreadCreate();
    }
  }

  @Override
  protected void finalize() {
    // Runs only when the garbage collector finalizes the instance. It closes everything if Connect
    // was still active.
    if (!Disconnected()) DisconnectAll();
  }

  /**
   * null means disconnected, which is what Disconnected() tests; an empty map means connected with
   * no live connection. It is a synchronized TreeMap keyed by connection id, so its values iterate
   * in ascending id order.
   */
  private Map<Integer, VeSCommConnection> io_connections;
  /**
   * Incremented by each VeSCommConnection constructor, so ids are 1, 2, 3, and so on. They are not
   * reused while the instance lives, even across reconnects.
   */
  private int in_connection_generator = 0;

  /**
   * Returns a snapshot array, so later connects and disconnects don't change it. Throws when
   * Connect is not active.
   */
  public final VeSCommConnection[] ConnectionGet() throws VBICommDisconnectedException {
    ConnectedInternal();
    return io_connections.values().toArray(new VeSCommConnection[io_connections.size()]);
  }

  private final void ConnectionAddInternal(VeSCommConnection ao_connection) {
    // Ids come from the generator, so a put never overwrites another live connection.
    io_connections.put(ao_connection.in_connection, ao_connection);
  }

  /**
   * Throws VeSCommNotConnectedException for an unknown id, which is why a second Disconnect of the
   * same id returns false. setChanged only marks the instance; it does not notify observers.
   */
  private final VeSCommConnection ConnectionDeleteInternal(int an_connection)
      throws VBICommDisconnectedException, VeSCommNotConnectedException {
    VeSCommConnection lo_connection = ConnectionGetInternal(an_connection);
    io_connections.remove(an_connection);
    setChanged();
    return lo_connection;
  }

  private final VeSCommConnection ConnectionGetInternal(int an_connection)
      throws VBICommDisconnectedException, VeSCommNotConnectedException {
    ConnectedInternal();

    VeSCommConnection lo_connection = null;
    if ((lo_connection = io_connections.get(an_connection)) == null)
      throw new VeSCommNotConnectedException(
          "Connection (" + an_connection + ") invalid or breaked or closed");
    return lo_connection;
  }

  /**
   * Implemented by subclasses to open the channel for io_configuration[in_cfg_inuse]. Throwing
   * VeSCommException makes ConnectInternal move on to the next configuration.
   */
  protected abstract void Connect()
      throws VeSCommAlreadyConnectedException, VeSCommException;

  public Integer[] Connect(VeSCommConnectScript ao_connect_script)
      throws VeSCommException {
    // The receive thread pauses 1 millisecond between checks in this form.
    return this.Connect(ao_connect_script, 1);
  }

  /**
   * Only the first call while disconnected does anything; a second call logs a warning and returns
   * the current ids. timeThreadReceive is the pause, in milliseconds, that the receive-wait thread
   * uses between checks. If every configuration fails, the instance is returned to the
   * disconnected state. One configuration rethrows its own exception, several produce one
   * exception listing every stack.
   */
  public Integer[] Connect(VeSCommConnectScript ao_connect_script, int timeThreadReceive)
      throws VeSCommException {
    synchronized (this) {
      if (io_connections == null) {
        this.io_connections = Collections.synchronizedMap(new TreeMap<Integer, VeSCommConnection>());
        this.io_connect_script = ao_connect_script;
        // Both threads start before ConnectInternal, because a subclass's Connect may register
        // connections straight away. The connect script then relies on ReceiveWait and the flush
        // queue.
        this.io_thd_receive_wait = this.ReceiveWaitThreadCreate(timeThreadReceive);
        this.io_thd_send_flush = this.SendFlushThreadCreate();

        VeSCommException[] lo_exceptions = null;
        if ((lo_exceptions = this.ConnectInternal()) != null) {
          // Interrupts the new threads and sets io_connections back to null, so Connect can be
          // called again later.
          this.DisconnectAll();
          if (lo_exceptions.length == 1) throw lo_exceptions[0];
          else {
            String ls_messages = "Fail trying to connect with all configurations:";
            int ln_1 = 0;

            while (ln_1 < lo_exceptions.length)
              ls_messages += "\n" + lo_exceptions[ln_1++].StackGet();
            throw new VeSCommException(ls_messages);
          }
        } else {
          LOGGER.info(
              "VBIComm(" + this.io_configuration[this.in_cfg_inuse] + ") - Connection " + "procedure started");
          // Added only on success, so the idle-break thread never scans an instance whose connect
          // failed.
          CONNECTIONS.add(this);
        }
      } else
        LOGGER.warn("\n" + VeSException.StackGet(new VeSCommAlreadyConnectedException()));
    }

    // The array is empty when the subclass's Connect returned without registering any connection
    // yet.
    return this.io_connections.keySet().toArray(new Integer[this.io_connections.size()]);
  }

  /**
   * Called by subclasses for each new stream pair. When in_denial_of_service is set, each existing
   * connection for which CallerEqual is true has its timestamp refreshed. If the previous
   * timestamp is within that many seconds, the new connection is refused. For example, with a
   * limit of 5 and timestamps t=100 then t=103, the difference 3 is at most 5, so it is refused.
   */
  protected final void Connect(VeSCommConnection ao_connection)
      throws VBICommDisconnectedException, VeSCommNotConnectedException,
          VBICommScriptExecutionException {
    if (this.io_configuration[this.in_cfg_inuse].in_denial_of_service != null)
      for (VeSCommConnection lo_connection :
          ConnectedInternal().values().toArray(new VeSCommConnection[0]))
        if (lo_connection.CallerEqual(ao_connection)) {
          VBIDatetime ld_current = lo_connection.id_denial_of_service;
          lo_connection.id_denial_of_service = new VBIDatetime();
          if (lo_connection
                  .id_denial_of_service
                  .Difference(ld_current)
                  .in_seconds
              <= this.io_configuration[this.in_cfg_inuse].in_denial_of_service.intValue())
            throw new VeSCommNotConnectedException(
                "VBIComm: Possible DOS attack from " + ao_connection);
        }

    try {
      // The script runs before the connection is added to the map, so ConnectionGet and ReceiveAny
      // never see a connection that is still in its handshake.
      this.ScriptExecute(ao_connection, this.io_connect_script);
      ConnectionAddInternal(ao_connection);
      LOGGER.info(
          "VBIComm("
              + this.io_configuration[this.in_cfg_inuse]
              + "<>"
              + ao_connection
              + ") - Connected successfull");
      if (this.io_interface != null) this.io_interface.AfterConnect();
      // Wakes any thread waiting on this instance's monitor, once the new connection is registered
      // and AfterConnect has run.
      synchronized (this) {
        this.notifyAll();
      }
      this.setChanged();
    } catch (VBICommScriptExecutionException ex) {
      // On script failure the streams are closed and the connection is never registered.
      this.DisconnectInternal(ao_connection);
      throw ex;
    }
  }

  /**
   * Tries configurations round-robin, starting after the current index, and stops at the first one
   * whose Connect succeeds. For example, with 3 configurations and in_cfg_inuse at 2, it tries 0,
   * then 1; if 1 succeeds it stops with in_cfg_inuse 1. Returns null on success, otherwise one
   * exception per configuration tried.
   */
  private final VeSCommException[] ConnectInternal() {
    int ln_cfg_current = this.in_cfg_inuse;
    ArrayList<VeSCommException> lo_exceptions =
        new ArrayList<VeSCommException>(this.io_configuration.length);

    do {
      if (++this.in_cfg_inuse >= this.io_configuration.length) this.in_cfg_inuse = 0;
      try {
        this.Connect();
        // Setting the list to null is both the success flag and the exit condition of the loop.
        lo_exceptions = null;
      } catch (VeSCommException ex) {
        lo_exceptions.add(ex);
      }

    } while (lo_exceptions != null && this.in_cfg_inuse != ln_cfg_current);
    return lo_exceptions == null
        ? null
        : lo_exceptions.toArray(new VeSCommException[lo_exceptions.size()]);
  }

  /**
   * True only when at least one connection is registered. It is not the opposite of
   * Disconnected(): after Connect with no live connection, both are false.
   */
  public boolean Connected() {
    boolean lb_result;
    synchronized (this) {
      lb_result = io_connections != null && io_connections.size() > 0;
    }
    return lb_result;
  }

  /**
   * True only when Connect is not active, meaning the map is null.
   */
  public boolean Disconnected() {
    boolean lb_disconnected;
    synchronized (this) {
      lb_disconnected = io_connections == null;
    }
    return lb_disconnected;
  }

  /**
   * Maps an unknown or closed id to false, but still throws when the whole instance is
   * disconnected.
   */
  public final boolean Connected(Integer an_connection) throws VBICommDisconnectedException {
    boolean lb_connected;
    try {
      lb_connected = ConnectionGetInternal(an_connection) != null;
    } catch (VeSCommNotConnectedException ex) {
      lb_connected = false;
    }
    return lb_connected;
  }

  /**
   * Reads the reference under the instance lock and returns the live synchronized map itself.
   * Callers that iterate it must handle ConcurrentModificationException, as ReceiveAnySearch does.
   */
  private final Map<Integer, VeSCommConnection> ConnectedInternal()
      throws VBICommDisconnectedException {
    Map lo_connections = null;
    synchronized (this) {
      if (io_connections == null) throw new VBICommDisconnectedException();
      lo_connections = io_connections;
    }
    return lo_connections;
  }

  /**
   * Runs at most once per connection. It marks the connection by pointing id_last_receive_send at
   * the same object as id_connection, and an identity check (==) finds that mark on later calls.
   * The first call traces, disconnects, logs if the id was still registered, and may wake the
   * reconnect thread. Every call ends by throwing, so callers inside catch blocks either propagate
   * or swallow it.
   */
  protected final void ConnectionLostHandler(
      VeSCommConnection ao_connection, IOException ao_exception) throws VeSCommNotConnectedException {
    boolean lb_processed = false;

    synchronized (ao_connection) {
      if (!(lb_processed = ao_connection.id_connection == ao_connection.id_last_receive_send))
        ao_connection.id_last_receive_send = ao_connection.id_connection;
    }

    if (lb_processed == false) {
      if (ao_connection.io_trace != null)
        ao_connection.io_trace.Trace(
            "VBIComm.ConnectionLostHandler", VeSException.StackGet(ao_exception));
      try {
        if (Disconnect(ao_connection.in_connection))
          LOGGER.warn(
              "VBIComm("
                  + io_configuration[in_cfg_inuse]
                  + ") - Connection breaked: "
                  + ao_exception.getMessage()
                  + " ("
                  + ao_connection.toStringSummed()
                  + ")");
      } finally {
        // Placed in finally so the reconnect thread is woken even if Disconnect fails. This
        // happens only when auto-reconnect has a non-zero delay and the thread is waiting.
        if (io_thd_connect != null
            && io_thd_connect.Waiting()
            && io_configuration[in_cfg_inuse].in_reconnect_automatic_delay != null
            && io_configuration[in_cfg_inuse].in_reconnect_automatic_delay != 0)
          synchronized (io_thd_connect) {
            io_thd_connect.notify();
          }
      }
    }

    // Thrown even when an earlier call already handled the loss, so every caller sees the
    // connection as unusable.
    throw new VeSCommNotConnectedException("Connection lost or breaked", ao_exception);
  }

  /**
   * For single-connection mode, where in_connection_maximum is null. With no connection and
   * auto-reconnect configured, it wakes the reconnect thread and waits on its monitor for
   * in_reconnect_wait_time milliseconds, or 5000 when that is null or below 1. It then looks up
   * the most recently generated id. Any other mode raises IllegalArgumentException.
   */
  protected final VeSCommConnection ConnectionUniqueGet()
      throws VBICommDisconnectedException, VeSCommNotConnectedException, IllegalArgumentException {
    VeSCommConnection lo_connection = null;

    if (io_configuration[in_cfg_inuse].in_connection_maximum == null) {
      VeSCommConnection[] lo_connections = ConnectionGet();
      if (lo_connections.length == 0
          && io_thd_connect != null
          && io_configuration[in_cfg_inuse].in_reconnect_automatic_delay != null) {
        synchronized (io_thd_connect) {
          // Checks again under the monitor, so it doesn't wait when a connection arrived between
          // the first check and taking the lock.
          if ((lo_connections = ConnectionGet()).length == 0) {
            if (io_thd_connect.Waiting()) io_thd_connect.notify();
            try {
              // The wait ends on a notify on io_thd_connect or at the timeout, and the map is
              // re-read in both cases. An interrupt is swallowed without restoring the thread's
              // interrupt flag.
              io_thd_connect.wait(
                  io_configuration[in_cfg_inuse].in_reconnect_wait_time != null
                          && io_configuration[in_cfg_inuse].in_reconnect_wait_time >= 1
                      ? io_configuration[in_cfg_inuse].in_reconnect_wait_time
                      : 5000L);
              lo_connections = ConnectionGet();
            } catch (InterruptedException e) {
            }
          }
        }
      }

      if (lo_connections.length > 0) {
        // ConnectionGetInternal throws VeSCommNotConnectedException when that id is no longer
        // registered, so that exception reaches the caller.
        if ((lo_connection = ConnectionGetInternal(in_connection_generator)) == null) {
          lo_connection = ConnectionGetInternal(lo_connections[0].in_connection);
          LOGGER.error("VBIComm->ConnectionUniqueGet i ConnectionLostHandler fail");
        }
      } else throw new VeSCommNotConnectedException();
    } else throw new IllegalArgumentException("Using \"UNIQUE\" command with no unique connection");
    return lo_connection;
  }

  /**
   * Subclass hook for channel-level cleanup. DisconnectInternal() calls it before closing each
   * connection.
   */
  protected abstract void Disconnect();

  /**
   * Subclass hook for per-connection cleanup. Disconnect(Integer) calls it after the streams are
   * closed.
   */
  protected abstract void Disconnect(VeSCommConnection ao_connection);

  /**
   * Interrupts both worker threads, ignoring errors such as a thread already ended, then closes
   * every connection and wakes threads waiting on this instance. The finally block clears all
   * state, so Disconnected() becomes true even if a close fails. When already disconnected, it
   * only logs a warning with a stack.
   */
  public void DisconnectAll() {
    synchronized (this) {
      if (this.io_connections != null) {
        try {
          try {
            this.io_thd_receive_wait.Interrupt(null);
          } catch (Exception e) {
          }
          try {
            this.io_thd_send_flush.Interrupt(null);
          } catch (Exception e) {
          }

          this.DisconnectInternal();
          this.notifyAll();
          this.setChanged();
        } finally {
          this.io_thd_send_flush = null;
          this.io_thd_receive_wait = null;
          this.io_connections = null;
          CONNECTIONS.remove(this);
        }
      } else LOGGER.warn(VeSException.StackGet(new VBICommDisconnectedException()));
    }
  }

  /**
   * Removes the connection from the map first, so other threads stop finding it, then closes its
   * streams, then calls the subclass hook. Returns false when the id was not registered or any
   * step raised VeSCommException.
   */
  public final boolean Disconnect(Integer an_connection) {
    boolean lb_connected = true;
    try {
      VeSCommConnection lo_connection = ConnectionDeleteInternal(an_connection);
      this.DisconnectInternal(lo_connection);
      this.Disconnect(lo_connection);
    } catch (VeSCommException ex) {
      lb_connected = false;
    }
    return lb_connected;
  }

  /**
   * Calls the subclass's channel cleanup first. It then disconnects each connection by id from a
   * snapshot array, because Disconnect(Integer) removes entries from the map being walked.
   */
  private final void DisconnectInternal() {
    Disconnect();
    VeSCommConnection lo_connection[] = io_connections.values().toArray(new VeSCommConnection[0]);
    int ln_1 = 0;
    while (ln_1 < lo_connection.length)
      Disconnect(lo_connection[ln_1++].in_connection);
  }

  /**
   * Closes the trace, then the input, then the output. A flush failure is ignored so that close is
   * still attempted, and close failures are only printed.
   */
  private final void DisconnectInternal(VeSCommConnection ao_connection) {
    if (ao_connection.io_trace != null) ao_connection.io_trace.finalize();

    if (ao_connection.io_ips != null)
      try {
        ao_connection.io_ips.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }

    if (ao_connection.io_ops != null)
      try {
        try {
          ao_connection.io_ops.flush();
        } catch (Exception e) {
        }
        ao_connection.io_ops.close();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
  }

  /**
   * Drops every connection but keeps the instance connected: the map stays non-null and the
   * threads keep running. It then wakes the reconnect thread. io_thd_connect must be set, because
   * synchronizing on null throws NullPointerException.
   */
  public final void Reset() throws VBICommDisconnectedException {
    synchronized (this) {
      ConnectedInternal();
      for (int ln_connection : io_connections.keySet().toArray(new Integer[0])) Disconnect(ln_connection);
      synchronized (this.io_thd_connect) {
        io_thd_connect.notify();
      }
    }
  }

  /**
   * One received block: the connection it came from, when it arrived, and the bytes read.
   */
  public static class VeSCommReceive {
    public final VeSCommConnection io_connection;
    public final VBIDatetime id_timestamp;
    public final byte ih_buffer[];

    private VeSCommReceive(VeSCommConnection ao_connection, byte ah_buffer[]) {
      this(ao_connection, new VBIDatetime(), ah_buffer);
    }

    /**
     * Takes Object so the object-receive subclass can reuse it. A byte[] must be non-empty and is
     * stored; any other non-null value leaves ih_buffer null. A null timestamp or null data is
     * rejected.
     */
    public VeSCommReceive(VeSCommConnection ao_connection, VBIDatetime ad_timestamp,
        Object ah_buffer) {
      if (ad_timestamp == null)
        throw new IllegalArgumentException("Timestamp must be specified when data received");
      else {
        this.io_connection = ao_connection;
        this.id_timestamp = ad_timestamp;

        if (ah_buffer == null)
          throw new IllegalArgumentException("Received data/object must be specified");
        else if (ah_buffer.getClass() == byte[].class) {
          if (((byte[]) ah_buffer).length <= 0)
            throw new IllegalArgumentException("Received data lenght must be greater than zero");
          else this.ih_buffer = (byte[]) ah_buffer;
        } else this.ih_buffer = null;
      }
    }
  }

  /**
   * Single-connection mode and non-blocking: it returns null when nothing is available.
   */
  public byte[] Receive()
      throws VBICommDisconnectedException, VeSCommNotConnectedException {
    return ReceiveInternal(null);
  }

  /**
   * Waits up to an_timeout milliseconds for data, then reads. As with Object.wait, 0 waits with no
   * limit.
   */
  public byte[] Receive(Long an_timeout)
      throws VBICommDisconnectedException, VeSCommNotConnectedException, InterruptedException {

    return ReceiveInternal(null, an_timeout);
  }

  /**
   * Non-blocking read from one connection. An unknown id throws VeSCommNotConnectedException.
   */
  public final byte[] Receive(Integer an_connection)
      throws VBICommDisconnectedException, VeSCommNotConnectedException {
    return ReceiveInternal(ConnectionGetInternal(an_connection));
  }

  public final byte[] Receive(Integer an_connection, Long an_timeout)
      throws VBICommDisconnectedException, VeSCommNotConnectedException, InterruptedException {
    return ReceiveInternal(ConnectionGetInternal(an_connection), an_timeout);
  }

  /**
   * A non-blocking scan across all connections that returns null when none has data. The catch
   * only satisfies the checked signature, because the byte path builds no object.
   */
  public VeSCommReceive ReceiveAny() throws VBICommDisconnectedException {
    VeSCommReceive lo_received = null;
    try {
      lo_received = ReceiveAny(false);
    } catch (VeSCommObjectInvalidException ex) {
      assert false : "Why, never would can occurs ?!?!?!?!";
      ex.printStackTrace();
    }
    return lo_received;
  }

  public VeSCommReceive ReceiveAny(Long an_timeout)
      throws VBICommDisconnectedException, InterruptedException {
    VeSCommReceive lo_received = null;
    try {
      lo_received = ReceiveAnyInternal(false, an_timeout);
    } catch (VeSCommObjectInvalidException ex) {
      LOGGER.warn("DANGER (NOT A EXCEPTION): IMPOSSIBLE ?!?!?!?\n" + VeSException.StackGet(ex));
    }
    return lo_received;
  }

  /**
   * Waits for data on any connection through a ReceiveWait request with no connection set. A
   * connection that drops during the read is treated as no data. With a timeout of 0 it repeats
   * until something arrives; otherwise it makes one attempt and may return null.
   */
  private final VeSCommReceive ReceiveAnyInternal(boolean ab_object, Long an_timeout)
      throws VBICommDisconnectedException, VeSCommObjectInvalidException, InterruptedException {

    VeSCommReceive lo_received = null;
    VeSCommConnection lo_connection = null;
    byte[] lh_buffer = null;
    Object lo_object = null;

    do {
      try {
        if ((lo_connection = ReceiveWait(null, an_timeout)) != null) {
          if (!ab_object) {
            if ((lh_buffer = ReceiveInternal(lo_connection)) != null)
              lo_received = new VeSCommReceive(lo_connection, lh_buffer);
          } else if ((lo_object = ObjectReceiveInternal(lo_connection)) != null)
            lo_received = new VeSCommObjectReceive(lo_connection, lo_object);
        }
      } catch (VeSCommNotConnectedException e) {
      }
    } while (lo_received == null && an_timeout == 0);

    return lo_received;
  }

  /**
   * Keeps searching while the instance is connected and no data has been read. A connection that
   * fails mid-read is skipped, and the next search no longer finds it because the loss handler
   * removed it.
   */
  private final VeSCommReceive ReceiveAny(boolean ab_object)
      throws VBICommDisconnectedException, VeSCommObjectInvalidException {
    ConnectedInternal();

    VeSCommReceive lo_received = null;
    VeSCommConnection lo_connection;

    while (!Disconnected()
        && lo_received == null
        && (lo_connection = ReceiveAnySearch()) != null) {
      try {
        lo_received =
            ab_object
                ? new VeSCommObjectReceive(lo_connection, ObjectReceiveInternal(lo_connection))
                : new VeSCommReceive(lo_connection, ReceiveInternal(lo_connection));
      } catch (VeSCommNotConnectedException ex) {
        lo_received = null;
      }
    }

    return lo_received;
  }

  /**
   * Returns the first connection, in id order, with bytes available, or null. A read error closes
   * that connection through the loss handler and the search goes on. A
   * ConcurrentModificationException restarts the iteration from the lowest id.
   */
  private final VeSCommConnection ReceiveAnySearch() throws VBICommDisconnectedException {
    Iterator<VeSCommConnection> lo_itt_connections = ConnectedInternal().values().iterator();
    VeSCommConnection lo_connection = null, lo_connection_work = null;

    while (lo_connection == null && lo_itt_connections.hasNext()) {
      try {
        if ((lo_connection_work = lo_itt_connections.next()).Available() > 0)
          lo_connection = lo_connection_work;
      } catch (IOException ex) {
        try {
          ConnectionLostHandler(lo_connection_work, ex);
        } catch (VeSCommNotConnectedException e) {
        }
      } catch (ConcurrentModificationException ex) {
        lo_itt_connections = ConnectedInternal().values().iterator();
      }
    }
    return lo_connection;
  }

  /**
   * Reads up to the available byte count in a single read call, and returns null when nothing is
   * available. For example, with 100 bytes available and a read returning 60, the 100-byte array
   * is truncated to 60. If the read returns 0 or less even though bytes were available, that is
   * end-of-channel and goes to the loss handler.
   */
  protected byte[] ReceiveInternal(VeSCommConnection ao_connection)
      throws VBICommDisconnectedException, VeSCommNotConnectedException {
    if (ao_connection == null) ao_connection = ConnectionUniqueGet();

    int ln_length = 0;
    byte[] lh_buffer = null;

    try {
      synchronized (ao_connection) {
        if ((ln_length = ao_connection.Available()) > 0) {
          try {
            // While this is set, Available on this connection reports 0.
            ao_connection.ib_receiving = true;
            lh_buffer = new byte[ln_length];
            if ((ln_length = ao_connection.io_ips.read(lh_buffer)) > 0) {
              // equalizar o tamanho array para o efetivamente lido
              if (ln_length < lh_buffer.length)
                lh_buffer = (byte[]) VeSUtil.ArrayTruncate(lh_buffer, 0, ln_length);

              ao_connection.in_receive++;
              ao_connection.in_receive_bytes += ln_length;

              // Records activity for the idle-break thread. It also replaces the loss-handler
              // marker, so a later failure is handled again.
              ao_connection.id_last_receive_send = new VBIDatetime();

              if (ao_connection.io_trace != null)
                ao_connection.io_trace.Trace("VBIComm.Receive - byte[]", lh_buffer, 2);
            } else throw new IOException("End-of-channel on receive (" + ln_length + ")");
          } finally {
            ao_connection.ib_receiving = false;
          }
        }
      }
    } catch (IOException ex) {
      ConnectionLostHandler(ao_connection, ex);
    }
    return lh_buffer;
  }

  /**
   * Waits until the connection has data or the timeout passes, then reads. It returns null on
   * timeout. A connection with input disabled raises IllegalArgumentException.
   */
  private final byte[] ReceiveInternal(VeSCommConnection ao_connection, long an_timeout)
      throws VBICommDisconnectedException, VeSCommNotConnectedException, InterruptedException {
    if (ao_connection == null) ao_connection = ConnectionUniqueGet();

    if (ao_connection.io_ips != null) {
      ReceiveWait(ao_connection, an_timeout);
      return ReceiveInternal(ao_connection);
    } else throw new IllegalArgumentException("Receive unavailable");
  }

  private VBIThread io_thd_receive_wait = null;
  /**
   * Pending receive waits, served in order by the receive-wait thread.
   */
  private LinkedBlockingQueue<ReceiveWait> io_lbq_receive_wait =
      new LinkedBlockingQueue<ReceiveWait>();

  /**
   * One pending wait. A null io_connection means any connection, and the receive thread fills in
   * the one that has data. io_exception carries a disconnect back to the waiter. ib_processed
   * tells the thread the waiter has already woken.
   */
  private final class ReceiveWait {
    private VeSCommConnection io_connection = null;
    private VeSCommException io_exception = null;
    private boolean ib_processed = false;

    private ReceiveWait(VeSCommConnection ao_connection) {
      super();
      this.io_connection = ao_connection;
    }
  }

  /**
   * Returns straight away when the queue is empty and data is already there. Otherwise it queues a
   * request and waits on it for up to an_timeout milliseconds. The put happens while this thread
   * holds the request's monitor, so the receive thread, which locks the request before notifying,
   * cannot notify before the wait begins. Afterwards a disconnect is rethrown, and a break on an
   * explicit connection goes through ConnectionLostHandler.
   */
  protected final VeSCommConnection ReceiveWait(
      VeSCommConnection ao_connection, long an_timeout)
          throws VBICommDisconnectedException, VeSCommNotConnectedException, InterruptedException {

    if (an_timeout < 0)
      throw new IllegalArgumentException(
          "Timeout (" + an_timeout + ") must be equal or greater than zero");

    ReceiveWait lo_receive_wait = new ReceiveWait(ao_connection);
    try {
      // When other requests are already queued, this one queues behind them even if data is ready.
      // The ReceiveAnySearch call runs only when the queue is empty.
      if (!io_lbq_receive_wait.isEmpty()
          || (ao_connection == null
              && (lo_receive_wait.io_connection = ReceiveAnySearch()) == null)
          || (ao_connection != null && ao_connection.Available() == 0))
        synchronized (lo_receive_wait) {
          io_lbq_receive_wait.put(lo_receive_wait);
          lo_receive_wait.wait(an_timeout);
          // After a timeout the request may still be in the queue; this flag makes the receive
          // thread drop it instead of serving it.
          lo_receive_wait.ib_processed = true;
        }
    } catch (IOException ex) {
      lo_receive_wait.io_exception =
          new VeSCommNotConnectedException(
              "Connection breaked while waiting receive", ex);
    }

    if (lo_receive_wait.io_exception != null) {
      if (lo_receive_wait.io_exception instanceof VBICommDisconnectedException)
        throw (VBICommDisconnectedException) lo_receive_wait.io_exception;
      else if (ao_connection != null)
        ConnectionLostHandler(
            ao_connection, new IOException(lo_receive_wait.io_exception.getMessage()));
    }

    // For an any-connection wait this is the connection the thread picked, or null on timeout.
    return lo_receive_wait.io_connection;
  }

  /**
   * A received object. io_object holds the deserialized value, and the inherited ih_buffer is set
   * only when that value is itself a non-empty byte[].
   */
  public static final class VeSCommObjectReceive extends VeSCommReceive {
    public final Object io_object;

    @SuppressWarnings("unused")
    private VeSCommObjectReceive() {
      this(null, null);
    }

    private VeSCommObjectReceive(VeSCommConnection ao_connection, Object ao_object) {
      this(ao_connection, new VBIDatetime(), ao_object);
    }

    private VeSCommObjectReceive(VeSCommConnection ao_connection, VBIDatetime ad_timestamp,
        Object ao_object) {
      super(ao_connection, ad_timestamp, ao_object);
      this.io_object = ao_object;
    }
  }

  /**
   * Non-blocking: returns null when the connection has no bytes waiting.
   */
  public final Object ObjectReceive(Integer an_connection)
      throws VBICommDisconnectedException, VeSCommNotConnectedException,
          VeSCommObjectInvalidException {
    return ObjectReceiveInternal(ConnectionGetInternal(an_connection));
  }

  public final Object ObjectReceive(Integer an_connection, Long an_timeout)
      throws VBICommDisconnectedException, VeSCommNotConnectedException,
          VeSCommObjectInvalidException, InterruptedException {
    return ObjectReceiveInternal(an_connection, an_timeout);
  }

  public final VeSCommObjectReceive ObjectReceiveAny()
      throws VBICommDisconnectedException, VeSCommObjectInvalidException {
    // The cast holds because ReceiveAny(true) builds only VeSCommObjectReceive instances, or
    // returns null.
    return (VeSCommObjectReceive) ReceiveAny(true);
  }

  public final VeSCommObjectReceive ObjectReceiveAny(Long an_timeout)
      throws VBICommDisconnectedException, VeSCommObjectInvalidException, InterruptedException {
    return (VeSCommObjectReceive) ReceiveAnyInternal(true, an_timeout);
  }

  /**
   * Reads one VeSCommObject wrapper from the stream without decompression, then decompresses and
   * deserializes its payload; OBJECT_FILTER is applied at both steps. The receive counter grows by
   * the compressed payload length, not the bytes read from the wire. ClassNotFoundException
   * becomes VeSCommObjectInvalidException and IOException goes to the loss handler. Any other
   * exception is printed and null is returned.
   */
  private final Object ObjectReceiveInternal(VeSCommConnection ao_connection)
      throws VBICommDisconnectedException, VeSCommNotConnectedException,
          VeSCommObjectInvalidException {
    Object lo_receive_object = null;
    try {
      synchronized (ao_connection) {
        if (ao_connection.Available() > 0) {
          try {
            ao_connection.ib_receiving = true;
            VeSCommObject lo_vescomm_object =
                (VeSCommObject) VeSUtil.StreamToObject(ao_connection.io_ips, false, OBJECT_FILTER);
            lo_receive_object = lo_vescomm_object.ObjectGet();
            ao_connection.in_receive++;
            ao_connection.in_receive_bytes += lo_vescomm_object.ih_object.length;
            if (ao_connection.io_trace != null)
              ao_connection.io_trace.Trace("VBIComm.Receive - Object "
                      + lo_receive_object.getClass().getName(), lo_vescomm_object.ih_object, 2);
          } catch (ClassNotFoundException ex) {
            throw new VeSCommObjectInvalidException("Fail receiving object", ex);
          } finally {
            ao_connection.ib_receiving = false;
          }
        }
      }
    } catch (IOException ex) {
      ConnectionLostHandler(ao_connection, ex);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return lo_receive_object;
  }

  private final Object ObjectReceiveInternal(int an_connection, long an_timeout)
      throws VBICommDisconnectedException, VeSCommNotConnectedException,
          VeSCommObjectInvalidException, InterruptedException {
    // Waits for data on that connection before reading. A timeout without data makes the read
    // return null.
    VeSCommConnection lo_connection = ConnectionGetInternal(an_connection);
    ReceiveWait(lo_connection, an_timeout);
    return ObjectReceiveInternal(lo_connection);
  }

  public void Send(byte ah_buffer[])
      throws VBICommDisconnectedException, VeSCommNotConnectedException {
    // Single-connection mode; the target connection comes from ConnectionUniqueGet.
    SendInternal(null, ah_buffer, "byte[]");
  }

  /**
   * Single-connection form that clears input before sending.
   */
  public void SendWithClearReceived(byte[] ah_buffer)
      throws VBICommDisconnectedException, VeSCommNotConnectedException {
    SendWithClearReceived(ConnectionUniqueGet().in_connection, ah_buffer);
  }

  public final void Send(Integer an_connection, byte ah_buffer[])
      throws VBICommDisconnectedException, VeSCommNotConnectedException {
    SendInternal(ConnectionGetInternal(an_connection), ah_buffer, "byte[]");
  }

  /**
   * Sends to every connection and returns the ones that succeeded. A failing connection is cut out
   * of the array without advancing the index, so the next one moves into that slot. For example,
   * with [1,2,3] where 2 fails, the array becomes [1,3] with the index still 1, and the result is
   * [1,3].
   */
  public final VeSCommConnection[] SendAll(byte[] ah_buffer) throws VBICommDisconnectedException {
    VeSCommConnection[] lo_connections = ConnectionGet();
    int ln_1 = 0;
    while (ln_1 < lo_connections.length)
      try {
        Send(lo_connections[ln_1].in_connection, ah_buffer);
        ln_1++;
      } catch (VeSCommNotConnectedException ex) {
        lo_connections =
            (VeSCommConnection[])
                VeSUtil.ArrayConcatenate(
                    VeSUtil.ArrayTruncate(lo_connections, 0, ln_1),
                    VeSUtil.ArrayTruncate(lo_connections, ln_1 + 1, lo_connections.length));
      }
    return lo_connections;
  }

  /**
   * Discards bytes already waiting, so a later receive does not return data that arrived before
   * this send. It uses one skip call, which by the InputStream contract may skip fewer bytes than
   * asked.
   */
  public final void SendWithClearReceived(Integer an_connection, byte[] ah_buffer)
      throws VBICommDisconnectedException, VeSCommNotConnectedException {
    VeSCommConnection lo_connection = ConnectionGetInternal(an_connection);

    synchronized (lo_connection) {
      try {
        int ln_available = 0;
        if ((ln_available = lo_connection.Available()) > 0) lo_connection.io_ips.skip(ln_available);
      } catch (IOException ex) {
        ConnectionLostHandler(lo_connection, ex);
      }
    }

    SendInternal(lo_connection, ah_buffer, "byte[]");
  }

  /**
   * Rejects empty buffers, and disabled output, with IllegalArgumentException. On a write failure
   * the loss handler runs. In single-connection mode it retries once on whatever
   * ConnectionUniqueGet now returns, which may involve the reconnect wait; an explicit connection
   * rethrows. On success it updates the counters and activity time, then queues the connection for
   * the asynchronous flush.
   */
  protected void SendInternal(VeSCommConnection ao_connection, byte ah_buffer[],
      String as_trace_identifier) throws VBICommDisconnectedException, VeSCommNotConnectedException {
    if (ah_buffer.length > 0) {
      VeSCommConnection lo_connection;
      if (ao_connection == null) lo_connection = ConnectionUniqueGet();
      else lo_connection = ao_connection;

      if (lo_connection.io_ops != null) {
        if (lo_connection.io_trace != null)
          lo_connection.io_trace.Trace("VBIComm.Send - " + as_trace_identifier, ah_buffer, 2);

        VeSCommNotConnectedException lo_ex = null;
        try {
          try {
            lo_connection.io_ops.write(ah_buffer);
          } catch (IOException ex) {
            // (execeção podera ser relançado se não houver conexão
            // alternativa)
            try {
              ConnectionLostHandler(lo_connection, ex);
            } catch (VeSCommNotConnectedException ex_1) {
              lo_ex = ex_1;
              // ConnectionUniqueGet either returns a connection or throws. When it throws, its
              // exception replaces lo_ex.
              if (ao_connection == null && (lo_connection = ConnectionUniqueGet()) != null) {
                lo_connection.io_ops.write(ah_buffer);
                lo_ex = null;
              }
            }
          }

          if (lo_ex != null) throw lo_ex;

          // pode acumular (Integer pode ser menor que o long em
          // "in_send_bytes")
          lo_connection.in_send++;
          lo_connection.in_send_bytes += ah_buffer.length;

          lo_connection.id_last_receive_send = new VBIDatetime();

          // The connection may be queued more than once; each entry just causes one more flush.
          this.io_lbq_send_flush.add(lo_connection);
        } catch (IOException ex) {
          this.ConnectionLostHandler(lo_connection, ex);
        }
      } else throw new IllegalArgumentException("Send option unavailable");
    } else throw new IllegalArgumentException("Buffer length must be greater than zero");
  }

  /**
   * Wire envelope for objects. The payload is serialized and compressed, and the envelope itself
   * is serialized uncompressed by the senders below. Both ends must use this class, because
   * ObjectReceiveInternal casts what it reads to it.
   */
  public static class VeSCommObject implements Serializable {
    /**
     * Must be equal at sender and receiver, or deserializing the envelope fails.
     */
    private static final long serialVersionUID = -6333498127621851644L;
    private static final boolean COMPRESS = true;    
    private final byte[] ih_object;

    protected VeSCommObject(Serializable ao_object) throws IOException {
      ih_object = VeSUtil.ObjectToByte(ao_object, COMPRESS);   
    }
        

    /**
     * Reverses the constructor: decompresses and deserializes the payload, applying OBJECT_FILTER.
     */
    private final Object ObjectGet() throws IOException, ClassNotFoundException {
      return VeSUtil.StreamToObject(new ByteArrayInputStream(ih_object), COMPRESS, OBJECT_FILTER);
    }
  }

  /**
   * Single-connection mode. A serialization failure becomes VeSCommObjectInvalidException before
   * anything is written.
   */
  public final void ObjectSend(Serializable ao_object)
      throws VBICommDisconnectedException, VeSCommNotConnectedException,
          VeSCommObjectInvalidException {
    try {
      SendInternal(
          null,
          VeSUtil.ObjectToByte(new VeSCommObject(ao_object), false),
          "Object " + ao_object.getClass().getName());
    } catch (IOException ex) {
      throw new VeSCommObjectInvalidException(ex);
    }
  }

  public final void ObjectSend(Integer an_connection, Serializable ao_object)
      throws VBICommDisconnectedException, VeSCommNotConnectedException,
          VeSCommObjectInvalidException {
    try {
      SendInternal(
          ConnectionGetInternal(an_connection),
          VeSUtil.ObjectToByte(new VeSCommObject(ao_object), false),
          "Object " + ao_object.getClass().getName());
    } catch (IOException ex) {
      throw new VeSCommObjectInvalidException(ex);
    }
  }

  /**
   * Serializes once and sends the same bytes to every connection through SendAll.
   */
  public final VeSCommConnection[] ObjectSendAll(Serializable ao_object)
      throws VBICommDisconnectedException, VeSCommObjectInvalidException {
    byte lh_object[] = null;
    try {
      lh_object = VeSUtil.ObjectToByte(new VeSCommObject(ao_object), false);
    } catch (IOException ex) {
      throw new VeSCommObjectInvalidException(ex);
    }
    return SendAll(lh_object);
  }

  /**
   * Bound to its VeSComm instance. The constructor reads io_configuration[in_cfg_inuse], so it
   * must be created while that index points at the configuration that opened the streams. It takes
   * the next id from the generator.
   */
  public class VeSCommConnection {
    public final VeSComm io_comm;
    public final int in_connection;

    /**
     * Creation time. ConnectionLostHandler also uses this object's identity as its already-handled
     * marker.
     */
    private final VBIDatetime id_connection = new VBIDatetime();
    /**
     * Last time a connection from the same caller arrived, as judged by CallerEqual; it drives the
     * refusal check in Connect(VeSCommConnection).
     */
    protected VBIDatetime id_denial_of_service = new VBIDatetime();
    private VBIDatetime id_last_receive_send;

    private final InputStream io_ips;
    private int in_receive = 0;
    private long in_receive_bytes = 0;
    private boolean ib_receiving = false;
    private final OutputStream io_ops;
    private int in_send = 0;
    private long in_send_bytes = 0;

    private final VeSTrace io_trace;

    public VeSCommConnection(InputStream ao_ips, OutputStream ao_ops)
        throws IOException {
      super();
      this.io_comm = VeSComm.this;

      if (ao_ips == null && ao_ops == null)
        throw new IllegalArgumentException(
            "Must be specified at least the input or output stream");

      // Pre-increment, so the first connection gets id 1.
      this.in_connection = ++in_connection_generator;

      // A direction with no buffer length stores null here. With input disabled, Available returns
      // 0 and a timed receive raises "Receive unavailable"; with output disabled, a send raises
      // "Send option unavailable".
      io_ips =
          (io_configuration[VeSComm.this.in_cfg_inuse].in_receive_buffer_length != null) ? ao_ips : null;
      io_ops =
          (io_configuration[VeSComm.this.in_cfg_inuse].in_send_buffer_length != null) ? ao_ops : null;

      // Tracing is on only when ib_trace is TRUE. The label is the id and hash code, which keeps
      // traces apart per connection.
      io_trace =
          VeSTrace.Create(
              io_configuration[VeSComm.this.in_cfg_inuse].ib_trace != null && io_configuration[VeSComm.this.in_cfg_inuse].ib_trace,
              TRACE_CONFIGURATION,
              this.in_connection + "#" + this.hashCode());
    }

    @Override
    protected void finalize() {
      // Exceptions are ignored here, including a NullPointerException from a disabled stream.
      try {
        this.io_ips.close();
        this.io_ops.close();
      } catch (Throwable e) {
      }
    }

    /**
     * Returns 0 while a read holds the receiving flag or when input is disabled. A negative
     * available() count is treated as a broken connection.
     */
    private final int Available() throws IOException {
      int ln_available = 0;
      synchronized (this) {
        if (ib_receiving == false && io_ips != null && (ln_available = io_ips.available()) < 0)
          throw new IOException(
              "Connection breaked ("
                  + this.in_connection
                  + "/length="
                  + ln_available
                  + ")");
      }
      return ln_available;
    }

    /**
     * Always false here, so the refusal check in Connect(VeSCommConnection) only takes effect when
     * a subclass overrides this.
     */
    protected boolean CallerEqual(VeSCommConnection ao_connection) {
      return false;
    }

    @Override
    public String toString() {
      return in_connection + "/" + id_connection;
    }

    /**
     * Leaves out the counters for a direction whose stream is disabled.
     */
    public String toStringAll() {
      return "Identifier: "
          + in_connection
          + "\n"
          + "Connected at: "
          + id_connection
          + "\n"
          + "Last Receive/Send: "
          + id_last_receive_send
          + "\n"
          + (io_ips == null
              ? ""
              : "Received blocks/bytes: " + in_receive + "/" + in_receive_bytes + "\n")
          + (io_ops == null
              ? ""
              : "Send blocks/bytes: " + in_send + "/" + in_send_bytes + "\n");
    }

    /**
     * Used in the broken-connection log message written by ConnectionLostHandler.
     */
    protected String toStringSummed() {
      return this.toString();
    }
  }

  /**
   * Copy of a connection's counters and times taken when it is built; later activity on the
   * connection does not change it.
   */
  public final static class VeSCommConnectionInformation {
    public final int in_identifier;
    public final VBIDatetime id_connection;
    public final VBIDatetime id_last_receive_send;

    public final int in_receive;
    public final long in_receive_bytes;

    public final int in_send;
    public final long in_send_bytes;

    private VeSCommConnectionInformation(VeSCommConnection ao_connection) {
      super();
      this.in_identifier = ao_connection.in_connection;
      this.id_connection = ao_connection.id_connection;
      this.id_last_receive_send = ao_connection.id_last_receive_send;
      this.in_receive = ao_connection.in_receive;
      this.in_receive_bytes = ao_connection.in_receive_bytes;
      this.in_send = ao_connection.in_send;
      this.in_send_bytes = ao_connection.in_send_bytes;
    }
  }

  public final VeSCommConnectionInformation ConnectionInformationGet(Integer an_identifier)
      throws VBICommDisconnectedException, VeSCommNotConnectedException {
    // Throws VeSCommNotConnectedException when the id is unknown.
    return new VeSCommConnectionInformation(ConnectionGetInternal(an_identifier));
  }

  /**
   * Parses the script text and runs it. Any failure, parsing included, becomes
   * VBICommScriptExecutionException.
   */
  protected final byte[] ScriptExecute(
      VeSCommConnection ao_connection, String as_script) throws VBICommScriptExecutionException {
    byte lh_result[] = null;

    try {
      lh_result = this.ScriptExecute(ao_connection, new VeSCommConnectScript(as_script));
    } catch (Exception ex) {
      throw new VBICommScriptExecutionException(ex);
    }

    return lh_result;
  }

  /**
   * Runs the enabled steps in order and returns every byte received. A step with ok or error
   * patterns receives until a pattern matches or a timeout occurs. If it doesn't stop, the step
   * then sends its bytes, while a step without patterns only sleeps. With patterns and no wait
   * time, the wait is 0, which blocks until data arrives.
   */
  protected byte[] ScriptExecute(VeSCommConnection ao_connection, VeSCommConnectScript ao_script)
      throws VBICommDisconnectedException, VeSCommNotConnectedException,
          VBICommScriptExecutionException {
    byte lh_receive_buffer_1[] = null, lh_receive_buffer_2[] = null, lh_result_buffer[] = null;
    boolean lb_continue = true;
    int ln_1, ln_2;
    long ln_continue_wait;
    VeSCommConnectScript.Script lo_script = null;

    if (ao_script != null
        && ao_script.io_script != null
        && ao_script.ib_connect_script_enabled != null
        && ao_script.ib_connect_script_enabled) {
      lh_result_buffer = new byte[0];

      for (ln_1 = 0; lb_continue && ln_1 < ao_script.io_script.length; ln_1++) {
        lo_script = ao_script.io_script[ln_1];

        // A null or negative wait becomes 0.
        ln_continue_wait =
            (lo_script.io_continue_wait == null
                    || lo_script.io_continue_wait.in_milliseconds < 0)
                ? 0
                : lo_script.io_continue_wait.in_milliseconds;

        if (lo_script.is_continue_progress != null)
          LOGGER.info(
              "VBIComm("
                  + io_configuration[in_cfg_inuse]
                  + "): "
                  + lo_script.is_continue_progress);

        if (lo_script.ih_continue_ok != null || lo_script.ih_continue_error != null) {
          // receive rotine
          lh_receive_buffer_1 = new byte[0];
          // The label lets an ok match leave the receive loop directly.
          receive:
          do {
            try {
              if ((lb_continue =
                      (lh_receive_buffer_2 =
                              ReceiveInternal(ao_connection, ln_continue_wait))
                          != null))
                lh_receive_buffer_1 =
                    (byte[]) VeSUtil.ArrayConcatenate(lh_receive_buffer_1, lh_receive_buffer_2);
            } catch (InterruptedException ex) {
              // Restores the interrupt flag so callers can still see it.
              Thread.currentThread().interrupt(); 
              throw new VBICommScriptExecutionException(
                  "Script execution interrupted", ex);
            }

            if (lb_continue) {
              if (lo_script.ih_continue_error != null)
                for (ln_2 = 0; lb_continue && ln_2 < lo_script.ih_continue_error.length; ln_2++)
                  if (VeSUtil.ArrayIndexOf(lh_receive_buffer_1, lo_script.ih_continue_error[ln_2]) >= 0) {
                    lb_continue = false;
                    if (lo_script.is_continue_progress_error != null) {
                      LOGGER.error(
                          "VBIComm("
                              + io_configuration[in_cfg_inuse]
                              + "): "
                              + lo_script.is_continue_progress_error);
                      // Throws only when an error message is configured; otherwise the step stops
                      // quietly and ends the script.
                      throw new VBICommScriptExecutionException("Script execution failed");
                    }
                  }
              if (lb_continue && lo_script.ih_continue_ok != null)
                for (ln_2 = 0; lb_continue && ln_2 < lo_script.ih_continue_ok.length; ln_2++)
                  if (VeSUtil.ArrayIndexOf(lh_receive_buffer_1, lo_script.ih_continue_ok[ln_2]) >= 0) {
                    if (lo_script.is_continue_progress_ok != null)
                      LOGGER.info(
                          "VBIComm("
                              + io_configuration[in_cfg_inuse]
                              + "): "
                              + lo_script.is_continue_progress_ok);
                    break receive;
                  }
            } else if (!(lb_continue = lo_script.ih_continue_ok == null))
              throw new VBICommScriptExecutionException(
                  "Timeout waiting receive response ("
                      + ln_continue_wait
                      + " milliseconds)");

          } while (lb_continue && lh_receive_buffer_1.length > 0);

          // Bytes from the step are added to the result even when an error pattern stopped it.
          lh_result_buffer = (byte[]) VeSUtil.ArrayConcatenate(lh_result_buffer, lh_receive_buffer_1);

        } else if (ln_continue_wait > 0)
          try {
            Thread.sleep(ln_continue_wait);
          } catch (InterruptedException ex) {
            throw new VBICommScriptExecutionException(
                "Script interrupted while waiting " + ln_continue_wait + " milliseconds");
          }

        // A stopped step ends the script through the loop condition. The error message is logged
        // here only when nothing at all was received.
        if (lb_continue) {
          if (lo_script.ih_continue_to_send != null)
            SendInternal(ao_connection, lo_script.ih_continue_to_send, "ScriptExecute");
        } else if (lh_result_buffer.length == 0 && lo_script.is_continue_progress_error != null)
          LOGGER.error(
              "VBIComm("
                  + io_configuration[in_cfg_inuse]
                  + "): "
                  + lo_script.is_continue_progress_error);
      }
    }
    return lh_result_buffer;
  }

  /**
   * Checks every registered instance once per second and breaks a connection in two cases. First,
   * a socket instance with a null is_host whose connection has neither sent nor received for 12*60
   * minutes. Second, when in_break_idle_time is above 0, activity, or the connection time if there
   * was none, older than that many seconds. The loss handler does the closing. Interrupting ends
   * the thread, and the finally block clears the static reference.
   */
  private final VBIThread BreakIdleTimeThreadCreate() {
    return new VBIThread(
        "VBIComm.Break.Idle",
        true,
        false,
        true,
        false,
        new Runnable() {
          @Override
          public void run() {
            Integer ln_break_idle_time;
            VBIDatetime ld_current;
            // interrupção em 12 horas
            final int ln_connect_inactive = 12 * 60;
            String ls_break_message;

            try {
              while (!Thread.currentThread().isInterrupted()) {
                Thread.sleep(1000);

                ld_current = new VBIDatetime();
                try {
                  for (VeSComm lo_communication : CONNECTIONS) {
                    if (lo_communication.io_connections != null) {
                      ln_break_idle_time =
                          lo_communication.io_configuration[in_cfg_inuse].in_break_idle_time != null
                                  && lo_communication
                                          .io_configuration[in_cfg_inuse]
                                          .in_break_idle_time
                                      > 0
                              ? lo_communication.io_configuration[in_cfg_inuse].in_break_idle_time
                              : null;
                      for (VeSCommConnection lo_connection :
                          lo_communication.io_connections.values()) {
                        // For example, with an idle time of 30 and last activity 31 seconds ago,
                        // 30 < 31 breaks the connection; at exactly 30 seconds it stays.
                        ls_break_message =
                            (lo_connection.id_last_receive_send == null
                                        && (ld_current
                                                    .Difference(lo_connection.id_connection)
                                                    .in_minutes
                                                >= ln_connect_inactive
                                            && (lo_communication instanceof VeSCommSocket)
                                            && ((VeSCommSocket) lo_communication)
                                                    .io_configuration[in_cfg_inuse]
                                                    .is_host
                                                == null))
                                ? "Inactivity after connection ("
                                    + ln_connect_inactive
                                    + " minutes) exceeded"
                                : ln_break_idle_time != null
                                        && ln_break_idle_time
                                            < ld_current
                                                .Difference(
                                                    lo_connection.id_last_receive_send == null
                                                        ? lo_connection.id_connection
                                                        : lo_connection.id_last_receive_send)
                                                .in_seconds
                                    ? "Idle time (" + ln_break_idle_time + " seconds) exceeded"
                                    : null;
                        if (ls_break_message != null) {
                          try {
                            lo_communication.ConnectionLostHandler(lo_connection, new IOException(ls_break_message));
                          } catch (VeSCommException e) {
                          }
                        }
                      }
                    }
                  }
                } catch (ConcurrentModificationException e) {
                }
              }
            } catch (InterruptedException e) {
            } finally {
              THREAD_BREAK_IDLE = null;
            }
          }
        });
  }

  /**
   * Serves queued ReceiveWait requests. For an explicit connection it checks Available; for an
   * any-connection request it searches all connections. It notifies the waiter when data is found,
   * and otherwise puts the request back and counts it as unserved. When every queued request has
   * gone unserved in turn, it pauses timeThreadReceive milliseconds. Requests already marked
   * processed are dropped.
   */
  private final VBIThread ReceiveWaitThreadCreate(final int timeThreadReceive) {
    return new VBIThread(
        "VBIComm.ReceiveWait" + "(" + this.io_configuration[this.in_cfg_inuse] + ")",
        true,
        false,
        true,
        false,
        new Runnable() {
          @Override
          public void run() {
            boolean lb_receive_processed = false;
            int ln_no_processed = 0;
            VeSCommConnection lo_connection = null;
            ReceiveWait lo_receive_wait, lo_receive_wait_review;
            VeSCommException lo_exc =
                new VeSCommNotConnectedException(
                    "Disconnect executed when waiting receive");
            Iterator<ReceiveWait> lo_itt_review;

            try {
              while (Thread.currentThread().isInterrupted() == false) {
                // The counter reaching the queue size means a full round found no data, so the
                // thread pauses instead of spinning.
                if (io_lbq_receive_wait.size() != 0 && ln_no_processed >= io_lbq_receive_wait.size()) {
                  ln_no_processed = 0;
                  synchronized (io_lbq_receive_wait) {
                    io_lbq_receive_wait.wait(timeThreadReceive);
                  }
                }
                // Polls with a 1-second limit so an interrupt is noticed even when no one is
                // waiting.
                if ((lo_receive_wait = io_lbq_receive_wait.poll(1, TimeUnit.SECONDS)) != null)
                  synchronized (lo_receive_wait) {
                    try {
                      // removido do listener
                      if (lo_receive_wait.ib_processed == false) {
                        try {
                          if ((lb_receive_processed =
                                  lo_receive_wait.io_connection != null
                                      ? lo_receive_wait.io_connection.Available() > 0
                                      : (lo_connection = ReceiveAnySearch()) != null)
                              && lo_receive_wait.io_connection == null) {
                            // pesquisa/definição de
                            // ReceiveWait por
                            // conexão positiva se
                            // "ReceiveAny"
                            lo_itt_review = io_lbq_receive_wait.iterator();
                            // When an any-connection request finds data on a connection that also
                            // has its own explicit request queued, that explicit request is served
                            // instead. The any-connection request goes back in the queue.
                            while (lo_receive_wait.io_connection == null
                                && lo_itt_review.hasNext()) {
                              try {
                                if ((lo_receive_wait_review = lo_itt_review.next())
                                            .io_connection
                                        != null
                                    && lo_connection
                                        == lo_receive_wait_review.io_connection) {
                                  io_lbq_receive_wait.put(
                                      lo_receive_wait); // mantendo
                                                                                        // na
                                                                                        // lista
                                  io_lbq_receive_wait.remove(
                                      lo_receive_wait_review);
                                  lo_receive_wait = lo_receive_wait_review;
                                }
                              } catch (ConcurrentModificationException ex) {
                                lo_itt_review = io_lbq_receive_wait.iterator();
                              }
                            }

                            // No explicit request was waiting for that connection, so the
                            // any-connection request takes it.
                            if (lo_receive_wait.io_connection == null)
                              lo_receive_wait.io_connection = lo_connection;
                          }
                        } catch (IOException ex) {
                          // A read error is passed to the waiter only when the request names a
                          // connection; the waiter then calls ConnectionLostHandler.
                          if (lb_receive_processed =
                              (lo_receive_wait.io_connection) != null)
                            lo_receive_wait.io_exception =
                                new VeSCommNotConnectedException(ex);
                        }

                        if (lb_receive_processed) {
                          ln_no_processed = 0;
                          synchronized (lo_receive_wait) {
                            lo_receive_wait.notify();
                          }
                        } else {
                          ln_no_processed++;
                          io_lbq_receive_wait.put(lo_receive_wait);
                        }
                      }
                    } finally {
                      synchronized (lo_receive_wait) {
                        // Releases the request's monitor for up to timeThreadReceive milliseconds
                        // after each request, so a woken waiter can continue before the next poll.
                        lo_receive_wait.wait(timeThreadReceive);
                      }
                    }
                  }
              }
            } catch (InterruptedException ex) {
              // An interrupt, which is how DisconnectAll stops this thread, becomes a disconnect
              // for everyone still waiting.
              lo_exc =
                  new VBICommDisconnectedException("Disconnect executed");
            } catch (VBICommDisconnectedException ex) {
              lo_exc = ex;
            }

            // envio de notificação de conexões interrompidas por "DisconnectAll"
            while (io_lbq_receive_wait.size() > 0)
              if ((lo_receive_wait = io_lbq_receive_wait.poll()) != null)
                synchronized (lo_receive_wait) {
                  lo_receive_wait.io_exception = lo_exc; // set exception in method
                                                         // continuity execution
                  lo_receive_wait.notify();
                }
          }
        });
  }

  /**
   * Flushes each connection taken from the flush queue, polling once a second so an interrupt ends
   * it. A flush failure closes that connection through the loss handler.
   */
  private final VBIThread SendFlushThreadCreate() {
    return new VBIThread(
        "VBIComm.Send.Flush" + "(" + this.io_configuration[this.in_cfg_inuse] + ")",
        true,
        false,
        true,
        false,
        new Runnable() {
          @Override
          public void run() {
            VeSCommConnection lo_connection = null;
            try {
              while (!Thread.currentThread().isInterrupted()) {
                if ((lo_connection = io_lbq_send_flush.poll(1, TimeUnit.SECONDS)) != null)
                  try {
                    // Only connections with output enabled are queued by SendInternal, so io_ops
                    // is set.
                    lo_connection.io_ops.flush();
                  } catch (IOException ex) {
                    try {
                      ConnectionLostHandler(lo_connection, ex);
                    } catch (VeSCommException e) {
                    }
                  }
              }
            } catch (InterruptedException e) {
            }
          }
        });
  }

  /**
   * Base of this class's exceptions. A disconnected exception means Connect is not active, while
   * not-connected means one connection is missing or lost.
   */
  public static class VeSCommException extends VeSException {
    VeSCommException() {}

    public VeSCommException(String as_message) {
      super(as_message);
    }

    public VeSCommException(Throwable ao_throwable) {
      super(ao_throwable);
    }

    public VeSCommException(String as_message, int an_code) {
      super(as_message, an_code);
    }

    VeSCommException(String as_message, Throwable ao_throwable) {
      super(as_message, ao_throwable);
    }
  }

  /**
   * Thrown when io_connections is null, which means Connect was never called or DisconnectAll has
   * run.
   */
  public static final class VBICommDisconnectedException extends VeSCommException {
    public VBICommDisconnectedException() {
      super("Connect not executed");
    }

    public VBICommDisconnectedException(String as_message) {
      super(as_message);
    }

    public VBICommDisconnectedException(String as_message, int an_code) {
      super(as_message, an_code);
    }

    public VBICommDisconnectedException(Throwable ao_throwable) {
      super(ao_throwable);
    }

    public VBICommDisconnectedException(String as_message, Throwable ao_throwable) {
      super(as_message, ao_throwable);
    }
  }

  // lançada pelo método abstrato de implementação
  public static final class VeSCommAlreadyConnectedException extends VeSCommException {
    public VeSCommAlreadyConnectedException() {
      super("Already connected");
    }

    public VeSCommAlreadyConnectedException(String as_message) {
      super(as_message);
    }

    public VeSCommAlreadyConnectedException(Throwable ao_throwable) {
      super(ao_throwable);
    }

    public VeSCommAlreadyConnectedException(String as_message, Throwable ao_throwable) {
      super(as_message, ao_throwable);
    }
  }

  /**
   * Thrown for an unknown, closed or broken connection id, and always by ConnectionLostHandler.
   */
  public static final class VeSCommNotConnectedException extends VeSCommException {
    public VeSCommNotConnectedException() {
      super("Not connected");
    }

    public VeSCommNotConnectedException(String as_message) {
      super(as_message);
    }

    public VeSCommNotConnectedException(Throwable ao_throwable) {
      super(ao_throwable);
    }

    public VeSCommNotConnectedException(String as_message, int an_code) {
      super(as_message, an_code);
    }

    public VeSCommNotConnectedException(String as_message, Throwable ao_throwable) {
      super(as_message, ao_throwable);
    }
  }

  public static final class VeSCommConnectionInvalidException extends VeSCommException {
    public VeSCommConnectionInvalidException() {
      super("Using unique or multiple connection erroneous");
    }

    public VeSCommConnectionInvalidException(String as_message) {
      super(as_message);
    }

    public VeSCommConnectionInvalidException(Throwable ao_throwable) {
      super(ao_throwable);
    }

    public VeSCommConnectionInvalidException(String as_message, Throwable ao_throwable) {
      super(as_message, ao_throwable);
    }
  }

  /**
   * Constructors are package-private, so only code in this package can create it.
   */
  public static final class VBICommScriptExecutionException extends VeSCommException {
    VBICommScriptExecutionException() {
      super("Fail executing script");
    }

    VBICommScriptExecutionException(String as_message) {
      super(as_message);
    }

    VBICommScriptExecutionException(Throwable ao_throwable) {
      super(ao_throwable);
    }

    VBICommScriptExecutionException(String as_message, Throwable ao_throwable) {
      super(as_message, ao_throwable);
    }
  }

  /**
   * Raised when an object can't be serialized for sending, or its class can't be loaded on
   * receipt.
   */
  public static final class VeSCommObjectInvalidException extends VeSCommException {
    VeSCommObjectInvalidException() {
      super("Object can't be converted to byte array");
    }

    public VeSCommObjectInvalidException(String as_message) {
      super(as_message);
    }

    public VeSCommObjectInvalidException(Throwable ao_throwable) {
      super(ao_throwable);
    }

    public VeSCommObjectInvalidException(String as_message, Throwable ao_throwable) {
      super(as_message, ao_throwable);
    }
  }

  @Override
  public boolean equals(Object ao_other) {
    // Compares the concatenated text of all configurations; the connection state plays no part.
    if (this == ao_other || ((ao_other instanceof VeSComm
        && this.ConfigurationToString().equals(((VeSComm) ao_other).ConfigurationToString())))) {

      return true;
    }

    return false;
  }
  
  @Override
  public final int hashCode() {
    // Uses the same configuration text as equals, through toString, so equal instances hash alike
    // as long as a subclass keeps toString consistent.
    return this.toString().hashCode();
  }

  @Override
  public String toString() {
    return ConfigurationToString();
  }

  /**
   * Joins each configuration's toString with no separator.
   */
  private final String ConfigurationToString() {
    String ls_configuration = "";

    int ln_1 = 0;
    while (ln_1 < io_configuration.length) {
      ls_configuration += io_configuration[ln_1++].toString();
    }
    return ls_configuration;
  }

  /**
   * Connection ids are listed only while connected. The last line is Object's default text, made
   * of the class name and identity hash.
   */
  public String toStringAll() {
    String ls_result = null;

    if (!Disconnected()) {
      ls_result = "Connections:\n";
      for (VeSCommConnection lo_connection : io_connections.values())
        ls_result += lo_connection.toString();
    }
    return getClass().getName()
        + "\n"
        + "Configurations:"
        + "\n"
        + ConfigurationToStringAll()
        + "\n"
        + "Connect Script:"
        + "\n"
        + io_connect_script
        + "\n"
        + ((ls_result == null) ? "" : ls_result)
        + "\n"
        + super.toString();
  }

  private final String ConfigurationToStringAll() {
    String ls_configuration = "";

    int ln_1 = 0;
    while (ln_1 < io_configuration.length) {
      ls_configuration += io_configuration[ln_1++].toStringAll();
    }
    return ls_configuration;
  }

  public static final VeSComm Factory(String ax_configuration)
      throws VBIXmlException {
    return Factory(ax_configuration, null);
  }

  /**
   * Picks the implementation from which configuration root tag appears in the XML text, and the
   * first match in this order wins. Only the socket type receives the VBICommInterface. Every
   * failure, including the no-match case, is wrapped in VBIXmlException.
   */
  public static final VeSComm Factory(String ax_configuration, VBICommInterface ao_comm_interface)
      throws VBIXmlException {
    VeSComm lo_comm = null;

    try {
      if (ax_configuration.contains("<VeSCommSerialConfiguration>"))
        lo_comm = new VeSCommSerial(new String[] {ax_configuration});
      else if (ax_configuration.contains("<" + VBICommSerialConfiguration.class.getSimpleName() + ">"))
        lo_comm = new VBICommSerial(new VBICommSerialConfiguration[] {new VBICommSerialConfiguration(ax_configuration)});
      else if (ax_configuration.contains("<VeSCommSocketConfiguration>"))
        lo_comm = new VeSCommSocket(new String[] {ax_configuration}, ao_comm_interface);
      else if (ax_configuration.contains("<VBICommHttpConfiguration>"))
        lo_comm = new VBICommHttp(new String[] {ax_configuration});
      else if (ax_configuration.contains("<VBICommHttpsConfiguration>"))
        lo_comm = new VBICommHttps(new String[] {ax_configuration});
      else if (ax_configuration.contains("<VBICommWebsocketConfiguration>"))
        lo_comm = new VBICommWebsocket(new String[] {ax_configuration});
      else if (ax_configuration.contains("<VBICommSmppConfiguration>"))
        lo_comm = new VBICommSmpp(new String[] {ax_configuration});
      else if (ax_configuration.contains("<VBICommSmsConfiguration>"))
        lo_comm = new VBICommSms(new String[] {ax_configuration});
      else
        throw new VBIXmlException(
            "XML configuration don't match with any of VeSComm objects: "
                + ax_configuration);
    } catch (Exception ex) {
      throw new VBIXmlException(ex);
    }

    return lo_comm;
  }

  /**
   * setChanged must come first, because Observable.notifyObservers does nothing for an unchanged
   * instance. This call also delivers changes marked earlier by connect and disconnect. notifyAll
   * then wakes threads waiting on this instance.
   */
  protected final void ObserversNotify(String as_message) {
    setChanged();
    synchronized (this) {
      notifyObservers(as_message);
      notifyAll();
    }
  }
}
