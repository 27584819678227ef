package unnamed;

/**
 * A label/value pair; the permit list uses it for a category (label = id, value = name).
 */
public class Contact {

    private String label;
    private String value;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
