package dalbetor.client.lib.comm;

import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VeSCommConfiguration;
import lib.xml.VBIXmlException;

/**
 * Estabelece protocolo de comunicação utilizado pelo AplicacaoComercial
 *
 */
public class VSPagueClientCommAplicacaoComercial extends VSPagueClientComm
{

	// =**================= CONSTRUTORES E FINALIZADORES =====================**=

	/**
	 * @param ao_configuration
	 * @throws VBIXmlException
	 */
	public VSPagueClientCommAplicacaoComercial ( VeSCommConfiguration ao_configuration ) throws VBIXmlException
		{
		// Both public constructors fix the type to VSPAGUE_CLIENT_DRIVER. Only the private
		// constructor accepts a type.
		this ( 	VSPagueClientComm.TYPE.VSPAGUE_CLIENT_DRIVER,
				ao_configuration ) ;
		}

	/**
	 * @param ao_comm
	 * @throws VeSCommException
	 */
	public VSPagueClientCommAplicacaoComercial ( VeSComm ao_comm ) throws VeSComm.VeSCommException
	{
		super ( 	VSPagueClientComm.TYPE.VSPAGUE_CLIENT_DRIVER,
					ao_comm ) ;
	}

	private VSPagueClientCommAplicacaoComercial ( 	VSPagueClientComm.TYPE ao_type,
											VeSCommConfiguration ao_configuration )
											throws VBIXmlException
	{
		super ( 	ao_type,
					ao_configuration ) ;
	}


	// =**===================== METODOS SOBRESCREVIDOS de lib.VeSCommAbstract ===========================**=

	/**
	 * Procura um protocolo completo no Buffer de recebimento
	 *
	 * @param ah_buffer Conteúdo do Buffer de recebimento
	 * @return Tamanho do protocolo completo no Buffer, -1 se não há protocolo completo.
	 */
	@Override
	protected final int PointerSearch ( final byte[] ah_buffer )
    {
		// Retorno
		int ln_pointer = -1 ;

		// Buffer de fim de protocolo
		final byte[] lh_sequence_final = "\r\n\t\t\r\n\t\t\t\r\n\t\t\r\n\t".getBytes() ;

		// Procurar o fim do protocolo
		final int ln_founded_sequence_final = VeSUtil.IndexOf ( ah_buffer, lh_sequence_final, 0 ) ;
		// Ponteiro encontrado ?
		if ( ln_founded_sequence_final >= 0 )
			{
			// Avançar ponteiro
			ln_pointer = ln_founded_sequence_final + lh_sequence_final.length ;
			}

    	// Only the first occurrence of the 16-byte terminator counts, and the returned length
    	// includes it. For example, a terminator found at index 10 gives 26, so a buffer holding
    	// two messages yields the length of the first one only.
    	return ln_pointer ;
    	}



	/**
	 * Log não utilizado por este protocolo
	 *
	 * @param as_log Identificação do LOG e mensagem do log
	 */
	@Override
	protected final void Log ( final String as_log )
	{
	}

	}
