package objects;

/**
 * The device record the CMS keeps for the player. Nothing on the player reads it yet.
 */
public class Device {
}
