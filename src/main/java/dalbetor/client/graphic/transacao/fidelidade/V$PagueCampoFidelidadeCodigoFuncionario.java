/*
 * Implements an employee-code field of up to 3 characters for loyalty transactions. The first
 * non-null code stored on the loyalty record is kept, and FixedValueGet returns that stored code,
 * so a code already present counts as fixed and is not collected again. Collection and the base
 * pre-check run only when the datastore asks for the field, and a save is followed by a datastore
 * filter.
 */
package dalbetor.client.graphic.transacao.fidelidade;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

public class V$PagueCampoFidelidadeCodigoFuncionario
                    extends DalbeTorCampoBaseTextoGenerico 
{


    public V$PagueCampoFidelidadeCodigoFuncionario()
    {
        super(40, 1, 3, 1, 0, "Código do Funcionário");
    }
    @Override
    protected final void DadoSet(String as_dado) 
    {
        // The first non-null value wins. For example, once "12" is stored, a later "7" is ignored.
        // A null as_dado leaves an empty code empty.
        this.io_transaction_manager.TransactionGet().TransacaoFidelidadeGet().is_codigo_funcionario 
                        = (this.io_transaction_manager.TransactionGet().TransacaoFidelidadeGet().is_codigo_funcionario != null ? 
                        this.io_transaction_manager.TransactionGet().TransacaoFidelidadeGet().is_codigo_funcionario : as_dado);
    }
    @Override
    public final void DadoConsistir() 
                    throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign 
    {
        // Blank text blocks the focus change instead of raising an error.
        if (this.getText().trim().length()==0)
        {
            throw new DalbeTorNoFocusChangeSign();
        } 
        // Only text of 1 to 3 characters reaches the base check; "1234" (length 4) returns without
        // any check or error.
        if (this.getText().trim().length()<=3)
        {
            super.DadoConsistir();
        }
    }
    @Override
    public void PreConsistenciaFazer()
                    throws DalbeTorProcessamentoException
    {
        final boolean lb_coletar = this.isCollect();
        if (DalbeTorClient.VISIBLE) this.setVisible(lb_coletar);
        else this.setVisible(false);
        if (lb_coletar)
        {
            // A stored code from FixedValueGet skips direct collection in non-visible mode.
            if (!this.isVisible() && this.FixedValueGet() == null)
            {
                this.DadoColetar(null, null);
                this.transferFocus();
            }
            // The base pre-check runs only when the field is collected, unlike the CPF and phone
            // fields, which never call it.
            super.PreConsistenciaFazer();
        }
    }
    @Override
    public final void DadoGravar()
                    throws DalbeTorProcessamentoException
    {
        super.DadoGravar();
        // The filter runs after the base save has completed.
        this.io_transaction_manager.io_datastore.FidelidadeCodigoFuncionarioFiltrar();
    }
    @Override
    public boolean isCollect()
    {
        return this.io_transaction_manager.io_datastore.FidelidadeCodigoFuncionarioVerificar();
    }
    @Override
    protected String FixedValueGet()
    {
        // Reads the same field DadoSet writes, so after the first save the value counts as fixed.
        return this.io_transaction_manager.TransactionGet().TransacaoFidelidadeGet().is_codigo_funcionario;
    }
}
