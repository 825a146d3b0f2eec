/*
 * Numeric field for the private-label payment plan, stored as a copied VeSInteger in in_plano on
 * the current transaction. Its pre-check mirrors the cycles field: visibility comes from the
 * collect flag and the client VISIBLE switch, limits are loaded from the datastore, and null is
 * collected for hidden fields. After the base save, the trimmed text is sent to the datastore as a
 * plan filter.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.exception.DalbeTorProcessamentoException;

public class DalbeTorCampoTransacaoPrivateLabelPlano
		extends DalbeTorCampoBaseNumericoGenerico
{
	public DalbeTorCampoTransacaoPrivateLabelPlano()
	{
		super(18, 2, "Plano de Pagamento");
	}


	@Override
	protected void DadoSet(VeSInteger an_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_plano = an_dado != null ? new VeSInteger(
				an_dado.intValue())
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
		if (lb_coletar)
		{
			// The plan's minimum and maximum are applied only when the plan is collected, before
			// the hidden-field path.
			ValorMinimoSet(this.io_transaction_manager.io_datastore.PrivateLabelPlanoMinimoGet());

			ValorMaximoSet(this.io_transaction_manager.io_datastore.PrivateLabelPlanoMaximoGet());

			if (!isVisible())
			{
				// A hidden but collected plan gets a null value and passes focus on.
				DadoColetar(null, null);
				transferFocus();
			}
			super.PreConsistenciaFazer();
		}
	}

	@Override
	protected VeSInteger FixedValueGet()
	{
		return ParametersGet().TransacaoCartaoGet().in_plano != null ? ParametersGet().TransacaoCartaoGet().in_plano
				: null;
	}



	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		super.DadoGravar();

		// Runs only if the base save returns normally; the text is parsed with the cycles field's
		// MASK_DEFAULT, not this field's own getMask().
		this.io_transaction_manager.io_datastore.PrivateLabelPlanoFiltrar(new VeSInteger(getText().trim(), true,
				DalbeTorCampoTransacaoPrivateLabelCiclos.MASK_DEFAULT));
	}

	@Override
	public boolean isCollect()
	{
		return io_transaction_manager.io_datastore.PrivateLabelPlanoColetaVerificar();
	}
}
