/*
 * List rows for timetable items: an icon, the course name, the teacher, the address and the period
 * text, with the views cached in a ViewHolder tag. When listitem_custom_argb is on, which is the
 * default, Tools.getUttiColor colors each of the five parts. Each part passes its own
 * lv_item_*_color_type setting and its own color key, and colors are not set here when that switch
 * is off.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

/**
 * 列表视图的课表条目：图标、课程、老师、地点、时间，颜色按lv_item_*_color_type设置
 */
public class UttLV_TimeTableItemAdapter extends AppItemAdapter<TimeTableItem> {

    public UttLV_TimeTableItemAdapter(Context context, List<TimeTableItem> coursesList) {
        super(context, coursesList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vH;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_utt, parent, false);
            vH = new ViewHolder();
            vH.iv_icon = convertView.findViewById(R.id.iv_utt_icon);
            vH.tv_course = convertView.findViewById(R.id.tv_utt_course);
            vH.tv_teacher = convertView.findViewById(R.id.tv_utt_teacher);
            vH.tv_address = convertView.findViewById(R.id.tv_utt_address);
            vH.tv_ketime = convertView.findViewById(R.id.tv_utt_ketime);
            convertView.setTag(vH);
        } else {
            vH = (ViewHolder) convertView.getTag();
        }
        TimeTableItem item = mDatas.get(position);
        vH.tv_course.setText(item.getCourse().getName());
        // The teacher comes from the item's course, not from the item itself.
        vH.tv_teacher.setText(item.getCourse().getTeacher());
        vH.tv_address.setText(item.getAddress());
        vH.tv_ketime.setText(item.getKeTimeString());

        //个性染色
        if (SPUtil.getValue("listitem_custom_argb", true)) {
            // mutate gives this background its own drawable state, so the filter does not spread
            // to other views sharing that drawable; SRC_IN swaps the color while keeping the
            // shape's alpha.
            vH.iv_icon.getBackground().mutate().setColorFilter(Tools.getUttiColor(mContext,
                    SPUtil.getValue("lv_item_icon_color_type", "follow_state"), item, "listitem_icon_argb"), PorterDuff.Mode.SRC_IN);
            // The course and teacher types default to follow_course; the icon, address and period
            // types default to follow_state.
            vH.tv_course.setTextColor(Tools.getUttiColor(mContext,
                    SPUtil.getValue("lv_item_course_color_type", "follow_course"), item, "listitem_course_argb"));
            vH.tv_teacher.setTextColor(Tools.getUttiColor(mContext,
                    SPUtil.getValue("lv_item_teacher_color_type", "follow_course"), item, "listitem_teacher_argb"));
            vH.tv_address.setTextColor(Tools.getUttiColor(mContext,
                    SPUtil.getValue("lv_item_address_color_type", "follow_state"), item, "listitem_skdd_argb"));
            vH.tv_ketime.setTextColor(Tools.getUttiColor(mContext,
                    SPUtil.getValue("lv_item_ketime_color_type", "follow_state"), item, "listitem_sksj_argb"));
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_course;
        TextView tv_teacher;
        TextView tv_address;
        TextView tv_ketime;
    }
}
