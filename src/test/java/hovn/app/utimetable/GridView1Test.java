/*
 * Robolectric tests for the main week grid. open stores three periods, one course and two entries:
 * Wednesday period 2 for weeks 1 to 20, and Sunday period 1 for week 2 only. It then starts the
 * activity and runs queued work. The grid has one row per period and one column per day, in
 * week-start order. The tests cover layout, stepping weeks from the menu, tap and long-press
 * actions, cell recycling, and an empty timetable. The @After destroys the activity only if a test
 * created one.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class GridView1Test extends AppTest {
    /**
     * Set by open or by the empty-grid test; it stays null if a test opens nothing.
     */
    private ActivityController<MainActivity_GV1> controller;
    /**
     * The Wednesday entry, kept so tests can use its id.
     */
    private TimeTableItem wed2;

    private MainActivity_GV1 open() {
        List<KeTime> kts = storePeriods(3);
        Course c = storeCourse("高数", "张老师", 0xFF3366CC);
        // Weekday 3 is Wednesday; kts.get(1) is period 2.
        wed2 = storeItem(3, kts.get(1), c, storeBuilding("一教"), "1-20");
        // Weekday 7 is Sunday, shown in week 2 only.
        storeItem(7, kts.get(0), c, storeBuilding("二教"), "2");
        controller = Robolectric.buildActivity(MainActivity_GV1.class).setup();
        idle();
        return controller.get();
    }

    @After
    public void destroy() {
        if (controller != null) controller.destroy();
    }

    private String course(MainActivity_GV1 activity, int position) {
        // Reads the course name from a grid cell.
        return text(activity.gv_KB.getChildAt(position), R.id.tv_kb_item_course);
    }

    @Test
    public void gridHasOneCellPerDayAndPeriodInWeekStartOrder() {
        // Week start "7" puts Sunday in the first column.
        SPUtil.put("week_start", "7");
        WDTUtil.initFirstDayOfWeek(); // 如设置界面所做（下个测试的新 App 启动时按空设置复位为周一）
        MainActivity_GV1 activity = open();
        assertEquals(7, activity.gv_KB.getNumColumns());
        // Three periods times seven days gives 21 cells.
        assertEquals(21, activity.gv_KB.getAdapter().getCount());
        assertEquals(7, ((XQ) activity.gv_XQ.getAdapter().getItem(0)).getId());
        // Sunday first: Wednesday's period 2 is row 1, column 3.
        assertEquals("高数", course(activity, 7 + 3));
        // Cell 0 is Sunday period 1, which is empty because that entry runs in week 2 only.
        assertEquals("", course(activity, 0));
        assertTrue(activity.gv_KB.getChildAt(7).getHeight() > 0);
        // Cells in different rows get the same height.
        assertEquals(activity.gv_KB.getChildAt(0).getHeight(), activity.gv_KB.getChildAt(7).getHeight());
    }

    @Test
    public void menuStepsWeeksWithToasts() {
        // The term has only two weeks.
        SPUtil.put("all_weeks_num", 2);
        MainActivity_GV1 activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_next_week));
        idle();
        // One step reaches week 2, the last, and the toast says so.
        assertEquals("已是最后一周", ShadowToast.getTextOfLatestToast());
        assertEquals("第2周", activity.getActionBar().getSubtitle());
        // Monday-first order puts Sunday period 1 at cell 6, where the week-2 entry now shows.
        assertEquals("高数", course(activity, 6));
        // The current-week item returns to week 1.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_current_week));
        assertEquals("第1周", activity.getActionBar().getSubtitle());
    }

    @Test
    public void tapShowsDetailAndLongPressAdds() {
        MainActivity_GV1 activity = open();
        // Monday-first order: row 1 is period 2 and column 2 is Wednesday.
        int pos = 7 + 2;
        activity.gv_KB.performItemClick(activity.gv_KB.getChildAt(pos), pos, wed2.getId());
        // The detail dialog's negative button starts edit mode for that entry.
        click(DialogInterface.BUTTON_NEGATIVE);
        Intent mod = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddUttItemActivity.Mode.MOD, mod.getSerializableExtra("KEY_MODE"));
        assertEquals("" + wed2.getId(), mod.getStringExtra("KEY_MOD_IDS"));

        // Cell 18 is row 2, column 4, so period 3 on Friday; the id is -1 because the cell is
        // empty.
        activity.gv_KB.getOnItemLongClickListener().onItemLongClick(activity.gv_KB, null, 2 * 7 + 4, -1);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddUttItemActivity.Mode.ADD, add.getSerializableExtra("KEY_MODE"));
        assertEquals(5, add.getIntExtra("KEY_ADD_XQJ", 0));
        assertEquals(Arrays.asList(3), add.getIntegerArrayListExtra("KEY_ADD_KTS"));

        activity.gv_KB.performItemClick(activity.gv_KB.getChildAt(pos), pos, wed2.getId());
        // The neutral button deletes the entry and clears its cell.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertNull(new TimeTableItemDao(context).query(wed2.getId()));
        assertEquals("", course(activity, pos));
    }

    @Test
    public void recycledCellLosesTheCourseColour() {
        MainActivity_GV1 activity = open();
        View cell = activity.gv_KB.getChildAt(7 + 2);
        // A cell with a course is tinted through a colour filter on its background.
        assertNotNull(cell.findViewById(R.id.rl_container).getBackground().getColorFilter());
        activity.gv_KB.getAdapter().getView(0, cell, activity.gv_KB); // 滚动时格子换给空课
        assertNull(cell.findViewById(R.id.rl_container).getBackground().getColorFilter());
    }

    @Test
    public void opensWithNoPeriodsAsAnEmptyGrid() {
        controller = Robolectric.buildActivity(MainActivity_GV1.class).setup();
        // With no periods there are no rows, so the grid has no cells.
        assertEquals(0, controller.get().gv_KB.getAdapter().getCount());
    }
}
