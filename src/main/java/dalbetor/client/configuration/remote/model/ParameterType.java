/*
 * Names the known remote parameters; each constant's value is the key RemoteConfiguration looks up
 * in its parameter map.
 */
package dalbetor.client.configuration.remote.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ParameterType {
    TEF_ENDPOINT("tef_endpoint"),
    TEF_PORT("tef_port"),
    TEF_SELF_SIGNED("tef_self_signed"),
    ;

    private final String value;

    ParameterType(final String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    private static final Map<String, ParameterType> stringToEnum = new ConcurrentHashMap<>();

    static {
        for (ParameterType status : values()) {
            stringToEnum.put(status.getValue(), status);
        }
    }

    /**
     * Unknown names return null rather than throwing, and a null name throws NullPointerException
     * from ConcurrentHashMap.
     */
    public static ParameterType fromString(String value) throws IllegalArgumentException {
        return stringToEnum.get(value);
    }
}
