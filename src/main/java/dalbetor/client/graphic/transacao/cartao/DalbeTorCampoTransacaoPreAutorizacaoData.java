/*
 * Date field for the pre-authorization date. The chosen date is stored in id_transacao_original on
 * the current transaction and logged, and the fixed value comes from the parameters' transaction.
 * The field is shown only when the datastore collects this date. Both range limits are rebuilt on
 * every call from a new VBIDatetime rather than stored, and both limit setters reject changes by
 * throwing.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.type.VBIDatetime;
import lib.type.VBIPeriod;

import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public final class DalbeTorCampoTransacaoPreAutorizacaoData extends
		DalbeTorCampoBaseDataGenerico
{
	public static final int WIDTH_DEFAULT = 80;
	public static final String FORMATO_DEFAULT = "dd/MM/yyyy";
	public static final String NAME_DEFAULT = "Data da Pr\u00e9-autoriza\u00e7\u00e3o";

	public DalbeTorCampoTransacaoPreAutorizacaoData()
	{
		// The text passed on to the base constructor is null here.
		this(null);
	}

	public DalbeTorCampoTransacaoPreAutorizacaoData(String as_texto)
	{
		super(WIDTH_DEFAULT, as_texto, FORMATO_DEFAULT, NAME_DEFAULT);
	}

	@Override
	protected void DadoSet(VBIDatetime ad_data)
	{
		// Null is stored as well; only the log line is skipped for it.
		io_transaction_manager.TransactionGet().id_transacao_original = ad_data;
		if (io_transaction_manager.TransactionGet().id_transacao_original != null)
		{
			// Logs the raw in_datetime value, the default string form and the dd/MM/yyyy form of
			// the stored date.
			LOGGER.info("DalbeTorCampoTransacaoPreAutorizacaoData->id_transacao_original: " +
							io_transaction_manager.TransactionGet().id_transacao_original.in_datetime + "-" +
							io_transaction_manager.TransactionGet().id_transacao_original + "-" +
							io_transaction_manager.TransactionGet().id_transacao_original.toString("dd/MM/yyyy"));
		}
	}

	@Override
	public void PreConsistenciaFazer()
			throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Only visibility is updated; the base pre-check is not called.
		setVisible(io_transaction_manager.io_datastore.TransacaoPreAutorizacaoDataColetaVerificar());
	}

	@Override
	public VBIDatetime DataMaximaGet()
	{
		// The upper limit is rebuilt on each call, so there is no stored limit for DataMaximaSet
		// to change.
		return new VBIDatetime();
	}

	@Override
	public void DataMaximaSet(VBIDatetime ad_novo_limite)
	{
		// Limits are fixed by the getters, so any attempt to set one throws IllegalStateException
		// naming this class.
		throw new IllegalStateException(this.getClass()
				+ ".DataMaximaSet(Date) - M\u00e9todo desabilitado");
	}

	@Override
	public VBIDatetime DataMinimaGet()
	{
		// The lower limit is a new VBIDatetime shifted by a VBIPeriod whose third component is
		// -30, recomputed on each call.
		return new VBIDatetime().Add(new VBIPeriod(0L, 0L, -30L, 0L, 0L, 0L, 0L));
	}

	@Override
	public void DataMinimaSet(VBIDatetime ad_novo_limite)
	{
		throw new IllegalStateException(this.getClass()
				+ ".DataMinimaSet(Date) - M\u00e9todo desabilitado");
	}

	@Override
	protected VBIDatetime FixedValueGet()
	{
		return ParametersGet().id_transacao_original;
	}

	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;
		try
		{
			// A lookup exception prints its trace and the field counts as not collected.
			ib_collect = io_transaction_manager.io_datastore.TransacaoPreAutorizacaoDataColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
		{
			e.printStackTrace();
		}
		return ib_collect;
	}
}
