/*
 * Mutable holder for one search filter option. It has text fields (code, label, unit, description,
 * kind, status, note, title, subtitle), a count, a sort order, a weight, an optional minimum and
 * maximum, and a list of tags. Values are stored as given, with no checks tying minimum to maximum
 * or count to tags.
 */
package unnamed;

import java.util.List;

public class SearchFilter {

    String code;
    String label;
    String unit;
    String description;
    String kind;
    String status;
    int count;
    String note;
    int  sortOrder;
    /**
     * Boxed Double, so minimum and maximum read as null when never set, unlike weight, a primitive
     * that reads 0.0.
     */
    Double minimum;
    Double maximum;
    private double weight;
    String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    String subtitle;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
    List<String>  tags;


    public Double getMinimum() {
        return minimum;
    }

    public void setMinimum(Double minimum) {
        this.minimum = minimum;
    }

    public Double getMaximum() {
        return maximum;
    }

    public void setMaximum(Double maximum) {
        this.maximum = maximum;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * count and note have setters only; outside this class, only same-package code can read them,
     * through the package-private fields.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this filter's tags.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
