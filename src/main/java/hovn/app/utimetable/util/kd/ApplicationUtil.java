/*
 * Reads this app's label, version name and version code from the package manager, and joins the
 * two version parts as name(code).
 */
package hovn.app.utimetable.util.kd;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用名称、版本信息
 */
public class ApplicationUtil {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    public static int getAppVersionCode(Context context) {
        // Reads the int versionCode field, which is deprecated from API 28 in favour of
        // getLongVersionCode.
        return getPackageInfo(context).versionCode;
    }

    /**
     * @return 如 5.2.0(520)
     */
    public static String getThisAppVersionNameAndCode(Context context) {
        return getAppVersionName(context) + "(" + getAppVersionCode(context) + ")";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 requests only the basic package info, which already holds both version
            // fields.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // 本应用的包一定存在
            throw new IllegalStateException(e);
        }
    }
}
