/*
 * Turns a parameter's raw string into an Integer, a Boolean or the string itself, chosen by its
 * value type.
 */
package dalbetor.client.configuration.remote;

import dalbetor.client.configuration.remote.model.Parameter;
import dalbetor.client.configuration.remote.model.ParameterValueType;

public class ParameterValueConverter {

    public static Object toObject(Parameter parameter) {
        final String value = parameter.getValue();
        switch (parameter.getType()) {
            case NUMERIC:
                // Text that is not an integer, or null, throws NumberFormatException, e.g.
                // "8443.0".
                return Integer.parseInt(value);
            case BOOLEAN:
                if ("1".equals(value)) {
                    return true;
                } else if ("0".equals(value)) {
                    return false;
                }
                // Apart from "1" and "0", only "true" in any case yields true; null yields false.
                return Boolean.parseBoolean(value);
            default:
                return value;
        }
    }

}
