package unnamed;

/**
 * Detail holder; count has only a getter and rank and label only setters, so count stays 0 unless
 * set elsewhere in this class.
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
    private String label;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description;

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
