/*
 * Keeps a crash flag in preferences. Setting it marks a crash, and the next showSendLogFileToast
 * call shows the send-log hint once and clears the flag. Later calls stay silent until another
 * crash sets it again.
 */
package hovn.app.utimetable.util;

import android.content.Context;

import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

/**
 * 崩溃标记：崩溃时记下，下次进入主界面时提示一次可发送日志
 */
public class CrashUtil {
    private static final String KEY_CRASH_FLAG = "crash_flag";

    public static void setCrashFlagIsTrue() {
        SPUtil.put(KEY_CRASH_FLAG, true);
    }

    public static void showSendLogFileToast(Context context) {
        if (SPUtil.getValue(KEY_CRASH_FLAG, false)) {
            ToastUtil.showLong(context, "程序上次异常退出，可在【设置-开发】中发送日志文件给开发者！");
            SPUtil.put(KEY_CRASH_FLAG, false);
        }
    }
}
