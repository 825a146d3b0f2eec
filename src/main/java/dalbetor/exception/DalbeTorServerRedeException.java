package dalbetor.exception;

/**
 * Erro na comunicação do V$PagueServer com a rede (adquirente), devolvido junto com a transação.
 * Código testado: 20306.
 */
public class DalbeTorServerRedeException extends DalbeTorServerException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Extends the server error, so a handler catching DalbeTorServerException also catches these
	 * network failures.
	 */
	public DalbeTorServerRedeException( String as_message, int an_code )
	{
		super( as_message, an_code );
	}
}
