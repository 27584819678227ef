/*
 * Builds up to 20 ArPlace markers from the "result" array of a JSON object, each carrying one
 * shared icon decoded from a drawable. The icon and the JSON text given to the String constructor
 * are held in static fields, so every instance sees them. markerIcon stays null until some
 * instance has been built with Resources. parseMarkers refills this instance's list through
 * parseMarker, and getMarkers parses the stored text into that same list.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.CoreNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArMarkerParser extends MarkerParser {

    /**
     * Cleared and refilled on each parse and returned by reference, so a list handed out earlier
     * changes on the next parseMarkers or getMarkers call.
     */
    protected List<TaxObject> markers = new ArrayList<TaxObject>();

    private static Bitmap markerIcon, placeImage;
    private static String json;
    private static String label;
    private static int markerType;

    public ArMarkerParser(Resources resources) { // loads the marker icon
        if (resources == null) throw new NullPointerException();

        loadMarkerIcon(resources);
    }

    public ArMarkerParser(String str) {
        json = str;
        AppUtils.logDebug("Marker Json", json);
    }

    protected void loadMarkerIcon(Resources resources) {
        if (resources == null) throw new NullPointerException();

        markerIcon = BitmapFactory.decodeResource(resources, R.drawable.ic_marker_ar);
    }

    public List<TaxObject> parseMarkers(JSONObject json) {
        AppUtils.logDebug("parse", "Called");
        if (json == null) throw new NullPointerException();

        JSONArray array = null;
        markers.clear();

        try {
            if (json.has("result")) array = json.getJSONArray("result");

            if (array == null) return markers;

            // at most 20 places
            int max = Math.min(20, array.length());

            // With 35 entries max is 20, so entries 20 to 34 are ignored; with 5 entries all 5 are
            // read. A JSONException part-way keeps the markers added before it.
            for (int i = 0; i < max; i++) {
                JSONObject obj = array.getJSONObject(i);
                TaxObject marker = parseMarker(obj);

                if (marker != null) markers.add(marker);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppUtils.logDebug("Marker Parse Root", markers.toString());

        return markers;
    }


    private TaxObject parseMarker(JSONObject json) {
        AppUtils.logDebug("processJSONObject", "Called");
        if (json == null) throw new NullPointerException();
        // An entry without "name" is skipped.
        if (!json.has("name")) return null;

        TaxObject place = null;

        try {
            // A missing or mistyped key among these throws into the catch below, so the whole
            // entry yields null and is skipped.
            String label = json.getString("name");
            Double lat = json.getDouble("lat");
            Double lng = json.getDouble("lng");
            int id = json.getInt("id");
            String desk = json.getString("description");
            String image = CoreNative.a(json.getString("images"));
            float rating = (float) json.getDouble("rating");
            placeImage = AppUtils.downloadBitmap(image);
            if (lat != null)
                place = new ArPlace(id, label, lat, lng, desk, image, rating, markerType, 0.0, -65536, markerIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return place;
    }

    public List<TaxObject> getMarkers() {
        try {
            // If the stored text is not valid JSON, parseMarkers is never reached, and the list
            // returned is whatever the last successful parse left in it.
            parseMarkers(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppUtils.logDebug("getMarkers", markers.toString());
        return markers;
    }

}
