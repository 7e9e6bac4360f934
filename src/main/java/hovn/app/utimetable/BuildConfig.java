package hovn.app.utimetable;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "hovn.app.utimetable";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 520;
  public static final String VERSION_NAME = "5.2.0";
  public static final long BUILD_TIMESTAMP = 1638018766148L;
  public static final String BUILD_DATETIME = "2021-11-27 21:12:46";
  public static final int LOG_LEVEL = 4;

  public static final int PLUGIN_VERSION = 2;
  public static final int BACKUP_VERSION = 3;
  //用于标记数据库的版本
  public static final int DATABASE_VERSION = 11;
}
