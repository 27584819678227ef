/*
 * Holds an event's title, description, location and timestamp through plain getters and setters.
 * The timestamp is a long, and no unit or format for it is fixed here.
 */
package unnamed;

public class Event {
  private String title;
  private String description;
  private String location;
  private long timestamp;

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

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }
}
