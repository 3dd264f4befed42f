/*
 * Relays power and upgrade commands to a local service over TCP and tracks the power state that
 * service reports back. Each public method first calls startSocket, which binds a listener on port
 * 1987 once and starts a thread that reads newline-separated replies and updates powerState.
 * Commands go out as a raw string to localhost port 1986, each on a fresh short-lived thread.
 * Replies arrive asynchronously, so getPowerStatus returns the state from earlier replies, not the
 * answer to the request it has just sent.
 */
package util;

import android.util.Log;

import valbetro.easysignage.shared;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class Vestel {
    private static final String TAG = "vvv Vestel";

    Thread receiveThread;
    String msg = null;
    /**
     * Element 0 is written by the receive thread and read by getPowerStatus; only reply lines that
     * match the on or off tests change it.
     */
    final boolean[] powerState = {true};//on or off (it will be true the first time run app)
    String ON_MSG = "#*TV will be turned on!";
    String OFF_MSG_1 = "#*Display will be sent to Active Standby state!";
    String OFF_MSG_2 = "#*Display is in Active Standby state already!";

    /**
     * Stops the port from being bound twice; it is reset to false when binding or an accept or
     * read fails, so the next public call runs startSocket's setup again.
     */
    boolean socketStarted = false;

    private void startSocket() {
        if (socketStarted)
            return;
        try {
            final ServerSocket serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            serverSocket.bind(new InetSocketAddress(1987));
            socketStarted = true;

            receiveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "get socket message");
                    while (!Thread.currentThread().isInterrupted()) {
                        try {
                            Socket s = serverSocket.accept();
                            if (s != null) {
                                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
                                // Reads lines until the peer closes its side; one connection is
                                // served at a time, because accept is only called again after this
                                // loop ends.
                                while ((msg = in.readLine()) != null) {
                                    Log.e(TAG, "power state:" + msg);
                                    // Matching is by case-insensitive substring or by the exact
                                    // device texts; the off test runs second, so a line such as
                                    // "on/off" sets true and then ends as false.
                                    if (msg.toLowerCase().contains("on") || msg.equals(ON_MSG))
                                        powerState[0] = true;

                                    if (msg.toLowerCase().contains("off") || msg.equals(OFF_MSG_1) || msg.equals(OFF_MSG_2))
                                        powerState[0] = false;
                                }
                                s.close();
                            }
                        } catch (IOException ioe) {
                            // Any IO failure ends the receive thread by rethrowing, and clearing
                            // the flag makes the next public call go through startSocket's setup
                            // again.
                            socketStarted = false;
                            throw new RuntimeException(ioe);
                        }
                    }
                }
            });
        } catch (IOException e) {
            socketStarted = false;
            Log.e(TAG, "error: " + e.getMessage());
        }

        if (receiveThread != null)
            receiveThread.start();
    }

    private void sendMsgSocket(final String cmd) {
        new Thread(new Runnable() {
            public void run() {
                Socket s;
                try {
                    Log.e(TAG, "send socket message: " + cmd);
                    s = new Socket("localhost", 1986);
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    // The command is sent as bytes in the platform default charset with no
                    // trailing newline, and the connection is closed right after.
                    out.write(cmd.getBytes());
                    out.flush();
                    out.close();
                    s.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public boolean getPowerStatus() {
        startSocket();
        sendMsgSocket("GETSTANDBY");
        return powerState[0];
    }

    public void powerOn() {
        startSocket();
        Log.e(TAG, "turning ON Vestel");
        shared.main.turnOn();
        sendMsgSocket("TON");
    }

    public void powerOff() {
        startSocket();
        Log.e(TAG, "turning OFF Vestel");
        shared.main.turnOff();
        sendMsgSocket("TOF");
    }

    public void updateApk(String apkURL) {
        startSocket();
        Log.e(TAG, "vvvv" + apkURL);
        sendMsgSocket("UPGRADEAPK " + apkURL);
    }
}
