/*
 * Downloads JSON from a URL and turns its "result" array into at most 20 NearbyPlace objects, each
 * with a bitmap fetched from its own image URL. parse(String) downloads and reads the text, then
 * hands the JSONObject to parse(JSONObject), which calls parsePlace for each entry. The URL and
 * radius passed to the constructor are static, so the last instance constructed decides the URL
 * that every instance returns.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;

import com.prineria.mcity.kotamagelang.utils.CoreNative;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyPlaceParser extends PlaceParser {

    private static int radius;
    private static String url, label;
    private static Bitmap markerIcon;

    public NearbyPlaceParser(Resources res) {
        if (res == null) throw new NullPointerException();
    }

    public NearbyPlaceParser(String url, int radius) {
        this.radius = radius;
        this.url = url;
    }

    @Override
    public String createRequestURL(double latitude, double longitude, double x, float y, String z) {
        try {
            Log.e("createRequestURL", url);
            return url;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public List<TaxObject> parse(String url) {
        if (url == null) throw new NullPointerException();

        InputStream stream = downloadUrl(url);

        if (stream == null) throw new NullPointerException();

        String result = readStream(stream);

        if (result == null) throw new NullPointerException();

        // Malformed text leaves json null after the catch, so it surfaces as the
        // NullPointerException below, just like a failed download or read.
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json == null) throw new NullPointerException();

        return parse(json);
    }

    @Override
    public List<TaxObject> parse(JSONObject json) {
        if (json == null) throw new NullPointerException();

        JSONArray array = null;
        // A fresh list is made for each call, so lists returned by earlier calls are not changed.
        List<TaxObject> places = new ArrayList<>();
        places.clear();

        try {
            if (json.has("result")) array = json.getJSONArray("result");
            if (array == null) return places;

            // at most 20 places
            int max = Math.min(20, array.length());

            // With 35 entries only the first 20 are read; a JSONException part-way keeps the
            // places already added.
            for (int i = 0; i < max; i++) {
                JSONObject place = array.getJSONObject(i);
                TaxObject object = parsePlace(place);

                if (object != null) places.add(object);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return places;
    }


    private TaxObject parsePlace(JSONObject json) {
        if (json == null) throw new NullPointerException();
        // An entry without "name" returns null, so the loop in parse(JSONObject) skips it.
        if (!json.has("name")) return null;

        NearbyPlace nearbyPlace = null;

        try {
            // A missing or mistyped key throws into the catch below, so the entry yields null and
            // is left out.
            String name = json.getString("name");
            Double lat = json.getDouble("lat");
            Double lng = json.getDouble("lng");
            int id = json.getInt("id");
            String desk = json.getString("description");
            String image = CoreNative.a(json.getString("image"));
            // markerIcon is static and overwritten for every entry; the NearbyPlace built below
            // receives the bitmap fetched for this entry.
            markerIcon = AppUtils.downloadBitmap(image);
            float rating = (float) json.getDouble("rating");

            if (lat != null)
                nearbyPlace = new NearbyPlace(id, name, lat, lng, desk,
                        image, rating, 12345, 0.0, -1, markerIcon);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return nearbyPlace;
    }

}
