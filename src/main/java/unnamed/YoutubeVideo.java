/*
 * Carries one video entry as eight plain String fields, each read and written through its own
 * getter and setter with no parsing or checks, so a field stays null until its setter runs and any
 * value, an empty string included, is kept exactly as given.
 */
package unnamed;

public class YoutubeVideo {

    private String channelTitle;
    private String channelId;
    private String title;
    private String playlistId;
    private String description;
    /**
     * The publish time stays in whatever text form the setter receives; nothing here turns it into
     * a date type, so code that sorts or compares videos by it must parse it first.
     */
    private String publishedAt;
    private String thumbnailUrl;
    private String videoId;

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
