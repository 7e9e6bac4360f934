/*
 * Loads the dialog font named in preferences from the font directory. It falls back to the default
 * typeface when no name is stored, the file is absent, or loading fails.
 */
package hovn.app.utimetable.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;

import java.io.File;

/**
 * 字体文件
 */
public class FileScan {
    /** 对话框字体的设置：DirHelper.app_dir_font 下的字体文件名 */
    private static final String PREF_KEY_dialog_font = "dialog_font";

    /**
     * @return 设置所指的字体文件存在时用该字体，否则用默认字体
     */
    public static Typeface getFontTypefaceFromPref(Context context) {
        String name = SPUtil.getValue(PREF_KEY_dialog_font, "");
        if (!TextUtils.isEmpty(name)) {
            File file = new File(DirHelper.app_dir_font, name);
            if (file.isFile()) {
                // createFromFile throws a RuntimeException for unreadable font data; the error is
                // logged and the default typeface is returned.
                try {
                    return Typeface.createFromFile(file);
                } catch (RuntimeException e) {
                    LogUtil.error(e);
                }
            }
        }
        return Typeface.DEFAULT;
    }
}
