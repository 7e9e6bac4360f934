/*
 * Drives the grid timetable screen under Robolectric. Each test seeds periods, courses, buildings
 * and entries through the shared helpers, or writes preferences with SPUtil, and then starts
 * MainActivity_GV2. The main looper is then run so the layout pass can size the cells. The tests
 * check the per-day grids, the weekday header, stepping through weeks from the menu, the corner
 * jump dialog, tap and long-press handling and the recycling of cell views. open() fills mon1 and
 * mon2 so that later assertions can compare the ids passed to the edit screen.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.LiankeTimeTableItem;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.ThemeUtil;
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

public class GridView2Test extends AppTest {
    /**
     * Kept so that destroy() can end whichever activity the test started last. It stays null when
     * a test never starts one.
     */
    private ActivityController<MainActivity_GV2> controller;
    /**
     * The two Monday entries stored for periods 1 and 2. Their ids are expected, joined, in the
     * edit intent.
     */
    private TimeTableItem mon1, mon2;

    /** Monday: periods 1-2 one entry (all weeks), period 4 in week 2 only; 4 periods in all. */
    private MainActivity_GV2 open() {
        List<KeTime> kts = storePeriods(4);
        Course c = storeCourse("高数", "张老师", 0xFF3366CC);
        Building b = storeBuilding("一教");
        mon1 = storeItem(1, kts.get(0), c, b, "1-20");
        mon2 = storeItem(1, kts.get(1), c, b, "1-20");
        // This entry exists only in week 2, so week 1 shows Monday as three items: the merged
        // block for periods 1 and 2, then periods 3 and 4 as empty cells.
        storeItem(1, kts.get(3), c, b, "2");
        return start();
    }

    private MainActivity_GV2 start() {
        // setup() runs create, start and resume and makes the window visible, so the views are
        // attached before the layout pass that idle() lets run.
        controller = Robolectric.buildActivity(MainActivity_GV2.class).setup();
        // The layout pass fires the global layout listener, which sizes the cells.
        idle();
        return controller.get();
    }

    @After
    public void destroy() {
        if (controller != null) controller.destroy();
    }

    /**
     * Sends the selection straight to the menu handler, using a fake item that carries only the
     * id. It then runs queued main-thread work so that toasts and the redraw have happened before
     * the assertions.
     */
    private static void menu(MainActivity_GV2 activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    @Test
    public void mergesConsecutivePeriodsIntoTallerCells() {
        MainActivity_GV2 activity = open();
        // gv_KBs is indexed by weekday id with Monday at 1. Both 0 and 7 are Sunday slots: one is
        // used when the week starts on Sunday, the other when it starts on Monday, as the
        // visibility checks show.
        GridView mon = activity.gv_KBs.get(1);
        assertEquals(3, mon.getAdapter().getCount());
        // Periods 1 and 2 hold the same course in every week, so they merge into one item with a
        // count of 2. That is why the adapter counts 3 items rather than 4.
        assertEquals(2, ((LiankeTimeTableItem) mon.getAdapter().getItem(0)).getLianKeNum());
        assertTrue(((LiankeTimeTableItem) mon.getAdapter().getItem(2)).isNullKe());
        View block = mon.getChildAt(0), empty = mon.getChildAt(1);
        assertTrue(empty.getHeight() > 0);
        // The merged block must be exactly twice the height of a single cell.
        assertEquals(2 * empty.getHeight(), block.getHeight());
        assertEquals("高数", text(block, R.id.tv_kb_item_course));
        assertEquals(View.VISIBLE, activity.gv_KBs.get(7).getVisibility());
        assertEquals(View.GONE, activity.gv_KBs.get(0).getVisibility());
    }

    @Test
    public void headerFollowsWeekStartAndWeekendSettingsAndMarksToday() {
        SPUtil.put("week_start", "7");
        WDTUtil.initFirstDayOfWeek(); // 如设置界面所做（下个测试的新 App 启动时按空设置复位为周一）
        MainActivity_GV2 activity = open();
        // With weeks starting on Sunday, id 7 heads the header and the slot at index 0 is the one
        // shown.
        assertEquals(7, ((XQ) activity.gv_XQ.getAdapter().getItem(0)).getId());
        assertEquals(View.VISIBLE, activity.gv_KBs.get(0).getVisibility());
        assertEquals(View.GONE, activity.gv_KBs.get(7).getVisibility());
        // Maps today's weekday id to its header column for the current week start, so the
        // highlight check holds on whatever day the test runs.
        int today = MainActivity.getPositionByXqj(XQ.getIdOfToday());
        assertEquals(ThemeUtil.getAppTheme(activity).themePrimaryColor,
                ((ColorDrawable) activity.gv_XQ.getChildAt(today).getBackground()).getColor());
        // Ends the first activity before a second one is started with the weekend hidden. start()
        // replaces controller, so @After destroys only the new activity.
        controller.destroy();

        SPUtil.put("show_weekend_for_wg", false);
        activity = start();
        // Hiding the weekend leaves five columns, Monday through Friday. Saturday (6) and both
        // Sunday slots are then gone from the grid.
        assertEquals(5, activity.gv_XQ.getAdapter().getCount());
        assertEquals(1, ((XQ) activity.gv_XQ.getAdapter().getItem(0)).getId());
        for (int i : new int[]{0, 6, 7}) assertEquals(View.GONE, activity.gv_KBs.get(i).getVisibility());
    }

    @Test
    public void menuStepsWeeksWithFirstCurrentLastToasts() {
        // A term of only two weeks means one step forward already reaches the last week and shows
        // the boundary toast.
        SPUtil.put("all_weeks_num", 2);
        MainActivity_GV2 activity = open();
        menu(activity, R.id.action_next_week);
        assertEquals("已是最后一周", ShadowToast.getTextOfLatestToast());
        assertEquals("第2周", activity.getActionBar().getSubtitle());
        // In week 2 the week-2-only entry fills Monday's third cell, period 4, with the course.
        assertEquals("高数", text(activity.gv_KBs.get(1).getChildAt(2), R.id.tv_kb_item_course));
        menu(activity, R.id.action_pre_week);
        // Stepping back to week 1 lands on the current week, which gets its own toast.
        assertEquals("已是当前周", ShadowToast.getTextOfLatestToast());
        menu(activity, R.id.action_next_week);
        menu(activity, R.id.action_current_week);
        assertEquals("第1周", activity.getActionBar().getSubtitle());
    }

    @Test
    public void cornerJumpsToDateOrWeekNumber() {
        // The typed day lies 16 days after the term's first day, so it falls in week 3 (days 14 to
        // 20). The first header column then shows the date 14 days after the start.
        SPUtil.put("term_first_day", "2024-02-26");
        MainActivity_GV2 activity = open();
        jump(activity, "20240313");
        assertEquals("第3周", activity.getActionBar().getSubtitle());
        assertEquals("20240313 解析成功：20240313", ShadowToast.getTextOfLatestToast());
        assertEquals("3/11", text(activity.gv_XQ.getChildAt(0), R.id.tv_xq_date));
        // A short number is taken as a week number, not as a date.
        jump(activity, "7");
        assertEquals("第7周", activity.getActionBar().getSubtitle());
    }

    /**
     * Opens the jump dialog from the top-left corner cell, types into the dialog's EditText view
     * and confirms.
     */
    private static void jump(MainActivity_GV2 activity, String input) {
        activity.tv_left_top.performClick();
        ((EditText) shadowOf(dialog()).getView()).setText(input);
        click(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void tapShowsBlockDetailAndLongPressAddsOnThatSlot() {
        MainActivity_GV2 activity = open();
        GridView mon = activity.gv_KBs.get(1);
        // Tapping the merged block opens its detail dialog, where the negative button leads to the
        // edit screen.
        mon.performItemClick(mon.getChildAt(0), 0, 0);
        click(DialogInterface.BUTTON_NEGATIVE);
        Intent mod = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddUttItemActivity.Mode.MOD, mod.getSerializableExtra("KEY_MODE"));
        // Both entries behind the block are sent for editing, their ids joined by "、".
        assertEquals(mon1.getId() + "、" + mon2.getId(), mod.getStringExtra("KEY_MOD_IDS"));

        // Long-pressing the block asks the add screen to start on Monday, covering each period the
        // block spans (1 and 2).
        mon.getOnItemLongClickListener().onItemLongClick(mon, mon.getChildAt(0), 0, 0);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddUttItemActivity.Mode.ADD, add.getSerializableExtra("KEY_MODE"));
        assertEquals(1, add.getIntExtra("KEY_ADD_XQJ", 0));
        assertEquals(Arrays.asList(1, 2), add.getIntegerArrayListExtra("KEY_ADD_KTS"));

        mon.performItemClick(mon.getChildAt(0), 0, 0);
        // The neutral button deletes both entries of the block, leaving only the week-2 entry.
        // Periods 1 and 2 then become separate empty cells, so the count goes from 3 to 4.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertEquals(1, new TimeTableItemDao(context).findAllData().size());
        assertEquals(4, mon.getAdapter().getCount());
    }

    @Test
    public void recycledCellOfALightCourseGetsDarkTextBack() {
        MainActivity_GV2 activity = open();
        View dark = activity.gv_KBs.get(1).getChildAt(0);
        TextView course = dark.findViewById(R.id.tv_kb_item_course);
        assertEquals(Color.WHITE, course.getCurrentTextColor()); // 深色课程用白字
        // A light course is stored for Tuesday period 1. Pausing and resuming reloads the grids so
        // that it appears.
        storeItem(2, new KeTimeDao(context).findAllData().get(0), storeCourse("语文", "李老师", 0xFFFFEE99),
                storeBuilding("二教"), "1-20");
        controller.pause().resume();
        GridView tue = activity.gv_KBs.get(2);
        tue.getAdapter().getView(0, dark, tue); // 滚动时深色课程的格子换给浅色课程
        assertEquals("语文", course.getText().toString());
        // The recycled view still carries the white text set for the dark course, so the adapter
        // must set the dark text colour again for the light background.
        assertEquals(context.getColor(R.color.text_color_gridview_item_dark), course.getCurrentTextColor());
    }

    @Test
    public void withoutPeriodsReturnsToTabList() {
        // Only create() is run: with no periods stored, the activity finishes itself during
        // creation.
        controller = Robolectric.buildActivity(MainActivity_GV2.class).create();
        MainActivity_GV2 activity = controller.get();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.showedToast("无有效课时信息，不能打开网格视图，清先补充！"));
        // The activity hands over to MainActivity and saves the tab list as the main view, so the
        // next start does not come back to the grid.
        assertEquals(MainActivity.class.getName(), next(activity));
        assertEquals("TabListView", SPUtil.getValue("main_ui", ""));
    }
}
