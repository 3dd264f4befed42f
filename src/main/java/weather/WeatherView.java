/*
 * Weather panel that parses a JSON weather record and alternates two panes with slide animations.
 * The constructor fills the supported-size lists, reads city, today and forecast with Gson, picks
 * a background and a light/dark colour pair from today's icon, and turns WeatherAnimationInterval
 * into timerInterval. Once attached at a supported size it plays entrance animations through
 * initSwitcher. setSwitchTimer then repeatedly swaps the two layout and text pairs on the UI
 * thread and refreshes the time text. Detaching cancels the timer for good and removes all child
 * views.
 */
package weather;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import valbetro.easysignage.R;
import valbetro.easysignage.shared;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import objects.CurrentWeather;
import objects.ForecastWeather;
import objects.Weather;

public class WeatherView extends RelativeLayout {
    /**
     * Public and not assigned within this class; setSwitchTimer's task uses both layouts without a
     * null check, so they must be set before its first tick.
     */
    public LinearLayout layoutToAnimate1;
    public LinearLayout layoutToAnimate2;
    TextView txtToAnimate1;
    TextView txtToAnimate2;

    public Timer switchTimer = new Timer();
    public TimerTask switchTimerTask;
    CurrentWeather todayObject;
    ArrayList<ForecastWeather> forecastObject;
    Animation slide_down1, slide_down2, slide_down_bottom1, slide_down_bottom2;
    /**
     * 0 while pane 1 shows and 1 while pane 2 shows; each timer tick flips it.
     */
    public int switcher = 0;
    Context context;
    String City = "";
    long LayerWidth, LayerHeight;
    int colorLight, colorDark;
    int timerInterval;
    boolean isTimerRunning = false;
    public String unit;

    /**
     * Seconds between switches; it is read only in the constructor, so changing it afterwards does
     * not alter timerInterval.
     */
    public int WeatherAnimationInterval = 3;
    public static String WEATHER_SIMPLE = "weather_simple";
    public static String WEATHER_FORECAST = "weather_forecast";
    /**
     * A size passes when the width is in SUPP_WIDTH and the height is in SUPP_HEIGHT, checked
     * separately, so 1920 by 120 passes although no list pairs them; duplicate entries do not
     * affect contains.
     */
    private ArrayList<Long> SUPP_WIDTH = new ArrayList<>();
    private ArrayList<Long> SUPP_HEIGHT = new ArrayList<>();

    public WeatherView(Context context, long width, long height, final String weatherJSON, String unit) {
        super(context);

        // Cloud colours are the default and are kept when todayObject is null or its icon matches
        // no case.
        colorLight = getResources().getColor(R.color.colorClouds);
        colorDark = getResources().getColor(R.color.colorCloudsDark);

        fillWidthHeight();

        this.context = context;
        this.LayerWidth = width;
        this.LayerHeight = height;
        this.unit = unit;

        getWeatherFromString(weatherJSON);

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // With the default of 3 this is 3 * 1000 + 1000 = 4000 ms between switches.
        timerInterval = (WeatherAnimationInterval * 1000) + 1000;
        setBackgroundWeather();
        generateWeather();
    }

    private void fillWidthHeight() { //width and height that has support
        SUPP_WIDTH.add(1920L);
        SUPP_WIDTH.add(1385L);
        SUPP_WIDTH.add(535L);
        SUPP_WIDTH.add(640L);
        SUPP_WIDTH.add(324L);
        SUPP_WIDTH.add(300L);
        SUPP_WIDTH.add(535L);
        SUPP_WIDTH.add(1080L);

        SUPP_HEIGHT.add(1080L);
        SUPP_HEIGHT.add(960L);
        SUPP_HEIGHT.add(120L);
        SUPP_HEIGHT.add(840L);
        SUPP_HEIGHT.add(226L);
        SUPP_HEIGHT.add(120L);
        SUPP_HEIGHT.add(480L);
        SUPP_HEIGHT.add(540L);
        SUPP_HEIGHT.add(320L);
        SUPP_HEIGHT.add(1920L);
        SUPP_HEIGHT.add(1800L);
        SUPP_HEIGHT.add(1680L);
        SUPP_HEIGHT.add(640L);
    }

    /**
     * A null result leaves City empty, and a missing Today or Forecast leaves that field null,
     * which makes initSwitcher and setSwitchTimer return without doing anything.
     */
    private void getWeatherFromString(String weatherJSON) {
        Gson gson = new Gson();
        Weather weather = gson.fromJson(weatherJSON, Weather.class);
        if (weather != null) {
            City = weather.City;
            if (weather.Today != null)
                todayObject = weather.Today;
            if (weather.Forecast != null)
                forecastObject = weather.Forecast;
        }
    }

    private void setBackgroundWeather() {
        if (todayObject == null)
            return;

        String icon = todayObject.icon;
        // The night test runs first, so an icon containing both "nt_" and "rain" gets the night
        // background; the later tests are ordered too, with "hazy" checked before "sun".
        if (todayObject.icon.contains("nt_")) {
            setBackgroundResource(R.drawable.night_bg);
            colorLight = getResources().getColor(R.color.colorNight);
            colorDark = getResources().getColor(R.color.colorNightDark);
        } else if (icon.contains("flurries") || icon.contains("sleet") || icon.contains("snow")) {
            setBackgroundResource(R.drawable.snow_bg);
            colorLight = getResources().getColor(R.color.colorSnow);
            colorDark = getResources().getColor(R.color.colorSnowDark);
        } else if (icon.contains("rain")) {
            setBackgroundResource(R.drawable.rain_bg);
            colorLight = getResources().getColor(R.color.colorRain);
            colorDark = getResources().getColor(R.color.colorRainDark);
        } else if (icon.contains("storm") || icon.contains("cloud") || icon.contains("fog")) {
            setBackgroundResource(R.drawable.clouds_bg);
            colorLight = getResources().getColor(R.color.colorClouds);
            colorDark = getResources().getColor(R.color.colorCloudsDark);
        } else if (icon.contains("clear")) {
            setBackgroundResource(R.drawable.clear_bg);
            colorLight = getResources().getColor(R.color.colorClear);
            colorDark = getResources().getColor(R.color.colorClearDark);
        } else if (icon.contains("hazy")) {
            setBackgroundResource(R.drawable.hazy_bg);
            colorLight = getResources().getColor(R.color.colorHazy);
            colorDark = getResources().getColor(R.color.colorHazyDark);
        } else if (icon.contains("sun")) {
            setBackgroundResource(R.drawable.sun_bg);
            colorLight = getResources().getColor(R.color.colorSun);
            colorDark = getResources().getColor(R.color.colorSunDark);
        } else {
            // When nothing matches, only a black background is set and the current colour pair is
            // kept.
            setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // LayerWidth is a long and autoboxes to Long, which is the type the lists hold and
        // contains compares against.
        if (SUPP_WIDTH.contains(LayerWidth) && SUPP_HEIGHT.contains(LayerHeight))
            initSwitcher();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clean();
    }

    public void generateWeather() {
    }

    /**
     * Must run before setSwitchTimer's first tick, because that task reuses the four animations
     * created here.
     */
    public void initSwitcher() {
        if (todayObject == null)
            return;

        if (forecastObject == null)
            return;

        // Resetting to 0 makes the first tick hide pane 1 and show pane 2.
        switcher = 0;

        // Each view gets its own Animation instance; fill-after keeps the view at the animation's
        // end position once it finishes.
        slide_down1 = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slide_down1.setInterpolator(new DecelerateInterpolator(1.5F));
        slide_down1.setFillAfter(true);
        if (layoutToAnimate1 != null)
            layoutToAnimate1.startAnimation(slide_down1);

        slide_down2 = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        slide_down2.setInterpolator(new DecelerateInterpolator(1.5F));
        slide_down2.setFillAfter(true);
        if (txtToAnimate1 != null)
            txtToAnimate1.startAnimation(slide_down2);

        slide_down_bottom1 = AnimationUtils.loadAnimation(context, R.anim.slide_down_bottom);
        slide_down_bottom1.setInterpolator(new DecelerateInterpolator(1.5F));
        slide_down_bottom1.setFillAfter(true);
        if (layoutToAnimate2 != null)
            layoutToAnimate2.startAnimation(slide_down_bottom1);

        slide_down_bottom2 = AnimationUtils.loadAnimation(context, R.anim.slide_down_bottom);
        slide_down_bottom2.setInterpolator(new DecelerateInterpolator(1.5F));
        slide_down_bottom2.setFillAfter(true);
        if (txtToAnimate2 != null)
            txtToAnimate2.startAnimation(slide_down_bottom2);
    }

    public void setSwitchTimer() {
        if (todayObject == null)
            return;

        if (forecastObject == null)
            return;

        if (SUPP_WIDTH.contains(LayerWidth) && SUPP_HEIGHT.contains(LayerHeight)) {
            // The flag stops a second call from scheduling another task on the same Timer, and
            // cancelTimer first drops any task left over from before.
            if (!isTimerRunning) {
                cancelTimer();

                isTimerRunning = true;

                switchTimerTask = new TimerTask() {
                    public void run() {
                        // A TimerTask runs on the Timer's background thread, and views may only be
                        // changed on the UI thread.
                        shared.main.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updatetime();
                                // Trace: at switcher 0, layout 1 slides out downward and layout 2
                                // slides in, then switcher becomes 1; the next tick, one
                                // timerInterval later, does the reverse and sets it back to 0.
                                if (switcher == 0) {
                                    switcher = 1;
                                    layoutToAnimate1.startAnimation(slide_down_bottom1);
                                    layoutToAnimate2.startAnimation(slide_down1);
                                    layoutToAnimate1.setVisibility(INVISIBLE);
                                    layoutToAnimate2.setVisibility(VISIBLE);
                                    if (txtToAnimate1 != null && txtToAnimate2 != null) {
                                        txtToAnimate1.startAnimation(slide_down_bottom2);
                                        txtToAnimate2.startAnimation(slide_down2);
                                        txtToAnimate1.setVisibility(INVISIBLE);
                                        txtToAnimate2.setVisibility(VISIBLE);
                                    }
                                } else {
                                    switcher = 0;
                                    layoutToAnimate2.startAnimation(slide_down_bottom1);
                                    layoutToAnimate1.startAnimation(slide_down1);
                                    layoutToAnimate1.setVisibility(VISIBLE);
                                    layoutToAnimate2.setVisibility(INVISIBLE);
                                    if (txtToAnimate1 != null && txtToAnimate2 != null) {
                                        txtToAnimate2.startAnimation(slide_down_bottom2);
                                        txtToAnimate1.startAnimation(slide_down2);
                                        txtToAnimate1.setVisibility(VISIBLE);
                                        txtToAnimate2.setVisibility(INVISIBLE);
                                    }
                                }
                            }
                        });
                    }
                };
                // The first run comes after timerInterval and then repeats every timerInterval,
                // for example every 4000 ms with the defaults.
                switchTimer.schedule(switchTimerTask, timerInterval, timerInterval);
            }
        }
    }

    public void updatetime() {
        // Gives 12-hour time with an AM/PM marker in the default locale; an unknown zone ID from
        // todayObject falls back to GMT. Called only from the timer task, which exists only when
        // todayObject is set.
        SimpleDateFormat timeFormat = new SimpleDateFormat("E MMM d, hh:mm a");
        timeFormat.setTimeZone(TimeZone.getTimeZone(todayObject.getTimeZone()));

        String curTime = timeFormat.format(new Date());

        if (txtToAnimate2 != null)
            txtToAnimate2.setText(curTime);
    }

    /**
     * Timer.cancel stops the timer for good, so a later setSwitchTimer would throw
     * IllegalStateException from schedule, and a detached view cannot restart switching.
     */
    public void clean() {
        cancelTimer();
        switchTimer.cancel();
        this.removeAllViews();
    }

    public void cancelTimer() {
        // Cleared first so that setSwitchTimer can schedule a new task after this call.
        isTimerRunning = false;
        if (switchTimerTask != null)
            switchTimerTask.cancel();
    }
}
