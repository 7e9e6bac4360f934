/*
 * Supplies the rows of the today-lessons widget list. The host asks onGetViewFactory for a
 * factory, which loads today's TimeTableItem list in onCreate and again in onDataSetChanged, which
 * runs after TodayKeWidget calls notifyAppWidgetViewDataChanged. getViewAt builds one row per
 * item: it colours the row from the course and its status, lays it out by the lite and icon
 * settings, and attaches a fill-in intent with the item id that merges with the widget's click
 * template.
 */
package hovn.app.utimetable.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.UIUtil;

import java.util.Calendar;
import java.util.List;

//ListView上的item添加单击事件，是通过RemoteViewsService的概念实现的：
//WidgetService和setRemoteAdapter一起创建了用于创建ListView上每条item的必要数据。
//AppWidgetProvider中设置了ListView的item的点击模板意图。
//AppWidgetProvider的onReceive方法中，设置了接受点击事件广播的响应。
public class TodayKeWidgetService extends RemoteViewsService {
	public static final String TAG = "TodayKeWidgetService";

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new ListRemoteViewsFactory(this, intent);
	}


	private class ListRemoteViewsFactory implements RemoteViewsFactory{

		private Context mContext;
		/**
		 * Holds today's items in the order getTodayKes returns them; it is null until onCreate
		 * runs and replaced wholesale by each onDataSetChanged.
		 */
		private List<TimeTableItem> mListData;

		public ListRemoteViewsFactory(Context context, Intent intent){
			mContext = context;
		}

		@Override
		public void onCreate() {
			//与下面的方法一起构建数据源
			mListData = Tools.getTodayKes(mContext, true, XQ.getIdByCalendar(Calendar.getInstance()));
		}

		@Override
		public int getCount() {
			//这个方法是用来获取ListView的Item的总数
			return mListData.size();
		}

		/**
		 * Returning null lets the host use its default loading view while rows are built.
		 */
		@Override
		public RemoteViews getLoadingView(){
			return null;
		}

		/**
		 * Every row uses the single layout widget_todayke_item_layout.
		 */
		@Override
		public int getViewTypeCount() {
			//此函数返回的view的type的总数
			return 1;
		}

		@Override
		/**
		 * 此方法用来获取每个item的ID
		 */
		public long getItemId(int position) {
			if(mListData == null && this.getCount() == 0)
				return -1;
			else
				return mListData.get(position).getId();
		}

		/**
		 * The ids come from the items themselves, so the host can match rows across refreshes.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			//此方法将position位置生成对应的RemoteView对象，ListView的每一行数据都是显示在一个RemoteView对象中
			RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
					R.layout.widget_todayke_item_layout);
			remoteViews.setTextViewText(R.id.tv_course,mListData.get(position).getCourse().getName());
			remoteViews.setTextViewText(R.id.tv_building_and_num,mListData.get(position).getAddress());
			remoteViews.setTextViewText(R.id.tv_teacher_name,mListData.get(position).getCourse().getTeacher());
			remoteViews.setTextViewText(R.id.tv_lesson_time, mListData.get(position).getKeTimeString());
			// Both lesson-time texts and, below, both icons are filled, because which of rl_left
			// or rl_left2 is visible is decided only afterwards.
			remoteViews.setTextViewText(R.id.tv_lesson_jie, mListData.get(position).getKeTime().getId() + "");
			remoteViews.setTextViewText(R.id.tv_lesson_jie2, mListData.get(position).getKeTime().getId() + "");

			// Name and teacher take the course colour, while address, time and both icons take the
			// colour Tools.getCourseStateColor gives for the item's status, so the two groups can
			// differ.
			remoteViews.setInt(R.id.tv_course, "setTextColor", mListData.get(position).getCourse().getBgColor());
			remoteViews.setInt(R.id.tv_teacher_name, "setTextColor", mListData.get(position).getCourse().getBgColor());
			int colorStatus = Tools.getCourseStateColor(TodayKeWidgetService.this, mListData.get(position).getUttStatus());
			remoteViews.setInt(R.id.tv_building_and_num, "setTextColor", colorStatus);
			remoteViews.setInt(R.id.tv_lesson_time, "setTextColor", colorStatus);
			remoteViews.setInt(R.id.iv_course_book, "setImageAlpha", 0x88);
			remoteViews.setInt(R.id.iv_course_book, "setColorFilter", colorStatus);
			remoteViews.setInt(R.id.iv_course_book2, "setImageAlpha", 0x88);
			remoteViews.setInt(R.id.iv_course_book2, "setColorFilter", colorStatus);
			//紧凑模式
			if(SPUtil.getValue("widget2_lite_show", false)) {
				remoteViews.setViewVisibility(R.id.tv_teacher_name, View.GONE);
				remoteViews.setViewVisibility(R.id.tv_lesson_time, View.GONE);
				// Lite rows drop the teacher and time and shrink the row minimum from 40 dp to 20
				// dp, converted to pixels for the device density.
				remoteViews.setInt(R.id.rl1, "setMinimumHeight", UIUtil.dp2px(mContext, 20.0F));
			}else{
				remoteViews.setViewVisibility(R.id.tv_teacher_name, View.VISIBLE);
				remoteViews.setViewVisibility(R.id.tv_lesson_time, View.VISIBLE);
				remoteViews.setInt(R.id.rl1, "setMinimumHeight", UIUtil.dp2px(mContext, 40.0F));
			}
			//图标模式
			if(SPUtil.getValue("widget2_show_icon", true)) {
				// With icons on, lite rows use rl_left2 and full rows use rl_left; with icons off
				// both are hidden. Settings are read for each row, so a change shows at the next
				// data refresh.
				if(SPUtil.getValue("widget2_lite_show", false)) {
					remoteViews.setViewVisibility(R.id.rl_left, View.GONE);
					remoteViews.setViewVisibility(R.id.rl_left2, View.VISIBLE);
				}else{
					remoteViews.setViewVisibility(R.id.rl_left, View.VISIBLE);
					remoteViews.setViewVisibility(R.id.rl_left2, View.GONE);
				}
			}else{
				remoteViews.setViewVisibility(R.id.rl_left, View.GONE);
				remoteViews.setViewVisibility(R.id.rl_left2, View.GONE);
			}

			// The extra key must match the one TodayKeWidget.onReceive reads with getIntExtra, and
			// there an id of 0 or less is ignored.
			Intent intent = new Intent();
			//只把课片的ID放进去，在onReceive中再查询
			intent.putExtra("hovn.app.utimetable.LIST_VIEW_EXTRA",
					mListData.get(position).getId());
			//与插件中设置的PendingIntentTemplate合并
			remoteViews.setOnClickFillInIntent(R.id.LinearLayout1, intent);

			return remoteViews;
		}

		@Override
		public void onDataSetChanged() {
			// Reloads with the current weekday, so the list follows the day and the lesson states
			// whenever the widget triggers a data refresh.
			mListData = Tools.getTodayKes(mContext, true, XQ.getIdByCalendar(Calendar.getInstance()));
		}

		@Override
		public void onDestroy() {
			// 释放列表数据
			mListData.clear();
		}

	}

}
