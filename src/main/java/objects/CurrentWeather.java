package objects;

public class CurrentWeather {
    public String icon;
    public String temp;
    public String description;
    public String timezone;

    public String getTimeZone() {
        return timezone;
    }
}
