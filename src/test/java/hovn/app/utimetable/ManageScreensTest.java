/*
 * Works the management screens for courses, buildings, notes and periods through their menus, list
 * rows, dialogs and multi-select action modes. It checks toasts, list counts and what the DAOs
 * hold afterwards. The static helpers type into the dialog on top, read the latest toast, tap list
 * rows and enter multi-select by checking a row. find() looks up views in dialogs that have no id
 * to search by. Deleting a course or building that entries still use goes through a warning or a
 * choice between safe and forced deletion, so several tests seed entries first.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.db.TimeTableItemDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * 课程、教学楼、备注、课时四个管理界面：通过各自的菜单、列表与对话框操作
 */
public class ManageScreensTest extends AppTest {

    /**
     * Sets an EditText's text by id inside the given dialog. The overload below uses whatever
     * dialog() returns, which is the latest dialog shown.
     */
    private static void type(AlertDialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    private static void type(int id, String text) {
        type(dialog(), id, text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String str(int id) {
        return context.getString(id);
    }

    /**
     * Compares the toast with the resource string, not with a literal.
     */
    private void toastIs(int id) {
        assertEquals(str(id), toast());
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.lsv_show);
    }

    private static void clickRow(Activity a, int position) {
        ListView lv = list(a);
        // No row view is passed: only the position and the adapter's id at that position reach the
        // item-click listener.
        lv.performItemClick(null, position, lv.getItemIdAtPosition(position));
    }

    /** 长按选中一行进入多选模式，返回多选的 ActionMode（界面不留它的引用，只能从列表取） */
    private static ActionMode multiSelect(Activity a, int position) {
        list(a).setItemChecked(position, true);
        // Reads ListView's private mChoiceActionMode field, which holds the action mode that
        // checking a row started.
        return ReflectionHelpers.getField(list(a), "mChoiceActionMode");
    }

    /**
     * Searches depth-first in child order and returns the first view of the type, or null when
     * there is none.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void courseAddEditDuplicateAndColour() {
        MngCourseActivity a = Robolectric.buildActivity(MngCourseActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.action_add_course_item);
        // A course name with no teacher is refused as empty input.
        type(R.id.editText1, "高等数学");
        click(AlertDialog.BUTTON_POSITIVE);
        toastIs(R.string.toast_input_is_empty);

        shadowOf(a).clickMenuItem(R.id.action_add_course_item);
        // The edit dialog is kept because the colour picker opens on top of it, after which
        // dialog() returns the picker.
        AlertDialog edit = dialog();
        type(edit, R.id.editText1, "高等数学");
        type(edit, R.id.editText2, "张老师");
        edit.findViewById(R.id.iv_color_show).performClick();
        AlertDialog picker = dialog();
        // The value is #AARRGGBB: alpha 0x80 and pure green, stored exactly as 0x8000FF00.
        find(picker.getWindow().getDecorView(), EditText.class).setText("#8000FF00");
        click(AlertDialog.BUTTON_POSITIVE);
        // The edit dialog's own button is pressed, because the picker was the latest dialog shown.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list(a).getCount());
        assertEquals(0x8000FF00, new CourseDao(context).findAllData().get(0).getBgColor());

        shadowOf(a).clickMenuItem(R.id.action_add_course_item);
        type(R.id.editText1, "高等数学");
        type(R.id.editText2, "张老师");
        click(AlertDialog.BUTTON_POSITIVE);
        // The same name and teacher count as a duplicate, so the course count stays at 1.
        toastIs(R.string.toast_input_already_exist);
        assertEquals(1, new CourseDao(context).findAllData().size());

        // 同名同教师只改颜色（长按色块取随机色）可以保存，不改则算重复
        clickRow(a, 0);
        assertEquals("张老师", ((TextView) dialog().findViewById(R.id.editText2)).getText().toString());
        // Saving a course unchanged is refused as a duplicate of itself.
        click(AlertDialog.BUTTON_POSITIVE);
        toastIs(R.string.toast_input_already_exist);
        clickRow(a, 0);
        // A long press on the swatch picks a random colour, which makes the saved course differ
        // from the stored one.
        dialog().findViewById(R.id.iv_color_show).performLongClick();
        click(AlertDialog.BUTTON_POSITIVE);
        toastIs(R.string.toast_action_done);
        assertNotEquals(0x8000FF00, new CourseDao(context).findAllData().get(0).getBgColor());
    }

    @Test
    public void deletingAUsedCourseWarnsWithTheCountThenDeletesItsEntries() {
        // Two entries use the first course, and the second course is used by none.
        List<KeTime> kts = storePeriods(2);
        Building building = storeBuilding("教一");
        Course used = storeCourse("高等数学", "张老师", 0xFF3366CC);
        storeCourse("体育", "李老师", 0xFF00AA00);
        storeItem(1, kts.get(0), used, building, "1-8");
        storeItem(1, kts.get(1), used, building, "1-8");
        MngCourseActivity a = Robolectric.buildActivity(MngCourseActivity.class).setup().get();

        clickRow(a, 1); // 未被使用：直接删除
        click(AlertDialog.BUTTON_NEUTRAL);
        toastIs(R.string.toast_del_item_success);
        assertEquals(1, list(a).getCount());

        // Deleting a used course opens a warning that names it and gives its entry count, 2 here.
        clickRow(a, 0);
        click(AlertDialog.BUTTON_NEUTRAL);
        AlertDialog warning = dialog();
        assertEquals(context.getString(R.string.msg_warning_jlsc, "高等数学", 2),
                shadowOf(warning).getMessage().toString());
        click(AlertDialog.BUTTON_NEGATIVE); // 再想想
        // Backing out keeps both entries.
        assertEquals(2, new TimeTableItemDao(context).findAllData().size());
        clickRow(a, 0);
        click(AlertDialog.BUTTON_NEUTRAL);
        // Confirming deletes the course together with both of its entries.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, new TimeTableItemDao(context).findAllData().size());
        assertEquals(0, new CourseDao(context).findAllData().size());
        assertEquals(0, list(a).getCount());
    }

    @Test
    public void multiSelectSafeDeleteSkipsUsedCoursesForceDeleteTakesTheirEntries() {
        List<KeTime> kts = storePeriods(1);
        Building building = storeBuilding("教一");
        Course used = storeCourse("高等数学", "张老师", 0xFF3366CC);
        storeCourse("体育", "李老师", 0xFF00AA00);
        storeCourse("英语", "王老师", 0xFF0000AA);
        storeItem(1, kts.get(0), used, building, "1-8");
        MngCourseActivity a = Robolectric.buildActivity(MngCourseActivity.class).setup().get();

        // Checking row 0 starts the action mode, and select-all then checks all three rows.
        ActionMode mode = multiSelect(a, 0);
        mode.getMenu().performIdentifierAction(R.id.action_selset_all, 0);
        assertEquals(3, list(a).getCheckedItemCount());
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        click(AlertDialog.BUTTON_POSITIVE); // 安全删除
        // Safe delete removes the two unused courses and keeps the used one along with its entry.
        assertEquals(1, list(a).getCount());
        assertEquals(used, list(a).getItemAtPosition(0));
        assertEquals(1, new TimeTableItemDao(context).findAllData().size());

        // Multi-select is entered again for the one remaining course.
        mode = multiSelect(a, 0);
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        click(AlertDialog.BUTTON_NEGATIVE); // 强制删除
        assertEquals(0, list(a).getCount());
        assertEquals(0, new TimeTableItemDao(context).findAllData().size());
    }

    @Test
    public void randomColoursForAllWithAlphaAndForSelectedCourses() {
        for (String name : new String[]{"高等数学", "体育", "英语", "化学"}) storeCourse(name, "李老师", 0xFF3366CC);
        MngCourseActivity a = Robolectric.buildActivity(MngCourseActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.action_random_course_color);
        ((SeekBar) dialog().findViewById(R.id.sb_alpha)).setProgress(128);
        click(AlertDialog.BUTTON_POSITIVE);
        for (Course c : new CourseDao(context).findAllData()) {
            assertEquals(128, c.getBgColor() >>> 24);
        }

        // 多选“随机颜色”，选“否”：不透明的随机色
        ActionMode mode = multiSelect(a, 1);
        mode.getMenu().performIdentifierAction(0, 0);
        // Negative gives only the checked course (row 1) an opaque colour, alpha 255, while row 0
        // keeps 128.
        click(AlertDialog.BUTTON_NEGATIVE);
        List<Course> courses = new CourseDao(context).findAllData();
        assertEquals(128, courses.get(0).getBgColor() >>> 24);
        assertEquals(255, courses.get(1).getBgColor() >>> 24);

        // 全选“随机颜色”，选“是”：每门课换色，透明度也随机（四门都不透明的机会是 2^-32）
        mode = multiSelect(a, 0);
        mode.getMenu().performIdentifierAction(R.id.action_selset_all, 0);
        mode.getMenu().performIdentifierAction(0, 0);
        click(AlertDialog.BUTTON_POSITIVE);
        int opaque = 0;
        for (int i = 0; i < 4; i++) {
            int colour = new CourseDao(context).findAllData().get(i).getBgColor();
            // Each course must get a new colour, different from the one read before.
            assertNotEquals(courses.get(i).getBgColor(), colour);
            if (colour >>> 24 == 255) opaque++;
        }
        assertTrue(opaque < 4);
    }

    @Test
    public void buildingAddRenameRefusalsUsedByAndMultiSelectDelete() {
        MngBuildingActivity a = Robolectric.buildActivity(MngBuildingActivity.class).setup().get();
        shadowOf(a).clickMenuItem(R.id.action_add_building_item);
        // An empty name is refused.
        click(AlertDialog.BUTTON_POSITIVE);
        toastIs(R.string.toast_input_is_empty);
        // The fourth name repeats the first, so only three buildings are added and the last toast
        // reports the duplicate.
        for (String name : new String[]{"教一", "教二", "教三", "教一"}) {
            shadowOf(a).clickMenuItem(R.id.action_add_building_item);
            type(R.id.editText1, name);
            click(AlertDialog.BUTTON_POSITIVE);
        }
        toastIs(R.string.toast_input_already_exist);
        assertEquals(3, list(a).getCount());

        clickRow(a, 1);
        type(R.id.editText1, "实验楼");
        click(AlertDialog.BUTTON_POSITIVE);
        // Row 1 here is the building with id 2. It is renamed in place and the count stays at 3.
        assertEquals("实验楼", new BuildingDao(context).query(2).getName());
        assertEquals(3, new BuildingDao(context).findAllData().size());

        KeTime kt = storePeriods(1).get(0);
        Course course = storeCourse("高等数学", "张老师", 0);
        // One entry each in buildings 1 and 2, so deleting building 1 warns about exactly one
        // entry.
        storeItem(1, kt, course, new BuildingDao(context).query(1), "1-8");
        storeItem(2, kt, course, new BuildingDao(context).query(2), "1-8");
        clickRow(a, 0);
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(context.getString(R.string.msg_warning_jlsc, "教一", 1), shadowOf(dialog()).getMessage().toString());
        // Confirming removes building 1 and its entry, leaving only the entry in building 2.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, new TimeTableItemDao(context).findAllData().size());
        assertEquals(2, list(a).getCount());

        // 多选：安全删除留下有课的实验楼，强制删除连同它的课一起删
        ActionMode mode = multiSelect(a, 0);
        mode.getMenu().performIdentifierAction(R.id.action_selset_all, 0);
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Safe delete keeps the renamed building because it still has an entry.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("实验楼", ((Building) list(a).getItemAtPosition(0)).getName());
        assertEquals(1, list(a).getCount());
        multiSelect(a, 0).getMenu().performIdentifierAction(R.id.action_delete, 0);
        click(AlertDialog.BUTTON_NEGATIVE);
        // Force delete removes that building and its last entry, so the list count plus the entry
        // count is zero.
        assertEquals(0, list(a).getCount() + new TimeTableItemDao(context).findAllData().size());
    }

    @Test
    public void noteAddEditDeleteMultiSelectAndHelp() {
        MngNoteActivity a = Robolectric.buildActivity(MngNoteActivity.class).setup().get();
        // Each step pairs the typed text with the expected toast: empty is refused, the first note
        // is added, the duplicate is refused and the second note is added, leaving two notes.
        String[][] steps = {{"", str(R.string.toast_input_is_empty)}, {"带计算器", str(R.string.toast_action_done)},
                {"带计算器", str(R.string.toast_input_already_exist)}, {"单周", str(R.string.toast_action_done)}};
        for (String[] step : steps) {
            shadowOf(a).clickMenuItem(R.id.action_add_note_item);
            type(R.id.editText1, step[0]);
            click(AlertDialog.BUTTON_POSITIVE);
            assertEquals(step[1], toast());
        }
        assertEquals(2, list(a).getCount());

        clickRow(a, 0);
        // Editing row 0 renames the note in place.
        type(R.id.editText1, "带计算器和尺子");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("带计算器和尺子", ((Note) list(a).getItemAtPosition(0)).getName());
        clickRow(a, 1);
        // Neutral on row 1 deletes that note, leaving one.
        click(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(1, new NoteDao(context).findAllData().size());

        shadowOf(a).clickMenuItem(R.id.action_note_help);
        // The help text is a TextView inside the dialog's custom view, found by its type.
        assertEquals(str(R.string.dlg_msg_str_kbnote_help),
                find(dialog().findViewById(android.R.id.custom), TextView.class).getText().toString());

        ActionMode mode = multiSelect(a, 0);
        mode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        // Positive removes the checked note, which empties both the list and the table.
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, new NoteDao(context).findAllData().size());
        assertEquals(0, list(a).getCount());
    }

    @Test
    public void periodsListTapAndQuickSet() {
        storePeriods(3);
        ActivityController<MngKeTimeActivity> c = Robolectric.buildActivity(MngKeTimeActivity.class).setup();
        MngKeTimeActivity a = c.get();
        assertEquals(3, list(a).getCount());
        clickRow(a, 1);
        // Row 1 opens the second period's name and start time, read-only in effect.
        assertEquals("第2节", ((TextView) dialog().findViewById(R.id.editText1)).getText().toString());
        assertEquals("08:55", ((TextView) dialog().findViewById(R.id.editText2)).getText().toString());
        click(AlertDialog.BUTTON_POSITIVE);
        // Single periods cannot be saved from this dialog; the toast points to the quick-set menu
        // instead.
        assertEquals("课时无法单独进行修改，请使用右上角菜单进行整体更新！", toast());

        shadowOf(a).clickMenuItem(R.id.action_quickset_ketime);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuickSetKeTimeActivity.class.getName(), next.getComponent().getClassName());
        // The quick-set screen is built from the intent that the management screen started.
        QuickSetKeTimeActivity q = Robolectric.buildActivity(QuickSetKeTimeActivity.class, next).setup().get();
        // 节数非数字、下午开始早于上午下课：都拒绝且不改动课时
        String[][] bad = {{"x", "08:00"}, {"2", "08:30"}};
        for (String[] in : bad) {
            ((EditText) q.findViewById(R.id.et_am_num)).setText(in[0]);
            ((EditText) q.findViewById(R.id.et_pm_start)).setText(in[1]);
            q.findViewById(R.id.btn_save).performClick();
            // The toast starts with the bad-input text, and the stored periods stay at three.
            assertTrue(toast().startsWith(str(R.string.toast_quickset_bad_input)));
            assertEquals(3, new KeTimeDao(context).findAllData().size());
        }
        ((EditText) q.findViewById(R.id.et_pm_start)).setText("14:00");
        ((EditText) q.findViewById(R.id.et_night_num)).setText("0");
        ((EditText) q.findViewById(R.id.et_ke_minutes)).setText("40");
        // The morning count is still 2 from the last bad input. With an afternoon start of 14:00,
        // no evening periods and 40-minute periods, the second period runs 08:50~09:30 and the
        // third starts at 14:00, for six periods in all.
        q.findViewById(R.id.btn_save).performClick();
        // A valid save finishes the quick-set screen.
        assertTrue(q.isFinishing());
        List<KeTime> kts = new KeTimeDao(context).findAllData();
        assertEquals(6, kts.size());
        assertEquals("08:50~09:30", kts.get(1).getStartTime() + "~" + kts.get(1).getFinishTime());
        assertEquals("14:00~14:40", kts.get(2).getStartTime() + "~" + kts.get(2).getFinishTime());
        assertEquals("第6节", kts.get(5).getName());

        // Pausing and resuming the management screen reloads its list, which now shows six rows.
        c.pause().resume();
        assertEquals(6, list(a).getCount());
    }
}
