package unnamed;

import android.graphics.Bitmap;

/**
 * A nearby place from NearbyPlaceParser: the same fields as an AR marker's place.
 */
public class NearbyPlace extends ArPlace {

    public NearbyPlace(int id, String name, double latitude, double longitude, String description,
                       String image, float rating, int markerType, double altitude, int color, Bitmap icon) {
        super(id, name, latitude, longitude, description, image, rating, markerType, altitude, color, icon);
    }
}
