/*
 * Plain holder for a map request: a centre point (latitude, longitude) with a zoom level, paging
 * values (pageSize, pageNumber, offset) and text filters (searchText, keyword, region, category).
 * title, subtitle and total have getters only and package-private fields, so only code in the same
 * package can set them; otherwise they stay null, null and 0.
 */
package unnamed;

public class MapQuery {
    String title;
    String subtitle;
    int total;
    /**
     * Coordinates and zoom are stored as given; nothing here checks their ranges.
     */
    private double  latitude;
    private double longitude;
    private float zoom;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    /**
     * pageSize can be set but has no getter; pageNumber and offset are separate fields, and
     * neither is derived from the other here.
     */
    private int pageSize;
    private int pageNumber;
    private String searchText;
    private int offset;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    private String keyword;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    private String region;
    private String category;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getTotal() {
        return total;
    }
}
