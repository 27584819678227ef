/*
 * Holds one requirement of a permit type; the requirement name is read back through getValue.
 */
package unnamed;

/**
 * One requirement of a permit type.
 */
public class Requirement {
    private String permitTypeId;
    private String requirementId;
    private String name;
    /**
     * The mandatory flag is kept as a string, not a boolean, so its value is stored exactly as
     * given.
     */
    private String mandatory;

    public void setPermitTypeId(String permitTypeId) {
        this.permitTypeId = permitTypeId;
    }

    public void setRequirementId(String requirementId) {
        this.requirementId = requirementId;
    }

    public String getValue() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMandatory(String mandatory) {
        this.mandatory = mandatory;
    }
}
