/*
 * Implements the loyalty window's process button and adds a PIN-pad password step before the usual
 * pre-check. For points reversal or redemption with a PIN-pad present, PreConsistenciaFazer builds
 * a one-entry confirmation array for a 6-digit password and sets the PIN-pad card number. In
 * non-visible mode it sends the prompt to the automation side and checks the reply, then hands the
 * array to the PIN-pad. Sending raises the wait flag before the base send runs, and the
 * received-transaction check is replaced by an empty one.
 */
package dalbetor.client.graphic.transacao.fidelidade;

import lib.type.VeSInteger;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfirmacaoPositiva;

public final class V$PagueBotaoFidelidadeProcessar
                extends DalbeTorBotaoBaseProcessarGenerico
{
    private final static String MENSAGEM_SENHA_DIGITAR = "Digite a senha:";
    // fixed card number handed to the PIN-pad for the loyalty password prompt
    private final static String CARTAO_NUMERO_ESPECIFICO = "1234567891234567";

    public V$PagueBotaoFidelidadeProcessar()
    {
        super();
        // Enabled state follows DalbeTorClient.VISIBLE, so in non-visible mode the button is
        // created disabled.
        this.setEnabled(DalbeTorClient.VISIBLE);
    }
    @Override
    protected final void TransactionToServerSendAndReceive()
                    throws Exception
    {
        // Set before delegating, so the base send and receive runs with the wait flag already
        // true.
        this.ib_transaction_wait = true;
        super.TransactionToServerSendAndReceive();
    }
    @Override
    protected final void TransactionReceivedVerify()
                    throws Exception
    {
    }
    @Override
    public final void PreConsistenciaFazer()
                    throws DalbeTorProcessamentoException
    {
        // Reversal and redemption with a PIN-pad object take the password step; every other case
        // goes straight to the base pre-check. The constant is on the left, so a null is_tipo just
        // fails the test.
        if ((this.io_transaction_manager.io_client.PinpadGet() != null) &&
            ((DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR.equals(this.io_transaction_manager.TransactionGet().is_tipo))
            || (DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR.equals(this.io_transaction_manager.TransactionGet().is_tipo))))
            {
            try
                {
                // A fresh single-entry array replaces any earlier one each time this runs.
                this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad = new DalbeTorConfirmacaoPositiva[] { new DalbeTorConfirmacaoPositiva() };
                this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[0].in_codigo = new VeSInteger(999L);
                this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[0].is_pergunta = MENSAGEM_SENHA_DIGITAR;
                // The chained assignment gives minimum and maximum the same VeSInteger of 6, so
                // the password must be exactly 6 long.
                this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[0].in_tamanho_minimo 
                = this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad[0].in_tamanho_maximo
                                                    =new VeSInteger(6L);
                this.io_transaction_manager.io_client.PinpadGet().is_cartao_numero = CARTAO_NUMERO_ESPECIFICO;
                // In non-visible mode the automation side is told first; a bad reply throws here,
                // and the PIN-pad is not asked.
                if (!DalbeTorClient.VISIBLE)
                    this.DadoColetarInternal(MENSAGEM_SENHA_DIGITAR);
                this.io_transaction_manager.io_client.PinpadGet().FidelidadeSenhaPerguntar(this.io_transaction_manager.TransactionGet().io_transacao_confirmacao_positiva_pinpad);
                }
            catch (Exception ex)
                {
                // Any failure, including one from the PIN-pad, is wrapped, and the base pre-check
                // below is then skipped.
                throw new DalbeTorProcessamentoException(ex);
                }
            }
        // Reached for every transaction type once the optional password step succeeds.
        super.PreConsistenciaFazer();
    }
    @Override
    public final boolean isCollect() 
    {
        return true;
    }
    /**
     * Sends one collection message with the confirmation return code to the automation side. It
     * then checks the reply against that same code, using the sequence number read from the
     * message object after Send returns. A failed check is wrapped as a processing exception.
     */
    private final void DadoColetarInternal(final String as_message)
                    throws DalbeTorProcessamentoException
    {
        DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
        lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
        lo_automation_send.automacao_coleta_mensagem = new String[]{as_message};
        this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, 0, true, null);
        try 
        {
            this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
        } 
        catch (Exception ex) 
        {
            throw new DalbeTorProcessamentoException(ex);
        }
    }
}
