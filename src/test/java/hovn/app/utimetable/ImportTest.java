/*
 * Covers the import screen. Each import button opens a dialog: its neutral button copies bundled
 * sample files into DirHelper.app_dir_import, and its positive button imports from there,
 * replacing courses, buildings, periods and entries. Plugins are faked by registering a package
 * whose activity answers ImportActivity.IMPORT_ACTION and carries plugin meta-data, so the screen
 * adds a button for it. The result the plugin sends back names CSV or XLS files, or an error, and
 * the screen imports it the same way. assertSampleImported() holds the single expectation that the
 * xls, csv and plugin paths all share.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.kd.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * 导入：样例文件由对话框的中性按钮拷出，“导入”以文件内容替换已有课表；插件返回的结果同样导入
 */
public class ImportTest extends AppTest {
    /**
     * The package the fake plugin is installed under. The class name of the started plugin
     * activity is built from it.
     */
    private static final String PLUGIN_PACKAGE = "edu.example.plugin";

    /**
     * Set by open() and read by the dialog and plugin-button helpers, so open() must run before
     * them.
     */
    private ImportActivity activity;

    private void open() {
        activity = Robolectric.buildActivity(ImportActivity.class).setup().get();
    }

    /** Clicks one button of the dialog that an import button opens. */
    private void clickDialogButton(int importButtonId, int which) {
        // The click opens the dialog, and click(which) then presses one of its buttons.
        activity.findViewById(importButtonId).performClick();
        click(which);
    }

    private void copySampleAndImport(int importButtonId) { // 先拷出样例，再导入
        FileUtil.deleteFile(new File(DirHelper.app_dir_import)); // 前面测试留下的文件不算
        // Order matters here: the neutral button writes the sample into the import folder, which
        // the positive button then reads.
        clickDialogButton(importButtonId, DialogInterface.BUTTON_NEUTRAL);
        clickDialogButton(importButtonId, DialogInterface.BUTTON_POSITIVE);
    }

    /** The samples hold 8 courses, 5 buildings, 10 periods, 20 entries and 5 notes. */
    private void assertSampleImported() {
        List<Course> courses = new CourseDao(context).findAllData();
        // Eight courses means any course stored before the import is gone, and the first course is
        // the sample's first.
        assertEquals(8, courses.size());
        assertEquals("高等数学", courses.get(0).getName());
        for (Course course : courses) {
            assertEquals(204, course.getBgColor() >>> 24); // 新的随机颜色，不透明度 204
        }
        assertEquals(5, new BuildingDao(context).findAllData().size());
        assertEquals(10, new KeTimeDao(context).findAllData().size());
        List<TimeTableItem> items = new TimeTableItemDao(context).findAllData();
        assertEquals(20, items.size());
        // The last of the 20 entries is a Friday (day 5) in period 4, with every field carried
        // over.
        TimeTableItem last = items.get(19);
        assertEquals(5, last.getDayOfWeek());
        assertEquals(4, last.getKeTime().getId());
        assertEquals("大学英语", last.getCourse().getName());
        assertEquals("李娜", last.getCourse().getTeacher());
        assertEquals("外语楼", last.getBuilding().getName());
        assertEquals("203", last.getClassroomNum());
        // Week ranges are kept as the text from the file.
        assertEquals("1-8,10-16", last.getWeekOfTerm());
        assertEquals("第9周期中考试", last.getRemark());
    }

    @Test
    public void xlsSampleReplacesTheTimetable() {
        // An old entry, with its course and building, that the import has to replace.
        storeItem(1, storePeriods(1).get(0), storeCourse("旧课", "旧老师", 0), storeBuilding("旧楼"), "1");
        // 数据设置页的“导入数据”打开导入界面
        PreferenceFragment data = SettingsTest.open(SettingsActivity.DataPreferenceFragment.class);
        SettingsTest.click(data, "import_data");
        // The preference only starts the import screen. The test then builds that screen itself.
        assertEquals(ImportActivity.class.getName(), next(data.getActivity()));
        open();

        copySampleAndImport(R.id.btn_import_from_xls);

        assertSampleImported();
        // The xls sample also carries five notes, and the last toast reports that they were
        // imported.
        assertEquals(5, new NoteDao(context).findAllData().size());
        assertEquals("导入课表备注数据成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void csvSamplesReplaceTheTimetable() {
        open();
        copySampleAndImport(R.id.btn_import_from_csv);

        assertSampleImported();
        // The csv path imports notes as well. The first note is checked by its text.
        assertEquals("带词典", new NoteDao(context).findAllData().get(0).getInfo());
    }

    @Test
    public void missingFilesAreRefused() {
        storeCourse("旧课", "旧老师", 0);
        FileUtil.deleteFile(new File(DirHelper.app_dir_import)); // DirHelper 的路径在各测试间不变
        open();
        // Both formats refuse with the same toast when nothing was copied. The reset clears the
        // first toast so the second assertion cannot pass on it.
        clickDialogButton(R.id.btn_import_from_xls, DialogInterface.BUTTON_POSITIVE);
        assertEquals("文件不存在!", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        clickDialogButton(R.id.btn_import_from_csv, DialogInterface.BUTTON_POSITIVE);
        assertEquals("文件不存在!", ShadowToast.getTextOfLatestToast());
        // The old course survives, so a missing file changes no data.
        assertEquals(1, new CourseDao(context).findAllData().size());
    }

    /** Installs an app whose activity answers the import action, as a plugin does. */
    private void installPlugin(int limitLevel) {
        // The boolean flag marks the app as a plugin and PluginName becomes the button label.
        // LimitLevel is the lowest host version the plugin accepts, and the refusal message
        // compares it with the host's version.
        Bundle metaData = new Bundle();
        metaData.putBoolean("uTimeTablePlugin", true);
        metaData.putString("PluginName", "从某大学教务系统导入");
        metaData.putInt("LimitLevel", limitLevel);
        installImporter(PLUGIN_PACKAGE, metaData);
    }

    /**
     * Registers a package, its activity and an intent filter with the shadow package manager. A
     * null metaData gives an app that answers the action but carries no plugin markers.
     */
    private void installImporter(String packageName, Bundle metaData) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.metaData = metaData;
        ActivityInfo importer = new ActivityInfo();
        importer.packageName = packageName;
        importer.name = packageName + ".ImportActivity";
        importer.applicationInfo = app;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = app;
        shadowOf(context.getPackageManager()).installPackage(pkg);
        shadowOf(context.getPackageManager()).addOrUpdateActivity(importer);
        // The filter, with the default category, lets implicit-intent resolution for the import
        // action find this activity.
        IntentFilter filter = new IntentFilter(ImportActivity.IMPORT_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(
                new ComponentName(packageName, importer.name), filter);
    }

    private Button pluginButton() {
        LinearLayout root = activity.findViewById(R.id.ll_root);
        // Plugin buttons come after the built-in ones, so the root's last child is taken and its
        // label checked.
        View last = root.getChildAt(root.getChildCount() - 1);
        assertEquals("从某大学教务系统导入", ((Button) last).getText().toString());
        return (Button) last;
    }

    @Test
    public void pluginResultIsImported() {
        installPlugin(1);
        new NoteDao(context).add(new Note("旧备注"));
        open();
        clickDialogButton(R.id.btn_import_from_csv, DialogInterface.BUTTON_NEUTRAL); // 当作插件写出的文件
        // The xls sample is copied too, for the second plugin result below.
        clickDialogButton(R.id.btn_import_from_xls, DialogInterface.BUTTON_NEUTRAL);

        pluginButton().performClick();
        // The plugin button must start the plugin's activity for a result. The same request is
        // reused to deliver each result below.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PLUGIN_PACKAGE + ".ImportActivity", request.intent.getComponent().getClassName());
        // The result is a type prefix and paths. For CSV these are the timetable file and the
        // period file, separated by a comma.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("deal_result",
                "CSV:" + DirHelper.app_dir_import + "/uTimeTable_TimeTable.csv," + DirHelper.app_dir_import + "/uTimeTable_KeTime.csv"));
        idle();

        assertSampleImported();
        // The csv result names no notes file, so notes are skipped and the old note stays.
        assertEquals("未发现课表备注,跳过！", ShadowToast.getTextOfLatestToast());
        assertEquals("旧备注", new NoteDao(context).findAllData().get(0).getInfo());

        // Entries are cleared so that the XLS result can be seen to bring all 20 back.
        new TimeTableItemDao(context).deleteAll();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("deal_result", "XLS:" + DirHelper.app_dir_import + "/uTimeTable.xls"));
        idle();
        assertSampleImported();
        // The XLS result carries notes, and five of them are stored afterwards.
        assertEquals(5, new NoteDao(context).findAllData().size());

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("deal_result", "ERR:教务系统登录失败"));
        // An ERR result shows the text after its prefix as a toast.
        assertEquals("教务系统登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appAnsweringTheImportActionWithoutMetaDataIsNoPlugin() {
        // Answers the import action but has no meta-data, so it must not get a button.
        installImporter("edu.example.other", null);
        installPlugin(1);
        open();
        pluginButton();
        assertEquals(3 + 1, ((LinearLayout) activity.findViewById(R.id.ll_root)).getChildCount()); // 只有插件多一个按钮
    }

    @Test
    public void pluginNeedingANewerAppIsRefused() {
        // Requires a host version far above the real one. The click is refused with a toast and no
        // plugin activity is started.
        installPlugin(9999);
        open();
        pluginButton().performClick();

        assertEquals("主程序版本(520)低于该插件要求的最低版本(9999)，请联系插件开发者或升级主程序！",
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
