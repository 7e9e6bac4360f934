/*
 * Color helpers on packed ARGB ints: random colors, alpha replacement, two darkness tests, alpha
 * blending and hex text. isDarkColor_CBH composites the color over white first, so translucent
 * colors are judged by how they actually appear.
 */
package hovn.app.utimetable.util;

import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;

import java.util.Random;

/**
 * 颜色工具
 */
public class ColorUtil {
    private static final Random random = new Random();

    /**
     * @param randomAlpha true=透明度也随机；false=不透明
     */
    public static int randomColor(boolean randomAlpha) {
        int alpha = randomAlpha ? random.nextInt(256) : 255;
        return Color.argb(alpha, random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }

    /**
     * 替换颜色的不透明度
     * @param alpha 0~255
     */
    public static int changeColorAlpha(int alpha, int color) {
        // Clears the top byte, then ORs in the new alpha; e.g. alpha 0x80 on 0xFF112233 gives
        // 0x80112233. alpha must be 0..255, since higher bits shift out of the int.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /**
     * 按相对亮度判断是否深色（不计透明度）
     */
    public static boolean isDarkColor(int color) {
        return ColorUtils.calculateLuminance(color) < 0.5;
    }

    /**
     * 按叠在白色上之后的颜色亮度（R*299+G*587+B*114）判断是否深色，用于半透明的背景色
     */
    public static boolean isDarkColor_CBH(int color) {
        int c = blendARGB(color, Color.WHITE);
        // The weighted sum divided by 1000 falls in 0..255. For example, pure blue 0xFF0000FF
        // gives 255*114/1000 = 29, which is below 128 and so counts as dark.
        return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 < 128;
    }

    /**
     * 将前景色按其不透明度叠加到背景色上
     */
    public static int blendARGB(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }

    /**
     * int 颜色转为 #AARRGGBB 样式的文字
     * @param withSharp 是否带 #
     * @param withAlpha 是否带不透明度 AA
     * @param upperCase 是否大写
     */
    public static String intColor2HexColor(int color, boolean withSharp, boolean withAlpha, boolean upperCase) {
        // Masking drops alpha for the six-digit form; e.g. 0x80FF0000 gives 80ff0000 with alpha
        // and ff0000 without.
        String hex = withAlpha ? String.format("%08x", color) : String.format("%06x", color & 0xFFFFFF);
        if (upperCase) {
            hex = hex.toUpperCase();
        }
        return withSharp ? "#" + hex : hex;
    }
}
