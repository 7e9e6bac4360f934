/*
 * Shows short or long toasts, plus three variants. One cancels the previous toast it showed, which
 * it keeps in a static field. One shows only in debug builds and logs otherwise. One builds a
 * custom view whose text color contrasts with its background.
 */
package hovn.app.utimetable.util.kd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import hovn.app.utimetable.util.AppFinal;
import hovn.app.utimetable.util.ColorUtil;

/**
 * Toast 提示
 */
public class ToastUtil {
    /**
     * Only showShortAndCancelOther sets this, so toasts from the other methods are never cancelled
     * through it.
     */
    private static Toast lastToast;

    public static void showShort(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 取消上一个由此方法显示的提示再显示，连续点击时不排队
     */
    public static void showShortAndCancelOther(Context context, int resId) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    /**
     * 开发调试信息：调试版显示，发布版只记录日志
     */
    public static void showDevelop(Context context, String text) {
        if (AppFinal.DEBUG) {
            showShort(context, text);
        } else {
            LogUtil.debug("Develop", text);
        }
    }

    /**
     * 以 bgColor 为背景显示提示
     */
    public static void showShortByCustomView(Context context, CharSequence text, Drawable icon, int bgColor) {
        TextView tv = new TextView(context);
        // 12 dp is converted to pixels so the padding looks the same at any screen density.
        int padding = UIUtil.dp2px(context, 12);
        tv.setPadding(padding, padding, padding, padding);
        tv.setText(text);
        tv.setBackgroundColor(bgColor);
        // Uses white text on backgrounds judged dark after blending over white and black text
        // otherwise, so a translucent background is judged by how it appears.
        tv.setTextColor(ColorUtil.isDarkColor_CBH(bgColor) ? 0xFFFFFFFF : 0xFF000000);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        // A toast made with new Toast must have a view set before show, or show throws.
        Toast toast = new Toast(context);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
