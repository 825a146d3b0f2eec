/*
 * Two-digit numeric field for the private-label installment count, stored as a copied VeSInteger
 * in in_parcelas on the current transaction. Its pre-check hides it unless it is both collected
 * and the client VISIBLE switch is set. A collected but hidden field receives a null value and
 * yields focus, and the base pre-check then runs for every collected field.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.exception.DalbeTorProcessamentoException;

public class DalbeTorCampoTransacaoPrivateLabelNumeroParcelas extends
		DalbeTorCampoBaseNumericoGenerico
{
	public DalbeTorCampoTransacaoPrivateLabelNumeroParcelas()
	{
		super(20, 2, "N\u00famero de Parcelas");
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		super.DadoGravar();
	}

	@Override
	protected void DadoSet(VeSInteger an_dado)
	{
		// Copied through intValue; null input clears the stored count.
		io_transaction_manager.TransactionGet().TransacaoCartaoGet().in_parcelas = an_dado != null ? new VeSInteger(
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



		// Unlike the cycles and plan fields, no minimum or maximum is loaded before the base
		// pre-check.
		if (lb_coletar)
		{
			if (!isVisible())
			{
				DadoColetar(null, null);
				transferFocus();
			}
			super.PreConsistenciaFazer();
		}
	}

	@Override
	protected VeSInteger FixedValueGet()
	{
		// Both branches yield the stored installment count or null.
		return ParametersGet().TransacaoCartaoGet().in_parcelas != null ? ParametersGet().TransacaoCartaoGet().in_parcelas
				: null;
	}

	@Override
	public boolean isCollect()
	{
		return io_transaction_manager.io_datastore.PrivateLabelParcelasColetaVerificar();
	}
}
