/*
 * Reads the current configuration to report whether the screen size class is large or bigger and
 * whether the orientation is landscape.
 */
package hovn.app.utimetable.util.kd;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕信息
 */
public class ScreenUtils {
    public static boolean isTablet(Context context) {
        // Size classes are ordered from small to xlarge, so >= LARGE covers both large and xlarge.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isLandscapeScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
