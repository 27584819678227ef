/*
 * Plain holder for an entry's code and title, filled through setters; IzinMenuAdapter reads only
 * the title.
 */
package unnamed;

public class IzinMenuItem {

    private String code;
    private String title;

    public IzinMenuItem() {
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
