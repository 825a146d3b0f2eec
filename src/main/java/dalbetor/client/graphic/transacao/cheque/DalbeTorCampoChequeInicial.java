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
 * Field for the first cheque number. It shares its collect flag with the final number, whose fixed
 * value is derived from this one.
 */
public class DalbeTorCampoChequeInicial extends DalbeTorCampoBaseTextoGenerico
{
	public static final String MASK_DEFAULT = "000000";

	public DalbeTorCampoChequeInicial()
	{
		super(60, 1, 6, 1, 0, "Cheque Inicial ");
	}

	@Override
	protected void DadoSet(final String as_dado)
	{
		// A null input clears the number; otherwise the text is parsed as an integer.
		io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_numero_inicial = (as_dado != null ? new VeSInteger(as_dado) : null);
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

		// Empty text is rejected before the base checks. A no-focus-change signal from those
		// checks counts as success.
		throw new DalbeTorProcessamentoException("Campo <CHEQUE INICIAL> não pode ser vazio.");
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
					// When hidden and without a fixed value from the parameters, the field is
					// still collected so the transaction holds a number.
					if (FixedValueGet() == null)
					{//::Se não tem um fixed value, então, vamos atribuir algo para ela para q ela entre em uma variável.
						DadoColetar(null, null);
						transferFocus();
					}
				}
				super.PreConsistenciaFazer();
			}
		}
		catch(Exception e)
		{
			// Any failure shows an error and aborts and closes the window instead of propagating.
			new VeSWindowException("Impossivel ler o campo <CHEQUE INICIAL>\n\n", e);
			DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
		}
	}

	// Retorna o valor fixo d número do cheque inicial
	@Override
	protected String FixedValueGet()
	{
		return (ParametersGet().TransacaoChequeGet().in_cheque_numero_inicial != null ? ParametersGet().TransacaoChequeGet().in_cheque_numero_inicial + "" : null);
	}

	// Retorna se precisa ou não coletar o cheque inicial
	@Override
	public boolean isCollect()
	{
		boolean lb_cheque_coletar = false;

		try
		{
			lb_cheque_coletar = io_transaction_manager.io_datastore.TransacaoChequeInicialFinalColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
		{
			e.printStackTrace();
		}

		return lb_cheque_coletar;
	}
}
