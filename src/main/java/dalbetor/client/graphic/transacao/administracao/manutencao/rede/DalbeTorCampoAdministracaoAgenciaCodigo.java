/*
 * Bank-branch field for administration maintenance. It reads and writes in_administracao_agencia
 * on the transaction's administration part, and lets the datastore decide visibility and the
 * default. After base validation, it filters the datastore by the entered code.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.rede;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoAgenciaCodigo;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoAdministracaoAgenciaCodigo extends DalbeTorCampoTransacaoAgenciaCodigo
{
	@Override
	protected VeSInteger FixedValueGet()
	{
		// The preset comes from the live transaction here, not from the parameters as in the OS
		// and EPS fields.
		return io_transaction_manager.TransactionGet().TransacaoAdministracaoGet().in_administracao_agencia;
	}

	@Override
	protected void DadoSet(VeSInteger an_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoAdministracaoGet().in_administracao_agencia = an_dado;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();

		// Filtering follows the base check so that only a validated code narrows the datastore.
		io_transaction_manager.io_datastore.TransacaoAdministracaoAgenciaCodigoFiltrar(getVeSInteger());
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// Visibility is set before the base pre-check runs.
		setVisible(io_transaction_manager.io_datastore.TransacaoAdministracaoAgenciaCodigoColetaVerificar());

		super.PreConsistenciaFazer();
	}

	@Override
	protected VeSInteger DefaultValueToDeterminate()
	{
		return io_transaction_manager.io_datastore.TransacaoAdministracaoAgenciaCodigoAtualGet();
	}

	@Override
	public boolean isCollect()
	{
		// A lookup failure is printed and the field is treated as not collected.
		boolean ib_collect = false;
		try
        {
	        ib_collect = io_transaction_manager.io_datastore.TransacaoAdministracaoAgenciaCodigoColetaVerificar();
        }
        catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
        {
	        e.printStackTrace();
        } // end catch
		return ib_collect;
	}
}
