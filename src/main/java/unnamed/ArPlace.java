package unnamed;

import android.graphics.Bitmap;

/**
 * A place shown as an AR marker: the place fields plus marker type, altitude, colour and icon.
 */
public class ArPlace extends TaxObject {
    protected int markerType;
    protected double altitude;
    protected int color;
    protected Bitmap icon;

    public ArPlace(int id, String name, double latitude, double longitude, String description,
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
