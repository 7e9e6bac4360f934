/*
 * List rows for notes, using the same lv_item_bean layout as the building list and showing each
 * note's info text.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Note;

import java.util.List;

/**
 * 备注列表
 */
public class NoteListAdapter extends AppItemAdapter<Note> {

    public NoteListAdapter(Context context, List<Note> notesList) {
        super(context, notesList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.lv_item_bean, parent, false);
        }
        TextView tv_name = convertView.findViewById(R.id.tv_item_name);
        tv_name.setText(mDatas.get(position).getInfo());
        return convertView;
    }
}
