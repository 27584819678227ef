// Stand-in for the app's HTTP back-ends (content portal, city news feed, prayer-time API, weather, remote config, sign-in accounts): answers from stubs/server/data, computes what it can.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The app rewrites {@code http://HOST/PATH?QUERY} into {@code <server>/HOST/PATH?QUERY}; the first path
 * segment is the original host. Routes are matched on host + path; each route is a small handler method.
 */
public class StubServer {

    /** One request as the server saw it. */
    public static final class Received {
        public final String method, host, path, query, body;
        public final Headers headers;
        private final String contentType;

        Received(String method, String host, String path, String query, String body, Headers headers) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
            this.contentType = headers.getFirst("Content-Type");
        }

        /** Decoded query parameters, plus the body parameters of a form post. */
        public Map<String, String> params() {
            Map<String, String> p = new LinkedHashMap<>();
            decodeInto(query, p);
            if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                decodeInto(body, p);
            }
            return p;
        }

        @Override
        public String toString() {
            return method + " " + host + path + (query == null ? "" : "?" + query);
        }
    }

    interface Handler {
        Answer handle(Received request, Matcher path);
    }

    /** Host(s), a path pattern, and optionally a test on the parameters (e.g. a `sub` value of the portal). */
    record Route(Set<String> hosts, Pattern path, Predicate<Map<String, String>> when, Handler handler) {
        Route(Set<String> hosts, String path, Handler handler) {
            this(hosts, Pattern.compile(path), p -> true, handler);
        }

        Route(Set<String> hosts, String path, Predicate<Map<String, String>> when, Handler handler) {
            this(hosts, Pattern.compile(path), when, handler);
        }
    }

    /** An answer: a status, a content type and the body. */
    record Answer(int status, String contentType, byte[] body) {
        Answer(int status, String contentType, String body) {
            this(status, contentType, body.getBytes(UTF_8));
        }

        static Answer json(JsonElement body) {
            return new Answer(200, "application/json; charset=utf-8", GSON.toJson(body));
        }
    }

    /** One area's endpoints; each server makes its own, so what is posted lasts as long as the server runs. */
    interface Area {
        List<Route> routes();
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final Set<String> PORTAL = Set.of("mobile.portal.example", "api.cityportal.example");

    private final List<Route> routes = new ArrayList<>();
    private final ServicesArea services = new ServicesArea();

    private final JsonArray content = sortedById(load("content.json"));
    private final JsonArray news = load("news.json");
    private final JsonArray weather = load("weather.json");
    private final JsonObject remoteConfig = loadJson("remoteconfig.json").getAsJsonObject();
    private final JsonObject accounts = loadJson("accounts.json").getAsJsonObject();
    private final PricesArea prices = new PricesArea();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final HttpServer server;
    private ProxySelector previousProxies;

    private StubServer(int port) throws IOException {
        for (Area area : List.of(new HomeArea(), new PlacesArea(), new GalleryArea(), new AspirasiArea(), new MemberArea(),
                new TaxArea(), prices, services)) {
            routes.addAll(area.routes());
        }
        routes.addAll(List.of(
                new Route(PORTAL, "/city/index\\.php", this::portal),
                new Route(Set.of("www.magelangkota.go.id"), "/feed/(\\d+)/?", this::newsFeed),
                new Route(Set.of("api.aladhan.com"), "/v1/timings/([^/]+)/?", this::prayerTimes),
                new Route(Set.of("api.openweathermap.org"), "/data/2\\.5/weather", this::weather),
                new Route(Set.of("firebaseremoteconfig.googleapis.com"), "/config", (r, m) -> configAnswer()),
                new Route(Set.of("accounts.google.com"), "/stub/account", (r, m) -> account("google")),
                new Route(Set.of("graph.facebook.com"), "/stub/me", (r, m) -> account("facebook"))));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (previousProxies != null) ProxySelector.setDefault(previousProxies);
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * Plays the network of a machine that reaches no other host: every plain-HTTP connection of the JVM
     * (image loaders and other clients that do not use the app's queue) goes through this server as its proxy.
     */
    public void proxyAll() {
        previousProxies = ProxySelector.getDefault();
        Proxy self = new Proxy(Proxy.Type.HTTP, server.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                return host == null || host.equals("127.0.0.1") || host.equals("localhost") ? List.of(Proxy.NO_PROXY) : List.of(self);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public List<Received> received() {
        return List.copyOf(received);
    }

    /** Sets a remote-config value, as the console of the config service would. */
    public void setRemoteConfig(String key, String value) {
        synchronized (remoteConfig) {
            remoteConfig.addProperty(key, value);
        }
    }

    /** Sets the flights on an airport's board (direction arr or dept), as the airport's own system would. */
    public void setFlights(String airport, String direction, JsonArray flights) {
        services.setFlights(airport, direction, flights);
    }

    /** Sets a SIMDA sub-unit's budget and realisation on an account, as the finance office's books would. */
    public void setSimda(String subUnit, String account, long budget, long realised) {
        prices.setSimda(subUnit, account, budget, realised);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
        System.out.println("Stand-in server at " + s.url());
    }

    // ---- plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            // a proxied request names its host in the request line; a rewritten one in the first path segment
            URI uri = ex.getRequestURI();
            String rest = (uri.getHost() != null ? uri.getRawAuthority() + uri.getPath() : uri.getPath()).replaceFirst("^/+", "");
            int slash = rest.indexOf('/');
            String host = (slash < 0 ? rest : rest.substring(0, slash)).toLowerCase(Locale.ROOT);
            String path = slash < 0 ? "/" : rest.substring(slash);
            String body;
            try (InputStream in = ex.getRequestBody()) {
                body = new String(in.readAllBytes(), UTF_8);
            }
            Received r = new Received(ex.getRequestMethod(), host, path, ex.getRequestURI().getRawQuery(), body,
                    ex.getRequestHeaders());
            received.add(r);
            send(ex, route(r));
        } finally {
            ex.close();
        }
    }

    private Answer route(Received r) {
        Map<String, String> params = r.params();
        for (Route route : routes) {
            Matcher m = route.path().matcher(r.path);
            if (route.hosts().contains(r.host) && m.matches() && route.when().test(params)) {
                try {
                    return route.handler().handle(r, m);
                } catch (IllegalArgumentException | DateTimeException e) {
                    return error(400, "Bad Request", e.getMessage());
                }
            }
        }
        return error(404, "Not Found", "no stand-in route for " + r.host + r.path);
    }

    private static void send(HttpExchange ex, Answer a) throws IOException {
        byte[] bytes = a.body();
        ex.getResponseHeaders().set("Content-Type", a.contentType());
        ex.sendResponseHeaders(a.status(), bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Answer error(int code, String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", status);
        o.addProperty("data", message);
        return new Answer(code, "application/json; charset=utf-8", GSON.toJson(o));
    }

    static JsonArray load(String name) {
        return loadJson(name).getAsJsonArray();
    }

    static JsonElement loadJson(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubdata/" + name);
        if (in == null) throw new IllegalStateException("missing data file /stubdata/" + name);
        try (Reader reader = new InputStreamReader(in, UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonArray sortedById(JsonArray items) {
        List<JsonElement> list = new ArrayList<>();
        items.forEach(list::add);
        list.sort(Comparator.comparingInt(e -> e.getAsJsonObject().get("id").getAsInt()));
        JsonArray out = new JsonArray();
        list.forEach(out::add);
        return out;
    }

    private static void decodeInto(String s, Map<String, String> out) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            out.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) { // a stray '%': keep it as it came
            return s;
        }
    }

    /** A parameter that must be given; a missing or blank one answers 400. */
    static String text(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isBlank()) throw new IllegalArgumentException("missing parameter " + key);
        return v;
    }

    static double number(Map<String, String> p, String key) {
        return Double.parseDouble(text(p, key).trim());
    }

    // ---- sign-in providers: the one account each provider knows ----

    private Answer account(String provider) {
        JsonObject account = accounts.getAsJsonObject(provider);
        return account == null ? error(404, "Not Found", "no " + provider + " account") : Answer.json(account);
    }

    private Answer configAnswer() {
        synchronized (remoteConfig) {
            return Answer.json(remoteConfig);
        }
    }

    // ---- content portal: /city/index.php?mod=m.services&sub=... ----

    private Answer portal(Received r, Matcher path) {
        Map<String, String> p = r.params();
        if (!"m.services".equals(p.get("mod"))) return error(404, "Not Found", "unknown mod " + p.get("mod"));
        String sub = p.getOrDefault("sub", "");
        String take = p.getOrDefault("take", "");
        List<JsonObject> items;
        if (sub.equals("content")) {
            items = filterContent(p);
        } else if (sub.equals("location") && take.equals("search")) {
            items = search(p.getOrDefault("title", ""));
        } else if (sub.equals("location") && take.equals("nearby")) {
            items = nearby(number(p, "lat"), number(p, "long"));
        } else {
            return error(404, "Not Found", "unknown module sub=" + sub + " take=" + take);
        }
        // One version of each item serves both languages; it is labelled with the language asked for.
        String lang = p.getOrDefault("lang", "id");
        JsonArray result = new JsonArray();
        for (JsonObject item : items) {
            JsonObject copy = item.deepCopy();
            copy.addProperty("lang", lang);
            result.add(copy);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return Answer.json(answer);
    }

    private static final List<String> CONTENT_FILTERS = List.of("menu_id", "cat_id", "id", "slide");

    /** Every given filter (menu_id, cat_id, id, slide) must match; items stay in id order. */
    private List<JsonObject> filterContent(Map<String, String> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : content) {
            JsonObject item = e.getAsJsonObject();
            if (CONTENT_FILTERS.stream().allMatch(key -> matches(item, p, key))) out.add(item);
        }
        return out;
    }

    private static boolean matches(JsonObject item, Map<String, String> p, String key) {
        String wanted = p.get(key);
        return wanted == null || wanted.isEmpty() || item.get(key).getAsString().equalsIgnoreCase(wanted.trim());
    }

    private List<JsonObject> search(String title) {
        String q = title.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : content) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("name").getAsString().toLowerCase(Locale.ROOT).contains(q)) out.add(item);
        }
        return out;
    }

    /** Items with coordinates, nearest to (lat, lng) first, at most 20. */
    private List<JsonObject> nearby(double lat, double lng) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : content) {
            JsonObject item = e.getAsJsonObject();
            if (!item.get("lat").getAsString().isBlank() && !item.get("lng").getAsString().isBlank()) out.add(item);
        }
        out.sort(Comparator.comparingDouble(item -> distanceKm(lat, lng,
                item.get("lat").getAsDouble(), item.get("lng").getAsDouble())));
        return out.subList(0, Math.min(20, out.size()));
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    // ---- city news feed: /feed/N/ ----

    /** The newest N news items (by pubDate), as a bare JSON array. */
    private Answer newsFeed(Received r, Matcher path) {
        int count = Integer.parseInt(path.group(1));
        List<JsonElement> sorted = new ArrayList<>();
        news.forEach(sorted::add);
        sorted.sort(Comparator.comparing((JsonElement e) -> e.getAsJsonObject().get("pubDate").getAsString()).reversed());
        JsonArray out = new JsonArray();
        sorted.stream().limit(count).forEach(out::add);
        return Answer.json(out);
    }

    // ---- current weather: /data/2.5/weather?q=<city>,<country>&units=metric|imperial ----

    private Answer weather(Received r, Matcher path) {
        // The appid key that OpenWeatherMap requires on every request is never checked, so any
        // request for a listed city is answered.
        Map<String, String> p = r.params();
        String[] place = p.getOrDefault("q", "").split(",");
        for (JsonElement e : weather) {
            JsonObject city = e.getAsJsonObject();
            if (!city.get("name").getAsString().equalsIgnoreCase(place[0].trim())) continue;
            if (place.length > 1 && !city.get("country").getAsString().equalsIgnoreCase(place[1].trim())) continue;
            double celsius = city.get("celsius").getAsDouble();
            String units = p.getOrDefault("units", "standard");
            double temp = units.equals("metric") ? celsius : units.equals("imperial") ? celsius * 9 / 5 + 32 : celsius + 273.15;
            JsonObject main = new JsonObject();
            main.addProperty("temp", Math.round(temp * 100) / 100.0);
            main.addProperty("humidity", city.get("humidity").getAsInt());
            JsonObject now = new JsonObject();
            now.addProperty("main", city.get("main").getAsString());
            now.addProperty("description", city.get("description").getAsString());
            now.addProperty("icon", city.get("icon").getAsString());
            JsonArray list = new JsonArray();
            list.add(now);
            JsonObject answer = new JsonObject();
            answer.addProperty("name", city.get("name").getAsString());
            answer.add("main", main);
            answer.add("weather", list);
            answer.addProperty("cod", 200);
            return Answer.json(answer);
        }
        // OpenWeatherMap reports an unknown city as {"cod":"404","message":"city not found"}; this
        // stub answers in its own error shape, {code, status, data}, instead.
        return error(404, "Not Found", "city not found");
    }

    // ---- prayer times: /v1/timings/<date>?latitude=&longitude=&method= ----

    private static final DateTimeFormatter DAY_FIRST = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private Answer prayerTimes(Received r, Matcher path) {
        Map<String, String> p = r.params();
        String text = path.group(1);
        LocalDate date;
        if (text.matches("\\d{4}-\\d{2}-\\d{2}")) date = LocalDate.parse(text);
        else if (text.matches("\\d{2}-\\d{2}-\\d{4}")) date = LocalDate.parse(text, DAY_FIRST);
        else throw new IllegalArgumentException("invalid date " + text + " (use yyyy-MM-dd or dd-MM-yyyy)");
        double lat = number(p, "latitude"), lng = number(p, "longitude");
        int method = p.containsKey("method") ? Integer.parseInt(p.get("method").trim()) : 5;
        String zone = p.get("timezonestring");
        double tzHours = zone == null || zone.isBlank()
                ? Math.round(lng / 15)
                : ZoneId.of(zone).getRules().getOffset(date.atTime(12, 0)).getTotalSeconds() / 3600.0;
        return Answer.json(PrayerTimes.answer(date, lat, lng, method, tzHours));
    }
}
