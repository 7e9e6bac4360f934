/*
 * Form for creating or editing timetable items, where each checked class period becomes its own
 * item with the same day, course, building, classroom, week set and remark. onCreate resolves the
 * mode from the intent, then finds the views, fills the spinners and suggestion lists from the
 * DAOs, and pre-fills either the ADD extras or the first edited row, and finally wires the
 * listeners. The keTimes list is shared state: its checked flags are set at load, toggled by the
 * period dialog and read by save. save validates the form and checks for time conflicts; in MOD
 * mode it deletes the edited rows before inserting the new ones.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import hovn.app.utimetable.adapter.BeanSpinnerAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.KeTime;
import hovn.app.utimetable.bean.Note;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.bean.Zhou;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.KeTimeDao;
import hovn.app.utimetable.db.NoteDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.Tools;
import hovn.app.utimetable.util.XQ;
import hovn.app.utimetable.util.ZHTool;
import hovn.app.utimetable.util.kd.SPUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加/修改课表条目：选中几节课就保存几条课表条目
 */
public class AddUttItemActivity extends BaseActivity {

	/**
	 * ADD creates new rows; MOD replaces the rows whose ids arrive in KEY_MOD_IDS.
	 */
	public enum Mode {
		ADD, MOD
	}

	/**
	 * Read from the KEY_MODE extra; a missing extra falls back to ADD, so an intent without extras
	 * opens an empty add form.
	 */
	private Mode mMode;
	// 修改模式下待替换的课表条目id
	private List<Integer> mod_ids = new ArrayList<>();

	private Spinner sp_xqj, sp_course, sp_building;
	private Button btn_kts, btn_zhous, btn_save;
	private EditText et_zhous;
	private AutoCompleteTextView actv_classroom, actv_remark;

	/**
	 * All class periods; their checked flags hold the current selection and decide both the button
	 * text and which rows save writes.
	 */
	private List<KeTime> keTimes;
	private List<Course> courses;
	private List<Building> buildings;
	/**
	 * Number of weeks offered in the week dialog, from the all_weeks_num setting, or 20 when it is
	 * unset.
	 */
	private int all_weeks_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_utt_item);
		mMode = (Mode) getIntent().getSerializableExtra("KEY_MODE");
		if (mMode == null) {
			mMode = Mode.ADD;
		}
		setTitle(mMode == Mode.ADD ? R.string.title_add_utt_item : R.string.title_mod_utt_item);

		// initView must run first because initData attaches adapters and text to those views, and
		// bindEvent needs the loaded lists.
		initView();
		initData();
		bindEvent();
	}

	private void initView() {
		sp_xqj = $(R.id.sp_xqj);
		sp_course = $(R.id.sp_course);
		sp_building = $(R.id.sp_building);
		btn_kts = $(R.id.btn_kts);
		btn_zhous = $(R.id.btn_zhous);
		btn_save = $(R.id.btn_save);
		et_zhous = $(R.id.et_zhous);
		actv_classroom = $(R.id.actv_classroom);
		actv_remark = $(R.id.actv_remark);
	}

	private void initData() {
		keTimes = new KeTimeDao(gContext).findAllData();
		courses = new CourseDao(gContext).findAllData();
		buildings = new BuildingDao(gContext).findAllData();
		all_weeks_num = SPUtil.getValue("all_weeks_num", 20);

		List<String> xqjs = new ArrayList<>();
		// The day spinner lists XQ.ids in order, so save can map a selected position straight back
		// through XQ.ids.
		for (int id : XQ.ids) {
			xqjs.add("星期" + XQ.getName1ById(id));
		}
		ArrayAdapter<String> xqjAdapter = new ArrayAdapter<>(gContext, android.R.layout.simple_spinner_item, xqjs);
		xqjAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_xqj.setAdapter(xqjAdapter);
		sp_course.setAdapter(new BeanSpinnerAdapter<>(gContext, courses));
		sp_building.setAdapter(new BeanSpinnerAdapter<>(gContext, buildings));

		actv_classroom.setAdapter(new ArrayAdapter<>(gContext, android.R.layout.simple_dropdown_item_1line, Tools.getAllClassroomNum(gContext)));
		List<String> notes = new ArrayList<>();
		for (Note note : new NoteDao(gContext).findAllData()) {
			notes.add(note.getInfo());
		}
		actv_remark.setAdapter(new ArrayAdapter<>(gContext, android.R.layout.simple_dropdown_item_1line, notes));

		List<Integer> checked_kts = new ArrayList<>();
		if (mMode == Mode.ADD) {
			// Day preselected from KEY_ADD_XQJ, or today's day id when that extra is absent.
			setXqj(getIntent().getIntExtra("KEY_ADD_XQJ", XQ.getIdOfToday()));
			if (getIntent().getIntegerArrayListExtra("KEY_ADD_KTS") != null) {
				checked_kts = getIntent().getIntegerArrayListExtra("KEY_ADD_KTS");
			}
		} else {
			// 单节为 "12"，连课为 "12、13、14"
			for (String id : getIntent().getStringExtra("KEY_MOD_IDS").split("、")) {
				// trim lets entries such as "12、 13" parse; a non-numeric entry throws
				// NumberFormatException.
				mod_ids.add(Integer.valueOf(id.trim()));
			}
			List<TimeTableItem> items = new TimeTableItemDao(gContext).query(mod_ids);
			// The form has only one set of shared fields, so they are filled from the first
			// queried row; the periods are gathered from all rows.
			TimeTableItem first = items.get(0);
			for (TimeTableItem item : items) {
				checked_kts.add(item.getKeTime().getId());
			}
			setXqj(first.getDayOfWeek());
			// indexOf gives -1 when the course is not in the list, and setSelection then leaves
			// the spinner where it was.
			setSelection(sp_course, courses.indexOf(first.getCourse()));
			setSelection(sp_building, buildings.indexOf(first.getBuilding()));
			// Passing false stops the AutoCompleteTextView from filtering and opening suggestions
			// for text set by code.
			actv_classroom.setText(first.getClassroomNum(), false);
			et_zhous.setText(first.getWeekOfTerm());
			actv_remark.setText(first.getRemark(), false);
		}
		// Every period's flag is overwritten, so any period missing from checked_kts ends up
		// unchecked.
		for (KeTime keTime : keTimes) {
			keTime.setChecked(checked_kts.contains(keTime.getId()));
		}
		showCheckedKeTimes();
	}

	/**
	 * Turns a day id into a spinner position by subtracting 1, e.g. day 3 selects position 2.
	 */
	private void setXqj(int xqj) {
		setSelection(sp_xqj, xqj - 1);
	}

	/**
	 * Out-of-range positions, including the -1 from a failed indexOf, are ignored.
	 */
	private void setSelection(Spinner spinner, int position) {
		if (position >= 0 && position < spinner.getCount()) {
			spinner.setSelection(position);
		}
	}

	/**
	 * Joins the names of the checked periods with 、 in list order; with none checked the button
	 * shows the hint string.
	 */
	private void showCheckedKeTimes() {
		StringBuilder sb = new StringBuilder();
		for (KeTime keTime : keTimes) {
			if (keTime.isChecked()) {
				sb.append(sb.length() == 0 ? "" : "、").append(keTime.getName());
			}
		}
		btn_kts.setText(sb.length() == 0 ? getString(R.string.hint_choose_kts) : sb.toString());
	}

	private void bindEvent() {
		btn_kts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] names = new String[keTimes.size()];
				boolean[] checked = new boolean[keTimes.size()];
				for (int i = 0; i < keTimes.size(); i++) {
					names[i] = keTimes.get(i).getName() + "(" + keTimes.get(i).getStartTime() + "~" + keTimes.get(i).getFinishTime() + ")";
					checked[i] = keTimes.get(i).isChecked();
				}
				new AlertDialog.Builder(gContext)
						.setTitle(R.string.label_kts)
						.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								// Each toggle writes straight into keTimes, so the selection
								// stands however the dialog closes; there is no cancel button.
								keTimes.get(which).setChecked(isChecked);
							}
						})
						.setPositiveButton(R.string.ok, null)
						.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								// The refresh runs on dismiss rather than on OK, so closing with
								// back or an outside tap also updates the button.
								showCheckedKeTimes();
							}
						})
						.show();
			}
		});
		btn_zhous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The week list is rebuilt from the text field on every click; a null result from
				// unparseable text falls back to parsing an empty string.
				List<Zhou> zhous = ZHTool.ZH_String2AllZhous(et_zhous.getText().toString().trim(), all_weeks_num);
				if (zhous == null) { // 输入的周数无法解析，从空白开始选
					zhous = ZHTool.ZH_String2AllZhous("", all_weeks_num);
				}
				final List<Zhou> fZhous = zhous;
				String[] names = new String[fZhous.size()];
				boolean[] checked = new boolean[fZhous.size()];
				for (int i = 0; i < fZhous.size(); i++) {
					names[i] = "第" + fZhous.get(i).getId() + "周";
					checked[i] = fZhous.get(i).isChecked();
				}
				new AlertDialog.Builder(gContext)
						.setTitle(R.string.label_zhous)
						.setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which, boolean isChecked) {
								fZhous.get(which).setChecked(isChecked);
							}
						})
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only OK writes the checked weeks back as text; cancel discards
								// the changes made to fZhous.
								et_zhous.setText(ZHTool.ZH_Integers2String(ZHTool.ZH_Zhous2Integers(fZhous)));
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
			}
		});
		// 点击即弹出已有的课室/备注供选择
		View.OnClickListener showDropDown = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((AutoCompleteTextView) v).showDropDown();
			}
		};
		actv_classroom.setOnClickListener(showDropDown);
		actv_remark.setOnClickListener(showDropDown);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private void save() {
		// getSelectedItem is null when the spinner's list is empty, and the checks below catch
		// that case.
		Course course = (Course) sp_course.getSelectedItem();
		Building building = (Building) sp_building.getSelectedItem();
		List<Integer> weeks = ZHTool.ZH_String2Integers(et_zhous.getText().toString().trim());
		if (course == null) {
			ToastUtil.showShort(gContext, R.string.toast_no_course);
			return;
		}
		if (building == null) {
			ToastUtil.showShort(gContext, R.string.toast_no_building);
			return;
		}
		// Checks run in the order course, building, periods, weeks; each failure shows its own
		// toast and returns before anything is written.
		if (ZHTool.ZH_Ketimes2Integers(keTimes).isEmpty()) {
			ToastUtil.showShort(gContext, R.string.toast_no_kts);
			return;
		}
		if (weeks == null || weeks.isEmpty()) {
			ToastUtil.showShort(gContext, R.string.toast_no_zhous);
			return;
		}
		// The selected position maps back to a day id through XQ.ids, the same order used to fill
		// the spinner.
		int xqj = XQ.ids[sp_xqj.getSelectedItemPosition()];
		// The saved week text is regenerated from the parsed numbers instead of being copied from
		// the raw input.
		String weekOfTerm = ZHTool.ZH_Integers2String(weeks);
		String classroom = actv_classroom.getText().toString().trim();
		String remark = actv_remark.getText().toString().trim();

		// 每个选中的课时一条课表条目
		List<TimeTableItem> items = new ArrayList<>();
		for (KeTime keTime : keTimes) {
			if (keTime.isChecked()) {
				// Each item takes its color from the course's background color.
				items.add(new TimeTableItem(xqj, keTime, course, building, classroom, weekOfTerm, remark, course.getBgColor()));
			}
		}
		TimeTableItemDao dao = new TimeTableItemDao(gContext);
		// The conflict check runs before any write; MOD mode also passes mod_ids to the DAO.
		boolean conflict = (mMode == Mode.ADD) ? dao.isTimeConflict_ADD(items) : dao.isTimeConflict_MOD(mod_ids, items);
		if (conflict) {
			ToastUtil.showShort(gContext, R.string.toast_time_conflict);
			return;
		}
		if (mMode == Mode.MOD) {
			// Because the delete follows the conflict check, the replaced rows are removed only
			// after the new set has passed it.
			dao.delete(mod_ids);
		}
		dao.add(items);
		// Widgets are told to refresh after the stored rows change.
		Tools.sendWidgetRefreshAction(gContext);
		ToastUtil.showShort(gContext, R.string.toast_action_done);
		finish();
	}
}
