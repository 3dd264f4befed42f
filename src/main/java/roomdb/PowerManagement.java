package roomdb;

/**
 * One entry of the player's power schedule (Player.powerManagmentSched). The player does not act
 * on it yet, so it carries no fields of its own.
 */
public class PowerManagement {
}
