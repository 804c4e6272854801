package taldenex.com.br.taldenex;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "taldenex.com.br.taldenex";
  public static final String BUILD_TYPE = "release";
  public static final String APP1 = "/fannys/api/";
  public static final String APP2 = "/index.php/";
  public static final int VERSION_CODE = 710;
  public static final String VERSION_NAME = "4.45";
}
