// Stand-in for iammert's expandablelib Section (the library is not served by any registry): one parent model, its children and whether it is open.
package iammert.com.expandablelib;

import java.util.ArrayList;
import java.util.List;

public class Section<P, C> {

    public boolean expanded;
    public P parent;
    public List<C> children;

    public Section() {
        children = new ArrayList<>();
        expanded = false;
    }
}
