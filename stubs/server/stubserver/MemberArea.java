// Stand-in back-end endpoints of membership, notifications, risk check and screening; part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Members (member-accounts.json plus those registered while the server runs) log in by username and password, or by
 * the id of their Google or Facebook account when the provider's token matches the account of accounts.json.
 * Notifications (member-stream.json) still running are listed newest first. Risk and screening answers are kept and
 * scored by member-scoring.json.
 */
final class MemberArea implements StubServer.Area {

    private static final String[] MEMBER_KEYS = {"member_id", "member_name", "member_username", "member_email",
            "member_phone", "member_address", "member_nik"};

    /**
     * Starts from member-accounts.json and grows with each registration. Nothing is written back
     * to the file, so registered members last only as long as the server runs.
     */
    private final List<JsonObject> members = new ArrayList<>();
    private final JsonArray stream = StubServer.load("member-stream.json");
    private final JsonObject scoring = StubServer.loadJson("member-scoring.json").getAsJsonObject();
    /**
     * Holds one fixed account per provider. Google and Facebook give the app a new token at each
     * sign-in, but this stub accepts only the id and token stored here and never asks either
     * service whether a token is valid. A real sign-in therefore passes only when its token has
     * been copied into accounts.json.
     */
    private final JsonObject providers = StubServer.loadJson("accounts.json").getAsJsonObject();
    private final List<JsonObject> answers = new ArrayList<>();
    private int issued;

    MemberArea() {
        StubServer.load("member-accounts.json").forEach(e -> members.add(e.getAsJsonObject()));
    }

    @Override
    public List<StubServer.Route> routes() {
        return List.of(
                portal("memberLogin", this::login),
                portal("memberLoginGplus", (r, m) -> providerLogin(r, "google", "gplus_id", "id_token")),
                portal("memberLoginFacebook", (r, m) -> providerLogin(r, "facebook", "fb_id", "access_token")),
                portal("memberRegister", this::register),
                portal("stream", this::stream),
                portal("memberAnswer", this::answer));
    }

    private static StubServer.Route portal(String sub, StubServer.Handler handler) {
        return new StubServer.Route(StubServer.PORTAL, "/city/index\\.php", p -> sub.equals(p.get("sub")), handler);
    }

    // ---- login: {"status", "result": {"token"} (Facebook: "token" at the top), "data": {member_*}} ----

    private StubServer.Answer login(StubServer.Received r, Matcher m) {
        Map<String, String> p = r.params();
        JsonObject member = find("member_username", p.get("username"));
        if (!"MEMBER".equals(p.get("role")) || member == null
                || !member.get("password").getAsString().equals(p.get("password"))) {
            return refused("message", "Username dan password tidak cocok");
        }
        return loggedIn(member, false);
    }

    /** The provider's account must carry the given id and token; a member linked to that id is logged in. */
    private StubServer.Answer providerLogin(StubServer.Received r, String provider, String idKey, String tokenKey) {
        Map<String, String> p = r.params();
        JsonObject account = providers.getAsJsonObject(provider);
        String id = p.getOrDefault(idKey, "");
        if (id.isEmpty() || !id.equals(account.get("id").getAsString())
                || !account.get("token").getAsString().equals(p.get(tokenKey))) {
            return StubServer.error(401, "Unauthorized", "the " + provider + " token does not belong to " + idKey + " " + id);
        }
        JsonObject member = find(idKey, id);
        if (member == null) return refused("message", "Akun belum terdaftar");
        return loggedIn(member, provider.equals("facebook"));
    }

    private StubServer.Answer loggedIn(JsonObject member, boolean tokenAtTop) {
        JsonObject data = new JsonObject();
        for (String key : MEMBER_KEYS) data.add(key, member.get(key));
        String token;
        synchronized (this) {
            token = "mt-" + member.get("member_id").getAsString() + "-" + (++issued);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        if (tokenAtTop) {
            o.addProperty("token", token);
        } else {
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            o.add("result", result);
        }
        o.add("data", data);
        return StubServer.Answer.json(o);
    }

    // ---- registration: {"status", "msg", "data": {"id", "name", "username", "email", "phone", "address"}} ----

    private StubServer.Answer register(StubServer.Received r, Matcher m) {
        Map<String, String> p = r.params();
        for (String key : new String[] {"name", "username", "email", "address", "telp", "password", "confirm_password"}) {
            if (p.getOrDefault(key, "").isBlank()) return refused("msg", "Data belum lengkap: " + key);
        }
        if (!p.get("password").equalsIgnoreCase(p.get("confirm_password"))) return refused("msg", "Password berbeda");
        JsonObject member = new JsonObject();
        synchronized (members) {
            if (find("member_username", p.get("username")) != null) return refused("msg", "Username telah terdaftar");
            if (find("member_email", p.get("email")) != null) return refused("msg", "Email telah terdaftar");
            for (String idKey : new String[] {"fb_id", "gplus_id"}) {
                String id = p.getOrDefault(idKey, "");
                if (!id.isEmpty() && find(idKey, id) != null) return refused("msg", "Akun telah terdaftar");
                member.addProperty(idKey, id);
            }
            int next = members.stream().mapToInt(o -> o.get("member_id").getAsInt()).max().orElse(300) + 1;
            member.addProperty("member_id", String.valueOf(next));
            member.addProperty("member_name", p.get("name"));
            member.addProperty("member_username", p.get("username"));
            member.addProperty("member_email", p.get("email"));
            member.addProperty("member_phone", p.get("telp"));
            member.addProperty("member_address", p.get("address"));
            member.addProperty("member_nik", p.getOrDefault("nik", ""));
            member.addProperty("password", p.get("password"));
            members.add(member);
        }
        JsonObject data = new JsonObject();
        data.add("id", member.get("member_id"));
        data.add("name", member.get("member_name"));
        data.add("username", member.get("member_username"));
        data.add("email", member.get("member_email"));
        data.add("phone", member.get("member_phone"));
        data.add("address", member.get("member_address"));
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.addProperty("msg", "Registrasi berhasil");
        o.add("data", data);
        return StubServer.Answer.json(o);
    }

    private JsonObject find(String key, String value) {
        synchronized (members) {
            for (JsonObject member : members) {
                if (value != null && member.get(key).getAsString().equalsIgnoreCase(value.trim())) return member;
            }
        }
        return null;
    }

    private static StubServer.Answer refused(String messageKey, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", false);
        o.addProperty(messageKey, message);
        return StubServer.Answer.json(o);
    }

    // ---- notifications: {"result": [stream items whose period has not ended, newest first]} ----

    private StubServer.Answer stream(StubServer.Received r, Matcher m) {
        String today = LocalDate.now(ZoneId.of("Asia/Jakarta")).toString();
        List<JsonObject> running = new ArrayList<>();
        for (JsonElement e : stream) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("stream_period_end").getAsString().compareTo(today) >= 0) running.add(item);
        }
        running.sort(Comparator.comparing((JsonObject o) -> o.get("insert_timestamp").getAsString()).reversed());
        JsonArray result = new JsonArray();
        running.forEach(result::add);
        JsonObject o = new JsonObject();
        o.add("result", result);
        return StubServer.Answer.json(o);
    }

    // ---- risk and screening answers: method=commitRisk|commitScreening, format=json, answer={id: option}, lat, lng ----

    /** Kept, and scored by the share of answers that the scoring file counts as risky: {"status", "result": level}. */
    private StubServer.Answer answer(StubServer.Received r, Matcher m) {
        Map<String, String> p = r.params();
        String method = p.getOrDefault("method", "");
        JsonObject risky = scoring.getAsJsonObject("risky").getAsJsonObject(method);
        if (risky == null) throw new IllegalArgumentException("unknown method " + method);
        if (!"json".equals(p.get("format"))) throw new IllegalArgumentException("unknown format " + p.get("format"));
        JsonObject given;
        try {
            given = new JsonParser().parse(p.getOrDefault("answer", "")).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException e) {
            throw new IllegalArgumentException("answer is not a JSON object");
        }
        if (given.size() == 0) throw new IllegalArgumentException("no answers");
        int count = 0;
        for (Map.Entry<String, JsonElement> e : given.entrySet()) {
            if (!risky.has(e.getKey())) throw new IllegalArgumentException("unknown question " + e.getKey());
            if (risky.get(e.getKey()).getAsString().equals(e.getValue().getAsString())) count++;
        }
        double share = (double) count / given.size();
        JsonObject level = null;
        for (JsonElement e : scoring.getAsJsonArray("levels")) {
            level = e.getAsJsonObject();
            if (share <= level.get("max").getAsDouble()) break;
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("method", method);
        kept.add("answer", given);
        kept.addProperty("lat", StubServer.number(p, "lat"));
        kept.addProperty("lng", StubServer.number(p, "lng"));
        kept.addProperty("level", level.get("value").getAsString());
        synchronized (answers) {
            answers.add(kept);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", true);
        o.add("result", level);
        return StubServer.Answer.json(o);
    }
}
