/*
 * Day header of the grid view: one cell per XQ entry, showing the day name and its M/d date. The
 * name follows the gv_col_title setting, with 几 replaced by XQ.getName1ById of the day. Today's
 * cell in the current term week gets the theme's primary color and white text, and every cell gets
 * the fixed height passed to the constructor.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.util.ThemeUtil;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.UIUtil;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 网格视图2的星期栏：星期名（按gv_col_title）和日期，当前周的今天高亮
 */
public class UttGV2_XqAdapter extends BaseAdapter {
    private Context mContext;
    private List<XQ> mDatas;
    /**
     * Fixed cell height in pixels; a value of 0 or less keeps the layout's height.
     */
    private int item_view_height;

    public UttGV2_XqAdapter(Context context, List<XQ> xqList, int height) {
        this.mContext = context;
        this.mDatas = xqList;
        this.item_view_height = height;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_xq, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_xq_name);
        TextView tv_date = convertView.findViewById(R.id.tv_xq_date);
        XQ xq = mDatas.get(position);
        tv_name.setText(SPUtil.getValue("gv_col_title", "周几").replace("几", XQ.getName1ById(xq.getId())));
        // A new M/d formatter is made for each cell, showing month and day without leading zeros.
        tv_date.setText(xq.getDateString(new SimpleDateFormat("M/d")));

        // 当前周的今天用主题色标出
        if (xq.getDjz() == WDTUtil.getCurDjzOfTerm() && xq.getId() == XQ.getIdOfToday()) {
            convertView.setBackgroundColor(ThemeUtil.getAppTheme(mContext).themePrimaryColor);
            tv_name.setTextColor(Color.WHITE);
            tv_date.setTextColor(Color.WHITE);
        } else {
            // This branch resets the colors, because a recycled cell may still carry the
            // highlight.
            convertView.setBackgroundColor(Color.TRANSPARENT);
            tv_name.setTextColor(UIUtil.getColor(mContext, R.color.grey700));
            tv_date.setTextColor(UIUtil.getColor(mContext, R.color.grey700));
        }
        if (item_view_height > 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_view_height));
        }
        return convertView;
    }
}
