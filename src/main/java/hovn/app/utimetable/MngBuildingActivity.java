/*
 * Lists the stored Building records and lets the user add, rename and delete them, with single
 * edits through a text dialog and batch deletes through a multi-select contextual action bar.
 * BuildingDao holds the data: each change is written there, and refreshList then reloads its rows
 * into mListData, the same list instance the adapter reads. Deleting a building also involves the
 * TimeTableItem rows that queryForBuilding returns for it. A safe delete skips buildings that have
 * such rows, while a confirmed or forced delete removes those rows first. During multi-select the
 * checked positions are collected in a set, which is read only when a delete or flip is chosen.
 */
package hovn.app.utimetable;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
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
import android.widget.TextView;

import hovn.app.utimetable.adapter.BuildingListAdapter;
import hovn.app.utimetable.base.BaseActivity;
import hovn.app.utimetable.bean.Building;
import hovn.app.utimetable.bean.TimeTableItem;
import hovn.app.utimetable.db.BuildingDao;
import hovn.app.utimetable.db.TimeTableItemDao;
import hovn.app.utimetable.util.DialogUtil;
import hovn.app.utimetable.util.kd.LogUtil;
import hovn.app.utimetable.util.kd.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MngBuildingActivity extends BaseActivity {

	private ListView mListView;
	private BuildingDao mDao;
	/**
	 * Shared with mAdapter, so it is refilled in place rather than replaced; that way the adapter
	 * keeps seeing current data.
	 */
	private List<Building> mListData;
	private BuildingListAdapter mAdapter;

	/**
	 * Positions checked in the current action mode. onItemCheckedStateChanged keeps it in step,
	 * and it is emptied when the mode ends.
	 */
	private HashSet<Integer> multi_select_item_position = new HashSet<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mng_building);
		mListView = $(R.id.lsv_show);
		// 先初始化空视图
		View emptyView = LayoutInflater.from(gContext).inflate(
				R.layout.empty_view, null);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		// The empty view is first added to the list's parent so it is part of the layout.
		// setEmptyView then shows it instead of the list whenever the adapter has no rows.
		mListView.setEmptyView(emptyView);

		mDao = new BuildingDao(this);
		mListData = mDao.findAllData();
		mAdapter = new BuildingListAdapter(this, mListData);
		mListView.setAdapter(mAdapter);
		bindEvent();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	private void bindEvent() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			Building clickedItem = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				clickedItem = (Building) parent.getItemAtPosition(position);

				// A tap opens the dialog in edit mode with the adapter's own Building object.
				showDialog(false, clickedItem);
			}
		});

		// In this mode a long press starts the contextual action bar, and while it is open, taps
		// toggle rows instead of reaching onItemClick.
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		mListView
				.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

					@Override
					public boolean onCreateActionMode(ActionMode mode,
							Menu menu) {
						mode.getMenuInflater().inflate(
								R.menu.multi_select_mode_menu, menu);
						// Returning true lets the action mode start with the inflated menu.
						return true;
					}

					@Override
					public void onItemCheckedStateChanged(ActionMode mode,
							int position, long id, boolean checked) {
						// Here you can do something when items are
						// selected/de-selected,
						// such as update the title in the CAB
						TextView tv = new TextView(gContext);
						tv.setTextColor(Color.WHITE);
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
						tv.setText(getString(
								R.string.acb_title_multi_choice_mode_num_show,
								mListView.getCheckedItemCount()));
						// A fresh title view is set on every toggle so the bar always shows the
						// list's current checked count.
						mode.setCustomView(tv);

						// The set mirrors the list's checked state because the delete and flip
						// actions read it.
						if (checked) {
							multi_select_item_position.add(position);
						} else {
							multi_select_item_position.remove(position);
						}
					}

					@Override
					public boolean onActionItemClicked(final ActionMode mode,
							MenuItem item) {
						// Respond to clicks on the actions in the CAB
						int itemId = item.getItemId();
						switch (itemId) {
						case R.id.action_delete:
							// The positive button deletes only buildings with no linked timetable
							// items. The negative button deletes the linked items as well, and the
							// neutral button cancels.
							new AlertDialog.Builder(gContext)
									.setTitle(R.string.warn)
									.setView(
											DialogUtil
													.getTypefaceDialogView(
															gContext,
															R.string.dlg_msg_del_multi_select_item))
									.setPositiveButton(
											R.string.safe_delete,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The deletes run before mode.finish, so the
													// positions still match the unrefreshed list.
													// Finishing then triggers onDestroyActionMode, whose
													// refreshList removes the deleted rows.
													deleteItemsByPositions(
															multi_select_item_position,
															false);
													mode.finish();// Action
																	// picked,
																	// so close
																	// the CAB
												}
											})
									.setNegativeButton(
											R.string.force_delete,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													deleteItemsByPositions(
															multi_select_item_position,
															true);
													mode.finish();// Action
																	// picked,
																	// so close
																	// the CAB
												}
											})
									.setNeutralButton(R.string.cancel, null)
									.show();
							return true;
						case R.id.action_selset_all:
							// Each setItemChecked call comes back through
							// onItemCheckedStateChanged, which adds the position to the set and
							// updates the title.
							for (int i = 0; i < mListData.size(); ++i) {
								mListView.setItemChecked(i, true);
							}
							return true;
						case R.id.action_select_flip:
							// The set is copied first because each setItemChecked below changes it
							// through the callback while the loop still needs the old selection.
							// For example, with rows 0 and 2 of four checked, rows 1 and 3 become
							// checked and rows 0 and 2 unchecked.
							ArrayList<Integer> checkedPositions = new ArrayList<Integer>(
									multi_select_item_position);
							for (int i = 0; i < mListData.size(); ++i) {
								mListView.setItemChecked(i,
										!checkedPositions.contains(i));
							}
							return true;
						default:
							return false;
						}
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
						// Here you can make any necessary updates to the
						// activity when
						// the CAB is removed.

						mListView.clearChoices();
						// Clearing here makes the next action mode start with an empty selection.
						// refreshList then reloads from the DAO so that deletions made in the
						// batch show.
						multi_select_item_position.clear();
						refreshList();
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode,
							Menu menu) {
						// False tells the framework the menu was not changed.
						return false;
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.mng_building, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		switch (id) {
		case R.id.action_add_building_item:
			// A new Building with an empty name opens the dialog in add mode with a blank field.
			showDialog(true, new Building(""));
			break;

		default:
			return super.onOptionsItemSelected(item);

		}

		return true;
	}

	private void showDialog(boolean is_add, final Building beanItem) {
		View view = getLayoutInflater().inflate(R.layout.dlg_edit_building,
				null);

		final EditText editText = view.findViewById(R.id.editText1);
		editText.setText(beanItem.getName());
		editText.requestFocus();

		AlertDialog.Builder builder = new AlertDialog.Builder(gContext);
		// is_add only chooses the title, the button label and whether a delete button appears;
		// saving goes through addOrUpdate in both modes.
		builder.setTitle(is_add ? R.string.title_add_bean : R.string.title_mod_bean)
				.setView(view)
				.setPositiveButton(is_add ? R.string.add : R.string.update,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String input = editText.getText().toString();
								// Empty input, and a name that mDao.isExsit reports, are refused
								// with a toast. Returning skips the save, but the button click
								// still closes the dialog.
								if (TextUtils.isEmpty(input)) {
									ToastUtil.showShort(gContext,
											R.string.toast_input_is_empty);
									return;
								}
								if (mDao.isExsit(input)) {
									ToastUtil.showShort(gContext,
											R.string.toast_input_already_exist);
									return;
								}
								// In edit mode beanItem is the object held in mListData, so it is
								// renamed before the DAO write. refreshList then replaces it with
								// reloaded rows.
								beanItem.setName(input);
								addOrUpdateItem(beanItem);
								ToastUtil.showShort(gContext,
										R.string.toast_action_done);
							}
						})
				.setNegativeButton(R.string.cancel, null);

		// Delete is offered only when editing an existing building.
		if (!is_add) {
			builder.setNeutralButton(R.string.delete,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteItem(beanItem);
						}
					});
		}
		builder.show();
	}

	private void addItem(Building beanItem) {
		mDao.add(beanItem);
		refreshList(); // 更新ListView的内容
		mListView.setSelection(mAdapter.getCount() - 1);
	}

	private void updateItem(Building beanItem) {
		mDao.update(beanItem);
		refreshList();
	}

	private void addOrUpdateItem(Building beanItem) {
		mDao.addOrUpdate(beanItem);
		refreshList();
	}

	private void deleteItem(final Building beanItem) {
		final TimeTableItemDao ttDao = new TimeTableItemDao(this);
		// Timetable items tied to this building. A null result is treated as having none, so the
		// building is deleted without asking.
		final List<TimeTableItem> blackList = ttDao.queryForBuilding(beanItem);
		if (blackList == null) {
			mDao.delete(beanItem);
			ToastUtil.showShort(gContext, R.string.toast_del_item_success);
			refreshList();
		} else {
			// When linked items exist the user must confirm, and the message gives the building
			// name and how many items will go with it.
			new AlertDialog.Builder(gContext)
					.setTitle("警告")
					.setMessage(
							getString(R.string.msg_warning_jlsc,
									beanItem.getName(), blackList.size()))
					.setNegativeButton(R.string.dlg_btn_str_think_again, null)
					.setPositiveButton(R.string.dlg_btn_str_confirm_del,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Linked items are deleted before the building itself.
									ttDao.delete(blackList);
									mDao.delete(beanItem);
									ToastUtil.showShort(gContext,
											R.string.toast_del_item_success);
									refreshList();
								}
							}).show();
		}
	}

	private void deleteItemsByPositions(HashSet<Integer> positions,
			boolean force) {
		TimeTableItemDao ttDao = new TimeTableItemDao(this);
		Iterator<Integer> it = positions.iterator();
		while (it.hasNext()) {
			int position = it.next();
			// Positions are resolved through the list view, which has not been refreshed yet, so
			// each one still points at the row the user checked.
			Building data = (Building) mListView.getItemAtPosition(position);
			List<TimeTableItem> blackList = ttDao.queryForBuilding(data);
			// In safe mode a building is deleted only when queryForBuilding returned null. Forced
			// mode deletes its timetable items and then the building. No refresh happens here;
			// finishing the action mode does that.
			if (force || blackList == null) {
				ttDao.delete(blackList);
				mDao.delete(data);
			}
		}
		ToastUtil.showShort(gContext, R.string.toast_action_done);
	}

	private void deleteItemsByPositions(SparseBooleanArray positions,
			boolean force) {
		TimeTableItemDao ttDao = new TimeTableItemDao(this);
		for (int i = 0; i < positions.size(); ++i) {
			int position = positions.keyAt(i);
			boolean checked = positions.get(position);
			LogUtil.dev(position, checked);
			if (!checked) {
				continue;
			}
			Building data = (Building) mListView.getItemAtPosition(position);
			List<TimeTableItem> blackList = ttDao.queryForBuilding(data);

			if (force || blackList == null) {
				ttDao.delete(blackList);
				mDao.delete(data);
			}
		}
		ToastUtil.showShort(gContext, R.string.toast_action_done);
	}

	private void refreshList() {
		// The list is cleared and refilled rather than reassigned because mAdapter keeps a
		// reference to this instance. notifyDataSetChanged then redraws the rows.
		mListData.clear();
		mListData.addAll(mDao.findAllData());
		mAdapter.notifyDataSetChanged();
	}

	private void initOrRefreshList() {
		if (mListData == null) {
			mListData = mDao.findAllData();
			mAdapter = new BuildingListAdapter(this, mListData);
			mListView.setAdapter(mAdapter);
		} else {
			mListData.clear();
			mListData.addAll(mDao.findAllData());
		}
		mAdapter.notifyDataSetChanged();
	}

}
