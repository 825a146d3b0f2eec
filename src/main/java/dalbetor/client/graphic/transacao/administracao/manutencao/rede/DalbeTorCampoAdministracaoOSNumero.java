/*
 * OS-number maintenance field. It is shown and collected as the datastore decides, with a preset
 * from is_manutencao_os_numero on the parameters. Its value is stored in the same field of the
 * live transaction.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.rede;

import dalbetor.client.graphic.transacao.administracao.DalbeTorCampoManutencaoGenerico;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoAdministracaoOSNumero extends DalbeTorCampoManutencaoGenerico
{
	public static final String NAME_DEFAULT = "Número da OS";

	public DalbeTorCampoAdministracaoOSNumero()
	{
		super(NAME_DEFAULT);
	} // end constructor DalbeTorCampoAdministracaoOSNumero.

	@Override
	protected String FixedValueGet()
	{
		return ParametersGet().TransacaoAdministracaoGet().is_manutencao_os_numero;
	} // end method FixedValueGet.

	@Override
	protected void DadoTratadoSet(String as_dado)
	{
		// Writes to the live transaction; the preset above comes from the parameters instead.
		io_transaction_manager.TransactionGet().TransacaoAdministracaoGet().is_manutencao_os_numero = as_dado;
	} // end method DadoTratadoSet.

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		setVisible(io_transaction_manager.io_datastore.ManutencaoOSNumeroColetaVerificar());

		// When the datastore hides the field, the base pre-check never runs.
		if (isVisible())
			super.PreConsistenciaFazer();
	} // end method PreConsistenciaFazer.

	@Override
	public boolean isCollect()
	{
		return io_transaction_manager.io_datastore.ManutencaoOSNumeroColetaVerificar();
	} // end method isCollect.
} // end class DalbeTorCampoAdministracaoOSNumero.
