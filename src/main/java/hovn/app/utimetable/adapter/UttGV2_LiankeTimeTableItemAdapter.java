/*
 * Grid adapter for timetable cells that may span several periods: a cell's height is the
 * per-period height times the item's getLianKeNum count, and the last cell gets a stored fix
 * height on top. Empty items show blank text on a gray background. Filled ones take their course
 * color with a text color chosen for contrast, and may then be recolored from the user's custom
 * color settings via Tools.getUttiColor. The per-period height comes either from a container
 * height split over rows or straight from the caller.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.LiankeTimeTableItem;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

public class UttGV2_LiankeTimeTableItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<LiankeTimeTableItem> mDatas;

    private int last_row_fix_height;
    private int item_view_height;

    public UttGV2_LiankeTimeTableItemAdapter(Context context, List<LiankeTimeTableItem> coursesList,int container_height,int gv_row_num) {
        this.mContext = context;
        this.mDatas = coursesList;
        // Read once at construction, like the per-period height.
        last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);
        // Integer division, so 900 px over 10 rows gives 90 px per period; gv_row_num must not be
        // zero or this throws ArithmeticException.
        item_view_height = container_height/gv_row_num;
    }

    public UttGV2_LiankeTimeTableItemAdapter(Context context, List<LiankeTimeTableItem> coursesList,int item_view_height) {
        this.mContext = context;
        this.mDatas = coursesList;
        last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);
        // Used as given, for callers that already know the per-period height.
        this.item_view_height = item_view_height;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }


    static class ViewHolder {
        RelativeLayout ly;
        LinearLayout ll;
        TextView tv_course;
        TextView tv_skdd;

        ViewHolder(View convertView){
            ly = convertView.findViewById(R.id.rl_container);
            ll = convertView.findViewById(R.id.ll_kb_item);
            tv_course = convertView.findViewById(R.id.tv_kb_item_course);
            tv_skdd = convertView.findViewById(R.id.tv_kb_item_skdd);
        }
        void bindData(LiankeTimeTableItem lttItem){
            if(lttItem.isNullKe()){
                tv_course.setText("");
                tv_skdd.setText("");
            } else{
                tv_course.setText(lttItem.getKS().getCourse().getName());
                tv_skdd.setText(lttItem.getKS().getAddress());
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views are not re-inflated, so text, colors, visibility and height are all
            // set again on each bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_kb2, parent, false);
        }

        RelativeLayout ly = convertView.findViewById(R.id.rl_container);
        LinearLayout ll = convertView.findViewById(R.id.ll_kb_item);
        TextView tv_course = convertView.findViewById(R.id.tv_kb_item_course);
        TextView tv_skdd = convertView.findViewById(R.id.tv_kb_item_skdd);

        tv_course.setTextSize(TypedValue.COMPLEX_UNIT_SP, SPUtil.getValue("griditem_course_fontsize", 14));
        tv_skdd.setTextSize(TypedValue.COMPLEX_UNIT_SP, SPUtil.getValue("griditem_skdd_fontsize", 10));

        LiankeTimeTableItem lttItem = mDatas.get(position);
        if(lttItem.isNullKe()){
            //使其成为“空课”的样式
            ll.getBackground().mutate().setColorFilter(0xffeeeeee, PorterDuff.Mode.SRC_IN);
            tv_course.setText("");
            tv_skdd.setText("");
        } else{
            int bgc=lttItem.getKS().getCourse().getBgColor();
            // SRC_ATOP covers the shape's opaque area with the course color.
            ll.getBackground().mutate().setColorFilter(bgc, PorterDuff.Mode.SRC_ATOP);
            // Dark course colors switch to light text for contrast; light colors get the layout's
            // dark text back, as a recycled view may still hold white text.
            if (ColorUtil.isDarkColor_CBH(bgc)) {
                tv_course.setTextColor(Color.WHITE);
                tv_skdd.setTextColor(0xffeeeeee);
            } else {
                int dark = mContext.getResources().getColor(R.color.text_color_gridview_item_dark);
                tv_course.setTextColor(dark);
                tv_skdd.setTextColor(dark);
            }
            tv_course.setText(lttItem.getKS().getCourse().getName());
            tv_skdd.setText(lttItem.getKS().getAddress());

            //个性染色,可以系统默认模式和自定义模式
            if (SPUtil.getValue("griditem_custom_argb", false)){
                int c_course=Tools.getUttiColor(mContext, SPUtil.getValue("gv_item_course_color_type","follow_state"),lttItem.getKS(),"griditem_course_argb");
                int c_skdd=Tools.getUttiColor(mContext, SPUtil.getValue("gv_item_address_color_type","follow_state"),lttItem.getKS(),"griditem_skdd_argb");
                int c_bg=Tools.getUttiColor(mContext, SPUtil.getValue("gv_item_bg_color_type","follow_course"),lttItem.getKS(),"griditem_bg_argb");
                tv_course.setTextColor(c_course);
                tv_skdd.setTextColor(c_skdd);
                ll.getBackground().mutate().setColorFilter(c_bg, PorterDuff.Mode.SRC_ATOP);
            }

        }
        //显示skdd
        if (SPUtil.getValue("show_skdd_for_wg",true)){
            tv_skdd.setVisibility(View.VISIBLE);
        }else{
            tv_skdd.setVisibility(View.GONE);
        }
        int lianKe_num=lttItem.getLianKeNum();
        // Relies on the layout params set by inflating against parent; for example, a three-period
        // item at 90 px per period becomes 270 px tall.
        convertView.getLayoutParams().height = item_view_height*lianKe_num;
        //注意在最后一项中处理高度对齐
        if(position==getCount()-1){
            // For example, a two-period last item at 90 px with a fix of 12 becomes 192 px.
            convertView.getLayoutParams().height = item_view_height*lianKe_num+last_row_fix_height;
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow items when the list changes.
        return position;
    }

}
