// Stand-in for the Vestel display's control service (TCP 1986, replies to TCP 1987): not the real
// display firmware, a small working replacement for tests and the start command.
package standins;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class VestelStandIn {
    static final String ON = "#*TV will be turned on!", OFF = "#*Display will be sent to Active Standby state!";
    static final String ALREADY_OFF = "#*Display is in Active Standby state already!";
    private final ServerSocket server;
    private final int replyPort;
    private volatile boolean on = true;
    private volatile String lastUpgradeUrl;

    public VestelStandIn(int port, int replyPort) throws IOException {
        server = new ServerSocket(port);
        this.replyPort = replyPort;
    }

    public static VestelStandIn start(int port) throws IOException { return start(port, 1987); }

    public static VestelStandIn start(int port, int replyPort) throws IOException {
        VestelStandIn v = new VestelStandIn(port, replyPort);
        Thread t = new Thread(v::acceptLoop, "vestel-standin");
        t.setDaemon(true);
        t.start();
        return v;
    }

    public void stop() throws IOException { server.close(); }
    public int getPort() { return server.getLocalPort(); }
    public boolean isOn() { return on; }
    public String getLastUpgradeUrl() { return lastUpgradeUrl; }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> handle(s));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!server.isClosed()) System.out.println("[vestel] accept failed: " + e);
            }
        }
    }

    private void handle(Socket s) {
        String cmd;
        try (s) {
            cmd = new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            System.out.println("[vestel] read failed: " + e);
            return;
        }
        System.out.println("[vestel] " + cmd);
        String reply = null;
        synchronized (this) {
            if (cmd.equals("TON")) { on = true; reply = ON; }
            else if (cmd.equals("TOF")) { on = false; reply = OFF; }
            else if (cmd.equals("GETSTANDBY")) reply = on ? ON : ALREADY_OFF;
            else if (cmd.startsWith("UPGRADEAPK ")) lastUpgradeUrl = cmd.substring(11).trim();
            else System.out.println("[vestel] unknown command");
        }
        if (reply == null) return;
        try (Socket r = new Socket("localhost", replyPort); OutputStream out = r.getOutputStream()) {
            out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("[vestel] reply to localhost:" + replyPort + " failed: " + e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 1986, reply = args.length > 1 ? Integer.parseInt(args[1]) : 1987;
        VestelStandIn v = new VestelStandIn(port, reply);
        System.out.println("[vestel] listening on tcp://localhost:" + v.getPort() + ", replies to localhost:" + reply);
        v.acceptLoop();
    }
}
