/*
 * Holds one edition's ids, name, content and cover URLs, upload time and edition label, set field
 * by field. This class offers no way to read the values back.
 */
package unnamed;

/**
 * One e-magazine edition; content and cover are full URLs.
 */
public class Magazine {
    private String id;
    private String magazineId;
    private String name;
    private String contentUrl;
    /**
     * Stored as received text; nothing here parses it into a time.
     */
    private String uploadTime;
    private String edition;
    private String coverUrl;

    public void setId(String id) {
        this.id = id;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
