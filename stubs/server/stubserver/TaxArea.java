// Stand-in back-end endpoints of e-tax and permits; part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * E-tax: property-tax (PBB) bills by object number (NOP) or by subject name + object address, general
 * regional tax by NPWPD or by name + object address; each host checks the HTTP Basic account it expects.
 * Permits: the OSS catalogue (categories and permit types), application tracking, the requirements and
 * procedures of a permit type, and the permit types / application types / requirements of the older API.
 */
final class TaxArea implements StubServer.Area {

    private static final Set<String> TAX_LOOKUP = Set.of("api.tax-lookup.example");
    private static final Set<String> TAX_SERVICE = Set.of("api.service.example", "api.taxservice.example");
    private static final Set<String> OSS = Set.of("oss.city.example");
    private static final Set<String> PERMIT_API = Set.of("203.0.113.10");

    /**
     * Holds one credential string per host, as user:password after Base64 decoding. The whole
     * decoded header must equal it, so each host accepts exactly one account.
     */
    private final JsonObject accounts = StubServer.loadJson("tax-accounts.json").getAsJsonObject();
    private final JsonArray pbb = StubServer.load("tax-pbb.json");
    private final JsonArray pajak = StubServer.load("tax-pajak.json");
    private final JsonArray permitCategories = StubServer.load("permit-jenis.json");
    private final JsonArray tracking = StubServer.load("permit-tracking.json");
    private final JsonArray permits = StubServer.load("permit-izin.json");

    @Override
    public List<StubServer.Route> routes() {
        return List.of(
                new StubServer.Route(TAX_LOOKUP, "/pbb/nop/(.+)", (r, m) -> authorized(r, () ->
                        byNumber(pbb, "NOP", m.group(1), "Data dengan NOP " + m.group(1) + " tidak ditemukan"))),
                new StubServer.Route(Set.of("api.service.example"), "/pbb/find", (r, m) -> authorized(r, () ->
                        find(r, pbb, "NOP", "NAMA_SUBJEK", "LOKASI_OBJEK", "ALAMAT_SUBJEK"))),
                new StubServer.Route(TAX_SERVICE, "/pajak/npwpd/(.+)", (r, m) -> authorized(r, () ->
                        byNumber(pajak, "NPWPD", m.group(1), "Data dengan NPWPD " + m.group(1) + " tidak ditemukan"))),
                new StubServer.Route(TAX_SERVICE, "/pajak/find", (r, m) -> authorized(r, () ->
                        find(r, pajak, "NPWPD", "NAMAWP", "ALAMATOBJEK", "ALAMATWP"))),
                new StubServer.Route(OSS, "/portal/index\\.php", sub("GetJenisIzin"), (r, m) -> catalogue()),
                new StubServer.Route(OSS, "/portal/index\\.php", sub("GetTrackingProsesPerizinan"),
                        (r, m) -> track(r.params().getOrDefault("id", ""))),
                new StubServer.Route(PERMIT_API, "/install/Server/index\\.php", method("getSyaratIzin="),
                        (r, m) -> typeList(r, "getSyaratIzin=", "syarat")),
                new StubServer.Route(PERMIT_API, "/install/Server/index\\.php", method("getProsedurIzin="),
                        (r, m) -> typeList(r, "getProsedurIzin=", "prosedur")),
                new StubServer.Route(PERMIT_API, "/versi2016/api/getjenisizin", (r, m) -> permitTypes()),
                new StubServer.Route(PERMIT_API, "/versi2016/api/getjenispermohonan",
                        (r, m) -> applicationTypes(required(r, "idizin"))),
                new StubServer.Route(PERMIT_API, "/versi2016/api/getpersyaratan",
                        (r, m) -> requirements(required(r, "idizin"), required(r, "idpermohonan"))));
    }

    // ---- e-tax ----

    /** Answers only when the request carries the Basic account stored for its host. */
    private StubServer.Answer authorized(StubServer.Received r, Supplier<StubServer.Answer> answer) {
        String header = r.headers.getFirst("Authorization");
        String user = null;
        if (header != null && header.startsWith("Basic ")) {
            try {
                user = new String(Base64.getDecoder().decode(header.substring(6)), UTF_8);
            } catch (IllegalArgumentException e) {
                user = null;
            }
        }
        if (user == null || !user.equals(accounts.get(r.host).getAsString())) {
            JsonObject o = new JsonObject();
            o.addProperty("response", "Unauthorized");
            return new StubServer.Answer(401, "application/json; charset=utf-8", StubServer.GSON.toJson(o));
        }
        return answer.get();
    }

    /** Every row of one number (all its tax years), or the server's message when there is none. */
    private static StubServer.Answer byNumber(JsonArray data, String key, String number, String notFound) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : data) {
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(number.trim())) rows.add(e);
        }
        JsonObject o = new JsonObject();
        if (rows.size() == 0) o.addProperty("response", notFound);
        else o.add("rows", rows);
        return StubServer.Answer.json(o);
    }

    /**
     * Search terms come as the headers namacari (in the name) and alamatobjek (in the object address);
     * one row per number, with the number, name and both addresses.
     */
    private static StubServer.Answer find(StubServer.Received r, JsonArray data, String number, String name,
                                          String objectAddress, String subjectAddress) {
        String nameWanted = header(r, "namacari"), addressWanted = header(r, "alamatobjek");
        Map<String, JsonObject> found = new LinkedHashMap<>();
        for (JsonElement e : data) {
            JsonObject row = e.getAsJsonObject();
            if (contains(row, name, nameWanted) && contains(row, objectAddress, addressWanted)
                    && !found.containsKey(row.get(number).getAsString())) {
                JsonObject hit = new JsonObject();
                for (String key : List.of(number, name, subjectAddress, objectAddress)) hit.add(key, row.get(key));
                found.put(row.get(number).getAsString(), hit);
            }
        }
        JsonArray rows = new JsonArray();
        found.values().forEach(rows::add);
        JsonObject o = new JsonObject();
        o.add("rows", rows);
        return StubServer.Answer.json(o);
    }

    private static String header(StubServer.Received r, String name) {
        String value = r.headers.getFirst(name);
        if (value == null || value.isBlank()) throw new IllegalArgumentException("missing header " + name);
        return value.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean contains(JsonObject row, String key, String wanted) {
        return row.get(key).getAsString().toLowerCase(Locale.ROOT).contains(wanted);
    }

    // ---- permits: OSS portal ----

    private static Predicate<Map<String, String>> sub(String sub) {
        return p -> "services".equals(p.get("mod")) && sub.equals(p.get("sub"));
    }

    /** The categories, and the permit types of each category under its name. */
    private StubServer.Answer catalogue() {
        JsonArray kategori = new JsonArray(), result = new JsonArray();
        for (JsonElement e : permitCategories) {
            JsonObject category = e.getAsJsonObject();
            JsonObject head = new JsonObject();
            head.add("kategori_id", category.get("kategori_id"));
            head.add("kategori_nama", category.get("kategori_nama"));
            kategori.add(head);
            JsonArray types = new JsonArray();
            for (JsonElement t : category.getAsJsonArray("jenis")) {
                JsonObject type = t.getAsJsonObject().deepCopy();
                type.remove("syarat");
                type.remove("prosedur");
                type.add("kategoriizin_id", category.get("kategori_id"));
                type.add("kategoriizin_name", category.get("kategori_nama"));
                types.add(type);
            }
            JsonObject group = new JsonObject();
            group.add(category.get("kategori_nama").getAsString(), types);
            result.add(group);
        }
        JsonObject o = new JsonObject();
        o.add("kategori", kategori);
        o.add("result", result);
        return StubServer.Answer.json(o);
    }

    /** An application by its registration number (or id); no result object when it is unknown. */
    private StubServer.Answer track(String number) {
        JsonObject o = new JsonObject();
        for (JsonElement e : tracking) {
            JsonObject application = e.getAsJsonObject();
            if (application.get("nomor_urut").getAsString().equalsIgnoreCase(number.trim())
                    || application.get("id").getAsString().equals(number.trim())) {
                o.add("result", application);
                return StubServer.Answer.json(o);
            }
        }
        o.addProperty("status", false);
        o.addProperty("message", "Nomor permohonan " + number + " tidak terdaftar");
        return StubServer.Answer.json(o);
    }

    // ---- permits: requirements and procedures of a permit type (?method=getSyaratIzin=<id>) ----

    private static Predicate<Map<String, String>> method(String prefix) {
        return p -> p.getOrDefault("method", "").startsWith(prefix);
    }

    private StubServer.Answer typeList(StubServer.Received r, String prefix, String list) {
        String id = r.params().get("method").substring(prefix.length()).trim();
        JsonArray items = new JsonArray();
        for (JsonElement c : permitCategories) {
            for (JsonElement t : c.getAsJsonObject().getAsJsonArray("jenis")) {
                JsonObject type = t.getAsJsonObject();
                if (!type.get("jenisizin_id").getAsString().equals(id)) continue;
                for (JsonElement i : type.getAsJsonArray(list)) {
                    JsonObject item = i.getAsJsonObject(), out = new JsonObject();
                    if (list.equals("syarat")) {
                        out.addProperty("izinsyarat_jenisizin_id", id);
                        out.add("izinsyarat_syaratizin_id", item.get("id"));
                        out.add("syaratizin_name", item.get("nama"));
                        out.add("syarat_is_wajib", item.get("wajib"));
                    } else {
                        out.addProperty("izinprosedur_jenisizin_id", id);
                        out.add("izinprosedur_prosedurizin_id", item.get("id"));
                        out.add("prosedurizin_name", item.get("nama"));
                    }
                    items.add(out);
                }
            }
        }
        JsonObject inner = new JsonObject(), o = new JsonObject();
        inner.add("result", items);
        o.add("result", inner);
        return StubServer.Answer.json(o);
    }

    // ---- permits: older API (/versi2016/api/...) ----

    private static String required(StubServer.Received r, String key) {
        return StubServer.text(r.params(), key).trim();
    }

    private StubServer.Answer permitTypes() {
        JsonArray data = new JsonArray();
        for (JsonElement e : permits) {
            JsonObject out = new JsonObject();
            out.add("idizin", e.getAsJsonObject().get("idizin"));
            out.add("nama_izin", e.getAsJsonObject().get("nama_izin"));
            data.add(out);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return StubServer.Answer.json(o);
    }

    private JsonObject permit(String idizin) {
        for (JsonElement e : permits) {
            if (e.getAsJsonObject().get("idizin").getAsString().equals(idizin)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The application types of one permit; an unknown permit has none. */
    private StubServer.Answer applicationTypes(String idizin) {
        JsonArray data = new JsonArray();
        JsonObject permit = permit(idizin);
        if (permit != null) {
            for (JsonElement e : permit.getAsJsonArray("permohonan")) {
                JsonObject out = new JsonObject();
                out.add("idpermohonan", e.getAsJsonObject().get("idpermohonan"));
                out.add("nama_permohonan", e.getAsJsonObject().get("nama_permohonan"));
                data.add(out);
            }
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return StubServer.Answer.json(o);
    }

    /** The numbered requirements of one application type of one permit. */
    private StubServer.Answer requirements(String idizin, String idpermohonan) {
        JsonObject permit = permit(idizin);
        if (permit != null) {
            for (JsonElement e : permit.getAsJsonArray("permohonan")) {
                JsonObject application = e.getAsJsonObject();
                if (!application.get("idpermohonan").getAsString().equals(idpermohonan)) continue;
                JsonObject izin = new JsonObject();
                izin.add("nama_izin", permit.get("nama_izin"));
                izin.add("nama_permohonan", application.get("nama_permohonan"));
                JsonArray data = new JsonArray();
                JsonArray names = application.getAsJsonArray("syarat");
                for (int i = 0; i < names.size(); i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("nomor", i + 1);
                    item.add("nama_syarat", names.get(i));
                    data.add(item);
                }
                JsonObject o = new JsonObject();
                o.add("izin", izin);
                o.add("data", data);
                return StubServer.Answer.json(o);
            }
        }
        return StubServer.error(404, "Not Found", "no application type " + idpermohonan + " of permit " + idizin);
    }
}
