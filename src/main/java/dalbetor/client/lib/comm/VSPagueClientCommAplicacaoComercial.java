/*
 * Commercial-application side of the shared link: it registers as VSPAGUE_CLIENT_DRIVER, ends its
 * packets at the 16-byte CR/LF/tab terminator, and writes no traffic log.
 */
package dalbetor.client.lib.comm;

import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VeSCommConfiguration;
import lib.xml.VBIXmlException;

public class VSPagueClientCommAplicacaoComercial extends VSPagueClientComm {

	/**
	 * Builds from configuration; Connect(script) must be called afterwards.
	 */
	public VSPagueClientCommAplicacaoComercial(String identifier, VeSCommConfiguration ao_configuration) throws VBIXmlException {
		this(identifier, TYPE.VSPAGUE_CLIENT_DRIVER, ao_configuration);
	}
	
	/**
	 * Attaches immediately to an existing link, possibly shared with a pinpad wrapper.
	 */
	public VSPagueClientCommAplicacaoComercial(String identifier, VeSComm ao_comm) throws VeSCommException {
		super(identifier, TYPE.VSPAGUE_CLIENT_DRIVER, ao_comm);
	}

	private VSPagueClientCommAplicacaoComercial(String identifier, TYPE ao_type, VeSCommConfiguration ao_configuration) throws VBIXmlException {
		super(identifier, ao_type, ao_configuration);
	}
	
	@Override
	protected final int PointerSearch(byte[] ah_receive) {
		
		int ln_pointer = -1;

		final byte[] lh_sequence_final = "\r\n\t\t\r\n\t\t\t\r\n\t\t\r\n\t".getBytes();

		final int ln_founded_sequence_final = VeSUtil.IndexOf(ah_receive, lh_sequence_final, 0);

		if ( ln_founded_sequence_final >= 0 ) {
			ln_pointer = ln_founded_sequence_final + lh_sequence_final.length;
		}
		
		return ln_pointer;

	}
	
	@Override
	protected final void Log(String as_log) {
		// Não registrar LOG da comunicação com a aplicação comercial.
	}

}
