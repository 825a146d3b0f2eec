/*
 * Accepts incoming sockets and, on a separate thread per socket, tunes socket options, completes
 * any TLS handshake and checks whether the peer has already closed. It then wraps the socket in a
 * communication object and builds a client application instance. That instance talks to a server
 * whose host, port and TLS settings come from the process command line. A successfully built
 * instance is stored in INSTANCES under this object's random id. When callback runs, cleanInstance
 * removes the entry, finalizes its transaction manager and nulls its object graph by reflection.
 * ConnectionBreakedValidate fills io_input, which the setup thread then hands to the socket
 * wrapper, so it must run before the wrapper is built.
 */
package dalbetor.client;

import java.io.IOException;
import java.io.PushbackInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;

import lib.VBI;
import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.comm.VeSCommSocket;
import lib.comm.structure.VeSCommSocketConfiguration;
import lib.type.VeSDecimal;
import lib.type.VeSException;
import lib.type.VeSInteger;
import lib.xml.VBIXmlException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.graphic.VSPagueClient;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.VSPagueClientToServerMain;

/**
 * Holds one instanceId. That id names every thread started here and keys the INSTANCES entry that
 * callback later cleans up.
 */
public class VSPagueClientMainInstance implements InstanceCallback {
    private static final Logger LOGGER = LoggerFactory.getLogger(VSPagueClientMainInstance.class);

    private static Integer requestCount = 0;

    /**
     * The id is "vspg-id-" plus the last 8 characters of a 36-character random UUID, taken from
     * index 28 on. Example: "vspg-id-1a2b3c4d".
     */
    private final String instanceId = new StringBuilder("vspg-id-")
            .append(UUID.randomUUID()
                    .toString()
                    .substring(28))
            .toString();

    /**
     * Shared by all objects of this class. Setup threads put entries here while cleanup callbacks
     * remove them concurrently, hence the concurrent map.
     */
    public static final Map<String, DalbeTorClient> INSTANCES = new ConcurrentHashMap<>();

    /**
     * Configuracoes padroes para instancias automaticas.
     */
    private static VeSCommSocketConfiguration CONFIGURATION_SOCKET;
    
    static {
        // If the template cannot be built, the RuntimeException makes class initialization fail.
        // Each connection gets a clone of this template, so per-connection changes never reach it.
        try {
            CONFIGURATION_SOCKET = new VeSCommSocketConfiguration();
            // Tempo maximo sem comunicacao
            CONFIGURATION_SOCKET.in_break_idle_time = 180;
        } catch (VBIXmlException ex) {
            throw new RuntimeException("Problema ao criar a configuracao padrao para instancias automaticas: " + VeSException.MessageGet(ex));
        }
    }
        

    /**
     * Returns as soon as the thread starts, so the caller is never blocked by the handshake or the
     * server setup.
     */
    public final void InstanceAdd(final Socket ao_socket) throws InterruptedException {
        Thread lo_thread_instance = ThreadInstance(ao_socket);
        lo_thread_instance.start();
    }

    private final Thread ThreadInstance(final Socket ao_socket) throws InterruptedException {
        Thread lo_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Configuracoes do socket
                    ao_socket.setKeepAlive(true);
                    ao_socket.setTrafficClass(0x08);
                    ao_socket.setTcpNoDelay(true);
                    ao_socket.setReuseAddress(true);
                    ao_socket.setSoLinger(true, 0);
                    // The 3000 ms read timeout makes a stalled handshake end in
                    // SocketTimeoutException, which the catch at the end of run handles by closing
                    // the socket.
                    ao_socket.setSoTimeout(3000);
                    // Acoes para SSL
                    if (ao_socket instanceof SSLSocket) {
                        SSLSocket lo_socket_ssl = (SSLSocket) ao_socket;
                        // Only TLSv1.1 and TLSv1.2 are enabled. startHandshake runs the handshake
                        // now, so a failure surfaces here as SSLHandshakeException instead of on
                        // the first read.
                        lo_socket_ssl.setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
                        lo_socket_ssl.startHandshake();
                    }
                    // Conexao quebrada?
                    if (!ConnectionBreakedValidate(ao_socket)) {
                        VeSDecimal[] ln_memory = VeSUtil.MemoryJavaVerify();
                        VBI.Trace("Memory/Request="+(ln_memory[1].intValue()*1024)+"|"+(ln_memory[2].intValue()*1024)+"|"+ln_memory[3]+"%|"+requestCount);
                        // io_input is passed instead of the raw socket stream so that the byte
                        // pushed back by ConnectionBreakedValidate is the first one read.
                        VSCommSocket lo_comm = new VSCommSocket(ao_socket, io_input, CONFIGURATION_SOCKET.clone());
                        lo_comm.Connect(null, 50);
                        // ---
                        VSPagueClientCommandLine lo_command_line = new VSPagueClientCommandLine(VSPagueClientMain.ARGUMENTS);
                        // Builds a reduced argument array with the host flag and value, the port
                        // flag and value, and the EstabelecimentoLojaTerminal item. The instance
                        // therefore sees only these arguments, not the full process arguments.
                        final String[] ls_arguments = { 
                                  lo_command_line.ServerHostArgumentGet()
                                , lo_command_line.ValueGet(lo_command_line.ServerHostArgumentGet())
                                , lo_command_line.ServerDefaultPortArgumentGet()
                                , lo_command_line.ValueGet(lo_command_line.ServerDefaultPortArgumentGet())
                                , lo_command_line.EstabelecimentoLojaTerminal()
                                };
                        VSPagueClientCommandLine lo_command_instance = new VSPagueClientCommandLine(ls_arguments);
                        // ---
                        VSPagueClient lo_client = new VSPagueClient(
                                  instanceId
                                , "V$PagueClient"
                                , lo_command_instance.ArgumentsGet()
                                , lo_command_instance
                                , VSPagueClientToServerMain.class
                                );
                        // Outbound server configuration. SSL is always on, and self-signed
                        // certificates are accepted unless the Tls argument is present. Reconnect
                        // delay is zero with a 10000 wait time, and the idle limit is copied from
                        // the template.
                        VeSCommSocketConfiguration lo_cfg_instance = new VeSCommSocketConfiguration();
                        lo_cfg_instance.is_host = lo_command_line.ValueGet(lo_command_line.ServerHostArgumentGet());
                        lo_cfg_instance.in_port = new VeSInteger(lo_command_line.ValueGet(lo_command_line.ServerDefaultPortArgumentGet()));
                        lo_cfg_instance.in_mode =  new VeSInteger(0L);
                        lo_cfg_instance.in_break_idle_time = CONFIGURATION_SOCKET.in_break_idle_time;
                        lo_cfg_instance.ib_secure_socket_layer = true;
                        lo_cfg_instance.ib_certificate_self_signed = !lo_command_line.ArgumentExists(lo_command_line.Tls());
                        lo_cfg_instance.ib_trace = lo_command_line.ArgumentExists(lo_command_instance.ServerTraceArgumentGet());
                        lo_cfg_instance.in_reconnect_automatic_delay = 0L;
                        lo_cfg_instance.in_reconnect_wait_time = 10000L;
                        // ---
                        DalbeTorClient lo_instance = null;
                        // If AplicacaoInstanciar throws, lo_instance stays null, so nothing is
                        // registered and the outer catch closes the socket. Passing this as the
                        // callback lets the built instance trigger cleanInstance later.
                        try {
                            lo_instance = lo_client.AplicacaoInstanciar(lo_comm, lo_cfg_instance, VSPagueClientMainInstance.this);
                        } finally { 
                            if (lo_instance != null) INSTANCES.put(instanceId, lo_instance);
                        }
                    } else {
                    	disconnect(ao_socket);
                    }
                } catch (final SSLHandshakeException | SocketTimeoutException e) {
                	disconnect(ao_socket);
                } catch (final Throwable e) {
                	disconnect(ao_socket);
                    LOGGER.debug("Erro ao instanciar: {}", e.getMessage());
                }
            }
        });
        // Example name: "VSPagueClientMainInstance.51234-vspg-id-1a2b3c4d", built from the class
        // name, the remote port and the instance id.
        lo_thread.setName(this.getClass().getSimpleName() + "." + ao_socket.getPort() + "-" + instanceId);
        return lo_thread;
    }

    /**
     * Close errors are swallowed so the catch blocks in run cannot throw a second time.
     */
    private void disconnect(final Socket socket) {
        try {
            socket.close();
        } catch (Throwable e) {
        }
    }

    private PushbackInputStream io_input;

    /**
     * Peeks at the connection. With a 1 ms timeout it reads one byte and pushes it back. A return
     * of -1 means the peer closed, so the result is true. A timeout means no data yet on an open
     * connection, so the result is false. The original timeout is restored in finally on every
     * path.
     */
    private final boolean ConnectionBreakedValidate(Socket ao_socket) throws IOException {
        PushbackInputStream lo_input = io_input = new PushbackInputStream(ao_socket.getInputStream());
        boolean lb_connection_breaked = false;
        int ln_byte = 0, ln_timeout = 0;
        try {
            ln_timeout = ao_socket.getSoTimeout();
            ao_socket.setSoTimeout(1);
            lo_input.unread(ln_byte = lo_input.read());
            lb_connection_breaked = ln_byte == -1 ? true : lb_connection_breaked;
        } catch (SocketTimeoutException ex) {
            lb_connection_breaked = false;
        } finally {
            ao_socket.setSoTimeout(ln_timeout);
        }
        return lb_connection_breaked;
    }

    /**
     * Socket wrapper whose Disconnect also calls the inherited DisconnectAll in finally, so it
     * runs even when the base Disconnect throws.
     */
    private final class VSCommSocket extends VeSCommSocket {
        public VSCommSocket(Socket ao_socket, PushbackInputStream ao_input, VeSCommSocketConfiguration ao_configuration) {
            super(new VeSCommSocketConfiguration[]{ao_configuration}, ao_socket, ao_input);
        }

        @Override
        protected void Disconnect(VeSComm.VeSCommConnection ao_connection) {
            try {
                // Descarregar conexao
                super.Disconnect(ao_connection);
            } finally {
                DisconnectAll();
            }
        }
    }

    
    // --- Implementacoes de desalocacao de memoria
    
    /**
     * Esta rotina remove a instancia da lista e desaloca todas as estruturas
     * relacionadas com ela.
     */
    private void cleanInstance() {
        // remove returns null when the id was never registered or was already cleaned. That case
        // only writes a trace.
        DalbeTorClient lo_client = INSTANCES.remove(instanceId);
        LOGGER.info("INSTANCES {}", INSTANCES.size());
        LOGGER.info("lo_client {} {}", lo_client, instanceId);
        try {
            if (lo_client != null) {
                // The null-out runs in finally, so fields are cleared even if Finalize throws. Any
                // Throwable is logged, and the memory trace is written on every path.
                try {
                    // Finalizar transacao de entrada para o dispositivo
                    lo_client.io_transaction_manager.Finalize();
                } finally {
                    // Liberar todos os objetos da memoria via reflection
                    AllObjectsReflectionNull(lo_client);
                }
            } else {
                VBI.Trace("Instancia nao encontrada na lista: " + instanceId);
            }
        } catch (Throwable ex) {
            LOGGER.error(ex.getMessage(), ex);
        } finally {
            VeSDecimal[] ln_memory = VeSUtil.MemoryJavaVerify();
            VBI.Trace("Memory="+(ln_memory[1].intValue()*1024)+"|"+(ln_memory[2].intValue()*1024)+"|"+ln_memory[3]+"%");
        }
    }

    /**
     * Esta rotina trata todos os objetos para desalocar todas as estruturas
     * apenas com o que existe instanciado para o objeto apontado.
     *
     * @param ao_object objeto cujos campos serao anulados
     */
    private final void AllObjectsReflectionNull(Object ao_object) {
        // Visits the public fields of the object's class, including inherited ones, plus every
        // field declared directly in its immediate superclass.
        List<Field> lo_lst_fields = new ArrayList<>();
        // Campos publicos, incluindo herdados
        lo_lst_fields.addAll(Arrays.asList(ao_object.getClass().getFields()));
        // Superclasse
        lo_lst_fields.addAll(Arrays.asList(ao_object.getClass().getSuperclass().getDeclaredFields()));
        for (Field lo_field : lo_lst_fields) {
            lo_field.setAccessible(true);
            // Static and final fields are left untouched; only instance fields that can be
            // reassigned are cleared.
            if (Modifier.isStatic(lo_field.getModifiers()) || Modifier.isFinal(lo_field.getModifiers())) continue;
            Class lo_class = lo_field.getType();
            try {
                Object lo_value = null;
                // Field.get boxes primitives, so their values are never null. The isPrimitive
                // check keeps set(null) away from them. Each reference field is nulled before
                // recursing into its old value, which stops cycles. Example: A.b points to B and
                // B.a points back to A. A.b is cleared, then B.a is cleared while visiting B.
                // Revisiting A finds A.b already null, so recursion ends.
                if ((lo_value = lo_field.get(ao_object))!=null && !lo_class.isPrimitive()) {
                    lo_field.set(ao_object, null);
                    AllObjectsReflectionNull(lo_value);
                    lo_value = lo_field.get(ao_object);
                }
            } catch (IllegalArgumentException ex) {
                // A failure on one field is traced and the loop moves on to the next field.
                VBI.Trace("1. Problema no campo " + lo_field.getName() + ": " + VeSException.MessageGet(ex));
            } catch (IllegalAccessException ex) {
                VBI.Trace("2. Problema no campo " + lo_field.getName() + ": " + VeSException.MessageGet(ex));
            } catch (Throwable ex) {
                VBI.Trace("3. Problema no campo " + lo_field.getName() + ": " + VeSException.MessageGet(ex));
            }
        }
    }

	/**
	 * Reached through InstanceCallback, the role this object gets when passed to
	 * AplicacaoInstanciar. It releases the registered instance.
	 */
	@Override
	public void callback() {
		// Limpar base da memoria
        cleanInstance();
	}

}
