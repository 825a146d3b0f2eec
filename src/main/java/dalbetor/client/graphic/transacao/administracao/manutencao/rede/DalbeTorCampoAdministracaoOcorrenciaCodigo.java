/*
 * Occurrence-code maintenance field. The datastore's collection check sets both visibility and
 * isCollect. A preset is read from is_manutencao_ocorrencia_codigo on the parameters, and the
 * value is stored in that field of the live transaction.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.rede;

import dalbetor.client.graphic.transacao.administracao.DalbeTorCampoManutencaoGenerico;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoAdministracaoOcorrenciaCodigo extends DalbeTorCampoManutencaoGenerico
{
	public static final String NAME_DEFAULT = "Código da Ocorrencia";

	public DalbeTorCampoAdministracaoOcorrenciaCodigo()
	{
		super(NAME_DEFAULT);
	} // end constructor DalbeTorCampoAdministracaoOcorrenciaCodigo.

	@Override
	protected void DadoTratadoSet(String as_dado_tratado)
	{
		// Stores into the live transaction, separate from the parameters read for the preset.
		io_transaction_manager.TransactionGet().TransacaoAdministracaoGet().is_manutencao_ocorrencia_codigo =
		    as_dado_tratado;
	} // end method DadoTratadoSet.

	@Override
	protected String FixedValueGet()
	{
		return ParametersGet().TransacaoAdministracaoGet().is_manutencao_ocorrencia_codigo;
	} // end method FixedValueGet.

	@Override
	public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		setVisible(io_transaction_manager.io_datastore.ManutencaoOcorrenciaCodigoColetaVerificar());

		// Skips the base pre-check for a hidden field.
		if (isVisible())
			super.PreConsistenciaFazer();
	} // end method PreConsistenciaFazer.

	@Override
	public boolean isCollect()
	{
		// Asks the datastore again rather than reading the visibility set above.
		return io_transaction_manager.io_datastore.ManutencaoOcorrenciaCodigoColetaVerificar();
	} // end isCollect.
} // end class DalbeTorCampoAdministracaoOcorrenciaCodigo.
