/*
 * Robolectric tests for the screen that adds or edits timetable entries. Each test stores periods,
 * courses and buildings through the base class, then opens the screen with mode extras. It fills
 * in the views and presses save, then checks the rows in TimeTableItemDao, the toast, whether the
 * activity finishes, and the widget refresh broadcast. Adding creates one row per chosen period,
 * and editing replaces exactly the listed rows. Conflicting or incomplete input stores nothing and
 * keeps the screen open.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.XQ;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 添加/修改课表条目界面：按用户的操作填表并保存
 */
public class AddUttItemActivityTest extends AppTest {

    /**
     * Opens in add mode with a weekday id and the periods already ticked, passed as an Integer
     * array list extra.
     */
    private AddUttItemActivity addScreen(int xqj, Integer... kts) {
        Intent intent = new Intent(context, AddUttItemActivity.class)
                .putExtra("KEY_MODE", AddUttItemActivity.Mode.ADD).putExtra("KEY_ADD_XQJ", xqj)
                .putIntegerArrayListExtra("KEY_ADD_KTS", new ArrayList<>(Arrays.asList(kts)));
        return Robolectric.buildActivity(AddUttItemActivity.class, intent).setup().get();
    }

    private void save(AddUttItemActivity a) {
        a.findViewById(R.id.btn_save).performClick();
    }

    private void setText(AddUttItemActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** 在最新弹出的多选对话框中勾选第 positions 项，然后点确定 */
    private void tick(int... positions) {
        // Acts on the newest dialog, so this must follow the click that opened it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = dialog.getListView();
        for (int p : positions) {
            // In a multi-choice list, an item click toggles that position's check.
            lv.performItemClick(null, p, lv.getItemIdAtPosition(p));
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the positive button's handler finish before the test reads the views.
        idle();
    }

    @Test
    public void addsOneEntryPerCheckedPeriod() {
        List<KeTime> kts = storePeriods(4);
        // Another course is stored first, so index 1 of the course spinner is expected to select
        // the second course.
        storeCourse("线性代数", "王老师", 0xFF00AA00);
        Course course = storeCourse("高等数学", "张老师", 0xFF3366CC);
        storeBuilding("教一");
        // Wednesday, with period 1 preset.
        AddUttItemActivity a = addScreen(3, 1);
        ((Spinner) a.findViewById(R.id.sp_course)).setSelection(1);
        a.findViewById(R.id.btn_kts).performClick();
        // Position 1 is period 2, so two periods are now ticked.
        tick(1); // 再勾上第2节
        assertEquals("第1节、第2节", ((TextView) a.findViewById(R.id.btn_kts)).getText().toString());
        a.findViewById(R.id.btn_zhous).performClick();
        // Ticking weeks 1 to 8 is compacted into the range text "1-8".
        tick(0, 1, 2, 3, 4, 5, 6, 7);
        assertEquals("1-8", ((TextView) a.findViewById(R.id.et_zhous)).getText().toString());
        setText(a, R.id.actv_classroom, "203");
        save(a);

        List<TimeTableItem> items = new TimeTableItemDao(context).findAllData();
        // Two ticked periods give two rows, one per period.
        assertEquals(2, items.size());
        for (int i = 0; i < 2; i++) {
            TimeTableItem item = items.get(i);
            assertEquals(3, item.getDayOfWeek());
            // Rows come back in period order.
            assertEquals(kts.get(i), item.getKeTime());
            assertEquals(course, item.getCourse());
            assertEquals("1-8", item.getWeekOfTerm());
            assertEquals("203", item.getClassroomNum());
            // The entry colour is taken from the chosen course.
            assertEquals(0xFF3366CC, item.getBgColor());
        }
        assertTrue(a.isFinishing());
        // Saving broadcasts a widget refresh.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "hovn.app.utimetable.REFRESH_WIDGET".equals(i.getAction())));
    }

    @Test
    public void modifiesExactlyTheEntriesOfAMergedBlock() {
        List<KeTime> kts = storePeriods(3);
        Course course = storeCourse("高等数学", "张老师", 0xFF3366CC);
        Building building = storeBuilding("教一");
        TimeTableItem a1 = storeItem(2, kts.get(0), course, building, "1-8");
        TimeTableItem a2 = storeItem(2, kts.get(1), course, building, "1-8");
        TimeTableItem other = storeItem(2, kts.get(2), course, building, "1-8");
        Intent intent = new Intent(context, AddUttItemActivity.class)
                .putExtra("KEY_MODE", AddUttItemActivity.Mode.MOD)
                .putExtra("KEY_MOD_IDS", a1.getId() + "、" + a2.getId());
        AddUttItemActivity a = Robolectric.buildActivity(AddUttItemActivity.class, intent).setup().get();
        // Weekday 2 shows at spinner position 1, since positions start from weekday 1.
        assertEquals(1, ((Spinner) a.findViewById(R.id.sp_xqj)).getSelectedItemPosition());
        assertEquals("第1节、第2节", ((TextView) a.findViewById(R.id.btn_kts)).getText().toString());
        assertEquals("1-8", ((TextView) a.findViewById(R.id.et_zhous)).getText().toString());
        assertEquals("101", ((TextView) a.findViewById(R.id.actv_classroom)).getText().toString());
        // 同一时段、周数重叠：与自身不算冲突
        setText(a, R.id.et_zhous, "1-10");
        // The new weeks overlap the rows being replaced, yet saving succeeds because those rows
        // are excluded from the conflict check.
        save(a);

        TimeTableItemDao dao = new TimeTableItemDao(context);
        // Still three rows: both edited rows were replaced by new rows, which is why their old ids
        // are gone.
        assertEquals(3, dao.findAllData().size());
        assertEquals(null, dao.query(a1.getId()));
        assertEquals(null, dao.query(a2.getId()));
        // The row not named in KEY_MOD_IDS is left as it was.
        assertEquals("1-8", dao.query(other.getId()).getWeekOfTerm());
        assertEquals(2, dao.queryForCourse(course).stream().filter(i -> i.getWeekOfTerm().equals("1-10")).count());
        assertTrue(a.isFinishing());
    }

    @Test
    public void conflictingAddIsRefusedAndStoresNothing() {
        List<KeTime> kts = storePeriods(2);
        Course course = storeCourse("高等数学", "张老师", 0xFF3366CC);
        Building building = storeBuilding("教一");
        // An existing Monday period-2 entry for weeks 8 to 12.
        storeItem(1, kts.get(1), course, building, "8-12");
        // Adds on Monday with periods 1 and 2 ticked.
        AddUttItemActivity a = addScreen(1, 1, 2);
        setText(a, R.id.et_zhous, "1-8");
        // Weeks 1 to 8 share week 8 with the period-2 entry.
        save(a);
        assertEquals(context.getString(R.string.toast_time_conflict), ShadowToast.getTextOfLatestToast());
        // Not even the non-conflicting period-1 row is stored; a refused save adds nothing.
        assertEquals(1, new TimeTableItemDao(context).findAllData().size());
        assertFalse(a.isFinishing());
        // 周数不重叠则可以添加
        setText(a, R.id.et_zhous, "1-7");
        save(a);
        // Weeks 1 to 7 do not overlap, so both rows are added, making three.
        assertEquals(3, new TimeTableItemDao(context).findAllData().size());
    }

    @Test
    public void missingCourseWeeksOrPeriodsAreRefused() {
        storePeriods(2);
        storeBuilding("教一");
        // 测试界面打开的 AddUttItemActivity2 不带参数：添加模式、今天的星期、未选节次
        AddUttItemActivity a = Robolectric.buildActivity(AddUttItemActivity2.class).setup().get();
        // The weekday spinner position is today's id minus one.
        assertEquals(XQ.getIdOfToday() - 1, ((Spinner) a.findViewById(R.id.sp_xqj)).getSelectedItemPosition());
        setText(a, R.id.et_zhous, "1-8");
        save(a);
        // With no course stored, saving is refused first.
        assertEquals(context.getString(R.string.toast_no_course), ShadowToast.getTextOfLatestToast());

        storeCourse("高等数学", "张老师", 0xFF3366CC);
        a = Robolectric.buildActivity(AddUttItemActivity2.class).setup().get();
        setText(a, R.id.et_zhous, "1-8");
        save(a);
        // A course now exists but no period is ticked.
        assertEquals(context.getString(R.string.toast_no_kts), ShadowToast.getTextOfLatestToast());

        a = addScreen(5, 1);
        // An empty week string and a malformed one are both refused with the same toast.
        for (String weeks : new String[]{"", "1-3-5"}) {
            setText(a, R.id.et_zhous, weeks);
            save(a);
            assertEquals(context.getString(R.string.toast_no_zhous), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, new TimeTableItemDao(context).findAllData().size());
        assertFalse(a.isFinishing());
    }
}
