/*
 * Account field for administration maintenance. It stores in_administracao_conta on the
 * administration part and follows the datastore for visibility, collection and the default. After
 * base validation, it filters the datastore by the account.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.rede;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoBancoConta;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoAdministracaoContaCodigo extends DalbeTorCampoTransacaoBancoConta
{
	@Override
	protected VeSInteger FixedValueGet()
	{
		// The preset and the stored value share the same live-transaction field.
		return io_transaction_manager.TransactionGet().TransacaoAdministracaoGet().in_administracao_conta;
	}

	@Override
	protected void DadoSet(VeSInteger an_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoAdministracaoGet().in_administracao_conta = an_dado;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();

		// Filtering happens only after the base check passes.
		io_transaction_manager.io_datastore.TransacaoAdministracaoContaCodigoFiltrar(getVeSInteger());
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// Visibility is decided before the base pre-check runs.
		setVisible(io_transaction_manager.io_datastore.TransacaoAdministracaoContaCodigoColetaVerificar());

		super.PreConsistenciaFazer();
	}

	@Override
	protected VeSInteger DefaultValueToDeterminate()
	{
		// The default is the datastore's current account code.
		return io_transaction_manager.io_datastore.TransacaoAdministracaoContaCodigoAtualGet();
	}

	@Override
	public boolean isCollect()
	{
		// Starts as false; a configuration lookup exception is printed and leaves it false.
		boolean ib_collect = false;
		try
        {
	        ib_collect = io_transaction_manager.io_datastore.TransacaoAdministracaoContaCodigoColetaVerificar();
        }
        catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
        {
	        e.printStackTrace();
        } // end catch
		return ib_collect;
	}
}
