/*
 * Process button for network-maintenance administration transactions. Key injection goes through
 * the transaction manager's own send, and its result is worked out here; every other product uses
 * the base send. After a reply, an approved statistics transaction resets the pinpad's statistical
 * totals and records the statistics.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.rede;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.structure.DalbeTorPinpadStatistical;

public final class DalbeTorBotaoAdministracaoProcessar extends DalbeTorBotaoBaseProcessarGenerico
{

	public DalbeTorBotaoAdministracaoProcessar()
	{
		super();

		// Enabled only when the client runs with a display.
		setEnabled(DalbeTorClient.VISIBLE);
	} // end constructor DalbeTorBotaoAdministracaoProcessar.

	@Override
	protected final void TransactionReceivedVerify() throws Exception
	{
		// Totals are reset to a new empty DalbeTorPinpadStatistical only after the statistics
		// transaction is approved, so a failed one keeps the totals.
		if
		(
		    DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains
		    (
		        io_transaction_manager.TransactionGet().is_resposta
		    ) && DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_ESTATISTICA.equals
		    (
		        io_transaction_manager.TransactionGet().is_transacao_produto
		    )
	    )
		{
			io_transaction_manager.io_client.PinpadGet().
			    StatisticalDataTotalSet(new DalbeTorPinpadStatistical());
			io_transaction_manager.io_client.TransactionStatisticRecorder();
		} // end if
	} // end method TransactionReceivedVerify.

	@Override
	protected final void TransactionToServerSendAndReceive() throws Exception
	{
		// Set before either branch so that the wait flag is on for key injection too.
		ib_transaction_wait = true;

		if
		(
			DalbeTorClientUtil.TRANSACAO_PRODUTO_ADMINISTRACAO_INJECAO_CHAVE.equals
			(
				io_transaction_manager.TransactionGet().is_transacao_produto
			)
		)
		{
			io_transaction_manager.TransacaoInjecaoChaveEnviar();
			// O resultado da injeção, como o envio da base o apresenta.
			ib_transacao_aprovada = io_transaction_manager.TransactionGet().io_problem == null && DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(io_transaction_manager.TransactionGet().is_resposta);
			// An approved transaction with no screen text gets message 87; otherwise the existing
			// text stays, even if it is null.
			io_transaction_manager.TransactionGet().is_resposta_video = ib_transacao_aprovada && io_transaction_manager.TransactionGet().is_resposta_video == null ? DalbeTorMessageOld.MessageGet(87).toString() : io_transaction_manager.TransactionGet().is_resposta_video;
		} // end if
		else
			super.TransactionToServerSendAndReceive();
	} // end method TransactionToServerSendAndReceive.

	@Override
	public final boolean isCollect()
	{
		// Always collected, whatever the datastore says.
		return true;
	} // end method isCollect.
} // end class DalbeTorBotaoAdministracaoProcessar.
