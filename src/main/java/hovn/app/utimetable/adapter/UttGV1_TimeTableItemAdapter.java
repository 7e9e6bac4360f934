/*
 * Grid adapter for a timetable with one cell per period slot, laid out as rows of periods by
 * weekday columns. The constructor sizes cells by splitting the grid height over the rows. Each
 * bind then reads font sizes, text colors and the address toggle from stored preferences, so
 * changes there show on the next redraw. Bottom-row cells get extra height from a stored fix
 * value, and the cell at the selected position is painted flat gray over its course tint.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

public class UttGV1_TimeTableItemAdapter extends BaseAdapter {

    Context mContext;
    List<TimeTableItem> mDatas;

    //使用的变量
    /*
     * 容器高度，项目高度，最后一排修复时的高度，星期几,列数（星期),行数（节），周末项背景,选中项位置
     * */
    int grid_view_height = 800;
    int item_view_height = 100;
    int last_row_fix_height = 0;
    int current_day_of_week = 1;
    int gv_column_num = 5;
    int gv_row_num = 8;
    int weekendItem_bgColor = -1;
    /**
     * -1 means nothing is selected, since grid positions start at 0.
     */
    int selectedItem_position=-1;


    public UttGV1_TimeTableItemAdapter(Context context, List<TimeTableItem> coursesList, int current_day_of_week, int column_num, int gv_height) {
        this.mContext = context;
        this.mDatas = coursesList;
        this.current_day_of_week = current_day_of_week;
        this.grid_view_height = gv_height;
        this.gv_column_num = column_num;
        // Read once here, so a later change to this preference needs a new adapter.
        last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);
        // Integer division: with 40 items and 7 columns this gives 5 rows, and any remainder is
        // ignored. With no periods stored there are 0 rows and no cells to size.
        gv_row_num = mDatas.size() / gv_column_num;
        // For example, 800 px over 5 rows gives 160 px per cell; pixels left over by the division
        // are dropped.
        item_view_height = gv_row_num == 0 ? 0 : grid_view_height / gv_row_num;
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
        return mDatas.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view keeps its old state, so text, visibility, height and background are all
        // set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_kb1, parent, false);
        }
        RelativeLayout ly = convertView.findViewById(R.id.rl_container);
        LinearLayout ll = convertView.findViewById(R.id.ll_kb_item);
        TextView tv_course = convertView.findViewById(R.id.tv_kb_item_course);
        TextView tv_skdd = convertView.findViewById(R.id.tv_kb_item_skdd);

        tv_course.setTextSize(TypedValue.COMPLEX_UNIT_SP, SPUtil.getValue("griditem_course_fontsize", 12));
        tv_skdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, SPUtil.getValue("griditem_skdd_fontsize", 12));

        // Preference text colors apply only with this flag on; otherwise the layout's colors are
        // left as they are.
        if (SPUtil.getValue("griditem_def_argb", false)){
            tv_course.setTextColor(SPUtil.getValue("griditem_course_argb", mContext.getResources().getColor(R.color.text_color_gridview_course)));
            tv_skdd.setTextColor(SPUtil.getValue("griditem_skdd_argb",mContext.getResources().getColor(R.color.text_color_gridview_skdd)));
        }

        TimeTableItem ttItem = mDatas.get(position);
        // Slots without a course show blank text, which also clears text left in a recycled view.
        if(ttItem.getCourse()==null){
            tv_course.setText("");
            tv_skdd.setText("");
        } else{
            tv_course.setText(ttItem.getCourse().getName());
            tv_skdd.setText(ttItem.getAddress());
        }
        //显示skdd
        if (SPUtil.getValue("show_skdd_for_wg",true)){
            tv_skdd.setVisibility(View.VISIBLE);
        }else{
            tv_skdd.setVisibility(View.GONE);
        }
        // Positions from getCount minus the column count onward form the bottom row; for example,
        // 40 items in 5 columns gives positions 35 to 39 the fix height.
        if (position < getCount() - gv_column_num) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_view_height));
        } else {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_view_height + last_row_fix_height));
        }

        int day = ttItem.getDayOfWeek();
        //按课程颜色设置背景
        ly.setBackgroundResource(R.drawable.bg_gv_item_cell);
        // Cleared first so a recycled cell does not keep the previous course's tint; a zero course
        // color then leaves the plain background.
        ly.getBackground().clearColorFilter();
        if (ttItem.getCourse() != null && ttItem.getCourse().getBgColor()!=0)
            ly.getBackground().setColorFilter(ttItem.getCourse().getBgColor(), PorterDuff.Mode.SRC_ATOP);

        //绘制选中点
        if (position==selectedItem_position)
            ly.setBackgroundColor(Color.parseColor("#eee0e0e0"));
        return convertView;
    }

    /**
     * Redraws the whole grid so the previous cell loses its highlight and the new one gains it.
     */
    public void setSelectedItem(int selectedItem_position) {
        this.selectedItem_position = selectedItem_position;
        notifyDataSetChanged();
    }

    public void setWeekendItemBackground(int weekendItem_bgColor) {
        //只有7列才可以
        if (gv_column_num==7) {
            this.weekendItem_bgColor = weekendItem_bgColor;
            notifyDataSetChanged();
        }
    }
}
