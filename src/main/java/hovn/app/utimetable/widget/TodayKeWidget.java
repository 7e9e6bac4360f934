/*
 * Drives a home-screen widget that lists today's lessons. Each build sets a title with the date,
 * the week number from WDTUtil.getCurDjzOfTerm and the weekday, plus an update time, an
 * empty-state text and a background tint, then binds one of two ListViews to TodayKeWidgetService,
 * which supplies the rows. A tap on the title sends REFRESH_WIDGET2 back here and a tap on the
 * container opens MainActivity. A tap on a row arrives as LIST_VIEW_ACTION with the row's item id,
 * which onReceive looks up and shows as a toast in the course colour.
 */
package hovn.app.utimetable.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;

import hovn.app.utimetable.MainActivity;
import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

// 插件2：今日课程列表，列表项由 TodayKeWidgetService 提供
public class TodayKeWidget extends AppWidgetProvider {
	public static final String TAG = "TodayKeWidget";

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
	private RemoteViews buildOneAppWidgetUI(Context context,
										 AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews rv = new RemoteViews(context.getPackageName(),
				R.layout.widget_todayke_layout);
		//分开展示的视图变更，只显示其中一个ListView
		boolean isShowDivider = SPUtil.getValue("widget2_show_divider", true);
		// Only one of the two ListViews is visible. The same choice is used below for
		// setRemoteAdapter, the click template and notifyAppWidgetViewDataChanged, so the visible
		// list is the one that gets data and clicks; ll_line1 shows only with the divider list.
		if (isShowDivider) {
			rv.setViewVisibility(R.id.lsv_jrkb0, View.GONE);
			rv.setViewVisibility(R.id.lsv_jrkb1, View.VISIBLE);
			rv.setViewVisibility(R.id.ll_line1, View.VISIBLE);
		} else {
			rv.setViewVisibility(R.id.lsv_jrkb0, View.VISIBLE);
			rv.setViewVisibility(R.id.lsv_jrkb1, View.GONE);
			rv.setViewVisibility(R.id.ll_line1, View.GONE);
		}
		// 日期显示控件
		rv.setTextViewText(
				R.id.tv_title,
				WDTUtil.getCurrentTimeInString(new SimpleDateFormat(
						"yyyy年M月d日"))
						+ "（"
						+ "第" + WDTUtil.getCurDjzOfTerm() + "周 "
						+ "星期" + XQ.getName1ByCalendar(Calendar.getInstance()) + "）");
		
		// 底部状态栏信息
		rv.setTextViewText(R.id.tv_info1, "更新时间："
				+ WDTUtil.getCurrentTimeInString(new SimpleDateFormat(
						"HH:mm:ss")));
		LogUtil.verbose(TAG + appWidgetId
				+ "更新时间："
				+ WDTUtil.getCurrentTimeInString(new SimpleDateFormat(
						"HH:mm:ss")));

		// Today's lessons are queried here only to choose the empty-state text; the rows come from
		// the service's own call to Tools.getTodayKes with the same arguments.
		List<TimeTableItem> keList = Tools.getTodayKes(context, true,
				XQ.getIdByCalendar(Calendar.getInstance()));
		if (keList.size() == 0) {
			rv.setInt(R.id.tv_empty, "setVisibility", View.VISIBLE);
			rv.setTextViewText(R.id.tv_empty, "今天无课，真是太棒了！");
		} else {
			// The text is cleared and hidden when lessons exist, so a build with lessons removes
			// the message left by an earlier empty build.
			rv.setTextViewText(R.id.tv_empty, "");
			rv.setInt(R.id.tv_empty, "setVisibility", View.GONE);
		}

		// 组件背景图控制
		int bg_argb = SPUtil.getValue("widget2_bg_argb", Color.WHITE);
		rv.setInt(R.id.widget_bg_img, "setColorFilter", bg_argb);
		rv.setInt(R.id.widget_bg_img, "setImageAlpha",
				Color.alpha(bg_argb));

		refreshThisByView(context, rv, R.id.tv_title);
		launchAppByView(context, rv, R.id.rl_container);

		// 列表数据由 TodayKeWidgetService 提供
		Intent serviceIntent = new Intent(context, TodayKeWidgetService.class);
		rv.setRemoteAdapter(isShowDivider ? R.id.lsv_jrkb1 : R.id.lsv_jrkb0, serviceIntent);


		// 列表项点击的模板意图，列表项通过 setOnClickFillInIntent 补充课程ID
		Intent clickIntent = new Intent();
		// The action and explicit component send the merged row-click broadcast to this provider's
		// onReceive.
		clickIntent.setAction("hovn.app.utimetable.LIST_VIEW_ACTION");
		clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		clickIntent.setComponent(new ComponentName(context, this.getClass()));
		PendingIntent broadCastPendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setPendingIntentTemplate(isShowDivider ? R.id.lsv_jrkb1 : R.id.lsv_jrkb0, broadCastPendingIntent);


		// Update each appWidgetId
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, isShowDivider ? R.id.lsv_jrkb1 : R.id.lsv_jrkb0);
		// The notifyAppWidgetViewDataChanged call just above makes the factory's onDataSetChanged
		// query today's lessons again, so the rows refresh with the header.
		appWidgetManager.updateAppWidget(appWidgetId, rv);
		return rv;
	}

	/**
	 * 点击指定控件时向本插件发送刷新广播。
	 */
	private void refreshThisByView(Context context, RemoteViews rv, int viewId) {
		Intent updateIntent = new Intent().setAction("hovn.app.utimetable.REFRESH_WIDGET2");
		// The explicit component keeps this broadcast to this provider, which matches
		// REFRESH_WIDGET2 in onReceive.
		updateIntent.setComponent(new ComponentName(context, this.getClass()));

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				updateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		rv.setOnClickPendingIntent(viewId, pendingIntent);
	}

	/**
	 * 点击指定控件时启动应用。
	 */
	private void launchAppByView(Context context, RemoteViews rv, int id) {
		Intent widgetIntent = new Intent();
		// Same launch setup as the next-lesson widget uses, except that this one opens
		// MainActivity.
		widgetIntent.setComponent(new ComponentName(context, MainActivity.class));
		widgetIntent.setAction(Intent.ACTION_MAIN);
		widgetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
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
		ComponentName thisWidget = new ComponentName(context,
				TodayKeWidget.class);
		// A broadcast without an action throws on equals here, before either branch is checked.
		if (intent.getAction().equals("hovn.app.utimetable.REFRESH_WIDGET")
				|| intent.getAction().equals("hovn.app.utimetable.REFRESH_WIDGET2")) {
			this.buildAllAppWidgetUI(context, gm, gm.getAppWidgetIds(thisWidget));
			ToastUtil.showDevelop(context, "[插件2]的信息已更新完成！");
		}

		// Widget的信息项视图触发单击事件响应
		else if (action.equals("hovn.app.utimetable.LIST_VIEW_ACTION")) {
			// The default is 0 when the extra is missing, and only positive ids are looked up, so
			// such a click only reaches the super call.
			int cardId = intent.getIntExtra("hovn.app.utimetable.LIST_VIEW_EXTRA", 0);
			if (cardId > 0) {
				// Loads the item by id through TimeTableItemDao and toasts its widget text in the
				// course's background colour.
				TimeTableItem timeTableItem = new TimeTableItemDao(context).query(cardId);
				ToastUtil.showShortByCustomView(context,
						timeTableItem.getShowTextForWidget(), null,
						timeTableItem.getCourse().getBgColor());
			}
		}
		super.onReceive(context, intent);
	}


}
