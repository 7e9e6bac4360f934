package hovn.app.utimetable.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import hovn.app.utimetable.App;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 连课：相邻课时上相同的课合并为一项
 */
@RunWith(RobolectricTestRunner.class)
public class LiankeTimeTableItemTest {
    private final TimeTableItem[] items = new TimeTableItem[3];

    @Before
    public void setUp() {
        Context context = App.getAppContext();
        Course course = new Course("大学英语", "李老师", 0xFF336699);
        new CourseDao(context).add(course);
        Building building = new Building("教二");
        new BuildingDao(context).add(building);
        String[][] times = {{"08:00", "08:45"}, {"08:55", "09:40"}, {"10:00", "10:45"}};
        for (int i = 0; i < 3; i++) {
            KeTime kt = new KeTime(i + 1, "第" + (i + 1) + "节", times[i][0], times[i][1]);
            new KeTimeDao(context).create(kt);
            items[i] = new TimeTableItem(2, kt, course, building, "203", "1-16", "", 0);
            new TimeTableItemDao(context).add(items[i]);
        }
    }

    @After
    public void tearDown() {
        DBHelper.getInstance().close();
    }

    @Test
    public void oneEntryIsASingleClass() {
        LiankeTimeTableItem one = new LiankeTimeTableItem(items[0]);
        assertTrue(one.isDanKe());
        assertFalse(one.isNullKe());
        assertEquals(String.valueOf(items[0].getId()), one.getIdsToString());
        assertEquals("第1节课(08:00~08:45)", one.getKeTimeString());
    }

    @Test
    public void twoEntriesMergeInPeriodOrder() {
        assertTrue(items[1].isLianke(items[0]));
        assertFalse(items[0].isLianke(items[2])); // 不相邻

        LiankeTimeTableItem two = new LiankeTimeTableItem(items[1], items[0]);
        assertEquals(2, two.getLianKeNum());
        assertEquals(items[0].getId() + "、" + items[1].getId(), two.getIdsToString());
        assertEquals("1、2", two.getKetimeIdsToString());
        assertEquals("第1-2节课(08:00~09:40)", two.getKeTimeString());
    }

    @Test
    public void threeEntriesCollectTheMiddleOneFromTheDatabase() {
        LiankeTimeTableItem three = new LiankeTimeTableItem(items[0], items[2]);
        assertEquals(3, three.getLianKeNum());
        assertArrayEquals(new Object[]{items[0].getId(), items[1].getId(), items[2].getId()}, three.getIds().toArray());
        assertEquals("第1-3节课(08:00~10:45)", three.getKeTimeString());
    }
}
