package valbetro.easysignage;

public final class BuildConfig {
   public static final String APPLICATION_ID = "digitalsignage.app.hexa";
   public static final String BUILD_TYPE = "release";
   public static final boolean DEBUG = false;
   public static final String FLAVOR = "reseller_branded_play";
   public static final int VERSION_CODE = 203;
   public static final String VERSION_NAME = "1.203";
}
