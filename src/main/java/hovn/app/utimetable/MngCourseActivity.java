/*
 * Shows every stored Course in a list and lets the user add, edit, recolor and delete courses
 * through dialogs, with each change written through CourseDao before the list is reloaded. Tapping
 * a row opens showDialog for editing. Long-press multi-choice mode records checked positions in
 * multi_select_item_position, and the bulk color and delete helpers read that set. mListData is
 * the same list object handed to CourseListAdapter, so refreshList clears and refills it in place
 * and then notifies the adapter. Deleting a course that has timetable entries either asks for
 * confirmation or, in bulk, depends on the force flag.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import hovn.app.utimetable.adapter.CourseListAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.Course;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.CourseDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.ColorUtil;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.ColorShowPanelCircleView;

public class MngCourseActivity extends BaseActivity {

	private ListView mListView;

	private List<Course> mListData;
	private CourseListAdapter mAdapter;
	private CourseDao mDao;
	/**
	 * Positions checked in multi-choice mode. onItemCheckedStateChanged keeps it in step, and
	 * onDestroyActionMode empties it. Bulk actions therefore read it before mode.finish() ends the
	 * mode and clears it.
	 */
	private HashSet<Integer> multi_select_item_position = new HashSet<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mng_course);

		mListView = findViewById(R.id.lsv_show);
		// The empty view is added to the ListView's parent because setEmptyView only toggles
		// visibility, so the view must already be in the layout to appear.
		View emptyView = LayoutInflater.from(gContext).inflate(R.layout.empty_view, null);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);

		mDao = new CourseDao(MngCourseActivity.this);
		// This list becomes the adapter's backing list, and refreshList later mutates it in place.
		mListData = mDao.findAllData();
		mAdapter = new CourseListAdapter(MngCourseActivity.this, mListData);
		mListView.setAdapter(mAdapter);
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void bindEvent() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			Course clickedItem = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clickedItem = (Course) parent.getItemAtPosition(position);

				showDialog(false, clickedItem);
			}
		});

		// Multi-modal choice starts an action mode on long-press. The listener below supplies its
		// menu and tracks the checked rows.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				MenuItem aItem = menu.add("随机颜色");
				aItem.setIcon(R.drawable.ic_action_color_fill);
				// mutate() gives this icon its own drawable state, so the alpha change does not
				// carry over to other uses of the same drawable resource.
				aItem.getIcon().mutate().setAlpha(0xcc);
				
				mode.getMenuInflater().inflate(R.menu.multi_select_mode_menu, menu);
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				// Returning false tells the framework the menu needed no update.
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				// Choices and the position set are cleared before the reload, so the list shows
				// stored data with no stale checks.
				mListView.clearChoices();
				multi_select_item_position.clear();
				refreshList();
			}

			@Override
			public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
				TextView aLabel = new TextView(gContext);
				aLabel.setTextColor(Color.WHITE);
				aLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				// The label is rebuilt on each toggle from getCheckedItemCount, so checking three
				// rows shows a count of 3.
				aLabel.setText(getString(R.string.acb_title_multi_choice_mode_num_show, mListView.getCheckedItemCount()));
				mode.setCustomView(aLabel);

				if (checked) {
					multi_select_item_position.add(position);
				} else {
					multi_select_item_position.remove(position);
				}
			}

			@Override
			public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
				
				// The color item was added with only a title and no id, so it is matched by that
				// literal title. The string here must stay identical to the one in
				// onCreateActionMode.
				if(item.getTitle().equals("随机颜色")){
					new AlertDialog.Builder(gContext).setTitle(R.string.caption)
							.setView(DialogUtil.getTypefaceDialogView(gContext, R.string.dlg_msg_random_alpha_color))
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Yes and No both recolor the selected courses, passing true
									// or false respectively as randomColor's alpha flag. Both then
									// end the mode, which triggers the refresh in
									// onDestroyActionMode.
									changeItemsColorByPositions(multi_select_item_position, true);
									mode.finish();
								}
							})
							.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									changeItemsColorByPositions(multi_select_item_position, false);
									mode.finish();
								}
							})
							.setNeutralButton(R.string.cancel, null)
							.show();
					return true;
				}
				

				switch (item.getItemId()) {
				case R.id.action_delete:
					new AlertDialog.Builder(gContext).setTitle(R.string.warn)
							.setView(DialogUtil.getTypefaceDialogView(gContext, R.string.dlg_msg_del_multi_select_item))
							.setPositiveButton(R.string.safe_delete, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Safe delete (false) removes only courses without related
									// timetable entries. Force delete (true) removes each selected
									// course together with its entries.
									deleteItemsByPositions(multi_select_item_position, false);
									mode.finish();
								}
							})
							.setNegativeButton(R.string.force_delete, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteItemsByPositions(multi_select_item_position, true);
									mode.finish();
								}
							})
							.setNeutralButton(R.string.cancel, null)
							.show();

					return true;
				case R.id.action_selset_all:
					for (int i = 0; i < mListData.size(); i++) {
						mListView.setItemChecked(i, true);
					}
					return true;
				case R.id.action_select_flip:
					// The set is copied first because each setItemChecked call fires
					// onItemCheckedStateChanged, which edits multi_select_item_position while the
					// loop is flipping.
					List<Integer> selected_list = new ArrayList<Integer>(multi_select_item_position);
					for (int i = 0; i < mListData.size(); i++) {
						mListView.setItemChecked(i, !selected_list.contains(i));
					}
					return true;
				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mng_course, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add_course_item:
			// A new course starts with an empty name and teacher and a random color. showDialog
			// with isADD true later saves it through addOrUpdateItem.
			showDialog(true, new Course("", "", ColorUtil.randomColor(false)));
			return true;
		case R.id.action_random_course_color:
			showRandomColorDialog();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void showRandomColorDialog() {
		View modifyAlphaView = getLayoutInflater().inflate(R.layout.dlg_setalpha_course, null);
		final TextView tv_alpha = modifyAlphaView.findViewById(R.id.tv_alpha);
		final SeekBar sb_alpha = modifyAlphaView.findViewById(R.id.sb_alpha);

		final DecimalFormat df = new DecimalFormat("0.00");
		int progress = sb_alpha.getProgress();
		// Shows the alpha as a raw value and a percentage, e.g. progress 128 gives
		// "128/255(50.20%)".
		tv_alpha.setText(progress + "/255(" + df.format(progress * 1.0 / 255.0 * 100.0) + "%)");
		sb_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tv_alpha.setText(progress + "/255(" + df.format(progress * 1.0 / 255.0 * 100.0) + "%)");
			}
		});
		
		new AlertDialog.Builder(gContext).setTitle("设置不透明度")
				.setView(modifyAlphaView)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reloads from the DAO into a fresh list. Each course gets a random color
						// with the slider's alpha and is saved, and the list is then given to the
						// adapter's refreshAllData. This is needed because mListData now refers to
						// a list the adapter was not created with.
						mListData = mDao.findAllData();
						for(int i=0; i<mListData.size(); ++i){
							Course c = mListData.get(i);
							c.setBgColor(ColorUtil.changeColorAlpha(sb_alpha.getProgress(), ColorUtil.randomColor(false)));
							mDao.update(c);
							mListData.set(i, c);
						}
						
						mAdapter.refreshAllData(mListData);
						mAdapter.notifyDataSetChanged();
					}
				}).show();
	}

	private void showDialog(final boolean isADD, final Course beanItem) {
		View editView = MngCourseActivity.this.getLayoutInflater().inflate(R.layout.dlg_edit_course, null);

		final ColorShowPanelCircleView iv_color = editView.findViewById(R.id.iv_color_show);
		iv_color.setColor(beanItem.getBgColor());
		iv_color.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The picker opens seeded with the panel's current color. Picked colors update
				// only the panel, and the positive button reads them back from it.
				ColorPickerDialog colorP = new ColorPickerDialog(gContext, "编辑颜色", iv_color.getColor());
				colorP.setAlphaSliderVisible(true);
				colorP.setHexValueEnabled(true);
				colorP.setOnColorChangedListener(new ColorPickerDialog.OnColorChangedListener() {

					@Override
					public void onColorChanged(int color) {
						iv_color.setColor(color);
					}
				});
				colorP.show();
			}
		});
		iv_color.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// Long-press sets a random color, passing true as the alpha flag.
				iv_color.setColor(ColorUtil.randomColor(true));
				return true;
			}
		});

		final EditText editText1 = editView.findViewById(R.id.editText1);
		final EditText editText2 = editView.findViewById(R.id.editText2);
		editText1.setText(beanItem.getName());
		editText2.setText(beanItem.getTeacher());
		editText1.requestFocus();
		AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
		builder.setTitle(isADD ? R.string.title_add_bean : R.string.title_mod_bean)
				.setView(editView)
				.setPositiveButton(isADD ? R.string.add : R.string.update, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = editText1.getText().toString();
						String teacher = editText2.getText().toString();
						// Both name and teacher must be non-empty, or only a toast is shown.
						if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(teacher)) {

							boolean exsit = mDao.isExsit(name, teacher);
							// Adding a name and teacher pair that already exists is rejected.
							// Editing to an existing pair is rejected only when the color is
							// unchanged. So opening a course and changing just its color passes,
							// while changing nothing is refused.
							if (isADD && exsit || (exsit && iv_color.getColor() == beanItem.getBgColor())) {
								ToastUtil.showShort(gContext, R.string.toast_input_already_exist);
								return;
							}
							// The passed bean is modified in place and saved by addOrUpdateItem,
							// so one path serves both adding and editing.
							beanItem.setName(name);
							beanItem.setTeacher(teacher);
							beanItem.setBgColor(iv_color.getColor());
							addOrUpdateItem(beanItem);
							ToastUtil.showShort(gContext, R.string.toast_action_done);
						} else {
							ToastUtil.showShort(gContext, R.string.toast_input_is_empty);
						}
					}
				})
				.setNegativeButton(R.string.cancel, null);
		// Only the edit dialog gets a delete button.
		if (!isADD) {
			builder.setNeutralButton(R.string.delete, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteItem(beanItem);
				}
			});
		}
		builder.show();
	}

	private void addItem(Course beanItem) {
		mDao.add(beanItem);
		refreshList();
		// After the reload, this scrolls to the last row of the adapter.
		mListView.setSelection(mAdapter.getCount()-1);
	}

	private void updateItem(Course beanItem) {
		mDao.update(beanItem);
		refreshList();
	}

	private void addOrUpdateItem(Course beanItem) {
		mDao.addOrUpdate(beanItem);
		refreshList();
	}

	private void deleteItem(final Course beanItem) {

		final TimeTableItemDao timeTableDao = new TimeTableItemDao(MngCourseActivity.this);
		// A null result is treated as having no related timetable entries, and the course is then
		// removed at once. Otherwise a warning shows the course name and the number of related
		// entries, and both are deleted only on confirmation.
		final List<TimeTableItem> relatedItems = timeTableDao.queryForCourse(beanItem);
		if (relatedItems == null) {
			mDao.delete(beanItem);
			ToastUtil.showShort(gContext, R.string.toast_del_item_success);
			refreshList();
		} else {
			new AlertDialog.Builder(gContext).setTitle("警告")
					.setMessage(getString(R.string.msg_warning_jlsc, beanItem.getName(), relatedItems.size()))
					.setNegativeButton(R.string.dlg_btn_str_think_again, null)
					.setPositiveButton(R.string.dlg_btn_str_confirm_del, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The related entries are deleted first, then the course.
							timeTableDao.delete(relatedItems);
							mDao.delete(beanItem);
							ToastUtil.showShort(gContext, R.string.toast_del_item_success);
							refreshList();
						}
					}).show();
		}

	}

	private void deleteItemsByPositions(HashSet<Integer> positions, boolean forceDel) {
		TimeTableItemDao dao = new TimeTableItemDao(MngCourseActivity.this);

		// 如果强制删除则删除课程及所有关联的时间安排，否则有关联的课程不删除
		for (Integer position : positions) {
			// Positions resolve to rows through the ListView, so they refer to the list as it was
			// when checked. The list is reloaded only afterwards, in onDestroyActionMode.
			Course item = (Course) mListView.getItemAtPosition(position);
			List<TimeTableItem> relatedItems = dao.queryForCourse(item);
			// With forceDel false, a course is deleted only when queryForCourse returns null. With
			// forceDel true, every selected course is deleted along with its entries.
			if ((relatedItems == null) || forceDel) {
				dao.delete(relatedItems);
				mDao.delete(item);
			}
		}
		ToastUtil.showShort(gContext, R.string.toast_action_done);
	}

	private void changeItemsColorByPositions(HashSet<Integer> positions, boolean rand_alpha) {
		for (Integer position : positions) {
			Course item = (Course) mListView.getItemAtPosition(position);
			// Each selected course gets a new random color, with rand_alpha passed through as the
			// alpha flag, and is saved at once. The visible list updates when the mode ends.
			item.setBgColor(ColorUtil.randomColor(rand_alpha));
			mDao.update(item);
		}
		ToastUtil.showShort(gContext, R.string.toast_action_done);
	}

	private void refreshList() {

		// Clears and refills the adapter's own list instead of replacing it, so the adapter shows
		// the new rows after notifyDataSetChanged.
		mListData.clear();
		mListData.addAll(mDao.findAllData());
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * On first use, creates the list and the adapter. Otherwise it reloads the list in place, the
	 * same way refreshList does.
	 */
	private void initOrRefreshList() {
		if (mListData == null) {
			mListData = mDao.findAllData();
			mAdapter = new CourseListAdapter(MngCourseActivity.this, mListData);
			mListView.setAdapter(mAdapter);
		} else {
			mListData.clear();
			mListData.addAll(mDao.findAllData());
		}
		mAdapter.notifyDataSetChanged();
	}

}
