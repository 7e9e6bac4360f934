/*
 * Robolectric tests drive the about screen and the developer test screen through their views,
 * menus and dialogs. They then check the resulting texts, colours, dialog titles, toasts, started
 * intents, clipboard, notifications and computed term week. find and clickText locate buttons that
 * only have text by a depth-first walk of the view tree. After each test, the @After method
 * restores the real clock, because the notification test pins the time of day.
 */
package hovn.app.utimetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.test.*;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.DirHelper;
import hovn.app.utimetable.util.UpdateUtil;
import hovn.app.utimetable.util.WDTUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/**
 * 关于界面（版本、点按变色、长按捐赠）与测试界面（按钮、菜单、通知、设置学期第一天）
 */
public class AboutAndTestScreenTest extends AppTest {

    /** 按文字找视图（测试界面的按钮只有文字和 android:onClick） */
    static View find(View v, String text) {
        // Only an exact text match counts; buttons match too, since they are TextViews.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // The loop runs only for view groups, so a leaf that does not match returns null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static void clickText(Activity activity, int textId) {
        // The text must be on screen; otherwise find returns null and the click throws. Idling
        // afterwards lets queued work from the click run.
        find(activity.getWindow().getDecorView(), activity.getString(textId)).performClick();
        idle();
    }

    @After
    public void realTime() {
        // Undoes the fixed clock set by WidgetsTest.atNoon.
        WidgetsTest.realTime();
    }

    @Test
    public void aboutScreenShowsVersionRecoloursOnTapsAndOffersDonation() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View root = about.getWindow().getDecorView();
        assertEquals("5.2.0(520)", text(root, R.id.tv_version));
        assertEquals(about.getString(R.string.copyright, "release", "2021-11-27 21:12:46"), text(root, R.id.tv_copyright));

        View show = about.findViewById(R.id.rl_show);
        TextView name = about.findViewById(R.id.tv_name);
        int color = name.getCurrentTextColor();
        // Ten taps change only the name colour; the background is checked separately so the
        // eleventh tap can be told apart.
        for (int i = 0; i < 10; i++) show.performClick();
        assertTrue(name.getCurrentTextColor() != color);
        assertFalse(about.findViewById(R.id.rootLayout).getBackground() instanceof ColorDrawable);
        show.performClick(); // 第11次起换整个背景
        assertTrue(about.findViewById(R.id.rootLayout).getBackground() instanceof ColorDrawable);

        // A long press opens the thank-you dialog with its payment choices.
        show.performLongClick();
        assertEquals("感谢使用本软件", shadowOf(dialog()).getTitle().toString());
        // With activity checking on, starting an intent that no installed app handles fails, so
        // the screen takes its fallback path.
        shadowOf((Application) context).checkActivities(true); // 没装微信
        // The negative button both writes the donation image into the donate folder and, since the
        // app cannot be opened, shows the toast.
        click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(new File(DirHelper.app_dir_donate, "donate_by_WeChat.png").isFile());
        assertEquals("没有发现微信APP，建议使用支付宝！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutHelpEntriesShareMailThankRateAndUpdate() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView help = about.findViewById(android.R.id.list); // 反馈、感谢、分享、评分、更新
        // The list position and id are both 2 here; position 2 is share.
        help.performItemClick(null, 2, 2);
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // Action and text are joined so that one assertion covers both.
        assertEquals(Intent.ACTION_SEND + about.getString(R.string.str_share_text), send.getAction() + send.getStringExtra(Intent.EXTRA_TEXT));
        help.performItemClick(null, 0, 0);
        Intent mail = shadowOf(about).getNextStartedActivity();
        // Position 0 builds a mailto intent for the developer address.
        assertEquals(Intent.ACTION_SENDTO + "mailto:developer@mail.example", mail.getAction() + mail.getData());
        help.performItemClick(null, 4, 4);
        // Position 4 opens a view intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
        help.performItemClick(null, 1, 1);
        // Position 1 shows the thanks dialog.
        assertEquals("感谢捐赠", shadowOf(dialog()).getTitle().toString());

        shadowOf((Application) context).checkActivities(true); // 没有应用市场、邮箱APP
        // With no store app to take the intent, rating falls back to a toast.
        help.performItemClick(null, 3, 3);
        assertEquals(about.getString(R.string.toast_no_market), ShadowToast.getTextOfLatestToast());
        // With no mail app, feedback falls back to a dialog whose negative button copies the
        // address.
        help.performItemClick(null, 0, 0);
        click(AlertDialog.BUTTON_NEGATIVE); // 复制邮箱地址
        assertEquals("developer@mail.example", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void changeLogShowsTheChineseHtmlAsItIs() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        UpdateUtil.showChangeLogDialog(about);
        // The change log dialog's content view is a WebView.
        WebView page = (WebView) shadowOf(dialog()).getView();
        // The Chinese markup must reach the WebView unchanged.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<li>桌面插件：下节课、今日课程、本周课表；</li>"));
    }

    @Test
    public void testScreenButtonsWork() {
        // Stores a Monday period-1 entry; the classroom is "101", as set by storeItem.
        storeItem(1, storePeriods(1).get(0), storeCourse("高等数学", "张老师", 0xFF1976D2), storeBuilding("教一"), "1-20");
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        View root = test.getWindow().getDecorView();
        // The classroom field suggests stored classroom numbers.
        assertEquals("101", ((AutoCompleteTextView) test.findViewById(R.id.autoCompleteTextView)).getAdapter().getItem(0));
        ((Spinner) test.findViewById(R.id.spinner)).setSelection(2, false); // 主题预览：第0项 Auto 与第1项都是浅蓝，选绿色
        // Runs the selection listener, which fills in the theme preview.
        idle();
        assertEquals("绿色", text(root, R.id.textView_00));
        assertEquals(test.getColor(R.color.theme_green), ((ColorDrawable) test.findViewById(R.id.textView_02).getBackground()).getColor());
        View info = test.findViewById(R.id.tv_showinfo);
        test.findViewById(R.id.chk_kebianji).performClick();
        // Ticking the checkbox makes the info box focusable.
        assertTrue(info.isFocusable());

        clickText(test, R.string.test_btn_datepicker);
        // The date-picker button opens on the year 2017.
        assertEquals(2017, ((DatePickerDialog) dialog()).getDatePicker().getYear());
        TextView time = (TextView) find(root, test.getString(R.string.test_btn_time));
        time.performClick();
        // After a tap, the time button's text ends with " L".
        assertTrue(time.getText().toString().endsWith(" L"));

        test.findViewById(R.id.button14).performClick(); // 取色框里输入颜色并确定
        ((TextView) find(dialog().getWindow().getDecorView(), "#00000000")).setText("#80FF0000");
        // Confirming the colour dialog reports the alpha and paints the button.
        click(AlertDialog.BUTTON_POSITIVE);
        // Alpha 0x80 is 128, and 128/255 rounds to 0.5020.
        assertTrue(text(root, R.id.tv_showinfo).contains("128(80)/255(ff) ; 0.5020"));
        assertEquals("#80FF0000", text(root, R.id.button14).toUpperCase());

        clickText(test, R.string.test_btn_gv1);
        assertEquals(MainActivity_GV1.class.getName(), next(test));
    }

    @Test
    public void notificationOfTheNextClassIsPostedAndCleared() {
        // Pins the clock to noon, so a period at 23:58 is still ahead today.
        WidgetsTest.atNoon();
        // The single period lies late in the day, so it is the next class under the noon clock.
        KeTime late = new KeTime(1, "第1节", "23:58", "23:59");
        new KeTimeDao(context).create(late);
        storeItem(XQ.getIdOfToday(), late, storeCourse("高等数学", "张老师", 0xFF1976D2), storeBuilding("教一"), "1-20");
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        clickText(test, R.string.test_btn_send_notification);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        // Title and text are joined, so one assertion checks course, start time, building and
        // room.
        assertEquals("《高等数学》请于23:58前到达教一101",
                n.extras.getString(Notification.EXTRA_TITLE) + n.extras.getString(Notification.EXTRA_TEXT));
        clickText(test, R.string.test_btn_clear_notification);
        // Clearing removes every posted notification.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void menuOpensTheTestScreensAndSetTermFirstDayMovesTheWeek() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        // Menu items 1 to 5 map to these screens in order; item 4 starts no activity and runs the
        // ping instead.
        Class<?>[] screens = {SetTermFirstDayActivity.class, Test2Activity.class, HbdygActivity.class, null,
                AddUttItemActivity2.class};
        for (int id = 1; id <= 5; id++) {
            // Invokes options item id as if it were chosen from the menu.
            test.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, id, 0);
            assertEquals(screens[id - 1] == null ? null : screens[id - 1].getName(), next(test));
        }
        // 04：ping 本机回环地址，结果写进信息框
        assertTrue(text(test.getWindow().getDecorView(), R.id.tv_showinfo).startsWith("执行结果："));

        SetTermFirstDayActivity set = Robolectric.buildActivity(SetTermFirstDayActivity.class).setup().get();
        Calendar c = Calendar.getInstance(); // 学期第一天设为两周前：现在是第3周
        c.add(Calendar.DAY_OF_MONTH, -14);
        ((DatePicker) set.findViewById(R.id.dp_term_first_day))
                .updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        set.findViewById(R.id.btn_save).performClick();
        // Day 0 to 6 is week 1 and day 7 to 13 is week 2, so day 14 falls in week 3.
        assertEquals(3, WDTUtil.getCurDjzOfTerm());
        assertEquals("当前第3周", text(set.getWindow().getDecorView(), R.id.tv_cur_week));
    }
}
