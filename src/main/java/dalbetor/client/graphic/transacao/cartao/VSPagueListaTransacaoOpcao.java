/*
 * Shows financing options from the first positive-confirmation screen. Option texts come from
 * is_pergunta_lista and detail texts from ih_resposta, both split by VeSString.Split and paired by
 * position. In visible mode, picking an option opens a message with contract-or-print, cancel and
 * new-simulation buttons. Contract sets the installments from the option text, print opens a
 * receipt window, cancel aborts the window, and new simulation goes back to the installments
 * field. In non-visible mode the detail text is sent to the automation instead.
 */
package dalbetor.client.graphic.transacao.cartao;

import image.VBIImage;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import lib.graphic.VeSButton;
import lib.graphic.VeSPrint;
import lib.graphic.window.VBIWindowNavigator;
import lib.type.VeSInteger;
import lib.type.VeSString;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorListaBaseGenerica;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoParcelas;
import dalbetor.client.graphic.transacao.DalbeTorWindowProcessar;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;

public class VSPagueListaTransacaoOpcao extends DalbeTorListaBaseGenerica {

    public VSPagueListaTransacaoOpcao() {
        super("Lista opções");
    }

    @Override
    public void PreConsistenciaFazer() throws DalbeTorProcessamentoException {
        // Only the first screen entry is read, and the list is filled only when its question list
        // is present.
        if (ParametersGet().io_transacao_confirmacao_positiva_tela != null && ParametersGet().io_transacao_confirmacao_positiva_tela[0].is_pergunta_lista != null)
            this.io_lt_list.setListData(VeSString.Split(ParametersGet().io_transacao_confirmacao_positiva_tela[0].is_pergunta_lista));
        super.PreConsistenciaFazer();
    }

    @Override
    public void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign {
        super.DadoConsistir();
    }

    @Override
    protected Object FixedValueGet() {
        return null;
    }

    /**
     * Goes back to the installments field for a new simulation.
     */
    private final void Voltar() {
        this.io_transaction_manager.io_wn_processar.ComponenteRetroceder(DalbeTorCampoTransacaoParcelas.class);
    }

    private final void Fechar() {
        // Sends abort-and-close to whichever window holds the list.
        DalbeTorWindowProcessar.ComponentSendCommandToItsWindow(io_lt_list, DalbeTorWindowProcessar.COMMAND_ABORT_AND_CLOSE_WINDOW);
    }

    private final void Imprimir(String as_mensagem, String as_comprovate) {
        // A "<OPCAO_CREDIARIO>" marker in the first-copy receipt is replaced by the option detail.
        // Without the marker, the detail alone becomes the receipt text.
        final String ls_comprvante = this.io_transaction_manager.TransactionGet().is_comprovante_primeira_via.contains("<OPCAO_CREDIARIO>") ?
                this.io_transaction_manager.TransactionGet().is_comprovante_primeira_via.replace("<OPCAO_CREDIARIO>", as_comprovate) : as_comprovate;
        // Paging methods are empty, so only one page is shown. Closing the window also aborts the
        // processing window.
        final VBIWindowNavigator lo_wnd_navigator = new VBIWindowNavigator(as_mensagem, 450, 570, ls_comprvante, false, false) {
            @Override
            protected void Close() {
                VSPagueListaTransacaoOpcao.this.Fechar();
                super.Close();
            }

            public void Previous() {
            }

            public void Next() {
            }

            public void Last() {
            }

            public void First() {
            }
        };
        lo_wnd_navigator.ButtonAdd(new VeSButton(0, 0, 100, 40, "Imprimir", VBIImage.imprimir_22x22, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ao_evt) {
                // The merged receipt is stored back into the transaction only when printing;
                // closing leaves the stored receipt as it was.
                VSPagueListaTransacaoOpcao.this.io_transaction_manager.TransactionGet().is_comprovante_primeira_via = ls_comprvante;
                try {
                    new VeSPrint(lo_wnd_navigator.TextGet());
                } catch (Exception e) {
                    // A print failure is only printed. The window still hides and the flow still
                    // goes back.
                    e.printStackTrace();
                }
                lo_wnd_navigator.setVisible(false);
                // Goes back to this list, so another option can be viewed.
                VSPagueListaTransacaoOpcao.this.io_transaction_manager.io_wn_processar.ComponenteRetroceder(VSPagueListaTransacaoOpcao.class);
            }
        }));
        lo_wnd_navigator.ButtonAdd(new VeSButton(0, 0, 100, 40, "Fechar", VBIImage.cancelar_22x22, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent ao_evt) {
                lo_wnd_navigator.setVisible(false);
                VSPagueListaTransacaoOpcao.this.Fechar();
            }
        }));
        lo_wnd_navigator.setVisible(true);
    }

    @Override
    protected void DadoSet(String as_dado) {
        if (as_dado != null) {
            final String[] ls_opcao = VeSString.Split(ParametersGet().io_transacao_confirmacao_positiva_tela[0].is_pergunta_lista);
            final String[] ls_informacao_financ = VeSString.Split(new String(ParametersGet().io_transacao_confirmacao_positiva_tela[0].ih_resposta));
            int ln_opcao_selecionada = 0;
            // The first option whose text equals the picked text gives the index used for both the
            // title and the detail.
            for (; ln_opcao_selecionada < ls_opcao.length && !ls_opcao[ln_opcao_selecionada].equals((as_dado)); ln_opcao_selecionada++)
                ;
            String[] ls_options = { "Contratar", "Cancelar", "Nova Simulação" };
            // For the financed-consult type the first button prints instead of contracting, so no
            // installments are set.
            if (DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO.equals(ParametersGet().is_tipo))
                ls_options[0] = "Imprimir";
            if (DalbeTorClient.VISIBLE) {
                final Object lo_resposta = VBIWindowMessage.Show(ls_opcao[ln_opcao_selecionada], ls_informacao_financ[ln_opcao_selecionada],
                        0, ls_options, ls_options[0]);
                // The first two characters of the picked text become the installment count; for
                // example, an option text starting with "12" gives 12.
                if (lo_resposta == "Contratar")
                    ParametersGet().in_parcelas = new VeSInteger(as_dado.substring(0, 2));
                else if (lo_resposta == "Imprimir")
                    Imprimir(ls_opcao[ln_opcao_selecionada], ls_informacao_financ[ln_opcao_selecionada]);
                else if (lo_resposta == ls_options[1])
                    Fechar();
                else if (lo_resposta == ls_options[2])
                    Voltar();
            } else
                DadoColetarInteraction(ls_opcao[ln_opcao_selecionada], ls_informacao_financ[ln_opcao_selecionada]);
        }
    }

    /**
     * Sends the detail text with a wait value of 0 and does not read a reply, so no installment
     * count is set on this path.
     */
    private final void DadoColetarInteraction(final String as_mensagem, final String as_comprovante) {
        final DalbeTorClientToAutomation lo_interaction_send = new DalbeTorClientToAutomation();
        lo_interaction_send.automacao_coleta_mensagem = new String[] { as_comprovante };
        this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_interaction_send, Integer.valueOf(0), true, null);
    }

}
