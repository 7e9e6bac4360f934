/*
 * Lets the user pick the first day of the term, stores it as yyyy-MM-dd text under term_first_day,
 * and shows the current teaching week. When the screen opens, the picker starts at the stored
 * date, or at today when nothing is stored. Saving writes the picked date, refreshes the week
 * label, asks the widget to refresh, and toasts the label.
 */
package hovn.app.utimetable.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import hovn.app.utimetable.R;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.WDTUtil;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.Calendar;

/**
 * 设置学期第一天（term_first_day，yyyy-MM-dd），并显示由此算出的当前周
 */
public class SetTermFirstDayActivity extends BaseActivity {

    DatePicker dp_term_first_day;
    TextView tv_cur_week;
    Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_term_first_day);
        setTitle(R.string.title_set_term_first_day);

        dp_term_first_day = $(R.id.dp_term_first_day);
        tv_cur_week = $(R.id.tv_cur_week);
        btn_save = $(R.id.btn_save);

        String term_first_day = SPUtil.getValue("term_first_day", "");
        // An empty preference means unset, so today is shown instead of parsing empty text.
        Calendar c = TextUtils.isEmpty(term_first_day) ? Calendar.getInstance()
                : WDTUtil.getDateCalendarByString(term_first_day, WDTUtil.SDF_YYYYMMDD);
        dp_term_first_day.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        showCurWeek();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // clear drops the current time-of-day fields before only the picked year, month
                // and day are set.
                c.clear();
                c.set(dp_term_first_day.getYear(), dp_term_first_day.getMonth(), dp_term_first_day.getDayOfMonth());
                SPUtil.put("term_first_day", WDTUtil.SDF_YYYYMMDD.format(c.getTime()));
                // Recomputed after the put so the label follows the newly saved date.
                showCurWeek();
                Tools.sendWidgetRefreshAction(gContext);
                // Toasts the label text that showCurWeek just refreshed, so this call has to come
                // after it.
                ToastUtil.showShort(gContext, tv_cur_week.getText());
            }
        });
    }

    private void showCurWeek() {
        // Builds text such as 当前第3周 from the week number that WDTUtil returns.
        tv_cur_week.setText("当前第" + WDTUtil.getCurDjzOfTerm() + "周");
    }
}
