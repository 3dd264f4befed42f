// Stand-in for the Amino set-top box's local HTTP API (http://localhost:8090/api/v2): not the real
// device firmware, a small working replacement for tests and the start command.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class AminoStandIn {
    private final HttpServer server;
    private final List<String> log = new ArrayList<>(), installedUrls = new ArrayList<>(), bugReports = new ArrayList<>();
    private final Map<String, String> bodies = new HashMap<>(), apps = new LinkedHashMap<>();
    private final Map<String, String> schedules = new LinkedHashMap<>(), channels = new LinkedHashMap<>();
    private final Map<String, byte[]> shots = new HashMap<>();
    private String power = "active";
    private boolean locked;
    private int volume = 50, reboots, cycleInputs, nextSchedule;
    private byte[] lastShot;

    private AminoStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    public static AminoStandIn start(int port) throws IOException {
        AminoStandIn s = new AminoStandIn(port);
        s.server.start();
        return s;
    }

    public void stop() { server.stop(0); }
    public int getPort() { return server.getAddress().getPort(); }
    public synchronized String getPowerStatus() { return power; }
    public synchronized List<String> getInstalledUrls() { return new ArrayList<>(installedUrls); }
    public synchronized byte[] getLastScreenshotPng() { return lastShot; }
    public synchronized int getVolume() { return volume; }
    public synchronized int getReboots() { return reboots; }
    public synchronized int getCycleInputs() { return cycleInputs; }
    public synchronized boolean isLocked() { return locked; }
    public synchronized Map<String, String> getSchedules() { return new LinkedHashMap<>(schedules); }
    public synchronized String lastBody(String path) { return bodies.get(path); }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String m = ex.getRequestMethod(), path = ex.getRequestURI().getPath(), reply;
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        System.out.println("[amino] " + m + " " + path);
        log.add(m + " " + path);
        int code = 200;
        try {
            reply = path.startsWith("/api/v2/") ? route(m, path.substring(7), body) : null;
        } catch (RuntimeException e) {
            code = 400;
            reply = "{\"error\":" + q(String.valueOf(e)) + "}";
        }
        if (reply == null) { code = 404; reply = "{\"error\":\"not found\"}"; }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        boolean text = m.equals("GET") && (path.contains("/screenshot/") || path.endsWith("/logcat"));
        // a screenshot's /image is the PNG itself
        byte[] png = m.equals("GET") && path.matches("/api/v2/system/screenshot/[^/]+/image") ? shots.get(path.split("/")[5]) : null;
        if (png != null) { out = png; code = 200; }
        ex.getResponseHeaders().set("Content-Type", png != null ? "image/png" : text ? "text/plain" : "application/json");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private String route(String m, String p, String body) throws IOException {
        if (m.equals("POST") || m.equals("PUT")) bodies.put(p, body);
        switch (m + " " + p) {
            case "GET /system": return "{\"name\":\"AminoStandIn\",\"power\":" + q(power) + ",\"locked\":" + locked + "}";
            case "GET /system/diagnostic": return "{\"cpu\":\"ok\",\"memory\":\"ok\",\"standIn\":true}";
            case "GET /system/network": return "{\"interface\":\"eth0\",\"ip\":\"127.0.0.1\",\"connected\":true}";
            case "GET /system/spacemgr": return "{\"total\":8000000000,\"free\":4000000000}";
            case "GET /device/hardwareModel": return "{\"hardwareModel\":\"Amino stand-in\"}";
            case "GET /device/hdmi": return "{\"connected\":true}";
            case "GET /device/macAddress": return "{\"macAddress\":\"02:00:00:00:00:01\"}";
            case "GET /device/serialNumber": return "{\"serialNumber\":\"STANDIN-0001\"}";
            case "GET /system/power": return "{\"status\":" + q(power) + "}";
            case "POST /system/power/activate": power = "active"; return ok();
            case "POST /system/power/standby": power = "standby"; return ok();
            case "POST /system/lock": locked = true; return ok();
            case "POST /system/unlock": locked = false; return ok();
            case "GET /system/lock_status": return "{\"locked\":" + locked + "}";
            case "POST /system/reboot": reboots++; return ok();
            case "POST /system/application/install-via-url":
                installedUrls.add(Objects.requireNonNull(field(body, "url"), "url"));
                return install(body);
            case "POST /system/application/install": return install(body);
            case "GET /system/application": return "[" + String.join(",", apps.values()) + "]";
            case "POST /system/screenshot/capture": return capture();
            case "GET /system/audio/volume": return "{\"volume\":" + volume + "}";
            case "PUT /system/audio/volume": volume = Integer.parseInt(field(body, "volume")); return ok();
            case "POST /device/hdmiCec/tv/volumeUp": volume++; return "{\"volume\":" + volume + "}";
            case "POST /device/hdmiCec/tv/volumeDown": volume--; return "{\"volume\":" + volume + "}";
            case "POST /device/hdmiCec/tv/cycleInput": cycleInputs++; return ok();
            case "GET /system/audio/mute": return bodies.getOrDefault(p, "{\"mute\":false}");
            case "GET /input/irControl": return bodies.getOrDefault(p, "{\"enabled\":true}");
            case "GET /device/hdmiCec/tv": return bodies.getOrDefault(p, "{\"status\":\"on\"}");
            case "GET /device/hdmiCec/standbyMode": return bodies.getOrDefault(p, "{\"enabled\":true}");
            case "GET /system/prop": return bodies.getOrDefault(p, "{}");
            case "PUT /system/audio/mute", "PUT /input/irControl", "PUT /device/hdmiCec/tv", "PUT /system/prop",
                    "PUT /device/hdmiCec/standbyMode", "POST /zapper/changeChannel", "POST /zapper/tuneToUrl",
                    "POST /system/deeplink", "POST /input/key", "POST /firmware/upgrade": return ok();
            case "POST /commandScheduler/schedule":
                String id = String.valueOf(nextSchedule++);
                schedules.put(id, body);
                return "{\"id\":" + q(id) + "}";
            case "GET /commandScheduler/schedules": return "[" + String.join(",", schedules.values()) + "]";
            case "GET /zapper/channels": return "[" + String.join(",", channels.values()) + "]";
            case "POST /zapper/channels": channels.put(Objects.requireNonNull(field(body, "name"), "name"), body); return ok();
            case "GET /debug/logcat": return String.join("\n", log);
            case "POST /debug/bugreports/generate":
                bugReports.add("bugreport-" + bugReports.size() + ".zip");
                return "{\"name\":" + q(bugReports.get(bugReports.size() - 1)) + "}";
            case "GET /debug/bugreports": return "[" + String.join(",", bugReports.stream().map(AminoStandIn::q).toList()) + "]";
        }
        String[] s = p.split("/");
        String key = s.length > 3 ? s[3] : "";
        if (p.startsWith("/system/application/") && apps.containsKey(key)) {
            if (m.equals("GET") && s.length == 4) return apps.get(key);
            if (m.equals("POST") && s.length == 5 && s[4].equals("uninstall")) { apps.remove(key); return ok(); }
            if (m.equals("POST") && s.length == 5 && s[4].matches("clear|force-stop")) return ok();
        }
        if (m.equals("GET") && p.startsWith("/system/screenshot/") && shots.containsKey(key) && s.length == 4)
            return Base64.getEncoder().encodeToString(shots.get(key));
        if (p.startsWith("/commandScheduler/schedule/") && s.length == 4 && schedules.containsKey(key)) {
            if (m.equals("GET")) return schedules.get(key);
            if (m.equals("DELETE")) { schedules.remove(key); return ok(); }
        }
        if (p.startsWith("/zapper/channels/") && s.length == 4) {
            if (m.equals("PUT")) { channels.put(key, body); return ok(); }
            if (m.equals("GET")) return channels.get(key);
            if (m.equals("DELETE")) return channels.remove(key) == null ? null : ok();
        }
        if (m.equals("GET") && p.startsWith("/debug/bugreports/") && s.length == 4 && bugReports.contains(key))
            return "{\"name\":" + q(key) + ",\"content\":\"stand-in bug report\"}";
        return null;
    }

    private String install(String body) {
        String url = field(body, "url"), name = field(body, "name");
        if (name == null && url != null) name = url.replaceAll("[?#].*", "").replaceAll(".*/", "").replaceAll("\\.apk$", "");
        if (name == null || name.isEmpty()) name = "app" + apps.size();
        apps.put(name, "{\"name\":" + q(name) + ",\"url\":" + q(url) + "}");
        return apps.get(name);
    }

    private String capture() throws IOException {
        BufferedImage img = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64 * 36; i++) img.setRGB(i % 64, i / 64, 0x2060A0);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        String id = String.valueOf(shots.size());
        shots.put(id, lastShot = png.toByteArray());
        return "{\"id\":" + q(id) + "}";
    }

    private static String ok() { return "{\"result\":\"ok\"}"; }

    private static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    /** Value of a top-level string or number field, with JSON escapes (incl. Gson's \u003d) undone. */
    static String field(String json, String name) {
        Matcher mt = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|(-?\\d+))").matcher(json);
        if (!mt.find()) return null;
        if (mt.group(2) != null) return mt.group(2);
        StringBuilder b = new StringBuilder();
        String v = mt.group(1);
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c != '\\' || i + 1 == v.length()) { b.append(c); continue; }
            char e = v.charAt(++i);
            if (e == 'u' && i + 4 < v.length()) { b.append((char) Integer.parseInt(v.substring(i + 1, i + 5), 16)); i += 4; }
            else b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
        }
        return b.toString();
    }

    public static void main(String[] args) throws IOException {
        AminoStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[amino] listening on http://localhost:" + s.getPort() + "/api/v2");
    }
}
