// Stand-in back-end endpoints of health, public services, schedules, flights, streams and videos; part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;

final class ServicesArea implements StubServer.Area {

    /** The SPGDT dashboard server, addressed by IP in the app. */
    private static final Set<String> SPGDT = Set.of("203.0.113.10");

    private final JsonArray hospitals = StubServer.load("services-rumahsakit.json");
    private final JsonObject bloodStock = StubServer.loadJson("services-pmi.json").getAsJsonObject();

    @Override
    public List<StubServer.Route> routes() {
        return List.of(
                new StubServer.Route(SPGDT, "/install/Server/index\\.php", p -> "getRs".equals(p.get("method")), this::hospitals),
                new StubServer.Route(SPGDT, "/install/Server/index\\.php", p -> "getPMI".equals(p.get("method")), this::bloodStock));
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
}
