/*
 * Holds a title, a count and a description; only description has a getter, while title and count
 * are only set.
 */
package unnamed;

public class Summary {
    String  title;
    int count;
    String description;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
