/*
 * Handles the due date of a transaction's first installment as a date field. PreConsistenciaFazer
 * decides whether the date is collected, sets the date range and collects automatically when the
 * field is hidden. DadoConsistir checks the text and, only when it passes, filters the datastore's
 * installment data by that date. DadoSet stores the date on the transaction as a one-element
 * array.
 */
package dalbetor.client.graphic.transacao;

import lib.VBIMain;
import lib.type.VBIDatetime;
import lib.type.VeSString;

import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoTransacaoPrimeiraParcelaData extends DalbeTorCampoBaseDataGenerico
{
	public DalbeTorCampoTransacaoPrimeiraParcelaData()
	{
		super(80, null, "dd/MM/yyyy", "1ª Parcela");
	}

	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		final boolean lb_coletar = isCollect();

		if (DalbeTorClient.VISIBLE)
			setVisible(lb_coletar);

		else
			setVisible(false);

		if (lb_coletar)
		{
			DataMinimaSet(io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaDataMinimaGet());
			DataMaximaSet(io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaDataMaximaGet());

			// A hidden field with no fixed parameter date is collected under the key
			// "transacao_parcela_vencimento", and focus moves on. Unlike the post-dated field, the
			// range is used as the datastore gives it.
			if ((!isVisible()) && FixedValueGet() == null)
			{

				DadoColetar("transacao_parcela_vencimento", "dd/MM/yyyy");
				transferFocus();
			}

			super.PreConsistenciaFazer();
		}
	}

	@Override
	protected final void DadoSet(final VBIDatetime ad_dado)
	{
		// A null date clears the array. The log shows the raw in_datetime, the default text and
		// the dd/MM/yyyy form.
		io_transaction_manager.TransactionGet().id_parcela_vencimento = ad_dado != null ? new VBIDatetime[] { ad_dado } : null;

		if (io_transaction_manager.TransactionGet().id_parcela_vencimento != null)
			LOGGER.info("DalbeTorCampoTransacaoPrimeiraParcelaData->id_parcela_vencimento: " + io_transaction_manager.TransactionGet().id_parcela_vencimento[0].in_datetime +
				"-" + io_transaction_manager.TransactionGet().id_parcela_vencimento[0] + "-" + io_transaction_manager.TransactionGet().id_parcela_vencimento[0].toString("dd/MM/yyyy"));
	}

	@Override
	protected final VBIDatetime FixedValueGet()
	{
		// Only the first element of the parameter array is used as the fixed date.
		return ParametersGet().id_parcela_vencimento != null ? ParametersGet().id_parcela_vencimento[0] : null;
	}

	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		try
		{
			// Text of four characters after trimming that gives no date is replaced by today's
			// date before the base check runs.
			if (VeSString.Trim(getText()).length() == 4 && getDate() == null)
				setText((new VBIDatetime()).toString("dd/MM/yyyy"));

			super.DadoConsistir();
		}
		catch (final DalbeTorProcessamentoException ao_e)
		{
			DalbeTorProcessamentoException ae_e = ao_e;

			// 30101 becomes message 74 with the field name, the entered date and today's date.
			// 30102 becomes message 75 with the field name. The original exception is kept as
			// cause.
			switch (ae_e.in_code)
			{
				case 30101:
					ae_e = new DalbeTorProcessamentoException(
						io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
							DalbeTorMessageOld.MessageGet(74),
							new Object[] { getName(), getDate().toString("dd/MM/yyyy"), (new VBIDatetime()).toString("dd/MM/yyyy") },
							false),
						ao_e);
					break;

				case 30102:
					ae_e = new DalbeTorProcessamentoException(
						io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
							DalbeTorMessageOld.MessageGet(75),
							new Object[] { getName() },
							false),
						ao_e);
					break;
			}

			throw ae_e;
		}

		// Reached only after the base check returns without error, so a rejected date never
		// filters the datastore.
		io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaFiltrar(getDate());
	}

	@Override
	public final boolean isCollect()
	{
		// Starts false, so a failing configuration lookup leaves the date uncollected.
		boolean ib_collect = false;

		try
		{
			// Parcele+ nao coleta a data da primeira parcela
			ib_collect = !VBIMain.ApplicationNameGet().equals(io_transaction_manager.TransactionGet().is_automacao_nome) &&
				io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaColetaVerificar() &&
				!io_transaction_manager.io_datastore.TransacaoGet().is_transacao_produto.contains(DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_PARCELE_MAIS);
		}
		catch (final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ao_e)
		{
			ao_e.printStackTrace();
		}

		return ib_collect;
	}
}
