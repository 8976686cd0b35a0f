/*
 * Stand-in for the app's own servers (which can't be had), for runs and tests on this machine; it listens
 * on 127.0.0.1 only. One HTTP server answers the signed JSON API (sign = md5hex(method + time + appKey),
 * a bad sign is refused): 1-1-2 login ALWAYS refuses (-3 expired / needs pay for a given account and
 * password, -5 when either is empty; it never hands out a client id or token), 1-1-3 heartbeat, 1-1-4
 * live and 1-1-8 playback channel lists, 1-1-6 card pay ALWAYS answers unpaid, 1-1-13 VOD lists; the VOD
 * host paths getTypeTags, getVideoList (filtered and paged over the catalogue) and getVideoDetail; and
 * the data host: posters and banners (solid PNGs with a word, drawn here), update.json and an APK that aapt
 * packs from update/AndroidManifest.xml, SRT subtitles, EPG JSON, HLS playlists and segments, the notice
 * JSON, the public-IP lookup and a dictionary translator. An Apache FtpServer takes the anonymous
 * feedback-log uploads into ftpDir(). Every answer is computed from the request and catalogue.json in
 * the directory named by system property stubserver.dir (default stubs/server).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServer {
    public static final String APP_KEY = "forcetv";
    public static final String API_PATH = "/api/endpoint";
    private static final String VOD_PATH = "/d9camca7/mac/api/";
    private static final String DATA = "/static/ug2ydw78/";
    private static final String ZHUYIN = "ㄅㄆㄇㄈㄉㄊㄋㄌㄍㄎㄏㄐㄑㄒㄓㄔㄕㄖㄗㄘㄙㄧㄨㄩㄚㄛㄜㄝㄞㄟㄠㄡㄢㄣㄤㄥㄦ";
    private static final String[] ZHUYIN_PY = ("b p m f d t n l g k h j q x zh ch sh r z c s i u v a o e e ai ei ao ou"
            + " an en ang eng er").split(" ");
    private static final int SEG_SECS = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * One request as received: HTTP method, path, the "method" of a JSON body (or null), the body, and
     * its X-User-Token header (or null).
     */
    public record Req(String http, String path, String api, String body, String token) {
    }

    private final File dir;
    private final File work;
    private final File ftpDir;
    private final JsonObject cat;
    private final JsonObject names;
    private final HttpServer http;
    private final HttpsServer https;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final FtpServer ftp;
    private final int ftpPort;
    private final List<Req> received = Collections.synchronizedList(new ArrayList<>());
    private String apkName;

    private StandInServer() throws Exception {
        dir = new File(System.getProperty("stubserver.dir", "stubs/server"));
        cat = JsonParser.parseString(Files.readString(new File(dir, "catalogue.json").toPath())).getAsJsonObject();
        names = cat.getAsJsonObject("names");
        work = Files.createTempDirectory("standin").toFile();
        ftpDir = new File(work, "ftp");
        ftpDir.mkdirs();
        buildApk();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        https.createContext("/", this::handle);
        https.setExecutor(pool);
        https.start();
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        lf.setPort(0);
        DataConnectionConfigurationFactory dc = new DataConnectionConfigurationFactory();
        dc.setPassiveAddress("127.0.0.1");
        lf.setDataConnectionConfiguration(dc.createDataConnectionConfiguration());
        sf.addListener("default", lf.createListener());
        UserManager um = new PropertiesUserManagerFactory().createUserManager();
        BaseUser anonymous = new BaseUser();
        anonymous.setName("anonymous");
        anonymous.setHomeDirectory(ftpDir.getAbsolutePath());
        anonymous.setAuthorities(List.of(new WritePermission()));
        um.save(anonymous);
        sf.setUserManager(um);
        ConnectionConfigFactory cc = new ConnectionConfigFactory();
        cc.setAnonymousLoginEnabled(true);
        sf.setConnectionConfig(cc.createConnectionConfig());
        ftp = sf.createServer();
        ftp.start();
        ftpPort = sf.getListener("default").getPort();
    }

    public static StandInServer start() {
        try {
            return new StandInServer();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** A self-signed certificate for 127.0.0.1, and a trust store holding it (trustStore()). */
    private SSLContext tlsContext() throws Exception {
        File keys = new File(work, "tls.p12");
        char[] pass = "stand-in".toCharArray();
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-keyalg", "RSA", "-alias", "stand-in", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "stand-in")
                .inheritIO().start();
        keytool.waitFor();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, pass);
        }
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("stand-in", store.getCertificate("stand-in"));
        try (OutputStream out = new FileOutputStream(trustStore())) {
            trust.store(out, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, pass);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        return tls;
    }

    /** The stand-in's HTTPS origin (the same answers as baseUrl()). */
    public String httpsUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    /** A PKCS12 trust store (password "stand-in") holding the HTTPS certificate. */
    public File trustStore() {
        return new File(work, "trust.p12");
    }

    /** Stops both servers and deletes the generated files, uploads included (read ftpDir() first). */
    public void stop() {
        http.stop(0);
        https.stop(0);
        pool.shutdownNow();
        ftp.stop();
        delete(work);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String apiUrl() {
        return baseUrl() + API_PATH;
    }

    public int ftpPort() {
        return ftpPort;
    }

    public File ftpDir() {
        return ftpDir;
    }

    /** Every request received so far, in order. */
    public List<Req> received() {
        return List.copyOf(received);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            JsonObject req = null;
            try {
                req = JsonParser.parseString(body).getAsJsonObject();
            } catch (Exception e) {
                // not a JSON object: the handlers that need one refuse
            }
            received.add(new Req(ex.getRequestMethod(), path, s(req, "method"), body,
                    ex.getRequestHeaders().getFirst("X-User-Token")));
            String host = ex.getRequestHeaders().getFirst("Host");
            Object out = route(ex, path, req, host == null ? baseUrl() : "http://" + host);
            byte[] bytes = out instanceof byte[] b ? b : out instanceof String t ? t.getBytes(UTF_8)
                    : GSON.toJson(out).getBytes(UTF_8);
            send(ex, out == null ? 404 : 200, path, out == null ? new byte[0] : bytes);
        } catch (Exception e) {
            send(ex, 500, "", String.valueOf(e).getBytes(UTF_8));
        } finally {
            ex.close();
        }
    }

    private Object route(HttpExchange ex, String path, JsonObject req, String base) throws Exception {
        Matcher m;
        if (path.equals(API_PATH) || path.startsWith(VOD_PATH)) {
            return req == null || !signOk(req) ? reply(-6, "sign error", null)
                    : path.equals(API_PATH) ? api(s(req, "method"), obj(req, "params"), base)
                    : vod(path.substring(VOD_PATH.length()), obj(req, "params"));
        } else if (path.equals("/ip")) {
            String ip = ex.getRemoteAddress().getAddress().getHostAddress();
            return map("ip", ip, "addr", ex.getRemoteAddress().getAddress().isLoopbackAddress() ? "localhost" : ip);
        } else if ((m = match("/watch/(\\d+)", path)) != null) {
            // A video page naming its HLS manifest, escaped as in a page's inline JSON.
            return find("movies", m.group(1)) == null ? null : "<html><script>var player = {\"hlsManifestUrl\":\""
                    + (httpsUrl() + "/vod/" + m.group(1) + "/1/index.m3u8").replace("/", "\\/") + "\"};</script></html>";
        } else if (path.equals("/translate")) {
            return req == null ? null : map("text", translate(first(s(req, "q"), ""), langIndex(s(req, "target"))));
        } else if (path.equals("/notice.json") || path.equals(DATA + "20242/notice.json")) {
            return List.of(map("notice", s(cat, "notice")));
        } else if (path.equals(DATA + "20344/update.json")) {
            return apkName == null ? null : map("downloadUrl", DATA + "20344/" + apkName);
        } else if (apkName != null && path.equals(DATA + "20344/" + apkName)) {
            return Files.readAllBytes(new File(work, apkName).toPath());
        } else if ((m = match("/static/poster/(\\d+)\\.png", path)) != null) {
            JsonObject mv = find("movies", m.group(1));
            return mv == null ? null : png("poster" + m.group(1), 240, 360, s(mv, "c"), word(s(mv, "en")));
        } else if ((m = match("/static/banner/(\\d+)\\.png", path)) != null) {
            int i = Integer.parseInt(m.group(1)) - 1;
            JsonArray b = cat.getAsJsonArray("banners");
            return i < 0 || i >= b.size() ? null : png("banner" + (i + 1), 1280, 360,
                    b.get(i).getAsJsonArray().get(0).getAsString(), b.get(i).getAsJsonArray().get(1).getAsString());
        } else if ((m = match("/sub/(\\d+)/(\\d+)_(\\w+)\\.srt", path)) != null) {
            return srt(find("movies", m.group(1)), Integer.parseInt(m.group(2)), m.group(3));
        } else if ((m = match("/dvr/mt9txb8x/epg/([^/]+)/([^/]+)\\.json", path)) != null) {
            return epg(m.group(1), m.group(2).replaceAll("\\D", ""));
        } else if ((m = match("/vod/(\\d+)/(\\d+)/(index|\\d+)\\.m3u8", path)) != null) {
            JsonObject mv = find("movies", m.group(1));
            int segs = segments(mv, Integer.parseInt(m.group(2)));
            return segs == 0 ? null : m.group(3).equals("index") ? master(mv) : playlist(segs, 0, m.group(3), true);
        } else if ((m = match("/vod/(\\d+)/(\\d+)/\\d+_(\\d+)\\.ts", path)) != null) {
            return Integer.parseInt(m.group(3)) < segments(find("movies", m.group(1)), Integer.parseInt(m.group(2)))
                    ? segment(path) : null;
        } else if ((m = match("/live/(\\d+)(\\.m3u8|_\\d+\\.ts)", path)) != null) {
            return find("live", m.group(1)) == null ? null : m.group(2).endsWith(".ts") ? segment(path)
                    : playlist(3, System.currentTimeMillis() / 1000 / SEG_SECS, m.group(1), false);
        }
        return null;
    }

    private Object api(String method, JsonObject p, String base) {
        switch (method) {
            case "1-1-2":
                String account = first(s(p, "client_id"), s(p, "sn"));
                if (account == null || first(s(p, "password"), s(p, "rpassword")) == null) {
                    return reply(-5, "account or password missing", null);
                }
                return reply(-3, "account " + account + " has expired, please recharge", null);
            case "1-1-3":
                if (first(s(p, "client_id"), null) == null || first(s(p, "token"), null) == null) {
                    return reply(-4, "no session, log in again", null);
                }
                List<String> imgs = new ArrayList<>();
                for (int i = 1; i <= cat.getAsJsonArray("banners").size(); i++) {
                    imgs.add(base + "/static/banner/" + i + ".png");
                }
                return ok(map("token", s(p, "token"), "token_expire", System.currentTimeMillis() / 1000 + 3600,
                        "heart", num(cat, "heart", 60), "imgs", imgs,
                        "notice", map("text", s(cat, "notice"), "duration", num(cat, "noticeSecs", 0))));
            case "1-1-4":
                Map<String, List<Object>> kinds = new LinkedHashMap<>();
                for (JsonObject c : objs(cat, "live")) {
                    kinds.computeIfAbsent(s(c, "kind"), k -> new ArrayList<>()).add(map("id", num(c, "id", 0), "name",
                            s(c, "name"), "url", base + "/live/" + s(c, "id") + ".m3u8"));
                }
                return ok(kinds.entrySet().stream().map(e -> map("name", e.getKey(), "chals", e.getValue())).toList());
            case "1-1-6":
                String card = first(s(p, "card_sn"), null);
                return reply(-1, card == null || first(s(p, "card_pwd"), null) == null
                        ? "card number or password missing" : "card " + card + " is not valid, nothing was paid", null);
            case "1-1-8":
                return ok(objs(cat, "playback").stream().map(o -> map("id", num(o, "id", 0), "name", s(o, "name"),
                        "key", s(o, "key"))).toList());
            case "1-1-13":
                String letter = s(p, "letter");
                String title = s(p, "title");
                List<JsonObject> hits = select(m -> isType(m, num(p, "category", 0))
                        && (letter == null || search(m, 0, letter) || search(m, 1, letter))
                        && (title == null || search(m, 2, title)) && named(m, "a", s(p, "area")) && named(m, "l",
                        s(p, "language")) && (isAll(s(p, "year")) || s(p, "year").equals(s(m, "y"))), 2);
                List<Object> items = new ArrayList<>();
                for (JsonObject m : page(hits, num(p, "page", 1), num(p, "number", 80))) {
                    items.add(map("mid", num(m, "id", 0), "title", s(m, "zh"), "img", base + "/static/poster/"
                            + s(m, "id") + ".png", "subtitles", String.join(",", strings(m, "sub"))));
                }
                return ok(map("total", hits.size(), "list", items));
            default:
                return reply(-6, "unknown method " + method, null);
        }
    }

    private Object vod(String name, JsonObject p) {
        int lang = langIndex(s(p, "system_lang"));
        if (name.equals("getTypeTags")) {
            int typeId = num(p, "type_id", 0);
            return ok(map("primary_label", objs(cat, "types").stream()
                    .filter(t -> typeId <= 0 || typeId == num(t, "id", 0))
                    .map(t -> map("type_id", num(t, "id", 0), "type_name", name("t" + s(t, "id"), lang), "type_extend",
                            map("class_all", nameList(t, "cls"), "area_all", nameList(t, "area")))).toList()));
        } else if (name.equals("getVideoList")) {
            String cls = s(p, "type_class");
            String year = s(p, "year");
            String value = s(p, "searchValue");
            List<JsonObject> hits = select(m -> isType(m, num(p, "type_id", 0)) && named(m, "l", s(p, "vod_language"))
                    && (isAll(cls) || matchClass(m, cls)) && named(m, "a", s(p, "area"))
                    && (isAll(year) || year.equals(s(m, "y"))) && num(m, "y", 0) <= num(p, "earlier_year", 9999)
                    && (value == null || search(m, num(p, "searchType", 2), value)), num(p, "sortType", 2));
            List<Object> list = new ArrayList<>();
            for (JsonObject m : page(hits, num(p, "page", 1), num(p, "number", 12))) {
                list.add(map("id", num(m, "id", 0), "vod_id", num(m, "id", 0), "name", s(m, "zh"), "vod_pic",
                        "/static/poster/" + s(m, "id") + ".png", "type_id_1", num(m, "t", 0), "vod_lang",
                        name(s(m, "l"), lang), "vod_class", classes(m, lang)));
            }
            return ok(map("total_quantity", hits.size(), "data_list", list));
        } else if (name.equals("getVideoDetail")) {
            JsonObject m = find("movies", s(p, "vod_id"));
            if (m == null) {
                return reply(-1, "no such video", null);
            }
            String id = s(m, "id");
            int eps = num(m, "ep", 1);
            Map<String, Object> d = map("vod_id", num(m, "id", 0), "vod_name", s(m, "zh"), "vod_pic",
                    "/static/poster/" + id + ".png", "vod_lang", name(s(m, "l"), lang), "vod_area",
                    name(s(m, "a"), lang), "vod_year", s(m, "y"), "vod_director", s(m, "dir"), "vod_actor",
                    s(m, "act"), "vod_content", s(m, "in"), "vod_class", classes(m, lang), "type_id_1", num(m, "t", 0));
            List<Object> urls = new ArrayList<>();
            for (int ep = 1; ep <= eps; ep++) {
                urls.add(map("play_url", "/vod/" + id + "/" + ep + "/index.m3u8"));
            }
            d.put("play_url", urls);
            for (String l : new String[]{"zh", "ms", "en"}) {
                List<Object> subs = new ArrayList<>();
                for (int ep = 1; strings(m, "sub").contains(l) && ep <= eps; ep++) {
                    subs.add(map("play_subtitle", "sub/" + id + "/" + ep + "_" + l + ".srt"));
                }
                d.put(l.equals("zh") ? "subtitles" : "subtitles_" + l, subs);
            }
            return ok(d);
        }
        return reply(-6, "unknown path " + name, null);
    }

    /** The matching movies, newest first for sortType 2, else by id. */
    private List<JsonObject> select(Predicate<JsonObject> keep, int sortType) {
        List<JsonObject> out = new ArrayList<>(objs(cat, "movies"));
        out.removeIf(keep.negate());
        Comparator<JsonObject> byId = Comparator.comparingInt(m -> num(m, "id", 0));
        out.sort(sortType == 2 ? Comparator.<JsonObject>comparingInt(m -> num(m, "y", 0)).thenComparing(byId).reversed()
                : byId);
        return out;
    }

    private static List<JsonObject> page(List<JsonObject> all, int page, int number) {
        int n = Math.max(number, 1);
        int from = Math.max(page - 1, 0) * n;
        return from >= all.size() ? List.of() : all.subList(from, Math.min(all.size(), from + n));
    }

    /** Types 1 and 2 by the movie's type; the others (Cantonese, Netflix ...) by its language or class. */
    private boolean isType(JsonObject m, int typeId) {
        JsonObject type = find("types", String.valueOf(typeId));
        return typeId <= 0 || num(m, "t", 0) == typeId || strings(m, "cls").contains("t" + typeId)
                || type != null && s(m, "l").equals(s(type, "lang"));
    }

    /** A category or type name in any language; "Netflix Movies" matches a movie having both words. */
    private boolean matchClass(JsonObject m, String cls) {
        List<String> keys = new ArrayList<>(strings(m, "cls"));
        keys.add("t" + s(m, "t"));
        String[] words = cls.trim().split("\\s+");
        return keys.stream().anyMatch(k -> hasName(k, cls)) || words.length > 1
                && List.of(words).stream().allMatch(w -> keys.stream().anyMatch(k -> hasName(k, w)));
    }

    /** type 0 pinyin initials, 1 zhuyin (symbols, or the pinyin of the zhuyin keys), else title. */
    private static boolean search(JsonObject m, int type, String value) {
        String v = value.trim().toLowerCase(Locale.ROOT);
        String zy = s(m, "zy");
        if (type == 0) {
            return s(m, "py").contains(v);
        } else if (type == 1 && v.chars().anyMatch(c -> ZHUYIN.indexOf(c) >= 0)) {
            return zy.contains(v);
        } else if (type == 1) {
            StringBuilder py = new StringBuilder();
            zy.chars().filter(c -> ZHUYIN.indexOf(c) >= 0).forEach(c -> py.append(ZHUYIN_PY[ZHUYIN.indexOf(c)]));
            return py.toString().contains(v);
        }
        return s(m, "zh").contains(value.trim()) || s(m, "en").toLowerCase(Locale.ROOT).contains(v);
    }

    private static boolean isAll(String v) {
        return v == null || v.isEmpty() || List.of("全部", "all", "All", "Latest", "最新").contains(v);
    }

    /** No filter, or the movie's field (a names key) is called v in some language. */
    private boolean named(JsonObject m, String field, String v) {
        return isAll(v) || hasName(s(m, field), v);
    }

    private boolean hasName(String key, String v) {
        JsonArray arr = names.getAsJsonArray(key);
        return arr != null && arr.asList().stream().anyMatch(n -> n.getAsString().equalsIgnoreCase(v.trim()));
    }

    private String name(String key, int lang) {
        JsonArray arr = names.getAsJsonArray(key);
        return arr == null ? key : arr.get(lang).getAsString();
    }

    private String classes(JsonObject m, int lang) {
        return String.join(",", strings(m, "cls").stream().map(k -> name(k, lang)).toList());
    }

    private List<Object> nameList(JsonObject type, String field) {
        return strings(type, field).stream()
                .map(k -> (Object) map("zh", name(k, 0), "en", name(k, 1), "ms", name(k, 2))).toList();
    }

    private static int langIndex(String lang) {
        return lang == null ? 1 : lang.startsWith("zh") ? 0 : lang.startsWith("ms") ? 2 : 1;
    }

    /** The entry of a catalogue list whose field (id by default) is value. */
    private JsonObject find(String list, String value) {
        String field = list.equals("playback") ? "key" : "id";
        return objs(cat, list).stream().filter(o -> s(o, field).equals(value)).findFirst().orElse(null);
    }

    /** Each line of q, from any catalogue language into language lang; unknown lines stay as they are. */
    private String translate(String q, int lang) {
        List<String> out = new ArrayList<>();
        for (String line : q.split("\n", -1)) {
            String t = line.trim();
            String hit = null;
            for (JsonObject m : objs(cat, "movies")) {
                hit = t.equals(s(m, "zh")) || t.equalsIgnoreCase(s(m, "en")) ? s(m, lang == 0 ? "zh" : "en") : hit;
            }
            for (String key : names.keySet()) {
                hit = hit == null && !t.isEmpty() && hasName(key, t) ? name(key, lang) : hit;
            }
            out.add(hit == null ? line : hit);
        }
        return String.join("\n", out);
    }

    /** The channel's daily programme on date yyyyMMdd, start and end in epoch seconds. */
    private Object epg(String key, String date) {
        JsonObject chal = find("playback", key);
        if (chal == null || !date.matches("\\d{8}")) {
            return null;
        }
        LocalDate day = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        List<JsonArray> progs = chal.getAsJsonArray("progs").asList().stream().map(JsonElement::getAsJsonArray)
                .toList();
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < progs.size(); i++) {
            list.add(map("title", progs.get(i).get(1).getAsString(),
                    "start", epoch(day, progs.get(i).get(0).getAsString()), "end", i + 1 < progs.size()
                            ? epoch(day, progs.get(i + 1).get(0).getAsString()) : epoch(day.plusDays(1), "00:00")));
        }
        return map("key", key, "date", day.toString(), "list", list);
    }

    private static long epoch(LocalDate day, String time) {
        return day.atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Segments (SEG_SECS each) of an episode, 0 when there is no such episode. */
    private static int segments(JsonObject m, int ep) {
        return m == null || ep < 1 || ep > num(m, "ep", 1) ? 0 : 6 + (num(m, "id", 0) * 7 + ep * 3) % 6;
    }

    /** The variants, with one audio rendition per language of the movie's "aud" list (if it has one). */
    private static String master(JsonObject m) {
        StringBuilder audio = new StringBuilder();
        for (String lang : m.has("aud") ? strings(m, "aud") : List.<String>of()) {
            audio.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"aud\",LANGUAGE=\"").append(lang).append("\",NAME=\"")
                    .append(lang).append("\"\n");
        }
        String group = audio.length() > 0 ? ",AUDIO=\"aud\"" : "";
        return "#EXTM3U\n#EXT-X-VERSION:3\n" + audio + "#EXT-X-STREAM-INF:BANDWIDTH=1200000,RESOLUTION=1280x720" + group
                + "\n720.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=500000,RESOLUTION=640x360" + group + "\n360.m3u8\n";
    }

    /** A media playlist of segs segments from sequence seq, named name_n.ts next to the playlist. */
    private static String playlist(int segs, long seq, String name, boolean vod) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEG_SECS
                + "\n#EXT-X-MEDIA-SEQUENCE:" + seq + "\n" + (vod ? "#EXT-X-PLAYLIST-TYPE:VOD\n" : ""));
        for (long i = seq; i < seq + segs; i++) {
            sb.append("#EXTINF:").append(SEG_SECS).append(".0,\n").append(name).append('_').append(i).append(".ts\n");
        }
        return sb.append(vod ? "#EXT-X-ENDLIST\n" : "").toString();
    }

    /** Four 188-byte transport-stream packets whose payload repeats the path. */
    private static byte[] segment(String path) {
        // Only the first byte of each packet is the transport-stream sync byte 0x47, and the rest
        // repeats the path, so the segment has no real packet header or media, unlike a served
        // stream segment.
        byte[] out = new byte[188 * 4];
        byte[] seed = path.getBytes(UTF_8);
        for (int i = 0; i < out.length; i++) {
            out[i] = i % 188 == 0 ? 0x47 : seed[i % seed.length];
        }
        return out;
    }

    /** One cue per segment, in the language asked for (zh, en or ms) when the movie has it. */
    private static String srt(JsonObject m, int ep, String lang) {
        int segs = segments(m, ep);
        if (segs == 0 || !strings(m, "sub").contains(lang)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < segs; i++) {
            String text = lang.equals("zh") ? s(m, "zh") + " 第" + ep + "集 第" + (i + 1) + "句"
                    : s(m, "en") + (lang.equals("ms") ? " episod " + ep + " baris " : " episode " + ep + " line ")
                    + (i + 1);
            int t = i * SEG_SECS;
            sb.append(String.format("%d\n00:%02d:%02d,000 --> 00:%02d:%02d,500\n%s\n\n", i + 1, t / 60, t % 60 + 1,
                    t / 60, t % 60 + 8, text));
        }
        return sb.toString();
    }

    /** A solid PNG of the given size and colour with its word drawn on it, made on first request. */
    private synchronized byte[] png(String key, int w, int h, String colour, String word) throws Exception {
        File f = new File(work, key + ".png");
        if (!f.exists()) {
            Color c = Color.decode(colour);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(c);
            g.fillRect(0, 0, w, h);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setColor(c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114 > 128000 ? Color.BLACK : Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.min(h / 3, w * 3 / (2 * Math.max(1, word.length())))));
            FontMetrics fm = g.getFontMetrics();
            g.drawString(word, (w - fm.stringWidth(word)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
            g.dispose();
            ImageIO.write(img, "png", f);
        }
        return Files.readAllBytes(f.toPath());
    }

    private static String word(String title) {
        return List.of(title.split("\\s+")).stream().max(Comparator.comparingInt(String::length)).orElse(title);
    }

    /** aapt packs update/AndroidManifest.xml (a versionCode above the app's) into the update APK. */
    private void buildApk() {
        try {
            File manifest = new File(dir, "update/AndroidManifest.xml");
            Matcher v = Pattern.compile("versionCode=\"(\\d+)\"").matcher(Files.readString(manifest.toPath()));
            String name = "update-v" + (v.find() ? v.group(1) : "0") + ".apk";
            run("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", new File(work, name).getPath());
            apkName = name;
        } catch (Exception e) {
            apkName = null;
        }
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", cmd) + ": " + out);
        }
    }

    private static boolean signOk(JsonObject req) {
        JsonObject sys = obj(req, "system");
        return s(req, "method") != null && s(sys, "time") != null
                && md5(s(req, "method") + s(sys, "time") + APP_KEY).equals(s(sys, "sign"));
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> ok(Object data) {
        return reply(0, "成功", data);
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    /** An ordered map of the key/value pairs whose value is not null. */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                out.put((String) kv[i], kv[i + 1]);
            }
        }
        return out;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int num(JsonObject o, String key, int def) {
        try {
            return Integer.parseInt(s(o, key));
        } catch (Exception e) {
            return def;
        }
    }

    private static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String first(String a, String b) {
        return a != null && !a.isEmpty() ? a : b != null && !b.isEmpty() ? b : null;
    }

    private static List<JsonObject> objs(JsonObject o, String key) {
        return o.getAsJsonArray(key).asList().stream().map(JsonElement::getAsJsonObject).toList();
    }

    private static List<String> strings(JsonObject o, String key) {
        return o.getAsJsonArray(key).asList().stream().map(JsonElement::getAsString).toList();
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static void send(HttpExchange ex, int code, String path, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : path.endsWith(".m3u8")
                ? "application/vnd.apple.mpegurl" : body.length > 0 && (body[0] == '{' || body[0] == '[')
                ? "application/json; charset=utf-8" : "application/octet-stream");
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    private static void delete(File f) {
        File[] kids = f.listFiles();
        for (File kid : kids == null ? new File[0] : kids) {
            delete(kid);
        }
        f.delete();
    }
}
