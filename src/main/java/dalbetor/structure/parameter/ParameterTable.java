package dalbetor.structure.parameter;

import java.util.HashMap;

/**
 * Tabela de parâmetros nome -> valor que vem na configuração do terminal
 * (ex.: "pinpad.abortar-transacao-apos-erro" = "S"/"N").
 */
public class ParameterTable extends HashMap<String, String>
{
	/**
	 * Fixed so serialized tables stay compatible when the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
}
