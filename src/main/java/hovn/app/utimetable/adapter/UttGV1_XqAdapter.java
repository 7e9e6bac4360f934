package hovn.app.utimetable.adapter;

import android.content.Context;

import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.XQ;

import java.util.List;

/**
 * 网格视图1的星期栏：与网格视图2相同，今天由传入的周数和星期几确定
 */
public class UttGV1_XqAdapter extends UttGV2_XqAdapter {
    private int djz;
    private int todayXqj;

    public UttGV1_XqAdapter(Context context, List<XQ> xqList, String tag, int height, int djz, int todayXqj) {
        super(context, xqList, height);
        this.djz = djz;
        this.todayXqj = todayXqj;
    }

    @Override
    protected boolean isToday(XQ xq) {
        return djz == WDTUtil.getCurDjzOfTerm() && xq.getId() == todayXqj;
    }
}
