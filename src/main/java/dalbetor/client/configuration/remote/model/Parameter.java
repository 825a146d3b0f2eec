package dalbetor.client.configuration.remote.model;

/**
 * Um parâmetro da configuração remota: {"name", "value", "type"}.
 */
public class Parameter {

    /**
     * Only getters are declared, so once built a Parameter can be read but never changed through
     * this class.
     */
    private String name;
    private String value;
    private ParameterValueType type;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public ParameterValueType getType() {
        return type;
    }
}
