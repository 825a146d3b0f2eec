package dalbetor.structure;

import java.io.Serializable;

/**
 * Extrato do moedeiro (porta-moedas eletrônico) do cartão lido pelo PIN-pad.
 * Nenhum PIN-pad suportado o fornece hoje (DalbeTorPinpad.MoedeiroExtratoGet devolve null).
 */
public class DalbeTorPinpadMoedeiroExtrato implements Serializable
{
	/**
	 * No fields, so a serialized instance carries no extract data.
	 */
	private static final long serialVersionUID = 8245517306928174790L;
}
