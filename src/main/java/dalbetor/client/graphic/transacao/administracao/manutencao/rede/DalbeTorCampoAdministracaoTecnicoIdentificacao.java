/*
 * Technician identification field of the administration maintenance window: its fixed value comes
 * from the parameters' administration transaction, and an entered value is written into the
 * current transaction's administration transaction. Whether it is shown and whether it is
 * collected both follow the same datastore check, ManutencaoTecnicoIdentificacaoColetaVerificar.
 */
package dalbetor.client.graphic.transacao.administracao.manutencao.rede;

import dalbetor.client.graphic.transacao.administracao.DalbeTorCampoManutencaoGenerico;
import dalbetor.exception.DalbeTorProcessamentoException;

public final class DalbeTorCampoAdministracaoTecnicoIdentificacao extends DalbeTorCampoManutencaoGenerico
{
    public static final String NAME_DEFAULT                     = "Código da Carga/Versão";

    public DalbeTorCampoAdministracaoTecnicoIdentificacao()
    {
        super(NAME_DEFAULT);
    } //---------------------------------------------------------------------

    protected String FixedValueGet()
    {
        return ParametersGet().TransacaoAdministracaoGet().is_manutencao_tecnico_identificacao;
    }

    protected void DadoTratadoSet(String as_dado)
    {
        io_transaction_manager.TransactionGet().TransacaoAdministracaoGet().is_manutencao_tecnico_identificacao = as_dado;
    }

    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException
    {
        // Visibility is recomputed on every pre-consistency pass, so a hidden field skips the base
        // checks entirely.
        setVisible(io_transaction_manager.io_datastore.ManutencaoTecnicoIdentificacaoColetaVerificar());
        if (isVisible())
        {
            super.PreConsistenciaFazer();
        }
    }

    public boolean isCollect()
    {
        return io_transaction_manager.io_datastore.ManutencaoTecnicoIdentificacaoColetaVerificar();
    }
}
//END FILE
