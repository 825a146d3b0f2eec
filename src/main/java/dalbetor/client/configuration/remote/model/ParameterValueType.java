/*
 * Lists the value types ParameterValueConverter switches on; only NUMERIC and BOOLEAN are
 * converted, and the rest stay strings.
 */
package dalbetor.client.configuration.remote.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum ParameterValueType {
    STRING, NUMERIC, BOOLEAN, URL, IMAGE_URL, IMAGE_NAME;

    private static final Map<String, ParameterValueType> stringToEnum = new ConcurrentHashMap<>();

    static {
        for (ParameterValueType status : values()) {
            stringToEnum.put(status.name(), status);
        }
    }

    /**
     * Matches constant names exactly, so "numeric" returns null; null input throws
     * NullPointerException.
     */
    public static ParameterValueType fromString(String value) throws IllegalArgumentException {
        return stringToEnum.get(value);
    }
}
