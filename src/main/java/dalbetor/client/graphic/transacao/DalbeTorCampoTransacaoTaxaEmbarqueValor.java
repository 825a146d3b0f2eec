package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.DalbeTorTransactionFieldUtil;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
 * 
 * textfield that represents transaction boarding tax value
 * 
 *          Component currently elaborated
 *          in order to implement speficities and particularities of the field itself
 *          such as input lenght, method overloading and others
 */
public class DalbeTorCampoTransacaoTaxaEmbarqueValor extends DalbeTorCampoBaseDinheiroGenerico
{

	/**
	 * default constructor
	 */
	public DalbeTorCampoTransacaoTaxaEmbarqueValor()
	{
		this((VeSDecimal) null);
	}

	/**
	 * constructor with maximum limit
	 * 
	 * @param an_valor_maximo
	 *            maximum limit
	 */
	public DalbeTorCampoTransacaoTaxaEmbarqueValor(final VeSDecimal an_valor_maximo)
	{
		this(an_valor_maximo, null);
	}

	/**
	 * constructor with maximun limit and field name
	 * 
	 * @param an_valor_maximo
	 *            maximum limit
	 * @param as_nome_campo
	 *            the field name
	 */
	public DalbeTorCampoTransacaoTaxaEmbarqueValor(final VeSDecimal an_valor_maximo, final String as_nome_campo)
	{
		super(VALOR_MINIMO_DEFAULT, an_valor_maximo, as_nome_campo, "Taxa de Embarque");
	}

	/**
	 * constructor with field name
	 * 
	 * @param as_nome_campo
	 *            the field name
	 */
	public DalbeTorCampoTransacaoTaxaEmbarqueValor(final String as_nome_campo)
	{
		this(null, as_nome_campo);
	}

	@Override
	protected void DadoSet(final VeSDecimal an_dado)
	{
		// Zero is stored as null, so a zero tax and no tax look the same on the transaction.
		io_transaction_manager.TransactionGet().in_taxa_embarque = (an_dado != null && an_dado.compareTo(0L) != 0) ? an_dado : null;
	}

	/**
	 * When not collected, the field is hidden and TaxaEmbarqueFiltrar(false) is called; a hidden
	 * field with a preset value skips keyboard collection.
	 */
	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		final boolean lb_coletar = isCollect();

		if (DalbeTorClient.VISIBLE)
		{
			setVisible(lb_coletar);
		}
		else
		{
			setVisible(false);
		}

		if (lb_coletar && (!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(io_transaction_manager.TransactionGet().is_tipo) || !DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO.equals(io_transaction_manager.TransactionGet().is_tipo)))
		{
			//se o campo nao esta visivel e o valor nao esta definido
			//ele coleta o valor pelo teclado e direciona
			//o foco do sistema para o componente
			if (!isVisible() && FixedValueGet() == null)
			{
				DadoColetar("transacao_valor_taxa_embarque", ".##");
				transferFocus();
			}

			super.PreConsistenciaFazer();
		}
		else
		{
			setVisible(false);
			io_transaction_manager.io_datastore.TaxaEmbarqueFiltrar(false);
		}
	}

	@Override
	protected VeSDecimal FixedValueGet()
	{
		return ParametersGet().in_taxa_embarque;
	}

	@Override
	protected final void FixedValueSet(final VeSDecimal an_value)
	{
		ParametersGet().in_taxa_embarque = an_value;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		final String ls_componente_nome = getName();
		String ls_valor_digitado = getText();

		// Empty input becomes zero and is written back as "0,00", so the displayed text matches
		// the checked value.
		if (ls_valor_digitado.isEmpty())
		{
			ls_valor_digitado = "0,00";
			setText(ls_valor_digitado);
		}

		final VeSDecimal ln_valor = new VeSDecimal(ls_valor_digitado, false, "0,00");

		//pega o valor minimo e o maximo e trata se eles forem nulos
		VeSDecimal ln_valor_temp = ValorMinimoGet();
		final String ls_valor_minimo = ln_valor_temp != null ? ln_valor_temp.format("###,###,###0.00") : null;
		// The maximum is the field's own limit if set. Otherwise it is null when an Amex acquirer
		// is present, which skips the range check, or else the sale value. Example: no field limit
		// and a sale of 150,00 gives a maximum of "150,00".
		String ls_valor_maximo = (ln_valor_temp = ValorMaximoGet()) != null ? ln_valor_temp.format("###,###,###0.00") : io_transaction_manager.io_datastore.ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_AMEX) ? null : io_transaction_manager.io_datastore.ValorVendaGet().format("###,###,###0.00");

		//garante que as informacoes para se gerar a mensagem de erro correspondente existam,
		//executa as consistencias de limites de intervalo
		if (ls_valor_minimo != null && ls_valor_maximo != null)
		{
			//verifica o intervalo do valor a ser lancado 
			DalbeTorTransactionFieldUtil.IntervaloVerificar(ln_valor, ValorMinimoGet(), ln_valor_temp != null ? ln_valor_temp : io_transaction_manager.io_datastore.ValorVendaGet(), DalbeTorMessageOld.MessageGet(1).toString(new Object[] { ls_componente_nome, ls_valor_minimo, ls_valor_maximo }), DalbeTorMessageOld.MessageGet(4).toString(new Object[] { ls_componente_nome, ls_valor_minimo }), DalbeTorMessageOld.MessageGet(5).toString(new Object[] { ls_componente_nome, ls_valor_maximo }));
		}

		// This runs whenever validation reaches this point, including when the range check was
		// skipped.
		io_transaction_manager.io_datastore.TaxaEmbarqueFiltrar(true);
	}

	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;

		try
		{
			// Never collected for financed or address consult transactions; otherwise the
			// datastore decides. Lookup errors are printed and mean "not collected".
			ib_collect = !(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(io_transaction_manager.TransactionGet().is_tipo) || DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO.equals(io_transaction_manager.TransactionGet().is_tipo)) ? io_transaction_manager.io_datastore.TaxaEmbarqueNecessidadeVerificar() : false;
		}
		catch (final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			ex.printStackTrace();
		}

		return ib_collect;
	}

	@Override
	protected boolean MaximoDigitosPermitido(final String as_valor_original)
	{
		// With a Cielo acquirer the original text must be shorter than 10 characters. The null
		// guards keep ContainsAcquirer from running before the manager, parameters and datastore
		// exist.
		if (io_transaction_manager != null && ParametersGet() != null && io_transaction_manager.DatastoreGet() != null && io_transaction_manager.DatastoreGet().ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO))
		{
			return as_valor_original.length() < 10;
		}

		return super.MaximoDigitosPermitido(as_valor_original);
	}

}
