// Stand-in back-end endpoints of the home tab, the main screens and the old start; part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

final class HomeArea implements StubServer.Area {
    /** Staff accounts of the reports back-end (dashboard and Q&A doctors), with their units. */
    private final JsonArray staff = StubServer.load("home-staff.json");

    @Override
    public List<StubServer.Route> routes() {
        return List.of(
                new StubServer.Route(Set.of("reports.example"), "/index\\.php",
                        p -> "services".equals(p.get("mod")) && "loginManajemenAsp".equals(p.get("sub")), this::staffLogin));
    }

    /**
     * POST user, pass: result[0] is the account (user_id, username, name, email, units[{id, unit_name}]) with
     * status true, or status false and a message when the user is unknown or the password is wrong.
     */
    private StubServer.Answer staffLogin(StubServer.Received r, Matcher path) {
        Map<String, String> p = r.params();
        String user = p.getOrDefault("user", "").trim();
        String pass = p.getOrDefault("pass", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("status", false);
        answer.addProperty("message", "Username atau password salah");
        if (user.isEmpty() || pass.isEmpty()) {
            answer.addProperty("message", "Username dan password wajib diisi");
        }
        for (JsonElement e : staff) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("username").getAsString().equalsIgnoreCase(user) && account.get("password").getAsString().equals(pass)) {
                answer = account.deepCopy();
                answer.remove("password");
                answer.addProperty("status", true);
                answer.addProperty("message", "Login berhasil");
            }
        }
        JsonArray result = new JsonArray();
        result.add(answer);
        JsonObject body = new JsonObject();
        body.add("result", result);
        return StubServer.Answer.json(body);
    }
}
