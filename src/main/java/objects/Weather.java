package objects;

import java.util.ArrayList;

public class Weather {
    public String City;
    public CurrentWeather Today;
    public ArrayList<ForecastWeather> Forecast;
}
