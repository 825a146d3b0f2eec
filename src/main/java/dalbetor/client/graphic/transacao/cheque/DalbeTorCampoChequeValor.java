/*
 * Money input for the cheque value. DadoSet stores each value on the cheque of the current
 * transaction, while the fixed value is read from and written to in_cheque_valor on the cheque
 * held by ParametersGet(). Before validation, PreConsistenciaFazer uses isCollect to show, hide or
 * fill the field.
 */
package dalbetor.client.graphic.transacao.cheque;

import lib.graphic.window.VeSWindowException;
import lib.type.VeSDecimal;

import dalbetor.client.graphic.DalbeTorCampoBaseDinheiroGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoChequeValor extends DalbeTorCampoBaseDinheiroGenerico
{
	public DalbeTorCampoChequeValor()
	{
		this("Valor");
	}

	public DalbeTorCampoChequeValor(final VeSDecimal an_valor_minimo, final VeSDecimal an_valor_maximo)
	{
		this(an_valor_minimo, an_valor_maximo, null);
	}

	public DalbeTorCampoChequeValor(final VeSDecimal an_valor_minimo, final VeSDecimal an_valor_maximo, final String as_texto)
	{
		super(an_valor_minimo, an_valor_maximo, as_texto, "Valor");
	}

	public DalbeTorCampoChequeValor(final String as_texto)
	{
		this(null, null, as_texto);
		// Runs after the chained constructor has passed a null minimum, so the minimum becomes
		// 0.01; the two range constructors never call it and keep the bounds they are given.
		Inicializar();
	}
	private void Inicializar()
	{
		ValorMinimoSet(new VeSDecimal(0.01, true));
	}

	@Override
	protected void DadoSet(final VeSDecimal an_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_valor = an_dado;
	}

	@Override
	public void DadoConsistir() throws DalbeTorNoFocusChangeSign, DalbeTorProcessamentoException
	{
		super.DadoConsistir();
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		try
		{
			final boolean lb_coletar = isCollect();

			if(DalbeTorClient.VISIBLE)
				setVisible(lb_coletar);
			else
				setVisible(false);

			if(lb_coletar)
			{
				// A value that must be collected but whose field is hidden, with no fixed value,
				// is filled through DadoColetar with transacao_valor and .## before focus moves
				// on.
				if(!isVisible())
				{//:Se não está visivel, tem de ter um fixed value ou default para garantir q entra em uma variável.
					if (FixedValueGet() == null)
					{//::Se não tem um fixed value, então, vamos atribuir algo para ela para q ela entre em uma variável.
						DadoColetar("transacao_valor", ".##");
						transferFocus();
					}
				}
				super.PreConsistenciaFazer();
			}
		}
		catch (Exception e)
		{
			// Any failure here is shown in a window and the owning window is told to abort and
			// close, so nothing is rethrown to the caller.
			new VeSWindowException("Impossivel ler o campo <VALOR>\n\n", e);
			DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
		}
	}

	@Override
	protected VeSDecimal FixedValueGet()
	{
		return ParametersGet().TransacaoChequeGet().in_cheque_valor;
	}

	@Override
	protected final void FixedValueSet(final VeSDecimal an_value)
	{
		ParametersGet().TransacaoChequeGet().in_cheque_valor = an_value;
	}

	// Retorna se precisa ou não coletar o valor do cheque
	@Override
	public boolean isCollect()
	{
		boolean lb_valor_coletar = false;
		try
		{
			lb_valor_coletar = io_transaction_manager.io_datastore.TransacaoChequeValorColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			// A failed lookup is only printed and false is kept, so the field stays hidden and
			// uncollected.
			ex.printStackTrace();
		}

		return lb_valor_coletar;
	}
}
