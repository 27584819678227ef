/*
 * Data holder with code, title, position and label set through setters; label alone has a getter,
 * and SyaratAdapter displays it as the row text.
 */
package unnamed;

public class SyaratItem {

    private String code;
    private String title;
    private int position;
    private String label;

    public SyaratItem() {
    }

    public void setCode(String code){
        this.code = code;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setPosition(int position){
        this.position = position;
    }

    public String getLabel(){
        return label;
    }

    public void setLabel(String label){
        this.label = label;
    }
}
