/*
 * Supplies the grid cells for the week widget. The factory loads the week's items through
 * Tools.getWeekKes4Widget3 when it is created and again whenever the provider calls
 * notifyAppWidgetViewDataChanged. getViewAt renders one item per cell, using a layout picked by
 * the item-height preference. Items without a course are drawn as blank translucent-white cells.
 * Every cell gets a fill-in intent carrying its item id, which the provider's click template turns
 * into a COLLECTION_VIEW_ACTION broadcast.
 */
package hovn.app.utimetable.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

public class WeekKeWidgetService extends RemoteViewsService {
    public static final String TAG = "WeekKeWidgetService";
    
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new GridRemoteViewsFactory(this,intent);
    }
    
    private class GridRemoteViewsFactory implements RemoteViewsFactory{
        private Context mContext;//上下文环境
        private List<TimeTableItem> mListData;
        public GridRemoteViewsFactory(Context context,Intent intent){
            this.mContext = context;
        }
        /**
         * Builds the layout name from the height preference and resolves it by name in the app
         * package. For example, 50 becomes "widget_weekke_item_layout_50dp". getIdentifier returns
         * 0 when no layout has that name.
         */
        private int getUsedRemoteViewsID(Context context){
            int layoutID = 0;
            String layoutName;
            int itemHeightInDp = SPUtil.getValue("widget3_item_height",50);//获取用户设置的item高度
            layoutName = "widget_weekke_item_layout_"+itemHeightInDp+"dp";
            layoutID = context.getResources().getIdentifier(layoutName,"layout","hovn.app.utimetable");
            return layoutID;
        }
        
        /**
         * Uses the same week number, day count (7 or 5) and period count as the provider's empty
         * check. This keeps the cells consistent with that decision.
         */
        private void refreshDatas(){
            KeTimeDao keTimeDao = new KeTimeDao(mContext);
            boolean showWeekend = SPUtil.getValue("widget3_show_weekend",true);
            if (showWeekend){
                mListData = Tools.getWeekKes4Widget3(mContext,WDTUtil.getCurDjzOfTerm(),7,keTimeDao.getAllKeTimeNum());
            }else{
                mListData = Tools.getWeekKes4Widget3(mContext,WDTUtil.getCurDjzOfTerm(),5,keTimeDao.getAllKeTimeNum());
            }
            
        }
    
        @Override
        public void onCreate() {
            refreshDatas();
        }
    
    
        @Override
        public void onDataSetChanged() {
            refreshDatas();
        }
    
        @Override
        public void onDestroy() {
            // Clears the list when the factory is torn down.
            mListData.clear();
        }
    
        @Override
        public int getCount() {
            return mListData.size();
        }
    
        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteView = new RemoteViews(mContext.getPackageName(),getUsedRemoteViewsID(mContext));
    
            TimeTableItem timeTableItem = mListData.get(position);
            
            Course course = timeTableItem.getCourse();
            // The default is white with alpha 0x66, which is 102 of 255. It is used for cells that
            // have no course.
            int argb  = 0x66FFFFFF;
            String courseName = "";
            String address = "";
        
            if(course == null){
                // 空白格子使用默认的半透明白色
                courseName = "";
                address = "";
                // The tint is applied through ColorUtil with 255, and transparency is applied
                // separately. The item's alpha byte is scaled by the "widget3_itembg_ratio"
                // percentage using integer maths: 102 at ratio 50 gives 102*50/100 = 51.
                remoteView.setInt(R.id.iv_item_bg,"setColorFilter", ColorUtil.changeColorAlpha(255,argb));
                remoteView.setInt(R.id.iv_item_bg,"setImageAlpha",Color.alpha(argb)* SPUtil.getValue("widget3_itembg_ratio",100)/100);
            }else{
                // Cells with a course take their text from the course and item, and their colour
                // from the course's background colour.
                courseName = timeTableItem.getCourse().getName();
                address = timeTableItem.getAddress();
                argb = timeTableItem.getCourse().getBgColor();
                remoteView.setInt(R.id.iv_item_bg,"setColorFilter",ColorUtil.changeColorAlpha(255,argb));
                remoteView.setInt(R.id.iv_item_bg,"setImageAlpha",Color.alpha(argb)* SPUtil.getValue("widget3_itembg_ratio",100)/100);
        
            }
            remoteView.setTextViewText(R.id.tv_course,courseName);
            remoteView.setTextViewText(R.id.tv_address,address);
            // 如果显示上课地点
            boolean showSKDD = SPUtil.getValue("widget3_show_skdd",true);
            if (showSKDD){
                remoteView.setViewVisibility(R.id.tv_address,View.VISIBLE);
            }else{
                remoteView.setViewVisibility(R.id.tv_address,View.GONE);
            }
    
    
            final Intent intent = new Intent();
            // This item id is merged into the provider's click template and read back as the
            // item id in onReceive.
            intent.putExtra("hovn.app.utimetable.COLLECTION_VIEW_EXTRA",mListData.get(position).getId());
            // The fill-in is attached to the background image, so taps on that view carry the item
            // id.
            remoteView.setOnClickFillInIntent(R.id.iv_item_bg,intent);
            return remoteView;
        }
    
        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host use its default loading view.
            return null;
        }
    
        @Override
        public int getViewTypeCount() {
            return 1;
        }
    
        @Override
        public long getItemId(int position) {
            // Returns -1 when the list is empty. Otherwise it returns the item's database id,
            // which is what makes hasStableIds true valid.
            return getCount()==0?-1:mListData.get(position).getId();
        }
    
        @Override
        public boolean hasStableIds() {
            return true;
        }
        
    }
}
