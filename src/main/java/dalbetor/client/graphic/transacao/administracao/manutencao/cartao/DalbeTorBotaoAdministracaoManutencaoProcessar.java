/*
 * Card-maintenance process button. It acts as the card-processing button it extends, except that
 * it starts disabled until other code enables it.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.cartao;

import dalbetor.client.graphic.transacao.cartao.DalbeTorBotaoCartaoProcessar;

public final class DalbeTorBotaoAdministracaoManutencaoProcessar extends DalbeTorBotaoCartaoProcessar
{
	public DalbeTorBotaoAdministracaoManutencaoProcessar()
	{
		super();

		setEnabled(false);
	} // end constructor DalbeTorBotaoAdministracaoManutencaoProcessar.
} // end class DalbeTorBotaoAdministracaoManutencaoProcessar.
