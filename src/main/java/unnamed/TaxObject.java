/*
 * Holds one place for map screens and marker clustering, with many getters and setters sharing a
 * smaller set of fields. Data enters through the full constructor or the setters. Screens read the
 * same value under different names, such as getName and getTitle for the name. getPosition,
 * getTitle and getSnippet serve the ClusterItem contract of the clustering library.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.List;

/**
 * Place model; JsonParser fills it and the screens read it under several getter names.
 */
public class TaxObject implements ClusterItem {
    private int id;
    private String name;
    private String code;
    private double latitude;
    private double longitude;
    private String type;
    private String zone;
    private float area;
    private int count;
    private double amount;
    private String dueDate;
    private int status;
    private String year;
    private String ownerName;
    private String ownerAddress;
    private String receiptNo;
    private String paymentDate;
    private String note;
    private List<GalleryImage> items;

    /**
     * Leaves every field at its default; zone, note and status have no setter, so they stay null
     * or 0 unless the full constructor is used.
     */
    public TaxObject() {
    }

    public TaxObject(int id, String name, String code, double latitude, double longitude, String type, String zone,
                     float area, int count, double amount, String dueDate, int status, String year, String ownerName,
                     String ownerAddress, String receiptNo, String paymentDate, String note, List<GalleryImage> items) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.latitude = latitude;
        this.longitude = longitude;
        this.type = type;
        this.zone = zone;
        this.area = area;
        this.count = count;
        this.amount = amount;
        this.dueDate = dueDate;
        this.status = status;
        this.year = year;
        this.ownerName = ownerName;
        this.ownerAddress = ownerAddress;
        this.receiptNo = receiptNo;
        this.paymentDate = paymentDate;
        this.note = note;
        this.items = items;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    /**
     * Null means the markers carry no snippet text.
     */
    @Override
    public String getSnippet() {
        return null;
    }

    public String getCode() {
        return code;
    }

    /**
     * getDescription and setDescription use the code field, so a description set here is also what
     * getCode returns.
     */
    public String getDescription() {
        return code;
    }

    public void setDescription(String description) {
        this.code = description;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLat() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLng() {
        return longitude;
    }

    public String getType() {
        return type;
    }

    /**
     * The type field also serves as the image address: getType, getImageUrl and getImage all
     * return what setImages stored.
     */
    public String getImageUrl() {
        return type;
    }

    public String getImage() {
        return type;
    }

    public void setImages(String images) {
        this.type = images;
    }

    public String getZone() {
        return zone;
    }

    public float getArea() {
        return area;
    }

    /**
     * area doubles as the rating, so a rating of 4.5f set through setRating reads back as
     * getArea() == 4.5f.
     */
    public float getRating() {
        return area;
    }

    public void setRating(float rating) {
        this.area = rating;
    }

    public int getCount() {
        return count;
    }

    public void setCommentCount(int commentCount) {
        this.count = commentCount;
    }

    public double getAmount() {
        return amount;
    }

    /**
     * amount holds the distance, and getAmount and getDistance return the same double.
     */
    public double getDistance() {
        return amount;
    }

    public void setDistance(double distance) {
        this.amount = distance;
    }

    public String getDueDate() {
        return dueDate;
    }

    /**
     * setCreated fills dueDate, so the creation value is read with getDueDate.
     */
    public void setCreated(String created) {
        this.dueDate = created;
    }

    public int getStatus() {
        return status;
    }

    /**
     * getCategory reads the int status, while setCategory writes the year string, so a category
     * set through setCategory is read back with getCategoryName or getYear.
     */
    public int getCategory() {
        return status;
    }

    public String getYear() {
        return year;
    }

    public String getCategoryName() {
        return year;
    }

    public void setCategory(String category) {
        this.year = category;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * ownerName stores the phone; in the same way ownerAddress holds the goods, receiptNo the
     * address and paymentDate the goods price, each readable under both getter names.
     */
    public String getPhone() {
        return ownerName;
    }

    public void setPhone(String phone) {
        this.ownerName = phone;
    }

    public String getOwnerAddress() {
        return ownerAddress;
    }

    public String getGoods() {
        return ownerAddress;
    }

    public void setGoods(String goods) {
        this.ownerAddress = goods;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getAddress() {
        return receiptNo;
    }

    public void setAddress(String address) {
        this.receiptNo = address;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public String getGoodPrices() {
        return paymentDate;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.paymentDate = goodsPrice;
    }

    public String getNote() {
        return note;
    }

    public List<GalleryImage> getItems() {
        return items;
    }

    public List<GalleryImage> getImages() {
        return items;
    }

    public void setGalleryImages(List<GalleryImage> galleryImages) {
        this.items = galleryImages;
    }

    @Override
    public LatLng getPosition() {
        // A new LatLng is built from the current coordinates on each call, so later setLatitude or
        // setLongitude calls move the position returned next.
        return new LatLng(latitude, longitude);
    }
}
