// Stand-in back-end endpoints of health, public services, schedules, flights, streams and videos; part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import static java.nio.charset.StandardCharsets.UTF_8;

final class ServicesArea implements StubServer.Area {

    /** The SPGDT dashboard server, addressed by IP in the app. */
    private static final Set<String> SPGDT = Set.of("203.0.113.10");

    private final JsonArray hospitals = StubServer.load("services-rumahsakit.json");
    private final JsonObject bloodStock = StubServer.loadJson("services-pmi.json").getAsJsonObject();
    private final JsonArray phoneNumbers = StubServer.load("services-nomor.json");
    private final JsonObject fids = StubServer.loadJson("services-fids.json").getAsJsonObject();
    private final JsonObject cctv = StubServer.loadJson("services-cctv.json").getAsJsonObject();
    private final JsonObject playlists = StubServer.loadJson("services-youtube.json").getAsJsonObject();
    private final JsonArray tweets = StubServer.load("services-tweets.json");

    @Override
    public List<StubServer.Route> routes() {
        return List.of(
                new StubServer.Route(SPGDT, "/install/Server/index\\.php", p -> "getRs".equals(p.get("method")), this::hospitals),
                new StubServer.Route(SPGDT, "/install/Server/index\\.php", p -> "getPMI".equals(p.get("method")), this::bloodStock),
                new StubServer.Route(StubServer.PORTAL, "/city/index\\.php",
                        p -> "content".equals(p.get("sub")) && "32".equals(p.get("menu_id")), this::phoneNumbers),
                new StubServer.Route(Set.of("api.fids-service.example"), "/fids/(\\w+)/(\\w+)/(arr|dept)", this::flights),
                new StubServer.Route(Set.of("cctv.portal.example"), "/cctv/list", this::cameras),
                new StubServer.Route(Set.of("media.portal.example"), "/youtube/v3/playlistItems", this::playlistItems),
                new StubServer.Route(Set.of("api.twitter.com"), "/1\\.1/statuses/user_timeline\\.json", this::userTimeline));
    }

    // ---- SPGDT: /install/Server/index.php?method=getRs | getPMI ----

    /** Every hospital's bed counts: {result: {rumahsakit: [...]}}. */
    private StubServer.Answer hospitals(StubServer.Received r, Matcher m) {
        JsonObject result = new JsonObject();
        result.add("rumahsakit", hospitals.deepCopy());
        return result(result);
    }

    /** The blood stock of the city's PMI: {result: {PMI: {...}}}. */
    private StubServer.Answer bloodStock(StubServer.Received r, Matcher m) {
        JsonObject result = new JsonObject();
        result.add("PMI", bloodStock.deepCopy());
        return result(result);
    }

    private static StubServer.Answer result(JsonObject result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return StubServer.Answer.json(answer);
    }

    // ---- important phone numbers: the portal's content of menu 32 ----

    /** The numbers of menu 32 in the portal's content shape: name = the number, description = who answers it. */
    private StubServer.Answer phoneNumbers(StubServer.Received r, Matcher m) {
        String lang = r.params().getOrDefault("lang", "id");
        JsonArray items = new JsonArray();
        for (JsonElement e : phoneNumbers) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("lang", lang);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", items);
        return StubServer.Answer.json(answer);
    }

    // ---- flight information: /fids/<operator>/<airport>/arr|dept, HTTP Basic ----

    /** The airport's arrivals or departures by schedule time; {data: []} with "empty" and a message when there are none. */
    private synchronized StubServer.Answer flights(StubServer.Received r, Matcher m) {
        JsonObject account = fids.getAsJsonObject("account");
        String expected = "Basic " + Base64.getEncoder().encodeToString(
                (account.get("user").getAsString() + ":" + account.get("password").getAsString()).getBytes(UTF_8));
        if (!expected.equals(r.headers.getFirst("Authorization"))) {
            JsonObject denied = new JsonObject();
            denied.addProperty("status", false);
            denied.addProperty("response", "Unauthorized");
            return new StubServer.Answer(401, "application/json; charset=utf-8", StubServer.GSON.toJson(denied));
        }
        JsonObject airport = fids.getAsJsonObject(m.group(2).toLowerCase());
        List<JsonElement> list = new ArrayList<>();
        if (airport != null) airport.getAsJsonArray(m.group(3)).forEach(list::add);
        list.sort(Comparator.comparing(e -> e.getAsJsonObject().get("schedule").getAsString()));
        JsonArray data = new JsonArray();
        list.forEach(data::add);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        if (list.isEmpty()) {
            answer.addProperty("empty", true);
            answer.addProperty("response", "Belum ada jadwal penerbangan");
        }
        return StubServer.Answer.json(answer);
    }

    synchronized void setFlights(String airport, String direction, JsonArray flights) {
        fids.getAsJsonObject(airport).add(direction, flights);
    }

    // ---- CCTV: /cctv/list ----

    /** The cameras that are on air: {streamid, data: [{name, rtspPath, owner, lat, lng, thumbnailPath}]}. */
    private StubServer.Answer cameras(StubServer.Received r, Matcher m) {
        JsonArray data = new JsonArray();
        for (JsonElement e : cctv.getAsJsonArray("kamera")) {
            JsonObject camera = e.getAsJsonObject().deepCopy();
            if (camera.remove("aktif").getAsBoolean()) data.add(camera);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("streamid", cctv.get("streamid").getAsString());
        answer.add("data", data);
        return StubServer.Answer.json(answer);
    }

    // ---- YouTube Data API v3: /youtube/v3/playlistItems?playlistId=&maxResults=&pageToken= ----

    /** One page of the playlist; nextPageToken names the next page and is left out on the last one. */
    private StubServer.Answer playlistItems(StubServer.Received r, Matcher m) {
        Map<String, String> p = r.params();
        JsonArray items = playlists.getAsJsonArray(p.getOrDefault("playlistId", ""));
        if (items == null) return youtubeError(404, "playlistNotFound");
        // maxResults is required here, so a request without it fails in number() and answers 400,
        // whereas the YouTube Data API defaults to 5 results; the API's required part parameter
        // and its key are not checked at all.
        int size = Math.max(1, Math.min(50, (int) StubServer.number(p, "maxResults")));
        String token = p.getOrDefault("pageToken", "");
        int from = 0;
        if (!token.isEmpty()) {
            // Page tokens here are "halN" page numbers, so with maxResults 10 the token hal3
            // starts at item 20; YouTube's own page tokens are opaque strings that are not
            // computed from the page number.
            if (!token.matches("hal\\d+")) return youtubeError(400, "invalidPageToken");
            from = (Integer.parseInt(token.substring(3)) - 1) * size;
            if (from <= 0 || from >= items.size()) return youtubeError(400, "invalidPageToken");
        }
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(items.size(), from + size); i++) page.add(items.get(i).deepCopy());
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#playlistItemListResponse");
        if (from + size < items.size()) answer.addProperty("nextPageToken", "hal" + (from / size + 2));
        answer.add("items", page);
        return StubServer.Answer.json(answer);
    }

    private static StubServer.Answer youtubeError(int code, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", reason);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        return new StubServer.Answer(code, "application/json; charset=utf-8", StubServer.GSON.toJson(answer));
    }

    // ---- Twitter: /1.1/statuses/user_timeline.json?screen_name=&count= ----

    /** The account's tweets, newest first (at most count, 20 by default); 404 for an unknown account. */
    private StubServer.Answer userTimeline(StubServer.Received r, Matcher m) {
        Map<String, String> p = r.params();
        String name = p.getOrDefault("screen_name", "");
        // Twitter's v1.1 timeline caps count at 200 and requires an authenticated request; this
        // stub applies no cap and reads no authorization header.
        int count = p.containsKey("count") ? (int) StubServer.number(p, "count") : 20;
        List<JsonElement> own = new ArrayList<>();
        for (JsonElement e : tweets) {
            if (e.getAsJsonObject().getAsJsonObject("user").get("screen_name").getAsString().equalsIgnoreCase(name)) own.add(e);
        }
        if (own.isEmpty()) {
            JsonObject answer = new JsonObject();
            JsonArray errors = new JsonArray();
            JsonObject error = new JsonObject();
            error.addProperty("code", 34);
            error.addProperty("message", "Sorry, that page does not exist.");
            errors.add(error);
            answer.add("errors", errors);
            return new StubServer.Answer(404, "application/json; charset=utf-8", StubServer.GSON.toJson(answer));
        }
        own.sort(Comparator.comparingLong((JsonElement e) -> Long.parseLong(e.getAsJsonObject().get("id_str").getAsString())).reversed());
        JsonArray answer = new JsonArray();
        own.stream().limit(count).forEach(answer::add);
        return StubServer.Answer.json(answer);
    }
}
