/*
 * Spinner adapter that shows each bean's spinner text in the platform's stock text layouts, using
 * one build routine for both the closed spinner and its drop-down rows. Items that are courses
 * also get a marker drawable on the left, tinted with the course's background color.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.bean.Bean;
import hovn.app.utimetable.bean.Course;

import java.util.List;

public class BeanSpinnerAdapter<T extends Bean> extends AppItemAdapter<T> implements Filterable {

    public BeanSpinnerAdapter(Context context, List<T> beanList) {
        super(context, beanList);
    }

    /**
     * Inflates resId only when there is no recycled view; otherwise it reuses the holder kept in
     * the view's tag, so recycled views must have been built here.
     */
    private View buildView(int position, View view, ViewGroup parent, int resId ){
        ViewHolder vH;
        if (view==null){
            view= LayoutInflater.from(mContext).inflate(resId,parent,false);
            vH=new ViewHolder();
            vH.text1=view.findViewById(android.R.id.text1);
            view.setTag(vH);
        }else{
            vH= (ViewHolder) view.getTag();
        }
        vH.text1.setText(mDatas.get(position).getSpinnerShowString());

        if (mDatas.get(position) instanceof Course){
            Course c=(Course)mDatas.get(position);
            // A fresh drawable is loaded for each course row, and mutate keeps the tint from
            // reaching other users of the same resource; a zero color leaves it untinted.
            Drawable left_drawable = mContext.getResources().getDrawable(R.drawable.iv_course_spinner_left);
            if (c.getBgColor()!=0)left_drawable.mutate().setColorFilter(c.getBgColor(), PorterDuff.Mode.SRC_ATOP);
            // setCompoundDrawables uses the drawable's own bounds, so they are set here to its
            // minimum size.
            left_drawable.setBounds(0, 0, left_drawable.getMinimumWidth(), left_drawable.getMinimumHeight());
            vH.text1.setCompoundDrawables(left_drawable, null, null, null);
            vH.text1.setCompoundDrawablePadding(20);
        }
        return view;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return buildView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public Filter getFilter() {
        return new BeanFilter();
    }

    static class ViewHolder {
        TextView text1=null;
    }

    private static class BeanFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            return null;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

        }
    }
}
