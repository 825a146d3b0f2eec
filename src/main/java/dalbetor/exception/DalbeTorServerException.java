package dalbetor.exception;

/**
 * Erro devolvido pelo V$PagueServer junto com a transação (io_problem).
 * Códigos testados: 3 terminal precisa ser reativado, 13 transação não encontrada, 20019 terminal desativado.
 */
public class DalbeTorServerException extends DalbeTorException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The cause is always null; callers tell failures apart only by the code, e.g. 3, 13 or 20019.
	 */
	public DalbeTorServerException( String as_message, int an_code )
	{
		super( as_message, null, an_code );
	}
}
