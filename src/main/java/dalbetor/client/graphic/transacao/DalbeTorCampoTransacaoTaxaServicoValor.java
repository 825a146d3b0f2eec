package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;
import lib.type.VeSNumber;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
 * {@link dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico} implentation to service tax
 * 
 *          Component currently elaborated
 *          in order to implement speficities and particularities of the field itself
 *          such as input lenght, method overloading and others
 */
public final class DalbeTorCampoTransacaoTaxaServicoValor extends DalbeTorCampoBaseDinheiroGenerico
{
	/**
	 * defaut constructor
	 */
	public DalbeTorCampoTransacaoTaxaServicoValor()
	{
		this((VeSDecimal) null, null);
	}

	/**
	 * constructor with minimum and maximum limits
	 * 
	 * @param an_valor_minimo
	 *            minimun limit
	 * @param an_valor_maximo
	 *            maximum limit
	 */
	public DalbeTorCampoTransacaoTaxaServicoValor(final VeSDecimal an_valor_minimo, final VeSDecimal an_valor_maximo)
	{
		this(an_valor_minimo, an_valor_maximo, null);
	}

	/**
	 * constructor with minimin and maximum limits and field name
	 * 
	 * @param an_valor_minimo
	 *            minimun limit
	 * @param an_valor_maximo
	 *            maximum limit
	 * @param as_nome_campo
	 *            the field name
	 */
	public DalbeTorCampoTransacaoTaxaServicoValor(final VeSDecimal an_valor_minimo, final VeSDecimal an_valor_maximo, final String as_nome_campo)
	{
		super(an_valor_minimo, an_valor_maximo, as_nome_campo, "Taxa de Serviço");
	}

	/**
	 * constructor with field name
	 * 
	 * @param as_nome_campo
	 *            the field name
	 */
	public DalbeTorCampoTransacaoTaxaServicoValor(final String as_nome_campo)
	{
		this(null, null, as_nome_campo);
	}

	@Override
	protected void DadoSet(final VeSDecimal an_dado)
	{
		// Stored as given, zero included, unlike the boarding tax.
		io_transaction_manager.TransactionGet().in_taxa_servico = an_dado;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		try
		{
			//chama as verificacoes genericas para um campo monetario
			super.DadoConsistir();
		}
		catch (final DalbeTorProcessamentoException ex)
		{
			// For 30102, message 69 carries the typed text and the maximum as a percentage of the
			// sale value. Example: a maximum of 15,00 on a sale of 150,00 gives "10". Other codes
			// are rethrown unchanged.
			switch (ex.in_code)
			{
				case 30102:
					throw new DalbeTorProcessamentoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(69), new Object[] { getText(), VeSNumber.format(ValorMaximoGet().multiply(100L).divide(io_transaction_manager.TransactionGet().in_valor), "00") }, false), ex);
				default:
					throw ex;
			}
		}

		//verifica o percentual da taxa de servico aplicado transacao
		io_transaction_manager.io_datastore.TransacaoTaxaServicoPercentualFiltrar(getVeSDecimal());
	}

	@Override
	protected VeSDecimal FixedValueGet()
	{
		return ParametersGet().in_taxa_servico;
	}

	@Override
	protected final void FixedValueSet(final VeSDecimal an_value)
	{
		ParametersGet().in_taxa_servico = an_value;
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		//aplica o valor maximo para taxa de servico conforme o percentual parametrizado
		if (io_transaction_manager.TransactionGet().in_valor != null)
		{
			// Must run before isCollect, which requires a maximum above zero. The maximum is the
			// sale value times the configured factor, computed through double. Example: 150,00 ×
			// 0.10 gives 15,00. With no sale value, the previous maximum stays.
			ValorMaximoSet(new VeSDecimal((io_transaction_manager.TransactionGet().in_valor.doubleValue() * io_transaction_manager.io_datastore.TransacaoTaxaServicoPercentualMaximoGet()), true, 2));
		}

		final boolean lb_coletar = isCollect();

		if (DalbeTorClient.VISIBLE)
		{
			setVisible(lb_coletar);
		}
		else
		{
			setVisible(false);
		}

		if (lb_coletar)
		{
			if (!isVisible() && FixedValueGet() == null)
			{
				DadoColetar("transacao_valor_taxa_servico", ".##");
				transferFocus();
			}

			super.PreConsistenciaFazer();
		}
		else
		{
			// When the field is not collected, the percentage filter receives null.
			io_transaction_manager.io_datastore.TransacaoTaxaServicoPercentualFiltrar(null);
		}
	}

	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;

		try
		{
			// Collected only outside financed consult, when the configuration asks for it and the
			// maximum is above zero. Lookup errors are printed and mean "not collected".
			ib_collect = !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(io_transaction_manager.TransactionGet().is_tipo) && io_transaction_manager.io_datastore.TaxaServicoColetaVerificar() && ValorMaximoGet().compareTo(new VeSDecimal(0L)) > 0;
		}
		catch (final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
		{
			e.printStackTrace();
		}

		return ib_collect;
	}
}
