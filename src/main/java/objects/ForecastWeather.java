package objects;

public class ForecastWeather {
    public String day;
    public String icon;
    public String min;
    public String max;
}
