/*
 * Day header for grid view 1, built entirely by UttGV2_XqAdapter from the given context, day list
 * and height.
 */
package hovn.app.utimetable.adapter;

import android.content.Context;

import hovn.app.utimetable.util.XQ;

import java.util.List;

/**
 * 网格视图1的星期栏：与网格视图2相同（所传周数即各项的周数，今天即今天的星期几）
 */
public class UttGV1_XqAdapter extends UttGV2_XqAdapter {

    public UttGV1_XqAdapter(Context context, List<XQ> xqList, String tag, int height, int djz, int todayXqj) {
        super(context, xqList, height);
    }
}
