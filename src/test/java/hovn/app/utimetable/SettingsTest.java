/*
 * Drives the real settings screens through Robolectric and checks that each change reaches the
 * code that reads it. For every change it checks the stored value and the preference summary, and
 * then whatever depends on it: the teaching week, the bar colours, open lists, grid adapters, the
 * log file or widget broadcasts. The static helpers open and click are shared with other tests.
 * open starts SettingsActivity on one fragment, and click finds a preference's row by identity and
 * taps it. chooseItem, find and resultTip then act on the dialog that tap raised. Steps within a
 * test depend on order, since later steps read values stored by earlier ones.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import hovn.app.utimetable.adapter.UttGV1_TimeTableItemAdapter;
import hovn.app.utimetable.adapter.UttGV1_XqAdapter;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.InitUtils;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.custom.preference.SeekBarPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 设置：七个设置页，周首日与当前周，数据的备份、删除与恢复
 */
public class SettingsTest extends AppTest {

    /**
     * Builds the intent that makes SettingsActivity show one fragment directly. The extra holds
     * the fragment's class name, so any PreferenceFragment subclass can be passed; TabListViewTest
     * uses it too.
     */
    static Intent screen(Class<? extends PreferenceFragment> screen) {
        return new Intent(App.getAppContext(), SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, screen.getName());
    }

    /** Opens SettingsActivity straight on one settings screen, as its header does. */
    static PreferenceFragment open(Class<? extends PreferenceFragment> screen) {
        // setup runs create, start and resume. The fragment is looked up only after idle(), so
        // work the activity posted during setup has run.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, screen(screen)).setup().get();
        idle();
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if (screen.isInstance(f)) return (PreferenceFragment) f;
        }
        // fail throws an AssertionError, so the null return below is never reached.
        fail(screen.getSimpleName() + " not shown");
        return null;
    }

    /** Taps a preference in the screen's list. */
    static void click(PreferenceFragment screen, String key) {
        // The preference's position is found by comparing each row's item to the Preference object
        // itself. Category rows mean the index inside the screen need not match the list position.
        ListView list = screen.getView().findViewById(android.R.id.list);
        Preference preference = screen.findPreference(key);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == preference) {
                // A null view is passed, but the list still calls its item-click listener, which
                // is how a tapped preference is handled. idle() then lets the resulting dialog or
                // change settle.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Reached when the key is not on this screen or its preference is not one of the list
        // rows.
        fail(key + " not listed");
    }

    /**
     * Taps a row in the list of the current dialog, the way a list preference is answered; index 1
     * picks the second entry.
     */
    private static void chooseItem(int index) {
        dialog().getListView().performItemClick(null, index, index);
        idle();
    }

    /**
     * Depth-first search that returns the first view of the given type, checking root itself
     * first. It returns null when there is none, so a caller that dereferences the result fails
     * with a NullPointerException rather than an assertion.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void everyScreenOpens() {
        // The seven screens under test; each one is opened in an activity of its own.
        Class<?>[] screens = {SettingsActivity.GeneralPreferenceFragment.class,
                SettingsActivity.TablistviewPreferenceFragment.class, SettingsActivity.GridviewPreferenceFragment.class,
                SettingsActivity.WidgetviewPreferenceFragment.class, SettingsActivity.AdvancedPreferenceFragment.class,
                SettingsActivity.DataPreferenceFragment.class, SettingsActivity.DevelopPreferenceFragment.class};
        for (Class<?> screen : screens) {
            // The unchecked cast holds because every element of screens is a PreferenceFragment
            // subclass.
            PreferenceFragment f = open((Class<? extends PreferenceFragment>) screen);
            assertTrue(f.getPreferenceScreen().getPreferenceCount() > 0);
            assertSummariesShowValues(f.getPreferenceScreen());
        }
    }

    /** Each list shows its chosen entry and each slider its number. */
    private static void assertSummariesShowValues(PreferenceGroup group) {
        // Recurses into nested groups such as categories, which add no check of their own;
        // preferences of other types are skipped.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            if (p instanceof PreferenceGroup) {
                assertSummariesShowValues((PreferenceGroup) p);
            } else if (p instanceof ListPreference) {
                // getEntry is null when the stored value matches none of the entries, so a value
                // outside the list fails here before the summary is compared.
                assertNotNull(p.getKey(), ((ListPreference) p).getEntry());
                assertEquals(p.getKey(), ((ListPreference) p).getEntry(), p.getSummary());
            } else if (p instanceof SeekBarPreference) {
                // The stored integer is read with a default of -1, so a slider whose key was never
                // saved passes only if its summary reads "-1".
                assertEquals(p.getKey(), String.valueOf(SPUtil.getValue(p.getKey(), -1)), p.getSummary());
            }
        }
    }

    @Test
    public void weekStartMovesTheTeachingWeek() {
        // 2021-09-01 is a Wednesday, so with weeks starting on Monday the Sunday after it,
        // 2021-09-05, is still in week 1.
        SPUtil.put("term_first_day", "2021-09-01"); // 星期三
        Calendar sunday = WDTUtil.getDateCalendarByString("2021-09-05", WDTUtil.SDF_YYYYMMDD);
        assertEquals(1, WDTUtil.getDjzOfTerm(sunday));

        PreferenceFragment general = open(SettingsActivity.GeneralPreferenceFragment.class);
        click(general, "week_start");
        // Entry 1 stores "7": the week now begins on Sunday, so 2021-09-05 opens a new week and
        // getDjzOfTerm returns 2 for it.
        chooseItem(1); // 星期日

        assertEquals("7", SPUtil.getValue("week_start", "1"));
        assertEquals("星期日", general.findPreference("week_start").getSummary());
        assertEquals(2, WDTUtil.getDjzOfTerm(sunday));
        assertEquals("请注意：更改周首日会导致周日的日期发生变化！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void themeRecoloursTheBarsAtOnce() {
        PreferenceFragment general = open(SettingsActivity.GeneralPreferenceFragment.class);
        click(general, "theme_switch");
        chooseItem(3); // 红色

        // The Red theme's dark colour must be on both the status and navigation bars right after
        // the choice, without reopening the activity.
        int dark = ThemeUtil.getAppThemeBySwitchFlag(context, "Red").themePrimaryDarkColor;
        assertEquals(dark, general.getActivity().getWindow().getStatusBarColor());
        assertEquals(dark, general.getActivity().getWindow().getNavigationBarColor());
        assertEquals("红色", general.findPreference("theme_switch").getSummary());
    }

    @Test
    public void termFirstDayAndCurrentWeekSetEachOther() {
        PreferenceFragment general = open(SettingsActivity.GeneralPreferenceFragment.class);
        // Exactly fourteen days earlier, so today lies two week boundaries after the first day
        // whatever the week start, which makes it week 3.
        Calendar twoWeeksAgo = Calendar.getInstance();
        twoWeeksAgo.add(Calendar.DATE, -14);
        click(general, "term_first_day");
        // DatePicker months are zero-based like Calendar.MONTH, so the fields pass straight
        // through.
        find(dialog().getWindow().getDecorView(), DatePicker.class).updateDate(twoWeeksAgo.get(Calendar.YEAR),
                twoWeeksAgo.get(Calendar.MONTH), twoWeeksAgo.get(Calendar.DAY_OF_MONTH));
        click(DialogInterface.BUTTON_POSITIVE);
        // The picked date must be stored and shown in the SDF_YYYYMMDD format.
        String picked = WDTUtil.SDF_YYYYMMDD.format(twoWeeksAgo.getTime());
        assertEquals(picked, SPUtil.getValue("term_first_day", ""));
        assertEquals(picked, general.findPreference("term_first_day").getSummary());
        assertEquals("当前第3周", general.findPreference("current_week").getTitle());

        click(general, "current_week");
        // Setting week 5 works the other way round by rewriting the term's first day. The test
        // checks only that the summary matches whatever date was stored, not a particular date.
        find(dialog().getWindow().getDecorView(), EditText.class).setText("5");
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, WDTUtil.getCurDjzOfTerm());
        String first = SPUtil.getValue("term_first_day", "");
        assertEquals(first, general.findPreference("term_first_day").getSummary());
        assertEquals("当前第5周", general.findPreference("current_week").getTitle());
    }

    /** Waits for the tip that showResultTip shows from a thread of its own, and checks its text. */
    private static AlertDialog resultTip(AlertDialog before, String text) throws InterruptedException {
        // Polls every 2 ms for up to 20 seconds until a dialog other than before is showing. The
        // assertion after the loop turns a timeout into a failure instead of a hang.
        long end = System.currentTimeMillis() + 20000;
        while ((dialog() == before || !dialog().isShowing()) && System.currentTimeMillis() < end) Thread.sleep(2);
        assertTrue(dialog().isShowing());
        assertEquals(text, shadowOf(dialog()).getMessage().toString());
        return dialog();
    }

    @Test
    public void backupDeleteAllRestoreBringsTheEntriesBack() throws Exception {
        // One entry and a custom title are saved, so the restore can later be proven by both the
        // database rows and the preferences file.
        storeItem(1, storePeriods(1).get(0), storeCourse("高等数学", "张伟", 0xFF2196F3), storeBuilding("一教"), "1-16");
        SPUtil.put("timetable_title", "我的课表");
        PreferenceFragment data = open(SettingsActivity.DataPreferenceFragment.class);

        click(data, "backup_data");
        // The confirmation dialog is kept so resultTip can wait for a different dialog, the result
        // tip.
        AlertDialog shown = dialog();
        click(DialogInterface.BUTTON_POSITIVE);
        resultTip(shown, "数据备份完成，存放在" + DirHelper.app_dir_backup + "下。"
                + "\n请注意：卸载应用或在系统设置中清除应用数据均会导致备份数据被系统清除！");

        click(data, "delete_data");
        shown = dialog();
        // Entry 2 clears all timetable data, after which both the entry and the course tables must
        // be empty.
        chooseItem(2); // 全部课表数据
        resultTip(shown, "数据删除完成，需重启应用进行数据加载！");
        assertTrue(new TimeTableItemDao(context).findAllData().isEmpty());
        assertTrue(new CourseDao(context).findAllData().isEmpty());
        // The title changes after the backup, so finding the old title later shows the restore
        // overwrote the file.
        SPUtil.put("timetable_title", "课表");

        click(data, "restore_data");
        shown = dialog();
        click(DialogInterface.BUTTON_POSITIVE);
        AlertDialog tip = resultTip(shown, "数据恢复完成，需重启应用进行数据加载！");
        List<TimeTableItem> items = new TimeTableItemDao(context).findAllData();
        assertEquals(1, items.size());
        assertEquals("高等数学", items.get(0).getCourse().getName());
        // 重启后设置从恢复的文件重新读取
        File prefs = new File(context.getDataDir(), "shared_prefs/" + context.getPackageName() + "_preferences.xml");
        assertTrue(new String(Files.readAllBytes(prefs.toPath()), "UTF-8").contains("我的课表"));

        // The tip dialog's private handler field gives its looper and thus the thread the tip runs
        // on.
        Thread tipThread = ((Handler) ReflectionHelpers.getField(tip, "mHandler")).getLooper().getThread();
        // Pressing OK on the tip leads to the restart. The thread is joined so the kill is checked
        // only after that thread has handled the click and finished.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        tipThread.join(20000); // 提示所在线程处理完按键和关闭后结束
        assertFalse(tipThread.isAlive());
        assertTrue(ShadowProcess.wasKilled(Process.myPid())); // 重启应用
    }

    @Test
    public void gridSettingsAreReadByTheGrid() {
        PreferenceFragment grid = open(SettingsActivity.GridviewPreferenceFragment.class);
        click(grid, "gv_col_title");
        chooseItem(2); // 一、二……
        click(grid, "show_weekend_for_wg");
        click(grid, "griditem_course_fontsize");
        // The slider's progress is offset by 2 from the value it saves: progress 16 is stored and
        // shown as 18.
        find(dialog().getWindow().getDecorView(), SeekBar.class).setProgress(18 - 2);
        click(DialogInterface.BUTTON_POSITIVE);

        assertEquals("一、二……", grid.findPreference("gv_col_title").getSummary());
        assertEquals("18", grid.findPreference("griditem_course_fontsize").getSummary());
        // After the weekend checkbox was tapped, the grid's weekday data holds five days, and the
        // first header cell shows the numeral chosen by the column-title setting.
        List<XQ> days = Tools.getGV_XQ_DATA(1);
        assertEquals(5, days.size());
        ViewGroup parent = new FrameLayout(context);
        View header = new UttGV1_XqAdapter(context, days, "", 50, 1, 1).getView(0, null, parent);
        assertEquals("一", text(header, R.id.tv_xq_name));
        TimeTableItem item = storeItem(1, storePeriods(1).get(0), storeCourse("体育", "刘洋", 0), storeBuilding("体育馆"), "1");
        View cell = new UttGV1_TimeTableItemAdapter(context, Collections.singletonList(item), 1, 1, 100).getView(0, null, parent);
        // The course text size must equal 18 sp converted to pixels for the test display, showing
        // that the adapter reads the saved size.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
        assertEquals(px, ((TextView) cell.findViewById(R.id.tv_kb_item_course)).getTextSize(), 0.01);
    }

    @Test
    public void currentWeekOnlyRefreshesTheOpenList() {
        // With the term starting today, this week is week 1, so of the two entries below (weeks 1
        // and 2) only one is in the current week.
        SPUtil.put("term_first_day", WDTUtil.SDF_YYYYMMDD.format(new Date())); // 本周为第1周
        KeTime kt = storePeriods(1).get(0);
        Course course = storeCourse("线性代数", "王芳", 0xFF4CAF50);
        Building building = storeBuilding("二教");
        storeItem(XQ.getIdOfToday(), kt, course, building, "1");
        storeItem(XQ.getIdOfToday(), kt, course, building, "2");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            idle();
            ListView today = null;
            for (android.support.v4.app.Fragment f : main.get().getSupportFragmentManager().getFragments()) {
                // Today's page is found among the support fragments by its weekday argument.
                if (f.getArguments().getInt(MyFragment.WHICH_DAY_OF_WEEK_KEY) == XQ.getIdOfToday()) {
                    today = f.getView().findViewById(R.id.lv_main);
                }
            }
            assertEquals(2, today.getAdapter().getCount());

            // The setting is toggled in a separate SettingsActivity, and the list MainActivity
            // already built must refresh without the activity being recreated.
            click(open(SettingsActivity.TablistviewPreferenceFragment.class), "show_curweek_utt");
            assertEquals(1, today.getAdapter().getCount()); // 已打开的列表随事件刷新
        } finally {
            // Destroying in finally keeps MainActivity from outliving a failed assertion.
            main.destroy();
        }
    }

    @Test
    public void logLevelLogDeleteAndMail() throws Exception {
        // External storage is reported as mounted so the log file DirHelper names can be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(DirHelper.app_file_log);
        // The file is removed first because its path stays the same across tests and may hold
        // lines from an earlier test.
        log.delete(); // DirHelper 的路径在各测试间不变
        PreferenceFragment develop = open(SettingsActivity.DevelopPreferenceFragment.class);
        click(develop, "record_log_level");
        // Progress 1 records errors only.
        find(dialog().getWindow().getDecorView(), SeekBar.class).setProgress(1); // 仅错误
        click(DialogInterface.BUTTON_POSITIVE);
        // The utilities are set up again after the level change; from then on, the error line is
        // written but the warning is not.
        InitUtils.initAllUtils(context);
        LogUtil.warn("警告信息");
        LogUtil.error("错误信息");
        String text = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(text.contains("错误信息"));
        assertFalse(text.contains("警告信息"));

        click(develop, "send_logfile");
        // Sending the log starts a chooser whose inner intent is a SENDTO with a mailto URI and a
        // subject naming the app version.
        Intent chooser = shadowOf(develop.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("uTimeTable_5.2.0(520) 崩溃报告", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        click(develop, "delete_logfile");
        assertFalse(log.exists());
        assertEquals("清除日志成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheWidgetScreenRefreshesTheWidgets() {
        // Only the widget screen is opened. Pausing it, as leaving it does, must send one refresh
        // broadcast for each of three widgets.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                screen(SettingsActivity.WidgetviewPreferenceFragment.class)).setup();
        assertEquals(0, widgetRefreshes());
        settings.pause();
        assertEquals(3, widgetRefreshes()); // 三个小部件各一次
    }

    /**
     * Counts every broadcast the application has sent so far with the widget refresh action.
     */
    private static int widgetRefreshes() {
        int n = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("hovn.app.utimetable.REFRESH_WIDGET".equals(sent.getAction())) n++;
        }
        return n;
    }
}
