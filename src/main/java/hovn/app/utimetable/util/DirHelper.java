/*
 * Resolves absolute path strings once, when the class is initialised, all from the application
 * Context returned by App. It covers the device data root, this app's internal data directories,
 * its APK, its external-private directories and the public external storage folders. The static
 * finals are evaluated top to bottom, so the first access to any field runs every getter here, and
 * later fields reuse earlier ones by string concatenation. The app's own working folders are
 * derived from the external files directory.
 */
package hovn.app.utimetable.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import hovn.app.utimetable.App;

public class DirHelper {
   /**
    * Every field after this one reads appcontext, so App.getAppContext() must already return the
    * Context when this class is first loaded.
    */
   private final static Context appcontext = App.getAppContext();

   // 内部存储
   public final static String InternalStorage_alldata = Environment.getDataDirectory().getAbsolutePath();    // 存放所有的app数据，没有权限无法访问
   private final static String InternalStorage_dataN = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? appcontext.getDataDir().getAbsolutePath() : null; // 接口≥24时使用
   private final static String InternalStorage_dataM = "/data/data/" + appcontext.getPackageName();           // 接口＜24时使用
   /**
    * Chooses by SDK_INT against N (API 24): at or above it, the path reported by getDataDir();
    * below it, a path built from the package name.
    */
   public final static String InternalStorage_data = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? InternalStorage_dataN : InternalStorage_dataM;
   /* 存放本程序的数据目录
      其下还有很多子目录，详见 InternalStorage_data_xxx */

   /* ======  /data/data目录下 ======== */
   public final static String InternalStorage_data_prefs = InternalStorage_data + "/shared_prefs";                                    // SharedPreferences 配置文件目录
   /**
    * The prefs and databases paths are built by appending to InternalStorage_data rather than
    * asked from the Context.
    */
   public final static String InternalStorage_data_databases = InternalStorage_data + "/databases";                                    // 存放SQLITE保存的数据库文件
   public final static String InternalStorage_data_cache = appcontext.getCacheDir().getAbsolutePath();                            // 缓存目录
   public final static String InternalStorage_data_files = appcontext.getFilesDir().getAbsolutePath();                                        // 默认在程序data目录下的files
   /**
    * getFileStreamPath("") resolves to the files directory itself, so this equals
    * InternalStorage_data_files. With "test", it names an entry called test inside that directory.
    */
   public final static String InternalStorage_data_files1 = appcontext.getFileStreamPath("").getAbsolutePath();                                // files目录路径
   public final static String InternalStorage_data_files_test = appcontext.getFileStreamPath("test").getAbsolutePath();            // files下的test目录
   public final static String InternalStorage_data_nobackup = appcontext.getNoBackupFilesDir().getAbsolutePath();                    // 不备份的文件目录
   public final static String InternalStorage_data_codecache = appcontext.getCodeCacheDir().getAbsolutePath();
   /**
    * Points at database.db inside the directory the Context uses for databases.
    */
   public final static String InternalStorage_data_databases_file = appcontext.getDatabasePath("database.db").getAbsolutePath();    // InternalStorage_data_databases 下的数据库文件

   /* ==== apk安装路径 ==== */
   public final static String InternalStorage_apk = appcontext.getPackageCodePath();
   /**
    * Both the code path and the resource path name the installed APK file.
    */
   public final static String InternalStorage_apk1 = appcontext.getPackageResourcePath();

   // 外部私有存储
   public final static String ExternalStorage_data_cache = appcontext.getExternalCacheDir().getAbsolutePath();     // "/storage/emulated/0/Android/data/包名/cache"
   /**
    * An empty type gives the root of the external files directory rather than a typed subfolder.
    */
   public final static String ExternalStorage_data_files = appcontext.getExternalFilesDir("").getAbsolutePath();    // "/storage/emulated/0/Android/data/包名/files"

   /* ==== 外部公开存储  需要申请权限 ==== */
   public final static String ExternalStorage_sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();   // 外部存储路径
   /**
    * An empty type yields the public external storage root itself. "test" yields a folder of that
    * name directly under it.
    */
   public final static String ExternalStorage_sdcard1 = Environment.getExternalStoragePublicDirectory("").getAbsolutePath();                // ① 外部存储目录，无需添加子目录
   public final static String ExternalStorage_sdcard_test = Environment.getExternalStoragePublicDirectory("test").getAbsolutePath();        // ①  sdcard/test
   public final static String ExternalStorage_sdcard_music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath();   //sdcard/Music

   /* ======  本程序使用的目录，均在外部私有存储的files目录下  ======= */
   public final static String app_dir_root = ExternalStorage_data_files;
   /**
    * Every app folder hangs off app_dir_root, so changing the root moves them all. These are plain
    * strings; nothing here creates the folders.
    */
   public final static String app_dir_backup = app_dir_root + "/backup";   // 备份目录
   public final static String app_dir_font = app_dir_root + "/font";       // 字体目录
   public final static String app_dir_import = app_dir_root + "/import";   // 导入目录
   public final static String app_dir_log = app_dir_root + "/log";        // 日志目录
   public final static String app_dir_donate = app_dir_root  + "/donate";      // 捐赠码目录
   /**
    * The run log sits inside the log folder.
    */
   public final static String app_file_log = app_dir_log + "/run.log";
}
