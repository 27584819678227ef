package unnamed;

/** Kepala satu grup di daftar layanan kesehatan: logo, judul dan keterangan. */
public class ParentItem {
    private int imageRes;
    private String title;
    private String description;

    public ParentItem(int imageRes, String title, String description) {
        this.imageRes = imageRes;
        this.title = title;
        this.description = description;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
