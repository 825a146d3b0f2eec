/*
 * Carries the fields posted as JSON to the remote configuration service. The private constructor
 * leaves the two static factories as the only way to build one, and there are no setters
 * afterwards.
 */
package dalbetor.client.configuration.remote.model;

public class GetConfigurationRequest {

    private String identifier;
    private String terminalCode;
    private String productCode;
    private String appVersion;
    private String configurationId;
    private String timestamp;

    private GetConfigurationRequest() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getConfigurationId() {
        return configurationId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * Short form: identifier and terminal code become empty strings, while configuration id and
     * timestamp stay null, and Gson's default settings leave null fields out of the JSON body.
     */
    public static GetConfigurationRequest with(final String productCode, final String appVersion) {
        final GetConfigurationRequest request = new GetConfigurationRequest();
        request.productCode = productCode;
        request.identifier = "";
        request.terminalCode = "";
        request.appVersion = appVersion;

        return request;
    }

    /**
     * Copies all six values unchanged, nulls included; no argument is checked.
     */
    public static GetConfigurationRequest with(final String identifier,
                                               final String terminalCode,
                                               final String productCode,
                                               final String appVersion,
                                               final String configurationId,
                                               final String timestamp) {

        final GetConfigurationRequest request = new GetConfigurationRequest();
        request.identifier = identifier;
        request.terminalCode = terminalCode;
        request.productCode = productCode;
        request.appVersion = appVersion;
        request.configurationId = configurationId;
        request.timestamp = timestamp;

        return request;
    }
}
