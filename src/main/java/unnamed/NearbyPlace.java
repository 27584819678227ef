package unnamed;

import android.graphics.Bitmap;

/**
 * A nearby place from NearbyPlaceParser: the place fields plus marker type, altitude, colour and
 * icon.
 */
public class NearbyPlace extends TaxObject {
    protected int markerType;
    protected double altitude;
    protected int color;
    protected Bitmap icon;

    public NearbyPlace(int id, String name, double latitude, double longitude, String description,
                       String image, float rating, int markerType, double altitude, int color, Bitmap icon) {
        setId(id);
        setName(name);
        setLatitude(latitude);
        setLongitude(longitude);
        setDescription(description);
        setImages(image);
        setRating(rating);
        this.markerType = markerType;
        this.altitude = altitude;
        this.color = color;
        this.icon = icon;
    }
}
