package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
 * {@link dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico} implementation for withdraw field.
 * 
 *          Responsible for establish withdraw field wise verifications
 */
public class DalbeTorCampoTransacaoSaqueValor extends DalbeTorCampoBaseDinheiroGenerico
{
	/**
	 * default constructor
	 */
	public DalbeTorCampoTransacaoSaqueValor()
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
	public DalbeTorCampoTransacaoSaqueValor(final VeSDecimal an_valor_minimo, final VeSDecimal an_valor_maximo)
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
	public DalbeTorCampoTransacaoSaqueValor(final VeSDecimal an_valor_minimo, final VeSDecimal an_valor_maximo, final String as_name)
	{
		super(an_valor_minimo, an_valor_maximo, as_name, "Valor do Saque");
	}

	/**
	 * constructor with field name
	 * 
	 * @param as_name
	 *            the field name
	 */
	public DalbeTorCampoTransacaoSaqueValor(final String as_name)
	{
		this(null, null, as_name);
	}

	@Override
	protected final void DadoSet(final VeSDecimal an_dado)
	{
		io_transaction_manager.TransactionGet().in_valor_saque = an_dado;
	}

	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		try
		{

			// The base format and range check runs first; its failure goes to the catch below.
			super.DadoConsistir();

			final VeSDecimal ln_valor_minimo_transacao = io_transaction_manager.DatastoreGet().TransacaoSaqueValorMinimoGet();
			final VeSDecimal ln_valor_maximo_transacao = io_transaction_manager.DatastoreGet().TransacaoSaqueValorMaximoGet();

			//verifica se o campo possui valores para processar as validacoes logicas nos valores
			if (ParametersGet().in_valor != null && ln_valor_minimo_transacao != null && ln_valor_maximo_transacao != null && getText() != null && getVeSDecimal().compareTo(0L) > 0)
			{
				Throwable	lo_exception	= null;

				//verifica se o valor for menor que o valor minimo cadastrado para Compra&Saque
				if (ParametersGet().in_valor.compareTo(ln_valor_minimo_transacao) < 0)
				{
					lo_exception = new Throwable("Valor minimo para Compra&Saque: " + ln_valor_minimo_transacao.format());
					// The window exception is built, not thrown, so execution continues after the
					// message.
					io_transaction_manager.io_client.new V$PagueClientWindowException("Informação campo: Saque", null, DalbeTorClient.VISIBLE, lo_exception);

					//se for maior que o valor maximo cadastrado para Compra&Saque
				}
				else if (ParametersGet().in_valor.compareTo(ln_valor_maximo_transacao) > 0)
				{
					lo_exception = new Throwable("Valor máximo para Compra&Saque: " + ln_valor_maximo_transacao.format());
					io_transaction_manager.io_client.new V$PagueClientWindowException("Informação campo: Saque", null, DalbeTorClient.VISIBLE, lo_exception);
				}

				//se possuir alguma verificacao que determina que a transacao nao conclua, chama o comando para fechar a janela
				if (lo_exception != null)
				{
					// Either breach aborts and closes the window, but the value is still stored
					// and filtered below.
					DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
				}
			}

			// Overwrites whatever DadoSet stored, reparsing the text with the "0,00" pattern.
			io_transaction_manager.TransactionGet().in_valor_saque = new VeSDecimal(getText(), true, "0,00");
			this.TransacaoSaqueFiltrar();
		}
		catch (final DalbeTorProcessamentoException ex)
		{
			//verifica se o texto do campo e o 0,00
			//se nao for o 0,00 ele repassa a exception
			if (!"0,00".equals(getText()))
			{
				throw new DalbeTorProcessamentoException(ex);
			}
		}
	}

	/**
	 * responsible for filtering the withdraw value of the transaction in the datastore, for client internal use
	 * 
	 * @throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	 */
	protected void TransacaoSaqueFiltrar() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		io_transaction_manager.io_datastore.TransacaoSaqueFiltrar(io_transaction_manager.TransactionGet().in_valor_saque);
	}

	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		//pesquisa se o campo esta habilitado para ser coletado
		final boolean lb_coletar = isCollect();

		//se o cliente estiver visivel
		//seta o campo para visivel conforme a coleta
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
			//coloca os valores default de valores minimo, maximo
			ValorMinimoSet(VeSDecimal.ZERO);
			ValorMaximoSet(io_transaction_manager.io_datastore.TransacaoSaqueMaximoGet());

			//se o campo nao esta visivel
			//e o valor nao esta definido como fixo
			if (!isVisible() && FixedValueGet() == null)
			{
				DadoColetar("transacao_valor_saque", ".##");
				transferFocus();
			}

			super.PreConsistenciaFazer();
		}
	}

	@Override
	protected final VeSDecimal FixedValueGet()
	{
		return ParametersGet().in_valor_saque;
	}

	@Override
	protected final void FixedValueSet(final VeSDecimal an_value)
	{
		ParametersGet().in_valor_saque = an_value;
	}

	@Override
	public final boolean isCollect()
	{
		boolean ib_collect = false;

		try
		{
			final VeSDecimal ln_valor_limite_saque = io_transaction_manager.DatastoreGet().TransacaoSaqueMaximoGet();
			// Collection depends only on a withdraw maximum being configured. A lookup failure
			// shows a window and returns false.
			ib_collect = ln_valor_limite_saque != null;
		}
		catch (final DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			io_transaction_manager.io_client.new V$PagueClientWindowException(null, "Falha ao pesquisar um valor máximo para saque", DalbeTorClient.VISIBLE, ex);
		}

		return ib_collect;
	}
}
