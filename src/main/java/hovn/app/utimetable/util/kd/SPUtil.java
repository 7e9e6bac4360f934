/*
 * Static wrapper over the default SharedPreferences; init must be called before any read or write.
 * getValue converts stored values to the type of the default, and put picks the typed editor
 * method from the value's class and writes synchronously.
 */
package hovn.app.utimetable.util.kd;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 设置的读写，使用设置界面所写的默认 SharedPreferences
 */
public class SPUtil {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * 读取设置；保存的值与默认值类型不同时（如列表设置保存的文字读作 int）转为默认值的类型，无法转换时返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(String key, T defValue) {
        // Reads through getAll so a value stored under another type can be fetched without the
        // typed getters throwing ClassCastException.
        Object value = sp.getAll().get(key);
        if (value == null) {
            return defValue;
        }
        // defValue must not be null, because its class decides the conversion.
        if (defValue.getClass().isInstance(value)) {
            return (T) value;
        }
        String text = String.valueOf(value).trim();
        try {
            if (defValue instanceof String) {
                return (T) text;
            } else if (defValue instanceof Integer) {
                // For example, a list preference stored as the text " 30 " is trimmed and read as
                // 30 when the default is an Integer.
                return (T) Integer.valueOf(text);
            } else if (defValue instanceof Long) {
                return (T) Long.valueOf(text);
            } else if (defValue instanceof Boolean) {
                // Boolean.valueOf gives true only for the text true in any case; any other text
                // becomes false, not the default.
                return (T) Boolean.valueOf(text);
            }
        } catch (NumberFormatException e) {
            LogUtil.error("SPUtil", key + "=" + text + " 无法转换为" + defValue.getClass().getSimpleName());
        }
        // Reached after a failed number parse, and for default types other than the four handled
        // above.
        return defValue;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other type, Float included, is stored in its string form; a null value becomes
            // the text null.
            editor.putString(key, String.valueOf(value));
        }
        // 同步写入：崩溃处理和重启前写入的值不能丢失
        editor.commit();
    }

    public static void clearAll() {
        sp.edit().clear().commit();
    }
}
