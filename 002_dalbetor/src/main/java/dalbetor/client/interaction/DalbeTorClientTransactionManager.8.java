package dalbetor.client.interaction;

import image.VBIImage;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.FileOutputStream;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import lib.VBI;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.graphic.VeSButton;
import lib.graphic.VeSGui;
import lib.graphic.VeSPrint;
import lib.graphic.window.VBIWindowPrintTextShow;
import lib.graphic.window.VeSWindowAuthenticate;
import lib.graphic.window.VeSWindowException;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.type.VeSMethod;
import lib.type.VeSString;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.common.graphic.DalbeTorWindowNavigator;
import dalbetor.common.graphic.DalbeTorWindowPrintTextShow;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.structure.VSPagueConfiguracaoImpressora;
import dalbetor.structure.DalbeTorConfiguracaoClient;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorClientTransactionManager {
	
	public DalbeTorClientToServer io_client_to_server;

    private DalbeTorTransacao io_transaction;

    public DalbeTorConfiguracaoClient io_datastore;

	private final String EloKernelCtlsTrocar(String as_aid, DalbeTorPinpad ao_pinpad, String as_buffer, VeSInteger as_contactless_type_elo) {
		/*
		 * Ajusta o modo contact-less (T1_CTLSMODE) do buffer da tabela Elo:
		 * força o tipo informado ou, se não houver tipo definido (99), usa
		 * '8' para PIN-Pad com especificação 2.12 ou superior e '2' para as
		 * anteriores.
		 */
		final int OFF_T1_CTLSMODE = 166;
		if (as_buffer.charAt(OFF_T1_CTLSMODE) != '0') { // Dá suporte para
														// Contact-less?
			char ls_ctlsmode = (as_contactless_type_elo.intValue() != 99) ? (char) ('0' + as_contactless_type_elo
					.intValue()) : (ao_pinpad.is_pinpad_especificacao_versao.compareTo("2.12") >= 0 ? '8' : '2');

			VBI.Trace(String.format("%s: AID=%s, Versão PP=%s, %s T1_CTLSMODE (posição: %d) de '%c' para '%c'", getTransactionId(), as_aid, ao_pinpad.is_pinpad_especificacao_versao,
					((as_contactless_type_elo.intValue() != 99) ? "forçando" : "trocando"), OFF_T1_CTLSMODE + 1, as_buffer.charAt(OFF_T1_CTLSMODE), ls_ctlsmode));
			VBI.Trace(String.format("Buffer in.: %s", as_buffer));
			as_buffer = as_buffer.substring(0, OFF_T1_CTLSMODE) + ls_ctlsmode + as_buffer.substring(OFF_T1_CTLSMODE + 1);
			VBI.Trace(String.format("Buffer out: %s", as_buffer));
		} else {
			VBI.Trace(String.format("%s: AID=%s, Versão PP=%s, T1_CTLSMODE (posição: %d) = '%c'. Sem suporte a Contact-less, manter", getTransactionId(), as_aid,
					ao_pinpad.is_pinpad_especificacao_versao, OFF_T1_CTLSMODE + 1, as_buffer.charAt(OFF_T1_CTLSMODE)));
		}
		return as_buffer;
	}

	
    /**
     * Reformatar o XML do PIN-Pad envolvendo a estrutura identificada pelo
     * Tag informado dentro de XMLRoot.
     */
    private String PINPadXmlFormatter(String as_xml_name, String as_xml_header, String as_xml_trailer, String as_xml) {
        String ls_xml_nome           = as_xml_name;
        String ls_xml_informacao_header  = as_xml_header;
        String ls_xml_informacao_trailer = as_xml_trailer;
        String ls_xml_header               = "<XMLRoot>";
        String ls_xml_trailer              = "</XMLRoot>";
        String ls_xml_estrutura     = VeSString.Substring(as_xml, ls_xml_informacao_header, 1, ls_xml_informacao_trailer, 1);
        if (ls_xml_estrutura == null) { // Erro na identificação dos Tag XML.
            return as_xml;
        }
        return (as_xml.substring(0, as_xml.indexOf(ls_xml_header)) + // Adicionar as informações anteriores ao delimitador XML de abertura, se houver.
                 ((ls_xml_nome.equals(ls_xml_informacao_header.substring(1, ls_xml_informacao_header.length() - 1)))
                              ? ls_xml_header + "<" + ls_xml_nome + ">" + ls_xml_estrutura + "</" + ls_xml_nome + ">" + ls_xml_trailer
                              : (ls_xml_header + "<" + ls_xml_nome + ">" + ls_xml_informacao_header + ls_xml_estrutura + ls_xml_informacao_trailer + "</" + ls_xml_nome + ">" + ls_xml_trailer) // Se  o  Tag  identificado  for  diferente
                                                                                                                                                                                                         // ,  adiciona-se  novamente  o  Tag  XML
                                                                                                                                                                                                         // identificado
                                                                                                                                                                                                         // novo.

                 ));
    }
    
    /**
     * Consistir a configuração do cliente.
     * 
     * @exception DalbeTorClientException
     */
    public final void ConfigurationVerify()
     throws DalbeTorClientException
    {
        if (io_datastore == null ||
            !io_datastore.ConfiguracaoConsistir()) {
            throw new DalbeTorClientException(DalbeTorMessageOld.MessageGet(54).toString(), 30002);
        }
    }
    
    /**
     * Exibir  o  nome  e  a  versão  da  aplicação  no  PIN-Pad  conforme
     * parâmetros. Havendo nome externo da aplicação, ele é exibido no lugar
     * do nome e da versão; sem nenhum dos dois, mantém-se a mensagem atual.
     *
     * @param ao_pinpad
     * @param as_aplicacao Nome da aplicação.
     * @param as_versao Versão da aplicação.
     * @throws VeSPinpadCompartilhadoException
     */
    private final void AplicacaoNomePINPadExibir(DalbeTorPinpad ao_pinpad, String as_aplicacao, String as_versao) throws VeSPinpadCompartilhado.VeSPinpadCompartilhadoException {
        String ls_nome_exibir;
        ls_nome_exibir = ao_pinpad.IdleMessageGet(); ;
        String ls_exibir_pinpad = DalbeTorClient.ApplicationNameExternalGet(); // Nome externo da aplicação a ser exibido no PIN-Pad no lugar do nome e versão da aplicação?
        if (ls_exibir_pinpad != null) {
            ls_nome_exibir = ((ls_exibir_pinpad.length() > 16)
                               ? (VeSString.Align(ls_exibir_pinpad.substring(0, 16), 16, 3) + VeSString.Align(ls_exibir_pinpad.substring(16), 16, 3))
                               : (VeSString.Align(ls_exibir_pinpad, 16, 3) + VeSString.Align("", 16, 3)));
        } else {
            if ((as_aplicacao != null) && (as_aplicacao.trim().length() > 0)) {
                ls_nome_exibir = VeSString.Align(as_aplicacao, 16, 3) + VeSString.Align((as_versao != null) ? as_versao : "", 16, 3);
            }
        }
        ao_pinpad.IdleMessageSet(ls_nome_exibir);
    }
    
    /**
     * Verificar a opção de impressão.
     *
     * @param as_text Stream texto a ser impresso.
     * @return Verdadeiro - se a impressão foi confirmada como correta e
     * Falso - caso contrário.
     */
    public final boolean Print(String as_text, String as_screen_message_on_print, String as_question_reprint) {
        Object lo_resposta = null;
        try {
            final String REPRINT_CHOICE_OPTION = "Reimprimir";
            String                 ls_pergunta = (as_question_reprint == null) ? "Impressão correta?" : as_question_reprint;
            Boolean lb_imprimir = (DalbeTorClientUtil.TRANSACAO_REDE_SERASA.equalsIgnoreCase(io_transaction.is_rede) ||
                                    io_datastore.ImpressaoComprovanteVerificar()) ? Boolean.TRUE : Boolean.FALSE;
            if (as_screen_message_on_print == null) {
                as_screen_message_on_print = "Aguarde ! Imprimindo ...";
            }
            do {
                VeSWindowProgress lo_wn_print = new VeSWindowProgress("Impressão de Comprovante", as_screen_message_on_print, false);
                Object[] lo_arguments = new Object[] { io_transaction, as_text, lb_imprimir.booleanValue() };
                if (((Boolean)(lo_wn_print.MethodExecute(new VeSMethod(this, "Print", lo_arguments), lo_arguments))).booleanValue() == false) {
                    lo_resposta = VBIWindowMessage.NO_OPTION;
                } else {
                    lo_resposta = VBIWindowMessage.Show(null, ls_pergunta, 0, new Object[] { VBIWindowMessage.YES_OPTION, VBIWindowMessage.NO_OPTION, REPRINT_CHOICE_OPTION }, null, VBIWindowMessage.YES_OPTION);
                    if (lo_resposta == VBIWindowMessage.NO_OPTION) {
                        try {
                            UserAuthenticate();
                            break;
                        } catch (VeSWindowAuthenticate.VeSWindowAuthenticateException e) {
                            VBIWindowMessage.ErrorShow(VeSException.MessageGet(e));
                            lo_resposta = null;
                        }
                    }
                }
            } while(lo_resposta == null || lo_resposta == REPRINT_CHOICE_OPTION);
        } catch (RuntimeException lo_ex) {
            throw lo_ex;
        } catch (Exception lo_ex) {
            throw new RuntimeException(lo_ex);
        }
        if (lo_resposta == VBIWindowMessage.YES_OPTION) {
            return true;
        }
        return false;
    }
    
    /**
     * Mostrar o comprovante.
     *
     * @param ls_comprovante Comprovante a ser mostrado.
     * @param ab_impressao_permitir Verdadeiro - se for permitido imprimir
     * on-line o comprovante mostrado e falso caso contrário.
     */
    public static final void ComprovanteMostrar(String ls_comprovante, boolean ab_impressao_permitir) {
        new VBIWindowPrintTextShow(ls_comprovante, ab_impressao_permitir, false);
    }
    
    /**
     * Imprimir o comprovante verificando a opção de impressão.
     * @param as_comprovante Comprovante.
     * @return Verdadeiro - se a impressão foi confirmada como correta.
     */
    public final boolean ComprovantePrint(String as_comprovante) {
        return Print(as_comprovante, io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(92), true), io_datastore.RedeMensagemEspecificaGet(DalbeTorMessageOld.MessageGet(91), false));
    }

    /**
     * Mostrar o comprovante para impressão.
     *
     * @param ao_transaction Informação da transação.
     * @param as_text Stream texto a ser impresso.
     * @param ab_imprimir Verdadeiro - se for permitido imprimir o comprovante.
     * @return Sempre verdadeiro.
     */
    private final boolean Print(DalbeTorTransacao ao_transaction, String as_text, Boolean ab_imprimir) {
        if  (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR.equals(ao_transaction.is_tipo)) { // Utilizar o navegador de comprovantes?
            final String ls_via_selecionada = (ao_transaction.is_comprovante_primeira_via != null &&
                                               ao_transaction.is_comprovante_segunda_via == null &&
                                               ao_transaction.is_comprovante_resumido == null) ? "Via Portador" :
                                              ((ao_transaction.is_comprovante_primeira_via == null &&
                                                ao_transaction.is_comprovante_segunda_via != null &&
                                                ao_transaction.is_comprovante_resumido == null) ? "Via Lojista" :
                                                                                                  "Todos");
            DalbeTorWindowNavigator lo_print = new DalbeTorWindowNavigator("Visualização de Reimpressão") {
                public void Previous() {
                    try {
                        ao_transaction.in_navigation_action = NAVIGATOR_PREVIOUS;
                        DalbeTorClientTransactionManager.this.Print(ls_via_selecionada, ao_transaction, DalbeTorClientTransactionManager.this.io_client_to_server.TransactionSendReceive(ao_transaction), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    
                public void Next() {
                    try {
                        ao_transaction.in_navigation_action = NAVIGATOR_NEXT;
                        DalbeTorClientTransactionManager.this.Print(ls_via_selecionada, ao_transaction, DalbeTorClientTransactionManager.this.io_client_to_server.TransactionSendReceive(ao_transaction), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    
                public void Last() {
                    try {
                        ao_transaction.in_navigation_action = NAVIGATOR_LAST;
                        DalbeTorClientTransactionManager.this.Print(ls_via_selecionada, ao_transaction, DalbeTorClientTransactionManager.this.io_client_to_server.TransactionSendReceive(ao_transaction), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
    
                public void First() {
                    try {
                        ao_transaction.in_navigation_action = NAVIGATOR_FIRST;
                        DalbeTorClientTransactionManager.this.Print(ls_via_selecionada, ao_transaction, DalbeTorClientTransactionManager.this.io_client_to_server.TransactionSendReceive(ao_transaction), this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            lo_print.TextSet(DalbeTorClientUtil.MensagemRemovivelTratar(as_text, true));
            lo_print.ButtonAdd(new VeSButton(new AbstractAction("Imprimir") {
                public void actionPerformed(ActionEvent e) {
                    new Thread("V$PagueClientTransactionManager.Print()") {
                        public void run() {
                            setEnabled(false);
                            try {
                                String as_buffer = lo_print.TextGet() + "\n" + "\n";
                                String ls_impressora_nome = ConfiguracaoImpressoraGet().is_impressora_nome;
                                if (ls_impressora_nome != null) { // Enviar diretamente ao dispositivo da impressora?
                                    FileOutputStream fs = new FileOutputStream(ls_impressora_nome);
                                    fs.write(as_buffer.getBytes());
                                    fs.flush();
                                    fs.close();

                                } else {
                                    Font lo_font_impressao = ConfiguracaoImpressoraGet().in_tamanho_fonte_impressao == null ? VeSGui.FONTE_FIXA : VeSGui.FONTE_FIXA.deriveFont(ConfiguracaoImpressoraGet().in_tamanho_fonte_impressao.floatValue());
                                    new VeSPrint(as_buffer, lo_font_impressao);
                                }
                            } catch (Exception lo_ex) {
                                new VeSWindowException("Falha na impressão", lo_ex);
                            } finally {
                                setEnabled(true);
                            }
                        };
                    }.start();
                }
            }) {
                {
                    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "action");
                    getActionMap().put("action", getAction());
                    setIcon(VBIImage.imprimir_22x22); // Ícone Impressão
                }
            });
            lo_print.setVisible(true);
        } else {
            new DalbeTorWindowPrintTextShow(DalbeTorClientUtil.MensagemRemovivelTratar(as_text, false), ab_imprimir.booleanValue(), ConfiguracaoImpressoraGet());
        }
        return true;
    }
    
    /**
     * Obter dados da configuração do terminal referente à impressora.
     */
    public final VSPagueConfiguracaoImpressora ConfiguracaoImpressoraGet() {
        VSPagueConfiguracaoImpressora lo_configuracao_impressora = null;
        try {
            lo_configuracao_impressora = new VSPagueConfiguracaoImpressora("<" + VSPagueConfiguracaoImpressora.class.getSimpleName() + ">" + VeSString.Substring(io_datastore.ConfiguracaoDataGet().io_cfg_terminal.XmlComunicacaoGet(), "<" + VSPagueConfiguracaoImpressora.class.getSimpleName() + ">", 1, "</" + VSPagueConfiguracaoImpressora.class.getSimpleName() + ">", 1) + "</" + VSPagueConfiguracaoImpressora.class.getSimpleName() + ">");
        } catch (Exception e) {
            lo_configuracao_impressora = null;
            e.printStackTrace();
        }
        return lo_configuracao_impressora;
    }
    
    private final void Print(String as_via_selecionada, DalbeTorTransacao ao_transaction_old, DalbeTorTransacao ao_transaction_new, DalbeTorWindowNavigator ao_navigator) {
        String ls_comprovante = as_via_selecionada.equals("Via Portador") ? (ao_transaction_new.is_comprovante_primeira_via != null ? ao_transaction_new.is_comprovante_primeira_via : "") :
                                (as_via_selecionada.equals("Via Lojista") ? (ao_transaction_new.is_comprovante_segunda_via != null ? ao_transaction_new.is_comprovante_segunda_via : "") :
                                                                            ((ao_transaction_new.is_comprovante_primeira_via != null ? ao_transaction_new.is_comprovante_primeira_via : "") + (ao_transaction_new.is_comprovante_segunda_via != null ? ao_transaction_new.is_comprovante_segunda_via : "") + (ao_transaction_new.is_comprovante_resumido != null ? ao_transaction_new.is_comprovante_resumido : "")));
        if (ls_comprovante.length() > 0) {
            ao_transaction_old.in_sequencial = ao_transaction_new.in_sequencial;
            ao_transaction_old.in_nsu_original = ao_transaction_new.in_nsu_original;
            ao_transaction_old.in_sequencia = ao_transaction_new.in_sequencia;
            ao_navigator.TextSet(DalbeTorClientUtil.MensagemRemovivelTratar(ls_comprovante, true));
        }
    }
    
    public static class DalbeTorClientTransactionManagerException extends VeSException {
        protected DalbeTorClientTransactionManagerException(String as_message) {
            super(as_message);
        }

        protected DalbeTorClientTransactionManagerException(Throwable ao_th_cause) {
            super(ao_th_cause);
        }

        protected DalbeTorClientTransactionManagerException(String as_message, Throwable ao_th_cause) {
            super(as_message, ao_th_cause);
        }
    }

    public static class DalbeTorClientTransactionManagerConnectionException extends DalbeTorClientTransactionManagerException {

        protected DalbeTorClientTransactionManagerConnectionException(String as_detail_message) {
            super(as_detail_message);
        }

        protected DalbeTorClientTransactionManagerConnectionException(Throwable ao_cause) {
            super(ao_cause);
        }

        protected DalbeTorClientTransactionManagerConnectionException(String as_detail_message, Throwable ao_th_cause) {
            super(DalbeTorMessageOld.MessageGet(40).toString() + ((as_detail_message != null) ? (": " + as_detail_message) : "") + ".", ao_th_cause);
        }
    }

    public static final class DalbeTorClientTransactionManagerInvalidRequestException extends DalbeTorClientTransactionManagerException {

        private static String MessageSetUp(String[] as_field_names, Object[] ao_field_values) {
            int ln_length;
            String ls_message;
            ls_message = "";
            if ((as_field_names == null) || (ao_field_values == null)) {
                ln_length = 0;
            } else {
                ln_length = Math.min(as_field_names.length, ao_field_values.length);
                for (int ln_index = 0; ln_index < ln_length; ln_index++) {
                    ls_message = (ls_message + "\n" + as_field_names[ln_index] + "='" + ao_field_values[ln_index] + "'");
                }
            }
            switch (ln_length) {
                case 0:
                    ls_message = "Parâmetro(s) inválido(s).";
                    break;
                case 1:
                    ls_message = "Parâmetro inválido." + ls_message;
                    break;
                default:
                    ls_message = "Parâmetros inválidos." + ls_message;
            }
            return ls_message;
        }

        protected DalbeTorClientTransactionManagerInvalidRequestException(String as_field_name, Object ao_field_value) {
            this((as_field_name != null) ? new String[] { as_field_name } : null, (ao_field_value != null) ? new Object[] { ao_field_value } : null);
        }

        protected DalbeTorClientTransactionManagerInvalidRequestException(String[] as_field_names, Object[] ao_field_values) {
            super(MessageSetUp(as_field_names, ao_field_values));
        }
    }
}
