/*
 * Home-screen widget provider that shows the current term week's timetable as a grid. Both
 * onUpdate and the refresh broadcasts go through buildAllAppWidgetUI, which builds one RemoteViews
 * per widget id. For each id it picks the 7-day or 5-day views from the "widget3_show_weekend"
 * preference, sets the title and update time, and shows an empty message when the week query
 * returns nothing. It also binds the active grids to WeekKeWidgetService and
 * WeekKeWidgetService_xq, which supply the cells. A tap on a cell comes back here as a
 * COLLECTION_VIEW_ACTION broadcast carrying the item id, and onReceive shows that item in a toast.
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

import hovn.app.utimetable.MainActivity_GV2;
import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WeekKeWidget extends AppWidgetProvider {
    public static final String TAG = "WeekKeWidget";
    
    @Override
    public void onUpdate(Context context,AppWidgetManager manager,int[] appWidgetIds){
        buildAllAppWidgetUI(context,manager,appWidgetIds);
        super.onUpdate(context, manager, appWidgetIds);
    }
    
    /**
     * Rebuilds each given widget id in turn; onReceive passes every id registered for this
     * provider.
     */
    private void buildAllAppWidgetUI(Context context,AppWidgetManager manager,int[] appWidgetIds){
        for(int id : appWidgetIds){
            buildOneAppWidgetUI(context,manager,id);
        }
    }
    
    /**
     * Builds the layout for one widget id, pushes it with updateAppWidget and also returns it.
     */
    private RemoteViews buildOneAppWidgetUI(Context context,AppWidgetManager manager,int id) {
        RemoteViews updateViews = new RemoteViews(context.getPackageName(),R.layout.widget_weekke_layout);
        
        //设置使用几天gridview
        boolean showWeekend = SPUtil.getValue("widget3_show_weekend",true);
        // Exactly one pair is visible at a time: the *7 pair (grid and xqend view) when weekends
        // are shown, otherwise the *5 pair. Later steps pick their view ids with the same flag.
        if (showWeekend){
            updateViews.setViewVisibility(R.id.grv_jzkb7,View.VISIBLE);
            updateViews.setViewVisibility(R.id.grv_jzkb5,View.GONE);
            updateViews.setViewVisibility(R.id.grv_jzkb_xqend7,View.VISIBLE);
            updateViews.setViewVisibility(R.id.grv_jzkb_xqend5,View.GONE);
        }else {
            updateViews.setViewVisibility(R.id.grv_jzkb7,View.GONE);
            updateViews.setViewVisibility(R.id.grv_jzkb5,View.VISIBLE);
            updateViews.setViewVisibility(R.id.grv_jzkb_xqend7,View.GONE);
            updateViews.setViewVisibility(R.id.grv_jzkb_xqend5,View.VISIBLE);
        }
        
        // 设置标题
        String dateStr = WDTUtil.getCurrentTimeInString(new SimpleDateFormat("yyyy年M月d日"));
        // Title is today's date, then the term week number from WDTUtil.getCurDjzOfTerm, then
        // today's weekday name from XQ.
        String title = dateStr+"（第"+WDTUtil.getCurDjzOfTerm()+"周 星期"+XQ.getName1ByCalendar(Calendar.getInstance())+"）";
        updateViews.setTextViewText(R.id.tv_title,title);
    
        // 设置更新信息
        String strUpdateTime = WDTUtil.getCurrentTimeInString(new SimpleDateFormat("HH:mm:ss"));
        updateViews.setTextViewText(R.id.tv_info1, "更新时间：" + strUpdateTime);
        LogUtil.verbose(TAG+id+"更新时间：" + strUpdateTime);
        //判断这一周有没有课，没有课就提示全无课
        
        TimeTableItemDao jzkbDao = new TimeTableItemDao(context);
        KeTimeDao keTimeDao = new KeTimeDao(context);
        // Queries the current week with 7 or 5 days and the number of class periods from
        // KeTimeDao. Here the result only decides the empty state; the cells themselves are loaded
        // by the service.
        List<TimeTableItem> listData = jzkbDao.findAllKeOfCurrentWeekYaoShangKeWithoutEmpty_ks_xq1(WDTUtil.getCurDjzOfTerm(),showWeekend?7:5,keTimeDao.getAllKeTimeNum());
        // With no items, both grids are hidden and tv_empty is shown. Otherwise only the active
        // grid is shown again. The xqend views keep the visibility set above.
        if (listData.size()==0){
            updateViews.setInt(R.id.grv_jzkb7, "setVisibility", View.GONE);
            updateViews.setInt(R.id.grv_jzkb5, "setVisibility", View.GONE);
            updateViews.setInt(R.id.tv_empty, "setVisibility", View.VISIBLE);
            updateViews.setTextViewText(R.id.tv_empty,"这周无课，真是太棒了！");
        }else{
            updateViews.setInt(showWeekend?R.id.grv_jzkb7:R.id.grv_jzkb5, "setVisibility", View.VISIBLE);
            updateViews.setInt(R.id.tv_empty, "setVisibility", View.GONE);
        }
        
        //设置背景图片
        int bgColor = SPUtil.getValue("widget3_bg_argb",Color.WHITE);
        // The stored ARGB tints the background image, and its alpha byte sets the opacity. For
        // example, 0x80FFFFFF gives white at alpha 128 of 255. The Color.WHITE default is fully
        // opaque.
        updateViews.setInt(R.id.widget_bg_img,"setColorFilter",bgColor);
        updateViews.setInt(R.id.widget_bg_img,"setImageAlpha",Color.alpha(bgColor));
        
        
        //设置TextView刷新
        refreshThisByView(context,updateViews,R.id.tv_title);
        
        //设置界面跳转
        launchAppByView(context,updateViews,R.id.rl_container);
        
        //绑定RemoteViewsService
        Intent collection_serviceIntent = new Intent(context,WeekKeWidgetService.class);
        // The active grid and its xqend view each get their own service, so they load separate
        // data sets.
        updateViews.setRemoteAdapter(showWeekend?R.id.grv_jzkb7:R.id.grv_jzkb5,collection_serviceIntent);
        Intent collection_serviceIntent_xq = new Intent(context,WeekKeWidgetService_xq.class);
        updateViews.setRemoteAdapter(showWeekend?R.id.grv_jzkb_xqend7:R.id.grv_jzkb_xqend5,collection_serviceIntent_xq);
        
        //用来判断item在响应点击事件
        Intent intent = new Intent();
        intent.setAction("hovn.app.utimetable.COLLECTION_VIEW_ACTION");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,id);
        intent.setComponent(new ComponentName(context,getClass()));
        // The request code is always 0 and PendingIntent matching ignores extras, so every widget
        // id resolves to the same PendingIntent. FLAG_UPDATE_CURRENT replaces its widget-id extra
        // with that of the id built last.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,0,intent,PendingIntent.FLAG_UPDATE_CURRENT);
        
        //绑定所有item点击服务
        updateViews.setPendingIntentTemplate(showWeekend?R.id.grv_jzkb7:R.id.grv_jzkb5,pendingIntent);
        
        // Makes the factories run onDataSetChanged, so the cells reload along with the rebuilt
        // layout.
        manager.notifyAppWidgetViewDataChanged(id,showWeekend?R.id.grv_jzkb7:R.id.grv_jzkb5);
        manager.notifyAppWidgetViewDataChanged(id,showWeekend?R.id.grv_jzkb_xqend7:R.id.grv_jzkb_xqend5);
    
        manager.updateAppWidget(id,updateViews);
        return  updateViews;
    }
    
    private void refreshThisByView(Context context, RemoteViews updateViews,int viewID){
        // This uses a different action from the item-click intent, so it gets its own
        // PendingIntent despite sharing request code 0.
        Intent intentRefresh = new Intent().setAction("hovn.app.utimetable.REFRESH_WIDGET3");
        intentRefresh.setComponent(new ComponentName(context,getClass()));
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context,0,intentRefresh,PendingIntent.FLAG_UPDATE_CURRENT);
        updateViews.setOnClickPendingIntent(viewID,pendingIntent1);
    }
    private void launchAppByView(Context context,RemoteViews updateViews,int viewID){
        Intent intentMain = new Intent();
        intentMain.setComponent(new ComponentName(context, MainActivity_GV2.class));
        intentMain.setAction(Intent.ACTION_MAIN);
        intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
        intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Starts the main activity the way a launcher tap would, bringing an existing task forward
        // or starting a new one.
        PendingIntent pendingIntentMain = PendingIntent.getActivity(context,0,intentMain,0);
        updateViews.setOnClickPendingIntent(viewID, pendingIntentMain);
    }
    
    @Override
    public void onReceive(Context context,Intent intent){
        String action =intent.getAction();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context,WeekKeWidget.class);
        
        // The shared REFRESH_WIDGET action and the widget-specific REFRESH_WIDGET3 both rebuild
        // every instance of this provider.
        if(intent.getAction().equals("hovn.app.utimetable.REFRESH_WIDGET")||intent.getAction().equals("hovn.app.utimetable.REFRESH_WIDGET3")){
            buildAllAppWidgetUI(context,manager,manager.getAppWidgetIds(componentName));
            ToastUtil.showDevelop(context,"[插件3]的信息已更新完成！");
        }else if(action.equals("hovn.app.utimetable.COLLECTION_VIEW_ACTION")){
            // A missing extra reads as 0. Only positive ids are looked up.
            int itemId = intent.getIntExtra("hovn.app.utimetable.COLLECTION_VIEW_EXTRA",0);
            if(itemId>0) {
                //通过itemId获取到就去查找数据库的JzkbItem，取出响应的信息显示Toast
                TimeTableItem jzkbItem = new TimeTableItemDao(context).query(itemId);
                // The toast is tinted with the course's background colour so it matches the tapped
                // cell.
                int bgColor = jzkbItem.getCourse().getBgColor();
                ToastUtil.showShortByCustomView(context,jzkbItem.getShowTextForWidget(),null,bgColor);
            }
        }
        
        // The superclass still dispatches the standard widget broadcasts, such as APPWIDGET_UPDATE
        // to onUpdate.
        super.onReceive(context,intent);
    }
}
