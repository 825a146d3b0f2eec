/*
 * Handles a transaction's post-dated date as a date field. PreConsistenciaFazer decides whether
 * the date is collected, sets the allowed range from the datastore and, when the field is hidden,
 * collects the date without the user. DadoConsistir then checks the date and swaps in
 * network-specific messages. DadoSet writes the result to the transaction's id_pre_datado.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoTransacaoPredatadoData extends DalbeTorCampoBaseDataGenerico
{
	public final static String NAME_CANCEL_DEFAULT = "DATA PRE DATADO";
	/**
	 * The default constructor passes the label "Bom para " and 90. The other passes the caller's
	 * label and 70. Both parse two-digit years.
	 */
	public DalbeTorCampoTransacaoPredatadoData()
	{
		super(90, "dd/MM/yy", "Bom para ");
	}

	public DalbeTorCampoTransacaoPredatadoData(String as_label)
	{
		super(70, "dd/MM/yy", as_label);
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		final boolean lb_coletar = isCollect();

		if (DalbeTorClient.VISIBLE)
			setVisible(lb_coletar);

		else
			setVisible(false);

		if (lb_coletar)
		{
			DataMinimaSet(io_transaction_manager.io_datastore.TransacaoPredatadoDataMinimaGet());
			DataMaximaSet(io_transaction_manager.io_datastore.TransacaoPredatadoDataMaximaGet());

			final VBIDatetime ld_data_minima = DataMinimaGet();
			final VBIDatetime ld_data_maxima = DataMaximaGet();

			// If the datastore gives a maximum before the minimum, the maximum is raised to the
			// minimum, so the range holds one day instead of none. Example: a minimum on the 10th
			// and a maximum on the 8th leave only the 10th.
			if (ld_data_maxima != null && ld_data_minima != null)
			{
				if (ld_data_maxima.Before(ld_data_minima))
					DataMaximaSet(ld_data_minima);
			}

			// A hidden field with no fixed parameter date is collected automatically with a
			// four-digit-year pattern, and focus moves on.
			if (!isVisible() && FixedValueGet() == null)
			{
				//Gravar a data do campo
				DadoColetar(null, "dd/MM/yyyy");
				transferFocus();
			}
			super.PreConsistenciaFazer();
		}
	}

	@Override
	protected VBIDatetime FixedValueGet()
	{
		VBIDatetime ld_data = ParametersGet().id_pre_datado;
		return ld_data;
	}

	/**
	 * Consiste a data do pre datado; na rede Cielo a data deve ser informada.
	 *
	 * @throws DalbeTorProcessamentoException
	 * @throws DalbeTorNoFocusChangeSign
	 */

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		try
		{

			VBIDatetime ld_digitado =  getDate();
			// On Cielo, an empty date outside batch processing raises NoFocusChangeSign, which
			// keeps focus on the field. In a batch, the processing window is aborted and the base
			// check still runs.
			if (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.io_datastore.RedeNomeCapturar()))
			{
				// Para cada transacao, sempre deve coletar a data do pre datado
				if (ld_digitado == null)
				{
					if (!DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR.equals(ParametersGet().is_tipo))
					{
						throw new DalbeTorNoFocusChangeSign();
					}
					else
						io_transaction_manager.io_wn_processar.AbortAndClose();  // Fechar lote automatico (REDE CIELO)
				}
			}
			super.DadoConsistir();
		}
		catch (final DalbeTorProcessamentoException ao_e)
		{
			DalbeTorProcessamentoException ae_e = ao_e;

			// Base codes get field-specific texts, with the original kept as cause. 30101 becomes
			// message 78, and 30102 becomes message 75 with the field name. Other codes pass
			// through unchanged.
			switch (ao_e.in_code)
			{
				case 30101:
					ae_e = new DalbeTorProcessamentoException(
						io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
							DalbeTorMessageOld.MessageGet(78),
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
		catch (DalbeTorNoFocusChangeSign e)
		{
			// The batch rule also covers a NoFocusChangeSign from the base check. Outside a batch
			// a new one is thrown; in a batch the window is aborted and the sign is dropped.
			if (!DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR.equals(ParametersGet().is_tipo))
			{
				throw new DalbeTorNoFocusChangeSign();
			}
			else
				io_transaction_manager.io_wn_processar.AbortAndClose();  // Fechar lote automatico (REDE CIELO)
		}
	}

	@Override
	protected void DadoSet(final VBIDatetime ao_pre_datado)
	{
		io_transaction_manager.TransactionGet().id_pre_datado = ao_pre_datado;
	}

	@Override
	public boolean isCollect()
	{
		// Starts false, so a failing configuration lookup means the date is not collected.
		boolean ib_collect = false;
		try
		{
			ib_collect = io_transaction_manager.io_datastore.TransacaoPredatadoDataColetaVerificar();
		}
		catch (final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
		{
			e.printStackTrace();
		}

		return ib_collect;
	}
}
