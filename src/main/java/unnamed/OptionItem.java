/*
 * Pairs an integer id with a display label, each with a getter and setter.
 */
package unnamed;

public class OptionItem {

  private int id;
  private String label;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
