/*
 * Tests MainActivity's tabbed day view: one tab per weekday, ordered by the week-start setting,
 * and a page listing each day's entries. It also covers the row dialog, multi-select mode, options
 * menu and back key. Tests store data through inherited helpers and then call open(), which keeps
 * the controller so that @After can destroy it. page() selects a weekday's tab and returns the
 * fragment the pager marks visible, and list() takes that page's ListView.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hovn.app.utimetable.bean.Building;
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
import java.util.Calendar;
import java.util.List;

public class TabListViewTest extends AppTest {
    private ActivityController<MainActivity> controller;
    private Course course;
    private Building building;

    /**
     * The controller goes into the field so destroy() can clean it up even after a failed
     * assertion.
     */
    private MainActivity open() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    @After
    public void destroy() {
        if (controller != null) controller.destroy();
    }

    /** Stores 3 periods, a course and a building. */
    private List<KeTime> fixture() {
        // Course and building are kept in fields for the storeItem calls that follow.
        course = storeCourse("高数", "张老师", 0xFF3366CC);
        building = storeBuilding("一教");
        return storePeriods(3);
    }

    /** Selects the tab of weekday xqj and returns the page the pager shows. */
    private MyFragment page(MainActivity activity, int xqj) {
        // Weekday ids map to tab positions through getPositionByXqj, which follows the week start.
        activity.getActionBar().selectTab(activity.getActionBar().getTabAt(MainActivity.getPositionByXqj(xqj)));
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Neighbouring pages may stay attached and entries can be null, so the page shown is
            // the one with the user-visible hint.
            if (f != null && !f.isDetached() && f.getUserVisibleHint()) return (MyFragment) f;
        }
        throw new AssertionError("no page for " + xqj);
    }

    private static ListView list(MyFragment page) {
        return (ListView) page.getView().findViewById(R.id.lv_main);
    }

    @Test
    public void opensOnTodayWithSevenTabsInWeekStartOrder() {
        SPUtil.put("week_start", "7");
        WDTUtil.initFirstDayOfWeek(); // 如设置界面所做（下个测试的新 App 启动时按空设置复位为周一）
        SPUtil.put("tab_title", "周几");
        Calendar first = Calendar.getInstance(); // 学期两周前开始
        first.add(Calendar.DAY_OF_MONTH, -14);
        SPUtil.put("term_first_day", WDTUtil.SDF_YYYYMMDD.format(first.getTime()));
        MainActivity activity = open();
        assertEquals(7, activity.getActionBar().getTabCount());
        assertEquals("周日", activity.getActionBar().getTabAt(0).getText());
        assertEquals("周六", activity.getActionBar().getTabAt(6).getText());
        assertEquals(MainActivity.getPositionByXqj(XQ.getIdOfToday()), activity.getActionBar().getSelectedNavigationIndex());
        // Fourteen days after the term's first day falls in week 3.
        assertEquals("这周是第3周！", activity.getActionBar().getSubtitle());
    }

    @Test
    public void pageListsItsWeekdayByPeriodAllWeeksOrThisWeekColouredPerSettings() {
        List<KeTime> kts = fixture();
        // Two entries on weekday 2, the later period stored first, and one on weekday 3 that must
        // not appear on this page.
        storeItem(2, kts.get(2), course, building, "1-20");
        storeItem(2, kts.get(0), course, building, "3");
        storeItem(3, kts.get(0), course, building, "1");
        SPUtil.put("lv_item_teacher_color_type", "custom");
        SPUtil.put("listitem_teacher_argb", 0xFF112233);
        ListView lv = list(page(open(), 2));
        // The list is ordered by period, so the period-1 entry comes first although it was stored
        // second.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals(1, ((TimeTableItem) lv.getAdapter().getItem(0)).getKeTime().getId());
        // The week-3 entry's row: course colour, custom teacher colour, "not this week" state colour.
        View row = lv.getAdapter().getView(0, null, lv);
        TextView name = row.findViewById(R.id.tv_utt_course), address = row.findViewById(R.id.tv_utt_address);
        assertEquals("高数", name.getText().toString());
        assertEquals(0xFF3366CC, name.getCurrentTextColor());
        assertEquals(0xFF112233, ((TextView) row.findViewById(R.id.tv_utt_teacher)).getCurrentTextColor());
        assertEquals(context.getResources().getColor(R.color.grey700), address.getCurrentTextColor());
        // Destroyed here because the next open() replaces the controller field, and @After
        // destroys only the last one.
        controller.destroy();

        SPUtil.put("show_curweek_utt", true);
        lv = list(page(open(), 2));
        // Limited to the current week, only the weeks 1-20 entry, on period 3, is kept.
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(3, ((TimeTableItem) lv.getAdapter().getItem(0)).getKeTime().getId());
    }

    @Test
    public void closingSettingsRebuildsTabsAndPagesForNewWeekStartAndTitles() {
        List<KeTime> kts = fixture();
        storeItem(1, kts.get(0), course, building, "1-20");
        storeItem(7, kts.get(1), course, building, "1-20");
        MainActivity activity = open();
        page(activity, 1); // 星期一的页面在第一个位置上建好
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                SettingsTest.screen(SettingsActivity.GeneralPreferenceFragment.class)).setup();
        idle();
        // The General screen is the settings activity's only fragment; entry 1 of week_start is
        // Sunday.
        SettingsTest.click((PreferenceFragment) settings.get().getFragmentManager().getFragments().get(0), "week_start");
        dialog().getListView().performItemClick(null, 1, 1); // 星期日
        idle();
        SPUtil.put("tab_title", "周几");
        // The tabs and pages are checked only after the settings activity is fully closed and
        // pending work has run.
        settings.pause().stop().destroy();
        idle();

        assertEquals("周日", activity.getActionBar().getTabAt(0).getText());
        // Sunday's page shows the period-2 entry and Monday's the period-1 entry. This shows the
        // pages were rebuilt for their new positions, not left with the Monday page built earlier
        // at position 0.
        assertEquals(kts.get(1).getId(), ((TimeTableItem) list(page(activity, 7)).getAdapter().getItem(0)).getKeTime().getId());
        assertEquals("周一", activity.getActionBar().getTabAt(1).getText());
        assertEquals(kts.get(0).getId(), ((TimeTableItem) list(page(activity, 1)).getAdapter().getItem(0)).getKeTime().getId());
    }

    @Test
    public void detailDialogModifiesAndDeletes() {
        List<KeTime> kts = fixture();
        TimeTableItem first = storeItem(4, kts.get(0), course, building, "1-20");
        storeItem(4, kts.get(1), course, building, "1-20");
        MainActivity activity = open();
        ListView lv = list(page(activity, 4));

        // Tapping a row opens its detail dialog, where the negative button edits and the neutral
        // one deletes.
        lv.performItemClick(null, 0, first.getId());
        click(DialogInterface.BUTTON_NEGATIVE);
        Intent mod = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddUttItemActivity.Mode.MOD, mod.getSerializableExtra("KEY_MODE"));
        // The entry id is passed as a string under KEY_MOD_IDS.
        assertEquals("" + first.getId(), mod.getStringExtra("KEY_MOD_IDS"));

        lv.performItemClick(null, 0, first.getId());
        click(DialogInterface.BUTTON_NEUTRAL);
        // The entry is gone from the database and the open list shrinks at once.
        assertNull(new TimeTableItemDao(context).query(first.getId()));
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void multiSelectCountsSelectsAllInvertsAndDeletesAfterConfirm() {
        for (KeTime kt : fixture()) storeItem(5, kt, course, building, "1-20");
        MyFragment page = page(open(), 5);
        ListView lv = list(page);

        // Checking a row starts the action mode that the page keeps in multi_select_mode.
        lv.setItemChecked(0, true);
        ActionMode mode = page.multi_select_mode;
        // Inverting a selection of row 0 among three rows leaves rows 1 and 2 checked: two in all,
        // row 0 not.
        mode.getMenu().performIdentifierAction(R.id.action_select_flip, 0);
        assertEquals(2, lv.getCheckedItemCount());
        assertFalse(lv.isItemChecked(0));
        mode.getMenu().performIdentifierAction(R.id.action_selset_all, 0);
        assertEquals("已选择3项", ((TextView) mode.getCustomView()).getText().toString());
        // After select-all, row 2 is unchecked, so confirming the delete removes two entries and
        // keeps one; the action mode then ends and the field is cleared.
        lv.setItemChecked(2, false);
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, new TimeTableItemDao(context).findAllData().size());
        assertEquals(1, lv.getAdapter().getCount());
        assertNull(page.multi_select_mode);
    }

    @Test
    public void menuAddsOnShownDayOpensScreensSwitchesViewAndBackTwiceExits() {
        MainActivity activity = open();
        // Weekday ids run from 1 to 7, so id % 7 + 1 wraps around: 7 gives 1 and 3 gives 4.
        int tomorrow = XQ.getIdOfToday() % 7 + 1;
        page(activity, tomorrow);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_add_item));
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddUttItemActivity.Mode.ADD, add.getSerializableExtra("KEY_MODE"));
        assertEquals(tomorrow, add.getIntExtra("KEY_ADD_XQJ", 0));
        // Adding from a page passes that page's weekday and a list holding period 1.
        assertEquals(Arrays.asList(1), add.getIntegerArrayListExtra("KEY_ADD_KTS"));

        int[] ids = {R.id.action_mng_course, R.id.action_mng_building, R.id.action_mng_note, R.id.action_mng_ketime,
                R.id.action_settings, R.id.action_about};
        Class<?>[] screens = {MngCourseActivity.class, MngBuildingActivity.class, MngNoteActivity.class,
                MngKeTimeActivity.class, SettingsActivity.class, AboutActivity.class};
        // Each item must be visible in the options menu and open its screen, pairing ids and
        // screens by index.
        for (int i = 0; i < ids.length; i++) {
            assertTrue(shadowOf(activity).getOptionsMenu().findItem(ids[i]).isVisible());
            shadowOf(activity).clickMenuItem(ids[i]);
            assertEquals(screens[i].getName(), next(activity));
        }

        // With no periods stored, switching view shows a toast and opens the quick period setup;
        // once one period exists, it opens the grid view.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_switch_uiview));
        assertEquals("请先补充课时信息！", ShadowToast.getTextOfLatestToast());
        assertEquals(QuickSetKeTimeActivity.class.getName(),
                next(activity));
        storePeriods(1);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_switch_uiview));
        assertEquals(MainActivity_GV2.class.getName(),
                next(activity));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_go_today));
        assertEquals(MainActivity.getPositionByXqj(XQ.getIdOfToday()), activity.getActionBar().getSelectedNavigationIndex());

        // The first back press only shows a toast, and the second one finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
