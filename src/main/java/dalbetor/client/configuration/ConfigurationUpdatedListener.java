/*
 * Callback given each remote configuration after ConfigurationManager saves it.
 */
package dalbetor.client.configuration;

public interface ConfigurationUpdatedListener {
    public void onConfigurationUpdated(Configuration configuration);
}
