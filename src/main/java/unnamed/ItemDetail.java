/*
 * Plain mutable holder for a detail record; code, title, description, count and pageSize each have
 * a getter and a setter, with no validation or derived values.
 */
package unnamed;

/**
 * Detail holder; rank and label have only setters, so they cannot be read back here.
 */
public class ItemDetail {

    private int pageSize;
    private String title;
    private String code;
    private int rank;
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
    private String label;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description;

    /**
     * The no-argument constructor leaves every int field at 0 and every String at null until a
     * setter runs, so a reader must allow for null text.
     */
    public ItemDetail() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
