/*
 * Theme colors held in public fields: a name plus dark, primary, light and accent ARGB ints. The
 * base activities read primary for the action bar and dark for the status bar.
 */
package hovn.app.utimetable.bean;

/**
 * 应用主题：名称及深色、主色、浅色、强调色
 */
public class AppTheme {
    public String themeName;
    public int themePrimaryDarkColor;
    public int themePrimaryColor;
    public int themePrimaryLightColor;
    public int themeAccentColor;

    public AppTheme(String themeName, int themePrimaryDarkColor, int themePrimaryColor, int themePrimaryLightColor, int themeAccentColor) {
        this.themeName = themeName;
        this.themePrimaryDarkColor = themePrimaryDarkColor;
        this.themePrimaryColor = themePrimaryColor;
        this.themePrimaryLightColor = themePrimaryLightColor;
        this.themeAccentColor = themeAccentColor;
    }

    @Override
    public String toString() {
        // Colors print as unpadded hex, e.g. 0xFF2196F3 gives #ff2196f3, and a color with alpha 0
        // loses its leading zeros.
        return "AppTheme{" + themeName
                + ", dark=#" + Integer.toHexString(themePrimaryDarkColor)
                + ", primary=#" + Integer.toHexString(themePrimaryColor)
                + ", light=#" + Integer.toHexString(themePrimaryLightColor)
                + ", accent=#" + Integer.toHexString(themeAccentColor) + "}";
    }
}
