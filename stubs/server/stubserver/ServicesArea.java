// Stand-in back-end endpoints of health, public services, schedules, flights, streams and videos; part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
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

    @Override
    public List<StubServer.Route> routes() {
        return List.of(
                new StubServer.Route(SPGDT, "/install/Server/index\\.php", p -> "getRs".equals(p.get("method")), this::hospitals),
                new StubServer.Route(SPGDT, "/install/Server/index\\.php", p -> "getPMI".equals(p.get("method")), this::bloodStock),
                new StubServer.Route(StubServer.PORTAL, "/city/index\\.php",
                        p -> "content".equals(p.get("sub")) && "32".equals(p.get("menu_id")), this::phoneNumbers),
                new StubServer.Route(Set.of("api.fids-service.example"), "/fids/(\\w+)/(\\w+)/(arr|dept)", this::flights));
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
    private StubServer.Answer flights(StubServer.Received r, Matcher m) {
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
}
