/*
 * Pinpad side of the shared link: it registers as PIN_PAD, frames single control bytes and
 * 0x16...0x17 packets, and on disconnect queues one 0x15 byte before detaching.
 */
package dalbetor.client.lib.comm;

import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VeSCommConfiguration;
import lib.type.VBIDatetime;
import lib.xml.VBIXmlException;

public class VSPagueClientCommPinpad extends VSPagueClientComm {

	/**
	 * Builds from configuration; Connect(script) must be called afterwards.
	 */
	public VSPagueClientCommPinpad(String identifier, VeSCommConfiguration ao_configuration) throws VBIXmlException {
		this(identifier, TYPE.PIN_PAD, ao_configuration);
	}
	
	private VSPagueClientCommPinpad(String identifier, TYPE ae_type, VeSCommConfiguration ao_configuration) throws VBIXmlException {
		super(identifier, ae_type, ao_configuration);
	}
	
	/**
	 * Attaches immediately to an existing link, joining a driver wrapper at index 0 of the shared
	 * list.
	 */
	public VSPagueClientCommPinpad(String identifier, VeSComm ao_comm) throws VeSCommException {
		super(identifier, TYPE.PIN_PAD, ao_comm);
	}
	
	@Override
	protected final int PointerSearch(byte[] ah_receive) {
		
		int ln_pointer = -1;

		if ( ah_receive[0] == 0x16 ) { // TIPO ET1

			final int ln_founded_etb = VeSUtil.IndexOf(ah_receive, new byte[] { 0x17 }, 0);

			if ( ln_founded_etb >= 0 && (ln_founded_etb + 3) <= ah_receive.length ) {
				ln_pointer = ln_founded_etb + 3;
			}

		} else if ( ah_receive[0] == 0x04 || ah_receive[0] == 0x06 || ah_receive[0] == 0x15 || ah_receive[0] == 0x18 ) { // TIPO INTERNO DO PINPAD

			ln_pointer = 1;

		}

		return ln_pointer;
		
	}

	@Override
	public void DisconnectAll() {

		// Queued before the base disconnect so that a thread already blocked in Receive(timeout)
		// wakes with this byte instead of waiting out its timeout.
		final VeSCommReceive lo_receive = new VeSCommReceive(null, new VBIDatetime(), new byte[] {0x15});

		this.io_lbq_received.add(lo_receive);

		super.DisconnectAll();

	}
	
}
