/*
 * Represents a weekday within a teaching week, numbered 1 for Monday through 7 for Sunday, and
 * converts between that number, Calendar fields and Chinese names. getDateString turns the weekday
 * and week number into a date. It uses the stored term start, or WDTUtil's fallback when none is
 * stored.
 */
package hovn.app.utimetable.util;

import android.text.TextUtils;

import hovn.app.utimetable.util.kd.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 星期：某一教学周中的星期几，编号 1=星期一 … 7=星期日
 */
public class XQ {
    /** 周一开始的星期编号 */
    public static final int[] ids = {1, 2, 3, 4, 5, 6, 7};
    /** 周日开始的星期编号 */
    public static final int[] ids_7 = {7, 1, 2, 3, 4, 5, 6};

    private static final String NAMES_1 = "一二三四五六日";

    private int id;  // 星期几
    private int djz; // 第几周

    public XQ(int id, int djz) {
        this.id = id;
        this.djz = djz;
    }

    public int getId() {
        return id;
    }

    public int getDjz() {
        return djz;
    }

    /**
     * @return “星期”后面的那个字：一 … 日
     */
    public static String getName1ById(int id) {
        // id must be 1..7; e.g. id 7 picks the seventh character, 日.
        return String.valueOf(NAMES_1.charAt(id - 1));
    }

    public static String getName1ByCalendar(Calendar calendar) {
        return getName1ById(getIdByCalendar(calendar));
    }

    public static int getIdByCalendar(Calendar calendar) {
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday as 1 and Saturday as 7, so Sunday maps to 7 and every other day
        // shifts down by one; e.g. MONDAY (2) gives 1.
        return dayOfWeek == Calendar.SUNDAY ? 7 : dayOfWeek - 1;
    }

    public static int getIdOfToday() {
        return getIdByCalendar(Calendar.getInstance());
    }

    /**
     * 导入文件中的星期文字（如“星期一”“周日”“礼拜天”）转为编号，无法识别时返回 0
     */
    public static int getIdByName(String name) {
        name = name.trim();
        // Checked before the table lookup because 天 is not in the name table; e.g. 礼拜天 gives 7.
        if (name.endsWith("天")) {
            return 7;
        }
        // Only the last character counts; e.g. 星期三 gives index 2 plus 1 = 3, while an unrecognised
        // character gives -1 plus 1 = 0.
        return TextUtils.isEmpty(name) ? 0 : NAMES_1.indexOf(name.charAt(name.length() - 1)) + 1;
    }

    /**
     * 该星期在学期第 djz 周的日期（学期第一天取自 term_first_day，未设置时本周为第1周）
     */
    public String getDateString(SimpleDateFormat sdf) {
        String termFirstDay = SPUtil.getValue("term_first_day", "");
        Calendar first = TextUtils.isEmpty(termFirstDay) ? WDTUtil.getTermStartCalendar(1)
                : WDTUtil.getDateCalendarByString(termFirstDay, WDTUtil.SDF_YYYYMMDD);
        // Converts back to a Calendar day constant: 7 becomes SUNDAY (1), and 1..6 become 2..7.
        return sdf.format(WDTUtil.getCalendar_DJZ_XQJ(first, djz, id == 7 ? Calendar.SUNDAY : id + 1).getTime());
    }

    @Override
    public String toString() {
        // Calls getDateString, so each toString reads the preference again.
        return "第" + djz + "周 星期" + getName1ById(id) + "（" + getDateString(WDTUtil.SDF_YYYYMMDD) + "）";
    }
}
