/*
 * Period column of the grid view: one row per class period, showing its id, start and finish. The
 * rows split column_height with integer division, and the last row alone gets the extra
 * gv_last_row_fix_height.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.util.kd.SPUtil;

import java.util.List;

/**
 * 网格视图的节次栏：每节一行，各行平分列高，最后一行与课程格子一样补上修正高度
 */
public class UttGV2_KeTimeAdapter extends AppItemAdapter<KeTime> {
    /**
     * Total pixel height shared by all rows.
     */
    private int column_height;
    /**
     * Extra pixels for the last row, from gv_last_row_fix_height, or 0 when that setting is unset.
     */
    private int last_row_fix_height;

    public UttGV2_KeTimeAdapter(Context context, List<KeTime> ketimeList, int columnHeight) {
        super(context, ketimeList);
        this.column_height = columnHeight;
        last_row_fix_height = SPUtil.getValue("gv_last_row_fix_height", 0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_item_ketime, parent, false);
        }
        TextView tv_id = convertView.findViewById(R.id.tv_kt_id);
        TextView tv_start = convertView.findViewById(R.id.tv_kt_start);
        TextView tv_finish = convertView.findViewById(R.id.tv_kt_finish);
        KeTime kt = mDatas.get(position);
        tv_id.setText(String.valueOf(kt.getId()));
        tv_start.setText(kt.getStartTime());
        tv_finish.setText(kt.getFinishTime());

        // 与课程格子相同的整除算法，行才能对齐
        int item_view_height = column_height / getCount();
        // E.g. a height of 1000 over 12 periods gives 83 per row, and the last row gets 83 plus
        // the fix.
        if (position == getCount() - 1) {
            item_view_height += last_row_fix_height;
        }
        // A result of 0 or less, as when the height is smaller than the count, keeps the layout's
        // own height.
        if (item_view_height > 0) {
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item_view_height));
        }
        return convertView;
    }
}
