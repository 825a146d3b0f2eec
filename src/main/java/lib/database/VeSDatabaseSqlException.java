package lib.database;

import lib.type.VeSException;

/**
 * Falha de um comando SQL no banco de dados.
 */
public class VeSDatabaseSqlException extends VeSException
{
	/**
	 * Only the implicit no-argument constructor exists, so no message or cause can be passed here.
	 */
	private static final long serialVersionUID = 1L;
}
