package roomdb;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One weekday of the brightness schedule (id = day index, 0 = Sunday). always is "schedule" when
 * the day's slots apply; times are "HH:mm", values 1..100.
 */
@Entity(tableName = "brightnessmanagement")
public class BrightnessManagement {
    @PrimaryKey
    private int id;
    private String always;
    private String start1;
    private String end1;
    private int value1;
    private boolean enabled2;
    private String start2;
    private String end2;
    private int value2;
    private boolean enabled3;
    private String start3;
    private String end3;
    private int value3;

    public BrightnessManagement(int id, String always, String start1, String end1, int value1, boolean enabled2, String start2, String end2, int value2, boolean enabled3, String start3, String end3, int value3) {
        this.id = id;
        this.always = always;
        this.start1 = start1;
        this.end1 = end1;
        this.value1 = value1;
        this.enabled2 = enabled2;
        this.start2 = start2;
        this.end2 = end2;
        this.value2 = value2;
        this.enabled3 = enabled3;
        this.start3 = start3;
        this.end3 = end3;
        this.value3 = value3;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlways() {
        return always;
    }

    public String getStart1() {
        return start1;
    }

    public String getEnd1() {
        return end1;
    }

    public int getValue1() {
        return value1;
    }

    public boolean getEnabled2() {
        return enabled2;
    }

    public String getStart2() {
        return start2;
    }

    public String getEnd2() {
        return end2;
    }

    public int getValue2() {
        return value2;
    }

    public boolean getEnabled3() {
        return enabled3;
    }

    public String getStart3() {
        return start3;
    }

    public String getEnd3() {
        return end3;
    }

    public int getValue3() {
        return value3;
    }
}
