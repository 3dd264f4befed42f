package objects;

/**
 * The player's status as the CMS reports it. Nothing on the player reads it yet.
 */
public class Status {
}
