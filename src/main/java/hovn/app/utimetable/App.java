/*
 * Sets up the whole app when it starts. It first clears a platform field through reflection so the
 * overflow menu always shows. Then it stores itself in a static field and starts the helpers,
 * database and theme. Last, it installs a crash handler that logs the error, sets a crash flag and
 * restarts the app. The static getters and the restart and exit helpers all read that static
 * instance, so they depend on onCreate having run.
 */
package hovn.app.utimetable;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewConfiguration;

import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.util.CrashUtil;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.kd.ActivityStack;
import hovn.app.utimetable.util.kd.ApplicationUtil;
import hovn.app.utimetable.util.kd.InitUtils;
import hovn.app.utimetable.util.kd.LogUtil;

import java.lang.reflect.Field;

public class App extends Application {
    /**
     * Set in onCreate and cleared in exitApp; the static helpers use it without a null check.
     */
    private static App instance;


    @Override
    public void onCreate() {

        // 强制显示溢出菜单
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // The field is looked up by name; if the lookup or write fails, the catch ignores it
            // and the menu keeps its default behaviour.
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);

        } catch (Exception ignored) {

        }


        super.onCreate();
        instance = this;
        InitUtils.initAllUtils(this);

        DBHelper.getInstance(this);
        ThemeUtil.getAppTheme(this);

        LogUtil.debug("App", "application created and inited...");

        //程序崩溃处理
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable ex) {
                LogUtil.error("崩溃线程", thread.getName() + thread.toString());
                LogUtil.error("App Crash", ex);
                // The flag is set before restartApp because the restart kills this process.
                CrashUtil.setCrashFlagIsTrue();
                restartApp();
            }
        });


    }

    public static App getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static String getName() {
        return ApplicationUtil.getAppName(instance);
    }

    public static String getVersionName() {
        return ApplicationUtil.getAppVersionName(instance);
    }

    public static int getVersionCode() {
        return ApplicationUtil.getAppVersionCode(instance);
    }

    public static String getVersionNameAndCode() {
        return ApplicationUtil.getThisAppVersionNameAndCode(instance);
    }

    public static void restartApp() {

        ActivityStack.getInstanse().finishAll();

        // The launcher activity is started before the current process is killed, so the app comes
        // back up in a new process.
        Intent intent = instance.getPackageManager().getLaunchIntentForPackage(instance.getPackageName());
        instance.startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void exitApp() {
        ActivityStack.getInstanse().finishAll();

        android.os.Process.killProcess(android.os.Process.myPid());
        instance = null;
        System.exit(0);
    }
}
