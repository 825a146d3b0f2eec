/*
 * Bank-code field for administration maintenance. It follows the same pattern as the branch field
 * but works on in_administracao_banco, with a minimum value set in the constructor.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.rede;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoBancoCodigo;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorCampoAdministracaoBancoCodigo extends DalbeTorCampoTransacaoBancoCodigo
{
	public DalbeTorCampoAdministracaoBancoCodigo()
	{
		super();

		// Minimum of 1, built with the field's own mask, so a bank code of 0 falls below the
		// minimum.
		ValorMinimoSet(new VeSInteger(1L, true, getMask()));
	}

	@Override
	protected VeSInteger FixedValueGet()
	{
		// The preset is read from the live transaction's administration part.
		return io_transaction_manager.TransactionGet().TransacaoAdministracaoGet().in_administracao_banco;
	}

	@Override
	protected void DadoSet(VeSInteger an_dado)
	{
		io_transaction_manager.TransactionGet().TransacaoAdministracaoGet().in_administracao_banco = an_dado;
	}

	@Override
	public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();

		// Runs only if base validation returns normally, and filters the datastore by the accepted
		// code.
		io_transaction_manager.io_datastore.TransacaoAdministracaoBancoCodigoFiltrar(getVeSInteger());
	}

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// Visibility follows the datastore's collection check and is set before the base
		// pre-check.
		setVisible(io_transaction_manager.io_datastore.TransacaoAdministracaoBancoCodigoColetaVerificar());

		super.PreConsistenciaFazer();
	}

	@Override
	protected VeSInteger DefaultValueToDeterminate()
	{
		// The default comes from the datastore's current bank code.
		return io_transaction_manager.io_datastore.TransacaoAdministracaoBancoCodigoAtualGet();
	}

	@Override
	public boolean isCollect()
	{
		// If the lookup throws, the trace is printed and false is returned, so the field is not
		// collected.
		boolean ib_collect = false;
		try
        {
	        ib_collect = io_transaction_manager.io_datastore.TransacaoAdministracaoBancoCodigoColetaVerificar();
        }
        catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException e)
        {
	        e.printStackTrace();
        } // end catch
		return ib_collect;
	}
}
