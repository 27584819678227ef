// Stand-in back-end endpoints of food prices, budget dashboards and city statistics; part of StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves canned answers for several price and budget endpoints. routes() pairs host names and path
 * patterns, some with a test on a parameter, with handlers. Each handler reads the JSON documents
 * loaded once when the object is built and answers with Gson JSON, or with an HTML table for the
 * daily-price form. Commodity cards compare each item's latest price with the one before it, and
 * market prices and trends walk a market's surveys up to the requested date. The SIMDA report sums
 * leaf accounts over the sub-units the code parameters pick and derives other accounts from
 * sign-prefixed formulas; setSimda changes those amounts and takes the same lock as the summing.
 * Progress and zoning answers weight OPD percentages by each budget ceiling, and an unknown
 * market, year or month throws IllegalArgumentException, while a trend for a commodity outside the
 * category gets a 404.
 */
final class PricesArea implements StubServer.Area {

    /** The key the commodity price service gave the app; it is compared as the token it is. */
    static final String PRICE_KEY = "+E8XJLfMO0tHMT9IWN9yB/oYb58=";

    private static final DateTimeFormatter ANY_DATE = DateTimeFormatter.ofPattern("y-M-d");
    private static final DateTimeFormatter DAY_FIRST = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String[] BULAN = {"Jan", "Feb", "Mar", "Apr", "Mei", "Jun", "Jul", "Agu", "Sep", "Okt", "Nov", "Des"};

    private final JsonObject pihps = StubServer.loadJson("prices-pihps.json").getAsJsonObject();
    private final JsonObject pasar = StubServer.loadJson("prices-pasar.json").getAsJsonObject();
    private final JsonObject referensi = StubServer.loadJson("prices-referensi.json").getAsJsonObject();
    private final JsonObject jateng = StubServer.loadJson("prices-jateng.json").getAsJsonObject();
    private final JsonObject simda = StubServer.loadJson("dashboard-simda.json").getAsJsonObject();
    private final JsonObject simbangda = StubServer.loadJson("dashboard-simbangda.json").getAsJsonObject();
    private final JsonObject rfk = StubServer.loadJson("dashboard-rfk.json").getAsJsonObject();
    private final JsonObject statistik = StubServer.loadJson("dashboard-statistik.json").getAsJsonObject();

    @Override
    public List<StubServer.Route> routes() {
        Set<String> simdaHost = Set.of("203.0.113.10:8000");
        Set<String> data = Set.of("data.city.example");
        return List.of(
                new StubServer.Route(Set.of("commodity.example"), "/index\\.php",
                        p -> "ajax.prices".equals(p.get("task")), this::commodityPrices),
                new StubServer.Route(data, "/index\\.php/api/pasar", (r, m) -> markets()),
                new StubServer.Route(data, "/index\\.php/api/hargakomoditas", this::marketPrices),
                new StubServer.Route(data, "/index\\.php/api/trendharga", this::priceTrend),
                new StubServer.Route(Set.of("market-data.example"), "/getjson",
                        p -> "json.references".equals(p.get("task")), this::references),
                new StubServer.Route(Set.of("hargajateng.org"), "/get_harian/?", this::dailyTable),
                new StubServer.Route(simdaHost, "/apisimda/sub_unit\\.jsp", this::subUnits),
                new StubServer.Route(simdaHost, "/apisimda/lra_1\\.jsp", this::lraSummary),
                new StubServer.Route(simdaHost, "/apisimda/ringkasan_lra_1\\.jsp", this::lraReport),
                new StubServer.Route(Set.of("monitoring.example"), "/\\d+/api/(realisasi_fisik|realisasi_keuangan|zoning)/(\\d+)/(\\d+)",
                        this::progress),
                new StubServer.Route(Set.of("api.simbangda.com"), "/rfk/bulan", (r, m) -> budgetPerActivity()),
                new StubServer.Route(StubServer.PORTAL, "/city/statistik", (r, m) -> StubServer.Answer.json(statistik)));
    }

    // ---- commodity price cards: latest price against the one before ----

    private StubServer.Answer commodityPrices(StubServer.Received r, Matcher m) {
        // A '+' in a query reads as a space once decoded; the key is the token as the app holds it.
        String key = r.params().getOrDefault("key", "").replace(' ', '+');
        JsonObject answer = new JsonObject();
        if (!PRICE_KEY.equals(key)) {
            answer.addProperty("status", "unauthorized");
            answer.addProperty("message", "Kunci akses tidak dikenal");
            return StubServer.Answer.json(answer);
        }
        String latest = "";
        for (JsonElement e : pihps.getAsJsonArray("komoditas")) {
            for (String day : e.getAsJsonObject().getAsJsonObject("harga").keySet()) {
                if (day.compareTo(latest) > 0) latest = day;
            }
        }
        JsonArray prices = new JsonArray();
        for (JsonElement e : pihps.getAsJsonArray("komoditas")) {
            JsonObject c = e.getAsJsonObject();
            TreeMap<String, Integer> history = new TreeMap<>();
            c.getAsJsonObject("harga").entrySet().forEach(h -> history.put(h.getKey(), h.getValue().getAsInt()));
            Map.Entry<String, Integer> now = history.floorEntry(latest);
            Map.Entry<String, Integer> before = history.lowerEntry(now.getKey());
            JsonObject item = new JsonObject();
            item.add("id", c.get("id"));
            item.add("name", c.get("name"));
            item.add("denomination", c.get("denomination"));
            item.add("commodity_img", c.get("commodity_img"));
            JsonArray pair = new JsonArray();
            pair.add(before == null ? now.getValue() : before.getValue());
            pair.add(now.getValue());
            item.add("commodity_prices", pair);
            prices.add(item);
        }
        answer.addProperty("status", "authorized");
        answer.addProperty("date", LocalDate.parse(latest).atTime(12, 0).toEpochSecond(ZoneOffset.UTC));
        answer.add("prices", prices);
        return StubServer.Answer.json(answer);
    }

    // ---- market prices: markets, prices of a market on a date, one commodity's history ----

    private StubServer.Answer markets() {
        JsonArray list = new JsonArray();
        for (JsonElement e : pasar.getAsJsonArray("pasar")) {
            JsonObject row = new JsonObject();
            row.add("id", e.getAsJsonObject().get("id"));
            row.add("nama", e.getAsJsonObject().get("nama"));
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("pasar", list);
        return StubServer.Answer.json(answer);
    }

    private JsonObject market(String id) {
        for (JsonElement e : pasar.getAsJsonArray("pasar")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new IllegalArgumentException("pasar_id tidak dikenal: " + id);
    }

    /** The surveys of a market up to and including the date, oldest first. */
    private List<JsonObject> surveys(String marketId, LocalDate until) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : pasar.getAsJsonArray("survei")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("pasar_id").getAsString().equals(marketId) && !LocalDate.parse(s.get("tanggal").getAsString()).isAfter(until)) {
                out.add(s);
            }
        }
        out.sort((a, b) -> a.get("tanggal").getAsString().compareTo(b.get("tanggal").getAsString()));
        return out;
    }

    private StubServer.Answer marketPrices(StubServer.Received r, Matcher m) {
        Map<String, String> p = r.params();
        String marketId = market(p.getOrDefault("pasar_id", "")).get("id").getAsString();
        List<JsonObject> surveys = surveys(marketId, LocalDate.parse(p.getOrDefault("date", ""), ANY_DATE));
        JsonArray rows = new JsonArray();
        if (!surveys.isEmpty()) {
            JsonObject now = surveys.get(surveys.size() - 1);
            JsonObject before = surveys.size() > 1 ? surveys.get(surveys.size() - 2) : null;
            for (JsonElement e : pasar.getAsJsonArray("komoditas")) {
                JsonObject c = e.getAsJsonObject();
                String id = c.get("id").getAsString();
                if (!now.getAsJsonObject("harga").has(id)) continue;
                int price = now.getAsJsonObject("harga").get(id).getAsInt();
                boolean known = before != null && before.getAsJsonObject("harga").has(id);
                int old = known ? before.getAsJsonObject("harga").get(id).getAsInt() : price;
                JsonObject row = new JsonObject();
                row.addProperty("komoditi_id", id);
                row.add("nama", c.get("nama"));
                row.add("kategori_id", c.get("kategori_id"));
                row.add("kategori", c.get("kategori"));
                row.addProperty("disurvei", rupiah(price));
                row.addProperty("sebelumnya", known ? rupiah(old) : "-");
                row.addProperty("harga", String.valueOf(price));
                row.addProperty("dari", known ? before.get("tanggal").getAsString() : "-");
                row.addProperty("trend", !known ? "-" : price > old ? "naik" : price < old ? "turun" : "stabil");
                rows.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("harga_komoditas", rows);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return StubServer.Answer.json(answer);
    }

    /** The last six surveys of the market up to the date; "-" where the commodity was not surveyed. */
    private StubServer.Answer priceTrend(StubServer.Received r, Matcher m) {
        Map<String, String> p = r.params();
        JsonObject market = market(p.getOrDefault("pasar_id", ""));
        JsonObject commodity = null;
        for (JsonElement e : pasar.getAsJsonArray("komoditas")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(p.get("komoditas_id")) && c.get("kategori_id").getAsString().equals(p.get("kategori_id"))) {
                commodity = c;
            }
        }
        if (commodity == null) {
            return StubServer.error(404, "Not Found", "komoditas " + p.get("komoditas_id") + " tidak ada di kategori " + p.get("kategori_id"));
        }
        List<JsonObject> surveys = surveys(market.get("id").getAsString(), LocalDate.parse(p.getOrDefault("date", ""), ANY_DATE));
        JsonArray weeks = new JsonArray();
        String id = commodity.get("id").getAsString();
        for (JsonObject s : surveys.subList(Math.max(0, surveys.size() - 6), surveys.size())) {
            JsonObject week = new JsonObject();
            week.addProperty("waktu", LocalDate.parse(s.get("tanggal").getAsString()).format(DAY_FIRST));
            week.addProperty("harga", s.getAsJsonObject("harga").has(id) ? s.getAsJsonObject("harga").get(id).getAsString() : "-");
            weeks.add(week);
        }
        JsonObject result = new JsonObject();
        result.addProperty("komoditas_id", id);
        result.add("komoditas", commodity.get("nama"));
        result.add("pasar", market.get("nama"));
        result.add("harga_pasar", weeks);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return StubServer.Answer.json(answer);
    }

    /** Provinces; with all=1 each holds its regencies and their markets. */
    private StubServer.Answer references(StubServer.Received r, Matcher m) {
        boolean all = "1".equals(r.params().get("all"));
        JsonArray result = new JsonArray();
        for (JsonElement e : referensi.getAsJsonArray("provinsi")) {
            JsonObject province = e.getAsJsonObject().deepCopy();
            if (all) {
                JsonArray regencies = new JsonArray();
                for (JsonElement k : referensi.getAsJsonArray("kabupaten")) {
                    if (!k.getAsJsonObject().get("province_id").equals(province.get("id"))) continue;
                    JsonObject regency = k.getAsJsonObject().deepCopy();
                    JsonArray markets = new JsonArray();
                    for (JsonElement ps : referensi.getAsJsonArray("pasar")) {
                        if (!ps.getAsJsonObject().get("regency_id").equals(regency.get("id"))) continue;
                        JsonObject market = ps.getAsJsonObject().deepCopy();
                        market.add("province_id", province.get("id"));
                        markets.add(market);
                    }
                    regency.add("markets", markets);
                    regencies.add(regency);
                }
                province.add("regencies", regencies);
            }
            result.add(province);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return StubServer.Answer.json(answer);
    }

    // ---- Central-Java daily prices: an HTML table per category ----

    /** Answers the posted form: the commodities named by the repeated in_komoditi[] at the last price up to date_end_submit. */
    private StubServer.Answer dailyTable(StubServer.Received r, Matcher m) {
        List<String> wanted = repeated(r.body, "in_komoditi[]");
        String until = LocalDate.parse(r.params().getOrDefault("date_end_submit", ""), ANY_DATE).toString();
        JsonObject prices = null;
        for (JsonElement e : jateng.getAsJsonArray("harga")) {
            JsonObject day = e.getAsJsonObject();
            if (day.get("tanggal").getAsString().compareTo(until) <= 0) prices = day.getAsJsonObject("harga");
        }
        Map<String, StringBuilder> tables = new LinkedHashMap<>();
        for (JsonElement e : jateng.getAsJsonArray("komoditas")) {
            JsonObject c = e.getAsJsonObject();
            String id = c.get("id").getAsString();
            if (prices == null || !wanted.contains(id) || !prices.has(id)) continue;
            tables.computeIfAbsent(c.get("kategori").getAsString(), k -> new StringBuilder())
                    .append("<tr><td class='ranked-name'>").append(c.get("nama").getAsString()).append("</td><td>")
                    .append(rupiah(prices.get(id).getAsInt())).append("</td></tr>");
        }
        StringBuilder html = new StringBuilder("<html><head><title>Harga Harian</title></head><body>");
        if (tables.isEmpty()) html.append("<p>Data tidak ditemukan</p>");
        tables.forEach((category, rows) -> html.append("<h4>").append(category).append("</h4>")
                .append("<style>.ranked-name{font-weight:bold}</style><table><thead><tr><th>Komoditas</th><th>Harga</th></tr>")
                .append("</thead><tbody>").append(rows).append("</tbody></table>"));
        return new StubServer.Answer(200, "text/html; charset=utf-8", html.append("</body></html>").toString());
    }

    /** Every value of a key repeated in a form body (params() keeps only the last). */
    private static List<String> repeated(String body, String key) {
        List<String> values = new ArrayList<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), UTF_8).equals(key)) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return values;
    }

    // ---- SIMDA: budget realisation report, city-wide or per sub-unit ----

    private void checkYear(Map<String, String> p) {
        if (!simda.get("tahun").getAsString().equals(p.get("tahun"))) {
            throw new IllegalArgumentException("tidak ada data untuk tahun " + p.get("tahun"));
        }
    }

    private StubServer.Answer subUnits(StubServer.Received r, Matcher m) {
        checkYear(r.params());
        JsonArray list = new JsonArray();
        for (JsonElement e : simda.getAsJsonArray("sub_unit")) {
            JsonObject unit = e.getAsJsonObject().deepCopy();
            unit.remove("lra");
            list.add(unit);
        }
        return StubServer.Answer.json(list);
    }

    synchronized void setSimda(String subUnit, String account, long budget, long realised) {
        for (JsonElement e : simda.getAsJsonArray("sub_unit")) {
            JsonObject unit = e.getAsJsonObject();
            if (!unit.get("nm_sub_unit").getAsString().equals(subUnit)) continue;
            JsonArray amounts = new JsonArray();
            amounts.add(budget);
            amounts.add(realised);
            unit.getAsJsonObject("lra").add(account, amounts);
        }
    }

    private static final String[] UNIT_CODES = {"kd_urusan", "kd_bidang", "kd_unit", "kd_sub"};

    /** Budget and realisation per leaf account, summed over the sub-units the codes pick ("-" = any). */
    private synchronized Map<String, double[]> leaves(Map<String, String> p) {
        Map<String, double[]> sums = new TreeMap<>();
        for (JsonElement e : simda.getAsJsonArray("sub_unit")) {
            JsonObject unit = e.getAsJsonObject();
            boolean picked = true;
            for (String code : UNIT_CODES) {
                String wanted = p.getOrDefault(code, "-");
                picked &= wanted.equals("-") || unit.get(code).getAsString().equals(wanted);
            }
            if (!picked) continue;
            unit.getAsJsonObject("lra").entrySet().forEach(a -> {
                double[] s = sums.computeIfAbsent(a.getKey(), k -> new double[2]);
                s[0] += a.getValue().getAsJsonArray().get(0).getAsDouble();
                s[1] += a.getValue().getAsJsonArray().get(1).getAsDouble();
            });
        }
        return sums;
    }

    private static final Pattern TERM = Pattern.compile("([+-]?)([\\d.]+)");

    /** An account's budget and realisation: its own leaves, or a formula such as "4-5+6.1-6.2". */
    private static double[] amount(String code, String formula, Map<String, double[]> leaves) {
        double[] total = new double[2];
        if (formula != null) {
            Matcher term = TERM.matcher(formula);
            while (term.find()) {
                double[] part = amount(term.group(2), null, leaves);
                int sign = term.group(1).equals("-") ? -1 : 1;
                total[0] += sign * part[0];
                total[1] += sign * part[1];
            }
            return total;
        }
        leaves.forEach((leaf, s) -> {
            if (leaf.equals(code) || leaf.startsWith(code + ".")) {
                total[0] += s[0];
                total[1] += s[1];
            }
        });
        return total;
    }

    private static JsonObject reportRow(JsonObject account, double[] a) {
        JsonObject row = new JsonObject();
        row.add("kd_rek_gab", account.get("kd_rek_gab"));
        row.add("nm_rek_3", account.get("nm_rek_3"));
        row.addProperty("anggaran", Math.round(a[0]));
        row.addProperty("realisasi", Math.round(a[1]));
        row.addProperty("procen", a[0] == 0 ? 0 : round(a[1] / a[0] * 100));
        return row;
    }

    /** The city-wide report keeps every account with its totals; a sub-unit's report only the accounts it has. */
    private StubServer.Answer lraReport(StubServer.Received r, Matcher m) {
        Map<String, String> p = r.params();
        checkYear(p);
        boolean cityWide = true;
        for (String code : UNIT_CODES) cityWide &= p.getOrDefault(code, "-").equals("-");
        Map<String, double[]> leaves = leaves(p);
        JsonArray rows = new JsonArray();
        for (JsonElement e : simda.getAsJsonArray("akun")) {
            JsonObject account = e.getAsJsonObject();
            String formula = account.has("rumus") ? account.get("rumus").getAsString() : null;
            double[] a = amount(account.get("kd_rek_gab").getAsString(), formula, leaves);
            if (cityWide || (formula == null && a[0] != 0)) rows.add(reportRow(account, a));
        }
        return StubServer.Answer.json(rows);
    }

    /** City-wide revenue [0] and spending [1]. */
    private StubServer.Answer lraSummary(StubServer.Received r, Matcher m) {
        checkYear(r.params());
        Map<String, double[]> leaves = leaves(Map.of());
        JsonArray rows = new JsonArray();
        for (JsonElement e : simda.getAsJsonArray("akun")) {
            JsonObject account = e.getAsJsonObject();
            String code = account.get("kd_rek_gab").getAsString();
            if (code.equals("4") || code.equals("5")) rows.add(reportRow(account, amount(code, null, leaves)));
        }
        return StubServer.Answer.json(rows);
    }

    // ---- SIMBANGDA: physical and financial progress per month, and the OPD zoning ----

    private StubServer.Answer progress(StubServer.Received r, Matcher m) {
        String kind = m.group(1);
        int month = Integer.parseInt(m.group(2));
        if (month < 1 || month > 12) throw new IllegalArgumentException("bulan harus 1-12: " + month);
        List<JsonObject> opds = new ArrayList<>();
        if (simbangda.has(m.group(3))) simbangda.getAsJsonArray(m.group(3)).forEach(e -> opds.add(e.getAsJsonObject()));
        JsonObject result = new JsonObject();
        if (kind.equals("zoning")) {
            zoning(result, opds, month);
        } else {
            boolean fisik = kind.equals("realisasi_fisik");
            String suffix = fisik ? "fisik" : "keuangan";
            JsonArray done = new JsonArray(), target = new JsonArray();
            for (int k = 1; k <= 12 && !opds.isEmpty(); k++) {
                JsonObject d = new JsonObject(), t = new JsonObject();
                d.addProperty("bulan_angka", k);
                d.addProperty("bulan_huruf", BULAN[k - 1]);
                d.addProperty("realisasi_" + suffix, k <= month ? number(realised(opds, fisik, k)) : "0");
                t.addProperty("bulan_angka", k);
                t.addProperty("bulan_huruf", BULAN[k - 1]);
                t.addProperty("target_" + suffix, number(weighted(opds, "target_" + suffix, k)));
                done.add(d);
                target.add(t);
            }
            result.addProperty("summary_realisasi_" + suffix, number(opds.isEmpty() ? 0 : realised(opds, fisik, month)));
            result.addProperty("summary_target_" + suffix, number(opds.isEmpty() ? 0 : weighted(opds, "target_" + suffix, month)));
            result.add("data_realisasi_" + suffix, done);
            result.add("data_target_" + suffix, target);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return StubServer.Answer.json(answer);
    }

    private static double pagu(List<JsonObject> opds) {
        return opds.stream().mapToDouble(o -> o.get("pagu").getAsDouble()).sum();
    }

    /** A percentage series of month k, weighted by each OPD's budget ceiling. */
    private static double weighted(List<JsonObject> opds, String series, int k) {
        double sum = 0;
        for (JsonObject o : opds) sum += o.get("pagu").getAsDouble() * o.getAsJsonArray(series).get(k - 1).getAsDouble();
        return sum / pagu(opds);
    }

    private static double realised(List<JsonObject> opds, boolean fisik, int k) {
        if (fisik) return weighted(opds, "fisik", k);
        return opds.stream().mapToDouble(o -> o.getAsJsonArray("keuangan_rp").get(k - 1).getAsDouble()).sum() / pagu(opds) * 100;
    }

    /** merah below both averages (OPD mean and city, budget-weighted), hijau above both, kuning between. */
    private static String colour(double value, double opdMean, double city) {
        return value < Math.min(opdMean, city) ? "merah" : value > Math.max(opdMean, city) ? "hijau" : "kuning";
    }

    private static void zoning(JsonObject result, List<JsonObject> opds, int month) {
        double keuMean = 0, fisikMean = 0, keuTotal = 0;
        for (JsonObject o : opds) {
            double keu = o.getAsJsonArray("keuangan_rp").get(month - 1).getAsDouble();
            keuTotal += keu;
            keuMean += keu / o.get("pagu").getAsDouble() * 100 / opds.size();
            fisikMean += o.getAsJsonArray("fisik").get(month - 1).getAsDouble() / opds.size();
        }
        double keuCity = opds.isEmpty() ? 0 : keuTotal / pagu(opds) * 100;
        double fisikCity = opds.isEmpty() ? 0 : weighted(opds, "fisik", month);
        JsonArray rows = new JsonArray();
        for (JsonObject o : opds) {
            double keu = o.getAsJsonArray("keuangan_rp").get(month - 1).getAsDouble();
            double keuPct = keu / o.get("pagu").getAsDouble() * 100;
            double fisik = o.getAsJsonArray("fisik").get(month - 1).getAsDouble();
            JsonObject row = new JsonObject();
            row.add("id", o.get("id"));
            row.add("opd", o.get("opd"));
            row.addProperty("pagu_rp", String.format(Locale.ROOT, "%,d", o.get("pagu").getAsLong()));
            row.addProperty("keuangan_persen", number(keuPct));
            row.addProperty("keuangan_rp", String.format(Locale.ROOT, "%,d", Math.round(keu)));
            row.addProperty("realisasi_fisik_persen", number(fisik));
            row.addProperty("target_fisik_persen", number(o.getAsJsonArray("target_fisik").get(month - 1).getAsDouble()));
            row.addProperty("warna_fisik_persen", colour(fisik, fisikMean, fisikCity));
            row.addProperty("warna_keuangan_persen", colour(keuPct, keuMean, keuCity));
            rows.add(row);
        }
        result.addProperty("summary_pagu_rp", String.format(Locale.ROOT, "%,d", Math.round(pagu(opds))));
        result.addProperty("summary_keuangan_rp", String.format(Locale.ROOT, "%,d", Math.round(keuTotal)));
        result.addProperty("summary_keuangan_persen", number(keuCity));
        result.addProperty("summary_target_fisik_persen", number(opds.isEmpty() ? 0 : weighted(opds, "target_fisik", month)));
        result.addProperty("summary_realisasi_fisik_persen", number(fisikCity));
        result.add("data", rows);
    }

    // ---- development budget per activity (RFK) of the reported month ----

    private StubServer.Answer budgetPerActivity() {
        JsonArray rows = new JsonArray();
        for (JsonElement e : rfk.getAsJsonArray("kegiatan")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.add("tahun", rfk.get("tahun"));
            row.add("bulan", rfk.get("bulan"));
            row.addProperty("keu_persen", number(row.get("keu_rp").getAsDouble() / row.get("pagu_anggaran").getAsDouble() * 100));
            rows.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.add("rfk", rows);
        return StubServer.Answer.json(answer);
    }

    // ---- formatting ----

    private static double round(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Two decimals at most, no trailing zeros: 36, 33.45. */
    private static String number(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String rupiah(int v) {
        return "Rp " + String.format(Locale.ROOT, "%,d", v).replace(',', '.');
    }
}
