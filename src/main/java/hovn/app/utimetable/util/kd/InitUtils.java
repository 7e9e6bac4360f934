/*
 * Initializes the app-wide utilities in a fixed order at startup.
 */
package hovn.app.utimetable.util.kd;

import android.content.Context;

import hovn.app.utimetable.BuildConfig;
import hovn.app.utimetable.util.AppFinal;
import hovn.app.utimetable.util.WDTUtil;

/**
 * 应用启动时初始化各工具
 */
public class InitUtils {
    public static void initAllUtils(Context context) {
        // Must run first, because the lines below read preferences through SPUtil, which has no
        // SharedPreferences until init is called.
        SPUtil.init(context);
        LogUtil.initLogLevel4LogCat(BuildConfig.LOG_LEVEL);
        LogUtil.initLogLevel4LogFile(SPUtil.getValue(AppFinal.PREF_KEY_record_log_level, AppFinal.PREF_KEY_record_log_level_def));
        // The size default is kept as text and parsed here, so it must be a valid integer string.
        LogUtil.initLogFileSize(SPUtil.getValue(AppFinal.PREF_KEY_logfile_size, Integer.parseInt(AppFinal.PREF_KEY_logfile_size_def)));
        WDTUtil.initFirstDayOfWeek();
    }
}
