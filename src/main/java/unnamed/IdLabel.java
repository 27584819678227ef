/*
 * Pairs an Android drawable resource id with its display text for one menu row.
 */
package unnamed;

/** Satu menu: ikon dan judul. */
public class IdLabel {
    private int iconRes;
    private String label;

    public IdLabel(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }
}
