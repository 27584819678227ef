/*
 * Groups RegionInfo entries under a name and a title; the regions list is stored and returned as
 * the same object, with no copy.
 */
package unnamed;

import java.util.List;

/**
 * A named group with a title and its RegionInfo entries.
 */
public class RegionGroup {
    private String name;
    private String title;
    /**
     * Stays null until setRegions is called.
     */
    private List<RegionInfo> regions;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<RegionInfo> getRegions() {
        return regions;
    }

    public void setRegions(List<RegionInfo> regions) {
        this.regions = regions;
    }
}
