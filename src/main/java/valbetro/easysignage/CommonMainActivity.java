package valbetro.easysignage;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import geolocation.GeoFenceHandler;
import objects.Player;
import objects.Settings;
import roomdb.Layer;
import roomdb.Layout;
import roomdb.Repository;
import util.Amino;
import util.Brightness;
import util.Command;
import util.ManageCrowd;
import util.Shell;
import util.Vestel;

/**
 * The player: a full-screen layout with the page (a WebView the CMS content talks to) behind the
 * layers of the shown layout. It asks the CMS for the player's status at start and then every
 * minute, stores the content it sends, applies the settings and runs the command.
 */
public class CommonMainActivity extends Activity {
    private static final String TAG = "CommonMainActivity";
    static final long PLAYER_POLL_INTERVAL = 60000L;

    public Player player;
    public Settings loadedSettings = new Settings();
    public IconNotification notification;
    public Vestel vestel;
    public Amino amino;
    public Repository mRepository;
    public Brightness brightness;
    public BrightnessModule brightnessModule;
    public ManageCrowd manageCrowd;
    public GeoFenceHandler geoFenceHandler;
    public int orientation = 0;
    public int width;
    public int height;
    public int widthScale = 1920;
    public int heightScale = 1080;
    public List<Layout> currentLayouts;
    public String videoPath;
    public RelativeLayout mainLayout;
    public WebView webView;
    public final List<LayerView> layerViews = new ArrayList<>();
    int shownLayout = -1;
    String storedData;
    final Handler handler = new Handler(Looper.getMainLooper());
    final ExecutorService background = Executors.newSingleThreadExecutor();

    final Runnable fetchPlayer = new Runnable() {
        @Override
        public void run() {
            background.execute(CommonMainActivity.this::loadPlayer);
            handler.postDelayed(this, PLAYER_POLL_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        mainLayout = new RelativeLayout(this);
        setContentView(mainLayout);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Android");
        mainLayout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;

        notification = new IconNotification(this);
        mRepository = new Repository(this);

        brightness = new Brightness();
        brightnessModule = new BrightnessModule();
        brightnessModule.isInternal = brightnessModule.readIsInternal();
        brightnessModule.defaultBrightness = brightnessModule.readDefaultBrightness();
        brightnessModule.hasBrightnessManagement = brightnessModule.readBrightnessManagementStatus();
        brightnessModule.setDefaultBrightness();
        brightnessModule.readBrightnessManagementDB();

        if (getManufacturer().equals("Vestel")) {
            vestel = new Vestel();
        } else if (getManufacturer().equals("Amino")) {
            amino = new Amino();
        }
        manageCrowd = new ManageCrowd(this);

        // the stored content plays until the CMS answers
        background.execute(() -> {
            List<Layout> layouts = mRepository.getLayouts();
            runOnUiThread(() -> showLayouts(layouts));
        });
        handler.post(fetchPlayer);
    }

    String getCmsUrl() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("cms_url", getString(R.string.cms_url));
    }

    /** Runs on the background thread: fetch, parse and store, then apply on the main thread. */
    void loadPlayer() {
        final Player received;
        try (Reader reader = new InputStreamReader(new URL(getCmsUrl()).openStream(), StandardCharsets.UTF_8)) {
            received = new Gson().fromJson(reader, Player.class);
        } catch (Exception e) {
            Log.e(TAG, "no player status from the CMS: " + e);
            return;
        }
        if (received == null) {
            return;
        }
        String data = new Gson().toJson(received.data);
        final boolean contentChanged = received.data != null && !data.equals(storedData);
        if (contentChanged) {
            mRepository.saveContent(received.data);
            storedData = data;
        }
        mRepository.saveBrightnessManagement(received.brightnessManagementSched);
        final List<Layout> layouts = contentChanged ? mRepository.getLayouts() : null;
        runOnUiThread(() -> {
            player = received;
            if (player.settings != null) {
                loadedSettings = player.settings;
            }
            applyPlayerSettings();
            executeCmd();
            if (layouts != null) {
                showLayouts(layouts);
            }
        });
    }

    /** New content: the geofence handler picks the layout again. */
    void showLayouts(List<Layout> layouts) {
        currentLayouts = layouts;
        shownLayout = -1;
        if (geoFenceHandler == null) {
            geoFenceHandler = new GeoFenceHandler(this);
        }
        geoFenceHandler.startLocationUpdates();
        if (geoFenceHandler.hasGPS()) {
            geoFenceHandler.getCurrentLocation();
        }
    }

    /** Shows layout index of currentLayouts, one LayerView per layer; the shown one stays as it is. */
    public void layoutScheduler(int index) {
        if (index == shownLayout) {
            return;
        }
        shownLayout = index;
        for (LayerView layerView : layerViews) {
            layerView.clean();
        }
        layerViews.clear();
        mainLayout.removeAllViews();
        mainLayout.addView(webView);
        if (currentLayouts == null || index >= currentLayouts.size()) {
            return;
        }
        List<Layer> layers = currentLayouts.get(index).layers;
        for (int i = 0; i < layers.size(); i++) {
            LayerView layerView = new LayerView(mainLayout, mRepository, layers.get(i), this, i);
            layerViews.add(layerView);
            mainLayout.addView(layerView);
        }
    }

    public void applyPlayerSettings() {
        orientation = loadedSettings.orientation;

        brightnessModule.saveIsInternal(player.isInternal);
        brightnessModule.saveDefaultBrightness(player.defaultBrightness);
        brightnessModule.saveBrightnessManagementStatus(player.brightnessManagement);
        brightnessModule.isInternal = player.isInternal;
        brightnessModule.defaultBrightness = player.defaultBrightness;
        brightnessModule.hasBrightnessManagement = player.brightnessManagement;
        brightnessModule.setDefaultBrightness();
        brightnessModule.readBrightnessManagementDB();

        if (player.hasCrowd) {
            manageCrowd.scheduleCrowdAppChecker();
        } else {
            manageCrowd.stopCountdownTimer();
        }
    }

    /** power_on / power_off go to the display where it has its own control, else to the shell. */
    public void executeCmd() {
        String cmd = player.cmd;
        if (cmd == null || cmd.equals("") || cmd.startsWith("update_software")) {
            return;
        }
        boolean isPowerCmd = cmd.equals("power_on") || cmd.equals("power_off");
        if (isPowerCmd && vestel != null) {
            if (cmd.equals("power_on")) {
                vestel.powerOn();
            } else {
                vestel.powerOff();
            }
        } else if (isPowerCmd && amino != null) {
            if (cmd.equals("power_on")) {
                amino.powerOn();
            } else {
                amino.powerOff();
            }
        } else {
            final String commandLine = Command.getCommandLine(cmd);
            final boolean rooted = isRooted();
            background.execute(() -> Log.e(TAG, commandLine + ": " + (rooted ? Shell.execRoot(commandLine) : Shell.execSh(commandLine))));
        }
    }

    public void turnOn() {
        runOnUiThread(() -> mainLayout.setVisibility(View.VISIBLE));
    }

    public void turnOff() {
        runOnUiThread(() -> mainLayout.setVisibility(View.INVISIBLE));
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** Rooted when an su binary is found on the PATH or in the usual places. */
    public boolean isRooted() {
        for (String dir : (System.getenv("PATH") + ":/system/bin:/system/xbin:/sbin").split(":")) {
            if (new File(dir, "su").canExecute()) {
                return true;
            }
        }
        return false;
    }

    /** 0 when the screen is wider than high, else 1 (ActivityInfo's orientation values). */
    public int getRealOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void evaluateJS(final String script) {
        runOnUiThread(() -> webView.evaluateJavascript(script, null));
    }

    public void syncNext(int page) {
        evaluateJS("if (typeof syncNext === 'function') syncNext(" + page + ");");
    }

    public void setPlaylist(String playlist) {
        evaluateJS("if (typeof setPlaylist === 'function') setPlaylist('" + playlist + "');");
    }

    @JavascriptInterface
    public boolean isGooglePlay() {
        return false;
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(fetchPlayer);
        for (LayerView layerView : layerViews) {
            layerView.clean();
        }
        brightnessModule.clean();
        manageCrowd.stopCountdownTimer();
        if (geoFenceHandler != null) {
            geoFenceHandler.clean();
        }
        background.shutdownNow();
        super.onDestroy();
    }
}
