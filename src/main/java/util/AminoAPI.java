/*
 * Maps each operation of an HTTP API served on the local host to a static method that fixes the
 * path and the HTTP verb, then passes everything to sendRequest. sendRequest starts a new
 * ApiRequestTask, which does the network work off the main thread and reduces the outcome to one
 * string: the response body, a base64 image, or an "Error: <code>" or "Exception: <message>" text.
 * onPostExecute picks onSuccess or onError from that string's prefix, so callbacks run on the main
 * thread. Callers pass request bodies already serialized as JSON, and replies are handed back as
 * raw strings.
 */
package util;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class AminoAPI {

    /**
     * Every endpoint string is appended directly to this base, so each one must begin with "/".
     */
    private static final String BASE_URL = "http://localhost:8090/api/v2";
    private static final String TAG = "ApiClient";

    public static void scheduleCommand(String json, ApiCallback callback) {
        // The json argument becomes the request body word for word. Like every method here, this
        // one returns at once and reports only through the callback.
        String endpoint = "/commandScheduler/schedule";
        String method = "POST";
        sendRequest(method, endpoint, json, callback);
    }
    // Functions for /commandScheduler/schedule/<scheduleId>
    public static void getScheduleById(String scheduleId, ApiCallback callback) {
        // The id is concatenated without URL-encoding, so characters such as "/", "?" or spaces
        // change the path that is requested. The same holds for every id or name parameter below.
        String endpoint = "/commandScheduler/schedule/" + scheduleId;
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void deleteScheduleById(String scheduleId, ApiCallback callback) {
        String endpoint = "/commandScheduler/schedule/" + scheduleId;
        // DELETE sends no body, because doInBackground writes a body only for POST and PUT.
        String method = "DELETE";
        sendRequest(method, endpoint, null, callback);
    }
    // Function for /commandScheduler/schedules
    public static void getAllSchedules(ApiCallback callback) {
        String endpoint = "/commandScheduler/schedules";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }
    // Function for /debug/bugreports
    public static void getBugReports(ApiCallback callback) {
        String endpoint = "/debug/bugreports";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void generateBugReport(ApiCallback callback) {
        String endpoint = "/debug/bugreports/generate";
        // A POST with a null body: output is still enabled, but nothing is written to the
        // connection.
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    // Function for /debug/bugreports/<bug_report_name>
    public static void getBugReportByName(String bugReportName, ApiCallback callback) {
        String endpoint = "/debug/bugreports/" + bugReportName;
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }
    // Function for /debug/logcat
    public static void getLogcat(ApiCallback callback) {
        String endpoint = "/debug/logcat";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }
    // Functions for /device
    public static void getHardwareModel(ApiCallback callback) {
        String endpoint = "/device/hardwareModel";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void getHdmiStatus(ApiCallback callback) {
        String endpoint = "/device/hdmi";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void setHdmiCecStandbyMode(String json, ApiCallback callback) {
        String endpoint = "/device/hdmiCec/standbyMode";
        // PUT, like POST, writes the body only when json is non-null.
        String method = "PUT";
        sendRequest(method, endpoint, json, callback);
    }

    public static void getHdmiCecTvStatus(ApiCallback callback) {
        String endpoint = "/device/hdmiCec/tv";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void setHdmiCecTvStatus(String json, ApiCallback callback) {
        String endpoint = "/device/hdmiCec/tv";
        String method = "PUT";
        sendRequest(method, endpoint, json, callback);
    }

    public static void cycleHdmiCecTvInput(ApiCallback callback) {
        String endpoint = "/device/hdmiCec/tv/cycleInput";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    public static void volumeDown(ApiCallback callback) {
        String endpoint = "/device/hdmiCec/tv/volumeDown";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    public static void volumeUp(ApiCallback callback) {
        String endpoint = "/device/hdmiCec/tv/volumeUp";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    public static void getMacAddress(ApiCallback callback) {
        String endpoint = "/device/macAddress";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void getSerialNumber(ApiCallback callback) {
        String endpoint = "/device/serialNumber";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }
    // Functions for /firmware
    public static void upgradeFirmware(String json, ApiCallback callback) {
        // The upgrade parameters come only from the caller's json; this class adds nothing to
        // them.
        String endpoint = "/firmware/upgrade";
        String method = "POST";
        sendRequest(method, endpoint, json, callback);
    }
    // Functions for /input/irControl
    public static void getIrControlStatus(ApiCallback callback) {
        String endpoint = "/input/irControl";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void setIrControlStatus(String json, ApiCallback callback) {
        String endpoint = "/input/irControl";
        String method = "PUT";
        sendRequest(method, endpoint, json, callback);
    }

    public static void sendKeyInput(String json, ApiCallback callback) {
        String endpoint = "/input/key";
        String method = "POST";
        sendRequest(method, endpoint, json, callback);
    }
    // Function for /system
    public static void getSystemStatus(ApiCallback callback) {
        String endpoint = "/system";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }
    // Functions for /system/application
    public static void getApplicationInfo(ApiCallback callback) {
        String endpoint = "/system/application";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void installApplication(String json, ApiCallback callback) {
        // There are two install routes. This one takes a JSON body as given, while install-via-url
        // below is the route Amino.updateApk uses, with a {"url": ...} body.
        String endpoint = "/system/application/install";
        String method = "POST";
        sendRequest(method, endpoint, json, callback);
    }

    public static void installApplicationViaUrl(String json, ApiCallback callback) {
        String endpoint = "/system/application/install-via-url";
        String method = "POST";
        sendRequest(method, endpoint, json, callback);
    }

    // Functions for /system/application/<application_name>
    public static void getApplicationByName(String applicationName, ApiCallback callback) {
        String endpoint = "/system/application/" + applicationName;
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void clearApplicationData(String applicationName, ApiCallback callback) {
        // The application name becomes one path segment followed by an action suffix. For example,
        // "com.example.app" gives /system/application/com.example.app/clear.
        String endpoint = "/system/application/" + applicationName + "/clear";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    public static void forceStopApplication(String applicationName, ApiCallback callback) {
        String endpoint = "/system/application/" + applicationName + "/force-stop";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    public static void uninstallApplication(String applicationName, ApiCallback callback) {
        String endpoint = "/system/application/" + applicationName + "/uninstall";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    // Audio
    public static void getMuteStatus(ApiCallback callback) {
        String endpoint = "/system/audio/mute";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void setMuteStatus(String json, ApiCallback callback) {
        String endpoint = "/system/audio/mute";
        String method = "PUT";
        sendRequest(method, endpoint, json, callback);
    }

    public static void getVolume(ApiCallback callback) {
        String endpoint = "/system/audio/volume";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void setVolume(String json, ApiCallback callback) {
        String endpoint = "/system/audio/volume";
        String method = "PUT";
        sendRequest(method, endpoint, json, callback);
    }

    public static void sendDeepLink(String json, ApiCallback callback) {
        String endpoint = "/system/deeplink";
        String method = "POST";
        sendRequest(method, endpoint, json, callback);
    }
    // Function for /system/diagnostic
    public static void getSystemDiagnostics(ApiCallback callback) {
        String endpoint = "/system/diagnostic";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }
    // Functions for /system/lock and /system/lock_status
    public static void lockSystem(ApiCallback callback) {
        String endpoint = "/system/lock";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    public static void getLockStatus(ApiCallback callback) {
        String endpoint = "/system/lock_status";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }
    // Function for /system/network
    public static void getNetworkInfo(ApiCallback callback) {
        String endpoint = "/system/network";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }
    // Functions for /system/power
    public static void getPowerStatus(ApiCallback callback) {
        // Amino.getPowerStatus reads a "status" field from this reply and treats only "active" as
        // powered on.
        String endpoint = "/system/power";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void activatePower(ApiCallback callback) {
        // Backs Amino.powerOn, while setStandbyPower below backs Amino.powerOff.
        String endpoint = "/system/power/activate";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    public static void setStandbyPower(ApiCallback callback) {
        String endpoint = "/system/power/standby";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    public static void getSystemProperty(ApiCallback callback) {
        String endpoint = "/system/prop";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void setSystemProperty(String json, ApiCallback callback) {
        String endpoint = "/system/prop";
        String method = "PUT";
        sendRequest(method, endpoint, json, callback);
    }

    public static void rebootSystem(ApiCallback callback) {
        String endpoint = "/system/reboot";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }
    // Functions for /system/screenshot
    public static void captureScreenshot(ApiCallback callback) {
        // Amino.screenshot calls this first and asks for the screenshot resource only after it
        // succeeds.
        String endpoint = "/system/screenshot/capture";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }

    public static void getScreenshotById(String screenshotId, ApiCallback callback) {
        // This reply is read as text. Only a path ending in "/image" is read as bytes and
        // base64-encoded.
        String endpoint = "/system/screenshot/" + screenshotId;
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void getScreenshotImageById(String screenshotId, ApiCallback callback) {
        // Same id path with "/image" appended. The image bytes reach the callback as base64.
        String endpoint = "/system/screenshot/" + screenshotId + "/image";
        // The "/image" suffix is what makes doInBackground switch to binary reading; with any
        // other ending the bytes would be read as text lines.
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }
    // Function for /system/spacemgr
    public static void getSpaceManagerInfo(ApiCallback callback) {
        String endpoint = "/system/spacemgr";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void unlockSystem(ApiCallback callback) {
        String endpoint = "/system/unlock";
        String method = "POST";
        sendRequest(method, endpoint, null, callback);
    }
    // Functions for /zapper/changeChannel
    public static void changeZapperChannel(String json, ApiCallback callback) {
        String endpoint = "/zapper/changeChannel";
        String method = "POST";
        sendRequest(method, endpoint, json, callback);
    }
    // Functions for /zapper/channels
    public static void getZapperChannels(ApiCallback callback) {
        String endpoint = "/zapper/channels";
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void addZapperChannel(String json, ApiCallback callback) {
        String endpoint = "/zapper/channels";
        String method = "POST";
        sendRequest(method, endpoint, json, callback);
    }

    // Functions for /zapper/channels/<channel>
    public static void deleteZapperChannelByName(String channelName, ApiCallback callback) {
        // DELETE, GET and PUT share this path, and only the verb differs between these three
        // methods.
        String endpoint = "/zapper/channels/" + channelName;
        String method = "DELETE";
        sendRequest(method, endpoint, null, callback);
    }

    public static void getZapperChannelByName(String channelName, ApiCallback callback) {
        String endpoint = "/zapper/channels/" + channelName;
        String method = "GET";
        sendRequest(method, endpoint, null, callback);
    }

    public static void updateZapperChannelByName(String channelName, String json, ApiCallback callback) {
        String endpoint = "/zapper/channels/" + channelName;
        String method = "PUT";
        sendRequest(method, endpoint, json, callback);
    }

    // Function for /zapper/tuneToUrl
    public static void tuneToUrl(String json, ApiCallback callback) {
        String endpoint = "/zapper/tuneToUrl";
        String method = "POST";
        sendRequest(method, endpoint, json, callback);
    }
    /**
     * Each call makes a new task because an AsyncTask instance can run only once. Plain execute()
     * runs tasks one after another on AsyncTask's shared serial executor, so a slow request holds
     * back every later one. execute() must be called on the main thread.
     */
    private static void sendRequest(String method, String endpoint, String jsonInputString, ApiCallback callback) {
        new ApiRequestTask(method, endpoint, jsonInputString, callback).execute();
    }

    /**
     * For each request onSuccess receives the body or the base64 image, and onError receives the
     * "Error: <code>" or "Exception: <message>" text. Only one of the two is called, on the main
     * thread.
     */
    public interface ApiCallback {
        void onSuccess(String response);
        void onError(String errorMessage);
    }

    /**
     * Carries one request's inputs, set once in the constructor and then read on the background
     * thread and in onPostExecute.
     */
    private static class ApiRequestTask extends AsyncTask<Void, Void, String> {
        private String method;
        private String endpoint;
        private String requestBody;
        private ApiCallback callback;

        ApiRequestTask(String method, String endpoint, String requestBody, ApiCallback callback) {
            this.method = method;
            this.endpoint = endpoint;
            this.requestBody = requestBody;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            try {
                // A malformed endpoint throws here and ends in the Exception branch. The
                // connection is still null then, so the finally block skips disconnect.
                URL url = new URL(BASE_URL + endpoint);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod(method);
                // Both headers are set on every request, including GET and DELETE, which carry no
                // body.
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");

                // The comparison ignores case, but every caller in this class passes upper-case
                // verbs.
                if ("POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)) {
                    connection.setDoOutput(true);
                    if (requestBody != null) {
                        try (OutputStream os = connection.getOutputStream();
                             BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"))) {
                            writer.write(requestBody);
                            writer.flush();
                        }
                    }
                }

                // getResponseCode sends the request if it has not been sent yet and blocks until
                // the status line arrives. I/O failures here end in the Exception branch.
                int responseCode = connection.getResponseCode();
                // Only 200 and 201 count as success. Any other code, such as 204 or 404, becomes a
                // text like "Error: 404".
                if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                    // An image reply is binary: it is read as bytes and handed on as base64.
                    if (endpoint.endsWith("/image")) {
                        // Try-with-resources closes the stream even if reading fails partway
                        // through.
                        try (InputStream in = connection.getInputStream()) {
                            ByteArrayOutputStream image = new ByteArrayOutputStream();
                            // Copies the stream in 8 KB chunks until read returns -1 at end of
                            // stream. NO_WRAP keeps the base64 output on a single line.
                            byte[] buffer = new byte[8192];
                            for (int count; (count = in.read(buffer)) != -1; ) {
                                image.write(buffer, 0, count);
                            }
                            return Base64.encodeToString(image.toByteArray(), Base64.NO_WRAP);
                        }
                    }
                    // Read response
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                        // readLine strips line terminators and the lines are joined with no
                        // separator, so a multi-line body arrives as one line. The reader decodes
                        // with the platform default charset.
                        StringBuilder response = new StringBuilder();
                        String line;
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        return response.toString();
                    }
                } else {
                    Log.e(TAG, "Error: " + responseCode);
                    // The status code is the only detail passed on; the server's error body is not
                    // read.
                    return "Error: " + responseCode;
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage(), e);
                // getMessage() can be null, which gives "Exception: null"; the prefix still routes
                // it to onError.
                return "Exception: " + e.getMessage();
            } finally {
                if (connection != null) {
                    // Runs on every path, after the try-with-resources blocks have closed their
                    // streams.
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The choice rests on the prefix alone, so a successful body that itself starts with
            // "Error" or "Exception" also goes to onError.
            if (result.startsWith("Error") || result.startsWith("Exception")) {
                callback.onError(result);
            } else {
                callback.onSuccess(result);
            }
        }
    }
}
