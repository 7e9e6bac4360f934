/*
 * List rows for class periods, each showing the id, the name and the time range; recycled rows are
 * reused, but every getView looks up its three TextViews again.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.KeTime;

import java.util.List;

/**
 * 课时列表：节次、名称、起止时间
 */
public class KetimeListAdapter extends AppItemAdapter<KeTime> {

    public KetimeListAdapter(Context context, List<KeTime> ketimesList) {
        super(context, ketimesList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_ketime, parent, false);
        }
        TextView tv_id = convertView.findViewById(R.id.tv_ketime_id);
        TextView tv_name = convertView.findViewById(R.id.tv_ketime_name);
        TextView tv_time = convertView.findViewById(R.id.tv_ketime_time);
        KeTime kt = mDatas.get(position);
        // String.valueOf is needed because setText(int) would treat the id as a string resource
        // id.
        tv_id.setText(String.valueOf(kt.getId()));
        tv_name.setText(kt.getName());
        // The time shows as start~finish, e.g. 08:00~08:45.
        tv_time.setText(kt.getStartTime() + "~" + kt.getFinishTime());
        return convertView;
    }
}
