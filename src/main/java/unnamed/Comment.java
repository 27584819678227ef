/*
 * Holds one comment's author id, author name, rating, text and time. Several getters are second
 * names for the same fields: getLabel returns userId, getCode returns name, getRatio returns
 * rating, getNote returns comment and getTimestamp returns date.
 */
package unnamed;

/**
 * A place or photo comment; date is in seconds.
 */
public class Comment {
    private String userId;
    private String name;
    /**
     * A float, so fractional ratings are kept; it is read back through getRatio.
     */
    private float rating;
    private String comment;
    private long date;

    public String getUserId() {
        return userId;
    }

    /**
     * Returns the same userId as getUserId.
     */
    public String getLabel() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the same name as getName.
     */
    public String getCode() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getRatio() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public String getComment() {
        return comment;
    }

    public String getNote() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getDate() {
        return date;
    }

    /**
     * Returns the same seconds value as getDate.
     */
    public long getTimestamp() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
