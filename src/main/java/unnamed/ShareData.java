package unnamed;

/**
 * Subject, text and link of something to share.
 */
public class ShareData {
    private String subject;
    private String text;
    private String url;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
