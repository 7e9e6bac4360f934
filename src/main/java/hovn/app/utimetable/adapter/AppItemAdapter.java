/*
 * Base list adapter that keeps a context and a swappable item list, and answers count, item and id
 * queries from that list; subclasses build the row views.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import hovn.app.utimetable.bean.AppItem;

import java.util.List;

public abstract class AppItemAdapter<T extends AppItem> extends BaseAdapter {

    Context mContext;
    List<T> mDatas;

    public AppItemAdapter(Context context, List<T> itemList) {
        mContext = context;
        mDatas = itemList;
    }

    /**
     * Swaps in the new list reference and redraws the attached views.
     */
    public void refreshAllData(List<T> itemList){
        mDatas = itemList;
        notifyDataSetChanged();
    }

    public List<T> getDatas(){
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mDatas.get(position).getId();
    }

}
