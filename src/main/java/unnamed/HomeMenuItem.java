/*
 * Holds one home-screen menu entry with its id, type, title and image URL. The values are set once
 * in the constructor and never change afterwards.
 */
package unnamed;

/** Satu ikon menu beranda; disimpan ke preferensi sebagai JSON (Gson), jadi field-nya polos. */
public class HomeMenuItem {
    private String id;
    private String type;
    private String title;
    private String imageUrl;

    /**
     * The only constructor takes all four values, so an instance is always built whole.
     */
    public HomeMenuItem(String id, String type, String title, String imageUrl) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the same imageUrl as getImageUrl.
     */
    public String getIconUrl() {
        return imageUrl;
    }
}
