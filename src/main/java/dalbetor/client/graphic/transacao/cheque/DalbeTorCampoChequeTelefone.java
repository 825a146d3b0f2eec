package dalbetor.client.graphic.transacao.cheque;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoChequeTelefone extends DalbeTorCampoBaseTextoGenerico
{
	public DalbeTorCampoChequeTelefone()
	{
		super(70, 1, 8, 1, 0, "Número Telefone ");
	}

	@Override
	protected void DadoSet(final String as_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoChequeGet().is_cheque_telefone = as_dado;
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

		// Empty text fails with code 30105, while the other cheque fields here throw without a
		// code.
		throw new DalbeTorProcessamentoException("Campo <TELEFONE> não pode ser vazio.", 30105);
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// Unlike the other cheque fields, nothing is caught here, so base pre-check failures reach
		// the caller.
		final boolean lb_coletar = isCollect();

		setVisible(DalbeTorClient.VISIBLE ? lb_coletar : false);
		if(lb_coletar)
		{
			if(!isVisible())
			{//:Se não está visivel, tem de ter um fixed value ou default para garantir q entra em uma variável.
				if (FixedValueGet() == null)
				{//::Se não tem um fixed value, então, vamos atribuir algo para ela para q ela entre em uma variável.
					// A hidden field with no fixed phone is collected into
					// "transacao_telefone_numero" so the transaction still gets a value.
					DadoColetar("transacao_telefone_numero", null);
					transferFocus();
				}
			}
			super.PreConsistenciaFazer();
		}
	}

	@Override
	protected String FixedValueGet()
	{
		return ParametersGet().TransacaoChequeGet().is_cheque_telefone;
	}

	// Retorna se precisa ou não coletar o Telefone do cliente
	@Override
	public boolean isCollect()
	{
		boolean lb_telefone_coletar = false;

		try
		{
			// A lookup failure is only printed and yields false, so the phone is then not
			// collected.
			lb_telefone_coletar = io_transaction_manager.io_datastore.TransacaoChequeTelefoneColetaVerificar();
		} catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			ex.printStackTrace();
		}

		return lb_telefone_coletar;
	}
}
