/*
 * Holds a choice's label, value and count, with getters for label and value and a setter for each
 * field.
 */
package unnamed;

public class Choice {
  String label;
  int count;
  String value;


  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
