/*
 * Read-only view of a device configuration in which every value may be absent, with typed TEF
 * connection getters and a generic keyed lookup.
 */
package dalbetor.client.configuration;

import java.time.LocalDateTime;
import java.util.Optional;

public interface Configuration {
	public Optional<LocalDateTime> getLastChecked();
    public Optional<String> getConfigurationId();
    public Optional<String> getTimestamp();
    public Optional<String> getTefEndpoint();
    public Optional<Integer> getTefPort();
    public Optional<Boolean> isTefSelfSigned();

    public <T> Optional<T> getValue(String key);
}
