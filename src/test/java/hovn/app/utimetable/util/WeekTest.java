/*
 * Checks WDTUtil's term-week arithmetic and ZHTool's week-list text. djz parses a yyyy-MM-dd date
 * and asks for its teaching week; date turns a weekday id and a week number into a date through
 * XQ. Settings go through SPUtil, and changing week_start needs WDTUtil.initFirstDayOfWeek before
 * the next calculation.
 */
package hovn.app.utimetable.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import hovn.app.utimetable.AppTest;
import hovn.app.utimetable.bean.Zhou;
import hovn.app.utimetable.util.kd.SPUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * 教学周：由学期第一天和周首日算出第几周及某周星期几的日期；周数文字与周次列表的互转
 */
public class WeekTest extends AppTest {

    private static int djz(String date) {
        return WDTUtil.getDjzOfTerm(WDTUtil.getDateCalendarByString(date, WDTUtil.SDF_YYYYMMDD));
    }

    private static String date(int xqj, int djz) {
        return new XQ(xqj, djz).getDateString(WDTUtil.SDF_YYYYMMDD);
    }

    @Test
    public void teachingWeekStartsOnMondayByDefault() {
        assertEquals(1, djz("2021-09-20")); // 未设置学期第一天时总是第1周
        SPUtil.put("term_first_day", "2021-09-01"); // 星期三

        assertEquals(1, djz("2021-09-05"));
        // 2021-09-01 is a Wednesday, so week 1 runs from Monday 08-30 to Sunday 09-05. 09-20 is 14
        // days after 09-06, which puts it in week 4.
        assertEquals(2, djz("2021-09-06"));
        assertEquals(4, djz("2021-09-20"));
        assertEquals("2021-08-30", date(1, 1));
        assertEquals("2021-09-05", date(7, 1));
        // Week 3 Wednesday is 08-30 plus 14 plus 2 days, which is 09-15.
        assertEquals("2021-09-15", date(3, 3));
    }

    @Test
    public void teachingWeekStartsOnSundayWhenWeekStartIs7() {
        SPUtil.put("term_first_day", "2021-09-01");
        SPUtil.put("week_start", "7");
        WDTUtil.initFirstDayOfWeek();

        assertEquals(1, djz("2021-09-04"));
        // With Sunday first, week 1 runs from Sunday 08-29 to Saturday 09-04, so Sunday 09-05
        // starts week 2.
        assertEquals(2, djz("2021-09-05"));
        assertEquals("2021-08-29", date(7, 1));
        assertEquals("2021-09-04", date(6, 1));
    }

    @Test
    public void lastWeekNumberOfAYearIsNotTheNextYearsFirstWeek() {
        assertEquals(52, WDTUtil.getMaxWeekNumOfYear(2024)); // 2024-12-31（星期二）已属2025年第1周
    }

    @Test
    public void weekTextAndListConvertBothWays() {
        assertEquals(Arrays.asList(1, 2, 3, 5), ZHTool.ZH_String2Integers("1-3,5"));
        assertEquals("1-3,5", ZHTool.ZH_Integers2String(Arrays.asList(5, 1, 2, 3)));
        assertEquals(Arrays.asList(1, 2, 3, 5), ZHTool.ZH_String2Integers("1~3；5"));
        // The separators -, ~, —, comma, ； and 、 are all read; the result is sorted and the
        // repeated 2 is dropped.
        assertEquals(Arrays.asList(1, 2, 3, 5), ZHTool.ZH_String2Integers("5、1—3、2"));
        assertNull(ZHTool.ZH_String2Integers("1-3-5"));
        assertNull(ZHTool.ZH_String2Integers("单周"));

        List<Zhou> zhous = ZHTool.ZH_String2AllZhous("2-3,30", 20); // 超出总周数的周被忽略
        assertEquals(20, zhous.size());
        // All 20 term weeks are listed, and reading them back gives only the marked weeks 2 and 3.
        assertEquals(Arrays.asList(2, 3), ZHTool.ZH_Zhous2Integers(zhous));
    }
}
