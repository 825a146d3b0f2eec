package dalbetor.client.graphic.transacao.cheque;

import lib.graphic.window.VeSWindowException;
import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
 * Field for the last cheque number of a range. It is collected under the same configuration flag
 * as the initial number.
 */
public class DalbeTorCampoChequeFinal extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoChequeFinal()
	{
		super(60, 1, 7, 1, 0, "Cheque Final ");
	}

	@Override
	protected void DadoSet(final String as_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_numero_final = (as_dado != null ? new VeSInteger(as_dado) : null);
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException
	{
		if (!getText().isEmpty())
		{
			try
			{
				super.DadoConsistir();
			}
			catch (DalbeTorNoFocusChangeSign os_sign)
			{ } //:Ignora

			return;
		}

		// Empty text is rejected. Unlike the check-digit field, base errors pass through
		// unchanged.
		throw new DalbeTorProcessamentoException("Campo <Cheque final> não pode ser vazio.");
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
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
				if(!isVisible())
				{//:Se não está visivel, tem de ter um fixed value ou default para garantir q entra em uma variável.
					if (FixedValueGet() == null)
					{//::Se não tem um fixed value, então, vamos atribuir algo para ela para q ela entre em uma variável.
						DadoColetar(null, null);
						transferFocus();
					}
				}
				super.PreConsistenciaFazer();
			}
		} catch (Exception e)
		{
			// Any failure, including one from the base pre-check, shows an error and aborts and
			// closes the window instead of propagating.
			new VeSWindowException("Impossivel ler o campo <CHEQUE FINAL>\n\n", e);
			DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
		}
	}

	// Retorna o valor fixo d número do cheque final (inicial + quantidade - 1, ou o próprio inicial)
	@Override
	protected String FixedValueGet()
	{
		// This reads the current transaction, not ParametersGet, so the initial number and
		// quantity must already be set. Example: initial 100 and quantity 5 give 104. With no
		// quantity the result is the initial number itself, and with no initial number there is no
		// fixed value.
		if (io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_numero_inicial != null)
			return io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_quantidade != null ? io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_numero_inicial.add(io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_quantidade.intValue() - 1) + "" : io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_numero_inicial + "";

		return null;
	}

	// Retorna se precisa ou não coletar o cheque final
	@Override
	public boolean isCollect()
	{
		boolean lb_cheque_coletar = false;

		try
		{
			// A lookup failure is only printed and yields false, so the field is then not
			// collected.
			lb_cheque_coletar = io_transaction_manager.io_datastore.TransacaoChequeInicialFinalColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
		{
			e.printStackTrace();
		}

		return lb_cheque_coletar;
	}
}
