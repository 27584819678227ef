/*
 * Holds one step of a permit procedure; ProcedureAdapter shows its name through getDescription.
 */
package unnamed;

/**
 * One procedure step of a permit type.
 */
public class Procedure {
    private String permitTypeId;
    private String procedureId;
    private String name;

    public void setPermitTypeId(String permitTypeId) {
        this.permitTypeId = permitTypeId;
    }

    public void setProcedureId(String procedureId) {
        this.procedureId = procedureId;
    }

    /**
     * Returns the name, the only field readable from outside.
     */
    public String getDescription() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
