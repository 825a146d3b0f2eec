/*
 * Handles the list of fixed top-up values in a telephone transaction. It loads the entries from
 * the datastore and writes the chosen one into the transaction's telephone part. It can also lock
 * the list onto a value preset in the parameters. PreConsistenciaFazer is the entry point: it
 * fills and preselects the list, runs the check-digit confirmation when the datastore requires it,
 * and sets visibility from isCollect. The check digit is confirmed through
 * DalbeTorWindowTelefoneDigitoVerificador when the client is visible; otherwise a loop exchanges
 * messages with the automation interface until the reply matches.
 */
package dalbetor.client.graphic.transacao.telefone;

import lib.type.VeSDecimal;
import lib.type.VeSException;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

public class DalbeTorListaValoresFixos extends DalbeTorListaBaseGenerica {

    public DalbeTorListaValoresFixos() {
        super( "Valores Fixos");
    }//FIM Construtor.

    /**
     * Null input is ignored. "Outros" clears the recharge value to null. Any other entry is parsed
     * after its comma becomes a dot, so "12,50" is stored as 12.50.
     */
    protected final void DadoSet( String as_dado) {
        if ( as_dado != null) {
            io_transaction_manager.TransactionGet().TransacaoTelefoneGet().in_telefone_valor_recarga
                = ( as_dado.equals( "Outros")) ? null : new VeSDecimal( as_dado.replace( ',', '.'));
        }//FIM if
    }//FIM dadoSet.

    /**
     * Returns null when the parameters or their telephone part are absent, and FixedValueSet then
     * locks nothing.
     */
    protected final Object FixedValueGet() {
        return ( ParametersGet() == null || ParametersGet().TransacaoTelefoneGet() == null) ? null
            : ParametersGet().TransacaoTelefoneGet().in_telefone_valor_recarga;
    }//FIM valorFixoGet.

    /**
     * The selection is written before it is validated, so an entry such as "0,00" is already
     * stored as 0 when the exception is thrown. With no selection, nothing is written or checked.
     */
    public final void DadoGravar() throws DalbeTorProcessamentoException {
        if ( io_lt_list.getSelectedValue() != null) {
            DadoSet( io_lt_list.getSelectedValue().toString());
            if ( ! "Outros".equals( io_lt_list.getSelectedValue().toString())
                && new VeSDecimal( io_lt_list.getSelectedValue().toString().replace( ',', '.')).compareTo( VeSDecimal.ZERO) == 0) {
                throw new DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException( "Valor de Recarga deve ser maior que 0(zero).");
            }//FIM if
        }//FIM if
    }//FIM dadoGravar.

    /**
     * isCollect is read once, before the list is loaded, and that result decides both the
     * visibility and the fallback collection below.
     */
    public final void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        boolean lb_coletar = isCollect();
        io_lt_list.setListData( io_transaction_manager.io_datastore.TransacaoTelefoneValoresFixosCarregar());
        // Preselecting the first entry gives DadoGravar a value even if the operator never moves
        // the selection.
        if ( io_lt_list.getModel().getSize() >= 1)
            io_lt_list.setSelectedIndex(0);
        if ( io_transaction_manager.io_datastore.TransacaoTelefoneDigitoVerificadorColetaVerificar())
            TelefoneDigitoVerificadorVerificar();
        if ( DalbeTorClient.VISIBLE) {
            super.PreConsistenciaFazer();
            setVisible( lb_coletar);
        }//FIM if
        else {
            setVisible(false);
        }//FIM else
        // When the value must be collected but the list is hidden, the two-argument DadoColetar
        // runs with null arguments. A non-visible client always takes this path when collection is
        // required.
        if ( lb_coletar && ! isVisible())
            DadoColetar( null, null);
    }//FIM preConsistenciaFazer.

    public final void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
        super.DadoConsistir();
    }//FIM consistir.

    /**
     * Runs the inherited step first, then looks for an entry numerically equal to the preset.
     * Comparing with compareTo means "10,00" matches a preset of 10. A match is selected and the
     * list disabled, and the isEnabled check in the loop condition stops the scan at that first
     * match. "Outros" is skipped because it is not numeric.
     */
    public void FixedValueSet() throws DalbeTorProcessamentoException {
        super.FixedValueSet();
        Object lo_fixed_value = FixedValueGet();
        if ( lo_fixed_value != null) {
            VeSDecimal ln_fixed_value = new VeSDecimal( lo_fixed_value.toString()),
                ln_current_value = null;
            for ( int ln_index = 0; ln_index < io_lt_list.getModel().getSize() && isEnabled(); ++ ln_index) {
                if ( ! "Outros".equals( io_lt_list.getModel().getElementAt( ln_index).toString())) {
                    ln_current_value = new VeSDecimal( io_lt_list.getModel().getElementAt( ln_index).toString().replace( ',', '.'));
                    if ( ln_current_value.compareTo( ln_fixed_value) == 0) {
                        io_lt_list.setSelectedItem( io_lt_list.getModel().getElementAt( ln_index).toString());
                        setEnabled( false);
                    }//FIM if
                }//FIM if
            }//FIM for
        }//FIM if
    }//FIM valorFixoSet.

    /**
     * Returns true unless the dialog was shown and not confirmed. The list is disabled while the
     * dialog is up. The dialog is kept in io_wn_child so WasConfirmed can be read after
     * InternalShow returns. A refusal fires the window's abort-and-close action with a null event.
     */
    private final boolean TelefoneDigitoVerificadorVerificar() throws DalbeTorProcessamentoException,
        DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException {
        boolean lb_ok = true;
        if ( io_transaction_manager.io_datastore.TelefoneDigitoVerificadorConfirmacaoNecessidadeVerificar()) {
            setEnabled(false);
            if ( DalbeTorClient.VISIBLE) {
                io_transaction_manager.io_wn_child = new DalbeTorWindowTelefoneDigitoVerificador( io_transaction_manager,
                    io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_digito_verificador);
                ((DalbeTorWindowTelefoneDigitoVerificador)io_transaction_manager.io_wn_child).InternalShow();
                setEnabled(true);
                if ( ! ((DalbeTorWindowTelefoneDigitoVerificador)io_transaction_manager.io_wn_child).WasConfirmed()) {
                    lb_ok = false;
                    getActionMap().get( DalbeTorWindowTransacaoProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW).actionPerformed(null);
                }//FIM if
            }//FIM if
            else {
                DadoColetar();
            }//FIM else
        }//FIM if
        return lb_ok;
    }//FIM TelefoneDigitoVerificadorVerificar.

    /**
     * Repeats the request and reply with the automation interface until the returned text equals
     * the transaction's check digit; a mismatch simply asks again. An empty or missing reply
     * throws. That exception, like any other in the loop, is caught below: it is shown in an error
     * window and the processing window's components are removed, and nothing propagates.
     */
    private final void DadoColetar() throws DalbeTorProcessamentoException {
        boolean lb_coleta_finalizada = false;
        try {
            while ( ! lb_coleta_finalizada) {
                DalbeTorClientToAutomation lo_automation_send     = new DalbeTorClientToAutomation( ""),
                    lo_automation_receive   = new DalbeTorClientToAutomation( "");
                lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
                lo_automation_send.automacao_coleta_mensagem = new String[]{"Digito Verificar"};
                lo_automation_send.automacao_coleta_tipo = "X";
                io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send( lo_automation_send,
                    Integer.valueOf( 120000), true, null);
                lo_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(
                    lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
                if ( lo_automation_receive.automacao_coleta_informacao == null || lo_automation_receive.automacao_coleta_informacao.length() <= 0) {
                    throw new DalbeTorProcessamentoException( "Transação cancelada: Informação não recebida da Aplicação Comercial");
                }//FIM if
                if ( lo_automation_receive.automacao_coleta_informacao.equals(
                    io_transaction_manager.TransactionGet().TransacaoTelefoneGet().is_telefone_digito_verificador)) {
                    lb_coleta_finalizada = true;
                }//FIM if
            }//FIM while
        }//FIM try
        catch ( Exception lo_exception) {
            io_transaction_manager.io_client.new V$PagueClientWindowException( null, VeSException.MessageGet( lo_exception), false, null);
            // io_wn_processar is set by DalbeTorWindowTransacaoTelefoneProcessar.Inicializar only
            // when the client is not visible, and that is the only case in which this method is
            // reached.
            io_transaction_manager.io_wn_processar.TodosComponentesRemover();
        }//FIM catch
    }//FIM digitoVerificadorColetar.

    /**
     * A configuration lookup failure is printed and treated as false, which hides the list and
     * skips collection.
     */
    public final boolean isCollect() {
        boolean ib_collect = false;
        try {
            ib_collect = io_transaction_manager.io_datastore.TransacaoTelefoneValorColetaVerificar();
        }//FIM try
        catch ( DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException lo_exception) {
            lo_exception.printStackTrace();
        }//FIM catch
        return ib_collect;
    }//FIM isToColeta.

}//FIM class ListaValoresFixos.
