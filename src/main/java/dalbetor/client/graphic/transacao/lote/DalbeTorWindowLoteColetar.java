/*
 * Loads a fixed-width batch file of card sales into a table, submits each row as a card sale, and
 * writes a matching result file. The Carregar action clears the window, picks the file and derives
 * the network from its name. It then checks for an existing result file and parses the HD header
 * line, the detail lines and the closing TR line, enabling Processar only when the counts agree.
 * Processar turns each table row into a DalbeTorTransacao, submits it with TransactionBatch and
 * colours the row by outcome. It then calls ArquivoRetornoGravar, which writes the result header
 * before the first row and the control trailer after the last. Counters, flags and the current
 * row's card data live in instance fields shared by these steps, so they must run in that order.
 */
package dalbetor.client.graphic.transacao.lote;

import image.VBIImage;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

import lib.file.VBIFile;
import lib.file.VBIFileDialog;
import lib.graphic.VeSButton;
import lib.graphic.VeSLabel;
import lib.graphic.VeSPanel;
import lib.graphic.VeSTable;
import lib.graphic.VeSTextField;
import lib.graphic.window.VBIWindowMain;
import lib.graphic.window.VeSWindowDynamic;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;
import lib.type.VeSNumber;
import lib.type.VeSString;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorConfiguracaoTerminal;
import dalbetor.structure.DalbeTorTransacao;
import dalbetor.structure.DalbeTorTransacaoLote;

/**
 * Batch window whose fields fall into three groups: header ("principal") controls read from the HD
 * line, control ("controle") controls read from the TR line, and the counters shown during
 * processing. The int counters and their text fields are kept in step because the trailer is built
 * from the text fields.
 */
public final class DalbeTorWindowLoteColetar extends VeSWindowDynamic
{
	private VeSLabel 				io_lb_arquivo;

    private VeSLabel                io_lb_tipo_registro;

    private VeSLabel                io_lb_identificador;

    private VeSLabel                io_lb_sequencia;

    private VeSLabel                io_lb_total_registro;

    private VeSLabel                io_lb_ocorrencia;

    /**
     * Only path field left editable; the file dialog writes it, and ArquivoSobreporVerificar reads
     * it to decide whether a result file exists.
     */
    private VeSTextField            io_tf_arquivo;

	/**
	 * Header fields are filled from fixed slices of the HD line by ArquivoCarregar and read back
	 * by ArquivoRetornoGravar to rebuild the result header, so their text must stay in the sliced
	 * form.
	 */
	private VeSTextField			io_tf_tipo_registro;
	
	private VeSTextField 			io_tf_identificador;

	private VeSTextField 			io_tf_sequencia;

	private VeSTextField 			io_tf_total_registro;

	private VeSTextField 			io_tf_ocorrencia;

    private VeSLabel                io_lb_tipo_registro_controle;

    private VeSLabel                io_lb_identificador_controle;

    private VeSLabel                io_lb_sequencia_controle;

    private VeSLabel                io_lb_ocorrencia_controle;

    private VeSLabel                io_lb_total_registro_controle;

    private VeSLabel                io_lb_ja_processada;
    
    private VeSLabel                io_lb_reg_nao_processada;

    private VeSLabel                io_lb_reg_carregados;
    
    private VeSLabel                io_lb_reg_processados_com_sucesso;
    
    private VeSLabel                io_lb_reg_processados_sem_sucesso;

    private VeSLabel                io_lb_reg_simbolo;

    private VeSLabel                io_lb_reg_total_processados;

	/**
	 * Control fields take type, identifier and sequence from the TR line; the sequence field is
	 * then overwritten with the running processing count on every row.
	 */
	private VeSTextField 			io_tf_tipo_registro_controle;
	
	private VeSTextField 			io_tf_identificador_controle;

	private VeSTextField 			io_tf_sequencia_controle;
	
	private VeSTextField 			io_tf_total_registro_controle;
	
	/**
	 * The success and failure fields are read back as text when the trailer is written, so they
	 * must be updated alongside in_com_sucesso and in_sem_sucesso.
	 */
	private VeSTextField 			io_tf_reg_processados_com_sucesso;
	
	private VeSTextField 			io_tf_reg_processados_sem_sucesso;
	
	private VeSTextField 			io_tf_reg_total_processados;
	
	private VeSTextField 			io_tf_reg_nao_processado;
	
	private VeSTextField            io_tf_reg_carregados;
	
	private VeSTextField            io_tf_ja_processada;
	
	private VeSTextField 			io_tf_ocorrencia_controle;

	/**
	 * Carregar button, bound to io_ie_buscar.
	 */
	private VeSButton 				io_bt_abrir;

	/**
	 * Processar button, bound to io_ie_processar; kept disabled until a file passes the
	 * consistency checks in ArquivoCarregar.
	 */
	private VeSButton 				io_bt_process;	

	private VeSPanel 				io_pn_file;

	private VeSPanel                io_pn_legenda_processos;

    private VeSPanel                io_pn_legenda_principal;

    private VeSPanel                io_pn_legenda_secundaria;
	
	/**
	 * Grid of detail records. Processing reads cells by position (4 card, 5 CVV2, 7 validity, 8
	 * amount, 9 fee, 10 installments, 11 authorization code, 18 occurrence), so column order
	 * matters.
	 */
	private VeSTable 				io_tb_file;

	private JScrollPane 			io_sp_file;

	/**
	 * One entry per grid column: title, an empty string, a false flag, a width, an alignment and
	 * two nulls. ArquivoCarregar adds values to each row in the same order, filling columns 0 to
	 * 18; reordering entries here shifts every index used in io_ie_processar.
	 */
	private Object[][] 				io_ob_file = new Object[][]
		{
				{"Tipo Op."			, ""	, new Boolean(false)	, new Integer(60)	, null, new Integer(JLabel.LEFT), null}
				,{"Est. Op."		, ""	, new Boolean(false)	, new Integer(60)	, null, new Integer(JLabel.LEFT), null}
				,{"Retorno"			, ""	, new Boolean(false)	, new Integer(60)	, null, new Integer(JLabel.LEFT), null}
				,{"Empresa"			, ""	, new Boolean(false)	, new Integer(200)	, null, new Integer(JLabel.LEFT), null}
				,{"Cartão"			, ""	, new Boolean(false)	, new Integer(200)	, null, new Integer(JLabel.LEFT), null}
				,{"Cvv2"			, ""	, new Boolean(false)	, new Integer(80)	, null, new Integer(JLabel.LEFT), null}
				,{"Reservado"		, ""	, new Boolean(false)	, new Integer(80)	, null, new Integer(JLabel.LEFT), null}
				,{"Validade"		, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Valor"			, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Taxa"			, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Parcelas"		, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Autorização"		, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Data / Hora"		, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Comprovante"		, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Estabelecimento"	, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Autorização" 	, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Controle"		, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Rede" 			, ""	, new Boolean(false)	, new Integer(200)	, null, new Integer(JLabel.LEFT), null}
				,{"Ocorrência"		, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
				,{"Sequencia"		, ""	, new Boolean(false)	, new Integer(100)	, null, new Integer(JLabel.LEFT), null}
		};
	
	
	// Flag para verificar o botao selecionado pela transacao
	public static String 			is_tipo_transacao_lote 	= null;
	
	// Flag para verificar se ocorreu uma excecao (no try/catch principal)
	public static String			is_excecao			    = null;
	
	/**
	 * Holds one Vector per loaded detail line and is handed whole to the table on each line read.
	 */
	Vector 							io_vt_transacao_principal = new Vector();
	
	/**
	 * Row being built for the current detail line; a new Vector is created per line because
	 * io_vt_transacao_principal keeps a reference to each one.
	 */
	Vector 							io_vt_transacao_auxiliar = new Vector();
	
	// Transacao de coleta da transacao principal e do objeto transacao em lote
	private DalbeTorClientTransactionManager 		io_transaction_manager;
	
	/**
	 * Scratch record reused for every detail line; its fields are overwritten per line and copied
	 * into the row vector.
	 */
	private DalbeTorTransacaoLote 	io_transaction_lote = new 	DalbeTorTransacaoLote();
	
	/**
	 * Network derived from the file name by ArquivoRedeAlimentar and copied into every
	 * transaction's is_rede; it stays null when nothing matches.
	 */
	private String TRANSACAO_LOTE_REDE = null;

	/**
	 * Opened and closed by io_ie_buscar; ArquivoCarregar reads its lines in between.
	 */
	private VBIFile 		        io_file = null;
	
	/**
	 * Path chosen in the dialog; the result file name is derived from it by
	 * ArquivoResultadoNomeGet.
	 */
	private String					is_ler_arquivo;
	
	/**
	 * Line most recently read from io_file; after the detail loop it holds the TR line.
	 */
	private String					is_linha_atual;
	
	/**
	 * Short problem text written into the last field of a result line when a row is not approved;
	 * it is reset to null after each row is written.
	 */
	private String					is_problemas;
	
	/**
	 * Part of the HD line between position 22 and the last five characters, copied unchanged into
	 * the result header.
	 */
	private String			        is_guarda_ocorrencia_inicio;
	
	/**
	 * Occurrence cell (column 18) of the row being processed, appended to the end of its result
	 * line.
	 */
	private String			        is_guarda_ocorrencia_meio;
	
	/**
	 * Untrimmed card number of the current row, reused in the result line with a 19-character
	 * alignment.
	 */
	private String			        is_numero_cartao;
	
	/**
	 * CVV2 of the current row; ArquivoRetornoGravar treats null as empty.
	 */
	private String			        is_cvv2;
	
	/**
	 * Count of detail lines read; each line's last five characters must equal this count plus one,
	 * and the final count must equal the header total.
	 */
	private int 					in_quantidade_de_linhas = 0;

	/**
	 * Incremented before each row's result line is written; on the first row it becomes 1 and is
	 * shown in io_tf_sequencia.
	 */
	private int 					in_sequencia = 0;

	/**
	 * Same running count, shown in the control sequence field that the trailer copies.
	 */
	private int 					in_sequencia_controle = 0;
	
	/**
	 * Number of detail lines loaded, shown in io_tf_reg_carregados.
	 */
	private int 					in_transacoes_carregadas = 0;
	
	/**
	 * Rows whose response says the sale was already done.
	 */
	private int 					in_transacao_ja_processada = 0;
	
	/**
	 * Approved rows; the trailer writes this count in two positions.
	 */
	private int 					in_com_sucesso = 0;

	/**
	 * Rows skipped for an invalid installment count.
	 */
	private int 					in_nao_processada = 0;
	
	/**
	 * Rows that were not approved, had no response or threw during processing.
	 */
	private int 					in_sem_sucesso = 0;
	
	/**
	 * Result of the last response check; it selects "99" or "00" in the result line.
	 */
	private boolean 				ib_aprovada = true;
	
	/**
	 * False selects the null-tolerant branch of the result line; it is reset to true after every
	 * write.
	 */
	private boolean 				ib_enviado = true;
	
	/**
	 * True until the result header is written, so the header appears once per run;
	 * CamposRegistroLimpar sets it back to true.
	 */
	private boolean 				ib_cabecalho = true;
	
	/**
	 * Whether the current row's installment count is acceptable; only then is the sale submitted.
	 */
	private boolean 				ib_num_parcelado = true;
	
	/**
	 * Marks the current row so that ib_aprovada and ib_enviado are forced false before the write.
	 */
	private boolean 				ib_problema = false;
	
	/**
	 * Set only on the last table row, so ArquivoRetornoGravar appends the trailer once.
	 */
	private boolean 				ib_fim_cabecalho = false;
	
	/**
	 * True when the current row's response matched the already-done text, which keeps the row
	 * green instead of red.
	 */
	private boolean			        ib_transacao_repetida = false;

	/**
	 * Validity date of the current row, written back as MMyy in the result line.
	 */
	private VBIDatetime             id_data_arquivo = new VBIDatetime();
	
	/**
	 * Terminal XML configuration saved by the constructor and restored by dispose(boolean).
	 */
	private String					is_xml = null;
	
	/**
	 * Construtor padrão
	 * @param ao_transaction_manager objeto manipulador de transação (injeção de dependência)
	 */
	public DalbeTorWindowLoteColetar(DalbeTorClientTransactionManager ao_transaction_manager) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException, IllegalArgumentException
	{
        // The constructor also saves the terminal XML configuration in is_xml and clears it so
        // typed card data from the file is used. Only dispose(boolean) restores it, so closing
        // must go through that method. Instance initialisers such as io_ie_buscar and
        // io_ie_processar run before this body, so the buttons get non-null actions.
        super("Processamento em lote.", false, 700, 550);
		
		// Transacao para coleta de informacao do grid
		io_transaction_manager = ao_transaction_manager;
			
			// Guardando o texto da configuração xml antiga para colocar como nulo e depois retornar novamente
			is_xml = TerminalConfiguracaoGet().XmlComunicacaoGet();
			
			// Definir o texto da configuração XML terminal como nulo para usar o comprovante digitado do arquivo de texto lido
			TerminalConfiguracaoGet().XmlComunicacaoSet(null);
			
			// label de arquivo
			io_lb_arquivo = new VeSLabel("<html><font size=4><b>Arquivo: </b</font></html>");
			// Every control is placed with explicit setBounds coordinates, so moving one may
			// require adjusting its neighbours.
			io_lb_arquivo.setBounds(5, 7, 100, 30);
			getContentPane().add(io_lb_arquivo);
			
			// campo de caminho do arquivo
			io_tf_arquivo = new VeSTextField();
			io_tf_arquivo.setBounds(70, 10, 350, 25);
			getContentPane().add(io_tf_arquivo);
			
			// Botão para efetuar a busca do arquivo
			io_bt_abrir = new VeSButton(io_ie_buscar);
            // The button's action is io_ie_buscar, which clears the window before each new file is
            // chosen.
            io_bt_abrir.setText("Carregar");
			io_bt_abrir.setIcon(VBIImage.localizar_16x16);
			io_bt_abrir.setBounds(425, 10, 100, 25);
			getContentPane().add(io_bt_abrir);
			
			// botão para efetuar o processamento do arquivo
			io_bt_process = new VeSButton(io_ie_processar);
            // Bound to io_ie_processar, which walks the grid and writes the result file.
            io_bt_process.setText("Processar");
			io_bt_process.setIcon(VBIImage.confirmar_16x16);
			io_bt_process.setBounds(540, 10, 100, 25);
			// Disabled until ArquivoCarregar finds the header total equal to the detail count.
			io_bt_process.setEnabled(false);
			getContentPane().add(io_bt_process);
			
			// painel de informações do arquivo
			io_pn_file = new VeSPanel();
			io_pn_file.setBorder(BorderFactory.createTitledBorder("Dados do arquivo"));
			io_pn_file.setBounds(5, 50, 680, 450);
			
			// TIPO DE REGISTRO DO PRINCIPAL
			// Criando label
			io_lb_tipo_registro = new VeSLabel("Tipo");
			io_lb_tipo_registro.setBounds(10, 13, 100, 30);
			io_pn_file.add(io_lb_tipo_registro);

			// Criando TextField
			io_tf_tipo_registro = new VeSTextField();
			io_tf_tipo_registro.setBounds(10, 40, 50, 25);
            io_tf_tipo_registro.setEditable(false);
			io_pn_file.add(io_tf_tipo_registro);
			
			// IDENTIFICADOR DO PRINCIPAL
			// Criando label
			io_lb_identificador = new VeSLabel("Identificador");
			io_lb_identificador.setBounds(65, 13, 100, 30);
			io_pn_file.add(io_lb_identificador);

			// criando TextField
			io_tf_identificador = new VeSTextField("0");
			io_tf_identificador.setBounds(65, 40, 180, 25);
            io_tf_identificador.setEditable(false);
			io_pn_file.add(io_tf_identificador);
			
			// SEQUENCIA DO PRINCIPAL
			// Criando label
			io_lb_sequencia = new VeSLabel("Sequencia");
			io_lb_sequencia.setBounds(250, 13, 100, 30);
			io_pn_file.add(io_lb_sequencia);

			// Criando TextField
			io_tf_sequencia = new VeSTextField();
			io_tf_sequencia.setBounds(250, 40, 60, 25);
			io_tf_sequencia.setText("0");
			io_tf_sequencia.setHorizontalAlignment(SwingConstants.RIGHT);
            io_tf_sequencia.setEditable(false);
			io_pn_file.add(io_tf_sequencia);
			
			// TOTAL DE REGISTROS
			// Criando Label
			io_lb_total_registro = new VeSLabel("Total");
			io_lb_total_registro.setBounds(345, 13, 100, 30);
			io_pn_file.add(io_lb_total_registro);

			// Criando TextField
			io_tf_total_registro = new VeSTextField();
			io_tf_total_registro.setBounds(315, 40, 60, 25);
			io_tf_total_registro.setText("0");
			io_tf_total_registro.setHorizontalAlignment(SwingConstants.RIGHT);
            io_tf_total_registro.setEditable(false);
            io_pn_file.add(io_tf_total_registro);
			
			// OCORRENCIA DO PRINCIPAL
			// Criando Label
			io_lb_ocorrencia = new VeSLabel("Ocorrência");
			io_lb_ocorrencia.setBounds(380, 13, 130, 30);
			io_pn_file.add(io_lb_ocorrencia);

			// Criando TextField
			io_tf_ocorrencia = new VeSTextField("0");
			// The header occurrence field goes on the content pane, not on io_pn_file, so its
			// bounds are in content-pane coordinates.
			io_tf_ocorrencia.setBounds(385, 90, 290, 25);
            io_tf_ocorrencia.setEditable(false);
			getContentPane().add(io_tf_ocorrencia);
			
			// Tabela com grid de transação
			io_tb_file = new VeSTable(0, io_ob_file);
			io_sp_file = new JScrollPane(io_tb_file);
			io_sp_file.setBounds(10, 70, 660, 190);
			io_pn_file.add(io_sp_file);
			
			// Inicio do controle do arquivo
			
			// TIPO DE REGISTRO DO CONTROLE
			// Criando label
			io_lb_tipo_registro_controle = new VeSLabel("Tipo");
			// Control-line controls are also added straight to the content pane, using
			// content-pane coordinates.
			io_lb_tipo_registro_controle.setBounds(15, 310, 600, 30);
			getContentPane().add(io_lb_tipo_registro_controle);

			// Criando TextField
			io_tf_tipo_registro_controle = new VeSTextField();
			io_tf_tipo_registro_controle.setBounds(15, 335, 50, 25);
            io_tf_tipo_registro_controle.setEditable(false);
			getContentPane().add(io_tf_tipo_registro_controle);
			
			// IDENTIFICADOR DO CONTROLE
			// Criando label
			io_lb_identificador_controle = new VeSLabel("Identificador");
			io_lb_identificador_controle.setBounds(70, 310, 600, 30);
			getContentPane().add(io_lb_identificador_controle);

			// Criando TextField
			io_tf_identificador_controle = new VeSTextField("0");
			io_tf_identificador_controle.setBounds(70, 335, 180, 25);
            io_tf_identificador_controle.setEditable(false);
			getContentPane().add(io_tf_identificador_controle);
			
			// SEQUENCIA DO CONTROLE
			// Criando label
			io_lb_sequencia_controle = new VeSLabel("Sequencia");
			io_lb_sequencia_controle.setBounds(255, 310, 100, 30);
			getContentPane().add(io_lb_sequencia_controle);

			// Criando TextField
			io_tf_sequencia_controle = new VeSTextField();
			io_tf_sequencia_controle.setBounds(255, 335, 60, 25);
			io_tf_sequencia_controle.setText("0");
			io_tf_sequencia_controle.setHorizontalAlignment(SwingConstants.RIGHT);
            io_tf_sequencia_controle.setEditable(false);
			getContentPane().add(io_tf_sequencia_controle);
			
			// TOTAL DE REGISTROS DO CONTROLE
			// Criando Label
			io_lb_total_registro_controle = new VeSLabel("Total");
			io_lb_total_registro_controle.setBounds(325, 310, 100, 30);
			getContentPane().add(io_lb_total_registro_controle);

			// Criando TextField
			io_tf_total_registro_controle = new VeSTextField();
			io_tf_total_registro_controle.setBounds(325, 335, 60, 25);
			io_tf_total_registro_controle.setText("0");
            io_tf_total_registro_controle.setEditable(false);
			io_tf_total_registro_controle.setHorizontalAlignment(SwingConstants.RIGHT);
            getContentPane().add(io_tf_total_registro_controle);
			
			// OCORRENCIA DO CONTROLE
			// Criando Label
			io_lb_ocorrencia_controle = new VeSLabel("Ocorrência");
			io_lb_ocorrencia_controle.setBounds(390, 310, 200, 30);
			getContentPane().add(io_lb_ocorrencia_controle);

			// Criando TextField
			io_tf_ocorrencia_controle = new VeSTextField("0");
			io_tf_ocorrencia_controle.setBounds(390, 335, 285, 25);
            io_tf_ocorrencia_controle.setEditable(false);
			getContentPane().add(io_tf_ocorrencia_controle);
			
			// Adicionando a barra de informacao do principal no panel principal
			getContentPane().add(io_pn_file);
			
			// Inicio das informacoes de transacoes (carregadas, processadas, pendentes e total)
			
			// Criando o panel em si
			io_pn_legenda_principal = new VeSPanel();
			io_pn_legenda_principal.setBorder(BorderFactory.createTitledBorder("Transações"));
			// Counter panels nest as io_pn_file, then io_pn_legenda_principal, then
			// io_pn_legenda_secundaria, then io_pn_legenda_processos; each panel's bounds are
			// relative to its parent.
			io_pn_legenda_principal.setBounds(10, 315, 660, 130);
			
			// Label para informacoes do panel coloquei uma janela maior para ficar na mesma linha
            io_lb_reg_carregados = new VeSLabel("<html><font color=BLACK><b>Carregadas:</b></font></html>");
            io_lb_reg_carregados.setBounds(235, 0, 150, 50);
            io_pn_legenda_principal.add(io_lb_reg_carregados);
			
			// TextField para mostrar a quantidade de informacoes carregadas
			io_tf_reg_carregados = new VeSTextField("0");
			io_tf_reg_carregados.setBounds(310, 13, 60, 25);
			io_tf_reg_carregados.setHorizontalAlignment(SwingConstants.RIGHT);
            io_tf_reg_carregados.setEditable(false);
			io_pn_legenda_principal.add(io_tf_reg_carregados);
			
			
			// The counters panel sits inside io_pn_file below the grid.
			io_pn_file.add(io_pn_legenda_principal);

			// PEGA INFORMACOES SECUNDARIAS DO ARQUIVO
			
			// Criando o Panel
			io_pn_legenda_secundaria = new VeSPanel();
			io_pn_legenda_secundaria.setBorder(BorderFactory.createTitledBorder(""));
			io_pn_legenda_secundaria.setBounds(5, 40, 650, 83);
			
			
			// Mostra o total de transacoes ja processadas
            io_lb_ja_processada = new VeSLabel("<html><font color=GREEN><b>Já processadas:</b></font></html>");
            io_lb_ja_processada.setBounds(17, 10, 250, 30);
            io_pn_legenda_secundaria.add(io_lb_ja_processada);
			
			// TextField para mostrar a quantidade de informacoes processadas
			io_tf_ja_processada = new VeSTextField("0");
			io_tf_ja_processada.setBounds(120, 10, 50, 25);
            io_tf_ja_processada.setEditable(false);
			io_tf_ja_processada.setHorizontalAlignment(SwingConstants.RIGHT);
            io_pn_legenda_secundaria.add(io_tf_ja_processada);
			
			// Mostra o total de transacoes nao processadas
            io_lb_reg_nao_processada = new VeSLabel("<html><font color=BLUE><b>Não processadas:</b></font></html>");
            io_lb_reg_nao_processada.setBounds(10, 45, 250, 30);
            io_pn_legenda_secundaria.add(io_lb_reg_nao_processada);
			
			// TextField para mostrar a quantidade de informacoes nao processadas
			io_tf_reg_nao_processado = new VeSTextField("0");
			io_tf_reg_nao_processado.setBounds(120, 45, 50, 25);
			io_tf_reg_nao_processado.setHorizontalAlignment(SwingConstants.RIGHT);
            io_tf_reg_nao_processado.setEditable(false);
			io_pn_legenda_secundaria.add(io_tf_reg_nao_processado);

			// The secondary panel sits inside the main counters panel.
			io_pn_legenda_principal.add(io_pn_legenda_secundaria);
			
			// Criando o Panel que mostra as informacoes (processadas ou nao processadas e total)
			io_pn_legenda_processos = new VeSPanel();
			io_pn_legenda_processos.setBorder(BorderFactory.createTitledBorder("Processadas"));
			io_pn_legenda_processos.setBounds(250, 5, 397, 75);
			
			// MOSTRA AS TRANSAÇÕES SALVAS COMO COM PROCESSADAS COM SUCESSO NO ARQUIVO
			
			// Mostra o total de transacoes com sucesso
            io_lb_reg_processados_com_sucesso = new VeSLabel("<html><font color=BLACK><b>Com sucesso:</b></font></html>");
            io_lb_reg_processados_com_sucesso.setBounds(10, 15, 250, 30);
            io_pn_legenda_processos.add(io_lb_reg_processados_com_sucesso);
			
			// TextField para mostrar a quantidade de informacoes com sucesso
			io_tf_reg_processados_com_sucesso = new VeSTextField("0");
			io_tf_reg_processados_com_sucesso.setBounds(100, 15, 50, 25);
            io_tf_reg_processados_com_sucesso.setEditable(false);
			io_tf_reg_processados_com_sucesso.setHorizontalAlignment(SwingConstants.RIGHT);
			io_pn_legenda_processos.add(io_tf_reg_processados_com_sucesso);
			
			// MOSTRA AS TRANSAÇÕES SALVAS COMO COM PROCESSADAS SEM SUCESSO NO ARQUIVO
			
			// Mostra o total de transacoes sem sucesso
            io_lb_reg_processados_sem_sucesso = new VeSLabel("<html><font color=RED><b>Sem sucesso:</b></font></html>");
            io_lb_reg_processados_sem_sucesso.setBounds(10, 40, 250, 30);
            io_pn_legenda_processos.add(io_lb_reg_processados_sem_sucesso);
			
			// TextField para mostrar a quantidade de informacoes sem sucesso
			io_tf_reg_processados_sem_sucesso = new VeSTextField("0");
			io_tf_reg_processados_sem_sucesso.setBounds(100, 45, 50, 25);
            io_tf_reg_processados_sem_sucesso.setEditable(false);
			io_tf_reg_processados_sem_sucesso.setHorizontalAlignment(SwingConstants.RIGHT);		
			io_pn_legenda_processos.add(io_tf_reg_processados_sem_sucesso);
			
			// Mostra um sinal de igual
            io_lb_reg_simbolo = new VeSLabel("<html><font color=BLACK>=</font></html>");
            io_lb_reg_simbolo.setBounds(170, 27, 100, 30);
            io_pn_legenda_processos.add(io_lb_reg_simbolo);
			
			// Mostra onde o total de transacoes processadas (com sucesso e sem sucesso)
            io_lb_reg_total_processados = new VeSLabel("<html><font color=BLACK><b>Total</b></font></html>");
            io_lb_reg_total_processados.setBounds(203, 10, 230, 30);
            io_pn_legenda_processos.add(io_lb_reg_total_processados);
			
			// TextField para mostrar a quantidade total de informacoes processadas
			io_tf_reg_total_processados = new VeSTextField();
			// The total field starts empty, unlike the other counters; it is filled only when the
			// trailer is written.
			io_tf_reg_total_processados.setBounds(193, 32, 50, 25);
            io_tf_reg_total_processados.setEditable(false);
			io_pn_legenda_processos.add(io_tf_reg_total_processados);
			
			// Joga o próprio panel no Panel de informacoes
			io_pn_legenda_secundaria.add(io_pn_legenda_processos);
			
	}
	
	/**
	 * Método que validará o número de parcelas de uma lista de registro
	 * Efetuando o filtro para saber quantas parcelas são válidas ou inválidas
	 * **/
	public final boolean NumeroParcelasFiltrar(VeSInteger an_parcelas)
	{
		// Accepts counts from 0 to 99 inclusive, for example 12 passes and 100 fails; callers
		// reach it only after ruling out null, 0 and 1.
		boolean ib_numero_parcelas = false;
		
		VeSInteger in_minimo_parcelas = new VeSInteger(0L);
		VeSInteger in_maximo_parcelas = new VeSInteger(99L);
		
		// compareTo is called on the argument, so a null count throws here instead of returning
		// false.
		if (an_parcelas.compareTo(in_minimo_parcelas) >= 0 && an_parcelas.compareTo(in_maximo_parcelas)  <= 0)
		{
			ib_numero_parcelas =  true;
		}
		else
		{
			ib_numero_parcelas =  false;
		}
		
		return ib_numero_parcelas;
	}
	
	/**
	 * Mètodo para colocar o status de TRANSAÇÕES APROVADAS ou NAO APROVADAS
	 * e atualizar os totais de processadas com e sem sucesso
	 */
	public final void RespostaTransacaoVerificar()
	{
		// The approved or failed branch runs only when a transaction with a response exists;
		// otherwise the row counts as failed and was never sent.
		if (io_transaction_manager.TransactionGet() != null && io_transaction_manager.TransactionGet().is_resposta != null)
		{
			// Descarta os comprovantes da transacao
			io_transaction_manager.TransactionGet().is_comprovante_resumido = null;
			// Receipt texts are discarded so a batch run keeps no printed receipts on the
			// transaction.
			io_transaction_manager.TransactionGet().is_comprovante_segunda_via = null;
			io_transaction_manager.TransactionGet().is_comprovante_primeira_via = null;

			// TRANSAÇÕES QUE FORAM PROCESSADAS COM SUCESSO RECEBEM O VALOR BOOLEANO VERDADEIRO E INCREMENTA ONDE DE PROCESSOS COM SUCESSO
			if (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(io_transaction_manager.TransactionGet().is_resposta))
			{
				ib_aprovada = true;

				// The field shows the counter plus one before the counter is incremented, so the
				// text equals the new value; for example 2 becomes "3" and then 3.
				io_tf_reg_processados_com_sucesso.setText(in_com_sucesso + 1 + "");
				in_com_sucesso++;
			}
			else
			{
				// SE AS TRANSAÇÕES NÃO FORAM PROCESSADAS CORRETAMENTE ENTÃO ELA RECEBE O VALOR BOOLEANO FALSO E INCREMENTA ONDE DE PROCESSOS SEM SUCESSO
				ib_aprovada = false;

				io_tf_reg_processados_sem_sucesso.setText(in_sem_sucesso + 1 + "");
				in_sem_sucesso++;
			}
		}
		else
		{

			ib_aprovada = false;
			
			// Clearing ib_enviado makes ArquivoRetornoGravar use the branch that tolerates null
			// NSU, identification, authorization and network.
			ib_enviado = false;
			
			io_tf_reg_processados_sem_sucesso.setText(in_sem_sucesso + 1 + "");
			in_sem_sucesso++;
		}
	}
	
	/** O arquivo resultado: o nome do arquivo lido sem os 4 ultimos caracteres, seguido de ".DalbeTorResultado". */
	private static String ArquivoResultadoNomeGet(final String as_arquivo)
	{
		// Drops the last four characters, so "lote.rem" becomes "lote.DalbeTorResultado"; a path
		// shorter than four characters throws StringIndexOutOfBoundsException.
		return as_arquivo.substring(0, as_arquivo.length() - 4) + ".DalbeTorResultado";
	}

	/**
	 * Mètodo para salvar o status das TRANSAÇÕES APROVADAS ou NAO APROVADAS no arquivo resultado
	 * O arquivo resultado tem o nome do arquivo lido sem os 4 ultimos caracteres, seguido de ".DalbeTorResultado"
	 * - Grava o cabeçalho na primeira chamada e o rodapé de controle na última linha
	 * - Campos nulos da transação são preenchidos com zeros (0).
	 * */
	public final void ArquivoRetornoGravar()
	{
		// Any exception in the writes below goes to the catch at the end, which reports it without
		// rethrowing, so the processing loop continues to the next row.
		try
		{
			if(ib_cabecalho)
			{
				// Header record: type, then identifier, sequence and total formatted with 12-, 3-
				// and 5-digit zero patterns, matching the HD slices 2-14, 14-17 and 17-22. After
				// that come the saved middle part and the occurrence. On the first row the loop
				// has already set io_tf_sequencia to 1, so the header carries that value.
				VBIFile.StringToFile(ArquivoResultadoNomeGet(is_ler_arquivo), 
									 io_tf_tipo_registro.getText()
									 + VeSNumber.format(io_tf_identificador.getText(), "000000000000") 
									 + VeSNumber.format(io_tf_sequencia.getText(), "000")
									 + VeSNumber.format(io_tf_total_registro.getText(), "00000")
									 + is_guarda_ocorrencia_inicio
									 + io_tf_ocorrencia.getText() 
									 + "\r\n"
									 , true);
				ib_cabecalho = false;
			}

			// Detail record with the same offsets as the input line: installment flag (0-2),
			// approval (2-4), response code (4-6), company as zeros (6-14), card (14-33), CVV2
			// (33-38), reserved blanks (38-54), validity (54-58), amount×100 (58-70), fee×100
			// (70-79), installments (79-81), zeros (81-87), start time (87-97), NSU (97-106),
			// identification (106-121), authorization (121-127), sequential (127-133) and network
			// plus message (133-149). The row's occurrence follows. An amount of 12.34 is written
			// as 1234 in twelve digits.
			VBIFile.StringToFile(ArquivoResultadoNomeGet(is_ler_arquivo),
								 (DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA.equals(io_transaction_manager.TransactionGet().is_pagamento) ? "00" :
								 "01" )
								 + (ib_aprovada ? "99": "00") + (io_transaction_manager.TransactionGet().is_resposta == null ? "78" : 
								 io_transaction_manager.TransactionGet().is_resposta.substring(io_transaction_manager.TransactionGet().is_resposta.length() -2))
				                 + "00000000"
				                 + VeSString.Align(is_numero_cartao.trim(), 19, 1, " ")
				                 + VeSString.Align(is_cvv2 != null ? is_cvv2.trim() : "", 5, 1, " ")
				                 + "                "
				                 + id_data_arquivo.toString("MMyy")
				                 + VeSNumber.format(io_transaction_manager.TransactionGet().in_valor.multiply(100L), "000000000000")
				                 + (io_transaction_manager.TransactionGet().in_taxa_servico == null ? "000000000" :
				                 VeSNumber.format(io_transaction_manager.TransactionGet().in_taxa_servico.multiply(100L), "000000000"))
				                 + ( io_transaction_manager.TransactionGet().in_parcelas == null ? "00" : VeSNumber.format(io_transaction_manager.TransactionGet().in_parcelas, "00"))  
				                 + "000000"
 				                 + (ib_enviado ? 
 				                		   (io_transaction_manager.TransactionGet().id_transacao_inicio.toString("MMddHHmmss")
	             					      	  + VeSNumber.format(io_transaction_manager.TransactionGet().in_nsu, "000000000")
	            					          + VeSString.Align(io_transaction_manager.TransactionGet().is_identificacao, 15, 2)
		 							          + VeSString.Align(io_transaction_manager.TransactionGet().is_autorizacao.trim(), 6, 1, " ")
	            					          + VeSString.Align(io_transaction_manager.TransactionGet().in_sequencial.toString(), 6, 1, "0")
	            					          + VeSString.Align((io_transaction_manager.TransactionGet().is_rede + (ib_aprovada ? "" :
	            					        	  				(io_transaction_manager.TransactionGet().is_resposta_video != null ? 
	            					        	  				  io_transaction_manager.TransactionGet().is_resposta_video : ""))), 16, 1, " ")):
		 								   (io_transaction_manager.TransactionGet().id_transacao_inicio.toString("MMddHHmmss")
				        				  + (io_transaction_manager.TransactionGet().in_nsu != null ?
     				        		      VeSNumber.format(io_transaction_manager.TransactionGet().in_nsu, "000000000") : "000000000")
				        				  + (io_transaction_manager.TransactionGet().is_identificacao != null ?
						        		  VeSString.Align(io_transaction_manager.TransactionGet().is_identificacao, 15, 2) : "000000000000000")
				        		          + (io_transaction_manager.TransactionGet().is_autorizacao != null ?
				        		          VeSString.Align(io_transaction_manager.TransactionGet().is_autorizacao.trim(), 6, 1, " ") : "000000")
				        		          + (io_transaction_manager.TransactionGet().in_sequencial != null ?
				        		          VeSString.Align(io_transaction_manager.TransactionGet().in_sequencial.toString(), 6, 1, "0") : "000000")
				        		          + (io_transaction_manager.TransactionGet().is_rede != null ?
				        		          VeSString.Align((io_transaction_manager.TransactionGet().is_rede + (ib_aprovada ? "" : 
				        		        		  		  (io_transaction_manager.TransactionGet().is_resposta_video != null ? 
				        		        		  	      io_transaction_manager.TransactionGet().is_resposta_video : (is_problemas != null ? is_problemas : ""))))
					        		      		  , 16, 1, " "):
				        		        	    (is_problemas != null ? VeSString.Align(is_problemas, 16, 1, " "):
		    	        		        	    (io_transaction_manager.TransactionGet().io_problem != null ? io_transaction_manager.TransactionGet().io_problem:
	    	        		       	            (is_excecao != null ? VeSString.Align(is_excecao, 16, 1, " ") : "Não Processada  "))))))
				        		          + is_guarda_ocorrencia_meio
             			+ "\r\n"
			                 , true);

			// Restores the default so the next row uses the normal branch unless it is flagged
			// again.
			ib_enviado = true;
			
			// Metodo para fazer a insercao dos dados no panel de informacoes que mostra as transacoes totais, com sucesso e sem sucesso no rodape do arquivo
			if(ib_fim_cabecalho)
			{

				// Trailer after the last row; the total is success plus failure, so 7 approved and
				// 2 failed gives "00009". Rows skipped for installments are written separately in
				// the not-processed position.
				io_tf_reg_total_processados.setText(VeSNumber.format(in_com_sucesso + in_sem_sucesso, "00000"));
				VBIFile.StringToFile(ArquivoResultadoNomeGet(is_ler_arquivo),
									 io_tf_tipo_registro_controle.getText()
									 + VeSNumber.format(io_tf_identificador_controle.getText(),"000000000000")
									 + VeSNumber.format(io_tf_sequencia_controle.getText(), "000")
									 + VeSNumber.format(io_tf_reg_total_processados.getText(), "00000")
									 + VeSNumber.format(io_tf_reg_processados_com_sucesso.getText(), "00000")
									 + VeSNumber.format(io_tf_reg_processados_sem_sucesso.getText(), "00000")
									 + VeSNumber.format(io_tf_reg_nao_processado.getText(), "00000")
									 + VeSNumber.format(io_tf_reg_processados_com_sucesso.getText(), "00000")
									 + "00000"
									 + "00000"
									 + "00000"
									 + io_tf_ocorrencia_controle.getText(), true);
				// Cleared so the trailer and the completion message appear once per run.
				ib_fim_cabecalho = false;
				
				VBIWindowMessage.InformationShow("Processamento da Conciliação", "Processamento concluído.");
			}

			// Called after every written line, including the last one.
			io_transaction_manager.AplicacaoTransacaoExecutar();
		}
		catch(Exception ae_excecao)
		{
			// Failures are shown through the client's exception window; the method returns
			// normally.
			io_transaction_manager.io_client.new V$PagueClientWindowException(null, "Problemas no processamento da transação", false, ae_excecao);
		}
		
	}
	
	/**
	 * Metodo para "limpar o campo de status do arquivo"
	 * Limpar o grid da tela
	 * Zerando os totais da tela me um novo processo
	 */
	public final void ArquivoLimpar()
	{
		io_tf_tipo_registro.setText("");
		io_tf_tipo_registro_controle.setText("");
		io_tf_reg_total_processados.setText("");
		io_tf_total_registro_controle.setText("");
		io_tf_identificador.setText("0");
		io_tf_sequencia.setText("0");
		io_tf_total_registro.setText("0");
		io_tf_ocorrencia.setText("0");
		
		// The row count is read once, and row 0 is removed that many times because each removal
		// shifts the remaining rows up; 3 rows means three removeRow(0) calls.
		for(int ln_linha = 0, linhas_tabela = io_tb_file.getRowCount(); ln_linha < linhas_tabela; ln_linha++)
		{
			io_tb_file.removeRow(0);
		}
		
		io_tf_arquivo.setText("");
		is_ler_arquivo = "";
		is_linha_atual = "";
		is_problemas	= null;
		
		io_tf_tipo_registro_controle.setText("");
		io_tf_identificador_controle.setText("0");
		io_tf_sequencia_controle.setText("0");
		io_tf_reg_carregados.setText("0");
		
		// Resets the processing counters and ib_cabecalho; the lines below repeat some of those
		// resets.
		CamposRegistroLimpar();

		io_tf_ocorrencia_controle.setText("0");
		io_tf_ja_processada.setText("0");
		
		in_sequencia_controle = 0;
		in_sequencia = 0;
		in_transacoes_carregadas = 0;
		in_transacao_ja_processada = 0;
		in_com_sucesso = 0;
		in_nao_processada = 0;
		in_sem_sucesso = 0;
		in_quantidade_de_linhas = 0;
		
		ib_aprovada = true;
		ib_enviado = true;
		ib_cabecalho = true;
		ib_num_parcelado = true;
		ib_problema = false;
		ib_fim_cabecalho = false;
		
		// A fresh transaction means RespostaTransacaoVerificar finds no response from an earlier
		// run.
		io_transaction_manager.TransactionSet(new DalbeTorTransacao());
		TRANSACAO_LOTE_REDE	= null;
		io_bt_process.setEnabled(false);
	}
	
	/**
	 * Método DESMONTAR A ESTRUTURA DO ARQUIVO FONTE (EXTENSAO .REM)
	 */
	public final void ArquivoCarregar()
	{
		// A result file is refused as input, so processing cannot read its own output.
		if (!is_ler_arquivo.endsWith(".DalbeTorResultado"))
		{
			try
			{
				is_linha_atual = io_file.LineRead();
			
				// The first line must start with "HD"; otherwise the generic catch below reports
				// the error without clearing the window.
				if(is_linha_atual.substring(0, 2).equals("HD"))
				{
					io_tf_tipo_registro.setText(is_linha_atual.substring(0, 2));
					io_tf_identificador.setText(is_linha_atual.substring(2, 14));
					io_tf_sequencia.setText(is_linha_atual.substring(14, 17));
					io_tf_total_registro.setText(is_linha_atual.substring(17, 22));
					// The header total is mirrored into the control total field.
					io_tf_total_registro_controle.setText(is_linha_atual.substring(17, 22));
					// The last five characters of the header are its occurrence; everything
					// between position 22 and those five is kept in is_guarda_ocorrencia_inicio.
					io_tf_ocorrencia.setText(is_linha_atual.substring(is_linha_atual.length()-5, is_linha_atual.length()));
					is_guarda_ocorrencia_inicio = is_linha_atual.substring(22, is_linha_atual.length()-5);
					
				}
				else 
				{
					throw new Exception("Arquivo Header corrompido");
				}
				
				is_linha_atual = io_file.LineRead();
				
				// Reading continues until a line starts with "TR"; every line before it is treated
				// as a detail record.
				while(!is_linha_atual.substring(0, 2).equals("TR"))
				{
					in_quantidade_de_linhas++;
	               
					// Pre-increment shows the updated count, so the first detail line shows "1".
					io_tf_reg_carregados.setText(++in_transacoes_carregadas + "");
					
					io_vt_transacao_auxiliar = new Vector();
					
					io_transaction_lote.is_tipo_registro 		= new String(is_linha_atual.substring(0, 2));
					io_vt_transacao_auxiliar.add(io_transaction_lote.is_tipo_registro);
					
					io_transaction_lote.is_estado_operacao 		= new String(is_linha_atual.substring(2, 4));
					io_vt_transacao_auxiliar.add(io_transaction_lote.is_estado_operacao);
	             
					io_transaction_lote.is_codigo_retorno		= new String(is_linha_atual.substring(4, 6));
					io_vt_transacao_auxiliar.add(io_transaction_lote.is_codigo_retorno);
	
					io_transaction_lote.is_codigo_empresa 		= new String(is_linha_atual.substring(6, 14));
					io_vt_transacao_auxiliar.add(io_transaction_lote.is_codigo_empresa);
	
					io_transaction_lote.is_cartao_numero 		= new String(is_linha_atual.substring(14, 33));
		            io_vt_transacao_auxiliar.add(io_transaction_lote.is_cartao_numero);
		
		            io_transaction_lote.is_cvv2 				= new String(is_linha_atual.substring(33, 38));
		            io_vt_transacao_auxiliar.add(io_transaction_lote.is_cvv2);
		
		            io_transaction_lote.is_reservado 			= new String(is_linha_atual.substring(38, 54));
		            io_vt_transacao_auxiliar.add(io_transaction_lote.is_reservado);
		
		            // A blank validity slice gives a default VBIDatetime instead of being parsed
		            // as MMyy.
		            io_transaction_lote.id_data_validade 		= is_linha_atual.substring(54, 58).trim().equals("") ? new VBIDatetime() :
		            										      new VBIDatetime(is_linha_atual.substring(54, 58), "MMyy");
		            io_vt_transacao_auxiliar.add(io_transaction_lote.id_data_validade);
		
		            io_transaction_lote.in_valor_compra 		= new VeSDecimal( is_linha_atual.substring(58, 70), false, 2);
		            io_vt_transacao_auxiliar.add(io_transaction_lote.in_valor_compra);
		
		            io_transaction_lote.in_taxa_servico 		= new VeSDecimal( is_linha_atual.substring(70, 79), false, 2);
		            io_vt_transacao_auxiliar.add(io_transaction_lote.in_taxa_servico);
		
		            io_transaction_lote.in_numero_parcelas 		= new VeSInteger( is_linha_atual.substring(79, 81));
		            io_vt_transacao_auxiliar.add(io_transaction_lote.in_numero_parcelas);
	
		            io_transaction_lote.is_codigo_autorizacao 	= new String(is_linha_atual.substring(81, 87));
		            io_vt_transacao_auxiliar.add(io_transaction_lote.is_codigo_autorizacao);
		
		            io_transaction_lote.is_data_hora 			= new String(is_linha_atual.substring(87, 97));
		            io_vt_transacao_auxiliar.add(io_transaction_lote.is_data_hora);
		
		            io_transaction_lote.is_nsu_host 			= new String(is_linha_atual.substring(97, 106));
		            io_vt_transacao_auxiliar.add(io_transaction_lote.is_nsu_host);
	
		            io_transaction_lote.is_codigo_estab 		= new String(is_linha_atual.substring(106, 121));
		            io_vt_transacao_auxiliar.add(io_transaction_lote.is_codigo_estab);
	
		            io_transaction_lote.is_autorizacao 			= new String(is_linha_atual.substring(121, 127));
					io_vt_transacao_auxiliar.add(io_transaction_lote.is_autorizacao);
	
					io_transaction_lote.is_codigo_vbi 			= new String(is_linha_atual.substring(127, 133));
					io_vt_transacao_auxiliar.add(io_transaction_lote.is_codigo_vbi);
	
					io_transaction_lote.is_nome_rede 			= new String(is_linha_atual.substring(133, 149));
					io_vt_transacao_auxiliar.add(io_transaction_lote.is_nome_rede);
	            
					if(!is_linha_atual.substring((is_linha_atual.length()-5)).equals(VeSNumber.format(in_quantidade_de_linhas + 1, "00000")))
					{
						throw new DalbeTorProcessamentoException("Arquivo inconsistente");
					}
					
					// The occurrence runs from position 149 to the end of the line and includes
					// the five-digit line number checked above.
					io_transaction_lote.is_ocorrencia			= new String(is_linha_atual.substring(149, is_linha_atual.length()));
		            io_vt_transacao_auxiliar.add(io_transaction_lote.is_ocorrencia);

		            io_vt_transacao_principal.add(io_vt_transacao_auxiliar);	            
		                
	                // The whole row list is set again after each line, and PaintTable then resets
	                // every row to black.
	                io_tb_file.setDataVector(io_vt_transacao_principal);

					PaintTable();

		            is_linha_atual = io_file.LineRead();
				}
				// After the TR line is reached, the header total must equal the detail count in
				// five digits, for example "00003" for three lines, before the control fields are
				// filled and Processar is enabled.
				if(io_tf_total_registro.getText().equals(VeSNumber.format(in_quantidade_de_linhas, "00000")))
				{
					io_tf_tipo_registro_controle.setText(is_linha_atual.substring(0, 2));
					io_tf_identificador_controle.setText(is_linha_atual.substring(2, 14));
					io_tf_sequencia_controle.setText(is_linha_atual.substring(14, 17));
					
					// Resets in_quantidade_de_linhas and the other counters before processing;
					// io_tf_reg_carregados is not touched, so the loaded count stays on screen.
					CamposRegistroLimpar();

					// The control occurrence is everything from position 57 of the TR line.
					io_tf_ocorrencia_controle.setText(is_linha_atual.substring(57, is_linha_atual.length()));					
					
					io_bt_process.setEnabled(true);
				}
				else
				{
					VBIWindowMessage.ErrorShow("Arquivo inconsistente");
				}
			}
			catch(DalbeTorProcessamentoException ae_excecao)
			{
				// Only consistency errors clear the window; other exceptions leave what was
				// already loaded.
				ArquivoLimpar();
				io_transaction_manager.io_client.new V$PagueClientWindowException(ae_excecao);
			}
			catch (Exception ae_excecao)
			{
				// The message includes the number of detail lines read when the error happened.
				io_transaction_manager.io_client.new V$PagueClientWindowException("Problema ao desmontar o arquivo de processamento em lote (linha " + in_quantidade_de_linhas + ")" + "\n" , ae_excecao);
			}
		}
		else
		{
			VBIWindowMessage.ErrorShow("Não foi possível carregar o arquivo especificado.");
			// Clears the path so the rejected result file is not kept on screen.
			io_tf_arquivo.setText("");
		}
	}	
	
	/**
	 *  Método para VERIFICAR OU EXCLUIR O ARQUIVO DE RETORNO
	 *  @return boolean - para verificação se deve ou não sobrepor o arquivo
	 **/
	public final boolean ArquivoSobreporVerificar()
	{
		boolean lb_sobrepor_arquivo = false;
		
		try
		{
			// An existing result file only matters when the path contains ".rem" in any case; any
			// other path may proceed at once.
			if(io_tf_arquivo.getText().toLowerCase().contains(".rem") && VBIFile.FileExists(ArquivoResultadoNomeGet(io_tf_arquivo.getText())))
			{
				if(VBIWindowMessage.QuestionShow("Já existe um arquivo de retorno\nDeseja sobrepor o arquivo ?") == VBIWindowMessage.YES_OPTION)
				{
					// The old result file is deleted on confirmation so the new run writes a fresh
					// one.
					VBIFile.FileDelete(ArquivoResultadoNomeGet(is_ler_arquivo));
					lb_sobrepor_arquivo = true;
				}
				else
				{
					VBIWindowMessage.InformationShow("Processamento da Conciliação", "Operação Cancelada.");
				}
			}
			else
			{
				lb_sobrepor_arquivo = true;
			}
		}
		catch (Exception ae_excecao)
		{
			// Any failure, including a failed delete, returns false and stops the caller.
			VBIWindowMessage.ErrorShow("Processamento da Conciliação", "Impossivel excluir o arquivo do caminho: " + is_ler_arquivo);
		}
						
		return lb_sobrepor_arquivo;
	}

	/** 
	 Método para DESCOBRIR & ALIMENTAR A REDE DO ARQUIVO .REM
	 Pelo titulo do arquivo
	 
	 @param as_titulo_arquivo - Titulo do arquivo de leitura
	 
	 @return void
	 */
	public final void ArquivoRedeAlimentar(String as_titulo_arquivo)
	{
		String ls_rede = null;
		String ls_rede_grupo = null;

		// The loop body is empty; the condition does the work. On each pass it checks whether the
		// lower-cased title contains "visa" or "master", and otherwise tests entry ln of
		// TRANSACAO_REDE_GRUPO, passed through CapitalLetterInitiateSet. It stops at the first
		// non-null result or when the group runs out. With an empty group the size check fails
		// first, so the result stays null even for a "visa" title.
		for(int ln = 0; 
				ln < DalbeTorClientUtil.TRANSACAO_REDE_GRUPO.size() && 
				(ls_rede = ((as_titulo_arquivo.toLowerCase().contains("visa"))											?
						     DalbeTorClientUtil.TRANSACAO_REDE_CIELO														:
						    ((as_titulo_arquivo.toLowerCase().contains("master"))										?
						     DalbeTorClientUtil.TRANSACAO_REDE_REDECARD													:
							 ((as_titulo_arquivo.toLowerCase()
							   .contains(ls_rede_grupo = VeSString
							  		  	   .CapitalLetterInitiateSet((String) (DalbeTorClientUtil.TRANSACAO_REDE_GRUPO.toArray()[ln])))) ?
							   ls_rede_grupo 																				:
						   	   null)))) == null ; ln++) {}
							
		// Null when nothing matched; each transaction in the run copies this value.
		TRANSACAO_LOTE_REDE = ls_rede;
	}
	
	/* Deixando o usuario escolher o que fazer se clicar no x.*/
	public final void dispose(boolean ab_ask)
	{
		boolean lb_dispose = true;
		
		if(ab_ask)
		{
			// Asks the user, with No as the default answer.
			lb_dispose = (VBIWindowMessage.Show(null, "Deseja realmente sair ?", 0, VBIWindowMessage.YES_NO_OPTIONS, 
					   VBIWindowMessage.NO_OPTION) == VBIWindowMessage.YES_OPTION);
			if(!lb_dispose)
			{
				// A declined close sets DO_NOTHING_ON_CLOSE so the frame stays open; the setting
				// stays in place for later closes.
				setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			}
		}
		else
		{
			lb_dispose = true;
		}
		
		if(lb_dispose)
		{
			// The saved XML configuration is restored right after super.dispose, so it is restored
			// only when the window really closes.
			super.dispose();
			// Setar novamente a instancia da variavel xml de configuração
			TerminalConfiguracaoGet().XmlComunicacaoSet(is_xml);
		}
	}
	
	/**
	 * Método para fechar a janela
	 * @return void
	 */
	@Override
	public final void dispose()
	{
		// Clears the static batch flag set by TipoTransacaoSet before asking to close.
		if(is_tipo_transacao_lote != null)
		{
			is_tipo_transacao_lote = null;
		}
		// Closing always asks for confirmation.
		dispose(true);
	}
	
	/**
	 * Método em que se aciona o botão de BUSCAR PELO ARQUIVO .REM
	 * E realiza os processos de serem feitos caso ele seja encontrado
	 * @param ae_e - evento
	 */
	Action io_ie_buscar = new AbstractAction()
	{
		public void actionPerformed(ActionEvent ae_e)
		{
			// Mètodo para limpar os dados impostos no grid caso seja escolhido outro arquivo
			ArquivoLimpar();
			
			// The dialog result also becomes the path used for the result file name.
			is_ler_arquivo = VBIFileDialog.FileSelect("Seleção do Arquivo para Processamento");
	
			// A null result stops here, leaving the window empty.
			if(is_ler_arquivo != null)
			{
				// Coloca no TextField o nome do arquivo aberto
				io_tf_arquivo.setText(is_ler_arquivo);

				// Mètodo para alimentar a rede do arquivo .REM no botão de processos
				ArquivoRedeAlimentar(is_ler_arquivo);

				// The load goes on only if no result file exists or the user agreed to overwrite
				// it.
				if(ArquivoSobreporVerificar())
				{
					try
					{
						// Open, load and close run in this order; ArquivoCarregar handles its own
						// parse errors, so only VBIFile errors reach this catch.
						io_file = new VBIFile(is_ler_arquivo);
						io_file.Open();
						
						ArquivoCarregar();
						
						io_file.Close();	
	
						// Focus moves to Processar, which is enabled only if the file passed the
						// checks.
						io_bt_process.requestFocus();
					}
					catch (VBIFile.VBIFileException ae_excecao)
					{
						VBIWindowMessage.ErrorShow("Processamento da Conciliação", "Problemas ao abrir o arquivo de conciliação \"" + is_ler_arquivo + 
	                                               "\":" + "\n" + ae_excecao.getMessage());
					}
				}
			}
		}
	};
	
	/**
	 * Método criado para PROCESSAR todos os arquivos com extensão .REM
	 * @param ae_e - evento
	 */
	Action io_ie_processar = new AbstractAction()
	{
	
		public void actionPerformed(ActionEvent ae_e)
		{
			// Sets the static flag to the batch-processing type before any row is sent.
			TipoTransacaoSet();
			
			// Asks again because the result file may have been created by an earlier run since the
			// file was loaded.
			if(ArquivoSobreporVerificar())
			{
				// Resets the counters and sets ib_cabecalho so this run starts a new result
				// header.
				CamposRegistroLimpar();
		
				int ln_posicao = 0;

				// Colour arrays sized to the grid; ln_posicao is incremented on every pass, normal
				// or exception, so it always equals ln_linha.
				int ln_posicao_tabela[] = new int[io_tb_file.getRowCount()];
				
				Color lc_color[] = new Color[io_tb_file.getRowCount()];
				
				for(int ln_linha = 0; ln_linha < io_tb_file.getRowCount(); ln_linha++)
				{
					try
					{
						// Selects and scrolls to the row being sent so progress is visible.
						io_tb_file.setSelectedCell(ln_linha, 0);
						// Column 18 holds the occurrence slice, which ends up at the end of the
						// result line.
						is_guarda_ocorrencia_meio =  io_tb_file.getValueAt(ln_linha , 18).toString();
						scrollToVisible(io_tb_file, io_tb_file.getSelectedRow(), 0);
						io_tb_file.repaint();
						io_tb_file.revalidate();
						
						// A new transaction per row, so no data from the previous row is carried
						// over.
						io_transaction_manager.TransactionSet(new DalbeTorTransacao(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER));
						io_transaction_manager.TransactionGet().is_rede = TRANSACAO_LOTE_REDE;
						// The external identification is the trimmed header identifier followed by
						// the row index, for example "123" and row 0 give "1230".
						io_transaction_manager.TransactionGet().is_identificacao_externa = io_tf_identificador.getText().trim() + ln_linha;
						io_transaction_manager.TransactionGet().in_sequencial_client = new VeSInteger(ln_linha);

						// Column 11 holds the code read from positions 81-87 of the detail line.
						io_transaction_manager.TransactionGet().is_autorizacao = io_tb_file.getValueAt(ln_linha, 11).toString();
						
						// CARREGANDO OS DADOS DO CARTAO
						
						io_transaction_manager.TransactionGet().TransacaoCartaoSet(new DalbeTorTransacao.TransacaoCartao());
						
						is_numero_cartao = (String)io_tb_file.getValueAt(ln_linha, 4);
						io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_numero = is_numero_cartao.trim();
						// The card number is also stored as bytes of the trimmed text.
						io_transaction_manager.TransactionGet().TransacaoCartaoGet().ih_cartao_numero = io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cartao_numero.trim().getBytes();
						// The cell's string form is parsed with this full timestamp pattern, so
						// the validity column must hold a value whose toString matches it.
						id_data_arquivo = new VBIDatetime(io_tb_file.getValueAt(ln_linha, 7).toString(), "yyyy-MM-dd HH:mm:ss.SSS");
						io_transaction_manager.TransactionGet().TransacaoCartaoGet().id_validade = id_data_arquivo;
						io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_tipo = DalbeTorClientUtil.TRANSACAO_CARTAO_TIPO_CREDITO;
						io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_entrada = "Digitado";

						is_cvv2 = io_tb_file.getValueAt(ln_linha, 5).toString();
						io_transaction_manager.TransactionGet().TransacaoCartaoGet().is_cvv2 = is_cvv2.trim();

						io_transaction_manager.TransactionGet().in_valor = new VeSDecimal(io_tb_file.getValueAt(ln_linha, 8).toString());
						
						io_transaction_manager.TransactionGet().in_taxa_servico = new VeSDecimal(io_tb_file.getValueAt(ln_linha, 9).toString());

						io_transaction_manager.TransactionGet().in_taxa_embarque = new VeSDecimal("0", false, 2);
						
						io_transaction_manager.TransactionGet().is_tipo_original = DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR;

						// A count of 1 leaves in_parcelas null and 0 is stored as 0; both lead to
						// a cash sale below, while "03" becomes 3 and an installment sale.
						if(new VeSInteger(io_tb_file.getValueAt(ln_linha, 10).toString()).intValue() != 1)
						{
							io_transaction_manager.TransactionGet().in_parcelas = new VeSInteger(io_tb_file.getValueAt(ln_linha, 10).toString());
						}
						
						io_transaction_manager.TransactionGet().is_tipo = DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER;
						
						// Null, 0 and 1 mean a cash sale and skip the range check; any other count
						// is an installment sale financed by the merchant.
						if(io_transaction_manager.TransactionGet().in_parcelas == null || io_transaction_manager.TransactionGet().in_parcelas.toString().equals("0") ||
						   io_transaction_manager.TransactionGet().in_parcelas.toString().equals("1"))
						{
							io_transaction_manager.TransactionGet().is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA;
							io_transaction_manager.TransactionGet().is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_A_VISTA;
							
							ib_num_parcelado = true;
						}
						else
						{
							io_transaction_manager.TransactionGet().is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO;
							io_transaction_manager.TransactionGet().is_pagamento = DalbeTorClientUtil.TRANSACAO_PAGAMENTO_PARCELADO;
							io_transaction_manager.TransactionGet().is_financiado = DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO;
							io_transaction_manager.TransactionGet().is_financiado = DalbeTorClientUtil.TRANSACAO_FINANCIADO_ESTABELECIMENTO;

							// Installment counts outside 0 to 99 mark the row as invalid.
							ib_num_parcelado = NumeroParcelasFiltrar(io_transaction_manager.TransactionGet().in_parcelas);
						}

						if(ib_num_parcelado)
						{
							// Submits the sale; RespostaTransacaoVerificar then reads the response
							// from the transaction manager to update the counters and ib_aprovada.
							io_transaction_manager.TransactionBatch(io_transaction_manager.TransactionGet());
							
							RespostaTransacaoVerificar();
							
							// The already-done check reads the static is_resposta_video of
							// DalbeTorBotaoLoteProcessar, after accents are removed, and looks for
							// "JA EFETUADA".
							ib_transacao_repetida = false;

							// Transação repetida verde
							if(DalbeTorBotaoLoteProcessar.is_resposta_video != null && VeSString.AcentoTirar(DalbeTorBotaoLoteProcessar.is_resposta_video).contains("JA EFETUADA"))
							{
								// Already-done rows turn dark green, are counted separately and
								// carry "Já processada" as their problem text.
								ln_posicao_tabela[ln_posicao] = ln_linha;
								
								lc_color[ln_linha] = VBIWindowMain.COR_VERDE_ESCURO;
								
								io_tb_file.setForegroundLineColor(ln_posicao_tabela, lc_color);
								
								ib_transacao_repetida = true;

								io_tf_ja_processada.setText(++in_transacao_ja_processada + "");
								
								ib_problema = true;
								is_problemas = "Já processada";
							}
							// Transação reprovada vermelha
							if(!ib_transacao_repetida && !ib_aprovada)
							{
								// Rows that are neither already done nor approved turn red.
								ln_posicao_tabela[ln_posicao] = ln_linha;
								
								lc_color[ln_linha] = VBIWindowMain.COR_VERMELHO;
								
								io_tb_file.setForegroundLineColor(ln_posicao_tabela, lc_color);
								
								ib_problema = true;
							}
							else
							{
								ln_posicao_tabela[ln_posicao] = ln_linha;
							}
						}
						else
						{
							// Rows with an invalid installment count are never submitted; they
							// turn yellow and are counted as not processed.
							is_problemas = "Num Parc Inv";

							io_tf_reg_nao_processado.setText(++in_nao_processada + "");

							ln_posicao_tabela[ln_posicao] = ln_linha;
							lc_color[ln_linha] = VBIWindowMain.COR_AMARELO;
							io_tb_file.setForegroundLineColor(ln_posicao_tabela, lc_color);
							
							ib_problema = true;
						}

						
						// Any flagged row is written as not approved through the null-tolerant
						// branch.
						if(ib_problema)
						{
							ib_aprovada = false;
							ib_enviado = false;

							ib_problema = false;
						}
						
						io_tf_sequencia_controle.setText(++in_sequencia_controle + "");
						io_tf_sequencia.setText(++in_sequencia + "");
						
						// Reaching the last row makes the next ArquivoRetornoGravar append the
						// trailer.
						if(ln_linha == io_tb_file.getRowCount() -1)
						{
							ib_fim_cabecalho = true;
						}
						
						// Every row writes a result line, whatever its outcome.
						ArquivoRetornoGravar();
						is_problemas = null;
						
						ln_posicao++;
					}
					catch (Exception ae_excecao)
					{

						// A row that throws is still counted, coloured red and written, so the
						// result file keeps one line per grid row.
						RespostaTransacaoVerificar();

						ln_posicao_tabela[ln_posicao] = ln_linha;
							lc_color[ln_linha] = VBIWindowMain.COR_VERMELHO;
							io_tb_file.setForegroundLineColor(ln_posicao_tabela, lc_color);

						ib_problema = false;
						
						// The last-row check is repeated here so the trailer is still written when
						// the final row throws.
						if(ln_linha == io_tb_file.getRowCount() -1)
						{
							ib_fim_cabecalho = true;
						}

						ArquivoRetornoGravar();
						is_problemas = null;
						
						ln_posicao++;
					}
				}
			}
		}
	};

	/**
	* Método para 'ROLAR' até uma certa linha TABLE
	* @param table - Tabela
	* @param rowIndex - indexador da linha
	* @param vColIndex - Indexador da coluna
	* @return void
	*/
	private final void scrollToVisible(JTable table, int rowIndex, int vColIndex)
	{
	    // Does nothing unless the table sits directly in a viewport, as it does inside io_sp_file.
	    if(!(table.getParent() instanceof JViewport))
	    {
	    	return;
	    }
	    
	    JViewport viewport = (JViewport) table.getParent();

	    // Cell bounds in table coordinates, including the cell spacing.
	    Rectangle rect = table.getCellRect(rowIndex, vColIndex, true);

	    Point pt = viewport.getViewPosition();
	    // Subtracting the view position turns table coordinates into viewport coordinates; with a
	    // row at y 400 and the view at y 160, the rectangle moves to y 240.
	    rect.setLocation(rect.x - pt.x, rect.y - pt.y);

	    viewport.scrollRectToVisible(rect);
	}
	
	/**
	 * Resets the processing counters and their fields and sets ib_cabecalho again; it does not
	 * touch io_tf_reg_carregados or the other flags.
	 */
	public final void CamposRegistroLimpar()
	{
		io_tf_reg_total_processados.setText("");
		io_tf_reg_processados_com_sucesso.setText("0");
		io_tf_reg_processados_sem_sucesso.setText("0");
		io_tf_reg_nao_processado.setText("0");
		io_tf_ja_processada.setText("0");
		
		in_sequencia_controle = 0;
		in_sequencia = 0;
		in_transacoes_carregadas = 0;
		in_transacao_ja_processada = 0;
		in_com_sucesso = 0;
		in_nao_processada = 0;
		in_sem_sucesso = 0;
		in_quantidade_de_linhas = 0;
		
		ib_cabecalho = true;
	}
	
	/**
	 * Paints every row black; it runs after each loaded line, so rows start black before
	 * processing recolours them.
	 */
	public final void PaintTable()
	{
		int ln_posicao = 0;
		
		int ln_posicao_tabela[] = new int[io_tb_file.getRowCount()];
		
		Color lc_color[] = new Color[io_tb_file.getRowCount()];
		
		for(int ln_linha = 0; ln_linha < io_tb_file.getRowCount(); ln_linha++)
		{
				// Entries fill one more position on each pass, and the partly filled arrays are
				// passed to the table each time.
				ln_posicao_tabela[ln_posicao] = ln_linha;
				
				lc_color[ln_linha] = VBIWindowMain.COR_PRETO;
				
				io_tb_file.setForegroundLineColor(ln_posicao_tabela, lc_color);
				
				io_tb_file.repaint();
				io_tb_file.revalidate();
				
				ln_posicao++;
        }
		
	}
	
	// Método para setar o controle do botao clicado para processar em lote
	public final void TipoTransacaoSet(){is_tipo_transacao_lote = DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR;}
	
	/**
	 * Método para guardar a excecão que possa ocorrer no encapsulamento (variável de controle no try/catch principal).
	 * A mensagem é gravada no arquivo de retorno quando a transação não possui outra informação de problema.
	 * @param as_exception - String indicando o tipo de exceção passada na chamada.
	 * @return void
	 */
	public static final void ExcecaoSet(String as_exception){is_excecao = as_exception;}
	
	/**
	 * Recuperando terminal configuração
	 * @return configuração de terminal
	 */
	private DalbeTorConfiguracaoTerminal TerminalConfiguracaoGet() {return io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal;}
}
