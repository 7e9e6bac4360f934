/*
 * Copies the default shared-preferences file and database.db between app storage and the backup
 * directory. init must run first, because every other method uses the three File fields it sets.
 * Backing up the database first checkpoints the WAL so the copied file holds committed data.
 * Restoring closes the database helper before overwriting the file. Copy failures are logged
 * rather than thrown.
 */
package hovn.app.utimetable.util;

import android.content.Context;
import android.database.Cursor;

import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.util.kd.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 备份/恢复：将设置文件和数据库 database.db 拷贝到 DirHelper.app_dir_backup 或从中拷回
 */
public class BackupRestoreUtil {
    private static File prefsFile;
    private static File dbFile;
    private static File backupDir;

    public static void init(Context context) {
        // Points at the default preferences XML, named after the package, inside the app data
        // directory; getDataDir requires API 24.
        prefsFile = new File(context.getDataDir(), "shared_prefs/" + context.getPackageName() + "_preferences.xml");
        dbFile = context.getDatabasePath("database.db");
        backupDir = new File(DirHelper.app_dir_backup);
    }

    public static void backupSharePrefs() {
        copy(prefsFile, new File(backupDir, prefsFile.getName()));
    }

    public static void backupDB() {
        // 先将日志写回数据库文件再拷贝，数据库保持打开
        Cursor c = DBHelper.getInstance().getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
        c.moveToFirst();
        c.close();
        copy(dbFile, new File(backupDir, dbFile.getName()));
    }

    public static void restoreSharePrefs() {
        copy(new File(backupDir, prefsFile.getName()), prefsFile);
    }

    public static void restoreDB() {
        // Closes the helper so its open connection is not still using the file while the file is
        // replaced.
        DBHelper.getInstance().close();
        copy(new File(backupDir, dbFile.getName()), dbFile);
    }

    private static void copy(File src, File dst) {
        // Creates the destination folder first; a missing source makes FileInputStream throw, and
        // that is only logged.
        dst.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            ResUtil.copy(in, out);
        } catch (IOException e) {
            LogUtil.error(e);
        }
    }
}
