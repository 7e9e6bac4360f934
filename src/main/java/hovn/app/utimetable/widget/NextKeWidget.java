/*
 * Drives a home-screen widget that shows the lesson after the current time. Each build asks
 * Tools.getNextKeOfNow for the next TimeTableItem and fills one RemoteViews with its course name,
 * teacher, address, start time and lesson-time id, or with an empty-state text when there is none,
 * then pushes it through AppWidgetManager. Builds run from onUpdate and from onReceive when a
 * refresh broadcast arrives. Tapping the book icon sends REFRESH_WIDGET1 back to this provider,
 * and tapping the container opens SplashActivity.
 */
package hovn.app.utimetable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import hovn.app.utimetable.R;
import hovn.app.utimetable.SplashActivity;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

// 插件1：显示下一节课
public class NextKeWidget extends AppWidgetProvider{
	private static final String TAG = "NextKeWidget";

	/**
	 * The lifecycle callbacks below only log through LogUtil.debug, which writes nothing unless
	 * the debug level was enabled for logcat or the log file, and then defer to the base class.
	 */
	@Override
	public void onEnabled(Context context) {
		LogUtil.debug(TAG, "onEnabled");
		super.onEnabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		LogUtil.debug(TAG, "onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	/**
	 * 在本 AppWidget 的最后一个实例删除时调用。
	 */
	@Override
	public void onDisabled(Context context) {
		LogUtil.debug(TAG, "onDisabled");
		super.onDisabled(context);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		LogUtil.debug(TAG, "onAppWidgetOptionsChanged");
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId,
				newOptions);
	}

	@Override
	public void onRestored(Context context, int[] oldWidgetIds,
			int[] newWidgetIds) {
		LogUtil.debug(TAG, "onRestored");
		super.onRestored(context, oldWidgetIds, newWidgetIds);
	}

	/**
	 * The host calls this on each scheduled update, and super.onReceive routes the standard update
	 * broadcast here; every listed instance is rebuilt from the current time.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		buildAllAppWidgetUI(context, appWidgetManager, appWidgetIds);
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	private void buildAllAppWidgetUI(Context context,
			AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int appWidgetId : appWidgetIds) {
			// 更新每个AppWidget实例
			this.buildOneAppWidgetUI(context, appWidgetManager, appWidgetId);
		}
	}

	/**
	 * Builds and pushes the views for one instance and returns the same RemoteViews. The next
	 * lesson is looked up anew with the current Calendar on every build, so the shown lesson
	 * changes only when a build runs, not as the clock passes.
	 */
	private RemoteViews buildOneAppWidgetUI(Context context,
					AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.widget_nextke_layout);
		TimeTableItem nextitem = Tools.getNextKeOfNow(context,
				Calendar.getInstance());
		String showKeNameStr = "";
		String showTeacherStr = "";
		String showAddressStr = "";
		String showTimeStr = "";
		String showJiStr = "";
		String showEmptyStr = "";
		int showColor;
		// With no next lesson, the text fields are cleared, the empty-state text and marker are
		// shown, and the texts and the book icon are tinted a fixed semi-transparent green.
		if (nextitem == null) {
			showKeNameStr = "";
			showTeacherStr = "";
			showAddressStr = "";
			showTimeStr = "";
			showJiStr = "★";
			showEmptyStr = "今日后续无课";
			showColor = 0x6600FF00;
		} else {
			showKeNameStr = nextitem.getCourse().getName();
			showTeacherStr = nextitem.getCourse().getTeacher();
			showAddressStr = nextitem.getAddress();
			showTimeStr = nextitem.getKeTime().getStartTime() + "开始";
			showJiStr = nextitem.getKeTime().getId() + "";
			// The course colour takes the place of the fixed green, so the four texts and the book
			// icon below all share the course's background colour.
			showColor = nextitem.getCourse().getBgColor();
			showEmptyStr = "";
		}

		rv.setTextViewText(R.id.tv_course, showKeNameStr);
		rv.setTextViewText(R.id.tv_teacher_name, showTeacherStr);
		rv.setTextViewText(R.id.tv_building_and_num, showAddressStr);
		rv.setTextViewText(R.id.tv_lesson_time, showTimeStr);
		rv.setTextViewText(R.id.tv_lesson_jie, showJiStr);
		rv.setTextViewText(R.id.tv_empty, showEmptyStr);
		// The left icon block is hidden when the widget1_show_icon setting is false; it is shown
		// by default.
		rv.setViewVisibility(R.id.rl_left, SPUtil.getValue("widget1_show_icon", true) ? View.VISIBLE : View.GONE);
		// Logs TAG joined with the instance id and the build time, only when verbose logging is
		// enabled in LogUtil.
		LogUtil.verbose(TAG + appWidgetId
				+ "更新时间："
				+ WDTUtil.getCurrentTimeInString(new SimpleDateFormat(
						"HH:mm:ss")));

		// Defaults to opaque white. The alpha channel of the setting becomes the
		// image alpha, so 0x80FFFFFF gives a half-transparent white background.
		int bgArgb = SPUtil.getValue("widget1_bg_argb", Color.WHITE);
		rv.setInt(R.id.widget_bg_img, "setColorFilter",  bgArgb);
		rv.setInt(R.id.widget_bg_img, "setImageAlpha",
				Color.alpha(bgArgb));

		rv.setInt(R.id.tv_course, "setTextColor", showColor);
		rv.setInt(R.id.tv_teacher_name, "setTextColor", showColor);
		rv.setInt(R.id.tv_building_and_num, "setTextColor", showColor);
		rv.setInt(R.id.tv_lesson_time, "setTextColor", showColor);
		rv.setInt(R.id.iv_course_book, "setColorFilter", showColor);
		// The icon's alpha is fixed at 0x88 out of 0xFF, 136/255, about 53 percent opaque,
		// whatever colour it is tinted.
		rv.setInt(R.id.iv_course_book, "setImageAlpha", 0x88);

		// Click handlers are attached before updateAppWidget because the RemoteViews sent there
		// carries them to the host.
		refreshThisByView(context, rv, R.id.iv_course_book);
		launchAppByView(context, rv, R.id.rl_container);
		appWidgetManager.updateAppWidget(appWidgetId, rv);
		return rv;
	}

	/**
	 * 点击指定控件时向本插件发送刷新广播。
	 */
	private void refreshThisByView(Context context, RemoteViews rv, int viewId) {
		Intent updateIntent = new Intent().setAction("hovn.app.utimetable.REFRESH_WIDGET1");
		// The explicit component sends the broadcast only to this provider class, where onReceive
		// matches the REFRESH_WIDGET1 action.
		updateIntent.setComponent(new ComponentName(context, this.getClass()));

		// Request code 0 with FLAG_UPDATE_CURRENT makes every instance reuse one PendingIntent for
		// this intent, updating its extras instead of creating a new one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(viewId, pendingIntent);
	}

	/**
	 * 点击指定控件时启动应用。
	 */
	private void launchAppByView(Context context, RemoteViews rv, int id) {
		Intent widgetIntent = new Intent();
		widgetIntent.setComponent(new ComponentName(context, SplashActivity.class));
		widgetIntent.setAction(Intent.ACTION_MAIN);
		widgetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// NEW_TASK is required because the activity is started from a PendingIntent rather than
		// from an activity.
		widgetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pi = PendingIntent.getActivity(context, 0, widgetIntent,
				0);
		rv.setOnClickPendingIntent(id, pi);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppWidgetManager gm = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, NextKeWidget.class);
		// Responds both to the shared refresh action and to its own, so a single broadcast can
		// refresh all three widgets. A null action throws here.
		if (action.equals("hovn.app.utimetable.REFRESH_WIDGET")
				|| action.equals("hovn.app.utimetable.REFRESH_WIDGET1")) {
			// Rebuilds every placed instance of this provider, found through getAppWidgetIds, not
			// just the one that was tapped.
			this.buildAllAppWidgetUI(context, gm, gm.getAppWidgetIds(thisWidget));
			ToastUtil.showDevelop(context, "[插件1]的信息已更新完成！");
		}
		// super.onReceive still dispatches the standard widget broadcasts, such as updates to
		// onUpdate and the lifecycle callbacks above.
		super.onReceive(context, intent);
	}


}
