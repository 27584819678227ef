/*
 * Plain holder for an item's code and title, filled through setters; JenisIzinAdapter shows only
 * the title.
 */
package unnamed;

public class JenisIzinItem {

    private String code;
    private String title;

    public JenisIzinItem() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
