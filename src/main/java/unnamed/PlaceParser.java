/*
 * Fetches places for map screens. A subclass supplies the request URL and turns the JSON reply
 * into TaxObject items. parse(String) chains download, text read and JSON decoding in that order,
 * and each stage runs only if the one before produced something.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Network source of places: builds the request URL, downloads the answer and parses its JSON.
 * Blocking calls, so they must not run on the main thread.
 */
public abstract class PlaceParser {

    public abstract String createRequestURL(double latitude, double longitude, double altitude, float radius, String locale);

    public abstract List<TaxObject> parse(JSONObject json);

    /**
     * Returns null when the download, the read or the JSON fails.
     */
    public List<TaxObject> parse(String url) {
        // This overload takes the address to fetch, not JSON text; raw JSON goes to the JSONObject
        // overload instead.
        if (url == null) return null;

        InputStream stream = downloadUrl(url);
        if (stream == null) return null;

        String result = readStream(stream);
        if (result == null) return null;

        // Blank text, as from an empty reply, makes the JSONObject constructor throw, so that case
        // also ends in null.
        try {
            return parse(new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    protected InputStream downloadUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Connecting and reading each give up after 10000 ms, that is 10 s, and the resulting
            // timeout is an IOException caught below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoInput(true);
            connection.connect();
            // An HTTP error status makes getInputStream throw, and that exception is caught below
            // as well.
            return connection.getInputStream();
        } catch (IOException e) {
            AppUtils.logDebug("downloadUrl", e + "");
            return null;
        }
    }

    protected String readStream(InputStream stream) {
        // Try-with-resources closes the reader, and with it the downloaded stream, on success and
        // on error.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line endings, so each line gets a newline back; a non-empty reply
                // therefore ends with a newline, and CRLF endings become LF.
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            AppUtils.logDebug("readStream", e + "");
            return null;
        }
    }
}
