/*
 * Wraps a remote configuration response as a Configuration, converting each parameter once into a
 * name-to-typed-value map at construction. Callers build it through from, which returns null for a
 * null response, then read values through getters. The TEF getters delegate to getValue with the
 * key taken from a ParameterType constant.
 */
package dalbetor.client.configuration.remote;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import dalbetor.client.configuration.Configuration;
import dalbetor.client.configuration.remote.model.ConfigurationResponse;
import dalbetor.client.configuration.remote.model.Parameter;
import dalbetor.client.configuration.remote.model.ParameterType;

public class RemoteConfiguration implements Configuration, Serializable {

    private static final long serialVersionUID = 1113799434508676095L;

    private final String configurationId;
    private final String timestamp;
    private final Map<String, Object> parameters;

    /**
     * Set when the instance is built, so it records construction time, not request time;
     * getLastChecked therefore always has a value.
     */
    private final LocalDateTime lastChecked = LocalDateTime.now();

    private RemoteConfiguration(final ConfigurationResponse configurationResponse) {
        this.configurationId = configurationResponse.getConfigurationId();
        this.timestamp = configurationResponse.getTimestamp();
        // Collectors.toMap throws IllegalStateException if two parameters share a name and
        // NullPointerException if a converted value is null; a null parameter set also throws
        // NullPointerException here.
        this.parameters = configurationResponse.getParameters().stream()
                .collect(Collectors.toMap(Parameter::getName, ParameterValueConverter::toObject));
    }

    /**
     * Metodo utilizado para montar a configuracao. Caso o objeto configurationResponse
     * seja nulo retorna nulo.
     *
     * @param configurationResponse O objeto que contem a resposta da configuracao remota.
     * @return A configuracao ou nulo se a resposta remota for nula.
     */
    public static Configuration from(final ConfigurationResponse configurationResponse) {
        if (configurationResponse == null) {
            return null;
        }

        return new RemoteConfiguration(configurationResponse);
    }

    @Override
    public Optional<LocalDateTime> getLastChecked() {
        return Optional.ofNullable(lastChecked);
    }

    @Override
    public Optional<String> getConfigurationId() {
        return Optional.ofNullable(configurationId);
    }

    @Override
    public Optional<String> getTimestamp() {
        return Optional.ofNullable(timestamp);
    }

    @Override
    public Optional<String> getTefEndpoint() {
        return getValue(ParameterType.TEF_ENDPOINT.getValue());
    }

    @Override
    public Optional<Integer> getTefPort() {
        return getValue(ParameterType.TEF_PORT.getValue());
    }

    @Override
    public Optional<Boolean> isTefSelfSigned() {
        return getValue(ParameterType.TEF_SELF_SIGNED.getValue());
    }

    @Override
    public <T> Optional<T> getValue(final String parameterName) {
        if (this.parameters.containsKey(parameterName)) {
            // The cast is unchecked, so asking for the wrong type, e.g. Optional<String> for
            // tef_port holding an Integer, fails with ClassCastException only where the caller
            // uses the value.
            return Optional.ofNullable((T) this.parameters.get(parameterName));
        }
        return Optional.empty();
    }
}
