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
 * Field for the cheque's initial check digit. It is collected only when the datastore
 * configuration asks for it.
 */
public class DalbeTorCampoChequeDigitoVerificadorInicial extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoChequeDigitoVerificadorInicial()
	{
		super(30, 1, 1, 1, 0, "D.V.");
	}

	@Override
	protected void DadoSet(final String as_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoChequeGet().in_cheque_digito_verificador_inicial = (as_dado != null ? new VeSInteger(as_dado) : null);
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException
	{
		// Empty text is rejected before the base checks run. A no-focus-change signal from those
		// checks counts as success.
		if(!getText().isEmpty())
		{
			try
			{
				super.DadoConsistir();
			}
			catch(DalbeTorProcessamentoException os_erro)
			{
				// The base error with code 30101 is reworded for this field but keeps its code, so
				// callers testing the code still match.
				if(os_erro.in_code == 30101)
				{
					throw new DalbeTorProcessamentoException("Este campo deve ser preenchido", 30101);
				}

				throw os_erro;
			}
			catch(DalbeTorNoFocusChangeSign os_sign)
			{
				//:Ignora
			}

			return;
		}

		throw new DalbeTorProcessamentoException("Campo <D.V> não pode ser vazio.");
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		try
		{
			final boolean lb_coletar = isCollect();

			// With DalbeTorClient.VISIBLE off the field is always hidden, even when it must be
			// collected.
			setVisible(DalbeTorClient.VISIBLE ? lb_coletar : false);
			if(lb_coletar)
			{
				if(!isVisible())
				{//:Se não está visivel, tem de ter um fixed value ou default para garantir q entra em uma variável.
					if(FixedValueGet() == null)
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
			// Any failure, including one from the base pre-check, shows an error and aborts and
			// closes the window. Nothing propagates to the caller.
			new VeSWindowException("Impossivel calcular o <Digito Verificador>\n\n", e);
			DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
		}
	}

	// Retorna o valor fixo d digito verificador inicial do cheque
	@Override
	protected String FixedValueGet()
	{
		return (ParametersGet().TransacaoChequeGet().in_cheque_digito_verificador_inicial != null ? ParametersGet().TransacaoChequeGet().in_cheque_digito_verificador_inicial + "" : null);
	}

	// Retorna se precisa ou não coletar o DV inicial do cheque
	@Override
	public boolean isCollect()
	{
		boolean lb_dv_inicial_coletar = false;
		try
		{
			// A lookup failure is only printed and yields false, so the digit is then not
			// collected.
			lb_dv_inicial_coletar = io_transaction_manager.io_datastore.TransacaoChequeDVInicialColetaVerificar();
		}
		catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			ex.printStackTrace();
		}

		return lb_dv_inicial_coletar;
	}

}
