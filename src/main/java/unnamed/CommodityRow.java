package unnamed;

/**
 * A pair of texts shown as one row of the commodity table: the commodity's name and its price.
 */
public class CommodityRow {
    private String name;
    private String price;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
