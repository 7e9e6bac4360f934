/*
 * List rows for courses, each showing a color swatch, the course name and the teacher. Views are
 * looked up once per inflated row and kept in a ViewHolder tag, so recycled rows skip
 * findViewById.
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
import hovn.app.utimetable.bean.Course;

import java.util.List;

/**
 * 课程列表：颜色块、课程名、老师
 */
public class CourseListAdapter extends AppItemAdapter<Course> {

    public CourseListAdapter(Context context, List<Course> coursesList) {
        super(context, coursesList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vH;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_course, parent, false);
            vH = new ViewHolder();
            vH.iv_color = convertView.findViewById(R.id.iv_course_color);
            vH.tv_name = convertView.findViewById(R.id.tv_course_name);
            vH.tv_teacher = convertView.findViewById(R.id.tv_course_teacher);
            convertView.setTag(vH);
        } else {
            vH = (ViewHolder) convertView.getTag();
        }
        Course c = mDatas.get(position);
        vH.tv_name.setText(c.getName());
        vH.tv_teacher.setText(c.getTeacher());
        // 颜色为0表示未设置颜色，显示原色块
        if (c.getBgColor() != 0) {
            // SRC_ATOP paints the course color only over the swatch's opaque pixels.
            vH.iv_color.setColorFilter(c.getBgColor(), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Clearing is needed because a recycled row may still carry the previous course's
            // tint.
            vH.iv_color.clearColorFilter();
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_color;
        TextView tv_name;
        TextView tv_teacher;
    }
}
