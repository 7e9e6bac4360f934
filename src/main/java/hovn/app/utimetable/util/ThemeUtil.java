/*
 * Builds an AppTheme from the theme_switch preference and caches it in a static field, so later
 * calls return the same object until destroyAppTheme clears it. Each flag selects four color
 * resources. The display name is the entry in theme_switch_names at the flag's position in
 * theme_switch_flags. Auto is resolved from the system night mode when the theme is built, so the
 * cached theme does not follow a later mode change until the cache is cleared.
 */
package hovn.app.utimetable.util;

import android.content.Context;
import android.content.res.Configuration;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.AppTheme;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.UIUtil;

import java.util.Arrays;

/**
 * 应用主题：由设置 theme_switch 的主题标志（R.array.theme_switch_flags）决定，读取后缓存
 */
public class ThemeUtil {
    private static AppTheme appTheme;

    public static AppTheme getAppTheme(Context context) {
        if (appTheme == null) {
            // Uses Auto when nothing is stored.
            appTheme = getAppThemeBySwitchFlag(context, SPUtil.getValue("theme_switch", "Auto"));
        }
        return appTheme;
    }

    /**
     * @param flag 主题标志；Auto 在系统深色模式下取 Dark，否则取 Blue；未知标志取 Blue
     */
    public static AppTheme getAppThemeBySwitchFlag(Context context, String flag) {
        if ("Auto".equals(flag)) {
            // Masks uiMode down to its night-mode bits before comparing.
            int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            flag = night == Configuration.UI_MODE_NIGHT_YES ? "Dark" : "Blue";
        }
        switch (flag) {
            case "Green":
                return build(context, flag, R.color.theme_green_dark, R.color.theme_green, R.color.theme_green_light, R.color.theme_green_accent);
            case "Red":
                return build(context, flag, R.color.theme_red_dark, R.color.theme_red, R.color.theme_red_light, R.color.theme_red_accent);
            case "Grey":
                return build(context, flag, R.color.theme_grey_dark, R.color.theme_grey, R.color.theme_grey_light, R.color.theme_grey_accent);
            case "Dark":
                return build(context, flag, R.color.theme_dark_dark, R.color.theme_dark, R.color.theme_dark_light, R.color.theme_dark_accent);
            // Unknown flags fall back to Blue, and build receives the flag Blue so that the name
            // lookup still finds an entry.
            default:
                return build(context, "Blue", R.color.theme_blue_dark, R.color.theme_blue, R.color.theme_blue_light, R.color.theme_blue_accent);
        }
    }

    private static AppTheme build(Context context, String flag, int dark, int primary, int light, int accent) {
        String[] flags = context.getResources().getStringArray(R.array.theme_switch_flags);
        String[] names = context.getResources().getStringArray(R.array.theme_switch_names);
        // The two arrays must be parallel and contain the flag; a missing flag makes indexOf
        // return -1, and indexing with -1 throws ArrayIndexOutOfBoundsException.
        String name = names[Arrays.asList(flags).indexOf(flag)];
        return new AppTheme(name, UIUtil.getColor(context, dark), UIUtil.getColor(context, primary),
                UIUtil.getColor(context, light), UIUtil.getColor(context, accent));
    }

    /**
     * 清除缓存的主题，下次读取时按设置重新生成
     */
    public static void destroyAppTheme() {
        appTheme = null;
    }
}
