package dalbetor.exception;

import dalbetor.common.type.DalbeTorMessageOld;

/**
 * Erro de validação de um campo ou de um passo da transação: a mensagem para o operador e o código.
 * Códigos: 30101 abaixo do mínimo / caracteres insuficientes, 30102 acima do máximo,
 * 30103 valor fixo, 30104 acima do limite sem contato.
 */
public class DalbeTorProcessamentoException extends DalbeTorClientException
{
	/**
	 * Every constructor passes its arguments unchanged to DalbeTorClientException.
	 */
	private static final long serialVersionUID = 1L;

	public DalbeTorProcessamentoException( String as_message )
	{
		super( as_message );
	}

	public DalbeTorProcessamentoException( Throwable ao_throwable )
	{
		super( ao_throwable );
	}

	public DalbeTorProcessamentoException( DalbeTorMessageOld ao_message )
	{
		// The code becomes the catalog number, not one of the 301xx codes.
		super( ao_message );
	}

	public DalbeTorProcessamentoException( String as_message, int an_code )
	{
		super( as_message, an_code );
	}

	public DalbeTorProcessamentoException( String as_message, Throwable ao_throwable )
	{
		// Without an explicit code, in_code is 0.
		super( as_message, ao_throwable );
	}

	public DalbeTorProcessamentoException( String as_message, Throwable ao_throwable, int an_code )
	{
		super( as_message, ao_throwable, an_code );
	}
}
