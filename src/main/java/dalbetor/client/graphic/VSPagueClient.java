/*
 * Parses the command line into automation ports and a server socket configuration, then creates
 * the client class for the running operating system. The constructor reads the automation port
 * from a named argument or from the older positional form. A comma list or a dash range fills the
 * static port map with placeholders, while a single plain port leaves that map alone.
 * AplicacaoInstanciar then creates one client per map key, replacing each placeholder, or a single
 * client when the map is null. Each client either starts its own transaction manager or, given an
 * external connection, is handed to an automation driver.
 */
package dalbetor.client.graphic;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import lib.VBI;
import lib.VBIApplication;
import lib.VBIMain;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.structure.VeSCommSocketConfiguration;
import lib.type.VeSInteger;
import lib.xml.VBIXmlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.automation.VSPagueClientAutomationInteractionDriver;
import dalbetor.client.InstanceCallback;
import dalbetor.client.VSPagueClientCommandLine;
import dalbetor.client.VSPagueClientMain;
import dalbetor.client.configuration.ConfigurationManager;
import dalbetor.client.interaction.VSPagueClientToServerGenerateSimulatorFile;
import dalbetor.client.interaction.DalbeTorClientToServer;
import dalbetor.client.lib.comm.VSPagueClientCommAplicacaoComercial;
import dalbetor.common.DalbeTorVersao;

public class VSPagueClient {

  private static final Logger LOGGER = LoggerFactory.getLogger(VSPagueClient.class);

  /**
   * Passed unchanged to every client built by the OS factory methods, so all instances created by
   * one object share it.
   */
  private final String clientId;

  /*
   * Application name
   */
  private final String APPLICATION_NAME;

  /*
   * Client instances by automation port
   */
  public static SortedMap<String, Object> io_hmp_instance;

  /**
   * One version object, built once from the application name, is handed to every client instance.
   */
  private final VBIApplication io_application;
  private final VSPagueClientCommandLine io_command_line;
  private final Class<? extends DalbeTorClientToServer> io_client_to_server;
  /**
   * Stays false unless the six-argument constructor is used. It is assigned after the delegated
   * constructor returns, which is early enough because ArgumentsProcess only runs later from
   * AplicacaoInstanciar. When true, host and port are left unset.
   */
  private boolean remoteConfiguration;


  public VSPagueClient(final String clientId, final String as_application_name, final String[] as_arguments, final VSPagueClientCommandLine ao_command_line, final Class<? extends DalbeTorClientToServer> ao_client_to_server)
      throws Throwable {
    super();

    if (clientId == null) {
      // UUID.toString() is 36 characters, so substring(28) keeps its last 8 characters, giving
      // vspg-id- followed by those 8.
      this.clientId = new StringBuilder("vspg-id-").append(UUID.randomUUID().toString().substring(28)).toString();
    } else {
      this.clientId = clientId;
    }

    APPLICATION_NAME = as_application_name;
    /*
     * New application
     */
    io_application = new DalbeTorVersao(APPLICATION_NAME);
    io_command_line = ao_command_line;
    io_client_to_server = ao_client_to_server;
    /*
     * Verify the port for the socket between V$PagueClient (driver) and this
     */
    String ls_porta_automacao = null;
    ls_porta_automacao = ao_command_line.ValueGet(ao_command_line.MerchantApplicationPortArgumentGet());
    // The older positional form is consulted only when the named argument gave null, because the
    // assignment inside the condition runs only after the first test fails. With neither source,
    // no port map is built here.
    if (ls_porta_automacao != null || (ls_porta_automacao = ArgumentoPortaAutomacaoRecebidoModeloAntigoGet(as_arguments)) != null)
      PortaAutomacaoConsistir(ls_porta_automacao);
  }


  public VSPagueClient(final String clientId, final String as_application_name, final String[] as_arguments, final VSPagueClientCommandLine ao_command_line, final Class<? extends DalbeTorClientToServer> ao_client_to_server, boolean remoteConfiguration)
      throws Throwable {
    this(clientId, as_application_name, as_arguments, ao_command_line, ao_client_to_server);
    this.remoteConfiguration = remoteConfiguration;
  }


  /**
   * Scans for any argument starting with a dash; if one exists, or there are no arguments, the
   * result is null. Otherwise the port is the second argument when the first contains a colon or
   * semicolon and at least two exist, else the third if present. Example: host 4000 5000 gives
   * 5000, host:4000 5000 gives 5000, and host:4000 alone gives null.
   */
  @Deprecated
  private final String ArgumentoPortaAutomacaoRecebidoModeloAntigoGet(final String[] as_arguments) {
    boolean lb_hidden_format = false;
    for (int ln_1 = 0; ln_1 < as_arguments.length && !(lb_hidden_format = as_arguments[ln_1].startsWith("-")); ln_1++)
      ;
    return !lb_hidden_format && as_arguments.length > 0 ? !as_arguments[0].contains(":") && !as_arguments[0].contains(";") || as_arguments.length < 2 ? as_arguments.length >= 3 ? as_arguments[2] : null : as_arguments[1] : null;
  }


  /**
   * Splits on commas. Only a list of more than one entry, or a single dash range, creates a fresh
   * static map, which replaces any map left by an earlier object. Example: 5000,5002-5003 yields
   * keys 5000, 5002 and 5003, each mapped to null until instantiation.
   */
  private final void PortaAutomacaoConsistir(final String as_porta_automacao) {
    final String[] ls_portas = as_porta_automacao.split(",");
    if (ls_portas.length > 1 || ls_portas.length == 1 && ls_portas[0].contains("-")) {
      io_hmp_instance = new TreeMap<String, Object>();
      for (final String ls_porta : ls_portas)
        if (ls_porta.contains("-")) {
          final String[] ls_range = ls_porta.split("-");
          PortasIntervaloValidar(ls_range[0], ls_range[1]);
        } else
          PortasValidar(new String[] { ls_porta });
    }
  }


  /**
   * Standalone use: no external connection, configuration built from the command line, and no
   * callback.
   */
  public final DalbeTorClient AplicacaoInstanciar() throws Throwable {
    return AplicacaoInstanciar(null, null, null);
  }


  /*
   * Instantiates the client: one per automation port when several ports were given, otherwise a single one.
   */
  public final DalbeTorClient AplicacaoInstanciar(final VeSComm ao_comm, final VeSCommSocketConfiguration ao_configuration, final InstanceCallback callback) throws Throwable {
    // Stays null when several ports are configured, because those clients live only in the static
    // map; callers such as main then receive null.
    DalbeTorClient lo_client = null;

    /*
     * Addresses clients. Each client will have a right of access to the VspgClient (driver)
     */
    if (io_hmp_instance != null) {
      // Keys are strings in a TreeMap, so the order is lexicographic and 9000 comes after 10000.
      // Replacing the value of an existing key does not change the key set, so indexing
      // keySet().toArray() stays stable during the loop.
      for (int ln_indice = 0; ln_indice < io_hmp_instance.size(); ln_indice++) {
        final VeSInteger ln_automacao_porta = new VeSInteger(io_hmp_instance.keySet().toArray()[ln_indice].toString());
        // When no configuration is passed, ArgumentsProcess runs again for each port, so every
        // instance gets its own socket configuration object.
        io_hmp_instance.put(ln_automacao_porta.toString(), InstanceBySystemOperation(io_application, new VSPagueClientArguments(io_command_line, ln_automacao_porta, ao_configuration != null ? ao_configuration : ArgumentsProcess()), io_client_to_server, ao_comm, callback));
      }
      return lo_client;
    }
    // The automation port is given only if the named argument is present; otherwise the client
    // gets null.
    lo_client = InstanceBySystemOperation(io_application, //
        new VSPagueClientArguments(io_command_line, (io_command_line.ArgumentPresent(io_command_line.MerchantApplicationPortArgumentGet())) ? new VeSInteger(io_command_line.ValueGet(io_command_line.MerchantApplicationPortArgumentGet())) : null, ao_configuration != null ? ao_configuration : ArgumentsProcess()), io_client_to_server, ao_comm, callback);
    return lo_client;
  }


  /**
   * A two-element array is treated as a range: each element is checked for being numeric and
   * within 1024 to 65535. Every port from the first to the second, inclusive, is then added
   * without a duplicate test. A one-element array rejects a port already in the map, so 5000,5000
   * fails while overlapping ranges pass.
   */
  private final void PortasValidar(final String[] as_portas) {
    for (final String ls_porta : as_portas) {
      if (!VeSUtil.Decimal(ls_porta))
        throw new RuntimeException("Port (" + ls_porta + ") is not a number");
      if (Integer.parseInt(ls_porta) < 1024 || Integer.parseInt(ls_porta) > 65535)
        throw new RuntimeException("Reserved port: " + ls_porta);
      if (as_portas.length > 1)
        for (int ln_1 = Integer.parseInt(as_portas[0]); ln_1 <= Integer.parseInt(as_portas[1]); ln_1++)
          io_hmp_instance.put(String.valueOf(ln_1), null);
      else if (io_hmp_instance.containsKey(ls_porta))
        throw new RuntimeException("Duplicate port: " + ls_porta);
      else
        io_hmp_instance.put(ls_porta, null);
    }
  }


  /**
   * Both ends are validated and the range is filled before the order check. For a start above the
   * end, the fill loop adds nothing and the exception follows.
   */
  private final void PortasIntervaloValidar(final String as_porta_inicio, final String as_porta_fim) {
    PortasValidar(new String[] { as_porta_inicio, as_porta_fim });
    if (Integer.parseInt(as_porta_inicio) > Integer.parseInt(as_porta_fim))
      throw new RuntimeException("Initial port (" + as_porta_inicio + ") cannot be greater than the final port (" + as_porta_fim + ")");
  }


  /*
   * Creates the client for each operating system; subclasses may override.
   */
  protected DalbeTorClient SoWindows(final VBIApplication ao_version, final VSPagueClientArguments ao_arguments, final Class<? extends DalbeTorClientToServer> ac_client_to_server) throws Throwable {
    // Each factory passes this object's clientId, so subclasses that override them choose the
    // concrete client class per platform.
    return new VSPagueClientWindows(this.clientId, ao_version, ao_arguments, ac_client_to_server);
  }


  protected DalbeTorClient SoLinux(final VBIApplication ao_version, final VSPagueClientArguments ao_arguments, final Class<? extends DalbeTorClientToServer> ac_client_to_server) throws Throwable {
    return new VSPagueClientLinux(this.clientId, ao_version, ao_arguments, ac_client_to_server);
  }


  protected DalbeTorClient SoMac(final VBIApplication ao_version, final VSPagueClientArguments ao_arguments, final Class<? extends DalbeTorClientToServer> ac_client_to_server) throws Throwable {
    return new VSPagueClientMac(this.clientId, ao_version, ao_arguments, ac_client_to_server);
  }


  /**
   * Picks a factory by the prefix of the operating system name. Windows, Linux and Mac OS are
   * recognised, and any other name raises a Throwable naming the application.
   */
  private final DalbeTorClient InstanceBySystemOperation(final VBIApplication ao_version, final VSPagueClientArguments ao_arguments, final Class<? extends DalbeTorClientToServer> ac_client_to_server, final VeSComm ao_comm, final InstanceCallback callback) throws Throwable {
    DalbeTorClient lo_client = null;
    if (VBIMain.OS_NAME.startsWith("Windows"))
      lo_client = SoWindows(ao_version, ao_arguments, ac_client_to_server);
    else if (VBIMain.OS_NAME.startsWith("Linux"))
      lo_client = SoLinux(ao_version, ao_arguments, ac_client_to_server);
    else if (VBIMain.OS_NAME.startsWith("Mac OS"))
      lo_client = SoMac(ao_version, ao_arguments, ac_client_to_server);
    else
      throw new Throwable("Sistema operacional \"" + VBIMain.OS_NAME + " não reconhecido pelo " + APPLICATION_NAME);
    // A null connection means standalone use, so the client's own transaction manager is started.
    if (ao_comm == null) {
      lo_client.io_transaction_manager.Start();
    } else {
      // With an external connection the transaction manager is not started; the automation driver takes over
      lo_client.ApplicationUnlock();
      lo_client.in_mode = 3;
      // VISIBLE is set through the class, so hiding applies to every client in the process, not
      // only this one.
      DalbeTorClient.VISIBLE = false;
      lo_client.ConnectionMainSet(ao_comm);
      // The driver receives the same connection, wrapped with this client's id, plus the caller's
      // callback.
      lo_client.io_transaction_manager.io_client_to_server.io_client_automation_interaction = new VSPagueClientAutomationInteractionDriver(lo_client.io_transaction_manager, new VSPagueClientCommAplicacaoComercial(lo_client.getClientId(), ao_comm), callback);
    }
    return lo_client;
  }


  /*
   * Builds the socket configuration for the server connection from the command line.
   */
  private final VeSCommSocketConfiguration ArgumentsProcess() throws VBIXmlException {
    final VeSCommSocketConfiguration lo_cfg_socket = new VeSCommSocketConfiguration();
    // Fixed defaults are mode 0, SSL on and a reconnect delay of 0. The idle break of 200 is
    // applied only when the keep-connected option is absent.
    lo_cfg_socket.in_mode = new VeSInteger(0l);
    lo_cfg_socket.ib_secure_socket_layer = true;
    lo_cfg_socket.in_reconnect_automatic_delay = 0l;
    /*
     * Idle break time, unless the client is to be kept connected.
     */
    if (io_command_line == null || !io_command_line.manterClientConectado())
      lo_cfg_socket.in_break_idle_time = 200;
    /*
     * Socket trace
     */
    lo_cfg_socket.ib_trace = io_command_line.ArgumentExists(io_command_line.ServerTraceArgumentGet());
    // Host and port come from positional arguments in legacy mode and from named arguments
    // otherwise. With no arguments at all, both stay null.
    String ls_host = null;
    String ls_port = null;
    if (io_command_line.ArgumentsGet().length > 0)
      if (io_command_line.LegadoManter()) {
        // The first argument is the host. A second one is used as the port only when the first has
        // no colon, so host:4000 keeps the whole text as the host and the port falls back to the
        // default.
        ls_host = io_command_line.ArgumentsGet()[0];
        if (io_command_line.ArgumentsGet().length >= 2)
          ls_port = io_command_line.ArgumentsGet()[0].contains(":") ? null : io_command_line.ArgumentsGet()[1];
      } else {
        ls_host = io_command_line.ValueGet(io_command_line.ServerHostArgumentGet());
        ls_port = io_command_line.ValueGet(io_command_line.ServerDefaultPortArgumentGet());
      }
    // With remote configuration, host and port are left unset here; otherwise a missing value
    // falls back to the command line defaults.
    if (!this.remoteConfiguration) {
      lo_cfg_socket.is_host = ls_host == null ? io_command_line.DefaultHostGet() : ls_host;
      lo_cfg_socket.in_port = ls_port == null ? io_command_line.DefaultPortGet() : new VeSInteger(ls_port);
    }
    return lo_cfg_socket;
  }


  /*
   * Entry point for application.
   * 
   * @param arguments command line arguments.
   */
  public static void main(final String[] arguments) {
    String ls_application_name = "V$PagueClient";
    try {
      /*
       * The simulator file generation driver is selected by a hidden argument when the host address matches.
       */
      Class<? extends DalbeTorClientToServer> lo_client_to_server = DalbeTorClientToServer.class;
      int ln_1;
      // Compares each argument's hash with a fixed value, and ln_1 ends below the length only when
      // a match was found. The second test checks a hash of the first four characters of the host
      // address.
      for (ln_1 = 0; ln_1 < arguments.length && arguments[ln_1].hashCode() != 1443245; ln_1++)
        ;
      if (ln_1 < arguments.length && VBIMain.HostSoftwareAddressGet("127.0.0.1").substring(0, 4).hashCode() == 1654485)
        lo_client_to_server = VSPagueClientToServerGenerateSimulatorFile.class;
      /*
       * Get the command line options.
       */
      final VSPagueClientCommandLine lo_command_line = new VSPagueClientCommandLine(arguments);
      /*
       * Establishment/store/terminal "x": automatic instance driver listening on the merchant application port
       */
      if (lo_command_line.ArgumentExists(lo_command_line.EstabelecimentoLojaTerminal()) && lo_command_line.ValueGet(lo_command_line.EstabelecimentoLojaTerminal()).equals("x")) {
        LOGGER.info("Driver com Instância Automática de V$PagueClient");
        // The automatic instance driver listens on the named merchant port, or on 60906 when that
        // is absent, and this class is not instantiated on that path.
        final VSPagueClientMain lo_cli_main = new VSPagueClientMain(lo_command_line, lo_command_line.ArgumentExists(lo_command_line.MerchantApplicationPortArgumentGet()) ? Integer.valueOf(lo_command_line.ValueGet(lo_command_line.MerchantApplicationPortArgumentGet())) : 60906);
        lo_cli_main.Start();
      } else {
        // Remote configuration is on when either the plain or the dev option is present; the dev
        // option supplies its own URL to init.
        boolean remoteConfiguration = true;
        if (lo_command_line.ArgumentExists(lo_command_line.remoteConfig())) {
          ConfigurationManager.init();
          LOGGER.info("configuracao remota habilitada");
        } else if (lo_command_line.ArgumentExists(lo_command_line.remoteConfigDev())) {
          String remoteConfigUrl = lo_command_line.ValueGet(lo_command_line.remoteConfigDev());
          ConfigurationManager.init(remoteConfigUrl);
          LOGGER.info("configuracao remota habilitada em modo dev {}", remoteConfigUrl);
        } else {
          remoteConfiguration = false;
        }
        // An unconfigured manager is checked once before the client is created.
        if (remoteConfiguration && !ConfigurationManager.getInstance().isConfigurated())
          ConfigurationManager.getInstance().CheckConfiguration();

        // A null id makes the constructor generate a random one.
        final VSPagueClient lo_client = new VSPagueClient(null, ls_application_name, arguments, lo_command_line, lo_client_to_server, remoteConfiguration);
        DalbeTorClient dalbeTorClient = lo_client.AplicacaoInstanciar();
        if (remoteConfiguration) {
          if (ConfigurationManager.getInstance() == null)
            throw new RuntimeException("gerenciador da configuracao remota nao inicializado.");
          // Only a single instance can supply identification. With several ports,
          // AplicacaoInstanciar returns null and only the warning is logged.
          if (dalbeTorClient != null && dalbeTorClient.is_estabelecimento != null && dalbeTorClient.is_loja != null && dalbeTorClient.is_terminal != null) {
            // Example: establishment 12 and store 3 give the identifier 12\3.
            String identifier = dalbeTorClient.is_estabelecimento + "\\" + dalbeTorClient.is_loja;
            ConfigurationManager.getInstance().configure(identifier, dalbeTorClient.is_terminal, VBIMain.ApplicationVersionGet().toString());
          } else {
            LOGGER.warn("dispositivo nao possui dados de identificao para verificacao de configuracao");
          }
          // The configuration is checked again after identification, whether or not identification
          // succeeded.
          ConfigurationManager.getInstance().CheckConfiguration();
        }
      }
    } catch (final Throwable twb) {
      // Any failure, including the port checks in the constructor, is logged and reported through
      // the application error handler instead of propagating.
      LOGGER.error(ls_application_name, twb);
      VBIMain.ApplicationExecutionError(ls_application_name, twb);
    }
  }


  public String getClientId() {
    return clientId;
  }


  @Override
  protected void finalize() throws Throwable {
    // Runs only when the garbage collector reclaims this object, writing its id and a finished
    // marker to the trace.
    VBI.Trace(String.format("%s: %s", getClientId(), "finalizado"));
    super.finalize();
  }

}
