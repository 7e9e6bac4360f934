package hovn.app.utimetable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example: plays the host as a tap on the launcher icon does. It starts SplashActivity, follows
 * each screen that the shown one opens, then prints the last screen's title and visible texts and saves
 * a picture of it as target/screen.png. Run it with {@code mvn -B -q test -Dtest=LauncherStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {

    /** Starts the launcher activity and follows the screens it opens; returns the one left shown. */
    public static Activity launch() {
        Intent intent = App.getAppContext().getPackageManager()
                .getLaunchIntentForPackage(App.getAppContext().getPackageName());
        Activity shown = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next == null) break;
            System.out.println("打开：" + next.getComponent().getClassName());
            try {
                shown = (Activity) Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return shown;
    }

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        System.out.println("界面：" + shown.getClass().getSimpleName());
        System.out.println("标题：" + shown.getTitle()
                + (shown.getActionBar() != null && shown.getActionBar().getSubtitle() != null
                        ? "（" + shown.getActionBar().getSubtitle() + "）" : ""));
        View root = shown.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图：target/screen.png");
    }

    private static void printTexts(View view) {
        // Only what lies on the screen: pages of a pager beside the shown one are left out.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (!view.isShown() || at[0] >= 1080 || at[0] + view.getWidth() <= 0) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
