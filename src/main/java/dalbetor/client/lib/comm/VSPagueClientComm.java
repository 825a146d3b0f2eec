/*
 * Lets one underlying VeSComm link be shared by one pinpad-side wrapper and one
 * commercial-application-side wrapper. The static SHAREDS map ties each link to the wrappers
 * attached to it. The first wrapper to connect opens or adopts the link and creates the receive
 * thread; a later wrapper of the other type joins the list and reuses that link and thread. The
 * receive thread reads raw bytes, cuts them into packets by first byte and terminator, and puts
 * each packet into the queue of the wrapper with the matching type, where Receive and ReceiveAny
 * poll it. A static monitor thread disconnects every wrapper whose link has dropped, and the last
 * wrapper to leave closes the link and interrupts the thread.
 */
package dalbetor.client.lib.comm;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lib.VBI;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VeSCommConfiguration;
import lib.comm.structure.VeSCommConnectScript;
import lib.interfac.VBIInterfaceUnderflowException;
import lib.thread.VBIThread;
import lib.type.VeSException;
import lib.xml.VBIXmlException;

public abstract class VSPagueClientComm extends VeSComm implements Runnable {

	/** Mapa estático que será compartilhado entre todos os objetos VSPagueClientCommPinpad/VSPagueClientCommAplicacaoComercial */
	private static final Map<VeSComm, ArrayList<VSPagueClientComm>> SHAREDS = new ConcurrentHashMap<VeSComm, ArrayList<VSPagueClientComm>>();
	
	/**
	 * Tipos de outros COMs.
	 */
	public enum TYPE {
		PIN_PAD,
		VSPAGUE_CLIENT_DRIVER
	}

	static {

		final String ls_thread_name = "V$PagueClientComm.SharedsManager";

		// Started once when the class loads; every 3 seconds it checks each link and disconnects
		// the wrappers of any link that is no longer connected.
		new VBIThread(ls_thread_name, false, false, true, false, new Runnable() {

			@Override
			public final void run() {

				try { 

					while ( true ) {

						Thread.sleep(3000);

						// Snapshot of the keys, because disconnecting the last wrapper removes its
						// key from SHAREDS while this loop runs.
						final Object[] lo_lst_comm = SHAREDS.keySet().toArray();

						for ( int ln_1 = 0 ; ln_1 < lo_lst_comm.length ; ln_1++ ) {

							final VeSComm lo_comm = (VeSComm) lo_lst_comm[ln_1];

							if ( ! lo_comm.Connected() || lo_comm.Disconnected() ) {

								// Copied to an array because each Disconnect removes its wrapper
								// from this same list; the last removal closes the link and drops
								// the key.
								Object[] lo_client_comm = SHAREDS.get(lo_comm).toArray();

								VBI.Trace("Conexões abertas: " + VeSUtil.ArrayToString(lo_client_comm));

								int ln_2 = 0;

								while ( lo_client_comm != null && ln_2 < lo_client_comm.length ) {
									((VSPagueClientComm)lo_client_comm[ln_2++]).Disconnect();
								}

							}

						}

					}

				} catch ( InterruptedException ex ) {
					VBI.Trace("Interrupted thread " + ls_thread_name);
				} catch ( Throwable thb ) {
					VeSException.StackPrint(thb);
				}

			}

		});

	}

	/**
	 * Fixed per instance; it decides which packets the receive thread routes to this wrapper.
	 */
	private final TYPE ie_type;
	/**
	 * Null means disconnected; Disconnected and ConnectionCheck rely only on this.
	 */
	private VeSComm io_comm;
	private final String identifier;
	/**
	 * Filled by the receive thread, which may belong to the other wrapper on the same link.
	 */
	protected final LinkedBlockingQueue<VeSCommReceive> io_lbq_received = new LinkedBlockingQueue<VeSCommReceive>();
	/**
	 * May be the same thread object as in the other wrapper sharing the link.
	 */
	private VBIThread io_thd_receive;

	/**
	 * Does not connect; a later Connect(script) builds the link from this configuration.
	 */
	public VSPagueClientComm(String identifier, TYPE ae_type, VeSCommConfiguration ao_configuration) throws VBIXmlException {
		super(new VeSCommConfiguration[] { ao_configuration });
		this.ie_type = ae_type;
		this.identifier = identifier;
	}

	/**
	 * Attaches at once to the given link, joining the wrapper already registered for it if there
	 * is one.
	 */
	public VSPagueClientComm(String identifier, TYPE ae_type, VeSComm ao_comm) throws VeSCommException {
		super(new VeSCommConfiguration[] { ao_comm.ConfigurationGet() });
		this.ie_type = ae_type;
		this.identifier = identifier;
		Connect(null, ao_comm);
	}
	
	protected final void Connect() throws VeSCommAlreadyConnectedException, VeSCommException {
		// Intencionalmente vazio.
	}

	@Override
	public Integer[] Connect(VeSCommConnectScript ao_connect_script) throws VeSCommAlreadyConnectedException, VeSCommException {

		if ( this.io_comm != null ) {
			throw new VeSCommAlreadyConnectedException();
		}

		VeSComm lo_comm_work = null;

		try {
			lo_comm_work = VeSComm.Factory(ConfigurationGet().XmlGet());
		} catch ( VBIXmlException ex ) {
			throw new VeSCommException(ex);
		}

		Integer[] ln_connections = this.Connect(ao_connect_script, lo_comm_work);

		return ln_connections;

	}

	@Override
	public Integer[] Connect(VeSCommConnectScript ao_connect_script, int timeThreadReceive) throws VeSCommException {
		return this.Connect(ao_connect_script);
	}

	/**
	 * With an existing non-empty entry for the link, every registered wrapper must be of another
	 * type and on the same link, or IllegalArgumentException is thrown; this wrapper then joins
	 * and adopts the link and thread. Without one, the link is opened if needed, a new list is
	 * registered and a new receive thread is created.
	 */
	private final Integer[] Connect(VeSCommConnectScript ao_connect_script, VeSComm ao_comm) throws VeSCommException {

		Integer[] ln_connections = null;

		if ( SHAREDS.get(ao_comm) != null && ! SHAREDS.get(ao_comm).isEmpty() ) {

			// The loop iterates a clone because it adds this wrapper to the live list; iterating
			// the live list would fail on the next step with ConcurrentModificationException.
			final ArrayList<VSPagueClientComm> lo_arl_client_comm = (ArrayList<VSPagueClientComm>) SHAREDS.get(ao_comm).clone();

			for ( VSPagueClientComm lo_client_comm : lo_arl_client_comm ) {

				if ( lo_client_comm.ie_type != this.ie_type && lo_client_comm.io_comm.equals(ao_comm) ) {
					// Example: with [DRIVER] registered, a PIN_PAD wrapper gives [PIN_PAD,
					// DRIVER]; a DRIVER joining [PIN_PAD] gives [PIN_PAD, DRIVER].
					SHAREDS.get(ao_comm).add((TYPE.PIN_PAD.equals(this.ie_type) ? 0 : SHAREDS.get(ao_comm).size()), this);
					ao_comm = lo_client_comm.io_comm;
					this.io_thd_receive = lo_client_comm.io_thd_receive;
				} else {
					throw new IllegalArgumentException("Não é permitido conexões de mesmo tipo (" + this.ie_type + ")");
				}

			}

			final ArrayList<Integer> lo_arl_connections = new ArrayList<Integer>();
			// A joining wrapper returns the ids of all connections of the shared link.
			for ( VeSCommConnection lo_connection : ao_comm.ConnectionGet() ) {
				lo_arl_connections.add(lo_connection.in_connection);
			}

			ln_connections = lo_arl_connections.toArray(new Integer[lo_arl_connections.size()]);

		} else {

			if ( ao_comm.Disconnected() ) {
				ln_connections = ao_comm.Connect(ao_connect_script, 50);
			} else {
				// When the link is already open, the result holds the number of connections rather
				// than their ids.
				ln_connections = new Integer[] { ao_comm.ConnectionGet().length };
			}

			final ArrayList<VSPagueClientComm> lo_arl_client_comm = new ArrayList<VSPagueClientComm>();
			lo_arl_client_comm.add(this);

			SHAREDS.put(ao_comm, lo_arl_client_comm);

			this.io_thd_receive = this.ReceiveThreadCreate(this.getClass().getSimpleName() + ".Receive." + this.ie_type + "|" + ao_comm + "-" + this.identifier);

		}

		// Must come before starting the thread: run() reads io_comm once at start and would exit
		// at once on null.
		this.io_comm = ao_comm;

		// For a joining wrapper the shared thread is already alive and is not started again.
		if ( ! this.io_thd_receive.Alive() ) {
			this.io_thd_receive.Start();
		}

		return ln_connections;

	}

	@Override
	public final boolean Connected() {

		if ( this.io_comm != null && this.io_comm.Connected() ) { 
			return true;
		} else {
			return false;
		}

	}

	private final void ConnectionCheck() throws VBICommDisconnectedException {

		if ( Disconnected() ) {
			throw new VBICommDisconnectedException();
		}

	}

	/**
	 * Used by the monitor thread.
	 */
	protected final void Disconnect() {
		DisconnectAll();
	}

	protected final void Disconnect(VeSCommConnection ao_connection) {
		this.io_comm.Disconnect(ao_connection.in_connection);
	}

	@Override
	public void DisconnectAll() {

		if ( ! Disconnected() ) {

			final ArrayList<VSPagueClientComm> list = SHAREDS.get(this.io_comm);
			if ( list != null ) {
				// Relies on identity equals, so only this instance is removed.
				list.remove(this);
				if ( list.isEmpty() ) {
					SHAREDS.remove(this.io_comm);
					this.io_comm.DisconnectAll();
					this.io_thd_receive.Interrupt(null);
				}
			} 

			this.io_comm = null;

		} else {
			LOGGER.info(this + " já desconectado");
		}

	}

	@Override
	public final boolean Disconnected() {

		if ( this.io_comm == null ) { 
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Does not wait; returns null when the queue is empty.
	 */
	public final byte[] Receive() throws VBICommDisconnectedException, VeSCommNotConnectedException {

		this.ConnectionCheck();

		final VeSCommReceive lo_received = this.io_lbq_received.poll();

		if ( lo_received != null ) {
			Log(this + "<-" + VeSUtil.ByteToHexa(lo_received.ih_buffer));
		}

		return lo_received != null ? lo_received.ih_buffer : null;

	}

	@Override
	public final byte[] Receive(Long an_timeout) throws VBICommDisconnectedException, VeSCommNotConnectedException, InterruptedException {

		this.ConnectionCheck();

		// A timeout of 0 means 1000 ms; any other value is used as is, e.g. 250 waits at most 250
		// ms.
		final VeSCommReceive lo_received = this.io_lbq_received.poll(an_timeout == 0 ? 1000 : an_timeout, TimeUnit.MILLISECONDS); 

		if ( lo_received != null ) {
			Log("R  " + this + "<-" + VeSUtil.ByteToHexa(lo_received.ih_buffer));
		}

		return lo_received != null ? lo_received.ih_buffer : null;

	}

	/**
	 * Like Receive but returns the whole record, with connection and timestamp.
	 */
	public final VeSCommReceive ReceiveAny() throws VBICommDisconnectedException {

		this.ConnectionCheck();

		final VeSCommReceive lo_received = this.io_lbq_received.poll();

		if ( lo_received != null ) {
			Log(this + "<-" + VeSUtil.ByteToHexa(lo_received.ih_buffer));
		}

		return lo_received;

	}

	@Override
	public final VeSCommReceive ReceiveAny(Long an_timeout) throws VBICommDisconnectedException, InterruptedException {

		this.ConnectionCheck();

		final VeSCommReceive lo_received = this.io_lbq_received.poll(an_timeout == 0 ? 1000 : an_timeout, TimeUnit.MILLISECONDS); 

		if ( lo_received != null ) {
			Log("RA " + this + "<-" + VeSUtil.ByteToHexa(lo_received.ih_buffer));
		}

		return lo_received;

	}

	private final VBIThread ReceiveThreadCreate(String as_name) {
		return new VBIThread(as_name, false, false, false, false, this);
	}

	@Override
	public final void run() {

		try {

			byte[] lh_received = new byte[0];
			final long ln_timeout = 3;
			// Captured once, so the loop keeps reading this link even after this wrapper sets
			// io_comm to null.
			final VeSComm lo_comm = this.io_comm;

			while ( true ) {
				
				if ( this.io_thd_receive.Interrupted() || lo_comm == null || lo_comm.Disconnected() || ! lo_comm.Connected() ) {
					break;
				}

				try {

					final VeSCommReceive lo_receive = lo_comm.ReceiveAny(1000L);
					if ( lo_receive == null ) {
						continue;
					}

					// An empty read throws away any partial packet held so far.
					if ( lo_receive.ih_buffer == null || lo_receive.ih_buffer.length == 0 ) {

						if ( lh_received.length > 0 ) {
							final byte[] lh_tmp_received = lh_received;
							lh_received = new byte[0];
							throw new VBIInterfaceUnderflowException("Ignorados "+lh_tmp_received.length+" bytes após aguardar "+ln_timeout+" segundos por novos bytes: "+VeSUtil.ByteToHexa(lh_tmp_received));
						} else {
							throw new VBIInterfaceUnderflowException("Nenhum byte recebido");
						}

					}

					lh_received = (byte[]) VeSUtil.ArrayConcatenate(lh_received, lo_receive.ih_buffer);

					// Extracts every complete packet; an incomplete tail throws underflow, which
					// is only logged, and the bytes stay in lh_received for the next read.
					while ( lh_received.length > 0 ) {

						// Type and target wrapper come from the first byte alone.
						final TYPE lo_type = TypeSearch(lh_received);
						final VSPagueClientComm lo_client_comm = CommSearch(lo_type, lo_comm);

						final int ln_pointer = PointSearch(lh_received);

						if ( ln_pointer == -1 ) {
							throw new VBIInterfaceUnderflowException("Buffer incompleto. Lendo mais dados ("+lh_received.length+")");
						}

						// Example: [0x06, 0x16, ...] gives pointer 1, so [0x06] is delivered and
						// [0x16, ...] stays for the next pass.
						final byte[] lh_received_notify = (byte[]) VeSUtil.ArrayTruncate(lh_received, 0, ln_pointer);
						lh_received = (byte[]) VeSUtil.ArrayTruncate(lh_received, ln_pointer, lh_received.length);

						final VeSCommReceive lo_receive_notify = new VeSCommReceive(lo_receive.io_connection, lo_receive.id_timestamp, lh_received_notify);

						// Without a wrapper for the packet the bytes are only logged and dropped.
						if ( lo_client_comm != null ) {
							lo_client_comm.io_lbq_received.put(lo_receive_notify);
						} else if ( lo_receive_notify.ih_buffer.length > 0 ) {
							Log("Buffer descartado: " + VeSUtil.ByteToHexa(lh_received_notify));
						}

						if ( lh_received.length > 0 ) {
							Log("R SOBROU: " + VeSUtil.ByteToHexa(lh_received));
						}

					}

				} catch ( VBIInterfaceUnderflowException ex ) {
					LOGGER.error(VeSException.MessageGet(ex));
				}

			}

		} catch ( VeSCommException ex ) {
		} catch ( InterruptedException ex ) {
		}

	}

	/**
	 * Bytes 0x04, 0x06, 0x15, 0x16 and 0x18 in first position mean PIN_PAD and any other byte
	 * means the driver side; the array must not be empty, which the caller's loop guarantees.
	 */
	private final TYPE TypeSearch(byte[] ah_receive) throws VeSCommException {

		TYPE lo_type = null;

		if ( ah_receive[0] == 0x04 || ah_receive[0] == 0x06 || ah_receive[0] == 0x15 || ah_receive[0] == 0x16 || ah_receive[0] == 0x18 ) {
			lo_type = TYPE.PIN_PAD;
		} else {
			lo_type = TYPE.VSPAGUE_CLIENT_DRIVER;
		}

		if ( lo_type == null ) {
			throw new VeSCommException("Pacote não identificado ("+ah_receive[0]+")");
		}

		return lo_type;

	}

	protected abstract int PointerSearch(byte[] ah_receive) throws VBIInterfaceUnderflowException;

	/**
	 * Returns the length of the first complete packet, or -1 while more bytes are needed.
	 */
	private final int PointSearch(byte[] ah_receive) throws VeSCommException {

		int ln_pointer = -1;

		if ( ah_receive[0] == 0x16 ) { // TIPO ET1

			// Example: [0x16, a, b, 0x17, c, d, e] has 0x17 at 3, so the packet is 6 bytes and e
			// remains; [0x16, a, 0x17, b] needs 5 bytes and gives -1.
			final int ln_founded_etb = VeSUtil.IndexOf(ah_receive, new byte[] { 0x17 }, 0);

			if ( ln_founded_etb >= 0 && (ln_founded_etb + 3) <= ah_receive.length ) {
				ln_pointer = ln_founded_etb + 3;
			}

		} else if ( ah_receive[0] == 0x04 || ah_receive[0] == 0x06 || ah_receive[0] == 0x15 || ah_receive[0] == 0x18 ) { // TIPO INTERNO DO PINPAD

			ln_pointer = 1;

		} else {

			// A 16-byte run of CR, LF and tab ends a driver-side packet; the packet includes it.
			final byte[] lh_sequence_final = "\r\n\t\t\r\n\t\t\t\r\n\t\t\r\n\t".getBytes();

			final int ln_founded_sequence_final = VeSUtil.IndexOf(ah_receive, lh_sequence_final, 0);

			if ( ln_founded_sequence_final >= 0 ) {
				ln_pointer = ln_founded_sequence_final + lh_sequence_final.length;
			}

		}

		return ln_pointer;

	}

	/**
	 * Returns null when there is no link or no entry for it; a lone wrapper gets every packet
	 * whatever its type, otherwise the first wrapper of the matching type is used.
	 */
	private final VSPagueClientComm CommSearch(TYPE ao_type, VeSComm ao_comm) {

		VSPagueClientComm lo_client_comm = null;

		if ( ao_comm == null ) {
			LOGGER.warn("Sem comunicação para analisar VSPagueClientComm.");
			return null;
		}

		final ArrayList<VSPagueClientComm> lo_arl = SHAREDS.get(ao_comm);

		if ( lo_arl == null ) {
			LOGGER.warn("Nenhum COM encontrada na configuração informada.");
			return null;
		}

		if ( lo_arl.size() == 1 ) {
			lo_client_comm = lo_arl.get(0);
		} else {

			for ( int ln_1 = 0 ; lo_client_comm == null && ln_1 < lo_arl.size() ; ln_1++ ) {
				if ( ao_type == lo_arl.get(ln_1).ie_type ) {
					lo_client_comm = lo_arl.get(ln_1);
				}
			}

		}

		return lo_client_comm;

	}

	@Override
	public final void Send(byte[] ah_buffer) throws VBICommDisconnectedException, VeSCommNotConnectedException {

		this.ConnectionCheck();

		Log("S  " + this + "->" + VeSUtil.ByteToHexa(ah_buffer));

		// Writes straight to the shared link.
		this.io_comm.Send(ah_buffer);

	}

	@Override
	public final void SendWithClearReceived(byte[] ah_buffer) throws VBICommDisconnectedException, VeSCommNotConnectedException {

		this.ConnectionCheck();

		// Clears only this wrapper's queue, not the other side's.
		this.io_lbq_received.clear();

		Log("SC " + this + "->" + VeSUtil.ByteToHexa(ah_buffer));

		this.io_comm.SendWithClearReceived(ah_buffer);

	}

	@Override
	public final boolean equals(Object ao_object) {

		if ( this == ao_object ) {
			return true;
		} else {
			return false;
		}

	}

	@Override
	public final String toString() {
		// Example: "<link>[[PIN_PAD]<Object.toString>" while connected, "[PIN_PAD]..." after
		// disconnect.
		return (this.io_comm != null ? this.io_comm + "[" : "") + "[" + this.ie_type + "]" + super.toString();
	}

	protected void Log(String as_log) {

		try {
			// Logs only when the local host address does not start with "10.6."; any failure,
			// including the address lookup, silently skips the line.
			if ( ! InetAddress.getLocalHost().getHostAddress().startsWith("10.6.") ) {
				LOGGER.info(as_log);
			}
		} catch ( Throwable thb ) {	}

	}

	public final boolean Shared() {

		// Call only while connected: ConcurrentHashMap throws NullPointerException for a null key,
		// and a missing entry also throws.
		if ( SHAREDS.get(this.io_comm).size() > 1 ) {
			return true;
		} else {
			return false;
		}

	}

}
