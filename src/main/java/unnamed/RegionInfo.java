package unnamed;

import java.io.Serializable;

/**
 * One document of a statistics group: name, code (document URL) and type (the group title).
 */
public class RegionInfo implements Serializable {
    private String name;
    private String code;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
