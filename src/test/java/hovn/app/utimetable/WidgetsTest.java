/*
 * Drives the app's three home-screen widgets under Robolectric. setUp stores two courses, a
 * building and two periods. Each test then stores timetable items, creates a widget through the
 * AppWidgetManager shadow and keeps its inflated View, and builds the matching RemoteViewsFactory
 * to check rows or cells. It also hosts a row in the widget's own list or grid, clicks it and
 * checks the coloured toast. Settings are put through SPUtil before the click or refresh broadcast
 * that should read them. atNoon shifts the default time zone so the late period is still ahead,
 * and the @After hook restores the zone saved at class load.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.*;
import android.widget.RemoteViewsService.RemoteViewsFactory;

import hovn.app.utimetable.bean.*;
import hovn.app.utimetable.db.*;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.widget.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * 三个桌面小部件：AppWidgetManager 拿到的视图、RemoteViewsFactory 的行与格子、点行/格子的提示、刷新广播
 */
public class WidgetsTest extends AppTest {
    /**
     * Shadow of the AppWidgetManager singleton, fetched again in each setUp; widget() creates
     * widgets through it.
     */
    private ShadowAppWidgetManager manager;
    private Course math, english;
    private Building building;
    private KeTime early, late;

    @Before
    public void setUp() {
        manager = shadowOf(AppWidgetManager.getInstance(context));
        math = storeCourse("高等数学", "张老师", 0xFF1976D2);
        english = storeCourse("大学英语", "李老师", 0xFF388E3C);
        building = storeBuilding("教一");
        early = new KeTime(1, "第1节", "00:00", "00:00"); // 一天最早（总已下课）与最晚的两节
        late = new KeTime(2, "第2节", "23:58", "23:59");
        // Two stored periods give each day two slots, so the week grid has 2 × 7 = 14 cells, or 2
        // × 5 = 10 without the weekend.
        new KeTimeDao(context).create(early);
        new KeTimeDao(context).create(late);
    }

    /**
     * Read once when the class loads, before any test can call atNoon, so realTime can put the
     * machine's zone back.
     */
    private static final TimeZone ZONE = TimeZone.getDefault();

    /** 把本地时间拨到正午（换默认时区的时差），23:58 那节就总是今天的下一节，不论测试几点跑 */
    static void atNoon() {
        // 43200000 ms is 12 h and the remainder is the ms since UTC midnight, so the offset makes
        // local time read noon. Run at 15:30 UTC, it gives 43200000 − 55800000 = −12600000 (−3.5
        // h), which is 12:00 local. The offset always lies between −12 h and +12 h, and the zone
        // has no daylight saving.
        TimeZone.setDefault(new SimpleTimeZone(43200000 - (int) (System.currentTimeMillis() % 86400000), "noon"));
    }

    @After
    public void realTimeZone() {
        // Runs after every test, a failing one included, so a shifted zone does not leak into the
        // next test.
        realTime();
    }

    static void realTime() {
        TimeZone.setDefault(ZONE);
    }

    private static int shown(View root, int id) {
        // Gives VISIBLE, INVISIBLE or GONE; an id missing from the inflated layout ends in a
        // NullPointerException.
        return root.findViewById(id).getVisibility();
    }

    private View widget(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        // Tests keep this View and read it again after clicks and broadcasts, relying on the
        // shadow to apply the provider's later updates to the same View.
        return manager.getViewFor(manager.createWidget(provider, layout));
    }

    private RemoteViewsFactory factory(Class<? extends RemoteViewsService> service) {
        // setupService creates the service; the factory then needs onCreate before getCount or
        // getViewAt, as a launcher would call it.
        RemoteViewsFactory f = Robolectric.setupService(service).onGetViewFactory(new Intent(context, service));
        f.onCreate();
        return f;
    }

    /** 像桌面那样把工厂的一行放进小部件的列表/网格，返回该行视图 */
    private static View host(View list, final RemoteViews row) {
        // Sets the flag a launcher sets on rows from a RemoteViewsService, so RemoteViews treats
        // this row as a collection child when wiring its fill-in click intents.
        row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        ((AbsListView) list).setAdapter(new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int i) { return row; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View convertView, ViewGroup parent) {
                return row.apply(parent.getContext(), parent);
            }
        });
        // AbsListView makes its child views only during layout, so without this exact 720 × 720 px
        // measure and layout getChildAt(0) would be null.
        int spec = View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 720, 720);
        return ((ViewGroup) list).getChildAt(0);
    }

    /** 彩色提示：含该课程，底色是课程色 */
    private static void assertToastOf(Course course) {
        idle();
        // Assumes the toast carries a custom TextView with a ColorDrawable background; any other
        // view or background fails with a ClassCastException.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView();
        assertTrue(toast.getText().toString().contains("科目：" + course.getName()));
        assertEquals(course.getBgColor(), ((ColorDrawable) toast.getBackground()).getColor());
    }

    private void refresh(Class<?> widget, String action) {
        // The explicit class delivers the broadcast to this one provider; the action is the
        // package name plus the given suffix.
        context.sendBroadcast(new Intent("hovn.app.utimetable." + action).setClass(context, widget));
        idle();
    }

    @Test
    public void nextKeWidgetShowsTodaysNextClass() {
        atNoon();
        storeItem(XQ.getIdOfToday(), early, math, building, "1-20");
        TimeTableItem next = storeItem(XQ.getIdOfToday(), late, english, building, "1-20");
        // Tomorrow's weekday id: today 7 gives 7 % 7 + 1 = 1, and today 3 gives 4. This later math
        // class must not be picked.
        storeItem(XQ.getIdOfToday() % 7 + 1, late, math, building, "1-20"); // 明天
        View v = widget(NextKeWidget.class, R.layout.widget_nextke_layout);
        // Expected text is 大学英语 + 李老师 + 教一101 + 23:58开始 + 2, all from the late English item.
        assertEquals("大学英语李老师教一10123:58开始2", text(v, R.id.tv_course) + text(v, R.id.tv_teacher_name)
                + text(v, R.id.tv_building_and_num) + text(v, R.id.tv_lesson_time) + text(v, R.id.tv_lesson_jie));
        assertEquals(english.getBgColor(), ((TextView) v.findViewById(R.id.tv_course)).getCurrentTextColor());
        assertEquals(View.VISIBLE, shown(v, R.id.rl_left));

        // 今天后面没课了；关图标、半透明背景，点图标刷新
        new TimeTableItemDao(context).delete(next);
        // Settings are written before the click so that the refresh it starts reads them.
        SPUtil.put("widget1_show_icon", false);
        SPUtil.put("widget1_bg_argb", 0x80FFFFFF);
        v.findViewById(R.id.iv_course_book).performClick();
        idle();
        assertEquals("今日后续无课★", text(v, R.id.tv_empty) + text(v, R.id.tv_course) + text(v, R.id.tv_lesson_jie));
        assertEquals(View.GONE, shown(v, R.id.rl_left));
        // The top byte of 0x80FFFFFF, 0x80 = 128, becomes the background image's alpha.
        assertEquals(0x80, ((ImageView) v.findViewById(R.id.widget_bg_img)).getImageAlpha());

        v.findViewById(R.id.rl_container).performClick(); // 正文打开应用
        assertEquals(SplashActivity.class.getName(),
                shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void todayKeWidgetListsTodaysClassesAndToastsATappedRow() {
        storeItem(XQ.getIdOfToday(), early, math, building, "1-20");
        storeItem(XQ.getIdOfToday(), late, english, building, "1-20");
        // Week 3 only; with no term_first_day set, today is in week 1, so this item is left out
        // and the count below is 2.
        storeItem(XQ.getIdOfToday(), late, math, building, "3"); // 不在本周
        View v = widget(TodayKeWidget.class, R.layout.widget_todayke_layout);
        // Weekday ids 1 to 7 index 一二三四五六日 from 0, so id 3 gives 三.
        assertEquals(new SimpleDateFormat("yyyy年M月d日").format(Calendar.getInstance().getTime())
                + "（第1周 星期" + "一二三四五六日".charAt(XQ.getIdOfToday() - 1) + "）", text(v, R.id.tv_title));
        assertEquals(View.GONE, shown(v, R.id.tv_empty));

        RemoteViewsFactory f = factory(TodayKeWidgetService.class);
        assertEquals(2, f.getCount());
        View list = v.findViewById(R.id.lsv_jrkb1); // 默认有分割线的列表
        View row = host(list, f.getViewAt(0));
        assertEquals("高等数学1", text(row, R.id.tv_course) + text(row, R.id.tv_lesson_jie));
        // The early period ends at 00:00, so it has ended whenever the test runs, even without
        // atNoon.
        assertEquals(context.getColor(R.color.red700), // 已下课的状态色
                ((TextView) row.findViewById(R.id.tv_lesson_time)).getCurrentTextColor());
        ((AbsListView) list).performItemClick(row, 0, f.getItemId(0)); // 模板意图并上该行的编号送回小部件
        assertToastOf(math);

        new TimeTableItemDao(context).deleteAll();
        // With the divider off, the refresh shows the lsv_jrkb0 list instead of the default
        // lsv_jrkb1.
        SPUtil.put("widget2_show_divider", false);
        refresh(TodayKeWidget.class, "REFRESH_WIDGET2");
        assertEquals("今天无课，真是太棒了！", text(v, R.id.tv_empty));
        assertEquals(View.VISIBLE, shown(v, R.id.lsv_jrkb0));
    }

    @Test
    public void weekKeWidgetShowsThisWeeksGridAndToastsATappedCell() {
        storeItem(1, early, math, building, "1-3");
        storeItem(6, late, english, building, "1");
        storeItem(2, early, english, building, "2");
        SPUtil.put("widget3_item_height", "60"); // 列表设置存文字
        // Ratio 50 gives the cell background alpha 255 × 50 / 100 = 127 by integer division.
        SPUtil.put("widget3_itembg_ratio", 50);
        View v = widget(WeekKeWidget.class, R.layout.widget_weekke_layout);
        assertTrue(text(v, R.id.tv_title).contains("（第1周 星期"));
        assertEquals(View.GONE, shown(v, R.id.tv_empty));

        // 一行一节，星期一到日：第1节周一在0，第2节周六在 7+5
        RemoteViewsFactory cells = factory(WeekKeWidgetService.class);
        assertEquals(14, cells.getCount());
        RemoteViews monCell = cells.getViewAt(0);
        assertEquals(R.layout.widget_weekke_item_layout_60dp, monCell.getLayoutId());
        View cell = monCell.apply(context, null);
        assertEquals("高等数学教一101", text(cell, R.id.tv_course) + text(cell, R.id.tv_address));
        assertEquals(255 * 50 / 100, ((ImageView) cell.findViewById(R.id.iv_item_bg)).getImageAlpha());
        assertEquals("", text(cells.getViewAt(1).apply(context, null), R.id.tv_course)); // 第2周的课

        RemoteViewsFactory header = factory(WeekKeWidgetService_xq.class);
        Calendar day = Calendar.getInstance();
        // Steps back to this week's Monday: today id 4 adds 1 − 4 = −3 days, and the loop then
        // walks one day per header.
        day.add(Calendar.DAY_OF_MONTH, 1 - XQ.getIdOfToday());
        for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            View h = header.getViewAt(i).apply(context, null);
            assertEquals("周" + "一二三四五六日".charAt(i) + new SimpleDateFormat("M/d").format(day.getTime()),
                    text(h, R.id.tv_xq) + text(h, R.id.tv_date));
            // Only today's header is light blue; the others are grey.
            assertEquals(context.getColor(i + 1 == XQ.getIdOfToday() ? R.color.lightblue700 : R.color.grey700),
                    ((TextView) h.findViewById(R.id.tv_xq)).getCurrentTextColor());
        }

        View grid = v.findViewById(R.id.grv_jzkb7);
        // Cell 12 holds Saturday's late English class in week 1, so tapping it toasts English.
        host(grid, cells.getViewAt(12)).findViewById(R.id.iv_item_bg).performClick();
        assertToastOf(english);
        // Clears earlier toasts so that the count below sees only the empty cell's tap.
        ShadowToast.reset();
        host(grid, cells.getViewAt(1)).findViewById(R.id.iv_item_bg).performClick(); // 空格子
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        SPUtil.put("widget3_show_weekend", false);
        refresh(WeekKeWidget.class, "REFRESH_WIDGET3");
        assertEquals(View.VISIBLE, shown(v, R.id.grv_jzkb5));
        // Reloads both factories after the setting change: without weekends, 2 periods × 5 days
        // give 10 cells and 5 day headers.
        cells.onDataSetChanged();
        header.onDataSetChanged();
        assertEquals(10, cells.getCount());
        assertEquals(5, header.getCount());

        Calendar first = Calendar.getInstance(); // 学期三周前开始：本周第4周无课
        first.add(Calendar.DAY_OF_MONTH, -21);
        // 21 days back is the same weekday three weeks earlier, so today falls in week 4 whatever
        // the week start, and every stored item is in weeks 1-3.
        SPUtil.put("term_first_day", new SimpleDateFormat("yyyy-MM-dd").format(first.getTime()));
        refresh(WeekKeWidget.class, "REFRESH_WIDGET3");
        assertEquals("这周无课，真是太棒了！", text(v, R.id.tv_empty));
        assertEquals(View.GONE, shown(v, R.id.grv_jzkb5));
    }

    @Test
    public void refreshActionReachesAllThreeWidgets() {
        View next = widget(NextKeWidget.class, R.layout.widget_nextke_layout);
        View day = widget(TodayKeWidget.class, R.layout.widget_todayke_layout);
        View week = widget(WeekKeWidget.class, R.layout.widget_weekke_layout);
        storeItem(XQ.getIdOfToday(), early, math, building, "1-20");
        SPUtil.put("widget1_show_icon", false);
        // The widgets were created before the item and setting were stored, so the checks below
        // pass only if this one call reaches all three providers.
        Tools.sendWidgetRefreshAction(context);
        idle();
        assertEquals(View.GONE, shown(next, R.id.rl_left));
        assertEquals(View.GONE, shown(day, R.id.tv_empty));
        assertEquals(View.GONE, shown(week, R.id.tv_empty));
    }
}
