/*
 * Builds a Swing child window for simulating an automation that exchanges packets with
 * V$PagueClient. During construction the window lays out the transaction fields and asks for the
 * connection IP and port. Pressing Iniciar Simulação turns the IP field and the stored port into a
 * socket-configuration XML and hands it, together with this window, to a new
 * V$PagueSimulatorComunication. The two text areas hold the traffic in each direction, and Gravar
 * saves both to one file. Alterar Porta, Digitar cartão and Gravar stay disabled until a
 * simulation has started.
 */
package dalbetor.simulator.automation;

import image.VBIImage;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import lib.file.VBIFile;
import lib.file.VBIFileDialog;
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

import dalbetor.common.DalbeTorClientUtil;

/**
 * io_ctn, FONTE_LABEL and FONTE_FIXA are not declared here, so they are inherited from
 * VeSWindowChild.
 */
public final class DalbeTorSimulatorWindowAutomation extends VeSWindowChild
{
   public VeSTextArea         io_txa_automation;
   public VeSTextArea         io_txa_client;
   public VeSTextField        io_txf_ip,io_txf_mmc,io_txf_soft_desc;
   public JScrollPane         io_scp_automation,io_scp_client;
   /**
    * io_ckb_habilitar and io_ckb_coleta are never added to the container. Only code reads or
    * changes them: the IP field's Enter action and ListasHabilitar.
    */
   public VeSCheckBox         io_ckb_habilitar,io_ckb_coleta,io_ckb_pendente,io_ckb_lote;
   public JLabel              io_lbl_automation,io_lbl_mensagens,io_lbl_client,io_lbl_ip;
   public JSeparator          io_spt_principal,io_spt_secundario;
   /**
    * io_btn_port is assigned twice in WindowGUI, so after construction it refers to the Alterar
    * Porta button, not the MOSTRAR one.
    */
   public VeSButton           io_btn_automacao_iniciar,io_btn_gravar,io_btn_port,io_btn_digitar,io_btn_pendente,io_btn_mostrar;
   public VeSComboBox         io_cbx_tipo_pagamento,io_cbx_forma_financiado,io_cbx_numero_parcela,io_cbx_tipo_cartao,io_cbx_bandeira,io_cbx_servico_mostrar;
   public VeSPanel            io_pnl_mensagens;
   /**
    * Index 0 of each option array is a caption shown as the combo's initial choice. The
    * payment-type action treats "Forma de Pagamento" like a cash sale.
    */
   public String[]            is_forma_pagamento = new String[]{"Forma de Pagamento",DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA,DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO,DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PRE_DATADO};
   public String[]            is_forma_financiado = new String[]{"Forma de Financiamento",DalbeTorClientUtil.TRANSACAO_FINANCIADO_ADMINISTRADORA,DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO};
   public String[]            is_rede = new String[]{"Rede",DalbeTorClientUtil.TRANSACAO_REDE_CIELO,DalbeTorClientUtil.TRANSACAO_REDE_REDECARD,DalbeTorClientUtil.TRANSACAO_REDE_GETNETLAC,DalbeTorClientUtil.TRANSACAO_REDE_AMEX};
   public String[]            is_tipo_cartao = new String[]{"Tipo cartão",DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_CREDITO,DalbeTorClientUtil.TRANSACAO_PRODUTO_TIPO_DEBITO};
   public String[]            is_servico_mostrar=new String[]{"MOSTRAR","CMCE","LIBA","OPCS","PDTA","PDTC","PDTL","PDTN","PDTR","PDTS","SELC","SIGE","TRAA","TRAC","WAIT"};
   public VeSFieldMoney       io_txf_valor,io_txf_valor_ajuste;
   /**
    * Holds 100 entries: index 0 is the caption and indexes 1 to 99 receive "1" to "99" from the
    * loop in WindowGUI.
    */
   public String[]            is_numero_parcelas = new String[100];
   /**
    * Static, so every instance shares it, and each AutomacaoIniciar call overwrites the XML built
    * by the previous one.
    */
   public static String       is_xml_comunicacao;
   public String              is_port,is_ip;
   /**
    * Used only by the installment fill loop. It starts at 1 so that slot 1 gets "1", and it ends
    * at 100 after that loop.
    */
   private int                in_conta_parcelas=1;

   //CONSTRUTOR
   public DalbeTorSimulatorWindowAutomation()
   {
      super("Tela de simulação",0,0,830,560,false,true,false,true);
      // Action fields are instance initializers, which run after super returns and before this
      // call, so the Actions given to the buttons below already exist.
      WindowGUI();
   }

   //WINDOWS GUI
   private final void WindowGUI()
   {
      //LABEL - ATUALIZAÇÃO DE MENSAGENS
      io_lbl_mensagens=new JLabel();
      io_cbx_servico_mostrar = new VeSComboBox(20,110,100,25,this.is_servico_mostrar);
      io_cbx_servico_mostrar.setVisible(true);
      io_ctn.add(io_cbx_servico_mostrar);

      // This MOSTRAR button stays on the container and enabled even though io_btn_port is later
      // pointed at another button.
      io_btn_port=new VeSButton(145,110,85,25,"MOSTRAR",null,io_ie_mostrar);
      io_btn_port.setEnabled(true);
      io_ctn.add(io_btn_port);

      io_pnl_mensagens=new VeSPanel(20,145,680,50);
      io_pnl_mensagens.setBackground(VeSGui.COR_AZUL_CLARO);
      io_pnl_mensagens.setLayout(new BorderLayout());
      io_ctn.add(io_pnl_mensagens);

      io_lbl_automation=new JLabel("Automação -> V$PagueClient");
      io_lbl_automation.setBounds(35,200,300,20);
      io_lbl_automation.setFont(FONTE_LABEL);
      io_lbl_automation.setHorizontalAlignment(SwingConstants.LEFT);
      io_ctn.add(io_lbl_automation);

      // Left area: packets going from the automation to V$PagueClient. The right area below holds
      // the reverse direction, and Gravar writes both.
      io_txa_automation=new VeSTextArea();
      io_scp_automation=new JScrollPane(io_txa_automation);
      io_scp_automation.setAutoscrolls(true);
      io_scp_automation.setBounds(35,225,300,250);
      io_scp_automation.setFont(FONTE_FIXA);
      io_ctn.add(io_scp_automation);

      io_spt_principal=new JSeparator(SwingConstants.VERTICAL);
      io_spt_principal.setBounds(365,205,30,275);
      io_ctn.add(io_spt_principal);

      io_spt_secundario=new JSeparator(SwingConstants.HORIZONTAL);
      io_spt_secundario.setBounds(35,480,660,10);
      io_ctn.add(io_spt_secundario);

      io_lbl_client=new JLabel("V$PagueClient -> Automação");
      io_lbl_client.setBounds(400,200,300,20);
      io_lbl_client.setFont(FONTE_LABEL);
      io_lbl_client.setHorizontalAlignment(SwingConstants.LEFT);
      io_ctn.add(io_lbl_client);

      io_txa_client=new VeSTextArea();
      io_scp_client=new JScrollPane(io_txa_client);
      io_scp_client.setBounds(400,225,300,250);
      io_scp_client.setFont(FONTE_FIXA);
      io_ctn.add(io_scp_client);

      io_txf_ip=new VeSTextField(20,10,85,25,"Digite o IP");
      io_txf_ip.addFocusListener(new FocusAdapter()
      {
         public void focusGained(FocusEvent e)
         {
            // Clears the placeholder on first focus. The comparison ignores case, so "Digite o IP"
            // matches. Any other text is kept.
            if(io_txf_ip.getText().equalsIgnoreCase("Digite o ip"))
            {
               io_txf_ip.setText("");
            }
         }
      });
      // Fires on Enter in the IP field and unlocks the value fields, the payment type and the
      // start button.
      io_txf_ip.setAction(new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            // The branch runs while either box is clear. It selects habilitar but never coleta, so
            // with coleta clear every Enter repeats it.
            if(!io_ckb_habilitar.isSelected()||!io_ckb_coleta.isSelected())
            {
               io_cbx_tipo_pagamento.setEnabled(true);
               io_txf_valor.setEnabled(true);
               io_txf_valor_ajuste.setEnabled(true);
               io_btn_automacao_iniciar.setEnabled(true);
               io_ckb_habilitar.setSelected(true);
               io_ckb_habilitar.requestFocus();
            }
         }
      });
      io_ctn.add(io_txf_ip);

      // Reassigns io_btn_port. From here on, enabling io_btn_port in AutomacaoIniciar affects this
      // button.
      io_btn_port=new VeSButton(20,45,85,25,"Alterar Porta",null,io_ie_port);
      io_btn_port.setEnabled(false);
      io_ctn.add(io_btn_port);

      io_btn_digitar=new VeSButton(20,75,85,25,"Digitar cartão",null,io_ie_digitar);
      io_btn_digitar.setEnabled(false);
      io_ctn.add(io_btn_digitar);

      // Created after the IP action that refers to them. This works because that action only
      // dereferences them when an event fires.
      io_ckb_habilitar=new VeSCheckBox();
      io_ckb_coleta=new VeSCheckBox();

      io_ckb_pendente=new VeSCheckBox();
      io_ckb_pendente.setText("Deixar pendente");
      io_ckb_pendente.setBounds(150,490,130,20);
      io_ctn.add(io_ckb_pendente);

      io_ckb_lote=new VeSCheckBox();
      io_ckb_lote.setText("Transações em lote");
      io_ckb_lote.setBounds(280,490,150,20);
      io_ctn.add(io_ckb_lote);

      //TEXTFIELD
      io_ctn.add(new VeSLabel(329,10,80,25,"Valor Trans.:"));
      io_txf_valor=new VeSFieldMoney(400,10,100,25);
      io_txf_valor.setEnabled(true);
      io_ctn.add(io_txf_valor);

      //COMBOBOX
      io_cbx_bandeira=new VeSComboBox(135,10,170,25,this.is_rede);
      io_cbx_bandeira.setVisible(true);
      io_ctn.add(io_cbx_bandeira);

      io_cbx_tipo_cartao=new VeSComboBox(135,43,170,25,this.is_tipo_cartao);
      io_cbx_tipo_cartao.setVisible(true);
      io_ctn.add(io_cbx_tipo_cartao);

      io_cbx_tipo_pagamento=new VeSComboBox(135,75,170,25,this.is_forma_pagamento);
      io_cbx_tipo_pagamento.setAction(new AbstractAction()
      {
         public void actionPerformed(ActionEvent e)
         {
            // Compares against the literal "A vista", ignoring case, rather than the
            // DalbeTorClientUtil constant. For example, picking the caption disables financing and
            // installments, and picking any other entry enables both.
            if(io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase("A vista")|| io_cbx_tipo_pagamento.getSelectedItem().toString().equalsIgnoreCase("Forma de Pagamento"))
            {
               io_cbx_forma_financiado.setEnabled(false);
               io_cbx_numero_parcela.setEnabled(false);
            }
            else
            {
               io_cbx_forma_financiado.setEnabled(true);
               io_cbx_numero_parcela.setEnabled(true);
            }
         }
      });
      io_cbx_tipo_pagamento.setEnabled(true);
      io_ctn.add(io_cbx_tipo_pagamento);

      // Starts disabled and is enabled only by the payment-type action or the branches of
      // ListasHabilitar that allow it.
      io_cbx_forma_financiado=new VeSComboBox(525,10,170,25,this.is_forma_financiado);
      io_cbx_forma_financiado.setEnabled(false);
      io_ctn.add(io_cbx_forma_financiado);

      //TEXTFIELD
      io_ctn.add(new VeSLabel(330,45,170,25,"Valor Ajuste:"));
      io_txf_valor_ajuste=new VeSFieldMoney(400,45,100,25);
      io_txf_valor_ajuste.setEnabled(true);
      io_ctn.add(io_txf_valor_ajuste);

      //TEXTFIELD - CODIGO MMC E SOFT DESCRIPTOR
      io_ctn.add(new VeSLabel(325,75,100,25,"Codigo MMC:"));
      io_txf_mmc=new VeSTextField(400,75,100,25);
      io_ctn.add(io_txf_mmc);

      io_ctn.add(new VeSLabel(525,75,170,25,"Soft Descriptor:"));
      io_txf_soft_desc=new VeSTextField(615,75,80,25);
      io_ctn.add(io_txf_soft_desc);
      //COMBOBOX
      for(int ln=0 ; ln < is_numero_parcelas.length ; ln++ )
      {
         if(ln==0)
         {
            is_numero_parcelas[ln]="Número de parcelas";
         }
         else
         {
            is_numero_parcelas[ln]=(in_conta_parcelas++)+"";
         }
      }

      io_cbx_numero_parcela=new VeSComboBox(525,45,170,25,this.is_numero_parcelas);
      io_cbx_numero_parcela.setEnabled(false);
      io_ctn.add(io_cbx_numero_parcela);

      //BUTTON - PROCESSAR
      io_btn_automacao_iniciar=new VeSButton(600,490,100,25,"Iniciar Simulação",null,io_ie_processar);
      io_btn_automacao_iniciar.setBackground(io_ctn.getBackground());
      io_ctn.add(io_btn_automacao_iniciar);

      //BUTTON - PENDENCIA
      io_btn_pendente=new VeSButton(35,490,100,25,"Pendencia",VBIImage.alterar_16x16,io_ie_pendencia);
      io_btn_pendente.setBackground(io_ctn.getBackground());
      io_ctn.add(io_btn_pendente);

      //BUTTON - GRAVAR
      io_btn_gravar=new VeSButton(500,490,85,25,"Gravar",VBIImage.salvar_22x22,io_ie_gravar);
      // Stays disabled until io_ie_processar runs, so a save only happens after a simulation has
      // started.
      io_btn_gravar.setEnabled(false);
      io_ctn.add(io_btn_gravar);

      // These modal prompts run during construction, so every new window asks for the IP and port
      // before WindowGUI returns.
      is_ip = (String) VBIWindowMessage.QuestionInputShow(null,"Digite o ip de conexão:");
      // When the dialog returns the CANCEL_OPTION object itself, the IP falls back to "localhost"
      // after an information message. The port prompt below does the same with "60906".
      if(is_ip == VBIWindowMessage.CANCEL_OPTION){ VBIWindowMessage.InformationShow("IP será o default: localhost"); is_ip = "localhost"; }

      is_port = (String) VBIWindowMessage.QuestionInputShow(null,"Digite a porta de conexão:");
      if(is_port == VBIWindowMessage.CANCEL_OPTION){ VBIWindowMessage.InformationShow("A porta será a default: 60906"); is_port = "60906"; }

      io_txf_ip.setText(is_ip.trim() == null ? "localhost" : is_ip);
   }

   //AÇÕES DOS OBJETOS DA WINDOW
   /*RUN - INICIA AUTOMAÇÃO*/
   Action io_ie_processar=new AbstractAction()
   {
      public void actionPerformed(ActionEvent e)
      {
         // Gravar is enabled before the connection is created, so it is available even if
         // AutomacaoIniciar fails.
         io_btn_gravar.setEnabled(true);
         AutomacaoIniciar();
      }
   };
   /*RUN - ALTERAR PORTA*/
   Action io_ie_port=new AbstractAction()
   {
      public void actionPerformed(ActionEvent e)
      {
         // Replaces only the stored string. The new port takes effect when AutomacaoIniciar next
         // builds the XML; a connection created earlier keeps the XML it was given.
         is_port=(String)VBIWindowMessage.QuestionInputShow(null,"Digite a nova porta para o tráfego de dados");
      }
   };
   /*RUN - MOSTRAR SERVIÇO*/
   Action io_ie_mostrar=new AbstractAction()
   {
      public void actionPerformed(ActionEvent e)
      {
         // Static call: it does not read io_cbx_servico_mostrar here.
         V$PagueSimulatorComunication.ServicoMostrar();
      }
   };
   /*RUN - DIGITAR CARTÃO*/
   Action io_ie_digitar=new AbstractAction()
   {
      public void actionPerformed(ActionEvent e)
      {
         V$PagueSimulatorComunication.CartaoDigitar();
      }
   };
   /*RUN - PENDENCIA*/
   Action io_ie_pendencia=new AbstractAction()
   {
      public void actionPerformed(ActionEvent e)
      {
         // Each click builds another pending-transaction window; none is reused.
         new DalbeTorSimulatorWindowPendenciaAutomation();
      }
   };
   /*RUN - GRAVAR PACOTES EM ARQUIVO*/
   Action io_ie_gravar=new AbstractAction()
   {
      public void actionPerformed(ActionEvent e)
      {
         try
         {
            // File layout: an automation header, three line breaks, the automation area text, two
            // line breaks, a client header, three line breaks, then the client area text.
            VBIFile.StringToFile(VBIFileDialog.FileToSave(),"Pacotes enviados pela Automação .......... \n\n\n" + io_txa_automation.getText()+"\n"+"\n"+"Pacotes enviados pelo V$PagueClient......... "+"\n"+"\n"+"\n"+io_txa_client.getText(),false);
         }
         catch(Exception ao_ex)
         {
            // Errors from the save dialog or the write are only printed to the console, and the
            // user sees no message.
            ao_ex.printStackTrace();
         }
      }
   };

   //MÉTODOS DA WINDOW DE AUTOMAÇÃO
   /*INICIA AUTOMAÇÃO*/
   public void AutomacaoIniciar()
   {
      is_xml_comunicacao =
      "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
      "<!-- VBI XML File-->" +
      "<XMLRoot>" +
      "<VeSCommSocketConfiguration>" +

      "<CommTabbedPane type=\"TABBEDPANE\" size=\"240;210\">" +

      "<SocketCfgPane type=\"PANE\" label=\"Socket\">"+
      "<is_host type=\"TEXTFIELD\" label=\"Host\" position=\"75\">"+ (io_txf_ip.getText().trim()!=null && !io_txf_ip.getText().trim().isEmpty()? io_txf_ip.getText() : "localhost") + "</is_host>"+
      "<in_port type=\"SPIN\" label=\"Port\" options=\";1024;65535;1\">"+(is_port.trim()!=null && !is_port.trim().isEmpty() ? is_port : "60906")+"</in_port>"+
      "<ib_secure_socket_layer type=\"CHECKBOX\" label=\"SSL\">false</ib_secure_socket_layer>"+
      "<ib_trace>false</ib_trace>"+
      "</SocketCfgPane>"+

      "<CommCfgPane type=\"PANE\" label=\"Comm\">"+
      "<in_reconnect_automatic_delay type=\"SPIN\" label=\"Retry Timeout\" options=\";0;999999999;1\"></in_reconnect_automatic_delay>"+
      "<in_connection_maximum type=\"SPIN\" label=\"Maximum Connections\"></in_connection_maximum>"+
      "<in_send_buffer_length type=\"SPIN\" label=\"Send Buffer\" options=\";0;99999999;1\">32768</in_send_buffer_length>"+
      "<in_receive_buffer_length type=\"SPIN\" label=\"Receive Buffer\" options=\";0;99999999;1\">32768</in_receive_buffer_length>"+
      "</CommCfgPane>"+
      "</CommTabbedPane>"+

      "</VeSCommSocketConfiguration>"+
      "</XMLRoot>";

      // Enables the buttons that depend on a running simulation; io_btn_port now refers to Alterar
      // Porta.
      io_btn_port.setEnabled(true);
      io_btn_digitar.setEnabled(true);

      // A new communication object is created on every start, each with the current XML and this
      // window.
      new V$PagueSimulatorComunication(is_xml_comunicacao,this);
   }

   /**
    * Sets which transaction fields can be edited, based on the two hidden checkboxes.
    */
   public void ListasHabilitar()
   {
      // Only habilitar without coleta opens value, adjustment and payment type. Installments and
      // financing stay disabled until the payment-type action enables them.
      if(io_ckb_habilitar.isSelected() && !io_ckb_coleta.isSelected())
      {
         io_txf_valor.setEnabled(true);
         io_txf_valor_ajuste.setEnabled(true);
         io_cbx_tipo_pagamento.setEnabled(true);
         io_cbx_numero_parcela.setEnabled(false);
         io_cbx_forma_financiado.setEnabled(false);
      }
      else if(!io_ckb_habilitar.isSelected() && io_ckb_coleta.isSelected())
      {
         io_txf_valor.setEnabled(false);
         io_txf_valor_ajuste.setEnabled(false);
         io_cbx_tipo_pagamento.setEnabled(false);
         io_cbx_numero_parcela.setEnabled(false);
         io_cbx_forma_financiado.setEnabled(false);
      }
      else if(io_ckb_habilitar.isSelected() && io_ckb_coleta.isSelected())
      {
         io_txf_valor.setEnabled(false);
         io_txf_valor_ajuste.setEnabled(false);
         io_cbx_tipo_pagamento.setEnabled(false);
         io_cbx_numero_parcela.setEnabled(false);
         io_cbx_forma_financiado.setEnabled(false);
      }
      else
      {
         io_txf_valor.setEnabled(false);
         io_txf_valor_ajuste.setEnabled(false);
         io_cbx_tipo_pagamento.setEnabled(false);
         io_cbx_numero_parcela.setEnabled(false);
         io_cbx_forma_financiado.setEnabled(false);
      }
   }
}
