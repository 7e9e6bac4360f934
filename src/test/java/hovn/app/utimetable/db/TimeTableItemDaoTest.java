/*
 * Stores rows through the course, building, note, period and timetable DAOs, and checks the
 * timetable DAO's time-conflict rules. setUp saves a course, a building and two periods. item()
 * builds an unsaved entry on top of these. The read-back test closes the DBHelper singleton before
 * reading, so every value comes back through a reopened database. The conflict tests add entries
 * first, then ask isTimeConflict_ADD or isTimeConflict_MOD about a new one.
 */
package hovn.app.utimetable.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hovn.app.utimetable.AppTest;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/**
 * 各 DAO 的存取，以及添加、修改课表时的时间冲突规则
 */
public class TimeTableItemDaoTest extends AppTest {
    private Course course;
    private Building building;
    private KeTime kt1, kt2;
    private TimeTableItemDao dao;

    @Before
    public void setUp() {
        course = storeCourse("高等数学", "张老师", 0xFF112233);
        building = storeBuilding("教一");
        List<KeTime> kts = storePeriods(2);
        kt1 = kts.get(0);
        kt2 = kts.get(1);
        dao = new TimeTableItemDao(context);
    }

    private TimeTableItem item(int xqj, KeTime kt, String weeks) {
        // Room "101" and remark "带计算器" are fixed, so getAddress reads 教一101 below.
        return new TimeTableItem(xqj, kt, course, building, "101", weeks, "带计算器", 0);
    }

    @Test
    public void storesAndReadsBackAllTables() {
        new NoteDao(context).add(new Note("带计算器"));
        TimeTableItem stored = item(3, kt2, "1-16");
        dao.add(stored);
        DBHelper.getInstance().close(); // 重新打开数据库再读取

        Course c = new CourseDao(context).query("高等数学", "张老师");
        assertEquals(0xFF112233, c.getBgColor());
        assertEquals(building.getId(), new BuildingDao(context).queryFirst("教一").getId());
        assertTrue(new NoteDao(context).isExsit("带计算器"));
        assertEquals("09:40", new KeTimeDao(context).queryByName("第2节").getFinishTime());
        assertEquals(2, new KeTimeDao(context).getAllKeTimeNum());

        TimeTableItem read = new TimeTableItemDao(context).query(stored.getId());
        assertEquals(3, read.getDayOfWeek());
        assertEquals("张老师", read.getCourse().getTeacher());
        assertEquals(0xFF112233, read.getCourse().getBgColor());
        assertEquals("教一101", read.getAddress());
        assertEquals("08:55", read.getKeTime().getStartTime());
        assertEquals("1-16", read.getWeekOfTerm());
        assertEquals("带计算器", read.getRemark());
    }

    @Test
    public void addConflictsOnlyOnSameDayPeriodAndSharedWeek() {
        dao.add(item(1, kt1, "1-8"));

        // Same day 1 and first period, and week 8 lies in both 8,10-16 and 1-8, so this is a
        // conflict.
        assertTrue(dao.isTimeConflict_ADD(item(1, kt1, "8,10-16")));
        // Changing just one of day, period or weeks (9-16 shares none with 1-8) removes the
        // conflict.
        assertFalse(dao.isTimeConflict_ADD(item(2, kt1, "1-8")));
        assertFalse(dao.isTimeConflict_ADD(item(1, kt2, "1-8")));
        assertFalse(dao.isTimeConflict_ADD(item(1, kt1, "9-16")));
    }

    @Test
    public void modifiedItemDoesNotConflictWithItself() {
        TimeTableItem a = item(1, kt1, "1-8");
        dao.add(a);
        dao.add(item(1, kt2, "1-8"));

        // Passing a's own id keeps a from clashing with itself; moving it to the second period
        // meets the other entry in weeks 1-4.
        assertFalse(dao.isTimeConflict_MOD(a.getId(), item(1, kt1, "1-4")));
        assertTrue(dao.isTimeConflict_MOD(a.getId(), item(1, kt2, "1-4")));
    }
}
