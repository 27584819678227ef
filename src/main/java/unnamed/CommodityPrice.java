/*
 * Carries one commodity's price line as raw strings, and parses none of them. Only code, name,
 * unit, price and trend can be read back; date, change, volume and high can only be set.
 */
package unnamed;

/**
 * One commodity row of a market's price list; every field is text as the server sends it.
 */
public class CommodityPrice {
    private String code;
    private String name;
    private String unit;
    private String date;
    /**
     * Price text is kept exactly as received, so any arithmetic first needs parsing, and
     * Float.parseFloat throws on text that is not numeric.
     */
    private String price;
    private String change;
    private String volume;
    private String high;
    /**
     * A string like the others; MarketPriceAdapter shows it as-is in the trend column.
     */
    private String trend;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getTrend() {
        return trend;
    }

    public void setTrend(String trend) {
        this.trend = trend;
    }
}
