/*
 * Builds the main client window for a payment-transaction program. It logs a one-time environment
 * banner and wires a menu tree in which each action starts one transaction type. It also creates,
 * by reflection, the server link that a transaction manager drives. The inner interaction object
 * connects the window and that manager: menu actions create a transaction and call Request, the
 * manager pulls it with Receive, and results come back through Send, which prints or shows
 * receipts and may pass the transaction on for its next step. Store, shop and terminal fields plus
 * the application port shape the config, log and error file names, and the inner window exception
 * sends errors to a visible window or, when hidden, to the automation link, the batch window or
 * the log.
 */
package dalbetor.client.graphic;

import image.VBIImage;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.function.Consumer;

import lib.VBIApplication;
import lib.VBIMain;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.file.VBIFile;
import lib.graphic.menu.VBIMenuAbstract;
import lib.graphic.menu.VeSMenuAction;
import lib.graphic.menu.VeSMenuItem;
import lib.graphic.menu.VeSMenuSeparator;
import lib.graphic.window.VBIWindowMain;
import lib.graphic.window.VBIWindowPrintTextShow;
import lib.type.VBIDatetime;
import lib.type.VeSException;
import lib.type.VeSInteger;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.configuration.Configuration;
import dalbetor.client.configuration.ConfigurationManager;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.transacao.cartao.DalbeTorCampoCartaoNumero;
import dalbetor.client.graphic.transacao.lote.DalbeTorWindowLoteColetar;
import dalbetor.client.interaction.DalbeTorClientToServer;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.interaction.DalbeTorTransactionInteraction;
import dalbetor.client.lib.graphic.window.VBIWindowMessage;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.VSPagueClientWindowException;
import dalbetor.structure.VBIMensagem;
import dalbetor.structure.DalbeTorConfiguracaoEstabelecimento;
import dalbetor.structure.DalbeTorTransacao;

abstract public class DalbeTorClient extends VBIWindowMain
{

   /**
    * Built and logged once per JVM: being static and checked for null, later instances skip the
    * banner.
    */
   private static String APPLICATION_INFO;
   private VeSComm io_comm;
   /**
    * Static, so one value is shared by all instances; set by ApplicationNameExternalSet and null
    * when the establishment config does not ask for the name to be shown.
    */
   private static String APPLICATION_NAME_EXTERNAL = null;
   /**
    * Optional; when null, Send skips pin-pad receipt printing and TransactionStatisticRecorder
    * skips writing the log file.
    */
   private DalbeTorPinpad io_pinpad = null;

   /**
    * Static switch read by the window exception: when false, errors never open a window and go to
    * automation, the batch window or the log instead; it also enters the visibility flag passed to
    * the superclass.
    */
   public static boolean VISIBLE = false;
   public static boolean ALWAYS_ON_TOP = false;
   public boolean ib_servico_consultar = true;

   public static String COMPROVANTE_SEPARADOR = "";
   public static Boolean COMPROVANTE_NULO;

   public static final String VIDEO_TECLADO = "VideoTeclado.exe";

   /**
    * The state constants are distinct bits (1, 2, 4, 8, 128), so several fit in one int, e.g.
    * server connected plus pin-pad found gives 1 | 4 = 5.
    */
   public static final int ESTADO_SERVER_CONECTADO = 1;
   public static final int ESTADO_PINPAD_ESPECIFICADO = 2;
   public static final int ESTADO_PINPAD_ENCONTRADO = 4;
   public static final int ESTADO_NOVA_CONFIGURACAO = 8;
   public static final int ESTADO_VSPAGUECLIENTDRIVER = 128;

   public DalbeTorClientTransactionManager io_transaction_manager;

   /**
    * Read by the window exception when the window is hidden: mode 3, or mode 2 with a
    * pending-administration transaction, sends the error to the automation link; other values only
    * log it.
    */
   public int in_mode = 0;

   /**
    * Final and created in the constructor before the menu, because every menu action is a listener
    * field of this object.
    */
   private final DalbeTorTransactionInteractionGUI io_interaction_gui;

   private VSPagueClientShortCut io_client_shortcut;
   private VSPagueClientToolBar io_client_toolbar;
   private VSPagueClientLog io_client_log;

   private VSPagueClientArguments io_client_arguments;

   public byte[] ih_pin_workingkey;
   public byte[] ih_pin_d_workingkey;

   public byte[] ih_workingkey;
   public byte[] ih_workingkey_crypt;

   /**
    * When all three of these are non-null they are appended to every file name built by
    * NomeArquivoCriar; if any is null only the application name is used.
    */
   public String is_estabelecimento;
   public String is_loja;
   public String is_terminal;
   public String ib_pinpad_impressora;
   
   /**
    * Set only by the four-argument constructor, after the three-argument one has finished; null
    * for instances built through the other constructor.
    */
   private String clientId;

   /**
    * Construtor
    */
   protected DalbeTorClient(final String clientId, final VBIApplication ao_application,
         final VSPagueClientArguments ao_arguments,
         final Class<? extends DalbeTorClientToServer> ac_client_to_server)
         throws Throwable
   {
      // Delegation must come first in Java, so the whole window, menu and server setup runs before
      // clientId is assigned.
      this(ao_application, ao_arguments, ac_client_to_server);
      this.clientId = clientId;
   }
   
   /**
    * Construtor
    */
   protected DalbeTorClient(final VBIApplication ao_application, final VSPagueClientArguments ao_arguments,
         final Class<? extends DalbeTorClientToServer> ac_client_to_server)
         throws Throwable
   {
      // Opens the window at 100,100 with size 520 by 320 and hands the raw command-line arguments
      // to the superclass.
      super(100, 100, 520, 320, ao_application, ao_arguments.CommandLineGet().ArgumentsGet(), true, false, true, true, VBIImage.v$pague_red_16x16, null);

      // The static check keeps the environment banner to one log entry per JVM even when several
      // clients are built.
      if (DalbeTorClient.APPLICATION_INFO == null)
      {
         // MAC and IP lines are logged twice: once as the full arrays and once through the
         // getters, which receive the all-zero MAC and the loopback address as fallback defaults.
         DalbeTorClient.APPLICATION_INFO = new StringBuilder("\n").
               append("/\\/\\/\\/\\/\\/\\/\\/\\ V$PagueClient started at ").
               append(new Date()).
               append(" /\\/\\/\\/\\/\\/\\/\\/\\").append("\n").
               append("              JAVA_VERSION: ").append(VBIMain.JAVA_VERSION).append("\n").
               append("       JAVA_VERSION_DETAIL: ").append(VBIMain.JAVA_VERSION_DETAIL).append("\n").
               append("       JAVA_MEMORY_MAXIMUM: ").append(VBIMain.JAVA_MEMORY_MAXIMUM).append("MB(Xmx)").append("\n").
               append("                   OS_NAME: ").append(VBIMain.OS_NAME).append("\n").
               append("           OS_ARCHITECTURE: ").append(VBIMain.OS_ARCHITECTURE).append("\n").
               append("                 HOST_NAME: ").append(VBIMain.HOST_NAME).append("\n").
               append("          HOST_MAC_ADDRESS: ").append(VeSUtil.ArrayToString(VBIMain.HOST_HARDWARE_ADDRESS, " | ")).append("\n").
               append("       HostMacAddressGet(): ").append(VBIMain.HostHardwareAddressGet("00:00:00:00:00:00")).append("\n").
               append("           HOST_IP_ADDRESS: ").append(VeSUtil.ArrayToString(VBIMain.HOST_SOFTWARE_ADDRESS, " | ")).append("\n").
               append("        HostIpAddressGet(): ").append(VBIMain.HostSoftwareAddressGet("127.0.0.1")).append("\n").
               append("               APPLICATION: ").append(VBIMain.ApplicationGet()).append("\n").
               append("          APPLICATION_NAME: ").append(VBIMain.ApplicationNameGet()).append("\n").
               append("         APPLICATION_TITLE: ").append(VBIMain.ApplicationTitleGet()).append("\n").
               append("       APPLICATION_VERSION: ").append(VBIMain.ApplicationVersionGet()).append("\n").
               append("          APPLICATION_PATH: ").append(VBIMain.ApplicationPathGet()).append("\n").
               append("    APPLICATION_PATH_CLASS: ").append(VBIMain.ApplicationPathClassGet()).append("\n").
               append("       APPLICATION_JARFILE: ").append(VBIMain.ApplicationJarfileGet() == null ? "null" : VBIMain.ApplicationJarfileGet().getName()).append("\n").
               append("OPTIONAL_PACKAGE_DIRECTORY: ").append(VBIMain.OPTIONAL_PACKAGE_DIRECTORY).toString();

         DalbeTorClient.LOGGER.info(DalbeTorClient.APPLICATION_INFO);
      }

      // Logged on every construction, unlike the banner above.
      DalbeTorClient.LOGGER.info(VBIMain.ApplicationGet() + " iniciado");

      this.io_client_arguments = ao_arguments;

      // A port argument, when given, is passed to ApplicationLockChange; without it the superclass
      // lock setting is left as it is.
      if (this.io_client_arguments.ApplicationPortGet() != null)
      {
         ApplicationLockChange(this.io_client_arguments.ApplicationPortGet());
      }

      // Must exist before MenuInsert, whose actions reference this object's listener fields.
      this.io_interaction_gui = new DalbeTorTransactionInteractionGUI();

      // Entries are grouped by the first index of their int array: 1 administration, 2 digital, 3
      // card, 4 cheque, 5 bill, 6 phone, 7 loyalty; items without a listener are submenu headers,
      // and separators only divide groups.
      MenuInsert(new VBIMenuAbstract[]{
         new VeSMenuItem(new int[]{1}, "Administração", 'd', null),

         new VeSMenuItem(new int[]{1, 0}, "Manutenção", 'M', null),

         new VeSMenuAction(new int[]{1, 0, 0}, "Cartão", 'C', null, this.io_interaction_gui.io_al_administration_card_maintenance),

         new VeSMenuItem(new int[]{1, 0, 1}, "Rede", 'R', null),
         new VeSMenuAction(new int[]{1, 0, 1, 0}, "Executar", 'E', null, this.io_interaction_gui.io_al_administration_maintenance_net_request),
         new VeSMenuAction(new int[]{1, 0, 1, 1}, "Consultar", 'C', null, this.io_interaction_gui.io_al_administration_maintenance_net_consult_request),

         new VeSMenuAction(new int[]{1, 0, 2}, "Senha", 's', null, this.io_interaction_gui.io_al_administration_alter_password),

         new VeSMenuItem(new int[]{1,1}, "Transação", 'T', null),
         new VeSMenuAction(new int[] {1,1,0}, "Cancelar", 'C', null, this.io_interaction_gui.io_al_administration_cancel_request),
         new VeSMenuSeparator(new int[] {1,1,1}), //separator
         new VeSMenuAction(new int[] {1,1,2}, "Reimprimir", 'R', null, this.io_interaction_gui.io_al_administration_voucher_reprint),
         new VeSMenuAction(new int[] {1,1,3}, "Pendente", 'p', null, this.io_interaction_gui.io_al_administration_pending_request),
         new VeSMenuSeparator(new int[] {1,1,4}), //separator
         new VeSMenuItem(new int[]{1,1,5}, "Extrato", 'x', null),
            new VeSMenuAction(new int[] {1,1,5,0}, "Rede", 'r', null, this.io_interaction_gui.io_al_administration_extract_request),
            new VeSMenuAction(new int[] {1,1,5,1}, "Transação", 'a', null, this.io_interaction_gui.io_al_administration_extract_transaction_request),
         new VeSMenuItem(new int[]{1,1,6}, "Cartão", 'o', null),
            new VeSMenuAction(new int[] {1,1,6,0}, "Consultar", 'n', null, this.io_interaction_gui.io_al_administration_card_promotion),
            
         new VeSMenuAction(new int[] {1,1,7}, "Lote", 'L', null, this.io_interaction_gui.io_al_lote_processar),
         new VeSMenuSeparator(new int[] {1,1,8}), //separator
            new VeSMenuItem(new int[]{1,1,9}, "Rede", 'e', null),
               new VeSMenuAction(new int[] {1,1,9,1}, "Consulta Status Transação", 'C', null, this.io_interaction_gui.io_al_consulta_status_rede_processar),
         new VeSMenuItem(new int[] {2}, "Digital", 'D', null),
            new VeSMenuAction(new int[] {2,0}, "Pagar", 'P', null, this.io_interaction_gui.io_acl_digital_pagar),

         new VeSMenuItem(new int[] {3}, "Cartão", 'C', null),
            new VeSMenuAction(new int[] {3,0}, "Vender", 'V', null, this.io_interaction_gui.io_al_card_sell_request),
            new VeSMenuAction(new int[] {3,1}, "Sacar", 'S', null, this.io_interaction_gui.io_al_card_cash_request),
            new VeSMenuAction(new int[] {3,2}, "Pagar", 't', null, this.io_interaction_gui.io_al_conta_cartao_pagar),
            new VeSMenuAction(new int[] {3,3}, "Recarregar", 'R', null, this.io_interaction_gui.io_al_cartao_recarregar),
            new VeSMenuSeparator(new int[] {3,4}), //separator
            new VeSMenuItem(new int[]{3,5}, "Pré-autorização", 'P', null),
               new VeSMenuAction(new int[] {3,5,0}, "Solicitar", 'S', null, this.io_interaction_gui.io_al_card_pre_authorize_request),
               new VeSMenuAction(new int[] {3,5,1}, "Adicionar", 'A', null, this.io_interaction_gui.io_al_card_change_pre_authorize_request),
               new VeSMenuAction(new int[] {3,5,2}, "Capturar", 'C', null, this.io_interaction_gui.io_al_card_capture_pre_authorize_request),
               new VeSMenuAction(new int[] {3,5,3}, "Pesquisar", 'Q', null, this.io_interaction_gui.io_al_card_search_pre_authorize_request),
            new VeSMenuSeparator(new int[] {3,6}), //separator
            new VeSMenuItem(new int[]{3,7}, "Consultar", 'C', null),
               new VeSMenuAction(new int[] {3,7,0}, "Financiado", 'F', null, this.io_interaction_gui.io_al_card_financed_consult_request),
               new VeSMenuAction(new int[] {3,7,1}, "Endereço", 'E', null, this.io_interaction_gui.io_al_card_address_consult_request),
               new VeSMenuAction(new int[] {3,8}, "Trocar Senha", 'T', null, this.io_interaction_gui.io_al_card_password_change_request),
               new VeSMenuSeparator(new int[] {3,7,2}), //separator
               new VeSMenuAction(new int[] {3,7,3}, "Saldo", 'S', null, this.io_interaction_gui.io_al_card_balance_consult_request),
            new VeSMenuSeparator(new int[] {3,9}), //separator
                new VeSMenuAction(new int[] {3,10}, "Confirmar", 'f', null, this.io_interaction_gui.io_al_cartao_confirmar),

         new VeSMenuItem(new int[] {4}, "Cheque", 'h', null),
            new VeSMenuAction(new int[] {4,0}, "Garantir", 'G', null, this.io_interaction_gui.io_al_cheque_garantir),
            new VeSMenuSeparator(new int[] {4,1}), //separator
            new VeSMenuAction(new int[] {4,2}, "Consultar", 'C', null, this.io_interaction_gui.io_al_cheque_consultar),

         new VeSMenuItem(new int[] {5}, "Conta", 't', null),
            new VeSMenuAction(new int[] {5,0}, "Pagar", 'b', null, this.io_interaction_gui.io_al_conta_pagar),
            new VeSMenuSeparator(new int[] {5,1}), //separator
            new VeSMenuItem(new int[] {5,2}, "Boleto", 'g', null),
               new VeSMenuAction(new int[] {5,2,1}, "Gerar", 'G', null, this.io_interaction_gui.io_al_conta_boleto_gerar),
            new VeSMenuItem(new int[] {5,3}, "Carnê", 'C', null),
               new VeSMenuAction(new int[] {5,3,0}, "Pagar", 'P', null, this.io_interaction_gui.io_al_conta_carne_pagar),
            new VeSMenuItem(new int[] {5,4}, "Cartão", 'C', null),
               new VeSMenuAction(new int[] {5,4,0}, "Consultar", 't', null, this.io_interaction_gui.io_al_conta_cartao_consultar),

         new VeSMenuItem(new int[] {6}, "Telefone", 'f', null),
            new VeSMenuAction(new int[] {6,0}, "Consultar", 'c', null, this.io_interaction_gui.io_al_phone_consult_request),
            new VeSMenuAction(new int[] {6,1}, "Recarregar", 'g', null, this.io_interaction_gui.io_al_phone_request),
         new VeSMenuItem(new int[] {7}, "Fidelidade", 'F', null),
            new VeSMenuAction(new int[] {7,0}, "Cadastrar", 'c', null, this.io_interaction_gui.io_al_fidelidade_cadastrar),
            new VeSMenuItem(new int[] {7,1}, "Pontos", 'p', null),
               new VeSMenuAction(new int[] {7,1,0}, "Acumular", 'a', null, this.io_interaction_gui.io_al_fidelidade_pontos_acumular),
               new VeSMenuAction(new int[] {7,1,1}, "Estornar", 'e', null, this.io_interaction_gui.io_al_fidelidade_pontos_estornar),
               new VeSMenuAction(new int[] {7,1,2}, "Resgatar", 'r', null, this.io_interaction_gui.io_al_fidelidade_pontos_resgatar)
      });

      //ToolBar
      this.io_client_toolbar = new VSPagueClientToolBar(this);

      //ShortCut
      this.io_client_shortcut = new VSPagueClientShortCut(this);
      // Only the shortcut panel is added to the inherited container io_ctn here; toolbar and log
      // just receive this window.
      this.io_ctn.add(this.io_client_shortcut);

      //Log
      this.io_client_log = new VSPagueClientLog(this);

      // Loads the class by its canonical name and lists its public constructors, which are checked
      // against a fixed shape before any instance is made.
      final Constructor[] lo_constructors = Class.forName(ac_client_to_server.getCanonicalName()).getConstructors();

      // Accepts the class only if it has exactly one public constructor taking (String, String[]);
      // a second constructor or any other signature leads to the Throwable below.
      if ((lo_constructors.length == 1) &&
            (lo_constructors[0].getParameterTypes().length == 2) &&
            (lo_constructors[0].getParameterTypes()[0] == java.lang.String.class) &&
            (lo_constructors[0].getParameterTypes()[1] == java.lang.String[].class))
      {
         // First argument is the application port as text, or null without a port; second is the
         // XML argument array.
         final DalbeTorClientToServer lo_client_to_server = (DalbeTorClientToServer) lo_constructors[0].newInstance(
               ao_arguments.ApplicationPortGet() != null ? ao_arguments.ApplicationPortGet().toString() : null, ao_arguments.XmlGet());

         // From here on the manager owns the server link; menu listeners, Send and the window
         // exception all reach the server through it.
         this.io_transaction_manager = new DalbeTorClientTransactionManager(this, lo_client_to_server);
         // Inicializa o connectionConfig do client_to_server
         if (ConfigurationManager.getInstance() != null) {
             // Each empty Optional becomes null, so configureHostServer receives null host, port
             // or self-signed flag when the configuration does not carry them.
             Consumer<Configuration> connectionConfig = configuration -> {
                 String host = configuration.getTefEndpoint().orElse(null);
                 Integer port = configuration.getTefPort().orElse(null);
                 Boolean certificateSelfSigned = configuration.isTefSelfSigned().orElse(null);
                 lo_client_to_server.configureHostServer(host, port, certificateSelfSigned);
             };
             // Se houver alguma atualização
             ConfigurationManager.getInstance().addUpdatedListener(configuration -> {
                 // A null configuration from an update is ignored, so the host settings already
                 // applied stay in place; the current configuration, if any, is applied right
                 // after the listener is registered.
                 if (configuration != null) {
                     connectionConfig.accept(configuration);
                 }
             });
             // Aplica a configuração se já houver
             ConfigurationManager.getInstance().getConfiguration().ifPresent(connectionConfig);
         }
      }
      else
      {
         // The message names the offending class and the required parameter types; construction
         // fails and no manager is created.
         throw new Throwable(new StringBuilder("A classe \"").
               append(ac_client_to_server.getCanonicalName()).
               append("\" deve ter apenas um construtor e os seus parâmetros devem ser \"").
               append(String.class.getSimpleName()).append("\" e \"").
               append(String[].class.getSimpleName()).
               append("\"").toString());
      }
   }

   /**
    * Logs the end of the application when this window is finalized, then runs the superclass
    * finalizer.
    */
   @Override
   protected final void finalize()
   {
      DalbeTorClient.LOGGER.info(VBIMain.ApplicationGet() + " finalizado");
      super.finalize();
   }
    
    public String getClientId() {
        return clientId;
    }


   /**
    * Constrói o nome do arquivo
    * @return    nome do arquivo
    */
   public final String NomeArquivoCriar()
   {
      // Example: application name "App", store "E1", shop "L2", terminal "T3", port 5000 gives
      // "App_E1_L2_T3_5000"; without a port, "App_E1_L2_T3"; with any of store, shop or terminal
      // null, just "App", and the port is then left out too. String.valueOf turns a null
      // application name into "null".
      return new StringBuilder(String.valueOf(ApplicationNameGet())).append(this.is_estabelecimento != null && this.is_loja != null && this.is_terminal != null ? new StringBuilder("_").append(this.is_estabelecimento).append("_").append(this.is_loja).append("_").append(this.is_terminal).append(this.io_client_arguments.ApplicationPortGet() == null ? "" : new StringBuilder("_").append(this.io_client_arguments.ApplicationPortGet()).toString()).toString() : "").toString();
   }

   /**
    * Constrói o nome do arquivo de Configuração
    * @return    nome do arquivo de Configuração
    */
   public final String NomeArquivoConfiguracaoCriar()
   {
      // Same base as NomeArquivoCriar, so "App_E1_L2_T3_5000" becomes "App_E1_L2_T3_5000.conf".
      return new StringBuilder(NomeArquivoCriar()).append(".conf").toString();
   }

   /**
    * Constrói o nome do arquivo de Log
    * @return    nome do arquivo Log
    */
   public final String NomeArquivoLogCriar()
   {
      // For example "App_E1_L2_T3_5000.log"; TransactionStatisticRecorder deletes and rewrites
      // this file.
      return new StringBuilder(NomeArquivoCriar()).append(".log").toString();
   }

   /**
    * Constrói o nome do arquivo de error
    * @return    nome do arquivo de erro
    */
   public final String NomeArquivoErroCriar()
   {
      // Adds "_" and a 14-digit yyyyMMddHHmmss timestamp before ".error", so calls in different
      // seconds get different names while two calls in the same second share one.
      return new StringBuilder(NomeArquivoCriar()).append("_").append(new VBIDatetime().toString("yyyyMMddHHmmss")).append(".error").toString();
   }

   /**
    * Carries a single transaction slot between window and manager: Request and Send fill it,
    * Receive empties it, and the manager is called again after each fill.
    */
   public final class DalbeTorTransactionInteractionGUI implements DalbeTorTransactionInteraction
   {
      /**
       * Holds at most one transaction; a second fill before Receive overwrites the first.
       */
      private transient DalbeTorTransacao io_transaction;

    /**
    * Recebe os dados da transacao
    *
    *@return   VeS Pague Transacao
    */
      @Override
    public final DalbeTorTransacao Receive()
      {
         // Hand-off read: returns the held transaction and clears the slot, so a second call
         // without a new Send or Request returns null.
         final DalbeTorTransacao lo_transaction = this.io_transaction;

         this.io_transaction = null;

         return lo_transaction;
      }

      @Override
      public final void Send(final DalbeTorTransacao ao_transaction)
      {
         // Only responses in the OK group are handled; any other response, or a null one, leaves
         // the slot untouched and starts no further request.
         if ((ao_transaction.is_resposta != null) && (DalbeTorClientUtil.TRANSACAO_RESPOSTA_OK_GRUPO.contains(ao_transaction.is_resposta)))
         {
            // Receipt text is joined in the order first copy, short form, second copy, with null
            // parts treated as empty.
            final String ls_comprovantes = new StringBuilder(ao_transaction.is_comprovante_primeira_via != null ? ao_transaction.is_comprovante_primeira_via : "").
                  append(ao_transaction.is_comprovante_resumido != null ? ao_transaction.is_comprovante_resumido : "").
                  append(ao_transaction.is_comprovante_segunda_via != null ? ao_transaction.is_comprovante_segunda_via : "").toString();

            if (ls_comprovantes.length() > 0)
            {

               // With a current transaction of any type other than the general extract, the
               // receipt goes to the printer; with no current transaction, or with the general
               // extract, it is only shown in a window.
               if ((DalbeTorClient.this.io_transaction_manager.TransactionGet() != null) && (!DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL.equalsIgnoreCase(DalbeTorClient.this.io_transaction_manager.TransactionGet().is_tipo)))
               {

                  // Pin-pad printing needs a pin-pad and the terminal config flag set to true; a
                  // null flag counts as off.
                  if ((DalbeTorClient.this.io_pinpad != null) && (DalbeTorClient.this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.ib_pinpad_impressora != null) && (DalbeTorClient.this.io_transaction_manager.io_datastore.ConfiguracaoDataGet().io_cfg_terminal.ib_pinpad_impressora))
                  {

                     try
                     {
                        // Only the second copy is sent to the pin-pad, while ComprovantePrint
                        // below gets all three parts joined.
                        DalbeTorClient.this.io_pinpad.PP_Print(ao_transaction.is_comprovante_segunda_via);
                     }
                     catch (VeSPinpadCompartilhado.VeSPinpadCompartilhadoException ex)
                     {
                        // A pin-pad print failure is logged and does not stop the normal printer
                        // path.
                        DalbeTorClient.LOGGER.error("Falhou a impressão do comprovante no pin-pad", ex);
                     }
                  }

                  // Batch processing skips the printer; for other types, a false result from
                  // ComprovantePrint changes the response code to "078" on the transaction being
                  // sent on.
                  if ((!DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR.equals(DalbeTorClient.this.io_transaction_manager.TransactionGet().is_tipo)) && (!DalbeTorClient.this.io_transaction_manager.ComprovantePrint(ls_comprovantes)))
                  {
                     ao_transaction.is_resposta = "078";
                  }
               }
               else
               {
                  // Printing from the window is allowed, so the user can still print the shown
                  // receipt.
                  ComprovanteMostrar(ls_comprovantes, true);
               }
            }

            // Only transactions flagged as having a reply are stored and passed back to the
            // manager.
            if (ao_transaction.ib_tem_resposta)
            {
               this.io_transaction = ao_transaction;

               // Batch processing continues on the calling thread, so the next step runs before
               // Send returns; other types continue in a new thread so Send returns at once.
               if (DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR.equalsIgnoreCase(this.io_transaction.is_tipo_original))
               {

                  try
                  {
                     // Errors from the manager are swallowed here and in the thread below, so a
                     // failed follow-up request leaves no trace from this method.
                     DalbeTorClient.this.io_transaction_manager.TransactionRequest(this);
                  }
                  catch (Throwable lo_t)
                  {
                     ;
                  }
               }
               else
               {
                  new Thread()
                  {

                     @Override
                     public void run()
                     {

                        try
                        {
                           DalbeTorClient.this.io_transaction_manager.TransactionRequest(DalbeTorTransactionInteractionGUI.this);
                        }
                        catch (Throwable lo_t)
                        {
                           ;
                        }
                     }
                  }.start();
               }
            }
         }
      }

      @Override
      public final void Request(final DalbeTorTransacao ao_transaction)
      {
         // Stores the transaction for the manager to collect through Receive, then starts the
         // request on the caller's thread.
         this.io_transaction = ao_transaction;
         Request();
      }

      @Override
      public String TransacaoRequisitadaSet() {
          // Returns the type of the transaction the manager currently holds; it reads the manager,
          // not this object's slot.
          return io_transaction_manager.TransactionGet().is_tipo;
      }
      
      @Override
      public Object mensagemOperador(final VBIMensagem mensagem) {
          // Shows the operator message with its title, text, type, options, default option and
          // OK-button timer, and returns the window's answer as is.
          final Object respostaMensagem = VBIWindowMessage.Show(mensagem.getTitulo(), mensagem.getMensagem(),
                                                                mensagem.getTipoMensagem(), mensagem.getOpcoes(), null, mensagem.getOpcaoPadrao(),
                                                                mensagem.getTimerBotaoOk());
          
          return respostaMensagem;
      }
      
      private final void Request()
      {

         try
         {
            // Any Exception from the manager is swallowed, but Errors and other Throwables still
            // propagate to the caller.
            DalbeTorClient.this.io_transaction_manager.TransactionRequest(this);
         }
         catch (Exception lo_e) {; }
      }

      @Override
      public void Finalize()
      {

         try
         {
            // This inner class extends Object, so this runs Object's finalizer; a failure is only
            // logged.
            super.finalize();
         }
         catch (Throwable lo_e)
         {
            DalbeTorClient.LOGGER.error("Falha na execução do método Finalize(). Detalhes.", lo_e);
         }
      }

      /**
       * One listener per transaction type; each field below wraps a fixed type code from
       * DalbeTorClientUtil.
       */
      private class Action implements ActionListener
      {

         private final transient String is_transaction_type;

         private Action(String as_transaction_type)
         {
            // Checked only when assertions are enabled; otherwise a null type is accepted.
            assert as_transaction_type != null : "'as_transaction_type' não pode ser null";

            this.is_transaction_type = as_transaction_type;
         }

         @Override
         public void actionPerformed(final ActionEvent ao_ae)
         {
            // Allows one transaction at a time: a new one starts only when the manager holds none,
            // otherwise the user is told which type is running.
            if (DalbeTorClient.this.io_transaction_manager.TransactionGet() == null)
            {
               // The new transaction gets the chosen type and the current time in milliseconds as
               // its numeric value.
               Request(new DalbeTorTransacao(this.is_transaction_type, new VeSInteger(System.currentTimeMillis())));
            }
            else
            {
               VBIWindowMessage.InformationShow(new StringBuilder("Há uma transação em andamento (").append(DalbeTorClient.this.io_transaction_manager.TransactionGet().is_tipo).append(")").toString());
            }
         }
      }

      public final ActionListener io_al_administration_voucher_reprint = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_REIMPRIMIR);

      public final ActionListener io_al_administration_extract_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO);
      public final ActionListener io_al_administration_extract_transaction_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_EXTRATO_GERAL);

      public final ActionListener io_acl_digital_pagar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_DIGITAL_PAGAR);

      public final ActionListener io_al_card_sell_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_VENDER);

      public final ActionListener io_al_cartao_confirmar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONFIRMAR);

      public final ActionListener io_al_conta_pagar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_PAGAR);
      public final ActionListener io_al_conta_boleto_gerar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_BOLETO_GERAR);
      public final ActionListener io_al_conta_carne_pagar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CARNE_PAGAR);
      public final ActionListener io_al_conta_cartao_pagar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PAGAR);
      public final ActionListener io_al_cartao_recarregar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_RECARREGAR);
      public final ActionListener io_al_conta_cartao_consultar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CONTA_CARTAO_CONSULTAR);

      public final ActionListener io_al_cheque_consultar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_CONSULTAR);
      public final ActionListener io_al_cheque_garantir = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CHEQUE_GARANTIR);
      public final ActionListener io_al_phone_consult_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_CONSULTAR);
      public final ActionListener io_al_phone_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_TELEFONE_RECARREGAR);
      public final ActionListener io_al_card_pre_authorize_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_SOLICITAR);
      public final ActionListener io_al_card_capture_pre_authorize_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_CAPTURAR);
      public final ActionListener io_al_card_change_pre_authorize_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_ADICIONAR);
      public final ActionListener io_al_card_search_pre_authorize_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_PREAUTORIZACAO_PESQUISAR);
      public final ActionListener io_al_card_balance_consult_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_SALDO);
      public final ActionListener io_al_card_financed_consult_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_FINANCIADO);
      public final ActionListener io_al_card_address_consult_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_CONSULTAR_ENDERECO);
      public final ActionListener io_al_card_password_change_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SENHA_TROCAR);

      /**
       * This field and the one below carry the same type code, so either starts the same cancel
       * transaction.
       */
      public final ActionListener io_al_administration_cancel_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR);
      public final ActionListener io_al_administration_bill_cancel_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CANCELAR);
      public final ActionListener io_al_administration_maintenance_net_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE);
      public final ActionListener io_al_administration_maintenance_net_consult_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_REDE_CONSULTAR);
      public final ActionListener io_al_system_update_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_ATUALIZAR);
      public final ActionListener io_al_administration_pending_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE);
      public final ActionListener io_al_administration_alter_password = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_SENHA_ALTERAR);
      public final ActionListener io_al_administration_card_promotion = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_CARTAO_CONSULTAR);
      public final ActionListener io_al_administration_card_maintenance = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_MANUTENCAO_CARTAO);
      public final ActionListener io_al_card_cash_request = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_CARTAO_SACAR);

      public final ActionListener io_al_lote_processar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_LOTE_PROCESSAR);

      /**
       * Unlike the others, the loyalty listeners are not final and can be replaced after
       * construction.
       */
      public ActionListener io_al_fidelidade_cadastrar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_CADASTRAR);
      public ActionListener io_al_fidelidade_pontos_acumular = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ACUMULAR);
      public ActionListener io_al_fidelidade_pontos_estornar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_ESTORNAR);
      public ActionListener io_al_fidelidade_pontos_resgatar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_FIDELIDADE_PONTOS_RESGATAR);
      public final ActionListener io_al_consulta_status_rede_processar = new Action(DalbeTorClientUtil.TRANSACAO_TIPO_REDE_STATUS_CONSULTAR);
   }

   /**
    * Interacao da transacao pela interface grafica
    *
    * @return    DalbeTorTransactionInteractionGUI
    */
   public DalbeTorClient.DalbeTorTransactionInteractionGUI TransactionInteractionGet()
   {
      return this.io_interaction_gui;
   }

   /**
    * Retorna o shortcut
    * @return    shortcut
    */
   public VSPagueClientShortCut ShortCutGet()
   {
      return this.io_client_shortcut;
   }

   /**
    * Retorna a toolbar
    * @return    toolbar
    */
   public VSPagueClientToolBar ToolbarGet()
   {
      return this.io_client_toolbar;
   }

   /**
    * Retorna o log
    * @return    log
    */
   public VSPagueClientLog LogGet()
   {
      return this.io_client_log;
   }

   public VSPagueClientArguments ArgumentsClientGet()
   {
      return this.io_client_arguments;
   }

   /**
    *
    *@return    MenuItems (opcionais da barra de menu)
    */
   public ArrayList<MenuItem> MenuItemOptionalAdd()
   {
      // Returns a list holding one item, "Atualizar", for the caller to add to its menu.
      final ArrayList<MenuItem> lo_al_menu_item = new ArrayList<MenuItem>();

      final MenuItem mn_item_atualizar = new MenuItem("Atualizar");

      mn_item_atualizar.addActionListener(new ActionListener()
      {

         @Override
         public void actionPerformed(ActionEvent ao_evt)
         {

            try
            {
               // A failed delete is only printed; Update on the server link still runs.
               VBIFile.FileDelete("V$PagueClient.NEW");
            }
            catch (VBIFile.VBIFileInputOutputException ex)
            {
               ex.printStackTrace();
            }

            // Runs on the AWT event thread, so the window does not handle other events until
            // Update returns.
            io_transaction_manager.io_client_to_server.Update();
         }
      });

      lo_al_menu_item.add(mn_item_atualizar);

      return lo_al_menu_item;
   }

   /**
    *
    *@param  apnd_pinpad
    */
   public void PinpadSet(final DalbeTorPinpad apnd_pinpad)
   {
      // Until this is called Send prints nothing on the pin-pad and TransactionStatisticRecorder
      // writes no log file.
      this.io_pinpad = apnd_pinpad;
   }

   /**
    *
    *@return    PINPAD
    */
   public DalbeTorPinpad PinpadGet()
   {
      return this.io_pinpad;
   }

   /**
    * Desconecta o PIN-PAD se estiver conectado
    */
   public final void PinpadConfiguracaoLimpar() throws Exception
   {
      // Disconnects only a present and connected pin-pad; the reference itself is kept, so
      // PinpadGet still returns it.
      if ((PinpadGet() != null) && (PinpadGet().Connected()))
      {
         PinpadGet().Disconnect();
      }
   }

   /**
    * Grava os dados de estatistica no arquivo LOG
    *
    */
   public final void TransactionStatisticRecorder()
   {
      try
      {

         // Without a pin-pad nothing is written and the try block stores no statistics.
         if (this.io_pinpad != null)
         {
            // The log file is deleted first and then rewritten in full from the resolve object,
            // whose statistics map has just received the pin-pad total under key 1.
            VBIFile.FileDelete(NomeArquivoLogCriar());
            LogGet().TransactionResolveGet().io_estatistica.put(1, this.io_pinpad.StatisticalDataTotalGet());
            VBIFile.ObjectToFile(NomeArquivoLogCriar(), LogGet().TransactionResolveGet(), true);
         }
      }
      catch (Exception lo_e)
      {
         // On any failure in the block above, the pin-pad total is still stored in memory under
         // key 1.
         LogGet().TransactionResolveGet().io_estatistica.put(1, this.io_pinpad.StatisticalDataTotalGet());
      }

      // Date key in yyyyMMdd form, looked up in the resolve object's date map.
      final String ls_date = new VBIDatetime().toString("yyyyMMdd");

      if (!LogGet().TransactionResolveGet().io_estatistica_data.containsKey(ls_date))
      {
         LogGet().TransactionResolveGet().io_estatistica_data.put(1, ls_date);
      }
   }

   public final void ComprovanteMostrar(final String ls_comprovante, final boolean ab_impressao_permitir)
   {
      // Opens a text window for the receipt with the printer name from the manager's printer
      // configuration; the boolean decides whether the user may print it.
      new VBIWindowPrintTextShow(ls_comprovante, ab_impressao_permitir, false, io_transaction_manager.ConfiguracaoImpressoraGet().is_impressora_nome);
   }

   public static final String ApplicationNameExternalGet()
   {
      // Static value shared by all instances; null until ApplicationNameExternalSet turns it on.
      return DalbeTorClient.APPLICATION_NAME_EXTERNAL;
   }

   public final void ApplicationNameExternalSet(final String ax_cfg_estabelecimento, final String as_application_name_external)
   {

      try
      {
         // Parses the establishment configuration passed in; a parse failure raises VeSException
         // and leaves the external name unchanged.
         final DalbeTorConfiguracaoEstabelecimento lo_xml_estabelecimento = new DalbeTorConfiguracaoEstabelecimento(ax_cfg_estabelecimento);

         if ((lo_xml_estabelecimento != null) && (lo_xml_estabelecimento.ib_pinpad_aplicacao_exibir != null) && (lo_xml_estabelecimento.ib_pinpad_aplicacao_exibir))
         {
            // A caller-given name wins over the configured one; with a null argument and the flag
            // on, the configured display name is used.
            DalbeTorClient.APPLICATION_NAME_EXTERNAL = as_application_name_external != null ? as_application_name_external : lo_xml_estabelecimento.is_pinpad_aplicacao_exibir;
         }
         else
         {
            // A missing or false flag clears the name for every instance, since the field is
            // static.
            DalbeTorClient.APPLICATION_NAME_EXTERNAL = null;
         }
      }
      catch (VeSException lo_e)
      {
         // Only printed; the method returns normally with the previous value in place.
         lo_e.printStackTrace();
      }
   }

   public final void ConnectionMainSet(final VeSComm ao_comm)
   {
      this.io_comm = ao_comm;
   }

   final public VeSComm ConnectionMainGet()
   {
      return this.io_comm;
   }

   /**
    * Excecao da janela do cliente; com VISIBLE = false o erro e enviado
    * para a automacao ou registrado no log
    */
   public class V$PagueClientWindowException extends VSPagueClientWindowException
   {

      /**
       * All constructors chain down to the five-argument one, with title null and update flag
       * false unless given.
       */
      public V$PagueClientWindowException(Throwable ao_throwable)
      {
         this(null, ao_throwable);
      }

      public V$PagueClientWindowException(String as_message, Throwable ao_throwable)
      {
         this(null, as_message, DalbeTorClient.VISIBLE, ao_throwable);
      }

      public V$PagueClientWindowException(String as_tipo_transacao, Boolean ab_visivel, Throwable ao_throwable)
      {
         this(null, as_tipo_transacao, ab_visivel, ao_throwable);
      }

      public V$PagueClientWindowException(String as_title, String as_message, Boolean ab_visivel, Throwable ao_throwable)
      {
         this(as_title, as_message, ab_visivel, false, ao_throwable);
      }

      public V$PagueClientWindowException(String as_title, String as_message, Boolean ab_visivel, boolean ab_atualizacao, Throwable ao_throwable)
      {
         // Visibility passed to the superclass is VISIBLE and not hidden-TEF; the timer comes from
         // the terminal config when a datastore exists, else null.
         super(as_title,
               as_message,
               DalbeTorClient.VISIBLE && !io_transaction_manager.isTefOculto(),
               ao_throwable,
               DalbeTorClient.this.io_transaction_manager.DatastoreGet() != null ? DalbeTorClient.this.io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_terminal.timerException : null);

         // Read once and used both for the hidden-TEF problem and for the pending-administration
         // check below.
         final DalbeTorTransacao transacao = DalbeTorClient.this.io_transaction_manager.TransactionGet();
         
         /**
          * Com TEF oculto o throwable deve ser setado na transacao se ainda nao tiver sido setado
          */
         if (io_transaction_manager.isTefOculto() && transacao != null && transacao.io_problem == null) {
            // In hidden-TEF mode the first error stays on the transaction; later exceptions do not
            // replace it.
            transacao.io_problem = ao_throwable;
         }

         // Hidden window: the error is routed away from the screen; when VISIBLE is true nothing
         // more happens here.
         if (!DalbeTorClient.VISIBLE)
         {

            // Needs the whole chain up to the automation link; if any part is null the error is
            // neither sent nor logged by this block.
            if ((DalbeTorClient.this.io_transaction_manager != null) && (DalbeTorClient.this.io_transaction_manager.io_client_to_server != null) && (DalbeTorClient.this.io_transaction_manager.io_client_to_server.io_client_automation_interaction != null))
            {

               // A blank message is treated as missing and a warning stack trace is printed.
               if ((as_message != null) && (as_message.trim().length() == 0))
               {
                  as_message = null;
                  new Throwable("WARNING: mensagem vazia recebida").printStackTrace();
               }

               // Fallback order: the given message, then the throwable's message through
               // VeSException.MessageGet, then "Erro genérico".
               as_message = as_message != null ? as_message : (ao_throwable != null && ao_throwable.getMessage() != null ? VeSException.MessageGet(ao_throwable) : "Erro genérico");

               // Split so the batch window can receive just the first line.
               final String[] ls_coleta_mensagem = as_message.split("\n");

               // When DalbeTorWindowLoteColetar has a batch transaction type set, the error goes
               // to that window instead of the automation link.
               if (DalbeTorWindowLoteColetar.is_tipo_transacao_lote == null)
               {

                  // Errors raised during an update do not mark the automation link as failed.
                  if (!ab_atualizacao)
                  {
                     DalbeTorClient.this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.setException(true);
                  }

                  // Mode 3 always, or mode 2 only when the current transaction is a
                  // pending-administration one, sends the error to automation; otherwise it is
                  // only logged.
                  if ((3 == DalbeTorClient.this.in_mode) || ((2 == DalbeTorClient.this.in_mode) && (!DalbeTorClient.VISIBLE && (transacao != null) && (DalbeTorClientUtil.TRANSACAO_TIPO_ADMINISTRACAO_PENDENTE.equals(transacao.is_tipo)))))
                  {
                     final DalbeTorClientToAutomation lo_automation_send = new DalbeTorClientToAutomation();
                     // Return code 9 with the single full message; the keyword is filled only for
                     // a card-number field exception, else null.
                     lo_automation_send.automacao_coleta_retorno = new VeSInteger(9L);
                     lo_automation_send.automacao_coleta_mensagem = new String[]{as_message};
                     lo_automation_send.automacao_coleta_palavra_chave = ao_throwable instanceof DalbeTorCampoCartaoNumero.VSPagueCampoCartaoNumeroException ? ((DalbeTorCampoCartaoNumero.VSPagueCampoCartaoNumeroException) ao_throwable).KeywordGet() : null;
                     // Sent with the value 10, the flag true and the manager's current
                     // transaction.
                     DalbeTorClient.this.io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation_send, Integer.valueOf(10), true, DalbeTorClient.this.io_transaction_manager.TransactionGet());
                  }
                  else
                  {
                     // The log text adds a pointer to a file named after the title, or "Error.txt"
                     // when there is no title.
                     DalbeTorClient.LOGGER.error(new StringBuilder(as_message).append("\r\n").append("\r\n").append("Para maiores detalhes, visualizar o arquivo ").append(as_title == null ? "Error" : as_title).append(".txt").toString());
                  }
               }
               else
               {
                  // Passes the first line of the message, e.g. "Falha\nDetalhe" gives "Falha".
                  DalbeTorWindowLoteColetar.ExcecaoSet(ls_coleta_mensagem[0] != null ? ls_coleta_mensagem[0].toString() : as_message);
               }
            }
         }
      }
   }
}
