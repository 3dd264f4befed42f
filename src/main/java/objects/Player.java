/*
 * Plain data holder for a player's registration, source, status, device and settings, plus its
 * power and brightness schedules and feature flags. It has no methods, so every field is read and
 * written directly.
 */
package objects;

import java.util.ArrayList;

import roomdb.BrightnessManagement;
import roomdb.PowerManagement;

public class Player {
    public boolean registered;
    public String id;
    public String hash;
    public String brand_id;
    public String domain;
    public String account;
    public String sourceType;
    public String sourceName;
    public String uploadURL;
    public Status status;
    public String cmd;
    public Data data;
    public Device device;
    public Settings settings;
    public boolean isInternal = false;
    public String registered_at;
    public boolean remove_brand = true;
    /**
     * Both schedule lists start empty rather than null.
     */
    public ArrayList<PowerManagement> powerManagmentSched = new ArrayList<PowerManagement>();
    public ArrayList<BrightnessManagement> brightnessManagementSched = new ArrayList<BrightnessManagement>();
    public boolean powerManagment;
    public int defaultBrightness;
    public boolean brightnessManagement;
    public boolean hasCrowd = false;
    public boolean hasSchedules;
}
