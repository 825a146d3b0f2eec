/*
 * Eleven-column numeric field for the private-label item number, copied into in_item on the
 * current transaction. It is visible when collected and the client VISIBLE switch is on. A
 * collected but hidden field is given a null value and passes focus on.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoTransacaoPrivateLabelNumeroItem
		extends DalbeTorCampoBaseNumericoGenerico
{
	public DalbeTorCampoTransacaoPrivateLabelNumeroItem()
	{
		super(90, 11, "N\u00famero do \u00cdtem");
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		super.DadoGravar();
	}

	@Override
	protected void DadoSet(VeSInteger id_value)
	{
		// Copied through longValue, whereas the sibling fields copy through intValue; null clears
		// the stored item.
		io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_item = id_value != null ? new VeSInteger(
				id_value.longValue())
				: null;
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		boolean lb_coletar;

		lb_coletar = isCollect();
		if (DalbeTorClient.VISIBLE)
		{
			setVisible(lb_coletar);
		} else
		{
			setVisible(false);
		}
		// No limits are loaded and the base pre-check is not called, unlike the cycles, parcels
		// and plan fields.
		if (lb_coletar)
		{

			if (!isVisible())
			{
				DadoColetar(null, null);
				transferFocus();
			}
		}
	}

	@Override
	protected VeSInteger FixedValueGet()
	{
		return ParametersGet().TransacaoCartaoGet().in_item;
	}

	@Override
	public boolean isCollect()
	{
		return io_transaction_manager.io_datastore.PrivateLabelNumeroItemColetaVerificar();
	}

}
