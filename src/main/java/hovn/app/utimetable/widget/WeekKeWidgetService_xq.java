/*
 * Supplies the weekday header cells of a collection app widget. The service hands out one factory,
 * which rebuilds a list of XQ entries on create and on every data-set change, then turns each
 * entry into a RemoteViews cell showing the weekday name and its date. The number of cells (5 or
 * 7) comes from a saved setting, and the id array comes from the week-start setting. Today's cell
 * is drawn in the accent colour and the others in grey.
 */
package hovn.app.utimetable.widget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import hovn.app.utimetable.R;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.UIUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件3顶部的星期栏：7或5格，顺序与课程格子相同（Tools.getGV1_KB_DATA）
 */
public class WeekKeWidgetService_xq extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new XqRemoteViewsFactory(this);
    }

    /**
     * Holds the weekday entries between refreshes; getCount, getViewAt and getItemId all read the
     * same list, so they stay consistent until the next refresh.
     */
    private class XqRemoteViewsFactory implements RemoteViewsFactory {
        private Context mContext;
        private List<XQ> mListData = new ArrayList<>();

        public XqRemoteViewsFactory(Context context) {
            this.mContext = context;
        }

        private void refreshDatas() {
            // The default of true means 7 cells when the setting has never been stored.
            int num = SPUtil.getValue("widget3_show_weekend", true) ? 7 : 5;
            // 课程格子只有周首日为周一以外且显示7天时才从周日排起，星期栏与之一致
            int[] ids = (!WDTUtil.isWeekBegin_1() && num == 7) ? XQ.ids_7 : XQ.ids;
            // The current week of term is handed to every XQ with its id, and getDateString later
            // formats that entry's date.
            int djz = WDTUtil.getCurDjzOfTerm();
            // The same list is reused, so it must be cleared first; otherwise each
            // onDataSetChanged would append another row of cells.
            mListData.clear();
            // Only the first num ids of the chosen array are used, so with 5 cells the last two
            // ids in that order are dropped.
            for (int i = 0; i < num; i++) {
                mListData.add(new XQ(ids[i], djz));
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
            mListData.clear();
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews remoteView = new RemoteViews(mContext.getPackageName(), R.layout.widget_weekke_xq_item_layout);
            int id = mListData.get(position).getId();
            remoteView.setTextViewText(R.id.tv_xq, "周" + XQ.getName1ById(id));
            // A new formatter is built per cell; the pattern M/d has no leading zeros, so the
            // seventh of March prints as 3/7.
            remoteView.setTextViewText(R.id.tv_date, mListData.get(position).getDateString(new SimpleDateFormat("M/d")));
            // 今天的格子用强调色
            int color = id == XQ.getIdOfToday()
                    ? UIUtil.getColor(mContext, R.color.lightblue700)
                    : UIUtil.getColor(mContext, R.color.grey700);
            // Both texts get the same colour, so the weekday name and the date are highlighted
            // together.
            remoteView.setTextColor(R.id.tv_xq, color);
            remoteView.setTextColor(R.id.tv_date, color);
            return remoteView;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // The weekday id doubles as the item id, which is what hasStableIds promises the host.
            return mListData.get(position).getId();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
