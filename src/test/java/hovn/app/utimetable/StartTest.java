/*
 * Follows the app's start paths: the launcher start through to the main screen, and the splash
 * screen's timing and choice of main view. It also covers the crash handler's log, kill and
 * restart, and the one-time toasts after first start and after a crash. A last test opens every
 * activity the manifest declares. Later steps in each test rely on preferences stored by earlier
 * ones.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.Window;

import hovn.app.utimetable.test.TestActivity;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.kd.SPUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * 启动：从桌面图标到主界面，首次运行只一次；崩溃后记下标记并重启，主界面提示一次发送日志；清单里的每个界面都能打开
 */
public class StartTest extends AppTest {

    @Test
    public void firstStartReachesMainScreenAndLaterStartsSkipFirstRun() {
        Activity main = LauncherStart.launch();
        assertEquals(MainActivity.class, main.getClass());
        assertFalse(SPUtil.getValue("first_run", true));
        // The version toast also appears on a fresh install; the end of this test checks that a
        // later main screen does not repeat it.
        assertTrue(ShadowToast.showedToast("您已更新至:课程表-5.2.0(520)")); // 新装也提示一次
        main.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_test, 0);
        assertEquals(TestActivity.class.getName(), next(main)); // 菜单“测试”

        // 再次启动：splash_time 为0时不显示启动页，直接进主界面
        SPUtil.put("splash_time", "0");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());

        // 非0时淡入后再等，然后打开 main_ui 所指的网格视图（网格视图要有课时）
        storePeriods(4);
        SPUtil.put("splash_time", "300");
        SPUtil.put("main_ui", "GirdView");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts at once; idling the main looper for 5 seconds covers the fade-in and the
        // 300 ms wait.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainActivity_GV2.class.getName(), next(splash));
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity_GV2.class).setup();
        assertEquals(0, ShadowToast.shownToastCount()); // 更新提示不再出现
    }

    @Test
    public void crashSetsFlagRestartsAndNextMainScreenOffersTheLogOnce() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        try {
            AboutAndTestScreenTest.clickText(test, R.string.test_btn_exception);
            // Reached only if the button did not throw, which fails the test.
            throw new AssertionError("按钮应抛出异常");
        } catch (RuntimeException e) {
            // 设备上主线程未捕获的异常交给应用设置的处理器
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
        // The handler finishes the activity, records a kill of the process and starts
        // SplashActivity from the application context.
        assertTrue(test.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid())); // Robolectric 只记下，测试进程不会结束
        assertEquals(SplashActivity.class.getName(),
                shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());
        String log = new String(Files.readAllBytes(new File(DirHelper.app_file_log).toPath()), "UTF-8");
        // The crash must be logged with its message before the restart.
        assertTrue(log.contains("App Crash") && log.contains("模拟NullPointerException"));

        String sendLog = "程序上次异常退出，可在【设置-开发】中发送日志文件给开发者！";
        // The next launch shows the send-log toast, and a further main screen does not, so the
        // crash flag is consumed by its first showing.
        LauncherStart.launch();
        assertTrue(ShadowToast.showedToast(sendLog));
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowToast.showedToast(sendLog));
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // The manifest must declare exactly 19 activities, so adding or removing one changes this
        // count.
        assertEquals(19, activities.length);
        // Periods are stored first so that screens which need them can open.
        storePeriods(4);
        for (ActivityInfo info : activities) {
            Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class)).setup();
            // Idling after each setup runs the work the activity posted, so failures there surface
            // inside this loop.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
