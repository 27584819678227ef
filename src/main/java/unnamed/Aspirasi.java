/*
 * Holds one aspirasi entry, built from the server's "result" array by
 * CategoryParser.parseAspirasi, with a getter and setter for each field. AspirasiListFragment
 * copies these fields into an AspirasiCard. The card shows the title, the name's first letter, the
 * description text, the category and the date, and forwards the rest to the detail screen when
 * tapped.
 */
package unnamed;

public class Aspirasi {
    /**
     * Forwarded as the "idAsp" extra when the card for this entry is tapped.
     */
    private int id;
    private String track;
    private String date;
    private String time;
    /**
     * Only its first character is shown on a list row; the full name also goes to the avatar
     * loader and the detail screen.
     */
    private String name;
    private String email;
    private String phone;
    /**
     * Long value forwarded as the "timeStamp" extra; the list row shows date instead of this
     * value.
     */
    private long timestamp;
    private String title;
    /**
     * May hold HTML: the list row strips tags with Jsoup for its preview, while the detail screen
     * receives the text unchanged as "desAsp".
     */
    private String description;
    private String delegate;
    private String media;
    private String unit;
    private String status;
    private String category;
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDelegate() {
        return delegate;
    }

    public void setDelegate(String delegate) {
        this.delegate = delegate;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
