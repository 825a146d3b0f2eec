/*
 * Edits a transaction's installment count as a numeric field. PreConsistenciaFazer runs first: it
 * decides whether the count is collected, checks the transaction amount against configured store
 * limits, sets the allowed range by transaction type and, when hidden, collects the value without
 * the user. DadoConsistir then checks the typed count against that range. DadoGravar filters the
 * datastore's installment options by the count before the base class stores it. All steps read and
 * write the transaction held by io_transaction_manager, so the range set in PreConsistenciaFazer
 * is the one DadoConsistir later compares against.
 */
package dalbetor.client.graphic.transacao;

import lib.type.VeSDecimal;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseNumericoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorCampoTransacaoParcelas extends DalbeTorCampoBaseNumericoGenerico
{
	public DalbeTorCampoTransacaoParcelas(final String as_texto)
	{
		super(20, 2, "Parcelas", as_texto);
	}

	public DalbeTorCampoTransacaoParcelas()
	{
		this("");
	}

	@Override
	public final void DadoGravar() throws DalbeTorProcessamentoException
	{
		// Cancel transactions skip the filter, so the datastore options stay as they were. When
		// the text can't be read as a number, the NumberFormatException is reported as
		// EstadoIlegalException, whose message says a consistency step must run first.
		try
		{
			// PARA TRANSACAO TIPO CANCELAMENTO NAO FILTRAR AS PARCELAS.
			if (!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.io_datastore.TransacaoGet().is_tipo))
				io_transaction_manager.io_datastore.TransacaoParcelaFiltrar(new VeSInteger(getText().trim()));
		}
		catch (final NumberFormatException ao_e)
		{
			throw new EstadoIlegalException();
		}

		// The base store runs only after the filter, so a parse failure stops it.
		super.DadoGravar();
	}

	@Override
	protected final void DadoSet(final VeSInteger an_dado)
	{
		// The count, null included, is written straight onto the transaction returned by
		// TransactionGet.
		io_transaction_manager.TransactionGet().in_parcelas = an_dado != null ? an_dado : null;
	}


	@Override
	public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		try
		{
			final boolean lb_coletar = isCollect();
			// The field is shown only when the client is in visible mode and the count is
			// collected; otherwise it stays hidden even while it is being collected.
			setVisible(DalbeTorClient.VISIBLE ? lb_coletar : false);

			if (lb_coletar)
			{
				// Se for tipo financiado nao faz consistencia do valor da transacao
				if (!DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(io_transaction_manager.io_datastore.TransacaoGet().is_tipo))
					ValorLimiteConsistir();

				// The range is chosen by the first matching case. Cancel allows 2 to 99. Confirm
				// allows 2 up to the count already on the transaction. A private label that
				// collects installments allows 0 to 99. Anything else uses the datastore's minimum
				// and maximum. Example: confirming a transaction stored with 6 installments
				// accepts 2 to 6.
				if (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.io_datastore.TransacaoGet().is_tipo))
				{
					ValorMinimoSet(new VeSInteger(2L));
					ValorMaximoSet(new VeSInteger(99L));
				}
				else if (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONFIRMAR.equals(io_transaction_manager.io_datastore.TransacaoGet().is_tipo))
				{
					ValorMinimoSet(new VeSInteger(2L));
					ValorMaximoSet(io_transaction_manager.io_datastore.TransacaoGet().in_parcelas);
				}
				// Se o private label coleta as parcelas, aceita de 0 a 99.
				else if (io_transaction_manager.io_datastore.PrivateLabelParcelasColetaVerificar())
				{
					ValorMinimoSet(new VeSInteger(0L));
					ValorMaximoSet(new VeSInteger(99L));
				}
				else
				{
					ValorMinimoSet(io_transaction_manager.io_datastore.TransacaoNumeroParcelaMinimaGet());
					ValorMaximoSet(io_transaction_manager.io_datastore.TransacaoNumeroParcelaMaximaGet());
				}

				// A hidden field with no fixed parameter value is filled by DadoColetar under the
				// key "transacao_parcela", and focus moves on without waiting for input.
				if ((!isVisible()) && FixedValueGet() == null)
				{
					DadoColetar("transacao_parcela", null);
					transferFocus();
				}

				super.PreConsistenciaFazer();

				// Reavaliar consistencia do campo quando a melhor taxa estiver habilitada
				if(io_transaction_manager.io_datastore.MelhorTaxaHabilitar() && FixedValueGet() != null)
				{	if(!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(ParametersGet().is_tipo))
					{
						// With the best-rate option on and a fixed count supplied, the fixed value
						// is checked and stored right here, except for cancel requests. A
						// NoFocusChangeSign is rethrown as a processing exception that carries its
						// message.
						try
						{
							DadoConsistir(); // Se houve algum erro ou alerta no campo o usuário terá que informar
						}
						catch (DalbeTorNoFocusChangeSign e)
							{ throw new DalbeTorProcessamentoException(e.getMessage()); }
						DadoGravar();
						setVisible(false); // Campo já consistente, não é exibido
					}
				}
			}
		}
		catch (final DalbeTorClientException ao_e)
		{
			// Client exceptions, such as a failed amount-limit check, end the transaction. In
			// visible mode the error window is shown and the processing window aborted. Otherwise
			// the window gets the message, or "Transação cancelada" when there is none, and all
			// its components are removed.
			if (DalbeTorClient.VISIBLE)
			{
				io_transaction_manager.io_client.new V$PagueClientWindowException(ao_e);
				io_transaction_manager.io_wn_processar.AbortAndClose();
			}
			else
			{
				io_transaction_manager.io_client.new V$PagueClientWindowException(null,
					(ao_e.getMessage() != null ? ao_e.getMessage() : "Transação cancelada"),
					false, null);
				io_transaction_manager.io_wn_processar.TodosComponentesRemover();
			}
		}
	}

	@Override
	protected final VeSInteger FixedValueGet()
	{
		// A null result is what lets a hidden field collect its value in PreConsistenciaFazer.
		final VeSInteger ln_value = ParametersGet().in_parcelas;
		return ln_value != null ? ln_value : null;
	}

	@Override
	public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		try
		{
			// This check comes before the base check, so a count below the minimum gets message 66
			// with "inferior" and the minimum. That exception is caught below and goes through the
			// code switch. Text that is not numeric makes parseInt throw NumberFormatException,
			// which no catch here handles. Example: minimum 2 and text "1" gives 1 < 2, so message
			// 66.
			if (Integer.parseInt(getText().trim()) < ValorMinimoGet().intValue())
				throw new DalbeTorProcessamentoException(
					io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
						DalbeTorMessageOld.MessageGet(66),
						new Object[] { "inferior", ValorMinimoGet() },
						false));

			super.DadoConsistir();
		}
		catch (final DalbeTorProcessamentoException ao_e)
		{
			DalbeTorProcessamentoException ae_e = ao_e;

			// Codes from the base check are remapped. 30101 is rebuilt with message 66 and a true
			// flag when the count is below the minimum. 30102 gets message 67 and is reported
			// under code 30101. Any other code leaves unchanged.
			switch (ao_e.in_code)
			{
				case 30101:
					if (Integer.parseInt(getText().trim()) < ValorMinimoGet().intValue())
						ae_e = new DalbeTorProcessamentoException(
							io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
								DalbeTorMessageOld.MessageGet(66),
								new Object[] { "inferior", ValorMinimoGet() },
								true),
							30101);
					break;

				case 30102:
					ae_e = new DalbeTorProcessamentoException(
						io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
							DalbeTorMessageOld.MessageGet(67),
							true),
						30101);
					break;
			}

			throw ae_e;
		}
	}

	/**
	 * Thrown by DadoGravar when the field text can't be read as a number.
	 */
	public final class EstadoIlegalException extends IllegalStateException
	{
		private EstadoIlegalException()
		{
			super("Este método deve ser executado após outro que faz a consistência");
		}
	}

	@Override
	public final boolean isCollect()
	{
		// Starts false, so a configuration lookup that throws before assigning leaves the field
		// uncollected.
		boolean ib_collect = false;

		try
		{
			ib_collect = io_transaction_manager.io_datastore.TransacaoNumeroParcelasColetaVerificar();
			// For confirm transactions the configuration answer is replaced: the count is
			// collected only when the payment is parcelado.
			if (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONFIRMAR.equals(io_transaction_manager.io_datastore.TransacaoGet().is_tipo))
			{
				ib_collect = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO.equals(io_transaction_manager.io_datastore.TransacaoGet().is_pagamento);
			}
		}
		catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ao_e)
		{
			ao_e.printStackTrace();
		}

		return ib_collect;
	}

	/**
	 * Checks the transaction amount against each configured store parameter row. It throws a
	 * DalbeTorClientException for the first row whose limits the amount breaks.
	 */
	private final void ValorLimiteConsistir() throws DalbeTorClientException
	{

		VeSDecimal ln_valor_minimo = null;
		VeSDecimal ln_valor_maximo = null;

		boolean lb_exception = false;
		// Each row holds two indexes: [0] picks the io_cfg_parametro entry and [1] the
		// io_valor_loja_parametro inside it.
		final int[][] ln_parametro_index = io_transaction_manager.io_datastore.ParametrosIndexGet();
		final DalbeTorTransacao lo_transaction = io_transaction_manager.io_datastore.TransacaoGet();
		final DalbeTorConfiguracaoData lo_cfg_data = io_transaction_manager.io_datastore.ConfiguracaoDataGet();

		for (int ln_indice = 0; ln_indice < ln_parametro_index.length; ++ln_indice)
		{
			// Limits are picked by payment kind: cash, installments financed by the store or
			// otherwise, or post-dated. With no payment, or a kind not listed, the limits from the
			// previous row are kept, which are null on the first row.
			if (lo_transaction.is_pagamento != null)
			{
				if (lo_transaction.is_pagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA) ||
					lo_transaction.is_pagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA_VISANET))
				{
					ln_valor_minimo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].io_a_vista_valor_min;
					ln_valor_maximo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].io_a_vista_valor_max;
				}
				else if (lo_transaction.is_pagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO) && lo_transaction.is_financiado != null)
				{
					if (lo_transaction.is_financiado.equals(DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO))
					{
						ln_valor_minimo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].io_parcelado_loja_valor_min;
						ln_valor_maximo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].io_parcelado_loja_valor_max;
					}
					else
					{
						ln_valor_minimo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].io_parcelado_adm_valor_min;
						ln_valor_maximo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].io_parcelado_adm_valor_max;
					}
				}
				else if (lo_transaction.is_pagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO) ||
					lo_transaction.is_pagamento.equals(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO_VISANET))
				{
					ln_valor_minimo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].io_predatado_valor_min;
					ln_valor_maximo = lo_cfg_data.io_cfg_parametro[ln_parametro_index[ln_indice][0]].io_valor_loja_parametro[ln_parametro_index[ln_indice][1]].io_predatado_valor_max;
				}
			}

			// A null amount or a null limit never fails. Example: limits 10.00 to 500.00 and
			// amount 600.00 give compareTo > 0, so the loop stops with those limits.
			lb_exception = lo_transaction.in_valor != null &&
				((ln_valor_minimo != null && lo_transaction.in_valor.compareTo(ln_valor_minimo) < 0) ||
				(ln_valor_maximo != null && lo_transaction.in_valor.compareTo(ln_valor_maximo) > 0));

			if (lb_exception)
				break;
		}

		// The message shows the limits of the failing row, with 0.00 shown when the minimum is
		// null.
		if (lb_exception)
			throw new DalbeTorClientException(
				"VALOR INVÁLIDO\n\n" +
					DalbeTorMessageOld.MessageGet(1).toString(new Object[] {"Valor", ln_valor_minimo == null ? new VeSDecimal("0.00"): ln_valor_minimo, ln_valor_maximo} ));
	}
}
