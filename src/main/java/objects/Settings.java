package objects;

/**
 * Player settings from the CMS. orientation uses ActivityInfo's screen orientation values
 * (0 landscape, 1 portrait, 8 and 9 reversed).
 */
public class Settings {
    public String timezone;
    public boolean proof_of_play;
    public boolean ga_enabled;
    public int orientation;
}
