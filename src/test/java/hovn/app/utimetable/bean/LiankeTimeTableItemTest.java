/*
 * Checks how LiankeTimeTableItem merges entries of one course on adjacent periods. setUp stores a
 * course, a building and three periods, with one item per period on day 2 for weeks 1-16. Each
 * test builds a merged item from one entry, two entries, or the outer two of them.
 */
package hovn.app.utimetable.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import hovn.app.utimetable.AppTest;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/**
 * 连课：相邻课时上相同的课合并为一项
 */
public class LiankeTimeTableItemTest extends AppTest {
    private final TimeTableItem[] items = new TimeTableItem[3];

    @Before
    public void setUp() {
        Course course = storeCourse("大学英语", "李老师", 0xFF336699);
        Building building = storeBuilding("教二");
        List<KeTime> kts = storePeriods(3);
        for (int i = 0; i < 3; i++) {
            items[i] = storeItem(2, kts.get(i), course, building, "1-16");
        }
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

        // The later entry is passed first, yet ids and periods come out in period order, and the
        // time runs from period 1's start to period 2's end.
        LiankeTimeTableItem two = new LiankeTimeTableItem(items[1], items[0]);
        assertEquals(2, two.getLianKeNum());
        assertEquals(items[0].getId() + "、" + items[1].getId(), two.getIdsToString());
        assertEquals("1、2", two.getKetimeIdsToString());
        assertEquals("第1-2节课(08:00~09:40)", two.getKeTimeString());
    }

    @Test
    public void threeEntriesCollectTheMiddleOneFromTheDatabase() {
        // Only the outer two entries are passed, yet the middle entry's id still appears, so the
        // merge fills the gap from stored items.
        LiankeTimeTableItem three = new LiankeTimeTableItem(items[0], items[2]);
        assertEquals(3, three.getLianKeNum());
        assertArrayEquals(new Object[]{items[0].getId(), items[1].getId(), items[2].getId()}, three.getIds().toArray());
        assertEquals("第1-3节课(08:00~10:35)", three.getKeTimeString());
    }
}
