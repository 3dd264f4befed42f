package weather;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import objects.ForecastWeather;

/**
 * Weather page for today and the next day: a panel with today's weather alternates with one for
 * the next day, under a bar that alternates the city name and the local time. ForecastWeatherView
 * shows more days in the second panel.
 */
public class SimpleWeatherView extends WeatherView {

    public SimpleWeatherView(Context context, long width, long height, String weatherJSON, String unit) {
        super(context, width, height, weatherJSON, unit);
    }

    // runs from WeatherView's constructor, so it only uses WeatherView's fields
    @Override
    public void generateWeather() {
        if (todayObject == null) {
            return;
        }
        float size = textSize(context, LayerWidth, LayerHeight);
        int barId = View.generateViewId();
        // wide, short layers lay the panels out in a row
        int orientation = LayerWidth > 3 * LayerHeight ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;

        layoutToAnimate1 = addPanel(this, barId, colorLight, orientation);
        layoutToAnimate1.addView(text(context, City, size));
        layoutToAnimate1.addView(text(context, iconWord(todayObject.icon), size));
        layoutToAnimate1.addView(text(context, todayObject.temp + "\u00B0" + unit, size * 2));
        layoutToAnimate1.addView(text(context, todayObject.description, size));

        layoutToAnimate2 = addPanel(this, barId, colorDark, orientation);
        addForecast(size);
        layoutToAnimate2.setVisibility(INVISIBLE);

        // the bars are added last so the panels slide in underneath them
        txtToAnimate1 = addBar(this, City, size, barId);
        txtToAnimate2 = addBar(this, "", size, View.NO_ID);
        txtToAnimate2.setVisibility(INVISIBLE);
    }

    /** Fills the second panel: the first forecast day. */
    void addForecast(float size) {
        if (forecastObject != null && !forecastObject.isEmpty()) {
            ForecastWeather day = forecastObject.get(0);
            layoutToAnimate2.addView(text(context, day.day, size));
            layoutToAnimate2.addView(text(context, iconWord(day.icon), size));
            layoutToAnimate2.addView(text(context, day.min + "\u00B0 / " + day.max + "\u00B0", size * 2));
        }
    }

    // base text size in px: min(height / 8, width / 16) in 1080p design units, scaled to the screen
    static float textSize(Context context, long width, long height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(height / 8f, width / 16f) * Math.min(metrics.widthPixels, metrics.heightPixels) / 1080f;
    }

    static String iconWord(String icon) { // "nt_partlycloudy" -> "partlycloudy"
        return icon.replace("nt_", "").replace('_', ' ');
    }

    static TextView text(Context context, String value, float size) {
        TextView textView = new TextView(context);
        textView.setText(value);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding((int) (size / 2), 0, (int) (size / 2), 0);
        return textView;
    }

    // a panel filling the view below the top bar
    static LinearLayout addPanel(RelativeLayout parent, int barId, int color, int orientation) {
        LinearLayout panel = new LinearLayout(parent.getContext());
        panel.setOrientation(orientation);
        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(color);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, barId);
        parent.addView(panel, params);
        return panel;
    }

    static TextView addBar(RelativeLayout parent, String value, float size, int id) {
        TextView bar = text(parent.getContext(), value, size);
        bar.setId(id); // only the city bar gets an id: the panels sit below it
        bar.setBackgroundColor(0x80000000);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        parent.addView(bar, params);
        return bar;
    }
}
