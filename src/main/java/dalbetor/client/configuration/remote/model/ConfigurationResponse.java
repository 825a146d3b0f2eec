/*
 * Holds the remote configuration reply. Gson fills it through the no-arg constructor, and the
 * client sets the status fields itself. The two-argument constructor builds a reply with no body
 * for failed or non-200 exchanges.
 */
package dalbetor.client.configuration.remote.model;

import java.util.Set;

public class ConfigurationResponse {

    /**
     * Zero when the client got no HTTP response at all, otherwise the code the server returned.
     */
    private int httpCode;
    /**
     * The client sets this to true when the response was read without an exception, even for a
     * non-200 code, so check httpCode as well.
     */
    private boolean successful;

    private String identifier;
    private String terminalCode;
    private String productCode;
    private String configurationId;
    private String timestamp;

    /**
     * Null if the JSON has no parameters, which makes RemoteConfiguration.from throw
     * NullPointerException.
     */
    private Set<Parameter> parameters;

    public ConfigurationResponse() {
    }

    public ConfigurationResponse(final boolean successful, final int httpCode) {
        this.successful = successful;
        this.httpCode = httpCode;
    }

    /**
     * Called after deserialization and overwrites any status values the JSON body carried.
     */
    public void configureStatus(final boolean successful, final int httpCode) {
        this.successful = successful;
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public void setConfigurationId(String configurationId) {
        this.configurationId = configurationId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Set<Parameter> getParameters() {
        return parameters;
    }

    public void setParameters(Set<Parameter> parameters) {
        this.parameters = parameters;
    }
}
