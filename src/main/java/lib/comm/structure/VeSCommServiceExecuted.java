package lib.comm.structure;

import java.io.Serializable;

/**
 * Resposta do servidor a um serviço: o resultado ou a exceção da execução.
 */
public class VeSCommServiceExecuted implements Serializable
{
	private static final long serialVersionUID = 2298736051794172683L;

	/** Identificação de quem pediu. */
	public final String[] is_identifier;

	public final VeSCommService io_service;

	/**
	 * Typed Serializable so that the whole response can be serialised.
	 */
	public final Serializable io_executed;

	/** Falha da execução (null = sucesso). */
	public final Exception io_exception;

	public VeSCommServiceExecuted( String[] as_identifier, VeSCommService ao_service, Serializable ao_executed, Exception ao_exception )
	{
		// The identifier array is stored, not copied, so the caller's changes show through.
		is_identifier = as_identifier;
		io_service = ao_service;
		io_executed = ao_executed;
		io_exception = ao_exception;
	}

	/** A mesma resposta com outra exceção (falha na entrega). */
	public VeSCommServiceExecuted( VeSCommServiceExecuted ao_executed, Exception ao_exception )
	{
		// Keeps identifier, service and result and replaces only the exception, so the result is
		// still carried after a delivery failure.
		this( ao_executed.is_identifier, ao_executed.io_service, ao_executed.io_executed, ao_exception );
	}
}
