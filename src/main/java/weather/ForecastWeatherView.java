package weather;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import objects.ForecastWeather;

import static weather.SimpleWeatherView.addBar;
import static weather.SimpleWeatherView.addPanel;
import static weather.SimpleWeatherView.iconWord;
import static weather.SimpleWeatherView.text;
import static weather.SimpleWeatherView.textSize;

/**
 * Weather page with a forecast: a panel with today's weather alternates with a row of up to
 * three forecast days, under a bar that alternates the city name and the local time.
 */
public class ForecastWeatherView extends WeatherView {

    public ForecastWeatherView(Context context, long width, long height, String weatherJSON, String unit) {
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
        int orientation = LayerWidth > 3 * LayerHeight ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL;

        layoutToAnimate1 = addPanel(this, barId, color_2, orientation);
        layoutToAnimate1.addView(text(context, City, size));
        layoutToAnimate1.addView(text(context, iconWord(todayObject.icon), size));
        layoutToAnimate1.addView(text(context, todayObject.temp + "\u00B0" + unit, size * 2));
        layoutToAnimate1.addView(text(context, todayObject.description, size));

        layoutToAnimate2 = addPanel(this, barId, colorDark, LinearLayout.HORIZONTAL);
        for (int i = 0; forecastObject != null && i < forecastObject.size() && i < 3; i++) {
            ForecastWeather day = forecastObject.get(i);
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setGravity(Gravity.CENTER);
            column.addView(text(context, day.day, size));
            column.addView(text(context, iconWord(day.icon), size));
            column.addView(text(context, day.min + "\u00B0 / " + day.max + "\u00B0", size * 0.9f));
            layoutToAnimate2.addView(column, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        layoutToAnimate2.setVisibility(INVISIBLE);

        // the bars are added last so the panels slide in underneath them
        txtToAnimate1 = addBar(this, City, size, barId);
        txtToAnimate2 = addBar(this, "", size, View.NO_ID);
        txtToAnimate2.setVisibility(INVISIBLE);
    }
}
