// Stand-in back-end endpoints of places, tourism, comments and ratings; part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

/**
 * On the portal ({@code /city/index.php?mod=m.services}):
 * <ul>
 * <li>{@code sub=content&take=menu&menu_id=} the sub-categories (pages) of a menu, from places-menus.json;</li>
 * <li>{@code sub=content&take=content&id=} one content item as a {@code result} object (favourites, journal);</li>
 * <li>{@code sub=content&take=comment&content_id=} the comments, newest first, from places-comments.json plus what
 * was posted;</li>
 * <li>{@code sub=setCommentContent} ({@code act=do}, GET or form POST) keeps a comment with its rating and answers
 * {@code result.status}.</li>
 * </ul>
 * The comments of events are GalleryArea's.
 */
final class PlacesArea implements StubServer.Area {

    private final JsonArray menus = StubServer.load("places-menus.json");
    private final JsonArray content = StubServer.load("content.json");
    private final List<JsonObject> comments = new CopyOnWriteArrayList<>();

    PlacesArea() {
        for (JsonElement e : StubServer.load("places-comments.json")) comments.add(e.getAsJsonObject());
    }

    @Override
    public List<StubServer.Route> routes() {
        String portal = "/city/index\\.php";
        return List.of(
                new StubServer.Route(StubServer.PORTAL, portal, p -> is(p, "sub", "content") && is(p, "take", "menu"), this::menu),
                new StubServer.Route(StubServer.PORTAL, portal,
                        p -> is(p, "sub", "content") && is(p, "take", "content") && has(p, "id") && !has(p, "cat_id") && !has(p, "menu_id"),
                        this::item),
                new StubServer.Route(StubServer.PORTAL, portal, p -> is(p, "sub", "content") && is(p, "take", "comment"),
                        (r, m) -> commentList("content_id", r)),
                new StubServer.Route(StubServer.PORTAL, portal, p -> is(p, "sub", "setCommentContent"),
                        (r, m) -> postComment("content_id", r)));
    }

    private static boolean is(Map<String, String> p, String key, String value) {
        return value.equals(p.get(key));
    }

    private static boolean has(Map<String, String> p, String key) {
        return p.get(key) != null && !p.get(key).isBlank();
    }

    private static int id(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("missing or bad parameter " + key);
        }
    }

    private static StubServer.Answer result(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return StubServer.Answer.json(answer);
    }

    /** The pages of one menu, in data order: {@code result[] {id, name}}. */
    private StubServer.Answer menu(StubServer.Received r, Matcher path) {
        int menuId = id(r.params(), "menu_id");
        JsonArray result = new JsonArray();
        for (JsonElement e : menus) {
            JsonObject page = e.getAsJsonObject();
            if (page.get("menu_id").getAsInt() != menuId) continue;
            JsonObject out = new JsonObject();
            out.add("id", page.get("id"));
            out.add("name", page.get("name"));
            result.add(out);
        }
        return result(result);
    }

    /** One content item by id, as an object; an unknown id answers 404. */
    private StubServer.Answer item(StubServer.Received r, Matcher path) {
        Map<String, String> p = r.params();
        JsonObject item = findContent(id(p, "id"));
        if (item == null) return StubServer.error(404, "Not Found", "no content " + p.get("id"));
        JsonObject copy = item.deepCopy();
        copy.addProperty("lang", p.getOrDefault("lang", "id"));
        return result(copy);
    }

    private JsonObject findContent(int id) {
        for (JsonElement e : content) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** The comments on one content item, newest first. */
    private StubServer.Answer commentList(String key, StubServer.Received r) {
        int id = id(r.params(), key);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.has(key) && c.get(key).getAsInt() == id) found.add(c);
        }
        found.sort(Comparator.comparingLong((JsonObject c) -> c.get("date").getAsLong()).reversed());
        JsonArray result = new JsonArray();
        for (JsonObject c : found) {
            JsonObject out = c.deepCopy();
            out.remove(key);
            result.add(out);
        }
        return result(result);
    }

    /**
     * Keeps a comment (and, for content, its rating) from the parameters the app sends: user_id, name, the item id,
     * rate and comment. A guest, an unknown content item or a post with neither text nor rating is refused with
     * {@code result.status = false} and a message.
     */
    private StubServer.Answer postComment(String key, StubServer.Received r) {
        Map<String, String> p = r.params();
        int id = id(p, key);
        String userId = p.getOrDefault("user_id", "").trim();
        String text = p.getOrDefault("comment", "").trim();
        float rate = has(p, "rate") ? Float.parseFloat(p.get("rate").trim()) : 0f;
        String refused = null;
        if (userId.isEmpty()) refused = "Silakan login terlebih dahulu";
        else if (key.equals("content_id") && findContent(id) == null) refused = "Konten tidak ditemukan";
        else if (text.isEmpty() && rate == 0f) refused = "Beri rating atau komentar";
        JsonObject status = new JsonObject();
        status.addProperty("status", refused == null);
        status.addProperty("message", refused == null ? "Komentar tersimpan" : refused);
        if (refused == null) {
            JsonObject c = new JsonObject();
            c.addProperty(key, id);
            c.addProperty("user_id", userId);
            if (has(p, "name")) c.addProperty("name", p.get("name").trim());
            if (key.equals("content_id")) c.addProperty("rating", rate);
            c.addProperty("comment", text);
            c.addProperty("date", System.currentTimeMillis() / 1000);
            comments.add(c);
        }
        return result(status);
    }
}
