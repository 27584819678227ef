package unnamed;

/**
 * One market: id, province code, regency (district), name (label) and price type (city).
 */
public class MarketItem {
    private String id;
    private String code;
    private String district;
    private String label;
    private String city;

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
