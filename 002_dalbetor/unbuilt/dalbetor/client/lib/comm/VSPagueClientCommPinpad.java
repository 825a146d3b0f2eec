package dalbetor.client.lib.comm;

import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VeSCommConfiguration;
import lib.type.VBIDatetime;
import lib.xml.VBIXmlException;

/**
 * Estabelece protocolo de comunicação utilizado pelo PinPad
 *
 */
public class VSPagueClientCommPinpad extends VSPagueClientComm {

	// =**================= CONSTRUTORES E FINALIZADORES =====================**=

	/**
	 * @param ao_configuration
	 * @throws VBIXmlException
	 */
	public VSPagueClientCommPinpad ( final VeSCommConfiguration ao_configuration )
											throws VBIXmlException
	{
		// Public constructors always use PIN_PAD as the type.
		this(	VSPagueClientComm.TYPE.PIN_PAD,
				ao_configuration	) ;
	}

	private VSPagueClientCommPinpad ( 	final VSPagueClientComm.TYPE ae_type,
											final VeSCommConfiguration ao_configuration )
											throws VBIXmlException
	{
		super ( 	ae_type,
					ao_configuration ) ;
	}

	/**
	 * @param ao_comm
	 * @throws VeSCommException
	 */
	public VSPagueClientCommPinpad ( VeSComm ao_comm ) throws VeSComm.VeSCommException
	{
		super (	VSPagueClientComm.TYPE.PIN_PAD,
				ao_comm ) ;
	}

	// =**===================== METODOS SOBRESCREVIDOS de lib.VeSCommAbstract ===========================**=

	/**
	 * Procura um protocolo completo no Buffer de recebimento
	 *
	 * @param ah_buffer Conteúdo do Buffer de recebimento
	 *
	 * @return Tamanho do protocolo completo no Buffer, -1 se não há protocolo completo.
	 */
	@Override
	protected final int PointerSearch ( final byte[] ah_buffer )
    {
		// Retorno
		int ln_pointer = -1 ;

		// Procurar um protocolo longo
		if ( ah_buffer[0] == 0x16 )
			{
			// Localizar fim de mensagem longa
			final int ln_founded_etb = VeSUtil.IndexOf ( ah_buffer, new byte[] {0x17}, 0 ) ;
			// Fim da mensagem encontrada ? E seu check sum cabe no buffer ?
			if ( ln_founded_etb >= 0 && ln_founded_etb+3 <= ah_buffer.length )
				// Retornar o tamanho da mensagem
				ln_pointer = ln_founded_etb + 3 ;
			}
		// Procurar um protocolo curto
		else if ( ah_buffer[0] == 0x06 || ah_buffer[0] == 0x15
				|| ah_buffer[0] == 0x04 || ah_buffer[0] == 0x18 )
			// Retornar o próprio caracter
			ln_pointer = 1 ;

		// The buffer must hold at least one byte, since byte 0 is read without a check. A message
		// starting with 0x16 ends two bytes after the first 0x17, so 0x17 at index 8 gives 11, but
		// only once 11 bytes are present. 0x06, 0x15, 0x04 and 0x18 are complete by themselves.
		// Any other first byte gives -1.
		return ln_pointer ;
    }

	@Override
	public void DisconnectAll ( ) {

		// Inserir NAK na fila de recebimento
        final VeSComm.VeSCommReceive lo_receive = new VeSComm.VeSCommReceive (
        		null,
        		new VBIDatetime(),
        		new byte[] {0x15}
        	) ;
        // The 0x15 is queued before the parent disconnect runs. It is the same byte PointerSearch
        // accepts as a one-byte message.
        io_lbq_received.add ( lo_receive ) ;

		super.DisconnectAll ( ) ;

	}

}
