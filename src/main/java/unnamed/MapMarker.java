/*
 * Holds one map place as text fields and exposes it to the maps clustering library as a
 * ClusterItem. The library reads getPosition, getTitle and getSnippet, while the remaining getters
 * and setters serve callers. The coordinates stay strings until getPosition parses them on each
 * call.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

/**
 * Instances can be filled either all at once through the eight-argument constructor or one field
 * at a time through the setters after the no-argument constructor.
 */
public class MapMarker implements ClusterItem {

    private String id;
    private String label;
    private String address;
    private String category;
    private String phone;
    private String imageUrl;
    private String latitude;
    private String longitude;

    public MapMarker() {
    }

    public MapMarker(String id, String label, String address, String category, String phone, String imageUrl, String latitude, String longitude) {
        this.id = id;
        this.label = label;
        this.address = address;
        this.category = category;
        this.phone = phone;
        this.imageUrl = imageUrl;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public LatLng getPosition() {
        // Parses on every call, so latitude "-7.47" and longitude "110.21" give LatLng(-7.47,
        // 110.21). A null or non-numeric coordinate throws from Double.parseDouble instead of
        // producing a position.
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    @Override
    public String getTitle() {
        // The clustering library takes the marker title from label.
        return label;
    }

    @Override
    public String getSnippet() {
        // Returning null gives markers no snippet line.
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
