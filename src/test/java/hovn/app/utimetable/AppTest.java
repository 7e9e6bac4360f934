package hovn.app.utimetable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.DBHelper;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base of the tests: the app as Robolectric starts it, a fresh database per test, and a few
 * stored rows to work on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final Context context = App.getAppContext();

    @After
    public void closeDatabase() {
        // DBHelper is a process-wide singleton: drop it so the next test opens its own database.
        DBHelper.getInstance().close();
    }

    /** Runs what the main looper has queued (Robolectric keeps it paused). */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Presses a button of the latest dialog and lets its messages run. */
    protected static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** The text of a TextView under root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The class name of the next activity that the given one started, or null. */
    protected static String next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Stores periods 1..n, 45 minutes each, from 08:00 with 10-minute breaks. */
    protected List<KeTime> storePeriods(int n) {
        List<KeTime> list = new ArrayList<>();
        KeTimeDao dao = new KeTimeDao(context);
        for (int i = 1; i <= n; i++) {
            int start = 8 * 60 + (i - 1) * 55;
            KeTime kt = new KeTime(i, "第" + i + "节", String.format("%02d:%02d", start / 60, start % 60),
                    String.format("%02d:%02d", (start + 45) / 60, (start + 45) % 60));
            dao.create(kt);
            list.add(kt);
        }
        return list;
    }

    protected Course storeCourse(String name, String teacher, int color) {
        Course course = new Course(name, teacher, color);
        new CourseDao(context).add(course);
        return course;
    }

    protected Building storeBuilding(String name) {
        Building building = new Building(name);
        new BuildingDao(context).add(building);
        return building;
    }

    protected TimeTableItem storeItem(int xqj, KeTime kt, Course course, Building building, String weeks) {
        TimeTableItem item = new TimeTableItem(xqj, kt, course, building, "101", weeks, "", course.getBgColor());
        new TimeTableItemDao(context).add(item);
        return item;
    }
}
