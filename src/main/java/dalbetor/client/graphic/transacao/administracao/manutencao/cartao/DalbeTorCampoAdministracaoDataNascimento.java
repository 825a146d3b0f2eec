/*
 * Birth-date field for card maintenance, in dd/MM/yy form. The datastore decides whether the date
 * is collected, an entered date is stored on the current transaction, and saving it then filters
 * the datastore's administration data. A fixed value is taken from the window parameters.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.cartao;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseDataGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoAdministracaoDataNascimento extends DalbeTorCampoBaseDataGenerico
{
	public DalbeTorCampoAdministracaoDataNascimento()
	{
		super(69, "dd/MM/yy", "Data de Nascimento");
	}

	@Override
	protected void DadoSet(VBIDatetime ad_dado)
	{
		// Stores the date on the live transaction, not on the parameters object that FixedValueGet
		// reads.
		io_transaction_manager.TransactionGet().id_data_nascimento = ad_dado;
	}

	@Override
	public void DadoGravar() throws DalbeTorProcessamentoException
	{
		super.DadoGravar();

		// Runs after the base save so that the filter sees the date just stored.
		io_transaction_manager.io_datastore.AdministracaoDataNascimentoFiltrar();
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		boolean lb_coletar = isCollect();

		if (DalbeTorClient.VISIBLE)
			setVisible(lb_coletar);
		else
			setVisible(false);

		// When the field is required but hidden and has no preset value, it collects the date
		// without the screen and moves on.
		if (lb_coletar && !isVisible() && FixedValueGet() == null)
		{
			DadoColetar(null, "dd/MM/yy");

			transferFocus();
		} // end if
	} // end method PreConsistenciaFazer.

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		// An untouched mask means nothing was typed, so focus stays on the field instead of
		// validating.
		if (getText().equals("  /  /  "))
			throw new DalbeTorNoFocusChangeSign();

		super.DadoConsistir();
	} // end method DadoConsistir.

	@Override
	protected VBIDatetime FixedValueGet()
	{
		return ParametersGet().id_data_nascimento;
	}

	@Override
	public boolean isCollect()
	{
		return io_transaction_manager.io_datastore.AdministracaoDataNascimentoColetaVerificar();
	} // end method isCollect.
} // end class DalbeTorCampoAdministracaoDataNascimento.
