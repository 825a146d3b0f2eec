package dalbetor.client.configuration.remote;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.configuration.remote.model.ConfigurationResponse;
import dalbetor.client.configuration.remote.model.GetConfigurationRequest;

/**
 * Classe client utilizada para comunicacao HTTP com o recurso te configuracao remota remota.
 */
public class RemoteConfigurationClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(RemoteConfigurationClient.class);

    private static final String REMOTE_CONFIG_API_DEFAULT = "https://remote-config.example/loader/configuration";
    private final String REMOTE_CONFIG_URL;

    public RemoteConfigurationClient() {
        this.REMOTE_CONFIG_URL = REMOTE_CONFIG_API_DEFAULT;
    }

    public RemoteConfigurationClient(final String remoteConfigURL) {
        this.REMOTE_CONFIG_URL = remoteConfigURL;
    }

    /**
     * Metodo utilizado efetuar uma consulta na api de configuracao remota. Caso nao seja possivel se comunicar com a api
     * este metodo retorna um ConfigurationResponse com o atributo httpcode == 0, que indica que a operacao nao foi sucesso,
     * podendo ser consultado ConfigurationResponse.isSuccessful(). Caso seja recebido uma resposta dos servicos o htpcode indica
     * o codigo retornado pela api remota.
     *
     * @param request Objeto que contem os dados para requisicao da configuracao.
     * @return Retorna uma instancia de ConfigurationResponse desserializada.
     */
    public ConfigurationResponse getConfiguration(final GetConfigurationRequest request) {
        try {
            URL url = new URL(REMOTE_CONFIG_URL);
            // A URL that is not HTTP makes this cast throw ClassCastException, which the
            // IOException handler does not catch.
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoOutput(true);
            // 3000 ms for the connection and 3000 ms for each read wait.
            urlConnection.setConnectTimeout((int) TimeUnit.SECONDS.toMillis(3));
            urlConnection.setReadTimeout((int) TimeUnit.SECONDS.toMillis(3));
            urlConnection.setRequestMethod("POST");
            urlConnection.addRequestProperty("Content-Type", "application/json");
            urlConnection.connect();

            Gson gson = new GsonBuilder().create();
            String body = gson.toJson(request);
            // getBytes uses the platform default charset.
            urlConnection.getOutputStream().write(body.getBytes());

            final StringBuilder response = new StringBuilder();
            try {

                // getInputStream throws IOException for HTTP statuses of 400 and above, so those
                // statuses end up in the catch block. The else branch below only sees other
                // non-200 codes, such as 204.
                BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String inputLine;
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }

                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    final ConfigurationResponse configurationResponse = gson.fromJson(response.toString(), ConfigurationResponse.class);

                    // Gson returns null for an empty body, so this method can return null instead
                    // of a response object.
                    if (configurationResponse != null) {
                        // Runs after parsing so that any httpCode or successful fields in the JSON
                        // body are overwritten.
                        configurationResponse.configureStatus(true, urlConnection.getResponseCode());
                    }
                    return configurationResponse;
                } else {
                    // A completed call that is not 200 is still marked successful; the status code
                    // carries the real outcome.
                    return new ConfigurationResponse(true, urlConnection.getResponseCode());
                }

            } catch (Throwable cause) {
                if (urlConnection.getResponseCode() == 401) {
                    LOGGER.error("nao autenticado", cause);
                } else {
                    urlConnection.getResponseMessage();
                    // sem corpo de erro quando a falha nao veio de uma resposta de erro HTTP
                    InputStream errorStream = urlConnection.getErrorStream();
                    String errorMessage = null;
                    if (errorStream != null) {
                        BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream));
                        // Only the first line of the error body is logged.
                        errorMessage = errorReader.readLine();
                    }

                    if (errorMessage != null) {
                        LOGGER.error("falha na consulta da configuracao remota. response_code: {}, response: {}", urlConnection.getResponseCode(), errorMessage);
                    } else {
                        LOGGER.error("falha na consulta de configuracao remota. response_code: {}", urlConnection.getResponseCode(), cause);
                    }
                }
                return new ConfigurationResponse(false, urlConnection.getResponseCode());
            } finally {
                urlConnection.disconnect();
            }

        } catch (IOException cause) {
            LOGGER.error("nao foi possivel consultar a configuracao do dispositivo", cause);
        }
        // httpCode 0 means no HTTP status was obtained at all.
        return new ConfigurationResponse(false, 0);
    }

}
