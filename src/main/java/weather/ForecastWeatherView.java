package weather;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import objects.ForecastWeather;

import static weather.SimpleWeatherView.iconWord;
import static weather.SimpleWeatherView.text;

/**
 * Weather page with a forecast: a panel with today's weather alternates with a row of up to
 * three forecast days, under a bar that alternates the city name and the local time.
 */
public class ForecastWeatherView extends SimpleWeatherView {

    public ForecastWeatherView(Context context, long width, long height, String weatherJSON, String unit) {
        super(context, width, height, weatherJSON, unit);
    }

    // runs from WeatherView's constructor, so it only uses WeatherView's fields
    @Override
    void addForecast(float size) {
        layoutToAnimate2.setOrientation(LinearLayout.HORIZONTAL);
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
    }
}
