/*
 * Tests that fetch JSON through the app's Volley request queue from the test server and pass its
 * arrays to JsonParser, checking the TaxObject lists it builds. fetch() blocks by running the main
 * looper until the response listener fires; a Volley error fails the test from the error listener.
 * The tests cover distance ordering and the km value, how article fields map onto TaxObject
 * getters, and that a missing key ends parsing at that entry.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.maps.model.LatLng;
import com.prineria.mcity.kotamagelang.BaseApplication;

import java.util.List;

import stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest extends ServerTest {

    private JSONObject fetch(String url) throws InterruptedException {
        // A one-element array lets the lambda set the answer, since a lambda can only capture
        // effectively final locals.
        final JSONObject[] answer = new JSONObject[1];
        BaseApplication.getInstance().addToRequestQueue(new JsonObjectRequest(Request.Method.GET, url, null,
                response -> answer[0] = response, error -> { throw new AssertionError(error); }), "test");
        // Waits up to ten seconds; after a timeout the assertNotNull below names the URL that went
        // unanswered.
        idleUntil(() -> answer[0] != null);
        assertNotNull("no answer from " + url, answer[0]);
        return answer[0];
    }

    @Test
    public void placesComeFromTheServerSortedByDistance() throws Exception {
        LatLng center = new LatLng(-7.4730525, 110.1825047);
        JSONObject response = fetch(ApiEndpoints.buildCategoryUrl("id", 3));
        List<TaxObject> places = JsonParser.parseLocations(response.getJSONArray("result"), center);

        // reduce keeps the last request with a "cat_id" parameter, because the server's list spans
        // the whole class.
        StubServer.Received request = server.received().stream().filter(r -> r.params().containsKey("cat_id"))
                .reduce((first, last) -> last).get();
        assertEquals("mobile.portal.example", request.host);
        assertEquals("3", request.params().get("cat_id"));
        assertEquals(2, places.size());
        for (TaxObject place : places) {
            assertEquals("Kuliner", place.getYear());
            assertTrue(place.getType().startsWith(PortalConfig.baseUrl + "/files/content/"));
        }
        // Places come back in ascending order of getAmount, which holds the distance from the
        // centre.
        assertTrue(places.get(0).getAmount() <= places.get(1).getAmount());
        // distanceBetween gives metres, so dividing by 1000 gives the kilometres that getAmount
        // must equal.
        double expectedKm = AppUtils.distanceBetween(center,
                new LatLng(places.get(0).getLatitude(), places.get(0).getLongitude())) / 1000;
        assertEquals(expectedKm, places.get(0).getAmount(), 1e-9);
    }

    @Test
    public void latestArticlesKeepDescriptionAndGallery() throws Exception {
        JSONObject response = fetch(ApiEndpoints.buildMenuUrl("id", 34));
        JSONArray result = response.getJSONArray("result");
        List<TaxObject> articles = JsonParser.parseLocationsWithImages(result, 34, new LatLng(-7.47, 110.18));

        assertEquals(result.length(), articles.size());
        JSONObject last = result.getJSONObject(result.length() - 1);
        // The description maps to getCode, "created" to getDueDate, and each gallery image to one
        // entry of getItems.
        assertEquals(last.getString("description"), articles.get(articles.size() - 1).getCode());
        assertEquals(last.getString("created"), articles.get(articles.size() - 1).getDueDate());
        assertEquals(last.getJSONArray("gallery_images").length(), articles.get(articles.size() - 1).getItems().size());
    }

    @Test
    public void aMissingKeyDropsThatPlaceAndEveryLaterOne() throws Exception {
        JSONArray result = fetch(ApiEndpoints.buildMenuUrl("id", 34)).getJSONArray("result");
        // Removing "telp" from the second entry makes parseLocations return only the first, so
        // parsing stops at the failing entry instead of skipping it.
        result.getJSONObject(1).remove("telp");

        List<TaxObject> places = JsonParser.parseLocations(result, new LatLng(-7.47, 110.18));

        assertEquals(1, places.size());
        assertEquals(result.getJSONObject(0).getInt("id"), places.get(0).getId());
    }
}
