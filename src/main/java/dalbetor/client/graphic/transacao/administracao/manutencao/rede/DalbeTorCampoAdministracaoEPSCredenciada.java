/*
 * Maintenance field for the EPS and accredited entry. The datastore decides collection and
 * visibility, and the value is stored in is_manutencao_eps_credenciada on the live transaction. A
 * preset is read from the same field on the parameters.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.rede;

import dalbetor.client.graphic.transacao.administracao.DalbeTorCampoManutencaoGenerico;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoAdministracaoEPSCredenciada extends DalbeTorCampoManutencaoGenerico
{
	public static final String NAME_DEFAULT = "EPS e Credenciada";

	public DalbeTorCampoAdministracaoEPSCredenciada()
	{
		super(NAME_DEFAULT);
	} // end constructor DalbeTorCampoAdministracaoEPSCredenciada.

	@Override
	protected void DadoTratadoSet(String as_dado_tratado)
	{
		// Written to the live transaction, while FixedValueGet reads the parameters object.
		io_transaction_manager.TransactionGet().TransacaoAdministracaoGet().is_manutencao_eps_credenciada =
		    as_dado_tratado;
	} // end method DadoTratadoSet.

	@Override
	protected String FixedValueGet()
	{
		return ParametersGet().TransacaoAdministracaoGet().is_manutencao_eps_credenciada;
	} // end method FixedValueGet.

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		setVisible(io_transaction_manager.io_datastore.ManutencaoEPSCredenciadaColetaVerificar());

		// The base pre-check runs only for a shown field; a hidden one skips it entirely.
		if (isVisible())
			super.PreConsistenciaFazer();
	} // end method PreConsistenciaFazer.

	@Override
	public boolean isCollect()
	{
		return io_transaction_manager.io_datastore.ManutencaoEPSCredenciadaColetaVerificar();
	} // end isCollect.
} // end class DalbeTorCampoAdministracaoEPSCredenciada.
