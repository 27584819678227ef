/*
 * Holds one code, label and note together with a list of per-week entries. Only the entries can be
 * read back.
 */
package unnamed;

import java.util.List;

/**
 * One commodity at one market with its weekly prices (KeyValue entries).
 */
public class ItemGroup {
    private String code;
    private String label;
    private String note;
    /**
     * A raw List, so the compiler does not check element types and readers must cast each element
     * to KeyValue themselves.
     */
    private List entries;

    public void setCode(String code) {
        this.code = code;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List getEntries() {
        return entries;
    }

    public void setEntries(List entries) {
        this.entries = entries;
    }
}
