/*
 * Holds one entry's id, title, description, image URL, coordinates, location text, period end and
 * insert time and author, all as strings filled through setters. Only title, description, image
 * URL, insert timestamp and insert author can be read back.
 */
package unnamed;

/**
 * One notification ("stream") entry as read from the stream list.
 */
public class NotificationItem {
    private String id;
    private String title;
    private String description;
    private String imageUrl;
    /**
     * The coordinates are kept as unparsed text and have no getters here.
     */
    private String latitude;
    private String longitude;
    private String location;
    /**
     * Stored as received text with no parsing or comparison against the current time.
     */
    private String periodEnd;
    /**
     * Returned exactly as set; any display formatting has to happen in the caller.
     */
    private String insertTimestamp;
    private String insertBy;

    public void setId(String id) {
        this.id = id;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setPeriodEnd(String periodEnd) {
        this.periodEnd = periodEnd;
    }

    public String getInsertTimestamp() {
        return insertTimestamp;
    }

    public void setInsertTimestamp(String insertTimestamp) {
        this.insertTimestamp = insertTimestamp;
    }

    public String getInsertBy() {
        return insertBy;
    }

    public void setInsertBy(String insertBy) {
        this.insertBy = insertBy;
    }
}
