// Stands in for the app's own server (start, register, feedback, cleardata, user-agent sync, cover images); kept in memory, on this machine only.
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import javax.imageio.ImageIO;

public class AppServer {
    static final Map<String, String> devices = new HashMap<>(), userAgents = new HashMap<>();
    static final Map<String, Map<String, String>> registrations = new HashMap<>();
    static final List<Map<String, String>> feedback = new ArrayList<>();
    static long lastDeviceNo;

    public static void main(String[] args) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", png);
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ex -> {
            Map<String, String> p = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), p);
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            String path = ex.getRequestURI().getPath();
            System.out.println(ex.getRequestMethod() + " " + path + " " + p);
            String no = p.get("DeviceNo"), hash = p.get("DeviceHash"), reply = "ok", type = "text/plain";
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "start.php":
                    if (hash == null || !hash.equals(devices.get(no))) {
                        no = String.valueOf(++lastDeviceNo);
                        hash = UUID.randomUUID().toString().replace("-", "");
                        devices.put(no, hash);
                    }
                    reply = "{\"updateStatus\":false,\"updateServer\":\"\",\"updateMessage\":\"\",\"DeviceNo\":" + no + ",\"DeviceHash\":\"" + hash
                            + "\",\"AdsCount\":0,\"AdMobPublisherId\":\"\",\"AdMobBannerAds\":false,\"AdMobBannerAdUnitId\":\"\","
                            + "\"AdMobInterstitialAds\":false,\"AdMobInterstitialAggressiveMod\":false,\"AdMobInterstitialAdUnitId\":\"\"}";
                    type = "application/json";
                    break;
                case "register.php":
                    registrations.put(p.get("UserID"), p);
                    break;
                case "feedback.php":
                    feedback.add(p);
                    break;
                case "cleardata.php":
                    if (devices.remove(no, hash)) registrations.remove(p.get("UserID"));
                    break;
                case "index.php":
                    userAgents.put(p.get("id"), ex.getRequestHeaders().getFirst("User-Agent"));
                    break;
                case "return.php":
                    reply = Objects.requireNonNullElse(userAgents.get(p.get("id")), "error");
                    break;
                case "sync.png":
                case "cover_audio.png":
                case "cover_video.png":
                    reply = null;
                    break;
                default:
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

    static void parse(String form, Map<String, String> p) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
                    i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }
}
