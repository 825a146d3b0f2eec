/*
 * Holds the process-wide configuration as a singleton that init creates and getInstance returns;
 * getInstance returns null before init runs. At construction it loads the last configuration saved
 * in an encrypted file under .config and registers itself as a listener. CheckConfiguration starts
 * a daemon thread that requests a newer configuration from the remote service, sending the stored
 * id and timestamp. A 200 reply is saved to disk and pushed to every listener, including the
 * manager itself, which replaces its current value. A 304 leaves everything as it is. configure
 * should run before CheckConfiguration so the request carries identifier, terminal code and
 * version.
 */
package dalbetor.client.configuration;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import lib.VeSUtil;
import lib.file.VBIFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.configuration.remote.RemoteConfiguration;
import dalbetor.client.configuration.remote.RemoteConfigurationClient;
import dalbetor.client.configuration.remote.model.ConfigurationResponse;
import dalbetor.client.configuration.remote.model.GetConfigurationRequest;

public final class ConfigurationManager implements ConfigurationUpdatedListener {

	private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationManager.class);

	private static final String PRODUCT_CODE = "CLIENT-DTX";
	private static ConfigurationManager configurationManager;

	/**
	 * Iteration works on a snapshot, so a listener added during notification neither breaks the
	 * loop nor receives the current update.
	 */
	private final Set<ConfigurationUpdatedListener> listeners = new java.util.concurrent.CopyOnWriteArraySet<>(); // adicionados no main durante a notificacao
	private final RemoteConfigurationClient remoteConfigurationClient;
	private final ConfigurationStorage storage = new ConfigurationStorage();
	private String identifier;
	private String terminalCode;
	private String appVersion;

	/**
	 * Never null. It is Optional.empty when nothing was saved or loading failed.
	 */
	private Optional<Configuration> configuration;

	/**
	 * A null or empty URL falls back to the client's no-argument constructor.
	 */
	private ConfigurationManager(String remoteConfigUrl) {
		if (remoteConfigUrl == null || remoteConfigUrl.isEmpty()) {
			this.remoteConfigurationClient = new RemoteConfigurationClient();
		} else {
			this.remoteConfigurationClient = new RemoteConfigurationClient(remoteConfigUrl);
		}
		this.configuration = storage.get();
		// Because the manager is its own listener, each successful fetch replaces the
		// configuration returned by getConfiguration.
		this.addUpdatedListener(this);
	}
	
	public Optional<Configuration> getConfiguration() {
        return configuration;
    }

	public boolean isConfigurated() {
		return configuration.isPresent();
	}

	/**
	 * Read later by the update thread. A null identifier or terminal code is sent as "", while
	 * appVersion is sent as given.
	 */
	public void configure(String identifier, String terminalCode, String appVersion) {
		this.identifier = identifier;
		this.terminalCode = terminalCode;
		this.appVersion = appVersion;
	}

	/**
	 * Each call starts a new single-shot fetch. As a daemon thread it does not keep the JVM alive.
	 */
	public void CheckConfiguration() {
		Thread configUpdateHandler = new Thread(new ConfigurationUpdateHandler(remoteConfigurationClient));
		configUpdateHandler.setDaemon(true);
		configUpdateHandler.start();
	}

	public void addUpdatedListener(ConfigurationUpdatedListener listener) {
		this.listeners.add(listener);
	}

	public void removeUpdatedListener(ConfigurationUpdatedListener listener) {
		this.listeners.remove(listener);
	}

	private final class ConfigurationUpdateHandler implements Runnable {

		private final  RemoteConfigurationClient remoteConfigurationClient;

		public ConfigurationUpdateHandler(RemoteConfigurationClient remoteConfigurationClient) {
			this.remoteConfigurationClient = remoteConfigurationClient;
		}

		@Override
		public void run() {
			// The id and timestamp of the configuration currently held are sent, or null when none
			// is held.
			String configurationId = null;
			String timestamp = null;
			if (ConfigurationManager.this.getConfiguration().isPresent()) {
				Configuration configuration = ConfigurationManager.this.getConfiguration().get();
				configurationId = configuration.getConfigurationId().orElse(null);
				timestamp = configuration.getTimestamp().orElse(null);
			}

			final GetConfigurationRequest request = GetConfigurationRequest.with(
					ConfigurationManager.this.identifier != null ? ConfigurationManager.this.identifier : "",
					ConfigurationManager.this.terminalCode != null ? ConfigurationManager.this.terminalCode : "",
					PRODUCT_CODE, ConfigurationManager.this.appVersion, configurationId, timestamp);

			ConfigurationResponse configurationResponse = remoteConfigurationClient.getConfiguration(request);
			if (configurationResponse != null) {
				// Only a successful 200 reply is stored and broadcast. It is saved before
				// listeners run, so the file matches what they receive. Codes other than 200 and
				// 304 are not logged.
				if (configurationResponse.isSuccessful() && configurationResponse.getHttpCode() == 200) {
					Configuration configuration = RemoteConfiguration.from(configurationResponse);
					storage.save(configuration);
					for (ConfigurationUpdatedListener listener : listeners) {
						listener.onConfigurationUpdated(configuration);
					}
					LOGGER.info("configuracao remota notificada com sucesso");
				} else if (configurationResponse.getHttpCode() == 304) {
					LOGGER.info("configuracao remota sem alteracao");
				}
			} else {
				LOGGER.error("nao foi identificada configuracao remota para o dispositivo");
			}
		}
	}

	/**
	 * Synchronized, so concurrent first calls create a single manager. Later calls are ignored,
	 * even with a different URL.
	 */
	public static synchronized void init() {
		if (configurationManager == null) {
			configurationManager = new ConfigurationManager(null);
		}
	}

	public static synchronized void init(String remoteConfigUrl) {
		if (configurationManager == null) {
			configurationManager = new ConfigurationManager(remoteConfigUrl);
		}
	}

	/**
	 * Runs on the update thread and replaces the held configuration.
	 */
	@Override
	public void onConfigurationUpdated(Configuration configuration) {
		this.configuration = Optional.of(configuration);
		LOGGER.info("configuracao remota atualizada. configurationId: {}, timestamp: {}",
				configuration.getConfigurationId().orElse(""), configuration.getTimestamp().orElse(""));
	}

	public static ConfigurationManager getInstance() {
		return configurationManager;
	}

	/**
	 * Keeps the configuration as a serialized, AES-encrypted object in .config/remote.dat,
	 * relative to the working directory.
	 */
	private static final class ConfigurationStorage {

		private static final String PATH = ".config";
		private static final String FILE_NAME = "remote.dat";

		private SecretKey originalKey;

		/**
		 * Creates the directory when it is missing. A false result from mkdir is ignored, and save
		 * then fails and logs the error.
		 */
		public ConfigurationStorage() {
			File file = new File(PATH);
			if (!file.exists()) {
				try {
					if (file.mkdir()) {
						LOGGER.info("diretorio '.config' criado com sucesso");
					}
				} catch (SecurityException e) {
					throw new RuntimeException("falha na configuracao do diretorio '.config'.", e);
				}
			}

			try {
				byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
				this.originalKey = new SecretKeySpec(key, 0, key.length, "AES");
			} catch (Exception e) {
				LOGGER.error("falha ao carregar armazenamento da configuracao remota", e);
			}
		}
		
		/**
		 * A configuration that is not Serializable fails the cast. That failure, like any
		 * encryption or write error, is logged and never thrown. The file is overwritten on each
		 * save.
		 */
		public void save(Configuration configuration) {
			try {
				byte[] objetoSerializado = VeSUtil.ObjectToByte((Serializable) configuration, false);

                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, originalKey);

                byte[] objetoCriptografado = cipher.doFinal(objetoSerializado);

                try (FileOutputStream fileOutputStream = new FileOutputStream(PATH + File.separator + FILE_NAME)) {
                	fileOutputStream.write(objetoCriptografado);
                }
			} catch (Exception e) {
				LOGGER.error("nao foi possivel armazenar a configuracao remota", e);
			}
		}

		/**
		 * Reverses save. A missing file yields empty without logging. Any other failure, such as a
		 * decrypt or deserialize error, is logged and also yields empty.
		 */
		public Optional<Configuration> get() {
			try {
				byte[] objetoCriptografado = VBIFile.FileToByte(PATH + File.separator + FILE_NAME);

				Cipher cipher = Cipher.getInstance("AES");
				cipher.init(Cipher.DECRYPT_MODE, originalKey);

				byte[] objetoDesCriptografado = cipher.doFinal(objetoCriptografado);

				try (ByteArrayInputStream in = new ByteArrayInputStream(objetoDesCriptografado)) {
					ObjectInputStream is = new ObjectInputStream(in);
					Configuration configuration = (Configuration) is.readObject();
					is.close();
					return Optional.ofNullable(configuration);
				}
			} catch (VBIFile.VBIFileFileNotFoundException e) {
				return Optional.empty();
			} catch (Exception e) {
				LOGGER.error("nao foi possivel carregar a configuracao remota", e);
			}
			return Optional.empty();
		}
	}
}
