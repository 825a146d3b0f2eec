/*
 * Card-maintenance window. It passes the card number, product list, CPF, birth date, new password
 * and process button to the card-processing window. It also makes sure both the live transaction
 * and the parameters carry a card part before the base initialisation runs.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoCPF;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoNumero;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorWindowAdministracaoCartaoManutencao extends DalbeTorWindowTransacaoCartaoProcessar
{
	public DalbeTorWindowAdministracaoCartaoManutencao
	(
		DalbeTorClientTransactionManager ao_transaction_manager, DalbeTorTransacao ao_parameters
	)
	{
		super
		(
			"Manutenção de Cartões", new DalbeTorTransacaoComponenteManipular[]
	        {
		        new DalbeTorCampoCartaoNumero(), new DalbeTorListaTransacaoProduto(),
		        new DalbeTorCampoTransacaoCPF(), new DalbeTorCampoAdministracaoDataNascimento(),
		        new DalbeTorCampoAdministracaoNovaSenha(), new DalbeTorBotaoAdministracaoManutencaoProcessar()
	        }, ao_transaction_manager, ao_parameters
		);

		// Without a display, the window registers itself as io_wn_processar, whose components the
		// password field clears on failure.
		if (!DalbeTorClient.VISIBLE)
			io_transaction_manager.io_wn_processar = this;
	} // end constructor DalbeTorWindowAdministracaoCartaoManutencao.

	@Override
	protected void Inicializar(DalbeTorTransacaoComponenteManipular[]  ao_lista_componentes) throws IllegalStateException
	{
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

		// A missing transaction is tolerated; only an existing transaction that lacks a card part
		// gets one.
		if (lo_transaction != null && lo_transaction.TransacaoCartaoGet() == null)
			lo_transaction.TransacaoCartaoInstanciar();

		if (io_parameters.TransacaoCartaoGet() == null)
			io_parameters.TransacaoCartaoInstanciar();

		// Runs last so that the base setup finds both card parts already in place.
		super.Inicializar(ao_lista_componentes);
	} // end method Inicializar.
} // end class DalbeTorWindowAdministracaoCartaoManutencao.
