/*
 * Posts a reminder for the next lesson or cancels this app's notifications. The constructor gets
 * the NotificationManager and, on Android O and later, registers the channel that send posts
 * through, so an instance must be constructed before sending. send asks Tools for the next lesson
 * after the current time. When there is none, it falls back to the app name and a no-more-lessons
 * message.
 */
package hovn.app.utimetable.test;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.Tools;

import java.util.Calendar;

/**
 * 通知栏测试：发送下一节课的上课提醒，或清除本应用的全部通知
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "utt_next_ke";

    private Context context;
    private NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "上课提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public void send(int id) {
        TimeTableItem next = Tools.getNextKeOfNow(context, Calendar.getInstance());
        String title = next == null ? context.getString(R.string.app_name) : next.getNotificationTitle();
        String msg = next == null ? "今天接下来没有课了" : next.getNotificationMsg();
        // The builder constructor that takes a channel exists only from O; older releases use the
        // single-argument builder.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, CHANNEL_ID) : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(msg)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        // Posting again with the same id replaces the earlier notification instead of adding
        // another one.
        manager.notify(id, builder.build());
    }

    public void clear() {
        manager.cancelAll();
    }
}
