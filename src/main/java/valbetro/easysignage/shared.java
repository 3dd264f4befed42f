package valbetro.easysignage;

/**
 * The running activity, for the classes that have no context of their own.
 */
public class shared {
    public static CommonMainActivity main;
}
