/*
 * Rebuilds the whole class-period table from three sessions, each with a period count and a start
 * time, plus one class length and one break length in minutes. save asks buildKeTimes for the new
 * list and, only on success, deletes all stored periods and writes the new ones, so rejected input
 * leaves the table untouched. Input errors travel as IllegalArgumentException, and their message
 * is appended to the toast.
 */
package hovn.app.utimetable;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 快速设置课时：按上午、下午、晚上的节数与开始时间，以及每节课时长和课间时长，整体重写第1..n节课时
 */
public class QuickSetKeTimeActivity extends BaseActivity {

	/**
	 * Indexes 0, 1 and 2 of both arrays are the morning, afternoon and night sessions and are read
	 * as pairs.
	 */
	private EditText[] et_nums, et_starts;
	private EditText et_ke_minutes, et_break_minutes;
	private Button btn_save;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickset_ketime);

		et_nums = new EditText[]{$(R.id.et_am_num), $(R.id.et_pm_num), $(R.id.et_night_num)};
		et_starts = new EditText[]{$(R.id.et_am_start), $(R.id.et_pm_start), $(R.id.et_night_start)};
		et_ke_minutes = $(R.id.et_ke_minutes);
		et_break_minutes = $(R.id.et_break_minutes);
		btn_save = $(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		List<KeTime> keTimes;
		try {
			keTimes = buildKeTimes();
		} catch (IllegalArgumentException e) {
			ToastUtil.showShort(gContext, getString(R.string.toast_quickset_bad_input) + e.getMessage());
			return;
		}
		KeTimeDao dao = new KeTimeDao(gContext);
		// deleteAll runs only after a successful build, so a rejected form never empties the
		// table.
		dao.deleteAll();
		for (KeTime keTime : keTimes) {
			dao.create(keTime);
		}
		Tools.sendWidgetRefreshAction(gContext);
		ToastUtil.showShort(gContext, R.string.toast_action_done);
		finish();
	}

	/**
	 * 各时段依次排课，id 与名称从1开始连续编号；输入有误时抛出 IllegalArgumentException(原因)
	 */
	private List<KeTime> buildKeTimes() {
		int ke = readInt(et_ke_minutes, "每节课时长");
		int brk = readInt(et_break_minutes, "课间时长");
		// The class length is the only value here that must be positive.
		if (ke <= 0) {
			throw new IllegalArgumentException("每节课时长须大于0");
		}
		List<KeTime> keTimes = new ArrayList<>();
		// Starting at -1 lets the first non-empty session begin at any time.
		int last_finish = -1;
		for (int s = 0; s < et_nums.length; s++) {
			int num = readInt(et_nums[s], "节数");
			// A session with 0 periods is skipped, and its start time is not read.
			if (num == 0) {
				continue;
			}
			int start = readTime(et_starts[s]);
			if (start < last_finish) {
				throw new IllegalArgumentException("各时段的开始时间须晚于上一时段的下课时间");
			}
			for (int i = 0; i < num; i++) {
				// With a start of 480 (08:00), ke 45 and brk 10, the periods run 08:00~08:45,
				// 08:55~09:40 and so on.
				int finish = start + ke;
				// A period must finish before 24:00, which is 1440 minutes.
				if (finish >= 24 * 60) {
					throw new IllegalArgumentException("下课时间超过了当天");
				}
				// Ids continue across sessions, e.g. 4 morning and 4 afternoon periods get ids 1
				// to 8.
				int id = keTimes.size() + 1;
				keTimes.add(new KeTime(id, "第" + id + "节", hhmm(start), hhmm(finish)));
				last_finish = finish;
				start = finish + brk;
			}
		}
		if (keTimes.isEmpty()) {
			throw new IllegalArgumentException("总节数须大于0");
		}
		return keTimes;
	}

	/**
	 * Any text that Integer.parseInt rejects, including empty text, becomes an
	 * IllegalArgumentException naming the field.
	 */
	private int readInt(EditText et, String what) {
		try {
			return Integer.parseInt(et.getText().toString().trim());
		} catch (NumberFormatException ignore) {
		}
		throw new IllegalArgumentException(what + "须为非负整数");
	}

	// "08:05" -> 485 分钟
	private int readTime(EditText et) {
		String str = et.getText().toString().trim();
		// One or two hour digits, a colon and exactly two minute digits, with hours under 24 and
		// minutes under 60; "24:00" and "8:5" both fail.
		if (str.matches("\\d{1,2}:\\d{2}")) {
			String[] hm = str.split(":");
			int h = Integer.parseInt(hm[0]);
			int m = Integer.parseInt(hm[1]);
			if (h < 24 && m < 60) {
				return h * 60 + m;
			}
		}
		throw new IllegalArgumentException("开始时间须为 HH:mm 格式，如 08:00");
	}

	private String hhmm(int minutes) {
		// Zero-padded hours and minutes, e.g. 1005 becomes "16:45"; Locale.US keeps the digits
		// ASCII.
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}
}
