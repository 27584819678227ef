// Stand-in back-end endpoints of the photo gallery and the city events; part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Gallery: {@code sub=gallery} pages of photos (page=1,2,…, newest first), one photo ({@code id=}), its comments
 * ({@code take=comment}, page=0,1,…, newest first), whether a user likes it ({@code take=gallery_checklike});
 * {@code act=do} posts an upload (base64 {@code image_gallery}) or, with {@code take=comment}, a comment; an
 * upload's picture is served at {@code files/gallery/unggahan-N.jpg}.
 * {@code sub=setLikeGallery} adds the user's like, {@code sub=setRateGallery} (the app's unlike) takes it back.
 * Events: {@code sub=event&take=event} lists the events with their day ranges and Indonesian dates;
 * {@code take=comment&event_id=} their comments; {@code sub=setCommentEvent} posts a comment with its rate.
 */
final class GalleryArea implements StubServer.Area {

    static final int PHOTOS_PER_PAGE = 6;
    static final int COMMENTS_PER_PAGE = 5;

    private static final ZoneId WIB = ZoneId.of("Asia/Jakarta");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] BULAN = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli",
            "Agustus", "September", "Oktober", "November", "Desember"};

    private final List<JsonObject> photos = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<Integer, byte[]> uploads = new HashMap<>();

    GalleryArea() {
        StubServer.load("gallery-photos.json").forEach(e -> photos.add(e.getAsJsonObject()));
        StubServer.load("gallery-events.json").forEach(e -> events.add(e.getAsJsonObject()));
        events.sort(Comparator.comparing(e -> e.get("startDate").getAsString()));
    }

    @Override
    public List<StubServer.Route> routes() {
        return List.of(
                new StubServer.Route(StubServer.PORTAL, "/city/index\\.php", p -> "gallery".equals(p.get("sub")), this::gallery),
                new StubServer.Route(StubServer.PORTAL, "/city/index\\.php", p -> "setLikeGallery".equals(p.get("sub")),
                        (r, m) -> like(r.params(), true)),
                new StubServer.Route(StubServer.PORTAL, "/city/index\\.php", p -> "setRateGallery".equals(p.get("sub")),
                        (r, m) -> like(r.params(), false)),
                new StubServer.Route(StubServer.PORTAL, "/city/files/gallery/unggahan-(\\d+)\\.jpg", this::uploaded),
                new StubServer.Route(StubServer.PORTAL, "/city/index\\.php", p -> "event".equals(p.get("sub")), this::event),
                new StubServer.Route(StubServer.PORTAL, "/city/index\\.php", p -> "setCommentEvent".equals(p.get("sub")),
                        (r, m) -> commentEvent(r.params())),
                new StubServer.Route(Set.of("graph.facebook.com"), "/([^/]+)/picture", this::picture));
    }

    // ---- gallery ----

    private synchronized StubServer.Answer gallery(StubServer.Received r, Matcher path) {
        Map<String, String> p = r.params();
        String take = p.getOrDefault("take", "");
        if ("do".equals(p.get("act"))) return take.equals("comment") ? addComment(p) : upload(p);
        switch (take) {
            case "":
                return p.containsKey("id") ? detail(integer(p, "id")) : page(p.containsKey("page") ? integer(p, "page") : 1);
            case "comment":
                return comments(integer(p, "id"), p.containsKey("page") ? integer(p, "page") : 0);
            case "gallery_checklike":
                JsonObject check = new JsonObject();
                JsonObject photo = photo(integer(p, "id"));
                check.addProperty("response", photo != null && contains(photo.getAsJsonArray("likes"), p.getOrDefault("user_id", "")));
                return result(check);
            default:
                return StubServer.error(404, "Not Found", "unknown gallery take " + take);
        }
    }

    /** Page 1 holds the newest photos; a page past the last one is empty. */
    private StubServer.Answer page(int page) {
        List<JsonObject> sorted = new ArrayList<>(photos);
        sorted.sort(Comparator.comparingInt((JsonObject o) -> o.get("gallery_id").getAsInt()).reversed());
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * PHOTOS_PER_PAGE;
        for (int i = from; i < Math.min(from + PHOTOS_PER_PAGE, sorted.size()); i++) out.add(summary(sorted.get(i)));
        return result(out);
    }

    private StubServer.Answer detail(int id) {
        JsonArray out = new JsonArray();
        JsonObject photo = photo(id);
        if (photo != null) out.add(summary(photo));
        return result(out);
    }

    private static JsonObject summary(JsonObject photo) {
        JsonObject o = new JsonObject();
        for (String key : List.of("gallery_id", "gallery_photo", "gallery_date", "name", "user_id", "desc")) {
            o.add(key, photo.get(key));
        }
        o.addProperty("totalLikes", photo.getAsJsonArray("likes").size());
        o.addProperty("totalComment", photo.getAsJsonArray("comments").size());
        return o;
    }

    private StubServer.Answer comments(int id, int page) {
        JsonObject photo = photo(id);
        JsonArray out = new JsonArray();
        if (photo != null) {
            List<JsonObject> sorted = newestFirst(photo.getAsJsonArray("comments"), "date_comment");
            int from = Math.max(page, 0) * COMMENTS_PER_PAGE;
            for (int i = from; i < Math.min(from + COMMENTS_PER_PAGE, sorted.size()); i++) out.add(sorted.get(i));
        }
        return result(out);
    }

    private StubServer.Answer addComment(Map<String, String> p) {
        JsonObject photo = photo(integer(p, "gallery_id"));
        if (photo == null) return StubServer.error(404, "Not Found", "no photo " + p.get("gallery_id"));
        JsonObject c = new JsonObject();
        c.addProperty("user_id", StubServer.text(p, "user_id"));
        c.addProperty("name", p.getOrDefault("name", ""));
        c.addProperty("user_comment", StubServer.text(p, "comment"));
        c.addProperty("date_comment", System.currentTimeMillis() / 1000);
        photo.getAsJsonArray("comments").add(c);
        JsonObject status = new JsonObject();
        status.addProperty("status", true);
        return result(status);
    }

    /** Keeps the photo (base64, as the app sends it) and lists it first in the gallery pages. */
    private StubServer.Answer upload(Map<String, String> p) {
        String userId = StubServer.text(p, "user_id");
        byte[] image = Base64.getMimeDecoder().decode(StubServer.text(p, "image_gallery"));
        int id = photos.stream().mapToInt(o -> o.get("gallery_id").getAsInt()).max().orElse(100) + 1;
        JsonObject photo = new JsonObject();
        photo.addProperty("gallery_id", id);
        photo.addProperty("gallery_photo", "unggahan-" + id + ".jpg");
        photo.addProperty("gallery_date", LocalDateTime.now(WIB).format(STAMP));
        photo.addProperty("name", p.getOrDefault("name", ""));
        photo.addProperty("user_id", userId);
        photo.addProperty("desc", p.getOrDefault("desc", ""));
        photo.add("likes", new JsonArray());
        photo.add("comments", new JsonArray());
        photos.add(photo);
        uploads.put(id, image);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", true);
        answer.addProperty("gallery_id", id);
        answer.addProperty("msg", "Foto berhasil diunggah");
        return StubServer.Answer.json(answer);
    }

    /** An uploaded photo, at the address the app builds from its gallery_photo. */
    private synchronized StubServer.Answer uploaded(StubServer.Received r, Matcher path) {
        byte[] image = uploads.get(Integer.parseInt(path.group(1)));
        if (image == null) return StubServer.error(404, "Not Found", "no upload " + path.group(1));
        return new StubServer.Answer(200, "image/jpeg", image);
    }

    private synchronized StubServer.Answer like(Map<String, String> p, boolean like) {
        JsonObject photo = photo(integer(p, "gallery_id"));
        if (photo == null) return StubServer.error(404, "Not Found", "no photo " + p.get("gallery_id"));
        String userId = StubServer.text(p, "user_id");
        JsonArray likes = photo.getAsJsonArray("likes");
        if (like && !contains(likes, userId)) likes.add(userId);
        if (!like) likes.remove(new JsonPrimitive(userId));
        JsonObject o = new JsonObject();
        o.addProperty("gallery_id", photo.get("gallery_id").getAsInt());
        o.addProperty("totalLikes", likes.size());
        JsonArray out = new JsonArray();
        out.add(o);
        return result(out);
    }

    private JsonObject photo(int id) {
        for (JsonObject o : photos) if (o.get("gallery_id").getAsInt() == id) return o;
        return null;
    }

    // ---- events ----

    private synchronized StubServer.Answer event(StubServer.Received r, Matcher path) {
        Map<String, String> p = r.params();
        String take = p.getOrDefault("take", "");
        if (take.equals("comment")) {
            JsonObject event = eventById(integer(p, "event_id"));
            JsonArray out = new JsonArray();
            if (event != null) newestFirst(event.getAsJsonArray("comments"), "date").forEach(out::add);
            return result(out);
        }
        if (!take.equals("event")) return StubServer.error(404, "Not Found", "unknown event take " + take);
        JsonArray out = new JsonArray();
        for (JsonObject e : events) {
            JsonObject o = e.deepCopy();
            o.remove("comments");
            LocalDate start = LocalDate.parse(e.get("startDate").getAsString().substring(0, 10));
            String endText = e.get("endDate").getAsString();
            LocalDate end = endText.isEmpty() ? start : LocalDate.parse(endText.substring(0, 10));
            JsonArray range = new JsonArray();
            for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) range.add(dateObject(d));
            if (range.size() == 0) range.add(dateObject(start));
            o.add("rangeDate", range);
            o.addProperty("IdnStartDate", indonesian(start));
            // an event without an end date shows the zero date, as the portal prints it
            o.addProperty("IdnEndDate", endText.isEmpty() ? indonesian(LocalDate.of(1970, 1, 1)) : indonesian(end));
            o.addProperty("lang", p.getOrDefault("lang", "id"));
            out.add(o);
        }
        return result(out);
    }

    private synchronized StubServer.Answer commentEvent(Map<String, String> p) {
        JsonObject status = new JsonObject();
        JsonObject event = eventById(integer(p, "event_id"));
        String comment = p.getOrDefault("comment", "").trim();
        if (event == null || comment.isEmpty() || p.getOrDefault("user_id", "").isBlank()) {
            status.addProperty("status", false);
            status.addProperty("msg", event == null ? "Acara tidak ditemukan" : "Komentar dan pengguna harus diisi");
            return result(status);
        }
        JsonObject c = new JsonObject();
        c.addProperty("user_id", p.get("user_id"));
        c.addProperty("name", p.getOrDefault("name", ""));
        c.addProperty("rating", p.containsKey("rate") ? StubServer.number(p, "rate") : 0);
        c.addProperty("comment", comment);
        c.addProperty("date", System.currentTimeMillis() / 1000);
        event.getAsJsonArray("comments").add(c);
        status.addProperty("status", true);
        return result(status);
    }

    private JsonObject eventById(int id) {
        for (JsonObject e : events) if (e.get("id").getAsInt() == id) return e;
        return null;
    }

    private static JsonObject dateObject(LocalDate d) {
        JsonObject day = new JsonObject();
        day.addProperty("date", d.toString());
        return day;
    }

    static String indonesian(LocalDate d) {
        return String.format("%02d %s %d", d.getDayOfMonth(), BULAN[d.getMonthValue() - 1], d.getYear());
    }

    // ---- profile pictures of uploaders and commenters ----

    private StubServer.Answer picture(StubServer.Received r, Matcher path) {
        // The Graph API answers this path by redirecting to the image itself, and returns a data
        // object like this one only when redirect=false is passed. This stub ignores any redirect
        // parameter and always sends the JSON.
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://mobile.portal.example/city/files/avatar/" + path.group(1) + ".jpg");
        data.addProperty("is_silhouette", false);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return StubServer.Answer.json(answer);
    }

    // ---- helpers ----

    private static StubServer.Answer result(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return StubServer.Answer.json(answer);
    }

    private static List<JsonObject> newestFirst(JsonArray items, String dateKey) {
        List<JsonObject> sorted = new ArrayList<>();
        items.forEach(e -> sorted.add(e.getAsJsonObject()));
        // posted in the same second: the later one first
        Collections.reverse(sorted);
        sorted.sort(Comparator.comparingLong((JsonObject o) -> o.get(dateKey).getAsLong()).reversed());
        return sorted;
    }

    private static boolean contains(JsonArray values, String value) {
        for (JsonElement e : values) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static int integer(Map<String, String> p, String key) {
        return (int) StubServer.number(p, key);
    }
}
