/*
 * Holds one commodity and its two prices, read through getters named for other screens: getTitle
 * gives the name, getDescription the denomination and getDate the image.
 */
package unnamed;

/**
 * One commodity with its previous and current price.
 */
public class PriceItem {
    private int id;
    private String name;
    private String denomination;
    private String image;
    /**
     * Prices are ints, so they hold whole amounts only and are 0 until set.
     */
    private int oldPrice;
    private int newPrice;

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return denomination;
    }

    public void setDenomination(String denomination) {
        this.denomination = denomination;
    }

    public String getDate() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    /**
     * Returns the same value as getOldPrice; getLimit likewise mirrors getNewPrice.
     */
    public int getScore() {
        return oldPrice;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public int getNewPrice() {
        return newPrice;
    }

    public int getLimit() {
        return newPrice;
    }

    public void setNewPrice(int newPrice) {
        this.newPrice = newPrice;
    }
}
