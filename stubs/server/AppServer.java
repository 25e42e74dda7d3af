// Stands in for the app's own server (start, register, feedback, cleardata, user-agent sync, cover images); kept in memory, on this machine only.
// start.php answers with the ad settings of -D properties named as its JSON keys (AdMobPublisherId, AdMobBannerAds, ...; the ids
// default to those of src/main/res/values/strings.xml), and, given -DnewestVersion and -DupdateServer, asks apps of an older
// version to update.
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * All state is static and lives only in memory, so it is lost on restart. No executor is set, so
 * HttpServer runs every request on the single thread made by start(), and only that thread touches
 * these plain maps and the list.
 */
public class AppServer {
    /**
     * devices maps each DeviceNo to its DeviceHash; userAgents maps an id to the User-Agent that
     * index.php recorded for it.
     */
    static final Map<String, String> devices = new HashMap<>(), userAgents = new HashMap<>();
    /**
     * Keyed by UserID. Each value is the whole parameter map of that register.php request.
     */
    static final Map<String, Map<String, String>> registrations = new HashMap<>();
    static final List<Map<String, String>> feedback = new ArrayList<>();
    /**
     * Incremented before use, so the first device gets number 1.
     */
    static long lastDeviceNo;

    public static void main(String[] args) throws Exception {
        // A 1x1 PNG is encoded once here and served for every image path.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", png);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Map<String, String> strings = new HashMap<>();
        Path stringsXml = Path.of("src/main/res/values/strings.xml");
        if (Files.exists(stringsXml)) {
            // Only entries with word-character names and no nested markup match, and their text is
            // kept as written, without unescaping. For example, <string
            // name="admob_bannerunitid">X</string> stores admob_bannerunitid → X.
            Matcher m = Pattern.compile("<string name=\"(\\w+)\">([^<]*)</string>").matcher(Files.readString(stringsXml));
            while (m.find()) strings.put(m.group(1), m.group(2));
        }
        // This is the tail of the start.php JSON: it begins with a comma and closes the object.
        // Property values go in unescaped, so AdsCount and the boolean settings must be valid JSON
        // literals.
        String ads = ",\"AdsCount\":" + System.getProperty("AdsCount", "5")
                + ",\"AdMobPublisherId\":\"" + System.getProperty("AdMobPublisherId", strings.getOrDefault("admob_publisherid", "")) + "\""
                + ",\"AdMobBannerAds\":" + System.getProperty("AdMobBannerAds", "true")
                + ",\"AdMobBannerAdUnitId\":\"" + System.getProperty("AdMobBannerAdUnitId", strings.getOrDefault("admob_bannerunitid", "")) + "\""
                + ",\"AdMobInterstitialAds\":" + System.getProperty("AdMobInterstitialAds", "true")
                + ",\"AdMobInterstitialAggressiveMod\":" + System.getProperty("AdMobInterstitialAggressiveMod", "false")
                + ",\"AdMobInterstitialAdUnitId\":\"" + System.getProperty("AdMobInterstitialAdUnitId", strings.getOrDefault("admob_interstitialunitid", "")) + "\"}";
        // With no newestVersion property, newest stays null and no update is ever offered.
        String newest = System.getProperty("newestVersion"), updateServer = System.getProperty("updateServer", "");
        // Binds to loopback only. A backlog of 0 lets the system choose the queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            Map<String, String> p = new HashMap<>();
            // The query is parsed first and the body second, so a body field overrides a query
            // field with the same name.
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path + " " + p + " User-Agent: " + ex.getRequestHeaders().getFirst("User-Agent"));
            String no = p.get("DeviceNo"), hash = p.get("DeviceHash"), reply = "ok", type = "text/plain";
            // Only the last path segment is matched, so /app/v1.2/start.php and /start.php both
            // reach start.php.
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "start.php":
                    // A request without a hash, or whose pair is not on record, gets a fresh
                    // number and hash. A matching pair keeps its own. The first unknown device
                    // gets DeviceNo 1.
                    if (hash == null || !hash.equals(devices.get(no))) {
                        no = String.valueOf(++lastDeviceNo);
                        hash = UUID.randomUUID().toString().replace("-", "");
                        devices.put(no, hash);
                    }
                    String[] parts = path.split("/");
                    // The version is the segment before the file name. For /app/v1.2/start.php,
                    // the split gives "", "app", "v1.2" and "start.php", so "v1.2" is used.
                    // /start.php splits into only two parts and never prompts an update.
                    boolean update = newest != null && parts.length > 2 && older(parts[parts.length - 2], newest);
                    reply = "{\"updateStatus\":" + update + ",\"updateServer\":\"" + (update ? updateServer : "") + "\",\"updateMessage\":\""
                            + (update ? "Version " + newest + " is out. Update now?" : "") + "\",\"DeviceNo\":" + no + ",\"DeviceHash\":\"" + hash + "\"" + ads;
                    type = "application/json";
                    break;
                case "register.php":
                    // A later registration with the same UserID replaces the earlier one.
                    registrations.put(p.get("UserID"), p);
                    break;
                case "feedback.php":
                    feedback.add(p);
                    break;
                case "cleardata.php":
                    // remove(key, value) succeeds only when the hash matches the stored one. Only
                    // then is the registration dropped as well.
                    if (devices.remove(no, hash)) registrations.remove(p.get("UserID"));
                    break;
                case "index.php":
                    userAgents.put(p.get("id"), ex.getRequestHeaders().getFirst("User-Agent"));
                    break;
                case "return.php":
                    // Returns the User-Agent that index.php stored under the same id, or "error"
                    // if none was stored.
                    reply = Objects.requireNonNullElse(userAgents.get(p.get("id")), "error");
                    break;
                case "sync.png":
                case "cover_audio.png":
                case "cover_video.png":
                    reply = null;
                    break;
                default:
                    // A length of -1 sends the 404 with no body.
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
            }
            byte[] body = reply == null ? png.toByteArray() : reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply == null ? "image/png" : type + "; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.out.println("Listening on 127.0.0.1:" + port);
    }

    /** Whether version a (such as v1 or v1.2) comes before b, compared number by number. */
    static boolean older(String a, String b) {
        // Leading non-digits are stripped, and the rest is split at each run of non-digits. For
        // example, "v1.10" becomes 1 and 10, so it is newer than "v1.9", which becomes 1 and 9.
        String[] x = a.replaceAll("^\\D+", "").split("\\D+"), y = b.replaceAll("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Missing or empty parts count as 0, so "v1" and "v1.0" are equal, and older returns
            // false for them.
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0, v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) return u < v;
        }
        return false;
    }

    static void parse(String form, Map<String, String> p) {
        // Null or empty input adds nothing.
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            // A pair with no '=' becomes a key with an empty value. For "a=b=c", the split is at
            // the first '=', giving key a and value b=c. A repeated key keeps its last value.
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }
}
