package dalbetor.exception;

import dalbetor.common.type.DalbeTorMessageOld;

/**
 * Erro do lado do V$PagueClient. Códigos testados pelos chamadores:
 * 30001 tempo excedido na resposta do servidor, 30002 terminal não ativo / configuração inválida,
 * 30004 falha na comunicação com o servidor, 30006 problema de conexão no envio.
 */
public class DalbeTorClientException extends DalbeTorException
{
	private static final long serialVersionUID = 1L;

	public DalbeTorClientException( String as_message )
	{
		super( as_message );
	}

	public DalbeTorClientException( Throwable ao_throwable )
	{
		super( ao_throwable );
	}

	/** Mensagem do catálogo; o código é o número da mensagem. */
	public DalbeTorClientException( DalbeTorMessageOld ao_message )
	{
		// The code is the catalog number, and the text has every marker empty. Example: message 15
		// gives code 15.
		this( ao_message.toString(), ao_message.CodeGet() );
	}

	public DalbeTorClientException( String as_message, int an_code )
	{
		super( as_message, null, an_code );
	}

	public DalbeTorClientException( String as_message, Throwable ao_throwable )
	{
		// Without an explicit code, in_code is 0.
		super( as_message, ao_throwable, 0 );
	}

	public DalbeTorClientException( String as_message, Throwable ao_throwable, int an_code )
	{
		super( as_message, ao_throwable, an_code );
	}
}
