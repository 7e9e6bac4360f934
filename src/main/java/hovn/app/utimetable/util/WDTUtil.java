/*
 * Date and time helpers for the timetable: formatting and parsing with shared SimpleDateFormat
 * instances, turning class start and finish strings into Calendars, and counting days and weeks
 * between dates to get the current teaching week. Every week-based calculation reads the static
 * first_day_Of_week. The initFirstDayOfWeek overloads set it from the week_start preference ("1"
 * for Monday, "7" for Sunday), so that setting must be applied before weeks are counted. Week gaps
 * come from snapping both dates to the start of their week and dividing the day gap by seven; the
 * teaching week is that gap plus one.
 */
package hovn.app.utimetable.util;

import android.text.TextUtils;

import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.util.kd.SPUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 日期时间工具类
 * ★★ 注意 【每周第一天】由 first_day_Of_week 决定，可通过 initFirstDayOfWeek 修改
 */
public class WDTUtil {
   private WDTUtil() {
      throw new AssertionError();
   }

   public final static SimpleDateFormat SDF_DEFAULT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
   public final static SimpleDateFormat SDF_YYYYMMDD = new SimpleDateFormat("yyyy-MM-dd");
   public final static SimpleDateFormat SDF_MMDD = new SimpleDateFormat("MM-dd");
   public final static SimpleDateFormat SDF_HHMMSS = new SimpleDateFormat("HH:mm:ss");
   public final static SimpleDateFormat SDF_HHMM = new SimpleDateFormat("HH:mm");

   /**
    * Defaults to Calendar.MONDAY and is replaced only through initFirstDayOfWeek.
    * getCalendar_DJZ_XQJ, getJianGeWeekBetween2Date, getTermStartCalendar, getWeekOfYear and the
    * first- and last-day-of-week methods all read it.
    */
   private static int first_day_Of_week = Calendar.MONDAY; //其它地方修改

   public static String getString_DateTime(long time, SimpleDateFormat sdf) {
      return sdf.format(new Date(time));
   }

   public static String getString_DateTime(long time) {
      return getString_DateTime(time, SDF_DEFAULT);
   }

   public static long getCurrentTimeInLong() {
      return System.currentTimeMillis();
   }

   public static String getCurrentTimeInString() {
      return getString_DateTime(getCurrentTimeInLong());
   }

   public static String getCurrentTimeInString(SimpleDateFormat sdf) {
      return getString_DateTime(getCurrentTimeInLong(), sdf);
   }

   /**
    * 解析失败时返回 null
    */
   public static Date getDateByString(String str_date, SimpleDateFormat sdf) {
      // The initial new Date() is always overwritten: by the parsed value, or by null when the
      // text does not match the pattern.
      Date date = new Date();
      try {
         date = sdf.parse(str_date);
      } catch (ParseException e) {
         date = null;
      }
      return date;
   }

   /**
    * yyyy-MM-dd 0:0:0
    */
   public static Calendar getDateCalendarByString(String str_date, SimpleDateFormat sdf) {
      Calendar calendar = new GregorianCalendar();
      // clear() empties the fields, but setTime() then sets every field from the parsed instant.
      // With SDF_YYYYMMDD the result is that date at 00:00:00.000 in the default time zone.
      calendar.clear();
      calendar.setTime(getDateByString(str_date, sdf));
      return calendar;
   }

   public static Calendar getTimeCalendarByString(String str_time) {
      String[] hhmm;
      Calendar calendar = Calendar.getInstance();//使用给定的时间设置
      // Input like "8:05" or "07:45" is split into hour and minute; null or any other shape falls
      // back to midnight. The date part stays today's, and milliseconds keep the current value,
      // since only hour, minute and second are set.
      if (str_time == null || !str_time.matches("[0-2]*[0-9]:[0-5]*[0-9]")) {
         hhmm = new String[]{"00", "00"};
      } else {
         hhmm = str_time.split(":");
      }
      int hour = Integer.valueOf(hhmm[0]);
      int min = Integer.valueOf(hhmm[1]);
      calendar.set(Calendar.HOUR_OF_DAY, hour);
      calendar.set(Calendar.MINUTE, min);
      calendar.set(Calendar.SECOND, 0);
      return calendar;
   }

   /**
    * Parsing with SDF_HHMM alone yields that time on the epoch day. So today's year, month and day
    * are read first and written back afterwards; "13:20" becomes today at 13:20:00.000.
    */
   public static Calendar getTimeCalendarByString2(String str_time) {
      Calendar now = Calendar.getInstance();
      int year = now.get(Calendar.YEAR);
      int month = now.get(Calendar.MONTH);
      int day = now.get(Calendar.DAY_OF_MONTH);

      now.setTime(getDateByString(str_time, SDF_HHMM));

      now.set(Calendar.YEAR, year);
      now.set(Calendar.MONTH, month);
      now.set(Calendar.DAY_OF_MONTH, day);

      return now;
   }

   public static boolean isWeekBegin_1() {
      // week_start holds "1" for Monday or "7" for Sunday and defaults to "1". For any other
      // value, both isWeekBegin_1 and isWeekBegin_7 return false.
      return SPUtil.getValue("week_start", "1").equals("1");  //星期一
   }

   public static boolean isWeekBegin_7() {
      return SPUtil.getValue("week_start", "1").equals("7");  //星期日
   }

   /**
    * 获取第几周 星期几的日期
    * @param dateCalendar 已设时分秒（yyyy-MM-dd 0:0:0）的Calendar对象；可从字符串读取
    * @param djz          第几周
    * @param xqj          星期几
    */
   public static Calendar getCalendar_DJZ_XQJ(Calendar dateCalendar, int djz, int xqj) {
      // Works on a clone, so the caller's Calendar is untouched. Setting DAY_OF_WEEK moves within
      // the week bounded by first_day_Of_week, and then whole weeks are added. With a Monday
      // start, a Wednesday input, xqj = Calendar.FRIDAY and djz = 3 give that week's Friday plus
      // 14 days. xqj is a Calendar constant (SUNDAY = 1 to SATURDAY = 7).
      Calendar calendar = (Calendar) dateCalendar.clone();
      calendar.setFirstDayOfWeek(first_day_Of_week);
      calendar.setMinimalDaysInFirstWeek(1);

      calendar.set(Calendar.DAY_OF_WEEK, xqj);
      calendar.add(Calendar.DATE, (djz - 1) * 7);
      return calendar;
   }

   /**
    * 由pref配置文件重新设置【每周第一天】
    */
   public static void setFirstDayOfWeekByPref(Calendar calendar) {
      // Only "1" selects Monday here; any other stored value selects Sunday, whereas
      // initFirstDayOfWeek() treats an unrecognised value as Monday.
      if (isWeekBegin_1()) {
         calendar.setFirstDayOfWeek(Calendar.MONDAY);     //周一
      } else {
         calendar.setFirstDayOfWeek(Calendar.SUNDAY);     //周日
      }
   }

   /**
    * 设置【每周第一天】
    * @param which Calendar 中的星期值
    */
   public static void initFirstDayOfWeek(int which) {
      first_day_Of_week = which;
   }

   /**
    * 根据pref中保存的数据，设置【每周第一天】
    */
   public static void initFirstDayOfWeek() {
      // Only "7" gives a Sunday start; anything else, including an unrecognised value, gives
      // Monday.
      if (WDTUtil.isWeekBegin_7()) {
         WDTUtil.initFirstDayOfWeek(Calendar.SUNDAY);
      } else {
         WDTUtil.initFirstDayOfWeek(Calendar.MONDAY);
      }
   }

   /**
    * 根据传入的设置值，设置【每周第一天】
    * @param week_start week_start 的值
    */
   public static void initFirstDayOfWeek(String week_start) {
      // Applies the same rule to a value passed in instead of the stored one; a null argument
      // throws NullPointerException.
      if (week_start.equals("7")) {
         WDTUtil.initFirstDayOfWeek(Calendar.SUNDAY);
      } else {
         WDTUtil.initFirstDayOfWeek(Calendar.MONDAY);
      }
   }

   /**
    * 两个日期之间间隔的天数
    * @param calendar_date1 使用 {@link WDTUtil#getDateCalendarByString(String, SimpleDateFormat)} 获取
    * @param calendar_date2 使用 {@link WDTUtil#getDateCalendarByString(String, SimpleDateFormat)} 获取
    */
   public static int getJianGeDayBetween2Date(Calendar calendar_date1, Calendar calendar_date2) {
      // Clones keep the arguments unchanged. Hours, minutes and seconds are zeroed but
      // milliseconds are not, so the float day count is rounded to the nearest whole day, which
      // also absorbs a one-hour daylight-saving shift: 23 hours is 0.958 days and rounds to 1. The
      // result is negative when calendar_date2 is earlier.
      calendar_date1 = (Calendar) calendar_date1.clone();
      calendar_date2 = (Calendar) calendar_date2.clone();

      calendar_date1.set(Calendar.HOUR_OF_DAY, 0);
      calendar_date1.set(Calendar.MINUTE, 0);
      calendar_date1.set(Calendar.SECOND, 0);

      calendar_date2.set(Calendar.HOUR_OF_DAY, 0);
      calendar_date2.set(Calendar.MINUTE, 0);
      calendar_date2.set(Calendar.SECOND, 0);

      long timeInMillis1 = calendar_date1.getTimeInMillis();
      long timeInMillis2 = calendar_date2.getTimeInMillis();

      float fen = (timeInMillis2 - timeInMillis1) / (1000 * 60 * 60 * 24f);       //毫秒差除以一天的毫秒数，得到天数

      return Math.round(fen);
   }

   /**
    * 两个日期之间间隔的【完整】周数
    * 计算【跨越】的周数
    */
   public static int getJianGeWeekBetween2Date(Calendar calendar_date1, Calendar calendar_date2) {
      //先分别设置【每周第一天】为相同，然后设置星期几为相同，再计算就能得到跨越的周数

      //为了不影响原始数据，所以克隆一下
      calendar_date1 = (Calendar) calendar_date1.clone();
      calendar_date2 = (Calendar) calendar_date2.clone();

      //设置每周第一天
      calendar_date1.setFirstDayOfWeek(first_day_Of_week);
      calendar_date2.setFirstDayOfWeek(first_day_Of_week);

      //设置[每周第一天]的星期日期，这样就统一了起来
      calendar_date1.set(Calendar.DAY_OF_WEEK, first_day_Of_week);
      // Both dates are snapped to the first day of their own week, so their gap is a whole number
      // of weeks. With a Monday start, a Sunday and the following Monday snap to Mondays seven
      // days apart and give 1, though they are one day apart.
      calendar_date2.set(Calendar.DAY_OF_WEEK, first_day_Of_week);

      //由于上课时间可能不为 0:0:0，所以设置时分秒，才正确
      calendar_date1.set(Calendar.HOUR_OF_DAY, 0);
      calendar_date1.set(Calendar.MINUTE, 0);
      calendar_date1.set(Calendar.SECOND, 0);

      calendar_date2.set(Calendar.HOUR_OF_DAY, 0);
      calendar_date2.set(Calendar.MINUTE, 0);
      calendar_date2.set(Calendar.SECOND, 0);

      int dayBetween2Date = getJianGeDayBetween2Date(calendar_date1, calendar_date2);

      // The snapped gap rounds to a multiple of 7, so this division is exact; a calendar_date2 in
      // an earlier week gives a negative count.
      int jianGe = dayBetween2Date / 7;

      return jianGe;
   }

   /**
    * 获取到现在的间隔周数
    */
   public static int getCurDjzOfOneDay(Calendar calendar_date1) {
      int jianGeWeek = WDTUtil.getJianGeWeekBetween2Date(calendar_date1, Calendar.getInstance());
      // A date in the current week yields 1.
      return jianGeWeek + 1;   // +1是第1周，不是第0周...
   }

   /**
    * 获取当前学期的周数，也就是现在是第几周
    */
   public static int getCurDjzOfTerm() {
      return getDjzOfTerm(Calendar.getInstance());
   }

   public static int getDjzOfTerm(Calendar currentTime) {
      int curDjzOfTerm;
      // With no term start day stored, week 1 is reported. Otherwise the stored yyyy-MM-dd date is
      // parsed and the week gap to currentTime plus one is returned; a start two weeks back gives
      // 3.
      String termFirstDay = SPUtil.getValue("term_first_day", "");
      if (TextUtils.isEmpty(termFirstDay)) {
         curDjzOfTerm = 1;
      } else {
         curDjzOfTerm = WDTUtil.getJianGeWeekBetween2Date(WDTUtil.getDateCalendarByString(termFirstDay, WDTUtil.SDF_YYYYMMDD), currentTime) + 1;
      }
      return curDjzOfTerm;
   }

   /**
    * 根据当前是第几周，推算出学期第1周的周一
    * @param djz 当前是第几周
    */
   public static Calendar getTermStartCalendar(int djz) {
      // Starts from now, snaps to Monday within the week bounded by first_day_Of_week, and zeroes
      // hour, minute and second, while milliseconds keep their current value. With a Sunday start,
      // that Monday is the day after the week's Sunday. Then djz - 1 weeks are subtracted: djz = 3
      // moves back 14 days.
      Calendar calendar_hand = Calendar.getInstance();
      calendar_hand.setFirstDayOfWeek(first_day_Of_week);
      calendar_hand.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);      //本周的【周一】

      calendar_hand.set(Calendar.HOUR_OF_DAY, 0);
      calendar_hand.set(Calendar.MINUTE, 0);
      calendar_hand.set(Calendar.SECOND, 0);

      calendar_hand.add(Calendar.DATE, (djz - 1) * -7);    //往前偏移 djz-1 周
      return calendar_hand;
   }

   /**
    * 获取某个开始到指定日期，之间的所有天日期
    */
   public static List<Calendar> getDays(Calendar calendar_date1, Calendar calendar_date2) {
      List<Calendar> calendars = new ArrayList<>();
      // Both ends are included: equal dates give one entry, and a calendar_date2 earlier than
      // calendar_date1 gives an empty list. Each entry is a clone of calendar_date1 shifted by i
      // days, so it keeps that time of day.
      int days_delta = getJianGeDayBetween2Date(calendar_date1, calendar_date2);

      for (int i = 0; i <= days_delta; i++) {
         Calendar clone = (Calendar) calendar_date1.clone();
         clone.add(Calendar.DATE, i);
         calendars.add(clone);
      }
      return calendars;
   }

   /**
    * 根据某个日期，获取指定天数
    * @param days_need      包括这个日期！
    */
   public static List<Calendar> getDays(Calendar calendar_date1, int days_need) {
      List<Calendar> calendars = new ArrayList<>();

      // Returns days_need consecutive days starting with calendar_date1 itself; zero or a negative
      // count gives an empty list.
      for (int i = 0; i < days_need; i++) {
         Calendar clone = (Calendar) calendar_date1.clone();
         clone.add(Calendar.DATE, i);
         calendars.add(clone);
      }
      return calendars;
   }

   /**
    * 获取[日期]是第几周
    */
   public static int getWeekOfYear(Date date) {
      // With a minimum of one day in the first week, the week that contains January 1 is week 1 of
      // its year.
      Calendar calendar = new GregorianCalendar();
      calendar.setFirstDayOfWeek(first_day_Of_week); // 设置每周的第一天
      calendar.setMinimalDaysInFirstWeek(1);         // 设置每周最小为一天
      calendar.setTime(date);

      // get()返回值，是从1开始算周数，而不是从0开始数周数
      return calendar.get(Calendar.WEEK_OF_YEAR);
   }

   /**
    * 根据年获取当前年的最大周数
    */
   public static int getMaxWeekNumOfYear(int year) {
      Calendar calendar = new GregorianCalendar();

      // Counted as getWeekOfYear counts: December 31 often lies in week 1 of the next year, so
      // the largest week number of this year is asked for, not that day's week.
      calendar.setFirstDayOfWeek(first_day_Of_week);
      calendar.setMinimalDaysInFirstWeek(1);
      calendar.set(year, Calendar.DECEMBER, 31, 23, 59, 59);

      return calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);
   }

   /**
    * 根据年 、周数获取一周中的第一天
    */
   public static Date getFirstDayOfWeek(int year, int weekNo) {
      // Starts from January 1 of year at the current time of day and adds weekNo whole weeks, then
      // snaps to that week's first day. weekNo 0 gives the start of the week containing January 1;
      // weekNo 1 gives the start of the following week.
      final GregorianCalendar c = new GregorianCalendar();
      c.set(Calendar.YEAR, year);
      c.set(Calendar.MONTH, Calendar.JANUARY);
      c.set(Calendar.DATE, 1);

      GregorianCalendar cal = (GregorianCalendar) c.clone();
      cal.add(Calendar.DATE, weekNo * 7);

      return getFirstDayOfWeek(cal.getTime());
   }

   /**
    * 根据年 、周数获取一周中的最后一天
    */
   public static Date getLastDayOfWeek(int year, int weekNo) {
      // Uses the same offset as getFirstDayOfWeek(int, int) but resolves to the week's last day.
      final GregorianCalendar c = new GregorianCalendar();
      c.set(Calendar.YEAR, year);
      c.set(Calendar.MONTH, Calendar.JANUARY);
      c.set(Calendar.DATE, 1);

      GregorianCalendar cal = (GregorianCalendar) c.clone();
      cal.add(Calendar.DATE, weekNo * 7);

      return getLastDayOfWeek(cal.getTime());
   }

   /**
    * 获取日期所在周的第一天
    */
   public static Date getFirstDayOfWeek(Date date) {
      Calendar cal = new GregorianCalendar();
      cal.setFirstDayOfWeek(first_day_Of_week); // 设置每周的第一天
      cal.setTime(date);
      // Setting DAY_OF_WEEK to the first day stays within date's own week, as bounded by
      // first_day_Of_week, and keeps the time of day.
      cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
      return cal.getTime();
   }

   /**
    * 获取日期所在周的最后一天
    */
   public static Date getLastDayOfWeek(Date date) {
      Calendar cal = new GregorianCalendar();
      cal.setFirstDayOfWeek(first_day_Of_week);       // 设置每周的第一天
      cal.setTime(date);
      // The last day is the first day plus six; with a Sunday start that is 1 + 6 = 7,
      // Calendar.SATURDAY.
      cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek() + 6);
      return cal.getTime();
   }

   /**
    * 获取当前周的第一天
    */
   public static Date getFirstDayOfWeek() {
      Calendar cal = new GregorianCalendar();
      cal.setFirstDayOfWeek(first_day_Of_week);       // 设置每周的第一天
      // Same as getFirstDayOfWeek(Date) applied to the current moment, time of day included.
      cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
      return cal.getTime();
   }

   /**
    * 获取当前周的最后一天
    */
   public static Date getLastDayOfWeek() {
      Calendar cal = new GregorianCalendar();
      cal.setFirstDayOfWeek(first_day_Of_week);       // 设置每周的第一天
      cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek() + 6);
      return cal.getTime();
   }

   /**
    * 根据分类和课程获取到上课、下课时间
    * @param is_start true=上课时间；false=下课时间
    */
   public static Calendar getCalendarByXQ_KT(XQ xq, KeTime kt, boolean is_start) {
      // Picks the class start or finish time and appends ":00" seconds after the date from
      // xq.getDateString(SDF_YYYYMMDD), so the text matches SDF_DEFAULT. A finish time of "09:40"
      // gives the date string followed by " 09:40:00", which is then parsed into a Calendar.
      String time;
      if (is_start) {
         time = kt.getStartTime();
      } else {
         time = kt.getFinishTime();
      }
      return WDTUtil.getDateCalendarByString(xq.getDateString(WDTUtil.SDF_YYYYMMDD) + " " + time + ":00", WDTUtil.SDF_DEFAULT);
   }

   /**
    * 根据分类和课程获取到 【String】 上课、下课时间
    * @param is_start true=上课时间；false=下课时间
    */
   public static String getCalendarStringByXQ_KT(XQ xq, KeTime kt, boolean is_start) {
      // Builds the same text as getCalendarByXQ_KT without parsing it.
      String time;
      if (is_start) {
         time = kt.getStartTime();
      } else {
         time = kt.getFinishTime();
      }
      return xq.getDateString(WDTUtil.SDF_YYYYMMDD) + " " + time + ":00";
   }

}
