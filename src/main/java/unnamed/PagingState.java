/*
 * Mutable paging state: current page index, page size, query text, and the total page and item
 * counts, each with a plain getter and setter. Nothing here computes totalPages from totalItems
 * and pageSize or keeps pageIndex in range, so callers must keep these values consistent.
 */
package unnamed;

public class PagingState {
    private int pageIndex;
    private String query;
    private int pageSize;
    private int totalPages;
    private int totalItems;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(int totalItems) {
        this.totalItems = totalItems;
    }
}
