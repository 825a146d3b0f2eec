/*
 * Money input field for the first installment value of a transaction. It stores the value in the
 * current transaction as a one-element array and checks it against the installment count, the down
 * payment and the total. Range and format errors from the base class are rewritten with messages
 * from the datastore. PreConsistenciaFazer sets visibility and limits from the datastore before
 * validation runs, and DadoGravar passes the saved value back to the datastore as a filter. A
 * fixed value from the parameters is read from and written to index 0 of the same array shape.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

/**
 * {@link dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico} implementation for first parcel value
 */
public final class DalbeTorCampoTransacaoPrimeiraParcelaValor extends DalbeTorCampoBaseDinheiroGenerico
{
	/**
	 * default constructor
	 */
	public DalbeTorCampoTransacaoPrimeiraParcelaValor()
	{
		this((VeSDecimal) null, null);
	}

	/**
	 * constructor with field minimun and maximum limits
	 * 
	 * @param an_valor_minimo
	 *            minimun limit
	 * @param an_valor_maximo
	 *            maximum limit
	 */
	public DalbeTorCampoTransacaoPrimeiraParcelaValor(final VeSDecimal an_valor_minimo, final VeSDecimal an_valor_maximo)
	{
		this(an_valor_minimo, an_valor_maximo, null);
	}

	/**
	 * constructor with field minimun and maximum limits and field name
	 * 
	 * @param an_valor_minimo
	 *            minimun limit
	 * @param an_valor_maximo
	 *            maximum limit
	 * @param as_name
	 *            the field name
	 */
	public DalbeTorCampoTransacaoPrimeiraParcelaValor(final VeSDecimal an_valor_minimo, final VeSDecimal an_valor_maximo, final String as_name)
	{
		// The last argument is the fixed label; null limits stay until PreConsistenciaFazer loads
		// them from the datastore.
		super(an_valor_minimo, an_valor_maximo, as_name, "Valor 1ª parcela");
	}

	/**
	 * constructor with field name
	 * 
	 * @param as_name
	 *            the field name
	 */
	public DalbeTorCampoTransacaoPrimeiraParcelaValor(final String as_name)
	{
		this(null, null, as_name);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void DadoSet(final VeSDecimal an_dado)
	{
		// Null clears the installment value; otherwise it is wrapped in a one-element array, the
		// shape that FixedValueGet and DadoGravar read at index 0.
		io_transaction_manager.TransactionGet().in_parcela_valor = an_dado != null ? new VeSDecimal[] { an_dado } : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		// The installment check runs before the base format check. Example: 3 installments of 40
		// plus a down payment of 10 gives 130, above a total of 120, so the value is rejected; a
		// null down payment counts as zero.
		try
		{
			//validacao especializada do campo valor da primeira parcela
			if (getVeSDecimal().multiply(io_transaction_manager.TransactionGet().in_parcelas.intValue()).add(io_transaction_manager.TransactionGet().in_valor_entrada != null ? io_transaction_manager.TransactionGet().in_valor_entrada : VeSDecimal.ZERO).compareTo(io_transaction_manager.TransactionGet().in_valor) > 0)
			{
				// Code 30106 reaches the default branch below and is rethrown unchanged.
				throw new DalbeTorProcessamentoException("VALOR DA PARCELA INVALIDO", 30106);
			}
			//chama a verificacao de formato decimal padrao
			super.DadoConsistir();
		}
		catch (DalbeTorProcessamentoException ex)
		{
			// Base codes 30101 and 30102 are replaced by datastore-specific messages; only the
			// 30102 replacement keeps the original exception as cause.
			switch (ex.in_code)
			{
				case 30101:
					throw new DalbeTorProcessamentoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(68), new Object[] { getText(), ValorMinimoGet().format(), ValorMaximoGet().format() }, false));
				case 30102:
					throw new DalbeTorProcessamentoException(io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(9), false), ex);
				default:
					throw ex;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// When the client is not visible the field stays hidden, but collection can still go ahead
		// through DadoColetar.
		final boolean lb_coletar = isCollect();

		if (DalbeTorClient.VISIBLE)
		{
			setVisible(lb_coletar);
		}
		else
		{
			setVisible(false);
		}

		// Datastore limits are applied only when the field is collected.
		if (lb_coletar)
		{
			//coloca o valor minimo, maximo default
			ValorMinimoSet(io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaValorMinimoGet());
			ValorMaximoSet(io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaValorMaximoGet());

			// In batch processing the field is disabled and skipped, and the base pre-consistency
			// is not run.
			if (!ParametersGet().is_tipo.equals(DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR))
			{
				// A hidden field with no fixed value gets its value through DadoColetar with the
				// key and ".##" pattern, then moves focus on.
				if (FixedValueGet() == null && !isVisible())
				{
					DadoColetar("transacao_parcela_valor", ".##");
					transferFocus();
				}

				super.PreConsistenciaFazer();
			}
			else
			{
				setEnabled(false);
				transferFocus();
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected VeSDecimal FixedValueGet()
	{
		// Only element 0 is read; a null array means there is no fixed value.
		return ParametersGet().in_parcela_valor != null ? ParametersGet().in_parcela_valor[0] : null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final void FixedValueSet(final VeSDecimal an_value)
	{
		// An existing array is reused by replacing element 0; otherwise a new one-element array is
		// created.
		if (ParametersGet().in_parcela_valor != null)
		{
			ParametersGet().in_parcela_valor[0] = an_value;
		}
		else
		{
			ParametersGet().in_parcela_valor =  new VeSDecimal[] { an_value };
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		super.DadoGravar();

		final DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();
		// After the base save, the first installment value, or null, is handed to the datastore
		// filter.
		io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaValorFiltrar(lo_transaction.in_parcela_valor != null ? lo_transaction.in_parcela_valor[0] : null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isCollect()
	{
		boolean ib_collect = false;

		try
		{
			// A lookup failure prints the stack trace and leaves false, so the field is not
			// collected.
			ib_collect = io_transaction_manager.io_datastore.TransacaoPrimeiraParcelaValorColetaVerificar();
		}
		catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
		{
			e.printStackTrace();
		}

		return ib_collect;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final boolean MaximoDigitosPermitido(final String as_valor_original)
	{
		// When the datastore contains the TRANSACAO_REDE_CIELO acquirer, raw text is limited to 9
		// characters, so "1234567890" is refused; all other cases defer to the base rule.
		if (io_transaction_manager != null && ParametersGet() != null && io_transaction_manager.DatastoreGet() != null && io_transaction_manager.DatastoreGet().ContainsAcquirer(DalbeTorClientUtil.TRANSACAO_REDE_CIELO))
		{
			return as_valor_original.length() < 10;
		}

		return super.MaximoDigitosPermitido(as_valor_original);
	}
}
