/*
 * Converts dp to whole pixels by multiplying by the display density and adding 0.5 before
 * truncating, so 10dp at density 2.75 becomes 28; also reads colour resources from a context.
 */
package hovn.app.utimetable.util.kd;

import android.content.Context;

/**
 * 界面尺寸、颜色
 */
public class UIUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }
}
