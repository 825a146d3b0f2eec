/*
 * Drives the confirmation and sending of an administrative cancellation, either through a dialog
 * when DalbeTorClient.VISIBLE is true or through a question-and-answer exchange with the
 * commercial automation application when it is false. TransactionToServerSendAndReceive checks
 * that the original transaction may still be cancelled, fills in the value to cancel, and builds a
 * confirmation text from the transaction. Only after a positive answer does it set
 * ib_transaction_send and ib_transaction_wait and hand over to the base class. For chip or
 * contactless cancellations that qualify, GoOnChipExecutar runs on the pinpad between confirmation
 * and sending, so a card refusal stops the flow before the base exchange is reached.
 */
package dalbetor.client.graphic.transacao.administracao;

import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSNumber;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.VBIMensagem;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorBotaoAdministracaoCancelamentoProcessar extends DalbeTorBotaoBaseProcessarGenerico {
    /**
     * Offered to the automation application as the affirmative answer; the reply must equal this
     * text exactly for the cancellation to proceed, and any other non-empty reply aborts it.
     */
    private static final String OPCAO_SIM = "Sim";

    /**
     * Negative option offered to the automation application, and quoted in the abort message when
     * the reply is not OPCAO_SIM.
     */
    private static final String OPCAO_NAO = "N\u00e3o";
   
    /**
     * Sent to the automation application before GoOnChip when the datastore says the chip
     * transaction does not require password collection.
     */
    private static final String MENSAGEM_CHIP_PROCESSAR = "Processando o cart\u00e3o com CHIP";
    
    /**
     * Sent to the automation application before GoOnChip when the datastore says the chip
     * transaction requires the password.
     */
    private static final String MENSAGEM_SENHA_COLETAR = "AGUARDE A SENHA";    

    /**
     * Logged and used as the exception text whenever the GoOnChip step fails, whatever the
     * underlying cause.
     */
    private static final String MENSAGEM_GOC_NEGADO_PELO_CARTAO = "NEGADO PELO CART\u00c3O";

    public Thread io_th_password = null;

    public DalbeTorBotaoAdministracaoCancelamentoProcessar() {
        // Enabled only when the graphical client is visible; in automation mode the button stays
        // disabled.
        setEnabled(DalbeTorClient.VISIBLE);
    }

    /**
     * Cancellations do no verification of the received response; this step is left empty.
     */
    @Override
    /**
     * @throws Exception
     */
    protected final void TransactionReceivedVerify() throws Exception {
    }

    /**
     * Runs the whole cancellation: pre-checks, then confirmation (dialog loop or automation
     * prompt), then the optional chip step, then the base send and receive. In the visible path,
     * exceptions from the date check and from GoOnChip propagate to the caller. In the automation
     * path, every exception is caught and reported on screen.
     */
    @Override
    /**
     * @throws Exception
     */
    protected final void TransactionToServerSendAndReceive() throws Exception {
        DalbeTorTransacao lo_transaction = null;
        String ls_message = null;
        DalbeTorWindowTransacaoProcessar.ActionAskCancel lo_al_cancel;
        VeSInteger ln_nsu = null;

        lo_transaction = io_transaction_manager.TransactionGet();

        // Fetched up front so the confirmation loop can poll whether the operator chose to cancel
        // through the window's ask-cancel command.
        lo_al_cancel = (DalbeTorWindowTransacaoProcessar.ActionAskCancel)getActionMap().get(DalbeTorWindowTransacaoProcessar.COMMAND_ASK_CANCEL);

        // Only transactions without a sequential number are checked against the acquirer's
        // cancellation-date rule; when in_sequencial is set the check is skipped entirely.
        if (
            lo_transaction.in_sequencial == null &&
            !io_transaction_manager.io_datastore.AdministradoraPermiteDataCancelamento(io_transaction_manager.TransactionGet(), false)
        ) {
            // Message 11 is filled with the name of the original-date field, so the operator is
            // told which data blocks the cancellation.
            throw(
                new DalbeTorProcessamentoException(
                    io_transaction_manager.io_datastore.RedeMensagemEspecificaGet(
                        DalbeTorMessageOld.MessageGet(11),
                        new Object[] {"Data da transa\u00e7\u00e3o original"},
                        false
                    )
                )
            );
        }

        // Must run before any confirmation text is built, because all of those texts format
        // in_valor. With no value given, the full original value is cancelled: an original of
        // 150,00 yields a value to cancel of 150,00.
        if (lo_transaction.in_valor == null) {
            lo_transaction.in_valor = lo_transaction.in_valor_original;
        }

        // A single preset option becomes the confirmation text in the visible path and the
        // operator's answer in the automation path; with zero or several options the text is built
        // later.
        ls_message = (
            lo_transaction.is_transacao_opcao != null &&
            lo_transaction.is_transacao_opcao.length == 1
        ) ? lo_transaction.is_transacao_opcao[0] : null;

        // Amex transactions show the network NSU when one is present. For example, rede Amex with
        // in_nsu_rede 123 uses 123; with in_nsu_rede null, or with any other rede, the original
        // NSU is used.
        ln_nsu = (
            DalbeTorClientUtil.TRANSACAO_REDE_AMEX.equals(lo_transaction.is_rede) &&
            lo_transaction.in_nsu_rede != null
        ) ? lo_transaction.in_nsu_rede : lo_transaction.in_nsu_original;

        if (DalbeTorClient.VISIBLE) {
            // Repeats until the operator answers yes, or until the ask-cancel command either sets
            // ib_transaction_send or marks the cancel action as cancelled.
            for (; ;) {
                // The text is built only on the first pass; later passes reuse it, so a repeated
                // prompt shows the same content.
                if (ls_message == null) {
                    // A bill payment being cancelled with the administrative cancel type gets its
                    // own text from MensagemCancelamentoConta.
                    if (
                        DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals(lo_transaction.is_tipo_original) &&
                        DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(lo_transaction.is_tipo)
                    ) {
                        ls_message = MensagemCancelamentoConta(lo_transaction);
                    }
                    else {
                        // Redecard or Userede pre-authorizations get a pre-authorization text that
                        // prints the original NSU rather than ln_nsu. Every other case fills
                        // template 59 with the masked card number (or the PIX label for digital
                        // payments), the date, the original value, the value to cancel and ln_nsu.
                        ls_message = (
                            (
                                DalbeTorClientUtil.TRANSACAO_REDE_REDECARD.equals(lo_transaction.is_rede) ||
                                DalbeTorClientUtil.TRANSACAO_REDE_USEREDE.equals(lo_transaction.is_rede)
                            ) &&
                            lo_transaction.in_preautorizacao_valor != null
                        ) ? (
                            new StringBuilder(
                                "Confirma o cancelamento desta Pr\u00e9-Autoriza\u00e7\u00e3o ?"
                            ).append("\n").append(
                                "\n"
                            ).append(
                                "CART\u00c3O  "
                            ).append(
                                DalbeTorClientUtil.CartaoNumeroEditar(
                                    new String(lo_transaction.TransacaoCartaoGet().ih_cartao_numero), "ABCDEF?????WXYZ", "####################", '*'
                                )
                            ).append("\n").append(
                                "DATA  "
                            ).append(
                                lo_transaction.id_transacao_original.toString("dd/MM/yyyy")
                            ).append("\n").append(
                                "VALOR PRE-AUTORIZACAO  "
                            ).append(
                                lo_transaction.in_valor_original.format("#,###,###,##0.00")
                            ).append("\n").append(
                                "NSU  "
                            ).append(
                                VeSNumber.format(lo_transaction.in_nsu_original.floatValue(), "000000")
                            ).append("\n").append(
                                "\n"
                            ).toString()
                        ) :
                        DalbeTorMessageOld.MessageGet(59).toString(
                            new StringBuilder(
                                !DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals(lo_transaction.is_tipo_original) ?
                                new StringBuilder("CART\u00c3O  ").append(
                                    DalbeTorClientUtil.CartaoNumeroEditar(
                                        new String(lo_transaction.TransacaoCartaoGet().ih_cartao_numero), "ABCDEF?????WXYZ", "####################", '*'
                                    )
                                ).toString():"PIX     "
                            ).append("\n").append(
                                "DATA  "
                            ).append(
                                lo_transaction.id_transacao_original.toString("dd/MM/yyyy")
                            ).append("\n").append(
                                "VALOR VENDA  "
                            ).append(
                                lo_transaction.in_valor_original.format("#,###,###,##0.00")
                            ).append("\n").append(
                                "VALOR A CANC. "
                            ).append(
                                lo_transaction.in_valor.format("#,###,###,##0.00")
                            ).append("\n").append(
                                "DOC  "
                            ).append(
                                VeSNumber.format(ln_nsu, "000000")
                            ).append("\n").append(
                                "\n"
                            ).toString()
                        );
                    }
                }

                // The dialog defaults to the yes option, so accepting the default confirms the
                // cancellation.
                VBIMensagem mensagemOperador = new VBIMensagem(0, VBIWindowMessage.TypeOptionDefaultGet(0));
                mensagemOperador.setOpcaoPadrao(VBIWindowMessage.YES_OPTION);
                mensagemOperador.setMensagem(ls_message);

                // A yes answer is the only exit from this loop that sets both flags to true.
                if (mensagemOperador(mensagemOperador) == VBIWindowMessage.YES_OPTION) {
                    ib_transaction_send = true;
                    ib_transaction_wait = true;
                    break;
                }

                // Cleared before the ask-cancel command is sent, so a true value afterwards can
                // only come from that command's handling.
                ib_transaction_send = false;

                // Repete a confirmacao ate o operador confirmar ou cancelar
                DalbeTorWindowTransacaoProcessar.ComponentSendCommandToItsWindow(this, DalbeTorWindowTransacaoProcessar.COMMAND_ASK_CANCEL);
                // If neither condition holds, the loop shows the same prompt again.
                if (ib_transaction_send || lo_al_cancel.StatusCanceladoGet()) {
                    break;
                }
            }

            // Cancelamento com chip na Cielo coleta o criptograma final pelo GoOnChip
            if (CriptogramaFinalColetar()) {
                // A card refusal during GoOnChip throws out of this method before the base send
                // runs.
                GoOnChipExecutar();
            }
            else if (
                DalbeTorClientUtil.TRANSACAO_REDE_BANESECARD.equals(lo_transaction.is_rede) &&
                DalbeTorConfiguracaoPesquisar.STATUS_CONFIRMACAO_PORTADOR_COM_SENHA == io_transaction_manager.io_datastore.StatusConfirmacaoPortadorGet(io_transaction_manager.io_client.PinpadGet())
            ) {
                // For Banesecard, when the datastore reports password confirmation for the current
                // pinpad, the pinpad is asked to confirm with the password; transactions that took
                // the GoOnChip branch skip this.
                io_transaction_manager.io_client.PinpadGet().TransactionWithPasswordConfirm();
            }
            // The base send runs however the loop ended; the outcome is carried only in
            // ib_transaction_send and ib_transaction_wait.
            super.TransactionToServerSendAndReceive();
            return;
        }

        // Automation path, reached only when the client is not visible.
        try {
            // A preset answer from is_transacao_opcao skips the prompt entirely and is judged
            // directly below.
            if (ls_message == null) {
                DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
                DalbeTorClientToAutomation lo_automation_receive = new DalbeTorClientToAutomation("");

                if (DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals(lo_transaction.is_tipo_original) && DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(lo_transaction.is_tipo)) {
                    lo_automation_send.automacao_coleta_mensagem = new String[]{MensagemCancelamentoConta(lo_transaction)};
                }
                else {
                    // Same template 59 content as the visible path, preceded by an explicit
                    // question line; this path has no pre-authorization variant.
                    lo_automation_send.automacao_coleta_mensagem = new String[] {
                        new StringBuilder(
                            "Confirma o cancelamento desta transa\u00e7\u00e3o ?"
                        ).append(
                            "\n"
                        ).append(
                            DalbeTorMessageOld.MessageGet(59).toString(
                                (
                                    new StringBuilder(
                                    !DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals(lo_transaction.is_tipo_original) ?
                                    new StringBuilder(
                                        "CART\u00c3O  "
                                    ).append(
                                        DalbeTorClientUtil.CartaoNumeroEditar(
                                            new String(lo_transaction.TransacaoCartaoGet().ih_cartao_numero),
                                            "ABCDEF?????WXYZ", "####################", '*'
                                        )
                                    ).toString() :
                                    "PIX     "
                                    ).append(
                                        "\n"
                                    ).append(
                                        "DATA  "
                                    ).append(
                                        lo_transaction.id_transacao_original.toString("dd/MM/yyyy")
                                    ).append(
                                        "\n"
                                    ).append(
                                        "VALOR VENDA  "
                                    ).append(
                                        lo_transaction.in_valor_original.format("#,###,###,##0.00")
                                    ).append(
                                        "\n"
                                    ).append(
                                        "VALOR A CANC. "
                                    ).append(
                                        lo_transaction.in_valor.format("#,###,###,##0.00")
                                    ).append(
                                        "\n"
                                    ).append(
                                        "DOC  "
                                    ).append(
                                        VeSNumber.format(ln_nsu, "000000")
                                    ).append(
                                        "\n"
                                    ).append(
                                        "\n"
                                    ).toString()
                                )
                            )
                        ).toString()
                    };
                }
                // The prompt goes out with the confirmation return code and the two options Sim
                // and Não, and the reply is awaited with the same return code.
                lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
                lo_automation_send.automacao_coleta_tipo = "X";
                lo_automation_send.automacao_coleta_opcao = new String[] {
                    OPCAO_SIM, OPCAO_NAO
                };
                // Send comes first because the reply is matched by the automacao_coleta_sequencial
                // of the message just sent.
                io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(0), true, null);
                lo_automation_receive = io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(
                    lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION
                );
                // A null or empty reply leaves ls_message null, which aborts the cancellation
                // below.
                ls_message = (
                    lo_automation_receive.automacao_coleta_informacao != null &&
                    lo_automation_receive.automacao_coleta_informacao.length() > 0
                ) ? lo_automation_receive.automacao_coleta_informacao : null;
            }

            if (ls_message == null) {
                throw(
                    new DalbeTorProcessamentoException(
                        "Transa\u00e7\u00e3o cancelada: Informa\u00e7\u00e3o n\u00e3o recebida da Aplica\u00e7\u00e3o Comercial"
                    )
                );
            }

            // Any answer other than exactly Sim, including a change of case, aborts with a client
            // exception.
            if (!OPCAO_SIM.equals(ls_message)) {
                throw(
                    new DalbeTorClientException(
                        "Transa\u00e7\u00e3o cancelada: selecionada a op\u00e7\u00e3o <"+OPCAO_NAO+"> na tela de confirma\u00e7\u00e3o dos dados para o cancelamento"
                    )
                );
            }

            // A card refusal here is caught below, so the base send is never reached.
            if (CriptogramaFinalColetar()) {
                GoOnChipExecutar();
            }

            ib_transaction_send = true;
            ib_transaction_wait = true;
            super.TransactionToServerSendAndReceive();
        }
        catch (Exception ex) {
            // Reports the error through the client's window-exception type and removes the
            // processing window's components; nothing is rethrown, so callers see a normal return.
            // This relies on io_wn_processar being set, as the boleto cancellation window does in
            // automation mode.
            io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex), false, null);
            io_transaction_manager.io_wn_processar.TodosComponentesRemover();
        }
        return;
    }

    /**
     * Builds the bill-payment confirmation text from the date, original value, value to cancel and
     * network NSU. in_valor must already be set, and the NSU is appended as-is, without six-digit
     * formatting.
     */
    private final String MensagemCancelamentoConta(DalbeTorTransacao ao_transaction) {
        return (
            new StringBuilder("Confirma o cancelamento deste Pagamento ?").append(
                "\n"
            ).append(
                "\n"
            ).append(
                "DATA "
            ).append(
                ao_transaction.id_transacao_original.toString("dd/MM/yyyy")
            ).append(
                "\n"
            ).append(
                "VALOR PAGAMENTO "
            ).append(
                ao_transaction.in_valor_original.format("#,###,###,##0.00")
            ).append(
                "\n"
            ).append(
                "VALOR A CANC. "
            ).append(
                ao_transaction.in_valor.format("#,###,###,##0.00")
            ).append(
                "\n"
            ).append(
                "NSU "
            ).append(
                ao_transaction.in_nsu_rede
            ).toString()
        );
    }

    /**
     * True only for chip or contactless entry, with rede Cielo or no rede yet, on an
     * administrative cancel. For example, a contactless Cielo cancel returns true, while a swiped
     * one or one on another network returns false.
     */
    private final boolean CriptogramaFinalColetar() {
        if (
            ("Circuito Integrado".equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada) ||
            "Contactless".equals(io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada)) &&
            (DalbeTorClientUtil.TRANSACAO_REDE_CIELO.equals(io_transaction_manager.TransactionGet().is_rede) ||
            io_transaction_manager.TransactionGet().is_rede == null) &&
            DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR.equals(io_transaction_manager.TransactionGet().is_tipo)
        ) {        	
            return true;
        }
        return false;
    }

    /**
     * @throws DalbeTorClientException
     */ 
    private final void GoOnChipExecutar() throws DalbeTorClientException {
        
    	// In automation mode the application is first told whether to expect the password prompt
    	// or plain chip processing; in the visible client nothing is shown before PP_GoOnChip.
    	try {
	        if (!DalbeTorClient.VISIBLE) {
	            DadoColetar((io_transaction_manager.io_datastore.TransacaoChipObrigatorioColetarSenha()) ? MENSAGEM_SENHA_COLETAR : MENSAGEM_CHIP_PROCESSAR);
	        }
	
	        io_transaction_manager.io_client.PinpadGet().PP_GoOnChip();
	        
    	} 
    	// Falha no GoOnChip: operacao negada pelo cartao
        catch(Exception e) {
            LOGGER.info(MENSAGEM_GOC_NEGADO_PELO_CARTAO);
            // The original exception is not attached, so every failure reaches the caller only as
            // the card-refusal message.
            throw new DalbeTorClientException(MENSAGEM_GOC_NEGADO_PELO_CARTAO);
        }
        
    }

    /**
     * Sends one informational message to the automation application and waits for its confirmation
     * reply. Errors are reported on screen and swallowed, so GoOnChipExecutar continues to the
     * pinpad step even when this exchange fails.
     */
    private final void DadoColetar(String as_message) {
        DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation("");
        lo_automation_send.automacao_coleta_retorno = DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION;
        lo_automation_send.automacao_coleta_mensagem = new String[] {as_message};
        try {
            io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(0), true, null);
            io_transaction_manager.io_client_to_server.io_client_automation_interaction.RespostaAplicacaoComercialConsistir(lo_automation_send.automacao_coleta_sequencial, DalbeTorClientUtil.RETURN_CODE_SUCESS_CONFIRMATION);
        }
        catch (Exception ex) {
            io_transaction_manager.io_client.new V$PagueClientWindowException(null, VeSException.MessageGet(ex), false, null);
            io_transaction_manager.io_wn_processar.TodosComponentesRemover();
        }
        return;
    }

    @Override
    public final boolean isCollect() {
        return true;
    }
}
