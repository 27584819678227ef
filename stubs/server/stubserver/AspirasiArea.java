// Stand-in back-end endpoints of citizen complaints and the health Q\&A; part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;

/**
 * The complaint and question service (reports.example, with the category and status calls on
 * lapor.city.example / api.city.example) and the civil-servant register behind the ASN check
 * (api.portal.example). Complaints and questions share one id space and one store; a new post is a
 * question when its category is a Q&A category. Lists page ten items, newest first.
 */
final class AspirasiArea implements StubServer.Area {

    private static final Set<String> REPORTS = Set.of("reports.example");
    private static final Set<String> LAPOR = Set.of("lapor.city.example", "api.city.example");
    private static final Set<String> ASN = Set.of("api.portal.example");
    private static final int PAGE_SIZE = 10;
    /** The keys the app's parser reads of a complaint or question; the rest is the server's own. */
    private static final List<String> ITEM_KEYS = List.of("asp_id", "asp_track", "asp_title", "asp_content", "asp_status",
            "cat_name", "insert_timestamp", "asp_attach", "asp_date", "asp_time", "name", "email", "telp", "delegate",
            "media", "unit_name");
    private static final ZoneId WIB = ZoneId.of("Asia/Jakarta");

    private final JsonArray categories = StubServer.load("aspirasi-kategori.json");
    private final JsonArray qnaCategories = StubServer.load("aspirasi-tanya-kategori.json");
    private final JsonArray staff = StubServer.load("aspirasi-petugas.json");
    private final JsonObject asn = StubServer.loadJson("aspirasi-asn.json").getAsJsonObject();
    private final List<JsonObject> complaints = new ArrayList<>();
    private final List<JsonObject> questions = new ArrayList<>();
    private final List<JsonObject> responses = new ArrayList<>();
    /** Posted photos by path, decoded; the app loads them over https, which no stand-in answers (README). */
    private final Map<String, byte[]> uploads = new HashMap<>();
    /** Device registrations by unit id and token. */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Set<String> asnTokens = new HashSet<>();

    AspirasiArea() {
        StubServer.load("aspirasi-aduan.json").forEach(e -> complaints.add(e.getAsJsonObject()));
        StubServer.load("aspirasi-pertanyaan.json").forEach(e -> questions.add(e.getAsJsonObject()));
        StubServer.load("aspirasi-respon.json").forEach(e -> responses.add(e.getAsJsonObject()));
    }

    @Override
    public List<StubServer.Route> routes() {
        return List.of(
                new StubServer.Route(REPORTS, "/index\\.php", p -> "allAspirasi".equals(p.get("sub")), (r, m) -> allComplaints(r)),
                new StubServer.Route(REPORTS, "/index\\.php", p -> "doctorQnaAsp".equals(p.get("sub")), (r, m) -> questionList(r)),
                new StubServer.Route(REPORTS, "/index\\.php", p -> "responsebyAspId".equals(p.get("sub")), (r, m) -> responseList(r)),
                new StubServer.Route(REPORTS, "/index\\.php", p -> "aspCat".equals(p.get("sub")), (r, m) -> categoryList(categories)),
                new StubServer.Route(REPORTS, "/index\\.php", p -> "kirimAsp".equals(p.get("sub")), (r, m) -> submit(r)),
                new StubServer.Route(REPORTS, "/index\\.php", p -> "ResponAspbyManajemen".equals(p.get("sub")), (r, m) -> respond(r)),
                new StubServer.Route(REPORTS, "/index\\.php", p -> "setRegDevice".equals(p.get("sub")), (r, m) -> registerDevice(r)),
                new StubServer.Route(LAPOR, "/(index\\.php)?", p -> "doctorQnaCategory".equals(p.get("sub")), (r, m) -> categoryList(qnaCategories)),
                new StubServer.Route(LAPOR, "/index\\.php", p -> "changeStatusToResponded".equals(p.get("sub")), (r, m) -> markResponded(r)),
                new StubServer.Route(ASN, "/index\\.php/auth/login", (r, m) -> asnLogin(r)),
                new StubServer.Route(ASN, "/index\\.php/asn/(\\w+)", this::asnStatus));
    }

    // ---- lists ----

    private synchronized StubServer.Answer allComplaints(StubServer.Received r) {
        Map<String, String> p = r.params();
        if (!"all".equals(p.getOrDefault("take", "all"))) throw new IllegalArgumentException("unknown take " + p.get("take"));
        return result(page(complaints, p));
    }

    /** Questions, all of them or those of the given units ("179,180"). */
    private synchronized StubServer.Answer questionList(StubServer.Received r) {
        Map<String, String> p = r.params();
        List<JsonObject> chosen = new ArrayList<>(questions);
        String units = p.get("unit_id");
        if (units != null) {
            Set<String> wanted = new HashSet<>();
            for (String unit : units.split(",")) {
                if (!unit.matches("\\d+")) throw new IllegalArgumentException("unit_id must be numbers separated by commas: '" + units + "'");
                wanted.add(unit);
            }
            chosen.removeIf(q -> !wanted.contains(q.get("unit_id").getAsString()));
        }
        return result(page(chosen, p));
    }

    private static JsonArray page(List<JsonObject> items, Map<String, String> p) {
        int page = (int) StubServer.number(p, "page");
        if (page < 1) throw new IllegalArgumentException("page starts at 1");
        List<JsonObject> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparingLong((JsonObject o) -> o.get("insert_timestamp").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        sorted.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).forEach(o -> out.add(shown(o)));
        return out;
    }

    private static JsonObject shown(JsonObject item) {
        JsonObject o = new JsonObject();
        ITEM_KEYS.forEach(key -> o.add(key, item.get(key)));
        return o;
    }

    private synchronized StubServer.Answer responseList(StubServer.Received r) {
        int id = (int) StubServer.number(r.params(), "asp_id");
        JsonArray out = new JsonArray();
        responses.stream().filter(o -> o.get("asp_id").getAsInt() == id)
                .sorted(Comparator.comparingLong(o -> o.get("insert_timestamp").getAsLong()))
                .forEach(o -> {
                    JsonObject row = o.deepCopy();
                    row.remove("asp_id");
                    out.add(row);
                });
        return result(out);
    }

    private static StubServer.Answer categoryList(JsonArray source) {
        JsonArray out = new JsonArray();
        for (JsonElement e : source) {
            JsonObject c = new JsonObject();
            c.add("cat_id", e.getAsJsonObject().get("cat_id"));
            c.add("cat_name", e.getAsJsonObject().get("cat_name"));
            out.add(c);
        }
        return result(out);
    }

    // ---- posts ----

    /** A new complaint, or a question when the category is a Q&A one. */
    private synchronized StubServer.Answer submit(StubServer.Received r) {
        Map<String, String> p = r.params();
        for (String key : List.of("name", "asp_title", "asp_content", "telp")) {
            if (p.getOrDefault(key, "").isBlank()) return status(false, "msg", "Kolom " + key + " wajib diisi");
        }
        String catId = p.getOrDefault("cat_id", "");
        JsonObject category = find(categories, "cat_id", catId);
        boolean question = category == null && (category = find(qnaCategories, "cat_id", catId)) != null;
        if (category == null) return status(false, "msg", "Kategori tidak ditemukan");

        int id = 1 + java.util.stream.Stream.concat(complaints.stream(), questions.stream())
                .mapToInt(o -> o.get("asp_id").getAsInt()).max().orElse(100);
        String track = (question ? "TNY" : "ASP") + id;
        ZonedDateTime now = ZonedDateTime.now(WIB);
        JsonObject item = new JsonObject();
        item.addProperty("asp_id", id);
        item.addProperty("asp_track", track);
        item.addProperty("asp_title", p.get("asp_title"));
        item.addProperty("asp_content", p.get("asp_content"));
        item.addProperty("asp_status", question ? "Menunggu" : "open");
        item.add("cat_id", category.get("cat_id"));
        item.add("cat_name", category.get("cat_name"));
        item.addProperty("insert_timestamp", now.toEpochSecond());
        item.addProperty("asp_attach", keepUpload("upload/aspirasi/" + track + ".jpg", p.getOrDefault("asp_attach", "")));
        item.addProperty("asp_date", now.format(DateTimeFormatter.ISO_LOCAL_DATE));
        item.addProperty("asp_time", now.format(DateTimeFormatter.ofPattern("HH:mm")));
        item.addProperty("name", p.get("name"));
        item.addProperty("email", p.getOrDefault("email", ""));
        item.addProperty("telp", p.get("telp"));
        item.addProperty("delegate", question ? category.get("unit_id").getAsString() : "0");
        item.addProperty("media", "Mobile");
        if (question) item.add("unit_id", category.get("unit_id"));
        item.addProperty("unit_name", question ? category.get("unit_name").getAsString() : "-");
        for (String key : List.of("user_id", "lat", "long", "location")) item.addProperty(key, p.getOrDefault(key, ""));
        (question ? questions : complaints).add(item);
        return status(true, "msg", (question ? "Pertanyaan" : "Aduan") + " terkirim dengan nomor " + track);
    }

    /** A staff reply to a complaint or question. */
    private synchronized StubServer.Answer respond(StubServer.Received r) {
        Map<String, String> p = r.params();
        String userId = p.getOrDefault("user_id", "");
        if (userId.isBlank()) return status(false, "message", "Silakan masuk sebagai petugas");
        if (p.getOrDefault("respon", "").isBlank()) return status(false, "message", "Respon wajib diisi");
        JsonObject item = item(p.getOrDefault("id", ""));
        if (item == null) return status(false, "message", "Aduan tidak ditemukan");
        JsonObject officer = find(staff, "user_id", userId);
        JsonObject reply = new JsonObject();
        reply.add("asp_id", item.get("asp_id"));
        reply.addProperty("sender", officer != null ? officer.get("name").getAsString() : "Petugas " + item.get("unit_name").getAsString());
        reply.addProperty("insert_timestamp", Instant.now().getEpochSecond());
        reply.addProperty("respon", p.get("respon"));
        reply.addProperty("res_attach", keepUpload("upload/respon/R" + (responses.size() + 1) + ".jpg", p.getOrDefault("res_attach", "")));
        reply.addProperty("user_id", userId);
        responses.add(reply);
        return status(true, "message", "Respon terkirim");
    }

    private synchronized StubServer.Answer markResponded(StubServer.Received r) {
        Map<String, String> p = r.params();
        if (p.getOrDefault("user_id", "").isBlank()) return status(false, "message", "Silakan masuk sebagai petugas");
        JsonObject question = questions.stream().filter(q -> q.get("asp_id").getAsString().equals(p.getOrDefault("id", "")))
                .findFirst().orElse(null);
        if (question == null) return status(false, "message", "Pertanyaan tidak ditemukan");
        question.addProperty("asp_status", "Direspon");
        return status(true, "message", "Status pertanyaan diubah menjadi Direspon");
    }

    /** One registration per unit and device; registering again replaces it. */
    private synchronized StubServer.Answer registerDevice(StubServer.Received r) {
        Map<String, String> p = r.params();
        for (String key : List.of("unit_id", "gcm_id", "user_id", "stat_login")) {
            if (p.getOrDefault(key, "").isBlank()) return status(false, "message", key + " wajib diisi");
        }
        JsonObject device = new JsonObject();
        p.forEach((key, value) -> {
            if (List.of("unit_id", "gcm_id", "user_id", "stat_login").contains(key)) device.addProperty(key, value);
        });
        devices.put(p.get("unit_id") + "/" + p.get("gcm_id"), device);
        return status(true, "message", "Perangkat terdaftar");
    }

    // ---- ASN register ----

    private synchronized StubServer.Answer asnLogin(StubServer.Received r) {
        Map<String, String> p = r.params();
        for (JsonElement e : asn.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("email").getAsString().equals(p.get("email"))
                    && account.get("password").getAsString().equals(p.get("password"))) {
                String token = UUID.randomUUID().toString();
                asnTokens.add(token);
                JsonObject o = new JsonObject();
                o.addProperty("access_token", token);
                o.addProperty("token_type", "bearer");
                return StubServer.Answer.json(o);
            }
        }
        return StubServer.error(401, "Unauthorized", "email atau password salah");
    }

    private synchronized StubServer.Answer asnStatus(StubServer.Received r, Matcher path) {
        String auth = r.headers.getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !asnTokens.contains(auth.substring(7))) {
            return StubServer.error(401, "Unauthorized", "token tidak sah");
        }
        JsonObject person = find(asn.getAsJsonArray("asn"), "nip", path.group(1));
        JsonObject o = new JsonObject();
        o.addProperty("message", person == null ? "Bukan ASN Pemkot Sukamaju" : "ASN Pemkot Sukamaju: " + person.get("nama").getAsString());
        return StubServer.Answer.json(o);
    }

    // ---- helpers ----

    private JsonObject item(String id) {
        for (List<JsonObject> list : List.of(complaints, questions)) {
            for (JsonObject o : list) if (o.get("asp_id").getAsString().equals(id)) return o;
        }
        return null;
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** Keeps a base64 photo under the path and returns the path, or "x" when none came. */
    private String keepUpload(String path, String base64) {
        if (base64.isBlank()) return "x";
        try {
            uploads.put(path, Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("attachment is not base64");
        }
        return path;
    }

    private static StubServer.Answer status(boolean ok, String messageKey, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", ok);
        o.addProperty(messageKey, message);
        JsonArray a = new JsonArray();
        a.add(o);
        return result(a);
    }

    private static StubServer.Answer result(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("result", items);
        return StubServer.Answer.json(o);
    }
}
