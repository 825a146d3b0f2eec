/*
 * Runs the client's TCP listener. main builds the command line from the process arguments and asks
 * for port 60906. The constructor requires the -h and -p flags, stores the raw arguments in the
 * static ARGUMENTS for later per-connection use, and opens either an SSL or a plain server socket
 * with a backlog of 500. Start then creates five listener threads that share that socket, and each
 * accepted connection goes to a new VSPagueClientMainInstance. A listener that leaves its accept
 * loop sends an alert email and ends the process.
 */
package dalbetor.client;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.net.ServerSocketFactory;
import javax.net.ssl.SSLServerSocketFactory;

import lib.VBI;
import lib.VBIMain;
import lib.VeSUtil;
import lib.console.VBIConsole;
import lib.file.VBIFile;
import lib.file.VBIFileJar;
import lib.thread.VBIThread;
import lib.type.VeSDecimal;
import lib.xml.VBIXmlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.common.service.VSPagueHealthCheckManager;
import dalbetor.exception.DalbeTorClientException;

public class VSPagueClientMain {
  private static final Logger LOGGER =
      LoggerFactory.getLogger(VSPagueClientMain.class);
  private static final String CERTIFICATE_PATH = "VSPague.jks";
  private static final String CERTIFICATE_PASS = "<KEYSTORE_PASSWORD>";

  /**
   * Raw process arguments, written by the constructor and read by each VSPagueClientMainInstance
   * connection thread to rebuild its own command line.
   */
  static String[] ARGUMENTS;

  private final VSPagueClientCommandLine io_command_line;
  private final ServerSocket io_server;

  /**
   * Seconds a listener sleeps after finding io_server closed, before it interrupts itself; the
   * value is multiplied by 1000 for Thread.sleep.
   */
  private static int timeListenClose;

  public VSPagueClientMain(
      final VSPagueClientCommandLine ao_command_line, final int an_port_listen)
      throws IOException, VBIXmlException, DalbeTorClientException,
          VBIFileJar.VBIFileJarEntryNotFoundException,
          VBIFile.VBIFileFileNotFoundException,
          VBIFile.VBIFileInputOutputException, VBIConsole.VBIConsoleException {
    // Both -h and -p must be present. Otherwise no socket is opened and DalbeTorClientException is
    // thrown, naming the expected flags.
    if (ao_command_line.ArgumentExists(ao_command_line.ServerHostArgumentGet())
        && ao_command_line.ArgumentExists(
            ao_command_line.ServerDefaultPortArgumentGet())) {
      io_command_line = ao_command_line;
      VSPagueClientMain.ARGUMENTS = io_command_line.ArgumentsGet();
      int ln_port = an_port_listen;
      int ln_backlog = 500;
      // Without the Tls() flag, the keystore is extracted and the JVM SSL properties are set
      // before SSLServerSocketFactory.getDefault() is called, so the default factory is created
      // with them. With the flag, a plain ServerSocket is opened instead.
      if (!io_command_line.ArgumentExists(io_command_line.Tls())) {
        CertificadoExportarEConfigurar();
        io_server = SSLServerSocketFactory.getDefault().createServerSocket(
            ln_port, ln_backlog);
      } else {
        io_server = ServerSocketFactory.getDefault().createServerSocket(
            ln_port, ln_backlog);
      }
    } else {
      throw new DalbeTorClientException(
          "Argumentos obrigat"
          + (char) 243 + "rios n" + (char) 227
          + "o recebidos: " + ao_command_line.ServerHostArgumentGet()
          + ", " + ao_command_line.ServerDefaultPortArgumentGet()
          + " e " + ao_command_line.MerchantApplicationPortArgumentGet());
    }
  }

  /**
   * Extrai o keystore do jar da aplicação e configura as propriedades SSL da JVM.
   */
  private final void CertificadoExportarEConfigurar()
      throws VBIFileJar.VBIFileJarEntryNotFoundException,
             VBIFile.VBIFileFileNotFoundException,
             VBIFile.VBIFileInputOutputException {
    // If no jar is returned, extraction is skipped and the keystore property still points at
    // VSPague.jks relative to the working directory.
    VBIFileJar lo_jar_vspagueclient = VBIMain.ApplicationJarfileGet();
    if (lo_jar_vspagueclient != null) {
      lo_jar_vspagueclient.FileExtract(
          "VBI/security/lib/zi/" + CERTIFICATE_PATH);
    }
    System.setProperty("javax.net.ssl.keyStore", CERTIFICATE_PATH);
    System.setProperty("javax.net.ssl.keyStorePassword", CERTIFICATE_PASS);
    System.setProperty("https.protocols", "TLSv1.2");
  }

  private final VBIThread ThreadListen(final int an_count) {
    // The name combines class, local port and listener number, e.g.
    // VSPagueClientMain.Listen.60906.3 for the third listener.
    final String name = getClass().getSimpleName() + ".Listen."
        + io_server.getLocalPort() + "." + an_count;

    return new VBIThread(name, true, false, false, true, new Runnable() {

      @Override
      public void run() {
        LOGGER.warn(name + " aguardando conex" + (char) 245 +
                        "es na porta " + io_server.getLocalPort() + ": " +
                        io_server);
        while (!Thread.currentThread().isInterrupted()) {
          // A missing or closed server socket makes the listener sleep timeListenClose seconds and
          // then interrupt itself. The while check then fails and the thread moves on to the
          // shutdown steps.
          if (io_server == null || io_server.isClosed()) {
            try {
              Thread.sleep(timeListenClose * 1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            } finally {
              Thread.currentThread().interrupt();
            }
          }
          Socket lo_socket = null;
          try {
            // Blocks until a client connects. Each connection gets its own
            // VSPagueClientMainInstance, which calls Start on a new VBIThread for it, so this
            // listener goes back to accept right away.
            lo_socket = io_server.accept();
            VSPagueClientMainInstance lo_instance =
                new VSPagueClientMainInstance();
            lo_instance.InstanceAdd(lo_socket);
          } catch (OutOfMemoryError ex) {
            LOGGER.error(
                "FECHANDO A APLICA" + (char) 199 + (char) 195 +
                    "O POR ESTOURO DE MEM" + (char) 211 + "RIA", ex);
            System.exit(0);
          } catch (Throwable e) {
            if (lo_socket != null) {
              VBI.Trace("" + lo_socket);
            }
            e.printStackTrace();
            if (lo_socket != null && !lo_socket.isClosed()) {
              try {
                lo_socket.close();
              } catch (IOException io) {
                io.printStackTrace();
              }
            }
          }
        }
        VBI.Trace("Thread MAIN finalizada: A porta 60906 n" + (char) 227 +
                  "o est" + (char) 225 +
                  " recebendo conex" + (char) 245 + "es.");
        // Failures while sending the alert are only printed, so that System.exit(0) below is still
        // reached.
        try {
          VSPagueHealthCheckManager.EmailEnviar(
              "[V$PagueClient] Porta 60906 Fechada",
              "A thread que recebe conex" + (char) 245 + "es na porta 60906 " +
                  "foi fechada. A aplica" + (char) 231 + (char) 227 +
                  "o est" +
                  (char) 225 + " sendo fechada para ser reiniciada " +
                  "automaticamente.",
              "V$PagueClient Reiniciando <noreply@mailer.example>", null, true);
        } catch (Throwable e) {
          e.printStackTrace();
        }
        System.exit(0);
      }
    });
  }

  public final void Start() {
    // Creates five listener threads, numbered 1 to 5, that all call accept on the same io_server.
    for (int ln = 0; ln < 5; ln++) {
      ThreadListen(ln + 1);
    }
  }

  private final String MemoriaVerificar() {
    // Formats the four values from MemoryJavaVerify. Indexes 0 to 2 are shown as maximum,
    // allocated and used memory in Mb, and index 3 as the free percentage cut to an int.
    VeSDecimal[] ln_memoria_livre = VeSUtil.MemoryJavaVerify();

    return "Mem" + (char) 243 + "ria m" + (char) 225 +
        "xima (XMX): " + ln_memoria_livre[0] + " Mb\r\n" + "Mem" + (char) 243 +
            "ria alocada: " + ln_memoria_livre[1] + " Mb\r\n" + "Mem" +
            (char) 243
             + "ria usada: " + ln_memoria_livre[2] + " Mb\r\n" +
                 "Mem" + (char) 243 + "ria " +
                 "livre: " + ln_memoria_livre[3].intValue() + "%";
  }

  public static void main(final String[] as_arguments) throws Throwable {
    VSPagueClientCommandLine lo_command_line =
        new VSPagueClientCommandLine(as_arguments);
    VSPagueClientMain lo_main =
        new VSPagueClientMain(lo_command_line, 60906);
    lo_main.Start();
  }
}
