/*
 * Simulates the automation side of a file-based request/response exchange in a Swing child window:
 * it writes tagged request files and polls response files on a background thread. The Iniciar
 * action writes an ATV request and starts the poller. When a status file appears while the shared
 * Tag still reads ATV, Send builds the transaction request from the combo boxes and writes it.
 * When the response file arrives, ArquivoDesmontar parses its tagged lines into the Tag; an
 * approval is answered with a CNF request, and any other result stops polling. Both text areas log
 * every request and response, and io_tag, is_comprovante and ib_coletando are shared by the UI
 * thread and the poller.
 */
package dalbetor.simulator.automation;

import image.VBIImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import lib.file.VBIFile;
import lib.graphic.VeSButton;
import lib.graphic.VeSCheckBox;
import lib.graphic.VeSComboBox;
import lib.graphic.VeSGui;
import lib.graphic.VeSLabel;
import lib.graphic.VeSPanel;
import lib.graphic.VeSTextArea;
import lib.graphic.VeSTextField;
import lib.graphic.field.VeSFieldMoney;
import lib.graphic.window.VBIWindowMessage;
import lib.graphic.window.VeSWindowChild;
import lib.graphic.window.VeSWindowException;
import lib.type.VeSDate;
import lib.type.VeSDecimal;
import lib.type.VeSString;

import dalbetor.common.DalbeTorClientUtil;

public final class DalbeTorSimulatorWindowAutomationFile extends VeSWindowChild {

	/**
	 * Default request path. The Iniciar action replaces it with the requisição field text on every
	 * start, so edits in the field take effect on the next start.
	 */
	private String ARCHIVE_REQ = "C:\\TEF_DIAL\\REQ\\IntPos.001";
	/**
	 * Status path polled before the response path. At each start it is derived from the resposta
	 * field by replacing ".001" with ".Sts". If the text has no ".001", this path ends up equal to
	 * PATH_TO_RESP_001.
	 */
	private String PATH_TO_RESP_STS = "C:\\TEF_DIAL\\RESP\\IntPos.Sts";
	private String PATH_TO_RESP_001 = "C:\\TEF_DIAL\\RESP\\IntPos.001";

	/**
	 * Polling thread; a new one is created on each start. Its loop tests this field's interrupted
	 * flag to decide whether to keep running.
	 */
	private Thread io_th_receive = null;
	private byte [] ih_receive_buffer;

	/**
	 * Text of the last file read, decoded with the platform charset; FileRead splits it into
	 * lines.
	 */
	private String is_buffer;
	/**
	 * Receipt text collected from 029 lines. The poller treats a non-empty value as approval, so
	 * it is cleared at the end of Send and when the window closes.
	 */
	private String is_comprovante = "";
	protected String [] is_linhas;
	/**
	 * Cursor over is_linhas; LineGet advances it and FileRead recreates it for each new buffer.
	 */
	protected ListIterator<String> io_linhas;
	private String is_linha_atual;
	/**
	 * Installment count forced with F8. Null means no count is forced, and Limpar resets it to
	 * null. Send uses it only for the card-sale type.
	 */
	private String is_parcelas = null;

	/**
	 * Tag lines for the current exchange. It is replaced on start and on Limpar, and
	 * ArquivoDesmontar overwrites fields that Send and the CNF step read back.
	 */
	public Tag io_tag = new Tag();

	public VeSComboBox io_cbx_tipo_transacao, io_cbx_tipo_pagamento, io_cbx_forma_financiado, io_cbx_numero_parcela;
	/**
	 * The third entry is literal text that Send matches to choose the administrative branch. The
	 * checkbox appends further types to the combo, not to this array.
	 */
	public String [] is_tipo_transacao = new String[]{
		DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER,
		DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR,
		"Funções Administrativas"};

	/**
	 * Entry 0 is a placeholder. Send and the combo's action compare the selected text against it
	 * to mean that no payment form was chosen.
	 */
	public String [] is_forma_pagamento = new String[]{
		"Forma de Pagamento",
		DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA,
		DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO,
		DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO};

	public String [] is_forma_financiado = new String[]{
		"Forma de Financiamento",
		DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA,
		DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO};

	public VeSComboBox io_cbx_tipo_cartao;
	public JSeparator io_spt_principal, io_spt_secundario;
	public VeSLabel io_lbl_tipo_transacao, io_lbl_automacao, io_lbl_client, io_lbl_tipo_rede;
	public VeSLabel io_lbl_requisicao, io_lbl_resposta, io_lbl_valor;
	public VeSTextField io_txf_requisicao, io_txf_resposta;
	private VeSFieldMoney io_txf_valor;
	public JLabel io_lbl_mensagem_apresentar;
	public VeSPanel io_pnl_mensagens;
	public VeSButton io_btn_limpar, io_btn_gerar_arquivo, io_btn_fechar;
	private VeSTextArea io_txa_automacao, io_txa_client;
	private JScrollPane io_snp_automacao, io_snp_client;
	private VeSCheckBox io_ckb_tags_paygo;

	/**
	 * Taken from the current time formatted with the given pattern and parsed as a number, so it
	 * changes between openings. It is written as the 002-000 line in Send and again in the CNF
	 * request.
	 */
	protected int in_sequencial = new VeSDecimal(new VeSDate().toString("mmssSSS")).intValue();
	/**
	 * Identification written on the 001-000 line. It is post-incremented on each start, so every
	 * ATV request carries a new value.
	 */
	protected int in_identificacao = new VeSDecimal(new VeSDate().toString("mms")).intValue();
	/**
	 * Counts idle one-second waits while ib_coletando is false. The poller interrupts itself once
	 * the count exceeds 7.
	 */
	protected int in_time_out = 0;
	/**
	 * True from the time Send runs after an ATV status until the response is handled. While it is
	 * true, the timeout does not count and a non-ATV status file does not stop the poller.
	 */
	private boolean ib_coletando = false;
	/**
	 * 100 entries: index 0 is the placeholder and indexes 1 to 99 hold the text "1" to "99",
	 * filled in WindowGUI.
	 */
	public String [] is_numero_parcelas = new String[100];
	private int in_conta_parcelas = 1;

	public DalbeTorSimulatorWindowAutomationFile() {

		super("Gerenciador Padrão", 5, 5, 600, 600, false, true, false, false, true);
		// With a null layout, each component is placed only by the coordinates given to setBounds
		// or to its constructor.
		this.setLayout(null);
		this.WindowGUI();
	}

	/**
	 * Builds and places all controls. The three button Actions are instance fields, so they are
	 * initialized before the constructor body calls this method and are non-null when passed to
	 * the buttons.
	 */
	private void WindowGUI() {

		this.io_lbl_mensagem_apresentar = new JLabel();

		// Message area that MensagensApresentar recolors and fills with the shared label.
		this.io_pnl_mensagens = new VeSPanel(10, 165, 540, 60);
		this.io_pnl_mensagens.setBackground(VeSGui.COR_AZUL_CLARO);
		this.io_pnl_mensagens.setLayout(new BorderLayout());
		this.getContentPane().add(io_pnl_mensagens);

		this.io_lbl_automacao = new VeSLabel(10, 210, 200, 50, "Automação -> V$PagueClient");
		this.getContentPane().add(io_lbl_automacao);

		this.io_txa_automacao = new VeSTextArea();
		this.io_snp_automacao = new JScrollPane(io_txa_automacao);
		this.io_snp_automacao.setBounds(10, 255, 255, 250);
		this.io_snp_automacao.setAutoscrolls(true);
		this.io_txa_automacao.setText(is_comprovante);
		this.io_txa_automacao.setFont(FONTE_FIXA);
		this.io_txa_automacao.setEditable(false);
		this.getContentPane().add(io_snp_automacao);

		this.io_spt_principal = new JSeparator(JSeparator.VERTICAL);
		this.io_spt_principal.setBounds(280, 235, 30, 280);
		this.getContentPane().add(io_spt_principal);

		this.io_spt_secundario = new JSeparator(JSeparator.HORIZONTAL);
		this.io_spt_secundario.setBounds(10, 515, 540, 10);
		this.getContentPane().add(io_spt_secundario);

		this.io_lbl_client = new VeSLabel(300, 210, 200, 50, "V$PagueClient -> Automação");
		this.getContentPane().add(io_lbl_client);

		this.io_txa_client = new VeSTextArea();
		this.io_snp_client = new JScrollPane(io_txa_client);
		this.io_snp_client.setBounds(300, 255, 255, 250);
		this.io_snp_client.setAutoscrolls(true);
		this.io_txa_client.setFont(FONTE_FIXA);
		this.io_txa_client.setEditable(false);
		this.getContentPane().add(io_snp_client);

		this.io_lbl_tipo_transacao = new VeSLabel(10, 10, 120, 25, "Tipo de transação:");
		this.getContentPane().add(io_lbl_tipo_transacao);

		// Starts with the three fixed types. The checkbox action adds and removes the extra types
		// on this same combo at runtime.
		this.io_cbx_tipo_transacao = new VeSComboBox(is_tipo_transacao);
		this.io_cbx_tipo_transacao.setBounds(120, 10, 180, 25);
		this.getContentPane().add(io_cbx_tipo_transacao);

		this.io_lbl_requisicao = new VeSLabel(45, 40, 135, 25, "Requisição:");
		this.getContentPane().add(io_lbl_requisicao);

		this.io_txf_requisicao = new VeSTextField();
		this.io_txf_requisicao.setBounds(120, 40, 180, 25);
		this.io_txf_requisicao.setText(ARCHIVE_REQ);
		this.getContentPane().add(io_txf_requisicao);

		this.io_lbl_resposta = new VeSLabel(53, 70, 135, 25, "Resposta:");
		this.getContentPane().add(io_lbl_resposta);

		this.io_txf_resposta = new VeSTextField();
		this.io_txf_resposta.setBounds(120, 70, 180, 25);
		this.io_txf_resposta.setText(PATH_TO_RESP_001);
		this.getContentPane().add(io_txf_resposta);

		this.io_lbl_valor = new VeSLabel(72, 100, 50, 25, "Valor:");
		this.getContentPane().add(io_lbl_valor);

		this.io_txf_valor = new VeSFieldMoney(120, 100, 160, 25);
		this.getContentPane().add(io_txf_valor);

		VeSLabel lo_lbl_tipo_transacao = new VeSLabel(350, 10, 120, 25, "Cartão:");
		this.getContentPane().add(lo_lbl_tipo_transacao);

		// Index 0 means no card. Send adds card tags only when the index is 1 or more.
		this.io_cbx_tipo_cartao = new VeSComboBox(new String[]{
			"Nenhum",
			DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO,
			DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO});
		this.io_cbx_tipo_cartao.setBounds(390, 10, 160, 25);
		this.getContentPane().add(io_cbx_tipo_cartao);

		this.io_cbx_tipo_pagamento = new VeSComboBox(390, 40, 160, 25, is_forma_pagamento);
			// Disables the financing and installment combos when "A vista" or the placeholder is
			// selected, compared ignoring case, and enables them for any other choice.
			this.io_cbx_tipo_pagamento.setAction(new AbstractAction() {

				public void actionPerformed(ActionEvent e) {

					if((io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase("A vista") ||
							io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase("Forma de Pagamento"))) {
						io_cbx_forma_financiado.setEnabled(false);
						io_cbx_numero_parcela.setEnabled(false);
					} else {
						io_cbx_forma_financiado.setEnabled(true);
						io_cbx_numero_parcela.setEnabled(true);
					}
				}
			});
			this.io_cbx_tipo_pagamento.setEnabled(true);

		io_ctn.add(io_cbx_tipo_pagamento);

		this.io_cbx_forma_financiado = new VeSComboBox(390, 70, 170, 25,is_forma_financiado);
		this.io_cbx_forma_financiado.setEnabled(false);

		io_ctn.add(io_cbx_forma_financiado);

		// Index 0 gets the placeholder, and each later index takes the counter before it is
		// incremented. For example, ln=1 gives "1" and ln=99 gives "99".
		for(int ln=0; ln<is_numero_parcelas.length; ln++) {

			if(ln == 0) {
				is_numero_parcelas[ln] = "Número de parcelas";
			} else {
				is_numero_parcelas[ln] = in_conta_parcelas++ + "";
			}
		}

		this.io_cbx_numero_parcela = new VeSComboBox(390, 100, 170, 25,is_numero_parcelas);
		this.io_cbx_numero_parcela.setEnabled(false);

		io_ctn.add(io_cbx_numero_parcela);

		this.io_ckb_tags_paygo = new VeSCheckBox();
		// Checking adds seven transaction types, and unchecking removes the same seven by value.
		// The checkbox state also decides whether Send writes 011 lines or 731/732 lines.
		this.io_ckb_tags_paygo.setAction(new AbstractAction() {

			public void actionPerformed(ActionEvent e) {

				if(io_ckb_tags_paygo.isSelected()) {

					io_cbx_tipo_transacao.addItem(DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR);
					io_cbx_tipo_transacao.addItem(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR);
					io_cbx_tipo_transacao.addItem(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO);
					io_cbx_tipo_transacao.addItem(DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR);
					io_cbx_tipo_transacao.addItem(DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_GARANTIR);
					io_cbx_tipo_transacao.addItem(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR);
					io_cbx_tipo_transacao.addItem(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR);

				} else {

					io_cbx_tipo_transacao.removeItem(DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR);
					io_cbx_tipo_transacao.removeItem(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR);
					io_cbx_tipo_transacao.removeItem(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO);
					io_cbx_tipo_transacao.removeItem(DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR);
					io_cbx_tipo_transacao.removeItem(DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_GARANTIR);
					io_cbx_tipo_transacao.removeItem(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR);
					io_cbx_tipo_transacao.removeItem(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR);
				}
			}
		});

		this.io_ckb_tags_paygo.setText("Utilizar (730-000, 731-000, 732-000)(Compatibilitade TEF HOUSE)");
		this.io_ckb_tags_paygo.setBounds(50, 130, 400, 20);
		this.io_ctn.add(io_ckb_tags_paygo);

		// Button actions are the Action fields declared below.
		this.io_btn_gerar_arquivo = new VeSButton(210, 520, 100, 25, "Iniciar", VBIImage.novo_16x16, io_ie_gera_arquivo);
		this.getContentPane().add(io_btn_gerar_arquivo);

		this.io_btn_limpar = new VeSButton(330, 520, 100, 25, "Limpar", VBIImage.limpar_campo_16x16, io_ie_limpar);
		this.getContentPane().add(io_btn_limpar);

		this.io_btn_fechar = new VeSButton(450, 520, 100, 25, "Fechar", VBIImage.sair_16x16, io_ie_fechar);
		this.getContentPane().add(io_btn_fechar);

		// Key code 119 is F8 under the KeyEvent constants. The listener is on the content pane, so
		// it fires only when that pane receives key events.
		this.getContentPane().addKeyListener(new KeyAdapter(){

			@Override
			public void keyPressed(KeyEvent evt) {

				// F8 forces 4 installments
				if(evt.getKeyCode() == 119) {
					DalbeTorSimulatorWindowAutomationFile.this.MensagensApresentar("Ativando 4 parcelas", Color.white, Color.MAGENTA);
					DalbeTorSimulatorWindowAutomationFile.this.is_parcelas = "4";
				}
			}
		});
	}

	/**
	 * Starts one exchange: it resets the timeout, starts a fresh poller, reloads the three paths
	 * from the fields and writes the ATV request. The poller later calls Send once a status file
	 * arrives while the Tag still says ATV.
	 */
	Action io_ie_gera_arquivo = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {

			DalbeTorSimulatorWindowAutomationFile.this.in_time_out = 0;
			DalbeTorSimulatorWindowAutomationFile.this.io_th_receive = ThreadReceive();
			DalbeTorSimulatorWindowAutomationFile.this.io_th_receive.start();
			DalbeTorSimulatorWindowAutomationFile.this.ARCHIVE_REQ = io_txf_requisicao.getText();
			DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_001 = io_txf_resposta.getText();
			// For example, a response path ending in "IntPos.001" gives a status path ending in
			// "IntPos.Sts".
			DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_STS = io_txf_resposta.getText().replace(".001", ".Sts");

			DalbeTorSimulatorWindowAutomationFile.this.MensagensApresentar("Ativando Gerenciador Padrão(V$Pague)", Color.white, Color.darkGray);

			try {

			  // A fresh Tag clears every field left from the previous transaction, so the ATV
			  // request carries only the operation line, the identification line and the
			  // terminator.
			  DalbeTorSimulatorWindowAutomationFile.this.io_tag = new Tag();
			  DalbeTorSimulatorWindowAutomationFile.this.io_tag.is_operacao_tipo = "000-000 = ATV";
			  // Post-increment: this request uses the current value, and the next start uses the
			  // value plus one.
			  DalbeTorSimulatorWindowAutomationFile.this.io_tag.is_identificacao = "001-000 = "+DalbeTorSimulatorWindowAutomationFile.this.in_identificacao++;

			  // The log line after the terminator has a trailing space and blank lines; the file
			  // body written below does not.
			  io_txa_automacao.setText(io_txa_automacao.getText() +
			  DalbeTorSimulatorWindowAutomationFile.this.ARCHIVE_REQ + "\r\n" +
			  DalbeTorSimulatorWindowAutomationFile.this.io_tag.is_operacao_tipo + "\r\n" +
			  DalbeTorSimulatorWindowAutomationFile.this.io_tag.is_identificacao + "\r\n" +
			  "999-999 = 0 " + "\r\n" + "\r\n");

				VBIFile.StringToFile(DalbeTorSimulatorWindowAutomationFile.this.ARCHIVE_REQ,
				DalbeTorSimulatorWindowAutomationFile.this.io_tag.is_operacao_tipo + "\r\n" +
				DalbeTorSimulatorWindowAutomationFile.this.io_tag.is_identificacao + "\r\n" +
				"999-999 = 0", false);

			} catch(Exception ao_ex) {

				// Any failure while writing is reported as a bad request path, then shown in an
				// exception window.
				DalbeTorSimulatorWindowAutomationFile.this.MensagensApresentar("Modifique o caminho de requisição !!!", Color.white, Color.red);
				new VeSWindowException(ao_ex);
			}
		}
	};

	Action io_ie_limpar = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {

			DalbeTorSimulatorWindowAutomationFile.this.io_txa_automacao.setText("");
			DalbeTorSimulatorWindowAutomationFile.this.io_txa_client.setText("");
			// A new Tag and a null is_parcelas drop the forced installments and all parsed fields.
			// The counters and the poller thread are left as they are.
			DalbeTorSimulatorWindowAutomationFile.this.io_tag = new Tag();
			DalbeTorSimulatorWindowAutomationFile.this.is_parcelas = null;

			DalbeTorSimulatorWindowAutomationFile.this.MensagensApresentar("Aplicação Reiniciada ...", Color.white, Color.pink);
		}
	};

	Action io_ie_fechar = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {

			// Clearing the receipt keeps a later read from counting leftover 029 text as an
			// approval.
			DalbeTorSimulatorWindowAutomationFile.this.dispose();
			DalbeTorSimulatorWindowAutomationFile.this.is_comprovante = "";
		}
	};

	/**
	 * Fills io_tag from the current UI selections and writes the transaction request. It is called
	 * only from the poller, after a status file arrives while the operation is ATV. Fields it does
	 * not set keep their values, such as the identification from the ATV step.
	 */
	private void Send() {

		this.MensagensApresentar("Gerenciador Padrão Ativo", Color.white, Color.GREEN);

		if(io_cbx_tipo_transacao.getSelectedItem().toString().equalsIgnoreCase(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER)) {

			// Card sale. The adjustment line carries its own CRLF because it is concatenated into
			// the request without a separator.
			this.io_tag.is_operacao_tipo = "000-000 = CRT";
			this.io_tag.is_valor_ajuste = "003-999 = 002\r\n";

			// The F8 value is written here, but a later installment-combo selection in the card
			// branch below replaces this field.
			if(this.is_parcelas != null) {
				this.io_tag.is_quantidade_parcelas = "018-000 = " + this.is_parcelas + "\r\n";
			}

		} else if(DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR.equals(io_cbx_tipo_transacao.getSelectedItem().toString())) {
			this.io_tag.is_operacao_tipo = "000-000 = CARTDIGI";
		} else if(DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR.equals(io_cbx_tipo_transacao.getSelectedItem().toString())) {

			this.io_tag.is_operacao_tipo = "000-000 = ADM";
			this.io_tag.is_tipo_transacao = "730-000 = 12";

		} else if(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR.equals(io_cbx_tipo_transacao.getSelectedItem().toString())) {

			this.io_tag.is_operacao_tipo = "000-000 = ADM";
			this.io_tag.is_tipo_transacao = "730-000 = 02";

		} else if(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO.equals(io_cbx_tipo_transacao.getSelectedItem().toString())) {

			this.io_tag.is_operacao_tipo = "000-000 = ADM";
			this.io_tag.is_tipo_transacao = "730-000 = 03";

		} else if(DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR.equals(io_cbx_tipo_transacao.getSelectedItem().toString())) {

			this.io_tag.is_operacao_tipo = "000-000 = ADM";
			this.io_tag.is_tipo_transacao = "730-000 = 04";

		} else if(DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_GARANTIR.equals(io_cbx_tipo_transacao.getSelectedItem().toString())) {

			this.io_tag.is_operacao_tipo = "000-000 = ADM";
			this.io_tag.is_tipo_transacao = "730-000 = 05";

		} else if(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR.equals(io_cbx_tipo_transacao.getSelectedItem().toString())) {

			this.io_tag.is_operacao_tipo = "000-000 = ADM";
			this.io_tag.is_tipo_transacao = "730-000 = 10";

		} else if(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR.equals(io_cbx_tipo_transacao.getSelectedItem().toString())) {

			this.io_tag.is_operacao_tipo = "000-000 = ADM";
			this.io_tag.is_tipo_transacao = "730-000 = 11";

		} else if(io_cbx_tipo_transacao.getSelectedItem().toString().equalsIgnoreCase("Funções Administrativas")) {

			// Without the checkbox only the ADM operation is set. With it, a 730 line is added
			// too.
			if(io_ckb_tags_paygo.isSelected() == false)
				this.io_tag.is_operacao_tipo = "000-000 = ADM";
			else {

				this.io_tag.is_operacao_tipo = "000-000 = ADM";
				this.io_tag.is_tipo_transacao = "730-000 = 49";
			}
		}

		this.io_tag.is_nome_aplicacao = "001-998 = V$PagueSimulator";
		this.io_tag.is_versao_aplicacao = "001-999 = 2.0.0";
		this.io_tag.is_documento_fiscal = "002-000 = " + this.in_sequencial;

		// The value line is left out when the money field shows "0,00". When present, it carries
		// its own CRLF.
		this.io_tag.is_valor_total = !"0,00".equals(io_txf_valor.getText()) ?
		"003-000 = " + io_txf_valor.getText() + "\r\n" : "";

		// Card tags are added only past the "Nenhum" entry. In either branch, this assignment
		// replaces any 730 line chosen above.
		if((io_cbx_tipo_cartao.getSelectedIndex() >= 1)) {

			if(io_ckb_tags_paygo.isSelected() == false) {

				if(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equals(io_cbx_tipo_cartao.getSelectedItem())) {

					if((io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase("A vista") ||
							io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase("Forma de Pagamento"))) {

						// "A vista" or the payment placeholder gives 10. Parcelado with
						// Administradora gives 12 below, and any other payment form gives 11.
						this.io_tag.is_tipo_transacao = "011-000 = " + 10;

					} else {

						// "Parcelado" and "Administradora" are matched as literal text ignoring
						// case. For example, Parcelado with the placeholder financing entry gives
						// 11.
						this.io_tag.is_tipo_transacao = "011-000 = " + (io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase("Parcelado")
								&& io_cbx_forma_financiado.getSelectedItem().toString().equalsIgnoreCase("Administradora") ? 12 : 11);

						// Index 0 is the placeholder, so a count is written only when a real
						// number is picked.
						if(io_cbx_numero_parcela.getSelectedIndex() >= 1) {

							this.io_tag.is_quantidade_parcelas = "018-000 = " + io_cbx_numero_parcela.getSelectedItem().toString() + "\r\n";
						}
					}

				} else if(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equals(io_cbx_tipo_cartao.getSelectedItem())) {
					this.io_tag.is_tipo_transacao = "011-000 = 20";
				}

			} else {

				// TAGS P@YGO
				if(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO.equals(io_cbx_tipo_cartao.getSelectedItem())) {

					// Verifica tipo de cartao e Parcela
					this.io_tag.is_tipo_cartao_paygo = "731-000 = 01";

					// With the payment placeholder, the 732 line stays empty and is skipped when
					// the file is written.
					if(!io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase("Forma de Pagamento")) {

						if(io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA)) {
							this.io_tag.is_tipo_financiamento_paygo = "732-000 = 01";
						} else {

							this.io_tag.is_tipo_financiamento_paygo = "732-000 = " + (io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase("Parcelado")
									&& io_cbx_forma_financiado.getSelectedItem().toString().equalsIgnoreCase("Administradora") ? "02" : "03");

							if(io_cbx_numero_parcela.getSelectedIndex() >= 1) {
								this.io_tag.is_quantidade_parcelas = "018-000 = " + io_cbx_numero_parcela.getSelectedItem().toString() + "\r\n";
							}
						}
					}
				} else if(DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_DEBITO.equals(io_cbx_tipo_cartao.getSelectedItem())) {

					this.io_tag.is_tipo_cartao_paygo = "731-000 = 02";

					// For debit, à vista gives 01 and pré-datado gives 04. Any other choice gives
					// an empty string, which leaves the line out of the file.
					this.io_tag.is_tipo_financiamento_paygo = (io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA) ? "732-000 = 01" :
						(DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO.equalsIgnoreCase(io_cbx_tipo_pagamento.getSelectedItem().toString()) ? "732-000 = 04" : ""));
				}
			}
		}

		this.MensagensApresentar("Iniciando Venda", Color.white, Color.cyan);

		try {

			// The log prints every field even when empty, so blank lines can appear here but not
			// in the file written below.
			io_txa_automacao.setText(io_txa_automacao.getText() +
			this.ARCHIVE_REQ + "\r\n" +
			this.io_tag.is_operacao_tipo + "\r\n" +
			this.io_tag.is_tipo_transacao+ "\r\n" +
			this.io_tag.is_tipo_cartao_paygo+ "\r\n" +
			this.io_tag.is_tipo_financiamento_paygo + "\r\n" +
			this.io_tag.is_identificacao + "\r\n" +
			this.io_tag.is_nome_aplicacao + "\r\n" +
			this.io_tag.is_versao_aplicacao + "\r\n" +
			this.io_tag.is_documento_fiscal + "\r\n" +
			this.io_tag.is_valor_total +
			this.io_tag.is_valor_ajuste +
			this.io_tag.is_quantidade_parcelas +
			"999-999 = 0 " + "\r\n" + "\r\n");

				// Empty optional lines are skipped so the request has no blank lines. The value,
				// adjustment and installment fields already end in CRLF or are empty.
				VBIFile.StringToFile(this.ARCHIVE_REQ,
				this.io_tag.is_operacao_tipo + "\r\n" +
				(!this.io_tag.is_tipo_transacao.isEmpty() ? this.io_tag.is_tipo_transacao + "\r\n" : "") +
				(!this.io_tag.is_tipo_cartao_paygo.isEmpty() ? this.io_tag.is_tipo_cartao_paygo + "\r\n" : "") +
				(!this.io_tag.is_tipo_financiamento_paygo.isEmpty() ? this.io_tag.is_tipo_financiamento_paygo + "\r\n" : "") +
				this.io_tag.is_identificacao + "\r\n" +
				this.io_tag.is_nome_aplicacao + "\r\n" +
				this.io_tag.is_versao_aplicacao + "\r\n" +
				this.io_tag.is_documento_fiscal + "\r\n" +
				this.io_tag.is_valor_total +
				this.io_tag.is_valor_ajuste +
				this.io_tag.is_quantidade_parcelas +
				"999-999 = 0", false);

		} catch(Exception ex) {

			this.MensagensApresentar(ex.getMessage(), Color.white, Color.red);
			new VeSWindowException(ex);
		}

		// Starting the receipt empty means only 029 lines from the coming response count toward
		// approval.
		this.is_comprovante = "";
	}

	/**
	 * Builds, without starting, the poller that checks the status file first and the response file
	 * second on each pass, then pauses about a second.
	 */
	private final Thread ThreadReceive() {

		return new Thread(new Runnable() {
			public void run() {

				while(io_th_receive.isInterrupted() == false) {

					// The status branch takes precedence, so a response file is looked at only on
					// passes where no status file exists.
					if(VBIFile.FileExists(DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_STS)) {

						try {

							ih_receive_buffer = VBIFile.FileToByte(DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_STS);
							is_buffer = new String(ih_receive_buffer);

							// Parsing may overwrite io_tag's operation line. If the status file
							// has no 000 line, the value set by the start action is kept for the
							// ATV check below.
							FileRead();
							ArquivoDesmontar();
							io_txa_client.setText(io_txa_client.getText()+
							DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_STS + "\r\n" +
							is_buffer + "\r\n" +
							"\r\n");
							// Deleting the status file keeps the next pass from handling it again.
							VBIFile.FileDelete(DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_STS);

							// After Send, the operation is no longer ATV, so later status files
							// fall to the else branch. There they stop the poller only if no
							// transaction is being collected.
							if(io_tag.is_operacao_tipo.contains("ATV")) {
								Send();
								ib_coletando = true;
							} else {

								if(ib_coletando == false)
									io_th_receive.stop();
							}

						} catch(VBIFile.VBIFileException ex) {
							ex.printStackTrace();
						}

					} else if(VBIFile.FileExists(DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_001)) {

						try {
							ih_receive_buffer = VBIFile.FileToByte(PATH_TO_RESP_001);
						} catch(VBIFile.VBIFileException ex) {
							ex.printStackTrace();
							continue; // arquivo ainda em uso: lido na próxima volta
						}

						is_buffer = new String(ih_receive_buffer);

						FileRead();
						ArquivoDesmontar();

						// Approval is either collected receipt text or a 030 value equal to
						// "APROVADA" ignoring case.
						if (!is_comprovante.isEmpty() || "APROVADA".equalsIgnoreCase(io_tag.is_resposta)) {

							MensagensApresentar("APROVADA 123", Color.white, Color.green);

							io_txa_client.setText(io_txa_client.getText()+
							DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_001 + "\r\n" +
							is_buffer + "\r\n" +
							"\r\n");
							io_txa_client.setCaretPosition(io_txa_client.getText().length());
							io_txa_automacao.setCaretPosition(io_txa_automacao.getText().length());

							// The CNF line ends in its own CRLF, so the concatenations below add
							// none after it.
							io_tag.is_operacao_tipo = "000-000 = CNF" + "\r\n";
							io_tag.is_documento_fiscal = "002-000 = " + in_sequencial;

							try {

								io_txa_automacao.setText(io_txa_automacao.getText() +
								DalbeTorSimulatorWindowAutomationFile.this.ARCHIVE_REQ + "\r\n" +
								io_tag.is_operacao_tipo +
								io_tag.is_identificacao + "\r\n" +
								io_tag.is_documento_fiscal + "\r\n" +
								io_tag.is_finalizacao + "\r\n" +
								"999-999 = 0 " + "\r\n" + "\r\n");

								VBIFile.StringToFile(DalbeTorSimulatorWindowAutomationFile.this.ARCHIVE_REQ,
								DalbeTorSimulatorWindowAutomationFile.this.io_tag.is_operacao_tipo +
								DalbeTorSimulatorWindowAutomationFile.this.io_tag.is_identificacao + "\r\n" +
								io_tag.is_documento_fiscal + "\r\n" + io_tag.is_finalizacao + "\r\n" +
								"999-999 = 0", false);

								// The response is deleted only after the CNF request is written;
								// if writing throws, the file stays for the next pass.
								VBIFile.FileDelete(DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_001);

							} catch(VBIFile.VBIFileException ex) {
								ex.printStackTrace();
							}

							// Clearing the flag lets the idle timeout resume counting, so polling
							// ends either on a later non-ATV status or after the timeout.
							ib_coletando = false;

						} else {

							io_txa_client.setText(io_txa_client.getText()+
							DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_001 + "\r\n" +
							is_buffer + "\r\n" +
							"\r\n");
							io_txa_client.setCaretPosition(io_txa_client.getText().length());
							// The banner shows "NEGADA" only when the 030 value says so. Every
							// other non-approved outcome shows as cancelled.
							MensagensApresentar(io_tag.is_resposta.equalsIgnoreCase("NEGADA") ? "NEGADA" : "Transação Cancelada", Color.white, Color.red);

							try {
								VBIFile.FileDelete(DalbeTorSimulatorWindowAutomationFile.this.PATH_TO_RESP_001);
							} catch(VBIFile.VBIFileInputOutputException ex) {
								ex.printStackTrace();
							}

							ib_coletando = false;
							io_th_receive.stop();
						}
					}

					// wait must be called while holding the thread object's monitor. The
					// one-second wait paces the polling loop.
					synchronized(io_th_receive) {

						try {
							io_th_receive.wait(1000);
						} catch(InterruptedException ex) {
							ex.printStackTrace();
						}

						// Starting from 0, eight idle passes raise the count to 8. The ninth pass
						// finds it above 7 and interrupts, so the loop condition ends the run.
						if((in_time_out > 7) && (ib_coletando == false)) {

							MensagensApresentar("GP Inativo", Color.white, Color.RED);
							io_th_receive.interrupt();

						} else if((in_time_out <= 7) && (ib_coletando == false)) {
							in_time_out = in_time_out + 1;
						}
					}
				}
			}
		});
	}

	/**
	 * Holds whole tag lines such as "000-000 = CRT", not bare values. An empty string means the
	 * line is left out, and some fields hold a trailing CRLF.
	 */
	private final class Tag {

		private String is_operacao_tipo = "";
		private String is_operacao_tipo_confirmacao = null;
		private String is_identificacao = "";
		private String is_nome_aplicacao = "";
		private String is_versao_aplicacao = "";
		private String is_documento_fiscal = "";
		private String is_valor_total = "";

		private String is_tipo_transacao = "";
		private String is_tipo_cartao_paygo = "";
		private String is_tipo_financiamento_paygo = "";
		private String is_valor_ajuste = "";

		private String is_codigo_rede_autorizadora = "";
		private String is_numero_nsu = "";
		private String is_autorizacao_codigo = "";

		private String is_finalizacao = "";
		private String is_resposta = "";

		private String is_quantidade_parcelas = "";

	}

	/**
	 * Must run before ArquivoDesmontar, because it replaces both the line array and the cursor for
	 * the newly read buffer.
	 */
	public void FileRead() {

		this.is_linhas = VeSString.Split(this.is_buffer, "\r\n");
		this.io_linhas = Arrays.asList(this.is_linhas).listIterator();
	}

	/**
	 * Returns "" once the lines run out, which is the same value an empty line gives, so parsing
	 * stops at either one.
	 */
	public String LineGet() {
		return this.io_linhas.hasNext() ? this.io_linhas.next() : "";
	}

	/**
	 * Dispatches each line on the number in its first three characters; tags other than the six
	 * handled are ignored. A line shorter than three characters makes substring throw, and a
	 * non-numeric prefix makes parseInt throw.
	 */
	private void ArquivoDesmontar() {

		while(((this.is_linha_atual = LineGet()).length() > 0)) {

			switch (Integer.parseInt(this.is_linha_atual.substring(0, 3))) {

				case 0: {

					// The text check rejects prefixes that parse to the same number without being
					// the exact tag, such as "+00".
					if("000".equalsIgnoreCase(this.is_linha_atual.substring(0, 3)))
						this.io_tag.is_operacao_tipo = this.is_linha_atual.substring(0, this.is_linha_atual.length());
					break;
				}
				case 1: {

					if("001".equalsIgnoreCase(this.is_linha_atual.substring(0, 3)))
						this.io_tag.is_identificacao = this.is_linha_atual.substring(0, this.is_linha_atual.length());
					break;
				}
				case 12: {

					if("012".equalsIgnoreCase(this.is_linha_atual.substring(0, 3)))
						this.io_tag.is_numero_nsu = this.is_linha_atual.substring(0, this.is_linha_atual.length());
					break;
				}
				case 27: {

					if("027".equalsIgnoreCase(this.is_linha_atual.substring(0, 3)))
						this.io_tag.is_finalizacao = this.is_linha_atual.substring(0, this.is_linha_atual.length());
					break;
				}
				case 29: {

					// Appends each consecutive 029 line from offset 10, past the "029-000 = "
					// prefix, followed by CRLF. LineGet reads ahead inside this loop, and the
					// outer loop then reads a fresh line.
					while("029".equalsIgnoreCase(this.is_linha_atual.substring(0, 3))) {

						this.is_comprovante += this.is_linha_atual.substring(
						10, this.is_linha_atual.length()) +
						"\r\n";
						this.is_linha_atual = LineGet();
					}
					break;
				}
				case 30: {

					// Keeps only the text after the 10-character prefix, so "030-000 = APROVADA"
					// stores "APROVADA".
					if("030".equalsIgnoreCase(this.is_linha_atual.substring(0, 3)))
						this.io_tag.is_resposta = this.is_linha_atual.substring(
						10, this.is_linha_atual.length());
					break;
				}
			}
		}
	}

	/**
	 * Shows a banner in the message panel: the background color fills the panel and the label
	 * holds the text. Text containing CRLF is shown with dashes in place of the line breaks and is
	 * also opened in an information window.
	 */
	protected void MensagensApresentar(String as_mensagem, Color ac_foreground, Color ac_backgroud) {

		// 0 is SwingConstants.CENTER.
		this.io_lbl_mensagem_apresentar.setHorizontalAlignment(0);
		this.io_lbl_mensagem_apresentar.setForeground(ac_foreground);
		this.io_lbl_mensagem_apresentar.setFont(new Font("Serif", Font.BOLD, 22));
		this.io_pnl_mensagens.setBackground(ac_backgroud);

		if((as_mensagem != null) && !as_mensagem.contains("\r\n")) {

			this.io_lbl_mensagem_apresentar.setText(as_mensagem);
			// The same label instance is added on every call. Swing removes a component from its
			// current parent before adding it, so the panel keeps a single label.
			this.io_pnl_mensagens.add(this.io_lbl_mensagem_apresentar);
			this.io_pnl_mensagens.revalidate();

		} else {

			this.io_lbl_mensagem_apresentar.setText(as_mensagem.replaceAll("\r\n", "-"));
			this.io_pnl_mensagens.add(this.io_lbl_mensagem_apresentar);
			this.io_pnl_mensagens.revalidate();
			VBIWindowMessage.InformationShow(as_mensagem);
		}
	}
}
