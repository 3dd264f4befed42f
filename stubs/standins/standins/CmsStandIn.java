// Stand-in for the player's CMS (the server that hands commands and files to players): not the real
// CMS, a small working replacement for tests and the start command.
package standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CmsStandIn {
    private static final Pattern CMD = Pattern.compile("(\"cmd\"\\s*:\\s*)\"((?:[^\"\\\\]|\\\\.)*)\"");
    private final HttpServer server;
    private final Path folder;
    private final Set<String> servedCmds = new HashSet<>();
    private int playerRequests;

    private CmsStandIn(int port, Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this::handle);
    }

    public static CmsStandIn start(int port, Path folder) throws IOException {
        CmsStandIn c = new CmsStandIn(port, folder);
        c.server.start();
        return c;
    }

    public void stop() { server.stop(0); }
    public int getPort() { return server.getAddress().getPort(); }
    public synchronized int getPlayerRequests() { return playerRequests; }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println("[cms] " + ex.getRequestMethod() + " " + path);
        Path file = folder.resolve(path.equals("/player") ? "player.json" : path.replaceFirst("^/+", ""));
        byte[] body = null;
        String type = "application/octet-stream";
        int code = 404;
        if (!ex.getRequestMethod().equals("GET") || path.contains("..")) {
            code = ex.getRequestMethod().equals("GET") ? 403 : 405;
        } else if (Files.isRegularFile(file)) {
            code = 200;
            body = Files.readAllBytes(file);
            if (path.equals("/player")) {
                playerRequests++;
                type = "application/json";
                String json = new String(body, StandardCharsets.UTF_8);
                Matcher m = CMD.matcher(json);
                if (m.find() && !m.group(2).isEmpty() && !servedCmds.add(m.group(2) + "@" + Files.getLastModifiedTime(file)))
                    body = m.replaceFirst("$1\"\"").getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".png")) type = "image/png";
            else if (path.endsWith(".jpg")) type = "image/jpeg";
            else if (path.endsWith(".html")) type = "text/html";
            else if (path.endsWith(".apk")) type = "application/vnd.android.package-archive";
        }
        if (body == null) body = ("error " + code + "\n").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", code == 200 ? type : "text/plain");
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    public static void main(String[] args) throws IOException {
        Path folder = Path.of(args.length > 1 ? args[1] : "stubs/cms").toAbsolutePath();
        CmsStandIn c = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088, folder);
        System.out.println("[cms] listening on http://localhost:" + c.getPort() + "/player, serving " + folder);
    }
}
